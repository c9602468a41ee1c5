package ch.elsabex.fwapp.data.parsers.cantons;

/**
 * Parses exactly as its parent, which places parts by the city's position.
 */
public class SchwyzFireDepartmentParser extends ZugFireDepartmentParser {

}
