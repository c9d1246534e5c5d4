/*
 * Covers the team screens under Robolectric: the admin's list of users under them, adding and
 * editing a user, and the activity map with its list. Helpers sign in through DsrTest, set the
 * shared admin flag and build Userlist, then read rows by building each adapter view. Screens hand
 * over through their started intents, so each step builds the next activity from the previous
 * one's intent. Results come from asynchronous requests, so every check polls with until. The map
 * test reads markers from private fields by reflection. Non-admin tests check that the add button,
 * the people list and the map are withheld.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jalrirel.tigris.crm.DsrTest.until;
import static com.jalrirel.tigris.crm.ReportTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Rami (9001) is the admin of Tigris North (901) with Dana (9002) and Hana (9003) under him
public class TeamTest extends CrmTestBase
{
    /**
     * The admin flag must be set before the build, because the add button's visibility and the
     * empty-list behaviour depend on it.
     */
    private static Userlist users(String userid, int admin)
    {
        DsrTest.signedInToTheTeamAs(userid);
        Constantss.IS_ADMIN = admin;
        return Robolectric.buildActivity(Userlist.class).setup().get();
    }

    /**
     * Builds Userlist from an intent another screen started, so the test follows the real
     * hand-over after a save.
     */
    private static Userlist users(Intent intent)
    {
        return Robolectric.buildActivity(Userlist.class, intent).setup().get();
    }

    /**
     * Reads one text view from every row by asking the adapter for a fresh view (null
     * convertView). While the adapter is still null it returns an empty list, so polls can call it
     * before data arrives without throwing.
     */
    private static List<String> column(ListView list, int id)
    {
        List<String> values = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            values.add(text(list.getAdapter().getView(i, null, list), id));
        return values;
    }

    private static List<String> names(Userlist screen)
    {
        return column(screen.findViewById(R.id.listview), R.id.CustomertName);
    }

    private static void type(android.app.Activity form, int id, String value)
    {
        ((EditText) form.findViewById(id)).setText(value);
    }

    @Test
    public void anAdminSeesTheUsersUnderThemCallsOneAndRemovesOne()
    {
        final Userlist screen = users("9001", 1);
        // Rami's two people arrive in this order; the list holds only users under him and not Rami
        // himself.
        until(() -> names(screen).equals(Arrays.asList("Dana Seller", "Hana Field")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.taskFAB).getVisibility());
        ListView list = screen.findViewById(R.id.listview);

        // Without the granted CALL_PHONE permission the call button would not start the dial
        // intent; row 0 is Dana, so the intent carries her number.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.getAdapter().getView(0, null, list).findViewById(R.id.callbtn).performClick();
        assertEquals("tel:9800000902", shadowOf(screen).getNextStartedActivity().getData().toString());

        // Clicking row 1 (Hana) opens a details dialog filled from her record.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Hana Field", text(details.getWindow().getDecorView(), R.id.companyName));
        assertEquals("hana@tigrisnorth.example", ((EditText) details.findViewById(R.id.textView_title)).getText().toString());
        // Removal needs two clicks: the dialog's complete button, then yes in the confirmation
        // dialog that follows.
        details.findViewById(R.id.complete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        // The list reloads after the removal, so the test waits for both the toast and Dana being
        // the only name left.
        until(() -> "User removed successfully.".equals(ShadowToast.getTextOfLatestToast())
                && names(screen).equals(Arrays.asList("Dana Seller")));
    }

    @Test
    public void anAdminAddsAUserWhoCanThenSignIn()
    {
        // an admin with nobody under them gets the form at once, and back just closes it
        signedInAs("9011", "902");
        Constantss.IS_ADMIN = 1;
        final Userlist nobody = Robolectric.buildActivity(Userlist.class).setup().get();
        // For an admin with nobody under them, Userlist starts AddUser by itself once the empty
        // list comes back.
        until(() -> shadowOf(nobody).peekNextStartedActivity() != null);
        Intent opened = shadowOf(nobody).getNextStartedActivity();
        assertEquals(AddUser.class.getName(), opened.getComponent().getClassName());
        AddUser first = Robolectric.buildActivity(AddUser.class, opened).setup().get();
        // Back only finishes the form and starts no other screen.
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());

        final Userlist screen = users("9001", 1);
        until(() -> names(screen).size() == 2);
        screen.findViewById(R.id.taskFAB).performClick();
        final AddUser form = Robolectric.buildActivity(AddUser.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        type(form, R.id.fullname, "Zara Newman");
        // The missing top-level domain makes the form reject the address with an error before
        // anything is sent; the corrected address is then accepted.
        type(form, R.id.email, "zara@tigrisnorth");
        type(form, R.id.phone, "9800000904");
        type(form, R.id.password, "zara123");
        form.findViewById(R.id.button_save).performClick();
        assertEquals("invalid email id", ((EditText) form.findViewById(R.id.email)).getError().toString());
        type(form, R.id.email, "zara@tigrisnorth.example");
        form.findViewById(R.id.button_save).performClick();
        until(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("User added successfully", ShadowToast.getTextOfLatestToast());
        // A successful save starts Userlist again, and the reloaded list must include the new
        // user.
        final Userlist again = users(shadowOf(form).getNextStartedActivity());
        until(() -> names(again).contains("Zara Newman"));

        // The new user signs in with the phone number as the user name and lands in Rami's
        // organization, 901.
        final LoginActivity login = SignInTest.typeAndLogin("9800000904", "zara123");
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ChangeOrganization.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("901", prefs().getString("orgid", null));
    }

    @Test
    public void anAdminEditsAUsersProfileAndTheListShowsTheChange()
    {
        final Userlist screen = users("9001", 1);
        until(() -> names(screen).size() == 2);
        ListView list = screen.findViewById(R.id.listview);
        // Row 0 is Dana; the edit button in her details dialog starts UpdateProfile with from set
        // to Userlist and her userid, 9002.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.fab_button).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals("Userlist", edit.getStringExtra("from"));
        assertEquals("9002", edit.getStringExtra("userid"));

        final UpdateProfile form = Robolectric.buildActivity(UpdateProfile.class, edit).setup().get();
        final EditText name = form.findViewById(R.id.fullname);
        // The form loads the profile asynchronously, so the test waits for the stored name before
        // overwriting it.
        until(() -> name.getText().toString().equals("Dana Seller"));
        assertEquals("dana@tigrisnorth.example", ((EditText) form.findViewById(R.id.email)).getText().toString());
        name.setText("Dana Lead");
        form.findViewById(R.id.button_save).performClick();
        until(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        // After the save the started Userlist must show the new name, which proves the list
        // reloads from the stored data.
        final Userlist again = users(shadowOf(form).getNextStartedActivity());
        until(() -> names(again).contains("Dana Lead"));
    }

    @Test
    public void aUserWhoIsNoAdminHasNobodyUnderThemAndNoAddButton()
    {
        // A non-admin gets the no-user toast and, unlike an admin with an empty list, is not sent
        // to AddUser.
        Userlist screen = users("9002", 0);
        until(() -> "No User Found..!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.taskFAB).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static List<String> markers(UserActivityMap screen)
    {
        try
        {
            // Neither the screen's map field nor the map's marker list is public, so both are read
            // by reflection; any reflection failure turns into an AssertionError so the test fails
            // plainly.
            Field map = UserActivityMap.class.getDeclaredField("mMap");
            map.setAccessible(true);
            Field kept = GoogleMap.class.getDeclaredField("markers");
            kept.setAccessible(true);
            List<String> titles = new ArrayList<>();
            for (Marker marker : (List<Marker>) kept.get(map.get(screen)))
                titles.add(marker.getTitle());
            return titles;
        } catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    // Rami signs in, picks Tigris North and opens the activities from the home screen, which loads the organization's settings
    private static UserActivityMap ramiSignsInToTigrisNorthAndOpensTheActivities()
    {
        final LoginActivity login = SignInTest.typeAndLogin("rami@tigrisnorth.example", "rami123");
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        final ChangeOrganization organizations = Robolectric.buildActivity(ChangeOrganization.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        final ListView list = organizations.findViewById(R.id.listView);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        // Rows are matched by organization name rather than by position, so the test does not
        // depend on the order of the two organizations.
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.orgname).equals("Tigris North"))
                list.getChildAt(i).findViewById(R.id.radiobutton).performClick();
        Salespad_navigation home = Robolectric.buildActivity(Salespad_navigation.class,
                shadowOf(organizations).getNextStartedActivity()).setup().get();
        // The menu click has to wait until the home screen's loaded settings set the admin flag,
        // because the activity screen shows the map only to admins.
        until(() -> Constantss.IS_ADMIN == 1);
        shadowOf(home).clickMenuItem(R.id.nav_useractivity);
        return Robolectric.buildActivity(UserActivityMap.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anAdminFollowsAUsersActivitiesOnTheMapAndInTheList() throws ReflectiveOperationException
    {
        final UserActivityMap screen = ramiSignsInToTigrisNorthAndOpensTheActivities();
        final ListView list = screen.findViewById(R.id.map_list);
        // Rami's own list holds five activities, one of each type, among them a cash payment of
        // 1000.00.
        until(() -> column(list, R.id.activitytype).size() == 5);
        assertTrue(column(list, R.id.activitytype).containsAll(Arrays.asList("CREATED", "VISIT", "FEEDBACK", "INVOICE", "PAYMENT")));
        assertTrue(column(list, R.id.textView31).contains("Payment 1000.00 Cash"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.maplayout).getVisibility());
        // Advances the main looper's clock six seconds so tasks posted with a delay within that
        // time run before the markers are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Markers are titled ME for the user's own place and by activity text for the rest.
        until(() -> markers(screen).containsAll(Arrays.asList("ME", "Added Nineveh Olives", "Olive oil tasting", "Invoice 2352.00")));

        // The list tab hides the map layout and shows the list layout.
        screen.findViewById(R.id.listTab).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.maplayout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.listLayout).getVisibility());

        final Spinner users = screen.findViewById(R.id.map_spinner);
        until(() -> users.getAdapter() != null); // /users_under_me may answer after /useractivity
        letAnswersLand();
        // Entry 2 of the spinner must be Dana before selecting it, so the selection is known to
        // load her activities.
        assertEquals("Dana Seller", text(users.getAdapter().getView(2, null, users), R.id.spinnertextView));
        users.setSelection(2);
        // Dana's five activities replace Rami's, Kirkuk Grain among them.
        until(() -> column(list, R.id.compenynmae).size() == 5 && column(list, R.id.compenynmae).contains("Kirkuk Grain"));
        letAnswersLand();

        assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.userroot).isVisible());
        // The userroot menu item is visible for the admin, and after it the list holds just the
        // two entries given in the assertion.
        shadowOf(screen).clickMenuItem(R.id.userroot);
        until(() -> column(list, R.id.activitytype).equals(Arrays.asList("CREATED", "APPOINMENT")));

        // Clicking the first row opens CustomerDetails and stores that activity's customer, c-902,
        // in the preferences.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(CustomerDetails.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("c-902", prefs().getString("customer_id", null));
    }

    @Test
    public void aUserWhoIsNoAdminHasTheListWithoutTheMap()
    {
        DsrTest.signedInToTheTeamAs("9002");
        Constantss.IS_ADMIN = 0;
        final UserActivityMap screen = Robolectric.buildActivity(UserActivityMap.class).setup().get();
        final ListView list = screen.findViewById(R.id.map_list);
        final Spinner users = screen.findViewById(R.id.map_spinner);
        // The wait covers both loads: Dana's five activities in the list and the spinner's
        // adapter.
        until(() -> column(list, R.id.compenynmae).size() == 5 && users.getAdapter() != null);
        assertEquals(View.GONE, screen.findViewById(R.id.mapTabLayout).getVisibility());
        // Clicking the hidden map tab still leaves the map hidden and the list showing.
        screen.findViewById(R.id.mapTab).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.maplayout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.listLayout).getVisibility());
        // The spinner has only two entries for a non-admin, whereas the admin's spinner above
        // reaches at least index 2.
        assertEquals(2, users.getAdapter().getCount());
    }
}
