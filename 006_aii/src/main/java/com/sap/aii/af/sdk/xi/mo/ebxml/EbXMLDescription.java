/*
 * Models an ebXML Description element, made of text content and an optional xml:lang attribute,
 * and reads or writes it as XML. unmarshal takes xml:lang from an XMLScanner on the start tag,
 * then reads the text and requires the end tag. marshal writes the element through an XMLWriter,
 * declaring the eb namespace only when the writer has no prefix for it. setText assigns language
 * and text together.
 */
package com.sap.aii.af.sdk.xi.mo.ebxml;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * Text element of the ebXML header, carrying an optional language.
 */
public class EbXMLDescription extends XMLMarshallableObject {

    /**
     * Read from xml:lang and written back only when non-null.
     */
    private String lang;
    /**
     * Element content, written as character data.
     */
    private String text;

    // accessors ........................................................
    public String getLanguage()
            { return lang; }
    public String getText()
            { return text; }
    /**
     * Both values are replaced in one call. Passing a null lang drops the xml:lang attribute on
     * the next marshal.
     */
    public void setText(String lang, String text)
            { this.lang = lang; this.text = text; }

    // unmarshal ........................................................
    public void unmarshal(XMLScanner scanner) throws XMLScanException {

        // check
        if (!scanner.atStartElement(NSURI, LCNAME))
            throw new XMLScanException("scanner not at start element");

        // read attributes
        XMLScanner.AttributeSet attrs = scanner.getAttributes();

        // Only xml:lang is taken. Every other attribute is ignored.
        for (int ai = 0; ai < attrs.size(); ai++) {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);

            // The language is matched by the XML namespace rather than by a prefix, so it is found
            // under any prefix the document uses.
            if (ansuri.equals(XML_NSURI)) {
                if (alcname.equals("lang"))
                    lang = avalue;
            }

            // ignore unkown attributes
        }

        // read value
        scanner.next();
        // Reads the element's text from where next() leaves the scanner.
        text = scanner.getValue();
        // Steps past the text so that the end tag can be matched.
        scanner.takeCharacters();
        // Any child element inside Description fails here.
        if (!scanner.takeEndElement(NSURI,LCNAME))
            throw new XMLScanException("Unexpected element in eb:"+LCNAME);

    }

    // marshal ..........................................................
    public void marshal(XMLWriter writer) throws IOException {

        // get namespace prefixes
        String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
        // Example: a writer already mapping the eb namespace to "eb" reuses it with no
        // declaration; with no mapping, "eb" is declared on this element.
        boolean ebnsdecl = false;
        if (ebprefix == null) // EbXML namespace not yet declared
        {
            ebprefix = "eb"; // use eb as prefix
            ebnsdecl = true;
        }
        // An empty mapped prefix yields unprefixed names.
        String ebpf = ebprefix.length() > 0 ? (ebprefix+":") : ebprefix;

        // main element
        writer.startElement(ebpf+LCNAME);

        // write ns decls
        if (ebnsdecl)
            writer.attribute(ebprefix.length() > 0 ? "xmlns:"+ebprefix : "xmlns",
                             NSURI);

        // write attributes
        if (lang != null)
            writer.attribute("xml:lang",lang); // conditional

        // write contents
        writer.characters(text);
        // The language is written with the reserved xml prefix, which XML binds by definition, so
        // no declaration is needed.
        writer.endElement(ebpf+LCNAME);

    }

    // methods for common message objects
    public String getNamespaceURI()
        { return NSURI; }
    /**
     * Used with getNamespaceURI to identify the element as eb:Description.
     */
    public String getLocalName()
        { return LCNAME; }


    // XML Constants ....................................................
    public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
    /**
     * Element name used for matching, writing and error messages.
     */
    public static final String LCNAME = "Description";
    /**
     * The XML namespace, used to recognise xml:lang during unmarshal.
     */
    private static final String XML_NSURI = "http://www.w3.org/XML/1998/namespace";

}
