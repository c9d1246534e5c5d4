/*
 * Shows a paged, expandable list of purchases fetched from the sales server and lets the user call
 * a customer, open customer details, or view one item's details in a dialog. onCreate reads the
 * user and organisation ids from the "User" preferences and requests page 0 through customerlist.
 * Each successful response appends its group arrays to the shared arry and rebinds a new
 * ExpandableListAdapter over everything loaded so far. Scrolling to the end while idle increments
 * currentpage and requests the next page, until flag f is set to 1 by an empty page. The adapter's
 * group rows summarise the first entry of each group; child rows show each entry and open alert on
 * tap.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseListActivityMultiple extends AppCompatActivity {

    /**
     * View and string fields overwritten by the adapter on every row bind; their values only
     * matter inside the getGroupView or getChildView call that set them.
     */
    TextView user_name, product_name, amount, hourago,compenynameT, NameT, taxT;
    ImageView  ImageidT;
    FloatingActionButton fab2;
    ArrayList<JSONObject> arrayList;
    JSONArray result,object2;
    JSONObject object;
    String message, statusCode, imagefield,tax;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    SearchView searchView;
    ImageLoader imageLoader ;
    SharedPreferences.Editor editor;
    String userid, orgid,customer_id, productname,customername, userfullname, price,quantity,createddate;
    Typeface Roboto_Thin;
    Typeface DroidSan;
    int colour;
    /**
     * Request code used for the phone permission is 1, passed inline by the call button and
     * matched in onRequestPermissionsResult.
     */
    int MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;
    /**
     * f becomes 1 once a response has no group data, which stops further paging; currentpage is
     * the zero-based page number sent as the page query parameter.
     */
    int f = 0,currentpage = 0;
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    /**
     * Cumulative store of every group array received across all pages; it is never cleared, so
     * each new adapter sees pages 0 through currentpage.
     */
    JSONArray arry = new JSONArray();
    ArrayList<JSONObject> arrylistMain = new ArrayList<JSONObject>();
    ArrayList<JSONObject> arrylist2 = new ArrayList<JSONObject>();
    JSONArray jsonArrayMain = new JSONArray();
    JSONArray jsonArraySub = new JSONArray();
    JSONObject jsonObjectOppurtunity = new JSONObject();
    JSONObject jsonObjectProduct = new JSONObject();
    ArrayList<String> oppurtunitylist = new ArrayList<String>();
    ArrayList<Integer> oppurtunityChange = new ArrayList<Integer>();
    /**
     * Intent extra "from"; when it equals "FCM", onBackPressed opens the navigation screen in a
     * fresh task.
     */
    String from = "";
    /**
     * Built by a row's call button and kept here so onRequestPermissionsResult can start it once
     * CALL_PHONE is granted.
     */
    Intent callIntent;
    ExpandableListView productList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_list_multiple);

        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour = this.getResources().getColor(R.color.tabTextColor);

        // The title colour is the resource colour with alpha masked off, printed as six hex
        // digits; e.g. 0xFF3F51B5 becomes "#3F51B5".
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>" +  Constantss.INVOICE_NAME  + "</font>"));

        imageLoader=new ImageLoader(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        productList = (ExpandableListView) findViewById(R.id.listview);

        // Mode 0 is private storage; userid and orgid stay null if no login stored them, and then
        // the literal "null" ends up in the request URL.
        prefs = getApplicationContext().getSharedPreferences("User", 0);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        System.out.println("myuseriddddddd" + userid);
        System.out.println("myorgid" + orgid);
        fab2 = (FloatingActionButton) findViewById(R.id.fab);
        fab2.setVisibility(View.GONE);
        // Requests page 0 with the progress dialog shown; the extras below are only needed later,
        // on back navigation.
        customerlist(true);

        Bundle extras = getIntent().getExtras();

        if (extras != null){

            try {
                // A missing "from" extra falls back to the empty string, so the FCM check in
                // onBackPressed never sees null.
                from = extras.getString("from", "");
            }
            catch (Exception e)
            {
                from = "";
                e.printStackTrace();
            }
        }

        // loads the next page once the list is scrolled to the end and idle
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Last values reported by onScroll, read when the scroll state changes.
            private int currentFirstVisibleItem;
            private int currentVisibleItemCount;
            private int currentScrollState;
            private int totalItem;
            private LinearLayout lBelow;


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
            {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }
            // Runs on every scroll-state change, so loading is decided only at the moment the list
            // settles, not on each scroll frame.
            private void isScrollCompleted()
            {
                // True when the last item is on screen: e.g. 20 items, first visible 15, 5 visible
                // gives 20 - 15 = 5; combined with the idle state this fires once per stop at the
                // bottom.
                if (this.totalItem - currentFirstVisibleItem == currentVisibleItemCount&& this.currentScrollState == SCROLL_STATE_IDLE)
                {
                    if (f == 0)
                    {
                        // The page number is advanced before the request, so a failed request is
                        // not retried for the same page by a later scroll.
                        currentpage++;
                        customerlist(true);
                    }
                    else if (f == 1)
                    {
                        // After an empty page has been seen, reaching the bottom only shows this
                        // toast and makes no further request.
                        Toast.makeText(getApplicationContext(), "No more " + Constantss.INVOICE_NAME + " found", Toast.LENGTH_LONG).show();
                    }
                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee"+currentpage);
                }
            }
        });
    }
    /**
     * Requests one page of purchases; isshow controls whether a progress dialog is shown and later
     * dismissed, and every call here passes true.
     */
    private void customerlist(final boolean isshow) {

        String url ;
        if (isshow) {
            progressDialog = new ProgressDialog(PurchaseListActivityMultiple.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        // Query carries the user id, org id, current page and the single-user flag from
        // Constantss; spaces are encoded as %20 when the request is built.
        url = "http://203.0.113.5:6601/sales_listMultiple?user_id=" + userid + "&org_id=" + orgid+"&page="+currentpage+"&onlyuserdata="+Constantss.ONLY_SINGLE_USER;
        final boolean finalIsshow = isshow;

        Log.i("urlsales_listMultiple",url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismisses the dialog created for this request; the callback's copy of isshow
                // keeps show and dismiss paired.
                if (finalIsshow) {

                    progressDialog.dismiss();
                }
                try {
                   // The body is an object whose "Response" array holds a status array at index 0
                   // followed by one array per purchase group.
                   JSONObject response1 = new JSONObject(response);
                    result = new JSONArray();
                    result = response1.getJSONArray("Response");
                    object = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();

                    // The first object of element 0 carries the server message and status code
                    // checked below.
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");

                    // Only this status code fills the list; any other code shows the server
                    // message and leaves arry and the adapter untouched.
                    if (statusCode.equals("6060")) {

                            object2 = new JSONArray();
                            // A missing element 1 throws and leaves object2 empty; isNull(0) on an
                            // empty array is also true, so both the missing and the null case set
                            // f to 1.
                            try {
                                 object2 = result.getJSONArray(1);
                            }
                            catch (Exception e) {
                                f = 1;
                            }

                            if (object2.isNull(0)) {
                                f = 1;
                            }

                        int i = 1;
                        // Copies elements 1 to length - 2, leaving out the status array at 0 and
                        // the last element; e.g. a Response of length 12 appends 10 groups and
                        // leaves i at 11.
                        for (i = 1; i < result.length()-1; i++) {
                            arry.put(result.getJSONArray(i));
                        }
                        // A new adapter over the whole accumulated arry replaces the old one,
                        // which resets the list position to the top.
                        ExpandableListAdapter expandableListAdapter = new ExpandableListAdapter(PurchaseListActivityMultiple.this, arry );
                        productList.setAdapter(expandableListAdapter);
                        expandableListAdapter.notifyDataSetChanged();
                        if (currentpage != 0) {

                            // Scrolls back to the first group added by this page: i - 1 is the
                            // number just appended, so with 30 groups after adding 10, selection
                            // goes to 20.
                            productList.setSelection(expandableListAdapter.getGroupCount() - (i-1));
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    System.out.println("arraylist" + arrayList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

        }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (finalIsshow) {
                    progressDialog.dismiss();
                }
                // Network or timeout failures show Volley's error text; like a JSON failure, the
                // page counter is not rolled back.
                Toast.makeText(PurchaseListActivityMultiple.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        });

        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        // 50 second timeout with zero retries, so a slow page fails once instead of being sent
        // again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            // Request code 1 is the one passed by the call button; on grant, the call intent saved
            // in the field is started.
            case 1:
                if  (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    startActivity(callIntent);
                }
                break;

        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through onBackPressed so the FCM handling there also
        // applies.
        onBackPressed();
        return true;
    }
    /**
     * Fills a read-only detail dialog from one purchase entry (a child of the list); any field
     * that fails to parse keeps its default empty string or zero.
     */
    private void alert(JSONObject job) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_screen_3);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>" + "Product details" + "</font>"));

        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        final FloatingActionButton fab_button = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        // The dialog's action button and buy/cancel row are hidden, and the comments row shown,
        // because this dialog only displays data.
        fab_button.setVisibility(View.GONE);
        final TextView CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
        final TextView textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        final TextView textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        final EditText textView_mode_of_pay = (EditText) dialog.findViewById(R.id.textView_modeofpay);
        final EditText textView_opportunity_type = (EditText) dialog.findViewById(R.id.textView_opportunity_type);
        final EditText textView_total_amount = (EditText) dialog.findViewById(R.id.textView_total);
        final EditText textView_total_price = (EditText) dialog.findViewById(R.id.textView_total_amount);
        final EditText textView_quantity = (EditText) dialog.findViewById(R.id.textView_quantity);
        final EditText textView_tax = (EditText) dialog.findViewById(R.id.textView_tax);
        final EditText textView_discount = (EditText) dialog.findViewById(R.id.textView_discount);
        final EditText textView_contact_number = (EditText) dialog.findViewById(R.id.textView_contact_number);
        final EditText textView_comment = (EditText) dialog.findViewById(R.id.textView_comment);
        Button button = (Button) dialog.findViewById(R.id.cancel);
        Button button1 = (Button) dialog.findViewById(R.id.buy);
        ImageView img = (ImageView) dialog.findViewById(R.id.bgimage);
        LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.buttonLayout);
        LinearLayout commentsLayout = (LinearLayout) dialog.findViewById(R.id.commentsLayout);
        commentsLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);


        LinearLayout taxLayout = (LinearLayout) dialog.findViewById(R.id.taxLayout);
        // The tax row is shown only when Constantss.IS_GST_ENABLE is 1.
        if (Constantss.IS_GST_ENABLE == 1) {

            taxLayout.setVisibility(View.VISIBLE);
        }
        else {

            taxLayout.setVisibility(View.GONE);
        }

        final TextInputLayout description_layout1 = (TextInputLayout) dialog.findViewById(R.id.description_layout1);
        final TextInputLayout description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        final TextInputLayout description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        final TextInputLayout description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);
        final TextInputLayout description_layout5 = (TextInputLayout) dialog.findViewById(R.id.description_layout5);
        final TextInputLayout description_layout16 = (TextInputLayout) dialog.findViewById(R.id.description_layout16);
        final TextInputLayout description_layout6 = (TextInputLayout) dialog.findViewById(R.id.description_layout6);
        final TextInputLayout description_layout7 = (TextInputLayout) dialog.findViewById(R.id.description_layout7);

        LinearLayout layoutModeofPay = (LinearLayout) dialog.findViewById(R.id.layoutModeofPay);
        // The mode-of-payment row is hidden, so its field is never visible.
        layoutModeofPay.setVisibility(View.GONE);

        description_layout1.setHint("customer name");
        description_layout2.setHint("Product name");
        description_layout3.setHint("Price ");
        description_layout4.setHint("Quantity");
        description_layout5.setHint("Mode of payment");
        description_layout16.setHint("Total");
        description_layout6.setHint("Discount");
        description_layout7.setHint("Contact number");


        fab_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        String customername;
        String string_total="" ,string_mode_of_pay ="",userfullname = "",string_quaantity = "",string_contact = "" ,product_name ="",string_discount ="",commentss = "",imagefield = "";

        int qty = 0;
        Double totalAmount = 0.0,price = 0.0,totaldiscount = 0.0,tax = 0.0,SGST = 0.0,CGST = 0.0;
        String currentDatas= "",  mahesh2= "";
        double taxx = 0;
        // Keys are read in order and the first missing key or non-numeric value jumps to the
        // catch, leaving every later value at its default while the setText calls below still run.
        try {

            string_total = job.getString("Amount").toString();
            customername = job.getString("customername").toString();
            userfullname = job.getString("userfullname").toString();
             string_quaantity = job.getString("qty").toString();
             string_contact = job.getString("contactnumber").toString();
            product_name= job.getString("productname").toString();
            string_discount= job.getString("discount").toString();
            String new_date= job.getString("createddate").toString();
             imagefield= job.getString("productimage1").toString();
             commentss = job.getString("comments").toString();
             job.getString("modeofpay");
            qty = Integer.parseInt(job.getString("qty").toString());
            totalAmount = Double.parseDouble(job.getString("Amount").toString());
            price = Double.parseDouble(job.getString("price").toString());
            totaldiscount = Double.parseDouble(job.getString("totaldiscount").toString());
            tax = Double.parseDouble(job.getString("tax").toString());
            SGST = Double.parseDouble(job.getString("SGST").toString());
            CGST = Double.parseDouble(job.getString("CGST").toString());try {
                 // Displayed tax percentage is SGST plus CGST; e.g. 9 and 9 give 18.0, shown as
                 // "18.0%".
                 taxx = SGST+CGST;
            }catch (Exception e){

            }

            try {
                // createddate is parsed as a UTC timestamp with milliseconds; the output
                // formatters below use the device's default time zone, so the shown date and time
                // are local.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d9 = sdf.parse(new_date);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");

                 currentDatas = sdf2.format(d9);
                String currenttime = newtimesdf.format(d9);
                System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii"+currentDatas);
                System.out.println("my timeeeeeeeeee"+currenttime);

                // The local time string is parsed again only to reformat it on a 12-hour clock in
                // lower case; e.g. "14:05:00" becomes "2:05 pm".
                final SimpleDateFormat f1 = new SimpleDateFormat("HH:mm:ss");
                final Date ds = f1.parse(currenttime);
                final SimpleDateFormat f2 = new SimpleDateFormat("h:mm a");
                 mahesh2 = f2.format(ds).toLowerCase();


            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        CustomerDetailsTabName1.setText(product_name);
        textView_date.setText(currentDatas);
        textView_time.setText(mahesh2);
        // price is a Double, so it prints with a decimal; e.g. 250 shows as "₹250.0".
        textView_total_price.setText("₹"+price);
        textView_mode_of_pay.setText(string_mode_of_pay);
        textView_opportunity_type.setText(product_name);
        textView_total_amount.setText("₹"+string_total);
        textView_quantity.setText(string_quaantity);
        textView_tax.setText(taxx+"%");
        textView_discount.setText(string_discount);
        textView_contact_number.setText(string_contact);
        textView_comment.setText(commentss);

        // The string "null" is what a JSON null yields through getString, so both it and the empty
        // string fall back to the bundled no-image drawable.
        if(!imagefield.equals("null") && !imagefield.equals("")) {
             String image = "http://203.0.113.5/Salespad//images/" + imagefield;
            // Full-size product image from the server images folder, requested at size 512.
            imageLoader.DisplayImage(PurchaseListActivityMultiple.this, image, img, false, 512);

        }
        else {
            img.setImageResource(R.drawable.noimage);
        }

    }
    @Override
    public void onBackPressed() {
        // The activity finishes first; when opened with from "FCM", the navigation screen is then
        // started in a new task with the old task cleared.
        super.onBackPressed();
        if (from.equals("FCM")) {
            Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
    /**
     * Adapts arry for the ExpandableListView: each element is one group (a JSON array of purchase
     * entries), the group row summarises entry 0 and every entry, including entry 0, is listed as
     * a child.
     */
    public class  ExpandableListAdapter extends BaseExpandableListAdapter {
        Context context;
        LayoutInflater inflater;
        JSONArray settings;
        JSONObject object;
        ImageLoader imageLoader ;
        String status;

        /**
         * Keeps a reference to the activity's arry and builds its own image loader for row images.
         */
        public ExpandableListAdapter(Context c, JSONArray value) {
            this.context = c;
            this.settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader=new ImageLoader(context);
        }

        @Override
        public int getGroupCount() {
            return settings.length();
        }

        /**
         * The child count is the full length of the group's array; if the element is not an array,
         * the group shows no children.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int number = 0;
            try {
                number = settings.getJSONArray(groupPosition).length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return number;
        }

        /**
         * Group and child objects are not returned; rows read their data straight from settings by
         * position instead.
         */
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
         * Binds a group row from entry 0 of the group: company name, customer name, user full
         * name, total amount, thumbnail, relative time, and call and image click handlers.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)  {

            // Inflates only when the list offers no recycled row; a recycled row is rebound in
            // full below.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.purchaselist, null);
            }
            try {
                final Typeface lite =  Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                final Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // Assigns the activity-level view fields; they hold this row's views only until
                // the next bind.
                NameT = (TextView) convertView.findViewById(R.id.textView4);
                taxT = (TextView) convertView.findViewById(R.id.tax);

                compenynameT = (TextView) convertView.findViewById(R.id.ProductListProductDescription);
                product_name = (TextView) convertView.findViewById(R.id.amount);
                amount = (TextView) convertView.findViewById(R.id.price);
                hourago = (TextView) convertView.findViewById(R.id.amount);

                ImageidT = (ImageView) convertView.findViewById(R.id.ProductListImage);
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                user_name = (TextView) convertView.findViewById(R.id.customer_name);
                final ImageView call = (ImageView) convertView.findViewById(R.id.callbtn);
                call.setTag(groupPosition);

                customer_id = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customerid");
                productname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("productname");
                final String companyname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("companyname");
                // userfullname here holds the group's totalamount string, later shown after "Total
                // amount :".
                userfullname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");
                customername = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customername");
                createddate = settings.getJSONArray(groupPosition).getJSONObject(0).getString("createddate");
                // A JSON null total becomes "0" so the Double parse for the grand total does not
                // fail on the string "null".
                if(!settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount").equals("null"))
                    price = settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");
                else
                    price = "0";
                Double SGST = 0.0;
                Double CGST = 0.0;
                // Parse failures, including the string "null", are caught and leave SGST at 0.0;
                // the CGST block below works the same way.
                try {

                    if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").equals(null))
                        SGST = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").toString().trim());
                    else
                        SGST = 0.0;

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                try {

                    if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST").equals(null))
                        CGST = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST"));
                    else
                        CGST = 0.0;

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Summed tax percentage; the label is set but the tax view is hidden in group
                // rows.
                final Double TAX = CGST + SGST;
                quantity = settings.getJSONArray(groupPosition).getJSONObject(0).getString("qty");
                imagefield = settings.getJSONArray(groupPosition).getJSONObject(0).getString("photo1");
                compenynameT.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("userfullname"));
                user_name.setText(companyname);
                NameT.setText(customername);
                product_name.setText("Total amount :" + userfullname);
                // The total string is parsed and printed as a Double; e.g. "1180" shows "Grand
                // total : ₹1180.0"; a non-numeric value throws to the outer catch and skips the
                // rest of this row's binding.
                amount.setText("Grand total : ₹" + (Double.parseDouble(price.toString().trim())));
                taxT.setText("Tax   : " + TAX + "%");
                taxT.setVisibility(View.GONE);
                // Uses the thumb folder for group rows; no usable file name falls back to the
                // default user drawable.
                if(!imagefield.equals("null") && !imagefield.trim().equals("")) {
                    String image = "http://203.0.113.5/Salespad//images/thumb/" + imagefield;
                    imageLoader.DisplayImage(PurchaseListActivityMultiple.this, image, ImageidT, false, 512);

                }
                else {
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                }
                // createddate is read as UTC so the relative time is measured from the correct
                // instant.
                final  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d9 = sdf.parse(createddate);
                long dateinmilisecond = d9.getTime();
                long currentTime = System.currentTimeMillis();
                // Relative time with one-second minimum resolution, e.g. "5 minutes ago".
                CharSequence timePassedString = DateUtils.getRelativeTimeSpanString(dateinmilisecond,currentTime,1000);
                hourago.setText(timePassedString);
                call.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The position is read from the tag at click time, so a recycled row
                            // dials the number of the group it currently shows.
                            int groupPosition = (Integer) call.getTag();
                            final String phn_no = settings.getJSONArray(groupPosition).getJSONObject(0).getString("contactnumber");
                            final Uri number = Uri.parse(phn_no);
                            callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            // From API 23 CALL_PHONE is a runtime permission; without it the call
                            // waits for onRequestPermissionsResult, with it the call starts at
                            // once.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(PurchaseListActivityMultiple.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(PurchaseListActivityMultiple.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                                }
                                else
                                {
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
                ImageidT.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Stores the group's customer id in the "User" preferences before
                            // opening CustomerDetails; commit writes synchronously, so the value
                            // is in place before the new screen starts.
                            String  customr_id= settings.getJSONArray(groupPosition).getJSONObject(0).getString("customerid");
                            System.out.println("customer_id"+customr_id);
                            editor.putString("customer_id", customr_id);
                            editor.commit();
                            final Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            intent.putExtra("phone","");

                            startActivity(intent);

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
         * Binds one purchase entry as a child row: product name, unit price, discount, tax, total
         * and quantity, on a gray background with the call button and company text hidden.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {

                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.purchaselist, null);
            }
            try {
                final Typeface lite =  Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                final Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                NameT = (TextView) convertView.findViewById(R.id.customer_name);
                taxT = (TextView) convertView.findViewById(R.id.tax);
                TextView qtyT = (TextView) convertView.findViewById(R.id.qty);
                qtyT.setVisibility(View.VISIBLE);
                product_name = (TextView) convertView.findViewById(R.id.ProductListProductDescription);
                amount = (TextView) convertView.findViewById(R.id.amount);
                hourago = (TextView) convertView.findViewById(R.id.price);

                ImageidT = (ImageView) convertView.findViewById(R.id.ProductListImage);
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                user_name = (TextView) convertView.findViewById(R.id.textView4);
                user_name.setVisibility(View.GONE);
                LinearLayout purchaselistLayout = (LinearLayout) convertView.findViewById(R.id.purchaselistLayout);
                purchaselistLayout.setBackgroundColor(getResources().getColor(R.color.litegray));
                final ImageView call = (ImageView) convertView.findViewById(R.id.callbtn);
                call.setVisibility(View.GONE);
                call.setTag(groupPosition);
                // childPosition indexes the same group array the group row read entry 0 from, so
                // child 0 repeats the group's first entry.
                customer_id = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customerid");
                productname = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                userfullname = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                customername = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customername");
                createddate = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("createddate");
                String discount = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("discount");
                String qty = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                String totalamount = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("Amount");

                // A JSON null price becomes "0" before the numeric parses below.
                if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price").equals("null"))
                    price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                else
                    price = "0";

                // Chooses the discount label: "Amount" means a rupee discount, any other value is
                // labelled as a percentage.
                String discountType = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("DiscountType").toString();

                Double SGST2 = 0.0;
                Double CGST2;
                // Parse failures of SGST or CGST, such as the string "null", fall back to 0.0 in
                // the catch blocks.
                if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").equals(null)){
                    try {
                        SGST2 = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").toString().trim());
                    }catch (Exception e){
                        SGST2 = 0.0;
                    }
                }
                else
                    SGST2 = 0.0;
                if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST").equals(null)){
                    try {
                        CGST2 = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST"));
                    }catch (Exception  e){
                        CGST2 = 0.0;
                    }
                }
                else
                    CGST2 = 0.0;

                Double TAX2 = CGST2 + SGST2;
                // Price, quantity and discount must parse as numbers; any one failing jumps to the
                // outer catch and leaves the rest of the row unbound.
                double pricee = Double.parseDouble(price.toString().trim());
                double qtyy = Double.parseDouble(qty.toString().trim());
                double discountt = Double.parseDouble(discount.toString().trim());
                double total2  = ((((TAX2 / 100) * pricee) + pricee) * qtyy) - discountt;
                quantity = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                imagefield = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productimage1");
                user_name.setText(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("userfullname"));
                NameT.setText(userfullname);
                product_name.setText("Price : ₹ "+(Double.parseDouble(price.toString().trim())));

                if (discountType.equals("Amount")) {
                    amount.setText("Discount (₹): " +discount);
                } else {
                    amount.setText("Discount (%) :  " +discount);
                }
                taxT.setText("Tax   : " + TAX2 + "%");
                // The displayed total is the entry's "Amount" value, printed as a Double; e.g.
                // "226" shows "Total : ₹226.0".
                hourago.setText("Total : ₹"+(Double.parseDouble(totalamount.toString().trim())));
                qtyT.setText("Qty. :"+quantity);

                // Product images come from the full-size folder; without a file name, group 0
                // loads the server's placeholder image and other groups use the bundled drawable.
                if(!imagefield.equals("null") && !imagefield.trim().equals("")) {
                    String image = "http://203.0.113.5/Salespad//images/" + imagefield;
                    imageLoader.DisplayImage(PurchaseListActivityMultiple.this, image, ImageidT, false, 512);

                }
                else {
                    String image = "http://203.0.113.5/Salespad//images/noimage.jpg";
                    if(groupPosition == 0){
                        imageLoader.DisplayImage(PurchaseListActivityMultiple.this, image, ImageidT, false, 512);
                    } else {
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                    }
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date d9 = null;
                d9 = sdf.parse(createddate);

                long dateinmilisecond = d9.getTime();
                long currentTime = System.currentTimeMillis();
                CharSequence timePassedString = DateUtils.getRelativeTimeSpanString(dateinmilisecond, currentTime, 1000);
                // The whole row opens the detail dialog for this entry, since isChildSelectable
                // returns false and the list itself does not handle child clicks.
                purchaselistLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            alert(settings.getJSONArray(groupPosition).getJSONObject(childPosition));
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
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

}
