/*
 * Stores the phone numbers to watch in a SQLite table, each with a label, a parser code and an
 * active flag, and reads them back as MonitoredNumber objects. Every number goes through
 * parseNumberForDb before it is inserted, updated or looked up, so stored and searched values
 * share one international format. open() must run before any other method that touches the table,
 * because db is only assigned there. create, update and toggleActiveStateById dump the whole table
 * to standard output after writing.
 */
package ch.elsabex.fwapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.HashSet;
import java.util.Set;

public class MonitoredNumberDataSource {

	public static final String TAG = "EmergencyDataSource";


	public static final String TBL_NAME = "monitoredNumber";
	public static final String COL_ID = "id";
	public static final String COL_LABEL = "label";
	public static final String COL_NUMBER = "number";
	public static final String COL_PARSER = "parser";
	public static final String COL_ACTIVE = "active";
    /**
     * Every query projects these columns, but values are read by name through getColumnIndex, so
     * their order here does not matter for reading.
     */
    public static final String[] ALL_COLS = { COL_ID, COL_LABEL, COL_NUMBER, COL_PARSER, COL_ACTIVE };
	/**
	 * The active flag is an integer column; this class writes 1 for active and 0 for inactive.
	 */
	public static final String QUERY_CREATE_TABLE =
			"CREATE TABLE " + TBL_NAME + " (" +
					COL_ID   			 + " integer primary key autoincrement," +
					COL_LABEL 			 + " text, " +
					COL_NUMBER		 	 + " text, " +
					COL_PARSER	 		 + " integer, " +
                    COL_ACTIVE           + " integer" +
					");";

	private DbHelper dbHelper;
	/**
	 * Stays null until open() is called, and each query method dereferences it.
	 */
	private SQLiteDatabase db;

	private PhoneNumberUtil util;

	public MonitoredNumberDataSource(Context context) {
		util = PhoneNumberUtil.getInstance();
		dbHelper = new DbHelper(context);
	}

	public void open() throws SQLiteException {
		Log.d(TAG, "Opening DB-Connection");
		db = dbHelper.getWritableDatabase();
	}

	public void close() {
		Log.d(TAG, "Closing DB-Connection");
		dbHelper.close();
	}


	/**
	 * Normalizes the number before storing it, so the row and the returned object both hold the
	 * formatted value, e.g. "079 123 45 67" becomes "+41 79 123 45 67". New rows always start
	 * active.
	 */
	public MonitoredNumber create(String label, String number, int parser) throws NumberParseException{

		number = parseNumberForDb(number);

		ContentValues values = new ContentValues();
		values.put(COL_LABEL, label);
		values.put(COL_NUMBER, number);
		values.put(COL_PARSER, parser);
        values.put(COL_ACTIVE, 1);

		// insert returns the new row id as a long, or -1 on failure, and that value ends up as the
		// returned object's id.
		int insertId = (int) db.insert(TBL_NAME, null, values);

		MonitoredNumber newNumber = new MonitoredNumber(number, label, parser);
		newNumber.setId(insertId);
        newNumber.setActive(true);

		printDb();

		return newNumber;

	}

	/**
	 * Finds the parser code for a caller's number by formatting it the same way as stored rows and
	 * matching the text exactly. If several rows hold the same number, the first row's code wins;
	 * if none does, it throws IllegalArgumentException.
	 */
	public int getParserIntFromNumber(Phonenumber.PhoneNumber number) throws NumberParseException, IllegalArgumentException{
		String dbNumber = parseNumberForDb(number);
		int result = -1;
		Cursor cursor = this.db.query(
				TBL_NAME,
				ALL_COLS,
				COL_NUMBER + " = '" + dbNumber + "'",
				null,
				null,
				null,
				null);

		if (cursor.moveToFirst()) {
			result = cursor.getInt(cursor.getColumnIndex(COL_PARSER));
		} else {
			cursor.close();
			//no number was found in the db
			throw new IllegalArgumentException("Number not found in db");
		}
		cursor.close();
		return result;
	}


	/**
	 * Returns null when no row has this id.
	 */
	public MonitoredNumber getById(long id) {
		Cursor cursor = this.db.query(
				TBL_NAME,
				ALL_COLS,
				COL_ID + " = " + id,
				null,
				null,
				null,
				null);

		if (cursor.moveToFirst()) {
			String label  = cursor.getString(cursor.getColumnIndex(COL_LABEL));
			String number = cursor.getString(cursor.getColumnIndex(COL_NUMBER));
			int parser    = cursor.getInt(cursor.getColumnIndex(COL_PARSER));
			MonitoredNumber result = new MonitoredNumber(number, label, parser);
			result.setId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
			// Only a stored 1 counts as active; 0 or any other value reads as inactive.
			result.setActive(cursor.getInt(cursor.getColumnIndex(COL_ACTIVE)) == 1);
			cursor.close();

			return result;
		} else {
			cursor.close();
			return null;
		}
	}


	public Set<MonitoredNumber> getAllNumbers(){

		Set<MonitoredNumber> results = new HashSet<>();

		Cursor cursor = this.db.query(
				TBL_NAME,
				ALL_COLS,
				null,
				null,
				null,
				null,
				null);

		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty set is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String label  = cursor.getString(cursor.getColumnIndex(COL_LABEL));
			String number = cursor.getString(cursor.getColumnIndex(COL_NUMBER));
			int parser    = cursor.getInt(cursor.getColumnIndex(COL_PARSER));
			int id        = cursor.getInt(cursor.getColumnIndex(COL_ID));
			int active    = cursor.getInt(cursor.getColumnIndex(COL_ACTIVE));

            boolean isActive;
            if (active == 1) {
                isActive = true;
            } else {
                isActive = false;
            }

			MonitoredNumber monitoredNumber = new MonitoredNumber(number, label, parser);
			monitoredNumber.setId(id);
            monitoredNumber.setActive(isActive);

			results.add(monitoredNumber);

			cursor.moveToNext();
		}
		cursor.close();

		return results;

	}

	/**
	 * Method to get all entries which are defined as "active" (column "active" is "1"). If the value of
	 * "active" is something else than "1", this function will not return the number.
	 * @return Set<MonitoredNumber> with all entries in the db that are marked as active.
	 */
	public Set<MonitoredNumber> getAllActiveNumbers() {
		Set<MonitoredNumber> results = new HashSet<>();

		for (MonitoredNumber number : getAllNumbers()) {
			if (number.isActive()) {
				results.add(number);
			}
		}
		return results;
	}

	public void truncate() {
		Log.w(TAG, "Truncating table!");
		db.delete(TBL_NAME, null, null);
	}


	/**
	 * The row is chosen by the id argument, not by number.getId(). The number text is normalized
	 * again, so a parse failure throws before anything is written.
	 */
	public boolean update(int id, MonitoredNumber number) throws NumberParseException {

		ContentValues values = new ContentValues();
		values.put(COL_LABEL, number.getLabel());
		values.put(COL_NUMBER, parseNumberForDb(number.getNumber()));
		values.put(COL_PARSER, number.getParser());

        int isActive;
        if (number.isActive()) {
            isActive = 1;
        } else {
            isActive = 0;
        }

        values.put(COL_ACTIVE, isActive);

		int rowsAffected = db.update(TBL_NAME, values, COL_ID + " = " + id, null);
		System.out.println("Rows affected: " + rowsAffected);
		printDb();

		// True only when exactly one row changed; a missing id gives 0 rows and false.
		if (rowsAffected == 1) {
			return true;
		} else {
			return false;
		}

	}

	public boolean deleteNumberById(int id) {
		// True only when exactly one row was removed.
		int rowsAffected = db.delete(TBL_NAME, COL_ID + " = " + id, null);
		return rowsAffected == 1;
	}

	public void printDb(){
		System.out.println("ID  |  LABEL  |  NUMBER  |  PARSER | ACTIVE");
		for (MonitoredNumber number : getAllNumbers()) {
			System.out.println(number.getId() + " | " + number.getLabel() + " | " + number.getNumber() + " | " + number.getParser() + " [" + number.getParser() + "] | " + number.isActive() );
		}
	}

	public String parseNumberForDb(String number) throws NumberParseException {
		// "CH" is the region assumed for numbers written without a country code; numbers starting
		// with + keep their own country code. Unparsable text throws NumberParseException.
		return parseNumberForDb(util.parse(number, "CH"));
	}

	public String parseNumberForDb(Phonenumber.PhoneNumber number) throws NumberParseException {
		return util.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
	}

    public boolean getActiveStateById(int id) {

        Cursor cursor = this.db.query(
                TBL_NAME,
                ALL_COLS,
                COL_ID + " = " + id,
                null,
                null,
                null,
                null);

        int activeIntDB = -1;

        if (cursor.moveToFirst()) {
            activeIntDB = cursor.getInt(cursor.getColumnIndex(COL_ACTIVE));
        }
        cursor.close();

        // A missing row leaves the -1 sentinel, which counts as active, so an unknown id reports
        // true.
        if (activeIntDB == 1 || activeIntDB == -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the current state, then writes the opposite. For an unknown id the read gives true,
     * the update with 0 changes no rows, and false is still returned.
     */
    public boolean toggleActiveStateById(int id) {

        ContentValues values = new ContentValues();

        boolean activeState = getActiveStateById(id);
        boolean newActiveState;

        if (activeState) {
            values.put(COL_ACTIVE, 0);
            newActiveState = false;
        } else {
            values.put(COL_ACTIVE, 1);
            newActiveState = true;
        }

        db.update(TBL_NAME, values, COL_ID + " = " + id, null);
        printDb();
        return newActiveState;

    }


}
