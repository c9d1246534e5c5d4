/*
 * Records a payment, or edits one, depending on the "from" extra. onCreate reads the stored ids
 * and the "outstandingamount" extra, then initView fills the header from the JSON in "data". In
 * edit mode initView also prefills the form from that JSON. The button runs validation, which
 * calls payment only when both an amount and a mode of pay are set. payment sends every field as a
 * GET query, and on a success code replaces this screen with CustomerDetails.
 */
package com.jalrirel.tigris.crm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Records a payment of the customer in preference customer_id (from="customerdetails", data = the customer),
// or edits one (from="paylist", data = the payment row, id = its payment id); then back to CustomerDetails.
public class AddPayment extends AppCompatActivity {

    Button button_login;
    TextInputLayout amount_layout;
    ImageView ImageidT;
    /**
     * All three ids come from the "User" preferences and go into the save URL without encoding.
     */
    String userid, orgid, id_customer;
    String message, statusCode;
    JSONArray result;
    Typeface Roboto_Thin;
    EditText amount, description;
    TextView CustomerDetailsTabName1, CustomerDetailsTabName2, outstandingT;
    Spinner modeofpaySpinner;
    ImageLoader imageLoader;
    /**
     * from must be non-null, since initView and payment both call equals on it; paymentid is set
     * only when from is "paylist".
     */
    String from, paymentid, outstanding;
    int colour;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment);

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);
        imageLoader = new ImageLoader(this);

        from = getIntent().getStringExtra("from");
        outstanding = getIntent().getStringExtra("outstandingamount");

        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        // Masking with 0xFFFFFF drops the alpha byte so the color prints as six hex digits, e.g.
        // 0xFF3366CC becomes "#3366CC".
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>" + Constantss.PAYMENT_NAME + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        initView();
    }

    private void initView() {
        amount = (EditText) findViewById(R.id.addPaymentAmount);
        description = (EditText) findViewById(R.id.addPaymentDescription);
        amount_layout = (TextInputLayout) findViewById(R.id.amount_layout);
        amount_layout.setHint(Constantss.PAYMENT_NAME + " amount");
        button_login = (Button) findViewById(R.id.button_login);
        ImageidT = (ImageView) findViewById(R.id.bgimage);
        CustomerDetailsTabName1 = (TextView) findViewById(R.id.companyName);
        CustomerDetailsTabName2 = (TextView) findViewById(R.id.customerName);
        outstandingT = (TextView) findViewById(R.id.outstandingAmount);
        modeofpaySpinner = (Spinner) findViewById(R.id.addPaymentModeofPay);
        modeofpaySpinner.setAdapter(new MyArrayAdapter(this));

        // The extra can be missing or carry the text "null"; both are shown as "Outstanding ₹ 0".
        if (outstanding == null || outstanding.equals("null")) {
            outstanding = "0";
        }
        outstandingT.setText("Outstanding \u20b9 " + outstanding);

        String data = getIntent().getStringExtra("data");
        try {
            JSONObject val = new JSONObject(data);
            CustomerDetailsTabName1.setText(val.getString("companyname"));
            CustomerDetailsTabName2.setText(val.getString("contactname"));
            // In edit mode the mode of pay is looked up by its text in MODE_OF_PAY_ITEMS to find
            // the spinner position.
            if (from.equals("paylist")) {
                paymentid = getIntent().getStringExtra("id");
                amount.setText(val.getString("amount"));
                description.setText(val.getString("description"));
                int mode = Arrays.asList(Constantss.MODE_OF_PAY_ITEMS).indexOf(val.getString("modeofpay"));
                // A mode not in the list gives -1 and falls back to position 0, which validation
                // rejects, so the user must pick a mode again before saving.
                modeofpaySpinner.setSelection(mode < 0 ? 0 : mode);
            }
            // A missing key throws JSONException and skips the rest of this block, so the image,
            // and in edit mode any later fields, stay unset.
            String imagefield = val.getString("photo1");
            // Both the text "null" and an empty string mean there is no photo, and both get the
            // default picture.
            if (!imagefield.equals("null") && !imagefield.equals("")) {
                String image = "http://203.0.113.10/Salespad//images/customerimage/" + imagefield;
                imageLoader.DisplayImage(this, image, ImageidT, false, 512);
            } else {
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });
    }

    private void validation() {
        // The checks run in order and stop at the first failure, so one tap shows only one error;
        // spinner position 0 counts as no choice.
        if (amount.getText().toString().trim().length() <= 0) {
            amount.setError("Mandatory");
        } else if (modeofpaySpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), "please select Mode of pay", Toast.LENGTH_SHORT).show();
        } else {
            payment();
        }
    }

    private void payment() {
        // Uri.encode turns spaces and reserved characters into percent escapes, so an amount or
        // description containing & or = cannot split the query string.
        String amt = Uri.encode(amount.getText().toString().trim());
        String mode = Uri.encode(Constantss.MODE_OF_PAY_ITEMS[modeofpaySpinner.getSelectedItemPosition()]);
        String desp = Uri.encode(description.getText().toString());
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        String url = "http://203.0.113.10:6601/save_payment?userid=" + userid + "&orgid=" + orgid + "&customerid=" + id_customer + "&amount=" + amt + "&modeofpay=" + mode + "&description=" + desp;
        // The payment id is sent only in edit mode.
        if (from.equals("paylist")) {
            url = url + "&paymentid=" + paymentid;
        }
        // The encoded values hold no spaces, so this replace only affects the ids that were put in
        // unencoded.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            result = jsonResponse.getJSONArray("Response");
                            // The reply has the shape {"Response": [[{...}]]}; the first object of
                            // the first inner array carries the message and the code.
                            JSONObject object0 = result.getJSONArray(0).getJSONObject(0);
                            message = object0.getString("_logmessage");
                            statusCode = object0.getString("_logcode");
                            // 6030 and 6031 both count as success and only choose the toast word,
                            // "added" or "updated"; any other code shows the server's message and
                            // keeps the form filled for another try.
                            if (statusCode.equals("6030") || statusCode.equals("6031")) {
                                Toast.makeText(getApplicationContext(), Constantss.PAYMENT_NAME
                                        + (statusCode.equals("6030") ? " added" : " updated") + " successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), CustomerDetails.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Unexpected response from server", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(AddPayment.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });

        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        // A 50 second timeout with zero retries means a slow save is reported as an error rather
        // than sent a second time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), CustomerDetails.class);
        finish();
        startActivity(intent);
    }

    /**
     * Supplies the MODE_OF_PAY_ITEMS labels to the spinner; getItem returns only the position, so
     * callers index the array themselves, as payment does.
     */
    private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyArrayAdapter(AddPayment con) {
            mInflater = LayoutInflater.from(con);
        }

        @Override
        public int getCount() {
            return Constantss.MODE_OF_PAY_ITEMS.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * BaseAdapter also uses this view for the drop-down rows, because getDropDownView is not
         * overridden. Reusing convertView and its tagged holder avoids inflating the layout and
         * looking up the text view on every row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            AddFeadback.ListContent holder;
            if (v == null) {
                v = mInflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                v.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) v.getTag();
            }
            holder.name.setText("" + Constantss.MODE_OF_PAY_ITEMS[position]);
            return v;
        }
    }
}
