/*
 * Holds the text content of a wsp Namespace element as a string. readContent captures it from the
 * scanner and writeContent emits it again as character data.
 */
package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class Namespace extends XMLMarshallableObject
{
    public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";
    public static final String LCNAME = "Namespace";
    public static final String PREFIX = "wsp";





    private String cvalue;



    public Namespace()
    {
        this(NSURI, LCNAME, PREFIX);
    }


    public Namespace(String nsuri, String lcname, String defaultPrefix)
    {
        super(nsuri, lcname, defaultPrefix);
    }



    /**
     * Consumes one character event if present. Otherwise the value keeps its previous content
     * (null on a new object) and the scanner stays where it is.
     */
    protected void readContent(XMLScanner scanner) throws XMLScanException
    {
        if (scanner.atCharacters()) {
            cvalue = scanner.getValue();
            scanner.next();
        }
    }


    protected void writeContent(XMLWriter writer) throws IOException
    {
        writer.characters(cvalue);
    }


    public String getvalue()
    {
        return cvalue;
    }


    public void setvalue(String cvalue)
    {
        this.cvalue = cvalue;
    }

}
