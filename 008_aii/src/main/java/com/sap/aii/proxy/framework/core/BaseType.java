package com.sap.aii.proxy.framework.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base interface for a generated complex data structure
 */
public interface BaseType
{
    /**
     * Returns the underlying data
     */
    public DataSet dataSet();

    /**
     * Returns the underlying descriptor
     */
    public Descriptor descriptor();

    /**
     * Returns the underlying generationInfo
     */
    public GenerationInfo generationInfo();

    /**
     * Construct an object of this type from a XML string
     */
    public void fromXml(String s);

    /**
     * Construct an object of this type from a XML input stream
     */
    public void fromXml(InputStream is);

    /**
     * Returns the XML string for this object
     */
    public String toXml();

    /**
     * Returns the XML string for this object, using the specified root
     * element name
     */
    public String toXml(String s);

    /**
     * Returns the XML string for this object, using the specified namespace
     * and local-name parts of the root element name
     */
    public String toXml(String namespace, String localName);

    /**
     * Print this type to an output stream with the given arguments
     */
    public void toXml(String namespace, String localName, OutputStream stream)
	throws IOException;
}
