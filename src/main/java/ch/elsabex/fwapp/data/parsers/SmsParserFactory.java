/*
 * Maps a parser code from Parser, as stored for a monitored number, to a new parser instance. Each
 * call builds a new object, so index state left by an earlier parse is not shared. Codes without
 * their own case, such as 99, get SmsDefaultParser.
 */
package ch.elsabex.fwapp.data.parsers;

import ch.elsabex.fwapp.data.parsers.cantons.AargauFireDepartmentParser;
import ch.elsabex.fwapp.data.parsers.cantons.BaselLandFireDepartmentParser;
import ch.elsabex.fwapp.data.parsers.cantons.BaselStadtFireDepartmentParser;
import ch.elsabex.fwapp.data.parsers.cantons.BernFireDepartmentParser;
import ch.elsabex.fwapp.data.parsers.cantons.LuzernFireDepartmentParser;
import ch.elsabex.fwapp.data.parsers.cantons.NidwaldenFireDepartmentParser;
import ch.elsabex.fwapp.data.parsers.cantons.ObwaldenFireDepartmentParser;
import ch.elsabex.fwapp.data.parsers.cantons.SchwyzFireDepartmentParser;
import ch.elsabex.fwapp.data.parsers.cantons.ThurgauAmbulanceParser;
import ch.elsabex.fwapp.data.parsers.cantons.ThurgauFireDepartmentParser;
import ch.elsabex.fwapp.data.parsers.cantons.UriFireDepartmentParser;
import ch.elsabex.fwapp.data.parsers.cantons.ZuerichFireDepartmentParser;
import ch.elsabex.fwapp.data.parsers.cantons.ZugFireDepartmentParser;

public class SmsParserFactory {

	/**
	 * Example: Parser.ZG_FIRE, whose value is 11, yields a ZugFireDepartmentParser.
	 */
	public static SmsParser getParser(int parserCode) {

		SmsParser parser;
		switch (parserCode) {
			case Parser.NW_FIRE:
				parser = new NidwaldenFireDepartmentParser();
				break;
            case Parser.OW_FIRE:
				parser = new ObwaldenFireDepartmentParser();
				break;
            case Parser.ZG_FIRE:
				parser = new ZugFireDepartmentParser();
				break;
            case Parser.UR_FIRE:
                parser = new UriFireDepartmentParser();
                break;
			case Parser.LU_FIRE:
				parser = new LuzernFireDepartmentParser();
				break;
			case Parser.BL_FIRE:
				parser = new BaselLandFireDepartmentParser();
				break;
			case Parser.BE_FIRE:
				parser = new BernFireDepartmentParser();
				break;
			case Parser.ZH_FIRE:
				parser = new ZuerichFireDepartmentParser();
				break;
			case Parser.AG_FIRE:
				parser = new AargauFireDepartmentParser();
				break;
			case Parser.SZ_FIRE:
				parser = new SchwyzFireDepartmentParser();
				break;
            case Parser.BS_FIRE:
                parser = new BaselStadtFireDepartmentParser();
                break;
            case Parser.TG_FIRE:
				parser = new ThurgauFireDepartmentParser();
				break;
			case Parser.TG_AMBU:
				parser = new ThurgauAmbulanceParser();
				break;
			// Any unlisted code falls back to the regex-based default parser rather than failing.
			default:
				parser = new SmsDefaultParser();
		}

		return parser;
	}
}
