/*
 * Splits the SMS with the parent's splitter after two rewrites. It then takes the date, piket
 * type, squad type, city and street from parts 0 to 4, and every later part as additional info.
 */
package ch.elsabex.fwapp.data.parsers.cantons;

import ch.elsabex.fwapp.data.parsers.SmsParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThurgauAmbulanceParser extends SmsParser {

    @Override
    protected ArrayList<String> splitSms(String message) {
        Pattern pattern = Pattern.compile("[A-Z]{1}[a-zäöü]*,\\s?\\d+");
        Matcher match = pattern.matcher(message);

        if (match.find()) {
            String cityWithNr = match.group();
            // The comma after the first capitalised word that is followed by digits becomes a
            // space; every occurrence of that matched text in the message is rewritten.
            String replacement = cityWithNr.replace(",", " ");
            message = message.replace(cityWithNr, replacement);
        }

        return super.splitSms(message.contains("P1, MNA") ? message.replaceAll("P1, MNA", "P1 MNA") : message);
    }

    @Override
    protected void assignIndices() throws ParseException {
        // The fixed indices 0 to 4 need five parts, so a shorter SMS is rejected.
        if (smsParts.size() < 5) {
            throw new ParseException("Not a valid SMS for Thurgau Ambulance", 42);
        }

        indexDate = 0;
        indexPiketType = 1;
        indexSquadType = 2;
        indexCity = 3;
        indexStreet = 4;

        for (int i = 5; i < smsParts.size(); i++) {
            indicesAdditionalInfo.add(i);
        }
    }

}
