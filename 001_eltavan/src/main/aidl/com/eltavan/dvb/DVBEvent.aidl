package com.eltavan.dvb;

parcelable DVBEvent;
