// Stand-in for the app's backend (stubs/server): the endpoints of customers: list, details, stages, stock, near me, the local cache's download.
package crmstub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CustomerEndpoints
{
    private static final int PAGE_SIZE = 10;

    // The full name of the person behind a membership's userid
    private static final String FULLNAME = "(SELECT u.fullname FROM memberships m JOIN users u ON u.parentuserid = m.parentuserid"
            + " WHERE m.userid = %s)";
    // A customer's invoices (cancelled ones aside) and payments
    private static final String PURCHASE = "(SELECT COALESCE(SUM(l.total), 0) FROM opportunities o JOIN opportunitylines l"
            + " ON l.opportunityid = o.opportunityid WHERE o.customerid = c.customerid AND o.kind = 'invoice' AND o.status <> 'cancelled')";
    private static final String PAID = "(SELECT COALESCE(SUM(p.amount), 0) FROM payments p WHERE p.customerid = c.customerid)";
    // A customer as the list screens read it
    private static final String CUSTOMER = "SELECT c.customerid, c.companyname, c.contactname, c.contactnumber, c.email, c.address,"
            + " c.locality, c.city, c.state, c.country, c.pin, c.gstin AS GSTIN, c.leadtype, c.customerstage, c.photo1, c.lat, c.lon,"
            + " c.createddate, " + String.format(FULLNAME, "c.userid") + " AS \"assigned user\", "
            + PURCHASE + " - " + PAID + " AS outstanding_amount FROM customers c";

    private final BackendServer backend;

    private CustomerEndpoints(BackendServer backend)
    {
        this.backend = backend;
    }

    static void register(BackendServer backend)
    {
        CustomerEndpoints customers = new CustomerEndpoints(backend);
        backend.add("/listCustomer", customers::listCustomer);
        backend.add("/getStage", customers::getStage);
        backend.add("/customer_details", customers::customerDetails);
        backend.add("/changecustomerstage", customers::changeCustomerStage);
        backend.add("/getStockData", customers::getStockData);
        backend.add("/addCustomerStock", customers::addCustomerStock);
        backend.add("/addCustomerElapsedTime", customers::addCustomerElapsedTime);
        backend.add("/get_customer_position", customers::getCustomerPosition);
        backend.add("/listAllCustomersByUser", customers::listAllCustomersByUser);
    }

    // The organization's customers, or with onlyuserdata=1 only those assigned to the user (any membership of the person)
    private static String scope(Map<String, String> query, List<String> params)
    {
        params.add(query.get("orgid") != null ? query.get("orgid") : query.get("org_id"));
        if (!"1".equals(query.get("onlyuserdata")))
            return " WHERE c.orgid = ?";
        String userid = query.get("userid") != null ? query.get("userid") : query.get("user_id");
        params.add(userid);
        params.add(userid);
        return " WHERE c.orgid = ? AND c.userid IN (SELECT userid FROM memberships WHERE parentuserid ="
                + " (SELECT parentuserid FROM memberships WHERE userid = ?) OR userid = ?)";
    }

    // CustomerList: onlyuserdata, userid, orgid, page (0-based, 10 a page), optional stage and search
    private Object listCustomer(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        List<String> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder(CUSTOMER).append(scope(query, params));
        String stage = query.get("stage");
        if (stage != null && !stage.isEmpty())
        {
            sql.append(" AND c.customerstage = ?");
            params.add(stage);
        }
        String search = query.get("search");
        if (search != null && !search.trim().isEmpty())
        {
            sql.append(" AND (c.companyname LIKE ? OR c.contactname LIKE ? OR c.contactnumber LIKE ? OR c.email LIKE ? OR c.city LIKE ?)");
            params.addAll(Collections.nCopies(5, "%" + search.trim() + "%"));
        }
        sql.append(" ORDER BY c.createddate DESC, c.customerid LIMIT CAST(? AS INTEGER) OFFSET CAST(? AS INTEGER)");
        params.addAll(Arrays.asList(String.valueOf(PAGE_SIZE), String.valueOf(number(query.get("page")) * PAGE_SIZE)));
        List<Map<String, Object>> rows = backend.rows(sql.toString(), params.toArray(new String[0]));
        for (Map<String, Object> row : rows)
            row.put("outstanding_amount", amount((String) row.get("outstanding_amount")));
        return BackendServer.answer("6030", "Customer list", rows);
    }

    // CustomerList, CustomerDetails*: userid, orgid
    private Object getStage(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        List<Map<String, Object>> stages = backend.rows("SELECT stagename FROM stages WHERE orgid = ? ORDER BY rowid", query.get("orgid"));
        if (stages.isEmpty())
            return BackendServer.answer("6446", "No customer stage found");
        return BackendServer.answer("6445", "Customer stages", stages);
    }

    // CustomerDetails*: user_id, org_id, cust_id. [1] the customer, [2] unused, [3] total purchase, [4] visits, [5] the timeline
    private Object customerDetails(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        String id = query.get("cust_id");
        List<Map<String, Object>> found = backend.rows(CUSTOMER + " WHERE c.customerid = ? AND c.orgid = ?", id, query.get("org_id"));
        if (found.isEmpty())
            return BackendServer.answer("6013", "Customer not found");
        Map<String, Object> customer = found.get(0);
        customer.put("outstanding_amount", amount((String) customer.remove("outstanding_amount")));
        customer.put("latlong", latlong(customer));
        customer.put("productwish", backend.rows("SELECT COALESCE(group_concat(DISTINCT l.productname), '') AS wish FROM opportunities o"
                + " JOIN opportunitylines l ON l.opportunityid = o.opportunityid"
                + " WHERE o.customerid = ? AND o.kind = 'quotation' AND o.status = 'open'", id).get(0).get("wish"));
        List<Map<String, Object>> purchase = backend.rows("SELECT " + PURCHASE + " AS total_purchase FROM customers c WHERE c.customerid = ?", id);
        purchase.get(0).put("total_purchase", amount((String) purchase.get(0).get("total_purchase")));
        List<Map<String, Object>> visits = backend.rows("SELECT COUNT(*) AS \"Total Visit\","
                + " COALESCE(CAST(julianday('now') - julianday(MAX(appdatetime)) AS INTEGER), '') AS \"Last Visit\""
                + " FROM appointments WHERE customerid = ? AND iscompleted = 1 AND iscancelled = 0", id);
        return BackendServer.answer("6012", "Customer details", found, new ArrayList<>(), purchase, visits, timeline(id));
    }

    // Everything that happened to a customer, newest first
    private List<Map<String, Object>> timeline(String id) throws SQLException
    {
        String when = " AS createddate, ";
        String sql = "SELECT * FROM ("
                + "SELECT c.createddate AS at, " + iso("c.createddate") + when + "'' AS tempdate, 'CREATED' AS activitytype,"
                + " 'Customer created' AS subject, c.companyname AS description, " + fullname("c.userid") + " AS fullname, '' AS typeofapp"
                + " FROM customers c WHERE c.customerid = ?1"
                + " UNION ALL SELECT c.updateddate, " + iso("c.updateddate") + when + "'', 'UPDATED', 'Customer updated', c.companyname, "
                + fullname("c.userid") + ", '' FROM customers c WHERE c.customerid = ?1 AND c.updateddate > c.createddate"
                + " UNION ALL SELECT g.createddate, " + iso("g.createddate") + when + "'', g.activitytype, g.subject, g.description, "
                + fullname("g.userid") + ", '' FROM customerlog g WHERE g.customerid = ?1"
                + " UNION ALL SELECT a.createddate, " + iso("a.createddate") + when + iso("a.appdatetime") + ","
                + " CASE WHEN a.iscompleted = 1 THEN 'VISIT' ELSE 'APPOINTMENT' END, a.purposeofvisit, a.comments, "
                + fullname("a.userid") + ", a.typeofapp FROM appointments a WHERE a.customerid = ?1 AND a.iscancelled = 0"
                + " UNION ALL SELECT n.createddate, " + iso("n.createddate") + when + "'', 'FEEDBACK', n.subject, n.comments, "
                + fullname("n.userid") + ", n.typeoffeedback FROM notes n WHERE n.customerid = ?1"
                + " UNION ALL SELECT o.createddate, " + iso("o.createddate") + when + "'',"
                + " CASE WHEN o.kind = 'invoice' THEN 'PURCHASE' ELSE 'WISHLIST' END,"
                + " CASE WHEN o.kind = 'invoice' THEN 'Invoice ' ELSE 'Quation ' END || COALESCE(o.number, ''),"
                + " (SELECT group_concat(l.productname || ' x ' || printf('%g', l.quantity), ', ') FROM opportunitylines l WHERE l.opportunityid = o.opportunityid), "
                + fullname("o.userid") + ", '' FROM opportunities o WHERE o.customerid = ?1"
                + " UNION ALL SELECT p.createddate, " + iso("p.createddate") + when + "'', 'PAYMENT', 'payment of ₹ ' || printf('%g', p.amount),"
                + " COALESCE(p.modeofpay, '') || ' ' || COALESCE(p.description, ''), " + fullname("p.userid") + ", ''"
                + " FROM payments p WHERE p.customerid = ?1"
                + ") ORDER BY julianday(at) DESC, activitytype = 'CREATED'";
        List<Map<String, Object>> rows = backend.rows(sql, id);
        for (Map<String, Object> row : rows)
            row.remove("at");
        return rows;
    }

    // CustomerDetails*: userid, orgid, customerid, customerstage (a stage of the organization), lat, lon
    private Object changeCustomerStage(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        String stage = query.get("customerstage");
        if (backend.rows("SELECT 1 FROM stages WHERE orgid = ? AND stagename = ?", query.get("orgid"), stage).isEmpty())
            return BackendServer.answer("6501", "\"" + stage + "\" is no customer stage of this organization");
        if (backend.update("UPDATE customers SET customerstage = ? WHERE customerid = ? AND orgid = ?",
                stage, query.get("customerid"), query.get("orgid")) == 0)
            return BackendServer.answer("6501", "Customer not found");
        backend.update("INSERT INTO customerlog (orgid, userid, customerid, activitytype, subject, description, lat, lon)"
                        + " VALUES (?, ?, ?, 'STAGE CHANGE', ?, '', ?, ?)", query.get("orgid"), query.get("userid"),
                query.get("customerid"), "Stage changed to " + stage, String.valueOf(coordinate(query.get("lat"))), String.valueOf(coordinate(query.get("lon"))));
        return BackendServer.answer("6500", "Customer stage changed");
    }

    // CustomerDetails' Stock tab: userid, orgid, customerid. [1][0].stockdata: a string of the organization's products with the customer's counts
    private Object getStockData(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        List<Map<String, Object>> stock = backend.rows("SELECT p.productid, p.productname, COALESCE(s.productstock, 0) AS productstock"
                        + " FROM products p LEFT JOIN customerstock s ON s.productid = p.productid AND s.customerid = ?"
                        + " WHERE p.orgid = ? AND p.removed = 0 ORDER BY p.productname",
                query.get("customerid"), query.get("orgid"));
        if (stock.isEmpty())
            return BackendServer.answer("6421", "No stock found");
        Map<String, Object> data = Collections.singletonMap("stockdata", Json.write(stock));
        return BackendServer.answer("6422", "Stock", Collections.singletonList(data));
    }

    // CustomerDetails' Stock tab: a JSON body {userid, orgid, customerid, stockjson: "[{productid, productstock, ...}]"}
    private Object addCustomerStock(HttpExchange exchange, Map<String, String> query) throws SQLException, IOException
    {
        String userid, orgid, customerid;
        JSONArray stock;
        try
        {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            userid = body.getString("userid");
            orgid = body.getString("orgid");
            customerid = body.getString("customerid");
            stock = new JSONArray(body.getString("stockjson"));
            for (int i = 0; i < stock.length(); i++)
            {
                if (!stock.getJSONObject(i).getString("productstock").trim().matches("\\d+"))
                    return BackendServer.answer("6424", "A stock count must be a whole number");
            }
        } catch (JSONException e)
        {
            return BackendServer.answer("6424", "Stock could not be read: " + e.getMessage());
        }
        if (backend.rows("SELECT 1 FROM customers WHERE customerid = ? AND orgid = ?", customerid, orgid).isEmpty())
            return BackendServer.answer("6424", "Customer not found");
        try
        {
            backend.db().setAutoCommit(false);
            for (int i = 0; i < stock.length(); i++)
            {
                JSONObject line = stock.getJSONObject(i);
                backend.update("INSERT INTO customerstock (customerid, productid, productstock, userid) VALUES (?, ?, CAST(? AS INTEGER), ?)"
                                + " ON CONFLICT (customerid, productid) DO UPDATE SET productstock = excluded.productstock,"
                                + " userid = excluded.userid, updateddate = datetime('now')",
                        customerid, line.getString("productid"), line.getString("productstock").trim(), userid);
            }
            backend.update("INSERT INTO customerlog (orgid, userid, customerid, activitytype, subject, description)"
                    + " VALUES (?, ?, ?, 'STOCK', 'Stock updated', ?)", orgid, userid, customerid, stock.length() + " products counted");
            backend.db().commit();
        } catch (JSONException | SQLException e)
        {
            backend.db().rollback();
            return BackendServer.answer("6424", "Stock could not be stored: " + e.getMessage());
        } finally
        {
            backend.db().setAutoCommit(true);
        }
        return BackendServer.answer("6423", "Stock updated");
    }

    // CustomerDetails' visit timer: userid, orgid, customerid, starttime, stoptime ("yyyy-MM-dd HH:mm:ss")
    private Object addCustomerElapsedTime(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        String start = query.get("starttime"), stop = query.get("stoptime");
        if (backend.rows("SELECT 1 WHERE julianday(?) <= julianday(?)", start, stop).isEmpty())
            return BackendServer.answer("6441", "The stop time is before the start time");
        if (backend.rows("SELECT 1 FROM customers WHERE customerid = ? AND orgid = ?", query.get("customerid"), query.get("orgid")).isEmpty())
            return BackendServer.answer("6441", "Customer not found");
        backend.update("INSERT INTO customertimes (orgid, userid, customerid, starttime, stoptime) VALUES (?, ?, ?, ?, ?)",
                query.get("orgid"), query.get("userid"), query.get("customerid"), start, stop);
        return BackendServer.answer("6440", "Elapsed time stored");
    }

    // CustomerNearMe: user_id, org_id, lat, lon, distance (km), onlyuserdata. Nearest first, with Distance in km
    private Object getCustomerPosition(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        double lat = coordinate(query.get("lat")), lon = coordinate(query.get("lon")), within = number(query.get("distance"));
        List<String> params = new ArrayList<>();
        String sql = CUSTOMER + scope(query, params) + " AND c.lat IS NOT NULL AND c.lon IS NOT NULL";
        List<Map<String, Object>> near = new ArrayList<>();
        for (Map<String, Object> row : backend.rows(sql, params.toArray(new String[0])))
        {
            double km = kilometres(lat, lon, Double.parseDouble((String) row.get("lat")), Double.parseDouble((String) row.get("lon")));
            if (km > within)
                continue;
            row.put("Distance", BigDecimal.valueOf(km).setScale(2, RoundingMode.HALF_UP).toPlainString());
            row.put("latlong", latlong(row));
            row.remove("outstanding_amount");
            near.add(row);
        }
        near.sort((a, b) -> new BigDecimal((String) a.get("Distance")).compareTo(new BigDecimal((String) b.get("Distance"))));
        return BackendServer.answer("6190", near.size() + " customers within " + number(query.get("distance")) + " KM", near);
    }

    // DownloadCustomerData: onlyuserdata, userid, orgid; with isupdate=1 only those changed since lastupdated ("yyyy-MM-dd HH:mm:ss")
    private Object listAllCustomersByUser(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        List<String> params = new ArrayList<>();
        String sql = "SELECT c.companyname, c.customerid, c.lat, c.lon FROM customers c" + scope(query, params);
        if ("1".equals(query.get("isupdate")))
        {
            sql += " AND julianday(c.updateddate) >= julianday(?, 'utc')"; // the app sends its local time
            params.add(query.get("lastupdated"));
        }
        return BackendServer.answer("6030", "Customers", backend.rows(sql + " ORDER BY c.customerid", params.toArray(new String[0])));
    }

    private static Map<String, Object> latlong(Map<String, Object> row)
    {
        Map<String, Object> latlong = new LinkedHashMap<>();
        latlong.put("x", row.get("lat").toString().isEmpty() ? "0" : row.get("lat"));
        latlong.put("y", row.get("lon").toString().isEmpty() ? "0" : row.get("lon"));
        row.remove("lat");
        row.remove("lon");
        return latlong;
    }

    // Great-circle distance in km
    private static double kilometres(double lat1, double lon1, double lat2, double lon2)
    {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(a));
    }

    // An amount as the app shows it: "0", "500", "12.5"
    private static String amount(String value)
    {
        return new BigDecimal(value.isEmpty() ? "0" : value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static int number(String value)
    {
        try
        {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e)
        {
            return 0;
        }
    }

    private static double coordinate(String value)
    {
        try
        {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e)
        {
            return 0;
        }
    }

    // A timestamp as the timeline reads it (UTC, ISO with milliseconds)
    private static String iso(String column)
    {
        return "strftime('%Y-%m-%dT%H:%M:%fZ', " + column + ")";
    }

    private static String fullname(String userid)
    {
        return String.format(FULLNAME, userid);
    }
}
