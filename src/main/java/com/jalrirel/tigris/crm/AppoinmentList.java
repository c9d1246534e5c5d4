/*
 * Shows a paged, filterable list of appointments that it fetches as JSON over HTTP with Volley,
 * plus a detail dialog for marking one complete or cancelling it. Each loader sends a GET and
 * reads "Response"[0][0] for a log message and code, and "Response"[1] for the rows, which it
 * appends to arrylist. The scroll listener asks for the next page once the last row is visible.
 * The field urlFinder picks which loader runs again, and ff stops paging once an empty page
 * arrives. Every reload first clears arrylist and sets currentpage and ff to zero, then calls a
 * loader. The detail dialog, the confirm dialog and the request methods pass the chosen
 * appointment through the shared fields appoinment_id, visit_time, i and f.
 */
package com.jalrirel.tigris.crm;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalrirel.tigris.crm.Util.ScreenRequestQueue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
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

public class AppoinmentList extends AppCompatActivity {
    /**
     * Holds only the rows of the latest response: the loaders give it a new list each time, but
     * search() makes it the same list object as arrylist.
     */
    ArrayList<JSONObject> arrayList;
    Typeface Roboto_light, DroidSan;
    Typeface Roboto_Thin;
    TextView textView_date, textView_time;
    EditText textView_title, textView_description, textView_user, textView_subject;
    LinearLayout layout1, layout2, layout3, LinearLayout4;
    private Calendar calendar;
    private DatePicker datePicker;
    String appioinment_id, newtitle, newdescriotion, newdate, username, companyname, contactname;
    String time, date_start, date_end;
    /**
     * Set to 0 by appoinmentList and to 1 by appoinmentListByTime, so the scroll listener fetches
     * the next page from whichever endpoint loaded the list last.
     */
    int urlFinder;
    String userid, orgid;
    /**
     * Overwritten by each response: result is the status block at "Response"[0], and result1 is
     * the array of rows at "Response"[1].
     */
    JSONArray result1;
    String customr_id, Customername;
    JSONArray result;
    private ProgressDialog progressDialog;
    /**
     * Log message and code from the most recent response; a loader shows the message as a toast
     * when the code is not the one it expects.
     */
    String message, statusCode;
    ImageLoader imageLoader;
    ListView productList;
    /**
     * Writes to the "User" preferences file; a row click stores the tapped row's customer id here
     * under "customer_id".
     */
    SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    TextInputLayout description_layout, description_layout2, description_layout3, description_layout4;
    /**
     * currentDatas and mahesh2 are set by alert() from the appointment time and keep their
     * previous values if parsing fails.
     */
    String imagefield1, date_news, time_new, newTimeData, currentDatas, mahesh2, appoinment_id, localTime, currentData, currenttime, newtime, address_new;
    LinearLayout thismonth_layout, thisweek_layout, today_layout, button_layout, dateranglayuout, date_layout;
    FloatingActionButton fab;
    TextView daterange_textview, listofsales, thismonth_textview, thisweek_textview, today_textview, starting_date, ending_date, CustomerDetailsTabName1, CustomerDetailsTabName2, visitsTextView, wishlistTextView;
    Dialog dialog;
    Button cancel, complete, yes_button, no_button;
    TextView warning_message;
    String description, visit_time, purpouse;
    private int year, month, day;
    /**
     * i drives the two-tap complete button and is also set by the filter dialog's date fields; f
     * selects the action in alert2() (1 completes, 2 cancels); ff is 1 once paging should stop.
     */
    int i = 0, f = 0, ff = 0;
    int colour;
    /**
     * Sent as the page query parameter; every reset puts it back to 0, and the scroll listener
     * adds 1 before each further fetch.
     */
    int currentpage = 0;
    /**
     * Holds the rows of every page loaded so far; each adapter is built on this list, and item
     * clicks index into it by position.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    /**
     * Holds the "from" extra; onBackPressed skips its extra navigation only when this equals
     * "Report". Stays empty when the intent has no extras.
     */
    String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        // Masking with 0xFFFFFF removes the alpha byte so the colour can be written as an HTML hex
        // colour, e.g. 0xFF3366CC becomes "#3366CC".
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Upcoming Events</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        imageLoader = new ImageLoader(this);
        // userid and orgid are null when the keys are missing; string concatenation then writes
        // them into every request URL as the text "null".
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        System.out.println("user idddddddddddddddddddddd" + userid);
        System.out.println("user orgiidddddddddddddddddd" + orgid);
        Bundle extras = getIntent().getExtras();
        // A missing bundle leaves from at its default of "", so the back-navigation check has a
        // value to compare.
        if (extras != null) {
            try {
                from = extras.getString("from");
            } catch (Exception e) {
                from = "";
                e.printStackTrace();
            }
        }
            productList = (ListView) findViewById(R.id.listview);
            Calendar c = Calendar.getInstance();
            // Default "upcoming" window: the start is now, and the end is now plus one day plus
            // one year, because c is moved by a day and then by a year before date_end is
            // formatted. Both are written as UTC timestamps.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            String formattedDate = df.format(c.getTime());
            c.add(Calendar.DATE, 1);
            String formattedDate2 = df.format(c.getTime());
            date_start = formattedDate;
            c.add(Calendar.YEAR, 1);
            String formattedDate1 = df.format(c.getTime());
            date_end = formattedDate1;

            // Reset before the first load so that page 0 fills an empty list.
            arrylist.clear();
            currentpage = 0;
            ff = 0;
            appoinmentListByTime(true);
            fab = (FloatingActionButton) findViewById(R.id.fab);
            // The floating button opens the filter dialog, which chooses the date window and the
            // endpoint.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filter();
                }
            });

        // onScroll only records positions; the end-of-list check runs in onScrollStateChanged, so
        // a page is requested only when scrolling changes state, not on every scroll frame.
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {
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

            private void isScrollCompleted() {
                // True when the last row is on screen: with 20 rows, the first visible at index 14
                // and 6 rows visible, 20 - 14 == 6.
                if (totalItem - currentFirstVisibleItem == currentVisibleItemCount) {
                    if (this.currentScrollState == SCROLL_STATE_IDLE) {

                        // Paging continues only while ff is 0; an empty page or a search result
                        // sets it to 1, and after that reaching the end only shows a toast.
                        if (ff == 0) {
                            currentpage = currentpage + 1;
                            // Reruns the loader that filled the list, so paging keeps the same
                            // date window or the unfiltered list.
                            if (urlFinder == 0) {
                                appoinmentList(true);

                            } else {
                                appoinmentListByTime(true);

                            }
                        } else if (ff == 1) {
                            Toast.makeText(getApplicationContext(), "No more Event found", Toast.LENGTH_LONG).show();
                        }
                        System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);
                    }
                    /** here this indicates the end of the list view**/
                }
            }
        });

    }

    String sss;
    SearchView searchView;
    /**
     * Inflates the search menu and takes its SearchView through the support MenuItemCompat helper
     * before wiring the query listeners.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.serch_menu, menu);
        searchView = (SearchView) android.support.v4.view.MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        setupSearchView();
        return true;
    }
    private void setupSearchView() {
        searchView.setIconifiedByDefault(true);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchManager.getSearchablesInGlobalSearch();
        }
        // An empty submitted query reloads the full list instead of searching; both callbacks
        // return false, which leaves the default handling to the SearchView.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                sss = query;
                if (sss.equals("")) {
                    arrylist.clear();
                    currentpage = 0;
                    ff = 0;
                    appoinmentList(false);
                } else {
                    search();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the box restores the unfiltered list from page 0 with no progress
                // dialog, whatever date filter was active before.
                if (newText.equals("")) {
                    arrylist.clear();
                    currentpage = 0;
                    ff = 0;
                    appoinmentList(false);
                }
                return false;
            }
        });
    }
    /**
     * Runs one unpaged search for the text in sss and replaces the list's contents with the
     * matches.
     */
    private void search() {
        progressDialog = new ProgressDialog(AppoinmentList.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String idd = "";
        String search_string = sss;
        // UTF-8 encoding is always available, so the catch keeps the raw query only in theory.
        try {
            search_string = URLEncoder.encode(sss, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String search_url = "http://203.0.113.10:6601/search_appoinment?user_id=" + userid + "&org_id=" + orgid + "&dashboard_id=" + idd + "&search_string=" + search_string;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                search_url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response").getJSONArray(0);
                            message = result.getJSONObject(0).getString("_logmessage");
                            statusCode = result.getJSONObject(0).getString("_logcode");
                            // Only this code is treated as success; any other code shows the
                            // server's log message instead.
                            if (statusCode.equals("6013")) {
                                result1 = new JSONArray();
                                result1 = jsonObject.getJSONArray("Response").getJSONArray(1);
                                System.out.println("my resultttttttttttttttttttttt" + result1);
                                // Clearing arrylist and making arrayList refer to it means the
                                // results replace the rows. Setting ff to 1 stops the scroll
                                // listener from appending more pages to the search results.
                                arrylist.clear();
                                ff = 1;
                                arrayList = arrylist;
                                for (int i = 0; i < result1.length(); i++) {
                                    //filling list
                                    arrayList.add(result1.getJSONObject(i));
                                }
                                //create the adapter & set to listView
                                AppoinmentListAdapter adapter = new AppoinmentListAdapter(AppoinmentList.this, arrayList);
                                productList = (ListView) findViewById(R.id.listview);
                                productList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(AppoinmentList.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        // 50 second timeout, zero retries, backoff multiplier 1: each request gets a single
        // attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
    }


    /**
     * Fetches page currentpage of the unfiltered list and appends it to arrylist; show controls
     * whether a progress dialog covers the request.
     */
    private void appoinmentList(final boolean show) {
        urlFinder = 0;
        boolean isshow = false;
        if(show){
            isshow = true;
                progressDialog = new ProgressDialog(AppoinmentList.this);
                progressDialog.show();
                progressDialog.setContentView(R.layout.progress_dialog);
        }
        String idd = "";
        String iscompleted = "0";
            String url = "http://203.0.113.10:6601/appoinment_list_v3?user_id=" + userid + "&org_id=" + orgid + "&dashboard_id=" + idd + "&page=" + currentpage + "&iscompleted=" + iscompleted+"&onlyuserdata="+Constantss.ONLY_SINGLE_USER;
        Log.d("urllappnt",url);
        // The callbacks dismiss the dialog only when this call created one, so a silent reload
        // never closes a dialog opened elsewhere.
        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    url.replace(" ", "%20"),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        if(finalIsshow){
                            progressDialog.dismiss();
                        }
                            try {
                                int ii = 1;
                                JSONObject jsonObject = new JSONObject(response);
                                result = new JSONArray();
                                result = jsonObject.getJSONArray("Response").getJSONArray(0);
                                message = result.getJSONObject(0).getString("_logmessage");
                                statusCode = result.getJSONObject(0).getString("_logcode");
                                if (statusCode.equals("6013")) {
                                    result1 = new JSONArray();
                                    result1 = jsonObject.getJSONArray("Response").getJSONArray(1);

                                    // isNull(0) is true for an empty array as well as for a JSON
                                    // null first element, so an empty page marks the end of
                                    // paging.
                                    if (result1.isNull(0)) {
                                        ff = 1;
                                    }
                                    // ii is declared outside the loop so that after it ends it
                                    // holds this page's row count, which the selection code uses.
                                    for (ii = 0; ii < result1.length(); ii++) {
                                        //filling list
                                        arrylist.add(result1.getJSONObject(ii));
                                    }
                                    System.out.println("my resultttttttttttttttttttttt" + result1);
                                    // A separate list of only this page's rows; the adapter below
                                    // uses arrylist, not this list.
                                    arrayList = new ArrayList<JSONObject>();
                                    for (int i = 0; i < result1.length(); i++) {
                                        //filling list
                                        arrayList.add(result1.getJSONObject(i));
                                    }
                                    // The toast fires only when no rows were loaded at all, not
                                    // when a later page comes back empty.
                                    if (arrylist.isEmpty()) {
                                        Toast.makeText(getApplicationContext(), "No Event found", Toast.LENGTH_LONG).show();
                                    }
                                    // A new adapter over the whole accumulated list. On later
                                    // pages the selection moves to count - (n - 1), e.g. 30 rows
                                    // after a page of 10 gives row 21.
                                    AppoinmentListAdapter adapter = new AppoinmentListAdapter(AppoinmentList.this, arrylist);
                                        productList.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    productList.setSelection(adapter.getCount() - 1);
                                    productList.setSelection(0);
                                    if (currentpage != 0) {
                                        productList.setSelection(adapter.getCount() - (ii - 1));
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                                // The click handler is set on every response, even when the code
                                // did not match, so rows already shown stay clickable.
                                productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        try {
                                            // Keeps the customer id and appointment id of the
                                            // tapped row; the id is read later by
                                            // appointment_visit and cancelappointment.
                                            customr_id = arrylist.get(position).getString("customerid");
                                            appoinment_id = arrylist.get(position).getString("appointmentid");
                                            System.out.println("customer_id" + customr_id);
                                            editor.putString("customer_id", customr_id);
                                            editor.commit();
                                            alert(arrylist.get(position));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Runs after the branch for every parsed response, so its
                                // selection is the one that stands. On page 0 with 10 rows, 10 -
                                // (10 - 1) selects row 1.
                                AppoinmentListAdapter adapter = new AppoinmentListAdapter(AppoinmentList.this, arrylist);
                                    productList.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                productList.setSelection(adapter.getCount() - (ii - 1));
                                adapter.notifyDataSetChanged();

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
                            Toast.makeText(AppoinmentList.this, error.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
            RequestQueue requestQueue = ScreenRequestQueue.of(this);
            requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
    }


    /**
     * Same flow as appoinmentList but sends date_start and date_end, and sets urlFinder to 1 so
     * paging stays inside that window.
     */
    private void appoinmentListByTime(final boolean show) {
        urlFinder = 1;
        boolean isshow = false;
        if(show){
            isshow = true;
            progressDialog = new ProgressDialog(AppoinmentList.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String idd = "";
        String iscompleted = "0";
            String url = "http://203.0.113.10:6601/getappoinment_by_time_v3?user_id=" + userid + "&org_id=" + orgid + "&dashboard_id=" + idd + "&page=" + currentpage + "&iscompleted=" + iscompleted + "&date_start=" + date_start + "&date_end=" + date_end+"&onlyuserdata="+Constantss.ONLY_SINGLE_USER;
            Log.i("URLLL",url);
        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    url.replace(" ", "%20"),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        if(finalIsshow){
                            progressDialog.dismiss();
                        }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                result = new JSONArray();
                                result = jsonObject.getJSONArray("Response").getJSONArray(0);
                                message = result.getJSONObject(0).getString("_logmessage");
                                statusCode = result.getJSONObject(0).getString("_logcode");
                                if (statusCode.equals("6013")) {

                                    result1 = new JSONArray();
                                    result1 = jsonObject.getJSONArray("Response").getJSONArray(1);

                                    // An empty page sets ff, which stops further page requests for
                                    // this window.
                                    if (result1.isNull(0)) {
                                        ff = 1;
                                    }
                                    int ii;
                                    // ii ends equal to this page's row count and is used for the
                                    // scroll position below.
                                    for (ii = 0; ii < result1.length(); ii++) {
                                        //filling list
                                        arrylist.add(result1.getJSONObject(ii));
                                    }
                                    System.out.println("my resultttttttttttttttttttttt" + result1);
                                    arrayList = new ArrayList<JSONObject>();
                                    for (int i = 0; i < result1.length(); i++) {
                                        //filling list
                                        arrayList.add(result1.getJSONObject(i));
                                    }
                                    if (arrylist.isEmpty()) {
                                        Toast.makeText(getApplicationContext(), "No Appoinment found", Toast.LENGTH_LONG).show();
                                    }
                                    AppoinmentListAdapter adapter = new AppoinmentListAdapter(AppoinmentList.this, arrylist);
                                    productList.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // Page 0 stays at the top; later pages select count - (n - 1),
                                    // e.g. 25 rows after a page of 5 selects row 21.
                                    productList.setSelection(0);
                                    if (currentpage != 0) {
                                        productList.setSelection(adapter.getCount() - (ii - 1));
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                                // Registered for every response so that tapping any row opens its
                                // detail dialog.
                                productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        try {
                                            customr_id = arrylist.get(position).getString("customerid");
                                            appoinment_id = arrylist.get(position).getString("appointmentid");
                                            System.out.println("customer_id" + customr_id);
                                            editor.putString("customer_id", customr_id);
                                            editor.commit();
                                            alert(arrylist.get(position));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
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
                            if (finalIsshow) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(AppoinmentList.this, error.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
            RequestQueue requestQueue = ScreenRequestQueue.of(this);
            requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
    }

    /**
     * Builds a detail dialog from one row's JSON, with controls to edit the visit, pick a visit
     * date and time, and complete or cancel the appointment.
     */
    private void alert(final JSONObject job) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_screen);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Appoinment Details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        String eventType = "Visit";
        // Points the fab field at the dialog's button; the list screen's button keeps the listener
        // it was given in onCreate.
        fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);

        CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
        CustomerDetailsTabName2 = (TextView) dialog.findViewById(R.id.userName);
        CustomerDetailsTabName2.setVisibility(View.VISIBLE);
        textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        textView_title = (EditText) dialog.findViewById(R.id.textView_title);
        textView_subject = (EditText) dialog.findViewById(R.id.textView_subject);
        textView_user = (EditText) dialog.findViewById(R.id.textView_contact);
        textView_description = (EditText) dialog.findViewById(R.id.textView_description);
        layout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        layout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        layout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);
        description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);
        description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);
        final ImageView img = (ImageView) dialog.findViewById(R.id.bgimage);
        LayoutVisitTime = (LinearLayout) dialog.findViewById(R.id.LayoutVisitTime);
        starting_date = (TextView) dialog.findViewById(R.id.AppoinmentDatePicker);
        // The shared timePicker and starting_date fields now refer to this dialog's views, and
        // gettime() later reads from them.
        timePicker = (TextView) dialog.findViewById(R.id.AppoinmentTimePicker);
        complete = (Button) dialog.findViewById(R.id.complete);
        cancel = (Button) dialog.findViewById(R.id.cancel);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // Hour and minute are joined without padding, e.g. 9:07 becomes "9:7". The HH:mm parse
        // below still reads it, and it is shown as "09:07 AM".
        String time = mHour + ":" + mMinute;
        SimpleDateFormat sdfDate12 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(c.getTime());
        SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm");
        try {
            Date selDate = sdfDate.parse(time);
            Log.d("Date", "Value = " + selDate);
            SimpleDateFormat sdfDate1 = new SimpleDateFormat("hh:mm a", Locale.US);
            String DateeeStr = sdfDate1.format(selDate);
            timePicker.setText(DateeeStr);
            starting_date.setText(formattedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        description_layout2.setHint("Purpose of Visit");
        description_layout.setHint("Event type");
        description_layout3.setHint("Description");
        description_layout4.setHint("Assigned user");
        // Any missing key throws and skips the rest of this block, so later fields keep their
        // previous values and eventType stays "Visit".
        try {
            newtitle = job.getString("purposeofvisit");
            newdescriotion = job.getString("comments");
            newdate = job.getString("appdatetime");
            appioinment_id = job.getString("appointmentid");
            CustomerDetailsTabName1.setText(job.getString("companyname"));
            username = job.getString("user_name");
            eventType = job.getString("typeofapp");
            CustomerDetailsTabName2.setText(job.getString("contactname"));
            imagefield1 = job.getString("photo1");
            // The completion flag comes from the first element of iscompleted.data; the text "1"
            // hides the complete button.
            String jsonArray = String.valueOf(job.getJSONObject("iscompleted").getJSONArray("data").get(0));
            if (jsonArray.equals("1")) {
                complete.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Opens the visit editor with this row's JSON and "from" set to "visitlist", finishing
        // this screen first.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), AddVisitActivity.class);
                i.putExtra("data", job.toString());
                i.putExtra("from","visitlist");
                finish();
                startActivity(i);
                dialog.dismiss();
            }
        });
        starting_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                setDate_starting(v);
            }
        });
        // Get Current Time
        timePicker.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(final View v) {
                final String[] formatt = new String[1];
                // Process to get Current Time
                final Calendar c = Calendar.getInstance();
                int CalendarHour = c.get(Calendar.HOUR_OF_DAY);
                int CalendarMinute = c.get(Calendar.MINUTE);

                //Launch Time Picker Dialog
                TimePickerDialog timepickerdialog = new TimePickerDialog(AppoinmentList.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                String finalDate = "";

                                if (hourOfDay == 0) {

                                    hourOfDay += 12;

                                    formatt[0] = "AM";
                                } else if (hourOfDay == 12) {

                                    formatt[0] = "PM";

                                } else if (hourOfDay > 12) {
                                    hourOfDay -= 12;
                                    formatt[0] = "PM";

                                } else {

                                    formatt[0] = "AM";
                                }

                                if (hourOfDay < 10) {
                                    finalDate = "0" + hourOfDay + ":" + minute + formatt[0];

                                } else {
                                    finalDate = hourOfDay + ":" + minute + formatt[0];

                                }
                                // Pads the minute to two digits, e.g. 5 becomes "05", so the text
                                // reads "2:05 PM" and matches the hh:mm a pattern gettime()
                                // parses.
                                String aa = Integer.toString(minute);
                                if (minute < 10) {
                                    aa = "0" + minute;
                                }
                                timePicker.setText(hourOfDay + ":" + aa + " " + formatt[0]);

                            }
                        }, CalendarHour, CalendarMinute, false);
                timepickerdialog.show();

            }
        });
        // The first tap only shows the visit date and time fields; the second tap closes this
        // dialog and asks for confirmation with f set to 1.
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (i == 0) {
                    LayoutVisitTime.setVisibility(View.VISIBLE);
                    i = 1;
                } else if (i == 1) {
                    i = 0;
                    dialog.dismiss();
                    f = 1;
                    alert2();
                }
            }
        });

        // Cancelling skips the time fields and goes straight to the confirmation dialog with f set
        // to 2.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                f = 2;
                alert2();
            }
        });
        try {
            // The stored time is parsed as UTC and formatted in the device zone. For example,
            // 08:30 UTC on a device at UTC+5:30 gives 14:00:00 and then "2:00pm".
            SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdfs.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = sdfs.parse(newdate);

            SimpleDateFormat sdfDate2 = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
            currentDatas = sdfDate2.format(d);
            String currenttime = newtimesdf.format(d);
            System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii" + currentDatas);
            System.out.println("my timeeeeeeeeee" + currenttime);
            //second convert
            DateFormat f1 = new SimpleDateFormat("HH:mm:ss"); //HH for hour of the day (0 - 23)
            Date ds = f1.parse(currenttime);
            DateFormat f2 = new SimpleDateFormat("h:mma");
            mahesh2 = f2.format(ds).toLowerCase();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
            textView_date.setText(currentDatas);
            textView_time.setText(mahesh2);
            textView_title.setText(eventType);
            textView_description.setText(newdescriotion);
            textView_subject.setText(newtitle);
            textView_user.setText(username);
            layout2.setVisibility(View.VISIBLE);
            // Also checks for the text "null", which getString returns for a JSON null photo;
            // either case falls back to the default picture.
            if (!imagefield1.equals("null") && !imagefield1.equals("")) {
                String image = "http://203.0.113.10/Salespad//images/customerimage/" + imagefield1;
                imageLoader.DisplayImage(this, image, img, false,512);
            } else {
                img.setImageResource(R.drawable.defultuser);
            }

    }

    /**
     * Confirmation dialog whose message and yes action depend on f: 1 completes the appointment, 2
     * cancels it.
     */
    private void alert2() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.waning);
        dialog.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.colorSecondary) + "'>Event</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        yes_button = (Button) dialog.findViewById(R.id.yes_button);
        no_button = (Button) dialog.findViewById(R.id.cancel_button);
        warning_message = (TextView) dialog.findViewById(R.id.warning_mesage_textview);
        if (f == 1) {
            warning_message.setText("Want to complete this  event...?");
        } else {
            warning_message.setText("Want to cancel this event...?");
        }
        yes_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (f == 1) {
                    // gettime() must run first because appointment_visit builds its URL from
                    // visit_time.
                    gettime();
                    appointment_visit(true);
                    i = 0;
                    dialog.dismiss();
                } else if (f == 2) {
                    cancelappointment(true);
                    dialog.dismiss();
                }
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
     * Filter dialog with four choices, each of which resets paging and reloads the list with its
     * own window or endpoint.
     */
    private void filter() {
        dialog = new Dialog(this);
        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.alertdialog_task);
        today_textview = (TextView) dialog.findViewById(R.id.today_textview);
        thisweek_textview = (TextView) dialog.findViewById(R.id.thisweek_textview);
        thismonth_textview = (TextView) dialog.findViewById(R.id.thismoth_textview);
        daterange_textview = (TextView) dialog.findViewById(R.id.daterange);
        starting_date = (TextView) dialog.findViewById(R.id.DatePicker);
        ending_date = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
        date_layout = (LinearLayout) dialog.findViewById(R.id.date_layout);
        today_layout = (LinearLayout) dialog.findViewById(R.id.today_layout);
        thisweek_layout = (LinearLayout) dialog.findViewById(R.id.thisweek_layout);
        thismonth_layout = (LinearLayout) dialog.findViewById(R.id.thismonth_layout);
        dateranglayuout = (LinearLayout) dialog.findViewById(R.id.dateranglayuout);
        button_layout = (LinearLayout) dialog.findViewById(R.id.button_layout);
        daterange_textview.setText("All Events");
        today_textview.setText("Today");
        thisweek_textview.setText("Upcoming");
        thismonth_textview.setText("Delayed");

        today_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // "Today" window: local dates only, from today's date to tomorrow's, in yyyy-MM-dd
                // form.
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Today's Event</font>"));
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());
                c.add(Calendar.DATE, 1);  // number of days to add
                String formattedDate1 = df.format(c.getTime());
                date_start = formattedDate;
                date_end = formattedDate1;
                arrylist.clear();
                currentpage = 0;
                ff = 0;
                appoinmentListByTime(true);
            }
        });
        thisweek_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'> Upcoming Event</font>"));
                Calendar c = Calendar.getInstance();
                // "Upcoming" window: now until one year and one day ahead, using the timestamp
                // pattern in the device zone, since no UTC zone is set on this formatter.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                String formattedDate = df.format(c.getTime());
                c.add(Calendar.DATE, 1);
                String formattedDate1 = df.format(c.getTime());
                date_start = formattedDate;
                c.add(Calendar.YEAR, 1);
                String formattedDate2 = df.format(c.getTime());
                date_end = formattedDate2;
                arrylist.clear();
                currentpage = 0;
                ff = 0;
                appoinmentListByTime(true);
            }
        });
        thismonth_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'> Delayed Event</font>"));

                // "Delayed" window: from one year ago to today, date only. The later +1 year puts
                // c back at today and is used only for the log line.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());
                c.add(Calendar.YEAR, -1);
                String formattedDate1 = df.format(c.getTime());
                date_start = formattedDate1;
                c.add(Calendar.YEAR, 1);
                String formattedDate2 = df.format(c.getTime());
                date_end = formattedDate;
                arrylist.clear();
                currentpage = 0;
                ff = 0;
                appoinmentListByTime(true);
                System.out.println("Current time => " + c.getTime());

            }
        });
        dateranglayuout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "All events" uses the unfiltered endpoint, which sets urlFinder to 0 for paging.
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'> All Events</font>"));
                dialog.dismiss();
                arrylist.clear();
                currentpage = 0;
                ff = 0;
                appoinmentList(true);
            }
        });
        starting_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Sets i, the same field that decides the complete button's step in alert().
                setDate_starting(v);
                i = 0;
            }
        });
        ending_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                setDate_starting(v);
                i = 1;
            }
        });
        dialog.show();
    }

    /**
     * Marks appoinment_id as visited at visit_time. The space in "yyyy-MM-dd HH:mm:ss" becomes %20
     * through the replace below.
     */
    private void appointment_visit(final boolean show) {
        boolean isshow = false;
        if(show){
            isshow = true;
            progressDialog = new ProgressDialog(AppoinmentList.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = "http://203.0.113.10:6601/appoinment_to_visit?user_id=" + userid + "&org_id=" + orgid + "&appoinment_id=" + appoinment_id + "&visit_time=" + visit_time;
        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(finalIsshow){
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response").getJSONArray(0);
                            message = result.getJSONObject(0).getString("_logmessage");
                            statusCode = result.getJSONObject(0).getString("_logcode");
                            // On the expected code, the list is reloaded from page 0 through the
                            // unfiltered endpoint, so any date filter is dropped and urlFinder
                            // becomes 0.
                            if (statusCode.equals("6082")) {
                                Toast.makeText(getApplicationContext(), "Event Completed successfully", Toast.LENGTH_SHORT).show();
                                arrylist.clear();
                                currentpage = 0;
                                ff = 0;
                                appoinmentList(false);
                            } else {
                                Toast.makeText(getApplicationContext(), "Sorry there is an error..!", Toast.LENGTH_SHORT).show();
                            }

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
                        Toast.makeText(AppoinmentList.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
    }


    /**
     * Cancels appoinment_id on the server and, on the expected code, reloads the unfiltered list
     * from page 0.
     */
    private void cancelappointment(final boolean show) {
        boolean isshow = false;
        if(show){
            isshow = true;
            progressDialog = new ProgressDialog(AppoinmentList.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = "http://203.0.113.10:6601/cancel_appointment?user_id=" + userid + "&org_id=" + orgid + "&appointment_id=" + appoinment_id;
        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(finalIsshow){
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response").getJSONArray(0);
                            message = result.getJSONObject(0).getString("_logmessage");
                            statusCode = result.getJSONObject(0).getString("_logcode");
                            if (statusCode.equals("8084")) {
                                Toast.makeText(getApplicationContext(), "Event canceld successfully", Toast.LENGTH_SHORT).show();
                                arrylist.clear();
                                currentpage = 0;
                                ff = 0;
                                appoinmentList(false);
                            } else {
                                Toast.makeText(getApplicationContext(), "Sorry there is an error..!", Toast.LENGTH_SHORT).show();
                            }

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
                        Toast.makeText(AppoinmentList.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));

    }

    /**
     * LayoutVisitTime is the date and time section that the first tap of the complete button
     * shows; timePicker holds the chosen visit time as text.
     */
    LinearLayout LayoutVisitTime;
    private TextView timePicker;
    private int mYear, mMonth, mDay, mHour, mMinute, mAm;
    private TextView dateTarget;

    /**
     * Remembers which text view was tapped so that the shared date listener writes the picked date
     * into it.
     */
    private void setDate_starting(View v) {
        dateTarget = (TextView) v;
        showDialog(999);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog creates the dialog for an id once and then reuses it, so the date it first
        // opens on is the date of its first use.
        if (id == 999) {
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is zero-based, so 1 is added; index 2 becomes 3.
            showDate(year, monthOfYear + 1, dayOfMonth);
        }
    };

    /**
     * Writes the date unpadded as day/month/year, e.g. "5/3/" followed by the year; gettime()
     * still parses it with dd/MM/yyyy.
     */
    private void showDate(int year, int month, int day) {
            dateTarget.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));

    }

    /**
     * Joins the dialog's date and time text and turns it into yyyy-MM-dd HH:mm:ss in visit_time,
     * e.g. "2:05 PM" becomes 14:05:00. If parsing fails, visit_time keeps its previous value.
     */
    private void gettime() {
            String date = starting_date.getText().toString();
            time = timePicker.getText().toString();
            String date_time = date + " " + time;
        System.out.println("snilhgiusls glwf" + date_time);
        SimpleDateFormat sdfDat12 = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
        try {
            Date selDate = sdfDat12.parse(date_time);
            Log.d("Date", "Value = " + selDate);

            SimpleDateFormat sdfDat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
             visit_time = sdfDat1.format(selDate);
            System.out.println("Parsed Time " + visit_time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!from.equals("Report")) {
            if (!Constantss.SHOW_DASHBOARD) {
                finish();
                Intent intent = new Intent(getApplicationContext(), CustomerList.class);
                startActivity(intent);
            } else {
                finish();
                Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Binds each JSON row to a list row. It keeps a reference to the caller's list, so the row
     * count follows arrylist.
     */
    public class AppoinmentListAdapter extends BaseAdapter {
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        JSONObject object;
        Context context;
        ImageLoader imageLoader;
        String status;

        public AppoinmentListAdapter(Context c, ArrayList<JSONObject> value) {
            super();
            context = c;
            settings = value;
            inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);

        }

        @Override
        public int getCount() {
            return settings.size();
        }

        /**
         * Returns no item and id 0; click handlers read arrylist by position instead.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // Inflates a new row only when there is no recycled view to reuse.
            if (v == null) {
                v = inflater.inflate(R.layout.appoinmentlist_row, null);
            }
            try {
                TextView Date1T = (TextView) v.findViewById(R.id.AppoinmentListDate1);
                final TextView Date2T = (TextView) v.findViewById(R.id.AppoinmentListDate2);
                TextView comName = (TextView) v.findViewById(R.id.textView1);
                TextView conName = (TextView) v.findViewById(R.id.textView2);
                TextView descriptionT = (TextView) v.findViewById(R.id.textView31);
                final TextView TimeT = (TextView) v.findViewById(R.id.textView5);
                TextView user_name = (TextView) v.findViewById(R.id.textView4);
                ImageView ImageidT = (ImageView) v.findViewById(R.id.appoinmentListCustomersteIcon);
                LinearLayout layout = (LinearLayout) v.findViewById(R.id.apptypeLayout);
                TextView view = (TextView) v.findViewById(R.id.apptypetextView);
                TextView typeView = (TextView) v.findViewById(R.id.typeView);
                Boolean isToday = false, isPassed = false, isTomorrow = false;
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                final Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                    conName.setText(settings.get(position).getString("contactname"));
                    comName.setText(settings.get(position).getString("companyname"));
                    descriptionT.setText(settings.get(position).getString("purposeofvisit"));
                    user_name.setText(settings.get(position).getString("user_name"));
                    String date_new = settings.get(position).getString("appdatetime");
                try {
                    // The first element of iscompleted.data colours the status strip: "1" is
                    // green, any other value red; a missing flag leaves the strip as it was.
                    String jsonArray = String.valueOf(settings.get(position).getJSONObject("iscompleted").getJSONArray("data").get(0));
                    if (jsonArray.equals("1")) {
                        typeView.setBackgroundResource(R.color.Green);
                    } else {
                        typeView.setBackgroundResource(R.color.Redd);
                    }
                } catch (Exception e) {
                                e.printStackTrace();
                        }
                    // Without a customerstage key the value stays " ", which matches none of the
                    // checks below, so no stage icon is set.
                    String customerstge = " ";
                    if (settings.get(position).has("customerstage")) {
                        customerstge = settings.get(position).getString("customerstage").toUpperCase();
                    }
                    if (customerstge.equals("NEW")) {
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.neww));
                    }
                    if (customerstge.equals("COLD")) {
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.cold));
                    }
                    if (customerstge.equals("WARM")) {
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.neww));
                    }
                    if (customerstge.equals("HOT")) {
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.hot));
                    }
                    if (customerstge.equals("PURCHASED")) {
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.purchase));
                    }
                    // The stored time is UTC; the day and time shown are in the device zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date d = sdf.parse(date_new);
                    SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
                    currentData = sdfDate.format(d);
                    currenttime = newtimesdf.format(d);
                            // With the dd-MMM-yyyy pattern, arr[0] is the two-digit day and arr[1]
                            // the three-letter month, so Date1T shows the day and Date2T the
                            // month.
                            SimpleDateFormat new_sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                            String orginaldate = new_sdf.format(d);
                            System.out.println(("asdlkfhasjfsdahfsadgf.kjsa" + orginaldate));
                            String arr[] = orginaldate.split("-");
                            String year = arr[2];
                            String month = arr[0];
                            String day = arr[1];


                    System.out.println("Year = " + arr[2]);
                    System.out.println("Month = " + arr[0]);
                    System.out.println("Day = " + arr[1]);
                    System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeeee" + currentData);
                    System.out.println("my timeeeeeeeeee" + currenttime);
                    //second convert
                    DateFormat f1 = new SimpleDateFormat("HH:mm:ss"); //HH for hour of the day (0 - 23)
                    Date ds = f1.parse(currenttime);
                    DateFormat f2 = new SimpleDateFormat("h:mma");
                    String mahesh = f2.format(ds).toLowerCase();
                    TimeT.setText(mahesh);
                            Date1T.setText(month);
                            Date2T.setText(day);
                            Calendar calendar = Calendar.getInstance();
                            Date today = calendar.getTime();
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            Date tomorrow = calendar.getTime();
                            // Past times are red; times within the next 24 hours use the primary
                            // colour; later ones are black. For example, an event 3 hours ahead is
                            // primary and one 30 hours ahead is black.
                            if (new Date().after(d)) {
                                isPassed = true;
                                TimeT.setTextColor(getResources().getColor(R.color.Redd));
                            } else if (today.before(d) && tomorrow.after(d)) {
                                isToday = true;
                                TimeT.setTextColor(getResources().getColor(R.color.colorPrimary));
                            } else {
                                isTomorrow = true;
                                TimeT.setTextColor(getResources().getColor(R.color.black));
                            }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

    }

}
