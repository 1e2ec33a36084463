/*
 * start resolves the manifest's service for the action, creates it and registers its onBind binder
 * for bindService. destroy catches System.exit through a temporary SecurityManager that allows all
 * else, then removes it. loopUntil idles the main Looper every 5 ms until done or the timeout.
 */
package org.eltavan.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Host stand-in for the part of Android that starts a bound service: under Robolectric it finds
 * the service that the app's manifest declares for an action, creates it and binds it as Android
 * does on the first bindService, and makes bindService for that action deliver its binder.
 */
public class DVBHost {
	public static final String ACTION = "com.eltavan.dvb.DVBService";

	public static ServiceController<? extends Service> start(String action) throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(action);
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		if (info == null)
			throw new IllegalStateException("no service in the manifest for " + action);
		Class<? extends Service> cls = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
		ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
		IBinder binder = controller.get().onBind(intent);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), binder);
		return controller;
	}

	/**
	 * Destroys the service as Android does when its last client goes, and returns the status its
	 * onDestroy ends the process with (System.exit), -1 when it does not end it; the process itself
	 * goes on, so that tests can check what came after.
	 */
	public static int destroy(ServiceController<? extends Service> controller) {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new ExitException(status);
			}
		});
		try {
			controller.destroy();
			return -1;
		} catch (ExitException e) {
			return e.status;
		} finally {
			System.setSecurityManager(null);
		}
	}

	static class ExitException extends SecurityException {
		final int status;

		ExitException(int status) {
			this.status = status;
		}
	}

	/** Runs the main Looper, as Android's main thread does, until done or the timeout (ms) passes. */
	public static boolean loopUntil(BooleanSupplier done, long timeout) throws InterruptedException {
		long end = System.currentTimeMillis() + timeout;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}
}
