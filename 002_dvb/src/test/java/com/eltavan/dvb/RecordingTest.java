/*
 * These tests cover recording on scanned channels: recording at once, recording the playing
 * service or its timeshift buffer, booking by event or time, and changing, cancelling or deleting
 * a booking. A result is checked in three places: the record row read through row(), the ordered
 * recording events, and the broadcasts with the pvr actions. startRecording plays a service and
 * then records it at once, returning the new record's db_id taken from the start event.
 */
package com.eltavan.dvb;

import static com.eltavan.dvb.DVBClient.TABLE_RECORD;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eltavan.host.Middleware;
import org.eltavan.host.ShadowDVBRecorder;
import org.junit.Test;

/** Recording, bookings, store path and durations. */
public class RecordingTest extends ScannedTestBase {
	/** The recording events (50-59, 117) received so far, in order. */
	private List<Integer> recordingEvents() {
		List<Integer> t = new ArrayList<Integer>();
		// The events are kept in the order they arrived, so the tests can assert notify before
		// start.
		for (int type : types())
			if ((type >= 50 && type < 60) || type == DVBEvent.EVENT_TIMESHIFT_TO_REC_OK)
				t.add(type);
		return t;
	}

	private int startRecording(int serviceId) throws InterruptedException {
		play(serviceId);
		// A start of 0 records at once, for 60 seconds.
		client.recordByServiceID(serviceId, 0, 60, 0, 0);
		return awaitEvent(DVBEvent.EVENT_RECORDING_START).value;
	}

	@Test
	public void recordByServiceIdRecordsUntilStopped() throws Exception {
		int id = startRecording(1);
		// 50 is the notify event and 51 the start event; both carry the record's db_id.
		assertEquals(Arrays.asList(50, 51), recordingEvents());
		assertEquals(id, find(DVBEvent.EVENT_RECORDING_NOTIFY).value);
		assertEquals(1, find(DVBEvent.EVENT_RECORDING_START).service_id);
		// A running record has status 2, and the stored duration is the requested 60.
		assertArrayEquals(new String[] { "1", "2", "60" }, row(TABLE_RECORD, id, "db_srv_id", "status", "duration"));
		assertTrue(client.isRecording());
		Intent notify = broadcasts("android.intent.action.pvr.notify").get(0);
		assertEquals(id, notify.getIntExtra("db_id", -1));
		assertEquals(1, notify.getIntExtra("srv_id", -1));
		assertEquals(1, broadcasts("android.intent.action.pvr.start").size());

		client.stopRecording();
		assertNotNull(awaitEvent(DVBEvent.EVENT_RECORDING_END));
		// Once stopped, the row stays with status 3 and one finish broadcast is sent.
		assertEquals("3", row(TABLE_RECORD, id, "status")[0]);
		assertFalse(client.isRecording());
		assertEquals(1, broadcasts("android.intent.action.pvr.finish").size());
	}

	@Test
	public void durationsPathAndOtherTransportStreamWhileRecording() throws Exception {
		int id = startRecording(1);
		int start = Integer.parseInt(row(TABLE_RECORD, id, "start")[0]);
		// The elapsed time is read just before and just after getRecordDuration, so its result
		// must fall between the two.
		int before = Middleware.now() - start;
		int duration = client.getRecordDuration();
		assertTrue(duration >= before && duration <= Middleware.now() - start);
		// The new total of 120 seconds is written to the row as well.
		client.modifyCurrentRecordDuration(120);
		assertEquals(120, client.getCurrentRecordTotalDuration());
		assertEquals("120", row(TABLE_RECORD, id, "duration")[0]);

		client.setRecorderStorePath("/mnt/usb0");
		assertEquals("/mnt/usb0", client.getRecorderStorePath());
		// The store path is handed on to the recorder.
		assertEquals("/mnt/usb0", ShadowDVBRecorder.last().path);

		// Playing service 4 on the second transport stream while recording is refused with
		// EVENT_IS_RECORDING, and service 1 stays current.
		client.playByServiceID(4, false, "default");
		assertNotNull(awaitEvent(DVBEvent.EVENT_IS_RECORDING));
		assertTrue(client.isRecording());
		assertEquals(1, client.getCurrentServiceID());

		client.stopRecording();
		awaitEvent(DVBEvent.EVENT_RECORDING_END);
		// With no recording, the total reads -1 and the elapsed duration reads 0.
		assertEquals(-1, client.getCurrentRecordTotalDuration());
		assertEquals(0, client.getRecordDuration());
	}

	@Test
	public void recordPlayingRecordsThePlayingServiceOrTheTimeshiftBuffer() throws Exception {
		play(4);
		int before = Middleware.now();
		client.recordPlaying(4, 60, false);
		int id = awaitEvent(DVBEvent.EVENT_RECORDING_START).value;
		assertEquals(Arrays.asList(50, 51), recordingEvents());
		String[] rec = row(TABLE_RECORD, id, "db_srv_id", "status", "start");
		assertEquals("4", rec[0]);
		assertEquals("2", rec[1]);
		// The start column is the time of the call, so it lies between the two clock readings.
		assertTrue(Integer.parseInt(rec[2]) >= before && Integer.parseInt(rec[2]) <= Middleware.now());
		client.stopRecording();
		awaitEvent(DVBEvent.EVENT_RECORDING_END);

		client.startTimeShifting();
		awaitEvent(DVBEvent.EVENT_TSHIFT_READY);
		events.clear();
		// With a timeshift buffer running, recordPlaying turns that buffer into a record. The
		// events are 50 then 117 instead of 51, and the mode reads 0x207. The recorder then plays
		// the new record and timeshifting is off.
		client.recordPlaying(4, 60, false);
		int fromBuffer = awaitEvent(DVBEvent.EVENT_TIMESHIFT_TO_REC_OK).value;
		assertEquals(Arrays.asList(50, 117), recordingEvents());
		assertArrayEquals(new String[] { "4", "2" }, row(TABLE_RECORD, fromBuffer, "db_srv_id", "status"));
		assertEquals(0x207, client.getCurrentMode());
		assertTrue(client.isRecording() && client.isPvrPlaying() && !client.isTimeShifting());
		assertEquals(fromBuffer, ShadowDVBRecorder.last().playRecord);
		assertFalse(ShadowDVBRecorder.last().timeshifting);
	}

	@Test
	public void recordByEventIdBooksTheEventsTime() throws Exception {
		play(1);
		int[] evt = event("Late News");
		// Booking by event copies the event's db_id, name and start into a row with status 1 and
		// duration 1800; since it is not due yet, no start event comes.
		client.recordByEventID(evt[0], 0, 0);
		DVBEvent notify = awaitEvent(DVBEvent.EVENT_RECORDING_NOTIFY);
		assertEquals(1, notify.service_id);
		assertArrayEquals(new String[] { "" + evt[0], "Late News", "" + evt[1], "1800", "1" },
				row(TABLE_RECORD, notify.value, "db_evt_id", "evt_name", "start", "duration", "status"));
		assertNull(find(DVBEvent.EVENT_RECORDING_START));
		assertFalse(client.isRecording());
	}

	@Test
	public void bookingsCollideAndAreModifiedCancelledAndDeleted() throws Exception {
		int now = Middleware.now();
		// The booking covers now+3600 up to now+4200. A booking at now+3900 overlaps it, so its id
		// is returned. Passing the booking's own id excludes it. A booking at now+4200 starts
		// exactly at its end and finds no collision (-1).
		client.recordByServiceID(1, now + 3600, 600, 0, 0, true);
		int id = awaitEvent(DVBEvent.EVENT_RECORDING_NOTIFY).value;
		assertEquals("1", row(TABLE_RECORD, id, "status")[0]);
		assertEquals(id, client.recBookGetCollision(-1, now + 3900, 600, 0, 0));
		assertEquals(-1, client.recBookGetCollision(id, now + 3900, 600, 0, 0));
		assertEquals(-1, client.recBookGetCollision(-1, now + 4200, 600, 0, 0));

		// The modify moves the booking to service 4, a start of now+7200 and a duration of 300.
		client.recordModify(id, 0, 4, now + 7200, 300, 0, 0);
		assertArrayEquals(new String[] { "4", "" + (now + 7200), "300" }, row(TABLE_RECORD, id, "db_srv_id", "start", "duration"));
		// Cancelling a booking that has not started removes its row, and so does recordDel.
		client.recordCancel(id);
		assertNull(row(TABLE_RECORD, id, "db_id"));

		events.clear();
		client.recordByServiceID(1, now + 3600, 600, 0, 0);
		int other = awaitEvent(DVBEvent.EVENT_RECORDING_NOTIFY).value;
		client.recordDel(other);
		assertNull(row(TABLE_RECORD, other, "db_id"));
	}

	@Test
	public void aBookingDueWhileRecordingIsAnErrorAndCancelEndsTheRecording() throws Exception {
		int running = startRecording(1);
		events.clear();
		client.recordByServiceID(2, Middleware.now() + 3600, 600, 0, 0);
		int booked = awaitEvent(DVBEvent.EVENT_RECORDING_NOTIFY).value;
		// Moving the booking to start now while another recording runs gives error event value 16.
		// A finish broadcast has been sent by then, although the running recording only ends at
		// the cancel below.
		client.recordModify(booked, 0, 2, Middleware.now(), 600, 0, 0);
		assertEquals(16, awaitEvent(DVBEvent.EVENT_RECORDING_ERROR).value);
		assertEquals(1, broadcasts("android.intent.action.pvr.finish").size());

		// Cancelling the running record ends it and keeps its row with status 3, unlike the
		// booking removed above.
		client.recordCancel(running);
		assertNotNull(awaitEvent(DVBEvent.EVENT_RECORDING_END));
		assertEquals("3", row(TABLE_RECORD, running, "status")[0]);
		assertFalse(client.isRecording());
	}
}
