package org.eltavan.host;

import android.app.Service;
import android.content.Context;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Host launcher: under Robolectric, with the device stand-ins of this module, it starts the DVB
 * service from the manifest (DVBHost), runs a client app (the system property dvb.example, its
 * static run(Context, String action, String[] args)) on a worker thread with the arguments in
 * dvb.args, then destroys the service, whose onDestroy ends the process. Run it with JUnitCore
 * (stubs/run.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class DVBHostLauncher {
	@Test
	public void run() throws Exception {
		System.out.println("starting the service for " + DVBHost.ACTION);
		ServiceController<? extends Service> service = DVBHost.start(DVBHost.ACTION);
		System.out.println("service started: " + service.get().getClass().getName());
		final Context ctx = RuntimeEnvironment.getApplication();
		final Method main = Class.forName(System.getProperty("dvb.example", "com.eltavan.dvb.example.DVBClientExample"))
				.getMethod("run", Context.class, String.class, String[].class);
		final String[] args = System.getProperty("dvb.args", "").trim().split("\\s+");
		Thread app = new Thread("app") {
			public void run() {
				try {
					main.invoke(null, ctx, DVBHost.ACTION, args);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		app.start();
		DVBHost.loopUntil(() -> !app.isAlive(), 120000);
		System.out.println("destroying the service");
		service.destroy();
	}
}
