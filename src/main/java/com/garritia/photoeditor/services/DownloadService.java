/*
 * Background service that downloads a JSON settings document and mirrors four of its arrays into
 * the local SQLite database. onCreate builds AppPrefs, a DatabaseAdapter and a Volley queue, then
 * getAppSettingData requests the URL built from two stored prefs. A successful response stores the
 * four arrays in fields and starts a DecodeAppSettingData task for the first one. Each task's
 * onPostExecute starts the next in the fixed order BokehEffects, PhotoFrames, StickerCategories,
 * ABCCategories, and the last one stops the service. Because the tasks run one after another, they
 * can share the myDatabase field and the array fields without overlapping; a failed request stops
 * the service.
 */
package com.garritia.photoeditor.services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.garritia.photoeditor.Utils.AppPrefs;
import com.garritia.photoeditor.Utils.ConnectionDetector;
import com.garritia.photoeditor.adapter.DatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The service is unbound, since onBind returns null, and its work starts in onCreate with no
 * onStartCommand override. The download therefore runs once per service creation, not once per
 * start request.
 */
public class DownloadService extends Service {
    public static String name = "";
    public static String email = "";
    public String CurveMastersuccess = "1";
    SQLiteDatabase myDatabase;
    DatabaseAdapter objDb;
    AppPrefs objPref;
    ConnectionDetector cd;
    String AppDataSuccess;
    String TodayTrandingSuccess;
    JSONObject responseAppData;
    /**
     * Filled in onResponse before the first task starts. Later tasks read the PhotoFrames,
     * StickerCategories and ABCCategories arrays from here.
     */
    JSONArray jsonArrayBokehEffects, jsonArrayPhotoFrames, jsonArrayStickerCategories, jsonArrayABCCategories;
    JsonObjectRequest jsonObjRequest;
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Created in onCreate and stopped in onDestroy.
     */
    private RequestQueue mVolleyQueue;
    private static final String TAG_REQUEST = "MY_TAG";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service", "Created");
        objPref = new AppPrefs(this);
        objDb = new DatabaseAdapter(this);

        // Volley delivers responses on the main thread, so onResponse may create and execute an
        // AsyncTask directly.
        mVolleyQueue = Volley.newRequestQueue(this);

        getAppSettingData();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only by starting it.
        Log.e("Service", "Bind");
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");
        super.onDestroy();
        stopSelf();
        // Stopping the queue halts its dispatcher threads, so no response reaches the listeners
        // after the service is gone.
        mVolleyQueue.stop();
    }

    private void getAppSettingData() {
        // The base URL and the file name are joined with no separator, so the stored base must
        // already end with any slash the file name needs.
        String URlAppData = objPref.getDownloadURL();
        URlAppData = URlAppData + objPref.getFileName();

        // The string is parsed and rebuilt without adding any query parameters, so the request
        // goes to the concatenated URL as stored.
        Uri.Builder builder = Uri.parse(URlAppData).buildUpon();
        Log.e("URl ", URlAppData);

        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            responseAppData = response;
                            // getJSONArray throws if any of the four keys is absent or not an
                            // array. The catch below then stops the service and no decoding task
                            // starts.
                            jsonArrayBokehEffects = responseAppData.getJSONArray("BokehEffects");
                            jsonArrayPhotoFrames = responseAppData.getJSONArray("PhotoFrames");
                            jsonArrayStickerCategories = responseAppData.getJSONArray("StickerCategories");
                            jsonArrayABCCategories = responseAppData.getJSONArray("ABCCategories");

                            // Only the first array is processed here. The other three are chained
                            // from onPostExecute, so all four arrays must already be in their
                            // fields.
                            new DecodeAppSettingData(jsonArrayBokehEffects, "BokehEffects").execute();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            stopSelf();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                // Whatever the error type, the service stops here.
                stopSelf();
            }
        });

        // The timeout starts at 30 seconds and uses Volley's default retry count and backoff
        // multiplier. Each retry grows the timeout by the current timeout times that multiplier.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * One instance is created per array, and type selects the target table and the JSON keys. As
     * an inner class it uses the service's myDatabase, objDb and array fields.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {
        /**
         * jsonArrayTheme holds the nested array of the category currently being read in the
         * sticker and ABC branches.
         */
        JSONArray jsonArr, jsonArrayTheme, jsonArraySticker, jsonArrayABCs;
        String type;

        public DecodeAppSettingData(JSONArray response,String type) {
            this.jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... objects) {
            try {
                // Opened fresh by each task and closed in the finally block. The next chained task
                // reopens it.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);
                if (type.equalsIgnoreCase("BokehEffects")) {
                    String InsertImageMasterQuery = "INSERT INTO PhotoEditorEffect(CategoryName,DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    // The transaction begins inside the branch and is committed once, after the
                    // if-chain, for whichever branch ran.
                    myDatabase.beginTransaction();

                    try {
                        // The table is refreshed on row count alone. For example, if 12 rows are
                        // stored and the array has 12, nothing is written. If the array has 14,
                        // all 12 rows are deleted and 14 are inserted.
                        if (objDb.getNoOfRecordByCategory("PhotoEditorEffect", "BokehEffects", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("PhotoEditorEffect", "BokehEffects", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);

                                // Bindings are cleared before each row so that no value from the
                                // previous element remains bound.
                                InsertImageMasterStatement.clearBindings();
                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "BokehEffects");
                                    // Each element carries its directory name under a key equal to
                                    // the category name.
                                    InsertImageMasterStatement.bindString(2, jObj.getString("BokehEffects").toString());
                                    InsertImageMasterStatement.bindString(3, "0");

                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "BokehEffects");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("BokehEffects").toString());
                                    InsertImageMasterStatement.bindString(3, "0");

                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        // Reads the last element only for logging. With an empty array,
                        // getJSONObject(-1) throws a JSONException, which the inner catch absorbs,
                        // and the transaction still commits.
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length() - 1));
                        Log.e("BokehEffects ", " :: " + jObj.getString("BokehEffects").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    InsertImageMasterStatement.close();

                }
                else if (type.equalsIgnoreCase("PhotoFrames")) {
                    String InsertImageMasterQuery = "INSERT INTO PhotoEditorEffect(CategoryName,DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();

                    try {
                        // Same count-then-replace logic as the bokeh branch, using the PhotoFrames
                        // key.
                        if (objDb.getNoOfRecordByCategory("PhotoEditorEffect", "PhotoFrames", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("PhotoEditorEffect", "PhotoFrames", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "PhotoFrames");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("PhotoFrames").toString());
                                    InsertImageMasterStatement.bindString(3, "0");

                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "PhotoFrames");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("PhotoFrames").toString());
                                    InsertImageMasterStatement.bindString(3, "0");

                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length() - 1));
                        Log.e("PhotoFrames ", " :: " + jObj.getString("PhotoFrames").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    InsertImageMasterStatement.close();
                }
                else if (type.equalsIgnoreCase("StickerCategories")) {
                    String InsertImageMasterQuery = "INSERT INTO StickerCategories(CategoryName, DirName,LockFlag,DownloadFlag) VALUES (?,?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        // Each element names a category under "StickerCategories" and holds its
                        // items in a nested "Sticker" array. The count check and the replacement
                        // are done per category.
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            jsonArrayTheme = jObj.getJSONArray("Sticker");

                            if (objDb.getNoOfRecordByCategory("StickerCategories", jObj.getString("StickerCategories").toString(), myDatabase) != jsonArrayTheme.length()) {
                                objDb.DeleteAllRecordByCategory("StickerCategories", jObj.getString("StickerCategories").toString(), myDatabase);
                                // Cleared once per category; all four parameters are rebound for
                                // every row, so no earlier value carries over.
                                InsertImageMasterStatement.clearBindings();
                                for (int j = 0; j < jsonArrayTheme.length(); j++) {
                                    JSONObject jObj1 = jsonArrayTheme.getJSONObject(j);
                                    InsertImageMasterStatement.bindString(1, jObj.getString("StickerCategories").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    // Every sticker row is stored with LockFlag "0" and
                                    // DownloadFlag as the text "false".
                                    InsertImageMasterStatement.bindString(4, "false");

                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length() - 1));
                        Log.e("StickerCategories ", " :: " + jObj.getString("StickerCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    InsertImageMasterStatement.close();
                }
                else if (type.equalsIgnoreCase("ABCCategories")) {
                    String InsertImageMasterQuery = "INSERT INTO ABCCategories(CategoryName, DirName,LockFlag,DownloadFlag) VALUES (?,?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            // Same per-category scheme as stickers, with the items nested under
                            // "ABC".
                            jsonArrayTheme = jObj.getJSONArray("ABC");

                            if (objDb.getNoOfRecordByCategory("ABCCategories", jObj.getString("ABCCategories").toString(), myDatabase) != jsonArrayTheme.length()) {
                                objDb.DeleteAllRecordByCategory("ABCCategories", jObj.getString("ABCCategories").toString(), myDatabase);
                                InsertImageMasterStatement.clearBindings();
                                for (int j = 0; j < jsonArrayTheme.length(); j++) {
                                    JSONObject jObj1 = jsonArrayTheme.getJSONObject(j);
                                    InsertImageMasterStatement.bindString(1, jObj.getString("ABCCategories").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.bindString(4, "false");

                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length() - 1));
                        Log.e("ABCCategories ", " :: " + jObj.getString("ABCCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    InsertImageMasterStatement.close();
                }

                // Commits whatever the branch wrote. If an exception escaped earlier, control
                // jumps to the outer catch, endTransaction is not reached, and the finally block
                // still closes the database.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();

            } catch (Exception ex) {
                ex.printStackTrace();
                System.gc();
                // doInBackground returns null on every path, so onPostExecute always receives null
                // and moves to the next type even after a failure.
                return null;
            } finally {
                Log.e("Insert ", "Success");
                myDatabase.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Each finished type starts the task for the next array, keeping the four database
            // writes strictly sequential.
            if (type.equalsIgnoreCase("BokehEffects")) {
                new DecodeAppSettingData(jsonArrayPhotoFrames,"PhotoFrames").execute();
            }  else if (type.equalsIgnoreCase("PhotoFrames")) {
                new DecodeAppSettingData(jsonArrayStickerCategories,"StickerCategories").execute();

            }
            else if (type.equalsIgnoreCase("StickerCategories")) {
                new DecodeAppSettingData(jsonArrayABCCategories,"ABCCategories").execute();
            }
            else if (type.equalsIgnoreCase("ABCCategories")) {
                // The final type ends the service, as does any type not listed above.
                stopSelf();
            }
            else {
                stopSelf();
            }
        }
    }
}
