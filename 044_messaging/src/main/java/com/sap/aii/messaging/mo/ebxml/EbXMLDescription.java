/*
 * Represents one eb:Description element, a text value with an optional xml:lang language.
 * unmarshal reads the language and text from the scanner and requires the closing tag right after
 * the text. marshal writes both back, declaring the ebXML namespace only when the writer has no
 * prefix for it. Because setText is the only setter, the language and text are always replaced
 * together.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * EbXMLDescription
 * Implements the eb:Description element
 * defined in [ebXMLMSG].
 */
public class EbXMLDescription extends XMLMarshallableObject
{
  private String lang;
  private String text;
  /**
   * The namespace URI of elements of this type.
   */
  public static final String NSURI =
    "http://www.ebxml.org/namespaces/messageHeader";
  /**
   * The local name of elements of this type.
   */
  public static final String LCNAME =
    "Description";
  private static final String XML_NSURI =
    "http://www.w3.org/XML/1998/namespace";

  /**
   * Get language attribute.
   */
  public String getLanguage()
  {
    return lang;
  }

  /**
   * Get element text.
   */
  public String getText()
  {
    return text;
  }

  /**
   * Set language attribute and element text.
   */
  public void setText(String lang, String text)
  {
    this.lang = lang;
    this.text = text;
  }

  public void unmarshal(XMLScanner scanner)
    throws XMLScanException
  {
    if (!scanner.atStartElement(NSURI, LCNAME))
      throw new XMLScanException("scanner not at start element");
    XMLScanner.AttributeSet attrs = scanner.getAttributes();
    for (int ai = 0; ai < attrs.size(); ai++) {
      String ansuri = attrs.getNSURI(ai);
      String alcname = attrs.getLCName(ai);
      String avalue = attrs.getValue(ai);
      // Only xml:lang is kept, matched by the XML namespace URI; all other attributes are ignored.
      if (ansuri.equals(XML_NSURI)) {
        if (alcname.equals("lang"))
          lang = avalue;
      }
    }
    scanner.next();
    // After moving past the start tag, the text is taken from the scanner's current value and then
    // consumed; a child element in place of text makes the end-tag check fail.
    text = scanner.getValue();
    scanner.takeCharacters();
    if (!scanner.takeEndElement(NSURI, LCNAME))
      throw new XMLScanException("Unexpected element in eb:Description");
  }

  public void marshal(XMLWriter writer)
    throws IOException
  {
    // Same prefix rule as the header blocks: null means undeclared, so "eb" is used and declared,
    // while an empty prefix gives an unqualified name with a default xmlns.
    String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
    boolean ebnsdecl = false;
    if (ebprefix == null) {
      ebprefix = "eb";
      ebnsdecl = true;
    }
    String ebpf =
      (ebprefix.length() > 0) ? (ebprefix + ":") : ebprefix;
    writer.startElement(ebpf+LCNAME);
    if (ebnsdecl)
      writer.attribute(
        (ebprefix.length() > 0) ? ("xmlns:"+ebprefix) : "xmlns",
        NSURI);
    // A null language omits the attribute; the xml prefix is bound by the XML specification, so it
    // is written literally without a declaration.
    if (lang != null)
      writer.attribute("xml:lang", lang);
    writer.characters(text);
    writer.endElement(ebpf+LCNAME);
  }

  public String getNamespaceURI()
  {
    return NSURI;
  }

  public String getLocalName()
  {
    return LCNAME;
  }

}
