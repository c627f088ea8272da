/*
 * Hosts the gallery editing screen. onCreate puts a GalleryFinalImageFragment into the Container
 * view and clears drawing state left from earlier sessions. The back key is driven by the static
 * GalleryFinalImageFragment.Counter, which records which editing panel is open. Each press flies
 * that panel out, shows its parent panel and writes the parent's Counter value, so repeated
 * presses walk back to the main menu at Counter 0, where a dialog offers to drop the changes and
 * return to MainActivity. When another fragment fills the container, the default back handling
 * applies.
 */
package com.garritia.photoeditor.Gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garritia.photoeditor.BokehEffect.activity.DrawingView;
import com.garritia.photoeditor.Gallery.fragment.GalleryFinalImageFragment;
import com.garritia.photoeditor.Gallery.fragment.GalleryStickerSupplierFragment;
import com.garritia.photoeditor.R;
import com.garritia.photoeditor.Utils.AppPrefs;
import com.garritia.photoeditor.Utils.CommonUtilities;
import com.garritia.photoeditor.activities.MainActivity;

public class GalleryFrameActivity extends AppCompatActivity {

    /**
     * Static reference to the most recently created instance; each onCreate replaces it, and it
     * keeps pointing at the old instance until then.
     */
    public static AppCompatActivity activity;
    public static Bitmap bmpBlend = null;
    AppPrefs appPrefs;
    public static int Counter = 0;


    /**
     * Opens this screen with an explicit intent that carries the given Uri as its data.
     */
    public static void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, GalleryFrameActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pip_activity_main2);
        activity = GalleryFrameActivity.this;
        appPrefs = new AppPrefs(activity);

        // replace() swaps out any fragment already in Container and adds no back-stack entry, so
        // back presses reach onBackPressed below instead of popping the editor fragment.
        GalleryFinalImageFragment mainFragment = new GalleryFinalImageFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.Container, mainFragment).commit();

        // Empties the static drawing paths, their undo list and the shared mask, so a new session
        // does not start with strokes or a mask from an earlier edit; an exception here is ignored
        // so the screen still opens.
        try {
            DrawingView.paths.clear();
            DrawingView.undonePaths.clear();
            CommonUtilities.BitmapMask = null;
        } catch (Exception e) {
        }


    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.Container);
        FragmentManager fm = getSupportFragmentManager();
        if (fragment instanceof GalleryFinalImageFragment) {
            // Each nonzero case hides the panel its value stands for and shows the parent panel.
            // Panels one level below the main menu return to 0 and restore the ic_next icon, while
            // deeper panels return to their parent's value and show ic_true. For example, Counter
            // 4 hides Sticker_recycler_view, shows StickerCategory and sets 3; the next press
            // shows LL_MainMenu and sets 0; the press after that opens the dialog. A nonzero value
            // with no case, such as 13, does nothing and the press is consumed.
            if (GalleryFinalImageFragment.Counter != 0) {
                switch (GalleryFinalImageFragment.Counter) {
                    case 1:
                        GalleryFinalImageFragment.flyOut(GalleryFinalImageFragment.LL_FilterMainMenu, GalleryFinalImageFragment.LL_MainMenu);
                        GalleryFinalImageFragment.Counter = 0;
                        GalleryFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    case 2:
                        GalleryFinalImageFragment.flyOut(GalleryFinalImageFragment.fragment_Blur, GalleryFinalImageFragment.LL_MainMenu);
                        GalleryFinalImageFragment.Counter = 0;
                        GalleryFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;


                    case 3:
                        GalleryFinalImageFragment.flyOut(GalleryFinalImageFragment.StickerCategory, GalleryFinalImageFragment.LL_MainMenu);
                        GalleryFinalImageFragment.Counter = 0;
                        GalleryFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    case 4:
                        GalleryFinalImageFragment.flyOut(GalleryFinalImageFragment.Sticker_recycler_view, GalleryFinalImageFragment.StickerCategory);
                        GalleryFinalImageFragment.Counter = 3;
                        GalleryFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;

                    case 5:
                        GalleryFinalImageFragment.flyOut(GalleryFinalImageFragment.LL_TextMainLayout, GalleryFinalImageFragment.LL_MainMenu);
                        GalleryFinalImageFragment.Counter = 0;
                        // Leaving the text panel also hides imgTextClose, which no other case
                        // touches.
                        GalleryFinalImageFragment.imgTextClose.setVisibility(View.GONE);
                        GalleryFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    case 6:
                        // Cases 6 to 8 each return to the text panel at Counter 5, not to the main
                        // menu.
                        GalleryFinalImageFragment.flyOut(GalleryFinalImageFragment.top_recycler_view, GalleryFinalImageFragment.LL_TextMainLayout);
                        GalleryFinalImageFragment.Counter = 5;
                        GalleryFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                    case 7:
                        GalleryFinalImageFragment.flyOut(GalleryFinalImageFragment.fragment_Blur, GalleryFinalImageFragment.LL_TextMainLayout);
                        GalleryFinalImageFragment.Counter = 5;
                        GalleryFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                    case 8:
                        GalleryFinalImageFragment.flyOut(GalleryFinalImageFragment.Fonts_recycler_view, GalleryFinalImageFragment.LL_TextMainLayout);
                        GalleryFinalImageFragment.Counter = 5;
                        GalleryFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                    case 9:
                        // The download panel returns to the category list chosen by CategoryName:
                        // "Sticker" goes back to Counter 3 and reloads the sticker categories, and
                        // any other name goes to Counter 11 and reloads the ABC categories.
                        if (GalleryFinalImageFragment.CategoryName.equals("Sticker")) {
                            GalleryFinalImageFragment.flyOut(GalleryFinalImageFragment.DownloadFragment, GalleryFinalImageFragment.MainContainerArea);
                            GalleryFinalImageFragment.Counter = 3;
                            GalleryFinalImageFragment.StickerCategoryData();
                            GalleryFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        } else {
                            GalleryFinalImageFragment.flyOut(GalleryFinalImageFragment.DownloadFragment, GalleryFinalImageFragment.MainContainerArea);
                            GalleryFinalImageFragment.Counter = 11;
                            GalleryFinalImageFragment.ABCCategoryData();
                            GalleryFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        }
                        break;
                    case 10:
                        // Counter 10 is set by a row click in GalleryStickerSupplierFragment.
                        // Backing out hides that fragment's download view and shows its list
                        // again. It then rebinds the list, so each row rechecks whether its banner
                        // is on storage, and returns to Counter 9.
                        GalleryFinalImageFragment.flyOut(GalleryStickerSupplierFragment.BackGroundFragment, GalleryStickerSupplierFragment.RL_SupplierMainFragment);
                        GalleryStickerSupplierFragment.BindData();
                        GalleryFinalImageFragment.Counter = 9;
                        GalleryFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;

                    case 11:
                        // Counter 11 is the ABC counterpart of 3 and leaves the same way, straight
                        // to the main menu.
                        GalleryFinalImageFragment.flyOut(GalleryFinalImageFragment.StickerCategory, GalleryFinalImageFragment.LL_MainMenu);
                        GalleryFinalImageFragment.Counter = 0;
                        GalleryFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    case 12:
                        // The filter sub-menu returns to the filter menu at Counter 1, so the next
                        // press runs case 1.
                        GalleryFinalImageFragment.flyOut(GalleryFinalImageFragment.LL_FilterSubMenu, GalleryFinalImageFragment.LL_FilterMenu);
                        GalleryFinalImageFragment.Counter = 1;
                        GalleryFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;


                }
            } else {
                // At the main menu, back asks for confirmation. No only closes the dialog and
                // stays here. Yes closes it, finishes this activity and starts MainActivity with
                // the right_in/left_out slide.
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GalleryFrameActivity.this, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("Are you sure?")
                        .setContentText("You want to Reset All Changes ...!")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                GalleryFrameActivity.this.finish();
                                GalleryFrameActivity.this.startActivity(new Intent(GalleryFrameActivity.this, MainActivity.class));
                                GalleryFrameActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);

                            }
                        })
                        .show();

            }
        } else {
            // Any other fragment in Container gets the default back handling.
            super.onBackPressed();
        }
    }

}
