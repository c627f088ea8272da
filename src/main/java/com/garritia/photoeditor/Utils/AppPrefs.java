package com.garritia.photoeditor.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its private SharedPreferences. The server addresses and the save
 * folder are read from here and fall back to the defaults below while nothing is stored.
 */
public class AppPrefs {

    private static final String PREFS_NAME = "PhotoEditorPrefs";
    private static final String IS_FIRST_TIME_LOADING = "IsFirstTimeLoading";
    private static final String PIP_NAME = "PipName";
    private static final String FRAME_NAME = "FrameName";
    private static final String DOWNLOAD_URL = "DownloadURL";
    private static final String FILE_NAME = "FileName";
    private static final String STICKERS_URL = "StickersURL";
    private static final String SAVE_DIR_URL = "SaveDirURL";

    SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getIsFirstTimeLoading() {
        return prefs.getString(IS_FIRST_TIME_LOADING, "");
    }

    public void setIsFirstTimeLoading(String isFirstTimeLoading) {
        prefs.edit().putString(IS_FIRST_TIME_LOADING, isFirstTimeLoading).commit();
    }

    /** The effect category the preview screens list, e.g. "BokehEffects". */
    public String getPipName() {
        return prefs.getString(PIP_NAME, "");
    }

    public void setPipName(String pipName) {
        prefs.edit().putString(PIP_NAME, pipName).commit();
    }

    /** The title the preview screens show for that category, e.g. "Bokeh Effect". */
    public String getFrameName() {
        return prefs.getString(FRAME_NAME, "");
    }

    public void setFrameName(String frameName) {
        prefs.edit().putString(FRAME_NAME, frameName).commit();
    }

    /** Folder of the settings JSON; the file name is appended to it as is. */
    public String getDownloadURL() {
        return prefs.getString(DOWNLOAD_URL, "http://api.example/appAdmin/");
    }

    public String getFileName() {
        return prefs.getString(FILE_NAME, "photoeditor.json");
    }

    /** Root of the effect pictures and of the Stickers/ and ABC/ folders. */
    public String getStickersURL() {
        return prefs.getString(STICKERS_URL, "http://api.example/appAdmin/");
    }

    /** Folder under external storage where the edited pictures are saved. */
    public String getSaveDirURL() {
        return prefs.getString(SAVE_DIR_URL, "/PhotoEditor/");
    }
}
