/*
 * Wraps one subexpression and rounds its value down; IdentifierParser creates it for the call form
 * floor(...).
 */
package math.expression;

import android.support.annotation.NonNull;

import java.util.Map;

import net.vallara.autopilot.math.exception.MathExpressionException;
import net.vallara.autopilot.math.expression.MathExpression;

public class FloorExpression extends MathExpression {
    public final MathExpression operand;

    public FloorExpression(MathExpression operand) {
        this.operand = operand;
    }

    @Override
    public double evaluate(@NonNull Map<String, Double> variables) throws MathExpressionException, AssertionError {
        // Math.floor rounds toward negative infinity, not toward zero: 2.7 gives 2.0 but -2.5
        // gives -3.0.
        return Math.floor(operand.evaluate(variables));
    }
}
