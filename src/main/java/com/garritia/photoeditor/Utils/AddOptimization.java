/*
 * Shows full-screen interstitial ads through a three-network fallback chain kept entirely in
 * static state. Calls to loadADAudience alternate between loading and showing, driven by the
 * shared AddLoadedFlag. A load starts the Facebook interstitial; a Facebook load error then loads
 * AdMob, and an AdMob load failure then loads StartApp. A show picks the first ready network in
 * that same order, and closing any shown ad sets the flag again and starts a new Facebook load. An
 * instance must be constructed first, because that is what sets the context every load uses.
 */
package com.garritia.photoeditor.Utils;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class AddOptimization  {


	/**
	 * Set by the constructor and read by every load method; because it is static, the most
	 * recently constructed instance's context is the one used.
	 */
	static Context mContext;

	private static InterstitialAd interstitial;
	/**
	 * True means a load has been started and the next loadADAudience call should try to show;
	 * false means the next call should start a load.
	 */
	public static boolean AddLoadedFlag = false;

	private static StartAppAd startAppAd;
	private static com.facebook.ads.InterstitialAd interstitialAd;

	public AddOptimization(Context context) {
		this.mContext=context;
	}


	/**
	 * Example: with the flag false, the first call sets it true and starts loading; the second
	 * call shows a ready ad and clears the flag. Any exception in the show path, such as an ad
	 * object that was never created, is swallowed and leaves the flag true.
	 */
	public static void loadADAudience(){

		if(AddLoadedFlag){

			try
			{
				if(interstitialAd.isAdLoaded()){
					interstitialAd.show();
					AddLoadedFlag = false;
				}
				else if (interstitial.isLoaded()) {
					try
					{
						interstitial.show();
						AddLoadedFlag = false;
					}
					catch (Exception e) {
					}
					
				} 
				else {
					StartAppShowAds();
					AddLoadedFlag = false;
				}
			}
			catch (Exception e) {
			}


		}
		else {
			// Set before the load starts, so a second call made while loading goes to the show
			// branch.
			AddLoadedFlag = true;
			loadInterstitialAd();
		}
		
	}



    public static void loadInterstitialAd(){

        // Each load replaces the previous Facebook ad object, so isAdLoaded reports on the latest
        // request only.
        interstitialAd = new com.facebook.ads.InterstitialAd(mContext, CommonUtilities.BG_Intertitial_KEY);
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                AddLoadedFlag = true;
                // Reloading here keeps a fresh ad coming for the next show after one has been
                // seen.
                loadInterstitialAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("FB", "Add Error");
                // AdMob is tried only after Facebook fails; the flag stays true, so the next call
                // still tries to show.
                displayAdMobInAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e("FB", "Add Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();

    }



	public static void displayAdMobInAd() {
		try {
			interstitial = new InterstitialAd(mContext);
			interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AddLoadedFlag = true;
				loadInterstitialAd();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
                Log.e("AM", "Add Error");
				// StartApp is loaded only from here, so StartAppShowAds can work only after this
				// fallback path has run.
				StartAppLoadAds();
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
                Log.e("AM", "Add Loaded");
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
	}
	
	
	


	
	
	private static void StartAppLoadAds(){
		
		startAppAd = new StartAppAd(mContext);
		startAppAd.loadAd(new AdEventListener() {
			public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
				Log.e("Start", "onReceiveAd");
			}

			public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
				Log.e("Start", "onFailedToReceiveAd");
				// This is the end of the fallback chain. The flag drops to false, so the next
				// loadADAudience call loads instead of showing.
				AddLoadedFlag = false;
			}
		});
	}
	
	
	
	private static void StartAppShowAds(){
		
		// startAppAd is assigned only in StartAppLoadAds; if that never ran, this call throws and
		// the caller's catch swallows it before the flag is cleared.
		startAppAd.showAd(new AdDisplayListener()
		{
			@Override
			public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {

				Log.e("Start", "adHidden");
				AddLoadedFlag = true;
				loadInterstitialAd();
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
				// Clearing the flag makes the next loadADAudience call start a fresh Facebook load
				// instead of trying to show again.
				AddLoadedFlag = false;
				Log.e("Start", "adNotDisplayed");
			}
		});
	}




}
