/*
 * Builds the first page of a pager: six clickable panels with labels in one font loaded from
 * assets, all routed through onClick. Each click plays the same alpha animation on the tapped
 * panel and posts the real action on a Handler 500 ms later, so the fade shows before anything
 * else happens. The gallery panel sets two static MainActivity fields and calls its static picker.
 * The bokeh and frame panels write names to AppPrefs, finish the host activity and open a preview
 * activity. The other three pass a package id to Common.getApp. onCreateView must run before any
 * click, because it creates appPrefs, which the delayed actions read.
 */
package com.garritia.photoeditor.pager;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.photoeditor.BokehEffect.activity.BokhePreviewActivity;
import com.garritia.photoeditor.LightLeaks.activity.LightLeakesPreviewActivity;
import com.garritia.photoeditor.R;
import com.garritia.photoeditor.Utils.AppPrefs;
import com.garritia.photoeditor.activities.MainActivity;
import com.garritia.photoeditor.exit.services.Common;

/**
 * The fragment is its own listener for all six panels, so a single switch on the view id in
 * onClick decides what each tap does.
 */
public class FirstPageFragment extends Fragment implements View.OnClickListener {
    /**
     * Panel references are set in onCreateView and stay tied to the view inflated there.
     */
    LinearLayout menu_Gallery, menu_bokeh, menu_PhotoFrame, menu_ColorSplashAd,menu_TDWaterAd,menu_PhotoArt;
    TextView txt_PhotoBokeh, txt_PhotoGallery, txt_PhotoFrame,txt_ColorSplashAd,txt_TDWaterAd,txt_PhotoLab500;
    /**
     * Created in onCreateView and read later by the delayed bokeh and frame actions.
     */
    AppPrefs appPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.view_blue1, container, false);

        // The casts assume each id is a LinearLayout in view_blue1. If an id is missing,
        // findViewById returns null and the setOnClickListener calls below throw
        // NullPointerException.
        menu_Gallery = (LinearLayout) rootView.findViewById(R.id.menu_Gallery);
        menu_bokeh = (LinearLayout) rootView.findViewById(R.id.menu_bokeh);
        menu_PhotoFrame = (LinearLayout) rootView.findViewById(R.id.menu_PhotoFrame);
        menu_ColorSplashAd = (LinearLayout) rootView.findViewById(R.id.menu_ColorSplashAd);
        menu_TDWaterAd = (LinearLayout) rootView.findViewById(R.id.menu_TDWaterAd);
        menu_PhotoArt = (LinearLayout) rootView.findViewById(R.id.menu_PhotoArt);

        txt_PhotoBokeh = (TextView) rootView.findViewById(R.id.txt_PhotoBokeh);
        txt_PhotoGallery = (TextView) rootView.findViewById(R.id.txt_PhotoGallery);
        txt_PhotoFrame = (TextView) rootView.findViewById(R.id.txt_PhotoFrame);
        txt_ColorSplashAd = (TextView) rootView.findViewById(R.id.txt_ColorSplashAd);
        txt_TDWaterAd = (TextView) rootView.findViewById(R.id.txt_TDWaterAd);
        txt_PhotoLab500 = (TextView) rootView.findViewById(R.id.txt_PhotoLab500);

        // All six panels share this listener, so onClick tells them apart only by view id.
        menu_Gallery.setOnClickListener(this);
        menu_bokeh.setOnClickListener(this);
        menu_PhotoFrame.setOnClickListener(this);
        menu_ColorSplashAd.setOnClickListener(this);
        menu_TDWaterAd.setOnClickListener(this);
        menu_PhotoArt.setOnClickListener(this);


        // Built from the host activity. It must exist before the 500 ms actions for the bokeh or
        // frame panels run.
        appPrefs = new AppPrefs(getActivity());

        // Typeface.createFromAsset throws a RuntimeException if the font asset is absent. One
        // Typeface instance is shared by all six labels.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LAOUI.TTF");
        txt_PhotoGallery.setTypeface(typeface);
        txt_PhotoBokeh.setTypeface(typeface);
        txt_PhotoFrame.setTypeface(typeface);
        txt_ColorSplashAd.setTypeface(typeface);
        txt_TDWaterAd.setTypeface(typeface);
        txt_PhotoLab500.setTypeface(typeface);

        return rootView;
    }

    public void MenuDesign() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getHeight();
    }

    @Override
    public void onClick(View view) {
        getFragmentManager();
        // A Handler created with no Looper argument binds to the calling thread, here the UI
        // thread. The delayed runnables therefore run where starting activities and touching views
        // is allowed.
        final Handler handler = new Handler();
        switch (view.getId()) {
            case R.id.menu_Gallery:
                Animation animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlpha);
                // The 500 ms delay lets anim_alpha play on the tapped panel before the action
                // runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both static fields are set to 1 immediately before the static
                        // pickFromGallery call, so anything reading them during that call sees
                        // this panel's values.
                        MainActivity.counter = 1;
                        MainActivity.Cat = 1;
                        MainActivity.pickFromGallery();
                    }
                }, 500);
                break;

            case R.id.menu_bokeh:
                Animation animAlpha2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlpha2);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            // finish only schedules the activity to close, so getActivity still
                            // returns it for the Intent and the transition below. If the fragment
                            // has already been detached, getActivity is null and the resulting
                            // exception lands in the catch.
                            getActivity().finish();
                            // Both names are written before the preview activity is started.
                            appPrefs.setPipName("BokehEffects");
                            appPrefs.setFrameName("Bokeh Effect");
                            Intent intBokhe = new Intent(getActivity(), BokhePreviewActivity.class);
                            startActivity(intBokhe);
                            // Called right after startActivity so the slide-in and slide-out
                            // animations apply to this transition.
                            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 500);
                break;
            case R.id.menu_PhotoFrame:
                Animation animAlpha3 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlpha3);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            getActivity().finish();
                            appPrefs.setPipName("PhotoFrames");
                            appPrefs.setFrameName("Photo Frames");
                            // Same pattern as the bokeh panel, with the PhotoFrames names and
                            // LightLeakesPreviewActivity as the target.
                            Intent intFrames = new Intent(getActivity(), LightLeakesPreviewActivity.class);
                            startActivity(intFrames);
                            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 500);
                break;
            case R.id.menu_ColorSplashAd:
                Animation animAlpha4 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlpha4);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The remaining three panels differ only in the package id passed to
                        // getApp.
                        getApp("com.garritia.photoedwiz");
                    }
                }, 500);
                break;

            case R.id.menu_TDWaterAd:
                Animation animTD = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animTD);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        getApp("com.garritia.threedphotoeffect");
                    }
                }, 500);
                break;

            case R.id.menu_PhotoArt:
                Animation animPhArt = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animPhArt);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        getApp("com.garritia.photolabphotoeffect");
                    }
                }, 500);
                break;
        }
    }

    /**
     * Forwards the host activity as context. getActivity is null if the fragment has been detached
     * by the time a delayed action runs.
     */
    public void getApp(String app) {
        Common.getApp(getActivity(), app);
    }
}
