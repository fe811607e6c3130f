package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.Info;
import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.binding.sap.SapBinding;
import com.sap.aii.proxy.generation.core.nameMapping.GlobalNameMapping;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xsd.api.XsdAttribute;
import com.sap.aii.util.xsd.api.XsdElement;
import com.sap.aii.util.xsd.api.XsdFacet;
import com.sap.aii.util.xsd.api.XsdQName;
import com.sap.aii.util.xsd.api.XsdRestriction;
import com.sap.aii.util.xsd.api.XsdSimpleType;
import com.sap.aii.util.xsd.api.XsdTypeDef;
import com.sap.aii.util.xsd.api.XsdUnion;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the generators: resolves WSDL parts and XSD types to Java type names through the global
 * name mapping, and holds the connection type, binding and extra classes to be generated.
 */
abstract class GeneratorBasics implements ProxyCodingSegments, JavaTypes, Generator {

  static private final Logger sLogger = Logger.getLogger(GeneratorBasics.class.getName());

  /**
   * Default for the three-argument constructor; the four-argument one replaces it with the XML or
   * JCo constant.
   */
  private String connectionType = "com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_NONE";

  private GlobalNameMapping globalNames;

  private SapBinding binding;

  private Set genericClasses = new HashSet();

  private Set proxyTypeClasses = new HashSet();

  private Wsdl wsdl;

  private String oldFile;

  private boolean isRfc = false;

  /**
   * generator constructor for service with sap hints
   * 
   * @param globalNames
   *          global element and type names
   * @param wsdl
   *          complete wsdl
   * @param binding
   *          sap binnding
   * @param rfcService
   *          rfc service
   */
  GeneratorBasics(GlobalNameMapping globalNames, Wsdl wsdl, SapBinding binding, boolean rfcService) {
    // Chained first so globalNames, wsdl and isRfc are set before the binding is stored and the
    // connection type is derived from it.
    this(globalNames, wsdl, rfcService);

    this.binding = binding;
    // A null binding gives CONNECTION_TYPE_XML and any other gives CONNECTION_TYPE_JCO, so callers
    // cannot get CONNECTION_TYPE_NONE this way.
    connectionType = getConnectionType(binding);
  }

  /**
   * generator constructor for service without sap hints
   * 
   * @param globalNames
   *          global element and type names
   * @param wsdl
   *          complete wsdl
   * @param rfcService
   *          rfc service
   */
  GeneratorBasics(GlobalNameMapping globalNames, Wsdl wsdl, boolean rfcService) {
    this.globalNames = globalNames;
    this.wsdl = wsdl;
    isRfc = rfcService;
  }

  /**
   * get fully qualified java type for wsdl part<br>
   *
   * wrapper for {@link #getJavaType(WsdlPart)}
   * 
   * @param part
   *          wsdl part to get java type for
   * @return fully qualified java type
   * @throws ProxyGenerationException
   *           proxy generation exception
   * @throws PathException
   *           path exception
   */
  final String getFullJavaType(WsdlPart part) throws ProxyGenerationException, PathException {
    return getJavaType(part);
  }

  /**
   * get mapped java type for wsdl part<br>
   * see {@link #getJavaType(XsdQName)}
   * 
   * @param part
   *          wsdl part to get java type for
   * @return java type
   * @throws ProxyGenerationException
   *           proxy generation exception
   * @throws PathException
   *           path exception
   */
  final String getJavaType(WsdlPart part) throws ProxyGenerationException, PathException {

    // A part names either a type or an element; a type attribute wins when both are set.
    XsdQName xsdType = part.getType();
    // if no type attribute, use element for type
    if (xsdType == null) {
      xsdType = part.getElement();
    } else {
      return getJavaType(xsdType);
    }
    // wsdl part is element
    XsdElement element = wsdl.getElement(xsdType);
    // An element with a local complex type has no global type, so the generated class is named
    // after the element itself.
    if (!ProxyHelper.hasLocalComplexType(element)) {
      xsdType = element.getGlobalTypeName();
      return getJavaType(xsdType);
    } else {
      return globalNames.getFullNameType(element.getQName());
    }
  }

  /**
   * get the qname of the type of the wsdl part
   * 
   * @param part
   *          wsdl part
   * @return qname of type
   * @throws ProxyGenerationException
   *           proxy generation exception
   */
  final XsdQName getQNameOfType(WsdlPart part) throws ProxyGenerationException {
    // Resolves the same QName as getJavaType(WsdlPart) but gives the XSD name, not the Java name.
    XsdQName xsdType = part.getType();
    // if no type attribute, use element for type
    if (xsdType == null) {
      xsdType = part.getElement();
      // wsdl part is element
      XsdElement element = wsdl.getElement(xsdType);
      if (!ProxyHelper.hasLocalComplexType(element)) {
        xsdType = element.getGlobalTypeName();
      } else {
        xsdType = element.getQName();
      }
    }
    return xsdType;
  }

  /**
   * get mapped java type for xsd type<br>
   * java.lang.Object return: namespace(s) not mapped or type not contained in WSDL/XSD
   * 
   * @param type
   *          xsd type
   * @return mapped type (as defined in JavaMapping)
   * @throws ProxyGenerationException
   *           proxy generation exception
   * @throws PathException
   *           path exception
   */
  final String getJavaType(XsdQName type) throws ProxyGenerationException, PathException {
    // A null type gives null rather than an exception, unlike getSimpleBaseType.
    if (type == null) {
      return null;
    }
    XsdTypeDef def = wsdl.getType(type);
    // simple types are resolved to their base type, all others are mapped by name
    if (def instanceof XsdSimpleType) {
      // The original QName is passed, not the definition, because getSimpleBaseType walks the
      // restriction chain itself.
      return getSimpleBaseType(type);
    } else {
      return globalNames.getFullNameType(type);
    }
  }

  /**
   * get mapped base type for stype
   * 
   * @param sType
   *          S-Type to map
   * @return mapped type (as defined in the JavaMapping)
   */
  final String getSimpleBaseType(XsdQName sType) throws PathException,
      ProxyGenerationException {

    if (sType == null) {
      // The path argument is always empty here.
      sLogger.log(Level.ERROR, "IBF.aiiprx.002421", "No type defined (path: {0}).", (Throwable) null, "");
      throw new PathException(MessageId.NO_TYPE_DEF, new Object[0]);
    }

    // if type is from XSD schemanamespace no retrival of the Stype Node is needed,
    // as directly the mapped java class is returned
    if (sType.isInSchemaNamespace()) {
      // Built-in schema types end the recursion; the name mapping turns them into Java classes
      // directly.
      return globalNames.getFullNameType(sType);
    }

    // otherwise retrieve type definition element
    XsdTypeDef base = wsdl.getType(sType);

    XsdSimpleType sBase;

    // if type definition is a simple type, resolve its base type
    if (base instanceof XsdSimpleType) {

      sBase = (XsdSimpleType) base;

      // if it is an enumeration type return the java type of the enumeration class itself
      if (isEnumType(sBase)) {
        // Enum and union simple types stop the walk, so they map to their own generated class, not
        // to the base of the restriction.
        return globalNames.getFullNameType(sType);
      } else if (isUnionType(sBase)) {
        return globalNames.getFullNameType(sType);
      }

    } else {
      // For RFC services a simple type with no definition in the WSDL is still mapped by name and
      // does not raise an error.
      if (isRfc()) {
        return globalNames.getFullNameType(sType);
      }
      // if no type definition exists -> raise exception
      sLogger.log(Level.ERROR, "IBF.aiiprx.002422",
          "No definition exists for SimpleType {0} (path: {1}).", (Throwable) null, sType.toString(), "");
      throw new PathException(MessageId.STYPE_NOT_EXIST, new Object[] { sType.toString() });
    }

    // Recursive step: a plain restriction is replaced by its base type until a schema-namespace,
    // enum or union type is reached. A cycle among base types would not end.
    return getSimpleBaseType(base.getBaseTypeName());

  }

  /**
   * get mapped base type for attribute
   * 
   * @param attribute
   *          attribute to retrieve type for
   * @return mapped type
   */
  final String getSimpleBaseType(XsdAttribute attribute) throws ProxyGenerationException,
      PathException {
    sLogger.finest("get base type for attribute " + attribute.getName());
    XsdQName type = attribute.getGlobalTypeName();
    if (type == null) {
      // With no global type, the local simple type's base is used; getLocalTypeDef() is assumed
      // non-null here.
      type = attribute.getLocalTypeDef().getBaseTypeName();
    }
    // Only this overload checks for null; the element overload leaves it to
    // getSimpleBaseType(XsdQName), which throws NO_TYPE_DEF.
    if (type == null) {
      sLogger.log(Level.ERROR, "IBF.aiiprx.002423", "No type defined for attribute {0} (path: {1}).",
          (Throwable) null, attribute.getName(), "");
      throw new PathException(MessageId.NO_TYPE_FOR_ATTRIBUTE, new Object[] { attribute.getName() });
    }

    return getSimpleBaseType(type);

  }

  /**
   * get mapped base type for element
   * 
   * @param element
   *          element to return type for
   * @return mapped type
   */
  final String getSimpleBaseType(XsdElement element) throws PathException,
      ProxyGenerationException {
    sLogger.finest("get base type for element " + element.getName());
    XsdQName type = element.getGlobalTypeName();
    if (type == null) {
      type = element.getLocalTypeDef().getBaseTypeName();
    }
    return getSimpleBaseType(type);
  }

  /**
   * return the name of the wsdl part
   * 
   * @param part
   *          wsdl part to retrieve the name for
   * @return part name; if not exists, get local name of part type
   */
  final String getPartName(WsdlPart part) throws ProxyGenerationException {
    String name = part.getName();
    XsdQName xsdType = getQNameOfType(part);
    // An unnamed part falls back to the local name of its type or element. getQNameOfType is
    // called even when the name exists, so its exceptions can still be thrown.
    if (name == null) {
      name = xsdType.getLocalName();
    }
    return name;
  }

  /**
   * returns true if service is hit from the backend otherwise false
   */
  final boolean isRfc() {
    return isRfc;
  }

  /**
   * get old file
   * 
   * @return old file for backup
   */
  final String getOldFile() {
    return oldFile;
  }

  /**
   * get complete wsdl
   * 
   * @return wsdl
   */
  final Wsdl getWsdl() {
    return wsdl;
  }

  /**
   * Looks up the backup file for the given type; the result may be null if the map has no entry.
   */
  final void setOldFile(Info.ClassMap oldFiles, String type) {
    oldFile = oldFiles.get(type);
  }

  final void setOldFile(String oldFile) {
    this.oldFile = oldFile;
  }

  final void setJ2ee(boolean j2ee) {
    // not needed
  }

  /**
   * add set with addition classes needed in the generator
   * 
   * @param addClasses
   *          set with addition classes
   */
  final void addAdditionalClasses(Set addClasses) {
    // Both additional-class methods write into the same set, so duplicates by equals() are
    // dropped.
    genericClasses.addAll(addClasses);
  }

  /**
   * add one additional proxy class to generator
   * 
   * @param addClass
   *          addition proxy class
   */
  final void addAdditionalClass(GenericOuterClass addClass) {
    genericClasses.add(addClass);
  }

  /**
   * getter for additional proxy classes
   * 
   * @return set of additional proxy classes
   */
  public final Set getAdditionalClasses() {
    // Returns the live set; callers that change it change this generator's state.
    return genericClasses;
  }

  /**
   * get class that represent types needed for the proxy factory
   * 
   * @return types
   */
  final Set getAdditionalProxyTypeClasses() {
    return proxyTypeClasses;
  }

  /**
   * get sap binding
   * 
   * @return sap binding
   */
  final SapBinding getBinding() {
    return binding;
  }

  /**
   * get connection type
   * 
   * @return connection type
   */
  final String getConnectionType() {
    return connectionType;
  }

  /**
   * set connection type for proxy
   * 
   * @param connectionType
   *          connection type
   */
  public void setConnectionType(String connectionType) {
    this.connectionType = connectionType;
  }

  /**
   * get class that map xsd type names to java types
   * 
   * @return class mapping xsd type names to java types
   */
  final GlobalNameMapping getGlobalNames() {
    return globalNames;
  }

  /**
   * get connection type to be generated in proxy source code
   * 
   * @param binding
   *          sap binding of wsdl
   * @return connection type
   */
  static final String getConnectionType(SapBinding binding) {
    if (binding == null) {
      return "com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_XML";
    } else {
      return "com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO";
    }
  }

  /**
   * check if S-Type has enumeration facets
   * 
   * @param sType
   *          S-Type to check
   * @return true if enum facets set, otherwise false
   */
  static final boolean isEnumType(XsdSimpleType sType) {
    sLogger.finest("prove for EnumType");
    return Wsdl.isEnumType(sType);
  }

  /**
   * get enum values from enum type
   * 
   * @param sType
   *          enum type
   * @return set of enum values
   */
  static Set getEnumValues(XsdSimpleType sType) {
    // Values are collected into a set, so repeated enumeration facets appear once and facet order
    // is lost.
    Set values = new HashSet();
    XsdRestriction restriction = sType.getRestriction();
    if (restriction != null) {
      List facets = restriction.getFacets();
      XsdFacet facet;
      // Only facets named "enumeration" count; other facets such as length or pattern are skipped.
      for (int i = 0; i < facets.size(); i++) {
        facet = (XsdFacet) facets.get(i);
        if ("enumeration".equals(facet.getFacetName())) {
          values.add(facet.getFacetValue());
        }
      }
    }
    return values;
  }

  /**
   * check if S-Type is union type
   * 
   * @param sType
   *          S-Type to check
   * @return true if type is union type, otherwise false
   */
  static final boolean isUnionType(XsdSimpleType sType) {
    sLogger.finest("prove for UnionType");
    return null != sType.getUnion();
  }

  /**
   * Get the java base type of a union. No common base type is searched; a warning is logged and
   * java.lang.Object is always returned.
   * 
   * @param union
   *          union type
   * @return base java type
   */
  static final String getUnionBase(XsdUnion union) {
    // The union argument is never read; the result is always java.lang.Object.
    sLogger.warning("Union found return Object and not the first common type");

    return "java.lang.Object";
  }

}
