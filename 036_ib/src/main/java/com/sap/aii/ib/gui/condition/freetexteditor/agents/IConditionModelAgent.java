package com.sap.aii.ib.gui.condition.freetexteditor.agents;

import com.sap.aii.utilxi.misc.api.ICheckResult;

import java.util.Collection;
import java.util.HashMap;

public interface IConditionModelAgent {

	/**
	 * The map is keyed by Integer position from 1.
	 */
	public HashMap parseCondition(String Condition);

	public ICheckResult doSemanticCheck();

	/**
	 * The parameter is typed Object, so any agent can be passed without a cast.
	 */
	public void setConfigAgent(Object obj);

	// provides the values that can be suggested at the given position
	// of the condition
	public Collection getPossibleValuesAtCurrentPosition(String condition , int CurrentPosition);

	/**
	 * Messages from the last parse.
	 */
	public ICheckResult getParseResults();

}
