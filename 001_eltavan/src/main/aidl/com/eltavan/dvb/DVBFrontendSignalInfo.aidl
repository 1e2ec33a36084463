package com.eltavan.dvb;

parcelable DVBFrontendSignalInfo;
