/*
 * Checks play, stop, requestService and replay on update through DVBClient against the scanned
 * cable air. ShadowDVBPlayer and ShadowFrontEnd show what reached the player and the frontend.
 * Every play is followed by settle, because the PIDs and the frontend lock being asserted come
 * after EVENT_PLAY_FINSIH. Services are looked up by name through id. The requestService tests tie
 * each return code to a set-up state: playing, stopped with or without reset, a timer row, a
 * scrambled service or a recording. Tests that change the air write a modified copy of air.txt,
 * point dvb.air at it, and restore the default in a finally block.
 */
package com.eltavan.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eltavan.host.Air;
import org.eltavan.host.Middleware;
import org.eltavan.host.ShadowDVBPlayer;
import org.eltavan.host.ShadowFrontEnd;
import org.junit.Test;

/** Playing services through DVBClient, stopping, requestService, replay on a program update. */
public class PlayTest extends ScannedTestBase {
	/**
	 * The mode while a service plays; a stop leaves only MODE_DVB_MONITOR.
	 */
	private static final int PLAY_AND_MONITOR = DVBClient.MODE_DVB_PLAY | DVBClient.MODE_DVB_MONITOR;

	/* the air is cable: playByServiceNumber finds channels of the box's own DVB type */
	@Override
	protected String dvbType() {
		// Read by the service at start through ro.sen5.dvb.type.
		return "DVB-C";
	}

	private int id(String name) {
		try (Cursor c = app.getContentResolver().query(DVBClient.TABLE_SERVICE, new String[] { "db_id" }, "name=?",
				new String[] { name }, null)) {
			// -1 when no row has the name, which playing an unknown id relies on not matching.
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}

	/* waits for event 26 and what the middleware reports after it (the frontend lock, the replay) */
	private void settle() throws InterruptedException {
		assertNotNull(awaitEvent(DVBEvent.EVENT_PLAY_FINSIH));
		Middleware.drain();
		idle();
	}

	private void scramble(int dbId) {
		ContentValues cv = new ContentValues();
		cv.put("scrambled_flag", 1);
		app.getContentResolver().update(DVBClient.TABLE_SERVICE, cv, "db_id=" + dbId, null);
	}

	@Test
	public void playByServiceIdPlaysItsPids() throws Exception {
		int one = id("Eltavan One");
		events.clear();
		// Expected: EVENT_CHANNEL_CHANGED with One's id, then EVENT_PLAY_FINSIH. After that the
		// player gets video PID 512, audio 650, PCR 512 and format 2, with the frontend locked at
		// 474000 kHz.
		client.playByServiceID(one, false, "default");
		settle();
		assertEquals(DVBEvent.EVENT_CHANNEL_CHANGED, events.get(0).type);
		assertEquals(one, events.get(0).service_id);
		assertEquals(DVBEvent.EVENT_PLAY_FINSIH, events.get(1).type);
		assertTrue(ShadowDVBPlayer.isPlaying());
		assertEquals(512, ShadowDVBPlayer.videoPid());
		assertEquals(650, ShadowDVBPlayer.audioPid());
		assertEquals(512, ShadowDVBPlayer.pcrPid());
		assertEquals(2, ShadowDVBPlayer.videoFormat());
		assertEquals(474000, ShadowFrontEnd.device(0).locked.freq);
		assertTrue(client.isPlaying());
		assertEquals(one, client.getCurrentServiceID());
		assertEquals(1, client.getCurrentServiceNumber());
		assertEquals(1, client.getCurrentServiceType());
		assertEquals(PLAY_AND_MONITOR, client.getCurrentMode());
	}

	@Test
	public void playByServiceNumberInBothForms() throws Exception {
		// The five-argument form with (1, 1, 4) plays News on 482000 kHz. The three-argument form
		// with (2, 3) plays Radio, type 2 and number 3, with audio 670 and video PID 8191.
		client.playByServiceNumber(1, 1, 4, false, "default");
		settle();
		assertEquals(id("Eltavan News"), client.getCurrentServiceID());
		assertEquals(520, ShadowDVBPlayer.videoPid());
		assertEquals(681, ShadowDVBPlayer.audioPid());
		assertEquals(482000, ShadowFrontEnd.device(0).locked.freq);

		events.clear();
		client.playByServiceNumber(2, 3, false);
		settle();
		assertEquals(id("Eltavan Radio"), client.getCurrentServiceID());
		assertEquals(2, client.getCurrentServiceType());
		assertEquals(3, client.getCurrentServiceNumber());
		assertEquals(670, ShadowDVBPlayer.audioPid());
		assertEquals(8191, ShadowDVBPlayer.videoPid());

	}

	@Test
	public void anUnknownServiceDoesNotPlay() throws Exception {
		int one = id("Eltavan One");
		client.playByServiceID(one, false, "default");
		settle();
		events.clear();
		// An unknown id leaves nothing playing, but getCurrentServiceID still gives the previous
		// service.
		client.playByServiceID(9999, false, "default");
		settle();
		assertFalse(ShadowDVBPlayer.isPlaying());
		assertFalse(client.isPlaying());
		assertEquals(one, client.getCurrentServiceID());
	}

	@Test
	public void stopPlayingWithAndWithoutReset() throws Exception {
		int one = id("Eltavan One"), news = id("Eltavan News");
		client.playByServiceID(one, false, "default");
		settle();
		int clears = ShadowDVBPlayer.videoBufferClears();
		// Without reset the video buffer clear count stays the same, the mode drops to monitor
		// only, and requestService(News) returns -1004. A plain stopPlaying() clears the buffer
		// once, and requestService(News) then returns 0 and, after the drain, moves the frontend
		// to 482000 kHz.
		client.stopPlaying(false);
		assertNotNull(awaitEvent(DVBEvent.EVENT_STOP_PLAY_FINSIH));
		assertFalse(ShadowDVBPlayer.isPlaying());
		assertFalse(client.isPlaying());
		assertEquals(DVBClient.MODE_DVB_MONITOR, client.getCurrentMode());
		assertEquals(one, client.getCurrentServiceID());
		assertEquals(clears, ShadowDVBPlayer.videoBufferClears());
		assertEquals(-1004, client.requestService(news));

		client.playByServiceID(one, false, "default");
		settle();
		clears = ShadowDVBPlayer.videoBufferClears();
		events.clear();
		client.stopPlaying();
		assertNotNull(awaitEvent(DVBEvent.EVENT_STOP_PLAY_FINSIH));
		assertFalse(ShadowDVBPlayer.isPlaying());
		assertEquals(clears + 1, ShadowDVBPlayer.videoBufferClears());
		assertEquals(0, client.requestService(news));
		Middleware.drain();
		assertEquals(482000, ShadowFrontEnd.device(0).locked.freq);
	}

	@Test
	public void requestServiceWhilePlaying() throws Exception {
		int one = id("Eltavan One"), cinema = id("Eltavan Cinema"), radio = id("Eltavan Radio"), news = id("Eltavan News");
		client.playByServiceID(one, false, "default");
		settle();
		// While One plays, One and Radio give 0, News gives -2000 and Cinema gives -2001. After a
		// stop without reset Cinema still gives -2001 and Radio 0.
		assertEquals(0, client.requestService(one));
		assertEquals(0, client.requestService(radio));
		assertEquals(-2000, client.requestService(news));
		assertEquals(-2001, client.requestService(cinema));
		client.stopPlaying(false);
		awaitEvent(DVBEvent.EVENT_STOP_PLAY_FINSIH);
		assertEquals(-2001, client.requestService(cinema));
		assertEquals(0, client.requestService(radio));
	}

	@Test
	public void requestServiceUnderATimerAndWhileRecording() throws Exception {
		int one = id("Eltavan One"), cinema = id("Eltavan Cinema"), news = id("Eltavan News");
		client.playByServiceID(one, false, "default");
		settle();
		// A timer row with status 2 on One makes requestService(News) give -1002. With One also
		// marked scrambled, Cinema gives -1003. The timer is deleted before the recording part so
		// it does not affect those codes.
		int timer = insert(DVBClient.TABLE_TIMER, "db_srv_id", one, "status", 2);
		assertEquals(-1002, client.requestService(news));
		scramble(one);
		assertEquals(-1003, client.requestService(cinema));
		app.getContentResolver().delete(DVBClient.TABLE_TIMER, "db_id=" + timer, null);

		// While One records for 60, News gives -1000, Cinema -1001 and One itself 0.
		client.recordPlaying(one, 60, false);
		assertNotNull(awaitEvent(DVBEvent.EVENT_RECORDING_START));
		assertEquals(-1000, client.requestService(news));
		assertEquals(-1001, client.requestService(cinema));
		assertEquals(0, client.requestService(one));
	}

	@Test
	public void aProgramUpdateReplaysThePlayingService() throws Exception {
		client.playByServiceID(id("Eltavan One"), false, "default");
		settle();
		// One's PIDs change in the air, the monitor's re-read reports a program update, and the
		// service replays with 514 and 654, raising a new EVENT_CHANNEL_CHANGED.
		monitorChangedAir("vpid=512 vfmt=2 pcr=512 apids=650,", "vpid=514 vfmt=2 pcr=514 apids=654,",
				DVBEvent.EVENT_NEW_UPDATE_PROGRAM);
		assertNotNull(find(DVBEvent.EVENT_CHANNEL_CHANGED));
		assertEquals(514, ShadowDVBPlayer.videoPid());
		assertEquals(654, ShadowDVBPlayer.audioPid());
		assertTrue(client.isPlaying());
	}

	@Test
	public void theMonitorsGuideAndTableUpdatesReachTheClient() throws Exception {
		int one = id("Eltavan One");
		client.playByServiceID(one, false, "default");
		// The events list is not cleared before this play, so these SDT and EIT events come from
		// the play just started.
		assertNotNull(awaitEvent(DVBEvent.EVENT_NEW_SDT));
		assertNotNull(awaitEvent(DVBEvent.EVENT_NEW_EIT));
		// Changing One's subtitle languages yields an update event carrying One's id.
		// monitorChangedAir clears the events first, so the EIT awaited next must be a fresh one.
		DVBEvent update = monitorChangedAir("subs=eng,deu ", "subs=eng,fra ", DVBEvent.EVENT_NEW_UPDATE_TELETEXT_SUBTITLE);
		assertEquals(one, update.service_id);
		assertNotNull(awaitEvent(DVBEvent.EVENT_NEW_EIT));
		// "end - start" is a computed column; One is expected to have two events, the earliest
		// being Morning Show with a span of 1800.
		try (Cursor c = app.getContentResolver().query(DVBClient.TABLE_EVENT, new String[] { "name", "end - start" },
				"db_srv_id=" + one, null, "start")) {
			assertEquals(2, c.getCount());
			c.moveToFirst();
			assertEquals("Morning Show", c.getString(0));
			assertEquals(1800, c.getInt(1));
		}
	}

	/* reads the air with from replaced by to, has the monitor read it again, and waits for the event */
	private DVBEvent monitorChangedAir(String from, String to, int type) throws Exception {
		String air;
		try (InputStream in = Air.class.getResourceAsStream("/air.txt")) {
			air = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		File changed = new File(app.getCacheDir(), "air.txt");
		Files.write(changed.toPath(), air.replace(from, to).getBytes(StandardCharsets.UTF_8));
		// Air.reload reads the path in dvb.air. The finally block clears the property and reloads,
		// so later tests get the air from the resource again, even when awaitEvent fails.
		System.setProperty("dvb.air", changed.getPath());
		try {
			Air.reload();
			// Events are cleared before pause and resume, so awaitEvent sees only what the re-read
			// reports.
			events.clear();
			client.pauseMonitor();
			client.resumeMonitor();
			return awaitEvent(type);
		} finally {
			System.clearProperty("dvb.air");
			Air.reload();
		}
	}
}
