/*
 * Plays the game's part once: sets Unity's activity, initialises the plugin singleton and buys two
 * paycodes, then prints every message that reached the game.
 */
package com.dorrirel.grumpyreaper.mm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Does Unity's part, no more: the game's activity, the game's C# calls, and what reached the game. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		UnisocialPlugin.instance().Unity_Init("300008888888", "APPKEY0123456789");
		// Lets the billing setup that Unity_Init posted run before the first purchase.
		shadowOf(Looper.getMainLooper()).idle();
		for (String payCode : new String[] { "30000888888801", "30000888888802" }) {
			UnisocialPlugin.instance().Unity_purchase(payCode, "order-" + payCode);
			// Drains the looper after each purchase so that its result is logged before the next
			// one.
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
			System.out.println("UnitySendMessage " + item.msg);
	}
}
