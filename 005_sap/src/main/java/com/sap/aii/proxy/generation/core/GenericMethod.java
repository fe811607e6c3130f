/*
 * Holds the parts of a generated Java method (return type, parameters as name/type pairs,
 * modifiers, thrown exceptions and body text) and renders them as source text. toSignatureString
 * gives the declaration ending in a semicolon, while toString gives the whole method with a body,
 * or a semicolon when abstract. Both emit the comment as a Javadoc block, then a @Deprecated
 * annotation and "public". Equality and hashing use an id made only from the name and the
 * parameter types, so the return type, modifiers and exceptions play no part in them.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.core.util.Pair;
import com.sap.aii.proxy.generation.core.util.Text;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * This class allows the generation of a generic java method.
 */
class GenericMethod extends GenericItem implements Serializable {

    private static final long serialVersionUID = 3622948951L; // version UID

    /**
     * Return type text; when null, both renderers write "void".
     */
    String exporting;
    /**
     * Parameters in insertion order, each a Pair whose key is the name and whose value is the
     * type.
     */
    Vector importing;
    private boolean isStatic;
    private boolean isAbstract;
    private boolean isFinal;
    /**
     * Body text, starting empty; addImplementation appends to it without a separator, so callers
     * must supply their own newlines.
     */
    String implementation;
    /**
     * A set, so adding the same exception twice lists it once; the order in the throws clause
     * follows HashSet iteration, not the order of the add calls.
     */
    HashSet exceptions;

    /**
     * Calls this() first so the parameter list and exception set exist before the name is set.
     */
    GenericMethod(String name) {
        this();
        super.setName(name);
    }

    GenericMethod() {
        implementation = new String();
        importing = new Vector();
        exceptions = new HashSet();
    }

    /**
     * Stored as (name, type); the renderers swap them to write "type name".
     */
    void addImport(String name, String type) {
        importing.add(new Pair(name, type));
    }

    /**
     * Replaces the vector rather than clearing it, so a vector obtained earlier from getImporting
     * keeps its old entries.
     */
    void deleteImports() {
        importing = new Vector();
    }

    /**
     * Returns the live vector, so changes made through it alter the rendered text, the id, equals
     * and hashCode.
     */
    Vector getImporting() {
        return importing;
    }

    void setExport(String exp) {
        exporting = exp;
    }

    String getExport() {
        return exporting;
    }

    void addException(String ex) {
        exceptions.add(ex);
    }

    void setImplementation(String implementation) {
        this.implementation = implementation;
    }

    /** Calculates the signature of the method. */
    String toSignatureString() {
        // Example: name "foo", return type "int", parameters (a, String) and (b, int), exception
        // "IOException" and no comment give "@Deprecated\npublic int foo(String a, int b) throws
        // IOException;".
        StringBuffer buffer = new StringBuffer("");
        String comment = getComment();

        if (comment != null && !comment.equals("")) {
            buffer.append("/** " + comment + " */\n");
        }

        buffer.append("@Deprecated\n");

        buffer.append("public ");

        if (isAbstract) {
            buffer.append("abstract ");
        }

        if (isStatic) {
            buffer.append("static ");
        }

        if (exporting != null) {
            buffer.append(exporting + " ");
        }
        else {
            buffer.append("void ");
        }

        if (super.getName() != null) {
            buffer.append(super.getName() + "(");
        }
        else {
            // Without a name, the marker "!MISSING! (" is written in its place and rendering still
            // completes.
            buffer.append("!MISSING! ( ");
        }

        if (!importing.isEmpty()) {
            Iterator iter = importing.iterator();

            while (iter.hasNext()) {
                Pair parameter = (Pair) iter.next();
                Object name = parameter.getKey();
                Object type = parameter.getValue();
                // Both key and value are cast to String, so a non-String entry throws
                // ClassCastException here.
                buffer.append((String) type + " " + (String) name);

                if (iter.hasNext()) {
                    buffer.append(", ");
                }
            }
        }

        buffer.append(") ");

        if (!exceptions.isEmpty()) {
            buffer.append("throws ");
            Iterator iter = exceptions.iterator();

            while (iter.hasNext()) {
                buffer.append((String) iter.next());

                if (iter.hasNext()) {
                    buffer.append(", ");
                }
            }
        }

        buffer.append(";");

        return buffer.toString();
    }

    /** Calculates the whole the method along with the content. */
    public String toString() {
        // The header is built exactly as in toSignatureString; only the ending differs.
        StringBuffer buffer = new StringBuffer("");
        String comment = getComment();

        if (comment != null && !comment.equals("")) {
            buffer.append("/** " + comment + " */\n");
        }

        buffer.append("@Deprecated\n");

        buffer.append("public ");

        if (isAbstract) {
            buffer.append("abstract ");
        }

        if (isStatic) {
            buffer.append("static ");
        }

        if (exporting != null) {
            buffer.append(exporting + " ");
        }
        else {
            buffer.append("void ");
        }

        if (super.getName() != null) {
            buffer.append(super.getName() + "(");
        }
        else {
            buffer.append("!MISSING! ( ");
        }

        if (!importing.isEmpty()) {
            Iterator iter = importing.iterator();

            while (iter.hasNext()) {
                Pair parameter = (Pair) iter.next();
                Object name = parameter.getKey();
                Object type = parameter.getValue();
                buffer.append((String) type + " " + (String) name);

                if (iter.hasNext()) {
                    buffer.append(", ");
                }
            }
        }

        buffer.append(") ");

        if (!exceptions.isEmpty()) {
            buffer.append("throws ");

            Iterator iter = exceptions.iterator();

            while (iter.hasNext()) {
                buffer.append((String) iter.next());

                if (iter.hasNext()) {
                    buffer.append(", ");
                }
            }
        }

        // Non-abstract methods get a braced body holding the implementation passed through Text.pp
        // with 4; abstract methods end with a semicolon and their implementation is ignored.
        if (isAbstract == false) {
            buffer.append("{\n");

            // Null only after setImplementation(null); the body is then left empty.
            if (implementation != null) {
                buffer.append(Text.pp(implementation, 4));
            }

            buffer.append("}\n");
        }
        else {
            buffer.append(";");
        }

        return buffer.toString();
    }

    /**
     * Example: name "foo" with parameter types String and int gives "foo:String,int". With no
     * parameters it gives "foo:", and with no name and no parameters it gives the empty string.
     */
    private String getID() {
        StringBuffer id = new StringBuffer();

        if (super.getName() != null) {
            id.append(super.getName() + ":");
        }

        if (!importing.isEmpty()) {
            Iterator iter = importing.iterator();

            while (iter.hasNext()) {
                Pair parameter = (Pair) iter.next();
                Object type = parameter.getValue();
                id.append((String) type + ",");
            }

            // Runs only when at least one type was appended, so it always removes a trailing
            // comma.
            id = id.deleteCharAt(id.length() - 1);
        }

        return id.toString();
    }

    /**
     * Agrees with equals because both derive from getID. Changing the name or the parameters after
     * the method is stored in a hash-based collection makes it unfindable there.
     */
    public int hashCode() {
        return getID().hashCode();
    }

    public boolean equals(Object o) {
        return ((o instanceof GenericMethod) && ((GenericMethod) o).getID().equals(getID()));
    }

    /** Adds source code to the implementation. */
    void addImplementation(String text) {
        implementation = implementation + text;
    }

    void setStatic(boolean _isStatic) {
        isStatic = _isStatic;
    }

    void setAbstract(boolean _isAbstract) {
        isAbstract = _isAbstract;
    }

    void setFinal(boolean _isFinal) {
        isFinal = _isFinal;
    }

    boolean isAbstract() {
        return isAbstract;
    }

    /**
     * Returns the live set, so additions through it show up in the throws clause.
     */
    public Set getExceptions() {
        return exceptions;
    }
}
