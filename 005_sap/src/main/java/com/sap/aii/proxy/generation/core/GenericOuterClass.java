/*
 * Models a top-level generated class by adding a package name and a set of import names to
 * GenericClass, and exposes its rendered text through JavaSource. getPackageLine and
 * getImportLines build the header parts, getJavaName gives the qualified name, and getContent and
 * getBytes both come from toString.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.JavaSource;

import java.util.HashSet;
import java.util.Iterator;

class GenericOuterClass extends GenericClass implements JavaSource {
    private static final String IMPORT = " import ";
    private static final String PACKAGE = "package ";

    private String pkg;
    private HashSet imports;

    public void addImport(String imp) {
        imports.add(imp);
    }

    public HashSet getImports() {
        return imports;
    }
    /**
     * The package is trimmed here, but setPackage stores its argument untrimmed.
     */
    GenericOuterClass(String name, String pkg) {
        super(name);
        imports = new HashSet();

        if (pkg != null) {
            this.pkg = pkg.trim();
        }
        else {
            this.pkg = pkg;
        }
    }

    public void setPackage(String pkg) {
        this.pkg = pkg;
    }

    public String getPackage() {
        return pkg;
    }

    StringBuffer getImportLines() {
        StringBuffer txt = new StringBuffer();

        // The import lines follow HashSet order, so they can come out in any order.
        for (Iterator iter = imports.iterator(); iter.hasNext();) {
            String name = (String) iter.next();
            txt.append(IMPORT).append(name).append(NEW_LINE);
        }

        return txt;
    }

    public String getJavaName() {
        StringBuffer javaName = new StringBuffer();

        if ((pkg != null) && !pkg.equals("")) {
            javaName.append(pkg).append(".");
        }

        javaName.append(getName());

        return javaName.toString();
    }

    StringBuffer getPackageLine() {
        if ((pkg != null) && !pkg.equals("")) {
            // A null or empty package gives no package line at all.
            return new StringBuffer(PACKAGE).append(pkg).append(END_LINE);
        }

        return new StringBuffer();
    }

    public final String getContent() {
        return toString();
    }

    public final byte[] getBytes() {
        // Encodes with the platform default charset.
        return getContent().getBytes();
    }
}
