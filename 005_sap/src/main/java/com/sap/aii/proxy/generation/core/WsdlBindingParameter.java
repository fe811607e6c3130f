package com.sap.aii.proxy.generation.core;

import com.sap.aii.util.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The input, output or fault of an operation of a WSDL binding: its name and the extension
 * elements (binding specific) it holds.
 */
public class WsdlBindingParameter {

    private String name;
    /**
     * getExtentions hands out this same list, so elements added through it or through addExtention
     * show up in both.
     */
    private final List extentions = new ArrayList();

    public void setName(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addExtention(final XElement element) {
        extentions.add(element);
    }

    public List getExtentions() {
        return extentions;
    }
}
