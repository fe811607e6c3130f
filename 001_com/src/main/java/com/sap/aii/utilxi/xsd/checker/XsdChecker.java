package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.Checker;
import com.sap.aii.utilxi.check.api.RecursiveChecker;
import com.sap.aii.utilxi.xsd.api.XsdAdditionalAttribute;
import com.sap.aii.utilxi.xsd.api.XsdGroup;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Recursive checker over an XSD tree; each node is handed to a SpecifityChecker and its children
 * come from getItems.
 */
class XsdChecker extends RecursiveChecker {

	/** Constructor.
	**/
	XsdChecker() {
		super(new SpecifityChecker());
	}

	/** Returns the children of the node passed or an
	*	empty <code>List</code> - implementation specific.
	*		@param	node	node to be processed
	*		@return	list of node's children
	**/
	@Override
	protected List<XsdNode> getItems(Object node) {
		if (node instanceof XsdSchema) {
			XsdAdditionalAttribute aa 
				= ((XsdNode) node).getAdditionalAttribute("DoYouReallyWantToCheckXSD");
			if (aa != null
				&& "no".equals(aa.getValue().toLowerCase(Locale.ENGLISH))
				&& "http://sap.com/xi".equals(aa.getNamespaceUri())
				) {
				return Collections.emptyList();
			}
		}
		if (node instanceof XsdNode) {
			// Groups report only their annotation and particle as children, each skipped when
			// null; the returned list cannot be modified.
			if (node instanceof XsdGroup) {
				List<XsdNode> children = new ArrayList<XsdNode>();
				if (((XsdGroup) node).getAnnotation() != null) {
					children.add(((XsdGroup) node).getAnnotation());
				}
				if (((XsdGroup) node).getParticle() != null) {
					children.add(((XsdGroup) node).getParticle());
				}
				return Collections.unmodifiableList(children);
			}
			else {
				return (((XsdNode) node).getChildren());
			}
		} else {
			// Objects that are not XsdNodes have no children, so recursion stops there.
			return Collections.emptyList();
		}
	}

	/** Provides for a differentiated treatment of an XsdNode node.
	*
	*		@return	an instance of class XsdNodeChecker
	**/
	static Checker getXsdNodeChecker() {
		// Each call builds a new checker with its own SpecifityChecker.
		return new XsdNodeChecker(new SpecifityChecker());
	}
}
