/*
 * Lists the users returned by a paged server query for the stored user and organisation, and lets
 * the viewer open a details dialog per user, call them, open their customer record, edit them or
 * remove them. onCreate reads userid, orgid and customer_id from the "User" shared preferences and
 * calls wishlist, whose Volley response refills arrylist and binds a WishListAdapter to the
 * ListView. Tapping a row opens userListAlert; its Remove button leads to removeUserAlert and then
 * removeUser, which sends remove_user_id and, on success, calls wishlist again to reload.
 * progressDialog is one shared field that each spinner-showing request replaces, so every dismiss
 * acts on the dialog created last.
 */
package com.jalrirel.tigris.crm;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are shared between request callbacks and dialogs: one callback writes them and
 * another reads them, such as remove_user_id, which is set on a row tap and read when removeUser
 * builds its URL.
 */
public class Userlist extends AppCompatActivity {
    /**
     * Both are read once in onCreate and concatenated into every request URL; a missing preference
     * yields null, which string concatenation turns into the text "null" in the query.
     */
    String userid,orgid;
    private SharedPreferences prefs;
    JSONObject object;
    ArrayList<JSONObject> arrayList;
    String statusCode,message;
    JSONArray result;
    ImageLoader imageLoader;
    Typeface Roboto_light, Roboto_Thin, DroidSan;
    JSONArray object2, object6;
    Intent callIntent;
    SharedPreferences.Editor editor;
    TextView CustomerDetailsTabName1;
    /**
     * currentpage is sent as the page parameter; nothing in this class changes it from 0.
     */
    int f=0, colour,ff=0,currentpage=0;
    Double SGST,CGST,HST;
    TextView warning_message;
    private FloatingActionButton fab;
    EditText textView_opportunity_type, textView_mode_of_pay, textView_quantity, textView_total_amount, textView_contact_number,textView_discount,textView_tax;
    TextView textView_date, textView_time;
    String string_oppurtunity_type,currentDatas,localTime,photo;
    String string_mode_of_pay,string_quaantity,string_total,string_discount,string_contact,product_name,sss,new_date,sssss,mahesh2,message_waning,modeofpay;
    Integer qty;
    Button buy,yes_button,no_button,cancel;
    Double price,tax,totalamount,totaldiscount;
    private ProgressDialog progressDialog;
    FloatingActionButton FAB;
    ListView productList;
    TextInputLayout description_layout1, description_layout2, description_layout3, description_layout4, description_layout5, description_layout6,description_layout7;
    String id_customer,imagefield1,oppurtunity_id;
    /**
     * Holds the rows of the latest list response; the same instance is handed to the adapter and
     * read by the item click listener, so a position in the ListView indexes straight into it.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    /**
     * Hold the fields of the last tapped user; remove_user_id is what removeUser later sends to
     * the server.
     */
    String string_user_full_name, emaill,phonee,namee,remove_user_id,city,statee,localityy,addres;
    ImageView img;
    SearchView searchView;
    String customr_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six hex digits, so a colour
        // of 0xFF3F51B5 becomes "#3F51B5" in the font tag.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Users </font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        productList = (ListView)findViewById(R.id.listview);
        imageLoader = new ImageLoader(this);
        FAB = (FloatingActionButton) findViewById(R.id.taskFAB) ;

        // Only when the admin flag is 1 is the add-user button shown; anyone else sees the list
        // only.
        if(Constantss.IS_ADMIN ==1){
            FAB.setVisibility(View.VISIBLE);
        }
        else {
            FAB.setVisibility(View.GONE);
        }
        // Mode 0 is MODE_PRIVATE; editor is kept for the row image click, which writes customer_id
        // back into these preferences.
        prefs = this.getApplicationContext().getSharedPreferences("User", 0);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer=prefs.getString("customer_id", null);

        // Passing true makes the first load show a progress spinner until the response or error
        // arrives.
        wishlist( true);
        FAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),AddUser.class);
                // Finishing before starting AddUser removes this instance from the back stack, so
                // leaving AddUser does not come back to this list.
                finish();
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the user list page and rebinds the ListView; check decides whether a new
     * progressDialog is created and shown, and the callbacks dismiss it only when it was.
     */
    private void wishlist(boolean check) {
        boolean finalIsshow = false;
        if(check){
            finalIsshow =true;
            progressDialog=new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        // Only spaces are escaped later, by the replace call on the request, so other special
        // characters in userid or orgid go into the query as they are.
        String url = "http://203.0.113.10:6601/users_under_me?user_id="+userid+"&org_id="+orgid+"&page="+currentpage;
        // An anonymous listener can capture only a final or effectively final local, and
        // finalIsshow is reassigned above, so this final copy carries the flag into the callbacks.
        final boolean finalIsshow1 = finalIsshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(finalIsshow1){
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    result = new JSONArray();
                    result = jsonObject.getJSONArray("Response");
                    object = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();
                    // The body is expected as a "Response" array: element 0 is an array whose
                    // first object carries _logmessage and _logcode, and element 1 is the array of
                    // user rows; a different shape throws JSONException and is only printed.
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");
                    // The code is compared as a string against one fixed value; any other code
                    // shows the server's message as a toast instead of the list.
                    if(statusCode.equals("6160")) {
                        object2 = new JSONArray();
                        object2 = result.getJSONArray(1);
                        // isNull(0) is true both for an empty array and for a JSON null first
                        // element; admins are then sent to AddUser, others get a toast, and the
                        // code still goes on to bind an empty list.
                        if(object2.isNull(0)) {
                            if(Constantss.IS_ADMIN ==1){
                                Intent intent=new Intent(getApplicationContext(),AddUser.class);
                                startActivity(intent);
                            }
                            else {
                                Toast.makeText(getApplication(), "No User Found..!", Toast.LENGTH_LONG).show();
                            }
                        }
                        // Clearing before refilling stops a reload, such as the one after a
                        // removal, from appending duplicates to the rows already shown.
                        arrylist.clear();
                        for (int i = 0; i < object2.length(); i++) {
                            arrylist.add(object2.getJSONObject(i));
                        }

                        // A new adapter is built on every response, but it wraps the same arrylist
                        // instance that was just refilled.
                        WishListAdapter adapter = new WishListAdapter(Userlist.this, arrylist);
                        productList = (ListView) findViewById(R.id.listview);
                        productList.setAdapter(adapter);
                        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    // Any missing key makes getString throw, which skips
                                    // userListAlert, so a row lacking even one of these fields
                                    // opens no dialog.
                                    remove_user_id = arrylist.get(position).getString("userid").toString();
                                    namee = arrylist.get(position).getString("fullname").toString();
                                    phonee = arrylist.get(position).getString("phone").toString();
                                    emaill = arrylist.get(position).getString("email").toString();
                                    addres = arrylist.get(position).getString("address").toString();
                                    localityy = arrylist.get(position).getString("locality").toString();
                                    city = arrylist.get(position).getString("city").toString();
                                    statee = arrylist.get(position).getString("state").toString();
                                    userListAlert(arrylist.get(position));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    else{
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }

                    System.out.println("arraylist" + arrayList);
                    // Dismisses whichever dialog the shared field holds at this point, whether or
                    // not this call created one.
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(finalIsshow1){
                    progressDialog.dismiss();
                }
                Toast.makeText(Userlist.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        ScreenRequestQueue.of(this).add(stringRequest);
        // 50000 ms socket timeout with 0 retries, so each request is tried once; the backoff
        // multiplier has no effect without retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Request code 1 is the one the call button uses; on a grant, the callIntent stored at click
     * time is started, and a denial or cancellation does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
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
    /**
     * The toolbar up arrow behaves like the back button; returning true reports the navigation as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Binds each user JSON object to a userlist_row view; getItem returns null and getItemId
     * returns 0, so every lookup goes through the position into settings.
     */
    public class WishListAdapter extends BaseAdapter{
        Context context;
        LayoutInflater inflater;
        ArrayList<JSONObject> settings;
        JSONObject object;
        ImageLoader imageLoader;
        String status;

        public WishListAdapter(Context ctx,ArrayList<JSONObject> items) {
            this.context = ctx;
            this.settings = items;
            inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(ctx);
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
        public View getView(int  position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so the tags and listeners below are reset on
            // every bind to point at the current position.
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.userlist_row, null);
            }
            try {

                TextView NameT = (TextView) v.findViewById(R.id.CustomertName);
                final ImageView Imagee = (ImageView)v.findViewById(R.id.Image);
                // The position is stored as a tag and read back at click time, because the
                // listeners cannot capture the non-final position parameter and the tag follows
                // the row when it is recycled.
                Imagee.setTag(position);
                final ImageView call = (ImageView)v.findViewById(R.id.callbtn);
                call.setTag(position);
                Typeface Roboto_light = Typeface. createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface. createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface. createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                String imagefield=settings.get(position).getString("photourl");
                // org.json returns the text "null" for a JSON null, so both that text and an empty
                // string fall back to the default user drawable; other values load a thumbnail.
                if(!imagefield.equals("null") && !imagefield.equals("")){
                    String image = "http://203.0.113.10/Salespad//images/thumb/"+imagefield;
                    imageLoader.DisplayImage(Userlist.this, image, Imagee, false, 512);
                }else{
                    Imagee.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                }
                NameT.setText(settings.get(position).getString("fullname"));

                Imagee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            int idval = (Integer) Imagee.getTag();
                            // commit writes synchronously, so customer_id is stored before
                            // CustomerDetails is started.
                            String customid=settings.get(idval).getString("customerid");
                            editor.putString("customer_id", customid);
                            editor.commit();
                            Intent intent= new Intent(getApplication(),CustomerDetails.class);
                            startActivity(intent);
                            } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                        call.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    int id = (Integer) call.getTag();
                                    String phn_no = settings.get(id).getString("phone");
                                    // Uri.toString returns the parsed text unchanged, so a phone
                                    // of "9876543210" gives the URI "tel:9876543210".
                                    Uri number = Uri.parse(phn_no);
                                    callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                    // From API 23 CALL_PHONE is a runtime permission: without it
                                    // the call is deferred to onRequestPermissionsResult under
                                    // code 1, while older versions start the call at once.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (ContextCompat.checkSelfPermission(Userlist.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(Userlist.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                                        } else {
                                            startActivity(callIntent);
                                        }
                                    } else
                                        startActivity(callIntent);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (Exception e) {
                // Any failure while binding, such as a missing key, is only printed, and the
                // partly filled row is still returned.
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Shows one user's details in the preview_screen layout, relabelling its generic fields
     * through hints, and wires the edit, remove and cancel buttons.
     */
    private void userListAlert(final JSONObject job) {
        final Dialog dialog = new Dialog(Userlist.this);
        dialog.setContentView(R.layout.preview_screen);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>User Details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        fab.setVisibility(View.VISIBLE);

        CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
        TextView textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        textView_date.setVisibility(View.GONE);
        TextView textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        textView_time.setVisibility(View.GONE);

        EditText textView_title = (EditText) dialog.findViewById(R.id.textView_title);
        EditText textView_subject = (EditText) dialog.findViewById(R.id.textView_subject);
        EditText textView_user = (EditText) dialog.findViewById(R.id.textView_contact);
        EditText textView_description = (EditText) dialog.findViewById(R.id.textView_description);

        LinearLayout LinearLayout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        LinearLayout LinearLayout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        LinearLayout LinearLayout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        LinearLayout LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);
        TextInputLayout description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);
        description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);

        img = (ImageView) dialog.findViewById(R.id.bgimage);
Button remove = (Button) dialog.findViewById(R.id.complete);
        remove.setText("Remove");
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        description_layout.setHint("Email");
        description_layout2.setHint("Locality");
        description_layout3.setHint("Addres");
        description_layout4.setHint("City");

        try {
            // These assignments overwrite the activity fields set by the row tap; if getString
            // throws part way, the remaining fields keep the values from the earlier tap.
            namee=job.getString("fullname").toString();
            phonee=job.getString("phone").toString();
            remove_user_id=job.getString("userid").toString();
            if(!job.getString("photourl").equals(null)){
                imagefield1=job.getString("photourl");
            }
            if(!job.getString("email").equals(null)){
                emaill=job.getString("email").toString();
            }
            if(!job.getString("address").equals(null)){
                addres=job.getString("address").toString();
            }
            if(!job.getString("locality").equals(null)){
                localityy=job.getString("locality").toString();
            }
            if(!job.getString("city").equals(null)){
                city=job.getString("city").toString();
            }
            if(!job.getString("state").equals(null)){
                statee=job.getString("state").toString();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Email, address, locality and city go into the title, subject, description and contact
        // fields; state is read above but not displayed.
        CustomerDetailsTabName1.setText(namee);
        textView_title.setText(emaill);
        textView_subject.setText(addres);
        textView_description.setText(localityy);
        textView_user.setText(city);


        // Opens UpdateProfile with extras naming this screen as the source and carrying the
        // selected user's id, then closes the dialog.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(getApplicationContext(),UpdateProfile.class);
                i.putExtra("from","Userlist");
                i.putExtra("userid",remove_user_id);
                startActivity(i);
               dialog.dismiss();
            }
        });
        // This dialog is closed before the confirmation opens; remove_user_id stays set from this
        // dialog for removeUser to use.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                removeUserAlert();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The details dialog loads the full image path, while rows load the thumb path; the same
        // "null" and empty checks pick the default drawable.
        if(!imagefield1.equals("null") && !imagefield1.equals("")){
            String image = "http://203.0.113.10/Salespad//images/"+imagefield1;
            imageLoader.DisplayImage(Userlist.this, image, img, false, 512);
        }else{
            img.setImageResource(R.drawable.defultuser);

        }
    }

    /**
     * Asks for confirmation before removal; only the yes button reaches removeUser, and the no
     * button just closes the dialog.
     */
    private  void removeUserAlert(){
        final Dialog dialog = new Dialog(Userlist.this);
        dialog.setContentView(R.layout.waning);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Remove User</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        yes_button=(Button)dialog.findViewById(R.id.yes_button);
        no_button=(Button)dialog.findViewById(R.id.cancel_button);
        warning_message=(TextView)dialog.findViewById(R.id.warning_mesage_textview);
        warning_message.setText("Want to remove this User ...?");
        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the spinner held from the last list load before removeUser replaces the
                // field with a new one.
                progressDialog.dismiss();
                removeUser(true);
                arrayList.clear();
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
    /**
     * Sends the removal request for remove_user_id and, on the success code, resets the shared
     * name list and reloads the list.
     */
    private void removeUser(boolean check) {
        boolean finalIsshow = false;
        if(check){
            finalIsshow =true;
            progressDialog=new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // remove_user_id comes from the most recently tapped row or details dialog, since both
        // write the field.
        String url = "http://203.0.113.10:6601/removeUser?user_id="+userid+"&org_id="+orgid+"&remove_user_id="+remove_user_id;
        final boolean finalIsshow1 = finalIsshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The empty catch discards any exception thrown by dismissing, so the response is
                // still parsed.
                if(finalIsshow1) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {

                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    result = new JSONArray();
                    result = jsonObject.getJSONArray("Response");
                    object = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");
                    // On this code the shared USER_NAMES_ARRAY is replaced by an empty list and
                    // wishlist(true) reloads the rows with a fresh spinner.
                    if(statusCode.equals("6700")) {
                        Toast.makeText(getApplicationContext(),"User removed successfully.",Toast.LENGTH_SHORT).show();
                        Constantss.USER_NAMES_ARRAY=new ArrayList<>();
                        wishlist(true);
                    }
                    else{
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                    }
                    // On the success path this runs after wishlist(true) has assigned a new
                    // progressDialog, so it closes the reload's spinner rather than the one
                    // created for the removal.
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {

                }
                // Shows a fixed network message rather than the VolleyError text that wishlist
                // displays.
                Toast.makeText(Userlist.this, "Sorry there is a network problem..!", Toast.LENGTH_LONG).show();
            }
        });
        ScreenRequestQueue.of(this).add(stringRequest);
        // Same policy as the list request: a 50000 ms timeout and a single attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
