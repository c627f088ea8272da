/*
 * Shows a three-column grid of effect pictures for the category from AppPrefs.getPipName, each
 * loaded from getStickersURL + category + "/" + dirName. A tap runs LoadBlend, which fetches the
 * full picture into blend and then opens the system image picker. The picker result returns
 * through onActivityResult to onPhotoPicked. The base onPhotoPicked hands blend to
 * LightLeakesFrameActivity through its static bmpBlend and finishes; subclasses override it to use
 * blend themselves. Back always finishes and opens MainActivity.
 */
package com.garritia.photoeditor.LightLeaks.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.garritia.photoeditor.R;
import com.garritia.photoeditor.Utils.AppPrefs;
import com.garritia.photoeditor.activities.MainActivity;
import com.garritia.photoeditor.adapter.DatabaseAdapter;
import com.garritia.photoeditor.bean.PhotoFrameBeans1;

import java.util.ArrayList;

/**
 * Grid of the effect pictures of the category stored by the home tile (AppPrefs.getPipName).
 * Tapping one loads it as the blend bitmap and asks for a photo, which then opens
 * LightLeakesFrameActivity. BokhePreviewActivity reuses this screen with its own onPhotoPicked.
 */
public class LightLeakesPreviewActivity extends AppCompatActivity {
    /**
     * This request code lets onActivityResult tell the picker's result from others.
     */
    static final int PICK_IMAGE = 1;
    AppPrefs appPrefs;
    /**
     * blend is null until a LoadBlend succeeds; the picker is opened only after that, so
     * onPhotoPicked sees it set.
     */
    protected Bitmap blend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_activity);
        appPrefs = new AppPrefs(this);

        TextView txtHeaderName = (TextView) findViewById(R.id.txtHeaderName);
        txtHeaderName.setText(appPrefs.getFrameName());

        ArrayList<PhotoFrameBeans1> effects = new ArrayList<>();
        // The grid rows are the database rows for the category saved by the home tile.
        effects.addAll(new DatabaseAdapter(this).getAllcategorydata(appPrefs.getPipName()));
        RecyclerView preview_recycler_view = (RecyclerView) findViewById(R.id.preview_recycler_view);
        preview_recycler_view.setLayoutManager(new GridLayoutManager(this, 3));
        preview_recycler_view.setAdapter(new EffectAdapter(effects));
    }

    /**
     * Called with the chosen photo once the blend bitmap is loaded.
     */
    protected void onPhotoPicked(Uri uri) {
        // The bitmap goes to the next activity through a static field, not through the intent.
        LightLeakesFrameActivity.bmpBlend = blend;
        LightLeakesFrameActivity.startWithUri(this, uri);
        // This screen finishes, so it is not left under LightLeakesFrameActivity.
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does nothing; blend is kept and the user can tap another effect.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            onPhotoPicked(data.getData());
        }
    }

    @Override
    public void onBackPressed() {
        // This finishes and opens MainActivity instead of returning through the back stack.
        finish();
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Fetches the effect picture off the UI thread, keeps it as the blend bitmap and asks for a
     * photo.
     */
    private class LoadBlend extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                // Picasso's get() is synchronous and must not run on the main thread, which is why
                // this sits in doInBackground.
                return Picasso.with(LightLeakesPreviewActivity.this).load(urls[0]).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Any failure, network or decoding, gets the same message, and the picker is not
            // opened.
            if (bitmap == null) {
                Toast.makeText(LightLeakesPreviewActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                return;
            }
            blend = bitmap;
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_IMAGE);
        }
    }

    public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.MyViewHolder> {
        ArrayList<PhotoFrameBeans1> effects;

        public EffectAdapter(ArrayList<PhotoFrameBeans1> effects) {
            this.effects = effects;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blend_recycler_row, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // url is final so the click listener loads the same picture the cell shows.
            final String url = appPrefs.getStickersURL() + appPrefs.getPipName() + "/" + effects.get(position).getDirName();
            Picasso.with(LightLeakesPreviewActivity.this).load(url).into(holder.imgBlend);
            holder.imgBlend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new LoadBlend().execute(url);
                }
            });
        }

        @Override
        public int getItemCount() {
            return effects.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imgBlend;

            public MyViewHolder(View view) {
                super(view);
                imgBlend = (ImageView) view.findViewById(R.id.imgBlend);
            }
        }
    }
}
