/*
 * Extends FrontEnd with native tuner-control calls. Each call forwards the inherited device number
 * frnd_dev_no with the caller's parameters and returns the native result unchanged.
 */
package com.eltavan.dvbmw;

import android.util.Log;

import com.eltavan.dvb.FrontEnd;
import com.eltavan.dvb.FrontEndPara;

public class DVBFrontEndCtrl extends FrontEnd{
	public static final String TAG = "DVBFrontEndCtrl";
	
	static {
        System.loadLibrary("jnidvbfrontendctrl");
    }
	
	static native int native_fendctrl_lock(int dev_no, int mode, FrontEndPara para);
	static native int native_fendctrl_setPara(int dev_no, int mode, FrontEndPara para);
	static native int native_fendctrl_setSecSetting(int dev_no, SatellitePara para);
	static native int native_fendctrl_resetrotorstatuscache(int dev_no);
	
	public int lock(int mode, FrontEndPara para) {
		return native_fendctrl_lock(frnd_dev_no, mode, para);
	}
	
	public int setPara(int mode, FrontEndPara para) {
		return native_fendctrl_setPara(frnd_dev_no, mode, para);
	}
	
	/**
	 * Logs name, diseqc_mode and committed_cmd first, so a null para throws NullPointerException
	 * before the native call.
	 */
	public int setSecSetting(SatellitePara para){
		Log.i(TAG, "name:"+para.name+
				" diseqc_mode:"+para.diseqc_mode+
				" committed_cmd:"+para.committed_cmd);
		return native_fendctrl_setSecSetting(frnd_dev_no, para);
	}
	
	public int resetRotorStatusCache() {
		return native_fendctrl_resetrotorstatuscache(frnd_dev_no);
	}
	/**
	 * The device number is kept by FrontEnd and used by every native call here.
	 */
	public DVBFrontEndCtrl(int dev_no) {
		super(dev_no);
	}
};
