/*
 * Takes the city from part 0 and the street from part 1; with more than two parts, part 3 becomes
 * the event type and part 2 plus each part from 4 on become additional info.
 */
package ch.elsabex.fwapp.data.parsers.cantons;

import ch.elsabex.fwapp.data.parsers.SmsDefaultParser;

import java.text.ParseException;

public class BaselLandFireDepartmentParser extends SmsDefaultParser {

    @Override
    protected void assignIndices() throws ParseException {
        if (smsParts.size() < 2)
            throw new ParseException("No city and street could be found. SMS too short.", 39);

        indexCity = 0;
        indexStreet = 1;
        if (smsParts.size() > 2) {
            // Example: parts a, b, c, d, e give city a, street b, event type d and additional info
            // c then e.
            indexEventType = 3;
            indicesAdditionalInfo.add(2);

            for (int i = 4; i < smsParts.size(); i++) {
                indicesAdditionalInfo.add(i);
            }
        }
    }
}
