/*
 * Multiply and divide, at priority 2, bind tighter than plus and minus, at priority 1. All four
 * are left-associative, so 8 - 3 - 2 groups as (8 - 3) - 2 and gives 3.
 */
package net.vallara.autopilot.math.expression;

/**
 * The four binary operators. A higher priority binds tighter; associate 1 is left-associative,
 * 2 right-associative.
 */
public enum BinaryOperator {
    PLUS(1, 1),
    MINUS(1, 1),
    MULTIPLY(2, 1),
    DIVIDE(2, 1);

    private final int priority;
    private final int associate;

    BinaryOperator(int priority, int associate) {
        this.priority = priority;
        this.associate = associate;
    }

    public int getPriority() {
        return priority;
    }

    public int getAssociate() {
        return associate;
    }
}
