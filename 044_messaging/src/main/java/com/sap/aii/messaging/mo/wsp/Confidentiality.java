/*
 * Maps the wsp Confidentiality policy element to an object and back. readContent fills the fields
 * from an XMLScanner by unmarshalling child objects in a fixed order, and writeContent marshals
 * them to an XMLWriter in that same order. The expected children are one EncryptionType, one
 * Algorithm, one SecurityToken, and then any number of MessageParts, which collect in a Vector.
 * The getters and setters let a caller inspect the parsed children, or build and change the
 * element before marshalling it.
 */
package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class Confidentiality extends XMLMarshallableObject
{
    public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";
    public static final String LCNAME = "Confidentiality";
    public static final String PREFIX = "wsp";




    private SecurityToken eSecurityToken;
    /**
     * Holds MessageParts objects in document order. It starts empty so parsing can append straight
     * away. readContent appends without clearing, so reading into the same object twice keeps the
     * earlier entries.
     */
    private Vector eMessagePartss = new Vector();
    private EncryptionType eEncryptionType;
    private Algorithm eAlgorithm;



    public Confidentiality()
    {
        this(NSURI, LCNAME, PREFIX);
    }


    public Confidentiality(String nsuri, String lcname, String defaultPrefix)
    {
        super(nsuri, lcname, defaultPrefix);
    }



    /**
     * Enforces the child sequence EncryptionType, Algorithm, SecurityToken, then zero or more
     * MessageParts. A required child that is absent throws XMLScanException naming the namespace
     * URI and local name of the element actually found. For example, content that opens with
     * Algorithm fails with a message ending in }Algorithm.
     */
    protected void readContent(XMLScanner scanner) throws XMLScanException
    {
        if (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "EncryptionType")) {
            if (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "EncryptionType")) {
                eEncryptionType = new EncryptionType("http://schemas.xmlsoap.org/ws/2002/xx/policy", "EncryptionType", "wsp");
                eEncryptionType.unmarshal(scanner);
                if (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "Algorithm")) {
                    eAlgorithm = new Algorithm("http://schemas.xmlsoap.org/ws/2002/xx/policy", "Algorithm", "wsp");
                    eAlgorithm.unmarshal(scanner);
                    if (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "SecurityToken")) {
                        eSecurityToken = new SecurityToken("http://schemas.xmlsoap.org/ws/2002/xx/policy", "SecurityToken", "wsp");
                        eSecurityToken.unmarshal(scanner);
                        // The loop relies on each unmarshal call moving the scanner past its
                        // element. It stops at the first element that is not MessageParts and
                        // leaves the scanner positioned there.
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
            } else {
                throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
            }
        } else {
            throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
        }
    }


    /**
     * Writes the children in the same order readContent expects, so the output can be read back.
     * The three single children must be set, because marshal is called on each without a null
     * check. A null MessageParts Vector just writes no parts.
     */
    protected void writeContent(XMLWriter writer) throws IOException
    {
        eEncryptionType.marshal(writer);
        eAlgorithm.marshal(writer);
        eSecurityToken.marshal(writer);
        if (eMessagePartss != null) {
            for (int i=0; i<eMessagePartss.size(); i++) {
                // The cast assumes every Vector element is a MessageParts. Anything else put in
                // through setMessagePartss causes a ClassCastException here.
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


    /**
     * The given Vector is stored, not copied, so later changes made by the caller show up in the
     * output. Passing null makes writeContent emit no parts.
     */
    public void setMessagePartss(Vector eMessagePartss)
    {
        this.eMessagePartss = eMessagePartss;
    }


    public EncryptionType getEncryptionType()
    {
        return eEncryptionType;
    }


    public void setEncryptionType(EncryptionType eEncryptionType)
    {
        this.eEncryptionType = eEncryptionType;
    }


    public Algorithm getAlgorithm()
    {
        return eAlgorithm;
    }


    public void setAlgorithm(Algorithm eAlgorithm)
    {
        this.eAlgorithm = eAlgorithm;
    }

}
