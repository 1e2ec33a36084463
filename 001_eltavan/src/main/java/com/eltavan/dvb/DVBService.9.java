package com.eltavan.dvb;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.preference.PreferenceManager;
import android.util.Log;

import com.eltavan.dvbmw.DVBEPGScanner;
import com.eltavan.dvbmw.DVBEPGScannerException;
import com.eltavan.dvbmw.DVBFrontEndCtrl;
import com.eltavan.dvbmw.DVBRecorder;
import com.eltavan.dvbmw.DVBRecorderException;
import com.eltavan.dvbmw.DVBTimer;
import com.eltavan.dvbmw.DVBTimerException;
import com.eltavan.dvbmw.SatellitePara;
import com.eltavan.osd.osd;
import java.io.File;
import java.util.List;

public class DVBService {

    private static boolean mSyncWithDVBClient = false;

    private static int mVersionType = 1989;

    private static int INTERFACE_VERSION = 1001;

    final RemoteCallbackList<IDVBServiceCallback> mCallbacks =
        new RemoteCallbackList<IDVBServiceCallback>();

    private Context mCtx = null;

    public static final String[] AUDIO_PRIORITY_LANGUAGES = {
        "eng", "deu", "rus", "fra", "ita", "por", "tur", "eus", 
        "ara", "srp", "spa", "bul", "ces", "dan", "hrv", "hun", 
        "nld", "pol", "ukr", "qaa", "mul", "qad"};

    private boolean mLCNDefaultValue = false;

    // Bit flags: 1 playing TV, 2 recording, 4 EPG monitor, 0x100 time shifting, 0x200 PVR playback
    private int ml_Mode = 0;

    private int mCurServiceId = -1;
    private boolean mDvbIsPlaying = false;
    private SharedPreferences mLast = null;
    private boolean mGotTDT = false;
    private int mParentalRatingAge = 0;
    private boolean mIsBlocked = false;  

    // Demux / player sources, chosen by CPU type in the static initializer
    private static int SRC_TS_DMX0;
    private static int SRC_TS_DVBPLAYER0;

    public static String default_CA_server_IP = "203.0.113.10";
    public static String default_CA_server_port = "12686";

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

    private static String codec_mips = null;
    
    private static String InputFile = "/sys/class/audiodsp/codec_mips";
    private static String OutputFile = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq";

    private int mMonitorMode = -1;
    private boolean mMonitorUserPaused = false;
    private boolean mIsClearVideoBufferMode = false;
    private DVBFrontEndCtrl mFE = null;
    private DmxMan mDmx = null;
    private DVBEPGScanner mMonitor = null;
    private DVBRecorder mRec = null;
    private DVBTimer mTimer = null;
    private TSInfo mTS = null;
    private int video_output_mode = 1;      
    private boolean mIsStaticFrameMode = false;
    private boolean mIsIncreasedLnbVoltage = false;
    private int mOkListSortMode;
    private String mDvbType; 

    private class FEPara extends FrontEndPara {
        public FEPara() { }
        
        public FEPara(FrontEndPara p) { super(p); }

        public FEPara(DVBFrontEndPara para) {
            this.frequency = para.frequency;
            this.inversion = para.inversion;
            this.symbol_rate = para.symbol_rate;
            this.fec_inner = para.fec_inner;
            this.modulation = para.modulation;
            this.bandwidth = para.bandwidth;
            this.code_rate_HP = para.code_rate_HP;
            this.code_rate_LP = para.code_rate_LP;
            this.constellation = para.constellation;
            this.transmission_mode = para.transmission_mode;
            this.guard_interval = para.guard_interval;
            this.hierarchy_information = para.hierarchy_information;
            this.polarisation = para.polarisation;
            this.dvbt_flag = para.dvbt_flag;
            this.dvbs2_flag = para.dvbs2_flag;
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

        // Copy constructor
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
            if (o == null) return false;
            if (!(o instanceof TSInfo)) return false;
            if (this == (TSInfo)o) return true;
            TSInfo t = (TSInfo)o;
            return (FEParam.equals(t.FEParam)) && (t.TSType == TSType);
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
        public static final int SOURCE_MASK = (0xFFF << 12);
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

        }

        @Override
        public TVConfigValue getConfig(String name){TVConfigValue v = null; return v;}

        @Override
        public void setVideoWindow(int x, int y, int w, int h)
        {
            Log.d("DVBService", "setVideoWindow x1:"+x+" y1:"+y+" x2:"+(x + w)+" y2:"+(y + h));

            DVBControl mControl = new DVBControl(video_axis_path);

            String s = ""+x+" "+y+" "+(x+w)+" "+(y+h);
            mControl.setValueForce(s);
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
            DVBControl mControl = new DVBControl(video_brightness_path);
            mControl.setValue(Integer.toString(b));
        }

        @Override
        public void setVideoContrast(int c)
        {
            Log.d("DVBService", "setVideoContrast: "+c);
            DVBControl mControl = new DVBControl(video_contrast_path);
            mControl.setValue(Integer.toString(c));
        }

        @Override
        public void setVideoSaturation(int s)
        {
            Log.d("DVBService", "setVideoSaturation: "+s);
            DVBControl mControl = new DVBControl(video_saturation_path);
            mControl.setValue(Integer.toString(s));
        }

        @Override
        public void setVideoDisable(boolean disable)
        {
            Log.d("DVBService", "setVideoDisable: "+disable);
            DVBControl mControl = new DVBControl(video_layout_disable);
            mControl.setValue(disable?"1":"0");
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
            DVBControl mControl = new DVBControl(tsync_path);
            mControl.setValue(sync?"1":"0");
        }

        @Override
        public void setUpdateSysTimeStatus(boolean status)
        {
            if (status)
            {
                
                mGotTDT = false;
                if(hasMode(ml_Mode, 4) && mMonitorMode != -1){
                    // Restart TDT listening (mode bit 0x20) on demux 0
                    int mod = mMonitorMode;
                    mod &= ~0x20;
                    if(!setMonitor(0, mod)){
                        Log.w("DVBService", " Setup Monitor failue. dmx[0], mode["+mod+"]");
                    }
                    mod |= 0x20;
                    if(!setMonitor(0, mod)){
                        Log.w("DVBService", " Setup Monitor failue. dmx[0], mode["+mod+"]");
                    }
                }
            }
            mLast.edit().putBoolean("UPDATASYSTIME", status).commit();
        }

        @Override
        public boolean getUpdateSysTimeStatus()
        {
            boolean b = false;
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
            mode = mLast.getInt("SCREENMD", 1);
            return mode;
        }

        @Override
        public void forceParentalRatingCheck(){
            Log.d("DVBService", "forceParentalRatingCheck: INTERFACE ");
            if(mSyncWithDVBClient){
                resolveCheckParentalRatingEvent();
            }else{
                Message msg = handler.obtainMessage(2001);
                handler.sendMessage(msg);
            }
        }
        @Override
        public void setParentalRating(int age)
        {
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
            if (mDvbType == null || mDvbType.equals("")) return 3;
            if (mDvbType.equals("DVB-C")) return 1;
            else if (mDvbType.equals("DVB-T")) return 2;
            else if (mDvbType.equals("DVB-T2")) return 2;
            else if (mDvbType.equals("DVB-S")) return 3;
            else if (mDvbType.equals("ISDB-T")) return 5;
            else 
                return 3;             
        }

        @Override
        public void playByServiceID(int service_id, boolean lock_check, String aud_language){
            Log.d("DVBService", "playByServiceID: INTERFACE, (service_id = " + service_id + " lock_check = " + lock_check + " aud_language = " + aud_language+")");

            PlayServiceParam playParam = new PlayServiceParam();
            playParam.mServiceId = service_id;
            playParam.mLockCheck = lock_check;
            playParam.mAudLang = aud_language;
            playParam.mLockTs = true;

            if(mSyncWithDVBClient){
                resolvePlayService(playParam);
            }else{
                Message msg = handler.obtainMessage(2002, playParam);
                handler.sendMessage(msg);
            }
            Log.d("DVBService", "playByServiceID FINISH");
        }

        @Override
        public void playByServiceNumber(int src, int type, int num, boolean lock_check, String aud_language){

            int srvSrc = 3;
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
                Message msg = handler.obtainMessage(2002, playParam);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void setSwitchChannelMode(boolean isStaticFrameMode){
            Log.d("DVBService", "setSwitchChannelMode: isStaticFrameMode =" +isStaticFrameMode);
            mLast.edit().putBoolean("IS_STATIC_FRAME_MODE",isStaticFrameMode).commit();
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
                Message msg = handler.obtainMessage(2003, stopParam);
                handler.sendMessage(msg);
            }
            Log.d("DVBService", "stopPlaying: FINISH");
        }

        @Override
        public boolean isPlaying(){
            Log.d("DVBService", "isPlaying: mDvbIsPlaying = " + mDvbIsPlaying);

            return hasMode(ml_Mode, 1) && mDvbIsPlaying;
        }

        @Override
        public boolean isBlocked(){
            Log.d("DVBService", "isBlocked");

            return hasMode(ml_Mode, 1) && mDvbIsPlaying && mIsBlocked;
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
                Message msg = handler.obtainMessage(2004, new Integer(dvbMode));
                handler.sendMessage(msg);
            }
            Log.d("DVBService", "setDvbMode: FINISH");
        }

        @Override
        public void setAudioOutputMode(int mode) {
            Log.d("DVBService", " setAudioOutputMode: INTERFACE, mode = " + mode);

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
                Message msg = handler.obtainMessage(2006, new Integer(aud_idx));
                handler.sendMessage(msg);
            }
        }

        @Override
        public String getPriorityAudioLanguages() {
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
            String name = mLast.getString("FIRST_PRIORITY_AUDIO", priLangs[0]);

            return name;
        }

        @Override
        public void switchPriorityAudioLanguage(int aud_index) {

            Log.d("DVBService", "switchPriorityAudioLanguage: INTERFACE, aud_index = " + aud_index);

            String priLangs[] = new String[] {"English", "Deutsch", "Russia", "French", "Italia", "Portugal", "Turkish", "Basque",
                    "Arabic", "Serbian", "Spanish", "Bulgarian", "Czech", "Danish", "Croatian", "Hungarian",
                    "Dutch", "Polish", "Ukrainian", "Local(qaa)", "Original(mul)", "Description"};

            if(aud_index >= 0 && aud_index < priLangs.length){
                mLast.edit().putString("FIRST_PRIORITY_AUDIO",priLangs[aud_index]).commit();
                mLast.edit().putInt("FIRST_PRIORITY_AUDIO_IDX", aud_index).commit();
                if(mSyncWithDVBClient){
                    resolveSwitchPriorityAudioLanguage(AUDIO_PRIORITY_LANGUAGES[aud_index]);
                }else{
                    Message msg = handler.obtainMessage(2007, AUDIO_PRIORITY_LANGUAGES[aud_index]);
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
            int curServiceId = mLast.getInt("SERVICEIDDB", -1);

            Log.d("DVBService", "getCurrentServiceID: mCurServiceId = " + curServiceId );

            return curServiceId;
        }

        @Override
        public int getCurrentServiceNumber(){
            int curServiceId = mLast.getInt("SERVICEIDDB", -1);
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

            return ml_Mode;
        }

        @Override
        public boolean addEventTimer(int start, int duration, int repeat, int week_days, int event_id){
            Log.d("DVBService", "addEventTimer: ( start = " + start + " duration = " + duration + " repeat = " + repeat + " week_days = " + week_days + " event_id = " + event_id + ")");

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
                mRec.recordPlaying(db_srv_id, getTDTTime(), duration, isRecordTP, hasMode(ml_Mode, 259));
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
                Message msg = handler.obtainMessage(2401);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void setRecorderStorePath(String path){
            Log.d("DVBService", "setRecorderStorePath to  '" + path + "'");

            if(mRec != null){
                try {
                    mRec.setRecordPath(path);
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
            return hasMode(ml_Mode, 2);
        }

        @Override
        public boolean isTimeShifting()
        {
            return hasMode(ml_Mode, 259);
        }

        @Override
        public void startTimeShifting(){
            Log.d("DVBService", "startTimeShifting: INTERFACE");

            if(mSyncWithDVBClient){
                resolveTimeShiftStart();
            }else{
                Message msg = handler.obtainMessage(2107);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void playTimeShifting(){
            Log.d("DVBService", "playTimeShifting: INTERFACE");

            if(mSyncWithDVBClient){
                resolveTimeShiftPlay();
            }else{
                Message msg = handler.obtainMessage(2108);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void stopTimeShifting(boolean playLastChannel){
            Log.d("DVBService", "stopTimeShifting: INTERFACE, playLastChannel = " + playLastChannel);

            if(mSyncWithDVBClient){
                resolveTimeShiftStop(playLastChannel);
            }else{
                int iParam = 1;
                if(playLastChannel)
                    iParam = 1;
                else
                    iParam = 0;
                
                Message msg = handler.obtainMessage(2109,new Integer(iParam));
                handler.sendMessage(msg);
            }
        }

        @Override
        public void pauseTimeShifting(){
            Log.d("DVBService", "pauseTimeShifting: INTERFACE");

            if(mSyncWithDVBClient){
                resolveTimeShiftPause();
            }else{
                Message msg = handler.obtainMessage(2110);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void resumeTimeShifting() {
            Log.d("DVBService", "resumeTimeShifting: INTERFACE");

            if(mSyncWithDVBClient){
                resolveTimeShiftResume();
            }else{
                Message msg = handler.obtainMessage(2111);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void forwardTimeShifting(int speed){
            Log.d("DVBService", "forwardTimeShifting: INTERFACE,  speed[" + speed + "]");

            if(mSyncWithDVBClient){
                resolveTimeShiftForward(speed);
            }else{
                Message msg = handler.obtainMessage(2112, new Integer(speed));
                handler.sendMessage(msg);
            }
        }

        @Override
        public void backwardTimeShifting(int speed){
            Log.d("DVBService", "backwardTimeShifting: INTERFACE,  speed[" + speed + "]");

            if(mSyncWithDVBClient){
                resolveTimeShiftBackward(speed);
            }else{
                Message msg = handler.obtainMessage(2113, new Integer(speed));
                handler.sendMessage(msg);
            }
        }

        @Override
        public void seekTimeShifting(int pos){
            Log.d("DVBService", "seekTimeShifting: INTERFACE,  pos[" + pos + "]");

            if(mSyncWithDVBClient){
                resolveTimeShiftSeek(pos);
            }else{
                Message msg = handler.obtainMessage(2114, new Integer(pos));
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
                Message msg = handler.obtainMessage(2115, audioParam);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void getTimeShiftingInfo(DVBTimeShiftingInfo info){
            Log.d("DVBService", "getTimeShiftingInfo");
            Log.w("DVBService", "UNUSED API");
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
                Message msg = handler.obtainMessage(2301, scanParam);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void stopScan(boolean store){
            Log.d("DVBService", "stopScan: store = " + store);
            if (mSyncWithDVBClient){
                resolveStopScan(store);
            }else{
                Message msg = handler.obtainMessage(2302, new Boolean(store));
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
                Message msg = handler.obtainMessage(2303);
                handler.sendMessage(msg);
            }

        }

        @Override
        public void pauseMonitor(){
            Log.d("DVBService", "pauseMonitor");

            if(!hasMode(ml_Mode, 4)){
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

            if(!hasMode(ml_Mode, 4)){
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


            if(hasMode(ml_Mode, 2)){
                sendEvent(54, "Can not set frontend while recording.");
                return;
            }

            if ((mFE == null) || (para == null))
                return;

            mTS = new TSInfo(mode, new FEPara(para), sat_para != null ? new SatPara(sat_para) : null);
            lockTS(mTS, true);

        }

        @Override
        public void getFrontendSignalInfo(DVBFrontendSignalInfo info){
            if(info != null){
                int iFEStatues = mFE.getStatus();
                // 0x10: frontend has lock
                if ((iFEStatues & 0x10) == 0x10){
                    info.setLockStat(true);

                    float snr = mFE.getSNR();
                    int ber =0;
                    mFE.getPara();
                    if((mTS != null) && (mTS.TSType == 3)){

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
            flushDB();
        }

        @Override
        public int getTDTTime(){
            if(hasMode(ml_Mode, 4)){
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
            if(hasMode(ml_Mode, 4)){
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
            return hasMode(ml_Mode, 515);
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
                Message msg = handler.obtainMessage(2201, pvrStartParam);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void stopPVR(boolean playLastService) {

            Log.d("DVBService", "stopPVR: INTERFACE, playLastService = " + playLastService);

            if(mSyncWithDVBClient){
                resolvePvrStop(playLastService);
            }else{
                Message msg = handler.obtainMessage(2202, new Boolean(playLastService));
                handler.sendMessage(msg);
            }
        }

        @Override
        public void pausePVR() {
            Log.d("DVBService", "pausePVR: INTERFACE");
            if(mSyncWithDVBClient){
                resolvePvrPause();
            }else{
                Message msg = handler.obtainMessage(2203);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void resumePVR() {
            Log.d("DVBService", "resumePVR: INTERFACE");
            if(mSyncWithDVBClient){
                resolvePvrResume();
            }else{
                Message msg = handler.obtainMessage(2204);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void forwardPVR(int speed) {
            Log.d("DVBService", "forwardPVR: INTERFACE, speed = " + speed);
            if(mSyncWithDVBClient){
                resolvePvrForward(speed);
            }else{
                Message msg = handler.obtainMessage(2205, new Integer(speed));
                handler.sendMessage(msg);
            }
        }

        @Override
        public void backwardPVR(int speed) {
            Log.d("DVBService", "backwardPVR: INTERFACE,  speed[" + speed + "]");
            if(mSyncWithDVBClient){
                resolvePvrBackward(speed);
            }else{
                Message msg = handler.obtainMessage(2206, new Integer(speed));
                handler.sendMessage(msg);
            }
        }

        @Override
        public void seekPVR(int pos) {
            Log.d("DVBService", "seekPVR: INTERFACE,  pos = " + pos);

            if(mSyncWithDVBClient){
                resolvePvrSeek(pos);
            }else{
                Message msg = handler.obtainMessage(2207, new Integer(pos));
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

            mFE.setVoltage(fe_sec_voltage);
            mLast.edit().putInt("antnna_power", fe_sec_voltage).commit();
        }

        @Override
        public int getVoltage() {

            Log.d("DVBService", "getVoltage ");

            return mLast.getInt("antnna_power", 2);
        }

        @Override
        public void switchLoopThrough(boolean enableLoopthrough) {
            // Frontend property 71: loop through
            if(enableLoopthrough){
                mFE.setProp(71, 1);
            }else{
                mFE.setProp(71, 0);
            }        
            
        }
        
        @Override
        public void setLoopthroughInSuspend(boolean enableLoopthrough) {
            // Frontend property 72: loop through while suspended
            if(enableLoopthrough){
                mFE.setProp(72, 1);
            }else{
                mFE.setProp(72, 0);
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
                case 0: // stop moving
                    mFE.diseqcPositionerStopMoving();
                    break;
                case 1: // disable limits
                    mFE.diseqcPositionerDisableLimit();
                    break;
                case 2: // set east limit
                    mFE.diseqcPositionerSetEastLimit();
                    break;
                case 3: // set west limit
                    mFE.diseqcPositionerSetWestLimit();
                    break;
                case 4: // move east
                    mFE.diseqcPositionerMoveEast(Integer.parseInt(para));
                    break;
                case 5: // move west
                    mFE.diseqcPositionerMoveWest(Integer.parseInt(para));
                    break;
                case 6: // store position
                    mFE.diseqcPositionerStorePosition(Integer.parseInt(para));
                    break;
                case 7: // goto stored position
                    mFE.diseqcPositionerGotoPosition(Integer.parseInt(para));
                    break;
                case 8: // goto X: "local_longitude local_latitude satellite_longitude", in tenths of a degree
                    String[] paras = para.split(" ");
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
                case 9: // recalculate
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
            return "English Deutsch Svenska/Suomi/Magyar Italiano Fran\u00e7ais Portugu\u00eas/Espa\u00f1ol Cesky/Slovencina T\u00fcrk\u00e7e";
        }

        @Override
        public void setTeletextRegion(int index) {
            String region[] = "English Deutsch Svenska/Suomi/Magyar Italiano Fran\u00e7ais Portugu\u00eas/Espa\u00f1ol Cesky/Slovencina T\u00fcrk\u00e7e".split(" ", 32);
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
            return mLast.getString("ISO639_2_REGION", null);
        }

        @Override
        public boolean isAVScrambled() {
            if (mDmx != null) {
                return mDmx.isAVScrambled(0);
            }

            return false;
        }

        @Override
        public int getDBVersion() {
            int DBVersion = mLast.getInt("DATABASEVERSION", -1);

            Log.d("DVBService", "getDBVersion :DBversion="+DBVersion);     
            return DBVersion;
        }
    
        @Override
        public void clearVideoBuffer() {
            Log.d("DVBService", "clearVideoBuffer: INTERFACE");

            if(mSyncWithDVBClient){
                resolveClearVideoBuffer();
            }else{
                Message msg = handler.obtainMessage(2501);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void setClearVideoBufferModeForStopPlaying(boolean isClearVideoBufferMode) {
            mIsClearVideoBufferMode = isClearVideoBufferMode;
        }

        @Override
        public  void clearCacheData() {
            Log.d("DVBService", "clearCacheData");
            mLast = PreferenceManager.getDefaultSharedPreferences(mCtx);
            if (mLast != null) {
                SharedPreferences.Editor editor = mLast.edit();
                if (editor != null) {
                    editor.clear();
                    editor.commit();
                }
            }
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

                if(hasMode(ml_Mode, 2)){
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

                if(!hasMode(ml_Mode, 1)
                    && getTsIdByServiceId(mCurServiceId) != getTsIdByServiceId(service_id)){
                    return -1004;
                }

                if(hasMode(ml_Mode, 1)
                    && getTsIdByServiceId(mCurServiceId) != getTsIdByServiceId(service_id)){
                    return -2000;
                }

                if (checkIsScambleByServiceId(service_id)){

                    if(service_id != mCurServiceId || (!hasMode(ml_Mode, 1) && service_id == mCurServiceId)){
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
