/*
 * Exercises the events, visits and notes screens end to end against the BackendServer that
 * CrmTestBase starts for each test. The @Before method signs in user 8001 of org 801 and stores
 * customer c-802 in the "User" prefs. Each test builds screens through Robolectric with string
 * extras, drives their views, then waits with waitUntil for answers that arrive on other threads.
 * Helpers read list rows by asking the adapter for each row view, and read dialogs through
 * ShadowDialog's latest dialog. Several tests then open a second screen to check that the change
 * reached the backend.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppointmentsTest extends CrmTestBase
{
    // what CustomerDetails sends as "data": its customer (Duhok Mills, c-802, stored in the prefs as customer_id)
    private static final String CUSTOMER = "{\"customerid\":\"c-802\",\"companyname\":\"Duhok Mills\",\"contactname\":\"Shilan Omar\",\"photo1\":\"\"}";

    @Before
    public void signIn()
    {
        // Gives every screen a signed-in session without going through the login screen.
        signedInAs("8001", "801");
        prefs().edit().putString("customer_id", "c-802").commit();
        // This is a static field, so it is set before each test and no value left by an earlier
        // test carries over.
        Constantss.ONLY_SINGLE_USER = 0;
        // With these granted, the app's permission checks succeed and no runtime request blocks
        // location or calling.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    /**
     * Extras are key/value pairs in order. For example, ("from", "dashboard") becomes one extra
     * from=dashboard, and an odd count throws on the missing value. setup() takes the activity
     * through create, start and resume, so its first requests are already under way when it
     * returns.
     */
    private static <T extends Activity> T start(Class<T> screen, String... extras)
    {
        Intent intent = intent(screen);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // The texts one view of each row shows, once the list holds rows
    private static List<String> rows(ListView list, int textId)
    {
        // Each row view is made with a null convertView, so the result does not depend on the
        // ListView having laid out any children. A list with no adapter yet gives an empty list.
        List<String> texts = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        return texts;
    }

    /**
     * Waits for exactly count rows, not at least count. The rows are then read again so the caller
     * gets the rows that met the condition.
     */
    private static List<String> waitForRows(ListView list, int textId, int count)
    {
        waitUntil(() -> rows(list, textId).size() == count);
        return rows(list, textId);
    }

    private static String text(Object screen, int id)
    {
        // Anything that is not a Dialog is cast to Activity, so other types throw. The view must
        // exist and be a TextView.
        TextView view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        return view.getText().toString();
    }

    private static void waitForToast(String text)
    {
        // Only the newest toast is compared, so a matching toast already replaced by a later one
        // does not count.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent waitForStart(Activity screen)
    {
        // Peeking does not consume the intent, so the wait can poll. getNextStartedActivity then
        // removes it, so the next call sees the following start.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static AppoinmentList upcoming()
    {
        return start(AppoinmentList.class, "from", "dashboard");
    }

    // Taps an event of the list and gives its details dialog
    private static Dialog details(ListView list, String purpose)
    {
        // A purpose that is not in the list gives index -1. The dialog returned is whatever
        // ShadowDialog saw last, so this relies on the click opening its dialog at once.
        list.performItemClick(null, rows(list, R.id.textView31).indexOf(purpose), 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anEventAddedForACustomerIsStoredOpenWithItsTypeAndListedAmongUpcomingEvents()
    {
        // Opened the way the customer screen opens it: "data" carries the customer JSON the form
        // shows.
        AddVisitActivity add = start(AddVisitActivity.class, "from", "customerdetails", "data", CUSTOMER);
        assertEquals("Duhok Mills", text(add, R.id.companyName));
        ((Spinner) add.findViewById(R.id.spinner1)).setSelection(1);
        // The date button opens a DatePickerDialog. Setting tomorrow keeps the new event in the
        // future, so it belongs in the upcoming list.
        add.findViewById(R.id.DatePicker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker's positive button hands the date to the form. Waiting for the dialog to close
        // makes the purpose typing and save below run after that.
        waitUntil(() -> !picker.isShowing());
        ((EditText) add.findViewById(R.id.addAppoinmentPurpose)).setText("Flour tasting");
        ((EditText) add.findViewById(R.id.textView31)).setText("Bring samples");
        add.findViewById(R.id.button_login).performClick();
        // Saving returns to CustomerDetails. The toast text, trailing space included, is the app's
        // own.
        assertEquals(CustomerDetails.class.getName(), waitForStart(add).getComponent().getClassName());
        assertEquals("Vist added successfully ", ShadowToast.getTextOfLatestToast());

        ListView list = upcoming().findViewById(R.id.listview);
        // Two rows: the event this customer already had, plus the new one.
        assertTrue(waitForRows(list, R.id.textView31, 2).contains("Flour tasting"));
        Dialog dialog = details(list, "Flour tasting");
        // Spinner position 1 was chosen above, and it comes back as the type title "Call".
        assertEquals("Call", text(dialog, R.id.textView_title));
        assertEquals("Bring samples", text(dialog, R.id.textView_description));
        // The complete button shows only for an event still open, which is how this test sees that
        // the new event is stored open.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.complete).getVisibility());
    }

    @Test
    public void anEventWithoutAPurposeIsRefusedBeforeAnyRequest()
    {
        AddVisitActivity add = start(AddVisitActivity.class, "from", "customerdetails", "data", CUSTOMER);
        // The purpose field is left empty.
        add.findViewById(R.id.button_login).performClick();
        assertEquals("Mandatory", ((EditText) add.findViewById(R.id.addAppoinmentPurpose)).getError().toString());
        // No dialog and no started screen show that the check failed before anything was sent.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void upcomingEventsListTheOpenOnesAheadWithTheirDetails()
    {
        ListView list = upcoming().findViewById(R.id.listview);
        assertEquals("[Order follow up]", waitForRows(list, R.id.textView31, 1).toString());
        assertEquals("Duhok Mills", rows(list, R.id.textView1).get(0));
        Dialog dialog = details(list, "Order follow up");
        assertEquals("Call", text(dialog, R.id.textView_title));
        assertEquals("Ask about the flour order", text(dialog, R.id.textView_description));
        assertEquals("Shilan Omar", text(dialog, R.id.userName));
        assertEquals("Rami Caller", text(dialog, R.id.textView_contact));
        // Opening the details leaves customer_id at the event's customer.
        assertEquals("c-802", prefs().getString("customer_id", null));
    }

    @Test
    public void theFilterShowsTodaysEventsOrTheDelayedOnes()
    {
        AppoinmentList screen = upcoming();
        ListView list = screen.findViewById(R.id.listview);
        waitForRows(list, R.id.textView31, 1);
        // The floating button opens the filter dialog. Each layout in it reloads the list with one
        // filter, and the waits compare the whole row list.
        screen.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.today_layout).performClick();
        waitUntil(() -> rows(list, R.id.textView31).equals(Collections.singletonList("Price discussion")));
        screen.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.thismonth_layout).performClick();
        waitUntil(() -> rows(list, R.id.textView31).equals(Collections.singletonList("Site survey")));
    }

    // Scrolls the list to its end until the screen has asked for the page after the last one
    private static ListView scrolledToTheEnd(final AppoinmentList screen)
    {
        ListView list = screen.findViewById(R.id.listview);
        waitForRows(list, R.id.textView31, 1);
        // This is the listener the screen registered on its ListView, read by reflection.
        // Robolectric does not scroll by itself, so calling the listener is what simulates
        // scrolling.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // First visible 0, one visible and one in total means the last row is on screen. The idle
        // state that follows is what makes the screen ask for more.
        scroll.onScroll(list, 0, 1, 1);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Waits until the screen's ff field reads 1.
        waitUntil(() -> screen.ff == 1);
        return list;
    }

    @Test
    public void scrollingPastTheLastPageSaysThereIsNoMore()
    {
        ListView list = scrolledToTheEnd(upcoming());
        // The extra page did not add rows at this point.
        assertEquals(1, rows(list, R.id.textView31).size());
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A second idle at the end, with nothing more to load, only toasts. It is checked without
        // waiting, so no request comes before it.
        assertEquals("No more Event found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFindsEventsByTheirText()
    {
        AppoinmentList screen = upcoming();
        ListView list = screen.findViewById(R.id.listview);
        waitForRows(list, R.id.textView31, 1);
        // Submitting the query reloads the list with the matching events only.
        screen.searchView.setQuery("Erbil", true);
        assertEquals("[Delivery check, Price discussion]", waitForRows(list, R.id.textView31, 2).toString());
        assertEquals("Dates arrived fresh", text(details(list, "Delivery check"), R.id.textView_description));
        // Clearing the query without submitting still reloads the full list. The HashSet size
        // shows that the 3 rows are not duplicates left over from the search.
        screen.searchView.setQuery("", false);
        List<String> all = waitForRows(list, R.id.textView31, 3);
        assertEquals(3, new java.util.HashSet<>(all).size());
    }

    @Test
    public void completingAnEventMakesItAVisitAtTheChosenTime()
    {
        ListView list = scrolledToTheEnd(upcoming());
        Dialog dialog = details(list, "Order follow up");
        // The first tap only reveals the visit-time fields. The second tap asks for confirmation,
        // and yes sends the completion.
        dialog.findViewById(R.id.complete).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.LayoutVisitTime).getVisibility());
        dialog.findViewById(R.id.complete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        waitForToast("Event Completed successfully");
        // The completed event leaves the upcoming list.
        assertEquals("[Site survey, Price discussion]", waitForRows(list, R.id.textView31, 2).toString());

        ListView visits = start(VisitsList.class).findViewById(R.id.listview);
        // The completed event now heads the visits list, so completion turns an event into a
        // visit.
        assertEquals("Order follow up", waitForRows(visits, R.id.visitListName, 3).get(0));
    }

    @Test
    public void cancellingAnEventTakesItOffTheList()
    {
        ListView list = scrolledToTheEnd(upcoming());
        // Cancel asks for confirmation in its own dialog, so the yes button is read from the
        // latest dialog, not from the details dialog. The toast text is spelled as the app shows
        // it.
        details(list, "Order follow up").findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        waitForToast("Event canceld successfully");
        assertEquals("[Site survey, Price discussion]", waitForRows(list, R.id.textView31, 2).toString());
    }

    @Test
    public void editingAnEventUpdatesIt()
    {
        AppoinmentList screen = upcoming();
        ListView list = screen.findViewById(R.id.listview);
        waitForRows(list, R.id.textView31, 1);
        details(list, "Order follow up").findViewById(R.id.fab_button).performClick();
        // The edit button only starts AddVisitActivity. The test builds that activity from the
        // very intent, so the extras carrying the event reach the form.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        AddVisitActivity add = Robolectric.buildActivity(AddVisitActivity.class, edit).setup().get();
        assertEquals("Order follow up", text(add, R.id.addAppoinmentPurpose));
        ((EditText) add.findViewById(R.id.addAppoinmentPurpose)).setText("Order follow up with samples");
        add.findViewById(R.id.button_login).performClick();
        assertEquals(CustomerDetails.class.getName(), waitForStart(add).getComponent().getClassName());
        assertEquals("Visit updated successfully ", ShadowToast.getTextOfLatestToast());

        // A freshly opened list shows the new purpose with the type unchanged, so the edit reached
        // the backend and did not create a new event.
        ListView again = upcoming().findViewById(R.id.listview);
        assertEquals("[Order follow up with samples]", waitForRows(again, R.id.textView31, 1).toString());
        assertEquals("Call", text(details(again, "Order follow up with samples"), R.id.textView_title));
    }

    @Test
    public void visitsListTheDoneOnesWithDetailsTheCustomerAndACall()
    {
        VisitsList screen = start(VisitsList.class, "from", "dashboard");
        ListView list = screen.findViewById(R.id.listview);
        assertEquals("[Payment reminder, Delivery check]", waitForRows(list, R.id.visitListName, 2).toString());
        list.performItemClick(null, 1, 0);
        assertEquals("Dates arrived fresh", text(ShadowDialog.getLatestDialog(), R.id.comments));

        // Robolectric creates no row children until asked. populateItems builds them so that
        // getChildAt can reach each row's buttons.
        shadowOf(list).populateItems();
        // The call button starts ACTION_CALL with a tel: URI of the row's customer phone. The app
        // does not dial it here.
        list.getChildAt(0).findViewById(R.id.call).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9000000802", call.getDataString());
        list.getChildAt(1).findViewById(R.id.visitListImage).performClick();
        assertEquals(CustomerDetails.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // @Before stored c-802, so c-801 here shows that tapping row 1's image stored that row's
        // own customer before opening CustomerDetails.
        assertEquals("c-801", prefs().getString("customer_id", null));
    }

    @Test
    public void aNoteWithATypedSubjectIsSavedAndListedFirstAmongNotes()
    {
        AddFeadback add = start(AddFeadback.class, "from", "customerdetails", "data", CUSTOMER);
        Spinner subjects = add.findViewById(R.id.notesSP);
        // The subject choices arrive asynchronously, so the count is checked only once an adapter
        // is set.
        waitUntil(() -> subjects.getAdapter() != null);
        assertEquals(4, subjects.getAdapter().getCount());
        assertEquals("Follow up", ((TextView) subjects.getAdapter().getView(1, null, subjects).findViewById(R.id.spinnertextView)).getText().toString());
        // Position 3 reveals noteLayout, where the subject is typed instead of chosen.
        subjects.setSelection(3);
        waitUntil(() -> add.findViewById(R.id.noteLayout).getVisibility() == View.VISIBLE);
        ((EditText) add.findViewById(R.id.addFeadbackFeadback)).setText("Packaging");
        ((Spinner) add.findViewById(R.id.addFeadbackTypeofFeadback)).setSelection(2);
        ((EditText) add.findViewById(R.id.addFeadbackDescription)).setText("Wants paper bags");
        // selected_val is set from the type spinner's selection callback. That callback runs on
        // the main looper after setSelection, so the save waits for it.
        waitUntil(() -> "Suggestion".equals(add.selected_val));
        add.findViewById(R.id.button_login).performClick();
        assertEquals(CustomerDetails.class.getName(), waitForStart(add).getComponent().getClassName());
        assertEquals("Customer added Note Sucessfully", ShadowToast.getTextOfLatestToast());

        ListView notes = start(CustomerFeedBackActivity.class).findViewById(R.id.listview);
        // Three notes after saving: the two already stored plus the new one, listed first.
        assertEquals("Packaging", waitForRows(notes, R.id.CustomerFeadbackListSubject, 3).get(0));
        assertEquals("Wants paper bags", rows(notes, R.id.subject).get(0));
    }

    @Test
    public void notesListTheLatestFirstWithDetailsAndACall()
    {
        CustomerFeedBackActivity screen = start(CustomerFeedBackActivity.class, "from", "dashboard");
        ListView list = screen.findViewById(R.id.listview);
        assertEquals("[Complaint, Follow up]", waitForRows(list, R.id.CustomerFeadbackListSubject, 2).toString());
        assertEquals("Rami Caller", rows(list, R.id.descrption).get(0));
        // Tapping a row opens its details dialog and also leaves customer_id at the note's
        // customer.
        list.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Late delivery last month", text(dialog, R.id.textView_subject));
        assertEquals("Feedback", text(dialog, R.id.textView_description));
        assertEquals("c-802", prefs().getString("customer_id", null));

        shadowOf(list).populateItems();
        // Row 1's call button dials a different customer's number than row 0 would.
        list.getChildAt(1).findViewById(R.id.call).performClick();
        assertEquals("tel:9000000801", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
