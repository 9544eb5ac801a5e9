/*
 * Checks Slots' entry points that need no backend: the launch, the internet and language checks,
 * opening a web page, the interstitial and Back, the offer wall and the local reminder. Each test
 * launches a Device with a fixed ANDROID_ID and closes it afterwards. The SDK effects are read
 * from the stubs' static fields and their log tags.
 */
package dratanex.slots.millionair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.parse.ParseUser;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SlotsTest {

	private Device device;
	private Slots slots;

	@Before
	public void launch() {
		device = new Device("slots-test-device");
		slots = device.slots;
	}

	@After
	public void close() {
		device.close();
	}

	@Test
	public void launchHandsTheActivityToTheGameAndSetsUpTheSdks() {
		// The first GAME call at launch.
		assertEquals("startTimer(activity)", Device.received().get(0));
		assertNotNull(ParseUser.getCurrentUser());
		// Slots starts SponsorPay with this app id, which the stub keeps.
		assertEquals("YOUR_SPONSORPAY_APP_ID", SponsorPay.appId);
		// The first line under this tag; the message ends with a space.
		assertEquals("The Connect call succeeded ", ShadowLog.getLogsForTag("SLOTS TAPJOY").get(0).msg);
	}

	@Test
	public void internetCheckAnswersWhetherWifiOrMobileIsConnected() {
		assertTrue(slots.getInternetConnect());
		// Mobile is already disconnected by Device, so with Wi-Fi down as well the answer is
		// false.
		shadowOf(slots.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				Device.network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
		assertFalse(slots.getInternetConnect());
	}

	@Test
	public void openUrlStartsTheBrowser() {
		slots.openURLС("http://localhost/news");
		Intent started = shadowOf(slots).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://localhost/news"), started.getData());
	}

	@Test
	public void russianCheckFollowsTheLanguage() {
		Locale before = Locale.getDefault();
		try {
			// The default locale is restored in finally, so later tests in the same JVM keep their
			// own.
			Locale.setDefault(new Locale("ru", "RU"));
			assertTrue(slots.getRUgame());
			Locale.setDefault(Locale.US);
			assertFalse(slots.getRUgame());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void backClosesAnOpenInterstitialBeforeLeaving() {
		slots.openBanner();
		// Entry 0 is the "started:" line that Chartboost logs at launch.
		assertEquals("interstitial shown: Default", ShadowLog.getLogsForTag("Chartboost").get(1).msg);
		// The first Back closes the interstitial and keeps the activity open; the second finds
		// none and finishes it.
		slots.onBackPressed();
		assertFalse(slots.isFinishing());
		slots.onBackPressed();
		assertTrue(slots.isFinishing());
	}

	@Test
	public void backWithNoInterstitialLeaves() {
		slots.onBackPressed();
		assertTrue(slots.isFinishing());
	}

	@Test
	public void offerWallReportsTheCoinsEarnedThere() throws InterruptedException {
		slots.openOfferWall();
		ShadowActivity.IntentForResult wall = shadowOf(slots).getNextStartedActivityForResult();
		assertEquals(SponsorPayPublisher.ACTION_OFFER_WALL, wall.intent.getAction());
		// The offer wall's result has to come back with this request code.
		assertEquals(1002, wall.requestCode);

		// Credited before the result arrives; Slots asks for the new coins on the result, and the
		// delta of 250 comes back through a main-thread post that await idles.
		SponsorPayPublisher.creditCoins(250);
		shadowOf(slots).receiveResult(wall.intent, Activity.RESULT_OK, null);
		assertEquals("completeOfferWall(250)", Device.await("completeOfferWall"));
	}

	@Test
	public void offerWallThatEarnedNothingTellsTheGameNothing() {
		slots.openOfferWall();
		shadowOf(slots).receiveResult(shadowOf(slots).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// Runs the posted delta of 0, which reaches the game as no call at all.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Device.received().toString().contains("completeOfferWall"));
	}

	@Test
	public void reminderAlarmPostsTheNotification() {
		// The delay is 3600 seconds; firing the alarm broadcasts to NotificationPublisher, which
		// posts the reminder under id 1.
		slots.pushLocal(3600);
		ShadowAlarmManager alarms = shadowOf(slots.getSystemService(AlarmManager.class));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// Idling the looper delivers the broadcast.
		shadowOf(Looper.getMainLooper()).idle();

		Notification posted = shadowOf(slots.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals("Slots", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(slots.getString(R.string.Notification_text), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void noReminderForAHundredSecondsOrLess() {
		// A delay of 100 schedules nothing, while 3600 above schedules the reminder.
		slots.pushLocal(100);
		assertNull(shadowOf(slots.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
	}
}
