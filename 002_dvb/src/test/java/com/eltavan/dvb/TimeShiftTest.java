/*
 * Starts timeshift of a service played from the scanned setup, then follows each client call to
 * the ShadowDVBRecorder record made for it: mode, duration, trick-play speed, seek position and
 * audio pid. startTimeShifting waits for the ready event and then clears events, so statuses() and
 * find() see only what later calls produce. Stopping either replays the service or not, and start
 * is refused while recording or scanning.
 */
package com.eltavan.dvb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eltavan.host.ShadowDVBRecorder;
import org.junit.Test;

/** Timeshift of the playing service. */
public class TimeShiftTest extends ScannedTestBase {
	private ShadowDVBRecorder.Rec startTimeShifting(int serviceId) throws InterruptedException {
		play(serviceId);
		client.startTimeShifting();
		assertNotNull(awaitEvent(DVBEvent.EVENT_TSHIFT_READY));
		events.clear();
		return ShadowDVBRecorder.last();
	}

	/** The status values of the events 41 received so far. */
	private List<Integer> statuses() {
		List<Integer> s = new ArrayList<Integer>();
		for (DVBEvent e : events)
			if (e.type == DVBEvent.EVENT_TSHIFT_STATUS_CHANGED)
				s.add(e.value);
		return s;
	}

	@Test
	public void timeshiftsThePlayingServiceAndStopReplaysIt() throws Exception {
		client.setTimeShiftingDuration(600);
		ShadowDVBRecorder.Rec rec = startTimeShifting(1);
		assertEquals(0x107, client.getCurrentMode());
		assertTrue(client.isTimeShifting());
		assertTrue(rec.timeshifting);
		assertEquals(1, rec.service);
		assertEquals(600, rec.duration);

		// The plain stop replays the service, seen as a channel-changed event for service 1, and
		// the mode goes back from 0x107 to 5.
		client.stopTimeShifting();
		DVBEvent replay = awaitEvent(DVBEvent.EVENT_CHANNEL_CHANGED);
		assertNotNull(replay);
		assertEquals(1, replay.service_id);
		assertEquals(5, client.getCurrentMode());
		assertFalse(client.isTimeShifting());
		assertFalse(rec.timeshifting);
	}

	@Test
	public void controlsReachTheRecorder() throws Exception {
		ShadowDVBRecorder.Rec rec = startTimeShifting(1);
		client.playTimeShifting();
		client.pauseTimeShifting();
		client.resumeTimeShifting();
		client.forwardTimeShifting(4);
		idle();
		assertEquals(4, rec.speed);
		client.backwardTimeShifting(2);
		idle();
		assertEquals(-2, rec.speed);
		client.seekTimeShifting(5);
		idle();
		assertEquals(5, rec.position);
		int R = ShadowDVBRecorder.RUNNING, S = ShadowDVBRecorder.SEARCHING;
		// One status event per call: play and resume give RUNNING, pause gives PAUSE, forward and
		// backward give SEARCHING, and the seek returns to RUNNING.
		assertEquals(Arrays.asList(R, ShadowDVBRecorder.PAUSE, R, S, S, R), statuses());
		DVBEvent progress = null;
		for (DVBEvent e : events)
			if (e.type == DVBEvent.EVENT_TSHIFT_UPDATE_TIME)
				progress = e;
		// The last progress update follows the seek to 5, and its message starts with 5000.
		assertTrue(progress.msg.startsWith("5000 "));

		DVBTimeShiftingInfo info = new DVBTimeShiftingInfo();
		// Preset to 7 so that the check proves getTimeShiftingInfo wrote 0 into both fields.
		info.duration = info.pos = 7;
		client.getTimeShiftingInfo(info);
		assertArrayEquals(new int[] { 0, 0 }, new int[] { info.duration, info.pos });
	}

	@Test
	public void stopWithoutReplayAndStartRefusals() throws Exception {
		ShadowDVBRecorder.Rec rec = startTimeShifting(1);
		// Stopping with false leaves mode 5 without a replay, and a later play request gives an
		// error event.
		client.stopTimeShifting(false);
		idle();
		assertEquals(5, client.getCurrentMode());
		assertFalse(rec.timeshifting);
		assertNull(find(DVBEvent.EVENT_CHANNEL_CHANGED));
		client.playTimeShifting();
		assertNotNull(awaitEvent(DVBEvent.EVENT_ERROR));

		client.recordByServiceID(1, 0, 60, 0, 0);
		awaitEvent(DVBEvent.EVENT_RECORDING_START);
		// Refused while recording: an is-recording event comes, the mode stays 7 and the earlier
		// recorder stays off.
		client.startTimeShifting();
		assertNotNull(awaitEvent(DVBEvent.EVENT_IS_RECORDING));
		assertEquals(7, client.getCurrentMode());
		assertFalse(rec.timeshifting);
		client.stopRecording();
		awaitEvent(DVBEvent.EVENT_RECORDING_END);

		client.startScan(DVBClient.SCAN_STD_DVB, DVBClient.SCAN_AUTO | DVBClient.SCAN_DVBC, null, false, null);
		// Called while the scan runs; once the scan ends, timeshift is still off.
		client.startTimeShifting();
		awaitEvent(DVBEvent.EVENT_SCAN_OK);
		assertFalse(client.isTimeShifting());
		assertFalse(rec.timeshifting);
	}

	@Test
	public void switchAudioStoresTheIndexOnlyWithChangeDb() throws Exception {
		ShadowDVBRecorder.Rec rec = startTimeShifting(1);
		assertEquals("0", row(DVBClient.TABLE_SERVICE, 1, "current_aud")[0]);
		// The third argument decides whether current_aud is written: with false only the
		// recorder's pid changes, with true the row also goes from 0 to 1.
		client.switchTimeshiftPVRAudio(652, 3, false);
		idle();
		assertEquals(652, rec.audioPid);
		assertEquals("0", row(DVBClient.TABLE_SERVICE, 1, "current_aud")[0]);
		client.switchTimeshiftPVRAudio(651, 0, true);
		idle();
		assertEquals(651, rec.audioPid);
		assertEquals("1", row(DVBClient.TABLE_SERVICE, 1, "current_aud")[0]);
	}
}
