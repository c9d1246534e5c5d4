// Stand-in for jsqlite (the SpatiaLite Java binding): a prepared statement on the sqlite-jdbc connection.
package jsqlite;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Stmt {

    private final PreparedStatement statement;
    private ResultSet rows;
    private boolean executed;

    Stmt(PreparedStatement statement) {
        this.statement = statement;
    }

    /** Runs the statement on the first call; true while there is a row to read. */
    public boolean step() throws jsqlite.Exception {
        try {
            if (!executed) {
                executed = true;
                if (statement.execute()) {
                    rows = statement.getResultSet();
                }
            }
            return rows != null && rows.next();
        } catch (SQLException e) {
            throw new jsqlite.Exception(e.getMessage());
        }
    }

    /** The column of the current row, counted from 0, as text. */
    public String column_string(int column) throws jsqlite.Exception {
        if (rows == null) {
            throw new jsqlite.Exception("no row");
        }
        try {
            return rows.getString(column + 1);
        } catch (SQLException e) {
            throw new jsqlite.Exception(e.getMessage());
        }
    }

    public void close() throws jsqlite.Exception {
        try {
            if (rows != null) {
                rows.close();
            }
            statement.close();
        } catch (SQLException e) {
            throw new jsqlite.Exception(e.getMessage());
        }
    }
}
