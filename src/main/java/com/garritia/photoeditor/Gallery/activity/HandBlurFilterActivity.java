/*
 * Lays a screen blend over the shared bitmap in CommonUtilities.bitmap and lets the user change
 * the second blend input from horizontal thumbnail lists. The first pre-draw pass sizes the
 * preview to a square as wide as the display and installs a GPUImageScreenBlendFilter fed with a
 * default bitmap. After that, each tapped row decodes a drawable into the blend field and pushes
 * it to that filter. Releasing the seek bar runs a background task that fades the blend field's
 * alpha and hands the result back to the filter on the UI thread, comparing references to drop
 * stale fades. A separate overlay list only puts its pick in a plain ImageView, while Save
 * captures the GPU view into CommonUtilities.FinalBitmap and opens GalleryFrameActivity.
 */
package com.garritia.photoeditor.Gallery.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;
import com.garritia.photoeditor.R;
import com.garritia.photoeditor.Utils.AddOptimization;
import com.garritia.photoeditor.Utils.CommonUtilities;
import com.garritia.photoeditor.activities.MainActivity;
import com.garritia.photoeditor.bean.Data_Model;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Handles clicks for the four tool buttons and Save itself; row taps are handled inside the two
 * adapters, which reach back into this activity's fields.
 */
public class HandBlurFilterActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout LL_Save, LL_Smoke, LL_Blend, LL_Color, LL_Overlay, LL_SeekBar;
    TextView txtApplied;
    GPUImageView MainGpuImageView;
    RelativeLayout RL_Main;
    SeekBar seekBar;
    private RecyclerView horizontal_recycler_view;
    RecyclerView blend_List;
    private ArrayList<Integer> horizontalList;
    private HorizontalAdapter horizontalAdapter;
    /**
     * Set to this instance in onCreate and cleared in onDestroy.
     */
    private static Context mContext;
    ImageView imageview, imgTemp;
    View viewDown;
    /**
     * Panel most recently slid into view by a tool button; null means none has been shown yet,
     * which makes the next tool tap slide the seek-bar panel in rather than swap panels.
     */
    public static View SecondView = null;
    public static View ThirdView = null;
    /**
     * Thumbnails for the colour list; entry i is shown for row i of BindRecyclerView, whose list
     * has the same 18 entries, so indexing by adapter position stays in range.
     */
    int[] img = {R.drawable.ic_start, R.drawable.cp1, R.drawable.cp2, R.drawable.cp3, R.drawable.cp4, R.drawable.cp5, R.drawable.cp6,
        R.drawable.cp7, R.drawable.cp8, R.drawable.cp9, R.drawable.cp10, R.drawable.cp11, R.drawable.cp12,
        R.drawable.cp13, R.drawable.cp14, R.drawable.cp15, R.drawable.cp16, R.drawable.cp17
    };

    /**
     * Thumbnails for the smoke list built by BindOverlay; both hold 16 entries.
     */
    int[] overlay = {R.drawable.ic_start, R.drawable.grp1, R.drawable.grp2, R.drawable.grp3, R.drawable.grp4, R.drawable.grp5, R.drawable.grp6,
        R.drawable.grp7, R.drawable.grp8, R.drawable.grp9, R.drawable.grp10, R.drawable.grp11, R.drawable.grp12,
        R.drawable.grp13, R.drawable.grp14, R.drawable.grp15
    };

    /**
     * Thumbnails for the blend list built by BindBlend; both hold 18 entries.
     */
    int[] blend1 = {R.drawable.ic_start, R.drawable.prev1, R.drawable.prev2, R.drawable.prev3, R.drawable.prev4, R.drawable.prev5, R.drawable.prev6,
        R.drawable.prev7, R.drawable.prev8, R.drawable.prev9, R.drawable.prev10, R.drawable.prev11, R.drawable.prev12,
        R.drawable.prev13, R.drawable.prev14, R.drawable.prev15, R.drawable.prev16, R.drawable.prev17
    };

    /**
     * Drawables for the overlay list, 30 in all; each serves both as the row image and as the
     * picture put into imageview, wrapped one per entry in a Data_Model by OverlayRecyclerView.
     */
    int[] over = {R.drawable.ic_full_transperent, R.drawable.over1, R.drawable.over2, R.drawable.over3, R.drawable.over4, R.drawable.over5, R.drawable.over6,
        R.drawable.over7, R.drawable.over8, R.drawable.over9, R.drawable.over10, R.drawable.over11, R.drawable.over12,
        R.drawable.over13, R.drawable.over14, R.drawable.over15, R.drawable.over16, R.drawable.over17, R.drawable.over18,
        R.drawable.over19, R.drawable.over20, R.drawable.over21, R.drawable.over22, R.drawable.over23, R.drawable.over24,
        R.drawable.over25, R.drawable.over26, R.drawable.over28, R.drawable.over29, R.drawable.over30
    };

    /**
     * Holds the screen blend filter created in the first pre-draw pass; it stays null before that,
     * and every later row tap and fade reuses this same instance.
     */
    GPUImageTwoInputFilter blendFilter;
    GPUImageScreenBlendFilter screenblendFilter;

    // start activity with the given uri
    public static void startWithUri(Context context, Uri _uri) {
        Intent intent = new Intent(context, HandBlurFilterActivity.class);
        intent.setData(_uri);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hand_blur_filter);
        new AddOptimization(HandBlurFilterActivity.this);

        MainGpuImageView = (GPUImageView) findViewById(R.id.MainGPUImageView);
        RL_Main = (RelativeLayout) findViewById(R.id.RL_Main);
        LL_Save = (LinearLayout) findViewById(R.id.LL_Save);
        LL_SeekBar = (LinearLayout) findViewById(R.id.LL_SeekBar);
        LL_Color = (LinearLayout) findViewById(R.id.LL_Color);
        LL_Overlay = (LinearLayout) findViewById(R.id.LL_Overlay);
        LL_Smoke = (LinearLayout) findViewById(R.id.LL_Smoke);
        LL_Blend = (LinearLayout) findViewById(R.id.LL_Blend);
        imageview = (ImageView) findViewById(R.id.imageview);

        LL_Color.setOnClickListener(this);
        LL_Smoke.setOnClickListener(this);
        LL_Blend.setOnClickListener(this);
        LL_Overlay.setOnClickListener(this);

        mContext = HandBlurFilterActivity.this;

        // The display width in pixels becomes both sides of the preview square set in the pre-draw
        // pass.
        Display display = getWindowManager().getDefaultDisplay();
        Width = display.getWidth();
        LL_Save.setOnClickListener(this);

        txtApplied = (TextView) findViewById(R.id.txtApplied);

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The fade runs only when the finger lifts, not on every progress change, so each
                // drag starts one background task with its final value.
                new BlendOpacityImage(seekBar.getProgress()).execute();
            }
        });

        imgTemp = (ImageView) findViewById(R.id.imgTemp);
        // imgTemp shows the shared bitmap only until the first pre-draw pass, which hands the
        // bitmap to the GPU view and hides imgTemp.
        imgTemp.setImageBitmap(CommonUtilities.bitmap);
        ViewTreeObserver vto = imgTemp.getViewTreeObserver();
        // The listener is never removed and runs before every frame; flag makes the setup body run
        // once, and returning true lets each draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (flag) {
                    imgTemp.getMeasuredHeight();
                    imgTemp.getMeasuredWidth();

                    // Cleared before the rest of the body runs, so later pre-draw passes skip it.
                    flag = false;
                    // Sets RL_Main to Width by Width pixels; on a 1080-pixel-wide display the
                    // preview becomes 1080 x 1080.
                    RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(Width, Width);
                    RL_Main.setLayoutParams(imageLayoutParams);

                    MainGpuImageView.setImage(CommonUtilities.bitmap);
                    // The default second input is c1, the same drawable as row 1 of the colour
                    // list, and it is stored in blend so a slider release before any tap fades it.
                    blend = BitmapFactory.decodeResource(getResources(), R.drawable.c1);
                    blendFilter = new GPUImageScreenBlendFilter();
                    blendFilter.setBitmap(blend);
                    MainGpuImageView.setFilter(blendFilter);

                    imgTemp.setVisibility(View.GONE);
                }
                return true;
            }
        });

        final RelativeLayout RL_BannerAd = (RelativeLayout) findViewById(R.id.adViewContainer);
        // Tries a Facebook banner first; a failure falls through to an AdMob banner and then to a
        // StartApp banner, each added to the same container.
        final AdView adView = new AdView(this, CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The empty-string concatenation turns the placement id into text so equals
                // compares strings; only errors from this placement start the fallback.
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {
                    try {
                        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(HandBlurFilterActivity.this);
                        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                        // The request registers CommonUtilities.TestDeviceID as a test device.
                        AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(CommonUtilities.TestDeviceID)
                            .build();
                        adView.loadAd(adRequest);
                        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    // Clears the container before adding, so the AdMob view does
                                    // not sit beside anything placed there earlier.
                                    RL_BannerAd.removeAllViews();
                                    RL_BannerAd.addView(adView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                // Last fallback: a StartApp banner is added without waiting for a
                                // load callback.
                                Banner startAppBanner = new Banner(HandBlurFilterActivity.this);
                                RL_BannerAd.addView(startAppBanner);
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The Facebook view joins the container only once it has loaded.
                RL_BannerAd.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Request an ad
        adView.loadAd();
    }

    private void SingleflyIn(final View view) {
        // Makes the view visible before animating so it slides in with holder_bottom_fast; used
        // for the seek-bar panel and the applied/removed label.
        view.setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(final Animation arg0) {
            }

            @Override
            public void onAnimationEnd(final Animation arg0) {
                // Detaching the listener and clearing the animation leaves the view at its
                // laid-out position once the slide ends.
                animation.setAnimationListener(null);
                view.clearAnimation();

                Handler h1 = new Handler();
                h1.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                    }
                }, 500);

            }
        });
    }

    /**
     * Slides the view out with right_out and sets it GONE only when the animation ends, so it
     * stays visible while moving.
     */
    public void SingleflyOut(final View view) {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.right_out);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(final Animation arg0) {
            }

            @Override
            public void onAnimationEnd(final Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);

            }
        });
    }

    // Scale Up Animation
    public void ScaleUp(final View view, final View viewDown) {
        // fillAfter keeps the tapped row at its enlarged end state after the animation, so it
        // stays highlighted until ScaleDown replaces that state.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        animation.setFillAfter(true);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(final Animation arg0) {
            }

            @Override
            public void onAnimationEnd(final Animation arg0) {
                animation.setAnimationListener(null);
                // With a previous row recorded, that row is shrunk next and the new one becomes
                // viewDown only when the shrink finishes; with none, the tapped row is recorded at
                // once.
                if (viewDown != null) {
                    ScaleDown(view, viewDown);
                } else {
                    HandBlurFilterActivity.this.viewDown = view;
                }
            }
        });
    }

    // Scale Down Animation
    public void ScaleDown(final View view, final View viewDown) {
        // Plays scale_down on the previously enlarged row only; view is passed through so it can
        // be recorded as the new enlarged row when the shrink ends.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_down);
        viewDown.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(final Animation arg0) {
            }

            @Override
            public void onAnimationEnd(final Animation arg0) {
                animation.setAnimationListener(null);
                // Clearing the animation drops the scaled state from the row, returning it to its
                // normal size.
                viewDown.clearAnimation();
                HandBlurFilterActivity.this.viewDown = view;
            }
        });
    }

    public void showProgress() {
        // Stores the dialog in dia; it cannot be dismissed by back or an outside touch, so it
        // stays up until dismissed through dia.
        dia = new ProgressDialog(HandBlurFilterActivity.this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    /**
     * Shared by flyOut and flyIn across all instances; each call overwrites it with the animation
     * it just loaded.
     */
    private static Animation animation;

    /**
     * Slides view down and hides it, then slides viewFlyIn up; passing the same view for both
     * makes it leave and come back, which the tool buttons use when their panel is already
     * showing.
     */
    public static void flyOut(final View view, final View viewFlyIn) {
        animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(final Animation arg0) {
            }

            @Override
            public void onAnimationEnd(final Animation arg0) {
                // The listener is cleared through the static field before flyIn overwrites that
                // field, so this line must stay ahead of the flyIn call.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);

                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });
    }

    private static void flyIn(final View view) {
        // Takes the context from the view because this method is static and has no activity
        // reference.
        animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(final Animation arg0) {
            }

            @Override
            public void onAnimationEnd(final Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }
        });
    }

    /**
     * One-shot guard for the pre-draw setup; Save also clears it before leaving.
     */
    boolean flag = true;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.LL_Save:
                try {
                    // capture() reads back the GPU view's current rendering with the filter
                    // applied and can throw InterruptedException while waiting; the result reaches
                    // the next screen through the static field.
                    CommonUtilities.FinalBitmap = MainGpuImageView.capture();
                    // If capture throws, the catch skips finish and the navigation, so the user
                    // stays on this screen.
                    finish();
                    startActivity(new Intent(HandBlurFilterActivity.this, GalleryFrameActivity.class));
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    flag = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.LL_Color:
                try {
                    Counter = 1;
                    // Rebinding the shared list is delayed 300 ms, so the rows change while the
                    // panel animation is already under way.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BindRecyclerView();
                        }
                    }, 300);

                    // Forgets the enlarged row because the list is about to be rebound, so the
                    // first tap in the new list is scaled up without shrinking a row from the old
                    // one.
                    viewDown = null;
                    // Three cases: with no panel shown yet the seek-bar panel slides in and is
                    // recorded, a different panel is swapped out for it, and the same panel is
                    // dropped and raised again by flyOut with itself as both arguments.
                    if (SecondView == null) {
                        SingleflyIn(LL_SeekBar);
                        SecondView = LL_SeekBar;
                    } else if (SecondView != LL_SeekBar) {
                        flyOut(SecondView, LL_SeekBar);
                    } else {
                        SecondView = LL_SeekBar;
                        flyOut(LL_SeekBar, LL_SeekBar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Same panel handling as the colour button, but the rows come from BindOverlay's smoke
            // drawables.
            case R.id.LL_Smoke:
                try {
                    Counter = 1;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BindOverlay();
                        }
                    }, 300);

                    viewDown = null;
                    if (SecondView == null) {
                        SingleflyIn(LL_SeekBar);
                        SecondView = LL_SeekBar;
                    } else if (SecondView != LL_SeekBar) {
                        flyOut(SecondView, LL_SeekBar);
                    } else {
                        SecondView = LL_SeekBar;
                        flyOut(LL_SeekBar, LL_SeekBar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Same panel handling, but binds the overlay list, whose taps change imageview instead
            // of the blend filter.
            case R.id.LL_Overlay:
                try {
                    Counter = 1;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            OverlayRecyclerView();
                        }
                    }, 300);

                    viewDown = null;
                    if (SecondView == null) {
                        SingleflyIn(LL_SeekBar);
                        SecondView = LL_SeekBar;
                    } else if (SecondView != LL_SeekBar) {
                        flyOut(SecondView, LL_SeekBar);
                    } else {
                        SecondView = LL_SeekBar;
                        flyOut(LL_SeekBar, LL_SeekBar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Same panel handling again, binding the list built by BindBlend.
            case R.id.LL_Blend:
                try {
                    Counter = 1;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BindBlend();
                        }
                    }, 300);

                    viewDown = null;
                    if (SecondView == null) {
                        SingleflyIn(LL_SeekBar);
                        SecondView = LL_SeekBar;
                    } else if (SecondView != LL_SeekBar) {
                        flyOut(SecondView, LL_SeekBar);
                    } else {
                        SecondView = LL_SeekBar;
                        flyOut(LL_SeekBar, LL_SeekBar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Display width in pixels, read in onCreate.
     */
    int Width;
    ProgressDialog dia;
    /**
     * The bitmap currently fed to blendFilter by a row tap or the first pre-draw;
     * BlendOpacityImage compares its own copy of this reference to it by identity.
     */
    Bitmap blend;
    int Counter = 0;

    /**
     * Scales every pixel's alpha by opacity/255 without touching colour; a mutable input is
     * changed in place, while an immutable one is copied to ARGB_8888 first so the source stays as
     * it was.
     */
    private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        Bitmap mutableBitmap = bitmap.isMutable()
            ? bitmap
            : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        // Only the low eight bits become the alpha of a black colour: 128 gives 0x80000000, 255
        // leaves the bitmap as is, 0 makes it fully transparent, and 300 wraps to 44.
        int colour = (opacity & 0xFF) << 24;
        // DST_IN keeps the bitmap's pixels and multiplies their alpha by the drawn colour's alpha,
        // so at 128 a pixel with alpha 255 ends at 128.
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * Runs one fade per slider release: the constructor stores the progress, the background step
     * builds the faded copy, and the UI-thread step applies it.
     */
    private class BlendOpacityImage extends AsyncTask<Object, Integer, String> {

        /**
         * Raw seek bar progress, passed straight to adjustOpacity as the alpha.
         */
        int progress;
        // The pick this fade starts from. A row tapped while it runs replaces the blend field,
        // and the fade of the older pick is then dropped.
        Bitmap source = blend;
        /**
         * Stays null when adjustOpacity throws, for example when source is still null before the
         * first pre-draw; onPostExecute then skips setBitmap.
         */
        Bitmap faded;

        public BlendOpacityImage(int _progress) {
            progress = _progress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... arg0) {
            try {
                // This fades the bitmap that was in the blend field when the slider was released,
                // so the slider acts on the most recently tapped item from the colour, smoke or
                // blend lists.
                faded = adjustOpacity(source, progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String btmp) {
            super.onPostExecute(btmp);
            // onPostExecute runs on the UI thread, after any row tapped meanwhile. Setting the
            // filter again there makes the GPU view render the faded bitmap.
            if (faded != null && source == blend) {
                blendFilter.setBitmap(faded);
            }
            // Runs even when the fade was dropped, re-applying whatever bitmap the filter already
            // holds.
            MainGpuImageView.setFilter(blendFilter);
        }
    }


    /**
     * Builds the colour list, where index 0 is a transparent drawable and 1 to 17 are c1 to c17,
     * matched by position with the cp thumbnails in img.
     */
    private void BindRecyclerView() {
        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);

        horizontalList = new ArrayList<>();

        // Row 0 is the one whose tap shows FILTER REMOVED.
        horizontalList.add(R.drawable.ic_full_transperent);
        horizontalList.add(R.drawable.c1);
        horizontalList.add(R.drawable.c2);
        horizontalList.add(R.drawable.c3);
        horizontalList.add(R.drawable.c4);
        horizontalList.add(R.drawable.c5);
        horizontalList.add(R.drawable.c6);
        horizontalList.add(R.drawable.c7);
        horizontalList.add(R.drawable.c8);
        horizontalList.add(R.drawable.c9);
        horizontalList.add(R.drawable.c10);
        horizontalList.add(R.drawable.c11);
        horizontalList.add(R.drawable.c12);
        horizontalList.add(R.drawable.c13);
        horizontalList.add(R.drawable.c14);
        horizontalList.add(R.drawable.c15);
        horizontalList.add(R.drawable.c16);
        horizontalList.add(R.drawable.c17);

        horizontalAdapter = new HorizontalAdapter(horizontalList, img);
        LinearLayoutManager horizontalLayoutManager
            = new LinearLayoutManager(HandBlurFilterActivity.this, LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
        horizontal_recycler_view.setAdapter(horizontalAdapter);
    }

    /**
     * Builds the overlay list from over, wrapping each drawable id in a Data_Model; it uses
     * OverlayAdapter, so its taps never touch blendFilter.
     */
    private void OverlayRecyclerView() {
        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);

        ArrayList<Data_Model> arrayList = new ArrayList<>();

        // Keeps the order of over, so row i is built from over[i].
        for (int i = 0; i < over.length; i++) {
            Data_Model draw = new Data_Model(over[i]);
            arrayList.add(draw);
        }

        OverlayAdapter horizontalAdapter = new OverlayAdapter(arrayList);
        LinearLayoutManager horizontalLayoutManager
            = new LinearLayoutManager(HandBlurFilterActivity.this, LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
        horizontal_recycler_view.setAdapter(horizontalAdapter);
    }

    /**
     * Builds the smoke list of a transparent drawable plus gr1 to gr15, shown with the grp
     * thumbnails in overlay.
     */
    private void BindOverlay() {
        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);

        horizontalList = new ArrayList<>();

        horizontalList.add(R.drawable.ic_full_transperent);
        horizontalList.add(R.drawable.gr1);
        horizontalList.add(R.drawable.gr2);
        horizontalList.add(R.drawable.gr3);
        horizontalList.add(R.drawable.gr4);
        horizontalList.add(R.drawable.gr5);
        horizontalList.add(R.drawable.gr6);
        horizontalList.add(R.drawable.gr7);
        horizontalList.add(R.drawable.gr8);
        horizontalList.add(R.drawable.gr9);
        horizontalList.add(R.drawable.gr10);
        horizontalList.add(R.drawable.gr11);
        horizontalList.add(R.drawable.gr12);
        horizontalList.add(R.drawable.gr13);
        horizontalList.add(R.drawable.gr14);
        horizontalList.add(R.drawable.gr15);

        // The list and overlay both hold 16 entries, which keeps img[position] in range for every
        // row.
        horizontalAdapter = new HorizontalAdapter(horizontalList, overlay);
        LinearLayoutManager horizontalLayoutManager
            = new LinearLayoutManager(HandBlurFilterActivity.this, LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
        horizontal_recycler_view.setAdapter(horizontalAdapter);
    }

    /**
     * Builds the blend list of a transparent drawable plus imgs1 to imgs5 and img6 to img17, 18 in
     * all, shown with the prev thumbnails in blend1.
     */
    private void BindBlend() {
        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);

        horizontalList = new ArrayList<>();

        horizontalList.add(R.drawable.ic_full_transperent);
        horizontalList.add(R.drawable.imgs1);
        horizontalList.add(R.drawable.imgs2);
        horizontalList.add(R.drawable.imgs3);
        horizontalList.add(R.drawable.imgs4);
        horizontalList.add(R.drawable.imgs5);
        horizontalList.add(R.drawable.img6);
        horizontalList.add(R.drawable.img7);
        horizontalList.add(R.drawable.img8);
        horizontalList.add(R.drawable.img9);
        horizontalList.add(R.drawable.img10);
        horizontalList.add(R.drawable.img11);
        horizontalList.add(R.drawable.img12);
        horizontalList.add(R.drawable.img13);
        horizontalList.add(R.drawable.img14);
        horizontalList.add(R.drawable.img15);
        horizontalList.add(R.drawable.img16);
        horizontalList.add(R.drawable.img17);

        horizontalAdapter = new HorizontalAdapter(horizontalList, blend1);
        LinearLayoutManager horizontalLayoutManager
            = new LinearLayoutManager(HandBlurFilterActivity.this, LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
        horizontal_recycler_view.setAdapter(horizontalAdapter);
    }

    /**
     * Shows thumbnail img[i] for row i while keeping the full-size drawable id at horizontalList
     * index i; getItemCount follows the list, so img needs at least as many entries.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

        private List<Integer> horizontalList;
        int[] img;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imgBlend;
            public LinearLayout LL_SingleBlend;

            public MyViewHolder(View view) {
                super(view);
                imgBlend = (ImageView) view.findViewById(R.id.imgBlend);
                LL_SingleBlend = (LinearLayout) view.findViewById(R.id.LL_SingleBlend);
            }
        }


        public HorizontalAdapter(List<Integer> horizontalList, int[] img) {
            this.horizontalList = horizontalList;
            this.img = img;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.blend_recycler_row, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.imgBlend.setImageResource(img[position]);
            // The position is written to the tags on every bind, so a recycled row reports its
            // current position, not the one it was created for.
            holder.imgBlend.setTag(position + "");
            holder.LL_SingleBlend.setTag(position + "");

            holder.LL_SingleBlend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Reads the position back from the tag rather than from the captured position
                    // argument.
                    int pos = Integer.parseInt(view.getTag().toString());

                    // Only the label depends on row 0; the index-0 drawable is decoded and blended
                    // like any other.
                    if (pos == 0) {
                        txtApplied.setText("FILTER REMOVED");
                    } else {
                        txtApplied.setText("FILTER APPLIED");
                    }

                    txtApplied.setTextColor(Color.parseColor("#ffffff"));
                    // The label slides in again on every tap.
                    SingleflyIn(txtApplied);

                    // Replacing the field makes any running fade discard its result, and the new
                    // pick shows unfaded whatever the slider position.
                    blend = BitmapFactory.decodeResource(getResources(), horizontalList.get(pos));
                    blendFilter.setBitmap(blend);
                    MainGpuImageView.setFilter(blendFilter);

                    // Tapping the already enlarged row leaves the scale state alone; any other row
                    // grows and the previous one shrinks.
                    if (view != viewDown) {
                        ScaleUp(view, viewDown);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return horizontalList.size();
        }
    }

    /**
     * Works like HorizontalAdapter, but each row's image comes from a Data_Model and a tap shows
     * the pick in imageview rather than in the GPU filter.
     */
    public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.MyViewHolder> {

        private ArrayList<Data_Model> horizontalList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imgBlend;
            public LinearLayout LL_SingleBlend;

            public MyViewHolder(View view) {
                super(view);
                imgBlend = (ImageView) view.findViewById(R.id.imgBlend);
                LL_SingleBlend = (LinearLayout) view.findViewById(R.id.LL_SingleBlend);
            }
        }


        public OverlayAdapter(ArrayList<Data_Model> horizontalList) {
            this.horizontalList = horizontalList;
        }

        @Override
        public OverlayAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.overlay_recycler_row, parent, false);
            return new OverlayAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final OverlayAdapter.MyViewHolder holder, final int position) {
            holder.imgBlend.setImageResource(horizontalList.get(position).getImage());
            holder.imgBlend.setTag(position + "");
            holder.LL_SingleBlend.setTag(position + "");

            holder.LL_SingleBlend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int pos = Integer.parseInt(view.getTag().toString());

                    if (pos == 0) {
                        txtApplied.setText("FILTER REMOVED");
                    } else {
                        txtApplied.setText("FILTER APPLIED");
                    }

                    txtApplied.setTextColor(Color.parseColor("#ffffff"));
                    SingleflyIn(txtApplied);

                    // This local shadows the blend field, so the field, the filter and the
                    // slider's fade stay with the last colour, smoke or blend pick.
                    Bitmap blend = BitmapFactory.decodeResource(getResources(), horizontalList.get(pos)
                        .getImage());
                    imageview.setImageBitmap(blend);
                    if (view != viewDown) {
                        ScaleUp(view, viewDown);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return horizontalList.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These fields are static; a later instance must not start from this one's panel.
        mContext = null;
        SecondView = null;
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; it asks first, and only Yes ends this screen.
        final SweetAlertDialog pDialog = new SweetAlertDialog(HandBlurFilterActivity.this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Are you sure?");
        pDialog.setContentText("You want to Reset All Changes ...!");
        pDialog.setCancelText("No");
        pDialog.setConfirmText("Yes");
        pDialog.showCancelButton(true);

        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // No just closes the dialog and keeps the current edits.
                sDialog.cancel();
            }
        });
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // Yes finishes this activity and opens MainActivity without writing FinalBitmap,
                // so the edits made here are not passed on.
                finish();
                startActivity(new Intent(HandBlurFilterActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        pDialog.show();

    }
}
