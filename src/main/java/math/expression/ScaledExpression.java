/*
 * Multiplies a subexpression's value by a fixed factor; TermParser builds it with factor 1 or -1
 * to carry leading signs on operands that are not constants.
 */
package math.expression;

import android.support.annotation.NonNull;

import java.util.Map;

import net.vallara.autopilot.math.exception.MathExpressionException;
import net.vallara.autopilot.math.expression.MathExpression;

public class ScaledExpression extends MathExpression {

    public final double factor;
    public final MathExpression operand;

    public ScaledExpression(double factor, MathExpression operand) {
        this.factor = factor;
        this.operand = operand;
    }

    @Override
    public double evaluate(@NonNull Map<String, Double> variables) throws MathExpressionException {
        // With factor -1 and x bound to 4, this returns -4.
        return factor * operand.evaluate(variables);
    }
}
