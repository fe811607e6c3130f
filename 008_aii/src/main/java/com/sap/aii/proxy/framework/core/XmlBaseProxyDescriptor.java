package com.sap.aii.proxy.framework.core;

import java.util.Hashtable;

/**
 * Describes the methods of a proxy for the XML back end: for each Java method its WSDL
 * operation name, argument class and result class. The method table has the layout the
 * generator writes (see JcoBaseProxyDescriptor): row 0 holds the Java and WSDL name, row 1 the
 * argument class, row 2 the result class, further rows fault types.
 */
final class XmlBaseProxyDescriptor implements BaseProxyDescriptor {

    private static final long serialVersionUID = 2009092002L;

    private final String name;
    private final Hashtable wsdlMethodNames = new Hashtable();
    private final Hashtable argClassNames = new Hashtable();
    private final Hashtable resultClassNames = new Hashtable();

    XmlBaseProxyDescriptor(String name, Object[][][] methodsAndTypes) {
        this.name = name;
        for (int i = 0; i < methodsAndTypes.length; i++) {
            Object[][] method = methodsAndTypes[i];
            // Reset for each method entry, so a row is never filed under the previous method's
            // name.
            String methodName = null;
            // Rows after row 2 are fault rows and are skipped; this descriptor builds no fault
            // descriptors.
            for (int j = 0; j < method.length; j++) {
                Object[] row = method[j];
                if (j == 0) {
                    methodName = (String) row[0];
                    // Keyed by Java method name, the key that getWsdlName looks up.
                    wsdlMethodNames.put(methodName, row[1]);
                } else if (j == 1) {
                    argClassNames.put(methodName, className(row[1]));
                } else if (j == 2 && row.length < 3) {
                    // A row 2 with a third element is a fault row, so no result class is recorded
                    // and getResultClassName returns null.
                    resultClassNames.put(methodName, className(row[1]));
                }
            }
        }
    }

    private static String className(Object o) {
        // Accepts a Class or a class name; null stays null, and any other type throws
        // ClassCastException.
        return o instanceof Class ? ((Class) o).getName() : (String) o;
    }

    String getName() {
        return name;
    }

    public String getWsdlName(String methodName) {
        return (String) wsdlMethodNames.get(methodName);
    }

    public String getArgumentClassName(String methodName) {
        return (String) argClassNames.get(methodName);
    }

    public String getResultClassName(String methodName) {
        return (String) resultClassNames.get(methodName);
    }

    public boolean isXml() {
        return true;
    }

    public boolean isJco() {
        return false;
    }
}
