/*
 * Lists the stickers of one server category and downloads the whole category to external storage.
 * The supplier calls BindStickerDataByCategory, which stores the name in CID and loads rows from
 * the sticker or ABC table according to GalleryFinalImageFragment.CategoryName; each grid cell
 * then loads its picture from remoteFolder(). The Download button starts DownloadStickers, which
 * writes into a temp folder, renames the files into place, and on success calls bindSupplier on
 * the latest instance through flow. All state is static and refers to the latest onCreateView, so
 * BindStickerDataByCategory needs that view to exist.
 */
package com.garritia.photoeditor.Gallery.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.garritia.photoeditor.R;
import com.garritia.photoeditor.Utils.AppPrefs;
import com.garritia.photoeditor.Utils.CommonUtilities;
import com.garritia.photoeditor.adapter.DatabaseAdapter;
import com.garritia.photoeditor.bean.StickerCategoryBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shows one sticker or ABC category from the server and downloads it. Sits in the supplier
 * fragment's BackGroundFragment; the supplier calls the static members. The light-leak and bokeh
 * flows use subclasses that only name their own supplier.
 */
public class GalleryStickersDownloadFragment extends Fragment {
    /**
     * The button text also serves as state: "Download", "Downloading" or "Downloaded".
     */
    public static Button btnDownload;
    static RecyclerView sticker_recycler_view;
    static Context mContext;
    static DatabaseAdapter databaseAdapter;
    static AppPrefs appPrefs;
    static ArrayList<StickerCategoryBean> stickerBeans;
    static String CID;
    /**
     * This lets the static task call the subclass's bindSupplier, so each flow reloads its own
     * supplier.
     */
    static GalleryStickersDownloadFragment flow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stickers_download, container, false);
        // Any setup error is only logged and the view is still returned.
        try {
            sticker_recycler_view = (RecyclerView) rootView.findViewById(R.id.sticker_recycler_view);
            btnDownload = (Button) rootView.findViewById(R.id.btnDownload);
            databaseAdapter = new DatabaseAdapter(getActivity());
            appPrefs = new AppPrefs(getActivity());
            mContext = getActivity();
            flow = this;

            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the "Download" text starts a task, so taps during or after a download
                    // do nothing; a failure sets the text back to "Download".
                    if (btnDownload.getText().toString().equals("Download")) {
                        btnDownload.setText("Downloading");
                        new DownloadStickers().execute();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /** Reloads this flow's supplier list. */
    protected void bindSupplier() {
        GalleryStickerSupplierFragment.BindData();
    }

    /** Server folder of the shown category, ending with "/". */
    static String remoteFolder() {
        // Only spaces are encoded; for example CID "Love Hearts" as a Sticker category gives
        // getStickersURL() + "Stickers/Love Hearts" with the space as %20, plus "/".
        return appPrefs.getStickersURL() + (GalleryFinalImageFragment.CategoryName.equals("Sticker") ? "Stickers/" : "ABC/") + CID.replaceAll(" ", "%20") + "/";
    }

    /** Lists the stickers of category name from the server. */
    public static void BindStickerDataByCategory(String name) {
        // CID is read later by remoteFolder, by the download task and by its failure toast.
        CID = name;
        stickerBeans = new ArrayList<>();
        if (GalleryFinalImageFragment.CategoryName.equals("Sticker")) {
            stickerBeans.addAll(databaseAdapter.getStickersByCategory(name));
        } else {
            stickerBeans.addAll(databaseAdapter.getABCByCategory(name));
        }
        // The grid has four columns.
        sticker_recycler_view.setLayoutManager(new GridLayoutManager(mContext, 4));
        sticker_recycler_view.setAdapter(new StickerAdapter(stickerBeans));
    }

    /**
     * Fetches banner.jpg and every sticker of the category into the temp folder, then moves them
     * into the category folder, banner last, since the banner marks the category as downloaded.
     */
    private static class DownloadStickers extends AsyncTask<Object, Integer, Boolean> {
        /**
         * These fields are set when the task is built on the UI thread at the click, so a running
         * download keeps its folder, target and list even if CID or CategoryName changes.
         */
        final String folder = remoteFolder();
        /**
         * ABC categories sit in a local "abc/" subfolder but a server "ABC/" folder; sticker
         * categories sit directly under the sticker root.
         */
        final String target = (GalleryFinalImageFragment.CategoryName.equals("Sticker") ? "" : "abc/") + CID;
        final ArrayList<StickerCategoryBean> beans = stickerBeans;

        @Override
        protected Boolean doInBackground(Object... arg0) {
            // All categories share one temp folder under the sticker root, on the same storage as
            // the targets, so renameTo below can move files.
            String root = Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath;
            File temp = new File(root + "temp/");
            File dir = new File(root + target);
            ArrayList<String> files = new ArrayList<>();
            for (StickerCategoryBean bean : beans) {
                files.add(bean.getDirName());
            }
            // The banner is added last so it is fetched and moved last; its presence is what
            // GalleryFinalImageFragment.StickerCategoryData checks.
            files.add("banner.jpg");
            try {
                temp.mkdirs();
                for (String file : files) {
                    // Each file uses its own connection. For HTTP errors getInputStream throws,
                    // and any exception ends the whole download with false.
                    HttpURLConnection connection = (HttpURLConnection) new URL(folder + file.replaceAll(" ", "%20")).openConnection();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(new File(temp, file));
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.close();
                    in.close();
                    connection.disconnect();
                }
                dir.mkdirs();
                for (String file : files) {
                    // A failed rename stops the task; files already moved stay, but the banner
                    // comes last, so the category is still not listed.
                    if (!new File(temp, file).renameTo(new File(dir, file))) {
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // This runs on the UI thread, so it may set the button text and show a toast.
            if (done) {
                btnDownload.setText("Downloaded");
                flow.bindSupplier();
            } else {
                btnDownload.setText("Download");
                Toast.makeText(mContext, CID + " not downloaded", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** One cell per sticker, loaded from the server. */
    public static class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {
        ArrayList<StickerCategoryBean> dataSet;

        public StickerAdapter(ArrayList<StickerCategoryBean> data) {
            this.dataSet = data;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            imageView.setPadding(8, 8, 8, 8);
            return new MyViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int listPosition) {
            // remoteFolder() is evaluated at bind time, so cells use the current CID; Picasso
            // loads each one off the UI thread.
            Picasso.with(mContext).load(remoteFolder() + dataSet.get(listPosition).getDirName().replaceAll(" ", "%20")).into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public MyViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) view;
            }
        }
    }
}
