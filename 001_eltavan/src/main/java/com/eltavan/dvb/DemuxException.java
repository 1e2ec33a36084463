/*
 * A checked exception, so callers must catch or declare it.
 */
package com.eltavan.dvb;

/**
 * Thrown when a demux or filter call fails.
 */
public class DemuxException extends Exception {
	public DemuxException() {
	}

	public DemuxException(String message) {
		super(message);
	}

}
