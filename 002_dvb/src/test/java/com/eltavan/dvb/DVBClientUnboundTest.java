/*
 * Checks a DVBClient bound to an action that no service answers. disconnect returns 0, setters and
 * play calls return quietly, and every getter gives a fixed fallback: 0, -1, null or false. The
 * exceptions are getSwitchChannelMode, which returns true, and the video window, which stays 0, 0,
 * 1080 by 720 whatever setVideoWindow asked.
 */
package com.eltavan.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A DVBClient that never connected: its getters give their fallbacks and its calls are dropped. */
@RunWith(RobolectricTestRunner.class)
public class DVBClientUnboundTest {
	@Test
	public void gettersFallBackAndCallsAreDropped() {
		DVBClient client = new DVBClient(RuntimeEnvironment.getApplication(), "com.eltavan.dvb.NoSuchService");
		assertFalse(client.isConnect());
		assertEquals(0, client.disconnect());

		client.setVideoWindow(10, 20, 640, 360);
		// setVideoWindow just above is dropped, so the defaults come back instead of 10, 20, 640,
		// 360.
		assertEquals(0, client.getVideo_x());
		assertEquals(0, client.getVideo_y());
		assertEquals(1080, client.getVideo_width());
		assertEquals(720, client.getVideo_height());
		client.playByServiceID(1, false, "deu");
		client.stopPlaying();
		client.setFrontendPara(1, new DVBFrontEndPara());
		client.setConfig("room", "Kitchen");
		DVBFrontendSignalInfo info = new DVBFrontendSignalInfo();
		info.snr = 7;
		// The passed object is left untouched, so snr keeps the 7 set here.
		client.getFrontendSignalInfo(info);
		assertEquals(7, info.snr);

		assertEquals(-1, client.getDBVersion());
		assertEquals(-1, client.getVoltage());
		assertEquals(-1, client.requestService(1));
		assertEquals(-1, client.preloadDBFromSatInfo(new ArrayList<DVBSatInfo>()));
		assertTrue(client.getSwitchChannelMode());
		assertEquals(0, client.getCurrentMode());
		assertEquals(0, client.getTDTTime());
		assertEquals(0, client.getDvbServiceInterfaceVersion());
		assertFalse(client.isPlaying());
		assertFalse(client.gotTDT());
		assertNull(client.getConfig("room"));
		assertNull(client.getDvbServiceVersionNo());
		assertNull(client.getCAServerIP());
	}
}
