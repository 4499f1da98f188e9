/*
 * Immutable error value. The two-argument form supplies an empty extras map, so getExtras is not
 * null through it. toString joins all three parts, e.g. ApiError{404, Not Found, {}}.
 */
package autopilot.core.util;

import java.util.Collections;
import java.util.Map;

/**
 * Why an autopilot server request failed: the HTTP code, a message, and extras such as
 * meta_code and error_message from the server's meta block.
 */
public class ApiError {

    private final int code;
    private final String message;
    private final Map<String, Object> extras;

    public ApiError(int code, String message) {
        this(code, message, Collections.<String, Object>emptyMap());
    }

    public ApiError(int code, String message, Map<String, Object> extras) {
        this.code = code;
        this.message = message;
        // The map is kept as given, not copied, so later changes by the caller show through.
        this.extras = extras;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "ApiError{" + code + ", " + message + ", " + extras + "}";
    }
}
