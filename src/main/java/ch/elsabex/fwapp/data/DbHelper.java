/*
 * Creates and versions the SQLite database that holds the emergency and monitoredNumber tables.
 * Any version change drops both tables and recreates them, so all stored rows are lost on upgrade.
 */
package ch.elsabex.fwapp.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {
    public static final String TAG = "SQLiteOpenHelper";
    public static final String DB_NAME = "asiepl.db";
    /**
     * Raising this value makes existing installs run onUpgrade, which wipes both tables.
     */
    public static final int DB_VERSION = 3;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.w(TAG, "Creating database " + DB_NAME + " with version " + DB_VERSION);
        // The emergency schema is taken from EmergencyDataSource, so its column names are defined
        // in one place.
        db.execSQL(EmergencyDataSource.QUERY_CREATE_TABLE);
        db.execSQL("CREATE TABLE monitoredNumber (id integer primary key autoincrement,label text, number text, parser integer, active integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(
            TAG,
            "Upgrading database from version " + oldVersion + " to " + newVersion
        );
        db.execSQL("DROP TABLE IF EXISTS emergency");
        db.execSQL("DROP TABLE IF EXISTS monitoredNumber");
        onCreate(db);
    }
}
