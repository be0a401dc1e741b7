/*
 * Checks how UnisocialPlugin and PayWrapper_mm pass orders to the Purchase singleton and report
 * results to the game through UnityPlayer.UnitySendMessage, read back from Robolectric's captured
 * log. The "Purchase" tag records clearCache calls and the "UnityPlayer" tag records each message
 * to the game. Work posted to the main looper runs only when runMainLooper drains it.
 */
package com.dorrirel.grumpyreaper.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnisocialPluginTest {
	/**
	 * Every message to the game starts with this: the game object and method joined by a dot, then
	 * a colon.
	 */
	private static final String TO_GAME = "UnisocialNativeBinding.MMIapHandler: ";

	@Before
	public void setUp() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Purchase is one instance for the whole process, so a paid answer set by one test would
		// leak into later tests.
		Purchase.getInstance().answerPaid(false);
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	private static void runMainLooper() {
		// Runs the tasks already posted to the main looper; until then, posted work has not
		// happened.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void instanceIsOnePerProcess() {
		assertSame(UnisocialPlugin.instance(), UnisocialPlugin.instance());
	}

	@Test
	public void unityInitStartsBillingOnTheMainLooperAndLetsOrdersThrough() {
		UnisocialPlugin plugin = new UnisocialPlugin();
		plugin.Unity_Init("app", "key");
		// Before the looper runs, Unity_Init has done no billing work yet.
		assertEquals(List.of(), logs("Purchase"));
		runMainLooper();
		assertEquals(List.of("clearCache"), logs("Purchase"));
		plugin.Unity_purchase("P1", "O1");
		runMainLooper();
		// The unpaid answer, code 401, maps to result=0, and the missing TradeID and OrderId print
		// as null.
		assertEquals(List.of(TO_GAME + "tradeID=null&paycode=P1&orderID=null&result=0&code=401"), logs("UnityPlayer"));
	}

	@Test
	public void paidPurchaseReachesUnityWithResultOne() {
		Purchase.getInstance().answerPaid(true);
		UnisocialPlugin plugin = new UnisocialPlugin();
		plugin.Unity_Init("app", "key");
		runMainLooper();
		plugin.Unity_purchase("P2", "O2");
		runMainLooper();
		String message = logs("UnityPlayer").get(0);
		// Purchase's order counter persists across tests, so only the digit pattern is checked.
		assertTrue(message, message.matches(TO_GAME + "tradeID=TRADE\\d+&paycode=P2&orderID=ORDER\\d+&result=1&code=102"));
	}

	@Test
	public void onlyCodes102And104CountAsSuccess() {
		PayWrapper_mm wrapper = new PayWrapper_mm();
		HashMap<String, String> map = new HashMap<>();
		map.put("Paycode", "P1");
		// Traced: 104 gives result=1, 103 gives result=0, and a null map gives empty tradeID,
		// paycode and orderID instead of null.
		wrapper.onBillingFinish(104, map);
		wrapper.onBillingFinish(103, map);
		wrapper.onBillingFinish(102, null);
		assertEquals(List.of(TO_GAME + "tradeID=null&paycode=P1&orderID=null&result=1&code=104",
				TO_GAME + "tradeID=null&paycode=P1&orderID=null&result=0&code=103",
				TO_GAME + "tradeID=&paycode=&orderID=&result=1&code=102"), logs("UnityPlayer"));
	}

	@Test
	public void purchaseBeforeUnityInitIsOnlyLogged() {
		new UnisocialPlugin().Unity_purchase("P1", "O1");
		runMainLooper();
		assertEquals(List.of(), logs("UnityPlayer"));
		assertTrue(logs("UnisocialPlugin").contains("---------------- handler null ---------------"));
	}

	@Test
	public void emptyAppIdKeepsOrdersDropped() {
		UnisocialPlugin plugin = new UnisocialPlugin();
		// With an empty app id, the later order sends nothing to the game.
		plugin.Unity_Init("", "key");
		runMainLooper();
		plugin.Unity_purchase("P1", "O1");
		runMainLooper();
		assertEquals(List.of(), logs("UnityPlayer"));
	}

	@Test
	public void orderByIdOrdersTheStoredPaycodeAgain() {
		PayWrapper_mm wrapper = new PayWrapper_mm();
		wrapper.Unity_Init("app", "key");
		wrapper.Unity_Order("P1", "O1");
		runMainLooper();
		// Ordering by number reuses the paycode stored by the earlier Unity_Order, so the second
		// message still carries P1.
		wrapper.Unity_Order(5);
		runMainLooper();
		assertEquals(2, logs("UnityPlayer").size());
		assertTrue(logs("UnityPlayer").get(1).contains("&paycode=P1&"));
	}

	@Test
	public void unityClearCacheReachesTheBillingService() {
		PayWrapper_mm wrapper = new PayWrapper_mm();
		wrapper.Unity_Init("app", "key");
		runMainLooper();
		wrapper.Unity_ClearCache();
		runMainLooper();
		// One clearCache entry comes from Unity_Init and one from Unity_ClearCache.
		assertEquals(List.of("clearCache", "clearCache"), logs("Purchase"));
	}

	@Test
	public void initOnTheCallersThreadLetsOrdersThroughAtOnce() {
		PayWrapper_mm wrapper = new PayWrapper_mm();
		// Init and Order act on the calling thread, so the message is logged without idling the
		// looper.
		wrapper.Init("app", "key");
		wrapper.Order(1);
		assertEquals(1, logs("UnityPlayer").size());
	}

	@Test
	public void orderFromAWorkerThreadReachesUnity() throws Exception {
		PayWrapper_mm wrapper = new PayWrapper_mm();
		wrapper.Init("app", "key");
		// Order prepares a looper on the worker and then loops there: the thread never ends.
		Thread worker = new Thread(() -> wrapper.Order("P7", "O7"));
		worker.setDaemon(true);
		worker.start();
		// Polls up to 500 times, 10 ms apart, for the worker's message; the daemon flag lets the
		// JVM exit while the worker still loops.
		for (int i = 0; i < 500 && logs("UnityPlayer").isEmpty(); i++)
			Thread.sleep(10);
		assertEquals(List.of(TO_GAME + "tradeID=null&paycode=P7&orderID=null&result=0&code=401"), logs("UnityPlayer"));
	}

	@Test
	public void getActivityReadsUnitysCurrentActivity() {
		assertSame(UnityPlayer.currentActivity, new UnisocialPlugin().getActivity());
	}

	@Test
	public void unitySendMessageReachesUnityThroughReflection() {
		new UnisocialPlugin().UnitySendMessage("Go", "Method", "text");
		assertEquals(List.of("Go.Method: text"), logs("UnityPlayer"));
	}
}
