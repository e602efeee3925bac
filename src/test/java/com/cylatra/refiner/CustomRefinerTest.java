/*
 * Runs the refiner the way the host does and checks the properties it writes on each document,
 * against a real MariaDB. Before each test the schema is created from the SQL script, the refiner
 * settings are loaded with every switch turned off, and the index name is fixed as test_index.
 * Each test then turns on only the switches it needs through initialize, feeds documents through
 * refine and reads results back with prop. Rows a test inserts carry a test prefix or the test
 * index name so that tearDown can delete them.
 */
package com.cylatra.refiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cylatra.tm.topic.dimension.DimensionAnalysis;
import com.cylatra.tm.topic.dimension.DimensionModuleType;
import com.cylatra.tm.topic.dimension.DimensionNLPSetting;
import com.cylatra.tools.ConnectDB;

import tornado.irms.dvl.doc.DSDocument;

/** The refiner as the host runs it, against the schema in sql/ on MariaDB at localhost:3306. */
public class CustomRefinerTest {
	/**
	 * Database name passed to Initialize and used as the first part of each settings key, as in
	 * wh/CustomRefiner/Name.
	 */
	private static final String DB = "wh";
	/**
	 * Loaded fresh in each test, because JUnit makes a new instance per test, so switches set ON
	 * in one test do not reach another.
	 */
	private final Properties settings = new Properties();
	private Connection conn;

	@Before
	public void setUp() throws Exception {
		// Connects without a default database, so every query names the wh_query schema.
		conn = DriverManager.getConnection("jdbc:mariadb://localhost:3306/", "root", "");
		// Only pieces containing CREATE are executed, so the script builds the schema and nothing
		// else in it runs.
		for (String statement : new String(Files.readAllBytes(Paths.get("sql/wh_query.sql")), StandardCharsets.UTF_8).split(";")) {
			if (statement.contains("CREATE")) {
				conn.createStatement().execute(statement);
			}
		}
		try (Reader reader = new InputStreamReader(new FileInputStream("conf/refiner.properties"), StandardCharsets.UTF_8)) {
			settings.load(reader);
		}
		// Every key ending in Switch is forced OFF so a test exercises only the features it
		// switches on in initialize.
		for (String key : settings.stringPropertyNames()) {
			if (key.endsWith("Switch")) {
				settings.setProperty(key, "OFF");
			}
		}
		// The rollback tests key their rows on this index name, and tearDown deletes by it.
		settings.setProperty(DB + "/CustomRefiner/Name", "test_index");
	}

	@After
	public void tearDown() throws Exception {
		// Each pattern matches only rows the tests inserted under the test index or a test prefix.
		// The audience row keyed "test／daily" is matched too, since only the prefix counts.
		update("DELETE FROM wh_query.wh_rollback WHERE index_name = ?", "test_index");
		update("DELETE FROM wh_query.wh_panel WHERE author LIKE ?", "test%");
		update("DELETE FROM wh_query.wh_audience WHERE source_author LIKE ?", "test%");
		update("DELETE FROM wh_query.wh_source_area WHERE source_area_id LIKE ?", "test%");
		update("DELETE FROM wh_query.wh_channel WHERE s_area_id LIKE ?", "test%");
		conn.close();
	}

	/**
	 * Binds the values as strings to the ? markers in order, the first value to parameter 1.
	 */
	private void update(String sql, String... values) throws Exception {
		try (PreparedStatement statement = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setString(i + 1, values[i]);
			}
			statement.executeUpdate();
		}
	}

	/**
	 * Switch names accumulate in settings, so a second call in the same test keeps the first
	 * call's switches on. The section given to Initialize answers GetValue(key, default) from
	 * settings. The refiner is returned even when Initialize is expected to fail, so tests can
	 * check what Refine still does then.
	 */
	private CustomRefiner initialize(boolean expected, String... switches) {
		for (String name : switches) {
			settings.setProperty(DB + "/CustomRefiner/" + name, "ON");
		}
		CustomRefiner refiner = new CustomRefiner();
		assertEquals(expected, refiner.Initialize((key, defaultValue) -> settings.getProperty(key, defaultValue), DB));
		return refiner;
	}

	/**
	 * Takes name, value pairs, so an odd count throws ArrayIndexOutOfBoundsException on the
	 * missing value. Also asserts that Refine reports success.
	 */
	private static DSDocument refine(CustomRefiner refiner, String... namesAndValues) {
		DSDocument document = new DSDocument();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			document.AddProp(namesAndValues[i], namesAndValues[i + 1]);
		}
		assertTrue(refiner.Refine(document));
		return document;
	}

	/**
	 * Returns the value of the first property with exactly this name. It gives null both when the
	 * name is absent and when its value is null, so the two cases look the same here.
	 */
	private static String prop(DSDocument document, String name) {
		for (document.PropFirst(); !document.PropIsDone(); document.PropNext()) {
			if (document.PropCurrentName().equals(name)) {
				return document.PropCurrentValue() == null ? null : document.PropCurrentValue().toString();
			}
		}
		return null;
	}

	@Test
	public void panelAndAudienceGiveCagXPath() throws Exception {
		// The audience row is keyed with a full-width slash while the document below carries an
		// ASCII one. The expected /audience12 entry therefore shows that the lookup matches across
		// that difference.
		update("INSERT INTO wh_query.wh_panel (author, panel) VALUES (?, ?), (?, ?)", "test_alice", "3", "test_alice", "7");
		update("INSERT INTO wh_query.wh_audience (source_author, panel) VALUES (?, ?)", "test／daily", "12");
		CustomRefiner refiner = initialize(true, "PanelSwitch", "AudienceSwitch");
		// Panel 3 then panel 7 are expected, each ended by ";", ahead of the audience entry. An
		// author with no rows must give an empty string rather than null.
		assertEquals("/panel3;/panel7;;/audience12;;", prop(refine(refiner, "author", "test_alice", "source_author", "test/daily"), "$CagXPath$"));
		assertEquals("", prop(refine(refiner, "author", "test_nobody"), "$CagXPath$"));
	}

	@Test
	public void sourceTypeAndAreaNameComeFromTheAreaId() throws Exception {
		update("INSERT INTO wh_query.wh_source_area (source_area_id, source_area_name, p_type_2) VALUES (?, ?, ?), (?, ?, ?)",
				"test_a1", "News Board", "news", "test_a2", "Forum", "forum");
		CustomRefiner refiner = initialize(true, "SourceTypeSwitch", "SAreaNameTextFieldSwitch");
		// Both documents go through the same refiner before any check, so the second result would
		// show a value left over from the first.
		DSDocument first = refine(refiner, "s_area_id", "test_a1");
		DSDocument second = refine(refiner, "s_area_id", "test_a2");
		assertEquals("news", prop(first, "$p_type_2$"));
		assertEquals("News Board", prop(first, "s_area_name"));
		assertEquals("forum", prop(second, "$p_type_2$"));
		assertEquals("Forum", prop(second, "s_area_name"));
	}

	@Test
	public void channelRowsOfTypeOneAreAttributesAndTheRestTags() throws Exception {
		// Type-1 rows are expected under $channel_attributes$ and the other rows under
		// $channel_tag$, comma-joined as politics,local. test_a2 has no type-1 row, so its
		// attributes must be an empty string.
		update("INSERT INTO wh_query.wh_channel (s_area_id, type, alias) VALUES (?, ?, ?), (?, ?, ?), (?, ?, ?), (?, ?, ?)",
				"test_a1", "1", "official", "test_a1", "2", "politics", "test_a1", "2", "local", "test_a2", "2", "shop");
		CustomRefiner refiner = initialize(true, "ChannelTagSwitch");
		DSDocument first = refine(refiner, "s_area_id", "test_a1");
		DSDocument second = refine(refiner, "s_area_id", "test_a2");
		assertEquals("official", prop(first, "$channel_attributes$"));
		assertEquals("politics,local", prop(first, "$channel_tag$"));
		assertEquals("", prop(second, "$channel_attributes$"));
		assertEquals("shop", prop(second, "$channel_tag$"));
		// A one-element array is used because the anonymous subclass can capture only an
		// effectively final local. It records the connection that getChannelTagMap opens, so the
		// test can check that it was closed afterwards.
		Connection[] opened = new Connection[1];
		refiner.getChannelTagMap(new ConnectDB(settings.getProperty(DB + "/CustomRefiner/DriverName"), settings.getProperty(DB + "/CustomRefiner/SourceName"), "root", "") {
			@Override
			public Connection loginConnect() {
				return opened[0] = super.loginConnect();
			}
		});
		assertTrue(opened[0].isClosed());
	}

	@Test
	public void rollbackTimeDiscardsTheDocumentCreatedThen() throws Exception {
		// The rollback time is stored in the same yyyy-MM-dd HH:mm:ss.SSS text form as the
		// document's content_create_time.
		update("INSERT INTO wh_query.wh_rollback (index_name, rollback_time, rollback_switch) VALUES (?, ?, ?)", "test_index", "2026-12-01 10:00:00.000", "N");
		CustomRefiner refiner = initialize(true, "AuthorSymbolSwitch");
		DSDocument rolledBack = refine(refiner, "author", "a/b", "content_create_time", "2026-12-01 10:00:00.000");
		DSDocument kept = refine(refiner, "author", "a/b", "content_create_time", "2026-12-02 10:00:00.000");
		assertTrue(rolledBack.isDiscarded());
		// The discarded document keeps its ASCII slash while the kept one gets the full-width
		// slash. The assertions therefore expect no author conversion on a discarded document.
		assertEquals("a/b", prop(rolledBack, "author"));
		assertFalse(kept.isDiscarded());
		assertEquals("a／b", prop(kept, "author"));
	}

	@Test
	public void rollbackSwitchYIsConsumedAndStampsTheTime() throws Exception {
		// With rollback_switch Y, the row is expected to be consumed after one refine. No document
		// is discarded, the switch goes back to N and rollback_time becomes the current time.
		update("INSERT INTO wh_query.wh_rollback (index_name, rollback_time, rollback_switch) VALUES (?, ?, ?)", "test_index", "2026-12-01 10:00:00.000", "Y");
		CustomRefiner refiner = initialize(true);
		assertFalse(refine(refiner, "content_create_time", "2026-12-01 10:00:00.000").isDiscarded());
		try (PreparedStatement statement = conn.prepareStatement("SELECT rollback_time, rollback_switch FROM wh_query.wh_rollback WHERE index_name = ?")) {
			statement.setString(1, "test_index");
			ResultSet rs = statement.executeQuery();
			assertTrue(rs.next());
			// Strict parsing makes a stored time in any other form fail with ParseException
			// instead of rolling over. The 60000 ms bound allows up to one minute between the
			// stamp and this check.
			SimpleDateFormat documentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			documentTime.setLenient(false);
			assertTrue(Math.abs(documentTime.parse(rs.getString("rollback_time")).getTime() - System.currentTimeMillis()) < 60000);
			assertEquals("N", rs.getString("rollback_switch"));
		}
	}

	@Test
	public void authorSymbolsBecomeFullWidth() {
		// Each of ~ : ; / in the author is expected in its full-width form, and the letters stay
		// unchanged.
		assertEquals("a～b：c；d／e", prop(refine(initialize(true, "AuthorSymbolSwitch"), "author", "a~b:c;d/e"), "author"));
	}

	@Test
	public void dimensionsComeFromFingerprintAndResetForEachDocument() {
		CustomRefiner refiner = initialize(true, "DimensionSwitch");
		// The asserts read the entries as score:tag pairs, with "_" giving the tag NA: 3:_ gives
		// price score 3 and tag NA, 1:low gives the quality tag, and 2:high gives the desire tag
		// and score 2. The second document has no fingerprint_3 and must get NA and 0 again rather
		// than the first document's values.
		DSDocument first = refine(refiner, "fingerprint_3", "3:_;1:low;0:_;2:high");
		DSDocument second = refine(refiner, "author", "x");
		assertEquals("NA", prop(first, "$priceTag$"));
		assertEquals("3", prop(first, "$priceScore$"));
		assertEquals("low", prop(first, "$qualityTag$"));
		assertEquals("high", prop(first, "$desireTag$"));
		assertEquals("2", prop(first, "$desireScore$"));
		assertEquals("NA", prop(second, "$desireTag$"));
		assertEquals("0", prop(second, "$priceScore$"));
	}

	@Test
	public void reactionsSplitThePowertermScore() {
		CustomRefiner refiner = initialize(true, "ReactionSwitch");
		// The counts are semicolon-separated. The asserts take the first as like (10), the fourth
		// as wow (0) and the sixth as angry (1). The literal NULL must give an empty
		// reaction_like.
		DSDocument counted = refine(refiner, "powerterm_score", "10;4;1;0;2;1");
		assertEquals("10", prop(counted, "reaction_like"));
		assertEquals("0", prop(counted, "reaction_wow"));
		assertEquals("1", prop(counted, "reaction_angry"));
		assertEquals("", prop(refine(refiner, "powerterm_score", "NULL"), "reaction_like"));
	}

	@Test
	public void refinerRejectsMissingSectionAndDocumentAndSkipsNullValues() {
		CustomRefiner refiner = new CustomRefiner();
		// A null config section must make Initialize return false rather than throw.
		assertFalse(refiner.Initialize(null, DB));
		refiner = initialize(true, "AuthorSymbolSwitch");
		assertFalse(refiner.Refine(null));
		// A property with a null value is passed over, while the author after it is still
		// converted.
		assertEquals("x／y", prop(refine(refiner, "content", null, "author", "x/y"), "author"));
	}

	@Test
	public void sentimentIsRefusedByTheLicenceThenScoresPastIt() {
		// Initialize is expected to return false because the licence is refused, yet Refine still
		// writes the sentiment properties checked below. Property names, including their case,
		// must match exactly, since prop compares them with equals.
		CustomRefiner refiner = initialize(false, "SentimentSwitch");
		DSDocument positive = refine(refiner, "content", "今天很好。我很開心！");
		DSDocument negative = refine(refiner, "content", "真糟糕，bad。好討厭。");
		assertEquals("1.0", prop(positive, "positive_score"));
		assertEquals("P", prop(positive, "pos"));
		assertEquals("M", prop(positive, "neg"));
		assertEquals("P", prop(positive, "sentimentTag"));
		assertEquals("0.75", prop(negative, "negative_Score"));
		assertEquals("1.0", prop(negative, "negative_percentage"));
		assertEquals("0.5", prop(negative, "newPositiveScore"));
		assertEquals("N", prop(negative, "sentiment_tag"));
	}

	@Test
	public void advertisementIsRefusedByTheLicenceThenScoresPastIt() throws Exception {
		CustomRefiner refiner = initialize(false, "AdvertisementSwitch");
		// Builds an analysis with only the Advertisement word list loaded and sets it into the
		// refiner's private dimensionAnalysis field by reflection. Refining after the failed
		// Initialize then uses this analysis.
		DimensionNLPSetting setting = new DimensionNLPSetting("./conf/TextMiner.ini");
		setting.setType(new DimensionModuleType[] {DimensionModuleType.Advertisement});
		setting.loadModel();
		Field field = CustomRefiner.class.getDeclaredField("dimensionAnalysis");
		field.setAccessible(true);
		field.set(refiner, new DimensionAnalysis(setting));
		// The first text splits into two sentences at the full-width exclamation mark and full
		// stop, so 0.5 means one of the two held an advertisement word. The second text is that
		// plain sentence alone and gives 0.0.
		assertEquals("0.5", prop(refine(refiner, "content", "限時優惠！今天天氣很好。"), "$adScore$"));
		assertEquals("0.0", prop(refine(refiner, "content", "今天天氣很好。"), "$adScore$"));
	}
}
