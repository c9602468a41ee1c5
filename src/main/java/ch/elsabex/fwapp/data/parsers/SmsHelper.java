/*
 * Holds the regex patterns and static helpers that SMS parsers use. The helpers find which split
 * part matches a pattern, read the alarm date, strip a leading word from a part, and list the
 * parts that no parser index claims.
 */
package ch.elsabex.fwapp.data.parsers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsHelper {

	public static String REGEX_ALARMELEVELS="^((Alst|AlSt|ALST)*\\s*(\\d\\.*\\d*\\+*,)*)*";


	public static String REGEX_GM_LINK="http(s)*";

	public static String REGEX_CITY="[1-9]\\d{3}\\s[A-Z]{1}[a-z]*[^,\\d]*";
	
	public static String REGEX_STREET="[A-Z]{1}[a-zäöü]*\\s\\d+";

	public static String REGEX_TUSNUMBER="(\\d{6}-\\w\\d{2})";
	
	public static String REGEX_DATE="(0?[1-9]|[12][0-9]|3[01])\\.(0?[1-9]|1[012])\\.((19|20)\\d\\d)\\s([01]?[0-9]|2[0-3]):[0-5][0-9]";
	
	public static String REGEX_SECONDALARM="[Nn]achalarmierung";
	
	public static String REGEX_TESTALARM="[Pp]robealarm";
	
	public static String REGEX_POSTCODE="[1-9]\\d{3}$";


	/**
	 * find() matches anywhere inside a part unless the pattern is anchored. indexOfSearch picks
	 * the n-th matching part, counting from 0: parts [a1, b, c1] with "\\d" and indexOfSearch 1
	 * give 2. It returns -1 when there are fewer matches.
	 */
	public static int getIndexOfPart(String pattern, List<String> parts, int indexOfSearch) {
		Pattern p = Pattern.compile(pattern);		
		for (int i = 0; i < parts.size(); i++) {
			Matcher m = p.matcher(parts.get(i));
			if (m.find()) {
				if (indexOfSearch == 0) {
					return i;
				} else {
					indexOfSearch--;
				}				
			}			
		}
		return -1;
	}

	public static int getIndexOfPart(String pattern, List<String> parts) {
		return getIndexOfPart(pattern, parts, 0);
	}
	
	public static Date dateFromString (String sDate) {
		Date date;
		// Uses the same day.month.year hour:minute layout that REGEX_DATE matches. Text that
		// cannot be parsed falls back to the current time, so the result is never null.
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");		
		try {
			date = formatter.parse(sDate);
		} catch (ParseException e){
			date = new Date();
		}
		return date;
	}

	/**
	 * Removes a leading remstr, in any case, so "In Bern" becomes "Bern"; elsewhere in the input
	 * it stays. A null input throws.
	 */
	public static String remove(String remstr,String input){
	    // Only the input is lower-cased, so remstr must already be lower case to match.
	    if(input.toLowerCase().startsWith(remstr)){
	        return input.substring(remstr.length());
        }else {
	        return input;
        }
    }

	/**
	 * Positions come from indexOf, the first occurrence of equal text, so repeated parts share one
	 * index. For parts [x, y, x] with no index claimed, the result is [0, 1, 0].
	 */
	public static List<Integer> getAllUnidentifiedIndices(SmsParser parser){
	    List<Integer> result = new ArrayList<>();
	    for(String part : parser.smsParts){
	        boolean found = false;
	        for(Integer index : parser.getAllIndices()){
	            if(parser.smsParts.indexOf(part)==index){
	                found=true;
                    break;
                }
            }
            if(!found){
                result.add(parser.smsParts.indexOf(part));
            }
        }
        return result;
	}
}
