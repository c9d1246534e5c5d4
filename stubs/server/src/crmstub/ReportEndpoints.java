// Stand-in for the app's backend (stubs/server): the endpoints of reports, DSR, users, user activity and settings.
package crmstub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ReportEndpoints
{
    private static final String ISO = "strftime('%Y-%m-%dT%H:%M:%S.000Z', ";

    // The memberships a DSR request covers (?1 userid, ?2 distributor, ?3 onlyuserdata): the person of userid in the
    // organization chosen as distributor ("2": in all their organizations), and with onlyuserdata "0" every member
    // of an organization where that person is an admin
    private static final String SCOPE = "WITH me AS (SELECT m.userid, m.orgid, m.isadmin FROM memberships m"
            + " WHERE m.parentuserid = (SELECT parentuserid FROM memberships WHERE userid = ?1) AND (?2 = '2' OR m.orgid = ?2)),"
            + " scope AS (SELECT userid, orgid FROM me UNION SELECT m.userid, m.orgid FROM memberships m"
            + " JOIN me ON me.orgid = m.orgid WHERE me.isadmin = 1 AND ?3 = '0') ";

    // Joins every activity row t to its customer c, organization org and user u
    private static final String JOINS = " JOIN scope s ON s.userid = t.userid AND s.orgid = t.orgid"
            + " JOIN customers c ON c.customerid = t.customerid JOIN organizations org ON org.orgid = t.orgid"
            + " JOIN memberships m ON m.userid = t.userid JOIN users u ON u.parentuserid = m.parentuserid"
            + " WHERE t.createddate >= ?4 AND t.createddate < ?5";

    private final BackendServer backend;

    private ReportEndpoints(BackendServer backend)
    {
        this.backend = backend;
    }

    static void register(BackendServer backend)
    {
        ReportEndpoints endpoints = new ReportEndpoints(backend);
        backend.add("/getCustomReportName", endpoints::getCustomReportName);
        backend.add("/getreportMobile", endpoints::getreportMobile);
        backend.add("/runQuery", (exchange, query) -> endpoints.runQuery(query.get("query")));
        backend.add("/runQueryPost", endpoints::runQueryPost);
        backend.add("/activitycountDistributor", endpoints::activitycountDistributor);
        backend.add("/getSalesListByTimeDistributor", (exchange, query) -> endpoints.opportunityList(query, "invoice", "6060"));
        backend.add("/getwishlistbytimeDistributor", (exchange, query) -> endpoints.opportunityList(query, "quotation", "6070"));
        backend.add("/getactivitybytimemobileDistributor", endpoints::getactivitybytimemobileDistributor);
        backend.add("/getDistributerCount", endpoints::getDistributerCount);
        backend.add("/users_under_me", endpoints::usersUnderMe);
        backend.add("/removeUser", endpoints::removeUser);
        backend.add("/add_user", endpoints::addUser);
        backend.add("/getUserById", endpoints::getUserById);
        backend.add("/update_user", endpoints::updateUser);
        backend.add("/useractivity", (exchange, query) -> endpoints.userActivity(query, false));
        backend.add("/useractivity_location_track", (exchange, query) -> endpoints.userActivity(query, true));
        backend.add("/getSmsAlert", endpoints::getSmsAlert);
        backend.add("/setSmsAlert", endpoints::setSmsAlert);
        backend.add("/save_org_gstin", endpoints::saveOrgGstin);
    }

    // ===== Custom reports: definitions stored in customreports, their SQL run against this store =====

    // Report: userid, orgid; the organization's reports and those shared by all (orgid NULL)
    private Object getCustomReportName(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        return BackendServer.answer("6445", "Reports", backend.rows("SELECT customreportid, customreportname FROM customreports"
                + " WHERE orgid = ? OR orgid IS NULL ORDER BY customreportname", query.get("orgid")));
    }

    // CustomReport: userid, orgid, reportid; the rows of its dataquery, then its columns, filters and dataquery
    private Object getreportMobile(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        List<Map<String, Object>> report = backend.rows("SELECT columns, filters, dataquery FROM customreports"
                + " WHERE customreportid = ? AND (orgid = ? OR orgid IS NULL)", query.get("reportid"), query.get("orgid"));
        if (report.isEmpty())
            return BackendServer.answer("6447", "No report found");
        Map<String, Object> definition = report.get(0);
        // the placeholders of the stored SQL become parameters
        List<String> params = new ArrayList<>();
        Matcher placeholder = Pattern.compile("'\\[(USERID|ORGID)\\]'").matcher((String) definition.get("dataquery"));
        StringBuffer sql = new StringBuffer();
        while (placeholder.find())
        {
            params.add(query.get(placeholder.group(1).equals("USERID") ? "userid" : "orgid"));
            placeholder.appendReplacement(sql, "?");
        }
        placeholder.appendTail(sql);
        return BackendServer.answer("6445", "Report", backend.rows(sql.toString(), params.toArray(new String[0])),
                one("columns", definition.get("columns")), one("filters", definition.get("filters")),
                one("dataquery", definition.get("dataquery")));
    }

    // CustomReport's filter spinners and report rows: the SQL it sends, run as it is; a failing query answers its error
    private Object runQuery(String sql)
    {
        Map<String, Object> answer = new LinkedHashMap<>();
        try
        {
            List<Map<String, Object>> rows = backend.rows(sql == null ? "" : sql);
            answer.put("statusCode", "6000");
            answer.put("statusMessage", "Success");
            answer.put("Response", rows);
        } catch (SQLException e)
        {
            answer.put("statusCode", "6001");
            answer.put("statusMessage", e.getMessage());
            answer.put("Response", Collections.emptyList());
        }
        return answer;
    }

    // CustomReport.executeQueryPost: the JSON body {"query": SQL}
    private Object runQueryPost(HttpExchange exchange, Map<String, String> query) throws IOException
    {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try
        {
            return runQuery(new JSONObject(body).getString("query"));
        } catch (JSONException e)
        {
            return runQuery(null);
        }
    }

    // ===== DSR: userid, orgid, date_start, date_end (end exclusive), onlyuserdata, distributor =====

    private String[] scope(Map<String, String> query, String... more)
    {
        List<String> params = new ArrayList<>(Arrays.asList(query.get("userid"), query.get("distributor"),
                query.get("onlyuserdata"), query.get("date_start"), query.get("date_end")));
        params.addAll(Arrays.asList(more));
        return params.toArray(new String[0]);
    }

    // The invoices (kind 'invoice') or quotations of the period, one list of lines each
    private List<List<Map<String, Object>>> opportunities(Map<String, String> query, String kind) throws SQLException
    {
        List<Map<String, Object>> lines = backend.rows(SCOPE + "SELECT t.opportunityid, t.customerid, l.productname,"
                + " c.companyname, c.contactname AS customername, " + ISO + "t.createddate) AS createddate,"
                + " org.orgname AS organization_name, coalesce(p.sgst, 0) AS SGST, coalesce(p.cgst, 0) AS CGST,"
                + " l.quantity AS qty, c.photo1, u.fullname AS userfullname, c.contactnumber, l.discount, l.total AS Amount,"
                + " l.price, p.image AS productimage1,"
                + " (SELECT sum(total) FROM opportunitylines WHERE opportunityid = t.opportunityid) AS totalamount"
                + " FROM opportunities t JOIN opportunitylines l ON l.opportunityid = t.opportunityid"
                + " LEFT JOIN products p ON p.productid = l.productid" + JOINS + " AND t.kind = ?6"
                + " ORDER BY t.createddate DESC, t.opportunityid, l.lineid", scope(query, kind));
        Map<Object, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Map<String, Object> line : lines)
            groups.computeIfAbsent(line.get("opportunityid"), id -> new ArrayList<>()).add(line);
        return new ArrayList<>(groups.values());
    }

    // DSR.saleawishList tabs 1 and 2: one part per invoice or quotation; the app reads parts 1 .. n-2, so the last
    // part is the period's total
    private Object opportunityList(Map<String, String> query, String kind, String code) throws SQLException
    {
        List<List<Map<String, Object>>> groups = opportunities(query, kind);
        List<List<?>> parts = new ArrayList<>(groups);
        parts.add(one("totalamount", amount(total(groups, "Amount"))));
        return BackendServer.answer(code, kind.equals("invoice") ? "Invoices" : "Quotations", parts.toArray(new List<?>[0]));
    }

    // New customers, visits (completed appointments), events (open appointments), notes and payments of the period
    private List<List<Map<String, Object>>> activities(Map<String, String> query) throws SQLException
    {
        String columns = " t.customerid, c.companyname, c.contactname AS customer_name, org.orgname AS organization_name,"
                + " c.photo1 AS customer_photo, c.contactnumber AS customer_phone, ";
        String user = " u.fullname AS user_name,";
        String iso = ISO + "t.createddate) AS time,";
        String order = " ORDER BY t.createddate DESC";
        return Arrays.asList(
                backend.rows(SCOPE + "SELECT" + columns + user + " t.createddate AS time, t.address AS subject, t.customerstage"
                        + " FROM customers t" + JOINS + order, scope(query)),
                backend.rows(SCOPE + "SELECT" + columns + user + iso + " t.purposeofvisit AS subject, t.comments"
                        + " FROM appointments t" + JOINS + " AND t.iscompleted = 1" + order, scope(query)),
                backend.rows(SCOPE + "SELECT" + columns + user + iso + " t.purposeofvisit AS subject, t.comments"
                        + " FROM appointments t" + JOINS + " AND t.iscompleted = 0 AND t.iscancelled = 0" + order, scope(query)),
                backend.rows(SCOPE + "SELECT" + columns + user + iso + " t.subject, t.comments"
                        + " FROM notes t" + JOINS + order, scope(query)),
                // a payment's row shows its amount as subject and its mode of pay where others show the user
                backend.rows(SCOPE + "SELECT" + columns + " t.modeofpay AS user_name," + iso + " t.amount AS subject,"
                        + " t.description AS comments FROM payments t" + JOINS + order, scope(query)));
    }

    private Object getactivitybytimemobileDistributor(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        return BackendServer.answer("6410", "Activities", activities(query).toArray(new List<?>[0]));
    }

    // DSR.activityCount: the counts and amounts of the lists above
    private Object activitycountDistributor(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        List<List<Map<String, Object>>> sales = opportunities(query, "invoice");
        List<List<Map<String, Object>>> quotations = opportunities(query, "quotation");
        List<List<Map<String, Object>>> activities = activities(query);
        List<Map<String, Object>> payments = activities.get(4);
        Map<String, Object> payment = new LinkedHashMap<>();
        payment.put("payment_count", String.valueOf(payments.size()));
        payment.put("payment_amount", amount(total(Collections.singletonList(payments), "subject")));
        return BackendServer.answer("6411", "Activity count",
                Arrays.asList(kind("purchase", "sale_wish_count", String.valueOf(sales.size())),
                        kind("wishlist", "sale_wish_count", String.valueOf(quotations.size()))),
                one("customer_count", String.valueOf(activities.get(0).size())),
                one("visit_count", String.valueOf(activities.get(1).size())),
                one("appointment_count", String.valueOf(activities.get(2).size())),
                one("feedback_count", String.valueOf(activities.get(3).size())),
                Arrays.asList(kind("purchase", "sale_wish_amount", amount(total(sales, "Amount"))),
                        kind("wishlist", "sale_wish_amount", amount(total(quotations, "Amount")))),
                Collections.singletonList(payment));
    }

    // DSR.getDistributerCount: userid, orgid; the organizations of the person (the distributor chooser shows from two)
    private Object getDistributerCount(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        return BackendServer.answer("6446", "Distributors", backend.rows("SELECT o.orgid AS org_orgid, o.orgname AS org_orgname"
                + " FROM memberships m JOIN organizations o ON o.orgid = m.orgid"
                + " WHERE m.parentuserid = (SELECT parentuserid FROM memberships WHERE userid = ?) ORDER BY m.rowid",
                query.get("userid")));
    }

    private static Map<String, Object> kind(String kind, String key, String value)
    {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("oppurtunitytype", kind);
        row.put(key, value);
        return row;
    }

    private static double total(List<List<Map<String, Object>>> groups, String key)
    {
        double total = 0;
        for (List<Map<String, Object>> group : groups)
        {
            for (Map<String, Object> row : group)
                total += row.get(key).toString().isEmpty() ? 0 : Double.parseDouble(row.get(key).toString());
        }
        return total;
    }

    // Whole amounts without decimals (the app groups their digits), others with two
    private static String amount(double value)
    {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f", value);
    }

    private static List<Map<String, Object>> one(String key, Object value)
    {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(key, value);
        return Collections.singletonList(row);
    }

    // ===== Users =====

    private boolean isAdmin(String userid, String orgid) throws SQLException
    {
        return !backend.rows("SELECT 1 FROM memberships WHERE userid = ? AND orgid = ? AND isadmin = 1", userid, orgid).isEmpty();
    }

    // Userlist, DSR, UserActivityMap: user_id, org_id (page: all users come on one page); an admin has every other
    // member of the organization under them, others have nobody
    private Object usersUnderMe(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        if (!isAdmin(query.get("user_id"), query.get("org_id")))
            return BackendServer.answer("6160", "Users", Collections.emptyList());
        return BackendServer.answer("6160", "Users", backend.rows("SELECT m.userid, u.fullname, u.phone, u.email,"
                + " '' AS address, '' AS locality, '' AS city, '' AS state, u.photourl, '' AS customerid"
                + " FROM memberships m JOIN users u ON u.parentuserid = m.parentuserid"
                + " WHERE m.orgid = ? AND m.userid <> ? ORDER BY u.fullname", query.get("org_id"), query.get("user_id")));
    }

    // Userlist.removeUser: user_id, org_id, remove_user_id; an admin ends another member's membership
    private Object removeUser(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        String orgid = query.get("org_id");
        if (!isAdmin(query.get("user_id"), orgid))
            return BackendServer.answer("6701", "Only an admin can remove users");
        if (query.get("remove_user_id").equals(query.get("user_id"))
                || backend.update("DELETE FROM memberships WHERE userid = ? AND orgid = ?", query.get("remove_user_id"), orgid) == 0)
            return BackendServer.answer("6701", "No such user in this organization");
        return BackendServer.answer("6700", "User removed");
    }

    private String taken(String email, String phone, String except) throws SQLException
    {
        if (!backend.rows("SELECT 1 FROM users WHERE lower(email) = lower(?) AND parentuserid <> ?", email, except).isEmpty())
            return "This e-mail is already registered";
        if (!backend.rows("SELECT 1 FROM users WHERE phone = ? AND parentuserid <> ?", phone, except).isEmpty())
            return "This phone number is already registered";
        return null;
    }

    // AddUser: user_id, org_id (an admin's), fullname, email, phone, password; a new person and their membership
    private Object addUser(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        String orgid = query.get("org_id");
        if (!isAdmin(query.get("user_id"), orgid))
            return BackendServer.answer("6711", "Only an admin can add users");
        String taken = taken(query.get("email"), query.get("phone"), "");
        if (taken != null)
            return BackendServer.answer("6711", taken);
        String userid = (String) backend.rows("SELECT max(id) + 1 AS id FROM (SELECT CAST(userid AS INTEGER) AS id FROM memberships"
                + " UNION ALL SELECT CAST(parentuserid AS INTEGER) FROM users)").get(0).get("id");
        backend.update("INSERT INTO users (parentuserid, fullname, email, phone, password) VALUES (?, ?, ?, ?, ?)",
                userid, query.get("fullname"), query.get("email"), query.get("phone"), query.get("password"));
        backend.update("INSERT INTO memberships (userid, parentuserid, orgid) VALUES (?, ?, ?)", userid, userid, orgid);
        return BackendServer.answer("6710", "User added successfully", backend.rows("SELECT ? AS userid", userid));
    }

    // Whose profile user_id may see and change in org_id: their own, or as an admin a member's; null if neither
    private String profile(Map<String, String> query) throws SQLException
    {
        String profile = query.get("profile_user_id");
        List<Map<String, Object>> member = backend.rows("SELECT parentuserid FROM memberships WHERE userid = ? AND orgid = ?",
                profile, query.get("org_id"));
        if (member.isEmpty() || !(profile.equals(query.get("user_id")) || isAdmin(query.get("user_id"), query.get("org_id"))))
            return null;
        return (String) member.get(0).get("parentuserid");
    }

    // UpdateProfile's load: user_id, org_id, profile_user_id
    private Object getUserById(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        String person = profile(query);
        if (person == null)
            return BackendServer.answer("6731", "No such user in this organization");
        return BackendServer.answer("6730", "User", backend.rows("SELECT ? AS userid, fullname, email, phone, photourl"
                + " FROM users WHERE parentuserid = ?", query.get("profile_user_id"), person));
    }

    // UpdateProfile's save: user_id, org_id, profile_user_id, fullname, email, phone
    private Object updateUser(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        String person = profile(query);
        if (person == null)
            return BackendServer.answer("6721", "No such user in this organization");
        String taken = taken(query.get("email"), query.get("phone"), person);
        if (taken != null)
            return BackendServer.answer("6721", taken);
        backend.update("UPDATE users SET fullname = ?, email = ?, phone = ? WHERE parentuserid = ?",
                query.get("fullname"), query.get("email"), query.get("phone"), person);
        return BackendServer.answer("6720", "Profile updated successfully");
    }

    // ===== User activity: user_id, org_id, listuserid (whose activities), date_start, date_end =====

    // The activities of listuserid in the period, oldest first; at the customer's position, or for the location
    // track where the user recorded them (activities without a recorded position left out)
    private Object userActivity(Map<String, String> query, boolean track) throws SQLException
    {
        String at = track ? "t.lat, t.lon" : "c.lat, c.lon";
        String from = " JOIN customers c ON c.customerid = t.customerid WHERE t.userid = ?1 AND t.orgid = ?2"
                + " AND t.createddate >= ?3 AND t.createddate < ?4";
        String select = "SELECT t.customerid, c.contactname, c.companyname, c.photo1, t.createddate, ";
        String sql = "SELECT customerid, contactname, companyname, activitytype, subject, " + ISO + "createddate) AS createddate,"
                + " strftime('%H:%M', createddate) || ' ' || companyname AS subject2, photo1, lat, lon FROM ("
                + select + "'CREATED' AS activitytype, 'Added ' || c.companyname AS subject, " + at + " FROM customers t" + from
                + " UNION ALL " + select + "'VISIT', t.purposeofvisit, " + at + " FROM appointments t" + from + " AND t.iscompleted = 1"
                + " UNION ALL " + select + "'APPOINMENT', t.purposeofvisit, " + at + " FROM appointments t" + from + " AND t.iscompleted = 0"
                + " UNION ALL " + select + "'FEEDBACK', t.subject, " + at + " FROM notes t" + from
                + (track ? "" : " UNION ALL " + select + "CASE t.kind WHEN 'invoice' THEN 'PURCHASE' ELSE 'WISHLIST' END,"
                + " CASE t.kind WHEN 'invoice' THEN 'Invoice ' ELSE 'Quote ' END || printf('%.2f', (SELECT sum(total)"
                + " FROM opportunitylines WHERE opportunityid = t.opportunityid)), c.lat, c.lon FROM opportunities t" + from
                + " UNION ALL " + select + "'PAYMENT', 'payment ' || printf('%.2f', t.amount) || ' ' || coalesce(t.modeofpay, ''),"
                + " c.lat, c.lon FROM payments t" + from)
                + ")" + (track ? " WHERE lat IS NOT NULL AND lon IS NOT NULL" : "") + " ORDER BY createddate";
        List<Map<String, Object>> rows = backend.rows(sql, query.get("listuserid"), query.get("org_id"),
                query.get("date_start"), query.get("date_end"));
        for (Map<String, Object> row : rows)
        {
            String lat = row.remove("lat").toString();
            String lon = row.remove("lon").toString();
            Map<String, Object> position = new LinkedHashMap<>();
            position.put("x", lat.isEmpty() ? "0" : lat);
            position.put("y", lon.isEmpty() ? "0" : lon);
            row.put("templatlon", position);
        }
        return BackendServer.answer("6300", "User activity", rows);
    }

    // ===== Settings: the user's alert switches (useralerts) and the organization's (orgalerts, organizations) =====

    private Object getSmsAlert(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        List<Map<String, Object>> user = backend.rows("SELECT coalesce(a.newcustomerunderme, 0) AS alert_newcustomerunderme,"
                + " coalesce(a.summary_daily, 0) AS alert_summary_daily, coalesce(a.summary_weekly, 0) AS alert_summary_weekly,"
                + " coalesce(a.appointmentreminder, 0) AS alert_appointmentreminder, coalesce(a.email_feedback, 0) AS email_feedback"
                + " FROM memberships m LEFT JOIN useralerts a ON a.userid = m.userid WHERE m.userid = ? AND m.orgid = ?",
                query.get("user_id"), query.get("org_id"));
        if (user.isEmpty())
            return BackendServer.answer("6501", "No settings found for this user and organization");
        return BackendServer.answer("6500", "Alert settings", user, backend.rows("SELECT coalesce(a.email_quote, 0) AS email_quote,"
                + " coalesce(a.email_invoice, 0) AS email_invoice, a.gstin AS GSTIN, o.isgstenable AS isGSTenable"
                + " FROM organizations o LEFT JOIN orgalerts a ON a.orgid = o.orgid WHERE o.orgid = ?", query.get("org_id")));
    }

    private Object setSmsAlert(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        String userid = query.get("user_id");
        String orgid = query.get("org_id");
        if (backend.rows("SELECT 1 FROM memberships WHERE userid = ? AND orgid = ?", userid, orgid).isEmpty())
            return BackendServer.answer("6401", "No settings found for this user and organization");
        backend.update("INSERT OR REPLACE INTO useralerts (userid, newcustomerunderme, summary_daily, summary_weekly,"
                        + " appointmentreminder, email_feedback) VALUES (?, ?, ?, ?, ?, ?)", userid, query.get("newcustomerunderme"),
                query.get("summary_daily"), query.get("summary_weekly"), query.get("appointmentreminder"), query.get("email_feedback"));
        backend.update("INSERT INTO orgalerts (orgid, email_quote, email_invoice) VALUES (?, ?, ?) ON CONFLICT (orgid)"
                + " DO UPDATE SET email_quote = excluded.email_quote, email_invoice = excluded.email_invoice",
                orgid, query.get("email_quote"), query.get("email_invoice"));
        backend.update("UPDATE organizations SET isgstenable = ? WHERE orgid = ?", query.get("isGstenable"), orgid);
        return BackendServer.answer("6400", "Settings saved");
    }

    // Settings.setGstin: userid, orgid, gstin
    private Object saveOrgGstin(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        backend.update("INSERT INTO orgalerts (orgid, gstin) VALUES (?, ?) ON CONFLICT (orgid) DO UPDATE SET gstin = excluded.gstin",
                query.get("orgid"), query.get("gstin"));
        return BackendServer.answer("6302", "GSTIN saved");
    }
}
