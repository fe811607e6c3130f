/*
 * Holds one eb:Reference entry of an ebXML manifest and converts it to and from XML. Callers build
 * it through the accessors or fill it with unmarshal. unmarshal reads the eb:id and xlink
 * attributes, then reads children in a fixed order: eb:Schema children (each parsed by
 * EbXMLSchema), then eb:Description children, then any remaining elements as generic wildcard
 * nodes. marshal writes the same structure back out. It resolves the eb and xlink prefixes against
 * the writer and declares a namespace only when the writer has no prefix for it. The child lists
 * are Vectors created by the constructor and shared by the accessors, unmarshal and marshal.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.util.XMLMarshallable;
import com.sap.aii.messaging.util.XMLMarshallableNode;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Every list field is a raw Vector, so the typed getters cast on read, and a wrongly typed entry
 * surfaces there as a ClassCastException.
 */
public class EbXMLReference extends XMLMarshallableObject {
    /**
     * Value of eb:id; null means marshal leaves the attribute out.
     */
    private String idAttribute;
  /* eb:Schema */
    private Vector schemas;
  /* eb:Description */
    private Vector descriptions;
  /* xlink:type */
    private static final String xlinktype = "simple";
  /* xlink:href */
    private String xlinkhref;
  /* xlink:role */
    private String xlinkrole;

  /* wildcard content */
    private Vector wildcardElements;

  /* wildcard attributes */
    private Vector wildcardAttributes;

  /*====================*
   |   constructor(s)   |
   *====================*/
    public EbXMLReference() {
        super();
        // All four lists are created here and only ever cleared, never reassigned, so the
        // accessors and unmarshal can append without null checks; an empty list marshals to no
        // child elements.
        schemas = new Vector();
        descriptions = new Vector();
        wildcardElements = new Vector();
        wildcardAttributes = new Vector();
    }

  /*=============================================================*
   |   get & set attribute '@eb:id' / 'eb:Reference/@eb:id' |
   *=============================================================*/
    public String getIdAttribute() {
        return idAttribute;
    }

    public void setIdAttribute( String idAttribute ) {
        this.idAttribute = idAttribute;
    }

  /*==========================================================*
   |   get attribute '@xlink:type' / 'eb:Reference/@xlink:type' |
   *==========================================================*/
    public String getXlinkType() {
        // Always returns the constant "simple": setXlinkType discards its argument and unmarshal
        // does not store the incoming value.
        return xlinktype;
    }

    public void setXlinkType( String type ) {
        /* no effect */
    }

  /*==========================================================*
   |   get & set attribute '@xlink:href' / 'eb:Reference/@xlink:href' |
   *==========================================================*/
    public String getXlinkHref() {
        return xlinkhref;
    }

    public void setXlinkHref( String href ) {
        xlinkhref = href;
    }

  /*==========================================================*
   |   get & set attribute '@xlink:role' / 'eb:Reference/@xlink:role' |
   *==========================================================*/
    public String getXlinkRole() {
        return xlinkrole;
    }

    public void setXlinkRole( String role ) {
        xlinkrole = role;
    }

  /*=========================================================*
   |   get & set & iterate element(s) <eb:Schema>/        |
   *=========================================================*/
    public EbXMLSchema getSchema( int index ) {
        // The index follows Vector rules: outside 0..size-1, elementAt throws
        // ArrayIndexOutOfBoundsException.
        return ( EbXMLSchema ) schemas.elementAt( index );
    }

    public void addSchema( EbXMLSchema schema ) {
        schemas.addElement( schema );
    }

    /**
     * Creates an empty EbXMLSchema, appends it and returns it so the caller can set its location
     * and version in place; the list holds that same object, so later changes show up on marshal.
     */
    public EbXMLSchema addSchema() {
        EbXMLSchema schema = new EbXMLSchema();
        schemas.addElement( schema );
        return schema;
    }

    /**
     * Shifts the schema now at index, and those after it, up by one; an index equal to size
     * appends.
     */
    public void insertSchema( EbXMLSchema schema, int index ) {
        schemas.insertElementAt( schema, index );
    }

    public EbXMLSchema insertSchema( int index ) {
        EbXMLSchema schema = new EbXMLSchema();
        schemas.insertElementAt( schema, index );
        return schema;
    }

    /**
     * The Enumeration runs over the live Vector, so adding or deleting schemas while iterating can
     * skip or repeat entries.
     */
    public Enumeration getSchemas() {
        return schemas.elements();
    }

    public void deleteSchema( int index ) {
        schemas.removeElementAt( index );
    }

    public void clearSchemas() {
        schemas.clear();
    }

  /*=========================================================*
   |   get & set & iterate element(s) <eb:Description>/        |
   *=========================================================*/
    public EbXMLDescription getDescription( int index ) {
        return ( EbXMLDescription ) descriptions.elementAt( index );
    }

    public void addDescription( EbXMLDescription description ) {
        descriptions.addElement( description );
    }

    public EbXMLDescription addDescription() {
        EbXMLDescription description = new EbXMLDescription();
        descriptions.addElement( description );
        return description;
    }

    public void insertDescription( EbXMLDescription description, int index ) {
        descriptions.insertElementAt( description, index );
    }

    public EbXMLDescription insertDescription( int index ) {
        EbXMLDescription description = new EbXMLDescription();
        descriptions.insertElementAt( description, index );
        return description;
    }

    public Enumeration getDescriptions() {
        return descriptions.elements();
    }

    public void deleteDescription( int index ) {
        descriptions.removeElementAt( index );
    }

    public void clearDescriptions() {
        descriptions.clear();
    }

  /*===============================================================*
   |   get & set & iterate elements(s) <?> in /eb:Reference/*    |
   |   wildcard element(s)                                      |
   *===============================================================*/
    public XMLMarshallable getWildcardElement( int index ) {
        // Wildcard elements hold, in document order, any child of eb:Reference that unmarshal did
        // not take as an eb:Schema or eb:Description, plus whatever callers add.
        return ( ( XMLMarshallable ) wildcardElements.elementAt( index ) );
    }

    public void addWildcardElement( XMLMarshallable wildcard ) {
        wildcardElements.addElement( wildcard );
    }

    public void insertWildcardElement( XMLMarshallable  wildcard, int index ) {
        wildcardElements.insertElementAt( wildcard, index );
    }

    public Enumeration getWildcardElements() {
        return wildcardElements.elements();
    }

    public void deleteWildcardElement( int index ) {
        wildcardElements.removeElementAt( index );
    }

    public void clearWildcardElements() {
        wildcardElements.clear();
    }

  /*=============================================================*
   |   get & set & iterate attribute(s) '/?/@*' in <?>        |
   |   wildcard attribute(s)                                    |
   *=============================================================*/
    public XMLMarshallable getWildcardAttribute( int index ) {
        return ( ( XMLMarshallable ) wildcardAttributes.elementAt( index ) );
    }

    public void addWildcardAttribute( XMLMarshallable wildcard ) {
        wildcardAttributes.addElement( wildcard );
    }

    public void insertWildcardAttribute( XMLMarshallable wildcard, int index ) {
        wildcardAttributes.insertElementAt( wildcard, index );
    }

    public Enumeration getWildcardAttributes() {
        return wildcardAttributes.elements();
    }

    public void deleteWildcardAttribute( int index ) {
        wildcardAttributes.removeElementAt( index );
    }

    public void clearWildcardAttributes() {
        wildcardAttributes.clear();
    }

  /*=======================================================*
   |            unmarshal data from input stream        |
   *=======================================================*/
    public void unmarshal( XMLScanner scanner ) throws XMLScanException {
        // The scanner must sit on the eb:Reference start tag. unmarshal appends to the existing
        // lists rather than clearing them, so an object should be reused only after calling the
        // clear methods.
        if ( !scanner.atStartElement( NSURI, LCNAME ) )
            throw new XMLScanException( "scanner not at start element" );

        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        for ( int ai = 0; ai < attrs.size(); ai++ ) {
            String ansuri = attrs.getNSURI( ai );
            String alcname = attrs.getLCName( ai );
            String avalue = attrs.getValue( ai );
            // eb:id is taken only when qualified with the eb namespace; attributes in other
            // namespaces, apart from the xlink ones below, are not stored.
            if ( ansuri.equals( NSURI ) && alcname.equals( "id" ) ) {
                idAttribute = avalue;
            }
            if ( ansuri.equals( XLINK_NSURI ) ) {
                if ( alcname.equals( "type" ) ) {
                    // The incoming xlink:type is compared but not kept, so getXlinkType reports
                    // "simple" whatever the document said.
                    if ( !xlinktype.equals( avalue ) ) {
                        /* ignore */
                    }
                }
                else if ( alcname.equals( "href" ) ) {
                    xlinkhref = avalue;
                }
                else if ( alcname.equals( "role" ) ) {
                    xlinkrole = avalue;
                }
            }
        }

        /* no simple content */
        scanner.next();

        /* element(s) <eb:Schema> */
        while ( scanner.atStartElement( NSURI, EbXMLSchema.LCNAME ) ) {
            // Schemas must come first: this loop runs only while the scanner is on another
            // eb:Schema, and each EbXMLSchema.unmarshal consumes one child up to its end tag.
            EbXMLSchema e = new EbXMLSchema();
            e.unmarshal( scanner );
            schemas.addElement( e );
        }
        /* element(s) <eb:Description> */
        while ( scanner.atStartElement( NSURI, "Description" ) ) {
            EbXMLDescription e = new EbXMLDescription();
            e.unmarshal( scanner );
            descriptions.addElement( e );
       }
        /* wildcard element(s) < ?> */
        while ( scanner.atStartElement() ) {
            // Any other start element is captured as a generic node, including an eb:Schema that
            // comes after a Description. For example, Schema, Description, Schema yields one
            // schema, one description and one wildcard.
            XMLMarshallable e = new XMLMarshallableNode();
            e.unmarshal( scanner );
            wildcardElements.addElement( e );
        }
        // After the wildcards, only the matching eb:Reference end tag may follow; anything else
        // raises XMLScanException.
        if ( !scanner.takeEndElement( NSURI, LCNAME ) )
            throw new XMLScanException( "Unexpected element in eb:Reference" );
    }

  /*=======================================================*
   |            marshal data to output stream           |
   *=======================================================*/
    public void marshal( XMLWriter writer ) throws IOException {
        /* startElement, namespace declaration & prefix */
        String ebprefix = writer.mapNamespaceURIToPrefix( NSURI );
        // ebnsdecl records that the writer had no prefix for the eb namespace, so "eb" is chosen
        // and must be declared on this element.
        boolean ebnsdecl = false;
        if ( ebprefix == null ) {
            ebprefix = "eb";
            ebnsdecl = true;
        }
        // Prefix to prepend: "eb" becomes "eb:", while an empty prefix (eb is the writer's default
        // namespace) stays empty, so names are written unqualified.
        String ebpf = ( ebprefix.length() > 0 ? ebprefix + ":" : ebprefix );
        String xlinkprefix = writer.mapNamespaceURIToPrefix( XLINK_NSURI );
        boolean xlinknsdecl = false;
        if ( xlinkprefix == null ) {
            xlinkprefix = "xlink";
            xlinknsdecl = true;
        }
        // The xlink prefix is resolved the same way; for example, with no mapping the attributes
        // come out as xlink:type, xlink:href and xlink:role next to an xmlns:xlink declaration.
        String xlinkpf = ( xlinkprefix.length() > 0 ? xlinkprefix + ":" : xlinkprefix );
        writer.startElement( ebpf + LCNAME );
        if ( ebnsdecl ) {
            // The declarations go onto the start tag just opened, ahead of the ordinary
            // attributes.
            writer.attribute( ( ebprefix.length() > 0 ? "xmlns:" + ebprefix : "xmlns" ), NSURI );
        }
        if ( xlinknsdecl ) {
            writer.attribute( ( xlinkprefix.length() > 0 ? "xmlns:" + xlinkprefix : "xmlns" ), XLINK_NSURI );
        }
        /* attribute(s) */
        /*   @eb:id */
        if ( idAttribute != null ) {
            // id and role are optional and skipped when null, while type and href are written
            // unconditionally.
            writer.attribute( ebpf + "id", idAttribute );
        }
        /*   @xlink:type */
        writer.attribute( xlinkpf + "type", xlinktype );
        /*   @xlink:href */
        writer.attribute( xlinkpf + "href", xlinkhref );
        /*   @xlink:role */
        if ( xlinkrole != null ) {
            writer.attribute( xlinkpf + "role", xlinkrole );
        }
        // Children are written as schemas, then descriptions, then wildcards, matching the order
        // unmarshal expects to read them.
        for ( int i = 0; i < schemas.size(); i++ ) {
            EbXMLSchema e = ( EbXMLSchema ) schemas.elementAt( i );
            e.marshal( writer );
        }
        for ( int i = 0; i < descriptions.size(); i++ ) {
            EbXMLDescription e = ( EbXMLDescription ) descriptions.elementAt( i );
            e.marshal( writer );
        }
        for ( int i = 0; i < wildcardElements.size(); i++ ) {
            // Each entry is cast to XMLMarshallableObject, so a wildcard added through
            // addWildcardElement must be of that class or marshalling stops with
            // ClassCastException.
            XMLMarshallableObject e = ( XMLMarshallableObject ) wildcardElements.elementAt( i );
            e.marshal( writer );
        }
        /* endElement */
        writer.endElement( ebpf + LCNAME );
    }

  /*============================*
   |            members       |
   *============================*/
    public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
    /**
     * Local name used both by the unmarshal checks and by the marshal output; EbXMLSchema declares
     * the same NSURI, so parent and child resolve the same namespace.
     */
    public static final String LCNAME = "Reference";
    /**
     * Namespace of the type, href and role attributes.
     */
    private static final String XLINK_NSURI="http://www.w3.org/1999/xlink";
}
