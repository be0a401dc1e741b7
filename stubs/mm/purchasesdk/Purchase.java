// Stand-in for the MM purchase SDK's billing service. It charges nothing: every order answers
// unpaid unless a test's own call to answerPaid has set it to answer paid. Callbacks come on the
// calling thread.
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
	static final int INIT_OK = 100, INIT_NO_APP_INFO = 110, BILLING_PAID = 102, BILLING_UNPAID = 401;

	private static final Purchase instance = new Purchase();

	private String appId, appKey;
	private boolean paid;
	private int orders;

	public static Purchase getInstance() {
		return instance;
	}

	/** For tests alone: makes later orders answer paid (or unpaid again). */
	public void answerPaid(boolean paid) {
		this.paid = paid;
	}

	public void setAppInfo(String appId, String appKey) {
		if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty())
			throw new IllegalArgumentException("empty app id or key");
		this.appId = appId;
		this.appKey = appKey;
	}

	public void clearCache(Context context) {
		appId = appKey = null;
		Log.i("Purchase", "clearCache");
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(appId != null ? INIT_OK : INIT_NO_APP_INFO);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		HashMap<String, String> result = new HashMap<>();
		result.put("Paycode", paycode);
		if (paid) {
			orders++;
			result.put("OrderId", "ORDER" + orders);
			result.put("TradeID", "TRADE" + orders);
		}
		listener.onBillingFinish(paid ? BILLING_PAID : BILLING_UNPAID, result);
	}
}
