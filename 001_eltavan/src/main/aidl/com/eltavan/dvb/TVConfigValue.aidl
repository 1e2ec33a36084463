package com.eltavan.dvb;

parcelable TVConfigValue;
