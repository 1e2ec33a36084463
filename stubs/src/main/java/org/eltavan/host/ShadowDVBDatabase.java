package org.eltavan.host;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the middleware's database layer behind com.eltavan.dvbmw.DVBDatabase's natives:
 * it keeps the SQLiteDatabase it is handed, which the other stand-ins then write into (ts_table,
 * srv_table, rec_table, timer_table) as the middleware does on the box. Syncing to flash is a
 * no-op here.
 */
@Implements(className = "com.eltavan.dvbmw.DVBDatabase", isInAndroidSdk = false)
public class ShadowDVBDatabase {
	private static int sHandles;

	private static int keep(SQLiteDatabase db) {
		Middleware.session();
		Middleware.setDatabase(db);
		synchronized (Middleware.LOCK) {
			return ++sHandles;
		}
	}

	@Implementation
	protected int native_db_init(SQLiteDatabase db) {
		return keep(db);
	}

	@Implementation
	protected int native_db_init2(SQLiteDatabase db, String dbpath) {
		return keep(db);
	}

	@Implementation
	protected int native_db_exit2() {
		Middleware.setDatabase(null);
		return 0;
	}

	@Implementation
	protected static void native_db_sync() {
	}
}
