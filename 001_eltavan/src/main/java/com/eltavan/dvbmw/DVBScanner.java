/*
 * Wraps a native DVB channel scanner: callers set the public configuration fields, call start to
 * launch a native scan, then call stop and destroy to end it. The native handle in hscan is the
 * only state that ties these calls together. start does nothing while the handle is nonzero, and
 * after a successful start only destroy sets it back to zero, so a scanner must be destroyed
 * before it can be started again. Scan results come back through the on* callback methods. Each
 * one packs its arguments into a new Event and passes it to onEvent, which subclasses override.
 */
package com.eltavan.dvbmw;

import android.util.Log;

import com.eltavan.dvb.FrontEndPara;

import java.util.Locale;

public class DVBScanner {
	private final static String TAG="DVBScanner";

	static{
		// Loads the native scanner library when the class is first initialized, before any
		// native_dvb_scan_* method can run.
		System.loadLibrary("jnidvbscanner");
	}

	/**
	 * Scan mode codes, passed unchanged to the native start call through the mode field.
	 */
	public final static int MODE_AUTO=1;
	public final static int MODE_MANUAL=2;
	public final static int MODE_ALLBAND=3;
	public final static int MODE_SAT_BLIND=4;

	/**
	 * Channel ordering codes, passed to native code through sort_method.
	 */
	public final static int SORT_BY_SERVICE_ID=0;
	public final static int SORT_BY_SCAN_ORDER=1;
	public final static int SORT_BY_LCN=2;
	public final static int SORT_BY_HD_SD=3;

	/**
	 *define DVB Error type
	 */
	public final static int ERR_UNLOCKED=1;

	/**
	 * Configuration read only by start, which passes each field to native_dvb_scan_start, so set
	 * these before calling start.
	 */
	public int fend_dev_id;
	public int dmx_dev_id;
	public FrontEndPara[] start_fend_paras;
	public FrontEndPara[] analog_freqs;
	public int mode;
	public int standard;
	public int sort_method;
	public String country;
	/**
	 * start overwrites this with the default locale's language, so any value the caller sets is
	 * discarded.
	 */
	public String language;
	public SatellitePara sat_para;

    /**
     * Inner event record. Only the fields that matter for its type are filled by the callback that
     * creates it; the rest keep the Java defaults of zero or null.
     */
    public class Event {

        public static final int EVENT_SCAN_PROGRESS = 0;
        public static final int EVENT_SCAN_FIND_SERVICE = 1;
        public static final int EVENT_SCAN_END = 2;
        public static final int EVENT_SCAN_CUR_TP_SIGNAL_INFO = 3;
        public static final int EVENT_SCAN_BLIND_SCAN_END = 4;
        public static final int EVENT_SCAN_BLIND_NEW_TP = 5;
        public static final int EVENT_SCAN_STOP_END = 6;
        public static final int EVENT_SCAN_FASTSCAN_NEW_TP = 7;
        public static final int EVENT_SCAN_FST_DONE = 8;
        public static final int EVENT_SCAN_FNT_DONE = 9;
        public static final int EVENT_SCAN_AD_PAT_DONE = 10;
        public static final int EVENT_SCAN_AD_NIT_DONE = 11;
        public Event(int t){
            this.type = t;
	}
        public int type;
        public String msg;
        public int percent; //0---100
        public int ServiceId;
        public String ServiceName;
        public int ServiceType;
        public int lcn;
        public int resultCode;
        public int snr;
        public int ber;
        public int strength;
        public int frequency;
        /**
         * freq holds the transponder frequency for blind and fast scan events, while frequency is
         * used only by signal-info events.
         */
        public int freq;
        public int sr;
        public int polar;
        public int oribital; //fast scan find a new tp
    }


	/**
	 * Native scanner handle; zero means no scanner exists.
	 */
	private int hscan=0;
	public void start() throws DVBScannerException
	{
		Log.d(TAG, "Start:  params: fend["+fend_dev_id+"], dmx["+dmx_dev_id+"], mod["+mode+"]");
		// A nonzero handle means a scan was started and not yet destroyed, so a second start is
		// ignored instead of creating another native scanner.
		if(hscan!=0) {
			Log.e(TAG, "start: hscan = null");
			return;
		}

		// A null start_fend_paras array is allowed; logging is simply skipped.
		if(start_fend_paras!=null){
			for(FrontEndPara p: start_fend_paras){
				Log.d(TAG, "freq["+p.frequency+"] sr["+p.symbol_rate+"] mod["
					+p.modulation+"]");
			}
		}

		//get current locale language
		language=Locale.getDefault().getISO3Language();
		Log.d(TAG, "language "+language);

        Log.d(TAG, ">>>>Start native_dvb_scan");

		// The native result is stored before the check, so on failure hscan stays zero and a later
		// start can try again.
		if((hscan=native_dvb_scan_start(fend_dev_id, dmx_dev_id,
				start_fend_paras, analog_freqs, mode, standard, sort_method, sat_para,country, language)) == 0){
			throw new DVBScannerException("DVBScanner start failed!");
		}
	}

    public void stop(boolean evtScanEnd) throws DVBScannerException{
        Log.d(TAG, "stop");
		// With no scanner there is nothing to stop, so the method returns without an error.
		if (hscan==0) {
			Log.e(TAG, "start: hscan = null");
			return;
		}

        Log.d(TAG, "stop scanner...");

        // stop keeps the handle, so destroy can still release the native scanner afterwards;
        // evtScanEnd goes to native code unchanged.
        if (native_dvb_scan_stop(hscan,evtScanEnd) != 0) {
            throw new DVBScannerException("DVBScanner stop failed!");
        }
        
       Log.d(TAG, "stop scanner OK!");
	}

    public void destroy() throws DVBScannerException {
        Log.d(TAG, "Destroy");
        if(hscan==0) {
            Log.e(TAG, "start: hscan = null");
            return;
        }

        Log.d(TAG, "Destroying scanner...");
        // If native destroy fails, the exception is thrown before hscan is cleared, so the handle
        // is kept and destroy can be called again.
        if (native_dvb_scan_destroy(hscan) != 0) {
            throw new DVBScannerException("DVBScanner destroy failed!");
        }

        hscan = 0;
        Log.d(TAG, "Destroy scanner OK!");
    }

	/**
	 * Empty hook that subclasses override to receive every Event built by the callbacks below.
	 */
	public void onEvent(Event evt){}

	public void onProgress(int value,String msg){
        Event ScanEvent = new Event(Event.EVENT_SCAN_PROGRESS);
        ScanEvent.msg = "scan progress";
        ScanEvent.percent = value;
		// This replaces the default text set two lines above, so the event carries the caller's
		// message.
		ScanEvent.msg = msg;
        onEvent(ScanEvent);
	}
  public void onProgramFound( String name, int type, int service_id){
	   Event ScanEvent = new Event(Event.EVENT_SCAN_FIND_SERVICE);
	   ScanEvent.msg = "scan a new service";
	   ScanEvent.ServiceId = service_id;
	   ScanEvent.ServiceName = name;
	   	//low 4 bits carry the service type, bits 4-15 the LCN
	   	ScanEvent.ServiceType = type&0x000F;
	   	ScanEvent.lcn = (type&0xFFF0)>>4;
   		onEvent(ScanEvent);
   }
	public void onScanEnd(int resultCode){
        Event ScanEvent = new Event(Event.EVENT_SCAN_END);
        ScanEvent.msg = "scan end";
        ScanEvent.resultCode = resultCode;
        onEvent(ScanEvent);
	}
	public void onSignalInfo(int snr,int ber,int strength,int frequency){
        Event ScanEvent = new Event(Event.EVENT_SCAN_CUR_TP_SIGNAL_INFO);
        ScanEvent.msg = "signal info";
        ScanEvent.snr = snr;
        ScanEvent.ber = ber;
	   ScanEvent.strength = strength;
	   ScanEvent.frequency = frequency;
		onEvent(ScanEvent);
	}
	public void onBlindScanEnd(){
	   Event ScanEvent = new Event(Event.EVENT_SCAN_BLIND_SCAN_END);
	   ScanEvent.msg = "blind scan TP end";
	   onEvent(ScanEvent);
	   }


	public void onBSNewTp(int freq,int sr,int polar){
	   Event ScanEvent = new Event(Event.EVENT_SCAN_BLIND_NEW_TP);
	   ScanEvent.msg = "blind scan find a new tp";
	   ScanEvent.freq = freq;
	   ScanEvent.sr = sr;
	   ScanEvent.polar = polar;
	   onEvent(ScanEvent);
     	}
  //fast scan
  	public void onFSNewTp(int freq,int sr,int polar,int oribital){
	   Event ScanEvent = new Event(Event.EVENT_SCAN_FASTSCAN_NEW_TP);
	   ScanEvent.msg = "fast scan find a new tp";
	   ScanEvent.freq = freq;
	   ScanEvent.sr = sr;
	   ScanEvent.polar = polar;
	   ScanEvent.oribital=oribital;
	   onEvent(ScanEvent);
     	}
//get FNT version
	public void onFntDone(int version){
	   Event ScanEvent = new Event(Event.EVENT_SCAN_FNT_DONE);
	   ScanEvent.msg = "FNT received";
	   // resultCode here carries the table version rather than a status.
	   ScanEvent.resultCode=version;
	   onEvent(ScanEvent);
     	}
//get FST version
	public void onFstDone(int version){
	   Event ScanEvent = new Event(Event.EVENT_SCAN_FST_DONE);
	   ScanEvent.msg = "FST received";
	   ScanEvent.resultCode=version;
	   onEvent(ScanEvent);
     	}
  //auto diseqc
	public void onAdNitDone(int network_id){
	   Event ScanEvent = new Event(Event.EVENT_SCAN_AD_NIT_DONE);
	   ScanEvent.msg = "AutoDisEqc NIT received";
	   ScanEvent.resultCode=network_id;
	   onEvent(ScanEvent);
     	}
 	public void onAdPatDone(int ts_id){
	   Event ScanEvent = new Event(Event.EVENT_SCAN_AD_PAT_DONE);
	   ScanEvent.msg = "AutoDisEqc PAT received";
	   ScanEvent.resultCode=ts_id;
	   onEvent(ScanEvent);
     	}

	/**
	 * Reports that a stop request has finished, together with the native result code.
	 */
	public void onStopEnd(int resultCode){
        Event ScanEvent = new Event(Event.EVENT_SCAN_STOP_END);
        ScanEvent.msg = "stop end";
        ScanEvent.resultCode = resultCode;
        onEvent(ScanEvent);
	}


    /**
     * Returns a scanner handle, or zero on failure, which start treats as an error.
     */
    private native int native_dvb_scan_start(int fend_dev_id,
                                                    int dmx_dev_id,
                                                    FrontEndPara[] start_fend_paras,
                                                    FrontEndPara[] analog_freqs,
                                                    int mode,
                                                    int standard,
                                                    int sort_method,
                                                    SatellitePara satpara,
                                                    String Country,
                                                    String Language );

	/**
	 * stop and destroy treat any nonzero return from these two calls as failure.
	 */
	private native int native_dvb_scan_stop(int hscan, boolean evtScanEnd);

    private native int native_dvb_scan_destroy(int hscan);

}
