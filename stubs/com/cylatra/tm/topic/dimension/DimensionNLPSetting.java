// Stand-in for the outside text-mining library (not to be had here).
package com.cylatra.tm.topic.dimension;

import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import com.cylatra.tm.enex.pt.PowerTermNLPSetting;
import com.cylatra.tm.topic.SentimentModel;

public class DimensionNLPSetting {
	private final PowerTermNLPSetting setting;
	private DimensionModuleType[] types = {};
	final Map<DimensionModuleType, Set<String>> vocabularies = new EnumMap<DimensionModuleType, Set<String>>(DimensionModuleType.class);

	public DimensionNLPSetting(String iniFile) {
		setting = new PowerTermNLPSetting(iniFile);
	}

	public void setType(DimensionModuleType[] types) {
		this.types = types;
	}

	/** Reads the INI file and, for each type, the word list <systablepath>/<Type>_voc. */
	public void loadModel() throws IOException {
		setting.loadNLPTables();
		for (DimensionModuleType type : types) {
			vocabularies.put(type, SentimentModel.readWords(getValue("NLP_TextMiner", "systablepath") + File.separator + type + "_voc"));
		}
	}

	public String getValue(String section, String key) {
		return setting.getValue(section, key);
	}
}
