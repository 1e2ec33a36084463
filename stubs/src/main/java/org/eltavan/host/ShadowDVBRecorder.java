package org.eltavan.host;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the middleware's recorder (PVR, timeshift, playback) behind
 * com.eltavan.dvbmw.DVBRecorder's natives. Record calls add a rec_table row (service fields from
 * srv_table, event fields from evt_table) and report onNewRecord; a record due now starts at once
 * (status 2, onRecordStart), a later one waits (status 1) and starts on the middleware thread at
 * its time; a record ends (status 3, onRecordEnd) at stop_record or when its duration is over.
 * One record runs at a time. Bookings are deleted, cancelled and modified in rec_table; collisions
 * are waiting or running rows whose time overlaps. Timeshift and playback report
 * onTimeShiftingReady and onTimeShiftingStatusChanged with the player states of DVBClient
 * (0x20001 running, 0x20003 pause, 0x20004 searching, 0x30004 exit at stop), and after play,
 * resume, seek and trick play onUpdateTimeShiftingTime(position in ms, length in s: the timeshift
 * buffered so far, up to its duration, or the record's duration). get_pvr_info reads
 * folder/info.amri (key=value lines named after DVBPvrInfo's fields). Nothing is written to disk.
 * In book_modify, book_type 0 means db_id is a service (db_srv_id), otherwise an event (db_evt_id).
 */
@Implements(className = "com.eltavan.dvbmw.DVBRecorder", isInAndroidSdk = false)
public class ShadowDVBRecorder {
	public static final int WAITING = 1, RECORDING = 2, ENDED = 3;
	public static final int RUNNING = 0x20001, PAUSE = 0x20003, SEARCHING = 0x20004, EXIT = 0x30004;
	static final String CLASS = "com.eltavan.dvbmw.DVBRecorder";

	/** One recorder handle; tests read it through {@link #recorder(int)} and {@link #last()}. */
	public static final class Rec {
		public int fend, dvr, dmx, running = -1, runningSince;
		public String storeDir, path;
		public boolean timeshifting, playing;
		public int service = -1, duration, status, position, speed, playRecord = -1, audioPid, audioFormat, since;
		public String playPath;
		Object recorder;
	}

	private static final Map<Integer, Rec> sRecs = new HashMap<Integer, Rec>();
	private static int sHandles, sLast;

	@RealObject
	private Object realRecorder;

	static void reset() {
		synchronized (Middleware.LOCK) {
			sRecs.clear();
			sLast = 0;
		}
	}

	public static Rec recorder(int handle) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			return sRecs.get(handle);
		}
	}

	/** The recorder opened last, or null. */
	public static Rec last() {
		return recorder(sLast);
	}

	private Rec rec(int handle) {
		Rec r = recorder(handle);
		if (r != null) {
			r.recorder = realRecorder;
		}
		return r;
	}

	@Implementation
	protected int native_rec_open(int fend_dev, int dvr_dev, int dmx_dev, String storeDir) {
		Middleware.session();
		Rec r = new Rec();
		r.fend = fend_dev;
		r.dvr = dvr_dev;
		r.dmx = dmx_dev;
		r.storeDir = r.path = storeDir;
		r.recorder = realRecorder;
		synchronized (Middleware.LOCK) {
			sLast = ++sHandles;
			sRecs.put(sLast, r);
			return sLast;
		}
	}

	@Implementation
	protected int native_rec_close(int hRec) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			return sRecs.remove(hRec) != null ? 0 : -1;
		}
	}

	/* ---- records ---- */

	/* the rec_table fields taken from a service row, or null when there is no such service */
	private static ContentValues service(SQLiteDatabase db, int dbSrvId) {
		try (Cursor c = db.rawQuery("select db_ts_id, name, vid_pid, vid_fmt, aud_pids, aud_fmts, aud_langs, lock"
				+ " from srv_table where db_id=?", new String[] { String.valueOf(dbSrvId) })) {
			if (!c.moveToFirst()) {
				return null;
			}
			ContentValues v = new ContentValues();
			v.put("db_srv_id", dbSrvId);
			v.put("db_ts_id", c.getInt(0));
			v.put("srv_name", c.getString(1));
			v.put("vid_pid", c.getInt(2));
			v.put("vid_fmt", c.getInt(3));
			v.put("aud_pids", c.getString(4));
			v.put("aud_fmts", c.getString(5));
			v.put("aud_languages", c.getString(6));
			v.put("srv_lock", c.getInt(7));
			v.put("db_evt_id", -1);
			v.put("parental_rating", 0);
			return v;
		}
	}

	private static int serviceByNumber(SQLiteDatabase db, int num) {
		return (int) ShadowDVBScanner.find(db, "srv_table", "chan_num=?", num);
	}

	/* adds a rec_table row for this recorder; its id, or -1 */
	private static int insert(Rec r, SQLiteDatabase db, ContentValues v, int start, int duration, int status) {
		v.put("fend_no", r.fend);
		v.put("dvr_no", r.dvr);
		v.put("start", start);
		v.put("duration", duration);
		v.put("status", status);
		try {
			int id = (int) db.insertOrThrow("rec_table", null, v);
			ContentValues name = new ContentValues();
			name.put("file_name", "DVBRecordFiles/rec" + id + "/0001.ts");
			db.update("rec_table", name, "db_id=" + id, null);
			return id;
		} catch (RuntimeException e) {
			Log.e(Middleware.TAG, "recorder: cannot add the record", e);
			return -1;
		}
	}

	/* adds the row and reports it; a record due now starts at once. 0, or -1 when busy or failing */
	private static int book(Rec r, SQLiteDatabase db, ContentValues v, int start, int duration) {
		int now = Middleware.now();
		boolean due = start <= now;
		if (due && r.running >= 0) {
			return -1;
		}
		int id = insert(r, db, v, due ? now : start, duration, due ? RECORDING : WAITING);
		if (id < 0) {
			return -1;
		}
		Middleware.call(r.recorder, "onNewRecord", Middleware.i(id));
		if (due) {
			begin(r, id, now, duration);
		} else {
			Middleware.schedule(() -> due(r, id, start), (start - (long) now) * 1000);
		}
		return 0;
	}

	/* on the middleware thread at a waiting record's time */
	private static void due(Rec r, int id, int start) {
		synchronized (Middleware.LOCK) {
			if (!sRecs.containsValue(r)) {
				return;
			}
		}
		SQLiteDatabase db = Middleware.database();
		long[] row = db == null ? null : row(db, id);
		if (row == null || row[0] != WAITING || row[1] != start) {
			return;
		}
		if (r.running >= 0) {
			Middleware.call(r.recorder, "onNotifyError", Middleware.i(16));
			return;
		}
		setStatus(db, id, RECORDING);
		begin(r, id, start, (int) row[2]);
	}

	private static void begin(Rec r, int id, int start, int duration) {
		synchronized (Middleware.LOCK) {
			r.running = id;
			r.runningSince = start;
		}
		Middleware.call(r.recorder, "onRecordStart", Middleware.i(id));
		scheduleEnd(r, id, start + duration, duration);
	}

	private static void scheduleEnd(Rec r, int id, int end, int duration) {
		if (duration > 0) {
			Middleware.schedule(() -> {
				SQLiteDatabase db = Middleware.database();
				long[] row = db == null ? null : row(db, id);
				if (r.running == id && row != null && row[1] + row[2] == end) {
					finish(r, db, id);
				}
			}, (end - (long) Middleware.now()) * 1000);
		}
	}

	/* ends the running record: status 3, its real length, onRecordEnd */
	private static void finish(Rec r, SQLiteDatabase db, int id) {
		synchronized (Middleware.LOCK) {
			if (r.running != id) {
				return;
			}
			r.running = -1;
		}
		if (db != null) {
			ContentValues v = new ContentValues();
			v.put("status", ENDED);
			v.put("duration", Math.max(0, Middleware.now() - r.runningSince));
			db.update("rec_table", v, "db_id=" + id, null);
		}
		Middleware.call(r.recorder, "onRecordEnd");
	}

	/* status, start, duration of a record, or null */
	private static long[] row(SQLiteDatabase db, int id) {
		try (Cursor c = db.rawQuery("select status, start, duration from rec_table where db_id=?", new String[] { String.valueOf(id) })) {
			return c.moveToFirst() ? new long[] { c.getLong(0), c.getLong(1), c.getLong(2) } : null;
		}
	}

	private static void setStatus(SQLiteDatabase db, int id, int status) {
		ContentValues v = new ContentValues();
		v.put("status", status);
		db.update("rec_table", v, "db_id=" + id, null);
	}

	private int recordService(int hRec, int dbSrvId, int start, int duration) {
		Rec r = rec(hRec);
		SQLiteDatabase db = Middleware.database();
		ContentValues v = db == null ? null : service(db, dbSrvId);
		return r == null || v == null ? -1 : book(r, db, v, start, duration);
	}

	@Implementation
	protected int native_rec_record_service(int hRec, int db_srv_id, int start, int duration, int repeat, int weekdays, boolean isRecordTP) {
		return recordService(hRec, db_srv_id, start, duration);
	}

	/** The timeshift becomes a record of its service: onNewRecord, onTimeshiftToRecOK; playback goes on from it. */
	@Implementation
	protected int native_rec_record_timeshift(int hRec, int dbSrvId, int start, int duration) {
		Rec r = rec(hRec);
		SQLiteDatabase db = Middleware.database();
		ContentValues v = db == null ? null : service(db, dbSrvId);
		if (r == null || v == null || !r.timeshifting || r.running >= 0) {
			return -1;
		}
		int now = Middleware.now();
		int id = insert(r, db, v, now, duration, RECORDING);
		if (id < 0) {
			return -1;
		}
		synchronized (Middleware.LOCK) {
			r.running = id;
			r.runningSince = now;
			r.timeshifting = false;
			r.playing = true;
			r.playRecord = id;
		}
		Middleware.call(r.recorder, "onNewRecord", Middleware.i(id));
		Middleware.call(r.recorder, "onTimeshiftToRecOK", Middleware.i(id));
		scheduleEnd(r, id, now + duration, duration);
		return 0;
	}

	@Implementation
	protected int native_rec_record_chan_num(int hRec, int num, int start, int duration, int repeat, int weekdays) {
		SQLiteDatabase db = Middleware.database();
		return db == null ? -1 : recordService(hRec, serviceByNumber(db, num), start, duration);
	}

	/** A record of bare pids: the first is taken as video, the others as audio. */
	@Implementation
	protected int native_rec_record_pids(int hRec, int pid_cnt, short[] pids, int start, int duration, int repeat, int weekdays) {
		Rec r = rec(hRec);
		SQLiteDatabase db = Middleware.database();
		if (r == null || db == null || pids == null || pid_cnt < 1 || pid_cnt > pids.length) {
			return -1;
		}
		int[] audio = new int[pid_cnt - 1];
		for (int i = 1; i < pid_cnt; i++) {
			audio[i - 1] = pids[i];
		}
		ContentValues v = new ContentValues();
		v.put("db_srv_id", -1);
		v.put("db_evt_id", -1);
		v.put("db_ts_id", -1);
		v.put("vid_pid", pids[0]);
		v.put("aud_pids", ShadowDVBScanner.join(audio));
		return book(r, db, v, start, duration);
	}

	@Implementation
	protected int native_rec_record_event(int hRec, int db_evt_id, int repeat, int weekdays) {
		Rec r = rec(hRec);
		SQLiteDatabase db = Middleware.database();
		if (r == null || db == null) {
			return -1;
		}
		try (Cursor c = db.rawQuery("select db_srv_id, name, start, end from evt_table where db_id=?", new String[] { String.valueOf(db_evt_id) })) {
			ContentValues v = c.moveToFirst() ? service(db, c.getInt(0)) : null;
			if (v == null) {
				return -1;
			}
			v.put("db_evt_id", db_evt_id);
			v.put("evt_name", c.getString(1));
			return book(r, db, v, c.getInt(2), c.getInt(3) - c.getInt(2));
		}
	}

	@Implementation
	protected int native_rec_start_record(int hRec, int db_rec_id) {
		Rec r = rec(hRec);
		SQLiteDatabase db = Middleware.database();
		long[] row = r == null || db == null ? null : row(db, db_rec_id);
		if (row == null || row[0] == RECORDING || r.running >= 0) {
			return -1;
		}
		int now = Middleware.now();
		ContentValues v = new ContentValues();
		v.put("status", RECORDING);
		v.put("start", now);
		db.update("rec_table", v, "db_id=" + db_rec_id, null);
		begin(r, db_rec_id, now, (int) row[2]);
		return 0;
	}

	/** Ends the running record, if any (0 also when none runs). */
	@Implementation
	protected int native_rec_stop_record(int hRec) {
		Rec r = rec(hRec);
		if (r == null) {
			return -1;
		}
		if (r.running >= 0) {
			finish(r, Middleware.database(), r.running);
		}
		return 0;
	}

	@Implementation
	protected int native_rec_get_duration(int hRec) {
		Rec r = rec(hRec);
		return r == null || r.running < 0 ? 0 : Middleware.now() - r.runningSince;
	}

	@Implementation
	protected int native_rec_modify_current_duration(int hRec, int duration) {
		Rec r = rec(hRec);
		SQLiteDatabase db = Middleware.database();
		if (r == null || db == null || r.running < 0) {
			return -1;
		}
		ContentValues v = new ContentValues();
		v.put("duration", duration);
		db.update("rec_table", v, "db_id=" + r.running, null);
		scheduleEnd(r, r.running, r.runningSince + duration, duration);
		return 0;
	}

	@Implementation
	protected int native_rec_get_current_total_duration(int hRec) {
		Rec r = rec(hRec);
		SQLiteDatabase db = Middleware.database();
		long[] row = r == null || db == null || r.running < 0 ? null : row(db, r.running);
		return row == null ? -1 : (int) row[2];
	}

	@Implementation
	protected int native_rec_set_record_path(int hRec, String path) {
		Rec r = rec(hRec);
		if (r == null) {
			return -1;
		}
		r.path = path;
		return 0;
	}

	/* ---- bookings ---- */

	/** The waiting or running record (other than db_rec_id) whose time overlaps, or -1. */
	@Implementation
	protected int native_rec_book_get_collision(int hRec, int db_rec_id, int start, int duration, int repeat, int weekdays) {
		SQLiteDatabase db = rec(hRec) == null ? null : Middleware.database();
		if (db == null) {
			return -1;
		}
		try (Cursor c = db.rawQuery("select db_id from rec_table where db_id<>? and status in (1, 2) and start<cast(? as integer) and start+duration>cast(? as integer) order by start",
				new String[] { String.valueOf(db_rec_id), String.valueOf((long) start + duration), String.valueOf(start) })) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}

	@Implementation
	protected int native_rec_book_delete(int hRec, int db_rec_id) {
		Rec r = rec(hRec);
		SQLiteDatabase db = Middleware.database();
		if (r == null || db == null || row(db, db_rec_id) == null) {
			return -1;
		}
		finish(r, db, db_rec_id);
		db.delete("rec_table", "db_id=" + db_rec_id, null);
		return 0;
	}

	/** A running record ends (its row stays); a waiting one is removed. */
	@Implementation
	protected int native_rec_book_cancel(int hRec, int db_rec_id) {
		Rec r = rec(hRec);
		SQLiteDatabase db = Middleware.database();
		long[] row = r == null || db == null ? null : row(db, db_rec_id);
		if (row == null) {
			return -1;
		}
		if (r.running == db_rec_id) {
			finish(r, db, db_rec_id);
		} else if (row[0] != ENDED) {
			db.delete("rec_table", "db_id=" + db_rec_id, null);
		}
		return 0;
	}

	@Implementation
	protected int native_rec_record_book_modify(int hRec, int db_book_id, int book_type, int db_id, int start, int duration,
			int repeat, int weekdays) {
		Rec r = rec(hRec);
		SQLiteDatabase db = Middleware.database();
		long[] row = r == null || db == null ? null : row(db, db_book_id);
		if (row == null) {
			return -1;
		}
		ContentValues v = book_type == 0 ? service(db, db_id) : new ContentValues();
		if (v == null) {
			return -1;
		}
		if (book_type != 0) {
			v.put("db_evt_id", db_id);
		}
		v.put("duration", duration);
		boolean running = r.running == db_book_id;
		if (!running) {
			v.put("start", start);
		}
		db.update("rec_table", v, "db_id=" + db_book_id, null);
		if (running) {
			scheduleEnd(r, db_book_id, r.runningSince + duration, duration);
		} else if (row[0] == WAITING) {
			Middleware.schedule(() -> due(r, db_book_id, start), (start - (long) Middleware.now()) * 1000);
		}
		return 0;
	}

	/* ---- timeshift and playback ---- */

	private static void status(Rec r, int status) {
		r.status = status;
		Middleware.call(r.recorder, "onTimeShiftingStatusChanged", Middleware.i(status));
	}

	private int timeshift(int hRec, int dbSrvId, int duration) {
		Rec r = rec(hRec);
		if (r == null) {
			return -1;
		}
		synchronized (Middleware.LOCK) {
			r.timeshifting = true;
			r.playing = false;
			r.service = dbSrvId;
			r.duration = duration;
			r.position = r.speed = 0;
			r.since = Middleware.now();
		}
		Middleware.call(r.recorder, "onTimeShiftingReady");
		return 0;
	}

	@Implementation
	protected int native_rec_start_srv_timeshifting(int hRec, int av_dev, int playback_dmx_dev, int db_srv_id, int duration) {
		SQLiteDatabase db = Middleware.database();
		return db == null || service(db, db_srv_id) == null ? -1 : timeshift(hRec, db_srv_id, duration);
	}

	@Implementation
	protected int native_rec_start_channum_timeshifting(int hRec, int av_dev, int playback_dmx_dev, int chan_num, int duration) {
		SQLiteDatabase db = Middleware.database();
		int srv = db == null ? -1 : serviceByNumber(db, chan_num);
		return srv < 0 ? -1 : timeshift(hRec, srv, duration);
	}

	@Implementation
	protected int native_rec_start_pids_timeshifting(int hRec, int av_dev, int playback_dmx_dev, int pid_cnt, short[] pids, int duration) {
		return pids == null || pid_cnt < 1 ? -1 : timeshift(hRec, -1, duration);
	}

	private int control(int hRec, boolean playback, int status, int speed, int position) {
		Rec r = rec(hRec);
		if (r == null || (playback ? !r.playing : !r.timeshifting)) {
			return -1;
		}
		r.speed = speed;
		if (position >= 0) {
			r.position = position;
		}
		status(r, status);
		if (status != PAUSE) {
			int full = playback ? r.duration : Math.min(r.duration, Middleware.now() - r.since);
			Middleware.call(r.recorder, "onUpdateTimeShiftingTime", Middleware.i(r.position * 1000), Middleware.i(full));
		}
		return 0;
	}

	/* the duration of a record, 0 when unknown */
	private static int length(SQLiteDatabase db, int id) {
		long[] row = db == null ? null : row(db, id);
		return row == null ? 0 : (int) row[2];
	}

	@Implementation
	protected int native_rec_play_timeshifting(int hRec) {
		return control(hRec, false, RUNNING, 0, -1);
	}

	/** Reports 0x30004 (exit) whether or not a timeshift ran. */
	@Implementation
	protected int native_rec_stop_timeshifting(int hRec) {
		Rec r = rec(hRec);
		if (r == null) {
			return -1;
		}
		r.timeshifting = false;
		status(r, EXIT);
		return 0;
	}

	@Implementation
	protected int native_rec_pause_timeshifting(int hRec) {
		return control(hRec, false, PAUSE, 0, -1);
	}

	@Implementation
	protected int native_rec_resume_timeshifting(int hRec) {
		return control(hRec, false, RUNNING, 0, -1);
	}

	@Implementation
	protected int native_rec_forward_timeshifting(int hRec, int speed) {
		return control(hRec, false, SEARCHING, speed, -1);
	}

	@Implementation
	protected int native_rec_backward_timeshifting(int hRec, int speed) {
		return control(hRec, false, SEARCHING, -speed, -1);
	}

	@Implementation
	protected int native_rec_seek_timeshifting(int hRec, int pos) {
		return pos < 0 ? -1 : control(hRec, false, RUNNING, 0, pos);
	}

	/** A DVBRecorder.TimeShiftingInfo (position, duration), or null when no timeshift runs. */
	@Implementation
	protected Object native_rec_get_timeshifting_info(int hRec) {
		Rec r = rec(hRec);
		if (r == null || !r.timeshifting) {
			return null;
		}
		Class<?> outer = Middleware.type(CLASS);
		Object info = ReflectionHelpers.callConstructor(Middleware.type(CLASS + "$TimeShiftingInfo"), ClassParameter.from(outer, realRecorder));
		ReflectionHelpers.setField(info, "position", r.position);
		ReflectionHelpers.setField(info, "duration", r.duration);
		return info;
	}

	@Implementation
	protected int native_rec_start_playback(int hRec, int av_dev, int playback_dmx_dev, int db_rec_id, String path) {
		Rec r = rec(hRec);
		SQLiteDatabase db = Middleware.database();
		if (r == null || (path == null && (db == null || row(db, db_rec_id) == null))) {
			return -1;
		}
		synchronized (Middleware.LOCK) {
			r.playing = true;
			r.playRecord = db_rec_id;
			r.playPath = path;
			r.position = r.speed = 0;
			r.duration = length(db, db_rec_id);
		}
		Middleware.call(r.recorder, "onTimeShiftingReady");
		status(r, RUNNING);
		return 0;
	}

	@Implementation
	protected int native_rec_stop_playback(int hRec) {
		Rec r = rec(hRec);
		if (r == null) {
			return -1;
		}
		r.playing = false;
		status(r, EXIT);
		return 0;
	}

	@Implementation
	protected int native_rec_pause_playback(int hRec) {
		return control(hRec, true, PAUSE, 0, -1);
	}

	@Implementation
	protected int native_rec_resume_playback(int hRec) {
		return control(hRec, true, RUNNING, 0, -1);
	}

	@Implementation
	protected int native_rec_forward_playback(int hRec, int speed) {
		return control(hRec, true, SEARCHING, speed, -1);
	}

	@Implementation
	protected int native_rec_backward_playback(int hRec, int speed) {
		return control(hRec, true, SEARCHING, -speed, -1);
	}

	@Implementation
	protected int native_rec_seek_playback(int hRec, int pos) {
		return pos < 0 ? -1 : control(hRec, true, RUNNING, 0, pos);
	}

	@Implementation
	protected int native_rec_switch_playback_audio(int hRec, int apid, int afmt) {
		Rec r = rec(hRec);
		if (r == null || !(r.playing || r.timeshifting)) {
			return -1;
		}
		r.audioPid = apid;
		r.audioFormat = afmt;
		return 0;
	}

	/** A DVBPvrInfo from folder/info.amri, or null when there is no such file. */
	@Implementation
	protected Object native_rec_get_pvr_info(String file_name) {
		Middleware.session();
		File info = new File(String.valueOf(file_name), "info.amri");
		if (file_name == null || !info.isFile()) {
			return null;
		}
		Object pvr = ReflectionHelpers.callConstructor(Middleware.type("com.eltavan.dvbmw.DVBPvrInfo"));
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(info), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				int eq = line.indexOf('=');
				if (eq <= 0 || line.trim().startsWith("#")) {
					continue;
				}
				set(pvr, line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		} catch (IOException e) {
			Log.e(Middleware.TAG, "recorder: cannot read " + info, e);
			return null;
		}
		return pvr;
	}

	private static void set(Object pvr, String name, String value) {
		try {
			Field f = pvr.getClass().getField(name);
			if (f.getType() == int.class) {
				f.setInt(pvr, Integer.parseInt(value));
			} else if (f.getType() == long.class) {
				f.setLong(pvr, Long.parseLong(value));
			} else if (f.getType() == String.class) {
				f.set(pvr, value);
			}
		} catch (NoSuchFieldException | IllegalAccessException | NumberFormatException e) {
			Log.w(Middleware.TAG, "info.amri: skipping " + name + "=" + value);
		}
	}
}
