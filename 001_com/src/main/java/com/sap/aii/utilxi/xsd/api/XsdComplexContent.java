/*
 * Represents an XML Schema complexContent node. It adds a mixed flag to the extension or
 * restriction child held by XsdContent. Loading reads id and mixed and attaches the node only
 * under a complex type, through setContent2. Saving writes the mixed flag when it is set, then the
 * extension if present, otherwise the restriction.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Iterator;

public class XsdComplexContent extends XsdContent
{
  private static final long serialVersionUID = 42;

  private boolean mixed = false;

  XElement saveSpecificity() throws XsdException, XDOMException
  {
    XElement el = new XElement(getXNameOfXsdNode("complexContent"));
    // mixed is written only when true. A false value produces no attribute.
    if (mixed)
    {
      XAttribute attrMixed = new XAttribute("mixed",
                                            XsdPackageConstants.L_TRUE);
      el.add(attrMixed);
    }

    // If both an extension and a restriction are set, only the extension is written.
    if (getExtension() != null) getExtension().save(el);
    else if (getRestriction() != null) getRestriction().save(el);

    return el;
  }

  void loadSpecificity(XElement element, XsdNode parent) throws XsdException
  {
    Iterator iter = element.getAttributes();
    while (iter.hasNext())
    {
      XAttribute attribute = (XAttribute) iter.next();
      if (!isSchemaNamespace(attribute)) continue;
      // Both XsdPackageConstants.L_TRUE and "1" count as true. Any other value sets mixed to
      // false.
      if (attribute.getName().equals("id")) setId(attribute.getValue());
      else if (attribute.getName().equals("mixed"))
        setMixed(attribute.getValue().equals(XsdPackageConstants.L_TRUE) ||
                 attribute.getValue().equals("1"));
      else throwNotAllowedAttributeException(attribute, element);
    }

    if (parent == null) return;
    // Any parent other than a complex type goes to throwNotAllowedElementException.
    if (parent instanceof XsdComplexType)
      ((XsdComplexType) parent).setContent2(this);
    else throwNotAllowedElementException(element);
  }

  public void setMixed(boolean mixed)
  {
    this.mixed = mixed;
  }

  public boolean isMixed()
  {
    return mixed;
  }

  void addNodeNamespaces()
  {
  }

  void addNotifyChildren()
  {
    // Uses the same extension-before-restriction precedence as saving.
    if (getExtension() != null) getExtension().addNotify(this);
    else if (getRestriction() != null) getRestriction().addNotify(this);
  }
}
