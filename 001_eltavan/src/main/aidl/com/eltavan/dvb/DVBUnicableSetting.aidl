package com.eltavan.dvb;

parcelable DVBUnicableSetting;
