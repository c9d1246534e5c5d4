/*
 * Shows the reports menu: each tile opens a separate report screen, tiles are shown or hidden by
 * the feature flags in Constantss, and a spinner lists custom report names fetched from the
 * server. onCreate binds the views, applies the flags through setReportContentVisibility, reads
 * userid and orgid from the "User" preferences, and wires the spinner and tile listeners. It then
 * calls getCustomerRepotName, whose response installs a ReportNameAdapter on the spinner. The
 * adapter and the spinner listener share arrayListReportName and both shift positions by one,
 * because row 0 is a header. isfirstLoad is also shared, letting the listener skip selections it
 * does not want to act on.
 */
package com.jalrirel.tigris.crm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Report extends AppCompatActivity {
    LinearLayout paymentL;
    LinearLayout salesL,outstandingL,feedbackL,appointmentL,followupL,quationL,whishL,dsrL,salesSummaryL,customerNearMeL;
    int colour;
    /**
     * Starts true so the first onItemSelected call is swallowed. The listener sets it back to true
     * just before resetting the spinner to row 0, so that reset is swallowed too.
     */
    boolean isfirstLoad = true;
    TextView paymentT;
    Typeface Roboto_light,Roboto_Thin,DroidSan;
    Spinner spinner;
    private SharedPreferences prefs;
    /**
     * If a key is missing from preferences the field is null, and the request URL built from it
     * then carries the literal text null.
     */
    String userid,orgid;
    /**
     * Holds the report array from the last successful response and stays null until one arrives.
     * The adapter reads it by position-1 and the spinner listener by pos-1.
     */
    JSONArray arrayListReportName;
    TextView salesT,outstandingT,feedbackT,appointmentT,quationT,whishT,dsrT,salesSummaryT,customerNearMeT,doteQuotWish,doteDSRSalesSummary;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportes);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan=Typeface.createFromAsset(getAssets(),"font/Droid_Sans/DroidSans.ttf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setBackgroundColor(getResources().getColor(R.color.rose));
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        colour = getResources().getColor(R.color.tabTextColor);
        // Masking with 0xFFFFFF drops the alpha byte so the colour fits a six-digit HTML colour.
        // For example, an opaque 0xFF212121 is formatted as #212121.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Reports</font>"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        paymentL=(LinearLayout)findViewById(R.id.paymentL);
        salesL=(LinearLayout)findViewById(R.id.salesL);
        outstandingL=(LinearLayout)findViewById(R.id.outstandingL);
        feedbackL=(LinearLayout)findViewById(R.id.feedbackL);
        appointmentL=(LinearLayout)findViewById(R.id.appointmentL);
        followupL=(LinearLayout)findViewById(R.id.followupL);
        quationL=(LinearLayout)findViewById(R.id.quationL);
        whishL=(LinearLayout)findViewById(R.id.whishL);
        dsrL=(LinearLayout)findViewById(R.id.dsrL);
        salesSummaryL=(LinearLayout)findViewById(R.id.salessummaryL);
        customerNearMeL=(LinearLayout)findViewById(R.id.customerNerMeL);

        paymentT=(TextView)findViewById(R.id.paymentT);
        salesT=(TextView)findViewById(R.id.salesT);
        outstandingT=(TextView)findViewById(R.id.outstandingLabel);
        feedbackT=(TextView)findViewById(R.id.feedbackT);
        appointmentT=(TextView)findViewById(R.id.appointmentT);
        quationT=(TextView)findViewById(R.id.quationT);
        whishT=(TextView)findViewById(R.id.whishT);
        dsrT=(TextView)findViewById(R.id.dsrT);
        salesSummaryT=(TextView)findViewById(R.id.salessummaryT);
        customerNearMeT=(TextView)findViewById(R.id.customerNerMeT);

        doteQuotWish=(TextView)findViewById(R.id.doteQuotWish);
        doteDSRSalesSummary=(TextView)findViewById(R.id.doteDSRSalesSummary);

        // Tile captions come from Constantss rather than the layout, so the same screen can show
        // differently named invoice, payment and quotation reports.
        paymentT.setText(Constantss.PAYMENT_NAME);
        salesT.setText(Constantss.INVOICE_NAME);
        quationT.setText(Constantss.QUOTATION_NAME);
        // Must run after every tile and dot view above is bound, because it changes the visibility
        // of those fields directly.
        setReportContentVisibility();
        
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        spinner=(Spinner)findViewById(R.id.leadType);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The first selection event fires on setup (and after resetting to the header row); ignore it
                if(isfirstLoad) {
                    // Only clears the flag, so the next real user choice opens a report.
                    isfirstLoad=false;
                }else{
                    try {
                        // Spinner row n maps to array index n-1; row 3 gives index 2. A header
                        // selection that is not swallowed asks for index -1, and the JSONException
                        // from org.json is only logged by the catch below.
                        String  reportid=arrayListReportName.getJSONObject(pos-1).getString("customreportid").toString();
                        Intent toMessage = new Intent(getApplicationContext(), CustomReport.class);
                        toMessage.putExtra("reportid",reportid);
                        startActivity(toMessage);
                        // The flag is set before setSelection(0) so the event from that
                        // programmatic reset is ignored. The header row then shows again when the
                        // user returns here.
                        isfirstLoad = true;
                        spinner.setSelection(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        paymentL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMessage = new Intent(getApplicationContext(), PaymentListAll.class);
                startActivity(toMessage);
            }
        });
        salesL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMessage = new Intent(getApplicationContext(), PurchaseListActivityMultiple.class);
                startActivity(toMessage);
            }
        });
        outstandingL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMessage = new Intent(getApplicationContext(), OutstandingListAll.class);
                startActivity(toMessage);
            }
        });
        feedbackL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMessage = new Intent(getApplicationContext(), CustomerFeedBackActivity.class);
                startActivity(toMessage);
            }
        });
        appointmentL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMessage = new Intent(getApplicationContext(), AppoinmentList.class);
                toMessage.putExtra("from","Report");
                startActivity(toMessage);
            }
        });
        followupL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMessage = new Intent(getApplicationContext(), CustomerNearMe.class);
                startActivity(toMessage);
            }
        });
        quationL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMessage = new Intent(getApplicationContext(), WishListMultiple.class);
                startActivity(toMessage);
            }
        });
        whishL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMessage = new Intent(getApplicationContext(), CustomerList.class);
                toMessage.putExtra("from","Report");
                startActivity(toMessage);
            }
        });
        dsrL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMessage = new Intent(getApplicationContext(), DSR.class);
                startActivity(toMessage);
            }
        });

        salesSummaryL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMessage = new Intent(getApplicationContext(), SalesActivity.class);
                startActivity(toMessage);
            }
        });

        // Loads the custom report names on every creation of the screen, with the progress dialog
        // shown.
        getCustomerRepotName(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Sends an asynchronous GET through Volley and fills the spinner from the reply. When show is
     * false the dialog is created but never shown. Each outcome (success, server-reported failure,
     * bad JSON, network error) dismisses it, and any exception from dismiss is swallowed.
     */
    private void getCustomerRepotName(final boolean show) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        if (show) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        // Only spaces are escaped in the replace below; other characters in userid or orgid go
        // into the query string as they are.
        String url = "http://203.0.113.10:6601/getCustomReportName?userid=" + userid + "&orgid=" + orgid;
        Log.d("url", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = new JSONArray();
                            // Expected shape: "Response" is an array whose element [0][0] is a
                            // status object with _logmessage and _logcode. Element [1] is the list
                            // of report objects, each carrying customreportid and
                            // customreportname.
                            jsonArray = jsonObject.getJSONArray("Response");
                            JSONObject myobject = new JSONObject();
                            myobject = jsonArray.getJSONArray(0).getJSONObject(0);
                            String getlogmessage = myobject.getString("_logmessage");
                            String getlogcode = myobject.getString("_logcode");
                            // Only the exact string 6445 takes the report list; any other code
                            // shows the server's _logmessage as a toast, and the spinner keeps
                            // whatever adapter it had.
                            if (getlogcode.equals("6445")) {
                                jsonArray = new JSONArray();
                                jsonArray = jsonObject.getJSONArray("Response");
                                jsonArray = jsonArray.getJSONArray(1);

                                arrayListReportName= new JSONArray();
                                arrayListReportName = jsonArray;

                                // A new adapter is built on each successful response and bound to
                                // the same array the selection listener reads, so the two stay
                                // aligned.
                                ReportNameAdapter rnAdapter = new ReportNameAdapter(Report.this, arrayListReportName);
                                rnAdapter.notifyDataSetChanged();
                                spinner.setAdapter(rnAdapter);
                            } else {
                                Toast.makeText(getApplicationContext(), getlogmessage, Toast.LENGTH_SHORT).show();
                            }
                            try{
                                progressDialog.dismiss();
                            } catch (Exception e) {

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Covers a reply that is not valid JSON or lacks the expected keys or
                            // array indexes.
                            Toast.makeText(Report.this, "Unable to load custom reports", Toast.LENGTH_LONG).show();
                            try{
                                progressDialog.dismiss();
                            } catch (Exception ee) {

                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached on connection failure, timeout or an HTTP error status. The
                        // spinner is left without a new adapter.
                        Toast.makeText(Report.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                        try{
                            progressDialog.dismiss();
                        } catch (Exception e) {

                        }
                    }
                });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        // A 50000 ms timeout with 0 retries means a slow server gets one attempt of up to 50
        // seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Renders the spinner rows from a JSONArray of report objects, with a fixed header placed
     * before them.
     */
    public class ReportNameAdapter extends BaseAdapter {
        String status;
        JSONObject object;
        Context context;
        JSONArray settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;

        public ReportNameAdapter(Context c, JSONArray list) {
            context = c;
            settings = list;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);

        }

        // One extra row for the "Reports" header at position 0
        @Override
        public int getCount() {
            // With 4 reports the spinner has 5 rows: row 0 is the header and rows 1 to 4 map to
            // indexes 0 to 3.
            return settings.length() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Item and id are unused placeholders. Callers work from the position alone and read
            // the array directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled row through the holder stored in its tag and reapplies size, padding,
         * colour and gravity on every call. This keeps a recycled view from carrying old state.
         */
        @Override
        public View getView(int position, View vi, ViewGroup parent) {
            View v = vi;
            AddFeadback.ListContent holder;

            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                v.setTag(holder);
            } else
                holder = (AddFeadback.ListContent) v.getTag();

            holder.name.setTextSize(20);
            holder.name.setPadding(0, 10, 10, 0);
            // Looked up again on each call, including for recycled views, because the holder is
            // created without it.
            holder.border = (TextView) v.findViewById(R.id.border);
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            holder.name.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            if (position == 0) {
                holder.name.setText("Reports");
            } else {
                try {
                    // A row whose object lacks customreportname keeps the text from its previous
                    // use (or the layout default) and only logs the exception.
                    holder.name.setText(settings.getJSONObject(position - 1).getString("customreportname"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return v;
        }
    }

    /**
     * Shows each tile only when its Constantss flag is on. The order of the blocks matters for the
     * shared dot separators.
     */
    void setReportContentVisibility(){
        if(Constantss.INVOICE_ACTIVE){
            salesL.setVisibility(View.VISIBLE);
        } else {
            salesL.setVisibility(View.GONE);
        }
        if(Constantss.OUTSTANDING_ACTIVE){
            outstandingL.setVisibility(View.VISIBLE);
        } else {
            outstandingL.setVisibility(View.GONE);
        }
        if(Constantss.PAYMENT_ACTIVE){
            paymentL.setVisibility(View.VISIBLE);
        }else {
            paymentL.setVisibility(View.GONE);
        }

        // doteQuotWish may be set visible here but is hidden again in the wish block when
        // WISH_ACTIVE is off. It stays visible only when both quotation and wish are active.
        if(Constantss.QUOTATION_ACTIVE){
            quationL.setVisibility(View.VISIBLE);
            doteQuotWish.setVisibility(View.VISIBLE);
        }else {
            quationL.setVisibility(View.GONE);
            doteQuotWish.setVisibility(View.GONE);
        }

        if(Constantss.EVENT_ACTIVE){
            appointmentL.setVisibility(View.VISIBLE);
        } else {
            appointmentL.setVisibility(View.GONE);
        }

        if(Constantss.NOTE_ACTIVE){
            feedbackL.setVisibility(View.VISIBLE);
        } else {
            feedbackL.setVisibility(View.GONE);
        }

        if(Constantss.NOTE_ACTIVE){
            feedbackL.setVisibility(View.VISIBLE);
        } else {
            feedbackL.setVisibility(View.GONE);
        }
        if(Constantss.WISH_ACTIVE){
            whishL.setVisibility(View.VISIBLE);
        } else {
            whishL.setVisibility(View.GONE);
            doteQuotWish.setVisibility(View.GONE);
        }

        // The sales summary tile needs either invoices or quotations. doteDSRSalesSummary is only
        // ever hidden here, so when shown it keeps its layout visibility.
        if(Constantss.INVOICE_ACTIVE || Constantss.QUOTATION_ACTIVE){
            salesSummaryL.setVisibility(View.VISIBLE);
        } else {
            salesSummaryL.setVisibility(View.GONE);
            doteDSRSalesSummary.setVisibility(View.GONE);
        }


    }

}
