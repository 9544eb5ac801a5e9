// Stand-in for the SponsorPay offer-wall SDK, called members only: keeps the app id it is started with.
package com.sponsorpay;

import android.app.Activity;

public class SponsorPay {

	public static String appId;

	public static void start(String appId, String userId, String securityToken, Activity activity) {
		// Only the app id is kept; the user id, token and activity are ignored.
		SponsorPay.appId = appId;
	}
}
