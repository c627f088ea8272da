/*
 * Fetches promoted-app data from a remote endpoint when the service is created, stores it in the
 * local database and in the static lists of Common, then stops itself. onCreate makes a Volley
 * queue and the SettingDatabaseAdapter database, then calls getData, which POSTs a JSON body with
 * the device id and package name. On a good response the three payload arrays are kept in fields,
 * and DecodeLatestData runs once per array in the fixed order AllApp, WithBanner, WithoutBanner.
 * Each stage starts the next from onPostExecute, so only one stage runs at a time. The last stage
 * reorders the lists, appends what adapter.getAllData() returns to commonAllAppsArrayList and
 * stops the service. A failed request, or a response missing any of the three arrays, stops the
 * service without starting any stage.
 */
package com.garritia.photoeditor.exit.services;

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
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingService extends Service {

    /**
     * Tag attached to the request in getData, so queued requests can be picked out by it.
     */
    private static final String TAG_REQUEST = "MY_TAG";
    public static String name = "";
    public static String email = "";
    public String CurveMastersuccess = "1";
    String AppDataSuccess;
    String TodayTrandingSuccess;
    JSONObject responseAppData;
    /**
     * onResponse sets all three arrays before the first stage starts; onPostExecute later reads
     * jsonWithBanner and jsonWithoutBanner to build the next stages.
     */
    JSONArray jsonAllApp;
    JSONArray jsonWithBanner;
    JSONArray jsonWithoutBanner;
    JSONArray jsonGifData;
    /**
     * Creates the database in onCreate and, at the end of the chain, supplies the rows appended to
     * commonAllAppsArrayList.
     */
    SettingDatabaseAdapter adapter;
    /**
     * Opened and closed again by each stage in doInBackground; since stages of one chain never
     * overlap, one field is enough.
     */
    SQLiteDatabase myDatabase;
    AsyncTask<Void, Void, Void> mRegisterTask;
    JsonObjectRequest jsonObjRequest;
    /**
     * JSON text sent by getBody; it stays null if building it fails, and the POST then goes out
     * with no body.
     */
    String requestBody;
    private RequestQueue mVolleyQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service", "Created");
        // The queue and database are made before getData, because getData adds to the queue at
        // once and the stages open the database.
        mVolleyQueue = Volley.newRequestQueue(SettingService.this);
        adapter = new SettingDatabaseAdapter(this);
        // Must run before any stage opens DATABASE_NAME in doInBackground.
        adapter.createDatabase();
        getData();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service", "Bind");
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");
        super.onDestroy();
        stopSelf();
        // Stopping the queue halts its dispatchers, so a request still pending here gets no
        // callback.
        mVolleyQueue.stop();
    }

    /**
     * Sends one POST; the response listener starts the decode chain and every failure path calls
     * stopSelf.
     */
    private void getData() {
        String httpUrl = "https://api.example/appAdmin/index.php/api/getappdata";
        try {
            JSONObject jsonBody = new JSONObject();
            // Put failures fall to the empty catch, leaving requestBody null.
            jsonBody.put("devid", Common.devidId);
            jsonBody.put("packname", getApplicationContext().getPackageName());
            requestBody = jsonBody.toString();
        } catch (Exception e) {
        }

        // Parsing and rebuilding leaves the URL unchanged, as no query parameters are appended.
        Uri.Builder builder = Uri.parse(httpUrl).buildUpon();
        // A null JSON argument gives the request no body of its own; the overridden getBody
        // supplies requestBody instead.
        jsonObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // All three arrays must be present. If any is missing, the exception
                            // is printed, no decode task starts, and the service stops.
                            JSONObject jsonObject = response.getJSONObject("payload");
                            jsonAllApp = jsonObject.getJSONArray("AllApp");
                            jsonWithBanner = jsonObject.getJSONArray("WithBanner");
                            jsonWithoutBanner = jsonObject.getJSONArray("WithoutBanner");
                            // Only the first stage starts here; onPostExecute starts the other two
                            // in turn.
                            DecodeLatestData decodeLatestData = new DecodeLatestData(jsonAllApp, "AllApp");
                            decodeLatestData.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopSelf();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only inspected and logged. No decode task starts and the
                        // service stops.
                        NetworkResponse networkResponse = error.networkResponse;
                        // Only a ServerError that carries a response has its body decoded, with
                        // the charset named in its headers, and parsed as JSON; the parsed object
                        // goes no further.
                        if (error instanceof ServerError && networkResponse != null) {
                            try {
                                String res = new String(networkResponse.data,
                                        HttpHeaderParser.parseCharset(networkResponse.headers));
                                JSONObject errorObj = new JSONObject(res);
                                Log.e("", "");
                            } catch (UnsupportedEncodingException e1) {
                                // Couldn't properly decode data to string
                                e1.printStackTrace();
                            } catch (JSONException e2) {
                                // returned data is not JSONObject?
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
                        stopSelf();
                    }
                }) {
            @Override
            public String getBodyContentType() {
                // Matches the JSON text built in getData.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // A null requestBody yields a null body rather than an exception.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (Exception uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };
        // Each try waits up to 30000 ms, with Volley's default retry count and backoff multiplier.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * One stage of the decode chain: type picks the branch in doInBackground and the next stage in
     * onPostExecute.
     */
    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {

        String type;
        JSONArray jsonArr;
        JSONArray jsonArraySticker;
        JSONArray jsonArrayABC;

        /**
         * type must be AllApp, WithBanner or WithoutBanner for a branch to run; any other value
         * ends the chain in onPostExecute.
         */
        public DecodeLatestData(JSONArray response, String type) {
            this.jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // Each stage opens its own connection and the finally block closes it.
                myDatabase = openOrCreateDatabase(SettingDatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);
                String InsertImageMasterQuery;
                if (type.equalsIgnoreCase("AllApp")) {
                    try {
                        // AllApp and WithBanner rows go into the same table with the same six
                        // columns.
                        InsertImageMasterQuery = "INSERT INTO CommonAllAppsMaster(Id, AppName,PackageName,PromoBanner, Logo, Icon) VALUES (?,?,?,?,?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        // One transaction wraps all inserts of this stage. It is committed after
                        // the branch.
                        myDatabase.beginTransaction();
                        for (int i = 0; i < jsonArr.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArr.getJSONObject(i);
                                // getString throws on a missing key, which skips this item through
                                // the catch below and moves on to the next.
                                InsertImageMasterStatement.bindString(1, jsonObject.getString("Id").toString());
                                InsertImageMasterStatement.bindString(2, jsonObject.getString("AppName").toString());
                                InsertImageMasterStatement.bindString(3, jsonObject.getString("PackageName").toString());
                                InsertImageMasterStatement.bindString(4, jsonObject.getString("PromoBanner").toString());
                                InsertImageMasterStatement.bindString(5, jsonObject.getString("Logo").toString());
                                InsertImageMasterStatement.bindString(6, jsonObject.getString("Icon").toString());
                                // The list entry also reads ShortDiscription, Views and Downloads,
                                // which are not stored. It is built before the row is executed, so
                                // an item missing a field is left out of both and the next goes on.
                                Common.allAppsArrayList.add(new AllApp(jsonObject.getString("Id"), jsonObject.getString("AppName"),
                                        jsonObject.getString("PackageName"), jsonObject.getString("ShortDiscription"),
                                        jsonObject.getString("Logo"), jsonObject.getString("Icon"),
                                        jsonObject.getString("PromoBanner"), jsonObject.getString("Views"),
                                        jsonObject.getString("Downloads")));
                                // A failing insert throws only here, after the list entry was
                                // added, so such an item is in the list but not in the table.
                                InsertImageMasterStatement.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        InsertImageMasterStatement.close();
                        // Logs the last item's Id; for an empty array index -1 throws, the catch
                        // below prints it, and the stage still goes on to the commit.
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("AllApp ", " :: " + jObj.getString("Id"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This check is separate from the AllApp one, so for type AllApp it and the
                // WithoutBanner branch after it are both passed over.
                if (type.equalsIgnoreCase("WithBanner")) {
                    try {
                        InsertImageMasterQuery = "INSERT INTO CommonAllAppsMaster(Id, AppName,PackageName,PromoBanner, Logo, Icon) VALUES (?,?,?,?,?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        for (int i = 0; i < jsonArr.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.bindString(1, jsonObject.getString("Id").toString());
                                InsertImageMasterStatement.bindString(2, jsonObject.getString("AppName").toString());
                                InsertImageMasterStatement.bindString(3, jsonObject.getString("PackageName").toString());
                                InsertImageMasterStatement.bindString(4, jsonObject.getString("PromoBanner").toString());
                                InsertImageMasterStatement.bindString(5, jsonObject.getString("Logo").toString());
                                InsertImageMasterStatement.bindString(6, jsonObject.getString("Icon").toString());
                                // WithBanner entries also need AcName; an item without it gets
                                // neither a list entry nor a row, because execute comes after.
                                Common.withBannersArrayList.add(new WithBanner(jsonObject.getString("Id"), jsonObject.getString("AcName"),
                                        jsonObject.getString("AppName"), jsonObject.getString("PackageName"),
                                        jsonObject.getString("ShortDiscription"), jsonObject.getString("Logo"),
                                        jsonObject.getString("Icon"), jsonObject.getString("PromoBanner"),
                                        jsonObject.getString("Views"), jsonObject.getString("Downloads")));
                                InsertImageMasterStatement.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        InsertImageMasterStatement.close();
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("WithBanner ", " :: " + jObj.getString("Id"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equals("WithoutBanner")) {
                    try {
                        // This stage only fills withoutBannersArrayList; it compiles no statement
                        // and begins no transaction.
                        for (int i = 0; i < jsonArr.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArr.getJSONObject(i);
                                Common.withoutBannersArrayList.add(new WithoutBanner(jsonObject.getString("Id"), jsonObject.getString("AcName"),
                                        jsonObject.getString("AppName"), jsonObject.getString("PackageName"),
                                        jsonObject.getString("ShortDiscription"), jsonObject.getString("Logo"),
                                        jsonObject.getString("Icon"), jsonObject.getString("Views"),
                                        jsonObject.getString("Downloads")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("WithoutBanner ", " :: " + jObj.getString("Id"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Commits the transaction begun in the AllApp or WithBanner branch, covering every
                // row whose execute succeeded.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                // Logged on every path, failure included.
                Log.e("Insert ", "Data Success");
                myDatabase.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String Result) {
            super.onPostExecute(Result);
            if (type.equalsIgnoreCase("AllApp")) {
                DecodeLatestData decodeLatestData = new DecodeLatestData(jsonWithBanner, "WithBanner");
                decodeLatestData.execute();
            } else if (type.equalsIgnoreCase("WithBanner")) {
                DecodeLatestData decodeLatestData = new DecodeLatestData(jsonWithoutBanner, "WithoutBanner");
                decodeLatestData.execute();
            } else if (type.equalsIgnoreCase("WithoutBanner")) {
                Log.e("All App", "" + Common.allAppsArrayList.size());
                Log.e("Without Banner", "" + Common.withoutBannersArrayList.size());
                Log.e("With Banner", "" + Common.withBannersArrayList.size());
                // allAppsArrayList and withoutBannersArrayList are reversed, so entries added as
                // A, B, C read C, B, A; withBannersArrayList keeps its insertion order.
                Collections.reverse(Common.allAppsArrayList);
                Collections.reverse(Common.withoutBannersArrayList);


                // This code only appends to the lists in Common and never clears them, so another
                // run of the service adds onto what an earlier run left.
                Common.commonAllAppsArrayList.addAll(adapter.getAllData());
                Collections.reverse(Common.commonAllAppsArrayList);
                stopSelf();
            } else {
                // Any other type ends the chain without touching the lists.
                stopSelf();
            }
        }
    }
}
