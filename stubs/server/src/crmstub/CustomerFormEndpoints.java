// Stand-in for the app's backend (stubs/server): the endpoints of customer forms: save a lead, lead types, uploads, custom forms, the organization profile.
package crmstub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class CustomerFormEndpoints
{
    private final BackendServer backend;

    private CustomerFormEndpoints(BackendServer backend)
    {
        this.backend = backend;
    }

    static void register(BackendServer backend)
    {
        CustomerFormEndpoints forms = new CustomerFormEndpoints(backend);
        backend.add("/geleadtype", forms::leadTypes);
        backend.add("/save_customer", forms::saveCustomer);
        backend.add("/uploadfile", forms::uploadFile);
        backend.add("/getForm", forms::getForm);
        backend.add("/updateForms", forms::updateForms);
        backend.add("/getOrganization_byOrgid", forms::getOrganization);
        backend.add("/save_organization", forms::saveOrganization);
    }

    private boolean member(String userid, String orgid) throws SQLException
    {
        return !backend.rows("SELECT 1 FROM memberships WHERE userid = ? AND orgid = ?", userid, orgid).isEmpty();
    }

    // AddCustomerNew(2): userid, orgid → the organization's lead types as stagename
    private Object leadTypes(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        List<Map<String, Object>> types = backend.rows("SELECT leadtype AS stagename FROM leadtypes WHERE orgid = ? ORDER BY rowid",
                query.get("orgid"));
        if (types.isEmpty())
            return BackendServer.answer("6446", "No lead types found");
        return BackendServer.answer("6445", "Lead types", types);
    }

    // Adds a lead (no customerid) or updates one; with ischeck=1 an other customer's phone (6023) or e-mail (6024) is refused
    private Object saveCustomer(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        String userid = query.get("user_id"), orgid = query.get("org_id"), customerid = query.get("customerid");
        String phone = query.getOrDefault("contactnumber", "").trim(), email = query.getOrDefault("email", "").trim();
        if (!member(userid, orgid))
            return BackendServer.answer("6022", "You are not a member of this organization");
        if (!"0".equals(query.get("ischeck")))
        {
            String other = customerid == null ? "" : customerid;
            if (!phone.isEmpty() && !backend.rows("SELECT 1 FROM customers WHERE orgid = ? AND contactnumber = ? AND customerid <> ?",
                    orgid, phone, other).isEmpty())
                return BackendServer.answer("6023", "A customer with this phone number already exists");
            if (!email.isEmpty() && !backend.rows("SELECT 1 FROM customers WHERE orgid = ? AND lower(email) = lower(?) AND customerid <> ?",
                    orgid, email, other).isEmpty())
                return BackendServer.answer("6024", "A customer with this e-mail already exists");
        }
        String[] fields = {query.get("companyname"), query.get("contactname"), phone, email, query.get("locality"),
                query.get("address"), query.get("city"), query.get("state"), query.get("pin"), query.get("country"),
                query.get("lat"), query.get("lon"), query.get("gstin"), query.getOrDefault("leadtype", "").trim()};
        String columns = "companyname, contactname, contactnumber, email, locality, address, city, state, pin, country,"
                + " lat, lon, gstin, leadtype";
        if (customerid == null)
        {
            customerid = UUID.randomUUID().toString();
            // a new lead starts in the organization's first stage
            backend.update("INSERT INTO customers (" + columns + ", userid, customerid, orgid, customerstage)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                    + " (SELECT stagename FROM stages WHERE orgid = ? ORDER BY rowid LIMIT 1))",
                    append(fields, userid, customerid, orgid, orgid));
            return BackendServer.answer("6020", "Customer added", Collections.singletonList(Collections.singletonMap("customerid", customerid)));
        }
        // the user who added the customer stays its owner
        if (backend.update("UPDATE customers SET " + columns.replace(",", " = ?,") + " = ?, updateddate = datetime('now')"
                + " WHERE customerid = ? AND orgid = ?", append(fields, customerid, orgid)) == 0)
            return BackendServer.answer("6022", "No customer " + customerid + " in this organization");
        return BackendServer.answer("6021", "Customer updated", Collections.singletonList(Collections.singletonMap("customerid", customerid)));
    }

    private static String[] append(String[] values, String... more)
    {
        String[] out = Arrays.copyOf(values, values.length + more.length);
        System.arraycopy(more, 0, out, values.length, more.length);
        return out;
    }

    // imagetype → the row the file belongs to (associate_id, org_id) and the success code
    private static final Map<String, String[]> IMAGE_TYPES = new LinkedHashMap<>();

    static
    {
        IMAGE_TYPES.put("customerimage", new String[]{"UPDATE customers SET photo1 = ?, updateddate = datetime('now') WHERE customerid = ? AND orgid = ?",
                "6072", "Customer image uploaded"});
        IMAGE_TYPES.put("productimage", new String[]{"UPDATE products SET image = ? WHERE productid = ? AND orgid = ?",
                "6071", "Product image uploaded"});
        IMAGE_TYPES.put("organizationimage", new String[]{"UPDATE organizationprofiles SET photourl = ? WHERE orgid = ? AND orgid = ?",
                "6074", "Organization logo uploaded"});
    }

    // Multipart: the file part's bytes are kept under <imagetype>/<file>, thumb/<file> and <file>; the row names <file>
    private Object uploadFile(HttpExchange exchange, Map<String, String> query) throws SQLException, IOException
    {
        String[] type = IMAGE_TYPES.get(query.get("imagetype"));
        if (type == null)
            return BackendServer.answer("6070", "Unknown image type " + query.get("imagetype"));
        Object[] file = filePart(exchange.getRequestBody().readAllBytes());
        if (file == null)
            return BackendServer.answer("6070", "No file was received");
        String name = (String) file[0];
        if (query.get("imagetype").equals("organizationimage"))
            backend.update("INSERT OR IGNORE INTO organizationprofiles (orgid) SELECT orgid FROM organizations WHERE orgid = ?", query.get("org_id"));
        if (backend.update(type[0], name, query.get("associate_id"), query.get("org_id")) == 0)
            return BackendServer.answer("6070", "Nothing to attach the file to: " + query.get("associate_id"));
        for (String stored : new String[]{query.get("imagetype") + "/" + name, "thumb/" + name, name})
        {
            try (PreparedStatement statement = backend.db().prepareStatement("INSERT OR REPLACE INTO images (name, content) VALUES (?, ?)"))
            {
                statement.setString(1, stored);
                statement.setBytes(2, (byte[]) file[1]);
                statement.executeUpdate();
            }
        }
        return BackendServer.answer(type[1], type[2]);
    }

    // The first part with a file name: {name (without any folder), bytes}; null when there is none or it is empty
    private static Object[] filePart(byte[] body)
    {
        int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (lineEnd <= 0)
            return null;
        byte[] delimiter = ("\r\n" + new String(body, 0, lineEnd, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = lineEnd + 2;
        while (start < body.length)
        {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(body, delimiter, start);
            if (headersEnd < 0 || end < 0 || headersEnd > end)
                return null;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int at = headers.indexOf("filename=\"");
            if (at >= 0)
            {
                String name = headers.substring(at + 10, headers.indexOf('"', at + 10));
                name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
                return name.isEmpty() || content.length == 0 ? null : new Object[]{name, content};
            }
            start = end + delimiter.length + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from)
    {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++)
        {
            for (int j = 0; j < pattern.length; j++)
            {
                if (data[i + j] != pattern[j])
                    continue outer;
            }
            return i;
        }
        return -1;
    }

    // userid, orgid, customerid (none for a new lead): the customer's stored form, else the organization's empty form
    private Object getForm(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        List<Map<String, Object>> form = backend.rows("SELECT formdata FROM customerforms WHERE customerid = ? AND orgid = ?",
                String.valueOf(query.get("customerid")), query.get("orgid"));
        if (form.isEmpty())
            form = backend.rows("SELECT formdata FROM forms WHERE orgid = ?", query.get("orgid"));
        if (form.isEmpty())
            return BackendServer.answer("6461", "No form for this organization");
        return BackendServer.answer("6460", "Form", form);
    }

    // JSON body {Customerid, Userid, Orgid, Data}: keeps Data as the customer's form; answers {"error": null} or the fault
    private Object updateForms(HttpExchange exchange, Map<String, String> query) throws SQLException, IOException
    {
        String error = null;
        try
        {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONArray data = body.getJSONArray("Data");
            String customerid = body.getString("Customerid"), orgid = body.getString("Orgid");
            if (backend.rows("SELECT 1 FROM customers WHERE customerid = ? AND orgid = ?", customerid, orgid).isEmpty())
                error = "No customer " + customerid + " in this organization";
            else
                backend.update("INSERT OR REPLACE INTO customerforms (customerid, orgid, userid, formdata) VALUES (?, ?, ?, ?)",
                        customerid, orgid, body.optString("Userid"), data.toString());
        } catch (JSONException e)
        {
            error = "Not a form: " + e.getMessage();
        }
        return Collections.singletonMap("error", error);
    }

    // user_id, org_id: the organization's profile (6110)
    private Object getOrganization(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        if (!member(query.get("user_id"), query.get("org_id")))
            return BackendServer.answer("6111", "No organization found");
        return BackendServer.answer("6110", "Organization", backend.rows("SELECT o.orgname AS organization_name, p.orgtype,"
                + " p.email AS organization_email, p.gstin AS GSTIN, p.phone AS organization_phone, p.district AS organization_district,"
                + " p.state AS organization_state, p.pincode AS organization_pincode, p.invoiceformat AS InvoiceFormat,"
                + " p.quotationformat AS QuotationFormat, p.address AS organization_address, p.photourl"
                + " FROM organizations o LEFT JOIN organizationprofiles p ON p.orgid = o.orgid WHERE o.orgid = ?", query.get("org_id")));
    }

    // userid, org_id and the profile's fields (6000)
    private Object saveOrganization(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        String orgid = query.get("org_id");
        if (!member(query.get("userid"), orgid))
            return BackendServer.answer("6001", "No organization found");
        backend.update("UPDATE organizations SET orgname = ? WHERE orgid = ?", query.get("org_name"), orgid);
        backend.update("INSERT OR IGNORE INTO organizationprofiles (orgid) VALUES (?)", orgid);
        backend.update("UPDATE organizationprofiles SET orgtype = ?, email = ?, phone = ?, address = ?, district = ?, state = ?,"
                        + " pincode = ?, gstin = ?, invoiceformat = ?, quotationformat = ? WHERE orgid = ?",
                query.get("org_type"), query.get("org_email"), query.get("org_phone"), query.get("org_address"), query.get("org_district"),
                query.get("org_state"), query.get("org_pincode"), query.get("GSTIN"), query.get("InvoiceFormat"),
                query.get("QuotationFormat"), orgid);
        return BackendServer.answer("6000", "Organization updated");
    }
}
