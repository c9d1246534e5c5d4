/*
 * Drives the DSR screen under Robolectric against seeded data for organization 901. It checks the
 * per-tab counts, the amount totals, the expandable invoice list, the note list with its dialog
 * and call button, the user and distributor spinners, and the period filter dialog. Each test
 * builds the screen through dsr(), which first resets the shared Constantss labels and switches.
 * It then polls with until() so that asynchronous answers have filled the tabs before assertions
 * read them. The last test calls TimeSetter.setDate directly and compares its start and end
 * strings with dates computed from LocalDate.now().
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static com.jalrirel.tigris.crm.ReportTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Rami (9001) is the admin of Tigris North (901) and of its distributor (902); Dana (9002) sells in 901
public class DsrTest extends CrmTestBase
{
    /**
     * Wraps the base waitUntil so that every poll first runs ReportTest.settle() and only then
     * evaluates the condition; the conditions here read views filled by asynchronous answers, so
     * checking without settling could keep seeing the old tabs.
     */
    static void until(BooleanSupplier condition)
    {
        waitUntil(() -> {
            ReportTest.settle();
            return condition.getAsBoolean();
        });
    }

    /**
     * Signs in to organization 901 and fixes the static labels, user list and single-user flag in
     * Constantss, because these statics outlive each test and the tab texts asserted below begin
     * with exactly these label names.
     */
    static void signedInToTheTeamAs(String userid)
    {
        signedInAs(userid, "901");
        Constantss.INVOICE_NAME = "Invoice";
        Constantss.QUOTATION_NAME = "Quotation";
        Constantss.PAYMENT_NAME = "Payment";
        // A new list rather than a cleared one, so no user list left by an earlier test carries
        // into this screen.
        Constantss.USER_NAMES_ARRAY = new ArrayList<>();
        Constantss.ONLY_SINGLE_USER = 0;
        ReportTest.switches(true);
    }

    private static DSR dsr(String userid)
    {
        signedInToTheTeamAs(userid);
        // setup() takes the activity through create, start and resume, so the screen has already
        // issued its requests when the caller starts polling.
        return Robolectric.buildActivity(DSR.class).setup().get();
    }

    private static String tab(DSR dsr, int position)
    {
        // A tab's text is the label, a newline, then the count, for example "Invoice\n2", which is
        // why callers compare against that whole string.
        return ((TabLayout) dsr.findViewById(R.id.tabLayout)).getTabAt(position).getText().toString();
    }

    @Test
    public void theDsrCountsAndListsTheTeamsDayAndOpensAnItem()
    {
        final DSR dsr = dsr("9001");
        // Only the invoice tab is polled; the other tabs are then read directly, relying on them
        // being filled by the time the invoice count is.
        until(() -> tab(dsr, 0).equals("Invoice\n2"));
        assertEquals("Quotation\n1", tab(dsr, 1));
        assertEquals("New Customers\n1", tab(dsr, 2));
        assertEquals("Events\n1", tab(dsr, 4));
        assertEquals("Notes\n1", tab(dsr, 5));
        assertEquals("Payment\n1", tab(dsr, 6));
        View screen = dsr.getWindow().getDecorView();
        // Header amounts carry the rupee sign and grouping separators, unlike the raw doubles
        // shown in the list rows below.
        assertEquals("₹ 3,252", text(screen, R.id.salesAmount));
        assertEquals("₹ 840", text(screen, R.id.wishAmount));
        assertEquals("₹ 1,000", text(screen, R.id.payAmount));

        final ExpandableListView sales = dsr.findViewById(R.id.listviewExpandabil);
        until(() -> sales.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListAdapter invoices = sales.getExpandableListAdapter();
        // getGroupView with a null convertView inflates a fresh row each call, so the text read is
        // what the adapter binds for group 0 right now.
        assertEquals("Nineveh Olives", text(invoices.getGroupView(0, false, null, sales), R.id.customer_name));
        assertEquals("Grand total : ₹2352.0", text(invoices.getGroupView(0, false, null, sales), R.id.price));
        assertEquals(2, invoices.getChildrenCount(0));
        // Child 1 of group 0 is the second line of the first invoice; group 0 has two lines in
        // all.
        View line = invoices.getChildView(0, 1, false, null, sales);
        assertEquals("Olive soap", text(line, R.id.customer_name));
        assertEquals("Total : ₹672.0", text(line, R.id.price));
        assertEquals("Tax   : 12.0%", text(line, R.id.tax));

        ((TabLayout) dsr.findViewById(R.id.tabLayout)).getTabAt(5).select();
        // Selecting the notes tab fills the plain ListView with id listview, which is polled until
        // its one note arrives.
        final ListView notes = dsr.findViewById(R.id.listview);
        until(() -> notes.getAdapter().getCount() == 1);
        View note = notes.getAdapter().getView(0, null, notes);
        assertEquals("Bulk price", text(note, R.id.subject));
        assertEquals("Rami Manager", text(note, R.id.descrption));
        // The item click opens a details dialog, and getLatestDialog returns that dialog so its
        // description field can be read.
        notes.performItemClick(note, 0, 0);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Asked for a 50 litre price", ((EditText) details.findViewById(R.id.textView_description)).getText().toString());

        // CALL_PHONE is granted first so the call button starts an ACTION_CALL intent;
        // getNextStartedActivity reads that intent without launching anything.
        shadowOf(dsr.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        note.findViewById(R.id.call).performClick();
        Intent call = shadowOf(dsr).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9000000901", call.getData().toString());
    }

    @Test
    public void choosingAnotherUserOrADistributorNarrowsTheReport()
    {
        final DSR dsr = dsr("9001");
        until(() -> tab(dsr, 0).equals("Invoice\n2"));
        Spinner users = dsr.findViewById(R.id.spinner);
        // The admin 9001 gets four entries here, against two for user 9002 in the non-admin test.
        assertEquals(4, users.getAdapter().getCount());
        assertEquals("Dana Seller", text(users.getAdapter().getView(2, null, users), R.id.spinnertextView));
        // Position 2 is user 9002, whose day has no invoices but one quotation, so both tabs are
        // polled together.
        users.setSelection(2);
        until(() -> tab(dsr, 0).equals("Invoice\n0") && tab(dsr, 1).equals("Quotation\n1"));
        // Position 1 brings back the counts of 2 invoices seen before any narrowing.
        users.setSelection(1);
        until(() -> tab(dsr, 0).equals("Invoice\n2"));

        final Spinner distributors = dsr.findViewById(R.id.distributorSpinner);
        // The distributor spinner only becomes visible and filled after an answer arrives, so
        // visibility and the count of 3 are polled together.
        until(() -> distributors.getVisibility() == View.VISIBLE && distributors.getAdapter().getCount() == 3);
        letAnswersLand();
        assertEquals("Tigris South Distributors", text(distributors.getAdapter().getView(2, null, distributors), R.id.spinnertextView));
        // Position 2 narrows the report to that distributor: one invoice, and a single group in
        // the sales list.
        distributors.setSelection(2);
        until(() -> tab(dsr, 0).equals("Invoice\n1"));
        final ExpandableListView sales = dsr.findViewById(R.id.listviewExpandabil);
        until(() -> sales.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("Samarra Spice", text(sales.getExpandableListAdapter().getGroupView(0, false, null, sales), R.id.customer_name));
    }

    @Test
    public void aUserWhoIsNoAdminSeesOnlyTheirOwnDay()
    {
        final DSR dsr = dsr("9002");
        // User 9002 is not an admin, so the counts are their own: no invoices, one quotation and
        // no notes.
        until(() -> tab(dsr, 1).equals("Quotation\n1"));
        assertEquals("Invoice\n0", tab(dsr, 0));
        assertEquals("Events\n1", tab(dsr, 4));
        assertEquals("Notes\n0", tab(dsr, 5));
        Spinner users = dsr.findViewById(R.id.spinner);
        // Two entries, against four for the admin 9001.
        assertEquals(2, users.getAdapter().getCount());
    }

    @Test
    public void thePeriodFilterReloadsTheReportForThatPeriod()
    {
        final DSR dsr = dsr("9001");
        until(() -> tab(dsr, 0).equals("Invoice\n2"));
        letAnswersLand();
        // The floating button opens the period dialog, whose rows each reload the report for one
        // period.
        dsr.findViewById(R.id.fab).performClick();
        Dialog periods = ShadowDialog.getLatestDialog();
        // The expected label uses the default locale's month abbreviation, a dash and the
        // two-digit day of yesterday, so the check follows the device's clock and locale.
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("MMM-dd", Locale.getDefault()));
        assertEquals("( " + yesterday + " )", text(periods.getWindow().getDecorView(), R.id.yesterdayDate));
        periods.findViewById(R.id.yesterdaylayout).performClick();
        // Choosing yesterday reloads every tab; three counts are polled together so the quotation
        // check below reads a finished reload.
        until(() -> tab(dsr, 0).equals("Invoice\n1") && tab(dsr, 2).equals("New Customers\n1") && tab(dsr, 6).equals("Payment\n1"));
        assertEquals("Quotation\n0", tab(dsr, 1));

        letAnswersLand();
        dsr.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lastMonthlayout).performClick();
        // Last month has the one note but no events, which separates this reload from the earlier
        // ones.
        until(() -> tab(dsr, 5).equals("Notes\n1") && tab(dsr, 4).equals("Events\n0"));
    }

    private static TimeSetter period(String key)
    {
        TimeSetter period = new TimeSetter();
        period.setDate(key);
        return period;
    }

    private static void assertPeriod(String key, LocalDate start, LocalDate end)
    {
        TimeSetter period = period(key);
        // The key doubles as the failure message, and start and end are joined into one string so
        // a failure shows both dates at once.
        assertEquals(key, start + " " + end, period.startDate + " " + period.enddate);
    }

    @Test
    public void eachPeriodRunsFromItsFirstDayToTheDayAfterItsLast()
    {
        LocalDate today = LocalDate.now();
        // The expected week start follows the default locale's first day of the week.
        LocalDate week = today.with(TemporalAdjusters.previousOrSame(WeekFields.of(Locale.getDefault()).getFirstDayOfWeek()));
        LocalDate month = today.withDayOfMonth(1);
        // Start month of the current quarter: for month 5, (5 - 1) / 3 * 3 + 1 = 4; for month 12,
        // 11 / 3 * 3 + 1 = 10.
        LocalDate quarter = month.withMonth((today.getMonthValue() - 1) / 3 * 3 + 1);
        assertPeriod("Today", today, today.plusDays(1));
        assertPeriod("Yesterday", today.minusDays(1), today);
        assertPeriod("ThisWeek", week, week.plusDays(7));
        assertPeriod("LastWeek", week.minusDays(7), week);
        // This month ends the day after today, not at the end of the month.
        assertPeriod("ThisMonth", month, today.plusDays(1));
        assertPeriod("LastMonth", month.minusMonths(1), month);
        assertPeriod("LastQuarter", quarter.minusMonths(3), quarter);
        // An empty key gives the span from three months back up to today.
        assertPeriod("", today.minusMonths(3), today);
        // This quarter's end is only required to lie after today, not pinned to one date.
        TimeSetter thisQuarter = period("ThisQuarter");
        assertEquals(quarter.toString(), thisQuarter.startDate);
        assertTrue(LocalDate.parse(thisQuarter.enddate).isAfter(today));
    }
}
