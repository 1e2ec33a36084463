/*
 * Wraps a native EPG and table scanner behind an integer handle, hepg, where 0 means closed.
 * Callers first store settings with setSource, setCAServerAddress and setNetworkStatus, then call
 * open, which passes those values to native_epg_create. After that, setMode, monitorService,
 * registerNotifyServices and subscribeEvent work on the open handle, and close releases it. Most
 * handle-based methods log and return while closed, and throw DVBEPGScannerException when the
 * native call returns non-zero. The on... methods turn notifications into Event objects for the
 * overridable onEvent hook.
 */
package com.eltavan.dvbmw;

import android.util.Log;

public class DVBEPGScanner {
	private static final String TAG = "DVBScanner";
	
	/**
	 * Each table flag is a distinct power of two, so a mode is any OR of these bits.
	 */
	public static final int SCAN_PAT			= 1;
	public static final int SCAN_PMT			= 2;
	public static final int SCAN_CAT			= 4;
	public static final int SCAN_SDT			= 8;
	public static final int SCAN_NIT			= 16;
	public static final int SCAN_TDT			= 32;
	public static final int SCAN_EIT_PF_ACT		= 64;
	public static final int SCAN_EIT_PF_OTH		= 128;	
	public static final int SCAN_EIT_SCHE_ACT	= 256;	
	public static final int SCAN_EIT_SCHE_OTH	= 512;	
	public static final int SCAN_MGT			= 1024;
	public static final int SCAN_VCT			= 2048;
	public static final int SCAN_STT			= 4096;
	public static final int SCAN_RRT			= 8192;
	public static final int SCAN_PSIP_EIT		= 16384;
	
	/**
	 * SCAN_EIT_PF_ALL is 64|128 = 192, and SCAN_EIT_ALL works out to 64+128+256+512 = 960.
	 */
	public static final int SCAN_EIT_PF_ALL		= (SCAN_EIT_PF_ACT | SCAN_EIT_PF_OTH);
	public static final int SCAN_EIT_SCHE_ALL	= (SCAN_EIT_SCHE_ACT | SCAN_EIT_SCHE_OTH);
	public static final int SCAN_EIT_ALL		= (SCAN_EIT_PF_ALL | SCAN_EIT_SCHE_ALL);
	/**
	 * SCAN_DVB_ALL is the low ten bits, 1023, because OR-ing SCAN_TDT twice adds nothing.
	 */
	public static final int SCAN_DVB_ALL		= (SCAN_PAT | SCAN_PMT | SCAN_CAT | SCAN_SDT | SCAN_NIT | SCAN_TDT | SCAN_TDT |
						    				   SCAN_EIT_ALL);
	/**
	 * 7 for PAT, PMT and CAT plus 1024+2048+4096+8192+16384 gives 31751, which shares only the low
	 * three bits with SCAN_DVB_ALL.
	 */
	public static final int SCAN_ATSC_ALL		= (SCAN_PAT | SCAN_PMT | SCAN_CAT | SCAN_MGT | SCAN_VCT | SCAN_STT | SCAN_RRT |
		    				  				  SCAN_PSIP_EIT);
	
	
	/**
	 * A non-static inner class, so each instance needs an enclosing scanner; here instances are
	 * made only by the on... methods. Only the id field matching the type is filled, and the
	 * others stay 0.
	 */
	public class Event {
		public static final int EVENT_EPG_NEW_EIT 				= 0;
		public static final int EVENT_EPG_NEW_SUB_PLAY			= 1;
		public static final int EVENT_EPG_SUB_PLAY_START    	= 2;
		public static final int EVENT_EPG_NEW_TDT	        	= 3;
		public static final int EVENT_EPG_NEW_STT    	    	= 4;
		public static final int EVENT_EPG_NEW_RRT        		= 5;		
		public static final int EVENT_EPG_NEW_SDT		    	= 6;
		
		public static final int EVENT_EPG_NEW_PMT    		    = 7;
		public static final int EVENT_EPG_NEW_UPDATE_PROGRAM    = 8;
		public static final int EVENT_EPG_NEW_UPDATE_TS         = 9;
		public static final int EVENT_EPG_NEW_NIT               = 10;
		public static final int EVENT_EPG_NEW_UPDATE_TELETEXT_SUBTITLE = 11;
		
		
		public int type;
		public int tsId;
		public int serviceId;
		public int eventId;
		public String msg;
		
		public Event(int t) {
			type = t;
		}
	}
	public static final int EVT_NEW_EIT = 1;
	
	/**
	 * Returns the new scanner handle, with 0 meaning creation failed.
	 */
	private native int native_epg_create(int fe_dev_id, int dmx_dev_id, int ca_type, int network_status);
	private native int native_epg_destroy(int handle);
	private native int native_epg_set_mode(int handle, int mode);
	private native int native_epg_monitor_service(int handle, int srv_id);
	private native int native_epg_get_utc_time();
	private native int native_epg_register_notify_services(int handle, int srv_cnt, int[] db_srv_ids);
	private native int native_epg_book_event(int handle, int db_evt_id);
	private native int native_epg_event_book_get_collision(int start, int duration, int repeat, int weekdays);
	private native int native_epg_set_dvb_time(int dvb_fd);
	
	private native int native_epg_set_VMX_server(String cfg, String sip, String port);
	private native int native_epg_set_network_status(int handle, int status);
	private native String native_epg_get_VMX_ID();
	
	/**
	 * Needs an open scanner even though the native call does not take the handle; while closed it
	 * only logs.
	 */
	public void setDVBTime(int dvb_fd) 
			throws DVBEPGScannerException {
		int ret;
		
		if (hepg == 0) {
			Log.e(TAG, "setDVBTime: hepg == 0");
			return;
		}
		
		ret = native_epg_set_dvb_time(dvb_fd);
		
		if (ret != 0)
			throw new DVBEPGScannerException("EPG set dvb time failed, ret="+ret);
	}
	
	/**
	 * mode is stored only after the native call succeeds, so resume reapplies the last mode that
	 * worked.
	 */
	public void setMode(int mode) 
			throws DVBEPGScannerException {
		int ret;
		
		if (hepg == 0) {
			Log.e(TAG, "setMode: hepg = 0");
			return;
		}
		
		ret = native_epg_set_mode(hepg, mode);
		
		if (ret != 0)
			throw new DVBEPGScannerException("EPG SetMode failed, ret="+ret);
		
		this.mode = mode;
	}
	private int fendDevId;
	private int dmxDevId;	
	/**
	 * Only stores the ids for the next open; changing them while open has no effect until close
	 * and open run again.
	 */
	public void setSource(int fendDevId, int dmxDevId)
			throws DVBEPGScannerException {
		this.fendDevId = fendDevId;
		this.dmxDevId = dmxDevId;
		
	}
	
	private String CAServerIp;
	private String CAServerPort;
	private int    CAType;
	public static final int CA_NONE = 0;
	public static final int CA_VERIMATRIX = 1;
	/**
	 * Also read only by open, so it must be called before open for the CA type to apply.
	 */
	public void setCAServerAddress(String sip, String port, int type) {
		CAServerIp = sip;
		CAServerPort = port;
		CAType = type;
	}
	private int networkStatus;
	public static final int NETWORK_OFF = 0;
	public static final int NETWORK_ETHERNET = 1;
	public static final int NETWORK_WIFI = 2;
	
	/**
	 * The status is stored before the handle check, so a call while closed still takes effect at
	 * the next open.
	 */
	public void setNetworkStatus(int status) 
			throws DVBEPGScannerException {
		int ret;
		
		networkStatus = status;
		
		if (hepg == 0) {
			Log.e(TAG, "setNetworkStatus: hepg == 0");
			return;
		}
		ret = native_epg_set_network_status(hepg, status);
		
		if (ret != 0)
			throw new DVBEPGScannerException("EPG setNetworkStatus failed, ret="+ret);
		
		
	}
	
	/**
	 * Unlike the other queries, this calls native code without checking the handle.
	 */
	public  String get_VMX_ID(){
		return native_epg_get_VMX_ID();
	}
	/**
	 * Returns quietly if already open. When CAType is not CA_NONE, the VMX server is configured
	 * before the scanner is created, and a failure there throws before any handle exists. For
	 * example, CAType 1 sends the fixed files directory plus the stored IP and port.
	 */
	public void open() 
			throws DVBEPGScannerException {
		int ret;
		
		if (hepg != 0) {
			Log.e(TAG, "open: hepg != 0");
			return;
		}
		Log.d(TAG, "open CAType = " + CAType);
		if (CAType != CA_NONE) {
			String rdir = "/data/data/com.eltavan.DVBPlayer/files";
			ret = native_epg_set_VMX_server(rdir, CAServerIp, CAServerPort);
			if (ret != 0)
				throw new DVBEPGScannerException("EPG set CA VMX Server fail");
		}
		
		hepg = native_epg_create(fendDevId, dmxDevId, CAType, networkStatus);
		
		if (hepg == 0)
			throw new DVBEPGScannerException("EPG Start failed");
	}
	
	/**
	 * hepg is cleared only on success; if the native destroy fails, the handle stays set and close
	 * can be retried.
	 */
	public void close() 
			throws DVBEPGScannerException {
		int ret;
		
		if (hepg == 0) {
			Log.e(TAG, "close: hepg == 0");
			return;
		}
		
		ret = native_epg_destroy(hepg);
		
		if (ret != 0)
			throw new DVBEPGScannerException("EPG Stop failed, ret="+ret);
		
		hepg = 0;
	}

	/**
	 * Sends mode 0 to native code but leaves the mode field alone, which resume relies on.
	 */
	public void pause() 
			throws DVBEPGScannerException {
		int ret;
		
		if (hepg == 0) {
			Log.e(TAG, "pause: hepg == 0");
			return;
		}
		
		ret = native_epg_set_mode(hepg, 0);
		
		if (ret != 0)
			throw new DVBEPGScannerException("EPG SetMode failed, ret="+ret);
	}

	/**
	 * If setMode has never succeeded, mode is still 0, so resume sends 0 as well.
	 */
	public void resume()  
			throws DVBEPGScannerException {
		setMode(mode);
	}

	public void monitorService(int service_id) 
			throws DVBEPGScannerException {
		int ret;
		
		if (hepg == 0) {
			Log.e(TAG, "monitorService: hepg == 0");
			return;
		}
		
		ret = native_epg_monitor_service(hepg, service_id);
		
		if (ret != 0)
			throw new DVBEPGScannerException("EPG Set monitor service_id="+service_id+" failed, ret="+ret);
	}

	public int getUTCTime() {
		return native_epg_get_utc_time();
	}

	public void registerNotifyServices(int srv_cnt, int[] db_srv_ids) 
			throws DVBEPGScannerException {
		int ret;
		
		if (hepg == 0) {
			Log.e(TAG, "registerNotifyServices: hepg == 0");
			return;
		}
		
		ret = native_epg_register_notify_services(hepg, srv_cnt, db_srv_ids);
		
		if (ret != 0)
			throw new DVBEPGScannerException("EPG register notify services failed");
	}

	public void subscribeEvent(int db_evt_id) 
			throws DVBEPGScannerException {
		int ret;
		
		if (hepg == 0) {
			Log.e(TAG, "subscribeEvent: hepg == 0");
			return;
		}
		
		ret = native_epg_book_event(hepg, db_evt_id);
		
		if (ret != 0)
			throw new DVBEPGScannerException("EPG subscribe event failed");
	}

	/**
	 * Returns -1 while closed instead of throwing; otherwise passes the native result straight
	 * through.
	 */
	public int eventBookGetCollision(int start, int duration,
			int repeat, int week_bits) 
			throws DVBEPGScannerException {
		if (hepg == 0) {
			Log.e(TAG, "eventBookGetCollision: hepg == 0");
			return -1;
		}
		
		return native_epg_event_book_get_collision(start, duration, repeat, week_bits);
	}

	/**
	 * Each on... method builds an Event of the matching type, sets a fixed message and at most one
	 * id, and passes it to onEvent.
	 */
	public void onNewEIT() {
		Event EpgEvent = new Event(Event.EVENT_EPG_NEW_EIT);
    	EpgEvent.msg = "net EIT";
    	onEvent(EpgEvent);
	}
	
	public void onNewSubPlay(int evt_id) {
		Event EpgEvent = new Event(Event.EVENT_EPG_NEW_SUB_PLAY);
    	EpgEvent.msg = "sub play will start ";
    	EpgEvent.eventId = evt_id;
    	onEvent(EpgEvent);
	}
	
	public void onSubPlayStart(int evt_id) {
		Event EpgEvent = new Event(Event.EVENT_EPG_SUB_PLAY_START);
    	EpgEvent.msg = "sub play start ";
    	EpgEvent.eventId = evt_id;
    	onEvent(EpgEvent);
	}
	
	public void onNewTDT() {
		Event EpgEvent = new Event(Event.EVENT_EPG_NEW_TDT);
		EpgEvent.msg = "new TDT ";
		onEvent(EpgEvent);
	}
	public void onNewSTT() {
		Event EpgEvent = new Event(Event.EVENT_EPG_NEW_STT);
		EpgEvent.msg = "new STT ";
		onEvent(EpgEvent);
	}
	
	public void onNewRRT() {
		Event EpgEvent = new Event(Event.EVENT_EPG_NEW_RRT);
		EpgEvent.msg = "new RRT ";
		onEvent(EpgEvent);
	}
	
	public void onNewSDT() {
		Event EpgEvent = new Event(Event.EVENT_EPG_NEW_SDT);
		EpgEvent.msg = "new SDT ";
		onEvent(EpgEvent);
	}
	
	public void onNewPMT() {
		Event EpgEvent = new Event(Event.EVENT_EPG_NEW_PMT);
		EpgEvent.msg = "new PMT ";
		onEvent(EpgEvent);
	}
		
	public void onUpdateProgram(int srv_id) {
		Event EpgEvent = new Event(Event.EVENT_EPG_NEW_UPDATE_PROGRAM);
		EpgEvent.msg = "update program";
		EpgEvent.serviceId = srv_id;
		onEvent(EpgEvent);		
	}
	
	public void onUpdateTS(int db_ts_id) {
		Event EpgEvent = new Event(Event.EVENT_EPG_NEW_UPDATE_TS);
		EpgEvent.msg = "update TS";
		EpgEvent.tsId = db_ts_id;
		onEvent(EpgEvent);
	}
	
	public void onNewNIT() {
		Event EpgEvent = new Event(Event.EVENT_EPG_NEW_NIT);
		EpgEvent.msg = "new NIT ";
		onEvent(EpgEvent);
	}
	
	public void onUpdateTeletextSubtitle(int db_srv_id) {
		Event EpgEvent = new Event(Event.EVENT_EPG_NEW_UPDATE_TELETEXT_SUBTITLE);
		EpgEvent.msg = "Update Teletext Subtitle";
		EpgEvent.serviceId = db_srv_id;
		onEvent(EpgEvent);
	}
	
	/**
	 * Empty hook; a subclass overrides it to receive every Event built by the on... methods.
	 */
	public void onEvent(Event evt) {
	}
	
	/**
	 * Last mode applied by setMode, starting at 0.
	 */
	private int mode;
	/**
	 * Native scanner handle; 0 means closed, and every handle-based method checks it.
	 */
	private int hepg = 0;
	
	static {
		// The library loads when the class is initialised, so a missing library throws
		// UnsatisfiedLinkError on first use of the class.
		System.loadLibrary("jnidvbepgscanner");
	}
};
