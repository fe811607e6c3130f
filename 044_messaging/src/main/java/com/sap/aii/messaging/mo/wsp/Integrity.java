/*
 * Maps the wsp Integrity policy element. readContent requires one SecurityToken followed by any
 * number of MessageParts and unmarshals each into a child object, and writeContent marshals them
 * back in that order. It follows the same pattern as Confidentiality without the EncryptionType
 * and Algorithm children. Its accessors let callers inspect the parsed element or build one from
 * scratch.
 */
package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class Integrity extends XMLMarshallableObject
{
    public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";
    public static final String LCNAME = "Integrity";
    public static final String PREFIX = "wsp";




    private SecurityToken eSecurityToken;
    /**
     * Holds MessageParts in document order. Parsing appends to this Vector directly, which is why
     * it starts non-null.
     */
    private Vector eMessagePartss = new Vector();



    public Integrity()
    {
        this(NSURI, LCNAME, PREFIX);
    }


    public Integrity(String nsuri, String lcname, String defaultPrefix)
    {
        super(nsuri, lcname, defaultPrefix);
    }



    /**
     * Content that does not begin with SecurityToken throws XMLScanException naming the element
     * found. After the token, the loop consumes consecutive MessageParts and stops at the first
     * other element, leaving the scanner on it.
     */
    protected void readContent(XMLScanner scanner) throws XMLScanException
    {
        if (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "SecurityToken")) {
            if (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "SecurityToken")) {
                eSecurityToken = new SecurityToken("http://schemas.xmlsoap.org/ws/2002/xx/policy", "SecurityToken", "wsp");
                eSecurityToken.unmarshal(scanner);
                while (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "MessageParts")) {
                    MessageParts eMessageParts = new MessageParts("http://schemas.xmlsoap.org/ws/2002/xx/policy", "MessageParts", "wsp");
                    eMessageParts.unmarshal(scanner);
                    eMessagePartss.addElement(eMessageParts);
                }
            } else {
                throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
            }
        } else {
            throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
        }
    }


    /**
     * SecurityToken must be set, because it is marshalled without a null check. Each Vector
     * element is cast to MessageParts, and a null Vector writes no parts.
     */
    protected void writeContent(XMLWriter writer) throws IOException
    {
        eSecurityToken.marshal(writer);
        if (eMessagePartss != null) {
            for (int i=0; i<eMessagePartss.size(); i++) {
                MessageParts eMessageParts = (MessageParts)eMessagePartss.elementAt(i);
                eMessageParts.marshal(writer);
            }
        }
    }



    public SecurityToken getSecurityToken()
    {
        return eSecurityToken;
    }


    public void setSecurityToken(SecurityToken eSecurityToken)
    {
        this.eSecurityToken = eSecurityToken;
    }


    public Vector getMessagePartss()
    {
        return eMessagePartss;
    }


    public void setMessagePartss(Vector eMessagePartss)
    {
        this.eMessagePartss = eMessagePartss;
    }

}
