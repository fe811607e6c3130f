/*
 * Models an extension step inside complex or simple content. It saves itself under the extension
 * tag, writing base, particle, attributes and anyAttribute through the shared
 * extension/restriction code. On load it accepts only id and base before attaching itself to its
 * content parent. Traversal lists its children in the same order they are saved.
 */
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

public class XsdExtension extends XsdExtensionRestriction {
  private static final long serialVersionUID = 42L;

  /************Abstract Methods Implementation*******************************************/
  Set<Class> getAllowedParents() {
    return parents;
  }
  
  XElement saveSpecificity() throws XsdException, XDOMException{
    XElement el = new XElement(getXNameOfXsdNode("extension"));

    // saveCommonData adds its attributes and children to el in place, so its return value is not
    // needed.
    saveCommonData(el);
    
    return el;
  }
  
  void loadSpecificity(XElement element, XsdNode parent) throws XsdException{
    Iterator iter = element.getAttributes();
    XAttribute attribute;
    while (iter.hasNext()){
      attribute = (XAttribute) iter.next();
      if (!isSchemaNamespace(attribute)){
        continue;
      }
      if (attribute.getName().equals("id")){
        setId(attribute.getValue());
      }
      else if (attribute.getName().equals("base")){
        // The base attribute goes through processBase instead of a plain setter.
        processBase(this, attribute, element);
      }
      else{
        throwNotAllowedAttributeException(attribute, element);
      }
    }
    
    if (parent == null){
      // When the class is used in a standalone mode 
      return;
    }

    // Any XsdContent parent is accepted here and receives the node through setExtension2; every
    // other parent is reported as a not-allowed element.
    if (parent instanceof XsdContent){
      ((XsdContent) parent).setExtension2(this);
    }
    else{
      throwNotAllowedElementException(element);
    }
  }
  
  /**
   * Builds a new list on each call, ordered as saved: particle, then attributes, then
   * anyAttribute. The result is read-only, so the node cannot be changed through it.
   */
  List<XsdNode> getChildrenWithoutAnnotation() {
    List<XsdNode> children = new ArrayList<XsdNode>();
    if(getParticle() != null){
      children.add(getParticle());
    }
    children.addAll(getAttributes());
    if(getAnyAttribute() != null){
      children.add(getAnyAttribute());
    }
    return Collections.unmodifiableList(children);
  }

  /************Specific Methods and Fields*******************************************/
  static private Set<Class> parents = new HashSet<Class>();
  static{
    parents.add(XsdComplexContent.class);
    parents.add(XsdSimpleContent.class);
  }
}
