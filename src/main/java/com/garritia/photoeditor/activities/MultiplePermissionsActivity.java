/*
 * Gates the home screen behind both storage permissions. onCreate either forwards at once or
 * starts the request, and onRequestPermissionsResult decides from the answers. openHome finishes
 * this screen, so Back from home does not return to it.
 */
package com.garritia.photoeditor.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Asks for both storage permissions at once. Granted (now or before) opens the home screen;
 * refused shows a Toast. Either way this screen finishes.
 */
public class MultiplePermissionsActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSIONS = 1;
    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both permissions must already be granted to skip the request; if only one is, both are
        // asked for again.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
            openHome();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This screen makes only one request, so any result is treated as the answer to it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted, which counts as refused.
        boolean granted = grantResults.length > 0;
        // A single denial among the answers is enough to refuse.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            openHome();
        } else {
            Toast.makeText(this, "Storage permission is required", Toast.LENGTH_SHORT).show();
            // A refusal closes the screen without opening home.
            finish();
        }
    }

    private void openHome() {
        startActivity(new Intent(MultiplePermissionsActivity.this, MainActivity.class));
        finish();
    }
}
