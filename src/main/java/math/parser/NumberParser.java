/*
 * Reads a run of digits and dots into a ConstantExpression, leaving signs to TermParser.
 */
package math.parser;

import android.support.annotation.Nullable;

import math.expression.ConstantExpression;
import net.vallara.autopilot.math.exception.BadNumberFormatException;
import net.vallara.autopilot.math.exception.MathExpressionException;

public class NumberParser {
    @Nullable
    public static ConstantExpression parseNumber(ExpressionReader reader) throws MathExpressionException {
        StringBuilder builder = new StringBuilder();

        reader.skipWhitespace();

        Character nextCharacter = reader.peek();

        // The scan accepts digits and dots in any order, so deciding whether they form a number is
        // left to Double.valueOf.
        while (nextCharacter != null) {
            if (!isNumberChar(nextCharacter)) {
                break;
            }
            builder.append(nextCharacter);

            reader.advance();
            nextCharacter = reader.peek();
        }

        if (builder.length() == 0) {
            return null;
        }

        // A run such as "1.2.3" or "." makes Double.valueOf throw NumberFormatException, rethrown
        // as BadNumberFormatException; "2." and ".5" parse as 2.0 and 0.5.
        try {
            double value = Double.valueOf(builder.toString());
            return new ConstantExpression(value);
        } catch (NumberFormatException e) {
            throw new BadNumberFormatException(e);
        }
    }

    public static boolean isNumberChar(char ch) {
        if (ch == '.' || (ch >= '0' && ch <= '9')) {
            return true;
        } else {
            return false;
        }
    }
}
