package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * The Base64Certificate class.
 *
 *
 */

public class Base64Certificate extends XMLMarshallableObject {

    /**
     *  The namespace URI of this Base64Certificate.
     */
    public static final String NSURI =
        "http://sap.com/wssec";

    /**
     *  The Local Name of this Base64Certificate.
     */
    public static final String LCNAME = "Base64Certificate";

    /**
     *  The default namespace prefix of this Base64Certificate.
     */
   public static final String PREFIX = "sap";
    
    /**
     * The attribute
     */
    private String aFile;

    //~--- constructors -------------------------------------------------------

    /**
     * Creates a new Base64Certificate object.
     */
    public Base64Certificate() {
        // Uses the sap.com namespace, the local name Base64Certificate and the prefix sap.
        this(NSURI, LCNAME, PREFIX);
    }

    /**
     * Creates a new Base64Certificate object.
     *
     * @param uri the nsuri
     * @param lcn the lcname
     * @param def the default prefix
     */
    public Base64Certificate(String uri, String lcn, String def) {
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

            // Only the unqualified File attribute is read; any other attribute is ignored,
            // including a namespaced File.
            if (uri.equals("") && lcn.equals("File"))
            {
                aFile = value;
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
        // The File attribute is always written, even when it was never set and is null.
        wr.attribute("File", aFile);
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
     * @return The file
     */
    public String getFile() {
        return aFile;
    }


    //~--- set methods --------------------------------------------------------


    /**
     * Set the attribute
     *
     * @param in the file
     */
    public void setFile(String in) {
        aFile = in;
    }
}
