/*
 * Builds the dashboard on top of Salespad, which supplies the layout, and wires navigation in two
 * ways. Each tile starts its screen through open(), and the options menu starts further screens
 * with "from" = "dashboard". onCreate also fires one GET for the organization's settings on the
 * screen's own queue. The reply's "Response" array is read in two blocks: the first carries a log
 * code and message, the second the settings row. The settings are copied into static fields of
 * Constantss and relabel two tiles.
 */
package com.jalrirel.tigris.crm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalrirel.tigris.crm.Util.ScreenRequestQueue;

import org.json.JSONObject;

// THE HOME SCREEN: THE DASHBOARD WITH ITS TILES, A MENU TO THE OTHER SCREENS,
// AND THE ORGANIZATION'S SETTINGS LOADED INTO Constantss FOR THE SIGNED-IN USER
public class Salespad_navigation extends Salespad
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // This class sets no layout of its own, so the tile views that open() looks up must exist
        // once super.onCreate returns; calling open() before it would make findViewById return
        // null and the listener call fail.
        super.onCreate(savedInstanceState);
        open(R.id.CustomersTextView, CustomerList.class, null);
        // Only the add-lead tile passes a "from" extra; every other tile starts its screen with no
        // extra at all.
        open(R.id.Add_leadsTextView, AddCustomerNew2.class, "dashboard");
        open(R.id.ProductTextView, ProductListActivityWithCategory.class, null);
        open(R.id.TasksTextView, AppoinmentList.class, null);
        open(R.id.TodaysActionTextView, Report.class, null);
        open(R.id.invoiceLabel, PurchaseListActivityMultiple.class, null);
        open(R.id.quotationLabel, WishListMultiple.class, null);
        // The settings reply arrives later, on the main thread, so the tiles are clickable while
        // Constantss still holds earlier or default values.
        loadSettings();
    }

    // from: the "from" extra for a screen that reads it, or null for none
    private void open(int id, final Class<?> screen, final String from)
    {
        // screen and from are captured by the anonymous listener, and a fresh Intent is built at
        // every click.
        findViewById(id).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), screen);
                // A null from leaves the extra out entirely, so the target's
                // getStringExtra("from") returns null rather than an empty string.
                if (from != null) intent.putExtra("from", from);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.navigation_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent intent;
        // Any id not listed falls through to super and its result is returned, with no Intent
        // started.
        switch (item.getItemId())
        {
            case R.id.nav_visits: intent = new Intent(getApplicationContext(), VisitsList.class); break;
            case R.id.nav_notes: intent = new Intent(getApplicationContext(), CustomerFeedBackActivity.class); break;
            case R.id.nav_payments: intent = new Intent(getApplicationContext(), PaymentListAll.class); break;
            case R.id.nav_dsr: intent = new Intent(getApplicationContext(), DSR.class); break;
            case R.id.nav_useractivity: intent = new Intent(getApplicationContext(), UserActivityMap.class); break;
            case R.id.nav_users: intent = new Intent(getApplicationContext(), Userlist.class); break;
            case R.id.nav_organization: intent = new Intent(getApplicationContext(), OrganizationUpdate.class); break;
            case R.id.nav_settings: intent = new Intent(getApplicationContext(), Settings.class); break;
            case R.id.nav_changeorganization: intent = new Intent(getApplicationContext(), ChangeOrganization.class); break;
            default: return super.onOptionsItemSelected(item);
        }
        // Unlike the tiles, every screen started from the menu gets "from" = "dashboard".
        intent.putExtra("from", "dashboard");
        startActivity(intent);
        return true;
    }

    // LOADS THE ORGANIZATION'S SETTINGS FOR THE SIGNED-IN USER
    private void loadSettings()
    {
        // Mode 0 is MODE_PRIVATE; with no stored userid or orgid, getString returns null and the
        // URL carries the text "null".
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("User", 0);
        String url = "http://203.0.113.10:6601/getOrganizationSettings?userid=" + prefs.getString("userid", null) + "&orgid=" + prefs.getString("orgid", null);
        // Only spaces are escaped here; every other character of the query goes out as it is.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            // The first inner array's first object holds _logcode and _logmessage.
                            JSONObject object = new JSONObject(response).getJSONArray("Response").getJSONArray(0).getJSONObject(0);
                            // For any other log code the server's message is shown and no
                            // Constantss field is changed.
                            if (!object.getString("_logcode").equals("6780"))
                            {
                                Toast.makeText(getApplicationContext(), object.getString("_logmessage"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The reply is parsed a second time; the second inner array's first
                            // object is the settings row.
                            JSONObject settings = new JSONObject(response).getJSONArray("Response").getJSONArray(1).getJSONObject(0);
                            // A missing key makes getInt or getString throw, so fields assigned
                            // before it keep their new values and the rest keep their old ones.
                            Constantss.IS_ADMIN = settings.getInt("isadmin");
                            Constantss.ONLY_SINGLE_USER = settings.getInt("onlysingleuser");
                            Constantss.IS_GST_ENABLE = settings.getInt("isgstenable");
                            Constantss.INVOICE_NAME = settings.getString("invoicename");
                            Constantss.QUOTATION_NAME = settings.getString("quotationname");
                            Constantss.PAYMENT_NAME = settings.getString("paymentname");
                            Constantss.INVOICE_DUEDATE_NAME = settings.getString("invoiceduedatename");
                            Constantss.QUATION_DUEDATE_NAME = settings.getString("quationduedatename");
                            Constantss.INVOICE_DELIVERYDATE_NAME = settings.getString("invoicedeliverydatename");
                            Constantss.QUATION_DELIVERYDATE_NAME = settings.getString("quationdeliverydatename");
                            // Flags of this kind are true only for the exact text "1": a value of
                            // "0", "true" or "yes" gives false.
                            Constantss.INVOICE_ACTIVE = settings.getString("invoiceactive").equals("1");
                            Constantss.QUOTATION_ACTIVE = settings.getString("quotationactive").equals("1");
                            Constantss.PAYMENT_ACTIVE = settings.getString("paymentactive").equals("1");
                            Constantss.OUTSTANDING_ACTIVE = settings.getString("outstandingactive").equals("1");
                            Constantss.EVENT_ACTIVE = settings.getString("eventactive").equals("1");
                            Constantss.NOTE_ACTIVE = settings.getString("noteactive").equals("1");
                            Constantss.WISH_ACTIVE = settings.getString("wishactive").equals("1");
                            Constantss.IS_TIMER_ENABLE = settings.getInt("istimerenable");
                            Constantss.CUSTOMER_TIMER_TIME_LIMIT = settings.getInt("customertimertimelimit");
                            Constantss.IS_LOCATIONTRACK_ENABLE = settings.getInt("islocationtrackenable");
                            Constantss.SHOW_LOCATIONTRACK = settings.getInt("showlocationtrack");
                            Constantss.SHOW_INVOICE_DUEDATE = settings.getString("showinvoiceduedate").equals("1");
                            Constantss.SHOW_QUATION_DUEDATE = settings.getString("showquationduedate").equals("1");
                            Constantss.SHOW_QUATION_DELIVERYDATE = settings.getString("showquationdeliverydate").equals("1");
                            Constantss.SHOW_INVOICE_DELIVERYDATE = settings.getString("showinvoicedeliverydate").equals("1");
                            // The visits and wishlist tiles take the organization's own invoice
                            // and quotation names.
                            visits.setText(Constantss.INVOICE_NAME);
                            wishlist.setText(Constantss.QUOTATION_NAME);
                        } catch (Exception e)
                        {
                            // Catching Exception also covers a too-short "Response" array or a
                            // missing key, and not only malformed JSON.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry, settings could not be loaded..!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // On a network error Constantss is left as it was.
                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam..!", Toast.LENGTH_SHORT).show();
            }
        });
        // The queue is bound to this screen and stopped when it is destroyed, so after that the
        // request is no longer dispatched.
        ScreenRequestQueue.of(this).add(stringRequest);
    }
}
