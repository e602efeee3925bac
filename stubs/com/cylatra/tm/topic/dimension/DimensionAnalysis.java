// Stand-in for the outside text-mining library (not to be had here).
// A type's score is the share of the document's sentences that hold a word of its list.
package com.cylatra.tm.topic.dimension;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.cylatra.tm.license.LicenseReader;
import com.cylatra.tm.topic.SentimentClassifier;

public class DimensionAnalysis {
	private final DimensionNLPSetting setting;
	private List<String> sentences = new ArrayList<String>();
	private final Map<DimensionModuleType, Double> scores = new EnumMap<DimensionModuleType, Double>(DimensionModuleType.class);

	public DimensionAnalysis(DimensionNLPSetting setting) {
		this.setting = setting;
	}

	public void setLicenseReader(LicenseReader lic) {
	}

	public void inputDocument(String text) {
		sentences = SentimentClassifier.splitSentences(text);
	}

	public void computeScore() {
		scores.clear();
		for (Map.Entry<DimensionModuleType, Set<String>> vocabulary : setting.vocabularies.entrySet()) {
			int holding = 0;
			for (String sentence : sentences) {
				if (SentimentClassifier.countHits(sentence, vocabulary.getValue()) > 0) {
					holding++;
				}
			}
			scores.put(vocabulary.getKey(), sentences.isEmpty() ? 0 : (double) holding / sentences.size());
		}
	}

	public double getScore(DimensionModuleType type) {
		Double score = scores.get(type);
		return score == null ? 0 : score;
	}
}
