/*
 * A cursor with zero rows and no columns; each getter returns zero or an empty string whatever the
 * column.
 */
package com.eltavan.dvb;

import android.database.AbstractCursor;

public class MyCursor extends AbstractCursor {

	public int getCount() {
		return 0;
	}

	public String[] getColumnNames() {
		return new String[0];
	}

	public String getString(int column) {
		return "";
	}

	public short getShort(int column) {
		return 0;
	}

	public int getInt(int column) {
		return 0;
	}

	public long getLong(int column) {
		return 0;
	}

	public float getFloat(int column) {
		return 0;
	}

	public double getDouble(int column) {
		return 0;
	}

	/**
	 * Reports every column as null, consistent with the empty result.
	 */
	public boolean isNull(int column) {
		return true;
	}

}
