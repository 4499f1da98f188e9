/*
 * Turns expression text into a MathExpression tree by precedence climbing. parseRest reads one
 * term and the operator after it, recursing while that operator must bind before the pending one;
 * each level returns its subtree plus the operator it stopped at, so the caller can continue.
 * joinBinary attaches subtrees and folds two constants into one.
 */
package math.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import java.util.HashMap;

import math.expression.BinaryExpression;
import math.expression.ConstantExpression;
import net.vallara.autopilot.math.exception.BadExpressionFormatException;
import net.vallara.autopilot.math.exception.MathExpressionException;
import net.vallara.autopilot.math.expression.BinaryOperator;
import net.vallara.autopilot.math.expression.MathExpression;

public class ExpressionParser {
    /*
        与最近的左侧数字的优先级
        1: left 高
        2: right 高
     */
    public static int comparePriority(BinaryOperator left, BinaryOperator right) {
        if (right == null) {
            return 1;
        } else if (left == null) {
            return 2;
        } else {
            if (right.getPriority() > left.getPriority()) {
                return 2;
            } else if (left.getPriority() == right.getPriority() && left.getAssociate() == 2) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    @NonNull
    public static Pair<MathExpression, BinaryOperator> parseRest(MathExpression leftExpression, BinaryOperator leftOperator, ExpressionReader reader) throws MathExpressionException {
        MathExpression currentExpression = TermParser.parseTerm(reader);

        if (currentExpression == null) {
            throw new BadExpressionFormatException(reader);
        }

        BinaryOperator currentOperator = OperatorParser.parseOperator(reader);

        // For 1 + 2 * 3, if MULTIPLY outranks PLUS: top level reads 1 and +, nests as (1, +),
        // reads 2 and *, nests again as (2, *), reads 3 and null, and returns the folded 6; the
        // middle call then returns the folded 7 with null as the stop operator.
        while (comparePriority(leftOperator, currentOperator) == 2) {
            Pair<MathExpression, BinaryOperator> nestedResult = parseRest(currentExpression, currentOperator, reader);
            currentExpression = nestedResult.first;
            currentOperator = nestedResult.second;
        }

        return new Pair<>(joinBinary(leftExpression, leftOperator, currentExpression), currentOperator);
    }
    @NonNull
    public static MathExpression parse(ExpressionReader reader) throws MathExpressionException {
        // The top-level loop keeps nesting until the operator read is null, so a non-null second
        // value cannot come back here.
        Pair<MathExpression, BinaryOperator> result = parseRest(null, null, reader);

        if(result.second != null){
            throw new AssertionError("When parse finish, the return binaryOperator should be null");
        }
        else if(reader.hasMore()){
            throw new BadExpressionFormatException(reader);
        }
        else{
            return result.first;
        }
    }

    @NonNull
    public static MathExpression joinBinary(@Nullable MathExpression left,@Nullable BinaryOperator binaryOperator,@NonNull MathExpression right) throws MathExpressionException {
        if(binaryOperator == null){
            if(left != null){
                throw new AssertionError("When call joinBinaryExpression, leftExpression and operator should be both null or neither null");
            }
            else{
                return right;
            }
        }
        else if(left == null){
            throw new AssertionError("When call joinBinaryExpression, leftExpression and operator should be both null or neither null");
        }
        else{
            // Two constants combine immediately, so "2*3" becomes one constant 6 and "1/0" throws
            // DivideByZeroException while parsing rather than at evaluation.
            if (left instanceof ConstantExpression && right instanceof ConstantExpression) {
                return new ConstantExpression(ConstantExpression.apply(left.evaluate(new HashMap<>()), binaryOperator, right.evaluate(new HashMap<>())));
            }
            else{
                return new BinaryExpression(left, binaryOperator, right);
            }
        }
    }
}
