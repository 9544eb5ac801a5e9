/*
 * Runs one scenario through the same Device and entry points that the tests use, but prints what
 * happened instead of asserting. show() prints the GAME and Chartboost lines logged since the
 * previous step and then clears the log, so each printed block holds only that step's calls. The
 * steps run in a fixed order because later ones need earlier ones: loadInApp before buyInApp, and
 * zaprosBonusTimeFirst before collectBonus.
 */
package dratanex.slots.millionair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * The start example (README): launches Slots on a Robolectric device, does the device's part, calls
 * Slots' entry points as the native game would, and prints what the game received. Surefire runs it
 * only when named with -Dtest=StartSlots; the bonus, settings and download calls need the backend that stubs/parse/run starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSlots {

	private static void show(String step) {
		System.out.println("== " + step);
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.tag.equals("GAME") || item.tag.equals("Chartboost"))
				System.out.println("   " + item.tag + ": " + item.msg);
		// Clearing here is also what lets the next await match only calls from its own step.
		ShadowLog.clear();
	}

	@Test
	public void run() throws InterruptedException {
		Device device = new Device("start-example-device");
		Slots slots = device.slots;
		show("launch");

		System.out.println("== internet check: getInternetConnect() = " + slots.getInternetConnect());
		System.out.println("== Russian check: getRUgame() = " + slots.getRUgame());
		slots.openURLС("http://localhost/news");
		System.out.println("== open a web page: started " + shadowOf(slots).getNextStartedActivity());

		slots.openBanner();
		// Back closes the interstitial, so isFinishing() is still false when the label is built.
		slots.onBackPressed();
		show("interstitial, then Back (the game still open: " + !slots.isFinishing() + ")");

		slots.openOfferWall();
		System.out.println("== offer wall: started " + shadowOf(slots).getNextStartedActivityForResult().intent + " for result 1002");
		slots.pushLocal(3600);
		ShadowAlarmManager alarms = shadowOf(slots.getSystemService(AlarmManager.class));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		Notification posted = shadowOf(slots.getSystemService(NotificationManager.class)).getNotification(1);
		// Id 1 is the one the reminder is posted under, as in SlotsTest.
		System.out.println("== local reminder, its alarm fired: notification \"" + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
				+ ": " + posted.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");

		slots.loadInApp();
		Device.await("setUserSettingString(ALL_inAppSettingsPrice");
		show("shop prices");
		slots.buyInApp("gold_wheel");
		// Plays the purchase screen as cancelled (RESPONSE_CODE 1), so nothing is bought and the
		// game receives completeBuyInApp(ERROR).
		shadowOf(slots).callOnActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		Device.await("completeBuyInApp");
		show("buy gold_wheel, cancelled on the purchase screen");

		slots.isSettings();
		Device.await("openGameParseId");
		show("remote settings");
		slots.zaprosBonusTimeFirst();
		Device.await("otvetBonusTimeId");
		show("bonus timer, first visit");
		slots.collectBonus();
		// show() cleared the first visit's answer, so this waits for the otvetBonusTimeId sent
		// after collecting.
		Device.await("otvetBonusTimeId");
		show("collect the bonus");
		slots.downloadAtlas(1, 0);
		Device.await("downloadAtlasEnded");
		show("download atlas 1 into " + slots.getFilesDir());
		device.close();
	}
}
