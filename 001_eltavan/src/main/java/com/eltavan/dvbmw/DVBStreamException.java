/*
 * Checked exception thrown by DVBStream when the native stream server fails to initialize.
 */
package com.eltavan.dvbmw;

public class DVBStreamException extends Exception {

	public DVBStreamException() {
	}

	public DVBStreamException(String message) {
		super(message);
	}
}
