/*
 * Runs the sample programs and one time helper, checking what they return or print. printed
 * captures standard output around a program. The licence tests expect each sample's main to stop
 * at the licence check, one by throwing and one by printing the failure.
 */
package com.cylatra.samplecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.cylatra.tm.enex.pt.PowerTermNLPSetting;
import com.cylatra.tm.license.LicenseReaderException;
import com.cylatra.tm.topic.SentimentClassifier;
import com.cylatra.tm.topic.SentimentModel;
import com.cylatra.tools.TimeTypeConverter;

public class SampleProgramsTest {

	/**
	 * Restores the original System.out in finally, so a program that throws does not leave output
	 * redirected for later tests. The buffer is decoded with the platform default charset.
	 */
	private static String printed(Runnable program) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			program.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test(expected = LicenseReaderException.class)
	public void attitudeSampleStopsAtTheLicence() throws Exception {
		AttitudeSample.main(new String[0]);
	}

	@Test
	public void attitudeGivesScoresAndAtMostThreeSentencesEachWay() throws Exception {
		PowerTermNLPSetting setting = new PowerTermNLPSetting("./conf/TextMiner.ini");
		setting.loadNLPTables();
		SentimentModel model = new SentimentModel();
		String[] result = AttitudeSample.Attitude(model, new SentimentClassifier(model, setting), null,
				setting.getValue("NLP_TextMiner", "systablepath"), "好。讚，讚。開心。優秀！真糟糕。");
		// 0.8333333333333334 and 0.16666666666666666 are 5/6 and 1/6 as doubles. result[2] must
		// start with the highest-scoring sentence and hold at most three lines.
		assertEquals("0.8333333333333334", result[0]);
		assertEquals("0.16666666666666666", result[1]);
		assertTrue(result[2].startsWith("(Sentence: 讚，讚 Score: 2.0)\n"));
		assertEquals(3, result[2].split("\n").length);
		assertEquals("(Sentence: 真糟糕 Score: 1.0)\n", result[3]);
	}

	@Test
	public void sentimentSampleReportsTheLicenceRefusal() {
		String out = printed(() -> SentimentSample.main(new String[0]));
		assertTrue(out, out.contains("Initialize Fail : com.cylatra.tm.license.LicenseReaderException"));
	}

	@Test
	public void timeFormatUsesTheLargestUnits() {
		// 3723456 ms is 1 hr (3600000) + 2 min (120000) + 3 sec (3000) + 456 ms. A leading hr or
		// min that is zero is left out, while 456 still prints "0 sec".
		assertEquals("0 sec 456 ms", TimeTypeConverter.TimeFormat(456));
		assertEquals("1 min 2 sec 0 ms", TimeTypeConverter.TimeFormat(62000));
		assertEquals("1 hr 2 min 3 sec 456 ms", TimeTypeConverter.TimeFormat(3723456));
		assertEquals("-500 ms", TimeTypeConverter.TimeFormat(-1500));
	}

	@Test
	public void mariaDatabaseTestPrintsTheMapBeforeAndAfter() {
		String out = printed(() -> {
			try {
				MariaDatabaseTest.main(new String[0]);
			} catch (Exception e) {
				// Runnable.run cannot throw checked exceptions, so they are wrapped to fail the
				// test.
				throw new RuntimeException(e);
			}
		});
		// Carriage returns are removed so the expected text holds under either line ending.
		assertEquals("{a=1, b=2, c=3}\n{a=1, b=list, c=3}\n", out.replace("\r", ""));
	}
}
