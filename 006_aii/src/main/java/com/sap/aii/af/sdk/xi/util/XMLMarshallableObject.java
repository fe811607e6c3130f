/*
 * Base mapping between one XML element and an object, with hooks subclasses override. unmarshal
 * requires a start tag matching the namespace and local name, calls readAttributes, advances,
 * calls readContent and then consumes the matching end tag, so readContent must stop on that end
 * tag. marshal picks a prefix, writes the start tag and any namespace declaration, then calls
 * writeAttributes and writeContent. The default hooks write nothing and skip content.
 */
package com.sap.aii.af.sdk.xi.util;

import java.io.IOException;
import java.io.Serializable;

/***
 * A base implementation of the XMLMarshallable interface that
 * serves as base class for other implementations
 */
public class XMLMarshallableObject implements XMLMarshallable, Serializable
{
   /***********************************************************
    *****                 attributes                      *****
    ***********************************************************
    */

    private static final long serialVersionUID = 6593341084072393306L;

    /**
     * An empty string means no namespace: marshal then writes an unprefixed name with no
     * declaration.
     */
    protected String nsuri;

    protected String lcname;
    
    /**
     * Prefix marshal uses, and declares, when the writer has no prefix bound to nsuri.
     */
    protected String defaultPrefix;
    
    /***
     * Constants
     ***/

    protected static final String XML_PREFIX = "xml";
    protected static final String XML_NSURI = "http://www.w3.org/XML/1999/namespace";

    protected static final String XMLNS_PREFIX = "xmlns";
    protected static final String XMLNS_NSURI = "http://www.w3.org/2000/xmlns";



    /***********************************************************
     *****            C O N S T R U C T O R S              *****
     ***********************************************************
     */

    protected XMLMarshallableObject ()
    {
    }

    public XMLMarshallableObject (String nsuri, String lcname, String defaultPrefix)
    {
        this.nsuri = nsuri;
        this.lcname = lcname;
        this.defaultPrefix = defaultPrefix;
    }

    /***********************************************************
     *****        Basic Accessor Methods                   *****
     ***********************************************************
     */
    
    public String getNamespaceURI ()
    {
        return nsuri;
    }
    
    public void setNamespaceURI (String nsuri)
    {
        this.nsuri = nsuri;
    }

    public String getLocalName ()
    {
        return lcname;
    }

    public void setLocalName (String lcname)
    {
        this.lcname = lcname;
    }

    protected String getDefaultPrefix ()
    {
        return defaultPrefix;
    }
    protected void setDefaultPrefix (String defaultPrefix)
    {
        this.defaultPrefix = defaultPrefix;
    }

    
    /***********************************************************
     *****              O V E R R I D A B L E S            *****
     ***********************************************************
     */

    protected void readAttributes (XMLScanner xmlscan)
    throws XMLScanException
    {
        // do nothing
    }

    /***
     * Skips all content up to the end element of this node.
     ***/

    protected void readContent (XMLScanner xmlscan)
    throws XMLScanException
    {
        // depth counts elements open inside this one. Trace <a><b/></a> with the scanner just past
        // <a>: start b gives 1, end b gives 0, end a gives -1 and the loop stops.
        for ( int depth = 0; ; )
        {
            int state = xmlscan.state();
            switch ( state ) 
            {
                case XMLScanner.STATE_START_ELEMENT: depth++; break;

                case XMLScanner.STATE_END_ELEMENT: depth--; break;

                default: break;
            }
            if ( depth < 0 )
            {
                // Stops before next() so the scanner stays on this element's end tag for
                // takeEndElement; character events leave depth unchanged.
                break;
            }
            xmlscan.next();
        }
    }

    protected void writeAttributes (XMLWriter xmlwriter) throws IOException
    {
        // do nothing
    }

    protected void writeContent (XMLWriter xmlwriter) throws IOException
    {
        // do nothing
    }

    /***********************************************************
     *****         General XMLMarshallable Methods         *****
     ***********************************************************
     */
        
    public void unmarshal (XMLScanner xmlscan) throws XMLScanException
    {
        String nsuri = getNamespaceURI();
        String lcname = getLocalName();

        // check for the expected start tag
        if ( !xmlscan.atStartElement(nsuri,lcname) )
        {
            throw new XMLScanException("expecting start tag: {" + nsuri + "}" + lcname 
                                        + ", but found {" + xmlscan.getNSURI()
                                        + "}" + xmlscan.getLCName()
                                        + " at state " + xmlscan.state());
        }
        // Attributes belong to the current start element, so they must be read before next() moves
        // past it.
        readAttributes(xmlscan);
        xmlscan.next(); // consume start element event
        readContent(xmlscan);

        // check for and consume the expected end tag
        if ( !xmlscan.takeEndElement(nsuri,lcname) )
        {
            throw new XMLScanException("expecting end tag: {" + nsuri + "}" + lcname
                                        + ", but found {" + xmlscan.getNSURI()
                                        + "}" + xmlscan.getLCName()
                                        + " at state " + xmlscan.state());
        }
    }
    
    public void marshal (XMLWriter xmlwriter) throws IOException
    {
        String nsuri = getNamespaceURI();
        String lcname = getLocalName();
        String prefix = xmlwriter.mapNamespaceURIToPrefix(nsuri);
        boolean nsdecl = false;
        if ( prefix == null )
        {
            // Example: nsuri "urn:x" with default prefix "p" gives <p:Name xmlns:p="urn:x">; with
            // default prefix "" it gives <Name xmlns="urn:x">.
            prefix = nsuri.length() > 0 ? getDefaultPrefix() : "";
            nsdecl = nsuri.length() > 0 ? true : false;
        }
        String prf = prefix.length() > 0 ? prefix + ':' : prefix;
        xmlwriter.startElement(prf + lcname);
        if ( nsdecl )
        {
            // The declaration goes onto the pending start tag, before the subclass's attributes.
            xmlwriter.attribute(prefix.length() > 0 ? "xmlns:" + prefix : "xmlns", nsuri);
        }
        writeAttributes(xmlwriter);
        writeContent(xmlwriter);
        xmlwriter.endElement(prf + lcname);
    }
}
