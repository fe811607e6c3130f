package com.sap.aii.proxy.xiruntime.core;

import java.io.Serializable;

/**
 * The properties common to an XSDL element and attribute of a generated type: XML name,
 * namespace, form, XML type, Java name and class, default and fixed value, the descriptor of a
 * complex content and the restrictions of a simple one.
 */
public abstract class XsdlProperties implements Serializable {

    /**
     * Changing this value breaks deserialization of instances stored with the old one.
     */
    private static final long serialVersionUID = 2009092002L;

    /**
     * All fields are final and assigned as passed. The default value, fixed value, descriptor and
     * restrictions are shared references, not copies.
     */
    private final String name;
    private final Object defaultValue;
    private final Object fixedValue;
    private final String form;
    private final String namespace;
    private final String xmlType;
    private final String javaName;
    private final Class javaClass;
    private final BaseTypeDescriptor descriptor;
    private final XsdlTypeRestrictions restrictions;

    /**
     * Nothing is checked, so any argument may be null. Namespace comes before xmlType here, so
     * subclass constructors must pass them in that order.
     */
    protected XsdlProperties(String name, Object defaultValue, Object fixedValue, String form,
                             String namespace, String xmlType, String javaName, Class javaClass,
                             BaseTypeDescriptor descriptor, XsdlTypeRestrictions restrictions) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.fixedValue = fixedValue;
        this.form = form;
        this.namespace = namespace;
        this.xmlType = xmlType;
        this.javaName = javaName;
        this.javaClass = javaClass;
        this.descriptor = descriptor;
        this.restrictions = restrictions;
    }

    /** The XML (local) name. */
    public final String getName() {
        return name;
    }

    public final Object getDefaultValue() {
        return defaultValue;
    }

    public final Object getFixedValue() {
        return fixedValue;
    }

    /** "qualified" or "unqualified". */
    public final String getForm() {
        return form;
    }

    public final String getNamespace() {
        return namespace;
    }

    public final String getXmlType() {
        return xmlType;
    }

    public final String getJavaName() {
        return javaName;
    }

    public final Class getJavaClass() {
        return javaClass;
    }

    /** The descriptor of a complex content, or null for a simple one. */
    public final BaseTypeDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Null when the type has no facets. XmlBaseTypeDescriptor passes null for a null or empty
     * restriction array.
     */
    public final XsdlTypeRestrictions getRestrictions() {
        return restrictions;
    }

    /** Tells whether the element or attribute may be left out. */
    public abstract boolean isOptional();
}
