/*
 * Gives each service-level test a fresh service started through DVBHost, a DVBClient connected to
 * it, and an events list fed by the client's listener. Setup order matters. The DVB type property
 * is set before DVBHost.start because the service reads it at start, the listener is set before
 * connect, and setup waits up to 5 s for onConnected. Waiting helpers run the main Looper through
 * DVBHost.loopUntil instead of sleeping. Subclasses override dvbType, and call scanAir,
 * awaitEvent, find and insert to set up and check state.
 */
package com.eltavan.dvb;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.net.Uri;
import android.os.SystemProperties;

import org.eltavan.host.DVBHost;
import org.eltavan.host.Middleware;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the DVB service from the manifest with the device stand-ins (DVBHost), connects a
 * DVBClient to it and collects the events it receives; destroys the service after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DVBTestBase {
	protected Application app;
	protected ServiceController<? extends Service> service;
	protected DVBClient client;
	/**
	 * CopyOnWriteArrayList lets find iterate while the listener adds events.
	 */
	protected final List<DVBEvent> events = new CopyOnWriteArrayList<DVBEvent>();
	/**
	 * volatile so the value set in onConnected is seen by the loopUntil condition.
	 */
	protected volatile boolean connected;

	@Before
	public void startService() throws Exception {
		app = RuntimeEnvironment.getApplication();
		if (dvbType() != null)
			SystemProperties.set("ro.sen5.dvb.type", dvbType());
		service = DVBHost.start(DVBHost.ACTION);
		client = new DVBClient(app, DVBHost.ACTION);
		client.setEventListener(new DVBClient.OnEventListener() {
			public void onConnected(DVBClient c) {
				connected = true;
			}

			public void onEvent(DVBClient c, DVBEvent evt) {
				events.add(evt);
			}
		});
		client.connect();
		// Bounded at 5 s, so a connection that never comes fails setup instead of hanging.
		assertTrue("connected", DVBHost.loopUntil(() -> connected, 5000));
	}

	/** The box's DVB type (ro.sen5.dvb.type) that the service reads at start; null: its default. */
	protected String dvbType() {
		return null;
	}

	@After
	public void stopService() throws Exception {
		client.disconnect();
		// service is null when the test already called destroyService. Otherwise it is destroyed
		// here and must exit with status 0.
		if (service != null)
			assertTrue(destroyService() == 0);
	}

	/** Destroys the service and returns the status its onDestroy ends the process with. */
	protected int destroyService() {
		int status = DVBHost.destroy(service);
		// Cleared so stopService does not destroy the same service twice.
		service = null;
		return status;
	}

	/** Scans the air's channels (474000 and 482000 kHz, as DVBClientExample does) and stores them. */
	protected void scanAir() throws InterruptedException {
		List<DVBFrontEndPara> paras = new ArrayList<DVBFrontEndPara>();
		for (int f : new int[] { 474000, 482000 }) {
			DVBFrontEndPara p = new DVBFrontEndPara();
			p.frequency = f;
			p.symbol_rate = 6875;
			p.modulation = DVBFrontEndPara.QAM_64;
			paras.add(p);
		}
		client.startScan(DVBClient.SCAN_STD_DVB, DVBClient.SCAN_MANUAL | DVBClient.SCAN_DVBC, paras, false, null);
		// Each step waits for the event that ends the step before it: scan OK before stopScan,
		// stop end before destroyScan. awaitEvent searches the whole list, which is not cleared
		// here, so an earlier event of the same type satisfies it at once.
		awaitEvent(DVBEvent.EVENT_SCAN_OK);
		client.stopScan(true);
		awaitEvent(DVBEvent.EVENT_SCAN_STOP_END);
		client.destroyScan();
		idle();
		// the monitor, back after the scan, reads the tables of the transponder locked last
		Middleware.drain();
		idle();
	}

	protected DVBEvent find(int type) {
		for (DVBEvent evt : events)
			if (evt.type == type)
				return evt;
		return null;
	}

	/** Runs the main Looper until an event of the type has come (null after 10 s). */
	protected DVBEvent awaitEvent(int type) throws InterruptedException {
		// The result of loopUntil is ignored; on timeout the second find returns null.
		DVBHost.loopUntil(() -> find(type) != null, 10000);
		return find(type);
	}

	protected void idle() throws InterruptedException {
		DVBHost.loopUntil(() -> true, 0);
	}

	protected int insert(Uri table, Object... columnsAndValues) {
		ContentValues cv = new ContentValues();
		// Arguments come in name, value pairs, and a value must be an Integer or a String or the
		// cast throws. An odd count throws ArrayIndexOutOfBoundsException at i + 1.
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			Object v = columnsAndValues[i + 1];
			if (v instanceof Integer)
				cv.put((String) columnsAndValues[i], (Integer) v);
			else
				cv.put((String) columnsAndValues[i], (String) v);
		}
		Uri row = app.getContentResolver().insert(table, cv);
		// The row id is the last path segment of the returned Uri; a null Uri from a failed insert
		// throws here.
		return Integer.parseInt(row.getLastPathSegment());
	}
}
