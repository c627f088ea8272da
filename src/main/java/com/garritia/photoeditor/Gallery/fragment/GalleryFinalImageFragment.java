/*
 * Shows the captured bitmap and keeps a small panel state in Counter: 0 main menu, 3 sticker list,
 * 11 ABC list, 9 download panel. The sticker and ABC buttons fill the same category RecyclerView
 * and slide the main menu out, while download slides the supplier fragment over the whole
 * container area. Views, context and database adapter are static so the host activity's back
 * handler and the static data methods can reach them; they point at the latest onCreateView, which
 * must have run before StickerCategoryData or ABCCategoryData. On the main menu the image button
 * saves a JPEG and leaves for GalleryView.
 */
package com.garritia.photoeditor.Gallery.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garritia.photoeditor.Gallery.activity.HandBlurFilterActivity;
import com.garritia.photoeditor.R;
import com.garritia.photoeditor.Utils.CommonUtilities;
import com.garritia.photoeditor.activities.GalleryView;
import com.garritia.photoeditor.adapter.DatabaseAdapter;
import com.garritia.photoeditor.bean.StickerCategoryBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Shows CommonUtilities.FinalBitmap with the sticker and ABC category panels and the sticker
 * supplier panel. Counter records the open panel for the host activity's back handling. The views
 * sit in static fields, so they refer to the latest onCreateView. The light-leak and bokeh flows
 * subclass this and only name their own supplier fragment.
 */
public class GalleryFinalImageFragment extends Fragment implements View.OnClickListener {
    /**
     * It is reset to 0 in each onCreateView and set by onClick and by the host activity's back
     * handling.
     */
    public static int Counter = 0;
    /**
     * Holds "Sticker" or "ABC"; the download fragment reads it to pick the table and server
     * folder, and back handling reads it to pick which list to reload.
     */
    public static String CategoryName = "Sticker";
    public static ImageView imgButtonImage, imgTextClose;
    public static LinearLayout LL_MainMenu, StickerCategory, LL_FilterMainMenu, LL_FilterMenu, LL_FilterSubMenu, LL_TextMainLayout;
    public static RelativeLayout MainContainerArea;
    public static FrameLayout DownloadFragment, fragment_Blur;
    public static RecyclerView Sticker_recycler_view, top_recycler_view, Fonts_recycler_view;
    static Context mContext;
    static DatabaseAdapter databaseAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_final_image, container, false);
        mContext = getActivity();
        databaseAdapter = new DatabaseAdapter(getActivity());
        // A new finish screen always starts on the main menu, even if a previous instance left a
        // panel open.
        Counter = 0;

        ImageView imgFinal = (ImageView) rootView.findViewById(R.id.imgFinal);
        // Callers capture into FinalBitmap before adding this fragment, so it already holds the
        // result here.
        imgFinal.setImageBitmap(CommonUtilities.FinalBitmap);

        imgButtonImage = (ImageView) rootView.findViewById(R.id.imgButtonImage);
        imgTextClose = (ImageView) rootView.findViewById(R.id.imgTextClose);
        LL_MainMenu = (LinearLayout) rootView.findViewById(R.id.LL_MainMenu);
        StickerCategory = (LinearLayout) rootView.findViewById(R.id.StickerCategory);
        LL_FilterMainMenu = (LinearLayout) rootView.findViewById(R.id.LL_FilterMainMenu);
        LL_FilterMenu = (LinearLayout) rootView.findViewById(R.id.LL_FilterMenu);
        LL_FilterSubMenu = (LinearLayout) rootView.findViewById(R.id.LL_FilterSubMenu);
        LL_TextMainLayout = (LinearLayout) rootView.findViewById(R.id.LL_TextMainLayout);
        MainContainerArea = (RelativeLayout) rootView.findViewById(R.id.MainContainerArea);
        DownloadFragment = (FrameLayout) rootView.findViewById(R.id.DownloadFragment);
        fragment_Blur = (FrameLayout) rootView.findViewById(R.id.fragment_Blur);
        Sticker_recycler_view = (RecyclerView) rootView.findViewById(R.id.Sticker_recycler_view);
        top_recycler_view = (RecyclerView) rootView.findViewById(R.id.top_recycler_view);
        Fonts_recycler_view = (RecyclerView) rootView.findViewById(R.id.Fonts_recycler_view);

        imgButtonImage.setOnClickListener(this);
        rootView.findViewById(R.id.txtSticker).setOnClickListener(this);
        rootView.findViewById(R.id.txtABC).setOnClickListener(this);
        rootView.findViewById(R.id.txtDownload).setOnClickListener(this);

        // The child fragment manager ties the supplier to this fragment; the supplier is added
        // now, though DownloadFragment only becomes visible on download.
        getChildFragmentManager().beginTransaction().replace(R.id.DownloadFragment, supplierFragment()).commit();
        return rootView;
    }

    /**
     * The sticker supplier this flow shows in DownloadFragment.
     */
    protected Fragment supplierFragment() {
        return new GalleryStickerSupplierFragment();
    }

    /**
     * This reloads the supplier's list after the download panel opens; subclasses point it at
     * their own supplier.
     */
    protected void bindSupplier() {
        GalleryStickerSupplierFragment.BindData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgButtonImage:
                // On the main menu the button saves the picture; in a panel it acts as back.
                if (Counter == 0) {
                    SaveImage(CommonUtilities.FinalBitmap);
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), GalleryView.class));
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else {
                    // This hands the press to the host activity so that panel stepping lives in
                    // one place, its onBackPressed.
                    getActivity().onBackPressed();
                }
                break;
            case R.id.txtSticker:
                CategoryName = "Sticker";
                StickerCategoryData();
                // Sticker and ABC categories share the StickerCategory panel and its RecyclerView;
                // only the bound list and Counter differ.
                flyOut(LL_MainMenu, StickerCategory);
                Counter = 3;
                imgButtonImage.setImageResource(R.drawable.ic_true);
                break;
            case R.id.txtABC:
                CategoryName = "ABC";
                ABCCategoryData();
                flyOut(LL_MainMenu, StickerCategory);
                Counter = 11;
                imgButtonImage.setImageResource(R.drawable.ic_true);
                break;
            case R.id.txtDownload:
                // The download panel covers the whole MainContainerArea, not just the menu.
                flyOut(MainContainerArea, DownloadFragment);
                bindSupplier();
                Counter = 9;
                break;
        }
    }

    /**
     * Writes the picture as a JPEG into the save folder under external storage.
     */
    private void SaveImage(Bitmap bitmap) {
        // mkdirs does nothing when the folder already exists.
        File myDir = new File(Environment.getExternalStorageDirectory().toString() + CommonUtilities.SDCardPath);
        myDir.mkdirs();
        // Each save gets a millisecond timestamp in its name, so saves get distinct files unless
        // two happen in the same millisecond.
        File file = new File(myDir, "Image-" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the sticker categories whose banner.jpg has been downloaded.
     */
    public static void StickerCategoryData() {
        ArrayList<String> dirs = new ArrayList<>();
        for (StickerCategoryBean bean : databaseAdapter.getAllStickerCategory()) {
            // A category is listed only once its banner.jpg is on disk, and DownloadStickers moves
            // the banner last, so a category that is only partly downloaded stays hidden. Rows
            // keep the database order.
            if (CommonUtilities.isStickersFound(bean.getCategoryName(), "banner.jpg")) {
                dirs.add(bean.getCategoryName());
            }
        }
        BindCategory(dirs);
    }

    /**
     * Same as StickerCategoryData for the ABC categories, which are stored under "abc/".
     */
    public static void ABCCategoryData() {
        ArrayList<String> dirs = new ArrayList<>();
        for (StickerCategoryBean bean : databaseAdapter.getAllABCCategory()) {
            if (CommonUtilities.isStickersFound("abc/" + bean.getCategoryName(), "banner.jpg")) {
                // The "abc/" prefix stays in the entry so CategoryAdapter's path reaches the
                // subfolder, for example category "Bold" gives root + StickerSDCardPath +
                // "abc/Bold/banner.jpg".
                dirs.add("abc/" + bean.getCategoryName());
            }
        }
        BindCategory(dirs);
    }

    private static void BindCategory(ArrayList<String> dirs) {
        // Each call sets a new layout manager and adapter, replacing the whole list; with no
        // downloaded category the row is empty.
        Sticker_recycler_view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        Sticker_recycler_view.setAdapter(new CategoryAdapter(dirs));
    }

    /**
     * One row per downloaded category, shown by its saved banner.
     */
    public static class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
        ArrayList<String> dirs;

        public CategoryAdapter(ArrayList<String> dirs) {
            this.dirs = dirs;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blend_recycler_row, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            String root = Environment.getExternalStorageDirectory().toString();
            // decodeFile runs on the UI thread for each bind and returns null if the banner can't
            // be read, which leaves the image empty.
            holder.imgBlend.setImageBitmap(BitmapFactory.decodeFile(root + CommonUtilities.StickerSDCardPath + dirs.get(position) + "/banner.jpg"));
        }

        @Override
        public int getItemCount() {
            return dirs.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imgBlend;

            public MyViewHolder(View view) {
                super(view);
                imgBlend = (ImageView) view.findViewById(R.id.imgBlend);
            }
        }
    }

    /**
     * Slides view out, hides it, then slides viewFlyIn in and shows it.
     */
    public static void flyOut(final View view, final View viewFlyIn) {
        HandBlurFilterActivity.flyOut(view, viewFlyIn);
    }
}
