package com.eltavan.dvb;

parcelable DVBSatInfo;
