/*
 * Adds a user to the signed-in user's organization. validation checks the four fields in order and
 * stops at the first failure. Only when all four pass does addUser post them: the admin's own ids
 * go in the query and the new user's details go in the form body. Every parsed reply shows the
 * server's message, and only code 6710 clears the cached user names and returns to Userlist.
 */
package com.jalrirel.tigris.crm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalrirel.tigris.crm.Util.ScreenRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// Adds a user to the organization (an admin, from Userlist): full name, e-mail, phone and password, with which the
// new user signs in; then back to Userlist
public class AddUser extends AppCompatActivity {
    EditText fullname, email, phone, password;
    Button button_save;
    String userid, orgid;
    String message, statusCode;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    int colour;
    Typeface Roboto_Thin;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Add User</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        fullname = (EditText) findViewById(R.id.fullname);
        email = (EditText) findViewById(R.id.email);
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        button_save = (Button) findViewById(R.id.button_save);
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });
    }

    private void validation() {
        String mobile = phone.getText().toString().trim();
        if (fullname.getText().toString().trim().length() <= 0) {
            fullname.setError("Mandatory");
        } else if (!email.getText().toString().trim().matches(emailPattern)) {
            email.setError("invalid email id");
        } else if (mobile.length() < 10 || mobile.length() > 13) {
            phone.setError("invalid phone number");
        } else if (password.getText().toString().length() <= 0) {
            password.setError("Mandatory");
        } else {
            addUser();
        }
    }

    private void addUser() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // Only the two ids travel in the URL; the form fields go in the POST body built by
        // getParams.
        String url = "http://203.0.113.10:6601/add_user?user_id=" + userid + "&org_id=" + orgid;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // Same reply shape as the other save calls: the first object of the first
                    // array under "Response" holds the message and the code.
                    JSONObject object = new JSONObject(response).getJSONArray("Response").getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    if (statusCode.equals("6710")) {
                        // The cached name list is replaced with an empty one before Userlist
                        // opens.
                        Constantss.USER_NAMES_ARRAY = new ArrayList<>();
                        Intent intent = new Intent(getApplicationContext(), Userlist.class);
                        // With CLEAR_TOP, a Userlist already in the back stack is brought forward
                        // and the screens above it are closed, instead of a second copy being
                        // stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddUser.this, "Sorry, something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(AddUser.this, "Sorry there is a network problem..!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("fullname", fullname.getText().toString().trim());
                params.put("email", email.getText().toString().trim());
                params.put("phone", phone.getText().toString().trim());
                params.put("password", password.getText().toString());
                return params;
            }
        };
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        // A 50 second timeout with no retries, so a slow add is not posted twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
