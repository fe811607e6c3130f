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
 * Attributes are denoted with 'attribute' in an xsd-document.
 * It corresponds to the Java-object of the xsd-document.
 * A local type of an attribute is an XsdSimpleType.
 * <br>  The XsdAttribute element declares that an element can carry an attribute of the specified name and type.
 * Attributes can be declared at the Schema level (global) or within complexTypes, attributeGroups,
 * extensions and restrictions (local).
 * <br><br>
 * This class is part of UTILXI XSD API.
 * @see XsdElementAttribute
 * @see XsdNode
 */
public class XsdAttribute extends XsdElementAttribute
{
  private static final long serialVersionUID = 42L;

  /**
   * Optional local simple type; null when the attribute uses a global type or a reference.
   */
  private XsdSimpleType typeDef = null; //local simple type of the attribute
  /**
   * Defaults to optional, the schema default; save writes use only when it differs.
   */
  private String use = "optional"; // "optional" (default) "required" "prohibited"
  
  /**
   * Parents: 
   * XsdSchema, XsdAttributeGroup, XsdComplexType, XsdExtension, XsdRestriction
   */
  private static Set<Class> parents = new HashSet<Class>();
  static
  {
    parents.add(XsdSchema.class);
    parents.add(XsdAttributeGroup.class);
    parents.add(XsdComplexType.class);
    parents.add(XsdExtension.class);
    parents.add(XsdRestriction.class);
  }
  
  /**
   * @see XsdNode#getAllowedParents()
   */
  @Override
  /*package*/ Set<Class> getAllowedParents() {return parents;}

  /**
   * @see XsdNode
   */
  public XsdAttribute()
  {
    super();
  }

  /**
   * Save a node element within the UTILXI XSD API.
   * All attributes and subelements of the UTILXI object are saved.
   * @throws XsdException e.g. If a certain node must be set, but it is not.
   * @throws XDOMException e.g. If a XAttribute cannot be set twice.
   */
  @Override
  XElement saveSpecificity() throws XsdException, XDOMException
  {
    XElement el = new XElement(getXNameOfXsdNode("attribute"));
    // The order of saveRef and the other attribute calls fixes the attribute order in the saved
    // element.
    saveRef(el,"type",getGlobalTypeName());
    if (getFixed()!=null)
    {
      XAttribute attrFixed = new XAttribute("fixed", getFixed());
      el.add(attrFixed);
    }
    saveRef(el,"ref",getRef());
    if (getDefault()!=null)
    {
      XAttribute attrDefault = new XAttribute("default", getDefault());
      el.add(attrDefault);
    }
    // Writing the form is left to saveForm; addNotifyChildren clears it first for global
    // attributes and for values equal to the default.
    saveForm(el);
    if (this.use!=null && !this.use.equals("optional"))
    {
      XAttribute attrUse = new XAttribute("use", this.use);
      el.add(attrUse);
    }
    if (this.typeDef!=null)
      this.typeDef.save(el);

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
      if (a.getName().equals("id"))
        setId(a.getValue());
      else if (a.getName().equals("name"))
        setName(a.getValue());
      else if (a.getName().equals("type"))
        processType(this,a,element);
      else if (a.getName().equals("use"))
        setUse(a.getValue());
      else if (a.getName().equals("fixed"))
        setFixed(a.getValue());
      else if (a.getName().equals("default"))
        setDefault(a.getValue());
      else if (a.getName().equals("form"))
        setForm(a.getValue());
      else if (a.getName().equals("ref"))
        processRef(this,a,element);
      else
        throwNotAllowedAttributeException(a,element);
    }
    if (parent==null)
      return;
    // The form attribute is rejected on global attributes before the node is added to the schema.
    if (parent instanceof XsdSchema)
    {
      //form attribute is not allowed if the node is global
      if (getFormValue()!=null)
        throwWrongAttributeValueException(getFormValue(),"form",this);
      //check and add xsd:attribute
      ((XsdSchema)parent).addAttribute(this);
    }
    else if (parent instanceof XsdComplexType)
      ((XsdComplexType)parent).addAttribute2(this);
    else if (parent instanceof XsdAttributeGroup)
      ((XsdAttributeGroup)parent).addAttribute2(this);
    else if (parent instanceof XsdExtensionRestriction)
      ((XsdExtensionRestriction)parent).addAttribute2(this);
    else
      throwNotAllowedElementException(element);
  }

  /**
   * The only child besides the annotation is the local simpleType, if set.
   * @see com.sap.aii.utilxi.xsd.api.XsdNode#getChildrenWithoutAnnotation()
   */
  /*package*/ List<XsdNode> getChildrenWithoutAnnotation()
  {
    // A fresh list on each call, wrapped as unmodifiable; it is empty when there is no local type.
    List<XsdNode> children = new ArrayList<XsdNode>();
    if (this.typeDef!=null)
      children.add(this.typeDef);
    return Collections.unmodifiableList(children);
  }
  
  /**
   * Sets the name of the Attribute.
   * This may be null if the attribute references another.
   */
  @Override
  public void setName(String localName)
  {
  	super.setName(localName);
  }
  
  /**
   * Returns the attributeFormDefault-attribute of the schema of this attribute.
   * If there is no schema, null is returned.
   */
  @Override
  public String getFormDefault()
  {
    XsdSchema schema = getSchema();
    // A detached attribute has no form default, so form comparisons against it are skipped.
    if (schema==null)
      return null;
    return schema.getAttributeFormDefault();
  }
  
  /**
   * Sets the Type definition of this attribute as a local type.
   */
  public void setLocalTypeDef(XsdSimpleType typeDef)
  {
    // Replaces any earlier local type without checking; setLocalTypeDef2 is the checked path used
    // when loading.
    this.typeDef = typeDef;
    if (typeDef!=null)
      typeDef.addNotify(this);
  }

  /**
   * Sets the Type definition of this attribute as a local type.
   * Fails if a local type is already set.
   */
  /*package*/ void setLocalTypeDef2(XsdSimpleType typeDef) throws XsdException
  {
    // A second simpleType child during loading throws rather than replacing the first.
    if (this.typeDef!=null)
      throwDoubleContentChildException(this,"simpleType");
    setLocalTypeDef(typeDef);
  }
  
  /**
   * Returns the local Type definition of this attribute.
   */
  @Override
  public XsdTypeDef getLocalTypeDef()
  {
    return typeDef;
  }

  /**
   * Returns the Type definition of this attribute 
   * @return XsdSimpleType the simple type of the attribute
   */
  public XsdSimpleType getTypeDef()
  {
    return this.typeDef;
  }

  /**
   * Set the use attribute.
   * @param use   optional, required, prohibited 
   */  
   public void setUse(String use) throws XsdException
   {
     // A null or unknown value throws and keeps the previous use.
     if (use!=null && (use.equals("optional")||use.equals("required")||use.equals("prohibited")))
       this.use = use;
     else
       throwWrongAttributeValueException(use,"use",this);
   }
   
   /**
    * Return the use attribute.
    * @return String optional, required, prohibited (default: optional)
    */
   public String getUse()
   {
     return this.use;
   }
  
  /**
   * Clears the form value if the attribute is global or the form equals the default,
   * and notifies the local type.
   */
  @Override
  /*package*/ void addNotifyChildren()
  {
    // Global attributes never keep a form value; local ones drop it only when it equals the
    // schema's attributeFormDefault, for example qualified against qualified.
    if (isGlobal())
    {
      clearForm();
    }
    else
    {
      if (getFormValue()!=null && getFormDefault()!=null && getFormDefault().equals(getFormValue()))
        clearForm(); //clear this node's form-attribute, because it is the same as the default value
    }
    
    // Re-links the local type so its parent points to this attribute after the tree changes.
    if (this.typeDef!=null)
      this.typeDef.addNotify(this);   
  }
}
