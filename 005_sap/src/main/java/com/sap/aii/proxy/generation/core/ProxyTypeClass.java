/*
 * Builds the model of one generated proxy type class from an XSD complex type or a WSDL message,
 * then renders it as a GenericClass. Callers fill it through addElement, addAttribute,
 * addInnerType, setBase and the RFC setters. getGenericClass then creates typeClass, picks its
 * superclass, and adds constructors, a static block that registers a type descriptor, accessor
 * methods, inner classes and a nested MetaData class. Inherited members are found by walking the
 * base chain through a types map keyed by XsdQName. Each member's index is its position in that
 * combined list, with base members first. Resolving a base writes into typeClass, so
 * getGenericClass must create typeClass before any base lookup.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.core.binding.sap.SapType;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xsd.api.XsdComplexType;
import com.sap.aii.util.xsd.api.XsdQName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class ProxyTypeClass implements ProxyCodingSegments, JavaTypes {

    private static final Logger LOG = Logger.getLogger(ProxyTypeClass.class.getName());

    private String javaName;
    /**
     * Defaults to PUBLIC; getGenericClass applies it to the generated class.
     */
    private AccessLevel accessLevel = PUBLIC;
    private ElementList elements;
    private AttributeList attributes;
    /**
     * Raw set holding both InnerProxyTypeClass and GenericInnerClass objects. Being a HashSet,
     * inner classes are emitted in hash order, not insertion order, and equal objects are kept
     * once.
     */
    private Set innerTypes;
    private XsdQName xsdName;
    private boolean addMetadataClass;

    /**
     * Becomes true only when setJco receives a non-null SapType. It switches the MetaData accessor
     * name in getMetadataClass.
     */
    private boolean isRfc = false;
    // for RFC
    private String abapName;
    private String xml;
    private int bytelength1;
    private int bytelength2;
    private int bytelength4;
    private int offset1;
    private int offset2;
    private int offset4;

    /**
     * Holds the source text of a constant expression that is pasted into the generated code. The
     * constructor replaces this default only when connType is non-null.
     */
    private String connectionType = "com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_NONE";

    private String proxyType;

    // xsd basics
    private XsdQName base = null;
    /**
     * When true, no base elements or attributes are inherited and no inner classes are emitted.
     */
    private boolean isRestricted = false;

    private GenericInnerClass metadataClass;
    private GenericClass typeClass;

    ProxyTypeClass(String javaName, XsdComplexType cType, String connType, SapType jco) {
        // Complex types always get the XSDL_COMPLEX_TYPE descriptor kind, whatever the connection
        // type.
        this(javaName, cType.getQName(), connType, "com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE", jco);
    }

    ProxyTypeClass(String javaName, WsdlMessage message, String connType, SapType jco) {
        this(javaName, message.getQName(), connType, getProxyType(connType), jco);
    }

    /**
     * Chooses the descriptor kind for a message. Only the exact JCO constant text gives
     * WSDL_MESSAGE_FOR_JCO; null or any other value gives XSDL_COMPLEX_TYPE.
     */
    private static String getProxyType(String connType) {
        if ("com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO".equals(connType)) {
            return "com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO";
        } else {
            return "com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE";
        }
    }

    private ProxyTypeClass(String javaName, XsdQName xsdName, String connType, String proxyType, SapType jco) {
        elements = new ElementList();
        attributes = new AttributeList();
        innerTypes = new HashSet();
        this.javaName = javaName;
        this.xsdName = xsdName;
        this.proxyType = proxyType;
        if (connType != null) {
            connectionType = connType;
        }

        setJco(jco);
    }

    void setJco(SapType jco) {
        // A null jco leaves isRfc false, the names null and the byte lengths 0. Those defaults
        // still appear in the generated static block.
        if (jco != null) {
            isRfc = true;
            abapName = jco.getAbapName();
            xml = jco.getXml();
            bytelength1 = jco.getByteLength1();
            bytelength2 = jco.getByteLength2();
            bytelength4 = jco.getByteLength4();
        }
    }

    void addElement(ElementMetadata elementMetadata) {
        elements.add(elementMetadata);
    }

    void addAttribute(AttributeMetadata attributeMetadata) {
        attributes.add(attributeMetadata);
    }

    void addInnerType(InnerProxyTypeClass type) {
        innerTypes.add(type);
    }

    /**
     * Recursive: the base chain's elements come first, then this type's own. For example, a base
     * with [x, y] and this type with [z] gives [x, y, z], while a restricted type gives only [z].
     * Each call builds a fresh list, so the caller can extend it without changing the stored
     * lists.
     */
    final ElementList getAllElements(Map types) {
        ProxyTypeClass baseClass = getBaseType(types);
        ElementList allElements = new ElementList();
        if (baseClass != null && !isRestricted) {
            allElements = baseClass.getAllElements(types);
        }
        allElements.addAll(elements);

        return allElements;
    }

    /**
     * Looks up base in the types map. As a side effect it sets typeClass's superclass on every
     * call, so typeClass must already exist. A missing base is logged and null is returned, and
     * callers then treat the type as having no base.
     */
    private ProxyTypeClass getBaseType(Map types) {
        ProxyTypeClass baseClass = null;
        if (base != null) {
            baseClass = (ProxyTypeClass) types.get(base);
            if (baseClass == null) {
                LOG.log(Level.ERROR, "IBF.aiiprx.002405", "Base type {0} is missing.", (Throwable) null, (base != null ? base : "null"));
            } else {
                typeClass.setSuperClass(baseClass.getJavaName());
            }
        }
        return baseClass;
    }

    final AttributeList getAllAttributes(Map types) {
        ProxyTypeClass baseClass = getBaseType(types);
        AttributeList allAttributes = new AttributeList();
        if (baseClass != null && !isRestricted) {
            allAttributes = baseClass.getAllAttributes(types);
        }
        allAttributes.addAll(attributes);
        return allAttributes;
    }

    /**
     * Returns Java statement text for the generated static initializer. It declares a descriptor
     * built from this type's name, member counts, class literal, connection type and RFC data. It
     * then emits one descriptor line per attribute and one per element, and finally stores the
     * descriptor in staticDescriptor.
     */
    private String getStaticBlock(Map types) {
        ElementList elements = getAllElements(types);
        AttributeList attributes = getAllAttributes(types);

        StringBuffer txt = new StringBuffer();


        txt.append("com.sap.aii.proxy.framework.core.BaseTypeDescriptor").append(" ");
        txt.append("descriptor").append(" = ").append("createNewBaseTypeDescriptor(");
        txt.append(proxyType).append(", ");
        txt.append(ProxyHelper.getString(xsdName.getNamespaceUri())).append(", ");
        txt.append(ProxyHelper.getString(xsdName.getLocalName())).append(", ");
        txt.append(elements.size()).append(", ");
        txt.append(attributes.size()).append(", ");
        // getClassName is supplied by the subclass and used here as a class literal.
        txt.append(this.getClassName()).append(".class").append(", ");
        txt.append(connectionType).append(", ");

        txt.append(ProxyHelper.getString(abapName)).append(", ");
        txt.append(bytelength1).append(", ");
        txt.append(bytelength2).append(", ");
        txt.append(bytelength4).append(", ");
        txt.append(ProxyHelper.getXmlString(xml)).append(")");
        txt.append(END_LINE);

        for (int i = 0; i < attributes.size(); i++) {
            AttributeMetadata attribute = attributes.get(i);
            txt.append(attribute.getDescriptorLine(i));
        }

        for (int i = 0; i < elements.size(); i++) {
            ElementMetadata element = elements.get(i);
            txt.append(element.getDescriptorLine(i));
        }

        txt.append("staticDescriptor").append(" = ").append("descriptor");
        txt.append(END_LINE);

        return txt.toString();
    }

    abstract String getClassName();

    void setAbapName(String abapName) {
        this.abapName = abapName;
    }

    void setBytelength1(int length) {
        this.bytelength1 = length;
    }

    void setBytelength2(int length) {
        this.bytelength2 = length;
    }

    void setBytelength4(int length) {
        this.bytelength4 = length;
    }

    void setXml(String xml) {
        this.xml = xml;
    }

    /**
     * Each child of this class should know which object to use.
     */
    abstract GenericClass newClass(String name);

    /**
     * The order matters. newClass comes first so base resolution can write the superclass.
     * Constructors, the static block and accessors follow. MetaData comes last because it reads
     * the superclass chosen here.
     */
    GenericClass getGenericClass(Map types) {
        LOG.finest("get Class");
        typeClass = newClass(javaName);
        typeClass.setAccessLevel(accessLevel);

        ProxyTypeClass baseClass = null;
        if (base == null) {
            typeClass.setSuperClass("com.sap.aii.proxy.framework.core.AbstractType");
        } else {
            baseClass = getBaseType(types);
            // With the base missing, an error is logged and this branch sets no superclass;
            // generation continues regardless.
            if (baseClass == null) {
                LOG.log(Level.ERROR, "IBF.aiiprx.002405", "Base type {0} is missing.", (Throwable) null, "null");

            } else {
                typeClass.setSuperClass(baseClass.getJavaName());
            }

        }
        typeClass.setAccessLevel(accessLevel);
        addStaticTypeAttributes();
        addConstructors();

        typeClass.setStaticBlock(getStaticBlock(types));
        addMethods(typeClass, types);

        // Registered inner types are dropped for restricted types.
        if (!innerTypes.isEmpty() && !isRestricted) {
            addInnerClasses(types);
        }

        addMetadataClass(typeClass, types);

        LOG.finest("return class");
        return typeClass;
    }

    private void addMethods(GenericClass typeClass, Map types) {
        // Add methods for all attributes
        int start = this.getAllAttributes(types).size() - this.attributes.size();
        for (int i = 0; i < attributes.size(); i++) {
            AttributeMetadata attribute = attributes.get(i);
            attribute.addAccessMethods(typeClass, start + i);
        }

        // Add methods for all elements
        start = this.getAllElements(types).size() - this.elements.size();
        for (int i = 0; i < elements.size(); i++) {
            ElementMetadata element = elements.get(i);
            element.addAccessMethods(typeClass, start + i);
        }
    }

    /**
     * staticDescriptor gets its value in the generated static block; staticGenerationInfo is
     * initialized from ProxyHelper.
     */
    private void addStaticTypeAttributes() {
        typeClass.addAttribute(new GenericAttribute("staticDescriptor",
                "com.sap.aii.proxy.framework.core.BaseTypeDescriptor", PRIVATE, true, true,
                null));
        typeClass.addAttribute(new GenericAttribute(
                "staticGenerationInfo", "com.sap.aii.proxy.framework.core.GenerationInfo", PRIVATE,
                true, true, ProxyHelper.getGenerationInfoInit()));
    }

    /**
     * Adds two constructors. The protected one lets generated subtypes pass their own descriptor,
     * generation info and connection type. The other passes this type's staticDescriptor and the
     * connectionType text, inserted literally.
     */
    private final void addConstructors() {
        GenericConstructor genericConstructor1 = new GenericConstructor(typeClass.getName());
        genericConstructor1.addImport("descriptor", "com.sap.aii.proxy.framework.core.BaseTypeDescriptor");
        genericConstructor1.addImport("staticGenerationInfo", "com.sap.aii.proxy.framework.core.GenerationInfo");
        genericConstructor1.addImport("connectionType", "int");
        genericConstructor1.setAccessLevel(PROTECTED);
        genericConstructor1.addImplementation("super(descriptor, staticGenerationInfo, connectionType);");
        typeClass.addConstructor(genericConstructor1);

        GenericConstructor genericConstructor2 = new GenericConstructor(typeClass.getName());
        genericConstructor2.addImplementation("super(staticDescriptor, staticGenerationInfo, " + connectionType + ")" + END_LINE);
        typeClass.addConstructor(genericConstructor2);
    }

    /**
     * Only records the flag; getGenericClass calls the two-argument overload.
     */
    void addMetadataClass(boolean hasMetadata) {
        this.addMetadataClass = hasMetadata;
    }

    void addInnerType(GenericInnerClass innerClass) {
        innerTypes.add(innerClass);
    }

    /**
     * Each element is checked against both kinds and anything else is ignored. An
     * InnerProxyTypeClass is rendered recursively with the same types map, and its result is cast
     * to GenericInnerClass.
     */
    private void addInnerClasses(Map types) {
        LOG.info("add inner classes " + innerTypes.size());
        Iterator iter = innerTypes.iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            if (o instanceof GenericInnerClass) {
                LOG.info("add inner classes ");

                typeClass.addInnerClass((GenericInnerClass) o);
            }
            if (o instanceof InnerProxyTypeClass) {
                LOG.info("add inner proxy classes ");
                typeClass.addInnerClass((GenericInnerClass) ((InnerProxyTypeClass) o).getGenericClass(types));
            }
        }
    }

    final void setAccessLevel(AccessLevel accessLevel) {
        this.accessLevel = accessLevel;
    }

    /**
     * Adds an instance field metadata, initialized with new MetaData(this). It builds the MetaData
     * class chained to the superclass's MetaData, makes it Serializable with a serial id, and adds
     * one metadata method per own member.
     */
    void addMetadataClass(GenericClass typcClass, Map types) {
        String initMetaData = "new MetaData(this)";
        GenericAttribute attribute = new GenericAttribute("metadata", typcClass.getName() + "." + "MetaData", PRIVATE, false, false, initMetaData);
        typcClass.addAttribute(attribute);
        String base = typeClass.getSuperClass();
        GenericInnerClass metaDataClass = getMetadataClass(typcClass, typcClass.getName(), base, isRfc);
        metaDataClass.addInterface("java.io.Serializable");
        metaDataClass.addAttribute(ProxyHelper.getSerId("MetaData"));

        addMetaDataMethods(metaDataClass, types);
        typeClass.addInnerClass(metaDataClass);
    }

    private void addMetaDataMethods(GenericInnerClass metaDataClass, Map types) {
        // Add methods for all attributes
        int start = this.getAllAttributes(types).size() - this.attributes.size();
        for (int i = 0; i < attributes.size(); i++) {
            AttributeMetadata attribute = attributes.get(i);
            attribute.addMetadataMehod(metaDataClass, start + i);
        }

        // Add methods for all elements
        start = this.getAllElements(types).size() - this.elements.size();
        for (int i = 0; i < elements.size(); i++) {
            ElementMetadata element = elements.get(i);
            element.addMetadataMehod(metaDataClass, start + i);
        }
    }

    String getJavaName() {
        return javaName;
    }

    /**
     * Typed wrapper over a raw list. addAll copies the other list's references into this one and
     * leaves the other list unchanged.
     */
    private class ElementList {
        private List list;

        private ElementList() {
            list = new ArrayList();
        }

        void add(ElementMetadata element) {
            list.add(element);
        }

        int size() {
            return list.size();
        }

        ElementMetadata get(int i) {
            return (ElementMetadata) list.get(i);
        }

        void addAll(ElementList elements) {
            list.addAll(elements.list);
        }
    } //ElementList

    private class AttributeList {
        private List list;

        private AttributeList() {
            list = new ArrayList();
        }

        void add(AttributeMetadata attribute) {
            list.add(attribute);
        }

        int size() {
            return list.size();
        }

        AttributeMetadata get(int i) {
            return (AttributeMetadata) list.get(i);
        }

        void addAll(AttributeList attributes) {
            list.addAll(attributes.list);
        }
    } //AttributeList

    final void setBase(XsdQName base) {
        this.base = base;
    }

    final void setIsRestricted(boolean b) {
        this.isRestricted = b;
    }

    /**
     * Builds a static nested MetaData class. Its superclass is Base.MetaData unless base is null
     * or AbstractType. On the proxy, the accessor is named metadata plus the type name for non-RFC
     * types (for example "metadataOrder" for typeName "Order") and plain "metadata" for RFC types.
     */
    private static GenericInnerClass getMetadataClass(GenericClass proxy, String typeName, String base, boolean isRfc) {

        GenericInnerClass metaDataClass = new GenericInnerClass("MetaData");
        if (base != null && !base.equals("com.sap.aii.proxy.framework.core.AbstractType")) {
            metaDataClass.setSuperClass(base + "." + "MetaData");
        }
        GenericMethod metaDataMethod;
        if(!isRfc){
            metaDataMethod = new GenericMethod("metadata" + typeName);
        } else {
            metaDataMethod = new GenericMethod("metadata");
        }
        metaDataMethod.setExport("MetaData");
        metaDataMethod.addImplementation("return " + "metadata" + END_LINE);
        proxy.addMethod(metaDataMethod);

        // add a private field parent
        metaDataClass.setStatic(true);
        // parent holds the owning proxy instance, which typeMetadata reads.
        metaDataClass.addAttribute(new GenericAttribute("parent", typeName, PRIVATE, false, false, null));
        // add a constructor
        GenericConstructor metaDataConstructor = new GenericConstructor("MetaData");
        metaDataConstructor.addImport("parent", typeName);
        metaDataConstructor.setAccessLevel(PROTECTED);

        // Uses the same test as the superclass choice above, so super(parent) is emitted only when
        // a base MetaData exists to receive it.
        if (base != null && !base.equals("com.sap.aii.proxy.framework.core.AbstractType")) {
            metaDataConstructor.setImplementation("super(parent)" + END_LINE + "this." + "parent" + " = " + "parent" + END_LINE);
        } else {
            metaDataConstructor.setImplementation("this.parent = parent" + END_LINE);
        }
        metaDataClass.addConstructor(metaDataConstructor);

        // add a metadata method
        GenericMethod typeMetaDataMethod = new GenericMethod("typeMetadata");

        typeMetaDataMethod.setExport("com.sap.aii.proxy.framework.core.TypeMetaData");
        // The generated method returns the parent's baseTypeMetaData, cast to TypeMetaData.
        typeMetaDataMethod.setImplementation("return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();");

        metaDataClass.addMethod(typeMetaDataMethod);

        proxy.addInnerClass(metaDataClass);

        return metaDataClass;
    }

}
