/*
 * Shows a paged purchase list for the user and organisation stored in the "User" preferences.
 * onCreate fetches page 0, and a scroll listener asks for the next page whenever the list settles
 * at its bottom, until a short page sets the end flag f. Each response is parsed out of a nested
 * "Response" array, and its rows are appended to the shared arrylist. A new CustomerListAdapter is
 * then built over that list. Tapping a row stores its customer id in preferences and opens
 * CustomerDetails. Each row's call button places a phone call, asking for CALL_PHONE first when
 * needed and finishing through onRequestPermissionsResult.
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
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseListActivity extends AppCompatActivity {


    JSONArray result ;
    JSONObject object ;
    JSONArray object2;
    SharedPreferences.Editor editor;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    ArrayList<JSONObject> arrayList;
    String statusCode, message, customer_id, userid, orgid, createddate, customername, quantity, imagefield,
            price, tax;
    ListView productList;
    TextView NameT,taxT, product_name, user_name, hourago, amount;
    ImageView ImageidT;
    SearchView searchView;
    /**
     * Held at activity level so the permission callback can start the same call after the user
     * grants CALL_PHONE.
     */
    Intent callIntent;
    int MY_PERMISSIONS_REQUEST_CALL_PHONE=101;
    String productname;
    String userfullname;
    FloatingActionButton fab2;
    Typeface Roboto_Thin;
    /**
     * End-of-data flag: 0 means more pages may exist, and it is set to 1 once a page arrives with
     * fewer than two rows.
     */
    int f = 0;
    /**
     * Page index sent to the server; it starts at 0 and increases by one per scroll-triggered
     * load.
     */
    int currentpage = 0;
    int colour;
    /**
     * Rows from every loaded page, kept in server order; adapter positions and click handling
     * index into this list.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    ArrayList<JSONObject> arrylist2 = new ArrayList<JSONObject>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        // Masking with 0xFFFFFF drops the alpha byte, so a colour of 0xFF3F51B5 becomes "#3F51B5"
        // in the title's font tag.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Purchase List</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        productList = (ListView)findViewById(R.id.listview);
        // userid and orgid are read here and later built into every request URL; if they are
        // absent, the string "null" is sent.
        prefs = getApplicationContext().getSharedPreferences("User", 0);
        editor = prefs.edit();
        userid = prefs.getString("userid",null);
        orgid = prefs.getString("orgid",null);
        System.out.println("myuseriddddddd"+userid);
        System.out.println("myorgid"+orgid);
        fab2 = (FloatingActionButton) findViewById(R.id.fab);
        fab2.setVisibility(View.GONE);
        // Loads page 0 with the progress dialog shown; later pages come from the scroll listener.
        customerlist(true);
        productList.setOnScrollListener((new AbsListView.OnScrollListener() {

            private int currentVisibleItemCount;
            private int currentScrollState;
            private int currentFirstVisibleItem;
            private int totalItem;
            private LinearLayout lBelow;


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;

            }

            // Loads the next page once the list is scrolled to the bottom and settled
            private void isScrollCompleted() {
                // The bottom is reached when the rows left from the first visible one equal the
                // visible count, for example 30 total, first 22 and 8 visible. The check runs only
                // when scrolling goes idle, so a fling causes one load.
                if (this.totalItem - currentFirstVisibleItem == currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE) {
                    // Once f is 1, further bottom scrolls only show a toast and send no request.
                    if (f==0){
                        currentpage=currentpage+1;
                        customerlist(true);
                    }   else if(f==1) {
                        Toast.makeText(getApplicationContext(), "No more Sales found", Toast.LENGTH_LONG).show();
                    }
                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee"+currentpage);
                }
            }
        }));
    }

    private void customerlist(final boolean show) {
        // Captured as a final copy so the response and error callbacks know whether a dialog
        // exists to dismiss.
        final boolean finalIsshow = show ? true : false;
        if (show == true){
            progressDialog = new ProgressDialog(PurchaseListActivity.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }


        // Spaces are later replaced with %20, but no other characters in userid or orgid are
        // encoded.
        String url = "http://203.0.113.10:6601/sales_list?user_id="+userid+"&org_id="+orgid+"&page="+currentpage;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject response1 = new JSONObject(response);
                            result = new JSONArray();
                            result = response1.getJSONArray("Response");
                            object = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            // Element 0 of "Response" is an array whose first object carries the
                            // status code and message; element 1 holds the data rows.
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");

                            // Only code "6060" is treated as success; any other code shows the
                            // server message as a toast, and nothing is appended.
                            if (statusCode.equals("6060")){
                                object2 = new JSONArray();
                                object2 = result.getJSONArray(1);
                                // isNull(1) is true when index 1 is missing or JSON null, so a
                                // page of zero or one rows marks the end of the data.
                                if (object2.isNull(1)){
                                    f=1;
                                }
                                int i;
                                for (i=0;i<object2.length();i++){
                                    arrylist.add(object2.getJSONObject(i));
                                }

                                // The check is on the accumulated list, so this toast appears only
                                // while no page has yet returned rows.
                                if(arrylist.isEmpty()) {
                                    Toast.makeText(getApplicationContext(),"No Purchase found", Toast.LENGTH_LONG).show();
                                }

                                // A new adapter is built over the whole accumulated list on each
                                // page, which resets the list's scroll position, hence the
                                // setSelection below.
                                CustomerListAdapter adapter = new CustomerListAdapter(PurchaseListActivity.this, arrylist);
                                productList.setAdapter(adapter);

                                adapter.notifyDataSetChanged();
                                if (currentpage != 0) {
                                    // This moves back near where the new rows begin: with 20 old
                                    // rows and 10 new ones, i is 10 and the selection is 30 - 9 =
                                    // 21.
                                    productList.setSelection(adapter.getCount() - (i-1));
                                }

                            }   else{
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            }
                            // The listener is re-registered after every response, whether or not
                            // it succeeded, and it reads from arrylist at click time, so it sees
                            // all pages loaded so far.
                            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    try {
                                       String customr_id = arrylist.get(position).getString("customerid");
                                        System.out.println("customer_id"+customr_id);
                                        // CustomerDetails is given the customer through the shared
                                        // "customer_id" preference rather than the intent; commit
                                        // writes it before the activity starts.
                                        editor.putString("customer_id",customr_id);
                                        editor.commit();
                                        Intent intent = new Intent(getApplication(), CustomerDetails.class);
                                        intent.putExtra("phone","");
                                        startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            System.out.println("arraylist"+ arrayList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (finalIsshow) {
                    progressDialog.dismiss();
                }
                Toast.makeText(PurchaseListActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        // Each request gets a 50-second timeout and zero retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 1 matches the requestPermissions call in the call button handler; if permission
            // is granted, the pending callIntent is started.
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startActivity(callIntent);
                }
                return;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    /**
     * Binds the accumulated purchase JSON rows to purchaselist rows, with a call button on each.
     * It writes into the activity's view and value fields while binding, so those fields always
     * hold the most recently bound row.
     */
    public class CustomerListAdapter extends BaseAdapter {

        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        String status;
        JSONObject object;
        ImageLoader imageLoader;

        public CustomerListAdapter(Context c, ArrayList<JSONObject> value) {
            this.context = c;
            this.settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader=new ImageLoader(context);
        }

        @Override
        public int getCount() {
            return settings.size();
        }

        /**
         * getItem and getItemId return fixed values, so the row data must be read from settings by
         * position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Recycled rows are reused, so every field, including the image, is set again below to
            // clear values from the previous position.
            if (v == null) {
                v = inflater.inflate(R.layout.purchaselist, null);
            }
            try {
                Typeface Roboto_Light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface Droid_Sans = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                NameT = (TextView) v.findViewById(R.id.customer_name);
                taxT = (TextView) v.findViewById(R.id.tax);
                product_name = (TextView) v.findViewById(R.id.ProductListProductDescription);
                amount = (TextView) v.findViewById(R.id.amount);
                hourago = (TextView) v.findViewById(R.id.price);
                ImageidT = (ImageView) v.findViewById(R.id.ProductListImage);
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                user_name = (TextView) v.findViewById(R.id.textView4);
                final ImageView call = (ImageView) v.findViewById(R.id.callbtn);
                call.setTag(position);

                customer_id = settings.get(position).getString("customerid");
                productname = settings.get(position).getString("productname");
                // userfullname gets the product name, and that value is what product_name shows;
                // the user's name goes to user_name straight from the JSON.
                userfullname = settings.get(position).getString("productname");
                customername = settings.get(position).getString("customername");
                createddate = settings.get(position).getString("createddate");
                // The server sends missing values as the string "null", which is checked here;
                // price then falls back to "0" and shows as ₹ 0.
                if (!settings.get(position).getString("price").equals("null")){
                    price = settings.get(position).getString("price");
                } else {
                    price = "0";
                }

                Double tax1 = 0.0,SGST1=0.0,CGST1=0.0;
                Double SGST,CGST;
                if (!settings.get(position).getString("SGST").equals("null")) {
                    SGST = Double.parseDouble(settings.get(position).getString("SGST").toString().trim());
                } else {
                    SGST = 0.0;
                }
                if (!settings.get(position).getString("CGST").equals("null")) {
                    CGST = Double.parseDouble(settings.get(position).getString("CGST"));
                } else {
                    CGST = 0.0;
                }
                // The displayed tax rate is the sum of both parts, for example SGST 9 plus CGST 9,
                // which shows as "Tax   : 18.0%".
                Double TAX  = CGST + SGST;
                 quantity = settings.get(position).getString("qty");
                 imagefield = settings.get(position).getString("photo1");
                user_name.setText(settings.get(position).getString("userfullname"));
                NameT.setText(customername);
                product_name.setText(userfullname);
                // Price is rounded to a whole rupee: "1499.6" shows as "Price : ₹ 1500".
                amount.setText("Price : \u20b9 "+(int) Math.round(Double.parseDouble(price.toString().trim())));
                taxT.setText("Tax   : "+ TAX+"%" );
                // With no photo, the remote placeholder is loaded only for position 0; other rows
                // use the bundled noimage drawable.
                if (imagefield.equals("null") || imagefield.trim().equals("")) {
                    String image = "http://203.0.113.10/Salespad//images/noimage.jpg";
                    if (position == 0) {
                        imageLoader.DisplayImage(PurchaseListActivity.this, image, ImageidT,false,512);
                    }else {
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                    }
                }   else {
                    String image = "http://203.0.113.10/Salespad//images/thumb/" + imagefield;
                    imageLoader.DisplayImage(PurchaseListActivity.this, image, ImageidT,false,512);
                }

                // The trailing Z is matched as literal text, so the timestamp is read in the
                // device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                long time = sdf.parse(createddate).getTime();
                long now = System.currentTimeMillis();
                // This gives a relative label such as "5 minutes ago", measured against the
                // current time when the row is bound.
                CharSequence timePassedString = DateUtils.getRelativeTimeSpanString(time, now, DateUtils.SECOND_IN_MILLIS);
                hourago.setText(timePassedString);

                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The tag holds the position this row was last bound to, so a recycled
                            // row dials the customer it currently shows.
                            int id = (int) call.getTag();
                            String phn_no = settings.get(id).getString("contactnumber");
                            Uri number = Uri.parse(phn_no);

                            callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));

                            // From API 23 on, CALL_PHONE is a runtime permission; without it, the
                            // request is made and onRequestPermissionsResult starts the call once
                            // it is granted.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(PurchaseListActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                    ActivityCompat.requestPermissions(PurchaseListActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                                }else{
                                    startActivity(callIntent);
                                }
                            }else{
                                startActivity(callIntent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }
    }

}
