/*
 * Shows a sales report for a date range. onCreate wires the views and loads page 0 through
 * customerlist, which sends a paged GET request and fills the totals, the visit and new-customer
 * counts and the pie chart, then appends the returned record groups to arry for the expandable
 * list. The sales and quotation labels, the date presets and the custom-range submit all change
 * shared state (type, date_start, date_end) and reset currentpage to 0 and arry to an empty array
 * before calling customerlist, because a response appends to arry rather than replacing it.
 * Scrolling to the bottom raises currentpage and loads the next page until listEnd becomes 1. Row
 * taps open CustomerDetails or a product detail dialog, and call buttons dial once CALL_PHONE is
 * granted.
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
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalrirel.tigris.crm.Util.ScreenRequestQueue;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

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

/**
 * Activity holding all report state in fields; the nested adapters and the anonymous listeners
 * read and write these fields directly instead of passing values around.
 */
public class SalesActivity extends AppCompatActivity {
    /**
     * View references. NameT, product_name, amount, hourago, ImageidT and user_name are reassigned
     * on every adapter row bind, so at any moment they point at the views of whichever row was
     * bound last.
     */
    TextView NameT,listofsales,wishlabel,saleslabel,visitT,new_customerT,wishlist_amountT,sales_amountT;
    Typeface Roboto_Thin, DroidSan, Roboto_light;
    TextView hourago,  listlabel, amount, user_name, product_name,visitsTextView,wishlistTextView,ending_date,starting_date;
    ImageView ImageidT;
    /**
     * Date parts captured when the filter dialog opens: mYear, mMonth, mDay, mHour and mMinute for
     * the current moment, and mYear1, mMonth1, mDay1 for three months earlier.
     */
    private int mYear, mMonth, mDay,mYear1, mMonth1, mDay1, mHour, mMinute,mAm;
    private ProgressDialog progressDialog;
    String new_customer="0";
    /**
     * type is sent as the type query parameter: purchase for invoices and wishlist for quotations.
     * It starts as purchase unless setUIelemntsVisibility switches it before the first request.
     */
    JSONObject statusObject;String type="purchase";
    LinearLayout dateranglayuout;
    LinearLayout button_layout,thismonth_layout,thisweek_layout,today_layout;
    LinearLayout wishLabel;int currentpage=0;
    /**
     * Parts of the latest response. result is the whole Response array; amountRows,
     * newCustomerRows and visitRows are its elements 1 to 3; customerRows is element 4 when the
     * response has more than five elements.
     */
    JSONArray result,customerRows,amountRows,newCustomerRows,visitRows;
    PieChart pieChart;  LinearLayout date_layout;
    TextView daterange_textview,thismonth_textview,thisweek_textview,today_textview;
    /**
     * Scratch fields that each adapter bind overwrites with the values of the record it is
     * drawing.
     */
    LinearLayout invoiceLabel;String userfullname,quantity,price,orgid,imagefield,customername,productname,userid,customer_id,createddate;
    Intent  callIntent;Dialog dialog; Button button_submit;
    /**
     * listEnd is 0 while more pages may follow and 1 once a response marks the last page.
     * customerlist clears it before each request, so it reflects only the latest page received.
     */
    ImageLoader imageLoader;    int colour; int listEnd=0; String statusCode,message;
    int MY_PERMISSIONS_REQUEST_CALL_PHONE =101;SearchView searchView;String visit;ArrayList<JSONObject> arrayList;
    String sales_amount,wishlist_amount; private SharedPreferences prefs; SharedPreferences.Editor editor;
    FloatingActionButton fab; String xval = "0";
    String yval = "0";
    /**
     * Groups accumulated across pages. Each element is one JSONArray of records, and
     * ExpandableListAdapter shows each element as a group with those records as its children.
     */
    JSONArray arry = new JSONArray();
    ExpandableListView productList;
    private Calendar calendar;
    /**
     * dateField tells showDate which custom-range field a picked date belongs to: 0 for the start,
     * any other value for the end.
     */
    private DatePicker datePicker;String date_start,date_end;int dateField;
    private int year, month, day;
    /**
     * Receives the date chosen in the picker built by onCreateDialog. DatePicker months are
     * zero-based, so 1 is added before showDate builds the yyyy-MM text.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            showDate(arg1, arg2+1, arg3);

        }
    };
    /**
     * Sets up fonts, title, views and preferences, computes the default range and loads page 0.
     * setUIelemntsVisibility must run before the first customerlist call, because it can switch
     * type to wishlist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monthly_report_layout);
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        // The tab text colour is masked to its RGB bits and written as six hex digits, so
        // 0xFF3F51B5 becomes #3F51B5 inside the font tag; the alpha byte is dropped because the
        // value is written as a six-digit RGB colour.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'> Monthly Report</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        productList = (ExpandableListView) findViewById(R.id.listview_with_fab);
        imageLoader = new ImageLoader(this);
        saleslabel = (TextView) findViewById(R.id.saleslabel);
        wishlabel = (TextView) findViewById(R.id.wishlabel);
        listlabel = (TextView) findViewById(R.id.listlabel);
        new_customerT = (TextView) findViewById(R.id.customer_no);
        sales_amountT = (TextView) findViewById(R.id.sales_amount);
        wishlist_amountT = (TextView) findViewById(R.id.wishlist_amount);
        visitT = (TextView) findViewById(R.id.visit_no);
        TextView customerNoText = (TextView) findViewById(R.id.customer_no_text);
        TextView visitNoText = (TextView) findViewById(R.id.visit_no_text);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setBackgroundColor(getResources().getColor(R.color.colorSecondary));
        wishLabel = (LinearLayout) findViewById(R.id.wishLabel);
        invoiceLabel = (LinearLayout) findViewById(R.id.invoiceLabel);
        // The section labels and the list heading take their text from Constantss.INVOICE_NAME and
        // QUOTATION_NAME instead of fixed strings.
        saleslabel.setText(Constantss.INVOICE_NAME);
        wishlabel.setText(Constantss.QUOTATION_NAME);
        listlabel.setText("List of "+Constantss.INVOICE_NAME);
        pieChart = (PieChart) findViewById(R.id.piechart);
        // In percent mode the chart scales slice values to shares of their sum, so amounts of 300
        // and 100 draw as 75 and 25 percent.
        pieChart.setUsePercentValues(true);
        // userid and orgid come from the User preferences file and are put into every request URL.
        // If they were never stored they are null, and string concatenation writes them as the
        // text null.
        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        System.out.println("myuseriddddddd"+userid);
        System.out.println("myorgid"+orgid);

        // The floating button opens the date filter dialog built by filter().
        fab.setOnClickListener( new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                filter();
            }
        });

        fab.setBackgroundColor(Color.parseColor("#ff0000"));
        // Draws a placeholder chart until the first response arrives. setPichart turns two zero
        // amounts into two equal slices.
        setPichart(0,0);

        // Switching to invoices starts the list over: page 0 and a new empty arry are set before
        // the request, because customerlist appends each response's groups to whatever arry holds.
        saleslabel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "purchase";
                currentpage=0;
                arry=new JSONArray();
                customerlist(true);
                listlabel.setText("List of "+Constantss.INVOICE_NAME);
            }
        });

        // Same reset as the invoice label, but requests the wishlist type and relabels the list
        // with the quotation name.
        wishlabel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "wishlist";
                arry=new JSONArray();
                currentpage=0;
                customerlist(true);
                listlabel.setText("List of "+Constantss.QUOTATION_NAME);
            }
        });
        // Default range: date_end is tomorrow and date_start is one month before tomorrow, both as
        // yyyy-MM-dd. If today is the 15th, the range runs from the 16th of the previous month to
        // the 16th of this month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        c.add(Calendar.MONTH, -1);
        String formattedDate2 = df.format(c.getTime());
        date_end=formattedDate;
        date_start=formattedDate2;
        setUIelemntsVisibility();
        customerlist(true);
        // Paging listener: onScroll records the current window of rows, and onScrollStateChanged
        // checks that window whenever the scroll state changes.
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
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }

            // Loads the next page once the list has been scrolled to the bottom
            private void isScrollCompleted() {
                // The last row is visible when the rows from the first visible one to the end all
                // fit on screen. With 20 items, first visible 12 and 8 visible, 20 - 12 = 8
                // matches. Requiring the idle state means the check passes when scrolling stops,
                // not on every scroll frame.
                if (totalItem - currentFirstVisibleItem == currentVisibleItemCount	&& this.currentScrollState == SCROLL_STATE_IDLE) {
                    // While listEnd is 0 the page index advances and the next page is requested.
                    // Once the last page has been seen, only a toast is shown.
                    if(listEnd==0) {
                        currentpage = currentpage + 1;
                        customerlist(true);
                    }
                    else if(listEnd==1)
                        Toast.makeText(getApplicationContext(),"No more Sales found",Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * Requests one page of the report for the current type, range and page and renders it. When
     * show is true a progress dialog covers the screen until the response or the error arrives.
     * Groups are appended to arry, so callers must reset arry and currentpage first when the
     * criteria change.
     */
    private void customerlist(boolean show) {
        boolean progressShown=false;
        if(show==true) {
            progressShown=true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // Cleared before each request; the response sets it to 1 again if that page turns out to
        // be the last.
        listEnd=0;
        // The query carries the user, the organisation, the range, the type, the page index and
        // the single-user flag from Constantss. Values are concatenated without URL encoding, and
        // only spaces are escaped below.
        String url = "http://203.0.113.10:6601/monthly_sales_report_multiple?user_id=" + userid + "&org_id="+ orgid + "&date_start=" + date_start + "&date_end=" + date_end +"&type="+type +"&page="+currentpage+"&onlyuserdata="+Constantss.ONLY_SINGLE_USER;
        Log.d("URLLL  ",url);
         // Copied to a final local so the anonymous listeners can tell whether they must dismiss
         // the progress dialog.
         final boolean finalProgressShown = progressShown;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if( finalProgressShown)
                progressDialog.dismiss();
                try {
                    // The body is an object whose Response array holds, by position: element 0, an
                    // array whose first object carries _logcode and _logmessage; element 1, the
                    // amount rows; element 2, the new-customer rows; element 3, the visit rows;
                    // and from element 4 onward, the record groups.
                    JSONObject response1 = new JSONObject(response);
                    result = new JSONArray();
                    result = response1.getJSONArray("Response");
                    statusObject = new JSONObject();
                    arrayList = new ArrayList();
                    statusObject = result.getJSONArray(0).getJSONObject(0);
                    amountRows = result.getJSONArray(1);
                    newCustomerRows = result.getJSONArray(2);
                    visitRows = result.getJSONArray(3);
                    message = statusObject.getString("_logmessage");
                    statusCode = statusObject.getString("_logcode");
                    // Only status code 6120 is rendered. Any other code shows the server's
                    // _logmessage in a short toast and leaves the list and the totals as they
                    // were.
                    if (statusCode.equals("6120")) {
                        customerRows=new JSONArray();
                        // Groups are read only when the array has more than five elements. A null
                        // or missing first entry in element 4 marks the last page, and so does a
                        // response of five or fewer elements.
                        if(result.length()>5) {
                            customerRows = result.getJSONArray(4);
                            if (customerRows.isNull(0))
                                listEnd = 1;
                            // Copies each element from index 4 up to, but not including, the last
                            // one into arry. With 7 elements, indexes 4 and 5 are appended and
                            // index 6 is left out.
                            for (int i = 4; i < result.length() - 1; i++) {
                                arry.put(result.getJSONArray(i));
                            }
                        }
                        else
                            listEnd=1;
                        // A new adapter over the whole accumulated arry is set on every response,
                        // so the list is rebuilt from all pages loaded so far.
                        final ExpandableListAdapter expandableListAdapter = new ExpandableListAdapter(SalesActivity.this, arry);
                        productList.setAdapter(expandableListAdapter);
                        expandableListAdapter.notifyDataSetChanged();
                        // Setting a new adapter would otherwise show the first group again, so on
                        // pages after the first the selection jumps to a group near the end of
                        // arry.
                        if (currentpage != 0)
                            productList.setSelection(expandableListAdapter.getGroupCount() - (dateField - 1));
                        sales_amount="0";
                        wishlist_amount="0";
                        // amountRows holds up to one row per opportunity type, in either order.
                        // Each row's Amount goes to the total for its type, and a missing row
                        // leaves that total at 0. For rows purchase 1200 then wishlist 300 the
                        // totals become 1200 and 300; for a single wishlist row, sales stays 0.
                        if(amountRows.isNull(0)) {
                            sales_amount="0";
                            wishlist_amount="0";
                        }
                        else if (!amountRows.isNull(0)) {
                            String opurtunitytype = amountRows.getJSONObject(0).getString("oppurtunitytype");
                            if (opurtunitytype.equals("purchase"))
                                sales_amount = amountRows.getJSONObject(0).getString("Amount");
                            else if (opurtunitytype.equals("wishlist")) {
                                wishlist_amount = amountRows.getJSONObject(0).getString("Amount");
                                sales_amount="0";
                            }
                        }
                        if (!amountRows.isNull(1)) {
                            String opurtunitytype = amountRows.getJSONObject(1).getString("oppurtunitytype");
                            if (opurtunitytype.equals("purchase"))
                                sales_amount = amountRows.getJSONObject(1).getString("Amount");
                            else if (opurtunitytype.equals("wishlist"))
                                wishlist_amount = amountRows.getJSONObject(1).getString("Amount");
                        }
                        // An empty Amount string would make Float.parseFloat throw, so it is
                        // replaced by 0 first.
                        if(sales_amount.isEmpty())
                            sales_amount="0";
                        if(wishlist_amount.isEmpty())
                            wishlist_amount="0";
                        // The totals are parsed as Float, which keeps about seven significant
                        // digits.
                        Float   salesValue =Float.parseFloat(sales_amount);
                        Float wishlistValue=Float.parseFloat(wishlist_amount);
                        // The amounts are shown after a rupee sign with US grouping, so 1234567.5
                        // becomes 1,234,567.5. If formatting throws, the plain Float text is shown
                        // instead.
                        try  {
                            sales_amountT.setText("\u20b9 " + NumberFormat.getNumberInstance(Locale.US).format(salesValue).toString());
                        }
                        catch (Exception e)
                        {
                            sales_amountT.setText( "\u20b9 "+ salesValue.toString());
                        }
                        try {
                            wishlist_amountT.setText("\u20b9 " + NumberFormat.getNumberInstance(Locale.US).format(wishlistValue).toString());
                        }
                        catch (Exception e)
                        {
                            wishlist_amountT.setText("\u20b9 "  + wishlistValue.toString());
                        }

                        // A missing or null first row counts as 0 for both the visit count and the
                        // new-customer count.
                        if (!visitRows.isNull(0))
                            visit = visitRows.getJSONObject(0).getString("visitcount");
                        else
                            visit = "0";
                        visitT.setText(visit);
                        if (!newCustomerRows.isNull(0))
                            new_customer = newCustomerRows.getJSONObject(0).getString("new_customer_count");
                        else
                            new_customer="0";
                        new_customerT.setText(new_customer);
                        System.out.print("VVVVVVVVVVVVVVVVVVVVVVVVV  " + salesValue + "   " + wishlistValue);
                        // The chart is redrawn from the same two totals that the text fields show.
                        setPichart(salesValue, wishlistValue);
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    // An item click takes the record at the clicked position from customerRows,
                    // the first group of the latest response, stores its customerid in preferences
                    // and opens CustomerDetails with an empty phone extra. A JSON error only
                    // prints a stack trace.
                    productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                String customr_id = customerRows.getJSONObject(position).getString("customerid");
                                System.out.println("customer_id" + customr_id);
                                editor.putString("customer_id",customr_id);
                                editor.commit();
                                Intent intent = new Intent(getApplication(), CustomerDetails.class);
                                intent.putExtra("phone", "");
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    System.out.println("arraylist" + arrayList);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if( finalProgressShown)
                progressDialog.dismiss();
                Toast.makeText(SalesActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // The request is added to the queue that ScreenRequestQueue.of returns for this activity.
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);

        // One 50-second timeout, zero retries and a backoff multiplier of 1, so a slow server
        // produces a single error instead of repeated GET requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));

    }

    /**
     * Only request code 1 is handled, which is the code the call buttons use when they ask for
     * CALL_PHONE. On a grant it starts callIntent, the call intent the button stored before
     * asking. A denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
            }
        }
    }
    /**
     * Builds and shows the date filter dialog. Each preset row fills date_start and date_end from
     * TimeSetter, sets a matching title, resets arry and currentpage and reloads. The custom-range
     * row reveals two date fields and a submit button that reloads with whatever dates showDate
     * has written.
     */
    private void filter() {
        dialog = new Dialog(this);
        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.time_filter);
        final TextView todayText = (TextView) dialog.findViewById(R.id.today_textview);
        final TextView thisWeekText = (TextView) dialog.findViewById(R.id.thisweek_textview);
        final TextView thisMonthText = (TextView) dialog.findViewById(R.id.thismoth_textview);
        final TextView yesterdayText = (TextView)dialog.findViewById(R.id.yesterday_textview);
        final TextView lastWeekText = (TextView)dialog.findViewById(R.id.lastweek_textview);
        final TextView lastMonthText = (TextView)dialog.findViewById(R.id.lastmoth_textview);
        final TextView thisQuarterText = (TextView)dialog.findViewById(R.id.thisQuarter_textview);
        final TextView lastQuarterText  = (TextView)dialog.findViewById(R.id.lastQuarter_textview);
        final TextView todayDate = (TextView) dialog.findViewById(R.id.todayDate);
        final TextView yesterdayDate = (TextView) dialog.findViewById(R.id.yesterdayDate);
        final TextView thisWeekDate = (TextView) dialog.findViewById(R.id.thisWeekDate);
        final TextView lastWeekDate = (TextView) dialog.findViewById(R.id.lastWeekDate);
        final TextView thisMonthDate = (TextView) dialog.findViewById(R.id.thisMonthDate);
        final TextView lastMonthDate = (TextView) dialog.findViewById(R.id.lastMonthDate);
        final TextView thisQuarterDate = (TextView) dialog.findViewById(R.id.ThisQuarterDate);
        final TextView lastQuarterDate =  (TextView) dialog.findViewById(R.id.lastQuarterDate);

        final TextView dateRangeText = (TextView) dialog.findViewById(R.id.daterange);
        starting_date =  (TextView) dialog.findViewById(R.id.DatePicker);
        ending_date = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
        date_layout= (LinearLayout) dialog.findViewById(R.id.date_layout);
        today_layout = (LinearLayout) dialog.findViewById(R.id.today_layout);
        thisweek_layout = (LinearLayout) dialog.findViewById(R.id.thisweek_layout);
        thismonth_layout = (LinearLayout) dialog.findViewById(R.id.thismonth_layout);
        dateranglayuout = (LinearLayout)dialog.findViewById(R.id.dateranglayuout);
        button_layout = (LinearLayout) dialog.findViewById(R.id.button_layout);
        button_submit = (Button)dialog.findViewById(R.id.button_submit);
        final LinearLayout yesterdaylayout = (LinearLayout)dialog.findViewById(R.id.yesterdaylayout);
        final LinearLayout lastWeekLayout = (LinearLayout)dialog.findViewById(R.id.lastWeekLayout);
        final LinearLayout lastMonthlayout  = (LinearLayout)dialog.findViewById(R.id.lastMonthlayout);
        final LinearLayout thisQuarterLayout = (LinearLayout)dialog.findViewById(R.id.thisQuarterLayout);
        final LinearLayout lastQuarterLayout  = (LinearLayout)dialog.findViewById(R.id.lastQuarterLayout);
        // Re-reads the current year; month and day keep the values from onCreate, and together
        // they set the starting date of the picker.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // c is first read for the current date and time, then moved back three months to fill
        // mYear1, mMonth1 and mDay1.
        final  Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        c.add(Calendar.MONTH, -3);
        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);
        TimeSetter setter = new TimeSetter();
        // Each preset row gets a label with the dates its TimeSetter key covers, formatted as
        // MMM-dd. The keys passed here are the same ones the click handlers pass to setDate, so a
        // label matches the range that row loads.
        setFilterDispaly("Today","Today",todayDate);
        setFilterDispaly("Yesterday","Yesterday",yesterdayDate);
        setFilterDispaly("ThisWeek","This Week",thisWeekDate);
        setFilterDispaly("LastWeek","Last Week",lastWeekDate);
        setFilterDispaly("ThisMonth","This Month",thisMonthDate);
        setFilterDispaly("LastMonth","Last Month",lastMonthDate);
        setFilterDispaly("ThisQuarter","This Quarter",thisQuarterDate);
        setFilterDispaly("LastQuarter","Last Quarter",lastQuarterDate);
        // All presets follow one pattern: a new title, dates copied from a fresh TimeSetter, an
        // empty arry, page 0, a reload and dismissal of the dialog.
        today_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Today's Report</font>"));
                TimeSetter setter = new TimeSetter();
                setter.setDate("Today");
                date_start = setter.startDate;
                date_end = setter.enddate;
                    arry=new JSONArray();
                    currentpage=0;
                    customerlist(true);
                    dialog.dismiss();
            }
        });
        yesterdaylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Yesterday Report</font>"));
                TimeSetter setter = new TimeSetter();
                setter.setDate("Yesterday");
                date_start = setter.startDate;
                date_end = setter.enddate;
                        arry=new JSONArray();
                        currentpage=0;
                        customerlist(true);
            }
        });
        thisweek_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Weekly Report</font>"));
                TimeSetter setter = new TimeSetter();
                setter.setDate("ThisWeek");
                date_start = setter.startDate;
                date_end = setter.enddate;
                        arry=new JSONArray();
                        currentpage=0;
                        customerlist(true);
            }
        });

        lastWeekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Last Week Report</font>"));
                TimeSetter setter = new TimeSetter();
                setter.setDate("LastWeek");
                date_start = setter.startDate;
                date_end = setter.enddate;
                        arry=new JSONArray();
                        currentpage=0;
                        customerlist(true);
            }
        });
        thismonth_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Monthly Report</font>"));
                TimeSetter setter = new TimeSetter();
                setter.setDate("ThisMonth");
                date_start = setter.startDate;
                date_end = setter.enddate;
                        arry=new JSONArray();
                        currentpage=0;
                        customerlist(true);
            }
        });
        lastMonthlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Last Month Report</font>"));
                TimeSetter setter = new TimeSetter();
                setter.setDate("LastMonth");
                date_start = setter.startDate;
                date_end = setter.enddate;
                currentpage = 0;
                arry = new JSONArray();
                customerlist(true);
            }
        });
        thisQuarterLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>This Quarter Report</font>"));
                TimeSetter setter = new TimeSetter();
                setter.setDate("ThisQuarter");
                date_start = setter.startDate;
                date_end = setter.enddate;
                currentpage = 0;
                arry = new JSONArray();
                customerlist(true);
            }
        });

        lastQuarterLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Last Quarter Report</font>"));
                TimeSetter setter = new TimeSetter();
                setter.setDate("LastQuarter");
                date_start = setter.startDate;
                date_end = setter.enddate;
                currentpage = 0;
                arry = new JSONArray();
                customerlist(true);
            }
        });

        // The custom-range row only reveals the start and end fields and the submit button. The
        // range changes when dates are picked, not when this row is tapped.
        dateranglayuout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_layout.setVisibility(View.VISIBLE);
                button_layout.setVisibility(View.VISIBLE);
            }
        });
        // Submits the custom range. date_start and date_end already hold what showDate wrote, or
        // the earlier range for a field that was not picked, and the list restarts from page 0.
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arry=new JSONArray();
                currentpage=0;
                customerlist(true);
                dialog.dismiss();
            }
        });
        // showDialog only schedules the picker, so dateField is set before the user can pick a
        // date, and showDate then sees 0 and writes the start field.
        starting_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate_starting(v);
                dateField=0;
            }
        });
        // Same picker, but dateField 1 sends the picked date to date_end and the end field.
        ending_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate_starting(v);
                dateField=1;
            }
        });
        dialog.show();
    }

    /**
     * Builds the label for one preset from TimeSetter's yyyy-MM-dd dates in MMM-dd form. The end
     * shown is one day before TimeSetter's enddate, and Today and Yesterday show only the start.
     * The local date_start and date_end hide the fields of the same name, so labelling never
     * changes the active range.
     */
    void setFilterDispaly(String feild,String text ,TextView textView)
    {
        TimeSetter setter = new TimeSetter();
        setter.setDate(feild);
        String date_start = setter.startDate;
        String date_end = setter.enddate;
        String sDate=null,eDate=null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd");
        Calendar c = Calendar.getInstance();
        Date d ;

        // If either date fails to parse, its string stays null and string concatenation puts the
        // text null in the label.
        try {
            d=df.parse(date_start);
            sDate = sdf.format(d);
            Date d1 = sdf.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            d=df.parse(date_end);
            c.setTime(d);
            c.add(Calendar.DATE, -1);
            eDate = sdf.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(feild.equals("Today")||feild.equals("Yesterday"))
            textView.setText("( "+sDate+" )");
    else
            textView.setText("( "+sDate+" - "+eDate+" )");
    }

    /**
     * Opens the managed dialog with id 999, which onCreateDialog builds as the date picker. The
     * view argument is not read.
     */
    @SuppressWarnings("deprecation")
    private void setDate_starting(View view) {
            showDialog(999);
    }
    /**
     * Only id 999 produces a dialog: a DatePickerDialog that starts at the year, month and day
     * fields and reports to myDateListener. The Activity keeps a managed dialog once created, so
     * later showDialog calls reuse it rather than calling this method again.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this,
                    myDateListener, year, month, day);
        }
        return null;
    }
    /**
     * Writes a picked date as year-month-day into date_start or date_end, chosen by dateField, and
     * shows it in the matching field. month is already 1-based here; months below 10 get a leading
     * zero, so 3 gives -03- and 11 gives -11-, while day is appended as it arrives.
     */
    private void showDate(int year, int month, int day) {
        if(dateField==0) {
            String s =""+year+"-"+month +"-"+ day;
            if(month<10)  s =""+year+"-0"+month +"-"+ day; else  s =""+year+"-"+ month+"-"+ day;
            date_start=String.valueOf(s);
            starting_date.setText(date_start);

        }
        else
        {
            String s =""+year+"-"+month +"-"+ day;
            if(month<10)  s =""+year+"-0"+month +"-"+ day; else  s =""+year+"-"+ month+"-"+ day;
            date_end=String.valueOf(s);
            ending_date.setText(date_end);
        }
    }

    /**
     * Rebuilds the pie with two slices, sales first and wishlist second, labelled with the
     * rupee-formatted amounts. When both amounts are 0 the slices are fixed at 50 each so the
     * chart still has something to draw; the labels still show 0.
     */
    void setPichart(float sales_amount,float wishlist_amount) {
        pieChart.clear();
        ArrayList<Entry> yvalues = new ArrayList<>();
        if(sales_amount==0&&wishlist_amount==0)
        {
            yvalues.add(new Entry(50f, 0));
            yvalues.add(new Entry(50f, 1));
        }
        else {
            yvalues.add(new Entry(sales_amount, 0));
            yvalues.add(new Entry((float) wishlist_amount, 1));
        }
        PieDataSet dataSet = new PieDataSet(yvalues, "");
        ArrayList<String> xVals = new ArrayList<>();
        try  {
            xVals.add("\u20b9 " + NumberFormat.getNumberInstance(Locale.US).format(sales_amount));
            xVals.add("\u20b9 " + NumberFormat.getNumberInstance(Locale.US).format(wishlist_amount));
        }
        catch (Exception e)
        {
            xVals.add(String.valueOf(sales_amount));
            xVals.add(String.valueOf(wishlist_amount));
        }
        PieData data = new PieData(xVals, dataSet);

        pieChart.setData(data);
        // The hole is enabled with radius 0 and a transparent ring of 25; values and the legend
        // are hidden, so the slices and their labels are what remains on the chart.
        pieChart.setDrawHoleEnabled(true);
        pieChart.setTransparentCircleRadius(25f);
        pieChart.setHoleRadius(0f);
        pieChart.setDescription("");
        pieChart.setDrawSlicesUnderHole(false);
        pieChart.setDescription("");
        pieChart.getLegend().setEnabled(false);
        // The slice colours come from Constantss, the first for sales and the second for wishlist,
        // in the same order as the entries.
        dataSet.setColors(new int[]{Constantss.PICHART_COLOR_1, Constantss.PICHART_COLOR_2});
        data.setValueTextSize(14f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        pieChart.refreshDrawableState();

    }
    /**
     * The back arrow in the action bar acts like the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Shows arry as groups of records. Group i is the JSONArray at index i; its header is drawn
     * from record 0, and its children are all records in it, record 0 included. getGroup, getChild
     * and the id methods return null or 0, so rows are looked up by position only.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {

        Context context;
        JSONArray settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;
        JSONObject item;
        String status;

        /**
         * Keeps a reference to the array passed in and creates its own ImageLoader for this
         * adapter.
         */
        public ExpandableListAdapter(Context c, JSONArray value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getGroupCount() {
            // One group per element of arry, so the count grows as pages are appended.
            return settings.length();
        }

        /**
         * An index that does not hold a JSONArray yields 0 children instead of throwing.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int n = 0;
            try {
                n = settings.getJSONArray(groupPosition).length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return n;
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
         * Binds a group header from the group's first record: customer, company, seller name,
         * grand total, relative creation time and photo, plus the call button. Any JSON or parse
         * error is caught at the end, and the row is returned with whatever was filled before the
         * error.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.purchaselist, null);
            }

            try {
                Typeface thewuphlegma = Typeface.createFromAsset(
                        context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Mystyle = Typeface.createFromAsset(
                        context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface robotron2084 = Typeface.createFromAsset(
                        context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                NameT = (TextView) convertView
                        .findViewById(R.id.ProductListProductDescription);
                TextView taxT = (TextView) convertView.findViewById(R.id.tax);
                TextView compenynameT = (TextView) convertView.findViewById(R.id.customer_name);
                product_name = (TextView) convertView.findViewById(R.id.amount);
                amount = (TextView) convertView.findViewById(R.id.price);
                hourago = (TextView) convertView.findViewById(R.id.amount);
                ImageidT = (ImageView) convertView.findViewById(R.id.ProductListImage);
                // Starting from the default picture means a reused row does not keep the image of
                // the row it showed before.
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                user_name = (TextView) convertView.findViewById(R.id.textView4);
                final ImageView call = (ImageView) convertView.findViewById(R.id.callbtn);
                // The tag holds the group position, while the click handler reads the phone number
                // through the captured groupPosition.
                call.setTag(groupPosition);
                customer_id = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customerid");
                productname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("productname");
                String companyname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("companyname");
                userfullname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");
                customername = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customername");
                createddate = settings.getJSONArray(groupPosition).getJSONObject(0).getString("createddate");
                if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount").equals(
                        null)) {
                    price = settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");
                } else {
                    price = "0";

                }
                // SGST and CGST are parsed separately and added; a missing, blank or non-numeric
                // value counts as 0. 9 and 9 give 18.0, and 9 with a blank gives 9.0. The sum goes
                // to the tax line, which is then hidden.
                Double SGST= 0.0;
                Double CGST= 0.0;
                Double TAX= 0.0;
                try {
                     if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST")
                            .equals(null)) {
                        SGST =  Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").toString().trim());
                    }
                    else SGST = 0.0;

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    SGST = 0.0;
                }

                try {
                     if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST")
                            .equals(null)) {
                        CGST =  Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST"));
                    }
                    else CGST = 0.0;

                }
                catch (Exception e)
                {
                    CGST = 0.0;
                }
                TAX = CGST+SGST;
                quantity = settings.getJSONArray(groupPosition).getJSONObject(0).getString("qty");
                imagefield = settings.getJSONArray(groupPosition).getJSONObject(0).getString("photo1");
                user_name.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString(
                        "userfullname"));
                compenynameT.setText(companyname);
                NameT.setText(customername);
                product_name.setText("Total amount :" + userfullname);
                try {
                    // price holds the record's totalamount; if it is not numeric, the grand-total
                    // line keeps the text it already had.
                    amount.setText("Grand total : \u20b9" + Double.parseDouble(price.toString().trim()));
                }
                catch (Exception e)
                {

                }
                taxT.setText("Tax   : "+TAX+"%");
                taxT.setVisibility(View.GONE);
                // An empty photo1, or the text null that getString returns for a JSON null, falls
                // back: group 0 loads the server's no-image picture and the other groups show the
                // local default drawable.
                if (!imagefield.equals("null") && !imagefield.trim().equals("")) {
                    final String image = "http://203.0.113.10/Salespad//images/thumb/" +
                            imagefield;
                    imageLoader.DisplayImage(SalesActivity.this,
                            image, ImageidT, false, 512);
                } else {
                    final String image = "http://203.0.113.10/Salespad//images/noimage.jpg";
                    if (groupPosition == 0) {
                        imageLoader.DisplayImage(SalesActivity.this,
                                image, ImageidT, false, 512);
                    } else {
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                    }
                }
                // createddate is read as an ISO timestamp in UTC and shown relative to now at
                // one-second resolution, such as 3 hours ago. A date in another form throws
                // ParseException, caught below, so that row's call button gets no listener.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date createdddate = sdf.parse(createddate);
                long timemilis = createdddate.getTime();
                CharSequence timePassedString = DateUtils.getRelativeTimeSpanString(
                        timemilis, System.currentTimeMillis(), 1000L);
                hourago.setText(timePassedString);
                // Dials the group's contactnumber as a tel URI. Android 6.0 (API 23) and later
                // need the CALL_PHONE runtime permission; without it the intent waits in
                // callIntent and permission is requested with code 1, and
                // onRequestPermissionsResult starts the call if it is granted.
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int id = (int) call.getTag();
                            String phn_no = settings.getJSONArray(groupPosition).getJSONObject(0).getString("contactnumber");
                            Uri number = Uri.parse(phn_no);
                            callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(SalesActivity.this, Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(SalesActivity.this, new String[]{Manifest.permission.CALL_PHONE},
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
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Binds one record of a group as an indented grey row: product name, price, discount, tax,
         * quantity and the server's line Amount, with the seller name and the call button hidden.
         * Tapping the picture opens the customer's details; tapping the row opens the product
         * detail dialog.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.purchaselist, null);
            }

            try {
                Typeface thewuphlegma = Typeface.createFromAsset(
                        context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Mystyle = Typeface.createFromAsset(
                        context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface robotron2084 = Typeface.createFromAsset(
                        context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                NameT = (TextView) convertView
                        .findViewById(R.id.customer_name);
                TextView taxT = (TextView) convertView.findViewById(R.id.tax);
                TextView qtyT = (TextView) convertView.findViewById(R.id.qty);
                product_name = (TextView) convertView.findViewById(R.id.ProductListProductDescription);
                amount = (TextView) convertView.findViewById(R.id.amount);
                hourago = (TextView)convertView.findViewById(R.id.price);
                ImageidT = (ImageView) convertView.findViewById(R.id.ProductListImage);
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                user_name = (TextView) convertView.findViewById(R.id.textView4);
                user_name.setVisibility(View.GONE);
                final LinearLayout purchaselistLayout = (LinearLayout) convertView.findViewById(R.id.purchaselistLayout);
                purchaselistLayout.setBackgroundColor(getResources().getColor(R.color.litegray));
                ImageView call = (ImageView) convertView.findViewById(R.id.callbtn);
                call.setVisibility(View.GONE);
                call.setTag(groupPosition);
                // Each field is read from the record at childPosition, so child 0 repeats the
                // record that also fills the group header.
                customer_id = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customerid");
                productname = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                userfullname = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                customername = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customername");
                createddate = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("createddate");
                String discount = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("discount");
                String qty = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                String total = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("Amount");
                if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price").equals(
                        null)) {
                    price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                } else {
                    price = "0";

                }
                Double SGST= 0.0;
                Double CGST= 0.0;
                Double TAX= 0.0;
                try {
                    if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST")
                            .equals(null)) {
                        SGST =  Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").toString().trim());
                    }
                    else SGST = 0.0;

                }
                catch (Exception e)
                {
                    SGST = 0.0;
                }

                try {
                    if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST")
                            .equals(null)) {
                        CGST =  Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST"));
                    }
                    else CGST = 0.0;

                }
                catch (Exception e)
                {
                    CGST = 0.0;
                }
                TAX = CGST+SGST;
                double pricee=0.0,qtyy=1,discountt=0.0;
                try {

                    pricee = Double.parseDouble(price.toString().trim());
                    qtyy = Double.parseDouble(qty.toString().trim());
                    discountt = Double.parseDouble(discount.toString().trim());
                }
                catch (Exception e)
                {

                }
                pricee = pricee+(pricee*TAX/100);
                double lineTotal = pricee*qtyy;
                lineTotal = lineTotal-discountt;

                quantity = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                imagefield = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productimage1");
                user_name.setText(settings.getJSONArray(groupPosition).getJSONObject(
                        childPosition).getString("userfullname"));
                NameT.setText(userfullname);
                try {
                    // Price, discount, tax and total are set in one try. If price is not numeric,
                    // none of the four lines is updated; if only Amount is not numeric, the total
                    // line keeps its old text.
                    product_name.setText("Price : \u20b9 " +Double.parseDouble( price.toString().trim()));
                    amount.setText("Discount: \u20b9 " + discount);
                    taxT.setText("Tax   : "+TAX+"%");
                    hourago.setText("Total : \u20b9"  +   Double.parseDouble(total.toString().trim()));
                }
                catch (Exception e)
                {

                }
                qtyT.setText("Qty. :"+quantity);
                // Child pictures come from productimage1 at full size, not from the thumb folder
                // the headers use. An empty or null value uses the same fallback as the header,
                // but with the local no-image drawable.
                if (!imagefield.equals("null") && !imagefield.trim().equals("")) {
                    final String image = "http://203.0.113.10/Salespad//images/" +
                            imagefield;
                    imageLoader.DisplayImage(SalesActivity.this,
                            image, ImageidT, false, 512);
                } else {
                    final String image = "http://203.0.113.10/Salespad//images/noimage.jpg";
                    if (groupPosition == 0) {
                        imageLoader.DisplayImage(SalesActivity.this,
                                image, ImageidT, false, 512);
                    } else {
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                    }
                }
                // A creation date that does not match this pattern throws ParseException, which
                // jumps to the catch below before either click listener is attached.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date createdddate = sdf.parse(createddate);
                long timemilis = createdddate.getTime();
                CharSequence timePassedString = DateUtils.getRelativeTimeSpanString(
                        timemilis, System.currentTimeMillis(), 1000L);
                // commit writes the preference synchronously, so customer_id is stored before
                // CustomerDetails is started.
                ImageidT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            String customr_id = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customerid");
                            System.out.println("customer_id" + customr_id);
                            editor.putString("customer_id",customr_id);
                            editor.commit();
                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            intent.putExtra("phone", "");
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                // The whole row opens the detail dialog for this record through
                // filter(JSONObject), the overload that takes a record instead of building the
                // date filter.
                purchaselistLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            filter(settings.getJSONArray(groupPosition).getJSONObject(childPosition));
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
         * Children are not selectable, so taps reach only the click listeners set in getChildView.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }


    /**
     * Shows a dialog with one record's product, date, time, price, total, quantity, tax, discount,
     * contact and comment, plus its product picture. The fab, the button row and the
     * mode-of-payment row are hidden, and the tax row shows only when Constantss.IS_GST_ENABLE is
     * 1.
     */
    private void  filter(JSONObject job) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_screen_3);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Product details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        FloatingActionButton fab;
        fab = (FloatingActionButton)dialog. findViewById(R.id.fab_button);
        fab.setVisibility(View.GONE);
        final TextView CustomerDetailsTabName1 =(TextView ) dialog.findViewById(R.id.companyName);
        final TextView textView_date =(TextView ) dialog.findViewById(R.id.textView_date);
        final   TextView textView_time =(TextView ) dialog.findViewById(R.id.textView_time);
        final  EditText textView_mode_of_pay =(EditText ) dialog.findViewById(R.id.textView_modeofpay);
        final EditText textView_opportunity_type =(EditText ) dialog.findViewById(R.id.textView_opportunity_type);
        final EditText textView_total_amount = (EditText) dialog.findViewById(R.id.textView_total);
        final EditText textView_total_price = (EditText)dialog.findViewById(R.id.textView_total_amount);
        final EditText textView_quantity=(EditText)dialog.findViewById(R.id.textView_quantity);
        final EditText textView_tax = (EditText)dialog.findViewById(R.id.textView_tax);
        final EditText textView_discount = (EditText)dialog.findViewById(R.id.textView_discount);
        final EditText textView_contact_number =(EditText)dialog.findViewById(R.id.textView_contact_number);
        final EditText textView_comment = (EditText)dialog.findViewById(R.id.textView_comment);
        final Button cancelButton = (Button)dialog.findViewById(R.id.cancel);
        final Button buyButton = (Button)dialog.findViewById(R.id.buy);
        final ImageView img = (ImageView)dialog.findViewById(R.id.bgimage);
        final LinearLayout buttonLayout = (LinearLayout)dialog.findViewById(R.id.buttonLayout);
        final  LinearLayout commentsLayout = (LinearLayout)dialog.findViewById(R.id.commentsLayout);
        commentsLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);
        final LinearLayout taxLayout = (LinearLayout)dialog.findViewById(R.id.taxLayout);
        if(Constantss.IS_GST_ENABLE==1)
            taxLayout.setVisibility(View.VISIBLE);
        else  taxLayout.setVisibility(View.GONE);
        TextInputLayout description_layout1 =(TextInputLayout)dialog. findViewById(R.id.description_layout1);
        TextInputLayout description_layout2 =(TextInputLayout)dialog. findViewById(R.id.description_layout2);
        TextInputLayout description_layout3 =(TextInputLayout)dialog. findViewById(R.id.description_layout3);
        TextInputLayout description_layout4 =(TextInputLayout)dialog. findViewById(R.id.description_layout4);
        TextInputLayout description_layout5 =(TextInputLayout)dialog. findViewById(R.id.description_layout5);
        TextInputLayout description_layout16 =(TextInputLayout)dialog. findViewById(R.id.description_layout16);
        TextInputLayout description_layout6 =(TextInputLayout)dialog. findViewById(R.id.description_layout6);
        TextInputLayout description_layout7 =(TextInputLayout)dialog. findViewById(R.id.description_layout7);
        LinearLayout layoutModeofPay = (LinearLayout)dialog.findViewById(R.id.layoutModeofPay);
        layoutModeofPay.setVisibility(View.GONE);
        description_layout1.setHint("customer name");
        description_layout2.setHint("Product name");
        description_layout3.setHint("Price ");
        description_layout4.setHint("Quantity");
        description_layout5.setHint("Mode of payment");
        description_layout16.setHint("Total");
        description_layout6.setHint("Discount");
        description_layout7.setHint("Contact number");
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Defaults shown when a value cannot be read: empty text for strings and 0.0 for numbers.
        String string_total ="";
        String string_mode_of_pay ="";
        String string_quaantity ="";
        String  string_contact ="";
        String string_discount ="";
        String imagefield1 ="";
        String comment = "";
        String product_name="",new_date;
        double  price =0.0,taxx=0.0;
        double s =0.0;
        String mahesh2="";
        double totaldiscount;
        String  currentDatas="";
        // All reads share one try, so the first missing key or non-numeric number stops the rest.
        // A non-numeric price, for example, leaves the tax and the date and time text at their
        // defaults, while the product name, total and comment are already set.
        try {
            string_total = job.getString("Amount");
             string_mode_of_pay =  job.getString("modeofpay");
            job.getString("customername");
            String string_assingedto_user_id = job.getString("userfullname");
             string_quaantity = job.getString("qty");
             string_contact = job.getString("contactnumber");
             product_name = job.getString("productname");
             string_discount = job.getString("discount");
             new_date = job.getString("createddate");
             imagefield1 = job.getString("productimage1");
            comment = job.getString("comments").toString();
            s = Double.parseDouble(job.getString("Amount"));
            price = Double.parseDouble(job.getString("price"));
            Log.w("price",""+price);
            totaldiscount  = Double.parseDouble(job.getString("totaldiscount"));
             taxx = Double.parseDouble(job.getString("tax"));
            double SGST =  Double.parseDouble(job.getString("SGST"));
            double CGST= Double.parseDouble(job.getString("CGST"));
            // The tax shown is SGST plus CGST, replacing the tax value read just before; 9 and 9
            // show as 18.0%.
            taxx = SGST+CGST;
            try {
                // The UTC timestamp is formatted in the device's default time zone, since sdf2 and
                // newtimesdf set none: the date as dd-MM-yyyy and the time in 12-hour lower case,
                // so 14:05:00 becomes 2:05 pm.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                 Date createdddate = sdf.parse(new_date);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
                currentDatas = sdf2.format(createdddate);
                String currenttime = newtimesdf.format(createdddate);
                System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii"+currentDatas);
                System.out.println("my timeeeeeeeeee"+currenttime);
                DateFormat timeParser = new SimpleDateFormat("HH:mm:ss");
                Date parsedTime = timeParser.parse(currenttime);
                DateFormat timeFormatter = new SimpleDateFormat("h:mm a");
                mahesh2 = timeFormatter.format(parsedTime).toLowerCase();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        catch (JSONException | NumberFormatException e1)
        {
            e1.printStackTrace();
        }
        CustomerDetailsTabName1.setText(product_name);
        textView_date.setText(currentDatas);
        textView_time.setText(mahesh2);
        textView_total_price.setText("\u20b9"+price);
        textView_mode_of_pay.setText(string_mode_of_pay);
        textView_opportunity_type.setText(product_name);
        textView_total_amount.setText("\u20b9"+string_total);
        textView_quantity.setText(string_quaantity);
        textView_tax.setText(taxx+"%");
        textView_discount.setText(string_discount);
        textView_contact_number.setText(string_contact);
        textView_comment.setText(comment);

        // Same image fallback test as the list rows; the full-size picture is loaded through the
        // activity's ImageLoader.
        if(!imagefield1.equals("null")&&!imagefield1.equals("")) {
            final String image = "http://203.0.113.10/Salespad//images/"+imagefield1;
            imageLoader.DisplayImage(this, image, img, false, 512);
        }
        else{ img.setImageResource(R.drawable.noimage); }
    }

    /**
     * Shows or hides the quotation and invoice summaries according to the Constantss flags. With
     * invoices off, it also switches type to wishlist, clears arry and the page index and relabels
     * the list, which is why onCreate calls it before the first request.
     */
    void setUIelemntsVisibility()
    {
        if(Constantss.QUOTATION_ACTIVE)
        {
            wishLabel.setVisibility(View.VISIBLE);
        }
        else wishLabel.setVisibility(View.GONE);

        if(Constantss.INVOICE_ACTIVE)
        {
            invoiceLabel.setVisibility(View.VISIBLE);
        }
        else {
            invoiceLabel.setVisibility(View.GONE);
            type = "wishlist";
            arry = new JSONArray();
            currentpage = 0;
            listlabel.setText("List of "+Constantss.QUOTATION_NAME);
            }
    }
    /**
     * Flat list adapter where each position is one JSON record. Rows show customer, product name,
     * seller full name, price, relative time and photo, and the call button dials the record at
     * that position.
     */
    public class CustomerListAdapter extends BaseAdapter {
        Context context;
        JSONArray settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;
        JSONObject item;
        String status;

        public CustomerListAdapter(Context c, JSONArray value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader( context);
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
        public View getView(final int position, View v, ViewGroup parent) {

            if (v == null) {
                v = inflater.inflate(R.layout.purchaselist, null);
            }
            try {
                Typeface thewuphlegma = Typeface.createFromAsset(
                        context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Mystyle = Typeface.createFromAsset(
                        context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface robotron2084 = Typeface.createFromAsset(
                        context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                NameT = (TextView) v
                        .findViewById(R.id.customer_name);
                product_name = (TextView) v.findViewById(R.id.ProductListProductDescription);
                amount = (TextView) v.findViewById(R.id.amount);
                hourago = (TextView) v.findViewById(R.id.price);
                TextView tax = (TextView) v.findViewById(R.id.tax);
                tax.setVisibility(View.GONE);
                ImageidT = (ImageView) v.findViewById(R.id.ProductListImage);
                user_name = (TextView) v.findViewById(R.id.textView4);
                final ImageView call = (ImageView) v.findViewById(R.id.callbtn);
                // The tag is rewritten on every bind, so a reused view's call button always refers
                // to the row it is currently showing.
                call.setTag(position);
                customer_id = settings.getJSONObject(position)
                        .getString("customerid");
                productname = settings.getJSONObject(position).getString("productname");
                userfullname = settings.getJSONObject(position).getString("productname");
                customername = settings.getJSONObject(position).getString("customername");
                createddate = settings.getJSONObject(position).getString("createddate");
                price = settings.getJSONObject(position).getString("price");
                quantity = settings.getJSONObject(position).getString("qty");
                imagefield = settings.getJSONObject(position).getString("photo1");
                user_name.setText(settings.getJSONObject(position).getString(
                        "fullname"));
                NameT.setText(customername);
                product_name.setText(userfullname);
                amount.setText("\u20b9 "+price);
                // An empty photo1, or the text null, shows the local no-image drawable; otherwise
                // the thumbnail is loaded from the server.
                if (!imagefield.equals("null")&&!imagefield.equals("")) {
                    final String image = "http://203.0.113.10/Salespad//images/thumb/"+imagefield;
                    imageLoader.DisplayImage(SalesActivity.this,
                            image, ImageidT, false, 512);
                }
                else
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                // A createddate in another form throws ParseException before the call listener is
                // set, and the outer catch only prints it.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date createdddate = sdf.parse(createddate);
                long timemilis = createdddate.getTime();
                CharSequence timePassedString = DateUtils.getRelativeTimeSpanString(
                        timemilis, System.currentTimeMillis(), 1000L);
                hourago.setText(timePassedString);
                call.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            int id = (int) call.getTag();
                            // The position is read back from the tag and used to fetch that
                            // record's contactnumber; the permission handling then matches the
                            // group rows of the expandable adapter.
                            String phn_no = settings.getJSONObject(id).getString("contactnumber");
                            Uri number = Uri.parse(phn_no);
                            callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            if(Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(SalesActivity.this, Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(SalesActivity.this, new String[]{Manifest.permission.CALL_PHONE},
                                            1);
                                } else {
                                    startActivity(callIntent);

                                }
                            }
                            else
                            {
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
