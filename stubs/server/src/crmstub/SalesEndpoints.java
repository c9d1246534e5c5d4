// Stand-in for the app's backend (stubs/server): the endpoints of quotations and invoices.
// A quotation is an opportunity of kind 'quotation' (the app's "wishlist"), an invoice one of kind 'invoice' (its "purchase").
package crmstub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SalesEndpoints
{
    // quotations or invoices on one page of a list
    private static final int PAGE_SIZE = 10;

    // One row a product line, with its opportunity, customer and user, under the names the lists read
    private static final String LINES = "SELECT o.opportunityid AS oppurtunityid, o.opportunityid AS oppurtunity_id,"
            + " l.lineid AS oppurtunityproducts_id, o.customerid, c.companyname, c.contactname AS customername,"
            + " c.contactnumber, COALESCE(c.photo1, '') AS customerimage, COALESCE(c.photo1, '') AS photo1,"
            + " strftime('%Y-%m-%dT%H:%M:%fZ', o.createddate) AS createddate, COALESCE(u.fullname, '') AS userfullname,"
            + " (SELECT ROUND(SUM(t.total), 2) FROM opportunitylines t WHERE t.opportunityid = o.opportunityid) AS totalamount,"
            + " (SELECT ROUND(SUM(t.discount), 2) FROM opportunitylines t WHERE t.opportunityid = o.opportunityid) AS totaldiscount,"
            + " l.productid, l.productname, COALESCE(p.image, '') AS productimage1, l.price,"
            + " CASE WHEN l.quantity = CAST(l.quantity AS INTEGER) THEN CAST(l.quantity AS INTEGER) ELSE l.quantity END AS qty,"
            + " l.discount, 'Amount' AS DiscountType, ROUND(l.total, 2) AS Amount, l.tax, l.tax / 2.0 AS SGST, l.tax / 2.0 AS CGST,"
            + " COALESCE(o.modeofpay, '') AS modeofpay, COALESCE(l.comment, '') AS comments, COALESCE(o.number, '') AS number,"
            + " COALESCE(o.deliverydate, '') AS deliverydate, COALESCE(o.duedate, '') AS duedate"
            + " FROM opportunities o JOIN opportunitylines l ON l.opportunityid = o.opportunityid"
            + " JOIN customers c ON c.customerid = o.customerid"
            + " LEFT JOIN products p ON p.productid = l.productid"
            + " LEFT JOIN memberships m ON m.userid = o.userid LEFT JOIN users u ON u.parentuserid = m.parentuserid"
            + " WHERE o.orgid = ? AND o.kind = ?";
    private static final String NEWEST_FIRST = " ORDER BY o.createddate DESC, o.rowid DESC, l.lineid";

    private SalesEndpoints()
    {
    }

    static void register(BackendServer backend)
    {
        backend.add("/getEstimateInvoice", (exchange, query) -> nextNumbers(backend, query));
        backend.add("/addOppurtunity", (exchange, query) -> addOpportunity(backend, exchange));
        backend.add("/wish_listMultiple", (exchange, query) -> quotations(backend, query));
        backend.add("/Wishlist_to_sales_multiple", (exchange, query) -> convert(backend, query));
        backend.add("/cancel_wishlist", (exchange, query) -> cancel(backend, query));
        backend.add("/remove_wish_product", (exchange, query) -> removeLine(backend, query));
        backend.add("/sales_listMultiple", (exchange, query) -> invoices(backend, query));
        backend.add("/monthly_sales_report_multiple", (exchange, query) -> salesReport(backend, query));
    }

    // userid, orgid: the organization's number formats and how many invoices and quotations it has made so far
    private static Object nextNumbers(BackendServer backend, Map<String, String> query) throws SQLException
    {
        String orgid = query.get("orgid");
        return BackendServer.answer("6093", "Invoice and quotation numbers",
                backend.rows("SELECT quotationformat AS QuotationFormat, invoiceformat AS InvoiceFormat"
                        + " FROM numberformats WHERE orgid = ?", orgid),
                backend.rows("SELECT COUNT(*) AS InvoiceNum FROM opportunities WHERE orgid = ? AND kind = 'invoice'", orgid),
                backend.rows("SELECT COUNT(*) AS QuotationNum FROM opportunities WHERE orgid = ? AND kind = 'quotation'", orgid));
    }

    // AddtoBuyWishlistMultiple's checkout, a JSON body: the customer, type, number, dates, mode of pay and the product lines
    private static Object addOpportunity(BackendServer backend, HttpExchange exchange) throws SQLException, IOException
    {
        Map<String, Object> answer = new LinkedHashMap<>();
        try
        {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String type = body.getString("OppurtunityType");
            String orgid = body.getString("Organizationid");
            JSONArray products = body.getJSONArray("Products");
            if (!type.equals("purchase") && !type.equals("wishlist"))
                answer.put("error", "Unknown opportunity type " + type);
            else if (products.length() == 0)
                answer.put("error", "No products");
            else if (backend.rows("SELECT customerid FROM customers WHERE customerid = ? AND orgid = ?",
                    body.optString("Customerid"), orgid).isEmpty())
                answer.put("error", "No such customer in this organization");
            if (answer.containsKey("error"))
                return answer;
            boolean invoice = type.equals("purchase");
            String id = nextId(backend);
            backend.update("INSERT INTO opportunities (opportunityid, orgid, userid, customerid, kind, number, modeofpay, duedate,"
                            + " deliverydate, comments, lat, lon) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    id, orgid, body.getString("Userid"), body.getString("Customerid"), invoice ? "invoice" : "quotation",
                    body.optString(invoice ? "InvoiceNum" : "QuotationNum"), body.optString("ModeOfPayment"),
                    dateOrNull(body.optString(invoice ? "InvoiceDueDate" : "QuotationDueDate")),
                    dateOrNull(body.optString("deliveryDate")), body.optString("Comments"),
                    String.valueOf(body.optDouble("lat", 0)), String.valueOf(body.optDouble("long", 0)));
            for (int i = 0; i < products.length(); i++)
            {
                JSONObject line = products.getJSONObject(i);
                double price = line.getDouble("Price"), quantity = line.getDouble("Quantity");
                double discount = line.optDouble("Discount", 0), total = line.getDouble("Amount");
                // the line's tax in percent, from the total the app worked out: (price + tax) x quantity - discount
                double tax = price * quantity == 0 ? 0 : Math.round(((total + discount) / (price * quantity) - 1) * 10000) / 100.0;
                backend.update("INSERT INTO opportunitylines (opportunityid, productid, productname, price, quantity, discount, tax,"
                                + " total, comment) VALUES (?, ?, (SELECT productname FROM products WHERE productid = ?), ?, ?, ?, ?, ?, ?)",
                        id, line.getString("ProductID"), line.getString("ProductID"), String.valueOf(price),
                        String.valueOf(quantity), String.valueOf(discount), String.valueOf(tax), String.valueOf(total),
                        line.optString("Comment"));
            }
            answer.put("error", null);
            answer.put("oppurtunityid", id);
        } catch (JSONException e)
        {
            answer.put("error", "Bad request: " + e.getMessage());
        }
        return answer;
    }

    // user_id, org_id, page, onlyuserdata, startDeliveryDate, stopDeliveryDate ("" for any): open quotations, one array each
    private static Object quotations(BackendServer backend, Map<String, String> query) throws SQLException
    {
        StringBuilder sql = new StringBuilder(LINES + " AND o.status = 'open'");
        List<String> params = new ArrayList<>(List.of(query.get("org_id"), "quotation"));
        onlyUser(query, sql, params);
        if (!query.getOrDefault("startDeliveryDate", "").isEmpty())
        {
            sql.append(" AND o.deliverydate >= ?");
            params.add(query.get("startDeliveryDate"));
        }
        if (!query.getOrDefault("stopDeliveryDate", "").isEmpty())
        {
            sql.append(" AND o.deliverydate <= ?");
            params.add(query.get("stopDeliveryDate"));
        }
        return BackendServer.answer("6021", "Quotation list", page(backend, sql, params, query).toArray(new List<?>[0]));
    }

    // user_id, org_id, oppurtunity_id, invoicenum, modeofpay: a new invoice with the open quotation's lines; the quotation is converted
    private static Object convert(BackendServer backend, Map<String, String> query) throws SQLException
    {
        String quotation = query.get("oppurtunity_id");
        if (backend.rows("SELECT opportunityid FROM opportunities WHERE opportunityid = ? AND orgid = ? AND kind = 'quotation'"
                + " AND status = 'open'", quotation, query.get("org_id")).isEmpty())
            return BackendServer.answer("6131", "No open quotation to convert");
        String id = nextId(backend);
        backend.update("INSERT INTO opportunities (opportunityid, orgid, userid, customerid, kind, number, modeofpay, deliverydate,"
                        + " comments, lat, lon) SELECT ?, orgid, ?, customerid, 'invoice', ?, ?, deliverydate, comments, lat, lon"
                        + " FROM opportunities WHERE opportunityid = ?",
                id, query.get("user_id"), query.get("invoicenum"), query.get("modeofpay"), quotation);
        backend.update("INSERT INTO opportunitylines (opportunityid, productid, productname, price, quantity, discount, tax, total,"
                + " comment) SELECT ?, productid, productname, price, quantity, discount, tax, total, comment"
                + " FROM opportunitylines WHERE opportunityid = ? ORDER BY lineid", id, quotation);
        backend.update("UPDATE opportunities SET status = 'converted' WHERE opportunityid = ?", quotation);
        return BackendServer.answer("6130", "Converted to invoice " + query.get("invoicenum"));
    }

    // user_id, org_id, oppurtunity_id
    private static Object cancel(BackendServer backend, Map<String, String> query) throws SQLException
    {
        if (backend.update("UPDATE opportunities SET status = 'cancelled' WHERE opportunityid = ? AND orgid = ?"
                + " AND kind = 'quotation' AND status = 'open'", query.get("oppurtunity_id"), query.get("org_id")) == 0)
            return BackendServer.answer("6141", "No open quotation to cancel");
        return BackendServer.answer("6140", "Quotation cancelled");
    }

    // user_id, org_id, id: one product line of an open quotation
    private static Object removeLine(BackendServer backend, Map<String, String> query) throws SQLException
    {
        if (backend.update("DELETE FROM opportunitylines WHERE lineid = ? AND opportunityid IN (SELECT opportunityid"
                + " FROM opportunities WHERE orgid = ? AND kind = 'quotation' AND status = 'open')", query.get("id"),
                query.get("org_id")) == 0)
            return BackendServer.answer("6304", "No such product in an open quotation");
        return BackendServer.answer("6303", "Product removed");
    }

    // user_id, org_id, page, onlyuserdata: invoices, one array each
    private static Object invoices(BackendServer backend, Map<String, String> query) throws SQLException
    {
        StringBuilder sql = new StringBuilder(LINES);
        List<String> params = new ArrayList<>(List.of(query.get("org_id"), "invoice"));
        onlyUser(query, sql, params);
        return BackendServer.answer("6060", "Invoice list", page(backend, sql, params, query).toArray(new List<?>[0]));
    }

    // user_id, org_id, date_start, date_end (yyyy-M-d, the end excluded), type (purchase or wishlist), page, onlyuserdata:
    // the totals of both kinds, new customers and visits in the period, then that type's list, one array each
    private static Object salesReport(BackendServer backend, Map<String, String> query) throws SQLException
    {
        String orgid = query.get("org_id"), start = date(query.get("date_start")), end = date(query.get("date_end"));
        boolean onlyUser = "1".equals(query.get("onlyuserdata"));
        String byUser = onlyUser ? " AND userid = ?" : "";
        List<String> params = new ArrayList<>(List.of(orgid, start, end));
        if (onlyUser)
            params.add(query.get("user_id"));
        String[] period = params.toArray(new String[0]);
        List<Map<String, Object>> amounts = new ArrayList<>();
        for (String kind : new String[]{"invoice", "quotation"})
        {
            List<String> kindParams = new ArrayList<>(params);
            kindParams.add(kind);
            Map<String, Object> amount = new LinkedHashMap<>();
            amount.put("oppurtunitytype", kind.equals("invoice") ? "purchase" : "wishlist");
            amount.put("Amount", backend.rows("SELECT COALESCE(ROUND(SUM(l.total), 2), 0) AS amount FROM opportunities o"
                    + " JOIN opportunitylines l ON l.opportunityid = o.opportunityid WHERE o.orgid = ? AND o.createddate >= ?"
                    + " AND o.createddate < ?" + byUser.replace("userid", "o.userid") + " AND o.kind = ? AND o.status <> 'cancelled'",
                    kindParams.toArray(new String[0])).get(0).get("amount"));
            amounts.add(amount);
        }
        List<List<?>> parts = new ArrayList<>();
        parts.add(amounts);
        parts.add(backend.rows("SELECT COUNT(*) AS new_customer_count FROM customers WHERE orgid = ? AND createddate >= ?"
                + " AND createddate < ?" + byUser, period));
        parts.add(backend.rows("SELECT COUNT(*) AS visitcount FROM appointments WHERE orgid = ? AND createddate >= ?"
                + " AND createddate < ?" + byUser + " AND iscompleted = 1", period));
        StringBuilder sql = new StringBuilder(LINES + " AND o.status <> 'cancelled' AND o.createddate >= ? AND o.createddate < ?");
        List<String> listParams = new ArrayList<>(List.of(orgid, "wishlist".equals(query.get("type")) ? "quotation" : "invoice",
                start, end));
        onlyUser(query, sql, listParams);
        parts.addAll(page(backend, sql, listParams, query));
        return BackendServer.answer("6120", "Sales report", parts.toArray(new List<?>[0]));
    }

    private static void onlyUser(Map<String, String> query, StringBuilder sql, List<String> params)
    {
        if ("1".equals(query.get("onlyuserdata")))
        {
            sql.append(" AND o.userid = ?");
            params.add(query.get("user_id"));
        }
    }

    // The page's opportunities, each as the array of its line rows, then the trailing element the app does not read
    private static List<List<?>> page(BackendServer backend, StringBuilder sql, List<String> params, Map<String, String> query)
            throws SQLException
    {
        Map<Object, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Map<String, Object> row : backend.rows(sql + NEWEST_FIRST, params.toArray(new String[0])))
            groups.computeIfAbsent(row.get("oppurtunityid"), id -> new ArrayList<>()).add(row);
        int page;
        try
        {
            page = Math.max(0, Integer.parseInt(query.get("page")));
        } catch (NumberFormatException e)
        {
            page = 0;
        }
        List<List<?>> parts = new ArrayList<>(groups.values());
        parts = new ArrayList<>(parts.subList(Math.min(parts.size(), page * PAGE_SIZE), Math.min(parts.size(), (page + 1) * PAGE_SIZE)));
        parts.add(Collections.emptyList());
        return parts;
    }

    private static String nextId(BackendServer backend) throws SQLException
    {
        return "o-" + backend.rows("SELECT COALESCE(MAX(rowid), 0) + 1 AS n FROM opportunities").get(0).get("n");
    }

    // yyyy-MM-dd from the app's yyyy-M-d (its date picker leaves the day unpadded)
    private static String date(String value)
    {
        String[] parts = value == null ? new String[0] : value.trim().split("-");
        if (parts.length != 3)
            return value;
        try
        {
            return String.format("%04d-%02d-%02d", Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (NumberFormatException e)
        {
            return value;
        }
    }

    private static String dateOrNull(String value)
    {
        return value == null || value.isEmpty() ? null : value;
    }
}
