/*
 * Holds one extractor's type code, namespace, name and value, and renders them as a single display
 * string whose layout depends on the type.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

public class Extractor  {

    String type = "undefined";
    String nameSpace;
    String name;
    String value;
    String concatenatedName;

    public String getName() {
        return name;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setName(String string) {
        name =string;
    }

    public void setNameSpace(String string) {
        nameSpace = string;
    }

    public void setType(String string) {
        type = string;
    }

    public void setValue(String string) {
        value = string;
    }

    /**
     * XP or KO returns value alone; CO, CT or HE joins all three, e.g. "urn:a", "f", "v" gives
     * "urn:a | f | v"; any other type, including the default "undefined", gives "". A null part
     * prints as "null", and setType(null) makes this throw NullPointerException.
     */
    public String getConcatenatedName() {
        if (getType().equals("XP")) {
            return value;
        }
        if (getType().equals("CO") || getType().equals("CT") || getType().equals("HE")) {
            return (new StringBuffer()).append(nameSpace).append(" | ").append(name).append(" | ").append(value ).toString();
        }
        if (getType().equals("KO")) {
            return value;
        }
        return "";
    }
}
