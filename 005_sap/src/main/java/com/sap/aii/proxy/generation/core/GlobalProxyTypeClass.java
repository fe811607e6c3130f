/*
 * Proxy type class for a top-level generated type: it adds a package to ProxyTypeClass, uses the
 * package to qualify the class name, and creates package-bearing outer classes.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.core.binding.sap.SapType;
import com.sap.aii.util.xsd.api.XsdComplexType;

class GlobalProxyTypeClass extends ProxyTypeClass implements ProxyCodingSegments, JavaTypes {
    private String pkg;

    GlobalProxyTypeClass(String packageName, String javaName, XsdComplexType cType, String connectionType, SapType sapType) {
        super(javaName, cType, connectionType, sapType);
        pkg = packageName;
    }

    GlobalProxyTypeClass(String packageName, String javaName, WsdlMessage message, String connectionType, SapType sapType) {
        super(javaName, message, connectionType, sapType);
        pkg = packageName;
    }

    String getClassName() {
        // Example: package "a.b" and Java name "T" give "a.b.T", while a null or blank package
        // gives "T". The blank test trims, but a non-blank package is joined untrimmed.
        if (pkg == null || pkg.trim().equals("")) {
            return getJavaName();
        } else {
            return pkg + "." + getJavaName();
        }
    }

    GenericClass newClass(String name) {
        // The class produced carries this package.
        return new GenericOuterClass(name, pkg);
    }
}
