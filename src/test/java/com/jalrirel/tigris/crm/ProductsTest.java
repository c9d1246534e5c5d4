/*
 * Tests the product catalogue: grouping products under expandable category headers with counts,
 * searching, showing a product's details, and an admin adding, editing or removing products. It
 * also covers picking products for customer c-101, one at a time as a wish or several at once with
 * their own prices and quantities. Screens are reached the way the app reaches them, by clicking
 * on one activity and building the next from its started intent with open(). Assertions read the
 * rows the ExpandableListView currently lays out through shows(), which advances the main looper
 * by 100 ms on each poll until the visible names match top down. Product rows of the
 * multiple-selection screen are read through their ViewHolder tag instead of a view id.
 */
package com.jalrirel.tigris.crm;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductsTest extends CrmTestBase
{
    private static void settle()
    {
        // Advances the main looper's clock by 100 ms, running delayed posts as well as pending
        // ones, so list layouts and loads happen before rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // The catalogue as the home screen's Products tile opens it for a user of organization 501 (the home screen sets IS_ADMIN)
    private ProductListActivityWithCategory catalogueFromHome(String userid)
    {
        signedInAs(userid, "501");
        // Set to -1 first so the wait below ends only once the home screen has written IS_ADMIN
        // for this user, which decides the admin controls checked later.
        Constantss.IS_ADMIN = -1;
        Salespad_navigation home = Robolectric.buildActivity(Salespad_navigation.class).setup().get();
        waitUntil(() -> Constantss.IS_ADMIN != -1);
        home.findViewById(R.id.ProductTextView).performClick();
        // Both categories start collapsed, so only the two headers with their product counts are
        // visible.
        return shows(open(home, ProductListActivityWithCategory.class), "Dates (2)", "Flour (1)");
    }

    // The catalogue as CustomerDetails' wish button opens it for customer c-101
    private ProductListActivityWithCategory catalogueForCustomer()
    {
        signedInAs("1001", "501");
        prefs().edit().putString("customer_id", "c-101").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        final CustomerDetails details = Robolectric.buildActivity(CustomerDetails.class,
                intent(CustomerDetails.class).putExtra("from", "customer_list")).setup().get();
        // The company name showing means the customer's details have loaded before the wish button
        // is used.
        waitUntil(() -> text(details, R.id.companyName).equals("Basra Dates Co"));
        details.findViewById(R.id.CustomerIconsWhish).performClick();
        return shows(open(details, ProductListActivityWithCategory.class), "Dates (2)", "Flour (1)");
    }

    // Starts the screen that from started last, checking which one it is
    private static <T extends Activity> T open(Activity from, Class<T> screen)
    {
        // getNextStartedActivity removes the intent it returns, so each open() consumes exactly
        // one started screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static List<String> shown(ExpandableListView list)
    {
        settle();
        List<String> texts = new ArrayList<>();
        // getChildCount counts only the rows laid out on screen, so the list holds the visible
        // headers and expanded products, not the whole catalogue.
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(name(list.getChildAt(i)));
        return texts;
    }

    // A row's group or product name (the multiple selection's product rows give their views other ids, and keep a holder)
    private static String name(View row)
    {
        if (row.getTag() instanceof productListMultipleselectionWithCategory.ViewHolder)
            return ((productListMultipleselectionWithCategory.ViewHolder) row.getTag()).NameT.getText().toString();
        return ((TextView) row.findViewById(R.id.ProductListProductName)).getText().toString();
    }

    // Waits until the list shows these group headers and product names, top down
    private static <T extends Activity> T shows(T screen, String... rows)
    {
        ExpandableListView list = screen.findViewById(R.id.listview);
        // List equality compares order and length, so an extra, missing or reordered row keeps the
        // wait going.
        waitUntil(() -> shown(list).equals(Arrays.asList(rows)));
        return screen;
    }

    private static View row(Activity screen, String name)
    {
        ExpandableListView list = screen.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++)
        {
            if (name(list.getChildAt(i)).equals(name))
                return list.getChildAt(i);
        }
        // Only laid-out rows are searched, so a product under a collapsed header also ends here.
        throw new AssertionError("no row " + name);
    }

    private static String text(Object holder, int id)
    {
        // Accepts either a Dialog or an Activity and reads the TextView with that id from it.
        return ((TextView) (holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((Activity) holder).findViewById(id)))
                .getText().toString();
    }

    // Opens the details dialog of a product shown in the catalogue
    private static Dialog details(ProductListActivityWithCategory screen, String name)
    {
        row(screen, name).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theCatalogueGroupsProductsByCategoryAndShowsAProductsDetails()
    {
        ProductListActivityWithCategory screen = catalogueFromHome("1001");
        // Clicking a header toggles it: the first click expands Flour, the second collapses it
        // again.
        row(screen, "Flour (1)").performClick();
        shows(screen, "Dates (2)", "Flour (1)", "Wheat flour 10kg");
        row(screen, "Flour (1)").performClick();
        shows(screen, "Dates (2)", "Flour (1)");
        row(screen, "Dates (2)").performClick();
        shows(screen, "Dates (2)", "Khadrawy dates 1kg", "Medjool dates 1kg", "Flour (1)");
        // 472.50 is the 450 price plus 5% tax of 22.50, the same figures the details dialog shows.
        assertEquals("\u20B9472.50", ((TextView) row(screen, "Medjool dates 1kg").findViewById(R.id.ProductListProductAmount)).getText().toString());

        Dialog dialog = details(screen, "Medjool dates 1kg");
        assertEquals("Medjool dates 1kg", text(dialog, R.id.companyName));
        assertEquals("\u20B9 450", text(dialog, R.id.textView_title));
        assertEquals("5.0%", text(dialog, R.id.textView_subject));
        assertEquals("\u20B9 472.50", text(dialog, R.id.textView_description));
        assertEquals("Premium dates", text(dialog, R.id.textView_contact));
        ImageView image = dialog.findViewById(R.id.bgimage);
        // The photo loads asynchronously, so the wait lasts until a bitmap 3 pixels wide is shown.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 3);
    }

    @Test
    public void withoutGstTheTotalsAreThePrices()
    {
        signedInAs("1001", "501");
        // With GST off both the list and the details show the plain 450 price, with two decimals.
        Constantss.IS_GST_ENABLE = 0;
        ProductListActivityWithCategory screen = shows(Robolectric.buildActivity(ProductListActivityWithCategory.class).setup().get(),
                "Dates (2)", "Flour (1)");
        row(screen, "Dates (2)").performClick();
        shows(screen, "Dates (2)", "Khadrawy dates 1kg", "Medjool dates 1kg", "Flour (1)");
        assertEquals("\u20B9450.00", ((TextView) row(screen, "Medjool dates 1kg").findViewById(R.id.ProductListProductAmount)).getText().toString());
        assertEquals("\u20B9 450.00", text(details(screen, "Medjool dates 1kg"), R.id.textView_description));
    }

    @Test
    public void theToolbarSearchFiltersTheCatalogueAndAnEmptySearchShowsAllAgain()
    {
        ProductListActivityWithCategory screen = catalogueFromHome("1002");
        settle();
        // Submitting the query narrows Dates to one product and shows it under its header with the
        // count 1.
        screen.searchView.setQuery("khadrawy", true);
        shows(screen, "Dates (1)", "Khadrawy dates 1kg");
        // Clearing the text without submitting still restores the full catalogue, so the filter
        // follows text changes too.
        screen.searchView.setQuery("", false);
        shows(screen, "Dates (2)", "Flour (1)");
    }

    @Test
    public void aNonAdminSeesNoAddEditOrRemove()
    {
        ProductListActivityWithCategory screen = catalogueFromHome("1002");
        // User 1002 is not an admin, so the add button is gone from the catalogue as well as edit
        // and remove from the dialog.
        assertEquals(View.GONE, screen.findViewById(R.id.productFAB).getVisibility());
        row(screen, "Flour (1)").performClick();
        shows(screen, "Dates (2)", "Flour (1)", "Wheat flour 10kg");
        Dialog dialog = details(screen, "Wheat flour 10kg");
        assertEquals(View.GONE, dialog.findViewById(R.id.fab_button).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.LinearLayoutdelete).getVisibility());
    }

    @Test
    public void anAdminAddsAProductInANewCategoryWithAPhoto() throws Exception
    {
        ProductListActivityWithCategory screen = catalogueFromHome("1001");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.productFAB).getVisibility());
        screen.findViewById(R.id.productFAB).performClick();
        AddProduct form = open(screen, AddProduct.class);
        Spinner categories = form.findViewById(R.id.categorySP);
        // The category spinner fills after the form is built, so its four entries are polled for.
        waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 4);
        ((EditText) form.findViewById(R.id.productname)).setText("Sumac 500g");
        ((EditText) form.findViewById(R.id.productdescription)).setText("Ground sumac");
        ((EditText) form.findViewById(R.id.productprice)).setText("180");
        ((EditText) form.findViewById(R.id.productHSN)).setText("0910");
        ((EditText) form.findViewById(R.id.productCGST)).setText("6");
        ((EditText) form.findViewById(R.id.productSGST)).setText("6");
        // Position 3 shows the layout for a new category name, which is then typed into
        // categoryET.
        categories.setSelection(3);
        waitUntil(() -> form.findViewById(R.id.categoryLayout).getVisibility() == View.VISIBLE);
        ((EditText) form.findViewById(R.id.categoryET)).setText("Spices");

        // Storage permissions are granted so the gallery choice proceeds to a pick intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.cameraImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        // The pick goes through startActivityForResult; the plain started intent is drained too,
        // so the later peek only sees what the save starts.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image is written to the cache directory and handed back as a file Uri, as a
        // gallery app would answer.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sumac.png");
        try (FileOutputStream out = new FileOutputStream(photo))
        {
            out.write(png());
        }
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(((ImageView) form.findViewById(R.id.cameraImage)).getDrawable() instanceof BitmapDrawable);

        form.findViewById(R.id.button_Register).performClick();
        // peekNextStartedActivity leaves the intent queued, so open() can still consume and check
        // it.
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        // The new category appears third, with its one product.
        ProductListActivityWithCategory list = shows(open(form, ProductListActivityWithCategory.class), "Dates (2)", "Flour (1)", "Spices (1)");
        row(list, "Spices (1)").performClick();
        shows(list, "Dates (2)", "Flour (1)", "Spices (1)", "Sumac 500g");
        Dialog dialog = details(list, "Sumac 500g");
        // 201.60 = 180 plus CGST 6% and SGST 6%, that is 180 × 1.12.
        assertEquals("\u20B9 201.60", text(dialog, R.id.textView_description));
        ImageView image = dialog.findViewById(R.id.bgimage);
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 3);
    }

    @Test
    public void anAdminEditsAProductFromItsDetails()
    {
        ProductListActivityWithCategory screen = catalogueFromHome("1001");
        row(screen, "Dates (2)").performClick();
        shows(screen, "Dates (2)", "Khadrawy dates 1kg", "Medjool dates 1kg", "Flour (1)");
        details(screen, "Khadrawy dates 1kg").findViewById(R.id.fab_button).performClick();
        AddProduct form = open(screen, AddProduct.class);
        // In edit mode the button reads UPDATE and the fields come filled with the product's
        // stored values.
        assertEquals("UPDATE", text(form, R.id.button_Register));
        assertEquals("0804", text(form, R.id.productHSN));
        assertEquals("300", text(form, R.id.productprice));
        Spinner categories = form.findViewById(R.id.categorySP);
        // Polled because the category list arrives after the form is built and only then can its
        // selection settle.
        waitUntil(() -> categories.getSelectedItemPosition() == 1);
        ((EditText) form.findViewById(R.id.productprice)).setText("320");
        form.findViewById(R.id.button_Register).performClick();
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("Product updated", ShadowToast.getTextOfLatestToast());

        ProductListActivityWithCategory list = shows(open(form, ProductListActivityWithCategory.class), "Dates (2)", "Flour (1)");
        row(list, "Dates (2)").performClick();
        shows(list, "Dates (2)", "Khadrawy dates 1kg", "Medjool dates 1kg", "Flour (1)");
        // 336.00 = the new 320 × 1.05, with the product's 5% tax.
        assertEquals("\u20B9336.00", ((TextView) row(list, "Khadrawy dates 1kg").findViewById(R.id.ProductListProductAmount)).getText().toString());
    }

    @Test
    public void anAdminRemovesAProductAfterConfirmingAndTheListReloads()
    {
        ProductListActivityWithCategory screen = catalogueFromHome("1001");
        row(screen, "Flour (1)").performClick();
        shows(screen, "Dates (2)", "Flour (1)", "Wheat flour 10kg");
        details(screen, "Wheat flour 10kg").findViewById(R.id.removeB).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        // Flour has no products left, so its header disappears, while the list now shows Dates
        // expanded.
        shows(screen, "Dates (2)", "Khadrawy dates 1kg", "Medjool dates 1kg");
        assertEquals("Product removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProductPickedForACustomerIsSavedAsAWish()
    {
        ProductListActivityWithCategory screen = catalogueForCustomer();
        row(screen, "Dates (2)").performClick();
        shows(screen, "Dates (2)", "Khadrawy dates 1kg", "Medjool dates 1kg", "Flour (1)");
        row(screen, "Medjool dates 1kg").performClick();
        AddtoBuy_Wishlist order = open(screen, AddtoBuy_Wishlist.class);
        // The product name, company, unit price and tax rate are read from the views with ids
        // price, companyName, tax and discount.
        assertEquals("Medjool dates 1kg", text(order, R.id.price));
        assertEquals("Basra Dates Co", text(order, R.id.companyName));
        assertEquals("\u20b9 450", text(order, R.id.tax));
        assertEquals("5.0%", text(order, R.id.discount));

        ((EditText) order.findViewById(R.id.quantity)).setText("2");
        // 945.0 = 2 × 450 × 1.05.
        assertEquals("945.0", text(order, R.id.addtoBuyProductModeTotel).trim());
        ((EditText) order.findViewById(R.id.tax)).setText("\u20b9 400.50");
        // 2 × 400.50 × 1.05 = 841.05, compared with a tolerance since the double may not print as
        // exactly that.
        assertEquals(841.05, Double.parseDouble(text(order, R.id.addtoBuyProductModeTotel).trim()), 0.001);
        ((EditText) order.findViewById(R.id.tax)).setText("\u20b9 400");
        // 2 × 400 × 1.05 = 840.
        assertEquals("840.0", text(order, R.id.addtoBuyProductModeTotel).trim());
        ((Spinner) order.findViewById(R.id.addtoBuyProductModeofBuy)).setSelection(2);
        settle();
        order.findViewById(R.id.button2).performClick();
        waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        assertEquals(CustomerDetails.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Quotation: 2 x Medjool dates 1kg at 400, tax 5%, total 840", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyMandatoryFieldsAreRefusedBeforeAnyRequest()
    {
        signedInAs("1001", "501");
        AddProduct form = Robolectric.buildActivity(AddProduct.class).setup().get();
        ((EditText) form.findViewById(R.id.productprice)).setText("10");
        form.findViewById(R.id.button_Register).performClick();
        assertEquals("Mandatory", ((EditText) form.findViewById(R.id.productname)).getError().toString());

        Intent intent = intent(AddtoBuy_Wishlist.class).putExtra("name", "Medjool dates 1kg").putExtra("price", "450")
                .putExtra("productid", "p-1").putExtra("tax", "5.0").putExtra("from", "customerdetails").putExtra("data", " ");
        AddtoBuy_Wishlist order = Robolectric.buildActivity(AddtoBuy_Wishlist.class, intent).setup().get();
        order.findViewById(R.id.buy_button).performClick();
        // An empty quantity is refused with the same Mandatory error.
        assertEquals("Mandatory", ((EditText) order.findViewById(R.id.quantity)).getError().toString());
        settle();
        // Neither screen started a next screen, so neither refused form got as far as a request.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void severalProductsArePickedWithTheirOwnPricesAndQuantities() throws Exception
    {
        signedInAs("1001", "501");
        Constantss.IS_GST_ENABLE = 1;
        prefs().edit().putString("customer_id", "c-101").commit();
        Intent intent = intent(productListMultipleselectionWithCategory.class).putExtra("from_customer", "from")
                .putExtra("data", "{\"companyname\":\"Basra Dates Co\"}");
        productListMultipleselectionWithCategory screen = shows(
                Robolectric.buildActivity(productListMultipleselectionWithCategory.class, intent).setup().get(), "Dates (2)", "Flour (1)");
        row(screen, "Dates (2)").performClick();
        shows(screen, "Dates (2)", "Khadrawy dates 1kg", "Medjool dates 1kg", "Flour (1)");
        row(screen, "Flour (1)").performClick();
        shows(screen, "Dates (2)", "Khadrawy dates 1kg", "Medjool dates 1kg", "Flour (1)", "Wheat flour 10kg");

        productListMultipleselectionWithCategory.ViewHolder khadrawy = (productListMultipleselectionWithCategory.ViewHolder) row(screen, "Khadrawy dates 1kg").getTag();
        // Ticking one product is enough to show the buy button.
        khadrawy.checkBox.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buyButton).getVisibility());
        // The focus moves are part of the step: the row's total is read after focus leaves the
        // edited field, and 294.0 = 280 × 1.05.
        khadrawy.AmountT.requestFocus();
        khadrawy.AmountT.setText("280");
        khadrawy.QtyT.requestFocus();
        assertEquals("294.0", khadrawy.TotalT.getText().toString());

        productListMultipleselectionWithCategory.ViewHolder flour = (productListMultipleselectionWithCategory.ViewHolder) row(screen, "Wheat flour 10kg").getTag();
        // Entering a quantity of 3 gives the row a total of 1560.0 and ticks its box without a
        // click.
        flour.QtyT.requestFocus();
        flour.QtyT.setText("3");
        flour.AmountT.requestFocus();
        assertEquals("1560.0", flour.TotalT.getText().toString());
        assertTrue(flour.checkBox.isChecked());

        screen.findViewById(R.id.buyButton).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddtoBuyWishlistMultiple.class.getName(), next.getComponent().getClassName());
        // The product ids come in the order the rows were picked.
        assertEquals(Arrays.asList("p-2", "p-3"), next.getStringArrayListExtra("product"));
        JSONArray lines = new JSONArray(next.getStringExtra("arraylist"));
        JSONObject first = lines.getJSONObject(0), second = lines.getJSONObject(1);
        assertEquals(280.0, first.getDouble("price"), 0.001);
        // optInt with a default of 1 also accepts a line stored without a qty as one unit.
        assertEquals(1, first.optInt("qty", 1));
        assertEquals(3, second.getInt("qty"));
    }

    // A 3 x 2 PNG
    private static byte[] png()
    {
        // Written to a file and returned as the gallery pick in the add-product test.
        return new byte[]{-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 3, 0, 0, 0, 2, 8, 2, 0, 0, 0, 18, 22,
                -15, 77, 0, 0, 0, 16, 73, 68, 65, 84, 120, -38, 99, 56, -95, -95, 1, 65, 12, 112, 22, 0, 69, 116, 6, -111, 25, 48,
                82, -85, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
    }
}
