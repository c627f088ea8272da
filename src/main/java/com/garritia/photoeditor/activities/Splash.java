/*
 * Launch screen that fills the local database from a remote settings file on first run, then hands
 * off to SplashActivity1. onCreate opens the database, starts a background key task and
 * SettingService, resets the shared lists in Common, and branches on connectivity. Offline, or
 * when the PIP master table already has rows, it moves on after a short delay. Otherwise it posts
 * the package name to a server, runs the key-generation task, fetches the settings JSON, and runs
 * DecodeAppSettingData once per category array in a fixed chain before moving on. The four arrays
 * are kept in fields so each link of the chain can start the next.
 */
package com.garritia.photoeditor.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.garritia.photoeditor.Encreypt.BokehDHKeyAgreement;
import com.garritia.photoeditor.Encreypt.DHKeyAgreement;
import com.garritia.photoeditor.Encreypt.LightDHKeyAgreement;
import com.garritia.photoeditor.Encreypt.StickersDHKeyAgreement;
import com.garritia.photoeditor.R;
import com.garritia.photoeditor.Utils.AppPrefs;
import com.garritia.photoeditor.Utils.BASEKey;
import com.garritia.photoeditor.Utils.CommonUtilities;
import com.garritia.photoeditor.adapter.DatabaseAdapter;
import com.garritia.photoeditor.exit.services.Common;
import com.garritia.photoeditor.Utils.ConnectionDetector;
import com.garritia.photoeditor.exit.services.SettingService;
import com.garritia.photoeditor.services.DownloadService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {
    ConnectionDetector cd;
    AsyncTask<Void, Void, Void> mRegisterTask;

    public static String name = "";
    public static String email = "";

    DatabaseAdapter objDb;
    private RequestQueue mVolleyQueue;
    /**
     * Tag put on both Volley requests, so they can be found as a group through the queue, for
     * example with RequestQueue.cancelAll.
     */
    private static final String TAG_REQUEST = "MY_TAG";
    /**
     * Holds the most recently built request; getDataSetDown and getAppSettingData each overwrite
     * it after queuing the previous one.
     */
    JsonObjectRequest jsonObjRequest;
    /**
     * JSON text built in getDataSetDown and read back by that request's getBody on Volley's
     * thread. If building the JSON throws, it keeps its earlier value, null on the first run, and
     * a null body means none is sent.
     */
    String requestBody;
    AppPrefs objPref;
    JSONObject responseAppData;

    String AppDataSuccess, TodayTrandingSuccess;
    /**
     * Opened and closed by each DecodeAppSettingData run. The runs are chained through
     * onPostExecute, so only one of them uses this handle at a time.
     */
    SQLiteDatabase myDatabase;

    /**
     * Filled by getAppSettingData before the chain starts; each DecodeAppSettingData.onPostExecute
     * passes the next of these to a new task.
     */
    JSONArray jsonArrayBokehEffects, jsonArrayPhotoFrames, jsonArrayStickerCategories, jsonArrayABCCategories;


    /**
     * Sets up preferences, database and shared state, then branches on connectivity. Every path
     * that leaves this screen goes through callHome.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        objPref = new AppPrefs(this);
        // Copies the saved directory from preferences into the static CommonUtilities field, where
        // other classes can read it.
        CommonUtilities.SDCardPath = objPref.getSaveDirURL();
        cd = new ConnectionDetector(Splash.this);

        mVolleyQueue = Volley.newRequestQueue(this);
        objDb = new DatabaseAdapter(Splash.this);
        // Must run before getData, which reads the PIP master table size from this database.
        objDb.createDatabase();

        // Started before the connectivity check, so it runs online and offline. On current Android
        // versions execute() queues AsyncTasks on one serial executor, so later tasks from this
        // screen start only after this one finishes.
        BASE_AGREEMENT_CIPHER mTask = new BASE_AGREEMENT_CIPHER();
        mTask.execute();

        try {
            // Fresh empty lists replace any left in the static Common fields by an earlier launch
            // in the same process.
            Common.allAppsArrayList = new ArrayList<>();
            Common.withBannersArrayList = new ArrayList<>();
            Common.withoutBannersArrayList = new ArrayList<>();
            Common.commonAllAppsArrayList = new ArrayList<>();
        } catch (Exception e) {
        }



        // Started whether or not the device is online.
        startService(new Intent(Splash.this, SettingService.class));

        // Any exception from the connectivity check or from getData is only logged, and callHome
        // is then not reached from here.
        try {
            if (cd.isConnectingToInternet()) {
                getData();
                Log.e("Service", "Started from splash");
            } else {
                callHome();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An empty PIP master table marks the database as unseeded. In that branch nothing here calls
     * callHome. The next screen is reached when the DecodeAppSettingData chain ends, or when the
     * settings request fails or its response cannot be read.
     */
    private void getData() {
        if (objDb.getPIPMasterSize() == 0) {

            // Fire-and-forget: its response listener is empty, so the seeding below does not wait
            // for or depend on it.
            getDataSetDown();

            // Marks the first launch, so IntroActivity shows its pages until PageFragment3 stores "false".
            objPref.setIsFirstTimeLoading("true");
            // Only this task's onPostExecute starts getAppSettingData, so the settings request is
            // always sent after the keys have been generated.
            DHKEY_AGREEMENT_CIPHER mTask = new DHKEY_AGREEMENT_CIPHER();
            mTask.execute();

        } else {
            Log.e("Service", "Started from splash");
            // Database already seeded: DownloadService is started and the next screen opens after
            // callHome's delay.
            startService(new Intent(Splash.this, DownloadService.class));
            callHome();
        }
    }

    /**
     * Queues a POST whose JSON body carries the app's package name as aId. The success listener is
     * empty, and the error listener only decodes a server error body for logging, so neither
     * callback moves the launch flow on.
     */
    private void getDataSetDown() {
        String url = "http://api.example/appAdmin/index.php/api/setdownload";
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("aId", getApplicationContext().getPackageName());
            requestBody = jsonBody.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        jsonObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject _response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;

                // Only a ServerError that carries a response has a body to decode. The charset
                // comes from the response headers, and an unsupported charset or non-JSON text is
                // only logged.
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        JSONObject object = new JSONObject(res);
                        Log.e("", "");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
            }
        }) {
            // The request was built with a null JSONObject, so these overrides supply the content
            // type and the body taken from requestBody.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // PROTOCOL_CHARSET is the request's own charset constant. A failed conversion
                    // is logged and the request goes out with no body.
                    return requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
                } catch (Exception uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, PROTOCOL_CHARSET);
                    return null;
                }
            }
        };
        // The first attempt waits 30 000 ms; retry count and timeout growth on each retry use
        // Volley's default constants.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjRequest.setRetryPolicy(policy);
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Opens SplashActivity1 after 500 ms and finishes this activity, so Back does not return to
     * the splash. new Handler() binds to the calling thread's looper, and every caller here runs
     * on the main thread: onCreate, Volley callbacks and onPostExecute.
     */
    public void callHome() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent localIntent = new Intent(Splash.this, SplashActivity1.class);
                startActivity(localIntent);
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }, 500);
    }

    /**
     * Fetches the settings JSON from the download URL and file name stored in AppPrefs. On success
     * it saves the arrays and starts the decode chain; on any request error it goes straight to
     * the next screen with nothing inserted.
     */
    private void getAppSettingData() {
        String url = objPref.getDownloadURL();
        // The two preference values are joined by plain concatenation, with no separator added
        // between them.
        Uri.Builder builder = Uri.parse(url + objPref.getFileName()).buildUpon();
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject _response) {
                        try {
                            responseAppData = _response;

                            // getJSONArray throws if any of the four keys is missing or not an
                            // array. The catch below then moves on without running a decode
                            // step.
                            jsonArrayBokehEffects = responseAppData.getJSONArray("BokehEffects");
                            jsonArrayPhotoFrames = responseAppData.getJSONArray("PhotoFrames");
                            jsonArrayStickerCategories = responseAppData.getJSONArray("StickerCategories");
                            jsonArrayABCCategories = responseAppData.getJSONArray("ABCCategories");

                            // Only the first array is decoded here; later links of the chain read
                            // the other three from the fields.
                            new DecodeAppSettingData(jsonArrayBokehEffects, "BokehEffects").execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                            callHome();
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
                // Every error type ends here, so a failed settings request always leads on to the
                // next screen.
                callHome();
            }
        });

        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjRequest.setRetryPolicy(policy);
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Inserts one category array, chosen by type, into the local database on a background thread,
     * then starts the task for the next category from onPostExecute. The order is BokehEffects,
     * PhotoFrames, StickerCategories, ABCCategories, then callHome.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

        /**
         * jsonArrayTheme holds the current item's nested array in the StickerCategories and
         * ABCCategories branches.
         */
        JSONArray jsonArr, jsonArraySticker, jsonArrayTheme, jsonArrayABC;
        String type;

        public DecodeAppSettingData(JSONArray response, String type) {
            this.jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            JSONObject jObj = null;
            try {

                // Opened by name on the worker thread and closed in finally, so each link of the
                // chain uses its own handle.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);
                if (type.equalsIgnoreCase("BokehEffects")) {
                    // BokehEffects and PhotoFrames share the PhotoEditorEffect table and are told
                    // apart by CategoryName. Each item's DirName comes from a key equal to the
                    // type name, and LockFlag is always "0".
                    String InsertImageMasterQuery = "INSERT INTO PhotoEditorEffect(CategoryName,DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    // The transaction starts inside the branch but is committed after the if
                    // chain. If an item is malformed, the inner catch stops the loop, and the rows
                    // inserted before it are still committed below.
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            if (i > 5) {
                                InsertImageMasterStatement.bindString(1, "BokehEffects");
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
                        // Reads the last item again only to log it. On an empty array index -1
                        // throws, the inner catch logs it, and no rows have been inserted.
                        jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("BokehEffects ", " :: " + jObj.getString("BokehEffects").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    InsertImageMasterStatement.close();
                } else if (type.equalsIgnoreCase("PhotoFrames")) {
                    String InsertImageMasterQuery = "INSERT INTO PhotoEditorEffect(CategoryName,DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObj = jsonArr.getJSONObject(i);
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

                        jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("PhotoFrames ", " :: " + jObj.getString("PhotoFrames").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    InsertImageMasterStatement.close();
                } else if (type.equalsIgnoreCase("StickerCategories")) {
                    // Rows are flattened to one per nested Sticker item: the parent's
                    // StickerCategories value becomes CategoryName, DirName comes from the item,
                    // LockFlag is "0" and DownloadFlag "false". For example, a category with 3
                    // stickers yields 3 rows with the same CategoryName.
                    String InsertImageMasterQuery = "INSERT INTO StickerCategories(CategoryName, DirName, LockFlag, DownloadFlag) VALUES (?,?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObj = jsonArr.getJSONObject(i);
                            // Cleared once per category, which is safe because the inner loop
                            // binds all four parameters again before each execute.
                            InsertImageMasterStatement.clearBindings();

                            jsonArrayTheme = jObj.getJSONArray("Sticker");
                            for (int j = 0; j < jsonArrayTheme.length(); j++) {
                                JSONObject jObj1 = jsonArrayTheme.getJSONObject(j);
                                InsertImageMasterStatement.bindString(1, jObj.getString("StickerCategories").toString());
                                InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                InsertImageMasterStatement.bindString(3, "0");
                                InsertImageMasterStatement.bindString(4, "false");
                                InsertImageMasterStatement.execute();
                            }
                        }

                        jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("StickerCategories ", " :: " + jObj.getString("StickerCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    InsertImageMasterStatement.close();
                } else if (type.equalsIgnoreCase("ABCCategories")) {
                    // Same flattening as the sticker branch, with the nested array under the ABC
                    // key and the category name under ABCCategories.
                    String InsertImageMasterQuery = "INSERT INTO ABCCategories(CategoryName, DirName, LockFlag, DownloadFlag) VALUES (?,?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();

                            jsonArrayTheme = jObj.getJSONArray("ABC");
                            for (int j = 0; j < jsonArrayTheme.length(); j++) {
                                JSONObject jObj1 = jsonArrayTheme.getJSONObject(j);
                                InsertImageMasterStatement.bindString(1, jObj.getString("ABCCategories").toString());
                                InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                InsertImageMasterStatement.bindString(3, "0");
                                InsertImageMasterStatement.bindString(4, "false");
                                InsertImageMasterStatement.execute();
                            }

                        }

                        jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("ABCCategories ", " :: " + jObj.getString("ABCCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    InsertImageMasterStatement.close();

                }

                // Commits the transaction begun in whichever branch ran, covering all rows
                // inserted for this type at once.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();

                System.gc();
            } finally {
                Log.e("Insert ", "Success");
                // Runs even after a failure, and the task still returns normally, so onPostExecute
                // carries the chain on whether or not the insert worked.
                myDatabase.close();
            }
            return null;
        }

        /**
         * Runs on the main thread after the insert and starts the next category's task with the
         * array saved in the outer fields, so the four inserts never overlap. The last type, and
         * any unknown type, opens the next screen.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (type.equalsIgnoreCase("BokehEffects")) {
                new DecodeAppSettingData(jsonArrayPhotoFrames, "PhotoFrames").execute();
            } else if (type.equalsIgnoreCase("PhotoFrames")) {
                new DecodeAppSettingData(jsonArrayStickerCategories, "StickerCategories").execute();
            } else if (type.equalsIgnoreCase("StickerCategories")) {
                new DecodeAppSettingData(jsonArrayABCCategories, "ABCCategories").execute();
            } else if (type.equalsIgnoreCase("ABCCategories")) {
                callHome();
            } else {
                callHome();
            }
        }
    }


    //--------------------------------------------------------Start encreypt asynch--------------------------------------
    public class DHKEY_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {
        /**
         * Runs four key generators one after another with the same arguments and the application
         * context. Each call has its own try, so a failing generator does not stop the others, and
         * the task still completes and leads on to the settings fetch.
         */
        @Override
        protected String doInBackground(Void... arg0) {
            try {
                DHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash64", "MODE_BASE_24_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                LightDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash64", "MODE_BASE_24_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                BokehDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash64", "MODE_BASE_24_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                StickersDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash64", "MODE_BASE_24_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // fetch the app setting data once the keys are ready
            getAppSettingData();

        }
    }

    /**
     * Runs the BASEKey generator once in the background. Its onPostExecute does nothing, so no
     * step of the launch flow waits on its result.
     */
    public class BASE_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... arg0) {
            try {
                BASEKey.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash64", "MODE_BASE_24_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    //--------------------------------------------------------End encreypt asynch--------------------------------------
}
