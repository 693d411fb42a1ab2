/*
 * Drives the garage screen through its button handlers, the way the engine's selectors call them,
 * against a game server run in this process, and checks both the client's labels and the server's
 * player record. Each test first shapes an account with player(), which registers it and sends
 * setup requests over raw sockets. It then logs in with garage(), which blocks until every load
 * the garage starts has landed in t_object. A dialog is confirmed with ok(), and its outcome is
 * read with toast(), which resets the toast record so that each check sees only new toasts.
 * Timer-driven parts such as the repair countdown advance only through tick().
 */
package com.pelvovel;

import static com.pelvovel.GameActivity.t_object;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.android.app.AlixPay;
import com.alipay.android.appDemo4.AlixDemo;
import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;

import gameserver.GameServer;
import gameserver.GameServer.Player;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The garage (StorageLayer) and what it opens, pressed as the engine presses them, against the server stand-in. */
public class GarageTest extends ServerTestBase {
	/** The billing service made to pay, for this test alone. */
	public static class PaidAlixDemo extends AlixDemo {
		/**
		 * Replaces the payer so that every order is answered as paid, which lets a test follow a
		 * recharge through to the gold it adds.
		 */
		@Override
		protected AlixPay createPayer() {
			return new AlixPay() {
				@Override
				public String pay(String orderInfo) {
					// PAID is AlixPay's own constant, reached here because the anonymous class
					// extends AlixPay.
					return PAID;
				}
			};
		}
	}

	/** Registers tanker/secret with this gold; slot i+1 opened and holding tank tkids[i] (0: open, empty). */
	Player player(int gold, int... tkids) throws IOException {
		Player p = server.players.get(register("tanker", "secret"));
		p.gold = 1000000;
		// The loop starts at 2 because slot 1 needs no request; for player(12345, 0, 2) it runs
		// once, for slot 2, and for fewer than two tanks it does not run.
		for (int i = 2; i <= tkids.length; i++)
			assertEquals(10000, ask(20018, p.id, i));
		// A 0 entry still sends tank id 1 here, so that every listed slot holds a tank before the
		// next loop handles the zero entries.
		for (int tkid : tkids)
			assertEquals(10000, ask(20009, p.id, Math.max(tkid, 1)));
		// Only the slots whose entry is 0 get this further request, for slot i+1; in player(12345,
		// 0, 2) that is slot 1 alone.
		for (int i = 0; i < tkids.length; i++)
			if (tkids[i] == 0)
				assertEquals(10000, ask(20017, p.id, i + 1));
		p.gold = gold;
		return p;
	}

	/** Logs in and waits until all the garage's requests are answered. */
	StorageLayer garage(Player p) {
		StorageLayer g = login(p.name, p.password);
		// Every part of the garage loads on its own, so the wait covers each one: the five slots,
		// the level, experience and gold matching the server, the last tool cell (tag size-1) when
		// there are tools, and the shop's 3 fixed children plus one per tank and per tool.
		waitFor("the garage's data", () -> slots() && t_object.getLV() == p.level()
				&& t_object.getJingyan() == p.experience && t_object.getJinbi() == p.gold
				&& (p.tools.isEmpty() || g.scrollLayer.getScrollableChildByTag(p.tools.size() - 1) != null)
				&& g.shopSprite.getChildren().size() == 3 + GameServer.TANKS.size() + GameServer.TOOLS.size());
		return g;
	}

	/** All five slots loaded (a reload clears them first). */
	static boolean slots() {
		// The tests put this check first in their conditions, so that && stops before
		// mcklist.get(i) can run on a list that is only partly filled.
		return t_object.mcklist.size() == 5;
	}

	/** The texts of the labels under the node, depth first. */
	static List<String> texts(Node n) {
		List<String> all = new ArrayList<String>();
		// A node's own label comes before those of its children, which keeps the cell order used
		// by tools() as count, then name.
		if (n instanceof Label)
			all.add(((Label) n).getText());
		// A null node yields an empty list, which is how tools() reports a cell that is not there.
		if (n != null)
			for (Node c : n.getChildren())
				all.addAll(texts(c));
		return all;
	}

	/** Count and name shown in the tool list's cell (empty for no cell). */
	static List<String> tools(StorageLayer g, int tag) {
		return texts(g.scrollLayer.getScrollableChildByTag(tag));
	}

	/** Presses the shown dialog's first (OK) button. */
	static void ok() {
		Dialog d = dialog();
		assertNotNull("no dialog shown", d);
		// The dialog's button 0 is pressed by invoking its selector directly, the way the engine
		// would.
		d.getButtonSelector(0).invoke();
	}

	void toast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
		// The reset clears the toast record, so that a later toast() cannot match this same toast,
		// and shownToastCount() counts only toasts shown after it.
		ShadowToast.reset();
	}

	/** GameActivity paused and resumed, as when the user comes back from another screen. */
	void resume() {
		Instrumentation i = InstrumentationRegistry.getInstrumentation();
		// Pausing and then resuming the activity runs its resume handling, which the recharge and
		// offer-wall tests rely on to credit gold.
		i.callActivityOnPause(game);
		i.callActivityOnResume(game);
	}

	@Test
	public void garageShowsServerDataAndChosenTank() throws Exception {
		// Slot 1 is open and empty, slot 2 holds tank 2, and slots 3 to 5 stay closed, which is
		// why only stkicon2 is hidden below.
		Player p = player(12345, 0, 2);
		p.experience = 1500;
		p.slots[1].utkhp = 440;
		p.tools.put(1, 3);
		p.tools.put(4, 1);
		StorageLayer g = garage(p);
		// Labels are refreshed by the engine's timers, so one second has to pass before their
		// texts are read.
		tick(1);
		assertEquals(List.of("tanker", "1500", "12345", "LV:2"),
				List.of(g.name.getText(), g.uexp.getText(), g.ujb.getText(), g.ulv.getText()));
		assertEquals(List.of(false, true, true, true), List.of(g.stkicon2.isVisible(), g.stkicon3.isVisible(),
				g.stkicon4.isVisible(), g.stkicon5.isVisible()));
		// The tool cells follow the keys of p.tools, so tool 1 is in cell 0 and tool 4 in cell 1.
		assertEquals(List.of("3", "普通炮弹"), tools(g, 0));
		assertEquals(List.of("1", "大修理包"), tools(g, 1));
		List<String> shop = texts(g.shopSprite);
		for (GameServer.Tank t : GameServer.TANKS)
			assertTrue(shop.containsAll(List.of(t.tkname(), "售价:" + t.tkjg() + "金币")));
		for (GameServer.Tool t : GameServer.TOOLS)
			assertTrue(shop.containsAll(List.of(t.toolname(), "售价:" + t.price() + "金币")));
		assertFalse(g.infoSprite.isVisible());

		// Choosing slot 2 shows its tank's details; 440/450 combines the hp set on the server with
		// tank 2's maximum.
		g.myButtonClicked2();
		assertTrue(g.infoSprite.isVisible() && g.mTK45.isVisible());
		assertEquals(List.of("谢尔曼", "440/450", "500", "50", "30", "30", "350", "50/50", "70/70"),
				List.of(g.tknamel.getText(), g.tkhpl.getText(), g.tkmll.getText(), g.tksdl.getText(),
						g.tkzjl.getText(), g.tkssl.getText(), g.tksyl.getText(), g.tkzdll.getText(),
						g.tkhcl.getText()));
	}

	@Test
	public void garageWaitsForItsSlots() throws Exception {
		List<Throwable> crashes = new ArrayList<Throwable>();
		// Uncaught exceptions in the garage's threads are collected here, so that a crash on a
		// failed request fails the test, which asserts the list is empty.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		t_object.setName("tanker"); // logged in, then the server went away: every request of the garage fails
		server.close();
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		StorageLayer g = new StorageLayer();
		// The threads started by the constructor are joined before the handler is removed, so that
		// their failures are still collected.
		joinThreadsSince(before);
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals(List.of(), crashes);
		// Every button is pressed while no slot has loaded, and none of them may throw.
		g.myButtonClicked1();
		g.myButtonClicked2();
		g.myButtonClicked3();
		g.myButtonClicked4();
		g.myButtonClicked5();
		g.onButtonClicked();
		t_object.seletbt = 2; // slot 2 chosen, and a reload has read slot 1 alone so far
		// One entry with seletbt 2 leaves the chosen slot out of range, which myButtonSHOP and
		// myButtonCK must handle.
		t_object.mcklist.add(new cklist());
		g.myButtonSHOP();
		g.myButtonCK();
		assertFalse(g.infoSprite.isVisible());
	}

	@Test
	public void closedSlotIsBoughtForTenThousandGold() throws Exception {
		// With no tank ids, only slot 1 is open and slots 2 to 5 are closed, so slot 3 can be
		// bought: 15000 - 10000 = 5000.
		Player p = player(15000);
		StorageLayer g = garage(p);
		g.myButtonClicked3();
		ok();
		toast("购买成功~");
		waitFor("slot 3 open", () -> slots() && t_object.mcklist.get(2).isopen == 1);
		assertEquals(1, p.slots[2].isopen);
		assertEquals(5000, p.gold);
		assertFalse(g.stkicon3.isVisible());
		// The server's gold has changed already; the label follows only on the next timer tick.
		tick(1);
		assertEquals("5000", g.ujb.getText());
	}

	@Test
	public void shopSellsTanksAndToolsForGold() throws Exception {
		Player p = player(20000);
		p.tools.put(3, 1);
		StorageLayer g = garage(p);
		g.myButtonSHOP();
		assertTrue(g.shopSprite.isVisible());
		assertFalse(g.ckButton1.isVisible() || g.scrollLayer.isVisible());

		// Shop tank 0 fills slot 1 and takes gold from 20000 to 12000.
		g.ShopTkClicked(0);
		ok();
		toast("购买成功~");
		waitFor("the tank in slot 1", () -> slots() && t_object.mcklist.get(0).tkid == 1);
		assertEquals(12000, p.gold);
		g.ShopTkClicked(4);
		ok();
		toast("金币不足！");
		// The same tank is affordable, but slot 1 was the only open slot, so the purchase is
		// refused as full and the gold is unchanged.
		g.ShopTkClicked(0);
		ok();
		toast("车位已满~");
		assertEquals(12000, p.gold);
		assertEquals(12000, t_object.getJinbi());

		// Shop tool 2 adds to tool 3 and takes 12000 down to 11200; it is listed in cell 0 because
		// it is the only tool.
		g.ShopToolClicked(2);
		ok();
		toast("购买成功~");
		waitFor("two repair kits listed", () -> tools(g, 0).equals(List.of("2", "修理包")));
		assertEquals(11200, p.gold);
		assertEquals(11200, t_object.getJinbi());
		// Gold is lowered on the server alone; the server refuses the purchase even though the
		// client still shows 11200.
		p.gold = 100;
		g.ShopToolClicked(2);
		ok();
		toast("金币不足！");
		assertEquals(Map.of(3, 2), p.tools);

		g.myButtonCK();
		assertFalse(g.shopSprite.isVisible());
		assertTrue(g.ckButton1.isVisible() && g.scrollLayer.isVisible() && g.infoSprite.isVisible());
	}

	@Test
	public void toolIsUsedOnTheChosenSlotsTank() throws Exception {
		// Slot 2 holds tank 1 at 250 hp, and the two tools fill cells 0 (tool 1) and 1 (tool 3).
		Player p = player(20000, 0, 1);
		p.slots[1].utkhp = 250;
		p.tools.put(1, 2);
		p.tools.put(3, 1);
		StorageLayer g = garage(p);
		g.myButtonClicked2();
		// Cell 1 is the repair kit; once it is used, the hp reaches 300, tank 1's maximum, and
		// cell 1 disappears.
		g.onAlertDialog(1);
		ok();
		waitFor("the repair kit used", () -> slots() && t_object.mcklist.get(1).utkhp == 300
				&& tools(g, 1).isEmpty() && tools(g, 0).size() == 2);
		assertEquals(300, p.slots[1].utkhp);
		assertEquals(Map.of(1, 2), p.tools);
		assertEquals(List.of("2", "普通炮弹"), tools(g, 0));
		tick(1);
		assertEquals("300/300", g.tkhpl.getText());
	}

	@Test
	public void repairCountsDownThenTankIsSold() throws Exception {
		// One point below the maximum of 300 is enough to start a repair.
		Player p = player(20000, 1);
		p.slots[0].utkhp = 299;
		StorageLayer g = garage(p);
		g.onret();
		waitFor("the repair", () -> slots() && t_object.mcklist.get(0).tkret > 0);
		// tkret is the countdown in seconds; after one tick the label shows left - 1.
		int left = t_object.mcklist.get(0).tkret;
		tick(1);
		assertTrue(g.rettime.isVisible());
		assertEquals("剩余修复时间0:" + (left - 1), g.rettime.getText());
		// The battle button is refused with a toast while the slot is under repair, and the mode
		// choice stays hidden.
		g.onButtonClicked();
		toast("战车正在修理中");
		assertFalse(g.zychoice.isVisible());
		tick(1);
		assertEquals("剩余修复时间0:" + (left - 2), g.rettime.getText());
		// Together with the two earlier ticks this makes left + 1 seconds, one past zero, which
		// hides the countdown and shows full hp.
		tick(left - 1);
		assertFalse(g.rettime.isVisible());
		assertEquals("300/300", g.tkhpl.getText());

		// Selling empties slot 1 and takes gold from 20000 to 28000.
		g.onsale();
		ok();
		waitFor("the slot emptied", () -> slots() && t_object.mcklist.get(0).tkid == 0);
		assertEquals(0, p.slots[0].tkid);
		assertEquals(28000, p.gold);
		assertEquals(28000, t_object.getJinbi());
		assertFalse(g.infoSprite.isVisible());
	}

	@Test
	public void repairIsReportedBeforeDestructionAndTheShopStartsNoBattle() throws Exception {
		// Two slots hold tank 1 and only slot 1 is destroyed, so choosing slot 2 afterwards gives
		// a usable tank.
		Player p = player(20000, 1, 1);
		p.slots[0].utkhp = 0;
		StorageLayer g = garage(p);
		g.onret();
		waitFor("the repair", () -> slots() && t_object.mcklist.get(0).tkret > 0);
		g.onButtonClicked();
		toast("战车正在修理中");
		g.myButtonClicked2();
		// While the shop is open, the battle button shows neither the mode choice nor a toast,
		// even with a usable tank chosen.
		g.myButtonSHOP();
		g.onButtonClicked();
		tick(1);
		assertFalse(g.zychoice.isVisible());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void repairCountdownGivesOneHitPointPerSixSeconds() throws Exception {
		Player p = player(20000, 1);
		p.slots[0].utkhp = 0;
		StorageLayer g = garage(p);
		// Ten seconds pass before the repair starts, so the hp gain is counted from onret and not
		// from when the garage opened.
		tick(10); // the garage stays open a while before the repair starts
		g.onret();
		waitFor("the repair", () -> slots() && t_object.mcklist.get(0).tkret > 0);
		cklist slot = t_object.mcklist.get(0);
		int left = slot.tkret;
		tick(1);
		// Starting from 0, the first second gives 1 hp and six more give 2: one point per six
		// seconds, with the first point at the first tick.
		assertEquals(1, slot.utkhp);
		tick(6);
		assertEquals(2, slot.utkhp);
		// That makes left seconds in all, which shows 0:0; one more second ends the repair at full
		// hp.
		tick(left - 7);
		assertEquals("剩余修复时间0:0", g.rettime.getText());
		tick(1);
		assertFalse(g.rettime.isVisible());
		assertEquals("300/300", g.tkhpl.getText());
		g.onButtonClicked();
		assertTrue(g.zychoice.isVisible());
	}

	@Test
	public void settingsCheckTheFormThenChangeTheAccount() throws Exception {
		Player p = player(20000);
		p.email = "tank@mail.com";
		register("other", "pw");
		StorageLayer g = garage(p);
		g.onButtonClickedset();
		SetLayer set = (SetLayer) running();
		assertEquals(List.of("tanker", "secret", "secret", "tank@mail.com"),
				List.of(set.box.getText(), set.box2.getText(), set.box3.getText(), set.box4.getText()));
		// Each row holds the four fields and the toast they should produce; every invalid row
		// leaves the account untouched, and only the last one renames it.
		String[][] forms = { { "", "pw1", "pw1", "me@mail.com", "帐号不能为空！" },
				{ "newbie", "", "", "me@mail.com", "密码不能为空！" },
				{ "newbie", "pw1", "pw2", "me@mail.com", "两次密码输入不一致！" },
				{ "newbie", "pw1", "pw1", "mail.com", "请输入有效的邮箱！" },
				{ "other", "pw1", "pw1", "me@mail.com", "帐号重复！" },
				{ "newbie", "pw1", "pw1", "me@mail.com", "修改成功！" } };
		for (String[] f : forms) {
			// The name is checked before each row, so a refused form that still renamed the
			// account fails at the next row.
			assertEquals("tanker", p.name);
			set.box.setText(f[0]);
			set.box2.setText(f[1]);
			set.box3.setText(f[2]);
			set.box4.setText(f[3]);
			set.onButtonClicked();
			toast(f[4]);
		}
		waitFor("back in the garage", () -> running() == g);
		assertSame(p, server.find("newbie"));
		assertEquals(List.of("pw1", "me@mail.com"), List.of(p.password, p.email));
		// A successful change also stores the new name and password as the saved login.
		assertEquals(List.of("newbie", "pw1"), List.of(prefs.getString("uid", null), prefs.getString("pwd", null)));

		g.onButtonClickedset();
		((SetLayer) running()).onButtonClicked1();
		assertSame(g, running());
		g.onButtonClickedset();
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertSame(g, running());
	}

	@Test
	public void paidRechargeIsAddedOnResume() throws Exception {
		Player p = player(20000);
		StorageLayer g = garage(p);
		// The product at index 0 stores "10000金币" under jb and finishes the payment activity; the
		// gold is only added on the next resume.
		AlixDemo alix = Robolectric.buildActivity(PaidAlixDemo.class).setup().get();
		ListView list = (ListView) alix.findViewById(R.id.ProductListView);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("10000金币", prefs.getString("jb", null));
		assertTrue(alix.isFinishing());

		resume();
		waitFor("the gold added", () -> p.gold == 30000 && t_object.getJinbi() == 30000);
		// jb is cleared to an empty string, not removed, once the gold is credited.
		waitFor("jb cleared", () -> "".equals(prefs.getString("jb", null)));
		tick(1);
		assertEquals("30000", g.ujb.getText());
	}

	@Test
	public void offerWallPointsBecomeGoldOnce() throws Exception {
		SharedPreferences offers = RuntimeEnvironment.getApplication().getSharedPreferences("appoffers", 0);
		offers.edit().putInt("points", 3).commit();
		// Three points with no one logged in leave game.jb at 300 while the exchange is refused;
		// the sleep gives that attempt time to end before the account is made.
		resume(); // before log-in: id 0, refused
		waitFor("the refused exchange", () -> game.jb == 300);
		Thread.sleep(300);
		Player p = player(20000);
		StorageLayer g = garage(p);
		g.myButtonSHOP();
		// The shop's button1 queues handler message 18, whose handling runs on the next resume.
		g.button1.getSelector().invoke();
		assertTrue(GameActivity.myHandler.hasMessages(18));

		resume();
		waitFor("points turned into gold", () -> p.gold == 20300 && t_object.getJinbi() == 20300
				&& offers.getInt("points", -1) == 0 && game.jb == 0); // jb 0: the exchange is over
		// A third resume adds no gold, since the points are now 0; waitFor with a true condition
		// just idles the main looper once.
		resume();
		Thread.sleep(300);
		waitFor("the second resume", () -> true);
		assertEquals(20300, p.gold);
	}
}
