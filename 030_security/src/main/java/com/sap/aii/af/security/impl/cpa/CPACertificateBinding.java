package com.sap.aii.af.security.impl.cpa;

import com.sap.aii.af.security.impl.data.X509Data;
import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.af.security.impl.keystore.KeystoreObject;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import iaik.x509.X509Certificate;

/**
 * Title:        CPACertificateBinding
 * Description:  Holds the certificate settings of a CPA binding.
 */
public class CPACertificateBinding {

	/**
	 * Tracing location and log category shared by all accessors of this class.
	 */
	static final Location LOCATION = Location.getLocation( CPACertificateBinding.class );
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * Each string setter below rejects null, so a field is either unset or holds a non-null value.
	 */
	private String stringRepresentation = null;
	private String certificatePurpose = null;

	private String issuerToken = null;
	private String subjectName = null;

	private String fileLocation = null;
	/**
	 * Held as plain text; only the trace output masks it.
	 */
	private String password = null;

	/**
	 * Set without tracing; paired with x509Data, whose setter looks at this field.
	 */
	private KeystoreObject keystoreObject = null;
	private X509Data x509Data = null;

	private String messagePartHeader = null;
	private String messagePartManifest = null;

	/**
	 * Uses the IAIK X509Certificate type rather than the java.security one, so setters accept only
	 * IAIK instances.
	 */
	private X509Certificate x509Certificate = null;
	private X509Certificate[] x509CertificateChain = null;



	/**
	 * @param stringRepresentation String
	 */
	public void setStringRepresentation( String stringRepresentation ) throws IllegalArgumentException{

		/* TRACE START */
		final String METHOD = "setStringRepresentation()";
		// Entry is traced with the new value; every path out of the method calls exiting so entry
		// and exit traces stay paired, including before the throw.
		LOCATION.entering( CATEGORY, "Enter CPACertificateBinding.{0} with CPA-String-Representation: {1}.", new Object[]{ METHOD, stringRepresentation } );
		/* TRACE END */

		/* INPUT CHECK start */
		if (stringRepresentation == null ) {
			// Closes the trace before throwing, so a rejected null still leaves a matching exit
			// record.
			LOCATION.exiting();
			throw new IllegalArgumentException( "IllegalArgumentException in Method: "+ METHOD +". The CPA-String-Representation == NULL." );
		}//if
		/* INPUT CHECK end */  

		this.stringRepresentation = stringRepresentation;
		LOCATION.exiting();
	}//setStringRepresentation 

	/**
	 * @return String
	 */
	public String getStringRepresentation() {

		/* TRACE START */
		final String METHOD = "getStringRepresentation()";
		// Entry and exit are both traced before the return, with the value about to be returned.
		LOCATION.entering( CATEGORY, METHOD );
		LOCATION.exiting( this.stringRepresentation );
		/* TRACE END */

		return stringRepresentation;
	}//getStringRepresentation

	/**
	 * @param certificatePurpose String
	 */
	public void setCertificatePurpose( String certificatePurpose ) throws IllegalArgumentException{

		/* TRACE START */
		final String METHOD = "setCertificatePurpose()";
		LOCATION.entering( CATEGORY, "Enter CPACertificateBinding.{0} with CPA-Certificate-Purpose: {1}.", new Object[]{ METHOD, certificatePurpose } );
		/* TRACE END */

		/* INPUT CHECK start */
		if (certificatePurpose == null ) {
			LOCATION.exiting();
			throw new IllegalArgumentException( "IllegalArgumentException in Method: "+ METHOD +". The CPA-Certificate-Purpose == NULL." );
		}//if
		/* INPUT CHECK end */

		this.certificatePurpose = certificatePurpose;
		LOCATION.exiting();
	}//setCertificatePurpose 

	/**
	 * @return String
	 */
	public String getCertificatePurpose() {

		/* TRACE START */
		final String METHOD = "getCertificatePurpose()";
		LOCATION.entering( CATEGORY, METHOD );
		LOCATION.exiting( this.certificatePurpose );
		/* TRACE END */

		return certificatePurpose;
	}//getCertificatePurpose

	/**
	 * @param issuerToken String
	 */
	public void setIssuerToken( String issuerToken ) throws IllegalArgumentException{

		/* TRACE START */
		final String METHOD = "setIssuerToken()";
		LOCATION.entering( CATEGORY, "Enter CPACertificateBinding.{0} with CPA-Issuer-Token: {1}.", new Object[]{ METHOD, issuerToken } );
		/* TRACE END */

		/* INPUT CHECK start */
		if (issuerToken == null ) {
			LOCATION.exiting();
			throw new IllegalArgumentException( "IllegalArgumentException in Method: "+ METHOD +". The CPA-Issuer-Token == NULL." );
		}//if
		/* INPUT CHECK end */ 

		this.issuerToken = issuerToken;
		LOCATION.exiting();
	}//setIssuerToken 

	/**
	 * @return String
	 */
	public String getIssuerToken() {

		/* TRACE START */
		final String METHOD = "getIssuerToken()";
		LOCATION.entering( CATEGORY, METHOD );
		LOCATION.exiting( this.issuerToken );
		/* TRACE END */

		return issuerToken;
	}//getIssuerToken

	/**
	 * @param subjectName String
	 */
	public void setSubjectName( String subjectName ) throws IllegalArgumentException{

		/* TRACE START */
		final String METHOD = "setSubjectName()";
		LOCATION.entering( CATEGORY, "Enter CPACertificateBinding.{0} with CPA-Subject-Name: {1}.", new Object[]{ METHOD, subjectName } );
		/* TRACE END */

		/* INPUT CHECK start */
		if (subjectName == null ) {
			LOCATION.exiting();
			throw new IllegalArgumentException( "IllegalArgumentException in Method: "+ METHOD +". The CPA-Subject-Name == NULL." );
		}//if
		/* INPUT CHECK end */

		this.subjectName = subjectName;
		LOCATION.exiting();
	}//setSubjectName

	/**
	 * @return String
	 */
	public String getSubjectName() {

		/* TRACE START */
		final String METHOD = "getSubjectName()";
		LOCATION.entering( CATEGORY, METHOD );
		LOCATION.exiting( this.subjectName );
		/* TRACE END */

		return subjectName;
	}//getSubjectName

	/**
	 * @param fileLocation String
	 */
	public void setFileLocation( String fileLocation ) throws IllegalArgumentException{

		/* TRACE START */
		final String METHOD = "setFileLocation()";
		LOCATION.entering( CATEGORY, "Enter CPACertificateBinding.{0} with CPA-File-Location: {1}.", new Object[]{ METHOD, fileLocation } );
		/* TRACE END */

		/* INPUT CHECK start */
		if (fileLocation == null ) {
			LOCATION.exiting();
			throw new IllegalArgumentException( "IllegalArgumentException in Method: "+ METHOD +". The CPA-File-Location == NULL." );
		}//if
		/* INPUT CHECK end */

		this.fileLocation = fileLocation;
		LOCATION.exiting();
	}//setFileLocation

	/**
	 * @return String
	 */
	public String getFileLocation() {

		/* TRACE START */
		final String METHOD = "getFileLocation()";
		LOCATION.entering( CATEGORY, METHOD );
		LOCATION.exiting( this.fileLocation );
		/* TRACE END */

		return fileLocation;
	}//getFileLocation

	/**
	 * @param password String
	 */
	public void setPassword( String password ) throws IllegalArgumentException{

		/* TRACE START */
		final String METHOD = "setPassword()";
		// The password is logged as a fixed mask, never as its value.
		LOCATION.entering( CATEGORY, "Enter CPACertificateBinding.{0} with CPA-Certificate-Password: {1}.", new Object[]{ METHOD, "********" } );
		/* TRACE END */

		/* INPUT CHECK start */
		if (password == null ) {
			LOCATION.exiting();
			throw new IllegalArgumentException( "IllegalArgumentException in Method: "+ METHOD +". The CPA-Certificate-Password == NULL." );
		}//if
		/* INPUT CHECK end */

		this.password = password;
		LOCATION.exiting();
	}//setPassword

	/**
	 * @return String
	 */
	public String getPassword() {

		/* TRACE START */
		final String METHOD = "getPassword()";
		LOCATION.entering( CATEGORY, METHOD );
		// The exit trace also shows the mask, although the real password is returned.
		LOCATION.exiting( "********" );
		/* TRACE END */

		return password;
	}//getPassword

	/**
	 * @param keystoreObject KeystoreObject
	 */
	public void setKeystoreObject( KeystoreObject keystoreObject ) throws IllegalArgumentException{

		// Unlike the string setters, this setter writes no entry or exit trace.
		final String METHOD = "setKeystoreObject()";

		/* INPUT CHECK start */
		if (keystoreObject == null ) {
			throw new IllegalArgumentException( "IllegalArgumentException in Method: "+ METHOD +". The Keystore-Object == NULL." );
		}//if
		/* INPUT CHECK end */

		this.keystoreObject = keystoreObject;
	}//setKeystoreObject

	/**
	 * @return KeystoreObject
	 */
	public KeystoreObject getKeystoreObject() {
		return keystoreObject;
	}//getKeystoreObject

	/**
	 * @param x509Data X509Data
	 */
	public void setX509Data( X509Data x509Data ) throws IllegalArgumentException{

		// The condition below reads keystoreObject even though the message names X509-Data.
		final String METHOD = "setX509Data()";

		/* INPUT CHECK start */
		if (keystoreObject == null ) {
			// The null test is made on the keystore field, so the outcome depends on whether
			// setKeystoreObject ran earlier, not on the argument.
			throw new IllegalArgumentException( "IllegalArgumentException in Method: "+ METHOD +". The X509-Data == NULL." );
		}//if
		/* INPUT CHECK end */

		this.x509Data = x509Data;
	}//setX509Data

	/**
	 * @return X509Data
	 */
	public X509Data getX509Data() {
		return x509Data;
	}//getX509Data

	/**
	 * @param messagePartHeader String
	 */
	public void setMessagePartHeader( String messagePartHeader ) throws IllegalArgumentException{

		/* TRACE START */
		final String METHOD = "setMessagePartHeader()";
		LOCATION.entering( CATEGORY, "Enter CPACertificateBinding.{0} with Message-Part-Header: {1}.", new Object[]{ METHOD, messagePartHeader } );
		/* TRACE END */

		/* INPUT CHECK start */
		if (messagePartHeader == null ) {
			LOCATION.exiting();
			throw new IllegalArgumentException( "IllegalArgumentException in Method: "+ METHOD +". The Message-Part-Header == NULL." );
		}//if
		/* INPUT CHECK end */

		this.messagePartHeader = messagePartHeader;
		LOCATION.exiting();
	}//setMessagePartHeader

	/**
	 * @return String
	 */
	public String getMessagePartHeader() {

		/* TRACE START */
		final String METHOD = "getMessagePartHeader()";
		LOCATION.entering( CATEGORY, METHOD );
		LOCATION.exiting( this.messagePartHeader );
		/* TRACE END */

		return messagePartHeader;
	}//getMessagePartHeader

	/**
	 * @param messagePartManifest String
	 */
	public void setMessagePartManifest( String messagePartManifest ) throws IllegalArgumentException{

		/* TRACE START */
		final String METHOD = "setMessagePartManifest()";
		LOCATION.entering( CATEGORY, "Enter CPACertificateBinding.{0} with Message-Part-Manifest: {1}.", new Object[]{ METHOD, messagePartManifest } );
		/* TRACE END */

		/* INPUT CHECK start */
		if (messagePartManifest == null ) {
			LOCATION.exiting();
			throw new IllegalArgumentException( "IllegalArgumentException in Method: "+ METHOD +". The Message-Part-Manifest == NULL." );
		}//if
		/* INPUT CHECK end */

		this.messagePartManifest = messagePartManifest;
		LOCATION.exiting();
	}//setMessagePartManifest

	/**
	 * @return String
	 */
	public String getMessagePartManifest() {

		/* TRACE START */
		final String METHOD = "getMessagePartManifest()";
		LOCATION.entering( CATEGORY, METHOD );
		LOCATION.exiting( this.messagePartManifest );
		/* TRACE END */

		return messagePartManifest;
	}//getMessagePartManifest

	/**
	 * @param x509Certificate X509Certificate
	 */
	public void setX509Certificate( X509Certificate x509Certificate ) throws IllegalArgumentException{

		final String METHOD = "setX509Certificate()";

		/* INPUT CHECK start */
		if (x509Certificate == null ) {
			// Null is rejected, so once set this field never goes back to null through the setter.
			throw new IllegalArgumentException( "IllegalArgumentException in Method: "+ METHOD +". The X509Certificate == NULL." );
		}//if
		/* INPUT CHECK end */

		this.x509Certificate = x509Certificate;
	}//setX509Certificate

	/**
	 * @return X509Certificate
	 */
	public X509Certificate getX509Certificate() {
		return x509Certificate;
	}//getX509Certificate

	/**
	 * @param x509CertificateChain X509Certificate[]
	 */
	public void setX509CertificateChain( X509Certificate[] x509CertificateChain ) throws IllegalArgumentException{

		final String METHOD = "setX509CertificateChain()";

		/* INPUT CHECK start */
		if (x509CertificateChain == null ) {
			// An empty array is accepted and stored as an empty chain; only null is rejected.
			throw new IllegalArgumentException( "IllegalArgumentException in Method: "+ METHOD +". The X509Certificate[] == NULL." );
		}//if
		/* INPUT CHECK end */

		this.x509CertificateChain = new X509Certificate[x509CertificateChain.length];

		for (int i=0 ; i<x509CertificateChain.length ; i++){//for start
			this.x509CertificateChain[i] = x509CertificateChain[i];
		}//for end
	}//setX509CertificateChain

	/**
	 * @return X509Certificate[]
	 */
	public X509Certificate[] getX509CertificateChain() {
		// Returns the stored array itself, so a caller changing its elements changes this
		// binding's chain.
		return x509CertificateChain;
	}//getX509CertificateChain
}//class CPACertificateBinding
