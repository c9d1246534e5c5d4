/*
 * Shows one customer's record: header figures, an activity timeline, a map of the customer's
 * location, a stage picker, shortcut actions that open other screens, and tabs for editing,
 * payments, a server-defined read-only form and editable stock counts. onCreate reads the user,
 * organisation and customer ids from the "User" preferences, builds five tabs and calls initView,
 * which wires the widgets and starts Loadcontent. Every server call goes through one static Volley
 * queue, and its reply is parsed into fields such as object2 and customerActivityObject that the
 * click listeners and tabs read later, so most actions only work after a successful Loadcontent.
 * An optional visit timer keeps its state in the same preferences, so one timer is shared across
 * all customers and a stale run is uploaded the next time this screen opens.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalrirel.tigris.crm.Util.VolleyMultipartRequest;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all state lives in package-private fields shared by onCreate, the Volley reply callbacks
 * and the anonymous listeners. Volley delivers replies on the main thread, so these fields are
 * read and written from that one thread.
 */
public class CustomerDetails extends AppCompatActivity {
    TextView companyName, customerName, followupCount, outstandingAmountT, purchaseAmount;
    private ProgressDialog progressDialog;
    Typeface Roboto_light, Roboto_Thin, DroidSan;
    /**
     * result holds the most recent server Response array. Loadcontent, setCustomerstage and
     * getCustomerStage all reassign it, so its content depends on which reply arrived last.
     */
    JSONArray result, result1;
    /**
     * object2 is the customer record taken from index 1 of the Loadcontent reply. It is serialised
     * into the "data" extra of the edit, payment, visit, note and product screens this activity
     * starts, so it must be filled before any of those actions run.
     */
    JSONObject object, object2, object3, object4, object5;
    TextView customerTextAppoinment, customerTextFeadback, customerTextBuy, customerTextWhishList;
    TextView followupLabel, lastFollowupLabel, purchaseLabel, addvisiting, CustomerDetailsTextPuy, custStageT, CustomerDetailsTextPuyList;
    TextView customerDetailsHeadtext1, customerDetailsHeadtext2, customerDetailsHeadtext3;
    TextView customerDetailsSubHeadtext1, customerDetailsSubHeadtext2, customerDetailsSubHeadtext3;
    TextView customerDetailsTabName1, customerDetailsTabName2;
    ImageView CustomerIconsPay, customerIconsAppoinment, customerIconsFeadback, customerIconsBuy, customerIconsWhish, CustomerIconsPayList, addvisiting_image;
    ImageView Stageofcustomer, payIconI, backarrow, callbtn;
    View transperentViewCustomer;
    ListView listView;
    ImageLoader imageLoader;
    ImageView bgimage, callImage, back, editCustomer;
    FloatingActionButton fab;
    /**
     * customerStage is the stage picked in the spinner and sent by setCustomerstage. customerstage
     * is a separate field holding the stage the server reported, used only to preselect the
     * spinner.
     */
    String comapny_name, contact_name, contact_number, customerStage;
    /**
     * lat and lng stay null until Loadcontent parses the customer's latlong object; onResume uses
     * that null check to decide whether the map can be set up yet.
     */
    Double lat, lng;
    /**
     * Timeline entries from index 5 of the customer reply. The list adapter, the row detail dialog
     * and the Activity tab all read it; the Activity tab reloads from the server when it is null
     * or empty.
     */
    JSONArray customerActivityObject;
    String imagefield1, customer_id;
    LinearLayout linearLayout;
    ScrollView advancedScroll;
    String[] items;
    Spinner spinner;
    TextView lastFollowupCount;
    String[] spinnerItems;
    LinearLayout purcase, visits, lastvisits, maplyout;
    LinearLayout menuLayot, callLayout, paylistLayout, editProfileLayout;
    LinearLayout createPayment, createWish, creatEvent, createNote, createInvoice, invoiceLayout, balenceLayout;
    int colour;
    private GoogleMap googleMap;
    private SharedPreferences prefs;
    ArrayList<JSONObject> arrayList;
    SharedPreferences.Editor editor;

    /**
     * The values read from the customer reply are kept as raw strings; where shown, the text
     * "null" or an empty string is treated as missing. outstandingAmount is passed unchanged to
     * AddPayment as the "outstandingamount" extra.
     */
    String totla_purcase, total_visit, lastvisit, outstandingAmount, message, statusCode, orgid, userid;
    RelativeLayout imagelayout, listlayout;
    LinearLayout heallay;
    LinearLayout backlayout;
    LinearLayout subMenuLayout;
    /**
     * Set as soon as the no-GPS dialog is built, so later calls from onResume on this same
     * instance don't show it again.
     */
    boolean isGPSAlertShown = false;

    TabLayout tabLayout;
    TextView textView1, tabText;
    TextView saveTab, cancelTab;
    /**
     * Holds the "from" intent extra. onBackPressed compares it with several caller names to choose
     * between a plain back step and opening CustomerList in a fresh task.
     */
    String from = "customerdetails";
    /**
     * Copied from the reply's productwish field; the text "null" is turned into an empty string.
     */
    String productwish = " ";

    /**
     * Counts spinner selection callbacks since the last reset to 0. Only a count above 1 is taken
     * as a user choice and sent to the server, so every path that resets the spinner's adapter or
     * reloads the customer sets this back to 0 first.
     */
    int isfirstLoad = 0;
    String customerstage;
    /**
     * Stage names shown in the spinner, indexed by spinner position. onCreate points it at the
     * static cache; getCustomerStage fills it when that cache is empty.
     */
    ArrayList<String> arrylistCustomerStage = new ArrayList<>();

    /**
     * These lists collect the read-only widgets built by UIgeneretor; each build appends to them.
     */
    ArrayList<EditText> editTextArray = new ArrayList<>();
    ArrayList<TextView> textViewArray = new ArrayList<>();
    ArrayList<Spinner> spinnerArray = new ArrayList<>();
    ArrayList<CheckBox> checkBoxArray = new ArrayList<>();

    /**
     * Device position read once by getlatlong and sent with each stage change. latitude and
     * longitude keep the double default 0.0 when permission was missing or no fix was read.
     */
    GPSTracker gps;
    double latitude, longitude;

    /**
     * Last form definition received by advancedDatageter; it is the input to UIgeneretor.
     */
    JSONArray formDataArray = new JSONArray();

    /**
     * Stock rows parsed from getStockData. StokAdapter edits entries in place and uploadStockData
     * sends the whole array, so edits reach the server only through this shared array.
     * marraylistStock is set to the same array object.
     */
    JSONArray arraylistStock;
    JSONArray marraylistStock;

    /**
     * True only while the Stock tab is selected; it switches the FAB from opening the action
     * overlay to saving stock counts.
     */
    boolean isStockselected = false;

    /**
     * The server's isstockshow flag; "0" hides the Stock tab.
     */
    String isstockshow = "0";

    LinearLayout stoplayout;

    Button resetBtn;

    TextView startDate;
    TextView stopDate;

    Button stopBtn, startBtn;

    Chronometer chronometer;

    /**
     * Customer that the shared timer belongs to, loaded from preferences. Comparing it with
     * customer_id tells whether a running timer is this customer's.
     */
    String timercustomerid = "";


    /**
     * "y" or "n" copy of customer_timer_running taken when initView runs; timerAlert sets it to
     * "y" after restarting the timer here.
     */
    String istimerActive;

    /* google map */
    GoogleMap mMap;
    MapView mMapView;
    LocationManager locationManager;
    /**
     * First device fix reported by the map. While it is null, setUpMapIfNeeded asks for the map
     * again and the location listener can still centre the map.
     */
    Location currentLocation;
    Marker userMarker;
    JSONObject selectedMarkerObj;


    /**
     * Builds the screen in a fixed order: ids from the "User" preferences, the five tabs, then
     * initView and getlatlong. The tabs are added in the order Activity, Edit, payment, Advanced,
     * Stock, and onTabSelected and setViewElementsVisibility address them by index 0 to 4, so
     * inserting or reordering a tab shifts their behaviour. MapView.onCreate receives the saved
     * state here because the Maps view requires its host to forward lifecycle calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_details_new);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        colour = getResources().getColor(R.color.colorPrimary);
        // customer_id must already be stored by the screen that opened this one; if it is absent,
        // string concatenation puts the text "null" into every request URL below.
        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        customer_id = prefs.getString("customer_id", null);
        System.out.println("customer idddddddddddddddddddd   newwwwwwwwwwwwwwwwwww" + customer_id);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        imageLoader = new ImageLoader(CustomerDetails.this);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));

        tabLayout.addTab(tabLayout.newTab().setText("Activity"));
        tabLayout.addTab(tabLayout.newTab().setText("Edit"));
        tabLayout.addTab(tabLayout.newTab().setText(Constantss.PAYMENT_NAME));
        tabLayout.addTab(tabLayout.newTab().setText("Advanced"));
        tabLayout.addTab(tabLayout.newTab().setText("Stock"));

        // Each tab gets its own inflated custom_tab view with black text; a view can have only one
        // parent, so one inflated view cannot be shared across tabs.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(CustomerDetails.this).inflate(R.layout.custom_tab, null);
            tv.setTextColor(getResources().getColor(R.color.black));
            tabLayout.getTabAt(i).setCustomView(tv);
        }

        // Takes the static cache list itself, not a copy. When that cache is empty, Loadcontent
        // later calls getCustomerStage to fetch the stage names.
        arrylistCustomerStage = Constantss.COUSTOMER_STAGE_ARRAY;

        linearLayout = (LinearLayout) findViewById(R.id.advancedLayout);
        advancedScroll = (ScrollView) findViewById(R.id.advancedScroll);
        advancedScroll.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.CustomerDetailsList);
        listView.setVisibility(View.VISIBLE);
        from = "customerdetails";
        // Bundle.getString returns null when the "from" key is absent; the null check below turns
        // that into "customerdetails", so from is never null when onBackPressed compares it.
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            try {
                from = extras.getString("from");
            } catch (Exception e) {
                from = "customerdetails";
                e.printStackTrace();
            }

        } else {
            from = "customerdetails";
        }
        if (from == null)
            from = "customerdetails";


        /* google map */
        try {
            // Prepares the Maps classes before the MapView is used; a failure is only logged and
            // the map may then stay blank.
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);

        // initView issues the customer request through Loadcontent, and getlatlong may then ask
        // for location permission, so both network and permission work start during onCreate.
        initView();
        getlatlong();

    }

    /**
     * Shows the customer's location on the embedded map once the device reports its first fix. It
     * returns without action when GPS is off, after offering the settings dialog once, or when
     * neither location permission is granted; onResume calls it again, so the map can appear after
     * the user returns from settings.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        locationManager = (LocationManager) getSystemService(
                Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER)) {

            if (!isGPSAlertShown) {
                buildAlertMessageNoGps();
            }
        } else {
            // From Android M on, at least one of fine or coarse location must be granted;
            // otherwise this returns silently.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            // The map is requested only while the map or the first fix is still missing; once both
            // are set, later calls do nothing.
            if (mMap == null || currentLocation == null) {
                mMapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mMap = googleMap;
                        if (mMap != null) {
                            mMap.getUiSettings().setZoomControlsEnabled(false);
                            // The my-location layer needs a location permission. The customer
                            // marker is placed only from the location listener below, so without a
                            // permission the map shows no customer marker.
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                                    android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                                    PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getApplicationContext(),
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                                    PackageManager.PERMISSION_GRANTED) {
                                mMap.setMyLocationEnabled(true);
                                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                                mMap.getUiSettings().setMapToolbarEnabled(true);
                                mMap.setOnMyLocationChangeListener(
                                        new GoogleMap.OnMyLocationChangeListener() {
                                            @Override
                                            public void onMyLocationChange(Location arg0) {
                                                // Only the first fix calls setUpMap; later location
                                                // changes are ignored, so the camera isn't pulled
                                                // back to the customer on every update.
                                                if (currentLocation == null) {
                                                    currentLocation = arg0;
                                                    setUpMap();
                                                }
                                            }
                                        });
                            }
                        }

                    }
                });
            }
        }
    }


    /**
     * Forwards resume to the MapView as the Maps view requires. The map is set up only once
     * Loadcontent has filled lat and lng; before that, Loadcontent calls setUpMapIfNeeded itself
     * when the reply arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if (lat != null && lng != null) {
            setUpMapIfNeeded();
        }
    }

    @Override
    public void onPause() {
        // Pause, destroy and low-memory events are forwarded to the MapView for the same lifecycle
        // reason as onResume.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * One Volley queue shared by every instance of this screen. It is built from the application
     * context, so keeping it in a static field does not keep an activity alive.
     */
    private static RequestQueue sharedRequestQueue;

    private RequestQueue getRequestQueue() {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedRequestQueue;
    }


    /**
     * Centres the camera on the customer's lat and lng at zoom 13 and adds a single marker there;
     * the device position only triggers this call. clear() first removes earlier markers, so
     * repeated calls leave one marker. Any exception, such as unboxing a null lat, is printed and
     * the map is left as it was.
     */
    private void setUpMap() {
        try {
            Double current_location_lat = lat;
            Double current_location_long = lng;
            mMap.clear();
            // create an object of lat and Lon variables
            LatLng latLng = new LatLng(current_location_lat, current_location_long);
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng) // Sets the center of the map to the customer location
                    .zoom(13)
                    .build(); // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
            mMap.addMarker(new MarkerOptions().position(latLng).title("user"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Finds all widgets, applies the feature flags, sets up the stage spinner, starts Loadcontent
     * and attaches the click, tab and timer listeners. Most listeners read object2, contact_number
     * or outstandingAmount, which stay unset until the Loadcontent reply has been processed.
     */
    private void initView() {

        //initialize buttons and define actions
        visits = (LinearLayout) findViewById(R.id.Linear_visits);
        lastvisits = (LinearLayout) findViewById(R.id.Linear_lastVisits);
        purcase = (LinearLayout) findViewById(R.id.Linear_purcahse);
        heallay = (LinearLayout) findViewById(R.id.heallayout);

        callbtn = (ImageView) findViewById(R.id.callbtn);
        editCustomer = (ImageView) findViewById(R.id.editCustomer);


        customerIconsAppoinment = (ImageView) findViewById(R.id.CustomerIconsAppoinment);
        customerIconsFeadback = (ImageView) findViewById(R.id.CustomerIconsFeadback);
        customerIconsBuy = (ImageView) findViewById(R.id.CustomerIconsBuy);
        addvisiting_image = (ImageView) findViewById(R.id.addvisiting_image);
        CustomerIconsPay = (ImageView) findViewById(R.id.CustomerIconsPay);

        bgimage = (ImageView) findViewById(R.id.bgimage);
        back = (ImageView) findViewById(R.id.back);

        maplyout = (LinearLayout) findViewById(R.id.maplayout);

        customerTextAppoinment = (TextView) findViewById(R.id.CustomerDetailsTextAppoinment);
        customerTextFeadback = (TextView) findViewById(R.id.CustomerDetailsTextFeadback);
        addvisiting = (TextView) findViewById(R.id.addvisiting);
        customerTextBuy = (TextView) findViewById(R.id.CustomerDetailsTextBuy);
        CustomerDetailsTextPuy = (TextView) findViewById(R.id.CustomerDetailsTextPuy);
        outstandingAmountT = (TextView) findViewById(R.id.outstandingAmount);
        customerTextWhishList = (TextView) findViewById(R.id.CustomerDetailsWhishList);
        CustomerDetailsTextPuy.setText(Constantss.PAYMENT_NAME);
        custStageT = (TextView) findViewById(R.id.custStage);
        CustomerIconsPayList = (ImageView) findViewById(R.id.CustomerIconsPayList);
        customerIconsWhish = (ImageView) findViewById(R.id.CustomerIconsWhish);
        CustomerDetailsTextPuyList = (TextView) findViewById(R.id.CustomerDetailsTextPuyList);

        // Chooses the purchase shortcut label from two flags: invoice only gives "Create " plus
        // the invoice name, quotation only gives the quotation name, and both on or both off give
        // "Create X/Y" with both names.
        if (Constantss.INVOICE_ACTIVE == true && Constantss.QUOTATION_ACTIVE == false) {
            customerTextBuy.setText("Create " + Constantss.INVOICE_NAME);
        } else if (Constantss.INVOICE_ACTIVE == false && Constantss.QUOTATION_ACTIVE == true) {
            customerTextBuy.setText("Create " + Constantss.QUOTATION_NAME);
        } else {
            customerTextBuy.setText("Create " + Constantss.INVOICE_NAME + "/" + Constantss.QUOTATION_NAME);
        }

        companyName = (TextView) findViewById(R.id.companyName);
        customerName = (TextView) findViewById(R.id.customerName);
        followupCount = (TextView) findViewById(R.id.followupCount);
        TextView outstandingLabel = (TextView) findViewById(R.id.outstandingLabel);
        lastFollowupCount = (TextView) findViewById(R.id.lastFollowupCount);
        purchaseAmount = (TextView) findViewById(R.id.purchaseAmount);

        followupLabel = (TextView) findViewById(R.id.followupLabel);
        lastFollowupLabel = (TextView) findViewById(R.id.lastFollowupLabel);
        purchaseLabel = (TextView) findViewById(R.id.purchaseLabel);

        balenceLayout = (LinearLayout) findViewById(R.id.Linear_Balance);
        invoiceLayout = (LinearLayout) findViewById(R.id.Linear_purcahse);

        createInvoice = (LinearLayout) findViewById(R.id.createQutaionInvoiceLayout);
        creatEvent = (LinearLayout) findViewById(R.id.createEventLayout);
        createNote = (LinearLayout) findViewById(R.id.createNoteLayout);
        createWish = (LinearLayout) findViewById(R.id.createWishLayout);
        createPayment = (LinearLayout) findViewById(R.id.createPaymentLayuot);

        callImage = (ImageView) findViewById(R.id.callImage);

        // Must run after the tabs exist and after the layouts above are found, because it toggles
        // those layouts and hides the payment tab by index.
        setViewElementsVisibility();

        spinner = (Spinner) findViewById(R.id.spinner);


        // These five fixed labels back MyArrayAdapter; the stage spinner itself gets its adapter
        // from the server stage list, and UIgeneretor overwrites this field when a form contains a
        // Spinner.
        items = new String[]{"New", "Demo Shown", "Interested", "Hot", "Not Interested"};

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(CustomerDetails.this, android.R.layout.simple_spinner_dropdown_item, items);
        // Every selection, including those caused by setting the adapter or selection in code,
        // copies the stage at the selected position from arrylistCustomerStage into customerStage
        // and the stage label; an out-of-range position is caught and only logged. Example: after
        // isfirstLoad is reset to 0, the set-up callback raises it to 1 and is ignored, and the
        // user's next pick raises it to 2 and sends the stage.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                isfirstLoad = isfirstLoad + 1;

                try {
                    customerStage = arrylistCustomerStage.get(spinner.getSelectedItemPosition());
                    custStageT.setText(customerStage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // the first selection comes from setting up the spinner, not from the user
                if (isfirstLoad > 1) {
                    setCustomerstage();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The request is asynchronous and its reply is handled on the main thread after this
        // method returns, so the listeners attached below are in place before the customer data
        // arrives.
        Loadcontent();


        transperentViewCustomer = (View) findViewById(R.id.transpertViewCustomer);

        fab = (FloatingActionButton) findViewById(R.id.CustomerFAB);

        // Outside the Stock tab the FAB shows the transparent overlay that holds the create
        // shortcuts; on the Stock tab it saves the edited counts instead.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStockselected == false) {
                    Constantss.flagg = true;
                    transperentViewCustomer.setVisibility(View.VISIBLE);
                } else {
                    try {
                        uploadStockData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // These shortcut listeners serialise object2 into the "data" extra and most of them call
        // finish(), which removes this screen from the back stack, so coming back needs a fresh
        // start of this activity.
        customerIconsBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;
                Intent intent = new Intent(getApplicationContext(), productListMultipleselectionWithCategory.class);
                intent.putExtra("from_customer", "from");
                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();
            }
        });

        customerIconsFeadback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            transperentViewCustomer.setVisibility(View.GONE);
            Intent intent = new Intent(getApplicationContext(), AddFeadback.class);
            intent.putExtra("from", "customerdetails");
            intent.putExtra("data", object2.toString());
            startActivity(intent);
            finish();
        }
    });

        customerIconsAppoinment.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick (View v){
        transperentViewCustomer.setVisibility(View.GONE);
        Intent intent_appoinment = new Intent(getApplicationContext(), AddVisitActivity.class);
        intent_appoinment.putExtra("from", "customerdetails");
        intent_appoinment.putExtra("data", object2.toString());
        finish();
        startActivity(intent_appoinment);
    }
    });

        customerTextBuy.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick (View v){
        transperentViewCustomer.setVisibility(View.GONE);
        Constantss.buyClick = 1;
        Intent intent = new Intent(getApplicationContext(), productListMultipleselectionWithCategory.class);
        intent.putExtra("from_customer", "from");
        intent.putExtra("data", object2.toString());
        startActivity(intent);
        finish();
    }
    });


        customerTextFeadback.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick (View v){
        transperentViewCustomer.setVisibility(View.GONE);
        Intent intent = new Intent(getApplicationContext(), AddFeadback.class);
        intent.putExtra("from", "customerdetails");
        intent.putExtra("data", object2.toString());
        startActivity(intent);
        finish();
    }
    });


        customerTextAppoinment.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick (View v){
        transperentViewCustomer.setVisibility(View.GONE);
        Intent intent = new Intent(getApplicationContext(), AddVisitActivity.class);
        intent.putExtra("from", "customerdetails");
        intent.putExtra("data", object2.toString());
        startActivity(intent);
        finish();
    }
    });


        // Payment shortcuts also pass the outstanding amount string exactly as received from the
        // server.
        CustomerDetailsTextPuy.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick (View v){
        transperentViewCustomer.setVisibility(View.GONE);
        Intent intent = new Intent(getApplicationContext(), AddPayment.class);

        intent.putExtra("data", object2.toString());
        intent.putExtra("from", "customerdetails");
        intent.putExtra("outstandingamount", outstandingAmount);
        startActivity(intent);
        finish();
    }
    });

        CustomerIconsPay.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick (View v){
        transperentViewCustomer.setVisibility(View.GONE);
        Intent intent = new Intent(getApplicationContext(), AddPayment.class);
        intent.putExtra("data", object2.toString());
        intent.putExtra("from", "customerdetails");
        intent.putExtra("outstandingamount", outstandingAmount);
        startActivity(intent);
        finish();
    }
    });


        transperentViewCustomer.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick (View v){
        transperentViewCustomer.setVisibility(View.GONE);
    }
    });

        addvisiting.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick (View v){
        transperentViewCustomer.setVisibility(View.GONE);
        Intent intent = new Intent(getApplicationContext(), AddVisitActivity.class);
        intent.putExtra("from", "customerdetails");
        intent.putExtra("data", object2.toString());
        startActivity(intent);
        finish();
    }
    });

        addvisiting_image.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick (View v){
        transperentViewCustomer.setVisibility(View.GONE);
        Intent intent = new Intent(getApplicationContext(), AddVisitActivity.class);
        intent.putExtra("from", "customerdetails");
        intent.putExtra("data", object2.toString());
        startActivity(intent);
        finish();
    }
    });


        // The payment list is opened without finish(), so this screen stays in the stack and
        // onRestart reloads the customer when the user comes back.
        CustomerIconsPayList.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick (View v){
        transperentViewCustomer.setVisibility(View.GONE);

        Intent intent = new Intent(getApplicationContext(), PayList.class);
        intent.putExtra("data", object2.toString());
        startActivity(intent);
    }
    });

        CustomerDetailsTextPuyList.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick (View v){
        transperentViewCustomer.setVisibility(View.GONE);

        Intent intent = new Intent(getApplicationContext(), PayList.class);
        intent.putExtra("data", object2.toString());
        startActivity(intent);
    }
    });

        customerIconsWhish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            transperentViewCustomer.setVisibility(View.GONE);
            Constantss.buyClick = 1;
            Intent intent = new Intent(getApplicationContext(), productListMultipleselectionWithCategory.class);
            intent.putExtra("from_customer", "from");
            intent.putExtra("data", object2.toString());
            startActivity(intent);
            finish();
        }
    });

        customerIconsWhish.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick (View v){
        transperentViewCustomer.setVisibility(View.GONE);
        Constantss.buyClick = 1;
        Intent intent = new Intent(getApplicationContext(), ProductListActivityWithCategory.class);
        intent.putExtra("from_customer", "from");
        intent.putExtra("data", object2.toString());
        startActivity(intent);
        finish();
    }
    });

        customerTextWhishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            transperentViewCustomer.setVisibility(View.GONE);
            Constantss.buyClick = 1;
            Intent intent = new Intent(getApplicationContext(), ProductListActivityWithCategory.class);
            intent.putExtra("from_customer", "from");
            intent.putExtra("data", object2.toString());
            startActivity(intent);
            finish();
        }
    });

        // Goes through onBackPressed, so an open overlay is closed first and the caller-based
        // navigation applies.
        back.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick (View v){
            CustomerDetails.this.onBackPressed();
        }
    });

        // Dials contact_number directly with ACTION_CALL, but only when CALL_PHONE is already
        // granted; without the permission the tap does nothing and no permission is requested
        // here.
        callImage.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick (View v){
        Uri number = Uri.parse(contact_number);
        // Create the intent.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact_number));
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
        }
    }
    });

        // Tapping the header photo opens the larger preview built by alert().
        bgimage.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick (View v){
        alert();
    }
    });


        // Tabs are handled by index in the order added in onCreate. Every selection first leaves
        // stock mode and restores the plus icon, so only tab 4 turns it back on.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {


                isStockselected = false;
                fab.setImageResource(R.drawable.plus);

                switch (tab.getPosition()) {
                    case (0):
                        advancedScroll.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        maplyout.setVisibility(View.VISIBLE);
                        try {
                            // A null customerActivityObject throws here and the catch reloads; an
                            // empty one reloads with the spinner counter reset; otherwise the
                            // stored entries are shown again without a request.
                            if (customerActivityObject.length() == 0) {
                                isfirstLoad = 0;
                                Loadcontent();
                            } else {
                                CustomerDetailsListAdapter customerDetailsListAdapter = new CustomerDetailsListAdapter(CustomerDetails.this, customerActivityObject);
                                listView.setAdapter(customerDetailsListAdapter);
                                customerDetailsListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            Loadcontent();
                        }

                        break;
                    // Tabs 1 and 2 open other screens and stay selected. onTabReselected is empty,
                    // so tapping the same tab again does nothing, and onRestart selects tab 0 when
                    // the user returns.
                    case (1):
                        Intent newInt1 = new Intent(CustomerDetails.this, AddCustomerNew2.class);
                        newInt1.putExtra("from", "customer");
                        newInt1.putExtra("data", object2.toString());
                        newInt1.putExtra("customId", customer_id);
                        startActivity(newInt1);
                        break;
                    case (2):
                        Intent intent = new Intent(getApplicationContext(), PayList.class);
                        intent.putExtra("data", object2.toString());
                        startActivity(intent);
                        break;

                    case (3):

                        // Removes any earlier generated form before the request, so a repeat visit
                        // doesn't stack a second copy of the widgets; the new form is built when
                        // the reply arrives.
                        if (linearLayout.getChildCount() > 0)
                            linearLayout.removeAllViews();
                        advancedScroll.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        maplyout.setVisibility(View.GONE);

                        advancedDatageter();
                        break;

                    // Stock mode reuses the timeline's ListView with the StokAdapter and turns the
                    // FAB into a tick that triggers uploadStockData.
                    case (4):
                        isStockselected = true;
                        fab.setImageResource(R.drawable.tick);
                        advancedScroll.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        maplyout.setVisibility(View.GONE);

                        getStock(true);


                        break;

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // timer button layout

        stoplayout = (LinearLayout) findViewById(R.id.stoplayout);
        // The timer row stays hidden unless the timer feature flag is 1.
        stoplayout.setVisibility(View.GONE);

        chronometer = (Chronometer) findViewById(R.id.chronometer);
        chronometer.setFormat(null);

        startBtn = (Button) findViewById(R.id.startBtn);
        stopBtn = (Button) findViewById(R.id.stopBtn);

        startDate = (TextView) findViewById(R.id.startTime);
        stopDate = (TextView) findViewById(R.id.stopTime);


        // The timer state lives only in the "User" preferences under the customer_timer_* keys, so
        // it survives closing this screen and is shared by every customer; only one run is tracked
        // at a time.
        if (Constantss.IS_TIMER_ENABLE == 1) {

            stoplayout.setVisibility(View.VISIBLE);
            // A run started earlier and never uploaded ("n") is sent now when it is too old.
            // Example: started 125 minutes ago gives diffMinutes 125 and diffHours 2, and 2 > 1
            // uploads it whatever the limit; started 90 minutes ago gives diffHours 1, so it
            // uploads only if the limit is below 90 minutes.
            if (prefs.getString("customer_timer_uploaded", "y").equals("n")) {
                long timertime = prefs.getLong("customer_timer_start_date", 0);
                Calendar cal = Calendar.getInstance();
                long diff = cal.getTimeInMillis() - timertime;
                long diffMinutes = diff / (60 * 1000);
                long diffHours = diff / (60 * 60 * 1000);
                long diffDays = diff / (24 * 60 * 60 * 1000);
                if (diffMinutes > Constantss.CUSTOMER_TIMER_TIME_LIMIT || diffHours > 1) {
                    uploadElapsedTime(false);
                }

            }
            // The default is the current customer_id, so with no recorded owner the timer counts
            // as this customer's.
            timercustomerid = prefs.getString("customer_timer_customer_id", customer_id);
            istimerActive = "n";

            istimerActive = prefs.getString("customer_timer_running", "n");

            // A run belonging to this customer is shown as still running: the chronometer is
            // restarted from the stored start time and only Stop is enabled.
            if (istimerActive.equals("y")) {
                if (timercustomerid.equals(customer_id)) {
                    startBtn.setEnabled(false);
                    stopBtn.setEnabled(true);
                    Calendar cal = Calendar.getInstance();
                    Log.w("Current time ", "" + cal.getTime());
                    try {
                        long timertime = prefs.getLong("customer_timer_start_date", 0);
                        cal.setTimeInMillis(timertime);
                        Date date = new Date();
                        date.setTime(cal.getTimeInMillis());
                        long starttime = date.getTime();
                        // Chronometer bases are on the elapsedRealtime clock, so the wall-clock
                        // start is shifted by the gap between the two clocks. Example: wall now
                        // 1,000,000 ms and elapsedRealtime 400,000 ms give an offset of 600,000; a
                        // start at 940,000 gives base 340,000, and the chronometer shows 60
                        // seconds.
                        long elapsedRealtimeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                        chronometer.setBase(starttime - elapsedRealtimeOffset);
                        chronometer.start();
                        SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss a");
                        System.out.println(df.format(cal.getTime()));
                        startDate.setText(df.format(cal.getTime()));
                        startBtn.setEnabled(false);
                        stopBtn.setEnabled(true);
                        if (Build.VERSION.SDK_INT >= 16) {
                            startBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                            stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                        }
                    } catch (Exception e) {

                    }
                } else {
                    // The running timer belongs to another customer: Start stays enabled, and
                    // pressing it leads to timerAlert.
                    startBtn.setEnabled(true);
                    stopBtn.setEnabled(false);
                    if (Build.VERSION.SDK_INT >= 16) {
                        stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                        startBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                    }
                }
            } else {
                startBtn.setEnabled(true);
                stopBtn.setEnabled(false);
                if (Build.VERSION.SDK_INT >= 16) {
                    stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                    startBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                }
            }

            // Start stores the run under the current ids and marks it not uploaded. commit()
            // writes synchronously, so the state is on disk before the chronometer starts.
            startBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Calendar cal = Calendar.getInstance();
                    Log.w("Current time ", "" + cal.getTime());
                    // The confirmation dialog appears only when the recorded owner is another
                    // customer and the active flag read in initView is not "n".
                    if (!timercustomerid.equals(customer_id) && !istimerActive.equals("n")) {
                        timerAlert();
                    } else {
                        editor.putLong("customer_timer_start_date", cal.getTimeInMillis());
                        editor.putString("customer_timer_running", "y");
                        editor.putString("customer_timer_customer_id", customer_id);
                        editor.putString("customer_timer_user_id", userid);
                        editor.putString("customer_timer_org_id", orgid);
                        editor.putString("customer_timer_uploaded", "n");
                        editor.commit();
                        timercustomerid = customer_id;
                        Date date = new Date();
                        date.setTime(cal.getTimeInMillis());
                        long starttime = date.getTime();
                        long elapsedRealtimeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                        chronometer.setBase(starttime - elapsedRealtimeOffset);
                        chronometer.start();
                        SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss a");
                        System.out.println(df.format(cal.getTime()));
                        startDate.setText(df.format(cal.getTime()));
                        startBtn.setEnabled(false);
                        stopBtn.setEnabled(true);
                        if (Build.VERSION.SDK_INT >= 16) {
                            startBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                            stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                        }
                    }
                }
            });

            // Stop records the stop time and the chronometer text, marks the timer as not running,
            // then uploads the run without a progress dialog.
            stopBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Calendar cal = Calendar.getInstance();
                    Log.w("Current time ", "" + cal.getTime());

                    chronometer.stop();
                    editor.putLong("customer_timer_stop_date", cal.getTimeInMillis());
                    editor.putString("customer_timer_running", "n");
                    // With the null format set earlier the chronometer text is its default elapsed
                    // form, such as "05:07" for five minutes seven seconds.
                    editor.putString("customer_timer_elapesd_time", (String) chronometer.getText());
                    editor.commit();

                    SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss a");
                    System.out.println(df.format(cal.getTime()));
                    stopDate.setText(df.format(cal.getTime()));

                    startBtn.setEnabled(true);
                    stopBtn.setEnabled(false);
                    if (Build.VERSION.SDK_INT >= 16) {
                        stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                        startBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                    }
                    uploadElapsedTime(false);
                }
            });


        }

    }

    /**
     * Fetches the customer record and fills the header, map, timeline and stage spinner. The
     * reply's Response is an array of arrays: [0][0] carries _logmessage and _logcode, and on the
     * expected code [1][0] is the customer, [3][0] the purchase total, [4][0] the visit counts and
     * [5] the timeline.
     */
    private void Loadcontent() {
        progressDialog = new ProgressDialog(CustomerDetails.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // Only spaces are escaped, by the replace below; the ids are inserted into the query
        // string as they are.
        String url = "http://203.0.113.10:6601/customer_details?user_id=" + userid + "&org_id=" + orgid + "&cust_id=" + customer_id;
        Log.d("URLLL  ", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");
                            object = new JSONObject();
                            object2 = new JSONObject();
                            object3 = new JSONObject();
                            object4 = new JSONObject();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            // On any other code the server message is shown, and object2 to
                            // object4 stay the empty objects created just above, so the shortcuts
                            // would then send "{}" as data.
                            if (statusCode.equals("6012")) {
                                object2 = result.getJSONArray(1).getJSONObject(0);
                                object3 = result.getJSONArray(3).getJSONObject(0);
                                object4 = result.getJSONArray(4).getJSONObject(0);
                                customerActivityObject = result.getJSONArray(5);
                                result1 = result.getJSONArray(1);

                                outstandingAmount = object2.getString("outstanding_amount");
                                comapny_name = object2.getString("companyname");
                                contact_name = object2.getString("contactname");
                                contact_number = object2.getString("contactnumber");
                                customerstage = object2.getString("customerstage");

                                // latlong.x becomes the latitude and latlong.y the longitude, both
                                // parsed from text.
                                lat = Double.valueOf(object2.getJSONObject("latlong").getString("x"));
                                lng = Double.valueOf(object2.getJSONObject("latlong").getString("y"));
                                productwish = object2.getString("productwish");

                                try {
                                    // A missing isstockshow key is caught and leaves the Stock tab
                                    // visible; "0" hides the fifth child of the TabLayout's first
                                    // child, the view at the Stock tab's position.
                                    isstockshow = object2.getString("isstockshow").toString();

                                    if (isstockshow.equals("0")) {
                                        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(4).setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {

                                }


                                if (object2.getString("productwish").equals(null) || object2.getString("productwish").equals("null")) {
                                    productwish = "";
                                }
                                custStageT.setText(customerstage);
                                // The map row is shown only for coordinates other than (0, 0); the
                                // header's weight sum is then set to 10 and map setup starts.
                                if (lat == 0 && lng == 0) {
                                    maplyout.setVisibility(View.GONE);
                                } else if (lat != null && lng != null) {
                                    maplyout.setVisibility(View.VISIBLE);
                                    heallay.setWeightSum(10);
                                    /* google map */
                                    setUpMapIfNeeded();
                                } else {
                                    maplyout.setVisibility(View.GONE);
                                }
                                totla_purcase = object3.getString("total_purchase");
                                total_visit = object4.getString("Total Visit");
                                lastvisit = object4.getString("Last Visit");
                                imagefield1 = object2.getString("photo1");
                                companyName.setText(comapny_name);
                                customerName.setText(contact_name);

                                // Visit count shows "0" for "null" or empty text.
                                if (total_visit.equals("null") || total_visit.equals("")) {
                                    followupCount.setText("0");
                                } else {
                                    followupCount.setText(total_visit);
                                }
                                // Last visit: "0" shows "Today", "3" shows "3 days", and "null" or
                                // empty leaves a blank.
                                if (lastvisit.equals("null") || lastvisit.equals("")) {
                                    lastFollowupCount.setText(" ");
                                } else {

                                    if (lastvisit.equals("0")) {
                                        lastFollowupCount.setText("Today");
                                    } else {
                                        lastFollowupCount.setText(lastvisit + " days");
                                    }
                                }

                                // The total is rounded and grouped in US style: "12345.6" becomes
                                // 12346 and shows "₹ 12,346". Text that doesn't parse as a number
                                // is shown as received.
                                if (totla_purcase.equals("null") || totla_purcase.equals("")) {
                                    purchaseAmount.setText("₹ 0");
                                } else {
                                    purchaseAmount.setText("₹ " + totla_purcase);
                                    try {
                                        int t = (int) Math.round(Double.parseDouble(totla_purcase));
                                        purchaseAmount.setText("₹ " + NumberFormat.getNumberInstance(Locale.US).format(t).toString());
                                    } catch (Exception e) {
                                        purchaseAmount.setText("₹ " + totla_purcase);
                                    }

                                }

                                outstandingAmountT.setText("₹ " + outstandingAmount);

                                // "null" or empty photo names fall back to the bundled default
                                // image; otherwise the image is loaded from the server with 512 as
                                // the size argument.
                                if (imagefield1.equals("null") || imagefield1.equals("")) {
                                    bgimage.setImageResource(R.drawable.defultuser);
                                } else {
                                    String image = "http://203.0.113.10/Salespad//images/customerimage/" + imagefield1;
                                    imageLoader.DisplayImage(CustomerDetails.this, image, bgimage, false, 512);

                                }
                                CustomerDetailsListAdapter customerDetailsListAdapter = new CustomerDetailsListAdapter(CustomerDetails.this, customerActivityObject);
                                listView.setAdapter(customerDetailsListAdapter);
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            // A timeline row tap opens customerActivityDetailes for the same
                            // position in customerActivityObject.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    customerActivityDetailes(position);
                                }
                            });
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {

                            }

                            // Stage names are fetched only when the list is empty; otherwise the
                            // cached list is bound and the customer's stage preselected.
                            if (arrylistCustomerStage.size() == 0) {
                                getCustomerStage(true);
                            } else {

                                Constantss.COUSTOMER_STAGE_ARRAY = arrylistCustomerStage;
                                CustomerStageList list = new CustomerStageList(CustomerDetails.this, arrylistCustomerStage);
                                list.notifyDataSetChanged();
                                spinner.setAdapter(list);
                                // Preselects the stage the server reported when it is in the list;
                                // otherwise the spinner stays at its first entry.
                                if (arrylistCustomerStage.indexOf(customerstage) >= 0 && arrylistCustomerStage.indexOf(customerstage) < arrylistCustomerStage.size()) {
                                    try {
                                        spinner.setSelection(arrylistCustomerStage.indexOf(customerstage));
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(CustomerDetails.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        // 50,000 ms timeout and zero retries, so a slow or failed request is reported once through
        // the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    /**
     * Loads the stock rows for this customer and shows them in the shared ListView with
     * StokAdapter. isshowDialog decides whether the progress dialog is shown; dismiss is attempted
     * on every path.
     */
    private void getStock(boolean isshowDialog) {

        final ProgressDialog progressDialog = new ProgressDialog(CustomerDetails.this);
        if (isshowDialog) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        String url = "http://203.0.113.10:6601/getStockData?userid=" + userid + "&orgid=" + orgid + "&customerid=" + customer_id;

        Log.d("stockurl", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            JSONArray result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");
                            JSONObject object = new JSONObject();
                            object = result.getJSONArray(0).getJSONObject(0);
                            String message = object.getString("_logmessage");
                            String statusCode = object.getString("_logcode");

                            // Only the expected code binds stock rows; any other code hides the
                            // list, which the Activity tab makes visible again.
                            if (statusCode.equals("6422")) {

                                JSONArray customerActivityObject = new JSONArray();
                                customerActivityObject = result.getJSONArray(1);

                                try {
                                    // stockdata is itself a JSON string holding the array, so it
                                    // is parsed a second time here.
                                    String jsonfilters = result.getJSONArray(1).getJSONObject(0).getString("stockdata");
                                    JSONArray j = new JSONArray(jsonfilters);
                                    Log.d("My App", j.toString());
                                    arraylistStock = new JSONArray();
                                    arraylistStock = j;
                                    marraylistStock = arraylistStock;
                                } catch (Throwable t) {
                                    Toast.makeText(getApplicationContext(), "Sorry there is network problem..!'", Toast.LENGTH_SHORT).show();
                                }


                                StokAdapter adpter = new StokAdapter(CustomerDetails.this, arraylistStock);
                                adpter.notifyDataSetChanged();
                                listView.setAdapter(adpter);
                            } else {
                                Toast.makeText(getApplicationContext(), "No Stock found..!", Toast.LENGTH_SHORT).show();
                                listView.setVisibility(View.GONE);
                            }

                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is network problem..!'", Toast.LENGTH_SHORT).show();
                            listView.setVisibility(View.GONE);
                            try {
                                progressDialog.dismiss();
                            } catch (Exception es) {

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CustomerDetails.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                listView.setVisibility(View.GONE);
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    /**
     * Sends the edited stock array as a JSON body. It does nothing when no stock has been loaded.
     * A count only reaches arraylistStock after its field loses focus, which is when StokAdapter
     * writes it back.
     */
    public void uploadStockData() throws JSONException {

        if (arraylistStock == null) {
            return;
        }

        progressDialog = new ProgressDialog(CustomerDetails.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        String url = "http://203.0.113.10:6601/addCustomerStock";

        JSONObject object = new JSONObject();
        object.put("userid", userid);
        object.put("orgid", orgid);
        object.put("customerid", customer_id);
        // stockjson carries the array as a string inside the body, so the server receives an
        // escaped JSON text rather than a nested array.
        object.put("stockjson", arraylistStock.toString());


        final String requestBody = object.toString();
        Log.d("array", requestBody.toString());
        // getHeaders and getBody are overridden below so this request sends the JSON text as UTF-8
        // bytes with a JSON content type.
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                JSONObject object;
                // parse success output
                try {
                    try {
                        progressDialog.dismiss();
                    } catch (Throwable t) {

                    }
                    JSONObject jsonObject = new JSONObject(resultResponse);

                    JSONArray result = new JSONArray();
                    result = jsonObject.getJSONArray("Response");
                    object = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    String message = object.getString("_logmessage");
                    String statusCode = object.getString("_logcode");
                    // On the expected code, selecting tab 0 runs onTabSelected case 0, which
                    // rebinds the timeline in place of the stock list.
                    if (statusCode.equals("6423")) {
                        Toast.makeText(getApplicationContext(), "Stock updated successfully.", Toast.LENGTH_SHORT).show();
                        tabLayout.getTabAt(0).select();

                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ..!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();

                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch branch is
                    // not expected to run.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }


        };

        // Unlike the GET requests in this class, this POST uses Volley's default retry count with
        // the same 50,000 ms timeout.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(multipartRequest);

    }


    /**
     * Uploads the stored timer run and marks it as done. It reads the start and stop times and the
     * ids before sending, so a caller may overwrite those preferences right after this returns
     * without changing what is sent.
     */
    private void uploadElapsedTime(boolean isshowDialog) {

        final ProgressDialog progressDialog = new ProgressDialog(CustomerDetails.this);
        if (isshowDialog) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        Calendar cal = Calendar.getInstance();

        long timertime = prefs.getLong("customer_timer_start_date", 0);
        cal.setTimeInMillis(timertime);
        // Both times are formatted in the device time zone with a fixed US locale, so the digits
        // don't depend on the user's language.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String starttime = df.format(cal.getTime());

        timertime = prefs.getLong("customer_timer_stop_date", 0);
        cal.setTimeInMillis(timertime);
        String stoptime = df.format(cal.getTime());

        // The ids saved when the timer started are used, falling back to the current ones, so a
        // run started under another customer is reported against that customer.
        timercustomerid = prefs.getString("customer_timer_customer_id", customer_id);
        String userid = prefs.getString("customer_timer_user_id", CustomerDetails.this.userid);
        String orgid = prefs.getString("customer_timer_org_id", CustomerDetails.this.orgid);

        // The run is marked uploaded and stopped before the request is sent; if the request fails,
        // these flags stay set, so the stale check in initView won't send it again.
        editor.putString("customer_timer_uploaded", "y");
        editor.putString("customer_timer_running", "n");
        editor.commit();


        // The formatted times contain a space, which the replace below turns into %20.
        String url = "http://203.0.113.10:6601/addCustomerElapsedTime?userid=" + userid + "&orgid=" + orgid + "&customerid=" + timercustomerid + "&starttime=" + starttime + "&stoptime=" + stoptime;

        Log.d("stockurl", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The dialog is dismissed only in the case where it was shown.
                        if (isshowDialog) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            JSONArray result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");
                            JSONObject object = new JSONObject();
                            object = result.getJSONArray(0).getJSONObject(0);
                            String message = object.getString("_logmessage");
                            String statusCode = object.getString("_logcode");

                            if (statusCode.equals("6440")) {
                                Toast.makeText(getApplicationContext(), "Elapsed time updated successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "No Stock found..!", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is network problem..!'", Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isshowDialog) {
                    progressDialog.dismiss();
                }
                Toast.makeText(CustomerDetails.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue1 = getRequestQueue();
        requestQueue1.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /*Customer stage list*/
    public class CustomerStageList extends BaseAdapter {
        JSONObject object;
        String status;
        Context context;
        ArrayList<String> settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;

        /**
         * Adapter for the stage spinner over a list of stage names. BaseAdapter's drop-down view
         * defaults to getView, so the same right-aligned row is used in the closed spinner and in
         * the list. getItem returns null and getItemId 0, so callers work with positions only.
         */
        public CustomerStageList(Context c, ArrayList<String> value) {

            this.context = c;
            this.settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);
        }

        public int getCount() {
            return settings.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            AddFeadback.ListContent holder;

            View v = convertView;
            if (v == null) {

                v = inflater.inflate(R.layout.my_spinner_style, null);

                holder = new AddFeadback.ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                v.setTag(holder);

            } else {
                holder = (AddFeadback.ListContent) v.getTag();
            }
            // Colour, gravity and background are reapplied on each bind because rows are recycled
            // through convertView.
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            holder.name.setGravity(Gravity.RIGHT);

            v.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));
            if (!settings.get(position).isEmpty()) {

                try {

                    holder.name.setText("" + settings.get(position));

                } catch (Exception es) {

                }
            }


            return v;
        }

    }

    /*my customized spinner*/
    private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyArrayAdapter(CustomerDetails con) {
            mInflater = LayoutInflater.from(con);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddFeadback.ListContent holder;
            View v = convertView;

            if (v == null) {

                v = mInflater.inflate(R.layout.myspinner_layout_graytp, null);
                holder = new AddFeadback.ListContent();

                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                holder.name.setGravity(Gravity.RIGHT);
                holder.name.setMinWidth(30);
                v.setTag(holder);

            } else {
                holder = (AddFeadback.ListContent) v.getTag();
            }

            holder.name.setText("" + items[position]);

            return v;
        }

    }

    /**
     * Lists stock rows as a product name and an editable count, writing each edited count back
     * into the JSON entries.
     */
    public class StokAdapter extends BaseAdapter {
        JSONObject object;
        String status;
        Context context;
        JSONArray settings;
        LayoutInflater inflater;

        public StokAdapter(Context c, JSONArray value) {

            this.context = c;
            this.settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Assigns a new ImageLoader to the activity's own imageLoader field, which the header
            // image and alert() also use.
            imageLoader = new ImageLoader(c);
        }

        public int getCount() {
            return settings.length();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            ListContent holder;

            View v = convertView;
            if (v == null) {

                v = inflater.inflate(R.layout.stock_row, null);

                holder = new ListContent();
                holder.textView = (TextView) v.findViewById(R.id.productName);
                holder.editText = (EditText) v.findViewById(R.id.stockCount);

                v.setTag(holder);

            } else {
                holder = (ListContent) v.getTag();
            }

            try {
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // the row position is kept as the view id so the focus listener can find its item
                holder.editText.setId(position);
                holder.textView.setText(settings.getJSONObject(position).getString("productname"));
                holder.editText.setText(settings.getJSONObject(position).getString("productstock"));

                // The count is written back only when its field loses focus, under productstock of
                // the entry at the position stored in the view id. settings and arraylistStock are
                // the same array when the adapter comes from getStock. Example: editing row 3 and
                // then tapping another field stores the new text in entry 3.
                holder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            int position = v.getId();
                            EditText Caption = (EditText) v;
                            try {
                                arraylistStock.getJSONObject(position).put("productstock", Caption.getText());
                                settings.getJSONObject(position).put("productstock", Caption.getText());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }

    }

    /**
     * Timeline adapter: each entry becomes a row with an icon chosen by activitytype, subject,
     * description, author name and the creation date and time in the device's time zone.
     */
    public class CustomerDetailsListAdapter extends BaseAdapter {
        JSONObject object;
        String status;
        Context context;
        JSONArray settings;
        LayoutInflater inflater;

        public CustomerDetailsListAdapter(Context c, JSONArray value) {

            this.context = c;
            this.settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Like StokAdapter, this replaces the activity's shared imageLoader field.
            imageLoader = new ImageLoader(c);
        }

        public int getCount() {
            return settings.length();
        }

        public Object getItem(int position) {

            return null;
        }

        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {

                v = inflater.inflate(R.layout.timeline_row, null);
            }

            try {

                TextView address = (TextView) v.findViewById(R.id.visitListVisitDescription);
                TextView DateT = (TextView) v.findViewById(R.id.visitListDate);
                TextView TimeT = (TextView) v.findViewById(R.id.visitListTime);
                TextView NoofVisitT = (TextView) v.findViewById(R.id.visitListNoofVisit);
                NoofVisitT.setTextSize(16);
                TextView visitListName = (TextView) v.findViewById(R.id.visitListName);
                TextView visitListVisitOn = (TextView) v.findViewById(R.id.visitListVisitOn);

                final ImageView ImageidT = (ImageView) v.findViewById(R.id.visitListImage);
                visitListVisitOn.setVisibility(View.GONE);

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                String date_new = settings.getJSONObject(position).getString("createddate");
                String on = "";
                try {
                    // tempdate is optional; when it is missing, on stays empty and the appointment
                    // time below stays empty.
                    on = settings.getJSONObject(position).getString("tempdate");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // createddate is parsed as UTC, then sdf2 and newtimesdf format it in the device
                // zone. Example: 08:30:00 UTC on a device at UTC+5:30 becomes 14:00:00, which the
                // two steps below turn into "2:00pm".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d = null;
                d = sdf.parse(date_new);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yy");
                SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");

                String ontime = on;
                String ontime2 = "";

                try {
                    // The appointment time uses the same UTC pattern and shows as "dd-MMM-yy
                    // h:mma"; a parse failure leaves ontime2 empty.
                    Date dd = sdf.parse(ontime);
                    SimpleDateFormat sdf3 = new SimpleDateFormat("dd-MMM-yy  h:mma");
                    ontime2 = sdf3.format(dd);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.i("ontime", ontime2);

                String currentData = sdf2.format(d);
                String currenttime = newtimesdf.format(d);
                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee" + currentData);
                System.out.println("my timeeeeeeeeee" + currenttime);
                DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
                Date ds = f1.parse(currenttime);
                DateFormat f2 = new SimpleDateFormat("h:mma");
                String mahesh = f2.format(ds).toLowerCase();

                String activitytype = settings.getJSONObject(position).getString("activitytype");

                // Picks the row icon from activitytype; both spellings of appointment are
                // accepted, VISIT and FEEDBACK share one icon, and only appointments show the
                // extra "on :" line.
                if (activitytype.equals("UPDATED") || activitytype.equals("STAGE CHANGE")) {


                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.editcustomer_r));

                } else if (activitytype.equals("CREATED")) {


                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.addcustomer_r));

                } else if (activitytype.equals("WISHLIST")) {


                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.quotations_r));

                } else if (activitytype.equals("VISIT")) {


                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.feedback_r));

                } else if (activitytype.equals("APPOINMENT") || activitytype.equals("APPOINTMENT")) {
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.appointment_r));
                    visitListVisitOn.setVisibility(View.VISIBLE);

                    try {
                        visitListVisitOn.setText("on : " + ontime2.toString());
                    } catch (Exception e) {

                    }
                } else if (activitytype.equals("PURCHASE")) {


                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.invoice_r));

                } else if (activitytype.equals("FEEDBACK")) {


                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.feedback_r));
                } else if (activitytype.equals("PAYMENT"))

                {
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.payment_r));

                } else if (activitytype.equals("INTERESTED")) {


                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.wishlist_r));

                } else if (activitytype.equals("STOCK")) {


                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));

                }

                String subject = settings.getJSONObject(position).getString("subject").toString();
                String description = settings.getJSONObject(position).getString("description").toString();

                // Subject and description pass through Renaimer.iPWRenamimer before display, the
                // same as in the detail dialog.
                subject = Renaimer.iPWRenamimer(subject);
                description = Renaimer.iPWRenamimer(description);

                NoofVisitT.setText(subject);
                address.setText(description);
                visitListName.setText(settings.getJSONObject(position).getString("fullname"));
                DateT.setText(currentData);
                TimeT.setText(mahesh);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

    }

    /**
     * Row holder for StokAdapter: the product name label and the count field.
     */
    static class ListContent {

        EditText editText;
        TextView textView;
    }

    /**
     * Shows the customer's photo in a dialog titled with the contact name in red, or the bundled
     * default image for "null" or empty photo names. It reads imagefield1, so it relies on
     * Loadcontent having filled it.
     */
    private void alert() {
        //custom dialog

        final Dialog dialog = new Dialog(CustomerDetails.this);
        dialog.setContentView(R.layout.imagepreview);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>" + contact_name + "</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");


        ImageView img = (ImageView) dialog.findViewById(R.id.bgimage);
        if (imagefield1.equals("null") || imagefield1.equals("")) {
            img.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
        } else {
            String image = "http://203.0.113.10/Salespad//images/" + imagefield1;
            imageLoader.DisplayImage(CustomerDetails.this, image, img, false, 512);
        }

    }

    /**
     * Offers the device location settings when GPS is off. The flag is set first, so
     * setUpMapIfNeeded won't open a second dialog on later resumes; the dialog can only be closed
     * with Yes or No.
     */
    private void buildAlertMessageNoGps() {
        isGPSAlertShown = true;
        final AlertDialog.Builder builder = new AlertDialog.Builder(CustomerDetails.this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.cancel();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final android.app.AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * Opens a read-only detail dialog for the timeline entry at position. The type label, subject,
     * description and dates come from customerActivityObject; appointments and visits also show
     * their scheduled time and their typeofapp text as the type.
     */
    private void customerActivityDetailes(int position) {
        final Dialog dialog = new Dialog(CustomerDetails.this);
        dialog.setContentView(R.layout.preview_screen_product_list);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        TextView companyName = (TextView) dialog.findViewById(R.id.companyName);
        FloatingActionButton fab2 = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        fab2.setVisibility(View.GONE);
        TextView textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        TextView textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        EditText activityE = (EditText) dialog.findViewById(R.id.textView_title);
        EditText subjectE = (EditText) dialog.findViewById(R.id.textView_subject);
        EditText descriptionE = (EditText) dialog.findViewById(R.id.textView_contact);
        EditText type_txt = (EditText) dialog.findViewById(R.id.textView_description);
        LinearLayout backImage = (LinearLayout) dialog.findViewById(R.id.viewA);
        backImage.setVisibility(View.GONE);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        LinearLayout layout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        LinearLayout layout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        LinearLayout LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);
        ImageView view = (ImageView) dialog.findViewById(R.id.bgimage);
        TextInputLayout description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);
        TextInputLayout description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        TextInputLayout description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        TextInputLayout description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);
        description_layout.setHint("Event type");
        description_layout2.setHint("Subject");
        description_layout3.setHint("Description");
        description_layout4.setHint("at");
        // Placeholder text that fails to parse, so a missing tempdate leaves the date and time
        // fields empty.
        String date_new = "0000-00-00";
        String activitytype = "";
        try {
            activitytype = customerActivityObject.getJSONObject(position).getString("activitytype").toString();
            String subject = customerActivityObject.getJSONObject(position).getString("subject").toString();
            String description = customerActivityObject.getJSONObject(position).getString("description").toString();

            subject = Renaimer.iPWRenamimer(subject);
            description = Renaimer.iPWRenamimer(description);

            subjectE.setText(subject);
            type_txt.setText(description);

            date_new = customerActivityObject.getJSONObject(position).getString("tempdate").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Maps server types to display labels: FEEDBACK shows "NOTES", while WISHLIST, PURCHASE
        // and PAYMENT show the configured quotation, invoice and payment names in upper case; any
        // other type is shown as received.
        if (activitytype.equals("FEEDBACK")) {
            activityE.setText("NOTES");
        } else if (activitytype.equals("WISHLIST")) {
            activityE.setText(Constantss.QUOTATION_NAME.toUpperCase());
        } else if (activitytype.equals("PURCHASE")) {
            activityE.setText(Constantss.INVOICE_NAME.toUpperCase());

        } else if (activitytype.equals("PAYMENT")) {
            activityE.setText(Constantss.PAYMENT_NAME.toUpperCase());
        } else {
            activityE.setText(activitytype);
        }
        String appDate = "";
        // For appointments and visits the heading date comes from createddate, the scheduled time
        // from tempdate, and the type label from typeofapp.
        if (activitytype.equals("APPOINMENT") || activitytype.equals("APPOINTMENT") || activitytype.equals("VISIT")) {
            LinearLayout4.setVisibility(View.VISIBLE);
            try {
                appDate = customerActivityObject.getJSONObject(position).getString("tempdate").toString();
                date_new = customerActivityObject.getJSONObject(position).getString("createddate").toString();
                activitytype = customerActivityObject.getJSONObject(position).getString("typeofapp").toString();
                activityE.setText(activitytype);
            } catch (Exception e) {

            }
        } else {
            LinearLayout4.setVisibility(View.GONE);
        }
        String currentDatas = "";
        String currentTime = "";
        Date d = null;
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            d = sdf.parse(date_new);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yy");
            SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
            currentDatas = sdf2.format(d);
            String currenttime = newtimesdf.format(d);
            DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
            Date ds = f1.parse(currenttime);
            DateFormat f2 = new SimpleDateFormat("h:mm a");
            currentTime = f2.format(ds).toLowerCase();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Date and time are joined into one field as "dd MMM yy , h:mm a" with a lower-case am/pm;
        // the second field is cleared.
        textView_date.setText(currentDatas + " , " + currentTime);
        textView_time.setText("");

        // For types other than appointments and visits, appDate is empty, the parse fails, and the
        // field below shows the heading date from the block above.
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            d = sdf.parse(appDate);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy h:mma");
            currentDatas = sdf2.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        descriptionE.setText(currentDatas);

    }

    /**
     * Sends the stage picked in the spinner, with the device's latitude and longitude, then
     * reloads the customer whatever code comes back. The reload resets isfirstLoad first, so the
     * spinner reselecting the server's stage is not sent again.
     */
    private void setCustomerstage() {

        progressDialog = new ProgressDialog(CustomerDetails.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // latitude and longitude are whatever getlatlong stored, or 0.0 when no position was read.
        String url = "http://203.0.113.10:6601/changecustomerstage?userid=" + userid + "&orgid=" + orgid + "&customerid=" + customer_id + "&customerstage=" + customerStage + "&lat=" + latitude + "&lon=" + longitude;
        Log.d("URLLL  ", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");
                            object = new JSONObject();
                            // The customer objects are replaced with empty ones here and refilled
                            // by the Loadcontent that follows.
                            object2 = new JSONObject();
                            object3 = new JSONObject();
                            object4 = new JSONObject();
                            object = result.getJSONArray(0).getJSONObject(0);

                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            if (statusCode.equals("6500")) {

                                Toast.makeText(getApplicationContext(), "Customer stage changes successfully", Toast.LENGTH_SHORT).show();
                                transperentViewCustomer.setVisibility(View.GONE);
                                isfirstLoad = 0;
                                Loadcontent();
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                isfirstLoad = 0;
                                Loadcontent();
                            }
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(CustomerDetails.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Fetches the organisation's stage names, stores them in the static cache so later loads skip
     * this request, and rebinds the spinner with the customer's stage preselected.
     */
    private void getCustomerStage(boolean isShoprogress) {

        String url = "http://203.0.113.10:6601/getStage?userid=" + userid + "&orgid=" + orgid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");
                            object = new JSONObject();
                            object = result.getJSONArray(0).getJSONObject(0);

                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            if (statusCode.equals("6445")) {


                                JSONArray jsonArray1 = new JSONArray();
                                jsonArray1 = result.getJSONArray(1);

                                // A new list object replaces the old one, so the static cache also
                                // points to the new list.
                                arrylistCustomerStage = new ArrayList<>();
                                // Reset before setAdapter so the selection callback it causes is
                                // not sent as a stage change.
                                isfirstLoad = 0;
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    arrylistCustomerStage.add(jsonArray1.getJSONObject(i).getString("stagename"));

                                }

                                Constantss.COUSTOMER_STAGE_ARRAY = arrylistCustomerStage;
                                CustomerStageList list = new CustomerStageList(CustomerDetails.this, arrylistCustomerStage);
                                list.notifyDataSetChanged();
                                spinner.setAdapter(list);
                                if (arrylistCustomerStage.indexOf(customerstage) >= 0 && arrylistCustomerStage.indexOf(customerstage) < arrylistCustomerStage.size()) {
                                    try {
                                        spinner.setSelection(arrylistCustomerStage.indexOf(customerstage));
                                    } catch (Exception e) {

                                    }
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                Toast.makeText(CustomerDetails.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    /**
     * Fetches the customer's form definition and builds it as read-only widgets in the Advanced
     * tab. Failures are only logged or shown as a toast, which leaves the tab empty.
     */
    private void advancedDatageter() {
        String url = "http://203.0.113.10:6601/getForm?userid=" + userid + "&orgid=" + orgid + "&customerid=" + customer_id;
        Log.d("urllappnt", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray result = new JSONArray();

                            jsonObject.getJSONArray("Response").getJSONArray(0);

                            // formdata at [1][0] is a JSON string that has to be parsed again into
                            // an array.
                            String json = jsonObject.getJSONArray("Response").getJSONArray(1).getJSONObject(0).getString("formdata");

                            try {
                                JSONArray j = new JSONArray(json);
                                Log.d("My App", j.toString());

                                formDataArray = j;


                                UIgeneretor(formDataArray);

                            } catch (Throwable t) {
                                Log.e("My App", "Could not parse malformed JSON: \"" + json + "\"");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(CustomerDetails.this.getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();

            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Adds read-only widgets to linearLayout from a form definition, one per entry that has a
     * type. Only the first form object's Values array is read; the entry's index is stored as each
     * widget's tag.
     */
    void UIgeneretor(JSONArray jsonarray) {
        String type = "";
        String label = "";
        String placeholder = "";
        String defaultvalue = "";
        String listitems = "";
        String value = "";

        try {
            JSONArray jsArray = new JSONArray();
            jsArray = jsonarray.getJSONObject(0).getJSONArray("Values");


            for (int i = 0; i < jsArray.length(); i++) {

                JSONObject js = new JSONObject();
                js = jsArray.getJSONObject(i);

                // Entries without a type are skipped. A missing placeholder, defaultvalue,
                // listitems or value becomes a single space, not an empty string.
                if (js.has("type")) {
                    type = js.getString("type");

                    // an entry without a label keeps the previous label
                    if (js.has("label")) {
                        label = js.getString("label");
                    }

                    if (js.has("placeholder")) {
                        placeholder = js.getString("placeholder");
                    } else {
                        placeholder = " ";
                    }

                    if (js.has("defaultvalue")) {
                        defaultvalue = js.getString("defaultvalue");
                    } else {
                        defaultvalue = " ";
                    }

                    if (js.has("listitems")) {
                        listitems = js.getString("listitems");
                    } else {
                        listitems = " ";
                    }

                    if (js.has("value")) {
                        value = js.getString("value");
                    } else {
                        value = " ";
                    }


                    // Only EditText, TextView, Spinner and CheckBox are built; other types add
                    // nothing. Every widget is disabled, so the form is display-only.
                    switch (type) {

                        case "EditText":

                            EditText editText = new EditText(this);
                            editText.setTag(i);
                            editText.setHint(placeholder);
                            editText.setText(value);
                            editText.setTextColor(getResources().getColor(R.color.black));
                            editText.setEnabled(false);
                            editTextArray.add(editText);
                            linearLayout.addView(editText);
                            break;
                        case "TextView":
                            TextView textView = new TextView(this);
                            textView.setTag(i);
                            textView.setText(label);
                            textView.setBackgroundColor(getResources().getColor(R.color.transparent));
                            textView.setTextColor(getResources().getColor(R.color.black));
                            textView.setEnabled(false);
                            textViewArray.add(textView);
                            linearLayout.addView(textView);
                            break;
                        case "Spinner":
                            Spinner spinner = new Spinner(this);
                            spinner.setTag(i);
                            // The options are split on commas without trimming: "Red,Green" gives
                            // two entries, and "Red, Green" gives "Red" and " Green". The result
                            // also replaces the activity's items field.
                            items = listitems.split(",");

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                    this, android.R.layout.simple_spinner_dropdown_item, items);
                            spinner.setAdapter(adapter);
                            // defaultvalue is consulted only when value is exactly empty; a
                            // missing value becomes a single space and is matched as it is. When
                            // several options match, the last match is selected.
                            if (!value.equals("")) {
                                for (int j = 0; j < items.length; j++) {
                                    if (items[j].equals(value)) {
                                        spinner.setSelection(j);
                                    }
                                }
                            } else {
                                for (int j = 0; j < items.length; j++) {
                                    if (items[j].equals(defaultvalue)) {
                                        spinner.setSelection(j);
                                    }
                                }
                            }
                            spinner.setEnabled(false);
                            spinnerArray.add(spinner);
                            linearLayout.addView(spinner);
                            break;
                        case "CheckBox":
                            CheckBox checkBox = new CheckBox(this);
                            checkBox.setTag(i);
                            checkBox.setText(placeholder);
                            checkBox.setTextColor(getResources().getColor(R.color.textcolor));
                            // "1" checks and "0" unchecks; any other value falls back to
                            // defaultvalue, and if that is neither, the box stays unchecked.
                            if (value.equals("1")) {
                                checkBox.setChecked(true);
                            } else if (value.equals("0")) {
                                checkBox.setChecked(false);
                            } else if (defaultvalue.equals("1")) {
                                checkBox.setChecked(true);
                            } else if (defaultvalue.equals("0")) {
                                checkBox.setChecked(false);
                            }
                            checkBox.setEnabled(false);
                            checkBoxArray.add(checkBox);

                            linearLayout.addView(checkBox);
                            break;
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks whether to end the timer running for another customer and start one for this customer
     * instead.
     */
    private void timerAlert() {
        //custom dialog
        final Dialog dialog = new Dialog(CustomerDetails.this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Timer already running</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        Button yes_button = (Button) dialog.findViewById(R.id.yes_button);
        Button no_button = (Button) dialog.findViewById(R.id.cancel_button);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("The timer already running on some another customer. do you want to stop that and continue with this customer?");
        yes_button.setText("Yes");
        no_button.setText("No");


        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                // The old run's stop time is saved and uploadElapsedTime reads all of its stored
                // values before returning, so overwriting the start time and owner right after it
                // does not change what is sent.
                editor.putLong("customer_timer_stop_date", cal.getTimeInMillis());
                editor.commit();
                uploadElapsedTime(true);
                editor.putLong("customer_timer_start_date", cal.getTimeInMillis());
                editor.putString("customer_timer_running", "y");
                editor.putString("customer_timer_customer_id", customer_id);
                editor.putString("customer_timer_uploaded", "n");
                editor.commit();
                timercustomerid = customer_id;
                istimerActive = "y";
                Date date = new Date();
                date.setTime(cal.getTimeInMillis());
                long starttime = date.getTime();
                long elapsedRealtimeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                chronometer.setBase(starttime - elapsedRealtimeOffset);
                chronometer.start();
                SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss a");
                System.out.println(df.format(cal.getTime()));
                startDate.setText(df.format(cal.getTime()));
                startBtn.setEnabled(false);
                stopBtn.setEnabled(true);
                if (Build.VERSION.SDK_INT >= 16) {
                    startBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                    stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                }
                dialog.dismiss();
            }
        });
        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Shows or hides the summary boxes, create shortcuts and the payment tab according to the
     * static feature flags. It must run after the tabs are added, since it reaches the payment
     * tab's view through the TabLayout's first child at index 2.
     */
    void setViewElementsVisibility() {

        if (Constantss.INVOICE_ACTIVE) {
            invoiceLayout.setVisibility(View.VISIBLE);
        } else {
            invoiceLayout.setVisibility(View.GONE);
        }

        if (Constantss.OUTSTANDING_ACTIVE) {
            balenceLayout.setVisibility(View.VISIBLE);
        } else {
            balenceLayout.setVisibility(View.GONE);
        }

        if (Constantss.INVOICE_ACTIVE || Constantss.QUOTATION_ACTIVE) {
            createInvoice.setVisibility(View.VISIBLE);
        } else {
            createInvoice.setVisibility(View.GONE);
        }

        if (Constantss.PAYMENT_ACTIVE) {
            createPayment.setVisibility(View.VISIBLE);


            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2).setVisibility(View.VISIBLE);
        } else {
            createPayment.setVisibility(View.GONE);

            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        }

        if (Constantss.EVENT_ACTIVE) {
            creatEvent.setVisibility(View.VISIBLE);
        } else {
            creatEvent.setVisibility(View.GONE);
        }

        if (Constantss.NOTE_ACTIVE) {
            createNote.setVisibility(View.VISIBLE);
        } else {
            createNote.setVisibility(View.GONE);
        }

        if (Constantss.WISH_ACTIVE) {
            createWish.setVisibility(View.VISIBLE);
        } else {
            createWish.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the device position once for use in stage changes. When location permission is
     * missing, the request is started and no position is read on this call.
     */
    void getlatlong() {
        if (isStoragePermissionGranted()) {

            gps = new GPSTracker(CustomerDetails.this);
            // check if GPS enabled
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
            } else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gps.showSettingsAlert();
            }
        }
    }

    /**
     * Returns true when both coarse and fine location are granted, or on any API level below 23.
     * Otherwise it starts the permission request with request code 2 and returns false at once,
     * since the user's answer arrives asynchronously.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 2);

                return false;
            }
        }
        // below SDK 23 permissions are granted at install time
        return true;
    }

    /**
     * Runs when the user comes back from a screen opened without finish(). It selects the Activity
     * tab and always reloads the customer, resetting the spinner counter so the reload's selection
     * isn't sent as a stage change.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        tabLayout.getTabAt(0).select();
        isfirstLoad = 0;
        Loadcontent();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Back first closes the shortcut overlay if it is open. When this screen was opened from one
     * of the listed callers, it opens CustomerList as a new task that clears the existing one and
     * finishes; otherwise the normal back step applies.
     */
    @Override
    public void onBackPressed() {

        if (transperentViewCustomer.getVisibility() == View.VISIBLE) {
            transperentViewCustomer.setVisibility(View.GONE);
        } else if ((from.equals("AddCustomerNew") || from.equals("Addcustomer") || from.equals("customer_list") || from.equals("purchase") || from.equals("AddcustomerNew"))) {
            Intent i = new Intent(getApplication(), CustomerList.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            super.onBackPressed();

        }


    }
}
