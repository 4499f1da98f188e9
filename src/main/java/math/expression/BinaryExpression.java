/*
 * Represents one operator applied to two subexpressions, evaluating both against the same variable
 * map and passing the two numbers to ConstantExpression.apply, which holds the arithmetic and the
 * division-by-zero check.
 */
package math.expression;

import android.support.annotation.NonNull;

import java.util.Map;

import net.vallara.autopilot.math.exception.MathExpressionException;
import net.vallara.autopilot.math.expression.BinaryOperator;
import net.vallara.autopilot.math.expression.MathExpression;

public class BinaryExpression extends MathExpression {

    public final MathExpression left;
    public final BinaryOperator operator;
    public final MathExpression right;

    public BinaryExpression(MathExpression left, BinaryOperator binaryOperator, MathExpression right) {
        this.left = left;
        this.operator = binaryOperator;
        this.right = right;
    }

    @Override
    public double evaluate(@NonNull Map<String, Double> variables) throws MathExpressionException {
        // Left is evaluated before right, so when both sides would throw, the left side's
        // exception is the one seen.
        return ConstantExpression.apply(left.evaluate(variables), operator, right.evaluate(variables));
    }
}
