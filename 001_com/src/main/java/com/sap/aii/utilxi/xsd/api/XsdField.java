/*
 * Saves an identity-constraint field under the field tag with its xpath; loading, the allowed
 * parents and the xpath itself come from XsdElementConstraint2.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

public class XsdField extends XsdElementConstraint2 {
  private static final long serialVersionUID = 42L;

  /************Abstract Methods Implementation*******************************************/
  XElement saveSpecificity() throws XsdException, XDOMException{
    XElement el = new XElement(getXNameOfXsdNode("field"));
    
    saveCommonData(el);

    return el;
  }
}
