/*
 * Wraps one tuner front end, named by a device number, around native calls from the "jnifrontend"
 * library: each instance method forwards its device number to a matching static native method and
 * returns its int or object result unchanged. Instances join the shared static list only through
 * open() and leave it through close(). Native code reports hardware events through the static
 * on... methods, which pick every listed instance on the given device and turn the report into an
 * Event passed to onEvent(). The status constants are distinct powers of two, so a combined status
 * such as 24 holds HAS_SYNC (8) and HAS_LOCK (16) and is tested bit by bit.
 */
package com.eltavan.dvb;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * 前端处理
 */
public class FrontEnd {

	public static final String TAG = "FrondEnd";

	/**
	 * frontend type
	 */
	public static final int TYPE_QPSK = 0, TYPE_QAM = 1, TYPE_OFDM = 2,
			TYPE_ATSC = 3, TYPE_ANALOG = 4, TYPE_DTMB = 5, TYPE_ISDBT = 6;

	/**
	 * status
	 */
	public static final int HAS_SIGNAL = 1, HAS_CARRIER = 2, HAS_VITERBI = 4,
			HAS_SYNC = 8, HAS_LOCK = 16, TIMEDOUT = 32, REINIT = 64;

	/**
	 * inversion
	 */
	public static final int INVERSION_OFF = 0, INVERSION_ON = 1,
			INVERSION_AUTO = 2;

	/**
	 * fec
	 */
	public static final int FEC_NONE = 0, FEC_1_2 = 1, FEC_2_3 = 2, FEC_3_4 = 3,
			FEC_4_5 = 4, FEC_5_6 = 5, FEC_6_7 = 6, FEC_7_8 = 7, FEC_8_9 = 8,
			FEC_AUTO = 9, FEC_3_5 = 10, FEC_9_10 = 11;

	/**
	 * constellation
	 */
	public static final int QPSK = 0, QAM_16 = 1, QAM_32 = 2, QAM_64 = 3,
			QAM_128 = 4, QAM_256 = 5, QAM_AUTO = 6, VSB_8 = 7, VSB_16 = 8,
			APSK_8 = 9, APSK_16 = 10, APSK_32 = 11, DQPSK = 12;

	/**
	 * transmission mode
	 */
	public static final int TRANSMISSION_MODE_2K = 0, TRANSMISSION_MODE_8K = 1,
			TRANSMISSION_MODE_AUTO = 2, TRANSMISSION_MODE_4K = 3;

	/**
	 * bandwidth
	 */
	public static final int BANDWIDTH_8_MHZ = 0, BANDWIDTH_7_MHZ = 1,
			BANDWIDTH_6_MHZ = 2, BANDWIDTH_AUTO = 3;

	/**
	 * guard interval
	 */
	public static final int GUARD_INTERVAL_1_32 = 0, GUARD_INTERVAL_1_16 = 1,
			GUARD_INTERVAL_1_8 = 2, GUARD_INTERVAL_1_4 = 3,
			GUARD_INTERVAL_AUTO = 4;

	/**
	 * hierarchy
	 */
	public static final int HIERARCHY_NONE = 0, HIERARCHY_1 = 1,
			HIERARCHY_2 = 2, HIERARCHY_4 = 3, HIERARCHY_AUTO = 4;

	/**
	 * property commands for setProp
	 */
	public static final int DTV_ISDBT_PARTIAL_RECEPTION = 18,
			DTV_ISDBT_LAYER_ENABLED = 41, DTV_DVBT2_PLP_ID = 43;

	/**
	 * More command codes for setProp(), given as its cmd argument like the DTV_ group above.
	 */
	public static final int DTV_LOOPTHROUGH = 71, DTV_LOOPTHROUGH_IN_SUSPEND = 72;

	/**
	 * Inner, not static, class, so each Event needs an enclosing FrontEnd; the on...Event methods
	 * create it with their own instance as that enclosing object.
	 */
	public class Event {
		// Signal change
		public static final int EVENT_FE_SIGNAL_CHANGE = 0;
		// Rotor moving
		public static final int EVENT_FE_ROTOR_MOVING = 1;
		// Rotor stop
		public static final int EVENT_FE_ROTOR_STOP = 2;
		// Short circuit
		public static final int EVENT_FE_SHORT_CIRCUIT = 3;
		// Short circuit repair
		public static final int EVENT_FE_SHORT_CIRCUIT_REPAIR = 4;

		public String msg;
		/**
		 * Filled only by onChangedEvent(); the other events leave it at 0.
		 */
		public int signalStatus;
		/**
		 * The default 0 equals EVENT_FE_SIGNAL_CHANGE, but the constructor always overwrites it.
		 */
		public int type = 0;

		public Event(int type) {
			super();
			this.type = type;
		}

	}

	/**
	 * Event callback, override to handle frontend events
	 */
	public void onEvent(Event event) {
	}

	static {
		// Runs once, when the class is first initialized and before any native method can be
		// called; if the library can't load, the class fails to initialize.
		System.loadLibrary("jnifrontend");
	}

	static native int native_open(int dev_no, int mode);

	static native Object native_getInfo(int dev_no);

	/**
	 * The parameter block comes before the device number here and in native_lock(), unlike the
	 * other natives.
	 */
	static native int native_setPara(FrontEndPara fep, int dev_no);

	static native Object native_getPara(int dev_no);

	static native int native_getStatus(int dev_no);

	static native int native_getSNR(int dev_no);

	static native int native_getBER(int dev_no);

	static native int native_getStrength(int dev_no);

	static native int native_lock(FrontEndPara fep, int dev_no);

	static native int native_close(int dev_no);

	static native int native_onEvent(int frnd_dev_no);

	static native int native_setThreadDelay(int frnd_dev_no, int mthread_delay);

	static native int native_calcTerrPowerPercentNorDig(
			int tuner_sig_level_dbm, int constellation, int code_rate_HP);

	static native int native_calcTerrCNPercentNorDig(float snr, int ber,
			int constellation, int code_rate_HP, int hierarchy,
			int high_priority);

	static native int native_setProp(int dev_no, int cmd, int val);

	static native int native_setVoltage(int dev_no, int fe_sec_voltage);

	static native int native_set22k(int dev_no, int fe_sec_22k);

	static native int native_diseqcPositionerStopMoving(int frnd_dev_no);

	static native int native_diseqcPositionerDisableLimit(int frnd_dev_no);

	static native int native_diseqcPositionerSetEastLimit(int frnd_dev_no);

	static native int native_diseqcPositionerSetWestLimit(int frnd_dev_no);

	static native int native_diseqcPositionerMoveEast(int frnd_dev_no,
			int position_unit);

	static native int native_diseqcPositionerMoveWest(int frnd_dev_no,
			int position_unit);

	static native int native_diseqcPositionerStorePosition(int frnd_dev_no,
			int position_number);

	static native int native_diseqcPositionerGotoPosition(int frnd_dev_no,
			int position_number);

	static native int native_diseqcPositionerRecalculate(int frnd_dev_no,
			int position_number);

	static native int native_diseqcPositionerGotoX(int frnd_dev_no,
			double local_longitude, double local_latitude,
			double satellite_longitude);

	/**
	 * Stores the device number only; no native call is made and the instance gets no events until
	 * open() registers it.
	 */
	public FrontEnd(int dev_no) {
		Log.d(TAG, "FrontEnd: dev_no = "+dev_no);
		frnd_dev_no = dev_no;
	}

	/**
	 * Registers this instance before the native open and whatever that call returns, so a failed
	 * open still leaves it in the list. Each call adds it once more: opening twice makes every
	 * matching callback reach it twice, and one close() removes just one entry.
	 */
	public int open(int mode) {
		Log.d(TAG, "open: mode = "+mode);
		// The list is created lazily by the first open() of any instance.
		if(list == null) list = new CopyOnWriteArrayList<FrontEnd>();
		list.add(this);
		return native_open(frnd_dev_no, mode);
	}

	/**
	 * Opens with mode 0.
	 */
	public int open() {
		return open(0);
	}

	/**
	 * The cast leaves a null result as null; a native result of any other type throws
	 * ClassCastException.
	 */
	public FrontEndInfo getInfo() {
		return (FrontEndInfo) native_getInfo(frnd_dev_no);
	}

	public int setPara(FrontEndPara fep) {
		return native_setPara(fep, frnd_dev_no);
	}

	public FrontEndPara getPara() {
		return (FrontEndPara) native_getPara(frnd_dev_no);
	}

	public int getStatus() {
		return native_getStatus(frnd_dev_no);
	}

	public int getSNR() {
		return native_getSNR(frnd_dev_no);
	}

	public int getBER() {
		return native_getBER(frnd_dev_no);
	}

	public int getStrength() {
		return native_getStrength(frnd_dev_no);
	}

	public int lock(FrontEndPara fep) {
		return native_lock(fep, frnd_dev_no);
	}

	/**
	 * Closes the native device first, then drops the first list entry that is this instance. The
	 * guard skips removal when no open() has ever created the list.
	 */
	public int close() {
		int ret = native_close(frnd_dev_no);
		if (list != null && ! list.isEmpty())
			list.remove(this);
		return ret;
	}

	public int setThreadDelay(int mthread_delay) {
		return native_setThreadDelay(frnd_dev_no, mthread_delay);
	}

	public int calcTerrPowerPercentNorDig(int tuner_sig_level_dbm,
			int constellation, int code_rate_HP) {
		return native_calcTerrPowerPercentNorDig(tuner_sig_level_dbm,
				constellation, code_rate_HP);
	}

	public int calcTerrCNPercentNorDig(float snr, int ber, int constellation,
			int code_rate_HP, int hierarchy, int high_priority) {
		return native_calcTerrCNPercentNorDig(snr, ber, constellation,
				code_rate_HP, hierarchy, high_priority);
	}

	public int setProp(int cmd, int val) {
		Log.d(TAG, "setVoltage: cmd = "+cmd+" val = "+val);
		return native_setProp(frnd_dev_no, cmd, val);
	}

	public int setVoltage(int fe_sec_voltage) {
		Log.d(TAG, "setVoltage: fe_sec_voltage = "+fe_sec_voltage);
		return native_setVoltage(frnd_dev_no, fe_sec_voltage);
	}

	public int set22k(int fe_sec_22k) {
		Log.d(TAG, "set22k: fe_sec_22k = "+fe_sec_22k);
		return native_set22k(frnd_dev_no, fe_sec_22k);
	}

	/**
	 * This method and the other diseqcPositioner methods below log, then forward to the native
	 * call for this device and return its result.
	 */
	public int diseqcPositionerStopMoving() {
		Log.d(TAG, "diseqcPositionerStopMoving");
		return native_diseqcPositionerStopMoving(frnd_dev_no);
	}

	public int diseqcPositionerDisableLimit() {
		Log.d(TAG, "diseqcPositionerDisableLimit");
		return native_diseqcPositionerDisableLimit(frnd_dev_no);
	}

	public int diseqcPositionerSetEastLimit() {
		Log.d(TAG, "diseqcPositionerSetEastLimit");
		return native_diseqcPositionerSetEastLimit(frnd_dev_no);
	}

	public int diseqcPositionerSetWestLimit() {
		Log.d(TAG, "diseqcPositionerSetWestLimit");
		return native_diseqcPositionerSetWestLimit(frnd_dev_no);
	}

	public int diseqcPositionerMoveEast(int position_unit) {
		Log.d(TAG, "diseqcPositionerMoveEast: unit = "+position_unit);
		return native_diseqcPositionerMoveEast(frnd_dev_no, position_unit);
	}

	public int diseqcPositionerMoveWest(int position_unit) {
		Log.d(TAG, "diseqcPositionerMoveWest: unit = "+position_unit);
		return native_diseqcPositionerMoveWest(frnd_dev_no, position_unit);
	}

	public int diseqcPositionerStorePosition(int position_number) {
		Log.d(TAG, "diseqcPositionerStorePosition: position_number = "+position_number);
		return native_diseqcPositionerStorePosition(frnd_dev_no,
				position_number);
	}

	public int diseqcPositionerGotoPosition(int position_number) {
		Log.d(TAG, "diseqcPositionerGotoPosition: position_number = "+position_number);
		return native_diseqcPositionerGotoPosition(frnd_dev_no, position_number);
	}

	public int diseqcPositionerRecalculate(int position_number) {
		Log.d(TAG, "diseqcPositionerRecalculate: position_number = "+position_number);
		return native_diseqcPositionerRecalculate(frnd_dev_no, position_number);
	}

	/**
	 * Coordinates are passed as doubles, unconverted, to the native positioner call.
	 */
	public int diseqcPositionerGotoX(double local_longitude,
			double local_latitude, double satellite_longitude) {
		Log.d(TAG, "diseqcPositionerGotoX: (local_longitude = "+local_longitude+" local_latitude = "+local_latitude+" satellite_longitude = "+satellite_longitude);
		return native_diseqcPositionerGotoX(frnd_dev_no, local_longitude,
				local_latitude, satellite_longitude);
	}

	/**
	 * Stays -1 only until the constructor stores the real device number.
	 */
	protected int frnd_dev_no = -1;
	/**
	 * One registry shared by every FrontEnd on every device. The first open() creates it. The native
	 * callbacks iterate it while open() and close() change it on other threads.
	 */
	public static List<FrontEnd> list = null;

	/**
	 * jni调用function status changed.
	 * 
	 * @param dev_no
	 *            前端设备编号
	 * @param status
	 *            状态码
	 */
	public static void onChanged(int dev_no, int status) {
		// Called from native code, per the doc comment; onEvent() then runs on that same calling
		// thread.
		Log.d(TAG, "onChanged: (dev_no = "+dev_no+" status = "+status+")");
		// Iterating a CopyOnWriteArrayList walks a snapshot, so open() or close() during the loop
		// throws nothing; an instance added meanwhile misses this event and one removed meanwhile
		// still gets it.
		for (FrontEnd fe : list) {
			if (fe.frnd_dev_no == dev_no) {
				// Several open instances can share a device number, and each of them receives the
				// event.
				fe.onChangedEvent(status);
			}
		}
	}

	/**
	 * rotor moving
	 * 
	 * @param dev_no
	 *            前端设备编号
	 */
	public static void onRotorMoving(int dev_no) {
		Log.d(TAG, "onRotorMoving: dev_no = "+dev_no);
		// Same lookup as onChanged(): every registered instance whose device number matches is
		// notified.
		for (FrontEnd fe : list) {
			if (fe.frnd_dev_no == dev_no) {
				fe.onRotorMovingEvent();
			}
		}

	}

	/**
	 * rotor stop
	 * 
	 * @param dev_no
	 *            前端设备编号
	 */
	public static void onRotorStop(int dev_no) {
		Log.d(TAG, "onRotorStop: dev_no = "+dev_no);
		for (FrontEnd fe : list) {
			if (fe.frnd_dev_no == dev_no) {
				fe.onRotorStopEvent();
			}
		}
	}

	/**
	 * short_circuit
	 * 
	 * @param dev_no
	 *            前端设备编号
	 */
	public static void onShortCircuit(int dev_no) {
		Log.d(TAG, "onShortCircuit: dev_no = "+dev_no);
		for (FrontEnd fe : list) {
			if (fe.frnd_dev_no == dev_no) {
				fe.onShortCircuitEvent();
			}
		}
	}

	/**
	 * short circuit repair
	 * 
	 * @param dev_no
	 *            前端设备编号
	 */
	public static void onShortCircuitRepair(int dev_no) {
		Log.d(TAG, "onShortCircuitRepair: dev_no = "+dev_no);
		for (FrontEnd fe : list) {
			if (fe.frnd_dev_no == dev_no) {
				fe.onShortCircuitRepairEvent();
			}
		}
	}

	/**
	 * signal change
	 * 
	 * @param status
	 *            状态码
	 */
	public void onChangedEvent(int status) {
		// Builds the only event type that carries a payload: the raw status code goes into
		// signalStatus for onEvent() to read.
		FrontEnd.Event FeEvent = new FrontEnd.Event(
				FrontEnd.Event.EVENT_FE_SIGNAL_CHANGE);
		FeEvent.msg = "FE signal change";
		FeEvent.signalStatus = status;
		// The base onEvent() does nothing, so without an override the event is dropped.
		onEvent(FeEvent);
	}

	/**
	 * rotor moving
	 */
	public void onRotorMovingEvent() {
		FrontEnd.Event FeEvent = new FrontEnd.Event(
				FrontEnd.Event.EVENT_FE_ROTOR_MOVING);
		FeEvent.msg = "FE rotor moving";
		onEvent(FeEvent);
	}

	/**
	 * rotor stop
	 */
	public void onRotorStopEvent() {
		FrontEnd.Event FeEvent = new FrontEnd.Event(
				FrontEnd.Event.EVENT_FE_ROTOR_STOP);
		FeEvent.msg = "FE rotor stop";
		onEvent(FeEvent);
	}

	/**
	 * short_circuit
	 */
	public void onShortCircuitEvent() {
		FrontEnd.Event FeEvent = new FrontEnd.Event(
				FrontEnd.Event.EVENT_FE_SHORT_CIRCUIT);
		FeEvent.msg = "FE short circuit";
		onEvent(FeEvent);
	}

	/**
	 * short_circuit_repair
	 */
	public void onShortCircuitRepairEvent() {
		FrontEnd.Event FeEvent = new FrontEnd.Event(
				FrontEnd.Event.EVENT_FE_SHORT_CIRCUIT_REPAIR);
		FeEvent.msg = "FE short circuit repair";
		onEvent(FeEvent);
	}
}
