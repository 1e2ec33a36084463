/*
 * Every provider operation first calls getDatabase, which opens the shared static database on
 * first use, so the service and this provider always work on one DVBDatabase guarded by the class
 * lock. sMatcher maps a table path to its index in TABLES, and the call goes to SQLiteDatabase
 * with its arguments as given. The command paths go to command, which either runs one statement or
 * copies the database file. preloadDBFromSatInfo fills sat_para_table and ts_table in one
 * transaction. import_db closes, replaces and reopens the file while holding the same lock that
 * openDatabase and closeDatabase take.
 */
package com.eltavan.dvb;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.eltavan.dvbmw.DVBDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

/**
 * The DVB database, dvb.db, behind content://com.eltavan.dvb.DVBDataProvider/<path>.
 * <p>
 * A path naming a table (timer_table, srv_table, ...) takes query, insert, update and delete,
 * with projection, selection, arguments and sort order passed to SQLite as given; the sort order
 * may end with a limit, e.g. "db_id limit 1". The other paths carry their operand in the
 * selection:
 * <ul>
 * <li>raw_sql: query runs the selection as SQL with the selection arguments and returns its
 * rows.</li>
 * <li>exec_sql: query or update executes the selection as SQL with the selection arguments;
 * query returns an empty cursor, update the number of rows the statement changed.</li>
 * <li>export_db: query or update copies the database file to the path in the selection.</li>
 * <li>import_db: query or update replaces the database file with the file at the path in the
 * selection and opens it again.</li>
 * </ul>
 * export_db and import_db give an empty cursor or 1 on success, null or 0 when the copy fails.
 */
public class DVBDataProvider extends ContentProvider {
	public static final String TAG = "DVBDataProvider";
	public static final String AUTHORITY = "com.eltavan.dvb.DVBDataProvider";
	/* the name DVBService.clearCacheData deletes */
	public static final String DB_NAME = "dvb.db";
	/* the setting DVBService.getDBVersion reads */
	public static final String DB_VERSION_FIELD = "DATABASEVERSION";
	/* resource next to this class, applied each time the database opens */
	private static final String SCHEMA = "dvb_schema.sql";

	/* TS_SRC_TYPE_DVBS of DVBService, the src of a satellite transport stream */
	private static final int TS_SRC_TYPE_DVBS = 3;

	/* a table path matches its index in TABLES */
	private static final String[] TABLES = {
		"timer_table", "net_table", "ts_table", "srv_table", "evt_table", "bouq_table",
		"rec_table", "grp_table", "grp_map_table", "subtitle_table", "teletext_table",
		"dimension_table", "sat_para_table"
	};
	/**
	 * The command codes start at 100 so they never collide with a table index, which runs from 0
	 * to 12.
	 */
	private static final int RAW_SQL = 100;
	private static final int EXEC_SQL = 101;
	private static final int IMPORT_DB = 102;
	private static final int EXPORT_DB = 103;

	/**
	 * NO_MATCH is -1, and table() rejects that as an unknown URI.
	 */
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// Each table path is registered with its array index as its match code, so table() maps a
		// code back by indexing TABLES.
		for (int i = 0; i < TABLES.length; i++) {
			sMatcher.addURI(AUTHORITY, TABLES[i], i);
		}
		sMatcher.addURI(AUTHORITY, "raw_sql", RAW_SQL);
		sMatcher.addURI(AUTHORITY, "exec_sql", EXEC_SQL);
		sMatcher.addURI(AUTHORITY, "import_db", IMPORT_DB);
		sMatcher.addURI(AUTHORITY, "export_db", EXPORT_DB);
	}

	/* shared by the service and the provider; null while closed */
	private static DVBDatabase sDatabase = null;
	/**
	 * This is the context of the first successful openDatabase; import_db reopens with it so the
	 * reopened database uses the same context.
	 */
	private static Context sContext = null;

	/**
	 * Opens dvb.db, hands it to the native side, applies the schema and records
	 * DVBDatabase.DVB_DB_VERSION under DATABASEVERSION in the default shared preferences. Does
	 * nothing if the database is already open.
	 */
	public static synchronized SQLiteDatabase openDatabase(Context ctx) {
		if (sDatabase == null) {
			Log.d(TAG, "openDatabase: " + DB_NAME);
			DVBDatabase database = new DVBDatabase(ctx, DB_NAME, 1);
			// If the schema fails, the new helper is closed and the error rethrown, which leaves
			// sDatabase null so the next call tries again from scratch.
			try {
				applySchema(database.getWritableDatabase());
			} catch (RuntimeException e) {
				database.close();
				throw e;
			}
			// sDatabase is set only after the schema has been applied, and other callers wait on
			// the class lock, so nobody gets a half-prepared database.
			sDatabase = database;
			sContext = ctx;
			PreferenceManager.getDefaultSharedPreferences(ctx).edit()
					.putInt(DB_VERSION_FIELD, DVBDatabase.DVB_DB_VERSION).commit();
		}
		// Each call, even when the database is already open, returns getWritableDatabase of the
		// one shared helper.
		return sDatabase.getWritableDatabase();
	}

	public static synchronized void closeDatabase() {
		// A second call finds sDatabase null and does nothing. The next openDatabase opens the
		// file and applies the schema again.
		Log.d(TAG, "closeDatabase");
		if (sDatabase != null) {
			sDatabase.close();
			sDatabase = null;
		}
	}

	/**
	 * Writes one sat_para_table row per satellite and one ts_table row per transponder, pointing
	 * at that satellite's row. Returns the number of rows written, or -1 when an entry has no
	 * satellite parameters or a write fails; then nothing is written.
	 */
	public static int preloadDBFromSatInfo(Context ctx, List<DVBSatInfo> satInfos) {
		Log.d(TAG, "preloadDBFromSatInfo");
		if (satInfos == null) {
			return -1;
		}
		int rows = 0;
		SQLiteDatabase db;
		// A failure to open, such as a missing schema resource, is reported as -1 instead of being
		// thrown.
		try {
			db = openDatabase(ctx);
		} catch (Exception e) {
			Log.e(TAG, "preloadDBFromSatInfo: cannot open the database", e);
			return -1;
		}
		// All satellites go into one transaction. Any return of -1 from inside skips
		// setTransactionSuccessful, so endTransaction in finally rolls every insert back.
		db.beginTransaction();
		try {
			for (DVBSatInfo info : satInfos) {
				if (info == null || info.sat_para == null) {
					Log.e(TAG, "preloadDBFromSatInfo: no satellite parameters");
					return -1;
				}
				// The row id of the new satellite row becomes db_sat_para_id of each of its
				// transponders. insertOrThrow makes a failed insert abort the whole batch.
				// Example: two satellites with 3 and 0 transponders give rows = 2 + 3 = 5.
				long satId = db.insertOrThrow("sat_para_table", null, satParaValues(info.sat_para));
				rows++;
				// A null transponder list counts as none, and the satellite row is still written.
				if (info.tps != null) {
					for (DVBFrontEndPara tp : info.tps) {
						db.insertOrThrow("ts_table", null, tsValues(tp, satId));
						rows++;
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "preloadDBFromSatInfo: failed", e);
			return -1;
		} finally {
			db.endTransaction();
		}
		Log.d(TAG, "preloadDBFromSatInfo: " + rows + " rows");
		return rows;
	}

	/* getSatPara in DVBService multiplies the three LOF columns by 1000 */
	private static ContentValues satParaValues(DVBSatelliteParameter p) {
		ContentValues cv = new ContentValues();
		cv.put("name", p.name);
		cv.put("lnb_num", p.lnb_num);
		// Integer division drops the last three digits. For example, 10600123 is stored as 10600
		// and getSatPara reads it back as 10600000.
		cv.put("lof_hi", p.lof_hi / 1000);
		cv.put("lof_lo", p.lof_lo / 1000);
		cv.put("lof_threshold", p.lof_threshold / 1000);
		cv.put("signal_22khz", p.signal_22khz);
		cv.put("voltage", p.voltage_mode);
		cv.put("pos_num", p.position_number);
		cv.put("lo_direction", p.lo_direction);
		cv.put("la_direction", p.la_direction);
		cv.put("longitude", p.longitude);
		cv.put("latitude", p.latitude);
		cv.put("sat_longitude", p.sat_longitude);
		cv.put("diseqc_mode", p.diseqc_mode);
		cv.put("tone_burst", p.toneburst);
		cv.put("committed_cmd", p.committed_cmd);
		cv.put("fast_diseqc", p.fast_diseqc);
		cv.put("uncommitted_cmd", p.uncommitted_cmd);
		cv.put("repeat_count", p.repeats);
		cv.put("cmd_order", p.cmd_order);
		cv.put("sequence_repeat", p.seq_repeat);
		return cv;
	}

	/* the columns getTSInfo in DVBService reads */
	private static ContentValues tsValues(DVBFrontEndPara tp, long satId) {
		ContentValues cv = new ContentValues();
		// Every preloaded transponder is marked as a satellite stream. FrontEndPara fields not put
		// here, such as dvbs2_flag, are not stored.
		cv.put("src", TS_SRC_TYPE_DVBS);
		cv.put("freq", tp.frequency);
		cv.put("symb", tp.symbol_rate);
		cv.put("mod", tp.modulation);
		cv.put("bw", tp.bandwidth);
		cv.put("polar", tp.polarisation);
		cv.put("dvbt_flag", tp.dvbt_flag);
		cv.put("db_sat_para_id", satId);
		return cv;
	}

	/* runs the CREATE TABLE IF NOT EXISTS statements of the schema resource */
	private static void applySchema(SQLiteDatabase db) {
		// The relative name resolves against this class's package, so the resource must sit beside
		// the class on the classpath.
		InputStream in = DVBDataProvider.class.getResourceAsStream(SCHEMA);
		if (in == null) {
			throw new IllegalStateException("missing resource " + SCHEMA);
		}
		StringBuilder sql = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Whole comment lines are dropped before splitting, so a ';' inside such a line
				// cannot cut a statement in two.
				if (!line.trim().startsWith("--")) {
					sql.append(line).append('\n');
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + SCHEMA, e);
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
		// The statements run in one transaction, so if one fails none of them is applied, and the
		// exception propagates to openDatabase.
		db.beginTransaction();
		try {
			// The text is split at every ';', and blank pieces, such as the text after the last
			// statement, are skipped.
			for (String statement : sql.toString().split(";")) {
				if (statement.trim().length() > 0) {
					db.execSQL(statement);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/* the provider opens the database itself when the service has not */
	private SQLiteDatabase getDatabase() {
		return openDatabase(getContext());
	}

	private static String table(int match, Uri uri) {
		// Any code outside 0 to TABLES.length - 1 is refused with IllegalArgumentException. That
		// includes NO_MATCH and, for insert and delete, the command codes.
		if (match < 0 || match >= TABLES.length) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return TABLES[match];
	}

	@Override
	public boolean onCreate() {
		Log.d(TAG, "onCreate");
		// The database is not opened here; the first query, insert, update or delete opens it
		// through getDatabase.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any path.
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		int match = sMatcher.match(uri);
		if (match == RAW_SQL) {
			return getDatabase().rawQuery(selection, selectionArgs);
		}
		if (match == EXEC_SQL || match == IMPORT_DB || match == EXPORT_DB) {
			// command returns -1 only for a failed copy or a missing path. exec_sql yields its
			// change count, which is never negative, so exec_sql always gives a cursor.
			return command(match, selection, selectionArgs) >= 0 ? new MyCursor() : null;
		}
		// Group-by and having are always null, and sortOrder fills the ORDER BY slot.
		return getDatabase().query(table(match, uri), projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure instead of throwing, and the caller then
		// gets null. On success the row id is appended, e.g. srv_table/42.
		long id = getDatabase().insert(table(sMatcher.match(uri), uri), null, values);
		if (id < 0) {
			Log.e(TAG, "insert failed: " + uri);
			return null;
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = sMatcher.match(uri);
		if (match == EXEC_SQL || match == IMPORT_DB || match == EXPORT_DB) {
			// The -1 of a failed copy or missing path becomes 0 here.
			return Math.max(command(match, selection, selectionArgs), 0);
		}
		return getDatabase().update(table(match, uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return getDatabase().delete(table(sMatcher.match(uri), uri), selection, selectionArgs);
	}

	/*
	 * exec_sql: executes arg with args bound, returns the rows it changed.
	 * export_db, import_db: copies the database file to or from the path arg, returns 1, or -1
	 * when the copy fails.
	 */
	private int command(int match, String arg, String[] args) {
		// The database is opened here if needed, even for import_db, so that db.getPath() names
		// the live file.
		SQLiteDatabase db = getDatabase();
		if (match == EXEC_SQL) {
			Log.d(TAG, "exec_sql: " + arg);
			// compileStatement takes a single statement, and every argument is bound as text.
			SQLiteStatement statement = db.compileStatement(arg);
			try {
				statement.bindAllArgsAsStrings(args);
				return statement.executeUpdateDelete();
			} finally {
				statement.close();
			}
		}
		if (arg == null) {
			Log.e(TAG, "no path given");
			return -1;
		}
		File dbFile = new File(db.getPath());
		if (match == EXPORT_DB) {
			Log.d(TAG, "export_db: " + arg);
			// moves what the write-ahead log holds into the file; returns a row, so rawQuery
			Cursor cur = db.rawQuery("PRAGMA wal_checkpoint(FULL)", null);
			try {
				cur.moveToFirst();
			} finally {
				cur.close();
			}
			// The copy runs while the database stays open; the checkpoint just before has brought
			// the main file up to date.
			return copyFile(dbFile, new File(arg)) ? 1 : -1;
		}
		Log.d(TAG, "import_db: " + arg);
		// copied next to the database first, so a failed copy leaves the database as it is
		File tmp = new File(dbFile.getPath() + ".import");
		if (!copyFile(new File(arg), tmp)) {
			tmp.delete();
			return -1;
		}
		// This prefers the context the database was first opened with, and falls back to this
		// provider's context if none was stored.
		Context ctx = (sContext != null) ? sContext : getContext();
		// Holding the class lock across close, replace and reopen stops openDatabase callers on
		// other threads from seeing the database closed between those steps.
		synchronized (DVBDataProvider.class) {
			closeDatabase();
			// The old database's log, shared-memory and journal files are removed, so SQLite does
			// not apply them to the imported file.
			new File(dbFile.getPath() + "-wal").delete();
			new File(dbFile.getPath() + "-shm").delete();
			new File(dbFile.getPath() + "-journal").delete();
			// If the rename fails, the old file is still in place and is reopened. The provider
			// then keeps working on the unchanged database and reports -1.
			boolean moved = tmp.renameTo(dbFile);
			if (!moved) {
				Log.e(TAG, "import_db: cannot replace " + dbFile);
				tmp.delete();
			}
			// Reopening applies the schema again, so any table missing from the imported file is
			// created.
			openDatabase(ctx);
			return moved ? 1 : -1;
		}
	}

	private static boolean copyFile(File from, File to) {
		// The target is created or overwritten. Any read or write failure gives false, possibly
		// after part of the target has been written.
		try (InputStream in = new FileInputStream(from);
				OutputStream out = new FileOutputStream(to)) {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of file and never 0 for a non-empty buffer, so the loop ends
			// only at the end of the file.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "copy " + from + " to " + to + " failed", e);
			return false;
		}
	}
}
