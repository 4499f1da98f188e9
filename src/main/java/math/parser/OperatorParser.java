/*
 * Reads one of the four arithmetic symbols after optional whitespace and maps it to a
 * BinaryOperator, returning null both at end of input and on any other character.
 */
package math.parser;

import android.support.annotation.Nullable;

import net.vallara.autopilot.math.exception.MathExpressionException;
import net.vallara.autopilot.math.expression.BinaryOperator;

public class OperatorParser {
    @Nullable
    public static BinaryOperator parseOperator(ExpressionReader reader) throws MathExpressionException {
        reader.skipWhitespace();
        Character nextCharacter = reader.peek();
        if (nextCharacter == null) {
            return null;
        } else {
            BinaryOperator operator = null;
            switch (nextCharacter) {
                case '+':
                    operator = BinaryOperator.PLUS;
                    break;
                case '-':
                    operator = BinaryOperator.MINUS;
                    break;
                case '*':
                    operator = BinaryOperator.MULTIPLY;
                    break;
                case '/':
                    operator = BinaryOperator.DIVIDE;
                    break;
            }

            // The cursor moves only when a symbol matched, so an unrecognised character such as
            // '%' stays in the reader; parse later sees it through hasMore and reports a format
            // error.
            if (operator != null) {
                reader.advance();
            }

            return operator;
        }
    }
}
