package ch.elsabex.fwapp.data;

import android.annotation.SuppressLint;

import ch.elsabex.fwapp.data.parsers.SmsHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to parse an {@link Emergency} from the raw message string.
 */
@SuppressLint("DefaultLocale")
public class EmergencyParser {

	public static String REGEX_DATE = "(0?[1-9]|[12][0-9]|3[01])\\.(0?[1-9]|1[012])\\.((19|20)\\d\\d)\\s([01]?[0-9]|2[0-3]):[0-5][0-9]";

	@SuppressLint("SimpleDateFormat")
	public synchronized Emergency parse(String raw) {
		Emergency e = new Emergency();
		e.setRaw(raw);
		e.setIsActive(true);

		// Whitespace is stripped on either side of ',', ';' and ':' so fields split without
		// padding, and a time written "14 : 30" becomes "14:30", which REGEX_DATE needs.
		String[] mainParts = raw.replaceAll("(\\s)?,(\\s)?", ",")
				.replaceAll("(\\s)?;(\\s)?", ";")
				.replaceAll("(\\s)?:(\\s)?", ":")
				.split(";");

		//date
		Pattern datePattern = Pattern.compile(REGEX_DATE);
		Matcher m = datePattern.matcher(mainParts[0]);
		// Without a date the empty string fails to parse, and the current time is taken.
		String partDate = m.find() ? m.group() : "";
		// Single-letter fields accept the unpadded values REGEX_DATE allows, e.g. "5.3.2015 9:05".
		DateFormat df = new SimpleDateFormat("d.M.y H:m");
		try {
			e.setDate(df.parse(partDate));
		} catch (ParseException ex) {
			e.setDate(new Date());
		}

		// Without a ';' the fields are split from the whole message.
		String[] contentParts = mainParts[mainParts.length - 1].split(",");

		int foundCityIndex = -1;
		//find index where city information begins
		for (int i = 0; i < contentParts.length; ++i) {
			if (contentParts[i].toLowerCase(Locale.getDefault()).startsWith("in ")) {
				foundCityIndex = i;
				break;
			}
		}

		//a city at index 1 leaves no field for extra event type information, and at index 0 none for the type either
		if (foundCityIndex == 0 || foundCityIndex == 1) {
			if (foundCityIndex == 1) e.setEventType(contentParts[foundCityIndex - 1]);
			e.setCity(SmsHelper.remove("in ", contentParts[foundCityIndex]));
			if (foundCityIndex + 1 < contentParts.length) e.setStreet(contentParts[foundCityIndex + 1]);
		} else if (foundCityIndex > 1) {
			// Otherwise the field two before the city is taken as extra event type information.
			e.setAddidionalEventTypeInfo(contentParts[foundCityIndex - 2]);
			e.setEventType(contentParts[foundCityIndex - 1]);
			e.setCity(SmsHelper.remove("in ", contentParts[foundCityIndex]));
			if (foundCityIndex + 1 < contentParts.length) e.setStreet(contentParts[foundCityIndex + 1]);
		}

		StringBuilder sb = new StringBuilder();
		// Fields after the street are rejoined with ", " because the earlier compaction removed
		// their original spacing.
		for (int i = foundCityIndex + 2; i < contentParts.length; ++i) {
			sb.append(contentParts[i]);
			if (i + 1 != contentParts.length) {
				sb.append(", ");
			}
		}
		e.setAdditionalInfo(sb.toString());

		return e;
	}

}
