/*
 * Signs up a new organization together with its first user. fieldValidation checks the
 * organization name, full name, e-mail, phone and password in that order and stops at the first
 * failure. Only when all pass does register post them as a form body. Every parsed reply shows the
 * server's message, and only code 6150 closes this screen.
 */
package com.jalrirel.tigris.crm;

import android.app.ProgressDialog;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Registers a new organization with its first user (the admin); LoginActivity's "not yet registered" opens it.
public class RegisterActivity extends AppCompatActivity {
    Typeface Roboto_Thin;
    EditText orgname, fullname, email, phone, password;
    Button button_register;
    /**
     * Here the e-mail is matched without trimming, so a trailing space left by the keyboard fails
     * the check.
     */
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    int colour;
    private ProgressDialog progressDialog;
    String message, statusCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>Register</font>"));

        orgname = (EditText) findViewById(R.id.register_orgname);
        fullname = (EditText) findViewById(R.id.register_fullname);
        email = (EditText) findViewById(R.id.register_email);
        phone = (EditText) findViewById(R.id.register_phone);
        password = (EditText) findViewById(R.id.register_password);
        button_register = (Button) findViewById(R.id.button_register);

        button_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fieldValidation();
            }
        });
    }

    private void fieldValidation() {
        String mail = email.getText().toString();
        String ph = phone.getText().toString();
        if (orgname.getText().toString().trim().length() <= 0) {
            orgname.setError("Mandatory");
        } else if (fullname.getText().toString().trim().length() <= 0) {
            fullname.setError("Mandatory");
        } else if (!mail.matches(emailPattern)) {
            email.setError("invalid email id");
        } else if (!ph.matches(".*\\d+.*") || ph.length() < 10 || ph.length() > 13) {
            phone.setError("invalid phone number");
        } else if (password.getText().toString().length() <= 0) {
            // The password is sent exactly as typed, spaces included.
            password.setError("Mandatory");
        } else {
            register();
        }
    }

    private void register() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        // No ids go in the URL; everything travels in the POST body built by getParams.
        String url = "http://203.0.113.10:6601/register";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray result = jsonObject.getJSONArray("Response");
                    // The first object of the first array under "Response" carries the message and
                    // the code.
                    JSONObject log_data = result.getJSONArray(0).getJSONObject(0);
                    message = log_data.getString("_logmessage");
                    statusCode = log_data.getString("_logcode");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    if (statusCode.equals("6150")) {
                        // Finishing returns to whichever screen opened this one.
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that is not in this JSON shape keeps the form filled, so the user
                    // can retry.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unexpected response from server", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Network and HTTP errors show Volley's own error text.
                Toast.makeText(RegisterActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("orgname", orgname.getText().toString().trim());
                params.put("fullname", fullname.getText().toString().trim());
                params.put("email", email.getText().toString());
                params.put("phone", phone.getText().toString());
                params.put("password", password.getText().toString());
                return params;
            }
        };
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        // A 50 second timeout with no retries and a backoff factor of 1, so a slow registration is
        // not posted twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
    }
}
