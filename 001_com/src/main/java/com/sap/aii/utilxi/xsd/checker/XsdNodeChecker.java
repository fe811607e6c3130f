package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.Checker;
import com.sap.aii.utilxi.check.api.RecursiveChecker;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.List;

/**
* This <code>XsdNodeChecker</code> class is a modified version of
* the super class for distinguished treatment of the XSD Datatype consistency checks.
**/
class XsdNodeChecker extends RecursiveChecker {

	/**
	* Constructor.
	*
	* @param nodeChecker the <code>Checker</code> to be used
	*                      to check the node child objects
	**/
	XsdNodeChecker(Checker nodeChecker) {
		super(nodeChecker);
	}

	/**
	* Returns the children of the node passed.
	*
	* @param subject node to be processed
	* @return list of node's children
	**/
	@SuppressWarnings("unchecked")
	@Override
	protected List getItems(Object subject) {
		// The subject must be an XsdNode; any other object throws ClassCastException.
		XsdNode node = (XsdNode) subject;
		return node.getChildren();
	}

}
