package com.eltavan.dvb;

parcelable DVBFrontEndPara;
