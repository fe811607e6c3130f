package com.sap.aii.proxy.xiruntime.core;

import java.util.Hashtable;

/**
 * Describes the methods of a proxy for the XML back end, from the method table the generator
 * writes: row 0 holds the WSDL operation name, the Java method name (and the ABAP name), row 1
 * the request type's qualified name and class, row 2 the response's, each further row a fault's
 * qualified name, its exception class and its fault message class. Classes stand as Class
 * objects or as names.
 */
final class XmlBaseProxyDescriptor implements BaseProxyDescriptor {

    private static final long serialVersionUID = 3014102003L;

    private final String name;
    /** Java method name to WSDL operation name */
    private final Hashtable wsdlMethodNames = new Hashtable();
    /** WSDL operation name to request class name */
    private final Hashtable argClassNames = new Hashtable();
    /** WSDL operation name to response class name */
    private final Hashtable resultClassNames = new Hashtable();
    /** qualified name of a response or fault to its (exception) class or class name */
    private final Hashtable resultTypes = new Hashtable();
    /** qualified name of a fault to its fault message class or class name */
    private final Hashtable faultTypes = new Hashtable();

    /**
     * The descriptor holds no reference to the table after construction; every lookup goes through
     * the maps filled here.
     */
    XmlBaseProxyDescriptor(String name, Object[][][] methodsAndTypes) {
        this.name = name;
        for (int i = 0; i < methodsAndTypes.length; i++) {
            Object[][] method = methodsAndTypes[i];
            String methodName = null;
            for (int j = 0; j < method.length; j++) {
                Object[] row = method[j];
                if (j == 0) {
                    // methodName holds the WSDL operation name, and later rows key their maps by
                    // it, so row 0 must come first.
                    methodName = (String) row[0];
                    wsdlMethodNames.put(row[1], methodName);
                } else if (j == 1) {
                    argClassNames.put(methodName, className(row[1]));
                } else {
                    // Row 2 counts as the response only when it has fewer than three entries. A
                    // three-entry fault in row 2 leaves no result class name.
                    if (j == 2 && row.length < 3) {
                        resultClassNames.put(methodName, className(row[1]));
                    }
                    // A repeated qualified name overwrites the earlier entry. Hashtable rejects
                    // null keys and values, so a null name or class throws NullPointerException.
                    resultTypes.put(row[0], row[1]);
                    if (row.length > 2) {
                        faultTypes.put(row[0], row[2]);
                    }
                }
            }
        }
    }

    /**
     * Accepts only a Class or a String; any other object throws ClassCastException.
     */
    private static String className(Object o) {
        return o instanceof Class ? ((Class) o).getName() : (String) o;
    }

    /**
     * A name is resolved on every call through the context class loader, falling back to this
     * class's loader. An unknown name gives null, not an exception.
     */
    private static Class toClass(Object o) {
        if (o == null || o instanceof Class) {
            return (Class) o;
        }
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            return Class.forName((String) o, true, cl != null ? cl : XmlBaseProxyDescriptor.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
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

    /** The class of the response or fault exception of this qualified name, or null. */
    Class getResultTypeClass(String qualifiedName) {
        return toClass(resultTypes.get(qualifiedName));
    }

    /** The fault message class of the fault of this qualified name, or null. */
    Class getFaultTypeClass(String qualifiedName) {
        return toClass(faultTypes.get(qualifiedName));
    }

    public boolean isXml() {
        return true;
    }

    public boolean isJco() {
        return false;
    }
}
