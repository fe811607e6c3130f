/*
 * Writes an XSD selector element: it creates the schema-named selector element and fills it only
 * through saveCommonData.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

public class XsdSelector extends XsdElementConstraint2 {

    private static final long serialVersionUID = 42L;

    XElement saveSpecificity() throws XsdException, XDOMException {
        XElement el = new XElement(getXNameOfXsdNode("selector"));
        saveCommonData(el);
        return el;
    }
}
