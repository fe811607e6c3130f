/*
 * Holds the text content of a wsp EncryptionType element. readContent keeps the character data, if
 * any, as a string, and writeContent writes that string back as the element's content.
 */
package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class EncryptionType extends XMLMarshallableObject
{
    public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";
    public static final String LCNAME = "EncryptionType";
    public static final String PREFIX = "wsp";





    private String cvalue;



    public EncryptionType()
    {
        this(NSURI, LCNAME, PREFIX);
    }


    public EncryptionType(String nsuri, String lcname, String defaultPrefix)
    {
        super(nsuri, lcname, defaultPrefix);
    }



    /**
     * Reads at most one character event. When the element has no text, the value stays as it was
     * (null for a new object) and the scanner is not advanced.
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
