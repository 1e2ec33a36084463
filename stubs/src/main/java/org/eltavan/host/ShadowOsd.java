package org.eltavan.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the box's OSD (graphics plane) behind com.eltavan.osd.osd's natives: the colour
 * key that lets video show through is kept as state.
 */
@Implements(className = "com.eltavan.osd.osd", isInAndroidSdk = false)
public class ShadowOsd {
	private static boolean sColorKey;
	private static short sColor;

	static void reset() {
		sColorKey = false;
		sColor = 0;
	}

	public static boolean colorKeyEnabled() {
		Middleware.session();
		return sColorKey;
	}

	public static short colorKey() {
		Middleware.session();
		return sColor;
	}

	@Implementation
	protected static int osd_enable_color_key(short color) {
		Middleware.session();
		sColorKey = true;
		sColor = color;
		return 0;
	}

	@Implementation
	protected static int osd_disable_color_key() {
		Middleware.session();
		sColorKey = false;
		return 0;
	}
}
