// Stand-in for the SponsorPay publisher API, called members only: the offer wall's intent, and
// the coins earned there since the last request. No coins are earned unless a test credits some.
package com.sponsorpay.publisher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccessfulResponse;

public class SponsorPayPublisher {

	public static final String ACTION_OFFER_WALL = "com.sponsorpay.publisher.OFFER_WALL";
	private static int coinsEarned;

	public static Intent getIntentForOfferWallActivity(Context context, boolean shouldStayOpen) {
		return new Intent(ACTION_OFFER_WALL).putExtra("app_id", SponsorPay.appId).putExtra("should_stay_open", shouldStayOpen);
	}

	// The offer wall's side: the user earned coins there.
	public static void creditCoins(int coins) {
		coinsEarned += coins;
	}

	public static void requestNewCoins(Context context, final SPCurrencyServerListener listener) {
		final int delta = coinsEarned;
		coinsEarned = 0;
		// The delta arrives through a main-thread post instead of a request to the currency
		// server, and the error callback is never used, unlike the SDK.
		new Handler(Looper.getMainLooper()).post(() -> listener.onSPCurrencyDeltaReceived(new SPCurrencyServerSuccessfulResponse(delta)));
	}
}
