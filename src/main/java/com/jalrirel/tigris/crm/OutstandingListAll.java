/*
 * Shows a list of customers' outstanding payments, fetched from a web service, and lets the user
 * open a customer's details or phone them. onCreate reads the user and organisation ids from the
 * "User" preferences, and outstandList builds the request from them. The response rows go into
 * arrylist, and PayListAdapter renders each row from that same list. Row and image taps store the
 * chosen customerid under "customer_id" in the preferences before starting CustomerDetails. The
 * call button keeps its Intent in callIntent so that onRequestPermissionsResult can start it once
 * CALL_PHONE is granted.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalrirel.tigris.crm.Util.ScreenRequestQueue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutstandingListAll extends AppCompatActivity {
    private SharedPreferences prefs;
    Intent callIntent;
    ListView productList;
    /**
     * Read from preferences in onCreate; either may be null if never stored, which puts the text
     * "null" into the request URL.
     */
    String userid,orgid;
    /**
     * Shared editor for the "User" preferences; the click handlers write "customer_id" through it
     * and commit before starting CustomerDetails.
     */
    SharedPreferences.Editor editor;
    /**
     * Holds the rows of the last successful response; the list click handler indexes it by
     * position, so it must stay the same list the adapter was given.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<>();
    Typeface Roboto_light,DroidSan,Roboto_Thin;
    String date_start,date_end;
    private int mYear, mMonth, mDay,mYear1,mMonth1, mDay1,year,month,day;
    FloatingActionButton fab2;
    int colour;
    /**
     * Launch source from the "from" extra; onBackPressed compares it with "FCM".
     */
    String from = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);

        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        prefs = getApplicationContext().getSharedPreferences("User",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid",null);
        orgid = prefs.getString("orgid", null);
        productList = (ListView)findViewById(R.id.listview);

        System.out.println("user idddddddddddddddddddddd"+userid);
        System.out.println("user orgiidddddddddddddddddd"+orgid);

        fab2=(FloatingActionButton)findViewById(R.id.fab);
        fab2.setVisibility(View.GONE);

        colour = getResources().getColor(R.color.tabTextColor);
        // Masking with 0xFFFFFF drops the alpha byte so the colour fits a six-digit HTML colour,
        // e.g. 0xFF336699 becomes "#336699".
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Outstanding List</font>"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // The request is sent before the extras are read, which is harmless because "from" is only
        // used when going back.
        outstandList();
        Bundle extras = getIntent().getExtras();
        if(extras != null) {  try {
            // If the key is absent this yields null rather than the empty default; onBackPressed
            // calls equals on the literal, so a null value just skips the redirect.
            from = extras.getString("from");
        } catch (Exception e){
            from = "";
            e.printStackTrace();
        }

        }

    }

    /**
     * Sends one GET for the outstanding list, shows a progress dialog until a reply or error
     * arrives, then fills productList and wires its item clicks.
     */
    private void outstandList() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        // The custom progress layout replaces the dialog's content after it is shown.
        progressDialog.setContentView(R.layout.progress_dialog);
        int isall;
        // isall is 0 when ONLY_SINGLE_USER equals 1 and 1 otherwise, and is sent as a query
        // parameter.
        if (Constantss.ONLY_SINGLE_USER==1) {
            isall = 0;
        }else
            isall = 1;

        String url = "http://203.0.113.1:6601/getoutstandlist?userid="+userid+"&orgid="+orgid+"&isall="+isall;
        Log.d("url",url);
        // Spaces in the ids are encoded as %20 so the URL stays valid.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            // Expected shape:
                            // {"Response":[[{"_logcode":..,"_logmessage":..}],[row,row,..]]};
                            // element 0 carries the status and element 1 the data rows.
                            JSONObject obj = new JSONObject(response); // new json object for whole response.

                            JSONArray jsonArray = new JSONArray();
                            jsonArray = obj.getJSONArray("Response");
                            // got json Array from response.
                            JSONArray Array = jsonArray.getJSONArray(0);

                            ArrayList<JSONObject> arraylist = new ArrayList<>();
                            // get json->response string

                            String msg = Array.getJSONObject(0).getString("_logmessage");


                            // Only code "6086" is treated as success; for example a reply whose
                            // first status object has _logcode "6086" and a two-element second
                            // array leaves arrylist with those two rows.
                            if((Array.getJSONObject(0).getString("_logcode")).equals("6086")) {

                                JSONArray secondArray = new JSONArray();

                                secondArray = obj.getJSONArray("Response");
                                // got json[.array] from one array.
                                JSONArray array = secondArray.getJSONArray(1);
                                System.out.println("my resultttttttttttttttttttttt"+array);
                                // A fresh list replaces the old rows; the adapter built below
                                // receives this new instance.
                                arrylist = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    arrylist.add(array.getJSONObject(i));

                                }
                            }else{
                                // if any error here
                                Toast.makeText(getApplicationContext(), msg,
                                        Toast.LENGTH_SHORT).show();
                            }
                            // Runs for both branches, so an empty success reply and a failure both
                            // end with an empty or stale list plus this toast.
                            if (arrylist.isEmpty()) {
                                Toast.makeText(getApplicationContext(),
                                        "No Outstanding found", Toast.LENGTH_LONG)
                                        .show();
                            }
                            // call adapter.
                            PayListAdapter visitsListAdapter  = new PayListAdapter(OutstandingListAll.this,
                                    arrylist);
                            productList.setAdapter(visitsListAdapter);
                            visitsListAdapter.notifyDataSetChanged();

                            // onclick on list , send id to customer details.
                            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    String customr_id = null;
                                    try
                                    {
                                        // Reads from arrylist, the list given to the adapter, so
                                        // the tapped position maps to the same row shown; a row
                                        // without customerid leaves null stored.
                                        customr_id = arrylist.get(position).getString("customerid");
                                    }
                                    catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("customer_id"+customr_id);
                                    editor.putString("customer_id",customr_id);
                                    editor.commit();

                                    Intent show_details = new Intent(getApplication(),
                                            CustomerDetails.class);
                                    // An empty "phone" extra is passed with this entry point,
                                    // unlike the image tap, which starts CustomerDetails without
                                    // it.
                                    show_details.putExtra("phone", "");
                                    startActivity(show_details);
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismissed on failure too, so the dialog never stays up after the request
                        // ends.
                        progressDialog.dismiss();
                        Toast.makeText(OutstandingListAll.this, error.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                });

        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);

        // Sets a 50000 ms timeout with zero retries and the default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Adapts the list of row JSONObjects to payrow views; getItem and getItemId are not used for
     * lookups, since all handlers read settings or arrylist by position.
     */
    public class PayListAdapter extends BaseAdapter
    {
        JSONObject object;
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        String status;

        ImageLoader imageLoader; // new object of ImageLoader

        public PayListAdapter(Context c,
                              ArrayList<JSONObject> value)

        {
            super();
            context = c;
            settings = value;
            inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Create ImageLoader object to download and show image in list
            imageLoader = new ImageLoader(c);
        }

        public int getCount() {

            // One view per JSON row; an empty list shows nothing.
            return this.settings.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        public View getView(final int position,
                            View convertView, ViewGroup parent) {

            View listview_pay = convertView;

            // Inflates only when no recycled view is supplied, so everything set below must be
            // reset on each call.
            if (listview_pay == null) {
                listview_pay = inflater.inflate(
                        R.layout.payrow,
                        null);
            }
            try
            {

                TextView NameT = (TextView) listview_pay
                        .findViewById(R.id.visitListName);

                TextView address = (TextView) listview_pay
                        .findViewById(R.id.visitListVisitDescription);

                TextView NoofVisitT = (TextView) listview_pay
                        .findViewById(R.id.visitListNoofVisit);

                TextView UserName = (TextView) listview_pay
                        .findViewById(R.id.visitListUserName);

                TextView payAmount = (TextView) listview_pay
                        .findViewById(R.id.payAmount);

                TextView purchaseT = (TextView) listview_pay
                        .findViewById(R.id.purchaseT);
                TextView outstandingT = (TextView) listview_pay
                        .findViewById(R.id.outstandingLabel);

                // The purchase label is reused to show the paid amount, and the separate
                // outstanding label is hidden.
                purchaseT.setVisibility(View.VISIBLE);
                outstandingT.setVisibility(View.GONE);

                final ImageView ImageidT = (ImageView) listview_pay
                        .findViewById(R.id.visitListImage);
                // Resets the image first so a recycled row does not keep the previous customer's
                // picture.
                ImageidT.setImageDrawable(getResources()
                        .getDrawable(R.drawable.defultuser));

                ImageView call = (ImageView) listview_pay
                        .findViewById(R.id.call);
                // Tags are refreshed on every bind so a recycled call button reads the row it now
                // shows.
                call.setTag(position);
                ImageidT.setTag(position);


                Typeface custom_font_Light = Typeface
                        .createFromAsset(context.getAssets(),
                                "font/Roboto/Roboto-Light.ttf");
                Typeface custom_font_Thin = Typeface
                        .createFromAsset(context.getAssets(),
                                "font/Roboto/Roboto-Thin.ttf");

                Typeface DroidSans = Typeface
                        .createFromAsset(context.getAssets(),
                                "font/Droid_Sans/DroidSans.ttf");

                    // A missing key throws JSONException here, and the outer catch leaves the rest
                    // of the row unfilled.
                    NoofVisitT.setText(settings.get(position).getString("companyname"));
                    address.setText(settings.get(position).getString("username"));
                    UserName.setText(settings.get(position).getString("contactname"));

                payAmount.setText("Outstanding ₹ : "+settings.get(position).getString("outstanding_amount"));
                NameT.setText("Purchased for ₹ : "+settings.get(position).getString("purchase_amount"));
                purchaseT.setText("Paid ₹ : "+settings.get(position).getString("payment_amount"));

                // getString turns a JSON null into the text "null", which the check below treats
                // like a blank value.
                final String imagefield = settings.get(position).getString("photo1");
                // Tapping the picture stores this row's customerid, opens CustomerDetails and
                // closes this list with finish().
                ImageidT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            int id = (Integer)ImageidT.getTag();
                            String customid = settings.get(position).getString("customerid");
                            editor.putString("customer_id", customid);
                            editor.commit();
                            Intent show_details = new Intent(getApplication(), CustomerDetails.class);
                            startActivity(show_details);
                            finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // A real file name loads its thumbnail through ImageLoader at a requested size of
                // 512.
                if((!imagefield.equals("null"))&&(!imagefield.trim().equals("")) ){
                    String image = "http://203.0.113.1/Salespad//images/thumb/"+imagefield;

                    imageLoader.DisplayImage(OutstandingListAll.this,image, ImageidT, false, 512);
                }else  {
                    String image ="http://203.0.113.1/Salespad//images/noimage.jpg";
                    // With no photo, only row 0 loads the no-image URL; every other row keeps the
                    // built-in default drawable.
                    if(position == 0) {
                        imageLoader.DisplayImage(OutstandingListAll.this, image, ImageidT, false, 512);
                    } else
                    {ImageidT.setImageDrawable(getResources()
                            .getDrawable(R.drawable.defultuser));}
                }

                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Uses the tag set during binding rather than the captured position,
                            // so the number matches the row the button currently belongs to.
                            int id = (Integer) call.getTag();
                            String phn_no = settings.get(id).getString("contactnumber");
                            Uri number = Uri.parse(phn_no);

                            // Uri.toString gives back the parsed text, so "9876543210" becomes
                            // "tel:9876543210"; the Intent is kept in a field for the permission
                            // callback.
                            callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            // From Android M on, CALL_PHONE must be granted at run time; without
                            // it the request goes out with code 1 and the call waits for the
                            // result.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                if (ContextCompat.checkSelfPermission(OutstandingListAll.this,
                                        Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(OutstandingListAll.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                                }else{
                                    startActivity(callIntent);
                                }
                            }
                            else
                                startActivity(callIntent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });



            } catch (Exception e) {
                e.printStackTrace();
            }

            return listview_pay;
        }
    }

    /**
     * Handles request code 1 from the call button; it places the stored call only when the first
     * result is a grant, and does nothing on denial or an empty result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);

                }
        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's Up arrow goes through onBackPressed so it gets the same "FCM" handling.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        // The superclass call finishes this screen first; when opened with from set to "FCM", the
        // navigation activity is then started in a fresh task, with the old task cleared.
        super.onBackPressed();

        if("FCM".equals(from)){
            Intent reportsIntent = new Intent(getApplicationContext(), Salespad_navigation.class);
            reportsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(reportsIntent);

        }

    }

}
