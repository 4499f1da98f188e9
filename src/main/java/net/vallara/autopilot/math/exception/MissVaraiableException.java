/*
 * The message names the variable that had no value.
 */
package net.vallara.autopilot.math.exception;

public class MissVaraiableException extends MathExpressionException {

    public MissVaraiableException(String name) {
        super("Missing variable: " + name);
    }
}
