package com.pelvovel;

import android.app.AlertDialog;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.sound.AudioManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game in its host, Android run by Robolectric: GameActivity is created, started and
 * resumed against the server given as -Dserver=host:port (default 127.0.0.1:30010), then what the
 * user now has is printed.
 */
public class Launcher {
	/** Points the client at the server and starts GameActivity as Android does, its first scene run. */
	public static GameActivity start(String host, int port) {
		GameActivity.serverip = host;
		GameActivity.serverport = port;
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return activity;
	}

	public static Node runningLayer() {
		return Director.getInstance().getRunningScene().getChildren().get(0);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() throws InterruptedException {
			String[] server = System.getProperty("server", "127.0.0.1:30010").split(":");
			start(server[0], Integer.parseInt(server[1]));
			Node layer = runningLayer();
			System.out.println("screen: " + layer.getClass().getSimpleName());
			if (layer instanceof logoLayer) {
				System.out.println("account: " + ((logoLayer) layer).box.getText());
				System.out.println("password: " + ((logoLayer) layer).box1.getText());
			}
			System.out.println("background music: " + (AudioManager.getBackgroundMusic() != 0 ? "playing" : "off"));
			AlertDialog dialog = null;
			for (int i = 0; i < 50 && dialog == null; i++) { // the announcement is fetched off the main thread
				Thread.sleep(100);
				shadowOf(android.os.Looper.getMainLooper()).idle();
				dialog = ShadowAlertDialog.getLatestAlertDialog();
			}
			System.out.println(dialog == null ? "announcement: none (no server answered at "
					+ GameActivity.serverip + ":" + GameActivity.serverport + ")"
					: "announcement: " + shadowOf(dialog).getMessage());
		}
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure f : result.getFailures())
			System.out.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
