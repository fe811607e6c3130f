/*
 * Holds the settings for one security step: an ordered list of message parts to treat, plus key,
 * certificate binding, encryption algorithm and flags for compression, clear-data signature,
 * certificate fetching and content-transfer encoding. Callers fill it through repeated
 * addMessagePart calls and setters, and later read it back through getters; getMessagePartsArray
 * turns the list into a String array. The setters for message parts, key, certificate binding and
 * algorithm reject null with the library's IllegalArgumentException, while the content-transfer
 * encoding may be null to mean undefined. PolicyObject keeps an array of these, and both are
 * Serializable.
 */
package com.sap.aii.security.lib.policy;

import com.sap.aii.security.lib.certificate.X509CertificateBinding;
import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.aii.security.lib.keystore.Key;
import com.sap.aii.security.lib.util.Algorithm;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;
import java.util.Vector;

// =====================================================================================================================
/**
* This class provides a:
* {@link java.lang.String String-Vector} with all Message-Parts that shall be securitywise treated 
* (signed, encrypted, etc.), together with the Key, the X509CertificateBinding and the Encryption-Algorithm to use.
*/	
public class PolicyElement implements Serializable {
	// Create Location.
	private static final Location LOCATION 		= Location.getLocation(PolicyElement.class);
	// Set SECURITY_ROOT Category.
	private static final Category CATEGORY 		= Categories.SECURITY_ROOT;
	// Declaration.
	private Vector vMessageParts				= new Vector();
	/**
	 * Null until setKey is called; because setKey rejects null, a key once set can be replaced but
	 * never cleared.
	 */
	private Key key								= null;
	/**
	 * Same rule as key: null until set, and it can never be reset to null afterwards.
	 */
	private X509CertificateBinding x509CertificateBinding	= null;
	private boolean getCertificate				= false;
	/**
	 * Null until setEncryptionAlgorithm, which also refuses null.
	 */
	private Algorithm encryptionAlgorithm		= null;

	/**
	 * Both flags default to false and can be switched either way.
	 */
	private boolean compression					= false;
	private boolean clearDataSignature			= false;
	/**
	 * Null means the encoding was not defined; its setter accepts null, so it can be cleared
	 * again.
	 */
	private String contentTransferEncoding		= null;
	// =================================================================================================================
	/**
	* Add a Message-Part of a SOAP-Message that shall be signed and/or encrypted.
	*/
	public void addMessagePart( String messagePart ) throws IllegalArgumentException {
		// Method-Name.
		final String METHOD = "addMessagePart( String )";
		// Rejecting null keeps the list free of null entries; duplicates are not checked, so
		// adding the same part twice stores it twice.
		if ( messagePart == null ) {
			// Throw <b>com.sap.aii.security.lib.exception.IllegalArgumentException</b>.
			throw new IllegalArgumentException( LOCATION,"IllArgResourceAccessor_0100",
										new Object[] {"IllegalArgumentException", METHOD, "NULL", "Message-Part" }, null );
		}
		// Debug.
		if ( LOCATION.beDebug() ) {
			// The message is only built when debug is on, which avoids allocating the argument
			// array on every call.
			LOCATION.debugT( CATEGORY, "PolicyElement " + METHOD, "Message-Part: {0}.", new Object[] { messagePart } );
		}
		// Parts are appended in call order, and getMessagePartsArray keeps that order.
		vMessageParts.add( messagePart );
	}
	// =================================================================================================================
	/**
	* Returns a {@link java.util.Vector Vector} with all supported Message-Parts.
	*/
	public Vector getMessagePartsVector() {
		// This is the live internal Vector, not a copy, so anything a caller adds or removes
		// through it shows up in later calls to getMessagePartsArray.
		return vMessageParts;
	}
	// =================================================================================================================
	/**
	* Sets whether the Certificate shall be fetched.
	*/
	public void setGetCertificate( boolean getCertificate ) {
		this.getCertificate = getCertificate;
	}
	// =================================================================================================================
	/**
	* Returns whether the Certificate shall be fetched.
	*/
	public boolean getGetCertificate() {
		return this.getCertificate;
	}  
	// =================================================================================================================
	/**
	* With this Method the <b><i>Content-Transfer-Encoding</i></b> is being set.
	*/
	public void setContentTransferEncoding( String contentTransferEncoding ) {
		// Method-Name.
		final String METHOD = "setContentTransferEncoding( String )";
		// Debug.
		if ( LOCATION.beDebug() ) {
			// The value is logged as given, null included, before it is stored.
			LOCATION.debugT( CATEGORY, "PolicyElement." + METHOD, "Content-Transfer-Encoding: {0}.", new Object[] { contentTransferEncoding } );
		}
		this.contentTransferEncoding = contentTransferEncoding;
	}
	// =================================================================================================================
	/**
	* Returns the <b><i>Content-Transfer-Encoding</i></b>. NULL if <b><i>Content-Transfer-Encoding</i></b>
	* was not defined.
	*/
	public String getContentTransferEncoding() {
		// Returns null when setContentTransferEncoding was never called or was last called with
		// null.
		return this.contentTransferEncoding;
	}
	// =================================================================================================================
	/**
	* Returns an <b><i>Array</i></b> of xpath-Expressions with all supported Message-Parts.
	*/
	public String[] getMessagePartsArray() {
		// Starting from an empty array means a policy element with no parts yields length 0, never
		// null.
		String[] aMessageParts = new String[0];
		// Only a non-empty list needs copying; otherwise the empty array above is returned.
		if ( !this.vMessageParts.isEmpty() && this.vMessageParts.size() > 0 ) {
			// The array is sized to the current count, so three added parts give an array of
			// length 3 holding them at indices 0 to 2.
			aMessageParts = new String[ vMessageParts.size() ];
			for ( int i = 0 ; i < this.vMessageParts.size() ; i++ ) {
				// The cast holds for every element added through addMessagePart, which only takes
				// Strings.
				aMessageParts[ i ] = ( String ) vMessageParts.elementAt( i );
			}
		}
		return aMessageParts;
	}
	// ================================================================================================================
	/**
	* Sets whether compression is requested for this PolicyElement.
	* @param compression true if compression is requested.
	*/ 
	public void setCompression( boolean compression ) {
		// The flag is logged as its text form, true or false, before it is stored.
		LOCATION.entering( CATEGORY, "Compression: {0}.", new Object[] { new Boolean( compression ).toString() } );
		this.compression = compression;
	}
	// ================================================================================================================
	public boolean getCompression() {
		return this.compression;
	}
	// ================================================================================================================
	public void setClearDataSignature( boolean clearDataSignature ) {
		LOCATION.entering( CATEGORY, "Clear data signature: {0}.", new Object[] { new Boolean( clearDataSignature ).toString() } );
		this.clearDataSignature = clearDataSignature;
	}
	
	public boolean getClearDataSignature() {
		return this.clearDataSignature;
	}
	// ================================================================================================================
	public void setEncryptionAlgorithm( Algorithm algorithm ) throws IllegalArgumentException {
		// Method-Name.
		final String METHOD = "setEncryptionAlgorithm( Algorithm )";
		// Null is refused, so once an algorithm has been set it cannot be cleared.
		if ( algorithm == null ) {
			// Throw <b>com.sap.aii.security.lib.exception.IllegalArgumentException</b>.
			throw new IllegalArgumentException( LOCATION,"IllArgResourceAccessor_0100",
										new Object[] {"IllegalArgumentException", METHOD, "NULL", "Algorithm" }, null );
		}
		// Debug.
		if ( LOCATION.beDebug() ) {
			LOCATION.debugT( CATEGORY, "PolicyElement." + METHOD, "Encryption-Algorithm: {0}.", new Object[] { algorithm } );
		}
		this.encryptionAlgorithm = algorithm;
	}
	// ================================================================================================================   
	public Algorithm getEncryptionAlgorithm() {
		// Method-Name.
		final String METHOD = "getEncryptionAlgorithm()";
		// Debug.
		if ( LOCATION.beDebug() ) {
			// Each read is logged at debug level with the current value, which may be null if none
			// was set.
			LOCATION.debugT( CATEGORY, "PolicyElement." + METHOD, "Encryption-Algorithm: {0}.", new Object[] { this.encryptionAlgorithm } );
		}		
		return this.encryptionAlgorithm;
	}
	// ================================================================================================================
	/**
	* Set the {@link com.sap.aii.security.lib.certificate.X509CertificateBinding X509CertificateBinding}.
	*/
	public void setX509CertificateBinding( X509CertificateBinding x509CertificateBinding ) throws IllegalArgumentException {
		// Method-Name.
		final String METHOD = "setX509CertificateBinding()";
		// Log Method-Entering.
		LOCATION.entering(CATEGORY, "PolicyElement.{0} with X509Certificate-Binding: {1}.", new Object[] { METHOD, x509CertificateBinding } );
		// The entry log is written before this check, so a null binding still shows up in the log
		// before the exception.
		if ( x509CertificateBinding == null ) {
			// Throw <b>com.sap.aii.security.lib.exception.IllegalArgumentException</b>.
			throw new IllegalArgumentException( LOCATION,"IllArgResourceAccessor_0100",
										new Object[] {"IllegalArgumentException", METHOD, "NULL", "X509CertificateBinding" }, null );
		}
		this.x509CertificateBinding = x509CertificateBinding;
	}
	// ================================================================================================================
	/**
	* Get a {@link com.sap.aii.security.lib.certificate.X509CertificateBinding X509CertificateBinding}.
	*/
	public X509CertificateBinding getX509CertificateBinding() {
		// Null until setX509CertificateBinding has been called.
		return this.x509CertificateBinding;
	}
	// ================================================================================================================
	/**
	* Set the {@link com.sap.aii.security.lib.keystore.Key Keystore-Key.}
	*/
	public void setKey( Key key ) throws IllegalArgumentException {
		// Method-Name.
		final String METHOD = "setKey()";
		// Unlike setX509CertificateBinding, this setter writes no entry log, so the key itself
		// never reaches the log.
		if ( key == null ) {
			// Throw <b>com.sap.aii.security.lib.exception.IllegalArgumentException</b>.
			throw new IllegalArgumentException( LOCATION,"IllArgResourceAccessor_0100",
										new Object[] { "IllegalArgumentException", METHOD, "NULL", "Key" }, null );
		}
		this.key = key;
	}  
	// ==============================================================================================================
	/**
	* Get the {@link com.sap.aii.security.lib.keystore.Key Keystore-Key.}
	*/
	public Key getKey() {
		// Null until setKey has been called.
		return this.key;
	}
}
// =====================================================================================================================
