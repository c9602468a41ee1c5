package ch.elsabex.fwapp.data.parsers.cantons;

import ch.elsabex.fwapp.data.Emergency;
import ch.elsabex.fwapp.data.parsers.SmsHelper;
import ch.elsabex.fwapp.data.parsers.SmsParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alarm levels are cut off as one part before the normal split; other indices are inferred from
 * which parts could be recognised.
 */
public class LuzernFireDepartmentParser extends SmsParser {

    @Override
    protected ArrayList<String> splitSms(String message) {
        ArrayList<String> smsParts = new ArrayList<>();

        Matcher alarmLevelsMatcher = Pattern.compile(SmsHelper.REGEX_ALARMELEVELS).matcher(message);
        if (alarmLevelsMatcher.find()) {
            String alarmLevels = alarmLevelsMatcher.group();
            String trimmedAlarmLevels = alarmLevels;

            //possible tailing comma removal
            if (alarmLevels.endsWith(",")) {
                trimmedAlarmLevels = alarmLevels.substring(0, alarmLevels.length() - 1);
            }
            smsParts.add(trimmedAlarmLevels);
            // Relies on the alarm levels standing at the start; the whole match, with its comma,
            // is cut.
            message = message.substring(alarmLevels.length());
        }

        //cutting comma
        if (message.startsWith(","))
            message = message.substring(1);

        // Alarm levels stay a single part even though they contain commas; the rest goes through
        // the parent's split.
        smsParts.addAll(super.splitSms(message));
        return smsParts;
    }

    @Override
    protected void assignIndices() throws ParseException {
        //static indices
        indexAlarmLevels = SmsHelper.getIndexOfPart(SmsHelper.REGEX_ALARMELEVELS, smsParts);
        indexSecondAlarm = SmsHelper.getIndexOfPart(SmsHelper.REGEX_SECONDALARM, smsParts);
        indexTusNr = SmsHelper.getIndexOfPart(SmsHelper.REGEX_TUSNUMBER, smsParts);
        indexStreet = SmsHelper.getIndexOfPart(SmsHelper.REGEX_STREET, smsParts, 1);
        indexCity = SmsHelper.getIndexOfPart(SmsHelper.REGEX_CITY, smsParts);
        indexGoogleMapsLink = SmsHelper.getIndexOfPart(SmsHelper.REGEX_GM_LINK, smsParts);

        //couldn't find city, try again
        if (indexCity == NO_INDEX)
            indexCity = SmsHelper.getIndexOfPart("^in\\s\\w+", smsParts);

        if (indexCity == NO_INDEX)
            indexCity = SmsHelper.getIndexOfPart("^?auf\\sder\\s\\w+", smsParts);

        // Must run before collecting unidentified parts so that the indices it infers are already
        // set.
        assignDynamicIndices();
        indicesAdditionalInfo.addAll(SmsHelper.getAllUnidentifiedIndices(this));

        //parts after the google maps link belong to the link, not to the additional info
        if (indexGoogleMapsLink != NO_INDEX) {
            for (int i = indexGoogleMapsLink + 1; i < smsParts.size(); i++) {
                indicesAdditionalInfo.remove(indicesAdditionalInfo.indexOf(i));
            }
        }
    }


    /**
     * Method to assigne the indices which are not static, depending on the content of the smsParts list
     */
    private void assignDynamicIndices() {

        // The event type directly follows the second alarm; a unit is only assumed at these fixed
        // positions.
        if (indexSecondAlarm != NO_INDEX) {
            indexEventType = indexSecondAlarm + 1;

            if (indexSecondAlarm == 2) {
                indexUnit = 1;
            } else if (indexSecondAlarm == 1 && indexAlarmLevels == NO_INDEX) {
                indexUnit = 0;
            }

        } else if (indexTusNr != NO_INDEX) {
            indexEventType = indexTusNr - 1;
            assignUnitAlarmLevelsUsingEvent();
        } else if (indexStreet != NO_INDEX) {
            indexEventType = indexStreet - 1;
            assignUnitAlarmLevelsUsingEvent();
        } else if (indexCity != NO_INDEX) {
            // Only the city was found: street is assumed one before it and event type two before,
            // e.g. city 4 gives street 3, event 2.
            indexEventType = indexCity - 2;
            indexStreet = indexCity - 1;
            assignUnitAlarmLevelsUsingEvent();
        } else if (indexAlarmLevels != NO_INDEX) {
            // Only alarm levels found: event type follows; five or more parts add street and city
            // after it, exactly four only the city.
            indexEventType = indexAlarmLevels + 1;

            if (smsParts.size() > 4) {
                indexStreet = indexEventType + 1;
                indexCity = indexEventType + 2;
            } else if (smsParts.size() > 3) {
                indexCity = indexEventType + 1;
            }
        }

        // City fallback counts from the street, or from the event type, skipping the TUS number
        // slot if present.
        if (indexCity == NO_INDEX) {
            if (indexStreet == NO_INDEX) {
                if (indexTusNr == NO_INDEX)
                    indexCity = indexEventType + 2;
                else
                    indexCity = indexEventType + 3;
            } else {
                indexCity = indexStreet + 1;
            }
        }
    }

    /**
     * Helping method, use if no second alarm is found. Will assign possible unit using the event type index.
     */
    private void assignUnitAlarmLevelsUsingEvent() {
        // Event type at 1 leaves one leading part, taken as unit unless that slot holds the alarm
        // levels.
        if (indexEventType == 1) {
            if (indexAlarmLevels == NO_INDEX)
                indexUnit = 0;
        } else if (indexEventType == 2) {
            indexUnit = 1;
        }
    }

    @Override
    protected void injectLink(Emergency currentEmergency) {
        StringBuilder fullLink = new StringBuilder();

        // The link can span several parts, split at its commas; everything from it to the end is
        // joined with them again.
        fullLink.append(smsParts.get(indexGoogleMapsLink));
        for (int i = indexGoogleMapsLink + 1; i < smsParts.size(); i++) {
            fullLink.append(",").append(smsParts.get(i));
        }

        currentEmergency.setGoogleMapsLink(fullLink.toString());
    }

    @Override
    protected Emergency afterInject(Emergency currentEmergency){
        // Puts a space after each comma, e.g. "A,B" becomes "A, B".
        currentEmergency.setAlarmLevel(currentEmergency.getAlarmLevels().replaceAll(",", ", "));
        return currentEmergency;
    }
}
