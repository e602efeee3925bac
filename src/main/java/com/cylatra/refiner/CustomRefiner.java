/*
 * Adds derived properties to each incoming document: source type and area name, panel and audience
 * tags, an advertisement score, four dimension tags and scores, sentiment scores, reaction counts
 * and channel tags and attributes. Initialize reads per-database switches and SQL text from the
 * configuration section, loads lookup maps from the database and builds the NLP models for the
 * enabled features; Refine depends on that state. Refine walks the document's properties, gathers
 * values into locals and into the shared dimension fields, then writes the enabled outputs back.
 * If the document's create time equals the rollback time, Refine discards the document and writes
 * none of them.
 */
package com.cylatra.refiner;

import com.cylatra.opview.sentiment.OpViewSentimentClassifier;
import com.cylatra.tm.enex.pt.PowerTermNLPSetting;
import com.cylatra.tm.license.LicenseReader;
import com.cylatra.tm.topic.dimension.DimensionAnalysis;
import com.cylatra.tm.topic.dimension.DimensionModuleType;
import com.cylatra.tm.topic.dimension.DimensionNLPSetting;
import com.cylatra.tools.ConnectDB;
import com.cylatra.tools.TimeTypeConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

import tornado.irms.dvl.doc.DSValue;
import tornado.irms.dvl.doc.IDSDataCarrier;
import tornado.irms.dvl.doc.IDSDocument;
import tornado.irms.dvl.doc.IDocumentRefiner;
import tornado.irms.util.conf.IConfigSection;
import tornado.irms.util.event.IEventMessage;
import tornado.irms.util.log.LoggerManager;

/**
 * Implements the refiner lifecycle: Initialize once with a config section and database name,
 * Refine for each document, then Terminate.
 */
public class CustomRefiner implements IDocumentRefiner{
	
	/**
	 * Two logging channels are used: the log4j logger for error text, and the LoggerManager for
	 * event messages that carry a numeric level (2 and 4 appear here) and the thread id.
	 */
	private Logger log = Logger.getLogger("Log");
	private LoggerManager loggerManager = new LoggerManager(CustomRefiner.class);
	/**
	 * Static, so every instance shares one converter; it only formats the elapsed milliseconds
	 * printed after the panel and audience loads.
	 */
	private static TimeTypeConverter converter = new TimeTypeConverter();
	
	/**
	 * A switch counts as on only when its configured value is exactly "ON", case-sensitive; the ""
	 * default and any other value leave the feature off.
	 */
	private String sourceTypeSwitch;
	private String sentimentSwitch;
	private String authorSymbolSwitch;
	private String dimentionSwitch;
	private String advertisementSwitch;
	private String panelSwitch;
	private String audienceSwitch;
	private String reactionSwitch;
	private String sAreaNameTextFieldSwitch;
	private String channelTagSwitch;
	
	/**
	 * Connection settings and query text come from config. The type query must return
	 * source_area_id, source_area_name and the column named by fieldName; the panel query author
	 * and panel; the audience query source_author and panel; the channel query type, s_area_id and
	 * alias.
	 */
	private String driverName;
	private String sourceName;
	private String account;
	private String password;
	private String getTypeSQL;
	private String getPanel;
	private String getAudience;
	private String getChannelTagSQL;
	
	/**
	 * fieldName names both the column read by the type query and the output property, wrapped as
	 * "$" + fieldName + "$".
	 */
	private String fieldName;
	/**
	 * The dimension tags and scores are instance state written by setDimension and read at the end
	 * of Refine, so concurrent Refine calls on one instance would share them.
	 */
	private String priceTag;
	private String qualityTag;
	private String serviceTag;
	private String desireTag;
	private String priceScore;
	private String qualityScore;
	private String serviceScore;
	private String desireScore;
	
	private String iniFile;
	private String indexName;
	/**
	 * Set once in Initialize from the rollback table; stays null when no row matches indexName or
	 * the query fails.
	 */
	private String RollbackTime;
	private String logProperties;
	
	private PowerTermNLPSetting powertermNlpSetting;
	private DimensionNLPSetting dimensionNLPSetting;
	private LicenseReader lic;
	private DimensionAnalysis dimensionAnalysis;
	private OpViewSentimentClassifier opViewSentimentClassifier;
	private long threadID;
	/**
	 * Both keyed by source area id: SourceTable holds the fieldName column value and
	 * SourceAreaNameTable the area name, filled together from each row.
	 */
	private HashMap<String, String> SourceTable = new HashMap<String, String>();
	private HashMap<String, String> SourceAreaNameTable = new HashMap<String, String>();
	/**
	 * panelMap is keyed by raw author and audienceMap by symbolParsing's form of the source
	 * author; each value is a run of "/panelN;" or "/audienceN;" segments.
	 */
	private HashMap<String, String> panelMap = new HashMap<String, String>();
	private HashMap<String, String> audienceMap = new HashMap<String, String>();
	/**
	 * Alias lists per s_area_id: rows of type "1" go to channelAttributesMap, rows of every other
	 * type to channelTagMap.
	 */
	private HashMap<String, List<String>> channelAttributesMap = new HashMap<String, List<String>>();
	private HashMap<String, List<String>> channelTagMap = new HashMap<String, List<String>>();
	
	/**
	 * Swaps ASCII ~ : ; / for their fullwidth forms, so the result holds none of the ASCII ':',
	 * ';' or '/' that the panel, audience and dimension strings use as separators. These
	 * characters are literal in a regex, so replaceAll acts as a plain replace; e.g. "a/b:c"
	 * becomes "a／b：c".
	 */
	public String symbolParsing(String content){
		content = content.replaceAll("~","～");
		content = content.replaceAll(":","：");
		content = content.replaceAll(";","；");
		content = content.replaceAll("/","／");
		return content;
	}
	
	/**
	 * Parses a "score:tag;score:tag;score:tag;score:tag" string into price, quality, service and
	 * desire, in that order. Any input that does not split into exactly four parts resets every
	 * tag to "NA" and every score to "0", which is how Refine clears the fields by passing "".
	 */
	public void setDimension(String text){
		try{
			// Every underscore becomes "NA", so "0.2:_" yields tag "NA"; underscores inside a tag
			// are replaced too, e.g. "a_b" becomes "aNAb".
			text = text.replaceAll("_", "NA");
			String[] dimensions = text.split(";");
			// Example: "" splits into one empty part, and "1:x;2:y" into two, so both take the
			// reset branch.
			if(dimensions.length != 4){
				priceTag = "NA";
				priceScore = "0";
				qualityTag = "NA";
				qualityScore = "0";
				serviceTag = "NA";
				serviceScore = "0";
				desireTag = "NA";
				desireScore = "0";
			}
			else{
			    for (int i = 0; i < dimensions.length; i++) {
				    // The first colon-separated piece is the score and the second the tag; e.g.
				    // "0.8:cheap;0.1:_;0:_;0.5:buy" gives priceScore "0.8", priceTag "cheap",
				    // qualityTag "NA" and desireTag "buy".
				    String[] value = dimensions[i].split(":");
				    if(i == 0){
				    	priceScore = value[0];
				    	priceTag = value[1];
				    }
				    else if(i == 1){
				    	qualityScore = value[0];
				    	qualityTag = value[1];
				    }
				    else if(i == 2){
				    	serviceScore = value[0];
				    	serviceTag = value[1];
				    }
				    else if(i == 3){
				    	desireScore = value[0];
				    	desireTag = value[1];
				    }
				    else{
				    	priceTag = "NA";
						priceScore = "0";
						qualityTag = "NA";
						qualityScore = "0";
						serviceTag = "NA";
						serviceScore = "0";
						desireTag = "NA";
						desireScore = "0";
				    }
			    }
			}
		}
		catch(Exception e)
		{
			// A part with no colon throws here; fields set by earlier parts keep their new values
			// and later ones keep what they held before.
			e.printStackTrace();
			log.error(" - " + e.getMessage());
		}
	}
	
	/**
	 * Feeds the text to the advertisement model and returns its Advertisement score.
	 * dimensionAnalysis exists only if Initialize ran with AdvertisementSwitch on.
	 */
	public double getAdvertisementScore(String text) {
		try {
			dimensionAnalysis.inputDocument(text);
			dimensionAnalysis.computeScore();
		} catch (Exception e) {
			e.printStackTrace();
			log.error(" - " + e.getMessage());
		}
		// Read even when input or scoring threw, so a failure returns whatever score the model
		// still holds.
		return dimensionAnalysis.getScore(DimensionModuleType.Advertisement);
	}
	
	/**
	 * Runs the configured panel query and builds panelMap from author to the panel segments of all
	 * that author's rows.
	 */
	public void getPanelMapping(ConnectDB db){
		long checkStart = System.currentTimeMillis();
		try(Connection conn = db.loginConnect();
			Statement stmt = conn.createStatement()){
			ResultSet rs = stmt.executeQuery(getPanel);
			while(rs.next()){
				String author = rs.getString("author");
				// A row with panel 3 becomes "/panel3;"; a second row for the same author with
				// panel 7 makes the entry "/panel3;/panel7;".
				String panelList = "/panel"+rs.getString("panel")+";";
				// Appends to any existing entry, so calling this twice would repeat each segment.
				if(panelMap.containsKey(author)){
					String updatPanelList = panelMap.get(author) + panelList;
					panelMap.remove(author);
					panelMap.put(author, updatPanelList);
				}
				else{
					panelMap.put(author, panelList);
				}
			}
			rs.close();
		    long checkEnd =System.currentTimeMillis();
		    // Prints the load time to standard output, not to the log.
		    System.out.println(converter.TimeFormat(checkEnd - checkStart));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			loggerManager.event(2, threadID + " getPanelMapping", IEventMessage.COM_GENERAL_MESSAGE, e.getMessage());
			log.error(" - " + e.getMessage());
		}
	}
	/**
	 * Same accumulation as getPanelMapping, but keyed by source author and with "/audienceN;"
	 * segments.
	 */
	public void getAudienceMapping(ConnectDB db){
		long checkStart = System.currentTimeMillis();
		try(Connection conn = db.loginConnect();
			Statement stmt = conn.createStatement()){
			ResultSet rs = stmt.executeQuery(getAudience);
			while(rs.next()){
				String sourceAuthor = rs.getString("source_author");
				// Keys are normalized here because Refine looks them up with symbolParsing applied
				// to the document's source_author.
				sourceAuthor = symbolParsing(sourceAuthor);
				String panelList = "/audience"+rs.getString("panel")+";";
				if(audienceMap.containsKey(sourceAuthor)){
					String updatePanelList = audienceMap.get(sourceAuthor) + panelList;
					audienceMap.remove(sourceAuthor);
					audienceMap.put(sourceAuthor, updatePanelList);
				}
				else{
					audienceMap.put(sourceAuthor, panelList);
				}
			}
			rs.close();
		    long checkEnd =System.currentTimeMillis();
		    System.out.println(converter.TimeFormat(checkEnd - checkStart));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			loggerManager.event(2, threadID + " getAudienceMapping", IEventMessage.COM_GENERAL_MESSAGE, e.getMessage());
			log.error(" - " + e.getMessage());
		}
	}
	
	/**
	 * Fills SourceTable and SourceAreaNameTable from the type query; the column read for
	 * SourceTable is chosen by config.
	 */
	public void getPType2Mapping(ConnectDB db){
		try(Connection conn = db.loginConnect();
			Statement stmt = conn.createStatement()){
			ResultSet rs = stmt.executeQuery(getTypeSQL);
			while(rs.next()){
				String sourceAreaId = rs.getString("source_area_id");
				String sourceAreaName = rs.getString("source_area_name");
				String pType2 = rs.getString(fieldName);
				// A later row with the same source_area_id overwrites the earlier one in both
				// maps.
				SourceTable.put(sourceAreaId,pType2);
				SourceAreaNameTable.put(sourceAreaId, sourceAreaName);
			}
			rs.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			loggerManager.event(2, threadID + " getPType2Mapping", IEventMessage.COM_GENERAL_MESSAGE, e.getMessage());
			log.error(" - " + e.getMessage());
		}
	}
	
	/**
	 * Reads this index's rollback row. If its switch is "Y", it sets the switch to 'N', stamps the
	 * current time as the new rollback time and returns that time; otherwise it returns the stored
	 * rollback_time. Returns null when no row matches or any step throws.
	 */
	public static String getRollbackMapping(ConnectDB db, String indexName){
		String rollback_time = null;
		try (Connection conn = db.loginConnect())
		{
			//Time check
			Date newTime = new Date();
			// The stamped value uses this pattern, e.g. "2020-01-31 08:05:09.042"; Refine matches
			// it against content_create_time as an exact string.
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			String formatDate = dateFormatter.format(newTime);
			
			String RollbackSelectSql = "SELECT index_name, rollback_time, rollback_switch FROM wh_query.wh_rollback WHERE index_name =?";
			PreparedStatement preparedStatement = conn.prepareStatement(RollbackSelectSql);
			preparedStatement.setString(1, indexName);
			preparedStatement.execute();
			ResultSet rs = preparedStatement.executeQuery();
			
			// With several matching rows each is handled in turn and the last row's time is
			// returned.
			while(rs.next()){
				rollback_time = rs.getString("rollback_time");
				String rollback_switch = rs.getString("rollback_switch");
				String RollbackUpdateSwitchSql = "UPDATE wh_query.wh_rollback SET rollback_switch ='N' WHERE index_name =?";
				PreparedStatement preparedStatementUpdateSwitch = conn.prepareStatement(RollbackUpdateSwitchSql);
				preparedStatementUpdateSwitch.setString(1, indexName);
				
				String RollbackUpdateTimeSql = "UPDATE wh_query.wh_rollback SET rollback_time =? WHERE index_name =?";
				PreparedStatement preparedStatementUpdateTime = conn.prepareStatement(RollbackUpdateTimeSql);
				preparedStatementUpdateTime.setString(1, formatDate);
				preparedStatementUpdateTime.setString(2, indexName);
				
				// The switch test is case-insensitive, so "y" also triggers the reset and the new
				// timestamp.
				if(rollback_switch.equalsIgnoreCase("Y")){
					preparedStatementUpdateSwitch.execute();
					preparedStatementUpdateTime.execute();
					
					rollback_time = formatDate;
				}

				preparedStatementUpdateSwitch.close();
				preparedStatementUpdateTime.close();
			}
			rs.close();
			preparedStatement.close();
		}
		catch(Exception e)
        {
          	e.printStackTrace();
        }
		return rollback_time;
	}
	
	/**
	 * Returns seven strings: old positive and negative scores, their tags, new positive and
	 * negative scores, and the overall tag.
	 */
	public String[] getSentiment(String content){	
		String[] result = new String[7];
		try {
			content = content.replaceAll("(((http|ftp|https):\\/\\/)|www\\.)[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#!]*[\\w\\-\\@?^=%&/~\\+#])?", "");
			
			opViewSentimentClassifier.parseContent(content);
			
			int sentimentTag = opViewSentimentClassifier.getSentimentTag();
			
			//old 
			double positiveScore = opViewSentimentClassifier.getOldPositiveScore();
			result[0] = Double.toString(positiveScore);
			double negativeScore = opViewSentimentClassifier.getOldNegativeScore();
			result[1] = Double.toString(negativeScore);
			// Old scores are tagged against a fixed 0.3 threshold: positive 0.45 gives "P" and
			// negative 0.1 gives "M"; "M" is the below-threshold tag for both.
			if (positiveScore >= 0.3) {
				result[2] = "P";
			} else {
				result[2] = "M";
			}
			if (negativeScore >= 0.3) {
				result[3] = "N";
			} else {
				result[3] = "M";
			}

			//new
			result[4] = Double.toString(opViewSentimentClassifier.getPositiveScore());
			result[5] = Double.toString(opViewSentimentClassifier.getNegativeScore());
			// Tag 1 maps to "P", 0 to "M" and -1 to "N"; any other value leaves result[6] null.
			if(sentimentTag == 1)
				result[6] = "P";
			else if(sentimentTag == 0)
				result[6] = "M";
			else if(sentimentTag == -1)
				result[6] = "N";
		}
		catch(Exception e)
		{		
			e.printStackTrace();
			loggerManager.event(2, threadID + " getSentiment", IEventMessage.COM_GENERAL_MESSAGE, e.getMessage());
			log.error(" - " + e.getMessage());
		}
		
		// If classification throws, slots not yet filled stay null and are returned as they are.
		return result;

		
	}
	
	/**
	 * Splits the reaction string on ';' into like, love, haha, wow, sad and angry counts in that
	 * order, e.g. "10;2;1;0;0;3". Null, empty, "NULL" or "null" input gives six empty strings.
	 */
	public String[] getFbReaction(String content){
		String[] result = new String[6];
		try{
			// The split returns as many parts as the string holds, so input with fewer than six
			// parts yields a shorter array.
			if(content==null || content.equals("") || content.isEmpty() || content.equals("NULL") || content.equals("null"))
				result = new String[]{"","","","","",""};
			else
				result = content.split(";");
		}
		catch(Exception e){
			e.printStackTrace();
			loggerManager.event(2, threadID + " getFbReaction", IEventMessage.COM_GENERAL_MESSAGE, e.getMessage());
			log.error(" - " + e.getMessage());
		}
		return result;
	}
	
/**
 * Loads channel aliases per source area id, sorting each row by its type column into the attribute
 * map or the tag map.
 */
public void getChannelTagMap(ConnectDB db){
	
	try (Connection conn = db.loginConnect();
		Statement stmt = conn.createStatement()) {
		ResultSet rs = stmt.executeQuery(getChannelTagSQL);
		
		while(rs.next()){
			String type = rs.getString("type");
			String sAreaId = rs.getString("s_area_id");
			String alias = rs.getString("alias");
			
			// Only the type "1" goes to attributes; every other value, including "01", counts as a
			// tag.
			if(type.equalsIgnoreCase("1")){
				if(channelAttributesMap.containsKey(sAreaId)){
					channelAttributesMap.get(sAreaId).add(alias);
				} else{
					channelAttributesMap.put(sAreaId, new ArrayList<String>(Arrays.asList(alias)));
				}
			} else{
				if(channelTagMap.containsKey(sAreaId)){
					channelTagMap.get(sAreaId).add(alias);
				} else{
					channelTagMap.put(sAreaId, new ArrayList<String>(Arrays.asList(alias)));
				}
			}
		}
		
	} catch (SQLException e) {
		// Only SQLException is caught here; a null type column throws a NullPointerException that
		// reaches Initialize's catch and makes it return false.
		loggerManager.event(2, threadID + " getChannelTagMap", IEventMessage.COM_GENERAL_MESSAGE, e.getMessage());
		log.error(" - " + e.getMessage());
	}
}

/**
 * Joins the list with commas: ["a","b"] builds "a,b," and the trailing comma is cut to give "a,b".
 * An empty list builds "" and returns "".
 */
public String listToString(List<String> stringList) {
	String result = "";
	try {
		StringBuffer stringBuffer = new StringBuffer();
		
		for (String term : stringList) {
            stringBuffer.append(term + ",");
        }
    	
		String termString = stringBuffer.toString();
		
		if( termString != null && !termString.equalsIgnoreCase("") )
        {
        	result = termString.substring(0, termString.length() - 1);
        }

	} catch (Exception e) {
		loggerManager.event(2, threadID + " listToString", IEventMessage.COM_GENERAL_MESSAGE, e.getMessage());
		log.error(" - " + e.getMessage());
	}
	return result;
}

/**
 * Reads all settings under dbName + "/CustomRefiner/", loads the enabled lookup maps, always
 * queries the rollback time, then builds the advertisement and sentiment models if their switches
 * are on. Returns false on a null section or on any exception that reaches its catch.
 */
@Override
public boolean Initialize(IConfigSection iConfigSection, String dbName){

	// Stored in a field only to tag event messages with the initializing thread.
	threadID = Thread.currentThread().getId();
	loggerManager.event(2, threadID + " Initialize", IEventMessage.COM_GENERAL_MESSAGE, "Initialize Start");
	
	if(iConfigSection == null)
    {
		loggerManager.event(4, threadID + " Initialize", IEventMessage.COM_GENERAL_MESSAGE, "configSection");
        return false;
    }
	
	try{
		log.info(" - CustomRefiner Initial Start. ");
		loggerManager.event(4, threadID + "Initialize", IEventMessage.COM_GENERAL_MESSAGE, "CustomRefiner Initial. " );
		
		// Every key defaults to "", so a missing switch leaves its feature off and a missing query
		// or field name stays empty.
		sourceTypeSwitch = iConfigSection.GetValue(dbName+"/CustomRefiner/SourceTypeSwitch", "");
		authorSymbolSwitch = iConfigSection.GetValue(dbName+"/CustomRefiner/AuthorSymbolSwitch", "");
		dimentionSwitch = iConfigSection.GetValue(dbName+"/CustomRefiner/DimensionSwitch", "");
		sentimentSwitch = iConfigSection.GetValue(dbName+"/CustomRefiner/SentimentSwitch", "");
		advertisementSwitch = iConfigSection.GetValue(dbName+"/CustomRefiner/AdvertisementSwitch", "");
		panelSwitch = iConfigSection.GetValue(dbName+"/CustomRefiner/PanelSwitch", "");
		audienceSwitch = iConfigSection.GetValue(dbName+"/CustomRefiner/AudienceSwitch", "");
		reactionSwitch = iConfigSection.GetValue(dbName+"/CustomRefiner/ReactionSwitch", "");
		sAreaNameTextFieldSwitch = iConfigSection.GetValue(dbName+"/CustomRefiner/SAreaNameTextFieldSwitch", "");
		channelTagSwitch = iConfigSection.GetValue(dbName+"/CustomRefiner/ChannelTagSwitch", "");
		
		driverName = iConfigSection.GetValue(dbName+"/CustomRefiner/DriverName", "");
		sourceName = iConfigSection.GetValue(dbName+"/CustomRefiner/SourceName", "");
		account = iConfigSection.GetValue(dbName+"/CustomRefiner/Account", "");
		password = iConfigSection.GetValue(dbName+"/CustomRefiner/Password", "");
		getTypeSQL = iConfigSection.GetValue(dbName+"/CustomRefiner/GetTypeSQL", "");
		getPanel = iConfigSection.GetValue(dbName+"/CustomRefiner/GetPanel", "");
		getAudience = iConfigSection.GetValue(dbName+"/CustomRefiner/GetAudience", "");
		getChannelTagSQL = iConfigSection.GetValue(dbName+"/CustomRefiner/GetChannel", "");
		fieldName = iConfigSection.GetValue(dbName+"/CustomRefiner/FieldName", "");
		iniFile = iConfigSection.GetValue(dbName+"/CustomRefiner/IniFile", "");
		indexName = iConfigSection.GetValue(dbName+"/CustomRefiner/Name", "");
		
		// One connection descriptor is shared by every load; each load opens and closes its own
		// connection.
		ConnectDB db = new ConnectDB(driverName, sourceName, account, password);
		if(panelSwitch.equals("ON")){
			getPanelMapping(db);
		}
		if(audienceSwitch.equals("ON")){
			getAudienceMapping(db);
		}
		// The type query feeds both the source-type output and the area-name output, so either
		// switch loads it.
		if(sourceTypeSwitch.equals("ON") || sAreaNameTextFieldSwitch.equals("ON")){
			getPType2Mapping(db);
		}
		
		// Runs whatever the switches say, and can itself reset the stored rollback switch and time
		// as getRollbackMapping describes.
		RollbackTime = getRollbackMapping(db, indexName);
		
		//Advertisement
		if(advertisementSwitch.equals("ON"))
		{
			// The model is set to the Advertisement module only, which getAdvertisementScore later
			// reads.
			dimensionNLPSetting = new DimensionNLPSetting(iniFile);
			DimensionModuleType[] dimensionModuleType = {DimensionModuleType.Advertisement, };
			dimensionNLPSetting.setType(dimensionModuleType);
			dimensionNLPSetting.loadModel();
			// The license path is read from the NLP_TextMiner section of the loaded settings.
			lic = new LicenseReader(dimensionNLPSetting.getValue("NLP_TextMiner", "RGFilePath")); 
		
			dimensionAnalysis = new DimensionAnalysis(dimensionNLPSetting);
			dimensionAnalysis.setLicenseReader(lic);
		}
		
		//Sentiment
		if(sentimentSwitch.equals("ON"))
		{
			// Both the classifier and the NLP settings are built from the same iniFile; the
			// settings only supply the license path here.
			opViewSentimentClassifier = new OpViewSentimentClassifier(iniFile);
			powertermNlpSetting = new PowerTermNLPSetting(iniFile);
			powertermNlpSetting.loadNLPTables();
			// This local reader is separate from the lic field, which only the advertisement
			// branch sets.
			LicenseReader lic = new LicenseReader(powertermNlpSetting.getValue("NLP_TextMiner", "RGFilePath"));
			opViewSentimentClassifier.setLicense(lic);
		}
		
		//channelTag & channelAttributes
		if(channelTagSwitch.equals("ON"))
		{
			// Loaded last, after both models; a failure in an earlier model setup skips it and
			// returns false.
			getChannelTagMap(db);
		}
		
		log.info(" - CustomRefiner Initial End. ");
	}
	catch(Exception e)
	{
		loggerManager.event(4, threadID + "Initialize", IEventMessage.COM_GENERAL_MESSAGE, e.getMessage());
		log.error(" - Initial error " + e.getMessage());
		log.error(" - Exception : " + e.toString());
		// Fields loaded before the failure stay set, but the caller gets false.
		return false;
	}
	
	loggerManager.event(2, threadID + " Initialize", IEventMessage.COM_GENERAL_MESSAGE, "Initialize Finish");
	
	return true;
}

/**
 * Scans every property of the document, collects derived values, and if the document was not
 * rolled back adds the enabled output properties. Returns true once the scan and writes finish,
 * even when the document was discarded; returns false for a null document or an uncaught
 * exception.
 */
@Override
public boolean Refine(IDSDocument idsDocument){
	
	// A local id shadows the field so events carry the refining thread rather than the
	// initializing one.
	long threadID = Thread.currentThread().getId();
	
	String pType2 = "";
	String author = "";
	String cagXPath ="";
	String positiveScore = "";
	String negativeScore = "";
	String positiveTag = "";
	String negativeTag = "";
	String positivePercentage = "";
	String negativePercentage = "";
	String sentimentTag = "";
	float advertisementScore = 0;
	String reactionLike = "";
	String reactionLove = "";
	String reactionHaha = "";
	String reactionWow = "";
	String reactionSad = "";
	String reactionAngry = "";
	String sAreaName = "";
	String chaneelTagString = "";
	String channelAttributesString = "";
	
	String contentCreateTime = "";
	boolean booleanRollback = true;
	
	boolean result = false;
	
	// Checked before the dimension reset, so a null document leaves the dimension fields as the
	// last document set them.
	if(idsDocument == null)
    {
		loggerManager.event(4, threadID + " Refine", IEventMessage.COM_GENERAL_MESSAGE, "document");
        return false;
    }
	
	// Each document starts from the reset dimension values.
	setDimension("");
	
	try {
		// Properties are read through the data-carrier view of the same document.
		IDSDataCarrier dataCarrier = (IDSDataCarrier)idsDocument;
		dataCarrier.PropFirst();
		while(!dataCarrier.PropIsDone())
		{
			DSValue value = dataCarrier.PropCurrentValue();
			// A null value is skipped but the cursor still advances; skipping PropNext here would
			// loop forever.
			if(value == null)
			{
				loggerManager.event(4, threadID + " Refine", IEventMessage.COM_GENERAL_MESSAGE, "value");
				dataCarrier.PropNext();
				continue;	
			}
			
			// Each handler below sits in its own try, so one failing lookup is logged and the rest
			// of this property and the scan still run.
			loggerManager.event(1, threadID + " Refine", IEventMessage.COM_GENERAL_MESSAGE, "[" + dataCarrier.PropCurrentName() + "]: " + value.toString() );
			
			//rollback: discard the document when its create time matches the rollback time
			try{
				// An exact string match discards the document. If RollbackTime is null, compareTo
				// throws and is caught here, so nothing is discarded.
				if(dataCarrier.PropCurrentName().equalsIgnoreCase("content_create_time")){
					contentCreateTime = value.toString();
					if(contentCreateTime.compareTo(RollbackTime) == 0){
						idsDocument.DiscardDoc();
						booleanRollback = false;
					}
				}
			}
			catch(Exception e){
				log.error(" - get rollback fail : " + e.getMessage());
				log.error(" - Exception : " + e.toString());
			}
			
			//sourceType
			try{
				// An id not in SourceTable sets pType2 to null, which is what gets written out.
				if(sourceTypeSwitch.equals("ON") && dataCarrier.PropCurrentName().equalsIgnoreCase("s_area_id")){
					pType2 = SourceTable.get(value.toString());
				}
			}
			catch(Exception e){
				log.error(" - get p_type_2 fail : " + e.getMessage());
				log.error(" - Exception : " + e.toString());
				log.error(" - value : " + value.toString());
			}
			
			//panel
			try{
				// Panel and audience segments are both appended to cagXPath, each followed by an
				// extra ";".
				if(panelSwitch.equals("ON") && dataCarrier.PropCurrentName().equalsIgnoreCase("author") && panelMap.containsKey(value.toString())){
					// For author entry "/panel3;/panel7;" this adds "/panel3;/panel7;;".
					cagXPath = cagXPath + panelMap.get(value.toString()) + ";";
				}
			}
			catch(Exception e){
				log.error(" - get panel fail : " + e.getMessage());
				log.error(" - Exception : " + e.toString());
				log.error(" - value : " + value.toString());
			}
			
			//audience
			try{
				// The document value is passed through symbolParsing to match the normalized keys
				// in audienceMap.
				if(audienceSwitch.equals("ON") && dataCarrier.PropCurrentName().equalsIgnoreCase("source_author") && audienceMap.containsKey(symbolParsing(value.toString()))){
					cagXPath = cagXPath + audienceMap.get(symbolParsing(value.toString())) + ";";
				}
			}
			catch(Exception e){
				log.error(" - get audience fail : " + e.getMessage());
				log.error(" - Exception : " + e.toString());
				log.error(" - value : " + value.toString());
			}
			
			//sAreaName
			try{
				if(sAreaNameTextFieldSwitch.equals("ON") && dataCarrier.PropCurrentName().equalsIgnoreCase("s_area_id") && SourceAreaNameTable.containsKey(value.toString())){
					sAreaName = SourceAreaNameTable.get(value.toString());
				}
			}
			catch(Exception e){
				log.error(" - get s_area_name fail : " + e.getMessage());
				log.error(" - Exception : " + e.toString());
				log.error(" - value : " + value.toString());
			}
			
			//Get Advertisement Score
			try{
				// The content property drives both the advertisement score here and the sentiment
				// below.
				if(advertisementSwitch.equals("ON") && dataCarrier.PropCurrentName().equalsIgnoreCase("content")){
					advertisementScore = (float)getAdvertisementScore(value.toString());
				}
			}
			catch(Exception e){
				log.error(" - get advertisement fail : " + e.getMessage());
				log.error(" - Exception : " + e.toString());
				log.error(" - value : " + value.toString());
			}
			
			//reactions
			try{
				// The "NULL" checks inside the branch can no longer be true at this point; the six
				// values come straight from getFbReaction, and an array shorter than six throws
				// here and is logged.
				if(reactionSwitch.equals("ON") && dataCarrier.PropCurrentName().equalsIgnoreCase("powerterm_score") && value.toString()!=null && !value.toString().equals("NULL")){
					String[] reactionResult = getFbReaction(value.toString());
					reactionLike = value.toString().equals("NULL")?"":reactionResult[0];
					reactionLove = value.toString().equals("NULL")?"":reactionResult[1];
					reactionHaha = value.toString().equals("NULL")?"":reactionResult[2];
					reactionWow = value.toString().equals("NULL")?"":reactionResult[3];
					reactionSad = value.toString().equals("NULL")?"":reactionResult[4];
					reactionAngry = value.toString().equals("NULL")?"":reactionResult[5];
				}
			}
			catch(Exception e){
				log.error(" - get reaction fail : " + e.getMessage());
				log.error(" - Exception : " + e.toString());
				log.error(" - value : " + value.toString());
			}
			
			//author_symbol
			try{
				if(authorSymbolSwitch.equals("ON") && dataCarrier.PropCurrentName().equalsIgnoreCase("author")){
					author = symbolParsing(value.toString());
				}
			}
			catch(Exception e){
				log.error(" - replace author fail : " + e.getMessage());
				log.error(" - Exception : " + e.toString());
				log.error(" - value : " + value.toString());
			}
			
			//Dimension
			try{
				// Dimension results live in instance fields, reset at the start of each Refine.
				if(dimentionSwitch.equals("ON") && dataCarrier.PropCurrentName().equalsIgnoreCase("fingerprint_3")){
					// Overwrites the fields cleared at the start; without a fingerprint_3 property
					// the outputs stay "NA" and "0".
					setDimension(value.toString());
				}
			}
			catch(Exception e){
				log.error(" - get dimension fail : " + e.getMessage());
				log.error(" - Exception : " + e.toString());
				log.error(" - value : " + value.toString());
			}
			
			//Get sentiment
			try{
				// The seven result slots are copied in order; null slots from a failed
				// classification are written as null.
				if(sentimentSwitch.equals("ON") && dataCarrier.PropCurrentName().equalsIgnoreCase("content") && value.toString()!=null){
					String[] attitudeResult = getSentiment(value.toString());
					positiveScore = attitudeResult[0];
					negativeScore = attitudeResult[1];
					positiveTag = attitudeResult[2];
					negativeTag = attitudeResult[3];
					positivePercentage = attitudeResult[4];
					negativePercentage = attitudeResult[5];
					sentimentTag = attitudeResult[6];
				}
			}
			catch(Exception e){
				log.error(" - get sentiment fail : " + e.getMessage());
				log.error(" - Exception : " + e.toString());
				log.error(" - value : " + value.toString());
			}
				
				
			//Get channel tag & attributes
			try{
				// Each list is joined into one comma-separated string; an id with no aliases
				// leaves its string empty.
				if(channelTagSwitch.equals("ON") && dataCarrier.PropCurrentName().equalsIgnoreCase("s_area_id")){
					String valueString = value.toString();
					if(channelAttributesMap.containsKey(valueString)){
						channelAttributesString = listToString(channelAttributesMap.get(value.toString()));
					}
					if(channelTagMap.containsKey(valueString)){
						chaneelTagString = listToString(channelTagMap.get(value.toString()));
					}
				}
			} catch(Exception e){
				log.error(" - get channel tag & attributes fail : " + e.getMessage());
				log.error(" - Exception : " + e.toString());
				log.error(" - value : " + value.toString());
			}
				
			// Every path through the loop body reaches this advance, apart from the null-value
			// branch, which advances on its own.
			dataCarrier.PropNext();
		}
		
		// False only when the create time matched the rollback time; then no derived property is
		// added.
		if(booleanRollback){
			//set panel & audience
			if(panelSwitch.equals("ON") || audienceSwitch.equals("ON")){
				// One $CagXPath$ property carries both panel and audience segments, and is written
				// even if empty.
				idsDocument.AddProp("$CagXPath$", cagXPath);
			}
			//set providerType2
			if(sourceTypeSwitch.equals("ON")){
				// The property name depends on configuration, e.g. FieldName "p_type_2" gives
				// "$p_type_2$".
				idsDocument.AddProp("$"+fieldName+"$", pType2);
			}
			//set sAreaName
			if(sAreaNameTextFieldSwitch.equals("ON")){
				idsDocument.AddProp("s_area_name", sAreaName);
			}
			//set advertisementScore
			if(advertisementSwitch.equals("ON")){
				// Added as a float, unlike the other outputs, which are strings.
				idsDocument.AddProp("$adScore$", advertisementScore);
			}
			//set author
			if(authorSymbolSwitch.equals("ON")){
				idsDocument.AddProp("author", author);
			}
			//set dimension
			if(dimentionSwitch.equals("ON")){
				idsDocument.AddProp("$priceTag$", priceTag);
				idsDocument.AddProp("$qualityTag$", qualityTag);
				idsDocument.AddProp("$serviceTag$", serviceTag);
				idsDocument.AddProp("$desireTag$", desireTag);
				idsDocument.AddProp("$priceScore$", priceScore);
				idsDocument.AddProp("$qualityScore$", qualityScore);
				idsDocument.AddProp("$serviceScore$", serviceScore);
				idsDocument.AddProp("$desireScore$", desireScore);
			}
			//set sentiment
			if(sentimentSwitch.equals("ON")){
				// The new scores and tag are each written under two names: positive_percentage and
				// newPositiveScore, negative_percentage and newNegativeScore, sentiment_tag and
				// sentimentTag.
				idsDocument.AddProp("positive_score", positiveScore);
		        idsDocument.AddProp("negative_Score", negativeScore);
		        idsDocument.AddProp("pos", positiveTag);
		        idsDocument.AddProp("neg", negativeTag);
		        idsDocument.AddProp("positive_percentage", positivePercentage);
		        idsDocument.AddProp("negative_percentage", negativePercentage);
		        idsDocument.AddProp("sentiment_tag", sentimentTag);
		        idsDocument.AddProp("newPositiveScore", positivePercentage);
		        idsDocument.AddProp("newNegativeScore", negativePercentage);
		        idsDocument.AddProp("sentimentTag", sentimentTag);
			}
			//set reactions
			if(reactionSwitch.equals("ON")){
				idsDocument.AddProp("reaction_like", reactionLike);
				idsDocument.AddProp("reaction_love", reactionLove);
				idsDocument.AddProp("reaction_haha", reactionHaha);
				idsDocument.AddProp("reaction_wow", reactionWow);
				idsDocument.AddProp("reaction_sad", reactionSad);
				idsDocument.AddProp("reaction_angry", reactionAngry);
			}
			//set channel tag & attributes
			if(channelTagSwitch.equals("ON")){
				idsDocument.AddProp("$channel_attributes$", channelAttributesString);
				idsDocument.AddProp("$channel_tag$", chaneelTagString);
			}

		}
		// Reached for discarded documents too, so true does not mean properties were added.
		result = true;
	}
    catch(Exception e)
    {
    	loggerManager.event(2, threadID + " Refine", IEventMessage.COM_GENERAL_MESSAGE, e.getMessage());
    	log.error(" - " + e.getMessage());
		// Logs the cause's message as well when there is one.
		if(e.getCause() != null)
			log.error(" - " + e.getCause().getMessage());
    }
	
	return result;
}

/**
 * Nothing is released here; each database query already closes its connection and statement
 * through try-with-resources.
 */
@Override
public void Terminate(){
	
}

}
