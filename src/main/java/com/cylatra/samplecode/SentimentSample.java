/*
 * Runs the OpView sentiment classifier on one short sample post and prints its tag, its current
 * scores and its old scores. The classifier is built from the ini path. Settings are then loaded
 * from the same file to find the license file. The license is attached before the content is
 * parsed.
 */
package com.cylatra.samplecode;

import com.cylatra.opview.sentiment.OpViewSentimentClassifier;
import com.cylatra.tm.enex.pt.PowerTermNLPSetting;
import com.cylatra.tm.license.LicenseReader;

public class SentimentSample {
    public static void main(String[] args){

        String configPath = "./conf/TextMiner.ini";


        String sampleContent = "[新聞] 潔西卡雀絲坦、威爾史密斯、范冰冰等影人將擔任第70屆坎城影展評審團成員\n" +
                " \n" +
                " ???\n" +
                "（完整文章：http://www.hypesphere.com/archives/88129）";

        // Removes http, https and ftp URLs and www-prefixed hosts, so the link in the last sample
        // line is dropped before scoring.
        sampleContent = sampleContent.replaceAll("(((http|ftp|https):\\/\\/)|www\\.)[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#!]*[\\w\\-\\@?^=%&/~\\+#])?","");

        // Built outside the try, so any exception thrown here is not handled by the catch below.
        OpViewSentimentClassifier opViewSentimentClassifier = new OpViewSentimentClassifier(configPath);

        try {
            PowerTermNLPSetting ns = new PowerTermNLPSetting(configPath);
            ns.loadNLPTables();

            //load License
            LicenseReader lic = new LicenseReader(ns.getValue("NLP_TextMiner", "RGFilePath"));
            // Set before parseContent, which runs after it.
            opViewSentimentClassifier.setLicense(lic);

            opViewSentimentClassifier.parseContent(sampleContent);

            // These getters read results from the parseContent call just made.
            int sentimentTag = opViewSentimentClassifier.getSentimentTag();
            double positiveScore = opViewSentimentClassifier.getPositiveScore();
            double negativeScore = opViewSentimentClassifier.getNegativeScore();

            double oldPostitiveScore = opViewSentimentClassifier.getOldPositiveScore();
            double oldNegativeScore = opViewSentimentClassifier.getOldNegativeScore();
            System.out.println("DocContent : " + sampleContent);
            System.out.println("SentimentTag : " + sentimentTag);
            System.out.println("PositiveScore : " + positiveScore);
            System.out.println("NegativeScore : " + negativeScore);
            System.out.println("OldPositiveScore : " + oldPostitiveScore);
            System.out.println("OldNegativeScore : " + oldNegativeScore);


        } catch (Exception e) {
            // Any failure while loading the settings or license, or while parsing, is printed here
            // and not rethrown, so main returns normally.
            System.out.println("[OpViewSentimentClassifier] NLP Object Initialize Fail : "+e);
        }


    }
}
