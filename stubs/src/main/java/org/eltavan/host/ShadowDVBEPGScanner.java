package org.eltavan.host;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the middleware's EPG/SI monitor behind com.eltavan.dvbmw.DVBEPGScanner's natives:
 * handles are created and destroyed; the table mode, the monitored service, the services to notify,
 * the booked events, the network status and the DVB time mode are kept. A mode with the TDT bit
 * (0x20) reports onNewTDT, as the monitor does when the time table arrives. With the PMT bit (0x02),
 * setting the mode or the monitored service reads that service's PMT from the air its frontend is
 * locked on (tests change the air with another dvb.air file and Air.reload()): when its pids or
 * formats changed since the monitor last read it, the srv_table row takes them and
 * onUpdateProgram(db_srv_id) is reported, as the monitor does on a new PMT version; when its
 * subtitle or teletext languages changed, onUpdateTeletextSubtitle(db_srv_id) is reported. When the
 * frontend locks on a transponder, or the mode is set while it is locked: with the SDT bit (0x08)
 * onNewSDT is reported, with the NIT bit (0x10) onNewNIT, and with an EIT bit (0x3c0) the
 * transponder's events are written into evt_table (a row a service and event name, updated when
 * read again) and onNewEIT is reported. The UTC time is the host clock's. The conditional-access
 * (Verimatrix) server cannot be had here: setting it always fails and the VMX id is null; nothing
 * connects to any network.
 */
@Implements(className = "com.eltavan.dvbmw.DVBEPGScanner", isInAndroidSdk = false)
public class ShadowDVBEPGScanner {
	public static final int SCAN_PMT = 0x02;
	public static final int SCAN_SDT = 0x08;
	public static final int SCAN_NIT = 0x10;
	public static final int SCAN_TDT = 0x20;
	public static final int SCAN_EIT = 0x3c0;

	/** One monitor handle; tests read it through {@link #monitor(int)} and {@link #last()}. */
	public static final class Monitor {
		public int fend, dmx, caType, network, mode, service = -1;
		public int[] notifyServices = new int[0];
		public final Set<Integer> booked = new LinkedHashSet<Integer>();
		/* the service whose PMT was read last, and that PMT (on the middleware thread) */
		int pmtService = -1;
		String pmt, subtitles;
		/* the DVBEPGScanner that the middleware calls back */
		Object scanner;
	}

	private static final Map<Integer, Monitor> sMonitors = new HashMap<Integer, Monitor>();
	private static int sHandles, sDvbTime, sLast;

	@RealObject
	private Object realScanner;

	static void reset() {
		synchronized (Middleware.LOCK) {
			sMonitors.clear();
			sDvbTime = 0;
			sLast = 0;
		}
	}

	public static Monitor monitor(int handle) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			return sMonitors.get(handle);
		}
	}

	/** The monitor created last, or null. */
	public static Monitor last() {
		return monitor(sLast);
	}

	/** The DVB time mode last set. */
	public static int dvbTimeMode() {
		Middleware.session();
		return sDvbTime;
	}

	@Implementation
	protected int native_epg_create(int fe_dev_id, int dmx_dev_id, int ca_type, int network_status) {
		Middleware.session();
		Monitor m = new Monitor();
		m.fend = fe_dev_id;
		m.dmx = dmx_dev_id;
		m.caType = ca_type;
		m.network = network_status;
		m.scanner = realScanner;
		synchronized (Middleware.LOCK) {
			sLast = ++sHandles;
			sMonitors.put(sLast, m);
			return sLast;
		}
	}

	@Implementation
	protected int native_epg_destroy(int handle) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			return sMonitors.remove(handle) != null ? 0 : -1;
		}
	}

	@Implementation
	protected int native_epg_set_mode(int handle, int mode) {
		Monitor m = monitor(handle);
		if (m == null) {
			return -1;
		}
		m.mode = mode;
		if ((mode & SCAN_TDT) != 0) {
			Middleware.call(realScanner, "onNewTDT");
		}
		checkProgram(realScanner, m);
		if (ShadowFrontEnd.locked(m.fend) != null) {
			Middleware.post(() -> readTables(m));
		}
		return 0;
	}

	/** On the middleware thread: frontend dev locked on a transponder. */
	static void frontendLocked(int dev) {
		List<Monitor> monitors = new ArrayList<Monitor>();
		synchronized (Middleware.LOCK) {
			for (Monitor m : sMonitors.values()) {
				if (m.fend == dev) {
					monitors.add(m);
				}
			}
		}
		for (Monitor m : monitors) {
			readTables(m);
		}
	}

	/* the transponder frontend fend is locked on, as the air reads now (after a reload too), or null */
	private static Air.Tp airLockedOn(int fend) {
		Air.Tp locked = ShadowFrontEnd.locked(fend);
		return locked == null ? null : Air.find(locked.freq);
	}

	/* on the middleware thread: the SDT, NIT and EIT of the transponder the monitor's frontend is locked on */
	private static void readTables(Monitor m) {
		Air.Tp tp = airLockedOn(m.fend);
		int mode = m.mode;
		if (tp == null) {
			return;
		}
		if ((mode & SCAN_SDT) != 0) {
			Middleware.call(m.scanner, "onNewSDT");
		}
		if ((mode & SCAN_NIT) != 0) {
			Middleware.call(m.scanner, "onNewNIT");
		}
		SQLiteDatabase db = Middleware.database();
		if ((mode & SCAN_EIT) == 0 || db == null) {
			return;
		}
		for (Air.Srv s : tp.services) {
			int srv;
			try (Cursor c = db.rawQuery("select s.db_id from srv_table s join ts_table t on t.db_id=s.db_ts_id"
					+ " where s.source_id=? and t.freq=?", new String[] { String.valueOf(s.id), String.valueOf(tp.freq) })) {
				if (!c.moveToFirst()) {
					continue;
				}
				srv = c.getInt(0);
			}
			for (Air.Evt e : s.events) {
				ContentValues v = new ContentValues();
				v.put("db_srv_id", srv);
				v.put("source_id", s.id);
				v.put("name", e.name);
				v.put("start", e.start);
				v.put("end", e.start + e.duration);
				v.put("parental_rating", e.rating);
				if (db.update("evt_table", v, "db_srv_id=? and name=?", new String[] { String.valueOf(srv), e.name }) == 0) {
					db.insert("evt_table", null, v);
				}
			}
		}
		Middleware.call(m.scanner, "onNewEIT");
	}

	@Implementation
	protected int native_epg_monitor_service(int handle, int srv_id) {
		Monitor m = monitor(handle);
		if (m == null) {
			return -1;
		}
		m.service = srv_id;
		checkProgram(realScanner, m);
		return 0;
	}

	/* on the middleware thread: reads the monitored service's PMT from the air its frontend is locked on */
	private static void checkProgram(final Object scanner, final Monitor m) {
		final int srv = m.service, fend = m.fend;
		if ((m.mode & SCAN_PMT) == 0 || srv < 0) {
			return;
		}
		Middleware.post(() -> {
			SQLiteDatabase db = Middleware.database();
			Air.Tp tp = airLockedOn(fend);
			if (db == null || tp == null) {
				return;
			}
			String[] id = { String.valueOf(srv) };
			int sid;
			try (Cursor c = db.rawQuery("select s.source_id from srv_table s join ts_table t on t.db_id=s.db_ts_id"
					+ " where s.db_id=? and t.freq=?", new String[] { id[0], String.valueOf(tp.freq) })) {
				if (!c.moveToFirst()) {
					return;
				}
				sid = c.getInt(0);
			}
			for (Air.Srv s : tp.services) {
				if (s.id != sid) {
					continue;
				}
				ContentValues pmt = new ContentValues();
				pmt.put("vid_pid", s.vpid);
				pmt.put("vid_fmt", s.vfmt);
				pmt.put("aud_pids", ShadowDVBScanner.join(s.apids));
				pmt.put("aud_fmts", ShadowDVBScanner.join(s.afmts));
				pmt.put("aud_langs", String.join(" ", s.langs));
				pmt.put("pcr_pid", s.pcr);
				String version = pmt.toString();
				String subtitles = String.join(",", s.subs) + " " + String.join(",", s.ttx);
				boolean changed = m.pmtService == srv && !version.equals(m.pmt);
				boolean subtitlesChanged = m.pmtService == srv && !subtitles.equals(m.subtitles);
				m.pmtService = srv;
				m.pmt = version;
				m.subtitles = subtitles;
				if (changed) {
					db.update("srv_table", pmt, "db_id=?", id);
					Middleware.call(scanner, "onUpdateProgram", Middleware.i(srv));
				}
				if (subtitlesChanged) {
					Middleware.call(scanner, "onUpdateTeletextSubtitle", Middleware.i(srv));
				}
			}
		});
	}

	@Implementation
	protected int native_epg_get_utc_time() {
		Middleware.session();
		return Middleware.now();
	}

	@Implementation
	protected int native_epg_register_notify_services(int handle, int srv_cnt, int[] db_srv_ids) {
		Monitor m = monitor(handle);
		if (m == null || srv_cnt < 0 || (srv_cnt > 0 && (db_srv_ids == null || db_srv_ids.length < srv_cnt))) {
			return -1;
		}
		m.notifyServices = srv_cnt == 0 ? new int[0] : Arrays.copyOf(db_srv_ids, srv_cnt);
		return 0;
	}

	@Implementation
	protected int native_epg_book_event(int handle, int db_evt_id) {
		Monitor m = monitor(handle);
		if (m == null) {
			return -1;
		}
		synchronized (Middleware.LOCK) {
			m.booked.add(db_evt_id);
		}
		return 0;
	}

	/** The booked event (evt_table) whose time overlaps start..start+duration, or -1. */
	@Implementation
	protected int native_epg_event_book_get_collision(int start, int duration, int repeat, int weekdays) {
		Middleware.session();
		SQLiteDatabase db = Middleware.database();
		if (db == null) {
			return -1;
		}
		Set<Integer> booked = new LinkedHashSet<Integer>();
		synchronized (Middleware.LOCK) {
			for (Monitor m : sMonitors.values()) {
				booked.addAll(m.booked);
			}
		}
		for (int id : booked) {
			try (Cursor c = db.rawQuery("select start, end from evt_table where db_id=?", new String[] { String.valueOf(id) })) {
				if (c.moveToFirst() && c.getLong(0) < (long) start + duration && start < c.getLong(1)) {
					return id;
				}
			} catch (RuntimeException e) {
				return -1;
			}
		}
		return -1;
	}

	@Implementation
	protected int native_epg_set_dvb_time(int dvb_fd) {
		Middleware.session();
		sDvbTime = dvb_fd;
		return 0;
	}

	/** The CA server cannot be reached from here: always refused, with no connection tried. */
	@Implementation
	protected int native_epg_set_VMX_server(String cfg, String sip, String port) {
		Middleware.session();
		return -1;
	}

	@Implementation
	protected int native_epg_set_network_status(int handle, int status) {
		Monitor m = monitor(handle);
		if (m == null) {
			return -1;
		}
		m.network = status;
		return 0;
	}

	@Implementation
	protected String native_epg_get_VMX_ID() {
		Middleware.session();
		return null;
	}
}
