/*
 * Finds a parenthesised group by counting nesting depth, copies the text between the outer pair
 * and parses that copy with a fresh ExpressionReader, independently of the outer cursor.
 */
package math.parser;

import android.support.annotation.Nullable;

import net.vallara.autopilot.math.exception.BadExpressionFormatException;
import net.vallara.autopilot.math.exception.MathExpressionException;
import net.vallara.autopilot.math.expression.MathExpression;

public class ParenthesisParser {
    @Nullable
    public static MathExpression parseParenthesis(ExpressionReader reader) throws MathExpressionException {
        reader.skipWhitespace();

        // Returns null without consuming anything when no '(' follows, so callers can try other
        // term forms.
        if (reader.peek() == null || reader.peek() != '(') {
            return null;
        }
        reader.advance();

        StringBuilder builder = new StringBuilder();

        int parenthesisCount = 1;

        Character nextCharacter = reader.peek();

        while (nextCharacter != null) {
            reader.advance();

            if (nextCharacter == '(') {
                parenthesisCount++;
            } else if (nextCharacter == ')') {
                parenthesisCount--;

                // matching closing parenthesis: parse the enclosed text on its own
                if (parenthesisCount == 0) {
                    return ExpressionParser.parse(new ExpressionReader(builder.toString()));
                }
            }

            // Inner parentheses are copied with their content, so "(a*(b+c))" hands "a*(b+c)" to
            // the nested parse.
            builder.append(nextCharacter);
            nextCharacter = reader.peek();
        }

        // Reaching the end with depth above zero, as in "(1+2", means the group was never closed.
        throw new BadExpressionFormatException(reader);
    }
}
