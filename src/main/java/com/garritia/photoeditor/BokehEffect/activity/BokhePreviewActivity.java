/*
 * Runs the inherited effect grid and photo picker, but keeps the picked photo here instead of
 * opening another activity. It screen-blends the photo with the inherited blend bitmap on its own
 * GPU view and then shows the blend panel. Next captures the view into
 * CommonUtilities.FinalBitmap, the shared bitmap BokehFinalImageFragment shows, and puts that
 * fragment in R.id.Container. From then on back presses read and write the fragment's static
 * Counter: 3 and 11 are the sticker and ABC lists, 9 the download panel, and 10 a page inside the
 * supplier.
 */
package com.garritia.photoeditor.BokehEffect.activity;

import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garritia.photoeditor.BokehEffect.fragment.filter.BokehFinalImageFragment;
import com.garritia.photoeditor.BokehEffect.fragment.filter.BokheStickerSupplierFragment;
import com.garritia.photoeditor.LightLeaks.activity.LightLeakesPreviewActivity;
import com.garritia.photoeditor.R;
import com.garritia.photoeditor.Utils.CommonUtilities;

import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The bokeh preview: the same effect grid as LightLeakesPreviewActivity, but the chosen photo is
 * blended here and finished with BokehFinalImageFragment in R.id.Container. Back presses are
 * routed by BokehFinalImageFragment.Counter.
 */
public class BokhePreviewActivity extends LightLeakesPreviewActivity {
    GPUImageView MainGpuImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come after super.onCreate, which sets the preview_activity layout that holds
        // MainGPUImageView and imgNext.
        MainGpuImageView = (GPUImageView) findViewById(R.id.MainGPUImageView);
        findViewById(R.id.imgNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The bitmap goes through the static field because BokehFinalImageFragment
                    // reads it in its onCreateView; capture() can throw InterruptedException,
                    // which is caught below.
                    CommonUtilities.FinalBitmap = MainGpuImageView.capture();
                    getSupportFragmentManager().beginTransaction().replace(R.id.Container, new BokehFinalImageFragment()).commit();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the photo with the chosen bokeh picture screen-blended over it.
     */
    @Override
    protected void onPhotoPicked(Uri uri) {
        try {
            // The inherited LoadBlend sets blend before it opens the picker, so blend is already
            // loaded when the photo arrives; if decoding the photo fails, the blend panel stays
            // hidden.
            MainGpuImageView.setImage(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
            GPUImageScreenBlendFilter blendFilter = new GPUImageScreenBlendFilter();
            blendFilter.setBitmap(blend);
            MainGpuImageView.setFilter(blendFilter);
            // This is reached only when decoding and setting the filter both succeeded.
            findViewById(R.id.RL_Blend).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the finish screen each press closes the open panel, as GalleryFrameActivity does. On its
     * main menu, or before it, back returns to MainActivity.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.Container);
        // Counter 0 is the finish screen's main menu, so back falls through to super, as it does
        // before the finish fragment is shown; the parent then finishes and opens MainActivity.
        if (fragment instanceof BokehFinalImageFragment && BokehFinalImageFragment.Counter != 0) {
            // Counter values other than these cases change nothing.
            switch (BokehFinalImageFragment.Counter) {
                case 3:
                case 11:
                    BokehFinalImageFragment.flyOut(BokehFinalImageFragment.StickerCategory, BokehFinalImageFragment.LL_MainMenu);
                    BokehFinalImageFragment.Counter = 0;
                    // This restores the icon that goes with Counter 0, where imgButtonImage saves
                    // instead of going back.
                    BokehFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                    break;
                case 9:
                    // Back to the category list the download panel was opened from, reloaded.
                    BokehFinalImageFragment.flyOut(BokehFinalImageFragment.DownloadFragment, BokehFinalImageFragment.MainContainerArea);
                    // CategoryName picks the list to return to, for example "ABC" moves the
                    // download panel out, sets 11 and reloads the ABC categories.
                    if (BokehFinalImageFragment.CategoryName.equals("Sticker")) {
                        BokehFinalImageFragment.Counter = 3;
                        BokehFinalImageFragment.StickerCategoryData();
                    } else {
                        BokehFinalImageFragment.Counter = 11;
                        BokehFinalImageFragment.ABCCategoryData();
                    }
                    break;
                case 10:
                    // This returns from a page opened inside the supplier to the supplier list,
                    // rebinds that list, and leaves the download panel open at 9.
                    BokehFinalImageFragment.flyOut(BokheStickerSupplierFragment.BackGroundFragment, BokheStickerSupplierFragment.RL_SupplierMainFragment);
                    BokheStickerSupplierFragment.BindData();
                    BokehFinalImageFragment.Counter = 9;
                    break;
            }
        } else {
            super.onBackPressed();
        }
    }
}
