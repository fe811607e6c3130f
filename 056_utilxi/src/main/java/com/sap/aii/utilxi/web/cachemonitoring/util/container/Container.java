/*
 * Describes a named container element by its name and two data type strings, intDataType and
 * xsdDataType. Each is stored as given and is null until set.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

public class Container {
    
    private String name;
    private String intDataType;
    private String xsdDataType;
    
    public String getIntDataType() {
        return intDataType;
    }
    public void setIntDataType(String intDataType) {
        this.intDataType = intDataType;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getXsdDataType() {
        return xsdDataType;
    }
    public void setXsdDataType(String xsdDataType) {
        this.xsdDataType = xsdDataType;
    }

}
