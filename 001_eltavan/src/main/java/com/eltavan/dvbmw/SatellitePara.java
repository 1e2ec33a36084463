/*
 * A plain holder whose public fields mirror DVBSatelliteParameter plus the unicable fields of
 * DVBUnicableSetting. Nothing here checks or converts values.
 */
package com.eltavan.dvbmw;

/**
 * Satellite, LNB, DiSEqC, positioner and unicable settings handed to the native frontend and
 * scanner. lof_hi, lof_lo and lof_threshold are 1000 times the values sat_para_table stores.
 */
public class SatellitePara {
	/* Whether the LNB gets the raised supply voltage; one setting for every satellite. */
	public static boolean increased_lnb_voltage = false;

	public String name;
	public int lnb_num;
	public int lof_hi;
	public int lof_lo;
	public int lof_threshold;
	public int signal_22khz;
	public int voltage_mode;
	public int position_number;
	public int lo_direction;
	public int la_direction;
	public double longitude;
	public double latitude;
	public double sat_longitude;
	public int diseqc_mode;
	public int toneburst;
	public int committed_cmd;
	public int fast_diseqc;
	public int uncommitted_cmd;
	public int repeats;
	public int cmd_order;
	public int seq_repeat;

	public boolean unicable_on;
	public int user_band;
	/**
	 * The array is kept as given, not copied.
	 */
	public int[] ub_freqs;

	/**
	 * This changes the static flag, so the setting applies to every SatellitePara at once,
	 * including ones already built.
	 */
	public static void setIncreasedLnbVoltage(boolean increased) {
		increased_lnb_voltage = increased;
	}
}
