package org.eltavan.host;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the middleware's frontend control behind com.eltavan.dvbmw.DVBFrontEndCtrl's
 * natives: the same tuner as {@link ShadowFrontEnd}, tuned with a source mode; the satellite (SEC)
 * setting is kept, and the rotor status cache reset is counted.
 */
@Implements(className = "com.eltavan.dvbmw.DVBFrontEndCtrl", isInAndroidSdk = false)
public class ShadowDVBFrontEndCtrl {

	@Implementation
	protected static int native_fendctrl_lock(int dev_no, int mode, @ClassName(ShadowFrontEnd.PARA) Object para) {
		int ret = ShadowFrontEnd.tune(dev_no, mode, para);
		return ret == 0 && Air.find(ShadowFrontEnd.frequency(para)) != null ? 0 : -1;
	}

	@Implementation
	protected static int native_fendctrl_setPara(int dev_no, int mode, @ClassName(ShadowFrontEnd.PARA) Object para) {
		return ShadowFrontEnd.tune(dev_no, mode, para);
	}

	@Implementation
	protected static int native_fendctrl_setSecSetting(int dev_no, @ClassName("com.eltavan.dvbmw.SatellitePara") Object para) {
		ShadowFrontEnd.device(dev_no).secSetting = para;
		return 0;
	}

	@Implementation
	protected static int native_fendctrl_resetrotorstatuscache(int dev_no) {
		ShadowFrontEnd.device(dev_no).rotorResets++;
		return 0;
	}
}
