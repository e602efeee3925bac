/*
 * Scores a sample Chinese news article for positive and negative attitude using the sentiment
 * classes. The settings object read from the ini file supplies the license file path and the
 * system table directory. The model and classifier are built around the same settings and model.
 * Attitude then loads the vocabularies into that model, parses the text, and packs the scores and
 * top sentences into a four-slot array that main prints.
 */
package com.cylatra.samplecode;

import com.cylatra.tm.enex.pt.PowerTermNLPSetting;
import com.cylatra.tm.license.LicenseReader;
import com.cylatra.tm.license.LicenseReaderException;
import com.cylatra.tm.topic.SentimentClassifier;
import com.cylatra.tm.topic.SentimentModel;

import java.io.File;
import java.util.Map;

public class AttitudeSample {

	public static void main(String[] args) throws LicenseReaderException, Exception {
		// Sample input passed to Attitude as the content to score.
		String Text = "設計者不爽多次被改稿〔自由時報記者王小明、李小華／台北報導〕張貼在台北市公車候車亭燈箱上達一個多月的「臺北燈節在花博」廣告中，「臺」字下有一行「白癡智障腦殘畜生民政局」字句若隱若現，眼尖民眾發現，將照片貼上網，引發熱烈討論。設計公司、平實行銷負責人趙志成坦承，因設計過程中多次被民政局改稿，設計者情緒不好才以此發洩。設計者刻意植入 民政局將提告經清查，該廣告出現在台北市共有十五座、卅面的公車站牌，刊登日期從一月卅一日至三月三日，刊登一個多月來，市府都沒發現。昨天新聞爆出後，民政局追查是廣告設計者刻意植入，將對行銷公司負責人及設計者以公然侮辱公署的情節追究民事及刑事責任。趙志成回應不會規避該負的責任，但因為是設計者的個人行為，所以公司若有任何損失會向設計者求償。記者昨天到燈會會場附近所有公車站牌查看，發現廣告都已被撤下，在會場旁等公車的陳姓市民說，他之前等公車就有印象曾看過這廣告，不過沒發現這些字眼，並認為若是設計公司惡作劇，未免也太離譜了。趙志成指出，文宣經過公司多人看樣，但因字體太小無人發現，「第一時間還以為是遭人惡意塗鴉上去的」，後來才知是設計者在設計過程中被多次要求修改，情緒不好，因此在文宣上打上不雅文字當作發洩。但設計者初步表示不是有意要讓文字公開，而是因為文字太小、解析度差，在最後修圖階段忘了將文字蓋掉。設計者告訴趙志成，燈箱廣告看得出文字是因為放大數倍且有白燈的關係。網友揶揄以後要放大幾百倍驗收許多網友就說，能發現這行字的人真不簡單，也有人揶揄，要市府以後拿到廣告公司的成品後，一定要放大幾百倍仔細檢查，以免再出這種糗事。民政局表示，設計過程中確實有五次以上要求修正。當初都是用文宣電子檔做審查，電子檔上看不出有一行文字，事後再一次放大文宣檔查看也只有粉色小點。平實行銷公司與北市府及民政局有多次合作經驗，曾負責二○○九年台北燈節、聽障奧運、奔牛節多場北市大型活動。";

		String iniFile = "./conf/TextMiner.ini";

		// Built first because both the license path and the system table path are read from it
		// later.
		PowerTermNLPSetting powertermNlpSetting = new PowerTermNLPSetting(iniFile);
		// loadNLPTables
		powertermNlpSetting.loadNLPTables();
		// load License
		LicenseReader lic = new LicenseReader(powertermNlpSetting.getValue("NLP_TextMiner", "RGFilePath"));
				
		SentimentModel sentimentModel = new SentimentModel();
		SentimentClassifier sentimentClassifier = new SentimentClassifier(sentimentModel,powertermNlpSetting);
		// The license is set before Attitude calls parseContent on this classifier.
		sentimentClassifier.setLicenseReader(lic);
		
		// The result slots are, in order: positive score, negative score, positive sentence list,
		// negative sentence list.
		String[] attitudeResult = Attitude(sentimentModel, sentimentClassifier, lic,powertermNlpSetting.getValue("NLP_TextMiner", "systablepath"), Text);
		System.out.println("Positive: "+attitudeResult[0]);
		System.out.println("Negative: "+attitudeResult[1]);
		// Slots 2 and 3 already end each entry with a newline.
		System.out.print("Positive Sentence: "+"\n"+attitudeResult[2]);
		System.out.println("Negative Sentence: "+"\n"+attitudeResult[3]);
	}

	/**
	 * Adds the Pos_voc and Neg_voc files under the given directory to the model, parses the
	 * content, and returns both scores as strings plus up to three positive and three negative
	 * sentences.
	 */
	public static String[] Attitude(SentimentModel sentimentModel,SentimentClassifier sentimentClassifier,
			LicenseReader lic, String nlpSettingPath, String content)
			throws Exception {

		String[] result = new String[4];
		// These files go into the model instance that the classifier was constructed with, so the
		// classifier must have been built from this same model.
		sentimentModel.addPositiveVoc(nlpSettingPath + File.separator
				+ "Pos_voc");
		sentimentModel.addNegativeVoc(nlpSettingPath + File.separator
				+ "Neg_voc");

		sentimentClassifier.parseContent(content);

		// Scores are turned into text with Double.toString, so a score of 2.0 becomes "2.0".
		result[0] = Double.toString(sentimentClassifier.getPositiveScore());
		result[1] = Double.toString(sentimentClassifier.getNegativeScore());
		
		StringBuffer tmpOut = new StringBuffer();
		int count = 0;
		// Only the first three entries in the list's iteration order are kept. With fewer entries,
		// all of them are kept. With none, the slot holds an empty string.
		for (Map.Entry<String, Double> M : sentimentClassifier
				.getPositiveSentence()) {
			if (count >= 3) {
				break;
			} else {
				tmpOut.append("(Sentence: " + M.getKey() + " Score: "
						+ M.getValue() + ")\n");
				count++;
			}
		}
		result[2] = tmpOut.toString();

		// A fresh buffer keeps the positive lines out of the negative slot.
		tmpOut = new StringBuffer();
		count = 0;
		for (Map.Entry<String, Double> M : sentimentClassifier
				.getNegativeSentence()) {
			if (count >= 3) {
				break;
			} else {
				tmpOut.append("(Sentence: " + M.getKey() + " Score: "
						+ M.getValue() + ")\n");
				count++;
			}
		}
		result[3] = tmpOut.toString();

		return result;
	}

}
