/*
 * Represents an xsd key constraint; saveSpecificity names the element key and leaves the rest of
 * its content to saveCommonData.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

public class XsdKey extends XsdElementConstraint
{

  private static final long serialVersionUID = 42L;
  public XsdKey()
  {
  }

  XElement saveSpecificity() throws XsdException, XDOMException
  {
    XElement el   = new XElement(getXNameOfXsdNode("key"));
    saveCommonData(el);
    return el;
  }

}
