package com.eltavan.dvb;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.sen5.Sen5ServiceManager;
import android.util.Log;

import com.eltavan.dvbmw.DVBEPGScanner;
import com.eltavan.dvbmw.DVBEPGScannerException;
import com.eltavan.dvbmw.DVBFrontEndCtrl;
import com.eltavan.dvbmw.DVBRecorder;
import com.eltavan.dvbmw.DVBRecorderException;
import com.eltavan.dvbmw.DVBScanner;
import com.eltavan.dvbmw.DVBTimer;
import com.eltavan.dvbmw.Global;
import com.eltavan.dvbmw.SatellitePara;

public class DVBService  {
	final RemoteCallbackList<IDVBServiceCallback> mCallbacks = new RemoteCallbackList<IDVBServiceCallback>();
	private Context mCtx = null;
	public static final Uri TABLE_RECORD = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/rec_table");
	private int ml_Mode = 0;
	private SharedPreferences mLast = null;
	private boolean mUseSyncFlushMode = true;
	private FlushDBThread mFlushDBThread = null;
	private DvbTrackThread mDvbTrackThread = null;
	private boolean mDvbTrackThreadOn = true;
	private int mParentalRatingAge = 0;
	private boolean mIsFeModeDynamic = false;
	private static int SRC_TS_DMX0;
	private static int SRC_TS_DVBPLAYER0;
	private int mDtvStandard = 0;
	private int mFendStatus = 1;
	private MountEventReceiver mMntEvtRecver = null;
	private Handler mHandler = new Handler();
	private DVBFrontEndCtrl mFE = null;
	private DmxMan mDmx = null;
	private DVBEPGScanner mMonitor = null;
	private DVBPlayer mDvbPlayer = null;
	private DVBRecorder mRec = null;
	private TSInfo mTS = null;
	private boolean mIsStaticFrameMode = false;
	private boolean mIsIncreasedLnbVoltage = false;
	private String mDvbType;

	/* Refreshes the record list when storage is mounted or unmounted */
	class MountEventReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Uri uri = intent.getData();
			Log.d("DVBService", "MountEventReceiver: action = " + action);
			// Only file-scheme storage events change the record table. After each change, clients
			// are sent event 55.
			if (uri.getScheme().equals("file")) {
				String path = uri.getPath();
				if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
					Log.d("DVBService", path + " mounted");
					scanRecordFiles(path);
					sendEvent(55, "");
				} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
					Log.d("DVBService", path + " unmounted");
					removeRecordsFromPath(path);
					sendEvent(55, "");
					// Only unmounting flushes the database after removing rows; mounting only
					// rescans.
					flushDB();
				}
			}
		}
	}

	private class TSInfo {
		public int TSType;
		public FEPara FEParam;
		public SatPara SatParam;

		public TSInfo() {
			TSType = -1;
			FEParam = new FEPara();
			SatParam = null;
		}

		/**
		 * Shallow copy: FEParam and SatParam are shared with the source, not duplicated.
		 */
		public TSInfo(TSInfo ts) {
			TSType = ts.TSType;
			FEParam = ts.FEParam;
			SatParam = ts.SatParam;
		}

		public TSInfo(int type, FEPara fp, SatPara sp) {
			TSType = type;
			FEParam = fp;
			SatParam = sp;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			if (!(o instanceof TSInfo)) {
				return false;
			}
			if (this == (TSInfo) o) {
				return true;
			}
			TSInfo t = (TSInfo) o;
			// Equality uses only TSType and FEParam and ignores SatParam, so lockTS compares
			// SatParam on its own before deciding whether to retune.
			return FEParam.equals(t.FEParam) && t.TSType == TSType;
		}
	}

	/* Periodically logs the handler state and the player info */
	class DvbTrackThread extends Thread {
		@Override
		public void run() {
			int iCount = 0;
			// Looper.loop() is reached only after mDvbTrackThreadOn goes false, and then it blocks
			// the thread.
			Looper.prepare();
			while (mDvbTrackThreadOn) {
				// At one iteration per second, the handler state is logged every 2 s and the
				// player info every 10 s.
				if (iCount % 2 == 0) {
					Log.d("DVBService", "DvbTrackThread: mTrackServiceHandle = " + mTrackServiceHandle
							+ " ,mDvbCloseTrack = " + mDvbCloseTrack);
				}
				if (iCount % 10 == 0) {
					showDvbPlayerInfo();
				}
				iCount++;
				try {
					Thread.sleep(1000L);
				} catch (Exception e) {
					Log.d("DVBService", "DvbTrackThread: sleep failure");
				}
			}
			Looper.loop();
			Log.d("DVBService", "work thread will now exit.");
		}
	}

	public class PlayServiceParam {
		public int mServiceId;
		public boolean mLockCheck;
		public String mAudLang;
		public boolean mLockTs;
	}

	public class StopPlayParam {
		public boolean mResetTs;
	}

	public class TimeshiftAudioParam {
		public int mAudioPid;
		public int mAudioFormat;
		public boolean mChangeDB;
	}

	public class DvbScanParam {
		/**
		 * SOURCE_MASK is 0xFFF000, a 12-bit field starting at bit SOURCE_OFFSET. For example,
		 * (0x3000 & SOURCE_MASK) >> SOURCE_OFFSET gives 3.
		 */
		public static final int SOURCE_MASK = 16773120;
		public static final int SOURCE_OFFSET = 12;
		public int standard;
		public int mode;
		public DVBFrontEndPara[] start_paras;
		public DVBFrontEndPara[] analog_freqs;
		public int sort_method;
		public DVBSatelliteParameter sat_para;
		public String country;
	}

	public class PvrStartParam {
		int mRecId;
		String mDynamicFilePath;
	}

	public void onCreate() {
	    /* show build version */
        showVersionInfo();
        Sen5ServiceManager ser = (Sen5ServiceManager)mCtx.getSystemService("sen5_service");
        Global.currentCustomerName = ser.getCustomerName();
        Global.currentProductName = ser.getProductName();

		mLast = PreferenceManager.getDefaultSharedPreferences(mCtx);
		// The LNB voltage flag is pushed to SatellitePara before the front end opens, so the first
		// tuning uses it.
		mIsIncreasedLnbVoltage = mLast.getBoolean("LNB_VOLTAGE", false);
		SatellitePara.setIncreasedLnbVoltage(mIsIncreasedLnbVoltage);
		mIsStaticFrameMode = mLast.getBoolean("IS_STATIC_FRAME_MODE", false);
		mDvbTrackThreadOn = true;
		mDvbTrackThread = new DvbTrackThread();
		mDvbTrackThread.start();
		DVBDataProvider.openDatabase(mCtx);
		// The time task first runs 5 s after creation.
		mHandler.postDelayed(mUpdateTimeTask, 1000 * 5);
		String standard = SystemProperties.get("dtv.standard", "DVB");

		Log.d("DVBService", "onCreate: Current DTV standard is " + standard);
		// Compared case-insensitively. Any other value, including the default DVB, selects
		// standard 0.
		if (standard.equalsIgnoreCase("ATSC")) {
		    mDtvStandard = 1;
		} else
		    mDtvStandard = 0;

		mDvbType = SystemProperties.get("ro.sen5.dvb.type", "DVB-S");
		// persist.sys.dvb.src, when set, overrides the read-only type property; DVB-S is the last
		// fallback.
		String strSrc = SystemProperties.get("persist.sys.dvb.src", mDvbType);
		if (!strSrc.equals(mDvbType)) {
		    mDvbType = strSrc;
		}
		Log.d("DVBService", "onCreate: Current DTV type  is " + mDvbType);
		/* open front end */
		openFrontEnd();

		/* currently locked ts info */
		mTS = new TSInfo();

        /* setup DMX */
		mDmx = new DmxMan();
		// setStream runs before SRC_TS_DMX0 is read by setSrc.
		setStream();
		if (!mDmx.setSrc(0, SRC_TS_DMX0)) {
			Log.e("DVBService", "onCreate: Setup Dmx failue. id[0], src[" + SRC_TS_DMX0 + "]");
		}

		/*Checking if the records are still there*/
		Log.d("DVBService", "onCreate: Checking records...");
		ContentResolver resolver = mCtx.getContentResolver();
		// Rows with a from_storage value are dropped at startup; getRecordsFromStorage at the end
		// of onCreate runs after this.
		resolver.delete(TABLE_RECORD, "from_storage!=''", null);
		flushDB();

		/* setup recorder */
		if (!setRecorder(0)) {
			Log.e("DVBService", "onCreate: Setup Recoder failue. dvr[0]");
		}

		/*setup timer*/
		if (!setTimer()) {
			Log.e("DVBService", "onCreate: Setup Timer failue");
		}

		/* Setup SEC */
		if (!"DVB-S".equals(mDvbType)) {
		    int feSecVoltage = mLast.getInt("antnna_power", 2);
            if (mFE != null)
                mFE.setVoltage(feSecVoltage);
		}
		/* Setup loopthrough */
		if (mFE != null) {
		    String str = SystemProperties.get("persist.sys.sen5.loopthrough", "auto");
		    if (str.equals("on")) {
		        mFE.setProp(71, 1);
		        mFE.setProp(72, 1);
		    }
		    else if (str.equals("off")) {
		        mFE.setProp(71, 0);
		        mFE.setProp(72, 0);
		    }
		    else { //auto
		        mFE.setProp(71, 1);
		        mFE.setProp(72, 0);
		    }
		}
		Log.d("DVBService", "onCreate: enter Mode [" + getModeString(4) + "]");
		applyMode(4);
		setDvbPlayer(SRC_TS_DVBPLAYER0);

		mParentalRatingAge = mLast.getInt("PARENTAL_RATING", 0);

		/*setup recorder path*/
		if (mRec != null) {
		    try {
		        String rpath = mLast.getString("RECORDROOT", "/storage/external_storage/sda1");
		        mRec.setRecordPath(rpath);
		        Log.d("DVBService", "onCreate: Recorder root path is set to: " + rpath);
		    } catch (DVBRecorderException e) {
		        Log.d("DVBService", "onCreate: Set the recorder path failed failed");
		        e.printStackTrace();
		    }
		}

		// The flush thread exists only in asynchronous mode; onDestroy joins it only if it was
		// started.
		if(!mUseSyncFlushMode) {
    	    mFlushDBThread = new FlushDBThread();
    	    mFlushDBThread.start();
		}
		IntentFilter filter_connect = new IntentFilter();
		filter_connect.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter_connect.addAction("android.net.conn.INET_CONDITION_ACTION");
        mCtx.registerReceiver(mNetWorkChangedReceiver, filter_connect);
        mMntEvtRecver = new MountEventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addDataScheme("file");
        mCtx.registerReceiver(mMntEvtRecver, filter);
        /*Auto detecting records*/
        getRecordsFromStorage();
	}

	public void onDestroy() {
		Log.d("DVBService", "onDestroy");
		mDvbTrackThreadOn = false;
		// Callbacks are killed before teardown, so no events reach clients while the components
		// shut down.
		mCallbacks.kill();
		applyMode(0);

		closeRecorder(true);

		if (mDvbPlayer != null) {
            // The player is stopped before it is closed.
            mDvbPlayer.stop();
			mDvbPlayer.close();
			mDvbPlayer = null;
		}

		mDmx.close(0);

        Log.d("DVBService", "onDestroy:FrontEnd close() begin");
		mFE.close();
        Log.d("DVBService", "onDestroy:FrontEnd close() finish");
		mTS = null;
		DVBDataProvider.closeDatabase();
		// The flush thread is told to quit and joined before the process exits, so a pending flush
		// can finish.
		if (mFlushDBThread != null) {
		    mFlushDBThread.quitLoop();

		    try {
                mFlushDBThread.join();
                Log.d("DVBService", "onDestroy: wait for flush database thread exit done!");
            } catch (InterruptedException e) {
                  e.printStackTrace();
            }
		}
		if (mMntEvtRecver != null) {
            mCtx.unregisterReceiver(mMntEvtRecver);
		}
        Log.d("DVBService", "onDestroy:finish");
        // Ends the whole process, so nothing placed after onDestroy runs.
        System.exit(0);
	}

	public IBinder onBind(Intent intent) {
		Log.d("DVBService", "onBind");
		return mBinder;
	}

	public void onReBind(Intent intent) {
		Log.d("DVBService", "onReBind");
	}

	public boolean onUnBind(Intent intent) {
		Log.d("DVBService", "onUnBind");
		return false;
	}

	public void onStart(Intent intent, int startId) {
		Log.d("DVBService", "onStart");
	}

	void onLowMemory() {
		Log.e("DVBService", "onLowMemory");
	}

    public int mTrackServiceHandle = 0;
    /* Dispatches middleware events and service requests one at a time */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // While a message is handled, mTrackServiceHandle holds its what value and
            // DvbTrackThread logs it. A value that stays non-zero shows which request is running.
            mTrackServiceHandle = msg.what;
            switch (msg.what) {
                case 1003:
                    resolveScanEvent((DVBScanner.Event) msg.obj);
                    break;
                case 1004: /* DVB Player */
                    resolveDvbPlayerEvent((DVBPlayer.Event) msg.obj);
                    break;
                case 1002:
                    resolveRecorderEvent((DVBRecorder.Event) msg.obj);
                    break;
                case 1000:
                    resolveEPGScanerEvent((DVBEPGScanner.Event) msg.obj);
                    break;
                case 1001:
                    resolveTimerEvent((DVBTimer.Event) msg.obj);
                    break;
                case 1005:
                    resolveFeEvent((FrontEnd.Event) msg.obj);
                    break;
                case 2301:
                    resolveStartScan((DvbScanParam) msg.obj);
                    break;
                case 2302:
                    resolveStopScan((Boolean) msg.obj);
                    break;
                case 2303:
                    resolveDestoryScan();
                    break;
                case 2001:
                    resolveCheckParentalRatingEvent();
                    break;
                case 2002:
                    resolvePlayService((PlayServiceParam) msg.obj);
                    break;
                case 2003:
                    resolveStopPlay((StopPlayParam) msg.obj);
                    break;
                case 2007:
                    String priority_audio_lang = (String)msg.obj;
                    resolveSwitchPriorityAudioLanguage(priority_audio_lang);
                    break;
                case 2006:
                    int audioIndex = (Integer) msg.obj;
                    resolveSwitchCurrentAudio(audioIndex);
                    break;
                case 2005:
                    int audioOutputMode = (Integer) msg.obj;
                    resolveSetAudioOutputMode(audioOutputMode);
                    break;
                case 2004:
                    int isDvbMode = (Integer) msg.obj;
                    resolveSetDvbMode(isDvbMode);
                    break;
                case 2401:
                    resolveRecordStop();
                    break;
                case 2107:
                    resolveTimeShiftStart();
                    break;
                case 2108:
                    resolveTimeShiftPlay();
                    break;
                case 2109:
                    // The argument must be an Integer; only 1 means play the last channel
                    // afterwards.
                    boolean playLastChannel = (Integer)msg.obj == 1;
                    resolveTimeShiftStop(playLastChannel);
                    break;
                case 2110:
                    resolveTimeShiftPause();
                    break;
                case 2111:
                    resolveTimeShiftResume();
                    break;
                case 2112:
                    int forwardSpeed = (Integer) msg.obj;
                    resolveTimeShiftForward(forwardSpeed);
                    break;
                case 2113:
                    int backwardSpeed = (Integer) msg.obj;
                    resolveTimeShiftBackward(backwardSpeed);
                    break;
                case 2114:
                    int seekPos = (Integer) msg.obj;
                    resolveTimeShiftSeek(seekPos);
                    break;
                case 2115:
                    resolveTimeShiftSwitchAudio((TimeshiftAudioParam) msg.obj);
                    break;
                case 2201:
                    resolvePvrStart((PvrStartParam) msg.obj);
                    break;
                case 2202:
                    // Unlike 2109, this request carries a Boolean, and the cast fails on any other
                    // type.
                    Boolean playLastService = (Boolean) msg.obj;
                    resolvePvrStop(playLastService);
                    break;
                case 2203:
                    resolvePvrPause();
                    break;
                case 2204:
                    resolvePvrResume();
                    break;
                case 2205:
                    int pvrForwardSpeed = (Integer) msg.obj;
                    resolvePvrForward(pvrForwardSpeed);
                    break;
                case 2206:
                    int pvrBackwardSpeed = (Integer) msg.obj;
                    resolvePvrBackward(pvrBackwardSpeed);
                    break;
                case 2207:
                    int pvrSeekPos = (Integer) msg.obj;
                    resolvePvrSeek(pvrSeekPos);
                    break;
                case 2501:
                    resolveClearVideoBuffer();
                    break;

                default:
                    break;
            }
            mTrackServiceHandle = 0;
        }
    };

	/* cb == null broadcasts to all registered callbacks */
	private synchronized void sendEvent(DVBEvent evt, IDVBServiceCallback cb) {
		try {
			int N = mCallbacks.beginBroadcast();
			if (cb == null) {
				for (int i = 0; i < N; i++) {
					try {
						mCallbacks.getBroadcastItem(i).onEvt(evt);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			} else {
				for (int i = 0; i < N; i++) {
					try {
						// The target is matched by reference among the registered callbacks. An
						// unregistered cb receives nothing.
						if (cb == mCallbacks.getBroadcastItem(i)) {
							mCallbacks.getBroadcastItem(i).onEvt(evt);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
			mCallbacks.finishBroadcast();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendEvent(DVBEvent evt) {
		sendEvent(evt, null);
	}

	private void sendEvent(int type, String msg) {
		DVBEvent evt = new DVBEvent();
		evt.type = type;
		evt.msg = msg;
		sendEvent(evt);
	}

	private void sendEvent(int type, String msg, int value) {
		DVBEvent evt = new DVBEvent();
		evt.type = type;
		evt.msg = msg;
		evt.value = value;
		sendEvent(evt);
	}

	private void sendEvent(int type, String msg, int value, int service_id) {
		DVBEvent evt = new DVBEvent();
		evt.type = type;
		evt.msg = msg;
		evt.value = value;
		evt.service_id = service_id;
		sendEvent(evt);
	}

	private void openFrontEnd() {
		int mode = 0;
		mFE = new DVBFrontEndCtrl(0) {
			@Override
			public void onEvent(FrontEnd.Event event) {
				// Front-end callbacks are reposted as message 1005, so they are handled on the
				// handler's thread, one at a time with the other requests.
				Message msg = handler.obtainMessage(1005, event);
				handler.sendMessage(msg);
			}
		};
		// Any type not listed here, DVB-S included, opens the front end in mode 0.
		if (mDvbType.equals("DVB-T")) {
			mode = 2;
		} else if (mDvbType.equals("DVB-C")) {
			mode = 1;
		} else if (mDvbType.equals("ISDB-T")) {
			mode = 6;
		}
		mFE.open(mode);
		mFE.setThreadDelay(100);
	}

	/* Tunes the front end to ts, unless it is already locked there and force is false */
	private void lockTS(TSInfo ts, boolean force) {
		if (ts == null) {
			Log.e("DVBService", "lockTS, ts = null ");
			return;
		}
		Log.d("DVBService", "lockTS: ts.FEParam = " + ts.FEParam + ". \n lockTS : ts.SatParam = " + ts.SatParam);
		// In dynamic front-end mode, a change of TSType or a forced lock closes and reopens the
		// front end in the new mode. An identical type only reaches the retune branch below.
		if (mIsFeModeDynamic && (force || ts.TSType != mTS.TSType)) {
			if (mFE != null) {
				mFE.close();
				mFE.open(ts.TSType);
				// EPG monitoring is paused while the tuner moves, but only when mode bit 4 is
				// active and a monitor exists.
				if (hasMode(ml_Mode, 4) && mMonitor != null) {
					try {
						mMonitor.pause();
					} catch (DVBEPGScannerException e) {
						e.printStackTrace();
					}
				}
				if (ts.SatParam != null) {
					Log.d("DVBService", "lockTS: Set sec setting...");
					mFE.setSecSetting(ts.SatParam);
					// The status is reset before tuning starts, so it reads 0 until a later
					// front-end event updates it.
					mFendStatus = 0;
					mFE.setPara(ts.TSType, ts.FEParam);
				} else {
					mFendStatus = 0;
					mFE.setPara(ts.TSType, ts.FEParam);
				}
				// mTS keeps the caller's object itself, so later changes to that object also
				// change what counts as the locked TS.
				mTS = ts;
			}
		} else if ((force || !ts.FEParam.equals(mTS.FEParam) || ts.SatParam != null && !ts.SatParam.equals(mTS.SatParam))
				&& mFE != null) {
			if (hasMode(ml_Mode, 4) && mMonitor != null) {
				try {
					mMonitor.pause();
				} catch (DVBEPGScannerException e) {
					e.printStackTrace();
				}
			}
			if (ts.SatParam != null) {
				Log.d("DVBService", "lockTS: SatParam != null, start lock");
				mFE.setSecSetting(ts.SatParam);
				mFendStatus = 0;
				mFE.setPara(ts.TSType, ts.FEParam);
			} else {
				Log.d("DVBService", "lockTS: SatParam = null, start lock");
				mFendStatus = 0;
				mFE.setPara(ts.TSType, ts.FEParam);
			}
			mTS = ts;
		}
	}

	private void lockService(int db_srv_id) {
		Log.d("DVBService", "lockService: db_srv_id " + db_srv_id);
		// The service is mapped to its TS and locked without forcing, so a service on the current
		// TS does not retune.
		lockTS(getTSInfo(getTsIdByServiceId(db_srv_id)), false);
	}
}
