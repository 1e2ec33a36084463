/*
 * These tests check the service's life cycle: a connected client gets events, one client's failing
 * listener does not stop another client's events, and destroying the service releases the devices.
 * The device state is read from the shadow front end, player, demux and recorder.
 */
package com.eltavan.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eltavan.host.DVBHost;
import org.eltavan.host.ShadowDVBPlayer;
import org.eltavan.host.ShadowDVBRecorder;
import org.eltavan.host.ShadowDemux;
import org.eltavan.host.ShadowFrontEnd;
import org.junit.Test;

/** Jobs 1 and 18: the service starts, a client connects and gets events; onDestroy shuts down. */
public class ServiceStartTest extends DVBTestBase {
	@Test
	public void clientConnectsAndReceivesEvents() throws Exception {
		assertTrue(client.isConnect());
		assertTrue(ShadowFrontEnd.device(0).open);
		assertTrue(ShadowDVBPlayer.isOpen());
		client.stopPlaying();
		assertNotNull(awaitEvent(DVBEvent.EVENT_STOP_PLAY_FINSIH));
	}

	@Test
	public void aClientWhoseListenerThrowsDoesNotStopTheOthersEvents() throws Exception {
		// A second client whose listener throws on every event; onConnected only raises the flag
		// the test waits on.
		DVBClient failing = new DVBClient(app, DVBHost.ACTION);
		boolean[] up = { false };
		failing.setEventListener(new DVBClient.OnEventListener() {
			public void onConnected(DVBClient c) {
				up[0] = true;
			}

			public void onEvent(DVBClient c, DVBEvent evt) {
				throw new IllegalStateException("listener failed");
			}
		});
		failing.connect();
		// Waits up to 5000 ms for the second client to connect before any events are sent.
		assertTrue(DVBHost.loopUntil(() -> up[0], 5000));
		client.stopPlaying();
		client.stopPlaying();
		// Each stop produces one EVENT_STOP_PLAY_FINSIH, so the first client must see 2 despite
		// the other listener throwing.
		assertTrue(DVBHost.loopUntil(() -> events.stream().filter(e -> e.type == DVBEvent.EVENT_STOP_PLAY_FINSIH).count() == 2, 5000));
		failing.disconnect();
	}

	@Test
	public void destroyClosesTheDeviceAndEndsTheProcess() throws Exception {
		// Starts a recording at once, on a service row that has only a name, so there is something
		// running for the shutdown to stop.
		client.recordByServiceID(insert(DVBClient.TABLE_SERVICE, "name", "One"), 0, 600, 0, 0);
		ShadowDVBRecorder.Rec rec = ShadowDVBRecorder.last();
		assertTrue(rec.running >= 0);
		client.disconnect();
		// destroyService returns 0, and afterwards the recorder is stopped and dropped, the demux
		// source reads -1, and the front end and player are closed.
		assertEquals(0, destroyService());
		assertEquals(-1, rec.running);
		assertNull(ShadowDVBRecorder.last());
		assertEquals(-1, ShadowDemux.source(0));
		assertTrue(!ShadowFrontEnd.device(0).open);
		assertTrue(!ShadowDVBPlayer.isOpen());
	}
}
