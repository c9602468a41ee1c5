/*
 * Feeds one sample alarm text per SMS format through the parser that SmsParserFactory picks for an
 * integer code, then checks the Emergency it returns. The helpers below are shared: parse looks up
 * the parser and runs it, time renders the parsed date, and assertFields compares the positional
 * fields. Tests marked with an expected ParseException pass only if a text lacking required parts
 * makes the parser throw. The last test calls EmergencyParser directly rather than going through
 * the factory.
 */
package ch.elsabex.fwapp.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.elsabex.fwapp.data.parsers.Parser;
import ch.elsabex.fwapp.data.parsers.SmsDefaultParser;
import ch.elsabex.fwapp.data.parsers.SmsParserFactory;

import org.junit.Test;

import java.text.SimpleDateFormat;

/**
 * One alarm text a format, through SmsParserFactory as the SMS intake uses it.
 */
public class ParsersTest {

	/**
	 * Exceptions from the parser are not caught here, so a ParseException reaches the test; the
	 * expected-exception tests depend on this.
	 */
	private static Emergency parse(int code, String raw) throws Exception {
		return SmsParserFactory.getParser(code).parse(raw);
	}

	/**
	 * Uses the same pattern as the leading date in the sample texts, so an exact string match
	 * shows the date and time were read. Texts without a date check getDate() for null instead of
	 * calling this.
	 */
	private static String time(Emergency e) {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(e.getDate());
	}

	/** Fields in the order: unit, event type, street, city, alarm levels, TUS number, piket, squad, additional info, link. */
	private static void assertFields(Emergency e, String... fields) {
		// This order must match the javadoc order, because fields[i] is compared with actual[i].
		// The loop runs only over the values passed, so passing four checks unit, event type,
		// street and city and leaves the rest unchecked.
		String[] actual = {e.getUnit(), e.getEventType(), e.getStreet(), e.getCity(), e.getAlarmLevels(), e.getTusNr(),
				e.getPiketType(), e.getSquadType(), e.getAdditionalInfo(), e.getGoogleMapsLink()};
		for (int i = 0; i < fields.length; i++) {
			assertEquals("field " + i, fields[i], actual[i]);
		}
	}

	@Test
	public void defaultLayoutWithUnitLinkAndNoonForAargauNidwaldenObwaldenUri() throws Exception {
		String raw = "01.02.2024 12:30; FW Aarau, Brand, 5000 Aarau, Bahnhofstrasse 12, Rauch im Keller, https://maps.google.com/?q=47.39,8.04";
		// Running the same text under four codes asserts that all four read one layout.
		for (int code : new int[]{Parser.AG_FIRE, Parser.NW_FIRE, Parser.OW_FIRE, Parser.UR_FIRE}) {
			Emergency e = parse(code, raw);
			assertEquals("01.02.2024 12:30", time(e));
			assertFalse(e.isSecondAlarm());
			// The four nulls show that this layout never fills alarm levels, TUS number, piket or
			// squad.
			assertFields(e, "FW Aarau", "Brand", "Bahnhofstrasse 12", "5000 Aarau", null, null, null, null, "Rauch im Keller",
					"https://maps.google.com/?q=47.39,8.04");
		}
	}

	@Test
	public void defaultSecondAlarmAndCityAfterIn() throws Exception {
		// "Nachalarmierung" sets the second-alarm flag and is dropped from the event type. "in
		// Aarau" yields the city "Aarau", and additional info is "" rather than null when nothing
		// follows the street.
		Emergency e = parse(Parser.AG_FIRE, "01.02.2024 07:05; Nachalarmierung, Brand Wohnhaus, in Aarau, Bahnhofstrasse 12");
		assertTrue(e.isSecondAlarm());
		assertFields(e, null, "Brand Wohnhaus", "Bahnhofstrasse 12", "Aarau", null, null, null, null, "");
		assertEquals("Haldi", parse(Parser.AG_FIRE, "01.02.2024 07:05; Brand, auf der Haldi, Haldistrasse 3").getCity());
		assertEquals("4332 Stein AG", parse(Parser.AG_FIRE, "01.02.2024 07:05; Brand, 4332 Stein AG, Hauptstrasse 1").getCity());
	}

	@Test(expected = java.text.ParseException.class)
	public void defaultWithoutCityOrStreetFails() throws Exception {
		parse(Parser.AG_FIRE, "Probealarm, bitte ignorieren");
	}

	@Test
	public void unknownCodeTakesTheDefaultParser() {
		// Code 99 matches none of the Parser constants used here, so the factory falls back.
		// assertSame on the class means a subclass would fail.
		assertSame(SmsDefaultParser.class, SmsParserFactory.getParser(99).getClass());
	}

	@Test
	public void zugAndSchwyz() throws Exception {
		for (int code : new int[]{Parser.ZG_FIRE, Parser.SZ_FIRE}) {
			// This layout has no leading date, so getDate() is null, and the unit comes first.
			Emergency e = parse(code, "FW Zug, Nachalarmierung, Brand Wohnhaus, 6300 Zug, Baarerstrasse 10, Personen im Gebäude");
			assertTrue(e.isSecondAlarm());
			assertNull(e.getDate());
			assertFields(e, "FW Zug", "Brand Wohnhaus", "Baarerstrasse 10", "6300 Zug", null, null, null, null, "Personen im Gebäude");
		}
	}

	@Test
	public void baselStadtExpandsTheStreetCode() throws Exception {
		// "Ef" is expanded to a full street name with the number kept. An unknown code such as
		// "Xy" passes through unchanged.
		Emergency e = parse(Parser.BS_FIRE, "FW Basel, Brand, 4052 Basel, Ef 12, Rauch");
		assertFields(e, "FW Basel", "Brand", "Emil-Frey-Strasse 12", "4052 Basel", null, null, null, null, "Rauch");
		assertEquals("Rotterdam-Strasse 5", parse(Parser.BS_FIRE, "FW Basel, Brand, 4052 Basel, Ro 5").getStreet());
		assertEquals("Münchensteinstrasse 3", parse(Parser.BS_FIRE, "FW Basel, Brand, 4142 Münchenstein, Mü 3").getStreet());
		assertEquals("Xy 3", parse(Parser.BS_FIRE, "FW Basel, Brand, 4052 Basel, Xy 3").getStreet());
	}

	@Test
	public void baselLand() throws Exception {
		// City and street come first here, and the unit text is not recognised as a unit, so it is
		// joined with the trailing info by ", ".
		Emergency e = parse(Parser.BL_FIRE, "4410 Liestal, Rheinstrasse 5, FW Liestal, Brand, Rauch sichtbar");
		assertFields(e, null, "Brand", "Rheinstrasse 5", "4410 Liestal", null, null, null, null, "FW Liestal, Rauch sichtbar");
	}

	@Test(expected = java.text.ParseException.class)
	public void baselLandNeedsCityAndStreet() throws Exception {
		parse(Parser.BL_FIRE, "4410 Liestal");
	}

	@Test
	public void bern() throws Exception {
		// The leading code F1 is appended to the event type in parentheses. The street and house
		// number, split by a comma after the ';', are joined with a space.
		Emergency e = parse(Parser.BE_FIRE, "F1, Brand Gebäude, 3011 Bern; Bundesgasse, 3, Rauch aus Dach, https://maps.google.com/?q=46.94,7.44");
		assertNull(e.getDate());
		assertFields(e, null, "Brand Gebäude (F1)", "Bundesgasse 3", "3011 Bern", null, null, null, null, "Rauch aus Dach",
				"https://maps.google.com/?q=46.94,7.44");
		assertEquals("Bümplizstrasse 45", parse(Parser.BE_FIRE, "E1, Unfall, 3018 Bern; Bümplizstrasse, 45, Info").getStreet());
	}

	@Test
	public void luzern() throws Exception {
		// "AlSt 1,2" comes back as "AlSt 1, 2". The TUS number has the form digits-letter-digits,
		// and the street precedes the city.
		Emergency e = parse(Parser.LU_FIRE,
				"AlSt 1,2, FW Luzern, Brand Wohnhaus, 123456-A01, Pilatusstrasse 10, 6003 Luzern, Rauch im Treppenhaus, https://maps.google.com/?q=47.05,8.30");
		assertFalse(e.isSecondAlarm());
		assertFields(e, "FW Luzern", "Brand Wohnhaus", "Pilatusstrasse 10", "6003 Luzern", "AlSt 1, 2", "123456-A01", null, null,
				"Rauch im Treppenhaus", "https://maps.google.com/?q=47.05,8.30");
		assertEquals("Zürichstrasse 35", parse(Parser.LU_FIRE, "AlSt 1, FW Luzern, Brand, 261217-F08, Zürichstrasse 35, 6004 Luzern").getStreet());
		// without alarm levels, and with a level that ends in no comma
		assertFields(parse(Parser.LU_FIRE, "FW Luzern, Brand, 261217-F08, 6004 Luzern"), "FW Luzern", "Brand", null, "6004 Luzern");
		// "AlSt" directly followed by the unit still yields the unit "FW Luzern".
		assertEquals("FW Luzern", parse(Parser.LU_FIRE, "AlSt FW Luzern, Brand, 261217-F08, 6004 Luzern").getUnit());
	}

	@Test
	public void luzernSecondAlarm() throws Exception {
		Emergency e = parse(Parser.LU_FIRE, "AlSt 2, FW Luzern, Nachalarmierung, Brand, Pilatusstrasse 10, 6003 Luzern");
		assertTrue(e.isSecondAlarm());
		assertFields(e, "FW Luzern", "Brand", "Pilatusstrasse 10", "6003 Luzern", "AlSt 2", null, null, null, "");
	}

	@Test
	public void thurgauFireJoinsHandtasterSprinkler() throws Exception {
		// The event type "BMA Handtaster" and "Sprinkler" become one event type joined by a space.
		Emergency e = parse(Parser.TG_FIRE, "01.02.2024 23:15; FW Frauenfeld, BMA Handtaster, Sprinkler, 8500 Frauenfeld, Bahnhofstrasse 10, Alarm BMA");
		assertEquals("01.02.2024 23:15", time(e));
		assertFields(e, "FW Frauenfeld", "BMA Handtaster Sprinkler", "Bahnhofstrasse 10", "8500 Frauenfeld", null, null, null, null, "Alarm BMA");
	}

	@Test
	public void thurgauAmbulance() throws Exception {
		// A comma follows the date. P1 goes to piket, MNA to squad, and a city without postcode
		// comes before the street and number. Everything after those is kept in additional info,
		// joined by ", ".
		Emergency e = parse(Parser.TG_AMBU, "01.02.2024 12:05, P1, MNA, Weinfelden, Bahnhofstrasse, 12, Sturz, Patient ansprechbar");
		assertEquals("01.02.2024 12:05", time(e));
		assertFields(e, null, null, "Bahnhofstrasse 12", "Weinfelden", null, null, "P1", "MNA", "Sturz, Patient ansprechbar");
		assertEquals("Zürcherstrasse 212", parse(Parser.TG_AMBU, "01.02.2024 12:05, P1, NEF, Frauenfeld, Zürcherstrasse, 212").getStreet());
	}

	@Test(expected = java.text.ParseException.class)
	public void thurgauAmbulanceNeedsFiveFields() throws Exception {
		// Only three fields follow the date, too few for this layout.
		parse(Parser.TG_AMBU, "01.02.2024 12:05, P1, MNA");
	}

	@Test
	public void zuerich() throws Exception {
		// There are no commas here, and the "8004 Zürich" in the text is returned as the city
		// "Zürich", without the postcode.
		Emergency e = parse(Parser.ZH_FIRE,
				"ALST 2: Brand Wohnhaus 123456-A01 Badenerstrasse 120 8004 Zürich Rauch aus Fenster https://maps.google.com/?q=47.37,8.51");
		assertNull(e.getDate());
		assertFields(e, null, "Brand Wohnhaus", "Badenerstrasse 120", "Zürich", "ALST 2", "123456-A01", null, null, "Rauch aus Fenster",
				"https://maps.google.com/?q=47.37,8.51");
		assertEquals("Rämistrasse 71", parse(Parser.ZH_FIRE, "ALST 2: Unfall Rämistrasse 71 8001 Zürich").getStreet());
	}

	@Test
	public void olderEmergencyParser() {
		// The word before the event type goes to _additionalEventTypeInfo, and the fields after
		// the street are joined into additional info.
		Emergency e = new EmergencyParser().parse("01.02.2024 12:30; Grossalarm, Brand, in Aarau, Bahnhofstrasse 12, Rauch, Personen");
		assertEquals("01.02.2024 12:30", time(e));
		assertEquals("Grossalarm", e._additionalEventTypeInfo);
		assertFields(e, null, "Brand", "Bahnhofstrasse 12", "Aarau", null, null, null, null, "Rauch, Personen");

		// a missing date, ';', street or city marker, and a city in the first field
		assertFields(new EmergencyParser().parse("Alarm; Brand, in Aarau, Bahnhofstrasse 12"), null, "Brand", "Bahnhofstrasse 12", "Aarau");
		// A comma instead of ';' after the date still yields the event type and city, with no
		// street.
		assertFields(new EmergencyParser().parse("01.02.2024 12:30, Brand, in Aarau"), null, "Brand", null, "Aarau");
		assertFields(new EmergencyParser().parse("01.02.2024 12:30; in Aarau, Bahnhofstrasse 12"), null, null, "Bahnhofstrasse 12", "Aarau");
		// Without the "in" marker the city is not found, so the city and street end up in
		// additional info.
		assertEquals("Aarau, Bahnhofstrasse 12", new EmergencyParser().parse("01.02.2024 12:30; Brand, Aarau, Bahnhofstrasse 12").getAdditionalInfo());
	}
}
