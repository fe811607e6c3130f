package com.sap.aii.ib.bom.condition.xi71.parser;

import com.sap.aii.ib.bom.condition.xi71.ConditionException;
import com.sap.aii.ib.bom.condition.xi71.ConditionManager;
import com.sap.aii.ib.bom.condition.xi71.parser.impl.ConditionParserImpl;

/**
 * Static factory only; the private constructor prevents instances.
 */
public class ConditionParserFactory {
	
	private ConditionParserFactory() {}

	/**
	 * Creates a new ConditionParser instance on each invocation and
	 * registers its dictionary with the given manager.
	 * @param mgr
	 * @return
	 * @throws ConditionException
	 */
	public final static ConditionParser newParser(ConditionManager mgr) throws ConditionException {
		try {
			ConditionParser parser = new ConditionParserImpl();

			// The dictionary is loaded here, so a missing resource or a malformed line fails
			// parser creation.
			mgr.setDictionary(parser.getDictionary());

			return parser;
		} catch (final Throwable t) {
			//any runtime exception should be wrapped inside the IB specific ConditionException
			throw new ConditionException(t);
		}
	}
	 
}
