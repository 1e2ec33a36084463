package com.eltavan.dvb;

parcelable DVBSatelliteParameter;
