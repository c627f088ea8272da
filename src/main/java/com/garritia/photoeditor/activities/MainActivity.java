package com.garritia.photoeditor.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.garritia.photoeditor.Gallery.activity.HandBlurFilterActivity;
import com.garritia.photoeditor.R;
import com.garritia.photoeditor.Utils.AddOptimization;
import com.garritia.photoeditor.Utils.CommonUtilities;
import com.garritia.photoeditor.exit.SettingActivity;
import com.garritia.photoeditor.fragments.MainFragment;

import java.io.IOException;

/**
 * Home screen: hosts MainFragment. The static fields let the fragments and SettingActivity reach
 * it; the Gallery tile's pick comes back here.
 */
public class MainActivity extends AppCompatActivity {

    public static Activity activity;
    public static int counter = 0;
    public static int Cat = 0;
    private static final int PICK_IMAGE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = MainActivity.this;
        // AddOptimization's static calls need this instance (it sets their context).
        new AddOptimization(MainActivity.this);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new MainFragment())
                .commit();
    }

    /**
     * Opens the system's image picker; the result arrives in onActivityResult of this screen.
     */
    public static void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, PICK_IMAGE);
    }

    /**
     * A picked photo becomes the shared bitmap and opens the blend editor. Cancel leaves the home
     * screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                CommonUtilities.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                HandBlurFilterActivity.startWithUri(MainActivity.this, uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back opens the exit menu of SettingActivity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
        intent.putExtra("Exit Dialog", "Exit");
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
