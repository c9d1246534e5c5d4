/*
 * Covers the lead form (AddCustomerNew2) for new and existing customers, the organization profile,
 * and CustomerDetails' advanced tab, all against the BackendServer from CrmTestBase. Helpers open
 * each screen the way the app does: from the home screen's tile or drawer, or with the extras
 * CustomerDetails passes. They wait until the form's three lead types have arrived before the test
 * types anything. To check what was saved, tests read it back with plain GETs through the same
 * proxy, or reopen the form for the stored customer_id. Photo picking is simulated by writing a
 * JPEG and handing the picker's intent a result, and device position by the location shadow.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.imageio.ImageIO;

import crmstub.GeocoderServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomerFormsTest extends CrmTestBase
{
    @Before
    public void signIn()
    {
        // User 1001 of org 501: the same ids appear in the query strings of the GETs below.
        signedInAs("1001", "501");
        // These are static switches read by the screens, so they are set before each test builds
        // any screen.
        Constantss.IS_GST_ENABLE = 1;
        Constantss.IS_LOCATIONTRACK_ENABLE = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // The home screen's "Add leads" tile, once the lead types have arrived
    private AddCustomerNew2 newLead()
    {
        // Robolectric records the tile's intent instead of launching it, so the form is built from
        // that recorded intent.
        Salespad_navigation home = Robolectric.buildActivity(Salespad_navigation.class).setup().get();
        home.findViewById(R.id.Add_leadsTextView).performClick();
        final AddCustomerNew2 form = Robolectric.buildActivity(AddCustomerNew2.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Three entries mean the lead types from the backend have filled the spinner, so a
        // selection made afterwards is not overwritten.
        waitUntil(() -> ((Spinner) form.findViewById(R.id.leadType)).getCount() == 3);
        return form;
    }

    // The customer as CustomerDetails receives it from the stand-in and hands it to its Edit tab
    private static JSONObject customer(String id) throws Exception
    {
        // Picks element 1 of the "Response" array, then that element's first object: the customer
        // record in the JSON form the edit screen receives.
        return new JSONObject(get("/customer_details?user_id=1001&org_id=501&cust_id=" + id)).getJSONArray("Response").getJSONArray(1).getJSONObject(0);
    }

    // CustomerDetails' Edit tab: the form for the customer, once the lead types have arrived
    private static AddCustomerNew2 edit(String id) throws Exception
    {
        // The form reads the customer id from prefs as well as from the extras, so both are set.
        prefs().edit().putString("customer_id", id).commit();
        Intent edit = intent(AddCustomerNew2.class).putExtra("from", "customer").putExtra("data", customer(id).toString()).putExtra("customId", id);
        final AddCustomerNew2 form = Robolectric.buildActivity(AddCustomerNew2.class, edit).setup().get();
        waitUntil(() -> ((Spinner) form.findViewById(R.id.leadType)).getCount() == 3);
        return form;
    }

    private static LinearLayout advanced(AddCustomerNew2 form)
    {
        form.findViewById(R.id.button_Advanced).performClick();
        final LinearLayout advanced = form.findViewById(R.id.linearMain);
        // Four children: a header TextView, then a text field, a spinner and a checkbox, in the
        // order the tests index them.
        waitUntil(() -> advanced.getChildCount() == 4);
        return advanced;
    }

    private static void type(Activity screen, int id, String text)
    {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void fill(Activity form, String company, String phone, String email)
    {
        // The contact and address fields are fixed. Company, phone and email vary per test, and an
        // empty string leaves that field empty.
        type(form, R.id.Compeny, company);
        type(form, R.id.Contact, "Noor Ali");
        type(form, R.id.phonenumber, phone);
        type(form, R.id.email, email);
        type(form, R.id.locality, "Karrada");
        type(form, R.id.address, "5 Abu Nuwas Street");
        type(form, R.id.city, "Baghdad");
        type(form, R.id.state, "Baghdad");
        type(form, R.id.pin, "10001");
    }

    // Lets the views lay out (a spinner reports its selection then)
    private static void frames()
    {
        // Advances the main looper's clock by 100 ms, so callbacks posted with a delay run without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Intent nextScreen(final Activity screen)
    {
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void toast(final String text)
    {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // The device's position as the location service reports it
    private static void deviceAt(double lat, double lon)
    {
        // The shadow location service reports this fix as the GPS provider's position.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        GeocoderServer.start();
    }

    // The photo dialog's camera or gallery row; returns the intent the app started for the picture
    private static Intent photoFrom(Activity screen, int row)
    {
        // The image opens a chooser dialog, and the given row (camera or gallery) starts the
        // picker. The intent is returned unanswered, so the caller decides the result.
        screen.findViewById(R.id.cameraImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void writeJpeg(File file, int width, int height) throws IOException
    {
        // A new TYPE_INT_RGB image is blank. Only its width and height matter, and tests use them
        // to tell one picture from another.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    // The stand-in's answer to a GET, read through the proxy the app uses
    private static String get(String path) throws IOException
    {
        // With the proxy properties from CrmTestBase set, this connection goes to the same
        // BackendServer as the app's requests, whatever host the URL names.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://203.0.113.10:6601" + path).openConnection();
        try (InputStream in = connection.getInputStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // Until the stand-in holds the customer's form with this value
    private static void waitForForm(final String customerid, final String value)
    {
        // The form is saved by a request of its own that can land after the next screen opens, so
        // this polls the backend instead of checking once.
        waitUntil(() -> {
            try
            {
                return get("/getForm?userid=1001&orgid=501&customerid=" + customerid).contains(value);
            } catch (IOException e)
            {
                // An IOException ends the wait at once as a test failure instead of retrying.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aNewLeadIsStoredWithItsLeadTypeAndItsDetailsOpen() throws Exception
    {
        AddCustomerNew2 form = newLead();
        // Frames before and after the selection let the spinner lay out and report position 2, so
        // that position is what gets saved.
        frames();
        ((Spinner) form.findViewById(R.id.leadType)).setSelection(2);
        frames();
        fill(form, "Tigris Tiles", "9000000301", "noor@tiles.example");
        type(form, R.id.gstn, "29TTTTT1234T1Z5");
        form.findViewById(R.id.button_Register).performClick();
        Intent details = nextScreen(form);
        assertEquals(CustomerDetails.class.getName(), details.getComponent().getClassName());
        // The new customer's phone travels to CustomerDetails as the "phone" extra.
        assertEquals("9000000301", details.getStringExtra("phone"));
        assertEquals("Customer added sucessfully...", ShadowToast.getTextOfLatestToast());

        // The save stored the new customer's id in prefs. Reopening the edit form from that id and
        // comparing each field with the typed one checks the whole stored record.
        AddCustomerNew2 stored = edit(prefs().getString("customer_id", null));
        frames();
        assertEquals(2, ((Spinner) stored.findViewById(R.id.leadType)).getSelectedItemPosition());
        for (int id : new int[]{R.id.Compeny, R.id.Contact, R.id.phonenumber, R.id.email, R.id.locality, R.id.address, R.id.city,
                R.id.state, R.id.pin, R.id.gstn})
            assertEquals(text(form, id), text(stored, id));
    }

    @Test
    public void editingALeadUpdatesItAndKeepsItsCustomValues() throws Exception
    {
        AddCustomerNew2 form = edit("c-101");
        // Opened with customer data, the form turns its register button into an update.
        assertEquals("UPDATE", text(form, R.id.button_Register));
        assertEquals("Basra Dates Co", text(form, R.id.Compeny));
        assertEquals("Ashar", text(form, R.id.locality));
        type(form, R.id.Contact, "Karim N. Nasser");
        form.findViewById(R.id.button_Register).performClick();
        assertEquals(CustomerDetails.class.getName(), nextScreen(form).getComponent().getClassName());
        assertEquals("Customer updated sucessfully", ShadowToast.getTextOfLatestToast());
        // Reading the record back from the backend shows that the update was stored, not just
        // shown.
        assertEquals("Karim N. Nasser", customer("c-101").getString("contactname"));
        // Advanced was never opened: the custom values stored for c-101 stay
        Thread.sleep(300);
        assertEquals("2500000", ((TextView) advanced(edit("c-101")).getChildAt(1)).getText().toString());
    }

    @Test
    public void aPictureShowsOnTheFormAndACameraPhotoIsUploadedWithTheNewLead() throws Exception
    {
        AddCustomerNew2 form = newLead();
        Intent gallery = photoFrom(form, R.id.gallery);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lead.jpg");
        writeJpeg(picked, 40, 30);
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Width 40 matches the gallery file written above, so the picked image is now on the form.
        assertEquals(40, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.cameraImage)).getDrawable()).getBitmap().getWidth());

        Intent camera = photoFrom(form, R.id.camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names the file the photo must be written to. Writing it before the
        // result arrives stands in for the camera app.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals("profile_img.jpg", photo.getName());
        writeJpeg(photo, 64, 48);
        // A null result intent means the form has to read the picture from that output file.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        fill(form, "Tigris Tiles", "9000000301", "noor@tiles.example");
        form.findViewById(R.id.button_Register).performClick();
        assertEquals(CustomerDetails.class.getName(), nextScreen(form).getComponent().getClassName());
        assertEquals("Customer image uploaded", ShadowToast.getTextOfLatestToast());

        final ImageView shown = edit(prefs().getString("customer_id", null)).findViewById(R.id.cameraImage);
        // Width 64 is the camera photo, not the earlier 40-wide gallery pick, so the upload sent
        // the later picture.
        waitUntil(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void theAdvancedFieldsShowTheOrganizationsFormAndTheirValuesAreStoredWithTheNewLead() throws Exception
    {
        AddCustomerNew2 form = newLead();
        LinearLayout fields = advanced(form);
        // Before any change, the advanced fields show the organization's form with its defaults.
        assertEquals("Business details", ((TextView) fields.getChildAt(0)).getText().toString());
        assertEquals("Retail", ((Spinner) fields.getChildAt(2)).getSelectedItem());
        ((EditText) fields.getChildAt(1)).setText("1200000");
        ((Spinner) fields.getChildAt(2)).setSelection(2);
        ((CheckBox) fields.getChildAt(3)).setChecked(true);
        // The phone is left empty, and the save still goes through.
        fill(form, "Tigris Tiles", "", "noor@tiles.example");
        form.findViewById(R.id.button_Register).performClick();
        nextScreen(form);
        String id = prefs().getString("customer_id", null);
        // Waiting for 1200000 to show up in the backend's form for this customer ensures that
        // reopening below reads stored values.
        waitForForm(id, "1200000");

        LinearLayout stored = advanced(edit(id));
        assertEquals("1200000", ((TextView) stored.getChildAt(1)).getText().toString());
        // Spinner position 2 comes back as "Distributor", so the chosen option was stored, not its
        // default.
        assertEquals("Distributor", ((Spinner) stored.getChildAt(2)).getSelectedItem());
        assertTrue(((CheckBox) stored.getChildAt(3)).isChecked());
    }

    @Test
    public void theLocationButtonFillsTheAddressFromTheGeocoder()
    {
        // The position has to be set before the form is built and the location button is tapped.
        deviceAt(30.51, 47.78);
        final AddCustomerNew2 form = newLead();
        form.findViewById(R.id.LocationImage).performClick();
        // The address fields fill asynchronously from the geocoder's answer, so the wait is on
        // locality and the rest is checked afterwards.
        waitUntil(() -> text(form, R.id.locality).equals("Ashar"));
        assertEquals("12 Corniche Road, Ashar, Basra, Basra 61001, Iraq", text(form, R.id.address));
        assertEquals("Basra", text(form, R.id.city));
        assertEquals("Basra", text(form, R.id.state));
        assertEquals("61001", text(form, R.id.pin));
    }

    @Test
    public void theOrganizationProfileLoadsAndSavesWithItsAddressFromLocationAndANewLogo() throws Exception
    {
        Salespad_navigation home = Robolectric.buildActivity(Salespad_navigation.class).setup().get();
        // The drawer's organization item starts OrganizationUpdate, and the recorded intent is
        // reused below to reopen it.
        shadowOf(home).clickMenuItem(R.id.nav_organization);
        Intent open = shadowOf(home).getNextStartedActivity();
        final OrganizationUpdate profile = Robolectric.buildActivity(OrganizationUpdate.class, open).setup().get();
        // The profile loads from the backend after the screen starts, so the test waits for the
        // company name.
        waitUntil(() -> text(profile, R.id.Compeny).equals("Tigris Traders"));
        assertEquals("Karrada", text(profile, R.id.locality));
        assertEquals("22 Abu Nuwas Street", text(profile, R.id.address));

        deviceAt(33.42, 43.30);
        profile.findViewById(R.id.LocationImage).performClick();
        // A new device position replaces the address fields loaded from the backend.
        waitUntil(() -> text(profile, R.id.city).equals("Ramadi"));
        type(profile, R.id.Compeny, "Tigris Traders Ltd");
        Intent gallery = photoFrom(profile, R.id.gallery);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.jpg");
        writeJpeg(picked, 40, 30);
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        profile.findViewById(R.id.button_Register).performClick();
        // The logo upload's toast comes last, and the screen finishing afterwards shows that the
        // save completed.
        toast("Organization logo uploaded");
        assertTrue(profile.isFinishing());

        // Reopening with the same intent loads what was saved: the edited name, the address from
        // the new position, and a 40-wide logo.
        final OrganizationUpdate again = Robolectric.buildActivity(OrganizationUpdate.class, open).setup().get();
        waitUntil(() -> text(again, R.id.Compeny).equals("Tigris Traders Ltd"));
        assertEquals("Centre", text(again, R.id.locality));
        assertEquals("1 Bridge Road, Centre, Ramadi, Anbar 31001, Iraq", text(again, R.id.address));
        assertEquals("Anbar", text(again, R.id.state));
        final ImageView logo = again.findViewById(R.id.cameraImage);
        waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 40);
    }

    @Test
    public void aMissingOrInvalidFieldIsRefusedBeforeAnyRequest()
    {
        AddCustomerNew2 form = newLead();
        fill(form, "", "9000000301", "noor@tiles.example");
        // The save button checks the mandatory fields too, before anything is sent.
        form.findViewById(R.id.save).performClick();
        assertEquals("Mandatory", ((EditText) form.findViewById(R.id.Compeny)).getError().toString());
        type(form, R.id.Compeny, "Tigris Tiles");
        // A 5-digit phone fails the phone check.
        type(form, R.id.phonenumber, "12345");
        form.findViewById(R.id.button_Register).performClick();
        assertEquals("invalid phone number", ((EditText) form.findViewById(R.id.phonenumber)).getError().toString());
        type(form, R.id.phonenumber, "");
        // With the phone empty, the email is still checked. This address has no dot after the @
        // and is refused.
        type(form, R.id.email, "noor@tiles");
        form.findViewById(R.id.button_Register).performClick();
        assertEquals("invalid user input", ((EditText) form.findViewById(R.id.email)).getError().toString());
        ((EditText) form.findViewById(R.id.email)).setError(null);
        type(form, R.id.phonenumber, "9000000301");
        form.findViewById(R.id.button_Register).performClick();
        assertEquals("invalid user input", ((EditText) form.findViewById(R.id.email)).getError().toString());
        // None of the refused attempts opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) form.findViewById(R.id.email)).setError(null);
        type(form, R.id.email, "noor@mail.tiles-iq.example");
        form.findViewById(R.id.button_Register).performClick();
        // A multi-part domain with a hyphen passes, so the email field keeps no error.
        assertNull(((EditText) form.findViewById(R.id.email)).getError());
    }

    @Test
    public void aDuplicatePhoneIsAskedAboutAndYesSavesTheLeadAnyway()
    {
        AddCustomerNew2 form = newLead();
        // This phone belongs to a customer already stored, so the backend's check finds a
        // duplicate.
        fill(form, "Mosul Mills Two", "9000000102", "second@mosulmills.example");
        form.findViewById(R.id.button_Register).performClick();
        // The question dialog appears after the duplicate check answers, so the wait is for a
        // dialog that has a yes button.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.yes_button) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("This Phone no. / Email already exist.Do you want to continue..?", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        // Nothing is saved or opened while the question is pending.
        assertNull(shadowOf(form).peekNextStartedActivity());
        ask.findViewById(R.id.yes_button).performClick();
        // Yes closes the question at once, and saving then carries on to CustomerDetails.
        assertFalse(ask.isShowing());
        assertEquals(CustomerDetails.class.getName(), nextScreen(form).getComponent().getClassName());
    }

    @Test
    public void aFailedUploadShowsTheServersMessageAndStays()
    {
        AddCustomerNew2 form = newLead();
        // the camera app gave no picture
        Intent camera = photoFrom(form, R.id.camera);
        // The result is OK, but nothing was written to the camera's output file, so the upload has
        // no picture to send.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        fill(form, "Tigris Tiles", "9000000301", "noor@tiles.example");
        form.findViewById(R.id.button_Register).performClick();
        toast("No file was received");
        // With the upload failed, the form stays open and starts no screen.
        assertNull(shadowOf(form).peekNextStartedActivity());
    }

    @Test
    public void theCustomerScreensAdvancedTabShowsTheStoredCustomFieldsReadOnly()
    {
        prefs().edit().putString("customer_id", "c-101").commit();
        // CustomerDetails takes the customer from prefs. The "from" extra only tells it which
        // screen it was opened from.
        CustomerDetails details = Robolectric.buildActivity(CustomerDetails.class,
                intent(CustomerDetails.class).putExtra("from", "customer_list")).setup().get();
        ((TabLayout) details.findViewById(R.id.tabLayout)).getTabAt(3).select();
        LinearLayout advanced = details.findViewById(R.id.advancedLayout);
        waitUntil(() -> turnover(advanced) != null);
        // On this tab the stored value is shown but cannot be edited.
        assertFalse(turnover(advanced).isEnabled());
    }

    // The field holding c-101's stored annual turnover
    private static EditText turnover(View view)
    {
        // Searches depth first and returns the first EditText, in child order, whose text is
        // exactly "2500000".
        if (view instanceof EditText && ((EditText) view).getText().toString().equals("2500000"))
            return (EditText) view;
        // The loop body never runs for a view that is not a ViewGroup, so a leaf that does not
        // match falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            EditText found = turnover(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }
}
