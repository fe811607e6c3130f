package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The All class.
 *
 *
 */

public class All extends XMLMarshallableObject {

    /**
     *  The namespace URI of this All.
     */
    public static final String NSURI =
        "http://schemas.xmlsoap.org/ws/2002/xx/policy";

    /**
     *  The Local Name of this All.
     */
    public static final String LCNAME = "All";

    /**
     *  The default namespace prefix of this All.
     */
   public static final String PREFIX = "wsp";
    
    /**
     * The attribute
     */
    private String aPreference; 

    /**
     * The element
     */
    private SecurityHeader eSecurityHeader;

    /**
     * The element
     */
    private WSSecurityVersion eWSSecurityVersion;

    /**
     * The element
     */
    private MessageAge eMessageAge;

    /**
     * Integrity and Confidentiality elements, keyed by their order of insertion.
     */
    private TreeMap treeMap;
    /**
     * Next insertion key; it only grows, so TreeMap iteration keeps Integrity and Confidentiality
     * entries in insertion order.
     */
    private int count;

    //~--- constructors -------------------------------------------------------

    /**
     * Creates a new All object.
     */
    public All() {
        this(NSURI, LCNAME, PREFIX);
        // The delegated constructor already sets these, so they are set twice here.
        treeMap = new TreeMap();
        count = 0;
    }

    /**
     * Creates a new All object.
     *
     * @param uri the nsuri
     * @param lcn the lcname
     * @param def the default prefix
     */
    public All(String uri, String lcn, String def) {
        super(uri, lcn, def);
        treeMap = new TreeMap();
        count = 0;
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

            // Only the unqualified Preference attribute is read; any other attribute is ignored.
            if (uri.equals("") && lcn.equals("Preference"))
            {
                aPreference = value;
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
        if (aPreference != null)
        {
            wr.attribute("Preference", aPreference);
        }

    }

    /**
     * The inherited method.
     *
     * @param scn the scanner
     *
     * @exception XMLScanException the xML scan exception, which is inherited
     */
    protected void readContent(XMLScanner scn) throws XMLScanException {
        // SecurityHeader is required as the first child; any other first child throws.
        if (scn.atStartElement(NSURI,
                                 "SecurityHeader"))
        {
            if (scn.atStartElement(NSURI,
                                     "SecurityHeader"))
            {
                eSecurityHeader =
                    new SecurityHeader(NSURI, "SecurityHeader",
                                       "wsp");
                eSecurityHeader.unmarshal(scn);
            }
            else
            {
                throw (new XMLScanException("Unexpected element: {"
                                            + scn.getNSURI() + "}"
                                            + scn.getLCName()));
            }
            // WSSecurityVersion lives in the sap.com namespace, not the policy namespace.
            if (scn.atStartElement("http://sap.com/wssec",
                                     "WSSecurityVersion"))
            {
                eWSSecurityVersion = new WSSecurityVersion("http://sap.com/wssec", "WSSecurityVersion", "sap");
                eWSSecurityVersion . unmarshal(scn);
            }

            if (scn.atStartElement(NSURI,
                                     "MessageAge"))
            {
                eMessageAge = new MessageAge(NSURI, "MessageAge", "wsp");
                eMessageAge . unmarshal(scn);
            }

           
            // Integrity and Confidentiality may interleave in any number; the shared counter keeps
            // their relative order for writeContent.
            while (scn.atStartElement(NSURI,
                                        "Integrity") ||
                                     scn.atStartElement(NSURI,
                                        "Confidentiality"))
            {
                if (scn.atStartElement(NSURI,
                                         "Integrity"))
                {
                    Integrity eIntegrity = new Integrity(NSURI, "Integrity", "wsp");
                    eIntegrity . unmarshal(scn);
                    // Keys come from the same counter that addIntegrity and addConfidentiality
                    // use, so parsed and added items share one sequence.
                    treeMap.put(new Integer(count), eIntegrity);
                    count++;
                } 
                else if (scn.atStartElement(NSURI,
                                               "Confidentiality"))
                {
                    Confidentiality eConfidentiality = new Confidentiality(NSURI, "Confidentiality", "wsp");
                    eConfidentiality . unmarshal(scn);
                    treeMap.put(new Integer(count), eConfidentiality);
                    count++;
                } 
            }
        }
        else
        {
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
        // Throws NullPointerException if no SecurityHeader was read or set.
        eSecurityHeader . marshal(wr);
        if (eWSSecurityVersion != null)
        {
            eWSSecurityVersion . marshal(wr);
        }

        if (eMessageAge != null)
        {
            eMessageAge . marshal(wr);
        }
        // Walking the keys in ascending order writes the items in the order they were read or
        // added.
        Set set = treeMap.keySet();
        if (set != null)
        {
            Iterator iterator = set.iterator();
            if (iterator != null)
            {
                while (iterator.hasNext())
                {
                    Object objectKey = iterator.next(); //key
                    Object object = treeMap.get(objectKey); //value
                    if (object instanceof Integrity)
                    {
                        ((Integrity)object) . marshal(wr);
                    } 
                    else if (object instanceof Confidentiality)
                    {
                        ((Confidentiality)object) . marshal(wr);
                    } 
                }
            }
        }

    }

    //~--- get methods --------------------------------------------------------


    /**
     * Get the attribute
     *
     * @return The preference
     */
    public String getPreference() {
        return aPreference;
    }

    /**
     * Get the element
     *
     * @return The security header
     */
    public SecurityHeader getSecurityHeader() {
        return eSecurityHeader;
    }

    /**
     * Get the element
     *
     * @return The WS security version
     */
    public WSSecurityVersion getWSSecurityVersion() {
        return eWSSecurityVersion;
    }

    /**
     * Get the element
     *
     * @return the MessageAge element
     */
    public MessageAge getMessageAge() {
        return eMessageAge;
    }

    /**
     * Get the element
     *
     * @return the Vector type of Integritys
     */
    public Vector getIntegritys() {
        // Returns a new Vector each call; changing it does not change this All.
        Vector eIntegritys = new Vector();
        Set set = treeMap.keySet();
        if (set != null)
        {
            Iterator iterator = set.iterator();
            if (iterator != null)
            {
                while (iterator.hasNext())
                {
                    Object objectKey = iterator.next(); //key
                    Object object = treeMap.get(objectKey); //value
                    if (object instanceof Integrity)
                    {
                        eIntegritys.addElement((Integrity)object);
                    }
                }
            }
        }
        return eIntegritys;
    }

    /**
     * Get the element
     *
     * @return the Vector type of Confidentialitys
     */
    public Vector getConfidentialitys() {
        // Returns a new Vector each call; changing it does not change this All.
        Vector eConfidentialitys = new Vector();
        Set set = treeMap.keySet();
        if (set != null)
        {
            Iterator iterator = set.iterator();
            if (iterator != null)
            {
                while (iterator.hasNext())
                {
                    Object objectKey = iterator.next(); //key
                    Object object = treeMap.get(objectKey); //value
                    if (object instanceof Confidentiality)
                    {
                        eConfidentialitys.addElement((Confidentiality)object);
                    }
                }
            }
        }
        return eConfidentialitys;

    }



    //~--- set methods --------------------------------------------------------

    /**
     * Set the attribute
     *
     * @param in the Preference
     */
    public void setPreference(String in) {
        aPreference = in;
    }

    /**
     * Set the element
     *
     * @param in the security header
     */
    public void setSecurityHeader(SecurityHeader in) {
        eSecurityHeader = in;
    }

    /**
     * Set the element
     *
     * @param in the WS security version
     */
    public void setWSSecurityVersion(WSSecurityVersion in) {
        eWSSecurityVersion = in;
    }

    /**
     * Set the element
     *
     * @param in the MessageAge
     */
    public void setMessageAge(MessageAge in) {
        eMessageAge = in;
    }

    /**
     * Set the element
     *
     * @param in the Integrity to add
     */
    public void addIntegrity(Integrity in) {
        // Appends after all earlier Integrity and Confidentiality items.
        treeMap.put(new Integer(count), in);
        count ++;
    }

    /**
     * Set the element
     *
     * @param in the Confidentiality to add
     */
    public void addConfidentiality(Confidentiality in) {
        // Appends after all earlier Integrity and Confidentiality items.
        treeMap.put(new Integer(count), in);
        count ++;
    }
}
