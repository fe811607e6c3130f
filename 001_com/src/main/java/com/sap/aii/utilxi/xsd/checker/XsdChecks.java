package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.Checker;

/**
* This <code>XsdChecks<code> class provides
* configured class <code>Checker</code> instances.
**/
public abstract class XsdChecks {

	/**
	 * Each call returns a new checker; nothing is shared between calls.
	 */
	public static Checker getXsdChecker() {
		return new XsdChecker();
	}

 	/**
	* Provides a differentiated treatment of the base
	* class <code>XsdNode</code>.
	* The <code>node checker</code> is configured by the caller
	* and is used to process the underlying
	* subject input (as instance of <code>XsdNode</code>).
	*
	* @param nodeChecker the <code>Checker</code> to be used
	*						to check the node child objects
	* @return a <code>XsdNodeChecker</code> instance, or a no-check
	* <code>Checker</code> if <code>nodeChecker</code> is <code>null</code>
	**/
	public static Checker getXsdNodeChecker(Checker nodeChecker) {
		// A null checker gives a no-check Checker instead of a node checker that wraps null.
		if (nodeChecker == null)
			return Checker.noCheck();
		else
			return new XsdNodeChecker(nodeChecker);
	}

	// create constants for property keys
	public static final Object KEY_INPUT_STREAM = new Object();
	/**
	 * Property keys are distinct Object instances, so they match only by identity and cannot
	 * collide with string keys.
	 */
	public static final Object KEY_XELEMENT = new Object();
	public static final Object KEY_SCHEMA = new Object();

	/**
	* Provides a differentiated treatment of an XML Document
	* viewed as XElement.
	* The provided <code>Checker</code> is
	* used to process the XML Document
	* in the XSD context.
	*
	* @param xsdChecker the xsdChecker to be used in the XDOM 2 XSD context
	* @return a <code>Xdom2XsdChecker</code> instance
	**/

	public static Checker getXml2XsdChecker(Checker xsdChecker) {
		return new Xdom2XsdChecker(xsdChecker);
	}

 	/** Method to provide the interconnection between a Schema check and the 
	*	Schema using an Adapter.
	*
	* @param  xsdChecker checker from the Schema checker called by the Adapter
	* @return <code>Checker</code> instance
	*/
	public static Checker getSchemaAdapterChecker(Checker xsdChecker) {
	  return new AdapterChecker(xsdChecker);
	}

}
