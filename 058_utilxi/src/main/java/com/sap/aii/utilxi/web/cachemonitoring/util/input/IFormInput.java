package com.sap.aii.utilxi.web.cachemonitoring.util.input;

import com.sap.aii.utilxi.web.rwb.IVMC_Constants;

import java.util.Map;

/**
 * Base interface for all user inputs on the JSPs.
 * A map is retrieved from FormInput objects.
 */
public interface IFormInput extends IVMC_Constants.HmiConstants {

	/**
	 * Keys are the request parameter names; values are strings, including the numeric "UPTO".
	 */
	public Map toMap();
}
