/*
 * An immutable pair of an integer code and a message that may be null; AdErrorFactory.getReason
 * substitutes the code's reason for a null message. toString prints both parts, for example
 * "AdLoadError{4, null}".
 */
package adkit.runtime.ads.common.util;

/**
 * Why an ad load or an ads HTTP connection failed: a code and a message.
 */
public class AdLoadError {

    private final int code;
    private final String message;

    public AdLoadError(int code, String message) {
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
        return "AdLoadError{" + code + ", " + message + "}";
    }
}
