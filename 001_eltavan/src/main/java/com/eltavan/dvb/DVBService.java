package com.eltavan.dvb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.util.Log;

import com.eltavan.dvbmw.DVBEPGScanner;
import com.eltavan.dvbmw.DVBEPGScannerException;
import com.eltavan.dvbmw.DVBFrontEndCtrl;
import com.eltavan.dvbmw.DVBRecorder;
import com.eltavan.dvbmw.DVBScanner;
import com.eltavan.dvbmw.DVBStream;
import com.eltavan.dvbmw.DVBTimer;
import java.util.Timer;

public  class DVBService{
    public final static String TAG="DVBService";
    private static boolean mSyncWithDVBClient=false;
 
    private final static String mVersionNo="20150826";
    private final static int VERSION_FOR_STANDARD = 1989;
    private final static int VERSION_FOR_VIANEOS = 1990;
    private static int mVersionType=VERSION_FOR_STANDARD;
    private static int INTERFACE_VERSION=1001;

    private final static int MSG_EPG_EVENT = 1000;
    private final static int MSG_TIMER_EVENT = 1001;
    private final static int MSG_RECORDER_EVENT = 1002;
    private final static int MSG_SCAN_EVENT = 1003;
    private final static int MSG_PLAYER_EVENT = 1004;
    private final static int MSG_FE_EVENT = 1005;
 
    private final static int MSG_CHECK_PARENTAL_RATING_EVENT = 2001;


    private final static int MSG_PLAY_SERVICE = 2002;
    private final static int MSG_STOP_PLAY_SERVICE = 2003;
    private final static int MSG_SET_DVB_MODE = 2004;
    private final static int MSG_SET_AUDIO_OUTPUT_MODE = 2005;
    private final static int MSG_SWITCH_CURRENT_AUDIO = 2006;
    private final static int MSG_SWITCH_PRIORITY_AUDIO = 2007;

    private final static int MSG_TIMESHIFT_START = 2107;
    private final static int MSG_TIMESHIFT_PLAY = 2108;
    private final static int MSG_TIMESHIFT_STOP = 2109;
    private final static int MSG_TIMESHIFT_PAUSE = 2110;
    private final static int MSG_TIMESHIFT_RESUME = 2111;
    private final static int MSG_TIMESHIFT_FORWARD = 2112;
    private final static int MSG_TIMESHIFT_BACKWARD = 2113;
    private final static int MSG_TIMESHIFT_SEEK = 2114;
    private final static int MSG_TIMESHIFT_SWITCH_AUDIO = 2115;

    private final static int MSG_PVR_START = 2201;
    private final static int MSG_PVR_STOP = 2202;
    private final static int MSG_PVR_PAUSE = 2203;
    private final static int MSG_PVR_RESUME = 2204;
    private final static int MSG_PVR_FORWARD = 2205;
    private final static int MSG_PVR_BACKWARD = 2206;
    private final static int MSG_PVR_SEEK = 2207;

    private final static int MSG_SCAN_START = 2301;
    private final static int MSG_SCAN_STOP = 2302;
    private final static int MSG_SCAN_DESTROY = 2303;

    private final static int MSG_RECORD_STOP = 2401;

    private final static int MSG_CLEAR_VIDEO_BUFFER = 2501;

    private static final String DB_VERSION_FIELD="DATABASEVERSION";

    private static final int PVR_STATUS_RECORDING = 0x02;

    /**
     * RemoteCallbackList drops callbacks whose process has died; iterate it only between
     * beginBroadcast and finishBroadcast.
     */
    final RemoteCallbackList<IDVBServiceCallback> mCallbacks = new RemoteCallbackList<IDVBServiceCallback>();

    private Context mCtx = null;

    private static final int FE_DEV_ID = 0;
    private static final int DMX0_DEV_ID = 0;
    private static final int DMX1_DEV_ID = 1;
    private static final int PLAYER_DEV_ID = 0;
    private static final int RECORD_FIFO_ID = 0;
    private static final String RECORD_FILE_DIR = "/storage/external_storage/sda1";

    private static final int TIMESHIFT_DURATION=0;


    /* tables supported by DVBDataProvider */
    public static final Uri TABLE_TIMER       = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/timer_table");
    public static final Uri TABLE_NETWORK     = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/net_table");
    public static final Uri TABLE_TS          = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/ts_table");
    public static final Uri TABLE_SERVICE     = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/srv_table");
    public static final Uri TABLE_EVENT       = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/evt_table");
    public static final Uri TABLE_BOUQUET     = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/bouq_table");
    public static final Uri TABLE_RECORD      = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/rec_table");
    public static final Uri TABLE_GRP         = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/grp_table");
    public static final Uri TABLE_GRP_MAP     = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/grp_map_table");
    public static final Uri TABLE_SUBTITLE    = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/subtitle_table");
    public static final Uri TABLE_TELETEXT    = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/teletext_table");
    public static final Uri TABLE_DIMENSION   = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/dimension_table");
    public static final Uri TABLE_SAT_PARA    = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/sat_para_table");

    /* TABLE_TS datatype */
    public static final int TS_SRC_TYPE_AUTO = 0;
    /**
     * Same numbers as DVB_SRC_AUTO to DVB_SRC_DVBS (0 to 3); only the DVB_SRC_ set goes on to ATSC
     * (4) and ISDB-T (5).
     */
    public static final int TS_SRC_TYPE_DVBC = 1;
    public static final int TS_SRC_TYPE_DVBT = 2;
    public static final int TS_SRC_TYPE_DVBS = 3;


    /* Subtitle & Telxet pageid DB Name*/
    public static final String SERVICEIDDB = "SERVICEIDDB";
    public static final String SUBTITLEST = "SUBTITLEST";

    /* LCN switch*/
    public static final String LCNSWITCH = "LCNSWITCH";

    /* update systetime*/
    public static final String UPDATASYSTIME = "UPDATASYSTIME";

    /* video scaler mode*/
    public static final String SCREENMD = "SCREENMD";

    /* record root dir*/
    public static final String RECORDROOT = "RECORDROOT";

    //timeshift duration
    public static final String TIMESHIFTDURATION = "TIMESHIFTDURATION";

    //parental rating
    public static final String PARENTAL_RATING = "PARENTAL_RATING";
    public static final String AUDIO_LANGUAGE = "AUDIO_LANGUAGE";

    //DVB TIME
    public static final String DVB_TIME = "DVB_TIME";

    //Unicable
    public static final String UNICABLE_ON = "UNICABLE_ON";
    public static final String UNICABLE_UB = "UNICABLE_UB";
    public static final String UNICABLE_UB_FREQ = "UNICABLE_UB_FREQ";

    /**
     * Both region strings split on spaces into eight entries, so a name may not contain a space;
     * an entry covering several languages joins them with '/'.
     */
    public static final String TTX_REGION_NAME="English Deutsch Svenska/Suomi/Magyar Italiano Français Português/Español Cesky/Slovencina Türkçe";
    public static final String TTX_REGION_ID="16 17 18 19 20 21 14 22";
    public static final String TTX_REGION_IDX = "TTX_REGION_IDX";

    /**
     * Nineteen codes and nineteen full names in the same order; they also equal the first nineteen
     * entries of AUDIO_PRIORITY_LANGUAGES.
     */
    public static final String SUB_REGION_NAME="eng deu rus fra ita por tur eus ara srp spa bul ces dan hrv hun nld pol ukr";
    public static final String SUB_REGION_FULL_NAME="English Deutsch Russia French Italia Portugal Turkish Basque Arabic Serbian Spanish Bulgarian Czech Danish Croatian Hungarian Dutch Polish Ukrainian";

    /**
     * 22 codes: the nineteen region languages, then qaa, mul and qad.
     * AUDIO_PRIORITY_LANGUAGES_FULL_NAME splits on spaces into 22 names, so an added code needs a
     * one-word name at the same position.
     */
    public static final String [] AUDIO_PRIORITY_LANGUAGES={"eng",
        "deu",
        "rus",
        "fra",
        "ita",
        "por",
        "tur",
        "eus",
        "ara",
        "srp",
        "spa",
        "bul",
        "ces",
        "dan",
        "hrv",
        "hun",
        "nld",
        "pol",
        "ukr",
        "qaa",
        "mul",
        "qad"
    };

    public static final String AUDIO_PRIORITY_LANGUAGES_FULL_NAME=
        "English Deutsch Russia French Italia Portugal Turkish Basque Arabic Serbian Spanish Bulgarian "+
        "Czech Danish Croatian Hungarian Dutch Polish Ukrainian "+
        "Local(qaa) "+
        "Original(mul) "+
        "Description";
    //audio priority language
    public static final String FIRST_PRIORITY_AUDIO = "FIRST_PRIORITY_AUDIO";
    public static final String FIRST_PRIORITY_AUDIO_IDX = "FIRST_PRIORITY_AUDIO_IDX";
    public static final String SENCOND_PRIORITY_AUDIO = "SENCOND_PRIORITY_AUDIO";
    public static final String SENCOND_PRIORITY_AUDIO_IDX = "SENCOND_PRIORITY_AUDIO_IDX";

    public static final String SUB_REGION_IDX = "SUB_REGION_ID";
    public static final String SUB_TYPE = "SUB_TYPE";
    public static final String FIRST_SUB_REGION_IDX= "FIRST_SUB_REGION_IDX";
    public static final String SENCOND_SUB_REGION_IDX= "SENCOND_SUB_REGION_IDX";
    public static final String ISO639_2_REGION = "ISO639_2_REGION";

    //audio out mode
    public static final String AUDIOOUTMODE="AUDIOOUTMODE";

    //is playing
    public static final String ISPLAYING="ISPLAYING";

    //lnb voltage
    public static final String LNB_VOLTAGE="LNB_VOLTAGE";

    public static final String IS_STATIC_FRAME_MODE="IS_STATIC_FRAME_MODE";

    //CA
    public static final String CA_SERVER_IP = "CA_SERVER_IP";
    public static final String CA_SERVER_PORT = "CA_SERVER_PORT";
    /* DVB working modes */
    private final static  int MODE_DVB_IDLE  =  0x00;
    private final static  int MODE_DVB_PLAY  =  0x01;
    private final static  int MODE_DVB_RECORD = 0x02;
    private final static  int MODE_DVB_MONITOR = 0x04;
    private final static  int MODE_DVB_SCAN = 0x08;

    private final static int MODE_DVBMASK = 0x0F;

    /**
     * These flags sit above MODE_DVBMASK, so masking drops them: MODE_TimeShifting is 0x103, and
     * 0x103 & 0x0F gives 0x03, play plus record.
     */
    private final static  int MODE_TIMESHIFTING = 0x100;
    private final static  int MODE_PVR_PLAY = 0x200;


    private final static int MODE_DVB_REC_AND_PLAY = MODE_DVB_PLAY|MODE_DVB_RECORD;
    private final static  int MODE_TimeShifting = MODE_DVB_REC_AND_PLAY|MODE_TIMESHIFTING;

    private boolean mLCNDefaultValue = false;
    /**
     * OR of MODE_ flags; MODE_DVB_IDLE is 0, meaning no bit set.
     */
    private int ml_Mode  = MODE_DVB_IDLE;
    private int mCurServiceId = -1;
    private boolean mDvbIsPlaying = false;
    private boolean mSubtitleIsPlaying = false;
    private boolean mTeletextIsPlaying = false;

    private String teletext_font = "/system/fonts/DroidSansFallback.ttf";
    private SharedPreferences mLast = null;
    private boolean mUseSyncFlushMode=true;
    private FlushDBThread mFlushDBThread = null;


    private boolean mGotTDT=false;
    private DvbTrackThread mDvbTrackThread = null;
    private boolean mDvbTrackThreadOn=true;

    private GetRecordingInfoThread mGetRecordingInfoThread = null;

    private Timer mParentalRatingTimer = null;
    private boolean mEnableParentalRatingCheck=false;
    private int mParentalRatingAge=0;
    private boolean mIsBlocked=false;
    private boolean mIsFeModeDynamic=false;

    /**
     * Writes public static fields, so the values apply to every DVBService in the process and to
     * any later read of default_CA_server_*; nothing is checked.
     */
    public void initCAParameter(String ip,String port,int type){
        Log.i(TAG,"initCAParameter ip = "+ip+" port = "+port);
        default_CA_server_IP = ip;
        default_CA_server_port= port;
        default_CA_server_type=type;
    }
    /**
     * Acts only on file-scheme URIs; other schemes are ignored. A mount rescans recordings under
     * the path, an unmount drops the records stored there.
     */
    class MountEventReceiver extends BroadcastReceiver{
        public void onReceive(Context context,Intent intent){
            String action = intent.getAction();
            Uri     uri = intent.getData();
            Log.d(TAG,"MountEventReceiver: action = "+action);
            if(uri.getScheme().equals("file")){
                String path = uri.getPath();
                if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    Log.d(TAG,path+" mounted");
                    scanRecordFiles(path);
                    sendEvent(55,"");
                } 
                else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                    Log.d(TAG,path+" unmounted");
                    removeRecordsFromPath(path);
                    sendEvent(55,"");
                    // Runs after removeRecordsFromPath, so the flush already sees the records of
                    // that path removed.
                    flushDB();
                }
            }
        }
    }

    private TSInfo mTS = null;

    /**
     * Identifies a transport stream by source type plus frontend and satellite parameters.
     */
    private class TSInfo{
        public int TSType;
        public FEPara FEParam;
        public SatPara SatParam;

        /**
         * Copies references only: the new TSInfo shares the same FEPara and SatPara objects, so
         * changing them through the copy also changes the source.
         */
        public TSInfo(TSInfo ts){
            TSType = ts.TSType;
            FEParam = ts.FEParam;
            SatParam = ts.SatParam;
        }
        public TSInfo(int type,FEPara fp,SatPara sp){
            TSType = type;
            FEParam = fp;
            SatParam = sp;
        }

        /**
         * Unset state: TSType -1, an empty FEPara and no satellite parameters.
         */
        public TSInfo(){
            TSType = -1;
            FEParam = new FEPara();
            SatParam = null;
        }

        @Override
        public boolean equals(Object o){
            if(o==null) return false;
            if(!(o instanceof TSInfo))
                return false;
            if(this==((TSInfo)o))
                return true;
            TSInfo t = (TSInfo)o;
            return FEParam.equals(t.FEParam)&&(t.TSType==TSType);
        }
    }
    private boolean mScannerOn = false;
    private boolean mRecorderOn = false;

    private DVBScanner mScanner = null;

    private DVBEPGScanner mMonitor = null;

    private boolean mMonitorOn = false;
    private int     mMonitorSrc = -1;
    private int		mMonitorMode = -1;
    private boolean mMonitorUserPaused = false;

    private boolean mDvbIsCloing = false;
    private int mDvbPlayerSrc = -1;
    private boolean mPlayerOn = false;
    private boolean mIsClearVideoBufferMode = false;

    private DVBFrontEndCtrl mFE = null;

    private static final int MODE_FE0 = 1;
    private static int SRC_TS_DMX0;
    private static int SRC_TS_DVBPLAYER0;
    /**
     * Defaults used until initCAParameter replaces them.
     */
    public static String default_CA_server_IP = "203.0.113.10";
    public static String default_CA_server_port = "12686";
    public static int default_CA_server_type = 0;

    private final static int SRC_DMX_RECORDER0 = 0;
    private final static int SRC_DMX_SCANNER0  = 0;
    private final static int SRC_DMX_MONITOR0  = 0;

    private static final int DTV_STANDARD_DVB=0;
    private static final int DTV_STANDARD_ATSC=1;

    private int mDtvStandard = DTV_STANDARD_DVB;

    private static final int  FEND_ST_LOCKING_SIGNAL=0;
    private static final int  FEND_ST_LOCK_DONE=1;
    private static final int  PLAY_ST_WAIT_FEND=0;
    private static final int  PLAY_ST_DONE=1;

    /**
     * Both states start as done, so no frontend lock is pending when the service is created.
     */
    private int mFendStatus = FEND_ST_LOCK_DONE;
    private int mPlayStatus = PLAY_ST_DONE;
    /**
     * A zero-length array carries no data; only its object identity matters, as something to lock
     * on.
     */
    private byte[] mPlayLock = new byte[0];

    private MountEventReceiver mMntEvtRecver=null;
    
    /**
     * Bound to the Looper of the thread that creates this object; every runnable posted here,
     * mUpdateTimeTask included, runs on that thread.
     */
    private Handler mHandler = new Handler();

    private static String displaymode_path;
    private static String displayaxis_path;
    private static String video_axis_path;
    private static String video_screen_mode_path;
    private static String video_layout_disable;
    private static String video_blackout_policy;
    private static String video_brightness_path;
    private static String video_contrast_path;
    private static String video_saturation_path;
    private static String video_deinterlace_mode_path;
    private static String tsync_path;
    private static String audio_channels_path;
    private static String osd_path;

    public static final String RO_SEN5_DVB_TYPE = "ro.sen5.dvb.type";
    
    public static final String DVB_STANDARD_DVB_S = "DVB-S";
    public static final String DVB_STANDARD_DVB_T = "DVB-T";
    public static final String DVB_STANDARD_DVB_T2 = "DVB-T2";
    public static final String DVB_STANDARD_DVB_C = "DVB-C";
    public static final String DVB_STANDARD_ISDB_T = "ISDB-T";
    // system property holding the selected DVB receive source
    public static final String SYS_SEN5_DVB_SRC = "persist.sys.dvb.src";

    private static final int DVB_SRC_AUTO = 0;
    private static final int DVB_SRC_DVBC = 1;
    private static final int DVB_SRC_DVBT = 2;
    private static final int DVB_SRC_DVBS = 3;
    private static final int DVB_SRC_ATSC = 4;
    private static final int DVB_SRC_ISDBT = 5;
    
    public static final String PREFERENCES_ANTNNA_POWER_KEY = "antnna_power";
    public static final int    ANTNNA_POWER_ON                 = 3;
    public static final int    ANTNNA_POWER_OFF                = 2;

    public static final String LOOPTHROUGH_OPTION = "persist.sys.sen5.loopthrough";

    public static final int ROTOR_CMD_STOP_MOVING       = 0;
    public static final int ROTOR_CMD_DISABLE_LIMIT     = 1;
    public static final int ROTOR_CMD_SET_ELIMIT        = 2;
    public static final int ROTOR_CMD_SET_WLIMIT        = 3;
    public static final int ROTOR_CMD_MOVE_EAST         = 4;
    public static final int ROTOR_CMD_MOVE_WEST         = 5;
    public static final int ROTOR_CMD_STORE_POSITION    = 6;
    public static final int ROTOR_CMD_GOTO_POSITION     = 7;
    public static final int ROTOR_CMD_GOTOX             = 8;
    public static final int ROTOR_CMD_POSITION_RECALCULATE = 9;

    private static String codec_mips;
    private static String InputFile;
    private static String OutputFile;

    /**
     * Any type other than VERSION_FOR_VIANEOS is reported as standard.
     */
    private void showVersionInfo(){
        String versionType = null;
        if(mVersionType==VERSION_FOR_VIANEOS){
            versionType = "VERSION_FOR_VIANEOS";
        }else{
            versionType = "VERSION_FOR_STANDARD";
        }
        Log.d(TAG,"DVB service version info: mVersionNo = "+mVersionNo+" ,versionType = "+versionType+" ,INTERFACE_VERSION = "+INTERFACE_VERSION);
    }

    /**
     * Looper.loop() blocks until this thread's Looper is quit, so the thread stays alive after
     * scanRecordsFromStorage returns, and the exit message is logged before that wait.
     */
    class GetRecordingInfoThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            Log.d(TAG,"GetRecordingInfoThread.run(): start");

            scanRecordsFromStorage();

            Log.d(TAG, "GetRecordingInfoThread.run(): work thread will now exit");
            Looper.loop();
        }
    }

    /**
     * Polls once a second while mDvbTrackThreadOn is true: the track state is logged every second
     * iteration and showDvbPlayerInfo runs every tenth, about every 10 s. Clearing the flag ends
     * the poll loop, then Looper.loop() blocks until the Looper is quit.
     */
    class DvbTrackThread extends Thread {
        @Override
        public void run() {
            int iCount = 0;
            Looper.prepare();
            while(mDvbTrackThreadOn){

                if (iCount % 2 == 0){
                    Log.d(TAG, "DvbTrackThread: mTrackServiceHandle = " + mTrackServiceHandle +" ,mDvbCloseTrack = " +mDvbCloseTrack);
                }

                if (iCount % 10 == 0){
                    showDvbPlayerInfo();
                }
                iCount++;

                try{
                    Thread.sleep(1000);
                }catch(Exception e){
                    Log.d(TAG,"DvbTrackThread: sleep failure");
                }

            }
            Looper.loop();
            Log.d(TAG,"work thread will now exit.");
        }
    }

    private DmxMan mDmx = null;

    private DVBPlayer mDvbPlayer = null;

    private DVBRecorder mRec = null;
    private DVBTimer mTimer = null;
    private DVBStream mStream = null;

    private int recorder_dmx = -1;
    private int video_output_mode = 1;
    private boolean mIsStaticFrameMode = false;
    private boolean mIsIncreasedLnbVoltage = false;
    private int mOkListSortMode;
    private String mDvbType;

    // re-checks the parental rating of the playing service every 5 seconds
    private Runnable mUpdateTimeTask = new Runnable(){
        public void run(){
            // Needs both the play bit in ml_Mode and mDvbIsPlaying; a record-only or scan mode
            // skips the check.
            if(hasMode(ml_Mode,MODE_DVB_PLAY) && mDvbIsPlaying){
                parentalRatingCheck(mCurServiceId,15);
            }
            // Reposted whether or not a check ran, so the task never stops by itself; only
            // mHandler.removeCallbacks(this) ends the cycle.
            mHandler.postDelayed(this,5000);
        }
    };

    private BroadcastReceiver mNetWorkChangedReceiver = new BroadcastReceiver(){
        public void onReceive(Context context,Intent intent){
            String action = intent.getAction();
            // Any other action is ignored.
            if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)  ||
               action.equals("android.net.conn.INET_CONDITION_ACTION")){
                updateConnectivity();
            }
        }
    };

    // reports the active network to the EPG monitor: 0 none, 1 ethernet, 2 wifi
    private void updateConnectivity(){
        ConnectivityManager connManager = (ConnectivityManager)mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        boolean connected = false;
        if(info!=null && info.isConnected()){
            connected = true;
        }else{
            connected = false;
        }
        int connectedNetworkType = -1;
        String connectedNetworkTypeName = null;
        if(connected){
            connectedNetworkType = info.getType();
            connectedNetworkTypeName = info.getTypeName();
        }else{
            connectedNetworkType = -1;
            connectedNetworkTypeName = null;
        }
        Log.d(TAG,"connectedNetworkTypeName = "+connectedNetworkTypeName);
        int networkStatus = -1;
        // Any connection other than wifi or ethernet, such as mobile, reports 0 like no
        // connection; a null or disconnected NetworkInfo arrives here as -1.
        switch(connectedNetworkType){
            case -1:
                networkStatus = 0;
                break;
            case ConnectivityManager.TYPE_WIFI:
                networkStatus = 2;
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                networkStatus = 1;
                break;
            default:
                networkStatus = 0;
                break;
        }
        if(mMonitor!=null){
            try{
                mMonitor.setNetworkStatus(networkStatus);
            }catch(DVBEPGScannerException e){
                Log.w(TAG,"mMonitor setNetworkStatus exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * Field initializers run before this body, so mHandler is already bound to the calling
     * thread's Looper here; the service must be built on a thread that has a Looper, or new
     * Handler() throws.
     */
    public DVBService(Context ctx){
        mCtx = ctx;
    }

}
