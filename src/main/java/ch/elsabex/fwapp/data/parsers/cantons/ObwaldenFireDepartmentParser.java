package ch.elsabex.fwapp.data.parsers.cantons;

import ch.elsabex.fwapp.data.parsers.SmsDefaultParser;

/**
 * Uses the inherited default SMS parsing without any change of its own.
 */
public class ObwaldenFireDepartmentParser extends SmsDefaultParser {

}
