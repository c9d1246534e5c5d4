/*
 * Shows one product with its price and tax, lets the user enter a quantity and a mode of payment,
 * and keeps a tax-inclusive total up to date as the fields change. Product data and a JSON
 * customer record arrive as intent extras, while the user, organisation and customer ids come from
 * the "User" shared preferences. Both buttons run fieldValidation, which passes an opportunity
 * type to wishlist. wishlist builds a GET query from the fields and the displayed total, sends it
 * through the shared request queue, and on one status code moves on to CustomerDetails.
 */
package com.jalrirel.tigris.crm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddtoBuy_Wishlist extends AppCompatActivity {
EditText addtoBuyProductName,addtoBuyProductAmount,productQuantity,addtoBuyProductTax;
    Spinner productModeofBuy;
    Typeface Roboto_Thin;

    /**
     * Untaxed price × quantity, overwritten by every recalculation below.
     */
    Integer n3 = 1;

    TextView totel,CustomerDetailsTabName1,CustomerDetailsTabName2;
    /**
     * Spinner labels shared by MyArrayAdapter and the selection listener; index 0 is a prompt that
     * fieldValidation refuses.
     */
    String[] items;
    Button buy_button,addwiashlist;
    Object item;
    /**
     * from starts as a single space so that setName can call equals on it when the activity is
     * opened without extras.
     */
    String message,orgid,selected_val,userid,statusCode,from=" ",s,name_of_product,price_of_product,id_customer,data;
    JSONArray result;
    Integer n1,n2,dummy_total_amoutn;
    String customer_id,product_id;
    EditText Tax ;
    /**
     * Tax percentage as text; "0.0" stays only when no extras arrive, otherwise the "tax" extra
     * replaces it before it is parsed into taxs.
     */
    String tax = "0.0" ;
    Double taxs ;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    ImageView ImageidT;
    ImageView backarrow;
    ImageLoader imageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.activity_addto_buy__wishlist);
        imageLoader =new ImageLoader(this);
        // The ids are read once here and reused by every later request; mode 0 is the private
        // mode.
        prefs = this .getApplicationContext()
                .getSharedPreferences("User", 0);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);

        System.out.println("user idddddddddddddddddddddd"+userid);
        System.out.println("user orgiidddddddddddddddddd"+orgid);
        System.out.println("user id_customerrrrrrrrrrrrrr"+id_customer);
        backarrow=(ImageView)findViewById(R.id.backarrow);
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            name_of_product= extras.getString("name");
            price_of_product=extras.getString("price");
            product_id=extras.getString("productid");
            data=extras.getString("data");
            from = extras.getString("from");
            tax = extras.getString("tax");
        }

        // Parsed once, and every total below reuses taxs, so the rate stays fixed for the life of
        // the screen.
        taxs = Double.parseDouble(tax.trim());

        System.out.println("nameeeeeeeeeeeeeeeeeeeFrrrrr"+from);
        System.out.println("nameeeeeeeeeeeeeeeeeee"+name_of_product);
        System.out.println("priceeeeeeeeeeee"+price_of_product);


        Typeface font = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
       Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface DroidSans = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");


        addtoBuyProductName = (EditText) findViewById(R.id.price);
        addtoBuyProductAmount = (EditText) findViewById(R.id.tax);
        addtoBuyProductTax = (EditText) findViewById(R.id.discount);
        ImageView img=(ImageView)findViewById(R.id.addtoBuyProductImage);
        totel = (TextView) findViewById(R.id.addtoBuyProductModeTotel);
        productQuantity = (EditText) findViewById(R.id.quantity);
        addwiashlist=(Button)findViewById(R.id.button2);

        TextView text=(TextView)findViewById(R.id.addtoBuyProductModeTotelLebel);
        buy_button = (Button) findViewById(R.id.buy_button);

        CustomerDetailsTabName1 = (TextView) findViewById(R.id.companyName);
        CustomerDetailsTabName2 = (TextView) findViewById(R.id.customerName);


        addtoBuyProductName.setText(name_of_product);
        try {
            addtoBuyProductTax.setText(tax.trim() + "%");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // d falls back to 0.0 when the price cannot be parsed, because both parse attempts then
        // throw.
        Double d=0.0;
        try {
            d = Double.parseDouble(price_of_product.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //adding tax
        try {
            // This overwrites the plain price with the tax-inclusive one: with tax 18 and price
            // 100, d = 18/100*100 + 100 = 118.0.
            d = taxs/ 100 * Double.parseDouble(price_of_product.trim()) + Double.parseDouble(price_of_product.trim());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // intValue truncates rather than rounds, so 118.9 becomes 118.
        int dd = d.intValue();



        // The amount field carries a rupee-sign prefix, which every parser below strips before
        // reading the number.
        addtoBuyProductAmount.setText("\u20b9 " + price_of_product.trim());
        // The first total is for a single unit, because no quantity has been typed yet.
        totel.setText(dd+" ");
        setName(data);


        // Recomputes the total whenever the amount text changes, using the current quantity.
        addtoBuyProductAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 1.0 is used as the amount if the stripped text fails to parse.
                Double amtt=1.0;

                    String qtyText = productQuantity.getText().toString().trim();
                    // An empty quantity counts as 0, so the total shown is 0.
                    Integer qty = qtyText.equals("") ? 0 : Integer.parseInt(qtyText);

                String amt = addtoBuyProductAmount.getText().toString().trim();
                // Once trimmed, a field that holds only the rupee sign is treated as empty.
                if( !amt.equals("") && !amt.equals("\u20b9"))
                {
                    String s1=amt.replace("\u20b9","");

                    try {
                        amtt = Double.parseDouble(s1.replace(" ", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The (int) cast truncates, so 2 × 9.75 = 19.5 is stored as 19.
                    n3 = (int) (amtt * qty);

                    double d = n3;

                    //adding tax

                    double totell =  (taxs/100*amtt+amtt) * qty;

                    totel.setText(totell + " ");
                }
                else
                {
                    totel.setText("0");
                    if( amt.equals("")){
                        // Restoring the prefix fires this watcher again. The text then trims to
                        // the sign alone, so that pass only shows 0 and does not call setText
                        // again, which ends the loop.
                        addtoBuyProductAmount.setText("\u20b9 ");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Recomputes the total whenever the quantity changes, using the current amount.
        productQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Integer amtt =1;
                String amt = addtoBuyProductAmount.getText().toString().trim();
                if(!amt.equals("") && !amt.equals("\u20b9")){
                    String s1= amt.replace("\u20b9","");
                    try {
                        // The amount is parsed as an integer here, so an amount such as 99.5 fails
                        // to parse and 1 is used instead.
                        amtt = Integer.parseInt(s1.replace(" ", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    totel.setText("0");
                    if( amt.equals("")){
                        addtoBuyProductAmount.setText("\u20b9 ");
                    }
                }
                String qty=productQuantity.getText().toString().trim();
                // An empty quantity shows a total of 0. Otherwise the tax-inclusive unit price is
                // multiplied by the typed count.
                if(!qty.equals("")){
                    Integer qtyy = Integer.parseInt(qty);
                    n3 = amtt * qtyy;

                    double d = n3;
                    //adding tax

                    double totell =  (taxs/100*amtt+amtt) * qtyy;

                    totel.setText(totell + " ");
                }
                else {
                    totel.setText("0");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //calculation on enter key on quantity
        productQuantity.setOnKeyListener(new View.OnKeyListener() {
            // On the enter key-down it repeats the same calculation and returns true to consume
            // the key. Any other key returns false and is handled normally.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    Integer n1 = 1;//amount
                    String amt = addtoBuyProductAmount.getText().toString().trim();
                    if( !amt.equals("") && !amt.equals("\u20b9"))
                    {
                        String s=amt.replace("\u20b9","");

                        try {
                            n1 = Integer.parseInt(s.replace(" ", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        totel.setText("0");
                        if( amt.equals("")){
                            addtoBuyProductAmount.setText("\u20b9 ");
                        }
                    }
                    String qtyText = productQuantity.getText().toString().trim();
                    Integer n2 = qtyText.equals("") ? 0 : Integer.parseInt(qtyText);
                    n3 = n1 * n2;
                   totel.setText(((taxs/100*n1+n1) * n2) + " ");
                    return true;
                }

                else
                return false;
            }
        });

        // consume the enter key on the amount field
        addtoBuyProductAmount.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    // Consuming the enter key-down keeps it from reaching the field's default
                    // handling; other keys pass through.
                    return true;
                }
                else
                {
                    return false;
                }

            }
        });



        //add item into spinner dynamically
        items = new String[]{"Mode of pay", "Credit card", "Cash", "Net-Banking"};

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);

        productModeofBuy = (Spinner) findViewById(R.id.addtoBuyProductModeofBuy);

        // The spinner shows items through the custom adapter below.
        MyArrayAdapter adapter1 = new MyArrayAdapter(this);

        productModeofBuy.setAdapter(adapter1);


        productModeofBuy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The label is read from the spinner's current position, which matches the
                // position argument.
                selected_val = items[productModeofBuy.getSelectedItemPosition()];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        buy_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The strings "purchase" and "wishlist" are sent unchanged as the oppurtunitytype
                // query value.
                fieldValidation("purchase");
            }
        });

        addwiashlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fieldValidation("wishlist");
            }
        });



    }

    /**
     * Checks the fields in order and stops at the first failure, so only one error is shown at a
     * time. The request is sent only when every check passes.
     */
    private void fieldValidation(String opportunity_type) {

        if (addtoBuyProductName.getText().toString().length() > 0 == false) {
            addtoBuyProductName.setError("Mandatory");
        } else if (addtoBuyProductAmount.getText().toString().length() > 0 == false) {
            addtoBuyProductAmount.setError("Mandatory");
        } else if (productQuantity.getText().toString().length() > 0 == false) {
            productQuantity.setError("Mandatory");
        } else if (selected_val.equals("Mode of pay")) {
            Toast.makeText(getApplicationContext(), "please select Mode of pay",Toast.LENGTH_SHORT).show();
        } else {
            wishlist(opportunity_type);
        }


    }

    private void wishlist(String opportunity_type) {

        // Discount and comments are always sent as empty values.
        String total_discount="";
        String comment="";
                String quantity = productQuantity.getText().toString().trim();
                // The total is taken from the displayed text and trimmed to drop its trailing
                // space, so its format depends on which path last wrote it, for example "118" or
                // "354.0".
                String total_amoutn=totel.getText().toString().trim();

        System.out.println("customer Idddddddddddddd"+customer_id);
        System.out.println("customer product_idddddddddd"+product_id);
        System.out.println("quantity"+quantity);
        System.out.println("total_amoutntotal_amoutntotal_amoutn"+total_amoutn);
        System.out.println("opportunity_typeopportunity_type"+opportunity_type);

        // The dialog is dismissed in both the success and the error listener.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        // The amount is parsed again from the field, with 1.0 as the fallback.
        Double n1 = 1.0;
        String amt = addtoBuyProductAmount.getText().toString().trim();

        if(!amt.equals("") && !amt.equals("\u20b9"))
        {

            String s=amt.replace("\u20b9","");

            try{
                n1 = Double.parseDouble(s.replace(" ",""));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        // Whole values lose their decimal part: 250.0 is sent as "250", while 99.5 stays "99.5".
        price_of_product = n1 % 1 == 0 ? Integer.toString(n1.intValue()) : Double.toString(n1);

        String url = null;

            // Each value is passed through Uri.encode. customerid comes from the id_customer
            // preference.
            url = "http://203.0.113.10:6601/add_to_wishlist_purchase?customerid=" + Uri.encode(id_customer) + "&productid=" + Uri.encode(product_id) + "&modeofpay=" + Uri.encode(selected_val) + "&oppurtunitytype=" + Uri.encode(opportunity_type) + "&qty=" + Uri.encode(quantity) + "&totalamount=" + Uri.encode(total_amoutn) + "&price=" + Uri.encode(price_of_product) + "&org_id=" + Uri.encode(orgid) + "&totaldiscount=" + Uri.encode(total_discount) + "&tax=" + Uri.encode(tax) + "&comments=" + Uri.encode(comment) + "&createduser=" + Uri.encode(userid);
        System.out.println(url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        System.out.println("my wishlistttttttttttttttttttttt" + response);
                        try {
                            JSONObject jobj = new JSONObject(response);
                            result = new JSONArray();
                            // The reply is expected to hold a "Response" array whose first element
                            // is itself an array; the first object in that inner array carries the
                            // log message and code.
                            result = jobj.getJSONArray("Response");

                            JSONObject jsonResponse = new JSONObject();

                            JSONObject jrr = result.getJSONArray(0).getJSONObject(0);

                            message = jrr.getString("_logmessage");
                            statusCode = jrr.getString("_logcode");

                            // Code 6090 shows the message, opens CustomerDetails and finishes this
                            // screen. Code 5111 only shows the message. Any other code, or a JSON
                            // error, leaves the screen as it is once the dialog has closed.
                            if (statusCode.equals("6090")) {
                                Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT).show();


                                Intent Cutomer_details = new Intent(getApplicationContext(), CustomerDetails.class);
                                startActivity(Cutomer_details);
                                finish();
                            } else if (statusCode.equals("5111")) {
                                Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT).show();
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
                        // Network and server errors are shown as the VolleyError text.
                        Toast.makeText(AddtoBuy_Wishlist.this,error.toString(),Toast.LENGTH_LONG).show();
                    }
                });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        // Sets a 50000 ms timeout with zero retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }



    //custom adapter

    static class ListContent {
        TextView name;
    }
    /**
     * BaseAdapter's getDropDownView defaults to getView, so the closed spinner and its dropdown
     * use the same row layout.
     */
    private class MyArrayAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyArrayAdapter(AddtoBuy_Wishlist con) {
            mInflater = LayoutInflater.from(con);

        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position itself rather than the label.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListContent holder;
            View v = convertView;
            // Inflates and tags a new row only when no recycled view is passed in.
            if (v == null) {
                v = mInflater.inflate(R.layout.my_spinner_style,null);
                holder = new ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                v.setTag(holder);
            } else {
                holder = (ListContent) v.getTag();
            }
            holder.name.setText(""+items[position]);
            // s ends up holding the label of whichever row was rendered last.
            s=items[position];
            return v;
        }
    }
    //custom adapter completed
    void setName(String data)
    {

        // The header is filled only when the caller passed from = "customerdetails". data must be
        // a JSON object with companyname, contactname and photo1. A missing key throws and stops
        // the fields that follow, and the exception is caught.
        if (from.equals("customerdetails")) {
            ImageidT= (ImageView) findViewById(R.id.bgimage);
            JSONObject obj = null;
            try {
                obj = new JSONObject(data);
                CustomerDetailsTabName1.setText(obj.getString("companyname"));
                CustomerDetailsTabName2.setText(obj.getString("contactname"));
                Log.d("ressss",obj.getString("companyname"));

                String imagefield=obj.getString("photo1");
                // getString yields the text "null" for a JSON null, so both that and an empty name
                // lead to the placeholder image.
                if(!imagefield.equals("null") && !imagefield.equals(""))
                {
                    // The photo name is appended to a fixed image base path.
                    String link = "http://203.0.113.11:6601/images/" + imagefield;
                    imageLoader.DisplayImage(this, link, ImageidT,false,512);
                }
                else
                {
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
