// Stand-in for the outside text-mining library (not to be had here).
package com.cylatra.tm.license;

public class LicenseReaderException extends Exception {
	public LicenseReaderException(String message) {
		super(message);
	}
}
