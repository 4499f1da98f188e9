/*
 * Subclasses implement evaluate, which reads variable values from a non-null map and may throw a
 * MathExpressionException that callers must catch or pass on.
 */
package net.vallara.autopilot.math.expression;

import android.support.annotation.NonNull;

import java.util.Map;

import net.vallara.autopilot.math.exception.MathExpressionException;

/**
 * A parsed expression; evaluate(variables) evaluates it with the given variable values.
 */
public abstract class MathExpression {

    public abstract double evaluate(@NonNull Map<String, Double> variables) throws MathExpressionException;
}
