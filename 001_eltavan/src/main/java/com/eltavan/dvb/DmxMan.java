/*
 * Creates a Demux lazily in setSrc and drops it in close, so only ids with a source set count as
 * open. isAVScrambled answers false for an id that is out of range or not open.
 */
package com.eltavan.dvb;

import android.util.Log;

/**
 * Keeps one Demux for each demux id from 0 to MAX_DEMUX_ID.
 */
public class DmxMan {
	public static final String TAG = "DmxMan";
	public static final int MAX_DEMUX_ID = 2;

	/**
	 * The array has indexes 0 to MAX_DEMUX_ID, which makes three slots.
	 */
	private Demux[] mDemux = new Demux[MAX_DEMUX_ID + 1];

	/**
	 * Opens the demux on first use; false when the id is out of range or the source is refused.
	 */
	public boolean setSrc(int id, int src) {
		Log.d(TAG, "setSrc: id = " + id + " src = " + src);
		if (id < 0 || id > MAX_DEMUX_ID)
			return false;
		if (mDemux[id] == null)
			mDemux[id] = new Demux(id);
		// The Demux stays in the array even when setSource fails. For example, setSrc(1, src)
		// returning false still leaves id 1 open until close(1).
		return mDemux[id].setSource(src) == 0;
	}

	public void close(int id) {
		Log.d(TAG, "close: id = " + id);
		if (id >= 0 && id <= MAX_DEMUX_ID && mDemux[id] != null) {
			mDemux[id].close();
			mDemux[id] = null;
		}
	}

	public boolean isAVScrambled(int id) {
		if (id < 0 || id > MAX_DEMUX_ID || mDemux[id] == null)
			return false;
		return mDemux[id].isAVScrambled();
	}
}
