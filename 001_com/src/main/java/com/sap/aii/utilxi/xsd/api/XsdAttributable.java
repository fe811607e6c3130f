package com.sap.aii.utilxi.xsd.api;

import java.util.List;

/**
 * Interface to specify, that the node can contain XsdAttributes and XsdAttributeGroups.
 */
public interface XsdAttributable
{
  /**
   * Accepts a single attribute; attribute groups go to the overload below.
   */
  List addAttribute(XsdAttribute attr);

  /**
   * Overload for attribute group references; the returned list's contents are defined by the
   * implementation.
   */
  List addAttribute(XsdAttributeGroup ag);
  
  /**
   * Removes the given attribute node from the internal list of this node.
   * @param attr The attribute to be removed.
   * @return  The list of attributes of this node after the given attributed has been removed (maybe empty).
   */
  List removeAttribute(XsdAttribute attr);

  /**
   * Removes the given attribute-group node from the internal list of this node.
   * @param ag The attribute-group to be removed.
   * @return  The list of attribute-groups of this node after the given attribute-group has been removed (maybe empty).
   */
  List removeAttribute(XsdAttributeGroup ag);

  /**
   * Removes the given attribute node from the internal list of this node.
   * The given attribute node is compared to the internal nodes by its name value.
   * @param name The name of the attribute to be removed.
   * @return  The list of attributes of this node after the given attributed has been removed (maybe empty).
   */
  List removeAttribute(String name);

  /**
   * Returns a unmodifiable List of the internally saved XsdAttribute's and XsdAttributeGroup's of this node.
   * If there are no XsdAttribute's and XsdAttributeGroup's, an empty List is returned.
   * @return a unmodifiable List of XsdAttribute's and XsdAttributeGroup's.
   */
  List getAttributes();
}
