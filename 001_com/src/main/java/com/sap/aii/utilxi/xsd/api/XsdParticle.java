package com.sap.aii.utilxi.xsd.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * This class represents an xsd particle element which can be a group, sequence, choice or all.<br>
 * This is also a superclass for all xsd particles.<br>
 *
 * 
 */
public abstract class XsdParticle extends XsdNode implements IXsdOccurences
{

  private static final long serialVersionUID = 420L;
  /**
   * Created lazily by createElementList, so it stays null until the first element is added.
   */
  private List<XsdNode> elements = null;
  /**
   * minOccurs and maxOccurs default to 1 and keep their previous value when a conversion fails.
   */
  private long       minOccurs = 1;
  private long        maxOccurs = 1;
  private String minOccursValue = null;
  private String maxOccursValue = null;

  /**
   * Adds a single XSD element to the group.
   */
  public List<XsdNode> addElement(XsdElement element)
  {
    return addNode(element);
  }

  /**
   * Adds a nested particle to the actual particle element.
   */
  public List<XsdNode> addElement(XsdParticle particle)
  {
    return addNode(particle);
  }

  /**
   * Adds an <code>xsd:any</code>.
   */
  public List<XsdNode> addElement(XsdAny any)
  {
    return addNode(any);
  }

  private void createElementList()
  {
    if(elements == null)
    {
      elements = new ArrayList<XsdNode>(2);
    }
  }

  /**
   * Returns the list of the contained elements.
   */
  public List<XsdNode> getElements()
  {
    if(elements == null)
    {
      // Returns a shared empty list while no element has been added.
      return Collections.emptyList();
    }
    else
    {
      return Collections.unmodifiableList(elements);
    }
  }

  List<XsdNode> getChildrenWithoutAnnotation()
  {
    // getElements already returns a read-only view, so the outer wrap only adds another layer.
    return Collections.unmodifiableList(getElements());
  }


  /**
   * Removes the given XsdAny from the list.
   */
  public List<XsdNode> removeElement(XsdAny any)
  {
    // The removal runs against the backing list, and the returned list is a read-only view.
    XsdHelper.<XsdNode>removeChild(elements, any);
    return Collections.unmodifiableList(elements);
  }

  /**
   * Removes the given XsdElement from the list.
   */
  public List<XsdNode> removeElement(XsdElement element)
  {
    XsdHelper.<XsdNode>removeChild(elements, element);
    return Collections.unmodifiableList(elements);
  }

  /**
   *  Removes the given XsdParticle from the list.
   */
  public List<XsdNode> removeElement(XsdParticle particle)
  {
    XsdHelper.<XsdNode>removeChild(elements, particle);
    return Collections.unmodifiableList(elements);
  }

  /**
   *  Removes an XSD element from the list. The element will be identified by the given elementName value.
   */
  public List<XsdNode> removeElement(String elementName)
  {
    XsdHelper.<XsdNode>removeChild(elements, elementName);
    return Collections.unmodifiableList(elements);
  }


  /**
   *  Makes a difference between sequence, all, choice and group in the <code>XsdParticle</code> objects.
   */
  public abstract String getKind();

  /**
   * If you have set <code>minOccurs</code> in the corresponding <code>minOccursValue</code> attribute,
   * the corresponding <code>minOccurs</code> will be validated and you can get it -- otherwise the default value will
   * be returned.
   */
  public long getMinOccurs()
  {
    return minOccurs;
  }

  /**
   * This is the <code>minOccurs</code> attribute value -- see <code>getMinOccurs()</code>.
   */
  public String getMinOccursValue()
  {
    return minOccursValue;
  }

  /**
   * If you have set <code>maxOccurs</code> in the corresponding <code>maxOccursValue</code> attribute,
   * the corresponding <code>maxOccurs</code> will be validated and you can get it -- otherwise the default value will
   * be returned.
   */
  public long getMaxOccurs()
  {
    return maxOccurs;
  }

  /**
   * This is the <code>maxOccurs</code> attribute value -- see <code>getMaxOccurs()</code>.
   */
  public String getMaxOccursValue()
  {
    return maxOccursValue;
  }

  /**
   * Stores the raw <code>minOccurs</code> value and, if it converts, the numeric value.
   */
  public void setMinOccurs(String value) throws XsdException
  {
    this.minOccursValue = value;
    // The third argument tells convertOccurence whether this is maxOccurs. A result of -99 marks a
    // failed conversion: the raw string is kept, but the numeric value is not overwritten.
    long v = XsdHelper.convertOccurence(this, value, false);
    if(v != -99) { minOccurs = v; }
  }

  /**
   * Stores the raw <code>maxOccurs</code> value and, if it converts, the numeric value.
   */
  public void setMaxOccurs(String value) throws XsdException
  {
    this.maxOccursValue = value;
    // For example, converting "2" sets maxOccurs to 2, while a result of -99 leaves the previous
    // value (1 by default) in place.
    long v = XsdHelper.convertOccurence(this, value, true);
    if(v != -99) { maxOccurs = v; }
  }

  List<XsdNode> addNode(XsdNode node)
  {
    // Null is ignored and the current contents are returned unchanged.
    if(node == null) { return getElements(); }
    createElementList();
    elements.add(node);
    // The child is told its new parent only after it has been added.
    node.addNotify(this);
    return getElements();
  }

}
