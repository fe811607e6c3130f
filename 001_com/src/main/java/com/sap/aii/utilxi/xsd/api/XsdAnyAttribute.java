package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The 'anyAttribute' element allows every other XML-attribute in the content of the parent XsdNode.
 * It is denoted with 'anyAttribute' in an xsd-document.
 * It corresponds to the Java-object of the xsd-document.
 * <br><br>
 * <b>Example-code for an XsdAnyAttribute in an xsd-document:</b>
 * <pre>
 * {@code protected XsdAnyAttribute getAnyAttr () throws Exception
 * {
 *    XsdAnyAttribute anyattr = new XsdAnyAttribute();
 *    anyattr.setNamespaceAttribute("##targetNamespace");  //namespace-attribute, specifying which namespace the anyAttribute belongs to, default=##any
 *    anyattr.setProcessContents("strict");  //processContents-attribute, default=strict
 *    return anyattr;
 * }}
 * </pre>
 * This class is part of UTILXI XSD API.
 * @see XsdNode
 */
public class XsdAnyAttribute extends XsdNode
{
  private static final long serialVersionUID = 42L;

  /**
   * Same defaults as XsdAny: both are omitted on save while they keep their default value.
   */
  private String namespace = "##any";
  private String processContents = "strict";
  
  /**
   * Parents: 
   * XsdComplexType, XsdAttributeGroup, XsdExtension, XsdRestriction 
   */
  private static Set<Class> parents = new HashSet<Class>();
  static
  {
    parents.add(XsdComplexType.class);
    parents.add(XsdAttributeGroup.class);
    parents.add(XsdExtension.class);
    parents.add(XsdRestriction.class);
  }
  
  /**
   * @see XsdNode#getAllowedParents()
   */
  @Override
  /*package*/ Set<Class> getAllowedParents() {return parents;}

  /**
   * Save a node element within the UTILXI XSD API.
   * All attributes and subelements of the UTILXI object are saved.
   * @throws XsdException e.g. If a certain node must be set, but it is not.
   * @throws XDOMException e.g. If a XAttribute cannot be set twice.
   */
  @Override
  XElement saveSpecificity() throws XsdException, XDOMException
  {
    XElement el = new XElement(getXNameOfXsdNode("anyAttribute"));
    if (namespace!=null && !namespace.equals("##any")) //the default-value ##any is not written
    {
      XAttribute attNamespace = new XAttribute("namespace", namespace);
      el.add(attNamespace);
    }
    // Only lax or skip can reach this branch, since the setter allows only three values.
    if (processContents!=null && !processContents.equals("strict"))
    {
      XAttribute attPprocessContents = new XAttribute("processContents", processContents);
      el.add(attPprocessContents);
    }
    return el;
  }

  /**
   * @see XsdNode#loadSpecificity(XElement,XsdNode)
   */
  @Override
  /*package*/ void loadSpecificity(XElement el, XsdNode parent) throws XsdException
  {
    Iterator iter = el.getAttributes();
    while (iter.hasNext())
    {
      XAttribute a = (XAttribute) iter.next();
      if (!isSchemaNamespace(a))
        continue; //attributes outside the schema namespace are skipped
      if (a.getName().equals("id"))
        setId(a.getValue());
      else if (a.getName().equals("namespace"))
        setNamespaceAttribute(a.getValue());
      else if (a.getName().equals("processContents"))
        setProcessContents(a.getValue());
      else
        throwNotAllowedAttributeException(a,el);
    } 
    if (parent==null)
      return;
    // check and add xsd:anyAttribute
    if (parent instanceof XsdComplexType)
      ((XsdComplexType)parent).setAnyAttribute2(this);
    else if (parent instanceof XsdAttributeGroup)
      ((XsdAttributeGroup)parent).setAnyAttribute2(this);
    else if (parent instanceof XsdExtensionRestriction)
      ((XsdExtensionRestriction)parent).setAnyAttribute2(this);
    else
      throwNotAllowedElementException(el);
  }

  /**
   * There are no children.
   * @see com.sap.aii.utilxi.xsd.api.XsdNode#getChildrenWithoutAnnotation()
   */
  /*package*/ List<XsdNode> getChildrenWithoutAnnotation()
  {
    return Collections.emptyList();
  }

  /**
   * Sets the namespace attribute.
   * This is optional.
   * @param namespace string to specify ##any, ##local, ##other etc. 
   */
  public void setNamespaceAttribute(String namespace)
  {
  	this.namespace = namespace;
  }
  
  /**
   * Sets the processContents attribute.
   * @param processContents "lax", "skip" or "strict" 
   */
  public void setProcessContents(String processContents) throws XsdException
  {
    // A null or unrecognised value throws and keeps the previous setting.
    if (processContents!=null && (processContents.equals("lax")||processContents.equals("skip")||processContents.equals("strict")) )
    	this.processContents = processContents;
    else
      throwWrongAttributeValueException(processContents,"processContents",this);
  }

  /**
   * Returns the processContents attribute.
   * @return processContents ("lax"/"skip"/"strict")
   */
  public String getProcessContents()
  {
  	return processContents;
  }
  
  /**
   * Returns the namespace attribute.
   * @return namespace (null or ##any, ##local, ##other etc.)
   */
  public String getNamespaceAttribute()
  {
    return namespace;
  }
  
  @Override
  /*package*/ void addNodeNamespaces()
  {
    //nothing to add
  }

  @Override
  /*package*/ void addNotifyChildren()
  {
    //nothing
  }
}
