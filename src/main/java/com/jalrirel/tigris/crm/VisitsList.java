/*
 * Lists completed follow-ups for the signed-in user, one server page at a time. onCreate reads the
 * user and org ids from the "User" shared preferences and requests page 0 through visitlist. It
 * also installs a scroll listener that requests the next page when the list comes to rest at its
 * end, until ff marks the last page. Each successful response appends its rows to arrylist, which
 * backs a freshly built adapter and is also read by alert when a row is tapped. Row views let the
 * user open the customer's details or place a call; the call is gated by the CALL_PHONE runtime
 * permission, whose answer arrives in onRequestPermissionsResult.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitsList extends AppCompatActivity {
    private ProgressDialog progressDialog;
    /**
     * Rebuilt on every response and holds only that page's rows; arrylist keeps the rows of all
     * pages.
     */
    ArrayList<JSONObject> arrayList;
    Typeface Roboto_light,Roboto_Thin,DroidSan;
    int colour;
    private SharedPreferences prefs;
    String userid,orgid;
    JSONArray result,result1;
    ListView productList;
    EditText textView_description,textView_purpose,textView_contact_name,textView_company_name,textView_address;
    FloatingActionButton fab2;
    private FloatingActionButton fab;
    LinearLayout layout1,layout2,layout3,layout4;
    // set to 1 once the last page has been loaded
    int ff=0;
    TextView compentName,textView_time,textView_date;
    String description,date_news,customr_id,mahesh2,currentDatas,message,statusCode;
    SearchView searchView;
    TextInputLayout description_layout ,description_layout2 ,description_layout3 ,description_layout4 ;
    /**
     * Zero-based page index sent as the page parameter; the scroll listener increments it before
     * each further request.
     */
    int currentpage=0;
    /**
     * Accumulates the rows of every loaded page in order, so list positions, adapter positions and
     * alert's index all refer to this one list.
     */
    ArrayList<JSONObject> arrylist=new ArrayList<JSONObject>();
    SharedPreferences.Editor editor;
    String from = "";
    /**
     * Kept as a field so onRequestPermissionsResult can start the call that a row's listener built
     * before asking for permission.
     */
    Intent callIntent;
    String newdate,newTimeData,newdescriotion,newtitle,time_new,purpouse,companyname,contactname,address_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);

        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        // Missing keys give null ids, which string concatenation in visitlist writes into the URL
        // as the text "null".
        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        // Shared with the adapter's image listener, which stores the chosen customer id through
        // it.
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        productList = (ListView)findViewById(R.id.listview);
        System.out.println("user idddddddddddddddddddddd"+userid);
        System.out.println("user orgiidddddddddddddddddd"+orgid);

        fab2 = (FloatingActionButton) findViewById(R.id.fab);
        fab2.setVisibility(View.GONE);

        // The request is asynchronous; its response is delivered on the main thread, so it arrives
        // only after onCreate has returned and the listeners below are in place.
        visitlist();
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Followup</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        Bundle extras=getIntent().getExtras();
        if(extras!=null){
            try{
                // from stays "" when there are no extras; if the key is absent getString gives
                // null, and onBackPressed's "FCM".equals check treats that like "".
                from=extras.getString("from");
            }catch(Exception e){
                from ="";
                e.printStackTrace();
            }
        }

        productList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private LinearLayout lBelow;
            // Latest values reported by onScroll, read when the scroll state changes.
            private int currentFirstVisibleItem, currentVisibleItemCount, currentScrollState,totalItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                // The end-of-list check runs only on state changes, so one scroll that stops at
                // the end triggers a single check rather than one per scroll frame.
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem=totalItemCount;
            }

            // loads the next page once the list has been scrolled to the end
            private void isScrollCompleted() {
                // At the end when the items from the first visible one onward all fit on screen:
                // with 20 items, first visible 15 and 5 visible, 20-15 == 5. This check applies
                // only once scrolling is idle.
                if (((totalItem-currentFirstVisibleItem)== currentVisibleItemCount) && (this.currentScrollState == SCROLL_STATE_IDLE) ) {
                    if(ff==0) {
                        currentpage = currentpage + 1;
                        visitlist();
                    }
                    else if(ff==1){
                        Toast.makeText(getApplicationContext(), "No more visit found", Toast.LENGTH_LONG).show();
                    }
                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee"+currentpage);
                }
            }
        });
    }

    private void visitlist(){

        // A new dialog is created for every page request; setContentView comes after show() so the
        // custom layout replaces the content the dialog sets up when first shown.
        progressDialog= new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        String dashboardid = "";
        String completed = "1";
        // Built from the stored ids and currentpage, with iscompleted=1 and an empty dashboard_id;
        // only spaces are escaped, as %20, in the request below.
        String url = "http://203.0.113.10:6601/appoinment_list?user_id="+userid+"&org_id="+orgid+"&dashboard_id="+dashboardid+"&page="+currentpage+"&iscompleted="+completed;
        Log.d("url",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ","%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        int i = 0;
                        try {
                            JSONObject response1 = new JSONObject(response);

                            result = new JSONArray();
                            // The body's "Response" array carries a status array at index 0, whose
                            // first object holds _logmessage and _logcode, and the page's rows at
                            // index 1.
                            result = response1.getJSONArray("Response").getJSONArray(0);
                            arrayList = new ArrayList<JSONObject>();
                            message = result.getJSONObject(0).getString("_logmessage");
                            statusCode = result.getJSONObject(0).getString("_logcode");
                            // Rows are read only when the code equals "6013"; any other code shows
                            // the server message, adds no rows and leaves i at 0.
                            if(statusCode.equals("6013"))
                            {
                                result1=new JSONArray();
                                result1 = response1.getJSONArray("Response").getJSONArray(1);

                                System.out.println("my resultttttttttttttttttttttt"+result1);

                                for(int j=0;j<result1.length();j++){
                                    arrayList.add(result1.getJSONObject(j));
                                }

                                // org.json's isNull is true for an index past the end, so a page
                                // with zero or one row marks the end of the list and later
                                // scroll-ends only show a toast.
                                if(result1.isNull(1))
                                {
                                    ff=1;
                                }
                                // Uses the outer i, so after the loop i equals the number of rows
                                // this page added, which the selection step below relies on.
                                for (i = 0; i < (result1.length()); i++) {
                                    arrylist.add(result1.getJSONObject(i));
                                }

                            }
                            else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                            // Checks the accumulated list, so the toast appears only while no page
                            // has produced any rows.
                            if (arrylist.isEmpty())
                            {
                                Toast.makeText(getApplicationContext(), "No Followup found", Toast.LENGTH_LONG).show();
                            }

                            VisitsListAdapter visitsListAdapter=new VisitsListAdapter(VisitsList.this,arrylist);
                            // A new adapter on every response makes the list jump back to the top,
                            // which the selection below undoes for later pages.
                            productList.setAdapter(visitsListAdapter);
                            visitsListAdapter.notifyDataSetChanged();

                            if (currentpage!=0 && i>0){
                                // Moves the first row of the new page to the top: with 20 rows
                                // already loaded and 10 added, the count is 30 and the selection
                                // is 20. Page 0, and pages that added nothing, keep the list at
                                // the top.
                                productList.setSelection(visitsListAdapter.getCount()-i);
                            }
                            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                    // The position indexes arrylist, the same list the adapter
                                    // shows.
                                    alert(position);
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On network failure the dialog closes and the error text is shown;
                        // currentpage has already been advanced by the scroll listener.
                        progressDialog.dismiss();
                        Toast.makeText(VisitsList.this,
                                error.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                }
        );

        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);

        // Sets a 50-second timeout with zero retries, so one slow or failed attempt goes straight
        // to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Shows one row's details in a dialog: fills the text fields from arrylist, converts
     * appdatetime into local date and time strings, and chooses an image source from photo1.
     */
    private void alert(int position){

        Dialog dialog = new Dialog(VisitsList.this);
        dialog.setContentView(R.layout.preview_screen_2);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Followup Details</font>"));
        dialog.show();

        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        ImageView imageView = (ImageView) dialog.findViewById(R.id.imageview);
        compentName = (TextView) dialog.findViewById(R.id.compenynmae);
        TextView contactName = (TextView) dialog.findViewById(R.id.customername);
        textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        textView_time = (TextView) dialog.findViewById(R.id.textView_time);

        EditText usernameE = (EditText) dialog.findViewById(R.id.textView4);
        EditText purpouseE = (EditText) dialog.findViewById(R.id.purposeofvisit);

        EditText subjectE = (EditText) dialog.findViewById(R.id.comments);

        String imagefield = "";

        ImageLoader imageLoaderr = new ImageLoader(this);
        try {
            // A missing key throws JSONException at that field; the fields set before it keep
            // their values and imagefield stays "".
            contactName.setText( arrylist.get(position).getString("contactname"));
            compentName.setText( arrylist.get(position).getString("companyname"));
            purpouseE.setText( arrylist.get(position).getString("purposeofvisit"));
            usernameE.setText( arrylist.get(position).getString("user_name"));
            subjectE.setText( arrylist.get(position).getString("comments"));
            date_news = arrylist.get(position).getString("appdatetime");

            imagefield = arrylist.get(position).getString("photo1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try{


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The timestamp is parsed as UTC, while sdf2 and newtimesdf format in the device's
            // default zone. For example, a time part of 09:30:00.000Z on a UTC+5:30 device gives
            // "15:00:00".
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d =sdf.parse(date_news);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");

             currentDatas = sdf2.format(d);
            String currenttime = newtimesdf.format(d);

            System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii"+currentDatas);
            System.out.println("my timeeeeeeeeee"+currenttime);

            DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
            // Reparses the local 24-hour time only to reformat it: "15:00:00" becomes "3:00PM",
            // then "3:00pm".
            Date ds = f1.parse(currenttime);
             mahesh2 = new SimpleDateFormat("h:mma").format(ds).toLowerCase();
        }catch (ParseException e) {
            e.printStackTrace();
        }

        textView_date.setText(currentDatas);
        textView_time.setText(mahesh2);

        String imageurl;
        // Android's org.json returns a JSON null as the text "null" from getString, so both that
        // and a blank value count as having no photo.
        if(imagefield.equals("null") || imagefield.trim().equals("")){

            imageurl = "http://203.0.113.10/Salespad//images/noimage.jpg";

            // With no photo, only row 0 fetches the placeholder image over the network; every
            // other row uses the bundled default drawable.
            if(position==0) {
                imageLoaderr.DisplayImage(VisitsList.this, imageurl, imageView, false, 512);
            }
            else{
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
            }

        } else {
            // A photo name is appended to the thumbnail path and loaded at size 512.
            imageurl = "http://203.0.113.10/Salespad//images/thumb/"+imagefield;
            imageLoaderr.DisplayImage(VisitsList.this, imageurl, imageView, false, 512);
        }
    }
    /**
     * Binds each JSONObject in the given list to a visitlist_row view, with tap handlers that open
     * the customer's details or dial the contact.
     */
    public class VisitsListAdapter extends BaseAdapter {
        Context context;
        ArrayList<JSONObject> settings;
        JSONObject object;
        LayoutInflater inflater;
        ImageLoader imageLoader;
        String status;


        public VisitsListAdapter(Context c, ArrayList<JSONObject> value) {
            this.context = c;
            this.settings = value;
            this.inflater = (LayoutInflater) c.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            imageLoader = new ImageLoader(c);
        }

        @Override
        public int getCount()
        {
            // The list passed in is arrylist itself, so the count follows whatever that list
            // holds.
            return settings.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns null, so callers get no row through getItem; the click handlers instead look
            // rows up by position in settings.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent)
        {
            View vi = v;

            // A recycled row keeps its old contents, so every field is set again below and the
            // image is reset to the default drawable before a new one loads.
            if (vi == null){
                vi = inflater.inflate(R.layout.visitlist_row, null);
            }
            try {

                TextView address = (TextView) vi.findViewById(R.id.visitListName);
                TextView NameT = (TextView) vi.findViewById(R.id.visitListVisitDescription);
                TextView DateT = (TextView) vi.findViewById(R.id.visitListDate);
                TextView  TimeT = (TextView) vi.findViewById(R.id.visitListTime);
                TextView NoofVisitT = (TextView) vi.findViewById(R.id.visitListNoofVisit);
                // The clock time is still written into this hidden view, while TimeT shows the
                // relative span.
                DateT.setVisibility(View.GONE);
                TextView UserName = (TextView) vi.findViewById(R.id.visitListUserName);
                final ImageView ImageidT = (ImageView) vi.findViewById(R.id.visitListImage);
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                final ImageView call=(ImageView)vi.findViewById(R.id.call );


                // Tags record the position each recycled view now shows; the call listener reads
                // its tag when tapped to pick the row.
                call.setTag(position);
                ImageidT.setTag(position);

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                String currentData,timeval;

                String   date_new = settings.get(position).getString("appdatetime");

                // Parsed as UTC and formatted in the device's zone, the same conversion alert
                // uses; here the 12-hour pattern has a space, giving for example "3:00 pm".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d =sdf.parse(date_new);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");

                currentData = sdf2.format(d);
                String currenttime = newtimesdf.format(d);

                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee"+currentData);
                System.out.println("my timeeeeeeeeee"+currenttime);

                DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
                Date ds = f1.parse(currenttime);
                DateFormat f2 = new SimpleDateFormat("h:mm a");
                timeval = f2.format(ds).toLowerCase();

                // Gives a phrase relative to now, such as "5 minutes ago", rounded to whole
                // seconds at the finest.
                CharSequence timePassedString = DateUtils.getRelativeTimeSpanString(new Long(sdf.parse(date_new).getTime()), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);

                NameT.setText( settings.get(position).getString("user_name"));
                NoofVisitT.setText( settings.get(position).getString("companyname"));
                address.setText( settings.get(position).getString("purposeofvisit"));
                UserName.setText(settings.get(position).getString("contactname"));

                String imagefield = settings.get(position).getString("photo1");

                DateT.setText(timeval);
                TimeT.setText(timePassedString);


                ImageidT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try{
                            final int id = (Integer)ImageidT.getTag();

                            // Stores the tapped row's customerid under customer_id, then opens
                            // CustomerDetails and finishes this list. commit() writes before the
                            // new activity starts.
                            String customid = settings.get(position).getString("customerid");
                            editor.putString("customer_id", customid);
                            editor.commit();
                            Intent intent=new Intent(getApplication(),CustomerDetails.class);
                            startActivity(intent);
                            finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


                String imageurl;
                if(imagefield.equals("null") || imagefield.trim().equals("")){

                    imageurl = "http://203.0.113.10/Salespad//images/noimage.jpg";

                    if(position==0) {
                        imageLoader.DisplayImage(VisitsList.this, imageurl, ImageidT, false, 512);
                    }
                    else{
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                    }

                } else {
                    imageurl = "http://203.0.113.10/Salespad//images/thumb/"+imagefield;
                    imageLoader.DisplayImage(VisitsList.this, imageurl, ImageidT, false, 512);
                }
                call.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            final int id = (Integer) call.getTag();
                            // The number is read when the button is tapped, using the tag's
                            // position.
                            String phn_no = settings.get(id).getString("contactnumber");

                            Uri number = Uri.parse(phn_no);
                            // Concatenating the Uri uses its string form, giving "tel:" followed
                            // by the stored number.
                            callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));

                            // From API 23 on, calling needs the CALL_PHONE permission at run time;
                            // request code 1 matches the case handled in
                            // onRequestPermissionsResult, which starts the stored callIntent.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(VisitsList.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(VisitsList.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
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
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return vi;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled, and the call starts only when the first result is
        // granted; a denial does nothing.
        switch (requestCode) {
            case 1: {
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
        // The action bar's up arrow goes through onBackPressed, so both paths share the FCM
        // redirect.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed() finishes this screen first; when it was opened with from = "FCM",
        // a new task holding only the navigation screen replaces the current one.
        if("FCM".equals(from)) {
            Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
