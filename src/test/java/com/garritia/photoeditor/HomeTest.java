/*
 * Robolectric tests for the home screen, the more-apps and exit screen (SettingActivity) and the
 * My Work gallery. reset clears Common's four static app lists, the shared photo and
 * MainActivity's static activity. Tests that need promoted apps call fillCommon, which calls
 * Phone.serve, starts SettingService and waits until commonAllAppsArrayList is non-empty. Launches
 * are checked by popping the next started intent from an activity's shadow, and open builds the
 * named activity from that intent, so one test can follow a chain of screens. Store links are
 * checked as ACTION_VIEW intents. checkActivities(true) makes launches of unresolvable intents
 * fail, and the tests then expect nothing started.
 */
package com.garritia.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.photoeditor.BokehEffect.activity.BokhePreviewActivity;
import com.garritia.photoeditor.Gallery.activity.HandBlurFilterActivity;
import com.garritia.photoeditor.LightLeaks.activity.LightLeakesPreviewActivity;
import com.garritia.photoeditor.Utils.AppPrefs;
import com.garritia.photoeditor.Utils.CommonUtilities;
import com.garritia.photoeditor.Utils.Values;
import com.garritia.photoeditor.activities.GalleryView;
import com.garritia.photoeditor.activities.MainActivity;
import com.garritia.photoeditor.exit.SettingActivity;
import com.garritia.photoeditor.exit.adapter.AllAppsAdapter;
import com.garritia.photoeditor.exit.services.Common;
import com.garritia.photoeditor.exit.services.SettingService;
import com.garritia.photoeditor.exit.services.WithoutBanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void reset() {
        // SettingService fills these static lists and nothing else here empties them, so without
        // clearing, one test's apps would leak into the next.
        Common.allAppsArrayList.clear();
        Common.withBannersArrayList.clear();
        Common.withoutBannersArrayList.clear();
        Common.commonAllAppsArrayList.clear();
        CommonUtilities.bitmap = null;
        MainActivity.activity = null;
    }

    private void fillCommon() throws Exception {
        Phone.serve();
        Robolectric.buildService(SettingService.class).create();
        // Waits until the service has put at least one app into the common list.
        assertTrue(Phone.runUntil(() -> Common.commonAllAppsArrayList.size() > 0));
    }

    private MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home layout is waited for by its gallery tile before any test clicks.
        assertTrue(Phone.runUntil(() -> home.findViewById(R.id.menu_Gallery) != null));
        return home;
    }

    private Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private String market(Activity activity) {
        Intent intent = next(activity);
        // Store pages are expected as ACTION_VIEW intents; the data string is returned for
        // comparison.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Checks the intent targets the expected class before building that activity from it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Half a second of idling lets click handlers that post work finish before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View firstRow(RecyclerView list) {
        // Child views exist only after layout, so this waits for the first row.
        assertTrue(Phone.runUntil(() -> list.getChildCount() > 0));
        return list.getChildAt(0);
    }

    @Test
    public void homeCyclesAllHeaderImagesAndListsPromotedApps() throws Exception {
        fillCommon();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = screen.get();
        assertTrue(Phone.runUntil(() -> home.findViewById(R.id.menu_Gallery) != null));
        ImageView header = home.findViewById(R.id.img_anim1);
        List<Integer> shown = new ArrayList<>();
        // Idles five 5-second periods, recording the header picture after each; the expected list
        // shows one step per period, from img2 up to img5 and back to img1.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            shown.add(shadowOf(header.getDrawable()).getCreatedFromResId());
        }
        assertEquals(Arrays.asList(R.drawable.img2, R.drawable.img3, R.drawable.img4, R.drawable.img5, R.drawable.img1), shown);

        RecyclerView apps = home.findViewById(R.id.Rcy_App_Ad);
        // Four promoted apps are listed.
        assertEquals(4, apps.getAdapter().getItemCount());
        assertEquals("Collage Grid", ((TextView) firstRow(apps).findViewById(R.id.text_app_name)).getText().toString());

        screen.destroy();
        // After destroy another 5 seconds pass but the header stays on img1, so cycling stops with
        // the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(R.drawable.img1, shadowOf(header.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeButtonsAndBack() {
        MainActivity home = home();
        tap(home, R.id.btn_Setting);
        // With withoutBannersArrayList empty, the settings button opens the publisher's store
        // search and the home screen stays.
        assertEquals("market://search?q=pub:Garritia", market(home));
        assertFalse(home.isFinishing());

        // One app in that list makes the same button open SettingActivity with the "Onclick" extra
        // and finish home instead.
        Common.withoutBannersArrayList.add(new WithoutBanner("3", "A", "App", "p", "s", "l", "i", "1", "1"));
        tap(home, R.id.btn_Setting);
        Intent setting = next(home);
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("Onclick", setting.getStringExtra("Exit Dialog"));
        assertTrue(home.isFinishing());

        home = home();
        // Back on a new home screen opens SettingActivity with the "Exit" extra.
        home.onBackPressed();
        Intent exit = next(home);
        assertEquals(SettingActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals("Exit", exit.getStringExtra("Exit Dialog"));

        // My Work opens GalleryView and closes home.
        tap(home, R.id.btn_MyWork);
        assertEquals(GalleryView.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void galleryTilePicksPhotoThatOpensBlendEditor() {
        MainActivity home = home();
        tap(home, R.id.menu_Gallery);
        Intent pick = next(home);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick targets external storage images.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // A cancelled pick starts nothing.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(next(home));

        Uri uri = Uri.parse("content://media/external/images/media/7");
        // An accepted pick passes its Uri to the blend editor; reset left bitmap null, so it being
        // set shows the pick loaded the picture.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent editor = next(home);
        assertEquals(HandBlurFilterActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(uri, editor.getData());
        assertNotNull(CommonUtilities.bitmap);
    }

    @Test
    public void effectTilesStoreCategoryAndStoreTilesOpenStorePages() {
        MainActivity home = home();
        AppPrefs prefs = new AppPrefs(home);
        tap(home, R.id.menu_bokeh);
        assertEquals(BokhePreviewActivity.class.getName(), next(home).getComponent().getClassName());
        // Effect tiles record their category and header name in AppPrefs before opening a preview
        // screen, and home finishes.
        assertEquals("BokehEffects", prefs.getPipName());
        assertEquals("Bokeh Effect", prefs.getFrameName());
        assertTrue(home.isFinishing());

        home = home();
        tap(home, R.id.menu_PhotoFrame);
        assertEquals(LightLeakesPreviewActivity.class.getName(), next(home).getComponent().getClassName());
        assertEquals("PhotoFrames", prefs.getPipName());
        assertEquals("Photo Frames", prefs.getFrameName());

        home = home();
        // Store tiles open details pages as ACTION_VIEW intents and keep home open.
        tap(home, R.id.menu_ColorSplashAd);
        assertEquals("market://details?id=com.garritia.photoedwiz", market(home));
        tap(home, R.id.menu_TDWaterAd);
        assertEquals("market://details?id=com.garritia.threedphotoeffect", market(home));
        tap(home, R.id.menu_PhotoArt);
        assertEquals("market://details?id=com.garritia.photolabphotoeffect", market(home));
        assertFalse(home.isFinishing());

        // With launches checked, an intent that no activity can handle starts nothing.
        shadowOf(home.getApplication()).checkActivities(true);
        tap(home, R.id.menu_PhotoArt);
        assertNull(next(home));
    }

    @Test
    public void moreAppsShowsGridAndListAndTapOpensStorePage() throws Exception {
        fillCommon();
        MainActivity home = home();
        tap(home, R.id.btn_Setting);
        SettingActivity setting = open(next(home), SettingActivity.class);
        // Without the "Exit" extra the exit menu stays hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.ExitMenu).getVisibility());
        RecyclerView grid = setting.findViewById(R.id.horizontal_recycler_view);
        RecyclerView list = setting.findViewById(R.id.AllApps_recycler_view);
        // Grid and list both show the four served apps, and tapping the first row of either opens
        // the same details page.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(4, list.getAdapter().getItemCount());
        firstRow(grid).findViewById(R.id.image).performClick();
        assertEquals("market://details?id=com.example.collagegrid", market(setting));
        firstRow(list).findViewById(R.id.image).performClick();
        assertEquals("market://details?id=com.example.collagegrid", market(setting));
        // With launches checked, the tap starts nothing.
        shadowOf(setting.getApplication()).checkActivities(true);
        firstRow(list).findViewById(R.id.image).performClick();
        assertNull(next(setting));

        // Back from the plain settings screen returns to MainActivity.
        setting.onBackPressed();
        assertTrue(setting.isFinishing());
        assertEquals(MainActivity.class.getName(), next(setting).getComponent().getClassName());
    }

    @Test
    public void exitMenuOnlyWithExitExtraAndItsButtons() {
        MainActivity home = home();
        home.onBackPressed();
        // The same exit intent is reused to build three separate screens, one per exit choice.
        Intent exit = next(home);

        SettingActivity yes = open(exit, SettingActivity.class);
        // The exit extra shows the exit menu.
        assertEquals(View.VISIBLE, yes.findViewById(R.id.ExitMenu).getVisibility());
        assertTrue(home.isFinishing());
        // Yes finishes without starting anything.
        tap(yes, R.id.btnYes);
        assertTrue(yes.isFinishing());
        assertNull(next(yes));

        SettingActivity no = open(exit, SettingActivity.class);
        // No finishes and returns to MainActivity.
        tap(no, R.id.btnNo);
        assertTrue(no.isFinishing());
        assertEquals(MainActivity.class.getName(), next(no).getComponent().getClassName());

        SettingActivity back = open(exit, SettingActivity.class);
        // Back from the exit menu finishes without starting anything.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertNull(next(back));

        // An intent without the extra hides the exit menu.
        SettingActivity plain = open(new Intent(home, SettingActivity.class), SettingActivity.class);
        assertEquals(View.GONE, plain.findViewById(R.id.ExitMenu).getVisibility());
    }

    @Test
    public void offlineMoreAppsDialogStartsSettingService() {
        MainActivity home = home();
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the screen treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SettingActivity setting = open(new Intent(home, SettingActivity.class), SettingActivity.class);
        assertFalse(home.isFinishing());
        // Offline, the app grid gets no adapter and the network-problem dialog shows; no service
        // is started yet.
        assertNull(((RecyclerView) setting.findViewById(R.id.horizontal_recycler_view)).getAdapter());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Phone.texts(dialog.getWindow().getDecorView()).contains("Network / Internet Problem !"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // Confirming closes the screen and only then starts SettingService.
        dialog.findViewById(R.id.confirm_button).performClick();
        assertTrue(setting.isFinishing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SettingService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void myWorkGridShowsSavedPicturesOnly() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath);
        GalleryView none = Robolectric.buildActivity(GalleryView.class).setup().get();
        // The gallery grid is empty before any picture is saved.
        assertEquals(0, ((GridView) none.findViewById(R.id.gridView)).getAdapter().getCount());

        // mkdirs returns true only when it creates the directory, so the directory must not exist
        // yet; the Stickers subfolder shows folders are not counted.
        assertTrue(new File(dir, "Stickers").mkdirs());
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                // Two small JPEGs written straight into the My Work directory.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        MainActivity home = home();
        tap(home, R.id.btn_MyWork);
        GalleryView gallery = open(next(home), GalleryView.class);
        GridView grid = gallery.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // Both pictures must also lay out as grid cells, not only be counted by the adapter.
        assertTrue(Phone.runUntil(() -> grid.getChildCount() == 2));

        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        assertEquals(MainActivity.class.getName(), next(gallery).getComponent().getClassName());
    }

    @Test
    public void allAppsAdapterBindsRowsAndValuesListsTheAlphabet() throws Exception {
        fillCommon();
        MainActivity home = home();
        RecyclerView apps = home.findViewById(R.id.Rcy_App_Ad);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Replaces home's adapter with AllAppsAdapter over the full app list, which also has four
        // rows.
        apps.setAdapter(new AllAppsAdapter(Common.allAppsArrayList, home));
        assertEquals(4, apps.getAdapter().getItemCount());
        View row = firstRow(apps);
        assertEquals("Collage Grid", ((TextView) row.findViewById(R.id.text_app_name)).getText().toString());
        // Tapping a row's image opens that app's store details page.
        row.findViewById(R.id.image).performClick();
        assertEquals("market://details?id=com.example.collagegrid", market(home));

        // The category entries concatenate to the alphabet A to Z in order.
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ", String.join("", new Values().categoriesArray));
    }
}
