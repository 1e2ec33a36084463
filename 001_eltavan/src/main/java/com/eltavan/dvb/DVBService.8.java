package com.eltavan.dvb;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public class DVBService {
    /**
     * Every lookup resolves its content resolver through this context, so it must be non-null
     * before any query runs.
     */
    private Context mCtx = null;

    public static final Uri TABLE_TIMER = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/timer_table");
    public static final Uri TABLE_TS = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/ts_table");
    public static final Uri TABLE_SERVICE = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/srv_table");
    public static final Uri TABLE_RECORD = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/rec_table");
    public static final Uri TABLE_SAT_PARA = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/sat_para_table");

    private class TSInfo {
        public int TSType;

        public FEPara FEParam;

        public SatPara SatParam;
        
        public TSInfo() {
            // -1 marks a type not yet read from the table. SatParam stays null until a satellite
            // row is loaded.
            TSType = -1;
            FEParam = new FEPara();
            SatParam = null;
        }
        
        /**
         * Copies references only, so the copy shares FEParam and SatParam with the source.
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
			if(o == null)
				return false;
			if(!(o instanceof TSInfo))
				return false;
			if (this == (TSInfo)o)
				return true;
			TSInfo t = (TSInfo)o;
			// SatParam is ignored, so two transport streams on the same frontend parameters
			// compare equal even with different satellite settings.
			return FEParam.equals(t.FEParam) && t.TSType == TSType;
		}
    }

	/**
	 * Exact case-insensitive match. The first occurrence wins, and -1 means the language is
	 * absent.
	 */
	private int getAudioIndex(String audioLangs, String lang) {
		// The limit of 32 keeps trailing empty entries and caps the array at 32 elements, with
		// anything past the 31st space left in the last one. A double space yields an empty entry
		// that still takes an index, so indices stay aligned with the parallel pid and format
		// lists.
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
	 * The whole first-priority pass runs before any second-priority check. With "eng deu" and
	 * priorities "deu", "eng", this returns 1 even though "eng" comes first.
	 */
	private int getAudioIndex(String audioLangs, String firstPriorLang, String sencondPriorLang) {

		String[] langs = audioLangs.split(" ", 32);
		Log.d("DVBService", "getAudioIndex: Getting firstPriorLang for language '" + firstPriorLang + "' from \"" + audioLangs + "\"");
		for (int i=0; i<langs.length; i++){


			// some languages have two ISO 639-2 codes (terminology and bibliographic)
			if (firstPriorLang.equalsIgnoreCase("fra")) {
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
	 * Picks among tracks that share the current track's language, preferring AC3, then the AAC
	 * family, then MPEG, and otherwise keeping the track already chosen. For example, with
	 * languages "eng fra eng", current index 0, and AC3 at index 2 with MPEG at index 0, the
	 * candidates are [0, 2] and 2 is returned.
	 */
	public int getAudioIndexByFormat(String audioLangs, String audioFormat, int audio_index) {

    	if (TextUtils.isEmpty(audioFormat))
    		return -1;

        String[] auds = audioLangs.split(" ", 32);

        // An out-of-range index is reset to 0 rather than rejected. The method then returns 0 when
        // no candidate has a preferred format.
        if (audio_index < 0 || audio_index >= auds.length) {
			Log.d("DVBService", "getAudioIndexByFormat: Invalid audio index " + audio_index + ", using default 0");
			audio_index = 0;
        }
        String cur_aud_lang = auds[audio_index];

        // all tracks with the same language as the current one, preferred by format below
        List<Integer> audioIndexList = new ArrayList<Integer>();
        for (int index=0; index<auds.length; index++) {
        	if (!auds[index].equalsIgnoreCase(cur_aud_lang))
        		continue;
        	audioIndexList.add(index);
        }

        // Needs a numeric entry at every candidate index, so audioFormat must have at least as
        // many entries as audioLangs. A short or non-numeric list throws instead of falling back.
        String[] aud_fmts = audioFormat.split(" ", 32);

        for (int aud_index : audioIndexList) {
        	int aFortmat = Integer.parseInt(aud_fmts[aud_index]);
            if (aFortmat == AudioFormat.AFORMAT_AC3.ordinal())
            	return aud_index;
        }

        for (int aud_index : audioIndexList) {
        	int aFortmat = Integer.parseInt(aud_fmts[aud_index]);
        	if (aFortmat == AudioFormat.AFORMAT_AAC.ordinal()
        			|| aFortmat == AudioFormat.AFORMAT_AAC_LATM.ordinal()
        			|| aFortmat == AudioFormat.AFORMAT_RAAC.ordinal())
            	return aud_index;
        }

        for (int aud_index : audioIndexList) {
        	int aFortmat = Integer.parseInt(aud_fmts[aud_index]);
            if (aFortmat == AudioFormat.AFORMAT_MPEG.ordinal())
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

        String[] AudioPidList = aAudioPids.split(" ", 32);
        if (AudioPidList == null) {
    		Log.d("DVBService", "getAuidoIndexByPid: AudioLangsList = null");
    		return -1;
    	}

        int iLoop = 0;
        for (iLoop = 0; iLoop < AudioPidList.length; iLoop++) {
        	// Integer.valueOf is unboxed for the comparison with an int, so this compares values,
        	// not references. A non-numeric entry throws NumberFormatException.
        	if (Integer.valueOf(AudioPidList[iLoop]) == aPid) {
        		Log.d("DVBService", "getAuidoIndexByPid: find index = " + iLoop);
        		return iLoop;
        	}
        }
        Log.d("DVBService", "getAuidoIndexByPid: find index = " + -1);
        return -1;
    }

    private int getAudioPid(String strAuds, int aud_idx) {
        String[] auds = strAuds.split(" ", 32);
        if (aud_idx < 0 || aud_idx >= auds.length) {
            Log.d("DVBService", "getAudioPid: Invalid audio index " + aud_idx + ", using default 0");
            aud_idx = 0;
        }

        // Reached only after the index check. An empty entry returns 8191 as the pid instead of
        // failing to parse.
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
        if (aud_idx < 0 || aud_idx >= auds.length) {
            Log.d("DVBService", "getAudioFmt: aud_idx =  " + aud_idx + ", using default 0 <<<<");
            aud_idx = 0;
        }

        if (auds.length <= 0) {
            Log.e("DVBService", "getAudioFmt: auds.length <= 0 ");
            return 0;
        }

        // An empty entry yields format 0 instead of a parse failure.
        if (auds[aud_idx].length() <= 0) {
            Log.e("DVBService", "getAudioFmt: auds[aud_idx].length() <= 0 ");
            return 0;
        }
        return Integer.valueOf(auds[aud_idx]);
    }

    private SatPara getSatPara(int db_satpara_id) {
        Cursor cur = null;
        SatPara para = null;
        try {
            cur = mCtx.getContentResolver().query(TABLE_SAT_PARA, null,
                    "db_id=" + db_satpara_id, null, null);

            // Returns null when no row matches. Every column read below must exist in the table,
            // because getColumnIndex gives -1 for an unknown name.
            if (cur != null && cur.moveToFirst()) {
                int numColumn;
                para = new SatPara();
                numColumn = cur.getColumnIndex("lnb_num");
                para.lnb_num = cur.getInt(numColumn);
                numColumn = cur.getColumnIndex("lof_hi");
                // The table holds these three frequencies at one thousandth of the value SatPara
                // uses, so a stored 9750 becomes 9750000. Changing the stored unit means removing
                // the scaling here too.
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
    private TSInfo getTSInfo(int db_ts_id) {
        Cursor cur = null;
        TSInfo ts = null;
        
        Log.d("DVBService", "getTSInfo db_ts_id " + db_ts_id);
        // The -1 that getTsIdByServiceId returns for an unknown service skips the query, so the
        // result is null rather than an empty TSInfo.
        if (db_ts_id != -1) {
            try {
                cur = mCtx.getContentResolver().query(TABLE_TS, new String[] {
                    "src", "freq", "symb", "mod", "bw", "db_sat_para_id", "polar", "dvbt_flag" }, "db_id=" + db_ts_id, null, null);

                if (cur != null && cur.moveToFirst()) {
                    ts = new TSInfo();
                    // Indices follow the projection order above, so reordering that array means
                    // renumbering these reads.
                    ts.TSType = cur.getInt(0);
                    ts.FEParam.frequency = cur.getInt(1);
                    ts.FEParam.symbol_rate = cur.getInt(2);
                    ts.FEParam.modulation = cur.getInt(3);
                    ts.FEParam.bandwidth = cur.getInt(4);
                    ts.FEParam.dvbt_flag = cur.getInt(7);
                    int db_satpara_id = cur.getInt(5);

                    // SatParam stays null for a negative id or a missing satellite row. Callers
                    // must handle both.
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
    
    private int getTsIdByServiceId(int service_id) {
        Cursor cur = null;
        int db_ts_id = -1;
        
        Log.d("DVBService", "getTsIdByServiceId db_srv_id " + service_id);
        try {
            cur = mCtx.getContentResolver().query(TABLE_SERVICE, new String[] { "db_ts_id" }, "db_id=" + service_id, null, null);

            if (cur != null && cur.moveToFirst()) {
                // Stays -1 when the service row is absent, which getTSInfo treats as "no transport
                // stream".
                db_ts_id = cur.getInt(0);
            }
        } finally {
            try {if (null != cur && !cur.isClosed()) cur.close();} catch (Exception ex) { Log.e("DVBService", "cursor close failed");}
        }       
        return db_ts_id;
    }

    private boolean checkIsScambleByServiceId(int serviceId) {
        Cursor cur = null;
        boolean result = false;
        try {
            cur = mCtx.getContentResolver().query(TABLE_SERVICE, new String[] {"scrambled_flag"},
                    "db_id=" + serviceId,
                    null, null);
            // Only a flag value of exactly 1 counts as scrambled. A missing row or any other value
            // gives false.
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    int scrambled_flag = cur.getInt(0);
                    // Returning from inside the try still runs the finally block, so the cursor is
                    // closed.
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

            // -1 means no service row was found.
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

    private int checkIsTimering() {
        Cursor cur = null;
        int db_srv_id = -1;
        try {
            // Takes the first timer row with status 2. With no sort order given, the provider
            // decides which row comes first when several match. Returns -1 when none match.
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

    private int getRecordingServiceId() {
        int db_srv_id = -1;
        Cursor cur = null;

        try {
            cur = mCtx.getContentResolver().query(TABLE_RECORD, new String[] {"db_srv_id"},
                    "status=2", null, null);

            // Same rule as for timers: the first record row with status 2, or -1.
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

    private int getServiceType(int ServiceId) {
        Cursor cur = null;
        int type = -1;
        try {
            cur = mCtx.getContentResolver().query(TABLE_SERVICE, new String[] {
                "service_type"
                }, "db_id=" + ServiceId, null, null);

            if (cur != null  && cur.moveToFirst()) {
                type = cur.getInt(0);
            }
        } finally {
            try {if (null != cur && !cur.isClosed()) cur.close();} catch (Exception ex) { Log.e("DVBService", "cursor close failed");}
        }

        return type;
    }
    
    private int getServiceNum(int ServiceId) {
        Cursor cur = null;
        int num = -1;
        try {
            cur = mCtx.getContentResolver().query(TABLE_SERVICE, new String[] {
                "chan_num"
                }, "db_id=" + ServiceId, null, null);

            if (cur != null && cur.moveToFirst()) {
                num = cur.getInt(0);
            } 
        } finally {
            try {if (null != cur && !cur.isClosed()) cur.close();} catch (Exception ex) { Log.e("DVBService", "cursor close failed");}
        }
        
        return num;
    }
    
    
    private TSInfo getServiceTSInfo(int ServiceId) {
        // Yields null whenever either the service or its transport stream row is missing.
        return getTSInfo(getTsIdByServiceId(ServiceId));
    }
    
    
    private int getServiceId(int  src, int type, int num) {
        Cursor cur = null;
        int id = -1;
        String where;
        // A negative src drops the source condition, so a matching number and type from any source
        // is accepted, and the first row found wins.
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
            cur = mCtx.getContentResolver().query(TABLE_RECORD, new String[] {"db_srv_id"},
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
}
