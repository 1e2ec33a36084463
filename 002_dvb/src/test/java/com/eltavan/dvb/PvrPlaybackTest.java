/*
 * These tests play back a finished record and check the control calls against the shadow recorder
 * and the status events. startPvr first plays service 1, so that stopPVR(true) has a service to
 * return to. It then inserts a record row and waits for the first status change. Each control call
 * is checked by the speed or position the recorder received and by the ordered list of status
 * values; statuses() gathers that list from the shared events list.
 */
package com.eltavan.dvb;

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

/** Playback of a record. */
public class PvrPlaybackTest extends ScannedTestBase {
	/**
	 * The inserted record has status 3, start 1000 and duration 60, and the recorder is expected
	 * to receive that duration.
	 */
	private int startPvr() throws InterruptedException {
		play(1);
		int id = insert(DVBClient.TABLE_RECORD, "db_srv_id", 1, "status", 3, "start", 1000, "duration", 60);
		client.startPVR(id, null);
		assertNotNull(awaitEvent(DVBEvent.EVENT_PVRPLAY_STATUS_CHANGED));
		return id;
	}

	/** The status values of the events 57 received so far. */
	private List<Integer> statuses() {
		List<Integer> s = new ArrayList<Integer>();
		for (DVBEvent e : events)
			if (e.type == DVBEvent.EVENT_PVRPLAY_STATUS_CHANGED)
				s.add(e.value);
		return s;
	}

	@Test
	public void startPvrPlaysTheRecordAndStopReplaysTheService() throws Exception {
		int id = startPvr();
		assertNotNull(find(DVBEvent.EVENT_PVRPLAY_READY));
		assertEquals(Arrays.asList(ShadowDVBRecorder.RUNNING), statuses());
		// Bit 0x200 of the mode is set while a record is playing.
		assertEquals(0x200, client.getCurrentMode() & 0x200);
		assertTrue(client.isPvrPlaying());
		ShadowDVBRecorder.Rec rec = ShadowDVBRecorder.last();
		assertTrue(rec.playing);
		assertEquals(id, rec.playRecord);
		assertEquals(60, rec.duration);

		events.clear();
		// With true, stopping replays the service played before, which is service 1; the mode then
		// reads 5.
		client.stopPVR(true);
		DVBEvent replay = awaitEvent(DVBEvent.EVENT_CHANNEL_CHANGED);
		assertEquals(1, replay.service_id);
		assertEquals(5, client.getCurrentMode());
		assertFalse(client.isPvrPlaying());
		assertFalse(rec.playing);
	}

	@Test
	public void controlsActOnlyInPvrMode() throws Exception {
		startPvr();
		ShadowDVBRecorder.Rec rec = ShadowDVBRecorder.last();
		events.clear();
		client.pausePVR();
		client.resumePVR();
		// Forward gives a positive speed and backward a negative one: 8, then -4.
		client.forwardPVR(8);
		idle();
		assertEquals(8, rec.speed);
		client.backwardPVR(4);
		idle();
		assertEquals(-4, rec.speed);
		client.seekPVR(30);
		idle();
		assertEquals(30, rec.position);
		int R = ShadowDVBRecorder.RUNNING, S = ShadowDVBRecorder.SEARCHING;
		// Pause reports PAUSE and resume RUNNING. Forward and backward each report SEARCHING, and
		// the seek reports RUNNING again.
		assertEquals(Arrays.asList(ShadowDVBRecorder.PAUSE, R, S, S, R), statuses());

		// With false, nothing is replayed: the mode reads 4 and no channel change event comes.
		client.stopPVR(false);
		idle();
		assertEquals(4, client.getCurrentMode());
		assertNull(find(DVBEvent.EVENT_CHANNEL_CHANGED));
		events.clear();
		// Once playback has stopped, the controls are ignored: they produce no status events and
		// the recorder keeps position 30.
		client.pausePVR();
		client.seekPVR(10);
		idle();
		assertTrue(statuses().isEmpty());
		assertEquals(30, rec.position);
	}
}
