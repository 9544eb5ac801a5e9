// Stand-in for the SponsorPay SDK's currency listener.
package com.sponsorpay.publisher.currency;

public interface SPCurrencyServerListener {

	void onSPCurrencyServerError(SPCurrencyServerErrorResponse error);

	void onSPCurrencyDeltaReceived(SPCurrencyServerSuccessfulResponse response);
}
