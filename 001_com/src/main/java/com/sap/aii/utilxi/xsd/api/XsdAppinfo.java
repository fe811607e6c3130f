package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The Appinfo-element is denoted with 'appinfo' in the schema document.
 * It corresponds to the Java-object of the xsd-document.
 * The content-elements within are kept in a list.
 * <br><br>
 * <b>Example-code for an XsdAppinfo 'appinfo' in an xsd-document:</b>
 * <pre>
 * {@code 
 * protected XsdAppinfo getAppinfo() throws Exception
 * {
 *    XsdAppinfo appinfo = new XsdAppinfo();
 *    appinfo.setSource("class://com.sap.utilx.xi.adapter.HeaderAppinfoHandler");
 *    appinfo.setText("name=File, result=XMLNAME");
 *    return appinfo;
 * }}
 * </pre>
 * This class is part of UTILXI XSD API.
 * @see IXsdSource
 * @see com.sap.aii.utilxi.xsd.api.XsdAnnotation
 * @see com.sap.aii.utilxi.xsd.api.XsdNode
 */
public class XsdAppinfo extends XsdNode implements IXsdSource
{
  private static final long serialVersionUID = 42L;

  private String source = null;   // "class://com.sap.utilx.xi.adapter.HeaderAppinfoHandler"
  /**
   * Starts as an empty string so the text is never null; setText keeps this.
   */
  private String text = "";        // "key1=11111, key2=22222"
  /**
   * Raw XML content of the appinfo; null until content is loaded or set.
   */
  private List<XElement> subElements = null; //the content elements of the appinfo-element

  /**
   * Parents: 
   * XsdAnnotation 
   */
  private static Set<Class> parents = new HashSet<Class>(); 
  static
  {
    parents.add(XsdAnnotation.class);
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
    XElement el = new XElement(getXNameOfXsdNode("appinfo"));
    if (this.source!=null)
    {
      XAttribute attrSource = new XAttribute("source",source);
      el.add(attrSource);
    }
    // The text is written before the cloned child elements.
    el.setText(this.text);
    //add the content subelements
    List<XElement> list = getContentElements();
    for (int i=0; i<list.size(); i++)
    {
      // Clones each element so the saved document does not share nodes with this object.
      el.add((XElement)list.get(i).clone());
    }
    return el;
  }

  /**
   * @see XsdNode#loadSpecificity(XElement,XsdNode)
   */
  @Override
  /*package*/ void loadSpecificity(XElement element, XsdNode parent) throws XsdException
  {
    Iterator iter = element.getAttributes();
    while (iter.hasNext())
    {
      XAttribute a = (XAttribute) iter.next();
      if (!isSchemaNamespace(a))
        continue; //attributes outside the schema namespace are skipped
      if (a.getName().equals("source"))
        setSource(a.getValue());
      else
        throwNotAllowedAttributeException(a,element);
    }
    // Leading and trailing whitespace is trimmed on load, so indentation around the text is not
    // kept.
    setText(element.getText().trim());
    Iterator ses = element.getSubElements();
    // The list is created only if there is at least one subelement, so an appinfo without content
    // keeps a null list.
    if (ses.hasNext())
    	this.subElements = new ArrayList<XElement>(1);
    while (ses.hasNext())
    	this.subElements.add((XElement)((XElement)ses.next()).clone());
    
    if (parent==null)
      return;
    if (parent instanceof XsdAnnotation)
    {
      //check and add xsd:appinfo
      ((XsdAnnotation)parent).addAppinfo(this);
    }
    else
      throwNotAllowedElementException(element);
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
   * Sets the source attribute of the element.
   * @param source optional string to specify source, may be null 
   * @see com.sap.aii.utilxi.xsd.api.IXsdSource#setSource(String)
	 */
  public void setSource(String source)
  {
    this.source = source;
  }

  /**
   * Returns the source attribute.
   * @return the source attribute may be null!
   * @see com.sap.aii.utilxi.xsd.api.IXsdSource#getSource()
   */
  public String getSource()
  {
  	return source;
  }
  
  /**
   * Sets the Text of the appinfo element, e.g.
   * "\r\n        this is an appinfo \r\n   " for: <br>
   * &lt;appinfo&gt; <br>
   * 	 this is an appinfo <br>
   * &lt;/appinfo&gt <br>
   * or "name=File, result=XMLNAME" for appinfo: <br>
   * &lt;appinfo&gt; <br>
   * 	 name=File, result=XMLNAME <br>
   * &lt;/appinfo&gt <br>
   * A null text is stored as "".
   */
  public void setText(String text)
  {
    if (text==null)
    	text = ""; //the text should not be null!
  	this.text = text;
  }
  
  /**
   * Returns the text of the element.
   * @return the text (never null)
   */
  public String getText()
  {
  	return text;
  }

  /**
   * Returns the content elements of the appinfo-element.
   * @return An unmodifiable List of the content elements (empty if there are none).
   */
  public List<XElement> getContentElements()
  {
  	if (this.subElements==null)
    	return Collections.<XElement>emptyList();
    return Collections.unmodifiableList(this.subElements);
  }
  
  /**
   * Sets the content elements.
   * The provided List is directly used by UTILXI;
   * so don't use it outside anymore!
   * A null list leaves the content elements unchanged.
   * @param subElements The list of the children to be set.
   * @return An unmodifiable List of the content elements.
   */
  public List<XElement> setContentElements(List<XElement> subElements)
  {
    // Null leaves the content unchanged; a non-null list is kept as given, not copied.
    if (subElements==null)
    	return getContentElements();
    this.subElements = subElements;
    return getContentElements();
  }

  /**
   * This node adds no xmlns-namespaces.
   * @see com.sap.aii.utilxi.xsd.api.XsdNode#addNodeNamespaces()
   */
  /*package*/ void addNodeNamespaces()
  {
  }

  @Override
  /*package*/ void addNotifyChildren()
  {
    //no children in which parent is to set
  }
}
