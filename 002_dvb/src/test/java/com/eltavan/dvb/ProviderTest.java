/*
 * These tests drive the content provider through DVBClient's table and command URIs, and check
 * both the stored rows and each call's return value. Table rows are read back through plain
 * queries. RAW_SQL takes a statement in the selection and returns rows. EXEC_SQL takes a statement
 * and runs it, through query or through update. EXPORT_DB and IMPORT_DB take a file path in the
 * selection. The last test writes satellites and their transponders through
 * DVBClient.preloadDBFromSatInfo and reads them back.
 */
package com.eltavan.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The provider through DVBClient's URIs, and preloadDBFromSatInfo. */
public class ProviderTest extends DVBTestBase {
	private ContentResolver cr() {
		return app.getContentResolver();
	}

	/**
	 * Returns null when no row has this db_id; the sort string also carries a limit clause, so at
	 * most one row comes back.
	 */
	private String name(int dbId) {
		try (Cursor c = cr().query(DVBClient.TABLE_SERVICE, new String[] { "name" }, "db_id=" + dbId, null,
				"db_id limit 1")) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Test
	public void insertQueryUpdateDelete() throws Exception {
		int one = insert(DVBClient.TABLE_SERVICE, "name", "One", "chan_num", 1);
		int two = insert(DVBClient.TABLE_SERVICE, "name", "Two", "chan_num", 2);
		// A later insert gets a larger db_id, so the two rows can be told apart below.
		assertTrue(two > one);
		assertEquals("Two", name(two));

		ContentValues cv = new ContentValues();
		cv.put("name", "Deux");
		// The update's result is the number of rows changed, so 1 shows the db_id selection
		// matched only the second row.
		assertEquals(1, cr().update(DVBClient.TABLE_SERVICE, cv, "db_id=" + two, null));
		assertEquals("Deux", name(two));
		assertEquals("One", name(one));

		assertEquals(1, cr().delete(DVBClient.TABLE_SERVICE, "db_id=" + one, null));
		assertNull(name(one));
		// The limit caps the result at one row, so a count of 1 only proves that the second row is
		// still there.
		try (Cursor c = cr().query(DVBClient.TABLE_SERVICE, new String[] { "db_id" }, null, null, "db_id limit 1")) {
			assertEquals(1, c.getCount());
		}
	}

	@Test
	public void rawAndExecSql() throws Exception {
		int id = insert(DVBClient.TABLE_SERVICE, "name", "One", "chan_num", 7, "lock", 0);
		// srv_table is the table behind TABLE_SERVICE, and the selection args bind to the
		// statement's placeholder.
		try (Cursor c = cr().query(DVBClient.RAW_SQL, null, "select db_id, name from srv_table where chan_num=?",
				new String[] { "7" }, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(id, c.getInt(0));
			assertEquals("One", c.getString(1));
		}
		// EXEC_SQL through query runs the statement and still returns a non-null cursor, which
		// carries no rows the test needs.
		try (Cursor c = cr().query(DVBClient.EXEC_SQL, null, "update srv_table set lock=1 where db_id=" + id, null, null)) {
			assertNotNull(c);
		}
		try (Cursor c = cr().query(DVBClient.TABLE_SERVICE, new String[] { "lock" }, "db_id=" + id, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(1, c.getInt(0));
		}
		// EXEC_SQL through update returns 1 here even though the statement is a delete.
		assertEquals(1, cr().update(DVBClient.EXEC_SQL, null, "delete from srv_table where chan_num=?", new String[] { "7" }));
		assertNull(name(id));
	}

	@Test
	public void exportThenImportRestoresTheDatabase() throws Exception {
		int id = insert(DVBClient.TABLE_SERVICE, "name", "Kept", "chan_num", 1);
		File file = new File(app.getCacheDir(), "export.db");
		// The selection carries the target path. The file must be non-empty afterwards.
		try (Cursor c = cr().query(DVBClient.EXPORT_DB, null, file.getPath(), null, null)) {
			assertNotNull(c);
		}
		assertTrue(file.length() > 0);
		// A null selection deletes every service row before the import.
		cr().delete(DVBClient.TABLE_SERVICE, null, null);
		insert(DVBClient.TABLE_SERVICE, "name", "Later", "chan_num", 2);

		// The import replaces the whole database, not just adding to it: "Later" is gone, "Kept"
		// is back under its old db_id, and one row remains.
		assertEquals(1, cr().update(DVBClient.IMPORT_DB, null, file.getPath(), null));
		assertEquals("Kept", name(id));
		try (Cursor c = cr().query(DVBClient.TABLE_SERVICE, null, null, null, null)) {
			assertEquals(1, c.getCount());
		}
		// A missing import file yields a null cursor. An export into a directory that does not
		// exist returns 0 and leaves the database as it was.
		assertNull(cr().query(DVBClient.IMPORT_DB, null, new File(app.getCacheDir(), "none.db").getPath(), null, null));
		assertEquals(0, cr().update(DVBClient.EXPORT_DB, null, "/nonexistent/dir/x.db", null));
		assertEquals("Kept", name(id));
	}

	@Test
	public void preloadWritesSatellitesAndTheirTransponders() throws Exception {
		DVBSatelliteParameter sat = new DVBSatelliteParameter();
		sat.name = "Astra 19.2E";
		// The LOFs are given in kHz here and come back divided by 1000, for example 10600000
		// becomes 10600.
		sat.lof_hi = 10600000;
		sat.lof_lo = 9750000;
		sat.sat_longitude = 19.2;
		DVBSatInfo info = new DVBSatInfo(sat);
		for (int f : new int[] { 11493, 12603 }) {
			DVBFrontEndPara tp = new DVBFrontEndPara();
			tp.frequency = f;
			tp.symbol_rate = 22000;
			tp.polarisation = 1;
			info.tps.add(tp);
		}
		List<DVBSatInfo> infos = new ArrayList<DVBSatInfo>();
		infos.add(info);
		// The result counts every row written: 1 satellite plus 2 transponders gives 3.
		assertEquals(3, client.preloadDBFromSatInfo(infos));

		int satId;
		try (Cursor c = cr().query(DVBClient.TABLE_SAT_PARA, new String[] { "db_id", "lof_hi", "lof_lo", "sat_longitude" },
				"name=?", new String[] { "Astra 19.2E" }, null)) {
			assertTrue(c.moveToFirst());
			satId = c.getInt(0);
			assertEquals(10600, c.getInt(1));
			assertEquals(9750, c.getInt(2));
			assertEquals(19.2, c.getDouble(3), 1e-9);
		}
		try (Cursor c = cr().query(DVBClient.TABLE_TS, new String[] { "freq", "symb", "polar", "src", "db_sat_para_id" },
				null, null, "freq")) {
			assertEquals(2, c.getCount());
			c.moveToFirst();
			assertEquals(11493, c.getInt(0));
			assertEquals(22000, c.getInt(1));
			assertEquals(1, c.getInt(2));
			// Each transponder gets src 3 and the db_id of the satellite row written in the same
			// call.
			assertEquals(3, c.getInt(3));
			assertEquals(satId, c.getInt(4));
			c.moveToNext();
			assertEquals(12603, c.getInt(0));
			assertEquals(satId, c.getInt(4));
		}

		// A null satellite anywhere in the list makes the whole call return -1, and so does an
		// empty list. The satellite table still holds a single row after both calls.
		infos.add(new DVBSatInfo((DVBSatelliteParameter) null));
		assertEquals(-1, client.preloadDBFromSatInfo(infos));
		assertEquals(-1, client.preloadDBFromSatInfo(new ArrayList<DVBSatInfo>()));
		try (Cursor c = cr().query(DVBClient.TABLE_SAT_PARA, null, null, null, null)) {
			assertEquals(1, c.getCount());
		}
	}
}
