package com.pelvovel;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.wiyun.engine.sound.AudioManager;

import gameserver.GameServer.Player;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ServerTestBase {
	@Test
	public void announcementIsShownAtStart() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("欢迎来到坦克战争", shadowOf(dialog).getMessage());
	}

	@Test
	public void loginOpensGarageAndSavesAccount() throws Exception {
		int id = register("tanker", "secret");
		login("tanker", "secret");
		assertEquals(id, GameActivity.t_object.getID());
		assertEquals("tanker", prefs.getString("uid", null));
		assertEquals("secret", prefs.getString("pwd", null));
	}

	@Test
	public void heartbeatSpeaksOnceLoggedIn() throws Exception {
		register("tanker", "secret");
		login("tanker", "secret");
		Player p = server.find("tanker");
		synchronized (server) {
			p.online = false;
		}
		long end = System.currentTimeMillis() + 75000;
		while (!p.online && System.currentTimeMillis() < end)
			Thread.sleep(200);
		assertTrue(p.online);
	}

	@Test
	public void wrongPasswordAndMissingServerAreReported() throws Exception {
		register("tanker", "secret");
		logoLayer logo = (logoLayer) running();
		logo.box.setText("tanker");
		logo.box1.setText("wrong");
		logo.onButtonClicked();
		waitFor("message 4", () -> "请输入正确的帐号密码！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(running() instanceof logoLayer);

		ServerSocket closed = new ServerSocket(0);
		GameActivity.serverport = closed.getLocalPort();
		closed.close();
		logo.onButtonClicked();
		waitFor("message 17", () -> "连接服务器异常！请检查网络后重试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void quickStartRegistersNewAccount() {
		((logoLayer) running()).onButtonkszc();
		waitFor("the garage", () -> running() instanceof StorageLayer);
		Player p = server.players.get(GameActivity.t_object.getID());
		assertEquals(6, p.name.length());
		assertEquals(p.name, prefs.getString("uid", null));
	}

	@Test
	public void registerChecksFormThenRegisters() {
		((logoLayer) running()).onButtonClicked2();
		RegisterLayer reg = (RegisterLayer) running();
		reg.onButtonClicked();
		waitFor("message 10", () -> "帐号不能为空！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.players.isEmpty());

		reg.box.setText("newbie");
		reg.box2.setText("pw1234");
		reg.box3.setText("pw1234");
		reg.box4.setText("newbie@mail.com");
		reg.onButtonClicked();
		waitFor("the garage", () -> running() instanceof StorageLayer);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(server.find("newbie").id, GameActivity.t_object.getID());
	}

	@Test
	public void takenNameIsRefusedOnce() throws Exception {
		register("newbie", "other");
		((logoLayer) running()).onButtonClicked2();
		RegisterLayer reg = (RegisterLayer) running();
		reg.box.setText("newbie");
		reg.box2.setText("pw1234");
		reg.box3.setText("pw1234");
		reg.box4.setText("newbie@mail.com");
		reg.onButtonClicked();
		waitFor("message 8", () -> "帐号重复，注册失败！".equals(ShadowToast.getTextOfLatestToast()));
		Thread.sleep(300);
		waitFor("no second attempt", () -> ShadowToast.shownToastCount() == 1);
		assertTrue(running() instanceof RegisterLayer);
	}

	@Test
	public void soundButtonTogglesMusic() {
		logoLayer logo = (logoLayer) running();
		logo.onButtonClicked6();
		assertFalse(prefs.getBoolean("sound", true));
		assertEquals(0, AudioManager.getBackgroundMusic());
		logo.onButtonClicked6();
		assertTrue(prefs.getBoolean("sound", false));
		assertEquals(R.raw.b12_new, AudioManager.getBackgroundMusic());
	}

	@Test
	public void backAsksToExit() {
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor("message 6", () -> "是否退出".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}
}
