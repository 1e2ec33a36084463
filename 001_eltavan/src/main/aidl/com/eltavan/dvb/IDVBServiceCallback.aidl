package com.eltavan.dvb;

import com.eltavan.dvb.DVBEvent;

/* How the DVB service sends its events to a client. */
interface IDVBServiceCallback {
    void onEvt(in DVBEvent evt);
}
