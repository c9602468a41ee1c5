/*
 * Parses like its parent, then replaces a street written as a two-letter code and a house number
 * with the full street name from a fixed table. The table is filled in the constructor, after the
 * parent constructor has run, and is read when data is injected into the emergency.
 */
package ch.elsabex.fwapp.data.parsers.cantons;

import ch.elsabex.fwapp.data.Emergency;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaselStadtFireDepartmentParser extends ZugFireDepartmentParser {

    /**
     * Keys are a capital letter followed by a lowercase letter, matching the first group of the
     * street pattern; lookups are case-sensitive.
     */
    private HashMap<String, String> streetAbbreviations = new HashMap<>();

    public BaselStadtFireDepartmentParser() {
        super();

        streetAbbreviations.put("Ba", "Barcelona-Strasse");
        streetAbbreviations.put("Bo", "Bordeaux-Strasse");
        streetAbbreviations.put("Br", "Brüssel-Strasse");
        streetAbbreviations.put("Do", "Dornacherstrasse");
        streetAbbreviations.put("Ef", "Emil-Frey-Strasse");
        streetAbbreviations.put("Fl", "Florenz-Strasse");
        streetAbbreviations.put("Fr", "Frankfurt-Strasse");
        streetAbbreviations.put("Ge", "Genua-Strasse");
        streetAbbreviations.put("Ha", "Hamburgstrasse");
        streetAbbreviations.put("He", "Helsinki-Strasse");
        streetAbbreviations.put("Kr", "Krakau-Strasse");
        streetAbbreviations.put("Ly", "Lyon-Strasse");
        streetAbbreviations.put("Ma", "Mailand-Strasse");
        streetAbbreviations.put("Mü", "Münchensteinstrasse");
        streetAbbreviations.put("Ne", "Neapel-Strasse");
        streetAbbreviations.put("Os", "Oslo-Strasse");
        streetAbbreviations.put("Pr", "Prag-Strasse");
        streetAbbreviations.put("Re", "Reinacherstrasse");
        streetAbbreviations.put("Ro", "Rotterdam-Strasse");
        streetAbbreviations.put("Ru", "Ruchfeldstrasse");
        streetAbbreviations.put("St", "Stuttgart-Strasse");
        streetAbbreviations.put("Ve", "Venedig-Strasse");
        streetAbbreviations.put("Wi", "Wien-Strasse");
    }

    @Override
    protected void injectDataIntoEmergency(Emergency emergency) {
        // The parent injection runs first, so the street it sets can be overwritten below.
        super.injectDataIntoEmergency(emergency);

        // Matches a code, one whitespace character and one to three digits that end the street
        // part; "Do 1234" does not match, since four digits cannot follow the space up to the end.
        Matcher streetMatcher = Pattern.compile("([A-Z][a-zäöü])(\\s)(\\d{1,3}$)").matcher(smsParts.get(indexStreet));
        // Without a match, or with a code missing from the map, the street from the parent
        // injection stays as it is.
        if (streetMatcher.find() && streetAbbreviations.containsKey(streetMatcher.group(1))) {
            String abbreviation = streetMatcher.group(1);
            String houseNr = streetMatcher.group(3);
            // Example: "Do 12" becomes "Dornacherstrasse 12".
            emergency.setStreet(streetAbbreviations.get(abbreviation) + " " + houseNr);
        }
    }
}
