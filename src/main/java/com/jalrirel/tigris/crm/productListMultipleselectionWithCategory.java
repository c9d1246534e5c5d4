/*
 * Shows an organization's products grouped by category in an expandable list. The user can tick
 * several products, edit each one's quantity and price, and pass the ticked ones to
 * AddtoBuyWishlistMultiple. onCreate reads the user and organization ids and calls list(); each
 * list() response appends its category groups to arry and sets a new ExpandableListAdapterWishlist
 * over the whole array. The row adapters all write into one shared selection: mProductid and
 * mArray grow and shrink together, mData records row positions, and checkCount decides when
 * buyButton hides. priceCalk turns price, combined CGST and SGST percentage and quantity into each
 * row's total, and setupSearchView and search() give a separate search path that refills arrylist.
 */
package com.jalrirel.tigris.crm;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalrirel.tigris.crm.Util.ScreenRequestQueue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields hold both the loaded product data and the multi-selection. The two inner
 * adapters are inner classes, so they read and write these fields directly rather than owning
 * copies.
 */
public class productListMultipleselectionWithCategory extends AppCompatActivity implements Serializable {

    /**
     * Hint holders for the three editable fields of the product detail dialog that alert() fills.
     */
    TextInputLayout description_layout;
    TextInputLayout description_layout2;
    TextInputLayout description_layout3;
    ListView productList;
    /**
     * Search text sent as the search parameter of every list() request; empty means no filter.
     * search() empties it after a match, so later page loads go out unfiltered.
     */
    String sss = "";
    /**
     * Top-level "Response" array of the latest reply. Element 0 holds the status object. In
     * list(), element 1 holds the parentid object and the elements from 2 on hold the category
     * groups; in search(), element 1 holds the matches.
     */
    JSONArray result;
    String message;
    String statusCode;
    JSONObject object;
    JSONObject object_new;
    /**
     * Rows of the first category group in list(), or the match rows in search().
     */
    JSONArray object2;
    JSONArray object3;
    JSONObject object4;
    JSONArray object6;
    String userid;
    String orgid;
    private SharedPreferences prefs;
    FloatingActionButton floatingActionButton;
    private FloatingActionButton fab;
    String product_id;
    String product_name;
    String product_descp;
    String product_price;
    String organization_id;
    Integer product_image1;
    Integer product_image2;
    /**
     * Flat row list. list() appends the rows of Response element 2 on every load, search()
     * replaces it with the matches, and the focus listeners of ProductListAdapter write qty and
     * price into it at the same index as their row.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<>();
    ArrayList<JSONObject> arraylistPass = new ArrayList<>();
    JSONArray combined;
    TextView textView_date;
    TextView textView_time;
    EditText textView_title;
    EditText textView_subject;
    EditText textView_description;
    String newdate;
    String newtime;
    String newtitle;
    String newdescriotion;
    LinearLayout layout1;
    LinearLayout layout2;
    LinearLayout layout3;
    LinearLayout time_date;
    LinearLayout LinearLayout4;
    TextView CustomerDetailsTabName1;
    ImageLoader imageLoader;
    /**
     * Values shown by alert(). imagefield1 is compared with equals there, so it must be non-null
     * before the dialog opens.
     */
    String imagefield1;
    String name_of_produc;
    String name_of_price;
    String name_desc;
    ExpandableListView expandableListView;

    ArrayList<JSONObject> arrylist2 = new ArrayList<>();
    int colour;
    Typeface Roboto_light;
    Typeface Roboto_Thin;
    Typeface DroidSan;
    String currentDatas;
    /**
     * Category groups collected across list() calls. Each element is a JSONArray of product
     * objects and becomes one group of ExpandableListAdapterWishlist. Groups from later pages are
     * appended after the earlier ones.
     */
    JSONArray arry = new JSONArray();
    /**
     * Paging flag. 0 means another page may exist. 1 is set when a response's first group has
     * fewer than two rows; after that, reaching the end of the flat list shows a toast instead of
     * loading.
     */
    int f = 0;
    SearchView searchView;
    int isadmin = 0;
    /**
     * Row positions of ticked rows in tick order. In the expandable list these are child positions
     * within their own group, not positions across the whole list.
     */
    ArrayList<Integer> mData = new ArrayList<>();
    /**
     * Product objects of the ticked rows, kept parallel to mProductid. Both lists are appended
     * together, and unticking removes the entry at the index its product id has in mProductid. The
     * JSON text of this list is what buyButton passes on.
     */
    ArrayList<JSONObject> mArray = new ArrayList<>();
    /**
     * Running count of ticks minus unticks. When a checkbox listener brings it back to 0,
     * buyButton is hidden.
     */
    int checkCount = 0;
    /**
     * Product ids of ticked rows. Both adapters check it on every bind to restore a recycled row's
     * checkbox, and buyButton passes it as the "product" extra.
     */
    ArrayList<String> mProductid = new ArrayList<>();
    Button buyButton;
    String data;
    String mahesh2;
    ArrayList<String> m = new ArrayList<>();
    CheckBox checkBox;
    /**
     * Caller's "from_customer" extra, or "productlist" when the activity starts with no extras.
     * Only "productlist" lets list() reveal the add-product button.
     */
    String value;
    /**
     * Tax percentage strings of the row bound most recently. Their sum is the tax passed to
     * priceCalk.
     */
    String CGST;
    String SGST;

    /**
     * Builds the screen and starts loading page 0. The flat productList is hidden and the
     * expandable list is shown, so products appear grouped by category.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);


        // The three typefaces are read from the app's assets folder. createFromAsset throws when a
        // file is missing, so these paths must match the bundled fonts.
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        Toolbar myChildToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myChildToolbar);
        myChildToolbar.setVisibility(View.VISIBLE);
        myChildToolbar.setTitle("Customer List");
        myChildToolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        ActionBar ab = getSupportActionBar();


        // The action bar title is set as HTML so it can take the tab text colour. Masking with
        // 0xFFFFFF drops the alpha byte and %06X prints the RGB part; for example, opaque white
        // 0xFFFFFFFF becomes #FFFFFF.
        colour = getResources().getColor(R.color.tabTextColor);
        ab.setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Product List</font>"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // userid and orgid come from the private "User" preferences and go into every request URL.
        // If a key is missing the value is null, and string concatenation puts the text "null"
        // into the URL.
        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        imageLoader = new ImageLoader(productListMultipleselectionWithCategory.this);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        productList = (ListView) findViewById(R.id.ProductList);

        productList.setVisibility(View.GONE);
        expandableListView = (ExpandableListView) findViewById(R.id.listview);
        expandableListView.setVisibility(View.VISIBLE);

        floatingActionButton = (FloatingActionButton) findViewById(R.id.productFAB);
        floatingActionButton.setVisibility(View.GONE);
        buyButton = (Button) findViewById(R.id.buyButton);
        // With extras, the caller's "from_customer" and "data" values are kept and the add-product
        // button stays hidden. With no extras, value becomes "productlist".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            value = bundle.getString("from_customer");
            data = bundle.getString("data");
            System.out.println("Dataaaaaaaaaaaaaaaaaaaaa" + data);
            floatingActionButton.setVisibility(View.GONE);
        } else {
            value = "productlist";
        }

        // currentpage is still 0 here, so this first load fetches page 0 behind a progress dialog.
        list(true);

        // Passes the ticked products on: the ids as a string-list extra and mArray as one JSON
        // text. Both lists are kept parallel, so entry i of each belongs to the same product.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent AddCustomer = new Intent(getApplicationContext(), AddtoBuyWishlistMultiple.class);
                AddCustomer.putStringArrayListExtra("product", mProductid);
                AddCustomer.putExtra("arraylist", mArray.toString());
                startActivity(AddCustomer);
            }
        });

        // Hides the soft keyboard whenever the scroll state changes, so a quantity or price being
        // edited loses the keyboard as the list moves. getCurrentFocus() returns null when no view
        // has focus; the empty catch absorbs that case.
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    expandableListView.requestFocus();
                } catch (Exception e) {

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Endless paging for the flat list. onScroll records the visible window, and when
        // scrolling stops, isScrollCompleted checks whether the last row is on screen.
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;

                this.totalItem = totalItemCount;
            }

            private void isScrollCompleted() {

                // The last row is visible when the rows from the first visible one to the end all
                // fit on screen. For example, totalItem 20, first visible 15 and 5 visible gives
                // 20 - 15 == 5. The check only counts once the list is idle.
                if (((totalItem - currentFirstVisibleItem) == currentVisibleItemCount) && (currentScrollState == SCROLL_STATE_IDLE)) {

                    // While f is 0, each time the end is reached the page number goes up and the
                    // next page is loaded. Once f is 1, only the toast appears.
                    if (f == 0) {
                        ++currentpage;
                        list(true);
                    } else if (f == 1) {


                        Toast.makeText(getApplicationContext(), "No more product found", Toast.LENGTH_LONG).show();

                    }
                }
            }
        });
        // Opens the add-product screen. The button starts hidden, and list() only shows it when
        // parentid is "0" and value is "productlist".
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent AddCustomer = new Intent(getApplicationContext(), AddProduct.class);
                startActivity(AddCustomer);
            }
        });
    }

    /**
     * Shared by list() and search(). Each call replaces it with a new dialog, and a callback
     * dismisses whichever instance the field holds when it runs.
     */
    private ProgressDialog progressDialog;

    /**
     * Page number sent to the server. The scroll listener increments it, and submitting an empty
     * search resets it to 0.
     */
    int currentpage = 0;

    ArrayList<JSONObject> arrayList;
    String my_product_id;

    /**
     * Fetches one page of categorised products and rebuilds the expandable list. show controls
     * whether a progress dialog is shown and later dismissed. finalIsshow copies the flag because
     * the anonymous callbacks can only capture effectively final locals.
     */
    private void list(boolean show) {
        boolean isshow = false;

        if (show) {
            isshow = true;
            // show() comes before setContentView because a ProgressDialog installs its default
            // layout the first time it is shown. Setting the custom layout afterwards makes
            // progress_dialog the visible content.
            progressDialog = new ProgressDialog(productListMultipleselectionWithCategory.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        // Uri.encode escapes the search text, spaces and ampersands included, so it stays one
        // query parameter. The replace of spaces below only affects the other parts, such as
        // userid.
        String url = "http://203.0.113.10:6601/getproductswithcategory?" + "userid=" + userid + "&orgid=" + orgid + "&page=" + currentpage + "&search=" + Uri.encode(sss);
        Log.d("URlll", url);

        boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (finalIsshow) {
                            // The dialog is dismissed before parsing, so a reply that fails to
                            // parse still clears the progress view.
                            progressDialog.dismiss();


                        }

                        try {
                            // Expected layout: element 0 holds the status object with _logmessage
                            // and _logcode, element 1 an object carrying parentid, and elements
                            // from 2 on the category groups. Any missing element throws
                            // JSONException, which is only printed, and the list keeps what it
                            // showed before.
                            JSONObject response1 = new JSONObject(response);
                            result = new JSONArray();
                            result = response1.getJSONArray("Response");
                            object = new JSONObject();
                            object_new = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();

                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");

                            // Only code 6120 reads product data. Code 6121 and every other code
                            // just show the server's message.
                            if (statusCode.equals("6120")) {

                                object2 = new JSONArray();
                                object2 = result.getJSONArray(2);
                                object4 = result.getJSONArray(1).getJSONObject(0);


                                // The add-product button appears only when parentid is "0" and
                                // value equals "productlist", the default set when no extras
                                // arrive.
                                if (object4.getString("parentid").equals("0") && value.equals("productlist")) {
                                    floatingActionButton.setVisibility(View.VISIBLE);
                                }

                                // JSONArray.isNull is true both for a null entry and for an index
                                // past the end. So a first group with fewer than two rows marks
                                // paging as finished by setting f to 1.
                                if (object2.isNull(1)) {
                                    f = 1;
                                }


                                // An empty first group skips the adapter rebuild entirely, so the
                                // list keeps its previous groups.
                                if (object2.length() != 0) {
                                    object_new = result.getJSONArray(2).getJSONObject(0);
                                    my_product_id = object_new.getString("productid");

                                    // The first group's rows are appended to arrylist rather than
                                    // replacing it, so the flat list grows page by page.
                                    for (int i = 0; i < object2.length(); i++) {
                                        arrylist.add(object2.getJSONObject(i));


                                    }
                                    // Copies the group arrays from index 2 up to, but not
                                    // including, the last element into arry. For example, a
                                    // Response of 5 elements adds elements 2 and 3. Because arry
                                    // is only appended to, earlier groups stay in front of the new
                                    // ones.
                                    for (int i = 2; i < result.length() - 1; i++) {
                                        arry.put(result.getJSONArray(i));
                                    }


                                    if (arrylist.isEmpty()) {
                                        Toast.makeText(getApplicationContext(), "No Product found", Toast.LENGTH_LONG).show();
                                    }
                                    // A new adapter over the whole of arry is set on every load.
                                    // When arry holds exactly one group, that group is expanded at
                                    // once so its products are visible without a tap.
                                    final ExpandableListAdapterWishlist expandableListAdapter = new ExpandableListAdapterWishlist(productListMultipleselectionWithCategory.this, arry);
                                    expandableListView.setAdapter(expandableListAdapter);
                                    if (arry.length() == 1) {
                                        expandableListView.expandGroup(0);
                                    }
                                    expandableListAdapter.notifyDataSetChanged();


                                }
                            } else if (statusCode.equals("6121")) {

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            } else {

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The dialog is dismissed only if this call showed it, matching the flag
                        // used in the success path.
                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(productListMultipleselectionWithCategory.this, error.toString(), Toast.LENGTH_LONG).show();

                    }
                });

        // The request goes on the queue returned by ScreenRequestQueue.of(this). The retry policy
        // set just after it gives a 50000 ms timeout, 0 retries and the default backoff
        // multiplier.
        ScreenRequestQueue.of(this).add(stringRequest);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    /**
     * Shows a product detail dialog built from imagefield1, name_of_produc, name_of_price and
     * name_desc. It hides the date and time row, the dialog's own FAB and LinearLayout4, so only
     * the image, name, price and description remain.
     */
    private void alert() {

        Dialog dialog = new Dialog(productListMultipleselectionWithCategory.this);
        dialog.setContentView(R.layout.preview_screen_product_list);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Product Details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        textView_title = (EditText) dialog.findViewById(R.id.textView_title);
        textView_subject = (EditText) dialog.findViewById(R.id.textView_subject);
        textView_description = (EditText) dialog.findViewById(R.id.textView_description);
        CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
        layout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        layout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        layout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        time_date = (LinearLayout) dialog.findViewById(R.id.time_date);
        LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);
        description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);
        description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        ImageView img = (ImageView) dialog.findViewById(R.id.bgimage);


        description_layout.setHint("product name");
        description_layout2.setHint("price");
        description_layout3.setHint("description");

        // An image name that is the text "null" or empty shows the bundled noimage drawable. Any
        // other name is loaded from the images folder at size 512.
        if (imagefield1.equals("null") || imagefield1.equals("")) {
            img.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
        } else {
            String image_url = "http://203.0.113.10/Salespad//images/" + imagefield1;
            imageLoader.DisplayImage(productListMultipleselectionWithCategory.this, image_url, img, false, 512);
        }

        time_date.setVisibility(View.GONE);
        textView_title.setText(name_of_produc);

        // Prefixes the price with the Indian rupee sign; for example, a price of 250 shows as the
        // sign, a space, then 250.
        textView_subject.setText("\u20b9 " + name_of_price);
        textView_description.setText(name_desc);
        CustomerDetailsTabName1.setText(name_of_produc);
        fab.setVisibility(View.GONE);
        LinearLayout4.setVisibility(View.GONE);


    }

    /**
     * The toolbar back arrow goes through onBackPressed, so it opens CustomerDetails just like the
     * hardware back key. Returning true marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();

        return true;

    }

    /**
     * Wires the search field. Submitting an empty query resets paging and reloads the category
     * list. A non-empty query clears arrylist and mData, resets currentpage and runs search().
     */
    private void setupSearchView() {

        searchView.setIconifiedByDefault(true);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchManager.getSearchablesInGlobalSearch();
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                sss = query;
                // Resetting currentpage and f to 0 before list() makes the next load start again
                // from the first page, with paging switched back on.
                if (sss.equals("")) {
                    arrylist = new ArrayList<>();
                    currentpage = 0;
                    f = 0;
                    mData.clear();
                    list(true);

                } else {
                    arrylist = new ArrayList<>();
                    currentpage = 0;
                    mData.clear();
                    search();
                }
                // Returning false lets SearchView carry out its own default submit handling as
                // well.
                return false;

            }

            public boolean onQueryTextChange(String newText) {
                // Clearing the text reloads through list() but keeps the current currentpage and f
                // values.
                if (newText.equals("")) {
                    arrylist = new ArrayList<>();
                    mData.clear();
                    list(true);
                }
                return false;
            }
        });


    }

    /**
     * Runs a product search for sss against search_product, behind a progress dialog. On code
     * 6130, element 1 of Response replaces arrylist and the server message is shown. Any other
     * code only shows the message. A JSON failure is only printed.
     */
    private void search() {


        progressDialog = new ProgressDialog(productListMultipleselectionWithCategory.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);


        String url = "http://203.0.113.10:6601/search_product?" + "user_id=" + userid + "&org_id=" + orgid + "&search_string=" + Uri.encode(sss);
        Log.d("search url= ", url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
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

                            // The success code here is 6130, not the 6120 that list() checks, and
                            // the match rows sit in element 1.
                            if (statusCode.equals("6130")) {

                                object2 = new JSONArray();
                                object2 = result.getJSONArray(1);
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                // A new list is built before the loop, so the matches replace
                                // earlier rows instead of being appended to them.
                                arrylist = new ArrayList<JSONObject>();

                                for (int i = 0; i < object2.length(); i++) {
                                    arrylist.add(object2.getJSONObject(i));

                                }
                                // Emptying sss means the next page load through list() sends an
                                // empty search parameter.
                                sss = "";


                            } else {

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            }
                            System.out.println("arraylist" + arrayList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is always dismissed on error here, because search() always
                        // shows one.
                        progressDialog.dismiss();

                        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();

                    }
                });

        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Returns the line total for qty units, rounded to two decimals. When Constantss.IS_GST_ENABLE
     * is 1, tax is a percentage added to the price before multiplying; otherwise tax is ignored.
     * isperunit 1 takes the discount off each unit, and any other value takes it off once. Example
     * with price 100, tax 18, discount 5, qty 3: per unit gives 3 × 118 − 15 = 339; once gives 354
     * − 5 = 349; without GST, per unit gives 300 − 15 = 285.
     */
    double priceCalk(double price, double tax, double discount, int qty, int isperunit) {
        double priceWithoutTax = price - discount;
        double totalPrice;
        if (Constantss.IS_GST_ENABLE == 1) {
            if (isperunit == 1) {
                totalPrice = (qty * (price + (tax / 100 * price))) - (qty * discount);
            } else {
                totalPrice = (qty * (price + (tax / 100 * price))) - discount;
            }
        } else {
            if (isperunit == 1) {
                totalPrice = (qty * price) - (qty * discount);
            } else {
                totalPrice = (qty * price) - discount;
            }

        }
        // Formats with Locale.US so the decimal separator is a dot that parseDouble accepts; for
        // example, 33.3333 becomes "33.33" and then 33.33. If parsing still fails, the unrounded
        // total is returned.
        try {
            totalPrice = Double.parseDouble(String.format(Locale.US, "%.2f", totalPrice));
        } catch (Exception e) {
        }
        return totalPrice;
    }

    /**
     * Flat row adapter over a list of product objects. Each row shows the name, an editable price
     * and quantity, the tax percentage and the total, plus a checkbox that feeds the activity's
     * selection lists. getItem and getItemId return null and 0, so rows are addressed only by
     * position.
     */
    public class ProductListAdapter extends BaseAdapter {
        Context context;
        ImageLoader imageLoader;
        ArrayList<JSONObject> settings;
        JSONObject object;
        LayoutInflater inflater;
        String status;

        public ProductListAdapter(Context c,
                                  ArrayList<JSONObject> value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each adapter has its own ImageLoader, separate from the one alert() uses.
            imageLoader = new ImageLoader(context);
        }

        public int getCount() {
            // Row count follows the list passed in, so rows added to that list appear on the next
            // redraw.
            return settings.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds one product row, reusing the holder stored in a recycled view's tag. The listeners
         * are attached again on every bind and find their row through the view ids set below,
         * because a recycled view may now show a different position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            final ViewHolder holder;

            if (v == null) {

                v = inflater.inflate(R.layout.product_list_row_multiple, null);


                holder = new ViewHolder();
                holder.NameT = (TextView) v.findViewById(R.id.ProductListProductName);
                holder.AmountT = (EditText) v.findViewById(R.id.ProductListProductPrice);
                holder.TaxT = (TextView) v.findViewById(R.id.ProductListProductTax);
                holder.TotalT = (TextView) v.findViewById(R.id.ProductListProductTotal);
                holder.QtyT = (EditText) v.findViewById(R.id.ProductListProductqty);
                holder.ImageidT = (ImageView) v.findViewById(R.id.ProductListImage);
                holder.layout_productlistRow = (LinearLayout) v.findViewById(R.id.layout_productlistRow);
                holder.checkBox = (CheckBox) v.findViewById(R.id.buyCheckbox);


                v.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();

            }

            try {
                // Resets the image to the placeholder first, so a recycled row starts from it
                // rather than from the previous product's picture.
                holder.ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setTag(position);

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");


                try {
                    // These writes go to activity fields shared with the other adapter, so they
                    // hold whichever row was bound last. Within this call, product_id is read
                    // again further down to restore the checkbox.
                    product_id = settings.get(position).getString("productid");
                    product_name = settings.get(position).getString("productname");
                    product_descp = settings.get(position).getString("description");
                    product_price = settings.get(position).getString("price");
                    organization_id = settings.get(position).getString("organizationid");
                    String imagefield = settings.get(position).getString("productimage1");

                    CGST = settings.get(position).getString("CGST");
                    SGST = settings.get(position).getString("SGST");
                    // Tax is the sum of the CGST and SGST percentages; for example, 9 and 9 give
                    // 18.0. If either value fails to parse, the tax stays 0.0.
                    Double totalTax = 0.0;
                    try {
                        totalTax = Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int priceNew = (int) Math.round(Double.parseDouble(product_price.trim()) + (Double.parseDouble(product_price.trim()) * (totalTax / 100)));

                    // For a missing image, only position 0 loads the remote noimage.jpg. Every
                    // other row uses the bundled noimage drawable.
                    if (imagefield.equals("null") || imagefield.trim().equals("")) {
                        String image_url = "http://203.0.113.10/Salespad//images/noimage.jpg";
                        if (position == 0) {
                            imageLoader.DisplayImage(productListMultipleselectionWithCategory.this, image_url, holder.ImageidT, false, 64);
                        } else {
                            holder.ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                        }
                    } else {
                        String image_url = "http://203.0.113.10/Salespad//images/" + imagefield;
                        imageLoader.DisplayImage(productListMultipleselectionWithCategory.this, image_url, holder.ImageidT, false, 64);
                    }
                    // "qty" is absent until a quantity has been entered, so getString throws and
                    // the default "1" stays. Text that is not an integer also leaves qtyI at 1.
                    String qty = "1";
                    try {
                        qty = settings.get(position).getString("qty");
                    } catch (Exception e) {
                    }
                    int qtyI = 1;
                    try {
                        qtyI = Integer.parseInt(qty);
                    } catch (Exception e) {
                    }
                    // Total is per unit with no discount. For example, price 200, tax 18 and qty 2
                    // give 2 × (200 + 36) = 472.0 when GST is enabled.
                    double total = priceCalk(Double.parseDouble(product_price.trim()),                                               // Price
                            totalTax,                                         // Tax
                            0,                                              // Discount
                            qtyI,                                           // Qty
                            1                                               // Is per Unit
                    );
                    holder.NameT.setText(product_name);
                    holder.AmountT.setText("" + product_price);
                    holder.TaxT.setText("" + totalTax);
                    holder.TotalT.setText("" + total);
                    holder.QtyT.setText(qty);

                    // Every view in the row gets the position as its id. The click and focus
                    // listeners read it back with v.getId() as the index into settings.
                    holder.NameT.setId(position);
                    holder.AmountT.setId(position);
                    holder.TaxT.setId(position);
                    holder.TotalT.setId(position);
                    holder.QtyT.setId(position);
                    holder.ImageidT.setId(position);
                    holder.checkBox.setId(position);
                    holder.layout_productlistRow.setId(position);


                    System.out.println("product_id" + product_id);
                    System.out.println("product_name" + product_name);
                    System.out.println("product_descp" + product_descp);
                    System.out.println("product_price" + product_price);
                    System.out.println("organization_id" + organization_id);

                    // The checkbox has already toggled when this runs. So a checked box means it
                    // was just ticked, and the position, product id and product object are
                    // appended and buyButton is shown.
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            int tag = v.getId();
                            Log.e("Tag", "" + tag);

                            System.out.println("mData  initiel" + mData);

                            if (((CheckBox) v).isChecked()) {
                                mData.add(tag);
                                try {
                                    mProductid.add(settings.get(tag).getString("productid"));
                                    mArray.add(settings.get(tag));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                System.out.println("mData tru " + mData);
                                checkCount = checkCount + 1;

                                buyButton.setVisibility(v.VISIBLE);

                            } else if (!((CheckBox) v).isChecked()) {

                                for (int i = 0; i < mData.size(); i++) {
                                    if (mData.get(i) == tag) {
                                        mData.remove(i);
                                        System.out.println("mData false  " + mData);
                                    }

                                }

                                try {
                                    // The index is looked up before the id is removed, so mArray
                                    // drops the entry at the same place as the product id and the
                                    // two lists stay aligned.
                                    int indexMy = mProductid.indexOf(settings.get(tag).getString("productid"));
                                    mProductid.remove(settings.get(tag).getString("productid"));
                                    mArray.remove(indexMy);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                checkCount = checkCount - 1;
                                if (checkCount == 0) {
                                    buyButton.setVisibility(v.GONE);
                                }

                            }


                        }
                    });


                    // Tapping anywhere on the row toggles the checkbox by hand. An unchecked box
                    // means this tap is a tick, so the lists are updated before setChecked changes
                    // the box. setChecked does not run the checkbox's click listener, so the
                    // product is not added twice.
                    holder.layout_productlistRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            CheckBox c = holder.checkBox;

                            int tag = c.getId();

                            if (!c.isChecked()) {
                                mData.add(tag);
                                try {
                                    mProductid.add(settings.get(tag).getString("productid"));
                                    mArray.add(settings.get(tag));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                System.out.println("mData  " + mData);
                                checkCount = checkCount + 1;
                                c.setChecked(true);
                                buyButton.setVisibility(v.VISIBLE);

                            } else {
                                for (int i = 0; i < mData.size(); i++) {
                                    if (mData.get(i) == tag)
                                        mData.remove(i);
                                }

                                try {
                                    int indexMy = mProductid.indexOf(settings.get(tag).getString("productid"));
                                    mProductid.remove(settings.get(tag).getString("productid"));
                                    mArray.remove(indexMy);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                System.out.println("mData  " + mData);
                                checkCount = checkCount - 1;
                                c.setChecked(false);

                            }
                        }
                    });


                    // When the quantity field loses focus, its text is parsed, falling back to 1
                    // if it is not an integer. The result is stored as "qty" in both settings and
                    // arrylist at this row's index, and the total is recomputed from the stored
                    // price and taxes. Storing it lets the next bind of this row show the edited
                    // quantity.
                    holder.QtyT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        public void onFocusChange(View v, boolean hasFocus) {
                            try {
                                boolean h = hasFocus;
                                if (!h) {
                                    int position = v.getId();
                                    EditText QtyE = (EditText) v;
                                    int qtyI = 1;
                                    try {
                                        String qty = QtyE.getText().toString();
                                        qtyI = Integer.parseInt(qty);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        settings.get(position).put("qty", qtyI);
                                        arrylist.get(position).put("qty", qtyI);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String price = "0";
                                    String tax = "0", tax1 = "0";
                                    try {
                                        price = settings.get(position).getString("price");
                                        tax = settings.get(position).getString("CGST");
                                        tax1 = settings.get(position).getString("SGST");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Double totalTax = 0.0;
                                    try {
                                        totalTax = Double.parseDouble(tax.trim()) + Double.parseDouble(tax1.trim());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    double total = priceCalk(Double.parseDouble(price.trim()),                                               // Price
                                            totalTax,                                         // Tax
                                            0,                                              // Discount
                                            qtyI,                                           // Qty
                                            1                                               // Is per Unit
                                    );
                                    TextView TotalE = holder.TotalT;
                                    TotalE.setText("" + total);
                                    CheckBox checkBox = holder.checkBox;
                                }
                            } catch (Exception e) {
                            }

                        }
                    });


                    // When the price field loses focus, its text is parsed as an integer, so a
                    // decimal such as 12.5 falls back to 1. The value is stored as "price" in
                    // settings and arrylist, and the total is recomputed with the row's current
                    // quantity.
                    holder.AmountT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        public void onFocusChange(View v, boolean hasFocus) {
                            try {
                                boolean h = hasFocus;
                                if (!h) {
                                    int position = v.getId();
                                    EditText AmountE = (EditText) v;
                                    int priceI = 1;
                                    try {
                                        String price = AmountE.getText().toString();
                                        priceI = Integer.parseInt(price);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        settings.get(position).put("price", priceI);
                                        arrylist.get(position).put("price", priceI);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    EditText price1 = holder.QtyT;
                                    int qtyI = 1;
                                    try {
                                        String qty = price1.getText().toString();
                                        qtyI = Integer.parseInt(qty);
                                    } catch (Exception e) {
                                    }

                                    String price = "0";
                                    String tax = "0", tax1 = "0";
                                    try {
                                        price = settings.get(position).getString("price");
                                        tax = settings.get(position).getString("CGST");
                                        tax1 = settings.get(position).getString("SGST");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Double totalTax = 0.0;
                                    try {
                                        totalTax = Double.parseDouble(tax.trim()) + Double.parseDouble(tax1.trim());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    double total = priceCalk(priceI,                                               // Price
                                            totalTax,                                         // Tax
                                            0,                                              // Discount
                                            qtyI,                                           // Qty
                                            1                                               // Is per Unit
                                    );
                                    TextView TotalE = holder.TotalT;
                                    TotalE.setText("" + total);
                                    CheckBox checkBox = holder.checkBox;
                                }
                            } catch (Exception e) {

                            }
                        }
                    });

                    // A recycled row keeps its previous checkbox state, so the box is set again
                    // from whether this product's id is in mProductid.
                    try {
                        if (mProductid.contains(product_id)) {
                            holder.checkBox.setChecked(true);
                        } else {
                            holder.checkBox.setChecked(false);
                        }
                    } catch (Exception e) {

                    }


                    // buyButton visibility follows mArray on every bind, which also reflects ticks
                    // made in rows that are now off screen.
                    if (mArray.size() == 0) {
                        buyButton.setVisibility(View.GONE);
                    } else {
                        buyButton.setVisibility(View.VISIBLE);
                    }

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
     * Cached views of one product row, stored as the row view's tag so a recycled view skips the
     * findViewById calls. Both adapters use it.
     */
    class ViewHolder {
        TextView NameT;
        EditText AmountT;
        TextView TaxT;
        TextView TotalT;
        EditText QtyT;
        ImageView ImageidT;
        LinearLayout layout_productlistRow;
        CheckBox checkBox;

    }

    /**
     * Expandable adapter over arry. Each element of arry is one category group, and its entries
     * are that group's product children. Children bind much like ProductListAdapter rows, but
     * edits go into the child object in the group, and editing a field also ticks the row.
     */
    public class ExpandableListAdapterWishlist extends BaseExpandableListAdapter {
        Context context;
        ImageLoader imageLoader;
        JSONArray settings;
        JSONObject object;
        LayoutInflater inflater;
        String status;

        public ExpandableListAdapterWishlist(Context c,
                                             JSONArray value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getGroupCount() {
            return settings.length();
        }

        /**
         * A group entry that is not a JSONArray gives 0 children once the exception has been
         * printed.
         */
        @Override
        public int getChildrenCount(int groupPosition) {

            int g = 0;
            try {
                g = settings.getJSONArray(groupPosition).length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return g;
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
         * Shows the category name taken from the group's first product, followed by the product
         * count. For example, a group of 4 products in category Pens shows "Pens (4)". An empty
         * group throws on getJSONObject(0), and the header text is left unchanged.
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View v, ViewGroup parent) {
            if (v == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = infalInflater.inflate(R.layout.product_list_category_row, null);
            }
            // isExpanded is captured at bind time, and the click listener uses it to choose
            // between collapsing and expanding.
            final boolean isexpand = isExpanded;
            try {
                final TextView NameT = (TextView) v.findViewById(R.id.ProductListProductName);
                final ImageView imageView = (ImageView) v.findViewById(R.id.imageView11);

                final RelativeLayout mainlLayout = (RelativeLayout) v.findViewById(R.id.mainlLayout);
                mainlLayout.setTag(groupPosition);
                imageView.setTag(groupPosition);

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                String product_category = settings.getJSONArray(groupPosition).getJSONObject(0).getString("category");
                NameT.setText(product_category + " (" + settings.getJSONArray(groupPosition).length() + ")");

                // Tapping the header toggles the group and swaps the arrow: right when collapsing,
                // down when expanding. Both tags were set to groupPosition just above, so the
                // arrow check matches the group being toggled.
                mainlLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final int id = (int) mainlLayout.getTag();
                        if (isexpand) {
                            expandableListView.collapseGroup(id);
                            if ((int) imageView.getTag() == id) {
                                imageView.setImageResource(R.drawable.arrowright);
                            }
                        } else {
                            expandableListView.expandGroup(id);
                            if ((int) imageView.getTag() == id) {
                                imageView.setImageResource(R.drawable.arrowdown);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }


        /**
         * Binds one product of a group. View ids are set to childPosition, so the listeners find
         * their product as that index within the group captured in groupPosition.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            View v = convertView;

            final ViewHolder holder;

            if (v == null) {

                v = inflater.inflate(R.layout.product_list_row_multiple_new, null);
                holder = new ViewHolder();
                holder.NameT = (TextView) v.findViewById(R.id.ProductListProductName);
                holder.AmountT = (EditText) v.findViewById(R.id.ProductListProductPrice);
                holder.TaxT = (TextView) v.findViewById(R.id.ProductListProductTax);
                holder.TotalT = (TextView) v.findViewById(R.id.ProductListProductTotal);
                holder.QtyT = (EditText) v.findViewById(R.id.ProductListProductqty);
                holder.ImageidT = (ImageView) v.findViewById(R.id.ProductListImage);
                holder.layout_productlistRow = (LinearLayout) v.findViewById(R.id.layout_productlistRow);
                holder.checkBox = (CheckBox) v.findViewById(R.id.buyCheckbox);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Resets the image to the placeholder and reapplies the litegray background on
                // every bind, so a recycled child starts from the same look.
                holder.ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                holder.layout_productlistRow.setBackgroundColor(getResources().getColor(R.color.litegray));
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setTag(childPosition);
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                try {
                    // As in the flat adapter, these fields are shared, and product_id is read
                    // again below to restore this child's checkbox.
                    product_id = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productid");
                    product_name = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                    product_descp = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("description");
                    product_price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                    organization_id = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("organizationid");
                    String imagefield = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productimage1");

                    CGST = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST");
                    SGST = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST");
                    // Tax is CGST plus SGST as percentages, 0.0 if either fails to parse.
                    Double totalTax = 0.0;
                    try {
                        totalTax = Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int priceNew = (int) Math.round(Double.parseDouble(product_price.trim()) + (Double.parseDouble(product_price.trim()) * (totalTax / 100)));

                    if (imagefield.equals("null") || imagefield.trim().equals("")) {
                        String image_url = "http://203.0.113.10/Salespad//images/noimage.jpg";
                        // For a missing image, only the first child of each group loads the remote
                        // noimage.jpg; the others use the bundled drawable.
                        if (childPosition == 0) {
                            imageLoader.DisplayImage(productListMultipleselectionWithCategory.this, image_url, holder.ImageidT, false, 64);
                        } else {
                            holder.ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                        }
                    } else {
                        String image_url = "http://203.0.113.10/Salespad//images/" + imagefield;
                        imageLoader.DisplayImage(productListMultipleselectionWithCategory.this, image_url, holder.ImageidT, false, 64);
                    }
                    // The quantity defaults to 1 when the child has no "qty" yet or holds text
                    // that is not an integer.
                    String qty = "1";
                    try {
                        qty = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                    } catch (Exception e) {
                    }
                    int qtyI = 1;
                    try {
                        qtyI = Integer.parseInt(qty);
                    } catch (Exception e) {
                    }
                    double total = priceCalk(Double.parseDouble(product_price.trim()),                                               // Price
                            totalTax,                                         // Tax
                            0,                                              // Discount
                            qtyI,                                           // Qty
                            1                                               // Is per Unit
                    );
                    holder.NameT.setText(product_name);
                    holder.AmountT.setText("" + product_price);
                    holder.TaxT.setText("" + totalTax);
                    holder.TotalT.setText("" + total);
                    holder.QtyT.setText(qty);

                    holder.NameT.setId(childPosition);
                    holder.AmountT.setId(childPosition);
                    holder.TaxT.setId(childPosition);
                    holder.TotalT.setId(childPosition);
                    holder.QtyT.setId(childPosition);
                    holder.ImageidT.setId(childPosition);
                    holder.checkBox.setId(childPosition);
                    holder.layout_productlistRow.setId(childPosition);

                    System.out.println("product_id" + product_id);
                    System.out.println("product_name" + product_name);
                    System.out.println("product_descp" + product_descp);
                    System.out.println("product_price" + product_price);
                    System.out.println("organization_id" + organization_id);
                    // The keyboard is hidden before the tick is recorded. The catch covers the
                    // case where no view has focus and getCurrentFocus() returns null.
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            } catch (Exception e) {

                            }
                            int tag = v.getId();
                            Log.e("Tag", "" + tag);

                            System.out.println("mData  initiel" + mData);

                            // The tick is recorded against the group captured at bind time and the
                            // child index taken from the view id.
                            if (((CheckBox) v).isChecked()) {
                                mData.add(tag);
                                try {
                                    mProductid.add(settings.getJSONArray(groupPosition).getJSONObject(tag).getString("productid"));
                                    mArray.add(settings.getJSONArray(groupPosition).getJSONObject(tag));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                System.out.println("mData tru " + mData);
                                checkCount = checkCount + 1;

                                buyButton.setVisibility(v.VISIBLE);

                            } else if (!((CheckBox) v).isChecked()) {

                                for (int i = 0; i < mData.size(); i++) {
                                    if (mData.get(i) == tag) {
                                        mData.remove(i);
                                        System.out.println("mData false  " + mData);
                                    }

                                }

                                try {
                                    int indexMy = mProductid.indexOf(settings.getJSONArray(groupPosition).getJSONObject(tag).getString("productid"));
                                    mProductid.remove(settings.getJSONArray(groupPosition).getJSONObject(tag).getString("productid"));
                                    mArray.remove(indexMy);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                checkCount = checkCount - 1;
                                if (checkCount == 0) {
                                    buyButton.setVisibility(v.GONE);
                                }

                            }


                        }
                    });


                    // The same toggle as the row listener of ProductListAdapter, keyed by group
                    // and child position. Here, unticking the last product also hides buyButton.
                    holder.layout_productlistRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            } catch (Exception e) {

                            }
                            CheckBox c = holder.checkBox;

                            int tag = c.getId();

                            if (!c.isChecked()) {
                                mData.add(tag);
                                try {
                                    mProductid.add(settings.getJSONArray(groupPosition).getJSONObject(tag).getString("productid"));
                                    mArray.add(settings.getJSONArray(groupPosition).getJSONObject(tag));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                System.out.println("mData  " + mData);
                                checkCount = checkCount + 1;
                                c.setChecked(true);
                                buyButton.setVisibility(v.VISIBLE);

                            } else {
                                for (int i = 0; i < mData.size(); i++) {
                                    if (mData.get(i) == tag)
                                        mData.remove(i);
                                }

                                try {
                                    int indexMy = mProductid.indexOf(settings.getJSONArray(groupPosition).getJSONObject(tag).getString("productid"));
                                    mProductid.remove(settings.getJSONArray(groupPosition).getJSONObject(tag).getString("productid"));
                                    mArray.remove(indexMy);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                System.out.println("mData  " + mData);
                                checkCount = checkCount - 1;
                                c.setChecked(false);
                                if (checkCount == 0) {
                                    buyButton.setVisibility(v.GONE);
                                }

                            }
                        }
                    });


                    // Leaving the quantity field stores the parsed quantity (1 if not an integer)
                    // as "qty" in the child object and recomputes the total. If the row was
                    // unticked, it is then ticked.
                    holder.QtyT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        public void onFocusChange(View v, boolean hasFocus) {
                            try {
                                boolean h = hasFocus;
                                if (!h) {
                                    int position = v.getId();
                                    EditText QtyE = (EditText) v;
                                    int qtyI = 1;
                                    try {
                                        String qty = QtyE.getText().toString();
                                        qtyI = Integer.parseInt(qty);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        settings.getJSONArray(groupPosition).getJSONObject(childPosition).put("qty", qtyI);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String price = "0";
                                    String tax = "0", tax1 = "0";
                                    try {
                                        price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                                        tax = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST");
                                        tax1 = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Double totalTax = 0.0;
                                    try {
                                        totalTax = Double.parseDouble(tax.trim()) + Double.parseDouble(tax1.trim());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    double total = priceCalk(Double.parseDouble(price.trim()),                                               // Price
                                            totalTax,                                         // Tax
                                            0,                                              // Discount
                                            qtyI,                                           // Qty
                                            1                                               // Is per Unit
                                    );
                                    TextView TotalE = holder.TotalT;
                                    TotalE.setText("" + total);
                                    CheckBox checkBox = holder.checkBox;


                                    // performClick toggles the box first and then runs its click
                                    // listener. The listener then sees the box checked and adds
                                    // the product to the selection.
                                    if (!checkBox.isChecked()) {
                                        checkBox.performClick();
                                    }
                                }
                            } catch (Exception e) {
                            }

                        }
                    });


                    // Leaving the price field parses it as a double, so 12.5 is kept, with 1 as
                    // the fallback if it does not parse. The value goes into the child's "price",
                    // and the total uses the row's current quantity.
                    holder.AmountT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        public void onFocusChange(View v, boolean hasFocus) {
                            try {
                                boolean h = hasFocus;
                                if (!h) {
                                    int position = v.getId();
                                    EditText AmountE = (EditText) v;
                                    double priceI = 1;
                                    try {
                                        String price = AmountE.getText().toString();
                                        priceI = Double.parseDouble(price);
                                    } catch (Exception e) {
                                    }

                                    try {
                                        settings.getJSONArray(groupPosition).getJSONObject(childPosition).put("price", priceI);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    EditText price1 = holder.QtyT;
                                    int qtyI = 1;
                                    try {
                                        String qty = price1.getText().toString();
                                        qtyI = Integer.parseInt(qty);
                                    } catch (Exception e) {
                                    }

                                    String price = "0";
                                    String tax = "0", tax1 = "0";
                                    try {
                                        price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                                        tax = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST");
                                        tax1 = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Double totalTax = 0.0;
                                    try {
                                        totalTax = Double.parseDouble(tax.trim()) + Double.parseDouble(tax1.trim());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // For example, price 12.5, tax 18 and qty 4 give 4 × (12.5 +
                                    // 2.25) = 59.0 with GST enabled.
                                    double total = priceCalk(priceI,                                               // Price
                                            totalTax,                                         // Tax
                                            0,                                              // Discount
                                            qtyI,                                           // Qty
                                            1                                               // Is per Unit
                                    );
                                    TextView TotalE = holder.TotalT;
                                    TotalE.setText("" + total);
                                    CheckBox checkBox = holder.checkBox;


                                    // Editing the price of an unticked product ticks it through
                                    // the checkbox listener, the same way the quantity field does.
                                    if (!checkBox.isChecked()) {
                                        checkBox.performClick();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    });

                    // Recycled child views keep their old checkbox state, so it is set again from
                    // mProductid on every bind.
                    try {
                        if (mProductid.contains(product_id)) {
                            holder.checkBox.setChecked(true);
                        } else {
                            holder.checkBox.setChecked(false);
                        }
                    } catch (Exception e) {

                    }


                    // buyButton visibility is re-derived from mArray, so ticks in collapsed groups
                    // still keep it visible.
                    if (mArray.size() == 0) {
                        buyButton.setVisibility(View.GONE);
                    } else {
                        buyButton.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

        /**
         * Children are not selectable by the list itself; ticking happens only through the row and
         * checkbox listeners set in getChildView.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }


    }

    /**
     * Back does not return to the previous screen. It finishes this activity and starts
     * CustomerDetails, so the selection held in the fields is discarded.
     */
    @Override
    public void onBackPressed() {
        Intent AddCustomer = new Intent(getApplicationContext(), CustomerDetails.class);

        finish();
        startActivity(AddCustomer);


    }
}
