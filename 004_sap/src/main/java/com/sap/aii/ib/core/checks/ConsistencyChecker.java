package com.sap.aii.ib.core.checks;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A checker tests the consistency of an object. 
 */
public interface ConsistencyChecker
{
	/**
	 * a {@link ConsistencyChecker} checks if the input objects are valid.
	 * 
	 * @param vec the objects to be checked
	 * @param parameters optional parameters for the checker. can be null.
	 * @return validation message if object is not valid. if the object is valid null should be returned.
	 */
	String interfaceNameCheck(ArrayList vec, HashMap<String, String> parameters);
	
}
