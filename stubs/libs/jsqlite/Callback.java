// Stand-in for jsqlite (the SpatiaLite Java binding): receives the rows a Database.exec statement returns.
package jsqlite;

public interface Callback {

    /** One row, each column as text (null for SQL NULL); returning true stops the rows. */
    boolean newrow(String[] rowdata);
}
