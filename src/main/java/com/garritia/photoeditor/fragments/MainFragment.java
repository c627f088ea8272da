/*
 * Home screen fragment that shows a header pager, a cycling animated image, a list of promoted
 * apps, a banner ad with fallbacks and two navigation buttons. onCreateView sets mContext, then
 * calls FindControls, which sizes the pager, schedules AppData after two seconds and starts the
 * image loop through changeImage. It then loads a Facebook banner whose error handler falls back
 * to an AdMob banner, and from there to a StartApp banner. The promoted-app list and the Setting
 * button both read the static lists in Common, which SettingService fills. onDestroyView cancels
 * the pending image swap.
 */
package com.garritia.photoeditor.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.garritia.photoeditor.R;
import com.garritia.photoeditor.TabViewPager.UtilsV4.FragmentPagerItem;
import com.garritia.photoeditor.TabViewPager.UtilsV4.FragmentPagerItemAdapter;
import com.garritia.photoeditor.TabViewPager.UtilsV4.FragmentPagerItems;
import com.garritia.photoeditor.Utils.AddOptimization;
import com.garritia.photoeditor.Utils.AppPrefs;
import com.garritia.photoeditor.Utils.CommonUtilities;
import com.garritia.photoeditor.activities.GalleryView;
import com.garritia.photoeditor.activities.MainActivity;
import com.garritia.photoeditor.bean.Data_Model;
import com.garritia.photoeditor.exit.SettingActivity;
import com.garritia.photoeditor.exit.adapter.AllAppsAdapter1;
import com.garritia.photoeditor.exit.services.Common;
import com.garritia.photoeditor.pager.FirstPageFragment;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class MainFragment extends Fragment implements View.OnClickListener {
    public static int Counter = 0;
    ViewPager Menu_ViewPager;
    TextView btn_Setting, btn_MyWork;
    NativeExpressAdView nativeAdView;
    public static RelativeLayout RL_OptionMenu;
    ImageView img_anim1;
    /**
     * Five images the swap loop cycles through, wrapped one per Data_Model in arrayList.
     */
    int[] drawables = {R.drawable.img1, R.drawable.img2,
            R.drawable.img3, R.drawable.img4, R.drawable.img5};
    /**
     * Static, so one animation reference is shared by every instance of this fragment.
     */
    private static Animation animation;
    /**
     * Picks the next swap animation: true gives scale_up, false gives scale_down, and each swap
     * flips it.
     */
    boolean upDownFlag = true;
    /**
     * Index into arrayList of the image on screen; it starts at 0, so the first swap shows the
     * second image.
     */
    public int counter = 0;
    ArrayList<Data_Model> arrayList;
    int DisplayWidth;
    RecyclerView Rcy_App_Ad;
    Context mContext;
    AppPrefs appPrefs;
    Display display;
    // Runs the image swap loop, which onDestroyView stops with the view it animates.
    final Handler imageHandler = new Handler();

    private void FindControls(View v) {
        display = getActivity().getWindowManager().getDefaultDisplay();
        // Width in pixels, used below to size the pager.
        DisplayWidth = display.getWidth();
        Rcy_App_Ad = (RecyclerView) v.findViewById(R.id.Rcy_App_Ad);
        img_anim1 = (ImageView) v.findViewById(R.id.img_anim1);
        Menu_ViewPager = (ViewPager) v.findViewById(R.id.Menu_ViewPager);
        btn_Setting = (TextView) v.findViewById(R.id.btn_Setting);
        btn_MyWork = (TextView) v.findViewById(R.id.btn_MyWork);
        TextView txtHeaderName = (TextView) v.findViewById(R.id.txtHeaderName);

        final Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LAOUI.TTF");
        txtHeaderName.setTypeface(typeface);
        // Pager height is 55% of the display width, so a 1080-pixel width gives 1080 * 55 / 100 =
        // 594 pixels.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayWidth * 55 / 100);
        Menu_ViewPager.setLayoutParams(param);
        FragmentPagerItems pages = new FragmentPagerItems(getActivity());
        pages.add(FragmentPagerItem.of("", FirstPageFragment.class));
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getFragmentManager(), pages);
        Menu_ViewPager.setAdapter(adapter);
        CircleIndicator mIndicator = (CircleIndicator) v.findViewById(R.id.indicator);

        final Handler handler = new Handler();
        // AppData runs once, 2000 ms later; if commonAllAppsArrayList is still empty then, no
        // adapter is set and nothing tries again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppData();
            }
        }, 2000);

        // Needs mContext, which onCreateView sets before calling here.
        try {
            arrayList = new ArrayList<>();
            for (int anImg : drawables) {
                arrayList.add(new Data_Model(anImg));
            }
            // Schedules the first swap 5000 ms ahead while the image already shown plays scale_up.
            changeImage();
            animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_up);
            img_anim1.startAnimation(animation);
        } catch (Exception ne) {
            ne.printStackTrace();
        }
        btn_Setting.setOnClickListener(this);
        btn_MyWork.setOnClickListener(this);
    }

    /**
     * Posts one swap 5000 ms ahead, and each swap calls this again, so a call at 0 ms fades at
     * 4500 ms and swaps at 5000 ms, whose call fades at 9500 ms and swaps at 10000 ms.
     */
    public void changeImage() {
        imageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // counter runs 1, 2, 3, 4, 0 through the five entries in arrayList.
                    if (counter < arrayList.size() - 1) {
                        counter++;
                    } else {
                        counter = 0;
                    }
                    img_anim1.setImageResource(arrayList.get(counter).getImage());
                    // Initial flag true makes the first swap scale_up, then scale_down, scale_up
                    // and so on.
                    if (upDownFlag) {
                        animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_up);
                        upDownFlag = false;
                    } else {
                        upDownFlag = true;
                        animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_down);
                    }
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    img_anim1.startAnimation(animation);
                    // Rescheduling from inside the runnable keeps the loop going every 5000 ms
                    // until imageHandler loses its callbacks.
                    changeImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 5000);
        // Each call schedules a fade 4500 ms ahead, 500 ms before the swap posted above.
        setAlphaAnimation(img_anim1);
    }

    /**
     * Plays alpha_out once on the given view after 4500 ms, through a Handler of its own rather
     * than imageHandler.
     */
    private void setAlphaAnimation(final View v) {

        final Animation alphaAnimation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_out);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.startAnimation(alphaAnimation);
            }
        }, 4500);
    }

    /**
     * Shows commonAllAppsArrayList in a single-column grid, the list SettingService fills at the
     * end of its chain.
     */
    private void AppData() {
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        Rcy_App_Ad.setLayoutManager(manager);

        if (Common.commonAllAppsArrayList.size() > 0) {
            AllAppsAdapter1 doubleAdapter = new AllAppsAdapter1(Common.commonAllAppsArrayList, getActivity());
            Rcy_App_Ad.setAdapter(doubleAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main1, container, false);
        try {
            appPrefs = new AppPrefs(getActivity());
            // mContext must be set before FindControls, which loads animations with it.
            mContext = getActivity();
            FindControls(rootView);
            // The Facebook SDK is initialised and the app activation logged before the banner
            // below is built.
            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            AddOptimization.loadADAudience();
            final RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
            // Facebook banner, 50 dp high, for the BG_BANNER_ON_HOME placement; it joins
            // RL_BannerAd only after it loads.
            AdView adView = new AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Fall back to an AdMob banner, then to a StartApp banner
                    if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {
                        try {
                            // Only an error for the home placement reaches this point; the AdMob
                            // banner uses SMART_BANNER size and sends the test device id.
                            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
                            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                            adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                                    .addTestDevice(CommonUtilities.TestDeviceID).build();
                            adView.loadAd(adRequest);

                            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    try {
                                        // Clearing first leaves the AdMob banner as the
                                        // container's only child.
                                        RL_BannerAd.removeAllViews();
                                        RL_BannerAd.addView(adView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                    Banner startAppBanner = new Banner(getActivity());
                                    // The StartApp banner is added without clearing the container.
                                    RL_BannerAd.addView(startAppBanner);
                                }
                            });
                        } catch (Exception e1) {
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    RL_BannerAd.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // Starts the load; the outcome arrives through the listener above.
            adView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every pending callback on imageHandler, including the next swap posted by
        // changeImage.
        imageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Setting:
                // Only when all four lists in Common are empty does the button fall back to
                // CommonUtilities.moreApps; one non-empty list is enough to open SettingActivity.
                if (Common.allAppsArrayList.size() == 0 && Common.withBannersArrayList.size() == 0
                        && Common.commonAllAppsArrayList.size() == 0 && Common.withoutBannersArrayList.size() == 0) {
                    CommonUtilities.moreApps(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("Exit Dialog", "Onclick");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    // Finishes the activity held in the static MainActivity.activity after
                    // SettingActivity is started.
                    MainActivity.activity.finish();
                }
                break;
            case R.id.btn_MyWork:
                // The host activity is finished before GalleryView starts, so going back from the
                // gallery does not return to it.
                getActivity().finish();
                startActivity(new Intent(getActivity(), GalleryView.class));
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
    }
}
