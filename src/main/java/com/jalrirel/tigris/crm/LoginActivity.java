/*
 * Signs a user in by email or phone number and password against a remote HTTP service, and also
 * offers a password-reset dialog and a link to registration. A login tap runs fieldValidation,
 * which picks email or phone rules and only then calls login. login sends a Volley GET; its
 * listener parses the reply, writes the user's fields into the private "User" preferences, opens
 * ChangeOrganization and finishes this screen. The preferences and editor are created in onCreate
 * before initview wires the clicks, and every request callback shares them along with the
 * progressDialog, result, message and statusCode fields.
 */
package com.jalrirel.tigris.crm;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is a single progressDialog field: each request method replaces it with a new dialog, and
 * the response and error callbacks dismiss whatever the field holds when the reply arrives.
 */
public class LoginActivity extends AppCompatActivity {
    Typeface Roboto_light, Roboto_Thin,TextFontStyle, DroidSan;
    TextView text_not_yet_registered, title;
    Button button_login;
    EditText username,input_password_edit;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    /**
     * Default value, replaced only when a successful login reply carries a "timezone" entry.
     */
    String timeZone = "Asia/Calcutta";
    int colour;
    private ProgressDialog progressDialog;
    String username_text;
    String password;
    JSONArray result;
    /**
     * Overwritten by each response handler; message holds the server's _logmessage and statusCode
     * holds its _logcode.
     */
    String message, statusCode,userid,orgid,fcmid,Organizationname;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    TextInputLayout email_layout, password_layout;
    LinearLayout linear_forgot_password_layout;
    TextView text_forgot_password,logincontine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        TextFontStyle = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour=getResources().getColor(R.color.tabTextColor);
        // Masking with 0xFFFFFF drops the alpha byte before formatting, so a colour of 0xFF3366CC
        // becomes "#3366CC" in the title's font tag.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Login</font>"));
        // pref and editor must exist before initview runs, because initview reads the FCM token
        // from them and the request callbacks commit through editor.
        pref=getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor=pref.edit();
        initview();
    }

    private void initview(){
        button_login = (Button)findViewById(R.id.button_login);
        text_not_yet_registered = (TextView)findViewById(R.id.text_not_yet_registered);
        username = (EditText)findViewById(R.id.input_password);
        input_password_edit = (EditText)findViewById(R.id.input_password_edit);
        text_forgot_password=(TextView)findViewById(R.id.text_forgot_password);
        linear_forgot_password_layout = (LinearLayout)findViewById(R.id.linear_forgot_password_layout);
        username_text = username.getText().toString();
        password = input_password_edit.getText().toString();
        try{
            // getString returns null when the key is absent; the catch also swallows the
            // ClassCastException thrown if a non-string value is stored under that key.
            fcmid = pref.getString("FCM_token",null);
        }catch (Exception e){}

        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fieldValidation();
            }
        });

        linear_forgot_password_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap. setCancelable(true) lets the back key close
                // it without sending a request.
                final Dialog d= new Dialog(LoginActivity.this);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setCancelable(true);
                d.setContentView(R.layout.forgotpassword_layout);


                // Called after setContentView so the dialog window spans the screen width and
                // wraps its height.
                d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                TextView view= (TextView)d.findViewById(R.id.get_your_password);
                final EditText passwordentry= (EditText)d.findViewById(R.id.input_password);
                TextInputLayout layout=(TextInputLayout)d.findViewById(R.id.input_layout_email);
                TextView Reset=(TextView)d.findViewById(R.id.resetBtn);
                Reset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value=passwordentry.getText().toString();
                        if(!value.matches(".*\\d+.*")) {
                            if (!value.matches(emailPattern)) {
                                passwordentry.setError("invalid email id");
                            } else {

                                // The dialog is passed along so the reset callback can close it
                                // once the server accepts the request.
                                forogotPassword(value,d);
                            }
                        }else if(value.matches(".*\\d+.*") && (value.length() < 9 || value.length() > 13)) {
                            passwordentry.setError("invalid phone number");
                        }else {

                            forogotPassword(value,d);
                        }
                    }
                });
                d.show();


            }
        });

        text_not_yet_registered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),RegisterActivity.class);
                startActivity(intent);        }
        });



    }

    private void fieldValidation(){
        String mail = username.getText().toString();
        // Input containing '@' or no digits is treated as an email, otherwise as a phone number
        if(!mail.matches(".*\\d+.*") || mail.contains("@")) {
          if (!mail.matches(emailPattern)) {
                username.setError("invalid email id");
            } else if (input_password_edit.getText().toString().length() <= 0) {
                input_password_edit.setError("Mandatory");
            } else {
              login();
            }
        }else if(mail.matches(".*\\d+.*") && (username.getText().toString().length() < 10 || username.getText().toString().length() > 13)) {
                username.setError("invalid phone number");
          } else if (input_password_edit.getText().toString().length() <= 0) {
                input_password_edit.setError("Mandatory");
          }else {
              login();
            }
    }

    private void login(){
        final String emailid = username.getText().toString();
        final String pass = input_password_edit.getText().toString();
        // setContentView is called after show() so the custom layout replaces the view
        // ProgressDialog builds while it is shown.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);



        // Uri.encode escapes '&' and '=' in the email and password, so neither can add query
        // parameters. fcmid is the token read in initview and is appended without encoding.
        String url = "http://203.0.113.10:6601/getverified_v3_1?" + "emailorphone=" + Uri.encode(emailid) + "&password=" + Uri.encode(pass)+"&fcmid="+fcmid;
        // Because the password is encoded, the first "&password=" is the real parameter, and
        // cutting the string there logs only the path and the emailorphone value.
        Log.d("login url",url.substring(0, url.indexOf("&password=")));

        // Spaces are already escaped in the encoded values, so this replacement affects only the
        // unencoded fcmid.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // The reply is expected as {"Response": [[{_logmessage, _logcode}], [{user
                    // fields}]]}: the first inner array holds the status and the second holds the
                    // user. Any missing key or index throws JSONException and falls to the catch
                    // below.
                    JSONObject jsonObject = new JSONObject(response);
                    result = new JSONArray();
                    result = jsonObject.getJSONArray("Response");
                    System.out.println("responseeeeeeeeeeeeeeeeeeeeee"+result);
                    JSONObject log_data = new JSONObject();
                    JSONObject user_data = new JSONObject();
                    log_data = result.getJSONArray(0).getJSONObject(0);
                    message = log_data.getString("_logmessage");
                    statusCode = log_data.getString("_logcode");
                    // Only code 6010 reads the second array and stores the user. Any other code
                    // just shows the server's message and leaves this screen open.
                    if (statusCode.equals("6010")) {

                        user_data = result.getJSONArray(1).getJSONObject(0);
                            userid = user_data.getString("userid");
                            orgid = user_data.getString("organizationid");
                            Organizationname = user_data.getString("organization_name");
                            String fullname = user_data.getString("fullname");
                            String photourl = user_data.getString("photourl");
                            String phone = user_data.getString("phone");
                            // timezone is optional: if the key is missing, getString throws before
                            // putString, so the stored preference keeps its earlier value.
                            try{
                                timeZone =user_data.getString("timezone");
                                editor.putString("timezone",timeZone);
                            }catch (Exception e){}
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), ChangeOrganization.class);
                            startActivity(intent);
                            // commit() writes synchronously inside this callback, so every value
                            // is saved before the callback returns and this screen finishes.
                            editor.putString("loggedIn", "y");
                            editor.putString("userid", userid);
                            editor.putString("orgid", orgid);
                            editor.putString("organization_name",Organizationname);
                            editor.putString("photo", photourl);
                            editor.putString("name", fullname);
                            editor.putString("phone", phone);
                            // parentuserid is set to the same id as userid at login.
                            editor.putString("parentuserid", userid);
                            editor.putString("istokenUpdated", "n");
                            editor.commit();
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unexpected server response", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        // A 50000 ms timeout with 0 retries means a single attempt that may wait up to 50 seconds;
        // the 1.0 multiplier would only apply to retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
    }

    /**
     * Sends the email or phone number to the reset endpoint. The reply has the same shape as the
     * login reply, and only the status part is read.
     */
    private void forogotPassword(final String value, final Dialog d){
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        String url = "http://203.0.113.10:6601/resetPassword?emailorphone=" + Uri.encode(value);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    result = new JSONArray();
                    result = jsonObject.getJSONArray("Response");
                    JSONObject log_data = new JSONObject();
                    log_data = result.getJSONArray(0).getJSONObject(0);
                    message = log_data.getString("_logmessage");
                    statusCode = log_data.getString("_logcode");
                    // Code 6130 closes the dialog. Any other code keeps it open with its text, so
                    // the user can correct the value and tap again.
                    if (statusCode.equals("6130")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        d.dismiss();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unexpected server response", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
    }

    private void restPassword(){
        final String emailid = username.getText().toString();
        String pass = input_password_edit.getText().toString();
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);


        String url = "http://203.0.113.10:6601/getverified?" + "emailorphone=" + Uri.encode(emailid) + "&password=" + Uri.encode(pass);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    result = new JSONArray();
                    result = jsonObject.getJSONArray("Response");
                    System.out.println("responseeeeeeeeeeeeeeeeeeeeee"+result);
                    JSONObject log_data = new JSONObject();
                    JSONObject user_data = new JSONObject();
                    log_data = result.getJSONArray(0).getJSONObject(0);
                    message = log_data.getString("_logmessage");
                    statusCode = log_data.getString("_logcode");
                    if (statusCode.equals("6010")) {

                        user_data = result.getJSONArray(1).getJSONObject(0);
                        userid = user_data.getString("userid");
                        orgid = user_data.getString("organizationid");
                        Organizationname = user_data.getString("organization_name");
                        String fullname = user_data.getString("fullname");
                        String photourl = user_data.getString("photourl");
                        String phone = user_data.getString("phone");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
                        startActivity(intent);
                        editor.putString("loggedIn", "y");
                        editor.putString("userid", userid);
                        editor.putString("orgid", orgid);
                        editor.putString("organization_name",Organizationname);
                        editor.putString("photo", photourl);
                        editor.putString("name", fullname);
                        editor.putString("phone", phone);
                        editor.commit();
                        finish();


                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
    }
}
