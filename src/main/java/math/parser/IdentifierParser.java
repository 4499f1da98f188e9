/*
 * Reads a name that starts with a letter or underscore and continues with letters, digits or
 * underscores, then looks for a parenthesised argument. A bare name becomes a VariableExpression,
 * and floor with an argument becomes a FloorExpression.
 */
package math.parser;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import math.expression.FloorExpression;
import math.expression.VariableExpression;
import net.vallara.autopilot.math.exception.MathExpressionException;
import net.vallara.autopilot.math.expression.MathExpression;

public class IdentifierParser {
    @Nullable
    public static MathExpression parseIdentifier(ExpressionReader reader) throws MathExpressionException {
        StringBuilder builder = new StringBuilder();

        reader.skipWhitespace();

        Character nextCharacter = reader.peek();

        // Only the first character has the stricter rule, so "x1" is read as one name while a
        // leading digit ends the scan with nothing read.
        boolean isFirstCharacter = true;

        while(nextCharacter != null){
            if(isFirstCharacter){
                if(!isIdentifierStart(nextCharacter)){
                    break;
                }
                else{
                    isFirstCharacter = false;
                }
            }
            else{
                if(!isIdentifierChar(nextCharacter)){
                    break;
                }
            }

            builder.append(nextCharacter);
            reader.advance();

            nextCharacter = reader.peek();
        }

        // An empty name means the next character cannot start an identifier; the null lets
        // TermParser return null and parseRest report the format error.
        if(builder.length()==0){
            return null;
        }

        String identifierName = builder.toString();

        // Whitespace between the name and an opening parenthesis is skipped, so "floor (x)" is
        // read as a call.
        MathExpression possibleParamter = ParenthesisParser.parseParenthesis(reader);

        if(possibleParamter == null){
            return new VariableExpression(identifierName);
        }
        else{
            if(TextUtils.equals(identifierName, "floor") ){
                return new FloorExpression(possibleParamter);
            }
            else{
                // Any other name followed by a group returns null after the text has been
                // consumed, which TermParser passes up and parseRest turns into
                // BadExpressionFormatException.
                return null;
            }
        }
    }

    public static boolean isIdentifierChar(char ch){
        if(isIdentifierStart(ch)){
            return true;
        }
        else if (ch >= '0' && ch <= '9'){
            return true;
        }
        else{
            return false;
        }
    }

    public static boolean isIdentifierStart(char ch) {
        if (ch == '_') {
            return true;
        } else if (ch >= 'a' && ch <= 'z') {
            return true;
        } else if (ch >= 'A' && ch <= 'Z') {
            return true;
        } else {
            return false;
        }
    }
}
