/*
 * Loads the photo from the host activity's intent data off the UI thread, then screen-blends
 * LightLeakesFrameActivity.bmpBlend over it on a GPU view. bmpBlend has to be set before this
 * fragment is created, as LightLeakesPreviewActivity does. Next captures the blended view into
 * CommonUtilities.FinalBitmap and replaces R.id.Container with LightLeakesFinalImageFragment,
 * which reads that bitmap. DialogCounter is a static flag the host reads while the photo loads.
 */
package com.garritia.photoeditor.LightLeaks.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritia.photoeditor.LightLeaks.activity.LightLeakesFrameActivity;
import com.garritia.photoeditor.LightLeaks.fragment.filter.LightLeakesFinalImageFragment;
import com.garritia.photoeditor.R;
import com.garritia.photoeditor.Utils.CommonUtilities;

import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Shows the photo of the activity's intent with LightLeakesFrameActivity.bmpBlend screen-blended
 * over it. Next captures the result into CommonUtilities.FinalBitmap and opens the finish screen.
 */
public class LightLeakesMainFragment extends Fragment {
    /**
     * 1 while the loading dialog is up, so the activity's back press waits.
     */
    public static int DialogCounter = 0;
    GPUImageView MainGpuImageView;
    ProgressDialog dia;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.blend_main, container, false);
        MainGpuImageView = (GPUImageView) rootView.findViewById(R.id.MainGPUImageView);
        rootView.findViewById(R.id.imgNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // capture() can throw InterruptedException, in which case the finish screen is
                    // not opened.
                    CommonUtilities.FinalBitmap = MainGpuImageView.capture();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.Container, new LightLeakesFinalImageFragment()).commit();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // The task starts as the view is built; the photo is the data URI of the activity's
        // intent.
        new LoadImage().execute(getActivity().getIntent().getData());
        return rootView;
    }

    /**
     * Decodes the photo off the UI thread, then sets it and the blend filter on the GPU view.
     */
    private class LoadImage extends AsyncTask<Uri, Integer, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The flag is raised before the dialog appears and lowered only in onPostExecute.
            DialogCounter = 1;
            dia = new ProgressDialog(getActivity());
            dia.setMessage("Loading ...");
            // The dialog cannot be dismissed by the user, so only onPostExecute closes it.
            dia.setCancelable(false);
            dia.setCanceledOnTouchOutside(false);
            dia.show();
        }

        @Override
        protected Bitmap doInBackground(Uri... uris) {
            try {
                // A failed decode returns null, and onPostExecute still runs and clears the
                // dialog.
                return MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uris[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            MainGpuImageView.setImage(bitmap);
            GPUImageScreenBlendFilter blendFilter = new GPUImageScreenBlendFilter();
            blendFilter.setBitmap(LightLeakesFrameActivity.bmpBlend);
            MainGpuImageView.setFilter(blendFilter);
            dia.dismiss();
            // The flag is lowered only after the filter is set, so the host waits until the screen
            // is ready.
            DialogCounter = 0;
        }
    }
}
