/*
 * Checked exception thrown by DVBTimer when a native timer call returns an error.
 */
package com.eltavan.dvbmw;

public class DVBTimerException extends Exception {
	public DVBTimerException() {
	}

	public DVBTimerException(String message) {
		super(message);
	}

}
