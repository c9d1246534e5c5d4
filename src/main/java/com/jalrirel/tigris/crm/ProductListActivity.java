/*
 * Shows a paged product list fetched over Volley, with a search box that swaps in server search
 * results, a preview dialog for each product and an admin-only remove flow. onCreate reads the
 * user and organization ids, calls list for page 0, and a scroll listener calls list again with a
 * higher currentpage until the flag f stops it. Each list response appends rows to arrylist and
 * rebuilds a ProductListAdapter, while search results go into arrylist2. Tapping a row either
 * hands the product and its summed tax to AddtoBuy_Wishlist or opens alert, whose remove button
 * leads through deleteAlert to deleteProduct, which resets paging and reloads. The click handlers
 * pass data through fields such as CGST, SGST, imagefield1, product_id and passobject, so these
 * must be set before alert or deleteProduct reads them.
 */
package com.jalrirel.tigris.crm;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the list, the search box and the dialogs; request callbacks and click handlers read and
 * write the shared fields below.
 */
public class ProductListActivity extends AppCompatActivity {
    ListView productList;
    /**
     * Read from the "User" preferences in onCreate and pasted into every request URL; a missing
     * key ends up in the URL as the text "null".
     */
    String userid, orgid;
    private SharedPreferences prefs;
    Typeface Roboto_light, Roboto_Thin, DroidSan;
    /**
     * result holds the "Response" array of the latest reply, and object2 holds the product rows
     * taken from its second element.
     */
    JSONArray result, object2;
    JSONArray combined, object3, object6;
    /**
     * object is the status entry of the latest reply; passobject is the tapped row, which the edit
     * button in alert sends to AddProduct as a JSON string.
     */
    JSONObject object, object_new, object4,passobject;
    /**
     * The name_of_produc, name_of_price, name_desc, imagefield1, CGST and SGST fields hold the
     * last tapped row for alert and the wishlist hand-off, and sss holds the last submitted query.
     */
    String message, statusCode, my_product_id, product_id, product_descp, product_price, organization_id, product_name, currentDatas, newdate, newtime, newtitle, newdescriotion, name_of_price, name_of_produc, sss, imagefield1, CGST, SGST, name_desc;
    ArrayList<JSONObject> arrayList;
    private ProgressDialog progressDialog;
    FloatingActionButton floatingActionButton;
    private FloatingActionButton fab;
    TextInputLayout description_layout,description_layout2, description_layout3;
    EditText textView_title, textView_subject, textView_description;
    TextView textView_date, textView_time, CustomerDetailsTabName1;
    LinearLayout time_date, layout1, layout2, layout3, LinearLayout4;
    SearchView searchView;
    Integer product_image1, product_image2;
    /**
     * value is the "from_customer" extra, or "productlist" when the intent has no extras; only
     * "from" switches taps to the wishlist hand-off. data is passed on unchanged.
     */
    String mahesh2, value, data ;
    int colour;
    ImageLoader imageLoader;
    /**
     * Zero-based page number sent as the page parameter; reset to 0 whenever the full list is
     * reloaded.
     */
    int currentpage = 0;
    /**
     * Rows from every page loaded so far, in arrival order. Positions in the list view index
     * straight into this list, so it is replaced with an empty list before each reload from page
     * 0.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    /**
     * Paging flag: 0 lets the scroll listener fetch the next page, 1 makes it show a toast
     * instead. It is set to 1 when a page holds fewer than two rows and after a successful search.
     */
    int f = 0;
    int isadmin = 0;
    /**
     * Rows of the latest search only, rebuilt on each successful search and read by the click
     * listener that search installs.
     */
    ArrayList<JSONObject> arrylist2 = new ArrayList<JSONObject>();

    /**
     * Sets up the toolbar, reads the ids and the caller's mode, loads the first page, and wires
     * endless scrolling and the add button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Customer List");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        colour = getResources().getColor(R.color.tabTextColor);
        // Masks the colour to its low 24 bits and formats it as six hex digits for the HTML font
        // tag, dropping alpha; for example 0xFF3F51B5 becomes "#3F51B5".
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Product List</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        imageLoader = new ImageLoader(this);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        productList = (ListView) findViewById(R.id.ProductList);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.productFAB);
        // Hidden until the first successful list response shows it based on Constantss.IS_ADMIN.
        floatingActionButton.setVisibility(View.GONE);
        System.out.println("myuseriddddddd" + userid);
        System.out.println("myorgid" + orgid);
        Bundle extras = getIntent().getExtras();
        // Callers that pass extras set value from "from_customer" and can supply data for the
        // wishlist screen. Without extras, taps open the preview dialog.
        if (extras != null) {
            value = extras.getString("from_customer");
            data = extras.getString("data");
            System.out.println("Dataaaaaaaaaaaaaaaaaaaaa" + data);

        } else {
            value = "productlist";
        }

        // Requests page 0 with a progress dialog; rows arrive asynchronously in list's response
        // listener.
        list(true);
        System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);
        // onScroll only records positions; the end-of-list check runs when the scroll state
        // changes, so it fires once the list settles rather than on every scroll frame.
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int currentFirstVisibleItem;
            private int currentVisibleItemCount;
            private int currentScrollState;
            private LinearLayout lBelow;
            private int totalItem;

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }

            // Loads the next page once scrolling stops at the end of the list.
            private void isScrollCompleted() {
                // The last row is visible when total minus first visible equals the visible count.
                // For example, with 20 rows, first visible 14 and 6 visible, 20 - 14 = 6, so the
                // check passes once the state is idle.
                if (this.totalItem - this.currentFirstVisibleItem == this.currentVisibleItemCount && this.currentScrollState == SCROLL_STATE_IDLE) {
                    // With f at 0 the page number is raised before list builds its URL, so the
                    // request asks for the next page; with f at 1 nothing is fetched.
                    if (f == 0) {
                        currentpage = currentpage + 1;
                        list(true);
                    } else if (f ==1){
                        Toast.makeText(getApplicationContext(), "No more product found", Toast.LENGTH_LONG).show();
                    }
                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);
                }
            }
        });
        // Opens AddProduct with no extras, unlike the preview's edit button, which passes "from"
        // and the row data.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddProduct.class);
                startActivity(intent);

            }
        });

    }



    /**
     * Fetches page currentpage, appends its rows to arrylist, rebuilds the adapter over all loaded
     * rows and installs the tap handler. When show is true a new ProgressDialog is stored in the
     * shared field, and the listeners dismiss whichever dialog that field holds when the reply
     * arrives.
     */
    private void list(boolean show) {

        boolean isshow = false;
        if (show) {
            isshow = true;
            progressDialog = new ProgressDialog(ProductListActivity.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        // The ids and the page are concatenated without encoding; only spaces are turned into %20
        // when the request is built below.
        String url = "http://203.0.113.10:6601/getproducts?userid=" + userid + "&orgid=" + orgid+"&page=" +currentpage;
        // Effectively final copy so the anonymous listeners can read whether a dialog was shown.
        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }

                        try {
                            // The reply is expected as {"Response":[[status], [rows...],
                            // [extra]]}; a missing key or index throws JSONException, which skips
                            // everything after it in this block, including the tap handler.
                            JSONObject response1 = new JSONObject(response);
                            result = new JSONArray();
                            result = response1.getJSONArray("Response");
                            object = new JSONObject();
                            object_new = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            // The first object of the first inner array carries _logmessage and
                            // _logcode, which decide the branch below.
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            // On code 6120 the rows come from index 1, and index 2 must hold at
                            // least one object, or the JSONException ends processing here.
                            if (statusCode.equals("6120")) {
                                object2 = new JSONArray();
                                object2 = result.getJSONArray(1);
                                object4 = result.getJSONArray(2).getJSONObject(0);
                                if (Constantss.IS_ADMIN == 1){
                                    floatingActionButton.setVisibility(View.VISIBLE);
                                } else {
                                    floatingActionButton.setVisibility(View.GONE);
                                }
                                // isNull(1) is true when the page has fewer than two rows or its
                                // second entry is JSON null. A page of 1 row therefore sets f to 1
                                // and stops paging, while a page of 20 rows leaves f at 0.
                                if(object2.isNull(1)){
                                    f = 1;
                                }
                                // An empty page adds nothing and leaves the current adapter and
                                // scroll position alone.
                                if (object2.length() != 0) {
                                    object_new = result.getJSONArray(1).getJSONObject(0);
                                    my_product_id = object_new.getString("productid");
                                    int i;
                                    // After the loop, i equals the number of rows this page added,
                                    // which the selection below uses.
                                    for (i = 0; i < object2.length(); i++) {

                                        arrylist.add(object2.getJSONObject(i));
                                    }
                                    if(arrylist.isEmpty())
                                    {
                                        Toast.makeText(getApplicationContext(), "No Product found", Toast.LENGTH_LONG).show();
                                    }
                                    // A fresh adapter over the whole accumulated list; setAdapter
                                    // puts the view back at the top, so later pages need
                                    // setSelection to bring the user back near the new rows.
                                    ProductListAdapter productListAdapter = new ProductListAdapter(ProductListActivity.this, arrylist);
                                    productListAdapter.notifyDataSetChanged();
                                    productList.setAdapter(productListAdapter);
                                    if (currentpage != 0) {
                                        // Selects position count - (i - 1). For example, after a
                                        // second page of 20 rows the count is 40, so selection is
                                        // 40 - 19 = 21, which is the second row of the new page.
                                        productList.setSelection((productListAdapter.getCount() - (i - 1)));
                                    }
                                }
                            } else if (statusCode.equals("6121")) {
                                // Neither this branch nor the one below touches f, so another idle
                                // stop at the bottom raises currentpage again and sends a new
                                // request.
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            // Reinstalled after every parsed reply, whatever the code; positions
                            // index arrylist, which matches the adapter set above.
                            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, final View view,
                                                        int position, long id) {

                                    try {
                                        // Copies the tapped row into shared fields read later by
                                        // alert or by the wishlist bundle; getString throws on a
                                        // missing key, which is caught below and leaves later
                                        // fields with their previous values.
                                        name_of_produc = arrylist.get(position).getString("productname");
                                        name_of_price = arrylist.get(position).getString("price");
                                        name_desc = arrylist.get(position).getString("description");
                                        imagefield1 = arrylist.get(position).getString("productimage1");
                                        my_product_id = arrylist.get(position).getString("productid");
                                        // A row without CGST or SGST throws here, so the tax
                                        // fields keep whatever the previous tap stored.
                                        if (!arrylist.get(position).getString("CGST").equals(null) || !arrylist.get(position).getString("CGST").equals(" ") || !arrylist.get(position).getString("CGST").equals(null)) {
                                            CGST = arrylist.get(position).getString("CGST");
                                        }
                                        if (!arrylist.get(position).getString("SGST").equals(null) || !arrylist.get(position).getString("SGST").equals(" ") || !arrylist.get(position).getString("SGST").equals(null)) {
                                            SGST = arrylist.get(position).getString("SGST");

                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("new producttttttttttt" + name_of_produc + name_of_price);
                                    // Wishlist mode: the product is returned to AddtoBuy_Wishlist
                                    // with the caller's data and a summed tax instead of opening
                                    // the preview.
                                    if (value.equals("from")) {
                                        Intent intent = new Intent(getApplication(), AddtoBuy_Wishlist.class);
                                        Double mahesh =0.0;
                                        String mahesh2 = "0.0";
                                        try {
                                              // Tax is CGST plus SGST; for example "9" and "9"
                                              // give 18.0, sent as "18.0". If either value is null
                                              // or not numeric, the tax stays at "0.0".
                                              mahesh =  Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
                                              mahesh2 =  Double.toString(mahesh);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("name", name_of_produc);
                                        mBundle.putString("price", name_of_price);
                                        mBundle.putString("productid", my_product_id);
                                        mBundle.putString("data", data);
                                        mBundle.putString("from", "customerdetails");
                                        mBundle.putString("tax", mahesh2);
                                        intent.putExtras(mBundle);
                                        // Finishing before starting the next screen keeps this
                                        // list off the back stack.
                                        finish();
                                        startActivity(intent);

                                    } else {
                                        try{
                                                // product_id is what deleteProduct sends, and
                                                // passobject is what the edit button in alert
                                                // forwards.
                                                product_id = arrylist.get(position).getString("productid");

                                                passobject = new JSONObject();
                                                passobject = arrylist.get(position);
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        alert();

                                    }

                                }
                            });

                            System.out.println("arraylist" + arrayList);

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
                Toast.makeText(ProductListActivity.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        });
        ScreenRequestQueue.of(this).add(stringRequest);
        // 50000 ms timeout with zero retries, so a slow server gets one long attempt instead of
        // repeated requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    /**
     * Asks the server to remove the product in product_id, which the last tap set. On code 7140 it
     * clears arrylist, resets currentpage and f, and reloads page 0 so the removed row disappears;
     * any other code shows a fixed failure toast.
     */
    private void deleteProduct(boolean show) {

        boolean isshow = false;
        if (show) {
            isshow = true;
            progressDialog = new ProgressDialog(ProductListActivity.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        String url = "http://203.0.113.10:6601/removeproduct?userid=" + userid + "&orgid=" + orgid + "&productid=" + product_id;
        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }

                        try {
                            JSONObject response1 = new JSONObject(response);
                            result = new JSONArray();
                            result = response1.getJSONArray("Response");
                            object = new JSONObject();
                            object_new = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            if (statusCode.equals("7140")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                // A new list and a page reset are both needed, because list
                                // appends to arrylist and builds its URL from currentpage.
                                arrylist = new ArrayList<JSONObject>();
                                currentpage = 0;
                                f = 0;
                                list(true);
                            } else {
                                Toast.makeText(getApplicationContext(), "Sorry remove product failed...! ", Toast.LENGTH_SHORT).show();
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
                Toast.makeText(ProductListActivity.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        });
        ScreenRequestQueue.of(this).add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    /**
     * Shows a dialog for the last tapped product: image, price, summed tax, and total with tax
     * from priceCalk. The remove and edit controls appear only when Constantss.IS_ADMIN is 1. It
     * reads the fields the tap handler filled, so it must run after them.
     */
    private void alert() {
        final Dialog dialog = new Dialog(ProductListActivity.this);
        dialog.setContentView(R.layout.preview_screen_product_list);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Product Details</font>"));
        dialog.show();

        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        EditText pricet = (EditText) dialog.findViewById(R.id.textView_title);
        EditText taxt = (EditText) dialog.findViewById(R.id.textView_subject);

        Button removeB = (Button) dialog.findViewById(R.id.removeB);
        Button cancelB = (Button) dialog.findViewById(R.id.cancelB);
        layout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        layout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        layout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        time_date = (LinearLayout) dialog.findViewById(R.id.time_date);
        LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);
        EditText textView_description = (EditText) dialog.findViewById(R.id.textView_description);
        EditText textView_contact = (EditText) dialog.findViewById(R.id.textView_contact);
        CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
        LinearLayout linearLayoutdelete = (LinearLayout) dialog.findViewById(R.id.LinearLayoutdelete);
        // Made visible first, then the admin check below decides its final visibility.
        linearLayoutdelete.setVisibility(View.VISIBLE);


        description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);
        description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        TextInputLayout description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);
        ImageView img = (ImageView) dialog.findViewById(R.id.bgimage);

        description_layout.setHint("Price ₹");
        description_layout2.setHint("Tax %");
        description_layout3.setHint("Total price ₹");
        description_layout3.setHint("Total price ₹");
        description_layout4.setHint("Description");

        if (Constantss.IS_ADMIN == 1){
            linearLayoutdelete.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);
        } else {
            linearLayoutdelete.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
        }
        // Remove opens the confirmation dialog and closes this preview, so the confirmation stands
        // alone.
        removeB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAlert();
                dialog.dismiss();
            }
        });
        cancelB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        // Edit sends the tapped row as JSON text in "data" with "from" set to "productlist", so
        // AddProduct opens with the existing product.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddProduct.class);
                intent.putExtra("from","productlist");
                intent.putExtra("data",passobject.toString());
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // org.json getString returns the text "null" for a JSON null, which is why the literal
        // string is checked alongside empty.
        if (!imagefield1.equals("null") && !imagefield1.equals("")) {
            String image = "http://203.0.113.10/Salespad//images/" + imagefield1;
            imageLoader.DisplayImage(ProductListActivity.this, image, img, false, 512);
        } else {
            img.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
        }



        double tax=0;
        // Parsed outside any try, so a price that is not numeric throws NumberFormatException out
        // of the tap handler; tax, by contrast, falls back to 0.
        double d_price  = Double.parseDouble(name_of_price.trim());
        try {
             tax = Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
        } catch (Exception e){
            e.printStackTrace();
        }
        // One unit with no discount. For example, price 100 and tax 18 give 118.0 when GST is
        // enabled and 100.0 when it is not.
        double total = priceCalk( d_price, tax,0.0,1,1);
        time_date.setVisibility(View.GONE);
        pricet.setText("₹ "+name_of_price);
        taxt.setText( tax+"%");
        textView_description.setText("₹ "+total);
        // Two decimals for the total, so 118.0 shows as "₹ 118.00".
        textView_description.setText("₹ "+String.format("%.2f", total));
        CustomerDetailsTabName1.setText(name_of_produc);
        textView_contact.setText(name_desc);
        LinearLayout4.setVisibility(View.VISIBLE);

    }
    /**
     * Line total for a product. With GST enabled, tax is applied to the undiscounted price;
     * isperunit 1 subtracts the discount once per unit, any other value subtracts it once in
     * total.
     */
    double priceCalk(double price, double tax, double discount, int qty, int isperunit){
        double tablePrice = 0,price_discounted=price - discount;
        // With TAX.

        if (Constantss.IS_GST_ENABLE == 1){
            // With price 100, tax 18, qty 2 and discount 5, the per-unit branch gives 2 * 118 - 2
            // * 5 = 226, and the other branch gives 236 - 5 = 231.
            if (isperunit == 1){
                tablePrice = (qty *(price+ (price*(tax/100) )) );
                tablePrice = (tablePrice - (qty*discount));

            } else {
                tablePrice = (qty *(price+ (price*(tax/100) )) );
                tablePrice = tablePrice - (discount);
            }

        }else {
            // Without GST the tax is ignored: the same inputs give 2 * (100 - 5) = 190 per unit,
            // or 2 * 100 - 5 = 195 otherwise.
            if (isperunit == 1){
                tablePrice = (qty*(price - discount));

            } else {
                tablePrice = (qty*(price) - discount);
            }
        }

        return tablePrice;

    }

    /**
     * The toolbar's up arrow follows the same path as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Back always finishes this screen and opens Salespad_navigation, whatever screen launched the
     * list.
     */
    @Override
    public void onBackPressed() {

        finish();
        Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
        startActivity(intent);


    }

    /**
     * Inflates the search menu, restyles the SearchView's inner text field and close icon through
     * the appcompat view ids, then attaches the query listeners.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.serch_menu, menu);


        MenuItem searchItem = menu.findItem(R.id.action_search);

        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        EditText searchEditText = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        ImageView img = (ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
        img.setImageResource(R.drawable.clear1);
        searchView.setQueryHint("Search here");
        searchView.setQueryHint(Html.fromHtml("<font color = " + colour + ">Search here</font>"));
        setupSearchView();

        return true;
    }

    /**
     * Submitting a query runs search, while clearing the box reloads the full list. Clearing
     * through text change also resets currentpage and f; an empty submit only resets the list, so
     * it refetches the current page.
     */
    private void setupSearchView() {
        searchView.setIconifiedByDefault(true);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchManager.getSearchablesInGlobalSearch();
        }

        // Both callbacks return false, leaving the SearchView's own default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                sss = query;
                if (sss.equals("")) {
                    // A new list is needed because list appends to arrylist; without it the rows
                    // would show twice.
                    arrylist = new ArrayList<JSONObject>();
                    list(true);
                } else {
                    search();
                }
                return false;
            }


            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.equals("")) {
                    arrylist = new ArrayList<JSONObject>();
                    currentpage = 0;
                    f = 0;
                    list(true);

                }

                return false;
            }

        });
    }

    /**
     * Sends the query sss URL-encoded as UTF-8, so "red pen" becomes "red+pen". On code 6130 it
     * shows the rows from arrylist2 alone and sets f to 1, so scrolling does not try to page
     * search results. It installs a tap handler that reads arrylist2.
     */
    private void search() {
        progressDialog = new ProgressDialog(ProductListActivity.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String searchString = sss;
        try {
            // If encoding throws, the raw query is kept and only its spaces are replaced with %20
            // when the request is built.
            searchString = URLEncoder.encode(sss, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "http://203.0.113.10:6601/search_product?user_id=" + userid + "&org_id=" + orgid + "&search_string=" + searchString;
        Log.d("search url= ", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Unlike list, a dialog is always shown here, so it is always dismissed.
                        progressDialog.dismiss();

                        try {
                            JSONObject response1 = new JSONObject(response);
                            result = new JSONArray();
                            result = response1.getJSONArray("Response");
                            object = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            if (statusCode.equals("6130")) {
                                object2 = new JSONArray();
                                object2 = result.getJSONArray(1);
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                arrylist2 = new ArrayList<JSONObject>();
                                // Stops endless scrolling while search results are shown; clearing
                                // the search box resets f to 0.
                                f = 1;
                                int i;
                                for (i = 0; i < object2.length(); i++) {
                                    arrylist2.add(object2.getJSONObject(i));
                                }
                                ProductListAdapter productListAdapter = new ProductListAdapter(ProductListActivity.this, arrylist2);
                                productList.setAdapter(productListAdapter);
                                productListAdapter.notifyDataSetChanged();
                                if (currentpage != 0) {
                                    // Uses the same formula as list when currentpage is still
                                    // nonzero from earlier paging, with i as the number of search
                                    // results.
                                    productList.setSelection((productListAdapter.getCount() - (i - 1)));
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            // This handler mirrors the one in list but reads arrylist2, whose
                            // positions match the search adapter set above.
                            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, final View view,
                                                        int position, long id) {

                                    try {
                                        name_of_produc = arrylist2.get(position).getString("productname");
                                        name_of_price = arrylist2.get(position).getString("price");
                                        name_desc = arrylist2.get(position).getString("description");
                                        imagefield1 = arrylist2.get(position).getString("productimage1");
                                        my_product_id = arrylist2.get(position).getString("productid");
                                        if (!arrylist2.get(position).getString("CGST").equals(null) || !arrylist2.get(position).getString("CGST").equals(" ") || !arrylist2.get(position).getString("CGST").equals(null)) {
                                            CGST = arrylist2.get(position).getString("CGST");
                                        }
                                        if (!arrylist2.get(position).getString("SGST").equals(null) || !arrylist2.get(position).getString("SGST").equals(" ") || !arrylist2.get(position).getString("SGST").equals(null)) {
                                            SGST = arrylist2.get(position).getString("SGST");

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("new producttttttttttt" + name_of_produc + name_of_price);
                                    if (value.equals("from")) {
                                        Intent intent = new Intent(getApplication(), AddtoBuy_Wishlist.class);
                                        double mahesh =0.0;
                                        String mahesh2 = "0.0";
                                        try {
                                            mahesh =  Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
                                            mahesh2 =  Double.toString(mahesh);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("name", name_of_produc);
                                        mBundle.putString("price", name_of_price);
                                        mBundle.putString("productid", my_product_id);
                                        mBundle.putString("data", data);
                                        mBundle.putString("from", "customerdetails");
                                        mBundle.putString("tax", mahesh2);
                                        intent.putExtras(mBundle);
                                        finish();
                                        startActivity(intent);

                                    } else {
                                        try{
                                                product_id = arrylist2.get(position).getString("productid");
                                                // product_id and passobject come from the search
                                                // row, so remove and edit act on the tapped search
                                                // result.
                                                passobject = arrylist2.get(position);
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        alert();

                                    }                            }
                            });

                            System.out.println("arraylist" + arrayList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();

            }
        });
        ScreenRequestQueue.of(this).add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    /**
     * Confirmation step before removal; yes sends deleteProduct for the product_id stored by the
     * last tap and closes the dialog, and no just closes it.
     */
    private void deleteAlert() {
        final Dialog dialog = new Dialog(ProductListActivity.this);
        dialog.setContentView(R.layout.waning);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Remove product</font>"));
        dialog.show();

        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        Button yes_button = (Button) dialog.findViewById(R.id.yes_button);
        Button no_button = (Button) dialog.findViewById(R.id.cancel_button);
        TextView warning_mesage_textview = (TextView) dialog.findViewById(R.id.warning_mesage_textview);
        warning_mesage_textview.setText(" Want remove this product...?");
        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteProduct(true);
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

    /**
     * Binds JSONObject rows to productlist_row views, showing name, description, image and price
     * including tax. The list it is given is the activity's arrylist or arrylist2, kept by
     * reference.
     */
    public class ProductListAdapter extends BaseAdapter {

        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;
        String status;
        JSONObject object;
        public ProductListAdapter(Context c, ArrayList<JSONObject> value) {

            context = c;
            // The list is kept by reference, not copied, so the count reflects that list as it
            // stands when the view asks.
            settings = value;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }

        @Override
        public int getCount() {
            return settings.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are looked up by position in the activity's lists, not through getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(final int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            int i = currentpage * 20;
            View vi = convertView;
            // Reuses recycled row views when offered and inflates productlist_row only for a new
            // row.
            if (vi == null)
                vi = inflater.inflate(R.layout.productlist_row, null);
            try {


                TextView NameT = (TextView) vi
                        .findViewById(R.id.ProductListProductName);
                TextView DiscriptionT = (TextView) vi
                        .findViewById(R.id.ProductListProductDescription);
                TextView AmountT = (TextView) vi
                        .findViewById(R.id.ProductListProductAmount);
                ImageView ImageidT = (ImageView) vi
                        .findViewById(R.id.ProductListImage);
                // Resets the image to the placeholder first, so a recycled row does not keep the
                // previous product's picture while the new one loads.
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));

                Typeface Roboto_light = Typeface.createFromAsset(
                        context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(
                        context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface kannada = Typeface.createFromAsset(
                        context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                String product_id = settings.get(position).getString("productid");
                // These write into the activity's fields, so after a layout pass they hold the
                // last row drawn, not the tapped one.
                product_name = settings.get(position).getString("productname");
                product_descp = settings.get(position).getString("description");
                product_price = settings.get(position).getString("price");
                organization_id = settings.get(position).getString("organizationid");
                String imagefield = settings.get(position).getString("productimage1");
                String CGST = settings.get(position).getString("CGST");
                String SGST = settings.get(position).getString("SGST");
                Double taxdouble =0.0;
                try {

                    taxdouble =  Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                double tax =  taxdouble;
                double amt = Double.parseDouble(product_price.trim());
                int mahes =  (int)Math.round(tax/100 * amt + amt);
                // Rows with an image file load it from the server; without one, row 0 loads the
                // server's noimage.jpg and other rows keep the local placeholder.
                if (!imagefield.equals("null") && !imagefield.equals("")) {
                    String image = "http://203.0.113.10/Salespad//images/" + imagefield;
                    imageLoader.DisplayImage(ProductListActivity.this, image, ImageidT, false, 64);
                } else {
                    String image = "http://203.0.113.10/Salespad//images/noimage.jpg";
                    if (position == 0) {
                        imageLoader.DisplayImage(ProductListActivity.this, image, ImageidT, false, 64);
                    } else {

                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                    }
                }

                double tax2=0;
                double d_price  = Double.parseDouble(product_price.trim());
                try {
                    tax2 = Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
                } catch (Exception e){
                    e.printStackTrace();
                }
                // Shows the same taxed total as the preview dialog, with two decimals; for example
                // price 250 and taxes 6 and 6 give "₹280.00" when GST is enabled.
                double total = priceCalk( d_price, tax2,0.0,1,1);
                NameT.setText(product_name);
                DiscriptionT.setText(product_descp);
                AmountT.setText("₹" +String.format("%.2f", total));

                System.out.println("product_id"+ product_id);
                System.out.println("product_name"+ product_name);
                System.out.println("product_descp" + product_descp);
                System.out.println("product_price"+ product_price);
                System.out.println("organization_id" + organization_id);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }

    }

}
