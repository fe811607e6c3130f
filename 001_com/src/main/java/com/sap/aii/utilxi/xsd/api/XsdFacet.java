/*
 * Represents one constraining facet of a restriction, such as minInclusive or pattern, as a name,
 * a string value and a fixed flag. The name must be one of the twelve names accepted by
 * isCorrectFacetName. Outside the package, facets are created only through the static factories.
 * Loading takes the name from the element's tag, first mapping precision and scale to totalDigits
 * and fractionDigits. Saving writes an element named after the facet, and a loaded facet attaches
 * itself to its restriction parent through addFacet.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class XsdFacet extends XsdNode {
  private static final long serialVersionUID = 42L;

  /************Abstract Methods Implementation*******************************************/
  Set<Class> getAllowedParents() {
    return parents;
  }
    
  XElement saveSpecificity() throws XsdException, XDOMException{
    XElement el = new XElement(getXNameOfXsdNode(facetName));
    
    // fixed is written only when true, so a false flag leaves no attribute.
    if (facetFixed){
      XAttribute attrFixed = new XAttribute("fixed", XsdPackageConstants.L_TRUE);
      el.add(attrFixed);
    }

    // setFacetValue turns null into an empty string, so a value attribute is written even when the
    // value is empty.
    if (facetValue != null){
      XAttribute attrSubstitutionGroup = new XAttribute("value", facetValue);
      el.add(attrSubstitutionGroup);
    }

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
      else if (attribute.getName().equals("value")){
        setFacetValue(attribute.getValue());
      }
      else if (attribute.getName().equals("fixed")){
        // Any value not equal to XsdPackageConstants.L_TRUE sets fixed to false.
        setFacetFixed(attribute.getValue().equals(XsdPackageConstants.L_TRUE));
      }
      else{
        throwNotAllowedAttributeException(attribute, element);
      }
    }
    
    // The facet name comes from the element's own tag, not from an attribute. For example, a
    // precision element becomes totalDigits while mapTo2001 is true. The name is checked only
    // after the attributes are read, so an unknown tag fails after id, value and fixed are already
    // set.
    String name = element.getName();
    if (mapTo2001 && name.equals("precision")){
      name = "totalDigits";
    }
    if (mapTo2001 && name.equals("scale")){
      name = "fractionDigits";
    }
    // Throws InvalidArgumentException for any name outside the twelve accepted ones.
    setFacetName(name);
    
    if (parent == null){
      return;
    }

    // Only restriction parents can attach a facet; every other parent is reported as a not-allowed
    // element.
    if (parent instanceof XsdRestriction){
      ((XsdRestriction) parent).addFacet(this);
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
    parents.add(XsdRestriction.class);
  }

  /**
   * Appended to XsdPackageConstants.RB to form the message key used when a name is rejected.
   */
  private static final String WRONG_FACET_NAME = "WRONG_FACET_NAME";

  private static final Logger logger = Logger.getLogger(XsdFacet.class);
  
  // maps the facets precision and scale to totalDigits and fractionDigits
  private boolean mapTo2001 = true;

  /**
   * Starts empty, which isCorrectFacetName rejects, so a facet from the package-private
   * constructor has no valid name until loading sets one.
   */
  private String facetName  = "";
  /**
   * Set through setFacetValue, this is never null.
   */
  private String facetValue = ""; 
  private boolean facetFixed = false;

  // Facets names are fixed.
  XsdFacet() {}

  /**
   * setFacetName is private, so these factories and loading are the only ways a name is set.
   */
  private XsdFacet(String name) {
    this();
    setFacetName(name);
  }

  public static XsdFacet createMinInclusive() {
    return new XsdFacet("minInclusive");
  }

  public static XsdFacet createMaxInclusive() {
    return new XsdFacet("maxInclusive");
  }

  public static XsdFacet createMinExclusive() {
    return new XsdFacet("minExclusive");
  }

  public static XsdFacet createMaxExclusive() {
    return new XsdFacet("maxExclusive");
  }

  public static XsdFacet createTotalDigits() {
    return new XsdFacet("totalDigits");
  }

  public static XsdFacet createFractionDigits() {
    return new XsdFacet("fractionDigits");
  }

  public static XsdFacet createLength() {
    return new XsdFacet("length");
  }

  public static XsdFacet createMinLength() {
    return new XsdFacet("minLength");
  }

  public static XsdFacet createMaxLength() {
    return new XsdFacet("maxLength");
  }

  public static XsdFacet createEnumeration() {
    return new XsdFacet("enumeration");
  }

  public static XsdFacet createPattern() {
    return new XsdFacet("pattern");
  }

  public static XsdFacet createWhiteSpace() {
    return new XsdFacet("whiteSpace");
  }

  /**
   * Logs the bad name and then throws, so the previous name stays in place when validation fails.
   */
  private void setFacetName(String facetName) {
    if (isCorrectFacetName(facetName) == false) {
      logger.log(Level.ERROR, (Category) null, 
          "IBF.lib_cor.002414", 
          "Value \"{0}\" is not the right facet name.", 
          (Throwable) null, 
          StringUtil.getString(facetName));
      throw new InvalidArgumentException(new BabelMessage(XsdPackageConstants.RB + WRONG_FACET_NAME, facetName));
    } 
    this.facetName = facetName;
  }

  public String getFacetName() {
    return facetName;
  }

  public void setFacetValue(String facetValue) {
    if (facetValue == null) {
      facetValue = "";
    }
    this.facetValue = facetValue;
  }

  public String getFacetValue() {
    return facetValue;
  }

  public void setFacetFixed(boolean facetFixed) {
    this.facetFixed = facetFixed;
  }

  public boolean getFacetFixed() {
    return facetFixed;
  }

  /**
   * Returns false for null or for any string that is not exactly one of the twelve names. The
   * comparison is case-sensitive, so "MinLength" fails.
   */
  static boolean isCorrectFacetName(String facetName) {
    if ((facetName == null) ||
        ((facetName != null) &&
            (!(facetName.equals("minInclusive"))) 
            && (!(facetName.equals("maxInclusive")))
            && (!(facetName.equals("minExclusive"))) 
            && (!(facetName.equals("maxExclusive")))
            && (!(facetName.equals("totalDigits"))) 
            && (!(facetName.equals("fractionDigits"))) 
            && (!(facetName.equals("length")))
            && (!(facetName.equals("minLength"))) 
            && (!(facetName.equals("maxLength"))) 
            && (!(facetName.equals("enumeration")))
            && (!(facetName.equals("pattern"))) 
            && (!(facetName.equals("whiteSpace"))))) {
      return(false);
    }
    else {
      return(true);
    }  
  }

  /**
   * For example, a pattern facet with value [0-9]+ prints as pattern=[0-9]+.
   */
  public String toString() {
    return getFacetName() + "=" + getFacetValue(); 
  }
}
