/*
 * Robolectric tests of the sticker and ABC category list, called the supplier, as hosted by the
 * gallery, light-leak and bokeh screens. They cover the list rows, each category's download panel,
 * and the files a download writes under external storage. Setup fills the database by running
 * DownloadService against the local server. GalleryFinalImageFragment.Counter is read to tell
 * which panel shows: 9 for the supplier, 10 for a download panel, 3 or 11 for the sticker or ABC
 * panel, and 0 once those are closed. Clicks are followed by settle(), which runs view animations
 * to their end, because panel changes happen through animations.
 */
package com.garritia.photoeditor;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.TextView;

import com.garritia.photoeditor.BokehEffect.activity.BokhePreviewActivity;
import com.garritia.photoeditor.Gallery.activity.GalleryFrameActivity;
import com.garritia.photoeditor.Gallery.fragment.GalleryFinalImageFragment;
import com.garritia.photoeditor.LightLeaks.activity.LightLeakesFrameActivity;
import com.garritia.photoeditor.LightLeaks.fragment.LightLeakesMainFragment;
import com.garritia.photoeditor.Utils.CommonUtilities;
import com.garritia.photoeditor.adapter.DatabaseAdapter;
import com.garritia.photoeditor.services.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    /**
     * The Robolectric application, used for the database and for intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The sticker folder under external storage, built from CommonUtilities.StickerSDCardPath.
     */
    private File stickers;

    @Before
    public void seed() throws Exception {
        Phone.serve();
        new DatabaseAdapter(app).createDatabase();
        // Only create() runs, and the test waits until the service stops itself, so the category
        // tables are filled before any screen opens.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        assertTrue(Phone.runUntil(() -> shadowOf(service).isStoppedBySelf()));
        stickers = new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath);
        // Gives the screens a small 8 by 8 bitmap as the current picture.
        CommonUtilities.FinalBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        GalleryFinalImageFragment.CategoryName = "Sticker";
    }

    @Test
    public void supplierListsCategoriesFreeRowOpensItsPanelDoneRowOnlyToasts() throws Exception {
        // A category folder that already holds banner.jpg is listed as Downloaded and Done.
        assertTrue(new File(stickers, "Party Time").mkdirs());
        assertTrue(new File(stickers, "Party Time/banner.jpg").createNewFile());
        // A leftover file in temp shows when the temp folder is cleared: not on a Done row's
        // click, but when a panel opens.
        File old = new File(stickers, "temp/old.png");
        assertTrue(old.getParentFile().mkdirs() && old.createNewFile());
        Activity host = open(GalleryFrameActivity.class, R.id.txtSticker);
        assertEquals(9, GalleryFinalImageFragment.Counter);
        // Each row gives three texts in order: name, button text and status.
        assertEquals(asList("Hearts", "Download", "Free", "Party Time", "Downloaded", "Done"), Phone.texts(supplier(host)));

        row(host, "Party Time").findViewById(R.id.country_photo).performClick();
        assertEquals("Party Time Downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(9, GalleryFinalImageFragment.Counter);
        assertTrue(old.exists());

        ((Button) host.findViewById(R.id.btnDownload)).setText("Downloaded");
        row(host, "Hearts").findViewById(R.id.RL_TextMore).performClick();
        assertEquals(10, GalleryFinalImageFragment.Counter);
        assertFalse(old.exists());
        assertEquals(View.GONE, host.findViewById(R.id.RL_SupplierMainFragment).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.BackGroundFragment).getVisibility());
        assertEquals("Download", ((Button) host.findViewById(R.id.btnDownload)).getText().toString());
        assertEquals(2, ((RecyclerView) host.findViewById(R.id.sticker_recycler_view)).getAdapter().getItemCount());

        assertEquals(asList("Hearts", "Download", "Free"), back(host, "Hearts"));
        // Party Time's row view is rebound to Hearts. Its click then opens a panel (counter 10),
        // so the handler follows the bound category and not the row's first one.
        click(host, recycled(host, "Party Time", "Hearts").findViewById(R.id.country_photo));
        assertEquals(10, GalleryFinalImageFragment.Counter);
    }

    @Test
    public void downloadSavesStickersAndAbcThenRowReadsDoneAndCategoryPanelShowsIt() {
        Activity host = open(GalleryFrameActivity.class, R.id.txtSticker);
        // Hearts has two stickers. The download also saves banner.jpg and leaves temp empty, and
        // afterwards only the Hearts row reads Done.
        assertEquals("Downloaded", download(host, "Hearts", 2));
        assertFiles("Hearts", "heart_red.png", "heart_pink.png", "banner.jpg");
        assertEquals(0, new File(stickers, "temp").list().length);
        assertEquals(asList("Hearts", "Downloaded", "Done"), back(host, "Hearts"));
        assertEquals(asList("Party Time", "Download", "Free"), Phone.texts(row(host, "Party Time")));
        assertCategoryPanel(host, 3, 1);

        host.onBackPressed();
        // A second back press closes the sticker panel, so the counter falls to 0 before the ABC
        // panel is opened.
        settle(host);
        assertEquals(0, GalleryFinalImageFragment.Counter);
        assertEquals("Downloaded", download(open(host, R.id.txtABC), "Classic", 3));
        // ABC files go under abc/Classic, and the next line checks that nothing was written to a
        // top-level Classic folder.
        assertFiles("abc/Classic", "a.png", "b.png", "c.png", "banner.jpg");
        assertFalse(new File(stickers, "Classic").exists());
        assertEquals(asList("Classic", "Downloaded", "Done"), back(host, "Classic"));
        assertCategoryPanel(host, 11, 1);
    }

    @Test
    public void failedFetchLeavesCategoryNotDownloadedAndSaysSo() {
        // Adds a category that the setup sync did not seed; its download fails, as the toast and
        // the missing banner show.
        app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null).execSQL(
                "INSERT INTO StickerCategories(CategoryName, DirName, LockFlag, DownloadFlag) VALUES (?,?,?,?)",
                new Object[]{"Flowers", "rose.png", "0", "false"});
        Activity host = open(GalleryFrameActivity.class, R.id.txtSticker);
        assertEquals("Download", download(host, "Flowers", 1));
        assertEquals("Flowers not downloaded", ShadowToast.getTextOfLatestToast());
        assertFalse(CommonUtilities.isStickersFound("Flowers", "banner.jpg"));
        assertEquals(asList("Flowers", "Download", "Free"), back(host, "Flowers"));
        assertCategoryPanel(host, 3, 0);
    }

    @Test
    public void lightLeakSupplierRebindsItsOwnList() throws Exception {
        // The photo is written to disk because the light-leak screen is opened with a file URI.
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            CommonUtilities.FinalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, LightLeakesFrameActivity.class).setData(Uri.fromFile(photo));
        Activity host = Robolectric.buildActivity(LightLeakesFrameActivity.class, intent).setup().get();
        // Waits until the screen's loading dialog is gone before moving on.
        assertTrue(Phone.runUntil(() -> LightLeakesMainFragment.DialogCounter == 0));
        host.findViewById(R.id.imgNext).performClick();
        shadowOf(host.getMainLooper()).idle();
        assertEquals("Downloaded", download(open(host, R.id.txtSticker), "Party Time", 3));
        assertFiles("Party Time", "balloon.png", "cake.png", "hat.png", "banner.jpg");
        assertEquals(asList("Party Time", "Downloaded", "Done"), back(host, "Party Time"));
        recycled(host, "Party Time", "Hearts");
        assertCategoryPanel(host, 3, 1);
    }

    @Test
    public void bokehSupplierRebindsItsOwnList() throws Exception {
        Activity host = Robolectric.buildActivity(BokhePreviewActivity.class).setup().get();
        host.findViewById(R.id.imgNext).performClick();
        shadowOf(host.getMainLooper()).idle();
        assertEquals("Downloaded", download(open(host, R.id.txtABC), "Classic", 3));
        assertFiles("abc/Classic", "a.png", "b.png", "c.png", "banner.jpg");
        assertEquals(asList("Classic", "Downloaded", "Done"), back(host, "Classic"));
        assertCategoryPanel(host, 11, 1);

        assertTrue(new File(stickers, "Party Time").mkdirs());
        assertTrue(new File(stickers, "Party Time/banner.jpg").createNewFile());
        Activity again = Robolectric.buildActivity(BokhePreviewActivity.class).setup().get();
        again.findViewById(R.id.imgNext).performClick();
        shadowOf(again.getMainLooper()).idle();
        // The supplier opened from a second bokeh screen also binds a rebound row from its own
        // data.
        recycled(open(again, R.id.txtSticker), "Party Time", "Hearts");
    }

    private Activity open(Class<? extends Activity> type, int panel) {
        // Builds the host screen, then opens the given category panel and its supplier list.
        return open(Robolectric.buildActivity(type).setup().get(), panel);
    }

    private static Activity open(Activity host, int panel) {
        // The panel button is clicked first and then txtDownload, which brings up the supplier
        // list.
        click(host, host.findViewById(panel));
        click(host, host.findViewById(R.id.txtDownload));
        return host;
    }

    private static void click(Activity host, View view) {
        view.performClick();
        settle(host);
    }

    /** Plays the screen's part: runs each view animation to its end, as frames would. */
    private static void settle(Activity host) {
        // Fails when an animation has not ended within the 30 s limit of Phone.runUntil.
        assertTrue(Phone.runUntil(() -> settled(host.getWindow().getDecorView())));
    }

    private static boolean settled(View view) {
        Animation animation = view.getAnimation();
        // getTransformation returns false once an animation has passed its end at the current
        // animation time.
        boolean done = animation == null
                || !animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        // Uses &= so that every child is still visited and its animation advanced, even after one
        // is found running.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            done &= settled(((ViewGroup) view).getChildAt(i));
        }
        return done;
    }

    private static RecyclerView supplier(Activity host) {
        RecyclerView list = host.findViewById(R.id.background_category_recycler);
        // Waits until every item has a child view, so that row() can find any category. This holds
        // only while the whole list fits on screen.
        assertTrue(Phone.runUntil(() -> list.isShown() && list.getChildCount() == list.getAdapter().getItemCount()));
        return list;
    }

    private static View row(Activity host, String name) {
        RecyclerView list = supplier(host);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched by their name text; a missing name fails the test.
            if (((TextView) row.findViewById(R.id.txtThemeName)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Binds the row of a downloaded category to one that is not, as scrolling would, and answers it. */
    @SuppressWarnings("unchecked")
    private static View recycled(Activity host, String done, String free) {
        RecyclerView list = supplier(host);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(host, done));
        // Binds the held row to the free category's position, as scrolling would. The check below
        // shows no Downloaded or Done text left over from the earlier binding.
        list.getAdapter().onBindViewHolder(holder, list.getChildAdapterPosition(row(host, free)));
        assertEquals(asList(free, "Download", "Free"), Phone.texts(holder.itemView));
        return holder.itemView;
    }

    /** Opens the category's download panel, taps Download and answers the button's final text. */
    private static String download(Activity host, String name, int items) {
        // Clicking the category image opens its download panel, and the counter 10 and the item
        // count check that it did.
        click(host, row(host, name).findViewById(R.id.country_photo));
        assertEquals(10, GalleryFinalImageFragment.Counter);
        assertEquals(items, ((RecyclerView) host.findViewById(R.id.sticker_recycler_view)).getAdapter().getItemCount());
        RecyclerView list = host.findViewById(R.id.background_category_recycler);
        // Kept to compare after the download: the supplier gets a new adapter exactly when the
        // result is "Downloaded".
        RecyclerView.Adapter<?> listed = list.getAdapter();
        Button button = host.findViewById(R.id.btnDownload);
        button.performClick();
        // The text changes on click, before any file arrives, and the loop then waits for the
        // final text.
        assertEquals("Downloading", button.getText().toString());
        assertTrue(Phone.runUntil(() -> !button.getText().toString().equals("Downloading")));
        assertEquals("supplier list rebound", button.getText().toString().equals("Downloaded"), listed != list.getAdapter());
        return button.getText().toString();
    }

    private static List<String> back(Activity host, String name) {
        host.onBackPressed();
        settle(host);
        // Back from a download panel must return to the supplier, so the counter is 9 before the
        // row is read.
        assertEquals(9, GalleryFinalImageFragment.Counter);
        return Phone.texts(row(host, name));
    }

    private void assertFiles(String dir, String... files) {
        for (String file : files) {
            // The message names the missing path when a file is absent.
            assertTrue(dir + "/" + file, CommonUtilities.isStickersFound(dir, file));
        }
    }

    private static void assertCategoryPanel(Activity host, int counter, int shown) {
        // Back from the supplier shows the category panel, whose static list counts the downloaded
        // categories: 1 after a download, 0 after a failure.
        host.onBackPressed();
        settle(host);
        assertEquals(counter, GalleryFinalImageFragment.Counter);
        assertEquals(shown, GalleryFinalImageFragment.Sticker_recycler_view.getAdapter().getItemCount());
    }
}
