package org.eltavan.host;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the box's tuner (frontend) behind com.eltavan.dvb.FrontEnd's natives: it locks
 * when the air has the frequency it is set to, reporting FrontEnd.onChanged(dev, status) from the
 * middleware thread, and the EPG monitors on that frontend then read the transponder's tables;
 * signal figures come from the locked transponder; LNB voltage, 22 kHz tone, properties and rotor
 * (DiSEqC positioner) commands are kept as state; rotor moves report
 * onRotorMoving then onRotorStop. The host's cable cannot short-circuit: tests can make it with
 * {@link #shortCircuit(int, boolean)}.
 */
@Implements(className = "com.eltavan.dvb.FrontEnd", isInAndroidSdk = false)
public class ShadowFrontEnd {
	static final String PARA = "com.eltavan.dvb.FrontEndPara";
	/** HAS_SIGNAL | HAS_CARRIER | HAS_VITERBI | HAS_SYNC | HAS_LOCK */
	public static final int LOCKED = 0x1f;
	public static final int TIMEDOUT = 0x20;

	/** One frontend device; tests read these fields through {@link #device(int)}. */
	public static final class Dev {
		public boolean open;
		public int mode, status, voltage, tone22k, threadDelay, rotorResets;
		/** the parameters last set (a FrontEndPara), and the transponder locked, or null */
		public Object para, secSetting;
		public Air.Tp locked;
		public final Map<Integer, Integer> props = new HashMap<Integer, Integer>();
		/** positioner: current position in steps (east positive), limits, stored positions */
		public int rotor, eastLimit = Integer.MAX_VALUE, westLimit = Integer.MIN_VALUE;
		public boolean limits, moving, shortCircuit;
		public final Map<Integer, Integer> positions = new HashMap<Integer, Integer>();
		public double[] gotoX;
	}

	private static final Map<Integer, Dev> sDevs = new HashMap<Integer, Dev>();

	static void reset() {
		synchronized (Middleware.LOCK) {
			sDevs.clear();
		}
	}

	/** The state of frontend dev (created on first use). */
	public static Dev device(int dev) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			Dev d = sDevs.get(dev);
			if (d == null) {
				d = new Dev();
				sDevs.put(dev, d);
			}
			return d;
		}
	}

	/** The transponder frontend dev is locked on, or null (without starting a session). */
	static Air.Tp locked(int dev) {
		synchronized (Middleware.LOCK) {
			Dev d = sDevs.get(dev);
			return d == null ? null : d.locked;
		}
	}

	/** Whether some frontend is locked on this transponder's frequency (also after Air.reload). */
	static boolean isLocked(Air.Tp tp) {
		synchronized (Middleware.LOCK) {
			for (Dev d : sDevs.values()) {
				if (d.locked != null && d.locked.freq == tp.freq) {
					return true;
				}
			}
			return false;
		}
	}

	/** Remembers fep and locks on the middleware thread; 0, or -1 without parameters. */
	static int tune(int dev, int mode, Object fep) {
		if (fep == null) {
			return -1;
		}
		Dev d = device(dev);
		Class<?> type = Middleware.type(PARA);
		final Object copy = ReflectionHelpers.callConstructor(type, ClassParameter.from(type, fep));
		synchronized (Middleware.LOCK) {
			d.para = copy;
			d.mode = mode;
			d.status = 0;
			d.locked = null;
		}
		Middleware.post(() -> lockNow(dev, copy));
		return 0;
	}

	/** On the middleware thread: tunes to fep, locks if the air has its frequency, reports the status. */
	static Air.Tp lockNow(int dev, Object fep) {
		Air.Tp tp = Air.find(frequency(fep));
		Dev d = device(dev);
		boolean report;
		synchronized (Middleware.LOCK) {
			d.para = fep;
			d.locked = tp;
			d.status = tp != null ? LOCKED : TIMEDOUT;
			report = d.open;
		}
		if (report) {
			Middleware.callStatic("com.eltavan.dvb.FrontEnd", "onChanged", Middleware.i(dev), Middleware.i(d.status));
		}
		if (tp != null) {
			ShadowDVBEPGScanner.frontendLocked(dev);
		}
		return tp;
	}

	static int frequency(Object fep) {
		return (Integer) ReflectionHelpers.getField(fep, "frequency");
	}

	/** A FrontEndPara for a transponder of the air. */
	static Object para(Air.Tp tp) {
		Object p = ReflectionHelpers.callConstructor(Middleware.type(PARA));
		ReflectionHelpers.setField(p, "frequency", tp.freq);
		ReflectionHelpers.setField(p, "symbol_rate", tp.symb);
		ReflectionHelpers.setField(p, "modulation", tp.mod);
		ReflectionHelpers.setField(p, "bandwidth", tp.bw);
		ReflectionHelpers.setField(p, "polarisation", tp.polar);
		ReflectionHelpers.setField(p, "dvbt_flag", tp.dvbt);
		return p;
	}

	/**
	 * For tests: a short circuit on the LNB cable of frontend dev (on true) or its repair (false),
	 * reported from the middleware thread as FrontEnd.onShortCircuit / onShortCircuitRepair.
	 */
	public static void shortCircuit(int dev, boolean on) {
		Dev d = device(dev);
		synchronized (Middleware.LOCK) {
			d.shortCircuit = on;
		}
		if (d.open) {
			Middleware.post(() -> Middleware.callStatic("com.eltavan.dvb.FrontEnd", on ? "onShortCircuit" : "onShortCircuitRepair", Middleware.i(dev)));
		}
	}

	private static void rotorMoves(int dev) {
		if (device(dev).open) {
			Middleware.post(() -> {
				Middleware.callStatic("com.eltavan.dvb.FrontEnd", "onRotorMoving", Middleware.i(dev));
				synchronized (Middleware.LOCK) {
					device(dev).moving = false;
				}
				Middleware.callStatic("com.eltavan.dvb.FrontEnd", "onRotorStop", Middleware.i(dev));
			});
		}
	}

	/* moves the positioner by steps (east positive), within the limits when they are on */
	private static int move(int dev, int steps) {
		Dev d = device(dev);
		synchronized (Middleware.LOCK) {
			int to = d.rotor + steps;
			if (d.limits) {
				to = Math.max(Math.min(to, d.eastLimit), d.westLimit);
			}
			d.rotor = to;
			d.moving = true;
		}
		rotorMoves(dev);
		return 0;
	}

	@Implementation
	protected static int native_open(int dev_no, int mode) {
		Dev d = device(dev_no);
		synchronized (Middleware.LOCK) {
			d.open = true;
			d.mode = mode;
		}
		return 0;
	}

	@Implementation
	protected static Object native_getInfo(int dev_no) {
		device(dev_no);
		return ReflectionHelpers.callConstructor(Middleware.type("com.eltavan.dvb.FrontEndInfo"));
	}

	@Implementation
	protected static int native_setPara(@ClassName(PARA) Object fep, int dev_no) {
		return tune(dev_no, device(dev_no).mode, fep);
	}

	@Implementation
	protected static Object native_getPara(int dev_no) {
		Object p = device(dev_no).para;
		if (p == null) {
			return null;
		}
		Class<?> type = Middleware.type(PARA);
		return ReflectionHelpers.callConstructor(type, ClassParameter.from(type, p));
	}

	@Implementation
	protected static int native_getStatus(int dev_no) {
		return device(dev_no).status;
	}

	@Implementation
	protected static int native_getSNR(int dev_no) {
		Air.Tp tp = device(dev_no).locked;
		return tp != null ? tp.snr : 0;
	}

	@Implementation
	protected static int native_getBER(int dev_no) {
		Air.Tp tp = device(dev_no).locked;
		return tp != null ? tp.ber : 0;
	}

	@Implementation
	protected static int native_getStrength(int dev_no) {
		Air.Tp tp = device(dev_no).locked;
		return tp != null ? tp.strength : 0;
	}

	/** Like setPara, but answers at once: 0 when the air has the frequency, else -1. */
	@Implementation
	protected static int native_lock(@ClassName(PARA) Object fep, int dev_no) {
		if (tune(dev_no, device(dev_no).mode, fep) != 0) {
			return -1;
		}
		return Air.find(frequency(fep)) != null ? 0 : -1;
	}

	@Implementation
	protected static int native_close(int dev_no) {
		Dev d = device(dev_no);
		synchronized (Middleware.LOCK) {
			d.open = false;
			d.status = 0;
			d.locked = null;
		}
		return 0;
	}

	@Implementation
	protected static int native_onEvent(int frnd_dev_no) {
		device(frnd_dev_no);
		return 0;
	}

	@Implementation
	protected static int native_setThreadDelay(int frnd_dev_no, int mthread_delay) {
		device(frnd_dev_no).threadDelay = mthread_delay;
		return 0;
	}

	/** NorDig signal strength indicator: power relative to the reference sensitivity, in percent. */
	@Implementation
	protected static int native_calcTerrPowerPercentNorDig(int tuner_sig_level_dbm, int constellation, int code_rate_HP) {
		double rel = tuner_sig_level_dbm - (-97 + 3 * bits(constellation) + Math.max(0, code_rate_HP - 1));
		double p = rel < -15 ? 0 : rel < 0 ? 2.0 / 3 * (rel + 15) : rel < 20 ? 4 * rel + 10 : rel < 35 ? 2.0 / 3 * (rel - 20) + 90 : 100;
		return (int) Math.round(p);
	}

	/** NorDig signal quality indicator from C/N (dB) and the bit errors per 10^7 bits. */
	@Implementation
	protected static int native_calcTerrCNPercentNorDig(float snr, int ber, int constellation, int code_rate_HP,
			int hierarchy, int high_priority) {
		double ratio = ber / 1e7;
		double berSqi = ber <= 0 ? 100 : ratio > 1e-3 ? 0 : Math.min(100, 20 * Math.log10(1 / ratio) - 40);
		double rel = snr - (1.5 * bits(constellation) + Math.max(0, code_rate_HP - 1));
		double q = rel < -7 ? 0 : rel < 3 ? ((rel - 3) / 10 + 1) * berSqi : berSqi;
		return (int) Math.round(q);
	}

	private static int bits(int constellation) {
		return constellation == 0 ? 2 : constellation == 3 ? 6 : constellation == 5 ? 8 : 4;
	}

	@Implementation
	protected static int native_setProp(int dev_no, int cmd, int val) {
		Dev d = device(dev_no);
		synchronized (Middleware.LOCK) {
			d.props.put(cmd, val);
		}
		return 0;
	}

	@Implementation
	protected static int native_setVoltage(int dev_no, int fe_sec_voltage) {
		device(dev_no).voltage = fe_sec_voltage;
		return 0;
	}

	@Implementation
	protected static int native_set22k(int dev_no, int fe_sec_22k) {
		device(dev_no).tone22k = fe_sec_22k;
		return 0;
	}

	@Implementation
	protected static int native_diseqcPositionerStopMoving(int frnd_dev_no) {
		device(frnd_dev_no).moving = false;
		return 0;
	}

	@Implementation
	protected static int native_diseqcPositionerDisableLimit(int frnd_dev_no) {
		device(frnd_dev_no).limits = false;
		return 0;
	}

	@Implementation
	protected static int native_diseqcPositionerSetEastLimit(int frnd_dev_no) {
		Dev d = device(frnd_dev_no);
		synchronized (Middleware.LOCK) {
			d.eastLimit = d.rotor;
			d.limits = true;
		}
		return 0;
	}

	@Implementation
	protected static int native_diseqcPositionerSetWestLimit(int frnd_dev_no) {
		Dev d = device(frnd_dev_no);
		synchronized (Middleware.LOCK) {
			d.westLimit = d.rotor;
			d.limits = true;
		}
		return 0;
	}

	@Implementation
	protected static int native_diseqcPositionerMoveEast(int frnd_dev_no, int position_unit) {
		return move(frnd_dev_no, position_unit);
	}

	@Implementation
	protected static int native_diseqcPositionerMoveWest(int frnd_dev_no, int position_unit) {
		return move(frnd_dev_no, -position_unit);
	}

	@Implementation
	protected static int native_diseqcPositionerStorePosition(int frnd_dev_no, int position_number) {
		Dev d = device(frnd_dev_no);
		synchronized (Middleware.LOCK) {
			d.positions.put(position_number, d.rotor);
		}
		return 0;
	}

	/** Goes to a stored position; -1 when nothing is stored under that number. */
	@Implementation
	protected static int native_diseqcPositionerGotoPosition(int frnd_dev_no, int position_number) {
		Integer at = device(frnd_dev_no).positions.get(position_number);
		return at == null ? -1 : move(frnd_dev_no, at - device(frnd_dev_no).rotor);
	}

	/** Stores the current position again under that number. */
	@Implementation
	protected static int native_diseqcPositionerRecalculate(int frnd_dev_no, int position_number) {
		return native_diseqcPositionerStorePosition(frnd_dev_no, position_number);
	}

	/** USALS: turns to the satellite's longitude seen from the site, kept in tenths of a degree. */
	@Implementation
	protected static int native_diseqcPositionerGotoX(int frnd_dev_no, double local_longitude, double local_latitude,
			double satellite_longitude) {
		Dev d = device(frnd_dev_no);
		d.gotoX = new double[] { local_longitude, local_latitude, satellite_longitude };
		return move(frnd_dev_no, (int) Math.round((satellite_longitude - local_longitude) * 10) - d.rotor);
	}
}
