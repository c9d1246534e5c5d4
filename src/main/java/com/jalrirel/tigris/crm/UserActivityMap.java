/*
 * Shows one user's CRM activity for a date range, either as map markers dropped one per second
 * along a red line or as a list, and lets the viewer change the date range, the user being viewed,
 * and whether activity or location-track data is loaded. userActivity builds a GET request from
 * userid, orgid, parentUser, date_start, date_end and isActivity, and its response replaces
 * object2. object2 then feeds CustomerListAdapter and, through getMapAsync, onMapReady, which
 * frames the camera and starts a timer that walks the shared index i through object2. The spinner
 * (UserrList) sets parentUser and the alert() filter dialog sets the date fields; each then calls
 * userActivity again. Location permission and GPSTracker supply the position of the blue ME
 * marker.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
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
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalrirel.tigris.crm.Util.OnSwipeTouchListener;
import com.jalrirel.tigris.crm.Util.ScreenRequestQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map callbacks arrive through OnMapReadyCallback. onMapReady runs again after each successful
 * userActivity response, so it must rebuild all map state from object2 each time.
 */
public class UserActivityMap extends AppCompatActivity implements OnMapReadyCallback {
    private GoogleMap mMap;
    /**
     * parentUser is the user whose activity is fetched (listuserid in the query). It starts as the
     * signed-in userid and is changed only by the spinner.
     */
    String statusCode,parentUser;
    private ProgressDialog progressDialog;
    JSONObject object ;
    /**
     * object2 holds the rows of the latest activity response. The list adapter, the map plotting
     * timer, the list click handler, ploatPoint and drowLine all read it, so replacing it changes
     * what each of them sees.
     */
    JSONArray object2, object6;
    JSONArray result ;
    CustomerListAdapter adapter;
    private Calendar calendar;
    private DatePicker datePicker;
    GPSTracker gps;
     /**
      * Index of the next object2 row for the plotting timer to draw. userActivity and onMapReady
      * reset it to 0, and each timer tick advances it by one.
      */
     int i;
    /**
     * Selects which field showDate writes: 0 for the start date, anything else for the end date.
     * The two date TextViews in the filter dialog set it when clicked.
     */
    int j = 0;
    Button button_submit;
    NetworkInfo activeNetwork;
    ConnectivityManager cm;
    boolean isConnected;
    Intent callIntent;
    Dialog dialog;
    /**
     * date_start and date_end are yyyy-MM-dd style strings sent as the query range. onCreate, the
     * filter presets and the date pickers set them.
     */
    String message,sss,date_start, date_end;
    /**
     * Request code passed with the CALL_PHONE permission request in call(). Location permissions
     * use code 2 instead.
     */
    int MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;
    int distance= 1;
    double lat;

    double lon;
    LinearLayout today_layout,thisweek_layout , thismonth_layout, date_layout, lastQuarterLayout, dateranglayuout, button_layout;
    int length;
    String contact_number, contact_name, address_txt,cuseomername,description, activitytype;
    ListView listView;
    TextView today_textview,thisweek_textview,thismonth_textview,daterange_textview, starting_date, ending_date, visitsTextView, mapTab, listTab, wishlistTextView, listofsales, tabU1, tabU2;
    Double latlong[][];
    View oldview;
    String activiyytype, userid, companyname, time, imagefield;
    PolylineOptions polylineOptions;
    String customr_id;
    String customr_new_name;
    String comapny_name,orgid;
    String locality;
    Polyline line;
    CountDownTimer plotTimer;
    private LatLngBounds bounds;
    Typeface Roboto_light,Roboto_Thin;
    private LatLngBounds.Builder builder;
    SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    /**
     * colour is the tab text colour, reused to tint every action-bar title. cTab records which tab
     * laoadTab last showed (1 map, 2 list).
     */
    int colour, cTab = 1;
    private int year;
    private int month;
    private int day;
    /**
     * mYear/mMonth/mDay hold today and mYear1/mMonth1/mDay1 hold the same day three months
     * earlier. alert() fills them and updateDisplay prints them into the range fields.
     */
    private int mYear, mMonth, mDay;
    private int mYear1, mMonth1, mDay1;
    String customerstge;
    String customer_id;
    String searchstring,selected_val="5 KM";
    LinearLayout listLayout,mapTabLayout, listTabLayout,tempLayout;
    RelativeLayout mapLayout;
    String[] items;
    FloatingActionButton   fab;
    Fragment mapFragment;
    double latitudee ,longitudee;
    ImageView backarrow;
    Spinner map_spinner;
    SearchView searchView;
    List<LatLng> listPoint;
    /**
     * Receives one [lat, lon, contact_name] entry per CustomerListAdapter.getView call, so it
     * grows each time a row is rendered, not once per data row.
     */
    List<String[]> latarray = new ArrayList<>();
    List<double[]> lonarray = new ArrayList<>();
    double lat1 =0, lat2=0, lon1=0,lon2=0;
    String titleDescription = " ";
    /**
     * true loads the useractivity endpoint and reads each row's subject while plotting; false
     * loads useractivity_location_track and reads subject2. The options menu toggles it.
     */
    boolean isActivity = true;
    /**
     * arrylist holds the user rows behind the spinner, offset by two fixed rows (see UserrList).
     * It starts as Constantss.USER_NAMES_ARRAY or is replaced by get_user_under.
     */
    ArrayList<JSONObject> arrayList, arrylist = new ArrayList<>();
    /**
     * Collects each fetched user's fullname as a one-element array. It is appended to on every
     * get_user_under success and never cleared here.
     */
    List<String[]> user_names_array = new ArrayList<>();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the views and prefs are bound first, then the tab is chosen, then
        // listeners and location are set up, and last the first data load and the spinner
        // population start.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_near_me_layout);
        listView = (ListView) findViewById(R.id.map_list);
        Roboto_light = Typeface.createFromAsset(getAssets(),  "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        // Reads the "User" preferences. userid and orgid come back null if absent and are then
        // placed into every request URL as the text "null".
        prefs = getApplicationContext().getSharedPreferences("User", 0);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        parentUser = userid;
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setBackgroundColor(Color.parseColor("#ff0000"));
        colour = getResources().getColor(R.color.tabTextColor);
        android.support.v7.app.ActionBar bar = getSupportActionBar();
        // Masking with 0xFFFFFF drops the alpha byte so the colour fits an HTML font tag. For
        // example, colour 0xFF336699 formats as "#336699".
        bar.setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>User Activity</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        // Resolves the theme's action bar height in pixels. The list's bottom padding uses that
        // height, or 100 px when the attribute doesn't resolve, so the last rows stay reachable.
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
            actionBarHeight= TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());

        if (actionBarHeight>0) {
            listView.setPadding( 0,0, 0,actionBarHeight );
        } else {
            listView.setPadding( 0,0, 0,100 );
        }

        Log.d("actionbar size", "" +actionBarHeight);
        // The initial range runs from yesterday to tomorrow. For a run on day D, date_start is D-1
        // and date_end is D+1, so the server range covers all of today.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        String formattedDate2 = df.format(c.getTime());
        date_end = formattedDate;
        date_start = formattedDate2;

        listLayout = (LinearLayout)findViewById(R.id.listLayout);
        mapTabLayout = (LinearLayout)findViewById(R.id.mapTabLayout);
        listTabLayout = (LinearLayout)findViewById(R.id.listTabLayout);
        tempLayout = (LinearLayout)findViewById(R.id.tempLayout);
        mapLayout = (RelativeLayout) findViewById(R.id.maplayout);
        mapLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        map_spinner = (Spinner) findViewById(R.id.map_spinner);
        map_spinner.setVisibility(View.VISIBLE);
        mapTab = (TextView)findViewById(R.id.mapTab);
        listTab = (TextView)findViewById(R.id.listTab);
        tabU1 = (TextView) findViewById(R.id.tabU1);
        tabU2 = (TextView) findViewById(R.id.tabU2);

        // Users with IS_ADMIN 0 get only the list: the map and its tab are hidden. laoadTab(1)
        // does nothing for them, so the swipe-right handlers below have no effect.
        if(Constantss.IS_ADMIN==0) {
            mapLayout.setVisibility(View.GONE);
            mapTabLayout.setVisibility(View.GONE);
            laoadTab(2);
        }
        else {
            laoadTab(1);
        }

        mapTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                laoadTab(1);
            }
        });
        listTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                laoadTab(2);
            }
        });
        // Swiping right on the list area goes to the map tab. Swiping left on tempLayout goes to
        // the list tab.
        listView.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
            public void onSwipeRight() {
                laoadTab(1);
            }
        });
        listLayout.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
            public void onSwipeRight() {
                laoadTab(1);
            }
        });
        tempLayout.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
            public void onSwipeLeft() {laoadTab(2);}
        });


        map_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Spinner positions 0 and 1 are the fixed "Users " and "ME" rows, and position p ≥
                // 2 maps to arrylist[p-2]. For example, position 3 selects arrylist[1]. Position 0
                // fails the ≥ 0 check and, like position 1, falls back to the signed-in userid.
                int selected_val = map_spinner.getSelectedItemPosition();
                try {
                    if (selected_val == 1) {
                        parentUser = userid;
                    } else {
                        if (((selected_val - 2) < arrylist.size()) && ((selected_val - 2) >= 0)) {
                            // A user row with an empty userid leaves parentUser as it was, so the
                            // reload below repeats the previous user's query.
                            if (!arrylist.get((selected_val - 2)).getString("userid").isEmpty())
                                parentUser = arrylist.get((selected_val - 2)).getString("userid");
                        } else {
                            parentUser = userid;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reloads without a progress dialog for every selection, including the one that
                // lands on the current value.
                userActivity(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        // When permission is missing, this call starts the request and the GPS block is skipped.
        // It then runs later in onRequestPermissionsResult case 2, so lat and lon stay 0 until
        // then.
        if(isStoragePermissionGranted()){
        gps = new GPSTracker(UserActivityMap.this);

        // check if GPS enabled
        if (gps.canGetLocation()) {

            // lat and lon are captured once here. onMapReady places the ME marker at whatever they
            // hold when it runs.
            lat = gps.getLatitude();
            lon = gps.getLongitude();
            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = cm.getActiveNetworkInfo();
            // Counts as online when an active network exists and is connected or connecting.
            // Otherwise a dialog is shown, but loading still goes ahead.
            isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (!isConnected) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(UserActivityMap.this);

                builder.setMessage("Do you Want to Retry ?")
                        .setTitle("No Internet Connection!")
                        .setPositiveButton("YES",
                                new DialogInterface.OnClickListener() {
                                    // Both buttons have empty handlers, so either one just closes
                                    // the dialog.
                                    public void onClick(DialogInterface dialog, int id) {

                                    }

                                })
                        .setNegativeButton("NO",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }


                                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        } else {

            // Reached when GPSTracker reports it can't get a location. lat and lon then keep their
            // defaults of 0.
            gps.showSettingsAlert();
        }}
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert();
            }
        });

        // The first activity load is started before the user list is ready. Its response later
        // triggers getMapAsync and the first plot.
        userActivity(false);
         // Uses the user list shared through Constantss when it already has entries. Otherwise
         // get_user_under fetches it and fills the spinner asynchronously.
         arrylist = Constantss.USER_NAMES_ARRAY;
        if(arrylist.size()==0) {
            get_user_under(false);
        } else {
            UserrList userrListadapter = new UserrList(UserActivityMap.this, arrylist);
            userrListadapter.notifyDataSetChanged();
            map_spinner.setAdapter(userrListadapter);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Stops a plot still running from an earlier response, so two timers never advance the
        // shared index i together.
        if (plotTimer != null) {
            plotTimer.cancel();
        }
        // Clearing removes the previous markers and polylines. A fresh PolylineOptions and bounds
        // builder follow, so nothing carries over from the previous response.
        mMap.clear();
        polylineOptions = new PolylineOptions().width(3).color(Color.RED);
        builder = new LatLngBounds.Builder();
        LatLng latlngzero = new LatLng(0,0);
        // Resets the index shared with the timer. The loop below declares its own i, so this field
        // stays 0 until the first tick.
        i = 0;
        mMap.setPadding(50, 50, 50, 50);
        // length fixes how many rows the timer plots. It is read here, so rows added to object2
        // later are not plotted by this timer.
        length = object2.length();
        for (int i = 0; i < object2.length(); i++) {
            try {
                // First pass: reads every row's templatlon x (latitude) and y (longitude), with
                // empty strings treated as 0, to compute the bounds. A row without templatlon
                // throws a JSONException, which is only printed, so that row reuses the previous
                // row's coordinates.
                if(!object2.getJSONObject(i).getJSONObject("templatlon").getString("x").isEmpty()) {
                    latitudee = Double.valueOf(object2.getJSONObject(i).getJSONObject("templatlon").getString("x"));
                } else {
                    latitudee =0;
                }
                if(!object2.getJSONObject(i).getJSONObject("templatlon").getString("y").isEmpty()) {
                    longitudee = Double.valueOf(object2.getJSONObject(i).getJSONObject("templatlon").getString("y"));
                }else {
                    longitudee =0;
                }
                if(object2.getJSONObject(i).getString("subject") != "") {
                titleDescription =  object2.getJSONObject(i).getString("subject").toString();
                } else {
                    titleDescription = " ";
                }
                activitytype =  object2.getJSONObject(i).getString("activitytype");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            LatLng latLngg = new LatLng(latitudee, longitudee);
            // Only points whose latitude and longitude are both non-zero enter the bounds, so rows
            // without a recorded location don't pull the camera to 0,0.
            if (latitudee != 0 && longitudee != 0&&latitudee != 0 && longitudee != 0 && latLngg != latlngzero) {
                builder.include(latLngg);
            }

        }
        // If no row had usable coordinates, builder.build() throws and the empty catch leaves the
        // camera where it was. The map padding of 50 set above still insets the framed bounds.
        try{
            if (object2.length() > 0) {
                bounds = builder.build();
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                mMap.animateCamera(cu);
            }
        }catch (Exception e){

        }
        // Adds one marker per second, joining the plotted points with a line
        CountDownTimer countDownTimer = new CountDownTimer(length * 1000, 1000) {

            // Each tick plots row i: it parses the coordinates (empty means 0), picks the title
            // from subject or subject2 according to isActivity, and adds a marker when both
            // coordinates are non-zero.
            public void onTick(long millisUntilFinished) {
                try {
                    if(!object2.getJSONObject(i).getJSONObject("templatlon").getString("x").isEmpty()) {
                        lat1 = Double.parseDouble(object2.getJSONObject(i).getJSONObject("templatlon").getString("x"));
                 } else {
                     lat1 =0;
                 }
                    if(!object2.getJSONObject(i).getJSONObject("templatlon").getString("y").isEmpty()) {
                        lon1 = Double.parseDouble(object2.getJSONObject(i).getJSONObject("templatlon").getString("y"));
                    } else {
                        lon1 =0;
                    }
                    // Location-track rows carry their label in subject2 rather than subject. A
                    // missing key gives a blank title instead of an exception.
                    if(isActivity) {
                        if(object2.getJSONObject(i).has("subject")) {
                            titleDescription = object2.getJSONObject(i).getString("subject").toString();
                        } else {
                            titleDescription = " ";
                        }
                    } else {
                        if(object2.getJSONObject(i).has("subject2")) {
                            titleDescription = object2.getJSONObject(i).getString("subject2").toString();
                        } else {
                            titleDescription = " ";
                        }
                    }
                    activitytype = object2.getJSONObject(i).getString("activitytype");
                    LatLng sydney = new LatLng(lat1, lon1);
                    if(lat1 != 0 && lon1!=0 &&lat1 != 0 && lon1!=0&& sydney != latlngzero) {
                        Marker mm = mMap.addMarker(new MarkerOptions().position(sydney).title(titleDescription));
                        // Opens the new marker's info window. Google Maps shows one info window at
                        // a time, so the latest plotted title is the one visible.
                        mm.showInfoWindow();
                        // Picks the marker icon by activity type. UPDATED and STAGE CHANGE share
                        // an icon, and any type not listed keeps the default red marker.
                        if( activitytype.equals("UPDATED") ||  activitytype.equals("STAGE CHANGE")) {
                            mm.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.edittimeline2));
                        } else if( activitytype.equals("CREATED")) {
                            mm.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.adduser11));
                        } else if(activitytype.equals("WISHLIST")) {
                            mm.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.wishlisttimeline1));
                        } else if(activitytype.equals("VISIT")) {
                            mm.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.visit11));
                        } else if(activitytype.equals("APPOINMENT")) {
                            mm.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.appointmenttimeline1));
                        } else if(activitytype.equals("PURCHASE")) {
                            mm.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.purchasetimeline1));
                        } else if(activitytype.equals("FEEDBACK")) {
                            mm.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.feedback_timeline1));
                        }
                        LatLng sydney1 = new LatLng(lat1, lon1);
                        // Every plotted point is appended to the same PolylineOptions. From index
                        // 1 onward a polyline through all points so far is added.
                        polylineOptions.add(sydney1);
                        if (i > 0) {
                            line = mMap.addPolyline(polylineOptions);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                    // Advances even when the row was skipped or failed to parse, so a bad row
                    // can't stall the plot.
                    i++;

            }

            // If the timer finished with rows still unplotted, it starts again for another length
            // seconds. Plotting continues until i reaches length; with zero rows, i is 0 and
            // length is 0, so no restart happens.
            public void onFinish() {
                if (i < length) {
                    start();
                }
            }
        };
        // Kept so the next onMapReady can cancel it before replotting.
        plotTimer = countDownTimer;
        countDownTimer.start();

        // The viewer's own position is marked in blue with the title ME. Without a GPS fix it sits
        // at 0,0.
        LatLng sydney = new LatLng(lat, lon);
        mMap.addMarker(new MarkerOptions().position(sydney).title("ME")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
    }

    /**
     * For a visible position, paints and returns the on-screen child. For example, with first
     * visible 10 and 5 children the visible range is 10..14, and pos 12 uses child 2. Otherwise it
     * asks the adapter for a fresh, unattached row view.
     */
    public View getViewByPosition(int pos, ListView listView) {

        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        View resultview =null;
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            resultview= listView.getAdapter().getView( pos, null, listView);

            resultview.setBackgroundColor(Color.RED);

            return  listView.getAdapter().getView( pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;

            listView.getChildAt(childIndex).setBackgroundColor(Color.RED);

            return listView.getChildAt(childIndex);
        }
    }
    /**
     * Fetches rows for parentUser between date_start and date_end. isshow controls a modal
     * progress dialog, which both the success and error paths dismiss.
     */
    private void userActivity(boolean isshow) {
        if(isshow) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // Resetting the plot index here keeps a new response from starting partway through the old
        // rows.
        i=0;
        String url;
        if(isActivity)
            url = "http://203.0.113.10:6601/useractivity?user_id=" + userid + "&org_id="+orgid+"&listuserid="+parentUser+"&date_start=" + date_start + "&date_end=" + date_end;
        else
            url = "http://203.0.113.10:6601/useractivity_location_track?user_id=" + userid + "&org_id="+orgid+"&listuserid="+parentUser+"&date_start=" + date_start + "&date_end=" + date_end;

        final boolean finalIsshow = isshow;
        Log.d("URLLL", url);
        // Spaces in the assembled query, for example in ids or dates, are encoded as %20 before
        // Volley sends it.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(finalIsshow) {
                            progressDialog.dismiss();

                        }
                        try {

                            // The body is {"Response": [[status], rows]}. Element 0 is an array
                            // whose first object holds _logcode and _logmessage, and element 1 is
                            // present when rows are returned.
                            JSONObject response1 = new JSONObject(response);
                            result = new JSONArray();
                            result = response1.getJSONArray("Response");
                            object = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            JSONArray object1 = result.getJSONArray(0);
                            object = object1.getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            object2 = new JSONArray();
                            // Only code 6300 loads rows, rebuilds the list adapter and triggers a
                            // replot. Any other code shows the server's _logmessage as a short
                            // toast and leaves object2 as an empty array.
                            if (statusCode.equals("6300")) {
                                object2 = result.getJSONArray(1);
                                adapter = new CustomerListAdapter(UserActivityMap.this, object2);
                                // An empty result still replaces the list and replots, which
                                // clears the map down to the ME marker.
                                if(object2.length()==0){
                                    Toast.makeText(getApplicationContext(),"No Activity found",Toast.LENGTH_LONG).show();
                                }

                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                Log.d("adapter==*******===", String.valueOf(adapter));
                                Log.d("arraylist==*******===", String.valueOf(latarray));
                                i = 0;
                                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                                try {

                                    // getMapAsync calls onMapReady on the main thread, either at
                                    // once if the map exists or once it loads. A missing fragment,
                                    // as when the map layout isn't present, ends up in this catch.
                                    mapFragment.getMapAsync(UserActivityMap.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }



                            // The listener is set on every response and reads object2 at click
                            // time, so a click always refers to the latest rows.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    try {
                                        customr_id = object2.getJSONObject(position).getString("customerid");
                                        System.out.println("customer idddddddddd" + customr_id);
                                        customr_new_name = object2.getJSONObject(position).getString("contactname");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("customer_id" + customr_id);
                                    System.out.println("contact_nameeeee" + customr_new_name);
                                    // commit() writes synchronously, so customer_id is stored
                                    // before CustomerDetails starts and reads it.
                                    editor.putString("customer_id", customr_id);
                                    editor.commit();

                                    // Passes the contact_number field as the phone extra,
                                    // alongside the stored customer_id.
                                    Intent i = new Intent(getApplication(), CustomerDetails.class);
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
                        // Network and timeout failures only show the VolleyError text. The
                        // previous rows, list and map stay as they were.
                        if(finalIsshow) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(UserActivityMap.this,error.toString(),Toast.LENGTH_LONG).show();
                    }
                });

        // The retry policy is 50 s per attempt with 0 retries, so a slow server produces one
        // timeout error rather than repeated requests.
        ScreenRequestQueue.of(this).add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    /**
     * Loads the users under the signed-in user for the spinner. It follows the same request,
     * response and dialog pattern as userActivity, but status 6160 marks the branch that has rows.
     */
    private void get_user_under(boolean isshow) {
        if(isshow) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        String url = "http://203.0.113.10:6601/users_under_me?user_id=" + userid + "&org_id="+ orgid;
        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(finalIsshow) {
                            progressDialog.dismiss();

                        }
                        try {
                            JSONObject response1 = new JSONObject(response);
                            JSONArray res = response1.getJSONArray("Response");
                            JSONObject object = new JSONObject();
                            ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
                            JSONArray object1 = res.getJSONArray(0);
                            object = object1.getJSONObject(0);
                            String message = object.getString("_logmessage");
                            String statusCode = object.getString("_logcode");

                            // Code 6160 rebuilds arrylist from element 1 of the response and
                            // attaches a new UserrList. Any other code shows _logmessage as a
                            // toast.
                            if (statusCode.equals("6160")) {
                                JSONArray object2 = res.getJSONArray(1);
                                // Replaces the list rather than appending, so the spinner holds
                                // only this response's users. The spinner offsets in
                                // onItemSelected depend on arrylist and this adapter sharing the
                                // same list.
                                arrylist = new ArrayList<JSONObject>();
                                for (int i = 0; i < object2.length(); i++) {
                                    arrylist.add(object2.getJSONObject(i));
                                    user_names_array.add(new String[]{object2.getJSONObject(i).getString("fullname")});
                                }
                                UserrList userrListadapter = new UserrList(UserActivityMap.this, arrylist);
                                userrListadapter.notifyDataSetChanged();
                                map_spinner.setAdapter(userrListadapter);
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            }

                            System.out.println("arraylist" + arrayList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(UserActivityMap.this,error.toString(),Toast.LENGTH_LONG).show();
                    }
                });

        ScreenRequestQueue.of(this).add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    /**
     * Places a call to contact_number. The value must already be a URI string such as one starting
     * with tel:, because it is parsed as a URI as is.
     */
    private void call() {
        Intent callIntent;
        try {
            callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse(contact_number));
            System.out.println("====before startActivity====");
            // Without CALL_PHONE, the permission is requested under code 101 and no call is made
            // on this invocation.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
            else
            {

                startActivity(callIntent);
                System.out.println("=====getcallActivity==="+getCallingActivity());

            }
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException, meaning no app handles ACTION_CALL, is caught and
            // logged.
            Log.e("helloAndroid", "Call failed", e);
        }
    }
    /**
     * List adapter over the activity rows. Each row shows contact name, activity type, subject,
     * company, a time text and a photo thumbnail. Rows are read straight from the JSONArray on
     * every getView.
     */
    public class CustomerListAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        JSONArray settings;
        JSONObject object;
        ImageLoader imageLoader;
        String status;

        public CustomerListAdapter(Context c, JSONArray values) {
            context = c;
            settings = values;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // ImageLoader fetches and shows the thumbnails in getView.
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // The count follows the JSONArray passed in, and a new adapter is built for each
            // response.
            return settings.length();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders, so callers must read rows from object2 by
            // position, as the click handler does.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Recycles convertView when given one. Fields that aren't reset below can keep a
            // previous row's values if an exception cuts the fill short.
            if (v == null) {
                v = inflater.inflate(R.layout.useractivity_row, null);
            }
            try {
                TextView cuseomernameT = (TextView) v.findViewById(R.id.customername);
                TextView activiyytypeT = (TextView) v.findViewById(R.id.activitytype);
                TextView descriptionT = (TextView) v.findViewById(R.id.textView31);
                TextView compenynmaeT = (TextView) v.findViewById(R.id.compenynmae);
                TextView timeT = (TextView) v.findViewById(R.id.time);
                ImageView image = (ImageView) v.findViewById(R.id.image);
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // Optional text fields fall back to a blank or empty string when the key is
                // missing. A present JSON null arrives as the text "null".
                if(settings.getJSONObject(position).has("contactname"))
                    cuseomername = settings.getJSONObject(position).getString("contactname");
                else
                    cuseomername = " ";
                if(settings.getJSONObject(position).has("activitytype"))
                    activiyytype = settings.getJSONObject(position).getString("activitytype") ;
                else
                    activiyytype = "";
                if(settings.getJSONObject(position).has("subject"))
                    description =  settings.getJSONObject(position).getString("subject");
                else
                    description = " ";
                if(settings.getJSONObject(position).has("companyname"))
                    companyname = settings.getJSONObject(position).getString("companyname") ;
                else
                    companyname = " ";
                if(settings.getJSONObject(position).has("createddate"))
                    time = settings.getJSONObject(position).getString("createddate") ;
                else
                    time = "";

                // templatlon, unlike the keys above, is required. If it is missing, the exception
                // jumps to the outer catch and the remaining views keep their old contents.
                if(!settings.getJSONObject(position).getJSONObject("templatlon").getString("x").isEmpty()) {
                    latitudee = Double.valueOf(settings.getJSONObject(position).getJSONObject("templatlon").getString("x"));
                }else {
                    latitudee =0;
                }
                if(!settings.getJSONObject(position).getJSONObject("templatlon").getString("y").isEmpty()) {
                    longitudee = Double.valueOf(settings.getJSONObject(position).getJSONObject("templatlon").getString("y"));
                }else {
                    longitudee =0;
                }
                // Renames type codes to labels from Constantss, comparing case-insensitively. For
                // example, "purchase" shows Constantss.INVOICE_NAME in upper case, and any other
                // type is shown unchanged.
                if(activiyytype.toUpperCase().equals("PURCHASE")) {
                    activiyytype = Constantss.INVOICE_NAME.toUpperCase();
                } else if (activiyytype.toUpperCase().equals("WISHLIST")) {
                    activiyytype = Constantss.QUOTATION_NAME.toUpperCase();
                } else if (activiyytype.toUpperCase().equals("PAYMENT")) {
                    activiyytype = Constantss.PAYMENT_NAME.toUpperCase();
                }

                System.out.print("latlonggggggg" + latitudee + "   " + longitudee + " Distance " + address_txt);
                System.out.print("settings length" + settings.length());
                latarray.add(new String[]{String.valueOf(latitudee), String.valueOf(longitudee), contact_name});

                if(settings.getJSONObject(position).has("photo1"))
                    imagefield =  settings.getJSONObject(position).getString("photo1");
                else
                    imagefield = "";

                try {
                    // createddate is parsed as an ISO UTC timestamp with milliseconds, for example
                    // ending in .000Z, and shown relative to now at second granularity, such as "5
                    // minutes ago". An unparseable or empty value clears the time text.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = sdf.parse(time);
                    timeT.setText(DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString());
                } catch (ParseException e) {
                    timeT.setText("");
                    e.printStackTrace();
                }

                description = Renaimer.iPWRenamimer(description.toString());
                cuseomernameT.setText(cuseomername.toString());
                activiyytypeT.setText(activiyytype.toString());
                descriptionT.setText(description.toString());
                compenynmaeT.setText(companyname.toString());
                // A server-supplied elapsedtime overrides the relative time computed above.
                if(settings.getJSONObject(position).has("elapsedtime"))
                {
                    timeT.setText(settings.getJSONObject(position).getString("elapsedtime").toString());
                }

                // Both an empty value and the literal text "null" mean no photo, and the bundled
                // default user image is shown.
                if (imagefield.equals("null") || imagefield.equals("")) {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                } else {
                    // The server's thumbnail path is followed by the photo1 file name.
                    // DisplayImage is passed the activity, the target view, false and 512.
                    String imagee = "http://203.0.113.10/Salespad//images/thumb/" + imagefield;
                    imageLoader.DisplayImage(UserActivityMap.this, imagee, image,false,512);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }
    }
    /**
     * Only request code 2, the location pair from isStoragePermissionGranted, is handled. Other
     * codes, including 101 from call(), fall through the switch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {

            case 2: {

                // Starts from the current permission state and then overlays the returned results.
                // Both location permissions can then be checked even if the callback reports only
                // one.
                Map<String, Integer> perms = new HashMap<String, Integer>();

                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION));
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION));

                // An empty grantResults array means the request was interrupted, and nothing is
                // done.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    // Check for both location permissions
                    if (perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            ) {
                        // Repeats the GPS and connectivity steps from onCreate once both
                        // permissions are granted. It refreshes lat and lon but does not reload
                        // data or redraw the map.
                        gps = new GPSTracker(UserActivityMap.this);
                        if (gps.canGetLocation()) {

                            lat = gps.getLatitude();
                            lon = gps.getLongitude();
                            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            activeNetwork = cm.getActiveNetworkInfo();
                            isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                            if (!isConnected) {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                                builder.setMessage("Do you Want to Retry ?")
                                        .setTitle("No Internet Connection!")
                                        .setPositiveButton("YES",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                    }

                                                })
                                        .setNegativeButton("NO",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                    }


                                                });
                                final AlertDialog dialog = builder.create();
                                dialog.show();

                            }
                        } else {
                            gps.showSettingsAlert();
                        }
                    }
                }
            }
        }
    }
    /**
     * Returns true only when both coarse and fine location are held. Otherwise it requests both
     * under code 2 and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    ) {




                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 2);

                return false;
            } else {

                return true;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }


    /**
     * Moves the camera, without animation, to row i of object2, using 0 for an empty coordinate.
     */
    void drowLine(int i) {
        try {
            if(object2.getJSONObject(i).getJSONObject("templatlon").getString("x")!="") {
                lat1 = Double.parseDouble(object2.getJSONObject(i).getJSONObject("templatlon").getString("x"));
            } else {
                lat1 =0;
            }
            if(object2.getJSONObject(i).getJSONObject("templatlon").getString("y")!="") {
                lon1 = Double.parseDouble(object2.getJSONObject(i).getJSONObject("templatlon").getString("y"));
            } else {
                lon1 =0;
            }
            LatLng sydney = new LatLng(lat1, lon1);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the range filter dialog. Each preset sets the action-bar title, takes start and end
     * from TimeSetter, reloads with a progress dialog, and closes the dialog. The custom range
     * opens two date pickers plus a submit button.
     */
    private void alert() {
        dialog = new Dialog(UserActivityMap.this);
        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.time_filter);
        TextView today_textview = (TextView)dialog.findViewById(R.id.today_textview);
        TextView thisweek_textview = (TextView)dialog.findViewById(R.id.thisweek_textview);
        TextView thismonth_textview = (TextView)dialog.findViewById(R.id.thismoth_textview);
        final TextView yesterday_textview = (TextView)dialog.findViewById(R.id.yesterday_textview);
        final TextView lastweek_textview = (TextView)dialog.findViewById(R.id.lastweek_textview);
        final TextView lastmonth_textview = (TextView)dialog.findViewById(R.id.lastmoth_textview);
        final TextView thisQuarter_textview = (TextView)dialog.findViewById(R.id.thisQuarter_textview);
        final TextView lastQuarter_textview = (TextView)dialog.findViewById(R.id.lastQuarter_textview);
        final TextView todayDate = (TextView)dialog.findViewById(R.id.todayDate);
        final TextView yesterdayDate = (TextView)dialog.findViewById(R.id.yesterdayDate);
        final TextView thisWeekDate = (TextView)dialog.findViewById(R.id.thisWeekDate);
        final TextView lastWeekDate = (TextView)dialog.findViewById(R.id.lastWeekDate);
        final TextView thisMonthDate = (TextView)dialog.findViewById(R.id.thisMonthDate);
        final TextView lastMonthDate = (TextView)dialog.findViewById(R.id.lastMonthDate);
        final TextView thisQuarterDate = (TextView)dialog.findViewById(R.id.ThisQuarterDate);
        final TextView lastQuarterDate = (TextView)dialog.findViewById(R.id.lastQuarterDate);
        final TextView daterange_textview = (TextView)dialog.findViewById(R.id.daterange);
        starting_date = (TextView) dialog.findViewById(R.id.DatePicker);
        ending_date = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
        date_layout = (LinearLayout)dialog.findViewById(R.id.date_layout);
        today_layout = (LinearLayout)dialog.findViewById(R.id.today_layout);
        thisweek_layout = (LinearLayout)dialog.findViewById(R.id.thisweek_layout);
        thismonth_layout = (LinearLayout)dialog.findViewById(R.id.thismonth_layout);
        lastQuarterLayout = (LinearLayout)dialog.findViewById(R.id.thismonth_layout);
        dateranglayuout = (LinearLayout)dialog.findViewById(R.id.dateranglayuout);
        button_layout = (LinearLayout)dialog.findViewById(R.id.button_layout);
        button_submit = (Button)dialog.findViewById(R.id.button_submit) ;
        final LinearLayout yesterdaylayout = (LinearLayout)dialog.findViewById(R.id.yesterdaylayout);
        final LinearLayout lastWeekLayout = (LinearLayout)dialog.findViewById(R.id.lastWeekLayout);
        final LinearLayout lastMonthlayout = (LinearLayout)dialog.findViewById(R.id.lastMonthlayout);
        final LinearLayout thisQuarterLayout = (LinearLayout)dialog.findViewById(R.id.thisQuarterLayout);
        final LinearLayout lastQuarterLayout = (LinearLayout)dialog.findViewById(R.id.lastQuarterLayout);
        // year, month and day give the date pickers today as their starting value.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.add rolls back across year boundaries, so three months before a January day
        // gives an October day of the previous year.
        c.add(Calendar.MONTH, -3);
        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);
        // Fills each preset's date label using the same TimeSetter ranges the click handlers will
        // send.
        setFilterDispaly("Today", "Today", todayDate);
        setFilterDispaly("Yesterday", "Yesterday", yesterdayDate);
        setFilterDispaly("ThisWeek", "This Week", thisWeekDate);
        setFilterDispaly("LastWeek", "Last Week", lastWeekDate);
        setFilterDispaly("ThisMonth", "This Month", thisMonthDate);
        setFilterDispaly("LastMonth", "Last Month", lastMonthDate);
        setFilterDispaly("ThisQuarter", "This Quarter", thisQuarterDate);
        setFilterDispaly("LastQuarter", "Last Quarter", lastQuarterDate);


        today_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.support.v7.app.ActionBar bar =  getSupportActionBar();
                bar.setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Today's Activity</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("Today");
                // The query range comes straight from TimeSetter's startDate and enddate, so the
                // list and map show exactly the range labelled in the dialog.
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                userActivity(true);
                dialog.dismiss();
            }
        });

        yesterdaylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                android.support.v7.app.ActionBar bar =  getSupportActionBar();
                bar.setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Yesterday Activity</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("Yesterday");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                userActivity(true);
            }
        });
        thisweek_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                android.support.v7.app.ActionBar bar =  getSupportActionBar();
                bar.setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Weekly Activity</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisWeek");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                userActivity(true);

            }
        });

        lastWeekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                android.support.v7.app.ActionBar bar =  getSupportActionBar();
                bar.setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Last Week Activity</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastWeek");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                userActivity(true);

            }
        });

        thismonth_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                android.support.v7.app.ActionBar bar =  getSupportActionBar();
                bar.setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Monthly Activity</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisMonth");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                userActivity(true);

            }
        });

        lastMonthlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                android.support.v7.app.ActionBar bar =  getSupportActionBar();
                bar.setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Last Month Activity</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastMonth");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                userActivity(true);
            }
        });
        thisQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                android.support.v7.app.ActionBar bar =  getSupportActionBar();
                bar.setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>This Quarter Activity</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisQuarter");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                userActivity(true);

            }
        });

        lastQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                android.support.v7.app.ActionBar bar =  getSupportActionBar();
                bar.setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Last Activity</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastQuarter");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                userActivity(true);


            }
        });

        // Choosing a custom range only reveals the date fields and the submit button. Nothing is
        // loaded until submit is pressed.
        dateranglayuout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_layout.setVisibility(View.VISIBLE);
                button_layout.setVisibility(View.VISIBLE);
            }
        });

        // Submits whatever date_start and date_end hold. A side that wasn't picked keeps its
        // previous value, from the last preset or from onCreate.
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                userActivity(true);
                dialog.dismiss();

            }
        });
        starting_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker dialog opens asynchronously, so setting j right after still happens
                // before the user picks a date, and showDate sees the right target.
                setDate_starting(view);
                j=0;
            }
        });

        ending_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate_starting(view);
                j=1;
            }
        });

        dialog.show();
    }
    /**
     * Turns a TimeSetter range into a label like "( Mar-01 - Mar-31 )". The end is one day before
     * enddate, and Today and Yesterday show only the start.
     */
    void setFilterDispaly(String feild, String text, TextView textView) {
        TimeSetter timeSetter = new TimeSetter();
        timeSetter.setDate(feild);
        String date_start = timeSetter.startDate;
        String date_end = timeSetter.enddate;
        String sDate = null, eDate = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd");
        Calendar c = Calendar.getInstance();
        Date d;

        try {
            d = df.parse(date_start);
            sDate = sdf.format(d);
            sdf.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            d = df.parse(date_end);
            c.setTime(d);
            // Subtracting a day crosses month boundaries. An enddate on the 1st of a month is
            // labelled with the last day of the previous month.
            c.add(Calendar.DATE, -1);
            eDate = sdf.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(feild.equals("Today") || feild.equals("Yesterday"))
            textView.setText("( " + sDate + " )");
        else
            textView.setText("( " + sDate + " - " + eDate + " )");
    }
    /**
     * Writes the dates without zero padding, using year-month-day with the 0-based month plus 1.
     * The end field gets today and the start field three months earlier.
     */
    private void updateDisplay() {
        ending_date.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(mYear).append("-")
                        .append(mMonth + 1).append("-")
                        .append(mDay));

        starting_date.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(mYear1).append("-")
                        .append(mMonth1 + 1).append("-")
                        .append(mDay1));

    }
    /**
     * DatePicker reports a 0-based month, so it is shifted by one before showDate formats it.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0,
                              int arg1, int arg2, int arg3) {
            // arg1 = year
            // arg2 = month
            // arg3 = day
            showDate(arg1, arg2+1, arg3);

        }
    };
    /**
     * Opens the managed dialog with id 999, which onCreateDialog builds. The view argument is
     * ignored.
     */
    private void setDate_starting(View view) {
        showDialog(999);
    }
    /**
     * Activity-managed dialogs are created once per id and then reused, so the picker keeps the
     * date it was first built with rather than the latest year, month and day.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this,myDateListener, year, month,day);
        }
        return null;
    }
    /**
     * Writes an unpadded year-month-day string into date_start or date_end, depending on j. For
     * example, picking the 7th of March gives a string ending in -3-7.
     */
    private void showDate(int year, int month, int day) {
        if(j==0){
            date_start =   new StringBuilder().append(year).append(
                    "-").append(month).append("-").append(day).toString();
            starting_date.setText(date_start);
        } else {
            date_end =    new StringBuilder().append(year).append(
                    "-").append(month).append("-").append(day).toString();
            ending_date.setText(date_end);
        }
    }
    /**
     * Adds a single marker for row i with the same icon mapping as the timer. Unlike the timer, it
     * has no STAGE CHANGE case and does not skip zero coordinates.
     */
    void ploatPoint(int i) {
        try {
            if(object2.getJSONObject(i).getJSONObject("templatlon").getString("x")!="") {
                latitudee = Double.valueOf(object2.getJSONObject(i).getJSONObject("templatlon").getString("x"));
            } else {
                latitudee =0;
            }
            if(object2.getJSONObject(i).getJSONObject("templatlon").getString("y")!="") {
                longitudee = Double.valueOf(object2.getJSONObject(i).getJSONObject("templatlon").getString("y"));
            }else {
                longitudee =0;
            }
            if(object2.getJSONObject(i).getString("subject") != "") {
                titleDescription =  object2.getJSONObject(i).getString("subject").toString();
            } else {
                titleDescription = " ";
            }
            activitytype =  object2.getJSONObject(i).getString("activitytype");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LatLng latLngg = new LatLng(latitudee, longitudee);
        Marker mm = mMap.addMarker(new MarkerOptions().position(latLngg).title(titleDescription));
        if( activitytype.equals("UPDATED")) {
            mm.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.edittimeline2));
        } else if( activitytype.equals("CREATED")) {
            mm.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.adduser11));
        } else if(activitytype.equals("WISHLIST")) {
            mm.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.wishlisttimeline1));
        } else if(activitytype.equals("VISIT")) {
            mm.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.visit11));
        } else if(activitytype.equals("APPOINMENT")) {
            mm.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.appointmenttimeline1));
        } else if(activitytype.equals("PURCHASE")) {
            mm.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.purchasetimeline1));
        } else if(activitytype.equals("FEEDBACK")) {
            mm.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.feedback_timeline1));
        }
    }
    /**
     * Tab 1 (map) is shown only to admins, and for others the call changes nothing. Tab 2 (list)
     * works for everyone. Each switch swaps the highlighted tab text, the visible layout and the
     * underline view.
     */
    void laoadTab(int tab) {
        if(tab==1) {
            if(Constantss.IS_ADMIN == 1) {
                mapTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                listTab.setTextColor(getResources().getColor(R.color.SubtitleText));
                mapLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                tabU1.setVisibility(View.VISIBLE);
                tabU2.setVisibility(View.GONE);
                cTab=1;
            }
        } else {
            mapTab.setTextColor(getResources().getColor(R.color.SubtitleText));
            listTab.setTextColor(getResources().getColor(R.color.colorPrimary));
            mapLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            tabU1.setVisibility(View.GONE);
            tabU2.setVisibility(View.VISIBLE);
            cTab=2;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like back and closes this screen.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_activity_menu, menu);
        MenuItem userroot = menu.findItem(R.id.userroot);

        // The location-track menu item is shown only when Constantss.SHOW_LOCATIONTRACK is 1.
        if(Constantss.SHOW_LOCATIONTRACK== 1)
        {
            userroot.setVisible(true);
        }
        else
        {
            userroot.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items switch isActivity and reload the current user and range with a progress
        // dialog. The spinner choice and dates are kept.
        int id = item.getItemId();
        if (id == R.id.useractivity) {
            isActivity = true;
            userActivity(true);
        } else if(id == R.id.userroot) {
            isActivity = false;
            userActivity(true);
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * View holder stored in each spinner row's tag so recycled rows skip findViewById.
     */
    static class ListContent {
        TextView name, border;
    }

    /**
     * Spinner adapter with two fixed rows ahead of the user list. The offset of 2 here must match
     * the one in onItemSelected.
     */
    public class UserrList extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<JSONObject> settings;
        JSONObject object;
        ImageLoader imageLoader;
        String status;

        public UserrList(Context c, ArrayList<JSONObject> values) {
            context = c;
            settings = values;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);
        }

        @Override
        public int getCount() {
            // Adds the "Users " and "ME" rows. For example, 3 users give 5 rows, where rows 2, 3
            // and 4 map to settings 0, 1 and 2.
            return settings.size() + 2;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ListContent holder;
            View v = convertView;

            // Styling and hiding the border happen only when a row is first inflated. Recycled
            // rows keep them through the holder.
            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                holder.border = (TextView) v.findViewById(R.id.border);
                holder.border.setVisibility(View.GONE);
                v.setBackgroundColor(getResources().getColor(R.color.Background));
                v.setTag(holder);
            } else {
                holder = (ListContent) v.getTag();
            }
            try {
                if (position == 0) {
                    holder.name.setText("Users ");
                } else {
                    if (position == 1) {

                        holder.name.setText("ME");
                    } else {
                        if ((position) < (position + 2)) {
                            // A row whose fullname is empty isn't given new text, so a recycled
                            // view keeps its previous label.
                            if (!settings.get((position - 2)).getString("fullname").isEmpty()) {
                                holder.name.setText("" + settings.get((position - 2)).getString("fullname"));
                            }

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return v;
        }
    }
}
