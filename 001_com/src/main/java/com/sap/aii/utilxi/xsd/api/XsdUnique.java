package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

/**
 *  XSD object unique
 *
 * <PRE>
 * &lt;unique
 * 	 name = NCName
 * 	 id = ID
 *   {any attributes with non-schema namespace . .}>
 *   Content: (annotation?, (selector, field+))
 * &lt;/unique>
 * </PRE>
 *
 * Parents: XsdElement
 * Children: XsdAnnotation, XsdSelector, XsdField
 */
public class XsdUnique extends XsdElementConstraint {

	private static final long serialVersionUID = 42L;

	XElement saveSpecificity()
		throws XsdException, XDOMException {

		final XElement el = new XElement(getXNameOfXsdNode("unique"));
		// Name, id, selector and fields come from saveCommonData.
		saveCommonData(el);

		return el;
	}

}
