/*
 * Binds to a DVB service by intent action and turns its AIDL interface into plain method calls for
 * playback, recording, time shifting, scanning, timers, tuner control, subtitles and settings.
 * connect() only requests the binding; the proxy arrives later in mConnection.onServiceConnected,
 * which stores it in mService, registers mCallback and then calls the listener's onConnected. The
 * forwarding methods read mService, make one remote call, swallow RemoteException and fall back to
 * a fixed default, so calls made before the proxy arrives or after the service drops do nothing.
 * Service events return through mCallback to the listener, or to onEvent when none is set.
 */
package com.eltavan.dvb;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

/**
 * DVBClient<br>
 * DVB客户端实现,绑定 DVBService(服务器)并通过 AIDL 接口转发各项 API 调用。
 */
public class DVBClient {
	public static final String TAG = "DVBClient";
	public static final int VERSION_FOR_STANDARD = 1989;
	public static final int VERSION_FOR_VIANEOS = 1990;
	/**
	 * Client-side interface number, logged by the constructor and returned by getInterfaceVersion
	 * so a caller can compare it with what getDvbServiceInterfaceVersion reads from the service.
	 */
	private static int INTERFACE_VERSION = 1001;
	/**
	 * Client build string, logged by the constructor and returned unchanged by getVersionNo; the
	 * service's own string comes from getDvbServiceVersionNo.
	 */
	public static final String DVBCLIENT_VERSION = "20150826";
	public static final String DB_VERSION_FIELD = "DATABASEVERSION";
	/**
	 * All table addresses share one content-provider authority. Only the path part ever reaches
	 * the service, through syncDatabase; for example TABLE_SERVICE is sent as "/srv_table" and
	 * TABLE_TIMER as "/timer_table".
	 */
	public static final Uri TABLE_TIMER = Uri
			.parse("content://com.eltavan.dvb.DVBDataProvider/timer_table");
	public static final Uri TABLE_NETWORK = Uri
			.parse("content://com.eltavan.dvb.DVBDataProvider/net_table");
	public static final Uri TABLE_TS = Uri
			.parse("content://com.eltavan.dvb.DVBDataProvider/ts_table");
	public static final Uri TABLE_SERVICE = Uri
			.parse("content://com.eltavan.dvb.DVBDataProvider/srv_table");
	public static final Uri TABLE_EVENT = Uri
			.parse("content://com.eltavan.dvb.DVBDataProvider/evt_table");
	public static final Uri TABLE_BOUQUET = Uri
			.parse("content://com.eltavan.dvb.DVBDataProvider/bouq_table");
	public static final Uri TABLE_RECORD = Uri
			.parse("content://com.eltavan.dvb.DVBDataProvider/rec_table");
	public static final Uri TABLE_GRP = Uri
			.parse("content://com.eltavan.dvb.DVBDataProvider/grp_table");
	public static final Uri TABLE_GRP_MAP = Uri
			.parse("content://com.eltavan.dvb.DVBDataProvider/grp_map_table");
	public static final Uri TABLE_SUBTITLE = Uri
			.parse("content://com.eltavan.dvb.DVBDataProvider/subtitle_table");
	public static final Uri TABLE_TELETEXT = Uri
			.parse("content://com.eltavan.dvb.DVBDataProvider/teletext_table");
	/**
	 * syncProgram passes this URI with db_id 0, so the service receives the path "/raw_sql".
	 */
	public static final Uri RAW_SQL = Uri
			.parse("content://com.eltavan.dvb.DVBDataProvider/raw_sql");
	public static final Uri TABLE_DIMENSION = Uri
			.parse("content://com.eltavan.dvb.DVBDataProvider/dimension_table");
	public static final Uri TABLE_SAT_PARA = Uri
			.parse("content://com.eltavan.dvb.DVBDataProvider/sat_para_table");
	public static final Uri EXEC_SQL = Uri
			.parse("content://com.eltavan.dvb.DVBDataProvider/exec_sql");
	public static final Uri IMPORT_DB = Uri
			.parse("content://com.eltavan.dvb.DVBDataProvider/import_db");
	public static final Uri EXPORT_DB = Uri
			.parse("content://com.eltavan.dvb.DVBDataProvider/export_db");

	// DVB 当前状态
	public static final int MODE_DVB_IDLE = 0;
	/**
	 * Mode values sit in single bits of the low four bits, so one mode word can carry several at
	 * once; MODE_DVBMASK (0xf) keeps just these bits and drops the higher flags.
	 */
	public static final int MODE_DVB_PLAY = 1;
	public static final int MODE_DVB_RECORD = 2;
	public static final int MODE_DVB_MONITOR = 4;
	public static final int MODE_DVB_SCAN = 8;
	public static final int MODE_DVBMASK = 0xf;

	/**
	 * Bit 8 lies outside MODE_DVBMASK. MODE_TimeShifting below works out to 0x100 | 0x3 = 0x103,
	 * and 0x103 & MODE_DVBMASK gives 3, the play and record bits together.
	 */
	public static final int MODE_TIMESHIFTING = 1 << 8;
	/**
	 * 1 | 2 = 3, both the play bit and the record bit set.
	 */
	public static final int MODE_DVB_REC_AND_PLAY = MODE_DVB_PLAY
			| MODE_DVB_RECORD;
	public static final int MODE_TimeShifting = MODE_TIMESHIFTING
			| MODE_DVB_REC_AND_PLAY;

	// DVB 播放模式分为电视和广播
	public static final int TYPE_TV = 0;
	public static final int TYPE_RADIO = 1;

	/**
	 * Scan flags are single bits that combine into one mode int for startScan. SCAN_ALLBAND is 3,
	 * the same value as SCAN_AUTO | SCAN_MANUAL (1 | 2). Bit 11 is not assigned here.
	 */
	public static final int SCAN_AUTO = 1 << 0;
	public static final int SCAN_MANUAL = 1 << 1;
	public static final int SCAN_ALLBAND = 3;
	public static final int SCAN_SAT_BLIND = 1 << 2;
	public static final int SCAN_SEARCHBAT = 1 << 3;
	public static final int SCAN_SAT_UNICABLE = 1 << 4;
	public static final int SCAN_FTA = 1 << 5;
	public static final int SCAN_TV = 1 << 6;
	public static final int SCAN_RADIO = 1 << 7;
	public static final int SCAN_1SEG_OFF = 1 << 8; // isdb scan mode
	public static final int SCAN_T_T2 = 1 << 9; // [DVB-T T2]added flag
	public static final int SCAN_SAVE_DUP = 1 << 10;
	// PDVB world scan support DVBC\DVBT\DVBS
	public static final int SCAN_DVBC = 1 << 12;
	public static final int SCAN_DVBT = 1 << 13;
	public static final int SCAN_DVBS = 12288;// (SCAN_DVBC | SCAN_DVBT)
	/**
	 * Shifting a mode right by this many bits leaves the source field: SCAN_DVBC >> 12 = 1,
	 * SCAN_DVBT >> 12 = 2 and SCAN_DVBS >> 12 = 3.
	 */
	public static final int SCAN_SOURCE_OFFSET = 12;

	/**
	 * Bits 16 to 18 lie above every scan flag defined here, so one int can hold layer bits and
	 * scan bits without overlap.
	 */
	public static final int ISDBT_LAYERA = 1 << 16;
	public static final int ISDBT_LAYERB = 1 << 17;
	public static final int ISDBT_LAYERC = 1 << 18;

	public static final int DTV_ISDBT_PARTIAL_RECEPTION = 18;
	public static final int DTV_ISDBT_LAYER_ENABLED = 41;

	// 搜索的制式: DVB, ATSC, ISDB
	public static final int SCAN_STD_DVB = 0;
	/**
	 * Values for the standard argument of startScan; they are counted 0, 1, 2 rather than being
	 * bit flags, so only one can be passed.
	 */
	public static final int SCAN_STD_ATSC = 1;
	public static final int SCAN_STD_ISDB = 2;

	/**
	 * startScan picks SORT_CHAN_BY_LCN (2) when enable_lcn is true and SORT_CHAN_BY_SCAN_ORDER (1)
	 * otherwise; no method here chooses SORT_CHAN_BY_FREQ_SRV_ID (0) on its own.
	 */
	public static final int SORT_CHAN_BY_FREQ_SRV_ID = 0;
	public static final int SORT_CHAN_BY_SCAN_ORDER = 1;
	public static final int SORT_CHAN_BY_LCN = 2;

	/**
	 * Player states are grouped by their upper 16 bits: state >> 16 gives 1 for these start-up
	 * values, 2 for the running group and 3 for the ending group; for example PLAYER_PAUSE 0x20003
	 * >> 16 = 2.
	 */
	public static final int PLAYER_INITING = 0x10001;
	public static final int PLAYER_TYPE_REDY = 0x10002;
	public static final int PLAYER_INITOK = 0x10003;
	public static final int PLAYER_RUNNING = 0x20001;
	public static final int PLAYER_BUFFERING = 0x20002;
	public static final int PLAYER_PAUSE = 0x20003;
	public static final int PLAYER_SEARCHING = 0x20004;
	public static final int PLAYER_SEARCHOK = 0x20005;
	public static final int PLAYER_START = 0x20006;
	public static final int PLAYER_FF_END = 0x20007;
	public static final int PLAYER_FB_END = 0x20008;

	/**
	 * Ending group, upper half 3; the low half counts up within the group as in the two groups
	 * above.
	 */
	public static final int PLAYER_ERROR = 0x30001;
	public static final int PLAYER_PLAYEND = 0x30002;
	public static final int PLAYER_STOPED = 0x30003;
	public static final int PLAYER_EXIT = 0x30004;

	public static final int SUB_NONE = 0;
	public static final int SUB_PLAY = 1;
	public static final int SUB_RECORD = 2;

	public static final int REC_NOT_START = 0;
	public static final int REC_WAIT_START = 1;
	public static final int REC_RECORDING = 2;
	public static final int REC_END = 3;

	/**
	 * Command codes for the cmd argument of sendRotorCommand; any extra value travels as the para
	 * string of the same call.
	 */
	public static final int ROTOR_CMD_STOP_MOVING = 0;
	public static final int ROTOR_CMD_DISABLE_LIMIT = 1;
	public static final int ROTOR_CMD_SET_ELIMIT = 2;
	public static final int ROTOR_CMD_SET_WLIMIT = 3;
	public static final int ROTOR_CMD_MOVE_EAST = 4;
	public static final int ROTOR_CMD_MOVE_WEST = 5;
	public static final int ROTOR_CMD_STORE_POSITION = 6;
	public static final int ROTOR_CMD_GOTO_POSITION = 7;
	public static final int ROTOR_CMD_GOTOX = 8;
	public static final int ROTOR_CMD_POSITION_RECALCULATE = 9;

	private static final int mDefaultSortMethod = SORT_CHAN_BY_SCAN_ORDER;

	/**
	 * AIDL proxy, set in onServiceConnected and cleared in onServiceDisconnected. The forwarding
	 * methods read it first and skip the remote call when it is null, which is the case from
	 * construction until the binding completes, even after connect() has returned 0.
	 */
	private IDVBService mService = null;
	private Context mCtx = null;

	/**
	 * True once bindService accepted the request and reset only by disconnect(). It records that a
	 * binding was requested, not that mService is usable; onServiceDisconnected leaves it true.
	 */
	private boolean mIsBound;
	/**
	 * Intent action handed to bindService by connect(); it is the only way this class names the
	 * service.
	 */
	private String mServiceIFName = null;

	/**
	 * Last window accepted by setVideoWindow, starting at 0,0 with 1080 by 720. The getters below
	 * return these cached numbers, not values read back from the service.
	 */
	private int video_x = 0;
	private int video_y = 0;
	private int video_width = 1080;
	private int video_height = 720;

	/**
	 * Constructor DVBClient
	 * 
	 * @param ctx
	 *            Context 上下文
	 * @param serv_ifname
	 *            要绑定的服务 Intent action
	 */
	public DVBClient(Context ctx, String serv_ifname) {
		// Nothing is bound here; connect() must run, and onServiceConnected must follow, before
		// any forwarding method reaches the service.
		Log.d(TAG, "DVBClient: serv_ifname = " + serv_ifname
				+ " ,DVBCLIENT_VERSION = " + DVBCLIENT_VERSION
				+ " ,INTERFACE_VERSION =  " + INTERFACE_VERSION);
		mCtx = ctx;
		mServiceIFName = serv_ifname;
		mIsBound = false;
	}

	/**
	 * 客户端连接服务器端调用
	 * 
	 * @return int -1 : 表示连接失败, 0 : 表示连接已连接/成功
	 */
	public int connect() {
		Log.d(TAG, "connect: " + Thread.currentThread().getName());
		// A second call while already bound returns 0 without binding again, so repeated connect()
		// calls do not create a second binding.
		if (mIsBound) {
			Log.d(TAG, "connect: already connect,do nothing");
			return 0;
		} else {
			boolean ret;
			// bindService only queues the binding; mService is filled later on the main thread by
			// mConnection, so callers should wait for OnEventListener.onConnected before issuing
			// calls. BIND_AUTO_CREATE lets the system start the service if it is not running.
			ret = mCtx.bindService(new Intent(mServiceIFName), mConnection,
					Context.BIND_AUTO_CREATE);
			Log.d(TAG, "FINISH: connect");
			// On false the system did not accept the binding; mIsBound stays false so a later
			// connect() tries again, and -1 tells the caller.
			if (ret) {
				mIsBound = true;
				return 0;
			} else {
				return -1;
			}
		}
	}

	/**
	 * 客户端断连服务器端调用
	 * 
	 * @return 始终返回 0
	 */
	public int disconnect() {
		Log.d(TAG, "disconnect");
		// Unbinding is skipped when connect() never succeeded, because unbindService on a
		// connection that is not registered throws IllegalArgumentException.
		if (mIsBound) {
			// Detach our existing connection.
			if (mService != null) {
				try {
					mService.unregisterCallback(mCallback);
				} catch (RemoteException e) {
				}
			} else {
				Log.e(TAG, "disconnect: mService = NULL");
			}
			mCtx.unbindService(mConnection);
			// Clearing the flag lets a later connect() bind again.
			mIsBound = false;
		} else {
			Log.d(TAG, "disconnect: not connect,do nothing ");
		}
		Log.d(TAG, "FINISH: disconnect");
		return 0;
	}

	/**
	 * 客户端连接状态是否连接
	 * 
	 * @return 是否已绑定服务
	 */
	public boolean isConnect() {
		// Reports the bind request, not whether mService is set, so it can be true while
		// forwarding methods still do nothing; see mIsBound.
		return mIsBound;
	}

	/**
	 * The field is read at each callback, so the listener can be set or replaced at any time, but
	 * it must be set before the binding completes to receive onConnected.
	 */
	public void setEventListener(OnEventListener l) {
		Log.d(TAG, "setEventListener");
		mOnEventListener = l;
	}

	/**
	 * When null, service events go to onEvent instead and no onConnected call is made.
	 */
	protected OnEventListener mOnEventListener;

	/**
	 * Implemented by the caller to learn when the proxy is ready and to receive service events;
	 * onConnected comes from mConnection after the callback is registered, onEvent from mCallback.
	 */
	public interface OnEventListener {
		/**
		 * 服务连接成功回调
		 * 
		 * @param client
		 */
		void onConnected(DVBClient client);

		/**
		 * DVB服务事件回调
		 * 
		 * @param client
		 * @param event
		 */
		void onEvent(DVBClient client, DVBEvent event);
	}

	/**
	 * Binder object handed to the service in onServiceConnected; the service calls onEvt on it.
	 * Calls from another process run on a Binder pool thread, so listener code cannot assume the
	 * main thread.
	 */
	private IDVBServiceCallback mCallback = new IDVBServiceCallback.Stub() {
		public void onEvt(DVBEvent evt){
			// A listener takes priority; without one the overridable onEvent gets the event, so a
			// subclass can handle events without setting a listener.
			if (mOnEventListener != null) {
				mOnEventListener.onEvent(DVBClient.this, evt);
			} else {
				onEvent(evt);
			}	
		};
	};

	/**
	 * 连接服务器监听事件
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		// Runs on the main thread once the binding exists. The proxy is stored first so forwarding
		// methods already work inside onConnected, and the callback is registered before the
		// listener is told, so events can arrive from the moment onConnected runs.
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = IDVBService.Stub.asInterface(service);
			Log.d(TAG, "onServiceConnected: " + Thread.currentThread().getName());
			// A RemoteException here is dropped, leaving the client connected but without event
			// delivery, and onConnected is still called below.
			try {
				mService.registerCallback(mCallback);
				Log.d(TAG, "register : "+mCallback);
			} catch (RemoteException e) {

			}
			if (mOnEventListener != null) {
				mOnEventListener.onConnected(DVBClient.this);
			} else {
				Log.d(TAG, "onServiceConnected: mOnEventListener = null");
			}
			Log.d(TAG, "FINISH: onServiceConnected");
		}

		// Only mService is cleared; mIsBound stays true. For a binding that is still held, the
		// system calls onServiceConnected again when the service comes back, which stores the new
		// proxy and registers the callback again.
		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected.
			Log.d(TAG, "onServiceDisconnected");
			mService = null;
		}
	};

	/*
	 * DVBClient Version
	 */
	public String getVersionNo() {
		// Returns the client constant only; getDvbServiceVersionNo asks the service for its own
		// string.
		return DVBCLIENT_VERSION;
	}

	/**
	 * Returns null both when there is no proxy and when the remote call fails, so a null result
	 * does not tell these cases apart.
	 */
	public String getDvbServiceVersionNo() {
		Log.d(TAG, "getDvbServiceVersionNo ");
		String versionNo = null;
		if (mService != null) {
			try {
				versionNo = mService.getVersionNo();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getDvbServiceVersionNo: mService = NULL");
		}
		Log.d(TAG, "getDvbServiceVersionNo: versionNo = " + versionNo);
		return versionNo;
	}

	public int getInterfaceVersion() {
		// Fixed client number with no remote call, to be compared with
		// getDvbServiceInterfaceVersion.
		return INTERFACE_VERSION;
	}

	public int getDvbServiceInterfaceVersion() {
		Log.d(TAG, "getDvbServiceInterfaceVersion ");
		// 0 stays as the result when there is no proxy or the call fails, so 0 means the service
		// was not reached.
		int iDvbServiceInterfaceVersion = 0;
		if (mService != null) {
			try {
				iDvbServiceInterfaceVersion = mService
						.getInterfaceVersion();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getDvbServiceInterfaceVersion: mService = NULL");
		}
		Log.d(TAG,
				"getDvbServiceInterfaceVersion: iDvbServiceInterfaceVersion = "
						+ iDvbServiceInterfaceVersion);
		return iDvbServiceInterfaceVersion;
	}

	/**
	 * 获取 DVB Service的版本类型
	 * 
	 * 
	 */
	public int getVersionType() {
		Log.d(TAG, "getVersionType ");
		// 0 is returned when the service cannot be reached, which cannot be told apart from a
		// service that reports type 0.
		int versionType = 0;
		if (mService != null) {
			try {
				versionType = mService.getVersionType();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getVersionType: mService = NULL");
		}
		Log.d(TAG, "getVersionType: versionType = " + versionType);
		return versionType;
	}

	/**
	 * 
	 * 设置当前Service资源的版本类型
	 * 
	 * @param versionType
	 *            版本类型
	 */
	public void setVersionType(int versionType) {
		Log.d(TAG, "setVersionType: versionType = " + versionType);
		// No local copy is kept; getVersionType always asks the service again.
		if (mService != null) {
			try {
				mService.setVersionType(versionType);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setVersionType: mService = NULL");
		}
	}

	/**
	 * getDBVersion DVB 数据库版本
	 * 
	 * @return 数据库版本,失败时为 -1
	 */
	public int getDBVersion() {
		Log.d(TAG, "getDBVersion");
		// -1 stays as the result without a proxy or on RemoteException, so a caller can detect
		// that the version was not read.
		int DBVersion = -1;
		if (mService != null) {
			try {
				DBVersion = mService.getDBVersion();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getDBVersion: mService = NULL");
		}
		return DBVersion;
	}

	/*
	 * getVideo DVB Video Pram
	 */
	public int getVideo_x() {
		// The four getters return the values cached by setVideoWindow, not the window the service
		// currently uses.
		return video_x;
	}

	public int getVideo_y() {
		return video_y;
	}

	public int getVideo_width() {
		return video_width;
	}

	public int getVideo_height() {
		return video_height;
	}

	/**
	 * setVideoWindow 设置Video播放位置
	 * 
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public void setVideoWindow(int x, int y, int w, int h) {
		Log.d(TAG, "setVideoWindow(x = " + x + " y = " + y + " w = " + w
				+ " h = " + h + ")");
		// With no proxy nothing is sent and the cache keeps its old values.
		if (mService != null) {
			try {
				mService.setVideoWindow(x, y, w, h);
				// The cache is updated only after the remote call returns, so a RemoteException
				// leaves the old values. For example, setVideoWindow(100, 50, 640, 360) while
				// connected makes getVideo_width() return 640 and getVideo_x() return 100.
				video_x = x;
				video_y = y;
				video_height = h;
				video_width = w;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setVideoWindow: mService = NULL");
		}
		Log.d(TAG, "FINISH: setVideoWindow");
	}

	public void setVideoOuputMode(int video_output_mode) {
		Log.d(TAG, "setVideoOuputMode:video_output_mode = "
				+ video_output_mode);
		// The mode value is passed through unchanged; no check or local copy is made here.
		if (mService != null) {
			try {
				mService.setVideoOuputMode(video_output_mode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setVideoOuputMode: mService = NULL");
		}
		Log.d(TAG, "FINISH: setVideoOuputMode");
	}

	public void setVideoBrightness(int b) {
		Log.d(TAG, "setVideoBrightness: b = " + b);
		// Brightness, contrast and saturation values go to the service unchecked; no range is
		// enforced on this side and nothing is cached, so there are no matching getters here.
		if (mService != null) {
			try {
				mService.setVideoBrightness(b);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setVideoBrightness: mService = NULL");
		}
		Log.d(TAG, "FINISH: setVideoBrightness");
	}

	public void setVideoContrast(int c) {
		Log.d(TAG, "setVideoContrast: c = " + c);
		if (mService != null) {
			try {
				mService.setVideoContrast(c);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setVideoContrast: mService = NULL");
		}
		Log.d(TAG, "FINISH: setVideoContrast");
	}

	public void setVideoSaturation(int s) {
		Log.d(TAG, "setVideoSaturation: s = " + s);
		if (mService != null) {
			try {
				mService.setVideoSaturation(s);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setVideoSaturation: mService = NULL");
		}
		Log.d(TAG, "FINISH: setVideoSaturation");
	}

	public void setVideoDisable(boolean disable) {
		Log.d(TAG, "setVideoDisable: disable = " + disable);
		// The flag is sent as given; this class keeps no record of whether video is disabled.
		if (mService != null) {
			try {
				mService.setVideoDisable(disable);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setVideoDisable: mService = NULL");
		}
		Log.d(TAG, "FINISH: setVideoDisable");
	}

	public void enableVideoBlackout(boolean enable) {
		Log.d(TAG, "enableVideoBlackout: enable = " + enable);
		// stopPlaying() also calls this with true before it stops playback, so blackout stays on
		// after a full stop until the caller switches it off.
		if (mService != null) {
			try {
				mService.enableVideoBlackout(enable);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "enableVideoBlackout: mService = NULL");
		}
		Log.d(TAG, "FINISH: enableVideoBlackout");
	}

	public void setAVSync(boolean sync) {
		Log.d(TAG, "setAVSync: sync = " + sync);
		// The sync flag is forwarded as given; no getter exists here, so the client cannot read it
		// back.
		if (mService != null) {
			try {
				mService.setAVSync(sync);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setAVSync: mService = NULL");
		}
		Log.d(TAG, "FINISH: setAVSync");
	}

	public void setUpdateSysTimeStatus(boolean status) {
		Log.d(TAG, "setUpdateSysTimeStatus: status = " + status);
		// Forwarded as given; getUpdateSysTimeStatus reads the service's current value rather than
		// a local copy.
		if (mService != null) {
			try {
				mService.setUpdateSysTimeStatus(status);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setUpdateSysTimeStatus: mService = NULL");
		}
		Log.d(TAG, "FINISH: setUpdateSysTimeStatus");
	}

	public boolean getUpdateSysTimeStatus() {
		Log.d(TAG, "getUpdateSysTimeStatus");
		// false both when the service reports false and when it cannot be reached.
		boolean b = false;
		if (mService != null) {
			try {
				b = mService.getUpdateSysTimeStatus();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getUpdateSysTimeStatus: mService = NULL");
		}
		Log.d(TAG, "FINISH: getUpdateSysTimeStatus: b = " + b);
		return b;
	}

	public void setSubtitleStatus(boolean status) {
		Log.d(TAG, "setSubtitleStatus: status = " + status);
		// Forwarded as given; getSubtitleStatus asks the service again rather than keeping a local
		// value.
		if (mService != null) {
			try {
				mService.setSubtitleStatus(status);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setSubtitleStatus: mService = NULL");
		}
		Log.d(TAG, "FINISH: setSubtitleStatus");
	}

	public boolean getSubtitleStatus() {
		Log.d(TAG, "getSubtitleStatus");
		// false when the service cannot be reached. The log line for a missing proxy names
		// setSubtitleStatus, so search logs for that text.
		boolean b = false;
		if (mService != null) {
			try {
				b = mService.getSubtitleStatus();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "setSubtitleStatus: mService = NULL");
		}
		Log.d(TAG, "FINISH: getSubtitleStatus: b = " + b);
		return b;
	}

	public void setSubtitleType(int type) {
		Log.d(TAG, "setSubtitleType: type = " + type);
		if (mService != null) {
			try {
				mService.setSubtitleType(type);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setSubtitleType: mService = NULL");
		}
		Log.d(TAG, "FINISH: setSubtitleType");
	}

	public int getSubtitleType() {
		Log.d(TAG, "getSubtitleType");
		// 0 when the service is not reached; the type value itself is interpreted by the service.
		int type = 0;
		if (mService != null) {
			try {
				type = mService.getSubtitleType();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getSubtitleType: mService = NULL");
		}
		Log.d(TAG, "FINISH: getSubtitleType: type =" + type);
		return type;
	}

	public void setLcnStatus(boolean status) {
		Log.d(TAG, "setLcnStatus: status = " + status);
		// Forwarded as given; getLcnStatus reads the service's current value.
		if (mService != null) {
			try {
				mService.setLcnStatus(status);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setLcnStatus: mService = NULL");
		}
		Log.d(TAG, "FINISH: setLcnStatus");
	}

	public void setLcnStatusDefaultValue(boolean status) {
		Log.d(TAG, "setLcnStatusDefaultValue: status = " + status);
		// A separate remote call from setLcnStatus, forwarded the same way with no local state.
		if (mService != null) {
			try {
				mService.setLcnStatusDefaultValue(status);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setLcnStatusDefaultValue: mService = NULL");
		}
		Log.d(TAG, "FINISH: setLcnStatusDefaultValue");
	}

	public boolean getLcnStatus() {
		Log.d(TAG, "getLcnStatus");
		// false when the service is not reached, the same as an LCN status of false.
		boolean b = false;
		if (mService != null) {
			try {
				b = mService.getLcnStatus();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getLcnStatus: mService = NULL");
		}
		Log.d(TAG, "FINISH: getLcnStatus: b =" + b);
		return b;
	}

	public void setParentalRating(int pr) {
		Log.d(TAG, "setParentalRating: pr = " + pr);
		// The rating value is passed through unchecked; getParentalRating reads it back from the
		// service.
		if (mService != null) {
			try {
				mService.setParentalRating(pr);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setParentalRating: mService = NULL");
		}
		Log.d(TAG, "FINISH: setParentalRating");
	}

	public int getParentalRating() {
		Log.d(TAG, "getParentalRating");
		// 0 when the service is not reached.
		int pr = 0;
		if (mService != null) {
			try {
				pr = mService.getParentalRating();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getParentalRating: mService = NULL");
		}
		Log.d(TAG, "FINISH: getParentalRating: pr = " + pr);
		return pr;
	}

	public void forceParentalRatingCheck() {
		Log.d(TAG, "forceParentalRatingCheck");
		// Takes no argument and returns nothing, so the caller learns nothing about the outcome
		// from this call.
		if (mService != null) {
			try {
				mService.forceParentalRatingCheck();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "forceParentalRatingCheck: mService = NULL");
		}
		Log.d(TAG, "FINISH: forceParentalRatingCheck");
	}

	public int getSrvSrcByDVBType() {
		Log.d(TAG, "getDvbType");
		// The log lines for this method use the text getDvbType; 0 comes back when the service is
		// not reached.
		int type = 0;
		if (mService != null) {
			try {
				type = mService.getSrvSrcByDVBType();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getDvbType: mService = NULL");
		}
		Log.d(TAG, "FINISH: getDvbType: type =" + type);
		return type;
	}

	public void enable_color_key(int color) {
		Log.d(TAG, "enable_color_key: color = " + color);
		// The colour is forwarded as a plain int; disable_color_key below takes no argument.
		if (mService != null) {
			try {
				mService.enable_color_key(color);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "enable_color_key: mService = NULL");
		}
		Log.d(TAG, "FINISH: enable_color_key");
	}

	public void disable_color_key() {
		Log.d(TAG, "disable_color_key");
		if (mService != null) {
			try {
				mService.disable_color_key();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "disable_color_key: mService = NULL");
		}
		Log.d(TAG, "FINISH: disable_color_key");
	}

	public void setScreenmode(int mode) {
		Log.d(TAG, "setScreenmode: mode = " + mode);
		// Forwarded as given; getScreenmode reads the value back from the service.
		if (mService != null) {
			try {
				mService.setScreenmode(mode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setScreenmode: mService = NULL");
		}
		Log.d(TAG, "FINISH: setScreenmode");
	}

	public int getScreenmode() {
		Log.d(TAG, "getScreenmode");
		// 0 when the service is not reached.
		int mode = 0;
		if (mService != null) {
			try {
				mode = mService.getScreenmode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getScreenmode: mService = NULL");
		}
		Log.d(TAG, "FINISH: getScreenmode: mode = " + mode);
		return mode;
	}
	
	public void showOSD() {
		Log.d(TAG, "showOSD");
		if (mService != null) {
			try {
				// Unlike most methods here, a RemoteException also writes an error line before the
				// stack trace.
				mService.showOSD();
			} catch (RemoteException e) {
				Log.e(TAG, "showOSD: failure");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "showOSD: mService = NULL");
		}
		Log.d(TAG, "FINISH: showOSD");
	}

	/**
	 * setAudioOutputMode: 设置当前音频输出模式<br>
	 * 
	 * @param mode
	 */
	public void setAudioOutputMode(int mode) {
		Log.d(TAG, "setAudioOutputMode: mode = " + mode);
		// Forwarded as given; getAudioOutputMode reads the value back and returns 0 when the
		// service is not reached.
		if (mService != null) {
			try {
				mService.setAudioOutputMode(mode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setAudioOutputMode: mService = NULL");
		}
		Log.d(TAG, "FINISH: setAudioOutputMode");
	}

	public int getAudioOutputMode() {
		Log.d(TAG, "getAudioOutputMode");
		int mode = 0;
		if (mService != null) {
			try {
				mode = mService.getAudioOutputMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getAudioOutputMode: mService = NULL");
		}
		Log.d(TAG, "FINISH: getAudioOutputMode: mode = " + mode);
		return mode;
	}

	public String getPriorityAudioLanguages() {
		Log.d(TAG, "getPriorityAudioLanguages");
		// The service returns all priority languages in one string; null when the service is not
		// reached.
		String priorityAudioLanguages = null;
		if (mService != null) {
			try {
				priorityAudioLanguages = mService.getPriorityAudioLanguages();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getPriorityAudioLanguages: mService = NULL");
		}
		Log.d(TAG, "FINISH: getPriorityAudioLanguages: priorityAudioLanguages = "
				+ priorityAudioLanguages);
		return priorityAudioLanguages;
	}

	public String getCurrentPriorityAudioLanguage() {
		Log.d(TAG, "getCurrentPriorityAudioLanguage");
		// null when the service is not reached.
		String priorityAudioLanguage = null;
		if (mService != null) {
			try {
				priorityAudioLanguage = mService.getCurrentPriorityAudioLanguage();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getCurrentPriorityAudioLanguage: mService = NULL");
		}
		Log.d(TAG, "FINISH: getCurrentPriorityAudioLanguage: priorityAudioLanguage = "
				+ priorityAudioLanguage);
		return priorityAudioLanguage;
	}

	public void switchPriorityAudioLanguage(int aud_index) {
		Log.d(TAG, "switchPriorityAudioLanguage aud_index:" + aud_index);
		// Takes an index, not a language name; the value is passed through unchecked.
		if (mService != null) {
			try {
				mService.switchPriorityAudioLanguage(aud_index);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "switchPriorityAudioLanguage: mService = NULL");
		}
		Log.d(TAG, "FINISH: switchPriorityAudioLanguage: aud_index = "
				+ aud_index);
	}
	
	public void setFirstPriorityAudioLanguage(int aud_index) {
		Log.d(TAG, "setFirstPriorityAudioLanguage aud_index:" + aud_index);
		// Index-based setter; the name and index getters below each make their own remote call.
		if (mService != null) {
			try {
				mService.setFirstPriorityAudioLanguage(aud_index);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setFirstPriorityAudioLanguage: mService = NULL");
		}
		Log.d(TAG, "FINISH: setFirstPriorityAudioLanguage: aud_index = "
				+ aud_index);
	}

	public String getFirstPriorityAudioLanguage() {
		Log.d(TAG, "getFirstPriorityAudioLanguage");
		// null when the service is not reached.
		String firstPriorityAudioLanguage = null;
		if (mService != null) {
			try {
				firstPriorityAudioLanguage = mService.getFirstPriorityAudioLanguage();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getFirstPriorityAudioLanguage: mService = NULL");
		}
		Log.d(TAG, "FINISH: getFirstPriorityAudioLanguage:"
				+ firstPriorityAudioLanguage);
		return firstPriorityAudioLanguage;
	}

	public int getFirstPriorityAudioLanguageIndex() {
		Log.d(TAG, "getFirstPriorityAudioLanguageIndex");
		// 0 when the service is not reached, which is also a valid index, so this getter cannot
		// signal failure.
		int index = 0;
		if (mService != null) {
			try {
				index = mService.getFirstPriorityAudioLanguageIndex();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getFirstPriorityAudioLanguageIndex: mService = NULL");
		}
		Log.d(TAG, "FINISH: getFirstPriorityAudioLanguageIndex:index = "
				+ index);
		return index;
	}
	
	public void setSencondPriorityAudioLanguage(int aud_index) {
		Log.d(TAG, "setSencondPriorityAudioLanguage aud_index:" + aud_index);
		// Counterpart of setFirstPriorityAudioLanguage for the second priority, forwarded the same
		// way.
		if (mService != null) {
			try {
				mService.setSencondPriorityAudioLanguage(aud_index);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setSencondPriorityAudioLanguage: mService = NULL");
		}
		Log.d(TAG, "FINISH: setSencondPriorityAudioLanguage: aud_index = "
				+ aud_index);
	}

	public String getSencondPriorityAudioLanguage() {
		Log.d(TAG, "getSencondPriorityAudioLanguage");
		// null when the service is not reached.
		String sencondPriorityAudioLanguage = null;
		if (mService != null) {
			try {
				sencondPriorityAudioLanguage = mService.getSencondPriorityAudioLanguage();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getSencondPriorityAudioLanguage: mService = NULL");
		}
		Log.d(TAG, "FINISH: getSencondPriorityAudioLanguage:"
				+ sencondPriorityAudioLanguage);
		return sencondPriorityAudioLanguage;
	}

	public int getSencondPriorityAudioLanguageIndex() {
		Log.d(TAG, "getSencondPriorityAudioLanguageIndex");
		// 0 on failure, as with the first-priority index getter.
		int index = 0;
		if (mService != null) {
			try {
				index = mService.getSencondPriorityAudioLanguageIndex();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getSencondPriorityAudioLanguageIndex: mService = NULL");
		}
		Log.d(TAG, "FINISH: getSencondPriorityAudioLanguageIndex:index = "
				+ index);
		return index;
	}
	
	/***
	 * 
	 * @param isHoldScreenMode:true means TV image will retain the last frame,
	 *            so the screen will not turn blue while doing PROG+\PROG-, and vice versa
	 * 
	 * @return void
	 */
	public void setSwitchChannelMode(boolean isHoldScreenMode) {
		Log.d(TAG, "setSwitchChannelMode: isHoldScreenMode ="
				+ isHoldScreenMode);
		// Only forwarded; getSwitchChannelMode reads the value back from the service.
		if (mService != null) {
			try {
				mService.setSwitchChannelMode(isHoldScreenMode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setSwitchChannelMode: mService = NULL");
		}
		Log.d(TAG, "FINISH: setSwitchChannelMode: isHoldScreenMode = "
				+ isHoldScreenMode);
	}

	public boolean getSwitchChannelMode() {
		Log.d(TAG, "getSwitchChannelMode");
		// Starts at true, unlike the other boolean getters, so an unreachable service reports
		// hold-screen mode.
		boolean status = true;
		if (mService != null) {
			try {
				status = mService.getSwitchChannelMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getSwitchChannelMode: mService = NULL");
		}
		Log.d(TAG, "FINISH: getSwitchChannelMode ");
		return status;
	}

	/**
	 * clearVideoBuffer: clear video buffer of av decoder
	 * 
	 */
	public void clearVideoBuffer() {
		Log.d(TAG, "clearVideoBuffer");
		// Forwarded with no argument; the separate buffer-clearing mode used during a stop is set
		// by stopPlaying().
		if (mService != null) {
			try {
				mService.clearVideoBuffer();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "clearVideoBuffer: mService = NULL");
		}
		Log.d(TAG, "FINISH: clearVideoBuffer ");
	}

	/**
	 * 根据 service ID 播放一个服务
	 * 
	 * @param service_id
	 * @param lock_check
	 * @param aud_language
	 */
	public void playByServiceID(int service_id, boolean lock_check,
			String aud_language) {
		Log.d(TAG, "PDVB playByServiceID3: (service_id = " + service_id
				+ " lock_check = " + lock_check + " aud_language = "
				+ aud_language + ")");
		// The service ID, lock check flag and language string are passed through unchanged;
		// nothing is returned to tell whether playback started.
		if (mService != null) {
			try {
				mService.playByServiceID(service_id, lock_check,
						aud_language);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "playByServiceID: mService = NULL");
		}
		Log.d(TAG, "PDVB playByServiceID3: FINISH");
	}

	/**
	 * playByServiceNumber 使用默认源和默认音频语言播放
	 * 
	 * @param type
	 * @param num
	 * @param lock_check
	 */
	public void playByServiceNumber(int type, int num, boolean lock_check) {
		Log.d(TAG, "playByServiceNumber1: (type= " + type + " num = " + num
				+ " lock_check = " + lock_check + ")");
		// Passes src -1 and the language string "default" on to the five-argument form, which
		// forwards them unchanged for the service to interpret.
		playByServiceNumber(-1, type, num, lock_check, "default");
		Log.d(TAG, "playByServiceNumber1: FINISH");
	}

	/**
	 * 根据节目号播放一个服务
	 * 
	 * @param src
	 * @param type
	 * @param num
	 * @param lock_check
	 * @param aud_language
	 */
	public void playByServiceNumber(int src, int type, int num,
			boolean lock_check, String aud_language) {
		Log.d(TAG, "PDVB playByServiceNumber2: (src = " + src + " type = "
				+ type + " num = " + num + " lock_check = " + lock_check
				+ " aud_language = " + aud_language + ")");
		// All five arguments are passed through unchanged; playback results are not reported back
		// by this call.
		if (mService != null) {
			try {
				mService.playByServiceNumber(src, type, num, lock_check,
						aud_language);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "playByServiceNumber: mService = NULL");
		}
		Log.d(TAG, "PDVB playByServiceNumber2: FINISH");
	}

	/**
	 * switchCurrentAudio: switch current audio of DTVService
	 * 
	 * @param aud_idx
	 */
	public void switchCurrentAudio(int aud_idx) {
		Log.d(TAG, "switchCurrentAudio: aud_idx =" + aud_idx);
		if (mService != null) {
			try {
				// The audio index is forwarded unchecked.
				mService.switchCurrentAudio(aud_idx);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "switchCurrentAudio: mService = NULL");
		}
		Log.d(TAG, "FINISH: switchCurrentAudio");
	}

	/**
	 * setLockPassword: 设置加锁密码
	 * 
	 * @param password
	 */
	public void setLockPassword(String password) {
		// Only the method name is logged, so the password does not appear in the log.
		Log.d(TAG, "setLockPassword");
		if (mService != null) {
			try {
				mService.setLockPassword(password);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setLockPassword: mService = NULL");
		}
		Log.d(TAG, "FINISH: setLockPassword");
	}

	public int getCurrentServiceID() {
		Log.d(TAG, "getCurrentServiceID");
		// 0 when the service is not reached.
		int id = 0;
		if (mService != null) {
			try {
				id = mService.getCurrentServiceID();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getCurrentServiceID: mService = NULL");
		}
		Log.d(TAG, "getCurrentServiceID: id = " + id);
		return id;
	}

	public int getCurrentServiceNumber() {
		Log.d(TAG, "getCurrentServiceNumber");
		// 0 when the service is not reached.
		int sn = 0;
		if (mService != null) {
			try {
				sn = mService.getCurrentServiceNumber();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getCurrentServiceNumber: mService = NULL");
		}
		Log.d(TAG, "getCurrentServiceNumber: sn = " + sn);
		return sn;
	}

	public int getCurrentServiceType() {
		Log.d(TAG, "getCurrentServiceType");
		// 0 when the service is not reached, which equals TYPE_TV.
		int type = 0;
		if (mService != null) {
			try {
				type = mService.getCurrentServiceType();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getCurrentServiceType: mService = NULL");
		}
		Log.d(TAG, "getCurrentServiceType: type = " + type);
		return type;
	}

	/**
	 * getCurrentMode: 获取当前 DTV Service 的模式
	 * 
	 * @return Mode
	 */
	public int getCurrentMode() {
		Log.d(TAG, "getCurrentMode");
		// 0 equals MODE_DVB_IDLE and is also returned when the service is not reached, so an
		// unreachable service looks idle.
		int mode = 0;
		if (mService != null) {
			try {
				mode = mService.getCurrentMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getCurrentMode: mService = NULL");
		}
		Log.d(TAG, "getCurrentMode: mode = " + mode);
		return mode;
	}

	/**
	 * isPlaying: 判断当前是否在播放状态
	 * 
	 * @return true : 在播放 ,false : 未播放
	 */
	public boolean isPlaying() {
		Log.d(TAG, "isPlaying");
		// false when the service is not reached, the same as not playing.
		boolean isplay = false;
		if (mService != null) {
			try {
				isplay = mService.isPlaying();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "isPlaying: mService = NULL");
		}
		Log.d(TAG, "FINISH: isPlaying: isplay = " + isplay);
		return isplay;
	}

	public boolean isBlocked() {
		Log.d(TAG, "isBlocked");
		// false when the service is not reached.
		boolean isblocked = false;
		if (mService != null) {
			try {
				isblocked = mService.isBlocked();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "isBlocked: mService = NULL");
		}
		Log.d(TAG, "FINISH: isBlocked: isblocked = " + isblocked);
		return isblocked;
	}

	/**
	 * stopPlaying,停止播放
	 */
	public void stopPlaying(boolean reset_ts) {
		Log.d(TAG, "PDVB stopPlaying1:  reset_ts = " + reset_ts);
		// reset_ts is passed through unchanged; the no-argument stopPlaying() calls this with
		// true.
		if (mService != null) {
			try {
				mService.stopPlaying(reset_ts);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "stopPlaying: mService = NULL,do nothing");
		}
		Log.d(TAG, "PDVB stopPlaying: FINISH");
	}

	/**
	 * 停止播放,同时黑屏并清除视频缓冲
	 */
	public void stopPlaying() {
		Log.d(TAG, "stopPlaying3");
		// Blackout and the buffer-clearing mode are sent before the stop request, then playback
		// stops with reset_ts true; each step checks mService on its own, so with no proxy all
		// three only log.
		enableVideoBlackout(true);
		setClearVideoBufferModeForStopPlaying(true);
		stopPlaying(true);
		Log.d(TAG, "FINISH: stopPlaying3");
	}
	
	/**
	 * setClearVideoBufferModeForStopPlaying: whether to clear the video buffer
	 *            when playing is stopped.
	 * 
	 * @param isClearVideoBufferMode
	 *            .true or false
	 * 
	 * @return void.
	 */
	private void setClearVideoBufferModeForStopPlaying(boolean isClearVideoBufferMode) {
		Log.d(TAG, "setClearVideoBufferModeForStopPlaying:  isClearVideoBufferMode = " + isClearVideoBufferMode);
		// Private and called only by stopPlaying(), so buffer-clearing on stop is always set to
		// true there and callers cannot switch it off through this class.
		if (mService != null) {
			try {
				mService.setClearVideoBufferModeForStopPlaying(isClearVideoBufferMode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setClearVideoBufferModeForStopPlaying: mService = NULL,do nothing");
		}
		Log.d(TAG, "setClearVideoBufferModeForStopPlaying: FINISH");
	}

	public void setDvbMode(boolean isDvbMode) {
		Log.d(TAG, "setDvbMode: isDvbMode = " + isDvbMode);
		// Forwarded as given; no getter for this flag exists here.
		if (mService != null) {
			try {
				mService.setDvbMode(isDvbMode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setDvbMode: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: setDvbMode");
	}

	/* Recorder */
	/**
	 * recBookGetCollision: 录制时间检测函数
	 * 
	 * @param db_rec_id
	 * @param start
	 * @param duration
	 * @param repeat
	 * @param weekdays
	 * @return 冲突的 db id,失败时为 -1
	 */
	public int recBookGetCollision(int db_rec_id, int start, int duration,
			int repeat, int weekdays) {
		Log.d(TAG, "recBookGetCollision:(db_rec_id = " + db_rec_id + " start = "
				+ start + " duration = " + duration + " repeat = " + repeat
				+ " weekdays = " + weekdays + ")");
		// -1 stays as the result without a proxy or on RemoteException; any other meaning of the
		// returned id is decided by the service.
		int collision_db_id = -1;
		if (mService != null) {
			try {
				collision_db_id = mService.recBookGetCollision(db_rec_id,
						start, duration, repeat, weekdays);
			} catch (RemoteException e) {
				Log.d(TAG, "recBookGetCollision failed");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "recBookGetCollision: mService = NULL,do nothing");
		}
		Log.d(TAG, "recBookGetCollision: collision_db_id = " + collision_db_id);
		return collision_db_id;
	}

	/**
	 * 根据service_id 录制
	 * 
	 * @param service_id
	 */
	public void recordByServiceID(int service_id, int start, int duration,
			int repeat, int weekdays) {
		Log.d(TAG, "recordByServiceID: (service_id = " + service_id
				+ " start = " + start + " duration = " + duration + ")");
		if (mService != null) {
			try {
				// This five-argument form is the same call as the six-argument form with
				// isRecordTP false.
				mService.recordByServiceID(service_id, start, duration, repeat,
						weekdays, false);
			} catch (RemoteException e) {
				Log.d(TAG, "recordByServiceID failed");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "recordByServiceID: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: recordByServiceID");
		return;
	}

	public void recordByServiceID(int service_id, int start, int duration,
			int repeat, int weekdays, boolean isRecordTP) {
		Log.d(TAG, "recordByServiceID: (service_id = " + service_id
				+ " start = " + start + " duration = " + duration + ")");
		if (mService != null) {
			try {
				// All six values are passed through unchanged; nothing is returned to confirm the
				// recording was booked.
				mService.recordByServiceID(service_id, start, duration, repeat,
						weekdays, isRecordTP);
			} catch (RemoteException e) {
				Log.d(TAG, "recordByServiceID failed");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "recordByServiceID: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: recordByServiceID");
		return;
	}

	/**
	 * recordPlaying: 录播放的service
	 * 
	 * @param service_id
	 * @param duration
	 *            录制时长
	 * @param isRecordTP
	 *            是否录整个频点
	 */
	public void recordPlaying(int service_id, int duration, boolean isRecordTP) {
		Log.d(TAG, "recordPlaying: (service_id = " + service_id
				+ " duration = " + duration + ")");
		if (mService != null) {
			try {
				// Forwarded as given; the duration and isRecordTP flag are not checked on this
				// side.
				mService.recordPlaying(service_id, duration, isRecordTP);
			} catch (RemoteException e) {
				Log.d(TAG, "recordPlaying failed");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "recordPlaying: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: recordPlaying");
		return;
	}

	/**
	 * recordByEventID: 取某一个event 来录制
	 * 
	 * @param db_evt_id
	 *            event 表的 id 号
	 */
	public void recordByEventID(int db_evt_id, int repeat, int weekdays) {
		Log.d(TAG, "recordByEventID: db_evt_id = " + db_evt_id);
		if (mService != null) {
			try {
				// A RemoteException here is only logged, without a stack trace.
				mService.recordByEventID(db_evt_id, repeat, weekdays);
			} catch (RemoteException e) {
				Log.d(TAG, "recordByEventID failed");
			}
		} else {
			Log.e(TAG, "recordByEventID: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: recordByEventID");
		return;
	}

	/**
	 * 根据ID 来删除一个录制的任务
	 * 
	 * @param db_rec_id
	 */
	public void recordDel(int db_rec_id) {
		Log.d(TAG, "recordDel: db_rec_id = " + db_rec_id);
		if (mService != null) {
			try {
				// As in recordByEventID, a failure is logged without a stack trace.
				mService.recordDel(db_rec_id);
			} catch (RemoteException e) {
				Log.d(TAG, "recordDel failed");
			}
		} else {
			Log.e(TAG, "recordDel: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: recordDel");
		return;
	}

	/**
	 * 根据ID 取消一个录制任务
	 * 
	 * @param db_rec_id
	 */
	public void recordCancel(int db_rec_id) {
		Log.d(TAG, "recordCancel: db_rec_id = " + db_rec_id);
		if (mService != null) {
			try {
				// A separate remote call from recordDel, forwarded the same way.
				mService.recordCancel(db_rec_id);
			} catch (RemoteException e) {
				Log.d(TAG, "recordCancel failed");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "recordCancel: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: recordCancel");
		return;
	}

	/**
	 * recordModify: 修改录制任务
	 * 
	 * @param db_rec_id
	 * @param rec_type
	 * @param db_id
	 * @param start
	 * @param duration
	 * @param repeat
	 * @param weekdays
	 */
	public void recordModify(int db_rec_id, int rec_type, int db_id,
			int start, int duration, int repeat, int weekdays) {
		// The log line leaves out duration, though it is still passed to the service.
		Log.d(TAG, "recordModify: ( db_rec_id = " + db_rec_id + " rec_type = "
				+ rec_type + " db_id = " + db_id + " start = " + start
				+ " repeat = " + repeat + " weekdays = " + weekdays + ")");
		if (mService != null) {
			try {
				mService.recordModify(db_rec_id, rec_type, db_id, start,
						duration, repeat, weekdays);
			} catch (RemoteException e) {
				Log.d(TAG, "recordModify failed");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "recordModify: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: recordModify");
		return;
	}

	/**
	 * stopRecording: 停止当前录制
	 */
	public void stopRecording() {
		Log.d(TAG, "stopRecording");
		if (mService != null) {
			try {
				// Takes no id, so it acts on whatever the service is recording now.
				mService.stopRecording();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "stopRecording: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: stopRecording");
	}

	/**
	 * 设置DVB 录制文件的路径
	 * 
	 * @param path
	 */
	public void setRecorderStorePath(String path) {
		Log.d(TAG, "setRecorderStorePath: path = " + path);
		if (mService != null) {
			try {
				// The path is passed through without any check that it exists.
				mService.setRecorderStorePath(path);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setRecorderStorePath: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: setRecorderStorePath");
		return;
	}

	/**
	 * 获取录制文件的存放路径
	 * 
	 * @return 存放路径
	 */
	public String getRecorderStorePath() {
		Log.d(TAG, "getRecorderStorePath");
		// null when the service is not reached.
		String strRecoderStorePath = null;
		if (mService != null) {
			try {
				strRecoderStorePath = mService.getRecorderStorePath();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getRecorderStorePath: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: getRecorderStorePath: strRecoderStorePath = "
				+ strRecoderStorePath);
		return strRecoderStorePath;
	}

	/**
	 * 获取当前录制时长
	 * 
	 * @return 当前录制时长
	 */
	public int getRecordDuration() {
		Log.d(TAG, "getRecordDuration");
		// Returns 0 on failure, whereas getCurrentRecordTotalDuration returns -1, so only that one
		// lets a caller tell failure from a zero duration.
		int iCurRecDuration = 0;
		if (mService != null) {
			try {
				iCurRecDuration = mService.getRecordDuration();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getRecordDuration: mService = NULL,do nothing");
		}
		Log.d(TAG,
				"FINISH: getRecordDuration: iCurRecDuration = "
						+ iCurRecDuration);
		return iCurRecDuration;
	}

	/**
	 * 修改当前录制时长
	 * 
	 * @param duration
	 */
	public void modifyCurrentRecordDuration(int duration) {
		// The new duration is not logged, only the method name.
		Log.d(TAG, "modifyCurrentRecordDuration");
		if (mService != null) {
			try {
				mService.modifyCurrentRecordDuration(duration);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "modifyCurrentRecordDuration: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: modifyCurrentRecordDuration");
	}

	/**
	 * 获取当前录制总时长
	 * 
	 * @return 当前录制总时长,失败时返回-1
	 */
	public int getCurrentRecordTotalDuration() {
		Log.d(TAG, "getCurrentRecordTotalDuration");
		// -1 marks that the service was not reached.
		int iDuration = -1;
		if (mService != null) {
			try {
				iDuration = mService.getCurrentRecordTotalDuration();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG,
					"getCurrentRecordTotalDuration: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: getCurrentRecordTotalDuration: iDuration = "
				+ iDuration);
		return iDuration;
	}

	public boolean isRecording() {
		Log.d(TAG, "isRecording");
		// false when the service is not reached.
		boolean bRecording = false;
		if (mService != null) {
			try {
				bRecording = mService.isRecording();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "isRecording: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: isRecording: bRecording = " + bRecording);
		return bRecording;
	}

	/* TimeShifting */
	public boolean isTimeShifting() {
		Log.d(TAG, "isTimeShifting");
		// false when the service is not reached.
		boolean isTimeShifting = false;
		if (mService != null) {
			try {
				isTimeShifting = mService.isTimeShifting();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "isTimeShifting: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: isTimeShifting: isTimeShifting = "
				+ isTimeShifting);
		return isTimeShifting;
	}

	public boolean isPvrPlaying() {
		Log.d(TAG, "isPvrPlaying");
		// false when the service is not reached.
		boolean isPvrPlaying = false;
		if (mService != null) {
			try {
				isPvrPlaying = mService.isPvrPlaying();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "isPvrPlaying: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: isPvrPlaying: isPvrPlaying = " + isPvrPlaying);
		return isPvrPlaying;
	}

	public void setTimeShiftingDuration(int duration) {
		Log.d(TAG, "setTimeShiftingDuration: duration = " + duration);
		// Forwarded as given; getTimeShiftingDuration reads the value back from the service.
		if (mService != null) {
			try {
				mService.setTimeShiftingDuration(duration);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setTimeShiftingDuration: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: setTimeShiftingDuration: duration = " + duration);
	}

	public int getTimeShiftingDuration() {
		Log.d(TAG, "getTimeShiftingDuration ");
		// 0 when the service is not reached.
		int duration = 0;
		if (mService != null) {
			try {
				duration = mService.getTimeShiftingDuration();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getTimeShiftingDuration: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: getTimeShiftingDuration: duration = " + duration);
		return duration;
	}

	public void startTimeShifting() {
		Log.d(TAG, "startTimeShifting");
		if (mService != null) {
			// Takes no arguments; the duration set earlier with setTimeShiftingDuration is held by
			// the service, not here.
			try {
				mService.startTimeShifting();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "startTimeShifting: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: startTimeShifting");
	}

	public void stopTimeShifting(boolean playLastChannel) {
		Log.d(TAG, "stopTimeShifting: playLastChannel = " + playLastChannel);
		// playLastChannel is passed through; the no-argument overload always sends true.
		if (mService != null) {
			try {
				mService.stopTimeShifting(playLastChannel);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "stopTimeShifting: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: stopTimeShifting");
	}

	public void stopTimeShifting() {
		Log.d(TAG, "stopTimeShifting");
		if (mService != null) {
			try {
				// Same call as stopTimeShifting(true).
				mService.stopTimeShifting(true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "stopTimeShifting: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: stopTimeShifting");
	}

	public void playTimeShifting() {
		Log.d(TAG, "playTimeShifting");
		if (mService != null) {
			try {
				// Play, pause and resume take no arguments and report nothing back.
				mService.playTimeShifting();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "playTimeShifting: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: playTimeShifting");
	}

	public void pauseTimeShifting() {
		Log.d(TAG, "pauseTimeShifting");
		if (mService != null) {
			try {
				mService.pauseTimeShifting();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "pauseTimeShifting: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: pauseTimeShifting");
	}

	public void resumeTimeShifting() {
		Log.d(TAG, "resumeTimeShifting");
		if (mService != null) {
			try {
				mService.resumeTimeShifting();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "resumeTimeShifting: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: resumeTimeShifting");
	}

	public void forwardTimeShifting(int speed) {
		Log.d(TAG, "forwardTimeShifting: speed = " + speed);
		if (mService != null) {
			try {
				// Speed values for forward and backward are passed through unchecked.
				mService.forwardTimeShifting(speed);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "forwardTimeShifting: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: forwardTimeShifting");
	}

	public void backwardTimeShifting(int speed) {
		Log.d(TAG, "backwardTimeShifting: speed = " + speed);
		if (mService != null) {
			try {
				mService.backwardTimeShifting(speed);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "backwardTimeShifting: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: backwardTimeShifting");
	}

	public void seekTimeShifting(int pos) {
		Log.d(TAG, "seekTimeShifting: pos = " + pos);
		if (mService != null) {
			try {
				// The position is forwarded unchecked.
				mService.seekTimeShifting(pos);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "seekTimeShifting: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: seekTimeShifting");
	}

	public void getTimeShiftingInfo(DVBTimeShiftingInfo info) {
		Log.d(TAG, "getTimeShiftingInfo");
		if (mService != null) {
			try {
				// The result is expected to arrive in the object passed in; without a proxy or on
				// RemoteException that object keeps whatever it already held.
				mService.getTimeShiftingInfo(info);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getTimeShiftingInfo: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: getTimeShiftingInfo");
	}

	/**
	 * startScan: 启动搜索
	 * 
	 * @param standard
	 *            DVB 制式@ SCAN_STD_DVB / SCAN_STD_ATSC / SCAN_STD_ISDB
	 * @param mode
	 *            DVB Mode@SCAN_AUTO /SCAN_MANUAL / SCAN_ALLBAND
	 *            @SCAN_SAT_BLIND/ SCAN_SAT_UNICABLE / SCAN_FTA @SCAN_TV /
	 *            SCAN_RADIO
	 * @param start_paras
	 *            启动搜索频点参数 DVBFrontEndPara 列表
	 * @param enable_lcn
	 *            是否进行LCN，取值@true/false
	 * @param sat_para
	 *            卫星参数
	 */
	public void startScan(int standard, int mode,
			List<DVBFrontEndPara> start_paras, boolean enable_lcn,
			DVBSatelliteParameter sat_para) {
		Log.d(TAG, "startScan1: ( standard = " + standard + " mode = " + mode
				+ " enable_lcn = " + enable_lcn + ")");
		if (mService != null) {
			try {
				// enable_lcn only picks the sort order sent to the service; the fourth argument is
				// always null in these overloads.
				if (enable_lcn) {
					mService.startScan(standard, mode, start_paras, null,
							SORT_CHAN_BY_LCN, sat_para, null);
				} else {
					mService.startScan(standard, mode, start_paras, null,
							SORT_CHAN_BY_SCAN_ORDER, sat_para, null);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "startScan: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH:startScan1");
		return;
	}

	/**
	 * startScan: 启动搜索
	 * 
	 * @param standard
	 *            DVB 制式@ SCAN_STD_DVB / SCAN_STD_ATSC / SCAN_STD_ISDB
	 * @param mode
	 *            DVB Mode@SCAN_AUTO /SCAN_MANUAL / SCAN_ALLBAND
	 *            @SCAN_SAT_BLIND/ SCAN_SAT_UNICABLE / SCAN_FTA @SCAN_TV /
	 *            SCAN_RADIO
	 * @param start_paras
	 *            启动搜索频点参数 DVBFrontEndPara 列表
	 * @param enable_lcn
	 *            是否进行LCN，取值@true/false
	 */
	public void startScan(int standard, int mode,
			List<DVBFrontEndPara> start_paras, boolean enable_lcn) {
		Log.d(TAG, "startScan2: ( standard = " + standard + " mode = " + mode
				+ " enable_lcn = " + enable_lcn + ")");
		if (mService != null) {
			try {
				// The satellite parameter and country are both sent as null in this overload.
				if (enable_lcn) {
					mService.startScan(standard, mode, start_paras, null,
							SORT_CHAN_BY_LCN, null, null);
				} else {
					mService.startScan(standard, mode, start_paras, null,
							SORT_CHAN_BY_SCAN_ORDER, null, null);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "startScan: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH:startScan2");
		return;
	}

	/**
	 * startScan: 启动搜索
	 * 
	 * @param standard
	 *            DVB 制式@ SCAN_STD_DVB / SCAN_STD_ATSC / SCAN_STD_ISDB
	 * @param mode
	 *            DVB Mode@SCAN_AUTO /SCAN_MANUAL / SCAN_ALLBAND
	 *            @SCAN_SAT_BLIND/ SCAN_SAT_UNICABLE / SCAN_FTA @SCAN_TV /
	 *            SCAN_RADIO
	 * @param start_paras
	 *            启动搜索频点参数 DVBFrontEndPara 列表
	 * @param enable_lcn
	 *            是否进行LCN，取值@true/false
	 * @param sat_para
	 *            卫星参数
	 * @param country
	 *            国家
	 */
	public void startScan(int standard, int mode,
			List<DVBFrontEndPara> start_paras, boolean enable_lcn,
			DVBSatelliteParameter sat_para, String country) {
		Log.d(TAG, "startScan3: ( standard = " + standard + " mode = " + mode
				+ " enable_lcn = " + enable_lcn + " country=" + country + ")");
		if (mService != null) {
			try {
				// Same as the first overload but also passes the country string.
				if (enable_lcn) {
					mService.startScan(standard, mode, start_paras, null,
							SORT_CHAN_BY_LCN, sat_para, country);
				} else {
					mService.startScan(standard, mode, start_paras, null,
							SORT_CHAN_BY_SCAN_ORDER, sat_para, country);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "startScan: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH:startScan3");
		return;
	}

	/**
	 * stopScan: 搜索结束
	 * 
	 * @param store
	 *            是否保存搜到的频道
	 */
	public void stopScan(boolean store) {
		Log.d(TAG, "stopScan");
		if (mService != null) {
			try {
				// store is forwarded but not logged.
				mService.stopScan(store);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "stopScan: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: stopScan");
	}

	/**
	 * destroyScan: 中止搜索
	 */
	public void destroyScan() {
		Log.d(TAG, "destroyScan");
		if (mService != null) {
			try {
				// Takes no argument, unlike stopScan, so no store choice is passed.
				mService.destroyScan();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "destroyScan: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: destroyScan");
	}

	/**
	 * pauseMonitor: 挂起后台数据处理
	 */
	public void pauseMonitor() {
		Log.d(TAG, "pauseMonitor");
		if (mService != null) {
			try {
				// Pause and resume take no arguments and report nothing back to the caller.
				mService.pauseMonitor();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "pauseMonitor: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: pauseMonitor");
	}

	/**
	 * resumeMonitor: 恢复后台数据处理
	 */
	public void resumeMonitor() {
		Log.d(TAG, "resumeMonitor");
		if (mService != null) {
			try {
				mService.resumeMonitor();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "resumeMonitor: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: resumeMonitor");
	}

	/**
	 * 设置频点参数: setFrontendPara
	 * 
	 * @param mode
	 * @param para
	 */
	public void setFrontendPara(int mode, DVBFrontEndPara para) {
		Log.d(TAG, "setFrontendPara");
		if (mService != null) {
			try {
				// null is sent as the satellite parameter; the three-argument overload below
				// passes one.
				mService.setFrontendPara(mode, null, para);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setFrontendPara: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: setFrontendPara");
	}

	/**
	 * 设置频点参数: setFrontendPara
	 * 
	 * @param mode
	 * @param sat_para
	 *            卫星参数
	 * @param para
	 */
	public void setFrontendPara(int mode, DVBSatelliteParameter sat_para,
			DVBFrontEndPara para) {
		Log.d(TAG, "setFrontendPara2");
		if (mService != null) {
			try {
				// Both parameter objects are passed through unchanged.
				mService.setFrontendPara(mode, sat_para, para);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setFrontendPara: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: setFrontendPara2");
	}

	/*
	 * 获取频点信号质量信息
	 */
	public void getFrontendSignalInfo(DVBFrontendSignalInfo info) {
		// Logs nothing on success. As with getTimeShiftingInfo, the result is expected in the
		// object passed in, which is left as it was on failure.
		if (mService != null) {
			try {
				mService.getFrontendSignalInfo(info);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getFrontendSignalInfo: mService = NULL,do nothing");
		}
	}

	/*
	 * 同步节目数据
	 */
	public void syncProgram() {
		// Passes RAW_SQL with db_id 0, so the service receives "/raw_sql".
		syncDatabase(DVBClient.RAW_SQL, 0);
	}

	public void syncDatabase(Uri table_uri, int db_id) {
		// getPath() drops scheme and authority, so only a path such as "/timer_table" reaches the
		// service; a null table_uri throws NullPointerException in this log line before mService
		// is checked.
		Log.d(TAG, "syncDatabase: ( table_uri = " + table_uri.getPath()
				+ " db_id = " + db_id + ")");
		if (mService != null) {
			try {
				mService.syncDatabase(table_uri.getPath(), db_id);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "syncDatabase: mService = NULL,do nothing");
		}
	}

	public int getTDTTime() {
		// 0 when the service is not reached; gotTDT reports whether the service has received a TDT
		// yet.
		int utc = 0;
		if (mService != null) {
			try {
				utc = mService.getTDTTime();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getTDTTime: mService = NULL,do nothing");
		}
		return utc;
	}

	/*
	 * 注册需要接收 pf EPG 通知的 services
	 */
	public void registerEPGNotifyServices(int[] db_srv_ids) {
		Log.d(TAG, "registerEPGNotifyServices");
		if (mService != null) {
			try {
				// The array is passed through as is; its contents are not logged.
				mService.registerEPGNotifyServices(db_srv_ids);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG,
					"registerEPGNotifyServices: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: registerEPGNotifyServices");
	}

	/*
	 * 添加一个event type的预约表
	 */
	public void addEventTimer(int start, int duration, int repeat,
			int week_days, int event_id) {
		Log.d(TAG, "addEventTimer: (start = " + start + " duration = "
				+ duration + " repeat = " + repeat + " weekdays = " + week_days
				+ " event_id = " + event_id + ")");
		if (mService != null) {
			try {
				// All five values go through unchanged; addServiceTimer below differs only in
				// passing a service id instead of an event id.
				mService.addEventTimer(start, duration, repeat, week_days,
						event_id);
			} catch (RemoteException e) {
				Log.e(TAG, "addEventTimer failed");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "addEventTimer: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: addEventTimer");
	}

	/*
	 * 添加一个service type的预约表
	 */
	public void addServiceTimer(int start, int duration, int repeat,
			int week_days, int service_id) {
		Log.d(TAG, "addServiceTimer: ( start = " + start + " duration = "
				+ duration + " repeat = " + repeat + " week_days = "
				+ week_days + " service_id = " + service_id + ")");
		if (mService != null) {
			try {
				// Forwarded unchanged; nothing is returned to tell whether the timer was added.
				mService.addServiceTimer(start, duration, repeat, week_days,
						service_id);
			} catch (RemoteException e) {
				Log.e(TAG, "addServiceTimer failed");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "addServiceTimer: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: addServiceTimer");
	}

	/*
	 * 删除timer table 一个表项
	 */
	public void deleteTimer(int db_timer_id) {
		Log.d(TAG, "deleteTimer: ( db_timer_id = " + db_timer_id + ")");
		if (mService != null) {
			try {
				// Forwarded unchanged; a failure is logged as an error line plus stack trace.
				mService.deleteTimer(db_timer_id);
			} catch (RemoteException e) {
				Log.e(TAG, "deleteTimer failed");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "deleteTimer: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: deleteTimer");
	}

	/*
	 * 修改timer table 一个表项
	 */
	public void modifyTimer(int db_timer_id, int timer_type, int start,
			int duration, int repeat, int week_days, int db_Id) {
		Log.d(TAG, "modifyTimer: ( db_timer_id = " + db_timer_id
				+ " timer_type = " + timer_type + " start = " + start
				+ " duration = " + duration + " repeat = " + repeat
				+ " week_days = " + week_days + " db_Id = " + db_Id + ")");
		if (mService != null) {
			try {
				// All seven values are passed through unchanged.
				mService.modifyTimer(db_timer_id, timer_type, start, duration,
						repeat, week_days, db_Id);
			} catch (RemoteException e) {
				Log.e(TAG, "modifyTimer failed");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "modifyTimer: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: modifyTimer");
	}

	/**
	 * timerGetCollision: 判断timer 之间的事件是否存在冲突
	 * 
	 * @param timer_id
	 * @param start
	 * @param duration
	 * @param repeat
	 * @param weekdays
	 * @return 冲突的 timer id,-1 表示没有冲突或调用失败
	 */
	public int timerGetCollision(int timer_id, int start, int duration,
			int repeat, int weekdays) {
		Log.d(TAG, "timerGetCollision:(timer_id = " + timer_id + " start = "
				+ start + " duration = " + duration + " repeat = " + repeat
				+ " weekdays = " + weekdays + ")");
		// -1 stays as the result without a proxy or on RemoteException; unlike most getters there
		// is no log line on success.
		int collisionDbId = -1;
		if (mService != null) {
			try {
				collisionDbId = mService.timerGetCollision(timer_id, start,
						duration, repeat, weekdays);
			} catch (RemoteException e) {
				Log.d(TAG, "timerGetCollision failed");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "timerGetCollision: mService = NULL,do nothing");
		}
		return collisionDbId;
	}

	/**
	 * timerStopPlay: 停止播放
	 * 
	 * @return 服务返回的结果,失败时为 false
	 */
	public boolean timerStopPlay() {
		Log.d(TAG, "timerStopPlay");
		// false covers both a false answer from the service and a call that never reached it.
		boolean bReturnValue = false;
		if (mService != null) {
			try {
				bReturnValue = mService.timerStopPlay();
			} catch (RemoteException e) {
				Log.d(TAG, "timerStopPlay failed");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "timerStopPlay: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: timerStopPlay: bReturnValue = " + bReturnValue);
		return bReturnValue;
	}

	/**
	 * timerCancelRecord: 取消 timer 录制
	 * 
	 * @param db_timer_id
	 *            : timer 表ID
	 * @return 服务返回的结果,失败时为 false
	 */
	public boolean timerCancelRecord(int db_timer_id) {
		Log.d(TAG, "timerCancelRecord");
		// false also when the service is not reached.
		boolean bReturnValue = false;
		if (mService != null) {
			try {
				bReturnValue = mService.timerCancelRecord(db_timer_id);
			} catch (RemoteException e) {
				Log.d(TAG, "timerCancelRecord failed");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "timerCancelRecord: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: timerCancelRecord: bReturnValue = "
				+ bReturnValue);
		return bReturnValue;
	}

	/**
	 * 修改当前录制时长
	 * 
	 * @param duration
	 * @return 服务返回的结果,失败时为 false
	 */
	public boolean timerModifyCurrentDuration(int duration) {
		Log.d(TAG, "timerModifyCurrentDuration");
		boolean bReturnValue = false;
		if (mService != null) {
			try {
				// Unlike modifyCurrentRecordDuration, this returns the service's answer.
				bReturnValue = mService
						.timerModifyCurrentDuration(duration);
			} catch (RemoteException e) {
				Log.d(TAG, "timerModifyCurrentDuration failed");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG,
					"timerModifyCurrentDuration: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: timerModifyCurrentDuration: bReturnValue = "
				+ bReturnValue);
		return bReturnValue;
	}

	/**
	 * 获取当前录制总时长
	 * 
	 * @return 当前录制总时长,失败时为 -1
	 */
	public int timerGetCurrentTotalDuration() {
		Log.d(TAG, "timerGetCurrentTotalDuration");
		// -1 when the service is not reached.
		int bReturnValue = -1;
		if (mService != null) {
			try {
				bReturnValue = mService.timerGetCurrentTotalDuration();
			} catch (RemoteException e) {
				Log.d(TAG, "timerGetCurrentTotalDuration failed");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG,
					"timerGetCurrentTotalDuration: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: timerGetCurrentTotalDuration: bReturnValue = "
				+ bReturnValue);
		return bReturnValue;
	}

	/**
	 * startPVR: 启动PVR播放
	 * 
	 * @param db_rec_id
	 * @param dynamicFilePath
	 */
	public void startPVR(int db_rec_id, String dynamicFilePath) {
		Log.d(TAG, "startPVR: ( db_rec_id = " + db_rec_id
				+ " dynamicFilePath = " + dynamicFilePath + ")");
		if (mService != null) {
			try {
				// Both values go through unchanged.
				mService.startPVR(db_rec_id, dynamicFilePath);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "startPVR: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: startPVR");
	}

	/**
	 * stopPVR: 停止PVR播放
	 * 
	 * @param playLastService
	 */
	public void stopPVR(boolean playLastService) {
		Log.d(TAG, "stopPVR: playLastService = " + playLastService);
		if (mService != null) {
			try {
				// playLastService is passed through as given.
				mService.stopPVR(playLastService);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "stopPVR: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: stop PVR");
	}

	/* PVR */
	public void pausePVR() {
		Log.d(TAG, "pausePVR");
		if (mService != null) {
			try {
				// Pause, resume, forward, backward and seek follow the same pattern as their
				// time-shifting counterparts above.
				mService.pausePVR();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "pausePVR: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: pausePVR");
	}

	public void resumePVR() {
		Log.d(TAG, "resumePVR");
		if (mService != null) {
			try {
				mService.resumePVR();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "resumePVR: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: resumePVR");
	}

	public void forwardPVR(int speed) {
		Log.d(TAG, "forwardPVR: speed = " + speed);
		if (mService != null) {
			try {
				mService.forwardPVR(speed);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "forwardPVR: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: forwardPVR");
	}

	public void backwardPVR(int speed) {
		Log.d(TAG, "backwardPVR: speed = " + speed);
		if (mService != null) {
			try {
				mService.backwardPVR(speed);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "backwardPVR: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: backwardPVR");
	}

	public void seekPVR(int pos) {
		Log.d(TAG, "seekPVR: pos = " + pos);
		if (mService != null) {
			try {
				mService.seekPVR(pos);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "seekPVR: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: seekPVR");
	}

	public void switchTimeshiftPVRAudio(int apid, int afmt,
			boolean changeRealtimeChannelAudio) {
		Log.d(TAG, "switchTimeshiftPVRAudio: (apid = " + apid + ",afmt = "
				+ afmt + ", changeDTVaudio = " + changeRealtimeChannelAudio + ")");
		if (mService != null) {
			try {
				// All three values are passed through unchanged.
				mService.switchTimeshiftPVRAudio(apid, afmt, changeRealtimeChannelAudio);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "switchTimeshiftPVRAudio: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: switchTimeshiftPVRAudio");
	}

	/**
	 * gotTDT: 判断是否已经获取 TDT
	 * 
	 * @return true: 已经获取 TDT
	 */
	public boolean gotTDT() {
		Log.d(TAG, "gotTDT");
		// false when the service is not reached.
		boolean got = false;
		if (mService != null) {
			try {
				got = mService.gotTDT();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "gotTDT: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: gotTDT: got = " + got);
		return got;
	}

	public void setvoltage(int fe_sec_voltage) {
		Log.d(TAG, "setvoltage: fe_sec_voltage = " + fe_sec_voltage);
		if (mService != null) {
			try {
				// The voltage value is forwarded unchecked; getVoltage reads the value back.
				mService.setvoltage(fe_sec_voltage);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setvoltage: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: setvoltage");
	}
	
	public void switchLoopThrough(boolean enableLoopthrough) {
		Log.d(TAG, "switchLoopThrough: enableLoopthrough = " + enableLoopthrough);
		if (mService != null) {
			try {
				// Forwarded as given; setLoopthroughInSuspend below is a separate call.
				mService.switchLoopThrough(enableLoopthrough);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "switchLoopThrough: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: switchLoopThrough");
	}

	public void setLoopthroughInSuspend(boolean enableLoopthrough) {
		Log.d(TAG, "setLoopthroughInSuspend: enableLoopthrough = " + enableLoopthrough);
		if (mService != null) {
			try {
				mService.setLoopthroughInSuspend(enableLoopthrough);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setLoopthroughInSuspend: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: setLoopthroughInSuspend");
	}

	public int getVoltage() {
		Log.d(TAG, "getVoltage ");
		// -1 when the service is not reached.
		int voltage = -1;
		if (mService != null) {
			try {
				voltage = mService.getVoltage();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getVoltage: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: getVoltage");
		return voltage;
	}

	public void increasedLnbVoltage(boolean is_increased_lnb_voltage) {
		Log.d(TAG, "increasedLnbVoltage: is_increased_lnb_voltage = "
				+ is_increased_lnb_voltage);
		if (mService != null) {
			try {
				// Forwarded as given; getLnbVoltageStatus reads the value back.
				mService.increasedLnbVoltage(is_increased_lnb_voltage);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "increasedLnbVoltage: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: increasedLnbVoltage");
	}

	public boolean getLnbVoltageStatus() {
		Log.d(TAG, "getLnbVoltageStatus");
		// false when the service is not reached.
		boolean status = false;
		if (mService != null) {
			try {
				status = mService.getLnbVoltageStatus();
				Log.d(TAG, "getLnbVoltageStatus():" + status);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getLnbVoltageStatus: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: getLnbVoltageStatus");
		return status;
	}

	public void set22k(int fe_sec_22k) {
		Log.d(TAG, "set22k: fe_sec_22k = " + fe_sec_22k);
		if (mService != null) {
			try {
				// The 22k value is forwarded unchecked.
				mService.set22k(fe_sec_22k);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "set22k: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: set22k");
	}

	/**
	 * sendRotorCommand: 发送Rotor控制命令
	 * 
	 * @param cmd
	 * @param para
	 */
	public void sendRotorCommand(int cmd, String para) {
		Log.d(TAG, "sendRotorCommand command: " + cmd + ", para: " + para);
		if (mService != null) {
			try {
				// cmd is expected to be one of the ROTOR_CMD_ values; para is passed through as a
				// string.
				mService.sendRotorCommand(cmd, para);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "sendRotorCommand: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: sendRotorCommand");
	}

	/**
	 * resetRotorStatusCache: 重置Rotor状态缓存
	 */
	public void resetRotorStatusCache() {
		Log.d(TAG, "resetRotorStatusCache client");
		if (mService != null) {
			try {
				// Takes no arguments and reports nothing back.
				mService.resetRotorStatusCache();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "resetRotorStatusCache: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: resetRotorStatusCache");
	}

	/**
	 * 获取Unicable 设置
	 * 
	 * @param set
	 */
	public void getUnicableSetting(DVBUnicableSetting set) {
		Log.d(TAG, "getUnicableSetting");
		if (mService != null) {
			try {
				// The result is expected in the object passed in, which is left unchanged on
				// failure.
				mService.getUnicableSetting(set);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getUnicableSetting: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: getUnicableSetting");
	}

	/**
	 * 设置Unicable 设置
	 * 
	 * @param set
	 */
	public void setUnicableSetting(DVBUnicableSetting set) {
		Log.d(TAG, "setUnicableSetting");
		if (mService != null) {
			try {
				// The object passed in is forwarded as is.
				mService.setUnicableSetting(set);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setUnicableSetting: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: setUnicableSetting");
	}

	/**
	 * getTeletextRegionName: 获取Teletext 语言区域名称
	 * 
	 * @return 区域名称字符串
	 */
	public String getTeletextRegionName() {
		// null when the service is not reached; the log line for a missing proxy names
		// setTeletextRegion.
		String name = null;
		Log.d(TAG, "getTeletextRegionName");
		if (mService != null) {
			try {
				name = mService.getTeletextRegionName();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setTeletextRegion: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: getTeletextRegionName: name = " + name);
		return name;
	}

	/**
	 * 切换 Teletext 语言区域
	 * 
	 * @param index
	 */
	public void setTeletextRegion(int index) {
		Log.d(TAG, "setTeletextRegion, idx " + index);
		if (mService != null) {
			try {
				// The index is forwarded unchecked; getTeletextRegion returns an index and
				// getTeletextRegionID a separate id.
				mService.setTeletextRegion(index);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setTeletextRegion: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: setTeletextRegion");
	}

	/**
	 * 获取当前Teletext 语言区域
	 * 
	 * @return 区域索引
	 */
	public int getTeletextRegion() {
		// 0 when the service is not reached.
		int iTeletextRegion = 0;
		Log.d(TAG, "getTeletextRegion");
		if (mService != null) {
			try {
				iTeletextRegion = mService.getTeletextRegion();
				Log.d(TAG, "getTeletextRegion: iTeletextRegion = "
						+ iTeletextRegion);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getTeletextRegion: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: getTeletextRegion: iTeletextRegion = "
				+ iTeletextRegion);
		return iTeletextRegion;
	}

	/**
	 * get current teletext region id
	 * 
	 */
	public int getTeletextRegionID() {
		// 0 when the service is not reached.
		int iTeletextRegionID = 0;
		Log.d(TAG, "getTeletextRegionID");
		if (mService != null) {
			try {
				iTeletextRegionID = mService.getTeletextRegionID();
				Log.d(TAG, "getTeletextRegionID: iTeletextRegionID = "
						+ iTeletextRegionID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getTeletextRegionID: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: getTeletextRegionID: iTeletextRegionID = "
				+ iTeletextRegionID);
		return iTeletextRegionID;
	}

	/**
	 * Subtitle Function
	 * 
	 * @return subtitle region names
	 */
	public String getSubtitleRegionNames() {
		// All names come back in one string; null when the service is not reached.
		String name = null;
		Log.d(TAG, "getSubtitleRegionNames");
		if (mService != null) {
			try {
				name = mService.getSubtitleRegionNames();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getSubtitleRegionNames: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: getSubtitleRegionNames: name = " + name);
		return name;
	}

	/**
	 * Get All of subtitle language full names
	 */
	public String getSubtitleRegionFullNames() {
		// null when the service is not reached.
		String name = null;
		Log.d(TAG, "getSubtitleRegionFullNames");
		if (mService != null) {
			try {
				name = mService.getSubtitleRegionFullNames();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getSubtitleRegionFullNames: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: getSubtitleRegionFullNames: name = " + name);
		return name;
	}

	public void setSubtitleRegion(int index) {
		Log.d(TAG, "setSubtitleRegion, index " + index);
		if (mService != null) {
			try {
				// The index is forwarded unchecked.
				mService.setSubtitleRegion(index);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setSubtitleRegion: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: setSubtitleRegion");
	}

	public int getSubtitleRegion() {
		// 0 when the service is not reached.
		int iSubRegion = 0;
		Log.d(TAG, "getSubtitleRegion");
		if (mService != null) {
			try {
				iSubRegion = mService.getSubtitleRegion();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getSubtitleRegion: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: getSubtitleRegion: iSubRegion = " + iSubRegion);
		return iSubRegion;
	}
	
	public void setFirstPrioritySubtitleRegion(int index) {
		Log.d(TAG, "setFirstPrioritySubtitleRegion, index " + index);
		if (mService != null) {
			try {
				// First- and second-priority regions each have their own setter and getter.
				mService.setFirstPrioritySubtitleRegion(index);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setFirstPrioritySubtitleRegion: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: setFirstPrioritySubtitleRegion");
	}

	public int getFirstPrioritySubtitleRegion() {
		int iSubRegion = 0;
		Log.d(TAG, "getFirstPrioritySubtitleRegion");
		if (mService != null) {
			try {
				iSubRegion = mService.getFirstPrioritySubtitleRegion();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			// The log lines here name getSubtitleRegion.
			Log.e(TAG, "getSubtitleRegion: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: getSubtitleRegion: iSubRegion = " + iSubRegion);
		return iSubRegion;
	}
	
	public void setSencondPrioritySubtitleRegion(int index) {
		Log.d(TAG, "setSencondPrioritySubtitleRegion, index " + index);
		if (mService != null) {
			try {
				// Forwarded unchecked.
				mService.setSencondPrioritySubtitleRegion(index);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setSencondPrioritySubtitleRegion: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: setSencondPrioritySubtitleRegion");
	}

	public int getSencondPrioritySubtitleRegion() {
		// 0 when the service is not reached.
		int iSubRegion = 0;
		Log.d(TAG, "getSencondPrioritySubtitleRegion");
		if (mService != null) {
			try {
				iSubRegion = mService.getSencondPrioritySubtitleRegion();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getSencondPrioritySubtitleRegion: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: getSencondPrioritySubtitleRegion: iSubRegion = " + iSubRegion);
		return iSubRegion;
	}

	public void setISO639_2Region(String region) {
		Log.d(TAG, "setISO639_2Region, region = " + region);
		if (mService != null) {
			try {
				// The region string is passed through unchecked.
				mService.setISO639_2Region(region);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setISO639_2Region: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: setISO639_2Region");
	}

	public String getISO639_2Region() {
		Log.d(TAG, "getISO639_2Region");
		// null when the service is not reached.
		String region = null;
		if (mService != null) {
			try {
				region = mService.getISO639_2Region();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getISO639_2Region: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: getISO639_2Region");
		return region;
	}

	public boolean isAVScrambled() {
		// false when the service is not reached.
		boolean bAvScrambled = false;
		Log.d(TAG, "isAVScrambled");
		if (mService != null) {
			try {
				bAvScrambled = mService.isAVScrambled();
				Log.d(TAG, "isAVScrambled: bAvScrambled = "
						+ bAvScrambled);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "isAVScrambled: mService = NULL,do nothing");
		}
		Log.d(TAG, "FINISH: isAVScrambled: bAvScrambled = " + bAvScrambled);
		return bAvScrambled;
	}

	/**
	 * 
	 * 未设置 OnEventListener 时收到服务事件的默认回调,子类可覆盖
	 */
	public void onEvent(DVBEvent event) {
		// Called from mCallback only when no listener is set; event must not be null or this log
		// line throws NullPointerException.
		Log.d(TAG, "onEvent: event.type = "+ event.type
				+ "event.msg = " + event.msg +  "event.value = " + event.value );
	}
	
	// 客户端配置保存接口,
    public void setConfig(String name, TVConfigValue value){
    	// The value is logged through string concatenation, then forwarded unchanged.
    	Log.d(TAG, "setConfig3: ( name = " + name + " value = " + value + ")");
    	if (mService != null) {
			try {
				 mService.setConfig(name, value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setConfig: mService = NULL,do nothing");
		}
    }
    public TVConfigValue getConfig(String name){
    	Log.d(TAG, "getConfig: name = " + name);
    	// null when the service is not reached, also when the name is unknown to it.
    	TVConfigValue value = null;
    	if (mService != null) {
			try {
				 value = mService.getConfig(name);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getConfig: mService = NULL,do nothing");
		}
    	return value;
    }
    public void setConfig(String name, boolean value){
    	Log.d(TAG, "setConfig2: ( name = " + name + " value = " + value + ")");
    	// Wraps the boolean and hands it to the TVConfigValue overload.
    	setConfig(name,new TVConfigValue(value));
    } 
    public void setConfig(String name, String value) {
    	Log.d(TAG, "setConfig1: ( name = " + name + " value = " + value + ")");
    	// Wraps the string in the same way.
    	setConfig(name,new TVConfigValue(value));
    }
    
    public void clearCacheData(){
    	Log.d(TAG, "clearCacheData");
    	if (mService != null) {
			try {
				// Forwarded with no arguments.
				mService.clearCacheData();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "clearCacheData: mService = NULL,do nothing");
		}
    	Log.d(TAG, "clearCacheData FINISH");
    }
    
    public void setOkListSortMode(int mode) {
    	Log.d(TAG, "setOkListSortMode: mode=" + mode);
    	if (mService != null) {
			try {
				// The mode is forwarded unchecked.
				mService.setOkListSortMode(mode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setOkListSortMode: mService = NULL,do nothing");
		}
    	Log.d(TAG, "setOkListSortMode FINISH");
    }
    
    public int getOkListSortMode() {
    	Log.d(TAG, "getOkListSortMode");
    	// 0 when the service is not reached.
    	int mode = 0;
    	if (mService != null) {
			try {
				mode = mService.getOkListSortMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getOkListSortMode: mService = NULL,do nothing");
		}
    	Log.d(TAG, "getOkListSortMode FINISH");
    	return mode;
    }
    public void setDVBTimeMode(int mode) {
    	Log.d(TAG, "setDVBTimeMode,mode=" + mode );
    	if (mService != null) {
			try {
				// Forwarded unchecked.
				mService.setDVBTimeMode(mode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setDVBTimeMode: mService = NULL,do nothing");
		}
    	Log.d(TAG, "setDVBTimeMode FINISH");
    }
    public int getDVBTimeMode() {
    	Log.d(TAG, "getDVBTimeMode");
    	// 0 when the service is not reached.
    	int mode = 0;
    	if (mService != null) {
			try {
				mode = mService.getDVBTimeMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getDVBTimeMode: mService = NULL,do nothing");
		}
    	Log.d(TAG, "getDVBTimeMode FINISH");
    	return mode;
    }
    
    public int preloadDBFromSatInfo(List<DVBSatInfo> satInfos){
    	Log.d(TAG, "preloadDBFromSatInfo");
    	// -1 when the service is not reached.
    	int ret = -1;
    	if (mService != null) {
			try {
				ret = mService.preloadDBFromSatInfo(satInfos);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "preloadDBFromSatInfo: mService = NULL,do nothing");
		}
    	Log.d(TAG, "preloadDBFromSatInfo FINISH");
    	return ret;
    }
    
    public void setCAServerAdrress(String ip, String port) {
    	Log.d(TAG, "setCAServerAdrress enter");
    	if (mService != null) {
			try {
				// ip and port are passed as strings without parsing; getCAServerIP and
				// getCAServerPort read them back.
				mService.setCAServerAdrress(ip, port);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "setCAServerAdrress: mService = NULL,do nothing");
		}
    	Log.d(TAG, "setCAServerAdrress FINISH");
    }
    
    public String getCAServerIP() {
    	Log.d(TAG, "getCAServerIP enter");
    	// null when the service is not reached.
    	String ip = null;
    	if (mService != null) {
			try {
				ip = mService.getCAServerIP();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getCAServerIP: mService = NULL,do nothing");
		}
    	Log.d(TAG, "getCAServerIP FINISH");
    	return ip;
    }
    
    public String getCAServerPort() {
    	Log.d(TAG, "getCAServerPort enter");
    	// null when the service is not reached.
    	String port = null;
    	if (mService != null) {
			try {
				port = mService.getCAServerPort();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getCAServerPort: mService = NULL,do nothing");
		}
    	Log.d(TAG, "getCAServerPort FINISH");
    	return port;
    }
    
    public String getCAVmxID() {
    	Log.d(TAG, "getCAVmxID");
    	// null when the service is not reached.
    	String vmx_id = null;
    	if (mService != null) {
			try {
				vmx_id = mService.getCAVmxID();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getCAVmxID: mService = NULL,do nothing");
		}
    	Log.d(TAG, "getCAVmxID FINISH");
    	return vmx_id;
    }
    
    public int requestService(int service_id) {
    	Log.d(TAG, "requestService : service_id = " + service_id);
    	// -1 when the service is not reached.
    	int ret = -1;
    	if (mService != null) {
			try {
				ret = mService.requestService(service_id);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "requestService: mService = NULL,do nothing");
		}
    	Log.d(TAG, "requestService FINISH");
    	return ret;
    }
}
