/*
 * Checked exception thrown by DVBScanner when a native scan call reports failure.
 */
package com.eltavan.dvbmw;

public class DVBScannerException extends Exception {
	public DVBScannerException() {
	}

	public DVBScannerException(String message) {
		super(message);
	}

}
