/*
 * Drives DVBClient end to end from a worker thread, blocking on events instead of reacting in
 * callbacks. onConnected and onEvent push every event into a LinkedBlockingQueue. Each step of run
 * then calls await for the event type that ends it: connect, scan, stop the scan, destroyScan,
 * list the service table through the content resolver, play the first row, stop and disconnect.
 * The steps must stay in this order, because await removes every event of another type while it
 * searches.
 */
package com.eltavan.dvb.example;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.eltavan.dvb.DVBClient;
import com.eltavan.dvb.DVBEvent;
import com.eltavan.dvb.DVBFrontEndPara;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * How an app uses DVBClient, from a worker thread: connect to the service by its action, scan the
 * cable frequencies (kHz) given, store what was found, list the channels through the provider,
 * play the first one, stop and disconnect. Every event that arrives is printed.
 */
public class DVBClientExample implements DVBClient.OnEventListener {
	public static final String TAG = "DVBClientExample";

	private final LinkedBlockingQueue<DVBEvent> mEvents = new LinkedBlockingQueue<DVBEvent>();

	public void onConnected(DVBClient client) {
		System.out.println("connected");
		DVBEvent evt = new DVBEvent();
		// Type 0 marks the connection in the queue, so await(0) waits for onConnected the same way
		// it waits for any other event.
		evt.type = 0;
		mEvents.add(evt);
	}

	public void onEvent(DVBClient client, DVBEvent evt) {
		System.out.println("event " + evt.type + " msg=" + evt.msg + " value=" + evt.value);
		mEvents.add(evt);
	}

	/** Waits up to 10 s for an event of the type, and returns it (null when none came). */
	private DVBEvent await(int type) throws InterruptedException {
		DVBEvent evt;
		// Each poll waits up to 10 s for the next event, so the total wait can be longer while
		// other events keep coming. Skipped events are taken off the queue, and a later await
		// cannot see them.
		while ((evt = mEvents.poll(10, TimeUnit.SECONDS)) != null) {
			if (evt.type == type)
				return evt;
		}
		System.out.println("no event " + type);
		return null;
	}

	public static void run(Context ctx, String action, String[] freqs) throws InterruptedException {
		DVBClientExample example = new DVBClientExample();
		DVBClient client = new DVBClient(ctx, action);
		client.setEventListener(example);
		// Both must hold: connect returns 0, and onConnected arrives within 10 s. Otherwise run
		// returns before scanning.
		if (client.connect() != 0 || example.await(0) == null) {
			System.out.println("cannot connect to " + action);
			return;
		}
		List<DVBFrontEndPara> paras = new ArrayList<DVBFrontEndPara>();
		for (String f : freqs) {
			DVBFrontEndPara p = new DVBFrontEndPara();
			// Each argument is parsed as a frequency in kHz, and a non-numeric one throws
			// NumberFormatException out of run. Every frequency gets the same symbol rate 6875 and
			// QAM 64.
			p.frequency = Integer.parseInt(f);
			p.symbol_rate = 6875;
			p.modulation = DVBFrontEndPara.QAM_64;
			paras.add(p);
		}
		client.startScan(DVBClient.SCAN_STD_DVB, DVBClient.SCAN_MANUAL | DVBClient.SCAN_DVBC, paras, false, null);
		example.await(DVBEvent.EVENT_SCAN_OK);
		client.stopScan(true);
		example.await(DVBEvent.EVENT_SCAN_STOP_END);
		client.destroyScan();

		// first stays -1 when the query returns null or no rows, and then no play is attempted.
		int first = -1;
		Cursor cur = ctx.getContentResolver().query(DVBClient.TABLE_SERVICE,
				new String[] { "db_id", "chan_num", "name" }, null, null, "db_id");
		System.out.println("channels:");
		while (cur != null && cur.moveToNext()) {
			System.out.println("  " + cur.getInt(0) + " " + cur.getInt(1) + " " + cur.getString(2));
			if (first < 0)
				first = cur.getInt(0);
		}
		if (cur != null)
			cur.close();

		if (first >= 0) {
			client.playByServiceID(first, false, "default");
			example.await(DVBEvent.EVENT_PLAY_FINSIH);
			client.stopPlaying();
			example.await(DVBEvent.EVENT_STOP_PLAY_FINSIH);
		}
		client.disconnect();
		Log.d(TAG, "FINISH: run");
	}
}
