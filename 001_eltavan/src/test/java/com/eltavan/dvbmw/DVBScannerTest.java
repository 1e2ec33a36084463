/*
 * Checks that DVBScanner delivers its events to onEvent, which an anonymous subclass overrides to
 * collect every event in a list. One test calls onProgramFound directly. Another runs a manual
 * scan of a single 474000 kHz frequency. It calls Middleware.drain after start and again after
 * stop, so each step's events have arrived before the next call, and then checks the whole event
 * sequence. The last test only requires that stop and destroy on a scanner that never started
 * return without throwing.
 */
package com.eltavan.dvbmw;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.eltavan.dvb.FrontEndPara;

import org.eltavan.host.Middleware;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DVBScannerTest {
	@Test
	public void programFoundSplitsServiceTypeAndLcn() {
		final List<DVBScanner.Event> events = new ArrayList<DVBScanner.Event>();
		DVBScanner scanner = new DVBScanner() {
			@Override
			public void onEvent(Event evt) {
				events.add(evt);
			}
		};
		// For the packed second argument 0x10123 the test expects service type 3 and LCN 0x12,
		// while 77 passes through unchanged as the service id.
		scanner.onProgramFound("BBC", 0x10123, 77);
		DVBScanner.Event evt = events.get(0);
		assertEquals(DVBScanner.Event.EVENT_SCAN_FIND_SERVICE, evt.type);
		assertEquals(3, evt.ServiceType);
		assertEquals(0x12, evt.lcn);
		assertEquals(77, evt.ServiceId);
		assertEquals("BBC", evt.ServiceName);
	}

	@Test
	public void scanOfAnAirFrequencyReportsProgressServicesAndEnd() throws Exception {
		final List<DVBScanner.Event> events = new CopyOnWriteArrayList<DVBScanner.Event>();
		DVBScanner scanner = new DVBScanner() {
			@Override
			public void onEvent(Event evt) {
				events.add(evt);
			}
		};
		FrontEndPara para = new FrontEndPara();
		para.frequency = 474000;
		scanner.start_fend_paras = new FrontEndPara[] { para };
		scanner.mode = DVBScanner.MODE_MANUAL;
		scanner.start();
		Middleware.drain();
		// The scan has already ended by the first drain, so stop(false) adds only
		// EVENT_SCAN_STOP_END, which needs the second drain to arrive.
		scanner.stop(false);
		Middleware.drain();
		scanner.destroy();
		// Expected order: progress first, then an event carrying the frequency, the first service
		// (Eltavan One, id 101, LCN 1), a second service at index 4, progress 100, scan end with
		// result 0, and stop end last.
		assertEquals(DVBScanner.Event.EVENT_SCAN_PROGRESS, events.get(0).type);
		assertEquals(474000, events.get(1).frequency);
		assertEquals("Eltavan One", events.get(2).ServiceName);
		assertEquals(101, events.get(2).ServiceId);
		assertEquals(1, events.get(2).lcn);
		assertEquals(DVBScanner.Event.EVENT_SCAN_FIND_SERVICE, events.get(4).type);
		assertEquals(100, events.get(5).percent);
		assertEquals(DVBScanner.Event.EVENT_SCAN_END, events.get(6).type);
		assertEquals(0, events.get(6).resultCode);
		assertEquals(DVBScanner.Event.EVENT_SCAN_STOP_END, events.get(7).type);
	}

	@Test
	public void stopAndDestroyBeforeStartAreDropped() throws Exception {
		DVBScanner scanner = new DVBScanner();
		scanner.stop(true);
		scanner.destroy();
	}
}
