/*
 * Shows one customer's detail screen. onCreate reads the user, org and customer ids from the
 * "User" shared preferences, and initView binds the views and listeners and then calls
 * Loadcontent, whose GET response fills the header, the counters, the map, the timeline list and
 * the stage spinner. Most fields are shared state written by that response: object2 holds the
 * customer row, object6 the timeline, and lat and lng the position. Click handlers, the map code
 * and the dialogs read those fields later. Changing the spinner after it is filled sends the new
 * stage through setCustomerstage, and the stage names come from Constantss or from
 * getCustomerStage; the action icons and labels open other screens with the customer JSON as the
 * "data" extra, and onRestart reloads everything.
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
import android.support.design.widget.FloatingActionButton;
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
import android.widget.EditText;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalrirel.tigris.crm.Util.OnSwipeTouchListener;
import com.jalrirel.tigris.crm.Util.ScreenRequestQueue;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDetailsOld extends AppCompatActivity {

    /**
     * Full-screen overlay that the floating button makes visible. While it is visible, back only
     * hides it, and most action handlers hide it before leaving.
     */
    View transperentViewCustomer;
    /**
     * Primary colour as an int. customerActivityDetailes concatenates it into the HTML font tag of
     * the details dialog title.
     */
    int colour ;
    LinearLayout subMenuLayout,purcase,lastvisits,editProfileLayout,visits,callLayout ,maplyout,heallay,paylistLayout;
    TextView customerTextAppoinment,customerTextFeadback,addvisiting,customerTextBuy,customerTextWhishList,text_new,CustomerDetailsTextPuy,CustomerDetailsTextPuyList,custStageT,text2,text3,text4,text5,outstandingAmountT  ;
    ImageView CustomerIconsPay  ,customerIconsBuy,customerIconsAppoinment, customerIconsFeadback ,customerIconsWhish, addvisiting_image,CustomerIconsPayList;
    String comapny_name, contact_name, contact_number,totla_purcase,total_visit,lastvisit,customerstage ;
    ImageView callbtn,bgimage,backarrow,editCustomer,Stageofcustomer  ;
    /**
     * Customer coordinates taken from the "latlong" x and y fields. Both stay null until
     * Loadcontent's response arrives, which is why onResume skips map setup before then.
     */
    Double lat, lng ;
    /**
     * object holds the status entry of whichever response came last. object2 is the customer row
     * that the action handlers forward as "data", and object3 and object4 hold the purchase and
     * visit totals from the detail response.
     */
    JSONObject object,object2,object3,object4,selectedMarkerObj ;
    /**
     * object6 is the timeline array shown in the list; customerActivityDetailes reads it again by
     * list position. result is overwritten by every response handler.
     */
    JSONArray object6,result1,result;
    TextView text6  ;
    RelativeLayout listlayout,imagelayout ;
    LinearLayout backlayout;
     Spinner spinner  ;
    /**
     * from decides where onBackPressed goes. productwish is the wishlist text passed to the
     * product list; it stays " " until a successful load sets it.
     */
    String imagefield1 ,from = "customerdetails",productwish = " ", orgid, userid,customer_id,statusCode,message;
    String[] items;
    /**
     * Set when the no-GPS dialog is built and never cleared, so that dialog appears at most once
     * per activity instance.
     */
    boolean isGPSAlertShown = false  ;
    LinearLayout menuLayot   ;
    private GoogleMap googleMap;
    Typeface Roboto_light   ,Roboto_Thin ,DroidSan;
    GoogleMap mMap;
    MapView mMapView;
     /**
      * First device fix reported by the map. The location listener in setUpMapIfNeeded places the
      * customer marker only while this is still null.
      */
     Location currentLocation  ;
     LocationManager locationManager   ;
    private SharedPreferences prefs;
    Marker userMarker ;
    private ProgressDialog progressDialog  ;
    ImageLoader imageLoader  ;
    FloatingActionButton fab ;
    TextView CustomerDetailsTabName1,customerDetailsHeadtext1,customerDetailsSubHeadtext1, CustomerDetailsTabName2,customerDetailsHeadtext2 ,customerDetailsSubHeadtext2,customerDetailsTabName2  ,customerDetailsTabName1  ,tabText,cancelTab,saveTab,customerDetailsHeadtext3,customerDetailsSubHeadtext3  ;
    ListView listView  ;
    /**
     * Raw outstanding_amount string. It is shown in the header and passed unchanged to AddPayment.
     */
    String outstandingAmount  ;
    /**
     * Counts spinner selection callbacks since the adapter was last set. Only counts above 1 send
     * a stage change to the server.
     */
    int isfirstLoad  = 0;
    /**
     * Stage names in spinner order, so a spinner position indexes this list directly. onCreate
     * replaces this empty list with the one cached in Constantss.
     */
    ArrayList<String> arrylistCustomerStage = new ArrayList<String>()  ;
    /**
     * Stage name picked in the spinner and sent by setCustomerstage. It is separate from
     * customerstage, which holds the value loaded from the server.
     */
    String customerStage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_customer_details);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            colour = getResources().getColor(R.color.colorPrimary);
            // Mode 0 is private mode. The customer id comes from these preferences rather than
            // from the intent, so the caller must store it before starting this screen.
            prefs = getApplicationContext().getSharedPreferences("User", 0);
            userid = prefs.getString("userid", null);
            orgid = prefs.getString("orgid", null);
            customer_id = prefs.getString("customer_id", null);
        System.out.println("customer idddddddddddddddddddd   newwwwwwwwwwwwwwwwwww"+customer_id);
            imageLoader = new ImageLoader(this);
            // Reuses the stage list that an earlier load cached in Constantss. If that list is
            // empty, Loadcontent's response fetches it with getCustomerStage.
            arrylistCustomerStage = Constantss.COUSTOMER_STAGE_ARRAY;
            Roboto_light = Typeface.createFromAsset(getAssets(),  "font/Roboto/Roboto-Light.ttf");
            Roboto_Thin = Typeface.createFromAsset(getAssets(),  "font/Roboto/Roboto-Thin.ttf");
            DroidSan = Typeface.createFromAsset(getAssets(),  "font/Droid_Sans/DroidSans.ttf");
            menuLayot = (LinearLayout) findViewById(R.id.menuLayot);
            subMenuLayout = (LinearLayout) findViewById(R.id.subMenu);
            // The swipe menu starts hidden. Swipes on imagelayout and taps on subMenu show or hide
            // it.
            menuLayot.setVisibility(View.GONE);
            imagelayout = (RelativeLayout) findViewById(R.id.imagelayout);
            // The default is set before the extras are read, so every path below leaves from with
            // a value.
            from = "customerdetails";
            Bundle extras = getIntent().getExtras();
           if (extras != null) {
                try {
                    from = extras.getString("from");
                }catch (Exception e){
                    from = "customerdetails";
                    e.printStackTrace();
                }
            } else {
                from = "customerdetails";
            }

            // getString returns null when the extras lack "from", and onBackPressed calls
            // from.equals, so null falls back to the default as well.
            if (from == null) {
                from = "customerdetails";
            }
            // A failure to initialise Maps is only logged, so the rest of the screen still loads.
            try {
                MapsInitializer.initialize(this);  }catch (Exception e){
                e.printStackTrace();
            }
            mMapView = (MapView) findViewById(R.id.map);
            // MapView needs its host to forward lifecycle calls. This call and the overrides below
            // pass on onCreate, onResume, onPause, onDestroy and onLowMemory.
            mMapView.onCreate(savedInstanceState);
            // initView binds the views and also starts the network load, so it has to run after
            // setContentView.
            initView();
        }

        /**
         * Centres the map on the customer once the device has a location. With GPS off it shows
         * the enable-GPS dialog once and stops. On API 23 and above it returns without asking when
         * neither fine nor coarse permission is granted. Otherwise it fetches the map
         * asynchronously, turns on the my-location layer and waits for the first location change,
         * which calls setUpMap. The async path runs only while mMap or currentLocation is still
         * null, so calls after the first fix do nothing.
         */
        private void setUpMapIfNeeded() {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
                if ( ! isGPSAlertShown ) {
                    buildAlertMessageNoGps();
                }
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    // The method stops only when both permissions are missing; either fine or
                    // coarse is enough to continue. No permission request is made anywhere in this
                    // class.
                    if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                            !(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                        return;
                    }
                }
                if ((mMap == null ||  currentLocation == null)) {
                    mMapView.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            mMap = googleMap;
                            if (mMap != null) {
                                // Zoom buttons are hidden. The map toolbar and the my-location
                                // button are turned on further down, once permission is confirmed.
                                mMap.getUiSettings().setZoomControlsEnabled(false);
                                // Rechecked inside the callback because setMyLocationEnabled needs
                                // a location permission, and the map can be delivered well after
                                // the first check.
                                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                        ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                mMap.setMyLocationEnabled(true);
                                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                                mMap.getUiSettings().setMapToolbarEnabled(true);
                                mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                                    @Override
                                    public void onMyLocationChange(Location arg0) {
                                        // Only the first fix triggers setUpMap. The fix is stored
                                        // but not used for the camera, which centres on the
                                        // customer's coordinates.
                                        if (currentLocation == null) {
                                            currentLocation = arg0;
                                            setUpMap();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
        @Override
        public void onResume() {
            super.onResume();
            mMapView.onResume();
            // lat and lng are set by Loadcontent's response. The first resume after onCreate comes
            // before that response, so map setup then starts from the response handler instead;
            // later resumes, such as a return from location settings, start it here.
            if(lat != null && lng != null)
                setUpMapIfNeeded();
        }

        @Override
        public void onPause() {
            super.onPause();
            mMapView.onPause();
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
         * Clears any earlier markers, animates the camera to the customer's coordinates at zoom 13
         * and adds one marker titled "user". Any exception here is logged and leaves the map as it
         * was.
         */
        private void setUpMap() {
            try {
                Double current_location_lat = lat;
                Double current_location_long = lng;
                mMap.clear();
                LatLng latLng = new LatLng(current_location_lat, current_location_long);
                CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(13).build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                mMap.addMarker(new MarkerOptions().position(latLng).title("user"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Binds the views, attaches the spinner listener, starts Loadcontent and then attaches the
         * click and swipe handlers. Most action handlers hide the overlay, start another screen
         * with object2's JSON and finish this one. The payment-list and edit-profile handlers keep
         * this screen on the stack, and onRestart reloads it when the user comes back.
         */
        private void initView() {
            visits = (LinearLayout) findViewById(R.id.Linear_visits);
            lastvisits= (LinearLayout) findViewById(R.id.Linear_lastVisits);
            purcase = (LinearLayout) findViewById(R.id.Linear_purcahse);
            heallay = (LinearLayout) findViewById(R.id.heallayout);
            listlayout = (RelativeLayout) findViewById(R.id.listlayout);
            callbtn = (ImageView) findViewById(R.id.callbtn);
            editCustomer = (ImageView) findViewById(R.id.editCustomer);
            customerIconsAppoinment = (ImageView) findViewById(R.id.CustomerIconsAppoinment);
            customerIconsFeadback = (ImageView) findViewById(R.id.CustomerIconsFeadback);
            customerIconsBuy = (ImageView) findViewById(R.id.CustomerIconsBuy);
            addvisiting_image = (ImageView) findViewById(R.id.addvisiting_image);
            CustomerIconsPay = (ImageView) findViewById(R.id.CustomerIconsPay);
            bgimage = (ImageView) findViewById(R.id.bgimage);
            maplyout = (LinearLayout) findViewById(R.id.maplayout);
            customerTextAppoinment = (TextView) findViewById(R.id.CustomerDetailsTextAppoinment);
            customerTextFeadback= (TextView) findViewById(R.id.CustomerDetailsTextFeadback);
            addvisiting = (TextView) findViewById(R.id.addvisiting);
            customerTextBuy = (TextView) findViewById(R.id.CustomerDetailsTextBuy);
            CustomerDetailsTextPuy = (TextView) findViewById(R.id.CustomerDetailsTextPuy);
            outstandingAmountT = (TextView) findViewById(R.id.outstandingAmount);
            customerTextWhishList = (TextView) findViewById(R.id.CustomerDetailsWhishList);
            custStageT = (TextView) findViewById(R.id.custStage);
            CustomerIconsPayList = (ImageView) findViewById(R.id.CustomerIconsPayList);
            customerIconsWhish = (ImageView) findViewById(R.id.CustomerIconsWhish);
            CustomerDetailsTextPuyList = (TextView) findViewById(R.id.CustomerDetailsTextPuyList);
            CustomerDetailsTabName1  = (TextView) findViewById(R.id.companyName);
            CustomerDetailsTabName2  = (TextView) findViewById(R.id.customerName);
            text_new  = (TextView) findViewById(R.id.followupCount);
            text3    = (TextView) findViewById(R.id.lastFollowupCount);
            text5    = (TextView) findViewById(R.id.purchaseAmount);
           text2    = (TextView) findViewById(R.id.followupLabel);
            text4 = (TextView) findViewById(R.id.lastFollowupLabel);
            text6 = (TextView) findViewById(R.id.purchaseLabel);
            callLayout =(LinearLayout)findViewById(R.id.callLayout);
            editProfileLayout =(LinearLayout)findViewById(R.id.editProfileLayout);
            paylistLayout =(LinearLayout)findViewById(R.id.paylistLayout);
            backarrow = (ImageView)findViewById(R.id.backarrow);
            backlayout = (LinearLayout)findViewById(R.id.backlayout);
            spinner= (Spinner) findViewById(R.id.spinner);
            // Fixed stage labels that MyArrayAdapter reads. The spinner itself is filled later
            // from arrylistCustomerStage by CustomerStageList.
            items=  new String[]{ "New", "Demo Shown", "Interested", "Hot","Not Interested"};
             ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, items  );
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The counter goes up before the lookup, so a callback whose lookup fails
                    // still counts toward the threshold.
                    isfirstLoad++;
                    try{
                        // Reads the name by position from arrylistCustomerStage, the same list
                        // that backs the spinner's CustomerStageList. An out-of-range index is
                        // caught and leaves customerStage and the label unchanged.
                        customerStage = arrylistCustomerStage.get(spinner.getSelectedItemPosition());
                        custStageT.setText(customerStage);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // the first selection comes from setting the adapter, not from the user
                    if(isfirstLoad>1){
                        setCustomerstage();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // The request is asynchronous. Its response is delivered on the main thread only after
            // initView and onCreate return, so the handlers below are attached before it arrives.
            Loadcontent()  ;
            transperentViewCustomer = (View) findViewById(R.id.transpertViewCustomer)  ;
            fab = (FloatingActionButton)findViewById(R.id.CustomerFAB);
            // Sets the shared static Constantss.flagg to true and shows the overlay; nothing in
            // this class resets the flag.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constantss.flagg  = true;
                    transperentViewCustomer.setVisibility(View.VISIBLE);
                }
            });
            // Opens the payment list without finishing, so back returns here and onRestart reloads
            // the data.
            paylistLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuLayot.setVisibility(View.GONE);
                    transperentViewCustomer.setVisibility(View.GONE);
                    Intent intent = new Intent(getApplicationContext(),PayList.class);
                    intent.putExtra("data",object2.toString());
                    startActivity(intent);
                }
            });
            // Buy, feedback, appointment and payment each have an icon and a text label with the
            // same handler body. The buy variants set Constantss.buyClick to 1 before starting the
            // product screen.
            customerIconsBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transperentViewCustomer.setVisibility(View.GONE);
                    Constantss.buyClick = 1 ;
                    Intent intent = new Intent(getApplicationContext(),productListMultipleselectionWithCategory.class);
                    intent.putExtra("from_customer","from");
                    intent.putExtra("data",object2.toString());
                    startActivity(intent);
                    finish();
                }
            });
            customerIconsFeadback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transperentViewCustomer.setVisibility(View.GONE);
                    Intent intent = new Intent(getApplicationContext(),AddFeadback.class);
                    intent.putExtra("from","customerdetails");
                    intent.putExtra("data",object2.toString());
                    startActivity(intent);
                    finish();
                }
            });
            customerIconsAppoinment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transperentViewCustomer.setVisibility(View.GONE);
                    // In this handler finish comes before startActivity. The new screen still
                    // starts, because finish only schedules this activity's removal.
                    Intent intent_appoinment = new Intent(getApplicationContext(),AddVisitActivity.class);
                    intent_appoinment.putExtra("from","customerdetails");
                    intent_appoinment.putExtra("data",object2.toString());
                    finish();
                    startActivity(intent_appoinment);
                }
            });
            customerTextBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transperentViewCustomer.setVisibility(View.GONE);
                    Constantss.buyClick = 1 ;
                    Intent intent = new Intent(getApplicationContext(),productListMultipleselectionWithCategory.class);
                    intent.putExtra("from_customer","from");
                    intent.putExtra("data",object2.toString());
                    startActivity(intent);
                    finish();
                }
            });
            customerTextFeadback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transperentViewCustomer.setVisibility(View.GONE);
                    Intent intent = new Intent(getApplicationContext(),AddFeadback.class);
                    intent.putExtra("from","customerdetails");
                    intent.putExtra("data",object2.toString());
                    startActivity(intent);
                    finish();
                }
            });
            customerTextAppoinment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transperentViewCustomer.setVisibility(View.GONE);
                    Intent intent = new Intent(getApplicationContext(),AddVisitActivity.class);
                    intent.putExtra("from","customerdetails");
                    intent.putExtra("data",object2.toString());
                    startActivity(intent);
                    finish();
                }
            });
            CustomerDetailsTextPuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transperentViewCustomer.setVisibility(View.GONE);
                    // AddPayment receives the customer JSON, "customerdetails" as from, and the
                    // raw outstanding amount string.
                    Intent intent= new Intent(getApplicationContext(), AddPayment.class);
                    intent.putExtra("data",object2.toString());
                    intent.putExtra("from","customerdetails");
                    intent.putExtra("outstandingamount",outstandingAmount);
                    startActivity(intent);
                    finish();
                }
            });
            CustomerIconsPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transperentViewCustomer.setVisibility(View.GONE);
                    Intent intent= new Intent(getApplicationContext(), AddPayment.class);
                    intent.putExtra("data",object2.toString());
                    intent.putExtra("from","customerdetails");
                    intent.putExtra("outstandingamount",outstandingAmount);
                    startActivity(intent);
                    finish();
                }
            });
            transperentViewCustomer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transperentViewCustomer.setVisibility(View.GONE);
                }
            });
            addvisiting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transperentViewCustomer.setVisibility(View.GONE);
                    Intent intent = new Intent(getApplicationContext(), AddVisitActivity.class);
                    intent.putExtra("from","customerdetails");
                    intent.putExtra("data",object2.toString());
                    startActivity(intent);
                    finish();
                }
            });
            addvisiting_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transperentViewCustomer.setVisibility(View.GONE);
                    Intent intent = new Intent(getApplicationContext(), AddVisitActivity.class);
                    intent.putExtra("from","customerdetails");
                    intent.putExtra("data",object2.toString());
                    startActivity(intent);
                    finish();
                }
            });
            // The pay-list icon and label match paylistLayout except that they do not hide the
            // swipe menu.
            CustomerIconsPayList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transperentViewCustomer.setVisibility(View.GONE);
                    Intent intent = new Intent(getApplicationContext(),PayList.class);
                    intent.putExtra("data",object2.toString());
                    startActivity(intent);
                }
            });
            CustomerDetailsTextPuyList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transperentViewCustomer.setVisibility(View.GONE);
                    Intent intent = new Intent(getApplicationContext(),PayList.class);
                    intent.putExtra("data",object2.toString());
                    startActivity(intent);
                }
            });
            customerIconsWhish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transperentViewCustomer.setVisibility(View.GONE);
                    Constantss.buyClick = 1 ;
                    Intent intent = new Intent(getApplicationContext(),productListMultipleselectionWithCategory.class);
                    intent.putExtra("from_customer","from");
                    intent.putExtra("data",object2.toString());
                    startActivity(intent);
                    finish();
                }
            });
            customerIconsWhish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transperentViewCustomer.setVisibility(View.GONE);
                    Constantss.buyClick = 1 ;
                    Intent intent = new Intent(getApplicationContext(),ProductListActivityWithCategory.class);
                    intent.putExtra("from_customer","from");
                    intent.putExtra("data",productwish);
                    startActivity(intent);
                    finish();
                }
            });
            // The wishlist actions send productwish, which is plain text rather than the customer
            // JSON, to ProductListActivityWithCategory, and they finish this screen.
            customerTextWhishList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transperentViewCustomer.setVisibility(View.GONE);
                    Constantss.buyClick = 1 ;
                    Intent intent = new Intent(getApplicationContext(),ProductListActivityWithCategory.class);
                    intent.putExtra("from_customer","from");
                    intent.putExtra("data",productwish);
                    startActivity(intent);
                    finish();
                }
            });
            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuLayot.setVisibility(View.GONE);
                   Uri number = Uri.parse(contact_number);
                    // ACTION_CALL places the call directly and needs CALL_PHONE. Without that
                    // permission the tap only hides the menu, because no permission request is
                    // made here.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+contact_number));
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(),   Manifest.permission.CALL_PHONE)   == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    }
                }
            });
            // The back layout and the back arrow both go through onBackPressed, so the overlay and
            // from rules apply to them too.
            backlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            backarrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Passes the customer id separately as "customId" and does not finish, so onRestart
            // reloads any edited data when the user returns.
            editProfileLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    menuLayot.setVisibility(View.GONE);
                    Intent newInt =  new Intent(CustomerDetailsOld.this,AddCustomerNew2.class);
                    newInt.putExtra("from","customer");
                    newInt.putExtra("data",object2.toString());
                    newInt.putExtra("customId",customer_id);
                    startActivity(newInt);
                }
            });
            subMenuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the swipe menu between visible and gone.
                    if(menuLayot.getVisibility()==View.VISIBLE){
                        menuLayot.setVisibility(View.GONE);
                    }
                    else
                        menuLayot.setVisibility(View.VISIBLE);
                }
            });
           bgimage .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert() ;
                }
            });
            // A left swipe on the header image opens the menu and a right swipe closes it. The
            // menu itself only closes on a right swipe.
            imagelayout .setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
                public void onSwipeLeft() {
                    menuLayot.setVisibility(View.VISIBLE);
                }
                public void onSwipeRight() {
                    menuLayot.setVisibility(View.GONE);
                }
            });
            menuLayot.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
                public void onSwipeRight() {
                    menuLayot.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Fetches the customer record by GET, with the user, org and customer ids in the query,
         * and shows a progress dialog until the response or error. The "Response" array carries a
         * status entry at index 0. Only _logcode 6012 makes the handler read index 1 (customer
         * row), 3 (purchase total), 4 (visit counts) and 5 (timeline); any other code shows
         * _logmessage as a toast. The stage spinner is filled after either code unless JSON
         * parsing throws first. initView and onRestart both call this method.
         */
        private void Loadcontent() {
			progressDialog = new ProgressDialog(this);
			progressDialog.show();
			progressDialog.setContentView(R.layout.progress_dialog);
            String URL = "http://203.0.113.10:6601/customer_details?user_id="+userid+"&org_id="+orgid+"&cust_id="+customer_id;
            Log.d("URLLL  ", URL);
            // Only spaces are escaped; every other character in the ids goes into the URL
            // unchanged.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, URL.replace(" ", "%20") , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
						progressDialog.dismiss();
                    try {
                        JSONObject  response1 = new JSONObject(response);
                        result = new JSONArray();
                        result = response1.getJSONArray("Response");
                        object = new JSONObject();
                        // The fields are reset to empty objects first, so after a reload that
                        // returns another code, object2 is "{}" instead of the previous customer.
                        object2 = new JSONObject();
                        object3 = new JSONObject();
                        object4 = new JSONObject();
                        object = result.getJSONArray(0).getJSONObject(0);
                        message = object.getString("_logmessage");
                        statusCode = object.getString("_logcode");
                        if(statusCode.equals("6012")){
                            object2 = result.getJSONArray(1).getJSONObject(0);
                            object3 = result.getJSONArray(3).getJSONObject(0);
                            object4 = result.getJSONArray(4).getJSONObject(0);
                            object6 =  result.getJSONArray(5);
                            result1 =  result.getJSONArray(1);
                            outstandingAmount = object2.getString("outstanding_amount");
                            comapny_name = object2.getString("companyname");
                            contact_name = object2.getString("contactname");
                            contact_number = object2.getString("contactnumber");
                            customerstage = object2.getString("customerstage");
                            // x is read as latitude and y as longitude. Both arrive as strings and
                            // are converted with Double.valueOf.
                            lat = Double.valueOf(object2.getJSONObject("latlong").getString("x"));
                            lng =  Double.valueOf(object2.getJSONObject("latlong").getString("y"));
                            productwish = object2.getString("productwish");
                            // JSONObject.getString returns the text "null" for a JSON null, and
                            // this check turns that into an empty wishlist string.
                            if(object2.getString("productwish").equals(null) || object2.getString("productwish").equals("null")){
                                productwish = "";
                            }
                            custStageT.setText(customerstage);
                            // Coordinates 0,0 mean no location and hide the map panel. Otherwise
                            // the panel is shown, the parent layout's weight sum is set to 10, and
                            // map setup starts.
                            if(lat == 0.0 && lng== 0.0){
                                maplyout.setVisibility(View.GONE);
                            }
                            else if(lat != null && lng!= null){
                                maplyout.setVisibility(View.VISIBLE);
                                heallay.setWeightSum((float) 10.0);
								setUpMapIfNeeded();
							}
							else {
                                maplyout.setVisibility(View.GONE);
                            }
                            totla_purcase = object3.getString("total_purchase");
                            total_visit = object4.getString("Total Visit");
                            lastvisit = object4.getString("Last Visit");
                            imagefield1 = object2.getString("photo1");
                            CustomerDetailsTabName1.setText(comapny_name);
                            CustomerDetailsTabName2.setText(contact_name);
                            // A missing or "null" visit total shows as "0".
                            if (!total_visit.equals("null") && !total_visit.equals("")) {
                                text_new.setText(total_visit);
                            } else
                                text_new.setText("0");
                            // The last-visit value is a day count: "0" shows "Today", "3" shows "3
                            // days", and empty or "null" shows a blank.
                            if (!lastvisit.equals("null") && !lastvisit.equals("")) {
                                if (lastvisit.equals("0")) {
                                    text3.setText("Today");
                                } else
                                    text3.setText(lastvisit + " days");
                            } else
                                text3.setText(" ");
                            if (!totla_purcase.equals("null") && !totla_purcase.equals("")) {
                                text5.setText("\u20b9 " + totla_purcase);
                                // Rounds the purchase total and adds US digit grouping. For
                                // example, "12345.6" rounds to 12346 and shows as the currency
                                // prefix plus "12,346". If parsing fails, the raw text is shown
                                // after the prefix instead.
                                try {
                                    int iA = (int) Math.round(Double.parseDouble(totla_purcase));
                                    NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
                                    Integer formatted = iA;
                                    String result = nf.format(formatted);
                                    text5.setText("\u20b9 " + result.toString());
                                } catch (Exception e) {
                                    text5.setText("\u20b9 " + totla_purcase);
                                }
                            } else
                                text5.setText("\u20b9 0");
                            // The outstanding amount is shown exactly as received, with no
                            // rounding or grouping.
                            outstandingAmountT.setText("Outstanding Amount - \u20b9 " + outstandingAmount);
                            // photo1 names a file under the customer image path. An empty or
                            // "null" value shows the default user drawable.
                            if (!imagefield1.equals("null") && !imagefield1.equals("")) {
                                String image = "http://203.0.113.10:6601/images/customerimage/" + imagefield1;
                                imageLoader.DisplayImage(CustomerDetailsOld.this, image, bgimage, false, 512);
                            } else
                                bgimage.setImageResource(R.drawable.defultuser);
                            // A new adapter is built on every successful load, so a reload after
                            // onRestart replaces the timeline rather than adding to it.
                            CustomerDetailsListAdapter customerDetailsListAdapter = new CustomerDetailsListAdapter(CustomerDetailsOld.this, object6);
                            listView = (ListView) findViewById(R.id.CustomerDetailsList);
                            listView.setAdapter(customerDetailsListAdapter);

                        }
                        else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }


                        // listView is still null until a 6012 response has been handled once, so
                        // row clicks only work after a successful load.
                        if (listView != null) {
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position1, long id) {
                                    customerActivityDetailes(position1);
                                }
                            });
                        }
                        try {
                            // The dialog was already dismissed at the top of the handler. This
                            // second call sits in a try that swallows any exception it raises.
                            progressDialog.dismiss();
                        }catch (Exception e){

                        }
                        // An empty cache means stage names are fetched from the server. Otherwise
                        // the cached list is written back, the counter is reset and the spinner
                        // adapter is rebuilt.
                        if(arrylistCustomerStage.size()==0){
                            getCustomerStage(true);
                        }else {
                            Constantss.COUSTOMER_STAGE_ARRAY = arrylistCustomerStage;
                            // Reset before setAdapter so the count starts again for the new
                            // adapter, and its automatic first selection is not sent as a stage
                            // change.
                            isfirstLoad = 0;
                            CustomerStageList customerStageList = new CustomerStageList(CustomerDetailsOld.this, arrylistCustomerStage);
                            customerStageList.notifyDataSetChanged();
                            spinner.setAdapter(customerStageList);
                            // Selects the loaded stage when its name is in the list. An unknown
                            // name leaves the spinner on its default first entry.
                            if(arrylistCustomerStage.indexOf(customerstage)>=0) {
                                if(arrylistCustomerStage.indexOf(customerstage)<arrylistCustomerStage.size())
                                    try {
                                        spinner.setSelection(arrylistCustomerStage.indexOf(customerstage));
                                    }catch (Exception e){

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
                    // On a network error the dialog closes and Volley's error text is shown; all
                    // fields keep their previous values.
                    progressDialog.dismiss();
                    Toast.makeText(CustomerDetailsOld.this,error.toString(),Toast.LENGTH_LONG).show();
                }
            });
                RequestQueue requestQueue = ScreenRequestQueue.of(this);
                requestQueue.add(stringRequest);
                // The timeout is 50 seconds with zero retries, the same policy the other two
                // requests use.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            }

    /**
     * Adapter for the activity timeline. Each entry of the JSON array becomes one timeline_row
     * showing the subject, description, user name, a local date and time taken from createddate,
     * and an icon chosen by activitytype. getItem and getItemId return fixed values, so a row
     * click only has its position to go on, which customerActivityDetailes uses to index object6.
     * The constructor also assigns a new loader to the activity's imageLoader field.
     */
    public class CustomerDetailsListAdapter extends BaseAdapter {
        JSONObject object;
        String status;
        Context context;
        JSONArray  settings;
        LayoutInflater inflater;
        public CustomerDetailsListAdapter(Context c, JSONArray value) {
            context = c;
            settings =value;
            inflater =  (LayoutInflater) c.getSystemService(c.LAYOUT_INFLATER_SERVICE);

            imageLoader = new ImageLoader(c);
        }
        public int getCount() {
            return settings.length()  ;
        }
        public Object getItem(int position) {
            return null;
        }
        public long getItemId(int position) {
            return 0;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // A row is inflated only when no recycled view is passed in, so every value set below
            // has to be set for each position.
            if (v == null) {
                v = inflater.inflate(R.layout.timeline_row, null);

            }
            try{
                TextView address = (TextView) v.findViewById(R.id.visitListVisitDescription);
                TextView DateT = (TextView) v.findViewById(R.id.visitListDate);
                TextView TimeT = (TextView) v.findViewById(R.id.visitListTime);
                TextView NoofVisitT = (TextView) v.findViewById(R.id.visitListNoofVisit);
                NoofVisitT.setTextSize(16);
                TextView visitListName= (TextView) v.findViewById(R.id.visitListName);
                TextView visitListVisitOn = (TextView) v.findViewById(R.id.visitListVisitOn);
                ImageView ImageidT = (ImageView) v.findViewById(R.id.visitListImage);
                // Hidden on every call and shown only for appointments, so a recycled appointment
                // row does not carry its "on :" text into other activity types.
                visitListVisitOn.setVisibility(View.GONE);
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(),  "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(),  "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(),  "font/Droid_Sans/DroidSans.ttf");


                String date_new = settings.getJSONObject(position).getString("createddate");
                String on = "";
                // tempdate is optional. When it is missing, on stays empty, the parse below fails,
                // and ontime2 stays empty.
                try{
                    on = settings.getJSONObject(position).getString("tempdate");
                }catch (Exception e){
                    e.printStackTrace();
                }

                String currentData="";
                Date d;
                // Timestamps are ISO strings with milliseconds in UTC. The output formats below
                // use the device's default time zone, so the dates and times shown are local.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                d = sdf.parse(date_new);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yy");
                SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
                String ontime = on;
                Date dd;
                String ontime2 = "";
                try{
                    dd =  sdf.parse(ontime);
                    SimpleDateFormat sdf3 = new SimpleDateFormat("dd-MMM-yy  h:mma");
                    ontime2 = sdf3.format(dd);
                }catch (Exception e){
                    e.printStackTrace();
                }

                Log.i("ontime",ontime2);
                currentData = sdf2.format(d);
                // The local time goes to text and back only to change its pattern. For example, a
                // local 14:07:00 becomes "2:07PM" and then is lower-cased to "2:07pm".
                String currenttime = newtimesdf.format(d)  ;
                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee"+currentData);
                System.out.println("my timeeeeeeeeee"+currenttime);
                DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
                Date ds = f1.parse(currenttime);
                DateFormat f2 = new SimpleDateFormat("h:mma");
                String mahesh = f2.format(ds).toLowerCase();

                // Maps each activity type to an icon, and treats the spellings APPOINMENT and
                // APPOINTMENT alike. VISIT and FEEDBACK share the same drawable.
                String activitytype = settings.getJSONObject(position).getString("activitytype");
                if(activitytype.equals("UPDATED")){
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.editcustomer_r));
                }else if(activitytype.equals("CREATED")){
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.addcustomer_r));
                }else if(activitytype.equals("WISHLIST")){
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.quotations_r));
                }else if(activitytype.equals("VISIT")){
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.feedback_r));
                }else if(activitytype.equals("APPOINMENT") || activitytype.equals("APPOINTMENT")){
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.appointment_r));
                    visitListVisitOn.setVisibility(View.VISIBLE);
                    try {
                        visitListVisitOn.setText("on : "+ontime2.toString());
                    }catch (Exception e){
                    }
                }else if(activitytype.equals("PURCHASE")){
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.invoice_r));
                }else if(activitytype.equals("FEEDBACK")){
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.feedback_r));
                }else if(activitytype.equals("PAYMENT")){
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.payment_r));
                }else if(activitytype.equals("INTERESTED")){
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.wishlist_r));
                }
                // Subject goes in the count-styled view enlarged to 16, and description goes in
                // the description view.
                NoofVisitT.setText(settings.getJSONObject(position).getString("subject"));
                address.setText(settings.getJSONObject(position).getString("description"));
                visitListName.setText(settings.getJSONObject(position).getString("fullname"));
                DateT.setText(currentData);
                TimeT.setText(mahesh);
            }catch (Exception e){
                e.printStackTrace();
            }


            return v;

        }
    }


     /**
      * Shows the customer's photo in a dialog titled with contact_name, coloured through an HTML
      * font tag. A missing photo shows the default user drawable. This image path differs from the
      * header image path used in Loadcontent.
      */
     private void alert() {
         Dialog dialog = new Dialog(CustomerDetailsOld.this);
         dialog.setContentView(R.layout.imagepreview);
         dialog.setTitle( Html.fromHtml("<font color='#f44336'>"+contact_name+"</font>"));
         dialog.show();
         System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
         ImageView img = (ImageView)dialog.findViewById(R.id.bgimage);
         if (!imagefield1.equals("null") && !imagefield1.equals("")) {
             String image = "http://203.0.113.10/Salespad//images/" + imagefield1;
             imageLoader.DisplayImage(CustomerDetailsOld.this, image, img, false, 512);
         } else
             img.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
    }

    /**
     * Spinner adapter over the fixed items array that uses the holder pattern. The TextView is
     * looked up once per inflated row, stored in the view's tag and taken back out when Android
     * passes in a recycled view. The position serves as both the item and the id.
     */
    private class MyArrayAdapter extends BaseAdapter {
            private LayoutInflater mInflater;

            public MyArrayAdapter(CustomerDetailsOld con){
                mInflater = LayoutInflater.from(con);
            }
            @Override
            public int getCount() {

                return items.length;
            }
            @Override
            public Object getItem(int position) {

                return position;
            }
            @Override
            public long getItemId(int position) {

                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                AddFeadback.ListContent holder;
                View v = convertView;

                if (v == null) {
                    v = mInflater.inflate(R.layout.myspinner_layout_graytp, null);
                    holder = new AddFeadback.ListContent();
                    holder.name = (TextView)v.findViewById(R.id.spinnertextView);
                    // Right alignment and a 30 pixel minimum width are applied only when a row is
                    // first inflated, since recycled rows keep them.
                    holder.name.setGravity( Gravity.RIGHT);
                    holder.name.setMinWidth(30);
                    v.setTag(holder);
                } else {
                    holder = (AddFeadback.ListContent) v.getTag();
                }
                holder.name.setText(""+items[position]);
                return v;
            }
        }


    /**
     * The flag is set before the dialog is built, so repeated map-setup calls do not stack
     * dialogs. The dialog cannot be dismissed with back or an outside touch. "Yes" opens the
     * system location settings, and when the user returns, onResume runs map setup again.
     */
    private void buildAlertMessageNoGps() {
        isGPSAlertShown = true;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The toolbar's up arrow follows the same rules as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Back first closes the overlay if it is open. When from is "Addcustomer", "customer_list" or
     * "purchase", it starts CustomerList in a new, cleared task, so back does not return to
     * screens stacked behind this one. For any other value it simply finishes.
     */
    @Override
    public void onBackPressed() {
        if(transperentViewCustomer.getVisibility()==View.VISIBLE){
            transperentViewCustomer.setVisibility(View.GONE);
        }else if (from.equals("Addcustomer") ||from.equals("customer_list") ||from.equals("purchase")){
            Intent i = new Intent(getApplication(), CustomerList.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
    }
        else
            finish();
    }

        /**
         * Opens a details dialog for the tapped timeline entry in object6. It fills the activity,
         * subject and description fields and hides the dialog's floating button and back image.
         * For APPOINMENT, APPOINTMENT and VISIT, the header date comes from createddate and the
         * "at" row shows tempdate. For other types, the header uses tempdate and the "at" row is
         * hidden.
         */
        private void customerActivityDetailes(int position1) {
            Dialog dialog = new Dialog(CustomerDetailsOld.this);
            dialog.setContentView(R.layout.preview_screen_product_list);
            dialog.setTitle( Html.fromHtml("<font color= '"+colour+"'>Details</font>"));
            dialog.show();
            System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
            CustomerDetailsTabName1 = (TextView)dialog.findViewById(R.id.companyName);
            FloatingActionButton fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
            fab.setVisibility(View.GONE);
            TextView textView_date =(TextView)dialog.findViewById(R.id.textView_date);
            TextView textView_time =(TextView)dialog.findViewById(R.id.textView_time);
            EditText activityE =(EditText)dialog.findViewById(R.id.textView_title);
            EditText subjectE =(EditText)dialog.findViewById(R.id.textView_subject);
            EditText descriptionE =(EditText)dialog.findViewById(R.id.textView_contact);
            EditText type_txt = (EditText)dialog.findViewById(R.id.textView_description);
            LinearLayout backImage = (LinearLayout)dialog.findViewById(R.id.viewA);
            backImage.setVisibility(View.GONE);
            LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
            LinearLayout layout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
            LinearLayout layout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
            LinearLayout LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);
            ImageView view=  (ImageView)dialog.findViewById(R.id.bgimage);
            TextInputLayout description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);
            TextInputLayout description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
            TextInputLayout description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
            TextInputLayout description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);

            // The dialog layout is shared with another screen, so the hints are relabelled for an
            // activity entry here.
            description_layout.setHint("Activity");
            description_layout2.setHint("Subject");
            description_layout3.setHint("Description");
            description_layout4.setHint("at");
            // The default text does not match the parse pattern. If tempdate is missing, the parse
            // below throws and the header date and time stay empty.
            String date_new = "0000-00-00";
            String activityType = "";
            String appDate = "",currentDatas ="";
            try {
                activityType = object6.getJSONObject(position1).getString("activitytype").toString();
                subjectE.setText(object6.getJSONObject(position1).getString("subject").toString());
                type_txt.setText(object6.getJSONObject(position1).getString("description").toString());
                date_new = object6.getJSONObject(position1).getString("tempdate").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Display labels: FEEDBACK shows as NOTES and WISHLIST as QUOTE, and every other type
            // is shown as sent.
            if(activityType.equals("FEEDBACK")) {
                activityE.setText("NOTES");
            }else if(activityType.equals("WISHLIST")){
                activityE.setText("QUOTE");
            }else {
                activityE.setText(activityType);
            }
            if(activityType.equals("APPOINMENT")||activityType.equals("APPOINTMENT")||activityType.equals("VISIT")){
                LinearLayout4.setVisibility(View.VISIBLE);
                try {
                    // Swaps the sources so the header shows when the entry was created and the
                    // "at" row shows the scheduled time. A failed lookup is ignored and keeps the
                    // earlier values.
                    appDate = object6.getJSONObject(position1).getString("tempdate").toString();
                    date_new = object6.getJSONObject(position1).getString("createddate").toString();
                }catch (Exception e){

                }
            }else {
                LinearLayout4.setVisibility(View.GONE);
                appDate="";
            }
            Date d;
            String currentTime = "";

            // Same UTC-to-local conversion as the timeline rows, but this pattern puts a space
            // before the marker. For example, a local 09:30:00 shows as "9:30 am".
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
            textView_date.setText(currentDatas + " , "+currentTime);
            textView_time.setText("");

            // appDate is empty for types without an "at" row. The parse then throws, and
            // currentDatas keeps the header date computed above.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                d = sdf.parse(appDate);
                // Formats the scheduled time as day-month-year with a 12-hour clock, in the
                // device's time zone.
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy h:mma");
                currentDatas = sdf2.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            descriptionE.setText(currentDatas);
        }

        /**
         * Sends the stage name chosen in the spinner, with the ids, as a GET query, and shows a
         * progress dialog meanwhile. Code 6500 gives a fixed success toast and any other code
         * shows the server message. The local object2 to object4 declarations shadow the fields,
         * so the loaded customer row that the action handlers send stays intact. The fields
         * object, result, message and statusCode are overwritten.
         */
        private void setCustomerstage() {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
            // The stage name is placed in the query with only spaces escaped, as in the other
            // requests.
            String URL = "http://203.0.113.10:6601/changecustomerstage?userid="+userid+"&orgid="+orgid+"&customerid="+ customer_id +"&customerstage="+ customerStage;
            Log.d("URLLL  ", URL);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, URL.replace(" ", "%20") , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject  response1 = new JSONObject(response);
                        result = new JSONArray();
                        result = response1.getJSONArray("Response");
                        object = new JSONObject();
                        JSONObject object2 = new JSONObject();
                        JSONObject object3 = new JSONObject();
                        JSONObject object4 = new JSONObject();
                        object = result.getJSONArray(0).getJSONObject(0);
                        message = object.getString("_logmessage");
                        statusCode = object.getString("_logcode");
                        if(statusCode.equals("6500")){
                            Toast.makeText(getApplicationContext(), "Customer stage changes successfully", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                        try {
                            progressDialog.dismiss();
                        }catch (Exception e){

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request closes the dialog and shows the Volley error. The spinner
                    // keeps the new selection even though the server was not updated.
                    progressDialog.dismiss();
                    Toast.makeText(CustomerDetailsOld.this,error.toString(),Toast.LENGTH_LONG).show();
                }
            });
            RequestQueue requestQueue = ScreenRequestQueue.of(this);
            requestQueue.add(stringRequest);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        /**
         * Loads the stage names without a progress dialog. On code 6445 it reads them, in server
         * order, from the stagename field of each entry at response index 1. It caches them in
         * Constantss.COUSTOMER_STAGE_ARRAY so the next onCreate reuses them, rebuilds the spinner
         * adapter and selects the customer's loaded stage. Any other code shows the server
         * message.
         */
        private void getCustomerStage(boolean show) {
            String URL = "http://203.0.113.10:6601/getStage?userid="+userid+"&orgid="+orgid;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, URL.replace(" ", "%20"), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject response1 = new JSONObject(response);
                        result = new JSONArray();
                        result = response1.getJSONArray("Response");
                        object = new JSONObject();
                        object= result.getJSONArray(0).getJSONObject(0);
                        message = object.getString("_logmessage");
                        statusCode = object.getString("_logcode");
                        if(statusCode.equals("6445")) {
                            // This local JSONArray named object shadows the field, so the status
                            // entry stays in the field while the loop reads the stage rows.
                            JSONArray object = new JSONArray();
                            object= result.getJSONArray(1);
                            arrylistCustomerStage = new ArrayList<>();
                            // Reset before setAdapter so the adapter's automatic selection is not
                            // sent back to the server as a stage change.
                            isfirstLoad = 0 ;
                            for(int  i=0;i<object.length();i++){
                                arrylistCustomerStage.add(object.getJSONObject(i).getString("stagename"));
                            }
                            Constantss.COUSTOMER_STAGE_ARRAY = arrylistCustomerStage;
                            CustomerStageList customerStageList = new CustomerStageList(CustomerDetailsOld.this, arrylistCustomerStage);
                            customerStageList.notifyDataSetChanged();
                            spinner.setAdapter(customerStageList);
                            if (arrylistCustomerStage.indexOf(customerstage) >= 0) {
                                if (arrylistCustomerStage.indexOf(customerstage) < arrylistCustomerStage.size())
                                    try {
                                        spinner.setSelection(arrylistCustomerStage.indexOf(customerstage));
                                    } catch (Exception e) {

                                    }
                            }
                        }else {
                            Toast.makeText(getApplicationContext() ,message,Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // There is no progress dialog to close on this path, only the error toast.
                    Toast.makeText(CustomerDetailsOld.this,error.toString(),Toast.LENGTH_LONG).show();
                }
            });
            RequestQueue requestQueue = ScreenRequestQueue.of(this);
            requestQueue.add(stringRequest);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

    /**
     * Reloads every time the activity comes back from being stopped, for example after the payment
     * list or a profile edit. The header, timeline and stage spinner therefore reflect changes
     * made elsewhere.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Loadcontent();
    }

    /**
     * Spinner adapter over the stage-name list. It does not override getDropDownView, so
     * BaseAdapter uses this getView for both the closed spinner and the dropdown rows. Unlike
     * CustomerDetailsListAdapter, it keeps its own ImageLoader field and leaves the activity's
     * untouched.
     */
    public class CustomerStageList extends BaseAdapter {
        JSONObject object;
        String status;
        Context context;
        ArrayList<String> settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;

        public CustomerStageList(Context c, ArrayList<String> value) {
            context = c;
            settings =value;
            inflater =  (LayoutInflater) c.getSystemService(c.LAYOUT_INFLATER_SERVICE);

            imageLoader = new ImageLoader(c);
        }
        public int getCount() {
            return settings.size()  ;
        }
        public Object getItem(int position) {
            return null;
        }
        public long getItemId(int position) {
            return 0;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Reuses AddFeadback.ListContent as the row holder, stored in the view's tag so a
            // recycled row skips the findViewById lookup.
            AddFeadback.ListContent holder;
            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                v.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) v.getTag();
            }
            // Colour, alignment and background are applied on every call, so recycled rows always
            // get the same styling.
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            holder.name.setGravity( Gravity.RIGHT);
            v.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));
            // An empty name skips setText, so a recycled row keeps whatever text it showed before;
            // non-empty names are written as they are.
            if (!settings.get(position).isEmpty()) {
                try {
                    holder.name.setText( "" + settings.get(position));
                }catch (Exception e){
                }
            }
            return v;
        }
    }



    }
