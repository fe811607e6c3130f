/*
 * Abstract XMLScanner that reads from an InputStream; createInstance returns the package's
 * StreamXMLScannerImpl.
 */
package com.sap.aii.af.sdk.xi.util;

import java.io.InputStream;

public abstract class StreamXMLScanner implements XMLScanner{

    public abstract void open(InputStream in) throws XMLScanException;

    public abstract void close() throws XMLScanException;

    public static StreamXMLScanner createInstance(){
        return new StreamXMLScannerImpl();
    }
}
