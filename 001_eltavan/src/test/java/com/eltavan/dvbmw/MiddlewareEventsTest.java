/*
 * Checks that DVBTimer, DVBRecorder, DVBEPGScanner and DVBStream report to onEvent, each through
 * an anonymous subclass that collects its events in a list. Every test drives one object through
 * the same shape: open, one action, then close (Init, Run and Stop for the stream). After that it
 * checks the order of the events and the ids they carry. The database is opened before each test
 * and closed after it, and the timer test inserts the service it plays through that same database.
 */
package com.eltavan.dvbmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.eltavan.dvb.DVBDataProvider;
import com.eltavan.dvb.FrontEnd;
import com.eltavan.dvb.FrontEndPara;

import org.eltavan.host.DVBHost;
import org.eltavan.host.Middleware;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DVBTimer, DVBRecorder, DVBEPGScanner and DVBStream subclasses get their events in onEvent. */
@RunWith(RobolectricTestRunner.class)
public class MiddlewareEventsTest {
	@Before
	public void openDatabase() {
		DVBDataProvider.openDatabase(RuntimeEnvironment.getApplication());
	}

	@After
	public void closeDatabase() {
		DVBDataProvider.closeDatabase();
	}

	@Test
	public void timerPlaysAServiceAtItsTime() throws Exception {
		final List<DVBTimer.Event> events = new CopyOnWriteArrayList<DVBTimer.Event>();
		DVBTimer timer = new DVBTimer() {
			@Override
			public void onEvent(Event evt) {
				events.add(evt);
			}
		};
		ContentValues srv = new ContentValues();
		srv.put("name", "Eltavan One");
		// openDatabase is called a second time here for its return value, the database handle used
		// to insert the service row; the new row id is the service the timer plays.
		long service = DVBDataProvider.openDatabase(RuntimeEnvironment.getApplication()).insert("srv_table", null, srv);
		timer.open();
		// The timer starts now and lasts 600; the service argument is the row id from the insert
		// above.
		timer.addServiceTimer(Middleware.now(), 600, 0, 0, (int) service);
		Middleware.drain();
		// StopPlay returns 0 when it ends the play the timer started, and that stop is what
		// produces the PLAY_END event checked below.
		assertEquals(0, timer.StopPlay());
		timer.close();
		assertEquals(DVBTimer.Event.EVENT_TIMER_NEW_PLAY, events.get(0).type);
		assertEquals(DVBTimer.Event.EVENT_TIMER_PLAY_START, events.get(1).type);
		assertTrue(events.get(1).timerId > 0);
		// NEW_PLAY and PLAY_START must carry the same positive id, so the timer added is the one
		// that fires.
		assertEquals(events.get(0).timerId, events.get(1).timerId);
		assertEquals(DVBTimer.Event.EVENT_TIMER_PLAY_END, events.get(2).type);
	}

	@Test
	public void recorderReportsARecordFromStartToEnd() throws Exception {
		final List<DVBRecorder.Event> events = new CopyOnWriteArrayList<DVBRecorder.Event>();
		DVBRecorder rec = new DVBRecorder() {
			@Override
			public void onEvent(Event evt) {
				events.add(evt);
			}
		};
		rec.open();
		rec.recordPIDs(2, new short[] { 512, 650 }, Middleware.now(), 600, 0, 0);
		// No drain runs between these calls, yet NEW_RECORD, START_RECORD and END_RECORD are all
		// expected in that order once close returns.
		rec.stopRecord();
		rec.close();
		assertEquals(DVBRecorder.Event.EVENT_RECORDER_NEW_RECORD, events.get(0).type);
		assertEquals(DVBRecorder.Event.EVENT_RECORDER_START_RECORD, events.get(1).type);
		assertTrue(events.get(1).recoderId > 0);
		// The id reported when the record is created must match the id reported when it starts.
		assertEquals(events.get(0).recoderId, events.get(1).recoderId);
		assertEquals(DVBRecorder.Event.EVENT_RECORDER_END_RECORD, events.get(2).type);
	}

	@Test
	public void epgScannerReportsTheTimeTable() throws Exception {
		final List<DVBEPGScanner.Event> events = new CopyOnWriteArrayList<DVBEPGScanner.Event>();
		DVBEPGScanner epg = new DVBEPGScanner() {
			@Override
			public void onEvent(Event evt) {
				events.add(evt);
			}
		};
		// The source is set before open and the mode after it; in that order the scanner reports
		// exactly one event, a new TDT.
		epg.setSource(0, 0);
		epg.open();
		epg.setMode(DVBEPGScanner.SCAN_TDT | DVBEPGScanner.SCAN_EIT_PF_ACT);
		epg.close();
		assertEquals(1, events.size());
		assertEquals(DVBEPGScanner.Event.EVENT_EPG_NEW_TDT, events.get(0).type);
	}

	@Test
	public void streamReportsTheLockedTransportStream() throws Exception {
		final List<DVBStream.Event> events = new CopyOnWriteArrayList<DVBStream.Event>();
		DVBStream stream = new DVBStream() {
			@Override
			public void onEvent(Event evt) {
				events.add(evt);
			}
		};
		FrontEndPara para = new FrontEndPara();
		para.frequency = 474000;
		// Frontend 0 is locked at 474000 kHz and drained first, so the stream has a locked
		// transport stream to read once it runs.
		new FrontEnd(0).lock(para);
		Middleware.drain();
		stream.Init();
		stream.Run();
		// Waits up to 5 s for the first event, which must be a new TS block exactly
		// STREAM_BUFFER_SIZE long.
		DVBHost.loopUntil(() -> !events.isEmpty(), 5000);
		stream.Stop();
		assertEquals(DVBStream.Event.EVENT_STREAM_NEW_TS, events.get(0).type);
		assertEquals(DVBStream.STREAM_BUFFER_SIZE, events.get(0).tsLen);
	}
}
