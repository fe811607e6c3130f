package com.sap.aii.ib.bom.mme.cad.constraint.external.impl;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_constraint {
	
	/**
	 * Prefix for the resource keys; each message key is this prefix followed by the constant key.
	 */
	public static final String RB = "com.sap.aii.ib.bom.mme.cad.constraint.external.impl.rb_constraint.";

//IntegerRangeConstraintDefinition
	/* The key for the name of the integer range constraint. */
	public static final String KEY_INTEGER_RANGE_CONSTRAINT = "INTEGER_RANGE_CONSTRAINT";
	/* The Babel message for the name of the integer range constraint. */
	public static final BabelMessage INTEGER_RANGE_CONSTRAINT = new BabelMessage(RB+KEY_INTEGER_RANGE_CONSTRAINT, new Object[0]);

//StringRegexConstraintDefinition
	/* The key for the name of the string regex constraint. */
	public static final String KEY_STRING_CONSTRAINT_NAME = "STRING_CONSTRAINT_NAME";
	/* The Babel message for the name of the string regex constraint. */
	public static final BabelMessage STRING_CONSTRAINT_NAME = new BabelMessage(RB+KEY_STRING_CONSTRAINT_NAME, new Object[0]);
}
