/*
 * Shared constants: one customer code string and the service types, TV as 1 and radio as 2.
 */
package com.eltavan.dvbmw;

public class Constants {
	public static final String CUSTOMER_ME003 = "ME003";

	public static final int SERVICE_TYPE_TV		= 0x01;
	public static final int SERVICE_TYPE_RADIO	= 0x02;
};
