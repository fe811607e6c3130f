package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * The Claims class.
 *
 *
 */

public class Claims extends XMLMarshallableObject {

    /**
     *  The namespace URI of this Claims.
     */
    public static final String NSURI =
        "http://schemas.xmlsoap.org/ws/2002/xx/policy";

    /**
     *  The Local Name of this Claims.
     */
    public static final String LCNAME = "Claims";

    /**
     *  The default namespace prefix of this Claims.
     */
   public static final String PREFIX = "wsp";

    
    /**
     * The element
     */
    private SubjectName eSubjectName;

    //~--- constructors -------------------------------------------------------

    /**
     * Creates a new Claims object.
     */
    public Claims() {
        // Uses the policy namespace, the local name Claims and the prefix wsp.
        this(NSURI, LCNAME, PREFIX);
    }

    /**
     * Creates a new Claims object.
     *
     * @param uri the nsuri
     * @param lcn the lcname
     * @param def the default prefix
     */
    public Claims(String uri, String lcn, String def) {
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
    protected void readContent(XMLScanner scn) throws XMLScanException {
        // Exactly one SubjectName child is required; any other content throws, and a missing child
        // throws too.
        if (scn.atStartElement(NSURI,
                                 "SubjectName")) {
            if (scn.atStartElement(NSURI,
                                     "SubjectName")) {
                // The child is always bound to the policy namespace with the prefix wsp.
                eSubjectName = new SubjectName(NSURI,
                                               "SubjectName",
                                               "wsp");
                eSubjectName.unmarshal(scn);
            } else {
                throw (new XMLScanException("Unexpected element: {"
                                            + scn.getNSURI() + "}"
                                            + scn.getLCName()));
            }
        } else {
            throw (new XMLScanException("Unexpected element: {"
                                        + scn.getNSURI() + "}"
                                        + scn.getLCName()));
        }
    }

    /**
     * The inherited method.
     *
     * @param wr the writer
     *
     * @exception IOException the iO exception, which is inherited
     */
    protected void writeContent(XMLWriter wr) throws IOException {
        // Throws NullPointerException if no SubjectName was read or set.
        eSubjectName.marshal(wr);
    }

    //~--- get methods --------------------------------------------------------


    /**
     * Get the element
     *
     * @return The subject name
     */
    public SubjectName getSubjectName() {
        return eSubjectName;
    }


    //~--- set methods --------------------------------------------------------


    /**
     * Set the element
     *
     * @param in the subject name
     */
    public void setSubjectName(SubjectName in) {
        eSubjectName = in;
    }

}
