// Stand-in for the SponsorPay SDK's currency error answer.
package com.sponsorpay.publisher.currency;

public class SPCurrencyServerErrorResponse {
}
