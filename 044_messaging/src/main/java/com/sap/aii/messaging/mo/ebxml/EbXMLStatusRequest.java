/*
 * Models the eb:StatusRequest element and converts it to and from XML; the element carries an
 * optional eb:id, a fixed version and one eb:RefToMessageId child. unmarshal checks the version,
 * reads the id and the child text, and requires the closing tag. marshal resolves the SOAP
 * envelope and eb prefixes against the writer, declares any that are missing, and writes the
 * attributes and child in the order the reader expects.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class EbXMLStatusRequest extends ItemObject {
    /**
     * Written as eb:version on every marshal and compared exactly on unmarshal, where any other
     * value aborts parsing.
     */
    public static final String VERSION = "1.0";
  /* attribute '@eb:id' / '/eb:StatusRequest/@eb:id' */
    private String idAttribute;
  /* element '/eb:StatusRequest/eb:RefToMessageId' (min: 1 max: 1) */
    private String refToMessageId;

  /*====================*
   |   constructor(s)   |
   *====================*/
    public EbXMLStatusRequest() {
        super();
    }

  /*=======================================================*
   |   get & set attribute '@eb:id' / 'eb:StatusRequest/@eb:id' |
   *=======================================================*/
    public String getIdAttribute() {
        return idAttribute;
    }

    public void setIdAttribute( String idAttribute ) {
        this.idAttribute = idAttribute;
    }

  /*===================================================================*
   |   get & set content of element '/eb:RefToMessageId' (min: 1 max: 1)  |
   *===================================================================*/
    public String getRefToMessageId() {
        return refToMessageId;
    }

    public void setRefToMessageId( String refToMessageId ) {
        this.refToMessageId = refToMessageId;
    }

  /*=======================================================*
   |            unmarshal data from input stream        |
   *=======================================================*/
    public void unmarshal( XMLScanner scanner ) throws XMLScanException {
        if ( !scanner.atStartElement( NSURI, LCNAME ) )
            throw new XMLScanException( "scanner not at start element" );

        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        for ( int ai = 0; ai < attrs.size(); ai++ ) {
            String ansuri = attrs.getNSURI( ai );
            String alcname = attrs.getLCName( ai );
            String avalue = attrs.getValue( ai );
            if ( ansuri.equals( NSURI ) ) {
                if ( alcname.equals( "version" ) ) {
                    // An eb:version other than "1.0" throws, while a missing one is accepted,
                    // since the check only runs when the attribute is present.
                    if ( !VERSION.equals( avalue ) )
                        throw new XMLScanException( "Wrong version eb:ErrorList/@eb:version" );
                }
                else if ( alcname.equals( "id" ) ) {
                    idAttribute = avalue;
                }
            }
        }

        // Moves past the start tag so the child element can be tested.
        scanner.next();

        /* element '/eb:StatusRequest/eb:RefToMessageId' (min: 1 max: 1) */
        if ( scanner.takeStartElement( NSURI, "RefToMessageId" ) ) {
            // The text is read with getValue before takeCharacters advances the scanner past it.
            refToMessageId = scanner.getValue();
            scanner.takeCharacters();
            if ( !scanner.takeEndElement( NSURI, "RefToMessageId" ) )
                throw new XMLScanException( "Unexpected content in eb:RefToMessageId" );
        }

        // Only the StatusRequest end tag may follow; a second RefToMessageId or any other element
        // throws.
        if ( !scanner.takeEndElement( NSURI, "StatusRequest" ) )
            throw new XMLScanException( "Unexpected content in eb:MessageHeader" );
    }

  /*=======================================================*
   |            marshal data to output stream           |
   *=======================================================*/
    public void marshal( XMLWriter writer ) throws IOException {

        /* startElement, namespace declaration & prefix */
        String soapprefix = writer.mapNamespaceURIToPrefix( SOAP_NSURI );
        boolean soapnsdecl = false;
        // If the writer has no prefix for the SOAP envelope namespace, "SOAP" is chosen and
        // declared on this element.
        if ( soapprefix == null ) {
            soapprefix = "SOAP";
            soapnsdecl = true;
        }
        String soappf = ( soapprefix.length() > 0 ? soapprefix + ":" : soapprefix );
        String ebprefix = writer.mapNamespaceURIToPrefix( NSURI );
        boolean ebnsdecl = false;
        if ( ebprefix == null ) {
            ebprefix = "eb";
            ebnsdecl = true;
        }
        String ebpf = ( ebprefix.length() > 0 ? ebprefix + ":" : ebprefix );
        // Both declarations are placed on the start tag just opened, ahead of eb:version and
        // eb:id.
        writer.startElement( ebpf + LCNAME );
        if ( soapnsdecl ) {
            writer.attribute( ( soapprefix.length() > 0 ? "xmlns:" + soapprefix : "xmlns" ), SOAP_NSURI );
        }
        if ( ebnsdecl ) {
            writer.attribute( ( ebprefix.length() > 0 ? "xmlns:" + ebprefix : "xmlns" ), NSURI );
        }
        /* attribute(s) */
        /*   @eb:version */
        writer.attribute( ebpf + "version", VERSION );
        /*   @eb:id */
        if ( idAttribute != null ) {
            writer.attribute( ebpf + "id", idAttribute );
        }

        /* element 'eb:StatusRequest/RefToMessageId' */
        writer.startElement( ebpf + "RefToMessageId" );
        // RefToMessageId is always written, even though the id attribute above is optional.
        writer.characters( refToMessageId );
        writer.endElement( ebpf + "RefToMessageId" );

        /* endElement */
        writer.endElement( ebpf + LCNAME );
    }

  /*============================*
   |    members    |
   *============================*/
    public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
    public static final String LCNAME = "StatusRequest";
    public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
}
