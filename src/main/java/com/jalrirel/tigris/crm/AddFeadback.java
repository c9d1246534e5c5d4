/*
 * Lets the user add a note about a customer, or edit an existing one, and sends it to a remote
 * save_feedback endpoint. The screen is prefilled from a JSON "data" extra, and the "from" extra
 * picks between an edit ("feedbacklist") and a new note ("customerdetails"). Two spinners drive
 * the form: the note type sets selected_val, and a server-loaded list of note subjects fills the
 * subject field. The device location is read once in onCreate and sent with the save. A server
 * status code decides whether the screen goes back to CustomerDetails.
 */
package com.jalrirel.tigris.crm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the add/edit note form; both network callbacks write into the shared result,
 * message and statusCode fields.
 */
public class AddFeadback extends AppCompatActivity {

    /**
     * Note subjects from the getnotestype response, in server order; CustomerStageList shows entry
     * k at spinner position k+1.
     */
    ArrayList<String> arrylistNoteType=new ArrayList<>();
    Button button_login;
    TextInputLayout feedback_layout, description_layout;
    ImageView ImageidT;
    /**
     * Read from the "User" shared preferences in onCreate; each may be null if the key was never
     * stored, and is then sent as the text "null" in request URLs.
     */
    String userid, orgid, id_customer;
    /**
     * Last _logmessage and _logcode read from either endpoint's reply; these are overwritten by
     * whichever response arrives last.
     */
    String message, statusCode;
    JSONArray result;
    Typeface Roboto_Thin;
    EditText feadback, description;
    TextView CustomerDetailsTabName1, CustomerDetailsTabName2;
    ImageLoader imageLoader;
    /**
     * from is the caller's "from" extra, compared against "feedbacklist" and "customerdetails";
     * feedbackid is set only when editing and is sent as the id parameter.
     */
    String from, feedbackid;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    Spinner feadbackTypeSpinner, notesSP;
    String[] items;
    /**
     * Text of the chosen type entry from items; validation treats the header "Type of Note" as no
     * choice.
     */
    String selected_val;
    /**
     * Stay at 0.0 when location permission is missing or the tracker cannot get a fix, and are
     * still sent in that case.
     */
    double latitude, longitude;
    GPSTracker gps;
    /**
     * Manual subject entry area, shown for the "Other.." row or when note types fail to load.
     */
    LinearLayout noteLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_feadback);

        // Account identifiers are stored in the "User" shared preferences.
        prefs = getApplicationContext().getSharedPreferences(
                "User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);
        imageLoader = new ImageLoader(this);

        from = getIntent().getStringExtra("from");
        System.out.println("user idddddddddddddddddddddd" + userid);
        System.out.println("user orgiidddddddddddddddddd" + orgid);
        System.out.println("user id_customerrrrrrrrrrrrrr" + id_customer);

        // Location is read before the form is built so the values exist before any save can be
        // sent.
        getlatlong();
        initView();
    }

    private void initView() {
        feadback = (EditText) findViewById(R.id.addFeadbackFeadback);
        description = (EditText) findViewById(R.id.addFeadbackDescription);
        feadback.setInputType(InputType.TYPE_CLASS_TEXT);
        feadback.setImeOptions(EditorInfo.IME_ACTION_DONE);

        feedback_layout = (TextInputLayout) findViewById(R.id.feedback_layout);
        description_layout = (TextInputLayout) findViewById(R.id.description_layout);

        button_login = (Button) findViewById(R.id.button_login);

        ImageidT = (ImageView) findViewById(R.id.bgimage);
        // Index 0 is a header; positions 1 to 3 match the names the server returns in
        // typeoffeedback, used to preselect below.
        items = new String[]{"Type of Note", "Comment", "Suggestion", "Feedback",};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, items);
        Typeface Roboto_Light = Typeface.createFromAsset(getAssets(), "font/Roboto" +
                "/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface Droid_Sans = Typeface.createFromAsset(getAssets(), "font/Droid_Sans" +
                "/DroidSans.ttf");

        CustomerDetailsTabName1 = (TextView) findViewById(R.id.companyName);
        CustomerDetailsTabName2 = (TextView) findViewById(R.id.customerName);

        feadbackTypeSpinner = (Spinner) findViewById(R.id.addFeadbackTypeofFeadback);
        notesSP = (Spinner) findViewById(R.id.notesSP);
        // Type spinner uses the custom row layout instead of the plain ArrayAdapter built above.
        MyArrayAdapter Cus_Stg = new MyArrayAdapter(this);
        feadbackTypeSpinner.setSelection(1);
        feadbackTypeSpinner.setAdapter(Cus_Stg);
        noteLayout = (LinearLayout)findViewById(R.id.noteLayout);

        // Keeps selected_val in step with the spinner, so validation and the save URL always read
        // the visible choice.
        feadbackTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long
                    l) {
                selected_val = items[feadbackTypeSpinner.getSelectedItemPosition()];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Edit mode: the intent JSON must hold typeoffeedback, comments, companyname, contactname,
        // subject, photo1 and id, or the JSONException leaves the rest of the form unfilled.
        if (from.equals("feedbacklist")) {
            try {
                String data = getIntent().getStringExtra("data");
                JSONObject val = new JSONObject(data);
                String type = val.getString("typeoffeedback");
                description.setText(val.getString("comments"));
                CustomerDetailsTabName1.setText(val.getString("companyname"));
                CustomerDetailsTabName2.setText(val.getString("contactname"));
                feadback.setText(val.getString("subject"));
                String imagefield = val.getString("photo1");

                feedbackid = val.getString("id");
                // Maps the stored type name to a spinner index; "Error" and "Suggestion" both land
                // on index 2, and any other name falls back to the header at 0.
                if (type.equals("Comment")) {
                    feadbackTypeSpinner.setSelection(1);
                } else if (type.equals("Feedback")) {
                    feadbackTypeSpinner.setSelection(3);
                } else if (type.equals("Error")) {
                    feadbackTypeSpinner.setSelection(2);
                } else if (type.equals("Suggestion")) {
                    feadbackTypeSpinner.setSelection(2);
                } else {
                    feadbackTypeSpinner.setSelection(0);
                }

                // The server sends a missing photo as the string "null" or as empty; either case
                // shows the bundled default image.
                if (imagefield.equals("null") || imagefield.equals("")) {
                    Drawable photo = getResources().getDrawable(R.drawable.defultuser);
                    ImageidT.setImageDrawable(photo);
                } else {
                    // Edit-mode thumbnails come from the images/thumb path; the customerdetails
                    // branch below uses a different path and port.
                    String image = "http://203.0.113.10/Salespad//images/thumb/" +
                            imagefield;
                    imageLoader.DisplayImage(this, image, ImageidT, false, 512);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (from.equals("customerdetails")) {
            // New-note mode only shows the customer header and then loads the note subject list;
            // there is no feedbackid, so the save creates a note.
            String data = getIntent().getStringExtra("data");
            try {
                JSONObject val = new JSONObject(data);
                CustomerDetailsTabName1.setText(val.getString("companyname"));
                CustomerDetailsTabName2.setText(val.getString("contactname"));

                Log.d("ressss", val.getString("companyname"));

                String imagefield = val.getString("photo1");

                if (imagefield.equals("null") || imagefield.equals("")) {
                    Drawable photo = getResources().getDrawable(R.drawable.defultuser);
                    ImageidT.setImageDrawable(photo);
                } else {
                    String image = "http://203.0.113.10:6601/images/" +
                            imagefield;
                    imageLoader.DisplayImage(this, image, ImageidT, false, 512);
                }
                // Note subjects are loaded only in this branch, so in edit mode notesSP gets no
                // adapter from this code.
                getNotes(true);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Positions follow CustomerStageList: 0 is the "Notes" header, 1 to size are subjects, and
        // size+1 is "Other..".
        notesSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Header row: clears the subject so validation rejects a save until a real choice
                // is made.
                if (position==0){
                    feadback.setText("");
                }else if (position>arrylistNoteType.size()){
                    feadback.setText("");
                    noteLayout.setVisibility(View.VISIBLE);
                }else {
                    try{
                        // Position 2 maps to arrylistNoteType index 1, the second subject; the
                        // list is filled before the adapter is set, so the index is in range.
                        String s=arrylistNoteType.get(notesSP.getSelectedItemPosition() - 1);
                    feadback.setText(s);
                    // A picked subject hides the manual entry area again when adding a new note.
                    if (from.equals("customerdetails"))
                        noteLayout.setVisibility(View.GONE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The button only triggers validation; the request is sent from feedback() once the checks
        // pass.
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });
    }

    /**
     * Checks in order, showing one toast for the first failure: first a non-empty subject, then a
     * real note type.
     */
    private void validation() {

        if ((feadback.getText().toString().length() <= 0)) {
            Toast.makeText(getApplicationContext(),
                    "please select a Note subject/enter one", Toast.LENGTH_SHORT).show();
        } else if (selected_val.equals("Type of Note")) {
            Toast.makeText(getApplicationContext(), "please select Type of Note",
                    Toast.LENGTH_SHORT).show();
        } else {

            feedback();
        }
    }

    /**
     * Sends the note as a GET request and handles the reply; the progress dialog stays up until
     * either callback dismisses it.
     */
    private void feedback() {
        String url = "";
        // Subject and description are percent-encoded because they go straight into the query
        // string; selected_val is not, and relies on the space replacement below.
        String subject = Uri.encode(feadback.getText().toString());
        String desp = Uri.encode(description.getText().toString());
        // The dialog is shown before setContentView, so the custom progress layout replaces the
        // default content.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        // Only edit mode adds &id=feedbackid, so the server can update that note instead of adding
        // one.
        if (from.equals("feedbacklist")) {

            url = "http://203.0.113.10:6601/save_feedback?userid=" + userid + "&org_id=" + orgid + "&customerid=" + id_customer + "&typeoffeedback=" + selected_val + "&comments=" + desp + "&_subject=" + subject + "&id=" + feedbackid + "&lat=" + latitude + "&long=" + longitude;
        } else {
            url = "http://203.0.113.10:6601/save_feedback?userid=" + userid + "&org_id=" + orgid + "&customerid=" + id_customer + "&typeoffeedback=" + selected_val + "&comments=" + desp + "&_subject=" + subject + "&lat=" + latitude + "&long=" + longitude;
        }
        // Replacing spaces covers any unencoded parts of the URL, such as the type name or null
        // preference values.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        System.out.println("my responseeeeeeeeeeeeeeeeeeeeee" + response);

                        try {
                            // Expected reply shape: {"Response": [[{"_logmessage": ...,
                            // "_logcode": ...}], ...]}; a missing key or index raises
                            // JSONException and shows the failure toast.
                            JSONObject jsonResponse = new JSONObject(response);
                            result = new JSONArray();

                            result = jsonResponse.getJSONArray("Response");
                            JSONObject jsonObj = new JSONObject();

                            JSONArray detailsarr0 = result.getJSONArray(0);
                            JSONObject object0 = detailsarr0.getJSONObject(0);
                            message = object0.getString("_logmessage");
                            statusCode = object0.getString("_logcode");
                            // Code 6050 shows a fixed success text, then opens CustomerDetails and
                            // finishes so the form is not left on the back stack.
                            if (statusCode.equals("6050")) {
                                Toast.makeText(getApplicationContext(), "Customer added Note " +
                                        "Sucessfully", Toast.LENGTH_SHORT).show();
                                Intent openDashboard = new Intent(getApplicationContext(),
                                        CustomerDetails.class);
                                startActivity(openDashboard);
                                finish();
                            } else if (statusCode.equals("6052")) {
                                Toast.makeText(getApplicationContext(), message, Toast
                                        .LENGTH_SHORT).show();
                                Intent openDashboard = new Intent(getApplicationContext(),
                                        CustomerDetails.class);
                                startActivity(openDashboard);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "Save Note failed..!",
                                        Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Save Note failed..!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors also end here; the dialog must be dismissed or it
                        // blocks the screen.
                        progressDialog.dismiss();
                        Toast.makeText(AddFeadback.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });

        // Requests go through the shared queue from ScreenRequestQueue for this activity.
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);

        // 50 s timeout with zero retries, so a slow save is not sent twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    protected void onResume() {
        super.onResume();
    }


    /**
     * Back always opens CustomerDetails as a new screen instead of returning to whatever started
     * this one.
     */
    public void onBackPressed() {
        Intent openDashboard = new Intent(getApplicationContext(), CustomerDetails.class);
        finish();
        startActivity(openDashboard);
    }

    /**
     * Adapter for the note subject spinner: position 0 shows "Notes", positions 1 to size show
     * settings[position-1], and the last shows "Other..".
     */
    public class CustomerStageList extends BaseAdapter {

        private String status;
        Context context;
        ArrayList<String> settings;
        LayoutInflater inflater;
        JSONObject object;
        ImageLoader imageLoader;

        /**
         * Holds the caller's list directly, so the spinner reflects that list's current contents.
         */
        public CustomerStageList(Context c, ArrayList<String> arraylist) {
            context = c;
            settings = arraylist;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }

        @Override
        public int getCount() {
            // one header row ("Notes") and one trailing "Other.." row around the note types
            return settings.size() + 2;
        }

        /**
         * Items and ids are not used; callers work with positions and arrylistNoteType instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled rows through the ListContent holder in the view tag, so findViewById
         * runs once per inflated row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ListContent holder;


            // reuse views
            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();

                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                v.setTag(holder);
            } else {

                holder = (ListContent) v.getTag();
            }

            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            holder.name.setGravity(Gravity.RIGHT);
           // For 2 subjects the count is 4: position 0 "Notes", 1 and 2 the subjects, 3 "Other..".
           if (position==0){
               holder.name.setText("Notes");
            } else if (position>settings.size()) {
                holder.name.setText("Other..");
            } else if (!settings.get(position - 1).isEmpty()) {
                try {
                    holder.name.setText("" + settings.get(position - 1));

                } catch (Exception e) {
                }
            }

            return v;
        }


    }


    /**
     * View holder shared by both adapters; border is set only by MyArrayAdapter, since
     * CustomerStageList leaves it null.
     */
    static class ListContent {
        TextView name;
        TextView border;
    }

    /**
     * Reads the location once; if permission is not granted yet, the request is only started and
     * the coordinates stay at 0.0 for this screen.
     */
    void getlatlong() {
        if (isStoragePermissionGranted()) {
            gps = new GPSTracker(AddFeadback.this);

            // Without a usable provider, the tracker's settings prompt is shown and no coordinates
            // are read.
            if (gps.canGetLocation()) {

                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

            } else {

                gps.showSettingsAlert();
            }
        }
    }

    /**
     * Returns whether both location permissions are held, and asks for any missing ones; before
     * API 23 permissions are granted at install, so it returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            boolean flag = true;
            // Both coarse and fine location must be granted; either one missing counts as not
            // granted.
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED || checkSelfPermission(android.Manifest
                    .permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                // Both permissions are requested with code 2, each in its own call; no result
                // handler is shown, so a grant takes effect only on a later visit.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest
                        .permission.ACCESS_COARSE_LOCATION}, 2);
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest
                        .permission.ACCESS_FINE_LOCATION}, 2);
                return flag;
            } else {

                return flag;
            }
        } else {

            return true;
        }
    }

    /**
     * Adapter for the note type spinner over items, where row text is items[position].
     */
    private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyArrayAdapter(AddFeadback con) {
            mInflater = LayoutInflater.from(con);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        /**
         * The position itself serves as item and id, matching how the listener indexes items.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ListContent holder;
            // Colors are applied only when a row is first inflated; recycled rows keep them and
            // only get new text.
            if (v == null) {
                v = mInflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                holder.border = (TextView) v.findViewById(R.id.border);
                holder.border.setBackgroundColor(getResources().getColor(R.color.blue));
                v.setTag(holder);
            } else {
                holder = (ListContent) v.getTag();
            }
            holder.name.setText("" + items[position]);
            return v;
        }
    }

    /**
     * Fetches note subjects for this user and organisation, fills arrylistNoteType, and attaches
     * CustomerStageList to notesSP; the flag argument is not read.
     */
    private void getNotes(boolean b){

            String url = "http://203.0.113.10:6601/getnotestype?userid=" + userid + "&orgid=" +
                    orgid;
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    url.replace(" ", "%20"),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                result = new JSONArray();

                                // Same reply shape as the save call: Response[0][0] holds the
                                // status, and Response[1] holds the rows.
                                result = jsonResponse.getJSONArray("Response");
                                JSONObject jsonObj = new JSONObject();

                                JSONArray detailsarr0 = result.getJSONArray(0);

                                JSONObject object0 = detailsarr0.getJSONObject(0);
                                message = object0.getString("_logmessage");
                                statusCode = object0.getString("_logcode");
                                // 6041 is the only code that fills the list; any other code shows
                                // the manual entry area so a subject can still be typed.
                                if (statusCode.equals("6041")) {
                                    JSONArray custarray = new JSONArray();

                                    // Each row's "notes" value is appended in order; the list is
                                    // not cleared first, so each call adds to earlier entries.
                                    custarray = result.getJSONArray(1);

                                    for (int n = 0; n < custarray.length(); n++) {
                                        JSONObject object = custarray.getJSONObject(n);
                                        arrylistNoteType.add(object.getString("notes"));
                                    }
                                    // The adapter is set only after the list is full, so getCount
                                    // already covers every subject plus the two extra rows.
                                    CustomerStageList Cus_Stg = new CustomerStageList(AddFeadback.this, arrylistNoteType);
                                    Cus_Stg.notifyDataSetChanged();
                                    notesSP.setAdapter(Cus_Stg);

                                   // Once subjects exist, the manual entry area is hidden for new
                                   // notes and comes back only through the "Other.." row.
                                   if (from.equals("customerdetails")) {
                                        noteLayout.setVisibility(View.GONE);
                                    }
                             }else {
                                    // An empty or failed list leaves only manual entry for the
                                    // subject.
                                    noteLayout.setVisibility(View.VISIBLE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(AddFeadback.this, error.toString(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });

            RequestQueue requestQueue = ScreenRequestQueue.of(this);
            requestQueue.add(stringRequest);

            // Same 50 s timeout without retries as the save request.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
}
