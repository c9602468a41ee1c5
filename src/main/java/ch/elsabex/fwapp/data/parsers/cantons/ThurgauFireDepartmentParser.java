/*
 * Before the default split, joins "Handtaster" and "Sprinkler" with a space instead of a comma, in
 * either letter case, so that both words end up followed by a single comma.
 */
package ch.elsabex.fwapp.data.parsers.cantons;

import ch.elsabex.fwapp.data.parsers.SmsDefaultParser;

import java.util.ArrayList;

public class ThurgauFireDepartmentParser extends SmsDefaultParser {

    @Override
    protected ArrayList<String> splitSms(String message) {
        if (message.matches(".*[Hh]andtaster,(\\s)?[Ss]prinkler,(\\s)?.*")) {
            message = message.replaceAll("[Hh]andtaster,(\\s)?[Ss]prinkler,(\\s)?", "Handtaster Sprinkler,");
        }

        return super.splitSms(message);
    }

}
