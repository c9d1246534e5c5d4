/*
 * Shows customers as a paged list fetched from a server, with a stage filter, text search and a
 * bulk change of stage or assigned user for checked rows. onCreate reads userid and orgid from the
 * "User" preferences, wires the listeners and calls customerlist. customerlist builds a URL from
 * isSearch, isFilter, stage and currentpage, appends the returned rows to arrylist and rebinds
 * CustomerListAdapter; reaching the end of the list requests the next page until the flag f stops
 * it. Every request parses the same reply shape: a Response array whose first element carries
 * _logmessage and _logcode and whose second element, where present, carries the data. Stage names
 * come from Constantss or getCustomerStage and feed both the filter overlay and a chooser spinner,
 * which isChangeUser switches between stages and the users from get_user_under;
 * changeCustomerStage then posts the checked ids from mCustomereid.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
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
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.jalrirel.tigris.crm.Util.VolleyMultipartRequest;
import com.jalrirel.tigris.crm.Util.ScreenRequestQueue;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerList extends AppCompatActivity {
    ListView productList;
    private ProgressDialog pd;
    /**
     * Shared parse scratch: result holds the top-level Response array of whichever request
     * answered last, and object holds its status record. Each response handler overwrites them.
     */
    JSONArray result;
    JSONObject object;
    JSONArray object2, object6;
    ArrayList<JSONObject> arrayList;
    private SharedPreferences prefs;
    /**
     * message and statusCode are overwritten by each response with the server's _logmessage and
     * _logcode, and the code decides which branch a handler takes.
     */
    String userid, orgid, message,imagefield;
    String statusCode;
    /**
     * Per-row scratch written by CustomerListAdapter.getView and by row taps, so these hold values
     * of the last row bound or tapped, not any fixed customer.
     */
    String customer_id, contact_name, comapny_name, contact_number, customr_id, customr_new_name, address_txt;
    String createddate, dashboardUserid, locality;
    double latitude, longitude;
    GPSTracker gps;
    TextView custStage;
    SharedPreferences.Editor editor;
    Typeface Roboto_Thin;

    String searchstring;
    int colour;
    SearchView searchView;
    RelativeLayout fillterLayout;
    ListView listViewFilter;
    Button changeCustomerState;
    TextView changeState, changeAssignedUser;

    /**
     * Last submitted search text; it is appended URL-encoded to the request only while isSearch is
     * true.
     */
    String sss;
    String assignedUser;
    /**
     * isSearch and isFilter pick which of the four listCustomer URL forms customerlist builds;
     * onCreate resets both before the first load.
     */
    boolean isSearch;
    boolean isFilter;
    /**
     * stage is the filter value sent while isFilter is true, taken from the filter list or preset
     * when the report screen opens this one; customerstge is per-row scratch.
     */
    String stage, customerstge;
    LinearLayout bottumNavigation, stagechooserLayout;
    TextView addAppointment,  addPayment;
    /**
     * Stage names. onCreate replaces this with the list held in Constantss, so it stays empty
     * until getCustomerStage has filled that shared field once.
     */
    ArrayList<String> arrylistCustomerStage = new ArrayList<>();
    Spinner stageSpinner;
    /**
     * Selection-mode flag, set by a long press on a row and cleared by the back key, which also
     * empties the selection lists.
     */
    boolean isCheckboxEnable = false;
    /**
     * User records from users_under_me. get_user_under only appends to this list, and its only
     * caller invokes it while the list is empty.
     */
    ArrayList<JSONObject> arrylistUser = new ArrayList<>();
    CheckBox checkBox;
    /**
     * Ids of checked customers; sent as the customerid array in changeCustomerStage and passed as
     * the "data" extra to the visit and payment screens.
     */
    ArrayList<String> mCustomereid;
    /**
     * Positions of checked rows, kept alongside mCustomereid; checkCount counts check clicks minus
     * uncheck clicks.
     */
    ArrayList<Integer> mData;
    int checkCount = 0;
    TextView spinnerText;
    FloatingActionButton fab2;
    /**
     * customerStageChangeTo is the stage picked in the chooser spinner. from holds the caller's
     * "from" extra and starts empty, so the Report checks have a value when the intent carries no
     * extras.
     */
    String customerStageChangeTo = "", from = "";
    /**
     * Decides what the shared chooser spinner means: false for stage change, true for assigned
     * user. It also picks the endpoint in changeCustomerStage.
     */
    boolean isChangeUser=false;

    /**
     * Builds the screen, reads the session ids, wires every listener and starts the first page
     * load with a progress dialog. The report-screen preset is applied before that first
     * customerlist call, because the call reads isFilter and stage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        mCustomereid = new ArrayList<String>();
        mData = new ArrayList<Integer>();
        arrylistUser = new ArrayList<JSONObject>();
        productList = (ListView) findViewById(R.id.listview);
        Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Customer List");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        colour = getResources().getColor(R.color.tabTextColor);
        // The title colour goes into font markup as six hex digits, and the mask drops alpha: for
        // example 0xFF336699 becomes "#336699".
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Customer List</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        // Mode 0 is MODE_PRIVATE; this "User" file is also where row taps store customer_id.
        prefs = getApplicationContext().getSharedPreferences("User", 0);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        Log.d("only_user_data", "" + Constantss.ONLY_SINGLE_USER);
        // A launch from the report screen is detected through the "from" extra, and onCreate later
        // presets the Interested filter for that case.
        Bundle extras = getIntent().getExtras();
        if (extras != null){

            try {

                from = extras.getString("from");
            } catch (Exception e){
                from = "";
                e.printStackTrace();
            }
        }

        // The filter overlay starts hidden and the floating button visible; each handler below
        // toggles the two as a pair.
        fab2 = (FloatingActionButton) findViewById(R.id.fab);
        fab2.setVisibility(View.VISIBLE);
        fillterLayout = (RelativeLayout) findViewById(R.id.fillterLayout);
        fillterLayout.setVisibility(View.GONE);
        listViewFilter = (ListView) findViewById(R.id.listViewFilter);
        listViewFilter
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // Position 0 is the "ALL" row that CustomerStageList adds in front, so
                        // stage rows are shifted by one. From the report screen, choosing ALL
                        // keeps the filter on with the current stage.
                        if (position == 0) {
                            if (!from.equals("Report")){
                                isFilter = false;
                            }
                        } else {
                            stage = arrylistCustomerStage.get(position - 1);
                            isFilter = true;
                        }
                        // Any filter choice ends search mode and restarts paging from page 0 into
                        // a fresh list, because customerlist appends rows rather than replacing
                        // them.
                        isSearch = false;
                        arrylist = new ArrayList<>();
                        arrylist.clear();
                        currentpage = 0;
                        customerlist(true);
                        fillterLayout.setVisibility(View.GONE);
                        fab2.setVisibility(View.VISIBLE);
                    }
                });
        addAppointment = (TextView) findViewById(R.id.addAppointment);
        addPayment = (TextView) findViewById(R.id.addPayment);
        changeState = (TextView) findViewById(R.id.changeState);
        changeAssignedUser = (TextView) findViewById(R.id.changeAssignedUser);
        bottumNavigation = (LinearLayout) findViewById(R.id.bottumNavigation);
        stagechooserLayout = (LinearLayout) findViewById(R.id.stagechooserLayout);
        bottumNavigation.setVisibility(View.GONE);
        stagechooserLayout.setVisibility(View.GONE);
        changeCustomerState = (Button) findViewById(R.id.changeCustomerState);
        spinnerText = (TextView) findViewById(R.id.spinnerText);
        // Shares the list object held in Constantss. If that list is empty, the first successful
        // page load calls getCustomerStage.
        arrylistCustomerStage = Constantss.COUSTOMER_STAGE_ARRAY;
        stageSpinner = (Spinner) findViewById(R.id.stageSpinner);
        stageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // One spinner serves both choosers; isChangeUser, set by the button that opened
                // it, tells which adapter it holds and so how its position maps to data.
                if(!isChangeUser){
                    try {
                        customerStageChangeTo = arrylistCustomerStage.get(stageSpinner.getSelectedItemPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    // UserrList puts an "Assigned User" header at position 0, so position n maps
                    // to arrylistUser entry n−1, and the header or any out-of-range position falls
                    // back to the logged-in user. Example: position 3 reads the user at index 2.
                    int selected_val = stageSpinner.getSelectedItemPosition();
                    try {
                        if (selected_val == 0) {
                            assignedUser = userid;
                        } else if ((selected_val - 1) < arrylistUser.size() && (selected_val - 1) >= 0) {
                            // A record with an empty userid leaves assignedUser at its previous
                            // value.
                            if (!arrylistUser.get(selected_val - 1).getString("userid").isEmpty()) {

                                assignedUser = arrylistUser.get(selected_val - 1).getString("userid");
                            }
                        } else {
                            assignedUser = userid;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        System.out.println("myuseriddddddd" + userid);
        System.out.println("myorgid" + orgid);
        // Both shortcut screens receive the checked customer ids and a "from" marker naming this
        // list.
        addAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), AddVisitActivity.class);
                in.putStringArrayListExtra("data", mCustomereid);
                in.putExtra("from", "customerlist");
                startActivity(in);
            }
        });

        addPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), AddPayment.class);
                in.putStringArrayListExtra("data", mCustomereid);
                in.putExtra("from", "customerlist");
                startActivity(in);
            }
        });
        changeState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerText.setText("Choose customer stage");
                isChangeUser = false;
                stagechooserLayout.setVisibility(View.VISIBLE);
                // Reuses cached stages when there are any; otherwise getCustomerStage fetches them
                // with a dialog and sets the spinner adapter itself.
                if (arrylistCustomerStage.size() != 0) {
                    CustomerStageChangeAdapter customerStageChangeAdapter = new CustomerStageChangeAdapter(CustomerList.this, arrylistCustomerStage);
                    customerStageChangeAdapter.notifyDataSetChanged();
                    stageSpinner.setAdapter(customerStageChangeAdapter);
                } else {
                    getCustomerStage(true);
                }
            }
        });

        changeAssignedUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerText.setText("Choose Assigned User");
                isChangeUser = true;
                stagechooserLayout.setVisibility(View.VISIBLE);
                // Reuses already loaded users; otherwise get_user_under fetches them with a dialog
                // and sets the spinner adapter when they arrive.
                if (arrylistUser.size() != 0) {
                    UserrList userrListadapter = new UserrList(CustomerList.this, arrylistUser);
                    userrListadapter.notifyDataSetChanged();
                    stageSpinner.setAdapter(userrListadapter);
                } else {
                    get_user_under(true);
                }
            }
        });

        // Submits the chooser's value for every checked customer; the JSONException can only come
        // from building the request body.
        changeCustomerState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    changeCustomerStage();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        isFilter = false;
        isSearch = false;
        // From the report screen the list opens filtered to the Interested stage, and the first
        // request already carries that stage.
        if (from.equals("Report")){
            stage = "Interested";
            isFilter = true;
        }

        customerlist(true);
        // Opening the filter hides the floating button, and tapping the overlay outside its list
        // closes it and brings the button back.
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillterLayout.setVisibility(View.VISIBLE);
                fab2.setVisibility(View.GONE);
            }
        });
        fillterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillterLayout.setVisibility(View.GONE);
                fab2.setVisibility(View.VISIBLE);
            }
        });

        // Loads the next page when the list comes to rest at its end. onScroll only records
        // positions; the check itself runs on scroll-state changes.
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
                // The end is reached when the items from the first visible one to the last all fit
                // on screen: with 20 items, first visible 12 and 8 visible, 20 − 12 = 8 triggers a
                // load. Requiring the idle state ties the check to the end of a scroll rather than
                // to every scroll frame.
                if (this.totalItem - currentFirstVisibleItem == this.currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE) {
                    // f is set by the last page response. 0 loads the next page without a dialog;
                    // 1 means the last page held at most one row, so only a toast is shown.
                    if (f == 0) {
                        currentpage++;
                        customerlist(false);
                    } else if (f == 1) {
                        Toast.makeText(getApplicationContext(),
                                "No more customer found", Toast.LENGTH_LONG).show();

                    }

                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);
                    //Do pagination.. i.e. fetch new data
                }
            }
        });
        isSearch = false;
    }
    /**
     * Paging stop flag written by customerlist; it starts at 0, so the first scroll to the end may
     * request page 1.
     */
    int f = 0;
    /**
     * Zero-based page index sent as page; every fresh query resets it to 0 together with a new
     * arrylist.
     */
    int currentpage = 0;
    /**
     * All rows loaded so far for the current query, in page order; row positions in the adapters
     * and tap handlers index into this list.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();

    /**
     * Posts the chooser's value for all checked customers in one request, and sends both
     * customerstage and assigneduser every time; isChangeUser picks the endpoint. The dialog is a
     * local variable, so this request's callbacks close only their own dialog.
     */
    public void changeCustomerStage() throws JSONException {
        final ProgressDialog progressDialog1 = new ProgressDialog(this);
        progressDialog1.show();
        progressDialog1.setContentView(R.layout.progress_dialog);
        String Url = "";
        if(!isChangeUser){
            Url = "http://192.168.0.127:6601/changecustomerstagemultiple";
        } else {
            Url = "http://192.168.0.127:6601/changecustomerassignedusermultiple";
        }
        // The id list becomes a JSON array of strings, for example ["12","40"] when two rows are
        // checked.
        JSONArray array = new JSONArray(mCustomereid);
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("userid", userid);
        jsonBody.put("orgid", orgid);
        jsonBody.put("customerstage", customerStageChangeTo);
        jsonBody.put("customerid", array);
        jsonBody.put("assigneduser", assignedUser);

        final String requestBody = jsonBody.toString();
        Log.d("array", requestBody.toString());
        VolleyMultipartRequest rq = new VolleyMultipartRequest(Request.Method.POST, Url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The raw response bytes are decoded with the platform default charset
                        // before JSON parsing.
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject response1 = new JSONObject(resultResponse);
                            JSONObject object1 = new JSONObject();

                            result = new JSONArray();
                            result = response1.getJSONArray("Response");
                            object1 = new JSONObject();
                            // The status object sits at index 0 of the first inner array of
                            // Response.
                            object1 = result.getJSONArray(0).getJSONObject(0);
                            message = object1.getString("_logmessage");
                            statusCode = object1.getString("_logcode");
                            // The two codes match the two endpoints, as their toasts show. After
                            // either one, onBackPressed closes the topmost open layer, which is
                            // the chooser when the filter overlay is hidden.
                            if (statusCode.equals("6170")) {
                                Toast.makeText(getApplicationContext(), "Customer stage changed successfully", Toast.LENGTH_SHORT).show();
                                try {
                                    progressDialog1.dismiss();
                                } catch (Exception e) {
                                }
                                onBackPressed();
                            }else if(statusCode.equals("6702")){
                                Toast.makeText(getApplicationContext(), "Assigned User changed successfully", Toast.LENGTH_SHORT).show();
                                try {
                                    progressDialog1.dismiss();
                                } catch (Exception e) {
                                }
                                onBackPressed();
                            }
                            else {
                                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                            try {
                                progressDialog1.dismiss();
                            } catch (Exception e1) {
                            }
                            return;
                        }
                        try {
                            progressDialog1.dismiss();
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                        try {
                            progressDialog1.dismiss();
                        } catch (Exception e) {
                        }

                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            @Override
            public byte[] getBody() {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };
        // 50 second timeout, one retry, backoff multiplier 1.0, so the retry waits just as long as
        // the first attempt.
        rq.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(rq);
    }

    /**
     * Fetches page currentpage of the customer list, appends its rows to arrylist and rebuilds the
     * list adapter. show controls the progress dialog: true for the first load and for filter
     * changes, false for paging and search. finalIsshow captures it, so the callbacks dismiss a
     * dialog only when this call opened one.
     */
    private void customerlist(boolean show) {
        boolean isshow = false;
        if (show) {
            isshow = true;
            pd = new ProgressDialog(this);
            pd.show();
            pd.setContentView(R.layout.progress_dialog);
        }
        String url = "";
        // There are four URL forms: plain, search, stage filter, and filter plus search. The
        // filter branch runs last and overwrites the plain or search form. Search text is
        // URL-encoded but the stage is not, so the later space replacement covers stage names with
        // spaces: a stage "A B" is sent as "A%20B".
        if (isSearch == true) {
            url = "http://203.0.113.10:6601/listCustomer?onlyuserdata=" + Constantss.ONLY_SINGLE_USER + "&userid=" + userid + "&orgid=" + orgid + "&page=" + currentpage + "&search=" + Uri.encode(sss);
        } else {

            url = "http://203.0.113.10:6601/listCustomer?onlyuserdata=" + Constantss.ONLY_SINGLE_USER +"&userid=" + userid + "&orgid=" + orgid + "&page=" + currentpage + "&listuserid=";
        }

        if (isFilter == true) {
            url = "http://203.0.113.10:6601/listCustomer?onlyuserdata="+Constantss.ONLY_SINGLE_USER+"&userid=" + userid + "&orgid=" + orgid + "&page=" + currentpage + "&listuserid=&stage=" + stage;

            if (isSearch == true) {
                url = "http://203.0.113.10:6601/listCustomer?onlyuserdata=" + Constantss.ONLY_SINGLE_USER + "&userid=" + userid + "&orgid=" + orgid + "&page=" + currentpage + "&listuserid=&stage=" + stage + "&search=" + Uri.encode(sss);
            }
        }
        final boolean finalIsshow = isshow;
        Log.d("url", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (finalIsshow){
                            pd.dismiss();
                        }
                        try {
                            JSONObject response1 = new JSONObject(response);
                            result = new JSONArray();

                            // The status record is read first; the rows arrive in the second
                            // element of Response.
                            result = response1.getJSONArray("Response");
                            object = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            if (statusCode.equals("6030")) {
                                object2 = new JSONArray();
                                object2 = result.getJSONArray(1);
                                // org.json reports isNull as true for an index past the end. So a
                                // page with zero or one row sets f to 1 and stops further paging,
                                // while two or more rows allow another page.
                                if (object2.isNull(1)) {
                                    f = 1;
                                } else {
                                    f = 0;
                                }
                                int i;
                                // Rows are appended, not replaced; i is kept after the loop as the
                                // number of rows this page added.
                                for (i = 0; i < object2.length(); i++) {

                                    arrylist.add(object2.getJSONObject(i));
                                }

                                // The check is on the accumulated list, so the toast appears only
                                // when no rows at all have been loaded for this query.
                                if (arrylist.isEmpty()) {
                                    Toast.makeText(getApplicationContext(),
                                            "No Customer found", Toast.LENGTH_LONG).show();
                                }

                                // A new adapter is built for every page, and the selection then
                                // jumps back to where the new rows begin. Example: 10 rows before
                                // and 10 added give 20 items and selection 20 − (10 − 1) = 11.
                                CustomerListAdapter adapter = new CustomerListAdapter(CustomerList.this, arrylist);
                                productList.setAdapter(adapter);
                                productList.setSelection(adapter.getCount() - 1);
                                productList.setSelection(0);
                                if (currentpage != 0) {
                                    productList.setSelection(adapter.getCount() - (i - 1));
                                }
                                adapter.notifyDataSetChanged();
                                // A successful load also fills the stage lists, either from the
                                // cache directly or through getCustomerStage without a dialog.
                                if (arrylistCustomerStage.size() == 0) {
                                    getCustomerStage(false);
                                } else {
                                    CustomerStageList customerStageList = new CustomerStageList(CustomerList.this, arrylistCustomerStage);
                                    customerStageList.notifyDataSetChanged();
                                    listViewFilter.setAdapter(customerStageList);

                                    CustomerStageChangeAdapter customerStageChangeAdapter = new CustomerStageChangeAdapter(CustomerList.this, arrylistCustomerStage);
                                    customerStageChangeAdapter.notifyDataSetChanged();
                                    stageSpinner.setAdapter(customerStageChangeAdapter);
                                }
                            } else if (statusCode.equals("6031")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            } else if (statusCode.equals("6032")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            // Re-attached after every response. It reads the tapped row from
                            // arrylist, saves its id under "customer_id" in the "User" preferences
                            // and opens CustomerDetailsNew.
                            productList
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent,
                                                                View view, int position, long id) {

                                            try {
                                                customr_id = arrylist.get(position)
                                                        .getString("customerid");
                                                System.out.println("customer idddddddddd" + customr_id);
                                                customr_new_name = arrylist.get(position).getString("contactname");

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            System.out.println("customer_id" + customr_id);
                                            System.out.println("contact_nameeeee" + customr_new_name);
                                            // commit writes synchronously, so the id is stored
                                            // before the next screen starts.
                                            editor.putString("customer_id", customr_id);
                                            editor.commit();
                                            Intent in_1 = new Intent(getApplication(), CustomerDetailsNew.class);
                                            in_1.putExtra("phone", contact_number);
                                            in_1.putExtra("from", "customer_list");
                                            startActivity(in_1);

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
                        // Only a dialog that this call opened is dismissed; paging and search
                        // failures just toast the error.
                        if (finalIsshow) {
                            pd.dismiss();
                        }
                        Toast.makeText(CustomerList.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        );

        ScreenRequestQueue.of(this).add(stringRequest);
        // No retries, with a 50 second timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));

    }

    /**
     * Inflates the search menu, restyles the SearchView's text and close icon through their view
     * ids, and hands off to setupSearchView for the listeners.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.serch_menu, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tabTextColor));
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.clear1);
        searchView.setQueryHint("Search here");
        searchView.setQueryHint(Html.fromHtml("<font color = " + colour + ">" + "Search here" + "</font>"));
        setupSearchView();
        return true;
    }

    /**
     * Submitting text starts a search from page 0, and clearing the field leaves search mode and
     * reloads page 0. An empty submit reloads without changing isSearch. Both callbacks return
     * false, so the SearchView keeps its default handling.
     */
    private void setupSearchView() {
        searchView.setIconifiedByDefault(true);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        if (searchManager != null) {
            searchManager.getSearchablesInGlobalSearch();

        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                sss = query;
                if (sss.equals("")) {
                    currentpage = 0;
                    arrylist = new ArrayList<JSONObject>();
                    customerlist(false);

                } else {
                    search();
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.equals("")) {
                    currentpage = 0;
                    isSearch = false;
                    arrylist = new ArrayList<JSONObject>();
                    customerlist(false);
                }

                return false;
            }
        });

    }

    /**
     * Dials contact_number directly when CALL_PHONE is granted, and otherwise asks for that
     * permission with request code 101; the row call button follows its own path with code 1.
     */
    private void call() {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse(contact_number));
            System.out.println("====before startActivity====");

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            } else {
                startActivity(callIntent);

                System.out.println("=====getcallActivity===" + getCallingActivity());
            }
        } catch (ActivityNotFoundException e) {
            Log.e("helloAndroid", "Call failed", e);
        }
    }

    int MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;

    /**
     * Enters search mode and restarts paging into a fresh list; sss must already hold the query.
     */
    private void search() {
        isSearch = true;
        currentpage = 0;
        arrylist = new ArrayList<JSONObject>();
        customerlist(false);
    }

    /**
     * Call intent built by the row call button and kept here so it can be started once the
     * permission is granted.
     */
    Intent callIntent;

    /**
     * Starts the pending callIntent after the user grants CALL_PHONE; other request codes fall
     * through with no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // request code used by the call button of the list rows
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

    /**
     * The toolbar arrow follows the same layered close logic as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();

        return true;

    }

    /**
     * Closes the topmost layer first: the filter overlay, then the chooser, then selection mode.
     * Leaving selection mode also clears both selection lists and rebuilds the rows unchecked.
     * Only when none of these is open does it go to Salespad_navigation, clearing the task so back
     * does not return here.
     */
    @Override
    public void onBackPressed() {

        if (fillterLayout.getVisibility() == View.VISIBLE) {
            fillterLayout.setVisibility(View.GONE);
            fab2.setVisibility(View.VISIBLE);
        } else if (stagechooserLayout.getVisibility() == View.VISIBLE) {
            stagechooserLayout.setVisibility(View.GONE);
        } else if (isCheckboxEnable) {
            isCheckboxEnable = false;
            mData = new ArrayList<Integer>();
            mCustomereid = new ArrayList<String>();
            CustomerListAdapter adapter = new CustomerListAdapter(CustomerList.this, arrylist);
            productList.setAdapter(adapter);
            productList.setSelection(0);
        } else {
            Intent in=new Intent(this,Salespad_navigation.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
            finish();
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    /**
     * Binds one customerlist_row per JSON row and wires that row's call, tap, long-press and
     * checkbox actions. Positions index the list passed to the constructor, which every caller
     * here passes as arrylist.
     */
    public class CustomerListAdapter extends BaseAdapter {
        JSONObject object;
        String status;
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;

        public CustomerListAdapter(Context c, ArrayList<JSONObject> value) {
            this.context = c;
            this.settings = value;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {

            return settings.size();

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
        public View getView(final int position, View view, ViewGroup parent) {
            // Recycled views are reused as they are, so every field below is rewritten for each
            // row, and the checkbox state is restored from mCustomereid further down.
            View v = view;
            if (v == null) {
                v = inflater.inflate(R.layout.customerlist_row, null);
            }
            try {
                TextView OrganName = (TextView) v.findViewById(R.id.CustomerListCustomertName);
                TextView Contactname = (TextView) v.findViewById(R.id.CustomerListCustomerDescription);
                TextView address = (TextView) v.findViewById(R.id.Customeraddress);
                TextView user_name = (TextView) v.findViewById(R.id.customer_name);
                TextView custStageT = (TextView) v.findViewById(R.id.custStage);
                ImageView State = (ImageView) v.findViewById(R.id.CustomerListImage);
                final ImageView call_image = (ImageView) v.findViewById(R.id.call_image);
                call_image.setTag(position);
                // The tags store the row position, so the click handlers read the position last
                // bound to the view.
                v.setTag(position);
                checkBox = (CheckBox) v.findViewById(R.id.checkBox);
                checkBox.setTag(position);
                if (isCheckboxEnable) {
                    checkBox.setVisibility(View.GONE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }
                final LinearLayout customerLayout = (LinearLayout) v.findViewById(R.id.customerLayout);
                customerLayout.setTag(position);
                State.setImageDrawable(getResources().getDrawable(R.drawable.noimage));

                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // Values are read into activity fields, which therefore hold the last row bound. A
                // missing key throws, and the outer catch then returns the row partly filled.
                customer_id = settings.get(position).getString("customerid");
                comapny_name = settings.get(position).getString("companyname");
                contact_name = settings.get(position).getString("contactname");
                contact_number = settings.get(position).getString("contactnumber");
               address_txt= settings.get(position).getString("address");
                user_name.setText(settings.get(position).getString("assigned user"));
                String userName = settings.get(position).getString("assigned user");
                String dateS = settings.get(position).getString("createddate");
                String outstandingAmount = settings.get(position).getString("outstanding_amount");
                try{

                    // createddate must match yyyy-MM-dd HH:mm:ss. It is shown relative to now at
                    // second resolution, such as "5 minutes ago"; if parsing fails, the plain user
                    // name set above stays.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Long timeInMilliseconds = sdf.parse(dateS).getTime();
                    CharSequence timePassedString = DateUtils.getRelativeTimeSpanString(timeInMilliseconds, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);

                    user_name.setText(userName+ " - "+timePassedString);

                }   catch(Exception e)  {
                    e.printStackTrace();
                }
                customerstge = settings.get(position).getString("customerstage");
                imagefield = settings.get(position).getString("photo1");
                OrganName.setText(comapny_name);
                Contactname.setText(contact_name);
                // The text "null" counts as no address and shows blank.
                if(!address_txt.equals(null) && !address_txt.equals("null")) {
                    address.setText(address_txt);
                } else {
                    address.setText("");
                }
                // Any amount other than the exact text "0" replaces the address line: "250" shows
                // "Outstanding Amount - ₹ 250", and "0.00" also counts because the check is
                // textual.
                if(!outstandingAmount.equals("0")){
                    address.setText("Outstanding Amount - ₹ "+outstandingAmount);
                }
                custStageT.setText(customerstge);


                // A photo name that is neither blank nor "null" loads a thumbnail through
                // ImageLoader; any other row shows the default user image.
                if (!imagefield.equals("null") && !imagefield.trim().equals("")) {
                    String image = "http://203.0.113.10/Salespad//images/thumb/" + imagefield;
                    imageLoader.DisplayImage(CustomerList.this, image, State,false,512);
                } else {
                    State.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                }

                // Reads the number again from the row at the tag's position. From Android M on, a
                // missing CALL_PHONE grant leaves the intent in callIntent and requests code 1,
                // which onRequestPermissionsResult answers.
                call_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int id = (int) call_image.getTag();
                            String phn_no = settings.get(id).getString("contactnumber");
                            Uri number = Uri.parse(phn_no);
                            // The number is concatenated after the tel: scheme, giving for example
                            // "tel:12345".
                            callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (ContextCompat.checkSelfPermission(CustomerList.this,
                                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(CustomerList.this,
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            1);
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
                // A long press turns on selection mode and rebuilds the list from the top with a
                // fresh adapter.
                customerLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        isCheckboxEnable = true;
                        CustomerListAdapter adapter = new CustomerListAdapter(CustomerList.this, arrylist);
                        productList.setAdapter(adapter);
                        productList.setSelection(0);
                        return true;
                    }
                });
                // Uses the call button's tag for the position, since both views carry the same
                // value; the row saves the id under "customer_id" and opens CustomerDetails.
                customerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = (int) call_image.getTag();
                        try {
                            customr_id = arrylist.get(id)
                                    .getString("customerid");
                            System.out.println("customer idddddddddd" + customr_id);
                            customr_new_name = arrylist.get(id).getString("contactname");
                            contact_number = arrylist.get(id).getString("contactnumber");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        System.out.println("customer_id" + customr_id);
                        System.out.println("contact_nameeeee" + customr_new_name);
                        editor.putString("customer_id", customr_id);
                        editor.commit();
                        Intent in = new Intent(getApplication(), CustomerDetails.class);
                        in.putExtra("phone", contact_number);
                        in.putExtra("from", "customer_list");
                        startActivity(in);
                    }
                });

                // Checking adds the row position and customer id; unchecking removes them by
                // value. checkCount follows the clicks, not the list sizes.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) v.getTag();
                        Log.e("Tag", "" + tag);
                        System.out.println("mData  initiel" + mData);

                        if (((CheckBox) v).isChecked()) {
                            mData.add(tag);

                            try {
                                mCustomereid.add(settings.get(tag).getString("customerid"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("mData tru " + mData);
                            checkCount++;
                            bottumNavigation.setVisibility(View.GONE);
                        } else if (!((CheckBox) v).isChecked()) {
                            for (int i = 0; i < mData.size(); i++) {
                                // mData holds Integer objects, and comparing one with the int tag
                                // unboxes it, so values are compared rather than references.
                                if (mData.get(i) == tag) {
                                    mData.remove(i);
                                    System.out.println("mData false  " + mData);
                                }
                            }
                            try {
                                mCustomereid.indexOf(settings.get(tag).getString("customerid"));
                                // remove with a String argument removes the first equal id, not an
                                // index.
                                mCustomereid.remove(settings.get(tag).getString("customerid"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            checkCount--;
                            if (checkCount == 0) {
                                bottumNavigation.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                // Because rows are recycled, the checkbox would otherwise keep the previous row's
                // state, so it is set from whether this row's id is selected.
                try {
                    if (mCustomereid.contains(customer_id)) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (mData.size() == 0) {
                    bottumNavigation.setVisibility(View.GONE);
                } else {
                    bottumNavigation.setVisibility(View.GONE);
                }

                System.out.print("no error");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }
    }

    /**
     * Filter list adapter with one extra row in front labelled ALL, so the count is stages + 1 and
     * row n shows stage n−1. Example: 3 stages give 4 rows.
     */
    public class CustomerStageList extends BaseAdapter {
        JSONObject object;
        String status;
        Context context;
        ArrayList<String> settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;


        public CustomerStageList(Context c, ArrayList<String> value) {
            this.context = c;
            this.settings = value;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {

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
        public View getView(final int position, View view, ViewGroup parent) {
            View v = view;
            if (v == null) {
                v = inflater.inflate(R.layout.customer_stage_filter_row, null);
            }
            try {
                final TextView stage = (TextView) v.findViewById(R.id.stageText);
                if (position == 0) {
                    stage.setText("ALL");
                } else {
                    stage.setText(settings.get(position - 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;

        }
    }

    /**
     * Stage chooser adapter with one row per stage and no header, so a spinner position equals the
     * stage index that the selection listener reads. Each view keeps its TextView in an
     * AddFeadback.ListContent holder, so the lookup happens once per view.
     */
    public class CustomerStageChangeAdapter extends BaseAdapter {
        JSONObject object;
        String status;
        Context context;
        ArrayList<String> settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;


        public CustomerStageChangeAdapter(Context c, ArrayList<String> value) {
            this.context = c;
            this.settings = value;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {

            return settings.size();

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
        public View getView(final int position, View view, ViewGroup parent) {
            View v = view;
            AddFeadback.ListContent holder;
            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                v.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) v.getTag();
            }

            holder.name.setTextColor(getResources().getColor(R.color.black));
            holder.name.setGravity(Gravity.RIGHT);
            v.setBackgroundColor(getResources().getColor(R.color.white));
            // Empty stage names are not written.
            if (!settings.get(position).isEmpty()) {
                try {
                    holder.name.setText("" + settings.get(position));
                } catch (Exception e) {

                }
            }

            return v;

        }
    }

    /**
     * User chooser adapter: position 0 is an "Assigned User" header and position n shows the
     * fullname of arrylistUser entry n−1, matching the spinner listener's mapping. Two users give
     * three rows.
     */
    public class UserrList extends BaseAdapter {
        JSONObject object;
        String status;
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;


        public UserrList(Context c, ArrayList<JSONObject> value) {
            this.context = c;
            this.settings = value;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {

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
        public View getView(final int position, View view, ViewGroup parent) {
            View v = view;
            AddFeadback.ListContent holder;
            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                v.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) v.getTag();
            }
            if (position == 0) {
                holder.name.setText("Assigned User");
            } else {
                try {
                    if (position < (position + 1)) {
                        if (!settings.get(position - 1).getString("fullname").isEmpty()) {
                            holder.name.setText("" + settings.get(position - 1).getString("fullname"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return v;

        }
    }

    /**
     * Fetches stage names, stores them in Constantss and sets both the filter list and the chooser
     * spinner adapters. Each pd.dismiss is wrapped in try, so a call made without a dialog, where
     * pd may be null, does not throw.
     */
    private void getCustomerStage(boolean show) {
        if (show) {
            pd = new ProgressDialog(this);
            pd.show();
            pd.setContentView(R.layout.progress_dialog);
        }
        String url = "";
        url = "http://203.0.113.10:6601/getStage?userid=" + userid + "&orgid=" + orgid;

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject response1 = new JSONObject(response);

                            result = new JSONArray();
                            result = response1.getJSONArray("Response");

                            object = new JSONObject();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            if (statusCode.equals("6445")) {

                                JSONArray object1arrylistCustomerStage = new JSONArray();
                                object1arrylistCustomerStage = result.getJSONArray(1);

                                // A new list replaces the field, so adapters built earlier keep
                                // the old list object while the ones built below use this one.
                                arrylistCustomerStage = new ArrayList<>();
                                for (int i = 0; i < object1arrylistCustomerStage.length(); i++) {

                                    arrylistCustomerStage.add(object1arrylistCustomerStage.getJSONObject(i).getString("stagename"));
                                }
                                // Writes back to the shared field that onCreate reads, so a later
                                // opening of this screen skips the fetch.
                                Constantss.COUSTOMER_STAGE_ARRAY = arrylistCustomerStage;
                                CustomerStageList customerStageList = new CustomerStageList(CustomerList.this, arrylistCustomerStage);
                                customerStageList.notifyDataSetChanged();
                                listViewFilter.setAdapter(customerStageList);

                                CustomerStageChangeAdapter customerStageChangeAdapter = new CustomerStageChangeAdapter(CustomerList.this, arrylistCustomerStage);
                                customerStageChangeAdapter.notifyDataSetChanged();
                                stageSpinner.setAdapter(customerStageChangeAdapter);

                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            try {
                                pd.dismiss();
                            } catch (Exception e) {

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                pd.dismiss();
                            } catch (Exception e1) {

                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(CustomerList.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                        try {
                            pd.dismiss();
                        } catch (Exception e1) {

                        }

                    }
                }
        );

        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));

    }


    /**
     * Fetches the users for the assigned-user chooser, appends them to arrylistUser and sets the
     * spinner adapter; the dialog follows the same finalIsshow rule as customerlist.
     */
    private void get_user_under(boolean show) {
        boolean isshow = false;
        if (show) {
            isshow = true;
            pd = new ProgressDialog(this);
            pd.show();
            pd.setContentView(R.layout.progress_dialog);
        }
        String url = "http://203.0.113.10:6601/users_under_me?user_id=" +userid+"&org_id="+orgid;
        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (finalIsshow)
                            pd.dismiss();
                        try {
                            JSONObject response1 = new JSONObject(response);
                            result = new JSONArray();

                            result = response1.getJSONArray("Response");
                            object = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            // On this code the second Response element holds user records with
                            // userid and fullname, which the spinner listener and UserrList read.
                            if (statusCode.equals("6160")) {
                                object2 = new JSONArray();
                                object2 = result.getJSONArray(1);

                                for (int i = 0; i < object2.length(); i++) {

                                    arrylistUser.add(object2.getJSONObject(i));
                                }
                                UserrList userrListadapter = new UserrList(CustomerList.this, arrylistUser);
                                userrListadapter.notifyDataSetChanged();
                                stageSpinner.setAdapter(userrListadapter);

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
                        if (finalIsshow)
                            pd.dismiss();
                        Toast.makeText(CustomerList.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        );

        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));

    }
}
