// Stand-in for the outside text-mining library (not to be had here).
package com.cylatra.tm.topic;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.cylatra.tm.enex.pt.PowerTermNLPSetting;
import com.cylatra.tm.license.LicenseReader;

public class SentimentClassifier {
	private final SentimentModel model;
	private List<Map.Entry<String, Double>> positiveSentences = new ArrayList<Map.Entry<String, Double>>();
	private List<Map.Entry<String, Double>> negativeSentences = new ArrayList<Map.Entry<String, Double>>();
	private double positiveHits;
	private double negativeHits;

	public SentimentClassifier(SentimentModel model, PowerTermNLPSetting setting) {
		this.model = model;
	}

	public void setLicenseReader(LicenseReader lic) {
	}

	/** Counts vocabulary hits in each sentence; the sentences with hits are kept highest first. */
	public void parseContent(String text) {
		positiveSentences = new ArrayList<Map.Entry<String, Double>>();
		negativeSentences = new ArrayList<Map.Entry<String, Double>>();
		positiveHits = 0;
		negativeHits = 0;
		for (String sentence : splitSentences(text)) {
			int positive = countHits(sentence, model.positiveWords);
			int negative = countHits(sentence, model.negativeWords);
			if (positive > 0) {
				positiveSentences.add(new SimpleEntry<String, Double>(sentence, (double) positive));
			}
			if (negative > 0) {
				negativeSentences.add(new SimpleEntry<String, Double>(sentence, (double) negative));
			}
			positiveHits += positive;
			negativeHits += negative;
		}
		Collections.sort(positiveSentences, Collections.reverseOrder(Map.Entry.<String, Double>comparingByValue()));
		Collections.sort(negativeSentences, Collections.reverseOrder(Map.Entry.<String, Double>comparingByValue()));
	}

	public double getPositiveScore() {
		return positiveHits == 0 ? 0 : positiveHits / (positiveHits + negativeHits);
	}

	public double getNegativeScore() {
		return negativeHits == 0 ? 0 : negativeHits / (positiveHits + negativeHits);
	}

	public List<Map.Entry<String, Double>> getPositiveSentence() {
		return positiveSentences;
	}

	public List<Map.Entry<String, Double>> getNegativeSentence() {
		return negativeSentences;
	}

	/** Sentences end at 。！？!? and line breaks; empty ones are dropped. */
	public static List<String> splitSentences(String text) {
		List<String> sentences = new ArrayList<String>();
		for (String sentence : text.split("[。！？!?\\r\\n]+")) {
			if (!sentence.trim().isEmpty()) {
				sentences.add(sentence.trim());
			}
		}
		return sentences;
	}

	/** How many times the words of the list stand in the sentence, case aside. */
	public static int countHits(String sentence, Collection<String> words) {
		String text = sentence.toLowerCase();
		int hits = 0;
		for (String word : words) {
			for (int at = text.indexOf(word); at >= 0; at = text.indexOf(word, at + word.length())) {
				hits++;
			}
		}
		return hits;
	}
}
