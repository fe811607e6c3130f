/*
 * Parses and writes a security header element, sorting its children into typed lists. Known
 * children are a Timestamp from any namespace, tokens in this element's own namespace, encryption
 * elements and signatures. Anything else is kept as a generic node, so it survives a
 * read-then-write. Writing emits the children grouped by type in a fixed order. The original
 * interleaving of children is therefore not preserved. setNamespaceURI pushes the namespace down
 * to the stored tokens, so their utility namespace stays consistent with the header.
 */
package com.sap.aii.messaging.mo.wss;

import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.mo.dsig.Signature;
import com.sap.aii.messaging.mo.wsu.Timestamp;
import com.sap.aii.messaging.mo.xenc.EncryptedData;
import com.sap.aii.messaging.mo.xenc.EncryptedKey;
import com.sap.aii.messaging.util.XMLMarshallable;
import com.sap.aii.messaging.util.XMLMarshallableNode;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.util.Iterator;
import java.util.Vector;

public class Security extends ItemObject
{
  public static String NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  public static String NSURI0 = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  public static String NSURI_2002_MS7 = "http://schemas.xmlsoap.org/ws/2002/07/secext";
  public static String NSURI_MS4 = "http://schemas.xmlsoap.org/ws/2003/04/secext";
  public static String NSURI_MS6 = "http://schemas.xmlsoap.org/ws/2003/06/secext";
  public static String NSURI_MS7 = "http://schemas.xmlsoap.org/ws/2003/07/secext";
  public static final String LCNAME = "Security";
  public static final String PREFIX = "wsse";

  private Timestamp eTimestamp;
  private Vector eBinarySecurityTokens = new Vector();
  /**
   * A separate list filled only through addTempBinarySecurityTokens. writeContent does not write
   * it.
   */
  private Vector eTempBinarySecurityTokens = new Vector();
  private Vector eEncryptedKeys = new Vector();
  private Vector eEncryptedDatas = new Vector();
  private Vector eSignatures = new Vector();
  private Vector anyElements = new Vector();

  /**
   * Holds the namespace of the last Timestamp read. It starts as the default utility namespace.
   */
  private String wsu_ns = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";


  public Security()
  {
    this(NSURI, LCNAME, PREFIX);
  }


  public Security(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }


  /**
   * Each token already in the list gets the new namespace and so re-derives its utility namespace.
   * Tokens added later via setBinarySecurityTokens are not updated until this method is called
   * again.
   */
  public void setNamespaceURI(String nsuri)
  {
    super.setNamespaceURI(nsuri);

    for (int i = 0; i < eBinarySecurityTokens.size(); i++)
      ((BinarySecurityToken)eBinarySecurityTokens.elementAt(i)).setNamespaceURI(nsuri);
  }


  protected void readContent(XMLScanner scanner)
    throws XMLScanException
  {
    // Each branch hands the scanner to a child's unmarshal, and the loop has no other way to
    // advance. It therefore relies on every unmarshal consuming its element, or it would never
    // reach the end element.
    while (!scanner.atEndElement())
    {
     
      // The wildcard accepts a Timestamp from any namespace. Its actual namespace is kept and
      // reused for the new object, so it is written back under the same URI. A second Timestamp
      // replaces the first.
      if (scanner.atStartElement("*", "Timestamp"))
      {
        wsu_ns = scanner.getNSURI();
        eTimestamp = new Timestamp(wsu_ns, "Timestamp", scanner.mapNamespaceURIToPrefix(wsu_ns));
        eTimestamp.unmarshal(scanner);
      }
      else if (scanner.atStartElement(nsuri, "BinarySecurityToken"))
      {
        // Only tokens in this header's own namespace match. Each token is built with that
        // namespace, so it derives the matching utility namespace before reading its attributes.
        BinarySecurityToken eBinarySecurityToken = new BinarySecurityToken(nsuri, "BinarySecurityToken", scanner.mapNamespaceURIToPrefix(nsuri));
        eBinarySecurityToken.unmarshal(scanner);
        eBinarySecurityTokens.addElement(eBinarySecurityToken);
      }
      else if (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "EncryptedKey"))
      {
        EncryptedKey eEncryptedKey = new EncryptedKey("http://www.w3.org/2001/04/xmlenc#", "EncryptedKey", scanner.mapNamespaceURIToPrefix("http://www.w3.org/2001/04/xmlenc#"));
        eEncryptedKey.unmarshal(scanner);
        eEncryptedKeys.addElement(eEncryptedKey);
      }
      else if (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "EncryptedData"))
      {
        EncryptedData eEncryptedData = new EncryptedData("http://www.w3.org/2001/04/xmlenc#", "EncryptedData", scanner.mapNamespaceURIToPrefix("http://www.w3.org/2001/04/xmlenc#"));
        eEncryptedData.unmarshal(scanner);
        eEncryptedDatas.addElement(eEncryptedData);
      }
      else if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Signature"))
      {
        Signature eSignature = new Signature("http://www.w3.org/2000/09/xmldsig#", "Signature",
                                             scanner.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#"));
        eSignature.unmarshal(scanner);
        eSignatures.addElement(eSignature);
      }
      else
      {
        // Unrecognised elements are kept as generic nodes under their scanned namespace and local
        // name. For example, a foreign element between two signatures ends up after all encrypted
        // data on output.
        String uri = scanner.getNSURI();
        XMLMarshallable any = new XMLMarshallableNode(uri, scanner.getLCName(), scanner.mapNamespaceURIToPrefix(uri));
        any.unmarshal(scanner);
        anyElements.add(any);
      }
    }
  }


  protected void writeContent(XMLWriter writer)
    throws java.io.IOException
  {
    // The output order is Timestamp, tokens, signatures, encrypted keys, encrypted data, then
    // other elements. The null checks matter because the setters accept null lists.
    if (eTimestamp != null)
    {
      eTimestamp.marshal(writer);
    }
	if (eBinarySecurityTokens != null)
	{
		Iterator    elIter = eBinarySecurityTokens.iterator();
		while (elIter.hasNext())
		{
			((BinarySecurityToken)elIter.next()).marshal(writer);
		}
	}
	
    if (eSignatures != null)
    {
      Iterator    elIter = eSignatures.iterator();
      while (elIter.hasNext())
      {
        ((Signature)elIter.next()).marshal(writer);
      }
    }

    if (eEncryptedKeys != null)
    {
      Iterator    elIter = eEncryptedKeys.iterator();
      while (elIter.hasNext())
      {
        ((EncryptedKey)elIter.next()).marshal(writer);
      }
    }
    
    if (eEncryptedDatas != null)
    {
      Iterator    elIter = eEncryptedDatas.iterator();
      while (elIter.hasNext())
      {
        ((EncryptedData)elIter.next()).marshal(writer);
      }
    }

    if (anyElements != null)
    {
      Iterator    elIter = anyElements.iterator();
      while (elIter.hasNext())
      {
        ((XMLMarshallableNode)elIter.next()).marshal(writer);
      }
    }
  }


  public Timestamp getTimestamp()
  {
    return eTimestamp;
  }


  public void setTimestamp(Timestamp eTimestamp)
  {
    this.eTimestamp = eTimestamp;
  }


  /**
   * Returns the live list, not a copy, so changes made through it affect what writeContent emits.
   */
  public Vector getEncryptedKeys()
  {
    return eEncryptedKeys;
  }


  public void setEncryptedKeys(Vector eEncryptedKeys)
  {
    this.eEncryptedKeys = eEncryptedKeys;
  }
  
  public Vector getEncryptedDatas()
  {
    return eEncryptedDatas;
  }


  public void setEncryptedDatas(Vector eEncryptedDatas)
  {
    this.eEncryptedDatas = eEncryptedDatas;
  }
  

  public Vector getBinarySecurityTokens()
  {
    return eBinarySecurityTokens;
  }


  public void setBinarySecurityTokens(Vector eBinarySecurityTokens)
  {
    this.eBinarySecurityTokens = eBinarySecurityTokens;
  }
  
  /**
   * A null argument is ignored. Each element is cast to BinarySecurityToken, so any other type in
   * the vector throws ClassCastException. The entries added before the failure stay in the list.
   */
  public void addTempBinarySecurityTokens(Vector eBinarySecurityTokens)
  {
  	if(eBinarySecurityTokens==null || 
  	   eBinarySecurityTokens==null)
  	  return;
  	for(int i=0;i<eBinarySecurityTokens.size();i++)
  	    eTempBinarySecurityTokens.add((BinarySecurityToken)eBinarySecurityTokens.elementAt(i));
  }
  
  /**
   * Swaps in a new empty list. Vectors obtained earlier are left untouched.
   */
  public void clearTempBinarySecurityTokens()
  {
  	eTempBinarySecurityTokens=new Vector();
  }
  


  public Vector getSignatures()
  {
    return eSignatures;
  }


  public void setSignatures(Vector eSignatures)
  {
    this.eSignatures = eSignatures;
  }
}
