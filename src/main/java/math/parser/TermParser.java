/*
 * Parses one operand: leading + and - signs, then a parenthesised group, a number or an
 * identifier, tried in that order. The sign is folded into constants or wrapped around other
 * operands.
 */
package math.parser;

import android.support.annotation.Nullable;

import java.util.HashMap;

import math.expression.ConstantExpression;
import math.expression.ScaledExpression;
import net.vallara.autopilot.math.exception.MathExpressionException;
import net.vallara.autopilot.math.expression.MathExpression;

public class TermParser {
    @Nullable
    public static MathExpression parseTerm(ExpressionReader reader) throws MathExpressionException {
        reader.skipWhitespace();

        // consume leading unary signs
        Character nextCharacter = reader.peek();
        // Each '-' flips the sign and '+' keeps it, with whitespace allowed between them, so
        // "-+-3" ends with parity 1.
        double parity = 1;
        while (nextCharacter != null) {
            if(nextCharacter == '+'){
                reader.advance();
            }
            else if( nextCharacter =='-'){
                reader.advance();
                parity *= -1;
            }
            else{
                break;
            }
            reader.skipWhitespace();
            nextCharacter = reader.peek();
        }

        MathExpression rawResult = ParenthesisParser.parseParenthesis(reader);

        if (rawResult == null) {
            rawResult = NumberParser.parseNumber(reader);
        }

        if(rawResult == null){
            rawResult = IdentifierParser.parseIdentifier(reader);
        }

        if(rawResult!=null){
            if(rawResult instanceof ConstantExpression){
                // Constants take the sign directly, so "-(2+3)" becomes the constant -5 because
                // the group was already folded; any other operand, even an unsigned x, is wrapped
                // in a ScaledExpression.
                return new ConstantExpression(rawResult.evaluate(new HashMap<>())*parity);
            }
            else{
                return new ScaledExpression(parity, rawResult);
            }
        }
        else{
            return null;
        }
    }
}
