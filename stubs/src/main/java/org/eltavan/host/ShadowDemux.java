package org.eltavan.host;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the box's demux devices behind com.eltavan.dvb.Demux's natives: each device's
 * transport stream source is kept; a device reads as A/V scrambled while the decoder plays a
 * service the air marks scrambled.
 */
@Implements(className = "com.eltavan.dvb.Demux", isInAndroidSdk = false)
public class ShadowDemux {
	private static final Map<Integer, Integer> sSources = new HashMap<Integer, Integer>();

	static void reset() {
		synchronized (Middleware.LOCK) {
			sSources.clear();
		}
	}

	/** The source demux dev reads from, or -1 while it is closed. */
	public static int source(int dev) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			Integer src = sSources.get(dev);
			return src == null ? -1 : src;
		}
	}

	@Implementation
	protected static int native_setSource(int dev_no, int src) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			sSources.put(dev_no, src);
		}
		return 0;
	}

	@Implementation
	protected static int native_close(int dev_no) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			sSources.remove(dev_no);
		}
		return 0;
	}

	@Implementation
	protected static int native_isAVScrambled(int dev_no) {
		Middleware.session();
		Air.Srv s = ShadowDVBPlayer.playingService();
		return s != null && s.scrambled ? 1 : 0;
	}
}
