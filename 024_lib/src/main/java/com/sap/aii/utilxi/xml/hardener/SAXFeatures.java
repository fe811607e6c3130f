package com.sap.aii.utilxi.xml.hardener;

import javax.xml.parsers.SAXParser;

/**
 * Settings of a secured SAX parser obtained from {@link XMLFactory}.
 */
public class SAXFeatures extends XMLFeatures<SAXParser> {

    /**
     * @param validating     whether the parser validates the document
     * @param namespaceAware whether the parser processes namespaces
     */
    public SAXFeatures(boolean validating, boolean namespaceAware) {
        // Adds no settings of its own; it gives SAX parsers their own features type and pool.
        super(validating, namespaceAware);
    }
}
