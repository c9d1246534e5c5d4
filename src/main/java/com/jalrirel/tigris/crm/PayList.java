/*
 * Shows one customer's payments for a chosen date range, with payment and outstanding totals, and
 * lets the user open, edit or delete a payment. onCreate reads the user, organisation and customer
 * ids from the "User" preferences, sets a default range, calls loadData for the company, contact
 * and photo sent in the intent, then calls list to fetch a page of payments. The rows go into
 * arrylist, which PayListAdapter draws. Tapping a row opens payDetailsAlert, which sets payid and
 * valuepass for the edit button and for warningRemove, which leads to deletePayment and then
 * another list call. The floating button opens filter1, whose presets set date_start and date_end
 * and reload. Callers reset arrylist before each reload because list only appends to it.
 */
package com.jalrirel.tigris.crm;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in fields that network callbacks, dialogs and click handlers share. One
 * method often writes a field that another reads later, so the order in which these methods run
 * matters.
 */
public class PayList extends AppCompatActivity {
    private FloatingActionButton FABmain;

    TextView payment_text, outstanding_text, ending_date, starting_date, warning_message;
    TextView paymentAmount, outstandingAmount;
    ArrayList<JSONObject> arrayList;
    /**
     * object, object2 and result hold pieces of the last parsed reply. The handlers in list,
     * get_user_under and deletePayment each overwrite them, so they only ever reflect the most
     * recent reply.
     */
    JSONObject object;
    JSONArray object2;
    JSONArray result;
    ListView productList;
    /**
     * Read from "_logmessage" and "_logcode" in the first element of each reply. The code compares
     * statusCode with a fixed string to decide whether the reply carries data.
     */
    String message, statusCode;
    ImageLoader imageLoader;
    /**
     * val is the parsed intent extra. valuepass is the row behind the open details dialog; it gets
     * the company, contact and photo added, and the edit button sends it to AddPayment as text.
     */
    JSONObject val, valuepass;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Both come from shared preferences and may be null. String concatenation turns null into the
     * literal text "null" in the request URL.
     */
    String userid, orgid;
    ImageView img;
    /**
     * These are only overwritten when the server sends a real value, so a "null" in the reply
     * keeps the previous total on screen.
     */
    String total_payment, outstanding;
    SearchView searchView;
    Dialog dialog;
    LinearLayout button_layout, date_layout;
    Button no_button, yes_button, button_submit;
    Typeface Roboto_light, Roboto_Thin, DroidSan;
    int colour;
    private FloatingActionButton fab;
    Button buy;
    TextView CustomerDetailsTabName1,daterange_textview, today_textview, thisweek_textview, 
    thismonth_textview;
    LinearLayout dateranglayuout, today_layout, thisweek_layout, thismonth_layout;
    /**
     * Page number sent with every list request. Every filter preset sets it back to 0 before
     * reloading.
     */
    int f = 0, ff = 0, currentpage = 0;
    Intent callIntent;
    Button cancel;
    TextView visitsTextView, wishlistTextView;
    String sss;
    String sssss;
    String companyname, contactname, phonee, namee, imagefield1, remove_user_id, statee,
            city, emaill, addres, localityy;
    TextInputLayout description_layout1, description_layout2, description_layout3, description_layout4, description_layout5, description_layout6, description_layout7;
    String currentDatas;
    /**
     * Range bounds sent to the server as query text. The presets build them as yyyy-MM-dd, and
     * setFilterDispaly moves the end back one day for its label, so date_end holds the day after
     * the last day the label covers.
     */
    String date_start, date_end;
    /**
     * Rows shown by PayListAdapter. list appends to this list and never replaces it, so each
     * caller must assign a fresh list first or the new rows are added after the old ones.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<>();
    String photo;
    /**
     * These fields seed the DatePickerDialog. Only year is assigned (in filter1); month and day
     * hold the int default of 0.
     */
    private Calendar calendar;
    private int year;
    private int month;
    private int day;
    String customerid = "";
    /**
     * Tells showDate where a picked date goes: 0 means date_start and the starting_date view, 1
     * means date_end and the ending_date view.
     */
    int isstartdate = 0;

    /**
     * One dialog field is shared by every request. Starting a new request replaces it, so any
     * later dismiss acts on the newest spinner.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by payDetailsAlert from the tapped row's "id". deletePayment and the AddPayment intent
     * read it, so it must be set before either runs.
     */
    String payid;
    /**
     * get_user_under adds to this list and never clears it, so calling it again adds duplicate
     * entries.
     */
    ArrayList<JSONObject> user_names_array = new ArrayList<>();
    String selectedUser;
    String mahesh2;
    String localTime;
    Double CGST, HST, SGST, price, tax, totalamount, totaldiscount;
    Integer qty;
    String customr_id, id_customer, message_waning, modeofpay, new_date, oppurtunity_id, product_name;
    String string_contact, string_discount, string_mode_of_pay, string_oppurtunity_type, string_quaantity, string_total, string_user_full_name;
    private DatePicker datePicker;
    TextView listofsales, textView_date, textView_time;
    JSONArray object6;
    EditText textView_contact_number, textView_discount, textView_mode_of_pay, textView_opportunity_type, textView_quantity, textView_tax, textView_total_amount;

    /**
     * Setup order: fonts and title, views, preference ids, the default range, loadData, then the
     * first list call. The floating button is wired last and opens filter1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payreport);

        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        // colour is a packed ARGB int. Masking it with 0xFFFFFF drops alpha and %06X prints RGB,
        // so 0xFF3F51B5 becomes "#3F51B5" inside the font tag.
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>" + Constantss.PAYMENT_NAME + " </font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        payment_text = (TextView) findViewById(R.id.payment_text);
        outstanding_text = (TextView) findViewById(R.id.outstanding_text);
        paymentAmount = (TextView) findViewById(R.id.payment_amount);
        outstandingAmount = (TextView) findViewById(R.id.outstad_amount);

        TextView listlabel = (TextView) findViewById(R.id.listlabel);
        listlabel.setText(Constantss.PAYMENT_NAME+" list");
        payment_text.setText(Constantss.PAYMENT_NAME);
        productList = (ListView) findViewById(R.id.listview);
        imageLoader = new ImageLoader(this);

        FABmain = (FloatingActionButton) findViewById(R.id.taskFAB);

        // Mode 0 is the private preference mode. customer_id narrows the payment list to one
        // customer.
        prefs = getApplicationContext().getSharedPreferences("User", 0);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        customerid = prefs.getString("customer_id", null);
        // Default range: the end is tomorrow, then the same calendar is moved back one month for
        // the start. If today is day 15, the end is day 16 of this month and the start is day 16
        // of the previous month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        c.add(Calendar.MONTH, -1);
        String formattedDate2 = df.format(c.getTime());
        date_end = formattedDate;
        date_start = formattedDate2;
        // loadData has to run before any row is tapped, because payDetailsAlert reads contactname
        // and imagefield1, which loadData sets.
        loadData();
        list(true);

        FABmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter1();
            }
        });
    }

    /**
     * Fetches one page of payments for date_start..date_end and customerid. With show set, it
     * opens a spinner that the reply or the error handler closes.
     */
    private void list(boolean show) {
        boolean isshow = false;
        if (show) {
            isshow = true;
            progressDialog = new ProgressDialog(PayList.this);
            // setContentView comes after show because ProgressDialog builds its own layout when it
            // is first shown, which would replace a layout set earlier.
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        // Values are joined into the query without URL encoding. The replace in the request
        // constructor only turns spaces into %20, so other reserved characters reach the server
        // unchanged.
        String url = "http://203.0.113.10:6601/paymentlist?userid=" + userid + "&orgid=" + orgid + "&customerid=" + customerid + "&page=" + currentpage

                + "&date_start=" + date_start + "&date_end=" + date_end;

        // A local copy of isshow is needed because the anonymous listeners can only capture final
        // local variables.
        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response1) {
                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        try {
                            // Expected reply: a "Response" array whose element 0 holds the status
                            // object, 1 the total payment, 2 the outstanding amount, and 3 the
                            // payment rows. If any of these is missing, a JSONException jumps to
                            // the catch, and the screen keeps its old content.
                            JSONObject response = new JSONObject(response1);
                            result = new JSONArray();
                            result = response.getJSONArray("Response");
                            object = new JSONObject();
                            arrayList = new ArrayList<>();
                            object = result.getJSONArray(0).getJSONObject(0);
                            JSONObject paymentmap = new JSONObject();
                            JSONObject outstandingmap = new JSONObject();
                            paymentmap = result.getJSONArray(1).getJSONObject(0);
                            outstandingmap = result.getJSONArray(2).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");

                            // Rows and totals are only loaded when the code equals "6039". For any
                            // other code, the server's message is shown as a toast and the list is
                            // left as it was.
                            if (statusCode.equals("6039")) {
                                object2 = new JSONArray();
                                object2 = result.getJSONArray(3);
                                // Rows are appended to the shared arrylist, not a new list. This
                                // is why every reload path resets arrylist first.
                                for (int i = 0; i < object2.length(); i++) {
                                    arrylist.add(object2.getJSONObject(i));

                                }
                                // A new adapter is built over the whole list on every reply, so
                                // the ListView always shows everything accumulated in arrylist.
                                PayListAdapter payListAdapter = new PayListAdapter(PayList.this, arrylist);

                                productList = (ListView) findViewById(R.id.listview);
                                productList.setAdapter(payListAdapter);
                                // org.json returns a JSON null as the text "null", which is why
                                // the check compares strings. If no value has ever arrived, the
                                // field is still Java null and the view shows "₹ null".
                                if (!paymentmap.getString("total_payment").equals("null")) {
                                    total_payment = paymentmap.getString("total_payment");
                                }
                                if (!outstandingmap.getString("outstanding_amount").equals("null")) {
                                    outstanding = outstandingmap.getString("outstanding_amount");
                                }
                                paymentAmount.setText("\u20b9 " + total_payment);
                                outstandingAmount.setText("\u20b9 " + outstanding);

                                // position indexes straight into arrylist, which is the same list
                                // the adapter draws, so a tapped row maps to its own JSON object.
                                productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                                        payDetailsAlert(position);
                                    }
                                });
                                progressDialog.dismiss();
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                            System.out.println("arraylist" + arrayList);
                            // Dismissing a dialog that is already closed has no effect, so the
                            // repeated dismiss calls in this handler are harmless once the first
                            // one has run.
                            progressDialog.dismiss();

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
                        Toast.makeText(PayList.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });

        ScreenRequestQueue.of(this).add(stringRequest);
        // A 50000 ms timeout with 0 retries means a slow or failed request reaches onErrorResponse
        // once, and the error text is shown as a long toast.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Only request code 1 is handled. If the first permission is granted, the stored callIntent is
     * started; otherwise nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);

                }
                return;
            }
        }
    }

    /**
     * The up arrow in the action bar behaves like the back button and closes this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Fills a user-details dialog from job and stores the values in activity fields. getString
     * throws on a missing key, which skips every assignment after it, so later fields keep
     * whatever they held before.
     */
    private void alert(JSONObject job) {

        final Dialog dialog = new Dialog(PayList.this);
        dialog.setContentView(R.layout.preview_screen);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>User Details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        fab.setVisibility(View.GONE);
        CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
        TextView textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        textView_date.setVisibility(View.GONE);
        TextView textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        textView_date.setVisibility(View.GONE);
        EditText textView_title = (EditText) dialog.findViewById(R.id.textView_title);
        EditText textView_subject = (EditText) dialog.findViewById(R.id.textView_subject);
        EditText textView_user = (EditText) dialog.findViewById(R.id.textView_contact);
        EditText textView_description = (EditText) dialog.findViewById(R.id.textView_description);
        LinearLayout LinearLayout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        LinearLayout LinearLayout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        LinearLayout LinearLayout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        LinearLayout LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);
        TextInputLayout description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);
        description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);
        img = (ImageView) dialog.findViewById(R.id.bgimage);
        Button remove = (Button) dialog.findViewById(R.id.complete);
        remove.setText("Remove");
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        description_layout.setHint("Email");
        description_layout2.setHint("Locality");
        description_layout3.setHint("Addres");
        description_layout4.setHint("City");

        try {
            // Each value is copied into a field instead of a local, so a key that fails leaves the
            // value shown for a previously opened user.
            namee = job.getString("fullname").toString();
            phonee = job.getString("phone").toString();
            remove_user_id = job.getString("userid").toString();
            if (!job.getString("photourl").equals(null)) {
                imagefield1 = job.getString("photourl");
            }
            if (!job.getString("email").equals(null))
                emaill = job.getString("email").toString();
            if (!job.getString("address").equals(null))
                addres = job.getString("address").toString();

            if (!job.getString("locality").equals(null))
                localityy = job.getString("locality").toString();
            if (!job.getString("city").equals(null))
                city = job.getString("city").toString();
            if (!job.getString("state").equals(null))
                statee = job.getString("state").toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        CustomerDetailsTabName1.setText(namee);
        textView_title.setText(emaill);
        textView_subject.setText(addres);
        textView_description.setText(localityy);
        textView_user.setText(city);

        // Remove closes this dialog before opening the confirmation, so only one dialog is on
        // screen at a time.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                alert2();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // The photo path is only built when imagefield1 is neither the text "null" nor empty;
        // otherwise the placeholder image is shown.
        if (!imagefield1.equals("null") && !imagefield1.equals("")) {
            String image = "http://203.0.113.10/Salespad//images/" + imagefield1;
            imageLoader.DisplayImage(PayList.this, image, img, false, 512);
        } else {
            img.setImageResource(R.drawable.noimage);
        }

    }

    /**
     * Confirmation dialog. Yes empties both lists and reloads the payment list; No only closes the
     * dialog.
     */
    private void alert2() {
        final Dialog dialog = new Dialog(PayList.this);
        dialog.setContentView(R.layout.waning);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Remove User</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        yes_button = (Button) dialog.findViewById(R.id.yes_button);
        no_button = (Button) dialog.findViewById(R.id.cancel_button);
        warning_message = (TextView) dialog.findViewById(R.id.warning_mesage_textview);
        warning_message.setText("Want to remove this User ...?");
        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are cleared before list(true), so the reload starts from an empty
                // arrylist instead of appending to the old rows.
                arrayList.clear();
                arrylist.clear();
                dialog.dismiss();
                list(true);
                progressDialog.dismiss();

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
     * Range picker with three presets and a custom range. Each preset computes its bounds inline,
     * resets arrylist and currentpage, and reloads.
     */
    private void filter() {

        dialog = new Dialog(PayList.this);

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
        button_submit = (Button) dialog.findViewById(R.id.button_submit);
        today_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Today's Report</font>"));
                // Today: start is today and end is tomorrow, so the query covers one calendar day.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());
                c.add(Calendar.DATE, 1);
                String formattedDate2 = df.format(c.getTime());
                date_start = formattedDate;
                date_end = formattedDate2;
                arrylist = new ArrayList<>();
                currentpage = 0;
                list(true);

            }
        });

        thisweek_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Weekly Report</font>"));
                // Week: end is tomorrow, and moving back 7 days from tomorrow gives a start of six
                // days ago, so the range covers seven days including today.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 1);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());
                c.add(Calendar.DATE, -7);
                String formattedDate2 = df.format(c.getTime());
                date_end = formattedDate;
                date_start = formattedDate2;
                arrylist = new ArrayList<>();
                currentpage = 0;
                list(true);


            }
        });

        thismonth_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Monthly Report</font>"));
                // Month: end is tomorrow and the start is one month before tomorrow, the same
                // range onCreate uses by default.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 1);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());
                c.add(Calendar.MONTH, -1);
                String formattedDate2 = df.format(c.getTime());
                date_end = formattedDate;
                date_start = formattedDate2;
                arrylist = new ArrayList<>();
                currentpage = 0;
                list(true);

                System.out.println("Current time => " + c.getTime());

            }
        });


        dateranglayuout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_layout.setVisibility(View.VISIBLE);
                button_layout.setVisibility(View.VISIBLE);
            }
        });

        // Submit reloads with whatever date_start and date_end hold at that moment, either from
        // the picker or from an earlier preset.
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                arrylist = new ArrayList<>();
                currentpage = 0;
                list(true);
                dialog.dismiss();
            }
        });

        // The order of these two lines still works because showDialog returns before the user
        // picks a date, so isstartdate is set by the time onDateSet calls showDate.
        starting_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setDate_starting(view);
                isstartdate = 0;


            }
        });

        ending_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate_starting(view);
                isstartdate = 1;
            }
        });

        // get the current date
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        c.add(Calendar.MONTH, -3);

        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);


        // display the current date
        updateDisplay();


        dialog.show();
    }

    /**
     * Range picker opened by the floating button. Each preset passes a key to TimeSetter.setDate,
     * copies its startDate and enddate into date_start and date_end, resets paging and the row
     * list, and reloads.
     */
    private void filter1() {

        dialog = new Dialog(PayList.this);

        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.time_filter);
        TextView today_textview = (TextView)dialog.findViewById(R.id.today_textview);
        TextView yesterday_textview = (TextView)dialog.findViewById(R.id.yesterday_textview);
        TextView lastweek_textview = (TextView)dialog.findViewById(R.id.lastweek_textview);
        TextView thisweek_textview = (TextView)dialog.findViewById(R.id.thisweek_textview);
        TextView lastmoth_textview= (TextView)dialog.findViewById(R.id.lastmoth_textview);
        TextView thismoth_textview = (TextView)dialog.findViewById(R.id.thismoth_textview);
        TextView lastQuarter_textview = (TextView)dialog.findViewById(R.id.lastQuarter_textview);
        TextView thisQuarter_textview = (TextView)dialog.findViewById(R.id.thisQuarter_textview);

        TextView todayDate=(TextView)dialog.findViewById(R.id.todayDate);
        TextView yesterdayDate =(TextView)dialog.findViewById(R.id.yesterdayDate);
        TextView thisWeekDate=(TextView)dialog.findViewById(R.id.thisWeekDate);
        TextView lastWeekDate=(TextView)dialog.findViewById(R.id.lastWeekDate);
        TextView thisMonthDate=(TextView)dialog.findViewById(R.id.thisMonthDate);
        TextView lastMonthDate=(TextView)dialog.findViewById(R.id.lastMonthDate);
        TextView ThisQuarterDate=(TextView)dialog.findViewById(R.id.ThisQuarterDate);
        TextView lastQuarterDate=(TextView)dialog.findViewById(R.id.lastQuarterDate);

        TextView daterange_textview = (TextView) dialog.findViewById(R.id.daterange);
        TextView starting_date = (TextView) dialog.findViewById(R.id.DatePicker);
        TextView ending_date = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
        date_layout = (LinearLayout) dialog.findViewById(R.id.date_layout);

        today_layout = (LinearLayout) dialog.findViewById(R.id.today_layout);
        thisweek_layout = (LinearLayout) dialog.findViewById(R.id.thisweek_layout);
        thismonth_layout = (LinearLayout) dialog.findViewById(R.id.thismonth_layout);
        dateranglayuout = (LinearLayout) dialog.findViewById(R.id.dateranglayuout);
        button_layout = (LinearLayout) dialog.findViewById(R.id.button_layout);
        button_submit = (Button) dialog.findViewById(R.id.button_submit);

        LinearLayout yesterdaylayout = (LinearLayout) dialog.findViewById(R.id.yesterdaylayout);
        LinearLayout lastWeekLayout = (LinearLayout) dialog.findViewById(R.id.lastWeekLayout);
        LinearLayout lastMonthlayout = (LinearLayout) dialog.findViewById(R.id.lastMonthlayout);
        LinearLayout thisQuarterLayout = (LinearLayout) dialog.findViewById(R.id.thisQuarterLayout);
        LinearLayout lastQuarterLayout = (LinearLayout) dialog.findViewById(R.id.lastQuarterLayout);


        // year seeds the DatePickerDialog on its first creation. The m* fields below are computed
        // here as in filter, but no code in this method reads them.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);

        // get the current date
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        c.add(Calendar.MONTH, -3);

        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);
        TimeSetter timeSetter = new TimeSetter();

        // Each key given to setFilterDispaly must match the key its click handler passes to
        // setDate, so the label shows the same range the reload will use.
        setFilterDispaly("Today","Today",todayDate);

        setFilterDispaly("Yesterday","Yesterday",yesterdayDate);

        setFilterDispaly("ThisWeek","This Week",thisWeekDate);

        setFilterDispaly("LastWeek","Last Week",lastWeekDate);

        setFilterDispaly("ThisMonth","This Month",thisMonthDate);

        setFilterDispaly("LastMonth","Last Month",lastMonthDate);

        setFilterDispaly("ThisQuarter","This Quarter",ThisQuarterDate);

        setFilterDispaly("LastQuarter","Last Quarter",lastQuarterDate);

        today_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other presets, this handler closes the dialog after starting the
                // reload; the result is the same because list only queues a request.
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Today's Report</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("Today");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                arrylist = new ArrayList<>();
                currentpage = 0;
                list(true);
                dialog.dismiss();
            }
        });

        yesterdaylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Yesterday Report</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("Yesterday");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                arrylist = new ArrayList<>();
                currentpage = 0;
                list(true);
            }
        });

        thisweek_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Weekly Report</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisWeek");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                arrylist = new ArrayList<>();
                currentpage = 0;
                list(true);

            }
        });

        lastWeekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Last Week Report</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastWeek");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                arrylist = new ArrayList<>();
                currentpage = 0;
                list(true);

            }
        });

        thismonth_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Monthly Report</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisMonth");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                arrylist = new ArrayList<>();
                currentpage = 0;
                list(true);
            }
        });

        lastMonthlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Last Month Report</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastMonth");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                arrylist = new ArrayList<>();
                currentpage = 0;
                list(true);
            }
        });

        thisQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>This Quarter Report</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisQuarter");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                arrylist = new ArrayList<>();
                currentpage = 0;
                list(true);
            }
        });

        lastQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Last Quarter Report</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastQuarter");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                arrylist = new ArrayList<>();
                currentpage = 0;
                list(true);
            }
        });

        // Shows the custom-range fields. The date TextViews in this dialog are locals with no
        // click listeners.
        dateranglayuout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_layout.setVisibility(View.VISIBLE);
                button_layout.setVisibility(View.VISIBLE);
            }
        });

        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Builds a range label for one preset. It parses the yyyy-MM-dd bounds and formats them as
     * MMM-dd, moving the end back one day. For example, an enddate on day 08 of March shows as
     * Mar-07, giving "( Mar-01 - Mar-07 )". Today and Yesterday show only the start.
     */
    void setFilterDispaly(String feild,String text,TextView textView) {
        TimeSetter timeSetter = new TimeSetter();
        timeSetter.setDate(feild);
        String date_start = timeSetter.startDate;
        String date_end = timeSetter.enddate;
        String sDate = null, eDate = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // MMM takes the device's default locale, so the month abbreviations follow the device
        // language.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd");
        Calendar c = Calendar.getInstance();

        try {
            // If parsing fails, sDate stays null and the label reads "( null )", because string
            // concatenation turns null into the text "null".
            Date d = df.parse(date_start);
            sDate = sdf.format(d);
            sdf.parse(sDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            // The end is moved back one day with Calendar.add, so month and year boundaries are
            // handled: day 01 of a month shows as the last day of the previous month.
            Date d = df.parse(date_end);
            c.setTime(d);
            c.add(Calendar.DATE, -1);
            eDate = sdf.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }


        if(feild.equals("Today")||feild.equals("Yesterday")){
            textView.setText("( "+ sDate+" )");

        }
        else {
            textView.setText("( " + sDate + " - " + eDate + " )");
        }

    }

    /**
     * Opens the managed dialog with id 999. The Activity calls onCreateDialog only the first time
     * and reuses that dialog afterwards, so the year, month and day fields are read just once.
     */
    private void setDate_starting(View v) {
        showDialog(999);
    }

    /**
     * DatePicker months run from 0, so the listener adds 1 before passing the date to showDate.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            showDate(arg1, arg2 + 1, arg3);
        }
    };


    /**
     * Only id 999 builds a dialog; any other id returns null, so the Activity shows nothing for
     * it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * Writes the picked date as year-month-day without zero padding. For example, March 5 becomes
     * Y-3-5 rather than Y-03-05, unlike the padded strings the presets build. It writes to the
     * starting_date and ending_date fields, which only filter assigns; filter1 uses locals with
     * the same names.
     */
    private void showDate(int year, int month, int day) {
        if (isstartdate == 0) {
            date_start = String.valueOf(new StringBuilder().append(year).append("-")
                    .append(month).append("-").append(day));

            starting_date.setText(date_start);
        } else {
            date_end = String.valueOf(new StringBuilder().append(year).append("-")
                    .append(month).append("-").append(day));
            ending_date.setText(date_end);
        }
    }

    /**
     * Fetches the users under the current user. On code "6160" it appends element 1 of the reply
     * to user_names_array; other codes show the server message.
     */
    private void get_user_under(boolean show) {
        boolean isshow = false;
        if (show) {
            isshow = true;
            progressDialog = new ProgressDialog(PayList.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        String url = "http://203.0.113.10:6601/users_under_me?user_id=" + userid + "&org_id=" + orgid;

        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response1) {
                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject response = new JSONObject(response1);
                            result = new JSONArray();
                            result = response.getJSONArray("Response");
                            object = new JSONObject();
                            arrayList = new ArrayList<>();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            if (statusCode.equals("6160")) {

                                object2 = new JSONArray();
                                object2 = result.getJSONArray(1);
                                for (int i = 0; i < object2.length(); i++) {
                                    user_names_array.add(object2.getJSONObject(i));
                                }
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
                        Toast.makeText(PayList.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });

        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    /**
     * Spinner-style adapter with two fixed rows before the users. Position 0 is "Users", 1 is
     * "ME", and position p ≥ 2 maps to settings[p-2]. For example, 3 users give 5 rows, and
     * position 4 shows settings[2].
     */
    public class UserrList extends BaseAdapter {
        JSONObject object;
        String status;
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;

        public UserrList(Context c, ArrayList<JSONObject> value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);

        }

        @Override
        public int getCount() {

            // The +2 accounts for the two fixed header rows, so the count is never zero even when
            // settings is empty.
            return settings.size() + 2;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {


            View v = view;
            final AddFeadback.ListContent holder;
            // Recycled views keep their holder in the tag, so findViewById runs once per inflated
            // view.
            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);

                v.setTag(holder);
            } else {

                holder = (AddFeadback.ListContent) v.getTag();
            }
            try {

                if (position == 0) {
                    holder.name.setText("Users");
                } else if (position == 1) {
                    holder.name.setText("ME");
                } else {
                    if (position <= position + 2) {
                        // An empty fullname skips setText, so a recycled view keeps the name from
                        // the row it showed before.
                        if (!settings.get(position - 2).getString("fullname").isEmpty()) {
                            holder.name.setText("" + settings.get(position - 2).getString("fullname"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return v;
        }
    }

    /**
     * Draws one payment row per element of settings, which is the shared arrylist. getItem and
     * getItemId are not used for lookups; the click handler indexes arrylist directly.
     */
    public class PayListAdapter extends BaseAdapter {
        JSONObject object;
        String status;

        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;

        public PayListAdapter(Context c, ArrayList<JSONObject> value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);

        }

        @Override
        public int getCount() {
            return settings.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View v = view;

            // Views are reused without a holder, so every bind looks up the child views again.
            if (v == null) {

                v = inflater.inflate(R.layout.paylist_row, null);
            }
            try {
                TextView amountT = (TextView) v.findViewById(R.id.payAmount);
                TextView typeT = (TextView) v.findViewById(R.id.paytype);
                TextView commentT = (TextView) v.findViewById(R.id.payComment);
                TextView date1 = (TextView) v.findViewById(R.id.payDate1);
                TextView date2 = (TextView) v.findViewById(R.id.payDate2);
                TextView timeT = (TextView) v.findViewById(R.id.time);
                timeT.setVisibility(View.GONE);

                TextView usernameT = (TextView) v.findViewById(R.id.userName);

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // getString throws on a missing key, which jumps to the outer catch and leaves a
                // recycled view showing the previous row's values.
                String amount = settings.get(position).getString("amount").toString();
                String type = settings.get(position).getString("modeofpay").toString();
                String comment = settings.get(position).getString("description").toString();
                String date = settings.get(position).getString("createddate").toString();
                String username = settings.get(position).getString("fullname").toString();


                amountT.setText("\u20b9 " + amount);
                typeT.setText(type);
                commentT.setText(comment);
                usernameT.setText(username);

                try {
                    // The pattern matches ISO timestamps with milliseconds and a literal Z.
                    // Setting UTC makes the parse read them as UTC, while the output formatters
                    // use the device zone. So 20:30Z on a device at UTC+05:30 displays as 2:00am
                    // on the next day.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date d = sdf.parse(date);
                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
                    String currentData = sdf2.format(d);
                    String currenttime = newtimesdf.format(d);
                    // Locale.US keeps the month abbreviation in English. Splitting dd-MMM-yyyy on
                    // "-" gives out[0] as the day, out[1] as the month and out[2] as the year, so
                    // date1 receives the day and date2 the month, e.g. "07" and "Mar".
                    SimpleDateFormat new_sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    String orginaldate = new_sdf.format(d);
                    System.out.println("asdlkfhasjfsdahfsadgf.kjsa" + orginaldate);
                    String[] out = orginaldate.split("-");
                    String s = out[2];
                    String month = out[0];
                    String day = out[1];
                    System.out.println("Year = " + out[2]);
                    System.out.println("Month = " + out[0]);
                    System.out.println("Day = " + out[1]);
                    System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee" + currentData);
                    System.out.println("my timeeeeeeeeee" + currenttime);
                    // The time is reformatted from 24-hour to 12-hour and lowercased, e.g.
                    // 14:05:00 becomes "2:05pm". The am/pm text follows the default locale.
                    DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
                    Date ds = f1.parse(currenttime);
                    DateFormat f2 = new SimpleDateFormat("h:mma");
                    String mahesh = f2.format(ds).toLowerCase();
                    timeT.setText(mahesh);
                    date1.setText(month);
                    date2.setText(day);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }
    }

    /**
     * Opens the details of row position from arrylist. It sets payid and valuepass for the edit
     * button and the remove flow, and shows the contact name and customer photo that loadData
     * stored.
     */
    private void payDetailsAlert(int position) {
        final Dialog dialog = new Dialog(PayList.this);
        dialog.setContentView(R.layout.preview_paylist);
        dialog.setTitle(Html.fromHtml("<font color= '#f44336'>" + Constantss.PAYMENT_NAME + " Details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
        CustomerDetailsTabName1.setText(contactname);
        FloatingActionButton fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        TextView textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        TextView textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        EditText activityE = (EditText) dialog.findViewById(R.id.textView_title);
        EditText subjectE = (EditText) dialog.findViewById(R.id.textView_subject);
        EditText descriptionE = (EditText) dialog.findViewById(R.id.textView_contact);
        EditText text = (EditText) dialog.findViewById(R.id.textView_description);
        LinearLayout LinearLayoutdelete = (LinearLayout) dialog.findViewById(R.id.LinearLayoutdelete);
        LinearLayoutdelete.setVisibility(View.VISIBLE);
        LinearLayout LinearLayout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        LinearLayout LinearLayout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        LinearLayout LinearLayout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        LinearLayout3.setVisibility(View.GONE);
        LinearLayout LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);
        ImageView ImageidT = (ImageView) dialog.findViewById(R.id.bgimage);
        TextInputLayout description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);
        TextInputLayout description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        TextInputLayout description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        TextInputLayout description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);
        Button cancelB = (Button) dialog.findViewById(R.id.removeB);
        Button backB = (Button) dialog.findViewById(R.id.cancelB);
        cancelB.setText("Remove");
        backB.setText("Back");
        backB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningRemove();
            }
        });

        // Edit closes the dialog, passes the row JSON, its id and the current outstanding total to
        // AddPayment, then finishes this screen, so returning from AddPayment does not come back
        // here.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), AddPayment.class);
                intent.putExtra("data", valuepass.toString());
                intent.putExtra("from", "paylist");
                intent.putExtra("id", payid);
                intent.putExtra("outstandingamount", outstanding);
                startActivity(intent);
                finish();

            }
        });
        description_layout.setHint("Amount");
        description_layout2.setHint("Mode of Pay");
        description_layout3.setHint("Description");
        // These placeholders stay only if the first key lookup fails. A failure partway through
        // leaves the values read before it.
        String date_new = "0000-00-00";
        String amount = " ";
        String type = " ";
        String comment = " ";
        String username = " ";

        // valuepass is the same object stored in arrylist, not a copy, so the put calls below add
        // the company, contact and photo to that row in the list itself.
        valuepass = arrylist.get(position);
        try {
            valuepass.put("companyname",companyname);
            valuepass.put("contactname",contactname);
            valuepass.put("photo1",imagefield1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {

            // The id read here is the one deletePayment sends; tapping another row replaces it.
            payid=arrylist.get(position).getString("id").toString();
            amount = arrylist.get(position).getString("amount").toString();
            type = arrylist.get(position).getString("modeofpay").toString();
            comment = arrylist.get(position).getString("description").toString();
            date_new = arrylist.get(position).getString("createddate").toString();
            username = arrylist.get(position).getString("fullname").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activityE.setText(amount);
        subjectE.setText(type);
        descriptionE.setText(comment);
        // If parsing fails, the time view is left empty. Only the dd-MM-yyyy date from this block
        // reaches the screen.
        String currentDatas="";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = sdf.parse(date_new);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
            currentDatas = sdf2.format(d);
            String currenttime = newtimesdf.format(d);
            System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii" + currentDatas);
            System.out.println("my timeeeeeeeeee" + currenttime);
            DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
            Date ds = f1.parse(currenttime);
            DateFormat f2 = new SimpleDateFormat("h:mma");
            String mahesh = f2.format(ds).toLowerCase();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The date view shows the user's name and the time view shows the dd-MM-yyyy date.
        textView_date.setText(username);
        textView_time.setText(currentDatas);
        imageLoader = new ImageLoader(this);

        // This path adds a customerimage folder, unlike the path alert builds; both skip the
        // literal text "null" and the empty string.
        if (!imagefield1.equals("null") && !imagefield1.equals("")) {
            String image = "http://203.0.113.10/Salespad//images/customerimage/" + imagefield1;
            imageLoader.DisplayImage(this, image, ImageidT, false, 512);
        } else {
            ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
        }

    }

    /**
     * Parses the "data" intent extra. A JSONException at any key skips the keys after it, so a
     * missing photo1 leaves imagefield1 unset while companyname and contactname are kept.
     */
    void loadData() {
        String data = getIntent().getStringExtra("data");
        try {
            val = new JSONObject(data);
            companyname = val.getString("companyname");
            contactname = val.getString("contactname");
            Log.d("ressss", val.getString("companyname"));
            imagefield1 = val.getString("photo1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the payment whose id is in payid. On code "6410" it shows the server message, resets
     * arrylist and reloads the list; any other code only shows the message.
     */
    private void deletePayment(boolean show) {
        boolean isshow = false;
        if (show) {
            isshow = true;
            progressDialog = new ProgressDialog(PayList.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        String url = "http://203.0.113.10:6601/deletepayment?userid=" + userid + "&orgid=" + orgid + "&paymentid=" + payid;

        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response1) {
                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject response = new JSONObject(response1);
                            result = new JSONArray();
                            result = response.getJSONArray("Response");
                            object = new JSONObject();
                            arrayList = new ArrayList<>();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");

                            if (statusCode.equals("6410")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                // The list is replaced before list(true) so the reloaded page does
                                // not get appended to the rows that include the deleted payment.
                                arrylist=new ArrayList<>();
                                list(true);
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                            System.out.println("arraylist" + arrayList);
                            progressDialog.dismiss();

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
                        Toast.makeText(PayList.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });

        ScreenRequestQueue.of(this).add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    /**
     * Asks before deleting. Yes starts deletePayment and closes only this dialog, so the details
     * dialog stays open behind it.
     */
    private void warningRemove() {
        final Dialog dialog = new Dialog(PayList.this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'> Cancel " + Constantss.PAYMENT_NAME + " </font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        yes_button = (Button) dialog.findViewById(R.id.yes_button);
        no_button = (Button) dialog.findViewById(R.id.cancel_button);
        warning_message = (TextView) dialog.findViewById(R.id.message);
        warning_message.setText("Want to delete this " + Constantss.PAYMENT_NAME + "..?");
        yes_button.setText("Yes");
        no_button.setText("No");
        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePayment(true);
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
    // updates the date in the TextView
    private int mYear, mYear1;
    /**
     * mYear, mMonth and mDay hold today and the fields ending in 1 hold the date three months
     * earlier. Months are stored 0-based, as Calendar returns them.
     */
    private int mMonth, mMonth1;
    private int mDay, mDay1;

    /**
     * Writes the fields set by filter into that dialog's views: today in ending_date and three
     * months back in starting_date, unpadded. A Calendar month of 0 is shown as 1.
     */
    private void updateDisplay() {
        ending_date.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(mYear).append("-").append(mMonth + 1).append("-")
                        .append(mDay));
        starting_date.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(mYear1).append("-").append(mMonth1 + 1).append("-")
                        .append(mDay1));
    }
}
