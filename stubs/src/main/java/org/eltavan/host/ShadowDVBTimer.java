package org.eltavan.host;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the middleware's play timers behind com.eltavan.dvbmw.DVBTimer's natives: add,
 * delete and modify timer_table rows (timer_type 0: a service timer, db_id a db_srv_id; otherwise
 * an event timer, db_id a db_evt_id); a collision is another waiting or running timer whose time
 * overlaps. At its start time the middleware thread sets the timer running (status 2) and reports
 * onTimerNewPlay and onTimerPlayStart (onTimerNewPlayConflict while another runs); when its
 * duration is over, or at stop_play or cancel, it ends (status 3, onTimerPlayEnd). A timer whose
 * time is already over when it comes due is closed (status 3, onTimerUpdateDatabase); one whose
 * service is not in srv_table fails (status 3, onTimerNofityError(NO_SERVICE)). Repeats are
 * kept, not replayed.
 */
@Implements(className = "com.eltavan.dvbmw.DVBTimer", isInAndroidSdk = false)
public class ShadowDVBTimer {
	public static final int WAITING = 1, RUNNING = 2, ENDED = 3;
	/** the error a due timer reports when its service is not in srv_table (ENOENT) */
	public static final int NO_SERVICE = 2;

	private static final Map<Integer, Object> sTimers = new HashMap<Integer, Object>();
	private static int sHandles;

	@RealObject
	private Object realTimer;

	static void reset() {
		synchronized (Middleware.LOCK) {
			sTimers.clear();
		}
	}

	/** Whether timer handle h is open. */
	public static boolean isOpen(int h) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			return sTimers.containsKey(h);
		}
	}

	private SQLiteDatabase db(int h) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			if (!sTimers.containsKey(h)) {
				return null;
			}
			sTimers.put(h, realTimer);
		}
		return Middleware.database();
	}

	/* status, start, duration of a timer, or null */
	private static long[] row(SQLiteDatabase db, int id) {
		try (Cursor c = db.rawQuery("select status, start, duration from timer_table where db_id=?", new String[] { String.valueOf(id) })) {
			return c.moveToFirst() ? new long[] { c.getLong(0), c.getLong(1), c.getLong(2) } : null;
		}
	}

	/* whether the service of a timer is in srv_table */
	private static boolean hasService(SQLiteDatabase db, int id) {
		try (Cursor c = db.rawQuery("select 1 from timer_table t, srv_table s where t.db_id=? and s.db_id=t.db_srv_id",
				new String[] { String.valueOf(id) })) {
			return c.moveToFirst();
		}
	}

	private static int running(SQLiteDatabase db) {
		return (int) ShadowDVBScanner.find(db, "timer_table", "status=?", RUNNING);
	}

	private static void setStatus(SQLiteDatabase db, int id, int status) {
		ContentValues v = new ContentValues();
		v.put("status", status);
		db.update("timer_table", v, "db_id=" + id, null);
	}

	/* the start of a waiting timer, on the middleware thread */
	private static void schedule(Object timer, int id, int start) {
		Middleware.schedule(() -> {
			SQLiteDatabase db = Middleware.database();
			long[] row = db == null ? null : row(db, id);
			if (row == null || row[0] != WAITING || row[1] != start) {
				return;
			}
			if (row[2] > 0 && row[1] + row[2] <= Middleware.now()) {
				setStatus(db, id, ENDED);
				Middleware.call(timer, "onTimerUpdateDatabase", Middleware.i(id));
				return;
			}
			if (!hasService(db, id)) {
				setStatus(db, id, ENDED);
				Middleware.call(timer, "onTimerNofityError", Middleware.i(NO_SERVICE));
				return;
			}
			if (running(db) >= 0) {
				Middleware.call(timer, "onTimerNewPlayConflict", Middleware.i(id));
				return;
			}
			setStatus(db, id, RUNNING);
			Middleware.call(timer, "onTimerNewPlay", Middleware.i(id));
			Middleware.call(timer, "onTimerPlayStart", Middleware.i(id));
			scheduleEnd(timer, id, start + (int) row[2], (int) row[2]);
		}, (start - (long) Middleware.now()) * 1000);
	}

	private static void scheduleEnd(Object timer, int id, int end, int duration) {
		if (duration > 0) {
			Middleware.schedule(() -> {
				SQLiteDatabase db = Middleware.database();
				long[] row = db == null ? null : row(db, id);
				if (row != null && row[0] == RUNNING && row[1] + row[2] == end) {
					end(timer, db, id);
				}
			}, (end - (long) Middleware.now()) * 1000);
		}
	}

	private static void end(Object timer, SQLiteDatabase db, int id) {
		setStatus(db, id, ENDED);
		Middleware.call(timer, "onTimerPlayEnd", Middleware.i(id));
	}

	private int add(int h, int type, int srv, int evt, int start, int duration, int repeat, int weekDays) {
		SQLiteDatabase db = db(h);
		if (db == null) {
			return -1;
		}
		ContentValues v = new ContentValues();
		v.put("timer_type", type);
		v.put("db_srv_id", srv);
		v.put("db_evt_id", evt);
		v.put("start", start);
		v.put("duration", duration);
		v.put("repeat", repeat);
		v.put("week_days", weekDays);
		v.put("status", WAITING);
		try {
			int id = (int) db.insertOrThrow("timer_table", null, v);
			schedule(realTimer, id, start);
			return 0;
		} catch (RuntimeException e) {
			Log.e(Middleware.TAG, "timer: cannot add", e);
			return -1;
		}
	}

	/* the service of an event, or -1 */
	private static int eventService(SQLiteDatabase db, int evt) {
		try (Cursor c = db.rawQuery("select db_srv_id from evt_table where db_id=?", new String[] { String.valueOf(evt) })) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	@Implementation
	protected int native_timer_open(int fend_id) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			sTimers.put(++sHandles, realTimer);
			return sHandles;
		}
	}

	@Implementation
	protected int native_timer_close(int ihTimer) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			return sTimers.remove(ihTimer) != null ? 0 : -1;
		}
	}

	@Implementation
	protected int native_timer_add_event(int ihTimer, int start, int duration, int repeat, int week_days, int event_id) {
		SQLiteDatabase db = db(ihTimer);
		return db == null ? -1 : add(ihTimer, 1, eventService(db, event_id), event_id, start, duration, repeat, week_days);
	}

	@Implementation
	protected int native_timer_add_service(int ihTimer, int start, int duration, int repeat, int week_days, int service_id) {
		return add(ihTimer, 0, service_id, -1, start, duration, repeat, week_days);
	}

	@Implementation
	protected int native_timer_delete_record(int ihTimer, int db_timer_id) {
		SQLiteDatabase db = db(ihTimer);
		return db != null && db.delete("timer_table", "db_id=" + db_timer_id, null) > 0 ? 0 : -1;
	}

	@Implementation
	protected int native_timer_modify_record(int ihTimer, int db_timer_id, int timer_type, int start, int duration, int repeat,
			int week_days, int db_Id) {
		SQLiteDatabase db = db(ihTimer);
		long[] row = db == null ? null : row(db, db_timer_id);
		if (row == null) {
			return -1;
		}
		ContentValues v = new ContentValues();
		v.put("timer_type", timer_type);
		v.put("db_srv_id", timer_type == 0 ? db_Id : eventService(db, db_Id));
		v.put("db_evt_id", timer_type == 0 ? -1 : db_Id);
		v.put("start", start);
		v.put("duration", duration);
		v.put("repeat", repeat);
		v.put("week_days", week_days);
		v.put("status", row[0] == RUNNING ? RUNNING : WAITING);
		db.update("timer_table", v, "db_id=" + db_timer_id, null);
		if (row[0] == RUNNING) {
			scheduleEnd(realTimer, db_timer_id, start + duration, duration);
		} else {
			schedule(realTimer, db_timer_id, start);
		}
		return 0;
	}

	/** The waiting or running timer (other than timer_id) whose time overlaps, or -1. */
	@Implementation
	protected int native_timer_get_collision(int ihTimer, int timer_id, int start, int duration, int repeat, int week_days) {
		SQLiteDatabase db = db(ihTimer);
		if (db == null) {
			return -1;
		}
		try (Cursor c = db.rawQuery("select db_id from timer_table where db_id<>? and status in (1, 2) and start<cast(? as integer) and start+duration>cast(? as integer) order by start",
				new String[] { String.valueOf(timer_id), String.valueOf((long) start + duration), String.valueOf(start) })) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}

	@Implementation
	protected int native_timer_stop_play(int ihTimer) {
		SQLiteDatabase db = db(ihTimer);
		int id = db == null ? -1 : running(db);
		if (id < 0) {
			return -1;
		}
		end(realTimer, db, id);
		return 0;
	}

	/** A running timer ends (its row stays); a waiting one is removed. */
	@Implementation
	protected int native_timer_cancel_record(int ihTimer, int db_timer_id) {
		SQLiteDatabase db = db(ihTimer);
		long[] row = db == null ? null : row(db, db_timer_id);
		if (row == null) {
			return -1;
		}
		if (row[0] == RUNNING) {
			end(realTimer, db, db_timer_id);
		} else if (row[0] == WAITING) {
			db.delete("timer_table", "db_id=" + db_timer_id, null);
		}
		return 0;
	}

	@Implementation
	protected int native_timer_modify_current_duration(int ihTimer, int duration) {
		SQLiteDatabase db = db(ihTimer);
		int id = db == null ? -1 : running(db);
		if (id < 0) {
			return -1;
		}
		ContentValues v = new ContentValues();
		v.put("duration", duration);
		db.update("timer_table", v, "db_id=" + id, null);
		scheduleEnd(realTimer, id, (int) row(db, id)[1] + duration, duration);
		return 0;
	}

	@Implementation
	protected int native_timer_get_current_total_duration(int ihTimer) {
		SQLiteDatabase db = db(ihTimer);
		int id = db == null ? -1 : running(db);
		return id < 0 ? -1 : (int) row(db, id)[2];
	}
}
