/*
 * Shows the signed-in user's payments for a chosen date range, fetched from a server, with actions
 * to open a customer or call a contact. onCreate reads the user and organisation ids from the
 * "User" preferences, sets the range to "Today" and calls payList. payList sends a GET request
 * with the ids and the date_start/date_end fields, then builds a PayListAdapter over the returned
 * rows. The floating button opens a range picker whose choices rewrite date_start/date_end and
 * call payList again. The call button may need a runtime permission, so the call intent waits in a
 * field until onRequestPermissionsResult.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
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
import android.widget.Button;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the list screen's state in fields that the request callbacks, the filter dialog and the
 * adapter all read and write.
 */
public class PaymentListAll extends AppCompatActivity {

    Intent callIntent;
    /**
     * Replaced, not cleared, on every response. The row-click listener reads this field when a row
     * is clicked, so it always indexes the list given to the newest adapter.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    String userid, orgid, date_start, date_end;
    /**
     * Both the row click and the image click in the adapter write "customer_id" through the editor
     * below, and the customer screen is started right after.
     */
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    ListView productList;
    /**
     * Used by every title update. It is masked to its RGB part before it becomes an HTML font
     * colour.
     */
    int colour;
    Typeface DroidSan, Roboto_light, Roboto_Thin;
    FloatingActionButton fab2;
    private int year;
    private int month;
    private int day;

    /**
     * Set by filter1 to today's date and to the date three months earlier.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mDay1; private int mYear1; private int mMonth1;

    /**
     * The preferences must be read before payList runs, because the request URL is built from
     * userid and orgid. Mode 0 on getSharedPreferences is Context.MODE_PRIVATE.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        Roboto_light = Typeface.createFromAsset(this.getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(this.getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(this.getAssets(), "font/Droid_Sans/DroidSans.ttf");
        prefs = this.getApplicationContext().getSharedPreferences("User", 0);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        productList = (ListView) findViewById(R.id.listview);
        System.out.println("user idddddddddddddddddddddd" + userid);
        System.out.println("user orgiidddddddddddddddddd" + orgid);
        fab2 = (FloatingActionButton) findViewById(R.id.fab);
        fab2.setVisibility(View.VISIBLE);
        colour = getResources().getColor(R.color.tabTextColor);
        // 0xFFFFFF & colour drops the alpha byte, and %06X pads to six hex digits. For example,
        // colour 0xFF336699 becomes "#336699" inside the font tag.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>" + Constantss.PAYMENT_NAME + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // The floating button only opens the range dialog. Loading happens when a range is picked
        // there.
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter1();
            }
        });
        // The first load covers the "Today" range. The date strings come from TimeSetter's
        // startDate and enddate and are passed through unchanged.
        TimeSetter ad = new TimeSetter();
        ad.setDate("Today");
        date_start = ad.startDate;
        date_end = ad.enddate;
        payList();

    }

    /**
     * Each call shows its own progress dialog and adds one request to the shared queue. The
     * response handler swaps in a new adapter, so the last response to arrive decides what the
     * list shows.
     */
    private void payList() {
        // The dialog is shown first, so the custom layout set next replaces the one it builds when
        // first shown.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);


        // Values are concatenated without URL encoding. Only spaces are encoded, on the next
        // statement.
        String url = "http://203.0.113.10:6601/getpaymentlistbyorganization?"
                + "userid=" + userid + "&orgid=" + orgid + "&date_start=" + date_start + "&date_end=" + date_end
                + "&onlyuserdata=" + Constantss.ONLY_SINGLE_USER;
        Log.d("url", url);
        // Volley delivers both listeners on the main thread, so they can update views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The spinner is dismissed before parsing, so a JSONException below cannot leave
                // it on screen. In that case the previous adapter stays in place.
                progressDialog.dismiss();
                try {
                    JSONArray Jarray;
                    JSONObject response1 = new JSONObject(response);
                    JSONArray jarray = new JSONArray();
                    ArrayList<JSONObject> arrylisttt = new ArrayList<>();
                    // The body must be an object whose "Response" array has, at index 0, an array
                    // whose first object carries _logmessage and _logcode.
                    JSONArray result = response1.getJSONArray("Response").getJSONArray(0);
                    String message = result.getJSONObject(0).getString("_logmessage");

                    // Rows are read only when _logcode equals "6039". Any other code shows the
                    // server's _logmessage and leaves an empty list.
                    if (result.getJSONObject(0).getString("_logcode").equals("6039")) {

                        jarray = new JSONArray();
                        // The payment rows are at index 3 of "Response". Each element must be a
                        // JSONObject, or getJSONObject throws and the whole update is dropped.
                        Jarray = response1.getJSONArray("Response").getJSONArray(3);
                        System.out.println("my resultttttttttttttttttttttt" + Jarray);
                        arrylist = new ArrayList<JSONObject>();
                        for (int i = 0; i < Jarray.length(); i++) {
                            arrylist.add(Jarray.getJSONObject(i));
                        }

                    } else {
                        arrylist = new ArrayList<JSONObject>();
                        Toast.makeText(getApplicationContext(), message,
                                Toast.LENGTH_SHORT).show();
                    }
                    // Runs for both branches, so a code mismatch shows the server message and then
                    // this notice.
                    if (arrylist.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "No " + Constantss.PAYMENT_NAME + " found",
                                Toast.LENGTH_LONG).show();
                    }

                    // A new adapter is set on each response, not refilled. The row-click listener
                    // is set again each time for the same reason.
                    PayListAdapter visitsListAdapter = new PayListAdapter(PaymentListAll.this, arrylist);
                    productList.setAdapter(visitsListAdapter);
                    visitsListAdapter.notifyDataSetChanged();
                    // A row click opens the customer details for that payment's customer, using
                    // the same preference key that the adapter's image click uses.
                    productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // If the row has no "customerid", the exception is only logged and
                            // null is written to the preference.
                            String customr_id = null;
                            try {
                                customr_id = arrylist.get(position).getString("customerid");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            System.out.println("customer_id" + customr_id);
                            // commit writes synchronously, so CustomerDetails can read the id as
                            // soon as it starts.
                            editor.putString("customer_id", customr_id);
                            editor.commit();


                            Intent ri2 = new Intent(getApplication(), CustomerDetails.class);
                            ri2.putExtra("phone", "");
                            startActivity(ri2);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors, timeouts and HTTP errors end up here. The raw VolleyError text
                // is shown to the user.
                progressDialog.dismiss();
                Toast.makeText(PaymentListAll.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        // 50000 ms timeout with 0 retries: a slow request fails once after 50 s instead of being
        // resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Builds the range dialog. Each option's date label is filled when the dialog is created, and
     * each option's click loads that range and closes the dialog.
     */
    private void filter1() {


        final Dialog dialog = new Dialog(PaymentListAll.this);
        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.time_filter);
        TextView today = (TextView) dialog.findViewById(R.id.today_textview);
        TextView thisWeek = (TextView) dialog.findViewById(R.id.thisweek_textview);
        TextView thisMonth = (TextView) dialog.findViewById(R.id.thismoth_textview);
        TextView yesterday = (TextView) dialog.findViewById(R.id.yesterday_textview);
        TextView lastWeek = (TextView) dialog.findViewById(R.id.lastweek_textview);
        TextView lastMonth = (TextView) dialog.findViewById(R.id.lastmoth_textview);
        TextView thisQuarter = (TextView) dialog.findViewById(R.id.thisQuarter_textview);
        TextView lastQuarter = (TextView) dialog.findViewById(R.id.lastQuarter_textview);
        TextView todayDate = (TextView) dialog.findViewById(R.id.todayDate);
        TextView yesterdayDate = (TextView) dialog.findViewById(R.id.yesterdayDate);
        TextView thisWeekDate = (TextView) dialog.findViewById(R.id.thisWeekDate);
        TextView lastWeekDate = (TextView) dialog.findViewById(R.id.lastWeekDate);
        TextView thisMonthDate = (TextView) dialog.findViewById(R.id.thisMonthDate);
        TextView lastMonthDate = (TextView) dialog.findViewById(R.id.lastMonthDate);
        TextView thisQuarterDate = (TextView) dialog.findViewById(R.id.ThisQuarterDate);
        TextView lastQuarterDate = (TextView) dialog.findViewById(R.id.lastQuarterDate);
        TextView dateRange = (TextView) dialog.findViewById(R.id.daterange);
        TextView startDate = (TextView) dialog.findViewById(R.id.DatePicker);
        TextView endDate = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
        LinearLayout dateLayout = (LinearLayout) dialog.findViewById(R.id.date_layout);
        LinearLayout today_layout = (LinearLayout) dialog.findViewById(R.id.today_layout);
        LinearLayout thisweek_layout = (LinearLayout) dialog.findViewById(R.id.thisweek_layout);
        LinearLayout thismonth_layout = (LinearLayout) dialog.findViewById(R.id.thismonth_layout);
        LinearLayout dateRangelayuout = (LinearLayout) dialog.findViewById(R.id.dateranglayuout);
        LinearLayout buttonlayout = (LinearLayout) dialog.findViewById(R.id.button_layout);
        Button submitButton = (Button) dialog.findViewById(R.id.button_submit);
        LinearLayout yesterdaylayout = (LinearLayout) dialog.findViewById(R.id.yesterdaylayout);
        LinearLayout lastWeekLayout = (LinearLayout) dialog.findViewById(R.id.lastWeekLayout);
        LinearLayout lastMonthlayout = (LinearLayout) dialog.findViewById(R.id.lastMonthlayout);
        LinearLayout thisQuarterLayout = (LinearLayout) dialog.findViewById(R.id.thisQuarterLayout);
        LinearLayout lastQuarterLayout = (LinearLayout) dialog.findViewById(R.id.lastQuarterLayout);
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        Calendar g1 = Calendar.getInstance();
        mYear = g1.get(Calendar.YEAR);
        mMonth = g1.get(Calendar.MONTH);
        mDay = g1.get(Calendar.DAY_OF_MONTH);

        // Calendar clamps the day when the target month is shorter. For example, the 31st moves to
        // the last day of the shorter month.
        g1.add(Calendar.MONTH, -3);
        mYear1 = g1.get(Calendar.YEAR);
        mMonth1 = g1.get(Calendar.MONTH);
        mDay1 = g1.get(Calendar.DAY_OF_MONTH);
        TimeSetter timeSetter = new TimeSetter();
        // Each call runs TimeSetter for the named range and overwrites date_start/date_end as a
        // side effect. After these eight calls the fields hold the "LastQuarter" range until an
        // option is clicked, and the click sets them again.
        setFilterDispaly("Today", "Today", todayDate);
        setFilterDispaly("Yesterday", "Yesterday", yesterdayDate);
        setFilterDispaly("ThisWeek", "This Week", thisWeekDate);
        setFilterDispaly("LastWeek", "Last Week", lastWeekDate);
        setFilterDispaly("ThisMonth", "This Month", thisMonthDate);
        setFilterDispaly("LastMonth", "Last Month", lastMonthDate);
        setFilterDispaly("ThisQuarter", "This Quarter", thisQuarterDate);
        setFilterDispaly("LastQuarter", "Last Quarter", lastQuarterDate);
        // Every option handler follows the same order: title, TimeSetter range into the two
        // fields, payList, dismiss. Only the key passed to setDate and the title text differ.
        today_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Title labels do not always match the key. "ThisWeek" shows "Weekly" and
                // "ThisMonth" shows "Monthly".
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Today's </font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("Today");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;


                payList();
                dialog.dismiss();

            }
        });
        // Dismissing before payList changes nothing visible, because payList shows its own dialog
        // either way.
        yesterdaylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Yesterday </font>"));

                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("Yesterday");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                payList();
            }
        });
        thisweek_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Weekly </font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisWeek");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;


                payList();


            }
        });
        lastWeekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Last Week </font>"));

                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastWeek");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;

                payList();


            }
        });
        thismonth_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Monthly </font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisMonth");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;


                payList();


            }
        });
        lastMonthlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Last Month </font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastMonth");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;


                payList();


            }
        });
        thisQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>This Quarter </font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisQuarter");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;


                payList();


            }
        });
        // The key strings passed to setDate must match the ones used for the labels above, so that
        // the label and the loaded range agree.
        lastQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Last Quarter  </font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastQuarter");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;


                payList();


            }
        });
        // If the dialog is closed without a choice, nothing reloads. The fields keep whatever the
        // label calls last wrote.
        dialog.show();


    }

    /**
     * Formats a range label for one option. It also writes date_start/date_end, which is why
     * filter1's label calls change those fields.
     */
    void setFilterDispaly(String feild, String text, TextView textView) {
        TimeSetter timeSetter = new TimeSetter();
        timeSetter.setDate(feild);
        date_start = timeSetter.startDate;
        date_end = timeSetter.enddate;
        String sDate = null, eDate = null;
        // The input dates must be "yyyy-MM-dd". Output is the short month name and two-digit day,
        // in the default locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd");
        Date d;
        Calendar c = Calendar.getInstance();
        try {
            // On a parse failure, sDate stays null and the label shows "null".
            d = df.parse(date_start);
            sDate = sdf.format(d);
            d = sdf.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // the shown end of the range is the day before date_end
        try {
            d = df.parse(date_end);
            c.setTime(d);
            c.add(Calendar.DATE, -1);
            eDate = sdf.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Single-day ranges show only the start date. Every other key shows "start - end", where
        // the end is one day before date_end.
        if (feild.equals("Today") || feild.equals("Yesterday")) {
            textView.setText("( " + sDate + " )");
        } else
            textView.setText("( " + sDate + " - " + eDate + " )");

    }


    /**
     * Adapts the list of JSON payment rows to "payrow" views. getCount comes from the list, and
     * row data is read by position straight from the shared list.
     */
    public class PayListAdapter extends BaseAdapter {
        Context context;
        String status;
        JSONObject object;

        ArrayList<JSONObject> settings = new ArrayList<JSONObject>();
        LayoutInflater inflater;
        ImageLoader imageLoader;

        /**
         * Keeps the caller's list itself, so the adapter and the activity's arrylist refer to the
         * same rows.
         */
        public PayListAdapter(Context c, ArrayList<JSONObject> value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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


        /**
         * Rebuilds a row from its JSON object each time. Any failure in parsing or in a missing
         * field is caught at the end, leaving the row with the cleared values set first.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // Recycled views are reused, which is why every text, image and listener below is
            // reset before it is filled.
            if (v == null) {
                v = inflater.inflate(R.layout.payrow, null);
            }

            try {
                final TextView NameT = (TextView) v.findViewById(R.id.visitListName);
                TextView address = (TextView) v.findViewById(R.id.visitListVisitDescription);
                TextView NoofVisitT = (TextView) v.findViewById(R.id.visitListNoofVisit);
                TextView UserName = (TextView) v.findViewById(R.id.visitListUserName);
                TextView payAmount = (TextView) v.findViewById(R.id.payAmount);

                final ImageView ImageidT = (ImageView) v.findViewById(R.id.visitListImage);
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                final ImageView call = (ImageView) v.findViewById(R.id.call);

                // The call button reads this tag to pick its row when clicked.
                call.setTag(position);
                ImageidT.setTag(position);
                // Clearing first keeps a recycled row from showing an older payment's data if this
                // row's JSON fails partway.
                NameT.setText("");
                address.setText("");
                NoofVisitT.setText("");
                UserName.setText("");
                payAmount.setText("");
                ImageidT.setOnClickListener(null);
                call.setOnClickListener(null);
                final Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                final Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                final Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // "createddate" must be UTC ISO-8601 with milliseconds and a literal Z, for
                // example "...T10:15:30.000Z". Any other shape throws ParseException, and the row
                // stays blank.
                String date_new = settings.get(position).getString("createddate");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date d = sdf.parse(date_new);
                // These formatters use the device's default time zone, so the UTC instant is shown
                // in local time.
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
                String currentData = sdf2.format(d);
                String currenttime = newtimesdf.format(d);
                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee" + currentData);
                System.out.println("my timeeeeeeeeee" + currenttime);

                DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
                Date ds = f1.parse(currenttime);
                // Converts 24-hour text to 12-hour lowercase. For example, "14:05:00" becomes
                // "2:05 pm".
                DateFormat f2 = new SimpleDateFormat("h:mm a");
                String last_call_time = f2.format(ds).toLowerCase();

                long millis = sdf.parse(date_new).getTime();

                // Relative text with second granularity, such as "5 minutes ago", measured against
                // the current clock.
                CharSequence timePassedString = DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);

                NoofVisitT.setText(settings.get(position).getString("companyname"));
                address.setText(settings.get(position).getString("fullname"));
                UserName.setText(settings.get(position).getString("contactname"));
                // Prefixes the amount string with the rupee sign (U+20B9) and a colon. The amount
                // itself is shown as the server sent it.
                payAmount.setText("\u20b9 : " + settings.get(position).getString("amount"));
                String imagefield = settings.get(position).getString("photo1");
                NameT.setText(timePassedString);
                // Opens the customer for this row, like the row click, but also calls finish, so
                // Back from details does not return to this list.
                ImageidT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int id = (int) ImageidT.getTag();
                            String customid = settings.get(position).getString("customerid");
                            editor.putString("customer_id", customid);
                            editor.commit();
                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // A missing photo can come as the literal string "null" or as blank text. Only the
                // first row loads the server's placeholder image; other rows keep the local
                // default drawable.
                if ((imagefield.equals("null") || imagefield.trim().equals(""))) {
                    String image = "http://203.0.113.10/Salespad//images/noimage.jpg";
                    if (position == 0) {
                        imageLoader.DisplayImage(PaymentListAll.this, image, ImageidT, false, 512);
                    } else {
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                    }

                } else {
                    // The photo value is added to the thumbnail path without encoding.
                    String image = "http://203.0.113.10/Salespad//images/thumb/" + imagefield;
                    imageLoader.DisplayImage(PaymentListAll.this, image, ImageidT, false, 512);

                }

                // The row is taken from the view's tag at click time, not from the position the
                // listener captured.
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int id = (int) call.getTag();
                            String phn_no = settings.get(id).getString("contactnumber");
                            Uri number = Uri.parse(phn_no);
                            // The number is wrapped as a tel: URI. The intent is kept in a field
                            // so the permission callback can start it after a grant.
                            callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));


                            // On API 23 and above, CALL_PHONE is a runtime permission. Without a
                            // grant, only a request is made, and the call waits for
                            // onRequestPermissionsResult.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (ContextCompat.checkSelfPermission(PaymentListAll.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    // Request code 1 is the value that onRequestPermissionsResult
                                    // matches.
                                    ActivityCompat.requestPermissions(PaymentListAll.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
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
            return v;

        }


    }

    /**
     * Handles the result of the call permission request. Only code 1 is acted on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array means the request was cancelled. In that case, and on
                // denial, no call is made.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
                return;

        }
    }


    /**
     * The toolbar's Up arrow behaves exactly like the Back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
