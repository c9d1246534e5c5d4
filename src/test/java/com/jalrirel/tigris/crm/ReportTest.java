/*
 * Robolectric tests for the report hub and the custom report screen, each run after signedInAs.
 * The hub test clicks every tile and checks the intent it started, then picks a named report from
 * the hub's spinner. The second test turns the optional report flags off and checks which tiles
 * hide. The third opens report r-1, filters it by city and then by lead type, and judges each
 * filter by the row count against the unfiltered total. The report flags are static fields of
 * Constantss, so each test sets them before it builds its activity.
 */
package com.jalrirel.tigris.crm;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportTest extends CrmTestBase
{
    // Lets the views lay out, so spinners report their selections
    static void settle()
    {
        // idleFor moves the main looper's clock on by 50 ms and runs every task due by then,
        // including posted selection callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Casts the view with the given id to TextView, so the id must name a text view inside the
     * given row or window.
     */
    static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // The first column of each listed row
    private static List<String> firstColumn(ListView list)
    {
        List<String> values = new ArrayList<>();
        // getView with a null convertView inflates a fresh row for each position, so rows are read
        // without being laid out in the list.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            values.add(text(list.getAdapter().getView(i, null, list), R.id.textView1));
        return values;
    }

    static void switches(boolean on)
    {
        // The four sales flags are always set true; only the event, note and wish flags follow the
        // argument.
        Constantss.INVOICE_ACTIVE = Constantss.QUOTATION_ACTIVE = Constantss.PAYMENT_ACTIVE = Constantss.OUTSTANDING_ACTIVE = true;
        Constantss.EVENT_ACTIVE = Constantss.NOTE_ACTIVE = Constantss.WISH_ACTIVE = on;
    }

    @Test
    public void theHubOpensEachReportAndACustomReportChosenByName()
    {
        signedInAs("1001", "501");
        switches(true);
        // The custom names are set before the hub is built, since the tile labels show them.
        Constantss.PAYMENT_NAME = "Receipt";
        Constantss.INVOICE_NAME = "Bill";
        Report hub = Robolectric.buildActivity(Report.class).setup().get();
        assertEquals("Receipt", text(hub.getWindow().getDecorView(), R.id.paymentT));
        assertEquals("Bill", text(hub.getWindow().getDecorView(), R.id.salesT));

        // The LinkedHashMap keeps insertion order, so tiles are clicked in the listed order; each
        // getNextStartedActivity call takes that click's intent off the queue, so each check sees
        // only its own start.
        Map<Integer, Class<?>> tiles = new LinkedHashMap<>();
        tiles.put(R.id.paymentL, PaymentListAll.class);
        tiles.put(R.id.salesL, PurchaseListActivityMultiple.class);
        tiles.put(R.id.outstandingL, OutstandingListAll.class);
        tiles.put(R.id.feedbackL, CustomerFeedBackActivity.class);
        tiles.put(R.id.appointmentL, AppoinmentList.class);
        tiles.put(R.id.followupL, CustomerNearMe.class);
        tiles.put(R.id.quationL, WishListMultiple.class);
        tiles.put(R.id.whishL, CustomerList.class);
        tiles.put(R.id.dsrL, DSR.class);
        tiles.put(R.id.salessummaryL, SalesActivity.class);
        for (Map.Entry<Integer, Class<?>> tile : tiles.entrySet())
        {
            hub.findViewById(tile.getKey()).performClick();
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(tile.getValue().getName(), next.getComponent().getClassName());
            // Only the appointment and wish tiles pass from=Report; every other tile starts its
            // screen with no from extra.
            boolean fromReport = tile.getKey() == R.id.appointmentL || tile.getKey() == R.id.whishL;
            assertEquals(fromReport ? "Report" : null, next.getStringExtra("from"));
        }

        final Spinner reports = hub.findViewById(R.id.leadType);
        // The spinner is filled later, so the test waits for its three entries: index 0 is the
        // Reports header and index 1 the first named report, which selection 1 opens as
        // CustomReport with reportid r-1.
        waitUntil(() -> reports.getAdapter() != null && reports.getAdapter().getCount() == 3);
        settle();
        assertEquals("Reports", text(reports.getAdapter().getView(0, null, reports), R.id.spinnertextView));
        assertEquals("Customers by city", text(reports.getAdapter().getView(1, null, reports), R.id.spinnertextView));
        reports.setSelection(1);
        settle();
        Intent report = shadowOf(hub).getNextStartedActivity();
        assertEquals(CustomReport.class.getName(), report.getComponent().getClassName());
        assertEquals("r-1", report.getStringExtra("reportid"));
    }

    @Test
    public void switchedOffReportsAreHidden()
    {
        signedInAs("1001", "501");
        // With the optional flags off, the appointment, feedback and wish tiles and doteQuotWish
        // are gone, while the quotation and sales summary tiles, whose flags stay on, remain
        // visible.
        switches(false);
        Report hub = Robolectric.buildActivity(Report.class).setup().get();
        assertEquals(View.GONE, hub.findViewById(R.id.appointmentL).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.feedbackL).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.whishL).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.doteQuotWish).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.quationL).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.salessummaryL).getVisibility());
    }

    @Test
    public void aCustomReportListsItsRowsAndItsFiltersRunItAgain()
    {
        signedInAs("1001", "501");
        CustomReport screen = Robolectric.buildActivity(CustomReport.class,
                intent(CustomReport.class).putExtra("reportid", "r-1")).setup().get();
        final ListView list = screen.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // all is the unfiltered row count; each filter below is judged by the count dropping below
        // it or coming back to it.
        final int all = list.getAdapter().getCount();
        assertTrue(firstColumn(list).contains("Basra Dates Co"));
        assertEquals("Basra", text(list.getAdapter().getView(firstColumn(list).indexOf("Basra Dates Co"), null, list), R.id.textView31));

        // The fab swaps the list for the filter panel, whose first child is the city spinner and
        // second the lead type spinner.
        screen.findViewById(R.id.fab).performClick();
        final LinearLayout filters = screen.findViewById(R.id.filterLayout);
        assertEquals(View.GONE, list.getVisibility());
        final Spinner city = (Spinner) filters.getChildAt(0);
        final Spinner leadType = (Spinner) filters.getChildAt(1);
        waitUntil(() -> city.getAdapter() != null && leadType.getAdapter() != null);
        settle();
        assertEquals("City", text(city.getAdapter().getView(0, null, city), R.id.spinnertextView));
        // Index 0 is the City header, so the search starts at 1.
        int basra = -1;
        for (int i = 1; i < city.getAdapter().getCount(); i++)
        {
            if (text(city.getAdapter().getView(i, null, city), R.id.spinnertextView).equals("Basra"))
                basra = i;
        }

        city.setSelection(basra);
        settle();
        // Choosing a city reruns the report: the list returns, the panel hides, and every
        // remaining row has Basra in its city column.
        waitUntil(() -> list.getAdapter().getCount() < all);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, filters.getVisibility());
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            assertEquals("Basra", text(list.getAdapter().getView(i, null, list), R.id.textView31));

        // the header row runs the report without a filter
        screen.findViewById(R.id.fab).performClick();
        city.setSelection(0);
        settle();
        waitUntil(() -> list.getAdapter().getCount() == all);

        // Lead type entry 2 keeps only rows whose textView4 reads Cold.
        leadType.setSelection(2);
        settle();
        waitUntil(() -> list.getAdapter().getCount() < all);
        assertTrue(firstColumn(list).contains("Mosul Mills"));
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            assertEquals("Cold", text(list.getAdapter().getView(i, null, list), R.id.textView4));
    }
}
