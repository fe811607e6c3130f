/*
 * The base for generators that produce one outer proxy or type class. Subclasses supply the class
 * through getTypeClass. initClass creates it with the superclass, interfaces and serial id that
 * its ProxyTypes kind needs. addConstructor adds a no-argument constructor that forwards the
 * static descriptor, generation info and connection type to the superclass, and needs getTypeClass
 * to return a non-null class when it runs.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.core.binding.sap.SapBinding;
import com.sap.aii.proxy.generation.core.nameMapping.GlobalNameMapping;
import com.sap.aii.util.xsd.api.XsdAnnotation;

abstract class SimpleClassGenerator extends GeneratorBasics {

    SimpleClassGenerator(GlobalNameMapping globalNames, Wsdl wsdl, SapBinding sapBinding, boolean isRfc) {
        super(globalNames, wsdl, sapBinding, isRfc);
    }

    abstract GenericClass getTypeClass();

    final void addConstructor() {
        GenericConstructor genericConstructor = new GenericConstructor(getTypeClass().getName());

        // The connection type from GeneratorBasics is inserted into the generated source as
        // literal text.
        genericConstructor.addImplementation("super(staticDescriptor, staticGenerationInfo, " + getConnectionType() + ")" + END_LINE);

        getTypeClass().addConstructor(genericConstructor);
    }

    /**
     * Kinds are matched by identity and each test is independent. INBOUND_PROXY yields an
     * interface extending AbstractProxyInbound. Any kind not tested here, such as LOCAL_ITEM,
     * leaves the result null.
     */
    final GenericOuterClass initClass(String objectName, String packageName, ProxyTypes proxyTypes) {

        GenericOuterClass typeClass = null;

        if (proxyTypes == ProxyTypes.INBOUND_PROXY) {
            typeClass = new GenericOuterInterface(objectName, packageName);
            typeClass.setSuperClass("com.sap.aii.proxy.framework.core.AbstractProxyInbound");
        }

        if (proxyTypes == ProxyTypes.OUTBOUND_PROXY) {
            typeClass = new GenericOuterClass(objectName, packageName);
            typeClass.setSuperClass("com.sap.aii.proxy.framework.core.AbstractProxy");
        }

        // Serializable kinds also get a serial-id field from ProxyHelper, keyed by the class name.
        if (proxyTypes == ProxyTypes.GLOBAL_ITEM) {
            typeClass = new GenericOuterClass(objectName, packageName);
            typeClass.setSuperClass("com.sap.aii.proxy.framework.core.AbstractType");
            typeClass.addInterface("java.io.Serializable");
            typeClass.addAttribute(ProxyHelper.getSerId(objectName));
        }

        if (proxyTypes == ProxyTypes.EXCEPTION) {
            typeClass = new GenericOuterClass(objectName, packageName);
            typeClass.setSuperClass("com.sap.aii.proxy.framework.core.ApplicationFaultException");
            typeClass.addInterface("java.io.Serializable");
            typeClass.addAttribute(ProxyHelper.getSerId(objectName));
        }

        if (proxyTypes == ProxyTypes.GLOBAL_ITEM) {

        }

        return typeClass;
    }

    /**
     * Builds a static nested serializable type named after a field, extending AbstractType.
     */
    private final GenericClass initClass(String fieldName) {
        GenericInnerClass innerClass = new GenericInnerClass(fieldName);
        innerClass.setStatic(true);
        innerClass.setSuperClass("com.sap.aii.proxy.framework.core.AbstractType");
        innerClass.addInterface("java.io.Serializable");
        innerClass.addAttribute(ProxyHelper.getSerId(fieldName));
        return innerClass;
    }

    /**
     * Converts an XSD annotation into a comment on the generated class.
     */
    private final void addComment(XsdAnnotation annotation) {
        getTypeClass().addComment(Comments.getComment(annotation));
    }
}
