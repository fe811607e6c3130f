package com.sap.aii.mappingtool.tf7;

import com.sap.aii.mappingtool.tf7.rt.Container;
import com.sap.aii.mappingtool.tf7.rt.ResultList;

/** A user-defined function with two context arguments, as the builder wraps it. */
public class PairFunctions {

	/** Each value of the first argument, followed by the number of values of the second. */
	public void pair(String[] names, String[] others, ResultList result, Container container) {
		// One result value is produced per value of names. Of others only the count is used, so an
		// empty others gives the suffix 0.
		for (int i = 0; i < names.length; i++) {
			// String concatenation: "bolt" + 1 gives "bolt1".
			result.addValue(names[i] + others.length);
		}
	}
}
