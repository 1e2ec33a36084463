/*
 * Checked exception with a no-argument and a message constructor, like DVBEPGScannerException.
 */
package com.eltavan.dvbmw;

public class DVBRecorderException extends Exception {
	public DVBRecorderException() {
		super();
	}
    public DVBRecorderException(String msg) {
        super(msg);
    }
};
