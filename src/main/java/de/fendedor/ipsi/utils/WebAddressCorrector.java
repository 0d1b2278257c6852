package de.fendedor.ipsi.utils;

/**
 * Class WebAddressCorrector
 * Correct addresses (like www.yahoo.com) into the needed formats (http://www.yahoo.com)
 */
public class WebAddressCorrector {
	
	public static String correctWebAddress(String address) {
		if ((address.length() > 8 && address.substring(0, 7).equals("http://")) || address.startsWith("https://"))
			return address;
		return "http://" + address;
	}
}
