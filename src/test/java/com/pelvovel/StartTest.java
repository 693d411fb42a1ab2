/*
 * Starts the game against a port where nothing listens, and checks what the start needs no server
 * for. It checks the login form filled from the saved account, background music following the
 * "sound" preference, and the recharge screen, whose default payer answers unpaid.
 */
package com.pelvovel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.appDemo4.AlixDemo;
import com.wiyun.engine.sound.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	SharedPreferences prefs;
	/**
	 * A free port is taken and closed at once, so every connection attempt to it fails.
	 */
	int closedPort;

	@Before
	public void setUp() throws Exception {
		AudioManager.stopBackgroundMusic();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("tkwar", 0);
		ServerSocket s = new ServerSocket(0);
		closedPort = s.getLocalPort();
		s.close();
	}

	@Test
	public void startShowsLoginWithSavedAccountAndMusic() {
		prefs.edit().putString("uid", "tanker").putString("pwd", "secret").commit();
		Launcher.start("127.0.0.1", closedPort);
		logoLayer layer = (logoLayer) Launcher.runningLayer();
		assertEquals("tanker", layer.box.getText());
		assertEquals("secret", layer.box1.getText());
		// With no "sound" preference stored, music plays; in the next test a stored false leaves
		// getBackgroundMusic() at 0.
		assertEquals(R.raw.b12_new, AudioManager.getBackgroundMusic());
	}

	@Test
	public void startWithSoundOffPlaysNoMusic() {
		prefs.edit().putBoolean("sound", false).commit();
		Launcher.start("127.0.0.1", closedPort);
		assertTrue(Launcher.runningLayer() instanceof logoLayer);
		assertEquals(0, AudioManager.getBackgroundMusic());
	}

	@Test
	public void rechargeListsProductsAndIsAnsweredUnpaid() {
		GameActivity game = Launcher.start("127.0.0.1", closedPort);
		// Message 28 asks for the recharge screen; idling the main looper runs the handler, which
		// starts AlixDemo.
		GameActivity.myHandler.sendEmptyMessage(28);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(AlixDemo.class.getName(), started.getComponent().getClassName());

		AlixDemo alix = Robolectric.buildActivity(AlixDemo.class, started).setup().get();
		ListView list = (ListView) alix.findViewById(R.id.ProductListView);
		// Two products are listed; row 1 is checked field by field.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("25000金币", ((TextView) row.findViewById(R.id.subject)).getText().toString());
		assertEquals("可以购买商店中的道具！", ((TextView) row.findViewById(R.id.body)).getText().toString());
		assertEquals("单价:1.99", ((TextView) row.findViewById(R.id.price)).getText().toString());

		// The default payer answers NOT_PAID, so a toast is shown, jb stays unset and the activity
		// stays open.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("支付未成功！", ShadowToast.getTextOfLatestToast());
		assertNull(prefs.getString("jb", null));
		assertFalse(alix.isFinishing());
	}
}
