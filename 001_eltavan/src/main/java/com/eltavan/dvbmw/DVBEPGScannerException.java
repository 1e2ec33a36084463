/*
 * Checked exception thrown by DVBEPGScanner when a native call fails.
 */
package com.eltavan.dvbmw;

public class DVBEPGScannerException extends Exception {
	public DVBEPGScannerException() {
		super();
	}
    public DVBEPGScannerException(String msg) {
        super(msg);
    }
};
