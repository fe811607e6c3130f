package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * The Algorithm class.
 *
 *
 */

public class Algorithm extends XMLMarshallableObject {

    /**
     *  The namespace URI of this Algorithm.
     */
    public static final String NSURI =
        "http://schemas.xmlsoap.org/ws/2002/xx/policy";

    /**
     *  The Local Name of this Algorithm.
     */
    public static final String LCNAME = "Algorithm";

    /**
     *  The default namespace prefix of this Algorithm.
     */
   public static final String PREFIX = "wsp";
    
    /**
     * The attribute
     */
    private String aType;

    /**
     * The attribute
     */
    private String aURI;


    //~--- constructors -------------------------------------------------------

    /**
     * Creates a new Algorithm object.
     */
    public Algorithm() {
        // Uses the policy namespace, the local name Algorithm and the prefix wsp.
        this(NSURI, LCNAME, PREFIX);
    }

    /**
     * Creates a new Algorithm object.
     *
     * @param uri the nsuri
     * @param lcn the lcname
     * @param def the default prefix
     */
    public Algorithm(String uri, String lcn, String def) {
        // Lets the same content model be bound to another element name or namespace.
        super(uri, lcn, def);
    }

    //~--- methods ------------------------------------------------------------


    /**
     * The inherited method.
     *
     * @param scn the scanner
     *
     * @exception XMLScanException the xML scan exception, which is inherited
     */
    protected void readAttributes(XMLScanner scn) throws XMLScanException {
        XMLScanner.AttributeSet as = scn.getAttributes();

        for (int i = 0; i < as.size(); i++) 
        {
            String uri = as.getNSURI(i);
            String lcn = as.getLCName(i);
            String value = as.getValue(i);

            // Only unqualified attributes are read; a namespaced Type or URI is ignored.
            if (uri.equals("") && lcn.equals("Type"))
            {
                aType = value;
            }
            else if (uri.equals("") && lcn.equals("URI"))
            {
                aURI = value;
            } 
        }


    }

    /**
     * The inherited method.
     *
     * @param wr the writer
     *
     * @exception IOException the iO exception, which is inherited
     */
    protected void writeAttributes(XMLWriter wr) throws IOException {
        // Both attributes are written even when unset, so a null value goes to the writer
        // unchanged.
        wr.attribute("Type", aType);
        wr.attribute("URI", aURI);
     
    }

    /**
     * The inherited method.
     *
     * @param scn the scanner
     *
     * @exception XMLScanException the xML scan exception, which is inherited
     */
    protected void readContent(XMLScanner scn) throws XMLScanException {
    }

    /**
     * The inherited method.
     *
     * @param wr the writer
     *
     * @exception IOException the iO exception, which is inherited
     */
    protected void writeContent(XMLWriter wr) throws IOException {
    }

    //~--- get methods --------------------------------------------------------


    /**
     * Get the attribute
     *
     * @return The type
     */
    public String getType() {
        return aType;
    }

    /**
     * Get the attribute
     *
     * @return The URI
     */
    public String getURI() {
        return aURI;
    }

    //~--- set methods --------------------------------------------------------


    /**
     * Set the attribute
     *
     * @param in the type
     */
    public void setType(String in) {
        aType = in;
    }

    /**
     * Set the attribute
     *
     * @param in the uri
     */
    public void setURI(String in) {
        aURI = in;
    }
}
