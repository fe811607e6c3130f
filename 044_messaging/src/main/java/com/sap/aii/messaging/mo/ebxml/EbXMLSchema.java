/*
 * Models one eb:Schema child of eb:Reference, carrying only a location and a version attribute and
 * no content. EbXMLReference calls unmarshal when its scanner reaches an eb:Schema start tag and
 * calls marshal for each stored schema; each call reads or writes a single empty element.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * Unlike EbXMLReference, it is only Serializable and is driven directly by its parent's unmarshal
 * and marshal.
 */
public class EbXMLSchema implements Serializable {
  /* attribute '@eb:location' / '/eb:Reference/eb:Schema/@eb:location' */
    private String location;
  /* attribute '@eb:version' / '/eb:Reference/eb:Schema/@eb:version' */
    private String versionInfo;

  /*====================*
   |   constructor(s)   |
   *====================*/
    public EbXMLSchema() {
        super();
    }

  /*=======================================================*
   |   get & set attribute '@eb:location' / 'eb:Schema/@eb:location' |
   *=======================================================*/
    public String getLocation() {
        return location;
    }

    public void setLocation( String location ) {
        this.location = location;
    }

  /*=======================================================*
   |  get & set attribute '@eb:version' / 'eb:Schema/@eb:version' |
   *=======================================================*/
    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo( String versionInfo ) {
        this.versionInfo = versionInfo;
    }

  /*=======================================================*
   |            unmarshal data from input stream           |
   *=======================================================*/
    public void unmarshal( XMLScanner scanner ) throws XMLScanException {
        // Expects the scanner on the eb:Schema start tag and consumes through the matching end
        // tag.
        if ( !scanner.atStartElement( NSURI, LCNAME ) )
            throw new XMLScanException( "scanner not at start element" );

        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        for ( int ai = 0; ai < attrs.size(); ai++ ) {
            String ansuri = attrs.getNSURI( ai );
            String alcname = attrs.getLCName( ai );
            String avalue = attrs.getValue( ai );
            // Only eb-qualified version and location attributes are kept; all other attributes are
            // ignored.
            if ( ansuri.equals( NSURI ) ) {
                if ( alcname.equals( "version" ) ) {
                    versionInfo = avalue;
                }
                else if ( alcname.equals( "location" ) ) {
                    location = avalue;
                }
            }
        }

        /* no simple content */
        scanner.next();

        // Schema takes no child content, so any child element between the tags fails here.
        if ( !scanner.takeEndElement( NSURI, LCNAME ) )
            throw new XMLScanException( "Unexpected content in " + "eb:" + LCNAME );
    }

  /*=======================================================*
   |            marshal data to output stream           |
   *=======================================================*/
    public void marshal( XMLWriter writer ) throws IOException {
        /* startElement, namespace declaration & prefix */
        String ebprefix = writer.mapNamespaceURIToPrefix( NSURI );
        boolean ebnsdecl = false;
        // If the writer has no prefix for the eb namespace, "eb" is chosen and declared on this
        // element.
        if ( ebprefix == null ) {
            ebprefix = "eb";
            ebnsdecl = true;
        }
        String ebpf = ( ebprefix.length() > 0 ? ebprefix + ":" : ebprefix );
        // Attributes do not take the default namespace, so they then use a locally declared "eb".
        String ebapf = ebpf;
        writer.startElement( ebpf + LCNAME );
        if ( ebnsdecl ) {
            writer.attribute( ( ebprefix.length() > 0 ? "xmlns:" + ebprefix : "xmlns" ), NSURI );
        }
        // Example: if the writer maps the eb namespace as the default namespace, the output is an
        // unprefixed Schema element carrying xmlns:eb plus eb:version and eb:location.
        if ( ebprefix.length() == 0 ) {
            writer.attribute( "xmlns:eb", NSURI );
            ebapf = "eb:";
        }
        /* attribute(s) */
        /*   @eb:version */
        if ( versionInfo != null ) {
            // version is optional and omitted when null, while location is always written.
            writer.attribute( ebapf + "version", versionInfo );
        }
        /*   @eb:location */
        writer.attribute( ebapf + "location", location );
        /* endElement */
        writer.endElement( ebpf + LCNAME );
    }

  /*============================*
   |            members       |
   *============================*/
    public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
    public static final String LCNAME = "Schema";
}
