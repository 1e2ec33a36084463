/*
 * Each call reads its property again, so tests may change it between calls.
 */
package android.sen5;

/**
 * Stand-in for the box vendor's framework service "sen5_service" (not part of Android, so not on
 * this host): it names the customer and the product that this box was built for. Under Robolectric
 * the ContextImpl shadow in this module returns it for getSystemService("sen5_service"); the names
 * come from the system properties dvb.customer and dvb.product, empty by default.
 */
public class Sen5ServiceManager {
	public String getCustomerName() {
		return System.getProperty("dvb.customer", "");
	}

	public String getProductName() {
		return System.getProperty("dvb.product", "");
	}
}
