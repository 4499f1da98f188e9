/*
 * Keeps the NumberFormatException as its cause and adds that exception's message after a fixed
 * prefix.
 */
package net.vallara.autopilot.math.exception;

public class BadNumberFormatException extends MathExpressionException {

    public BadNumberFormatException(NumberFormatException cause) {
        super("Bad number format: " + cause.getMessage(), cause);
    }
}
