/*
 * Shows the saved pictures as a grid of square thumbnails. onCreate lists the files once, the
 * inner adapter reads that array, and Picasso loads each file at the cell size. Back finishes this
 * screen and starts the home screen again.
 */
package com.garritia.photoeditor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.garritia.photoeditor.R;
import com.garritia.photoeditor.Utils.CommonUtilities;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileFilter;

/**
 * "My Work": a grid of the pictures saved under external storage + SDCardPath. Only files are
 * listed, since the sticker folders live under the same path. A missing or empty folder gives an
 * empty grid.
 */
public class GalleryView extends AppCompatActivity {

    GridView gridView;
    File[] files;
    int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_view);

        // A third of the display width, used both as each cell's side and as Picasso's decode
        // size.
        cellSize = getWindowManager().getDefaultDisplay().getWidth() / 3;
        File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath);
        // listFiles returns null when the folder is missing or cannot be read; the check below
        // turns that into an empty array, so getCount gives 0 instead of failing.
        files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile();
            }
        });
        if (files == null) {
            files = new File[0];
        }

        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(new ImageAdapter());
    }

    @Override
    public void onBackPressed() {
        finish();
        // Starts the home screen again after this one finishes, with a slide transition.
        startActivity(new Intent(GalleryView.this, MainActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return files.length;
        }

        @Override
        public Object getItem(int position) {
            return files[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell already has its size, so only a new ImageView gets the square layout
            // params.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(GalleryView.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            }
            // resize with centerCrop fills the square cell without stretching. Files appear in
            // listFiles order, which is not sorted here.
            Picasso.with(GalleryView.this).load(files[position]).resize(cellSize, cellSize).centerCrop().into(imageView);
            return imageView;
        }
    }
}
