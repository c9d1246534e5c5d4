/*
 * Shows quotations as an expandable list fetched page by page from a remote service. Each group is
 * one opportunity's product rows, and its header shows the first row's customer and totals.
 * onCreate loads page 0, and the scroll listener asks for the next page when the last row comes to
 * rest on screen, appending the new groups to the shared arry that the adapter reads. A long press
 * on a group leads through alert3 and waningAlert either to an invoice-number fetch followed by
 * the conversion call, or to the cancel call. The close icon on a product row removes it locally
 * and then on the server, and each of these calls resets arry and currentpage and reloads page 0
 * on its success code. A date-range dialog sets startDateS and stopDateS, which every later list
 * request carries.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.app.DatePickerDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the list state in activity fields shared by every request callback and dialog. The
 * response handlers overwrite result, object, message and statusCode, and the dialogs pass the
 * chosen opportunity, product row and payment mode to later requests through fields rather than
 * parameters.
 */
public class WishListMultiple extends AppCompatActivity {
    Typeface Roboto_light,Roboto_Thin,DroidSan;
    ExpandableListView productList;
    ImageLoader imageLoader;
    JSONObject object;
    /**
     * result and object are rebuilt from each response: result is the top-level Response array,
     * and object is its first status entry, holding _logmessage and _logcode.
     */
    JSONArray result,object2,object6;
    String userid,message,orgid,statusCode,id_customer,customr_id,message_waning;
    private FloatingActionButton fab;
    FloatingActionButton fab2;
    TextView CustomerDetailsTabName1;
    /**
     * f picks the action waningAlert confirms (1 converts, 2 cancels). ff becomes 1 once a page
     * comes back without rows and then blocks further paging; only the filter dialog's Filter and
     * All actions set it back to 0. currentpage is the page index sent to the list service,
     * starting at 0.
     */
    int f=0,ff=0,colour,currentpage = 0;
    private SharedPreferences prefs;
    TextView textView_date,textView_time;
    EditText textView_mode_of_pay,textView_opportunity_type,textView_total_amount,textView_quantity,textView_contact_number,textView_discount,textView_tax;
    EditText textView_total_price;
    TextInputLayout description_layout1,description_layout2,description_layout3,description_layout4,description_layout5,description_layout16,description_layout6,description_layout7;
    Button cancel,buy,yes_button,no_button;
    SharedPreferences.Editor editor;
    TextView warning_message;
    ArrayList<org.json.JSONObject> arrayList;
    /**
     * Collects every row object received across pages; only its emptiness is checked, to decide on
     * the no-quote toast.
     */
    ArrayList<org.json.JSONObject> arrylist = new ArrayList<>();
    /**
     * Holds the payment modes that MyArrayAdapter shows and that the spinner listener reads back
     * by index.
     */
    String[] items;
    JSONArray jsonArrayMain = new JSONArray();
    JSONArray jsonArraySub = new JSONArray();
    JSONObject jsonObjectOppurtunity = new JSONObject();
    JSONObject jsonObjectProduct = new JSONObject();
    String oppurtunity_id,InvoiceNumm = "",product_name,string_discount,string_total,string_mode_of_pay,string_oppurtunity_type,string_user_full_name,string_quaantity,string_contact,new_date;
    String sss,currentDatas,sssss,mahesh2;
    Double totalamount,tax;
    Integer qty;
    ArrayList<String> oppurtunitylist = new ArrayList<String>();
    ArrayList<Integer> oppurtunityChange = new ArrayList<>();
    /**
     * The groups shown in the list, one inner array of product rows per opportunity. Each page
     * appends to it, and the adapter keeps a reference to this same instance, so removals made
     * here change what that adapter reports until arry is replaced by a new array.
     */
    JSONArray arry = new JSONArray();
    JSONArray ids = new JSONArray();
    /**
     * Id of the product row chosen through a close icon; removeWishProduct(boolean) sends it to
     * the server.
     */
    String wishProductid = "";
    int idflag = 0;
    /**
     * from holds the launching intent's "from" extra, and modeofPay is the payment mode sent with
     * the conversion request.
     */
    String from = "", localTime, comment, modeofPay, modeofpay, imagefield1;
    Double price, totaldiscount, SGST, CGST, HST;
    SearchView searchView;
    /*Deliverfilter*/
    EditText startDate, stopDate;
    /**
     * year, month and day give the date picker its initial value; the start and stop field
     * listeners set them just before showing it.
     */
    private int year;
    private int month;
    private int day;
    /**
     * mYear, mMonth and mDay carry the default start and stop dates from filterOnClick to
     * updateDisplay_2.
     */
    private int mYear, mMonth, mDay, mHour, mMinute, mAm, year2, month2, day2;
    int selectedDatePicker = 1; // 1 - start date, 2 - stop date
    /*End filter*/
    String startDateS = "", stopDateS = "";

    /**
     * Sets up the action bar, reads the user from preferences, requests page 0 and installs the
     * scroll listener that drives paging; the "from" extra decides later what the back button
     * does.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list_multiple);

        Roboto_light=Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin=Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan=Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour= getResources().getColor(R.color.tabTextColor);
        // The colour's alpha byte is masked off to give a six-digit hex value for the HTML font
        // tag, e.g. 0xFF3F51B5 becomes #3F51B5.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>"+Constantss.QUOTATION_NAME+"</font>"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        productList=(ExpandableListView)findViewById(R.id.listview);
        imageLoader=new ImageLoader(this);

        // userid and orgid from the "User" preferences go into every request URL; if a key is
        // absent its value is null and is concatenated as the text "null".
        prefs = getApplicationContext().getSharedPreferences("User", 0);
        editor=prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);;
        id_customer=prefs.getString("customer_id", null);

        fab2=(FloatingActionButton)findViewById(R.id.fab);
        // The date-filter button is shown only when Constantss.SHOW_QUATION_DELIVERYDATE is true;
        // its dialog sets the delivery-date range of the list request.
        if (Constantss.SHOW_QUATION_DELIVERYDATE) {
            fab2.setVisibility(View.VISIBLE);
        } else {
            fab2.setVisibility(View.GONE);
        }
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterOnClick();
            }
        });

        //Get Extras
        Bundle extras = getIntent().getExtras();
        // Stores the caller's "from" extra, which onBackPressed compares with "FCM"; from keeps
        // its initial "" when the intent has no extras.
        if (extras != null) {
            try {
                from = extras.getString("from");
            } catch (Exception ex) {
                from = "";
                ex.printStackTrace();
            }
        }

        // Loads page 0 with the progress dialog shown.
        WishListMultiple(true);

        // Pages the list: onScroll keeps the latest positions, and onScrollStateChanged checks
        // them on each state change, so a new page is requested only once the list comes to rest
        // at its end.
        productList.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            private int currentVisibleItemCount;
            private int currentScrollState;
            private int currentFirstVisibleItem;
            private int totalItem;
            private LinearLayout lBelow;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }
            private void isScrollCompleted()
            {

                // True when the visible rows reach the last item: e.g. 20 items, first visible 15
                // and 5 visible gives 20 - 15 == 5. Together with the idle state, this means
                // scrolling stopped at the bottom.
                if (totalItem-currentFirstVisibleItem== currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE)
                {
                    // ff stays 0 while pages keep returning rows, so the page index is advanced
                    // before the request; after an empty page ff is 1 and reaching the bottom only
                    // shows a toast.
                    if (ff == 0) {
                        currentpage = currentpage + 1;
                        WishListMultiple(true);
                    } else if (ff == 1) {

                        Toast.makeText(getApplicationContext(),"No more Quote found",Toast.LENGTH_LONG).show();
                    }
                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee"+currentpage );



                }
            }
        });
    }

    /*************************************************Api call Wishlist************************************************/
    private void WishListMultiple(final boolean show)
    {
        // Fetches the page in currentpage for the current delivery-date range and appends its
        // groups to arry; show decides whether a new progress dialog is opened first. On the
        // row-carrying code it rebuilds the adapter over the whole arry and, for later pages,
        // moves the list to the first new group.
        boolean isshow=false;
        if(show){

            isshow=true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);

        }
        // Empty startDateS and stopDateS are sent as empty parameters; getDateValue fills them as
        // yyyy-MM-dd, and the All option clears them again.
        String url ="http://203.0.113.10:6601/wish_listMultiple?user_id="+userid+"&org_id="+orgid+"&page="+currentpage+
                "&onlyuserdata="+Constantss.ONLY_SINGLE_USER+"&startDeliveryDate="+startDateS+"&stopDeliveryDate="+stopDateS;

        Log.d("urllll", url);
        final boolean finalIsshow = isshow;
        // Only spaces are percent-encoded; other characters in the parameters go into the URL as
        // they are.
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
                            // The body is an object whose Response array holds a status block at
                            // index 0 and data arrays after it.
                            result = response1.getJSONArray("Response");
                            object = new JSONObject();
                            arrayList = new ArrayList<>();
                            // The status comes from Response[0][0]; a body without that shape
                            // throws JSONException, and the outer catch only logs it and closes
                            // the dialog.
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");

                            // Only this code carries rows; 5111, 6022 and any other code just
                            // toast, leaving arry and the current adapter untouched.
                            if (statusCode.equals("6021")) {
                                object2 = new JSONArray();
                                try {
                                    // A response without a second array leaves object2 as the
                                    // empty array created above and marks the end of the list.
                                    object2 = result.getJSONArray(1);

                                }catch (Exception ex) {
                                    ff = 1;
                                }

                                // isNull is also true for an empty array, because index 0 then has
                                // no value, so an empty page sets ff as well.
                                if( object2.isNull(0)){
                                    ff = 1;
                                }

                                // Each row of the first data array is kept in arrylist; if
                                // arrylist is still empty after all pages so far, the toast below
                                // appears.
                                for (int i = 0; i < object2.length(); i++) {
                                    arrylist.add(object2.getJSONObject(i));
                                }
                                int i;
                                // Arrays from index 1 up to, but not including, the last one are
                                // appended as groups, so a Response of length 6 adds four groups;
                                // after the loop, i equals result.length() - 1.
                                for (i = 1; i < result.length()-1; i++) {
                                    arry.put(result.getJSONArray(i));
                                }
                                if(arrylist.isEmpty()) {
                                    Toast.makeText(getApplicationContext(),"No Quote found",Toast.LENGTH_LONG).show();
                                }

                                // A new adapter over the whole arry replaces the old one, so the
                                // groups of earlier pages stay in the list together with the new
                                // page.
                                ExpandableListAdapterWishlist expandableListAdapter = new ExpandableListAdapterWishlist(WishListMultiple.this, arry);
                                productList.setAdapter(expandableListAdapter);
                                expandableListAdapter.notifyDataSetChanged();
                                // On later pages the list moves to the first group of the new
                                // page. With 10 groups before and a Response of length 6, i is 5,
                                // the count is 14 and the selection is 14 - (5 - 1) = 10, the
                                // first new group when no group is expanded.
                                if (currentpage != 0) {
                                    int ddd =i;
                                    productList.setSelection(expandableListAdapter.getGroupCount() -(ddd-1));
                                }

                            }
                            else if (statusCode.equals("5111"))

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            else if (statusCode.equals("6022"))

                                Toast.makeText(getApplicationContext(),"No Quote found",Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();

                            System.out.println("arraylist" +arrayList);

                            // A second dismiss covers the case where show was false and a dialog
                            // from an earlier call is still up; any exception it throws is
                            // ignored.
                            try {
                                progressDialog.dismiss();

                            }
                            catch(Exception ed){}

                        } catch (JSONException e) {
                            e.printStackTrace();
                        try {
                            progressDialog.dismiss();

                        }
                        catch(Exception ed){}
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //this method will be called if there is any error
                        Toast.makeText(WishListMultiple.this, error.toString(), Toast.LENGTH_LONG).show();
                        // Network errors and timeouts show Volley's error text and close the
                        // dialog.
                        progressDialog.dismiss();

                    }
                });

        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);

        // 50000 ms timeout and zero retries, so a slow GET goes to the error listener instead of
        // being sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    /*************************************************************End of Api*************************************************************/

    /*******************************************************************Buy product*********************************************/
    private void buyProduct(final boolean show)
    {
        // Converts the opportunity in oppurtunity_id into a sale. It sends the invoice number
        // built by getinvoiceno and the payment mode in modeofPay, so both must be set before it
        // runs. On 6130 it shows the server message and reloads the list from page 0; 6131 only
        // shows the message.
        boolean isshow=false;
        if(show){

            isshow=true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);

        }
        String url ="http://203.0.113.10:6601/Wishlist_to_sales_multiple?user_id="+userid+"&org_id="+orgid+"&oppurtunity_id="+oppurtunity_id+"&invoicenum="+InvoiceNumm+"&modeofpay="+modeofPay;
        System.out.print("OOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOPPPPPPPPPPPPPPPPP"+oppurtunity_id);
        System.out.print("ASSDFGGHJJKLKSDFGHJKLDFCGVHBJSDFGHJ"+url);
        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(finalIsshow) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject response1=new JSONObject(response);
                            result=new JSONArray();
                            result=response1.getJSONArray("Response");
                            object=new JSONObject();
                            arrayList=new ArrayList<>();
                            object=result.getJSONArray(0).getJSONObject(0);
                            message=object.getString("_logmessage");
                            statusCode=object.getString("_logcode");
                            if (statusCode.equals("6130")) {
                                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();

                                // Clearing arry and arrylist before reloading page 0 keeps the
                                // converted opportunity's old group out of the appended list.
                                arry=new JSONArray();
                                arrylist=new ArrayList<>();
                                currentpage = 0;
                                WishListMultiple(true);


                            }

                            else if(statusCode.equals("6131"))
                                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //this method will be called if there is any error
                        Toast.makeText(WishListMultiple.this, error.toString(), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                });

        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    /****************************************************End of buy product***********************************************/

    /***************************************************Cancel Product***************************************************/
    private void cancelWishlist(final boolean show)
    {
        // Cancels the opportunity in oppurtunity_id. Either success code shows a fixed toast and
        // reloads page 0 without opening a new progress dialog; 6141 shows a fixed error toast.
        boolean isshow=false;
        if(show){

            isshow=true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);

        }
        String url ="http://203.0.113.10:6601/cancel_wishlist?user_id="+userid+"&org_id="+orgid+"&oppurtunity_id="+oppurtunity_id;

        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(finalIsshow) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject response1=new JSONObject(response);
                            result=new JSONArray();
                            result=response1.getJSONArray("Response");
                            object=new JSONObject();
                            arrayList=new ArrayList<>();
                            object=result.getJSONArray(0).getJSONObject(0);
                            message=object.getString("_logmessage");
                            statusCode=object.getString("_logcode");
                            if (statusCode.equals("6140")||statusCode.equals("6171")) {
                                Toast.makeText(getApplicationContext(), "Wish canceled successfully", Toast.LENGTH_SHORT).show();

                                // arry is cleared so the reload does not append page 0 to the
                                // groups already held.
                                arry=new JSONArray();
                                currentpage = 0;
                                WishListMultiple(false);


                            }

                            else if(statusCode.equals("6141"))
                                Toast.makeText(getApplicationContext(), "Sorry there is an error..!", Toast.LENGTH_SHORT).show();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //this method will be called if there is any error
                        Toast.makeText(WishListMultiple.this, error.toString(), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();

                    }
                });

        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    /**********************************************************End of cancel product**********************************************/

    /****************************************Remove product from wishlist******************************/
    public void removeWishProduct(JSONArray id) throws JSONException {
        // The POST form of removal sends the user, the organisation and an array of ids as a JSON
        // body, and closes the activity on success. It shows the existing progressDialog, so a
        // dialog must already have been created by an earlier call.
        progressDialog.show();
        final String Url ="http://203.0.113.10:6601/removeWishProduct";
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("userid", userid);
        jsonBody.put("orgid", orgid);
        jsonBody.put("id", id);
        // The body takes the form {"userid":..., "orgid":..., "id":[...]}, with the given ids
        // array embedded as is.
        final String requestBody = jsonBody.toString();
        Log.d("array",requestBody.toString());
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, Url, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                try {
                    JSONObject response1 = new JSONObject(resultResponse);
                    JSONObject settings = new JSONObject();
                    // Success is an error field whose string form is "null", which is what
                    // getString returns for a JSON null. Any other value, or a body that does not
                    // parse, gives the network toast.
                    if(response1.getString("error").toString().equals("null")) {
                        Toast.makeText(getApplicationContext(),"Product removed from  wishlist successfully",Toast.LENGTH_LONG).show();

                        // On success the activity closes instead of reloading the list.
                        finish();
                    }else
                        Toast.makeText(getApplicationContext(),"Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                } catch (Exception e) {

                    Toast.makeText(getApplicationContext(),"Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(getApplicationContext(),"Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Declares the body as UTF-8 JSON, matching the bytes getBody returns.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Sends the JSON text as UTF-8 bytes; UTF-8 is always supported by Java, but
                    // the checked exception still has to be handled.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            } };
        // Unlike the GET calls, this request keeps Volley's default retry count, with a 50000 ms
        // timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(request);
    }

    private void removeWishProduct(final boolean show)
    {
        // Removes the product row whose id is in wishProductid with a GET. On 6303 it clears the
        // list and reloads page 0; other codes only show the server message.
        // removeWishProductAlert has already taken the row out of arry locally before this runs.
        boolean isshow = false;
        if(show){

            isshow=true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);

        }
        String url ="http://203.0.113.10:6601/remove_wish_product?user_id="+userid+"&org_id="+orgid+"&id="+wishProductid;
        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if(finalIsshow) {
                            progressDialog.dismiss();
                        }
                        try {

                            JSONObject response1 = new JSONObject(response);
                            result = new JSONArray();
                            result = response1.getJSONArray("Response");
                            object = new JSONObject();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");

                            if (statusCode.equals("6303")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                // Both collections are cleared so the reload rebuilds the list
                                // from page 0 instead of appending to the locally edited one.
                                arry=new JSONArray();
                                arrylist=new ArrayList<>();
                                currentpage = 0;
                                WishListMultiple(true);

                            }

                            else
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();


                            try {
                                progressDialog.dismiss();

                            }
                            catch (Exception ed)
                            {}

                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                progressDialog.dismiss();

                            }
                            catch (Exception ed)
                            {}
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(WishListMultiple.this, error.toString(), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();

                    }
                });

        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // When no new dialog was opened, any dialog left from an earlier call is dismissed right
        // after queuing, before the response arrives.
        if (!finalIsshow) {
        try

        {
            progressDialog.dismiss();

        }
        catch (Exception ed)

        {}
        }


    }
    private void removeWishProductAlert(final int groupPos, final int childPros)
    {
        // Asks for confirmation before removing one product row. On Yes, the row at childPros is
        // taken out of group groupPos in arry at once, the group is dropped if it is then empty,
        // and the server call follows.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Remove product </font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");


        TextView message;
        message=(TextView) dialog.findViewById(R.id.message);
        yes_button=(Button)dialog.findViewById(R.id.yes_button);
        no_button=(Button)dialog.findViewById(R.id.cancel_button);
        message.setText("Do you want to remove this product from "+Constantss.QUOTATION_NAME+" ?");
        message.setVisibility(View.VISIBLE);
        yes_button.setText("Yes");
        no_button.setText("No");
        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    // JSONArray.remove exists from API 19 (KITKAT), so on older devices the local
                    // list stays as it is until a successful server call triggers the reload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        arry.getJSONArray(groupPos).remove(childPros);
                    }
                    // A group left empty is removed because getGroupView reads row 0 of every
                    // group.
                    if(arry.getJSONArray(groupPos).length() == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        arry.remove(groupPos);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The id sent is wishProductid, which the close listener set before opening this
                // dialog, not the positions passed here.
                removeWishProduct(true);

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
    /*******************************************************************End of removel*******************************************/

    /***********************************************Get invoice number**********************************************/

    private void getinvoiceno(final boolean show)
    {
        // Fetches the invoice format and the last invoice number, builds the next number into
        // InvoiceNumm, then calls buyProduct. If the format array is empty nothing further
        // happens, and a code other than 6093 only toasts.
        boolean isshow = false;
        if(show){

            isshow=true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);

        }
        String url ="http://203.0.113.10:6601/getEstimateInvoice?userid="+userid+"&orgid="+orgid;
        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if(finalIsshow) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject response1=new JSONObject(response);
                            JSONArray result1=new JSONArray();
                            String message1,statusCode1,jobid;
                            result1=response1.getJSONArray("Response");
                            JSONObject object1=new JSONObject();
                            JSONObject invocedetail=new JSONObject();
                            JSONObject invocenumber=new JSONObject();
                            object1=result1.getJSONArray(0).getJSONObject(0);
                            message1=object1.getString("_logmessage");
                            statusCode1=object1.getString("_logcode");
                            if(statusCode1.equals("6093")) {
                                JSONArray array = new JSONArray();
                                //Invoice format
                                if(result1.getJSONArray(1).length()==0)
                                {
                                }else{
                                    // Index 1 holds the format and index 2 the last number. Index
                                    // 3 must also exist, or getJSONArray throws and the catch ends
                                    // the chain before buyProduct.
                                    invocedetail=result1.getJSONArray(1).getJSONObject(0);
                                    invocenumber=result1.getJSONArray(2).getJSONObject(0);
                                    JSONObject invoiceformatobject = result1.getJSONArray(3).getJSONObject(0);
                                    String InvoiceFormat = invocedetail.getString("InvoiceFormat");
                                    int InvoiceNum = Integer.parseInt(invocenumber.getString("InvoiceNum"));
                                    progressDialog.dismiss();
                                    // The next number replaces every "num", then the month
                                    // abbreviation for the default locale replaces "mm", and the
                                    // four-digit year replaces "yy". For example, format
                                    // "EST/num/mm/yy" with last number 41 becomes EST/42/, then
                                    // the short month name, a slash and the year.
                                    String ss = Integer.toString(InvoiceNum + 1);
                                    String s = InvoiceFormat.replace("num", ss);
                                    Calendar cal = Calendar.getInstance();
                                    SimpleDateFormat month_date = new SimpleDateFormat("MMM");
                                    String month_name = month_date.format(cal.getTime());
                                    int year = cal.get(Calendar.YEAR);
                                    s = s.replace("mm", month_name);
                                    s = s.replace("yy", Integer.toString(year));
                                    InvoiceNumm = s;

                                    // The conversion must wait until InvoiceNumm is set, so
                                    // buyProduct is called from inside this callback.
                                    buyProduct(true);
                                }
                            }
                            else
                                Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_SHORT).show();


                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(WishListMultiple.this, error.toString(), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();

                    }
                });

        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    /*******************************Product details page********************************************/
    private ProgressDialog progressDialog;
    private void alert(JSONObject job)
    {

        // Shows a details dialog for one product row. It copies the row into activity fields,
        // converts the UTC creation time to a local date and a 12-hour time, and loads the product
        // image. Its buy and cancel buttons set f and open waningAlert.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_screen_3);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>"+Constantss.QUOTATION_NAME+" Product details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");


        fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        fab.setVisibility(View.GONE);

        CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);

        textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        textView_mode_of_pay = (EditText) dialog.findViewById(R.id.textView_modeofpay);
        textView_opportunity_type = (EditText) dialog.findViewById(R.id.textView_opportunity_type);
        textView_total_amount = (EditText) dialog.findViewById(R.id.textView_total);
        textView_total_price = (EditText) dialog.findViewById(R.id.textView_total_amount);
        textView_quantity = (EditText) dialog.findViewById(R.id.textView_quantity);
        textView_tax = (EditText) dialog.findViewById(R.id.textView_tax);
        textView_discount = (EditText) dialog.findViewById(R.id.textView_discount);
        textView_contact_number = (EditText) dialog.findViewById(R.id.textView_contact_number);
        final EditText textView_comment = (EditText) dialog.findViewById(R.id.textView_comment);
        cancel = (Button) dialog.findViewById(R.id.cancel);
        buy = (Button) dialog.findViewById(R.id.buy);
        final ImageView img = (ImageView) dialog.findViewById(R.id.bgimage);
        LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.buttonLayout);
        LinearLayout commentsLayout = (LinearLayout) dialog.findViewById(R.id.commentsLayout);
        commentsLayout.setVisibility(View.VISIBLE);
        // The button row and the mode-of-pay row are hidden, while the comments row is shown.
        buttonLayout.setVisibility(View.GONE);

        LinearLayout taxLayout = (LinearLayout) dialog.findViewById(R.id.taxLayout);
        // The tax row appears only when Constantss.IS_GST_ENABLE is 1.
        if (Constantss.IS_GST_ENABLE == 1) {
            taxLayout.setVisibility(View.VISIBLE);
        } else {
            taxLayout.setVisibility(View.GONE);
        }

        description_layout1 = (TextInputLayout) dialog.findViewById(R.id.description_layout1);
        description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);
        description_layout5 = (TextInputLayout) dialog.findViewById(R.id.description_layout5);
        description_layout16 = (TextInputLayout) dialog.findViewById(R.id.description_layout16);
        description_layout6 = (TextInputLayout) dialog.findViewById(R.id.description_layout6);
        description_layout7 = (TextInputLayout) dialog.findViewById(R.id.description_layout7);
        LinearLayout layoutModeofPay = (LinearLayout) dialog.findViewById(R.id.layoutModeofPay);
        layoutModeofPay.setVisibility(View.GONE);

        description_layout1.setHint("customer name");
        description_layout2.setHint("Product name");
        description_layout3.setHint("Price ");
        description_layout4.setHint("Quantity");
        description_layout5.setHint("Mode of payment");
        description_layout16.setHint("Total");
        description_layout6.setHint("Discount");
        description_layout7.setHint("Contact number");


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                f=1;
                waningAlert();





            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                f=2;
                waningAlert();



            }
        });
        // taxx stays 0 unless SGST and CGST both parse, and is shown as a percentage, e.g. 9 and 9
        // give 18.0%.
        double taxx=0;
        try {

            // A missing key or a number that does not parse stops this block at that point. Fields
            // not yet reached keep the values from the row opened before, and the texts below are
            // still set from them.
            string_total = job.getString("Amount");
            string_mode_of_pay = job.getString("modeofpay");
            string_oppurtunity_type = job.getString("customername");
            string_user_full_name = job.getString("userfullname");
            string_quaantity = job.getString("qty");
            string_contact = job.getString("contactnumber");
            product_name = job.getString("productname");
            string_discount = job.getString("discount");
            new_date = job.getString("createddate");
            imagefield1  = job.getString("productimage1");
            comment  = job.getString("comments").toString();
            oppurtunity_id = job.getString("oppurtunity_id");
            modeofpay = job.getString("modeofpay");
            qty = Integer.parseInt(job.getString("qty"));
            totalamount = Double.parseDouble(job.getString("Amount"));
            price = Double.parseDouble(job.getString("price"));
            totaldiscount = Double.parseDouble(job.getString("totaldiscount"));
            tax = Double.parseDouble(job.getString("tax"));
            SGST = Double.parseDouble(job.getString("SGST"));
            CGST = Double.parseDouble(job.getString("CGST"));
            try {
                taxx=SGST+CGST;
            }catch (Exception ex){}



            try {
                // The server time is ISO-8601 in UTC; sdf2 and newtimesdf have no zone set, so the
                // date and time come out in the device's zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d = sdf.parse(new_date);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
                currentDatas = sdf2.format(d);
                String currenttime = newtimesdf.format(d);
                System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii"+currentDatas);
                System.out.println("my timeeeeeeeeee"+currenttime);
                // The time string is parsed again only to reformat it as a lower-case 12-hour
                // time: 14:05:00 becomes 2:05 pm, with the AM/PM text taken from the default
                // locale.
                DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
                Date ds = f1.parse(currenttime);
                DateFormat f2 = new SimpleDateFormat("h:mm a");
                mahesh2 = f2.format(ds).toLowerCase();

            } catch (ParseException e1) {
                e1.printStackTrace();
            }


        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        CustomerDetailsTabName1.setText(product_name);
        textView_date.setText(currentDatas);
        textView_time.setText(mahesh2);
        // The rupee sign is put before the parsed unit price and before the raw Amount string.
        textView_total_price.setText("\u20B9"+price);
        textView_mode_of_pay.setText(string_mode_of_pay);
        textView_opportunity_type.setText(product_name);
        textView_total_amount.setText("\u20B9"+string_total);
        textView_quantity.setText(string_quaantity);
        textView_tax.setText(taxx+"%");
        textView_discount.setText(string_discount);
        textView_contact_number.setText(string_contact);
        textView_comment.setText(comment);

        // A productimage1 that is the text "null" or empty gets the bundled placeholder; otherwise
        // the full-size image is loaded from the images path.
        if (imagefield1.equals("null") || imagefield1.equals("")) {
            img.setImageResource(R.drawable.noimage);
        } else {
            String image1 = "http://203.0.113.10/Salespad//images/" + imagefield1;
            imageLoader.DisplayImage(this, image1, img, false, 512);
        }





    }
    private void waningAlert()
    {
        // Confirms the action chosen earlier in f. With 1, Yes sets the payment mode to cash and
        // fetches an invoice number, which leads to the conversion; with 2, Yes cancels the quote.
        // With any other value only the cancel text is shown and Yes does nothing.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.waning);
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        yes_button=(Button)dialog.findViewById(R.id.yes_button);
        no_button=(Button)dialog.findViewById(R.id.cancel_button);
        warning_message=(TextView) dialog.findViewById(R.id.warning_mesage_textview);
        if(f==1){
            warning_message.setText("Want to convert this "+Constantss.QUOTATION_NAME+" to "+Constantss.INVOICE_NAME+" ...?");
        }else{

            warning_message.setText("Want to cancel this "+Constantss.QUOTATION_NAME+"...?");
        }

        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(f==1) {


                    modeofPay = "cash";
                    getinvoiceno(true);


                    dialog.dismiss();


                }

                else if(f==2){


                    cancelWishlist(true);

                    dialog.dismiss();


                }




            }
        });
        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
    }
    private void alert3()
    {

        // Offers the two actions for the opportunity whose id the group's long press stored; each
        // button sets f, opens waningAlert and then closes this dialog.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Buy or Cancel "+Constantss.QUOTATION_NAME+" </font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        yes_button=(Button)dialog.findViewById(R.id.yes_button);
        no_button=(Button)dialog.findViewById(R.id.cancel_button);
        yes_button.setText(Constantss.INVOICE_NAME);
        no_button.setText("Cancel "+Constantss.QUOTATION_NAME);
        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                f=1;
                waningAlert();



                dialog.dismiss();



            }
        });
        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                f=2;
                waningAlert();

                dialog.dismiss();

            }
        });
    }
    private void alert4()
    {
        // Asks for a payment mode from Constantss.MODE_OF_PAY_ITEMS before fetching an invoice
        // number, treating the first entry as no choice.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.waning);
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        yes_button=(Button)dialog.findViewById(R.id.yes_button);
        no_button=(Button)dialog.findViewById(R.id.cancel_button);
        warning_message=(TextView) dialog.findViewById(R.id.warning_mesage_textview);
        final Spinner spinner= (Spinner) dialog.findViewById(R.id.spinner);

        items= Constantss.MODE_OF_PAY_ITEMS;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, items);
        MyArrayAdapter adapter1=new MyArrayAdapter(this);
        spinner.setAdapter(adapter1);
        spinner.setVisibility(View.VISIBLE);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {

                // The selected entry becomes modeofPay, except position 0, which is replaced by
                // cash.
                modeofPay = items[spinner.getSelectedItemPosition()];
                if(spinner.getSelectedItemPosition()==0)
                    modeofPay = "cash";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        warning_message.setText("Select mode of pay .");
        yes_button.setText("Proceed");
        no_button.setText("Cancel");


        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Proceed is refused while position 0 is selected, so getinvoiceno runs only after
                // a later entry has been chosen.
                if(spinner.getSelectedItemPosition()==0) {
                    modeofPay = "cash";
                    Toast.makeText(getApplicationContext(),"Please select mode of pay",Toast.LENGTH_LONG).show();
                }
                else {

                    getinvoiceno(true);

                    dialog.dismiss();
                }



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
     * Kept as a field so the call can be started from onRequestPermissionsResult once the
     * permission is granted.
     */
    Intent callIntent;
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 1 is the one the call button uses when asking for CALL_PHONE; a denied or cancelled
        // request places no call.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startActivity(callIntent);
                }
                return;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The activity always finishes first. When from is "FCM", the navigation screen is then
        // started with NEW_TASK and CLEAR_TASK, replacing the whole task.
        super.onBackPressed();
        if (from.equals("FCM")) {
            Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }


    private void filterOnClick() {
        // Shows the delivery-date range dialog, prefilled with one and fifteen days after today.
        // Filter converts both fields and reloads from page 0, All clears the range and reloads,
        // and Cancel only closes the dialog.
        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.preview_time_filter);
        dialog.setTitle(Html.fromHtml("<font color='"+ getResources().getColor(R.color.colorSecondary) +"'>Proceed to checkout </font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        Typeface Roboto_light=Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Thin=Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface DroidSan=Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        startDate = (EditText) dialog.findViewById(R.id.startdate);
        stopDate = (EditText) dialog.findViewById(R.id.stopdate);

        LinearLayout deliveryLayout = (LinearLayout) dialog.findViewById(R.id.deliveryLayout);
        LinearLayout dueDateLayout = (LinearLayout) dialog.findViewById(R.id.dueDateLayout);
        deliveryLayout.setVisibility(View.VISIBLE);
        dueDateLayout.setVisibility(View.VISIBLE);


        final Button filterB = (Button) dialog.findViewById(R.id.filter);
        final Button cancelB = (Button) dialog.findViewById(R.id.cancel);
        TextView allT = (TextView) dialog.findViewById(R.id.allT);

        allT.setText("All "+Constantss.QUOTATION_NAME);
        TextInputLayout deliveryLayoutHint = (TextInputLayout) dialog.findViewById(R.id.deliveryLayoutHint);
        TextInputLayout dueDateHint = (TextInputLayout) dialog.findViewById(R.id.dueDateHint);
        deliveryLayoutHint.setHint("Start "+Constantss.QUATION_DELIVERYDATE_NAME);
        dueDateHint.setHint("End "+Constantss.QUATION_DELIVERYDATE_NAME);




        /* get current date and time set in input field for Start */
        Calendar c = Calendar.getInstance();
        // The start default is one day after today and the stop default, below, fifteen days
        // after; mYear, mMonth and mDay carry each one to updateDisplay_2.
        c.add(Calendar.DATE, 1);
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        String time = mHour + ":" + mMinute;

        updateDisplay_2(1);

        c = Calendar.getInstance();
        c.add(Calendar.DATE, 15);
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        updateDisplay_2(2);


        startDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picker's initial date is passed through year, month and day, the fields
                // onCreateDialog reads, and selectedDatePicker tells showDate which field to fill.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 1);
                month = c.get(Calendar.MONTH); // current month
                day = c.get(Calendar.DAY_OF_MONTH); // current day
                year = c.get(Calendar.YEAR);
                selectedDatePicker = 1;
                setDate(v);
            }
        });
        stopDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 15);
                month = c.get(Calendar.MONTH); // current month
                day = c.get(Calendar.DAY_OF_MONTH); // current day
                year = c.get(Calendar.YEAR);
                selectedDatePicker = 2;
                setDate(v);
            }
        });
        filterB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fields are read before the dialog closes, then all paging state including ff
                // is reset, so the filtered list starts at page 0 in an empty adapter.
                getDateValue();

                dialog.dismiss();

                arry=new JSONArray();
                arrylist=new ArrayList<>();
                currentpage = 0;
                ff = 0;
                ExpandableListAdapterWishlist expandableListAdapter = new ExpandableListAdapterWishlist(WishListMultiple.this, arry);
                productList.setAdapter(expandableListAdapter);
                expandableListAdapter.notifyDataSetChanged();
                WishListMultiple(true);
            }
        });
        // Clears the range so the following requests send empty date parameters, then reloads the
        // same way Filter does.
        allT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                arry=new JSONArray();
                arrylist=new ArrayList<>();
                currentpage = 0;
                ff = 0;
                startDateS = "";
                stopDateS = "";
                ExpandableListAdapterWishlist expandableListAdapter = new ExpandableListAdapterWishlist(WishListMultiple.this, arry);
                productList.setAdapter(expandableListAdapter);
                expandableListAdapter.notifyDataSetChanged();
                WishListMultiple(true);
            }
        });
        cancelB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Writes mDay/mMonth+1/mYear without zero padding, e.g. day 5 and month index 2 give 5/3/
     * followed by the year; the dd/MM/yyyy parse in getDateValue still accepts the single digits.
     */
    private void updateDisplay_2(int datepicker) {


        if (datepicker == 1) {
            startDate.setText(
                    new StringBuilder()
                            // Month is 0 based so add 1
                            .append(mDay).append("/").append(mMonth + 1).append("/")
                            .append(mYear));
        } else {
            stopDate.setText(
                    new StringBuilder()
                            // Month is 0 based so add 1
                            .append(mDay).append("/").append(mMonth + 1).append("/")
                            .append(mYear));

        }


    }
    /**
     * Opens the activity-managed dialog with id 999, which onCreateDialog turns into the date
     * picker.
     */
    public void setDate(View view)
    {
        showDialog(999);
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            // Only id 999 is handled; any other id yields no dialog.
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }


        return null;
    }
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener()
    {

        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3)
        {
            // The picker reports a zero-based month, so 1 is added before formatting.
            showDate(arg1, arg2+1, arg3);
        }
    };
    /**
     * Writes the picked date as day/month/year into the field chosen by selectedDatePicker. Months
     * below 10 get a leading zero and days do not, so day 5 and month 3 give 5/03/ followed by the
     * year.
     */
    private void showDate(int year, int month, int day)
    {

        if (selectedDatePicker==1)
        {
            if (month < 10) {
                startDate.setText(new  StringBuilder().append(day).append("/0").append(month).append("/").append(year));
            } else {
                startDate.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));
            }
        }
        else
        {
            if (month < 10) {
                stopDate.setText(new StringBuilder().append(day).append("/0").append(month).append("/").append(year));
            } else {
                stopDate.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));
            }
        }
    }
    /**
     * Converts both fields from dd/MM/yyyy to yyyy-MM-dd for the request URL; a field that does
     * not parse becomes an empty string, the same value the All option sets.
     */
    void getDateValue()
    {
        // These locals shadow the fields of the same name, so the fields are assigned only through
        // this. below.
        String startDateS = startDate.getText().toString();
        String stopDateS = stopDate.getText().toString();
        String localTime = "";
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date selDate = sdf1.parse(startDateS);
            Log.d("Date", "Value = " +selDate);

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            localTime = sdf2.format(selDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.startDateS = localTime;

        localTime = "";
        try {
            Date selDate = sdf1.parse(stopDateS);
            Log.d("Date", "Value = " + selDate);

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            localTime = sdf2.format(selDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.stopDateS = localTime;
    }
    /**
     * Spinner adapter over the items array that shows each entry in my_spinner_style through a
     * view holder; getItem returns the position, not the text.
     */
    private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyArrayAdapter(WishListMultiple con)
        {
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
        public View getView(int position, View view, ViewGroup arg2) {

            // A recycled view carries its holder in its tag, so findViewById runs only when a row
            // is first inflated.
            AddFeadback.ListContent holder;
            if (view == null)
            {
                view = mInflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) view.findViewById(R.id.spinnertextView);
                view.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) view.getTag();
            }
            holder.name.setText("" + items[position]);

            return view;
        }
    }


    /**
     * Adapter over a JSONArray of groups, each an array of product-row objects; a header shows its
     * first row's customer, company, grand total and age, and each child shows one product.
     * Positions are the only identity: getGroup and getChild return null and every id is 0, so
     * click handlers read rows back from settings by position.
     */
    public class ExpandableListAdapterWishlist extends BaseExpandableListAdapter {
        Context context;
        LayoutInflater inflater;
        /**
         * The same JSONArray instance the activity passed in, not a copy, so local removals in
         * arry show on the next redraw.
         */
        JSONArray settings;
        String status;
        JSONObject object;
        ImageLoader imageLoader;


        public ExpandableListAdapterWishlist(Context c, JSONArray value) {

            this.context = c;
            this.settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getGroupCount() {

            return this.settings.length();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // A group index past the end, or an entry that is not an array, gives 0 children
            // instead of an exception.
            int t = 0;
            try {
                t = settings.getJSONArray(groupPosition).length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return t;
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

        /**************************Group View************************/

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // Rows are inflated from wishlist_row only when no recycled view is given. Every bind
            // then sets all texts and listeners again, so a reused view shows its new group.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.wishlist_row,
                        null);
            }
            final boolean isexpand=isExpanded;
            ids=new JSONArray();

            try {
                final TextView ComenynameT = (TextView) convertView.findViewById(R.id.WishListCustomerLocation);
                final TextView NameT = (TextView) convertView.findViewById(R.id.WishListCustomertName);
                final TextView amountT = (TextView) convertView.findViewById(R.id.WishListTimeRate);
                final TextView oldT = (TextView) convertView.findViewById(R.id.WishListProductAmount);
                final TextView taxT = (TextView) convertView.findViewById(R.id.WishListProductTax);
                final TextView qtyT = (TextView) convertView.findViewById(R.id.WishListProductqty);
                qtyT.setVisibility(View.GONE);


                final LinearLayout wishlistLayout = (LinearLayout) convertView.findViewById(R.id.wishlistLayout);
                final TextView user_name = (TextView) convertView.findViewById(R.id.textView4);
                user_name.setVisibility(View.VISIBLE);

                final ImageView Imagee = (ImageView) convertView.findViewById(R.id.WishListImage);
                // The group position goes into the tags of the image and call views, and the click
                // listeners read it back from there.
                Imagee.setTag(groupPosition);

                Imagee.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                final ImageView call = (ImageView) convertView.findViewById(R.id.callbtn);
                call.setTag(groupPosition);

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(),
                        "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(),
                        "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(),
                        "font/Droid_Sans/DroidSans.ttf");

                // All header data comes from row 0 of the group; a group without rows throws here,
                // and the catch at the end returns the view unchanged.
                String imagefield = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customerimage");
                final String createddate = settings.getJSONArray(groupPosition).getJSONObject(0).getString("createddate");


                // Customer images use the thumb path; the text "null" or a blank value falls back
                // to the default user icon.
                if (imagefield.equals("null") || imagefield.trim().equals("")) {
                    Imagee.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                } else {


                    String image = "http://203.0.113.10/Salespad//images/thumb/" + imagefield;
                    imageLoader.DisplayImage(WishListMultiple.this, image, Imagee, false, 512);
                }
                Double tax,SGST,CGST;
                tax = 0.0;
                SGST = 0.0;
                CGST = 0.0;

                // SGST and CGST are summed as percentages; if either does not parse, both fall
                // back to 0, e.g. "9" and "null" give 0.0%.
                try{
                    if(!settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").equals(null)) {
                        SGST = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").toString().trim());
                    }else {
                        SGST = 0.0;
                    }
                    if(!settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST").equals(null)) {
                        CGST = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST"));
                    }else {
                        CGST = 0.0;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    SGST =0.0;
                    CGST =0.0;
                }

                tax = SGST + CGST;
                NameT.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("companyname"));
                user_name.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("customername"));
                // totalamount is parsed so it prints as a double, e.g. 1200 shows as 1200.0; a
                // value that does not parse skips the rest of the bind.
                amountT.setText("Grand total : \u20B9" + Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount").toString().trim()));
                ComenynameT.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("userfullname"));
                taxT.setText("Tax    : " + tax + "%");
                taxT.setVisibility(View.GONE);

                // createddate is read as UTC and shown relative to now at second granularity, e.g.
                // "5 minutes ago".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                CharSequence    timePassedString =   DateUtils.getRelativeTimeSpanString(sdf.parse(createddate).getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                oldT.setText(timePassedString);


                Imagee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        try {
                            // Writes the tagged group's customerid under customer_id in the User
                            // preferences and starts CustomerDetails; no intent extra is passed.
                            int idval = (int) Imagee.getTag();

                            String customid = settings.getJSONArray(idval).getJSONObject(0).getString("customerid");
                            editor.putString("customer_id", customid);
                            editor.commit();
                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

                //Call Button Click
                call.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {

                            // The contact number is put after tel: in an ACTION_CALL intent. From
                            // API 23 the CALL_PHONE permission is checked at run time and, when it
                            // is missing, requested with code 1, so onRequestPermissionsResult can
                            // start the stored intent.
                            int id = (int) call.getTag();
                            String phn_no = settings.getJSONArray(id).getJSONObject(0).getString("contactnumber");
                            Uri number = Uri.parse(phn_no);
                            callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));

                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(WishListMultiple.this,
                                        Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(WishListMultiple.this,
                                            new String[]{Manifest.permission.CALL_PHONE}, 1);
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


                // The long press stores the group's oppurtunityid for the convert and cancel
                // requests and opens alert3; returning true consumes the press, so the tap
                // listener does not also toggle the group.
                wishlistLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        int id = (int) call.getTag();
                        try {
                            oppurtunity_id=settings.getJSONArray(id).getJSONObject(0).getString("oppurtunityid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        alert3();

                        return true;
                    }
                });

                // A tap toggles the group, based on the expanded state passed to this bind.
                wishlistLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = (int) call.getTag();
                        if (isexpand) {

                            productList.collapseGroup(id);

                        } else {

                            productList.expandGroup(id);

                        }

                    }

                });





            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }


        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Children reuse the wishlist_row layout; the code hides the call button and user
            // name, shows the close icon and sets a grey background to set them apart from
            // headers.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.wishlist_row,
                        null);

            }
            try {
                TextView NameT = (TextView) convertView.findViewById(R.id.WishListCustomertName);
                TextView LocationT = (TextView) convertView.findViewById(R.id.WishListCustomerLocation);
                final TextView priceT = (TextView) convertView.findViewById(R.id.WishListProductAmount);
                final TextView oldT = (TextView) convertView.findViewById(R.id.WishListTimeRate);
                final TextView taxT = (TextView) convertView.findViewById(R.id.WishListProductTax);
                final TextView qtyT = (TextView) convertView.findViewById(R.id.WishListProductqty);

                final LinearLayout wishlistLayout = (LinearLayout) convertView.findViewById(R.id.wishlistLayout);
                final ImageView close = (ImageView) convertView.findViewById(R.id.close);
                close.setTag(groupPosition);
                close.setVisibility(View.VISIBLE);
                wishlistLayout.setBackgroundColor(getResources().getColor(R.color.litegray));
                ImageView Imagee = (ImageView) convertView.findViewById(R.id.WishListImage);
                Imagee.setTag(groupPosition);
                Imagee.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                ImageView call = (ImageView) convertView.findViewById(R.id.callbtn);
                call.setTag(groupPosition);
                call.setVisibility(View.GONE);
                TextView user_name = (TextView) convertView.findViewById(R.id.textView4);
                user_name.setVisibility(View.GONE);

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(),
                        "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(),
                        "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(),
                        "font/Droid_Sans/DroidSans.ttf");

                // Row values are read as strings; a JSON null arrives as the text "null" and is
                // replaced by "0" below before parsing.
                String imagefield = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productimage1");
                String discount = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("discount");
                String qty = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                String total = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("Amount");


                if (imagefield.equals("null") || imagefield.trim().equals("")) {
                    String image = "http://203.0.113.10/Salespad//images/noimage.jpg";
                    if(groupPosition+1 == 0){

                        imageLoader.DisplayImage(WishListMultiple.this, image, Imagee, false, 512);
                    } else {
                        Imagee.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                    }
                } else {
                    // Product images use the full-size path, unlike the thumbnails in the group
                    // headers.
                    String image = "http://203.0.113.10/Salespad//images/" + imagefield;

                    imageLoader.DisplayImage(WishListMultiple.this, image, Imagee, false, 512);

                }
                Double TAX , SGST, CGST;
                TAX = 0.0;
                SGST = 0.0;
                CGST = 0.0;
                // The same tax rule as the header: if either part fails to parse, both fall back
                // to 0.
                try {
                    if(!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").equals(null)) {
                        SGST = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").toString().trim());
                    }else {
                        SGST = 0.0;
                    }
                    if(!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST").equals(null)) {
                        CGST = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST"));
                    }else {
                        CGST = 0.0;
                    }
                }catch (Exception ex ){
                    ex.printStackTrace();
                    SGST = 0.0;
                    CGST = 0.0;
                }

                TAX = SGST + CGST;

                String price;
                // A "null" price becomes "0", and qty, discount and total get the same treatment,
                // so the text "null" never reaches the parses below.
                if(!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price").equals("null")) {
                    price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                } else {
                    price = "0";
                }
                if (price.equals("null")) {
                    price="0";
                }
                if (qty.equals("null")) {
                    qty="0";
                }
                if (discount.equals("null")) {
                    discount="0";
                }
                if (total.equals("null")) {
                    total="0";
                }

                double pricee = Double.parseDouble(price.toString().trim());
                double qtyy = Double.parseDouble(qty.toString().trim());
                double discountt = Double.parseDouble(discount.toString().trim());
                double total1 = ((pricee + (pricee * TAX / 100)) * qtyy) - discountt;
                NameT.setText(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname"));
                LocationT.setText(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname"));


                qtyT.setText("Qty. :" + qty.toString().trim());
                qtyT.setVisibility(View.VISIBLE);
                String discountType = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("DiscountType").toString();

                LocationT.setText("Price :  \u20B9" + Double.parseDouble(price.toString().trim()));

                // A DiscountType of Amount labels the discount in rupees; any other value labels
                // it as a percentage, and the number is shown unchanged either way.
                if(discountType.equals("Amount")){
                    priceT.setText("Discount (\u20B9): " + discount);
                }else{
                    priceT.setText("Discount (%): " + discount);
                }

                // The Total text comes straight from the row's Amount field, parsed so it prints
                // as a double.
                oldT.setText("Total : \u20B9" + Double.parseDouble(total.toString().trim()));
                taxT.setText("Tax    : " + TAX + "%");
                if(Constantss.IS_GST_ENABLE == 1){
                    taxT.setVisibility(View.VISIBLE);
                } else {
                    taxT.setVisibility(View.GONE);
                }




                // Tapping a product opens its details dialog with the row object read back from
                // settings.
                wishlistLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        try {
                            alert(settings.getJSONArray(groupPosition).getJSONObject(childPosition));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

                // Stores the row's oppurtunityproducts_id in wishProductid, sets idflag, and opens
                // the removal prompt with this bind's group and child positions.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = (int) close.getTag();
                        idflag = 1;
                        try {
                            String s=settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("oppurtunityproducts_id");
                            wishProductid = s;
                            removeWishProductAlert(groupPosition, childPosition);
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
            // Children are not selectable through the list, so taps reach only the listeners set
            // on the row in getChildView.
            return false;
        }
    }
}
