package com.sap.aii.security.impl.logging;

import com.sap.aii.security.Constants;
import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.InputStream;
import java.io.Serializable;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * Class that holds the digitally signed message to be written to the Log-Framework
 * database plus the according <code>MessageKey</code>.
 * The Java <code>InputStream</code> can moreover hold a binary message.
 *
 * <b>Remarks:</b><br>
 * The parameter <code>PERSIST_UNTIL</code> for one message represents the period in
 * which the message has to be stored on the system. After reaching this timepoint
 * the entries for the message will be deleted automatically by the system.
 * 
 * @see com.sap.aii.security.lib.MessageKey
 */
public class LoggedMessageObject implements Constants, Serializable {

	// *************************************************************************
	// Members
	//
	
	private static final Location LOCATION = Location.getLocation(LoggedMessageObject.class);
	
	private static final Category CATEGORY = Categories.SECURITY_ROOT;
	
	/**
	 * Never null once constructed; the constructor rejects a null key.
	 */
	private MessageKey messageKey = null;
	
	private Timestamp persistUntil = null;
	
	/**
	 * Defaults to true until setArchive is called.
	 */
	private boolean archive = true;

	/**
	 * Stays null unless a non-empty collection is set.
	 */
	private String collection = null;
	
	private String XMLString = null;
	
	private byte[] aByte = null;
	
	private InputStream mStream = null;
	
  	/**
  	 * Holds certificates in the order they were added; getX509Certificates relies on this order.
  	 */
  	private Vector vCertificates = new Vector();
	
	
	// *************************************************************************
	// Construction
	//
	
	/**
	 * Creates a new LoggedMessageObject.
	 * 
	 * @param messageKey <code>MessageKey</code>. <b>NOT NULL!</b>
	 * @exception IllegalArgumentException if <code>MessageKey</code> is NULL.
	 */		
	public LoggedMessageObject(MessageKey messageKey)
			throws IllegalArgumentException {
	
			final String METHOD = "LoggedMessageObject( MessageKey )";
	
			// MessageKey == NULL
			if (messageKey == null) {
				throw new IllegalArgumentException(
					LOCATION,
					"IllArgResourceAccessor_0100",
					new Object[] { "IllegalArgumentException", "LoggedMessageObject( MessageKey )", "NULL", MessageKey.class.getName()}, 
					null);
			}
	
			if (LOCATION.beDebug()) {
				LOCATION.debugT(
					CATEGORY, 
					"LoggedMessageObject LoggedMessageObject( MessageKey )",
					"Message-Key: {0}.",
					new Object[]{ messageKey });
			}
	
			this.messageKey = messageKey;
		
	} // End of LoggedMessageObject
	

	// *************************************************************************
	// Methods
	//
	
	/**
	 * Retrieves the unique <code>MessageKey</code> for this message.
	 * 
	 * @return <code>MessageKey</code>.
	 */
	public MessageKey getMessageKey() {
		
		return this.messageKey;

	} // End of getMessageKey
	
	
	/**
	 * Sets the period in which the message has to be stored on the system. After reaching this timepoint
	 * the entries for the message will be deleted.
	 *
	 * @param persistUntil Specifies the period in which the message has to be stored on the system.
	 */
	public void setPersistUntil(Timestamp persistUntil) {

		final String METHOD = "setPersistUntil( Timestamp )";
	
		if (LOCATION.beDebug()) {
			// persistUntil.toString() is called only when debug is enabled, so a null argument
			// throws only under debug tracing.
			LOCATION.debugT(
				CATEGORY, 
				"LoggedMessageObject setPersistUntil( Timestamp )",
				"Persist-Until: {0}.",
				new Object[]{ persistUntil.toString() });
		}

		this.persistUntil = persistUntil;
		
	} // End of setPersistUntil
	
	
	/**
	 * Returns the period in which the message has to be stored on the system.
	 *
	 * @return Timestamp The <code>Timestamp</code>. 
	 */
	public Timestamp getPersistUntil() {
		
	   return this.persistUntil;
		
	} // End of getPersistUntil
	
	/**
	 * Sets the Archive status of the message. 
	 *
	 * @param archive The Archive status of the message. 
	 */
	public void setArchive(boolean archive) {

		final String METHOD = "setArchive( boolean )";
	
		if (LOCATION.beDebug()) {
			LOCATION.debugT(
				CATEGORY, 
				"LoggedMessageObject setArchive( boolean )",
				"archive: {0}.",
				new Object[]{ new Boolean(archive).toString() });
		}

		this.archive = archive;
		
	} // End of setArchive
	
	
	/**
	 * Returns the Archive status of the message.
	 *
	 * @return The Archive status. 
	 */
	public boolean getArchive() {
		
	   return this.archive;
		
	} // End of getArchive
	
  
	/**
	 * Add Message to a collection
	 * 
	 * @param collection the collection for the messag.
	 */
	public void setCollection(String collection) {
    
			final String METHOD = "setCollection( String )";
	
			if (LOCATION.beDebug()) {
				LOCATION.debugT(
					CATEGORY, 
					"LoggedMessageObject setCollection( String )",
					"Collection: {0}.",
					new Object[]{ collection });
			}
	
			// Null and "" leave the previous value in place; a collection can therefore never be
			// cleared once set.
			if (collection != null && !collection.equals("")) {
				this.collection = collection;
			}
		
 	} // End of setCollection
	
	/** 
	 * Retrieves the collection of this message.
	 * 
	 * @return String, the collection for the message.
	 */
	public String getCollection() {
	
		return this.collection;
		
 	} // End of getCollection
	
	/**
	 * Sets the <code>XMLString</code> of the message to be stored.
	 * NULL or empty strings are ignored.
	 *
	 * @param XMLString XML-String. Not NULL.
	 */
	public void setXMLString(String XMLString) {
	
		final String METHOD = "setXMLString( String )";
		
		if (LOCATION.beDebug()) {
			LOCATION.debugT(
				CATEGORY, 
				"LoggedMessageObject setXMLString( String )",
				"XMLString: {0}.",
				new Object[]{ XMLString });
		}
	
		// Null and "" are ignored, so an earlier XML string survives a later empty call.
		if (XMLString != null && !XMLString.equals("")) {
			this.XMLString = XMLString;
		}
		
 	} // End of setXMLString
	
	
	/**
	 * Returns the <code>XMLString</code> of the message to be stored.
	 *
	 * @return The XML-String. 
	 */
	public String getXMLString() {
		
	   return this.XMLString;
		
 	} // End of getXMLString
   
    /**
	 * Sets the message <code>byte</code> to be stored.
	 * <b>Please note:</b>
	 * If a <code>byte[]</code> was already added, the old is overwritten.
	 *
	 * @param aByte The message <code>byte[]</code> to be stored. Not NULL.
	 */
    public void setMsgBytes(byte[] aByte) {
    	
		// A null or zero-length array is ignored and keeps any earlier bytes; a non-empty array
		// replaces them.
		if (aByte != null && aByte.length > 0) {
			this.aByte = aByte;
		}
        
    }	// End of setMsgBytes
    
    /**
	 * Returns the <code>byte</code> of the message to be stored.
	 *
	 * @return The <code>byte</code> of the message. 
	 */
    public byte[] getMsgBytes() {
        
        return this.aByte;
        
    }	// End of getMsgBytes
    
	  /**
	   * Sets the message <code>InputStream</code> to be stored.
	   * <b>Please note:</b>
	   * If a <code>InputStream</code> was already added, the old is overwritten.
	   *
	   * @param mStream The message <code>InputStream</code>.
	   */
    public void setMsgStream(InputStream mStream) {
    	
	    // Unlike the other setters, null is accepted here and clears the stream.
	    this.mStream = mStream;
        
    } // End of setMsgStream

    /**
	 * Returns the <code>InputStream</code> of the message to be stored.
	 *
	 * @return InputStream The <code>InputStream</code> of the message. 
	 */
    public InputStream getMsgStream() {
        
        return this.mStream;
        
    }	// End of getMsgStream
    
  	/**
	 * Adds the <code>X509Certificate</code> used to digitally sign the message.
     * This <code>method</code> can be administrated multiple times to keep all used
     * <code>X509Certificates</code> for one message.
     * Please note: To keep the order within the <code>Collection</code> the
	 * <code>X509Certificates</code> must be added in order of signing.
	 * A NULL certificate is ignored.
     *
	 * @param x509Certificate The <code>X509Certificate</code> used to digitally sign the message.
	 */
	public void addX509Certificate(X509Certificate x509Certificate) 
        throws IllegalArgumentException {
	
			final String METHOD = "addX509Certificate( X509Certificate )";
	
			// Ignore NULL certificates
			if (x509Certificate != null) {
	
				if (LOCATION.beDebug()) {
					LOCATION.debugT(
						CATEGORY, 
						"LoggedMessageObject.addX509Certificate( X509Certificate )",
						"X509Certificate: {0}.",
						new Object[]{ x509Certificate.toString() });
				}
			
				vCertificates.add(x509Certificate);
			}
	
	} // End of addX509Certificate
    
	/**
	 * Retrieves the <code>X509Certificates</code> used to digitally sign the message as an array of
	 * <code>X509Certificate</code>.
	 * The returned values are in order of signing.
	 * 
	 * @return X509Certificate[] The array of <code>X509Certifcate</code>s used to digitally sign the message or NULL.
     * @exception IllegalArgumentException if a stored element is no <code>X509Certificate</code>.
	 */
	public X509Certificate[] getX509Certificates() 
            throws IllegalArgumentException {
      
		    final String METHOD = "getX509Certificates()";

  			// Stays null only if vCertificates is null, which the initializer and the shown code
  			// never allow.
  			X509Certificate[] aX509Certificate = null;

        	if (vCertificates != null) {
      
          		if (!vCertificates.isEmpty()) {
            
          			aX509Certificate = new X509Certificate[vCertificates.size()];
          
          			for (int i = 0; i < vCertificates.size(); i++) {
            
              			try {
                
                			// Only X509Certificate objects are added, so this cast cannot fail
                			// through the public methods.
                			aX509Certificate[i] = (X509Certificate) vCertificates.elementAt(i);
                  
                			if (LOCATION.beDebug()) {
                				LOCATION.debugT(
                					CATEGORY, 
                					"LoggedMessageObject.getX509Certificates()",
                					"X509Certificate [{0}]: {1}.",
                					new Object[]{ new Integer(i), aX509Certificate[i].toString() });
                			}                        
              			} catch (ClassCastException e) {
								CATEGORY.logThrowableT (
									Severity.ERROR, 
									LOCATION, 
									"LoggedMessageObject.getX509Certificates()",
									"ClassCastException for Object: {0}.",
									new Object[]{ "(X509Certificate)this.vCertificates.elementAt(" + new Integer(i) + ")"}, 
									e);	
								// The message names the position and the actual class of the
								// offending element.
								throw new IllegalArgumentException(
										LOCATION,
										"IllArgResourceAccessor_0100",
										new Object[] { "ClassCastException", 
                                                       "getX509Certificates()", 
                                                        "NO X509Certificate at position: " + new Integer(i), 
                                                        vCertificates.elementAt(i).getClass().getName()}, 
										e);
          					}
	  	  
			  			}	// End for loop
	  
		  			} else {
					
        		  		// No certificates gives an empty array, not null, so callers can iterate
        		  		// directly.
        		  		aX509Certificate = new X509Certificate[0];
		  			}	// End if vCertificates.isEmpty()
            
          	} // End if vCertificates == NULL
        
      		return aX509Certificate;
    	
    } // End of getX509Certificates
  
} // End of LoggedMessageObject
