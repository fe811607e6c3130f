/*
 * Represents a sap KeystoreCertificate element whose data is carried entirely in two attributes,
 * View and Alias. readAttributes copies them from the scanner and writeAttributes writes them
 * back. The content hooks do nothing because the element has no children.
 */
package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class KeystoreCertificate extends XMLMarshallableObject
{
    public static final String NSURI = "http://sap.com/wssec";
    public static final String LCNAME = "KeystoreCertificate";
    public static final String PREFIX = "sap";




    private String aView;
    private String aAlias;



    public KeystoreCertificate()
    {
        this(NSURI, LCNAME, PREFIX);
    }


    public KeystoreCertificate(String nsuri, String lcname, String defaultPrefix)
    {
        super(nsuri, lcname, defaultPrefix);
    }


    /**
     * Matches only attributes with an empty namespace URI, so prefixed attributes named View or
     * Alias are ignored. If an attribute repeats, the last occurrence wins. A missing attribute
     * leaves its field unchanged.
     */
    protected void readAttributes(XMLScanner scanner) throws XMLScanException
    {
        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        for (int ai=0; ai<attrs.size(); ai++) {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);
            if (ansuri.equals("") && alcname.equals("View")) {
                aView = avalue;
            }
            else if (ansuri.equals("") && alcname.equals("Alias")) {
                aAlias = avalue;
            }
        }
    }


    /**
     * Both attributes are passed to the writer even when null. MessageAge, by contrast, skips null
     * attributes.
     */
    protected void writeAttributes(XMLWriter writer) throws IOException
    {
        writer.attribute("View", aView);
        writer.attribute("Alias", aAlias);
    }


    protected void readContent(XMLScanner scanner) throws XMLScanException
    {
    }


    protected void writeContent(XMLWriter writer) throws IOException
    {
    }


    public String getView()
    {
        return aView;
    }


    public void setView(String aView)
    {
        this.aView = aView;
    }


    public String getAlias()
    {
        return aAlias;
    }


    public void setAlias(String aAlias)
    {
        this.aAlias = aAlias;
    }

}
