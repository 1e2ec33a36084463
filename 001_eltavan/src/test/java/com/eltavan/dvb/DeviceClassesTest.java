/*
 * Robolectric tests that a Filter subclass receives the sections matching its section filter and
 * that a FrontEnd subclass receives a lock event. Middleware.drain delivers the queued callbacks
 * before each check.
 */
package com.eltavan.dvb;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eltavan.host.Middleware;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Filter and FrontEnd subclasses used directly get the device's data and events. */
@RunWith(RobolectricTestRunner.class)
public class DeviceClassesTest {
	static class SectionFilter extends Filter {
		/**
		 * A thread-safe list, so sections added by callbacks can be read safely by the test
		 * thread.
		 */
		final List<byte[]> sections = new CopyOnWriteArrayList<byte[]>();

		SectionFilter(Demux dmx) {
			super(dmx);
		}

		@Override
		public void onReceiveData(byte[] data, int len) {
			// Only the first len bytes are copied, since the buffer may be longer than the
			// section.
			sections.add(Arrays.copyOf(data, len));
		}
	}

	@Test
	public void filterReceivesItsSectionsUntilFreed() throws Exception {
		Demux dmx = new Demux(0);
		SecFilterPara para = new SecFilterPara();
		// The filter selects PID 0x12, and the full mask requires the first section byte to equal
		// 0x4e exactly.
		para.pid = 0x12;
		para.filter[0] = 0x4e;
		para.mask[0] = (byte) 0xff;
		SectionFilter eit = start(dmx, para);
		assertEquals(1, eit.sections.size());
		byte[] s = eit.sections.get(0);
		assertEquals(0x4e, s[0]);
		// Bytes 3 and 4 of the received section, read big-endian, must give the PID; for example
		// 0x00 0x12 gives 0x12.
		assertEquals(0x12, ((s[3] & 0xff) << 8) | (s[4] & 0xff));
		eit.stop();
		eit.free();
		SectionFilter next = start(dmx, para);
		// After free, the next allocation gets the same filter id, and the freed filter receives
		// nothing more: eit still holds one section.
		assertEquals(eit.getFilterId(), next.getFilterId());
		assertEquals(1, next.sections.size());
		assertEquals(1, eit.sections.size());
		next.free();
	}

	private static SectionFilter start(Demux dmx, SecFilterPara para) throws Exception {
		SectionFilter f = new SectionFilter(dmx);
		f.allocate();
		f.setSecFilter(para);
		f.start();
		// drain runs the pending callbacks, so the counts are final before the assertions.
		Middleware.drain();
		return f;
	}

	@Test
	public void frontEndReportsItsLock() {
		final List<FrontEnd.Event> events = new CopyOnWriteArrayList<FrontEnd.Event>();
		FrontEnd fe = new FrontEnd(0) {
			@Override
			public void onEvent(Event e) {
				events.add(e);
			}
		};
		fe.open(FrontEnd.TYPE_QAM);
		FrontEndPara para = new FrontEndPara();
		para.frequency = 474000;
		assertEquals(0, fe.lock(para));
		Middleware.drain();
		fe.close();
		// Exactly one signal-change event must arrive, and HAS_LOCK must be set among its status
		// bits.
		assertEquals(1, events.size());
		assertEquals(FrontEnd.Event.EVENT_FE_SIGNAL_CHANGE, events.get(0).type);
		assertEquals(FrontEnd.HAS_LOCK, events.get(0).signalStatus & FrontEnd.HAS_LOCK);
	}
}
