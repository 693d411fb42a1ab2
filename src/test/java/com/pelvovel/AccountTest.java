/*
 * Tests the login screen, registration, quick start, the announcement, the heartbeat, the sound
 * switch and Back against a live test server, using the helpers inherited from ServerTestBase.
 * Each test drives a logoLayer or RegisterLayer handler, then polls with waitFor for a toast, a
 * dialog or the running layer, because the client answers from background threads. serverGone()
 * and waitForServerLost() check the failure path; setting GameActivity.serverport back to port
 * then retries against the live server.
 */
package com.pelvovel;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.wiyun.engine.sound.AudioManager;

import gameserver.GameServer.Player;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ServerTestBase {
	/**
	 * Returns the message of the latest AlertDialog, or null if no dialog has been shown yet.
	 */
	static String notice() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void announcementIsShownAtStartWithoutHoldingTheScreen() throws Exception {
		assertEquals("欢迎来到坦克战争", notice());
		// A server on a free port accepts one connection and holds its answer until the latch is
		// released (at most 5 s). It then replies with the int 10000 and the text "slow".
		try (ServerSocket slow = new ServerSocket(0)) {
			CountDownLatch answer = new CountDownLatch(1);
			new Thread(() -> {
				try (Socket s = slow.accept()) {
					answer.await(5, TimeUnit.SECONDS);
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					out.writeInt(10000);
					out.writeUTF("slow");
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}).start();
			// The client reads this static port on every request, so the next announcement fetch
			// goes to the slow server.
			GameActivity.serverport = slow.getLocalPort();
			// Message 26 asks for the announcement again.
			GameActivity.myHandler.sendEmptyMessage(26);
			shadowOf(Looper.getMainLooper()).idle();
			// After the main looper is idled, the old dialog is still the latest one. This shows
			// that the fetch runs off the main thread and does not block the screen while it
			// waits.
			assertEquals("the screen waits for no server", "欢迎来到坦克战争", notice());
			// Releases the reply. The new dialog must then appear with the slow server's text.
			answer.countDown();
			waitFor("the slow announcement", () -> "slow".equals(notice()));
		}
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
	public void heartbeatSpeaksOnceLoggedInAndOutlivesAFailure() throws Exception {
		register("tanker", "secret");
		login("tanker", "secret");
		Player p = server.find("tanker");
		// For 61 seconds, a socket on another port accepts and closes each connection, so every
		// heartbeat in that time fails. The 1 s accept timeout lets the loop check the clock.
		try (ServerSocket down = new ServerSocket(0)) { // for a minute each beat finds the server gone
			down.setSoTimeout(1000);
			GameActivity.serverport = down.getLocalPort();
			for (long end = System.currentTimeMillis() + 61000; System.currentTimeMillis() < end;)
				try {
					down.accept().close();
				} catch (SocketTimeoutException e) {
					// none this second
				}
		}
		// Back on the live server, online is cleared under the server's lock. The test then waits
		// up to 75 s for a heartbeat to set it again, which shows the heartbeat thread survived
		// the failures.
		GameActivity.serverport = port;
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
		// A wrong password keeps the login screen running.
		assertTrue(running() instanceof logoLayer);

		serverGone();
		logo.onButtonClicked();
		waitForServerLost();
	}

	@Test
	public void quickStartRegistersNewAccount() throws Exception {
		// The first quick start runs with no server, so it must report the loss. The second,
		// against the live server, must reach the garage.
		serverGone();
		((logoLayer) running()).onButtonkszc();
		waitForServerLost();
		GameActivity.serverport = port;
		((logoLayer) running()).onButtonkszc();
		waitFor("the garage", () -> running() instanceof StorageLayer);
		Player p = server.players.get(GameActivity.t_object.getID());
		// The account created by quick start has a 6-character name, and that name is saved as the
		// login.
		assertEquals(6, p.name.length());
		assertEquals(p.name, prefs.getString("uid", null));
	}

	@Test
	public void registerChecksFormThenRegisters() throws Exception {
		((logoLayer) running()).onButtonClicked2();
		RegisterLayer reg = (RegisterLayer) running();
		// An empty form is refused on the client: a toast is shown and no player reaches the
		// server.
		reg.onButtonClicked();
		waitFor("message 10", () -> "帐号不能为空！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.players.isEmpty());

		reg.box.setText("newbie");
		reg.box2.setText("pw1234");
		reg.box3.setText("pw1234");
		reg.box4.setText("newbie@mail.com");
		serverGone();
		reg.onButtonClicked();
		waitForServerLost();
		GameActivity.serverport = port;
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
		// The pause gives a retry time to show a second toast; exactly one toast means the refused
		// name was not sent again.
		Thread.sleep(300);
		waitFor("no second attempt", () -> ShadowToast.shownToastCount() == 1);
		assertTrue(running() instanceof RegisterLayer);
	}

	@Test
	public void soundButtonTogglesMusic() {
		logoLayer logo = (logoLayer) running();
		// The first press turns sound off and stops the music; the second press saves true and
		// starts R.raw.b12_new again.
		logo.onButtonClicked6();
		assertFalse(prefs.getBoolean("sound", true));
		assertEquals(0, AudioManager.getBackgroundMusic());
		logo.onButtonClicked6();
		assertTrue(prefs.getBoolean("sound", false));
		assertEquals(R.raw.b12_new, AudioManager.getBackgroundMusic());
	}

	@Test
	public void backAsksToExit() {
		// Back goes through the activity's onKeyDown, and the answer is an exit-confirmation
		// dialog.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor("message 6", () -> "是否退出".equals(notice()));
	}
}
