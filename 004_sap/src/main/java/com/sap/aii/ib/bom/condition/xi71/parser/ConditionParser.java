/*
 * Contract for a condition parser: parse turns a condition string into a ConditionNode tree,
 * proposeNextTokenAt parses text up to an index, and getDictionary supplies the token dictionary,
 * possibly failing with IOException.
 */
package com.sap.aii.ib.bom.condition.xi71.parser;

import com.sap.aii.ib.bom.condition.xi71.ConditionException;
import com.sap.aii.ib.bom.condition.xi71.ConditionNode;

import java.io.IOException;
import java.io.Serializable;

public interface ConditionParser extends Serializable {

	public com.sap.aii.ib.bom.condition.xi71.ConditionNode parse(
			String string) throws ConditionException;
	
	public com.sap.aii.ib.bom.condition.xi71.ConditionNode proposeNextTokenAt(
			String tokenString, int labelledTokenIndex) throws ConditionException;

	public ConditionParserDictionary getDictionary() throws IOException;

}
