/*
 * The checked base of the expression errors, so a single catch covers every subclass; a cause is
 * optional.
 */
package net.vallara.autopilot.math.exception;

public class MathExpressionException extends Exception {

    public MathExpressionException(String message) {
        super(message);
    }

    public MathExpressionException(String message, Throwable cause) {
        super(message, cause);
    }
}
