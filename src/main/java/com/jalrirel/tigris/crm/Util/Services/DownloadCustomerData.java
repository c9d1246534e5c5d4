/*
 * Runs a one-shot background download of the customer list into the local database. On creation
 * the service opens the database, reads the user and organisation ids from the "User" preferences,
 * and issues one GET request. If a last-insert timestamp is stored, the request asks only for
 * customers updated since then. When the response's status code matches, each customer object is
 * passed to the database handler for insertion. The success, parse-failure and network-error paths
 * each call stopSelf and onDestroy, which stops the request queue.
 */
package com.jalrirel.tigris.crm.Util.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalrirel.tigris.crm.Util.DataBases.DatabaseHandiler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadCustomerData extends Service {
    Context mContext;

    DatabaseHandiler databaseHandiler;
    RequestQueue requestQueue;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String userid,orgid,parentuserid;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mContext=this.getApplicationContext();
        databaseHandiler=new DatabaseHandiler(mContext);
        databaseHandiler.openDB();
        // Tables are created before any request is sent, so the later insert has somewhere to
        // write.
        databaseHandiler.createTable();
        pref = mContext.getSharedPreferences("User", 0); // 0 - for private mode
        editor = pref.edit();
        userid=pref.getString("userid",null);
        orgid=pref.getString("orgid",null);
        // When no parent id is stored, the request is made with the user's own id.
        parentuserid=pref.getString("parentuserid",userid);
        // Passes true only when a previous insert time has been stored, which switches the request
        // to incremental mode.
        customerlist(pref.contains("TIMER_CUSTOMER_DATA_LAST_INSERTED"));
    }

    private void customerlist(boolean isUpdateCustomerList)
    {
        String url = "http://203.0.113.10:6601/listAllCustomersByUser?onlyuserdata=0&userid="+parentuserid+"&orgid="+orgid;
        if(isUpdateCustomerList)
        {
            // Only request customers changed since the last stored insert time
            Calendar calendar = Calendar.getInstance();
            // The "now" default is never reached, because this branch runs only when the key
            // exists.
            long timestamp = pref.getLong("TIMER_CUSTOMER_DATA_LAST_INSERTED", calendar.getTimeInMillis());
            calendar.setTimeInMillis(timestamp);
            SimpleDateFormat dfDate_day= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // The timestamp becomes local "date time" text, and the space between date and time is
            // encoded before sending.
            String starttime =dfDate_day.format(calendar.getTime());
            url = "http://203.0.113.10:6601/listAllCustomersByUser?onlyuserdata=0&userid="+parentuserid+"&orgid="+orgid+"&isupdate=1&lastupdated="+starttime;
        }
        Log.d("url",url);

        // Spaces are replaced with %20 because the formatted lastupdated value contains one and
        // would otherwise break the URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject rootObject=new JSONObject(response);
                    JSONArray activityArray=new JSONArray();
                    activityArray=rootObject.getJSONArray("Response");
                    JSONObject jo=new JSONObject();
                    ArrayList<Object> arrylist=new ArrayList<>();
                    // The first element of the Response array is itself an array whose first
                    // object carries the status message and code.
                    jo=activityArray.getJSONArray(0).getJSONObject(0);
                    jo.getString("_logmessage");
                    String code=jo.getString("_logcode");

                    // Rows are inserted only when the status code equals 6030. Any other code
                    // skips the insert but still stops the service below.
                    if (code.equals("6030"))
                    {
                        JSONArray arraylistjson = new JSONArray();
                        // The second element of the Response array holds one JSON object per
                        // customer.
                        arraylistjson=activityArray.getJSONArray(1);
                        ArrayList<JSONObject> arrylistjsonobject=new ArrayList<>();
                        for (int i=0;i<arraylistjson.length();i++)
                        {
                            arrylistjsonobject.add(arraylistjson.getJSONObject(i));
                        }
                        databaseHandiler.insertdataCustomer(arrylistjsonobject);
                        try {
                            stopSelf();
                            onDestroy();
                        }catch (Exception e)
                        {

                        }

                    }
                    System.out.println("arraylist"+arrylist);
                    try {
                        stopSelf();
                        onDestroy();
                    }catch (Exception e)
                    {

                    }
                } catch (JSONException e) {
                    // Malformed JSON or missing keys land here, so nothing is inserted and the
                    // service still shuts down.
                    e.printStackTrace();
                    try {
                        stopSelf();
                        onDestroy();
                    }catch (Exception e1)
                    {

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    stopSelf();
                    onDestroy();
                }catch (Exception e)
                {

                }
            }
        });
        // A new queue is created on each call and kept in a field, so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(this.mContext);
        requestQueue.add(stringRequest);

        // Allows 50 seconds per attempt with zero retries, so a slow server leads to a single
        // error callback.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public void onDestroy() {
        // The queue is null if the service is destroyed before a request was queued.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
