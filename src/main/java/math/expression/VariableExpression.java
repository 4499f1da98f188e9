/*
 * Looks up a named value in the map given to evaluate, so one parsed tree can be evaluated again
 * with different bindings.
 */
package math.expression;

import android.support.annotation.NonNull;

import java.util.Map;

import net.vallara.autopilot.math.exception.MathExpressionException;
import net.vallara.autopilot.math.exception.MissVaraiableException;
import net.vallara.autopilot.math.expression.MathExpression;

public class VariableExpression extends MathExpression {

    public String name;

    public VariableExpression(String name) {
        this.name = name;
    }

    @Override
    public double evaluate(@NonNull Map<String, Double> variables) throws MathExpressionException {
        Double result = variables.get(name);

        // Map.get returns null both for an absent name and for one mapped to null, so both raise
        // MissVaraiableException.
        if(result == null){
            throw new MissVaraiableException(name);
        }
        else{
            return result;
        }
    }
}
