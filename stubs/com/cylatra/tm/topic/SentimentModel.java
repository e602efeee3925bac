// Stand-in for the outside text-mining library (not to be had here).
package com.cylatra.tm.topic;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;

public class SentimentModel {
	final Set<String> positiveWords = new LinkedHashSet<String>();
	final Set<String> negativeWords = new LinkedHashSet<String>();

	public void addPositiveVoc(String path) throws IOException {
		positiveWords.addAll(readWords(path));
	}

	public void addNegativeVoc(String path) throws IOException {
		negativeWords.addAll(readWords(path));
	}

	/** A UTF-8 word list, a word a line; blank lines are skipped. */
	public static Set<String> readWords(String path) throws IOException {
		Set<String> words = new LinkedHashSet<String>();
		for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) {
				words.add(line.trim().toLowerCase());
			}
		}
		return words;
	}
}
