/*
 * Presents a date-ranged report in seven tabs (invoices, quotations, new customers, a hidden
 * follow-up tab, events, notes and payments) for a chosen user and distributor. Tab taps, tab
 * icons, both spinners and the date-filter dialog all end in chechIsNull. It either rebinds the
 * tab's cached JSONArray or calls saleawishList to fetch it over Volley. Each fetch also calls
 * activityCount, which writes per-category counts into the tab titles and totals into the amount
 * labels. User changes, filter changes and any distributor change after the first empty every
 * cache first, so the next display refetches.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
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

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DSR extends AppCompatActivity {

    /**
     * userid and orgid are read from the "User" preferences in onCreate. parentUser starts equal
     * to userid and is replaced by the user spinner. parentUser is the user sent by saleawishList,
     * activityCount and loadOrgName. get_user_under and getDistributerCount send userid instead.
     */
    String userid,orgid, parentUser;
    /**
     * Only saleAmountT, wishAmountT and payAmountT are written, all by activityCount; the
     * per-category counts are shown in the tab titles.
     */
    TextView customerCountT, followupCountT, appointmentCountT, feedbackCountT, saleCountT, wishCountT, saleAmountT, wishAmountT, payCountT, payAmountT;
    ImageLoader imageLoader;
    ListView listView;
    ExpandableListView listViewExpandabil;
    /**
     * Icon views that act as a second tab selector: each click calls chechIsNull with a fixed tab
     * number, from 1 for sales through 7 for payments.
     */
    ImageView saleTabT, wishTabT, newCustomerTabT, followupTabT, appoinmentTabT,feedbackTsabT, payTabT;
    /**
     * Per-tab caches. mSaleArray and mWishArray hold one JSONArray per group, an invoice or
     * quotation with its line items. The other five hold flat row objects. An empty cache makes
     * chechIsNull fetch, so emptying them is how filter, user and distributor changes force a
     * reload.
     */
    JSONArray mSaleArray = new JSONArray();
    JSONArray mWishArray = new JSONArray();
    JSONArray mCustomerArray = new JSONArray();
    JSONArray mFollowupArray = new JSONArray();
    JSONArray mAppoinmentArray = new JSONArray();
    JSONArray mFeedbackArray = new JSONArray();
    JSONArray mPayArray = new JSONArray();
    /**
     * mtempArray refers to whichever flat cache the list view shows; it is the same object, not a
     * copy. The row click handler reads rows from it by position, so it must stay in step with the
     * adapter on listView, or a tap opens the wrong row.
     */
    JSONArray mtempArray = new JSONArray();
    /**
     * 1-based tab number, equal to tab position + 1. ListAdapter.getView and alert read it at
     * render time to pick date formats and labels. chechIsNull and saleawishList both set it
     * before any adapter for that tab is built.
     */
    int tabCount = 1;
    Typeface Roboto_light, Roboto_Thin, DroidSan;
    /**
     * Title text colour. Only its low 24 bits go into the HTML font colour of every action-bar
     * title.
     */
    int colour;
    RelativeLayout addLeadLayoutTab, followupLayoutTab, noteLayoutTab, appointmentLayoutTab, invoicelayoutTab,quotationLayoutTab,paymentLayoutTab;
    LinearLayout invoiceLayout,quotationLayout,paymentLayout;
    /**
     * One indicator per tab number; setVisibility keeps exactly one of them visible for tab
     * numbers 1 to 7.
     */
    TextView tabU1, tabU2, tabU3, tabU4, tabU5, tabU6, tabU7;
    /**
     * Initial date for the picker built in onCreateDialog. These are set in onCreate from the
     * current Calendar, so month is zero-based here.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Report range sent in every report URL as yyyy-MM-dd text. onCreate starts it at today and
     * date_end at tomorrow. Each filter choice replaces both with TimeSetter's startDate and
     * enddate.
     */
    String date_start;
    TextView starting_date;
    TextView ending_date;
    /**
     * Chooses which field showDate writes: 0 writes date_start, any other value writes date_end.
     */
    int isstartdate = 0;
    String date_end;
    private SharedPreferences prefs;
    int filterCount = 1;
    /**
     * Number of the date filter in force. filter1's options set 1 (Today) through 8 (Last Quarter)
     * in dialog order. User and distributor changes reset it to 1 even though the date range is
     * kept.
     */
    int nowfilter = 1;
    /**
     * Each counter records the nowfilter value in force when its tab last fetched; chechIsNull
     * serves the cache only while the two match. Example: tab 3 loads under filter 1, then
     * Yesterday sets nowfilter to 2 and empties the caches. Returning to tab 3 fetches again and
     * stores 2 in filterCountCustomer.
     */
    int filterCountSales = 1, filterCountWish = 1, filterCountCustomer = 1, filterCountFollowup = 1, filterCountAppoinment = 1, filterCountFeedback = 1,filterCountPay = 1;
    Spinner spinner, distributorSpinner;
    /**
     * Entries for the user spinner. UserrList shows them from position 2, after "Assigned User"
     * and "ME". The spinner listener maps position p to entry p - 2 and reads its userid.
     */
    ArrayList<JSONObject> userNameArray = new ArrayList<JSONObject>();
    /**
     * Organizations for the distributor spinner, shown from position 1 after "All Distributors".
     * The listener maps position p to entry p - 1 and reads its org_orgid.
     */
    ArrayList<JSONObject> org_names_array = new ArrayList<JSONObject>();
    android.support.design.widget.TabLayout tabLayout;
    /**
     * filter1 fills mYear, mMonth and mDay with today, and mYear1, mMonth1 and mDay1 with the date
     * three months earlier. updateDisplay reads them; the months are zero-based.
     */
    private int mYear, mMonth, mDay,mYear1, mMonth1, mDay1;
    /**
     * Last call intent built by a row's call button. It is a field so that
     * onRequestPermissionsResult can start it once the CALL_PHONE request under code 1 is granted.
     */
    Intent callIntent;
    /**
     * isfirtloadSP1 makes the distributor listener skip the cache reset and reload on its first
     * selection callback.
     */
    boolean isfirtloadSP1=true,isfirtloadSP2=true;
    /**
     * Distributor id sent with every report and count request. "2" is both the starting value and
     * the value for the "All Distributors" row.
     */
    String distributor = "2";
    /**
     * Binds the views, reads the stored ids, sets the today-to-tomorrow range, builds the tabs and
     * installs every listener. When Constantss.USER_NAMES_ARRAY already has entries it becomes the
     * spinner's list; otherwise get_user_under fetches the list. Setting the spinner adapter leads
     * to the spinner's first selection callback. That callback calls chechIsNull(tabCount) with
     * tabCount 1, and this is the first report load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_tab);
          colour = getResources().getColor(R.color.tabTextColor);
          Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
         Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
         DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        // The title is HTML. The colour is masked to 24 bits and printed with %06X, so 0xFF336699
        // becomes #336699. The face attribute selects the thin sans-serif font.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>DSR</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        // Loader used by alert for the preview image; each adapter creates its own ImageLoader.
        imageLoader = new ImageLoader(this);
       listViewExpandabil=(ExpandableListView)findViewById(R.id.listviewExpandabil);
        listView = (ListView) findViewById(R.id.listview);
        saleTabT = (ImageView) findViewById(R.id.saleTab);
        wishTabT = (ImageView) findViewById(R.id.wishTab);
        newCustomerTabT = (ImageView) findViewById(R.id.newCustomerTab);
        followupTabT = (ImageView) findViewById(R.id.followupTab);
        appoinmentTabT = (ImageView) findViewById(R.id.appoinmentTab);
        feedbackTsabT = (ImageView) findViewById(R.id.feedbackTab);
        payTabT = (ImageView) findViewById(R.id.paymentTab);
        spinner=(Spinner)findViewById(R.id.spinner);
        distributorSpinner=(Spinner)findViewById(R.id.distributorSpinner);
        tabLayout = (android.support.design.widget.TabLayout) findViewById(R.id.tabLayout);
        saleCountT = (TextView) findViewById(R.id.saleCount);
        wishCountT = (TextView) findViewById(R.id.wishCount);
        customerCountT = (TextView) findViewById(R.id.customerCount);
        followupCountT = (TextView)findViewById(R.id.followupCount);
        appointmentCountT = (TextView) findViewById(R.id.appointmentCount);
        feedbackCountT = (TextView)findViewById(R.id.feedbackCount);
        saleAmountT = (TextView)findViewById(R.id.salesAmount);
        wishAmountT= (TextView)findViewById(R.id.wishAmount);
        payCountT = (TextView)findViewById(R.id.payCount);
        payAmountT = (TextView)findViewById(R.id.payAmount);
        TextView paylabel = (TextView) findViewById(R.id.paylabel);
        TextView salelabel = (TextView) findViewById(R.id.salelabel);
        TextView wishlabel = (TextView) findViewById(R.id.wishlabel);
        // Labels use the same Constantss names as the tabs added below, so a summary label always
        // matches its tab's title.
        paylabel.setText(Constantss.PAYMENT_NAME);
        wishlabel.setText(Constantss.QUOTATION_NAME);
        salelabel.setText(Constantss.INVOICE_NAME);
        invoicelayoutTab= (RelativeLayout) findViewById(R.id.invoicelayoutTab);
        quotationLayoutTab= (RelativeLayout) findViewById(R.id.quotationLayoutTab);
        addLeadLayoutTab= (RelativeLayout) findViewById(R.id.addLeadLayoutTab);
        followupLayoutTab= (RelativeLayout) findViewById(R.id.followupLayoutTab);
        appointmentLayoutTab= (RelativeLayout) findViewById(R.id.appointmentLayoutTab);
        noteLayoutTab= (RelativeLayout) findViewById(R.id.noteLayoutTab);
        paymentLayoutTab= (RelativeLayout) findViewById(R.id.paymentLayoutTab);
        invoiceLayout= (LinearLayout)findViewById(R.id.invoiceLayout);
        quotationLayout= (LinearLayout)findViewById(R.id.quotationLayout);
        paymentLayout= (LinearLayout)findViewById(R.id.paymentLayout);
        tabU1= (TextView) findViewById(R.id.tabU1);
        tabU2= (TextView) findViewById(R.id.tabU2);
        tabU3= (TextView) findViewById(R.id.tabU3);
        tabU4= (TextView) findViewById(R.id.tabU4);
        tabU5= (TextView) findViewById(R.id.tabU5);
        tabU6= (TextView) findViewById(R.id.tabU6);
        tabU7= (TextView) findViewById(R.id.tabU7);


        // Private preferences file written elsewhere in the app. Missing keys give null, and Java
        // string concatenation then puts the literal text "null" into every request URL.
        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);
         orgid = prefs.getString("orgid", null);
        // Reports start out scoped to the signed-in user until the user spinner picks someone
        // else.
        parentUser=userid;
        System.out.println("myuseriddddddd" + userid);
        System.out.println ("myorgid"+orgid);
        final  FloatingActionButton fab2 = (FloatingActionButton) findViewById(R.id.fab);
        fab2.setVisibility(View.VISIBLE);
        // The expandable list starts visible because tab 1, invoices, is the first tab shown.
        listViewExpandabil.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar c = Calendar.getInstance();
        // c is moved one day ahead. If today is day D, date_start becomes D and date_end becomes D
        // + 1, both as yyyy-MM-dd. This matches the exclusive-end convention setFilterDispaly
        // assumes.
        c.add(Calendar.DATE, 1);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        String formattedDate2 = df.format(Calendar.getInstance().getTime());


        date_end = formattedDate;
        date_start = formattedDate2;
         // Insertion order fixes the tab numbering used everywhere. Position p becomes tab number
         // p + 1, so this order must match chechIsNull, setVisibility, saleawishList's from
         // values, activityCount's getTabAt indices and setViewElementsVisibility's child indices.
         tabLayout.addTab(tabLayout.newTab().setText(Constantss.INVOICE_NAME));
         tabLayout.addTab(tabLayout.newTab().setText(Constantss.QUOTATION_NAME));
         tabLayout.addTab(tabLayout.newTab().setText("New Customers"));
         tabLayout.addTab(tabLayout.newTab().setText(""));
         tabLayout.addTab(tabLayout.newTab().setText("Events"));
        tabLayout.addTab(tabLayout.newTab().setText("Notes"));
        tabLayout.addTab(tabLayout.newTab().setText(Constantss.PAYMENT_NAME));
        // the fourth tab is a hidden placeholder
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(3).setVisibility(View.GONE);
        // Applies the Constantss feature flags to the tab views and summary layouts. activityCount
        // calls it again after rewriting the tab titles.
        setViewElementsVisibility();

          // A tap turns the 0-based position into tabCount; for example, Events at position 4
          // becomes 5. It then uses the same chechIsNull path as the icon clicks, so a cached tab
          // is shown without a request.
          tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int tabposition = tab.getPosition();
                tabCount = tabposition + 1;
                chechIsNull(tabCount);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        RelativeLayout listLayout = (RelativeLayout) findViewById(R.id.listlayout);

    // Picking a user sets parentUser and empties all eight caches. It then resets nowfilter to 1
    // and reloads both that user's organization list and the current tab. Positions 0 and 1 both
    // mean the signed-in user: 1 directly, and 0 because 0 - 2 is negative and falls into the last
    // branch.
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            int selected_val = spinner.getSelectedItemPosition();
            try {
                // positions 0 and 1 are "Assigned User" and "ME", users start at 2
                if (selected_val == 1) {
                    parentUser = userid;
                } else if (selected_val - 2 < userNameArray.size() && selected_val - 2 >= 0) {
                    // An entry with an empty userid leaves parentUser unchanged. A missing userid
                    // key throws JSONException, and the catch below skips the reset and reload
                    // entirely.
                    if (!userNameArray.get(selected_val - 2).getString("userid").isEmpty()) {
                        parentUser = userNameArray.get(selected_val - 2).getString("userid");
                    }
                } else {
                    parentUser = userid;
                }

                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                // The date range is left as it was. All caches are empty now, so chechIsNull
                // fetches whatever the counters hold.
                nowfilter = 1;
                loadOrgName();
                chechIsNull(tabCount);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    });
        // Maps the picked row to a distributor id. Position 0 sends "2", positions 1 to n send
        // entry p - 1's org_orgid, and anything past the list falls back to orgid. An entry
        // without org_orgid leaves distributor unchanged.
        distributorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                   int selected_val =  distributorSpinner.getSelectedItemPosition();
                try {
                    // position 0 is "All Distributors", organizations start at 1
                    if (selected_val == 0) {
                        distributor = "2";
                    }
                    else if (selected_val - 1 < org_names_array.size() && selected_val - 1 >= 0) {
                        if(org_names_array.get(selected_val -1).has("org_orgid"))
                            distributor = org_names_array.get(selected_val -1).getString("org_orgid");

                    } else {
                        distributor = orgid;
                    }

                    // The first callback only records the choice. Each later one empties the
                    // caches, resets nowfilter and reloads the current tab with the new
                    // distributor. Unlike the user spinner, this listener does not reload the
                    // organization list.
                    if(isfirtloadSP1){

                        isfirtloadSP1 = false;
                    }
                    else{

                        mSaleArray = new JSONArray();
                        mWishArray = new JSONArray();
                        mCustomerArray = new JSONArray();
                        mFollowupArray = new JSONArray();
                        mAppoinmentArray = new JSONArray();
                        mFeedbackArray = new JSONArray();
                        mtempArray = new JSONArray();
                        mPayArray = new JSONArray();
                        nowfilter = 1;
                        chechIsNull(tabCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The floating button opens the date-range dialog; every option in it triggers a reload.
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                filter1();

            }
        });
        // Assigns the shared Constantss list itself, not a copy. When it is empty, get_user_under
        // fetches the users and sets the spinner adapter in its reply. Both paths then call
        // loadOrgName.
        userNameArray = Constantss.USER_NAMES_ARRAY;
        if (userNameArray.size() == 0) {
            get_user_under(false);
        } else {

            UserrList userrListadapter = new UserrList(this, userNameArray);
            userrListadapter.notifyDataSetChanged();
            spinner.setAdapter(userrListadapter);
            loadOrgName();
        }
        // Icon taps call chechIsNull with fixed tab numbers, 1 for sales through 7 for payments,
        // matching the tab order built above.
        saleTabT.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View v) {
                    chechIsNull(1);
                  }
              });
              wishTabT.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    chechIsNull(2);
                  }
              });
              newCustomerTabT.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    chechIsNull(3);
                  }
              });
              followupTabT.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     chechIsNull(4);
                  }
              });
              appoinmentTabT.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     chechIsNull(5);
                  }
              });
              feedbackTsabT.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     chechIsNull(6);
                  }
              });

        payTabT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chechIsNull(7);
            }
        });
        // Decides whether the distributor spinner is visible. It sends userid, not parentUser, so
        // the result does not follow the user spinner.
        getDistributerCount(false);

 }

    /**
     * Fetches one tab's report for the current user, organization, range and distributor, and
     * refreshes the counts through activityCount. from picks the endpoint: 1 for sales, 2 for wish
     * list, and 3 to 7 for one shared activity endpoint. The activity reply fills all five flat
     * caches, and from then chooses which one to display. The progress dialog is shown only when
     * show is true, and dismiss is called on every outcome.
     */
    private void saleawishList(boolean show, final int from) {

        // Set before the request so that adapters built in the reply see the tab being loaded.
        tabCount = from;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        if(show) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // Counts are refreshed only when a tab is fetched; cache hits in chechIsNull leave the
        // titles as they are.
        activityCount(false);
        String url;
        if (from == 1)
         url = "http://203.0.113.10:6601/getSalesListByTimeDistributor?userid=" + parentUser + "&orgid=" + orgid + "&date_start=" + date_start + "&date_end=" + date_end + "&onlyuserdata=" + Constantss.ONLY_SINGLE_USER+"&distributor="+distributor;
        else if (from == 2)
         url = "http://203.0.113.10:6601/getwishlistbytimeDistributor?userid=" + parentUser + "&orgid=" + orgid + "&date_start=" + date_start + "&date_end=" + date_end + "&onlyuserdata=" + Constantss.ONLY_SINGLE_USER+"&distributor="+distributor;
        else
            url = "http://203.0.113.10:6601/getactivitybytimemobileDistributor?userid=" + parentUser + "&orgid=" + orgid + "&date_start=" + date_start + "&date_end=" + date_end+ "&onlyuserdata=" + Constantss.ONLY_SINGLE_USER+"&distributor="+distributor;
             Log.i("urlsales_listMultiple",url);
        // Only spaces are percent-encoded; any other special character in the ids or dates goes
        // into the URL unchanged.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Any exception from dismiss is swallowed, so it cannot stop the reply from
                    // being parsed.
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                try {
                    // Expected reply: Response is an array whose element 0 is an array holding a
                    // status object with _logmessage and _logcode. The data follows in later
                    // elements. A missing key or wrong type throws into the outer catch, which
                    // only dismisses the dialog and leaves the empty adapters chechIsNull
                    // installed.
                    JSONObject responseObject = new JSONObject(response);
                    JSONArray typearrays = new JSONArray();
                    JSONArray result;
                    result = responseObject.getJSONArray("Response");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject = result.getJSONArray(0).getJSONObject(0);
                    String message = jsonObject.getString("_logmessage");
                    String status = jsonObject.getString("_logcode");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }

                    // Code 6060 is handled as sales groups. Elements 1 through length - 2 are each
                    // copied as one group, skipping the status at index 0 and the last element.
                    // Example: a Response of 5 elements yields 3 groups, from indices 1, 2 and 3.
                    if (status.equals("6060")) {

                        final JSONArray mainArray = result.getJSONArray(1);
                        mSaleArray = new JSONArray();
                        for (int i = 1; i < result.length() - 1; i++) {
                            mSaleArray.put(result.getJSONArray(i));
                        }
                        // Each group becomes one expandable row. The adapter takes the group
                        // header from the group's first item and lists every item as a child.
                        ExpandableListAdapter expandableListAdapter = new ExpandableListAdapter(DSR.this, mSaleArray);
                        listViewExpandabil.setAdapter(expandableListAdapter);
                        expandableListAdapter.notifyDataSetChanged();
                    }
                    else if (status.equals("6070")) {

                        typearrays = new JSONArray();
                        final JSONArray mainArray = result.getJSONArray(1);
                        mWishArray = new JSONArray();
                        for (int i = 1; i < result.length() - 1; i++) {
                            mWishArray.put(result.getJSONArray(i));
                        }
                        ExpandableListAdapter expandableListAdapter = new ExpandableListAdapter(DSR.this, mWishArray);
                        listViewExpandabil.setAdapter(expandableListAdapter);
                        expandableListAdapter.notifyDataSetChanged();

                    } else if (status.equals("6410")){

                        typearrays = new JSONArray();
                        mCustomerArray = new JSONArray();
                        mFollowupArray = new JSONArray();
                        mAppoinmentArray = new JSONArray();
                         mFeedbackArray = new JSONArray();
                        mtempArray = new JSONArray();
                        mPayArray = new JSONArray();

                        typearrays = result.getJSONArray(1);
                       for(int i = 0;i<typearrays.length();i++){

                           mCustomerArray.put(typearrays.getJSONObject(i));
                       }

                        typearrays = result.getJSONArray(2);
                        for(int i = 0;i<typearrays.length();i++){

                            mFollowupArray.put(typearrays.getJSONObject(i));
                        }

                        typearrays = result.getJSONArray(3);
                        for(int i = 0;i<typearrays.length();i++){

                            mAppoinmentArray.put(typearrays.getJSONObject(i));
                        }

                        typearrays = result.getJSONArray(4);
                        for(int i = 0;i<typearrays.length();i++){

                            mFeedbackArray.put(typearrays.getJSONObject(i));
                        }
                        typearrays = result.getJSONArray(5);
                        for(int i = 0;i<typearrays.length();i++){

                            mPayArray.put(typearrays.getJSONObject(i));
                        }
                        // mtempArray is pointed at the cache for from, so the click handler below
                        // reads the same objects the adapter shows.
                        if(from == 3){

                                 mtempArray = mCustomerArray;

                        }else if(from == 4){

                            mtempArray = mFollowupArray;
                        }
                        else if(from == 5){

                            mtempArray = mAppoinmentArray;
                        }
                       else if(from == 6){

                            mtempArray = mFeedbackArray;
                        }
                       else if(from == 7){

                            mtempArray = mPayArray;
                        }
                        // An empty selection still installs an empty adapter after the toast, so
                        // no earlier rows remain visible.
                        if(mtempArray.length() == 0){

                            Toast.makeText(getApplicationContext(), "No activity found", Toast.LENGTH_LONG).show();
                        }

                        ListAdapter listAdapter = new ListAdapter(DSR.this, mtempArray);

                        listAdapter.notifyDataSetChanged();

                        listView.setAdapter(listAdapter);

                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                        }
                        }
                        else

                        {
                            // Any other code shows the server's message. The caches stay empty, so
                            // the next visit to this tab asks again.
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    // The row click listener is installed again on every reply, including sales
                    // and wish replies. It opens alert for mtempArray's object at the tapped
                    // position.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                alert(mtempArray.getJSONObject(position));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures show Volley's error text. The cache for the tab stays empty, so
                // selecting the tab again retries.
                Toast.makeText(DSR.this, error.toString(), Toast.LENGTH_LONG).show();
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }

            }
        });
        // The per-screen queue comes from ScreenRequestQueue.of. The retry policy is a 50-second
        // timeout with zero retries and a backoff multiplier of 1.0.
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
    }

    /**
     * Shows tab tCount. It sets tabCount and the list visibility, then clears both lists with
     * empty adapters, then either rebinds the cache or fetches. A cache is reused only if it has
     * rows and its counter equals nowfilter; otherwise the counter takes nowfilter and
     * saleawishList(true, tCount) runs. An empty result is never treated as cached, so a tab with
     * no rows refetches on every visit.
     */
    void chechIsNull(int tCount){
        tabCount = tCount;
        setVisibility(tCount);
        // Clearing both lists first means that while a fetch is pending, the previous tab's rows
        // are never shown under the new tab.
        JSONArray emptyArray = new JSONArray();
        ExpandableListAdapter expandableListAdapter = new ExpandableListAdapter(this, emptyArray);
        listViewExpandabil.setAdapter(expandableListAdapter);
        expandableListAdapter.notifyDataSetChanged();
        ListAdapter listAdapter = new ListAdapter(this, emptyArray);
        listAdapter.notifyDataSetChanged();
        listView.setAdapter(listAdapter);
        if(tCount==1){

            if(mSaleArray.length()!=0 && nowfilter == filterCountSales){

                ExpandableListAdapter expandableListAdapter1 = new ExpandableListAdapter(this, mSaleArray);
               listViewExpandabil.setAdapter(expandableListAdapter1);
               expandableListAdapter1.notifyDataSetChanged();
            }
            else{
                filterCountSales = nowfilter;
                saleawishList(true,1);
            }
        }
        else if(tCount==2){
            if(mWishArray.length()!=0 && nowfilter == filterCountWish){

                ExpandableListAdapter expandableListAdapter1 = new ExpandableListAdapter(this, mWishArray);
                listViewExpandabil.setAdapter(expandableListAdapter1);
                expandableListAdapter1.notifyDataSetChanged();

            }
            else {
                filterCountWish = nowfilter;
                saleawishList(true,2);
            }
        }
        else if(tCount==3){
            // Flat tabs also point mtempArray at their cache, so row taps after a cache hit open
            // objects from the tab being shown.
            if(mCustomerArray.length()!=0 && nowfilter == filterCountCustomer){
                mtempArray = mCustomerArray;
                ListAdapter listAdapter1 = new ListAdapter(this, mtempArray);
                listAdapter1.notifyDataSetChanged();
                listView.setAdapter(listAdapter1);
            }
             else {
                filterCountCustomer = nowfilter;
                saleawishList(true,3);
            }
        }

        else if(tCount==4){

            if(mFollowupArray.length()!=0 && nowfilter == filterCountFollowup){

                mtempArray = mFollowupArray;
                ListAdapter listAdapter1 = new ListAdapter(this, mFollowupArray);
                listAdapter1.notifyDataSetChanged();
                listView.setAdapter(listAdapter1);
            }
            else {
                filterCountFollowup = nowfilter;
                saleawishList(true,4);
            }
        }
         else if(tCount==5){

            if(mAppoinmentArray.length()!=0 && nowfilter == filterCountAppoinment){

                mtempArray = mAppoinmentArray;
                ListAdapter listAdapter1 = new ListAdapter(this, mAppoinmentArray);
                listAdapter1.notifyDataSetChanged();
                listView.setAdapter(listAdapter1);
            }
            else {
                filterCountAppoinment = nowfilter;
                saleawishList(true,5);
            }
        }
        else if(tCount==6){

            if(mFeedbackArray.length()!=0 && nowfilter == filterCountFeedback){

                mtempArray = mFeedbackArray;
                ListAdapter listAdapter1 = new ListAdapter(this, mFeedbackArray);
                listAdapter1.notifyDataSetChanged();
                listView.setAdapter(listAdapter1);
            }
            else {
                filterCountFeedback = nowfilter;
                saleawishList(true,6);
            }
        }
        else if(tCount==7){

            if(mPayArray.length()!=0 && nowfilter == filterCountPay){
                mtempArray = mPayArray;
                ListAdapter listAdapter1 = new ListAdapter(this, mPayArray);
                listAdapter1.notifyDataSetChanged();
                listView.setAdapter(listAdapter1);

            }
            else {
                filterCountPay = nowfilter;
                saleawishList(true,7);
            }
        }

    }
    /**
     * Tabs 1 and 2 show the expandable list and tabs 3 to 7 the flat list, each with its matching
     * indicator visible. Any other value changes nothing.
     */
    void setVisibility(int tCount){
        if (tCount == 1) {

            listViewExpandabil.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tabU1.setVisibility(View.VISIBLE);
            tabU2.setVisibility(View.GONE);
            tabU3.setVisibility(View.GONE);
            tabU4.setVisibility(View.GONE);
            tabU5.setVisibility(View.GONE);
            tabU6.setVisibility(View.GONE);
            tabU7.setVisibility(View.GONE);
        } else if (tCount == 2) {

            listViewExpandabil.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tabU1.setVisibility(View.GONE);
            tabU2.setVisibility(View.VISIBLE);
            tabU3.setVisibility(View.GONE);
            tabU4.setVisibility(View.GONE);
            tabU5.setVisibility(View.GONE);
            tabU6.setVisibility(View.GONE);
            tabU7.setVisibility(View.GONE);

        } else if (tCount == 3) {
            listViewExpandabil.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            tabU1.setVisibility(View.GONE);
            tabU2.setVisibility(View.GONE);
            tabU3.setVisibility(View.VISIBLE);
            tabU4.setVisibility(View.GONE);
            tabU5.setVisibility(View.GONE);
            tabU6.setVisibility(View.GONE);
            tabU7.setVisibility(View.GONE);

        } else if (tCount == 4) {
            listViewExpandabil.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            tabU1.setVisibility(View.GONE);
            tabU2.setVisibility(View.GONE);
            tabU3.setVisibility(View.GONE);
            tabU4.setVisibility(View.VISIBLE);
            tabU5.setVisibility(View.GONE);
            tabU6.setVisibility(View.GONE);
            tabU7.setVisibility(View.GONE);
        } else if (tCount == 5) {
            listViewExpandabil.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            tabU1.setVisibility(View.GONE);
            tabU2.setVisibility(View.GONE);
            tabU3.setVisibility(View.GONE);
            tabU4.setVisibility(View.GONE);
            tabU5.setVisibility(View.VISIBLE);
            tabU6.setVisibility(View.GONE);
            tabU7.setVisibility(View.GONE);
        } else if (tCount == 6) {
            listViewExpandabil.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            tabU1.setVisibility(View.GONE);
            tabU2.setVisibility(View.GONE);
            tabU3.setVisibility(View.GONE);
            tabU4.setVisibility(View.GONE);
            tabU5.setVisibility(View.GONE);
            tabU6.setVisibility(View.VISIBLE);
            tabU7.setVisibility(View.GONE);
        } else if (tCount == 7) {
            listViewExpandabil.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            tabU1.setVisibility(View.GONE);
            tabU2.setVisibility(View.GONE);
            tabU3.setVisibility(View.GONE);
            tabU4.setVisibility(View.GONE);
            tabU5.setVisibility(View.GONE);
            tabU6.setVisibility(View.GONE);
            tabU7.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the range-picking dialog. Each of the eight options reads its range from TimeSetter,
     * retitles the action bar, empties all caches and sets nowfilter to its own number. It then
     * reloads the current tab. Picking the option already in force still refetches, because the
     * caches were emptied.
     */
    private void filter1() {
        //custom dialog
        final Dialog dialog = new Dialog(DSR.this);
        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.time_filter);
        TextView todayTextView = (TextView) dialog.findViewById(R.id.today_textview);
        TextView thisWeekTextView = (TextView) dialog.findViewById(R.id.thisweek_textview);
        TextView thisMonthTextView = (TextView) dialog.findViewById(R.id.thismoth_textview);
        TextView yesterdayTextView = (TextView) dialog.findViewById(R.id.yesterday_textview);
        TextView lastWeekTextView = (TextView) dialog.findViewById(R.id.lastweek_textview);
        TextView lastMonthTextView = (TextView) dialog.findViewById(R.id.lastmoth_textview);
        TextView thisQuarterTextView = (TextView) dialog.findViewById(R.id.thisQuarter_textview);
        TextView lastQuarterTextView = (TextView) dialog.findViewById(R.id.lastQuarter_textview);
        TextView todayDate = (TextView) dialog.findViewById(R.id.todayDate);
        TextView yesterdayDate = (TextView) dialog.findViewById(R.id.yesterdayDate);
        TextView thisWeekDate = (TextView) dialog.findViewById(R.id.thisWeekDate);
        TextView lastWeekDate = (TextView) dialog.findViewById(R.id.lastWeekDate);
        TextView thisMonthDate = (TextView) dialog.findViewById(R.id.thisMonthDate);
        TextView lastMonthDate = (TextView) dialog.findViewById(R.id.lastMonthDate);
        TextView thisQuarterDate = (TextView) dialog.findViewById(R.id.ThisQuarterDate);
        TextView lastQuarterDate = (TextView) dialog.findViewById(R.id.lastQuarterDate);
        TextView dateRangeTextView = (TextView) dialog.findViewById(R.id.daterange);
        TextView datePickerTextView = (TextView) dialog.findViewById(R.id.DatePicker);
        final TextView addAppointmentDatePickerTextView = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
        final LinearLayout dateLayout= (LinearLayout) dialog.findViewById(R.id.date_layout);
        final   LinearLayout today_layout=(LinearLayout) dialog.findViewById(R.id.today_layout);
        LinearLayout  thisweek_layout=(LinearLayout) dialog.findViewById(R.id.thisweek_layout);
        LinearLayout thismonth_layout=(LinearLayout) dialog.findViewById(R.id.thismonth_layout);
        LinearLayout dateRangeLayout = (LinearLayout) dialog.findViewById(R.id.dateranglayuout);
        LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.button_layout);
        final Button submitButton = (Button) dialog.findViewById(R.id.button_submit);
        final LinearLayout yesterdaylayout=(LinearLayout) dialog.findViewById(R.id.yesterdaylayout);
        final LinearLayout lastWeekLayout = (LinearLayout) dialog.findViewById(R.id.lastWeekLayout);
        final LinearLayout lastMonthlayout = (LinearLayout) dialog.findViewById(R.id.lastMonthlayout);
        final LinearLayout thisQuarterLayout = (LinearLayout) dialog.findViewById(R.id.thisQuarterLayout);
        final LinearLayout lastQuarterLayout = (LinearLayout) dialog.findViewById(R.id.lastQuarterLayout);

        final Calendar calendar = Calendar.getInstance();
        // Refreshes the year used by the date picker. The three-month step below lets Calendar
        // clamp the day to the earlier month's last valid day when that month is shorter.
        year = calendar.get(Calendar.YEAR);

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        c.add(Calendar.MONTH, -3);
        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);
        TimeSetter timeSetter = new TimeSetter();
        // Each option row is labelled with its concrete range before the dialog appears, using the
        // same TimeSetter keys the click handlers use.
        setFilterDispaly("Today", "Today", todayDate);
        setFilterDispaly("Yesterday", "Yesterday", yesterdayDate);
        setFilterDispaly("ThisWeek", "This Week", thisWeekDate);
        setFilterDispaly("LastWeek", "Last Week", lastWeekDate);
        setFilterDispaly("ThisMonth", "This Month", thisMonthDate);
        setFilterDispaly("LastMonth", "Last Month", lastMonthDate);
        setFilterDispaly("ThisQuarter", "This Quarter", thisQuarterDate);
        setFilterDispaly("LastQuarter", "Last Quarter", lastQuarterDate);


        // Today's handler updates the range and reloads before dismissing; the other handlers
        // dismiss first. Either way the reload goes through chechIsNull with the current tabCount.
        today_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Today's Report</font>"));

                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("Today");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                // Filter number 1 is also the value the user and distributor listeners reset to.
                // The caches were just emptied, so the reload happens anyway.
                nowfilter = 1;

                chechIsNull(tabCount);


                dialog.dismiss();
            }
        });
        // Yesterday uses filter number 2; a tab cached under another number is refetched when next
        // shown.
        yesterdaylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Yesterday Report</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("Yesterday");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter = 2;
                chechIsNull(tabCount);
            }
        });
        // This Week uses filter number 3; the range comes from TimeSetter's "ThisWeek" key, the
        // same one used for the option label.
        thisweek_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Weekly Report</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisWeek");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter = 3;
                chechIsNull(tabCount);

            }
        });

        // Last Week uses filter number 4, with its range from TimeSetter's "LastWeek" key.
        lastWeekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Last Week Report</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastWeek");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter = 4;
                chechIsNull(tabCount);

            }
        });

        // This Month uses filter number 5; the reload keeps the tab that was active when the
        // dialog opened.
        thismonth_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Monthly Report</font>"));

                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisMonth");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter = 5;
                chechIsNull(tabCount);

            }
        });
        // Last Month uses filter number 6, with its range from TimeSetter's "LastMonth" key.
        lastMonthlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Last Month Report</font>"));

                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastMonth");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter = 6;


                chechIsNull(tabCount);

            }
        });
        // This Quarter uses filter number 7, with its range from TimeSetter's "ThisQuarter" key.
        thisQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>This Quarter Report</font>"));

                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisQuarter");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;

                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter = 7;
                chechIsNull(tabCount);
            }
        });
        // Last Quarter uses filter number 8, the highest value nowfilter takes.
        lastQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Last Quarter Report</font>"));

                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastQuarter");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter = 8;
                chechIsNull(tabCount);
            }
        });

        dialog.show();
    }

    /**
     * Writes a range label for a TimeSetter key. The start date is reformatted from yyyy-MM-dd to
     * MMM-dd, and the end date is stepped back one day first. Example: a start on the 1st and an
     * end on the 8th of one month display as the 1st to the 7th. A date that fails to parse stays
     * null and prints as "null".
     */
    void setFilterDispaly(String feild, String text, TextView textView) {
        TimeSetter timeSetter = new TimeSetter();
        timeSetter.setDate(feild);
        String date_start = timeSetter.startDate;
        String date_end = timeSetter.enddate;
        String sDate = null, eDate = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd");
        Date d;
        // Calendar is used only to subtract a day from the end date; the day step crosses month
        // and year boundaries correctly.
        Calendar c = Calendar.getInstance();
        try {

            d = df.parse(date_start);
            sDate = sdf.format(d);
            d = sdf.parse(sDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {

            // the end date is exclusive, so the shown range ends one day earlier
            d = df.parse(date_end);
            c.setTime(d);
            c.add(Calendar.DATE, -1);
            eDate = sdf.format(c.getTime());


        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Today and Yesterday are single-day ranges, so only the start date is shown for them.
        if (!feild.equals("Today") && !feild.equals("Yesterday")) {
            textView.setText("( " + sDate + " - " + eDate + " )");
        } else {
            textView.setText("( " + sDate + " )");
        }
    }

    /**
     * Months come from Calendar, which is zero-based, hence the + 1. Nothing is zero-padded, so
     * month index 2 and day 5 print as "3-5" after the year.
     */
    private void updateDisplay() {
        ending_date.setText(new StringBuilder().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay));
        starting_date.setText(new StringBuilder().append(mYear1).append("-").append(mMonth1 + 1).append("-").append(mDay1));
    }

    /**
     * Fetches the users under the signed-in user. On code 6160, element 1's objects replace
     * userNameArray and a new UserrList is set on the spinner, after which loadOrgName runs. Other
     * codes show the server message. The fetched list is kept only in this activity's field; it is
     * not written back to Constantss.USER_NAMES_ARRAY here.
     */
    private void get_user_under(boolean show) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        if (show)
            progressDialog.setContentView(R.layout.progress_dialog);
        String url = "http://203.0.113.10:6601/users_under_me?user_id=" + userid + "&org_id=" + orgid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                try {
                    JSONObject responseObject = new JSONObject(response);
                    JSONArray typearrays = new JSONArray();
                    JSONArray result;
                    result = responseObject.getJSONArray("Response");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject = result.getJSONArray(0).getJSONObject(0);
                    ArrayList<JSONObject> products = new ArrayList<JSONObject>();

                    String message = jsonObject.getString("_logmessage");
                    String status = jsonObject.getString("_logcode");
                    if (status.equals("6160")) {

                        typearrays = new JSONArray();
                        typearrays = result.getJSONArray(1);
                        userNameArray = new ArrayList<JSONObject>();
                        for (int i = 0; i < typearrays.length(); i++) {
                            userNameArray.add(typearrays.getJSONObject(i));
                        }
                        UserrList userrListadapter = new UserrList(DSR.this, userNameArray);
                        userrListadapter.notifyDataSetChanged();
                        // Setting the adapter leads to the spinner's first selection callback.
                        // That callback resets the caches, calls loadOrgName again and loads the
                        // current tab.
                        spinner.setAdapter(userrListadapter);
                        loadOrgName();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DSR.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
    }

    /**
     * Fetches per-category counts and amounts for the current user, range and distributor. It
     * writes the counts into the tab titles and the amounts into the three amount labels. Every
     * value starts as "0", so anything the reply lacks shows as zero. The show flag only builds a
     * local dialog that is never displayed.
     */
    private void activityCount(boolean show) {
        if (show) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = "http://203.0.113.10:6601/activitycountDistributor?userid=" + parentUser + "&orgid=" + orgid + "&date_start=" + date_start + "&date_end=" + date_end + "&onlyuserdata=" + Constantss.ONLY_SINGLE_USER+"&distributor="+distributor;
        Log.d("URLLL", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String saleCount = "0";
                String wishCount = "0";
                String customerCount = "0";
                String appointmentCount = "0";
                String feedbackCount = "0";
                String saleAmount = "0";
                String wishamount = "0";
                String payCout = "0";
                String payAmount = "0";
                try {
                    JSONObject responseObject = new JSONObject(response);
                    JSONArray result = new JSONArray();
                    result = responseObject.getJSONArray("Response");                                       //get all array object form webservice
                    JSONObject jsonObject = new JSONObject();
                    ArrayList<JSONObject> products = new ArrayList<JSONObject>();
                    jsonObject = result.getJSONArray(0).getJSONObject(0);
                    String message = jsonObject.getString("_logmessage");
                    String status = jsonObject.getString("_logcode");
                    // Only code 6411 updates the titles. The inner try means an exception partway
                    // through keeps the values read so far, and the titles are still written with
                    // them.
                    if (status.equals("6411")) {

                        JSONObject salecountObject = new JSONObject();
                        try {
                            // Element 1 holds up to two count rows. The first goes to sale or wish
                            // by its oppurtunitytype. A second row, when present, is always taken
                            // as the wish count. Example: rows [purchase 4, other 2] give sale 4
                            // and wish 2; a single non-purchase row sets only the wish count.
                            if (result.getJSONArray(1).length() > 0) {

                                salecountObject = result.getJSONArray(1).getJSONObject(0);
                                if (salecountObject.getString("oppurtunitytype").toString().equals("purchase")) {
                                    saleCount = salecountObject.getString("sale_wish_count").toString();
                                } else {
                                    wishCount = salecountObject.getString("sale_wish_count").toString();
                                }
                            }
                            if (result.getJSONArray(1).length() > 1) {


                                salecountObject = result.getJSONArray(1).getJSONObject(1);
                                wishCount = salecountObject.getString("sale_wish_count").toString();
                            }
                            salecountObject = new JSONObject();
                            // Elements 2 to 5 each carry one object with a customer, visit,
                            // appointment or feedback count. The visit count is kept in a local
                            // that no title uses, since the tab it belongs to is hidden.
                            salecountObject = result.getJSONArray(2).getJSONObject(0);
                            customerCount = salecountObject.getString("customer_count").toString();


                            salecountObject = new JSONObject();
                            salecountObject = result.getJSONArray(3).getJSONObject(0);
                            String followupCount = salecountObject.getString("visit_count").toString();
                            salecountObject = new JSONObject();
                            salecountObject = result.getJSONArray(4).getJSONObject(0);
                            appointmentCount = salecountObject.getString("appointment_count").toString();

                            salecountObject = new JSONObject();
                            salecountObject = result.getJSONArray(5).getJSONObject(0);
                            feedbackCount = salecountObject.getString("feedback_count").toString();

                            //get sale or wish Amount
                            if (result.getJSONArray(6).length() > 0) {

                                // Amounts in element 6 follow the same rule as the counts in
                                // element 1, using sale_wish_amount: the first row by type, a
                                // second row always as the wish amount.
                                salecountObject = result.getJSONArray(6).getJSONObject(0);
                                if (salecountObject.getString("oppurtunitytype").toString().equals("purchase")) {
                                    saleAmount = salecountObject.getString("sale_wish_amount").toString();
                                } else {
                                    wishamount = salecountObject.getString("sale_wish_amount").toString();
                                }
                            }
                            if (result.getJSONArray(6).length() > 1) {


                                salecountObject = result.getJSONArray(6).getJSONObject(1);
                                wishamount = salecountObject.getString("sale_wish_amount").toString();
                            }

                            // get payment amount
                           if( result.getJSONArray(7).length()>=0){

                               salecountObject = new JSONObject();
                               // An empty element 7 makes getJSONObject(0) throw into the catch,
                               // so the payment values stay "0". Each key is read only if present.
                               salecountObject = result.getJSONArray(7).getJSONObject(0);

                               if(salecountObject.has("payment_count"))
                                    payCout =salecountObject.getString("payment_count").toString();
                                if(salecountObject.has("payment_amount"))
                                    payAmount = salecountObject.getString("payment_amount").toString();
                           }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // getTabAt indices follow the order in which the tabs were added. Index 3
                        // is not retitled, and the count is appended after a newline, for example
                        // "Events\n3".
                        tabLayout.getTabAt(0).setText(Constantss.INVOICE_NAME+"\n" + (saleCount));
                        tabLayout.getTabAt(1).setText(Constantss.QUOTATION_NAME+"\n" + wishCount);
                        tabLayout.getTabAt(2).setText("New Customers\n" + customerCount);

                        tabLayout.getTabAt(4).setText("Events\n" + appointmentCount);
                        tabLayout.getTabAt(5).setText("Notes\n" + feedbackCount);
                         tabLayout.getTabAt(6).setText(Constantss.PAYMENT_NAME+"\n" + payCout);
                        // Reapplies the feature flags after the titles change, so disabled tabs
                        // remain hidden.
                        setViewElementsVisibility();
                        try{
                            // Amounts are parsed as int and grouped with US separators, so
                            // "1234567" shows as 1,234,567. A decimal such as "1500.50", or any
                            // value beyond int range, fails to parse and is shown exactly as
                            // received.
                            saleAmountT.setText("₹ "+NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(saleAmount)));
                        }
                       catch (Exception e){
                           saleAmountT.setText("₹ "+saleAmount);
                       }
                        try{
                            wishAmountT.setText("₹ "+NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(wishamount)));
                        }
                        catch (Exception e){
                            wishAmountT.setText("₹ "+wishamount);
                        }
                        try{
                            payAmountT.setText("₹ "+NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(payAmount)));
                        }
                        catch (Exception e){
                            payAmountT.setText("₹ "+payAmount);
                        }

                    }
                    else {
                        // Any other status shows the server's message and leaves the titles and
                        // amount labels as they were.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DSR.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));

    }


    /**
     * Fetches the organizations visible to parentUser. On code 6774 with at least one entry, it
     * replaces org_names_array and the distributor spinner's adapter. An empty list keeps the
     * previous entries and adapter. Any other code shows a fixed network message instead of the
     * server's text.
     */
    private void loadOrgName() {


        String url = "http://203.0.113.10:6601/getOrganizationByUserId?userid=" + parentUser + "&orgid=" +orgid;
        Log.d("fdddback", url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    JSONArray result;
                    result = responseObject.getJSONArray("Response");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject = result.getJSONArray(0).getJSONObject(0);
                    String message = jsonObject.getString("_logmessage");
                    String status = jsonObject.getString("_logcode");
                    if (status.equals("6774")) {
                        if(result.getJSONArray(1).length()>0){

                            org_names_array = new ArrayList<JSONObject>();
                            for(int i=0; i<result.getJSONArray(1).length();i++)
                                org_names_array.add(result.getJSONArray(1).getJSONObject(i));
                            OrgListAdapter orgListAdapter = new OrgListAdapter(DSR.this,org_names_array);
                            orgListAdapter.notifyDataSetChanged();
                            distributorSpinner.setAdapter(orgListAdapter);


                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry there is a network problem", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DSR.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
    }
    /**
     * Looks up the distributors for the signed-in user. On code 6446 the spinner is hidden when
     * element 1 has zero or one entry and shown when it has more. Errors toast a fixed message and
     * leave the spinner's visibility unchanged.
     */
    private void getDistributerCount(boolean show) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        if (show) {
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = "http://203.0.113.10:6601/getDistributerCount?userid=" + userid + "&orgid=" + orgid ;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    JSONArray typearrays = new JSONArray();
                    JSONArray result;
                    result = responseObject.getJSONArray("Response");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject = result.getJSONArray(0).getJSONObject(0);
                    String message = jsonObject.getString("_logmessage");
                    String status = jsonObject.getString("_logcode");
                    if (status.equals("6446")) {
                        typearrays = new JSONArray();
                        typearrays = result.getJSONArray(1);
                       if (result.getJSONArray(1).length() <= 1) {
                           distributorSpinner.setVisibility(View.GONE);


                        } else {
                           distributorSpinner.setVisibility(View.VISIBLE);

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DSR.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }

            }
        });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
    }

    /**
     * showDialog(999) reaches onCreateDialog below, which builds the date picker; the view
     * argument is not read.
     */
    private void setDate_starting(final View v) {

        showDialog(999);
    }

    /**
     * Id 999 builds a DatePickerDialog that opens on the year, month and day captured in onCreate
     * and reports to myDateListener. Every other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        if (id == 999) {


            return new DatePickerDialog(this,

                    myDateListener, year, month, day);

        }

        return null;

    }

    /**
     * Forwards the picked date to showDate with a 1-based month, so picking the first month passes
     * 1.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new

            DatePickerDialog.OnDateSetListener() {

                @Override

                public void onDateSet(DatePicker datePicker,

                                      int selectedYear, int selectedMonth, int selectedDay) {

                    // the picker's month is zero-based
                    showDate(selectedYear, selectedMonth + 1, selectedDay);

                }
            };


    /**
     * Writes the picked date into date_start or date_end according to isstartdate. Parts are
     * concatenated without zero padding, so month 3 and day 5 produce "3-5" after the year, not
     * "03-05".
     */
    private void showDate(int year, int month, int day) {
        if (isstartdate == 0) {
           date_start = year+"-"+month+"-"+day;
            starting_date.setText(date_start);
        } else {
            date_end = year+"-"+month+"-"+day;
           ending_date.setText(date_end);
        }

    }
    /**
     * Request code 1 is the CALL_PHONE request made by the call buttons. When it is granted, the
     * callIntent stored at tap time is started. A denial, an empty result or any other code does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
                return;
            }
        }
    }

    void setUIelementesVisibility(){

    }

    /**
     * Shows or hides tab views by index inside the TabLayout's strip, its first child, according
     * to each Constantss flag. The indices are invoice 0, quotation 1, events 4, notes 5 and
     * payment 6. Invoice, quotation and payment also toggle their summary layouts. New Customers
     * at 2 and the hidden tab at 3 are left alone.
     */
    void setViewElementsVisibility(){

        if(!Constantss.INVOICE_ACTIVE){
            ((ViewGroup)tabLayout.getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
            invoiceLayout.setVisibility(View.GONE);
        }
        else{

            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0).setVisibility(View.VISIBLE);
            invoiceLayout.setVisibility(View.VISIBLE);
        }
        if(!Constantss.QUOTATION_ACTIVE){

            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
            quotationLayout.setVisibility(View.GONE);
        }
        else{

            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1).setVisibility(View.VISIBLE);
            quotationLayout.setVisibility(View.VISIBLE);
        }

        if(!Constantss.EVENT_ACTIVE){


            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(4).setVisibility(View.GONE);
        }
        else{

            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(4).setVisibility(View.VISIBLE);
        }
        if(!Constantss.NOTE_ACTIVE){


            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(5).setVisibility(View.GONE);
        }
        else{

            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(5).setVisibility(View.VISIBLE);
        }

        if(!Constantss.PAYMENT_ACTIVE){
            paymentLayout.setVisibility(View.GONE);
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(6).setVisibility(View.GONE);
        }
        else{

            paymentLayout.setVisibility(View.VISIBLE);
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(6).setVisibility(View.VISIBLE);
        }


    }

    /**
     * View holder stored as the tag of spinner rows, so a recycled row reuses its TextView without
     * another lookup.
     */
    static class ListContent {
        TextView name;
        TextView border;
    }

    /**
     * Flat adapter for tabs 3 to 7 over an array of row objects. getItem returns null and ids are
     * 0, so callers read rows from the array itself. It reads the activity's tabCount while
     * rendering, not a value captured when it was built.
     */
    public class ListAdapter extends BaseAdapter {
        Context context;
        JSONArray settings;
        LayoutInflater inflater;
        JSONObject object;
        ImageLoader imageLoader;
        String status;
        public ListAdapter(Context c, JSONArray value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);
        }


        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.custom_feedback_lis, null);
            }


            try {

                TextView compenyNameT = (TextView)v.findViewById(R.id.CustomerFeadbackListFeedback);
                TextView userNameT = (TextView) v.findViewById(R.id.descrption);
                TextView time_text = (TextView) v.findViewById(R.id.date);
                TextView time = (TextView) v.findViewById(R.id.time);
                TextView customerNameT = (TextView) v.findViewById(R.id.customerName);
                TextView subjectT = (TextView) v.findViewById(R.id.subject);
                TextView  distributorName = (TextView) v.findViewById(R.id.CustomerFeadbackListSubject);
                subjectT.setVisibility(View.VISIBLE);
                customerNameT.setVisibility(View.VISIBLE);
                distributorName.setVisibility(View.VISIBLE);
                ImageView ImageidT = (ImageView) v.findViewById(R.id.CustomerFeadbackListImage);
                final ImageView call = (ImageView) v.findViewById(R.id.call);
                call.setTag(position);
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // Row time parsing: new customers (tab 3) parse "yyyy-MM-dd HH:mm:ss" in the
                // device zone. Other tabs parse ISO-8601 with milliseconds and a literal Z as UTC,
                // then format in the device zone. For example, 18:30:00.000Z shows as 12:00am in a
                // UTC+5:30 zone.
                String date_new = settings.getJSONObject(position).getString("time");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                if(tabCount == 3)
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                if(tabCount != 3)
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d = sdf.parse(date_new);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
                String currentData = sdf2.format(d);
                String currenttime = newtimesdf.format(d);

                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee" + currentData);
                System.out.println("my timeeeeeeeeee" + currenttime);
                // The time is reformatted through HH:mm:ss into h:mma and lowercased, so 13:05:00
                // becomes 1:05pm.
                final DateFormat f1 = new SimpleDateFormat("HH:mm:ss"); //HH for hour of the day (0 - 23)
                Date ds = f1.parse(currenttime);
                final DateFormat f2 = new SimpleDateFormat("h:mma");
                String currentTime = f2.format(ds).toLowerCase(); // "12:18am"
                // A missing key here throws and skips every later step, including the image and
                // the call listener.
                compenyNameT.setText(settings.getJSONObject(position).getString("companyname"));
                customerNameT.setText(settings.getJSONObject(position).getString("customer_name"));
                userNameT.setText(settings.getJSONObject(position).getString("user_name"));
                subjectT.setText(settings.getJSONObject(position).getString("subject"));

                if(settings.getJSONObject(position).has("organization_name"))
                    distributorName.setText(settings.getJSONObject(position).getString("organization_name"));
                // Payments show the subject as an amount with a rupee prefix and leave the time
                // blank.
                if(tabCount == 7)
                    subjectT.setText("₹ "+settings.getJSONObject(position).getString("subject").toString());
                final String imagefield = settings.getJSONObject(position).getString("customer_photo");

                time_text.setText(currentData);
                if(tabCount != 7){
                    time.setText(currentTime);
                }
                else {

                    time.setText("");
                }
                // A photo field that is empty or the literal text "null" uses the default
                // drawable. Any other value is loaded as a thumbnail through ImageLoader.
                if (imagefield.equals("null") || imagefield.equals("")) {
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                } else {
                    String image = "http://203.0.113.10/Salespad//images/thumb/" + imagefield;
                    imageLoader.DisplayImage(DSR.this, image, ImageidT, false, 512);
                }
                // The button's tag carries the row position and is read at click time. An empty or
                // "null" customer_phone shows a toast. With CALL_PHONE granted the call starts
                // immediately; otherwise the permission is requested and
                // onRequestPermissionsResult starts callIntent.
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int id = (Integer)call.getTag();
                            String phn_no = settings.getJSONObject(id).getString("customer_phone");
                            if(phn_no.equals("") || phn_no.equals("null")) {

                                Toast.makeText(getApplicationContext(),"No mobile number",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                final Uri number = Uri.parse(phn_no);
                                callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                                    DSR.this.startActivity(callIntent);
                                } else {
                                    ActivityCompat.requestPermissions(DSR.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                                }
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


    /**
     * Expandable adapter for tabs 1 and 2. settings holds groups, each a JSONArray of line-item
     * objects. Group headers read only a group's first item, while children cover every item, so
     * the first item also appears as the first child.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {
        Context context;
        JSONArray settings;
        LayoutInflater inflater;
        JSONObject object;
        ImageLoader imageLoader;
        String status;



        public ExpandableListAdapter(Context c, JSONArray value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getGroupCount() {


            return settings.length();

        }

        /**
         * A group that is not a JSONArray logs the exception and reports zero children.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int length = 0;
            try {
                length = settings.getJSONArray(groupPosition).length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Builds the group header from the group's first item: customer, company, the user's full
         * name and the order total. The total is shown twice, once as the raw totalamount text and
         * once parsed as a double. For example, "1200" appears as "Total amount :1200" and "Grand
         * total : ₹1200.0".
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater layoutInflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = layoutInflater.inflate(R.layout.purchaselist, null);
            }



            try {

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                final TextView NameT = (TextView) convertView.findViewById(R.id.textView4);
               TextView organization_nameT = (TextView) convertView.findViewById(R.id.tax);
                TextView product_name = (TextView) convertView.findViewById(R.id.ProductListProductDescription);
                TextView category_name = (TextView) convertView.findViewById(R.id.amount);
                TextView amount = (TextView) convertView.findViewById(R.id.price);
                TextView hourago = (TextView) convertView.findViewById(R.id.amount);
                TextView user_name = (TextView) convertView.findViewById(R.id.customer_name);
                ImageView ImageidT = (ImageView) convertView.findViewById(R.id.ProductListImage);
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));

                final ImageView call = (ImageView) convertView.findViewById(R.id.callbtn);



                call.setTag(groupPosition);
                 String customer_id = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customerid");

                 final String productame = settings.getJSONArray(groupPosition).getJSONObject(0).getString("productname");
                final String companyname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("companyname");

                 final String userfullname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");
                final String customername = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customername");
                final String createddate = settings.getJSONArray(groupPosition).getJSONObject(0).getString("createddate");
               final String organization_name = settings.getJSONArray(groupPosition).getJSONObject(0).getString("organization_name");
                String price;
                // A JSON null totalamount counts as "0". A non-numeric value makes parseDouble
                // throw into the outer catch, leaving the header partly filled.
                if(!settings.getJSONArray(groupPosition).getJSONObject(0).isNull("totalamount"))
                    price = settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");
                else
                    price ="0";
                Double SGST=0.0,CGST=0.0;

                 try {
                    // Tax values that are missing or not numeric fall back to 0.0 through the
                    // catch, so one bad field does not abort the header.
                    if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").equals(null))
                        SGST = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").toString().trim());
                    else {

                        SGST = 0.0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SGST = 0.0;
                }

                try {
                    if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST").equals(null))
                        CGST = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST"));
                    else {
                        CGST = 0.0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CGST = 0.0;
                }
                Double TAX = CGST + SGST;


                String q = settings.getJSONArray(groupPosition).getJSONObject(0).getString("qty");
                final String imagefield = settings.getJSONArray(groupPosition).getJSONObject(0).getString("photo1");

                product_name.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("userfullname"));

                user_name.setText(companyname);
               NameT.setText(customername);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");


                category_name.setText("Total amount :" + userfullname);

                amount.setText("Grand total : ₹" + (Double.parseDouble(price.toString().trim())));


                // With no product photo, only the first group loads the remote placeholder image;
                // other groups use the local default drawable.
                if (imagefield.equals("null") || imagefield.trim().equals("")) {
                    String image = "http://203.0.113.10/Salespad//images/noimage.jpg";
                    if (groupPosition == 0)
                        imageLoader.DisplayImage(DSR.this, image, ImageidT, false, 512);
                    else
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));

                } else {
                    String image = "http://203.0.113.10/Salespad//images/thumb/" + imagefield;
                    imageLoader.DisplayImage(DSR.this, image, ImageidT, false, 512);
                }
                // createddate is parsed as UTC and turned into a relative phrase, such as "5
                // minutes ago", measured against the current time with second granularity.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date inrdate = sdf.parse(createddate);
                CharSequence timePassedString = DateUtils.getRelativeTimeSpanString(inrdate.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                hourago.setText(organization_name);
                organization_nameT.setText(timePassedString);
                // Calls the group's contactnumber. On SDK 23 and later the runtime CALL_PHONE
                // permission is checked first. Earlier versions grant it at install time, so the
                // call starts directly.
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int id = (Integer)call.getTag();
                            String phn_no = settings.getJSONArray(groupPosition).getJSONObject(0).getString("contactnumber");
                            final Uri number = Uri.parse(phn_no);
                             callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(DSR.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(DSR.this,new String[]{Manifest.permission.CALL_PHONE},1);
                                }
                                else {

                                    DSR.this.startActivity(callIntent);
                                }
                            }
                            else {
                                DSR.this.startActivity(callIntent);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Renders one line item in the same purchaselist layout as the header. It hides the
         * customer and call views and tints the background to set it apart. It shows price,
         * discount, tax as CGST + SGST percent, quantity and the server's Amount as the total.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater layoutInflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = layoutInflater.inflate(R.layout.purchaselist, null);
            }


            try {
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");


                final TextView NameT = (TextView) convertView.findViewById(R.id.customer_name);
                TextView taxT = (TextView) convertView.findViewById(R.id.tax);
                TextView qtyT = (TextView) convertView.findViewById(R.id.qty);
                qtyT.setVisibility(View.VISIBLE);
                TextView product_name = (TextView) convertView.findViewById(R.id.ProductListProductDescription);
                TextView category_name = (TextView) convertView.findViewById(R.id.amount);

                TextView hourago = (TextView) convertView.findViewById(R.id.price);
                ImageView ImageidT = (ImageView) convertView.findViewById(R.id.ProductListImage);
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));

                TextView user_name = (TextView) convertView.findViewById(R.id.textView4);
                user_name.setVisibility(View.GONE);
                LinearLayout purchaselistLayout = (LinearLayout)convertView.findViewById(R.id.purchaselistLayout);
                purchaselistLayout.setBackgroundColor(getResources().getColor(R.color.litegray));

                final ImageView call = (ImageView) convertView.findViewById(R.id.callbtn);
                call.setVisibility(View.GONE);

                call.setTag(groupPosition);
                String customer_id = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customerid");

                final String productame = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                String userfullname = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");

                 String customername = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customername");
                 String createddate = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("createddate");
                String discount = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("discount");
                String qty = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                String total = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("Amount");
                String price ;
                if(!settings.getJSONArray(groupPosition).getJSONObject(childPosition).isNull("price"))
                    price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                else
                    price ="0";
                Double SGST=0.0;
                 Double CGST=0.0;
                // SGST and CGST fall back to 0.0 when missing or not numeric. For example, 9 and 9
                // show as "Tax   : 18.0%".
                try {
                    if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").equals(null))
                        SGST = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").toString().trim());
                    else {
                        SGST = 0.0;
                    }
                } catch (Exception e) {
                    SGST = 0.0;
                }

                try {
                    if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST").equals(null))
                        CGST = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST"));
                    else {
                        CGST = 0.0;
                    }
                } catch (Exception e) {
                    CGST = 0.0;
                }
                Double TAX = CGST + SGST;
                // qty and discount must parse as numbers. A blank or non-numeric value throws into
                // the outer catch before any text is set, leaving a recycled row's old values.
                double dprice = Double.parseDouble(price.toString().trim());
                double dqty = Double.parseDouble(qty.toString().trim());
                double ddiscount = Double.parseDouble(discount.toString().trim());
                double dTax = TAX / 100;
                double dTaxPrice = dTax*dprice;
                double subT = dprice+dTaxPrice;
                subT=subT*dqty;
                subT=subT-ddiscount;


                String quantity = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                final String imagefield = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productimage1");

                user_name.setText(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("userfullname"));
                NameT.setText(userfullname);
                // Price and total are parsed to doubles for display, so "250" shows as 250.0.
                product_name.setText("Price : ₹ " + (Double.parseDouble(price.toString().trim())));
                category_name.setText("Discount: ₹ " + discount);
                taxT.setText("Tax   : " + TAX + "%");
                hourago.setText("Total : ₹"+(Double.parseDouble(total.toString().trim())));
                qtyT.setText("Qty. :"+ quantity);


                // Product images follow the header's rule: the first group loads the remote
                // placeholder, and other groups use the local noimage drawable.
                if (imagefield.equals("null") || imagefield.trim().equals("")) {
                    String image = "http://203.0.113.10/Salespad//images/noimage.jpg";
                    if (groupPosition == 0)
                        imageLoader.DisplayImage(DSR.this, image, ImageidT, false, 512);
                    else
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));

                } else {
                    String image = "http://203.0.113.10/Salespad//images/" + imagefield;
                    imageLoader.DisplayImage(DSR.this, image, ImageidT, false, 512);
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date inrdate = sdf.parse(createddate);

                purchaselistLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            String customr_id = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customerid");

                            System.out.println("customer_id"+customr_id);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Children report as not selectable to the list; the click listener on the row layout
         * still runs.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }


    /**
     * Spinner adapter with one fixed row ahead of the organizations: position 0 reads "All
     * Distributors " and position p shows entry p - 1's org_orgname. An empty name sets nothing,
     * so a recycled row keeps its old text.
     */
    public class OrgListAdapter extends BaseAdapter {
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        JSONObject object;
        ImageLoader imageLoader;
        String status;

        public OrgListAdapter(Context c, ArrayList<JSONObject> value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);
        }

        @Override
        public int getCount() {
            // The extra row is the fixed first entry; the distributor listener relies on this
            // offset of one.
            return settings.size() + 1;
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
            View v = convertView;
            ListContent holder;
            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                v.setBackgroundColor(getResources().getColor(R.color.Background));
                v.setTag(holder);


            } else {
                holder = (ListContent) v.getTag();
            }

            try {
                if (position == 0) {
                    holder.name.setText("All Distributors ");
                } else {
                    if (position < settings.size() + 1) {
                        if (!settings.get(position - 1).getString("org_orgname").isEmpty())
                            holder.name.setText(""+settings.get(position - 1).getString("org_orgname"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return v;
        }
    }
    /**
     * Spinner adapter with two fixed rows: position 0 "Assigned User", position 1 "ME", then entry
     * p - 2's fullname from position 2 onwards. An empty name sets nothing, so a recycled row
     * keeps its old text.
     */
    public class UserrList extends BaseAdapter {
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        JSONObject object;
        ImageLoader imageLoader;
        String status;

        public UserrList(Context c, ArrayList<JSONObject> value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);
        }

        @Override
        public int getCount() {
            // Two extra rows for the fixed entries; the user spinner listener subtracts the same
            // 2.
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
            View v = convertView;
            ListContent holder;
            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                v.setBackgroundColor(getResources().getColor(R.color.Background));
                v.setTag(holder);


            } else {
                holder = (ListContent) v.getTag();
            }

            try {
                if (position == 0) {
                    holder.name.setText("Assigned User");
                } else if (position == 1) {
                    holder.name.setText("ME");

                } else {
                    if (position < settings.size() + 2) {
                        if (!settings.get(position - 2).getString("fullname").isEmpty())
                            holder.name.setText(""+settings.get(position - 2).getString("fullname"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return v;
        }
    }

    /**
     * Shows a read-only preview of one flat-list row in a dialog, with its action buttons hidden.
     * Hints and fields change with tabCount. Payments (7) label the subject as an Amount with a
     * rupee prefix, label the user as mode of pay and leave the time blank. New customers (3)
     * label the first field as Address and show customerstage instead of comments.
     */
    private void alert(JSONObject job) {

        final Dialog dialoglayout = new Dialog(DSR.this);
        dialoglayout.setContentView(R.layout.preview_screen);
        dialoglayout.setTitle(Html.fromHtml("<font color= '" + getResources().getColor(R.color.colorSecondary) + "'></font>"));
        dialoglayout.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        FloatingActionButton fab = (FloatingActionButton)dialoglayout.findViewById(R.id.fab_button);
        fab.setVisibility(View.GONE);
        final TextView compenyName = (TextView) dialoglayout.findViewById(R.id.companyName);
        final TextView textView_date = (TextView) dialoglayout.findViewById(R.id.textView_date);
        final TextView textView_time = (TextView) dialoglayout.findViewById(R.id.textView_time);
        final TextView customerName = (TextView)dialoglayout.findViewById(R.id.userName);
        customerName.setVisibility(View.VISIBLE);
        final EditText textView_title = (EditText) dialoglayout.findViewById(R.id.textView_title);
        final EditText subjectText = (EditText) dialoglayout.findViewById(R.id.textView_subject);
        final EditText textView_user = (EditText)dialoglayout.findViewById(R.id.textView_contact);
        final EditText textView_description = (EditText) dialoglayout.findViewById(R.id.textView_description);
        final LinearLayout linearLayout1 = (LinearLayout)dialoglayout.findViewById(R.id.LinearLayout1);
        final LinearLayout linearLayout2 = (LinearLayout)dialoglayout.findViewById(R.id.LinearLayout2);
        final LinearLayout linearLayout3 = (LinearLayout)dialoglayout.findViewById(R.id.LinearLayout3);
        final LinearLayout linearLayout4 = (LinearLayout)dialoglayout.findViewById(R.id.LinearLayout4);
        final TextInputLayout description_layout = (TextInputLayout)dialoglayout.findViewById(R.id.description_layout);
        final TextInputLayout descriptionLayout2 = (TextInputLayout)dialoglayout.findViewById(R.id.description_layout2);
        final TextInputLayout description_layout3 = (TextInputLayout)dialoglayout.findViewById(R.id.description_layout3);
        final TextInputLayout description_layout4 = (TextInputLayout)dialoglayout.findViewById(R.id.description_layout4);

        final ImageView img = (ImageView)dialoglayout.findViewById(R.id.bgimage);
        final LinearLayout visitTimeLayout = (LinearLayout)dialoglayout.findViewById(R.id.LayoutVisitTime);
        LinearLayout buttonset = (LinearLayout)dialoglayout.findViewById(R.id.buttonset);
        buttonset.setVisibility(View.GONE);
        String time ="";
        String imagefield1="";
        description_layout.setHint("Purpouse");
        description_layout3.setHint("Description");
        description_layout4.setHint("User");
      if(tabCount ==7) {

          description_layout4.setHint("Mode of pay");
          description_layout.setHint("Amount");
      }
      else if(tabCount == 3){

           description_layout.setHint("Address");
           description_layout3.setHint("Customer Stage");

      }

        // Fields are read in order, so a missing key stops here and leaves everything after it
        // unset. If companyname is missing, time also stays empty, the date parse below fails, and
        // date and time show blank.
        try{
                time = job.getString("time");
            compenyName.setText(job.getString("companyname").toString());
            customerName.setText(job.getString("customer_name"));
            textView_user.setText(job.getString("user_name"));
            if (tabCount == 7)
                textView_title.setText ("₹ "+job.getString("subject"));
            else
                textView_title.setText (job.getString("subject"));

            if (tabCount == 3)
                textView_description.setText (job.getString("customerstage"));
            else
                textView_description.setText (job.getString("comments").toString());
             imagefield1 = job.getString("customer_photo");
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        String currentDatas ="" ;
        String ctime ="";
        // Uses the same time rules as ListAdapter: the local "yyyy-MM-dd HH:mm:ss" format for new
        // customers, and UTC ISO-8601 with milliseconds for the other tabs.
        try {

            SimpleDateFormat sdf ;

             if(tabCount == 3)
                 sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                 else
                 sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");


            if(tabCount != 3)
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = sdf.parse(time);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
            currentDatas = sdf2.format(d);
            String currenttime = newtimesdf.format(d);

            System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii" + currentDatas);
            System.out.println("my timeeeeeeeeee" + currenttime);

            final DateFormat f1 = new SimpleDateFormat("HH:mm:ss"); //HH for hour of the day (0 - 23)
            final Date ds = f1.parse(currenttime);
            final DateFormat f2 = new SimpleDateFormat("h:mma");
            ctime = f2.format(ds).toLowerCase(); // "12:18am"

        }
        catch(ParseException e) {
            e.printStackTrace();
        }
        textView_date.setText(currentDatas);
        if(tabCount != 7)
                textView_time.setText(ctime);
        else
        textView_time.setText(" ");
        // The second field group is hidden for every tab.
        linearLayout2.setVisibility(View.GONE);

        // A blank or "null" photo shows the default drawable. Otherwise the full customer image is
        // loaded rather than the thumbnail the list rows use.
        if(imagefield1.equals("null") || imagefield1.equals("")) {
            img.setImageResource(R.drawable.defultuser);
        } else {
            String image = "http://203.0.113.10/Salespad//images/customerimage/" + imagefield1;
            imageLoader.DisplayImage(this, image, img, false, 512);
        }
    }





/**
 * The back arrow acts like the system back key; returning true marks the up navigation as handled.
 */
@Override
public boolean onSupportNavigateUp() {

    onBackPressed();

    return true;
}
}
