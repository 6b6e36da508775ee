// Stand-in for the org.jkiss DBException, which no registry serves.
package org.jkiss.dbeaver;

/**
 * Checked failure of a remote or database operation.
 */
public class DBException extends Exception {

    public DBException(String message) {
        super(message);
    }

    public DBException(String message, Throwable cause) {
        super(message, cause);
    }
}
