/*
 * Shows an organization's products grouped by category in an expandable list, loaded page by page
 * from a remote service, and lets the user pick one for a customer or view, edit and remove it.
 * onCreate reads the user and organization ids from the "User" preferences and calls list; the
 * Volley response appends the returned category arrays to arry and rebuilds an
 * ExpandableListAdapterWishlist over it. Tapping a product row copies its fields into shared
 * activity fields (name_of_produc, name_of_price, CGST, SGST, passobject and others). If the
 * launching intent's value is "from", the product goes straight to AddtoBuy_Wishlist; otherwise
 * alert shows a detail dialog that reads those fields. From that dialog an admin can open
 * AddProduct or confirm removal through deleteAlert and deleteProduct, which on success clears the
 * accumulated data and reloads page 0, while a search submit resets the same state and calls list
 * with the query held in sss.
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
import android.net.Uri;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalrirel.tigris.crm.Util.ScreenRequestQueue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivityWithCategory extends AppCompatActivity {
    /**
     * Flat product list. onCreate hides it and shows expandableListView instead, but the
     * scroll-paging listener and the item-click listeners installed by list and search are
     * attached to this view.
     */
    ListView productList;
    /**
     * Current search text. list sends it URL-encoded as the search parameter; the empty string
     * requests the unfiltered list.
     */
    String sss = "";
    private ProgressDialog progressDialog;
    String userid, organization_id;
    TextView textView_date;
    TextView textView_time;
    LinearLayout time_date;
    LinearLayout layout1, layout2, layout3,LinearLayout4;
    FloatingActionButton floatingActionButton;
    ImageLoader imageLoader;
    /**
     * Zero-based page number sent to getproductswithcategory. The scroll listener increments it,
     * and a search submit or a successful delete sets it back to 0.
     */
    int currentpage = 0;
    JSONArray object2, object3, object6;
    JSONObject object4;
    JSONArray combined;
    String orgid;
    /**
     * Products taken from index 2 of each successful list response, accumulated across pages. The
     * productList click listener indexes into it by row position.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();

    String product_id;

    String imagefield1;
    String product_name;

    String product_descp;

    String product_price;

    /**
     * Tax percentages kept as strings. getChildView and getView overwrite them while binding every
     * row, and the click handlers overwrite them again with the tapped product's values, so they
     * describe the tapped product only right after a click.
     */
    String CGST;

    String SGST;

    /**
     * Id of the tapped product, passed as the "productid" extra to AddtoBuy_Wishlist.
     */
    String my_product_id;
    /**
     * String from the launching intent's "data" extra, handed on unchanged in the bundle for
     * AddtoBuy_Wishlist.
     */
    String data;
    ExpandableListView expandableListView;
    /**
     * name_of_produc, name_of_price and name_desc, together with imagefield1, CGST and SGST,
     * describe the product last tapped. alert reads them, so a click handler must fill them before
     * alert runs.
     */
    String name_of_produc;
    String name_of_price;
    String name_desc;
    /**
     * Where the screen was opened from: the "from_customer" extra, or "productlist" when the
     * intent has no extras. The value "from" makes a tap go to AddtoBuy_Wishlist instead of the
     * detail dialog.
     */
    String value, message;
    private SharedPreferences prefs;
    //Toolboar Search
    SearchView searchView;

    //For Color change
    int colour;
    /**
     * _logcode of the first object in the first response array. Each request handler branches on
     * it: 6120 for list, 7140 for delete and 6130 for search.
     */
    String statusCode;
    JSONArray result;
    JSONObject object;

    ArrayList<JSONObject> arrayList;
    JSONObject object_new;

    //Preview...
    private FloatingActionButton fab;
    TextInputLayout description_layout;
    TextInputLayout description_layout2;
    TextInputLayout description_layout3;
    String newtitle;
    TextView CustomerDetailsTabName1;
    EditText textView_description;
    String currentDatas;
    String newdescriotion;
    EditText textView_title;
    EditText textView_subject;
    String newdate;
    String newtime;
    Integer product_image1;
    Integer product_image2;

    String mahesh2;
    /**
     * Full JSON object of the tapped product. The detail dialog's edit button serializes it into
     * the "data" extra for AddProduct.
     */
    JSONObject passobject;
    /**
     * Paging flag read by the scroll listener: 0 loads the next page, and 1 shows a "No more
     * product found" toast instead.
     */
    int f = 0;
    int isadmin = 0;
    /**
     * Results of search(), rebuilt on each 6130 response. The productList click listener installed
     * by search indexes into this list, not arrylist.
     */
    ArrayList<JSONObject> arrylist2 = new ArrayList<JSONObject>();

    /**
     * Category groups shown by the expandable list; each element is a JSONArray of product objects
     * that share one category. list appends to it, while a search submit, clearing the search and
     * a successful delete replace it with an empty array.
     */
    JSONArray arry = new JSONArray();
    //For Font family...
    Typeface Roboto_light, Roboto_Thin, DroidSan;


    /**
     * Builds the screen and starts loading page 0. The list views and the add-product button are
     * looked up before list is called, because its response handler uses all three. The button
     * stays hidden until a 6120 response finds Constantss.IS_ADMIN equal to 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        Roboto_light = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(),
                "font/Droid_Sans/DroidSans.ttf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Customer List");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        colour = getResources().getColor(R.color.tabTextColor);
        // Masking with 0xFFFFFF drops the alpha byte so the format prints exactly six hex digits;
        // a colour of 0xFF3F51B5 becomes "#3F51B5" in the font tag.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Product List</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        // userid and orgid may be null if the preferences lack them; string concatenation then
        // puts the text "null" into every request URL.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        imageLoader = new ImageLoader(this);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        productList = (ListView) findViewById(R.id.ProductList);
        productList.setVisibility(View.GONE);

        expandableListView = (ExpandableListView) findViewById(R.id.listview);
        expandableListView.setVisibility(View.VISIBLE);

        floatingActionButton = (FloatingActionButton) findViewById(R.id.productFAB);
        floatingActionButton.setVisibility(View.GONE);

        System.out.println("myuseriddddddd" + userid);
        System.out.println("myorgid" + orgid);

        Bundle extras = getIntent().getExtras();


        // With extras present, value takes "from_customer" as given. That extra decides the tap
        // behaviour in every click handler.
        if (extras != null) {
            value = extras.getString("from_customer");
            data = extras.getString("data");
            System.out.println("Dataaaaaaaaaaaaaaaaaaaaa" + data);
        } else {
            // With no extras, taps always open the detail dialog, because value is then never
            // "from".
            value = "productlist";
        }
        //This Calling Function fill the ListIteam in Array
        list(true);
        System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);

        // Paging for productList: onScroll records the current window, and the check runs only
        // when the scroll state changes. A new page is therefore requested once scrolling comes to
        // rest at the bottom, not on every scroll frame.
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int currentFirstVisibleItem;
            private int currentScrollState;
            private int currentVisibleItemCount;
            private int totalItem;
            private LinearLayout lBelow;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }

            private void isScrollCompleted() {
                // The bottom is reached when the rows from the first visible one to the end all
                // fit on screen. For example, 40 items with first visible 32 and 8 visible gives
                // 40 - 32 == 8, so page currentpage + 1 is requested.
                if (((totalItem - currentFirstVisibleItem) == currentVisibleItemCount)
                        && (this.currentScrollState == SCROLL_STATE_IDLE)) {
                    if (f == 0) {
                        currentpage++;
                        list(true);
                    } else if (f == 1) {
                        Toast.makeText(getApplicationContext(), "No more product found", Toast.LENGTH_LONG).show();
                    }

                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);
                }
            }
        });

        // Opens AddProduct with no extras, unlike the dialog's edit button, which passes the
        // product JSON and "from" = "productlist".
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddProduct.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches page currentpage of the products, filtered by sss, and rebuilds the expandable list
     * from everything fetched so far. show controls the progress dialog. The handlers read and
     * write shared fields (result, object, arrylist, arry), so callers reset arrylist, arry and
     * currentpage before calling when they want a fresh list instead of the next page.
     */
    private void list(boolean show) {
        boolean isshow = false;
        if (show) {
            isshow = true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        // Uri.encode already turns spaces in the search text into %20, so the replace applied when
        // building the request only affects spaces in userid or orgid.
        String url = "http://203.0.113.10:6601/getproductswithcategory?userid=" + userid + "&orgid=" + orgid + "&page=" + currentpage + "&search=" + Uri.encode(sss);
        boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (finalIsshow) {
                    progressDialog.dismiss();
                }

                try {

                    // The reply is expected as {"Response": [[status], ..., ...]}. A missing key
                    // or a non-array element throws JSONException, which only prints a stack trace
                    // and leaves the list unchanged; the progress dialog has already been
                    // dismissed by then.
                    JSONObject response1 = new JSONObject(response);
                    result = new JSONArray();
                    result = response1.getJSONArray("Response");

                    object = new JSONObject();
                    object_new = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();

                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");

                    // 6120 means products were returned. The add button's visibility is refreshed
                    // here on every successful page, from the static admin flag.
                    if (statusCode.equals("6120")) {
                        object2 = new JSONArray();
                        if (Constantss.IS_ADMIN == 1) {
                            floatingActionButton.setVisibility(View.VISIBLE);
                        } else {
                            floatingActionButton.setVisibility(View.GONE);
                        }
                        object2 = result.getJSONArray(2);

                        // An empty array at index 2 means this page has no products; the first
                        // entry's productid only seeds my_product_id, which a later tap
                        // overwrites.
                        if (object2.length() != 0) {
                            object_new = result.getJSONArray(2).getJSONObject(0);
                            my_product_id = object_new.getString("productid");

                            object2 = result.getJSONArray(2);

                            // Only the products at index 2 go into arrylist, and groups from later
                            // pages are appended after earlier ones rather than merged. For
                            // example, a Response of length 5 adds its arrays 2 and 3 to arry as
                            // two groups, and index 4 is skipped.
                            for (int i = 0; i < object2.length(); i++) {
                                arrylist.add(object2.getJSONObject(i));
                            }
                            // Every array from index 2 up to the one before last is a category group
                            for (int i = 2; i < result.length() - 1; i++) {
                                arry.put(result.getJSONArray(i));
                            }
                            if (arrylist.isEmpty()) {
                                Toast.makeText(getApplicationContext(), "No Product found", Toast.LENGTH_LONG).show();
                            }
                            // A new adapter is built on every page. Because it wraps the whole
                            // accumulated arry, all earlier groups are shown again, and the groups
                            // are drawn collapsed unless expanded below.
                            ExpandableListAdapterWishlist expandableListAdapter = new ExpandableListAdapterWishlist(ProductListActivityWithCategory.this, arry);
                            expandableListView.setAdapter(expandableListAdapter);

                            // When exactly one category exists, it is opened automatically so the
                            // products are visible without a tap.
                            if (arry.length() == 1) {
                                expandableListView.expandGroup(0);
                            }

                            expandableListAdapter.notifyDataSetChanged();
                        } else if (arrylist.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "No Product found", Toast.LENGTH_LONG).show();
                            expandableListView.setAdapter(new ExpandableListAdapterWishlist(ProductListActivityWithCategory.this, arry));
                        }
                    } else if (statusCode.equals("6121")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }


                    // The click listener is installed again after each parsed response, replacing
                    // the previous one. It reads arrylist at the time of the click, so it sees
                    // products from every page loaded so far.
                    productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            try {
                                name_of_produc = arrylist.get(i).getString("productname");
                                name_of_price = arrylist.get(i).getString("price");
                                name_desc = arrylist.get(i).getString("description");
                                imagefield1 = arrylist.get(i).getString("productimage1");
                                my_product_id = arrylist.get(i).getString("productid");

                                // equals(null) is false for any String, so each of these tests
                                // passes for every value getString returns and CGST is copied as
                                // is. Only a missing key stops the copy, and it does so by
                                // throwing JSONException.
                                if (!arrylist.get(i).getString("CGST").equals(null) || !arrylist.get(i).getString("CGST").equals(" ") || !arrylist.get(i).getString("CGST").equals(null)) {
                                    CGST = arrylist.get(i).getString("CGST");
                                }
                                if (!arrylist.get(i).getString("SGST").equals(null) || !arrylist.get(i).getString("SGST").equals(" ") || !arrylist.get(i).getString("SGST").equals(null)) {
                                    SGST = arrylist.get(i).getString("SGST");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            System.out.println("new producttttttttttt" + name_of_produc + name_of_price);


                            Intent intent;

                            // In "from" mode, the product is handed to AddtoBuy_Wishlist with its
                            // combined tax. For example, CGST "9" and SGST "9" give tax "18.0",
                            // and a CGST or SGST that cannot be parsed leaves "0.0".
                            if (value.equals("from")) {
                                intent = new Intent(getApplication(), AddtoBuy_Wishlist.class);
                                String taxs = "0.0";
                                try {
                                    taxs = Double.toString(Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Bundle mBundle = new Bundle();
                                mBundle.putString("name", name_of_produc);
                                mBundle.putString("price", name_of_price);
                                mBundle.putString("productid", my_product_id);
                                mBundle.putString("data", data);
                                mBundle.putString("from", "customerdetails");
                                mBundle.putString("tax", taxs);
                                intent.putExtras(mBundle);
                                // finish() removes this screen from the back stack, so leaving
                                // AddtoBuy_Wishlist does not come back to the product list.
                                finish();
                                startActivity(intent);
                            } else {
                                // In any other mode, product_id and passobject are set for a
                                // possible delete or edit before the detail dialog opens.
                                try {
                                    product_id = arrylist.get(i).getString("productid");
                                    passobject = new JSONObject();
                                    passobject = arrylist.get(i);
                                } catch (Exception e) {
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
                Toast.makeText(ProductListActivityWithCategory.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        // A 50-second timeout with zero retries, so a slow server produces a single error callback
        // instead of duplicate GET requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Asks the server to remove the product whose id is in product_id, which the row click handler
     * sets before alert opens the dialog chain that leads here. On success, the accumulated data
     * is cleared and page 0 is reloaded.
     */
    private void deleteProduct(boolean show) {
        boolean isshow = false;
        if (show) {
            isshow = true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        String url = "http://203.0.113.10:6601/removeproduct?userid=" + userid + "&orgid=" + orgid + "&productid=" + product_id;
        boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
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

                    // 7140 means the product was removed. arrylist, arry and currentpage are reset
                    // before list runs so the reload starts from an empty list instead of
                    // appending page 0 after the stale groups.
                    if (statusCode.equals("7140")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        arrylist = new ArrayList<>();
                        arry = new JSONArray();
                        currentpage = 0;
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

                Toast.makeText(ProductListActivityWithCategory.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Adapter over a JSONArray of JSONArrays: each inner array is one category group, and its
     * objects are the products in that group. Group rows show the category and its product count,
     * and child rows show one product with its price including tax.
     */
    public class ExpandableListAdapterWishlist extends BaseExpandableListAdapter {
        Context context;
        JSONArray settings;
        JSONObject object;
        LayoutInflater inflater;
        String status;
        ImageLoader imageLoader;

        public ExpandableListAdapterWishlist(Context c, JSONArray value) {
            this.context = c;
            this.settings = value;
            this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(this.context);

        }

        @Override
        public int getGroupCount() {
            // One group per inner array of settings.
            return settings.length();
        }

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

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View v, ViewGroup parent) {

            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.product_list_category_row, null);
            }
            // isExpanded is captured at bind time. The click handler toggles from that state,
            // which stays correct because the list rebinds the header after each expand or
            // collapse.
            boolean isexpand = isExpanded;
            final View finalV1 = v;
            try {

                TextView NameT = (TextView) finalV1.findViewById(R.id.ProductListProductName);
                final ImageView imageView = (ImageView) finalV1.findViewById(R.id.imageView11);
                final RelativeLayout mainlLayout = (RelativeLayout) finalV1.findViewById(R.id.mainlLayout);
                // Both tags are reset to groupPosition on every bind. A recycled header therefore
                // acts on the group it now shows, not the one it was first inflated for.
                mainlLayout.setTag(groupPosition);
                imageView.setTag(groupPosition);

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");


                String productname = null;
                productname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("category");

                // The title is the category followed by the group size, for example "Tools (3)"
                // for a group of three products.
                NameT.setText(productname + " (" + settings.getJSONArray(groupPosition).length() + ")");

                mainlLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = (int) mainlLayout.getTag();
                        if (isexpand) {
                            expandableListView.collapseGroup(id);
                            if ((((int) imageView.getTag()) == id)) {
                                imageView.setImageResource(R.drawable.arrowright);
                            }
                        } else {
                            expandableListView.expandGroup(id);

                            if ((((int) imageView.getTag()) == id)) {
                                imageView.setImageResource(R.drawable.arrowdown);
                            }
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
            return finalV1;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent) {

            if (v == null) {

                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = layoutInflater.inflate(R.layout.productlist_row, null);
            }

            final View finalV = v;
            try {
                TextView NameT = (TextView) v.findViewById(R.id.ProductListProductName);
                TextView DiscriptionT = (TextView) v.findViewById(R.id.ProductListProductDescription);
                TextView AmountT = (TextView) v.findViewById(R.id.ProductListProductAmount);

                ImageView ImageidT = (ImageView) v.findViewById(R.id.ProductListImage);
                LinearLayout layout_productlistRow = (LinearLayout) v.findViewById(R.id.layout_productlistRow);

                // Resetting to the local placeholder first keeps a recycled row from showing the
                // previous product's image while the new one loads.
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));//Otherwise settting null

                layout_productlistRow.setBackgroundColor(getResources().getColor(R.color.litegray));

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(),
                        "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(),
                        "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(),
                        "font/Droid_Sans/DroidSans.ttf");


                // These assignments overwrite the activity-level product_id, CGST, SGST and
                // related fields, so after scrolling they hold the last bound row's values, not
                // the tapped one's.
                product_id = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productid");
                product_name = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                product_descp = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("description");
                product_price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                organization_id = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("organizationid");
                String imagefield = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productimage1");
                CGST = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST");
                SGST = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST");

                Double tax = 0.0;

                try {
                    tax = Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int i = (int) Math.round(((tax / 100) * Double.parseDouble(product_price.trim())) + Double.parseDouble(product_price.trim()));


                // The server sends a missing image either as the string "null" or as an empty
                // string; in both cases the row falls back to a placeholder.
                if (!imagefield.equals("null") && !imagefield.equals("")) {
                    String image = "http://203.0.113.10/Salespad//images/" + imagefield;
                    imageLoader.DisplayImage(ProductListActivityWithCategory.this, image, ImageidT, false, 64);
                } else {
                    String image = "http://203.0.113.10/Salespad//images/noimage.jpg";
                    // Only the first child in a group fetches the server's noimage.jpg; every
                    // other child uses the bundled drawable.
                    if (childPosition == 0) {
                        imageLoader.DisplayImage(ProductListActivityWithCategory.this, image, ImageidT, false, 64);
                    } else {
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                    }

                }
                // An empty or non-numeric price throws NumberFormatException here; the outer catch
                // leaves the row with the name, description and amount from its previous use.
                double priceWithoutTaxDiscount = Double.parseDouble(product_price.trim());

                double tax1 = 0.0;

                // If CGST or SGST does not parse, tax1 stays 0.0, and the total shown is the plain
                // price.
                try {
                    tax1 = Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    tax = 0.0;
                }
                // Uses one unit with no discount. For example, price 100 with CGST 9 and SGST 9
                // gives 118.00 when GST is enabled, or 100.00 when it is not, displayed as
                // "₹118.00" or "₹100.00".
                double total = priceCalk(priceWithoutTaxDiscount, tax1, 0, 1, 1);

                NameT.setText(product_name);
                DiscriptionT.setText(product_descp);
                AmountT.setText("\u20B9" + String.format("%.2f", total));

                System.out.println("product_id" + product_id);
                System.out.println("product_name" + product_name);
                System.out.println("product_descp" + product_descp);
                System.out.println("product_price" + product_price);
                System.out.println("organization_id" + organization_id);

                // The row's own click listener handles taps, because isChildSelectable returns
                // false.
                layout_productlistRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The tapped product is read from the activity's arry rather than
                            // settings. That is the same array this adapter was built with, until
                            // a reset replaces arry and a new adapter is set.
                            name_of_produc = arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                            name_of_price = arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                            name_desc = arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("description");
                            imagefield1 = arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productimage1");
                            my_product_id = arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productid");

                            // As in the flat list handler, these tests pass for every string, so
                            // CGST and SGST are always taken from the tapped product unless the
                            // key is missing.
                            if (!arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST").equals(null) || !arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST").equals(" ") || !arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST").equals(null)) {
                                CGST = arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST");
                            }
                            if (!arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").equals(null) || !arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").equals(" ") || !arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").equals(null)) {
                                SGST = arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        System.out.println("new producttttttttttt" + name_of_produc + name_of_price);


                        Intent intent;

                        // Same handoff as the flat list: in "from" mode the product goes to
                        // AddtoBuy_Wishlist with CGST plus SGST as "tax", and this screen
                        // finishes.
                        if (value.equals("from")) {
                            intent = new Intent(getApplication(), AddtoBuy_Wishlist.class);
                            String taxs = "0.0";
                            try {
                                taxs = Double.toString(Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Bundle mBundle = new Bundle();
                            mBundle.putString("name", name_of_produc);
                            mBundle.putString("price", name_of_price);
                            mBundle.putString("productid", my_product_id);
                            mBundle.putString("data", data);
                            mBundle.putString("from", "customerdetails");
                            mBundle.putString("tax", taxs);
                            intent.putExtras(mBundle);
                            finish();
                            startActivity(intent);
                        } else {
                            // Otherwise the tapped product's id and full JSON are stored, so the
                            // dialog's delete and edit actions act on this product.
                            try {
                                product_id = arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productid");
                                passobject = new JSONObject();
                                passobject = arry.getJSONArray(groupPosition).getJSONObject(childPosition);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            alert();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }


    }

    /**
     * Adapter that shows a flat ArrayList of product JSON objects in productlist_row. Binding
     * works like getChildView, but the position is a single list index.
     */
    public class ProductListAdapter extends BaseAdapter {
        Context context;
        JSONObject object;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        String status;
        ImageLoader imageLoader;

        public ProductListAdapter(Context c, ArrayList<JSONObject> value) {
            this.context = c;
            this.settings = value;
            this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(this.context);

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
         * Binds the product at position. As in getChildView, it writes the activity's shared
         * product fields and shows the price with tax from priceCalk; a parse error is caught, and
         * the row is returned partly bound.
         */
        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            int i = currentpage * 20;
            if (v == null) {
                v = inflater.inflate(R.layout.productlist_row, null);
            }

            try {


                final View finalV = v;
                TextView NameT = (TextView) v.findViewById(R.id.ProductListProductName);
                TextView DiscriptionT = (TextView) v.findViewById(R.id.ProductListProductDescription);
                TextView AmountT = (TextView) v.findViewById(R.id.ProductListProductAmount);

                ImageView ImageidT = (ImageView) v.findViewById(R.id.ProductListImage);

                // The placeholder is set before loading, so a recycled row does not keep the
                // previous product's image.
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));//Otherwise settting null

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(),
                        "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(),
                        "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(),
                        "font/Droid_Sans/DroidSans.ttf");


                product_id = settings.get(position).getString("productid");
                product_name = settings.get(position).getString("productname");
                product_descp = settings.get(position).getString("description");
                product_price = settings.get(position).getString("price");
                organization_id = settings.get(position).getString("organizationid");
                String imagefield = settings.get(position).getString("productimage1");
                CGST = settings.get(position).getString("CGST");
                SGST = settings.get(position).getString("SGST");

                Double tax = 0.0;

                try {
                    tax = Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int i1 = (int) Math.round(((tax / 100) * Double.parseDouble(product_price.trim())) + Double.parseDouble(product_price.trim()));


                // The string "null" or an empty string means no image. Row 0 then fetches
                // noimage.jpg from the server, and other rows use the bundled drawable.
                if (!imagefield.equals("null") && !imagefield.equals("")) {
                    String image = "http://203.0.113.10/Salespad//images/" + imagefield;
                    imageLoader.DisplayImage(ProductListActivityWithCategory.this, image, ImageidT, false, 64);
                } else {
                    String image = "http://203.0.113.10/Salespad//images/noimage.jpg";
                    if (position == 0) {
                        imageLoader.DisplayImage(ProductListActivityWithCategory.this, image, ImageidT, false, 64);
                    } else {
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                    }

                }
                double priceWithoutTaxDiscount = Double.parseDouble(product_price.trim());

                double tax1 = 0.0;

                try {
                    tax1 = Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    tax = 0.0;
                }
                // One unit and no discount, so the result is the price plus its tax percentage
                // when GST is enabled, or the plain price otherwise.
                double total = priceCalk(priceWithoutTaxDiscount, tax1, 0, 1, 1);

                NameT.setText(product_name);
                DiscriptionT.setText(product_descp);
                AmountT.setText("\u20B9" + String.format("%.2f", total));

                System.out.println("product_id" + product_id);
                System.out.println("product_name" + product_name);
                System.out.println("product_descp" + product_descp);
                System.out.println("product_price" + product_price);
                System.out.println("organization_id" + organization_id);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Returns the line total for qty units, rounded to two decimals. When Constantss.IS_GST_ENABLE
     * is 1, tax percent is added to the unit price, and otherwise it is ignored. isperunit 1
     * subtracts the discount once per unit, and any other value subtracts it once in total. For
     * example, price 250, tax 12, discount 10 and qty 3 give (30 + 250) * 3 - 30 = 810 per unit,
     * or 840 - 10 = 830 in total.
     */
    double priceCalk(double price, double tax, double discount, int qty, int isperunit) {
        double discountedPrice = price - discount;
        double totalPrice = 0.0;
        if (Constantss.IS_GST_ENABLE == 1) {
            if (isperunit == 1) {
                totalPrice = (((tax / 100) * price) + price) * qty - (qty * discount);
            } else {
                totalPrice = (((tax / 100) * price) + price) * qty - (discount);
            }
        } else {
            if (isperunit == 1) {
                totalPrice = (price) * qty - (qty * discount);
            } else {
                totalPrice = (price) * qty - (discount);
            }
        }

        try {
            // The rounding goes through String.format in the default locale. Where that locale
            // writes a decimal comma, the parse throws, and the unrounded total is returned.
            totalPrice = Double.parseDouble(String.format("%.2f", totalPrice));
        } catch (Exception e) {

        }
        return totalPrice;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();

        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
        startActivity(intent);
    }

    /**
     * Sets up the search action in the toolbar: the text colour, the close icon and the hint, then
     * wires the query listener in setupSearchView.
     */
    @TargetApi(21)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.serch_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.clear1);
        searchView.setQueryHint("Search here");
        searchView.setQueryHint(Html.fromHtml("<font color = " + colour + ">Search here</font>"));
        //you can set even the query hint color
        setupSearchView();
        return true;

    }

    /**
     * Wires the search box to list. Submitting a query searches from page 0, and clearing the box
     * drops the filter; both discard the groups already loaded.
     */
    private void setupSearchView() {
        searchView.setIconifiedByDefault(true);


        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchManager.getSearchablesInGlobalSearch();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // A submit stores the query in sss and resets arrylist, currentpage and arry before
            // list, so the results replace the current list instead of being appended. Returning
            // false lets the SearchView run its default submit handling.
            public boolean onQueryTextSubmit(String query) {
                sss = query;
                arrylist = new ArrayList<JSONObject>();
                currentpage = 0;
                arry = new JSONArray();
                list(true);
                return false;
            }

            // Only clearing the text to "" triggers a reload; typing does not request anything
            // until submit. currentpage is not reset here, so the reload uses its current value.
            public boolean onQueryTextChange(String newText) {
                {
                    if (newText.equals("")) {
                        sss = "";
                        arrylist = new ArrayList<JSONObject>();
                        arry = new JSONArray();
                        list(true);
                    }
                }

                return false;
            }
        });
    }

    /**
     * Searches products through the search_product endpoint, with the query in sss. A 6130 reply
     * fills arrylist2 from index 1 of Response and installs a productList click listener that
     * reads from arrylist2; any other code only shows the server message.
     */
    private void search() {
        progressDialog = new ProgressDialog(ProductListActivityWithCategory.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        String url = "http://203.0.113.10:6601/search_product?user_id=" + userid + "&org_id=" + orgid + "&search_string=" + Uri.encode(sss);
        Log.d("search url= ", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {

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

                    // 6130 means matches were found. arrylist2 is rebuilt instead of appended, so
                    // it holds only this search's results.
                    if (statusCode.equals("6130")) {

                        object2 = new JSONArray();
                        object2 = result.getJSONArray(1);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        arrylist2 = new ArrayList<JSONObject>();
                        for (int i = 0; i < object2.length(); i++) {
                            arrylist2.add(object2.getJSONObject(i));
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    // The click listener fills the same shared product fields as the other
                    // handlers before the "from" handoff or alert. It does not set product_id or
                    // passobject, so the dialog's delete and edit actions use whatever those held
                    // before.
                    productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            try {
                                name_of_produc = arrylist2.get(i).getString("productname");
                                name_of_price = arrylist2.get(i).getString("price");
                                name_desc = arrylist2.get(i).getString("description");
                                imagefield1 = arrylist2.get(i).getString("productimage1");
                                my_product_id = arrylist2.get(i).getString("productid");

                                if (!arrylist2.get(i).getString("CGST").equals(null) || !arrylist2.get(i).getString("CGST").equals(" ") || !arrylist2.get(i).getString("CGST").equals(null)) {
                                    CGST = arrylist2.get(i).getString("CGST");
                                }
                                if (!arrylist.get(i).getString("SGST").equals(null) || !arrylist2.get(i).getString("SGST").equals(" ") || !arrylist2.get(i).getString("SGST").equals(null)) {
                                    SGST = arrylist2.get(i).getString("SGST");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            System.out.println("new producttttttttttt" + name_of_produc + name_of_price);


                            Intent intent;

                            if (value.equals("from")) {
                                intent = new Intent(getApplication(), AddtoBuy_Wishlist.class);
                                String taxs = "0.0";
                                try {
                                    taxs = Double.toString(Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Bundle mBundle = new Bundle();
                                mBundle.putString("name", name_of_produc);
                                mBundle.putString("price", name_of_price);
                                mBundle.putString("productid", my_product_id);
                                mBundle.putString("data", data);
                                mBundle.putString("from", "customerdetails");
                                mBundle.putString("tax", taxs);
                                intent.putExtras(mBundle);
                                finish();
                                startActivity(intent);
                            } else {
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
                progressDialog.dismiss();

                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Shows the detail dialog for the product last tapped. It reads name_of_price, CGST, SGST,
     * imagefield1, name_of_produc, name_desc and passobject, which a click handler must have set.
     * name_of_price must parse as a number; otherwise the NumberFormatException here is not
     * caught.
     */
    private void alert() {
        Dialog dialog = new Dialog(ProductListActivityWithCategory.this);
        dialog.setContentView(R.layout.preview_screen_product_list);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Product Details</font>"));
        dialog.show();

        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        final EditText priceT = (EditText) dialog.findViewById(R.id.textView_title);
        final EditText taxT = (EditText) dialog.findViewById(R.id.textView_subject);

        Button removeB = (Button) dialog.findViewById(R.id.removeB);
        Button cancelB = (Button) dialog.findViewById(R.id.cancelB);
        layout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        layout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        layout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        time_date = (LinearLayout) dialog.findViewById(R.id.time_date);
        LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);

        final EditText totalT = (EditText) dialog.findViewById(R.id.textView_description);
        final EditText textView_contact = (EditText) dialog.findViewById(R.id.textView_contact);
        CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
        LinearLayout linearLayoutdelete = (LinearLayout) dialog.findViewById(R.id.LinearLayoutdelete);
        linearLayoutdelete.setVisibility(View.VISIBLE);

        description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);
        description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        TextInputLayout description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);

        final ImageView img = dialog.findViewById(R.id.bgimage);

        description_layout.setHint("Price "+"\u20B9");
        description_layout2.setHint("Tax %");
        description_layout3.setHint("Total price "+"\u20B9");
        description_layout3.setHint("Total price "+"\u20B9");
        description_layout4.setHint("Description");

        // Delete and edit controls are shown only when Constantss.IS_ADMIN is 1; everyone else
        // sees the details read-only.
        if(Constantss.IS_ADMIN==1){
            linearLayoutdelete.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);
        }else {
            linearLayoutdelete.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
        }

        // Remove opens the confirmation dialog first, and the detail dialog closes; deletion
        // happens only after the confirmation.
        removeB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAlert();
                dialog.dismiss();
            }
        });
        cancelB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Edit opens AddProduct with the tapped product's JSON in "data" and "productlist" in
        // "from".
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddProduct.class);
                intent.putExtra("from", "productlist");
                intent.putExtra("data", passobject.toString());
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // The same "null"/empty check as the rows, but the image is requested at 512 instead of 64
        // for the larger preview.
        if (!imagefield1.equals("null") && !imagefield1.equals("")) {
            String image = "http://203.0.113.10/Salespad//images/" + imagefield1;
            imageLoader.DisplayImage(ProductListActivityWithCategory.this, image, img, false, 512);
        } else {
            img.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
        }


        double priceWithoutTaxDiscount = Double.parseDouble(name_of_price.trim());
        double tax = 0.0;
        // Unparseable CGST or SGST leaves tax at 0.0, so the dialog shows "0.0%" and a total equal
        // to the price.
        try {
            tax = Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        double total = priceCalk(priceWithoutTaxDiscount, tax, 0, 1, 1);

        time_date.setVisibility(View.GONE);


        priceT.setText("\u20B9 " + name_of_price);
        // tax is a double, so 9 + 9 displays as "18.0%".
        taxT.setText(tax + "%");
        totalT.setText("\u20B9 " + total);
        // This second setText replaces the first, so the total always shows two decimals, for
        // example "₹ 118.00".
        totalT.setText("\u20B9 " + String.format("%.2f", total));
        CustomerDetailsTabName1.setText(name_of_produc);
        textView_contact.setText(name_desc);

        LinearLayout4.setVisibility(View.VISIBLE);

    }

    /**
     * Confirmation step for removal. Only the yes button calls deleteProduct, which acts on the
     * current product_id and shows a progress dialog.
     */
    private void deleteAlert() {


        Dialog dialog = new Dialog(this);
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
            public void onClick(View view) {
                // The request is sent before this dialog closes; the result appears as a toast
                // and, on 7140, a reload from page 0.
                deleteProduct(true);
                dialog.dismiss();
            }
        });
        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
