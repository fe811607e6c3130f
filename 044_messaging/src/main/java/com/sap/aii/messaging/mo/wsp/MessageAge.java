/*
 * Represents the wsp MessageAge element, which has no content and carries TargetID and Age as
 * plain strings. readAttributes fills them from the scanner, and writeAttributes writes back only
 * those that are set.
 */
package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class MessageAge extends XMLMarshallableObject
{
    public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";
    public static final String LCNAME = "MessageAge";
    public static final String PREFIX = "wsp";




    private String aTargetID;
    private String aAge;



    public MessageAge()
    {
        this(NSURI, LCNAME, PREFIX);
    }


    public MessageAge(String nsuri, String lcname, String defaultPrefix)
    {
        super(nsuri, lcname, defaultPrefix);
    }


    /**
     * Only attributes with no namespace are matched. The two checks are independent, but an
     * attribute has a single name, so at most one matches per iteration. Age is kept as text with
     * no numeric check.
     */
    protected void readAttributes(XMLScanner scanner) throws XMLScanException
    {
        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        for (int ai=0; ai<attrs.size(); ai++) {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);
            if (ansuri.equals("") && alcname.equals("TargetID")) {
                aTargetID = avalue;
            }
            if (ansuri.equals("") && alcname.equals("Age")) {
                aAge = avalue;
            }
        }
    }


    /**
     * The null checks make both attributes optional on output. For example, an object built with
     * only setAge produces an element carrying just Age.
     */
    protected void writeAttributes(XMLWriter writer) throws IOException
    {
        if (aTargetID != null) {
            writer.attribute("TargetID", aTargetID);
        }
        if (aAge != null) {
            writer.attribute("Age", aAge);
        }
    }


    protected void readContent(XMLScanner scanner) throws XMLScanException
    {
    }


    protected void writeContent(XMLWriter writer) throws IOException
    {
    }


    public String getTargetID()
    {
        return aTargetID;
    }


    public void setTargetID(String aTargetID)
    {
        this.aTargetID = aTargetID;
    }


    public String getAge()
    {
        return aAge;
    }


    public void setAge(String aAge)
    {
        this.aAge = aAge;
    }

}
