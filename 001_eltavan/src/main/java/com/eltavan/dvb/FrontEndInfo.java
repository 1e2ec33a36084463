package com.eltavan.dvb;

/**
 * What the native frontend reports of itself (FrontEnd.getInfo). No caller reads its fields yet.
 */
public class FrontEndInfo {
}
