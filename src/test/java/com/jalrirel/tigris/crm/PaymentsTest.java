/*
 * Exercises recording, listing, editing and removing a customer's payments, and the all-payments
 * and outstanding lists opened from the report screen, against the seeded organization 701. The
 * @Before method signs in, selects customer c-701 in preferences and resets shared Constantss
 * values. Each test then builds screens with Robolectric, feeding the intent one screen started
 * into the next. waitUntil polls for toasts, amounts and list counts because the screens load
 * through asynchronous requests. The last test checks TimeSetter's period bounds under two locales
 * and restores the default locale afterwards.
 */
package com.jalrirel.tigris.crm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PaymentsTest extends CrmTestBase
{
    // Seeded in Diyala Traders (701): c-701 has invoices of 1465, paid 500 yesterday and 200 45 days ago;
    // c-702 has 835 of invoices, paid 300 today; c-703 has paid its invoice in full
    @Before
    public void signIn()
    {
        signedInAs("7001", "701");
        // CustomerDetails and PayList work on the customer named by this preference; the
        // all-payments and outstanding tests later check that opening a row rewrites it.
        prefs().edit().putString("customer_id", "c-701").commit();
        Constantss.PAYMENT_NAME = "Payment";
        Constantss.ONLY_SINGLE_USER = 0;
        // These statics are changed by other tests, so they are fixed before each test rather than
        // relied on.
        Constantss.IS_TIMER_ENABLE = 0;
        // Diyala Traders has no customer stages: the stage list another organization left behind would change the customer's stage
        Constantss.COUSTOMER_STAGE_ARRAY.clear();
    }

    @Test
    public void aPaymentRecordedFromTheCustomerShowsInTheirTimelineAndListAndLowersWhatTheyOwe() throws Exception
    {
        // The starting balance 765 is 1465 of invoices minus the 500 and 200 already paid.
        CustomerDetails details = customerDetails("\u20b9 765");
        details.findViewById(R.id.CustomerIconsPay).performClick();
        AddPayment add = addPayment(shadowOf(details).getNextStartedActivity());
        assertEquals("Baqubah Orchards", text(add.getWindow().getDecorView(), R.id.companyName));
        assertEquals("Outstanding \u20b9 765", text(add.getWindow().getDecorView(), R.id.outstandingAmount));
        // Mode position 2 is the one shown as Cash in the timeline and list below.
        save(add, "300", 2, "Advance");
        waitUntil(() -> "Payment added successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After a save AddPayment starts CustomerDetails again, which is what a user sees next.
        assertEquals(CustomerDetails.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        // 765 - 300 = 465 once the new payment is counted.
        CustomerDetails after = customerDetails("\u20b9 465");
        View newest = row((ListView) after.findViewById(R.id.CustomerDetailsList), 0);
        // The timeline's row 0 is the newest entry, the payment just added, with its mode and
        // comment joined in the description.
        assertEquals("Payment of \u20b9 300 Cash Advance", text(newest, R.id.visitListNoofVisit) + " " + text(newest, R.id.visitListVisitDescription));
        after.findViewById(R.id.CustomerIconsPayList).performClick();
        PayList list = Robolectric.buildActivity(PayList.class, shadowOf(after).getNextStartedActivity()).setup().get();
        waitUntil(() -> listView(list).getAdapter() != null);
        assertEquals("\u20b9 465", text(list.getWindow().getDecorView(), R.id.outstad_amount));
        // 800 is today's 300 plus yesterday's 500; the 200 paid 45 days ago falls outside the
        // list's default period.
        assertEquals("\u20b9 800", text(list.getWindow().getDecorView(), R.id.payment_amount));
        newest = row(listView(list), 0);
        assertEquals("\u20b9 300 Cash Advance Parwin Cashier", text(newest, R.id.payAmount) + " " + text(newest, R.id.paytype) + " "
                + text(newest, R.id.payComment) + " " + text(newest, R.id.userName));

        // the period filter opened and closed with no choice keeps the period: removing the new payment leaves the 500 of yesterday
        list.findViewById(R.id.taskFAB).performClick();
        ShadowDialog.getLatestDialog().cancel();
        // Row 0 is the newest payment, the 300 just added; its details dialog holds the remove
        // button.
        open(list, 0).findViewById(R.id.removeB).performClick();
        // Removal asks for confirmation first, so yes_button sits on a second dialog, the latest
        // one shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        waitUntil(() -> "Payment deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Both the row count and the total are polled, since the list and the sum update from the
        // same reload.
        waitUntil(() -> listView(list).getCount() == 1 && text(list.getWindow().getDecorView(), R.id.payment_amount).equals("\u20b9 500"));
    }

    @Test
    public void aCustomersPaymentsForAPeriodOpenAndAreRemovedAfterConfirming() throws Exception
    {
        PayList list = payList();
        View content = list.getWindow().getDecorView();
        // Only yesterday's 500 falls in the default period; the 200 of 45 days ago does not show.
        assertEquals(1, listView(list).getCount());
        assertEquals("\u20b9 500", text(content, R.id.payment_amount));
        assertEquals("\u20b9 765", text(content, R.id.outstad_amount));

        list.findViewById(R.id.taskFAB).performClick();
        // c-701 paid nothing today, so choosing Today drops the list to no rows and the total to
        // 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.today_layout).performClick();
        waitUntil(() -> listView(list).getCount() == 0 && text(content, R.id.payment_amount).equals("\u20b9 0"));
        list.findViewById(R.id.taskFAB).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesterdaylayout).performClick();
        waitUntil(() -> listView(list).getCount() == 1 && text(content, R.id.payment_amount).equals("\u20b9 500"));

        Dialog details = open(list, 0);
        // The dialog's fields carry the amount, the mode and the comment of the payment.
        assertEquals("500 Cash First part of DT-1", ((EditText) details.findViewById(R.id.textView_title)).getText() + " "
                + ((EditText) details.findViewById(R.id.textView_subject)).getText() + " "
                + ((EditText) details.findViewById(R.id.textView_contact)).getText());
        details.findViewById(R.id.removeB).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        waitUntil(() -> "Payment deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The outstanding grows by the removed amount: 765 + 500 = 1265.
        waitUntil(() -> listView(list).getCount() == 0 && text(content, R.id.outstad_amount).equals("\u20b9 1265"));
    }

    @Test
    public void editingAPaymentKeepsItsId() throws Exception
    {
        PayList list = payList();
        open(list, 0).findViewById(R.id.fab_button).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        // With from=paylist and the payment's id in the intent, saving reports an update rather
        // than an add, as the toast below checks.
        assertEquals("paylist", edit.getStringExtra("from"));
        assertEquals("pay-701", edit.getStringExtra("id"));
        assertEquals("765", edit.getStringExtra("outstandingamount"));

        AddPayment add = addPayment(edit);
        assertEquals("500", ((EditText) add.findViewById(R.id.addPaymentAmount)).getText().toString());
        assertEquals(2, ((Spinner) add.findViewById(R.id.addPaymentModeofPay)).getSelectedItemPosition());
        // The amount goes from 500 to 650 and the mode moves to position 4, shown as Cheque.
        save(add, "650", 4, "Cheque no. 9");
        waitUntil(() -> "Payment updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh list is built so the checks read what was stored, not the edited form.
        PayList again = payList();
        assertEquals(1, listView(again).getCount());
        open(again, 0).findViewById(R.id.fab_button).performClick();
        Intent after = shadowOf(again).getNextStartedActivity();
        assertEquals("pay-701", after.getStringExtra("id"));
        // 615 = 1465 - 650 - 200: the balance drops by the 150 added to the payment.
        assertEquals("615", after.getStringExtra("outstandingamount"));
        // data holds the payment as JSON, read here to confirm both edited fields were stored.
        assertEquals("650 Cheque", new JSONObject(after.getStringExtra("data")).getString("amount") + " "
                + new JSONObject(after.getStringExtra("data")).getString("modeofpay"));
    }

    @Test
    public void anEmptyAmountIsRefusedBeforeAnyRequest() throws Exception
    {
        AddPayment add = addPayment(intent(AddPayment.class).putExtra("from", "customerdetails")
                .putExtra("data", customer().toString()).putExtra("outstandingamount", "765"));
        // An empty amount sets the field's Mandatory error and the form goes no further.
        save(add, "", 2, "");
        assertEquals("Mandatory", ((EditText) add.findViewById(R.id.addPaymentAmount)).getError().toString());
        // With mode position 0 the form refuses with a toast asking for a mode of pay.
        save(add, "100", 0, "");
        assertEquals("please select Mode of pay", ShadowToast.getTextOfLatestToast());
        // Idling the main looper runs anything posted, so a start that followed a request would
        // show up in the next check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(add).getNextStartedActivity());
        // c-701 still has its one payment in the default period, so neither refused save stored
        // anything.
        assertEquals(1, listView(payList()).getCount());
    }

    @Test
    public void allPaymentsForAPeriodOpenTheCustomerAndCallThem()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        // Built from the intent Report sends for its paymentL tile, so the screen gets the same
        // extras as in the app.
        PaymentListAll all = fromReport(R.id.paymentL, PaymentListAll.class);
        ListView list = (ListView) all.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter() != null);
        // The default period shows only the 300 paid today by c-702.
        assertEquals(1, list.getCount());
        assertEquals("Khalis Dairy Samir Collector \u20b9 : 300", text(row(list, 0), R.id.visitListNoofVisit) + " "
                + text(row(list, 0), R.id.visitListVisitDescription) + " " + text(row(list, 0), R.id.payAmount));

        all.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesterdaylayout).performClick();
        // After choosing yesterday the first row is c-701's 500.
        waitUntil(() -> text(row(list, 0), R.id.visitListNoofVisit).equals("Baqubah Orchards"));
        assertEquals("\u20b9 : 500", text(row(list, 0), R.id.payAmount));

        row(list, 0).findViewById(R.id.call).performClick();
        Intent call = shadowOf(all).getNextStartedActivity();
        // Action and number are joined so one failure shows both; the number is c-701's contact
        // number.
        assertEquals(Intent.ACTION_CALL + " tel:9000000701", call.getAction() + " " + call.getData());
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(CustomerDetails.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
        // Opening a row writes that customer into the preference CustomerDetails reads.
        assertEquals("c-701", prefs().getString("customer_id", null));
    }

    @Test
    public void outstandingBalancesOpenTheCustomerAndCallThem()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        // Cleared first, so the c-702 value checked at the end can only come from the click.
        prefs().edit().putString("customer_id", "").commit();
        OutstandingListAll outstanding = fromReport(R.id.outstandingL, OutstandingListAll.class);
        ListView list = (ListView) outstanding.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter() != null);
        // Two customers still owe; c-703 has paid its invoice in full and is not listed.
        assertEquals(2, list.getCount());
        View first = row(list, 0);
        // 765 outstanding = 1465 purchased - 700 paid (500 + 200).
        assertEquals("Baqubah Orchards Parwin Cashier Outstanding \u20b9 : 765 Purchased for \u20b9 : 1465 Paid \u20b9 : 700",
                text(first, R.id.visitListNoofVisit) + " " + text(first, R.id.visitListVisitDescription) + " "
                        + text(first, R.id.payAmount) + " " + text(first, R.id.visitListName) + " " + text(first, R.id.purchaseT));
        // For c-702: 835 of invoices - 300 paid = 535.
        assertEquals("Outstanding \u20b9 : 535", text(row(list, 1), R.id.payAmount));

        row(list, 1).findViewById(R.id.call).performClick();
        assertEquals("tel:9000000702", shadowOf(outstanding).getNextStartedActivity().getData().toString());
        // The row's image, rather than the row itself, opens the customer's screen here.
        row(list, 1).findViewById(R.id.visitListImage).performClick();
        assertEquals(CustomerDetails.class.getName(), shadowOf(outstanding).getNextStartedActivity().getComponent().getClassName());
        assertEquals("c-702", prefs().getString("customer_id", null));
    }

    @Test
    public void outstandingBalancesFromANotificationGoBackToTheHomeScreen()
    {
        OutstandingListAll outstanding = Robolectric.buildActivity(OutstandingListAll.class,
                intent(OutstandingListAll.class).putExtra("from", "FCM")).setup().get();
        // Opened with from=FCM, back starts the home screen rather than returning to a previous
        // one.
        outstanding.onBackPressed();
        assertEquals(Salespad_navigation.class.getName(), shadowOf(outstanding).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachPeriodHasItsStartAndEnd()
    {
        // The default locale is shared by the whole JVM, so it is saved here and restored in the
        // finally block even when an assertion fails.
        Locale before = Locale.getDefault();
        try
        {
            // weeks run Sunday to Saturday whichever day the locale starts its week on
            for (Locale locale : new Locale[]{Locale.US, Locale.GERMANY})
            {
                Locale.setDefault(locale);
                LocalDate today = LocalDate.now();
                // getDayOfWeek runs from Monday 1 to Sunday 7, so value % 7 is the days since
                // Sunday: Wednesday 3 goes back 3 days, Sunday 7 % 7 = 0 stays put.
                LocalDate sunday = today.minusDays(today.getDayOfWeek().getValue() % 7);
                LocalDate month = today.withDayOfMonth(1);
                // Quarter start month, for example month 9 gives 8 / 3 * 3 + 1 = 7.
                LocalDate quarter = month.withMonth((today.getMonthValue() - 1) / 3 * 3 + 1);
                Object[][] periods = {{"Today", today, today.plusDays(1)}, {"Yesterday", today.minusDays(1), today},
                        {"ThisWeek", sunday, sunday.plusDays(7)}, {"LastWeek", sunday.minusDays(7), sunday},
                        {"ThisMonth", month, today.plusDays(1)}, {"LastMonth", month.minusMonths(1), month},
                        {"ThisQuarter", quarter, quarter.plusMonths(3)}, {"LastQuarter", quarter.minusMonths(3), quarter}};
                for (Object[] period : periods)
                {
                    TimeSetter timeSetter = new TimeSetter();
                    timeSetter.setDate((String) period[0]);
                    // The message names the period and the locale, so a failure shows which pair
                    // broke.
                    assertEquals(period[0] + " in " + locale, period[1] + " " + period[2], timeSetter.startDate + " " + timeSetter.enddate);
                }
            }
        } finally
        {
            Locale.setDefault(before);
        }
    }

    private static JSONObject customer() throws Exception
    {
        // The customer as CustomerDetails passes it in the data extra; photo1 is left empty.
        return new JSONObject().put("customerid", "c-701").put("companyname", "Baqubah Orchards").put("contactname", "Huda Salman")
                .put("contactnumber", "9000000701").put("photo1", "");
    }

    // The customer's screen (preference customer_id) once /customer_details has answered with this outstanding amount
    private static CustomerDetails customerDetails(String outstanding)
    {
        CustomerDetails details = Robolectric.buildActivity(CustomerDetails.class, intent(CustomerDetails.class)).setup().get();
        waitUntil(() -> text(details.getWindow().getDecorView(), R.id.outstandingAmount).equals(outstanding));
        return details;
    }

    private static AddPayment addPayment(Intent intent)
    {
        return Robolectric.buildActivity(AddPayment.class, intent).setup().get();
    }

    private static void save(AddPayment add, String amount, int mode, String description)
    {
        ((EditText) add.findViewById(R.id.addPaymentAmount)).setText(amount);
        ((Spinner) add.findViewById(R.id.addPaymentModeofPay)).setSelection(mode);
        ((EditText) add.findViewById(R.id.addPaymentDescription)).setText(description);
        add.findViewById(R.id.button_login).performClick();
    }

    // The customer's payments as CustomerDetails opens them (data = the customer), once loaded
    private static PayList payList() throws Exception
    {
        // A non-null adapter marks that the first answer has arrived and the list is bound.
        PayList list = Robolectric.buildActivity(PayList.class, intent(PayList.class).putExtra("data", customer().toString())).setup().get();
        waitUntil(() -> listView(list).getAdapter() != null);
        return list;
    }

    private static Dialog open(PayList list, int position)
    {
        // performItemClick goes through the list's click listener with a freshly inflated row,
        // which opens the payment's details dialog.
        listView(list).performItemClick(row(listView(list), position), position, 0);
        return ShadowDialog.getLatestDialog();
    }

    // The screen that Report's tile opens, built from the intent Report sends
    private static <T extends Activity> T fromReport(int tile, Class<T> screen)
    {
        Report report = Robolectric.buildActivity(Report.class).setup().get();
        report.findViewById(tile).performClick();
        // Report only builds the intent; the screen is built here from that intent so its extras
        // match a real launch.
        Intent intent = shadowOf(report).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ListView listView(PayList list)
    {
        return (ListView) list.findViewById(R.id.listview);
    }

    private static View row(ListView list, int position)
    {
        // A null convertView inflates a new row on every call, so each call returns a separate
        // view bound to the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id)
    {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
