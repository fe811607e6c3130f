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
 * The 'any' element allows every other XML-element in the content of the parent XsdNode.
 * It is denoted with 'any' in an xsd-document.
 * It corresponds to the Java-object of the xsd-document.
 * <br><br>
 * <b>Example-code for an XsdAny in an xsd-document:</b>
 * <pre>
 * {@code 
 * protected XsdAny getAny () throws Exception
 * {
 *    XsdAny any = new XsdAny();
 *    any.setMinOccurs("0");
 *    any.setMaxOccurs("1");
 *    any.setNamespaceAttribute("##targetNamespace");   //either set or not, but its default-value is ##any
 *    any.setProcessContents("strict");   //either set or not, but its default-value is strict
 *    return any;
 * }}
 * </pre>
 * This class is part of UTILXI XSD API.
 * @see XsdNode
 */
public class XsdAny extends XsdNode implements IXsdOccurences
{
  private static final long serialVersionUID = 42L;

  /**
   * Defaults match the XML Schema defaults, so saving can omit attributes that still hold them.
   */
  private String namespace = "##any";
  private String processContents = "strict";
  /**
   * The numeric and string forms are kept apart: the string form stays null until explicitly set,
   * while the numbers start at the schema default of 1.
   */
  private long minOccurs = 1;
  private long maxOccurs = 1;
  private String minOccursValue = null;
  private String maxOccursValue = null;
  
  /**
   * Parents: 
   * XsdChoice, XsdSequence 
   */
  private static Set<Class> parents = new HashSet<Class>();
  static
  {
    parents.add(XsdChoice.class);
    parents.add(XsdSequence.class);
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
    XElement el = new XElement(getXNameOfXsdNode("any"));
    // Only non-default values are written, so loading and saving a schema without these attributes
    // does not add them.
    if (namespace!=null && !namespace.equals("##any"))
    {
      XAttribute attNamespace = new XAttribute("namespace", namespace);
      el.add(attNamespace);
    }
    if (processContents!=null && !processContents.equals("strict"))
    {
      XAttribute attPprocessContents = new XAttribute("processContents", processContents);
      el.add(attPprocessContents);
    }
    // Only occurrence counts other than 1 are written; the text comes from XsdHelper.getOccurence
    // rather than minOccursValue.
    if (minOccurs!=1)
    {
      XAttribute attrMinOccurs = new XAttribute("minOccurs",XsdHelper.getOccurence(minOccurs));
      el.add(attrMinOccurs);
    }
    if (maxOccurs!=1)
    {
      XAttribute attrMaxOccurs = new XAttribute("maxOccurs",XsdHelper.getOccurence(maxOccurs));
      el.add(attrMaxOccurs);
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
      else if (a.getName().equals("maxOccurs"))
        setMaxOccurs(a.getValue());
      else if (a.getName().equals("minOccurs"))
        setMinOccurs(a.getValue());
      else
        throwNotAllowedAttributeException(a,el); 
    }
    if (parent==null)
      return;
    // check and add xsd:any
    if (parent instanceof  XsdParticle)
      ((XsdParticle)parent).addElement(this);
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
   * Returns and long-version of minOccurs-Attribute.
   * This is only used internal in the UTILXI XSD API.
   * @see IXsdOccurences#getMinOccurs()
   */
  public long getMinOccurs(){ return minOccurs; }
	
	/**
	 * Returns a String-version of minOccurs-Attribute.
	 * - null if there is no attribute set.<br>
   * - "0", "1", or another number<br>
   * - "unbounded".<br>
   * @see IXsdOccurences#getMinOccursValue()
	 */
  public String getMinOccursValue(){ return minOccursValue; }
  
  /**
   * Returns and long-version of maxOccurs-Attribute.
   * This is only used internal in the UTILXI XSD API.
   * @see IXsdOccurences#getMaxOccurs()
   */
  public long getMaxOccurs(){ return maxOccurs; }
	
	/**
   * Sets the minOccurs-value.
   * This is the String-version of minOccurs-Attribute.
   * - "0", "1", or another number<br> 
   * - "unbounded".<br>
   * @see IXsdOccurences#setMinOccurs(String)
   */
  public void setMinOccurs(String value) throws XsdException
  {
		// The raw string is stored even when conversion yields -99, in which case the numeric
		// value keeps its previous setting.
		minOccursValue = value;
    long v = XsdHelper.convertOccurence(this,value, false);
    if (v!=-99)
      minOccurs = v;
  }
  
  /**
   * Sets the maxOccurs-value.
   * This is the String-version of maxOccurs-Attribute.
   * - "0", "1", or another number<br> 
   * - "unbounded"<br>
   * @see IXsdOccurences#setMaxOccurs(String)
   */
  public void setMaxOccurs(String value) throws XsdException
  {
  	maxOccursValue = value;
    // The true flag marks the maximum side for conversion; the value is assigned only when it is
    // not -99.
    long v = XsdHelper.convertOccurence(this,value, true);
    if (v!=-99)
      maxOccurs = v;
  }
  
  /**
   * Returns a String-version of maxOccurs-Attribute.
   * - null if there is no attribute set.<br> 
   * - "0", "1", or another number<br> 
   * - "unbounded"<br>
   * @see IXsdOccurences#getMaxOccursValue()
   */
  public String getMaxOccursValue(){ return maxOccursValue; }
  
  /**
   * Sets the processContents attribute.
   * @param processContents "lax", "skip" or "strict" 
   */
  public void setProcessContents(String processContents) throws XsdException
  {
    // A null or unknown value throws and leaves the current value unchanged.
    if (processContents!=null && (processContents.equals("lax")||processContents.equals("skip")||processContents.equals("strict")) )
    	this.processContents = processContents;
    else
      throwWrongAttributeValueException(processContents,"processContents",this);
  }

  /**
   * Sets the namespace attribute.
   * This is optional.
   * @param namespace string to specify ##any, ##local, ##other etc. 
   */
  public void setNamespaceAttribute(String namespace)
  {
  	// No validation; null is accepted, and then saving writes no namespace attribute.
  	this.namespace = namespace;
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
    //no children in which parent is to set
  }
}
