// Stand-in for the outside text-mining library (not to be had here).
package com.cylatra.tm.enex.pt;

import java.io.File;
import java.io.IOException;

import org.ini4j.Ini;

public class PowerTermNLPSetting {
	private final String iniFile;
	private Ini ini;

	public PowerTermNLPSetting(String iniFile) {
		this.iniFile = iniFile;
	}

	public void loadNLPTables() throws IOException {
		ini = new Ini(new File(iniFile));
	}

	public String getValue(String section, String key) {
		return ini.get(section, key);
	}
}
