/*
 * Shows the downloadable sticker or ABC categories as a vertical list and hands a chosen category
 * to GalleryStickersDownloadFragment. onCreateView looks up the views and helpers and stores them
 * in static fields; the static BindData later uses them to fill the list from DatabaseAdapter, so
 * BindData works only after a view has been created. Each row shows its banner from external
 * storage when it is already downloaded, and otherwise from the remote stickers URL through
 * Picasso. Tapping a row that can still be downloaded swaps the list for the download view and
 * sets GalleryFinalImageFragment.Counter to 10, which the activity's back handler uses to undo the
 * swap and rebind. A banner ad is also placed on the screen, trying several ad networks in turn.
 */
package com.garritia.photoeditor.Gallery.fragment;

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

import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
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

public class GalleryStickerSupplierFragment extends Fragment {
    /**
     * These statics are shared with the static BindData and the row click listeners. They hold the
     * views and context of the last created view, so if the fragment is created again they point
     * at the newest instance.
     */
    static RecyclerView background_category_recycler;
    static Context mContext;
    static ArrayList<StickerCategoryBean> backgroundGroupBeans;

    /**
     * Containers swapped by a row click: the list container is hidden and BackGroundFragment is
     * shown in its place, and the activity's back handler flies them the other way.
     */
    public static RelativeLayout RL_SupplierMainFragment;
    public static StickerCategoryAdapter stickerCategoryAdapter;
    public static FrameLayout BackGroundFragment;
    public static AppPrefs appPrefs;
    static DatabaseAdapter databaseAdapter;
    static LinearLayoutManager linearLayoutManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gallery_fragment_sticker_supplier, container, false);

        // Any failure while wiring the views is only logged; the inflated view is still returned,
        // possibly with some statics left unset.
        try {
            getActivity().setTitle("Sticker Supplier");
            TextView txtHeaderName = (TextView) rootView.findViewById(R.id.txtHeaderName);
            txtHeaderName.setText("Sticker Supplier");

            background_category_recycler = (RecyclerView) rootView.findViewById(R.id.background_category_recycler);
            RL_SupplierMainFragment = (RelativeLayout) rootView.findViewById(R.id.RL_SupplierMainFragment);
            BackGroundFragment = (FrameLayout) rootView.findViewById(R.id.BackGroundFragment);
            LinearLayout LL_Done = (LinearLayout) rootView.findViewById(R.id.LL_Done);
            LL_Done.setVisibility(View.GONE);

            databaseAdapter = new DatabaseAdapter(getActivity());
            appPrefs = new AppPrefs(getActivity());
            mContext = getActivity();
            // onCreateView does not fill the list; that happens when BindData is called.
            AddContainer(rootView);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Places one banner in adViewContainer, falling back across three networks. A Facebook banner
     * is loaded first and added when it arrives. If it fails for this placement, a Google smart
     * banner is requested, and when it loads it replaces anything already in the container. If
     * that also fails, a StartApp banner is added. Errors while building the fallback are
     * swallowed, which leaves the container as it was.
     */
    private void AddContainer(View Main) {
        try {
            final RelativeLayout adViewContainer = (RelativeLayout) Main.findViewById(R.id.adViewContainer);
            final com.facebook.ads.AdView adViewCard = new com.facebook.ads.AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adViewCard.setAdListener(new AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {
                    // The placement id is compared as a string, so only an error from this
                    // banner's own placement starts the fallback chain.
                    if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {

                        try {
                            final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
                            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                            adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                            // The request marks the configured device as a test device, so that
                            // device receives test ads instead of live ones.
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                            adView.loadAd(adRequest);
                            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    try {
                                        // removeAllViews makes the Google banner the only child,
                                        // even if something was already added to the container.
                                        adViewContainer.removeAllViews();
                                        adViewContainer.addView(adView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                    Banner startAppBanner = new Banner(getActivity());
                                    adViewContainer.addView(startAppBanner);
                                }
                            });

                        } catch (Exception e) {
                         }
                    }
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    adViewContainer.addView(adViewCard);
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                }
            });
            adViewCard.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the list from the database on each call: the sticker categories when
     * GalleryFinalImageFragment.CategoryName is "Sticker", otherwise the ABC categories. A new
     * layout manager, list and adapter are created every time, so every row is bound again and
     * rechecks its download state; this is how the activity refreshes the list after leaving the
     * download view. onCreateView must have run first, because this method uses the static
     * recycler, context and database adapter, and CategoryName must be non-null.
     */
    public static void BindData() {
        if (GalleryFinalImageFragment.CategoryName.equals("Sticker")) {
            linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            background_category_recycler.setLayoutManager(linearLayoutManager);
            background_category_recycler.setItemAnimator(new DefaultItemAnimator());
            backgroundGroupBeans = new ArrayList<>();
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
     * Binds StickerCategoryBean rows. Each row's state lives in its views, and the text of the
     * free label decides whether a click starts a download or only reports the category as
     * downloaded.
     */
    public static class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {

        private Context mContext;
        public ArrayList<StickerCategoryBean> dataSet;

        public StickerCategoryAdapter(ArrayList<StickerCategoryBean> data, Context context) {
            this.dataSet = data;
            this.mContext = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_supplier_list, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);

            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int listPosition) {
            try {
                // The category name is stored as the tag of both clickable views, and the click
                // handlers read it back as the id passed to BindStickerDataByCategory.
                String categoryName = dataSet.get(listPosition).getCategoryName();
                holder.imageView.setTag("" + dataSet.get(listPosition).getCategoryName());
                holder.RL_TextMore.setTag("" + dataSet.get(listPosition).getCategoryName());

                holder.txtThemeName.setText("" + categoryName);

                // Reset on every bind because holders are recycled. Otherwise a row reused from a
                // downloaded category would keep its icon hidden, its "Done" labels and its
                // pending banner load.
                holder.download_icon.setVisibility(View.VISIBLE);
                holder.free.setText(R.string.free);
                holder.txtSimilarThemeMore.setText(R.string.download);
                Picasso.with(mContext).cancelRequest(holder.imageView);
                // A category counts as downloaded when its banner.jpg exists locally: stickers are
                // checked under the category name, and ABC categories under abc/ plus the name.
                // Downloaded rows show the Done and Downloaded labels and load that local file
                // directly.
                if (GalleryFinalImageFragment.CategoryName.equals("Sticker")) {
                    if (CommonUtilities.isStickersFound(categoryName, "banner.jpg")) {
                        holder.download_icon.setVisibility(View.GONE);
                        holder.free.setText("Done");
                        holder.txtSimilarThemeMore.setText("Downloaded");
                        String root = Environment.getExternalStorageDirectory().toString();
                        File myDir = new File(root + CommonUtilities.StickerSDCardPath + categoryName + "/banner.jpg");
                        Uri uri = Uri.fromFile(myDir);
                        holder.imageView.setImageURI(uri);

                    } else {
                        // A remote banner URL is the stickers base URL, then Stickers/ (ABC/ in
                        // the other branch), then the category name with each space written as
                        // %20, then /banner.jpg. For example, a category "Love Hearts" loads
                        // Stickers/Love%20Hearts/banner.jpg. Only spaces are escaped; other
                        // characters go into the URL as they are.
                        Picasso.with(mContext).load(appPrefs.getStickersURL() + "Stickers/" + categoryName.replaceAll(" ", "%20") + "/banner.jpg").into(holder.imageView);
                        Log.e("prSticks", "SticksPrs" + appPrefs.getStickersURL() + "Stickers/" + categoryName.replaceAll(" ", "%20") + "/banner.jpg");
                    }
                } else {
                    if (CommonUtilities.isStickersFound("abc/" + categoryName, "banner.jpg")) {
                        holder.download_icon.setVisibility(View.GONE);
                        holder.free.setText("Done");
                        holder.txtSimilarThemeMore.setText("Downloaded");
                        String root = Environment.getExternalStorageDirectory().toString();
                        File myDir = new File(root + CommonUtilities.StickerSDCardPath + "abc/" + categoryName + "/banner.jpg");
                        Uri uri = Uri.fromFile(myDir);
                        holder.imageView.setImageURI(uri);

                    } else {
                        Picasso.with(mContext).load(appPrefs.getStickersURL() + "ABC/" + categoryName.replaceAll(" ", "%20") + "/banner.jpg").into(holder.imageView);
                    }
                }


                // A row whose label reads exactly "Free" empties the temp sticker folder and sets
                // Counter to 10, so the activity's back handler can return here. It then hides the
                // list, shows the download container, resets the download button text and asks
                // GalleryStickersDownloadFragment to load the tagged category. Any other label,
                // such as Done, only shows a toast naming the category at the position captured
                // when the row was bound.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (holder.free.getText().toString().equals("Free")) {
                                String CID = v.getTag().toString();

                                // Only entries directly inside the temp folder are deleted, and a
                                // missing folder is skipped.
                                File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + "temp");
                                if (dir.isDirectory()) {
                                    String[] children = dir.list();
                                    for (String aChildren : children) {
                                        new File(dir, aChildren).delete();
                                    }
                                }
                                GalleryFinalImageFragment.Counter = 10;
                                RL_SupplierMainFragment.setVisibility(View.GONE);
                                BackGroundFragment.setVisibility(View.VISIBLE);
                                GalleryStickersDownloadFragment.btnDownload.setText("Download");
                                GalleryStickersDownloadFragment.BindStickerDataByCategory(CID);
                            } else {
                                Toast.makeText(mContext, dataSet.get(listPosition).getCategoryName() + " Downloaded", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Mirrors the image's handler, so tapping the text area behaves the same way.
                holder.RL_TextMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (holder.free.getText().toString().equals("Free")) {
                                String CID = v.getTag().toString();

                                File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + "temp");
                                if (dir.isDirectory()) {
                                    String[] children = dir.list();
                                    for (String aChildren : children) {
                                        new File(dir, aChildren).delete();
                                    }
                                }

                                GalleryFinalImageFragment.Counter = 10;
                                RL_SupplierMainFragment.setVisibility(View.GONE);
                                BackGroundFragment.setVisibility(View.VISIBLE);
                                GalleryStickersDownloadFragment.btnDownload.setText("Download");
                                GalleryStickersDownloadFragment.BindStickerDataByCategory(CID);
                            } else {
                                Toast.makeText(mContext, dataSet.get(listPosition).getCategoryName() + " Downloaded", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * Looks up each row's views once when the holder is created, so later binds reuse them
         * without further findViewById calls.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView, download_icon;
            TextView txtThemeName;
            RelativeLayout RL_TextMore;
            TextView free, txtSimilarThemeMore;

            public MyViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.country_photo);
                this.download_icon = (ImageView) view.findViewById(R.id.download_icon);
                this.txtThemeName = (TextView) view.findViewById(R.id.txtThemeName);
                this.RL_TextMore = (RelativeLayout) view.findViewById(R.id.RL_TextMore);
                this.free = (TextView) view.findViewById(R.id.free);
                this.txtSimilarThemeMore = (TextView) view.findViewById(R.id.txtSimilarThemeMore);
            }
        }
    }
}
