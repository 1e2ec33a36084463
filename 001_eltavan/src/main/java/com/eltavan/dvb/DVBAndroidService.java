/*
 * Every callback after onCreate goes through mService, so onCreate must run first and build the
 * DVBService before the platform can call start, bind, unbind, low-memory or destroy. Whatever
 * DVBService returns from onBind and onUnBind goes back to the platform unchanged.
 */
package com.eltavan.dvb;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * The Android service that Android starts for the DVB service's action (AndroidManifest.xml). It
 * builds DVBService on the main thread, which has a Looper, and hands each lifecycle call to it.
 */
public class DVBAndroidService extends Service {
	public static final String TAG = "DVBAndroidService";

	private DVBService mService = null;

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
		super.onCreate();
		mService = new DVBService(this);
		mService.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		mService.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mService.onBind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		mService.onReBind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return mService.onUnBind(intent);
	}

	@Override
	public void onLowMemory() {
		mService.onLowMemory();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// The DVBService is torn down before the base Service, which is the reverse of the order
		// onCreate uses.
		mService.onDestroy();
		super.onDestroy();
	}
}
