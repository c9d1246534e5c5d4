// Stand-in for jsqlite (the SpatiaLite Java binding): the error its database calls throw.
package jsqlite;

public class Exception extends java.lang.Exception {

    public Exception(String message) {
        super(message);
    }
}
