package com.eltavan.dvb;

parcelable DVBTimeShiftingInfo;
