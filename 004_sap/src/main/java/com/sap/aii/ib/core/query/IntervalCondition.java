package com.sap.aii.ib.core.query;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>IntervalCondition</code> is used to compare the values of an
 * attribute against an interval of values
 */

public class IntervalCondition extends ElementaryQueryCondition {

    private static final long serialVersionUID = 42;

    /**
     * the lower end of the interval
     */
    Object valueLow = null;

    /**
     * the higher end of the interval
     */
    Object valueHigh = null;

    /**
     * a list that contains the allowed operators.
     */
    private static List<String> opList = new ArrayList<>();
    static {
	opList.add(QueryCondition.BETWEEN);
	opList.add(QueryCondition.NOT_BETWEEN);
    }

    /**
     * Constructor <code>IntervalCondition</code>.
     *
     * @param	key	key of attribute
     * @param	op	Operator accordingly: BETWEEN, NOT_BETWEEN
     * @param	valueLow	the value to be compared against (on the LOW end of the interval)
     * @param	valueHigh	the value to be compared against (on the HIGH end of the interval)
     *
     * @exception	WrongOperatorException if the operator is not
     *            BETWEEN or NOT_BETWEEN
     */
    public IntervalCondition(String key, String op, Object valueLow, Object valueHigh) throws WrongOperatorException {

	this.key = key;

	// The key is assigned before the operator check, so a failed construction throws after setting
	// it.
	if (checkOperator(op)) {
	    this.op = op;
	    this.valueLow = valueLow;
	    this.valueHigh = valueHigh;
	} else
	    throw WrongOperatorException.createMessage(op, "IntervalCondition");
    }

    /**
     * Constructor <code>IntervalCondition</code> using the
     * isCaseInsensitive Flag
     *
     * @param	key	key of attribute
     * @param	op	Operator accordingly: BETWEEN, NOT_BETWEEN
     * @param	valueLow	the value on the LOW end of the interval
     * @param	valueHigh	the value on the HIGH end of the interval
     * @param	isCaseInsensitive	Flag to insert in Condition
     *
     * @exception	WrongOperatorException if the operator is not
     *            BETWEEN or NOT_BETWEEN
     */
    public IntervalCondition(String key, String op, Object valueLow, Object valueHigh, boolean isCaseInsensitive)
	    throws WrongOperatorException {

	// The base constructor validates the operator first, so an invalid operator throws before the
	// flags are set.
	this(key, op, valueLow, valueHigh);
	this.isCaseInsensitive = isCaseInsensitive;
    }

    /**
     * Constructor <code>IntervalCondition</code> using the
     * groupSeparateTable String
     *
     * @param	key	key of attribute
     * @param	op	Operator accordingly: BETWEEN, NOT_BETWEEN
     * @param	valueLow	the value on the LOW end of the interval
     * @param	valueHigh	the value on the HIGH end of the interval
     * @param	isCaseInsensitive	Flag to insert in Condition
     * @param	groupSeparateTable	String to insert in Condition
     *
     * @exception	WrongOperatorException if the operator is not
     *            BETWEEN or NOT_BETWEEN
     */
    public IntervalCondition(String key, String op, Object valueLow, Object valueHigh, boolean isCaseInsensitive,
	    String groupSeparateTable) throws WrongOperatorException {

	this(key, op, valueLow, valueHigh);
	this.isCaseInsensitive = isCaseInsensitive;
	this.groupSeparateTable = groupSeparateTable;
    }

    /**
     * returns the lower end value of the interval
     */
    public Object getValueLow() {
	return valueLow;
    }

    /**
     * returns the higher end value of the interval
     */
    public Object getValueHigh() {
	return valueHigh;
    }

    /**
     * returns a human readable string representation of the <code>IntervalCondition</code>
     */
    public String toString() {

	// Throws NullPointerException when either bound is null; bounds are not checked for order or
	// type.
	return "(" + key + " " + op + " " + valueLow.toString() + "," + valueHigh.toString() + ")";
    }

    private boolean checkOperator(String op) {
			// Only BETWEEN and NOT_BETWEEN are accepted; null is rejected as well.
			return opList.contains(op);
    }

}
