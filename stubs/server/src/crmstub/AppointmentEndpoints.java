// Stand-in for the app's backend (stubs/server): the endpoints of appointments, visits and notes.
package crmstub;

import com.sun.net.httpserver.HttpExchange;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class AppointmentEndpoints
{
    // rows a list answers per page (the app's page is 0-based)
    private static final int PAGE = 10;

    // An appointment row as the lists read it: appdatetime as ISO time with Z, iscompleted as {"data":[0|1]}
    private static final String APPOINTMENT = "SELECT a.appointmentid, a.customerid, c.companyname, c.contactname, c.contactnumber,"
            + " c.customerstage, c.photo1, a.typeofapp, a.purposeofvisit, a.comments,"
            + " strftime('%Y-%m-%dT%H:%M:%S.000Z', a.appdatetime) AS appdatetime, u.fullname AS user_name, a.iscompleted"
            + " FROM appointments a JOIN customers c ON c.customerid = a.customerid"
            + " LEFT JOIN memberships m ON m.userid = a.userid LEFT JOIN users u ON u.parentuserid = m.parentuserid"
            + " WHERE a.orgid = ? AND a.iscancelled = 0 AND (? <> '1' OR a.userid = ?)";

    private AppointmentEndpoints()
    {
    }

    static void register(BackendServer backend)
    {
        // AddVisitActivity: a new appointment or visit, or (with appointmentid) an update of one
        backend.add("/add_appointments", (exchange, q) -> {
            String id = q.get("appointmentid");
            if (id == null)
            {
                if (backend.rows("SELECT 1 FROM customers WHERE customerid = ? AND orgid = ?", q.get("customerid"), q.get("org_id")).isEmpty())
                    return BackendServer.answer("6042", "No such customer");
                id = "a-" + backend.rows("SELECT COALESCE(MAX(rowid), 0) + 1 AS n FROM appointments").get(0).get("n");
                backend.update("INSERT INTO appointments (appointmentid, orgid, userid, customerid, typeofapp, purposeofvisit, appdatetime,"
                                + " comments, iscompleted, lat, lon) VALUES (?, ?, ?, ?, ?, ?, datetime(?), ?, ?, ?, ?)",
                        id, q.get("org_id"), q.get("user_id"), q.get("customerid"), q.get("typeofapp"), q.get("purposeofvisit"),
                        q.get("appdatetime"), q.get("comments"), completed(q.get("iscomplited")), q.get("lat"), q.get("long"));
                return BackendServer.answer("6040", "Appointment added");
            }
            int changed = backend.update("UPDATE appointments SET typeofapp = ?, purposeofvisit = ?, appdatetime = COALESCE(datetime(?), appdatetime),"
                            + " comments = ?, iscompleted = ?, lat = ?, lon = ? WHERE appointmentid = ? AND orgid = ?",
                    q.get("typeofapp"), q.get("purposeofvisit"), q.get("appdatetime"), q.get("comments"), completed(q.get("iscomplited")),
                    q.get("lat"), q.get("long"), id, q.get("org_id"));
            return changed == 0 ? BackendServer.answer("6042", "No such appointment") : BackendServer.answer("6041", "Appointment updated");
        });
        // AppoinmentList: open or completed appointments between date_start and date_end (ISO times or plain dates), by time
        backend.add("/getappoinment_by_time_v3", (exchange, q) -> appointments(backend,
                " AND a.iscompleted = ? AND datetime(a.appdatetime) >= datetime(?) AND datetime(a.appdatetime) < datetime(?) ORDER BY a.appdatetime",
                q, q.get("iscompleted"), q.get("date_start"), q.get("date_end")));
        backend.add("/appoinment_list_v3", (exchange, q) -> appointments(backend, " AND a.iscompleted = ? ORDER BY a.appdatetime",
                q, q.get("iscompleted")));
        // VisitsList: completed ones (iscompleted=1), latest first
        backend.add("/appoinment_list", (exchange, q) -> appointments(backend, " AND a.iscompleted = ? ORDER BY a.appdatetime DESC",
                q, q.get("iscompleted")));
        // AppoinmentList's search: the text within the purpose, description, company or contact; all rows at once
        backend.add("/search_appoinment", (exchange, q) -> {
            String like = "%" + q.get("search_string") + "%";
            return BackendServer.answer("6013", "Appointments", withCompleted(backend.rows(APPOINTMENT
                            + " AND (a.purposeofvisit LIKE ? OR a.comments LIKE ? OR c.companyname LIKE ? OR c.contactname LIKE ?) ORDER BY a.appdatetime",
                    q.get("org_id"), "0", "", like, like, like, like)));
        });
        // AppoinmentList: an event becomes a visit done at visit_time ("yyyy-MM-dd HH:mm:ss")
        backend.add("/appoinment_to_visit", (exchange, q) -> backend.update("UPDATE appointments SET iscompleted = 1,"
                        + " appdatetime = COALESCE(datetime(?), appdatetime) WHERE appointmentid = ? AND orgid = ? AND iscancelled = 0",
                q.get("visit_time"), q.get("appoinment_id"), q.get("org_id")) == 0
                ? BackendServer.answer("6083", "No such appointment") : BackendServer.answer("6082", "Appointment completed"));
        backend.add("/cancel_appointment", (exchange, q) -> backend.update("UPDATE appointments SET iscancelled = 1"
                        + " WHERE appointmentid = ? AND orgid = ? AND iscancelled = 0", q.get("appointment_id"), q.get("org_id")) == 0
                ? BackendServer.answer("8085", "No such appointment") : BackendServer.answer("8084", "Appointment cancelled"));

        // AddFeadback: the organization's note subjects
        backend.add("/getnotestype", (exchange, q) -> {
            List<Map<String, Object>> types = backend.rows("SELECT notetype AS notes FROM notetypes WHERE orgid = ? ORDER BY rowid", q.get("orgid"));
            return types.isEmpty() ? BackendServer.answer("6042", "No note types") : BackendServer.answer("6041", "Note types", types);
        });
        // AddFeadback: a new note, or (with id) an update of one
        backend.add("/save_feedback", (exchange, q) -> {
            String id = q.get("id");
            if (id == null)
            {
                if (backend.rows("SELECT 1 FROM customers WHERE customerid = ? AND orgid = ?", q.get("customerid"), q.get("org_id")).isEmpty())
                    return BackendServer.answer("6051", "No such customer");
                id = "n-" + backend.rows("SELECT COALESCE(MAX(rowid), 0) + 1 AS n FROM notes").get(0).get("n");
                backend.update("INSERT INTO notes (noteid, orgid, userid, customerid, subject, typeoffeedback, comments, lat, lon)"
                                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", id, q.get("org_id"), q.get("userid"), q.get("customerid"),
                        q.get("_subject"), q.get("typeoffeedback"), q.get("comments"), q.get("lat"), q.get("long"));
                return BackendServer.answer("6050", "Note added");
            }
            int changed = backend.update("UPDATE notes SET subject = ?, typeoffeedback = ?, comments = ?, lat = ?, lon = ? WHERE noteid = ? AND orgid = ?",
                    q.get("_subject"), q.get("typeoffeedback"), q.get("comments"), q.get("lat"), q.get("long"), id, q.get("org_id"));
            return changed == 0 ? BackendServer.answer("6051", "No such note") : BackendServer.answer("6052", "Note updated");
        });
        // CustomerFeedBackActivity: notes, latest first, page by page
        backend.add("/list_feadback", (exchange, q) -> {
            List<Map<String, Object>> notes = backend.rows("SELECT n.noteid AS id, n.customerid,"
                            + " strftime('%Y-%m-%dT%H:%M:%S.000Z', n.createddate) AS createddate, c.companyname, u.fullname AS UserName,"
                            + " n.subject, n.comments, n.typeoffeedback, c.contactname, c.contactnumber, c.photo1"
                            + " FROM notes n JOIN customers c ON c.customerid = n.customerid"
                            + " LEFT JOIN memberships m ON m.userid = n.userid LEFT JOIN users u ON u.parentuserid = m.parentuserid"
                            + " WHERE n.orgid = ? AND (? <> '1' OR n.userid = ?) ORDER BY n.createddate DESC, n.rowid DESC LIMIT ? OFFSET ?",
                    q.get("org_id"), String.valueOf(q.get("onlyuserdata")), String.valueOf(q.get("user_id")), String.valueOf(PAGE), offset(q));
            if (notes.isEmpty() && offset(q).equals("0"))
                return BackendServer.answer("6091", "No notes found");
            return BackendServer.answer("6090", "Notes", notes);
        });
    }

    // One page of appointments of the organization (only the user's own with onlyuserdata=1)
    private static Object appointments(BackendServer backend, String where, Map<String, String> q, String... params) throws SQLException
    {
        String[] all = new String[params.length + 5];
        all[0] = q.get("org_id");
        all[1] = String.valueOf(q.get("onlyuserdata"));
        all[2] = String.valueOf(q.get("user_id"));
        System.arraycopy(params, 0, all, 3, params.length);
        all[all.length - 2] = String.valueOf(PAGE);
        all[all.length - 1] = offset(q);
        return BackendServer.answer("6013", "Appointments", withCompleted(backend.rows(APPOINTMENT + where + " LIMIT ? OFFSET ?", all)));
    }

    private static String offset(Map<String, String> q)
    {
        try
        {
            return String.valueOf(Math.max(0, Integer.parseInt(q.get("page"))) * PAGE);
        } catch (NumberFormatException e)
        {
            return "0";
        }
    }

    private static String completed(String value)
    {
        return "1".equals(value) ? "1" : "0";
    }

    private static List<Map<String, Object>> withCompleted(List<Map<String, Object>> rows)
    {
        for (Map<String, Object> row : rows)
            row.put("iscompleted", Collections.singletonMap("data", Collections.singletonList(Integer.valueOf((String) row.get("iscompleted")))));
        return rows;
    }
}
