/*
 * Shows a vertical list of sticker categories read from a local database, with a banner ad above
 * it. The static CategoryName of BokehFinalImageFragment chooses between two category sets.
 * onCreateView stores the views, database adapter, prefs and context in static fields, and the
 * static BindData reads them, so it can only run after onCreateView. Each row shows the category
 * banner from external storage if it is already there, otherwise from a remote URL through
 * Picasso. Tapping a row not yet downloaded clears a temp folder, hides the list, shows the
 * download container and hands the category name to BokheStickersDownloadFragment.
 */
package com.garritia.photoeditor.BokehEffect.fragment.filter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.banner.Banner;
import com.garritia.photoeditor.R;
import com.garritia.photoeditor.Utils.AppPrefs;
import com.garritia.photoeditor.Utils.CommonUtilities;
import com.garritia.photoeditor.adapter.DatabaseAdapter;
import com.garritia.photoeditor.bean.StickerCategoryBean;

import java.io.File;
import java.util.ArrayList;

/**
 * The fields are static so that the static BindData and the adapter's click listeners can reach
 * this screen's views and helpers without a fragment instance; each new onCreateView overwrites
 * them.
 */
public class BokheStickerSupplierFragment extends Fragment {
    static Context mContext;
    static ArrayList<StickerCategoryBean> backgroundGroupBeans;
    static DatabaseAdapter databaseAdapter;
    public static StickerCategoryAdapter stickerCategoryAdapter;
    static RecyclerView background_category_recycler;
    static LinearLayoutManager linearLayoutManager;
    public static RelativeLayout RL_SupplierMainFragment;
    public static FrameLayout BackGroundFragment;
    /**
     * Supplies the base URL that remote banner image paths are appended to.
     */
    public static AppPrefs appPrefs;

    public BokheStickerSupplierFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.xpro_fragment_sticker_supplier, container, false);
        try {
            getActivity().setTitle("Sticker Supplier");
            ((TextView) rootView.findViewById(R.id.txtHeaderName)).setText("Sticker Supplier");
            background_category_recycler = (RecyclerView) rootView.findViewById(R.id.background_category_recycler);
            RL_SupplierMainFragment = (RelativeLayout) rootView.findViewById(R.id.RL_SupplierMainFragment);
            BackGroundFragment = (FrameLayout) rootView.findViewById(R.id.BackGroundFragment);
            LinearLayout LL_Done = (LinearLayout) rootView.findViewById(R.id.LL_Done);
            // This screen has no Done action, so that button is hidden.
            LL_Done.setVisibility(View.GONE);
            databaseAdapter = new DatabaseAdapter(getActivity());
            appPrefs = new AppPrefs(getActivity());
            mContext = getActivity();
            AddContainer(rootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    /**
     * Builds a fallback chain of ads: a com.facebook.ads banner first; if it errors for the home
     * placement, an AdMob smart banner; if that also fails, a StartApp banner. A view is added to
     * adViewContainer only from a success or failure callback, so the container stays empty until
     * one arrives.
     */
    private void AddContainer(View rootView) {
        try {
            final RelativeLayout adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
            final AdView adView = new AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Fall back to an AdMob banner, then to a StartApp banner
                    if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {
                        try {
                            final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
                            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                            adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                            // Requests from the registered test device receive test ads rather
                            // than live ones.
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                            adView.loadAd(adRequest);
                            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    try {
                                        // Clearing first leaves the AdMob view as the only child
                                        // of the container.
                                        adViewContainer.removeAllViews();
                                        adViewContainer.addView(adView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                    // This is the last fallback; the StartApp banner is added
                                    // without clearing the container.
                                    final Banner startAppBanner = new Banner(getActivity());
                                    adViewContainer.addView(startAppBanner);
                                }
                            });
                        } catch (Exception ex) {

                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    adViewContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // Loading is asynchronous; the listener above decides what ends up in the container.
            adView.loadAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the list each time it is called: a new layout manager, a fresh list and a new
     * adapter replace the previous ones, and stickerCategoryAdapter points to the newest adapter.
     * When BokehFinalImageFragment.CategoryName equals "Sticker" the rows come from
     * getAllStickerCategory, otherwise from getAllABCCategory. mContext,
     * background_category_recycler and databaseAdapter must already be set by onCreateView.
     */
    public static void BindData() {
        if (BokehFinalImageFragment.CategoryName.equals("Sticker")) {
            linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            background_category_recycler.setLayoutManager(linearLayoutManager);
            background_category_recycler.setItemAnimator(new DefaultItemAnimator());
            backgroundGroupBeans = new ArrayList<>();
            // Copying into a new list gives the adapter its own ArrayList, apart from the one the
            // database adapter returns.
            backgroundGroupBeans.addAll(databaseAdapter.getAllStickerCategory());
            stickerCategoryAdapter = new StickerCategoryAdapter(backgroundGroupBeans, mContext);
            background_category_recycler.setAdapter(stickerCategoryAdapter);
        } else {
            linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            background_category_recycler.setLayoutManager(linearLayoutManager);
            background_category_recycler.setItemAnimator(new DefaultItemAnimator());
            backgroundGroupBeans = new ArrayList<>();
            backgroundGroupBeans.addAll(databaseAdapter.getAllABCCategory());
            stickerCategoryAdapter = new StickerCategoryAdapter(backgroundGroupBeans, mContext);
            background_category_recycler.setAdapter(stickerCategoryAdapter);
        }
    }

    /**
     * A static nested adapter; its own mContext field shadows the outer static one inside this
     * class.
     */
    public static class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {

        public ArrayList<StickerCategoryBean> dataSet;
        private Context mContext;

        public StickerCategoryAdapter(ArrayList<StickerCategoryBean> data, Context context) {
            this.dataSet = data;
            this.mContext = context;
        }

        @Override
        public StickerCategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_supplier_list, parent, false);
            StickerCategoryAdapter.MyViewHolder myViewHolder = new StickerCategoryAdapter.MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final StickerCategoryAdapter.MyViewHolder holder, final int listPosition) {
            try {

                final String CategoryName = dataSet.get(listPosition).getCategoryName();
                // Both tags hold the category name, which the click listeners read back as the ID
                // passed to BindStickerDataByCategory.
                holder.imageView.setTag("" + dataSet.get(listPosition).getCategoryName());
                holder.RL_TextMore.setTag("" + dataSet.get(listPosition).getCategoryName());

                holder.txtThemeName.setText("" + CategoryName);
                // Every row first resets to the not-downloaded look because RecyclerView reuses
                // holders. A holder last bound to a downloaded row would otherwise keep "Done" and
                // a hidden download icon.
                holder.download_icon.setVisibility(View.VISIBLE);
                holder.free.setText(R.string.free);
                holder.txtSimilarThemeMore.setText(R.string.download);
                // Cancels any Picasso load still pending for this recycled ImageView so an older
                // image cannot arrive after the new one is set.
                Picasso.with(mContext).cancelRequest(holder.imageView);

                if (BokehFinalImageFragment.CategoryName.equals("Sticker")) {
                    // When CommonUtilities.isStickersFound reports the banner for this category,
                    // the row is marked as downloaded and the image is read from local storage.
                    if (CommonUtilities.isStickersFound(CategoryName, "banner.jpg")) {
                        holder.download_icon.setVisibility(View.GONE);
                        holder.free.setText("Done");
                        holder.txtSimilarThemeMore.setText("Downloaded");
                        String root = Environment.getExternalStorageDirectory().toString();
                        // The path is the storage root, then StickerSDCardPath, then the category
                        // folder; for category "Party Hats" it ends in StickerSDCardPath + "Party
                        // Hats/banner.jpg".
                        File myDir = new File(root + CommonUtilities.StickerSDCardPath + CategoryName + "/banner.jpg");
                        Uri bmpUriFrame = Uri.fromFile(myDir);
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {
                        // Only spaces are encoded for the URL, so "Party Hats" becomes base +
                        // "Stickers/Party%20Hats/banner.jpg"; other reserved characters pass
                        // through unchanged.
                        Picasso.with(mContext).load(appPrefs.getStickersURL() + "Stickers/" + CategoryName.replaceAll(" ", "%20") + "/banner.jpg").into(holder.imageView);
                        Log.e("prSticks", "SticksPrs" + appPrefs.getStickersURL() + "Stickers/" + CategoryName.replaceAll(" ", "%20") + "/banner.jpg");
                    }
                } else {
                    // The second category set is looked for under a lowercase "abc/" folder
                    // locally, while the remote URL below uses "ABC/".
                    if (CommonUtilities.isStickersFound("abc/" + CategoryName, "banner.jpg")) {
                        holder.download_icon.setVisibility(View.GONE);
                        holder.free.setText("Done");
                        holder.txtSimilarThemeMore.setText("Downloaded");
                        String root = Environment.getExternalStorageDirectory().toString();
                        File myDir = new File(root + CommonUtilities.StickerSDCardPath + "abc/" + CategoryName + "/banner.jpg");
                        Uri bmpUriFrame = Uri.fromFile(myDir);
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {
                        Picasso.with(mContext).load(appPrefs.getStickersURL() + "ABC/" + CategoryName.replaceAll(" ", "%20") + "/banner.jpg").into(holder.imageView);
                    }
                }
                // The image and the RL_TextMore area carry the same handler logic, so a change to
                // one belongs in both.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The download flow starts only when the label text is exactly "Free";
                            // rows bound as downloaded show "Done" and get a toast instead.
                            if (holder.free.getText().toString().equals("Free")) {
                                final String CID = view.getTag().toString();
                                // Removes the files directly inside the temp folder before the
                                // next category is opened; subfolders are not walked.
                                File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + "temp");
                                if (dir.isDirectory()) {
                                    String[] children = dir.list();
                                    for (String child : children) {
                                        new File(dir, child).delete();
                                    }
                                }
                                BokehFinalImageFragment.Counter = 10;
                                // Switches this screen from the category list to the download
                                // container, which shares the same layout.
                                RL_SupplierMainFragment.setVisibility(View.GONE);
                                BackGroundFragment.setVisibility(View.VISIBLE);
                                // Resets the download button label before the chosen category is
                                // bound, so a label left from an earlier category does not carry
                                // over.
                                BokheStickersDownloadFragment.btnDownload.setText("Download");
                                BokheStickersDownloadFragment.BindStickerDataByCategory(CID);
                            } else {
                                // listPosition is the position captured at bind time, so the toast
                                // names the category the row was bound with.
                                Toast.makeText(mContext, dataSet.get(listPosition).getCategoryName() + " Downloaded", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                // Same flow as the image click; both targets read the category from their own tag.
                holder.RL_TextMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (holder.free.getText().toString().equals("Free")) {
                                final String CID = view.getTag().toString();
                                File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + "temp");
                                if (dir.isDirectory()) {
                                    String[] children = dir.list();
                                    for (String child : children) {
                                        new File(dir, child).delete();
                                    }
                                }
                                BokehFinalImageFragment.Counter = 10;
                                RL_SupplierMainFragment.setVisibility(View.GONE);
                                BackGroundFragment.setVisibility(View.VISIBLE);
                                BokheStickersDownloadFragment.btnDownload.setText("Download");
                                BokheStickersDownloadFragment.BindStickerDataByCategory(CID);
                            } else {
                                Toast.makeText(mContext, dataSet.get(listPosition).getCategoryName() + " Downloaded", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count follows dataSet directly; dataSet is public, so a caller that edits it
            // must notify the adapter itself.
            return dataSet.size();
        }


        /**
         * Caches the row views once per holder so binding does not repeat the findViewById
         * lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView, download_icon;
            TextView txtThemeName, free, txtSimilarThemeMore;
            RelativeLayout RL_TextMore;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.country_photo);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.txtThemeName = (TextView) itemView.findViewById(R.id.txtThemeName);
                this.RL_TextMore = (RelativeLayout) itemView.findViewById(R.id.RL_TextMore);
                this.free = (TextView) itemView.findViewById(R.id.free);
                this.txtSimilarThemeMore = (TextView) itemView.findViewById(R.id.txtSimilarThemeMore);
            }
        }
    }
}
