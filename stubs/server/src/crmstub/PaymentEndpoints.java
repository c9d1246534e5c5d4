// Stand-in for the app's backend (stubs/server): the endpoints of payments and outstanding balances.
// A customer's outstanding amount is the total of their invoices' lines (cancelled ones aside) less their payments.
// Periods are date_start (included) to date_end (left out), as the app's TimeSetter gives them.
package crmstub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class PaymentEndpoints
{
    private static final String INVOICED = "(SELECT IFNULL(SUM(l.total), 0) FROM opportunities o"
            + " JOIN opportunitylines l ON l.opportunityid = o.opportunityid"
            + " WHERE o.customerid = c.customerid AND o.kind = 'invoice' AND o.status <> 'cancelled')";
    private static final String PAID = "(SELECT IFNULL(SUM(pp.amount), 0) FROM payments pp WHERE pp.customerid = c.customerid)";
    private static final String FULLNAME = "(SELECT u.fullname FROM memberships m JOIN users u ON u.parentuserid = m.parentuserid"
            + " WHERE m.userid = %s)";

    // An amount as text, without trailing zeros (765, 765.5)
    private static String money(String expression)
    {
        return "rtrim(rtrim(printf('%.2f', " + expression + "), '0'), '.')";
    }

    // One payment row as PayList, AddPayment and PaymentListAll read it
    private static final String PAYMENT_ROWS = "SELECT p.paymentid AS id, " + money("p.amount") + " AS amount, p.modeofpay,"
            + " p.description, strftime('%Y-%m-%dT%H:%M:%S.000Z', p.createddate) AS createddate, p.customerid, p.userid, "
            + String.format(FULLNAME, "p.userid") + " AS fullname, c.companyname, c.contactname, c.contactnumber, c.photo1"
            + " FROM payments p JOIN customers c ON c.customerid = p.customerid"
            + " WHERE date(p.createddate) >= ? AND date(p.createddate) < ? AND ";

    private PaymentEndpoints()
    {
    }

    static void register(BackendServer backend)
    {
        backend.add("/save_payment", (exchange, query) -> savePayment(backend, query));
        backend.add("/paymentlist", (exchange, query) -> paymentList(backend, query));
        backend.add("/deletepayment", (exchange, query) -> deletePayment(backend, query));
        backend.add("/getpaymentlistbyorganization", (exchange, query) -> paymentListByOrganization(backend, query));
        backend.add("/getoutstandlist", (exchange, query) -> outstandList(backend, query));
    }

    // AddPayment: userid, orgid, customerid, amount, modeofpay, description; paymentid when an existing payment is edited
    private static Object savePayment(BackendServer backend, Map<String, String> query) throws SQLException
    {
        double amount;
        try
        {
            amount = Double.parseDouble(query.get("amount"));
        } catch (NumberFormatException | NullPointerException e)
        {
            amount = 0;
        }
        if (!(amount > 0))
            return BackendServer.answer("6032", "Enter an amount above 0");
        String paymentid = query.get("paymentid");
        if (paymentid != null && !paymentid.isEmpty() && !paymentid.equals("null"))
        {
            if (backend.update("UPDATE payments SET amount = ?, modeofpay = ?, description = ? WHERE paymentid = ? AND orgid = ?",
                    String.valueOf(amount), query.get("modeofpay"), query.get("description"), paymentid, query.get("orgid")) == 0)
                return BackendServer.answer("6033", "No payment found");
            return BackendServer.answer("6031", "Payment updated successfully");
        }
        if (backend.rows("SELECT customerid FROM customers WHERE customerid = ? AND orgid = ?",
                query.get("customerid"), query.get("orgid")).isEmpty())
            return BackendServer.answer("6034", "No customer found");
        List<Map<String, Object>> id = backend.rows("SELECT 'pay-' || (IFNULL(MAX(CAST(substr(paymentid, 5) AS INTEGER)), 0) + 1) AS paymentid"
                + " FROM payments WHERE paymentid LIKE 'pay-%'");
        backend.update("INSERT INTO payments (paymentid, orgid, userid, customerid, amount, modeofpay, description) VALUES (?, ?, ?, ?, ?, ?, ?)",
                (String) id.get(0).get("paymentid"), query.get("orgid"), query.get("userid"), query.get("customerid"),
                String.valueOf(amount), query.get("modeofpay"), query.get("description"));
        return BackendServer.answer("6030", "Payment added successfully", id);
    }

    // PayList: userid, orgid, customerid, page (the app asks for page 0 only: all rows), date_start, date_end
    private static Object paymentList(BackendServer backend, Map<String, String> query) throws SQLException
    {
        String customerid = query.get("customerid");
        List<Map<String, Object>> outstanding = backend.rows("SELECT " + money(INVOICED + " - " + PAID) + " AS outstanding_amount"
                + " FROM customers c WHERE c.customerid = ? AND c.orgid = ?", customerid, query.get("orgid"));
        if (outstanding.isEmpty())
            return BackendServer.answer("6038", "No customer found", Collections.singletonList(Collections.singletonMap("total_payment", "0")),
                    Collections.singletonList(Collections.singletonMap("outstanding_amount", "0")), Collections.emptyList());
        List<Map<String, Object>> payments = backend.rows(PAYMENT_ROWS + "p.customerid = ? ORDER BY p.createddate DESC, p.rowid DESC",
                query.get("date_start"), query.get("date_end"), customerid);
        return BackendServer.answer("6039", "Payment list", total(payments), outstanding, payments);
    }

    // PayList: userid, orgid, paymentid
    private static Object deletePayment(BackendServer backend, Map<String, String> query) throws SQLException
    {
        if (backend.update("DELETE FROM payments WHERE paymentid = ? AND orgid = ?", query.get("paymentid"), query.get("orgid")) == 0)
            return BackendServer.answer("6411", "No payment found");
        return BackendServer.answer("6410", "Payment deleted successfully");
    }

    // PaymentListAll: userid, orgid, date_start, date_end, onlyuserdata (1: only the payments this user recorded)
    private static Object paymentListByOrganization(BackendServer backend, Map<String, String> query) throws SQLException
    {
        String userid = query.get("userid");
        String onlyUser = "1".equals(query.get("onlyuserdata")) ? "1" : "0";
        List<Map<String, Object>> payments = backend.rows(PAYMENT_ROWS + "p.orgid = ? AND (? = '0' OR p.userid = ?)"
                        + " ORDER BY p.createddate DESC, p.rowid DESC",
                query.get("date_start"), query.get("date_end"), query.get("orgid"), onlyUser, userid);
        List<Map<String, Object>> outstanding = backend.rows("SELECT " + money("IFNULL(SUM(" + INVOICED + " - " + PAID + "), 0)")
                + " AS outstanding_amount FROM customers c WHERE c.orgid = ? AND (? = '0' OR c.userid = ?)", query.get("orgid"), onlyUser, userid);
        return BackendServer.answer("6039", "Payment list", total(payments), outstanding, payments);
    }

    // OutstandingListAll: userid, orgid, isall (0: only this user's customers); customers who owe something, most first
    private static Object outstandList(BackendServer backend, Map<String, String> query) throws SQLException
    {
        String all = "0".equals(query.get("isall")) ? "0" : "1";
        return BackendServer.answer("6086", "Outstanding list", backend.rows("SELECT customerid, companyname, contactname, contactnumber,"
                        + " photo1, username, " + money("purchased") + " AS purchase_amount, " + money("paid") + " AS payment_amount, "
                        + money("purchased - paid") + " AS outstanding_amount FROM (SELECT c.customerid, c.companyname, c.contactname,"
                        + " c.contactnumber, c.photo1, " + String.format(FULLNAME, "c.userid") + " AS username, " + INVOICED + " AS purchased, "
                        + PAID + " AS paid FROM customers c WHERE c.orgid = ? AND (? = '1' OR c.userid = ?))"
                        + " WHERE purchased - paid >= 0.005 ORDER BY purchased - paid DESC, companyname",
                query.get("orgid"), all, query.get("userid")));
    }

    private static List<Map<String, Object>> total(List<Map<String, Object>> payments)
    {
        double total = 0;
        for (Map<String, Object> payment : payments)
            total += Double.parseDouble((String) payment.get("amount"));
        return Collections.singletonList(Collections.singletonMap("total_payment",
                new BigDecimal(total).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()));
    }
}
