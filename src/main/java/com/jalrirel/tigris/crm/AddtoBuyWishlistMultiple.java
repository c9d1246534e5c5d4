/*
 * Shows a list of products passed in as a JSON array, lets the user edit each product's price,
 * tax, quantity, discount and comment, and submits them together as a purchase (invoice) or a
 * wishlist (quotation) to a server. The intent's JSON array is the one store everything shares:
 * the row adapter renders from it, totalCalk sums it into the summary fields each time a
 * ProductListAdapter is built, the edit dialog writes its changes back into it, and
 * getOppurtunityObject turns it into the request's product list. Checkout runs in steps. Choosing
 * invoice or quotation sets isBuyorWish and fetches the next document number. Proceed then posts
 * the body through buyWish, which reads the totals, dates, payment mode and location held in
 * fields. On success the activity finishes and starts CustomerDetails in a cleared task.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most working state is kept in fields, because list rows, dialogs, text watchers and network
 * callbacks all read and write the same values between calls.
 */
public class AddtoBuyWishlistMultiple extends AppCompatActivity {

    ListView listView;
    String name_of_produc, orgid, userid, product_price;
    ArrayList<JSONObject> arrylist = new ArrayList<>();
    /**
     * Product objects from the "arraylist" extra. Each one is read for productname, price,
     * productimage1, CGST, SGST and productid, and may carry qty, discount, isperunit and Comment,
     * which the edit dialog adds or overwrites in place.
     */
    JSONArray array = new JSONArray();
    Button procead;
    String imagefield = "", imagefield1 = "";
    ImageLoader imageLoader;
    /**
     * Product names from the "product" extra. They are handed to each adapter and logged when a
     * row is removed, but no price or total is computed from them.
     */
    ArrayList<String> list = new ArrayList<String>();
    TextView nameT, taxText;
    EditText priceE, taxE, invoice, deliveryDateDatePicker, dueDateDatePicker, qtyE, discountE, commentsE;
    TextView totalT, sumtotalT, totalpriceT, totaldiscountT, totaltaxT;
    Spinner modofpaySP;
    private ProgressDialog progressDialog;
    String[] items;
    /**
     * Payment mode sent as ModeOfPayment. It starts as "cash", and the spinner forces it back to
     * "cash" whenever the first entry is picked.
     */
    String selected_val = "cash";
    String id_customer;
    double price, product_sumtotel, product_tax;
    double product_qty = 1, product_discount = 0;

    /**
     * The old* fields hold summary totals parsed from the summary texts when a row is tapped, and
     * are reset to 0 every time the adapter is rebuilt. sumtotelMain is summed up by row
     * rendering.
     */
    double olddiscount = 0, newdiscount = 0, oldtotel = 0, newtotel = 0, oldprice = 0, newprice = 0, oldtax = 0, totaltax = 0, sumtotelMain = 0;
    /**
     * Start date handed to the date picker dialog; the delivery and due date click handlers fill
     * these just before opening it.
     */
    private int year, year2;
    private int month, month2;
    private int day, day2;
    String QuotationFormat = "";
    String InvoiceFormat = "";
    /**
     * Last used invoice and quotation numbers from the server; getinvoiceno adds 1 to build the
     * next one.
     */
    int InvoiceNum = 0, QuotationNum = 0;
    /**
     * Checkout choice: 0 before either button is pressed, 1 for invoice (sent as "purchase"), 2
     * for quotation (sent as "wishlist"). Proceed does nothing while it is 0.
     */
    int isBuyorWish = 0;
    /**
     * Formatted document numbers sent with the order. getinvoiceno fills the one that matches
     * isBuyorWish and clears the other, so at most one is non-empty.
     */
    String InvoiceNumm = "";
    String QuotationNumm = "";
    boolean isGPSAlertShown = false;
    /**
     * Filled only when getlatlong can read a location; otherwise they keep their default 0.0 and
     * that is what buyWish sends.
     */
    double latitude, longitude;
    GPSTracker gps;
    /**
     * Discount mode for the edit dialog, shared by every row: true means the discount field is per
     * unit, false means it covers the whole line. It keeps its value from one dialog to the next.
     */
    boolean isperunitR = true;
    private SharedPreferences prefs;
    /**
     * deliveryDateS and dueDateS are the yyyy-MM-dd forms that getDateValue produces just before a
     * submit. comments is the order comment taken from commentsE when checkout is opened.
     */
    String deliveryDateS, dueDateS, comments = "", commentProduct = "";
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    boolean isConnected;
    /**
     * Used to prefill the two date fields when the checkout dialog opens; updateDisplay_2 reads
     * mYear, mMonth and mDay.
     */
    private int mYear, mMonth, mDay, mHour, mMinute, mAm;
    /**
     * Tells showDate which field the picked date goes to: 1 for delivery, 2 for due date.
     */
    int selectedDatePicker = 1;
    int colour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addto_buy_wishlist_multiple);
        Typeface Roboto_Light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface DroidSans = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        // Masking with 0xFFFFFF drops the alpha byte, so a colour such as 0xFF336699 becomes the
        // six-digit "#336699" that the HTML font tag needs.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Product List</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        // User, organisation and customer ids are read once here and then go into every server
        // request. Any of them is null if never stored.
        prefs = getApplicationContext().getSharedPreferences("User", 0); // 0 - for private mode
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = (prefs.getString("customer_id", null));
        Intent i = getIntent();
        // If the JSON string fails to parse, the exception is only logged and array stays the
        // empty array from its initialiser, so the list shows no rows and checkout sends nothing.
        list = i.getStringArrayListExtra("product");
        String jsonString = i.getStringExtra("arraylist");
        try {
            array = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        listView = (ListView) findViewById(R.id.buylist);
        imageLoader = new ImageLoader(this);
        totalpriceT = (TextView) findViewById(R.id.sumprice);
        totaldiscountT = (TextView) findViewById(R.id.sumdiscount);
        sumtotalT = (TextView) findViewById(R.id.sumtotel);
        taxText = (TextView) findViewById(R.id.textView16);
        commentsE = (EditText) findViewById(R.id.comments);
        totaltaxT = (TextView) findViewById(R.id.sumtax);

        procead = (Button) findViewById(R.id.procead);

        // The order comment is captured when checkout opens, so edits made to commentsE after that
        // point are not sent.
        procead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comments = commentsE.getText().toString();
                proceedtoCheckoutAlert();
            }
        });
        // Reset the running totals before the first adapter is built. Its constructor then
        // recomputes the summary through totalCalk.
        oldprice = 0;
        totaltax = 0;
        olddiscount = 0;
        oldtotel = 0;
        sumtotelMain = 0;

        ProductListAdapter adapter = new ProductListAdapter(this, array, list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Location is read once, at start-up. If permission is still missing at that moment, the
        // coordinates stay 0.0 for this screen.
        getlatlong();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Product details are read again from array at the tapped position, because row
                // rendering overwrites the same shared fields for whichever row was drawn last.
                final int listposition = position;
                try {
                    name_of_produc = array.getJSONObject(listposition).getString("productname");
                    product_price = array.getJSONObject(listposition).getString("price");
                    price = Double.parseDouble(product_price);
                    // imagefield1 is what the edit dialog uses for its large product image.
                    imagefield = array.getJSONObject(listposition).getString("productimage1");
                    imagefield1 = array.getJSONObject(listposition).getString("productimage1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Summary texts are written by totalCalk as "₹" plus a number, so removing the
                // rupee sign leaves a parsable value.
                oldprice = Double.parseDouble(totalpriceT.getText().toString().replace("\u20b9", "").trim());
                olddiscount = Double.parseDouble(totaldiscountT.getText().toString().replace("\u20b9", "").trim());
                oldtotel = Double.parseDouble(sumtotalT.getText().toString().replace("\u20b9", "").trim());
                productListonclickAlert(position);
            }
        });

    }

    // Edit Products
    private void productListonclickAlert(int position) {
        // Opens the edit dialog for one row. Fields are prefilled from that row's on-screen texts,
        // live totals come from priceCalk, and Save writes the values back into array and rebuilds
        // the list so the summary is recomputed.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_screen_edit_buy);
        dialog.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.colorSecondary) + "'>Product Details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        Typeface Roboto_Light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface DroidSans = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        nameT = (TextView) dialog.findViewById(R.id.companyName);
        priceE = (EditText) dialog.findViewById(R.id.price);
        taxE = (EditText) dialog.findViewById(R.id.tax);
        qtyE = (EditText) dialog.findViewById(R.id.quantity);
        discountE = (EditText) dialog.findViewById(R.id.discount);
        totalT = (TextView) dialog.findViewById(R.id.total);
        EditText commentE = (EditText) dialog.findViewById(R.id.comment);
        final ImageView img[] = new ImageView[1];

        img[0] = (ImageView) dialog.findViewById(R.id.bgimage);
        final TextInputLayout discountIN = (TextInputLayout) dialog.findViewById(R.id.input_layout_discount);

        Button save = (Button) dialog.findViewById(R.id.save);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);

        RadioButton perunitR = (RadioButton) dialog.findViewById(R.id.perunitRedioB);
        RadioButton totalR = (RadioButton) dialog.findViewById(R.id.totalRedioB);

        LinearLayout taxLayout = (LinearLayout) dialog.findViewById(R.id.taxLayout);
        // The tax input is shown only when GST is enabled. Even when it is hidden, taxE still
        // feeds the live total and the saved SGST/CGST.
        if (Constantss.IS_GST_ENABLE == 1) {
            taxLayout.setVisibility(View.VISIBLE);
        } else {
            taxLayout.setVisibility(View.GONE);

        }
        // The radio buttons start from the shared isperunitR flag, not from the row's stored
        // isperunit value.
        if (isperunitR) {
            perunitR.setChecked(true);
            totalR.setChecked(false);
        } else {
            perunitR.setChecked(false);
            totalR.setChecked(true);

        }

        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        // Switching mode changes the meaning of the discount field and recomputes the total at
        // once through discountCalk, with the field's value left as it is.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.perunitRedioB) {
                    isperunitR = true;
                    discountIN.setHint("Discount per unit");
                    discountCalk();

                } else {
                    isperunitR = false;
                    discountIN.setHint("Total discount");
                    discountCalk();

                }

            }
        });


        // The row view supplies the displayed values. If the row is off screen, a fresh view is
        // built from the adapter, and writes to it do not appear; the rebuild on Save redraws from
        // array anyway.
        View v = getViewByPosition(position, listView);
        final TextView priceT = (TextView) v.findViewById(R.id.price);
        final TextView taxT = (TextView) v.findViewById(R.id.tax);
        final TextView qtyT = (TextView) v.findViewById(R.id.qty);
        final TextView discountT = (TextView) v.findViewById(R.id.discount);
        final TextView sumtotlT = (TextView) v.findViewById(R.id.sumtotel);
        final TextView textViewCommentPreview = (TextView) v.findViewById(R.id.textViewCommentPreview);

        // The price field is prefilled with the row's price text, which totalCalk and getView
        // write without a currency sign.
        nameT.setText(name_of_produc);
        priceE.setText("" + priceT.getText());
        taxE.setText(taxT.getText());
        qtyE.setText(qtyT.getText());
        commentE.setText(textViewCommentPreview.getText());
        totalT.setText(sumtotlT.getText().toString().replace("\u20b9", "").trim());

        // The row shows the discount for the whole line. In per-unit mode it is divided back by
        // quantity, so a row showing 15 with qty 3 prefills the field with 5.0.
        if (isperunitR) {

            try {
                double dis = Double.parseDouble(String.valueOf(discountT.getText().toString().replace("\u20b9", "").trim()));
                int qt = 0;
                try {
                    qt = (int) Double.parseDouble(String.valueOf(qtyT.getText().toString().replace("\u20b9", "").trim()));
                } catch (Exception e) {
                }
                dis = dis / qt;
                discountE.setText("" + dis);

            } catch (Exception e) {
            }

        } else {
            // In whole-line mode the row's displayed line discount is used as it is.
            discountE.setText(discountT.getText());

        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Save parses every field, updates the row texts and the product object, then rebuilds the
        // adapter. Any parse failure in the outer try skips all updates and shows a toast.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The price has no fallback, so an empty or non-numeric price aborts the whole
                    // save through the outer catch.
                    double p = Double.parseDouble(String.valueOf(priceE.getText().toString().replace("\u20b9", "").trim().toString()));

                    double t;
                    try {
                        t = Double.parseDouble(String.valueOf(taxE.getText().toString().replace("%", "").trim()));
                    } catch (Exception e) {
                        t = 0;
                    }
                    double d;
                    try {
                        // Unlike price, an unreadable tax or discount falls back to 0 and the save
                        // goes on.
                        d = Double.parseDouble(String.valueOf(discountE.getText().toString().trim()));
                    } catch (Exception e) {
                        d = 0;
                    }

                    int q = 0;
                    try {
                        // Quantity is rounded to the nearest whole number, so "2.6" is saved as 3.
                        // Unreadable input becomes 0.
                        q = (int) Math.round(Double.parseDouble(String.valueOf(qtyE.getText().toString().trim())));
                    } catch (Exception e) {
                        q = 0;
                    }
                    String commentProduct = "";
                    // The value is thrown away; the parse is there only so that an unreadable
                    // total aborts the save before anything is written.
                    Double.parseDouble(String.valueOf(totalT.getText().toString().trim()));
                    try {
                        commentProduct = String.valueOf(commentE.getText().toString());
                    } catch (Exception e) {
                        commentProduct = "";
                    }

                    // The same guard for the row's total text. It runs before any view or JSON
                    // update, so a failure leaves both as they were.
                    double ts = Double.parseDouble(String.valueOf(sumtotlT.getText().toString().replace("\u20b9", "").trim()));
                    priceT.setText(priceE.getText().toString().replace("\u20b9", ""));
                    taxT.setText(taxE.getText().toString());
                    qtyT.setText(qtyE.getText().toString());
                    // The row gets the raw discount as entered. The rebuild below redraws it from
                    // array in the adapter's own form.
                    discountT.setText("" + d);
                    sumtotlT.setText("\u20b9" + totalT.getText().toString());

                    // The entered tax percentage is split evenly into the two stored components,
                    // so 18 becomes SGST 9 and CGST 9, and they add back to 18 on display.
                    t = t / 2;
                    int isperunit = 0;
                    if (isperunitR)
                        isperunit = 1;
                    try {
                        // The object is taken from array itself, so these puts change the product
                        // data that totals and the final request read.
                        JSONObject Jp = array.getJSONObject(position);

                        Jp.put("price", p);
                        Jp.put("SGST", t);
                        Jp.put("CGST", t);
                        Jp.put("qty", q);
                        Jp.put("discount", d);
                        // The current dialog mode is stored per product, so totals and the request
                        // can later read each product's discount the way it was entered.
                        Jp.put("isperunit", isperunit);
                        Jp.put("Comment", commentProduct);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Resetting the totals and building a new adapter makes the constructor's
                    // totalCalk recompute the summary from the updated array.
                    oldprice = 0;
                    totaltax = 0;
                    olddiscount = 0;
                    oldtotel = 0;
                    sumtotelMain = 0;

                    ProductListAdapter adapter = new ProductListAdapter(AddtoBuyWishlistMultiple.this, array, list);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error last transaction canceled..!", Toast.LENGTH_LONG).show();
                }

                // The dialog closes whether or not the save succeeded.
                dialog.dismiss();
            }
        });

        // Each of the four field watchers recomputes the dialog total from all four fields, so the
        // total follows whichever field the user types in.
        priceE.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If the price text cannot be parsed, the price used for the total stays 1.
                double amtt = 1f;
                double tax = numberIn(taxE, "%", 0);
                Integer qty = countIn(qtyE, 1);
                double disoount = numberIn(discountE, "", 0);

                String ss;
                String amt = priceE.getText().toString().trim();
                // An empty price or just the rupee sign leaves the total as it was.
                if (!amt.equals("") && !amt.equals("\u20b9")) {
                    ss = amt.replace("\u20b9", "");
                    try {
                        amtt = Double.parseDouble(ss.replace(" ", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    double d = amtt - disoount;

                    int isperunit = 0;
                    if (isperunitR)
                        isperunit = 1;
                    // priceCalk applies the GST setting and rounds, so the live total uses the
                    // same rules as the row totals.
                    double totell = priceCalk(amtt, tax, disoount, qty, isperunit);
                    totalT.setText(totell + " ");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        taxE.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                double taxx;
                // NaN marks a missing price. The watcher returns without touching the total, so a
                // cleared price field freezes it.
                double price = numberIn(priceE, "\u20b9", Double.NaN);
                if (Double.isNaN(price))
                    return;
                Integer qty = countIn(qtyE, 1);
                double disoount = numberIn(discountE, "", 0);
                String ss, taxxx = taxE.getText().toString().replace("%", "").trim();
                if (!taxxx.equals("%")) {

                    ss = taxxx.replace("%", "");
                    try {
                        // Unreadable tax counts as 0 for this total.
                        taxx = Double.parseDouble(ss.replace(" ", ""));
                    } catch (Exception e) {
                        taxx = 0;
                        e.printStackTrace();
                    }

                    double d = price - disoount;

                    int isperunit = 0;
                    if (isperunitR)
                        isperunit = 1;
                    double totell = priceCalk(price, taxx, disoount, qty, isperunit);
                    totalT.setText(totell + " ");
                } else {
                    if (taxxx.equals("")) {
                        taxE.setText("0.0% ");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        qtyE.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer qtty = 1;
                double tax = numberIn(taxE, "%", 0);
                double price = numberIn(priceE, "\u20b9", Double.NaN);
                if (Double.isNaN(price))
                    return;
                double disoount = numberIn(discountE, "", 0);
                try {
                    // A quantity that is empty or not a whole number, such as "2.5", is treated as
                    // 1 for the live total. Save instead rounds it.
                    qtty = Integer.parseInt(qtyE.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    qtty = 1;
                }
                double d = price - disoount;

                int isperunit = 0;
                if (isperunitR)
                    isperunit = 1;
                double totell = priceCalk(price, tax, disoount, qtty, isperunit);
                totalT.setText(totell + " ");

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        discountE.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer qtty = 1;
                double tax = numberIn(taxE, "%", 0);
                double price = numberIn(priceE, "\u20b9", Double.NaN);
                if (Double.isNaN(price))
                    return;
                double disoount;
                try {
                    // An empty discount field counts as 0, so clearing it shows the undiscounted
                    // total.
                    disoount = Double.parseDouble(String.valueOf(discountE.getText().toString().trim()));
                } catch (Exception e) {
                    disoount = 0;
                    e.printStackTrace();
                }
                qtty = countIn(qtyE, 1);

                double d = price - disoount;
                int isperunit = 0;
                if (isperunitR)
                    isperunit = 1;
                double totell = priceCalk(price, tax, disoount, qtty, isperunit);
                totalT.setText(totell + " ");

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // The product's image name may be missing or the text "null". Either way the bundled
        // placeholder is shown and no image is fetched.
        if (imagefield1.equals("null") || imagefield1.equals("")) {
            img[0].setImageDrawable(getResources().getDrawable(R.drawable.noimage));
        } else {
            String image = "http://203.0.113.10/shop//images/" + imagefield1;
            // The last argument is the size handed to ImageLoader: 512 here for the dialog, and 64
            // for list rows.
            imageLoader.DisplayImage(AddtoBuyWishlistMultiple.this, image, img[0], false, 512);
        }

    }

    // Proceed to Checkout
    private void proceedtoCheckoutAlert() {
        // Builds the checkout dialog. It starts with only the invoice and quotation buttons.
        // Picking one fetches a document number and shows the number, date and proceed controls,
        // and Proceed submits through buyWish.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_add_to_buy);
        dialog.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.colorSecondary) + "'>Proceed to checkout " + "</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        Typeface Roboto_Light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface DroidSans = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        final TextView totel = (TextView) dialog.findViewById(R.id.totel);
        // The total shown is copied from the summary once, when the dialog opens.
        totel.setText(sumtotalT.getText().toString().replace("\u20b9", "").trim());
        invoice = (EditText) dialog.findViewById(R.id.invoiceno);
        Button button_buy = (Button) dialog.findViewById(R.id.buy_button);
        final Button button_wish = (Button) dialog.findViewById(R.id.button_wish);
        // Button texts come from configurable names, so they can differ from "invoice" and
        // "quotation".
        button_buy.setText(Constantss.INVOICE_NAME);
        button_wish.setText(Constantss.QUOTATION_NAME);
        final Button proceed = (Button) dialog.findViewById(R.id.proceed);
        final Button cancelfinel = (Button) dialog.findViewById(R.id.cancelfinel);

        final TextInputLayout input_layout_invoiceno = (TextInputLayout) dialog.findViewById(R.id.input_layout_invoiceno);
        final LinearLayout buttonBuyWishLayout = (LinearLayout) dialog.findViewById(R.id.linearLayoutBuyWish);
        final LinearLayout buttonProceedLayout = (LinearLayout) dialog.findViewById(R.id.linearLayoutProceed);
        final LinearLayout invoiceLayout = (LinearLayout) dialog.findViewById(R.id.linearLayoutInvoice);
        final LinearLayout spinnerLayout = (LinearLayout) dialog.findViewById(R.id.spinnerLayout);
        final TextInputLayout deliveryLayoutHint = (TextInputLayout) dialog.findViewById(R.id.deliveryLayoutHint);
        final TextInputLayout dueDateHint = (TextInputLayout) dialog.findViewById(R.id.dueDateHint);
        // Number field, payment spinner, dates and proceed all stay hidden until a document type
        // is chosen.
        spinnerLayout.setVisibility(View.GONE);
        invoiceLayout.setVisibility(View.GONE);
        buttonBuyWishLayout.setVisibility(View.VISIBLE);
        buttonProceedLayout.setVisibility(View.GONE);


        final LinearLayout deliveryLayout;
        final LinearLayout dueDateLayout;
        deliveryDateDatePicker = (EditText) dialog.findViewById(R.id.deliveryDateDatePicker);
        dueDateDatePicker = (EditText) dialog.findViewById(R.id.dueDateDatePicker);

        deliveryLayout = (LinearLayout) dialog.findViewById(R.id.deliveryLayout);
        dueDateLayout = (LinearLayout) dialog.findViewById(R.id.dueDateLayout);

        deliveryLayout.setVisibility(View.GONE);
        dueDateLayout.setVisibility(View.GONE);
        deliveryDateDatePicker.setHint(Constantss.INVOICE_DELIVERYDATE_NAME);
        dueDateDatePicker.setHint(Constantss.INVOICE_DUEDATE_NAME);

        // Delivery date is prefilled as tomorrow.
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        String time = mHour + ":" + mMinute;
        updateDisplay_2(1);
        // c has already moved one day, so adding 15 prefills the due date as 16 days from today.
        c.add(Calendar.DATE, 15);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        updateDisplay_2(2);

        // Tapping a date field sets the picker's start date (tomorrow for delivery, 15 days ahead
        // for due) and records which field the result goes to.
        deliveryDateDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 1);

                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                year = c.get(Calendar.YEAR);
                selectedDatePicker = 1;
                setDate(v);
            }
        });

        dueDateDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 15);

                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                year = c.get(Calendar.YEAR);
                selectedDatePicker = 2;
                setDate(v);
            }
        });
        // show or hide the buy and wish buttons according to the enabled features
        if (Constantss.INVOICE_ACTIVE && Constantss.QUOTATION_ACTIVE) {
            button_buy.setVisibility(View.VISIBLE);
            button_wish.setVisibility(View.VISIBLE);
        } else if (Constantss.INVOICE_ACTIVE && !Constantss.QUOTATION_ACTIVE) {
            button_buy.setVisibility(View.VISIBLE);
            button_wish.setVisibility(View.GONE);
        } else if (!Constantss.INVOICE_ACTIVE && Constantss.QUOTATION_ACTIVE) {
            button_buy.setVisibility(View.GONE);
            button_wish.setVisibility(View.VISIBLE);
        }


        items = Constantss.MODE_OF_PAY_ITEMS;
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, items);

        // The spinner lists Constantss.MODE_OF_PAY_ITEMS through MyArrayAdapter. It stays hidden
        // unless invoice is chosen, but selected_val is sent for quotations too.
        modofpaySP = (Spinner) dialog.findViewById(R.id.spinner);
        modofpaySP.setVisibility(View.GONE);
        MyArrayAdapter myArrayAdapter = new MyArrayAdapter(this);
        modofpaySP.setAdapter(myArrayAdapter);

        modofpaySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selection is read from the spinner's position in items. Position 0 is always
                // sent as "cash", whatever that entry's text is.
                selected_val = items[modofpaySP.getSelectedItemPosition()];

                if (modofpaySP.getSelectedItemPosition() == 0) {
                    selected_val = "cash";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Proceed decides the opportunity type from isBuyorWish and posts only when at least one
        // product could be turned into a request entry.
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isBuyorWish == 1) {
                    String opportunity_type = "purchase";
                    JSONArray jsonBody = getOppurtunityObject();
                    // With no products the request is skipped, but the dialog still closes.
                    if (jsonBody.length() > 0) {
                        // A progress dialog is created here. buyWish shows it again and its
                        // callbacks dismiss it.
                        progressDialog = new ProgressDialog(AddtoBuyWishlistMultiple.this);
                        progressDialog.show();
                        progressDialog.setContentView(R.layout.progress_dialog);
                        try {

                            buyWish(opportunity_type, jsonBody);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();

                        }
                    }
                    dialog.dismiss();

                } else if (isBuyorWish == 2) {
                    String opportunity_type = "wishlist";
                    JSONArray jsonBody = getOppurtunityObject();
                    if (jsonBody.length() > 0) {
                        progressDialog = new ProgressDialog(AddtoBuyWishlistMultiple.this);
                        progressDialog.show();
                        progressDialog.setContentView(R.layout.progress_dialog);
                        try {
                            buyWish(opportunity_type, jsonBody);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                        }
                    }
                    dialog.dismiss();
                }
            }
        });

        cancelfinel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Choosing invoice reveals the number field, the payment spinner and whichever invoice
        // date fields are switched on, and sets isBuyorWish to 1.
        button_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number request is only queued here. The format is chosen in its callback,
                // which reads isBuyorWish when it runs and so sees the value set further down in
                // this handler.
                getinvoiceno(true);
                input_layout_invoiceno.setHint(Constantss.INVOICE_NAME + " number");
                invoice.setHint(Constantss.INVOICE_NAME + " number");
                invoiceLayout.setVisibility(View.VISIBLE);
                buttonProceedLayout.setVisibility(View.VISIBLE);
                buttonBuyWishLayout.setVisibility(View.GONE);
                modofpaySP.setVisibility(View.VISIBLE);
                isBuyorWish = 1;

                deliveryLayout.setVisibility(View.GONE);
                dueDateLayout.setVisibility(View.GONE);
                deliveryLayoutHint.setHint(Constantss.INVOICE_DELIVERYDATE_NAME);
                dueDateHint.setHint(Constantss.INVOICE_DUEDATE_NAME);
                if (Constantss.SHOW_INVOICE_DELIVERYDATE) {
                    deliveryLayout.setVisibility(View.VISIBLE);
                } else {
                    deliveryLayout.setVisibility(View.GONE);
                }
                if (Constantss.SHOW_INVOICE_DUEDATE) {
                    dueDateLayout.setVisibility(View.VISIBLE);
                } else {
                    dueDateLayout.setVisibility(View.GONE);
                }
            }
        });
        // Choosing quotation mirrors invoice but keeps the payment spinner hidden, uses the
        // quotation names and date flags, and sets isBuyorWish to 2.
        button_wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getinvoiceno(true);
                input_layout_invoiceno.setHint(Constantss.QUOTATION_NAME + " number");
                invoice.setHint(Constantss.QUOTATION_NAME + " number");
                invoiceLayout.setVisibility(View.VISIBLE);
                buttonProceedLayout.setVisibility(View.VISIBLE);
                buttonBuyWishLayout.setVisibility(View.GONE);
                modofpaySP.setVisibility(View.GONE);
                isBuyorWish = 2;

                deliveryLayout.setVisibility(View.GONE);
                dueDateLayout.setVisibility(View.GONE);
                deliveryLayoutHint.setHint(Constantss.QUATION_DELIVERYDATE_NAME);
                dueDateHint.setHint(Constantss.QUATION_DUEDATE_NAME);
                if (Constantss.SHOW_QUATION_DELIVERYDATE) {
                    deliveryLayout.setVisibility(View.VISIBLE);
                } else {
                    deliveryLayout.setVisibility(View.GONE);
                }
                if (Constantss.SHOW_QUATION_DUEDATE) {
                    dueDateLayout.setVisibility(View.VISIBLE);
                } else {
                    dueDateLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * View holder for spinner rows, stored as the view's tag so recycled views skip the
     * findViewById lookups.
     */
    static class ListContent {
        TextView name;
        TextView border;
    }


    /**
     * Spinner adapter over the activity's items array. Rows are styled with fixed text and border
     * colours, and the item id is the position.
     */
    private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyArrayAdapter(AddtoBuyWishlistMultiple con) {
            mInflater = LayoutInflater.from(con);

        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ListContent holder;
            // A new row is inflated and styled only when there is no view to recycle; a recycled
            // view already has its holder in the tag.
            if (v == null) {

                v = mInflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                holder.border = (TextView) v.findViewById(R.id.border);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                holder.border.setBackgroundColor(getResources().getColor(R.color.blue));
                v.setTag(holder);

            } else {

                holder = (ListContent) v.getTag();
            }
            // Only the text changes per position; colours are set once, when the row is created.
            holder.name.setText("" + items[position]);
            return v;
        }

    }

    /**
     * Fetches the last invoice and quotation numbers and formats, builds the next number for the
     * chosen document type, and puts it in the invoice field. With show true, a progress dialog
     * covers the wait.
     */
    private void getinvoiceno(boolean show) {
        boolean isshow = false;
        if (show) {
            isshow = true;
            progressDialog = new ProgressDialog(AddtoBuyWishlistMultiple.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = "http://203.0.113.10:6601/getEstimateInvoice?userid=" + userid + "&orgid=" + orgid;
        final boolean finalIsshow = isshow;
        // Spaces are encoded as %20. Other characters in userid or orgid go into the query
        // unencoded.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (finalIsshow) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject response1 = new JSONObject(response);
                    JSONArray signArry = new JSONArray();
                    // The response is read by position: Response[0][0] holds _logcode and
                    // _logmessage, [1][0] the two formats, [2][0] InvoiceNum and [3][0]
                    // QuotationNum.
                    JSONArray result = response1.getJSONArray("Response");
                    JSONObject object1 = new JSONObject();
                    JSONObject object2 = new JSONObject();
                    JSONObject object3 = new JSONObject();
                    JSONObject object4 = new JSONObject();
                    JSONObject object = result.getJSONArray(0).getJSONObject(0);

                    String message = object.getString("_logmessage");
                    String statusCode = object.getString("_logcode");
                    // Any other code only shows the server's message, and the number field stays
                    // as it was.
                    if (statusCode.equals("6093")) {
                        JSONArray jsonArray2 = new JSONArray();
                        // An empty second array also leaves the number field and both formatted
                        // numbers unchanged.
                        if (result.getJSONArray(1).length() != 0) {
                            object1 = result.getJSONArray(1).getJSONObject(0);
                            object2 = result.getJSONArray(2).getJSONObject(0);
                            object3 = result.getJSONArray(3).getJSONObject(0);


                            QuotationFormat = object1.getString("QuotationFormat");
                            InvoiceFormat = object1.getString("InvoiceFormat");
                            InvoiceNum = Integer.parseInt(object2.getString("InvoiceNum"));
                            QuotationNum = Integer.parseInt(object3.getString("QuotationNum"));

                            progressDialog.dismiss();

                            String ss = "";
                            // The next number replaces "num", the current short month name
                            // replaces "mm", and the four-digit year replaces "yy". For example,
                            // format "INV-num" with InvoiceNum 41 gives "INV-42".
                            if (isBuyorWish == 1) {
                                ss = Integer.toString(InvoiceNum + 1);
                                ss = InvoiceFormat.replace("num", ss);
                                Calendar cal = Calendar.getInstance();
                                SimpleDateFormat month_date = new SimpleDateFormat("MMM");
                                String month_name = month_date.format(cal.getTime());
                                int year = cal.get(Calendar.YEAR);
                                ss = ss.replace("mm", month_name);
                                ss = ss.replace("yy", Integer.toString(year));
                                InvoiceNumm = ss;
                                QuotationNumm = "";

                            } else if (isBuyorWish == 2) {
                                ss = Integer.toString(QuotationNum + 1);
                                ss = QuotationFormat.replace("num", ss);
                                Calendar cal = Calendar.getInstance();
                                SimpleDateFormat month_date = new SimpleDateFormat("MMM");
                                String month_name = month_date.format(cal.getTime());
                                int year = cal.get(Calendar.YEAR);
                                ss = ss.replace("mm", month_name);
                                ss = ss.replace("yy", Integer.toString(year));
                                QuotationNumm = ss;
                                InvoiceNumm = "";

                            }

                            // The formatted number is shown in the field, but the values sent
                            // later are InvoiceNumm and QuotationNumm, so edits to this field are
                            // not submitted.
                            invoice.setText(ss + "");
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();

                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (finalIsshow) {
                    progressDialog.dismiss();
                }
                // A network failure shows the error's text. The formatted numbers keep whatever
                // values they had before.
                Toast.makeText(AddtoBuyWishlistMultiple.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        // 50-second timeout and no retries for this lookup.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Returns the on-screen row for a list position when that position is visible. Otherwise the
     * adapter builds a detached view for it, whose changes never reach the screen.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        // firstListItemPosition to lastListItemPosition covers the rows now attached. Attached
        // children are indexed from the first visible position, not from 0.
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Builds the order body from fields and the given product array, posts it as UTF-8 JSON, and
     * on success leaves for CustomerDetails. On every failure it shows a toast and dismisses the
     * progress dialog.
     */
    public void buyWish(final String opportunity_type, final JSONArray oppurtunity) throws JSONException {


        progressDialog.show();
        // Converts both date fields into deliveryDateS and dueDateS before they are written into
        // the body below.
        getDateValue();
        final String Url = "http://203.0.113.10:6601/addOppurtunity";
        String amount = "0";
        String discount = "0";
        try {
            // Amount and discount come from the summary texts that totalCalk wrote, with the rupee
            // sign removed. They are sent as strings.
            amount = sumtotalT.getText().toString().replace("\u20b9", "").trim();
            discount = totaldiscountT.getText().toString().replace("\u20b9", "").trim();

        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonBody = new JSONObject();
        jsonBody.put("Customerid", id_customer);
        jsonBody.put("ModeOfPayment", selected_val);
        jsonBody.put("OppurtunityType", opportunity_type);
        jsonBody.put("Amount", amount);
        jsonBody.put("Discount", discount);
        jsonBody.put("Organizationid", orgid);
        jsonBody.put("Userid", userid);
        jsonBody.put("InvoiceNum", InvoiceNumm);
        jsonBody.put("QuotationNum", QuotationNumm);
        jsonBody.put("Products", oppurtunity);
        jsonBody.put("lat", latitude);
        jsonBody.put("long", longitude);
        jsonBody.put("Comments", comments);

        // A date that failed to parse is sent as an empty string.
        jsonBody.put("deliveryDate", deliveryDateS);
        // The due date goes under a different key depending on the document type.
        if (opportunity_type.equals("wishlist")) {
            jsonBody.put("QuotationDueDate", dueDateS);
        } else {
            jsonBody.put("InvoiceDueDate", dueDateS);
        }
        final String requestBody = jsonBody.toString();
        Log.d("array", requestBody.toString());
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, Url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // The response bytes are decoded with the platform's default charset.
                String resultResponse = new String(response.data);
                try {
                    JSONObject response1 = new JSONObject(resultResponse);
                    JSONObject result = new JSONObject();
                    // Success is recognised only when the "error" field reads as the text "null",
                    // which is what org.json returns for a JSON null. A missing field throws and
                    // falls into the catch below.
                    if ("null".equals(response1.getString("error").toString())) {
                        if (isBuyorWish == 1) {
                            Toast.makeText(getApplicationContext(), "  " + Constantss.INVOICE_NAME + " created successfully  ", Toast.LENGTH_LONG).show();

                        } else if (isBuyorWish == 2) {
                            Toast.makeText(getApplicationContext(), "  " + Constantss.QUOTATION_NAME + " created successfully", Toast.LENGTH_LONG).show();

                        }
                        // After finishing, CustomerDetails starts in a fresh task because of
                        // NEW_TASK and CLEAR_TASK, so the back stack does not lead back to this
                        // screen.
                        finish();
                        Intent intent = new Intent(getApplicationContext(), CustomerDetails.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("from", "purchase");
                        startActivity(intent);

                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Content-Type is set to JSON here, matching the body getBody returns below.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The body is the JSON text built above, sent as UTF-8 bytes. If the encoding
                    // were unavailable, it would be logged and no body would be sent.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };
        // 50-second timeout with one retry.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(request);
    }

    /**
     * Turns each product in array into a request entry with its quantity, unit price, line
     * discount, line amount and comment. Products that throw a JSONException are left out.
     */
    JSONArray getOppurtunityObject() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            try {
                String CGST = array.getJSONObject(i).getString("CGST").toString().trim();
                String SGST = array.getJSONObject(i).getString("SGST").toString().trim();

                // A non-numeric tax or price text throws NumberFormatException, which the
                // JSONException catch below does not handle.
                double itotalTax = Double.parseDouble(CGST) + Double.parseDouble(SGST);
                double iprice = Double.parseDouble(array.getJSONObject(i).getString("price"));
                double idiscount;
                if (array.getJSONObject(i).has("discount")) {
                    idiscount = Double.parseDouble(array.getJSONObject(i).getString("discount"));
                } else
                    idiscount = 0;
                double iqty;
                if (array.getJSONObject(i).has("qty")) {
                    iqty = Double.parseDouble(array.getJSONObject(i).getString("qty"));
                } else
                    iqty = 1;
                int isperuint = 1;
                try {
                    if (array.getJSONObject(i).has("isperunit")) {
                        isperuint = Integer.parseInt(array.getJSONObject(i).getString("isperunit").toString().trim());
                    } else
                        isperuint = 1;
                } catch (Exception e) {
                    isperuint = 1;
                }
                // The discount is turned into a line discount before it is sent. Example: discount
                // 5 per unit with qty 3 sends Discount 15.
                if (isperuint == 1)
                    idiscount = idiscount * iqty;
                double itotal;
                if (Constantss.IS_GST_ENABLE == 1) {
                    // Continuing the example with price 100 and tax 18 under GST: (18 + 100) × 3 −
                    // 15 = 339. Without GST: 300 − 15 = 285. Unlike priceCalk, this amount is not
                    // rounded.
                    itotal = (iprice * itotalTax / 100 + iprice) * iqty - idiscount;
                } else {
                    itotal = iprice * iqty - idiscount;
                }

                String ProductID = "";
                try {
                    // A missing productid is only logged, and the entry is sent with an empty
                    // ProductID.
                    ProductID = array.getJSONObject(i).getString("productid").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String CommentP;
                try {
                    CommentP = array.getJSONObject(i).getString("Comment").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommentP = "";
                }

                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("ProductID", ProductID);
                    jsonBody.put("Quantity", iqty);
                    jsonBody.put("Price", iprice);
                    jsonBody.put("Amount", itotal);
                    jsonBody.put("Discount", idiscount);
                    jsonBody.put("Comment", CommentP);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }


    /**
     * Renders one row per product in the given JSON array. Building an instance also recomputes
     * the summary, so the screen rebuilds this adapter after every data change instead of only
     * notifying it.
     */
    public class ProductListAdapter extends BaseAdapter {

        Context context;
        ImageLoader imageLoader;
        JSONArray settings;
        ArrayList<String> listt = new ArrayList<>();
        LayoutInflater inflater;
        String status;
        JSONObject object;

        /**
         * totalCalk sums the activity's array field, not the settings parameter. The summary
         * matches the rows because every construction passes that same array.
         */
        public ProductListAdapter(Context c, JSONArray array, ArrayList<String> listt) {

            context = c;
            settings = array;
            this.listt = listt;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            oldprice = 0;
            totaltax = 0;
            olddiscount = 0;
            oldtotel = 0;
            sumtotelMain = 0;
            totalCalk();
            imageLoader = new ImageLoader(c);
        }

        @Override
        public int getCount() {
            // Row count follows the JSON array, so removing an object from it and rebuilding drops
            // the row.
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

            // Rows are recycled. Every text is set again below so that a recycled view shows no
            // values from its earlier product.
            if (v == null) {
                v = inflater.inflate(R.layout.buy_wishlist_row, null);
            }
            final TextView Name;
            TextView view, view1, view2, taxT, sumtotel, textViewTax, textViewqty, textViewDiscount, pricee;
            String discount;
            int qtyy;
            double discountt;
            final ImageView Imageid, close;
            final TextView textViewCommentPreview;

            try {
                final int listposition = position;
                Name = (TextView) v.findViewById(R.id.productName);
                pricee = (TextView) v.findViewById(R.id.price);
                taxT = (TextView) v.findViewById(R.id.tax);
                sumtotel = (TextView) v.findViewById(R.id.sumtotel);
                view = (TextView) v.findViewById(R.id.textViewprice);
                textViewTax = (TextView) v.findViewById(R.id.textViewtax);
                textViewqty = (TextView) v.findViewById(R.id.qty);
                view1 = (TextView) v.findViewById(R.id.textViewqty);
                textViewDiscount = (TextView) v.findViewById(R.id.discount);
                view2 = (TextView) v.findViewById(R.id.textViewdiscount);
                textViewCommentPreview = (TextView) v.findViewById(R.id.textViewCommentPreview);
                Imageid = (ImageView) v.findViewById(R.id.productImage);
                close = (ImageView) v.findViewById(R.id.close);
                // The position is stored on the close icon so its click handler knows which
                // product to remove.
                close.setTag(position);
                v.setTag(position);

                Typeface Roboto_Light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSans = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // Tax label and value appear only when GST is enabled.
                if (Constantss.IS_GST_ENABLE == 1) {
                    textViewTax.setVisibility(View.VISIBLE);
                    taxT.setVisibility(View.VISIBLE);
                } else {
                    textViewTax.setVisibility(View.GONE);
                    taxT.setVisibility(View.GONE);
                }

                final String CGST = settings.getJSONObject(listposition).getString("CGST").toString().trim();
                final String SGST = settings.getJSONObject(listposition).getString("SGST").toString().trim();

                double itotalTax;
                try {
                    itotalTax = Double.parseDouble(CGST) + Double.parseDouble(SGST);
                } catch (Exception e) {

                }

                // Rendering overwrites the activity's shared product fields with this row's
                // values, so after drawing they describe whichever row was drawn last.
                name_of_produc = settings.getJSONObject(listposition).getString("productname");
                Name.setText(name_of_produc);
                pricee.setText(settings.getJSONObject(listposition).getString("price"));
                product_price = settings.getJSONObject(listposition).getString("price");
                price = Double.parseDouble(product_price.trim());
                imagefield = settings.getJSONObject(listposition).getString("productimage1");
                String qty, ComentP;
                // A product without qty or discount is shown as quantity 1 and discount 0.
                if (settings.getJSONObject(listposition).has("qty")) {
                    qty = settings.getJSONObject(listposition).getString("qty");
                } else {
                    qty = "1";
                }
                if (settings.getJSONObject(listposition).has("discount")) {
                    discount = settings.getJSONObject(listposition).getString("discount");
                } else {
                    discount = "0";
                }

                try {
                    // Quantity must be a whole-number string here. A value such as "2.0" falls
                    // back to 1 on screen.
                    qtyy = Integer.parseInt(qty);
                } catch (Exception e) {
                    qtyy = 1;
                    e.printStackTrace();
                }

                try {
                    discountt = Double.parseDouble(discount);
                } catch (Exception e) {
                    discountt = 0;
                    e.printStackTrace();
                }
                textViewqty.setText("" + qtyy);

                try {
                    if (settings.getJSONObject(listposition).has("Comment"))
                        ComentP = settings.getJSONObject(listposition).getString("Comment").toString().trim();
                    else
                        ComentP = "";
                } catch (Exception e) {
                    ComentP = "";
                }

                textViewCommentPreview.setText(ComentP);
                int isperuint = 1;
                try {
                    if (settings.getJSONObject(listposition).has("isperunit")) {
                        isperuint = Integer.parseInt(settings.getJSONObject(listposition).getString("isperunit").toString().trim());
                    } else
                        isperuint = 1;
                } catch (Exception e) {

                }

                // The discount column shows the line discount. Per-unit discounts are multiplied
                // by quantity, so 5 per unit at qty 3 shows 15.0.
                if (isperuint == 1)
                    textViewDiscount.setText("" + (qtyy * discountt));
                else
                    textViewDiscount.setText("" + discountt);

                // Removing a row deletes the product from array and rebuilds the adapter, which
                // recomputes the summary. The name list is only logged, not changed.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (Integer) close.getTag();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // JSONArray.remove exists only from API 19, so removal runs only on
                            // those versions.
                            array.remove(index);
                        }
                        Log.e("list", list.toString() + "size" + list.size() + "pos" + index);
                        oldprice = 0;
                        totaltax = 0;
                        olddiscount = 0;
                        oldtotel = 0;
                        sumtotelMain = 0;

                        ProductListAdapter adapter = new ProductListAdapter(AddtoBuyWishlistMultiple.this, array, list);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        oldprice = 0;
                        olddiscount = 0;
                        notifyDataSetChanged();
                    }
                });

                // The displayed tax is the sum of both stored components, so 9 and 9 show as 18.0.
                // Unreadable values count as 0.
                double tax;
                try {
                    tax = Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
                } catch (Exception e) {
                    tax = 0;
                    e.printStackTrace();
                }
                taxT.setText("" + (tax));
                product_tax = tax;

                double d = Double.parseDouble(product_price.trim());
                d = d - discountt;
                double priceWithoutTaxDiscount = Double.parseDouble(product_price.trim());
                double r = (Double.parseDouble(product_price.trim())) * qtyy;
                double fffff;
                // The row total uses priceCalk with the product's stored discount mode, so it
                // matches the live total from the edit dialog.
                fffff = priceCalk(priceWithoutTaxDiscount, tax, discountt, qtyy, isperuint);

                sumtotel.setText("\u20b9" + " " + String.format("%.2f", fffff));
                // Adds this row's total each time the row is drawn. Redrawing rows while scrolling
                // adds them again.
                sumtotelMain = sumtotelMain + fffff;

                if (imagefield.equals("null") || imagefield.equals("")) {
                    Imageid.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                } else {
                    String image = "http://203.0.113.10/shop//images/" + imagefield;
                    imageLoader.DisplayImage(AddtoBuyWishlistMultiple.this, image, Imageid, false, 64);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }
    }


    /**
     * Asks whether to open the system location settings. The dialog cannot be dismissed without
     * choosing, and "No" only closes it.
     */
    private void buildAlertMessageNoGps() {
        isGPSAlertShown = true;
        final AlertDialog.Builder builder = new AlertDialog.Builder(AddtoBuyWishlistMultiple.this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads the current coordinates into latitude and longitude when location permission is held
     * and GPSTracker can give a location. Otherwise GPSTracker shows its own settings prompt.
     */
    void getlatlong() {
        if (isStoragePermissionGranted()) {
            gps = new GPSTracker(this);

            // check if GPS enabled
            if (gps.canGetLocation()) {

                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
            } else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gps.showSettingsAlert();
            }
        }


    }

    /**
     * Despite its name, this checks both location permissions. On API 23 and up, when either is
     * missing, it starts a permission request with code 2 and returns false at once without
     * waiting for the answer.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Recomputes the dialog total after the discount mode changes. A missing price leaves the
     * total untouched.
     */
    protected void discountCalk() {

        Integer qtty = 1;
        double tax = numberIn(taxE, "%", 0);
        double price = numberIn(priceE, "\u20b9", Double.NaN);
        if (Double.isNaN(price))
            return;
        double disoount;
        try {
            disoount = Double.parseDouble(String.valueOf(discountE.getText().toString().trim()));
        } catch (Exception e) {
            disoount = 0;
            e.printStackTrace();
        }
        qtty = countIn(qtyE, 1);

        double d = price - disoount;
        double totell;
        // Per-unit example with price 100, tax 18, discount 5 and qty 3: 118 × 3 − 15 = 339. In
        // whole-line mode: 3 × 100 × 18 / 100 + 300 − 5 = 349. This formula always includes tax
        // and is not rounded.
        if (isperunitR)
            totell = (tax / 100 * price + price) * qtty - qtty * disoount;
        else
            totell = qtty * price * tax / 100 + qtty * price - disoount;
        totalT.setText(totell + " ");
    }

    // The number a field holds, its mark left out, or the given one when it holds none
    private static double numberIn(EditText field, String mark, double none) {
        try {
            // For example, numberIn(taxE, "%", 0) gives 18.0 for "18%" and 0 for an empty field,
            // because the parse then throws and the fallback is returned.
            return Double.parseDouble(field.getText().toString().replace(mark, "").trim());
        } catch (Exception e) {
            return none;
        }
    }

    // The whole number a field holds, or the given one when it holds none
    private static int countIn(EditText field, int none) {
        try {
            // parseInt accepts only whole numbers, so "3" gives 3 while "2.5" or an empty field
            // gives the fallback.
            return Integer.parseInt(field.getText().toString().trim());
        } catch (Exception e) {
            return none;
        }
    }

    // Line total rounded to two decimals; the discount is per unit when isperunit is 1, otherwise for the whole line.
    double priceCalk(double price, double tax, double discount, int qty, int isperunit) {
        double totalPrice;
        double d = price - discount;
        if (Constantss.IS_GST_ENABLE == 1) {
            if (isperunit == 1)
                totalPrice = (tax / 100 * price + price) * qty - qty * discount;
            else
                totalPrice = (tax / 100 * price + price) * qty - discount;
        } else {
            if (isperunit == 1) {
                totalPrice = (qty * price) - (qty * discount);
            } else
                totalPrice = (qty * price) - discount;
        }
        try {
            // Rounds by formatting to two decimals and parsing back. If the formatted text does
            // not parse (for instance with a comma decimal separator), the unrounded value is
            // kept.
            totalPrice = Double.parseDouble(String.format("%.2f", totalPrice));
        } catch (Exception e) {
        }

        return totalPrice;
    }

    /**
     * Sums all products in array into the summary: gross price, tax, line discounts and grand
     * total. Line totals follow the same rules as getOppurtunityObject. It must run after the
     * summary TextViews are found in onCreate.
     */
    void totalCalk() {
        double price = 0, tax = 0, discount = 0, total = 0;
        for (int i = 0; i < array.length(); i++) {
            try {
                String CGST = array.getJSONObject(i).getString("CGST").toString().trim();
                String SGST = array.getJSONObject(i).getString("SGST").toString().trim();

                // Products whose tax or price keys are missing throw JSONException and are left
                // out of every total.
                double itotalTax = Double.parseDouble(CGST) + Double.parseDouble(SGST);
                double iprice = Double.parseDouble(array.getJSONObject(i).getString("price"));
                double idiscount;
                if (array.getJSONObject(i).has("discount")) {
                    idiscount = Double.parseDouble(array.getJSONObject(i).getString("discount"));
                } else
                    idiscount = 0;
                double iqty;
                if (array.getJSONObject(i).has("qty")) {
                    iqty = Double.parseDouble(array.getJSONObject(i).getString("qty"));
                } else
                    iqty = 1;
                int isperuint = 1;
                try {
                    if (array.getJSONObject(i).has("isperunit")) {
                        isperuint = Integer.parseInt(array.getJSONObject(i).getString("isperunit").toString().trim());
                    } else
                        isperuint = 1;
                } catch (Exception e) {

                }
                // Gross price is unit price times quantity, before tax and discount. Example:
                // price 100, qty 3 adds 300.
                price = price + (iprice * iqty);
                // Per-unit discounts become line discounts before they are summed, so 5 per unit
                // at qty 3 adds 15.
                if (isperuint == 1)
                    idiscount = idiscount * iqty;
                discount = discount + idiscount;
                double itotal;
                if (Constantss.IS_GST_ENABLE == 1) {
                    // Tax is a percentage of the gross line: 300 at 18% adds 54, and the line
                    // total becomes 118 × 3 − 15 = 339.
                    tax = tax + ((iprice * iqty) * itotalTax / 100);
                    itotal = (iprice * itotalTax / 100 + iprice) * iqty - idiscount;
                } else {
                    itotal = (iprice * iqty) - (idiscount);
                    // With GST off, tax is reset for every product, so the summary tax shows 0.00.
                    tax = 0;
                }
                total = total + itotal;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Price and discount are written without fixed decimals, while tax and total use two.
        // Other methods parse these texts back after removing the rupee sign.
        totalpriceT.setText("\u20b9" + price);
        totaltaxT.setText("\u20b9" + String.format("%.2f", tax));
        totaldiscountT.setText("\u20b9" + discount);
        sumtotalT.setText("\u20b9" + String.format("%.2f", total));

        if (Constantss.IS_GST_ENABLE == 1) {
            totaltaxT.setVisibility(View.VISIBLE);
            taxText.setVisibility(View.VISIBLE);
        } else {
            totaltaxT.setVisibility(View.GONE);
            taxText.setVisibility(View.GONE);

        }


    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow behaves like the back button.
        onBackPressed();
        return true;
    }


    public void setDate(View view) {
        // Opens the activity-managed date picker with id 999.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The activity keeps the dialog per id once it is created, so year, month and day are used
        // as the start date only on first creation; later openings reuse that picker.
        switch (id) {
            case 999:
                return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * Converts the picker's zero-based month to 1 to 12 before showDate formats it.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            showDate(arg1, arg2 + 1, arg3);
        }
    };

    /**
     * Writes the picked date as day/month/year into the field chosen by selectedDatePicker. Months
     * below 10 get a leading zero; days are not padded.
     */
    private void showDate(int year, int month, int day) {

        if (selectedDatePicker == 1) {
            if (month < 10)
                deliveryDateDatePicker.setText(new StringBuilder().append(day)
                        .append("/0").append(month).append("/").append(year));
            else
                deliveryDateDatePicker.setText(new StringBuilder()
                        .append(day).append("/").append(month).append("/").append(year));
        } else {
            if (month < 10)
                dueDateDatePicker.setText(new StringBuilder().append(day)
                        .append("/0").append(month).append("/").append(year));
            else
                dueDateDatePicker.setText(new StringBuilder()
                        .append(day).append("/").append(month).append("/").append(year));
        }
    }

    /**
     * Writes mDay/mMonth+1/mYear into the delivery field for 1 and into the due date field for any
     * other value, without zero-padding. getDateValue still parses it, because dd/MM/yyyy accepts
     * fewer digits per field.
     */
    private void updateDisplay_2(int datepicker) {
        if (datepicker == 1)
            deliveryDateDatePicker.setText(new StringBuilder()
                    // Month is 0 based so add 1
                    .append(mDay).append("/").append(mMonth + 1).append("/")
                    .append(mYear));
        else
            dueDateDatePicker.setText(new StringBuilder()
                    // Month is 0 based so add 1
                    .append(mDay).append("/").append(mMonth + 1).append("/")
                    .append(mYear));
    }

    /**
     * Converts both date fields from dd/MM/yyyy text into yyyy-MM-dd strings for the request. A
     * field that does not parse gives an empty string rather than an old value.
     */
    void getDateValue() {
        String delDate = deliveryDateDatePicker.getText().toString();
        String dueDate = dueDateDatePicker.getText().toString();

        String localTime = "";
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date selDate = (sdf1.parse(delDate));
            Log.d("Date", "Value = " + selDate);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            localTime = (sdf2.format(selDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        deliveryDateS = localTime;
        // localTime is cleared so that a failed due date parse cannot carry over the delivery
        // date.
        localTime = "";


        SimpleDateFormat sdf3 = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date selDate = (sdf3.parse(dueDate));
            Log.d("Date", "Value = " + selDate);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            localTime = (sdf2.format(selDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dueDateS = localTime;
    }
}
