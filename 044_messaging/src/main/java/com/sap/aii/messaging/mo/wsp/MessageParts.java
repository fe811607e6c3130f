/*
 * Maps the wsp MessageParts element: a Dialect attribute plus a child sequence of Algorithm
 * elements, Namespace elements, and one closing URI. readAttributes and readContent fill the
 * fields from an XMLScanner, collecting repeated children in two Vectors. writeAttributes and
 * writeContent marshal everything back in the same order, so parsed output round-trips. The
 * accessors expose the Vectors and the URI so a caller can build or edit the parts list.
 */
package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class MessageParts extends XMLMarshallableObject
{
    public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";
    public static final String LCNAME = "MessageParts";
    public static final String PREFIX = "wsp";




    private String aDialect;
    private Vector eAlgorithms = new Vector();
    private Vector eNamespaces = new Vector();
    private URI eURI;



    public MessageParts()
    {
        this(NSURI, LCNAME, PREFIX);
    }


    public MessageParts(String nsuri, String lcname, String defaultPrefix)
    {
        super(nsuri, lcname, defaultPrefix);
    }


    /**
     * Reads the unqualified Dialect attribute. Other attributes are ignored, and a missing Dialect
     * leaves aDialect unchanged.
     */
    protected void readAttributes(XMLScanner scanner) throws XMLScanException
    {
        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        for (int ai=0; ai<attrs.size(); ai++) {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);
            if (ansuri.equals("") && alcname.equals("Dialect")) {
                aDialect = avalue;
            }
        }
    }


    /**
     * Dialect is written even when it was never set.
     */
    protected void writeAttributes(XMLWriter writer) throws IOException
    {
        writer.attribute("Dialect", aDialect);
    }


    /**
     * Accepts Algorithm* Namespace* URI in that order. Content starting with anything else throws
     * at once. For example, Algorithm, Algorithm, Namespace, URI yields two algorithms, one
     * namespace and the URI.
     */
    protected void readContent(XMLScanner scanner) throws XMLScanException
    {
        if (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "Algorithm") ||
            scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "Namespace") ||
            scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "URI")) {
            // Each loop relies on unmarshal moving the scanner past the child, and ends at the
            // first element of another kind.
            while (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "Algorithm")) {
                Algorithm eAlgorithm = new Algorithm("http://schemas.xmlsoap.org/ws/2002/xx/policy", "Algorithm", "wsp");
                eAlgorithm.unmarshal(scanner);
                eAlgorithms.addElement(eAlgorithm);
            }
            while (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "Namespace")) {
                Namespace eNamespace = new Namespace("http://schemas.xmlsoap.org/ws/2002/xx/policy", "Namespace", "wsp");
                eNamespace.unmarshal(scanner);
                eNamespaces.addElement(eNamespace);
            }
            // URI is mandatory and must come last. For example, Algorithm, Namespace, Algorithm
            // ends the Namespace loop at the second Algorithm and throws here, naming Algorithm.
            if (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy", "URI")) {
                eURI = new URI("http://schemas.xmlsoap.org/ws/2002/xx/policy", "URI", "wsp");
                eURI.unmarshal(scanner);
            } else {
                throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
            }
        } else {
            throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
        }
    }


    /**
     * Writes in the order readContent accepts. eURI must be non-null because it is marshalled
     * unconditionally, while null Vectors are skipped.
     */
    protected void writeContent(XMLWriter writer) throws IOException
    {
        if (eAlgorithms != null) {
            for (int i=0; i<eAlgorithms.size(); i++) {
                Algorithm eAlgorithm = (Algorithm)eAlgorithms.elementAt(i);
                eAlgorithm.marshal(writer);
            }
        }
        if (eNamespaces != null) {
            for (int i=0; i<eNamespaces.size(); i++) {
                Namespace eNamespace = (Namespace)eNamespaces.elementAt(i);
                eNamespace.marshal(writer);
            }
        }
        eURI.marshal(writer);
    }


    public String getDialect()
    {
        return aDialect;
    }


    public void setDialect(String aDialect)
    {
        this.aDialect = aDialect;
    }


    public Vector getAlgorithms()
    {
        return eAlgorithms;
    }


    /**
     * Stores the caller's Vector itself. Its elements must be Algorithm objects, or writeContent
     * fails on the cast.
     */
    public void setAlgorithms(Vector eAlgorithms)
    {
        this.eAlgorithms = eAlgorithms;
    }


    public Vector getNamespaces()
    {
        return eNamespaces;
    }


    public void setNamespaces(Vector eNamespaces)
    {
        // Stores the caller's Vector itself. writeContent casts each element to Namespace.
        this.eNamespaces = eNamespaces;
    }


    public URI getURI()
    {
        return eURI;
    }


    public void setURI(URI eURI)
    {
        this.eURI = eURI;
    }

}
