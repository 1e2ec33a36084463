/*
 * These tests check the client's settings by writing values and reading them back, including the
 * values that are refused. They also cover clearing the cached data, the source derived from the
 * DVB type system properties, and leaving and entering DVB mode. Scrambling is checked through a
 * played service, and the CA server address through its setter. The play helper inserts nothing
 * itself; the tests insert a transport stream and services with the service helper first. restart
 * stops the service and connects a new one, which the type tests need after each property change.
 */
package com.eltavan.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.SystemProperties;

import com.eltavan.dvbmw.DVBDatabase;

import org.eltavan.host.Middleware;
import org.eltavan.host.ShadowDVBPlayer;

import org.junit.Test;

/** Jobs 14, 15 and 16: settings read back, the database upkeep, DVB type, scrambling and CA. */
public class SettingsTest extends DVBTestBase {
	@Test
	public void subtitleAndTeletextSettingsReadBackWithinBounds() throws Exception {
		// Subtitles start enabled.
		assertTrue(client.getSubtitleStatus());
		client.setSubtitleStatus(false);
		assertFalse(client.getSubtitleStatus());
		client.setSubtitleType(2);
		assertEquals(2, client.getSubtitleType());

		client.setSubtitleRegion(18);
		client.setSubtitleRegion(19);
		client.setSubtitleRegion(-1);
		// 18 is accepted, while 19 and -1 are ignored and leave the earlier value.
		assertEquals(18, client.getSubtitleRegion());
		client.setFirstPrioritySubtitleRegion(2);
		client.setFirstPrioritySubtitleRegion(19);
		// For the priority regions, 19 and -1 are likewise refused and the earlier value stays.
		assertEquals(2, client.getFirstPrioritySubtitleRegion());
		client.setSencondPrioritySubtitleRegion(5);
		client.setSencondPrioritySubtitleRegion(-1);
		assertEquals(5, client.getSencondPrioritySubtitleRegion());

		// The region ID starts at 16. Setting region 6 changes it to 14, while region 8 is
		// refused.
		assertEquals(16, client.getTeletextRegionID());
		client.setTeletextRegion(6);
		client.setTeletextRegion(8);
		assertEquals(6, client.getTeletextRegion());
		assertEquals(14, client.getTeletextRegionID());

		// The ISO 639-2 region starts unset and reads null.
		assertNull(client.getISO639_2Region());
		client.setISO639_2Region("deu");
		assertEquals("deu", client.getISO639_2Region());
	}

	@Test
	public void otherSettingsReadBack() throws Exception {
		assertFalse(client.getLcnStatus());
		// The default-value setter changes what getLcnStatus returns, and setLcnStatus overrides
		// it afterwards.
		client.setLcnStatusDefaultValue(true);
		assertTrue(client.getLcnStatus());
		client.setLcnStatus(false);
		assertFalse(client.getLcnStatus());

		client.setOkListSortMode(2);
		assertEquals(2, client.getOkListSortMode());

		assertEquals(DVBClient.VERSION_FOR_STANDARD, client.getVersionType());
		client.setVersionType(DVBClient.VERSION_FOR_VIANEOS);
		assertEquals(DVBClient.VERSION_FOR_VIANEOS, client.getVersionType());
		// Setting the standard type back before the version checks keeps the other tests on the
		// default.
		client.setVersionType(DVBClient.VERSION_FOR_STANDARD);
		assertEquals(DVBClient.DVBCLIENT_VERSION, client.getDvbServiceVersionNo());
		assertEquals(client.getInterfaceVersion(), client.getDvbServiceInterfaceVersion());

		// An unknown key reads null. A boolean and a string value come back as distinct kinds,
		// told apart by isString.
		assertNull(client.getConfig("child_lock"));
		client.setConfig("child_lock", true);
		client.setConfig("room", "Kitchen");
		assertFalse(client.getConfig("child_lock").isString());
		assertTrue(client.getConfig("child_lock").getBoolean());
		assertTrue(client.getConfig("room").isString());
		assertEquals("Kitchen", client.getConfig("room").getString());
	}

	@Test
	public void leavingDvbModeReleasesTheDecoderAndEnteringReplaysTheLastService() throws Exception {
		int ts = insert(DVBClient.TABLE_TS, "src", 1, "freq", 474000, "symb", 6875, "mod", 3);
		play(service(ts, 512, 650));
		// The output mode is set while playing, to check below that it survives leaving DVB mode.
		client.setVideoOuputMode(3);

		// Leaving DVB mode stops and closes the player and clears bit 1 of the mode; idle() lets
		// the queued work run first.
		client.setDvbMode(false);
		idle();
		assertFalse(ShadowDVBPlayer.isPlaying());
		assertFalse(ShadowDVBPlayer.isOpen());
		assertEquals(0, client.getCurrentMode() & 1);

		events.clear();
		// Entering again replays the last service, with its video PID 512 and the output mode 3
		// set before.
		client.setDvbMode(true);
		awaitEvent(DVBEvent.EVENT_PLAY_FINSIH);
		assertTrue(ShadowDVBPlayer.isPlaying());
		assertEquals(512, ShadowDVBPlayer.videoPid());
		assertEquals(3, ShadowDVBPlayer.videoOutputMode());
		assertEquals(1, client.getCurrentMode() & 1);
	}

	@Test
	public void clearCacheDataEmptiesSettingsAndDatabase() throws Exception {
		// The version read through the client equals DVBDatabase.DVB_DB_VERSION.
		assertEquals(DVBDatabase.DVB_DB_VERSION, client.getDBVersion());
		insert(DVBClient.TABLE_TS, "src", 1, "freq", 474000);
		client.setConfig("room", "Kitchen");
		client.setSubtitleType(2);

		// Clearing drops the config entries, resets the subtitle type to 0 and empties the TS
		// table.
		client.clearCacheData();
		assertNull(client.getConfig("room"));
		assertEquals(0, client.getSubtitleType());
		try (Cursor c = app.getContentResolver().query(DVBClient.TABLE_TS, null, null, null, null)) {
			assertEquals(0, c.getCount());
		}
	}

	@Test
	public void srvSrcFollowsTheDvbType() throws Exception {
		// With no type property set, the source reads 3.
		assertEquals(3, client.getSrvSrcByDVBType());
		String[] types = { "DVB-C", "DVB-T", "DVB-T2", "DVB-S", "ISDB-T", "ATSC" };
		int[] srcs = { 1, 2, 2, 3, 5, 3 };
		for (int i = 0; i < types.length; i++) {
			// Each type is followed by a restart before reading, for example DVB-T2 maps to 2 and
			// ISDB-T to 5.
			SystemProperties.set("ro.sen5.dvb.type", types[i]);
			restart();
			assertEquals(types[i], srcs[i], client.getSrvSrcByDVBType());
		}
		// persist.sys.dvb.src set to DVB-C gives 1 although the type property still says ATSC,
		// which alone gives 3.
		SystemProperties.set("persist.sys.dvb.src", "DVB-C");
		restart();
		assertEquals(1, client.getSrvSrcByDVBType());
	}

	@Test
	public void scrambledServiceReadsAsScrambled() throws Exception {
		int ts = insert(DVBClient.TABLE_TS, "src", 1, "freq", 474000, "symb", 6875, "mod", 3);
		int free = service(ts, 512, 650);
		// The second service differs from the first only in its PIDs, and playing it reports
		// scrambled together with EVENT_AVDATA_SCAMBLED.
		int cinema = service(ts, 513, 660);
		play(free);
		assertFalse(client.isAVScrambled());
		play(cinema);
		assertTrue(client.isAVScrambled());
		assertNotNull(find(DVBEvent.EVENT_AVDATA_SCAMBLED));
	}

	@Test
	public void caServerAddressReadsBackAndVmxIsRefused() throws Exception {
		// Before any set, the address reads the DVBService defaults. The setter takes the host and
		// port as strings, and the VMX ID reads null.
		assertEquals(DVBService.default_CA_server_IP, client.getCAServerIP());
		assertEquals(DVBService.default_CA_server_port, client.getCAServerPort());
		client.setCAServerAdrress("192.0.2.44", "4000");
		assertEquals("192.0.2.44", client.getCAServerIP());
		assertEquals("4000", client.getCAServerPort());
		assertNull(client.getCAVmxID());
	}

	private int service(int ts, int vpid, int apid) {
		// Every service created here is a video service on src 1 with one audio PID and the
		// language "eng", unlocked; its name is "S" plus the video PID.
		return insert(DVBClient.TABLE_SERVICE, "db_ts_id", ts, "src", 1, "name", "S" + vpid, "service_type", 1,
				"vid_pid", vpid, "vid_fmt", 2, "pcr_pid", vpid, "aud_pids", String.valueOf(apid), "aud_fmts", "0",
				"aud_langs", "eng", "current_aud", -1, "lock", 0);
	}

	/** Plays, and waits for the lock, the play put off for it and what the decoder then reports. */
	private void play(int id) throws Exception {
		events.clear();
		client.playByServiceID(id, false, "default");
		awaitEvent(DVBEvent.EVENT_PLAY_FINSIH);
		// Two drain and idle rounds: each round lets the work queued in the round before run.
		Middleware.drain();
		idle();
		Middleware.drain();
		idle();
	}

	/** Stops the service and the client, and starts and connects them again. */
	private void restart() throws Exception {
		client.disconnect();
		assertEquals(0, destroyService());
		// Resetting the flag lets startService connect the new client again.
		connected = false;
		startService();
	}
}
