/*
 * Default parsing where the unit and the event type are placed by the city's position.
 */
package ch.elsabex.fwapp.data.parsers.cantons;

import ch.elsabex.fwapp.data.parsers.SmsDefaultParser;

public class ZugFireDepartmentParser extends SmsDefaultParser {

    @Override
    protected void assignDynamicIndices() {
        // Example: with the city at 3, the unit is at 0 and the event type at 2; with the city at
        // 2, the event type is at 1 and the unit at 0 unless a second alarm was found.
        if (indexCity == 3) {
            indexUnit = 0;
            indexEventType = 2;
        } else if (indexCity == 2) {
            if (indexSecondAlarm == NO_INDEX)
                indexUnit = 0;

            indexEventType = 1;
        } else if (indexCity == 1) {
            indexEventType = 0;
        }
        // When no street was found, the part after the city is taken.
        if (indexStreet == NO_INDEX) {
            indexStreet = indexCity + 1;
        }
    }

}
