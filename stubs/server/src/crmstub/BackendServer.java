// Stand-in for the app's backend (test server, stubs/server): answers the app's HTTP requests by path,
// whatever the host (runs point Java's http.proxyHost/http.proxyPort here), from an SQLite store seeded from /seed.sql.
package crmstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BackendServer
{
    // One endpoint: answers with the object that is sent back as JSON
    interface Endpoint
    {
        Object answer(HttpExchange exchange, Map<String, String> query) throws SQLException, IOException;
    }

    private final HttpServer server;
    private final Connection db;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    private BackendServer(HttpServer server, Connection db)
    {
        this.server = server;
        this.db = db;
        endpoints.put("/getverified_v3_1", this::getverifiedV3_1);
        endpoints.put("/getverified", this::getverified);
        endpoints.put("/resetPassword", this::resetPassword);
        endpoints.put("/getOrganizationByUserId", this::getOrganizationByUserId);
        endpoints.put("/getOrganizationSettings", this::getOrganizationSettings);
        // each area of the app adds its endpoints in its own class
        CustomerEndpoints.register(this);
        CustomerFormEndpoints.register(this);
        ProductEndpoints.register(this);
        SalesEndpoints.register(this);
        PaymentEndpoints.register(this);
        AppointmentEndpoints.register(this);
        ReportEndpoints.register(this);
        AccountEndpoints.register(this);
    }

    void add(String path, Endpoint endpoint)
    {
        endpoints.put(path, endpoint);
    }

    Connection db()
    {
        return db;
    }

    // Starts on 127.0.0.1 (port 0 = any free port) with a fresh store made from /seed.sql
    public static BackendServer start(int port)
    {
        try
        {
            Connection db = DriverManager.getConnection("jdbc:sqlite::memory:");
            seed(db);
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BackendServer backend = new BackendServer(server, db);
            server.createContext("/", backend::handle);
            server.start();
            return backend;
        } catch (IOException e)
        {
            throw new UncheckedIOException(e);
        } catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public int port()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
        try
        {
            db.close();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    // Port from args[0], else the system property crm.port, else 6601; runs until killed
    public static void main(String[] args) throws InterruptedException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("crm.port", 6601);
        BackendServer backend = start(port);
        System.out.println(backend.port());
        Thread.currentThread().join();
    }

    // seed.sql holds the schema and rows every area shares; each area may add its own seed-<area>.sql
    private static final String[] SEEDS = {"/seed.sql", "/seed-customers.sql", "/seed-customerforms.sql", "/seed-products.sql",
            "/seed-sales.sql", "/seed-payments.sql", "/seed-appointments.sql", "/seed-reports.sql", "/seed-accounts.sql"};

    private static void seed(Connection db) throws IOException, SQLException
    {
        for (String seed : SEEDS)
        {
            try (InputStream in = BackendServer.class.getResourceAsStream(seed))
            {
                if (in != null)
                    seed(db, new String(in.readAllBytes(), StandardCharsets.UTF_8));
                else if (seed.equals("/seed.sql"))
                    throw new IOException("seed.sql is not on the class path");
            }
        }
    }

    private static void seed(Connection db, String sql) throws SQLException
    {
        StringBuilder lines = new StringBuilder();
        for (String line : sql.split("\n"))
        {
            if (!line.trim().startsWith("--"))
                lines.append(line).append('\n');
        }
        try (Statement statement = db.createStatement())
        {
            for (String one : lines.toString().split(";\\s*\n"))
            {
                if (!one.trim().isEmpty())
                    statement.execute(one);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            String path = exchange.getRequestURI().getPath();
            Endpoint endpoint = endpoints.get(path);
            if (endpoint != null)
            {
                Object answer;
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                // a form body's fields count as parameters too, read as the address's are ('+' there stands for a space)
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded"))
                    query.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replace("+", "%20")));
                synchronized (db)
                {
                    answer = endpoint.answer(exchange, query);
                }
                send(exchange, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
            } else if (imageName(path) != null)
            {
                image(exchange, imageName(path));
            } else
            {
                send(exchange, 404, "text/plain; charset=utf-8", ("No endpoint " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally
        {
            exchange.close();
        }
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    // Query parameters, percent-decoded leniently: the app sends most values unencoded ('+' and a lone '%' stay as they are)
    static Map<String, String> query(String rawQuery)
    {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null)
            return query;
        for (String pair : rawQuery.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq < 0)
                query.put(decode(pair), "");
            else
                query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return query;
    }

    private static String decode(String s)
    {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i++)
        {
            if (bytes[i] == '%' && i + 2 < bytes.length
                    && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0)
            {
                out.write(Character.digit(bytes[i + 1], 16) * 16 + Character.digit(bytes[i + 2], 16));
                i += 2;
            } else
            {
                out.write(bytes[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // The stored name of an image path: /Salespad//images/<sub>/<file>, /Salespad/images/<sub>/<file> → "<sub>/<file>", /images/<file> → "<file>"
    private static String imageName(String path)
    {
        if (path == null)
            return null;
        String p = path.replaceAll("/+", "/");
        if (p.startsWith("/Salespad/images/") && p.length() > "/Salespad/images/".length())
            return p.substring("/Salespad/images/".length());
        if (p.startsWith("/images/") && p.length() > "/images/".length())
            return p.substring("/images/".length());
        return null;
    }

    private void image(HttpExchange exchange, String name) throws SQLException, IOException
    {
        byte[] content = null;
        synchronized (db)
        {
            try (PreparedStatement statement = db.prepareStatement("SELECT content FROM images WHERE name = ?"))
            {
                statement.setString(1, name);
                try (ResultSet rs = statement.executeQuery())
                {
                    if (rs.next())
                        content = rs.getBytes(1);
                }
            }
        }
        if (content == null)
        {
            send(exchange, 404, "text/plain; charset=utf-8", ("No image " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(exchange, 200, type == null ? "application/octet-stream" : type, content);
    }

    // Rows of a query as ordered maps; every value as a string, SQL NULL as ""
    List<Map<String, Object>> rows(String sql, String... params) throws SQLException
    {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (PreparedStatement statement = db.prepareStatement(sql))
        {
            for (int i = 0; i < params.length; i++)
                statement.setString(i + 1, params[i]);
            try (ResultSet rs = statement.executeQuery())
            {
                ResultSetMetaData meta = rs.getMetaData();
                while (rs.next())
                {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int c = 1; c <= meta.getColumnCount(); c++)
                    {
                        String value = rs.getString(c);
                        row.put(meta.getColumnLabel(c), value == null ? "" : value);
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    int update(String sql, String... params) throws SQLException
    {
        try (PreparedStatement statement = db.prepareStatement(sql))
        {
            for (int i = 0; i < params.length; i++)
                statement.setString(i + 1, params[i]);
            return statement.executeUpdate();
        }
    }

    // The envelope the app parses: {"Response":[[{"_logcode","_logmessage"}], parts...]}
    static Map<String, Object> answer(String code, String message, List<?>... parts)
    {
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("_logcode", code);
        log.put("_logmessage", message);
        List<Object> response = new ArrayList<>();
        response.add(Collections.singletonList(log));
        response.addAll(Arrays.asList(parts));
        return Collections.singletonMap("Response", response);
    }

    // The signing-in person's home membership (the one whose userid is their parentuserid, else their first)
    private List<Map<String, Object>> signIn(Map<String, String> query) throws SQLException
    {
        String emailOrPhone = query.get("emailorphone");
        return rows("SELECT m.userid, m.orgid AS organizationid, o.orgname AS organization_name, u.fullname,"
                        + " u.photourl, u.phone, u.timezone"
                        + " FROM users u JOIN memberships m ON m.parentuserid = u.parentuserid"
                        + " JOIN organizations o ON o.orgid = m.orgid"
                        + " WHERE (lower(u.email) = lower(?) OR u.phone = ?) AND u.password = ?"
                        + " ORDER BY m.userid = u.parentuserid DESC, m.rowid LIMIT 1",
                emailOrPhone, emailOrPhone, query.get("password"));
    }

    // LoginActivity.login: emailorphone, password, fcmid (stored with the person; "null" when the app has none)
    private Object getverifiedV3_1(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        List<Map<String, Object>> user = signIn(query);
        if (user.isEmpty())
            return answer("6011", "Invalid username or password");
        String fcmid = query.get("fcmid");
        update("UPDATE users SET fcmid = ? WHERE parentuserid = (SELECT parentuserid FROM memberships WHERE userid = ?)",
                fcmid == null || fcmid.equals("null") ? null : fcmid, (String) user.get(0).get("userid"));
        return answer("6010", "Login successful", user);
    }

    // LoginActivity.restPassword: emailorphone, password
    private Object getverified(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        List<Map<String, Object>> user = signIn(query);
        if (user.isEmpty())
            return answer("6011", "Invalid username or password");
        return answer("6010", "Login successful", user);
    }

    // LoginActivity.forogotPassword: emailorphone (no mail is sent and the stored password stays)
    private Object resetPassword(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        String emailOrPhone = query.get("emailorphone");
        if (rows("SELECT parentuserid FROM users WHERE lower(email) = lower(?) OR phone = ?",
                emailOrPhone, emailOrPhone).isEmpty())
            return answer("6131", "No account found for this e-mail or phone");
        return answer("6130", "A new password has been sent to your e-mail");
    }

    // ChangeOrganization.loadOrgName: userid (any membership of the person), orgid (the current one, for showdashboard)
    private Object getOrganizationByUserId(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        List<Map<String, Object>> orgs = rows("SELECT o.orgname AS org_orgname, o.orgid AS org_orgid, m.userid AS org_userid"
                        + " FROM memberships m JOIN organizations o ON o.orgid = m.orgid"
                        + " WHERE m.parentuserid = (SELECT parentuserid FROM memberships WHERE userid = ?)"
                        + " ORDER BY m.rowid",
                query.get("userid"));
        if (orgs.isEmpty())
            return answer("6775", "No organization found for this user");
        String orgid = (String) orgs.get(0).get("org_orgid");
        for (Map<String, Object> org : orgs)
        {
            if (org.get("org_orgid").equals(query.get("orgid")))
                orgid = query.get("orgid");
        }
        return answer("6774", "Organizations", orgs, rows("SELECT showdashboard FROM organizations WHERE orgid = ?", orgid));
    }

    // The home screen's settings: userid, orgid; the membership's isadmin and the organization's switches and names
    private Object getOrganizationSettings(HttpExchange exchange, Map<String, String> query) throws SQLException
    {
        List<Map<String, Object>> settings = rows("SELECT m.isadmin, o.onlysingleuser, o.invoicename, o.quotationname,"
                        + " o.paymentname, o.invoiceduedatename, o.quationduedatename, o.invoicedeliverydatename,"
                        + " o.quationdeliverydatename, o.invoiceactive, o.quotationactive, o.paymentactive,"
                        + " o.outstandingactive, o.eventactive, o.noteactive, o.wishactive, o.istimerenable,"
                        + " o.customertimertimelimit, o.islocationtrackenable, o.showlocationtrack, o.showinvoiceduedate,"
                        + " o.showquationduedate, o.showquationdeliverydate, o.showinvoicedeliverydate, o.isgstenable"
                        + " FROM memberships m JOIN organizations o ON o.orgid = m.orgid"
                        + " WHERE m.userid = ? AND m.orgid = ?",
                query.get("userid"), query.get("orgid"));
        if (settings.isEmpty())
            return answer("6781", "No settings found for this user and organization");
        return answer("6780", "Organization settings", settings);
    }
}
