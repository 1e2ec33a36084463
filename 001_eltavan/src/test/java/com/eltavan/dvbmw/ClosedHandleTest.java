/*
 * Calls every method of DVBTimer, DVBRecorder and DVBEPGScanner before open. It checks that none
 * of them throws and that the query methods give their closed-handle answers: -1 for collision and
 * duration queries, 0 for the record duration, and null for info objects.
 */
package com.eltavan.dvbmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.eltavan.host.ShadowDVBEPGScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DVBTimer, DVBRecorder and DVBEPGScanner before open (handle 0): calls are dropped quietly. */
@RunWith(RobolectricTestRunner.class)
public class ClosedHandleTest {
	@Test
	public void timerDropsCallsAndAnswersMinusOne() throws Exception {
		DVBTimer timer = new DVBTimer();
		// The check for these calls is that no exception is thrown.
		timer.addEventTimer(1000, 60, 0, 0, 5);
		timer.addServiceTimer(1000, 60, 0, 0, 3);
		timer.deleteTimer(1);
		timer.modifyTimer(1, 0, 1000, 60, 0, 0, 3);
		assertEquals(-1, timer.getCollision(1, 1000, 60, 0, 0));
		assertEquals(-1, timer.StopPlay());
		assertEquals(-1, timer.CancelRecord(1));
		assertEquals(-1, timer.ModifyCurrentDuration(30));
		assertEquals(-1, timer.GetCurrentTotalDuration());
		timer.close();
	}

	@Test
	public void recorderDropsCallsAndAnswersItsSentinels() throws Exception {
		DVBRecorder rec = new DVBRecorder();
		rec.recordService(3, 1000, 60, 0, 0, false);
		rec.recordPlaying(3, 1000, 60, false, false);
		rec.recordEvent(5, 0, 0);
		rec.stopRecord();
		rec.startServiceTimeShifting(0, 1, 3, 600);
		rec.stopTimeShifting();
		rec.startPlayback(0, 1, 2, "/tmp");
		rec.setRecordPath("/tmp");
		assertEquals(-1, rec.recBookGetCollision(1, 1000, 60, 0, 0));
		// getRecordDuration answers 0 here, unlike getCurrentRecordTotalDuration, which answers
		// -1.
		assertEquals(0, rec.getRecordDuration());
		assertEquals(-1, rec.getCurrentRecordTotalDuration());
		assertNull(rec.getTimeShiftingInfo());
		assertNull(rec.getPVRInfo("/tmp"));
		rec.close();
	}

	@Test
	public void epgScannerDropsCallsButKeepsSourceAndNetworkForOpen() throws Exception {
		DVBEPGScanner epg = new DVBEPGScanner();
		epg.setMode(DVBEPGScanner.SCAN_TDT);
		epg.setDVBTime(1);
		epg.monitorService(3);
		epg.registerNotifyServices(1, new int[] { 3 });
		epg.subscribeEvent(5);
		epg.pause();
		epg.resume();
		// close on an unopened scanner is also dropped, and the scanner can still be opened
		// afterwards.
		epg.close();
		assertEquals(-1, epg.eventBookGetCollision(1000, 60, 0, 0));

		// setSource and setNetworkStatus called before open are kept and used by open: the shadow
		// sees demux 1 and NETWORK_WIFI.
		epg.setSource(0, 1);
		epg.setNetworkStatus(DVBEPGScanner.NETWORK_WIFI);
		epg.open();
		ShadowDVBEPGScanner.Monitor m = ShadowDVBEPGScanner.last();
		assertEquals(1, m.dmx);
		assertEquals(DVBEPGScanner.NETWORK_WIFI, m.network);
		// The earlier setMode(SCAN_TDT) and setDVBTime(1) were dropped, so open starts with mode 0
		// and time mode 0.
		assertEquals(0, m.mode);
		assertEquals(0, ShadowDVBEPGScanner.dvbTimeMode());
	}
}
