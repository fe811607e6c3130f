/*
 * Holds one selection condition for match code values: a field, whether matching rows are included
 * or excluded, an operator, and a low and a high bound. The fields are final and are stored
 * exactly as given, with no checks.
 */
package com.sap.mdi;

/**
 * A selection condition for match code values: field, include/exclude, operator, low and high
 * value.
 */
public final class MatchCodeCondition {

    /** Comparison operator of a condition. */
    public static final class Operator {
        /**
         * Each operator carries a two-letter code that getOperator returns.
         */
        public static final Operator EQUAL = new Operator("EQ");
        public static final Operator NOT_EQUAL = new Operator("NE");
        public static final Operator PATTERN = new Operator("CP");
        public static final Operator BETWEEN = new Operator("BT");
        public static final Operator GREATER = new Operator("GT");
        public static final Operator LESS = new Operator("LT");

        private final String operator;

        /**
         * Because the constructor is private, only these six instances exist, so operators can be
         * compared with ==.
         */
        private Operator(String operator) {
            this.operator = operator;
        }

        public String getOperator() {
            return operator;
        }
    }

    final String field;
    final boolean include;
    final Operator operator;
    final String low;
    final String high;

    /**
     * Nothing is validated here, so null values or a high bound with a single-value operator are
     * kept as passed.
     */
    public MatchCodeCondition(String field, boolean include, Operator operator, String low, String high) {
        this.field = field;
        this.include = include;
        this.operator = operator;
        this.low = low;
        this.high = high;
    }
}
