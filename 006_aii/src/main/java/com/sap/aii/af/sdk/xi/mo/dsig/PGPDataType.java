/*
 * Reads and writes a dsig PGPData element that holds an optional key ID and key packet, both
 * base64 in XML and held here as Binary values. Reading takes PGPKeyID and then PGPKeyPacket from
 * the current position, and fails on text that cannot be decoded or on markup inside either child.
 * Writing emits whichever fields are set, in the same order, each with a dsig prefix chosen from
 * the writer's bindings. readContent reads no children from other namespaces.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

//
//<xsd:complexType name="PGPDataType">
//    <xsd:sequence>
//        <xsd:choice>
//           <xsd:sequence>
//                <xsd:element name="PGPKeyID" type="xsd:base64Binary" />
//                <xsd:element name="PGPKeyPacket" type="xsd:base64Binary"
//                    minOccurs="0" />
//            </xsd:sequence>
//            <xsd:element name="PGPKeyPacket" type="xsd:base64Binary" />
//        </xsd:choice>
//        <xsd:any namespace="##other" processContents="lax" minOccurs="0"
//            maxOccurs="unbounded" />
//    </xsd:sequence>
//</xsd:complexType>
public class PGPDataType extends XMLMarshallableObject
{
	/**
	 * Both fields hold Binary values built from BASE64 text. Null means the child was absent or
	 * never set.
	 */
	private Binary ePGPKeyID;
	private Binary ePGPKeyPacket;

		public PGPDataType(String nsuri, String lcname, String defaultPrefix)
	{
		super(nsuri, lcname, defaultPrefix);
	}

		protected void readContent(XMLScanner scanner) throws XMLScanException
	{

		// If the content starts with neither PGPKeyID nor PGPKeyPacket, nothing is read and no
		// error is raised, so both fields stay null. KeyValueType throws in the matching case.
		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "PGPKeyID") ||
        scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "PGPKeyPacket"))
		{
			// PGPKeyID is tried first, then PGPKeyPacket is tested at the scanner's new position.
			// This accepts an ID alone, an ID followed by a packet, or a packet alone.
			if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "PGPKeyID"))
			{
                scanner.next();
                try
                {
                  // The text is decoded as BASE64 while the scanner still sits on it. Any
                  // exception from Binary becomes an XMLScanException that names the element, and
                  // the original cause is not attached.
                  ePGPKeyID = new Binary(scanner.getValue(),"BASE64");
                }
                catch (Exception e)
                {
                  throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}PGPKeyID");
                }
				scanner.takeCharacters();
				// After the text is consumed, the next token must be the PGPKeyID end tag, so
				// markup nested inside it fails the read.
				if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "PGPKeyID"))
                {
                    throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}PGPKeyID");
                }
            }


            if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "PGPKeyPacket"))
            {
                scanner.next();
                try
                {
                  // Same decoding and failure rule as for PGPKeyID, applied to the packet text.
                  ePGPKeyPacket = new Binary(scanner.getValue(),"BASE64");
                }
                catch (Exception e)
                {
                  throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}PGPKeyPacket");
                }
                scanner.takeCharacters();
                if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "PGPKeyPacket"))
                {
                    throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}PGPKeyPacket");
                }
            }



        }



	}

		protected void writeContent(XMLWriter writer) throws IOException
	{
    String qPGPKeyID;
    boolean nsPGPKeyID;
    String pePGPKeyID;


    if (ePGPKeyID != null)
    {

      // Prefix choice: reuse a prefix the writer already binds to the dsig namespace, so ds gives
      // ds:PGPKeyID. If there is none, write an unprefixed PGPKeyID that declares the dsig
      // namespace as the default.
      pePGPKeyID = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
      nsPGPKeyID = false;
      if (pePGPKeyID == null)
      {
        pePGPKeyID = "";
        // The literal is not empty, so this is always true, and the declaration is written exactly
        // when no prefix was bound.
        nsPGPKeyID = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
      }
      qPGPKeyID = (pePGPKeyID.length() > 0) ? (pePGPKeyID + ":PGPKeyID") : "PGPKeyID";
      writer.startElement(qPGPKeyID);
      if (nsPGPKeyID)
      {
        writer.attribute((pePGPKeyID.length() > 0) ? ("xmlns:" + pePGPKeyID) : "xmlns", "http://www.w3.org/2000/09/xmldsig#");
      }
      writer.endElement(qPGPKeyID);
    }

    // Written after PGPKeyID, matching the order readContent accepts.
    if (ePGPKeyPacket!= null)
    {
      String pePGPKeyPacket;
      boolean nsPGPKeyPacket;
      String qPGPKeyPacket;
      // Looked up again rather than reused from the PGPKeyID block, because that block runs only
      // when a key ID is set.
      pePGPKeyPacket = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
      nsPGPKeyPacket = false;
      if (pePGPKeyPacket == null)
      {
        pePGPKeyPacket = "";
        nsPGPKeyPacket = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
      }
      qPGPKeyPacket = (pePGPKeyPacket.length() > 0) ? (pePGPKeyPacket + ":PGPKeyPacket") : "PGPKeyPacket";
      writer.startElement(qPGPKeyPacket);
      if (nsPGPKeyPacket)
      {
        writer.attribute((pePGPKeyPacket.length() > 0) ? ("xmlns:" + pePGPKeyPacket) : "xmlns", "http://www.w3.org/2000/09/xmldsig#");
      }
      writer.endElement(qPGPKeyPacket);
    }
  }



  public Binary getPGPKeyID()
  {
    return ePGPKeyID;
  }

  public void setPGPKeyID(Binary ePGPKeyID)
  {
    this.ePGPKeyID = ePGPKeyID;
  }

  public Binary getPGPKeyPacket()
  {
    return ePGPKeyPacket;
  }

  public void setPGPKeyPacket(Binary ePGPKeyPacket)
  {
    this.ePGPKeyPacket = ePGPKeyPacket;
  }
}
