/*
 * Records, for one complex type, a properties object and a name for each element and attribute
 * position, in arrays sized by the constructor's counts. Each set...Properties call fills one
 * position and registers its index and Java name under two keys: the qualified name
 * "namespace:local" and the bare local name. Later lookups therefore succeed with either form, and
 * elements and attributes use separate tables. An unfilled position reads as null properties and a
 * null name.
 */
package com.sap.aii.proxy.framework.core;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Describes one complex type for the XML back end: the properties of its elements and
 * attributes and the lookups by XML and Java name. Generated types fill it position by position
 * through AbstractType.descriptorSetElementProperties / descriptorSetAttributeProperties.
 */
final class XmlBaseTypeDescriptor implements BaseTypeDescriptor, Descriptor, Serializable {

    private static final long serialVersionUID = 2009092002L;

    private final QName wsdlName;
    private final int xsdlType;
    private final Class javaClass;
    private final String metadataXml;

    private final XsdlElementProperties[] elemProperties;
    private final XsdlAttributeProperties[] attrProperties;
    private final String[] elemNames;
    private final String[] attrNames;
    private final Hashtable elementIndex = new Hashtable();
    private final Hashtable attributeIndex = new Hashtable();
    private final Hashtable elementJavaNames = new Hashtable();
    private final Hashtable attributeJavaNames = new Hashtable();

    XmlBaseTypeDescriptor(int xsdlType, String namespace, String localName, int numberOfElements,
                          int numberOfAttributes, Class javaClass, String metadataXml) {
        this.xsdlType = xsdlType;
        this.wsdlName = new QName(localName, namespace);
        this.elemProperties = new XsdlElementProperties[numberOfElements];
        this.attrProperties = new XsdlAttributeProperties[numberOfAttributes];
        this.elemNames = new String[numberOfElements];
        this.attrNames = new String[numberOfAttributes];
        this.javaClass = javaClass;
        this.metadataXml = metadataXml;
    }

    void setAttributeProperties(int i, String name, Object defaultValue, Object fixedValue, String form,
                                String xmlType, String namespace, String use, String javaName, Class javaClass,
                                BaseTypeDescriptor descriptor, String[][] restrictions) {
        // A null and an empty restrictions table both mean no restrictions, stored as null.
        XsdlTypeRestrictions r = restrictions == null || restrictions.length == 0 ? null
            : new XsdlTypeRestrictions(restrictions);
        // The properties are stored before the name check, so a null name still fills this slot
        // but records no name, index or Java name before the exception.
        attrProperties[i] = new XsdlAttributeProperties(name, defaultValue, fixedValue, form, xmlType,
            namespace, javaName, javaClass, descriptor, r, use);
        if (name == null) {
            throw new DataAccessException("Invalid metadata: name missing for complex Type " + this.javaClass);
        }
        attrNames[i] = name;
        // With name "id" and namespace "ns", the keys are "ns:id" and "id", both mapping to i. A
        // later position with the same local name overwrites the bare key, so
        // getAttributeIndex("id") then returns that later position.
        attributeIndex.put(qName(name, namespace), new Integer(i));
        attributeIndex.put(name, new Integer(i));
        // Positions without a Java name get no entry, so getJavaNameOfAttribute returns null for
        // them.
        if (javaName != null) {
            attributeJavaNames.put(qName(name, namespace), javaName);
            attributeJavaNames.put(name, javaName);
        }
    }

    void setElementProperties(int i, String name, Object defaultValue, Object fixedValue, String form,
                              String xmlType, String namespace, boolean isAbstract, int minOccurs, int maxOccurs,
                              boolean isNillable, String substitutionGroup, String javaName, Class javaClass,
                              BaseTypeDescriptor descriptor, String[][] restrictions, String metadataXml) {
        XsdlTypeRestrictions r = restrictions == null || restrictions.length == 0 ? null
            : new XsdlTypeRestrictions(restrictions);
        elemProperties[i] = new XsdlElementProperties(name, defaultValue, fixedValue, form, xmlType, namespace,
            javaName, javaClass, descriptor, r, isAbstract, minOccurs, maxOccurs, isNillable, substitutionGroup,
            metadataXml);
        if (name == null) {
            throw new DataAccessException("Invalid metadata: name missing for complex Type " + this.javaClass);
        }
        elemNames[i] = name;
        elementIndex.put(qName(name, namespace), new Integer(i));
        elementIndex.put(name, new Integer(i));
        if (javaName != null) {
            elementJavaNames.put(qName(name, namespace), javaName);
            elementJavaNames.put(name, javaName);
        }
    }

    public int getAttributeCount() {
        return attrProperties.length;
    }

    public int getAttributeIndex(String name) {
        Object v = attributeIndex.get(name);
        // Accepts either key form. An unknown name gives -1 rather than an exception, and the
        // by-name property getters turn that into null.
        return v == null ? -1 : ((Integer) v).intValue();
    }

    public XsdlAttributeProperties getAttributeProperties(int index) {
        return attrProperties[index];
    }

    public XsdlAttributeProperties getAttributeProperties(String name) {
        int i = getAttributeIndex(name);
        return i < 0 ? null : attrProperties[i];
    }

    public int getElementCount() {
        return elemProperties.length;
    }

    public int getElementIndex(String name) {
        Object v = elementIndex.get(name);
        return v == null ? -1 : ((Integer) v).intValue();
    }

    public XsdlElementProperties getElementProperties(int index) {
        return elemProperties[index];
    }

    public XsdlElementProperties getElementProperties(String name) {
        int i = getElementIndex(name);
        return i < 0 ? null : elemProperties[i];
    }

    public QName getWsdlName() {
        return wsdlName;
    }

    public Class getJavaClass() {
        return javaClass;
    }

    public int getXsdlType() {
        return xsdlType;
    }

    String getMetadataXml() {
        return metadataXml;
    }

    /**
     * Returns a copy, so callers cannot change the stored names. Entries stay null for positions
     * not yet filled.
     */
    public String[] getElementList() {
        return elemNames.clone();
    }

    public String[] getAttributeList() {
        return attrNames.clone();
    }

    /**
     * Tries the qualified key first and then the bare name. So getJavaNameOfElement("id", "other")
     * still finds the Java name last registered under the local name "id".
     */
    public String getJavaNameOfElement(String elementName, String namespace) {
        Object v = elementJavaNames.get(qName(elementName, namespace));
        if (v == null) {
            v = elementJavaNames.get(elementName);
        }
        return (String) v;
    }

    public String getJavaNameOfAttribute(String attributeName, String namespace) {
        Object v = attributeJavaNames.get(qName(attributeName, namespace));
        if (v == null) {
            v = attributeJavaNames.get(attributeName);
        }
        return (String) v;
    }

    /**
     * Checks only the qualified key, but a null namespace makes that key the bare name. So
     * isElement("id", null) is true whenever any element called "id" was registered.
     */
    public boolean isElement(String elementName, String namespace) {
        return elementIndex.containsKey(qName(elementName, namespace));
    }

    public boolean isAttribute(String attributeName, String namespace) {
        return attributeIndex.containsKey(qName(attributeName, namespace));
    }

    private static String qName(String localName, String namespace) {
        // Joins with a colon, while a null namespace yields just the local name. An element
        // without a namespace therefore registers the same key twice.
        return namespace == null ? localName : namespace + ":" + localName;
    }
}
