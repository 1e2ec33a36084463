package org.eltavan.host;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.sen5.Sen5ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Stands in for two things of the box's Android around the app's Context (android.app.ContextImpl):
 * Android's own rule for implicit service Intents, which it refuses only from targetSdkVersion 21
 * (Lollipop) on, where Robolectric refuses them always; and the vendor framework's system service
 * "sen5_service", a {@link Sen5ServiceManager}. Everything else is Robolectric's ContextImpl shadow.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowHostContextImpl extends ShadowContextImpl {
	public static final String SEN5_SERVICE = "sen5_service";

	@RealObject
	private Context realContext;

	private Sen5ServiceManager sen5;

	@Implementation
	@Override
	protected void validateServiceIntent(Intent service) {
		// Below Lollipop the stub returns without a word, while Android's ContextImpl also lets
		// the implicit Intent through but logs a warning that it is not safe.
		if (targetSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}

	@Implementation
	@Override
	protected Object getSystemService(String name) {
		if (SEN5_SERVICE.equals(name)) {
			synchronized (this) {
				if (sen5 == null) {
					sen5 = new Sen5ServiceManager();
				}
				return sen5;
			}
		}
		return super.getSystemService(name);
	}

	/* the app's targetSdkVersion; the newest SDK when it cannot be told (Robolectric's rule then) */
	private int targetSdkVersion() {
		try {
			ApplicationInfo info = realContext.getApplicationInfo();
			return info != null ? info.targetSdkVersion : Integer.MAX_VALUE;
		} catch (RuntimeException e) {
			return Integer.MAX_VALUE;
		}
	}
}
