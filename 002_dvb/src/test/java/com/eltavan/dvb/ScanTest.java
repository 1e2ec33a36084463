/*
 * These tests run manual cable scans over the shadow air through DVBClient's startScan overloads,
 * then check the reported events, the stored tables and the client's mode. scan() clears the
 * events, starts a scan with LCN sorting on the given frequencies and waits for EVENT_SCAN_OK.
 * Rows are stored only when stopScan is called with true, and destroyScan ends the scan mode.
 * ShadowDVBScanner.last() exposes the scanner object created by the latest start, so tests can
 * check what an overload passed on.
 */
package com.eltavan.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.eltavan.host.ShadowDVBScanner;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Channel scan through DVBClient's startScan overloads, stopScan and destroyScan. */
public class ScanTest extends DVBTestBase {
	/**
	 * Every frequency gets the same symbol rate, 6875, and QAM_64, so the frequency is the only
	 * thing that varies.
	 */
	static List<DVBFrontEndPara> paras(int... freqs) {
		List<DVBFrontEndPara> l = new ArrayList<DVBFrontEndPara>();
		for (int f : freqs) {
			DVBFrontEndPara p = new DVBFrontEndPara();
			p.frequency = f;
			p.symbol_rate = 6875;
			p.modulation = DVBFrontEndPara.QAM_64;
			l.add(p);
		}
		return l;
	}

	private static final int CABLE = DVBClient.SCAN_MANUAL | DVBClient.SCAN_DVBC;

	private DVBEvent scan(int... freqs) throws InterruptedException {
		events.clear();
		// The boolean picks the sort: true passes SORT_CHAN_BY_LCN to the scanner and false
		// SORT_CHAN_BY_SCAN_ORDER, as the overload test shows.
		client.startScan(DVBClient.SCAN_STD_DVB, CABLE, paras(freqs), true);
		return awaitEvent(DVBEvent.EVENT_SCAN_OK);
	}

	private DVBEvent service(String name) {
		for (DVBEvent e : events)
			if (e.type == DVBEvent.EVENT_SCAN_SERVICE && name.equals(e.msg))
				return e;
		return null;
	}

	private int count(Uri table) {
		try (Cursor c = app.getContentResolver().query(table, null, null, null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void scanReportsAndStoresTheChannels() throws Exception {
		DVBEvent end = scan(474000, 482000);
		assertEquals("FINISHED", end.msg);
		assertEquals(0, end.value);
		// While a scan is open, the mode holds both the monitor bit and the scan bit.
		assertEquals(DVBClient.MODE_DVB_MONITOR | DVBClient.MODE_DVB_SCAN, client.getCurrentMode());
		DVBEvent progress = find(DVBEvent.EVENT_SCAN_PROGRESS);
		assertEquals("474000", progress.msg);
		assertEquals(0, progress.value);
		assertEquals("32 0 82 474000", find(DVBEvent.EVENT_SCAN_SIGNAL_INFO).msg);
		// A service event's value packs three fields as a<<20 | b<<16 | c; for example 1<<20 |
		// 1<<16 | 101 = 1048576 + 65536 + 101 = 1114213.
		assertEquals(1 << 20 | 1 << 16 | 101, service("Eltavan One").value);
		assertEquals(3 << 20 | 2 << 16 | 103, service("Eltavan Radio").value);
		assertEquals(5 << 20 | 1 << 16 | 202, service("Eltavan Sport").value);

		// Stopping with true stores the result: 5 services and 2 transport streams. The fourth
		// service is linked to the 482000 stream.
		client.stopScan(true);
		assertEquals(0, awaitEvent(DVBEvent.EVENT_SCAN_STOP_END).value);
		assertEquals(5, count(DVBClient.TABLE_SERVICE));
		try (Cursor c = app.getContentResolver().query(DVBClient.TABLE_SERVICE,
				new String[] { "chan_num", "vid_pid", "aud_pids", "src", "db_ts_id" }, "name=?",
				new String[] { "Eltavan News" }, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(4, c.getInt(0));
			assertEquals(520, c.getInt(1));
			assertEquals("680 681", c.getString(2));
			assertEquals(1, c.getInt(3));
			try (Cursor ts = app.getContentResolver().query(DVBClient.TABLE_TS, new String[] { "freq" },
					"db_id=" + c.getInt(4), null, null)) {
				assertTrue(ts.moveToFirst());
				assertEquals(482000, ts.getInt(0));
			}
		}
		assertEquals(2, count(DVBClient.TABLE_TS));

		// destroyScan runs on the service's queue, so idle() is needed before the mode drops back
		// to monitor alone.
		client.destroyScan();
		idle();
		assertEquals(DVBClient.MODE_DVB_MONITOR, client.getCurrentMode());
	}

	@Test
	public void eachOverloadPassesItsSortSatelliteAndCountry() throws Exception {
		DVBSatelliteParameter sat = new DVBSatelliteParameter();
		sat.name = "Astra";
		client.startScan(DVBClient.SCAN_STD_DVB, CABLE, paras(474000), false, sat);
		assertNotNull(awaitEvent(DVBEvent.EVENT_SCAN_OK));
		ShadowDVBScanner.Scan s = ShadowDVBScanner.last();
		assertEquals(DVBClient.SORT_CHAN_BY_SCAN_ORDER, s.sort);
		assertEquals("Astra", ReflectionHelpers.getField(s.satPara, "name"));
		assertEquals(CABLE, s.mode);

		events.clear();
		// Starting a second scan stops the scanner of the first, which is checked through the
		// object kept in s.
		client.startScan(DVBClient.SCAN_STD_DVB, CABLE, paras(474000), true, null, "DEU");
		assertNotNull(awaitEvent(DVBEvent.EVENT_SCAN_OK));
		assertEquals(DVBClient.SORT_CHAN_BY_LCN, ShadowDVBScanner.last().sort);
		assertEquals("DEU", ShadowDVBScanner.last().country);
		assertTrue(s.stopped);
	}

	@Test
	public void nothingOnAirAndStopWithoutStoring() throws Exception {
		// A frequency with nothing on it ends with "CAN NOT LOCK SIGNAL" and value 1, and reports
		// no services.
		DVBEvent end = scan(490000);
		assertEquals("CAN NOT LOCK SIGNAL", end.msg);
		assertEquals(1, end.value);
		assertNull(find(DVBEvent.EVENT_SCAN_SERVICE));

		assertEquals("FINISHED", scan(474000).msg);
		// Stopping with false writes nothing, even after a scan that found services.
		client.stopScan(false);
		assertNotNull(awaitEvent(DVBEvent.EVENT_SCAN_STOP_END));
		assertEquals(0, count(DVBClient.TABLE_SERVICE));
		assertEquals(0, count(DVBClient.TABLE_TS));
	}

	@Test
	public void scanIsRefusedWhileRecording() throws Exception {
		scan(474000);
		client.stopScan(true);
		awaitEvent(DVBEvent.EVENT_SCAN_STOP_END);
		client.destroyScan();
		int one;
		try (Cursor c = app.getContentResolver().query(DVBClient.TABLE_SERVICE, new String[] { "db_id" }, "chan_num=1", null, null)) {
			c.moveToFirst();
			one = c.getInt(0);
		}
		client.playByServiceID(one, false, "default");
		assertNotNull(awaitEvent(DVBEvent.EVENT_PLAY_FINSIH));
		// The recording must be running before the scan request, or the scan would not be refused.
		client.recordPlaying(one, 60, false);
		assertNotNull(awaitEvent(DVBEvent.EVENT_RECORDING_START));
		ShadowDVBScanner.Scan before = ShadowDVBScanner.last();

		events.clear();
		client.startScan(DVBClient.SCAN_STD_DVB, CABLE, paras(474000), true);
		// The refused scan sends EVENT_IS_RECORDING, leaves the mode without the scan bit and
		// creates no new scanner: last() is still the same object.
		assertNotNull(awaitEvent(DVBEvent.EVENT_IS_RECORDING));
		assertTrue((client.getCurrentMode() & DVBClient.MODE_DVB_RECORD) != 0);
		assertFalse((client.getCurrentMode() & DVBClient.MODE_DVB_SCAN) != 0);
		assertTrue(before == ShadowDVBScanner.last());
	}
}
