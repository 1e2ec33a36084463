/*
 * Checks the TDT time the service keeps, the system clock following it only once that is switched
 * on, and the settings DVBClient passes to the EPG monitor. The monitor is read through
 * ShadowDVBEPGScanner.last(), and its fields show what pause, resume and notify registration set.
 */
package com.eltavan.dvb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eltavan.host.Middleware;
import org.eltavan.host.ShadowDVBEPGScanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystem;

/** The TDT time, the system clock following it, and the EPG monitor's settings. */
public class EpgTimeTest extends DVBTestBase {
	@Test
	public void clockFollowsTheTdtWhenAsked() throws Exception {
		assertTrue(client.gotTDT());
		assertTrue(Math.abs(client.getTDTTime() - Middleware.now()) <= 1);
		assertFalse(client.getUpdateSysTimeStatus());
		// The system clock starts more than 60 s from the TDT, so the later check that it is
		// within 1 s shows it was set from the TDT.
		assertTrue(Math.abs(ShadowSystem.currentTimeMillis() / 1000 - client.getTDTTime()) > 60);

		events.clear();
		client.setUpdateSysTimeStatus(true);
		assertTrue(client.getUpdateSysTimeStatus());
		// Turning the update on clears gotTDT until the next TDT arrives, which EVENT_NEW_TDT
		// reports.
		assertFalse(client.gotTDT());
		assertNotNull(awaitEvent(DVBEvent.EVENT_NEW_TDT));
		assertTrue(client.gotTDT());
		assertTrue(Math.abs(ShadowSystem.currentTimeMillis() / 1000 - client.getTDTTime()) <= 1);
	}

	@Test
	public void monitorTakesPauseNotifyServicesAndTimeMode() throws Exception {
		ShadowDVBEPGScanner.Monitor monitor = ShadowDVBEPGScanner.last();
		int mode = monitor.mode;
		client.pauseMonitor();
		// Pausing sets the monitor mode to 0, and resuming restores the mode it had before.
		assertEquals(0, monitor.mode);
		client.resumeMonitor();
		assertEquals(mode, monitor.mode);

		client.registerEPGNotifyServices(new int[] { 3, 5 });
		assertArrayEquals(new int[] { 3, 5 }, monitor.notifyServices);

		assertEquals(0, client.getDVBTimeMode());
		client.setDVBTimeMode(1);
		assertEquals(1, ShadowDVBEPGScanner.dvbTimeMode());
		assertEquals(1, client.getDVBTimeMode());
	}
}
