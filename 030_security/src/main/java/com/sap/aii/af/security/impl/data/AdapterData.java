/*
 * Holds the adapter identity used by the security layer (type, software component version,
 * namespace and direction) and writes it out as an XML "Adapter" element. The constructor and
 * setters reject null values and clear the isEmpty flag, and the three protected write methods
 * read the same fields and that flag when marshalling through an XMLWriter. The start and end
 * writers test isEmpty in the same way, so they emit a matched pair of Adapter tags or neither.
 * Every public method brackets its work with LOCATION entering and exiting trace calls.
 */
package com.sap.aii.af.security.impl.data;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.af.security.impl.util.Util;
import com.sap.aii.af.security.impl.xml.XMLMarshallableObject;
import com.sap.aii.af.security.impl.xml.XMLWriter;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.Serializable;

public class AdapterData
    extends XMLMarshallableObject 
    implements Serializable
{

    /*
     ***************************************************************************
     ************************** Class members **********************************
     ***************************************************************************
     */
    final static Location LOCATION = 
        Location.getLocation((AdapterData.locationClass == null ? (locationClass = classForName("com.sap.aii.af.security.impl.data.AdapterData")) : AdapterData.locationClass));
    /**
     * Every trace call in this class goes to this category through LOCATION.
     */
    final static Category CATEGORY = Categories.SECURITY_ROOT;
    /**
     * The four value fields start as null and can only be set to non-null values; an empty string
     * is accepted and later simply left out of the XML.
     */
    private String adapterType = null;
    private String adapterSWCV = null;
    private String adapterNS = null;
    private Direction direction = null;
    /**
     * Starts true and is cleared by the constructor and by each successful setter; nothing in this
     * class sets it back to true.
     */
    private boolean isEmpty = true;
    /**
     * Has no initializer, so the value assigned to it while LOCATION is initialized is not reset
     * to null afterwards.
     */
    static Class locationClass;

    /*
     ***************************************************************************
     ****************************** Constructors *******************************
     ***************************************************************************
     */
    public AdapterData(String adapterType, String adapterSWCV, String adapterNS, Direction direction)
        throws IllegalArgumentException
    {
        // Define method name
        final String METHOD = "AdapterData( String, String, String, Direction )";

        // Logs the method name and all four arguments before validation, so rejected calls still
        // leave a trace entry.
        LOCATION.entering(CATEGORY,
                          "Enter AdapterData.{0} with Adapter-Type: {1}, Adapter-SWCV: {2}, Adapter-NS: {3}, Direction: {4}.",
                          new Object[] {METHOD, adapterType, adapterSWCV, adapterNS, direction});

        // Arguments are checked in order (type, SWCV, namespace, direction), so only the first
        // null is reported, and no field is assigned unless all four pass.
        if(adapterType == null) {
            // Closes the trace bracket before throwing, keeping entering and exiting balanced on
            // the failure path.
            LOCATION.exiting();
            throw new IllegalArgumentException( "IllegalArgumentException in Method: " +
                                                "AdapterData( String, String, String, Direction ). " +
                                                "The Adapter-Type == NULL.");
        }

        if(adapterSWCV == null) {
            LOCATION.exiting();
            throw new IllegalArgumentException( "IllegalArgumentException in Method: " +
                                                "AdapterData( String, String, String, Direction ). " +
                                                "The Adapter-SWCV == NULL.");
        }

        if(adapterNS == null) {
            LOCATION.exiting();
            throw new IllegalArgumentException( "IllegalArgumentException in Method: " +
                                                "AdapterData( String, String, String, Direction ). " +
                                                "The Adapter-Namespace == NULL.");
        }

        if(direction == null) {
            LOCATION.exiting();
            throw new IllegalArgumentException( "IllegalArgumentException in Method: " +
                                                "AdapterData( String, String, String, Direction ). " +
                                                "The Adapter-Direction == NULL.");
        }

        // set values
        this.adapterType = adapterType;
        this.adapterSWCV = adapterSWCV;
        this.adapterNS = adapterNS;
        this.direction = direction;
        // A fully built instance is never empty, so writeStartElement and writeEndElement will
        // emit the Adapter tags.
        isEmpty = false;
        LOCATION.exiting();
    }

    /*
     ***************************************************************************
     ********************** Business methods ***********************************
     ***************************************************************************
     */
    public void setAdapterType(String adapterType)
        throws IllegalArgumentException
    {
        // Define method name
        final String METHOD = "setAdapterType()";

        LOCATION.entering(CATEGORY,
                          "Enter AdapterData.{0} with Adapter-Type: {1}.",
                          new Object[] {METHOD, adapterType});

        // Null is rejected and the old value is kept; an empty string passes this check and is
        // stored.
        if(adapterType == null) {
            LOCATION.exiting();
            throw new IllegalArgumentException( "IllegalArgumentException in Method: " +
                                                "setAdapterType(). The Adapter-Type == NULL.");
        }

        this.adapterType = adapterType;
        // Setting any single field marks the object non-empty, even if the other three are still
        // null.
        isEmpty = false;
        LOCATION.exiting();
    }

    /**
     * Returns the stored value as is, which is null only if it was never set; the return value is
     * also passed to the exit trace.
     */
    public String getAdapterType()
    {
        // Define method name
        final String METHOD = "getAdapterType()";

        LOCATION.entering(CATEGORY, "getAdapterType()");

        LOCATION.exiting(adapterType);
        return( adapterType);
    }

    public void setAdapterSWCV(String adapterSWCV)
        throws IllegalArgumentException
    {
        // Define method name
        final String METHOD = "setAdapterSWCV()";

        LOCATION.entering(CATEGORY,
                          "Enter AdapterData.{0} with Adapter-SWCV: {1}.",
                          new Object[] {METHOD, adapterSWCV});

        // Same rule as setAdapterType: null throws and leaves the field unchanged.
        if(adapterSWCV == null) {
            LOCATION.exiting();
            throw new IllegalArgumentException( "IllegalArgumentException in Method: " +
                                                "setAdapterSWCV(). The Adapter-SWCV == NULL.");
        }

        this.adapterSWCV = adapterSWCV;
        isEmpty = false;
        LOCATION.exiting();
    }

    public String getAdapterSWCV()
    {
        // Define method name
        final String METHOD = "getAdapterSWCV()";

        LOCATION.entering(CATEGORY, "getAdapterSWCV()");

        LOCATION.exiting(adapterSWCV);
        return( adapterSWCV);
    }

    public void setAdapterNS(String adapterNS)
        throws IllegalArgumentException
    {
        // Define method name
        final String METHOD = "setAdapterNS()";

        LOCATION.entering(CATEGORY,
                          "Enter AdapterData.{0} with Adapter-Namespace: {1}.",
                          new Object[] {METHOD, adapterNS});

        // Same rule as setAdapterType: null throws and leaves the field unchanged.
        if(adapterNS == null) {
            LOCATION.exiting();
            throw new IllegalArgumentException( "IllegalArgumentException in Method: " +
                                                "setAdapterNS(). The Adapter-Namespace == NULL.");
        }

        this.adapterNS = adapterNS;
        isEmpty = false;
        LOCATION.exiting();
    }

    public String getAdapterNS()
    {
        // Define method name
        final String METHOD = "getAdapterNS()";

        LOCATION.entering(CATEGORY, "getAdapterNS()");

        LOCATION.exiting(adapterNS);
        return( adapterNS);
    }

    public void setAdapterDirection(Direction direction)
        throws IllegalArgumentException
    {
        // Define method name
        final String METHOD = "setAdapterDirection()";

        LOCATION.entering(CATEGORY,
                          "Enter AdapterData.{0} with Adapter-Direction: {1}.",
                          new Object[] {METHOD, direction});

        // Same rule as setAdapterType: null throws and leaves the field unchanged.
        if(direction == null) {
            LOCATION.exiting();
            throw new IllegalArgumentException( "IllegalArgumentException in Method: " +
                                                "setAdapterDirection(). The Adapter-Direction == NULL.");
        }

        this.direction = direction;
        isEmpty = false;
        LOCATION.exiting();
    }

    public Direction getAdapterDirection()
    {
        // Define method name
        final String METHOD = "getAdapterDirection()";

        LOCATION.entering(CATEGORY, "getAdapterDirection()");

        LOCATION.exiting(direction);
        return( direction);
    }

    // XML encoding methods
    protected void writeStartElement(XMLWriter writer)
        throws IOException
    {
        // Define method name
        final String METHOD = "writeStartElement()";

        // A null writer is reported as an IOException rather than failing on the call below.
        if(writer == null) {
            throw new IOException( "IOException in Method: " +
                                   METHOD + ". " +
                                   "The XMLWriter == NULL.");
        }

        // The element is opened only when at least one value has been set.
        if(!isEmpty) {
            writer.startElement("Adapter");
        }
    }

    protected void writeContent(XMLWriter writer)
        throws IOException
    {
        // Define method name
        final String METHOD = "writeContent()";

        if(writer == null) {
            throw new IOException( "IOException in Method: " +
                                   METHOD + ". " +
                                   "The XMLWriter == NULL.");
        }

        // Child elements are built as text in one string and handed to the writer in a single
        // characters call, not as nested writer elements.
        String contentBuffer = "";
        String contentString = "";
        String startTag = "";
        String endTag = "";

        // adapterType
        if(adapterType != null && !"".equals(adapterType)) {
            startTag = "<AdapterType>";
            endTag = "</AdapterType>";
            // Each value goes through Util.escapedCharValue before it is placed between its tags.
            contentBuffer = contentBuffer.concat(startTag).concat(Util.escapedCharValue(adapterType)).concat(endTag);
        }
        // adapterSWCV
        if(adapterSWCV != null && !"".equals(adapterSWCV)) {
            startTag = "<AdapterSWCV>";
            endTag = "</AdapterSWCV>";
            contentBuffer = contentBuffer.concat(startTag).concat(Util.escapedCharValue(adapterSWCV)).concat(endTag);
        }

        // adapterNS
        if(adapterNS != null && !"".equals(adapterNS)) {
            startTag = "<AdapterNamespace>";
            endTag = "</AdapterNamespace>";
            contentBuffer = contentBuffer.concat(startTag).concat(Util.escapedCharValue(adapterNS)).concat(endTag);
        }

        // adapterDirection
        if(direction != null && direction != null) {
            startTag = "<AdapterDirection>";
            endTag = "</AdapterDirection>";
            contentBuffer = contentBuffer.concat(startTag).concat(Util.escapedCharValue(direction.toString())).concat(endTag);
        }

        contentString = contentBuffer;
        // This call runs even when every field is unset, in which case the string passed is empty.
        writer.characters(contentString);
    }

    protected void writeEndElement(XMLWriter writer)
        throws IOException
    {
        final String METHOD = "writeEndElement()";

        if(writer == null) {
            throw new IOException( "IOException in Method: " +
                                   METHOD + ". " +
                                   "The XMLWriter == NULL.");
        }

        // Uses the same isEmpty test as writeStartElement, so the closing tag is written only if
        // the opening one was.
        if(!isEmpty) {
            writer.endElement("Adapter");
        }
    }

    /*
     ***************************************************************************
     ************************** Internal methods *******************************
     ***************************************************************************
     */

    static Class classForName(String s)
    {
        // Used only while LOCATION is initialized. A missing class is rethrown as
        // NoClassDefFoundError, which is unchecked and can therefore be thrown from a static
        // initializer, carrying only the original message.
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
       	    NoClassDefFoundError noclassdeffounderror = new NoClassDefFoundError(classnotfoundexception.getMessage());
            throw(noclassdeffounderror);
        }
    }

}
