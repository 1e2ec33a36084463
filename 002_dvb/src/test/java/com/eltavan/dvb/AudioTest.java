/*
 * Checks how DVBService chooses, switches and remembers a service's audio track, and how it sets
 * the audio output mode, using the client and service that DVBTestBase starts. A track is
 * confirmed in two places. ShadowDVBPlayer gives the audio PID sent to the player, and assertAudio
 * reads the row's current_aud and the saved AUDIO_LANGUAGE config. Services come either from a
 * scan, looked up by source_id in scanAndFind, or from rows inserted by service. Each inserted row
 * has three audio PIDs, 650, 651 and 652, and uses its language string as its name too.
 */
package com.eltavan.dvb;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.eltavan.host.Middleware;
import org.eltavan.host.ShadowDVBPlayer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.util.ReflectionHelpers;

/** The audio track chosen at play time, switched, the priority languages, the output mode. */
public class AudioTest extends DVBTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String mChannelsPath;

	@Test
	public void playLanguagePicksItsTrackAndSwitchingStoresIt() throws Exception {
		int one = scanAndFind(101);
		// Asking for "deu" selects track index 1 of the scanned service (PID 651), stores
		// current_aud 1 and saves "deu".
		play(one, "deu");
		assertEquals(651, ShadowDVBPlayer.audioPid());
		assertAudio(one, 1, "deu");

		client.switchCurrentAudio(2);
		idle();
		assertEquals(652, ShadowDVBPlayer.audioPid());
		assertAudio(one, 2, "fra");

		// Indices 3 and -1 fall outside the three tracks and are expected to be ignored, so track
		// 2 (PID 652) and the saved "fra" stay.
		client.switchCurrentAudio(3);
		client.switchCurrentAudio(-1);
		idle();
		assertEquals(652, ShadowDVBPlayer.audioPid());
		assertAudio(one, 2, "fra");
	}

	@Test
	public void priorityLanguagesPickTheTrackForDefault() throws Exception {
		int ts = insert(DVBClient.TABLE_TS, "src", 1, "freq", 474000, "symb", 6875, "mod", 3);
		int frenchTagged = service(ts, "eng ger fre", "0 0 0");
		int germanTagged = service(ts, "eng ger", "0 0");
		int twoEnglish = service(ts, "eng eng", "0 3");
		// The out-of-range 22 and -1 are ignored, so the getters still give 3 (French) and 1
		// (Deutsch). The name list has 22 entries, so valid indices run from 0 to 21.
		client.setFirstPriorityAudioLanguage(3);
		client.setSencondPriorityAudioLanguage(1);
		client.setFirstPriorityAudioLanguage(22);
		client.setSencondPriorityAudioLanguage(-1);
		assertEquals(3, client.getFirstPriorityAudioLanguageIndex());
		assertEquals("French", client.getFirstPriorityAudioLanguage());
		assertEquals(1, client.getSencondPriorityAudioLanguageIndex());
		assertEquals("Deutsch", client.getSencondPriorityAudioLanguage());
		assertEquals("French", client.getCurrentPriorityAudioLanguage());
		String[] names = client.getPriorityAudioLanguages().split(" ");
		assertEquals(22, names.length);
		assertEquals("French", names[3]);

		// With "default" the priorities pick the track. frenchTagged has "fre" third, so PID 652
		// plays. germanTagged has no French, so the second priority takes "ger" (PID 651), and no
		// language is saved.
		play(frenchTagged, "default");
		assertEquals(652, ShadowDVBPlayer.audioPid());
		play(germanTagged, "default");
		assertEquals(651, ShadowDVBPlayer.audioPid());
		assertAudio(germanTagged, 1, null);

		// Switching the priority to index 0 makes English current and moves germanTagged to its
		// English track, PID 650. The later 22 is out of range and leaves index 0 and PID 650 as
		// they were.
		client.switchPriorityAudioLanguage(0);
		idle();
		assertEquals(650, ShadowDVBPlayer.audioPid());
		assertAudio(germanTagged, 0, null);
		assertEquals("English", client.getCurrentPriorityAudioLanguage());
		client.switchPriorityAudioLanguage(22);
		idle();
		assertEquals(0, client.getFirstPriorityAudioLanguageIndex());
		assertEquals(650, ShadowDVBPlayer.audioPid());

		// After region "hun", of two English tracks with formats 0 and 3, the one at index 1 (PID
		// 651) is expected.
		client.setISO639_2Region("hun");
		play(twoEnglish, "default");
		assertEquals(651, ShadowDVBPlayer.audioPid());
	}

	@Test
	public void audioOutputModeReachesTheDeviceAndReadsBack() throws Exception {
		File channels = new File(tmp.getRoot(), "audio_channels_mask");
		// The device path is saved so @After can restore it, then pointed at a temporary file that
		// setAudioOutputMode writes to.
		mChannelsPath = ReflectionHelpers.getStaticField(DVBService.class, "audio_channels_path");
		ReflectionHelpers.setStaticField(DVBService.class, "audio_channels_path", channels.getPath());
		assertEquals(0, client.getAudioOutputMode());
		// Mode 2 leaves exactly "r" in the file and mode 9 exactly "s", each write replacing the
		// one before; the getter returns the mode as it was set.
		client.setAudioOutputMode(2);
		assertEquals(2, client.getAudioOutputMode());
		assertEquals("r", new String(Files.readAllBytes(channels.toPath())));
		client.setAudioOutputMode(9);
		assertEquals(9, client.getAudioOutputMode());
		assertEquals("s", new String(Files.readAllBytes(channels.toPath())));
	}

	@After
	public void restoreDevicePath() {
		if (mChannelsPath != null)
			ReflectionHelpers.setStaticField(DVBService.class, "audio_channels_path", mChannelsPath);
	}

	private void assertAudio(int id, int currentAud, String language) {
		try (Cursor c = app.getContentResolver().query(DVBClient.TABLE_SERVICE, new String[] { "current_aud" },
				"db_id=?", new String[] { String.valueOf(id) }, null)) {
			c.moveToFirst();
			assertEquals(currentAud, c.getInt(0));
		}
		// A missing config means no language was saved, which the caller expresses by passing
		// null.
		TVConfigValue saved = client.getConfig("AUDIO_LANGUAGE");
		assertEquals(language, saved == null ? null : saved.getString());
	}

	private int service(int ts, String langs, String fmts) {
		// aud_fmts gives one format per PID, and current_aud starts at -1, so the track comes only
		// from the language or priorities at play time.
		return insert(DVBClient.TABLE_SERVICE, "db_ts_id", ts, "src", 1, "name", langs, "service_type", 1,
				"vid_pid", 512, "vid_fmt", 2, "pcr_pid", 512, "aud_pids", "650 651 652", "aud_fmts", fmts,
				"aud_langs", langs, "current_aud", -1, "lock", 0);
	}

	private int scanAndFind(int sourceId) throws Exception {
		scanAir();
		try (Cursor c = app.getContentResolver().query(DVBClient.TABLE_SERVICE, new String[] { "db_id" },
				"source_id=?", new String[] { String.valueOf(sourceId) }, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	/** Plays and waits until a play put off for the frontend's lock has been made. */
	private void play(int id, String lang) throws Exception {
		events.clear();
		client.playByServiceID(id, false, lang);
		awaitEvent(DVBEvent.EVENT_PLAY_FINSIH);
		Middleware.drain();
		idle();
	}
}
