/*
 * Drives Slots' in-app purchases against the PlayStoreBillingService that Device binds. loadInApp
 * must come first: it connects to the service and sends the prices to the game, and a purchase
 * made before it ends in an error. buyInApp starts the purchase screen with request code 1001, the
 * test plays that screen by calling onActivityResult with what playStore.buy() returns, and each
 * outcome reaches the game as completeBuyInApp(sku) or completeBuyInApp(ERROR).
 */
package dratanex.slots.millionair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InAppTest {

	private Device device;
	private Slots slots;

	@Before
	public void launch() {
		device = new Device("inapp-test-device");
		slots = device.slots;
	}

	@After
	public void close() {
		device.close();
	}

	private void loadPrices() throws InterruptedException {
		slots.loadInApp();
		assertEquals("completeLoadInApp(1)", Device.await("completeLoadInApp"));
		// Cleared so the later assertions on Device.received() see only the calls made after the
		// prices arrived.
		ShadowLog.clear();
	}

	private List<String> owned() {
		// Billing API 3, type "inapp" and no continuation token; the list holds only the products
		// bought and not yet consumed.
		return device.playStore.getPurchases(3, slots.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	}

	@Test
	public void shopPricesReachTheGame() throws InterruptedException {
		slots.loadInApp();
		assertEquals("completeLoadInApp(1)", Device.await("completeLoadInApp"));
		// Coin packs come first as "sku#price%", e.g. "12000#$0.99%", and the wheels and boxes
		// follow as bare "sku%", in the store's product order.
		assertEquals("setUserSettingString(ALL_inAppSettingsPrice, 12000#$0.99%36000#$2.99%252000#$19.99%2400000#$99.99%"
				+ "silver_wheel%gold_wheel%platinum_wheel%sweet_life%garage%fairy_cocktail%resident%lucky_drink%crazy_monkey%"
				+ "fruit_coctail_2%rock_climber%pirate%crazy_monkey_2%chukcha%lucky_hunter%sweet_life_2%gnome%island%fairy_land_2%)",
				Device.await("setUserSettingString(ALL_inAppSettingsPrice"));
	}

	@Test
	public void boughtCoinsAreConsumedAndBoughtBoxesStayOwned() throws InterruptedException {
		loadPrices();
		slots.buyInApp("252000");
		// onActivityResult must be answered with this same code for Slots to treat the result as a
		// purchase.
		assertEquals(1001, shadowOf(slots).getLastIntentSenderRequest().requestCode);
		// buy() makes 252000 owned and returns the screen's OK answer; Slots then consumes the
		// coin pack.
		shadowOf(slots).callOnActivityResult(1001, Activity.RESULT_OK, device.playStore.buy("252000"));
		assertEquals("completeBuyInApp(252000)", Device.await("completeBuyInApp"));

		slots.buyInApp("pirate");
		shadowOf(slots).callOnActivityResult(1001, Activity.RESULT_OK, device.playStore.buy("pirate"));
		// Asserted without await, so the box's completion is already logged when
		// callOnActivityResult returns.
		assertEquals(Arrays.asList("completeBuyInApp(252000)", "completeBuyInApp(pirate)"), Device.received());
		// The coin pack was consumed and is gone; the box stays owned.
		assertEquals(Arrays.asList("pirate"), owned());
	}

	@Test
	public void cancelledPurchaseIsAnError() throws InterruptedException {
		loadPrices();
		slots.buyInApp("gold_wheel");
		// RESPONSE_CODE 1 is the billing API's user-cancelled code.
		shadowOf(slots).callOnActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		assertEquals("completeBuyInApp(ERROR)", Device.await("completeBuyInApp"));
	}

	@Test
	public void buyingWithNoServiceOrNoBuyIntentIsAnError() throws InterruptedException {
		// loadInApp has not run, so there is no service connection yet.
		slots.buyInApp("gold_wheel");
		assertEquals("completeBuyInApp(ERROR)", Device.await("completeBuyInApp"));

		loadPrices();
		// The store sells no such product, so getBuyIntent answers code 4 with no BUY_INTENT.
		slots.buyInApp("not_sold_here");
		assertEquals("completeBuyInApp(ERROR)", Device.await("completeBuyInApp"));
	}

	@Test
	public void restoreReportsEveryOwnedItemAndConsumesAllButBoxes() throws InterruptedException {
		// Bought before the app loads prices, as on a reinstall; the store keeps purchase order,
		// so restore reports 36000 first.
		device.playStore.buy("36000");
		device.playStore.buy("garage");
		loadPrices();
		slots.restoreInApp();
		assertEquals(Arrays.asList("completeBuyInApp(36000)", "completeBuyInApp(garage)"), Device.received());
		assertEquals(Arrays.asList("garage"), owned());
	}
}
