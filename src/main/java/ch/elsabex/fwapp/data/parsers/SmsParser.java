/*
 * Turns an alarm SMS into an Emergency in a fixed order. parse cleans the separator spacing,
 * splits the text into parts, lets the subclass's assignIndices decide which part holds which
 * field, copies those parts into the Emergency and finally calls the afterInject hook. The index
 * fields are per-instance state filled during parse and never reset there, so a second parse on
 * the same instance starts from the first call's indices.
 */
package ch.elsabex.fwapp.data.parsers;

import ch.elsabex.fwapp.data.Emergency;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SmsParser {
	/**
	 * Equals the -1 that SmsHelper.getIndexOfPart returns on no match, so search results can be
	 * stored directly.
	 */
	protected static int NO_INDEX = -1;

	protected ArrayList<String> smsParts;
    protected int indexSecondAlarm = NO_INDEX;
    protected int indexDate = NO_INDEX;
    protected int indexUnit = NO_INDEX;
    protected int indexEventType = NO_INDEX;
    protected int indexCity = NO_INDEX;
    protected int indexStreet = NO_INDEX;
    protected int indexAlarmLevels = NO_INDEX;
	protected int indexTusNr = NO_INDEX;
	protected int indexSquadType = NO_INDEX;
	protected int indexPiketType = NO_INDEX;
	protected int indexGoogleMapsLink = NO_INDEX;
    protected List<Integer> indicesAdditionalInfo = new ArrayList<>();

    /**
     * Includes unset entries (-1) as they are; SmsHelper.getAllUnidentifiedIndices compares each
     * part's position against this list.
     */
    public List<Integer> getAllIndices(){
        List<Integer> result = new ArrayList<>();
        result.add(indexSecondAlarm);
        result.add(indexDate);
        result.add(indexUnit);
        result.add(indexEventType);
        result.add(indexCity);
        result.add(indexStreet);
        result.add(indexAlarmLevels);
		result.add(indexTusNr);
		result.add(indexSquadType);
		result.add(indexPiketType);
		result.add(indexGoogleMapsLink);
        result.addAll(indicesAdditionalInfo);
        return result;
    }

	public final Emergency parse(String raw) throws ParseException {
		Emergency emergency = new Emergency();
		// The stored raw text is the cleaned version, not the message as received.
		emergency.setRaw(cleanRawSmsContent(raw));

		smsParts = splitSms(emergency.getRaw());

		//determine which part of the sms holds which field
		assignIndices();

		injectDataIntoEmergency(emergency);

		return emergency;
	}    
    
	protected abstract void assignIndices() throws ParseException;
    
    protected void injectDataIntoEmergency(Emergency emergency) {

		if (indexDate != NO_INDEX) {
			emergency.setDate(SmsHelper.dateFromString(smsParts.get(indexDate)));
		}
		
		emergency.setSecondAlarm(indexSecondAlarm != NO_INDEX);

		// Indices derived by offset, such as street = city + 1, can point past the last part, so
		// each one is checked against the size before use.
		if (indexUnit != NO_INDEX && indexUnit < smsParts.size()) {
			emergency.setUnit(smsParts.get(indexUnit));	
		}		

		if (indexEventType != NO_INDEX && indexEventType < smsParts.size()) {
			emergency.setEventType(smsParts.get(indexEventType));
		}

		if (indexCity != NO_INDEX && indexCity < smsParts.size()) {
			emergency.setCity(smsParts.get(indexCity));
		}

		if (indexStreet != NO_INDEX && indexStreet < smsParts.size()) {
			emergency.setStreet(smsParts.get(indexStreet));
		}

		if (indexAlarmLevels != NO_INDEX && indexAlarmLevels < smsParts.size()) {
			emergency.setAlarmLevel(smsParts.get(indexAlarmLevels));
		}

		if (indexTusNr != NO_INDEX && indexTusNr < smsParts.size()) {
			emergency.setTusNr(smsParts.get(indexTusNr));
		}

		if (indexSquadType != NO_INDEX && indexSquadType < smsParts.size()) {
			emergency.setSquadType(smsParts.get(indexSquadType));
		}

		if (indexPiketType != NO_INDEX && indexPiketType < smsParts.size()) {
			emergency.setPiketType(smsParts.get(indexPiketType));
		}

        if(indexGoogleMapsLink != NO_INDEX) {
            injectLink(emergency);
        }

        injectAdditionalInfo(emergency);

		// The hook's return value is ignored, so overrides must change the Emergency passed in.
		afterInject(emergency);
		
	}
    
    /**
     * Joins the chosen parts with ", ", e.g. parts 5 and 6 holding "A" and "B" give "A, B"; an
     * empty list gives an empty string.
     */
    protected void injectAdditionalInfo(Emergency emergency) {
        StringBuilder additionalInfo = new StringBuilder();
        for (int i = 0; i < indicesAdditionalInfo.size(); i++) {
            if (i != indicesAdditionalInfo.size() - 1) {
                additionalInfo.append(smsParts.get(indicesAdditionalInfo.get(i)) + ", ");
            }
            else {
                additionalInfo.append(smsParts.get(indicesAdditionalInfo.get(i)));
            }
        }
        emergency.setAdditionalInfo(additionalInfo.toString());
    }
    
    protected void injectLink(Emergency emergency) {
        String link=smsParts.get(indexGoogleMapsLink);
        if(indexGoogleMapsLink<smsParts.size()-1){
            StringBuilder sb = new StringBuilder();
            sb.append(link + ",");
            for(int index=indexGoogleMapsLink+1;index<smsParts.size();index++){
                if(index!=smsParts.size()-1){
                    sb.append(smsParts.get(index)+",");
                }else{
                    sb.append(smsParts.get(index));
                }
            }
            link = sb.toString();
        }
        if(indexGoogleMapsLink!=NO_INDEX) {
            emergency.setGoogleMapsLink(link);
        }
    }    
    
    /**
     * With a ";" the text before the first one stays a single part, only the second segment is
     * split at commas, and anything after a second ";" is dropped: "A;b,c;d" gives [A, b, c].
     */
    protected ArrayList<String> splitSms(String sms) {
		ArrayList<String> parts;
		if(sms.contains(";")){
			String[] segments = sms.split(";");
			parts = new ArrayList<>();
			parts.add(segments[0]);
			parts.addAll(Arrays.asList(segments[1].split(",")));
		}else{
			parts = new ArrayList<>(Arrays.asList(sms.split(",")));
		}
		
		return parts;
	}
    
	/**
	 * Runs before splitting so parts carry no separator spaces, and "12 : 30" becomes "12:30" for
	 * the date regex. At most one whitespace character is removed on each side.
	 */
	private String cleanRawSmsContent(String rawSms) {

		//remove a single whitespace before and after each separator
		rawSms = rawSms.replaceAll("(\\s)?,(\\s)?", ",");
		rawSms = rawSms.replaceAll("(\\s)?;(\\s)?", ";");
		rawSms = rawSms.replaceAll("(\\s)?:(\\s)?", ":");

		return rawSms;

	}

	//Optional overwrite for special cases
    protected Emergency afterInject(Emergency e) {
        return e;
    }

}
