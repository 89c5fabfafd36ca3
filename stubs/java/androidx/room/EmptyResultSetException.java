// Stand-in for androidx.room:room-rxjava2 (not served by the registries reached here):
// the error that a Single query gives when no row matches.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
