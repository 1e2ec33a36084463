/*
 * Runs the DVB middleware behind a binder interface: it opens and owns the front end, demux,
 * player, recorder, timer, scanner and EPG monitor, and moves them between working modes kept as
 * bit flags in ml_Mode. Client calls arrive through mBinder and, with mSyncWithDVBClient false,
 * are posted as messages to handler; the resolve methods run there one at a time, next to the
 * events the middleware objects post from their callbacks. Mode changes go through applyMode,
 * which calls setupMode to open and close objects to match the new bits; resolvePvrStop is the
 * exception and edits the bits directly. Service, stream, record and timer rows are read from the
 * DVBDataProvider tables and synced with flushDB, while settings and the last played service live
 * in the default SharedPreferences held in mLast. onCreate must run before the binder is used,
 * because it loads mLast, opens the front end, sets mTS and enters monitor mode.
 */
package com.eltavan.dvb;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.sen5.Sen5ServiceManager;
import android.text.TextUtils;
import android.util.Log;

import com.eltavan.dvbmw.Constants;
import com.eltavan.dvbmw.DVBDatabase;
import com.eltavan.dvbmw.DVBEPGScanner;
import com.eltavan.dvbmw.DVBEPGScannerException;
import com.eltavan.dvbmw.DVBFrontEndCtrl;
import com.eltavan.dvbmw.DVBPvrInfo;
import com.eltavan.dvbmw.DVBRecorder;
import com.eltavan.dvbmw.DVBRecorderException;
import com.eltavan.dvbmw.DVBScanner;
import com.eltavan.dvbmw.DVBScannerException;
import com.eltavan.dvbmw.DVBStream;
import com.eltavan.dvbmw.DVBStreamException;
import com.eltavan.dvbmw.DVBTimer;
import com.eltavan.dvbmw.DVBTimerException;
import com.eltavan.dvbmw.Global;
import com.eltavan.dvbmw.SatellitePara;
import com.eltavan.osd.osd;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public  class DVBService{
    public final static String TAG="DVBService";
    /**
     * When true, binder methods call their resolve method on the caller's binder thread, and the
     * play, stop and parental-rating paths lock mPlayLock. When false, they post a message to
     * handler and return at once. Nothing in this class reassigns it, so the posted path is the
     * one taken.
     */
    private static boolean mSyncWithDVBClient=false;
 
    /**
     * getVersionNo returns its own copy of this literal rather than reading this field, so both
     * must change together; showVersionInfo logs this field when onCreate runs.
     */
    private final static String mVersionNo="20150826";
    /**
     * The version type decides which broadcasts go out. With VERSION_FOR_STANDARD the timer notify
     * and start broadcasts and the PVR notify and start broadcasts are sent; with
     * VERSION_FOR_VIANEOS they are not, while the PVR finish broadcast goes out in both cases.
     * setVersionType can change the type at run time.
     */
    private final static int VERSION_FOR_STANDARD = 1989;
    private final static int VERSION_FOR_VIANEOS = 1990;
    private static int mVersionType=VERSION_FOR_STANDARD;
    private static int INTERFACE_VERSION=1001;

    /**
     * Codes 1000 to 1005 carry middleware callbacks (EPG monitor, timer, recorder, scanner,
     * player, front end) into handler, whose switch casts msg.obj to the matching Event class, so
     * a code and the object type posted with it must stay paired.
     */
    private final static int MSG_EPG_EVENT = 1000;
    private final static int MSG_TIMER_EVENT = 1001;
    private final static int MSG_RECORDER_EVENT = 1002;
    private final static int MSG_SCAN_EVENT = 1003;
    private final static int MSG_PLAYER_EVENT = 1004;
    private final static int MSG_FE_EVENT = 1005;
 
    private final static int MSG_CHECK_PARENTAL_RATING_EVENT = 2001;


    /**
     * Client request codes are posted by mBinder when mSyncWithDVBClient is false. handler casts
     * msg.obj to the type each code expects, such as PlayServiceParam for MSG_PLAY_SERVICE, String
     * for MSG_SWITCH_PRIORITY_AUDIO or Integer for MSG_SWITCH_CURRENT_AUDIO, so a new sender must
     * post that exact type.
     */
    private final static int MSG_PLAY_SERVICE = 2002;
    private final static int MSG_STOP_PLAY_SERVICE = 2003;
    private final static int MSG_SET_DVB_MODE = 2004;
    private final static int MSG_SET_AUDIO_OUTPUT_MODE = 2005;
    private final static int MSG_SWITCH_CURRENT_AUDIO = 2006;
    private final static int MSG_SWITCH_PRIORITY_AUDIO = 2007;

    /**
     * Timeshift requests carry Integer payloads for speed and seek position, an Integer 1 or 0 for
     * MSG_TIMESHIFT_STOP and a TimeshiftAudioParam for audio switches; the matching resolve
     * methods return early unless ml_Mode holds every MODE_TimeShifting bit.
     */
    private final static int MSG_TIMESHIFT_START = 2107;
    private final static int MSG_TIMESHIFT_PLAY = 2108;
    private final static int MSG_TIMESHIFT_STOP = 2109;
    private final static int MSG_TIMESHIFT_PAUSE = 2110;
    private final static int MSG_TIMESHIFT_RESUME = 2111;
    private final static int MSG_TIMESHIFT_FORWARD = 2112;
    private final static int MSG_TIMESHIFT_BACKWARD = 2113;
    private final static int MSG_TIMESHIFT_SEEK = 2114;
    private final static int MSG_TIMESHIFT_SWITCH_AUDIO = 2115;

    /**
     * PVR playback requests; MSG_PVR_START carries a PvrStartParam and MSG_PVR_STOP a Boolean
     * telling resolvePvrStop whether to replay the last live service afterwards.
     */
    private final static int MSG_PVR_START = 2201;
    private final static int MSG_PVR_STOP = 2202;
    private final static int MSG_PVR_PAUSE = 2203;
    private final static int MSG_PVR_RESUME = 2204;
    private final static int MSG_PVR_FORWARD = 2205;
    private final static int MSG_PVR_BACKWARD = 2206;
    private final static int MSG_PVR_SEEK = 2207;

    /**
     * Scan requests: MSG_SCAN_STOP carries a Boolean store flag and keeps scan mode, while
     * MSG_SCAN_DESTROY is the request that drops MODE_DVB_SCAN and resumes the EPG monitor.
     */
    private final static int MSG_SCAN_START = 2301;
    private final static int MSG_SCAN_STOP = 2302;
    private final static int MSG_SCAN_DESTROY = 2303;

    private final static int MSG_RECORD_STOP = 2401;

    private final static int MSG_CLEAR_VIDEO_BUFFER = 2501;

    /**
     * getDBVersion reads the preference under the same text written as a literal, returning -1
     * when it is absent.
     */
    private static final String DB_VERSION_FIELD="DATABASEVERSION";

    /**
     * Same value as the status=2 filter getRecordingServiceId uses to find the record row
     * currently being recorded.
     */
    private static final int PVR_STATUS_RECORDING = 0x02;

    /**
     * Registered client callbacks: registerCallback adds to it, sendEvent broadcasts through it,
     * and onDestroy kills it so clients receive nothing afterwards.
     */
    final RemoteCallbackList<IDVBServiceCallback> mCallbacks = new RemoteCallbackList<IDVBServiceCallback>();

    private Context mCtx = null;

    /**
     * Device numbers passed to the middleware. The recorder, scanner and EPG monitor use demux 0,
     * and timeshifting and PVR playback are started with DMX1_DEV_ID.
     */
    private static final int FE_DEV_ID = 0;
    private static final int DMX0_DEV_ID = 0;
    private static final int DMX1_DEV_ID = 1;
    private static final int PLAYER_DEV_ID = 0;
    private static final int RECORD_FIFO_ID = 0;
    /**
     * The same directory is written as a literal in setRecorder as the recorder's storeDir and
     * used by onCreate as the RECORDROOT default.
     */
    private static final String RECORD_FILE_DIR = "/storage/external_storage/sda1";

    private static final int TIMESHIFT_DURATION=0;


    /* tables supported by DVBDataProvider */
    public static final Uri TABLE_TIMER       = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/timer_table");
    /**
     * All tables sit under one provider authority. Most queries in this class build their where
     * clauses by appending ids as text, so "db_id=" + 12 gives db_id=12.
     */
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
     * Values of the src column in TABLE_TS, copied into TSInfo.TSType by getTSInfo; playService
     * tests TS_SRC_TYPE_DVBT before setting a DVB-T2 PLP id, and getFrontendSignalInfo tests
     * TS_SRC_TYPE_DVBS.
     */
    public static final int TS_SRC_TYPE_DVBC = 1;
    public static final int TS_SRC_TYPE_DVBT = 2;
    public static final int TS_SRC_TYPE_DVBS = 3;


    /* Subtitle & Telxet pageid DB Name*/
    public static final String SERVICEIDDB = "SERVICEIDDB";
    /**
     * Preference keys. The code below mostly repeats these strings as literals, for example
     * "SERVICEIDDB" in playService and getCurrentServiceID, so renaming a constant alone does not
     * move the stored setting.
     */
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
    /**
     * Key for the last chosen audio language code; startDvbPlay and the audio switch paths write
     * it, and getAudioIndex(String, int) reads it when a service has no usable stored audio index.
     */
    public static final String AUDIO_LANGUAGE = "AUDIO_LANGUAGE";

    //DVB TIME
    public static final String DVB_TIME = "DVB_TIME";

    //Unicable
    public static final String UNICABLE_ON = "UNICABLE_ON";
    /**
     * UNICABLE_UB_FREQ holds user-band frequencies as integers separated by single spaces, default
     * "1284 1400 1516 1632 1748 1864 1980 2096"; SatPara.setUnicableSettings and
     * getUnicableSetting parse it with Integer.parseInt, so a stored value with a non-numeric
     * token throws there.
     */
    public static final String UNICABLE_UB = "UNICABLE_UB";
    public static final String UNICABLE_UB_FREQ = "UNICABLE_UB_FREQ";

    /**
     * Eight teletext region names separated by spaces (some contain slashes, not spaces).
     * TTX_REGION_ID lists the region id at the same position, so getTeletextRegionID maps stored
     * index 6, Cesky/Slovencina, to 14.
     */
    public static final String TTX_REGION_NAME="English Deutsch Svenska/Suomi/Magyar Italiano Français Português/Español Cesky/Slovencina Türkçe";
    public static final String TTX_REGION_ID="16 17 18 19 20 21 14 22";
    public static final String TTX_REGION_IDX = "TTX_REGION_IDX";

    /**
     * Nineteen three-letter subtitle codes; SUB_REGION_FULL_NAME gives the display name at the
     * same position, and the subtitle region setters store indices 0 to 18 only.
     */
    public static final String SUB_REGION_NAME="eng deu rus fra ita por tur eus ara srp spa bul ces dan hrv hun nld pol ukr";
    public static final String SUB_REGION_FULL_NAME="English Deutsch Russia French Italia Portugal Turkish Basque Arabic Serbian Spanish Bulgarian Czech Danish Croatian Hungarian Dutch Polish Ukrainian";

    /**
     * 22 codes: the nineteen region languages, then qaa, mul and qad.
     * AUDIO_PRIORITY_LANGUAGES_FULL_NAME splits on spaces into 22 names, so an added code needs a
     * one-word name at the same position.
     * Stored preference indices point into this array, so reordering or inserting entries changes
     * which language every saved index means. Valid indices are 0 to 21.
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

    /**
     * The binder methods return and index their own copies of these names
     * (getPriorityAudioLanguages and the priLangs arrays) rather than reading this field, so edits
     * here do not reach them.
     */
    public static final String AUDIO_PRIORITY_LANGUAGES_FULL_NAME=
        "English Deutsch Russia French Italia Portugal Turkish Basque Arabic Serbian Spanish Bulgarian "+
        "Czech Danish Croatian Hungarian Dutch Polish Ukrainian "+
        "Local(qaa) "+
        "Original(mul) "+
        "Description";
    //audio priority language
    public static final String FIRST_PRIORITY_AUDIO = "FIRST_PRIORITY_AUDIO";
    /**
     * Each priority is saved twice: the name key keeps the display name for the getters, and the
     * _IDX key keeps the index that getAVServiceInfo uses into AUDIO_PRIORITY_LANGUAGES. The
     * second-priority pair works the same way.
     */
    public static final String FIRST_PRIORITY_AUDIO_IDX = "FIRST_PRIORITY_AUDIO_IDX";
    public static final String SENCOND_PRIORITY_AUDIO = "SENCOND_PRIORITY_AUDIO";
    public static final String SENCOND_PRIORITY_AUDIO_IDX = "SENCOND_PRIORITY_AUDIO_IDX";

    /**
     * The constant's name ends in _IDX but its stored key text is "SUB_REGION_ID", which is what
     * setSubtitleRegion and getSubtitleRegion use.
     */
    public static final String SUB_REGION_IDX = "SUB_REGION_ID";
    public static final String SUB_TYPE = "SUB_TYPE";
    public static final String FIRST_SUB_REGION_IDX= "FIRST_SUB_REGION_IDX";
    public static final String SENCOND_SUB_REGION_IDX= "SENCOND_SUB_REGION_IDX";
    /**
     * getAVServiceInfo reads this key with default "eng" and, when it equals HUN ignoring case,
     * reselects the audio track by format; getISO639_2Region returns null when it is unset.
     */
    public static final String ISO639_2_REGION = "ISO639_2_REGION";

    //audio out mode
    public static final String AUDIOOUTMODE="AUDIOOUTMODE";

    //is playing
    public static final String ISPLAYING="ISPLAYING";

    //lnb voltage
    public static final String LNB_VOLTAGE="LNB_VOLTAGE";

    /**
     * When true, setDvbPlayer skips clearVideoBuffer as it opens the player; setSwitchChannelMode
     * sets both this preference and mIsStaticFrameMode.
     */
    public static final String IS_STATIC_FRAME_MODE="IS_STATIC_FRAME_MODE";

    //CA
    public static final String CA_SERVER_IP = "CA_SERVER_IP";
    /**
     * setMonitor reads these keys each time it opens the monitor, falling back to
     * default_CA_server_IP and default_CA_server_port; setCAServerAdrress only stores them, so a
     * change reaches the monitor at its next open.
     */
    public static final String CA_SERVER_PORT = "CA_SERVER_PORT";
    /* DVB working modes */
    private final static  int MODE_DVB_IDLE  =  0x00;
    private final static  int MODE_DVB_PLAY  =  0x01;
    private final static  int MODE_DVB_RECORD = 0x02;
    private final static  int MODE_DVB_MONITOR = 0x04;
    private final static  int MODE_DVB_SCAN = 0x08;

    /**
     * Mask of the four low mode bits (play, record, monitor, scan). When a new mode has none of
     * them, as with MODE_TIMESHIFTING alone where 0x100 & 0x0F = 0, setupMode first closes
     * whatever the old mode had running.
     */
    private final static int MODE_DVBMASK = 0x0F;

    private final static  int MODE_TIMESHIFTING = 0x100;
    private final static  int MODE_PVR_PLAY = 0x200;


    /**
     * MODE_TimeShifting is 0x103, so hasMode(mode, MODE_TimeShifting) needs play, record and the
     * timeshift bit together, and clearing it also clears play and record: 0x107 & ~0x103 leaves
     * 0x004, monitor only.
     */
    private final static int MODE_DVB_REC_AND_PLAY = MODE_DVB_PLAY|MODE_DVB_RECORD;
    private final static  int MODE_TimeShifting = MODE_DVB_REC_AND_PLAY|MODE_TIMESHIFTING;

    /**
     * Fallback for getLcnStatus when LCNSWITCH was never saved; setLcnStatusDefaultValue sets it
     * in memory only, so it returns to false when the service restarts.
     */
    private boolean mLCNDefaultValue = false;
    /* mode bits: 1 play, 2 record, 4 monitor, 8 scan, 0x100 time shifting, 0x200 PVR play */
    // Bit flags: 1 playing TV, 2 recording, 4 EPG monitor, 0x100 time shifting, 0x200 PVR playback
    private int ml_Mode  = MODE_DVB_IDLE;
    /**
     * -1 means no current service.
     * Stays -1 until a service is chosen, so database queries before that use "db_id=-1".
     */
    private int mCurServiceId = -1;
    /**
     * Set by playService once a service row is found, even when playback is then blocked or
     * deferred until the front end locks, and loaded from ISPLAYING by playDVBLast and replayDVB;
     * stopDvbPlaying clears it. It is mirrored to the ISPLAYING preference.
     */
    private boolean mDvbIsPlaying = false;
    private boolean mSubtitleIsPlaying = false;
    private boolean mTeletextIsPlaying = false;

    private String teletext_font = "/system/fonts/DroidSansFallback.ttf";
    // saved settings in shared preferences.
    private SharedPreferences mLast = null;
    /**
     * True makes flushDB sync on the calling thread and keeps onCreate from starting
     * FlushDBThread; nothing in this class sets it false.
     */
    private boolean mUseSyncFlushMode=true;
    private FlushDBThread mFlushDBThread = null;


    /**
     * Set on each new TDT reported by the EPG monitor and cleared by setUpdateSysTimeStatus(true);
     * gotTDT reports it to clients.
     */
    private boolean mGotTDT=false;
    private DvbTrackThread mDvbTrackThread = null;
    /**
     * Loop flag for DvbTrackThread; onDestroy sets it false and the thread sees that after its
     * current one-second sleep.
     */
    private boolean mDvbTrackThreadOn=true;

    private GetRecordingInfoThread mGetRecordingInfoThread = null;

    private Timer mParentalRatingTimer = null;
    /**
     * Set from lock_check when a play starts and by resolveCheckParentalRatingEvent.
     * parentalRatingCheck returns true at once while it is false, and clears it after the current
     * event's rating was found and allowed, so the five-second task stops rechecking until the
     * next play or forced check.
     */
    private boolean mEnableParentalRatingCheck=false;
    /**
     * Viewer age limit loaded from PARENTAL_RATING; 0 turns off the DVB event age test in
     * parentalRatingCheck, although a locked service still blocks.
     */
    private int mParentalRatingAge=0;
    /**
     * Set when parentalRatingCheck blocks; playDvbByServiceID is the one place that clears it.
     * isBlocked and onRegisterCallback report it to clients.
     */
    private boolean mIsBlocked=false;
    /**
     * When true, lockTS and resolveStartScan close and reopen the front end with the stream's
     * source type when that type changes; this class leaves it false.
     */
    private boolean mIsFeModeDynamic=false;

    /**
     * Replaces the static CA fallbacks shared by every instance. setMonitor uses the address and
     * port only when no CA_SERVER_IP or CA_SERVER_PORT is saved, and only when it next opens the
     * monitor; the type is passed on each open.
     */
    public void initCAParameter(String ip,String port,int type){
        Log.i(TAG,"initCAParameter ip = "+ip+" port = "+port);
        default_CA_server_IP = ip;
        default_CA_server_port= port;
        default_CA_server_type=type;
    }
    /* Refreshes the record list when storage is mounted or unmounted */
    class MountEventReceiver extends BroadcastReceiver{
        public void onReceive(Context context,Intent intent){
            String action = intent.getAction();
            Uri     uri = intent.getData();
            Log.d(TAG,"MountEventReceiver: action = "+action);
            // File URIs are the ones handled; the URI path is the mount point, the same text
            // loadRIToDatabase stores in from_storage, so it selects the rows to rescan or remove.
            if(uri.getScheme().equals("file")){
                String path = uri.getPath();
                if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    Log.d(TAG,path+" mounted");
                    // scanRecordFiles deletes this path's rows before adding what it finds, so a
                    // repeated mount event does not duplicate records.
                    scanRecordFiles(path);
                    sendEvent(DVBEvent.EVENT_RECORDS_CHANGED,"");
                } 
                else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                    Log.d(TAG,path+" unmounted");
                    removeRecordsFromPath(path);
                    sendEvent(DVBEvent.EVENT_RECORDS_CHANGED,"");
                    // Runs after removeRecordsFromPath, so the flush already sees the records of
                    // that path removed.
                    // Only unmounting flushes the database after removing rows; mounting only
                    // rescans.
                    flushDB();
                }
            }
        }
    }

    /**
     * The stream the front end was last told to lock. lockTS compares new requests against it to
     * skip retuning, stopDvbPlaying(true) replaces it with an unset TSInfo, and requestService
     * treats TSType -1 as nothing tuned yet.
     */
    private TSInfo mTS = null;

    /* ts information, such as: para, type, freq, ect */
    private class TSInfo{
        public int TSType;
        public FEPara FEParam;
        public SatPara SatParam;

        // Copy constructor
        /**
         * Copies references only: the new TSInfo shares the same FEPara and SatPara objects, so
         * changing them through the copy also changes the source.
         * Shallow copy: FEParam and SatParam are shared with the source, not duplicated.
         * Shares FEParam and SatParam with the source instead of copying them.
         * Copies references only, so the copy shares FEParam and SatParam with the source.
         */
        public TSInfo(TSInfo ts){
            TSType = ts.TSType;
            FEParam = ts.FEParam;
            SatParam = ts.SatParam;
        }
        /**
         * Keeps the given objects as they are; setFrontendPara passes freshly built FEPara and
         * SatPara copies, so mTS does not share objects with the caller's parameters.
         */
        public TSInfo(int type,FEPara fp,SatPara sp){
            TSType = type;
            FEParam = fp;
            SatParam = sp;
        }

        /**
         * Unset state: TSType -1, an empty FEPara and no satellite parameters.
         * TSType -1 marks that no stream is set. A new FEPara is made so equals can call
         * FEParam.equals.
         */
        public TSInfo(){
            // A TSType of -1 marks a TSInfo with no source type yet. SatParam stays null until one
            // is supplied.
            // -1 marks a type not yet read from the table. SatParam stays null until a satellite
            // row is loaded.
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
            // Equality uses only TSType and FEParam and ignores SatParam, so lockTS compares
            // SatParam on its own before deciding whether to retune.
            // SatParam is not compared, so two streams with equal FEParam and TSType are equal.
            // Equality uses FEParam and TSType only. Two TSInfo objects with different SatParam
            // values still compare equal.
            // SatParam is ignored, so two transport streams on the same frontend parameters
            // compare equal even with different satellite settings.
            return FEParam.equals(t.FEParam)&&(t.TSType==TSType);
        }
    }
    /**
     * mScannerOn is true from a successful startScanner until destroyScanner, and stopScanner
     * leaves it set; mRecorderOn is true while the recorder is open.
     */
    private boolean mScannerOn = false;
    private boolean mRecorderOn = false;

    private DVBScanner mScanner = null;

    private DVBEPGScanner mMonitor = null;

    /**
     * mMonitorSrc is the demux the monitor was opened on and mMonitorMode the last mode given to
     * setMode, both -1 while closed; setMonitor compares against them to skip repeated work.
     * mMonitorUserPaused records pauseMonitor, so ending a scan does not resume a monitor the
     * client paused.
     */
    private boolean mMonitorOn = false;
    private int     mMonitorSrc = -1;
    private int		mMonitorMode = -1;
    private boolean mMonitorUserPaused = false;

    /**
     * mDvbIsClosing is true while closeDvbPlayer runs. mDvbPlayerSrc is the source set on the
     * player and -1 after a close, so setDvbPlayer calls setSource again after a reopen. mPlayerOn
     * is true between a successful open and the next close.
     */
    private boolean mDvbIsClosing = false;
    private int mDvbPlayerSrc = -1;
    private boolean mPlayerOn = false;
    /**
     * One-shot request from setClearVideoBufferModeForStopPlaying: the next closeDvbPlayer that
     * finds the player on clears the video buffer and resets this to false.
     */
    private boolean mIsClearVideoBufferMode = false;

    private DVBFrontEndCtrl mFE = null;

    private static final int MODE_FE0 = 1;
    // Demux / player sources, chosen by CPU type in the static initializer
    private static int SRC_TS_DMX0;
    private static int SRC_TS_DVBPLAYER0;
    // ***************** for DVB EPG Monitor **********************
    public static String default_CA_server_IP = "203.0.113.10";
    public static String default_CA_server_port = "12686";
    public static int default_CA_server_type = 0;
    // **************** for DVB EPG Monitor **********************

    private final static int SRC_DMX_RECORDER0 = 0;
    private final static int SRC_DMX_SCANNER0  = 0;
    private final static int SRC_DMX_MONITOR0  = 0;

    private static final int DTV_STANDARD_DVB=0;
    private static final int DTV_STANDARD_ATSC=1;

    /**
     * DVB unless the dtv.standard system property is ATSC; ATSC selects the dimension-based rating
     * check in parentalRatingCheck and its own monitor mode value in setupMode.
     */
    private int mDtvStandard = DTV_STANDARD_DVB;

    private static final int  FEND_ST_LOCKING_SIGNAL=0;
    private static final int  FEND_ST_LOCK_DONE=1;
    private static final int  PLAY_ST_WAIT_FEND=0;
    private static final int  PLAY_ST_DONE=1;

    /**
     * These two work together: lockTS sets FEND_ST_LOCKING_SIGNAL, playService then sets
     * PLAY_ST_WAIT_FEND instead of starting the decoder, and the next signal-change event sets
     * FEND_ST_LOCK_DONE and calls replayDVB to run the deferred play.
     */
    private int mFendStatus = FEND_ST_LOCK_DONE;
    private int mPlayStatus = PLAY_ST_DONE;
    /* the audio language of the play put off while the frontend locks; replayDVB plays with it */
    private String mWaitFendAudLang = "default";
    /**
     * A zero-length array carries no data; only its object identity matters, as something to lock
     * on.
     * Empty array used only as a lock object.
     * A zero-length array that is used only as the monitor for the play-related synchronized
     * blocks.
     */
    private byte[] mPlayLock = new byte[0];

    private MountEventReceiver mMntEvtRecver=null;
    
    /**
     * Built with the Looper of the thread that creates this object and used for mUpdateTimeTask
     * alone, apart from handler, which dispatches requests and middleware events.
     */
    private Handler mHandler = new Handler();

    /**
     * Device nodes written through DVBControl by the video and OSD setters in mBinder;
     * audio_channels_path is written by switchAudTrack with a FileWriter.
     */
    private static String displaymode_path = "/sys/class/display/mode";
    private static String displayaxis_path = "/sys/class/display/axis";
    private static String video_axis_path = "/sys/class/video/axis";
    private static String video_screen_mode_path = "/sys/class/video/screen_mode";
    private static String video_layout_disable = "/sys/class/video/disable_video";
    private static String video_blackout_policy = "/sys/class/video/blackout_policy";
    private static String video_brightness_path = "/sys/class/video/brightness";
    private static String video_contrast_path = "/sys/class/video/contrast";
    private static String video_saturation_path = "/sys/class/video/saturation";
    private static String video_deinterlace_mode_path = "/sys/class/vfm/map";
    private static String tsync_path = "/sys/class/tsync/enable";
    private static String audio_channels_path = "/sys/class/amaudio/audio_channels_mask";
    private static String osd_path = "/sys/class/graphics/fb0/blank";

    /**
     * onCreate reads the read-only type property and the persisted source property with literals
     * of these names; a saved source overrides the read-only type.
     */
    public static final String RO_SEN5_DVB_TYPE = "ro.sen5.dvb.type";
    
    public static final String DVB_STANDARD_DVB_S = "DVB-S";
    public static final String DVB_STANDARD_DVB_T = "DVB-T";
    public static final String DVB_STANDARD_DVB_T2 = "DVB-T2";
    public static final String DVB_STANDARD_DVB_C = "DVB-C";
    public static final String DVB_STANDARD_ISDB_T = "ISDB-T";
    // system property holding the selected DVB receive source
    public static final String SYS_SEN5_DVB_SRC = "persist.sys.dvb.src";

    /**
     * Source codes returned by getSrvSrcByDVBType and used as the src filter in getServiceId; the
     * C, T and S values match the TS_SRC_TYPE numbering.
     */
    private static final int DVB_SRC_AUTO = 0;
    private static final int DVB_SRC_DVBC = 1;
    private static final int DVB_SRC_DVBT = 2;
    private static final int DVB_SRC_DVBS = 3;
    private static final int DVB_SRC_ATSC = 4;
    private static final int DVB_SRC_ISDBT = 5;
    
    /**
     * The saved antenna power is a voltage value handed to mFE.setVoltage; onCreate applies it for
     * types other than DVB-S with ANTNNA_POWER_OFF as default, and setvoltage saves new values.
     */
    public static final String PREFERENCES_ANTNNA_POWER_KEY = "antnna_power";
    public static final int    ANTNNA_POWER_ON                 = 3;
    public static final int    ANTNNA_POWER_OFF                = 2;

    /**
     * Read by onCreate: "on" enables loop-through both running and in suspend, "off" disables
     * both, and any other value, including the default "auto", enables it running and disables it
     * in suspend.
     */
    public static final String LOOPTHROUGH_OPTION = "persist.sys.sen5.loopthrough";

    /**
     * Command codes for sendRotorCommand. Codes 4 to 7 and 9 take an integer para, and
     * ROTOR_CMD_GOTOX takes three numbers separated by spaces.
     */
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

    private static String codec_mips = null;
    private static String InputFile = "/sys/class/audiodsp/codec_mips";
    private static String OutputFile = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq";

    /**
     * Any type other than VERSION_FOR_VIANEOS is logged as standard.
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
     * Looper.prepare() runs before the scan so the scan can use a Looper on this thread. loop()
     * blocks until the looper is quit, so the thread keeps running after the scan.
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

    /* Periodically logs the handler state and the player info */
    class DvbTrackThread extends Thread {
        @Override
        public void run() {
            // With the one-second sleep below, the handler code is logged about every 2 seconds
            // and the player state about every 10 seconds.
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
            // Looper.loop() runs once the flag turns false and then blocks until this thread's
            // Looper quits, so the exit message after it is logged only then.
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
    /**
     * Passed to mDvbPlayer.open; setVideoOuputMode changes it, and the change takes effect the
     * next time setDvbPlayer opens the player.
     */
    private int video_output_mode = 1;
    private boolean mIsStaticFrameMode = false;
    private boolean mIsIncreasedLnbVoltage = false;
    /**
     * Held in memory only, so it returns to 0 when the service restarts.
     */
    private int mOkListSortMode;
    /**
     * Taken from the read-only type property, overridden by the persisted source property;
     * openFrontEnd, getSrvSrcByDVBType, isNeedReOpenDvbPlay and the onCreate voltage step read it.
     */
    private String mDvbType;

    // re-checks the parental rating of the playing service every 5 seconds
    private Runnable mUpdateTimeTask = new Runnable(){
        public void run(){
            if(hasMode(ml_Mode,MODE_DVB_PLAY) && mDvbIsPlaying){
                // parentalRatingCheck adds this offset to the monitor's UTC seconds, so the check
                // looks at the event running 15 seconds from now.
                parentalRatingCheck(mCurServiceId,15);
            }
            // Reposts itself whether or not a check ran, so the five-second cycle keeps going
            // while playback is stopped.
            mHandler.postDelayed(this,5000);
        }
    };

    /**
     * Registered in onCreate for the connectivity action and the INET condition action; both
     * refresh the network status given to the EPG monitor.
     */
    private BroadcastReceiver mNetWorkChangedReceiver = new BroadcastReceiver(){
        public void onReceive(Context context,Intent intent){
            String action = intent.getAction();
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
        // A connected type other than wifi or ethernet, such as mobile data, is reported as
        // NETWORK_OFF, the same as no connection.
        switch(connectedNetworkType){
            case -1:
                networkStatus = DVBEPGScanner.NETWORK_OFF;
                break;
            case ConnectivityManager.TYPE_WIFI:
                networkStatus = DVBEPGScanner.NETWORK_WIFI;
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                networkStatus = DVBEPGScanner.NETWORK_ETHERNET;
                break;
            default:
                networkStatus = DVBEPGScanner.NETWORK_OFF;
                break;
        }
        // The monitor may not exist yet; setMonitor calls this method again just before it opens
        // the monitor, so a new monitor starts with the current status.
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
     * Stores the context only; onCreate must run before the binder is used, because the binder
     * methods read mLast, mFE and mTS.
     */
    public DVBService(Context ctx){
        mCtx = ctx;
    }

	/**
	 * Payload of MSG_PLAY_SERVICE, whose fields resolvePlayService passes to playDvbByServiceID;
	 * the binder play methods set mLockTs true, so they tune before playing.
	 */
	public class PlayServiceParam {
		public int mServiceId;
		public boolean mLockCheck;
		public String mAudLang;
		public boolean mLockTs;
	}

	public class StopPlayParam {
		public boolean mResetTs;
	}

	/**
	 * Payload of MSG_TIMESHIFT_SWITCH_AUDIO; mChangeDB also stores the chosen track as the
	 * service's current_aud and its language as the AUDIO_LANGUAGE preference.
	 */
	public class TimeshiftAudioParam {
		public int mAudioPid;
		public int mAudioFormat;
		public boolean mChangeDB;
	}

	// Generic Scan parameter definition
	public class DvbScanParam {
		// Constants
		/**
		 * SOURCE_MASK is 0xFFF000, a 12-bit field starting at bit SOURCE_OFFSET. For example,
		 * (0x3000 & SOURCE_MASK) >> SOURCE_OFFSET gives 3.
		 * With SOURCE_OFFSET 12, this mask selects a 12-bit source field in bits 12 to 23 of the
		 * mode.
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

	/**
	 * Payload of MSG_PVR_START: the record row id and a file path handed on to mRec.startPlayback.
	 */
	public class PvrStartParam {
		int mRecId;
		String mDynamicFilePath;
	}

	/**
	 * Start-up order matters. Preferences load first because SatPara and lockTS read mLast; the
	 * database opens before the record-table delete; mDvbType is known before openFrontEnd; the
	 * recorder exists before its path is set; and monitor mode is entered before the player is
	 * opened. Receivers and the background record scan come last.
	 */
	public void onCreate() {
	    /* show build version */
        showVersionInfo();
        Sen5ServiceManager ser = (Sen5ServiceManager)mCtx.getSystemService("sen5_service");
        Global.currentCustomerName = ser.getCustomerName();
        Global.currentProductName = ser.getProductName();

		mLast = PreferenceManager.getDefaultSharedPreferences(mCtx);
		mIsIncreasedLnbVoltage = mLast.getBoolean("LNB_VOLTAGE", false);
		// Applies the saved LNB voltage boost to SatellitePara's static setting before any
		// satellite parameters are sent to the front end.
		SatellitePara.setIncreasedLnbVoltage(mIsIncreasedLnbVoltage);
		mIsStaticFrameMode = mLast.getBoolean("IS_STATIC_FRAME_MODE", false);
		mDvbTrackThreadOn = true;
		mDvbTrackThread = new DvbTrackThread();
		mDvbTrackThread.start();
		DVBDataProvider.openDatabase(mCtx);
		// First run of the parental check task five seconds after start; the task reposts itself
		// from then on.
		mHandler.postDelayed(mUpdateTimeTask, 1000 * 5);
		String standard = SystemProperties.get("dtv.standard", "DVB");

		Log.d("DVBService", "onCreate: Current DTV standard is " + standard);
		// Any standard text other than ATSC, ignoring case, is handled as DVB.
		if (standard.equalsIgnoreCase("ATSC")) {
		    mDtvStandard = DTV_STANDARD_ATSC;
		} else
		    mDtvStandard = DTV_STANDARD_DVB;

		mDvbType = SystemProperties.get("ro.sen5.dvb.type", "DVB-S");
		// The persisted source defaults to the read-only type, so with no saved source mDvbType is
		// unchanged; with a read-only DVB-S and a saved DVB-T it becomes DVB-T.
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
		// setStream's result is not checked; a failed stream init shows only in the log.
		setStream();
		// SRC_TS_DMX0 was chosen in the static initializer from the CPU hardware line.
		if (!mDmx.setSrc(DMX0_DEV_ID, SRC_TS_DMX0)) {
			Log.e("DVBService", "onCreate: Setup Dmx failue. id[0], src[" + SRC_TS_DMX0 + "]");
		}

		/*Checking if the records are still there*/
		Log.d("DVBService", "onCreate: Checking records...");
		ContentResolver resolver = mCtx.getContentResolver();
		// Rows with a non-empty from_storage came from storage scans; they are dropped here and
		// rebuilt by the background scan started at the end of onCreate, so rows for storage that
		// is gone do not outlive a restart.
		resolver.delete(TABLE_RECORD, "from_storage!=''", null);
		flushDB();

		/* setup recorder */
		if (!setRecorder(SRC_DMX_RECORDER0)) {
			Log.e("DVBService", "onCreate: Setup Recoder failue. dvr[0]");
		}

		/*setup timer*/
		if (!setTimer()) {
			Log.e("DVBService", "onCreate: Setup Timer failue");
		}

		/* Setup SEC */
		if (!"DVB-S".equals(mDvbType)) {
		    int feSecVoltage = mLast.getInt("antnna_power", ANTNNA_POWER_OFF);
            if (mFE != null)
                mFE.setVoltage(feSecVoltage);
		}
		/* Setup loopthrough */
		if (mFE != null) {
		    String str = SystemProperties.get("persist.sys.sen5.loopthrough", "auto");
		    if (str.equals("on")) {
		        mFE.setProp(FrontEnd.DTV_LOOPTHROUGH, 1);
		        mFE.setProp(FrontEnd.DTV_LOOPTHROUGH_IN_SUSPEND, 1);
		    }
		    else if (str.equals("off")) {
		        mFE.setProp(FrontEnd.DTV_LOOPTHROUGH, 0);
		        mFE.setProp(FrontEnd.DTV_LOOPTHROUGH_IN_SUSPEND, 0);
		    }
		    else { //auto
		        mFE.setProp(FrontEnd.DTV_LOOPTHROUGH, 1);
		        mFE.setProp(FrontEnd.DTV_LOOPTHROUGH_IN_SUSPEND, 0);
		    }
		}
		Log.d("DVBService", "onCreate: enter Mode [" + getModeString(MODE_DVB_MONITOR) + "]");
		// From IDLE, setupMode opens the EPG monitor, finds no player to close and stops the
		// scanner; the player is then opened without the play bit, and addDVBPlayMode's setupMode
		// later finds it already open with the same source.
		applyMode(MODE_DVB_MONITOR);
		setDvbPlayer(SRC_TS_DVBPLAYER0);

		mParentalRatingAge = mLast.getInt("PARENTAL_RATING", 0);

		/*setup recorder path*/
		if (mRec != null) {
		    try {
		        // Falls back to the same path setRecorder already gave as storeDir.
		        String rpath = mLast.getString("RECORDROOT", "/storage/external_storage/sda1");
		        mRec.setRecordPath(rpath);
		        Log.d("DVBService", "onCreate: Recorder root path is set to: " + rpath);
		    } catch (DVBRecorderException e) {
		        Log.d("DVBService", "onCreate: Set the recorder path failed failed");
		        e.printStackTrace();
		    }
		}

		// In async flush mode flushDB posts to this thread; until it exists, flushDB syncs
		// directly.
		if(!mUseSyncFlushMode) {
    	    mFlushDBThread = new FlushDBThread();
    	    mFlushDBThread.start();
		}
		IntentFilter filter_connect = new IntentFilter();
		filter_connect.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter_connect.addAction("android.net.conn.INET_CONDITION_ACTION");
        // Connectivity changes feed updateConnectivity, which passes the network type to the EPG
        // monitor.
        mCtx.registerReceiver(mNetWorkChangedReceiver, filter_connect);
        mMntEvtRecver = new MountEventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media mount intents carry a file URI, so the filter needs the file scheme for them to
        // match.
        filter.addDataScheme("file");
        mCtx.registerReceiver(mMntEvtRecver, filter);
        /*Auto detecting records*/
        getRecordsFromStorage();
	}

	/**
	 * Tears down in roughly the reverse order of onCreate: applyMode(MODE_DVB_IDLE) closes the
	 * monitor, player and scanner through setupMode before the recorder, player object, demux and
	 * front end are closed. System.exit(0) at the end stops the whole process, including threads
	 * still running.
	 */
	public void onDestroy() {
		Log.d("DVBService", "onDestroy");
		mDvbTrackThreadOn = false;
		// Unregisters every client, so events sent during the teardown below reach none.
		mCallbacks.kill();
		applyMode(MODE_DVB_IDLE);

		// Stops any running recording before closing and dropping the recorder object.
		closeRecorder(true);

		if (mDvbPlayer != null) {
            mDvbPlayer.stop();
			mDvbPlayer.close();
			mDvbPlayer = null;
		}

		mDmx.close(DMX0_DEV_ID);

        Log.d("DVBService", "onDestroy:FrontEnd close() begin");
		mFE.close();
        Log.d("DVBService", "onDestroy:FrontEnd close() finish");
		mTS = null;
		DVBDataProvider.closeDatabase();
		// The flush thread exists in async flush mode; quitLoop ends its Looper so join can
		// return.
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
        System.exit(0);
	}

	public IBinder onBind(Intent intent) {
		Log.d("DVBService", "onBind");
		// Clients get the same stub object on each bind.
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

    /**
     * Code of the message handler is running, 0 when idle; DvbTrackThread logs it every two
     * seconds, so a request stuck inside the middleware shows its code in the log.
     */
    public int mTrackServiceHandle = 0;
    /* Dispatches middleware events and service requests one at a time */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // handler was built during field initialization, so it runs on the Looper of the
            // thread that constructed DVBService, and posted requests and middleware events run
            // there one at a time.
            mTrackServiceHandle = msg.what;
            switch (msg.what) {
                case MSG_SCAN_EVENT:
                    resolveScanEvent((DVBScanner.Event) msg.obj);
                    break;
                case MSG_PLAYER_EVENT: /* DVB Player */
                    resolveDvbPlayerEvent((DVBPlayer.Event) msg.obj);
                    break;
                case MSG_RECORDER_EVENT:
                    resolveRecorderEvent((DVBRecorder.Event) msg.obj);
                    break;
                case MSG_EPG_EVENT:
                    resolveEPGScanerEvent((DVBEPGScanner.Event) msg.obj);
                    break;
                case MSG_TIMER_EVENT:
                    resolveTimerEvent((DVBTimer.Event) msg.obj);
                    break;
                case MSG_FE_EVENT:
                    resolveFeEvent((FrontEnd.Event) msg.obj);
                    break;
                case MSG_SCAN_START:
                    resolveStartScan((DvbScanParam) msg.obj);
                    break;
                case MSG_SCAN_STOP:
                    resolveStopScan((Boolean) msg.obj);
                    break;
                case MSG_SCAN_DESTROY:
                    resolveDestoryScan();
                    break;
                case MSG_CHECK_PARENTAL_RATING_EVENT:
                    resolveCheckParentalRatingEvent();
                    break;
                case MSG_PLAY_SERVICE:
                    resolvePlayService((PlayServiceParam) msg.obj);
                    break;
                case MSG_STOP_PLAY_SERVICE:
                    resolveStopPlay((StopPlayParam) msg.obj);
                    break;
                // The priority switch carries a language code string, while the current-audio,
                // output-mode and DVB-mode messages carry Integer values unboxed here.
                case MSG_SWITCH_PRIORITY_AUDIO:
                    String priority_audio_lang = (String)msg.obj;
                    resolveSwitchPriorityAudioLanguage(priority_audio_lang);
                    break;
                case MSG_SWITCH_CURRENT_AUDIO:
                    int audioIndex = (Integer) msg.obj;
                    resolveSwitchCurrentAudio(audioIndex);
                    break;
                case MSG_SET_AUDIO_OUTPUT_MODE:
                    int audioOutputMode = (Integer) msg.obj;
                    resolveSetAudioOutputMode(audioOutputMode);
                    break;
                case MSG_SET_DVB_MODE:
                    int isDvbMode = (Integer) msg.obj;
                    resolveSetDvbMode(isDvbMode);
                    break;
                case MSG_RECORD_STOP:
                    resolveRecordStop();
                    break;
                case MSG_TIMESHIFT_START:
                    resolveTimeShiftStart();
                    break;
                case MSG_TIMESHIFT_PLAY:
                    resolveTimeShiftPlay();
                    break;
                case MSG_TIMESHIFT_STOP:
                    // stopTimeShifting encodes its boolean as Integer 1 or 0; any other value
                    // counts as false.
                    boolean playLastChannel = (Integer)msg.obj == 1;
                    resolveTimeShiftStop(playLastChannel);
                    break;
                case MSG_TIMESHIFT_PAUSE:
                    resolveTimeShiftPause();
                    break;
                case MSG_TIMESHIFT_RESUME:
                    resolveTimeShiftResume();
                    break;
                case MSG_TIMESHIFT_FORWARD:
                    int forwardSpeed = (Integer) msg.obj;
                    resolveTimeShiftForward(forwardSpeed);
                    break;
                case MSG_TIMESHIFT_BACKWARD:
                    int backwardSpeed = (Integer) msg.obj;
                    resolveTimeShiftBackward(backwardSpeed);
                    break;
                case MSG_TIMESHIFT_SEEK:
                    int seekPos = (Integer) msg.obj;
                    resolveTimeShiftSeek(seekPos);
                    break;
                case MSG_TIMESHIFT_SWITCH_AUDIO:
                    resolveTimeShiftSwitchAudio((TimeshiftAudioParam) msg.obj);
                    break;
                case MSG_PVR_START:
                    resolvePvrStart((PvrStartParam) msg.obj);
                    break;
                case MSG_PVR_STOP:
                    Boolean playLastService = (Boolean) msg.obj;
                    resolvePvrStop(playLastService);
                    break;
                case MSG_PVR_PAUSE:
                    resolvePvrPause();
                    break;
                case MSG_PVR_RESUME:
                    resolvePvrResume();
                    break;
                case MSG_PVR_FORWARD:
                    int pvrForwardSpeed = (Integer) msg.obj;
                    resolvePvrForward(pvrForwardSpeed);
                    break;
                case MSG_PVR_BACKWARD:
                    int pvrBackwardSpeed = (Integer) msg.obj;
                    resolvePvrBackward(pvrBackwardSpeed);
                    break;
                case MSG_PVR_SEEK:
                    int pvrSeekPos = (Integer) msg.obj;
                    resolvePvrSeek(pvrSeekPos);
                    break;
                case MSG_CLEAR_VIDEO_BUFFER:
                    resolveClearVideoBuffer();
                    break;

                default:
                    break;
            }
            mTrackServiceHandle = 0;
        }
    };

	/* Sends a newly registered client the state it would otherwise have missed */
	private void onRegisterCallback(IDVBServiceCallback cb) {
		// The blocked state is the one piece of state replayed to a new client; channel and mode
		// state are not resent.
		Log.d("DVBService", "onRegisterCallback: mIsBlocked = " + mIsBlocked);
		if (mIsBlocked) {
			DVBEvent evt = new DVBEvent();
			evt.type = DVBEvent.EVENT_BLOCKED;
			evt.msg = "program blocked";
			sendEvent(evt, cb);
		}
	}

	/* cb == null broadcasts to all registered callbacks */
	private synchronized void sendEvent(DVBEvent evt, IDVBServiceCallback cb) {
		try {
			// beginBroadcast and finishBroadcast must pair with no broadcast overlapping, which
			// the synchronized method ensures for callers in this class. Each client call has its
			// own try, so one failing client does not stop delivery to the rest.
			int N = mCallbacks.beginBroadcast();
			if (cb == null) {
				for (int i = 0; i < N; i++) {
					try {
						mCallbacks.getBroadcastItem(i).onEvt(evt);
					} catch (RemoteException | RuntimeException e) {
						e.printStackTrace();
					}
				}
			} else {
				for (int i = 0; i < N; i++) {
					try {
						// Matches by object identity; registerCallback passes the same cb object
						// it just registered, so it is found here.
						if (cb == mCallbacks.getBroadcastItem(i)) {
							mCallbacks.getBroadcastItem(i).onEvt(evt);
						}
					} catch (RemoteException | RuntimeException e) {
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

	/**
	 * These overloads fill the fields they are given; value and service_id otherwise keep
	 * DVBEvent's defaults, and all of them broadcast to every client.
	 */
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
		// Open mode from mDvbType: DVB-T gives 2, DVB-C 1, ISDB-T 6, and anything else, including
		// DVB-S and DVB-T2, stays 0. Front end events reach handler as MSG_FE_EVENT.
		int mode = 0;
		mFE = new DVBFrontEndCtrl(FE_DEV_ID) {
			@Override
			public void onEvent(FrontEnd.Event event) {
				Message msg = handler.obtainMessage(MSG_FE_EVENT, event);
				handler.sendMessage(msg);
			}
		};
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
		// A null ts comes from getTSInfo when the stream id is -1 or its row is missing, as for an
		// unknown service.
		if (ts == null) {
			Log.e("DVBService", "lockTS, ts = null ");
			return;
		}
		Log.d("DVBService", "lockTS: ts.FEParam = " + ts.FEParam + ". \n lockTS : ts.SatParam = " + ts.SatParam);
		// In dynamic mode the front end is reopened with the stream's type when forced or when the
		// type differs from mTS. Otherwise the next branch retunes when forced, when FEParam
		// differs, or when the new stream has satellite parameters unlike mTS. For example, the
		// same frequency and type with SatParam null leaves the tuner alone even if mTS had
		// satellite parameters.
		if (mIsFeModeDynamic && (force || ts.TSType != mTS.TSType)) {
			if (mFE != null) {
				mFE.close();
				mFE.open(ts.TSType);
				if (hasMode(ml_Mode, MODE_DVB_MONITOR) && mMonitor != null) {
					try {
						// The EPG monitor is paused while tuning; playService resumes it after the
						// play when the monitor bit is set.
						mMonitor.pause();
					} catch (DVBEPGScannerException e) {
						e.printStackTrace();
					}
				}
				if (ts.SatParam != null) {
					Log.d("DVBService", "lockTS: Set sec setting...");
					mFE.setSecSetting(ts.SatParam);
					// Setting FEND_ST_LOCKING_SIGNAL before setPara makes a playService that
					// follows defer the decoder start until resolveFeEvent reports a signal
					// change.
					mFendStatus = FEND_ST_LOCKING_SIGNAL;
					mFE.setPara(ts.TSType, ts.FEParam);
				} else {
					mFendStatus = FEND_ST_LOCKING_SIGNAL;
					mFE.setPara(ts.TSType, ts.FEParam);
				}
				// mTS keeps a reference to ts, not a copy, so later changes to ts's parameter
				// objects are seen through mTS; setUnicableSetting depends on this and then
				// re-locks with force.
				mTS = ts;
			}
		} else if ((force || !ts.FEParam.equals(mTS.FEParam) || ts.SatParam != null && !ts.SatParam.equals(mTS.SatParam))
				&& mFE != null) {
			if (hasMode(ml_Mode, MODE_DVB_MONITOR) && mMonitor != null) {
				try {
					mMonitor.pause();
				} catch (DVBEPGScannerException e) {
					e.printStackTrace();
				}
			}
			if (ts.SatParam != null) {
				Log.d("DVBService", "lockTS: SatParam != null, start lock");
				mFE.setSecSetting(ts.SatParam);
				mFendStatus = FEND_ST_LOCKING_SIGNAL;
				mFE.setPara(ts.TSType, ts.FEParam);
			} else {
				Log.d("DVBService", "lockTS: SatParam = null, start lock");
				mFendStatus = FEND_ST_LOCKING_SIGNAL;
				mFE.setPara(ts.TSType, ts.FEParam);
			}
			mTS = ts;
		}
	}

	private void lockService(int db_srv_id) {
		// A service without a row gives stream id -1, so getTSInfo returns null and lockTS logs
		// and returns without tuning.
		Log.d("DVBService", "lockService: db_srv_id " + db_srv_id);
		lockTS(getTSInfo(getTsIdByServiceId(db_srv_id)), false);
	}

	private class AVServiceInfo {
		/**
		 * AIndex is -1 when the chosen audio index equals the stored current_aud, which tells
		 * startDvbPlay not to rewrite the service row.
		 */
		public int AFormat;
		public int APid;
		public int VFormat;
		public int VPid;
		public int AIndex;
		public String ALanguage;
		public int PcrPid;
		public int SrvId;

		public AVServiceInfo(int audioFormat, int audioPid, int videoFormat, int videoPid, int audioIndex, String audioLanguage, int pcrPid, int dbSrvId) {
			AFormat = audioFormat;
			APid 	= audioPid;
			VFormat = videoFormat;
			VPid 	= videoPid;
			AIndex  = audioIndex;
			ALanguage = audioLanguage;
			PcrPid  = pcrPid;
			SrvId   = dbSrvId;
		}
	}


    /**
     * Sets the AV pids on the player, records the language and audio index, then starts the
     * decoder; playService calls it only when the front end is not in the locking state.
     */
    private boolean startDvbPlay(AVServiceInfo av) {
        if (av == null) {
            Log.e("DVBService", "startDvbPlay,av is null");
            return false;
        }
        Log.d("DVBService", "startDvbPlay: apid " + av.APid + ", vpid " + av.VPid
                + ", afmt " + av.AFormat + ", vfmt " + av.VFormat + ",pcr_pid " + av.PcrPid);
        mDvbPlayer.setAVParam(
            av.APid, av.AFormat, av.VPid, av.VFormat, av.PcrPid);
        String cur_lang = mLast.getString("AUDIO_LANGUAGE", "default");
        // Codes of three characters or fewer are saved, so the "default" label that
        // getAVServiceInfo passes when no explicit language matched is not saved.
        if (av.ALanguage.length() <= 3 && !av.ALanguage.equals(cur_lang)) {
            // set to default;
            Log.d("DVBService", "startDvbPlay: Set default language to '" + av.ALanguage + "'");
            mLast.edit().putString("AUDIO_LANGUAGE", av.ALanguage).commit();
        }
        // A non-negative AIndex means the chosen track differs from the stored one; it is written
        // as current_aud and synced through flushDB.
        if (av.AIndex >= 0) {
            ContentValues cv = new ContentValues();
            Log.d("DVBService", "startDvbPlay: Set current_audio of this service to " + av.AIndex);
            cv.put("current_aud", av.AIndex);
            mCtx.getContentResolver().update(TABLE_SERVICE, cv, "db_id=" + av.SrvId, null);
            flushDB();
        }
        if (mDvbPlayer != null) {
            mDvbPlayer.play();
        }
        Log.d("DVBService", "startDvbPlay: FINISH");
        return true;
    }

    /**
     * Checks the event airing now, with offset 0.
     */
    public boolean parentalRatingCheck(int service_id) {
        return parentalRatingCheck(service_id, 0);
    }

    /* check if the service is allowed to play by parental rating, by service id */
    public boolean parentalRatingCheck(int service_id, int offset) {
        boolean ret = true;
        boolean got_rating = false;
        int source_id = -1;

        // With the check off, returns true without sending UNBLOCKED or touching mIsBlocked.
        if (!mEnableParentalRatingCheck) {
            return true;
        }

        Cursor cur = null;
        try {
            cur = mCtx.getContentResolver()
                    .query(TABLE_SERVICE, new String[] {
                        "lock", "source_id"
                    }, "db_id=" + service_id,
                            null, null);
            // A non-zero lock column blocks at once and skips the event-rating lookup; a missing
            // row leaves the service allowed with source_id -1.
            if (cur != null && cur.moveToFirst()) {
                int lock = cur.getInt(0);
                if (lock != 0)
                    ret = false; /* non-zero means locked, i.e. non-allowed */
                source_id = cur.getInt(1);
            }
        } finally {
            try {
                if (null != cur && !cur.isClosed()) {
                    cur.close();
                    cur = null;
                }
            } catch (Exception ignored) {
                Log.e("DVBService", "cursor close failed");
            }
        }

        /* get the paretal rating value */
        if (ret) {
            // UTC seconds from the EPG monitor plus the offset, compared with the start and end
            // columns of the event table.
            int time = mMonitor.getUTCTime() + offset;

            if (mDtvStandard == DTV_STANDARD_ATSC) {
                Log.d("DVBService", "Start vchip checking, current source_id = " + source_id);
                Cursor evtcur = null;
                Cursor dimcur = null;

                try {
                    evtcur = mCtx.getContentResolver().query(TABLE_EVENT,
                        new String[] {
                            "db_dimension_ids", "rating_values"
                        },
                            "source_id=" + source_id + " and start<=" + time
                                    + " and end >=" + time,
                            null, "start limit 1");

                    if (evtcur != null) {
                        if (evtcur.moveToFirst()) {
                            // Dimension ids and rating values are parallel lists separated by
                            // spaces; only the shorter length is walked, so with "3 5" and "2" the
                            // code checks dimension 3 with value 2 alone.
                            String[] dimensions = evtcur.getString(0).split(" ");
                            String[] values = evtcur.getString(1).split(" ");
                            int check_len = (dimensions.length > values.length) ? values.length
                                                                                : dimensions.length;
                            Log.d("DVBService", "Get the current event, check_len is " + check_len);

                            for (int i = 0; i < check_len; i++) {
                                try {
                                    // The rating value picks the column: value 2 reads locked2 of
                                    // the dimension row. The first non-zero lock blocks and ends
                                    // the loop.
                                    dimcur = mCtx.getContentResolver().query(TABLE_DIMENSION,
                                        new String[] {
                                            "locked" + Integer.valueOf(values[i]).intValue()
                                        },
                                            "db_id=" + Integer.valueOf(dimensions[i]).intValue(),
                                            null, null);

                                    Log.d("DVBService","Checking for dimension " +
                                    Integer.valueOf(dimensions[i]).intValue()+
                                    " value = " + Integer.valueOf(values[i]).intValue());

                                    if (dimcur != null && dimcur.moveToFirst()) {
                                        int locked = dimcur.getInt(0);
                                        Log.d("DVBService", "Got the dimension & value, locked=" + locked);
                                        got_rating = true;

                                        if (0 != locked) {
                                            ret = false;
                                            break;
                                        }
                                    }
                                } finally {
                                    try {
                                        if (null != dimcur && !dimcur.isClosed()) {
                                            dimcur.close();
                                            dimcur = null;
                                        }
                                    } catch (Exception ignored) {
                                        Log.e("DVBService", "cursor close failed");
                                    }
                                }
                            }
                        } else {
                            Log.d("DVBService", "Cannot get current event for source_id = " + source_id);
                        }
                    }
                } finally {
                    try {
                        if (null != evtcur && !evtcur.isClosed()) {
                            evtcur.close();
                            evtcur = null;
                        }
                    } catch (Exception ignored) {
                        Log.e("DVBService", "cursor close failed");
                    }
                }
            } else {
                Cursor evtCursor = null;
                try {
                    evtCursor = mCtx.getContentResolver().query(TABLE_EVENT,
                            new String[] {
                                "parental_rating"
                            },
                            "db_srv_id=" + service_id + " and start<=" + time
                            + " and end >=" + time,
                            null, "start limit 1");
                    if (evtCursor != null && evtCursor.moveToFirst()) {
                        int pr = evtCursor.getInt(0);
                        got_rating = true;
                        // Blocks when the limit is at or below the adjusted rating: a stored
                        // rating of 9 becomes 12, so a limit of 12 blocks and 13 allows. Ratings
                        // outside 1 to 15, or a limit of 0, do not block.
                        if (0 != mParentalRatingAge && pr > 0 && pr < 16) {
                            pr += 3; /* real age is 3 larger than the original rating */
                            if (mParentalRatingAge <= pr) {
                                ret = false;
                            }
                        }
                    }
                } finally {
                    try {
                        if (null != evtCursor && !evtCursor.isClosed()) {
                            evtCursor.close();
                            evtCursor = null;
                        }
                    } catch (Exception ignored) {
                        Log.e("DVBService", "cursor close failed");
                    }
                }
            }
        }
        /* send event: can play */
        if (ret) {
            // After a rating was found and allowed the check turns off, so the periodic task stops
            // rechecking until forceParentalRatingCheck or the next play turns it back on; an
            // allowed service with no current event keeps being checked.
            if (got_rating) {
                mEnableParentalRatingCheck = false;
            }
            DVBEvent evt = new DVBEvent();
            evt.type = DVBEvent.EVENT_UNBLOCKED;
            evt.msg = "program unblocked";
            sendEvent(evt);
        } else {

            // A block stops the decoder and clears its video buffer, but leaves the mode bits and
            // mDvbIsPlaying as they were.
            if (mDvbPlayer != null) {
                mDvbPlayer.stop();
                mDvbPlayer.clearVideoBuffer();
            }
            mIsBlocked = true;
            DVBEvent evt = new DVBEvent();
            evt.type = DVBEvent.EVENT_BLOCKED;
            evt.msg = "program blocked";
            sendEvent(evt);

        }
        return ret;
    }


    /*
     * play the channel with service_id
     */
    private void playDvbByServiceID(
        int service_id, boolean lock_check, String aud_language, boolean lock_ts) {
        Log.d("DVBService", "playDvbByServiceID(service_id =  " + service_id
            + " lock_check = " + lock_check + " aud_language = "
            + aud_language + " lock_ts = " + lock_ts + ")");

        /* stop playing first */
        try {
            Log.d("DVBService", "playDvbByServiceID: stopDvbPlaying");
            // Dropping the play bit closes the player through setupMode and addDVBPlayMode reopens
            // it, so from 0x05 the mode goes to 0x04 and back to 0x05 with a fresh open, which
            // clears the video buffer unless static-frame mode is on.
            this.stopDvbPlaying(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!addDVBPlayMode(service_id)) {
            Log.d("DVBService", "playDvbByServiceID: addDVBPlayMode failure");
            return;
        }

        // The parental check flag follows lock_check, and the blocked state resets before the new
        // service is checked.
        mEnableParentalRatingCheck = lock_check;
        mIsBlocked = false;
        // replayDVB passes false here, replaying on the stream already tuned.
        if (lock_ts)
            lockService(service_id);
        Log.i("DVBService", "playDvbByServiceID: start playService");
        playService(service_id, lock_check, aud_language);
        Log.i("DVBService", "playDvbByServiceID: FINISH");
    }


    private void playService(int db_srv_id, boolean lock_check, String aud_lang) {
        boolean blocked = false;
        Log.d("DVBService", "playService: ( db_srv_id =  "+db_srv_id+" lock_check = "+lock_check+" aud_lang = "+aud_lang+")");


        /* send event: start to play a new service */
        DVBEvent evt = new DVBEvent();
        // CHANNEL_CHANGED is sent before the checks, so clients see it even when the service turns
        // out blocked or missing.
        evt.type = DVBEvent.EVENT_CHANNEL_CHANGED;
        evt.service_id = db_srv_id;
        evt.msg = "channel changed";
        sendEvent(evt);

        /* DVB-T2 needs the PLP id of the service */
        TSInfo ts = getTSInfo(getTsIdByServiceId(db_srv_id));
        // Within the DVB-T source type, dvbt_flag 1 marks a DVB-T2 stream, whose PLP id is set on
        // the front end before the decoder starts.
        if (ts != null && ts.TSType == TS_SRC_TYPE_DVBT
                && 1 == ts.FEParam.dvbt_flag) {
            mFE.setProp(FrontEnd.DTV_DVBT2_PLP_ID,
                    getDvbt2PlpID(db_srv_id));
        }

        /* stop playing if the program is locked */
        if (lock_check) {
            // parentalRatingCheck sends BLOCKED or UNBLOCKED itself; here its result decides
            // whether to start the decoder.
            if (!parentalRatingCheck(db_srv_id)) {
                blocked = true;
            }
        }

        AVServiceInfo info = getAVServiceInfo(db_srv_id, aud_lang);

        if (info != null && (!blocked)) {
            // While lockTS has the front end locking, the start is deferred: the language is kept
            // for replayDVB, which resolveFeEvent calls on the next signal change.
            if (mFendStatus != FEND_ST_LOCKING_SIGNAL) {
                Log.d("DVBService", "playService: mFendStatus != FEND_ST_LOCKING_SIGNAL");
                startDvbPlay(info);
                mPlayStatus = PLAY_ST_DONE;
            } else {
                Log.d("DVBService", "playService: mFendStatus = FEND_ST_LOCKING_SIGNAL");
                mPlayStatus = PLAY_ST_WAIT_FEND;
                mWaitFendAudLang = aud_lang;
            }
        } else {
            if (info == null) {
                Log.d("DVBService", "playService: info = null ");
            }
            if (blocked) {
                Log.d("DVBService", "playService: blocked = true ");
            }
        }

        // The current service and ISPLAYING are saved even when blocked or deferred, so replayDVB
        // and playDVBLast can find it; a missing service row leaves the previous id in place.
        if (info != null) {
            mDvbIsPlaying = true;
            mCurServiceId = db_srv_id;
            /* keep monitoring the new service */
            if (mMonitor != null) {
                try {
                    mMonitor.monitorService(db_srv_id);
                    if (hasMode(ml_Mode, MODE_DVB_MONITOR)) {
                        mMonitor.resume();
                    }
                } catch (DVBEPGScannerException e) {
                    e.printStackTrace();
                }
            }

            mLast.edit().putBoolean("ISPLAYING", mDvbIsPlaying)
                    .putInt("SERVICEIDDB", mCurServiceId).commit();
        }
        Log.d("DVBService", "playService: FINISH");
    }



    /*
     * stop all the DVB playing
     */
    public void stopDvbPlaying(boolean reset_ts) {
        Log.d("DVBService", "stopDvbPlaying: reset_ts = "+reset_ts);

        // In timeshifting, clearing MODE_TimeShifting also drops play and record, so 0x107 becomes
        // 0x004; otherwise the play bit alone is dropped, 0x05 to 0x04. If the mode change fails,
        // the flags below are left as they were.
        if (hasMode(ml_Mode, MODE_TimeShifting)) {
            Log.i("DVBService", "mDvbIsPlaying: in time shifting");
            if (!applyMode(ml_Mode & ~MODE_TimeShifting)) {
                showModeChangeError(ml_Mode, (ml_Mode & ~MODE_TimeShifting));
                return;
            }
        } else if (hasMode(ml_Mode, MODE_DVB_PLAY)) {
            Log.i("DVBService", "mDvbIsPlaying: in DVB play");
            if (!applyMode(ml_Mode & ~MODE_DVB_PLAY)) {
                showModeChangeError(ml_Mode, (ml_Mode & ~MODE_DVB_PLAY));
                return;
            }
        }

        // A fresh unset TSInfo makes the next lockTS compare against empty parameters, and
        // requestService sees TSType -1 as nothing tuned.
        if (reset_ts)
            mTS = new TSInfo();

        mPlayStatus = PLAY_ST_DONE;
        mDvbIsPlaying = false;

        // save now service
        mLast.edit().putBoolean("ISPLAYING", mDvbIsPlaying)
                .commit();
        Log.d("DVBService", "stopDvbPlaying, FINISH");
    }

    private void playDVBLast() {
        // Restores the service from preferences rather than memory, then plays with the parental
        // check, the "current" language and a tune; "current" normally matches no language code,
        // so getAVServiceInfo falls back to the stored current_aud.
        mCurServiceId = mLast.getInt("SERVICEIDDB", -1);
        Log.d("DVBService", "playDVBLast: mCurServiceId = " + mCurServiceId);
        if (mCurServiceId != -1) {
            mDvbIsPlaying = mLast.getBoolean("ISPLAYING", false);
            if (mDvbIsPlaying) {
                playDvbByServiceID(mCurServiceId, true, "current", true);
            } else {
                Log.w("DVBService", "playDVBLast: mDvbIsPlaying = false");
            }
        } else {
            Log.w("DVBService", "playDVBLast: mCurServiceId = -1");
        }

        /* blank channel */
        int curServiceType = getServiceType(mCurServiceId);
        if (curServiceType != -1) {
            if (curServiceType == Constants.SERVICE_TYPE_RADIO
                    && mDvbPlayer != null) {
                mDvbPlayer.clearVideoBuffer();
            }
        }
        Log.d("DVBService", "FINISH: playDVBLast");
    }

    /**
     * Replays the saved service on the stream already tuned (lock_ts false), keeping the current
     * parental check setting; it runs after a signal change for a deferred play and after an EPG
     * program update. The language is the deferred one when a play was waiting, else "default";
     * the argument is evaluated before playDvbByServiceID resets mPlayStatus.
     */
    private void replayDVB() {
        Log.d("DVBService", "replayDVB");
        synchronized (mPlayLock) {
            mCurServiceId = mLast.getInt("SERVICEIDDB", -1);
            Log.d("DVBService", "replayDVB service: "+mCurServiceId+"mEnableParentalRatingCheck: "+mEnableParentalRatingCheck);

            if (mCurServiceId != -1) {
                mDvbIsPlaying = mLast.getBoolean("ISPLAYING", false);
                if (mDvbIsPlaying) {
                    try {
                        playDvbByServiceID(
                            mCurServiceId, mEnableParentalRatingCheck,
                            mPlayStatus == PLAY_ST_WAIT_FEND ? mWaitFendAudLang : "default", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.w("DVBService", "replayDVB: mDvbIsPlaying = false");
                }
            } else {
                Log.w("DVBService", "replayDVB: mCurServiceId = -1");
            }
        }
        Log.d("DVBService", "FINISH: replayDVB");
    }

    /**
     * Builds a list of bit names, each led by a space: 0x105 gives " DVBPlay DVBMonitoring
     * TimeShifting" and 0 gives an empty string; used in logs.
     */
    private static String getModeString(int mode) {
        String modeString = new String();
        if (hasMode(mode, MODE_DVB_PLAY))
            modeString = modeString.concat(" DVBPlay");
        if (hasMode(mode, MODE_DVB_RECORD))
            modeString = modeString.concat(" DVBRec");
        if (hasMode(mode, MODE_DVB_SCAN))
            modeString = modeString.concat(" DVBScanning");
        if (hasMode(mode, MODE_DVB_MONITOR))
            modeString = modeString.concat(" DVBMonitoring");
        if (hasMode(mode, MODE_TIMESHIFTING))
            modeString = modeString.concat(" TimeShifting");
        if (hasMode(mode, MODE_PVR_PLAY))
            modeString = modeString.concat(" PVRplaying");
        return modeString;

    }

    private void showModeChangeError(int fromMode, int toMode) {
        Log.w("DVBService", "Can not transfer Mode [" + getModeString(fromMode) + "] >> ["
                + getModeString(toMode) + "]");
    }
    /**
     * Opens and closes middleware objects to match the new mode bits without storing the mode
     * itself; applyMode does that after it returns. Play opens the player, monitor opens the EPG
     * monitor with a mode chosen from the standard, and a mode without scan stops and discards the
     * scanner.
     */
    private boolean setupMode(int mode) {
        Log.d("DVBService", "setupMode: old MODE [" + Integer.toHexString(ml_Mode) + ": "
                + getModeString(ml_Mode) + "] => new MODE["
                + Integer.toHexString(mode) + ": " + getModeString(mode) + "]");

        /* close previous stream */
        if ((mode & MODE_DVBMASK) == 0) {
            // With no low bit left in the new mode, the old mode's monitor, player and scanner are
            // torn down first.
            if (hasMode(ml_Mode, MODE_DVB_MONITOR)) {
                closeMonitor(true);
            }

            if (hasMode(ml_Mode, MODE_DVB_PLAY)) {
                closeDvbPlayer(false);
            }

            if (hasMode(ml_Mode, MODE_DVB_SCAN)) {
                stopScanner(false);
                destroyScanner(true);
            }
        }

                Log.d("DVBService", "setupMode: 2");

        /* re setup dvbplayer */
        if (hasMode(mode, MODE_DVB_PLAY)) {
            if (!setDvbPlayer(SRC_TS_DVBPLAYER0)) {
                Log.e("DVBService", " Setup dvbplayer failue. src[" + SRC_TS_DVBPLAYER0 + "]");
            }
        } else {
            // closeDvbPlayer(false) stops the decoder but keeps the player object, which
            // setDvbPlayer reopens later.
            if (!closeDvbPlayer(false)) {
                Log.e("DVBService", " close dvbplayer failue. discard[true]");
            }
        }
        
        Log.d("DVBService", "setupMode: 3");
        if (hasMode(mode, MODE_DVB_RECORD)) {

        }
        
        /* start monitoring the current service */
        if (hasMode(mode, MODE_DVB_MONITOR)) {
            int monitorMode;
            // The dtv.epg.enable property set to false gives monitor mode 0; otherwise the mode
            // value depends on mDtvStandard.
            if (SystemProperties.get("dtv.epg.enable", "true").equals("false")) {
                Log.d("DVBService", "dtv.epg.enable=false");
                monitorMode = 0;
            } else {
                if (mDtvStandard == DTV_STANDARD_ATSC) {
                    monitorMode = 29696;
                } else if (mDtvStandard == DTV_STANDARD_DVB) {
                    monitorMode = 495;
                } else {
                    monitorMode = 480;
                }
            }

            if (!setMonitor(SRC_DMX_MONITOR0, monitorMode)) {
                Log.w("DVBService", " Setup Monitor failue. dmx[0], mode[" + monitorMode + "]");
            }
        } else {
            // Leaving monitor mode discards the monitor, so the next setMonitor creates and opens
            // a new one.
            if (!closeMonitor(true)) {
                Log.e("DVBService", " close Monitor failue. discard[true]");
            }
        }
        
        Log.d("DVBService", "setupMode: 4");
        if (!hasMode(mode, MODE_DVB_SCAN)) {
            // A scan left running by stopScanner alone is finished here when the new mode has no
            // scan bit; stopScanner gets false, so this step stores no scan results.
            stopScanner(false);
            destroyScanner(true);
        }
        
        Log.d("DVBService", "setupMode: FINISH  [" + Integer.toHexString(mode) + " => " + getModeString(mode) + "]");
        return true;
    }

    /**
     * Synchronized on this, the same lock as sendEvent, so two mode changes cannot interleave
     * inside setupMode. Asking for the current mode returns true without calling setupMode.
     */
    private synchronized boolean applyMode(int mode) {
        Log.d("DVBService", "applyMode: old MODE [" + Integer.toHexString(ml_Mode) + ": "
                + getModeString(ml_Mode) + "] => new MODE["
                + Integer.toHexString(mode) + ": " + getModeString(mode) + "]");
        if (ml_Mode == mode) {
            Log.d("DVBService", "applyMode: ml_Mode == mode");
            return true;
        }

        if (!setupMode(mode)) {
            Log.e("DVBService", "applyMode: setupMode(newMode) failure");
            return false;
        } else {
            Log.d("DVBService", "FINISH: applyMode");
            ml_Mode = mode;
            return true;
        }
    }

    /**
     * Two applyMode steps, clear then set: closing PLAY and opening SCAN from 0x05 goes to 0x04,
     * then 0x0C, running setupMode twice.
     */
    private boolean transferMode(int closeModes, int openModes) {
        if (!applyMode((ml_Mode & ~closeModes))) {
            return false;
        }
        if (!applyMode((ml_Mode | openModes))) {
            return false;
        }
        return true;
    }

    /**
     * True when every bit of mode2 is set in mode1: hasMode(0x05, MODE_DVB_PLAY) is true,
     * hasMode(0x05, MODE_TimeShifting) is false, and hasMode(x, 0) is true for any x.
     */
    private static boolean hasMode(int mode1, int mode2) {
        return ((mode1 & mode2) == mode2);
    }
    /**
     * Moves the mode to live play before a channel change: timeshifting or scanning is replaced by
     * play, recording allows a service on the same stream alone, and the play bit is added last.
     */
    private boolean addDVBPlayMode(int serviceId) {
        Log.d("DVBService", "addDVBPlayMode: ml_Mode = " + ml_Mode + ",ServiceId = " + serviceId);

        if (hasMode(ml_Mode, MODE_TimeShifting)) {
            if (!applyMode((ml_Mode & ~MODE_TimeShifting) | MODE_DVB_PLAY)) {
                showModeChangeError(ml_Mode, ((ml_Mode & ~MODE_TimeShifting) | MODE_DVB_PLAY));
                return false;
            }
        }

        // Scanning ends here by clearing the scan bit, which makes setupMode stop and discard the
        // scanner.
        if (hasMode(ml_Mode, MODE_DVB_SCAN)) {
            if (!applyMode((ml_Mode & ~MODE_DVB_SCAN) | MODE_DVB_PLAY)) {
                showModeChangeError(ml_Mode, ((ml_Mode & ~MODE_DVB_SCAN) | MODE_DVB_PLAY));
                return false;
            }
        }

        /* while recording, playing is only allowed on the same TP */
        if (hasMode(ml_Mode, MODE_DVB_RECORD)) {
            // A negative serviceId skips this check. While recording, a service on a different
            // transport stream is refused and event 54 is sent.
            if (serviceId >= 0 &&
                (getTsIdByServiceId(mCurServiceId) != getTsIdByServiceId(serviceId))) {
                Log.d("DVBService", "addDVBPlayMode: can not change to other TP: (ServiceId = " + serviceId
                        + ",TP = " + getTsIdByServiceId(mCurServiceId)
                        + ",mCurServiceId = " +mCurServiceId + " Cur TP = "
                        + getTsIdByServiceId(mCurServiceId) + ")");
                sendEvent(DVBEvent.EVENT_IS_RECORDING,
                    "addDVBPlayMode: Can not Change to other TP while recording.");
                return false;
            }
        }

        // If play is already set, applyMode returns without calling setupMode.
        if (!applyMode(ml_Mode | MODE_DVB_PLAY)) {
            showModeChangeError(ml_Mode, (ml_Mode | MODE_DVB_PLAY));
            return false;
        }

        return true;
    } 
	
	/**
	 * Front end parameters kept by TSInfo and handed to the scanner; the DVBFrontEndPara
	 * constructor copies the client's values field by field.
	 */
	private class FEPara extends FrontEndPara {
		public FEPara () {
			super ();
		}
		public FEPara (FrontEndPara pr) {
			super (pr);
		}
		/**
		 * Fields not copied here keep the values FrontEndPara's no-argument constructor gives,
		 * which the implicit super() call runs first.
		 */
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

	/**
	 * Copies a DVBSatelliteParameter field by field, and takes the unicable fields from the
	 * UNICABLE_ settings in mLast, so mLast must be loaded before a SatPara is made.
	 */
	private class SatPara extends SatellitePara {
		public SatPara () {
			super ();
			setUnicableSettings();
		}
		public SatPara (DVBSatelliteParameter sp) {
			name = sp.name;
			lnb_num = sp.lnb_num;
			lof_hi = sp.lof_hi;
			lof_lo = sp.lof_lo;
			lof_threshold = sp.lof_threshold;
			signal_22khz = sp.signal_22khz;
			voltage_mode = sp.voltage_mode;
			position_number = sp.position_number;
			lo_direction = sp.lo_direction;
			la_direction = sp.la_direction;
			longitude = sp.longitude;
			latitude = sp.latitude;
			sat_longitude = sp.sat_longitude;
			diseqc_mode = sp.diseqc_mode;
			toneburst = sp.toneburst;
			committed_cmd = sp.committed_cmd;
			fast_diseqc = sp.fast_diseqc;
			uncommitted_cmd = sp.uncommitted_cmd;
			repeats = sp.repeats;
			cmd_order = sp.cmd_order;
			seq_repeat = sp.seq_repeat;
			setUnicableSettings();
		}
		// read the same settings, with the same defaults, as mBinder.getUnicableSetting
		public void setUnicableSettings() {
			unicable_on = mLast.getBoolean(UNICABLE_ON, false);
			user_band = mLast.getInt(UNICABLE_UB, 0);
			String[] strFreqs = mLast.getString(UNICABLE_UB_FREQ, "1284 1400 1516 1632 1748 1864 1980 2096").split(" ");
			ub_freqs = new int[strFreqs.length];
			for (int i = 0; i < strFreqs.length; i++) {
				// A stored list with a non-numeric token, such as the empty token two spaces in a
				// row produce, makes parseInt throw here.
				ub_freqs[i] = Integer.parseInt(strFreqs[i]);
			}
			Log.d("DVBService","SatPara.setUnicableSettings: unicable_on = " + unicable_on + ", user_band = " + user_band);
		}
	}
	
	/**
	 * Brings the monitor to demux dmx in the given mode with as little work as possible: it
	 * creates the object if needed, opens it if closed and calls setMode when the mode differs. On
	 * failure it returns false, and the fields show how far it got: mMonitorOn stays false after a
	 * failed open, mMonitorMode keeps its old value after a failed setMode.
	 */
	private boolean setMonitor(int dmx, int mode){ 
		Log.d("DVBService","setMonitor: ( dmx = " +dmx + " mode = " + mode +")");

		if( (dmx < 0) || (dmx > mDmx.MAX_DEMUX_ID) ){
			Log.d("DVBService","setMonitor: dmx is invalid,dmx = " + dmx);
			return false;
		}

		// Moving to another demux closes the monitor but keeps the object; closeMonitor also
		// resets mMonitorMode, so the mode is applied again after the reopen.
		if(mMonitorSrc != dmx){
			// the demux source changes,then the monitor needs to reset source.
			if (!closeMonitor(false)) // don't discard the mMonitor object.
				return false;
		}
		
		// create the object if needed.
		if(mMonitor == null){
			mMonitor = new DVBEPGScanner(){
				public void onEvent(Event e) {
					Message msg = handler.obtainMessage(MSG_EPG_EVENT, e);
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
				mMonitor.setSource(FE_DEV_ID,dmx);
				mMonitor.setCAServerAddress(CAServerIp, CAServerPort, default_CA_server_type);
				// The network status is pushed before open, so the new monitor starts with it.
				updateConnectivity();
				mMonitor.open();
				
				// The saved DVB time mode is applied again on each open.
				int dvbTimeMode = mLast.getInt("DVB_TIME", 0);
				mMonitor.setDVBTime(dvbTimeMode);
				
				mMonitorOn  = true;
				mMonitorSrc = dmx;
			} catch (DVBEPGScannerException e) {
				Log.w("DVBService","setMonitor: ******* >> open monitor failue. src[dmx:" + dmx + "]<< ************");
				e.printStackTrace();
				return false;
			}
		}
		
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
		// Closes the monitor if open and, with discard, drops the object. A failed close returns
		// false with mMonitorOn still true; otherwise source and mode are reset to -1, even when
		// the monitor was not open.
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
		mMonitorSrc  = -1;
		mMonitorMode = -1;
		Log.d("DVBService","closeMonitor: FINISH");
		return true;
	}


	private boolean setDvbPlayer(int src){
		// Makes sure a player exists, is open and reads source src, which must be 0 to 6; steps
		// already done are skipped. If open fails mPlayerOn stays false, and if setSource fails
		// mDvbPlayerSrc keeps its old value so the next call tries again.
		Log.d("DVBService","setDvbPlayer: src = "+src);
		if( (src < 0) || (src > 6) ){
			return false;
		}
		if(mDvbPlayer == null){
			mDvbPlayer = new DVBPlayer(PLAYER_DEV_ID){
				public void onEvent(Event e) {
					Message msg = handler.obtainMessage(MSG_PLAYER_EVENT, e);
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
	 * Progress marker for closeDvbPlayer: 2 after stop, 3 before the native close, 5 after it and
	 * 0 when done; DvbTrackThread logs it, so a hang inside close shows which call it is in.
	 */
	public int mDvbCloseTrack = 0;

	/**
	 * Stops the decoder and, with releaseJniDvbPlayer, closes it and drops the object, so
	 * setDvbPlayer must create a new one. Returns true on every path.
	 */
	private boolean closeDvbPlayer(boolean releaseJniDvbPlayer){
		Log.d("DVBService","closeDvbPlayer:releaseJniDvbPlayer = " + releaseJniDvbPlayer);
		mDvbCloseTrack = 0;
		mDvbIsClosing = true;
				
		if( mPlayerOn ){
			if(mDvbPlayer != null){
				mDvbCloseTrack = 2;
				mDvbPlayer.stop();
				if( mIsClearVideoBufferMode ){
					mDvbPlayer.clearVideoBuffer();
					mIsClearVideoBufferMode = false;
				}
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
		mDvbIsClosing = false;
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

	/**
	 * Same shape as setMonitor: a new demux closes the recorder without discarding it, a missing
	 * object is created, and a closed recorder is opened on front end 0 with the fixed store
	 * directory. onCreate then sets the user's record path with setRecordPath.
	 */
	private boolean setRecorder(int dmx){
		Log.d("DVBService"," setRecorder: dmx = "+dmx);
		if( (dmx < 0) || (dmx > mDmx.MAX_DEMUX_ID) ){
			Log.d("DVBService"," setRecorder: dmx is invaid (dmx = "+dmx+")");
			return false;
		}

		if(dmx != recorder_dmx){
			// if dmx_dev_id changes , the recorder needs reopening.
			if (!closeRecorder(false))
				return false;
		}
		if(mRec == null){
			mRec = new DVBRecorder(){
				public void onEvent(Event e){
					Message msg = handler.obtainMessage(MSG_RECORDER_EVENT, e);
					handler.sendMessage(msg);
				}
			};
			mRecorderOn   = false;
			recorder_dmx  = -1;
		}

		if( !mRecorderOn ){
			try{
				mRec.fend_dev_id     = FE_DEV_ID;
				mRec.dvr_dev_id      = dmx; // DVR source
				mRec.async_fifo_id   = RECORD_FIFO_ID;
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
		// stopRecord runs before close; a failure in either returns false and leaves mRecorderOn
		// true and recorder_dmx unchanged.
		if (mRecorderOn){
			if(mRec != null){
				try{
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
		// returns false without Run.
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
			return false;
		}

		// run stream
		try { 
			// A Run failure is logged, but setStream still returns true.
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
		// The timer is created and opened only once. Later calls return true without touching it;
		// after a failed open the next call tries again.
		if(mTimer == null)
		{
			mTimer = new DVBTimer(){
			public void onEvent(Event e){
				Message msg = handler.obtainMessage(MSG_TIMER_EVENT, e);
				handler.sendMessage(msg);
			}
			};

			try {
				Log.d("DVBService","setTimer: Open Timer...");
				mTimer.fend_dev_id = FE_DEV_ID;
				mTimer.open();
				Log.d("DVBService","Open Timer FINISH");
			} catch (DVBTimerException e) {
				Log.d("DVBService","setTimer: Open Timer failed");
				e.printStackTrace();
				mTimer = null;
				return false;
			}
		}
		Log.d("DVBService","setTimer: FINISH");
		return true;
	}

	/**
	 * Closes the timer if present; without discard the object stays, and setTimer does not reopen
	 * it, since setTimer opens only a timer it creates.
	 */
	private boolean closeTimer(boolean discard){
		Log.d("DVBService","setTimer: discard = " + discard);
		if (mTimer == null)
			return true;
		try {
			mTimer.close();
		} catch (DVBTimerException e) {
			Log.e("DVBService","stop timer  failed");
			e.printStackTrace();
			return false;
		}
		if (discard)
			mTimer = null;
		Log.d("DVBService","setTimer: FINISH");
		return true;
	}


	/**
	 * Builds and starts a scan from copied parameters: a running scan is stopped and destroyed
	 * first with its object kept, front end parameters are wrapped in FEPara copies, and the
	 * satellite parameters become a SatPara that also reads the unicable settings from mLast, even
	 * when the caller gave none.
	 */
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

		if(mScannerOn){
			stopScanner(false);
			destroyScanner(false);
		}

		if(mScanner == null){
			mScanner = new DVBScanner(){
				public void onEvent(Event e) {
					Message msg = handler.obtainMessage(MSG_SCAN_EVENT, e);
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

		if(start_paras == null){
			// A null list stays null for the scanner rather than becoming an empty array.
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

		mScannerOn = true;
		Log.d("DVBService","startScanner: FINISH");
		return true;
	}

	/**
	 * Passes store to the scanner's stop; errors are logged and the method returns true on every
	 * path, leaving mScannerOn set until destroyScanner.
	 */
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
		return true;
	}

	/**
	 * Destroys a started scanner and, with discard, drops the object; errors are logged and
	 * mScannerOn is cleared anyway.
	 */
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
	 * Turns an absolute record folder into a path from the DVBRecordFiles folder on, plus the
	 * first segment name: "/storage/external_storage/sda1/DVBRecordFiles/rec1" gives
	 * "DVBRecordFiles/rec1/0001.ts". Returns null for an empty path or one without DVBRecordFiles.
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

		// Without a recorder nothing is loaded, since the record info is read through mRec.
		if (mRec == null)
			return;
		DVBPvrInfo vrInfo = mRec.getPVRInfo(filePath);

		if (vrInfo == null) {
			return;
		}
		Log.d("DVBService", "loadRIToDatabase: vrInfo = " + vrInfo.toString());
		ContentValues values = new ContentValues();
		// Rows from storage are not linked to a service, stream or event, so those ids are -1,
		// with status 3. from_storage holds the mount path that removeRecordsFromPath and
		// onCreate's delete match on, and rec_reserveInt1 holds the total size.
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
		values.put("rec_reserveInt1", vrInfo.total_size);
		values.put("from_storage", storage);

		mCtx.getContentResolver().insert(TABLE_RECORD, values);

	}

	// delete all the records whose STORAGE is 'path'
	private void removeRecordsFromPath(String path) {
		Log.d("DVBService", "delete records for storage " + path);
		// A bound argument is used, so mount paths containing quotes or spaces match as plain
		// text.
		mCtx.getContentResolver().delete(TABLE_RECORD, "from_storage=?", new String[] { String.valueOf(path) });
	}

	// scan the 'path' and put record information into database
	private void scanRecordFiles(String path) {
		
		// delete all the records whose STORAGE is path;
		removeRecordsFromPath(path);
		
		// Expects record folders under path/DVBRecordFiles, each with an info.amri file; folders
		// without it and plain files are skipped, and a missing DVBRecordFiles folder makes
		// listFiles return null, adding nothing.
		File[] listFile = new File(path + "/DVBRecordFiles").listFiles();

		if (listFile != null) {
		  for(int i=0; i<listFile.length; i++) {
		  	  File f = listFile[i];
		  	  if (f.isDirectory()) {
		  	  	  File recordInfoFile = new File(f.getAbsolutePath()+"/info.amri");
		  	  	  if (recordInfoFile.exists()) {
		  	  	      Log.d("DVBService", "Adding " + recordInfoFile.getPath() + " to database ...");     		  	  	  	
		  	  	      loadRIToDatabase(path, f.getPath());
		  	  	  }
		  	  }
		  	}
		}
		return;
	}
    /**
     * Returns -1 when the service row is missing.
     */
    private int getPlpIdByServiceId(int service_id) {
        int dvbt2_plp_id = -1;
        Cursor cur = null;
        try {
            cur= mCtx.getContentResolver().query(TABLE_SERVICE,
                new String[] { "dvbt2_plp_id" }, "db_id" + "=" + service_id,
                null, null);
            if(cur != null && cur.moveToFirst()) {
                dvbt2_plp_id = cur.getInt(cur.getColumnIndex("dvbt2_plp_id"));
            }
        } finally {
            try {
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            }catch (Exception e) {
                Log.e("DVBService", "cursor close failed");
            }
        }
        return dvbt2_plp_id;
    }


    /**
     * Scans storage mounted under /storage/external_storage: folders whose path starts with sd but
     * not sdcard are scanned when readable, and sdcard paths when the output of the mount command
     * names them.
     */
    private void scanRecordsFromStorage() {
		Log.d("DVBService", "scanRecordsFromStorage: enter");
        File[] files = new File("/storage/external_storage").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getPath().startsWith("/storage/external_storage/sd") && !file.getPath().startsWith("/storage/external_storage/sdcard")) {
                    if (file.canRead())
                        scanRecordFiles(file.getPath());
                } else if (file.getPath().startsWith("/storage/external_storage/sdcard")) {
                    // only scan the sdcard directory if it shows up in the mount table
                    Runtime runtime = Runtime.getRuntime();
                    String cmd = "mount";
                    try {
                        Process proc = runtime.exec(cmd);
                        InputStream input = proc.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(
                                input));
                        String strLine;
                        while (null != (strLine = br.readLine())) {
                            // The path is tested at each offset of each mount line and each match
                            // rescans; since scanRecordFiles clears the path's rows first,
                            // repeated matches do not duplicate rows.
                            for (int i = 0; i < strLine.length(); i++) {
                                if (strLine.regionMatches(i, file.getPath(), 0,
                                        file.getPath().length()))
                                    scanRecordFiles(file.getPath());
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Log.d("DVBService", "scanRecordsFromStorage: FINISH");
    }

    /**
     * Each call starts a new GetRecordingInfoThread.
     */
    private void getRecordsFromStorage() {
		Log.d("DVBService", "getRecordsFromStorage: enter");
        mGetRecordingInfoThread = new GetRecordingInfoThread();
        mGetRecordingInfoThread.start();
        Log.d("DVBService", "getRecordsFromStorage: finish");
    }

    /**
     * Maps the output mode to the letter the audio channel node takes: 0 stereo s, 1 left l, 2
     * right r, 3 swap c; other values log an error and write s. Write errors are logged and not
     * passed on.
     */
    private void switchAudTrack(int aud_track) {
        String value = null;
        switch (aud_track) {
            case 0: // stereo
                value = "s";
                break;
            case 1: // left
                value = "l";
                break;
            case 2: // right
                value = "r";
                break;
            case 3: // swap
                value = "c";
                break;
            default:
                Log.e("DVBService", "switchAudTrack: aud_track is invalid,aud_track = " + aud_track);
                value = "s";
                break;
        }
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(audio_channels_path));
            try {
                writer.write(value);
            } finally {
                writer.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("DVBService", "set audio track ERROR!", e);
        }
    }

    /**
     * Timer types arrive as plain numbers 0 to 5. New play and play start sync the database and
     * notify clients, plus a broadcast for the standard version; a conflict is logged; end, error
     * and database-sync events are forwarded with the timer id or error code as value.
     */
    private void resolveTimerEvent(DVBTimer.Event event) {
        Log.d("DVBService", "resolveTimerEvent: type = " + event.type + ", msg = " + event.msg);
        String info;
        switch (event.type) {
            case 0://EVENT_TIMER_NEW_PLAY
            {
                Log.d("DVBService", "EVENT_TIMER_NEW_PLAY: db_timer_id = " + event.timerId);

                int db_timer_id = event.timerId;
                info = "New Timer";
                flushDB();
                sendEvent(DVBEvent.EVENT_TIMER_NEW_PLAY, info, db_timer_id, -1);
                if(mVersionType == VERSION_FOR_STANDARD)
                SendBoardcastTimerNotify(db_timer_id);
            }
            break;
            case 1://EVENT_TIMER_NEW_PLAY_CONFLIT
            {
                Log.d("DVBService", "EVENT_TIMER_NEW_PLAY_CONFLIT: db_timer_id  = " + event.timerId);
            }
            break;
            case 2://EVENT_TIMER_PLAY_START
            {
                Log.d("DVBService", "EVENT_TIMER_PLAY_START: db_timer_id = " + event.timerId);

                int db_timer_id = event.timerId;
                info = "Timer start ";
                flushDB();
                sendEvent(DVBEvent.EVENT_TIMER_PLAY_START, info, db_timer_id, -1);  
                if(mVersionType == VERSION_FOR_STANDARD)
                SendBoardcastTimerStart(db_timer_id);
            }
            break;
            case 3://EVENT_TIMER_PLAY_END
            {
                Log.d("DVBService", "EVENT_TIMER_PLAY_END");
                info = "Timer End";
                sendEvent(DVBEvent.EVENT_TIMER_PLAY_END, info, event.timerId, -1);
            }
            break;
            case 4://timer error
            {
                DVBEvent evt = new DVBEvent();
                evt.type = DVBEvent.EVENT_TIMER_PLAY_ERROR;
                evt.msg = "Timer hava error";
                evt.value = event.error;
                sendEvent(evt);
            }
            break;
            case 5://timer database sync
            {
                DVBEvent evt = new DVBEvent();
                evt.type = DVBEvent.EVENT_TIMER_PLAY_DATABASE;
                evt.msg = "Timer sync database";
                evt.value = event.timerId;
                sendEvent(evt);
            }
            break;
        }
    }

    /**
     * Translates scanner events into client events; several pass the result code both as value and
     * as text.
     */
    private void resolveScanEvent(DVBScanner.Event event) {
        Log.d("DVBService", "resolveScanEvent: type = " + event.type + ", msg = " + event.msg);
        switch (event.type) {
            case DVBScanner.Event.EVENT_SCAN_PROGRESS: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = DVBEvent.EVENT_SCAN_PROGRESS;
                        evt.msg = event.msg;
                        evt.value = event.percent;
                        sendEvent(evt);
                    }
                    break;

            case DVBScanner.Event.EVENT_SCAN_FIND_SERVICE: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = DVBEvent.EVENT_SCAN_SERVICE;
                        evt.msg = event.ServiceName;
                        // pack lcn, service type and service id into one int
                        evt.value = ((event.lcn&0xfff)<<20) | ((event.ServiceType&0xf)<<16) | (event.ServiceId&0xffff);
                Log.d("DVBService","evt.value="+evt.value);
                        sendEvent(evt);
                    }
                    break;

            case DVBScanner.Event.EVENT_SCAN_END: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = DVBEvent.EVENT_SCAN_OK;
                        // ERR_UNLOCKED gets the lock failure text; every other result code reads
                        // FINISHED.
                        evt.msg = (event.resultCode==DVBScanner.ERR_UNLOCKED)? "CAN NOT LOCK SIGNAL": "FINISHED";
                        evt.value = event.resultCode;
                        sendEvent(evt);
                    }
                    break;

            case DVBScanner.Event.EVENT_SCAN_CUR_TP_SIGNAL_INFO: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = DVBEvent.EVENT_SCAN_SIGNAL_INFO;
                        // Sent as text "snr ber strength frequency", separated by spaces.
                        evt.msg = new String("" + event.snr + " " + event.ber + " " + event.strength + " " + event.frequency);
                        sendEvent(evt);
                    }
                    break;

            case DVBScanner.Event.EVENT_SCAN_BLIND_SCAN_END: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = DVBEvent.EVENT_SCAN_BS_END;
                        sendEvent(evt);
                    }
                    break;

            case DVBScanner.Event.EVENT_SCAN_BLIND_NEW_TP: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = DVBEvent.EVENT_SCAN_BS_NEW_TP;
                        evt.msg = new String("" + event.freq + " " + event.sr + " " + event.polar);
                        sendEvent(evt);
                    }
                    break;

            case DVBScanner.Event.EVENT_SCAN_STOP_END: {
                        DVBEvent evt = new DVBEvent();
                        evt.value = event.resultCode ;
                        evt.type = DVBEvent.EVENT_SCAN_STOP_END;
                        evt.msg = "SCAN STOP  FINISHED" ;
                        sendEvent(evt);	
                    }
                    break;

            case DVBScanner.Event.EVENT_SCAN_FASTSCAN_NEW_TP: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = DVBEvent.EVENT_SCAN_FS_NEW_TP;
                        evt.msg = new String("" + event.oribital + " " + event.freq + " " + event.sr + " " + event.polar);

                        sendEvent(evt);
                    }
                    break;
            case DVBScanner.Event.EVENT_SCAN_FST_DONE: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = DVBEvent.EVENT_SCAN_FST_DONE;
                        evt.msg = new String("" + event.resultCode);
                        evt.value = event.resultCode ;
                        sendEvent(evt);
                    }
                    break;
            case DVBScanner.Event.EVENT_SCAN_FNT_DONE: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = DVBEvent.EVENT_SCAN_FNT_DONE;
                        evt.msg = new String("" + event.resultCode);
                        evt.value = event.resultCode ;
                        sendEvent(evt);
                    }
                    break;


            case DVBScanner.Event.EVENT_SCAN_AD_PAT_DONE: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = DVBEvent.EVENT_SCAN_AD_PAT_DONE;
                        evt.msg = new String("" + event.resultCode);
                        evt.value = event.resultCode ;
                        sendEvent(evt);
                     }
                     break;

            case DVBScanner.Event.EVENT_SCAN_AD_NIT_DONE: {
                      DVBEvent evt = new DVBEvent();
                      evt.type = DVBEvent.EVENT_SCAN_AD_NIT_DONE;
                      evt.msg = new String("" + event.resultCode);
                      evt.value = event.resultCode ;
                      sendEvent(evt);
                     }
                    break;
        }
    }
     /**
      * Recorder event types 0 to 8 arrive as plain numbers. Time, status and ready events go to
      * timeshift or PVR clients depending on whether every timeshift bit is set, and the record
      * start and end cases change ml_Mode and may retune and replay.
      */
     private void resolveRecorderEvent(DVBRecorder.Event event) {
        Log.d("DVBService", "resolveRecorderEvent: type = " + event.type + ", msg = " + event.msg);
        String info = null;

        switch (event.type) {
            case 0://EVENT_RECORDER_TS_UPDATE_TIME
                Log.d("DVBService", "EVENT_RECORDER_TS_UPDATE_TIME:  ( currentTime = " + event.currentTime / 1000 + " fullTime " + event.fullTime + ")");

                if( hasMode(ml_Mode,MODE_TimeShifting))
                    sendEvent(DVBEvent.EVENT_TSHIFT_UPDATE_TIME, new String("" + event.currentTime + " " + event.fullTime));
                else
                    sendEvent(DVBEvent.EVENT_PVRPLAY_UPDATE_TIME, new String("" + event.currentTime + " " + event.fullTime));

                break;

            case 1://EVENT_RECORDER_TS_STATUS_CHANGED
                Log.d("DVBService", "EVENT_RECORDER_TS_STATUS_CHANGED: status = " + event.status);

                if(hasMode(ml_Mode,MODE_TimeShifting)) {
                    Log.d("DVBService", "EVENT_RECORDER_TS_STATUS_CHANGED: is timeshifting status");
                    sendEvent(DVBEvent.EVENT_TSHIFT_STATUS_CHANGED, new String("0"), event.status);
                } else {
                    Log.d("DVBService", "EVENT_RECORDER_TS_STATUS_CHANGED: is PVR status");
                    sendEvent(DVBEvent.EVENT_PVRPLAY_STATUS_CHANGED, new String("0"), event.status);
                }

                break;

            case 2://EVENT_RECORDER_TS_READY
                Log.d("DVBService", "EVENT_RECORDER_TS_READY");
                if(hasMode(ml_Mode,MODE_TimeShifting)) {
                    info = "TimeShiftingReady";
                    sendEvent(DVBEvent.EVENT_TSHIFT_READY, info);
                } else {
                    info = "PVRPLAY Ready";
                    sendEvent(DVBEvent.EVENT_PVRPLAY_READY, info);
                }

                break;

            case 3://EVENT_RECORDER_ERROR
                Log.d("DVBService", "EVENT_RECORDER_ERROR: error = " + event.error);

                if(hasMode(ml_Mode,MODE_DVB_RECORD) ) {
                    int error = event.error;
                    info = "Recording ERROR";
                    Log.d("DVBService" + " work: ", info + "err:" + error);
                    sendEvent(DVBEvent.EVENT_RECORDING_ERROR, info, error);
                    // Errors are reported while the record bit is set, and the finish broadcast
                    // goes out whatever the version type.
                    SendBoardcastPvrFinish();
                }

                break;

            case 4://EVENT_RECORDER_NEW_RECORD
            {
                Log.d("DVBService", "EVENT_RECORDER_NEW_RECORD: recoderId = " + event.recoderId);

                int db_rec_id = event.recoderId;
                info = "New Recording";
                int db_srv_id = getRecordServiceId(db_rec_id);
                Log.d("DVBService" + " work: ", info + "rec[" + db_rec_id + "] srv[" + db_srv_id + "]");
                flushDB();
                sendEvent(DVBEvent.EVENT_RECORDING_NOTIFY, info, db_rec_id, db_srv_id);
                if(mVersionType == VERSION_FOR_STANDARD)
                SendBoardcastPvrNotify(db_rec_id,  db_srv_id);
            }

            break;

            case 5://EVENT_RECORDER_START_RECORD
            {
                /*
                 * Recording starts from one of three states:
                 *   PVR playback -> stop playback and switch to recording,
                 *   timeshifting -> switch to recording,
                 *   otherwise    -> add recording, reopening live play if needed.
                 */
                Log.d("DVBService", "EVENT_RECORDER_START_RECORD: recoderId = " + event.recoderId);

                int db_rec_id = event.recoderId;
                info = "Recording start";

                // Example of the default branch: live play 0x05 of a service on another stream
                // than the recorded one makes isNeedReOpenDvbPlay true, so play is dropped and
                // record added (0x06), the front end is tuned to the record's stream, play is
                // added back (0x07) and the recorded service is played and saved as current.
                boolean dvbplay_need_open = false;
                int db_srv_id = getRecordServiceId(db_rec_id);

                Log.d("DVBService" + " work: ", info + "rec[" + db_rec_id + "] srv[" + db_srv_id + "]");
                boolean reopenDVBPLAY = false;
                boolean isDVBSCAN = false;
                boolean isNeedReOpenDvbPlay = false;
                if (hasMode(ml_Mode , MODE_PVR_PLAY)) { // PVR playback
                    Log.d("DVBService", "EVENT_RECORDER_START_RECORD: hasMode  MODE_PVR_PLAY");
                    //close pvr play
                    resolvePvrStop(false);
                    if (!applyMode((ml_Mode & ~MODE_PVR_PLAY) | MODE_DVB_RECORD)) {
                        showModeChangeError(ml_Mode, (ml_Mode & ~MODE_PVR_PLAY) | MODE_DVB_RECORD);
                    } else {
                        Log.d("DVBService","EVENT_RECORDER_START_RECORD: 0000");
                        dvbplay_need_open = true;
                        reopenDVBPLAY = true;
                    }
                } else if (hasMode(ml_Mode , MODE_TimeShifting)) { // timeshifting
                    if (!applyMode((ml_Mode & ~MODE_TimeShifting) | MODE_DVB_RECORD)) { 
                        showModeChangeError(ml_Mode, (ml_Mode & ~MODE_TimeShifting) | MODE_DVB_RECORD);
                    } else {
                        Log.d("DVBService","EVENT_RECORDER_START_RECORD: 111111");
                        dvbplay_need_open = true;
                        reopenDVBPLAY = true;
                    }
                } else {
                    if (isNeedReOpenDvbPlay(db_srv_id)) {
                        isNeedReOpenDvbPlay = true;//do after start record
                    }   
                    if(hasMode(ml_Mode , MODE_DVB_PLAY) ) {
                        dvbplay_need_open = true;
                        if (isNeedReOpenDvbPlay)  {
                            reopenDVBPLAY = true;
                        }
                    }
                    if(hasMode(ml_Mode , MODE_DVB_SCAN) ) {
                        isDVBSCAN = true;
                    }
                    int mode = ml_Mode;
                    if (reopenDVBPLAY) {
                        mode &= ~(MODE_DVB_PLAY);
                    }
                    if (isDVBSCAN) {
                        mode &= ~(MODE_DVB_SCAN);
                    }
                    if (!applyMode(mode | MODE_DVB_RECORD)) {
                        showModeChangeError(ml_Mode, mode | MODE_DVB_RECORD);
                        return;
                    }
                }
                flushDB();
                // Tuning follows the mode change; a record with no stream row gives null and
                // lockTS does nothing.
                lockTS(getRecordTSInfo(db_rec_id) , false);
                if(dvbplay_need_open) {
                    if (applyMode(ml_Mode | MODE_DVB_PLAY)) {
                        if (mDvbIsPlaying) {
                            if (reopenDVBPLAY) {
                                playService(db_srv_id , true , "default");
                            }
                        } 
                    }
                }
                // Without play, a recording on another stream still makes the recorded service the
                // saved current one, so a later playDVBLast starts it.
                if (reopenDVBPLAY || (!hasMode(ml_Mode , MODE_DVB_PLAY) && isNeedReOpenDvbPlay)) {
                    Log.d("DVBService", "reopenDVBPLAY="+reopenDVBPLAY +" mCurServiceId="+mCurServiceId);		
                    mCurServiceId = db_srv_id;
                    mLast.edit()
                        .putBoolean("ISPLAYING", mDvbIsPlaying)
                        .putInt("SERVICEIDDB", mCurServiceId)
                        .commit();
                }

                sendEvent(DVBEvent.EVENT_RECORDING_START, info, db_rec_id, db_srv_id);
             if(mVersionType == VERSION_FOR_STANDARD)
                SendBoardcastPvrStart();
            }
            break;

            case 6://EVENT_RECORDER_END_RECORD
                info = "Recording end";
                Log.d("DVBService" + " work: ", info);

                // While timeshifting the end event changes nothing here.
                if( hasMode(ml_Mode,MODE_TimeShifting))
                {
                } else {
                    if (hasMode(ml_Mode,MODE_PVR_PLAY) ) {
                        Log.d("DVBService", "EVENT_RECORDER_END_RECORD: hasMode  MODE_PVR_PLAY");
                        // PVR playback is stopped with a replay of the last live service before
                        // the record bit is dropped.
                        resolvePvrStop(true);
                        if (!applyMode((ml_Mode & ~MODE_PVR_PLAY) | MODE_DVB_RECORD)) {
                            showModeChangeError(ml_Mode, (ml_Mode & ~MODE_PVR_PLAY) | MODE_DVB_RECORD);
                        }
                    }
                    if (!applyMode(ml_Mode & ~MODE_DVB_RECORD)) {
                        showModeChangeError(ml_Mode, ml_Mode & ~MODE_DVB_RECORD);
                    }
                    flushDB();
                    sendEvent(DVBEvent.EVENT_RECORDING_END, info);
                    SendBoardcastPvrFinish();
                }

                break;

            case 7://EVENT_RECORDER_UPDATE_DATABASE
                Log.d("DVBService", "EVENT_RECORDER_UPDATE_DATABASE: recoderId = " + event.recoderId);

                flushDB();
                break;

            case 8://EVENT_RECORDER_TIMESHIFT_TO_REC_OK
            {
                Log.d("DVBService", "EVENT_RECORDER_TIMESHIFT_TO_REC_OK: recoderId = " + event.recoderId);

                int db_rec_id = event.recoderId;
                info = "Timeshift to record OK";

                boolean dvbplay_need_open = false;
                int db_srv_id = getRecordServiceId(db_rec_id);

                Log.d("DVBService" + " work: ", info + "rec[" + db_rec_id + "] srv[" + db_srv_id + "]");
                boolean reopenDVBPLAY = false;
                boolean isDVBSCAN = false;
                boolean isNeedReOpenDvbPlay = false;
                // From timeshifting 0x107 this gives (0x107 & ~0x103) | 0x003 | 0x200 = 0x207:
                // play, record, monitor and PVR play, with the timeshift bit gone, so the
                // timeshift controls no longer act.
                if (!applyMode((ml_Mode & ~MODE_TimeShifting) | MODE_DVB_REC_AND_PLAY | MODE_PVR_PLAY)) {
                    showModeChangeError(ml_Mode, (ml_Mode & ~MODE_TimeShifting) | MODE_DVB_REC_AND_PLAY | MODE_PVR_PLAY);
                } else {
                    Log.d("DVBService","EVENT_RECORDER_START_RECORD: toPVR");
                }

                flushDB();
                sendEvent(DVBEvent.EVENT_TIMESHIFT_TO_REC_OK, info, db_rec_id, db_srv_id);
                if(mVersionType == VERSION_FOR_STANDARD)
                SendBoardcastPvrStart();
            }
            break;

            default:
            break;
        }
    }

    /**
     * Returns the whole first /proc/cpuinfo line containing Hardware, or null when none is found
     * or the file cannot be read; the static initializer tests it for a chip name.
     */
    private static String getCPUHardware() {
        FileReader fr;

        try {
            fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);

            String line = null;
            while( (line = br.readLine()) != null ) {
                if(line.contains("Hardware")) {
                    return line;
                }
            }

            return null;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Decides whether starting a record on db_srv_id needs the player reopened: yes for a
     * different PLP under DVB-T (the type test is exact, so DVB-T2 does not enter it), for a
     * different stream, or for a different scrambled service on the same stream. Id -1, or the
     * current service on the same stream, gives false.
     */
    private boolean isNeedReOpenDvbPlay(int db_srv_id){
        if(db_srv_id == -1) {
            return false;
        }
        if("DVB-T".equalsIgnoreCase(mDvbType)) {
            if (mCurServiceId != db_srv_id &&
                    getPlpIdByServiceId(mCurServiceId) != getPlpIdByServiceId(db_srv_id)) {
                //different plp, player must be reopened
                return true; 
            }

        }
        if (getTsIdByServiceId(mCurServiceId) != getTsIdByServiceId(db_srv_id)) {
            return true;
        }
        if (checkIsScambleByServiceId(db_srv_id)) {
            if (mCurServiceId != db_srv_id) {
                //other scrambled service on the same ts
                return true;
            }
        }
        return false;
    } 
    private void resolveDvbPlayerEvent(DVBPlayer.Event event) {
        // Data-resume events are not logged.
        if (event.type != DVBPlayer.Event.EVENT_PLAYER_AV_DATA_RESUME) {
            Log.d("DVBService", "resolveDvbPlayerEvent: type = " + event.type + ", msg = " + event.msg);
        }

        switch (event.type) {
            case DVBPlayer.Event.EVENT_PLAYER_AV_NO_DATA:
                sendEvent(DVBEvent.EVENT_AVDATA_MISSING, event.msg);
                break;
            case DVBPlayer.Event.EVENT_PLAYER_AV_DATA_RESUME:
                sendEvent(DVBEvent.EVENT_AVDATA_RESUME, event.msg);
                break;
            case DVBPlayer.Event.EVENT_PLAYER_AV_SCAMBLED:
                sendEvent(DVBEvent.EVENT_AVDATA_SCAMBLED, event.msg);
                break;
            default:
                break;
        }
    }

    private void resolveEPGScanerEvent(DVBEPGScanner.Event event)
    {
        Log.d("DVBService", "resolveEPGScanerEvent: type = "+event.type+", msg = "+event.msg);
        switch (event.type) {
            case DVBEPGScanner.Event.EVENT_EPG_NEW_EIT:
            {
                DVBEvent evt = new DVBEvent();
                evt.type = DVBEvent.EVENT_NEW_EIT;
                evt.msg = "";
                sendEvent(evt);

            }
            break;

            case DVBEPGScanner.Event.EVENT_EPG_NEW_TDT:
            {
                DVBEvent evt = new DVBEvent();
                evt.type = DVBEvent.EVENT_NEW_TDT;
                evt.msg = "";
                sendEvent(evt);
                mGotTDT = true;
                // mGotTDT was set on the line above, so only mBinder.getUpdateSysTimeStatus()
                // decides whether the system time is synced.
                try {
                    if (mGotTDT && mBinder.getUpdateSysTimeStatus()) {
                        syncSystemTimeByTdt();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            break;

            case DVBEPGScanner.Event.EVENT_EPG_NEW_RRT:
            {
                Log.d("DVBService", "resolveEPGScanerEvent: Storing RRT info to database file...");
                // RRT data is written out through flushDB; no client event is sent.
                flushDB();
                Log.d("DVBService", "resolveEPGScanerEvent: Storing done!");
            }
            break;


            case DVBEPGScanner.Event.EVENT_EPG_NEW_SDT:
            {
                Log.d("DVBService", "resolveEPGScanerEvent: onNewSDT called ");

                DVBEvent evt = new DVBEvent();
                evt.type = DVBEvent.EVENT_NEW_SDT;
                evt.msg = "new NIT";

                sendEvent(evt);
            }
            break;

            case DVBEPGScanner.Event.EVENT_EPG_NEW_UPDATE_TS:
            {
                Log.d("DVBService", "resolveEPGScanerEvent: onUpdateTS called, db_ts_id "+event.tsId);
                flushDB();
            }
            break;

            case DVBEPGScanner.Event.EVENT_EPG_NEW_UPDATE_PROGRAM:
            {
                Log.d("DVBService", "resolveEPGScanerEvent: onUpdateProgram called, db_srv_id "+event.serviceId+", replay current AV");
                // replayDVB rereads the service row through getAVServiceInfo, so the player
                // restarts with the updated pids.
                if (mDvbIsPlaying && (mDvbPlayer != null)) {
                    replayDVB();
                }

                DVBEvent evt = new DVBEvent();
                evt.type = DVBEvent.EVENT_NEW_UPDATE_PROGRAM;
                evt.msg = "new update program";

                sendEvent(evt);
            //---flush to file
                flushDB();
                Log.d("DVBService", "resolveEPGScanerEvent: Update serivces to file done!");
            }
            break;

            case DVBEPGScanner.Event.EVENT_EPG_NEW_NIT:
            {
                Log.d("DVBService", "resolveEPGScanerEvent: onNewNIT called ");

                DVBEvent evt = new DVBEvent();
                evt.type = DVBEvent.EVENT_NEW_NIT;
                evt.msg  = "new NIT";

                sendEvent(evt);
            }
            break;

            case DVBEPGScanner.Event.EVENT_EPG_NEW_UPDATE_TELETEXT_SUBTITLE:
            {
                Log.d("DVBService", "resolveEPGScanerEvent: onUpdateTeletextSubtitle called :serviceId = "+event.serviceId);
                DVBEvent evt = new DVBEvent();
                evt.type = DVBEvent.EVENT_NEW_UPDATE_TELETEXT_SUBTITLE;
                evt.service_id = event.serviceId;
                evt.msg = "new UPDATE TELETEXT SUBTITLE";
                sendEvent(evt);
            }
            break;

            default:break;
        }
    }

    // sets the system clock to the UTC time (in seconds) the EPG monitor took from the TDT
    private void syncSystemTimeByTdt()
    {
        int sec = mMonitor.getUTCTime();
        Log.d("DVBService", "syncSystemTimeByTdt: utc = "+sec);
        // The multiply is done in long: 1400000000 seconds times 1000 would overflow an int.
        SystemClock.setCurrentTimeMillis(sec * 1000L);
    }

    private void resolveCheckParentalRatingEvent()
    {
        // Turns the check back on and checks the event 15 seconds ahead, which sends BLOCKED or
        // UNBLOCKED to clients.
        if (mSyncWithDVBClient) {
            synchronized (mPlayLock){
                mEnableParentalRatingCheck = true;
                Log.d("DVBService", "resolveCheckParentalRatingEvent: synchronized playService");
                parentalRatingCheck(mCurServiceId, 15);
            }
        } else {
            mEnableParentalRatingCheck = true;
            Log.d("DVBService", "resolveCheckParentalRatingEvent: playService");
            parentalRatingCheck(mCurServiceId, 15);
        }
    }

    private void resolveFeEvent(FrontEnd.Event event)
    {
        Log.d("DVBService", "resolveFeEvent: type = "+event.type+", msg = "+event.msg);
        switch (event.type) {
            case FrontEnd.Event.EVENT_FE_SIGNAL_CHANGE:
            {
                int status = event.signalStatus;
                DVBEvent evt = new DVBEvent();

                // bit 0x10 set means the signal is locked
                if ((status & FrontEnd.HAS_LOCK) == FrontEnd.HAS_LOCK)
                    evt.type = DVBEvent.EVENT_SIGNAL_OK;
                else
                    evt.type = DVBEvent.EVENT_NO_SIGNAL;

                if (evt.type==80)
                    evt.msg = "CAN NOT LOCK SIGNAL";
                else
                    evt.msg = "SIGNAL OK";


                // Any signal change, locked or lost, ends the locking state, so a deferred play is
                // retried through replayDVB even when no signal was found.
                mFendStatus = FEND_ST_LOCK_DONE;
                if (mPlayStatus == PLAY_ST_WAIT_FEND) {
                    replayDVB();
                }

                sendEvent(evt);
            }
            break;

            case FrontEnd.Event.EVENT_FE_ROTOR_MOVING:
            {
                DVBEvent evt = new DVBEvent();
                evt.type = DVBEvent.EVENT_FEND_ROTOR_MOVING;
                evt.msg = event.msg;
                sendEvent(evt);
            }
            break;

            case FrontEnd.Event.EVENT_FE_ROTOR_STOP:
            {
                DVBEvent evt = new DVBEvent();
                evt.type = DVBEvent.EVENT_FEND_ROTOR_STOP;
                evt.msg = event.msg;
                sendEvent(evt);
            }
            break;

            case FrontEnd.Event.EVENT_FE_SHORT_CIRCUIT:
            {
                DVBEvent evt = new DVBEvent();
                evt.type = DVBEvent.EVENT_FEND_SHORTCIRCUIT;
                evt.msg = event.msg;
                sendEvent(evt);
            }
            break;

            case FrontEnd.Event.EVENT_FE_SHORT_CIRCUIT_REPAIR:
            {
                DVBEvent evt = new DVBEvent();
                evt.type = DVBEvent.EVENT_FEND_SHORTCIRCUIT_REPAIR;
                evt.msg = event.msg;
                sendEvent(evt);
            }
            break;

            default:break;
        }
   }

    private void resolvePlayService(PlayServiceParam serviceParam){
        Log.d("DVBService", "PDVB resolvePlayService: mServiceId =  " + serviceParam.mServiceId
                                 + " ,mLockCheck = " + serviceParam.mLockCheck
                                 + " ,mAudLang = " + serviceParam.mAudLang
                                 + " ,mLockTs = " + serviceParam.mLockTs);
        if (mSyncWithDVBClient) {
            synchronized (mPlayLock)
            {
                playDvbByServiceID(serviceParam.mServiceId, serviceParam.mLockCheck, serviceParam.mAudLang, serviceParam.mLockTs);
            }
        } else {
            playDvbByServiceID(serviceParam.mServiceId, serviceParam.mLockCheck, serviceParam.mAudLang, serviceParam.mLockTs);
        }
        // PLAY_FINSIH goes out whether the play started, was deferred, blocked or refused.
        sendEvent(DVBEvent.EVENT_PLAY_FINSIH, "play finsih");
        Log.d("DVBService", "PDVB resolvePlayService: FINISH");
    }

    private void resolveStopPlay(StopPlayParam stopParam){
        Log.d("DVBService", "PDVB: resolveStopPlay: mResetTs = "+stopParam.mResetTs);
        if (mSyncWithDVBClient) {
            synchronized (mPlayLock)
            {
                stopDvbPlaying(stopParam.mResetTs);
            }
        } else {
            stopDvbPlaying(stopParam.mResetTs);
        }

        sendEvent(DVBEvent.EVENT_STOP_PLAY_FINSIH, "stop play finsih");
        Log.d("DVBService", "PDVB: resolveStopPlay: FINISH");
    }

    private void resolveSetDvbMode(int isDvbMode){
        Log.d("DVBService", "resolveSetDvbMode: src = "+isDvbMode);
        // Any non-zero value re-enters DVB: the player is opened again and the saved service
        // replayed when ISPLAYING is set.
        if (isDvbMode == 0) {
            // The decoder is released before the mode drops the play bit; ISPLAYING stays saved.
            closeDvbPlayer(true);
            applyMode(ml_Mode & ~MODE_DVB_PLAY);
        } else {
            setDvbPlayer(SRC_TS_DVBPLAYER0);
            playDVBLast();
        }
        Log.d("DVBService", "resolveSetDvbMode: FINISH");
    }

    private void resolveSetAudioOutputMode(int mode){
        Log.d("DVBService", "resolveSetAudioOutputMode: mode = "+mode);
        switchAudTrack(mode);
        // The requested mode is saved as given, even when switchAudTrack wrote stereo for an
        // unknown value.
        mLast.edit().putInt("AUDIOOUTMODE", mode).commit();
        Log.d("DVBService", "resolveSetAudioOutputMode: FINISH");
    }

    private void resolveSwitchPriorityAudioLanguage(String priority_language){
        Log.d("DVBService", "resolveSetAudioOutputMode: priority_language = "+priority_language);
        // Try to validate priority audio language and switch to the target
        if ((mDvbPlayer != null) && hasMode(ml_Mode, MODE_DVB_PLAY) && (mDvbIsPlaying) && (mCurServiceId != -1))
        {
            String      aud_pids   = null;
            String      aud_fmts   = null;
            String      aud_langs  = null;
            Cursor      cur        = null;
            try {
                cur = mCtx.getContentResolver().query(
                    TABLE_SERVICE,
                    new String[]{"aud_pids","aud_fmts","aud_langs"},
                    "db_id="+mCurServiceId,
                    null, null
                );

                if ((cur != null) && (cur.moveToFirst())) {
                    aud_pids   = cur.getString(0);
                    aud_fmts   = cur.getString(1);
                    aud_langs  = cur.getString(2);

                    if (aud_langs == null) {
                        Log.d("DVBService", "resolveSetAudioOutputMode: Cannot switch priority audio,langs==null");
                        return;
                    }
                    int index = getAudioIndex(aud_langs, priority_language);
                    if (index != -1) {
                        // split with limit 32 gives at most 32 parts; pids, formats and languages
                        // share positions, so index selects the same track in each list.
                        String[] pids = aud_pids.split(" ", 32);
                        String[] fmts = aud_fmts.split(" ", 32);
                        Log.d("DVBService", "switchPriorityAudioLanguage::"+"Switching current TS audio to index "+index+" ...");
                        mDvbPlayer.switchAudio(Integer.parseInt(pids[index]), Integer.parseInt(fmts[index]));
                        ContentValues cv = new ContentValues();
                        cv.put("current_aud", index);
                        mCtx.getContentResolver().update(TABLE_SERVICE, cv, "db_id="+mCurServiceId, null);
                        flushDB();
                    } else {
                        Log.d("DVBService", "resolveSetAudioOutputMode: "+"Not find priority audio language in db");
                        return;
                    }
                }
             } finally {
                   try {
                       if (cur != null && !cur.isClosed()) {
                           cur.close();
                       }
                   }catch (Exception e) {
                       Log.e("DVBService", "resolveSetAudioOutputMode: cursor close failed");
                   }
             }
        }

        Log.d("DVBService", "resolveSetAudioOutputMode: FINISH");
    }

    private void resolveSwitchCurrentAudio(int index){
        Log.d("DVBService", "resolveSwitchCurrentAudio: index = "+index);
        // The index must fall within the language list; on success the track, current_aud and
        // AUDIO_LANGUAGE all change, so a later "default" play of this service keeps the track.
        if ((mDvbPlayer != null) && hasMode(ml_Mode, MODE_DVB_PLAY) && (mDvbIsPlaying) && (mCurServiceId != -1))
        {
            String      aud_pids   = null;
            String      aud_fmts   = null;
            String      aud_langs  = null;
            Cursor      cur        = null;
            try {
                cur = mCtx.getContentResolver().query(
                    TABLE_SERVICE,
                    new String[]{"aud_pids","aud_fmts","aud_langs"},
                    "db_id="+mCurServiceId,
                    null, null
                );

                if ((cur != null) && (cur.moveToFirst())) {
                    aud_pids   = cur.getString(0);
                    aud_fmts   = cur.getString(1);
                    aud_langs  = cur.getString(2);
                    String[] langs = (aud_langs != null) ? aud_langs.split(" ", 32) : null;
                    if ((langs != null) && (index >= 0) && (index < langs.length)) {
                        String[] pids = aud_pids.split(" ", 32);
                        String[] fmts = aud_fmts.split(" ", 32);
                        Log.d("DVBService", "resolveSwitchCurrentAudio: "+"Switching current TS audio to index "+index+" ...");
                        mDvbPlayer.switchAudio(Integer.parseInt(pids[index]), Integer.parseInt(fmts[index]));
                        ContentValues cv = new ContentValues();
                        cv.put("current_aud", index);
                        mCtx.getContentResolver().update(TABLE_SERVICE, cv, "db_id="+mCurServiceId, null);
                        flushDB();
                        Log.d("DVBService", "resolveSwitchCurrentAudio: "+"Set default language to '"+langs[index]+"'");
                        mLast.edit().putString("AUDIO_LANGUAGE", langs[index]).commit();
                    } else {
                        Log.d("DVBService", "resolveSwitchCurrentAudio: "+"Cannot switch current audio, Invalid audio index "+index);
                    }
                }

            } finally {
                try {
                    if (cur != null && !cur.isClosed()) {
                        cur.close();
                    }
                }catch (Exception e) {
                    Log.e("DVBService", "resolveSwitchCurrentAudio: cursor close failed");
                }
            }
        }

        Log.d("DVBService", "resolveSwitchCurrentAudio: FINISH");
    };

    private void resolveStartScan(DvbScanParam scanParam)
    {
        // Moves to monitor plus scan, pauses the monitor, forgets the current service and starts
        // the scanner; refused while recording. From live play 0x05 the mode becomes ((0x05 &
        // ~0x0F) | 0x04) | 0x08 = 0x0C, so play stops; from timeshifting the step above already
        // gives 0x0C.
        Log.d("DVBService", "resolveStartScan: mode = "+scanParam.mode);

        if (hasMode(ml_Mode, MODE_TimeShifting))
        {
            if (!applyMode((ml_Mode & ~MODE_TimeShifting) | MODE_DVB_SCAN))
            {
                showModeChangeError(ml_Mode, (ml_Mode & ~MODE_TimeShifting) | MODE_DVB_SCAN);
                return;
            }

        }
        if (hasMode(ml_Mode, MODE_DVB_RECORD))
        {
            sendEvent(DVBEvent.EVENT_IS_RECORDING,"Can not start Scan while recording.");
            return;
        }
        if (!applyMode(((ml_Mode & ~MODE_DVBMASK) | MODE_DVB_MONITOR) | MODE_DVB_SCAN))
        {
            showModeChangeError(ml_Mode, ((ml_Mode & ~MODE_DVBMASK) | MODE_DVB_MONITOR) | MODE_DVB_SCAN);
            return;
        }
        if (hasMode(ml_Mode, MODE_DVB_MONITOR))
        {
            // the EPG monitor is paused while scanning
            if (mMonitor != null)
            {
                try {
                    mMonitor.pause();
                } catch (DVBEPGScannerException e) {
                    Log.w("DVBService","resolveStartScan:  pause monitor failue");
                    e.printStackTrace();
                }
            }
        }

        Log.d("DVBService", "====================FE INFO==================");
        if(scanParam.start_paras != null)
        {
            Log.d("DVBService", "start_paras(" + scanParam.start_paras.length + ") :" );
            for (DVBFrontEndPara p : scanParam.start_paras)
            {
                Log.d("DVBService", "\tf[" + p.frequency + "] s[" + p.symbol_rate + "] m[" + p.modulation + "] b[" + p.bandwidth + "]");
            }
        }
        Log.d("DVBService", "====================FE INFO END==================");
        // The current service is forgotten in memory and preferences, so getCurrentServiceID
        // returns -1 until a new play.
        mCurServiceId = -1;
        mLast.edit().putInt("SERVICEIDDB", mCurServiceId).commit();

        if(mIsFeModeDynamic)
        {
            // reopen the front end with the source type taken from the scan mode
            // The source type sits in bits 12 to 23 of the scan mode, so mode 0x3005 gives (0x3005
            // & 0xFFF000) >> 12 = 3, and the result is always 0 to 4095.
            int tstype = (scanParam.mode & DvbScanParam.SOURCE_MASK) >> DvbScanParam.SOURCE_OFFSET;
            // The front end is reopened only when the scan's type differs from the one locked.
            if((tstype != this.mTS.TSType) && (mFE != null))
            {
                mFE.close();
                mFE.open(tstype);
            }
            mTS = new TSInfo();
            mTS.TSType = tstype;
        }

        if (! startScanner(
            FE_DEV_ID     ,
            SRC_DMX_SCANNER0     ,
            scanParam.standard     ,
            scanParam.mode         ,
            scanParam.start_paras  ,
            scanParam.analog_freqs ,
            scanParam.sort_method  ,
            scanParam.sat_para     ,
            scanParam.country)
            )
        {
            // On a start failure the mode stays at scan with the monitor paused, and clients get
            // EVENT_ERROR.
            sendEvent(DVBEvent.EVENT_ERROR, "resolveStartScan: Can not start Scanner.");
            return;
        }

        Log.d("DVBService", "resolveStartScan: FINISH");
    }

    private void resolveStopScan(boolean savaData)
    {
        // Stopping keeps the scan bit; a later destroy request is what leaves scan mode.
        Log.d("DVBService", "resolveStopScan:savaData = "+savaData);
        if(!hasMode(ml_Mode, MODE_DVB_SCAN))
        {
            Log.d("DVBService", "resolveStopScan: Not in SCAN mode.");
            return ;
        }
        if(!stopScanner(savaData))
        {
            Log.w("DVBService", "resolveStopScan: stopScanner failue.");
        }

        Log.d("DVBService", "resolveStopScan: FINISH");
    }

    private void resolveDestoryScan()
    {
        // Destroys and drops the scanner, clears the scan bit and resumes the EPG monitor unless
        // the client paused it; requests outside scan mode are ignored.
        Log.d("DVBService", "resolveDestoryScan");
        if(!hasMode(ml_Mode, MODE_DVB_SCAN)){
            Log.d("DVBService", "resolveDestoryScan: Not in SCAN mode.");
            return;
        }
        if(!destroyScanner(true))
        {
            Log.w("DVBService", "resolveDestoryScan: close Scanner failue.");
        }
        if (!applyMode((ml_Mode & ~MODE_DVB_SCAN)))
        {
            showModeChangeError(ml_Mode, (ml_Mode & ~MODE_DVB_SCAN));
        }
        if (hasMode(ml_Mode, MODE_DVB_MONITOR)) {
            // resume the EPG monitor unless the user paused it
            if (!mMonitorUserPaused) {
                if (mMonitor != null) {
                    try {
                        mMonitor.resume();
                    } catch (DVBEPGScannerException e) {
                        Log.w("DVBService","resolveDestoryScan:  resume monitor failue");
                        e.printStackTrace();
                    }
                }
            }
        }

        Log.d("DVBService", "resolveDestoryScan: FINISH");
    }

    private void resolveTimeShiftStart()
    {
        // Requires a current service and no timeshift, record or scan; the mode is then set to
        // exactly timeshift plus monitor, 0x107, dropping other bits such as PVR play.
        // Timeshifting starts on demux 1 with the saved duration, default 0.
        Log.d("DVBService", "resolveTimeShiftStart");
        if(mCurServiceId < 0){
            Log.d("DVBService", "resolveTimeShiftStart: Invalid current playing service, db_srv_id="+mCurServiceId);
            return;
        }
        if(hasMode(ml_Mode, MODE_TimeShifting))
        {
            sendEvent(DVBEvent.EVENT_IS_RECORDING,"resolveTimeShiftStart: Can not start Timeshifting while TimeShifting.");
            return;
        }
        if(hasMode(ml_Mode, MODE_DVB_RECORD))
        {
            sendEvent(DVBEvent.EVENT_IS_RECORDING,"resolveTimeShiftStart: Can not start Timeshifting while Recording.");
            return;
        }
        if(hasMode(ml_Mode, MODE_DVB_SCAN))
        {
            sendEvent(DVBEvent.EVENT_ERROR,"resolveTimeShiftStart: Can not start Timeshifting while dvbscanning.");
            return;
        }

        if (!applyMode(MODE_TimeShifting | MODE_DVB_MONITOR))
        {
            showModeChangeError(ml_Mode, MODE_TimeShifting | MODE_DVB_MONITOR);
            return;
        }
        // If the recorder fails to start timeshifting, the mode stays 0x107; progress otherwise
        // reaches clients through recorder events.
        if(mRec != null){

            try {
                int duration = mLast.getInt("TIMESHIFTDURATION", 0);
                Log.d("DVBService", "resolveTimeShiftStart: Start timeshifting BEGIN, duration = "+duration);
                mRec.startServiceTimeShifting(PLAYER_DEV_ID,DMX1_DEV_ID,mCurServiceId,duration);
                Log.d("DVBService", "resolveTimeShiftStart: Start timeshifting FINISH");
            } catch (DVBRecorderException e) {
                Log.d("DVBService", "resolveTimeShiftStart: Open timeshifting failed");
                e.printStackTrace();
            }
         }
         else
         {
             Log.e("DVBService", "resolveTimeShiftStart: mRec = null");
         }

         Log.d("DVBService", "resolveTimeShiftStart: FINISH");
    }

    private void resolveTimeShiftPlay()
    {
        Log.d("DVBService", "resolveTimeShiftPlay");
        if(!hasMode(ml_Mode, MODE_TimeShifting)){
             sendEvent(DVBEvent.EVENT_ERROR,"resolveTimeShiftPlay: Not in Timeshifting mode.");
             return;
        }
        if (mRec != null) {
            try {
                Log.d("DVBService", "resolveTimeShiftPlay: play timeshifting...");
                mRec.playTimeShifting();
            }catch(DVBRecorderException e){
                Log.d("DVBService", "resolveTimeShiftPlay: play timeshifting failed");
                e.printStackTrace();
            }
        }
        else
        {
            Log.e("DVBService", "resolveTimeShiftPlay: mRec = null");
        }

        Log.d("DVBService", "resolveTimeShiftPlay: FINISH");
    }

    private void resolveTimeShiftStop(boolean playLastChannel)
    {
        // Stops timeshifting, waits for the recorder's finish flag, moves the mode back to live
        // play and optionally replays the saved service. From 0x107 the mode becomes (0x107 &
        // ~0x103) | 0x01 = 0x005.
        Log.d("DVBService", "resolveTimeShiftStop: playLastChannel = "+playLastChannel);
        if(!hasMode(ml_Mode, MODE_TimeShifting))
        {
             Log.d("DVBService", "resolveTimeShiftStop: Not in Timeshifting mode.");
             return;
        }
        toStopTimeShift();
        int iCount = 0;
        // wait up to about 2 seconds for the recorder to finish stopping
        while(mRec.mStopTimeshiftingFinish == false){
            try{
                Thread.sleep(20);
            }catch(Exception e){
                Log.d("DVBService", "resolveTimeShiftStop: sleep failure");
            }

            if(++iCount >= 100)
                break;
        }
        Log.d("DVBService", "resolveTimeShiftStop: FINISH, iCount = "+iCount);

        // If the mode change fails, the saved service is not replayed even when asked.
        if (!applyMode((ml_Mode & ~MODE_TimeShifting) | MODE_DVB_PLAY))
        {
            showModeChangeError(ml_Mode, (ml_Mode & ~MODE_TimeShifting) | MODE_DVB_PLAY);
            return;
        }
        if (playLastChannel) {
            playDVBLast();
        }

    }

    private void toStopTimeShift()
    {
        // Asks the recorder to stop; completion is signalled through mRec.mStopTimeshiftingFinish,
        // which resolveTimeShiftStop polls.
        Log.d("DVBService", "toStopTimeShift");
        if (mRec != null) {
            try {
                Log.d("DVBService", "toStopTimeShift: mRec. stop timeshifting");
                mRec.stopTimeShifting();
                Log.d("DVBService", "toStopTimeShift: mRec.stop timeshifting FINISH");
            }catch(DVBRecorderException e){
                e.printStackTrace();
            }
        }
        else
        {
            Log.e("DVBService", "toStopTimeShift: mRec = null");
        }
        Log.d("DVBService", "toStopTimeShift: FINISH");
    }

	/**
	 * Pause, resume, forward, backward and seek below follow one pattern: ignored unless every
	 * timeshift bit is set, then forwarded to the recorder with speed or position unchanged, and
	 * failures logged without an event.
	 */
	private void resolveTimeShiftPause() {
		Log.d("DVBService", "resolveTimeShiftPause");

		if(!hasMode(ml_Mode, MODE_TimeShifting) ) {
			Log.d("DVBService", "Not in Timeshifting mode.");
			return;
		}

		if(mRec != null) {
			try {
				Log.d("DVBService", "pause timeshifting...");
				mRec.pauseTimeShifting();
			} catch (DVBRecorderException e) {
				Log.d("DVBService", "pause timeshifting failed");
				e.printStackTrace();
			}
		} else {
			Log.e("DVBService", "resolveTimeShiftPause: mRec = null");
		}
		Log.d("DVBService", "resolveTimeShiftPause: FINISH");
	}

	private void resolveTimeShiftResume() {
		Log.d("DVBService", "resolveTimeShiftResume");

		if(!hasMode(ml_Mode, MODE_TimeShifting) ) {
			Log.d("DVBService", "resolveTimeShiftResume: Not in Timeshifting mode.");
			return;
		}

		if(mRec != null) {
			try {
				Log.d("DVBService", "resolveTimeShiftResume: resume timeshifting...");
				mRec.resumeTimeShifting();
			} catch (DVBRecorderException e) {
				Log.d("DVBService", "resolveTimeShiftResume: resume timeshifting failed");
				e.printStackTrace();
			}
		} else {
			Log.e("DVBService", "resolveTimeShiftResume: mRec = null");
		}
		Log.d("DVBService", "resolveTimeShiftResume: FINISH");
	}

	private void resolveTimeShiftForward(int speed) {
		Log.d("DVBService", "resolveTimeShiftForward");
		if(!hasMode(ml_Mode, MODE_TimeShifting) ) {
			Log.d("DVBService", "Not in Timeshifting mode.");
			return;
		}

		if(mRec != null) {
			try {
				Log.d("DVBService", "resolveTimeShiftForward: forward timeshifting...");
				mRec.forwardTimeShifting(speed);
			} catch (DVBRecorderException e) {
				Log.d("DVBService", "resolveTimeShiftForward: forward timeshifting failed");
				e.printStackTrace();
			}
		} else {
			Log.e("DVBService", "resolveTimeShiftForward: mRec = null");
		}
		Log.d("DVBService", "resolveTimeShiftForward: FINISH");
	}

	private void resolveTimeShiftBackward(int speed) {
		Log.d("DVBService", "resolveTimeShiftBackward");
		if(!hasMode(ml_Mode, MODE_TimeShifting) ) {
			Log.d("DVBService", "resolveTimeShiftBackward: Not in Timeshifting mode.");
			return;
		}

		if(mRec != null) {
			try {
				Log.d("DVBService", "resolveTimeShiftBackward: backward timeshifting...");
				mRec.backwardTimeShifting(speed);
			} catch (DVBRecorderException e) {
				Log.d("DVBService", "resolveTimeShiftBackward: backward timeshifting failed");
				e.printStackTrace();
			}
		} else {
			Log.e("DVBService", "resolveTimeShiftBackward: mRec = null");
		}
		Log.d("DVBService", "resolveTimeShiftBackward: FINISH");
	}

	private void resolveTimeShiftSeek(int pos) {
		Log.d("DVBService", "resolveTimeShiftSeek");
		if(!hasMode(ml_Mode, MODE_TimeShifting) ) {
			Log.d("DVBService", "resolveTimeShiftSeek: Not in Timeshifting mode.");
			return;
		}

		if(mRec != null) {
			try {
				Log.d("DVBService", "resolveTimeShiftSeek: seek timeshifting...");
				mRec.seekTimeShifting(pos);
			} catch (DVBRecorderException e) {
				Log.d("DVBService", "resolveTimeShiftSeek: backward timeshifting failed");
				e.printStackTrace();
			}
		} else {
			Log.e("DVBService", "resolveTimeShiftSeek: mRec = null");
		}
		Log.d("DVBService", "resolveTimeShiftSeek: FINISH");
	}

	/**
	 * Switches the timeshift audio track in the recorder. After a successful switch and with
	 * mChangeDB set, the pid is mapped to its position in aud_pids (pid 102 in "101 102" is index
	 * 1) and that index and its language are saved.
	 */
	private void resolveTimeShiftSwitchAudio(TimeshiftAudioParam audioParam) {
		Log.d("DVBService", "resolveTimeShiftSwitchAudio");
		if(!hasMode(ml_Mode, MODE_TimeShifting) ) {
			Log.d("DVBService", "resolveTimeShiftSwitchAudio: Not in Timeshifting mode.");
			return;
		}

		if(mRec != null) {
			try {
				Log.d("DVBService", "resolveTimeShiftSwitchAudio to apid " + audioParam.mAudioPid + ", afmt " + audioParam.mAudioFormat + ",mChageDB = " + audioParam.mChangeDB);
				Log.d("DVBService", "resolveTimeShiftSwitchAudio: switchAudio start");
				mRec.switchAudio(audioParam.mAudioPid, audioParam.mAudioFormat);
				Log.d("DVBService", "resolveTimeShiftSwitchAudio: switchAudio finish");
			} catch (DVBRecorderException e) {
				Log.d("DVBService", "resolveTimeShiftSwitchAudio failed");
				e.printStackTrace();
				return;
			}
			if (audioParam.mChangeDB) {
				String audioPids = null;
				String audioLangs = null;
				Log.d("DVBService","resolveTimeShiftSwitchAudio: Get audio info from DB");
				Cursor cur = null;
				try {
					cur = mCtx.getContentResolver().query(TABLE_SERVICE,
									      new String[]{"aud_langs", "aud_pids"},
									      "db_id="+mCurServiceId,
									      null, null);
					// Move the cursor to the first position.
					if(cur != null && cur.moveToFirst()) {
						audioLangs = cur.getString(0);
						audioPids = cur.getString(1);
					}
				}
				finally {
					try {
						if(cur != null && !cur.isClosed()) {
							cur.close();
						}
					} catch (Exception e) {
						Log.e("DVBService", "resolveSwitchCurrentAudio: cursor close failed");
					}
				}
				Log.d("DVBService","resolveTimeShiftSwitchAudio: Get audio info from DB finish");
				if (audioLangs != null) {
					String[] audioLangsList = audioLangs.split(" ", 32);
					int audioIndex = getAuidoIndexByPid(audioPids, audioParam.mAudioPid);
					// A pid not in the list gives -1, and an index beyond the language list is
					// skipped, leaving the database unchanged.
					if(audioIndex != -1 && audioIndex < audioLangsList.length) {
						ContentValues cv = new ContentValues();
						cv.put("current_aud", audioIndex);
						mCtx.getContentResolver().update(TABLE_SERVICE, cv, "db_id=" + mCurServiceId, null);
						flushDB();
						Log.d("DVBService","resolveTimeShiftSwitchAudio: Set default language to '" + audioLangsList[audioIndex] + "'");
						mLast.edit().putString("AUDIO_LANGUAGE", audioLangsList[audioIndex]).commit();
					}
				}
			}
		} else {
			Log.e("DVBService", "resolveTimeShiftSwitchAudio: mRec = null");
		}
		Log.d("DVBService", "resolveTimeShiftSwitchAudio: FINISH");
	}

	private void resolvePvrStart(PvrStartParam startParam) {
		// Ends timeshifting without a replay, adds PVR play, plus play when missing, and starts
		// playback of the record on demux 1. From 0x107, clearing record and the timeshift bit
		// leaves 0x005, and adding PVR gives 0x205.
		Log.d("DVBService", "resolvePvrStart");

		if (hasMode(ml_Mode, MODE_TimeShifting)) {
			if (!applyMode(ml_Mode & ~MODE_DVB_RECORD & ~MODE_TIMESHIFTING)) {
				showModeChangeError(ml_Mode, ml_Mode & ~MODE_DVB_RECORD & ~MODE_TIMESHIFTING);
			}
		}

		if (!hasMode(ml_Mode, MODE_DVB_PLAY)) {
			if (!applyMode(ml_Mode | MODE_DVB_PLAY | MODE_PVR_PLAY)) {
				showModeChangeError(ml_Mode, ml_Mode | MODE_DVB_PLAY);
			}
		} else {
			if (!applyMode(ml_Mode | MODE_PVR_PLAY)) {
				showModeChangeError(ml_Mode, ml_Mode | MODE_PVR_PLAY);
			}
		}

		if(mRec != null) {
			try {
				Log.d("DVBService", "resolvePvrStart: Start PVR playback...");
				mRec.startPlayback(PLAYER_DEV_ID, DMX1_DEV_ID,startParam.mRecId,startParam.mDynamicFilePath);
				// The video buffer is cleared after the playback start call.
				if(mDvbPlayer != null) {
					mDvbPlayer.clearVideoBuffer();
				}
			} catch (DVBRecorderException e) {
				Log.d("DVBService", "resolvePvrStart: Start PVR playback failed");
				e.printStackTrace();
			}
		} else {
			Log.e("DVBService", "resolvePvrStart: mRec = null");
		}
		Log.d("DVBService", "resolvePvrStart: FINISH");
	}

	private void resolvePvrStop(boolean playLastService) {
		// Edits ml_Mode directly rather than through applyMode, so setupMode does not run: 0x205
		// becomes 0x005 before playback stops, then playDVBLast replays the saved service, or the
		// play bit is cleared, leaving 0x004 without closing the player here.
		Log.d("DVBService", "resolvePvrStop: playLastService = "+playLastService);
		if(!hasMode(ml_Mode, MODE_PVR_PLAY) ) {
			Log.e("DVBService", "resolvePvrStop: not in PVR PLAY mode");
			return;
		}
		ml_Mode &= ~MODE_PVR_PLAY;

		if(mRec != null) {
			try {
				mRec.stopPlayback();
			} catch (DVBRecorderException e) {
				Log.d("DVBService", "resolvePvrStop: Stop PVR playback failed");
				e.printStackTrace();
			}
		} else {
			Log.e("DVBService", "resolvePvrStop: mRec = null");
		}

		// if need play the last running channel, resume playing,
		// otherwise, switch to idle
		if(playLastService) {
			Log.d("DVBService", "resolvePvrStop: playDVBLast");
			playDVBLast();
		} else {
			ml_Mode &= ~MODE_DVB_PLAY;
		}
		Log.d("DVBService", "resolvePvrStop: FINISH");
	}

	/**
	 * The PVR controls below need the PVR bit and refuse while every timeshift bit is set;
	 * failures are logged without an event.
	 */
	private void resolvePvrPause() {
		Log.d("DVBService", "resolvePvrPause");
		if(!hasMode(ml_Mode, MODE_PVR_PLAY) ) {
			Log.e("DVBService", "resolvePvrPause,not in PVR PLAY mode");
			return;
		}
		if(hasMode(ml_Mode, MODE_TimeShifting)) {
			Log.e("DVBService", "resolvePvrPause,is timeshifting mode");
			return;
		}
		if(mRec != null) {
			try {
				mRec.pausePlayback();
			} catch (DVBRecorderException e) {
				Log.d("DVBService", "resolvePvrPause: Pause PVR playback failed");
				e.printStackTrace();
			}
		} else {
			Log.e("DVBService", "resolvePvrPause: mRec = null");
		}
		Log.d("DVBService", "resolvePvrPause: FINISH");
	}

	private void resolvePvrResume() {
		Log.d("DVBService", "resolvePvrResume");
		if(!hasMode(ml_Mode, MODE_PVR_PLAY) ) {
			Log.e("DVBService", "resolvePvrResume,not in PVR PLAY mode");
			return;
		}
		if(hasMode(ml_Mode, MODE_TimeShifting) ) {
			Log.d("DVBService", "resolvePvrResume: is MODE_TimeShifting");
			return;
		}
		if(mRec != null) {
			try {
				mRec.resumePlayback();
			} catch (DVBRecorderException e) {
				Log.d("DVBService", "resolvePvrResume: Resume PVR playback failed");
				e.printStackTrace();
			}
		} else {
			Log.e("DVBService", "resolvePvrResume: mRec = null");
		}
		Log.d("DVBService", "resolvePvrResume: FINISH");
	}

	private void resolvePvrForward(int speed) {
		Log.d("DVBService", "resolvePvrForward: speed = "+speed);
		if(!hasMode(ml_Mode, MODE_PVR_PLAY) ) {
			Log.e("DVBService", "resolvePvrForward,not in PVR PLAY mode");
			return;
		}
		if(hasMode(ml_Mode, MODE_TimeShifting) ) {
			Log.d("DVBService", "resolvePvrForward: is MODE_TimeShifting");
			return;
		}
		if(mRec != null) {
			try {
				mRec.forwardPlayback(speed);
			} catch (DVBRecorderException e) {
				Log.d("DVBService", "resolvePvrForward: forward PVR playback failed");
				e.printStackTrace();
			}
		} else {
			Log.e("DVBService", "resolvePvrForward: mRec = null");
		}
		Log.d("DVBService", "resolvePvrForward: FINISH");
	}

	private void resolvePvrBackward(int speed) {
		Log.d("DVBService", "resolvePvrBackward: speed = "+speed);
		if(!hasMode(ml_Mode, MODE_PVR_PLAY) ) {
			Log.e("DVBService", "resolvePvrBackward,not in PVR PLAY mode");
			return;
		}

		if(hasMode(ml_Mode, MODE_TimeShifting) ) {
			Log.d("DVBService", "resolvePvrBackward: is MODE_TimeShifting");
			return;
		}

		if(mRec != null) {
			try {
				mRec.backwardPlayback(speed);
			} catch (DVBRecorderException e) {
				Log.d("DVBService", "resolvePvrBackward: backward PVR playback failed");
				e.printStackTrace();
			}
		} else {
			Log.e("DVBService", "resolvePvrBackward: mRec = null");
		}
		Log.d("DVBService", "resolvePvrBackward: FINISH");
	}

	private void resolvePvrSeek(int pos) {
		Log.d("DVBService", "resolvePvrSeek: pos = "+pos);
		if(!hasMode(ml_Mode, MODE_PVR_PLAY) ) {
			Log.e("DVBService", "resolvePvrSeek,not in PVR PLAY mode");
			return;
		}

		if(hasMode(ml_Mode, MODE_TimeShifting) ) {
			Log.d("DVBService", "resolvePvrSeek: is MODE_TimeShifting");
			return;
		}

		if(mRec != null) {
			try {
				mRec.seekPlayback(pos);
			} catch (DVBRecorderException e) {
				Log.d("DVBService", "resolvePvrSeek: seek PVR playback failed");
				e.printStackTrace();
			}
		} else {
			Log.e("DVBService", "resolvePvrSeek: mRec = null");
		}
		Log.d("DVBService", "resolvePvrSeek: FINISH");
	}

	private void resolveRecordStop() {
		// Ignored while timeshifting; otherwise the record bit is dropped first and the recorder
		// is stopped after.
		Log.d("DVBService", "resolveRecordStop");

		if(hasMode(ml_Mode, MODE_TimeShifting)) {
			return;
		}

		if(hasMode(ml_Mode, MODE_DVB_RECORD)) {
			if (!applyMode(ml_Mode & ~MODE_DVB_RECORD)) {
				showModeChangeError(ml_Mode, ml_Mode & ~MODE_DVB_RECORD);
				return;
			}

			if(mRec != null) {
				try {
					mRec.stopRecord();
				} catch (DVBRecorderException e) {
					Log.e("DVBService", "resolveRecordStop: stop recorder failed");
					e.printStackTrace();
				}
			}
		} else {
			Log.e("DVBService", "resolveRecordStop: mRec = null");
		}
		Log.d("DVBService", "resolveRecordStop: FINISH");
	}

	private void resolveClearVideoBuffer(){
		Log.d("DVBService", "resolveClearVideoBuffer");
		if(mDvbPlayer != null) {
			mDvbPlayer.clearVideoBuffer();
		}else{
			Log.d("DVBService", "clearVideoBuffer:mDvbPlayer==null");
		}
		Log.d("DVBService", "resolveClearVideoBuffer: FINISH");
	}

	/**
	 * These broadcasts carry custom action strings to any receiver registered for them; the notify
	 * broadcasts add record, service or timer ids as extras.
	 */
	private void SendBoardcastPvrNotify(int db_id,int srv_id){
		Log.d("DVBService", "SendBoardcastPvrNotify: " + "db_id =  "+ db_id +" ,srv_id = "+srv_id);
		Intent intent = new Intent();
		Bundle bundle =new Bundle();
    	bundle.putInt("db_id",db_id);
    	bundle.putInt("srv_id",srv_id);
    	intent.putExtras(bundle);

    	intent.setAction("android.intent.action.pvr.notify"); // 发送一个自定义的广播
    	mCtx.sendBroadcast(intent);
	}

	private void SendBoardcastPvrStart(){
		Log.d("DVBService", "SendBoardcastPvrStart");
		Intent intent = new Intent();
    	intent.setAction("android.intent.action.pvr.start"); // 发送一个自定义的广播
    	mCtx.sendBroadcast(intent);
	}
	private void SendBoardcastPvrFinish(){
		Log.d("DVBService", "SendBoardcastPvrFinish");
		Intent intent = new Intent();
    	intent.setAction("android.intent.action.pvr.finish"); // 发送一个自定义的广播
    	mCtx.sendBroadcast(intent);
	}
	private void SendBoardcastTimerNotify(int timer_id){
		Log.d("DVBService", "SendBoardcastTimerNotify: " + "timer_id = "+ timer_id);
		Intent intent = new Intent();
		Bundle bundle =new Bundle();
    	bundle.putInt("timer_id",timer_id);
    	intent.putExtras(bundle);

    	intent.setAction("android.intent.action.timer.notify"); // 发送一个自定义的广播
    	mCtx.sendBroadcast(intent);
	}

	private void SendBoardcastTimerStart(int timer_id){
		Log.d("DVBService", "SendBoardcastTimerStart: " + "timer_id = "+ timer_id);
		Intent intent = new Intent();
		Bundle bundle =new Bundle();
    	bundle.putInt("timer_id",timer_id);
    	intent.putExtras(bundle);
    	intent.setAction("android.intent.action.timer.start"); // 发送一个自定义的广播
    	mCtx.sendBroadcast(intent);
	}

	/**
	 * Chooses an audio track, then builds the play parameters. With "default" it takes the stored
	 * current_aud, or when that is -1 the first and then second priority language; otherwise it
	 * matches the requested code. A miss falls back to current_aud, then to AUDIO_LANGUAGE.
	 * Returns null when the service row is missing.
	 */
	private AVServiceInfo getAVServiceInfo(int service_id, String lang) {
		Cursor cur = null;
		AVServiceInfo info = null;
		try {
			cur = mCtx.getContentResolver().query(
					TABLE_SERVICE,
					new String[]{
							"vid_pid",
							"aud_pids",
							"vid_fmt",
							"aud_fmts",
							"aud_langs",
							"current_aud",
							"pcr_pid"
					},
					"db_id="+service_id,
					null, null);

			// Move the cursor to the first position.
			if(cur != null && cur.moveToFirst()) {
				String aud_pids   	= cur.getString(1);
				String aud_fmts   	= cur.getString(3);
				String aud_langs  	= cur.getString(4);
				int    vpid	   	= cur.getInt(0);
				int    vfmt		= cur.getInt(2);
				int    curr_idx		= cur.getInt(5);
				int    pcr_pid		= cur.getInt(6);

				// first, find the right index of audio language
				int aud_idx;
				String alang = "default";

				if("default".equalsIgnoreCase(lang)) {
					if(curr_idx != -1) {
						aud_idx = getAudioIndex(aud_langs, curr_idx);
					} else {
						// The setters keep the stored indices within 0 to 21, the range of
						// AUDIO_PRIORITY_LANGUAGES.
						int first_prior_lang_index = mLast.getInt("FIRST_PRIORITY_AUDIO_IDX", 0);
						String firstPriorLang = AUDIO_PRIORITY_LANGUAGES[first_prior_lang_index];
						int second_prior_lang_index = mLast.getInt("SENCOND_PRIORITY_AUDIO_IDX", 0);
						String sencondPriorLang = AUDIO_PRIORITY_LANGUAGES[second_prior_lang_index];
						aud_idx = getAudioIndex(aud_langs, firstPriorLang, sencondPriorLang);
					}
				} else {
					aud_idx = getAudioIndex(aud_langs, lang);
				}

				if(aud_idx < 0) {
					// If current_aud is -1 this falls back to the AUDIO_LANGUAGE preference; a
					// result still below 0 makes getAudioPid and getAudioFmt use track 0.
					aud_idx = getAudioIndex(aud_langs, cur.getInt(5));
				} else if(lang.length() <= 3) {
					alang = lang;
				}

				/* For the Hungarian region the audio index is chosen by format */
				String region = mLast.getString("ISO639_2_REGION", "eng");
				Log.d("DVBService","getAVServiceInfo:ISO_region = " + region);
				// For the HUN region the chosen language stays, but format decides which of its
				// tracks plays.
				if(region.equalsIgnoreCase("HUN")) {
					aud_idx = getAudioIndexByFormat(aud_langs, aud_fmts, aud_idx);
				}
				// second, get the right audio stream pid and format
				int apid = getAudioPid(aud_pids, aud_idx);
				int afmt = getAudioFmt(aud_fmts, aud_idx);
				Log.d("DVBService","getAVServiceInfo:  Using Audio index "+ aud_idx + " to play av" );
				Log.d("DVBService","getAVServiceInfo: current_aud "+ cur.getInt(5) );
				// Example: langs "eng deu", current_aud -1 and first priority index 1 (deu) give
				// aud_idx 1, which differs from -1, so AIndex 1 is passed and startDvbPlay stores
				// it as current_aud.
				info = new AVServiceInfo(afmt, apid, vfmt, vpid, (aud_idx == cur.getInt(5))?-1:aud_idx, alang, pcr_pid, service_id);
			}

		} finally {
			try {
				if((cur != null) && (!cur.isClosed())) {
					cur.close();
				}
			} catch (Exception e) {
				Log.e("DVBService", "cursor close failed");
			}

		}
		return info;
	}

	/**
	 * A non-negative stored index is returned as is, even beyond the list, where getAudioPid later
	 * falls back to 0; a negative one uses the saved AUDIO_LANGUAGE code.
	 */
	private int getAudioIndex(String audioLangs, int stored_idx) {
		int aud_idx;
		if(stored_idx < 0) {
			// fall back to the last selected audio language
			String last_aud_lang = mLast.getString("AUDIO_LANGUAGE", "default");
			aud_idx = getAudioIndex(audioLangs, last_aud_lang);
		} else {
			aud_idx = stored_idx;
		}
		return aud_idx;
	}

	/**
	 * The first case-insensitive exact match wins; -1 when none matches, as for "current" or
	 * "default" against a list of codes.
	 */
	private int getAudioIndex(String audioLangs, String lang) {
		String[] langs = audioLangs.split(" ", 32);
		Log.d("DVBService", "getAudioIndex: Getting audio for language '" + lang + "' from \"" + audioLangs + "\"");
		for (int i=0; i<langs.length; i++){
			if(langs[i].equalsIgnoreCase(lang)){
				Log.d("DVBService", "getAudioIndex: Got it, audio index = " + i);
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * The first language is searched over every track before the second is tried, so langs "ger
	 * eng" with first deu and second eng gives 0, and with first spa and second eng gives 1.
	 */
	private int getAudioIndex(String audioLangs, String firstPriorLang, String sencondPriorLang) {

		String[] langs = audioLangs.split(" ", 32);
		Log.d("DVBService", "getAudioIndex: Getting firstPriorLang for language '" + firstPriorLang + "' from \"" + audioLangs + "\"");
		for (int i=0; i<langs.length; i++){


			// some languages have two ISO 639-2 codes (terminology and bibliographic)
			if (firstPriorLang.equalsIgnoreCase("fra")) {
				// Pairs accepted as one language: fra and fre, deu and ger, ces and cze, eus and
				// baq, nld and dut; other codes need an exact match ignoring case.
				if(langs[i].equalsIgnoreCase("fra") || langs[i].equalsIgnoreCase("fre")) {
					Log.d("DVBService", "getAudioIndex: Got it, audio index = " + i);
					return i;
				}
			} else if (firstPriorLang.equalsIgnoreCase("deu")) {
				if(langs[i].equalsIgnoreCase("deu") || langs[i].equalsIgnoreCase("ger")) {
					Log.d("DVBService", "getAudioIndex: Got it, audio index = " + i);
					return i;
				}
			} else if (firstPriorLang.equalsIgnoreCase("ces")) {
				if(langs[i].equalsIgnoreCase("ces") || langs[i].equalsIgnoreCase("cze")) {
					Log.d("DVBService", "getAudioIndex: Got it, audio index = " + i);
					return i;
				}
			} else if (firstPriorLang.equalsIgnoreCase("eus")) {
				if(langs[i].equalsIgnoreCase("eus") || langs[i].equalsIgnoreCase("baq")) {
					Log.d("DVBService", "getAudioIndex: Got it, audio index = " + i);
					return i;
				}
			} else if (firstPriorLang.equalsIgnoreCase("nld")) {
				if(langs[i].equalsIgnoreCase("nld") || langs[i].equalsIgnoreCase("dut")) {
					Log.d("DVBService", "getAudioIndex: Got it, audio index = " + i);
					return i;
				}
			} else {
				if(langs[i].equalsIgnoreCase(firstPriorLang)) {
					Log.d("DVBService", "getAudioIndex: Got it, audio index = " + i);
					return i;
				}
			}
		}

		Log.d("DVBService", "getAudioIndex: Getting sencondPriorLang for language '" + sencondPriorLang + "' from \"" + audioLangs + "\"");
		// The second pass uses the same pairs and runs only when the first language matched no
		// track.
		for (int i=0; i<langs.length; i++){

			if (sencondPriorLang.equalsIgnoreCase("fra")) {
				if(langs[i].equalsIgnoreCase("fra") || langs[i].equalsIgnoreCase("fre")) {
					Log.d("DVBService", "getAudioIndex: Got it, audio index = " + i);
					return i;
				}
			} else if (sencondPriorLang.equalsIgnoreCase("deu")) {
				if(langs[i].equalsIgnoreCase("deu") || langs[i].equalsIgnoreCase("ger")) {
					Log.d("DVBService", "getAudioIndex: Got it, audio index = " + i);
					return i;
				}
			} else if (sencondPriorLang.equalsIgnoreCase("ces")) {
				if(langs[i].equalsIgnoreCase("ces") || langs[i].equalsIgnoreCase("cze")) {
					Log.d("DVBService", "getAudioIndex: Got it, audio index = " + i);
					return i;
				}
			} else if (sencondPriorLang.equalsIgnoreCase("eus")) {
				if(langs[i].equalsIgnoreCase("eus") || langs[i].equalsIgnoreCase("baq")) {
					Log.d("DVBService", "getAudioIndex: Got it, audio index = " + i);
					return i;
				}
			} else if (sencondPriorLang.equalsIgnoreCase("nld")) {
				if(langs[i].equalsIgnoreCase("nld") || langs[i].equalsIgnoreCase("dut")) {
					Log.d("DVBService", "getAudioIndex: Got it, audio index = " + i);
					return i;
				}
			} else {
				if(langs[i].equalsIgnoreCase(sencondPriorLang)) {
					Log.d("DVBService", "getAudioIndex: Got it, audio index = " + i);
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Among tracks sharing the language of audio_index, prefers AC3, then an AAC kind, then MPEG,
	 * else keeps audio_index; formats are compared with AudioFormat ordinals. Langs "hun hun eng"
	 * with track 1 in AC3 and audio_index 0 give 1. Empty format text gives -1, and an
	 * out-of-range index is treated as 0.
	 */
	public int getAudioIndexByFormat(String audioLangs, String audioFormat, int audio_index) {

    	if (TextUtils.isEmpty(audioFormat))
    		return -1;

        String[] auds = audioLangs.split(" ", 32);

        if (audio_index < 0 || audio_index >= auds.length) {
			Log.d("DVBService", "getAudioIndexByFormat: Invalid audio index " + audio_index + ", using default 0");
			audio_index = 0;
        }
        String cur_aud_lang = auds[audio_index];

        // all tracks with the same language as the current one, preferred by format below
        List<Integer> audioIndexList = new ArrayList<Integer>();
        // The list includes the chosen track itself, so when no preferred format is found the
        // original index comes back.
        for (int index=0; index<auds.length; index++) {
        	if (!auds[index].equalsIgnoreCase(cur_aud_lang))
        		continue;
        	audioIndexList.add(index);
        }

        String[] aud_fmts = audioFormat.split(" ", 32);

        for (int aud_index : audioIndexList) {
        	int format = Integer.parseInt(aud_fmts[aud_index]);
            if (format == AudioFormat.AFORMAT_AC3.ordinal())
            	return aud_index;
        }

        for (int aud_index : audioIndexList) {
        	int format = Integer.parseInt(aud_fmts[aud_index]);
        	if (format == AudioFormat.AFORMAT_AAC.ordinal()
        			|| format == AudioFormat.AFORMAT_AAC_LATM.ordinal()
        			|| format == AudioFormat.AFORMAT_RAAC.ordinal())
            	return aud_index;
        }

        for (int aud_index : audioIndexList) {
        	int format = Integer.parseInt(aud_fmts[aud_index]);
            if (format == AudioFormat.AFORMAT_MPEG.ordinal())
            	return aud_index;
        }

        return audio_index;
    }
    private int getAuidoIndexByPid(String aAudioPids, int aPid) {

    	Log.d("DVBService", "getAuidoIndexByPid: audioLangs = " + aAudioPids + " ,apid = " + aPid);

    	if (aAudioPids == null) {
    		Log.d("DVBService", "getAuidoIndexByPid: aAudioLangs = null");
    		return -1;
    	}

        String[] audioPidList = aAudioPids.split(" ", 32);
        if (audioPidList == null) {
    		Log.d("DVBService", "getAuidoIndexByPid: AudioLangsList = null");
    		return -1;
    	}

        int iLoop = 0;
        for (iLoop = 0; iLoop < audioPidList.length; iLoop++) {
        	// Integer.valueOf is unboxed for ==, so pids compare by value; a non-numeric token
        	// makes valueOf throw.
        	if (Integer.valueOf(audioPidList[iLoop]) == aPid) {
        		Log.d("DVBService", "getAuidoIndexByPid: find index = " + iLoop);
        		return iLoop;
        	}
        }
        Log.d("DVBService", "getAuidoIndexByPid: find index = " + -1);
        return -1;
    }

    private int getAudioPid(String strAuds, int aud_idx) {
        String[] auds = strAuds.split(" ", 32);
        // An index outside the list falls back to 0; an empty entry, as an empty pid string splits
        // into one empty part, returns 8191.
        if (aud_idx < 0 || aud_idx >= auds.length) {
            Log.d("DVBService", "getAudioPid: Invalid audio index " + aud_idx + ", using default 0");
            aud_idx = 0;
        }

        if (auds.length <= 0) {
        	Log.e("DVBService", "getAudioPid: auds.length <= 0 ");
        	return 8191;
        }

        if (auds[aud_idx].length() <= 0) {
        	Log.e("DVBService", "getAudioPid: auds[aud_idx].length() <= 0 ");
        	return 8191;
        }
        return Integer.valueOf(auds[aud_idx]);
    }

    private int getAudioFmt(String strAuds, int aud_idx) {
        String[] auds = strAuds.split(" ", 32);
        // Same fallbacks as getAudioPid, returning format 0 for an empty entry.
        if (aud_idx < 0 || aud_idx >= auds.length) {
            Log.d("DVBService", "getAudioFmt: aud_idx =  " + aud_idx + ", using default 0 <<<<");
            aud_idx = 0;
        }

        if (auds.length <= 0) {
            Log.e("DVBService", "getAudioFmt: auds.length <= 0 ");
            return 0;
        }

        if (auds[aud_idx].length() <= 0) {
            Log.e("DVBService", "getAudioFmt: auds[aud_idx].length() <= 0 ");
            return 0;
        }
        return Integer.valueOf(auds[aud_idx]);
    }

    /**
     * Maps a satellite row onto a new SatPara, which also loads the unicable settings; column
     * names differ from field names in places, such as voltage to voltage_mode and repeat_count to
     * repeats. Returns null for a missing row.
     */
    private SatPara getSatPara(int db_satpara_id) {
        Cursor cur = null;
        SatPara para = null;
        try {
            cur = mCtx.getContentResolver().query(TABLE_SAT_PARA, null,
                    "db_id=" + db_satpara_id, null, null);

            if (cur != null && cur.moveToFirst()) {
                int numColumn;
                para = new SatPara();
                numColumn = cur.getColumnIndex("lnb_num");
                para.lnb_num = cur.getInt(numColumn);
                numColumn = cur.getColumnIndex("lof_hi");
                // LO values are scaled by 1000 as they are read: a stored 9750 becomes 9750000.
                para.lof_hi = cur.getInt(numColumn); para.lof_hi *= 1000;
                numColumn = cur.getColumnIndex("lof_lo");
                para.lof_lo = cur.getInt(numColumn); para.lof_lo *= 1000;
                numColumn = cur.getColumnIndex("lof_threshold");
                para.lof_threshold = cur.getInt(numColumn); para.lof_threshold *= 1000;
                numColumn = cur.getColumnIndex("signal_22khz");
                para.signal_22khz = cur.getInt(numColumn);
                numColumn = cur.getColumnIndex("voltage");
                para.voltage_mode = cur.getInt(numColumn);

                numColumn = cur.getColumnIndex("pos_num");
                para.position_number = cur.getInt(numColumn);
                numColumn = cur.getColumnIndex("lo_direction");
                para.lo_direction = cur.getInt(numColumn);
                numColumn = cur.getColumnIndex("la_direction");
                para.la_direction = cur.getInt(numColumn);
                numColumn = cur.getColumnIndex("longitude");
                para.longitude = cur.getDouble(numColumn);
                numColumn = cur.getColumnIndex("latitude");
                para.latitude = cur.getDouble(numColumn);
                numColumn = cur.getColumnIndex("sat_longitude");
                para.sat_longitude = cur.getDouble(numColumn);

                numColumn = cur.getColumnIndex("diseqc_mode");
                para.diseqc_mode = cur.getInt(numColumn);
                numColumn = cur.getColumnIndex("tone_burst");
                para.toneburst = cur.getInt(numColumn);
                numColumn = cur.getColumnIndex("committed_cmd");
                para.committed_cmd = cur.getInt(numColumn);
                numColumn = cur.getColumnIndex("fast_diseqc");
                para.fast_diseqc = cur.getInt(numColumn);
                numColumn = cur.getColumnIndex("uncommitted_cmd");
                para.uncommitted_cmd = cur.getInt(numColumn);
                numColumn = cur.getColumnIndex("repeat_count");
                para.repeats = cur.getInt(numColumn);
                numColumn = cur.getColumnIndex("cmd_order");
                para.cmd_order = cur.getInt(numColumn);
                numColumn = cur.getColumnIndex("sequence_repeat");
                para.seq_repeat = cur.getInt(numColumn);
            }
        } finally {
            try {
                if (null != cur && !cur.isClosed())
                    cur.close();
            } catch (Exception ex) {
                Log.e("DVBService", "cursor close failed");
            }
        }
        return para;
    }
    /**
     * Returns null for id -1 or a missing row. Source type, frequency, symbol rate, modulation,
     * bandwidth, polarisation and dvbt_flag are the fields read, so other FEPara fields keep their
     * defaults when lockTS compares streams; a negative db_sat_para_id leaves SatParam null.
     */
    private TSInfo getTSInfo(int db_ts_id) {
        Cursor cur = null;
        TSInfo ts = null;
        
        Log.d("DVBService", "getTSInfo db_ts_id " + db_ts_id);
        if (db_ts_id != -1) {
            try {
                cur = mCtx.getContentResolver().query(TABLE_TS, new String[] {
                    "src", "freq", "symb", "mod", "bw", "db_sat_para_id", "polar", "dvbt_flag" }, "db_id=" + db_ts_id, null, null);

                if (cur != null && cur.moveToFirst()) {
                    ts = new TSInfo();
                    ts.TSType = cur.getInt(0);
                    ts.FEParam.frequency = cur.getInt(1);
                    ts.FEParam.symbol_rate = cur.getInt(2);
                    ts.FEParam.modulation = cur.getInt(3);
                    ts.FEParam.bandwidth = cur.getInt(4);
                    ts.FEParam.dvbt_flag = cur.getInt(7);
                    int db_satpara_id = cur.getInt(5);

                    if (db_satpara_id >= 0) {
                        ts.SatParam = getSatPara(db_satpara_id);
                    }
                    ts.FEParam.polarisation = cur.getInt(6);
                }
            } finally {
                try {if (null != cur && !cur.isClosed()) cur.close();} catch (Exception ex) { Log.e("DVBService", "cursor close failed");}
            }
        }
        return ts;
    }
    
    /**
     * Returns -1 for a missing service, so two unknown services, or mCurServiceId -1 and an
     * unknown service, count as the same stream in the comparisons that call this.
     */
    private int getTsIdByServiceId(int service_id) {
        Cursor cur = null;
        int db_ts_id = -1;
        
        Log.d("DVBService", "getTsIdByServiceId db_srv_id " + service_id);
        try {
            cur = mCtx.getContentResolver().query(TABLE_SERVICE, new String[] { "db_ts_id" }, "db_id=" + service_id, null, null);

            if (cur != null && cur.moveToFirst()) {
                db_ts_id = cur.getInt(0);
            }
        } finally {
            try {if (null != cur && !cur.isClosed()) cur.close();} catch (Exception ex) { Log.e("DVBService", "cursor close failed");}
        }       
        return db_ts_id;
    }

    /**
     * True for scrambled_flag 1 alone; a missing row gives false.
     */
    private boolean checkIsScambleByServiceId(int serviceId) {
        Cursor cur = null;
        boolean result = false;
        try {
            cur = mCtx.getContentResolver().query(TABLE_SERVICE, new String[] {"scrambled_flag"},
                    "db_id=" + serviceId,
                    null, null);
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    int scrambled_flag = cur.getInt(0);
                    if (scrambled_flag == 1)
                        return true;
                }

            }
        } finally {
            try {if (null != cur && !cur.isClosed()) cur.close();} catch (Exception ex) { Log.e("DVBService", "cursor close failed");}
        }
        return result;
    }

    private int getDvbt2PlpID(int service_id) {
        Cursor cur = null;
        int dvbt2_plp_id = -1;

        Log.d("DVBService", "getDvbt2PlpID db_srv_id " + service_id);
        try {
            cur = mCtx.getContentResolver().query(TABLE_SERVICE, new String[] {"dvbt2_plp_id"}, "db_id=" + service_id, null, null);

            if (cur != null && cur.moveToFirst())
                dvbt2_plp_id = cur.getInt(0);

        } finally {
            try {
                if (null != cur && !cur.isClosed()) cur.close();
            } catch (Exception ex) {
                Log.e("DVBService", "cursor close failed");
            }
        }
        return dvbt2_plp_id;
    }

    /**
     * Service id of the first timer row with status 2, or -1 when none.
     */
    private int checkIsTimering() {
        Cursor cur = null;
        int db_srv_id = -1;
        try {
            cur = mCtx.getContentResolver().query(TABLE_TIMER, new String[] {"db_srv_id"}, "status = 2", null, null);
            if (null == cur)
                return -1;
            if (cur.getCount() > 0 && cur.moveToFirst() && ! cur.isAfterLast()){
                db_srv_id = cur.getInt(0);
            }
        } finally {
            try {
                if(null != cur && !cur.isClosed())
                    cur.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return db_srv_id;
    }

    /**
     * Service id of the first record row with status 2, or -1 when none; requestService uses it to
     * test stream and scrambling conflicts.
     */
    private int getRecordingServiceId() {
        int db_srv_id = -1;
        Cursor cur = null;

        try {
            cur = mCtx.getContentResolver().query(TABLE_RECORD, new String[] {"db_srv_id"},
                    "status=2", null, null);

            if(null != cur && cur.getCount() > 0 && cur.moveToFirst() && ! cur.isAfterLast()) {
                db_srv_id = cur.getInt(0);
            }
        } finally {
            try {
                if(null != cur && !cur.isClosed())
                    cur.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return db_srv_id;
    }

    private int getServiceType(int serviceId) {
        Cursor cur = null;
        int type = -1;
        try {
            cur = mCtx.getContentResolver().query(TABLE_SERVICE, new String[] {
                "service_type"
                }, "db_id=" + serviceId, null, null);

            if (cur != null  && cur.moveToFirst()) {
                type = cur.getInt(0);
            }
        } finally {
            try {if (null != cur && !cur.isClosed()) cur.close();} catch (Exception ex) { Log.e("DVBService", "cursor close failed");}
        }

        return type;
    }
    
    private int getServiceNum(int serviceId) {
        Cursor cur = null;
        int num = -1;
        try {
            cur = mCtx.getContentResolver().query(TABLE_SERVICE, new String[] {
                "chan_num"
                }, "db_id=" + serviceId, null, null);

            if (cur != null && cur.moveToFirst()) {
                num = cur.getInt(0);
            } 
        } finally {
            try {if (null != cur && !cur.isClosed()) cur.close();} catch (Exception ex) { Log.e("DVBService", "cursor close failed");}
        }
        
        return num;
    }
    
    
    private TSInfo getServiceTSInfo(int serviceId) {
        return getTSInfo(getTsIdByServiceId(serviceId));
    }
    
    
    /**
     * A negative src drops the source filter; src 3, type 1 and num 7 give "src=3 and chan_num=7
     * and service_type=1". The first matching row wins, -1 when none.
     */
    private int getServiceId(int  src, int type, int num) {
        Cursor cur = null;
        int id = -1;
        String where;
        if (src < 0) where = "chan_num=" + num + " and service_type=" + type;
        else where = "src=" + src + " and chan_num=" + num + " and service_type=" + type;
        try {
            cur = mCtx.getContentResolver().query(TABLE_SERVICE, new String[] {
                "db_id"
                }, where, null, null);
            
            if (cur != null && cur.moveToFirst()) {
                id = cur.getInt(0);
            } 
        } finally {
            try {if (null != cur && !cur.isClosed()) cur.close();} catch (Exception ex) { Log.e("DVBService", "cursor close failed");}
        }
        
        return id;
    }
    
    private String getRecordFilename(int db_rec_id) {
        Cursor cur = null;
        String name = null;
        
        try {
            cur = mCtx.getContentResolver().query(TABLE_RECORD, new String[] {"file_name"},
                    "db_id=" + db_rec_id, null, null);
            
            if(cur != null && cur.moveToFirst()) {
                name = cur.getString(0);
            }
        } finally {
            try{
                if(null != cur && !cur.isClosed())
                    cur.close();
            } catch (Exception ex) {
                Log.e("DVBService", "cursor close failed");
            }
        }
        
        return name;
    }
    private int getRecordTSId(int db_rec_id) {
        Cursor cur = null;
        int db_ts_id = -1;
        
        try {
            cur = mCtx.getContentResolver().query(TABLE_RECORD, new String[] { "db_ts_id" }, 
                    "db_id=" + db_rec_id, null, null);

            if (cur != null && cur.moveToFirst()) {
                db_ts_id = cur.getInt(0);
            }
        } finally {
            try{if(null!=cur&&!cur.isClosed())cur.close();}catch(Exception ex){Log.e("DVBService","cursor close failed");}
        }
        
        return db_ts_id;
    }
    private int getRecordServiceId(int db_rec_id) {
        Cursor cur = null;
        int db_srv_id = -1;
        
        // This query binds the record id as an argument rather than appending it to the text.
        try {
            cur = mCtx.getContentResolver().query(TABLE_RECORD, new String[] { "db_srv_id" }, 
                    "db_id=?", new String[] { String.valueOf(db_rec_id) }, null);

            if (cur != null && cur.moveToFirst()) {
                db_srv_id = cur.getInt(0);
            }
        } finally {
            try{if(null!=cur&&!cur.isClosed())cur.close();}catch(Exception ex){Log.e("DVBService","cursor close failed");}
        }
        
        return db_srv_id;
    }
    private TSInfo getRecordTSInfo(int db_rec_id) {
        // Yields null whenever either the record or its transport stream row is missing.
        return getTSInfo(getRecordTSId(db_rec_id));
    }

    /*
     * In sync mode (the default) the database is synced at once; otherwise the sync is posted to
     * the Looper of mFlushDBThread, or done at once while that thread does not exist yet.
     */
    private void flushDB() {
        if (mUseSyncFlushMode || mFlushDBThread == null) {
            DVBDatabase.sync();
        } else {
            // A new Handler on the flush thread's Looper is made for each call; getLooper waits
            // until that thread has started its Looper.
            new Handler(mFlushDBThread.getLooper()).post(new Runnable() {
                public void run() {
                    DVBDatabase.sync();
                }
            });
        }
    }

    /**
     * Runs the posted database flushes one at a time on its own Looper; quitLoop ends that Looper,
     * so run() returns and the thread can be joined.
     */
    class FlushDBThread extends HandlerThread {
        public FlushDBThread() {
            super("FlushDBThread");
        }

        public void quitLoop() {
            Log.d("DVBService", "FlushDBThread: quitLoop");
            quit();
        }
    }

    /**
     * Binder stub handed to clients; its methods run on binder threads. Request methods post to
     * handler and return before the work runs, so results reach clients as events such as
     * EVENT_PLAY_FINSIH, while getters and settings read and write mLast and fields directly.
     */
    private final IDVBService.Stub mBinder = new IDVBService.Stub() {
        @Override
        public int getVersionType()
        {
            return mVersionType;
        }

        @Override
        public void setVersionType(int versionType)
        {
            mVersionType = versionType;
        }

        @Override
        public String getVersionNo()
        {
            return "20150826";
        }

        @Override
        public int getInterfaceVersion()
        {
            return DVBService.INTERFACE_VERSION;
        }

        @Override
        public void setConfig(String name, TVConfigValue value){
            Log.d("DVBService", "setConfig: name = " + name);
            // Strings and booleans are the two types stored; getConfig returns null for other
            // types, such as the ints saved under SCREENMD or PARENTAL_RATING, and for missing
            // names.
            if (value.isString())
                mLast.edit().putString(name, value.getString()).commit();
            else
                mLast.edit().putBoolean(name, value.getBoolean()).commit();
        }

        @Override
        public TVConfigValue getConfig(String name){
            TVConfigValue v = null;
            Object o = mLast.getAll().get(name);
            if (o instanceof Boolean)
                v = new TVConfigValue((Boolean) o);
            else if (o instanceof String)
                v = new TVConfigValue((String) o);
            return v;
        }

        @Override
        public void setVideoWindow(int x, int y, int w, int h)
        {
            Log.d("DVBService", "setVideoWindow x1:"+x+" y1:"+y+" x2:"+(x + w)+" y2:"+(y + h));

            DVBControl control = new DVBControl(video_axis_path);

            // Width and height become corner coordinates: x 100, y 50, w 200, h 100 give "100 50
            // 300 150".
            String s = ""+x+" "+y+" "+(x+w)+" "+(y+h);
            control.setValueForce(s);
        }

        @Override
        public void setVideoOuputMode(int aVideoOutputMode){
            Log.d("DVBService", "setVideoOuputMode: video_output_mode = "+aVideoOutputMode);

            video_output_mode = aVideoOutputMode;

        }

        @Override
        public void setVideoBrightness(int b)
        {
            Log.d("DVBService", "setVideoBrightness: "+b);
            DVBControl control = new DVBControl(video_brightness_path);
            control.setValue(Integer.toString(b));
        }

        @Override
        public void setVideoContrast(int c)
        {
            Log.d("DVBService", "setVideoContrast: "+c);
            DVBControl control = new DVBControl(video_contrast_path);
            control.setValue(Integer.toString(c));
        }

        @Override
        public void setVideoSaturation(int s)
        {
            Log.d("DVBService", "setVideoSaturation: "+s);
            DVBControl control = new DVBControl(video_saturation_path);
            control.setValue(Integer.toString(s));
        }

        @Override
        public void setVideoDisable(boolean disable)
        {
            Log.d("DVBService", "setVideoDisable: "+disable);
            DVBControl control = new DVBControl(video_layout_disable);
            control.setValue(disable?"1":"0");
        }

        @Override
        public void enableVideoBlackout(boolean enable){
            Log.d("DVBService", "enableVideoBlackout: " + enable);
            DVBControl control = new DVBControl(video_blackout_policy);
            control.setValue(enable ? "1" : "0");
        }

        @Override
        public void setAVSync(boolean sync)
        {
            Log.d("DVBService", "setAVSync:" + sync);
            DVBControl control = new DVBControl(tsync_path);
            control.setValue(sync?"1":"0");
        }

        @Override
        public void setUpdateSysTimeStatus(boolean status)
        {
            if (status)
            {
                
                // mGotTDT is cleared, so gotTDT reports false until a new TDT arrives. Clearing
                // the TDT bit and then setting it forces two setMode calls, since setMonitor skips
                // an unchanged mode; this runs in monitor mode with a known mode, and the
                // preference is saved in both cases.
                mGotTDT = false;
                if(hasMode(ml_Mode, MODE_DVB_MONITOR) && mMonitorMode != -1){
                    // Restart TDT listening (mode bit 0x20) on demux 0
                    int monitorMode = mMonitorMode;
                    monitorMode &= ~DVBEPGScanner.SCAN_TDT;
                    if(!setMonitor(SRC_DMX_MONITOR0, monitorMode)){
                        Log.w("DVBService", " Setup Monitor failue. dmx[0], mode["+monitorMode+"]");
                    }
                    monitorMode |= DVBEPGScanner.SCAN_TDT;
                    if(!setMonitor(SRC_DMX_MONITOR0, monitorMode)){
                        Log.w("DVBService", " Setup Monitor failue. dmx[0], mode["+monitorMode+"]");
                    }
                }
            }
            mLast.edit().putBoolean("UPDATASYSTIME", status).commit();
        }

        @Override
        public boolean getUpdateSysTimeStatus()
        {
            boolean b = false;
            // Defaults to false, so system time sync from the TDT is off until a client enables
            // it.
            b = mLast.getBoolean("UPDATASYSTIME", false);
            return b;
        }

        @Override
        public void setSubtitleStatus(boolean status)
        {
            mLast.edit().putBoolean("SUBTITLEST", status).commit();
        }

        @Override
        public boolean getSubtitleStatus()
        {
            boolean b = false;
            // Subtitles default to on when never saved.
            b = mLast.getBoolean("SUBTITLEST", true);
            return b;
        }

        @Override
        public void setLcnStatusDefaultValue(boolean status){
            mLCNDefaultValue = status;
        }

        @Override
        public void setLcnStatus(boolean status) {
            mLast.edit().putBoolean("LCNSWITCH", status).commit();
        }

        @Override
        public boolean getLcnStatus() {
            boolean b = false;
            b = mLast.getBoolean("LCNSWITCH", mLCNDefaultValue);
            return b;
        }

        @Override
        public void enable_color_key(int color)
        {
            // The cast keeps the low 16 bits: 0x12345 becomes 0x2345.
            osd.osd_enable_color_key((short)color);
        }

        @Override
        public void disable_color_key()
        {
            osd.osd_disable_color_key();
        }

        @Override
        public void showOSD(){
            Log.d("DVBService", "showOSD");
            DVBControl control = new DVBControl(osd_path);
            // Writes 0 to the framebuffer blank node.
            control.setValue("0");
        }

        @Override
        public void setScreenmode(int mode)
        {
            Log.d("DVBService", "setScreenmode: "+mode);
            DVBControl control = new DVBControl(video_screen_mode_path);
            control.setValue(Integer.toString(mode));
            mLast.edit().putInt("SCREENMD", mode).commit();
        }

        @Override
        public int getScreenmode()
        {
            int mode = 0;
            // Defaults to 1 when no screen mode was saved.
            mode = mLast.getInt("SCREENMD", 1);
            return mode;
        }

        @Override
        public void forceParentalRatingCheck(){
            Log.d("DVBService", "forceParentalRatingCheck: INTERFACE ");
            if(mSyncWithDVBClient){
                resolveCheckParentalRatingEvent();
            }else{
                Message msg = handler.obtainMessage(MSG_CHECK_PARENTAL_RATING_EVENT);
                handler.sendMessage(msg);
            }
        }
        @Override
        public void setParentalRating(int age)
        {
            // Takes effect at the next parental check; the current block state is not re-evaluated
            // here.
            mParentalRatingAge = age;
            mLast.edit().putInt("PARENTAL_RATING", age).commit();
        }

        @Override
        public int getParentalRating()
        {
            int pr = 0;
            pr = mLast.getInt("PARENTAL_RATING", 0);
            return pr;
        }

        @Override
        public int getSrvSrcByDVBType() {
            // DVB-T2 shares the DVB-T source code; an empty or unknown type gives DVB-S.
            if (mDvbType == null || mDvbType.equals("")) return DVB_SRC_DVBS;
            if (mDvbType.equals("DVB-C")) return DVB_SRC_DVBC;
            else if (mDvbType.equals("DVB-T")) return DVB_SRC_DVBT;
            else if (mDvbType.equals("DVB-T2")) return DVB_SRC_DVBT;
            else if (mDvbType.equals("DVB-S")) return DVB_SRC_DVBS;
            else if (mDvbType.equals("ISDB-T")) return DVB_SRC_ISDBT;
            else 
                return DVB_SRC_DVBS;             
        }

        @Override
        public void playByServiceID(int service_id, boolean lock_check, String aud_language){
            Log.d("DVBService", "playByServiceID: INTERFACE, (service_id = " + service_id + " lock_check = " + lock_check + " aud_language = " + aud_language+")");

            PlayServiceParam playParam = new PlayServiceParam();
            playParam.mServiceId = service_id;
            playParam.mLockCheck = lock_check;
            playParam.mAudLang = aud_language;
            // Binder plays tune the stream first; replayDVB is the path that plays without tuning.
            playParam.mLockTs = true;

            if(mSyncWithDVBClient){
                resolvePlayService(playParam);
            }else{
                Message msg = handler.obtainMessage(MSG_PLAY_SERVICE, playParam);
                handler.sendMessage(msg);
            }
            Log.d("DVBService", "playByServiceID FINISH");
        }

        @Override
        public void playByServiceNumber(int src, int type, int num, boolean lock_check, String aud_language){

            int srvSrc = 3;
            // The src argument is replaced by the source derived from mDvbType. A number with no
            // service gives id -1, which stops the current play and sends a channel change for -1
            // but starts nothing.
            srvSrc = getSrvSrcByDVBType();  
            
            int db_srv_id = getServiceId(srvSrc, type, num);

            Log.d("DVBService", "PDVB playByServiceNumber: INTERFACE, src = " + srvSrc + " ,db_srv_id = " + db_srv_id + " ,num = " + num + " ,lock_check = " + lock_check + " ,aud_language =  " + aud_language);
            PlayServiceParam playParam = new PlayServiceParam();
            playParam.mServiceId = db_srv_id;
            playParam.mLockCheck = lock_check;
            playParam.mAudLang = aud_language;
            playParam.mLockTs = true;

            if(mSyncWithDVBClient){
                resolvePlayService(playParam);
            }else{
                Message msg = handler.obtainMessage(MSG_PLAY_SERVICE, playParam);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void setSwitchChannelMode(boolean isStaticFrameMode){
            Log.d("DVBService", "setSwitchChannelMode: isStaticFrameMode =" +isStaticFrameMode);
            mLast.edit().putBoolean("IS_STATIC_FRAME_MODE",isStaticFrameMode).commit();
            // Saved and applied at once; setDvbPlayer reads the field on the next open.
            mIsStaticFrameMode = isStaticFrameMode;
        }

        @Override
        public boolean getSwitchChannelMode(){
            Log.d("DVBService", "getSwitchChannelMode()");
            return mLast.getBoolean("IS_STATIC_FRAME_MODE",false);
        }

        @Override
        public void stopPlaying(boolean reset_ts){
            Log.d("DVBService", "stopPlaying: INTERFACE, reset_ts = " + reset_ts);

            StopPlayParam stopParam = new StopPlayParam();
            stopParam.mResetTs = reset_ts;

            if(mSyncWithDVBClient){
                resolveStopPlay(stopParam);
            }else{
                Message msg = handler.obtainMessage(MSG_STOP_PLAY_SERVICE, stopParam);
                handler.sendMessage(msg);
            }
            Log.d("DVBService", "stopPlaying: FINISH");
        }

        @Override
        public boolean isPlaying(){
            Log.d("DVBService", "isPlaying: mDvbIsPlaying = " + mDvbIsPlaying);

            // True while a play was requested in play mode, including while blocked or waiting for
            // the front end to lock.
            return hasMode(ml_Mode, MODE_DVB_PLAY) && mDvbIsPlaying;
        }

        @Override
        public boolean isBlocked(){
            Log.d("DVBService", "isBlocked");

            return hasMode(ml_Mode, MODE_DVB_PLAY) && mDvbIsPlaying && mIsBlocked;
        }

        @Override
        public void setDvbMode(boolean isDvbMode){
            Log.d("DVBService", "setDvbMode: INTERFACE, isDvbMode = " + isDvbMode);

            int dvbMode = 0;
            if(isDvbMode)
                dvbMode = 1;
            else
                dvbMode = 0;
            
            if(mSyncWithDVBClient){
                resolveSetDvbMode(dvbMode);
            }else{
                Message msg = handler.obtainMessage(MSG_SET_DVB_MODE, new Integer(dvbMode));
                handler.sendMessage(msg);
            }
            Log.d("DVBService", "setDvbMode: FINISH");
        }

        @Override
        public void setAudioOutputMode(int mode) {
            Log.d("DVBService", " setAudioOutputMode: INTERFACE, mode = " + mode);

            // Runs on the calling binder thread in both modes, writing the audio node and the
            // preference.
            resolveSetAudioOutputMode(mode);

        }

        @Override
        public int getAudioOutputMode(){
            Log.d("DVBService", " getAudioOutputMode: INTERFACE");

            return mLast.getInt("AUDIOOUTMODE", 0);
        }

        @Override
        public void switchCurrentAudio(int aud_idx){
            Log.d("DVBService", " switchCurrentAudio: INTERFACE, aud_idx = " + aud_idx);

            if(mSyncWithDVBClient){
                resolveSwitchCurrentAudio(aud_idx);
            }else{
                Message msg = handler.obtainMessage(MSG_SWITCH_CURRENT_AUDIO, new Integer(aud_idx));
                handler.sendMessage(msg);
            }
        }

        @Override
        public String getPriorityAudioLanguages() {
            // Same 22 names in the same order as AUDIO_PRIORITY_LANGUAGES, so a position here is a
            // valid priority index.
            String names = "English Deutsch Russia French Italia Portugal Turkish Basque "
                + "Arabic Serbian Spanish Bulgarian Czech Danish Croatian Hungarian Dutch "
                + "Polish Ukrainian Local(qaa) Original(mul) Description";

            return names;
        }

        @Override
        public String getCurrentPriorityAudioLanguage() {
            String priLangs[] = new String[] {"English", "Deutsch", "Russia", "French", "Italia", "Portugal", "Turkish", "Basque",
                    "Arabic", "Serbian", "Spanish", "Bulgarian", "Czech", "Danish", "Croatian", "Hungarian",
                    "Dutch", "Polish", "Ukrainian", "Local(qaa)", "Original(mul)", "Description"};
            // Returns the saved first-priority display name, English when none is saved.
            String name = mLast.getString("FIRST_PRIORITY_AUDIO", priLangs[0]);

            return name;
        }

        @Override
        public void switchPriorityAudioLanguage(int aud_index) {

            Log.d("DVBService", "switchPriorityAudioLanguage: INTERFACE, aud_index = " + aud_index);

            String priLangs[] = new String[] {"English", "Deutsch", "Russia", "French", "Italia", "Portugal", "Turkish", "Basque",
                    "Arabic", "Serbian", "Spanish", "Bulgarian", "Czech", "Danish", "Croatian", "Hungarian",
                    "Dutch", "Polish", "Ukrainian", "Local(qaa)", "Original(mul)", "Description"};

            // A valid index saves the first-priority name and index, then switches the playing
            // service to that language if it has such a track: index 1 saves Deutsch and looks for
            // deu.
            if(aud_index >= 0 && aud_index < priLangs.length){
                mLast.edit().putString("FIRST_PRIORITY_AUDIO",priLangs[aud_index]).commit();
                mLast.edit().putInt("FIRST_PRIORITY_AUDIO_IDX", aud_index).commit();
                if(mSyncWithDVBClient){
                    resolveSwitchPriorityAudioLanguage(AUDIO_PRIORITY_LANGUAGES[aud_index]);
                }else{
                    Message msg = handler.obtainMessage(MSG_SWITCH_PRIORITY_AUDIO, AUDIO_PRIORITY_LANGUAGES[aud_index]);
                    handler.sendMessage(msg);
                }

            } else {
                Log.d("DVBService", "invalid index for priority audio language");
            }

        }

        @Override
        public void setFirstPriorityAudioLanguage(int aud_index) {
            Log.d("DVBService", "setFirstAudioLanguage:" + "aud_index = " + aud_index);
            String priLangs[] = new String[] {"English", "Deutsch", "Russia", "French", "Italia", "Portugal", "Turkish", "Basque",
                    "Arabic", "Serbian", "Spanish", "Bulgarian", "Czech", "Danish", "Croatian", "Hungarian",
                    "Dutch", "Polish", "Ukrainian", "Local(qaa)", "Original(mul)", "Description"};
            // Saves without switching; getAVServiceInfo uses it the next time a service with no
            // stored current_aud plays.
            if(aud_index >= 0 && aud_index < priLangs.length){
                mLast.edit().putString("FIRST_PRIORITY_AUDIO",priLangs[aud_index]).commit();
                mLast.edit().putInt("FIRST_PRIORITY_AUDIO_IDX", aud_index).commit();
            } else {
                Log.d("DVBService", "invalid index for priority audio language");
            }
        }

        @Override
        public String getFirstPriorityAudioLanguage() {
            String priLangs[] = new String[] {"English", "Deutsch", "Russia", "French", "Italia", "Portugal", "Turkish", "Basque",
                    "Arabic", "Serbian", "Spanish", "Bulgarian", "Czech", "Danish", "Croatian", "Hungarian",
                    "Dutch", "Polish", "Ukrainian", "Local(qaa)", "Original(mul)", "Description"};
            String name = mLast.getString("FIRST_PRIORITY_AUDIO",priLangs[0]);
            return name;

        }

        @Override
        public int getFirstPriorityAudioLanguageIndex() {
            return mLast.getInt("FIRST_PRIORITY_AUDIO_IDX",0);
        }

        public void setSencondPriorityAudioLanguage(int aud_index) {
            Log.d("DVBService", "setSencondPriorityAudioLanguage = " + aud_index);
            String priLangs[] = new String[] {"English", "Deutsch", "Russia", "French", "Italia", "Portugal", "Turkish", "Basque",
                    "Arabic", "Serbian", "Spanish", "Bulgarian", "Czech", "Danish", "Croatian", "Hungarian",
                    "Dutch", "Polish", "Ukrainian", "Local(qaa)", "Original(mul)", "Description"};
            // The second priority is tried by getAVServiceInfo when the first finds no track.
            if(aud_index >= 0 && aud_index < priLangs.length){
                mLast.edit().putString("SENCOND_PRIORITY_AUDIO",priLangs[aud_index]).commit();
                mLast.edit().putInt("SENCOND_PRIORITY_AUDIO_IDX", aud_index).commit();
            } else {
                Log.d("DVBService", "invalid index for priority audio language");
            }
        }
        public String getSencondPriorityAudioLanguage(){
            String priLangs[] = new String[] {"English", "Deutsch", "Russia", "French", "Italia", "Portugal", "Turkish", "Basque",
                    "Arabic", "Serbian", "Spanish", "Bulgarian", "Czech", "Danish", "Croatian", "Hungarian",
                    "Dutch", "Polish", "Ukrainian", "Local(qaa)", "Original(mul)", "Description"};
            String name = mLast.getString("SENCOND_PRIORITY_AUDIO",priLangs[0]);
            return name;

        }
        public int getSencondPriorityAudioLanguageIndex(){
            return mLast.getInt("SENCOND_PRIORITY_AUDIO_IDX",0);
        }

        @Override
        public void setLockPassword(String password){
            Log.d("DVBService", "setLockPassword");
        }

        @Override
        public int getCurrentServiceID(){
            // Reads the saved SERVICEIDDB rather than mCurServiceId; playService and
            // resolveStartScan write both together.
            int curServiceId = mLast.getInt("SERVICEIDDB", -1);

            Log.d("DVBService", "getCurrentServiceID: mCurServiceId = " + curServiceId );

            return curServiceId;
        }

        @Override
        public int getCurrentServiceNumber(){
            int curServiceId = mLast.getInt("SERVICEIDDB", -1);
            // -1 when no service is saved or its row is gone.
            int curServiceNum = getServiceNum(curServiceId);

            Log.d("DVBService", "getCurrentServiceNumber: curServiceId = " + curServiceId + " ,curServiceNum = " + curServiceNum);

            return curServiceNum;
        }

        public int getCurrentServiceType(){
            int curServiceId = mLast.getInt("SERVICEIDDB", -1);
            int curServiceType = getServiceType(curServiceId);

            Log.d("DVBService", "getCurrentServiceType: curServiceId = " + curServiceId + " ,curServiceType = " + curServiceType);

            return curServiceType;
        }

        @Override
        public int getCurrentMode(){
            Log.d("DVBService", "getCurrentMode");

            // Raw mode bits, as defined by the MODE_ constants.
            return ml_Mode;
        }

        @Override
        public boolean addEventTimer(int start, int duration, int repeat, int week_days, int event_id){
            Log.d("DVBService", "addEventTimer: ( start = " + start + " duration = " + duration + " repeat = " + repeat + " week_days = " + week_days + " event_id = " + event_id + ")");

            // Timer methods return false, or -1 for the getters, when the timer failed to open or
            // throws; scheduling results arrive later as timer events through resolveTimerEvent.
            if(mTimer == null){
                Log.e("DVBService", "addEventTimer: mTimer = null");
                return false;
            }

            try
            {
                mTimer.addEventTimer(start, duration, repeat, week_days, event_id);
                return true;
            } catch (DVBTimerException e)
            {
                Log.e("DVBService", "addEventTimer failed");
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public boolean addServiceTimer(int start, int duration, int repeat, int week_days, int service_id){

            Log.d("DVBService", "addServiceTimer: ( start = " + start + " duration = " + duration + " repeat = " + repeat + " week_days = " + week_days + " service_id = " + service_id + ")");


            if(mTimer == null){
                Log.e("DVBService", "addServiceTimer: mTimer = null");
                return false;
            }

            try
            {
                mTimer.addServiceTimer(start, duration, repeat, week_days, service_id);
                return true;
            } catch (DVBTimerException e)
            {
                Log.e("DVBService", "addServiceTimer failed");
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public boolean deleteTimer(int db_timer_id){
            Log.d("DVBService", "deleteTimer: ( db_timer_id = " + db_timer_id + ")");

            if(mTimer == null){
                Log.e("DVBService", "deleteTimer: mTimer = null");
                return false;
            }
            try
            {
                mTimer.deleteTimer(db_timer_id);
                return true;
            } catch (DVBTimerException e)
            {
                Log.e("DVBService", "deleteTimer failed");
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public boolean modifyTimer(int db_timer_id, int timer_type, int start, int duration, int repeat, int week_days, int db_Id){

            Log.d("DVBService", "modifyTimer: ( db_timer_id = " + db_timer_id + " timer_type = " + timer_type + " start = " + start + " duration = " + duration + " repeat = " + repeat + " week_days = " + week_days + " db_Id = " + db_Id + ")");

            if(mTimer == null){
                Log.e("DVBService", "modifyTimer: mTimer = null");
                return false;
            }
            try
            {
                mTimer.modifyTimer(db_timer_id, timer_type, start, duration, repeat, week_days , db_Id);
                return true;
            } catch (DVBTimerException e)
            {
                Log.e("DVBService", "modifyTimer failed");
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public int timerGetCollision(int timer_id, int start, int duration, int repeat, int weekdays){
            Log.d("DVBService", "timerGetCollision:( timer_id = " + timer_id + "start = " + start + " duration = " + duration + " repeat = " + repeat + " weekdays = " + weekdays + ")");

            int collision_db_id = -1;
            if(mTimer == null){
                Log.e("DVBService", "timerGetCollision: mTimer = null");
                return collision_db_id;
            }

            try
            {
                collision_db_id = mTimer.getCollision(timer_id, start, duration, repeat, weekdays);

            } catch (DVBTimerException e)
            {
                Log.d("DVBService", "timerGetCollision failed");
                e.printStackTrace();
            }
            return collision_db_id;
        }

        @Override
        public boolean timerStopPlay(){
            Log.d("DVBService", "timerStopPlay");

            if(mTimer == null){
                Log.e("DVBService", "timerStopPlay: mTimer = null");
                return false;
            }

            try
            {
                mTimer.StopPlay();
                return true;
            } catch (DVBTimerException e)
            {
                Log.d("DVBService", "timerStopPlay failed");
                e.printStackTrace();

                return false;
            }
        }

        @Override
        public boolean timerCancelRecord(int db_timer_id){
            Log.d("DVBService", "timerCancelRecord");

            if(mTimer == null){
                Log.e("DVBService", "timerCancelRecord: mTimer = null");
                return false;
            }

            try
            {
                mTimer.CancelRecord(db_timer_id);
                return true;
            } catch (DVBTimerException e)
            {
                Log.d("DVBService", "timerCancelRecord failed");
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public boolean timerModifyCurrentDuration(int duration){
            Log.d("DVBService", "timerModifyCurrentDuration: duration = " + duration);

            if(mTimer == null){
                Log.e("DVBService", "timerModifyCurrentDuration: mTimer = null");
                return false;
            }

            try
            {
                mTimer.ModifyCurrentDuration(duration);
                return true;
            } catch (DVBTimerException e)
            {
                Log.d("DVBService", "timerModifyCurrentDuration failed");
                e.printStackTrace();

                return false;
            }
        }

        @Override
        public int timerGetCurrentTotalDuration(){
            Log.d("DVBService", "timerGetCurrentTotalDuration");

            int iDuration = -1;
            if (mTimer == null)
            {
                Log.e("DVBService", "timerGetCurrentTotalDuration: mTimer = null");
                return -1;
            }

            try
            {
                iDuration = mTimer.GetCurrentTotalDuration();
                return iDuration;
            } catch (DVBTimerException e)
            {
                Log.d("DVBService", "timerGetCurrentTotalDuration failed");
                e.printStackTrace();
            }

            return -1;
        }

        @Override
        public int recBookGetCollision(int db_rec_id, int start, int duration, int repeat, int weekdays){
            Log.d("DVBService", "recBookGetCollision:(db_rec_id = " + db_rec_id + " start = " + start + " duration = " + duration + " repeat = " + repeat + " weekdays = " + weekdays + ")");

            int collision_db_id = -1;

            // Recorder booking methods do nothing, or return -1 or 0, without a recorder; started
            // and ended recordings are reported through recorder events.
            if (mRec == null)
            {
                return collision_db_id;
            }

            try
            {
                collision_db_id = mRec.recBookGetCollision(db_rec_id, start, duration, repeat, weekdays);
            } catch (DVBRecorderException e)
            {
                Log.d("DVBService", "recBookGetCollision failed");
                e.printStackTrace();
            }

            return collision_db_id;
        }

        @Override
        public void recordByEventID(int db_evt_id,int repeat, int weekdays){
            Log.d("DVBService", "recordByEventID evtid[" + db_evt_id + "]");

            if (mRec == null)
            {
                return;
            }
            try
            {
                mRec.recordEvent(db_evt_id,repeat, weekdays);
            } catch (DVBRecorderException e)
            {
                Log.d("DVBService", "recordByEventID failed");
                e.printStackTrace();
            }
        }
        @Override
        public void recordByServiceID(int db_srv_id, int start, int duration,int repeat, int weekdays, boolean isRecordTP){
            Log.d("DVBService", "recordByServiceID srvid[" + db_srv_id + "] start[" + start + "] dura[" + duration + "]");

            if (mRec == null)
            {
                return;
            }
            try
            {
                mRec.recordService(db_srv_id, start, duration,repeat, weekdays, isRecordTP);
            } catch (DVBRecorderException e)
            {
                Log.d("DVBService", "recordByServiceID failed");
                e.printStackTrace();
            }
        }
        public void recordPlaying(int db_srv_id, int duration, boolean isRecordTP){
            Log.d("DVBService", "recordPlaying srvid[" + db_srv_id + "]  dura[" + duration + "]");

            if (mRec == null)
            {
                return;
            }
            try
            {
                // The start time is the monitor's TDT seconds, 0 outside monitor mode, and the
                // recorder is told whether every timeshift bit is set.
                mRec.recordPlaying(db_srv_id, getTDTTime(), duration, isRecordTP, hasMode(ml_Mode, MODE_TimeShifting));
            } catch (DVBRecorderException e)
            {
                Log.d("DVBService", "recordPlaying failed");
                e.printStackTrace();
            }
        }

        @Override
        public void recordDel(int db_rec_id){
            Log.d("DVBService", "recordDel: db_rec_id = " + db_rec_id );

            if(mRec != null){
                try {
                    mRec.recordDel(db_rec_id);
                } catch (DVBRecorderException e) {
                    Log.d("DVBService", "recordDel failed");
                    e.printStackTrace();
                }
            }else{
                Log.d("DVBService", "recordDel: mRec = null");
            }
        }

        @Override
        public void recordCancel(int db_rec_id){
            Log.d("DVBService", "recordCancel: db_rec_id = " + db_rec_id  );

            if(mRec != null){
                try {
                    mRec.recordCancel(db_rec_id);
                } catch (DVBRecorderException e) {
                    Log.d("DVBService", "recordCancel failed");
                    e.printStackTrace();
                }
            }else{
                Log.d("DVBService", "recordCancel: mRec = null");
            }
        }

        @Override
        public void recordModify(int db_rec_id, int rec_type, int db_id, int start, int duration, int repeat, int weekdays){
            Log.d("DVBService", "recordModify: ( db_rec_id = " + db_rec_id + " rec_type = " + rec_type + " db_id = " + db_id + " start = " + start + " repeat = " + repeat + " weekdays = " + weekdays + ")");

            if(mRec != null){
                try {
                    mRec.recordModify(db_rec_id, rec_type, db_id, start, duration, repeat, weekdays);
                } catch (DVBRecorderException e) {
                    Log.d("DVBService", "recordModify failed");
                    e.printStackTrace();
                }
            }else{
                Log.d("DVBService", "recordModify: mRec = null");
            }
        }

        @Override
        public void stopRecording(){
            Log.d("DVBService", "stopRecording: INTERFACE");

            if(mSyncWithDVBClient){
                resolveRecordStop();
            }else{
                Message msg = handler.obtainMessage(MSG_RECORD_STOP);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void setRecorderStorePath(String path){
            Log.d("DVBService", "setRecorderStorePath to  '" + path + "'");

            if(mRec != null){
                try {
                    mRec.setRecordPath(path);
                    // The path is saved after the recorder accepted it; without a recorder nothing
                    // changes.
                    mLast.edit().putString("RECORDROOT", path).commit();
                } catch (DVBRecorderException e) {
                    Log.d("DVBService", "setRecorderStorePath failed");
                    e.printStackTrace();
                }
            }
        }

        @Override
        public String getRecorderStorePath(){
            Log.d("DVBService", "getRecorderStorePath enter");

            // Returns an empty string when nothing was saved, although onCreate gives the recorder
            // a default path.
            String strRecoderStorePath = mLast.getString("RECORDROOT","");
            Log.d("DVBService","getRecorderStorePath: strRecoderStorePath " + strRecoderStorePath);
            return strRecoderStorePath;
        }

        @Override
        public int getRecordDuration(){
            Log.d("DVBService", "getRecordDuration");

            if(mRec != null){
                try {
                    return mRec.getRecordDuration();
                } catch (DVBRecorderException e) {
                    Log.d("DVBService", "getRecordDuration failed");
                    e.printStackTrace();
                }
            }
            return 0;
        }

        @Override
        public void modifyCurrentRecordDuration(int duration){
            Log.d("DVBService", "modifyCurrentRecordDuration");

            if( mRec != null){
                try {
                    mRec.modifyCurrentRecordDuration(duration);
                } catch (DVBRecorderException e) {
                    Log.d("DVBService", "modifyCurrentRecordDuration failed");
                    e.printStackTrace();
                }

            }
        }

        @Override
        public int getCurrentRecordTotalDuration(){
            Log.d("DVBService", "GetCurrentRecordTotalDuration");

            int iDuration = -1;
            if(mRec != null){
                try {
                    iDuration = mRec.getCurrentRecordTotalDuration();
                } catch (DVBRecorderException e) {
                    Log.d("DVBService", "GetCurrentRecordTotalDuration failed");
                    e.printStackTrace();
                }
            }
            return iDuration;
        }

        @Override
        public void setTimeShiftingDuration(int duration){
            Log.d("DVBService", "setTimeShiftingDuration to " + duration + " s");

            // Read by resolveTimeShiftStart when the next timeshift begins.
            mLast.edit().putInt("TIMESHIFTDURATION", duration).commit();
        }

        @Override
        public int getTimeShiftingDuration(){

            int duration = mLast.getInt("TIMESHIFTDURATION", 0);
            Log.d("DVBService", "getTimeShiftingDuration :" + duration + " s");

            return duration;
        }

        @Override
        public boolean isRecording(){
            return hasMode(ml_Mode, MODE_DVB_RECORD);
        }

        @Override
        public boolean isTimeShifting()
        {
            // Needs play, record and the timeshift bit together.
            return hasMode(ml_Mode, MODE_TimeShifting);
        }

        @Override
        public void startTimeShifting(){
            Log.d("DVBService", "startTimeShifting: INTERFACE");

            if(mSyncWithDVBClient){
                resolveTimeShiftStart();
            }else{
                Message msg = handler.obtainMessage(MSG_TIMESHIFT_START);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void playTimeShifting(){
            Log.d("DVBService", "playTimeShifting: INTERFACE");

            if(mSyncWithDVBClient){
                resolveTimeShiftPlay();
            }else{
                Message msg = handler.obtainMessage(MSG_TIMESHIFT_PLAY);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void stopTimeShifting(boolean playLastChannel){
            Log.d("DVBService", "stopTimeShifting: INTERFACE, playLastChannel = " + playLastChannel);

            if(mSyncWithDVBClient){
                resolveTimeShiftStop(playLastChannel);
            }else{
                // The boolean travels as Integer 1 or 0 and handler turns it back.
                int iParam = 1;
                if(playLastChannel)
                    iParam = 1;
                else
                    iParam = 0;
                
                Message msg = handler.obtainMessage(MSG_TIMESHIFT_STOP,new Integer(iParam));
                handler.sendMessage(msg);
            }
        }

        @Override
        public void pauseTimeShifting(){
            Log.d("DVBService", "pauseTimeShifting: INTERFACE");

            if(mSyncWithDVBClient){
                resolveTimeShiftPause();
            }else{
                Message msg = handler.obtainMessage(MSG_TIMESHIFT_PAUSE);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void resumeTimeShifting() {
            Log.d("DVBService", "resumeTimeShifting: INTERFACE");

            if(mSyncWithDVBClient){
                resolveTimeShiftResume();
            }else{
                Message msg = handler.obtainMessage(MSG_TIMESHIFT_RESUME);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void forwardTimeShifting(int speed){
            Log.d("DVBService", "forwardTimeShifting: INTERFACE,  speed[" + speed + "]");

            if(mSyncWithDVBClient){
                resolveTimeShiftForward(speed);
            }else{
                Message msg = handler.obtainMessage(MSG_TIMESHIFT_FORWARD, new Integer(speed));
                handler.sendMessage(msg);
            }
        }

        @Override
        public void backwardTimeShifting(int speed){
            Log.d("DVBService", "backwardTimeShifting: INTERFACE,  speed[" + speed + "]");

            if(mSyncWithDVBClient){
                resolveTimeShiftBackward(speed);
            }else{
                Message msg = handler.obtainMessage(MSG_TIMESHIFT_BACKWARD, new Integer(speed));
                handler.sendMessage(msg);
            }
        }

        @Override
        public void seekTimeShifting(int pos){
            Log.d("DVBService", "seekTimeShifting: INTERFACE,  pos[" + pos + "]");

            if(mSyncWithDVBClient){
                resolveTimeShiftSeek(pos);
            }else{
                Message msg = handler.obtainMessage(MSG_TIMESHIFT_SEEK, new Integer(pos));
                handler.sendMessage(msg);
            }
        }

        public void switchTimeshiftPVRAudio(int apid, int afmt, boolean changeDB){
            Log.d("DVBService","switchTimeshiftPVRAudio: INTERFACE, apid = " + apid+" ,afmt = " + afmt);
            
            TimeshiftAudioParam audioParam = new TimeshiftAudioParam();
            audioParam.mAudioPid = apid;
            audioParam.mAudioFormat = afmt;
            audioParam.mChangeDB = changeDB;
            if(mSyncWithDVBClient){
                resolveTimeShiftSwitchAudio(audioParam);
            }else{
                Message msg = handler.obtainMessage(MSG_TIMESHIFT_SWITCH_AUDIO, audioParam);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void getTimeShiftingInfo(DVBTimeShiftingInfo info){
            Log.d("DVBService", "getTimeShiftingInfo");
            Log.w("DVBService", "UNUSED API");
            // Fills zeros; the playback position reaches clients through EVENT_TSHIFT_UPDATE_TIME
            // events.
            if (info != null) {
                info.setDuration(0);
                info.setPos(0);
            }
        }

        @Override
        public void startScan(int standard, int mode,
                List<DVBFrontEndPara> start_paras,
                List<DVBFrontEndPara> analog_freqs, int sort_method,
                DVBSatelliteParameter sat_para, String country) {
            DvbScanParam scanParam = new DvbScanParam();

            scanParam.standard = standard;
            scanParam.mode = mode;
            scanParam.sort_method = sort_method;
            scanParam.country = country;
            // Parameters are copied into new objects before being posted, so the message holds no
            // reference to the caller's lists or objects.
            if (sat_para != null)
                scanParam.sat_para = new DVBSatelliteParameter(sat_para);
            else
                scanParam.sat_para = null;
            int num = 0;
            if (start_paras != null)
            {
                num = start_paras.size();
                scanParam.start_paras  = new DVBFrontEndPara[num];
                for (int i = 0; i < num; i++)
                {
                    scanParam.start_paras[i] = new DVBFrontEndPara(start_paras.get(i));
                }
            }
            else
                scanParam.start_paras = null;
            if (analog_freqs != null) {
                num = analog_freqs.size();
                scanParam.analog_freqs  = new DVBFrontEndPara[num];
                for (int i = 0; i < num; i++)
                    scanParam.analog_freqs[i] = new DVBFrontEndPara(analog_freqs.get(i));
            }
            else
                scanParam.analog_freqs = null;

            if (mSyncWithDVBClient) {
                resolveStartScan(scanParam);
            } else {
                Message msg = handler.obtainMessage(MSG_SCAN_START, scanParam);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void stopScan(boolean store){
            Log.d("DVBService", "stopScan: store = " + store);
            if (mSyncWithDVBClient){
                resolveStopScan(store);
            }else{
                Message msg = handler.obtainMessage(MSG_SCAN_STOP, new Boolean(store));
                handler.sendMessage(msg);
            }
            Log.d("DVBService", "FINISH: stopScan");
        }

        @Override
        public void destroyScan() {
            Log.d("DVBService","destoryScan");
            if(mSyncWithDVBClient){
                resolveDestoryScan();
            }else{
                Message msg = handler.obtainMessage(MSG_SCAN_DESTROY);
                handler.sendMessage(msg);
            }

        }

        @Override
        public void pauseMonitor(){
            Log.d("DVBService", "pauseMonitor");

            // Ignored outside monitor mode; the paused flag makes resolveDestoryScan leave the
            // monitor paused after a scan.
            if(!hasMode(ml_Mode, MODE_DVB_MONITOR)){
                return;
            }
            mMonitorUserPaused = true;
            if(mMonitor != null)
                try
                {
                    mMonitor.pause();
                } catch (DVBEPGScannerException e)
                {
                    e.printStackTrace();
                }
        }

        @Override
        public void resumeMonitor(){
            Log.d("DVBService", "resumeMonitor");

            if(!hasMode(ml_Mode, MODE_DVB_MONITOR)){
                return;
            }
            mMonitorUserPaused = false;
            if(mMonitor != null){
                try
                {
                    mMonitor.resume();
                } catch (DVBEPGScannerException e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void setFrontendPara(int mode, DVBSatelliteParameter sat_para, DVBFrontEndPara para){
            Log.d("DVBService", "setFrontendPara");


            // Refused while recording, with an EVENT_IS_RECORDING event.
            if(hasMode(ml_Mode, MODE_DVB_RECORD)){
                sendEvent(DVBEvent.EVENT_IS_RECORDING, "Can not set frontend while recording.");
                return;
            }

            if ((mFE == null) || (para == null))
                return;

            // mTS is replaced before lockTS, so lockTS compares the stream with itself; force true
            // makes it tune anyway.
            mTS = new TSInfo(mode, new FEPara(para), sat_para != null ? new SatPara(sat_para) : null);
            lockTS(mTS, true);

        }

        @Override
        public void getFrontendSignalInfo(DVBFrontendSignalInfo info){
            if(info != null){
                // The lock bit alone decides the report; BER is reported as 0 and SNR is truncated
                // to an int.
                int feStatus = mFE.getStatus();
                // 0x10: frontend has lock
                if ((feStatus & FrontEnd.HAS_LOCK) == FrontEnd.HAS_LOCK){
                    info.setLockStat(true);

                    float snr = mFE.getSNR();
                    mFE.getPara();
                    if((mTS != null) && (mTS.TSType == TS_SRC_TYPE_DVBS)){

                        info.setBER(0);
                        info.setSNR((int)snr);
                        info.setStrength(mFE.getStrength());
                    }else{
                        info.setBER(0);
                        info.setSNR((int)snr);
                        info.setStrength(mFE.getStrength());
                    }
                }else{
                    info.setBER(0);
                    info.setSNR(0);
                    info.setStrength(mFE.getStrength());
                    info.setLockStat(false);
                }
            }
        }

        @Override
        public void syncDatabase(String table_path, int db_id){
            // The arguments are not used; the whole database is synced.
            flushDB();
        }

        @Override
        public int getTDTTime(){
            // 0 outside monitor mode or without a monitor.
            if(hasMode(ml_Mode, MODE_DVB_MONITOR)){
                if(mMonitor != null)
                {
                    return mMonitor.getUTCTime();
                }
            }
            return 0;

        }

        @Override
        public void registerEPGNotifyServices(int[] db_srv_ids)
        {
            if(hasMode(ml_Mode, MODE_DVB_MONITOR)){
                if(mMonitor != null)
                {
                    try
                    {
                        mMonitor.registerNotifyServices(db_srv_ids.length, db_srv_ids);
                    } catch (DVBEPGScannerException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public boolean isPvrPlaying() {
            showDvbPlayerInfo();
            return hasMode(ml_Mode, MODE_PVR_PLAY);
        }

        @Override
        public void startPVR(int db_rec_id, String dynamicFilePath) {
            Log.d("DVBService", "startPVR: INTERFACE, recid[" + db_rec_id + "], dynamic file path: " + dynamicFilePath);
            PvrStartParam pvrStartParam = new PvrStartParam();
            pvrStartParam.mRecId = db_rec_id;
            pvrStartParam.mDynamicFilePath = dynamicFilePath;
            
            if(mSyncWithDVBClient){
                resolvePvrStart(pvrStartParam);
            }else{
                Message msg = handler.obtainMessage(MSG_PVR_START, pvrStartParam);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void stopPVR(boolean playLastService) {

            Log.d("DVBService", "stopPVR: INTERFACE, playLastService = " + playLastService);

            if(mSyncWithDVBClient){
                resolvePvrStop(playLastService);
            }else{
                Message msg = handler.obtainMessage(MSG_PVR_STOP, new Boolean(playLastService));
                handler.sendMessage(msg);
            }
        }

        @Override
        public void pausePVR() {
            Log.d("DVBService", "pausePVR: INTERFACE");
            if(mSyncWithDVBClient){
                resolvePvrPause();
            }else{
                Message msg = handler.obtainMessage(MSG_PVR_PAUSE);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void resumePVR() {
            Log.d("DVBService", "resumePVR: INTERFACE");
            if(mSyncWithDVBClient){
                resolvePvrResume();
            }else{
                Message msg = handler.obtainMessage(MSG_PVR_RESUME);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void forwardPVR(int speed) {
            Log.d("DVBService", "forwardPVR: INTERFACE, speed = " + speed);
            if(mSyncWithDVBClient){
                resolvePvrForward(speed);
            }else{
                Message msg = handler.obtainMessage(MSG_PVR_FORWARD, new Integer(speed));
                handler.sendMessage(msg);
            }
        }

        @Override
        public void backwardPVR(int speed) {
            Log.d("DVBService", "backwardPVR: INTERFACE,  speed[" + speed + "]");
            if(mSyncWithDVBClient){
                resolvePvrBackward(speed);
            }else{
                Message msg = handler.obtainMessage(MSG_PVR_BACKWARD, new Integer(speed));
                handler.sendMessage(msg);
            }
        }

        @Override
        public void seekPVR(int pos) {
            Log.d("DVBService", "seekPVR: INTERFACE,  pos = " + pos);

            if(mSyncWithDVBClient){
                resolvePvrSeek(pos);
            }else{
                Message msg = handler.obtainMessage(MSG_PVR_SEEK, new Integer(pos));
                handler.sendMessage(msg);
            }
            
        }

        @Override
        public boolean gotTDT() {

            Log.d("DVBService", "gotTDT: mGotTDT = " + mGotTDT);
            return mGotTDT;
        }

        @Override
        public void setvoltage(int fe_sec_voltage){
            Log.d("DVBService", "setvoltage: fe_sec_voltage = " + fe_sec_voltage);

            if (mFE == null) {
                Log.d("DVBService", "setvoltage: mFE = null");
                return;
            }

            // Applied to the front end and saved; onCreate applies the saved value again for types
            // other than DVB-S.
            mFE.setVoltage(fe_sec_voltage);
            mLast.edit().putInt("antnna_power", fe_sec_voltage).commit();
        }

        @Override
        public int getVoltage() {

            Log.d("DVBService", "getVoltage ");

            return mLast.getInt("antnna_power", ANTNNA_POWER_OFF);
        }

        @Override
        public void switchLoopThrough(boolean enableLoopthrough) {
            // Frontend property 71: loop through
            if(enableLoopthrough){
                // Not saved; onCreate sets loop-through from the system property at start.
                mFE.setProp(FrontEnd.DTV_LOOPTHROUGH, 1);
            }else{
                mFE.setProp(FrontEnd.DTV_LOOPTHROUGH, 0);
            }        
            
        }
        
        @Override
        public void setLoopthroughInSuspend(boolean enableLoopthrough) {
            // Frontend property 72: loop through while suspended
            if(enableLoopthrough){
                mFE.setProp(FrontEnd.DTV_LOOPTHROUGH_IN_SUSPEND, 1);
            }else{
                mFE.setProp(FrontEnd.DTV_LOOPTHROUGH_IN_SUSPEND, 0);
            }        
            
        }    
        
        @Override
        public void increasedLnbVoltage(boolean is_increased_lnb_voltage) {
            Log.d("DVBService", "increasedLnbVoltage: is_increased_lnb_voltage = " + is_increased_lnb_voltage);          
            if (mLast == null){
                Log.e("DVBService", "increasedLnbVoltage: mLast==null");
                return;
            }
            mLast.edit().putBoolean("LNB_VOLTAGE", is_increased_lnb_voltage).commit();
            // The static SatellitePara setting applies to satellite parameters from then on, and
            // the preference restores it at onCreate.
            SatellitePara.setIncreasedLnbVoltage(is_increased_lnb_voltage);
            mIsIncreasedLnbVoltage = is_increased_lnb_voltage;
        }

        @Override
        public boolean getLnbVoltageStatus(){
            return mIsIncreasedLnbVoltage;
        }

        @Override
        public void set22k(int fe_sec_22k){
            Log.d("DVBService", "set22k: fe_sec_22k = " + fe_sec_22k);
            
            if (mFE == null)
            {
                Log.d("DVBService", "set22k: mFE = null");
                return;
            }

            // Sent to the front end and not saved.
            mFE.set22k(fe_sec_22k);
        }
        
        @Override
        public void sendRotorCommand(int cmd, String para)
        {
            Log.d("DVBService", "sendRotorCommand:( cmd = " + cmd + " para = " + para + ")");
            if (mFE == null)
            {
                Log.e("DVBService", "sendRotorCommand: mFE = null");
                return;
            }

            switch (cmd)
            {
                case ROTOR_CMD_STOP_MOVING: // stop moving
                    mFE.diseqcPositionerStopMoving();
                    break;
                case ROTOR_CMD_DISABLE_LIMIT: // disable limits
                    mFE.diseqcPositionerDisableLimit();
                    break;
                case ROTOR_CMD_SET_ELIMIT: // set east limit
                    mFE.diseqcPositionerSetEastLimit();
                    break;
                case ROTOR_CMD_SET_WLIMIT: // set west limit
                    mFE.diseqcPositionerSetWestLimit();
                    break;
                case ROTOR_CMD_MOVE_EAST: // move east
                    // para must be a decimal integer for these commands, or parseInt throws.
                    mFE.diseqcPositionerMoveEast(Integer.parseInt(para));
                    break;
                case ROTOR_CMD_MOVE_WEST: // move west
                    mFE.diseqcPositionerMoveWest(Integer.parseInt(para));
                    break;
                case ROTOR_CMD_STORE_POSITION: // store position
                    mFE.diseqcPositionerStorePosition(Integer.parseInt(para));
                    break;
                case ROTOR_CMD_GOTO_POSITION: // goto stored position
                    mFE.diseqcPositionerGotoPosition(Integer.parseInt(para));
                    break;
                case ROTOR_CMD_GOTOX: // goto X: "local_longitude local_latitude satellite_longitude", in tenths of a degree
                    String[] paras = para.split(" ");
                    // Values are converted from tenths of a degree keeping their sign: "-35 514
                    // 192" gives -3.5, 51.4 and 19.2; values within 0.1 of zero pass unchanged,
                    // and fewer than three fields send nothing.
                    if (paras.length >= 3)
                    {
                        double local_longitude = Double.parseDouble(paras[0]);
                        double local_latitude = Double.parseDouble(paras[1]);
                        double satellite_longitude = Double.parseDouble(paras[2]);
                        if (local_longitude > 0.1)
                            local_longitude /= 10;
                        else if (local_longitude < -0.1)
                            local_longitude = -1.0 * Math.abs(local_longitude / 10);
                        
                        if (local_latitude > 0.1)
                            local_latitude /= 10;
                        else if (local_latitude < -0.1)
                            local_latitude = -1.0 * Math.abs(local_latitude / 10);
                        
                        if (satellite_longitude > 0.1)
                            satellite_longitude /= 10;
                        else if (satellite_longitude < -0.1)
                            satellite_longitude = -1.0 * Math.abs(satellite_longitude / 10);
                        
                        mFE.diseqcPositionerGotoX(local_longitude, local_latitude, satellite_longitude);
                    }
                    break;
                case ROTOR_CMD_POSITION_RECALCULATE: // recalculate
                    mFE.diseqcPositionerRecalculate(Integer.parseInt(para));
                    break;
                default:
                    Log.e("DVBService", "sendRotorCommand: cmd is invalid,cmd = " + cmd);
                    break;
            }
        }

        @Override
        public void resetRotorStatusCache()
        {
            Log.d("DVBService", "resetRotorStatusCache service");
            if (mFE == null)
            {
                Log.e("DVBService", "resetRotorStatusCache: mFE = null");
                return;
            }

            mFE.resetRotorStatusCache();
        }

        @Override
        public void getUnicableSetting(DVBUnicableSetting set){
            Log.d("DVBService", "getUnicableSetting");
            if (set == null)
            {
                return;
            }
            // Same keys and defaults as SatPara.setUnicableSettings.
            set.setUnicableOn(mLast.getBoolean("UNICABLE_ON", false));
            set.setUserBand(mLast.getInt("UNICABLE_UB", 0));
            String strUb = mLast.getString("UNICABLE_UB_FREQ", "1284 1400 1516 1632 1748 1864 1980 2096");
            String[] strFreqs = strUb.split(" ");
            if (strFreqs != null && strFreqs.length > 0)
            {
                int[] ubf = new int[strFreqs.length];
                for (int i = 0; i < strFreqs.length; i++)
                {
                    ubf[i] = Integer.parseInt(strFreqs[i]);
                }
                set.setUbFreqs(ubf);
            }
        }

        @Override
        public void setUnicableSetting(DVBUnicableSetting set){
            Log.d("DVBService", "setUnicableSetting");
            if (set != null)
            {
                Log.d("DVBService", "setUnicableSetting unicable on");
                mLast.edit().putBoolean("UNICABLE_ON", set.getUnicableOn()).commit();
                mLast.edit().putInt("UNICABLE_UB", set.getUserBand()).commit();
                String strUb = null;
                // Frequencies are joined with single spaces, {1284, 1400} giving "1284 1400"; an
                // empty array leaves strUb null and the saved list unchanged.
                int[] ubf = set.getUbFreqs();
                Log.d("DVBService", "setUnicableSetting ubf is " + ubf);
                // Store the user band frequencies as a space separated list
                for (int i = 0; i < ubf.length; i++)
                {
                    if (i == 0)
                    {
                        strUb = "" + ubf[i];
                    }
                    else
                    {
                        strUb = strUb + " " + ubf[i];
                    }
                }
                if (strUb != null)
                {
                    mLast.edit().putString("UNICABLE_UB_FREQ", strUb).commit();
                }
                // When the current stream has satellite parameters, its SatPara is refreshed in
                // place and relocked with force, since mTS compared with itself would not retune
                // otherwise.
                if (mTS != null && mTS.SatParam != null)
                {
                    mTS.SatParam.setUnicableSettings();
                    Log.d("DVBService", "Re-lock TS to enable unicable setting");
                    lockTS(mTS, true);
                }
            }
        }

        @Override
        public String getTeletextRegionName() {
            // Same text as TTX_REGION_NAME, written with Unicode escapes.
            return "English Deutsch Svenska/Suomi/Magyar Italiano Fran\u00e7ais Portugu\u00eas/Espa\u00f1ol Cesky/Slovencina T\u00fcrk\u00e7e";
        }

        @Override
        public void setTeletextRegion(int index) {
            String region[] = "English Deutsch Svenska/Suomi/Magyar Italiano Fran\u00e7ais Portugu\u00eas/Espa\u00f1ol Cesky/Slovencina T\u00fcrk\u00e7e".split(" ", 32);
            // Indices 0 to 7 are stored; others are ignored without an error.
            if(index >= 0 && index < region.length){
                mLast.edit().putInt("TTX_REGION_IDX", index).commit();
            }
        }

        @Override
        public int getTeletextRegion() {
            return mLast.getInt("TTX_REGION_IDX", 0);
        }

        @Override
        public int getTeletextRegionID() {
            String region_id[] = "16 17 18 19 20 21 14 22".split(" ", 32);
            int index = getTeletextRegion();
            // Saved index 2 gives region id 18; an index outside 0 to 7 gives 0.
            if(index >= 0 && index < region_id.length){
                return Integer.parseInt(region_id[index]);
            }
            return 0;
        }

        @Override
        public String getSubtitleRegionNames() {
            return "eng deu rus fra ita por tur eus "
                + "ara srp spa bul ces dan hrv hun nld pol ukr";
        }

        @Override
        public String getSubtitleRegionFullNames() {
            return "English Deutsch Russia French Italia Portugal Turkish Basque "
                + "Arabic Serbian Spanish Bulgarian Czech Danish Croatian Hungarian Dutch "
                + "Polish Ukrainian";
        }

        @Override
        public void setSubtitleRegion(int index) {
            String sub_region[] = "eng deu rus fra ita por tur eus ara srp spa bul ces dan hrv hun nld pol ukr".split(" ", 32);
            // Indices 0 to 18 are stored; others are ignored.
            if(index >= 0 && index < sub_region.length){
                mLast.edit().putInt("SUB_REGION_ID", index).commit();
            }
        }

        @Override
        public int getSubtitleRegion() {
            return mLast.getInt("SUB_REGION_ID", 0);
        }

        @Override
        public void setFirstPrioritySubtitleRegion(int index) {
            String sub_region[] = ("eng deu rus fra ita por tur eus "
                                    + "ara srp spa bul ces dan hrv hun nld pol ukr").split(" ", 32);
            if(index >= 0 && index < sub_region.length){
                mLast.edit().putInt("FIRST_SUB_REGION_IDX", index).commit();
            }
        }

        @Override
        public int getFirstPrioritySubtitleRegion() {
            return mLast.getInt("FIRST_SUB_REGION_IDX", 0);
        }

        @Override
        public void setSencondPrioritySubtitleRegion(int index) {
            String sub_region[] = ("eng deu rus fra ita por tur eus "
                                    + "ara srp spa bul ces dan hrv hun nld pol ukr").split(" ", 32);
            if(index >= 0 && index < sub_region.length){
                mLast.edit().putInt("SENCOND_SUB_REGION_IDX", index).commit();
            }
        }

        @Override
        public int getSencondPrioritySubtitleRegion() {
            return mLast.getInt("SENCOND_SUB_REGION_IDX", 0);
        }

        @Override
        public void setSubtitleType(int type) {
            mLast.edit().putInt("SUB_TYPE", type).commit();
        }

        @Override
        public int getSubtitleType() {
            return mLast.getInt("SUB_TYPE", 0);
        }

        @Override
        public void setISO639_2Region(String region) {
            mLast.edit().putString("ISO639_2_REGION", region).commit();
        }

        @Override
        public String getISO639_2Region() {
            // null when unset, while getAVServiceInfo treats unset as eng.
            return mLast.getString("ISO639_2_REGION", null);
        }

        @Override
        public boolean isAVScrambled() {
            if (mDmx != null) {
                // Checks demux 0.
                return mDmx.isAVScrambled(DMX0_DEV_ID);
            }

            return false;
        }

        @Override
        public int getDBVersion() {
            // -1 when DATABASEVERSION was never saved.
            int dbVersion = mLast.getInt("DATABASEVERSION", -1);

            Log.d("DVBService", "getDBVersion :DBversion="+dbVersion);     
            return dbVersion;
        }
    
        @Override
        public void clearVideoBuffer() {
            Log.d("DVBService", "clearVideoBuffer: INTERFACE");

            if(mSyncWithDVBClient){
                resolveClearVideoBuffer();
            }else{
                Message msg = handler.obtainMessage(MSG_CLEAR_VIDEO_BUFFER);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void setClearVideoBufferModeForStopPlaying(boolean isClearVideoBufferMode) {
            // Consumed by the next closeDvbPlayer that finds the player on, then reset.
            mIsClearVideoBufferMode = isClearVideoBufferMode;
        }

        @Override
        public  void clearCacheData() {
            Log.d("DVBService", "clearCacheData");
            // Clears every preference, including the saved service, ISPLAYING, priorities and CA
            // address; fields already loaded, such as mParentalRatingAge and mIsStaticFrameMode,
            // keep their values. The database file is deleted after the provider closes it, and a
            // store file in the app's files directory is removed if present.
            mLast = PreferenceManager.getDefaultSharedPreferences(mCtx);
            if (mLast != null) {
                SharedPreferences.Editor editor = mLast.edit();
                if (editor != null) {
                    editor.clear();
                    editor.commit();
                }
            }
            DVBDataProvider.closeDatabase();
            mCtx.deleteDatabase("dvb.db");
            File verimatrixFile = mCtx.getFileStreamPath("Verimatrix.store");
            if (verimatrixFile != null && verimatrixFile.exists()) {
                verimatrixFile.delete();        
            }
        }

        @Override
        public void setOkListSortMode(int mode) {
            Log.d("DVBService", "setOkListSortMode");
            mOkListSortMode = mode;
        }

        @Override
        public int getOkListSortMode() {
            Log.d("DVBService", "setOkListSortMode");
            return mOkListSortMode;
        }

    
        @Override
        public void registerCallback(IDVBServiceCallback cb) {
            if (cb != null) {
                mCallbacks.register(cb);
                onRegisterCallback(cb);
            }
        }

        @Override   
        public void unregisterCallback(IDVBServiceCallback cb) {
            if (cb != null)  {
                mCallbacks.unregister(cb);
            }
        }

        @Override
        public void setDVBTimeMode(int mode) {
            Log.d("DVBService", "setDVBTimeMode,mode="+mode);
            if(mMonitor != null)
            {
                try
                {
                    mMonitor.setDVBTime(mode);
                    if (mLast == null)
                        mLast = PreferenceManager.getDefaultSharedPreferences(mCtx);
                    mLast.edit().putInt("DVB_TIME", mode).commit();
                } catch (DVBEPGScannerException e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getDVBTimeMode() {
            Log.d("DVBService", "getDVBTimeMode");
            if (mLast == null)
                mLast = PreferenceManager.getDefaultSharedPreferences(mCtx);
            
            return mLast.getInt("DVB_TIME", 0);
        }

        @Override
        public int preloadDBFromSatInfo(List<DVBSatInfo> satInfos) {
            int ret = -1;
            if ((satInfos != null) && !satInfos.isEmpty()) {
                Log.d("DVBService", "satInfos---------->" + satInfos.toString());
                ret = DVBDataProvider.preloadDBFromSatInfo(mCtx,
                        satInfos);       
            } else {
                Log.w("DVBService", "preloadDBFromSatInfo :satInfos is NULL");
            }
            return ret;
        }

        @Override
        public void setCAServerAdrress(String ip, String port) {
            Log.d("DVBService", "setCAServerAdrress: IP= " + ip + " port=" + port);
            mLast.edit().putString("CA_SERVER_IP", ip).commit();
            mLast.edit().putString("CA_SERVER_PORT", port).commit();
        }

        @Override
        public String getCAServerIP() {
            Log.d("DVBService", "getCAServerIP");
            return mLast.getString("CA_SERVER_IP", default_CA_server_IP);
        }

        @Override
        public String getCAServerPort() {
            Log.d("DVBService", "getCAServerPort");
            return mLast.getString("CA_SERVER_PORT", default_CA_server_port);
        }

        @Override
        public String getCAVmxID() {
            String vmx_id = null;

            if (mMonitor != null)
                vmx_id = mMonitor.get_VMX_ID();

            return vmx_id;
        }

        @Override
        public int requestService(int service_id){

            Log.d("DVBService","requestService:service_id = " + service_id+"mCurServiceId = " + mCurServiceId);

            if(mTS != null && mTS.TSType != -1){

                if(hasMode(ml_Mode, MODE_DVB_RECORD)){
                    int curRecServiceId = getRecordingServiceId();
                    if(curRecServiceId != -1){
                        if(getTsIdByServiceId(curRecServiceId) != getTsIdByServiceId(service_id)){// different transport stream
                            return -1000;
                        }

                        if(curRecServiceId !=  service_id
                            && checkIsScambleByServiceId(curRecServiceId)
                            && checkIsScambleByServiceId(service_id)){
                            return -1001;
                        }
                    }
                }else{
                    if(checkIsTimering() != -1){
                        if(getTsIdByServiceId(mCurServiceId) != getTsIdByServiceId(service_id)){// different transport stream
                            return -1002;
                        }

                        if(mCurServiceId !=  service_id
                            && checkIsScambleByServiceId(mCurServiceId)
                            && checkIsScambleByServiceId(service_id)){
                            return -1003;
                        }
                    }
                }

                if(!hasMode(ml_Mode, MODE_DVB_PLAY)
                    && getTsIdByServiceId(mCurServiceId) != getTsIdByServiceId(service_id)){
                    return -1004;
                }

                if(hasMode(ml_Mode, MODE_DVB_PLAY)
                    && getTsIdByServiceId(mCurServiceId) != getTsIdByServiceId(service_id)){
                    return -2000;
                }

                if (checkIsScambleByServiceId(service_id)){

                    if(service_id != mCurServiceId || (!hasMode(ml_Mode, MODE_DVB_PLAY) && service_id == mCurServiceId)){
                        return -2001;
                    }
                }
                return 0;
            }else{
                lockService(service_id);
                return 0; 
            }
        }
    };

    static {
        String CPU_type = getCPUHardware();
        Log.d("DVBService", "CPU_type = " + CPU_type);
        if (CPU_type != null && CPU_type.contains("Meson6")) {
            SRC_TS_DMX0 = 2;
            SRC_TS_DVBPLAYER0 = 4;
        } else {
            SRC_TS_DMX0 = 0;
            SRC_TS_DVBPLAYER0 = 4;
        }
        System.loadLibrary("am_adp");
        System.loadLibrary("am_mw");
    }

}
