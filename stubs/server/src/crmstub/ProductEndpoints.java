// Stand-in for the app's backend (stubs/server): the endpoints of products: categories, the product list, save / remove, a customer's wish or purchase.
package crmstub;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ProductEndpoints
{
    private ProductEndpoints()
    {
    }

    static void register(BackendServer backend)
    {
        backend.add("/getproductswithcategory", (exchange, query) -> productsWithCategory(backend, query));
        backend.add("/getproductcategory", (exchange, query) -> answerCategories(backend, query));
        backend.add("/save_product", (exchange, query) -> saveProduct(backend, query));
        backend.add("/removeproduct", (exchange, query) -> removeProduct(backend, query));
        backend.add("/add_to_wishlist_purchase", (exchange, query) -> addToWishlistPurchase(backend, query));
    }

    // userid, orgid, page, search: [log], [{parentid}], one array of products per category, [{total}].
    // parentid is "0" for an admin of the organization, else the userid of its admin; the list is not paged (page 0 holds all)
    private static Object productsWithCategory(BackendServer backend, Map<String, String> query) throws SQLException
    {
        String search = text(query.get("search")).trim();
        List<Map<String, Object>> products = backend.rows("SELECT p.productid, p.productname, p.description, p.price,"
                        + " p.orgid AS organizationid, p.image AS productimage1, p.cgst AS CGST, p.sgst AS SGST, p.hsn AS HSN,"
                        + " COALESCE(c.categoryname, 'products') AS category"
                        + " FROM products p LEFT JOIN productcategories c ON c.categoryid = p.categoryid"
                        + " WHERE p.orgid = ? AND p.removed = 0"
                        + " AND (? = '' OR p.productname LIKE '%' || ? || '%' OR p.description LIKE '%' || ? || '%'"
                        + " OR c.categoryname LIKE '%' || ? || '%')"
                        + " ORDER BY category COLLATE NOCASE, p.productname COLLATE NOCASE",
                query.get("orgid"), search, search, search, search);
        if (!text(query.get("page")).equals("0") && !text(query.get("page")).isEmpty())
            return BackendServer.answer("6121", "No more products found");
        if (products.isEmpty())
            return BackendServer.answer("6121", "No product found");
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> product : products)
        {
            for (String key : new String[]{"price", "CGST", "SGST"})
                product.put(key, number((String) product.get(key)));
            groups.computeIfAbsent((String) product.get("category"), c -> new ArrayList<>()).add(product);
        }
        List<Map<String, Object>> parent = backend.rows("SELECT CASE WHEN m.isadmin = 1 THEN '0'"
                        + " ELSE COALESCE((SELECT a.userid FROM memberships a WHERE a.orgid = m.orgid AND a.isadmin = 1), '') END AS parentid"
                        + " FROM memberships m WHERE m.userid = ? AND m.orgid = ?",
                query.get("userid"), query.get("orgid"));
        if (parent.isEmpty())
            parent = Collections.singletonList(Collections.singletonMap("parentid", ""));
        List<List<?>> parts = new ArrayList<>();
        parts.add(parent);
        parts.addAll(groups.values());
        parts.add(Collections.singletonList(Collections.singletonMap("total", String.valueOf(products.size()))));
        return BackendServer.answer("6120", "Products", parts.toArray(new List<?>[0]));
    }

    // userid, orgid: the organization's categories
    private static Object answerCategories(BackendServer backend, Map<String, String> query) throws SQLException
    {
        return BackendServer.answer("6447", "Categories", backend.rows("SELECT categoryname AS category FROM productcategories"
                + " WHERE orgid = ? ORDER BY categoryname COLLATE NOCASE", query.get("orgid")));
    }

    // userid, orgid, [productid], productname, description, price, HSN, SGST, CGST, category (a new name adds the category)
    private static Object saveProduct(BackendServer backend, Map<String, String> query) throws SQLException
    {
        String orgid = query.get("orgid");
        String productid = query.get("productid");
        if (productid != null && backend.rows("SELECT productid FROM products WHERE productid = ? AND orgid = ? AND removed = 0",
                productid, orgid).isEmpty())
            return BackendServer.answer("6192", "Product not found");
        String name = text(query.get("category")).trim();
        List<Map<String, Object>> category = backend.rows("SELECT categoryid FROM productcategories"
                + " WHERE orgid = ? AND lower(categoryname) = lower(?)", orgid, name);
        String categoryid;
        if (category.isEmpty())
        {
            categoryid = nextId(backend, "productcategories", "categoryid", "cat-");
            backend.update("INSERT INTO productcategories (categoryid, orgid, categoryname) VALUES (?, ?, ?)", categoryid, orgid, name);
        } else
        {
            categoryid = (String) category.get(0).get("categoryid");
        }
        String[] values = {categoryid, text(query.get("productname")), number(query.get("price")), number(query.get("CGST")),
                number(query.get("SGST")), text(query.get("HSN")), text(query.get("description"))};
        if (productid == null)
        {
            productid = nextId(backend, "products", "productid", "p-");
            backend.update("INSERT INTO products (categoryid, productname, price, cgst, sgst, hsn, description, productid, orgid)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", concat(values, productid, orgid));
            return BackendServer.answer("6190", "Product added", Collections.singletonList(Collections.singletonMap("_productid", productid)));
        }
        backend.update("UPDATE products SET categoryid = ?, productname = ?, price = ?, cgst = ?, sgst = ?, hsn = ?, description = ?"
                + " WHERE productid = ? AND orgid = ?", concat(values, productid, orgid));
        return BackendServer.answer("6191", "Product updated");
    }

    // userid, orgid, productid: the product leaves the list (quotations and invoices keep their lines)
    private static Object removeProduct(BackendServer backend, Map<String, String> query) throws SQLException
    {
        if (backend.update("UPDATE products SET removed = 1 WHERE productid = ? AND orgid = ? AND removed = 0",
                query.get("productid"), query.get("orgid")) == 0)
            return BackendServer.answer("7141", "Product not found");
        return BackendServer.answer("7140", "Product removed");
    }

    // customerid, productid, modeofpay, oppurtunitytype (wishlist = a quotation, purchase = an invoice), qty, totalamount,
    // price, org_id, totaldiscount, tax (percent), comments, createduser: one opportunity with one line for the customer
    private static Object addToWishlistPurchase(BackendServer backend, Map<String, String> query) throws SQLException
    {
        String orgid = query.get("org_id");
        String type = text(query.get("oppurtunitytype"));
        String kind = type.equals("wishlist") ? "quotation" : type.equals("purchase") ? "invoice" : null;
        List<Map<String, Object>> product = backend.rows("SELECT productname FROM products WHERE productid = ? AND orgid = ?",
                query.get("productid"), orgid);
        List<Map<String, Object>> org = backend.rows("SELECT o.quotationname, o.invoicename FROM customers c"
                + " JOIN organizations o ON o.orgid = c.orgid WHERE c.customerid = ? AND c.orgid = ?", query.get("customerid"), orgid);
        if (kind == null || product.isEmpty() || org.isEmpty())
            return BackendServer.answer("5111", "Customer or product not found");
        String opportunityid = nextId(backend, "opportunities", "opportunityid", "o-");
        backend.update("INSERT INTO opportunities (opportunityid, orgid, userid, customerid, kind, modeofpay) VALUES (?, ?, ?, ?, ?, ?)",
                opportunityid, orgid, query.get("createduser"), query.get("customerid"), kind, query.get("modeofpay"));
        String productname = (String) product.get(0).get("productname");
        String qty = number(query.get("qty")), price = number(query.get("price")), tax = number(query.get("tax"));
        String total = number(query.get("totalamount"));
        backend.update("INSERT INTO opportunitylines (opportunityid, productid, productname, price, quantity, discount, tax, total)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", opportunityid, query.get("productid"), productname, price, qty,
                number(query.get("totaldiscount")), tax, total);
        String name = (String) org.get(0).get(kind.equals("quotation") ? "quotationname" : "invoicename");
        return BackendServer.answer("6090", name + ": " + qty + " x " + productname + " at " + price + ", tax " + tax + "%, total " + total);
    }

    private static String text(String value)
    {
        return value == null || value.equals("null") ? "" : value;
    }

    // A sent or stored number as the app reads it: "450" for a whole number, "2.5", "0" for nothing
    private static String number(String value)
    {
        String s = text(value).trim();
        if (s.isEmpty())
            return "0";
        try
        {
            double d = Double.parseDouble(s);
            return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d);
        } catch (NumberFormatException e)
        {
            return s;
        }
    }

    // The next "<prefix><n>" id of a table
    private static String nextId(BackendServer backend, String table, String column, String prefix) throws SQLException
    {
        return prefix + backend.rows("SELECT COALESCE(MAX(CAST(substr(" + column + ", ?) AS INTEGER)), 0) + 1 AS n FROM " + table
                + " WHERE " + column + " LIKE ? || '%'", String.valueOf(prefix.length() + 1), prefix).get(0).get("n");
    }

    private static String[] concat(String[] values, String... more)
    {
        String[] all = new String[values.length + more.length];
        System.arraycopy(values, 0, all, 0, values.length);
        System.arraycopy(more, 0, all, values.length, more.length);
        return all;
    }
}
