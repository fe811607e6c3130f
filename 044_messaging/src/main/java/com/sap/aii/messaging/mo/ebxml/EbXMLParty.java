/*
 * Holds an ordered list of party identifiers and converts it to and from an XML element in the
 * ebXML message header namespace. The element's local name is kept in lcname, so one class can
 * serve party elements with different names. unmarshal consumes the start tag and reads PartyId
 * children through EbXMLPartyId until a different child appears, then requires the matching end
 * tag. marshal writes the same shape and declares the namespace under prefix "eb" when the writer
 * has no prefix bound for it.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;


public class EbXMLParty extends XMLMarshallableObject
{
    /**
     * Entries are EbXMLPartyId objects in document order; the index getters cast without checking,
     * and every add or insert path stores only that type.
     */
    private Vector partyIds = new Vector();

    public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";

    public EbXMLParty()
    {
    }

    /**
     * lcname is used by marshal for both the start and end tag; unmarshal replaces it with the
     * name actually read.
     */
    public EbXMLParty(String lcname)
    {
        this.lcname = lcname;
    }

    public Enumeration getPartyIds()
    {
        return this.partyIds.elements();
    }

    /**
     * An index outside 0..size()-1 makes Vector.elementAt throw ArrayIndexOutOfBoundsException,
     * here and in the two getters below.
     */
    public EbXMLPartyId getPartyId(int i)
    {
        return ((EbXMLPartyId) partyIds.elementAt(i));
    }

    public String getPartyIdName(int i)
    {
        return ((EbXMLPartyId) partyIds.elementAt(i)).getId();
    }

    public String getPartyIdType(int i)
    {
        return ((EbXMLPartyId) partyIds.elementAt(i)).getType();
    }

    public void addPartyId(EbXMLPartyId pid)
    {
        this.partyIds.addElement(pid);
    }

    public void addPartyId(String pidstr, String pidtype)
    {
        EbXMLPartyId pid = new EbXMLPartyId();
        pid.setId(pidstr, pidtype);
        this.partyIds.addElement(pid);
    }

    /**
     * The new empty entry is already in the list when it is returned, so the caller fills it in
     * place.
     */
    public EbXMLPartyId addPartyId()
    {
        EbXMLPartyId pid = new EbXMLPartyId();
        this.partyIds.addElement(pid);
        return pid;
    }

    /**
     * Later entries shift up by one; i equal to size() appends.
     */
    public void insertPartyId(EbXMLPartyId pid, int i)
    {
        this.partyIds.insertElementAt(pid, i);
    }

    public EbXMLPartyId insertPartyId(int i)
    {
        EbXMLPartyId pid = new EbXMLPartyId();
        this.partyIds.insertElementAt(pid, i);
        return pid;
    }

    public void removePartyId(int i)
    {
        this.partyIds.removeElementAt(i);
    }

    public void clearPartyId()
    {
        this.partyIds.clear();
    }

    public int size()
    {
        return this.partyIds.size();
    }

    @Override
    public void unmarshal(XMLScanner scanner) throws XMLScanException
    {
        if (!scanner.atStartElement()) throw new XMLScanException("scanner not at start element");
        this.lcname = scanner.getLCName();
        // Attributes of the party element are fetched but not kept.
        scanner.getAttributes();
        // Steps past the start tag so the loop tests the first child.
        scanner.next();


        // EbXMLPartyId.unmarshal ends with takeEndElement, which leaves the scanner on the next
        // sibling for this test; entries are appended to any ids already held, not replacing them.
        while (scanner.atStartElement(NSURI, "PartyId"))
        {
            EbXMLPartyId pid = new EbXMLPartyId();
            pid.unmarshal(scanner);
            this.partyIds.addElement(pid);
        }

        // Any other child, such as a misspelled PartyId, stops the loop and fails here with an
        // exception naming this element.
        if (!scanner.takeEndElement(NSURI, this.lcname))
        throw new XMLScanException("Unexpected element in eb:" + this.lcname);
    }

    @Override
    public void marshal(XMLWriter writer) throws IOException
    {
        // Example: if the writer already maps the namespace to "eb2", the tag is "eb2:From" with
        // no declaration; if it maps it to "", the tag is unprefixed; if unmapped, "eb:From" plus
        // xmlns:eb is written.
        String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
        boolean ebnsdecl = false;
        if (ebprefix == null) { ebprefix = "eb"; ebnsdecl = true; }
        String ebpf = (ebprefix.length() > 0 ? ebprefix + ":" : ebprefix);
        writer.startElement(ebpf + this.lcname);
        if (ebnsdecl) writer.attribute(ebprefix.length() > 0 ? "xmlns:" + ebprefix : "xmlns", NSURI);


        for (int i=0; i<this.partyIds.size(); i++)
        {
            EbXMLPartyId pid = (EbXMLPartyId) this.partyIds.elementAt(i);
            pid.marshal(writer);
        }

        writer.endElement(ebpf + this.lcname);
    }
}
