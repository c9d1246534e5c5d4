/*
 * Robolectric tests for the sales screens: the cart and its checkout dialog, the quotation list,
 * the invoice list and the sales summary. Each test begins from signIn's baseline of Constantss
 * settings, and restoreSettings writes the saved values back afterwards. The checkout tests build
 * a cart from JSON products, edit lines, check the totals, then save an invoice or a quotation and
 * look for it in the list screens. The list tests wait for the expandable lists to fill, then
 * drive filters, long-press actions, customer and call buttons and paging. Helpers at the end
 * start screens, read text and fire scroll events.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SalesTest extends CrmTestBase
{
    // the settings these screens read, as the tests set them; put back afterwards for the tests that follow
    private static final String[] SETTINGS = {"INVOICE_NAME", "QUOTATION_NAME", "INVOICE_ACTIVE", "QUOTATION_ACTIVE",
            "IS_GST_ENABLE", "ONLY_SINGLE_USER", "SHOW_INVOICE_DELIVERYDATE", "SHOW_QUATION_DELIVERYDATE",
            "SHOW_INVOICE_DUEDATE", "SHOW_QUATION_DUEDATE"};
    private final Map<String, Object> saved = new HashMap<>();

    @Before
    public void signIn()
    {
        for (String setting : SETTINGS)
            saved.put(setting, ReflectionHelpers.getStaticField(Constantss.class, setting));
        // Every test starts from GST on, both document kinds active, multi-user on and every
        // delivery and due date field hidden.
        signedInAs("6001", "601");
        Constantss.INVOICE_NAME = "Invoice";
        Constantss.QUOTATION_NAME = "Quotation";
        Constantss.INVOICE_ACTIVE = true;
        Constantss.QUOTATION_ACTIVE = true;
        Constantss.IS_GST_ENABLE = 1;
        Constantss.ONLY_SINGLE_USER = 0;
        Constantss.SHOW_INVOICE_DELIVERYDATE = false;
        Constantss.SHOW_QUATION_DELIVERYDATE = false;
        Constantss.SHOW_INVOICE_DUEDATE = false;
        Constantss.SHOW_QUATION_DUEDATE = false;
    }

    @After
    public void restoreSettings()
    {
        saved.forEach((setting, value) -> ReflectionHelpers.setStaticField(Constantss.class, setting, value));
    }

    @Test
    public void theCheckoutMakesAnInvoiceWithTheNextNumberAndTheModeOfPayPicked() throws Exception
    {
        AddtoBuyWishlistMultiple cart = cart(product("p-601", "Medjool dates 1kg", 450, 5).put("qty", 2),
                product("p-602", "Khadrawy dates 1kg", 300, 5), product("p-603", "Wheat flour 10kg", 520, 0));
        assertEquals("₹1780.00", text(cart.sumtotalT));
        assertEquals("₹60.00", text(cart.totaltaxT));

        ListView lines = cart.findViewById(R.id.buylist);
        // Removing row 1 (the 300 line) leaves 900 + 520 = 1420 before tax, and 1420 + 45 = 1465
        // with tax.
        lines.getAdapter().getView(1, null, lines).findViewById(R.id.close).performClick();
        assertEquals("₹1420.0", text(cart.totalpriceT));
        assertEquals("₹1465.00", text(cart.sumtotalT));

        // Clicking row 0 opens its edit dialog. With the quantity empty, counted as one, and 10
        // off: 450 + 5% = 472.5, minus 10 is 462.5. With quantity 2, 472.5 x 2 - 20 = 925, so the
        // discount is taken per unit after tax.
        lines.performItemClick(null, 0, 0);
        Dialog edit = dialog();
        TextView price = edit.findViewById(R.id.price), tax = edit.findViewById(R.id.tax), qty = edit.findViewById(R.id.quantity);
        qty.setText(""); // an emptied quantity counts as one in the total, whichever field is edited next
        ((TextView) edit.findViewById(R.id.discount)).setText("10");
        assertEquals("462.5", text(edit, R.id.total).trim());
        qty.setText("2");
        assertEquals("925.0", text(edit, R.id.total).trim());
        price.setText(""); // with no price the total waits for one
        // Writing the tax back with its own text fires the field's change handling without
        // changing the tax.
        tax.setText(tax.getText().toString());
        assertEquals("925.0", text(edit, R.id.total).trim());
        // The saved line is 2 x 450 with 10 off each: discount 20, sum 1465 - 20 = 1445.
        price.setText("450");
        edit.findViewById(R.id.save).performClick();
        assertEquals("₹20.0", text(cart.totaldiscountT));
        assertEquals("₹1445.00", text(cart.sumtotalT));

        Dialog checkout = checkout(cart, R.id.buy_button);
        // number fills the pattern with the current short month name and four-digit year.
        assertEquals(number("INV-4/mm/yy"), text(checkout, R.id.invoiceno));
        Spinner modeOfPay = checkout.findViewById(R.id.spinner);
        // Position 3 is the mode the summary later shows as Net-Banking; idling lets the spinner
        // deliver the choice before proceed is pressed.
        modeOfPay.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        checkout.findViewById(R.id.proceed).performClick();
        opened(CustomerDetails.class);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        // The new invoice joins the two already there and comes first; its first line is the
        // edited one at 925.0.
        SalesActivity summary = start(SalesActivity.class, intent(SalesActivity.class));
        ExpandableListView list = summary.findViewById(R.id.listview_with_fab);
        waitUntil(() -> groups(list) == 3);
        assertEquals("Grand total : ₹1445.0", text(group(list, 0), R.id.price));
        child(list, 0, 0).findViewById(R.id.purchaselistLayout).performClick();
        assertEquals("Net-Banking", text(dialog(), R.id.textView_modeofpay));
        assertEquals("₹925.0", text(dialog(), R.id.textView_total));
    }

    @Test
    public void withGstOffTheCheckoutMakesAQuotationWithoutTaxDeliveredWhenPicked() throws Exception
    {
        // With GST off no tax is added: 2 x 450 = 900, and the tax total is hidden.
        Constantss.IS_GST_ENABLE = 0;
        Constantss.SHOW_QUATION_DELIVERYDATE = true;
        AddtoBuyWishlistMultiple cart = cart(product("p-601", "Medjool dates 1kg", 450, 5).put("qty", 2));
        assertEquals("₹900.00", text(cart.sumtotalT));
        assertEquals(View.GONE, cart.totaltaxT.getVisibility());

        Dialog checkout = checkout(cart, R.id.button_wish);
        // The quotation number takes the QT prefix, the delivery date row shows because
        // SHOW_QUATION_DELIVERYDATE is on, and the mode of pay spinner is hidden.
        assertEquals(number("QT-4/mm/yy"), text(checkout, R.id.invoiceno));
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.deliveryLayout).getVisibility());
        assertEquals(View.GONE, checkout.findViewById(R.id.spinner).getVisibility());
        checkout.findViewById(R.id.proceed).performClick();
        opened(CustomerDetails.class);

        // the new quotation is delivered tomorrow: the delivery date filter (tomorrow to 15 days on) finds it
        WishListMultiple quotations = start(WishListMultiple.class, intent(WishListMultiple.class));
        ExpandableListView list = quotations.findViewById(R.id.listview);
        // Four quotations before filtering, the new one among them; the delivery filter keeps
        // three, with the new one first at 900.
        waitUntil(() -> groups(list) == 4);
        quotations.findViewById(R.id.fab).performClick();
        dialog().findViewById(R.id.filter).performClick();
        waitUntil(() -> groups(list) == 3);
        assertEquals("Grand total : ₹900.0", text(group(list, 0), R.id.WishListTimeRate));
        assertEquals("Price :  ₹450.0", text(child(list, 0, 0), R.id.WishListCustomerLocation));
    }

    @Test
    public void anEmptyCartSendsNothing() throws Exception
    {
        AddtoBuyWishlistMultiple cart = cart();
        assertEquals("₹0.00", text(cart.sumtotalT));
        Dialog checkout = checkout(cart, R.id.buy_button);
        checkout.findViewById(R.id.proceed).performClick();
        // The sleep gives background work 300 ms before the main looper is drained; then no screen
        // may have started and no dialog may still be showing.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        PurchaseListActivityMultiple invoices = start(PurchaseListActivityMultiple.class, intent(PurchaseListActivityMultiple.class));
        ExpandableListView list = invoices.findViewById(R.id.listview);
        // The invoice list still holds its three invoices, so nothing was saved.
        waitUntil(() -> groups(list) == 3);
    }

    @Test
    public void theQuotationListShowsQuotationsWithTheirLinesFiltersAndEnds()
    {
        Constantss.SHOW_QUATION_DELIVERYDATE = true;
        WishListMultiple quotations = start(WishListMultiple.class, intent(WishListMultiple.class).putExtra("from", "dashboard"));
        ExpandableListView list = quotations.findViewById(R.id.listview);
        waitUntil(() -> groups(list) == 3);
        View first = group(list, 0);
        assertEquals("Najaf Dates Co", text(first, R.id.WishListCustomertName));
        assertEquals("Karim Nasser", text(first, R.id.textView4));
        assertEquals("Grand total : ₹1260.0", text(first, R.id.WishListTimeRate));
        // The first quotation has two lines; the third quotation's first line carries a discount
        // of 45.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("Discount (₹): 45.0", text(child(list, 2, 0), R.id.WishListProductAmount));

        // Clicking a line opens its detail dialog, which shows the product, the line total and its
        // comment.
        child(list, 0, 0).findViewById(R.id.wishlistLayout).performClick();
        assertEquals("Medjool dates 1kg", text(dialog(), R.id.companyName));
        assertEquals("₹945.0", text(dialog(), R.id.textView_total));
        assertEquals("Gift boxes", text(dialog(), R.id.textView_comment));

        // delivered from tomorrow to 15 days on: not Kirkuk Mills' (20 days on)
        quotations.findViewById(R.id.fab).performClick();
        dialog().findViewById(R.id.filter).performClick();
        waitUntil(() -> groups(list) == 2);
        assertEquals("Erbil Bricks", text(group(list, 1), R.id.WishListCustomertName));
        quotations.findViewById(R.id.fab).performClick();
        dialog().findViewById(R.id.allT).performClick();
        waitUntil(() -> groups(list) == 3);

        // The first quotation belongs to customer c-601, which the helper checks.
        opensTheCustomerAndCalls(quotations, group(list, 0), R.id.WishListImage, group(list, 0));
        scrollsToTheLastPage(list, "No more Quote found");
    }

    @Test
    public void aQuotationConvertedToAnInvoiceLeavesTheListForTheInvoices()
    {
        WishListMultiple quotations = start(WishListMultiple.class, intent(WishListMultiple.class));
        ExpandableListView list = quotations.findViewById(R.id.listview);
        waitUntil(() -> groups(list) == 3);
        // The long-press offers the conversion; the two yes presses answer two dialogs in turn,
        // each taken as the latest one shown.
        group(list, 0).findViewById(R.id.wishlistLayout).performLongClick();
        dialog().findViewById(R.id.yes_button).performClick();
        dialog().findViewById(R.id.yes_button).performClick();
        waitUntil(() -> groups(list) == 2);
        assertEquals("Converted to invoice " + number("INV-4/mm/yy"), ShadowToast.getTextOfLatestToast());

        PurchaseListActivityMultiple invoices = start(PurchaseListActivityMultiple.class, intent(PurchaseListActivityMultiple.class));
        ExpandableListView invoiceList = invoices.findViewById(R.id.listview);
        // The converted quotation is now the first of four invoices, with the same grand total and
        // the same two lines.
        waitUntil(() -> groups(invoiceList) == 4);
        assertEquals("Najaf Dates Co", text(group(invoiceList, 0), R.id.customer_name));
        assertEquals("Grand total : ₹1260.0", text(group(invoiceList, 0), R.id.price));
        assertEquals(2, invoiceList.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void aCancelledQuotationAndOneWithNoLinesLeftLeaveTheList()
    {
        WishListMultiple quotations = start(WishListMultiple.class, intent(WishListMultiple.class));
        ExpandableListView list = quotations.findViewById(R.id.listview);
        waitUntil(() -> groups(list) == 3);
        // Cancel then yes cancels the first quotation; the wait needs both the toast and the
        // shorter list, as the two may arrive apart.
        group(list, 0).findViewById(R.id.wishlistLayout).performLongClick();
        dialog().findViewById(R.id.cancel_button).performClick();
        dialog().findViewById(R.id.yes_button).performClick();
        waitUntil(() -> "Wish canceled successfully".equals(ShadowToast.getTextOfLatestToast()) && groups(list) == 2);

        assertEquals("Kirkuk Mills", text(group(list, 0), R.id.WishListCustomertName));
        // Removing the now first quotation's line leaves it empty, and it drops from the list.
        child(list, 0, 0).findViewById(R.id.close).performClick();
        dialog().findViewById(R.id.yes_button).performClick();
        waitUntil(() -> "Product removed".equals(ShadowToast.getTextOfLatestToast()) && groups(list) == 1);
        assertEquals("Erbil Bricks", text(group(list, 0), R.id.WishListCustomertName));
    }

    @Test
    public void theInvoiceListShowsInvoicesWithTheirLinesAndGoesHomeFromANotification()
    {
        PurchaseListActivityMultiple invoices = start(PurchaseListActivityMultiple.class,
                intent(PurchaseListActivityMultiple.class).putExtra("from", "FCM"));
        ExpandableListView list = invoices.findViewById(R.id.listview);
        waitUntil(() -> groups(list) == 3);
        View first = group(list, 0);
        assertEquals("Najaf Dates Co", text(first, R.id.customer_name));
        assertEquals("Grand total : ₹1512.5", text(first, R.id.price));
        // The flour line is 2 x 520 = 1040 with no tax.
        View flour = child(list, 0, 1);
        assertEquals("Wheat flour 10kg", text(flour, R.id.customer_name));
        assertEquals("Qty. :2", text(flour, R.id.qty));
        assertEquals("Total : ₹1040.0", text(flour, R.id.price));
        flour.findViewById(R.id.purchaselistLayout).performClick();
        assertEquals("2", text(dialog(), R.id.textView_quantity));
        assertEquals("₹1040.0", text(dialog(), R.id.textView_total));

        opensTheCustomerAndCalls(invoices, first, R.id.ProductListImage, first);
        scrollsToTheLastPage(list, "No more Invoice found");
        invoices.onBackPressed();
        opened(Salespad_navigation.class);
    }

    @Test
    public void theSalesSummaryDrawsBothTotalsAndListsEitherForThePeriod()
    {
        SalesActivity summary = start(SalesActivity.class, intent(SalesActivity.class));
        ExpandableListView list = summary.findViewById(R.id.listview_with_fab);
        waitUntil(() -> groups(list) == 2);
        // Totals are shown with a grouping separator; the pie's slice 0 is the sales total and
        // slice 1 the quotation total, and the first x label matches the sales text.
        assertEquals("₹ 2,142.5", text(summary, R.id.sales_amount));
        assertEquals("₹ 2,660", text(summary, R.id.wishlist_amount));
        assertEquals("3", text(summary, R.id.customer_no));
        PieData pie = ((PieChart) summary.findViewById(R.id.piechart)).getData();
        assertEquals(2142.5f, pie.getDataSet().getYVals().get(0).getVal(), 0.001f);
        assertEquals(2660f, pie.getDataSet().getYVals().get(1).getVal(), 0.001f);
        assertEquals("₹ 2,142.5", pie.getXVals().get(0));

        assertEquals("Najaf Dates Co", text(group(list, 0), R.id.customer_name));
        View line = child(list, 0, 0);
        line.findViewById(R.id.purchaselistLayout).performClick();
        assertEquals("Cash", text(dialog(), R.id.textView_modeofpay));
        opensTheCustomerAndCalls(summary, line, R.id.ProductListImage, group(list, 0));

        // the period filter opened and closed with no choice keeps the period for the quotations
        summary.findViewById(R.id.fab).performClick();
        dialog().cancel();
        // The quotations label switches the same list to quotations, three groups, and the sales
        // label switches it back to two.
        summary.findViewById(R.id.wishlabel).performClick();
        waitUntil(() -> groups(list) == 3);
        assertEquals("List of Quotation", text(summary, R.id.listlabel));
        summary.findViewById(R.id.saleslabel).performClick();
        waitUntil(() -> groups(list) == 2);

        // a date range 50 to 30 days back holds only Kirkuk Mills' invoice of 40 days ago
        summary.findViewById(R.id.fab).performClick();
        Dialog filter = dialog();
        // The range layout shows the two date fields; each pickDate picks a day that many days
        // from today.
        filter.findViewById(R.id.dateranglayuout).performClick();
        pickDate(filter, R.id.DatePicker, -50);
        pickDate(filter, R.id.addAppoinmentDatePicker2, -30);
        filter.findViewById(R.id.button_submit).performClick();
        // The wait needs both the single group and the new total, as the list and the totals may
        // update apart.
        waitUntil(() -> groups(list) == 1 && text(summary, R.id.sales_amount).equals("₹ 520"));
        assertEquals("Kirkuk Mills", text(group(list, 0), R.id.customer_name));
        assertEquals("₹ 0", text(summary, R.id.wishlist_amount));
        scrollsToTheLastPage(list, "No more Sales found");
    }

    // ---- helpers

    private static <T extends Activity> T start(Class<T> screen, Intent intent)
    {
        // setup runs the activity through create, start, resume and visible, so its views are
        // ready when returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // What productListMultipleselectionWithCategory hands on for the customer in preference customer_id
    private AddtoBuyWishlistMultiple cart(JSONObject... products) throws Exception
    {
        // The cart reads the customer from preference customer_id, so it is written before the
        // screen starts.
        prefs().edit().putString("customer_id", "c-601").commit();
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<JSONObject> picked = new ArrayList<>();
        for (JSONObject product : products)
        {
            ids.add(product.getString("productid"));
            picked.add(product);
        }
        AddtoBuyWishlistMultiple cart = start(AddtoBuyWishlistMultiple.class, intent(AddtoBuyWishlistMultiple.class)
                .putStringArrayListExtra("product", ids).putExtra("arraylist", picked.toString()));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // its location permission request
        return cart;
    }

    private static JSONObject product(String id, String name, int price, double tax) throws Exception
    {
        // Price and both tax halves go in as strings; a tax of 5 becomes CGST 2.5 and SGST 2.5.
        return new JSONObject().put("productid", id).put("productname", name).put("price", String.valueOf(price))
                .put("CGST", String.valueOf(tax / 2)).put("SGST", String.valueOf(tax / 2)).put("productimage1", "");
    }

    // Proceed, then Invoice or Quotation: the checkout dialog once its number has come
    private static Dialog checkout(AddtoBuyWishlistMultiple cart, int kind)
    {
        // procead opens the choice dialog, and kind picks the invoice or quotation button in it;
        // the number field fills later, so the wait holds until it has text.
        cart.findViewById(R.id.procead).performClick();
        Dialog checkout = dialog();
        checkout.findViewById(kind).performClick();
        waitUntil(() -> !text(checkout, R.id.invoiceno).isEmpty());
        return checkout;
    }

    private static String number(String format)
    {
        Date now = new Date();
        return format.replace("mm", new SimpleDateFormat("MMM").format(now)).replace("yy", new SimpleDateFormat("yyyy").format(now));
    }

    private static void opened(Class<?> screen)
    {
        // The wait holds until some activity has started; getNextStartedActivity then takes that
        // intent off the queue, so the next check sees only later starts.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    // Najaf Dates Co's (c-601) row: its image opens the customer, the group's call button calls
    private static void opensTheCustomerAndCalls(Activity screen, View row, int image, View group)
    {
        // customer_id is removed first, so the assertion proves the image click wrote it.
        prefs().edit().remove("customer_id").commit();
        row.findViewById(image).performClick();
        opened(CustomerDetails.class);
        assertEquals("c-601", prefs().getString("customer_id", null));
        // With CALL_PHONE granted, the call button is expected to start ACTION_CALL for the
        // customer's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        group.findViewById(R.id.callbtn).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:9000000601", dial.getData().toString());
    }

    // The list scrolled to its end: the next page comes empty, and the next scroll says there is no more
    private static void scrollsToTheLastPage(ExpandableListView list, String noMore)
    {
        // The latest dialog before scrolling is kept so the assertion can tell that the scroll
        // opened a new progress dialog.
        Dialog before = dialog();
        scrollToTheEnd(list);
        Dialog progress = dialog();
        assertNotSame(before, progress);
        waitUntil(() -> !progress.isShowing());
        scrollToTheEnd(list);
        assertEquals(noMore, ShadowToast.getTextOfLatestToast());
    }

    private static void scrollToTheEnd(ExpandableListView list)
    {
        // The list's listener is read from the private mOnScrollListener field and called
        // directly; zero first, visible and total counts make first plus visible equal total, and
        // the idle state follows.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScroll(list, 0, 0, 0);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void pickDate(Dialog filter, int field, int daysFromNow)
    {
        filter.findViewById(field).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromNow);
        // Clicking the field opens a DatePickerDialog as the latest dialog; Calendar.MONTH is
        // zero-based like updateDate's month, and the positive button confirms before idle runs
        // the handlers.
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int groups(ExpandableListView list)
    {
        // -1 while there is no adapter, so waits on a count keep waiting instead of failing.
        return list.getExpandableListAdapter() == null ? -1 : list.getExpandableListAdapter().getGroupCount();
    }

    private static View group(ExpandableListView list, int group)
    {
        return list.getExpandableListAdapter().getGroupView(group, false, null, list);
    }

    private static View child(ExpandableListView list, int group, int child)
    {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private static Dialog dialog()
    {
        // Every step that calls this relies on the dialog it needs being the one most recently
        // shown.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Activity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id)
    {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(TextView view)
    {
        return view.getText().toString();
    }

    private static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
