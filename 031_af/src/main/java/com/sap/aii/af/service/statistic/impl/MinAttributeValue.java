/*
 * Holds the text content of an XML element named Min as a single string. readContent reads it and
 * writeContent writes it through the base class hooks, while getValue and setValue expose it.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class MinAttributeValue extends XMLMarshallableObject
{
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/MinAttributeValue.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    public static final String NSURI = "http://sap.com/xi/XI/Message/30";
    public static final String LCNAME = "Min";
    public static final String PREFIX = "sap";

    // Element variables:
    private String value = "";

    protected MinAttributeValue()
    {
        this(NSURI, LCNAME, PREFIX);
    }

    protected MinAttributeValue(String nsURI, String lcName, String prefix)
    {
        super(nsURI, lcName, prefix);
    }

    /**
     * Only a character event is consumed. For an element with no text the scanner is not at
     * characters, so value keeps what it had, which is "" for a new instance.
     */
    protected void readContent(XMLScanner scanner) throws XMLScanException
    {
        // Characters:
        if( scanner.atCharacters() == true )
        {
            value = scanner.getValue();
            scanner.next();
        }
    }

    /**
     * value starts as "" and setValue skips null, so characters is always passed a non-null
     * string.
     */
    protected void writeContent(XMLWriter writer) throws IOException
    {
        // Characters:
        writer.characters(value);
    }

    public String getValue()
    {
        return( value );
    }

    /**
     * A null argument leaves the current text unchanged.
     */
    public void setValue(String value)
    {
        if( value != null )
        {
            this.value = value;
        }
    }

    public String toString()
    {
        return( "MinAttributeValue: " + value );
    }
}
