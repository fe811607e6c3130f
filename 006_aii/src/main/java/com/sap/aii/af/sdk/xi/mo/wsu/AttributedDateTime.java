/*
 * Holds one date/time text element with an optional unqualified ValueType attribute, the form
 * Timestamp uses for its Created, Expires and Received children. Its text is parsed into a
 * Datetime when read and written back with Datetime's toString.
 */
package com.sap.aii.af.sdk.xi.mo.wsu;

import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.DatetimeFormatException;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class AttributedDateTime extends XMLMarshallableObject
{
    /** The element's ValueType attribute */
    private String aValueType;

    /** The element's date/time value */
    private Datetime cvalue; 

    public AttributedDateTime(String nsuri, String lcname, String defaultPrefix)
    {
        super(nsuri, lcname, defaultPrefix);
    }

    protected void readAttributes(XMLScanner scanner) throws XMLScanException
    {
        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        for (int ai = 0; ai < attrs.size(); ai++)
        {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);
            if (ansuri.equals("") && alcname.equals("ValueType"))
            {
                this.aValueType = avalue;
            }
        }
    }

    protected void writeAttributes(XMLWriter writer) throws IOException
    {
        if (this.aValueType != null)
        {
            writer.attribute("ValueType", this.aValueType);
        }
    }

    protected void readContent(XMLScanner scanner) throws XMLScanException
    {
        // An element with no text leaves cvalue unchanged, which is null for a new object.
        if (scanner.atCharacters())
        {
            try
            {
                this.cvalue = new Datetime(scanner.getValue());
            }
            catch (DatetimeFormatException e)
            {
                // Text that Datetime cannot parse becomes a scan error, so reading stops at the
                // bad element.
                throw new XMLScanException("Illegal value in value");
            }
            // Only the text is consumed here; the end tag is not.
            scanner.next();
        }
    }

    protected void writeContent(XMLWriter writer) throws IOException
    {
        // cvalue must be set before writing, since toString is called on it directly.
        writer.characters(this.cvalue.toString());
    }

    public String getValueType()
    {
        return this.aValueType;
    }

    public void setValueType(String aValueType)
    {
        this.aValueType = aValueType;
    }

    public Datetime getvalue()
    {
        return this.cvalue;
    }

    public void setvalue(Datetime cvalue)
    {
        this.cvalue = cvalue;
    }
}
