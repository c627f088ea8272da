/*
 * Robolectric tests for the hand-blur editor and for the finishing screen that follows it. Each
 * test starts from a 40x40 black photo that reset puts in CommonUtilities' static bitmaps. Tests
 * drive the activities with clicks and main-looper idling, then sample centre pixels of captured
 * or decoded bitmaps. Editor tests compare the GPUImageView capture with the centre colour of the
 * drawable that a tapped list item should apply. Finishing-screen tests check the saved JPEG, the
 * GalleryFinalImageFragment.Counter panel states and back navigation. Many assertions read static
 * fields, so reset has to run before every test.
 */
package com.garritia.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garritia.photoeditor.Gallery.activity.GalleryFrameActivity;
import com.garritia.photoeditor.Gallery.activity.HandBlurFilterActivity;
import com.garritia.photoeditor.Gallery.fragment.GalleryFinalImageFragment;
import com.garritia.photoeditor.Utils.CommonUtilities;
import com.garritia.photoeditor.activities.GalleryView;
import com.garritia.photoeditor.activities.MainActivity;
import com.garritia.photoeditor.adapter.DatabaseAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Moves the main looper's clock forward two seconds, running every task posted or delayed
     * within that window. Each UI step in this class is followed by it so handlers and
     * RecyclerView layouts settle before assertions read them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Pops the next started intent from the shadow's queue, so a second call reads a later launch;
     * it throws NullPointerException when nothing was started.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Integer halves give (20,20) for the 40x40 photo; one sample pixel means comparisons assume
     * the colour at the centre represents the layer.
     */
    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * The decoded resource's centre colour is the expected screen colour when that layer is
     * applied at full strength.
     */
    private static int drawable(int id) {
        return centre(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id));
    }

    @Before
    public void reset() {
        // The same object goes into both static fields, so erasing FinalBitmap to red in the
        // finish test also recolours bitmap.
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        CommonUtilities.bitmap = photo;
        CommonUtilities.FinalBitmap = photo;
        // Cleared so the assertSame on the seek-bar row can only pass if the newest editor sets it
        // again.
        HandBlurFilterActivity.SecondView = null;
        // Tests switch this to "ABC", so it is restored to keep back navigation starting from the
        // sticker branch.
        GalleryFinalImageFragment.CategoryName = "Sticker";
        // Creates the app database the activities query; the sticker test inserts its own category
        // rows into it afterwards.
        new DatabaseAdapter(RuntimeEnvironment.getApplication()).createDatabase();
    }

    private static HandBlurFilterActivity editor() {
        // setup runs create, start, resume and visible in order, then idle lets delayed work
        // finish.
        HandBlurFilterActivity a = Robolectric.buildActivity(HandBlurFilterActivity.class).setup().get();
        idle();
        return a;
    }

    private static int shown(HandBlurFilterActivity a) throws Exception {
        // Renders the GPU view to a bitmap and samples its centre; checked exceptions from capture
        // propagate to the test.
        return centre(((GPUImageView) a.findViewById(R.id.MainGPUImageView)).capture());
    }

    @Test
    public void editorBlendsPhotoAndSaveHandsResultOn() throws Exception {
        // The controller is kept so this first editor can be destroyed before a second one is
        // built.
        ActivityController<HandBlurFilterActivity> screen = Robolectric.buildActivity(HandBlurFilterActivity.class).setup();
        idle();
        HandBlurFilterActivity a = screen.get();
        // Right after launch the temporary image is hidden and the first colour layer, c1, already
        // covers the black photo.
        assertEquals(View.GONE, a.findViewById(R.id.imgTemp).getVisibility());
        assertEquals(drawable(R.drawable.c1), shown(a));
        list(a, R.id.LL_Color);
        // Saving copies the displayed result into FinalBitmap, finishes the editor and starts
        // GalleryFrameActivity.
        a.findViewById(R.id.LL_Save).performClick();
        assertEquals(drawable(R.drawable.c1), centre(CommonUtilities.FinalBitmap));
        assertTrue(a.isFinishing());
        assertEquals(GalleryFrameActivity.class.getName(), started(a));

        // Destroying the first screen before building another checks that SecondView ends up
        // pointing at the new screen's seek-bar row, not the old one.
        screen.destroy();
        HandBlurFilterActivity again = editor();
        list(again, R.id.LL_Color);
        assertEquals(View.VISIBLE, again.findViewById(R.id.LL_SeekBar).getVisibility());
        assertSame(again.findViewById(R.id.LL_SeekBar), HandBlurFilterActivity.SecondView);
    }

    /**
     * Every tab refills the same horizontal_recycler_view, so the returned list only describes the
     * tab clicked last.
     */
    private static RecyclerView list(HandBlurFilterActivity a, int tab) {
        a.findViewById(tab).performClick();
        idle();
        return a.findViewById(R.id.horizontal_recycler_view);
    }

    private static void tap(RecyclerView list, int pos) {
        // findViewHolderForAdapterPosition returns null for items not laid out, so pos must be one
        // of the visible items.
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
    }

    @Test
    public void listsApplyAndRemoveTheBlendLayer() throws Exception {
        HandBlurFilterActivity a = editor();
        TextView applied = a.findViewById(R.id.txtApplied);
        // Opening the colour tab also shows the seek-bar row; the colour list holds 18 items.
        RecyclerView colours = list(a, R.id.LL_Color);
        assertEquals(View.VISIBLE, a.findViewById(R.id.LL_SeekBar).getVisibility());
        assertEquals(18, colours.getAdapter().getItemCount());
        tap(colours, 2);
        assertEquals("FILTER APPLIED", applied.getText().toString());
        assertEquals(View.VISIBLE, applied.getVisibility());
        assertEquals(drawable(R.drawable.c2), shown(a));
        // Position 0 removes the layer, so the capture falls back to the bare black photo.
        tap(colours, 0);
        assertEquals("FILTER REMOVED", applied.getText().toString());
        assertEquals(Color.BLACK, shown(a));
        // Smoke list has 16 items and blend list 18; position 1 in each applies gr1 and imgs1
        // respectively.
        RecyclerView smoke = list(a, R.id.LL_Smoke);
        assertEquals(16, smoke.getAdapter().getItemCount());
        tap(smoke, 1);
        assertEquals(drawable(R.drawable.gr1), shown(a));
        RecyclerView blends = list(a, R.id.LL_Blend);
        assertEquals(18, blends.getAdapter().getItemCount());
        tap(blends, 1);
        assertEquals(drawable(R.drawable.imgs1), shown(a));
        // Overlays (30 items) go into the separate imageview: after applying over1 the GPU capture
        // still shows imgs1, so overlay and blend layers are independent.
        RecyclerView overlays = list(a, R.id.LL_Overlay);
        assertEquals(30, overlays.getAdapter().getItemCount());
        tap(overlays, 0);
        assertEquals("FILTER REMOVED", applied.getText().toString());
        tap(overlays, 1);
        assertEquals("FILTER APPLIED", applied.getText().toString());
        ImageView overlay = a.findViewById(R.id.imageview);
        assertEquals(drawable(R.drawable.over1), centre(((BitmapDrawable) overlay.getDrawable()).getBitmap()));
        assertEquals(drawable(R.drawable.imgs1), shown(a));
    }

    private static int slide(HandBlurFilterActivity a, SeekBar bar, int progress) throws Exception {
        int before = shown(a);
        // setProgress alone does not reach the stop-tracking callback, so the registered listener
        // is called directly, as when a finger lifts.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Waits until the capture colour changes; the result is ignored, so if it never changes
        // the current capture is simply returned.
        Phone.runUntil(() -> {
            try { return shown(a) != before; } catch (Exception e) { return false; }
        });
        return shown(a);
    }

    @Test
    public void opacitySliderFadesTheBlendLayerFromItsOriginal() throws Exception {
        HandBlurFilterActivity a = editor();
        // Applies c3 from the colour list; the slider then sets the opacity of that layer over the
        // black photo.
        tap(list(a, R.id.LL_Color), 3);
        int c3 = drawable(R.drawable.c3);
        SeekBar bar = a.findViewById(R.id.seekbar);
        // Going 0, then 255, then 128 shows each fade starts from the original layer: after 0 the
        // full c3 comes back at 255 instead of staying black.
        assertEquals(Color.BLACK, slide(a, bar, 0));
        assertEquals(c3, slide(a, bar, 255));
        int half = slide(a, bar, 128);
        // Over black, 128 of 255 scales each channel: a red of 200 becomes 200*128/255, about
        // 100.4, with 2 levels of tolerance.
        assertEquals(Color.red(c3) * 128 / 255f, Color.red(half), 2);
        assertEquals(Color.green(c3) * 128 / 255f, Color.green(half), 2);
        assertEquals(Color.blue(c3) * 128 / 255f, Color.blue(half), 2);
    }

    private static GalleryFrameActivity finisher() {
        // Builds the finishing screen fully set up and idles so its initial panel is in place.
        GalleryFrameActivity a = Robolectric.buildActivity(GalleryFrameActivity.class).setup().get();
        idle();
        return a;
    }

    @Test
    public void finishShowsResultAndSavesJpegToMyWork() throws Exception {
        // Red fills the shared 40x40 bitmap from reset before the screen reads it.
        CommonUtilities.FinalBitmap.eraseColor(Color.RED);
        GalleryFrameActivity a = finisher();
        ImageView shown = a.findViewById(R.id.imgFinal);
        // The finishing screen displays the very FinalBitmap object, not a copy.
        assertSame(CommonUtilities.FinalBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath);
        // listFiles returns null when the directory does not exist yet, which the count check
        // below treats as zero files.
        File[] old = dir.listFiles(File::isFile);
        a.findViewById(R.id.imgButtonImage).performClick();
        File[] saved = dir.listFiles(File::isFile);
        // One click adds exactly one file.
        assertEquals(old == null ? 1 : old.length + 1, saved.length);
        BitmapFactory.Options o = new BitmapFactory.Options();
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath(), o);
        // The decoder fills outMimeType, so the saved file must be a JPEG at the original 40-pixel
        // width.
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(40, jpeg.getWidth());
        // JPEG compression shifts colours slightly, so red and green get 8 levels of tolerance.
        assertEquals(255, Color.red(centre(jpeg)), 8);
        assertEquals(0, Color.green(centre(jpeg)), 8);
        // Saving also finishes this screen and opens the My Work gallery.
        assertTrue(a.isFinishing());
        assertEquals(GalleryView.class.getName(), started(a));
    }

    private static void banner(String dir) throws Exception {
        // Creates an empty banner.jpg under the sticker storage path; only its existence matters
        // to the category lists.
        File f = new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + dir + "/banner.jpg");
        f.getParentFile().mkdirs();
        f.createNewFile();
    }

    @Test
    public void stickerAbcAndDownloadEntriesOpenTheirPanels() throws Exception {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        // Two sticker and three ABC categories are inserted, but banners exist only for Love and
        // abc/Beta, and each list later shows exactly one entry.
        db.execSQL("INSERT INTO StickerCategories (CategoryName) VALUES ('Love'), ('Cats')");
        db.execSQL("INSERT INTO ABCCategories (CategoryName) VALUES ('Alpha'), ('Beta'), ('Gamma')");
        db.close();
        banner("Love");
        banner("abc/Beta");
        GalleryFrameActivity a = finisher();
        View button = a.findViewById(R.id.imgButtonImage);
        // The sticker panel is Counter 3: main menu hidden, category panel shown.
        a.findViewById(R.id.txtSticker).performClick();
        idle();
        assertEquals(3, GalleryFinalImageFragment.Counter);
        assertEquals(View.GONE, a.findViewById(R.id.LL_MainMenu).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.StickerCategory).getVisibility());
        RecyclerView categories = a.findViewById(R.id.Sticker_recycler_view);
        assertEquals(1, categories.getAdapter().getItemCount());
        // From the sticker panel the image button returns to the main menu, Counter 0.
        button.performClick();
        idle();
        assertEquals(0, GalleryFinalImageFragment.Counter);
        assertEquals(View.VISIBLE, a.findViewById(R.id.LL_MainMenu).getVisibility());
        a.findViewById(R.id.txtABC).performClick();
        idle();
        // The ABC panel is Counter 11 and switches CategoryName to "ABC"; it reuses the same
        // category list view.
        assertEquals(11, GalleryFinalImageFragment.Counter);
        assertEquals("ABC", GalleryFinalImageFragment.CategoryName);
        assertEquals(1, categories.getAdapter().getItemCount());
        a.findViewById(R.id.txtDownload).performClick();
        idle();
        // The download panel is Counter 9 and lists three entries; none of these steps closes the
        // screen.
        assertEquals(9, GalleryFinalImageFragment.Counter);
        assertEquals(View.VISIBLE, a.findViewById(R.id.DownloadFragment).getVisibility());
        RecyclerView suppliers = a.findViewById(R.id.background_category_recycler);
        assertEquals(3, suppliers.getAdapter().getItemCount());
        assertFalse(a.isFinishing());
    }

    @Test
    public void backWalksEachPanelToItsParent() {
        GalleryFrameActivity a = finisher();
        ImageView button = a.findViewById(R.id.imgButtonImage);
        // Each row is {Counter before back, expected Counter after, optional CategoryName}; panel
        // 9 returns to 3 for Sticker but to 11 for ABC, and 13 stays on 13.
        Object[][] table = {{1, 0}, {2, 0}, {3, 0}, {4, 3}, {5, 0}, {6, 5}, {7, 5}, {8, 5},
            {9, 3, "Sticker"}, {9, 11, "ABC"}, {10, 9}, {11, 0}, {12, 1}, {13, 13}};
        for (Object[] row : table) {
            GalleryFinalImageFragment.Counter = (int) row[0];
            // Rows without a third entry reset the category, since the ABC row would otherwise
            // leak into later rows.
            GalleryFinalImageFragment.CategoryName = row.length > 2 ? (String) row[2] : "Sticker";
            a.onBackPressed();
            idle();
            assertEquals("from " + row[0], row[1], GalleryFinalImageFragment.Counter);
            // The image button shows ic_next only when back lands on the main menu (Counter 0) and
            // ic_true on every other panel.
            assertEquals("icon from " + row[0], (int) row[1] == 0 ? R.drawable.ic_next : R.drawable.ic_true,
                shadowOf(button.getDrawable()).getCreatedFromResId());
        }
        // None of these steps starts from the main menu, so no dialog appears and the screen stays
        // open.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(a.isFinishing());
    }

    @Test
    public void backOnMainMenuAsksBeforeLeaving() {
        GalleryFrameActivity a = finisher();
        // A fresh finishing screen is on the main menu, where back asks for confirmation instead
        // of moving panels.
        a.onBackPressed();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        // Cancel dismisses the dialog and keeps the screen.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // getLatestDialog returns the newest dialog, so it is fetched again for the second back
        // press; confirming finishes and starts MainActivity.
        dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), started(a));
    }
}
