package com.garritia.photoeditor.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Ad ids, the pictures handed from one screen to the next, and the local folders. Both folders
 * start and end with "/" and are appended to the external storage directory.
 */
public class CommonUtilities {

    // Facebook Audience Network placements
    public static String BG_BANNER_ON_HOME = "PHOTOEDITOR_BANNER_HOME";
    public static String BG_Intertitial_KEY = "PHOTOEDITOR_INTERSTITIAL";
    // AdMob ad units
    public static String AM_BANNER_ON_HOME = "ca-app-pub-3940256099942544/6300978111";
    public static String AM_INTERTITIAL = "ca-app-pub-3940256099942544/1033173712";
    public static String TestDeviceFB = "PHOTOEDITOR_TEST_DEVICE_FB";
    public static String TestDeviceID = "PHOTOEDITOR_TEST_DEVICE";
    // StartApp app id
    public static String startAppKey = "200000000";

    public static Bitmap bitmap;
    public static Bitmap FinalBitmap;
    public static Bitmap BitmapMask;

    /** Set from AppPrefs.getSaveDirURL() by Splash. */
    public static String SDCardPath = "/PhotoEditor/";
    public static String StickerSDCardPath = "/PhotoEditor/Stickers/";

    /** True when fileName exists in the sticker folder's sub folder dirName. */
    public static boolean isStickersFound(String dirName, String fileName) {
        File file = new File(Environment.getExternalStorageDirectory() + StickerSDCardPath + dirName + "/" + fileName);
        return file.exists();
    }

    /** Opens the developer's page in the store. */
    public static void moreApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Garritia"));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app is installed to open the page.
            e.printStackTrace();
        }
    }
}
