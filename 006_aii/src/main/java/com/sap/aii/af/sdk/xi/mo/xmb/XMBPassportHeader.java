package com.sap.aii.af.sdk.xi.mo.xmb;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * XMBPassportHeader is a class for creating Passport header.
 * It carries a passport hash and a transaction ID.
 */
public   class     XMBPassportHeader 
    extends   ItemObject
    implements Cloneable
 {
	public static final String VERSION_ID =  "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBPassportHeader.java#2 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

    //This string contains the value of the passport hash
    private java.lang.String passportHash;
    

    //This string contains the value of the Transaction ID
    private java.lang.String transactionID;
    
    /**
     * Upper bound on the hash length, checked both when rendering and when parsing. A hash of
     * exactly 5000 characters is accepted; 5001 is rejected.
     */
    private static final int MAX_LENGTH_PASSPORT = 5000;
    
    private static final String UNEXP_LENGTH = "Unexpected length of element sap:Passport sap:PassportHash";
    
    private static final String MISSING_ELEMENT = "Missing mandatory element sap:Passport sap:PassportHash/sap:Transaction_ID";
    
    private static final String UNEXP_CONTENT = "Unexpected content in element sap:Passport sap:PassportHash";
    
    private static final String UNEXP_END = "cannot take closing element sap:Passport sap:Transaction_ID";
    
    private static final String UNEXP_CONTENT_END = "Unexpected content before end element sap:Passport";
    
    /**
     * XMB protocol specific namespace uri
     */
    public static String NSURI = "http://sap.com/xi/XI/Message/30";

    /**
     * XMB protocol specific local name
     */
    public static String LCNAME = "Passport";

    /**
     * XMB protocol specific prefix
     */
    public static String PREFIX = "sap";

    // construction
    /**
     * XMBPassportHeader no-argument constructor
     *
     */
    public XMBPassportHeader() {
        // Binds this header to the Passport element in the XMB namespace with default prefix
        // "sap". Both fields stay null until a non-empty value is set.
        super(NSURI, LCNAME, PREFIX);
    }

    /**
     * XMBPassportHeader constructor for regular usage
     *
     * @param dsrPassportHash contains value of the passport hash
     * @param transactionID contains value of the transaction id
     */
    public XMBPassportHeader(java.lang.String dsrPassportHash, java.lang.String transactionID) {
        super(NSURI, LCNAME, PREFIX);
        setPassportHash(dsrPassportHash);
        setPassportTID(transactionID);
    }

    

    // passport hash
    /**
     * sets passport hash; null or empty values are ignored
     *
     * @param  passportHash  value of passport hash
     */
    public void setPassportHash(final java.lang.String passportHash) {
        final String SIGNATURE = "setPassportHash(String)";

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
            TRACE.entering(SIGNATURE, new Object[] {passportHash});

        // Null or empty input is ignored, so the previous value is kept. A header built with an
        // empty hash keeps a null hash, and marshal then fails.
        if (passportHash != null && !"".equals(passportHash))
            this.passportHash = passportHash;

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) TRACE.exiting(SIGNATURE);
    }

    /**
     * gets passport hash
     *
     * @return passport hash
     */
    public java.lang.String getPassportHash() {
        // Requires a hash to have been set. Constructing a String from a null field throws
        // NullPointerException.
        return new java.lang.String(this.passportHash);
    }

    // transaction id
    /**
     * sets transaction ID; null or empty values are ignored
     *
     * @param  transactionID  value of transaction ID
     */
    public void setPassportTID(final java.lang.String transactionID) {
        final String SIGNATURE = "setPassportTID(String)";

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
            TRACE.entering(SIGNATURE, new Object[] {transactionID});

        // Same rule as for the hash: null or "" leaves the current transaction ID unchanged.
        if (transactionID != null && !"".equals(transactionID))
            this.transactionID = transactionID;

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) TRACE.exiting(SIGNATURE);
    }

    /**
    * gets transaction ID
    *
    * @return value of transaction ID
    */
    public java.lang.String getPassportTID() {
        // Requires a transaction ID to have been set, otherwise the String constructor throws
        // NullPointerException.
        return new java.lang.String(this.transactionID);
    }


    /** 
     * Rendering of passport header to the writer.
     * <p>
     * Object model: &lt;sap:Passport&gt; &lt;sap:PassportHash&gt; &lt;sap:Transaction_ID&gt;    </p>
     *
     * @param  writer  the marshalling writer is the top level writer on the stream,
     *                 it will be closed on the top level only by the entity that opened it 
     * @throws IOException thrown by the marshalling writer or if a mandatory element is missing or too long
     */ 
    @Override
    public   void   marshal( final  XMLWriter  writer ) throws IOException
    {
        final String SIGNATURE = "marshal(XMLWriter)";
        
        TRACE.entering(SIGNATURE, new Object[] {writer});

		TRACE.debugT(SIGNATURE, Categories.PASSPORT_HEADER_RENDER, "namespace URI = {0}, local name = {1}", new Object[]{NSURI, LCNAME});

        // map namespace URI
        // check the returned prefix
        //   * null means that the writer did not define xmlns for this prefix
        //   * otherwise the writer did define prefix xmlns:prefix attribute in the
        //     context of the current element
        
        String xmbprefix = writer.mapNamespaceURIToPrefix(NSURI);
        
        // default namespace declaration
        boolean xmbnsdecl = false;

        // A null prefix means the namespace is not yet bound in scope. The default "sap" is used,
        // and the xmlns attribute must be written on the root element.
        if (xmbprefix == null) {
        	xmbprefix = PREFIX;
        	// we have to define the namespace
        	xmbnsdecl = true;
        }

        // xmbprefix is used throughout in this method
        String xmbpf = (xmbprefix.length() > 0)? xmbprefix+":" : xmbprefix;

        // The namespace declaration has to follow startElement directly, because attributes belong
        // to the element just opened.
        writer.startElement(xmbpf+LCNAME);
		TRACE.debugT(SIGNATURE, Categories.PASSPORT_HEADER_RENDER, "<sap:Passport> --- opening root element");
                
        // default namespace declaration
        if (xmbnsdecl)
            writer.attribute(xmbprefix.length()>0 ? "xmlns:"+xmbprefix : "xmlns" , NSURI);

        // passport tag
        if (passportHash != null && !"".equals(passportHash))
        {
        	// Both children are mandatory and are written in fixed order, hash before
        	// Transaction_ID, matching the order unmarshal expects.
        	if (passportHash.length() <= MAX_LENGTH_PASSPORT) {
				writer.startElement(xmbpf+"PassportHash");
				writer.characters(passportHash);
				writer.endElement(xmbpf+"PassportHash");

				TRACE.debugT(SIGNATURE, Categories.PASSPORT_HEADER_RENDER, "<sap:PassportHash> = {0}", new Object[] {passportHash});
        	}
			else 
			{
				TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT(SIGNATURE, "<sap:Passport> is longer than " +MAX_LENGTH_PASSPORT + " characters: {0}", new Object[] {passportHash});
				throw new IOException(UNEXP_LENGTH + "<sap:PassportHash> = " + passportHash);
        	}
        }
        else 
		{
			// When this throws, the root start element has already been written and is not closed,
			// so the caller must discard the stream.
			TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE, "<sap:PassportHash> = {0}, {1}", new Object[] {passportHash});
			throw new IOException(MISSING_ELEMENT + "<sap:PassportHash>");
        }

        // transaction ID tag
        if (transactionID != null && !"".equals(transactionID))
        {
            // The transaction ID has no length limit, unlike the hash.
            writer.startElement(xmbpf+"Transaction_ID");
            writer.characters(transactionID);
            writer.endElement(xmbpf+"Transaction_ID");

			TRACE.debugT(SIGNATURE, Categories.PASSPORT_HEADER_RENDER, "<sap:Transaction_ID> = {0}", new Object[] {transactionID});
        }
        else
		{
			TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE, "<sap:Transaction_ID> = {0}, {1}", new Object[] {transactionID});
			throw new IOException(MISSING_ELEMENT + "<sap:Transaction_ID>");
        }
		
		TRACE.debugT(SIGNATURE, Categories.PASSPORT_HEADER_RENDER, "<sap:Passport> --- closing root element");
        // Reached only when both children were written.
        writer.endElement(xmbpf+LCNAME);
        TRACE.exiting(SIGNATURE);
    }

    /**
    * Parsing passport header out of the scanner.
    * <p>
    * Object model: &lt;sap:Passport&gt; &lt;sap:PassportHash&gt; &lt;sap:Transaction_ID&gt;  </p>
    *
    * @param  scanner the scanner scanning over the message
    * @throws XMLScanException if the header is malformed
	* @see com.sap.aii.af.sdk.xi.util.XMLScanException
    * @see com.sap.aii.af.sdk.xi.util.XMLScanner
    */
    @Override
    public   void  unmarshal( final  XMLScanner  scanner ) 
        throws XMLScanException
    {
		final String SIGNATURE = "unmarshal(XMLScanner)";
		TRACE.entering(SIGNATURE, new Object[] {scanner});

		TRACE.debugT(SIGNATURE, Categories.PASSPORT_HEADER_PARSE, "namespace URI = {0}, local name = {1}", new Object[]{NSURI, LCNAME});
		
		// The scanner must be positioned on a start element. Only the first check fails with a
		// root-specific message.
		if (!scanner.atStartElement()){
			TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE, "<sap:Passport> --- cannot open root element");
			throw new XMLScanException("scanner not at start element <sap:Passport>");
        }

		TRACE.debugT(SIGNATURE, Categories.PASSPORT_HEADER_PARSE, "<sap:Passport> --- opening root element");
		scanner.atStartElement(NSURI,LCNAME);
		// Moves past the root start element to its first child.
		scanner.next();
		
		// <sap:PassportHash>
		//-------------------
		
		if (scanner.atStartElement(NSURI,"PassportHash")) 
		{
			scanner.next();
            // The value is stored before the length check, so an over-long hash replaces the field
            // before the exception is thrown.
            setPassportHash(scanner.getValue());
			if (passportHash.length() > MAX_LENGTH_PASSPORT) {
				TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT(SIGNATURE, "<sap:PassportHash> is longer than " +MAX_LENGTH_PASSPORT + " characters: {0}", new Object[] {passportHash});
				throw new XMLScanException(UNEXP_LENGTH + "<sap:PassportHash> = " + passportHash);
			}
			// Consumes the text content so that the scanner stands on the closing PassportHash
			// tag.
			scanner.takeCharacters();
			if( scanner.takeEndElement(NSURI,"PassportHash") ) 
			{
				TRACE.debugT(SIGNATURE, Categories.PASSPORT_HEADER_PARSE, "<sap:PassportHash> = {0}", new Object[] {passportHash});
			}
			else 
			{
				TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT(SIGNATURE, "cannot take closing element </sap:PassportHash> after : {0}", new Object[] {passportHash});
				throw new XMLScanException(UNEXP_CONTENT + "<sap:PassportHash>");
			}
		}
		else {
			TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE, "Missing mandatory element sap:Passport sap:PassportHash/sap:Transaction_ID<sap:PassportHash> = {0}", new Object[] {passportHash});
			throw new XMLScanException(MISSING_ELEMENT + "<sap:PassportHash>");
		}
		    
        // <sap:Transaction_ID>
        //---------------------
        
		if (scanner.atStartElement(NSURI, "Transaction_ID"))
		{ 
			scanner.next();
			setPassportTID(scanner.getValue());
		    scanner.takeCharacters();
			if( scanner.takeEndElement(NSURI,"Transaction_ID") ) 
			{
				TRACE.debugT(SIGNATURE, Categories.PASSPORT_HEADER_PARSE, "<sap:Transaction_ID> = {0}", new Object[] {transactionID});
				// The method returns normally only if the root closes right after Transaction_ID.
				// Any further child leads to an exception.
				if (scanner.takeEndElement(NSURI,LCNAME)) return;
				else 
				{
					TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
					TRACE.errorT(SIGNATURE, "<sap:Passport>: cannot close the root element");
					throw new XMLScanException(UNEXP_CONTENT_END + "<sap:Passport>");				
				}
			}
			else 
			{
				TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
				TRACE.errorT(SIGNATURE, "cannot take closing element </sap:Transaction_ID> after : {0}", new Object[] {transactionID});
				throw new XMLScanException(UNEXP_END + "<sap:Transaction_ID>");
			}
		}
		else
		{
			TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
			TRACE.errorT(SIGNATURE, "Missing mandatory element sap:Passport sap:PassportHash/sap:Transaction_ID<sap:Transaction_ID> = {0}", new Object[] {transactionID});
			throw new XMLScanException(MISSING_ELEMENT + "<sap:Transaction_ID>");
		}
    }

    // java object methods
    /**
        * transformation to java string representation
        *
        * @return the passport hash
        */
    @Override
    public
            String   toString( )
    {
        // Returns only the hash, not the transaction ID. A hash must be set, or a
        // NullPointerException follows.
        return new String(passportHash);
    }

    /**
        * cloning of header object
        *
        * @return object
        */
    @Override
    public synchronized
            Object   clone( )
    {
        // The no-argument constructor sets namespace, name and prefix. Only the inherited SOAP
        // attributes and both values are copied. The strings are immutable, so sharing them is
        // sufficient.
        XMBPassportHeader o = new XMBPassportHeader();
        o.mustUnderstand = this.mustUnderstand;
        o.actor = this.actor;
        o.encodingStyle = this.encodingStyle;
        o.passportHash = passportHash;
        o.transactionID = transactionID;
        return o;
    }
}
