/*
 * Represents a sap P12Key element described by File and Password attributes, both held as plain
 * strings. readAttributes copies them from the scanner and writeAttributes writes both back. The
 * content hooks are empty since the element has no children.
 */
package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class P12Key extends XMLMarshallableObject
{
    public static final String NSURI = "http://sap.com/wssec";
    public static final String LCNAME = "P12Key";
    public static final String PREFIX = "sap";




    private String aFile;
    private String aPassword;



    public P12Key()
    {
        this(NSURI, LCNAME, PREFIX);
    }


    public P12Key(String nsuri, String lcname, String defaultPrefix)
    {
        super(nsuri, lcname, defaultPrefix);
    }


    /**
     * Only attributes with an empty namespace URI and the exact names File or Password are kept.
     * Unknown attributes are skipped, and a repeated one takes its last value.
     */
    protected void readAttributes(XMLScanner scanner) throws XMLScanException
    {
        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        for (int ai=0; ai<attrs.size(); ai++) {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);
            if (ansuri.equals("") && alcname.equals("File")) {
                aFile = avalue;
            }
            else if (ansuri.equals("") && alcname.equals("Password")) {
                aPassword = avalue;
            }
        }
    }


    /**
     * Both attributes are written on every marshal, including the Password value as stored, even
     * if a field was never set.
     */
    protected void writeAttributes(XMLWriter writer) throws IOException
    {
        writer.attribute("File", aFile);
        writer.attribute("Password", aPassword);
    }


    protected void readContent(XMLScanner scanner) throws XMLScanException
    {
    }


    protected void writeContent(XMLWriter writer) throws IOException
    {
    }


    public String getFile()
    {
        return aFile;
    }


    public void setFile(String aFile)
    {
        this.aFile = aFile;
    }


    public String getPassword()
    {
        return aPassword;
    }


    public void setPassword(String aPassword)
    {
        this.aPassword = aPassword;
    }

}
