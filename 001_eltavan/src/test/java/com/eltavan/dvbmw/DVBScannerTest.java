package com.eltavan.dvbmw;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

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
		scanner.onProgramFound("BBC", 0x10123, 77);
		DVBScanner.Event evt = events.get(0);
		assertEquals(DVBScanner.Event.EVENT_SCAN_FIND_SERVICE, evt.type);
		assertEquals(3, evt.ServiceType);
		assertEquals(0x12, evt.lcn);
		assertEquals(77, evt.ServiceId);
		assertEquals("BBC", evt.ServiceName);
	}
}
