/*
 * Stand-in for the offer wall (an ad service that can't be had here). It opens nothing; the points that
 * completed offers earn are kept in the app's preferences "appoffers" under "points", 0 until then.
 */
package net.youmi.android.appoffers;

import android.content.Context;
import android.content.SharedPreferences;

public class AppOffersManager {
	private static SharedPreferences points(Context context) {
		return context.getSharedPreferences("appoffers", Context.MODE_PRIVATE);
	}

	public static void init(Context context, String appId, String appSecret, boolean testMode) {
	}

	public static void showAppOffers(Context context) {
	}

	public static synchronized int getPoints(Context context) {
		return points(context).getInt("points", 0);
	}

	public static synchronized boolean spendPoints(Context context, int amount) {
		int have = getPoints(context);
		if (amount > have)
			return false;
		points(context).edit().putInt("points", have - amount).commit();
		return true;
	}
}
