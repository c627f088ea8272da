/*
 * Second launch screen: it initialises the StartApp and Facebook SDKs and, when online, runs a
 * chain of interstitial loads before opening IntroActivity. The chain moves through listener
 * callbacks. A successful load shows the ad, and that ad's close callback calls callHome, while a
 * failed load calls the next loader in the chain. Offline, callHome runs at once.
 */
package com.garritia.photoeditor.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.garritia.photoeditor.R;
import com.garritia.photoeditor.Utils.CommonUtilities;
import com.garritia.photoeditor.Utils.ConnectionDetector;

/**
 * Shows one interstitial before IntroActivity when online. Sources are tried in turn: Facebook,
 * then AdMob if Facebook errors, then StartApp if AdMob fails to load, then IntroActivity
 * directly if StartApp receives no ad.
 */
public class SplashActivity1 extends Activity {

    private StartAppAd startAppAd;
    /**
     * Static so that the static displayInterstitial can reach it; it is assigned in
     * displayAdMobInAd before any load starts.
     */
    private static InterstitialAd interstitial;

    /**
     * Kept in a field because the load listener shows this same instance once it has loaded.
     */
    com.facebook.ads.InterstitialAd interstitialAd;

    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        StartAppSDK.init(this, CommonUtilities.startAppKey, true);
        //Facebook Ad
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        Display display = getWindowManager().getDefaultDisplay();
        int devicewidth = display.getWidth();

        RelativeLayout.LayoutParams adsBTNLayoutParms = new
                RelativeLayout.LayoutParams(devicewidth * 8 / 100,
                devicewidth * 8 / 100);

        // An exception from the connectivity check or from ad setup is only logged, and callHome
        // is then not reached from here.
        try {
            cd = new ConnectionDetector(SplashActivity1.this);
            if (cd.isConnectingToInternet()) {
                loadInterstitialAd();
            } else {
                callHome();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens IntroActivity after 100 ms and finishes this screen, so Back does not return here. It
     * is called from the close or load-failure callback of whichever ad stage ends the chain.
     */
    public void callHome() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent localIntent = new Intent(SplashActivity1.this, IntroActivity.class);
                startActivity(localIntent);
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }, 100);
    }

    /**
     * Creates the Facebook interstitial and starts loading it. Showing happens inside onAdLoaded,
     * so no separate show call is needed.
     */
    public void loadInterstitialAd() {

        interstitialAd = new com.facebook.ads.InterstitialAd(this, CommonUtilities.BG_Intertitial_KEY);
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Only closing the ad moves the flow on; showing it alone does not.
                callHome();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB", "Add Error");
                Log.e("FB", "" + adError.getErrorMessage());
                // Any Facebook error, whatever its message, hands over to AdMob.
                displayAdMobInAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {

                interstitialAd.show();
                Log.e("FB", "Add Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    /*Load ad*/
    public void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(SplashActivity1.this);
            interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every AdMob request built here includes the test device ID from CommonUtilities.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                callHome();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Any load failure falls through to StartApp; errorCode is not examined.
                StartAppLoadAds();
                Log.e("AM", "Add Error");

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("AM", "Add Loaded");
                // Shows the ad as soon as it loads; onAdClosed then moves on to IntroActivity.
                displayInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /*Show interstitial ad if loaded*/
    public static void displayInterstitial() {
        // The isLoaded check comes before show, and any exception here is ignored.
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Creates a new StartAppAd on each call. StartAppShowAds reads the same field, so it must run
     * only after this load succeeds.
     */
    private void StartAppLoadAds() {
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                StartAppShowAds();
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {

                callHome();
            }
        });
    }

    /**
     * Only adHidden continues to IntroActivity; adDisplayed, adClicked and adNotDisplayed just
     * log.
     */
    private void StartAppShowAds() {

        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {

                callHome();
            }

            @Override
            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                Log.e("Start", "adDisplayed");
            }

            @Override
            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                Log.e("Start", "adClicked");
            }

            @Override
            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                Log.e("Start", "adNotDisplayed");
            }
        });
    }


}
