/*
 * Builds an on-screen form from a JSON description fetched from a server, then posts the edited
 * values back. onCreate reads the user, org and customer ids from the "User" preferences and
 * starts the GET in appoinmentList. That response is parsed into formDataArray, which UIgeneretor
 * walks to add one widget per typed entry to linearMain, tagging each widget with its index in the
 * "Values" array. When the button is pressed, every tracked widget's current value is written back
 * into that same JSON through setValue, and setValues then sends the whole array with the ids as a
 * JSON POST. The button handler relies on formDataArray already holding the fetched form.
 */
package com.jalrirel.tigris.crm;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.jalrirel.tigris.crm.Util.VolleyMultipartRequest;
import com.jalrirel.tigris.crm.Util.ScreenRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicForm extends AppCompatActivity {
    /**
     * Widgets created by UIgeneretor, kept per kind so the button handler can read them back; each
     * widget's tag is its index in the form's Values array.
     */
    ArrayList<EditText> editTextArray = new ArrayList<EditText>();
    ArrayList<TextView> textViewArray = new ArrayList<TextView>();
    ArrayList<Spinner> spinnerArray = new ArrayList<Spinner>();
    ArrayList<CheckBox> checkBoxArray = new ArrayList<CheckBox>();
    /**
     * Form description as received from the server, empty until the GET response is parsed;
     * UIgeneretor reads it and setValue writes into it, so the POST in setValues carries the
     * edited values.
     */
    JSONArray formDataArray = new JSONArray();
    LinearLayout linearLayout;
    ListView listView;

    private SharedPreferences prefs;
    TextView textView1;
    /**
     * Read from preferences in onCreate and possibly null, in which case string concatenation puts
     * the text "null" into the request URL.
     */
    String userid, orgid, customr_id;
    /**
     * Options of the most recently built Spinner, reassigned for each one.
     */
    String[] items;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_form);


        linearLayout = findViewById(R.id.linearMain);
        textView1=findViewById(R.id.textView);

        // Mode 0 is private mode; a missing key yields a null id.
        prefs = getApplicationContext().getSharedPreferences("User", 0);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        customr_id = prefs.getString("customer_id", null);
        View.OnClickListener all_listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "" + v.getTag(), Toast.LENGTH_LONG);

            }
        };

        // The fetch is asynchronous, so the widgets appear only when the response arrives, after
        // onCreate has returned.
        appoinmentList();

        Button button=findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value="";
                int position=0;
                // Each loop copies one widget kind's state into the JSON at the index stored in
                // its tag; the Integer cast relies on UIgeneretor having set that tag.
                for(EditText et: editTextArray){
                    value=et.getText().toString();
                    position=(Integer) et.getTag();
                    setValue(position,value);

                }
                for(Spinner spn: spinnerArray){
                    // The selected option's text is stored as the value, for example "B" when B is
                    // chosen from items A,B,C.
                    value=spn.getSelectedItem().toString();
                    position=(Integer) spn.getTag();
                    setValue(position,value);

                }
                for(CheckBox chb: checkBoxArray){
                    // Checkbox state is stored as "1" or "0", the same codes UIgeneretor reads
                    // when restoring it.
                    if(chb.isChecked())
                        value="1";
                    else
                        value="0";
                    position=(Integer) chb.getTag();
                    setValue(position,value);

                }
                // Shows the value and tag of the last widget read, because value and position keep
                // whatever the last loop iteration assigned.
                textView1.setText(value + " \n "+position);
                try {
                    // Runs only after all widgets have been copied into formDataArray, so the POST
                    // reflects the current screen.
                    setValues();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Fetches the form for the current user, organization and customer with a GET and, on success,
     * stores and renders it.
     */
    private void appoinmentList() {


        String url = "http://203.0.113.10:6601/getForm?userid=" + userid + "&orgid=" + orgid + "&customerid=" + customr_id;
        Log.d("urllappnt", url);

        // Spaces are escaped as %20 because the ids are concatenated into the query without
        // encoding.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                url.replace(" ", "%20"),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {

                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray jsonArray1 = new JSONArray();
                            // Expected shape: Response is an array whose element 1 is an array of
                            // objects, and the first of those holds formdata as a string of JSON.
                            jsonArray1 = jsonObject.getJSONArray("Response");
                            JSONArray formarray=jsonArray1.getJSONArray(0);
                            JSONArray customervalue=jsonArray1.getJSONArray(1);
                            JSONObject object = customervalue.getJSONObject(0);
                            String jsonLine =object.getString("formdata");
                            JSONArray jsonArray;
                            try {
                                // formdata is JSON text inside a string, so it is parsed a second
                                // time; any failure from here on, including one inside
                                // UIgeneretor, is only logged.
                                jsonArray = new JSONArray(jsonLine);
                                Log.d("My App", jsonArray.toString());
                                formDataArray=  jsonArray;
                                UIgeneretor(formDataArray);
                            } catch (Throwable t) {
                                Log.e("My App", "Could not parse malformed JSON: \"" + jsonLine + "\"");
                            }


                        } catch (JSONException e) {
                            // A missing key or wrong type in the outer response ends up here, and
                            // no form is built.
                            e.printStackTrace();
                        }
                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getApplicationContext(), volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = ScreenRequestQueue.of(this);
        requestQueue.add(stringRequest);
        // 50 second timeout with no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Posts formDataArray together with the three ids as one JSON object; the error field of the
     * reply decides whether a failure toast is shown.
     */
    public void setValues() throws JSONException {
        String Url2 = "http://192.168.0.127:6603/updateForms";
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("Customerid", customr_id);
        jsonBody.put("Userid", userid);
        jsonBody.put("Orgid", orgid);
        // The full array is sent, so the server receives the form description with each entry's
        // value field filled in.
        jsonBody.put("Data", formDataArray);
        final String requestBody = jsonBody.toString();
        Log.d("array", requestBody.toString());

        // getHeaders and getBody are overridden below, so this request sends the JSON text with a
        // JSON content type.
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(com.android.volley.Request.Method.POST,
                Url2,
                new com.android.volley.Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // Decoded with the platform default charset.
                        String dd=new String(response.data);
                        try {

                            JSONObject signUpuser = new JSONObject(dd);

                            JSONObject response1 = new JSONObject();
                            response1=signUpuser;
                            // A JSON null error comes back from getString as the text "null", so
                            // only a real error message triggers the toast; a missing error key
                            // throws and is handled below.
                            String errorMessage = response1.getString("error").toString();
                            if(!"null".equals(errorMessage))
                            {
                                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam " , Toast.LENGTH_LONG).show();
                            }


                        }catch (Exception ex){
                            // Replies that cannot be parsed are reported with the same message as
                            // network failures.
                            ex.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam " , Toast.LENGTH_LONG).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam " , Toast.LENGTH_LONG).show();

            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            // Sends the JSON body as UTF-8 bytes
            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] body = null;
                try {
                    body = requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
                return body;

            }
        };
        // Unlike the GET, this request uses a 50 second timeout with Volley's default retry count.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ScreenRequestQueue.of(this).add(multipartRequest);
    }


    /**
     * Builds one widget per entry of the first object's Values array, in array order, and appends
     * each to linearLayout; entries may carry type, label, placeholder, defaultvalue, listitems
     * and value.
     */
    void UIgeneretor(JSONArray TigrisForm){
        String  label ="";

        try {
            // This local shadows the field and holds only the Values array; its entries are the
            // same objects that setValue later edits by index.
            JSONArray formDataArray = TigrisForm.getJSONObject(0).getJSONArray("Values");
            for(int i=0;i<formDataArray.length();i++)
            {
                JSONObject object =formDataArray.getJSONObject(i);
                // Entries without a type, and types not matched below, get no widget but still use
                // up an index, so tags follow positions in Values rather than the widget count.
                if(object.has("type")) {
                   String type = object.getString("type");
                    label = "";
                    if (object.has("label")) {
                        label = object.getString("label");
                    }
                    String placeholder = "";
                    if (object.has("placeholder")) {
                        placeholder = object.getString("placeholder");
                    } else {
                        // A missing placeholder, defaultvalue or listitems defaults to a single
                        // space; a missing value defaults to empty, which the checks below treat
                        // as absent.
                        placeholder = " ";
                    }
                    String defaultvalue = "";
                    if (object.has("defaultvalue")) {
                        defaultvalue = object.getString("defaultvalue");
                    } else {
                        defaultvalue = " ";
                    }
                    String listitems = "";
                    if (object.has("listitems")) {
                        listitems = object.getString("listitems");
                    } else {
                        listitems = " ";
                    }

                    String value = "";
                    if (object.has("value")) {
                        value = object.getString("value");
                    } else {
                        value = "";
                    }


                    switch (type) {
                        case "EditText":
                            EditText editText = new EditText(this);
                            // The tag i is the index setValue uses to write this widget's value
                            // back.
                            editText.setTag(i);
                            editText.setHint(placeholder);

                            editText.setText(value);


                            editText.setTextColor(getResources().getColor(R.color.textcolor));
                            editTextArray.add(editText);
                            linearLayout.addView(editText);

                            break;

                        case "TextView":
                            TextView textView = new TextView(this);
                            textView.setTag(i);

                            // TextViews only display their label and are never read back by the
                            // button.
                            textView.setText(label);
                            textView.setBackgroundColor(getResources().getColor(R.color.transparent));
                            textView.setTextColor(getResources().getColor(R.color.textcolor));


                            textViewArray.add(textView);
                            linearLayout.addView(textView);

                            break;

                        case "Spinner":
                            Spinner spinner = new Spinner(this);
                            spinner.setTag(i);
                            // Options come from the comma-separated listitems without trimming, so
                            // "A, B" yields " B" as the second option.
                            items = listitems.split(",");
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                                    android.R.layout.simple_spinner_dropdown_item, items);
                            spinner.setAdapter(adapter);
                            // A stored value takes precedence over defaultvalue, and if no option
                            // matches exactly the first option stays selected; for example, items
                            // A,B,C with value "C" select index 2.
                            if (!value.equals("")) {
                                for (int i1 = 0; i1 < items.length; i1++) {
                                    if (items[i1].equals(value))
                                        spinner.setSelection(i1);
                                }
                            } else {
                                for (int i1 = 0; i1 < items.length; i1++) {
                                    if (items[i1].equals(defaultvalue))
                                        spinner.setSelection(i1);
                                }
                            }

                            spinnerArray.add(spinner);
                            linearLayout.addView(spinner);

                            break;
                        case "CheckBox":
                            CheckBox checkBox = new CheckBox(this);
                            checkBox.setTag(i);
                            // The checkbox caption comes from placeholder, not label.
                            checkBox.setText(placeholder);
                            checkBox.setTextColor(getResources().getColor(R.color.textcolor));
                            // A value of "1" or "0" wins; otherwise a defaultvalue of "1" or "0"
                            // applies, and anything else leaves the box unchecked.
                            if (value.equals("1"))
                                checkBox.setChecked(true);
                            else if (value.equals("0"))
                                checkBox.setChecked(false);
                            else if (defaultvalue.equals("1"))
                                checkBox.setChecked(true);
                            else if (defaultvalue.equals("0"))
                                checkBox.setChecked(false);

                            checkBoxArray.add(checkBox);
                            linearLayout.addView(checkBox);

                            break;

                    }

                }

            }
        } catch (JSONException e) {
            // An exception stops the loop, leaving the widgets already added in place.
            e.printStackTrace();
        }



    }
    /**
     * Writes value into the Values entry at pos, which is the widget's tag; a missing entry or an
     * out-of-range index is only logged.
     */
    void setValue(int pos, String value){
        try {
            formDataArray.getJSONObject(0).getJSONArray("Values").getJSONObject(pos).put("value",value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
