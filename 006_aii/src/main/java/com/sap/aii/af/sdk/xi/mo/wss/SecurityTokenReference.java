/*
 * Reads and writes a WS-Security SecurityTokenReference element, keeping its Id and Usage
 * attributes and its children. readAttributes and readContent fill the fields from an XMLScanner,
 * and writeAttributes and writeContent emit them to an XMLWriter. On reading, Reference and
 * KeyIdentifier children in this element's namespace go to typed lists in whatever order they
 * appear, and any other child is kept as a generic node. On writing, all References come first,
 * then all KeyIdentifiers, then the other children, so their order in the input is not kept.
 * setNamespaceURI carries a new namespace down to every child held.
 */
package com.sap.aii.af.sdk.xi.mo.wss;

import com.sap.aii.af.sdk.xi.util.XMLMarshallable;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableNode;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * The Java Document class for s SecurityTokenReference header
 * extension element defined in WS-Security SOAP Message 
 * Security 1.0.
 * 
 */

public class SecurityTokenReference extends XMLMarshallableObject
{
    private static final long serialVersionUID = 916876467151920157L;
    /** The element's namespace URI */
    public static final String NSURI =
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    /** The element's local name */
    public static final String LCNAME = "SecurityTokenReference";
    /** The element's default prefix */
    public static final String PREFIX = "wsse";

    // actual data:
    //
    /** The element's wsu:Id attribute. */
    private String aId;
    /** The element's Usage attribute. */
    private String aUsage;
    /** The element's Reference child(ren) */
    private List<Reference> eReferences = new Vector<>();
    /** The element's KeyIdentifier child(ren) */
    private List<KeyIdentifier> eKeyIdentifiers = new Vector<>();
    /** The element's other children */
    private List<XMLMarshallable> otherElements = new Vector<>();

    public SecurityTokenReference()
    {
        // The default constructor binds the element to the secext namespace with the wsse prefix.
        // The three-argument form lets the same mapping serve another namespace, name or prefix.
        this(NSURI, LCNAME, PREFIX);
    }

    public SecurityTokenReference(String nsuri, String lcname, String defaultPrefix)
    {
        super(nsuri, lcname, defaultPrefix);
    }

    /**
     * Children are moved along with the parent because readContent only recognizes Reference and
     * KeyIdentifier in this.nsuri, so this keeps parent and typed children in one namespace.
     */
    public void setNamespaceURI(String nsuri)
    {
        super.setNamespaceURI(nsuri);

        for (Reference token : eReferences)
        {
            token.setNamespaceURI(nsuri);
        }
        for (KeyIdentifier token : eKeyIdentifiers)
        {
            token.setNamespaceURI(nsuri);
        }
        for (XMLMarshallable token : otherElements)
        {
            token.setNamespaceURI(nsuri);
        }
    }

    /**
     * Only Id (with no namespace or in the wsu utility namespace) and Usage (with no namespace) are
     * kept; all others are ignored. If one appears twice, the later value wins.
     */
    protected void readAttributes(XMLScanner scanner) throws XMLScanException
    {
        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        for (int ai = 0; ai < attrs.size(); ai++)
        {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);
            if ((ansuri.equals("")
                    || ansuri.equals("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd"))
                && alcname.equals("Id"))
            {
                this.aId = avalue;
            }
            else if (ansuri.equals("") && alcname.equals("Usage"))
            {
                this.aUsage = avalue;
            }
        }
    }

    protected void writeAttributes(XMLWriter writer) throws IOException
    {
        // Unset fields are omitted, so a token with neither Id nor Usage is written with no
        // attributes of its own.
        if (this.aId != null)
        {
            String paId =
                writer.mapNamespaceURIToPrefix("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
            // An unprefixed attribute is in no namespace, so an empty prefix cannot qualify Id and
            // is handled like a missing mapping by declaring wsu on this element. Example: with
            // nothing mapped the output is xmlns:wsu="...utility..." wsu:Id="x"; with the utility
            // URI mapped to tu it is just tu:Id="x".
            if ((paId == null) || (paId.length() == 0))
            {
                paId = "wsu";
                writer.attribute((paId.length() > 0) ? ("xmlns" + ':' + paId) : "xmlns",
                    "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
            }
            writer.attribute(paId + ':' + "Id", this.aId);
        }

        if (this.aUsage != null)
        {
            // Usage is written unqualified, matching readAttributes, which only accepts it with no
            // namespace.
            writer.attribute("Usage", this.aUsage);
        }
    }

    protected void readContent(XMLScanner scanner) throws XMLScanException
    {
        XMLMarshallable element = null;
        // Each unmarshal call below must consume its whole child, or this loop would find the same
        // start element again. The loop stops at this element's end tag.
        while (!scanner.atEndElement())
        {
            // does not need to be in sequence.
            if (scanner.atStartElement(this.nsuri, "Reference"))
            {
                // The child is built with the prefix the scanner has in scope for this namespace
                // in the input.
                Reference eReference = new Reference(this.nsuri, "Reference", scanner.mapNamespaceURIToPrefix(this.nsuri));
                eReference.unmarshal(scanner);
                this.eReferences.add(eReference);
            }
            else if (scanner.atStartElement(this.nsuri, "KeyIdentifier"))
            {
                KeyIdentifier eKeyIdentifier = new KeyIdentifier(this.nsuri, "KeyIdentifier", scanner.mapNamespaceURIToPrefix(this.nsuri));
                eKeyIdentifier.unmarshal(scanner);
                this.eKeyIdentifiers.add(eKeyIdentifier);
            }
            else
            {
                // Unknown children keep their own namespace, local name and prefix as read, and
                // writeContent emits them after the typed children.
                String uri = scanner.getNSURI();
                element =
                    new XMLMarshallableNode(
                        uri,
                            scanner.getLCName(),
                        scanner.mapNamespaceURIToPrefix(uri));
                element.unmarshal(scanner);
                this.otherElements.add(element);
            }
        }
    }

    protected void writeContent(XMLWriter writer) throws IOException
    {
        for (XMLMarshallable node : eReferences)
        {
            node.marshal(writer);
        }
        for (XMLMarshallable node : eKeyIdentifiers)
        {
            node.marshal(writer);
        }
        for (XMLMarshallable node : otherElements)
        {
            node.marshal(writer);
        }
    }

    public String getId()
    {
        return this.aId;
    }

    public void setId(String aId)
    {
        this.aId = aId;
    }

    public void setUsage(String aUsage)
    {
        this.aUsage = aUsage;
    }

    public String getUsage()
    {
        return this.aUsage;
    }

    /**
     * Returns the live list rather than a copy, so a caller's additions are written by
     * writeContent and renamed by setNamespaceURI.
     */
    public List<Reference> getReferences()
    { 
        return this.eReferences;
    }

    /**
     * From here on, readContent appends to the list given here and writeContent writes it.
     */
    public void setReferences(List<Reference> eReferences)
    {
        this.eReferences = eReferences;
    }

    public List<KeyIdentifier> getKeyIdentifiers()
    {
        return this.eKeyIdentifiers;
    }

    public void setKeyIdentifiers(List<KeyIdentifier> eKeyIdentifiers)
    {
        this.eKeyIdentifiers = eKeyIdentifiers;
    }
}
