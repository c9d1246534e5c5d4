/*
 * Loads, edits and saves per-user alert and email settings and an organisation GSTIN through a
 * small HTTP API. onCreate reads userid and orgid from the "User" preferences, wires the views,
 * and at once calls smsSettingGetSetValue. That request's reply fills the int flag fields and
 * pushes them onto the checkboxes through smsSettingSetValue. Checkbox clicks flip those ints and
 * reveal the save button, and setSmsValue sends all eight flags in one GET. The GSTIN is saved on
 * its own when the keyboard's Done action fires, and all three requests share one static Volley
 * queue and the progressDialog field.
 */
package com.jalrirel.tigris.crm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends AppCompatActivity {

    /**
     * Private "User" preferences, read once in onCreate for the ids that go into every request
     * URL.
     */
    private SharedPreferences prefs;
    /**
     * message and statusCode hold the _logmessage and _logcode of whichever response was parsed
     * last.
     */
    String orgid,userid,message,statusCode;
    int colour;
    Typeface Roboto_Thin;
    /**
     * Each flag is 0 or 1 and is the value setSmsValue sends; the checkboxes are set from these
     * ints by smsSettingSetValue and are never read back into them.
     */
    int checkboxstate1=0,checkboxstate2=0,checkboxstate3=0,checkboxstate4=0,checkboxstate5=0,checkboxstate6=0,checkboxstate7=0,checkboxStateGstEnable=0;
    CheckBox checkboxGstEnable;
    LinearLayout gstLayout;

    CheckBox checkBox1,checkBox2,checkBox3,checkBox4,checkBox5,checkBox6,checkBox7;
    LinearLayout GSTNenableDisableLayout,permissions;
    RelativeLayout smsButtonLayout;
    LinearLayout checkbox6Layout,checkbox7Layout;
    Button smsButton;
    EditText Gstin;

    TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7,textViewGstEnable;
    private ProgressDialog progressDialog;
    /**
     * Static, so one Volley queue is kept across instances of this activity; getRequestQueue
     * creates it on first use.
     */
    private static RequestQueue sRequestQueue;
    JSONObject object;
    /**
     * Parse holders shared by all three response callbacks; each callback overwrites them.
     */
    JSONArray result,object2,object3,result1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Button add_user = (Button) findViewById(R.id.users);
        Typeface roboto_Light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface droidsans = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");

        // The color int is masked to its low 24 bits and formatted as #RRGGBB for the HTML font
        // tag, e.g. 0xFF123456 becomes "#123456".
        colour = this.getResources().getColor(R.color.tabTextColor); //the action bar title "Settings" in diff color
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Settings" + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        // Either id is null if it was never stored, and string concatenation then puts the text
        // "null" into the request URLs.
        userid=prefs.getString("userid", null);
        orgid=prefs.getString("orgid", null);
        checkBox1 = (CheckBox) findViewById(R.id.checkbox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkbox2);
        checkBox3 = (CheckBox) findViewById(R.id.checkbox3);
        checkBox4 = (CheckBox) findViewById(R.id.checkbox4);
        checkBox5 = (CheckBox) findViewById(R.id.checkbox5);
        checkBox6 = (CheckBox) findViewById(R.id.checkbox6);
        checkBox7 = (CheckBox) findViewById(R.id.checkbox7);
        checkboxGstEnable=(CheckBox)findViewById(R.id.checkboxGstEnable);
        textView1=(TextView)findViewById(R.id.textView1);
        textView2=(TextView)findViewById(R.id.textView2);
        textView3=(TextView)findViewById(R.id.textView31);
        textView4=(TextView)findViewById(R.id.textView4);
        textView5=(TextView)findViewById(R.id.textView5);
        textView6=(TextView)findViewById(R.id.textView6);
        textView7=(TextView)findViewById(R.id.textView7);
        textViewGstEnable=(TextView)findViewById(R.id.textViewGstEnable);
        permissions=(LinearLayout)findViewById(R.id.permissions);
        // Opens the system app-details screen for this package, where the user can change the
        // app's permissions.
        permissions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        Gstin=(EditText)findViewById(R.id.gstnvalue);
        checkbox6Layout=(LinearLayout)findViewById(R.id.checkbox6Layout);
        checkbox7Layout=(LinearLayout)findViewById(R.id.checkbox7Layout);
        gstLayout=(LinearLayout)findViewById(R.id.checkbox8Layout);
        GSTNenableDisableLayout=(LinearLayout)findViewById(R.id.GSTNenableDisableLayout);
        smsButtonLayout=(RelativeLayout)findViewById(R.id.smsButtonLayout);
        smsButton=(Button)findViewById(R.id.smsButton);
        // Admins see the quote and invoice email rows and the GSTIN row, and the GST enable row is
        // hidden; others keep the visibility the layout declares and get a read-only GSTIN field.
        if(Constantss.IS_ADMIN==1){
            checkbox6Layout.setVisibility(View.VISIBLE);
            checkbox7Layout.setVisibility(View.VISIBLE);
            GSTNenableDisableLayout.setVisibility(View.GONE);
            gstLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            Gstin.setEnabled(false);
        }
        // Asynchronous: the checkboxes show server values only once this response arrives, and the
        // flags stay 0 until then.
        smsSettingGetSetValue();

        add_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Userlist.class);
                startActivity(intent);
            }
        });

        // Each checkbox listener flips its matching int between 0 and 1 and shows the save button;
        // nothing is sent until smsButton is pressed.
        checkBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkboxstate1==1){
                    checkboxstate1 = 0;
                }else{
                    checkboxstate1 = 1;
                }
                smsButtonLayout.setVisibility(View.VISIBLE);
            }
        });
        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkboxstate2==1){
                    checkboxstate2 = 0;
                }else{
                    checkboxstate2 = 1;
                }
                smsButtonLayout.setVisibility(View.VISIBLE);
            }
        });
        checkBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkboxstate3==1){
                    checkboxstate3 = 0;
                }else{
                    checkboxstate3 = 1;
                }
                smsButtonLayout.setVisibility(View.VISIBLE);
            }
        });
        checkBox4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkboxstate4==1){
                    checkboxstate4 = 0;
                }else{
                    checkboxstate4 = 1;
                }
                smsButtonLayout.setVisibility(View.VISIBLE);
            }
        });
        checkBox5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkboxstate5==1){
                    checkboxstate5 = 0;
                }else{
                    checkboxstate5 = 1;
                }
                smsButtonLayout.setVisibility(View.VISIBLE);
            }
        });
        checkBox6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkboxstate6==1){
                    checkboxstate6 = 0;
                }else{
                    checkboxstate6 = 1;
                }
                smsButtonLayout.setVisibility(View.VISIBLE);
            }
        });
        checkBox7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkboxstate7==1){
                    checkboxstate7 = 0;
                }else{
                    checkboxstate7 = 1;
                }
                smsButtonLayout.setVisibility(View.VISIBLE);
            }
        });

        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSmsValue();
            }
        });
        // Only the IME Done action saves the GSTIN; returning false leaves the event unconsumed,
        // so the editor still applies its own handling.
        Gstin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                               @Override
                                               public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                   if (actionId == EditorInfo.IME_ACTION_DONE) {
                                                       String ss = Gstin.getText().toString();
                                                       setGstin(ss);
                                                   }
                                                   return false;
                                               }
                                           }

        );

        // Unlike the other toggles, the GST flag takes effect in the UI at once:
        // smsSettingSetValue re-applies every checkbox, shows or hides the GSTIN row and updates
        // Constantss.IS_GST_ENABLE before the flag is saved on the server.
        checkboxGstEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkboxStateGstEnable==1){
                    checkboxStateGstEnable = 0;
                }else{
                    checkboxStateGstEnable = 1;
                }
                smsSettingSetValue();
                smsButtonLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends all eight 0/1 flags as query parameters of one GET and toasts the server's
     * _logmessage. After any HTTP reply, even one that fails to parse, the save button is hidden
     * again. On a network error it stays visible.
     */
    private void setSmsValue() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // Only spaces are escaped, by the replace below; the ids are otherwise inserted as they
        // are.
        String URL ="http://203.0.113.10:6601/setSmsAlert?user_id="+userid+"&org_id="+orgid+"&newcustomerunderme="+checkboxstate1+"&summary_daily="+checkboxstate2+"&summary_weekly="+checkboxstate3+"&appointmentreminder="+checkboxstate4+"&email_feedback="+checkboxstate5+"&email_quote="+checkboxstate6+"&email_invoice="+checkboxstate7+"&isGstenable="+checkboxStateGstEnable;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissing before parsing closes the dialog even when the JSON is malformed.
                progressDialog.dismiss();
                try {
                    JSONObject response1 = new JSONObject(response);
                    result = new JSONArray();
                    // Expected shape: {"Response": [[{"_logmessage": ..., "_logcode": ...}],
                    // ...]}; the status row is the first object of the first inner array.
                    result = response1.getJSONArray("Response");
                    object = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode=object.getString("_logcode");
                    if(statusCode.equals("6400")){
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the save button is hidden whether or not parsing
                // succeeded.
                smsButtonLayout.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(Settings.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        final RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        // A 50000 ms timeout with 0 retries gives a single attempt; a slow or absent server ends
        // in onErrorResponse with a long toast.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Copies every int flag onto its checkbox, where 1 is checked and any other value unchecked.
     * It also shows the GSTIN row only while GST is enabled and stores the GST flag in the shared
     * Constantss.IS_GST_ENABLE.
     */
    void smsSettingSetValue(){
        checkBox1.setChecked(inttobollean(checkboxstate1));
        checkBox2.setChecked(inttobollean(checkboxstate2));
        checkBox3.setChecked(inttobollean(checkboxstate3));
        checkBox4.setChecked(inttobollean(checkboxstate4));
        checkBox5.setChecked(inttobollean(checkboxstate5));
        checkBox6.setChecked(inttobollean(checkboxstate6));
        checkBox7.setChecked(inttobollean(checkboxstate7));
        checkboxGstEnable.setChecked(inttobollean(checkboxStateGstEnable));
        if(checkboxStateGstEnable==1)
        {
            gstLayout.setVisibility(View.VISIBLE);
        }else{
            gstLayout.setVisibility(View.GONE);
        }
        Constantss.IS_GST_ENABLE=checkboxStateGstEnable;
    }

    /**
     * Loads the current settings. When _logcode is "6500", the reply's second array holds the
     * alert flags and the third holds the quote and invoice flags, GSTIN and isGSTenable. Any
     * other code only toasts the message and leaves the UI as it is.
     */
    private void smsSettingGetSetValue() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String URL ="http://203.0.113.10:6601/getSmsAlert?user_id="+userid+"&org_id="+orgid;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject response1 = new JSONObject(response);
                    result = new JSONArray();
                    result = response1.getJSONArray("Response");
                    object = new JSONObject();
                    // Same status-row layout as in setSmsValue: first object of the first inner
                    // array.
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode=object.getString("_logcode");
                    if(statusCode.equals("6500")){
                        object2=new JSONArray();
                        object3=new JSONArray();
                        object2 = result.getJSONArray(1);
                        object3 = result.getJSONArray(2);
                        // A flag is taken only when its text is exactly "0" or "1"; e.g. "1" sets
                        // checkboxstate1 to 1, while "true" or "2" leaves the current value in
                        // place.
                        if("0".equals(object2.getJSONObject(0).getString("alert_newcustomerunderme")) || "1".equals(object2.getJSONObject(0).getString("alert_newcustomerunderme"))){
                            checkboxstate1=Integer.parseInt(object2.getJSONObject(0).getString("alert_newcustomerunderme"));
                        }
                        if("0".equals(object2.getJSONObject(0).getString("alert_summary_daily")) || "1".equals(object2.getJSONObject(0).getString("alert_summary_daily"))){
                            checkboxstate2=Integer.parseInt(object2.getJSONObject(0).getString("alert_summary_daily"));
                        }
                        if("0".equals(object2.getJSONObject(0).getString("alert_summary_weekly")) || "1".equals(object2.getJSONObject(0).getString("alert_summary_weekly"))){
                            checkboxstate3=Integer.parseInt(object2.getJSONObject(0).getString("alert_summary_weekly"));
                        }
                        if("0".equals(object2.getJSONObject(0).getString("alert_appointmentreminder")) || "1".equals(object2.getJSONObject(0).getString("alert_appointmentreminder"))){
                            checkboxstate4=Integer.parseInt(object2.getJSONObject(0).getString("alert_appointmentreminder"));
                        }
                        if("0".equals(object2.getJSONObject(0).getString("email_feedback")) || "1".equals(object2.getJSONObject(0).getString("email_feedback"))){
                            checkboxstate5=Integer.parseInt(object2.getJSONObject(0).getString("email_feedback"));
                        }
                        // Quote and invoice flags come from the third array, not the second.
                        if("0".equals(object3.getJSONObject(0).getString("email_quote")) || "1".equals(object3.getJSONObject(0).getString("email_quote"))){
                            checkboxstate6=Integer.parseInt(object3.getJSONObject(0).getString("email_quote"));
                        }
                        if("0".equals(object3.getJSONObject(0).getString("email_invoice")) || "1".equals(object3.getJSONObject(0).getString("email_invoice"))){
                            checkboxstate7=Integer.parseInt(object3.getJSONObject(0).getString("email_invoice"));
                        }
                        // The GSTIN text is shown unless it is empty, a single space or the
                        // literal "null"; in those cases the field keeps its current text.
                        if(!"".equals(object3.getJSONObject(0).getString("GSTIN")) && !" ".equals(object3.getJSONObject(0).getString("GSTIN")) && !"null".equals(object3.getJSONObject(0).getString("GSTIN").toString()) && object3.getJSONObject(0).getString("GSTIN")!=null )
                        {
                            Gstin.setText(object3.getJSONObject(0).getString("GSTIN").toString());
                        }
                        if("0".equals(object3.getJSONObject(0).getString("isGSTenable")) || "1".equals(object3.getJSONObject(0).getString("isGSTenable"))){
                            checkboxStateGstEnable=Integer.parseInt(object3.getJSONObject(0).getString("isGSTenable"));
                        }

                        // Parses isGSTenable again without the 0/1 check, so any integer text
                        // replaces the flag, e.g. "2" gives 2, which inttobollean maps to
                        // unchecked. Non-numeric text throws, is caught, and leaves the earlier
                        // value.
                        try{
                            checkboxStateGstEnable=Integer.parseInt(object3.getJSONObject(0).getString("isGSTenable"));
                        }catch (Exception E){

                        }
                        // Reached only after every field parsed; a JSONException earlier skips
                        // this, so flags already updated are not shown on the checkboxes.
                        smsSettingSetValue();
                    }else{
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(Settings.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        final RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Built on the application context so the shared queue does not hold this activity; every
     * later call returns the same instance.
     */
    private RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sRequestQueue;
    }

    /**
     * Only 1 maps to true; 0 and every other value map to false.
     */
    boolean inttobollean(int temp){
        if(temp==1)return true;else return false;
    }
    /**
     * Shows the save button, then returns 1 when the checkbox is enabled and 0 when it is
     * disabled.
     */
    int checkboxState(CheckBox c,int b){
        smsButtonLayout.setVisibility(View.VISIBLE);
        if(c.isEnabled())return 1;else return 0;
    }

    /**
     * Routes the toolbar up arrow through onBackPressed, so both exits lead to the same screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;

    }
    /**
     * Saves only the GSTIN. Uri.encode escapes characters such as &, / and spaces so the value
     * stays one query parameter. The server's _logmessage is toasted for any code, and the save
     * button is left as it is.
     */
    private void setGstin(String gstin) {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String URL ="http://203.0.113.10:6601/save_org_gstin?userid="+userid+"&orgid="+orgid+"&gstin="+Uri.encode(gstin);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject response1 = new JSONObject(response);
                    result = new JSONArray();
                    result = response1.getJSONArray("Response");
                    object = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode=object.getString("_logcode");
                    if(statusCode.equals("6302")){
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(Settings.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        final RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    /**
     * Does not simply return to the previous screen. It finishes, then opens CustomerList when
     * Constantss.SHOW_DASHBOARD is false, or otherwise starts Salespad_navigation as the root of a
     * new task, clearing the old one.
     */
    @Override
    public void onBackPressed() {
        if(!Constantss.SHOW_DASHBOARD){
            finish();
            Intent intent = new Intent(getApplicationContext(), CustomerList.class);
            startActivity(intent);
        }else{
            finish();
            Intent i = new Intent(getApplication(), Salespad_navigation.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }
}
