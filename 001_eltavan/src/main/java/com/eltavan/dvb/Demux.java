/*
 * Wraps one demux number. jnidemux is loaded when the class is first used. Every call passes
 * dmx_dev_id to a static native function, so the object keeps no native handle of its own.
 */
package com.eltavan.dvb;

import android.util.Log;

/**
 * Java side of one native demux device. Filters (Filter) are allocated on it by its id.
 */
public class Demux {
	public static final String TAG = "Demux";

	private int dmx_dev_id;

	static {
		System.loadLibrary("jnidemux");
	}

	private static native int native_setSource(int dev_no, int src);

	private static native int native_close(int dev_no);

	private static native int native_isAVScrambled(int dev_no);

	/**
	 * The constructor makes no native call; the device is touched only by setSource, close or
	 * isAVScrambled.
	 */
	public Demux(int dev_no) {
		Log.d(TAG, "Demux: dev_no = " + dev_no);
		dmx_dev_id = dev_no;
	}

	public int getDmxId() {
		return dmx_dev_id;
	}

	/**
	 * Selects the transport stream source the demux reads (an SRC_TS_ value). 0 is success.
	 */
	public int setSource(int src) {
		return native_setSource(dmx_dev_id, src);
	}

	public int close() {
		return native_close(dmx_dev_id);
	}

	/**
	 * Non-zero from the native layer means the audio or video it demuxes is scrambled.
	 */
	public boolean isAVScrambled() {
		return native_isAVScrambled(dmx_dev_id) != 0;
	}
}
