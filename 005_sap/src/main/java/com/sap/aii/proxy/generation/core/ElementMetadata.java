/*
 * Holds the metadata of one element of a generated proxy type and writes it as a
 * descriptorSetElementProperties call for the generated static block. It can be built from an XSD
 * element declaration (optionally reached through a ref), from a WSDL part, or as a bare named and
 * typed value. setJco overlays RFC properties, which switches isRfc and the metadata type and cast
 * to the JCo variants.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.core.binding.sap.RfcElementProperties;
import com.sap.aii.util.xsd.api.XsdElement;
import com.sap.aii.util.xsd.api.XsdQName;

class ElementMetadata extends ItemMetadata implements ProxyCodingSegments,
    JavaTypes {


  /**
   * Becomes true only when setJco receives non-null properties.
   */
  private boolean isJco = false;

  private String lineType;

  // item element specific
  private boolean isAbstract;
  private int minOccurs;
  private int maxOccurs;
  private boolean isNillable;
  private String substitutionGroup;

  // jco specific
  private int offset1;
  private int offset2;
  private int offset4;

  /**
   * The byte lengths default to -1. The offsets stay 0 unless the WSDL part constructor or setJco
   * sets them.
   */
  private int bytelength1 = -1;
  private int bytelength2 = -1;
  private int bytelength4 = -1;

  /**
   * Both values are written verbatim into the generated descriptor call, not quoted, so they must
   * be valid Java expressions.
   */
  private String internalType = "-1";
  private String direction = "0";
  private String abapName;
  private String xml;


  ElementMetadata(XsdElement element, String javaName, String javaType,
      RfcElementProperties properties) {
    super(element.getQName(), javaName, javaType, getXsdlType(element));
    // The element acts as its own referencedFrom, so its occurrence bounds come from its own
    // declaration.
    init(element, element);
    setJco(properties);
  }

  ElementMetadata(XsdElement element, XsdElement referencedFrom,
      String javaName, String javaType, RfcElementProperties properties) {
    super(element.getQName(), javaName, javaType, getXsdlType(element));
    // The declaration supplies default, fixed, form, facets, abstract, nillable and substitution
    // group. Only minOccurs and maxOccurs come from referencedFrom.
    init(element, referencedFrom);
    setJco(properties);
  }

  /**
   * Builds a qualified element that occurs exactly once, with offsets and byte lengths of -1. The
   * direction is taken verbatim from structure, and the line type equals the Java type.
   */
  ElementMetadata(WsdlPart part, String javaName, String javaType,
      XsdQName messageName, XsdQName xsdType, String structure) {
    super(messageName, javaName, javaType, xsdType);
    setForm("qualified");
    setMinOccurs(1);
    setMaxOccurs(1);
    offset1 = -1;
    offset2 = -1;
    offset4 = -1;

    bytelength1 = -1;
    bytelength2 = -1;
    bytelength4 = -1;

    // parameter
    direction = structure;

    lineType = javaType;
  }

  /**
   * Every other field keeps its default. maxOccurs stays 0, so isTable reports true until
   * setMaxOccurs(1) is called.
   */
  ElementMetadata(String javaName, String javaType) {
    super(null, javaName, javaType, null);
  }

  private void init(XsdElement element, XsdElement referencedFrom) {
    setDefaultValue(element.getDefault());
    setFixedValue(element.getFixed());
    setForm(element.getForm());
    setFacets(ProxyHelper.getRestriction(element));

    isAbstract = element.isAbstract();
    isNillable = element.isNillable();

    maxOccurs = referencedFrom.getMaxOccurs();
    minOccurs = referencedFrom.getMinOccurs();

    substitutionGroup = ProxyHelper.getSubstitutionGroup(element);
  }

  /**
   * Null properties leave the element non-RFC and keep all defaults. Non-null properties overwrite
   * the ABAP name, offsets, byte lengths, direction, internal type and XML.
   */
  void setJco(RfcElementProperties properties) {
    if (properties != null) {
      isJco = true;
      abapName = properties.getAbapName();
      bytelength1 = properties.getByteLength1();
      bytelength2 = properties.getByteLength2();
      bytelength4 = properties.getByteLength4();
      offset1 = properties.getOffset1();
      offset2 = properties.getOffset2();
      offset4 = properties.getOffset4();
      direction = properties.getDirection();
      internalType = properties.getInternalType();
      xml = properties.getXml();
    }

  }

  /**
   * Is an array type of JavaTypes
   */
  @Override
  protected final boolean isTable() {
    // Any maxOccurs other than 1 marks a table. For example, 5 or 0 gives true, while 1 gives
    // false.
    return maxOccurs != 1;
  }

  @Override
  StringBuffer getDescriptorLine(int index) {
    StringBuffer txt = new StringBuffer();
    txt.append("descriptorSetElementProperties(");
    txt.append("descriptor").append(", ");
    txt.append(index).append(", ");
    txt.append(ProxyHelper.getString((getLocalName()))).append(", ");
    txt.append(ProxyHelper.getString((getDefaultValue()))).append(", ");
    txt.append(ProxyHelper.getString(getFixedValue())).append(", ");
    txt.append(ProxyHelper.getString(getForm())).append(", ");
    txt.append(ProxyHelper.getString(getXsdType())).append(", ");
    txt.append(ProxyHelper.getString(getNamespace())).append(", ");
    txt.append(isAbstract).append(", ");
    txt.append(minOccurs).append(", ");
    txt.append(maxOccurs).append(", ");
    txt.append(isNillable).append(", ");
    txt.append(ProxyHelper.getString(substitutionGroup)).append(", ");
    txt.append(ProxyHelper.getString(getJavaName())).append(", ");
    txt.append(ProxyHelper.writeType(getJavaType())).append(", ");
    txt.append(ProxyHelper.getNewInstance(lineType)).append(", ");
    txt.append(ProxyHelper.getRestrictions(getFacets())).append(", ");

    txt.append(ProxyHelper.getString(abapName)).append(", ");
    txt.append(offset1).append(", ");
    txt.append(offset2).append(", ");
    txt.append(offset4).append(", ");
    txt.append(bytelength1).append(", ");
    txt.append(bytelength2).append(", ");
    txt.append(bytelength4).append(", ");
    txt.append(internalType).append(", ");
    txt.append(direction).append(", ");
    txt.append(ProxyHelper.getXmlString(xml)).append(")");
    txt.append(END_LINE);

    return txt;
  }

  @Override
  String getGetType() {
    return ".getElement";
  }

  @Override
  String getType() {
    return "Element";
  }

  @Override
  boolean isNillable() {
    return isNillable;
  }

  private static XsdQName getXsdlType(XsdElement element) {
    XsdQName type = ProxyHelper.getXsdlTypeQName(element);
    if (type == null) {
      return null;
    }
    return type;
  }

  @Override
  boolean isRfc() {
    return isJco;
  }

  void setLineType(String lineType) {
    this.lineType = lineType;
  }

  public void setMaxOccurs(int maxOccurs) {
    this.maxOccurs = maxOccurs;
  }

  public void setMinOccurs(int minOccurs) {
    this.minOccurs = minOccurs;
  }

  @Override
  String getMetadataCast() {
    // Non-RFC metadata needs no cast, so an empty string is returned.
    if (isRfc()) {
      return "(com.sap.aii.proxy.framework.core.JcoMetaData)";
    } else {
      return "";
    }
  }

  @Override
  String getMetadataType() {
    if (isRfc()) {
      return "com.sap.aii.proxy.framework.core.JcoMetaData";
    } else {
      return "com.sap.aii.proxy.framework.core.ElementMetaData";
    }
  }

  @Override
  String getLineType() {
    return lineType;
  }

  void setInternalType(String internalType) {
    this.internalType = internalType;
  }

}
