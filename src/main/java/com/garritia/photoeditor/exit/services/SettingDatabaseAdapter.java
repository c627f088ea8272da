/*
 * Wraps a private SQLite file named Setting.db that holds one table, CommonAllAppsMaster. Each
 * method opens the file into the static myDatabase handle, runs one statement and closes the
 * handle in finally. The table must exist before DeleteAllRecord or getAllData succeed; otherwise
 * their errors are printed and getAllData returns an empty list.
 */
package com.garritia.photoeditor.exit.services;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;

public class SettingDatabaseAdapter {

    /**
     * Column order is Id, AppName, PackageName, PromoBanner, Logo, Icon. getAllData reads the
     * columns by index 0 to 5 in this order, so reordering them changes which CommonAllApp field
     * receives which value.
     */
    private static final String CREATE_CommonAllApps = "CREATE TABLE IF NOT EXISTS CommonAllAppsMaster("
            + "Id INTEGER," + "AppName Text," + "PackageName Text,"
            + "PromoBanner Text," + "Logo Text, " + "Icon Text);";
    public static String DATABASE_NAME = "Setting.db";
    public String TAG = "SettingDatabaseAdapter";
    static SQLiteDatabase myDatabase;
    /**
     * Static field, so each new adapter replaces the context used by every instance.
     */
    private static Context context = null;

    public SettingDatabaseAdapter(Context context) {

        SettingDatabaseAdapter.context = context;
    }

    public void createDatabase() {

        try {

            // MODE_PRIVATE: the file belongs to this app only.
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);

            Log.e(TAG, "Step 1");

            myDatabase.execSQL(CREATE_CommonAllApps);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If opening fails, this closes whatever handle myDatabase held before, and it throws
            // if that handle is null.
            myDatabase.close();
        }
    }

    /**
     * Deletes every row in the table.
     */
    public void DeleteAllRecord() {

        StringBuilder query = new StringBuilder();
        query.append("DELETE FROM ").append("CommonAllAppsMaster");

        try {

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);

            myDatabase.execSQL(query.toString());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    public Collection<? extends CommonAllApp> getAllData() {

        ArrayList<CommonAllApp> appDataBeanses = new ArrayList<>();
        CommonAllApp record;
        StringBuilder query = new StringBuilder();
        // Grouping by Id returns one row for each Id. When an Id is duplicated, SQLite chooses
        // which row's other columns appear.
        query.append("SELECT * FROM CommonAllAppsMaster group by Id");


        try {

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query.toString(), null);

            while (resultset.moveToNext()) {

                // Every column, including Id, is read as a string.
                record = new CommonAllApp(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5));
                appDataBeanses.add(record);
            }

            resultset.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

        // Returns the rows collected before any failure, so the result may be empty but is never
        // null.
        return appDataBeanses;
    }

}
