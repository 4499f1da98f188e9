/*
 * eval turns alternating name and value arguments into a variable map, parses the text through
 * ExpressionReader and evaluates it. expect runs eval and requires the exact exception class.
 */
package math.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import net.vallara.autopilot.math.exception.BadExpressionFormatException;
import net.vallara.autopilot.math.exception.BadNumberFormatException;
import net.vallara.autopilot.math.exception.DivideByZeroException;
import net.vallara.autopilot.math.exception.MathExpressionException;
import net.vallara.autopilot.math.exception.MissVaraiableException;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class ExpressionParserTest {

    private static double eval(String text, Object... variables) throws MathExpressionException {
        Map<String, Double> values = new HashMap<>();
        // Arguments must come in name-value pairs with String names. Numbers of any type are
        // widened to double.
        for (int i = 0; i < variables.length; i += 2) {
            values.put((String) variables[i], ((Number) variables[i + 1]).doubleValue());
        }
        return ExpressionParser.parse(new ExpressionReader(text)).evaluate(values);
    }

    @Test
    public void evaluatesWithVariablesFloorAndParentheses() throws Exception {
        // With x = 3 and y = 5: 2*(3+1) = 8 and floor(5/2) = floor(2.5) = 2, so 8 - 2 = 6.
        assertEquals(6, eval("2*(x+1)-floor(y/2)", "x", 3, "y", 5), 0);
    }

    @Test
    public void appliesPrecedenceAndLeftAssociativity() throws Exception {
        assertEquals(7, eval("1+2*3"), 0);
        // Left to right: (1-2)-3 = -4 rather than 1-(2-3) = 2, and (8/4)/2 = 1 rather than 8/(4/2)
        // = 4.
        assertEquals(-4, eval("1-2-3"), 0);
        assertEquals(1, eval("8/4/2"), 0);
        assertEquals(-4, eval("a-b-c", "a", 1, "b", 2, "c", 3), 0);
        assertEquals(1, eval("a/b/c", "a", 8, "b", 4, "c", 2), 0);
        assertEquals(-6, eval("-(x*3)", "x", 2), 0);
    }

    @Test
    public void reportsEachKindOfError() {
        expect(DivideByZeroException.class, "1/0");
        expect(DivideByZeroException.class, "x/y", "x", 1, "y", 0);
        expect(BadExpressionFormatException.class, "a(");
        expect(BadExpressionFormatException.class, "1+");
        expect(BadExpressionFormatException.class, "max(1)");
        expect(MissVaraiableException.class, "x+1");
        expect(BadNumberFormatException.class, "1.2.3");
    }

    private static void expect(Class<? extends MathExpressionException> type, String text, Object... variables) {
        try {
            eval(text, variables);
            // fail throws an AssertionError, which is not a MathExpressionException, so the catch
            // does not swallow a missing error. The class comparison is exact, so a subclass does
            // not pass.
            fail(text + " should fail with " + type.getSimpleName());
        } catch (MathExpressionException e) {
            assertEquals(text, type, e.getClass());
        }
    }
}
