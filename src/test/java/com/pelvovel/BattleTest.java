/*
 * Tests the battle screen against the test server. enter() registers "tanker", buys tank 1 with
 * request 20009, lets setup change that server slot, then logs in through garage() and picks a
 * side through battle(). A Rival is a second player that speaks the wire protocol over its own
 * socket, placed relative to the tanker's current m_x and m_y. nob(), nobs(), shown(), selected()
 * and touch() read or drive the four nodeobjet slots (nob1 to nob4). The client updates from
 * background threads, so checks poll with waitFor. leaveBattle() presses Back if a battle is still
 * running and joins the threads it started.
 */
package com.pelvovel;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYSize;

import gameserver.GameServer.Battle;
import gameserver.GameServer.Player;
import gameserver.GameServer.Slot;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The battle (GameLayer), the other tanks in it (nodeobjet) and the ranking (WarLayer), against a second player. */
public class BattleTest extends ServerTestBase {
	/**
	 * Set only by battle() and the Back test. It stays null when a test never enters a battle, and
	 * teardown then does nothing.
	 */
	GameLayer g;
	/**
	 * The thread snapshot is taken once, at the first battle of a test, so threads from every
	 * later battle in that test are compared against the same baseline.
	 */
	Set<Thread> before;

	/** Leaves a battle still running, then waits for the threads it started, which stop on isexit. */
	@After
	public void leaveBattle() throws InterruptedException {
		if (g == null)
			return;
		if (!g.isexit)
			g.wyKeyDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		joinThreadsSince(before);
	}

	/** "tanker" buys tank 1 (slot 1), setup may change that slot on the server, then it logs in and enters. */
	GameLayer enter(int side, Consumer<Slot> setup) throws IOException {
		int id = register("tanker", "secret");
		// Request 20009 for tank 1 must answer 10000, which here means the purchase went through.
		assertEquals(10000, ask(20009, id, 1));
		// slots[0] on the server is the garage's slot 1.
		setup.accept(server.players.get(id).slots[0]);
		return battle(garage(), side);
	}

	StorageLayer garage() {
		StorageLayer garage = login("tanker", "secret");
		// The garage is only used once all 5 slot entries have arrived.
		waitFor("the garage's slots", () -> GameActivity.t_object.mcklist.size() == 5);
		return garage;
	}

	GameLayer battle(StorageLayer garage, int side) {
		if (before == null)
			before = Thread.getAllStackTraces().keySet();
		garage.onButtonClicked();
		// Pressing enter with a ready tank shows the side chooser (zychoice).
		assertTrue(garage.zychoice.isVisible());
		if (side == 1)
			garage.zychoice.onButtonClicked1();
		else
			garage.zychoice.onButtonClicked2();
		// Both sides must agree: the client shows GameLayer and the server holds a Battle for the
		// tanker.
		waitFor("the battle", () -> running() instanceof GameLayer && me().battle != null);
		g = (GameLayer) running();
		g.m_x = g.m_y = 1000; // the start is random: away from the turrets, which would be listed too
		return g;
	}

	Player me() {
		return server.find("tanker");
	}

	cklist slot() {
		return GameActivity.t_object.mcklist.get(0);
	}

	/** The battle is over: flags on the layer and its four tanks, 2 sent (the server let the player go), garage back. */
	void assertLeft() {
		// The garage must be running and the server must have cleared the tanker's battle.
		waitFor("the garage", () -> running() instanceof StorageLayer && me().battle == null);
		assertTrue(g.isexit && g.nob1.isexit && g.nob2.isexit && g.nob3.isexit && g.nob4.isexit);
	}

	/** Presses the pad's centre and lets the step under way end. */
	void stop() throws InterruptedException {
		// fxbtn5 is the centre of the 3×3 pad; its selector stops the movement.
		g.fxbtn5.getSelector().invoke();
		Thread.sleep(100);
	}

	/** A second player in battle over its own socket (protocol.md), placed at dx, dy from the tanker. */
	class Rival {
		final String name;
		final int id;
		final DataOutputStream out;
		int x, y;

		/**
		 * Must be built after battle(), because its place is taken from g.m_x and g.m_y. The
		 * messages are sent in a fixed order: 20019 with id and name, then 1, 1 with the tank
		 * name, then 300, 300, side, x and y. The constructor returns only when the server lists
		 * the rival in battle.
		 */
		Rival(String name, int side, int dx, int dy) throws IOException {
			this.name = name;
			id = register(name, "pw");
			assertEquals(10000, ask(20009, id, 1));
			out = new DataOutputStream(new Socket("127.0.0.1", port).getOutputStream());
			// The coordinates are stored so that nob(r) can look for the tank exactly here.
			x = g.m_x + dx;
			y = g.m_y + dy;
			send(20019, 1, id);
			out.writeUTF(name);
			send(1, 1);
			out.writeUTF("猎豹");
			send(300, 300, side, x, y);
			waitFor(name + " in battle", () -> player().battle != null);
		}

		Player player() {
			return server.players.get(id);
		}

		/**
		 * Writes each int in order and flushes once, so a message leaves as one unit.
		 */
		void send(int... ints) throws IOException {
			for (int i : ints)
				out.writeInt(i);
			out.flush();
		}

		/**
		 * Message 3 carries absolute map coordinates, for example the tanker at 1000 with dx 2000
		 * sends x 3000. x and y are updated so that later nob(r) calls expect the new place.
		 */
		void moveTo(int dx, int dy) throws IOException {
			x = g.m_x + dx;
			y = g.m_y + dy;
			send(3, x, y);
		}

		/**
		 * Message 7: shooter name, target name, then the target's id and the damage value. The
		 * tests check that a value of 30 costs the target 30 hit points.
		 */
		void fire(Player target, int value) throws IOException {
			out.writeInt(7);
			out.writeUTF(name);
			out.writeUTF(target.name);
			send(target.id, value);
		}

		/** Its messages (20023): the text, or "5" for an explosion on its tank. */
		List<String> messages() throws IOException {
			// Each query uses a fresh short-lived socket. The reply is a count, then for each
			// entry a type and, except for type 5, a text.
			try (Socket s = new Socket("127.0.0.1", port)) {
				DataOutputStream o = new DataOutputStream(s.getOutputStream());
				o.writeInt(20023);
				o.writeInt(id);
				DataInputStream in = new DataInputStream(s.getInputStream());
				List<String> m = new ArrayList<>();
				for (int n = in.readInt(); n > 0; n--) {
					int type = in.readInt();
					// Type 5 has no text after it, so reading a string for it would misalign every
					// later entry.
					m.add(type == 5 ? "5" : in.readUTF());
				}
				return m;
			}
		}
	}

	/**
	 * The order matches selectNode: 1 is nob1, up to 4 for nob4.
	 */
	nodeobjet[] nobs() {
		return new nodeobjet[] {g.nob1, g.nob2, g.nob3, g.nob4};
	}

	/** The tanker's view of the rival, once the nearby list shows it where it is. */
	nodeobjet nob(Rival r) {
		// A one-cell array lets the polling lambda hand back the node it found.
		nodeobjet[] found = new nodeobjet[1];
		WYSize win = Director.getInstance().getWindowSize();
		waitFor(r.name + " on screen", () -> {
			for (nodeobjet n : nobs()) {
				chatobjet c = n.chatObject;
				// The node must be visible, carry the rival's id and reported position, and be
				// drawn at map coordinates offset by half the window. For example, x 1060 in an
				// 800-wide window is drawn at 1460.
				if (n.my_sprite1.isVisible() && c.userid == r.id && c.upx == r.x && c.upy == r.y
						&& n.my_sprite1.getPositionX() == r.x + win.width / 2
						&& n.my_sprite1.getPositionY() == r.y + win.height / 2)
					found[0] = n;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The shown tank or turret of that name. */
	nodeobjet nob(String name) {
		// Matches by the name in chatObject, so it also finds turrets, which have no Rival.
		nodeobjet[] found = new nodeobjet[1];
		waitFor(name + " on screen", () -> {
			for (nodeobjet n : nobs())
				if (n.my_sprite1.isVisible() && n.chatObject.name.equals(name))
					found[0] = n;
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Type, side, the images of hull and barrel (the engine stand-in keeps them in protected fields) and the
	 * name's colour of a shown tank or turret.
	 */
	static List<Object> look(nodeobjet n) {
		try {
			// The texture and its resource id are read by reflection, so the test can compare
			// drawn images with R.drawable ids.
			Field texture = Sprite.class.getDeclaredField("texture"), resId = Texture2D.class.getDeclaredField("resId");
			texture.setAccessible(true);
			resId.setAccessible(true);
			// Order: tank type, side, hull image, barrel image, then the name colour as "r,g,b".
			return List.of(n.chatObject.usertkid, n.chatObject.userzy, resId.getInt(texture.get(n.my_sprite1)),
					resId.getInt(texture.get(n.my_sprite2)), rgb(n.name.getColor()));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The names shown, nob1 first. */
	List<String> shown() {
		List<String> names = new ArrayList<>();
		for (nodeobjet n : nobs())
			if (n.my_sprite1.isVisible())
				names.add(n.chatObject.name);
		return names;
	}

	nodeobjet selected() {
		// 0 means nothing is selected; otherwise the value is a 1-based index into nobs().
		return g.selectNode == 0 ? null : nobs()[g.selectNode - 1];
	}

	/**
	 * A finger put down on the tank where it is drawn (screen y = window height - GL y), until it is
	 * selected: every poll of the nearby list hides the four tanks for an instant, and a touch then is lost.
	 */
	void touch(nodeobjet n) {
		float h = Director.getInstance().getWindowSize().height;
		waitFor("the touched tank selected", () -> {
			// The touch point is the map layer's offset plus the sprite's position inside it.
			float x = g.mTS.getPositionX() + n.my_sprite1.getPositionX();
			float y = g.mTS.getPositionY() + n.my_sprite1.getPositionY();
			// The touch goes straight to the Director as ACTION_DOWN. For example, with height
			// 480, GL y 300 becomes screen y 180.
			Director.getInstance().dispatchTouchesBegan(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, h - y, 0));
			return selected() == n;
		});
	}

	static String rgb(WYColor3B c) {
		return c.r + "," + c.g + "," + c.b;
	}

	static int played(int effect) {
		// Counts how often the given sound effect id appears in the AudioManager's log of played
		// effects.
		return Collections.frequency(AudioManager.getEffectsPlayed(), effect);
	}

	@Test
	public void enterIsRefusedWithoutReadyTank() throws IOException {
		int id = register("tanker", "secret");
		Player p = server.players.get(id);
		// Enough gold to buy two tanks; slots 2 and 3 are opened.
		p.gold = 100000;
		p.slots[1].isopen = p.slots[2].isopen = 1;
		assertEquals(10000, ask(20009, id, 1));
		assertEquals(10000, ask(20009, id, 1));
		// Slot 1 is set to 0 hit points. Request 20016 is then sent for slot 2 after its hit
		// points are lowered to 200.
		p.slots[0].utkhp = 0;
		p.slots[1].utkhp = 200;
		assertEquals(10000, ask(20016, id, 2));
		StorageLayer garage = garage();
		Runnable[] pick = {garage::myButtonClicked1, garage::myButtonClicked2, garage::myButtonClicked3};
		String[] told = {"战车已损毁请先修理", "战车正在修理中", "请选择战车"};
		for (int i = 0; i < 3; i++) {
			// Slots 1 to 3 give toasts 33, 32 and 31 in turn, and the side chooser never opens.
			pick[i].run();
			garage.onButtonClicked();
			String text = told[i];
			waitFor("message " + (33 - i), () -> text.equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(garage.zychoice.isVisible());
		}
		assertNull(p.battle);
	}

	@Test
	public void enterJoinsOnChosenSideAndBackLeaves() throws IOException {
		int id = register("tanker", "secret");
		assertEquals(10000, ask(20009, id, 1));
		StorageLayer garage = garage();
		// Both sides are entered in turn from the same garage, and each is left with Back.
		for (int side = 1; side <= 2; side++) {
			battle(garage, side);
			assertEquals(side, GameActivity.t_object.p_zy);
			// The tanker's name is red (180,0,0) on side 1 and blue (0,0,180) on side 2.
			assertEquals(side == 1 ? "180,0,0" : "0,0,180", rgb(g.name.getColor()));
			Battle b = me().battle;
			assertSame(me().slots[0], b.slot);
			assertEquals(side, b.side);
			assertEquals(300, b.hp);
			// The server must receive the client's starting position.
			waitFor("the position", () -> b.x == g.m_x && b.y == g.m_y);
			Director.getInstance().dispatchKeyDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertLeft();
		}
		serverGone(); // the battle says so, Back still leaves
		garage.onButtonClicked();
		garage.zychoice.onButtonClicked1();
		// running() != g makes sure this is a new GameLayer, not the one just left.
		waitFor("the battle", () -> running() instanceof GameLayer && running() != g);
		g = (GameLayer) running();
		waitForServerLost();
		Director.getInstance().dispatchKeyDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor("the garage", () -> running() instanceof StorageLayer);
	}

	@Test
	public void padMovesAndTurnsTankWithinMapAndServerFollows() throws Exception {
		enter(1, s -> {});
		Button[] pad = {g.fxbtn1, g.fxbtn2, g.fxbtn3, g.fxbtn4, g.fxbtn5, g.fxbtn6, g.fxbtn7, g.fxbtn8, g.fxbtn9};
		// The expected x sign, y sign and hull rotation for pad buttons 1 to 9. The centre (5) has
		// no entry because it stops the tank.
		int[][] way = {{-1, 1, -45}, {-1, 0, -90}, {-1, -1, -135}, {0, 1, 0}, {}, {0, -1, 180}, {1, 1, 45},
				{1, 0, 90}, {1, -1, 135}};
		// The middle of the map, so no step is clamped at an edge.
		g.m_x = g.m_y = 5000;
		for (int i = 0; i < 9; i++) {
			pad[i].getSelector().invoke();
			// Only the pressed button stays selected.
			for (int j = 0; j < 9; j++)
				assertEquals(i == j, pad[j].isSelected());
			if (i == 4)
				continue; // the centre: below
			int x0 = g.m_x, y0 = g.m_y;
			waitFor("a step", () -> g.m_x != x0 || g.m_y != y0);
			int x1 = g.m_x, y1 = g.m_y;
			// The direction is measured over at least 3 units after the first step, not from the
			// press itself.
			waitFor("more steps", () -> Math.abs(g.m_x - x1) + Math.abs(g.m_y - y1) >= 3);
			assertEquals("x of pad " + (i + 1), way[i][0], Integer.signum(g.m_x - x1));
			assertEquals("y of pad " + (i + 1), way[i][1], Integer.signum(g.m_y - y1));
			assertEquals("hull of pad " + (i + 1), way[i][2], g.yin.getRotation(), 0);
		}
		stop();
		int x = g.m_x, y = g.m_y;
		Thread.sleep(150);
		assertEquals(x, g.m_x);
		assertEquals(y, g.m_y);
		// Stopping keeps the last hull rotation, which is pad 9's 135.
		assertEquals(135, g.yin.getRotation(), 0);
		assertEquals("坐标: x:" + x + ",y:" + y, g.playzb.getText());
		// The map layer scrolls by minus the tank's x.
		assertEquals(-x, g.mTS.getPositionX(), 0);
		Battle b = me().battle;
		waitFor("the server to hold position and hull", () -> b.x == x && b.y == y && b.rot == 135);

		// Pad 1 steps x by −1 and y by +1, so from 3 and 9997 the tank reaches 1 and 9999 in two
		// steps and is held there.
		g.m_x = 3;
		g.m_y = 9997;
		pad[0].getSelector().invoke();
		waitFor("the top left corner", () -> g.m_x == 1 && g.m_y == 9999);
		Thread.sleep(150);
		assertEquals("1,9999", g.m_x + "," + g.m_y);
		stop();
		// Pad 9 steps x by +1 and y by −1, so from 9997 and 3 the tank reaches 9999 and 1 and
		// stays.
		g.m_x = 9997;
		g.m_y = 3;
		pad[8].getSelector().invoke();
		waitFor("the bottom right corner", () -> g.m_x == 9999 && g.m_y == 1);
		Thread.sleep(150);
		assertEquals("9999,1", g.m_x + "," + g.m_y);
	}

	@Test
	public void nearbyTanksShowNameSideHitPointsPlaceAndRotation() throws IOException {
		enter(1, s -> {});
		Rival near = new Rival("red", 1, 40, -30), far = new Rival("blue", 2, -90, 120);
		// Message 4 sets the hull rotation and message 5 the turret rotation, as the expected
		// values 90, 45, 180 and −30 below show.
		near.send(4, 90);
		near.send(5, 45);
		far.send(4, 180);
		far.send(5, -30);
		// 150 of 300 hit points set on the server should show as a 50% bar.
		near.player().battle.hp = 150;
		WYSize win = Director.getInstance().getWindowSize();
		Rival[] order = {near, far};
		// Each row is the expected bar percentage, hull rotation and turret rotation: near has 150
		// hp (50%), far has full hp (100%).
		int[][] state = {{50, 90, 45}, {100, 180, -30}};
		// near is 50 away (40, −30) and far is 150 away (−90, 120), so near takes nob1.
		waitFor("both tanks, nearest first", () -> {
			for (int i = 0; i < 2; i++) {
				nodeobjet n = nobs()[i];
				Rival r = order[i];
				if (!(n.my_sprite1.isVisible() && r.name.equals(n.name.getText()) && n.pt1.getPercentage() == state[i][0]
						&& n.my_sprite1.getPositionX() == r.x + win.width / 2
						&& n.my_sprite1.getPositionY() == r.y + win.height / 2
						&& n.my_sprite1.getRotation() == state[i][1] && n.my_sprite2.getRotation() == state[i][2]))
					return false;
			}
			return true;
		});
		assertFalse(g.nob3.my_sprite1.isVisible() || g.nob4.my_sprite1.isVisible());
		assertEquals("180,0,0", rgb(g.nob1.name.getColor()));
		// The side marker's texture rect starts at y 0 for side 1 and at DP(12) for side 2.
		assertEquals(0, g.nob1.qz1.getTextureRect().origin.y, 0);
		assertEquals("0,0,180", rgb(g.nob2.name.getColor()));
		assertEquals(g.DP(12), g.nob2.qz1.getTextureRect().origin.y, 0);
	}

	@Test
	public void touchAimsAndFireHitsEnemyOnly() throws IOException {
		enter(1, s -> {});
		// The enemy is 100 away and the ally 50 away, so the ally takes nob1 and the enemy nob2.
		Rival enemy = new Rival("enemy", 2, 60, 80), ally = new Rival("ally", 1, -30, -40);
		nodeobjet enemyTank = nob(enemy), allyTank = nob(ally);
		assertSame(g.nob2, enemyTank);
		g.button1.getSelector().invoke();
		assertEquals("未选中目标", g.msg1.getText());
		touch(allyTank);
		// Firing at an ally only shows a message: no ammunition is spent and no cooldown starts.
		g.button1.getSelector().invoke();
		assertEquals("同一阵营,不可攻击", g.msg1.getText());
		assertEquals("未选中目标", g.msg2.getText());
		assertEquals(30, slot().utkzdl1);
		assertEquals(0, g.fireCooldown);

		touch(enemyTank);
		// The bearing of (60, 80), measured clockwise from up, is atan(60/80) = 36.87°; the server
		// gets it cut to 36.
		assertEquals(36.87, g.tkpaosprite.getRotation(), 0.01);
		waitFor("the turret reported", () -> me().battle.turret == 36);
		waitFor("no explosion yet", () -> !enemyTank.baosprite.isVisible());
		g.button1.getSelector().invoke();
		assertEquals(29, slot().utkzdl1);
		assertEquals("29", g.btnlabel1.getText());
		// The cooldown is 6000 / tkss (6000 / 50 = 120 in the cooldown test), so 200 here, within
		// 2.
		assertEquals(6000 / 30, g.fireCooldown, 2);
		// The enemy drops from 300 to 270, and the server's ammunition count matches the client's
		// 29.
		waitFor("the hit", () -> enemy.player().battle.hp == 270 && me().slots[0].utkzdl1 == 29);
		assertEquals(300, ally.player().battle.hp);
		waitFor("the shooter's message", () -> "你击中了enemy，造成30点伤害".equals(g.msg1.getText()));
		// The enemy's messages are an explosion entry, then the hit text.
		assertEquals(List.of("5", "tanker击中了你，损失30点生命"), enemy.messages());
		waitFor("the explosion on the enemy's tank", () -> enemyTank.baosprite.isVisible());

		enemy.moveTo(2000, 2000); // out of range: its node, the second, is no target any more
		waitFor("the enemy gone", () -> shown().equals(List.of("ally")));
		waitFor("the gun ready", () -> g.fireCooldown <= 0);
		// The enemy's node is gone, so the shot has no target and costs nothing.
		g.button1.getSelector().invoke();
		assertEquals("未选中目标", g.msg1.getText());
		assertEquals(29, slot().utkzdl1);
	}

	@Test
	public void rivalShotAnimatesItsTankAndHitsMine() throws IOException {
		enter(1, s -> {});
		Rival enemy = new Rival("enemy", 2, 60, 80);
		nob(enemy);
		// The baseline count, so the rival's shot must add exactly one play.
		int shots = played(R.raw.npcpao);
		waitFor("no explosion yet", () -> !g.baosprite.isVisible());
		enemy.fire(me(), 30);
		waitFor("the explosion on my tank", () -> g.baosprite.isVisible());
		waitFor("the enemy's tank firing", () -> played(R.raw.npcpao) == shots + 1);
		waitFor("the message", () -> "enemy击中了你，损失30点生命".equals(g.msg1.getText()));
		// 270 of 300 hit points is a 90% bar.
		waitFor("my hit points", () -> slot().utkhp == 270 && g.pt1.getPercentage() == 90);
	}

	@Test
	public void destroyedDialogLeavesAndGarageShowsWhatBattleLeft() throws IOException {
		enter(1, s -> {});
		Rival enemy = new Rival("enemy", 2, 60, 80);
		touch(nob(enemy));
		g.button1.getSelector().invoke();
		waitFor("my shot", () -> enemy.player().battle.hp == 270);
		// 300 damage destroys the tanker's tank, whose hit points reach 0.
		enemy.fire(me(), 300);
		waitFor("the destroyed dialog", () -> dialog() != null);
		Dialog d = dialog();
		assertEquals("您已被击毁，请先修理战车?", d.getContent().getText());
		assertEquals(0, slot().utkhp);
		// The dialog's first button leaves the battle.
		d.getButtonSelector(0).invoke();
		assertLeft();
		tick(1);
		StorageLayer garage = (StorageLayer) running();
		// The garage shows what the battle left: 0 hit points and 29 rounds, the same as on the
		// server.
		assertEquals("0/300", garage.tkhpl.getText());
		assertEquals("29", garage.zd1.getText());
		assertEquals(0, me().slots[0].utkhp);
		assertEquals(29, me().slots[0].utkzdl1);
	}

	@Test
	public void fuelBurnsEachMinuteAndRunningOutLeaves() throws IOException {
		enter(1, s -> {
			// 2 units of fuel, so the second minute empties the tank.
			s.utkhc = 2;
			me().tools.put(5, 1); // a fuel can, for after the battle
		});
		// 59 seconds, so the next second completes a minute and burns one unit without opening a
		// dialog.
		g.secondCounter = 59;
		waitFor("a unit burnt", () -> slot().utkhc == 1);
		assertNull(dialog());
		g.secondCounter = 59;
		me().battle.since -= 120000; // the stand-in's clock too: two minutes in battle
		waitFor("the fuel dialog", () -> dialog() != null);
		Dialog d = dialog();
		assertEquals("您的战车燃油已耗尽", d.getContent().getText());
		assertEquals(0, slot().utkhc);
		d.getButtonSelector(0).invoke();
		assertLeft();
		tick(1);
		StorageLayer garage = (StorageLayer) running();
		// 0 of 60 fuel is shown.
		assertEquals("0/60", garage.tkhcl.getText());
		// The garage's alert, confirmed in the following dialog, refills the slot to 20 from the
		// fuel can put in tools.
		garage.onAlertDialog(0);
		// dialog() is the last shown: the battle's last poll of its hit points may have left one up too.
		dialog().getButtonSelector(0).invoke();
		waitFor("the garage reloaded", () -> GarageTest.slots() && slot().utkhc == 20);
		tick(1);
		assertEquals("20/60", garage.tkhcl.getText());
	}

	@Test
	public void turretsAreDrawnAndThoseDestroyedCountInTheRanking() throws Exception {
		enter(1, s -> s.tkss = 6000); // the gun ready again after 10 ms
		// Placed so that the three turrets are the nearest nodes, in the order neutral, blue, red.
		g.m_x = 5050;
		g.m_y = 4900;
		waitFor("the turrets", () -> shown().equals(List.of("中立炮塔", "蓝方炮塔", "红方炮塔")));
		String[] names = {"中立炮塔", "红方炮塔", "蓝方炮塔"};
		int[][] drawn = {{R.drawable.paonpc, R.drawable.paonpc}, {R.drawable.rednpc, R.drawable.rednpc1},
				{R.drawable.bulenpc, R.drawable.bulenpc1}};
		for (int i = 0; i < 3; i++) {
			nodeobjet n = nob(names[i]);
			// i is also the side: neutral 0, red 1, blue 2. Only the red turret's name is red; the
			// neutral and blue names are blue. The type is 6 + i.
			List<Object> look = List.of(6 + i, i, drawn[i][0], drawn[i][1], i == 1 ? "180,0,0" : "0,0,180");
			waitFor(names[i] + " drawn", () -> look.equals(look(n))); // upSprite follows the list's update
		}
		for (String name : List.of("蓝方炮塔", "中立炮塔")) {
			nodeobjet n = nob(name);
			Player turret = server.turrets.values().stream().filter(t -> t.name.equals(name)).findFirst().get();
			touch(n);
			for (int shot = 1; shot <= 3; shot++) {
				waitFor("the gun ready", () -> g.fireCooldown <= 0);
				g.button2.getSelector().invoke();
				// Each button2 shot takes 100: 300, then 200, 100 and 0, and the third shot
				// destroys the turret.
				int hp = 300 - 100 * shot;
				waitFor(name + " hit", () -> turret.battle.hp == hp);
				if (shot == 1)
					waitFor("the explosion on " + name, () -> n.baosprite.isVisible());
			}
			waitFor(name + " gone", () -> !shown().contains(name) && ("你击毁了" + name).equals(g.msg1.getText()));
		}
		waitFor("the red turret left", () -> shown().equals(List.of("红方炮塔")));
		g.zbbtn.getSelector().invoke();
		WarLayer w = (WarLayer) running();
		// Two fixed labels plus four cells per row; one row per list gives 6.
		waitFor("both lists", () -> w.sprite1.getChildren().size() == 2 + 4);
		assertEquals("杀死玩家：0名  摧毁炮塔：2", w.label.getText());
		// The turret list (x 440) has the tanker first, with a count of 2 in the column at x 650.
		assertEquals(List.of("tanker", "2名"), List.of(column(w, 440).get(0), column(w, 650).get(0)));
	}

	@Test
	public void rankingFromBattleShowsCountsAndTopSixteenOfEachList() throws IOException {
		enter(1, s -> {});
		me().tanksDestroyed = 3;
		me().turretsDestroyed = 5;
		// Player pi destroys 10·i tanks and 10·(18−i) turrets. The tank list runs p17 down to p2
		// (p1 drops out), and the turret list runs p1 up to p16 (p17 drops out). The tanker's 3
		// and 5 rank below all of them.
		for (int i = 1; i <= 17; i++) {
			Player p = server.players.get(register("p" + i, "pw"));
			p.tanksDestroyed = 10 * i;
			p.turretsDestroyed = 10 * (18 - i);
		}
		g.zbbtn.getSelector().invoke();
		WarLayer w = (WarLayer) running();
		// 2 labels plus 4 cells for each of the 16 rows gives 66 children.
		waitFor("both lists", () -> w.sprite1.getChildren().size() == 2 + 4 * 16);
		assertEquals("杀死玩家：3名  摧毁炮塔：5", w.label.getText());
		List<String> byTanks = column(w, 40), tanks = column(w, 250), byTurrets = column(w, 440),
				turrets = column(w, 650);
		for (int row = 0; row < 16; row++) {
			assertEquals("p" + (17 - row), byTanks.get(row));
			assertEquals(10 * (17 - row) + "名", tanks.get(row));
			assertEquals("p" + (row + 1), byTurrets.get(row));
			assertEquals(10 * (17 - row) + "名", turrets.get(row));
		}
		// Pressing every button on the ranking must lead back to the same battle layer.
		for (Node n : w.getChildren())
			if (n instanceof Button)
				((Button) n).getSelector().invoke();
		assertSame(g, running());
	}

	/** The ranking's texts at x dp, top row first. */
	static List<String> column(WarLayer w, float x) {
		List<Node> cells = new ArrayList<>();
		// Cells are chosen by exact x in DP units.
		for (Node n : w.sprite1.getChildren())
			if (n instanceof Label && n.getPositionX() == w.DP(x))
				cells.add(n);
		// Sorted by descending y, because GL y grows upward, so the top row comes first.
		cells.sort((a, b) -> Float.compare(b.getPositionY(), a.getPositionY()));
		List<String> texts = new ArrayList<>();
		for (Node n : cells)
			texts.add(((Label) n).getText());
		return texts;
	}

	@Test
	public void turretBearingByQuadrantIsTurnedIntoHullsFrame() throws Exception {
		enter(1, s -> {});
		// Pad 8 turns the hull to 90, so each turret angle below is the bearing minus 90.
		g.fxbtn8.getSelector().invoke();
		waitFor("the hull turned right", () -> g.yin.getRotation() == 90);
		stop();
		int[][] at = {{60, 80}, {60, -80}, {-60, -80}, {-60, 80}};
		// The bearings of (60, 80), (60, −80), (−60, −80) and (−60, 80), measured clockwise from
		// up, are 36.87, 143.13, 216.87 and 323.13.
		double[] turret = {36.87 - 90, 143.13 - 90, 216.87 - 90, 323.13 - 90};
		Rival[] r = new Rival[4];
		for (int i = 0; i < 4; i++) {
			r[i] = new Rival("q" + i, 2, at[i][0], at[i][1]);
			touch(nob(r[i]));
			assertEquals("quadrant " + (i + 1), turret[i], g.tkpaosprite.getRotation(), 0.01);
		}
		// Straight up, right, down and left give bearings 0, 90, 180 and 270.
		int[][] axis = {{0, 160}, {160, 0}, {0, -160}, {-160, 0}};
		for (int i = 0; i < 4; i++) {
			r[i].moveTo(axis[i][0], axis[i][1]);
			touch(nob(r[i]));
			assertEquals("bearing " + 90 * i, 90 * i - 90, g.tkpaosprite.getRotation(), 0.01);
		}
	}

	@Test
	public void targetBeyondRangeIsDroppedBySendXY() throws Exception {
		enter(1, s -> s.tksy = 150);
		// √(90² + 117²) ≈ 147.6, just inside the 150 range set by tksy.
		Rival enemy = new Rival("enemy", 2, 90, 117); // 147.6 away
		touch(nob(enemy));
		int k = g.selectNode;
		// atan(90/117) ≈ 37.57°, reported cut to 37.
		waitFor("the turret reported in range", () -> me().battle.turret == 37);
		assertEquals(k, g.selectNode);
		// Holding the server's lock keeps the nearby list from refreshing: only sendXY's own check can drop it.
		synchronized (server) {
			// Pad 3 moves by −1, −1, away from the enemy at (+90, +117), so a few steps carry the
			// enemy past 150.
			g.fxbtn3.getSelector().invoke();
			waitFor("the target dropped", () -> g.selectNode == 0);
			// Stopped while the lock is still held, so the tank stays near the range limit.
			g.fxbtn5.getSelector().invoke();
		}
	}

	@Test
	public void onlyNearestFourAreShownNearestFirst() throws IOException {
		enter(1, s -> {});
		int[] distance = {250, 50, 200, 120, 280, 90};
		Rival[] r = new Rival[6];
		for (int i = 0; i < 6; i++)
			r[i] = new Rival("r" + i, 2, distance[i] * 3 / 5, distance[i] * 4 / 5);
		// Sorted, the distances are 50 (r1), 90 (r5), 120 (r3), 200 (r2), 250 and 280, so only the
		// first four are shown.
		waitFor("the nearest four", () -> shown().equals(List.of("r1", "r5", "r3", "r2")));
		// (−12, 16) is 20 away, so r4 comes first and r2, now fifth, drops out.
		r[4].moveTo(-12, 16);
		waitFor("r4 nearest, r2 gone", () -> shown().equals(List.of("r4", "r1", "r5", "r3")));
	}

	@Test
	public void cooldownHoldsBothButtonsUntilItRunsOut() throws IOException {
		// tkss 50 gives a cooldown of 6000 / 50 = 120.
		enter(1, s -> s.tkss = 50);
		Rival enemy = new Rival("enemy", 2, 60, 80);
		touch(nob(enemy));
		// button2 uses the second kind of ammunition: 10 becomes 9.
		g.button2.getSelector().invoke();
		assertEquals(6000 / 50, g.fireCooldown, 2);
		assertEquals(9, slot().utkzdl2);
		assertEquals("9", g.btnlabel2.getText());
		g.button1.getSelector().invoke();
		// During the cooldown neither button fires, and both counts stay as they were.
		g.button2.getSelector().invoke();
		assertEquals(30, slot().utkzdl1);
		assertEquals(9, slot().utkzdl2);
		// Both countdown labels show the seconds left, 1 then 0, then go blank when the cooldown
		// ends.
		waitFor("seconds left on both", () -> "1".equals(g.btnlabel1_2.getText()) && "1".equals(g.btnlabel2_2.getText()));
		waitFor("the last second", () -> "0".equals(g.btnlabel1_2.getText()) && "0".equals(g.btnlabel2_2.getText()));
		waitFor("the cooldown over", () -> "".equals(g.btnlabel1_2.getText()) && "".equals(g.btnlabel2_2.getText()));
		g.button1.getSelector().invoke();
		assertEquals(29, slot().utkzdl1);
		// One button2 hit (100) and one button1 hit (30) leave 300 − 130 = 170, and no extra shot
		// goes through.
		waitFor("two shots, no more", () -> enemy.player().battle.hp == 300 - 100 - 30
				&& me().slots[0].utkzdl1 == 29 && me().slots[0].utkzdl2 == 9);
	}
}
