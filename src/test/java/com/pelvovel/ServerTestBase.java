package com.pelvovel;

import android.content.SharedPreferences;
import android.os.Looper;

import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.sound.AudioManager;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** GameActivity started as the launcher starts it, against the server stand-in run in this process. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected GameServer server;
	protected int port;
	protected GameActivity game;
	protected SharedPreferences prefs;

	@Before
	public void startGame() throws IOException {
		AudioManager.stopBackgroundMusic();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("tkwar", 0);
		server = new GameServer("欢迎来到坦克战争");
		port = server.start(0);
		game = Launcher.start("127.0.0.1", port);
		waitFor("the announcement", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** Runs the main looper while the client's threads talk to the server, until the condition holds. */
	protected void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("waited in vain for " + what);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the engine's timers run for that many seconds of the main looper's clock. */
	protected void tick(int seconds) {
		for (int i = 0; i < seconds; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The dialog shown last over the running scene, or null. */
	protected static Dialog dialog() {
		Dialog last = null;
		for (Node n : Director.getInstance().getRunningScene().getChildren())
			if (n instanceof Dialog)
				last = (Dialog) n;
		return last;
	}

	/** Points the client at a port where no server listens. */
	protected static void serverGone() throws IOException {
		ServerSocket closed = new ServerSocket(0);
		GameActivity.serverport = closed.getLocalPort();
		closed.close();
	}

	/** Waits for message 17, the client's word that it could not reach the server. */
	protected void waitForServerLost() {
		waitFor("message 17", () -> "连接服务器异常！请检查网络后重试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the threads started since that set was taken (each client thread ends on its own). */
	protected static void joinThreadsSince(Set<Thread> before) throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && !t.isDaemon())
				t.join(3000);
	}

	protected Node running() {
		return Launcher.runningLayer();
	}

	/** One request of ints answered by one int, as another client would send it. */
	protected int ask(int... request) throws IOException {
		try (Socket s = new Socket("127.0.0.1", port)) {
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			for (int i : request)
				out.writeInt(i);
			return new DataInputStream(s.getInputStream()).readInt();
		}
	}

	/** Registers an account on the server as another client would; returns its id. */
	protected int register(String name, String password) throws IOException {
		try (Socket s = new Socket("127.0.0.1", port)) {
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			out.writeInt(10002);
			out.writeUTF(name);
			out.writeUTF(password);
			out.writeUTF("");
			DataInputStream in = new DataInputStream(s.getInputStream());
			assertEquals(10000, in.readInt());
			return in.readInt();
		}
	}

	/** Logs in through the login screen; returns the garage it opens. */
	protected StorageLayer login(String name, String password) {
		logoLayer logo = (logoLayer) running();
		logo.box.setText(name);
		logo.box1.setText(password);
		logo.onButtonClicked();
		waitFor("the garage", () -> running() instanceof StorageLayer);
		return (StorageLayer) running();
	}
}
