/*
 * Everything the app reads at start-up is set before buildActivity(...).setup() runs Slots through
 * its lifecycle, so the order in the constructor matters: the id, storage, networks and billing
 * binding come first, then the activity. The static helpers read the game's calls back from the
 * log tag GAME, which each test may clear to start fresh. close() undoes the launch so that the
 * next test can construct another Device.
 */
package dratanex.slots.millionair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.PlayStoreBillingService;
import com.parse.ParseReset;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part, for the start example and the tests: an ANDROID_ID, free storage, a connected
 * Wi-Fi network and the Play Store's billing service; the app launched on it; and what the game received.
 */
class Device {

	final PlayStoreBillingService playStore;
	final ActivityController<Slots> controller;
	final Slots slots;

	Device(String androidId) {
		Application app = RuntimeEnvironment.getApplication();
		// ParseJobsTest reads this value back and expects the game to receive setParseUserId with
		// it.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		// The default is 100 MB; ParseJobsTest lowers it to 29 to make an atlas download fail.
		freeStorage(100);
		ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
		// Wi-Fi connected and mobile disconnected, so getInternetConnect answers true through
		// Wi-Fi alone; SlotsTest disconnects Wi-Fi to get false.
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
		playStore = new PlayStoreBillingService(app);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Registered before setup(), so a bind made during launch already reaches playStore in
		// this process, where the Stub's queryLocalInterface cast works.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", PlayStoreBillingService.class.getName()), playStore);
		controller = Robolectric.buildActivity(Slots.class).setup();
		slots = controller.get();
	}

	static NetworkInfo network(int type, String name, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// newInstance takes no type name, so the name that getTypeName reports is set by
		// reflection.
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	static void freeStorage(int megabytes) {
		// Counts 4096-byte blocks, 256 to a megabyte: 100 gives 25600 total, free and available
		// blocks, an empty 100 MB volume.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 256 * megabytes, 256 * megabytes, 256 * megabytes);
	}

	/** The calls the game received, in order. */
	static List<String> received() {
		// Holds every GAME line since the last ShadowLog.clear(), launch calls such as
		// startTimer(activity) included.
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAME"))
			calls.add(item.msg);
		return calls;
	}

	/** Runs the main thread until the game receives a call that starts with the given text (20 s at most), and returns that call. */
	static String await(String call) throws InterruptedException {
		// Each pass idles the main looper so posted callbacks run, then sleeps so background work
		// gets real time; the whole log is scanned each time, so a matching call left over from an
		// earlier step wins, which is why callers clear the log before awaiting the same call
		// again.
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String received : received())
				if (received.startsWith(call))
					return received;
			Thread.sleep(20);
		}
		throw new AssertionError("the game did not receive " + call + "; it received " + received());
	}

	void close() {
		// The activity is torn down before Parse is reset, so nothing in Slots touches Parse after
		// its state is cleared.
		controller.pause().stop().destroy();
		ParseReset.reset();
	}
}
