/*
 * Integer codes naming each SMS parser; a code is stored per monitored number and turned into a
 * parser by SmsParserFactory. ALL_PARSERS lists every code in name order, not value order.
 */
package ch.elsabex.fwapp.data.parsers;

public final class Parser {

	public static final int TG_AMBU = 9;
	public static final int TG_FIRE = 8;
    public static final int SZ_FIRE = 7;
	public static final int BE_FIRE = 1;
	public static final int BS_FIRE = 3;
	public static final int BL_FIRE = 2;
	public static final int AG_FIRE = 0;
	public static final int LU_FIRE = 4;
	public static final int OW_FIRE = 6;
	public static final int NW_FIRE = 5;
	public static final int UR_FIRE = 10;
	public static final int ZH_FIRE = 12;
	public static final int ZG_FIRE = 11;

	public static final Integer[] ALL_PARSERS = { AG_FIRE, BE_FIRE, BL_FIRE, BS_FIRE, LU_FIRE, NW_FIRE, OW_FIRE, SZ_FIRE, TG_FIRE, TG_AMBU, UR_FIRE, ZG_FIRE, ZH_FIRE};
}
