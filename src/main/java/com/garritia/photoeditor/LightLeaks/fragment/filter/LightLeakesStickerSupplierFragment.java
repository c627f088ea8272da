/*
 * Shows the list of downloadable sticker or alphabet categories inside the light-leak editor, plus
 * a banner ad. onCreateView stores the list, its container views, a database adapter and prefs in
 * static fields, and the static BindData later fills the list from those fields. Because these
 * fields are static, onCreateView must run before BindData, and the activity's back handler can
 * reach the views directly. Each row shows a banner image, from local storage if the category is
 * already downloaded, or else from the stickers server. Tapping a row that is not yet downloaded
 * clears the temp folder, hides the list, shows the download view and sets the editor's Counter to
 * 10.
 */
package com.garritia.photoeditor.LightLeaks.fragment.filter;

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

public class LightLeakesStickerSupplierFragment extends Fragment {

    /**
     * Context captured in onCreateView; BindData and the adapter's server requests use it.
     */
    static Context mContext;

    static DatabaseAdapter databaseAdapter;

    static LinearLayoutManager linearLayoutManager;

    public static AppPrefs appPrefs;

    /**
     * The category list; BindData swaps in a new layout manager and adapter on every call.
     */
    static RecyclerView background_category_recycler;

    static ArrayList<StickerCategoryBean> backgroundGroupBeans;

    public static StickerCategoryAdapter stickerCategoryAdapter;

    /**
     * Container of the category list, hidden while a category's download view is shown.
     */
    public static RelativeLayout RL_SupplierMainFragment;

    /**
     * Holds the download view; shown when a row is tapped and hidden again by the activity's back
     * handler.
     */
    public static FrameLayout BackGroundFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Everything after inflation is inside one try, so a failure part way through leaves later
        // fields unset, yet the view is still returned.
        View rootView = inflater.inflate(R.layout.photofilter_fragment_sticker_supplier, container,
                false);

        try {

            getActivity().setTitle("Sticker Supplier");

            ((TextView)rootView.findViewById(R.id.txtHeaderName)).setText("Sticker Supplier");
            background_category_recycler = (RecyclerView)rootView.findViewById(R.id.background_category_recycler);
            RL_SupplierMainFragment = (RelativeLayout)rootView.findViewById(R.id.RL_SupplierMainFragment);
            BackGroundFragment=(FrameLayout)rootView.findViewById(R.id.BackGroundFragment);


            ((LinearLayout) rootView.findViewById(R.id.LL_Done)).setVisibility(View.GONE);


            // These static fields must be set before BindData runs, or it will dereference null.
            databaseAdapter=new DatabaseAdapter(getActivity());

            appPrefs=new AppPrefs(getActivity());

            mContext=getActivity();

            // The ad is requested only after the fragment's views are found, because the listeners
            // add banners to the adViewContainer in this root view.
            AddContainer(rootView);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Loads a banner in three tiers. A Facebook banner is tried first; if it errors for the home
     * placement, an AdMob smart banner is requested; if that fails, a StartApp banner is added.
     * Each listener attaches its banner to adViewContainer only once it has loaded.
     */
    private void AddContainer(final View view) {
        try {
            final RelativeLayout adViewContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            final AdView adView = new AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // The placement id is compared as text, so the AdMob fallback starts only for
                    // errors from this fragment's own Facebook placement.
                    if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {

                        try {
                            // A new AdMob view; its name hides the outer Facebook AdView inside
                            // this block.
                            final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
                            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                            adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                            AdRequest adRequest =
                                    new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                            adView.loadAd(adRequest);
                            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    try {
                                        // Removing existing children first keeps a single banner
                                        // in the container when AdMob succeeds.
                                        adViewContainer.removeAllViews();
                                        adViewContainer.addView(adView);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                    // The StartApp banner is added without clearing the container
                                    // first.
                                    Banner startAppBanner = new Banner(getActivity());
                                    adViewContainer.addView(startAppBanner);

                                }
                            });
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    // The Facebook banner is added only after a successful load, so an empty ad
                    // takes no space.
                    adViewContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // The load is asynchronous; the listener above runs later with its result.
            adView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the category list for the current mode. It reads
     * LightLeakesFinalImageFragment.CategoryName: "Sticker" loads sticker categories, and any
     * other value loads ABC categories. Both branches build a fresh vertical layout manager, list
     * and adapter, so earlier scroll position and adapter state are lost.
     */
    public static void BindData() {


        if(LightLeakesFinalImageFragment.CategoryName.equals("Sticker"))
        {
            linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            background_category_recycler.setLayoutManager(linearLayoutManager);
            background_category_recycler.setItemAnimator(new DefaultItemAnimator());

            // A new list each call, so rows from the other mode never remain mixed in.
            backgroundGroupBeans = new ArrayList<StickerCategoryBean>();
            backgroundGroupBeans.addAll(databaseAdapter.getAllStickerCategory());

            stickerCategoryAdapter = new StickerCategoryAdapter(backgroundGroupBeans, mContext);
            background_category_recycler.setAdapter(stickerCategoryAdapter);

        }
        else
        {

            linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            background_category_recycler.setLayoutManager(linearLayoutManager);
            background_category_recycler.setItemAnimator(new DefaultItemAnimator());

            backgroundGroupBeans = new ArrayList<StickerCategoryBean>();
            backgroundGroupBeans.addAll(databaseAdapter.getAllABCCategory());

            stickerCategoryAdapter = new StickerCategoryAdapter(backgroundGroupBeans, mContext);
            background_category_recycler.setAdapter(stickerCategoryAdapter);

        }

    }


    /**
     * Binds category beans to supplier rows. Each row's image and "more" area carry the category
     * name as their view tag, and both open the same download flow.
     */
    public static class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {

        /**
         * The adapter keeps the caller's list itself, and getItemCount reads its size.
         */
        public ArrayList<StickerCategoryBean> dataSet;
        private Context mContext;

        public  class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ImageView download_icon;
            TextView txtThemeName;
            RelativeLayout RL_TextMore;
            TextView free;
            TextView txtSimilarThemeMore;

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

        public StickerCategoryAdapter(ArrayList<StickerCategoryBean> data, Context context) {
            this.dataSet = data;
            this.mContext = context;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_supplier_list, parent, false);

            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            try {
                // Each row is bound inside a try, so a failure on one row is only logged and
                // leaves that row partly set up.
                final String CategoryName = dataSet.get(listPosition).getCategoryName();
                // The tag carries the category name to the click handler, which passes it on as
                // the category id.
                holder.imageView.setTag("" + dataSet.get(listPosition).getCategoryName());
                holder.RL_TextMore.setTag("" + dataSet.get(listPosition).getCategoryName());
                holder.txtThemeName.setText("" + CategoryName);
                // Default to the not-downloaded look; the checks below switch it to Done when a
                // local banner is found. Recycled holders need this reset.
                holder.download_icon.setVisibility(View.VISIBLE);
                holder.free.setText(R.string.free);
                holder.txtSimilarThemeMore.setText(R.string.download);
                // A recycled holder may still have a pending server load for an earlier row, which
                // could later overwrite this row's image.
                Picasso.with(mContext).cancelRequest(holder.imageView);
                if (LightLeakesFinalImageFragment.CategoryName.equals("Sticker")) {
                    // A category counts as downloaded when its banner.jpg exists in the local
                    // sticker folder for that category.
                    if (CommonUtilities.isStickersFound(CategoryName, "banner.jpg")) {
                        holder.download_icon.setVisibility(View.GONE);
                        holder.free.setText("Done");
                        holder.txtSimilarThemeMore.setText("Downloaded");
                        String path = Environment.getExternalStorageDirectory().toString();
                        // External storage path, StickerSDCardPath, then the category name and
                        // banner.jpg, the same place that isStickersFound checked.
                        File file = new File(path + CommonUtilities.StickerSDCardPath + CategoryName + "/banner.jpg");
                        Uri bmpUriFrame = Uri.fromFile(file);
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {
                        // Spaces in the category name become %20 for the URL, so "Love Birds"
                        // loads from Stickers/Love%20Birds/banner.jpg under the prefs' stickers
                        // URL.
                        Picasso.with(mContext).load(appPrefs.getStickersURL()+"Stickers/"+CategoryName.replaceAll(" ","%20")+"/banner.jpg").into(holder.imageView);
                        Log.e("prSticks","SticksPrs"+appPrefs.getStickersURL()+"Stickers/"+CategoryName.replaceAll(" ","%20")+"/banner.jpg");
                    }
                }
                else
                {
                    // Alphabet categories use a lowercase abc folder locally, while the server
                    // path below uses ABC.
                    if (CommonUtilities.isStickersFound("abc/"+CategoryName, "banner.jpg")) {
                        holder.download_icon.setVisibility(View.GONE);
                        holder.free.setText("Done");
                        holder.txtSimilarThemeMore.setText("Downloaded");
                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + CommonUtilities.StickerSDCardPath + "abc/" + CategoryName + "/banner.jpg");
                        Uri bmpUriFrame = Uri.fromFile(file);
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {
                        Picasso.with(mContext).load(appPrefs.getStickersURL()+"ABC/"+CategoryName.replaceAll(" ","%20")+"/banner.jpg").into(holder.imageView);
                    }
                }
                // This image handler and the RL_TextMore handler below do the same thing.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // The download view opens only when the label text equals "Free"; rows
                            // marked Done take the toast branch.
                            if (holder.free.getText().toString().equals("Free")) {
                                // The tag holds the category name, set in onBindViewHolder.
                                String CID = v.getTag().toString();

                                // Clears the temp folder under the sticker path so files from an
                                // earlier download do not remain; only files directly in it are
                                // deleted, and nothing happens if it is not a directory.
                                File dir = new File(Environment.getExternalStorageDirectory()
                                        + CommonUtilities.StickerSDCardPath +"temp");
                                if (dir.isDirectory()) {
                                    String[] children = dir.list();
                                    for (String aChildren : children) {
                                        new File(dir, aChildren).delete();
                                    }
                                }

                                // Counter 10 lets the activity's back handler leave the download
                                // view and rebind this list.
                                LightLeakesFinalImageFragment.Counter=10;
                                RL_SupplierMainFragment.setVisibility(View.GONE);
                                BackGroundFragment.setVisibility(View.VISIBLE);
                                LightLeakesStickersDownloadFragment.btnDownload.setText("Download");
                                // The download fragment's button is reset to Download before
                                // loading the stickers of the tapped category.
                                LightLeakesStickersDownloadFragment.BindStickerDataByCategory(CID);
                            } else {
                                Toast.makeText(mContext, dataSet.get(listPosition).getCategoryName() + " Downloaded", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Same flow as the image click, so the whole row acts as one target.
                holder.RL_TextMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (holder.free.getText().toString().equals("Free")) {
                                String CID = v.getTag().toString();


                                File dir = new File(Environment.getExternalStorageDirectory()
                                        + CommonUtilities.StickerSDCardPath +"temp");
                                if (dir.isDirectory()) {
                                    String[] children = dir.list();
                                    for (String aChildren : children) {
                                        new File(dir, aChildren).delete();
                                    }
                                }

                                LightLeakesFinalImageFragment.Counter=10;
                                RL_SupplierMainFragment.setVisibility(View.GONE);
                                BackGroundFragment.setVisibility(View.VISIBLE);
                                LightLeakesStickersDownloadFragment.btnDownload.setText("Download");
                                LightLeakesStickersDownloadFragment.BindStickerDataByCategory(CID);
                            } else {
                                Toast.makeText(mContext, dataSet.get(listPosition).getCategoryName() + " Downloaded", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            } catch (Exception s) {
                s.printStackTrace();
            }
        }


        @Override
        public int getItemCount() {
            // The row count follows dataSet as it is now, with no copy taken.
            return dataSet.size();
        }
    }


}
