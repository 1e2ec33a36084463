package org.eltavan.host;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the middleware's channel scanner behind com.eltavan.dvbmw.DVBScanner's natives.
 * On the middleware thread it goes through the start parameters (the whole air for an all-band,
 * blind or parameterless auto scan): for each it reports progress, locks the frontend stand-in,
 * reports the signal and every service found (onProgramFound(name, type | lcn << 4, service id)),
 * then onScanEnd(0), or onScanEnd(ERR_UNLOCKED) when nothing locked. Blind scans first report each
 * transponder (onBSNewTp, onBlindScanEnd), SCAN_SEARCHBAT scans onFSNewTp. The results wait for
 * stop(store): true writes ts_table and srv_table rows, false drops them; then onStopEnd(0).
 * Mode bits (DVBClient.SCAN_*): 3 all band, 4 blind, 8 search BAT, 32 free only, 64 TV, 128 radio;
 * bits 12 and up the source (1 DVB-C, 2 DVB-T, 3 DVB-S), else the frontend's.
 */
@Implements(className = "com.eltavan.dvbmw.DVBScanner", isInAndroidSdk = false)
public class ShadowDVBScanner {
	public static final int ERR_UNLOCKED = 1;

	/** One scan session; tests read it through {@link #last()}. */
	public static final class Scan {
		public int fend, dmx, mode, standard, sort, source;
		public String country, language;
		public Object satPara;
		/** locked transponders, in scan order, and whether the scan ended, was stopped or stored */
		public final List<Air.Tp> found = new ArrayList<Air.Tp>();
		public volatile boolean ended, stopped, stored;
		Object scanner;
	}

	private static final Map<Integer, Scan> sScans = new HashMap<Integer, Scan>();
	private static int sHandles;
	private static Scan sLast;

	@RealObject
	private Object realScanner;

	static void reset() {
		synchronized (Middleware.LOCK) {
			sScans.clear();
			sLast = null;
		}
	}

	/** The last scan started, or null. */
	public static Scan last() {
		Middleware.session();
		return sLast;
	}

	@Implementation
	protected int native_dvb_scan_start(int fend_dev_id, int dmx_dev_id,
			@ClassName("[Lcom.eltavan.dvb.FrontEndPara;") Object start_fend_paras,
			@ClassName("[Lcom.eltavan.dvb.FrontEndPara;") Object analog_freqs, int mode, int standard, int sort_method,
			@ClassName("com.eltavan.dvbmw.SatellitePara") Object satpara, String Country, String Language) {
		Middleware.session();
		final Scan s = new Scan();
		s.scanner = realScanner;
		s.fend = fend_dev_id;
		s.dmx = dmx_dev_id;
		s.mode = mode;
		s.standard = standard;
		s.sort = sort_method;
		s.satPara = satpara;
		s.country = Country;
		s.language = Language;
		s.source = source(mode, ShadowFrontEnd.device(fend_dev_id).mode);
		final List<Object> paras = new ArrayList<Object>();
		Object[] given = (Object[]) start_fend_paras;
		if ((mode & 3) == 3 || (mode & 4) != 0 || given == null || given.length == 0) {
			for (Air.Tp tp : Air.transponders()) {
				paras.add(ShadowFrontEnd.para(tp));
			}
		} else {
			for (Object p : given) {
				paras.add(p);
			}
		}
		int h;
		synchronized (Middleware.LOCK) {
			h = ++sHandles;
			sScans.put(h, s);
			sLast = s;
		}
		Middleware.post(() -> run(s, paras));
		return h;
	}

	/* TS_SRC_TYPE of the scan: the mode's source bits, else from the frontend type it was opened with */
	private static int source(int mode, int feMode) {
		int src = (mode >> 12) & 0xfff;
		if (src != 0) {
			return src;
		}
		return feMode == 1 ? 1 : feMode == 2 || feMode == 5 || feMode == 6 ? 2 : 3;
	}

	/* on the middleware thread */
	private static void run(Scan s, List<Object> paras) {
		Object sc = s.scanner;
		if ((s.mode & 4) != 0) {
			for (Air.Tp tp : Air.transponders()) {
				Middleware.call(sc, "onBSNewTp", Middleware.i(tp.freq), Middleware.i(tp.symb), Middleware.i(tp.polar));
			}
			Middleware.call(sc, "onBlindScanEnd");
		}
		if ((s.mode & 8) != 0) {
			int orbital = s.satPara == null ? 0 : (int) Math.round((Double) ReflectionHelpers.getField(s.satPara, "sat_longitude") * 10);
			for (Air.Tp tp : Air.transponders()) {
				Middleware.call(sc, "onFSNewTp", Middleware.i(tp.freq), Middleware.i(tp.symb), Middleware.i(tp.polar), Middleware.i(orbital));
			}
		}
		for (int n = 0; n < paras.size(); n++) {
			if (s.stopped) {
				return;
			}
			int freq = ShadowFrontEnd.frequency(paras.get(n));
			Middleware.call(sc, "onProgress", Middleware.i(n * 100 / paras.size()), ClassParameter.from(String.class, String.valueOf(freq)));
			Air.Tp tp = ShadowFrontEnd.lockNow(s.fend, paras.get(n));
			Middleware.call(sc, "onSignalInfo", Middleware.i(tp == null ? 0 : tp.snr), Middleware.i(tp == null ? 0 : tp.ber),
					Middleware.i(tp == null ? 0 : tp.strength), Middleware.i(freq));
			if (tp == null || s.found.contains(tp)) {
				continue;
			}
			synchronized (Middleware.LOCK) {
				s.found.add(tp);
			}
			for (Air.Srv srv : tp.services) {
				if (wanted(s.mode, srv)) {
					Middleware.call(sc, "onProgramFound", ClassParameter.from(String.class, srv.name),
							Middleware.i(srv.type | srv.lcn << 4), Middleware.i(srv.id));
				}
			}
		}
		if (!s.stopped) {
			Middleware.call(sc, "onProgress", Middleware.i(100), ClassParameter.from(String.class, "done"));
			s.ended = true;
			Middleware.call(sc, "onScanEnd", Middleware.i(s.found.isEmpty() ? ERR_UNLOCKED : 0));
		}
	}

	/* the free-only, TV-only and radio-only mode bits */
	private static boolean wanted(int mode, Air.Srv srv) {
		if ((mode & 32) != 0 && srv.scrambled) {
			return false;
		}
		boolean tv = (mode & 64) != 0, radio = (mode & 128) != 0;
		return (!tv && !radio) || (tv && srv.type == 1) || (radio && srv.type == 2);
	}

	@Implementation
	protected int native_dvb_scan_stop(int hscan, final boolean store) {
		Middleware.session();
		final Scan s;
		synchronized (Middleware.LOCK) {
			s = sScans.get(hscan);
		}
		if (s == null) {
			return -1;
		}
		s.stopped = true;
		Middleware.post(() -> {
			if (store) {
				store(s);
			}
			Middleware.call(s.scanner, "onStopEnd", Middleware.i(0));
		});
		return 0;
	}

	@Implementation
	protected int native_dvb_scan_destroy(int hscan) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			return sScans.remove(hscan) != null ? 0 : -1;
		}
	}

	/* writes the transponders and services found, updating rows already there */
	private static void store(Scan s) {
		SQLiteDatabase db = Middleware.database();
		if (db == null) {
			Log.e(Middleware.TAG, "scan: no database to store into");
			return;
		}
		int satId = satParaId(db, s.satPara);
		db.beginTransaction();
		try {
			for (Air.Tp tp : s.found) {
				ContentValues ts = new ContentValues();
				ts.put("src", s.source);
				ts.put("freq", tp.freq);
				ts.put("symb", tp.symb);
				ts.put("mod", tp.mod);
				ts.put("bw", tp.bw);
				ts.put("polar", tp.polar);
				ts.put("dvbt_flag", tp.dvbt);
				long tsId = find(db, "ts_table", "src=? and freq=?", s.source, tp.freq);
				if (tsId < 0) {
					ts.put("db_sat_para_id", satId);
					tsId = db.insertOrThrow("ts_table", null, ts);
				} else {
					db.update("ts_table", ts, "db_id=?", new String[] { String.valueOf(tsId) });
				}
				for (Air.Srv srv : tp.services) {
					if (wanted(s.mode, srv)) {
						storeService(db, s.source, tsId, srv);
					}
				}
			}
			db.setTransactionSuccessful();
			s.stored = true;
		} catch (RuntimeException e) {
			Log.e(Middleware.TAG, "scan: storing failed", e);
		} finally {
			db.endTransaction();
		}
	}

	private static void storeService(SQLiteDatabase db, int src, long tsId, Air.Srv srv) {
		ContentValues v = new ContentValues();
		v.put("db_ts_id", tsId);
		v.put("src", src);
		v.put("name", srv.name);
		v.put("service_type", srv.type);
		v.put("source_id", srv.id);
		v.put("vid_pid", srv.vpid);
		v.put("vid_fmt", srv.vfmt);
		v.put("aud_pids", join(srv.apids));
		v.put("aud_fmts", join(srv.afmts));
		v.put("aud_langs", String.join(" ", srv.langs));
		v.put("pcr_pid", srv.pcr);
		v.put("dvbt2_plp_id", srv.plp);
		v.put("scrambled_flag", srv.scrambled ? 1 : 0);
		long id = find(db, "srv_table", "db_ts_id=? and source_id=?", tsId, srv.id);
		if (id >= 0) {
			db.update("srv_table", v, "db_id=?", new String[] { String.valueOf(id) });
			return;
		}
		v.put("chan_num", srv.lcn > 0 ? srv.lcn : nextNumber(db, srv.type));
		v.put("lock", 0);
		v.put("current_aud", -1);
		db.insertOrThrow("srv_table", null, v);
	}

	/* the sat_para_table row named like the scan's satellite, or -1 */
	private static int satParaId(SQLiteDatabase db, Object satPara) {
		String name = satPara == null ? null : (String) ReflectionHelpers.getField(satPara, "name");
		return name == null ? -1 : (int) find(db, "sat_para_table", "name=?", name);
	}

	private static int nextNumber(SQLiteDatabase db, int type) {
		try (Cursor c = db.rawQuery("select max(chan_num) from srv_table where service_type=?", new String[] { String.valueOf(type) })) {
			return c.moveToFirst() ? c.getInt(0) + 1 : 1;
		}
	}

	static long find(SQLiteDatabase db, String table, String where, Object... args) {
		String[] a = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			a[i] = String.valueOf(args[i]);
		}
		try (Cursor c = db.query(table, new String[] { "db_id" }, where, a, null, null, "db_id", "1")) {
			return c.moveToFirst() ? c.getLong(0) : -1;
		}
	}

	static String join(int[] values) {
		StringBuilder b = new StringBuilder();
		for (int v : values) {
			b.append(b.length() > 0 ? " " : "").append(v);
		}
		return b.toString();
	}
}
