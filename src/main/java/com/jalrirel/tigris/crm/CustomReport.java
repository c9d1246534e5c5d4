/*
 * Shows a server-defined report as a list and lets the user narrow it with filter dropdowns that
 * are built from the report definition. onCreate reads the user and org ids from the "User"
 * preferences and the report id from the intent. lodadInitiealData then fetches everything in one
 * response: the rows, the column keys (selectfileds), the filter definitions (filterArray) and the
 * base query (dataquery). filterAdapter turns each dropdown filter into a Spinner tagged with its
 * index in filterArray, and SpinnerHandler reposts dataquery with the chosen condition through
 * executeQueryPost, which swaps in a new list adapter. The floating button and back navigation
 * switch between the filter panel and the list.
 */
package com.jalrirel.tigris.crm;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers responses on the main thread, and each response overwrites the shared fields
 * statusCode, message and result1. Their values therefore reflect whichever request finished last.
 */
public class CustomReport extends AppCompatActivity {
    ListView productList;
    TextView visitsTextView,wishlistTextView;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;

    String userid,orgid;
    ImageLoader imageLoader;
    String message;
    String statusCode;
    JSONArray result;
    Dialog dialog;
    JSONArray result1;
    int urlFinder=0;
    int colour;

    Button yes_button,no_button;
    private ProgressDialog progressDialog;
    ArrayList<JSONObject> arrayList;
    // Edit Text
    EditText textView_user, textView_title,textView_subject, textView_description;

    // Text View
    TextView textView_date, textView_time;
    // Button
    Button  cancel,complete;

    TextInputLayout description_layout,description_layout2,description_layout3,description_layout4;


    TextView ending_date,starting_date;
    Typeface Roboto_Thin,Roboto_light,DroidSan;
    LinearLayout layout1,layout2,layout3,date_layout,button_layout;
    LinearLayout LayoutVisitTime,LinearLayout4;
    TextView CustomerDetailsTabName1,CustomerDetailsTabName2;
    String Customername,contactname,companyname;

    String currentDatas,currentData,localTime,purpouse;
    // Variable for storing current date and time
    private int mYear, mMonth, mDay, mHour, mMinute;
    String appioinment_id, mahesh2, imagefield1;
    int i = 0;int f=0;
    String newTimeData;
    private TextView timePicker;
    private int mAm;
    String newtime;
    private Calendar calendar;
    int ff = 0;
    String currenttime;
    int currentpage = 0;
    /**
     * Rows currently shown in the list. The initial load appends to this list, while the later
     * query methods replace it with a fresh one.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();

    String address_new, appoinment_id, customr_id, date_end, date_news, date_start, description;
    String newdate, newdescriotion, newtitle, sss, time, time_new, username, visit_time;
    private DatePicker datePicker;
    private int day, month, year;
    TextView daterange_textview, listofsales, thismonth_textview, thisweek_textview, today_textview, warning_message;
    LinearLayout dateranglayuout, thismonth_layout, thisweek_layout, today_layout;
    SearchView searchView;

    LinearLayout filterLayout;
    FloatingActionButton fab;

    /**
     * Sent as the reportid parameter of the initial request. It stays "0" when the intent carries
     * no extras.
     */
    String reportId = "0";



    String from = "";


    /**
     * dataquery is the base query text from the initial response and may contain [USERID] and
     * [ORGID] placeholders. Filter conditions are appended to it with " and ". dataquerySecondery
     * keeps the value as first received.
     */
    String dataquery,dataquerySecondery;
    /**
     * Column definitions parsed from the "columns" string of the initial response. The "dbcolumn"
     * of each entry is copied into selectfileds in the same order.
     */
    JSONArray formDataArray = new JSONArray();
    /**
     * Filter definitions from the initial response. A spinner's tag is its index in this array,
     * and getSpinnerSourseQuery, staticSpinnerDataFeacher and dbSpinnerOnSelect all look entries
     * up by that index.
     */
    JSONArray filterArray = new JSONArray();

    /**
     * Row keys in report order. AppoinmentListAdapter reads the first five of them, so the order
     * decides which value lands in which text view.
     */
    ArrayList<String> selectfileds = new ArrayList<String>();

    /**
     * One option array per database dropdown, added as each runQuery response arrives, so the
     * order follows arrival rather than filter order. The first object of each array carries the
     * "tag" and "spinnerNAME" keys that binders and selection code match on.
     */
    ArrayList<JSONArray> dbDropdownspinnerDataArray = new ArrayList<JSONArray>();
    /**
     * Option arrays for static dropdowns, taken from the "displaycolumns" of their filter
     * definitions and tagged the same way as the database ones.
     */
    ArrayList<JSONArray> staticspinnerDataArray = new ArrayList<JSONArray>();
    ArrayList<Spinner> dbDropdownSpinner = new ArrayList<Spinner>();
    ArrayList<Spinner> staticSpinnerArray = new ArrayList<Spinner>();
    /**
     * Filter indexes of static and database spinners. SpinnerHandler checks these lists to decide
     * how to turn a selection into a query condition.
     */
    ArrayList<Integer> staticDropdownTagHolder = new ArrayList<>();
    ArrayList<Integer> dpDropdownTagHolder = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_report);

        // Initialize Font

        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        colour = getResources().getColor(R.color.tabTextColor);
        // Masking with 0xFFFFFF drops the alpha byte so the colour formats as #RRGGBB. For
        // example, 0xFF3366CC becomes "#3366CC".
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>" + "Report" + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        imageLoader = new ImageLoader(this);
        // Mode 0 is the private mode. Both ids must be non-null for replaceWithRealdata, because
        // String.replace throws on a null replacement.
        prefs = getApplicationContext().getSharedPreferences("User",0);
        editor = prefs.edit();

        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        System.out.println("user idddddddddddddddddddddd"+userid);
        System.out.println("user orgiidddddddddddddddddd"+orgid);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try{
                // If reading the extra throws, the catch puts reportId back to "0".
                reportId =extras.getString("reportid");
            }
            catch (Exception e){
                reportId ="0";
                e.printStackTrace();
            }

        }



        productList = (ListView) findViewById(R.id.listview);

        // lodadInitiealData appends to arrylist rather than replacing it, so the list is emptied
        // before the first load.
        arrylist.clear();
        ff = 0;
        // Passing true shows the progress dialog while the report is fetched.
        lodadInitiealData(true);


        filterLayout = (LinearLayout) findViewById(R.id.filterLayout);

        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter panel and the list are shown one at a time. onBackPressed, or
                // choosing a non-title entry in a spinner, switches back to the list.
                filterLayout.setVisibility(View.VISIBLE);
                productList.setVisibility(View.GONE);
            }
        });

    }



    /**
     * GETs the report for userid, orgid and reportId. The response's "Response" array is read by
     * index: 0 is a one-object array with _logcode and _logmessage, 1 holds the rows, 2 the
     * columns string, 3 the filters string and 4 the dataquery. Items 2 to 4 are each parsed in
     * their own try, so a missing or malformed part leaves the related field unchanged without
     * stopping the parts after it.
     */
    private void lodadInitiealData(boolean show) {

        urlFinder=0;
        boolean isshow = false;

        if (show){
            isshow = true;

            progressDialog = new ProgressDialog(this);
            progressDialog.show();

            progressDialog.setContentView(R.layout.progress_dialog);

        }

        // Parameters are concatenated without encoding. Only spaces are escaped, by the replace in
        // the request below.
        String urllappnt = "http://203.0.113.10:6601/getreportMobile"+"?userid="+userid+"&orgid="+orgid+"&reportid="+reportId;

        Log.d("urllappnt",urllappnt);

        // The flag is copied into a final local so the anonymous listeners can read it.
        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urllappnt.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject responce = new JSONObject(response);

                            result = new JSONArray();
                            // Element 0 of "Response" is itself an array, and its first object
                            // carries the log code and message.
                            result = responce.getJSONArray("Response").getJSONArray(0);
                            message = result.getJSONObject(0).getString("_logmessage");
                            statusCode = result.getJSONObject(0).getString("_logcode");

                            // The list is built only when the log code equals "6445". Any other
                            // code shows the server's message as a toast.
                            if (statusCode.equals("6445")) {
                                result1 = new JSONArray();
                                result1 = responce.getJSONArray("Response").getJSONArray(1);

                                // Rows are appended to arrylist, which backs the adapter, and
                                // copied separately into arrayList.
                                for (int ii = 0; ii < result1.length(); ii++) {
                                    arrylist.add(result1.getJSONObject(ii));
                                }



                                System.out.println("my resultttttttttttttttttttttt"+result1);

                                arrayList = new ArrayList<>();

                                for (int j = 0; j < result1.length(); j++) {
                                    arrayList.add(result1.getJSONObject(j));
                                }

                                // report columns

                                try {
                                    // "columns" holds JSON encoded as a string, so it is parsed a
                                    // second time with new JSONArray. If parsing fails partway,
                                    // selectfileds keeps whatever keys were added before the
                                    // failure.
                                    String json = responce.getJSONArray("Response").getJSONArray(2).getJSONObject(0).getString("columns");
                                    JSONArray obj = new JSONArray(json);
                                    Log.d("My App", obj.toString());
                                    formDataArray =obj;
                                    for (int i=0;i<formDataArray.length();i++) {
                                        selectfileds.add(formDataArray.getJSONObject(i).getString("dbcolumn"));
                                    }
                                } catch (Throwable t) {

                                }

                                if (arrylist.isEmpty()) {
                                    Toast.makeText(getApplicationContext(), "No Event found", Toast.LENGTH_LONG).show();
                                }
                                // getView reads selectfileds each time a row is drawn, so the
                                // columns parsed above apply to every row shown.
                                AppoinmentListAdapter appoinmentListAdapter = new AppoinmentListAdapter(CustomReport.this, arrylist);
                                productList.setAdapter(appoinmentListAdapter);
                                appoinmentListAdapter.notifyDataSetChanged();
                                productList.setSelection(0);
                                appoinmentListAdapter.notifyDataSetChanged();




                                // filter definitions

                                try {
                                    // "filters" is also JSON inside a string. filterAdapter runs
                                    // only when it parses, so no spinners are built otherwise.
                                    String jsonfilters = responce.getJSONArray("Response").getJSONArray(3).getJSONObject(0).getString("filters");
                                    JSONArray obj = new JSONArray(jsonfilters);
                                    Log.d("My App", obj.toString());
                                    filterArray =obj;
                                    filterAdapter();
                                    Log.i("filter_json",filterArray.toString());
                                } catch (Throwable t) {

                                }



                                try {

                                    // The base query for all later filtering. SpinnerHandler
                                    // appends conditions to this value, so it must be set before
                                    // any filter selection can run a query.
                                    dataquery = responce.getJSONArray("Response").getJSONArray(4).getJSONObject(0).getString("dataquery");
                                    dataquerySecondery = dataquery;

                                } catch (Throwable t) {

                                }





                            } else {

                                Toast.makeText(
                                        getApplicationContext(),
                                        message,
                                        Toast.LENGTH_SHORT).show();

                            }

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
                Toast.makeText(CustomReport.this,error.toString(),Toast.LENGTH_LONG).show();

            }
        });

        RequestQueue requestQueue = ScreenRequestQueue.of(this);

        // A 50000 ms timeout with 0 retries means one attempt of up to 50 seconds before the error
        // listener runs.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        50000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding the request to the Request Queue
        requestQueue.add(stringRequest);


    }




    /**
     * Runs dataquery through a runQuery GET and replaces the list with rows from index 1 of
     * "Response". dataquery is overwritten with its placeholder-replaced form, so later filter
     * queries start from the substituted text.
     */
    private void executeQuery(boolean show) {

        urlFinder=0;
        boolean isshow = false;

        if (show){
            isshow = true;

            progressDialog = new ProgressDialog(this);
            progressDialog.show();

            progressDialog.setContentView(R.layout.progress_dialog);

        }

        dataquery = replaceWithRealdata(dataquery);

        // Uri.encode already escapes spaces and reserved characters in the query, so the later
        // space replacement affects only the fixed part of the URL.
        String urllappnt = "http://203.0.113.10:6601/runQuery"+"?query="+Uri.encode(dataquery);
        Log.d("urllappnt",urllappnt);

        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urllappnt.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject responce = new JSONObject(response);

                            statusCode = responce.getString("statusCode");
                            message = responce.getString("statusMessage");

                            // This endpoint reports status in top-level "statusCode" and
                            // "statusMessage" fields and uses "6000" for the branch that shows
                            // rows, unlike the "_logcode" read by lodadInitiealData.
                            if (statusCode.equals("6000")) {
                                result1 = new JSONArray();
                                result1 = responce.getJSONArray("Response").getJSONArray(1);
                                // A new list is created, so these results replace the previous
                                // rows instead of adding to them.
                                arrylist = new ArrayList<JSONObject>();
                                for (int ii = 0; ii < result1.length(); ii++) {
                                    arrylist.add(result1.getJSONObject(ii));
                                }


                                if (arrylist.isEmpty()) {
                                    Toast.makeText(getApplicationContext(), "No Event found", Toast.LENGTH_LONG).show();
                                }
                                AppoinmentListAdapter appoinmentListAdapter = new AppoinmentListAdapter(CustomReport.this, arrylist);
                                productList.setAdapter(appoinmentListAdapter);
                                appoinmentListAdapter.notifyDataSetChanged();
                                productList.setSelection(0);
                                appoinmentListAdapter.notifyDataSetChanged();



                            } else {

                                Toast.makeText(
                                        getApplicationContext(),
                                        message,
                                        Toast.LENGTH_SHORT).show();

                            }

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
                Toast.makeText(CustomReport.this,error.toString(),Toast.LENGTH_LONG).show();

            }
        });

        RequestQueue requestQueue = ScreenRequestQueue.of(this);

        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        50000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding the request to the Request Queue
        requestQueue.add(stringRequest);


    }


    /**
     * POSTs {"query": text} to runQueryPost after placeholder substitution, always showing a
     * progress dialog. On the "6000" status code it shows "Response" as the new row list. The
     * declared JSONException can only come from building the request body.
     */
    public void  executeQueryPost(final String query) throws JSONException {

        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);


        String queryreplaced = replaceWithRealdata(query);

        String urllappnt_search = "http://203.0.113.10:6601/runQueryPost";

        JSONObject jsonBody = new JSONObject();
        jsonBody.put("query",queryreplaced);

        final String requestBody = jsonBody.toString();
        Log.d("array",requestBody.toString());
        VolleyMultipartRequest stringRequest_secondry = new VolleyMultipartRequest(Request.Method.POST, urllappnt_search,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        // The body bytes are decoded with the platform default charset.
                        String resultResponse = new String(response.data);

                        try {
                            JSONObject responce = new JSONObject(resultResponse);

                            // A failure to dismiss is ignored so that parsing of the response
                            // continues.
                            try{
                                progressDialog.dismiss();

                            }catch (Throwable t){

                            }

                            JSONObject object = new JSONObject();

                            statusCode = responce.getString("statusCode");
                            message = responce.getString("statusMessage");

                            if (statusCode.equals("6000")) {
                                result1 = new JSONArray();
                                // Here "Response" is the row array itself, not an array of
                                // sections as in the GET endpoints.
                                result1 = responce.getJSONArray("Response");
                                arrylist = new ArrayList<JSONObject>();
                                for (int ii = 0; ii < result1.length(); ii++) {
                                    arrylist.add(result1.getJSONObject(ii));
                                }


                                if (arrylist.isEmpty()) {
                                    Toast.makeText(getApplicationContext(), "No Event found", Toast.LENGTH_LONG).show();
                                }
                                AppoinmentListAdapter appoinmentListAdapter = new AppoinmentListAdapter(CustomReport.this, arrylist);
                                productList.setAdapter(appoinmentListAdapter);
                                appoinmentListAdapter.notifyDataSetChanged();
                                productList.setSelection(0);
                                appoinmentListAdapter.notifyDataSetChanged();



                            } else {

                                Toast.makeText(
                                        getApplicationContext(),
                                        message,
                                        Toast.LENGTH_SHORT).show();

                            }


                        } catch (Exception e) {
                            // Any exception while handling the response, including JSON errors,
                            // shows the same generic message as a network failure.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try{
                    progressDialog.dismiss();
                }catch (Throwable t){

                }
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
            }
        }) {


            // These overrides send requestBody as UTF-8 JSON with a matching Content-Type header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch is not
                    // expected to run. If it did, the request would go out with no body.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };
        // A 50 second timeout, one retry and a backoff multiplier of 1.0 keep the retry at 50
        // seconds. A dead server therefore reaches the error listener after about 100 seconds.
        stringRequest_secondry.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        //Adding the request to the Request Queue
        requestQueue.add(stringRequest_secondry);
    }






    /**
     * Works in two passes over filterArray. The first pass creates a spinner for each "dbdropdown"
     * or "staticdropdown" entry, registers its handler, adds it to filterLayout and records its
     * index; "predefined" and "textsearch" entries create nothing. The second pass fills the
     * spinners: database ones asynchronously through runQuery, static ones immediately from their
     * own definition.
     */
    void filterAdapter(){

        JSONArray fiterData = filterArray;

        String filtertype ="";

        for (int i = 0; i < fiterData.length(); i++) {
            try {
                String spinnerNAME;
                JSONObject object = fiterData.getJSONObject(i);

                if (object.has("filtertype")) {
                    filtertype= object.getString("filtertype");
                }

                if (object.has("displayname")) {
                    spinnerNAME=  object.getString("displayname");
                }




            } catch (JSONException e) {
                e.printStackTrace();
            }


            switch (filtertype){

                case "dbdropdown":
                    Spinner bookDropdownSpinner = new Spinner(getApplicationContext());
                    // The tag is the filter's index in filterArray. The option arrays store the
                    // same index as text, for example "2", which is how the binders match arrays
                    // to spinners.
                    bookDropdownSpinner.setTag(i);
                    // Each spinner gets its own handler, so skipping the first selection event
                    // happens separately for each spinner.
                    bookDropdownSpinner.setOnItemSelectedListener(new SpinnerHandler(CustomReport.this));
                    dbDropdownSpinner.add(bookDropdownSpinner);
                    filterLayout.addView(bookDropdownSpinner);
                    dpDropdownTagHolder.add(i);

                    break;

                case "staticdropdown":

                    Spinner staticSpinner = new Spinner(getApplicationContext());
                    staticSpinner.setTag(i);
                    staticSpinner.setOnItemSelectedListener(new SpinnerHandler(CustomReport.this));
                    staticSpinnerArray.add(staticSpinner);
                    filterLayout.addView(staticSpinner);
                    staticDropdownTagHolder.add(i);

                    break;

                case "predefined":

                    break;

                case "textsearch":

                    break;
            }



        }

        // This pass runs only after every spinner has been created and added to the layout.
        for (Spinner spinnerSynced : dbDropdownSpinner) {

            int tagNUmber = (int) spinnerSynced.getTag();
            String spinnerQury[]  = getSpinnerSourseQuery(tagNUmber);
            String spinnerNAME = spinnerQury[1];

            // getSpinnerSourseQuery returns the text "null" when the filter has no "sourcestring".
            // Such spinners send no request and never get an adapter.
            if (!spinnerQury[0].equals("null")) {
                // Passing false means no progress dialog. The tag travels as a string so it can be
                // stored in the option array.
                spinnerDataFecher(false, spinnerQury[0],spinnerNAME, tagNUmber+"");
            }

        }
        for (Spinner spinner : staticSpinnerArray) {
            int tagNUmber = (int) spinner.getTag();

            // Feacher must run before Binder, because the binder looks up the array the feacher
            // stores under this tag.
            staticSpinnerDataFeacher(tagNUmber+"");
            staticSpinnerDataBinder(tagNUmber,spinner);
        }


    }




    /**
     * Returns {query, display name} for the filter at this index. Either value is the text "null"
     * when its key is absent. Placeholders are substituted, so a sourcestring ending in
     * "org=[ORGID]" with orgid "7" comes back ending in "org=7".
     */
    private String[] getSpinnerSourseQuery(int position) {

        String searchstring = "null",spinnerName="null";
        String strings[] = new String[2];
        JSONArray fiterData = filterArray;
        try {
            JSONObject object = fiterData.getJSONObject(position);
            if (object.has("sourcestring")) {
                searchstring = object.getString("sourcestring");
            }
            if (object.has("displayname")) {
                spinnerName = object.getString("displayname");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

       searchstring =  replaceWithRealdata(searchstring);

        strings[0] = searchstring;
        strings[1] = spinnerName;
        return strings;
    }



    /**
     * The url argument is query text, not a URL; it is encoded into a runQuery GET. On the "6000"
     * code the option array is tagged and stored, and its spinner is bound right away, so spinners
     * fill in whatever order the responses arrive.
     */
    private void spinnerDataFecher(boolean b, String url, final String name,final String tag) {

        urlFinder = 0;
        boolean isshow = false;
        if (b) {
            isshow = true;
            progressDialog = new ProgressDialog(this);
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        String urllappnt = "http://203.0.113.10:6601/runQuery" + "?query="+Uri.encode(url);

        Log.d("urllappnt", urllappnt);

        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urllappnt.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject jsonData = new JSONObject(response);

                            statusCode = jsonData.getString("statusCode");
                            message = jsonData.getString("statusMessage");

                            if (statusCode.equals("6000")) {

                                // This local shadows the result1 field, so option responses leave
                                // the shared field untouched.
                                JSONArray result1 = new JSONArray();
                                result1 = jsonData.getJSONArray("Response");

                                // The tag and display name are written onto the first option.
                                // MyArrayAdapter reads "spinnerNAME" from there for its title row.
                                // An empty "Response" array throws at getJSONObject(0), and that
                                // spinner is left without an adapter.
                                result1.getJSONObject(0).put("tag", tag);
                                result1.getJSONObject(0).put("spinnerNAME", name);
                                dbDropdownspinnerDataArray.add(result1);

                                // The string tag is parsed back to an int so it can be compared
                                // with the spinner's Integer tag.
                                spinnerDataBinder(Integer.parseInt(tag));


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

                Toast.makeText(CustomReport.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        });

        RequestQueue requestQueue = ScreenRequestQueue.of(this);

        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        50000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding the request to the Request Queue
        requestQueue.add(stringRequest);
    }

    /**
     * Finds the database spinner whose tag equals position and gives it an adapter over each
     * stored array tagged with the same index. If several arrays match, the last one set wins.
     */
    private  void spinnerDataBinder(int position){

        for (Spinner spinnerSynced : dbDropdownSpinner) {
            int synctag = (int) spinnerSynced.getTag();

            if (synctag == position) {
                for (int i = 0; i < dbDropdownspinnerDataArray.size(); i++) {
                    try {
                        // "tag" was stored as a String, so comparing it with
                        // Integer.toString(position) by equals matches. An Integer value would
                        // not.
                        if (dbDropdownspinnerDataArray.get(i).getJSONObject(0).get("tag").equals(Integer.toString(position))) {
                            MyArrayAdapter myArrayAdapter = new MyArrayAdapter(CustomReport.this, dbDropdownspinnerDataArray.get(i));
                            spinnerSynced.setAdapter(myArrayAdapter);
                            myArrayAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Static counterpart of spinnerDataBinder. The spinner is passed in, so the tag check only
     * confirms it belongs to position before searching staticspinnerDataArray.
     */
    private void staticSpinnerDataBinder(int position,Spinner spinnerSynced) {

        int synctag = (int) spinnerSynced.getTag();

        if (synctag == position) {
            for (int i = 0; i < staticspinnerDataArray.size(); i++) {
                try {
                    if (staticspinnerDataArray.get(i).getJSONObject(0).get("tag").equals(Integer.toString(position))) {
                        MyArrayAdapter myArrayAdapter = new MyArrayAdapter(CustomReport.this, staticspinnerDataArray.get(i));
                        spinnerSynced.setAdapter(myArrayAdapter);
                        myArrayAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Builds the option array for a static filter from its "displaycolumns" array, stamping the
     * tag and display name onto the first option. Entries without "displaycolumns" add nothing, so
     * their spinner stays unbound. getJSONArray returns the array held inside filterArray, so the
     * added keys also appear there.
     */
    private void staticSpinnerDataFeacher(String tag) {

        JSONArray fiterData = filterArray;

        try {
            JSONObject object = fiterData.getJSONObject(Integer.parseInt(tag));
            String spinnerNAME = "null";

            if (object.has("displaycolumns")) {
                JSONArray result1 = new JSONArray();
                result1 = object.getJSONArray("displaycolumns");

                if (object.has("displayname")) {
                    spinnerNAME=  object.getString("displayname");
                }

                result1.getJSONObject(0).put("tag", tag);
                result1.getJSONObject(0).put("spinnerNAME", spinnerNAME);
                staticspinnerDataArray.add(result1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }





    /**
     * Adapter for filter spinners. Row 0 is a title showing "spinnerNAME", and row n shows the
     * "dropdownname" of option n-1. With three options, getCount is 4 and row 3 shows option 2.
     * SpinnerHandler subtracts 1 to undo this offset.
     */
    private class MyArrayAdapter extends BaseAdapter {
        private JSONArray spinnerData;
        private LayoutInflater mInflater;

        public MyArrayAdapter(CustomReport con, JSONArray spinnerData) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(con);
            this.spinnerData = spinnerData;
        }

        public int getCount() {
            return spinnerData.length() + 1; // one extra row for the spinner title
        }

        public Object getItem(int i) {
            // Returns the row position itself, so getItemAtPosition(...).toString() gives the
            // position as text rather than the option label.
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ListContent holder;
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.

            // When convertView is not null, we can reuse it directly, there is no need
            // to reinflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.my_spinner_style, null);

                // Creates a ViewHolder and store references to the two children views
                holder = new ListContent();
                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                holder.border = (TextView) convertView.findViewById(R.id.border);
                // Colours are applied only when a row is first inflated. Recycled rows keep them
                // through the holder.
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                holder.border.setBackgroundColor(getResources().getColor(R.color.blue));
                convertView.setBackgroundColor(getResources().getColor(R.color.white));

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextView
                holder = (ListContent) convertView.getTag();
            }

            try {
                if (position == 0) {
                    holder.name.setText("" + spinnerData.getJSONObject(0).get("spinnerNAME"));
                } else {
                    holder.name.setText("" + spinnerData.getJSONObject(position - 1).get("dropdownname"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Holder stored in each spinner row's tag, so recycled rows skip findViewById.
     */
    static class ListContent {
        TextView name, border;
    }



    //AppoinmentListAdapter List
    public class AppoinmentListAdapter extends BaseAdapter {

        Context context;
        JSONObject object;
        LayoutInflater inflater;
        ArrayList<JSONObject> settings;
        ImageLoader imageLoader;

        String status;

        /**
         * Keeps the given list as passed. The activity replaces the whole adapter for each new
         * result set rather than changing this list.
         */
        public AppoinmentListAdapter(Context c, ArrayList<JSONObject> value) {
            this.context = c;
            this.settings = value;
            inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //Init the image loader
            imageLoader = new ImageLoader(c);
        }

        @Override
        public int getCount() {
            return settings.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are not exposed as items: getItem returns null and every id is 0.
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
                // Recycled row views are reused and only their text is reset below.
                v = inflater.inflate(R.layout.customreport_layout, null);
            }
            try {

                TextView textView1 ,textView2,textView3,textView4,textView5;

                textView1 = (TextView) v.findViewById(R.id.textView1);
                textView2 = (TextView) v.findViewById(R.id.textView2);
                textView3 = (TextView) v.findViewById(R.id.textView31);
                textView5 = (TextView) v.findViewById(R.id.textView5);
                textView4 = (TextView) v.findViewById(R.id.textView4);

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");



                // Each row fills five views from the first five keys in selectfileds; textView3 is
                // the view with id textView31. Assignment stops at the first missing column index
                // or row key, because the exception is caught below.
                textView2.setText(settings.get(position).getString(selectfileds.get(1)));
                textView1.setText(settings.get(position).getString(selectfileds.get(0)));
                textView3.setText(settings.get(position).getString(selectfileds.get(2)));
                textView4.setText(settings.get(position).getString(selectfileds.get(3)));
                textView5.setText(settings.get(position).getString(selectfileds.get(4)));



            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }

    }

    /**
     * Builds the condition for option position, already shifted by one, of the database filter at
     * index tag. Each "replacefieldsearch" entry replaces its "replacestring" in the filter's
     * "searchstring" with the chosen option's field named by "replacewith". For example,
     * "city='{c}'" with replacewith "cityname" on option {cityname:"Pune"} gives "city='Pune'".
     * The result is "" when the filter has no "replacefieldsearch".
     */
    private String dbSpinnerOnSelect(int tag,int position){

        JSONArray fiterData = filterArray;


        String searchstring = "";

        try {
            JSONObject object = fiterData.getJSONObject(tag);

            if (object.has("replacefieldsearch")) {

                JSONArray result1 = new JSONArray();
                result1 = object.getJSONArray("replacefieldsearch");
                searchstring = object.getString("searchstring");
                for(int i=0;i<result1.length();i++){
                    String name = result1.getJSONObject(i).getString("replacewith");
                    String value = result1.getJSONObject(i).getString("replacestring");

                    for (int j = 0; j < dbDropdownspinnerDataArray.size(); j++) {
                        try {
                            if (dbDropdownspinnerDataArray.get(j).getJSONObject(0).get("tag").equals(Integer.toString(tag))) {
                                // The value comes from the chosen option object of the array with
                                // the same tag.
                                name = dbDropdownspinnerDataArray.get(j).getJSONObject(position).getString(name);
                                searchstring = searchstring.replace(value,name);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return searchstring;
    }

    /**
     * Returns the chosen static option's "dropdownsearchstring" unchanged, or "" if no stored
     * array carries this tag.
     */
    private String staticSpinnerOnSelected(int tag,int position){

        JSONArray fiterData = filterArray;


        String searchstring = "";
        for (int j = 0; j < staticspinnerDataArray.size(); j++) {
            try {
                if (staticspinnerDataArray.get(j).getJSONObject(0).get("tag").equals(Integer.toString(tag))) {
                    searchstring =  staticspinnerDataArray.get(j).getJSONObject(position).getString("dropdownsearchstring");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return searchstring;
    }


    /**
     * Substitutes the signed-in user and organisation ids for their placeholders. Every query
     * passes through here before it is sent.
     */
    private String replaceWithRealdata(String searchstring){
        searchstring = searchstring.replace("[USERID]",userid);
        searchstring = searchstring.replace("[ORGID]",orgid);
        return searchstring;
    }


    /**
     * Handles selections for every filter spinner. The first onItemSelected call is skipped,
     * because a Spinner reports its initial selection once after it is laid out with an adapter.
     */
    public class SpinnerHandler implements AdapterView.OnItemSelectedListener {
        private CustomReport activity;
        private boolean isFirst = true;
        public SpinnerHandler(CustomReport activit){
            this.activity = activit;
        }

        @Override
        public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {

            if(isFirst) {
                isFirst  =false;
            } else {
                String selectedItemText = spinner.getItemAtPosition(position).toString();
                int tag = (int) spinner.getTag();


                // Row 0 is the title row. Choosing it reruns the unfiltered dataquery and leaves
                // the filter panel open.
                if(position ==0) {


                    try {
                        executeQueryPost(dataquery);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {


                    // Each filter index produces at most one spinner, so a tag appears in only one
                    // of the two holder lists.
                    if(staticDropdownTagHolder.contains(tag)){
                        String query ="";

                       // Adapter row n maps to option n-1, so choosing row 2 uses option 1.
                       query = staticSpinnerOnSelected(tag,position - 1);
                        // The condition is appended to the base dataquery, not to the last
                        // filtered query. Choosing in a second dropdown therefore replaces the
                        // earlier filter instead of combining with it.
                        query = dataquery +" and " + query;

                        filterLayout.setVisibility(View.GONE);
                        productList.setVisibility(View.VISIBLE);

                        try {
                            executeQueryPost(query);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }else if(dpDropdownTagHolder.contains(tag)){
                        String query ="";
                        // Same row-to-option offset as the static case, with the condition built
                        // from the selected option's fields.
                        query = dbSpinnerOnSelect(tag,position - 1);

                        query =  dataquery + " and " +  query;

                        filterLayout.setVisibility(View.GONE);
                        productList.setVisibility(View.VISIBLE);

                        try {
                            executeQueryPost(query);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }

            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the filter panel and shows the list again. Only when the panel is
        // hidden does it finish the activity.
        if(filterLayout.getVisibility() ==  View.VISIBLE) {
            filterLayout.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);
        }
        else
            super.onBackPressed();
    }

}
