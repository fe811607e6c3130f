package com.sap.aii.af.sdk.xi.mo;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * Base class for item objects carrying the SOAP attributes mustUnderstand,
 * actor (role in SOAP 1.2) and encodingStyle.
 */
public class ItemObject extends XMLMarshallableObject implements Item
{
    private static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/ItemObject.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /** SOAP mustUnderstand flag of the item. */
    protected boolean           mustUnderstand;

    /** Actor URI of the SOAP message receiving the item. */
    protected String            actor;

    /** Encoding style of the item data. */
    protected String            encodingStyle;

    /**
     * SOAP1.1 Namespace URI of the SOAP message receiving the item.
     */
    public final static String  SOAP_NSURI    = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * SOAP1.2 Namespace URI of the SOAP message receiving the item.
     */
    public final static String  SOAP12_NSURI  = "http://www.w3.org/2003/05/soap-envelope";

    /** Default prefix for the SOAP namespace. */
    public final static String  SOAP_PREFIX   = "SOAP";

    /** SOAP Namespace mustUnderstand's attribute name. */
    public final static String  MUST_UNDERSTAND        = "mustUnderstand";

    /** SOAP Namespace actor's attribute name. */
    public final static String  ACTOR          = "actor";

    /** SOAP Namespace encodingStyles attribute name. */
    public final static String  ENC_STYLE      = "encodingStyle";

    /**
     * Construct an item with no qualified names.
     */
    public ItemObject()
    {
    }

    /**
     * Used to create non-standard Items.
     *
     * @param nsuri          XML namespace for this object.
     * @param lcname         Local name portion of XML element name for this object.
     * @param defaultPrefix  Default prefix portion of XML element name for this object.
     */
    public ItemObject(String nsuri, String lcname, String defaultPrefix)
    {
        super(nsuri, lcname, defaultPrefix);
    }

    // Methods that read and write attributes.
    /* (non-Javadoc)
     * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject#readAttributes(com.sap.aii.af.sdk.xi.util.XMLScanner)
     */
    protected void readAttributes(XMLScanner scanner)
        throws XMLScanException
    {
        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        /*
         * iterate through attributes to capture the SOAP specific ones,
         * matched by namespace URI and local name
         */
        for (int ai = 0; ai < attrs.size(); ai++)
        {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);
            // Attribute namespace URIs are assumed to be non-null; an unqualified attribute would
            // need an empty string here.
            if (ansuri.equals(SOAP_NSURI))
            {
                /* SOAP1.1 or earlier specific support */
                if (alcname.equals(MUST_UNDERSTAND))
                {
                    // SOAP 1.1 accepts only "1" as true; any other value, including "true", clears
                    // the flag.
                    mustUnderstand = (avalue.equals("1"));
                }
                else if (alcname.equals(ACTOR))
                {
                    actor = avalue;
                }
                else if (alcname.equals(ENC_STYLE))
                {
                    encodingStyle = avalue;
                }
            }
            else if (ansuri.equals(SOAP12_NSURI))
            {
                /* SOAP1.2 specific support */
                if (alcname.equals(MUST_UNDERSTAND))
                {
                    // SOAP 1.2 accepts "true" or "1" as true.
                    mustUnderstand = (avalue.equals("true") || avalue.equals("1"));
                }
                else if (alcname.equals("role"))
                {
                    // The SOAP 1.2 role attribute is stored in the same actor field as the SOAP
                    // 1.1 actor attribute.
                    actor = avalue;
                }
                else if (alcname.equals(ENC_STYLE))
                {
                    encodingStyle = avalue;
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject#writeAttributes(com.sap.aii.af.sdk.xi.util.XMLWriter)
     */
    protected void writeAttributes(XMLWriter writer)
        throws IOException
    {
        String soapns = getSOAPNSURI(writer);
        String soapprefix = writer.mapNamespaceURIToPrefix(soapns);
        if (soapprefix == null)
        {
            soapprefix = SOAP_PREFIX;
            // If the SOAP namespace is not in scope, it is declared here under the SOAP prefix
            // before the prefixed attributes that depend on it.
            writer.attribute("xmlns:" + SOAP_PREFIX, soapns);
        }
        String soappf =
            (soapprefix != null && soapprefix.length() > 0)
			? soapprefix + ":"
			: soapprefix;
		boolean isSoap12 = SOAP12_NSURI.equals(soapns);
		if (mustUnderstand)
		{
            writer.attribute(soappf + MUST_UNDERSTAND, (isSoap12) ? "true" : "1");
		}
		if (actor != null)
		{
            writer.attribute(
                soappf + ((isSoap12) ? "role" : ACTOR),
                actor);
		}
		if (encodingStyle != null)
		{
            writer.attribute(soappf + ENC_STYLE, encodingStyle);
		}
	}

    // Methods that read and write content.
    /* (non-Javadoc)
     * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject#readContent(com.sap.aii.af.sdk.xi.util.XMLScanner)
     */
    protected void readContent(XMLScanner scanner)
        throws XMLScanException
    {
        /* as a default, no content is expected */
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject#writeContent(com.sap.aii.af.sdk.xi.util.XMLWriter)
     */
    protected void writeContent(XMLWriter writer) throws IOException {
        /* as a default, no content is written */
    }

    // Implement declared methods in Item interface.
    /* (non-Javadoc)
     * @see com.sap.aii.af.sdk.xi.mo.Item#getMustUnderstand()
     */
    public boolean getMustUnderstand()
    {
        return mustUnderstand;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.sdk.xi.mo.Item#setMustUnderstand(boolean)
     */
    public void setMustUnderstand(boolean mustUnderstand)
    {
        this.mustUnderstand = mustUnderstand;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.sdk.xi.mo.Item#getActor()
     */
    public String getActor()
    {
        return actor;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.sdk.xi.mo.Item#setActor(java.lang.String)
     */
    public void setActor(String actor)
    {
        this.actor = actor;
    }
    
    /**
     * Get encoding style attribute as read by the scanner.
     * 
     * @return The encoding style or null.
     */
    public String getEncodingStyle()
    {
        return encodingStyle;
    }
    
    /**
     * Set the encoding style attribute to be created.
     * 
     * @param encodingStyle The new encoding style to be stored as attribute.
     */
    public void setEncodingStyle(String encodingStyle)
    {
		this.encodingStyle = encodingStyle;
	}

    /**
	 * Detect the SOAP namespace uri used by the writer. This requires that
	 * any such namespace uri needs to be declared within the current context;
	 * otherwise the SOAP 1.1 namespace uri is returned.
	 */
    protected String getSOAPNSURI(XMLWriter writer) {

        String soapnsuri;
        String soapprefix;

		soapnsuri = SOAP_NSURI;
		soapprefix =
			writer.mapNamespaceURIToPrefix(soapnsuri);
		if (soapprefix == null)
		{
			soapnsuri = SOAP12_NSURI;
			soapprefix =
				writer.mapNamespaceURIToPrefix(soapnsuri);
			if (soapprefix == null)
			{
				// If neither namespace is declared, the result falls back to SOAP 1.1, and
				// writeAttributes then declares it.
				soapnsuri = SOAP_NSURI;
			}
		}
		return soapnsuri;
	}
}
