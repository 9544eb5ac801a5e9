/*
 * Covers Slots' calls that go through the Parse backend: the bonus timer (zaprosBonusTimeFirst,
 * zaprosBonusTimeLast, collectBonus), the remote settings (isSettings) and the atlas downloads
 * (downloadAtlas). Answers come back asynchronously as GAME log calls, so every step waits with
 * Device.await, and the log is cleared between steps that await the same call. Each test launches
 * with a new ANDROID_ID, so the backend has no row for that device until a test creates one. The
 * game.pro property set by one test switches isSettings to the pro fields and is cleared after
 * every test.
 */
package dratanex.slots.millionair;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The jobs that run through the Parse backend: stubs/parse/run must have started it. */
@RunWith(RobolectricTestRunner.class)
public class ParseJobsTest {

	private Device device;
	private Slots slots;

	@Before
	public void launch() {
		// nanoTime makes the id new on each run, so "first visit" and "no device row" hold even
		// against a backend that kept earlier rows.
		device = new Device("device-" + System.nanoTime());
		slots = device.slots;
		// Drops the launch calls, so Device.received().get(0) is the first call the job itself
		// produced.
		ShadowLog.clear();
	}

	@After
	public void close() {
		device.close();
		System.clearProperty("game.pro");
	}

	/** The game's answer otvetBonusTimeId(num, time), checking that time is the server's, now. */
	private long bonusTime(String answer) {
		// Strips the prefix and the closing parenthesis and splits on ", ": "otvetBonusTimeId(0,
		// 42)" gives {"0", "42"}.
		String[] args = answer.substring("otvetBonusTimeId(".length(), answer.length() - 1).split(", ");
		long time = Long.parseLong(args[1]);
		// The second argument is in seconds and must be within a minute of the local clock.
		assertTrue(answer, Math.abs(System.currentTimeMillis() / 1000 - time) < 60);
		return Long.parseLong(args[0]);
	}

	@Test
	public void firstVisitSavesTheDeviceRowAndAnswersTheServerTime() throws InterruptedException {
		String id = Settings.Secure.getString(slots.getContentResolver(), Settings.Secure.ANDROID_ID);
		slots.zaprosBonusTimeFirst();
		// A new row gives 0 as the first argument.
		assertEquals(0, bonusTime(Device.await("otvetBonusTimeId")));
		// The device row is saved before the answer, so setParseUserId is the very first call.
		assertEquals("setParseUserId(" + id + ")", Device.received().get(0));
	}

	@Test
	public void laterVisitReadsTheDeviceRow() throws InterruptedException {
		slots.zaprosBonusTimeFirst();
		Device.await("otvetBonusTimeId");
		// Without this, await would return the first visit's answer at once.
		ShadowLog.clear();
		slots.zaprosBonusTimeLast();
		assertEquals(0, bonusTime(Device.await("otvetBonusTimeId")));
	}

	@Test
	public void collectingStoresTheServerTimeInTheDeviceRow() throws InterruptedException {
		slots.zaprosBonusTimeFirst();
		Device.await("otvetBonusTimeId");
		ShadowLog.clear();
		slots.collectBonus();
		assertEquals("collectBonusEndRequest(true)", Device.await("collectBonusEndRequest"));
		// collectBonusEndRequest is followed by a second otvetBonusTimeId whose first argument is
		// now the collection time in seconds.
		long collected = bonusTime(Device.await("otvetBonusTimeId"));
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - collected) < 60);
	}

	@Test
	public void collectingWithNoDeviceRowFails() throws InterruptedException {
		slots.collectBonus();
		// No zaprosBonusTimeFirst ran, so no row exists for this new ANDROID_ID.
		assertEquals("collectBonusEndRequest(false)", Device.await("collectBonusEndRequest"));
	}

	@Test
	public void settingsReachTheGameThenItOpens() throws InterruptedException {
		slots.isSettings();
		Device.await("openGameParseId");
		List<String> received = Device.received();
		assertTrue(received.contains("setUserSettingInteger(ALL_set_kol, 2)"));
		assertTrue(received.contains("setUserSettingString(ALL_inAppSettings, 12000,36000,252000,2400000)"));
		assertTrue(received.contains("iSopenBanner(false, true, true, 3)"));
		assertTrue(received.contains("setUserSettingInteger(k2_stroki_setting, 4)"));
		assertTrue(received.contains("setUserSettingString(k1_setting_rnd_s2_5, 1,4,7,1,4,7,1,4,7,1,4,7)"));
		assertTrue(received.contains("setUserSettingString(SHOP_inap_openBox, sweet_life,garage)"));
		// All 60 settings arrive before the game is opened, so openGameParseId is the last call.
		assertEquals(60, received.stream().filter(call -> call.startsWith("setUserSetting")).count());
		assertEquals("openGameParseId()", received.get(received.size() - 1));
	}

	@Test
	public void proBuildReadsTheProFields() throws InterruptedException {
		// Read when isSettings runs; close() clears it so other tests get the normal fields.
		System.setProperty("game.pro", "true");
		slots.isSettings();
		Device.await("openGameParseId");
		List<String> received = Device.received();
		assertTrue(received.contains("setUserSettingString(ALL_inAppSettings, 24000,72000,504000,4800000)"));
		assertTrue(received.contains("iSopenBanner(false, false, false, 3)"));
		assertTrue(received.contains("setUserSettingString(SHOP_inap_openBox, sweet_life,garage,pirate)"));
	}

	@Test
	public void outdatedAppGetsOnlyTheUpdateWindow() throws InterruptedException {
		// Below the 1.0.0 that the update window names, so no setting is sent and the game does
		// not open.
		shadowOf(slots.getPackageManager()).getInternalMutablePackageInfo(slots.getPackageName()).versionName = "0.9.9";
		slots.isSettings();
		assertEquals("openUpdateWindow(1.0.0)", Device.await("openUpdateWindow"));
		assertFalse(Device.received().stream().anyMatch(call -> call.startsWith("setUserSetting") || call.startsWith("openGame")));
	}

	@Test
	public void versionsCompareByNumber() throws InterruptedException {
		// Both versions pass the 1.0.0 check: one has a two-digit first part, the other only two
		// parts.
		shadowOf(slots.getPackageManager()).getInternalMutablePackageInfo(slots.getPackageName()).versionName = "10.0.0";
		slots.isSettings();
		Device.await("openGameParseId");
		ShadowLog.clear();
		shadowOf(slots.getPackageManager()).getInternalMutablePackageInfo(slots.getPackageName()).versionName = "2.0";
		slots.isSettings();
		Device.await("openGameParseId");
	}

	private void assertDownloaded(String name, String shipped) throws IOException {
		File saved = slots.getFileStreamPath(name);
		// Compares the saved file with the one under stubs/parse/data, resolved against the
		// working directory.
		assertArrayEquals(name, Files.readAllBytes(new File("stubs/parse/data", shipped).toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void atlasFilesAreSavedUnderTheGameNamesAndTheSoundsUnpacked() throws Exception {
		// The second argument comes back unchanged in downloadAtlasEnded.
		slots.downloadAtlas(1, 4);
		assertEquals("downloadAtlasEnded(1, 4)", Device.await("downloadAtlasEnded"));
		// Files are saved under slot_N names: atlas1.plist becomes slot_1.plist, atlas1_two.plist
		// becomes slot_1_TwoAtlas.plist.
		assertDownloaded("slot_1.plist", "atlas1.plist");
		assertDownloaded("slot_1_TwoAtlas.plist", "atlas1_two.plist");
		assertDownloaded("slot_1.zip", "atlas1_sound.zip");
		assertDownloaded("slot_1.png", "atlas1.png");
		assertDownloaded("slot_1_TwoAtlas.png", "atlas1_two.png");
		// The sound zip is saved and also unpacked, which gives spin.wav and win.wav.
		assertTrue(slots.getFileStreamPath("spin.wav").length() > 0 && slots.getFileStreamPath("win.wav").length() > 0);

		slots.downloadAtlas(2, 0);
		// The prefix includes "(2" because the log still holds atlas 1's downloadAtlasEnded.
		assertEquals("downloadAtlasEnded(2, 0)", Device.await("downloadAtlasEnded(2"));
		assertDownloaded("slot_2.plist", "atlas2.plist");
		assertDownloaded("slot_2.png", "atlas2.png");
		// No second sheet is written for atlas 2.
		assertFalse(slots.getFileStreamPath("slot_2_TwoAtlas.png").exists());
	}

	@Test
	public void atlasAskedForDuringADownloadIsRefusedAndTheRunningOneEnds() throws Exception {
		slots.downloadAtlas(1, 4);
		// Asked for while atlas 1 is still downloading, so it is refused; atlas 1 still finishes.
		slots.downloadAtlas(2, 0);
		Device.await("downloadAtlasError");
		assertEquals("downloadAtlasEnded(1, 4)", Device.await("downloadAtlasEnded"));
		assertDownloaded("slot_1.png", "atlas1.png");
	}

	@Test
	public void failedWriteIsADownloadErrorAndTheNextDownloadRuns() throws Exception {
		File blocking = slots.getFileStreamPath("slot_1.plist");
		// A directory with the plist's name makes the write fail.
		assertTrue(blocking.mkdirs());
		slots.downloadAtlas(1, 0);
		Device.await("downloadAtlasError");
		// After the error, the next download is not refused as busy.
		assertTrue(blocking.delete());
		slots.downloadAtlas(1, 0);
		assertEquals("downloadAtlasEnded(1, 0)", Device.await("downloadAtlasEnded"));
	}

	@Test
	public void missingAtlasOrTooLittleStorageIsADownloadError() throws InterruptedException {
		// The backend has no atlas 9.
		slots.downloadAtlas(9, 0);
		Device.await("downloadAtlasError");
		ShadowLog.clear();
		// 29 MB free is too little for atlas 1, which succeeds with the 100 MB that Device gives.
		Device.freeStorage(29);
		slots.downloadAtlas(1, 0);
		Device.await("downloadAtlasError");
		// Neither failed attempt also reports an end.
		assertFalse(Device.received().stream().anyMatch(call -> call.startsWith("downloadAtlasEnded")));
	}
}
