/*
 * Immutable pair of a code and a message, with no check on the code. For example, new
 * ConnectionError(-107, "read timed out") prints as ConnectionError{-107, read timed out}.
 */
package lib.core.common.error;

/**
 * Why an HTTP connection failed: a code (-101 second run, -102 upload or download file, -103
 * invalid URL, -104 canceled, -105 I/O, -107 timeout, -1 other) and a message.
 */
public class ConnectionError {

    private final int code;
    private final String message;

    public ConnectionError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ConnectionError{" + code + ", " + message + "}";
    }
}
