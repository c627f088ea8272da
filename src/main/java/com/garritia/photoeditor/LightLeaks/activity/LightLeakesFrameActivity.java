/*
 * Hosts the light-leak editing screen: it shows a main fragment, then handles the back key by
 * walking the editor's panels one level up. The final-image fragment's static Counter tells which
 * panel is open, and each back press slides that panel out, shows its parent, and sets Counter to
 * the parent's value. At the top level, back asks for confirmation and then replaces this activity
 * with MainActivity. The activity, the main fragment, the final-image fragment and the sticker
 * supplier fragment share state through static fields, so the views those fields hold must exist
 * before back is pressed.
 */
package com.garritia.photoeditor.LightLeaks.activity;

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
import com.garritia.photoeditor.LightLeaks.fragment.LightLeakesMainFragment;
import com.garritia.photoeditor.LightLeaks.fragment.filter.LightLeakesFinalImageFragment;
import com.garritia.photoeditor.LightLeaks.fragment.filter.LightLeakesStickerSupplierFragment;
import com.garritia.photoeditor.R;
import com.garritia.photoeditor.Utils.AppPrefs;
import com.garritia.photoeditor.Utils.CommonUtilities;
import com.garritia.photoeditor.activities.MainActivity;

public class LightLeakesFrameActivity extends AppCompatActivity {


    /**
     * Set to the running instance in onCreate so other classes can reach this screen through the
     * class.
     */
    public static AppCompatActivity activity;
    public static Bitmap bmpBlend = null;
    public static int Counter;




    AppPrefs appPrefs;



    /**
     * Opens this screen with the given image URI carried as the intent's data.
     */
    public static void startWithUri(Context context, Uri _uri) {
        Intent intent = new Intent(context, LightLeakesFrameActivity.class);
        intent.setData(_uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pip_activity_main2);
        // Published before the fragment is attached, so the fragment's code can already read it.
        activity = this;

        appPrefs=new AppPrefs(LightLeakesFrameActivity.this);
        LightLeakesMainFragment mainFragment = new LightLeakesMainFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Replaces whatever is in the Container view, so R.id.Container always holds the main
        // fragment when the screen opens.
        fragmentManager.beginTransaction().replace(R.id.Container, mainFragment).commit();

        // Clears the drawing paths, the undo history and the shared mask so nothing from an
        // earlier editing session carries into this one; any exception here is ignored so the
        // screen still opens.
        try {
            DrawingView.paths.clear();
            DrawingView.undonePaths.clear();
            CommonUtilities.BitmapMask=null;
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {

        // The fragment now in Container decides how back is handled: main fragment, final-image
        // fragment, or the default.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.Container);


        FragmentManager fm = getSupportFragmentManager();

        if (currentFragment instanceof LightLeakesMainFragment) {
            // While DialogCounter is 1 this branch does nothing, so back is swallowed on the main
            // fragment.
            if (LightLeakesMainFragment.DialogCounter != 1) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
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

                                // Same reset as in onCreate, done before leaving so MainActivity
                                // starts with no drawing state.
                                try {
                                    DrawingView.paths.clear();
                                    DrawingView.undonePaths.clear();
                                    CommonUtilities.BitmapMask=null;
                                } catch (Exception e) {

                                }

                                sweetAlertDialog.dismiss();
                                // Finishing first keeps this screen off the back stack; the
                                // transition set right after startActivity animates the switch to
                                // MainActivity.
                                LightLeakesFrameActivity.this.finish();
                                Intent newAct = new Intent(LightLeakesFrameActivity.this, MainActivity.class);
                                startActivity(newAct);
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        })
                        .show();

            }
        }

        else if (currentFragment instanceof LightLeakesFinalImageFragment) {
            // Counter 0 means the top menu is showing and leads to the reset dialog; any other
            // value names an open panel. Values with no case below, such as 13, leave the screen
            // unchanged.
            if (LightLeakesFinalImageFragment.Counter != 0) {
                // Each case flies the open panel out, flies its parent in and stores the parent's
                // Counter. The top menu gets the next icon and nested menus the check icon.
                // Example: Counter 4 (sticker list) goes back to 3 (sticker categories), then to 0
                // (main menu), and a third press opens the dialog.
                switch (LightLeakesFinalImageFragment.Counter) {
                    case 1:
                        LightLeakesFinalImageFragment.flyOut(LightLeakesFinalImageFragment.LL_FilterMainMenu, LightLeakesFinalImageFragment.LL_MainMenu);
                        LightLeakesFinalImageFragment.Counter = 0;
                        LightLeakesFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    case 2:
                        LightLeakesFinalImageFragment.flyOut(LightLeakesFinalImageFragment.fragment_Blur, LightLeakesFinalImageFragment.LL_MainMenu);
                        LightLeakesFinalImageFragment.Counter = 0;
                        LightLeakesFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;


                    case 3:
                        LightLeakesFinalImageFragment.flyOut(LightLeakesFinalImageFragment.StickerCategory, LightLeakesFinalImageFragment.LL_MainMenu);
                        LightLeakesFinalImageFragment.Counter = 0;
                        LightLeakesFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    case 4:
                        // Sticker list to sticker category list, one level up rather than straight
                        // to the main menu.
                        LightLeakesFinalImageFragment.flyOut(LightLeakesFinalImageFragment.Sticker_recycler_view, LightLeakesFinalImageFragment.StickerCategory);
                        LightLeakesFinalImageFragment.Counter = 3;
                        LightLeakesFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);

                        break;


                    case 5:
                        LightLeakesFinalImageFragment.flyOut(LightLeakesFinalImageFragment.LL_TextMainLayout, LightLeakesFinalImageFragment.LL_MainMenu);
                        LightLeakesFinalImageFragment.Counter = 0;
                        LightLeakesFinalImageFragment.imgTextClose.setVisibility(View.GONE);
                        LightLeakesFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    // Cases 6 to 8 are sub-panels of the text panel (case 5), so each returns to
                    // the text layout with Counter 5.
                    case 6:
                        LightLeakesFinalImageFragment.flyOut(LightLeakesFinalImageFragment.top_recycler_view, LightLeakesFinalImageFragment.LL_TextMainLayout);
                        LightLeakesFinalImageFragment.Counter = 5;
                        LightLeakesFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);

                        break;
                    case 7:
                        LightLeakesFinalImageFragment.flyOut(LightLeakesFinalImageFragment.fragment_Blur, LightLeakesFinalImageFragment.LL_TextMainLayout);
                        LightLeakesFinalImageFragment.Counter = 5;
                        LightLeakesFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);

                        break;
                    case 8:
                        LightLeakesFinalImageFragment.flyOut(LightLeakesFinalImageFragment.Fonts_recycler_view, LightLeakesFinalImageFragment.LL_TextMainLayout);
                        LightLeakesFinalImageFragment.Counter = 5;
                        LightLeakesFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);

                        break;

                    case 9:
                        // Leaving the download view: sticker mode reloads sticker categories and
                        // returns to level 3; any other mode reloads the ABC categories and goes
                        // to level 11, whose back press (case 11) then reaches the main menu.
                        if (LightLeakesFinalImageFragment.CategoryName.equals("Sticker")) {

                            LightLeakesFinalImageFragment.flyOut(LightLeakesFinalImageFragment.DownloadFragment, LightLeakesFinalImageFragment.MainContainerArea);
                            LightLeakesFinalImageFragment.Counter = 3;
                            LightLeakesFinalImageFragment.StickerCategoryData();
                            LightLeakesFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);

                        } else {

                            LightLeakesFinalImageFragment.flyOut(LightLeakesFinalImageFragment.DownloadFragment, LightLeakesFinalImageFragment.MainContainerArea);
                            LightLeakesFinalImageFragment.Counter = 11;
                            LightLeakesFinalImageFragment.ABCCategoryData();
                            LightLeakesFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);

                        }
                        break;
                    case 10:
                        // Counter 10 is set by the supplier list when a category opens its
                        // download view; back hides that view, shows the list again, rebinds it
                        // for the current mode and steps back to 9.
                        LightLeakesFinalImageFragment.flyOut(LightLeakesStickerSupplierFragment.BackGroundFragment, LightLeakesStickerSupplierFragment.RL_SupplierMainFragment);
                        LightLeakesStickerSupplierFragment.BindData();
                        LightLeakesFinalImageFragment.Counter = 9;
                        LightLeakesFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);

                        break;

                    case 11:
                        LightLeakesFinalImageFragment.flyOut(LightLeakesFinalImageFragment.StickerCategory, LightLeakesFinalImageFragment.LL_MainMenu);
                        LightLeakesFinalImageFragment.Counter = 0;
                        LightLeakesFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;


                    case 12:
                        // Filter sub-menu back to the filter menu, which case 1 then closes.
                        LightLeakesFinalImageFragment.flyOut(LightLeakesFinalImageFragment.LL_FilterSubMenu, LightLeakesFinalImageFragment.LL_FilterMenu);
                        LightLeakesFinalImageFragment.Counter = 1;
                        LightLeakesFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;



                }

            } else {
                // Same confirmation as on the main fragment; on confirm this screen finishes and
                // MainActivity opens.
                new SweetAlertDialog(LightLeakesFrameActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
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

                                // Unlike the main-fragment dialog, this confirm does not clear the
                                // drawing paths or mask before leaving.
                                Intent newAct = new Intent(LightLeakesFrameActivity.this, MainActivity.class);


                                sweetAlertDialog.dismiss();
                                LightLeakesFrameActivity.this.finish();
                                startActivity(newAct);
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        })
                        .show();
            }
        } else {

            // Any other fragment in Container gets the normal back behaviour.
            super.onBackPressed();

        }

    }


}
