/*
 * Uses the inherited default SMS parsing without any change of its own.
 */
package ch.elsabex.fwapp.data.parsers.cantons;

import ch.elsabex.fwapp.data.parsers.SmsDefaultParser;

public class AargauFireDepartmentParser extends SmsDefaultParser {

}
