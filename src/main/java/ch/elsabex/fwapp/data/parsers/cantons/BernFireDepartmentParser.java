/*
 * Splits an SMS of two semicolon-separated rows, each made of comma-separated fields, into one
 * list of parts, then picks the event type, city, street, maps link and additional info from that
 * list. In each row the first two fields merge into one part, so the first row yields the event
 * type and the second row yields the city. The street and the link are found by pattern, so their
 * positions depend on the content.
 */
package ch.elsabex.fwapp.data.parsers.cantons;

import ch.elsabex.fwapp.data.parsers.SmsHelper;
import ch.elsabex.fwapp.data.parsers.SmsParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

public class BernFireDepartmentParser extends SmsParser {

    @Override
    protected ArrayList<String> splitSms(String message) {
        // Needs at least one semicolon, and each row needs at least two fields.
        String[] parts = message.split(";");
        ArrayList<String> topRow = new ArrayList(Arrays.asList(parts[0].split(",")));
        // Example: top row "A,B,C" becomes the parts "B (A)" and "C".
        String newEntry = topRow.get(1) + " (" + topRow.get(0) + ")";

        topRow.remove(0);
        topRow.remove(0);
        topRow.add(0, newEntry);

        ArrayList<String> bottomRow = new ArrayList(Arrays.asList(parts[1].split(",")));
        // Example: bottom row "X,Y,Z" becomes the parts "X Y" and "Z".
        String bottomEntry = bottomRow.get(0) + " " + bottomRow.get(1);
        bottomRow.remove(0);
        bottomRow.remove(0);
        bottomRow.add(0, bottomEntry);

        ArrayList<String> smsParts = new ArrayList<>();
        smsParts.addAll(topRow);
        smsParts.addAll(bottomRow);

        return smsParts;
    }

    @Override
    protected void assignIndices() throws ParseException {
        indexEventType = 0;
        indexCity = 1;
        indexStreet = SmsHelper.getIndexOfPart(SmsHelper.REGEX_STREET, smsParts);
        indexGoogleMapsLink = SmsHelper.getIndexOfPart(SmsHelper.REGEX_GM_LINK, smsParts);

        // Parts after the street (or after the city, without a street) become additional info,
        // stopping before the maps link if there is one.
        for (int i = Math.max(indexStreet, indexCity) + 1; i < smsParts.size(); i++) {
            if (indexGoogleMapsLink == NO_INDEX) {
                indicesAdditionalInfo.add(i);
            } else if (i < indexGoogleMapsLink) {
                indicesAdditionalInfo.add(i);
            }
        }
    }
}
