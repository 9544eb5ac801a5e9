// Stand-in for the Tapjoy SDK, called members only: a connect succeeds when an app id and a
// secret key are given, and fails otherwise.
package com.tapjoy;

import android.content.Context;
import android.text.TextUtils;

import java.util.Hashtable;

public class TapjoyConnect {

	public static void requestTapjoyConnect(Context context, String appId, String secretKey, Hashtable<String, Object> flags, TapjoyConnectNotifier notifier) {
		// Calls back at once, sending no request; flags are ignored.
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(secretKey))
			notifier.connectFail();
		else
			notifier.connectSuccess();
	}
}
