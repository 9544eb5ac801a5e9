// Stand-in for the Play Store's billing service, which the device provides: it sells from its
// own product list and answers IInAppBillingService. Unpaid by default: nothing is owned, and the
// purchase screen's answer is the caller's to give; only buy(), a test's own call, makes a purchase.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreBillingService extends IInAppBillingService.Stub {

	public static final String ACTION_PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";
	static final int RESULT_OK = 0, RESULT_ITEM_UNAVAILABLE = 4, RESULT_ITEM_NOT_OWNED = 8;

	private static final String[][] PRODUCTS = {
			{"12000", "$0.99"}, {"36000", "$2.99"}, {"252000", "$19.99"}, {"2400000", "$99.99"},
			{"silver_wheel", "$1.99"}, {"gold_wheel", "$4.99"}, {"platinum_wheel", "$9.99"},
			{"sweet_life", "$1.99"}, {"garage", "$1.99"}, {"fairy_cocktail", "$1.99"}, {"resident", "$1.99"},
			{"lucky_drink", "$1.99"}, {"crazy_monkey", "$1.99"}, {"fruit_coctail_2", "$1.99"}, {"rock_climber", "$1.99"},
			{"pirate", "$1.99"}, {"crazy_monkey_2", "$1.99"}, {"chukcha", "$1.99"}, {"lucky_hunter", "$1.99"},
			{"sweet_life_2", "$1.99"}, {"gnome", "$1.99"}, {"island", "$1.99"}, {"fairy_land_2", "$1.99"}};

	private final Context context;
	private final Map<String, String> prices = new LinkedHashMap<String, String>();
	// purchase token -> purchase data, for the products owned
	private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();

	public PlayStoreBillingService(Context context) {
		this.context = context;
		for (String[] product : PRODUCTS)
			prices.put(product[0], product[1]);
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (prices.containsKey(sku))
				details.add(json("productId", sku, "type", type, "price", prices.get(sku)).toString());
		}
		Bundle answer = answer(RESULT_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!prices.containsKey(sku))
			return answer(RESULT_ITEM_UNAVAILABLE);
		Intent screen = new Intent(ACTION_PURCHASE_SCREEN).putExtra("productId", sku).putExtra("developerPayload", developerPayload);
		Bundle answer = answer(RESULT_OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
		for (JSONObject purchase : owned.values()) {
			skus.add(purchase.optString("productId"));
			data.add(purchase.toString());
			signatures.add(""); // the stand-in holds no Play signing key
		}
		Bundle answer = answer(RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) == null ? RESULT_ITEM_NOT_OWNED : RESULT_OK;
	}

	// The user paying on the purchase screen: the product becomes owned, and the screen's answer is returned.
	public Intent buy(String sku) {
		String token = UUID.randomUUID().toString();
		// Purchase data here has no purchaseState or developerPayload, both of which the Play
		// Store includes, and any sku can be bought, even one that is not sold.
		JSONObject purchase = json("orderId", "GPA." + token, "packageName", context.getPackageName(), "productId", sku,
				"purchaseTime", String.valueOf(System.currentTimeMillis()), "purchaseToken", token);
		owned.put(token, purchase);
		return new Intent().putExtra("RESPONSE_CODE", RESULT_OK)
				.putExtra("INAPP_PURCHASE_DATA", purchase.toString()).putExtra("INAPP_DATA_SIGNATURE", "");
	}

	private static Bundle answer(int responseCode) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", responseCode);
		return answer;
	}

	private static JSONObject json(String... keysAndValues) {
		JSONObject object = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2)
				object.put(keysAndValues[i], keysAndValues[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return object;
	}
}
