/*
 * End-to-end Robolectric flows for the light-leak and bokeh features: a home tile opens a preview
 * grid of effects from the PhotoEditorEffect table. A photo pick there is answered with a
 * generated 32x32 PNG, and the flow ends with the blended result saved into the My Work gallery.
 * setUp calls Phone.serve, resets static state the activities share, inserts one PhotoFrames and
 * two BokehEffects rows, and writes the photo file. The PickedPhoto shadow makes MediaStore's
 * getBitmap decode that file from its Uri path. Helpers follow the user's order: fromTile, pick,
 * then imgNext with assertBlend and save, or walk for back navigation.
 */
package com.garritia.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garritia.photoeditor.BokehEffect.activity.BokhePreviewActivity;
import com.garritia.photoeditor.BokehEffect.fragment.filter.BokehFinalImageFragment;
import com.garritia.photoeditor.Gallery.fragment.GalleryFinalImageFragment;
import com.garritia.photoeditor.LightLeaks.activity.LightLeakesFrameActivity;
import com.garritia.photoeditor.LightLeaks.activity.LightLeakesPreviewActivity;
import com.garritia.photoeditor.LightLeaks.fragment.LightLeakesMainFragment;
import com.garritia.photoeditor.LightLeaks.fragment.filter.LightLeakesFinalImageFragment;
import com.garritia.photoeditor.Utils.AppPrefs;
import com.garritia.photoeditor.Utils.CommonUtilities;
import com.garritia.photoeditor.activities.GalleryView;
import com.garritia.photoeditor.activities.MainActivity;
import com.garritia.photoeditor.adapter.DatabaseAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Registering PickedPhoto here swaps MediaStore's getBitmap for its file-decoding version in every
 * test of this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlowsTest.PickedPhoto.class)
public class FlowsTest {
    /**
     * Opaque photo colour with red 64, green 32 and blue 16, used as the base channel values in
     * assertBlend.
     */
    private static final int PHOTO = 0xFF402010;
    /**
     * Relative directory the tests decode effect pictures from to compute the expected blend
     * colours.
     */
    private static final String SERVED = "stubs/server/data/appAdmin/";
    private Application app;
    private Uri photo;

    @Before
    public void setUp() throws Exception {
        Phone.serve();
        app = RuntimeEnvironment.getApplication();
        GalleryFinalImageFragment.CategoryName = "Sticker";
        // Flows wait for DialogCounter to read 0, and the back test sets it to 1, so each test
        // starts from 0.
        LightLeakesMainFragment.DialogCounter = 0;
        LightLeakesFrameActivity.bmpBlend = null;
        CommonUtilities.FinalBitmap = null;
        new DatabaseAdapter(app).createDatabase();
        SQLiteDatabase db = app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        for (String[] row : new String[][]{{"PhotoFrames", "leak_amber.png"}, {"BokehEffects", "bokeh_gold.png"}, {"BokehEffects", "bokeh_blue.png"}}) {
            // LockFlag '0' on every row; the preview grids later expect one frame and two bokeh
            // effects from these rows.
            db.execSQL("INSERT INTO PhotoEditorEffect(CategoryName,DirName,LockFlag) VALUES (?,?,'0')", row);
        }
        db.close();
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        // The photo goes to the app cache as a lossless PNG, so the picked picture decodes to
        // exactly PHOTO.
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = Uri.fromFile(file);
    }

    @Test
    public void lightLeakFlowFromFramesTileSavesToMyWork() {
        Activity preview = fromTile(R.id.menu_PhotoFrame);
        assertEquals(LightLeakesPreviewActivity.class, preview.getClass());
        assertEquals("Photo Frames", ((TextView) preview.findViewById(R.id.txtHeaderName)).getText().toString());
        // The only frame effect is at index 0; answering the pick starts the frame activity and
        // finishes the preview.
        pick(preview, 1, 0);
        Activity frame = Phone.next();
        assertTrue(preview.isFinishing());
        assertEquals(LightLeakesFrameActivity.class, frame.getClass());
        // The frame screen is not used until DialogCounter reads 0 again.
        assertTrue(Phone.runUntil(() -> LightLeakesMainFragment.DialogCounter == 0));
        frame.findViewById(R.id.imgNext).performClick();
        // The amber leak must be screen-blended over the photo in FinalBitmap.
        assertBlend("PhotoFrames/leak_amber.png");
        save(frame, LightLeakesFinalImageFragment.class);
    }

    @Test
    public void lightLeakFrameBackWalksPanelsAndAsksOnTheMenus() {
        // Seeds the blend picture the preview would normally supply, so the frame activity can be
        // built directly with the photo Uri as data.
        LightLeakesFrameActivity.bmpBlend = BitmapFactory.decodeFile(SERVED + "PhotoFrames/leak_amber.png");
        Activity frame = Robolectric.buildActivity(LightLeakesFrameActivity.class,
                new Intent(app, LightLeakesFrameActivity.class).setData(photo)).setup().get();
        assertTrue(Phone.runUntil(() -> LightLeakesMainFragment.DialogCounter == 0));
        // While DialogCounter is nonzero, back shows no confirmation dialog.
        LightLeakesMainFragment.DialogCounter = 1;
        frame.onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        LightLeakesMainFragment.DialogCounter = 0;
        // At 0, back asks "Are you sure?"; cancelling keeps the screen and starts nothing.
        answer(frame, R.id.cancel_button);
        assertFalse(frame.isFinishing());
        assertNull(shadowOf(frame).getNextStartedActivity());

        frame.findViewById(R.id.imgNext).performClick();
        shown(frame, LightLeakesFinalImageFragment.class);
        // Same panel table as the gallery finishing screen: each row is {Counter before back,
        // expected Counter after}.
        walk(frame, new int[][]{{1, 0}, {2, 0}, {3, 0}, {4, 3}, {5, 0}, {6, 5}, {7, 5}, {8, 5}, {9, 3}, {10, 9}, {11, 0}, {12, 1}});
        GalleryFinalImageFragment.Counter = 0;
        // From the main menu, confirming leaves for MainActivity.
        answer(frame, R.id.confirm_button);
        assertTrue(frame.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bokehFlowFromBokehTileSavesToMyWork() {
        Activity preview = fromTile(R.id.menu_bokeh);
        assertEquals(BokhePreviewActivity.class, preview.getClass());
        assertEquals("Bokeh Effect", ((TextView) preview.findViewById(R.id.txtHeaderName)).getText().toString());
        // Picks the second bokeh effect; after the pick the blend area shows in the preview
        // itself, and imgNext there leads to the finish fragment without another activity.
        pick(preview, 2, 1);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.RL_Blend).getVisibility());
        preview.findViewById(R.id.imgNext).performClick();
        assertBlend("BokehEffects/bokeh_blue.png");
        save(preview, BokehFinalImageFragment.class);
    }

    @Test
    public void bokehBackWalksPanelsThenGoesHome() {
        AppPrefs prefs = new AppPrefs(app);
        // Sets the same preferences the home bokeh tile stores, so the preview can be built
        // directly.
        prefs.setPipName("BokehEffects");
        prefs.setFrameName("Bokeh Effect");
        Activity preview = Robolectric.buildActivity(BokhePreviewActivity.class).setup().get();
        pick(preview, 2, 0);
        preview.findViewById(R.id.imgNext).performClick();
        shown(preview, BokehFinalImageFragment.class);
        // Shorter panel walk than the light-leak screen, covering download, sticker and ABC
        // panels.
        walk(preview, new int[][]{{10, 9}, {9, 3}, {3, 0}, {11, 0}});
        GalleryFinalImageFragment.Counter = 0;
        // Unlike the light-leak screen, bokeh's main menu goes home on back without a dialog.
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        assertEquals(MainActivity.class.getName(), Phone.nextIntent().getComponent().getClassName());
    }

    private Activity fromTile(int tile) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tile may not be findable right after setup, so the test waits for it before
        // clicking.
        assertTrue(Phone.runUntil(() -> main.findViewById(tile) != null));
        main.findViewById(tile).performClick();
        // Phone.next returns the activity started by the tile, and the home screen finishes on the
        // way.
        Activity preview = Phone.next();
        assertTrue(main.isFinishing());
        return preview;
    }

    private void pick(Activity preview, int effects, int index) {
        RecyclerView grid = preview.findViewById(R.id.preview_recycler_view);
        // Waits for the grid to lay out items before checking the effect count against the
        // inserted rows.
        assertTrue(Phone.runUntil(() -> grid.getChildCount() > 0));
        assertEquals(effects, grid.getAdapter().getItemCount());
        grid.getChildAt(index).findViewById(R.id.imgBlend).performClick();
        ShadowActivity shadow = shadowOf(preview);
        Intent[] ask = new Intent[1];
        // Launches for result are popped until one with ACTION_PICK appears; others are dropped.
        // The array lets the lambda hand the intent out.
        assertTrue(Phone.runUntil(() -> {
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started != null && Intent.ACTION_PICK.equals(started.intent.getAction())) {
                ask[0] = started.intent;
            }
            return ask[0] != null;
        }));
        // Answers that exact request with RESULT_OK and the cached photo Uri, as a gallery app
        // would.
        shadow.receiveResult(ask[0], Activity.RESULT_OK, new Intent().setData(photo));
    }

    private void assertBlend(String picture) {
        // Both bitmaps are sampled at (16,16), the centre of the 32x32 photo.
        int blend = BitmapFactory.decodeFile(SERVED + picture).getPixel(16, 16);
        int result = CommonUtilities.FinalBitmap.getPixel(16, 16);
        // Shifts 0, 8 and 16 cover blue, green and red; alpha is not checked.
        for (int shift = 0; shift < 24; shift += 8) {
            int a = PHOTO >> shift & 255, b = blend >> shift & 255;
            // Screen blend per channel with integer division: red 64 over a blend channel of 200
            // gives 64+200-64*200/255 = 264-50 = 214, within 2 levels.
            assertEquals(a + b - a * b / 255, result >> shift & 255, 2);
        }
    }

    private Fragment shown(Activity host, Class<?> type) {
        Fragment[] f = new Fragment[1];
        // Polls the Container fragment until it has the given type; the array keeps the last
        // fragment found so it can be returned.
        assertTrue(Phone.runUntil(() -> type.isInstance(f[0] = ((AppCompatActivity) host).getSupportFragmentManager().findFragmentById(R.id.Container))));
        return f[0];
    }

    private void save(Activity host, Class<?> finish) {
        // The save button belongs to the finish fragment's own view.
        shown(host, finish).getView().findViewById(R.id.imgButtonImage).performClick();
        assertTrue(host.isFinishing());
        Activity work = Phone.next();
        assertEquals(GalleryView.class, work.getClass());
        // Fresh storage per test means the save must leave exactly one file, which the gallery
        // grid then shows as one item.
        File[] saved = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath).listFiles(File::isFile);
        assertEquals(1, saved.length);
        assertEquals(1, ((GridView) work.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    private void walk(Activity host, int[][] table) {
        // Each row is {Counter before back, expected Counter after}.
        for (int[] row : table) {
            GalleryFinalImageFragment.Counter = row[0];
            host.onBackPressed();
            assertEquals("back from " + row[0], row[1], GalleryFinalImageFragment.Counter);
        }
        // The download panel returns to ABC (11) instead of the sticker panel when the category is
        // ABC; CategoryName is left as "ABC", and setUp resets it.
        GalleryFinalImageFragment.CategoryName = "ABC";
        GalleryFinalImageFragment.Counter = 9;
        host.onBackPressed();
        assertEquals("back from ABC download", 11, GalleryFinalImageFragment.Counter);
    }

    private void answer(Activity host, int button) {
        host.onBackPressed();
        // The confirmation must be a visible SweetAlert dialog whose window text includes the
        // question before the chosen button is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
        assertTrue(Phone.texts(dialog.getWindow().getDecorView()).contains("Are you sure?"));
        dialog.findViewById(button).performClick();
    }

    /** The phone's media store: the picked file's picture. */
    @Implements(MediaStore.Images.Media.class)
    public static class PickedPhoto {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            return BitmapFactory.decodeFile(uri.getPath());
        }
    }
}
