/*
 * Robolectric tests that drive the customer screens (the paged CustomerList, the CustomerDetails
 * and CustomerDetailsNew screens, CustomerNearMe) and the DownloadCustomerData service with its
 * DatabaseHandiler cache. Each test starts from the state set in signIn: the static Constantss
 * flags and the base class's sign-in. Helpers build a screen from an intent, wait until its
 * asynchronous answers have put an adapter on a list, and inflate rows straight from that adapter.
 * Screens and tests share the shared-preferences key customer_id: the details helper writes it
 * before a screen starts, and list taps are checked by reading it back. Assertions look at row
 * texts, the latest toast, started intents, map markers and the cache.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.jalrirel.tigris.crm.Util.DataBases.DatabaseHandiler;
import com.jalrirel.tigris.crm.Util.Services.DownloadCustomerData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers such as signedInAs, intent, prefs, waitUntil and letAnswersLand come from CrmTestBase;
 * the expected names, amounts and ids are the ones the tests receive back in the screens' answers.
 */
public class CustomersTest extends CrmTestBase
{
    /**
     * Constantss fields are static, so they outlive a single test; each test gets this same
     * baseline, and tests that need something else (the stage list, the timer, location tracking)
     * overwrite it before building a screen.
     */
    @Before
    public void signIn()
    {
        signedInAs("3001", "301");
        // An empty stage list means no stages are known yet, so the filter has to load them;
        // stagesKnownAlreadyFromTheCustomerScreenStillFilter fills it instead.
        Constantss.COUSTOMER_STAGE_ARRAY = new ArrayList<>();
        Constantss.ONLY_SINGLE_USER = 0;
        Constantss.IS_TIMER_ENABLE = 0;
        Constantss.PAYMENT_ACTIVE = true;
        Constantss.PAYMENT_NAME = "Payment";
        Constantss.INVOICE_NAME = "Invoice";
        Constantss.QUOTATION_NAME = "Quotation";
        // Chained assignment: all three flags become true.
        Constantss.INVOICE_ACTIVE = Constantss.QUOTATION_ACTIVE = Constantss.OUTSTANDING_ACTIVE = true;
        Constantss.EVENT_ACTIVE = Constantss.NOTE_ACTIVE = Constantss.WISH_ACTIVE = true;
        Constantss.CUSTOMER_TIMER_TIME_LIMIT = 15;
    }

    // ---- CustomerList ----

    private CustomerList customerList(String from)
    {
        // setup() runs the create, start and resume steps, so the first page request has been sent
        // by the time it returns; "from" selects how the list starts, as the Report test shows.
        CustomerList list = Robolectric.buildActivity(CustomerList.class, intent(CustomerList.class).putExtra("from", from)).setup().get();
        // The adapter is set only once the answer to the first request arrives, so every list test
        // waits here before counting rows.
        waitUntil(() -> rows(list).getAdapter() != null);
        return list;
    }

    private static ListView rows(Activity screen)
    {
        return screen.findViewById(R.id.listview);
    }

    private static View row(ListView list, int position)
    {
        // Passing a null convertView makes the adapter inflate a fresh row each call, so the
        // returned view carries its own listeners and nothing is recycled between calls.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // What the list view tells its scroll listener when the user has scrolled to the end
    private static void scrollToEnd(ListView list)
    {
        // The listener is the one the screen registered; calling it directly stands in for a real
        // scroll.
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        int count = list.getAdapter().getCount();
        // The first visible position plus the visible count equals the total, which is what marks
        // the end. For 10 rows this sends (7, 3, 10), since 7 + 3 = 10; with 0 rows it sends (0,
        // 0, 0).
        listener.onScroll(list, Math.max(0, count - 3), Math.min(3, count), count);
        // The idle state after the scroll is what the screen reacts to by asking for the next
        // page.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    // Waits until the screen has put a new adapter on the list (the answer to the latest request arrived)
    private static void reloaded(ListView list, ListAdapter before)
    {
        // Compares by reference, so `before` must be taken before the action that triggers the
        // request; a reload that gives the same row count is still detected.
        waitUntil(() -> list.getAdapter() != before);
    }

    @Test
    public void theCustomerListLoadsPageByPageUntilTheLastPage()
    {
        CustomerList list = customerList("dashboard");
        ListView rows = rows(list);
        // The first page holds 10 customers.
        assertEquals(10, rows.getAdapter().getCount());
        View first = row(rows, 0);
        assertEquals("Basra Dates Co", text(first, R.id.CustomerListCustomertName));
        assertEquals("Karim Nasser", text(first, R.id.CustomerListCustomerDescription));
        // The address line of a row with an outstanding amount shows that amount instead, while
        // row 1 shows its street.
        assertEquals("Outstanding Amount - ₹ 500", text(first, R.id.Customeraddress));
        assertEquals("Interested", text(first, R.id.custStage));
        assertEquals("4 River Street", text(row(rows, 1), R.id.Customeraddress));

        scrollToEnd(rows);
        // A second page of 2 customers is appended: 10 + 2 = 12.
        waitUntil(() -> rows.getAdapter().getCount() == 12);
        assertEquals("Hilla Handicrafts", text(row(rows, 11), R.id.CustomerListCustomertName));
        ListAdapter before = rows.getAdapter();
        // The third request returns nothing new, so the adapter is replaced but the count stays
        // 12.
        scrollToEnd(rows);
        reloaded(rows, before);
        assertEquals(12, rows.getAdapter().getCount());
        // Once the last page is known, a further scroll only shows the toast.
        scrollToEnd(rows);
        assertEquals("No more customer found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theToolbarSearchFindsCustomersAndAnEmptySearchBringsTheListBack()
    {
        CustomerList list = customerList("dashboard");
        ListView rows = rows(list);
        // The toolbar menu is inflated after setup, so the search item is waited for before use.
        waitUntil(() -> ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search) != null);
        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();

        // Submitting the query (second argument true) sends the search; "mosul" matches one
        // customer.
        search.setQuery("mosul", true);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals("Mosul Mills", text(row(rows, 0), R.id.CustomerListCustomertName));

        search.setQuery("nobody", true);
        waitUntil(() -> rows.getAdapter().getCount() == 0);
        assertEquals("No Customer found", ShadowToast.getTextOfLatestToast());

        // Clearing the text without submitting is enough to bring back the first page of 10.
        search.setQuery("", false);
        waitUntil(() -> rows.getAdapter().getCount() == 10);
    }

    @Test
    public void theStageFilterListsOneStageAndAllBringsEveryStageBack()
    {
        CustomerList list = customerList("dashboard");
        ListView rows = rows(list);
        // The floating button opens the stage filter panel.
        list.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.fillterLayout).getVisibility());
        ListView stages = list.findViewById(R.id.listViewFilter);
        // Five entries: ALL at position 0 followed by the four stages loaded for the organization.
        waitUntil(() -> stages.getAdapter() != null && stages.getAdapter().getCount() == 5);
        assertEquals("ALL", text(row(stages, 0), R.id.stageText));
        assertEquals("Interested", text(row(stages, 2), R.id.stageText));

        // Position 2 is Interested (ALL, New, Interested, ...); 4 of the customers are in that
        // stage.
        stages.performItemClick(null, 2, 0);
        waitUntil(() -> rows.getAdapter().getCount() == 4);
        for (int i = 0; i < 4; i++)
            assertEquals("Interested", text(row(rows, i), R.id.custStage));
        // Choosing a stage also closes the filter panel.
        assertEquals(View.GONE, list.findViewById(R.id.fillterLayout).getVisibility());

        stages.performItemClick(null, 0, 0);
        waitUntil(() -> rows.getAdapter().getCount() == 10);
    }

    @Test
    public void stagesKnownAlreadyFromTheCustomerScreenStillFilter()
    {
        // With the stages already known, the filter uses them directly, and position 2 still
        // resolves to Interested because ALL stays in front.
        Constantss.COUSTOMER_STAGE_ARRAY = new ArrayList<>(Arrays.asList("New", "Interested", "Negotiation", "Closed"));
        CustomerList list = customerList("dashboard");
        ListView rows = rows(list);
        list.findViewById(R.id.fab).performClick();
        ((ListView) list.findViewById(R.id.listViewFilter)).performItemClick(null, 2, 0);
        waitUntil(() -> rows.getAdapter().getCount() == 4);
    }

    @Test
    public void fromTheReportTheListStartsOnInterestedAndAllKeepsIt()
    {
        // Opened from "Report", the list starts already filtered to Interested, so the first
        // answer has 4 rows.
        CustomerList list = customerList("Report");
        ListView rows = rows(list);
        assertEquals(4, rows.getAdapter().getCount());
        ListView stages = list.findViewById(R.id.listViewFilter);
        waitUntil(() -> stages.getAdapter() != null);
        ListAdapter before = rows.getAdapter();
        // Choosing ALL here reloads but keeps the Interested filter: still 4 rows.
        stages.performItemClick(null, 0, 0);
        reloaded(rows, before);
        assertEquals(4, rows.getAdapter().getCount());
    }

    @Test
    public void aCustomerOpensFromTheListAndIsCalledAfterThePhoneGrant()
    {
        CustomerList list = customerList("dashboard");
        ListView rows = rows(list);

        View second = row(rows, 1);
        // Row 2 is built after row 1 and before row 1 is clicked, so the checks show that a row's
        // click uses its own customer (c-302) rather than the last row built.
        row(rows, 2);
        second.findViewById(R.id.customerLayout).performClick();
        // getNextStartedActivity removes the intent it returns, so each later check sees only
        // intents started after this one.
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("customer_list", details.getStringExtra("from"));
        assertEquals("9000000302", details.getStringExtra("phone"));
        assertEquals("c-302", prefs().getString("customer_id", null));

        // Tapping the row itself opens CustomerDetailsNew, while the customerLayout click opened
        // CustomerDetails; both store the customer's id first.
        rows.performItemClick(row(rows, 2), 2, 0);
        assertEquals(CustomerDetailsNew.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals("c-303", prefs().getString("customer_id", null));

        // Without CALL_PHONE the call icon only asks for the permission, with request code 1, and
        // starts nothing.
        row(rows, 0).findViewById(R.id.call_image).performClick();
        assertEquals(1, shadowOf(list).getLastRequestedPermission().requestCode);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(list).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Passing the grant back to the screen starts the call for the row that asked, row 0.
        list.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9000000301", call.getData().toString());
    }

    // ---- CustomerDetails and CustomerDetailsNew ----

    private static void deviceAt(double lat, double lon)
    {
        // Grants location and phone together, so the screens never stop to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        // Robolectric's simulateLocation records the fix as the provider's last known location and
        // passes it to registered listeners.
        shadowOf(manager).simulateLocation(here);
    }

    private static <T extends Activity> ActivityController<T> details(Class<T> screen, String customerid)
    {
        // The details screens take the customer from preferences, so the id must be stored before
        // the activity is built.
        prefs().edit().putString("customer_id", customerid).commit();
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent(screen).putExtra("from", "customer_list")).setup();
        Spinner stage = controller.get().findViewById(R.id.spinner);
        // The stage spinner is filled from an answer; a selection of 0 or more means the current
        // stage has been applied.
        waitUntil(() -> stage.getAdapter() != null && stage.getSelectedItemPosition() >= 0);
        // Lets the main looper run what is posted during the next 100 ms, so the spinner's first
        // selection callback has happened before a test changes the selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller;
    }

    private static String shown(Activity screen, int id)
    {
        // Searches the whole window, so views outside the content layout can be read too.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static GoogleMap map(MapView view)
    {
        // A one-element array lets the lambda store the map, since the lambda can only capture an
        // effectively final local.
        GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(m -> map[0] = m);
        // The callback runs on the main looper; without this idle the method would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    @Test
    public void theCustomerScreenShowsTheHeaderTimelineAndPosition()
    {
        deviceAt(30.50, 47.78);
        CustomerDetails details = details(CustomerDetails.class, "c-301").get();
        assertEquals("Basra Dates Co", shown(details, R.id.companyName));
        assertEquals("Karim Nasser", shown(details, R.id.customerName));
        assertEquals("Interested", shown(details, R.id.custStage));
        assertEquals("₹ 900", shown(details, R.id.purchaseAmount));
        assertEquals("₹ 500", shown(details, R.id.outstandingAmount));
        assertEquals("1", shown(details, R.id.followupCount));
        // Both follow-up values are checked as the header shows them: a count of 1 and the last
        // follow-up 2 days ago.
        assertEquals("2 days", shown(details, R.id.lastFollowupCount));

        ListView timeline = details.findViewById(R.id.CustomerDetailsList);
        // Seven timeline entries; the check below names six of them and does not depend on their
        // order.
        assertEquals(7, timeline.getAdapter().getCount());
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < 7; i++)
            subjects.add(text(row(timeline, i), R.id.visitListNoofVisit));
        assertTrue(subjects.toString(), subjects.containsAll(Arrays.asList("Customer created", "Price follow-up",
                "Payment of ₹ 400", "Wants bulk pricing", "Dates tasting", "Invoice INV-C301")));
        int event = subjects.indexOf("Price follow-up");
        // The event entry is the row that shows its visitListVisitOn field, so it is found by
        // subject rather than by a fixed position.
        assertEquals(View.VISIBLE, row(timeline, event).findViewById(R.id.visitListVisitOn).getVisibility());

        // the map shows the customer once the device has its first fix
        LocationManager manager = (LocationManager) details.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.51);
        fix.setLongitude(47.79);
        // This second fix differs from the one set in deviceAt, and the marker below is not at
        // either of them.
        shadowOf(manager).simulateLocation(fix);
        List<Marker> markers = map(details.findViewById(R.id.map)).getMarkers();
        assertEquals(1, markers.size());
        // The one marker sits at the customer's stored position, checked to 1e-9 degrees.
        assertEquals(30.5085, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(47.7804, markers.get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void aStageChosenInTheSpinnerIsStoredAndComingBackSendsNoChange()
    {
        ActivityController<CustomerDetails> controller = details(CustomerDetails.class, "c-301");
        CustomerDetails details = controller.get();
        Spinner stage = details.findViewById(R.id.spinner);
        // Four stages, with Interested (position 1) selected for c-301.
        assertEquals(4, stage.getAdapter().getCount());
        assertEquals(1, stage.getSelectedItemPosition());
        ListView timeline = details.findViewById(R.id.CustomerDetailsList);

        // Choosing Closed sends the change; the answer's toast and a new first timeline entry
        // confirm it, 7 + 1 = 8 entries.
        stage.setSelection(3);
        waitUntil(() -> "Customer stage changes successfully".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> timeline.getAdapter().getCount() == 8);
        assertEquals("Closed", shown(details, R.id.custStage));
        assertEquals("Stage changed to Closed", text(row(timeline, 0), R.id.visitListNoofVisit));

        // The toast is cleared so the final null check sees only toasts raised after coming back.
        ShadowToast.reset();
        ListAdapter before = timeline.getAdapter();
        // Stopping and restarting the screen reloads the timeline and sets the spinner again,
        // which must not count as a new choice.
        controller.pause().stop().restart().start().resume();
        reloaded(timeline, before);
        // Keeps pumping for 1.5 s of wall time so any stage request sent on return would have time
        // to answer and toast.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end)
            waitUntil(() -> true);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(8, timeline.getAdapter().getCount());
        // The spinner still shows Closed and no toast came, so no change was sent on return.
        assertEquals(3, stage.getSelectedItemPosition());
    }

    @Test
    public void aStageTheOrganizationNoLongerHasIsRefusedWithTheServersMessage()
    {
        // A fifth, local-only stage; selecting it (position 4) sends a stage the server rejects,
        // and its message is shown as the toast.
        Constantss.COUSTOMER_STAGE_ARRAY = new ArrayList<>(Arrays.asList("New", "Interested", "Negotiation", "Closed", "Dormant"));
        CustomerDetails details = details(CustomerDetails.class, "c-301").get();
        ((Spinner) details.findViewById(R.id.spinner)).setSelection(4);
        waitUntil(() -> "\"Dormant\" is no customer stage of this organization".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theQuickActionsAndTheEditTabOpenTheirScreensForThisCustomer()
    {
        CustomerDetails details = details(CustomerDetails.class, "c-301").get();
        details.findViewById(R.id.CustomerFAB).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.transpertViewCustomer).getVisibility());

        // LinkedHashMap keeps the clicks in insertion order; two different ids both lead to
        // AddVisitActivity.
        Map<Integer, Class<?>> actions = new LinkedHashMap<>();
        actions.put(R.id.CustomerIconsBuy, productListMultipleselectionWithCategory.class);
        actions.put(R.id.CustomerIconsFeadback, AddFeadback.class);
        actions.put(R.id.CustomerIconsAppoinment, AddVisitActivity.class);
        actions.put(R.id.addvisiting, AddVisitActivity.class);
        actions.put(R.id.CustomerIconsPay, AddPayment.class);
        actions.put(R.id.CustomerIconsPayList, PayList.class);
        actions.put(R.id.CustomerIconsWhish, ProductListActivityWithCategory.class);
        for (Map.Entry<Integer, Class<?>> action : actions.entrySet())
        {
            details.findViewById(action.getKey()).performClick();
            // Each click must start exactly the mapped screen; a missing intent would fail here
            // with a null pointer.
            Intent next = shadowOf(details).getNextStartedActivity();
            assertEquals(action.getValue().getName(), next.getComponent().getClassName());
            // The wish list screen gets only a from_customer marker; every other action gets the
            // customer as JSON in "data".
            if (action.getValue() == ProductListActivityWithCategory.class)
                assertEquals("from", next.getStringExtra("from_customer"));
            else
                assertTrue(next.getStringExtra("data"), next.getStringExtra("data").contains("\"customerid\":\"c-301\""));
            // The payment screen also receives the outstanding amount that the header shows, 500.
            if (action.getValue() == AddPayment.class)
                assertEquals("500", next.getStringExtra("outstandingamount"));
        }

        ((TabLayout) details.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab 1 does not switch content; it opens the edit form for the same customer.
        Intent edit = shadowOf(details).getNextStartedActivity();
        assertEquals(AddCustomerNew2.class.getName(), edit.getComponent().getClassName());
        assertEquals("customer", edit.getStringExtra("from"));
        assertEquals("c-301", edit.getStringExtra("customId"));

        // With the permission already granted, the call icon starts the call at once instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.callImage).performClick();
        assertEquals("tel:9000000301", shadowOf(details).getNextStartedActivity().getData().toString());
    }

    @Test
    public void theStockTabShowsTheCountsAndItsButtonStoresTheEditedOnes()
    {
        CustomerDetails details = details(CustomerDetails.class, "c-301").get();
        TabLayout tabs = details.findViewById(R.id.tabLayout);
        ListView stock = details.findViewById(R.id.CustomerDetailsList);
        tabs.getTabAt(4).select();
        // Tab 4 reuses the timeline list for stock; three products for this customer.
        waitUntil(() -> stock.getAdapter().getCount() == 3);
        View medjool = row(stock, 1);
        assertEquals("Medjool dates 1kg", text(medjool, R.id.productName));
        // Row 1's count field has view id 1, so findViewById(1) on the row finds it.
        EditText count = medjool.findViewById(1); // the screen keeps the row's position as the count's view id
        assertEquals("12", count.getText().toString());

        count.setText("7");
        // The new count is taken up when the field loses focus, so the test calls that listener
        // itself before saving.
        count.getOnFocusChangeListener().onFocusChange(count, false);
        // On the stock tab the floating button sends the edited counts; after the answer the
        // screen returns to tab 0.
        details.findViewById(R.id.CustomerFAB).performClick();
        waitUntil(() -> "Stock updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, tabs.getSelectedTabPosition());

        tabs.getTabAt(4).select();
        // Reopening the stock tab reloads from the server: row 1 now shows 7 and row 0, id 0,
        // keeps its 5.
        waitUntil(() -> stock.getAdapter().getCount() == 3 && text(row(stock, 1), 1).equals("7"));
        assertEquals("5", text(row(stock, 0), 0));
    }

    @Test
    public void theVisitTimerSendsItsStartAndStop()
    {
        // The timer controls show only when the timer is enabled.
        Constantss.IS_TIMER_ENABLE = 1;
        CustomerDetails details = details(CustomerDetails.class, "c-301").get();
        assertEquals(View.VISIBLE, details.findViewById(R.id.stoplayout).getVisibility());
        details.findViewById(R.id.startBtn).performClick();
        // Starting marks the timer as running for this customer in preferences; stopping sends the
        // elapsed time and marks it uploaded.
        assertEquals("y", prefs().getString("customer_timer_running", null));
        assertEquals("c-301", prefs().getString("customer_timer_customer_id", null));
        details.findViewById(R.id.stopBtn).performClick();
        waitUntil(() -> "Elapsed time updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("y", prefs().getString("customer_timer_uploaded", null));
    }

    @Test
    public void theOlderCustomerScreenShowsTheSameHeaderAndTimelineAndChangesTheStage()
    {
        CustomerDetailsNew details = details(CustomerDetailsNew.class, "c-301").get();
        assertEquals("Basra Dates Co", shown(details, R.id.companyName));
        assertEquals("₹ 900", shown(details, R.id.purchaseAmount));
        assertEquals("₹ 500", shown(details, R.id.outstandingAmount));
        assertEquals("2 days", shown(details, R.id.lastFollowupCount));
        assertEquals(7, ((ListView) details.findViewById(R.id.CustomerDetailsList)).getAdapter().getCount());

        ((Spinner) details.findViewById(R.id.spinner)).setSelection(2);
        waitUntil(() -> "Customer stage changes successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh CustomerDetails loads the stage again, so this shows the change from the older
        // screen was stored, not only displayed.
        CustomerDetails fresh = details(CustomerDetails.class, "c-301").get();
        assertEquals("Negotiation", shown(fresh, R.id.custStage));
    }

    // ---- CustomerNearMe ----

    @Test
    public void customersNearMeShowOnTheListAndMapAndATappedMarkerMarksItsRow()
    {
        // The device stands exactly on a customer, hence 0.00 KM below.
        deviceAt(30.5085, 47.7804);
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Location is denied at start so the screen asks first; it then lists customers without
        // the device position.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        CustomerNearMe near = Robolectric.buildActivity(CustomerNearMe.class, intent(CustomerNearMe.class)).setup().get();
        ListView rows = near.findViewById(R.id.map_list);
        letAnswersLand();
        // the location granted on the first start: the list is asked for again, around the device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // Request code 2 is the location request; the grant makes the screen ask again around the
        // device.
        near.onRequestPermissionsResult(2, location, new int[]{0, 0});
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        letAnswersLand(); // the spinner's first selection asks again
        // Distances are shown in kilometres with two decimals.
        assertEquals("0.00 KM", text(row(rows, 0), R.id.Customeraddress));

        ((Spinner) near.findViewById(R.id.map_spinner)).setSelection(3);
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        assertEquals("Shatt Fisheries", text(row(rows, 1), R.id.CustomerListCustomertName));
        assertEquals("1.44 KM", text(row(rows, 1), R.id.Customeraddress));

        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) near.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Four markers: the three customers plus one for the device.
        waitUntil(() -> map[0] != null && map[0].getMarkers().size() == 4);
        List<Marker> markers = map[0].getMarkers();
        // The device's marker, titled "ME", comes after the customers' markers.
        assertEquals("ME", markers.get(3).getTitle());
        assertEquals(30.5185, markers.get(1).getPosition().latitude, 1e-9);
        // tapMarker returns true when the screen's click listener handled the tap.
        assertTrue(map[0].tapMarker(markers.get(2)));
        waitUntil(() -> rows.getChildCount() > 0 && rows.getLastVisiblePosition() >= 2);
        // ListView children exist only for visible rows, so the child index is the position minus
        // the first visible position.
        assertEquals(Color.RED, ((ColorDrawable) rows.getChildAt(2 - rows.getFirstVisiblePosition()).getBackground()).getColor());

        row(rows, 0).findViewById(R.id.call_image).performClick();
        assertEquals("tel:9000000301", shadowOf(near).getNextStartedActivity().getData().toString());
        // A tapped row opens CustomerDetails with that customer's phone and stores its id (row 2
        // is c-105).
        rows.performItemClick(null, 2, 0);
        Intent details = shadowOf(near).getNextStartedActivity();
        assertEquals(CustomerDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("c-105", prefs().getString("customer_id", null));
        assertEquals("9000000105", details.getStringExtra("phone"));
    }

    // ---- the local customer cache ----

    @Test
    public void theCustomerCacheIsFilledOnItsFirstRunTakesInANewLeadAndGivesTheNearestCustomer() throws Exception
    {
        // Creating the service starts the first download; the preference key appears once the rows
        // are written.
        Robolectric.buildService(DownloadCustomerData.class).create();
        waitUntil(() -> prefs().contains("TIMER_CUSTOMER_DATA_LAST_INSERTED"));
        DatabaseHandiler cache = new DatabaseHandiler(RuntimeEnvironment.getApplication());
        cache.openDB();
        // The count comes back as a string: 11 cached customers.
        assertEquals("11", cache.getCount());
        JSONObject nearest = cache.getNeraestCustomer(30.52, 47.79);
        assertEquals("c-104", nearest.getString("customerid"));
        assertEquals("Shatt Fisheries", nearest.getString("name"));
        // Distance is returned as text in kilometres with two decimals: 0.17 from (30.52, 47.79)
        // to c-104.
        assertEquals("0.17", nearest.getString("distance"));

        // a lead saved at the device's position runs the cache again, which takes the new customer in
        Constantss.IS_LOCATIONTRACK_ENABLE = 1;
        deviceAt(30.60, 47.90);
        final AddCustomerNew2 form = Robolectric.buildActivity(AddCustomerNew2.class,
                intent(AddCustomerNew2.class).putExtra("from", "dashboard")).setup().get();
        form.findViewById(R.id.LocationImage).performClick();
        CustomerFormsTest.fill(form, "Faw Port Traders", "9000000399", "sara@faw.example");
        form.findViewById(R.id.button_Register).performClick();
        // Robolectric records started services without running them, so the test waits for the
        // form's request.
        waitUntil(() -> shadowOf(form).peekNextStartedService() != null);
        // Runs the service with the form's own intent, which refreshes the cache.
        Robolectric.buildService(DownloadCustomerData.class, shadowOf(form).getNextStartedService()).create();
        // The new lead is cached at the device position, so it becomes the nearest customer there.
        waitUntil(() -> cache.getNeraestCustomer(30.60, 47.90).optString("name").equals("Faw Port Traders"));
    }
}
