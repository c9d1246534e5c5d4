/*
 * Builds the home screen for seeded users and organizations and checks two things: that loading it
 * writes the organization's settings into the Constantss statics, and that each tile and
 * navigation item starts the expected activity. home() signs in and resets INVOICE_NAME before
 * each build, so the first test's label wait can only end once the second organization's own
 * settings arrive. opens() then checks each started intent and builds the named screen from it
 * before tearing it down.
 */
package com.jalrirel.tigris.crm;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends CrmTestBase
{
    private Salespad_navigation home(String userid, String orgid)
    {
        signedInAs(userid, orgid);
        Constantss.INVOICE_NAME = "Invoice";
        return Robolectric.buildActivity(Salespad_navigation.class).setup().get();
    }

    @Test
    public void theHomeScreenLoadsTheOrganizationsSettings()
    {
        home("1001", "501");
        // Waiting for user 1001 of organization 501 to become an admin shows the first load
        // finished before the second sign-in starts.
        waitUntil(() -> Constantss.IS_ADMIN == 1);

        final Salespad_navigation second = home("1003", "502");
        // Polled on the invoice name because home() reset it to "Invoice"; the other settings of
        // organization 502 are asserted once it changes.
        waitUntil(() -> Constantss.INVOICE_NAME.equals("Bill"));
        assertEquals(0, Constantss.IS_ADMIN);
        assertEquals("Estimate", Constantss.QUOTATION_NAME);
        assertEquals(false, Constantss.WISH_ACTIVE);
        assertEquals(1, Constantss.IS_TIMER_ENABLE);
        assertEquals(Integer.valueOf(10), Constantss.CUSTOMER_TIMER_TIME_LIMIT);
        // The home screen's own label must show the loaded name too, not only the static.
        assertEquals("Bill", ((TextView) second.findViewById(R.id.invoiceLabel)).getText().toString());
    }

    @Test
    public void theHomeScreenOpensEachScreenItLists()
    {
        Salespad_navigation home = home("1001", "501");
        // LinkedHashMap keeps insertion order, so screens are clicked and opened in the order
        // listed and a failure points at a predictable entry.
        Map<Integer, Class<?>> tiles = new LinkedHashMap<>();
        tiles.put(R.id.CustomersTextView, CustomerList.class);
        tiles.put(R.id.Add_leadsTextView, AddCustomerNew2.class);
        tiles.put(R.id.ProductTextView, ProductListActivityWithCategory.class);
        tiles.put(R.id.TasksTextView, AppoinmentList.class);
        tiles.put(R.id.TodaysActionTextView, Report.class);
        tiles.put(R.id.invoiceLabel, PurchaseListActivityMultiple.class);
        tiles.put(R.id.quotationLabel, WishListMultiple.class);
        Map<Integer, Class<?>> menu = new LinkedHashMap<>();
        menu.put(R.id.nav_visits, VisitsList.class);
        menu.put(R.id.nav_notes, CustomerFeedBackActivity.class);
        menu.put(R.id.nav_payments, PaymentListAll.class);
        menu.put(R.id.nav_dsr, DSR.class);
        menu.put(R.id.nav_useractivity, UserActivityMap.class);
        menu.put(R.id.nav_users, Userlist.class);
        menu.put(R.id.nav_organization, OrganizationUpdate.class);
        menu.put(R.id.nav_settings, Settings.class);
        menu.put(R.id.nav_changeorganization, ChangeOrganization.class);

        for (Map.Entry<Integer, Class<?>> tile : tiles.entrySet())
        {
            home.findViewById(tile.getKey()).performClick();
            // getNextStartedActivity also removes the intent from the queue, so each click is
            // checked against the intent it started.
            opens(shadowOf(home).getNextStartedActivity(), tile.getValue());
        }
        for (Map.Entry<Integer, Class<?>> item : menu.entrySet())
        {
            // clickMenuItem hands the item id to the activity as a selected menu item, the path a
            // navigation drawer entry takes.
            shadowOf(home).clickMenuItem(item.getKey());
            opens(shadowOf(home).getNextStartedActivity(), item.getValue());
        }
    }

    // The intent names the screen, and the screen starts from it
    private void opens(Intent intent, Class<?> screen)
    {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // asSubclass fails at once if a listed class is not an Activity; setup() then starts the
        // screen from the intent the home screen built.
        ActivityController<?> controller = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), intent).setup();
        waitUntil(() -> true);
        // Each screen is paused, stopped and destroyed so it doesn't linger while the next one is
        // built.
        controller.pause().stop().destroy();
    }
}
