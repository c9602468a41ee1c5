/*
 * Stores Emergency objects in the emergency SQLite table and reads them back. The class defines
 * the table's column names and its CREATE statement, which DbHelper uses. It wraps a DbHelper
 * connection that must be opened with open() before any query and closed with close() afterwards,
 * and converts rows through cursorToEmergency. Dates are stored as whole seconds since the epoch,
 * and booleans as 0/1 integers.
 */
package ch.elsabex.fwapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EmergencyDataSource {
    public static final String TAG = "EmergencyDataSource";

    public static final String TBL_NAME = "emergency";

    /**
     * Named _id, which is the id column name Android's cursor adapters require.
     */
    public static final String COL_ID = "_id";
    public static final String COL_ISACTIVE = "is_active";
    public static final String COL_LAT = "lat";
    public static final String COL_LONG = "long";
    public static final String COL_DATE = "date";
    public static final String COL_EVENTTYPE = "event_type";
    public static final String COL_STREET = "street";
    public static final String COL_CITY = "city";
    public static final String COL_IS_SECOND_ALARM = "is_second_alarm";
    public static final String COL_ADDITIONAL_INFO = "additional_info";
    public static final String COL_RAW = "raw";
    public static final String COL_UNIT = "unit";
    public static final String COL_ALARMLEVEL = "alarm_level";
    public static final String COL_TUS_NR = "tus_nr";
    public static final String COL_PIKET_TYPE = "piket_type";
    public static final String COL_SQUAD_TYPE = "squad_type";

    public static final String QUERY_CREATE_TABLE =
            "CREATE TABLE " + TBL_NAME + " (" +
                    COL_ID + " integer primary key autoincrement," +
                    COL_ISACTIVE + " integer, " +
                    COL_LAT + " real, " +
                    COL_LONG + " real, " +
                    COL_DATE + " integer, " +
                    COL_EVENTTYPE + " text, " +
                    COL_STREET + " text, " +
                    COL_CITY + " text, " +
                    COL_IS_SECOND_ALARM + " integer, " +
                    COL_ADDITIONAL_INFO + " text, " +
                    COL_RAW + " text, " +
                    COL_UNIT + " text, " +
                    COL_ALARMLEVEL + " text, " +
                    COL_TUS_NR + " text, " +
                    COL_PIKET_TYPE + " text, " +
                    COL_SQUAD_TYPE + " text); ";

    /**
     * The column list used by every query here. cursorToEmergency looks columns up by name, so
     * their order does not matter to it.
     */
    public static final String [] ALL_COLS = {
            COL_ID, COL_ISACTIVE, COL_LAT, COL_LONG, COL_DATE, COL_EVENTTYPE, COL_STREET, COL_CITY, COL_IS_SECOND_ALARM, COL_ADDITIONAL_INFO, COL_RAW, COL_UNIT, COL_ALARMLEVEL,
            COL_TUS_NR, COL_PIKET_TYPE, COL_SQUAD_TYPE
    };

    /**
     * Null until open() is called. Every query method dereferences it.
     */
    private SQLiteDatabase _db;
    private DbHelper _dbHelper;

    public EmergencyDataSource(Context context) {
        this._dbHelper = new DbHelper(context);
    }

    public void open() throws SQLiteException {
        Log.d(TAG, "Opening DB-Connection");
        // On first use, getWritableDatabase creates or upgrades the schema through DbHelper and
        // can throw SQLiteException.
        _db = this._dbHelper.getWritableDatabase();
    }

    public void close() {
        Log.d(TAG, "Closing DB-Connection");
        // Closes the helper's database. _db still points to it, so open() must run again before
        // the next query.
        this._dbHelper.close();
    }

    public Emergency create(
            Date date, String eventType, String street, String city, boolean isSecondAlarm, String additionalInfo, String raw, String unit, String alarmLevel, String tusNr, String piketType,
            String squadType
    ) {
        ContentValues newEmergency = new ContentValues();

        // Stores whole seconds: 1500000000123 ms becomes 1500000000. A null date leaves the column
        // NULL, which cursorToEmergency reads as 0 and leaves the date unset.
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            newEmergency.put(COL_DATE, calendar.getTimeInMillis() / 1000);
        }
        newEmergency.put(COL_EVENTTYPE, eventType);
        newEmergency.put(COL_STREET, street);
        newEmergency.put(COL_CITY, city);
        newEmergency.put(COL_IS_SECOND_ALARM, isSecondAlarm ? 1 : 0);
        newEmergency.put(COL_ADDITIONAL_INFO, additionalInfo);
        newEmergency.put(COL_RAW, raw);
        // Every new row starts active. The Boolean is bound as 1, which cursorToEmergency reads
        // back as true through its == 1 check.
        newEmergency.put(COL_ISACTIVE, true);

        // Optional text columns are only put when non-null. Omitted columns default to NULL.
        if (unit != null) {
            newEmergency.put(COL_UNIT, unit);
        }

        if (alarmLevel != null) {
            newEmergency.put(COL_ALARMLEVEL, alarmLevel);
        }

        if (tusNr != null) {
            newEmergency.put(COL_TUS_NR, tusNr);
        }

        if (piketType != null) {
            newEmergency.put(COL_PIKET_TYPE, piketType);
        }

        if (squadType != null) {
            newEmergency.put(COL_SQUAD_TYPE, squadType);
        }

        // Re-reads the inserted row so the returned Emergency carries the generated id and the
        // values as stored, such as is_active.
        long insertedId = _db.insert(TBL_NAME, null, newEmergency);
        Cursor cursor = _db.query(TBL_NAME, ALL_COLS, (COL_ID + " = " + insertedId), null, null, null,
                                  null
        );
        cursor.moveToFirst();
        Emergency insertedEmergency = cursorToEmergency(cursor);
        cursor.close();

        return insertedEmergency;
    }

    /**
     * Discards the Emergency returned by the other overload, so the passed object's id is not
     * updated.
     */
    public void create(Emergency newEmergency) {
        create(newEmergency.getDate(), newEmergency.getEventType(), newEmergency.getStreet(), newEmergency.getCity(), newEmergency.isSecondAlarm(), newEmergency.getAdditionalInfo(),
               newEmergency.getRaw(), newEmergency.getUnit(), newEmergency.getAlarmLevels(), newEmergency.getTusNr(), newEmergency.getPiketType(), newEmergency.getSquadType()
        );
    }

    public Emergency getById(long id) {
        // Returns null when no row has this id.
        Cursor cursor = _db.query(TBL_NAME, ALL_COLS, (COL_ID + " = " + id), null, null, null, null);
        cursor.moveToFirst();
        Emergency emergency = null;
        if (cursor.getCount() > 0) {
            emergency = cursorToEmergency(cursor);
        }
        cursor.close();

        return emergency;
    }

    public int update(Emergency toUpdate, ContentValues values) {
        // The caller supplies ContentValues keyed by the COL_ constants. Returns the number of
        // rows changed, which is 0 for an unknown id.
        return _db.update(TBL_NAME, values, (COL_ID + " = " + toUpdate.getId()), null);
    }

    public void delete(Emergency emergencyToDelete) {
        long id = emergencyToDelete.getId();
        Log.d(TAG, "Deleting emergency with id " + id);
        _db.delete(
                TBL_NAME, COL_ID + " = " + id, null
        );
    }

    public void truncate() {
        Log.w(TAG, "Truncating table!");
        // Deletes every row but keeps the table. With AUTOINCREMENT, new ids continue after the
        // highest id ever used.
        _db.delete(TBL_NAME, null, null);
    }

    public List<Emergency> getAllEmergencies() {
        List<Emergency> emergencies = new ArrayList<Emergency>();

        // Unordered, unlike cursorFetchAll.
        Cursor cursor = _db.query(TBL_NAME, ALL_COLS, null, null, null, null, null);

        // On an empty table, moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Emergency emergency = cursorToEmergency(cursor);
            emergencies.add(emergency);
            cursor.moveToNext();
        }
        cursor.close();

        return emergencies;
    }

    /**
     * Fetches all emergencies from the database
     *
     * @return Returns a cursor with a list of all emergencies in the database
     */
    public Cursor cursorFetchAll() {
        Log.v(TAG, "Trying to fetch all emergencies");
        // Sorts newest first by stored seconds. The cursor is left positioned on the first row if
        // there is one, and the caller must close it.
        Cursor cursor = _db.query(TBL_NAME, ALL_COLS, null, null, null, null, "date desc");
        if (cursor.moveToFirst()) {
            Log.i(TAG, "Found " + cursor.getCount() + " emergencies");
        }

        return cursor;
    }

    public static Emergency cursorToEmergency(Cursor cursor) {
        // Converts seconds back to milliseconds. The cast to long before multiplying keeps
        // 1500000000 * 1000 from overflowing int and gives 1500000000000.
        long millis = (long) cursor.getInt(cursor.getColumnIndex(EmergencyDataSource.COL_DATE)) * 1000L;
        Date date = new Date(millis);

        Emergency emergency = new Emergency();
        emergency.setId(cursor.getLong(cursor.getColumnIndex(EmergencyDataSource.COL_ID)));
        emergency.setIsActive(cursor.getInt(cursor.getColumnIndex(EmergencyDataSource.COL_ISACTIVE)) == 1);
        emergency.setLat(cursor.getDouble(cursor.getColumnIndex(EmergencyDataSource.COL_LAT)));
        emergency.setLong(cursor.getDouble(cursor.getColumnIndex(EmergencyDataSource.COL_LONG)));
        // A stored 0, including NULL read as 0, means no date, so getDate stays null.
        if (cursor.getInt(cursor.getColumnIndex(EmergencyDataSource.COL_DATE)) != 0) {
            emergency.setDate(date);
        }
        emergency.setEventType(cursor.getString(cursor.getColumnIndex(EmergencyDataSource.COL_EVENTTYPE)));
        emergency.setStreet(cursor.getString(cursor.getColumnIndex(EmergencyDataSource.COL_STREET)));
        emergency.setCity(cursor.getString(cursor.getColumnIndex(EmergencyDataSource.COL_CITY)));
        // Any positive value counts as a second alarm, while is_active requires exactly 1.
        emergency.setSecondAlarm(
                cursor.getInt(cursor.getColumnIndex(EmergencyDataSource.COL_IS_SECOND_ALARM)) > 0
        );
        emergency.setAdditionalInfo(cursor.getString(cursor.getColumnIndex(EmergencyDataSource.COL_ADDITIONAL_INFO)));
        emergency.setRaw(cursor.getString(cursor.getColumnIndex(EmergencyDataSource.COL_RAW)));
        emergency.setUnit(cursor.getString(cursor.getColumnIndex(EmergencyDataSource.COL_UNIT)));
        emergency.setAlarmLevel(cursor.getString(cursor.getColumnIndex(EmergencyDataSource.COL_ALARMLEVEL)));
        emergency.setTusNr(cursor.getString(cursor.getColumnIndex(EmergencyDataSource.COL_TUS_NR)));
        emergency.setPiketType(cursor.getString(cursor.getColumnIndex(EmergencyDataSource.COL_PIKET_TYPE)));
        emergency.setSquadType(cursor.getString(cursor.getColumnIndex(EmergencyDataSource.COL_SQUAD_TYPE)));

        return emergency;
    }

    /**
     * Deletes all rows and resets the table's autoincrement counter. Plain DROP TABLE fails if the
     * table is missing.
     */
    public void dropAndCreateTable() {
        _db.execSQL("DROP TABLE " + EmergencyDataSource.TBL_NAME + ";");
        _db.execSQL(QUERY_CREATE_TABLE);
    }
}
