/*
 * Checks DatabaseAdapter and SettingDatabaseAdapter against real SQLite files in a Robolectric
 * application. Rows are written straight into the database file through open and insert, then read
 * back through the adapters' queries. Each test gets a fresh application and a new adapter, so
 * tables start empty and generated IDs start at 1. dirs and categories turn bean lists into
 * strings, so each assertion compares a whole list at once.
 */
package com.garritia.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garritia.photoeditor.adapter.DatabaseAdapter;
import com.garritia.photoeditor.bean.PhotoFrameBeans1;
import com.garritia.photoeditor.bean.StickerCategoryBean;
import com.garritia.photoeditor.exit.services.CommonAllApp;
import com.garritia.photoeditor.exit.services.SettingDatabaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * No Id column is given, so SQLite assigns IDs in insert order;
     * updateToDatabaseUnlocksOneOrThreeIds relies on that numbering.
     */
    private static final String EFFECT = "INSERT INTO PhotoEditorEffect(CategoryName,DirName,LockFlag) VALUES (?,?,?);";
    private static final String STICKER = "INSERT INTO StickerCategories(CategoryName, DirName, LockFlag, DownloadFlag) VALUES (?,?,?,?);";
    private static final String ABC = "INSERT INTO ABCCategories(CategoryName, DirName, LockFlag, DownloadFlag) VALUES (?,?,?,?);";
    /**
     * Unlike the other statements, this one sets Id explicitly, which lets a test insert the same
     * Id twice.
     */
    private static final String APP = "INSERT INTO CommonAllAppsMaster(Id, AppName,PackageName,PromoBanner, Logo, Icon) VALUES (?,?,?,?,?,?);";

    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseAdapter adapter = new DatabaseAdapter(app);

    /**
     * Opens the same file the adapter uses, by name. The ByCategory methods take this connection
     * instead of opening their own, and callers close it when done.
     */
    private SQLiteDatabase open(String name) {
        return app.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    private static void insert(SQLiteDatabase db, String sql, String... values) {
        SQLiteStatement statement = db.compileStatement(sql);
        for (int i = 0; i < values.length; i++) {
            // SQLite parameters are numbered from 1, so values[0] binds to the first ?. Every
            // value is bound as text, including LockFlag '0' and '1', which the unlocked query
            // compares as text.
            statement.bindString(i + 1, values[i]);
        }
        statement.execute();
    }

    private static ArrayList<String> dirs(Collection<?> beans) {
        ArrayList<String> names = new ArrayList<>();
        for (Object bean : beans) {
            // Any bean that is not a PhotoFrameBeans1 is cast to StickerCategoryBean. The
            // adapter's order is kept, so assertions built on this also check ordering.
            names.add(bean instanceof PhotoFrameBeans1 ? ((PhotoFrameBeans1) bean).getDirName()
                    : ((StickerCategoryBean) bean).getDirName());
        }
        return names;
    }

    private static String categories(Collection<? extends StickerCategoryBean> beans) {
        ArrayList<String> names = new ArrayList<>();
        for (StickerCategoryBean bean : beans) {
            names.add(bean.getCategoryName());
        }
        // Sorted so the assertion does not depend on the order in which the adapter returns
        // categories; for example, Love and Birthday give "[Birthday, Love]".
        Collections.sort(names);
        return names.toString();
    }

    @Test
    public void queriesOnMissingTablesAnswerZeroOrEmpty() {
        // createDatabase is never called here, so every table is missing. Counts must be 0, reads
        // must be empty, and deletes and updates must return without throwing.
        assertEquals(0, adapter.getPIPMasterSize());
        assertEquals(0, adapter.getNoOfRecord("StickerCategories"));
        adapter.DeleteAllRecord("ABCCategories");
        adapter.updateToDatabase("1");
        adapter.updateToDatabase("1", "2", "3");
        assertEquals(0, adapter.getAllcategorydata("BokehEffects").size());
        assertEquals(0, adapter.getAllStickerCategory().size());
        assertEquals(0, adapter.getStickersByCategory("Love").size());
        assertEquals(0, adapter.getABCByCategory("Gold").size());
        assertEquals(0, adapter.getAllABCCategory().size());
        SQLiteDatabase db = open(DatabaseAdapter.DATABASE_NAME);
        adapter.DeleteAllRecordByCategory("StickerCategories", "Love", db);
        assertEquals(0, adapter.getNoOfRecordByCategory("StickerCategories", "Love", db));
        db.close();
        // A null result means none of the calls above started a service.
        assertNull(shadowOf(app).getNextStartedService());

        SettingDatabaseAdapter setting = new SettingDatabaseAdapter(app);
        setting.DeleteAllRecord();
        assertEquals(0, setting.getAllData().size());
    }

    @Test
    public void effectsCountReadAndDeleteByCategory() {
        // Called both before and after the direct inserts. The second call must keep the existing
        // rows, since the counts below still see all five.
        adapter.createDatabase();
        SQLiteDatabase db = open(DatabaseAdapter.DATABASE_NAME);
        for (String dir : new String[]{"b1.png", "b2.png", "b3.png"}) {
            insert(db, EFFECT, "BokehEffects", dir, "0");
        }
        insert(db, EFFECT, "PhotoFrames", "f1.png", "0");
        insert(db, EFFECT, "PhotoFrames", "f2.png", "0");
        db.close();
        adapter.createDatabase();

        // 3 BokehEffects rows plus 2 PhotoFrames rows make 5; getPIPMasterSize counts the whole
        // table regardless of category.
        assertEquals(5, adapter.getPIPMasterSize());
        assertEquals(5, adapter.getNoOfRecord("PhotoEditorEffect"));
        // Only the requested category comes back, in insert order.
        assertEquals("[f1.png, f2.png]", dirs(adapter.getAllcategorydata("PhotoFrames")).toString());

        db = open(DatabaseAdapter.DATABASE_NAME);
        assertEquals(3, adapter.getNoOfRecordByCategory("PhotoEditorEffect", "BokehEffects", db));
        // Deleting the 3 Bokeh rows through the passed connection leaves the 2 PhotoFrames rows,
        // which getPIPMasterSize also sees after close.
        adapter.DeleteAllRecordByCategory("PhotoEditorEffect", "BokehEffects", db);
        assertEquals(0, adapter.getNoOfRecordByCategory("PhotoEditorEffect", "BokehEffects", db));
        assertEquals(2, adapter.getNoOfRecordByCategory("PhotoEditorEffect", "PhotoFrames", db));
        db.close();
        assertEquals(2, adapter.getPIPMasterSize());

        adapter.DeleteAllRecord("PhotoEditorEffect");
        assertEquals(0, adapter.getPIPMasterSize());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void stickerAndAbcCategoriesGroupByName() {
        adapter.createDatabase();
        SQLiteDatabase db = open(DatabaseAdapter.DATABASE_NAME);
        for (String dir : new String[]{"l1.png", "l2.png", "l3.png"}) {
            insert(db, STICKER, "Love", dir, "0", "false");
        }
        insert(db, STICKER, "Birthday", "c1.png", "0", "false");
        insert(db, STICKER, "Birthday", "c2.png", "0", "false");
        insert(db, ABC, "Gold", "a.png", "0", "false");
        insert(db, ABC, "Neon", "a.png", "0", "false");
        insert(db, ABC, "Neon", "b.png", "0", "false");
        db.close();

        // Five sticker rows in two categories give one bean per category name.
        assertEquals("[Birthday, Love]", categories(adapter.getAllStickerCategory()));
        assertEquals("[l1.png, l2.png, l3.png]", dirs(adapter.getStickersByCategory("Love")).toString());
        // Neon exists only in ABCCategories, so the sticker table has no rows for it; the two
        // tables are queried separately.
        assertEquals(0, adapter.getStickersByCategory("Neon").size());
        assertEquals("[Gold, Neon]", categories(adapter.getAllABCCategory()));
        // a.png appears in both Gold and Neon, but only Neon's two rows are returned.
        assertEquals("[a.png, b.png]", dirs(adapter.getABCByCategory("Neon")).toString());
        assertEquals(0, adapter.getABCByCategory("Love").size());
        // getNoOfRecord counts rows, not categories: 3 Love rows plus 2 Birthday rows make 5.
        assertEquals(5, adapter.getNoOfRecord("StickerCategories"));

        db = open(DatabaseAdapter.DATABASE_NAME);
        // Deleting one category leaves the other's rows, so each list drops to one name.
        adapter.DeleteAllRecordByCategory("StickerCategories", "Love", db);
        adapter.DeleteAllRecordByCategory("ABCCategories", "Neon", db);
        db.close();
        assertEquals("[Birthday]", categories(adapter.getAllStickerCategory()));
        assertEquals("[Gold]", categories(adapter.getAllABCCategory()));
    }

    @Test
    public void updateToDatabaseUnlocksOneOrThreeIds() {
        adapter.createDatabase();
        SQLiteDatabase db = open(DatabaseAdapter.DATABASE_NAME);
        for (int i = 1; i <= 6; i++) {
            // All six rows start locked with LockFlag '1' and get IDs 1 to 6 in insert order.
            insert(db, EFFECT, "BokehEffects", "b" + i + ".png", "1");
        }
        db.close();

        adapter.updateToDatabase("2");
        assertEquals("[2]", unlocked());
        // A repeated ID does no harm: 4 and 6 are unlocked, and the earlier 2 stays unlocked,
        // giving 2, 4, 6.
        adapter.updateToDatabase("4", "6", "4");
        assertEquals("[2, 4, 6]", unlocked());
        adapter.updateToDatabase("1", "3", "5");
        assertEquals("[1, 2, 3, 4, 5, 6]", unlocked());
    }

    private String unlocked() {
        SQLiteDatabase db = open(DatabaseAdapter.DATABASE_NAME);
        // Reads the unlocked IDs straight from the table, ordered so the string is stable, for
        // example "[2, 4, 6]".
        Cursor rows = db.rawQuery("SELECT ID FROM PhotoEditorEffect WHERE LockFlag = '0' ORDER BY ID", null);
        ArrayList<Integer> ids = new ArrayList<>();
        while (rows.moveToNext()) {
            ids.add(rows.getInt(0));
        }
        rows.close();
        db.close();
        return ids.toString();
    }

    @Test
    public void settingDatabaseFoldsDuplicateIdsAndDeletesAll() {
        SettingDatabaseAdapter setting = new SettingDatabaseAdapter(app);
        setting.createDatabase();
        SQLiteDatabase db = open(SettingDatabaseAdapter.DATABASE_NAME);
        insert(db, APP, "1", "Blur", "com.example.blur", "p1.jpg", "l1.png", "/i1.png");
        insert(db, APP, "2", "Frames", "com.example.frames", "p2.jpg", "l2.png", "/i2.png");
        // Same Id 1 as the first row; this insert succeeds, so the table itself does not reject
        // the duplicate.
        insert(db, APP, "1", "Blur", "com.example.blur", "p1.jpg", "l1.png", "/i1.png");
        db.close();
        // After this second createDatabase, getAllData yields one row per Id, so the three inserts
        // come back as two apps.
        setting.createDatabase();

        ArrayList<String> apps = new ArrayList<>();
        for (CommonAllApp row : setting.getAllData()) {
            apps.add(row.getAppName() + " " + row.getPackageName() + " " + row.getIcon());
        }
        Collections.sort(apps);
        assertEquals("[Blur com.example.blur /i1.png, Frames com.example.frames /i2.png]", apps.toString());

        // This DeleteAllRecord takes no table name and empties the app list.
        setting.DeleteAllRecord();
        assertEquals(0, setting.getAllData().size());
    }
}
