/*
 * Represents an xsd keyref constraint, which adds a refer name to the data that saveCommonData
 * writes.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

public class XsdKeyref extends XsdElementConstraint
{


  private static final long serialVersionUID = 42L;
  private XName refer  = null;

  public XsdKeyref()
  {
  }

  XElement saveSpecificity() throws XsdException, XDOMException
  {
    XElement el   = new XElement(getXNameOfXsdNode("keyref"));
    saveRef(el, "refer", refer);
    saveCommonData(el);
    return el;
  }

  public XName getRefer()
  {
    return refer;
  }

  public void setRefer(XName refer)
  {
    this.refer = refer;
  }

  /**
   * refer is replaced only when addNamespaceToSchema returns a non-null name, so a null result
   * leaves the current value as it is.
   */
  void addNodeNamespaces()
  {
    XName qn = super.addNamespaceToSchema(getRefer());
    if(qn != null) { setRefer(qn);}
  }

  /**
   * changeXName maps refer from oldNS to newNS; a null result keeps refer unchanged.
   */
  void changeOwnReferences(XNamespace oldNS, XNamespace newNS)
  {
    XName name = changeXName(getRefer(), oldNS, newNS);
    if(name != null) { setRefer(name);}

  }

}
