/*
 * Represents a sap KeystoreKey element with no children, described by View and Alias attributes
 * held as strings. readAttributes fills the two fields from the scanner and writeAttributes writes
 * them back, while both content hooks are empty.
 */
package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class KeystoreKey extends XMLMarshallableObject
{
    public static final String NSURI = "http://sap.com/wssec";
    public static final String LCNAME = "KeystoreKey";
    public static final String PREFIX = "sap";




    private String aView;
    private String aAlias;



    public KeystoreKey()
    {
        this(NSURI, LCNAME, PREFIX);
    }


    public KeystoreKey(String nsuri, String lcname, String defaultPrefix)
    {
        super(nsuri, lcname, defaultPrefix);
    }


    /**
     * Only unqualified attributes named exactly View or Alias are kept. Any other attribute is
     * skipped, and a repeated one ends up with its last value.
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
     * Writes View and Alias on every marshal, in that order, whether or not they were set.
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
