/*
 * Proxy type class for a type nested inside another generated class. Its class name is the bare
 * Java name without a package, and newClass creates a GenericInnerClass.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.core.binding.sap.SapType;
import com.sap.aii.util.xsd.api.XsdComplexType;

class InnerProxyTypeClass extends ProxyTypeClass {
    InnerProxyTypeClass(String name, XsdComplexType cType, String connectionType, SapType sapType) {
        super(name, cType, connectionType, sapType);
    }

    InnerProxyTypeClass(String name, WsdlMessage message, String connectionType, SapType sapType) {
        super(name, message, connectionType, sapType);
    }

    String getClassName() {
        return getJavaName();
    }

    GenericClass newClass(String name) {
        GenericInnerClass typeClass = new GenericInnerClass(name);
        // Marked static so the nested class can be created without an instance of its enclosing
        // class.
        typeClass.setStatic(true);
        return typeClass;
    }
}
