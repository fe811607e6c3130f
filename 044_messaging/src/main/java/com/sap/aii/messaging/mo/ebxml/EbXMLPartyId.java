/*
 * Stores one party identifier, taken from the element text, with an optional type, and converts it
 * to and from a PartyId element in the ebXML message header namespace. unmarshal takes the type
 * from a namespaced attribute, reads the text as the id and requires the closing tag; marshal
 * writes the same element, declaring the namespace as "eb" when the writer has no prefix for it.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;


public class EbXMLPartyId extends XMLMarshallableObject
{
    private String type;

    private String id;

    public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
    public static final String LCNAME = "PartyId";

    public EbXMLPartyId()
    {
    }

    public String getId()
    {
        return this.id;
    }

    public void setId(String id, String type)
    {
        this.id = id;
        this.type = type;
    }

    public String getType()
    {
        return this.type;
    }

    @Override
    public void unmarshal(XMLScanner scanner) throws XMLScanException
    {
        if (!scanner.atStartElement()) throw new XMLScanException("scanner not at start element");
        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        for (int ai=0; ai<attrs.size(); ai++)
        {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);
            // Only an attribute named type in NSURI is kept; other attributes are skipped, and if
            // several match, the last one wins.
            if (ansuri.equals(NSURI) && alcname.equals("type")) type = avalue;
        }
        scanner.next();


        // The value is read before takeCharacters moves past the text, so the order of these two
        // calls matters.
        this.id = scanner.getValue();
        scanner.takeCharacters();

        // A child element or any other content before the closing tag causes this exception.
        if (!scanner.takeEndElement(NSURI, LCNAME))
        throw new XMLScanException("Unexpected element in eb:ParyId");
    }

    @Override
    public void marshal(XMLWriter writer) throws IOException
    {
        String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
        boolean ebnsdecl = false;
        if (ebprefix == null) { ebprefix = "eb"; ebnsdecl = true; }
        String ebpf = (ebprefix.length() > 0 ? ebprefix + ":" : ebprefix);
        writer.startElement(ebpf + LCNAME);
        if (ebnsdecl) writer.attribute(ebprefix.length() > 0 ? "xmlns:" + ebprefix : "xmlns", NSURI);
        // The type attribute is omitted when null and otherwise uses the element's prefix, for
        // example eb:type.
        if (this.type != null) writer.attribute(ebpf + "type", this.type);


        writer.characters(this.id);

        writer.endElement(ebpf + LCNAME);
    }
}
