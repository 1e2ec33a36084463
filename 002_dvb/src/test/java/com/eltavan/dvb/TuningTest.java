/*
 * Tunes device 0 of ShadowFrontEnd through the client and reads back what the device and the
 * client report. A tuning locks with the snr and strength of that frequency only where the air
 * carries it, and is refused during a recording. Antenna settings land in the device's fields and
 * props, rotor commands move its positioner, and unicable settings survive retunes. tune()
 * requires exactly one event per call.
 */
package com.eltavan.dvb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.eltavan.dvbmw.SatellitePara;

import org.eltavan.host.Middleware;
import org.eltavan.host.ShadowFrontEnd;

import org.junit.Test;

/** Tuning, signal info, LNB, loop-through, rotor and unicable settings. */
public class TuningTest extends DVBTestBase {
	@Test
	public void setFrontendParaLocksOnAirFrequenciesOnly() throws Exception {
		// 474000 locks with snr 32 and strength 82, while 490000 finds no signal and every value
		// reads 0; the satellite tuning at 482000 gives 28 and 64.
		tune(() -> client.setFrontendPara(1, para(474000)), DVBEvent.EVENT_SIGNAL_OK);
		assertSignal(1, 32, 82);
		assertEquals(474000, ((FrontEndPara) ShadowFrontEnd.device(0).para).frequency);

		tune(() -> client.setFrontendPara(1, para(490000)), DVBEvent.EVENT_NO_SIGNAL);
		assertSignal(0, 0, 0);

		DVBSatelliteParameter sat = new DVBSatelliteParameter();
		sat.name = "Astra";
		// The satellite form sets the device mode to 3 and passes the satellite parameters on as
		// secSetting.
		tune(() -> client.setFrontendPara(3, sat, para(482000)), DVBEvent.EVENT_SIGNAL_OK);
		assertSignal(1, 28, 64);
		assertEquals(3, ShadowFrontEnd.device(0).mode);
		assertEquals("Astra", ((SatellitePara) ShadowFrontEnd.device(0).secSetting).name);
	}

	@Test
	public void setFrontendParaIsRefusedWhileRecording() throws Exception {
		int ts = insert(DVBClient.TABLE_TS, "src", 1, "freq", 474000, "symb", 6875, "mod", 3);
		int id = insert(DVBClient.TABLE_SERVICE, "db_ts_id", ts, "src", 1, "name", "One", "service_type", 1,
				"vid_pid", 512, "vid_fmt", 2, "pcr_pid", 512, "aud_pids", "650", "aud_fmts", "0",
				"aud_langs", "eng", "current_aud", -1, "lock", 0);
		client.playByServiceID(id, false, "default");
		awaitEvent(DVBEvent.EVENT_SIGNAL_OK);
		client.recordPlaying(id, 600, false);
		assertNotNull(awaitEvent(DVBEvent.EVENT_RECORDING_START));
		events.clear();
		// While a recording runs on 474000, the new tuning gets an is-recording event at once and
		// the device stays on 474000.
		client.setFrontendPara(1, para(482000));
		assertNotNull(find(DVBEvent.EVENT_IS_RECORDING));
		// Draining and idling before the checks gives a late tuning time to show up, so its
		// absence means something.
		Middleware.drain();
		idle();
		assertEquals(474000, ((FrontEndPara) ShadowFrontEnd.device(0).para).frequency);
		assertEquals(null, find(DVBEvent.EVENT_SIGNAL_OK));
	}

	@Test
	public void antennaSettingsReachTheTuner() throws Exception {
		ShadowFrontEnd.Dev fe = ShadowFrontEnd.device(0);
		assertEquals(2, client.getVoltage());
		client.setvoltage(3);
		assertEquals(3, fe.voltage);
		assertEquals(3, client.getVoltage());
		client.set22k(1);
		assertEquals(1, fe.tone22k);
		// Props 71 and 72 read 1 and 0 here, and swap to 0 and 1 once loop-through is off and
		// enabled in suspend.
		assertEquals(Integer.valueOf(1), fe.props.get(71));
		assertEquals(Integer.valueOf(0), fe.props.get(72));
		client.switchLoopThrough(false);
		client.setLoopthroughInSuspend(true);
		assertEquals(Integer.valueOf(0), fe.props.get(71));
		assertEquals(Integer.valueOf(1), fe.props.get(72));
		assertFalse(client.getLnbVoltageStatus());
		client.increasedLnbVoltage(true);
		assertTrue(client.getLnbVoltageStatus());
		assertTrue(SatellitePara.increased_lnb_voltage);
	}

	@Test
	public void rotorCommandsMoveThePositioner() throws Exception {
		ShadowFrontEnd.Dev fe = ShadowFrontEnd.device(0);
		// Command 4 n moves the rotor by +n and 5 n by -n. Commands 2 and 3 fix the east and west
		// limits at the current position, so 4 3 from 5 and 5 1 from -3 stay put until 1 lifts the
		// limits.
		rotor(4, "5", 5);
		rotor(2, null, 5);
		rotor(4, "3", 5);
		rotor(5, "8", -3);
		rotor(3, null, -3);
		rotor(5, "1", -3);
		assertTrue(fe.limits);
		assertEquals(5, fe.eastLimit);
		assertEquals(-3, fe.westLimit);
		rotor(1, null, -3);
		assertFalse(fe.limits);
		// Commands 6 and 9 store the current position in the given slot (slot 2 gets -4, slot 3
		// gets 6), and 7 2 goes back to -4.
		rotor(5, "1", -4);
		rotor(6, "2", -4);
		rotor(4, "10", 6);
		rotor(9, "3", 6);
		rotor(7, "2", -4);
		assertEquals(Integer.valueOf(-4), fe.positions.get(2));
		assertEquals(Integer.valueOf(6), fe.positions.get(3));
		// Command 8 passes its three numbers divided by ten to gotoX and leaves the rotor at 167;
		// 0 then stops it, after moving and stop events have been raised.
		rotor(8, "-37 404 130", 167);
		assertArrayEquals(new double[] { -3.7, 40.4, 13.0 }, fe.gotoX, 1e-9);
		rotor(0, null, 167);
		assertFalse(fe.moving);
		assertNotNull(find(DVBEvent.EVENT_FEND_ROTOR_MOVING));
		assertNotNull(find(DVBEvent.EVENT_FEND_ROTOR_STOP));
		client.resetRotorStatusCache();
		assertEquals(1, fe.rotorResets);
	}

	@Test
	public void unicableSettingsReadBackAndRelock() throws Exception {
		DVBUnicableSetting set = new DVBUnicableSetting();
		// Before any setting, unicable is off, with user band 0 and eight user-band frequencies.
		client.getUnicableSetting(set);
		assertFalse(set.getUnicableOn());
		assertEquals(0, set.getUserBand());
		assertEquals(8, set.getUbFreqs().length);

		DVBSatelliteParameter sat = new DVBSatelliteParameter();
		sat.name = "Hotbird";
		tune(() -> client.setFrontendPara(3, sat, para(474000)), DVBEvent.EVENT_SIGNAL_OK);
		DVBUnicableSetting mine = new DVBUnicableSetting();
		mine.setUnicableOn(true);
		mine.setUserBand(2);
		mine.setUbFreqs(new int[] { 1210, 1420 });
		// Setting unicable relocks the current satellite once and puts the values into its sec
		// setting.
		tune(() -> client.setUnicableSetting(mine), DVBEvent.EVENT_SIGNAL_OK);
		assertUnicable((SatellitePara) ShadowFrontEnd.device(0).secSetting);
		DVBUnicableSetting back = new DVBUnicableSetting();
		client.getUnicableSetting(back);
		assertTrue(back.getUnicableOn());
		assertEquals(2, back.getUserBand());
		assertArrayEquals(new int[] { 1210, 1420 }, back.getUbFreqs());

		// A later retune carries the stored unicable values into the new sec setting.
		tune(() -> client.setFrontendPara(3, sat, para(482000)), DVBEvent.EVENT_SIGNAL_OK);
		assertUnicable((SatellitePara) ShadowFrontEnd.device(0).secSetting);
	}

	private void assertUnicable(SatellitePara sec) {
		assertTrue(sec.unicable_on);
		assertEquals(2, sec.user_band);
		assertArrayEquals(new int[] { 1210, 1420 }, sec.ub_freqs);
	}

	private void rotor(int cmd, String para, int position) throws Exception {
		client.sendRotorCommand(cmd, para);
		Middleware.drain();
		idle();
		assertEquals(position, ShadowFrontEnd.device(0).rotor);
	}

	private void tune(Runnable call, int expected) throws Exception {
		events.clear();
		call.run();
		assertNotNull(awaitEvent(expected));
		// Exactly one event, so a tuning that reports twice fails.
		assertEquals(1, events.size());
	}

	private void assertSignal(int lock, int snr, int strength) {
		DVBFrontendSignalInfo info = new DVBFrontendSignalInfo();
		client.getFrontendSignalInfo(info);
		assertEquals(lock, info.lockstat);
		assertEquals(snr, info.snr);
		assertEquals(strength, info.strength);
		assertEquals(0, info.ber);
	}

	private static DVBFrontEndPara para(int freq) {
		DVBFrontEndPara p = new DVBFrontEndPara();
		p.frequency = freq;
		p.symbol_rate = 6875;
		p.modulation = DVBFrontEndPara.QAM_64;
		return p;
	}
}
