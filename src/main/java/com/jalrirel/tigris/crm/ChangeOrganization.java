/*
 * Shows the organizations the stored user belongs to and lets the user switch the active one.
 * onCreate reads the launch source and the stored parent user and organization ids from the "User"
 * preferences, then loadOrgName fetches the list over HTTP with Volley. The response's first array
 * holds a status row, the second the organization rows, and an optional third a dashboard flag
 * that is copied into Constantss.SHOW_DASHBOARD. When at most one organization comes back and the
 * screen was not opened from the dashboard, it resets shared Constantss state and jumps straight
 * to a home screen. Otherwise OrgNameAdapter lists the organizations, and tapping a radio button
 * saves the choice to preferences, resets the same state and starts the home screen as a new task.
 */
package com.jalrirel.tigris.crm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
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

public class ChangeOrganization extends AppCompatActivity
{
    /**
     * Organization rows from the last successful response. It is replaced, not appended, on each
     * load, and the adapter reads ids from it by row position.
     */
    ArrayList<JSONObject> org_names_array = new ArrayList<>();
    /**
     * Editor on the "User" preferences, kept so the row click handler can write the chosen
     * organization.
     */
    SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    String userid;
    /**
     * Active organization id. It is sent with the request and matched against each row's
     * "org_orgid" to pre-check that row's radio button.
     */
    String orgid;
    ImageLoader imageLoader;
    String customr_id;
    ArrayList<JSONObject> arrayList;
    ListView listView;
    int colour;
    Typeface Roboto_Thin;
    Typeface DroidSan;
    JSONArray result;
    TextView NameT;
    /**
     * Launch source. "dashboard" turns on the back arrow and turns off the single-organization
     * shortcut; any other value keeps both default behaviours.
     */
    String from = "changeOrg";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_organization);

        listView = (ListView) findViewById(R.id.listView);
        Roboto_Thin = Typeface.createFromAsset(ChangeOrganization.this.getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(ChangeOrganization.this.getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour = getResources().getColor(R.color.tabTextColor);

        // The tab text colour is masked to its low 24 bits and printed as six hex digits so the
        // title can use an HTML font tag; for example, 0xFF3366CC becomes "#3366CC".
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", 0xFFFFFF & colour) + "'><font face='sans-serif-thin'>" + "Organizations" + "</font>"));
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            try
            {
                // Any exception while reading the extra falls back to the default launch source.
                from = extras.getString("from");
            } catch (Exception e)
            {
                from = "changeOrg";
                e.printStackTrace();
            }
        } else
        {
            from = "changeOrg";
        }


        // Only a dashboard launch shows the up arrow, which onSupportNavigateUp handles as a back
        // press.
        if (from.equals("dashboard"))
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        }

        // LOADING USER AND ORGANIZATION FROM PREFERENCES
        prefs = getApplicationContext().getSharedPreferences("User", 0);
        editor = prefs.edit();
        // The parent user id is the one sent as the user to look up, not the "userid" key.
        userid = prefs.getString("parentuserid", null);
        orgid = prefs.getString("orgid", null);

        imageLoader = new ImageLoader(ChangeOrganization.this);
        TextView txtTitle = (TextView) findViewById(R.id.title);
        // LOADS THE USER'S ORGANIZATION LIST FROM THE SERVER
        loadOrgName();
    }

    /**
     * Fetches the organization list and, on success, either skips ahead to a home screen or fills
     * the list. The progress dialog stays up until one of the two listeners dismisses it.
     */
    private void loadOrgName()
    {
        final ProgressDialog pDialog = new ProgressDialog(ChangeOrganization.this);
        pDialog.show();
        // Called after show() so the custom layout replaces the one ProgressDialog installs when
        // it is first shown.
        pDialog.setContentView(R.layout.progress_dialog);
        final String url = "http://203.0.113.10:6601/getOrganizationByUserId?userid=" + userid + "&orgid=" + orgid;

        Log.d("fdddback", url);
        // Only spaces are percent-encoded; no other characters in the ids are escaped.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            // Any exception from dismissing is ignored so that parsing still runs.
                            pDialog.dismiss();
                        } catch (Exception e)
                        {

                        }
                        try
                        {
                            JSONObject object = new JSONObject(response);
                            result = new JSONArray();
                            // Expected shape: {"Response": [[status row], [organization rows...],
                            // [flag row]]}.
                            result = object.getJSONArray("Response");     // Returnning Array from Response
                            JSONObject object1 = new JSONObject();
                            // The first row of the first array carries "_logmessage" and
                            // "_logcode". A missing key throws JSONException, which is only
                            // logged, so nothing is shown.
                            object1 = result.getJSONArray(0).getJSONObject(0);
                            String logmsg = object1.getString("_logmessage");
                            String code = object1.getString("_logcode");
                            // Only this log code counts as success; any other code shows the
                            // network toast.
                            if (code.equals("6774"))
                            {
                                // The dashboard is switched back on at every successful load and
                                // is turned off only by the optional flag below.
                                Constantss.SHOW_DASHBOARD = true;
                                // An empty organization array leaves the list empty and starts no
                                // other screen.
                                if (result.getJSONArray(1).length() > 0)
                                {
                                    org_names_array = new ArrayList<>();
                                    for (int i = 0; i < result.getJSONArray(1).length(); i++)
                                    {
                                        org_names_array.add(result.getJSONArray(1).getJSONObject(i));
                                    }

                                    try
                                    {

                                        // The third array is optional. If it or its first object
                                        // is missing, the exception is swallowed and
                                        // SHOW_DASHBOARD stays true.
                                        if (result.getJSONArray(2).getJSONObject(0).has("showdashboard"))
                                        {
                                            String showDashnpard = result.getJSONArray(2).getJSONObject(0).getString("showdashboard");
                                            // A "showdashboard" value of "0" hides the dashboard;
                                            // any other value keeps it.
                                            if (showDashnpard.equals(0) | showDashnpard.equals("0"))
                                            {
                                                Constantss.SHOW_DASHBOARD = false;
                                            }
                                        }
                                    } catch (Exception e)
                                    {

                                    }

                                    // With a single organization, skip the picker and open the home screen directly
                                    if ((org_names_array.size() <= 1) && !from.equals("dashboard"))
                                    {
                                        // Per-organization globals are reset to their defaults
                                        // before entering the home screen, as in the row click
                                        // handler. Preferences are not touched on this path, so
                                        // the stored ids stay as they were.
                                        Constantss.IS_ADMIN = 0;
                                        Constantss.buyClick = 0;
                                        Constantss.spinerSelect = 0;
                                        Constantss.IS_GST_ENABLE = 1;
                                        Constantss.USER_NAMES_ARRAY = new ArrayList<>();
                                        Constantss.COUSTOMER_STAGE_ARRAY = new ArrayList<>();
                                        Constantss.INVOICE_NAME = "Invoice";
                                        Constantss.QUOTATION_NAME = "Quotation";
                                        Constantss.PAYMENT_NAME = "Payment";
                                        Constantss.INVOICE_ACTIVE = true;
                                        Constantss.QUOTATION_ACTIVE = true;
                                        Constantss.PAYMENT_ACTIVE = true;
                                        Constantss.OUTSTANDING_ACTIVE = true;
                                        Constantss.EVENT_ACTIVE = true;
                                        Constantss.NOTE_ACTIVE = true;
                                        Constantss.WISH_ACTIVE = true;
                                        Constantss.HAVE_MULTIPLE_LOGIN = false;

                                        // finish() only schedules the close, so the startActivity
                                        // calls after it still run. CLEAR_TASK also removes any
                                        // other activities in the task.
                                        ChangeOrganization.this.finish();
                                        if (Constantss.SHOW_DASHBOARD)
                                        {
                                            Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                        } else
                                        {
                                            Intent intent = new Intent(getApplicationContext(), CustomerList.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                        }
                                        return;
                                    }

                                    // Reached with two or more organizations, or with any
                                    // non-empty list when the screen was opened from the
                                    // dashboard.
                                    OrgNameAdapter adapter = new OrgNameAdapter(ChangeOrganization.this, org_names_array);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // This is the only place that sets HAVE_MULTIPLE_LOGIN to
                                    // true; the shortcut path sets it to false.
                                    Constantss.HAVE_MULTIPLE_LOGIN = true;

                                }


                            } else
                            {
                                Toast.makeText(ChangeOrganization.this.getApplicationContext(), "Sorry there is a network problem", Toast.LENGTH_SHORT).show();

                            }


                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                try
                {
                    pDialog.dismiss();
                } catch (Exception e)
                {

                }
                // The Volley error text is shown as is, and the list stays empty.
                Toast.makeText(ChangeOrganization.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        });

        RequestQueue requestQueue = ScreenRequestQueue.of(ChangeOrganization.this);
        requestQueue.add(stringRequest);
        // The request gets a 50-second timeout, zero retries and a backoff multiplier of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));

    }

    /**
     * Renders one row per organization with its name and a radio button, checked for the active
     * organization. Tapping a button commits the switch.
     */
    public class OrgNameAdapter extends BaseAdapter
    {
        ImageLoader imageLoader;
        String status;
        Context context;
        LayoutInflater inflater;
        /**
         * The list passed in at construction, which is org_names_array. Names are read from here,
         * while the click handler reads ids from org_names_array.
         */
        ArrayList<JSONObject> settings;
        JSONObject object;

        public OrgNameAdapter(Context c, ArrayList<JSONObject> value)
        {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);
        }

        @Override
        public int getCount()
        {
            // The row count comes from the list given at construction.
            return settings.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;

            // Recycled rows are reused. Each bind resets the check state, the tag and the click
            // listener, so no values carry over from an earlier position.
            if (v == null)
                v = inflater.inflate(R.layout.row_change_organization, null);

            try
            {

                TextView NameT = (TextView) v.findViewById(R.id.orgname);
                RadioButton radiobutton = (RadioButton) v.findViewById(R.id.radiobutton);
                NameT.setText(settings.get(position).getString("org_orgname"));
                radiobutton.setChecked(false);
                // The position is stored as a tag so the click handler can recover the row index
                // from the button.
                radiobutton.setTag(position);
                NameT.setTag(position);


                try
                {

                    // The button is checked when this row's "org_orgid" equals the active id. A
                    // missing key throws and leaves the button unchecked.
                    if (org_names_array.get(position).getString("org_orgid").toString().equals(orgid))
                    {

                        radiobutton.setChecked(true);

                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }


                radiobutton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Reads back the position tag set during bind.
                        int id = (int) radiobutton.getTag();
                        try
                        {

                            String useridd = org_names_array.get(id).getString("org_userid");
                            String orggid = org_names_array.get(id).getString("org_orgid");
                            String organization_name = org_names_array.get(id).getString("org_orgname");
                            // The chosen row's user id is stored as both "userid" and
                            // "parentuserid", so the next load of this screen queries with that
                            // user.
                            editor.putString("userid", useridd);
                            editor.putString("orgid", orggid);
                            editor.putString("organization_name", organization_name);
                            editor.putString("parentuserid", useridd);
                            // commit() writes synchronously, so the new ids are stored before the
                            // activity finishes.
                            editor.commit();

                            // Per-organization globals go back to their defaults.
                            // HAVE_MULTIPLE_LOGIN and SHOW_DASHBOARD keep the values set by the
                            // last load.
                            Constantss.IS_ADMIN = 0;
                            Constantss.buyClick = 0;
                            Constantss.spinerSelect = 0;
                            Constantss.IS_GST_ENABLE = 1;
                            Constantss.USER_NAMES_ARRAY = new ArrayList<>();
                            Constantss.COUSTOMER_STAGE_ARRAY = new ArrayList<>();
                            Constantss.INVOICE_NAME = "Invoice";
                            Constantss.QUOTATION_NAME = "Quotation";
                            Constantss.PAYMENT_NAME = "Payment";
                            Constantss.INVOICE_ACTIVE = true;
                            Constantss.QUOTATION_ACTIVE = true;
                            Constantss.PAYMENT_ACTIVE = true;
                            Constantss.OUTSTANDING_ACTIVE = true;
                            Constantss.EVENT_ACTIVE = true;
                            Constantss.NOTE_ACTIVE = true;
                            Constantss.WISH_ACTIVE = true;


                            ChangeOrganization.this.finish();
                            // The destination follows SHOW_DASHBOARD as set by the most recent
                            // successful load.
                            if (Constantss.SHOW_DASHBOARD)
                            {
                                Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else
                            {
                                Intent intent = new Intent(getApplicationContext(), CustomerList.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }


                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }


                    }
                });

            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return v;
        }

    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // The up arrow acts like the back button and returns to the previous screen.
        onBackPressed();
        return true;
    }
}
