/*
 * Turns the attributes and content model of an XSD complex type into metadata on the proxy type
 * class that each subclass supplies through getProxyTypeClass. addContent picks a path by content
 * kind. Element-only content goes to addParticle together with RFC element properties. Simple
 * content becomes a single value element named "content". Complex content records the complex base
 * type and then adds the derivation's own particle and attributes. Attribute references and
 * attribute groups are resolved against the Wsdl before being recorded. A PathException gets this
 * level's path fragment appended and is logged before it is rethrown, so the path builds from the
 * innermost item outward.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.binding.sap.SapBinding;
import com.sap.aii.proxy.generation.core.binding.sap.SapType;
import com.sap.aii.proxy.generation.core.nameMapping.GlobalNameMapping;
import com.sap.aii.proxy.generation.core.nameMapping.LocalNameMapping;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xsd.api.XsdAttribute;
import com.sap.aii.util.xsd.api.XsdAttributeGroup;
import com.sap.aii.util.xsd.api.XsdComplexType;
import com.sap.aii.util.xsd.api.XsdContent;
import com.sap.aii.util.xsd.api.XsdExtension;
import com.sap.aii.util.xsd.api.XsdParticle;
import com.sap.aii.util.xsd.api.XsdQName;
import com.sap.aii.util.xsd.api.XsdRestriction;
import com.sap.aii.util.xsd.api.XsdSimpleType;
import com.sap.aii.util.xsd.api.XsdTypeDef;

import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class ComplexTypeGenerator extends MetaProxyGenerator {
  private static final Logger LOG = Logger
      .getLogger(ComplexTypeGenerator.class.getName());

  ComplexTypeGenerator(GlobalNameMapping globalNames, Wsdl wsdl,
      SapBinding binding, boolean isRfc) throws ProxyGenerationException {
    super(globalNames, wsdl, binding, isRfc);
  }

  ComplexTypeGenerator(GlobalNameMapping globalNames, Wsdl wsdl,
      boolean isRfc, LocalNameMapping localNames, String connectionType,
      String oldFile) throws ProxyGenerationException, PathException {
    super(globalNames, wsdl, isRfc, localNames, connectionType, oldFile);
  }

  @Override
  abstract ProxyTypeClass getProxyTypeClass();

  /**
   * The Java name is registered with localNames before the try block, so a PathException from that
   * call gets no attribute path part. The Java type starts as the simple base type and is replaced
   * only for a local enumeration. referencedFrom is null for a direct declaration; for a ref it is
   * the referencing attribute, and attribute holds the resolved global declaration.
   */
  private final void addAttribute(XsdAttribute attribute,
      XsdAttribute referencedFrom) throws ProxyGenerationException,
      PathException {
    String javaName = localNames.addAttribute(attribute.getName(), false);
    try {
      String javaType = getSimpleBaseType(attribute);
      boolean isEnum = false;
      XsdTypeDef localTypeDef = attribute.getLocalTypeDef();
      // With no local type, the global type only decides isEnum, and the Java type stays the
      // simple base type; a global type the Wsdl cannot resolve leaves isEnum false.
      if (localTypeDef == null) {
        XsdQName globalType = attribute.getGlobalTypeName();
        XsdTypeDef globalTypeDef = getWsdl().getType(globalType);
        if (globalTypeDef != null) {
          isEnum = isEnumType((XsdSimpleType) globalTypeDef);
        }
      } else if (localTypeDef instanceof XsdSimpleType
          && isEnumType((XsdSimpleType) localTypeDef)) {
        isEnum = true;
        // A local enumerated simple type becomes an inner enumeration class of the proxy type
        // class, named from the attribute's full local type name. That class name then replaces
        // the base type as the attribute's Java type.
        String enumType = getSimpleBaseType(attribute);
        String fullEnumName = localNames.getFullAttributeType(attribute
            .getName());
        Set enumer = getEnumValues((XsdSimpleType) localTypeDef);
        ProxyEnumerationClass enumClass = new ProxyEnumerationClass(
            fullEnumName, enumType, enumer, isRfc(), getOldFile());

        getProxyTypeClass().addInnerType(
            (GenericInnerClass) enumClass.getEnumClass());
        javaType = fullEnumName;
      }
      if (referencedFrom == null) {
        getProxyTypeClass().addAttribute(
            new AttributeMetadata(attribute, javaName, javaType, isEnum));
      } else {
        getProxyTypeClass()
            .addAttribute(
                new AttributeMetadata(attribute, referencedFrom, javaName,
                    javaType, isEnum));
      }
    } catch (PathException ppe) {
      // The path fragment is appended before logging and rethrowing, so callers further out add
      // their own fragments after this one.
      ppe.addPathPart("<attribute name =\"" + attribute.getName() + "\">");
      LOG.log(Level.ERROR, "IBF.aiiprx.002412",
          "Problem in adding XSD attribute {0}.", ppe, "<attribute name =\""
              + attribute.getName() + "\">");
      throw ppe;
    }
  }

  /**
   * A ref is looked up among the Wsdl's global attributes, and the global declaration is recorded
   * with the referencing attribute as context. Without a ref, the attribute is its own
   * declaration.
   */
  private final void addAttribute(XsdAttribute attribute)
      throws ProxyGenerationException, PathException {

    XsdQName ref = attribute.getRef();
    if (ref != null) {
      XsdAttribute refAttribute = getWsdl().getAttribute(ref);
      addAttribute(refAttribute, attribute);
    } else {
      addAttribute(attribute, null);
    }

  }

  /**
   * Any list item that is not an XsdAttribute is cast to XsdAttributeGroup. Items are handled in
   * list order, which sets the order in which attributes reach the proxy type class. An empty list
   * adds nothing, and attribute groups recurse back into this method.
   */
  final void addAttributes(List attributes) throws ProxyGenerationException,
      PathException {

    for (int i = 0; i < attributes.size(); i++) {
      Object att = attributes.get(i);
      if (att instanceof XsdAttribute) {
        XsdAttribute attribute = (XsdAttribute) att;
        addAttribute(attribute);
      } else {
        addAttributeGroup((XsdAttributeGroup) att);
      }
    }
  }

  /**
   * Only the group's ref is used: the referenced global group's attributes go back through
   * addAttributes, so group references nested inside it are expanded too. The path part names this
   * group's own QName, not the ref.
   */
  private void addAttributeGroup(XsdAttributeGroup attGroup)
      throws ProxyGenerationException, PathException {
    XsdAttributeGroup globalAttGr = getWsdl()
        .getAttributeGroup(attGroup.getRef());
    try {
      addAttributes(globalAttGr.getAttributes());
    } catch (PathException ppe) {
      ppe.addPathPart("<attributeGroup ref =\"" + attGroup.getQName()
          + "\" >");
      LOG.log(Level.ERROR, "IBF.aiiprx.002413",
          "Problem in adding XSD attributeGroup {0}.", ppe, "<attributeGroup "
              + "ref =\"" + attGroup.getQName() + "\" >");
      throw ppe;
    }
  }

  final void addContent(XsdComplexType cType, SapType sapType)
      throws ProxyGenerationException, PathException {
    // Content type 0 is element-only, 1 is simple and 2 is complex; any other value adds nothing
    // and raises no error.
    switch (cType.getContentType()) {
      case 0: // ELEMENTONLY
        // The RFC element properties derived from sapType are handed to addParticle only for
        // element-only content; the derivation paths pass null.
        Map elementProperties = RfcHelper.getElementProperties(sapType);
        addParticle(cType.getParticle(), elementProperties);
        break;
      case 1: // SIMPLECONTENT
        XsdContent content = cType.getContent();
        try {
          addSimpleContent(content, cType);
        } catch (PathException ppe) {
          ppe.addPathPart("<simpleContent>");
          LOG.error("IBF.aiiprx.002414",
              "Problem in adding XSD simpleContent.", ppe);
          throw ppe;
        }
        break;
      case 2: // COMPLEXCONTENT
        content = cType.getContent();
        try {
          addComplexContent(content);
        } catch (PathException ppe) {
          ppe.addPathPart("<complexContent>");
          LOG.error("IBF.aiiprx.002415",
              "Problem in adding XSD complexContent.", ppe);
          throw ppe;
        }
        break;
    }
  }

  /**
   * A restriction takes precedence over an extension. If neither is present, a MISSING
   * PathException is thrown.
   */
  private final void addComplexContent(XsdContent content)
      throws ProxyGenerationException, PathException {

    XsdRestriction restriction = content.getRestriction();
    if (restriction != null) {
      addComplexRestriction(restriction);
    } else {
      XsdExtension extension = content.getExtension();
      if (extension == null) {
        LOG.log(Level.ERROR, "IBF.aiiprx.002416", "Missing {0}.", null,
            "<restriction or extension>");
        throw new PathException(MessageId.MISSING,
            new Object[] { "<restriction or extension>" });
      }
      addComplexExtension(extension);
    }
  }

  private void addComplexExtension(XsdExtension extension)
      throws ProxyGenerationException, PathException {
    LOG.finest("add complexContent extension");

    XsdQName baseName = extension.getBaseType();
    // The base must be named and must resolve to a complex type. Otherwise a PathException is
    // thrown, and addContent adds "<complexContent>" to its path.
    if (baseName == null) {
      LOG.log(Level.ERROR, "IBF.aiiprx.002417", "BaseType definition missing "
          + "(path: {0}).", null, "<extension>");
      throw new PathException(MessageId.MISSING_TYPEDERF_FOR_BASE, new Object[]{"<extension>"});
    }
    XsdTypeDef baseType = getWsdl().getType(baseName);
    if (baseType instanceof XsdComplexType) {
      // The base is recorded before the extension's own particle and attributes are added. Those
      // are passed without RFC element properties.
      getProxyTypeClass().setBase(baseName);
      XsdParticle particle = extension.getParticle();
      addParticle(particle, null);
      addAttributes(extension.getAttributes());
    } else {
      LOG.log(Level.ERROR, "IBF.aiiprx.002416", "Missing {0}.", null,
          "<extension of simpleType>");
      throw new PathException(MessageId.MISSING, new Object[]{
          "<extension of simpleType>" });
    }
  }

  private void addComplexRestriction(XsdRestriction restriction)
      throws ProxyGenerationException, PathException {
    LOG.finest("add complexContent extension");
    // The restricted flag is set before the base is checked, so it remains set on the proxy type
    // class even when this method throws.
    getProxyTypeClass().setIsRestricted(true);
    XsdQName baseName = restriction.getBaseType();
    if (baseName == null) {
      LOG.log(Level.ERROR, "IBF.aiiprx.002417", "BaseType definition missing "
          + "(path: {0}).", null, "<restriction>");
      throw new PathException(MessageId.MISSING_TYPEDERF_FOR_BASE, new Object[]{"<restriction>"});
    }
    XsdTypeDef baseType = getWsdl().getType(baseName);
    if (baseType instanceof XsdComplexType) {
      getProxyTypeClass().setBase(baseName);
      XsdParticle particle = restriction.getParticle();
      addParticle(particle, null);
      addAttributes(restriction.getAttributes());
    } else {
      LOG.log(Level.ERROR, "IBF.aiiprx.002416", "Missing {0}.", null,
          "<restriction of complexType>");
      throw new PathException(MessageId.MISSING, new Object[]{
          "<restriction of complexType>" });
    }
  }

  private final void addSimpleContent(XsdContent content, XsdComplexType cType)
      throws ProxyGenerationException, PathException {

    // As with complex content, a restriction wins over an extension, and having neither is a
    // MISSING error.
    XsdRestriction restriction = content.getRestriction();
    if (restriction != null) {
      addSimpleRestriction(restriction, cType);
    } else {
      XsdExtension extension = content.getExtension();
      if (extension == null) {
        LOG.log(Level.ERROR, "IBF.aiiprx.002416", "Missing {0}.",
            null, "<restriction or extension>");
        throw new PathException(MessageId.MISSING,
            new Object[] { "<restriction or extension>" });
      }
      addSimpleExtension(extension, cType);
    }

  }

  void addSimpleExtension(XsdExtension extension, XsdComplexType cType)
      throws ProxyGenerationException, PathException {
    XsdQName baseName = extension.getBaseType();
    if (baseName == null) {
      LOG.log(Level.ERROR, "IBF.aiiprx.002417", "BaseType definition "
          + "missing (path: {0}).", null, "");
      throw new PathException(MessageId.BASE_MISSING, new Object[] {});
    }
    XsdTypeDef typeDef = getWsdl().getType(baseName);
    // The base passes when its mapped Java name is a built-in type or when the Wsdl resolves it to
    // a simple type. A name that resolves to nothing therefore passes only when its mapped name is
    // built in.
    String javaType = getGlobalNames().getFullNameType(baseName);
    if (!ProxyHelper.isBuildInType(javaType)
        && !(typeDef instanceof XsdSimpleType)) {
      LOG.log(Level.ERROR, "IBF.aiiprx.002419", "A SimpleType or build-in"
          + " type is expected as a basis for a simpleContent "
          + "(path: {0}).", null, (typeDef != null) ? typeDef : "");
      throw new PathException(MessageId.SIMPLE_TYPE_EXPECTED, new Object[] {});
    }
    // Both branches below add the same value element, which is named "content" and typed with the
    // simple base type of the base name.
    String type = getSimpleBaseType(baseName);
    if (ProxyHelper.isBuildInType(type)) {
      addValueElement("content", type, type);
      LOG.finest("attributes already added");
    } else {
      addValueElement("content", type, type);
      LOG.finest("attributes already added");
    }
  }

  void addSimpleRestriction(XsdRestriction restriction, XsdComplexType cType)
      throws ProxyGenerationException, PathException {
    LOG.finest("add simpelContent restriction");
    LOG.errorWithID("IBF.aiiprx.002420", "Restriction of simpleType is not supported.");
    // This throws an UnsupportedOperationException rather than a PathException, so the catch in
    // addContent adds no "<simpleContent>" path part for it.
    throw new UnsupportedOperationException("restriction of simpleType");
  }

  /**
   * The value element has no QName and no XSD type. It is unqualified and occurs exactly once, so
   * ElementMetadata.isTable reports false for it.
   */
  private void addValueElement(String javaName, String javaType,
      String typeName) {
    ElementMetadata metadata = new ElementMetadata(javaName, javaType);
    metadata.setForm("unqualified");
    metadata.setMinOccurs(1);
    metadata.setMaxOccurs(1);
    getProxyTypeClass().addElement(metadata);

  }
}
