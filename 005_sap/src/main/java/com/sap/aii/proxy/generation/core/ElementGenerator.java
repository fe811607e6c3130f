/*
 * Builds the generated class model for one global XSD element, with all the work done in the
 * constructor. The constructor registers any old file for the element's full name and creates the
 * outer class. When the element declares an anonymous complex type, it hands that type to
 * GlobalComplexTypeGenerator and keeps the resulting classes as additional classes. It then adds a
 * protected constructor, two static fields and a constructor, and builds the static initializer
 * text. That text creates the element's base type descriptor and stores it in staticDescriptor.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.Info;
import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.binding.sap.SapBinding;
import com.sap.aii.proxy.generation.core.nameMapping.GlobalNameMapping;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xsd.api.XsdComplexType;
import com.sap.aii.util.xsd.api.XsdElement;
import com.sap.aii.util.xsd.api.XsdQName;

class ElementGenerator extends SimpleClassGenerator implements
    GlobalSimpleGenerator {

  private final static Logger sLogger = Logger.getLogger(ElementGenerator.class
      .getName());

  private GenericOuterClass typeClass;
  private ProxyTypeClass proxyTypeClass;
  /**
   * Accumulates the generated static initializer text; closeStaticBlock replaces it with a new
   * buffer, and the result is set on typeClass.
   */
  private StringBuffer staticBlock = new StringBuffer();

  ElementGenerator(XsdElement element, GlobalNameMapping globalNames,
      Info.ClassMap oldFiles, Wsdl wsdl, SapBinding binding, boolean isRfc)
      throws ProxyGenerationException {
    super(globalNames, wsdl, binding, isRfc);

    XsdQName qName = element.getQName();

    sLogger.info("generate Element: " + qName.toString());

    // test if already exists

    setOldFile(oldFiles, globalNames.getFullNameElement(qName));

    typeClass = initClass(globalNames.getLocalNameElement(qName),
        globalNames.getPackageName(qName), ProxyTypes.GLOBAL_ITEM);

    globalNames.getLocalMappingElement(qName);

    // Only an element with a local complex type gets a separately generated class. Its outer class
    // and any further classes are added to this generator's additional classes.
    if (ProxyHelper.hasLocalComplexType(element)) {
      GlobalItemGenerator complexGenerator = new GlobalComplexTypeGenerator(
          qName, (XsdComplexType) element.getLocalTypeDef(), globalNames,
          oldFiles, wsdl, binding, isRfc);

      GlobalProxyTypeClass proxyTypeClass = complexGenerator
          .getOuterProxyTypeClass();
      addAdditionalClass((GenericOuterClass) proxyTypeClass
          .getGenericClass(null));

      addAdditionalClasses(complexGenerator.getAdditionalClasses());

    }
    addTypeConstructor();

    addStaticTypeAttributes();
    addConstructor();

    // The element descriptor always reports zero attributes and zero elements, byte lengths of -1,
    // and no ABAP name or XML.
    int noElements = 0;
    closeStaticBlock(element.getNamespace()
        .getURI(), qName.getLocalName(),
        "com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_ELEMENT",
        0, noElements, -1, -1, -1, null, null);

    typeClass.setStaticBlock(staticBlock.toString());
  }

  /**
   * Returns the same outer class as getGenericClass.
   */
  @Override
  final GenericClass getTypeClass() {
    return getGenericClass();
  }

  /**
   * This first appends "staticDescriptor = descriptor" to the accumulated text. It then builds a
   * new buffer that starts with the declaration of descriptor, followed by the accumulated text,
   * so the resulting order is declaration, earlier statements, assignment. Calling it a second
   * time would emit a second declaration of descriptor. The generated call passes numberOfElements
   * before numberOfAttributes, which is the reverse of this method's parameter order.
   */
  private final void closeStaticBlock(String namespace, String localName,
      String type, int numberOfAttributes, int numberOfElements,
      int bytelength1, int bytelength2, int bytelength4, String abapName,
      String xml) {
    staticBlock.append("staticDescriptor").append(" = ").append("descriptor");
    staticBlock.append(END_LINE);

    // Prepare beginning of static block
    StringBuffer staticBlock = new StringBuffer();
    staticBlock.append("com.sap.aii.proxy.framework.core.BaseTypeDescriptor")
        .append(" ");
    staticBlock.append("descriptor").append(" = ").append(
        "createNewBaseTypeDescriptor(");
    staticBlock.append(type).append(", ");
    staticBlock.append(ProxyHelper.getString(namespace)).append(", ");
    staticBlock.append(ProxyHelper.getString(localName)).append(", ");
    staticBlock.append(numberOfElements).append(", ");
    staticBlock.append(numberOfAttributes).append(", ");
    staticBlock.append(getClassName()).append(".class").append(", ");
    staticBlock.append(getConnectionType()).append(", ");
    staticBlock.append(ProxyHelper.getString(abapName)).append(", ");
    staticBlock.append(bytelength1).append(", ");
    staticBlock.append(bytelength2).append(", ");
    staticBlock.append(bytelength4).append(", ");
    staticBlock.append(ProxyHelper.getXmlString(xml)).append(")");
    staticBlock.append(END_LINE);

    staticBlock.append(this.staticBlock);

    this.staticBlock = staticBlock;
  }

  /**
   * staticDescriptor is assigned by the static block that closeStaticBlock builds.
   * staticGenerationInfo gets its initializer from ProxyHelper.getGenerationInfoInit.
   */
  private final void addStaticTypeAttributes() {
    typeClass.addAttribute(new GenericAttribute("staticDescriptor",
        "com.sap.aii.proxy.framework.core.BaseTypeDescriptor", PRIVATE, true,
        true, null));
    typeClass.addAttribute(new GenericAttribute("staticGenerationInfo",
        "com.sap.aii.proxy.framework.core.GenerationInfo", PRIVATE, true, true,
        ProxyHelper.getGenerationInfoInit()));
  }

  /**
   * Adds a protected constructor that passes descriptor, staticGenerationInfo and connectionType
   * to the superclass. These are the three name/type pairs registered just before the super call.
   */
  private final void addTypeConstructor() {
    GenericConstructor constructor = new GenericConstructor(typeClass.getName());
    constructor.addImport("descriptor",
        "com.sap.aii.proxy.framework.core.BaseTypeDescriptor");
    constructor.addImport("staticGenerationInfo",
        "com.sap.aii.proxy.framework.core.GenerationInfo");
    constructor.addImport("connectionType", "int");
    constructor.setAccessLevel(PROTECTED);
    constructor
        .addImplementation("super(descriptor, staticGenerationInfo, connectionType);");

    typeClass.addConstructor(constructor);
  }

  private final String getClassName() {
    return typeClass.getName();
  }

  ProxyTypeClass getProxyTypeClass() {
    return proxyTypeClass;
  }

  public final GenericOuterClass getGenericClass() {
    return typeClass;
  }

}
