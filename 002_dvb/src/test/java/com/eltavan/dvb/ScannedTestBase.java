/*
 * Gives each recording and playback test a database already filled by a scan, plus helpers for
 * reading the results. Before each test the air is scanned and stored, and the scan's events are
 * dropped, so a test sees only the events its own calls caused. play waits until the player
 * reports the play as finished and then clears the events again. The readers cover a table row as
 * strings, the guide events written by the EPG monitor, the broadcasts the Robolectric shadow
 * application recorded, and the ordered event types.
 */
package com.eltavan.dvb;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.eltavan.host.Middleware;
import org.junit.Before;

import static org.robolectric.Shadows.shadowOf;

/**
 * DVBTestBase with the air's channels scanned (474000 and 482000 kHz, as DVBClientExample does)
 * and stored: services 1-3 on the first transport stream, 4-5 on the second.
 */
public abstract class ScannedTestBase extends DVBTestBase {
	@Before
	public void scanChannels() throws Exception {
		scanAir();
		// Without this clear, the scan's events would show up in each test's recordingEvents and
		// find calls.
		events.clear();
	}

	protected void play(int serviceId) throws InterruptedException {
		client.playByServiceID(serviceId, false, "default");
		// Clearing after the wait leaves only the events that follow the play.
		awaitEvent(DVBEvent.EVENT_PLAY_FINSIH);
		events.clear();
	}

	/**
	 * The db_id, start and end of the guide's event with this name: the EPG monitor writes a
	 * transponder's events when the frontend locks on it (482000 at the end of the scan, or a play).
	 */
	protected int[] event(String name) {
		// Drains the middleware first, so the guide events for the locked transponder are written
		// before the query; it returns null when no event has the name.
		Middleware.drain();
		try (Cursor c = app.getContentResolver().query(DVBClient.TABLE_EVENT, new String[] { "db_id", "start", "end" },
				"name=?", new String[] { name }, null)) {
			return c.moveToFirst() ? new int[] { c.getInt(0), c.getInt(1), c.getInt(2) } : null;
		}
	}

	/** The columns of a table's row, as strings; null when there is no such row. */
	protected String[] row(Uri table, int id, String... columns) {
		try (Cursor c = app.getContentResolver().query(table, columns, "db_id=" + id, null, null)) {
			if (!c.moveToFirst())
				return null;
			String[] v = new String[columns.length];
			// Values come in the order the columns were asked for, since the projection is the
			// same array.
			for (int i = 0; i < v.length; i++)
				v[i] = c.getString(i);
			return v;
		}
	}

	/** The broadcasts sent so far with the action. */
	protected List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<Intent>();
		// The shadow keeps every broadcast sent so far, so the count includes those from earlier
		// steps of the same test.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (action.equals(i.getAction()))
				found.add(i);
		return found;
	}

	/** The types of the events received so far, in order. */
	protected List<Integer> types() {
		List<Integer> t = new ArrayList<Integer>();
		for (DVBEvent e : events)
			t.add(e.type);
		return t;
	}
}
