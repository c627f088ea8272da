/*
 * Process-wide static state shared by the exit screens: record lists that other classes fill and
 * read, the URL prefix for icons, and a helper that opens an app's store page. Every field is
 * public and mutable, so any writer affects every reader.
 */
package com.garritia.photoeditor.exit.services;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class Common {

    public static ArrayList<AllApp> allAppsArrayList = new ArrayList<>();
    public static ArrayList<WithBanner> withBannersArrayList = new ArrayList<>();
    public static ArrayList<WithoutBanner> withoutBannersArrayList = new ArrayList<>();

    public static ArrayList<CommonAllApp> commonAllAppsArrayList = new ArrayList<>();

    public static String devidId = "35";
    public static String PreviewURL ="http://catalog.example/appAdmin";

    public static void getApp(Context mContext, String packageName) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app is installed to open the page.
            e.printStackTrace();
        }
    }

}
