package ch.elsabex.fwapp.data.parsers.cantons;

import ch.elsabex.fwapp.data.Emergency;
import ch.elsabex.fwapp.data.parsers.SmsHelper;
import ch.elsabex.fwapp.data.parsers.SmsParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

public class ZuerichFireDepartmentParser extends SmsParser {

    @Override
    protected ArrayList<String> splitSms(String message) {
        ArrayList<String> listParts = new ArrayList<String>();
        // Needs a colon; text before it is one part, text after it (later colons, as in a link,
        // included) is split on single spaces.
        String[] sections = message.split(":", 2);
        listParts.addAll(Arrays.asList(sections[0]));
        listParts.addAll(Arrays.asList(sections[1].split(" ")));
        return listParts;
    }

    @Override
    protected void assignIndices() throws ParseException {

        indexAlarmLevels = 0;

        //get postcode index
        int indexPostcode = SmsHelper.getIndexOfPart(SmsHelper.REGEX_POSTCODE, smsParts);
        // The street name is the two parts before the postcode, e.g. postcode at 6 merges parts 4
        // and 5 into part 4.
        String streetName = smsParts.get(indexPostcode - 2) + " " + smsParts.get(indexPostcode - 1);
        // The postcode goes first so the lower positions stay valid; removing at postcode-2 twice
        // then drops both name parts.
        smsParts.remove(indexPostcode);
        smsParts.remove(indexPostcode - 2);
        smsParts.remove(indexPostcode - 2);
        smsParts.add(indexPostcode - 2, streetName);
        indexStreet = indexPostcode - 2;

        //merge the parts between alarm levels and tus nr (or street) into one event type part
        indexTusNr = SmsHelper.getIndexOfPart(SmsHelper.REGEX_TUSNUMBER, smsParts);
        // Parts between the alarm levels and the TUS number, or the street, are joined into one
        // event type part at position 1.
        int end;
        if (indexTusNr == NO_INDEX)
            end = indexStreet;
        else
            end = indexTusNr;
        StringBuilder accumulation = new StringBuilder();
        int start = indexAlarmLevels + 1;
        // end shrinks with each removal; e.g. end 4 joins parts 1 to 3 with a space between
        // each, none trailing.
        while (start < end) {
            accumulation.append(smsParts.get(indexAlarmLevels + 1));
            smsParts.remove(indexAlarmLevels + 1);
            end--;
            if (start != end)
                accumulation.append(" ");
        }
        smsParts.add(indexAlarmLevels + 1, String.valueOf(accumulation));

        indexEventType = 1;
        indexTusNr = SmsHelper.getIndexOfPart(SmsHelper.REGEX_TUSNUMBER, smsParts);
        // Searches without the first and last parts; adding 1 maps back to the full-list position.
        indexStreet = SmsHelper.getIndexOfPart(SmsHelper.REGEX_STREET, smsParts.subList(1, smsParts.size() - 1)) + 1;
        indexCity = indexStreet + 1;
        indexGoogleMapsLink = SmsHelper.getIndexOfPart(SmsHelper.REGEX_GM_LINK, smsParts);

        // Parts after the city become additional info, stopping before the maps link if there is
        // one.
        for (int i = indexCity + 1; i < smsParts.size(); i++) {
            if (indexGoogleMapsLink == NO_INDEX) {
                indicesAdditionalInfo.add(i);
            } else if (i < indexGoogleMapsLink) {
                indicesAdditionalInfo.add(i);
            }
        }
    }

    @Override
    protected void injectAdditionalInfo(Emergency currentEmergency) {
        StringBuilder addInfoString = new StringBuilder();

        //accumulate additional info from parsed indices
        for (int i = 0; i < indicesAdditionalInfo.size(); i++) {
            // Parts are joined with single spaces, no trailing space.
            String addition = (i != indicesAdditionalInfo.size() - 1) ? smsParts.get(indicesAdditionalInfo.get(i)) + " " : smsParts.get(indicesAdditionalInfo.get(i));
            addInfoString.append(addition);
        }

        currentEmergency.setAdditionalInfo(addInfoString.toString());
    }
}
