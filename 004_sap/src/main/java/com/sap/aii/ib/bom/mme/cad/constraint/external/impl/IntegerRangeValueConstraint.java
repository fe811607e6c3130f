package com.sap.aii.ib.bom.mme.cad.constraint.external.impl;

import com.sap.esr.core.constraint.api.IAttributeConstraint;
import com.sap.esr.core.constraint.api.IConstraintDefinition;
import com.sap.esr.core.metamodel.api.CheckResult;
import com.sap.esr.core.metamodel.api.IAttribute;

/**
 * Range constraint for the attribute values with the integer min and max limit's respectively
 *
 */
public class IntegerRangeValueConstraint implements
		IAttributeConstraint {

	/**
	 * minLimit - the minimum value of the range
	 * maxLimit - the maximum value of the range
	 * When the values are all set , the values will be inclusive checking for the range
	 
	 */
	
	private static final long serialVersionUID = 1L;
	private int minLimit;
	private int maxLimit;
	
	/**
	 * No check is made that min is not greater than max; if min is greater, runCheck rejects every
	 * value.
	 */
	public IntegerRangeValueConstraint(int min, int max) {
		minLimit = min;
		maxLimit = max;
	}
	@Override
	public String getValueTypeName() {
		return IntegerRangeConstraintDefinition.ID;
	}

	public boolean runCheck(String[] attr) {
		// A null array fails, but an empty array passes because the loop never runs.
		if(attr==null)
			return false;
		for (String object : attr) {
			try{
				// Both limits are inclusive: with min 1 and max 10, "1" and "10" pass, "0" fails,
				// and " 5" fails because parseInt does not trim.
				int no = Integer.parseInt(object);
				if(no < minLimit || no > maxLimit)
					return false;
			}catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}

	public int getMinLimit() {
		return minLimit;
	}

	public int getMaxLimit() {
		return maxLimit;
	}

	public void setMinLimit(int minLimit) {
		this.minLimit = minLimit;
	}

	public void setMaxLimit(int maxLimit) {
		this.maxLimit = maxLimit;
	}

	@Override
	public String getDescription() {
		return "Checks for a valid Integer in the range "+minLimit+"-"+maxLimit;
	}

	@Override
	public boolean runChecks(String[] currentValues, String[] newValues) {
		return runCheck(newValues);
	}

	@Override
	public IConstraintDefinition getConstraintDefinition() {
		return new IntegerRangeConstraintDefinition();
	}

	@Override
	public CheckResult validateAttributeDefinition(IAttribute definition) {
		return null;
	}
}
