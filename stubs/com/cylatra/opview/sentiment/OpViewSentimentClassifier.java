// Stand-in for the outside text-mining library (not to be had here).
// Old scores are the classifier's shares of vocabulary hits; new scores are the shares of
// positive and of negative sentences among the sentences with hits.
package com.cylatra.opview.sentiment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import com.cylatra.tm.enex.pt.PowerTermNLPSetting;
import com.cylatra.tm.license.LicenseReader;
import com.cylatra.tm.topic.SentimentClassifier;
import com.cylatra.tm.topic.SentimentModel;

public class OpViewSentimentClassifier {
	private final SentimentClassifier classifier;
	private double positiveScore;
	private double negativeScore;

	public OpViewSentimentClassifier(String iniFile) {
		try {
			PowerTermNLPSetting setting = new PowerTermNLPSetting(iniFile);
			setting.loadNLPTables();
			String tablePath = setting.getValue("NLP_TextMiner", "systablepath");
			SentimentModel model = new SentimentModel();
			model.addPositiveVoc(tablePath + File.separator + "Pos_voc");
			model.addNegativeVoc(tablePath + File.separator + "Neg_voc");
			classifier = new SentimentClassifier(model, setting);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void setLicense(LicenseReader lic) {
		classifier.setLicenseReader(lic);
	}

	public void parseContent(String text) {
		classifier.parseContent(text);
		Set<String> sentencesWithHits = Collections.newSetFromMap(new IdentityHashMap<String, Boolean>());
		for (Map.Entry<String, Double> entry : classifier.getPositiveSentence()) {
			sentencesWithHits.add(entry.getKey());
		}
		for (Map.Entry<String, Double> entry : classifier.getNegativeSentence()) {
			sentencesWithHits.add(entry.getKey());
		}
		int all = sentencesWithHits.size();
		positiveScore = all == 0 ? 0 : (double) classifier.getPositiveSentence().size() / all;
		negativeScore = all == 0 ? 0 : (double) classifier.getNegativeSentence().size() / all;
	}

	public double getOldPositiveScore() {
		return classifier.getPositiveScore();
	}

	public double getOldNegativeScore() {
		return classifier.getNegativeScore();
	}

	public double getPositiveScore() {
		return positiveScore;
	}

	public double getNegativeScore() {
		return negativeScore;
	}

	public int getSentimentTag() {
		return positiveScore > negativeScore ? 1 : positiveScore == negativeScore ? 0 : -1;
	}
}
