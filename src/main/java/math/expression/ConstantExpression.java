/*
 * Holds a fixed number and provides the arithmetic shared by BinaryExpression evaluation and the
 * parser's folding of two constants at parse time.
 */
package math.expression;

import android.support.annotation.NonNull;

import java.util.Map;

import net.vallara.autopilot.math.exception.DivideByZeroException;
import net.vallara.autopilot.math.exception.MathExpressionException;
import net.vallara.autopilot.math.expression.BinaryOperator;
import net.vallara.autopilot.math.expression.MathExpression;

public class ConstantExpression extends MathExpression {

    public double value;

    public ConstantExpression(double value) {
        this.value = value;
    }

    /**
     * Maps each of the four operators to double arithmetic; an operator matching none of the cases
     * falls through the switch to the AssertionError.
     */
    public static double apply(double left, BinaryOperator operator, double right) throws MathExpressionException {
        switch (operator){
            case PLUS:
                return left + right;
            case MINUS:
                return left - right;
            case DIVIDE:
                // The check runs before dividing, so 5 / 0 raises DivideByZeroException instead of
                // giving Infinity; -0.0 also equals 0 here.
                if(right==0){
                    throw new DivideByZeroException();
                }
                else{
                    return left / right;
                }
            case MULTIPLY:
                return left * right;
        }
        throw new AssertionError("Unexpected math binary operator : " + operator);
    }

    @Override
    public double evaluate(@NonNull Map<String, Double> variables) {
        return value;
    }
}
