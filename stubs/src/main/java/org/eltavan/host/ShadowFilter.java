package org.eltavan.host;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the demux's section filters behind com.eltavan.dvb.Filter's natives: allocate
 * hands out a free filter id (0 to 31 per demux), the section parameters are kept, and after start
 * the middleware thread delivers one section through Filter.data_process(dev, fhandle, data, len):
 * table id and the other filtered bytes as the filter asks (table id extension = the pid), with
 * its CRC-32. Stop and free end delivery.
 */
@Implements(className = "com.eltavan.dvb.Filter", isInAndroidSdk = false)
public class ShadowFilter {
	public static final int FILTERS = 32;

	/** One allocated filter; tests read it through {@link #filter(int, int)}. */
	public static final class F {
		public int pid = -1, bufferSize, delivered;
		public byte[] filter = new byte[16], mask = new byte[16];
		public boolean started, oneshot;
	}

	private static final Map<Long, F> sFilters = new HashMap<Long, F>();

	static void reset() {
		synchronized (Middleware.LOCK) {
			sFilters.clear();
		}
	}

	private static long key(int dev, int fhandle) {
		return ((long) dev << 32) | (fhandle & 0xffffffffL);
	}

	/** Filter fhandle of demux dev, or null when it is not allocated. */
	public static F filter(int dev, int fhandle) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			return sFilters.get(key(dev, fhandle));
		}
	}

	@Implementation
	protected static int native_allocate_filter(int dev_no) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			for (int id = 0; id < FILTERS; id++) {
				if (!sFilters.containsKey(key(dev_no, id))) {
					sFilters.put(key(dev_no, id), new F());
					return id;
				}
			}
		}
		return -1;
	}

	@Implementation
	protected static int native_set_sec_parameter(int dev_no, int fhandle, @ClassName("com.eltavan.dvb.SecFilterPara") Object para) {
		F f = filter(dev_no, fhandle);
		if (f == null || para == null) {
			return -1;
		}
		synchronized (Middleware.LOCK) {
			f.pid = (Integer) ReflectionHelpers.getField(para, "pid");
			f.filter = ((byte[]) ReflectionHelpers.getField(para, "filter")).clone();
			f.mask = ((byte[]) ReflectionHelpers.getField(para, "mask")).clone();
			f.oneshot = (Boolean) ReflectionHelpers.getField(para, "oneshot");
		}
		return 0;
	}

	@Implementation
	protected static int native_start(final int dev_no, final int fhandle) {
		final F f = filter(dev_no, fhandle);
		if (f == null) {
			return -1;
		}
		f.started = true;
		Middleware.post(() -> {
			byte[] data;
			synchronized (Middleware.LOCK) {
				if (!f.started || filter(dev_no, fhandle) != f) {
					return;
				}
				data = section(f);
				f.delivered++;
				f.started = !f.oneshot;
			}
			Middleware.callStatic("com.eltavan.dvb.Filter", "data_process", Middleware.i(dev_no), Middleware.i(fhandle),
					ClassParameter.from(byte[].class, data), Middleware.i(data.length));
		});
		return 0;
	}

	@Implementation
	protected static int native_stop(int dev_no, int fhandle) {
		F f = filter(dev_no, fhandle);
		if (f == null) {
			return -1;
		}
		f.started = false;
		return 0;
	}

	@Implementation
	protected static int native_free(int dev_no, int fhandle) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			F f = sFilters.remove(key(dev_no, fhandle));
			if (f == null) {
				return -1;
			}
			f.started = false;
		}
		return 0;
	}

	@Implementation
	protected static int native_set_buffer_size(int dev_no, int fhandle, int size) {
		F f = filter(dev_no, fhandle);
		if (f == null) {
			return -1;
		}
		f.bufferSize = size;
		return 0;
	}

	/*
	 * A long-form section: table id, section length, then 15 bytes that match the filter
	 * (filter[i] under mask[i], else table id extension = pid, version 0 current, section 0 of 0),
	 * then the CRC-32 of all before it.
	 */
	static byte[] section(F f) {
		byte[] free = { (byte) (f.pid >> 8), (byte) f.pid, (byte) 0xc1, 0, 0 };
		byte[] s = new byte[3 + 15 + 4];
		s[0] = (byte) (f.filter[0] & f.mask[0]);
		s[1] = (byte) (0xb0 | ((s.length - 3) >> 8));
		s[2] = (byte) (s.length - 3);
		for (int i = 1; i < 16; i++) {
			byte dflt = i - 1 < free.length ? free[i - 1] : 0;
			s[i + 2] = (byte) ((f.filter[i] & f.mask[i]) | (dflt & ~f.mask[i]));
		}
		int crc = crc32(s, s.length - 4);
		for (int i = 0; i < 4; i++) {
			s[s.length - 4 + i] = (byte) (crc >>> (24 - 8 * i));
		}
		return s;
	}

	/* CRC-32/MPEG-2, the CRC of PSI sections */
	static int crc32(byte[] data, int len) {
		int crc = 0xffffffff;
		for (int i = 0; i < len; i++) {
			crc ^= (data[i] & 0xff) << 24;
			for (int b = 0; b < 8; b++) {
				crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04c11db7 : crc << 1;
			}
		}
		return crc;
	}
}
