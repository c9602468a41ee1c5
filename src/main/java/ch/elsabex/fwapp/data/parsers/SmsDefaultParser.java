/*
 * Finds the fields of a comma-separated alarm SMS by searching each part with regexes for date,
 * follow-up alarm, city, street and link. It then places unit and event type by fixed offsets from
 * the city's position. Parts between the street and the link become additional info. afterInject
 * strips a leading place preposition from the city.
 */
package ch.elsabex.fwapp.data.parsers;

import ch.elsabex.fwapp.data.Emergency;

import java.text.ParseException;

public class SmsDefaultParser extends SmsParser {
   
	@Override
	protected void assignIndices() throws ParseException {
		indexDate = SmsHelper.getIndexOfPart(SmsHelper.REGEX_DATE,smsParts);
		indexSecondAlarm = SmsHelper.getIndexOfPart(SmsHelper.REGEX_SECONDALARM,smsParts);
        indexCity = SmsHelper.getIndexOfPart(SmsHelper.REGEX_CITY,smsParts);
		indexStreet = SmsHelper.getIndexOfPart(SmsHelper.REGEX_STREET, smsParts);

		indexGoogleMapsLink= SmsHelper.getIndexOfPart(SmsHelper.REGEX_GM_LINK,smsParts);

        // If no postcode-and-town part is found, the city is taken from a part starting with "in "
        // and, failing that, from one containing "auf der ".
        if (indexCity == NO_INDEX) {
            indexCity = SmsHelper.getIndexOfPart("^in\\s\\w+",smsParts);
        }

        if (indexCity == NO_INDEX) {
            indexCity = SmsHelper.getIndexOfPart("^?auf\\sder\\s\\w+",smsParts);
        }

		assignDynamicIndices();

		// After assignDynamicIndices the street is never NO_INDEX, so this starts after it.
		// Example: street 4 and link 7 give additional info parts 5 and 6; with no link, every
		// part after the street is included.
		for (int i = indexStreet + 1; i < smsParts.size(); i++) {
			if(indexGoogleMapsLink==NO_INDEX){
				indicesAdditionalInfo.add(i);
			}
			else if (i<indexGoogleMapsLink){
				indicesAdditionalInfo.add(i);
			}
		}
	}
    
    protected void assignDynamicIndices() throws ParseException {
	    // As a last fallback, the part right before the street is taken as the city.
	    if(indexCity==NO_INDEX&&indexStreet!=NO_INDEX) {
            indexCity=indexStreet-1;
        }
		if (indexCity == NO_INDEX) {
			throw new ParseException("Could not parse SMS because city could not be found", 2);
		}
		// Examples: city at 4 gives unit 1 and event type 3. City at 3 with no follow-up alarm
		// gives unit 1 and event type 2. City at 2 gives event type 1 and leaves the unit unset.
		if (indexCity == 4) {
            indexUnit = 1;
            indexEventType = 3;
        }
		else if (indexCity == 3) {
            if (indexSecondAlarm == NO_INDEX) {
                indexUnit = 1;
                indexEventType = 2;
            } else if (indexSecondAlarm==1) {
				indexEventType = 2;
			} else {
				indexEventType = 1;
			}
        } else if (indexCity == 2) {
            indexEventType = 1;
        }
        if(indexStreet==NO_INDEX){
            indexStreet=indexCity+1;
        }
	}

    @Override
    protected Emergency afterInject(Emergency e) {
        // The inner call runs first, so "In Bern" and "auf der Alp" both lose the leading word
        // before trimming.
        e.setCity(SmsHelper.remove("auf der ",(SmsHelper.remove("in ", e.getCity()))).trim());
        return e;
    }
}
