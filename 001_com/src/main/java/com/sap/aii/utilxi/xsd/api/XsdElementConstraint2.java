/*
 * Holds the load and save logic shared by identity-constraint children that carry one xpath
 * expression; XsdField extends it and adds only the element tag it saves under. Loading reads only
 * schema-namespace attributes, accepts id and xpath, and then hands the node to its parent: a
 * selector is set as the parent's selector and a field is added as a constraint. Key, keyref and
 * unique nodes are the allowed parents, kept in one static set.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class XsdElementConstraint2 extends XsdNode {
  private static final long serialVersionUID = 420L;

  /************Abstract Methods Implementation*******************************************/
  Set<Class> getAllowedParents() {
    return parents;
  }
  
  /**
   * Writes xpath only when it is non-null. The same element is returned, so a caller can pass it
   * on.
   */
  XElement saveCommonData(XElement element){
    if (xpath != null){
      XAttribute attrXpath = new XAttribute("xpath", xpath);
      element.add(attrXpath);
    }
    return element;
  }
  
  void loadSpecificity(XElement element, XsdNode parent) throws XsdException{
    Iterator iter = element.getAttributes();
    XAttribute attribute;
    while (iter.hasNext()){
      attribute = (XAttribute) iter.next();
      // Attributes for which isSchemaNamespace is false are skipped, not rejected.
      if (!isSchemaNamespace(attribute)){
        continue;
      }
      if (attribute.getName().equals("id")){
        setId(attribute.getValue());
      }
      else if (attribute.getName().equals("xpath")){
        setXpath(attribute.getValue());
      }
      else{
        throwNotAllowedAttributeException(attribute, element);
      }
    }
    
    if (parent == null){
      // When the class is used in a standalone mode 
      return;
    }
    
    // A selector is registered through setSelector2 and a field through addConstraint; any other
    // subclass is reported as a not-allowed element.
    if (this instanceof XsdSelector){
      ((XsdElementConstraint)parent).setSelector2((XsdSelector)this);
    }
    else if (this instanceof XsdField){
      ((XsdElementConstraint)parent).addConstraint((XsdField)this);
    }
    else{
      throwNotAllowedElementException(element);
    }
  }
  
  List<XsdNode> getChildrenWithoutAnnotation() {
    return Collections.emptyList();
  }

  void addNodeNamespaces(){}

  void addNotifyChildren(){}
        
  /************Specific Methods and Fields*******************************************/
  static private Set<Class> parents = new HashSet<Class>();
  static{
    // getAllowedParents returns this set for every instance, so an entry added here widens the
    // parents allowed for all subclasses.
    parents.add(XsdKey.class);
    parents.add(XsdKeyref.class);
    parents.add(XsdUnique.class);
  }

  private String xpath = null;

  public String getXpath() {
    return xpath;
  }

  public void setXpath(String xpath) {
    this.xpath = xpath;
  }
}
