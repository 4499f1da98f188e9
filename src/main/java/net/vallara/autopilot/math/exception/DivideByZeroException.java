/*
 * Carries a fixed message and no cause.
 */
package net.vallara.autopilot.math.exception;

public class DivideByZeroException extends MathExpressionException {

    public DivideByZeroException() {
        super("Divide by zero");
    }
}
