package com.eltavan.dvb;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import com.eltavan.dvbmw.DVBRecorder;
import com.eltavan.dvbmw.DVBRecorderException;

public class DVBService {
	private Context mCtx = null;
	public static final Uri TABLE_SERVICE = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/srv_table");
	/**
	 * Stored preference indices point into this array, so reordering or inserting entries changes
	 * which language every saved index means. Valid indices are 0 to 21.
	 */
	public static final String AUDIO_PRIORITY_LANGUAGES[] = {"eng", "deu", "rus", "fra", "ita", "por", "tur", "eus", "ara", "srp", "spa", "bul", "ces", "dan", "hrv", "hun", "nld", "pol", "ukr", "qaa", "mul", "qad"};
	private int ml_Mode = 0;

	/**
	 * Stays -1 until a service is chosen, so database queries before that use "db_id=-1".
	 */
	private int mCurServiceId = -1;

	// saved settings in shared preferences.
	private SharedPreferences mLast = null;

	/**
	 * Playback parameters for one service row. AIndex is -1 when the chosen audio index equals the
	 * row's stored current_aud.
	 */
	private class AVServiceInfo {
		public int AFormat;
		public int APid;
		public int VFormat;
		public int VPid;
		public int AIndex;
		public String ALanguage;
		public int PcrPid;
		public int SrvId;

		public AVServiceInfo(int AudioFormat, int AudioPid, int VideoFormat, int VideoPid, int AudioIndex, String AudioLanguage, int pcrPid, int dbSrvId) {
			AFormat = AudioFormat;
			APid 	= AudioPid;
			VFormat = VideoFormat;
			VPid 	= VideoPid;
			AIndex  = AudioIndex;
			ALanguage = AudioLanguage;
			PcrPid  = pcrPid;
			SrvId   = dbSrvId;
		}
	}

	private DVBPlayer mDvbPlayer = null;
	private DVBRecorder mRec = null;

	/**
	 * When mChangeDB is true, the chosen audio is also written to the service row and to the
	 * AUDIO_LANGUAGE preference.
	 */
	public  class TimeshiftAudioParam {
		public int mAudioPid;
		public int mAudioFormat;
		public boolean mChangeDB;
	}

	/**
	 * The timeshift handlers below share one pattern. They act only when hasMode reports 259, and
	 * recorder exceptions are logged and swallowed, so callers never see a failure.
	 */
	private void resolveTimeShiftPause() {
		Log.d("DVBService", "resolveTimeShiftPause");

		if(!hasMode(ml_Mode, 259) ) {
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

		if(!hasMode(ml_Mode, 259) ) {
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
		if(!hasMode(ml_Mode, 259) ) {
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
		if(!hasMode(ml_Mode, 259) ) {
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
		if(!hasMode(ml_Mode, 259) ) {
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

	private void resolveTimeShiftSwitchAudio(TimeshiftAudioParam audioParam) {
		Log.d("DVBService", "resolveTimeShiftSwitchAudio");
		if(!hasMode(ml_Mode, 259) ) {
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
			}
			// This runs even when switchAudio threw, because that exception is only logged.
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
					// The limit of 32 caps the array at 32 entries, and the last entry keeps any
					// remaining text. A null language column skips the whole update.
					String[] audioLangsList = audioLangs.split(" ", 32);
					int iAudioIndex = getAuidoIndexByPid(audioPids, audioParam.mAudioPid);
					// The length check keeps the preference write inside the language list. For
					// example, with "eng deu" and a pid at index 2, nothing is written.
					if(iAudioIndex != -1 && iAudioIndex < audioLangsList.length) {
						ContentValues cv = new ContentValues();
						cv.put("current_aud", iAudioIndex);
						// The row is updated and flushed before the preference commit, so both end
						// up holding the same index.
						mCtx.getContentResolver().update(TABLE_SERVICE, cv, "db_id=" + mCurServiceId, null);
						flushDB();
						Log.d("DVBService","resolveTimeShiftSwitchAudio: Set default language to '" + audioLangsList[iAudioIndex] + "'");
						mLast.edit().putString("AUDIO_LANGUAGE", audioLangsList[iAudioIndex]).commit();
					}
				}
			}
		} else {
			Log.e("DVBService", "resolveTimeShiftSwitchAudio: mRec = null");
		}
		Log.d("DVBService", "resolveTimeShiftSwitchAudio: FINISH");
	}

	/**
	 * Holds the recording id and file path that are passed straight to startPlayback.
	 */
	public class PvrStartParam {
		int mRecId;
		String mDynamicFilePath;
	}

	/**
	 * Mode changes come before startPlayback. A failed applyMode is only reported, and playback is
	 * still attempted.
	 */
	private void resolvePvrStart(PvrStartParam startParam) {
		Log.d("DVBService", "resolvePvrStart");

		// Clears bits 2 and 0x100 before the playback bits are set.
		if (hasMode(ml_Mode, 259)) {
			if (!applyMode(ml_Mode & ~2 & ~0x100)) {
				showModeChangeError(ml_Mode, ml_Mode & ~2 & ~0x100);
			}
		}

		// Bit 1 is added along with 0x200 only when it is not already present, so both branches
		// end with 1 and 0x200 requested.
		if (!hasMode(ml_Mode, 1)) {
			if (!applyMode(ml_Mode | 1 | 0x200)) {
				showModeChangeError(ml_Mode, ml_Mode | 1);
			}
		} else {
			if (!applyMode(ml_Mode | 0x200)) {
				showModeChangeError(ml_Mode, ml_Mode | 0x200);
			}
		}

		if(mRec != null) {
			try {
				Log.d("DVBService", "resolvePvrStart: Start PVR playback...");
				mRec.startPlayback(0, 1,startParam.mRecId,startParam.mDynamicFilePath);
				// Reached only if startPlayback did not throw.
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

	/**
	 * Ignored unless bit 512 is set. With playLastService false, bit 1 is also dropped.
	 */
	private void resolvePvrStop(boolean playLastService) {
		Log.d("DVBService", "resolvePvrStop: playLastService = "+playLastService);
		if(!hasMode(ml_Mode, 512) ) {
			Log.e("DVBService", "resolvePvrStop: not in PVR PLAY mode");
			return;
		}
		// The bit is cleared before stopPlayback, so the mode reads as stopped even if stopping
		// fails.
		ml_Mode &= ~0x200;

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
			ml_Mode &= ~1;
		}
		Log.d("DVBService", "resolvePvrStop: FINISH");
	}

	/**
	 * The PVR playback controls below require bit 512 and refuse to act while hasMode reports 259.
	 */
	private void resolvePvrPause() {
		Log.d("DVBService", "resolvePvrPause");
		if(!hasMode(ml_Mode, 512) ) {
			Log.e("DVBService", "resolvePvrPause,not in PVR PLAY mode");
			return;
		}
		if(hasMode(ml_Mode, 259)) {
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
		if(!hasMode(ml_Mode, 512) ) {
			Log.e("DVBService", "resolvePvrResume,not in PVR PLAY mode");
			return;
		}
		if(hasMode(ml_Mode, 259) ) {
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
		if(!hasMode(ml_Mode, 512) ) {
			Log.e("DVBService", "resolvePvrForward,not in PVR PLAY mode");
			return;
		}
		if(hasMode(ml_Mode, 259) ) {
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
		if(!hasMode(ml_Mode, 512) ) {
			Log.e("DVBService", "resolvePvrBackward,not in PVR PLAY mode");
			return;
		}

		if(hasMode(ml_Mode, 259) ) {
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
		if(!hasMode(ml_Mode, 512) ) {
			Log.e("DVBService", "resolvePvrSeek,not in PVR PLAY mode");
			return;
		}

		if(hasMode(ml_Mode, 259) ) {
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

	/**
	 * Does nothing while hasMode reports 259.
	 */
	private void resolveRecordStop() {
		Log.d("DVBService", "resolveRecordStop");

		if(hasMode(ml_Mode, 259)) {
			return;
		}

		if(hasMode(ml_Mode, 2)) {
			// The mode is changed before stopRecord. If applyMode fails, the method returns and
			// the recorder keeps running.
			if (!applyMode(ml_Mode & ~2)) {
				showModeChangeError(ml_Mode, ml_Mode & ~2);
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
	 * Receivers depend on these action strings and extra keys, so renaming any of them breaks them
	 * silently.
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
	 * Returns null when no row matches service_id. The cursor is closed in every case, and a close
	 * failure is only logged.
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
				// Column indices follow the projection order above: 0 vid_pid, 1 aud_pids, 2
				// vid_fmt, 3 aud_fmts, 4 aud_langs, 5 current_aud, 6 pcr_pid.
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
						// Used only when lang is "default" and the row has no stored index. Both
						// preference keys default to 0, which is "eng".
						int first_prior_lang_index = mLast.getInt("FIRST_PRIORITY_AUDIO_IDX", 0);
						// An out-of-range stored preference index throws
						// ArrayIndexOutOfBoundsException here.
						String firstPriorLang = AUDIO_PRIORITY_LANGUAGES[first_prior_lang_index];
						int second_prior_lang_index = mLast.getInt("SENCOND_PRIORITY_AUDIO_IDX", 0);
						String sencondPriorLang = AUDIO_PRIORITY_LANGUAGES[second_prior_lang_index];
						aud_idx = getAudioIndex(aud_langs, firstPriorLang, sencondPriorLang);
					}
				} else {
					aud_idx = getAudioIndex(aud_langs, lang);
				}

				// When no index is found, the stored current_aud is used, and a negative value
				// falls through to the AUDIO_LANGUAGE preference. alang takes lang only when a
				// match was found and lang has at most 3 characters, so "deu" is kept and
				// "default" is not.
				if(aud_idx < 0) {
					aud_idx = getAudioIndex(aud_langs, cur.getInt(5));
				} else if(lang.length() <= 3) {
					alang = lang;
				}

				/* For the Hungarian region the audio index is chosen by format */
				String region = mLast.getString("ISO639_2_REGION", "eng");
				Log.d("DVBService","getAVServiceInfo:ISO_region = " + region);
				if(region.equalsIgnoreCase("HUN")) {
					aud_idx = getAudioIndexByFormat(aud_langs, aud_fmts, aud_idx);
				}
				// second, get the right audio stream pid and format
				int apid = getAudioPid(aud_pids, aud_idx);
				int afmt = getAudioFmt(aud_fmts, aud_idx);
				Log.d("DVBService","getAVServiceInfo:  Using Audio index "+ aud_idx + " to play av" );
				Log.d("DVBService","getAVServiceInfo: current_aud "+ cur.getInt(5) );
				// Example: if current_aud is 2 and the chosen index is 2, AIndex becomes -1. If
				// the chosen index is 0, AIndex is 0.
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
	 * A negative stored index falls back to the AUDIO_LANGUAGE preference, which defaults to
	 * "default". Any other value is returned unchecked.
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
	
}
