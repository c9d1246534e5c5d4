// Stand-in for the app's backend (stubs/server): the endpoints of registration of a new account.
package crmstub;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

final class AccountEndpoints
{
    private AccountEndpoints()
    {
    }

    static void register(BackendServer backend)
    {
        backend.add("/register", (exchange, query) -> registerAccount(backend, query));
    }

    // RegisterActivity.register: orgname, fullname, email, phone, password → a new organization and its admin user
    private static Object registerAccount(BackendServer backend, Map<String, String> query) throws SQLException
    {
        if (!backend.rows("SELECT parentuserid FROM users WHERE lower(email) = lower(?) OR phone = ?",
                query.get("email"), query.get("phone")).isEmpty())
            return BackendServer.answer("6151", "This e-mail or phone is already registered");
        Connection db = backend.db();
        db.setAutoCommit(false);
        try
        {
            String orgid = (String) backend.rows("SELECT COALESCE(MAX(CAST(orgid AS INTEGER)), 500) + 1 AS id FROM organizations")
                    .get(0).get("id");
            String userid = (String) backend.rows("SELECT COALESCE(MAX(CAST(userid AS INTEGER)), 1000) + 1 AS id FROM memberships")
                    .get(0).get("id");
            backend.update("INSERT INTO organizations (orgid, orgname) VALUES (?, ?)", orgid, query.get("orgname"));
            backend.update("INSERT INTO users (parentuserid, fullname, email, phone, password) VALUES (?, ?, ?, ?, ?)",
                    userid, query.get("fullname"), query.get("email"), query.get("phone"), query.get("password"));
            backend.update("INSERT INTO memberships (userid, parentuserid, orgid, isadmin) VALUES (?, ?, ?, 1)", userid, userid, orgid);
            db.commit();
        } catch (SQLException e)
        {
            db.rollback();
            throw e;
        } finally
        {
            db.setAutoCommit(true);
        }
        return BackendServer.answer("6150", "Registration successful, please login");
    }
}
