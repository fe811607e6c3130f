/*
 * Models a security header element: it reads the element's children in document order and writes
 * them back in that order. readContent sorts each child into a typed list or slot and also appends
 * it to allElements, and writeContent is driven by that list. Unrecognised children are kept as
 * generic nodes, so they are still written. The header's attributes are held as prefix-to-URI
 * bindings in secContext, filled by readAttributes and replayed by writeAttributes. Temporary
 * tokens form a separate list that is written after everything else.
 */
package com.sap.aii.af.sdk.xi.mo.wss;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.mo.NamespaceBinding;
import com.sap.aii.af.sdk.xi.mo.NamespaceContext;
import com.sap.aii.af.sdk.xi.mo.dsig.Signature;
import com.sap.aii.af.sdk.xi.mo.wsu.Timestamp;
import com.sap.aii.af.sdk.xi.mo.xenc.EncryptedData;
import com.sap.aii.af.sdk.xi.mo.xenc.EncryptedKey;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.XMLMarshallable;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableNode;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Security extends ItemObject
{
  private static final long serialVersionUID = 884743630303636380L;
  public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/wss/Security.java#1 $";
  private static final Trace TRACE = new Trace("$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/wss/Security.java#1 $");

  public static String NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  public static String NSURI0 = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  public static String NSURI_2002_MS7 = "http://schemas.xmlsoap.org/ws/2002/07/secext";
  public static String NSURI_MS4 = "http://schemas.xmlsoap.org/ws/2003/04/secext";
  public static String NSURI_MS6 = "http://schemas.xmlsoap.org/ws/2003/06/secext";
  public static String NSURI_MS7 = "http://schemas.xmlsoap.org/ws/2003/07/secext";

  public Security()
  {
    this(NSURI, "Security", "wsse");
  }

  public Security(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }

  /**
   * Passing the namespace on lets each stored binary token recompute its utility namespace too.
   * Tokens in the temporary list are not updated.
   */
  public void setNamespaceURI(String nsuri) {
    super.setNamespaceURI(nsuri);

    for (Iterator<BinarySecurityToken> i = this.eBinarySecurityTokens.iterator(); i.hasNext(); )
    {
      BinarySecurityToken tok = i.next();
      tok.setNamespaceURI(nsuri);
    }
  }

  protected void readContent(XMLScanner scanner)
    throws XMLScanException
  {
    String signature = "readContent(XMLScanner)";
    TRACE.entering("readContent(XMLScanner)", new Object[] { scanner });
    while (!scanner.atEndElement())
    {
      XMLMarshallable element = null;
      Object uri;
      // A Timestamp is accepted in any namespace, and the namespace found is recorded in wsu_ns. A
      // second Timestamp replaces eTimestamp, but both stay in allElements.
      if (scanner.atStartElement("*", "Timestamp")) {
        uri = scanner.getNSURI();
        this.wsu_ns = ((String)uri);
        this.eTimestamp = new Timestamp((String)uri, "Timestamp", scanner.mapNamespaceURIToPrefix((String)uri));
        this.eTimestamp.unmarshal(scanner);
        element = this.eTimestamp;
      }
      else if (scanner.atStartElement(this.nsuri, "BinarySecurityToken"))
      {
        // Tokens match only in this header's own namespace, so a token in another namespace falls
        // to the generic branch. Each token is built with that namespace before unmarshal, so it
        // expects the matching utility namespace for its wsu Id.
        BinarySecurityToken eBinarySecurityToken = new BinarySecurityToken(this.nsuri, "BinarySecurityToken", scanner.mapNamespaceURIToPrefix(this.nsuri));

        eBinarySecurityToken.unmarshal(scanner);
        this.eBinarySecurityTokens.add(eBinarySecurityToken);
        element = eBinarySecurityToken;
      }
      else if (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "EncryptedKey"))
      {
        EncryptedKey eEncryptedKey = new EncryptedKey("http://www.w3.org/2001/04/xmlenc#", "EncryptedKey", scanner.mapNamespaceURIToPrefix("http://www.w3.org/2001/04/xmlenc#"));

        eEncryptedKey.unmarshal(scanner);
        this.eEncryptedKeys.add(eEncryptedKey);
        element = eEncryptedKey;
      }
      else if (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "EncryptedData"))
      {
        EncryptedData eEncryptedData = new EncryptedData("http://www.w3.org/2001/04/xmlenc#", "EncryptedData", scanner.mapNamespaceURIToPrefix("http://www.w3.org/2001/04/xmlenc#"));

        eEncryptedData.unmarshal(scanner);
        this.eEncryptedDatas.add(eEncryptedData);
        element = eEncryptedData;
      }
      else if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Signature"))
      {
        Signature eSignature = new Signature("http://www.w3.org/2000/09/xmldsig#", "Signature", scanner.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#"));

        eSignature.unmarshal(scanner);
        this.eSignatures.add(eSignature);
        element = eSignature;
      } else {
        uri = scanner.getNSURI();

        // Any other child is kept as a generic node with its own namespace, local name and prefix,
        // so it is still written back in its original position.
        XMLMarshallableNode mu = new XMLMarshallableNode((String)uri, scanner.getLCName(), scanner.mapNamespaceURIToPrefix((String)uri));
        mu.unmarshal(scanner);
        element = mu;
      }

      // Every child, typed or generic, is added here in document order, and writeContent writes
      // this list.
      this.allElements.add(element);
    }

    TRACE.exiting("readContent(XMLScanner)");
  }

  protected void writeContent(XMLWriter writer)
    throws IOException
  {
    for (XMLMarshallable node : this.allElements)
    {
      node.marshal(writer);
    }

    // Temporary tokens come after all read or set children and are never added to allElements.
    // Clearing them therefore drops them from the output without touching anything else.
    for (XMLMarshallable tok : this.eTempBinarySecurityTokens) {
      tok.marshal(writer);
    }
  }

  protected void readAttributes(XMLScanner scanner)
    throws XMLScanException
  {
    String signature = "readAttributes(XMLScanner)";

    TRACE.entering("readAttributes(XMLScanner)", new Object[] { scanner });
    try {
      // Cleared first, so reading the header again does not mix in bindings from an earlier read.
      this.secContext.clearBindings();

      XMLScanner.AttributeSet itemAttributes = scanner.getAttributes();
      int len = itemAttributes.size();

      for (int i = 0; i < len; i++) {
        String alcname = itemAttributes.getLCName(i);

        // Skips any attribute whose local name equals the element's default prefix. Every other
        // attribute is stored under its local name with its value, so namespace declarations and
        // attributes like mustUnderstand share one binding table.
        if (!this.defaultPrefix.equals(alcname)) {
          String ansuri = itemAttributes.getNSURI(i);
          String avalue = itemAttributes.getValue(i);

          boolean prefixBound = this.secContext.prefixBound(alcname);

          TRACE.debugT("readAttributes(XMLScanner)", Categories.XI_SDK, "Security header item attribute NSURI={0}; LCName={1}; value={2}; prefixBound:{3}", new Object[] { ansuri, alcname, avalue, Boolean.valueOf(prefixBound) });

          // The first attribute with a given local name wins; later duplicates are only traced.
          if (!prefixBound) {
            this.secContext.setBinding(alcname, avalue);
          }
        }
      }
    }
    finally
    {
      TRACE.exiting("readAttributes(XMLScanner)");
    }
  }

  protected void writeAttributes(XMLWriter writer)
    throws IOException
  {
    String signature = "writeAttributes(XMLWriter)";
    TRACE.entering("writeAttributes(XMLWriter)", new Object[] { writer });
    try
    {
      for (NamespaceBinding nsbind : this.secContext.getBindings()) {
        String pfx = nsbind.getPrefix();
        String attrNs;
        // The three SOAP header attribute names are written under the SOAP prefix, and every other
        // binding is written as a namespace declaration. For example, a binding for prefix wsu
        // becomes xmlns:wsu, and an empty prefix becomes plain xmlns.
        if (("mustUnderstand".equals(pfx)) || ("actor".equals(pfx)) || ("encodingStyle".equals(pfx)))
        {
          attrNs = "SOAP:" + pfx;
        }
        else
        {
          attrNs = pfx.length() > 0 ? "xmlns:" + pfx : "xmlns";
        }
        TRACE.debugT("writeAttributes(XMLWriter)", "Security -- writing '" + attrNs + "'");

        writer.attribute(attrNs, nsbind.getURI());
      }
    }
    finally {
      TRACE.exiting("writeAttributes(XMLWriter)");
    }
  }

  public Timestamp getTimestamp() {
    return this.eTimestamp;
  }

  public List<EncryptedKey> getEncryptedKeys() {
    return this.eEncryptedKeys;
  }

  public List<EncryptedData> getEncryptedDatas() {
    return this.eEncryptedDatas;
  }

  /**
   * The cast holds because the field is created as a Vector, and setBinarySecurityTokens refills
   * that same object rather than replacing it. The caller gets the live list, but adding to it
   * does not add to allElements, so such tokens are not written.
   */
  public Vector<BinarySecurityToken> getBinarySecurityTokens() {
    return (Vector<BinarySecurityToken>) this.eBinarySecurityTokens;
  }

  /**
   * Tokens are added to allElements as well, and the previous tokens are removed from
   * allElements, so only the new tokens are written.
   */
  public void setBinarySecurityTokens(List<BinarySecurityToken> l) {
    this.allElements.removeAll(this.eBinarySecurityTokens);
    this.eBinarySecurityTokens.clear();
    if (l != null) {
      this.allElements.addAll(l);
      this.eBinarySecurityTokens.addAll(l);
    }
  }

  /**
   * The elements are copied into the temporary list; a null argument throws from addAll.
   */
  public void addTempBinarySecurityTokens(List<BinarySecurityToken> eBinarySecurityTokens)
  {
    this.eTempBinarySecurityTokens.addAll(eBinarySecurityTokens);
  }

  public void clearTempBinarySecurityTokens() {
    this.eTempBinarySecurityTokens.clear();
  }

  public List<Signature> getSignatures() {
    return this.eSignatures;
  }

  public static final String LCNAME = "Security";
  public static final String PREFIX = "wsse";
  private Timestamp eTimestamp;
  private List<BinarySecurityToken> eBinarySecurityTokens = new Vector<>();
  private List<BinarySecurityToken> eTempBinarySecurityTokens = new Vector<>();
  private List<EncryptedKey> eEncryptedKeys = new Vector<>();
  private List<EncryptedData> eEncryptedDatas = new Vector<>();
  private List<Signature> eSignatures = new Vector<>();
  private List<XMLMarshallable> allElements = new Vector<>();

  /**
   * Starts at the default utility namespace and is replaced by the namespace of any Timestamp that
   * is read.
   */
  private String wsu_ns = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

  private NamespaceContext secContext = new NamespaceContext();
}
