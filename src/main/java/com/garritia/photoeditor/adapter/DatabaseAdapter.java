/*
 * Wraps one SQLite file with three category tables, PhotoEditorEffect, StickerCategories and
 * ABCCategories. Most methods open the database into the shared static handle, run one statement
 * or query, and close the handle in finally. Every instance shares that handle and the static
 * context. The list readers first check whether the handle is still open; if it is, they start
 * DownloadService and close it before reopening. Failures are printed rather than thrown, so
 * callers get 0 or an empty list instead of an exception.
 */
package com.garritia.photoeditor.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garritia.photoeditor.bean.PhotoFrameBeans1;
import com.garritia.photoeditor.bean.StickerCategoryBean;
import com.garritia.photoeditor.services.DownloadService;

import java.util.ArrayList;
import java.util.Collection;

public class DatabaseAdapter {

    /**
     * Static, so each constructor call replaces the context for every instance.
     */
    private static Context context;
    public static String DATABASE_NAME = "PhotoEditor.db";
    public String TAG = "DatabaseAdapter";

    public DatabaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Reassigned by every opening method, so each finally block closes the most recently opened
     * handle.
     */
    static SQLiteDatabase myDatabase;


    /**
     * The IF NOT EXISTS clauses let this run on every start without touching tables or rows that
     * already exist.
     */
    public void createDatabase() {
        try {

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Log.e(TAG, "Step 1");
            myDatabase.execSQL(CREATE_PhotoEditorEffect);
            myDatabase.execSQL(CREATE_StickerCategories);
            myDatabase.execSQL(CREATE_ABCCategories);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Counts rows by fetching the whole table and reading the cursor size. An empty table and a
     * failed query both return 0.
     */
    public int getPIPMasterSize() {
        String query = null;
        int counter = 0;
        query = "SELECT * FROM " + "PhotoEditorEffect";
        try {

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return counter;
    }

    /**
     * The table name is joined straight into the SQL, so it must be an exact table name; it cannot
     * be bound as a parameter.
     */
    public int getNoOfRecord(String tablename) {
        String query = null;
        int counter = 0;
        query = "SELECT * FROM " + tablename;
        try {

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return counter;
    }


    /**
     * Removes every row but keeps the table.
     */
    public void DeleteAllRecord(String TableName) {
        String query = null;
        query = "DELETE FROM " + TableName;

        try {

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Column order matters: getAllcategorydata reads by index, so 0 is ID, 1 CategoryName, 2
     * DirName and 3 LockFlag.
     */
    private static final String CREATE_PhotoEditorEffect = "CREATE TABLE IF NOT EXISTS " + "PhotoEditorEffect" + "("
            + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + "CategoryName" + " " + "TEXT" + ","
            + "DirName" + " " + "TEXT" + ","
            + "LockFlag" + " " + "TEXT"
            + ");";

    /**
     * The readers only take indexes 0 to 3, so DownloadFlag in column 4 is stored but never loaded
     * into a bean.
     */
    private static final String CREATE_StickerCategories = "CREATE TABLE IF NOT EXISTS " + "StickerCategories" + "("
            + "Id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + "CategoryName" + " Text, "
            + "DirName" + " Text, "
            + "LockFlag" + " Text, "
            + "DownloadFlag" + " Text"
            + ");";

    /**
     * Same shape as StickerCategories, which lets StickerCategoryBean carry rows from both tables.
     */
    private static final String CREATE_ABCCategories = "CREATE TABLE IF NOT EXISTS " + "ABCCategories" + "("
            + "Id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + "CategoryName" + " Text, "
            + "DirName" + " Text, "
            + "LockFlag" + " Text, "
            + "DownloadFlag" + " Text"
            + ");";



    /**
     * Sets LockFlag to '0' on one row. The ID is bound as a parameter, and an ID with no match
     * changes nothing.
     */
    public void updateToDatabase(String ID) {
        String query = null;
        query = "UPDATE PhotoEditorEffect SET LockFlag='0' WHERE ID=?";
        try {

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{ID});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Updates up to three rows in one statement. Repeated IDs simply match the same row again.
     */
    public void updateToDatabase(String id1, String id2, String id3) {
        String query = null;
        query = "UPDATE PhotoEditorEffect SET LockFlag='0' WHERE ID=? OR ID=? OR ID=?";
        try {

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{id1, id2, id3});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

    }

    /**
     * Returns every PhotoFrameBeans1 whose CategoryName equals Cname, or an empty list when
     * nothing matches or the query fails.
     */
    public Collection<? extends PhotoFrameBeans1> getAllcategorydata(String Cname) {

        // Dereferences the shared handle, so an earlier method must already have assigned it.
        if (myDatabase.isOpen()) {
            context.startService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }

        ArrayList<PhotoFrameBeans1> appDataBeanses = new ArrayList<>();
        String query = "SELECT * FROM PhotoEditorEffect WHERE CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{Cname});

            while (resultset.moveToNext()) {
                // The columns are passed as 1, 2, 3, 0, so the row (5, "Love", "dirA", "1")
                // becomes ("Love", "dirA", "1", "5").
                appDataBeanses.add(new PhotoFrameBeans1(
                        resultset.getString(1),
                        resultset.getString(2),
                        resultset.getString(3),
                        resultset.getString(0)));
            }
            resultset.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

        return appDataBeanses;
    }

    public Collection<? extends StickerCategoryBean> getAllStickerCategory() {

        if (myDatabase.isOpen()) {
            context.startService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }

        ArrayList<StickerCategoryBean> appDataBeanses = new ArrayList<>();
        // GROUP BY yields one row per distinct CategoryName. SQLite fills the other columns from
        // one row of each group.
        String query = "SELECT * FROM StickerCategories group by CategoryName";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);

            while (resultset.moveToNext()) {
                // The columns go in table order: Id, CategoryName, DirName, LockFlag.
                appDataBeanses.add(new StickerCategoryBean(
                        resultset.getString(0),
                        resultset.getString(1),
                        resultset.getString(2),
                        resultset.getString(3)));
            }
            resultset.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

        return appDataBeanses;
    }


    /**
     * cid is matched against CategoryName, not Id, and every sticker row of that category is
     * returned.
     */
    public Collection<? extends StickerCategoryBean> getStickersByCategory(String cid) {
        if (myDatabase.isOpen()) {
            context.startService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }

        ArrayList<StickerCategoryBean> appDataBeanses = new ArrayList<>();
        String query = "SELECT * FROM StickerCategories where CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{cid});

            while (resultset.moveToNext()) {
                appDataBeanses.add(new StickerCategoryBean(
                        resultset.getString(0),
                        resultset.getString(1),
                        resultset.getString(2),
                        resultset.getString(3)));
            }
            resultset.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;

    }


    /**
     * Same query as getStickersByCategory, run against ABCCategories.
     */
    public Collection<? extends StickerCategoryBean> getABCByCategory(String cid) {
        if (myDatabase.isOpen()) {
            context.startService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }

        ArrayList<StickerCategoryBean> appDataBeanses = new ArrayList<>();
        String query = "SELECT * FROM ABCCategories where CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{cid});

            while (resultset.moveToNext()) {
                appDataBeanses.add(new StickerCategoryBean(
                        resultset.getString(0),
                        resultset.getString(1),
                        resultset.getString(2),
                        resultset.getString(3)));
            }
            resultset.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;

    }

    /**
     * Uses the caller's handle and neither opens nor closes it, so the caller owns its lifetime. A
     * failure is only printed.
     */
    public void DeleteAllRecordByCategory(String TableName, String CategoryName, SQLiteDatabase myDatabase) {
        String query = null;
        query = "DELETE FROM " + "'" + TableName + "'" + " WHERE CategoryName = ?";
        try {
            myDatabase.execSQL(query, new Object[]{CategoryName});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also runs on the caller's handle. It returns the number of rows in the category, with 0 for
     * none or for a failed query.
     */
    public int getNoOfRecordByCategory(String TableName, String CategoryName, SQLiteDatabase myDatabase) {
        String query = null;
        int counter = 0;
        query = "SELECT * FROM " + "'" + TableName + "'" + " WHERE CategoryName = ?";
        try {
            Cursor resultset = myDatabase.rawQuery(query, new String[]{CategoryName});
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counter;
    }


    /**
     * Builds the ABC category list like getAllStickerCategory, with one row per CategoryName taken
     * from ABCCategories.
     */
    public Collection<? extends StickerCategoryBean> getAllABCCategory() {
        if (myDatabase.isOpen()) {
            context.startService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        ArrayList<StickerCategoryBean> appDataBeanses = new ArrayList<>();
        String query = "SELECT * FROM ABCCategories group by CategoryName";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);

            while (resultset.moveToNext()) {
                appDataBeanses.add(new StickerCategoryBean(
                        resultset.getString(0),
                        resultset.getString(1),
                        resultset.getString(2),
                        resultset.getString(3)));
            }
            resultset.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }
}
