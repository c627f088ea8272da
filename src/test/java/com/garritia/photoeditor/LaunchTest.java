/*
 * Robolectric tests that walk the app's launch path from Splash through SplashActivity1,
 * IntroActivity and MultiplePermissionsActivity to MainActivity, checking the screens opened, the
 * services started and the rows stored. Splash, DownloadService and SettingService fetch settings
 * from the local server that Phone.serve starts, then fill the DatabaseAdapter tables or the
 * SettingDatabaseAdapter table and the static Common lists. Some tests call the decode steps
 * directly with arrays planted by reflection, to show how empty or broken steps are passed over.
 * Started intents and services are read from the shadow application's queues, so each assertion
 * consumes what it checks. The database persists across the calls within one test, and the Common
 * lists are cleared before each test.
 */
package com.garritia.photoeditor;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.garritia.photoeditor.Utils.AddOptimization;
import com.garritia.photoeditor.Utils.AppPrefs;
import com.garritia.photoeditor.activities.IntroActivity;
import com.garritia.photoeditor.activities.MainActivity;
import com.garritia.photoeditor.activities.MultiplePermissionsActivity;
import com.garritia.photoeditor.activities.Splash;
import com.garritia.photoeditor.activities.SplashActivity1;
import com.garritia.photoeditor.adapter.DatabaseAdapter;
import com.garritia.photoeditor.exit.services.Common;
import com.garritia.photoeditor.exit.services.SettingDatabaseAdapter;
import com.garritia.photoeditor.exit.services.SettingService;
import com.garritia.photoeditor.services.DownloadService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Expected appName order of both Common.allAppsArrayList and Common.commonAllAppsArrayList
     * after a full SettingService run.
     */
    private static final List<String> REVERSED = asList("Collage Grid", "Neon Text Maker", "Cartoon Face", "Color Splash Studio");

    @Before
    public void setUp() throws Exception {
        // Starts the server once per JVM; every fetch in these tests goes to it.
        Phone.serve();
        // The Common lists are static, so they are emptied here and names() sees only what the
        // current test added.
        Common.allAppsArrayList.clear();
        Common.withBannersArrayList.clear();
        Common.withoutBannersArrayList.clear();
        Common.commonAllAppsArrayList.clear();
    }

    @Test
    public void firstOnlineLaunchSeedsInOrderThenMovesOn() {
        // On a first launch with network, the first-time flag reads "true", only SettingService
        // starts, and the three tables are filled in the order asserted below, which is their
        // rowid order.
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals("true", new AppPrefs(app()).getIsFirstTimeLoading());
        assertOpens(SplashActivity1.class);
        assertEquals(asList(SettingService.class.getName()), services());
        assertEquals("BokehEffects/bokeh_gold.png,BokehEffects/bokeh_blue.png,PhotoFrames/leak_amber.png,PhotoFrames/leak_rose.png", rows("PhotoEditorEffect"));
        assertEquals("Party Time/balloon.png,Party Time/cake.png,Party Time/hat.png,Hearts/heart_red.png,Hearts/heart_pink.png", rows("StickerCategories"));
        assertEquals("Classic/a.png,Classic/b.png,Classic/c.png", rows("ABCCategories"));
    }

    /**
     * Offline, the first launch stores nothing. A later launch with network and a non-empty table
     * also starts DownloadService and adds no seed rows.
     */
    @Test
    public void offlineLaunchSeedsNothingLaterOneStartsDownloadService() {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        // Kept so that the second launch can be put back online.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Splash.class).setup();
        assertOpens(SplashActivity1.class);
        assertEquals(asList(SettingService.class.getName()), services());
        assertNull(rows("PhotoEditorEffect"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // With this one row present, the second launch leaves the table as "BokehEffects/x.png"
        // and does not set the first-time flag, which stays "".
        insert("PhotoEditorEffect", "BokehEffects", "x.png");
        Robolectric.buildActivity(Splash.class).setup();
        assertOpens(SplashActivity1.class);
        assertEquals(asList(SettingService.class.getName(), DownloadService.class.getName()), services());
        assertEquals("BokehEffects/x.png", rows("PhotoEditorEffect"));
        assertEquals("", new AppPrefs(app()).getIsFirstTimeLoading());
    }

    @Test
    public void failedSettingsFetchStillMovesOnAndStops() {
        // Points the settings file at a name the server lacks, so the fetch fails. Splash must
        // still open SplashActivity1 and store nothing.
        app().getSharedPreferences("PhotoEditorPrefs", 0).edit().putString("FileName", "missing.json").commit();
        Robolectric.buildActivity(Splash.class).setup();
        assertOpens(SplashActivity1.class);
        assertNull(rows("PhotoEditorEffect"));

        // Only create() runs, without startCommand, and the service must still stop itself after
        // the failed fetch.
        awaitStop(Robolectric.buildService(DownloadService.class).create().get());
    }

    @Test
    public void settingsChainsSkipEmptyAndBrokenStepsAndEnd() throws Exception {
        new DatabaseAdapter(app()).createDatabase();
        // get() skips the activity lifecycle, so the chain below runs only from the planted
        // arrays.
        Splash splash = Robolectric.buildActivity(Splash.class).get();
        arrays(splash);
        // The chain starts with an empty BokehEffects array. assertChained then shows the frame
        // step stopping at its keyless entry, the sticker step storing its one item, and the empty
        // ABC step storing nothing.
        splash.new DecodeAppSettingData(new JSONArray(), "BokehEffects").execute();
        assertOpens(SplashActivity1.class);
        assertChained();

        // old.png sits in the BokehEffects category; assertChained finds only PhotoFrames/f.png
        // afterwards, so the service's empty BokehEffects step removes it.
        insert("PhotoEditorEffect", "BokehEffects", "old.png");
        DownloadService service = Robolectric.buildService(DownloadService.class).get();
        // The service is built without create(), so its database field is set here before the
        // chain runs.
        field(service, "objDb", new DatabaseAdapter(service));
        arrays(service);
        service.new DecodeAppSettingData(new JSONArray(), "BokehEffects").execute();
        awaitStop(service);
        assertChained();
    }

    @Test
    public void settingServiceStoresAppsFillsListsAndStops() throws Exception {
        // A full run stores Ids "1,2,3,4,1,2", which is six rows including repeated Ids. It splits
        // the names into with-banner and without-banner lists, and both all-app lists come out in
        // REVERSED order.
        SettingService service = Robolectric.buildService(SettingService.class).create().startCommand(0, 1).get();
        awaitStop(service);
        assertEquals("1,2,3,4,1,2", rows(SettingDatabaseAdapter.DATABASE_NAME, "SELECT group_concat(Id) FROM CommonAllAppsMaster"));
        assertEquals(REVERSED, names(Common.allAppsArrayList));
        assertEquals(asList("Color Splash Studio", "Cartoon Face"), names(Common.withBannersArrayList));
        assertEquals(asList("Collage Grid", "Neon Text Maker"), names(Common.withoutBannersArrayList));
        assertEquals(REVERSED, names(Common.commonAllAppsArrayList));
    }

    @Test
    public void settingServiceChainSkipsEmptyAndBrokenSteps() throws Exception {
        SettingService service = Robolectric.buildService(SettingService.class).get();
        SettingDatabaseAdapter db = new SettingDatabaseAdapter(service);
        db.createDatabase();
        field(service, "adapter", db);
        // The middle banner entry is an empty object. It is passed over, leaving A1 and A3, and
        // the common list holds those two in reverse order, without A4.
        field(service, "jsonWithBanner", new JSONArray().put(app("1")).put(new JSONObject()).put(app("3")));
        field(service, "jsonWithoutBanner", new JSONArray().put(app("4")));
        // An empty AllApp array leaves allAppsArrayList empty while the later banner steps still
        // run.
        service.new DecodeLatestData(new JSONArray(), "AllApp").execute();
        awaitStop(service);
        assertEquals(asList(), names(Common.allAppsArrayList));
        assertEquals(asList("A1", "A3"), names(Common.withBannersArrayList));
        assertEquals(asList("A4"), names(Common.withoutBannersArrayList));
        assertEquals(asList("A3", "A1"), names(Common.commonAllAppsArrayList));
    }

    @Test
    public void downloadServiceRebuildsChangedCategoriesOnly() {
        // BokehEffects has one extra file and Party Time lacks two, while PhotoFrames and Hearts
        // match what the server sends.
        insert("PhotoEditorEffect", "BokehEffects", "bokeh_gold.png", "bokeh_blue.png", "bokeh_old.png");
        insert("PhotoEditorEffect", "PhotoFrames", "leak_amber.png", "leak_rose.png");
        insert("StickerCategories", "Hearts", "heart_red.png", "heart_pink.png");
        insert("StickerCategories", "Party Time", "balloon.png");
        DownloadService service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1).get();
        awaitStop(service);
        // PhotoFrames now comes before BokehEffects. The unchanged category kept its rowids, and
        // BokehEffects was deleted and re-added at the end without bokeh_old.png; Party Time
        // likewise moves after Hearts with all three files.
        assertEquals("PhotoFrames/leak_amber.png,PhotoFrames/leak_rose.png,BokehEffects/bokeh_gold.png,BokehEffects/bokeh_blue.png", rows("PhotoEditorEffect"));
        assertEquals("Hearts/heart_red.png,Hearts/heart_pink.png,Party Time/balloon.png,Party Time/cake.png,Party Time/hat.png", rows("StickerCategories"));
        assertEquals("Classic/a.png,Classic/b.png,Classic/c.png", rows("ABCCategories"));
    }

    @Test
    public void splashAdFallsThroughEveryNetworkToIntro() throws Exception {
        // With or without network, SplashActivity1 ends at IntroActivity. startAppAd is set only
        // when online.
        SplashActivity1 online = Robolectric.buildActivity(SplashActivity1.class).setup().get();
        assertOpens(IntroActivity.class);
        assertNotNull(field(online, "startAppAd"));

        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity1 offline = Robolectric.buildActivity(SplashActivity1.class).setup().get();
        assertOpens(IntroActivity.class);
        assertNull(field(offline, "startAppAd"));
    }

    @Test
    public void introShowsTwoPagesOnFirstLaunchOnly() {
        // The first launch shows two pages with one indicator dot each. Tapping RL_download on
        // page two stores "false", opens the permission screen and finishes the intro.
        Activity intro = toIntro();
        ViewPager pages = intro.findViewById(R.id.viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) intro.findViewById(R.id.indicator)).getChildCount());
        pages.setCurrentItem(1);
        // The pager builds page views during layout, so the loop waits until both exist before the
        // second child is used.
        assertTrue(Phone.runUntil(() -> pages.getChildCount() == 2));
        pages.getChildAt(1).findViewById(R.id.RL_download).performClick();
        assertEquals("false", new AppPrefs(app()).getIsFirstTimeLoading());
        assertOpens(MultiplePermissionsActivity.class);
        assertTrue(intro.isFinishing());

        // With the flag now "false", the intro sets no pager adapter and goes straight to the
        // permission screen.
        intro = toIntro();
        assertNull(((ViewPager) intro.findViewById(R.id.viewpager)).getAdapter());
        assertOpens(MultiplePermissionsActivity.class);
    }

    @Test
    public void permissionsGrantedOpenHomeRefusedFinish() {
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Activity refused = Robolectric.buildActivity(MultiplePermissionsActivity.class).setup().get();
        assertArrayEquals(asked, shadowOf(refused).getLastRequestedPermission().requestedPermissions);
        // 0 is a granted result and -1 a denied one, so one refusal is enough for the toast and
        // for finish.
        refused.onRequestPermissionsResult(1, asked, new int[]{0, -1});
        assertEquals("Storage permission is required", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
        // The one intent queued after a refusal names no component, and nothing follows it.
        assertNull(shadowOf(app()).getNextStartedActivity().getComponent());
        assertNull(shadowOf(app()).getNextStartedActivity());

        Activity granted = Robolectric.buildActivity(MultiplePermissionsActivity.class).setup().get();
        granted.onRequestPermissionsResult(1, asked, new int[]{0, 0});
        assertOpens(MainActivity.class);

        // When both permissions are already held, the screen opens MainActivity without waiting
        // for a result.
        shadowOf(app()).grantPermissions(asked);
        Robolectric.buildActivity(MultiplePermissionsActivity.class).setup();
        assertOpens(MainActivity.class);
    }

    @Test
    public void adRotationAlternatesAndEndsFalse() {
        new AddOptimization(app());
        // The flag is static, so it is reset before the rotation is checked. After the looper has
        // run, a call sets it true and the next call sets it false.
        AddOptimization.AddLoadedFlag = false;
        AddOptimization.loadADAudience();
        assertTrue(AddOptimization.AddLoadedFlag);
        assertTrue(Phone.runUntil(() -> !AddOptimization.AddLoadedFlag));

        AddOptimization.loadADAudience();
        assertTrue(AddOptimization.AddLoadedFlag);
        AddOptimization.loadADAudience();
        assertFalse(AddOptimization.AddLoadedFlag);
    }

    private static void awaitStop(Service service) {
        // Runs the looper until the service calls stopSelf, failing after the 30 s limit in
        // Phone.runUntil.
        assertTrue(Phone.runUntil(() -> shadowOf(service).isStoppedBySelf()));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Splash starts SplashActivity1, and that starts IntroActivity, so two rounds open both and
     * the intro screen is returned.
     */
    private static Activity toIntro() {
        Robolectric.buildActivity(Splash.class).setup();
        Activity screen = null;
        for (int i = 0; i < 2; i++) {
            Intent intent = started();
            screen = Robolectric.buildActivity(Phone.type(intent), intent).setup().get();
        }
        return screen;
    }

    private static Intent started() {
        Intent[] intent = new Intent[1];
        // Starts may be posted with delays, so the main looper runs while waiting. Intents with no
        // component are taken off the queue and skipped.
        assertTrue(Phone.runUntil(() -> (intent[0] = shadowOf(app()).getNextStartedActivity()) != null
                && intent[0].getComponent() != null));
        return intent[0];
    }

    private static void assertOpens(Class<?> screen) {
        assertEquals(screen.getName(), started().getComponent().getClassName());
    }

    /**
     * Drains the started-service queue, so a later call sees only services started after this one.
     */
    private static List<String> services() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    /**
     * Plants the frame, sticker and ABC arrays by reflection in either Splash or DownloadService,
     * and each class must declare all three fields.
     */
    private static void arrays(Object chain) throws Exception {
        field(chain, "jsonArrayPhotoFrames", new JSONArray("[{'PhotoFrames':'f.png'},{'Frame':'g.png'},{'PhotoFrames':'h.png'}]"));
        field(chain, "jsonArrayStickerCategories", new JSONArray("[{'StickerCategories':'S','Sticker':[{'DirName':'s.png'}]}]"));
        field(chain, "jsonArrayABCCategories", new JSONArray());
    }

    private static void assertChained() {
        assertEquals("PhotoFrames/f.png", rows("PhotoEditorEffect"));
        assertEquals("S/s.png", rows("StickerCategories"));
        assertNull(rows("ABCCategories"));
    }

    /**
     * Sets every other key to its own name. Id is given and AppName is "A" plus the Id, so "3"
     * gives "A3".
     */
    private static JSONObject app(String id) throws Exception {
        JSONObject app = new JSONObject();
        for (String key : "AcName PackageName ShortDiscription Logo Icon PromoBanner Views Downloads".split(" ")) {
            app.put(key, key);
        }
        return app.put("Id", id).put("AppName", "A" + id);
    }

    private static List<Object> names(List<?> apps) throws Exception {
        List<Object> names = new ArrayList<>();
        for (Object app : apps) {
            names.add(field(app, "appName"));
        }
        return names;
    }

    /**
     * Reads, and when a value is passed first sets, a field declared on the owner's own class;
     * getDeclaredField does not search superclasses.
     */
    private static Object field(Object owner, String name, Object... value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        if (value.length > 0) {
            field.set(owner, value[0]);
        }
        return field.get(owner);
    }

    private static void insert(String table, String category, String... dirs) {
        // Creates the database first, so the table exists before rows are inserted with only
        // CategoryName and DirName.
        new DatabaseAdapter(app()).createDatabase();
        SQLiteDatabase db = app().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        for (String dir : dirs) {
            db.execSQL("INSERT INTO " + table + "(CategoryName,DirName) VALUES(?,?)", new Object[]{category, dir});
        }
        db.close();
    }

    private static String rows(String table) {
        // Gives "Category/Dir" pairs joined by commas in rowid order, or null when the table is
        // empty, because group_concat over no rows is NULL.
        return rows(DatabaseAdapter.DATABASE_NAME, "SELECT group_concat(CategoryName||'/'||DirName) FROM (SELECT * FROM " + table + " ORDER BY rowid)");
    }

    private static String rows(String database, String sql) {
        SQLiteDatabase db = app().openOrCreateDatabase(database, 0, null);
        Cursor cursor = db.rawQuery(sql, null);
        // The query is one aggregate, so it always yields exactly one row, whose first column is
        // returned.
        cursor.moveToFirst();
        String rows = cursor.getString(0);
        cursor.close();
        db.close();
        return rows;
    }
}
