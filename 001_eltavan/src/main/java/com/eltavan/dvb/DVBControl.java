/*
 * Each setValue opens the file anew, writes the whole string and closes it again. A failed open or
 * write is only logged, so callers never learn that a value was not set.
 */
package com.eltavan.dvb;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes values into one device control file (the sysfs paths of the video, audio and OSD drivers).
 */
public class DVBControl {
	public static final String TAG = "DVBControl";

	private String mPath;

	public DVBControl(String path) {
		mPath = path;
	}

	public void setValue(String value) {
		Log.d(TAG, "setValue: " + mPath + " = " + value);
		// FileWriter opens without append, so each call replaces what was written before.
		try (FileWriter writer = new FileWriter(mPath)) {
			writer.write(value);
		} catch (IOException e) {
			Log.e(TAG, "write " + mPath + " failed: " + e.getMessage());
		}
	}

	public void setValueForce(String value) {
		setValue(value);
	}
}
