/*
 * Walks the app from Splash through each screen it opens until the home screen, printing every
 * screen's texts, then reads what start-up stored in the local database. start calls Phone.serve
 * once and then runs two launches in the same application, so the second launch starts from
 * whatever the first left behind. Each next screen comes from Phone.next, and the loop acts for
 * the user wherever a screen waits for input.
 */
package com.garritia.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.garritia.photoeditor.activities.IntroActivity;
import com.garritia.photoeditor.activities.MainActivity;
import com.garritia.photoeditor.activities.MultiplePermissionsActivity;
import com.garritia.photoeditor.activities.Splash;
import com.garritia.photoeditor.adapter.DatabaseAdapter;
import com.garritia.photoeditor.bean.PhotoFrameBeans1;
import com.garritia.photoeditor.bean.StickerCategoryBean;
import com.garritia.photoeditor.exit.services.Common;
import com.garritia.photoeditor.exit.services.CommonAllApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: launches the app from Splash twice (a first and a later launch) against
 * the server stand-in, follows each screen it opens until the home screen, and prints what they show.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Phone.serve();
        launch("First launch");
        launch("Later launch");
    }

    private void launch(String title) {
        System.out.println("== " + title);
        // setup() takes Splash through create, start and resume before its texts are printed.
        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        while (screen != null) {
            System.out.println(screen.getClass().getSimpleName() + ": " + Phone.texts(screen.getWindow().getDecorView()));
            // The home screen ends the walk. After the break, screen is this MainActivity, and it
            // serves as the context for the database reads below.
            if (screen instanceof MainActivity) {
                RecyclerView apps = screen.findViewById(R.id.Rcy_App_Ad);
                // The promoted-apps list receives its adapter later than onCreate, so the walk
                // waits for it before printing Common.commonAllAppsArrayList.
                Phone.runUntil(() -> apps.getAdapter() != null);
                for (CommonAllApp app : Common.commonAllAppsArrayList) {
                    System.out.println("  promoted app: " + app.getAppName());
                }
                break;
            }
            if (screen instanceof IntroActivity) {
                ViewPager pages = screen.findViewById(R.id.viewpager);
                // If the intro has no adapter yet, no button is pressed and the walk moves on to
                // whatever screen comes next.
                if (pages.getAdapter() != null) {
                    System.out.println("  " + pages.getAdapter().getCount() + " intro pages; the user swipes to the last and taps its button");
                    // Jumps straight to index count - 1 (2 for three pages) instead of swiping.
                    // The wait for two attached pages lets the last page's view exist before its
                    // button is clicked.
                    pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                    Phone.runUntil(() -> pages.getChildCount() == 2);
                    pages.getChildAt(1).findViewById(R.id.RL_download).performClick();
                }
            }
            // On a launch where the permissions are already granted, the screen has finished in
            // onCreate, so only a screen still waiting for an answer gets one.
            if (screen instanceof MultiplePermissionsActivity && !screen.isFinishing()) {
                System.out.println("  the user grants the storage permissions");
                String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Granting on the shadow application first makes later checkSelfPermission calls
                // pass too. Request code 1 matches the activity's REQUEST_PERMISSIONS.
                shadowOf(screen.getApplication()).grantPermissions(asked);
                screen.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            }
            screen = Phone.next();
        }
        DatabaseAdapter db = new DatabaseAdapter(screen);
        for (String category : new String[]{"BokehEffects", "PhotoFrames"}) {
            for (PhotoFrameBeans1 effect : db.getAllcategorydata(category)) {
                System.out.println("  db " + category + ": " + effect.getDirName());
            }
        }
        for (StickerCategoryBean category : db.getAllStickerCategory()) {
            System.out.println("  db sticker category: " + category.getCategoryName());
        }
        for (StickerCategoryBean category : db.getAllABCCategory()) {
            System.out.println("  db ABC category: " + category.getCategoryName());
        }
    }
}
