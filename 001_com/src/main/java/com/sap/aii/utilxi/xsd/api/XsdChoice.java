/*
 * Represents an XML Schema choice compositor: a particle with minOccurs/maxOccurs bounds whose
 * children are elements, groups, nested choices, sequences or wildcards. loadSpecificity reads id
 * and the two bounds, then attaches the choice to its parent. For a group, complex type or
 * extension/restriction it becomes the parent's single particle through setParticle2; for an
 * enclosing sequence or choice it is appended through addElement. saveSpecificity writes the
 * bounds and then each child in list order. addNotifyChildren walks the same list, calling
 * addNotify on each child with this choice.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class XsdChoice extends XsdParticle
{
  private static final long serialVersionUID = 42;

  /**
   * Parent classes allowed for a choice. The set is shared by every instance.
   */
  private static Set<Class> parents = new HashSet<Class>();
  static
  {
    parents.add(XsdGroup.class);
    parents.add(XsdSequence.class);
    parents.add(XsdChoice.class);
    parents.add(XsdComplexType.class);
    parents.add(XsdRestriction.class);
    parents.add(XsdExtension.class);
  }

  Set<Class> getAllowedParents()
  {
    return parents;
  }

  XElement saveSpecificity() throws XsdException, XDOMException
  {
    XElement el = new XElement(getXNameOfXsdNode("choice"));

    // A bound equal to the default 1 is left out. For example, minOccurs 0 writes a minOccurs
    // attribute, while minOccurs 1 writes nothing.
    if (getMinOccurs() != 1)
    {
      XAttribute attrMinOccurs = new XAttribute("minOccurs",
                                                XsdHelper.getOccurence(
          getMinOccurs()));
      el.add(attrMinOccurs);
    }

    if (getMaxOccurs() != 1)
    {
      XAttribute attrMaxOccurs = new XAttribute("maxOccurs",
                                                XsdHelper.getOccurence(
          getMaxOccurs()));
      el.add(attrMaxOccurs);
    }

    // Children are written in list order. An entry matching none of the five tested types is
    // skipped.
    for (int i = 0; i < getElements().size(); i++)
    {
      Object ob = getElements().get(i);
      if (ob instanceof XsdElement) ( (XsdElement) ob).save(el);
      if (ob instanceof XsdGroup) ( (XsdGroup) ob).save(el);
      if (ob instanceof XsdChoice) ( (XsdChoice) ob).save(el);
      if (ob instanceof XsdSequence) ( (XsdSequence) ob).save(el);
      if (ob instanceof XsdAny) ( (XsdAny) ob).save(el);
    }
    return el;
  }

  void loadSpecificity(XElement element, XsdNode parent) throws XsdException
  {
    Iterator iter = element.getAttributes();
    while (iter.hasNext())
    {
      XAttribute attribute = (XAttribute) iter.next();
      // Attributes that isSchemaNamespace does not accept are skipped. An accepted name other than
      // id, minOccurs or maxOccurs is reported as not allowed.
      if (!isSchemaNamespace(attribute)) continue;
      if (attribute.getName().equals("id")) setId(attribute.getValue());
      else if (attribute.getName().equals("minOccurs"))
        setMinOccurs(attribute.getValue());
      else if (attribute.getName().equals("maxOccurs"))
        setMaxOccurs(attribute.getValue());
      else throwNotAllowedAttributeException(attribute, element);
    }

    // Without a parent the choice is parsed but not attached.
    if (parent == null) return;
    // Through setParticle2, a complex type throws if it already holds a particle. Sequence and
    // choice parents append the choice with addElement, and no check is made here.
    if (parent instanceof XsdGroup) ( (XsdGroup) parent).setParticle2(this);
    else if (parent instanceof XsdComplexType)
      ((XsdComplexType) parent).setParticle2(this);
    else if (parent instanceof XsdSequence)
      ( (XsdSequence) parent).addElement(this);
    else if (parent instanceof XsdChoice) ( (XsdChoice) parent).addElement(this);
    else if (parent instanceof XsdExtensionRestriction)
      ((XsdExtensionRestriction) parent).setParticle2(this);
    else throwNotAllowedElementException(element);
  }

  public String getKind()
  {
    return "choice";
  }

  /**
   * A choice holds no qualified-name references, so there are no namespaces to add.
   */
  void addNodeNamespaces()
  {
  }

  void addNotifyChildren()
  {
    for (int i = 0; i < getElements().size(); i++)
    {
      Object ob = getElements().get(i);
      if (ob instanceof XsdElement) ( (XsdElement) ob).addNotify(this);
      if (ob instanceof XsdGroup) ( (XsdGroup) ob).addNotify(this);
      if (ob instanceof XsdChoice) ( (XsdChoice) ob).addNotify(this);
      if (ob instanceof XsdSequence) ( (XsdSequence) ob).addNotify(this);
      if (ob instanceof XsdAny) ( (XsdAny) ob).addNotify(this);
    }
  }
}
