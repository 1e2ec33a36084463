package com.eltavan.dvb;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.eltavan.dvbmw.DVBEPGScanner;
import com.eltavan.dvbmw.DVBEPGScannerException;
import com.eltavan.dvbmw.DVBPvrInfo;
import com.eltavan.dvbmw.DVBRecorder;
import com.eltavan.dvbmw.DVBRecorderException;
import com.eltavan.dvbmw.DVBScanner;
import com.eltavan.dvbmw.DVBScannerException;
import com.eltavan.dvbmw.DVBStream;
import com.eltavan.dvbmw.DVBStreamException;
import com.eltavan.dvbmw.DVBTimer;
import com.eltavan.dvbmw.DVBTimerException;
import java.io.File;
import java.util.ArrayList;

public class DVBService
{
  private Context mCtx = null;	
	static final public Uri TABLE_RECORD = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/rec_table");

	private int ml_Mode = 0;
	
	private SharedPreferences mLast = null;
	
	// ***************** for DVB EPG Monitor **********************
	public static String default_CA_server_IP   = "203.0.113.10";
	/**
	 * Used only when the preferences hold no CA server entry.
	 */
	public static String default_CA_server_port = "12686";
	public static int    default_CA_server_type = 0;
	// **************** for DVB EPG Monitor **********************
	
	private boolean  mMonitorOn  = false;
	private int      mMonitorSrc = -1;
	private int      mMonitorMode = -1;
	private boolean                   mDvbIsCloing = false;
	private int                       mDvbPlayerSrc = -1;
	private boolean  mPlayerOn  = false;
	private boolean mIsClearVideoBufferMode = false;
	private DmxMan       mDmx     = null;
	
	private DVBScanner mScanner = null; 
	private DVBEPGScanner mMonitor = null; 
	private DVBPlayer mDvbPlayer = null; 
	private DVBRecorder mRec = null;
	private DVBTimer mTimer = null;
	private DVBStream mStream = null;
	
	private boolean     mScannerOn = false;
	private boolean     mRecorderOn = false;
	private int recorder_dmx = -1;
	
	private int video_output_mode = 1;
	private boolean mIsStaticFrameMode = false; 
	
	/**
	 * Copies a DVBFrontEndPara field by field. A field added there is lost unless it is also
	 * copied here.
	 */
	private class FEPara extends FrontEndPara {
		public FEPara () {
			super ();
		}
		public FEPara (FrontEndPara pr) {
			super (pr);
		}
		public FEPara (DVBFrontEndPara dp) {
			frequency = dp.frequency;
			inversion =  dp.inversion;
			symbol_rate = dp.symbol_rate;
			fec_inner= dp.fec_inner;
			modulation = dp.modulation;
			bandwidth = dp.bandwidth;
			code_rate_HP = dp.code_rate_HP;
			code_rate_LP = dp.code_rate_LP;
			constellation = dp.constellation;
			transmission_mode = dp.transmission_mode;
			guard_interval = dp.guard_interval ;
			hierarchy_information = dp.hierarchy_information;
			polarisation = dp.polarisation;
			dvbt_flag = dp.dvbt_flag;
			dvbs2_flag = dp.dvbs2_flag;
		}
	}
	
	private boolean setMonitor(int dmx, int mode){ 
		Log.d("DVBService","setMonitor: ( dmx = " +dmx + " mode = " + mode +")");

		// Valid demux ids run from 0 to MAX_DEMUX_ID inclusive.
		if( (dmx < 0) || (dmx > mDmx.MAX_DEMUX_ID) ){
			Log.d("DVBService","setMonitor: dmx is invalid,dmx = " + dmx);
			return false;
		}

		// A new demux needs the monitor reopened. closeMonitor also resets mMonitorSrc and
		// mMonitorMode to -1, so the open and the mode step below both run again.
		if(mMonitorSrc != dmx){
			// the demux source changes,then the monitor needs to reset source.
			closeMonitor(false); // don't discard the mMonitor object.
		}
		
		// create the object if needed.
		if(mMonitor == null){
			mMonitor = new DVBEPGScanner(){
				public void onEvent(Event e) {
					// Each component posts its events to the handler with its own what code:
					// monitor 1000, timer 1001, recorder 1002, scanner 1003, player 1004.
					Message msg = handler.obtainMessage(1000, e);
					handler.sendMessage(msg);
				}
			};
			mMonitorOn   = false;
			mMonitorMode = -1;
			mMonitorSrc  = -1;
		}
		
		// open it
		if( !mMonitorOn ){
			try {
				// we need to get network address from last
				String CAServerIp = mLast.getString("CA_SERVER_IP", default_CA_server_IP);
				String CAServerPort = mLast.getString("CA_SERVER_PORT", default_CA_server_port);
				Log.d("DVBService","setMonitor: CAServerIp---->"+CAServerIp + "CAServerPort--->" + CAServerPort);
				// The source and CA address are set before open(). The DVB time mode is applied
				// only after it.
				mMonitor.setSource(0,dmx);
				mMonitor.setCAServerAddress(CAServerIp, CAServerPort, default_CA_server_type);
				updateConnectivity();
				mMonitor.open();
				
				int dvbTimeMode = mLast.getInt("DVB_TIME", 0);
				mMonitor.setDVBTime(dvbTimeMode);
				
				// Marked open only after every step succeeds. After an exception the next call
				// tries the whole open again.
				mMonitorOn  = true;
				mMonitorSrc = dmx;
			} catch (DVBEPGScannerException e) {
				Log.w("DVBService","setMonitor: ******* >> open monitor failue. src[dmx:" + dmx + "]<< ************");
				e.printStackTrace();
				return false;
			}
		}
		
		// The mode is sent only when it differs. The -1 left by a close or a fresh object forces
		// it to be reapplied.
		if(mMonitorMode != mode){
			try{
				mMonitor.setMode(mode);
				mMonitorMode = mode;
			}catch(DVBEPGScannerException e){
				Log.w("DVBService","setMonitor: ******* >> set monitor mode failue. mode["+mode+"]<< ************");
				e.printStackTrace();
				return false;
			}
			
		}

		Log.d("DVBService","setMonitor: FINISH");

		return true;
	}
	
	private boolean closeMonitor(boolean discard){
		Log.d("DVBService","closeMonitor: discard = " + discard );
		if( mMonitorOn ){
			if(mMonitor != null){
				try{
					mMonitor.close();
				}catch(DVBEPGScannerException e){
					Log.w("DVBService","******* >> close monitor failue. << ************");
					e.printStackTrace();
					return false;
				}
				if(discard){
					mMonitor = null;
				}
			}else{
				Log.w("DVBService","closeMonitor: monitor = null");
			}
			mMonitorOn = false;
		}else{
			Log.w("DVBService","closeMonitor: monitor_on = " +mMonitorOn);
		}
		// Source and mode are cleared even when the monitor was not on, so the next setMonitor
		// starts from scratch.
		mMonitorSrc  = -1;
		mMonitorMode = -1;
		Log.d("DVBService","closeMonitor: FINISH");
		return true;
	}


	private boolean setDvbPlayer(int src){
		Log.d("DVBService","setDvbPlayer: src = "+src);
		// Player sources are bounded to 0..6 inclusive, not by MAX_DEMUX_ID.
		if( (src < 0) || (src > 6) ){
			return false;
		}
		if(mDvbPlayer == null){
			mDvbPlayer = new DVBPlayer(0){
				public void onEvent(Event e) {
					Message msg = handler.obtainMessage(1004, e);
					handler.sendMessage(msg);
				}
			};
			mPlayerOn = false;
			mDvbPlayerSrc = -1;
		}

		if( !mPlayerOn ){
			Log.e("DVBService","setDvbPlayer: video_output_mode = " + video_output_mode);
			if(mDvbPlayer.open(video_output_mode) != 0){
				Log.e("DVBService","setDvbPlayer: player.open failure");
				return false;
			}
			// In static frame mode the buffer is left alone, so the last picture can stay on
			// screen.
			if(!mIsStaticFrameMode){
				mDvbPlayer.clearVideoBuffer();
			}
			mPlayerOn = true;
		}
		
		if(mDvbPlayerSrc != src){
			if(mDvbPlayer.setSource(src)!=0){
				Log.e("DVBService","setDvbPlayer: mDvbPlayer.setSource failure");
				return false;
			}
			mDvbPlayerSrc = src;
		}
		Log.e("DVBService","setDvbPlayer: FINISH");
		return true;
	}
	
	/**
	 * Progress marker during closeDvbPlayer: 2 after stop, 3 before close, 5 after close. It is
	 * back to 0 once the method ends.
	 */
	public int mDvbCloseTrack = 0;

	private boolean closeDvbPlayer(boolean releaseJniDvbPlayer){
		Log.d("DVBService","closeDvbPlayer:releaseJniDvbPlayer = " + releaseJniDvbPlayer);
		mDvbCloseTrack = 0;
		mDvbIsCloing = true;
				
		if( mPlayerOn ){
			if(mDvbPlayer != null){
				mDvbCloseTrack = 2;
				mDvbPlayer.stop();
				// Clearing the buffer is a one-shot request that is reset after use.
				if( mIsClearVideoBufferMode ){
					mDvbPlayer.clearVideoBuffer();
					mIsClearVideoBufferMode = false;
				}
				// Without release the object is only stopped. mPlayerOn still becomes false, so
				// the next setDvbPlayer calls open() on the same object.
				if(releaseJniDvbPlayer){
					mDvbCloseTrack = 3;
					Log.d("DVBService","closeDvbPlayer: mDvbPlayer.close() BEGIN");
					mDvbPlayer.close() ;
					Log.d("DVBService","closeDvbPlayer: mDvbPlayer.close() FINISH");
					mDvbCloseTrack = 5;
					mDvbPlayer = null;
				}
			}else{
				Log.w("DVBService","closeDvbPlayer:mDvbPlayer = null ");
			}
			mPlayerOn = false;
		}else{
			Log.w("DVBService","closeDvbPlayer:player_on = " + mPlayerOn);
		}
		mDvbPlayerSrc = -1;
		mDvbCloseTrack = 0;
		mDvbIsCloing = false;
		Log.d("DVBService","FINISH: closeDvbPlayer");

		return true;

	}

	private void showDvbPlayerInfo(){
		Log.d("DVBService"," =========================showDvbPlayerInfo====================");
		Log.d("DVBService","showDvbPlayerInfo: ml_Mode = "+ml_Mode + " MODE string = "+ getModeString(ml_Mode));
		Log.d("DVBService","showDvbPlayerInfo: mPlayerOn = "+mPlayerOn);
		if(mDvbPlayer == null){
			Log.d("DVBService","showDvbPlayerInfo: mDvbPlayer = null");
		}else{
			Log.d("DVBService","showDvbPlayerInfo: mDvbPlayer != null");
		}
		Log.d("DVBService","showDvbPlayerInfo: player_src  = "+mDvbPlayerSrc);
		Log.d("DVBService"," ==========================================================");
	}

	private boolean setRecorder(int dmx){
		Log.d("DVBService"," setRecorder: dmx = "+dmx);
		if( (dmx < 0) || (dmx > mDmx.MAX_DEMUX_ID) ){
			Log.d("DVBService"," setRecorder: dmx is invaid (dmx = "+dmx+")");
			return false;
		}

		// A different DVR source needs the recorder reopened. The object is kept for reuse.
		if(dmx != recorder_dmx){
			// if dmx_dev_id changes , the recorder needs reopening.
			closeRecorder(false);
		}
		if(mRec == null){
			mRec = new DVBRecorder(){
				public void onEvent(Event e){
					Message msg = handler.obtainMessage(1002, e);
					handler.sendMessage(msg);
				}
			};
			mRecorderOn   = false;
			recorder_dmx  = -1;
		}

		if( !mRecorderOn ){
			try{
				mRec.fend_dev_id     = 0;
				// The recorder reads from the DVR device with the same number as the demux.
				mRec.dvr_dev_id      = dmx; // DVR source
				mRec.async_fifo_id   = 0;
				mRec.storeDir        = "/storage/external_storage/sda1";
				Log.d("DVBService","setRecorder: Open Recoder...");
				mRec.open();
				mRecorderOn  = true;
				recorder_dmx = dmx;
			}catch(DVBRecorderException e){
				Log.d("DVBService","setRecorder: Open Recoder failed");
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	// stop and close the recorder; 'discard' also drops the object of mRec
	private boolean closeRecorder(boolean discard){
		Log.d("DVBService"," closeRecorder: discard = " + discard);
		if (mRecorderOn){
			if(mRec != null){
				try{
					// If stopRecord throws, close is not tried and mRecorderOn stays true.
					mRec.stopRecord();
				}catch(DVBRecorderException e){
					Log.e("DVBService","closeRecorder: stop recorder failed");
					e.printStackTrace();
					return false;
				}
				try{
					mRec.close();
				}catch(DVBRecorderException e){
					Log.e("DVBService","closeRecorder: close recorder failed");
					e.printStackTrace();
					return false;
				}
				if(discard){
					mRec = null;
				}
			}
			mRecorderOn = false;
		}
		recorder_dmx = -1;
		return true;
	}

	private boolean setStream(){
		Log.d("DVBService","setStream: enter");
		// A new stream object is made on every call, and its events are only logged. A failed Init
		// does not prevent Run, and the method always returns true.
		mStream = new DVBStream(){
		public void onEvent(Event e){
			Log.d("DVBService","DVBStream.onEvent = " + e.msg);
		}
		};

		// initialize stream
		try { 
			mStream.Init();	
		} catch (DVBStreamException e) {
			Log.e("DVBService","setStream: Init stream failed");
			e.printStackTrace(); 
		}

		// run stream
		try { 
			mStream.Run();
		} catch (DVBStreamException e) {
			Log.e("DVBService","setStream:  run failed");
			e.printStackTrace();
		}

		Log.d("DVBService","setStream: FINISH");
		return true;
	}

	private boolean setTimer(){
		Log.d("DVBService","setTimer: enter");
		// The timer is created and opened only once. Later calls return true without touching it.
		if(mTimer == null)
		{
			mTimer = new DVBTimer(){
			public void onEvent(Event e){
				Message msg = handler.obtainMessage(1001, e);
				handler.sendMessage(msg);
			}
			};

			try {
				Log.d("DVBService","setTimer: Open Timer...");
				mTimer.fend_dev_id = 0;
				mTimer.open();
				Log.d("DVBService","Open Timer FINISH");
			} catch (DVBTimerException e) {
				Log.d("DVBService","setTimer: Open Timer failed");
				e.printStackTrace();
				return false;
			}
		}
		Log.d("DVBService","setTimer: FINISH");
		return true;
	}

	private boolean closeTimer(boolean discard){
		Log.d("DVBService","setTimer: discard = " + discard);
		try {
			mTimer.close();
		} catch (DVBTimerException e) {
			Log.e("DVBService","stop timer  failed");
			e.printStackTrace();
			return false;
		}
		Log.d("DVBService","setTimer: FINISH");
		return true;
	}


	private boolean startScanner(int fe_device_id , int dmx_device_id, int dtv_standard, int scan_mode, DVBFrontEndPara[] start_paras,
			DVBFrontEndPara[] analog_freqs,
			int sort_method,
			DVBSatelliteParameter sat_para,
			String country){
		Log.d("DVBService","startScanner");

		if( (dmx_device_id < 0) || (dmx_device_id > mDmx.MAX_DEMUX_ID) ){
			Log.e("DVBService","startScanner: dmx_device_id is invalid,dmx_device_id = " + dmx_device_id);
			return false;
		}

		// A running scan is stopped without storing results, then destroyed while the object is
		// kept.
		if(mScannerOn){
			stopScanner(false);
			destroyScanner(false);
		}

		if(mScanner == null){
			mScanner = new DVBScanner(){
				public void onEvent(Event e) {
					Message msg = handler.obtainMessage(1003, e);
					handler.sendMessage(msg);
				}
			};
			mScannerOn = false;
		}

		mScanner.fend_dev_id   = fe_device_id;
		mScanner.dmx_dev_id    = dmx_device_id;
		mScanner.mode          = scan_mode;
		mScanner.standard      = dtv_standard;
		mScanner.country       = country;
		mScanner.sort_method   = sort_method;

		// Parameters are copied into FEPara objects; null stays null and an empty array stays
		// empty.
		if(start_paras == null){
			mScanner.start_fend_paras = null;
		}else{
			int num = start_paras.length;
			mScanner.start_fend_paras = new FEPara[num];
			for( int i = 0 ; i<num; i++ ){
				mScanner.start_fend_paras[i] = new FEPara(start_paras[i]);
			}
		}
		
		if(analog_freqs == null){
			mScanner.analog_freqs = null;
		}else{
			int num = analog_freqs.length;
			mScanner.analog_freqs = new FEPara[num];
			for( int i = 0 ; i<num; i++ ){
				mScanner.analog_freqs[i] = new FEPara(analog_freqs[i]);
			}
		}

		// With no satellite parameters the scanner gets a default SatPara, never null.
		if(sat_para != null){
			mScanner.sat_para = new SatPara(sat_para);
		}else{
			Log.d("DVBService","startScanner: No satellite parameter specified");
			mScanner.sat_para = new SatPara();
		}

		try {
			mScanner.start();
		} catch (DVBScannerException e) {
			Log.e("DVBService","startScanner: Can NOT start scan..");
			e.printStackTrace();
			return false;
		}

		// Set only after start() succeeds, so stop and destroy skip a scanner that failed to
		// start.
		mScannerOn = true;
		Log.d("DVBService","startScanner: FINISH");
		return true;
	}

	private boolean stopScanner(boolean store){
		Log.d("DVBService","stopScanner: store = " + store);
		if(mScannerOn){
			if( mScanner != null){
				try {
					mScanner.stop(store);
				} catch (DVBScannerException e) {
					Log.w("DVBService","CAN NOT stop Scanner..." );
					e.printStackTrace();
				}
			}else{
				Log.e("DVBService","stopScanner: scanner = NULL");
			}
		}else{
			Log.e("DVBService","stopScanner: not in scanning mode");
		}
		Log.d("DVBService","stopScanner: FINISH");
		// Returns true even when stop throws.
		return true;
	}

	private boolean destroyScanner(boolean discard){
		Log.d("DVBService","destroyScanner: discard = " + discard);
		if(mScannerOn){
			if( mScanner != null){
				try {
					mScanner.destroy();
				} catch (DVBScannerException e) {
					Log.e("DVBService","destroyScanner: CAN NOT close Scanner..." );
					e.printStackTrace();
				}
				if(discard){
					mScanner = null;
				}
			}
			mScannerOn = false;
		}
		Log.d("DVBService","destroyScanner: FINISH");
		return true;
	}
	
	/**
	 * Keeps only the part from "DVBRecordFiles" on and names the first segment, so
	 * "/mnt/sda1/DVBRecordFiles/rec7" becomes "DVBRecordFiles/rec7/0001.ts". Returns null for a
	 * null or empty path and when the marker is absent.
	 */
	private String truncateFile(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		String fileName = null;
		int start = filePath.indexOf("DVBRecordFiles");
		if (start != -1) {
			String prefix = filePath.substring(start);
			fileName = prefix + "/0001.ts";
		}
		return fileName;
	}

	// get the record information of 'filePath' into database table REC
	private void loadRIToDatabase(String storage, String filePath) {

		Log.d("DVBService", "loadRIToDatabase: storage = " + storage + ", filePath = "
				+ filePath);

		// Returns without inserting when no recorder object exists. After the delete in
		// scanRecordFiles, that storage then has no rows.
		if (mRec == null)
			return;
		DVBPvrInfo vrInfo = mRec.getPVRInfo(filePath);

		if (vrInfo == null) {
			return;
		}
		Log.d("DVBService", "loadRIToDatabase: vrInfo = " + vrInfo.toString());
		ContentValues values = new ContentValues();
		// Every row loaded from disk gets the same fixed values for these columns, whatever the
		// file holds.
		values.put("fend_no", 0);
		values.put("dvr_no", 0);
		values.put("db_ts_id", -1);
		values.put("db_srv_id", -1);
		values.put("db_evt_id", -1);
		values.put("status", 3);
		values.put("start", vrInfo.start);
		values.put("duration", vrInfo.duration);
		values.put("srv_name", vrInfo.srv_name);
		values.put("evt_name", vrInfo.evt_name);
		values.put("file_name", truncateFile(filePath));

		values.put("vid_pid", vrInfo.vid_pid);
		values.put("vid_fmt", vrInfo.vid_fmt);

		values.put("aud_pids", vrInfo.aud_pids);
		values.put("aud_fmts", vrInfo.aud_fmts);
		values.put("aud_languages",
				vrInfo.aud_languages);

		values.put("sub_pids", vrInfo.sub_pids);
		values.put("sub_types", vrInfo.sub_types);
		values.put("sub_composition_page_ids",
				vrInfo.sub_composition_page_ids);
		values.put("sub_ancillary_page_ids",
				vrInfo.sub_ancillary_page_ids);
		values.put("sub_languages",
				vrInfo.sub_languages);

		values.put("ttx_pids", vrInfo.ttx_pids);
		values.put("ttx_types", vrInfo.ttx_types);
		values.put("ttx_magazine_numbers",
				vrInfo.ttx_magazine_numbers);
		values.put("ttx_page_numbers",
				vrInfo.ttx_page_numbers);
		values.put("ttx_languages",
				vrInfo.ttx_languages);

		values.put("srv_lock", vrInfo.srv_lock);
		values.put("parental_rating",
				vrInfo.parental_rating);
		// The total size is kept in the reserve column; the table has no column of its own for it.
		values.put("rec_reserveInt1", vrInfo.total_size);
		// from_storage is the column removeRecordsFromPath deletes by. A rescan therefore replaces
		// these rows instead of duplicating them.
		values.put("from_storage", storage);

		mCtx.getContentResolver().insert(TABLE_RECORD, values);

	}

	// delete all the records whose STORAGE is 'path'
	private void removeRecordsFromPath(String path) {
		Log.d("DVBService", "delete records for storage " + path);
		// String.valueOf turns a null path into the text "null", so only rows stored under that
		// literal would match.
		mCtx.getContentResolver().delete(TABLE_RECORD, "from_storage=?", new String[] { String.valueOf(path) });
	}

	// scan the 'path' and put record information into database
	private void scanRecordFiles(String path) {
		
		new ArrayList<>();
		
		// delete all the records whose STORAGE is path;
		removeRecordsFromPath(path);
		
		// listFiles() gives null when the folder is missing or unreadable. In that case the rows
		// deleted above are not replaced.
		File[] listFile = new File(path + "/DVBRecordFiles").listFiles();

		if (listFile != null) {
		  for(int i=0; i<listFile.length; i++) {
		  	  File f = listFile[i];
		  	  if (f.isDirectory()) {
		  	  	  File recordInfoFile = new File(f.getAbsolutePath()+"/info.amri");
		  	  	  if (recordInfoFile.exists()) {
		  	  	      Log.d("DVBService", "Adding " + recordInfoFile.getPath() + " to database ...");     		  	  	  	
		  	  	      // Passes the recording folder, not the info.amri file. Each subfolder that
		  	  	      // has that file becomes one row.
		  	  	      loadRIToDatabase(path, f.getPath());
		  	  	  }
		  	  }
		  	}
		}
		return;
	}
	
}
