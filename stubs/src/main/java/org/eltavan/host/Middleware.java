package org.eltavan.host;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.concurrent.Delayed;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for what the box's native middleware shares between its parts: its event thread
 * (scans, locks, timers and filters report from there, as on the box), the SQLite database
 * DVBDatabase hands over, and the clock. Each test (each new Application) starts from a fresh
 * device: the first native call of a test resets every stand-in.
 * <p>
 * The stand-ins live outside com.eltavan on purpose: instrumentedPackages=com.eltavan instruments
 * every class under that prefix, which would move their methods (and the parameter annotations
 * Robolectric matches them by) and give them Robolectric's clock.
 * <p>
 * Tests: {@link #drain()} waits until the middleware thread has run everything that is due, so
 * the callbacks it makes have been posted before the main Looper is idled.
 */
public final class Middleware {
	static final String TAG = "DVBHost";
	/** Guards the stand-ins' state; never held while calling the project back. */
	static final Object LOCK = new Object();

	private static Application sApp;
	private static ScheduledThreadPoolExecutor sThread;
	private static SQLiteDatabase sDb;

	private Middleware() {
	}

	/** Called on entry of every stand-in: a new test gets a fresh device. */
	static void session() {
		Application app;
		try {
			app = RuntimeEnvironment.getApplication();
		} catch (RuntimeException e) {
			return;
		}
		synchronized (LOCK) {
			if (app == sApp) {
				return;
			}
			sApp = app;
		}
		reset();
	}

	/** Powers the device off and on: drops every stand-in's state and pending callbacks. */
	public static void reset() {
		ScheduledThreadPoolExecutor old;
		synchronized (LOCK) {
			old = sThread;
			sThread = null;
		}
		if (old != null) {
			old.shutdownNow();
		}
		Air.reload();
		ShadowFrontEnd.reset();
		ShadowDVBScanner.reset();
		ShadowDVBPlayer.reset();
		ShadowDemux.reset();
		ShadowFilter.reset();
		ShadowDVBEPGScanner.reset();
		ShadowDVBRecorder.reset();
		ShadowDVBTimer.reset();
		ShadowDVBStream.reset();
		ShadowOsd.reset();
	}

	private static ScheduledThreadPoolExecutor thread() {
		synchronized (LOCK) {
			if (sThread == null) {
				sThread = new ScheduledThreadPoolExecutor(1, r -> {
					Thread t = new Thread(r, "dvb-middleware");
					t.setDaemon(true);
					return t;
				});
			}
			return sThread;
		}
	}

	/** Runs the work on the middleware thread, after what is already due there. */
	static void post(Runnable work) {
		schedule(work, 0);
	}

	/** Runs the work on the middleware thread after delayMillis. */
	static ScheduledFuture<?> schedule(final Runnable work, long delayMillis) {
		return thread().schedule(() -> {
			try {
				work.run();
			} catch (Throwable t) {
				Log.e(TAG, "middleware task failed", t);
			}
		}, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
	}

	/**
	 * Waits (up to 10 s) until the middleware thread has nothing due: scans, locks and the other
	 * callbacks already started have been made. Timers and bookings due later are not waited for.
	 */
	public static void drain() {
		ScheduledThreadPoolExecutor ex = thread();
		for (int round = 0; round < 100; round++) {
			Future<?> mark = ex.submit(() -> { });
			try {
				mark.get(10, TimeUnit.SECONDS);
			} catch (Exception e) {
				throw new IllegalStateException("middleware thread did not drain", e);
			}
			boolean due = false;
			for (Runnable r : ex.getQueue()) {
				due |= r instanceof Delayed && ((Delayed) r).getDelay(TimeUnit.MILLISECONDS) <= 0;
			}
			if (!due) {
				return;
			}
		}
	}

	/** The box's clock: UTC seconds. */
	public static int now() {
		return (int) (System.currentTimeMillis() / 1000L);
	}

	static void setDatabase(SQLiteDatabase db) {
		synchronized (LOCK) {
			sDb = db;
		}
	}

	/** The database DVBDatabase handed over, or null when there is none or it was closed. */
	public static SQLiteDatabase database() {
		synchronized (LOCK) {
			return sDb != null && sDb.isOpen() ? sDb : null;
		}
	}

	/** A class of the project, from the class loader the stand-ins run in. */
	static Class<?> type(String name) {
		return ReflectionHelpers.loadClass(Middleware.class.getClassLoader(), name);
	}

	/** Calls the project back: target.method(params). A failure is logged, not thrown. */
	static void call(Object target, String method, ClassParameter<?>... params) {
		try {
			ReflectionHelpers.callInstanceMethod(target, method, params);
		} catch (RuntimeException e) {
			Log.e(TAG, "callback " + method + " failed", e);
		}
	}

	/** Calls a static callback of the project: className.method(params). */
	static void callStatic(String className, String method, ClassParameter<?>... params) {
		try {
			ReflectionHelpers.callStaticMethod(type(className), method, params);
		} catch (RuntimeException e) {
			Log.e(TAG, "callback " + className + "." + method + " failed", e);
		}
	}

	static ClassParameter<Integer> i(int v) {
		return ClassParameter.from(int.class, v);
	}
}
