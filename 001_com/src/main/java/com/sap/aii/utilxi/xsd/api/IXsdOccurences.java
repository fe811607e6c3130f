/*
 * Occurrence bounds, read as numbers but set from attribute text.
 */
package com.sap.aii.utilxi.xsd.api;

public interface IXsdOccurences {
    long getMinOccurs();

    void setMinOccurs(String occurs) throws XsdException;

    long getMaxOccurs();

    void setMaxOccurs(String occurs) throws XsdException;
}
