/*
 * Shows the customers within a chosen radius of the device, both as a scrolling list and as
 * markers on a Google map. On creation it checks location permission, reads a GPS fix into lat and
 * lon, and calls customerlist. That method sends a GET request carrying the user, the
 * organisation, the position and the radius. On success it keeps the customer array in object2,
 * binds it to CustomerListAdapter and asks the map fragment for the map, so onMapReady can draw
 * one marker per customer titled with its list index. Tapping a marker scrolls to and highlights
 * the matching row, tapping a row opens the details screen, and changing the spinner sets a new
 * radius and reloads.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalrirel.tigris.crm.Util.ScreenRequestQueue;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerNearMe extends AppCompatActivity implements OnMapReadyCallback
{
    /**
     * Activity-wide scratch values; CustomerListAdapter.getView overwrites them for every row it
     * binds, so after a redraw they hold the values of the most recently drawn row, until a row
     * click reassigns customr_id, customr_new_name and contact_number.
     */
    String message, comapny_name, contact_name, imagefield, customerstge, address_txt, contact_number, customr_id, customer_id, customr_new_name;
    SearchView searchView;
    String orgid, userid, searchstring, locality;
    ListView listView;
    /**
     * result is the parsed top-level "Response" array; object2 is its customer array, shared by
     * the list adapter, the map markers and the row-click handler, and replaced on every
     * successful response.
     */
    JSONArray result, object2, object6;
    private SharedPreferences prefs;
    JSONObject object;

    ConnectivityManager cm;
    CustomerListAdapter adapter;
    boolean isConnected;
    private ProgressDialog progressDialog;
    SharedPreferences.Editor editor;
    Intent callIntent;
    /**
     * Request code passed by call() when it asks for the phone permission.
     */
    int MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;
    FloatingActionButton fab;
    GPSTracker gps;
    /**
     * lat and lon are the device fix, sent to the server and used for the blue "ME" marker; they
     * stay 0.0 until a fix is read. latitudee and longitudee are the coordinates of the last row
     * the adapter parsed.
     */
    double lat, latitudee, longitudee;
    double lon;
    private GoogleMap mMap;
    NetworkInfo activeNetwork;
    ArrayList<JSONObject> arrayList;
    Double latlong[][];
    String statusCode;
    Typeface Roboto_Thin;
    /**
     * Row currently painted red after a marker tap, so the next tap can reset it to white.
     */
    View oldview;
    int colour;
    /**
     * Search radius in kilometres, sent as the distance query parameter and used by onMapReady to
     * pick the zoom level.
     */
    int distance = 1;
    ImageView backarrow;
    String sss;
    Spinner map_spinner;
    String[] items;
    String selected_val = "5 KM";
    /**
     * getView appends one entry per call, so this list grows each time a row is bound, redraws
     * included.
     */
    List<String[]> latarray = new ArrayList<String[]>();
    List<double[]> lonarray = new ArrayList<double[]>();
    private LatLngBounds bounds;
    private LatLngBounds.Builder builder = new LatLngBounds.Builder();

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customer_near_me_layout);
        listView = (ListView) findViewById(R.id.map_list);
        Typeface.createFromAsset(this.getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(this.getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface.createFromAsset(this.getAssets(), "font/Droid_Sans/DroidSans.ttf");
        // Per-app "User" preferences hold the logged-in userid and orgid; if either key is missing
        // the value is null, and string concatenation puts the text "null" into the request URL.
        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        colour = getResources().getColor(R.color.tabTextColor);
        // Masking with 0xFFFFFF drops the alpha byte, so a colour of 0xFF336699 is formatted as
        // "#336699" for the HTML font tag.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Nearest Customer </font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        LinearLayout tabLayout = (LinearLayout) findViewById(R.id.tabLayout);
        tabLayout.setVisibility(View.GONE);
        RelativeLayout maplayout = (RelativeLayout) findViewById(R.id.maplayout);
        LinearLayout listLayout = (LinearLayout) findViewById(R.id.listLayout);

        ImageView backarrow1 = (ImageView) findViewById(R.id.backarrow1);

        backarrow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LinearLayout spinnerLayout = (LinearLayout) findViewById(R.id.spinnerLayout);
        map_spinner = (Spinner) findViewById(R.id.map_spinner);
        // Order matters: onItemSelected looks up the label by spinner position in this array, and
        // MyArrayAdapter renders the same array, so both stay aligned.
        items = new String[]{"1 KM", "2 KM", "5 KM", "10 KM", "20 KM", "50 KM", "100 KM"};
        final ArrayAdapter<String> adapters = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);

        MyArrayAdapter Adapter1 = new MyArrayAdapter(this);
        // The spinner shows its labels through the custom adapter below rather than a stock
        // ArrayAdapter.
        map_spinner.setAdapter(Adapter1);

        map_spinner.setVisibility(View.VISIBLE);

        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setVisibility(View.GONE);

        // When location permission is missing on API 23+, the check below requests it with code 2
        // and returns false, and onRequestPermissionsResult takes over the GPS read.
        if (isStoragePermissionGranted()) {
            gps = new GPSTracker(CustomerNearMe.this);
            if (gps.canGetLocation()) {
                lat = gps.getLatitude();
                lon = gps.getLongitude();
                cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                activeNetwork = cm.getActiveNetworkInfo();
                // Counts a network that is still connecting as connected.
                isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
                if (!isConnected) {
                    // Both buttons have empty handlers, so either one only closes the dialog; no
                    // retry request is started here.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CustomerNearMe.this);
                    builder.setMessage("Do you Want to Retry ?").setTitle("No Internet Connection!")
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {


                                }
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    AlertDialog dialog = builder.create();

                    dialog.show();

                }

            } else {

                gps.showSettingsAlert();
            }
        }
        // The first fetch runs whether or not permission was granted, with lat and lon still 0.0
        // if no fix was read.
        customerlist(false);

        map_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the chosen label to a radius and reloads without a progress dialog; for
                // example "10 KM" at position 3 sets distance to 10, the request asks for
                // distance=10, and the map later zooms to 11.
                selected_val = items[map_spinner.getSelectedItemPosition()];
                switch (selected_val) {
                    case "1 KM":
                        distance = 1;
                        customerlist(false);
                        break;
                    case "2 KM":
                        distance = 2;
                        customerlist(false);
                        break;
                    case "5 KM":
                        distance = 5;
                        customerlist(false);

                        break;
                    case "10 KM":
                        distance = 10;
                        customerlist(false);
                        break;
                    case "20 KM":
                        distance = 20;
                        customerlist(false);
                        break;
                    case "50 KM":
                        distance = 50;
                        customerlist(false);
                        break;
                    case "100 KM":
                        distance = 100;
                        customerlist(false);
                        break;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // getMapAsync is called again after every successful response, so clearing first removes
        // the markers of the previous radius.
        mMap = googleMap;
        mMap.clear();
        LatLng sydney;
        Marker marker;
        // Null entries in the customer array are skipped and get no marker, but indices are kept,
        // so a marker's index still matches its list row.
        for (int i = 0; i < object2.length(); i++) {
            if (!object2.isNull(i)) {
                double lat = 00.00;
                double lon = 00.00;
                String cust_name = "";
                try {
                    // latlong.x is read as latitude and latlong.y as longitude; an empty string
                    // falls back to 0.0.
                    if (!object2.getJSONObject(i).getJSONObject("latlong").getString("x").equals("")) {
                        lat = Double.parseDouble(object2.getJSONObject(i).getJSONObject("latlong").getString("x"));
                    } else {
                        lat = 00.00;
                    }
                    if (!object2.getJSONObject(i).getJSONObject("latlong").getString("y").equals("")) {
                        lon = Double.parseDouble(object2.getJSONObject(i).getJSONObject("latlong").getString("y"));
                    } else {
                        lon = 00.00;
                    }
                    // If a JSONException is thrown before this point, the title stays "" and a tap
                    // on that marker is ignored, because parsing it fails.
                    cust_name = Integer.toString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The marker title holds the customer's list position
                sydney = new LatLng(lat, lon);
                marker = mMap.addMarker(new MarkerOptions().position(sydney).title(cust_name));
            }

        }
        // this.lat and this.lon refer to the device fix; the loop's locals shadow them.
        LatLng sydney1 = new LatLng(this.lat, this.lon);
        marker = mMap.addMarker(new MarkerOptions().position(sydney1)
                .title("ME")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));

        // Zoom per radius: 1 km gives 14.5, 2 km 13.8, 10 km 11, 50 km 9 and 100 km 8; any other
        // value uses 13 minus distance/10, so 5 km gives 12.5 and 20 km gives 11.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney1));
        if (distance == 50) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney1, 9));
        } else if (distance == 100) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney1, 8));
        } else if (distance == 10) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney1, 11));
        } else if (distance == 1) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney1, 14.5f));
        } else if (distance == 2) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney1, 13.8f));
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney1, 13 - (distance / 10.0f)));
        }
        // Logging only; the cast truncates, so 5 km logs 12 although the camera used 12.5.
        int zoooom = (int) (13 - (distance / 10.0f));
        Log.i("Zoooom", "zoom level = " + zoooom);
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Highlight the list row that belongs to the tapped marker, once the list has scrolled to it
                int markercount = -1;
                try {
                    // The device marker's title "ME" is not a number, so parsing throws,
                    // markercount stays -1 and the tap is ignored.
                    markercount = Integer.parseInt(marker.getTitle());
                } catch (Exception ex) {

                }
                // The bounds check keeps stale or out-of-range titles from reaching setSelection.
                if (markercount >= 0 && markercount < listView.getCount()) {
                    // setSelection scrolls the row into view, and post defers the highlight until
                    // after that layout pass, so getViewByPosition can find the row among the
                    // visible children.
                    listView.setSelection(markercount);
                    final int position = markercount;
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            View view = getViewByPosition(position, listView);
                            TextView tx = (TextView) view.findViewById(R.id.CustomerListCustomertName);
                            view.setBackgroundColor(Color.RED);


                            // Resets the previous highlight only when a different row was tapped;
                            // tapping the same row again keeps it red.
                            if (oldview != null && oldview != view) {
                                oldview.setBackgroundColor(Color.WHITE);
                                TextView tx1 = (TextView) oldview.findViewById(R.id.CustomerListCustomertName);
                                oldview = view;
                            }
                            oldview = view;
                            listView.refreshDrawableState();
                        }
                    });
                }
                // Returning true consumes the tap, so the map skips its default behaviour of
                // centring on the marker and opening its info window.
                return true;
            }
        });
    }

    /**
     * Finds the row view for an adapter position and paints it red. The visible range runs from
     * the first visible position to that plus the child count minus one; with first 4 and 6
     * children the range is 4..9, and position 7 maps to child index 3.
     */
    public View getViewByPosition(int pos, ListView listView) {
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            // Outside the visible range the adapter builds a new detached row, and it is called a
            // second time for the view that is returned, so the painted view and the returned view
            // are different objects.
            listView.getAdapter().getView(pos, null, listView).setBackgroundColor(Color.RED);
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            listView.getChildAt(childIndex).setBackgroundColor(Color.RED);
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * When show is true, a progress dialog covers the request and both response paths dismiss it;
     * with false, no dialog is created.
     */
    private void customerlist(final boolean show) {
        boolean isshow = false;
        if (show) {
            isshow = true;
            progressDialog = new ProgressDialog(CustomerNearMe.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // Query values are concatenated without encoding; only spaces are escaped, by the replace
        // call on the next request line.
        String url = "http://203.0.113.10:6601/get_customer_position?user_id=" + userid + "&org_id=" + orgid + "&lat=" + lat + "&lon=" + lon + "&distance=" + distance + "&onlyuserdata=" + Constantss.ONLY_SINGLE_USER;
        // Copied into a final local so the anonymous listeners below can read it.
        final boolean finalIsshow = isshow;
        System.out.print(url);
        {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (finalIsshow) {
                                progressDialog.dismiss();
                            }
                            JSONObject response1;
                            try {
                                response1 = new JSONObject(response);
                                result = new JSONArray();
                                // Expected shape: "Response" is an array whose element 0 is an
                                // array starting with an object carrying _logmessage and _logcode,
                                // and whose element 1 is the customer array.
                                result = response1.getJSONArray("Response");
                                object = new JSONObject();

                                arrayList = new ArrayList<JSONObject>();
                                object = result.getJSONArray(0).getJSONObject(0);
                                message = object.getString("_logmessage");
                                statusCode = object.getString("_logcode");

                                // Only this log code builds the list and map; any other code shows
                                // the server's message as a toast and leaves the previous list and
                                // markers in place.
                                if (statusCode.equals("6190")) {
                                    object2 = new JSONArray();
                                    object2 = result.getJSONArray(1);
                                    // A new adapter is created for each response, so rows always
                                    // reflect the latest object2.
                                    adapter = new CustomerListAdapter(CustomerNearMe.this, object2);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    Log.d("adapter==*******===", String.valueOf(adapter));

                                    Log.d("arraylist==*******===", String.valueOf(latarray));

                                    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                                            .findFragmentById(R.id.map);
                                    try {
                                        // Triggers onMapReady, which reads object2, so this must
                                        // follow the assignment above.
                                        mapFragment.getMapAsync(CustomerNearMe.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                                // The click listener is attached after every response, including
                                // failed ones, and reads object2 at click time rather than the
                                // array current when it was set.
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        try {
                                            // On a JSONException the fields keep whatever they
                                            // held before, so the previous values are stored and
                                            // passed on.
                                            customr_id = object2.getJSONObject(position).getString("customerid");
                                            System.out.println("customer idddddddddd" + customr_id);
                                            customr_new_name = object2.getJSONObject(position).getString("contactname");
                                            contact_number = object2.getJSONObject(position).getString("contactnumber");


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        System.out.println("customer_id" + customr_id);
                                        System.out.println("contact_nameeeee" + customr_new_name);
                                        editor.putString("customer_id", customr_id);
                                        // commit writes synchronously, so the customer id is saved
                                        // before the details screen is started.
                                        editor.commit();
                                        Intent i = new Intent(CustomerNearMe.this.getApplication(), CustomerDetails.class);
                                        i.putExtra("phone", contact_number);
                                        startActivity(i);

                                    }
                                });

                                System.out.println("arraylist" + arrayList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // With a radius change in progress, the last list and markers stay
                            // visible and only the error text is shown.
                            if (finalIsshow) {
                                progressDialog.dismiss();
                            }

                            Toast.makeText(CustomerNearMe.this, error.toString(), Toast.LENGTH_LONG).show();
                        }
                    });

            RequestQueue requestQueue = ScreenRequestQueue.of(this);

            requestQueue.add(stringRequest);
            // 50-second timeout and zero retries, so one failed attempt goes straight to the error
            // listener.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

    }

    /**
     * Spinner adapter over the radius labels; the item and its id are both the position itself.
     */
    private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyArrayAdapter(CustomerNearMe con) {
            mInflater = LayoutInflater.from(con);

        }

        public int getCount() {
            return items.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ListContent holder;

            // Inflates and styles a row only when there is no recycled view; recycled views keep
            // their holder in the tag, so only the text is reset.
            if (v == null) {
                v = mInflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();

                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));

                v.setBackgroundColor(getResources().getColor(R.color.Background));
                v.setTag(holder);
            } else {
                holder = (ListContent) v.getTag();
            }
            holder.name.setText("" + items[position]);

            return v;
        }
    }

    /**
     * View holder for spinner rows, stored in each row's tag.
     */
    static class ListContent {
        TextView border;
        TextView name;

    }

    /**
     * Dials contact_number with request code 101; when the permission is missing it only asks for
     * it and returns, so the call has to be started again after the grant.
     */
    private void call() {
        Intent callIntent;
        try {
            callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse(contact_number));
            System.out.println("====before startActivity====");
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            } else {
                startActivity(callIntent);
                System.out.println("=====getcallActivity===" + getCallingActivity());

            }

        } catch (ActivityNotFoundException activityException) {
            Log.e("helloAndroid", "Call failed", activityException);

        }

    }

    /**
     * Binds each customer JSON object to a list row, filling in placeholder text for empty fields
     * and loading the customer photo.
     */
    public class CustomerListAdapter extends BaseAdapter {
        Context context;
        JSONArray settings;
        JSONObject object;
        LayoutInflater inflater;
        String status;

        ImageLoader imageLoader;

        public CustomerListAdapter(Context c, JSONArray value) {

            context = c;
            settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {

            // One row per element of the customer array, null elements included.
            return settings.length();
        }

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
            // Reuses a recycled row when one is given; every field below is rewritten, so no text
            // from an earlier customer is left behind.
            if (v == null)
                v = inflater.inflate(R.layout.customerlist_row, null);

            try {


                TextView OrganName = (TextView) v.findViewById(R.id.CustomerListCustomertName);
                TextView Contactname = (TextView) v.findViewById(R.id.CustomerListCustomerDescription);
                TextView address = (TextView) v.findViewById(R.id.Customeraddress);
                TextView user_name = (TextView) v.findViewById(R.id.customer_name);
                ImageView State = (ImageView) v.findViewById(R.id.CustomerListImage);
                final ImageView view = (ImageView) v.findViewById(R.id.CustomerListCustomersteIcon);
                final ImageView call_image = (ImageView) v.findViewById(R.id.call_image);
                // The tag records the position the row is bound to now, so the call button dials
                // this customer even after the row is recycled.
                call_image.setTag(position);
                final TextView custStageT = (TextView) v.findViewById(R.id.custStage);

                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                {

                    customer_id = settings.getJSONObject(position).getString("customerid");

                    // Empty company and contact names are shown as the placeholders "Company name"
                    // and "Contact name".
                    if (!settings.getJSONObject(position).getString("companyname").equals("")) {

                        comapny_name = settings.getJSONObject(position).getString("companyname");

                    } else {
                        comapny_name = "Company name";
                    }
                    if (!settings.getJSONObject(position).getString("contactname").equals("")) {

                        contact_name = settings.getJSONObject(position).getString("contactname");

                    } else {
                        contact_name = "Contact name";
                    }
                    if (!settings.getJSONObject(position).getString("contactnumber").equals("")) {

                        contact_number = settings.getJSONObject(position).getString("contactnumber");

                    } else {
                        // An empty number becomes "0", and an empty distance becomes "0", which
                        // displays as "0 KM".
                        contact_number = "0";
                    }
                    if (!settings.getJSONObject(position).getString("Distance").equals("")) {

                        address_txt = settings.getJSONObject(position).getString("Distance");

                    } else {
                        address_txt = "0";
                    }
                    if (!settings.getJSONObject(position).getJSONObject("latlong").getString("x").equals("")) {

                        latitudee = Double.valueOf(settings.getJSONObject(position).getJSONObject("latlong").getString("x"));
                    } else {
                        latitudee = 0.00;
                    }
                    if (!settings.getJSONObject(position).getJSONObject("latlong").getString("y").equals("")) {

                        longitudee = Double.valueOf(settings.getJSONObject(position).getJSONObject("latlong").getString("y"));
                    } else {
                        longitudee = 0.00;
                    }
                    System.out.print("latlonggggggg" + latitudee + "   " + longitudee + " Distance " + address_txt);
                    System.out.print("settings length" + settings.length());
                    latarray.add(new String[]{String.valueOf(latitudee), String.valueOf(longitudee), contact_name});
                    if (!settings.getJSONObject(position).getString("assigned user").equals("")) {

                        user_name.setText(settings.getJSONObject(position).getString("assigned user"));


                    } else {
                        user_name.setText("  ");

                    }
                    if (!settings.getJSONObject(position).getString("customerstage").equals("")) {

                        customerstge = settings.getJSONObject(position).getString("customerstage");
                    } else {
                        // An empty stage is displayed as "NOTAVILABLE".
                        customerstge = "NOTAVILABLE";
                    }
                    if (settings.getJSONObject(position).getString("photo1") != "") {
                        imagefield = settings.getJSONObject(position).getString("photo1");

                    }
                    OrganName.setTextColor(Color.BLACK);
                    OrganName.setText(comapny_name);
                    Contactname.setText(contact_name);
                    address.setText(address_txt + " KM");
                    custStageT.setText(customerstge);
                    // The literal text "null" or an empty value shows the default avatar; anything
                    // else is appended to the thumbnail path and loaded through the ImageLoader.
                    if ((imagefield.equals("null") || imagefield.equals(""))) {
                        State.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));


                    } else {
                        String image = "http://203.0.113.10/Salespad//images/thumb/" + imagefield;
                        imageLoader.DisplayImage(CustomerNearMe.this, image, State, false, 512);
                    }

                    call_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                int id = (int) call_image.getTag();
                                String phn_no = settings.getJSONObject(id).getString("contactnumber");
                                Uri number = Uri.parse(phn_no);
                                // The number is prefixed with "tel:" so ACTION_CALL gets a
                                // dialable URI.
                                callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                // Runtime permission checks apply only on API 23 and up; older
                                // versions grant CALL_PHONE at install, so the call starts at
                                // once.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(CustomerNearMe.this, Manifest.permission.CALL_PHONE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        // Uses request code 1, and onRequestPermissionsResult
                                        // handles only code 2, so after granting the user taps the
                                        // button again to dial.
                                        ActivityCompat.requestPermissions(CustomerNearMe.this,
                                                new String[]{Manifest.permission.CALL_PHONE}, 1);

                                    } else {
                                        startActivity(callIntent);
                                    }

                                } else {
                                    startActivity(callIntent);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });


                }

            } catch (Exception e) {
                // Any failure while binding is logged, and the row is returned with whatever
                // fields were set before the failure.
                e.printStackTrace();
            }
            return v;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the location request (code 2) is handled; other request codes fall through with no
        // action.
        switch (requestCode) {
            case 2: {
                // The map is seeded with the current status of both permissions and then
                // overwritten by the results delivered here, so a permission missing from this
                // callback still counts by its current state.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION));
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION));

                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Work continues only when both coarse and fine location are granted;
                    // otherwise nothing happens and the list keeps the results of the 0.0 fetch.
                    if (perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        gps = new GPSTracker(this);
                        if (gps.canGetLocation()) {
                            lat = gps.getLatitude();
                            lon = gps.getLongitude();
                            // Reloads with the fresh fix before the connectivity check, so without
                            // a network the request fails and its error toast appears alongside
                            // the retry dialog.
                            customerlist(false);
                            cm = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                            activeNetwork = cm.getActiveNetworkInfo();
                            isConnected = activeNetwork != null &&
                                    activeNetwork.isConnectedOrConnecting();
                            if (!isConnected) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(CustomerNearMe.this);
                                builder.setMessage("Do you Want to Retry ?").setTitle("No Internet Connection!")
                                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {


                                            }
                                        })
                                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                                AlertDialog dialog = builder.create();

                                dialog.show();

                            }
                        } else {
                            gps.showSettingsAlert();
                        }
                    }

                }
            }
            break;
        }
    }

    public boolean isStoragePermissionGranted() {
        // Runtime permissions exist from API 23; below that, location permissions are granted at
        // install, so the method returns true.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            } else {
                return true;
            }
        } else {

            return true;
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like the back button.
        onBackPressed();
        return true;
    }
}
