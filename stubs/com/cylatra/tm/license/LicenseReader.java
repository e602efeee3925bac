// Stand-in for the outside text-mining library (not to be had here).
// No licence key ships and none is made: the licence is always refused.
package com.cylatra.tm.license;

public class LicenseReader {
	public LicenseReader(String rgFilePath) throws LicenseReaderException {
		throw new LicenseReaderException("Licence refused: " + rgFilePath);
	}
}
