package com.sap.aii.af.security.impl.data;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;

import java.io.Serializable;

/**
 * Holder for the per-channel RNIF security settings, all kept as plain Strings. Every field starts
 * as null, and null can only be undone by a setter, since each setter rejects null; a getter
 * therefore returns null exactly when its setter has never been called. The class is Serializable,
 * so renaming or retyping any field changes the serialized form of instances.
 */
public class RNIFData implements Serializable {


	/**
	 * The class literal is resolved by name through loadClass and cached in rnifDataClass.
	 * rnifDataClass is declared below LOCATION but, having no initializer, it is still null when
	 * this initializer runs, so the first class load always takes the loadClass branch and stores
	 * the result. If the name string drifts from the real package or class name, class
	 * initialization fails with NoClassDefFoundError.
	 */
	static final com.sap.tc.logging.Location LOCATION = com.sap.tc.logging.Location.getLocation( (RNIFData.rnifDataClass == null) ? (RNIFData.rnifDataClass = loadClass("com.sap.aii.af.security.impl.data.RNIFData")) : RNIFData.rnifDataClass );
	/**
	 * All tracing from this class is reported under the shared security root category.
	 */
	static final com.sap.tc.logging.Category CATEGORY = com.sap.aii.security.lib.util.Categories.SECURITY_ROOT;

	/**
	 * The values are stored exactly as given, with no trimming, case folding or check against
	 * allowed values; the flag fields such as the "Is...Required" ones hold text, not booleans, so
	 * any reader must interpret them.
	 */
	String rnifChannel                                  = null;
	String rnifFromPartySchema                          = null;
	String rnifToPartySchema                            = null;
	String rnifIsNonRepudiationRequired                 = null;
	String rnifIsNonRepudiationReceiptRequired          = null;
	String rnifContentEncryptionLevel                   = null;
	String rnifCertificateChainType                     = null;
	String rnifXiEncryptionAlgorithm                    = null;
	String rnifXiDigestAlgorithm                        = null;
	String rnifPartnerDigestAlgorithm                   = null;
	String rnifIsSignatureRequired                      = null;
	String rnifTrustModel                               = null;
	String rnifPartnerSignatureCertificateSubject       = null;
	String rnifPartnerSignatureCertificateIssuer        = null;


	/** 
	 *  Sets the RNIF-Channel String of this RNIFData instance.
	 *  @param rnifChannel The RNIF-Channel String, must not be null.
	 */
	public void setRNIFChannel (String rnifChannel) throws IllegalArgumentException {
		
        // Only used as an argument to the entry trace message.
        final String METHOD = "setRNIFChannel()";
        // The raw argument, including null, is traced before validation, so a rejected call still
        // leaves an entry record.
        LOCATION.entering(CATEGORY, "Enter RNIF-Data.{0} with RNIF-Channel: {1}.",
                          new Object[]{METHOD,rnifChannel});
		if (rnifChannel == null) {
	        // The exit is traced before throwing so that every entry trace is paired with an exit
	        // even on the failure path.
	        LOCATION.exiting();
			// This is the package's own IllegalArgumentException imported above, not java.lang's;
			// callers catching the standard type will not catch it. The field keeps its previous
			// value when this is thrown.
			throw new IllegalArgumentException("IllegalArgumentException in Method: setRNIFChannel(). The RNIF-Channel == NULL.");
		}
		// An empty string passes the null check and is stored as is.
		this.rnifChannel = rnifChannel;
        LOCATION.exiting();
	}
	
	/** Returns a RNIF-Channel String.
	*  @return The RNIF-Channel String.
	*/
	public String getRNIFChannel() {
		
        final String METHOD = "getRNIFChannel()";
        LOCATION.entering(CATEGORY, "getRNIFChannel()");
        // The exit trace records the returned value, which may be null if the setter was never
        // called.
        LOCATION.exiting(this.rnifChannel);
		return ( this.rnifChannel );
	}

	/** 
	 *  Sets the RNIF-From-Party-Schema String of this RNIFData instance.
	 *  @param rnifFromPartySchema The RNIF-From-Party-Schema String, must not be null.
	 */
	public void setRNIFFromPartySchema (String rnifFromPartySchema) throws IllegalArgumentException {
		
        final String METHOD = "setRNIFFromPartySchema()";
        LOCATION.entering(CATEGORY, "Enter RNIF-Data.{0} with RNIF-From-Party-Schema: {1}.",
                          new Object[]{METHOD,rnifFromPartySchema});
		if (rnifFromPartySchema == null) {
	        // Exit is traced before the throw to keep entry and exit paired.
	        LOCATION.exiting();
			// Package-specific exception type; the previous value is left unchanged.
			throw new IllegalArgumentException("IllegalArgumentException in Method: setRNIFFromPartySchema(). The RNIF-From-Party-Schema == NULL.");
		}
		this.rnifFromPartySchema = rnifFromPartySchema;
        LOCATION.exiting();
	}

	/** Returns the RNIF-From-Party-Schema String
	*  @return The RNIF-From-Party-Schema String
	*/
	public String getRNIFFromPartySchema() {
		
        final String METHOD = "getRNIFFromPartySchema()";
        LOCATION.entering(CATEGORY, "getRNIFFromPartySchema()");
        LOCATION.exiting(this.rnifFromPartySchema);
		return ( this.rnifFromPartySchema );
	}

	/** 
	*  Sets the RNIF-To-Party-Schema String of this RNIFData instance.
	*  @param rnifToPartySchema The RNIF-To-Party-Schema String, must not be null.
	*/
	public void setRNIFToPartySchema (String rnifToPartySchema) throws IllegalArgumentException {
		
        final String METHOD = "setRNIFToPartySchema()";
        LOCATION.entering(CATEGORY, "Enter RNIF-Data.{0} with RNIF-To-Party-Schema: {1}.",
                          new Object[]{METHOD,rnifToPartySchema});
		if (rnifToPartySchema == null) {
	        // Exit is traced before the throw to keep entry and exit paired.
	        LOCATION.exiting();
			// Package-specific exception type; the previous value is left unchanged.
			throw new IllegalArgumentException("IllegalArgumentException in Method: setRNIFToPartySchema(). The RNIF-To-Party-Schema == NULL.");
		}
		this.rnifToPartySchema = rnifToPartySchema;
        LOCATION.exiting();
	}

	/** Returns the RNIF-To-Party-Schema String
	*  @return The RNIF-To-Party-Schema String
	*/
	public String getRNIFToPartySchema() {
		
        final String METHOD = "getRNIFToPartySchema()";
        LOCATION.entering(CATEGORY, "getRNIFToPartySchema()");
        LOCATION.exiting(this.rnifToPartySchema);
		return ( this.rnifToPartySchema );
	}

	/** 
	*  Sets the RNIF-Is-Non-Repudiation-Required String of this RNIFData
	*  instance. It states whether non-repudiation of the exchange between
	*  sender and receiver is required.
	*  @param rnifIsNonRepudiationRequired The non-repudiation-handling String, must not be null.
	*/
	public void setRNIFIsNonRepudiationRequired (String rnifIsNonRepudiationRequired) throws IllegalArgumentException {
		
        final String METHOD = "setRNIFIsNonRepudiationRequired()";
        LOCATION.entering(CATEGORY, "Enter RNIF-Data.{0} with RNIF-Is-Non-Repudiation-Required: {1}.",
                          new Object[]{METHOD,rnifIsNonRepudiationRequired});
		if (rnifIsNonRepudiationRequired == null) {
	        // Exit is traced before the throw to keep entry and exit paired.
	        LOCATION.exiting();
			// The flag is kept as text; no parsing to a boolean happens here.
			throw new IllegalArgumentException("IllegalArgumentException in Method: setRNIFIsNonRepudiationRequired(). The RNIF-Is-Non-Repudiation-Required == NULL.");
		}
		this.rnifIsNonRepudiationRequired = rnifIsNonRepudiationRequired;
        LOCATION.exiting();
	}

	/** Returns a non-repudiation-handling String
	*  @return The non-repudiation-handling String
	*/
	public String getRNIFIsNonRepudiationRequired() {
		
        final String METHOD = "getRNIFIsNonRepudiationRequired()";
        LOCATION.entering(CATEGORY, "getRNIFIsNonRepudiationRequired()");
        LOCATION.exiting(this.rnifIsNonRepudiationRequired);
		return ( this.rnifIsNonRepudiationRequired );
	}

	/** 
	*  Sets the RNIF-Is-Non-Repudiation-Receipt-Required String of this
	*  RNIFData instance. It states whether a non-repudiation receipt of the
	*  exchange between sender and receiver is required.
	*  @param rnifIsNonRepudiationReceiptRequired The non-repudiation receipt
	*  handling String, must not be null.
	*/
	public void setRNIFIsNonRepudiationReceiptRequired (String rnifIsNonRepudiationReceiptRequired) throws IllegalArgumentException {
		
        final String METHOD = "setRNIFIsNonRepudiationReceiptRequired()";
        LOCATION.entering(CATEGORY, "Enter RNIF-Data.{0} with RNIF-Is-Non-Repudiation-Receipt-Required: {1}.",
                          new Object[]{METHOD,rnifIsNonRepudiationReceiptRequired});
		if (rnifIsNonRepudiationReceiptRequired == null) {
	        // Exit is traced before the throw to keep entry and exit paired.
	        LOCATION.exiting();
			// The flag is kept as text; no parsing to a boolean happens here.
			throw new IllegalArgumentException("IllegalArgumentException in Method: setRNIFIsNonRepudiationReceiptRequired(). The RNIF-Is-Non-Repudiation-Receipt-Required == NULL.");
		}
		this.rnifIsNonRepudiationReceiptRequired = rnifIsNonRepudiationReceiptRequired;
        LOCATION.exiting();
	}

	/** Returns a non-repudiation receipt handling string
	*  @return The non-repudiation receipt handling string
	*/
	public String getRNIFIsNonRepudiationReceiptRequired() {
		
        final String METHOD = "getRNIFIsNonRepudiationReceiptRequired()";
        LOCATION.entering(CATEGORY, "getRNIFIsNonRepudiationReceiptRequired()");
        LOCATION.exiting(this.rnifIsNonRepudiationReceiptRequired);
		return ( this.rnifIsNonRepudiationReceiptRequired );
	}

	/** 
	*  Sets the RNIF-Content-Encryption-Level String of this RNIFData instance.
	*  It configures the level of encryption of a payload.
	*  @param rnifContentEncryptionLevel The encryption level configuration string, must not be null.
	*/
	public void setRNIFContentEncryptionLevel (String rnifContentEncryptionLevel) throws IllegalArgumentException {
		
        final String METHOD = "setRNIFContentEncryptionLevel()";
        LOCATION.entering(CATEGORY, "Enter RNIF-Data.{0} with RNIF-Content-Encryption-Level: {1}.",
                          new Object[]{METHOD,rnifContentEncryptionLevel});
		if (rnifContentEncryptionLevel == null) {
	        // Exit is traced before the throw to keep entry and exit paired.
	        LOCATION.exiting();
			// Package-specific exception type; the previous value is left unchanged.
			throw new IllegalArgumentException("IllegalArgumentException in Method: setRNIFContentEncryptionLevel(). The RNIF-Content-Encryption-Level == NULL.");
		}
		this.rnifContentEncryptionLevel = rnifContentEncryptionLevel;
        LOCATION.exiting();
	}

	/** Returns the encryption level configuration string
	*  @return The encryption level configuration string
	*/
	public String getRNIFContentEncryptionLevel() {
		
        final String METHOD = "getRNIFContentEncryptionLevel()";
        LOCATION.entering(CATEGORY, "getRNIFContentEncryptionLevel()");
        LOCATION.exiting(this.rnifContentEncryptionLevel);
		return ( this.rnifContentEncryptionLevel );
	}

	/** 
	*  Sets the RNIF-Certificate-Chain-Type String of this RNIFData instance.
	*  It configures the type of certificate chain attached to the encrypted
	*  document.
	*  @param rnifCertificateChainType The certificate chain type String, must not be null.
	*/
	public void setRNIFCertificateChainType (String rnifCertificateChainType) throws IllegalArgumentException {
		
        final String METHOD = "setRNIFCertificateChainType()";
        LOCATION.entering(CATEGORY, "Enter RNIF-Data.{0} with RNIF-Certificate-Chain-Type: {1}.",
                          new Object[]{METHOD,rnifCertificateChainType});
		if (rnifCertificateChainType == null) {
	        // Exit is traced before the throw to keep entry and exit paired.
	        LOCATION.exiting();
			// Package-specific exception type; the previous value is left unchanged.
			throw new IllegalArgumentException("IllegalArgumentException in Method: setRNIFCertificateChainType(). The RNIF-Certificate-Chain-Type == NULL.");
		}
		this.rnifCertificateChainType = rnifCertificateChainType;
        LOCATION.exiting();
	}

	/** Returns the public key certificate chain type String
	*  @return The certificate chain type String
	*/
	public String getRNIFCertificateChainType() {
		
        final String METHOD = "getRNIFCertificateChainType()";
        LOCATION.entering(CATEGORY, "getRNIFCertificateChainType()");
        LOCATION.exiting(this.rnifCertificateChainType);
		return ( this.rnifCertificateChainType );
	}

	/** 
	 *  Sets the RNIF-Xi-Private-Encryption-Algorithm String of this RNIFData
	 *  instance.
	 *  @param rnifXiEncryptionAlgorithm The Xi-private encryption algorithm, must not be null.
	 */
	public void setRNIFXiPrivateEncryptionAlgorithm (String rnifXiEncryptionAlgorithm) throws IllegalArgumentException {
		
        final String METHOD = "setRNIFXiPrivateEncryptionAlgorithm()";
        LOCATION.entering(CATEGORY, "Enter RNIF-Data.{0} with RNIF-Xi-Private-Encryption-Algorithm: {1}.",
                          new Object[]{METHOD,rnifXiEncryptionAlgorithm});
		if (rnifXiEncryptionAlgorithm == null) {
	        // Exit is traced before the throw to keep entry and exit paired.
	        LOCATION.exiting();
			// The algorithm name is stored unchecked; whether it is supported is not verified
			// here.
			throw new IllegalArgumentException("IllegalArgumentException in Method: setRNIFXiPrivateEncryptionAlgorithm(). The RNIF-Xi-Private-Encryption-Algorithm == NULL.");
		}
		this.rnifXiEncryptionAlgorithm = rnifXiEncryptionAlgorithm;
        LOCATION.exiting();
	}

	/** Returns the Xi-private encryption algorithm
	*  @return The Xi-private encryption algorithm
	*/
	public String getRNIFXiPrivateEncryptionAlgorithm() {
		
        final String METHOD = "getRNIFXiPrivateEncryptionAlgorithm()";
        LOCATION.entering(CATEGORY, "getRNIFXiPrivateEncryptionAlgorithm()");
        LOCATION.exiting(this.rnifXiEncryptionAlgorithm);
		return ( this.rnifXiEncryptionAlgorithm );
	}

	/** 
	 *  Sets the RNIF-Xi-Digest-Algorithm String of this RNIFData instance.
	 *  @param rnifXiDigestAlgorithm The RNIF-Xi-Digest-Algorithm, must not be null.
	 */
	public void setRNIFXiDigestAlgorithm (String rnifXiDigestAlgorithm) throws IllegalArgumentException {
		
        final String METHOD = "setRNIFXiDigestAlgorithm()";
        LOCATION.entering(CATEGORY, "Enter RNIF-Data.{0} with RNIF-Xi-Digest-Algorithm: {1}.",
                          new Object[]{METHOD,rnifXiDigestAlgorithm});
		if (rnifXiDigestAlgorithm == null) {
	        // Exit is traced before the throw to keep entry and exit paired.
	        LOCATION.exiting();
			// The algorithm name is stored unchecked; whether it is supported is not verified
			// here.
			throw new IllegalArgumentException("IllegalArgumentException in Method: setRNIFXiDigestAlgorithm(). The RNIF-Xi-Digest-Algorithm == NULL.");
		}
		this.rnifXiDigestAlgorithm = rnifXiDigestAlgorithm;
        LOCATION.exiting();
	}

	/** Returns the Xi-private digest algorithm
	*  @return The Xi-private digest algorithm
	*/
	public String getRNIFXiDigestAlgorithm() {
		
        final String METHOD = "getRNIFXiDigestAlgorithm()";
        LOCATION.entering(CATEGORY, "getRNIFXiDigestAlgorithm()");
        LOCATION.exiting(this.rnifXiDigestAlgorithm);
		return ( this.rnifXiDigestAlgorithm );
	}

	/** 
	 *  Sets the RNIF-Partner-Digest-Algorithm String of this RNIFData instance.
	 *  @param rnifPartnerDigestAlgorithm The RNIF-Partner-Digest-Algorithm, must not be null.
	 */
	public void setRNIFPartnerDigestAlgorithm (String rnifPartnerDigestAlgorithm) throws IllegalArgumentException {
		
        final String METHOD = "setRNIFPartnerDigestAlgorithm()";
        LOCATION.entering(CATEGORY, "Enter RNIF-Data.{0} with RNIF-Partner-Digest-Algorithm: {1}.",
                          new Object[]{METHOD,rnifPartnerDigestAlgorithm});
		if (rnifPartnerDigestAlgorithm == null) {
	        // Exit is traced before the throw to keep entry and exit paired.
	        LOCATION.exiting();
			// The algorithm name is stored unchecked; whether it is supported is not verified
			// here.
			throw new IllegalArgumentException("IllegalArgumentException in Method: setRNIFPartnerDigestAlgorithm(). The RNIF-Partner-Digest-Algorithm == NULL.");
		}
		this.rnifPartnerDigestAlgorithm = rnifPartnerDigestAlgorithm;
        LOCATION.exiting();
	}

	/** Returns the partner digest algorithm
	*  @return The partner digest algorithm
	*/
	public String getRNIFPartnerDigestAlgorithm() {
		
        final String METHOD = "getRNIFPartnerDigestAlgorithm()";
        LOCATION.entering(CATEGORY, "getRNIFPartnerDigestAlgorithm()");
        LOCATION.exiting(this.rnifPartnerDigestAlgorithm);
		return ( this.rnifPartnerDigestAlgorithm );
	}

	/** 
	 *  Sets the RNIF-Is-Signature-Required String of this RNIFData instance.
	 *  It states whether the digital signature of a message is required.
	 *  @param rnifIsSignatureRequired The signature requirement String, must not be null.
	 */
	public void setRNIFIsSignatureRequired (String rnifIsSignatureRequired) throws IllegalArgumentException {
		
        final String METHOD = "setRNIFIsSignatureRequired()";
        LOCATION.entering(CATEGORY, "Enter RNIF-Data.{0} with RNIF-Is-Signature-Required: {1}.",
                          new Object[]{METHOD,rnifIsSignatureRequired});
		if (rnifIsSignatureRequired == null) {
	        // Exit is traced before the throw to keep entry and exit paired.
	        LOCATION.exiting();
			// The flag is kept as text; no parsing to a boolean happens here.
			throw new IllegalArgumentException("IllegalArgumentException in Method: setRNIFIsSignatureRequired(). The RNIF-Is-Signature-Required == NULL.");
		}
		this.rnifIsSignatureRequired = rnifIsSignatureRequired;
        LOCATION.exiting();
	}

	/** Returns the signature requirement String
	*  @return The signature requirement String
	*/
	public String getRNIFIsSignatureRequired() {
		
        final String METHOD = "getRNIFIsSignatureRequired()";
        LOCATION.entering(CATEGORY, "getRNIFIsSignatureRequired()");
        LOCATION.exiting(this.rnifIsSignatureRequired);
		return ( this.rnifIsSignatureRequired );
	}

	/** 
	 *  Sets the RNIF-Trust-Model String of this RNIFData instance.
	 *  @param rnifTrustModel The RNIF-Trust-Model String, must not be null.
	 */
	public void setRNIFTrustModel (String rnifTrustModel) throws IllegalArgumentException {
		
        final String METHOD = "setRNIFTrustModel()";
        LOCATION.entering(CATEGORY, "Enter RNIF-Data.{0} with RNIF-Trust-Model: {1}.",
                          new Object[]{METHOD,rnifTrustModel});
		if (rnifTrustModel == null) {
	        // Exit is traced before the throw to keep entry and exit paired.
	        LOCATION.exiting();
			// Package-specific exception type; the previous value is left unchanged.
			throw new IllegalArgumentException("IllegalArgumentException in Method: setRNIFTrustModel(). The RNIF-Trust-Model == NULL.");
		}
		this.rnifTrustModel = rnifTrustModel;
        LOCATION.exiting();
	}

	/** Returns RNIF-Trust-Model String
	*  @return The RNIF-Trust-Model String
	*/
	public String getRNIFTrustModel() {
		
        final String METHOD = "getRNIFTrustModel()";
        LOCATION.entering(CATEGORY, "getRNIFTrustModel()");
        LOCATION.exiting(this.rnifTrustModel);
		return ( this.rnifTrustModel );
	}

	/** 
	 *  Sets the RNIF-Partner-Signature-Certificate-Subject String of this
	 *  RNIFData instance. It is the subject of the partner's signature
	 *  certificate.
	 *  @param rnifPartnerSignatureCertificateSubject The certificate subject
	 *  String, must not be null.
	 */
	public void setRNIFPartnerSignatureCertificateSubject (String rnifPartnerSignatureCertificateSubject) throws IllegalArgumentException {
		
        final String METHOD = "setRNIFPartnerSignatureCertificateSubject()";
        // The subject value is written to the trace in full.
        LOCATION.entering(CATEGORY, "Enter RNIF-Data.{0} with RNIF-Partner-Signature-Certificate-Subject: {1}.",
                          new Object[]{METHOD,rnifPartnerSignatureCertificateSubject});
		if (rnifPartnerSignatureCertificateSubject == null) {
	        // Exit is traced before the throw to keep entry and exit paired.
	        LOCATION.exiting();
			// The subject is stored as given, with no normalization, so later comparisons against
			// it depend on the exact text.
			throw new IllegalArgumentException("IllegalArgumentException in Method: setRNIFPartnerSignatureCertificateSubject(). The RNIF-Partner-Signature-Certificate-Subject == NULL.");
		}
		this.rnifPartnerSignatureCertificateSubject = rnifPartnerSignatureCertificateSubject;
        LOCATION.exiting();
	}

	/** Returns the partner signature certificate subject String
	*  @return The partner signature certificate subject String
	*/
	public String getRNIFPartnerSignatureCertificateSubject() {
		
        final String METHOD = "getRNIFPartnerSignatureCertificateSubject()";
        LOCATION.entering(CATEGORY, "getRNIFPartnerSignatureCertificateSubject()");
        LOCATION.exiting(this.rnifPartnerSignatureCertificateSubject);
		return ( this.rnifPartnerSignatureCertificateSubject );
	}


	/** 
	 *  Sets the RNIF-Partner-Signature-Certificate-Issuer String of this
	 *  RNIFData instance. It is the issuer of the partner's signature
	 *  certificate.
	 *  @param rnifPartnerSignatureCertificateIssuer The certificate issuer
	 *  String, must not be null.
	 */
	public void setRNIFPartnerSignatureCertificateIssuer (String rnifPartnerSignatureCertificateIssuer) throws IllegalArgumentException {
		
        final String METHOD = "setRNIFPartnerSignatureCertificateIssuer()";
        // The issuer value is written to the trace in full.
        LOCATION.entering(CATEGORY, "Enter RNIF-Data.{0} with RNIF-Partner-Signature-Certificate-Issuer: {1}.",
                          new Object[]{METHOD,rnifPartnerSignatureCertificateIssuer});
		if (rnifPartnerSignatureCertificateIssuer == null) {
	        // Exit is traced before the throw to keep entry and exit paired.
	        LOCATION.exiting();
			// The issuer is stored as given, with no normalization, so later comparisons against
			// it depend on the exact text.
			throw new IllegalArgumentException("IllegalArgumentException in Method: setRNIFPartnerSignatureCertificateIssuer(). The RNIF-Partner-Signature-Certificate-Issuer == NULL.");
		}
		this.rnifPartnerSignatureCertificateIssuer = rnifPartnerSignatureCertificateIssuer;
        LOCATION.exiting();
	}

	/** Returns the partner signature certificate issuer String
	*  @return The partner signature certificate issuer String
	*/
	public String getRNIFPartnerSignatureCertificateIssuer() {
		
        final String METHOD = "getRNIFPartnerSignatureCertificateIssuer()";
        LOCATION.entering(CATEGORY, "getRNIFPartnerSignatureCertificateIssuer()");
        LOCATION.exiting(this.rnifPartnerSignatureCertificateIssuer);
		return ( this.rnifPartnerSignatureCertificateIssuer );
	}

  // loads a class by name, turning a missing class into a NoClassDefFoundError
  static Class loadClass( String className )
  {
    try
    {
      // Class.forName also initializes the named class. Here that is RNIFData itself, which is
      // already initializing, so no recursion takes place.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // A checked ClassNotFoundException cannot leave a static initializer, so it is rethrown as
      // an Error, keeping only the message and not the cause.
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

  // cached class reference for RNIFData, used to obtain the logging location
  static Class rnifDataClass;


}
