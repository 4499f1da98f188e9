/*
 * Thrown for malformed expression text; the message adds the reader's describe() output after a
 * fixed prefix.
 */
package net.vallara.autopilot.math.exception;

import math.parser.ExpressionReader;

public class BadExpressionFormatException extends MathExpressionException {

    public BadExpressionFormatException(ExpressionReader reader) {
        super("Bad expression format: " + reader.describe());
    }
}
