/*
 * Holds process-wide customer and product names in mutable static fields shared by all callers.
 */
package com.eltavan.dvbmw;

public class Global {
    public static String currentCustomerName = "";
    public static String currentProductName = "";

}
