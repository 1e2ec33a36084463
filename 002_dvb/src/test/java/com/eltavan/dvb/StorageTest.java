/*
 * Seeds a temporary storage root with two recordings under DVBRecordFiles and one folder with no
 * info.amri, broadcasts a mount for that root twice, and reads the rec_table rows whose
 * from_storage is the root. Exactly two rows must result, so the repeated mount adds no duplicates
 * and the folder without info.amri is left out. The first row's columns come from rec1's
 * info.amri, and after the unmount broadcast the same query returns nothing.
 */
package com.eltavan.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Recordings on a mounted storage are listed in rec_table, and dropped at unmount. */
public class StorageTest extends DVBTestBase {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	@Test
	public void mountListsRecordingsAndUnmountDropsThem() throws Exception {
		// rec1 sets every field the test reads back, with total_size showing up in column
		// rec_reserveInt1; rec2 has only srv_name, so a sparse info file still yields a row.
		recording("rec1", "start=1700000000\nduration=600\nsrv_name=Eltavan One\nevt_name=News\nvid_pid=512\ntotal_size=4096\n");
		recording("rec2", "srv_name=Eltavan Sport\n");
		storage.newFolder("DVBRecordFiles", "noinfo");
		mount(Intent.ACTION_MEDIA_MOUNTED);
		mount(Intent.ACTION_MEDIA_MOUNTED);
		// Rows come ordered by file_name, which makes rec1 the first and rec2 the second.
		try (Cursor c = records()) {
			assertEquals(2, c.getCount());
			c.moveToFirst();
			// file_name is the path of the recording's 0001.ts relative to the storage root.
			assertEquals("DVBRecordFiles/rec1/0001.ts", c.getString(c.getColumnIndex("file_name")));
			assertEquals("Eltavan One", c.getString(c.getColumnIndex("srv_name")));
			assertEquals("News", c.getString(c.getColumnIndex("evt_name")));
			assertEquals(1700000000, c.getInt(c.getColumnIndex("start")));
			assertEquals(600, c.getInt(c.getColumnIndex("duration")));
			assertEquals(512, c.getInt(c.getColumnIndex("vid_pid")));
			assertEquals(4096, c.getInt(c.getColumnIndex("rec_reserveInt1")));
			assertEquals(3, c.getInt(c.getColumnIndex("status")));
			c.moveToNext();
			assertEquals("DVBRecordFiles/rec2/0001.ts", c.getString(c.getColumnIndex("file_name")));
		}
		mount(Intent.ACTION_MEDIA_UNMOUNTED);
		try (Cursor c = records()) {
			assertEquals(0, c.getCount());
		}
	}

	private void recording(String name, String info) throws Exception {
		File dir = storage.newFolder("DVBRecordFiles", name);
		Files.write(new File(dir, "info.amri").toPath(), info.getBytes(StandardCharsets.UTF_8));
		new File(dir, "0001.ts").createNewFile();
	}

	/** Sends the storage event as Android does and waits for event 55. */
	private void mount(String action) throws Exception {
		events.clear();
		app.sendBroadcast(new Intent(action, Uri.fromFile(storage.getRoot())));
		assertNotNull(awaitEvent(DVBEvent.EVENT_RECORDS_CHANGED));
	}

	private Cursor records() {
		return app.getContentResolver().query(DVBClient.TABLE_RECORD, null, "from_storage=?",
				new String[] { storage.getRoot().getPath() }, "file_name");
	}
}
