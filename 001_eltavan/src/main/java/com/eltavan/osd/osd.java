/*
 * Loads jniosd when the class is first used and exposes two static native calls: one turns the
 * colour key on with a short colour value, the other turns it off.
 */
package com.eltavan.osd;

/**
 * Java side of the native OSD (on-screen display) layer: the colour key that lets video show
 * through the graphics plane.
 */
public class osd {
	static {
		System.loadLibrary("jniosd");
	}

	public static native int osd_enable_color_key(short color);

	public static native int osd_disable_color_key();
}
