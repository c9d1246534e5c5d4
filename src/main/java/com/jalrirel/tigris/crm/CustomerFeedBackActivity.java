/*
 * Shows a paged list of feedback notes fetched from a server for the user and organisation stored
 * in shared preferences, and opens a detail dialog when a row is tapped. Feedbacklist requests the
 * page held in currentpage and appends its records to arrylist, which FeedbackAdapter and the item
 * click handler both read by list position. The scroll listener increments currentpage and calls
 * Feedbacklist again whenever the last row is visible and scrolling has stopped, until a page with
 * fewer than two records sets f to 1. Tapping a row saves its customer id to preferences and
 * passes the record to alert, which fills a dialog with its fields. Back navigation also starts
 * Salespad_navigation when the screen was opened with the extra from equal to FCM.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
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

public class CustomerFeedBackActivity  extends AppCompatActivity  {
    ListView lv;
    FloatingActionButton fab;
    int colour;
    Typeface DroidSan, Roboto_Thin;
    private ProgressDialog progressDialog;
    JSONObject object;
    JSONArray object2;
    JSONArray result;
    String date_new,currentDatas,mahesh2;
    String contact_new;
    TextView CustomerDetailsTabName1;
    String customr_id, subject, comment, type_of_feedback, imagefield1;
    TextView textView_date, textView_time;
    EditText subject_txt, comment_txt, type_txt, contact_txt;
    LinearLayout layout1, layout2, layout3, LinearLayout4,LinearLayout5;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    ImageLoader imageLoader;
    Bitmap image;
    String userid, orgid;
    /**
     * Zero-based page index sent as the page query parameter; only the scroll listener increments
     * it, and nothing resets it.
     */
    int currentpage = 0;
    Integer profile;
    String message;
    String statusCode;
    /**
     * Accumulates the records of every loaded page in arrival order; the adapter rows and the
     * click handler both index into it by list position, so the two stay aligned only while
     * nothing reorders or removes entries.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    TextInputLayout description_layout,description_layout2,description_layout3,description_layout4;
    String description_txt,name_txt;
    /**
     * Paging flag: 0 lets the scroll listener request the next page, 1 (set once a page holds
     * fewer than two records) makes it show a toast instead. It is never set back to 0.
     */
    int f = 0;
    ArrayList<JSONObject> arrayList;
    /**
     * Holds the from extra; it stays empty when there are no extras or reading fails, and then
     * onBackPressed does not redirect.
     */
    String from = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_feedback_layout);

        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        // The mask drops the alpha byte so the colour prints as six hex digits, e.g. 0xFF336699
        // gives #336699, which the font tag uses for the title text.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Notes</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", 0);
        editor = prefs.edit();
        // Either id is null when it was never stored, and the request URL then carries the text
        // null for it.
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        imageLoader = new ImageLoader(CustomerFeedBackActivity.this);
        System.out.println("myuseriddddddd" + userid);
        System.out.println("myorgid" + orgid);
        // lv must be assigned before the first response arrives and before the scroll listener is
        // attached below, since both use it.
        initView();
        // Requests the first page, with currentpage still 0.
        Feedbacklist();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                from = extras.getString("from");
            } catch (Exception e) {
                from = "";
                e.printStackTrace();
            }
        }
        // Load the next page once the list has been scrolled to the bottom
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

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
                // True when the last row is on screen and scrolling is idle, e.g. 20 items, first
                // visible 12, 8 visible gives 20 - 12 = 8. The counts come from the most recent
                // onScroll call.
                if (this.totalItem - currentFirstVisibleItem == this.currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE) {


                    // Each idle stop at the bottom while f is 0 requests one more page.
                    if (f == 0) {
                        currentpage = currentpage + 1;
                        Feedbacklist();
                    } else if (f == 1) {
                        Toast.makeText(getApplicationContext(), "No more Comment found", Toast.LENGTH_LONG).show();
                    }


                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);
                }
            }
        });


    }

    private void initView() {
        lv = (ListView) findViewById(R.id.listview);
        fab = (FloatingActionButton) findViewById(R.id.CustomerFAB);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }


    private void Feedbacklist() {
        // A new dialog is created for every request and is dismissed by whichever of the two
        // listeners runs.
        progressDialog = new ProgressDialog(CustomerFeedBackActivity.this);

        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // The page and the single-user flag from Constantss are sent as query parameters alongside
        // the two stored ids.
        String url = "http://203.0.113.10:6601/list_feadback?user_id=" + userid + "&org_id=" + orgid + "&page=" + currentpage + "&onlyuserdata=" + Constantss.ONLY_SINGLE_USER;
        Log.d("fdddback", url);
        // Only spaces are escaped; other characters in the ids go into the URL unchanged.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        int i;
                        progressDialog.dismiss();
                        try {
                            // The body is expected to hold a Response array: element 0 is an array
                            // whose first object carries _logmessage and _logcode, and element 1
                            // holds the records when the code is 6090.
                            JSONObject response1 = new JSONObject(response);
                            result = new JSONArray();
                            result = response1.getJSONArray("Response");
                            object = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            // 6090 means records are present, 6091 means none were found and 5111
                            // shows the server message; other codes show nothing.
                            if (statusCode.equals("6090")) {
                                object2 = new JSONArray();
                                object2 = result.getJSONArray(1);
                                // isNull(1) is true when the page has no second entry, so a page
                                // of zero or one record marks the end of the data.
                                if (object2.isNull(1)) {
                                    f = 1;
                                }
                                // Records are appended, not replaced, so earlier pages stay in the
                                // list.
                                for (i = 0; i < object2.length(); i++) {
                                    arrylist.add(object2.getJSONObject(i));
                                }

                                // A new adapter over the whole accumulated list is set on every
                                // page, which moves the list back to the top.
                                FeedbackAdapter feedbackadapter = new FeedbackAdapter(CustomerFeedBackActivity.this, arrylist);
                                feedbackadapter.notifyDataSetChanged();
                                lv.setAdapter(feedbackadapter);
                                // After the loop i equals the page size, so with 10 old and 10 new
                                // records this selects 20 - 9 = 11, placing the list near the
                                // start of the new page. The first page is left at the top.
                                if (currentpage != 0) {
                                    lv.setSelection(feedbackadapter.getCount() - (i - 1));
                                }
                            } else if (statusCode.equals("6091")) {

                                Toast.makeText(getApplicationContext(), "No notes found",Toast.LENGTH_SHORT).show();
                            } else if (statusCode.equals("5111")) {

                                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                            }
                            // Registered again on every response, and also for the 6091 and 5111
                            // codes; it saves the tapped record's customerid under customer_id
                            // before opening the dialog.
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    try {
                                        customr_id = arrylist.get(position).getString("customerid");
                                        System.out.println("customer_id"+customr_id);
                                        editor.putString("customer_id",customr_id);
                                        editor.commit();
                                        alert(arrylist.get(position));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            System.out.println("arraylist" + arrayList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors dismiss the dialog and show the error text;
                        // currentpage is not rolled back, so the next scroll requests the
                        // following page.
                        progressDialog.dismiss();
                        Toast.makeText(CustomerFeedBackActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) ;
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        // 50-second timeout, zero retries and a backoff multiplier of 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));

    }


    /**
     * Renders each record of the list it was given; it keeps a reference to the activity's
     * arrylist, so items appended later are counted by getCount.
     */
    public class FeedbackAdapter extends BaseAdapter {


        Context context;
        String status;
        ImageLoader imageLoader;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        JSONObject object;

        public FeedbackAdapter(Context c, ArrayList<JSONObject> value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader=new ImageLoader(c);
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

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // A recycled row view is reused, and every field is rewritten below so no text from
            // its earlier row remains.
            if (v == null) {

                v = inflater.inflate(R.layout.custom_feedback_lis, null);
            }
            try {
                TextView NameT = (TextView) v.findViewById(R.id.CustomerFeadbackListFeedback);
                TextView subjectT = (TextView) v.findViewById(R.id.descrption);
                TextView time_text=(TextView)v.findViewById(R.id.date);
                TextView time=(TextView)v.findViewById(R.id.time);
                final TextView DiscriptionT = (TextView) v.findViewById(R.id.subject);
                final TextView customerNameT = (TextView) v.findViewById(R.id.customerName);
                TextView descriptionT  = (TextView)v.findViewById(R.id.CustomerFeadbackListSubject);
                descriptionT.setVisibility(View.VISIBLE);
                customerNameT.setVisibility(View.VISIBLE);
                DiscriptionT.setVisibility(View.VISIBLE);
                DiscriptionT.setMaxLines(2);

                ImageView ImageidT = (ImageView) v.findViewById(R.id.CustomerFeadbackListImage);
                final ImageView call=(ImageView)v.findViewById(R.id.call);
                 // The row position is stored on the call icon and read back at click time to pick
                 // the record.
                 call.setTag(position);

                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                 // createddate is parsed as a UTC timestamp with milliseconds and a literal Z; a
                 // different shape throws and skips the rest of the row.
                 String date_new = settings.get(position).getString("createddate");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d=sdf.parse(date_new);
                // These formatters use the device's default time zone, so the shown date and time
                // are in local time.
                SimpleDateFormat  sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
                String currentData =  sdf2.format(d);
                String currenttime=newtimesdf.format(d);
                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee"+currentData);
                System.out.println("my timeeeeeeeeee"+currenttime);
                // The local time is reformatted to 12-hour form and lowercased, e.g. 14:05:00
                // becomes 2:05pm.
                DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
                Date ds = f1.parse(currenttime);
                DateFormat f2 = new SimpleDateFormat("h:mma");
                String mahesh=f2.format(ds).toLowerCase();

                NameT.setText(settings.get(position).getString("companyname"));
                subjectT.setText(settings.get(position).getString("UserName"));
                DiscriptionT.setText(settings.get(position).getString("comments"));
                customerNameT.setText(settings.get(position).getString("contactname"));
                descriptionT.setText(settings.get(position).getString("subject"));
                String imagefield = settings.get(position).getString("photo1");
                time_text.setText(currentData);
                time.setText(mahesh);
                // The literal text null is treated like an empty name, and the default user image
                // is shown instead of loading a thumbnail.
                if (!(imagefield.equals("null") || imagefield.equals(""))) {
                    String image = "http://203.0.113.10/Salespad//images/thumb/" + imagefield;
                    imageLoader.DisplayImage(CustomerFeedBackActivity.this, image, ImageidT, false, 512);
                } else {
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                }
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int id=(Integer)call.getTag();
                            String phn_no = settings.get(id).getString("contactnumber");
                            // An empty contact number or the literal text null shows a toast
                            // instead of dialling.
                            if (phn_no.equals("") || phn_no.equals("null")) {
                                Toast.makeText(getApplicationContext(),"No mobile number",Toast.LENGTH_SHORT).show();
                            } else {
                                Uri number =Uri.parse(phn_no) ;
                                // Concatenating the parsed Uri yields its original text, so the
                                // call goes to tel: followed by the stored number.
                                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                // Without the CALL_PHONE permission the tap does nothing; no
                                // permission request is made here.
                                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    startActivity(callIntent);
                                }
                            }
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }
    }

    /**
     * Shows a dialog with the tapped record's details; the values are held in activity fields, so
     * a failed read leaves the values from the previous call in place.
     */
    private void alert(JSONObject job) {

        final Dialog dialog_preview = new Dialog(CustomerFeedBackActivity.this);
        dialog_preview.setContentView(R.layout.preview_screen_product_list);
        // colour is inserted here as its decimal int value, not as the hex string built for the
        // action bar title.
        dialog_preview.setTitle(Html.fromHtml( "<font color= '"+colour+"'>"+"Feedback Details"+"</font>"));
        dialog_preview.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");


        CustomerDetailsTabName1 = (TextView) dialog_preview.findViewById(R.id.companyName);
        // The fab field now points to the dialog's button, which is hidden, and no longer to the
        // activity's button.
        fab = (FloatingActionButton) dialog_preview.findViewById(R.id.fab_button);
        fab.setVisibility(View.GONE);
        textView_date = (TextView) dialog_preview.findViewById(R.id.textView_date);
        textView_time = (TextView) dialog_preview.findViewById(R.id.textView_time);
        subject_txt = (EditText) dialog_preview.findViewById(R.id.textView_title);
        comment_txt = (EditText) dialog_preview.findViewById(R.id.textView_subject);
        type_txt = (EditText) dialog_preview.findViewById(R.id.textView_description);
        contact_txt = (EditText) dialog_preview.findViewById(R.id.textView_contact);
        layout1 = (LinearLayout) dialog_preview.findViewById(R.id.LinearLayout1);
        layout2 = (LinearLayout) dialog_preview.findViewById(R.id.LinearLayout2);
        layout3 = (LinearLayout) dialog_preview.findViewById(R.id.LinearLayout3);
        LinearLayout4 = (LinearLayout) dialog_preview.findViewById(R.id.LinearLayout4);
        ImageView ImageidT = (ImageView) dialog_preview.findViewById(R.id.bgimage);
        description_layout = (TextInputLayout) dialog_preview.findViewById(R.id.description_layout);
        description_layout2 = (TextInputLayout) dialog_preview.findViewById(R.id.description_layout2);
        description_layout3 = (TextInputLayout) dialog_preview.findViewById(R.id.description_layout3);
        description_layout4 = (TextInputLayout) dialog_preview.findViewById(R.id.description_layout4);
        description_layout.setHint("subject");
        description_layout2.setHint("comments");
        description_layout3.setHint("type of feedback");
        description_layout4.setHint("Contact number");
        try {
            type_of_feedback = job.getString("typeoffeedback");
            subject = job.getString("subject");
            comment = job.getString("comments");
            date_new = job.getString("createddate");
            contact_new = job.getString("contactnumber");
            imagefield1 = job.getString("photo1");
            CustomerDetailsTabName1.setText(job.getString("companyname"));


        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // Same conversion as the list rows: a UTC timestamp shown as a local dd-MM-yyyy date
            // and a lowercased h:mma time.
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            date.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d=date.parse(date_new);
            SimpleDateFormat  sdf = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
            currentDatas =  sdf.format(d);
            String currenttime=newtimesdf.format(d);
            System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii"+currentDatas);
            System.out.println("my timeeeeeeeeee"+currenttime);
            SimpleDateFormat f1 = new SimpleDateFormat("HH:mm:ss");
            Date ds = f1.parse(currenttime);
            SimpleDateFormat f2 = new SimpleDateFormat("h:mma");
            mahesh2=f2.format(ds).toLowerCase();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The third layout is always hidden in this dialog.
        layout3.setVisibility(View.GONE);

        textView_date.setText(currentDatas);
        textView_time.setText(mahesh2);
        subject_txt.setText(subject);
        comment_txt.setText(comment);
        type_txt.setText(type_of_feedback);
        contact_txt.setText(contact_new);
        // Unlike the list rows, the full image comes from the customerimage folder rather than the
        // thumbnail folder.
        if (!(imagefield1.equals("null") || imagefield1.equals(""))) {

            String image = "http://203.0.113.10/Salespad//images/customerimage/" + imagefield1;
            imageLoader.DisplayImage(CustomerFeedBackActivity.this, image, ImageidT, false, 512);

        } else {
            ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super closes this screen first; when it was opened with from equal to FCM, the
        // navigation screen is then started in a new task that replaces the current one.
        super.onBackPressed();
        if ("FCM".equals(from)){
            Intent intent =new Intent(getApplicationContext(),Salespad_navigation.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
