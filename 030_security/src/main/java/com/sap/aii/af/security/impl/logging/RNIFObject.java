/*
 * Holds one persisted security record (message ID, persist-until time, adapter, optional RNIF
 * settings and optional policy) and converts it to and from a flat XML envelope. The constructors
 * validate and fix the message ID, timestamp and adapter. setRNIFData and setPolicyObject attach
 * the optional parts afterwards and reject null, so once attached those parts can be replaced but
 * not removed. marshal drives writeContent, which reads everything back through the getters and
 * builds the whole envelope as one string. The unmarshal methods hand bytes to SAXParserRNIFObject
 * and return the object it builds.
 */
package com.sap.aii.af.security.impl.logging;

import com.sap.aii.af.security.impl.data.RNIFData;
import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.af.security.impl.exception.MarshalException;
import com.sap.aii.af.security.impl.exception.SAXParseException;
import com.sap.aii.af.security.impl.keystore.CertificateKeySpecification;
import com.sap.aii.af.security.impl.keystore.KeystoreObject;
import com.sap.aii.af.security.impl.keystore.X509CertificateBinding;
import com.sap.aii.af.security.impl.policy.PolicyElementViewAlias;
import com.sap.aii.af.security.impl.policy.PolicyObject;
import com.sap.aii.af.security.impl.util.Util;
import com.sap.aii.af.security.impl.xml.SAXParserRNIFObject;
import com.sap.aii.af.security.impl.xml.XMLMarshallableObject;
import com.sap.aii.af.security.impl.xml.mls.Adapter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;

/**
 * This class contains all objects of the Security Runtime which have to persist.
 * 
 */
public class RNIFObject extends XMLMarshallableObject implements Serializable {

	
	/**
	 * The logging location.
	 */
	static final Location LOCATION = Location.getLocation(RNIFObject.class);

	/**
	 * The logging category.
	 */
	static final Category CATEGORY = Categories.SECURITY_ROOT;
	
	
	/**
	 * The Message-ID.
	 * Length must not exceed <code>Constants.MAX_MESSAGE_ID_LENGTH</code>.
	 */
	private String messageID = null;
	
	
	/**
	 * Database Collection Name.
	 * 
	 */
	private String collection = " ";
	
	
	/**
	 * The Adapter-Object.
	 * 
	 * 
	 */
	private Adapter adapter = null;
	
	
	/**
	 * The Version
	 * 
	 * 
	 */
	private String version = "1.0";
	
	
	/**
	 * The Persist-Until Timestamp.
	 * 
	 */
	private Timestamp persistUntil = null;
	
	
	/**
	 * The RNIF Data.
	 * 
	 */
	private RNIFData rnifData = null;
	
	
	/**
	 * The reference to the Policy-Object.
	 */
	private PolicyObject policyObject = null;

	
/*** Begin Structure Methods or Constructors ****************************************************/

	
	/**
	 * The constructor.
	 * 
	 * @param messageID Message-ID.
	 * @param persistUntil PersistUntil timestamp.
	 * @param adapter <code>Adater</code>
	 * 
	 * @throws IllegalArgumentException If any argument == NULL or if messageID == <code>""</code> or if
	 *                                  the length of messageID exceeds <code>Constants.MAX_MESSAGE_ID_LENGTH</code>.
	 */
	public RNIFObject( String messageID, Timestamp persistUntil, Adapter adapter ) throws IllegalArgumentException {
		// The trace line already reports version as 1.0, because field initializers run before the
		// constructor body. This overload never touches collection, so it keeps its default of a
		// single space.
		final String METHOD = "RNIFObject( String, Timestamp, Adapter )";
		LOCATION.entering(CATEGORY, "Enter LoggingObject.{0} with Message-ID: {1}, Persist-Until: {2}, Adapter: {3}, Version: {4}.", new Object[]{METHOD, messageID, persistUntil, adapter, version});
		// Each check calls exiting() before throwing, so every traced entry gets a matching exit.
		// The checks run in a fixed order: a null ID is reported before a null timestamp or
		// adapter, even when several are missing.
		if ( messageID == null ) {
			LOCATION.exiting();
			 throw new IllegalArgumentException("IllegalArgumentException in Method: RNIFObject( String, Timestamp, Adapter ). The Message-ID == NULL.");
		}
		
		if ( messageID.equals("") ) {
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: RNIFObject( String, Timestamp, Adapter ). The Message-ID == \"\".");
		}
		
		// The limit is the literal 127, so a 127-character ID is accepted and a 128-character one
		// is rejected. String.length counts UTF-16 chars, so a character outside the basic plane
		// counts as two.
		if (messageID.length() > 127) {
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: RNIFObject( String, Timestamp, Adapter ). The length of the Message-ID exeeds Constants.MAX_MESSAGE_ID_LENGTH.");
		}
		
		if ( persistUntil == null ) {
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: RNIFObject( String, Timestamp, Adapter ). Persist-Until == NULL.");
		}
		
		if ( adapter == null ) {
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: RNIFObject( String, Timestamp, Adapter ). Adapter == NULL.");
		}
		
		// Fields are assigned only after every check has passed, so a failed construction never
		// leaves a partly filled object. The Timestamp is stored by reference, not copied, so
		// later changes to the caller's instance show up here.
		this.messageID    = messageID;
		this.persistUntil = persistUntil;
		this.adapter      = adapter;
		LOCATION.exiting();
	}
	
	
	/**
	 * The constructor.
	 * 
	 * @param messageID Message-ID.
	 * @param persistUntil PersistUntil timestamp.
	 * @param adapter <code>Adater</code>
	 * @param collection Database Collection Name.
	 * 
	 * @throws IllegalArgumentException If any argument == NULL or if messageID or collection == <code>""</code> or if
	 *                                  the length of messageID exceeds <code>Constants.MAX_MESSAGE_ID_LENGTH</code>.
	 */
	public RNIFObject( String messageID, Timestamp persistUntil, Adapter adapter, String collection ) throws IllegalArgumentException {
		// Runs the same ID, timestamp and adapter checks in the same order as the three-argument
		// constructor, then adds two checks on collection. The collection is stored and returned
		// by getCollection, but writeContent never writes it into the XML.
		final String METHOD = "RNIFObject( String, Timestamp, Adapter )";
		LOCATION.entering(CATEGORY, "Enter LoggingObject.{0} with Message-ID: {1}, Persist-Until: {2}, Adapter: {3}, Version: {4}, Collection: {5}.", new Object[]{METHOD, messageID, persistUntil, adapter, version, collection});
		if ( messageID == null ) {
			LOCATION.exiting();
			 throw new IllegalArgumentException("IllegalArgumentException in Method: RNIFObject( String, Timestamp, Adapter ). The Message-ID == NULL.");
		}
		
		if ( messageID.equals("") ) {
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: RNIFObject( String, Timestamp, Adapter ). The Message-ID == \"\".");
		}
		
		if (messageID.length() > 127) {
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: RNIFObject( String, Timestamp, Adapter ). The length of the Message-ID exeeds Constants.MAX_MESSAGE_ID_LENGTH.");
		}
		
		if ( persistUntil == null ) {
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: RNIFObject( String, Timestamp, Adapter ). Persist-Until == NULL.");
		}
		
		if ( adapter == null ) {
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: RNIFObject( String, Timestamp, Adapter ). Adapter == NULL.");
		}
		
		// A null collection is rejected here instead of falling back to the single-space default
		// that the other constructor leaves in place.
		if ( collection == null ) {
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: RNIFObject( String, Timestamp, Adapter ). Collection == NULL.");
		}
		
		// Only the exact empty string is rejected. A blank value such as one space passes, and
		// that is the same value the three-argument constructor leaves in the field.
		if ( collection.equals("") ) {
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: RNIFObject( String, Timestamp, Adapter ). The Collection == \"\".");
		}	
		
		// As in the other constructor, nothing is assigned until all six checks have passed.
		this.messageID  = messageID;
		this.persistUntil = persistUntil;
		this.adapter        = adapter;
		this.collection   = collection;
		LOCATION.exiting();
	}

	
	/**
	 * @return The Message-ID.
	 */
	public String getMessageID() {
		// Returns the stored ID unchanged. Passing it to exiting() writes the ID into the trace as
		// well, and writeContent calls this getter twice, so each marshal adds trace entries.
		final String METHOD = "getMessageID()";
		LOCATION.entering(CATEGORY, METHOD);
		LOCATION.exiting(this.messageID);
		return this.messageID;	
	}
	
	
	/**
	 * @return The Collection.
	 */
	public String getCollection() {
		// Never null for a constructed object: it is either the single-space default or a
		// non-empty value accepted by the four-argument constructor.
		final String METHOD = "getCollection()";
		LOCATION.entering(CATEGORY, METHOD);
		LOCATION.exiting(this.collection);
		return this.collection;	
	}
	
	
	/**
	 * @return PersistUntil timestamp.
	 */
	public Timestamp getPersistUntil() {
		// Both constructors reject a null timestamp, so for any object built through them this
		// returns non-null.
		final String METHOD = "getPersistUntil()";
		LOCATION.entering(CATEGORY, METHOD);
		LOCATION.exiting(this.persistUntil);
		return this.persistUntil;	
	}
	
	
	/**
	 * @return <code>Adapter</code><br>
	 *         <b>NULL</b> If no Adapter data are available.
	 */
	public Adapter getAdapter() {
		// Both constructors reject a null adapter, so for any object built through them this
		// returns non-null in practice.
		final String METHOD = "getAdapter()";
		LOCATION.entering(CATEGORY, METHOD);
		LOCATION.exiting(this.adapter);
		return this.adapter;	
	}
	
	
	/**
	 * @return The Version.
	 */
	public String getVersion() {
		// Always 1.0, since the field is set only by its initializer and nothing in the class
		// assigns it again.
		final String METHOD = "getVersion()";
		LOCATION.entering(CATEGORY, METHOD);
		LOCATION.exiting(this.version);
		return this.version;	
	}
	
	
	/**
	 * @param rnifData <code>RNIFData</code> object.
	 * @throws IllegalArgumentException If RNIFData == NULL.
	 */
	public void setRNIFData( RNIFData rnifData ) throws IllegalArgumentException {
		final String METHOD = "setRNIFData()";
		LOCATION.entering(CATEGORY, "Enter RNIFObject.{0} with RNIF-Data: {1}.", new Object[]{METHOD, rnifData});
		// Null is rejected rather than treated as a reset. Until this setter succeeds, getRNIFData
		// returns null and writeContent omits the whole RNIF section.
		if ( rnifData == null ) {
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: setRNIFData(). The RNIFData == NULL.");
		}
		// The RNIFData is kept by reference, so changes the caller makes to it later appear in the
		// next marshal.
		this.rnifData = rnifData;
		LOCATION.exiting();
	}
	
	
	/**
	 * @return RNIF Data or <B>NULL</B> if no RNIF Data set.
	 */
	public RNIFData getRNIFData() {
		// Returns null until setRNIFData has succeeded. After that it is never null again, because
		// the setter refuses null.
		final String METHOD = "getRNIFData()";
		LOCATION.entering(CATEGORY, METHOD);
		LOCATION.exiting(this.rnifData);
		return this.rnifData;	
	}
	
	
	/**
	 * This method sets the reference to the <code>PolicyObject</code> .
	 * @param policyObject the <code>PolicyObject</code>.
	 * 
	 * @throws IllegalArgumentException If Policy-Object == NULL.
	 */
	public void setPolicyObject( PolicyObject policyObject ) throws IllegalArgumentException {
		final String METHOD = "setPolicyObject()";
		LOCATION.entering(CATEGORY, "Enter RNIFObject.{0} with Policy-Object: {1}.", new Object[]{METHOD, policyObject});
		// Same rule as setRNIFData: null is refused, so an attached policy can be swapped for
		// another one but never cleared.
		if ( policyObject == null ) {
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: setPolicyObject(). The Policy-Object == NULL.");
		}
		// Stored by reference; writeContent reads the policy's type and elements again on every
		// marshal.
		this.policyObject = policyObject;
		LOCATION.exiting();
	}
	
	
	/**
	 * This method returns the <code>PolicyObject</code> or <code>NULL</code>.
	 * @return <code>PolicyObject</code>
	 */
	public PolicyObject getPolicyObject() {
		// Returns null until setPolicyObject succeeds, and in that state writeContent writes no
		// Policy element at all.
		final String METHOD = "getPolicyObject()";
		LOCATION.entering(CATEGORY, METHOD);
		LOCATION.exiting(this.policyObject);
		return this.policyObject;	
	}
	

/*** End Structure Methods or Constructors ****************************************************/
	
	/**
	 * Write the body content to the passed XML writer. The caller is responsible to flush the writer 
	 * once out of the method. Note that the Writer has to be UTF-8 enabled. 
	 * @param writer XML writer (non-null!)
	 * @throws IOException writer is NULL or IO error occurred writing to the writer 
	 * @throws IllegalArgumentException  obligatory structured is empty or wrong properties are set
	 */
	private void writeContent(java.io.OutputStreamWriter writer) throws java.io.IOException, IllegalArgumentException {
		final String METHOD = "writeContent()";

		// The only caller, marshal, always passes a fresh writer. This check still raises
		// IOException for null, and marshal would turn that into MarshalException.
		if (writer == null) {
			throw new IOException("IOException in Method: writeContent(). The XMLWriter == NULL.");
		}

		//Text
		String content    = "<Envelope>";

		//The content of all XML tags gets escaped with a call to Util.escapedCharValue.

		//Start Tag & End Tag
		String startTag = null;
		// Elements are appended in a fixed order: Version, MessageID, PersistUntil, Adapter, RNIF,
		// Policy. For example, ID M1 with only adapter type X gives
		// <Envelope><Version>1.0</Version><MessageID>M1</MessageID><PersistUntil>T</PersistUntil><Adapter><AdapterType>X</AdapterType></Adapter></Envelope>,
		// where T is the timestamp text.
		String endTag   = null;

		//Version
		startTag = "<Version>";
		endTag   = "</Version>";
		// Writes the literal 1.0 instead of calling getVersion(); both produce the same text
		// because version is never changed.
		content = content.concat(startTag).concat("1.0").concat(endTag);

		//Insert MessageID
		if (getMessageID() != null) {
			startTag = "<MessageID>";
			endTag   = "</MessageID>";
			// For objects built by either constructor the ID, timestamp and adapter guards always
			// pass, so these three elements are always present.
			content = content.concat(startTag).concat(Util.escapedCharValue(getMessageID())).concat(endTag);
		}
		
		//Insert Persist-Until
		if (getPersistUntil() != null) {
			startTag = "<PersistUntil>";
			endTag   = "</PersistUntil>";
			// Timestamp.toString yields the JDBC form yyyy-mm-dd hh:mm:ss.fffffffff, and that
			// exact text, escaped, is what PersistUntil holds.
			content = content.concat(startTag).concat(Util.escapedCharValue(getPersistUntil().toString())).concat(endTag);	
		}
		
		//Adapter****************************************************************************
		if (getAdapter() != null) {

			// Up to four children follow in the order type, SWCV, namespace, direction. An adapter
			// whose four values are all null still produces an empty <Adapter></Adapter> pair.
			content = content.concat("<Adapter>");
			
			// Two null levels are checked for each child: the element object the getter returns,
			// and the string from its getValue().
			if (getAdapter().getAdapterType() != null) {
				String adapterType = getAdapter().getAdapterType().getValue();
				if (adapterType != null) {
					startTag = "<AdapterType>";
					endTag   = "</AdapterType>";
					content = content.concat(startTag).concat(Util.escapedCharValue(adapterType)).concat(endTag);	
				}
			}

			if (getAdapter().getAdapterSWCV() != null) {
				String adapterSWCV = getAdapter().getAdapterSWCV().getValue();
				if (adapterSWCV != null) {
					startTag = "<AdapterSWCV>";
					endTag   = "</AdapterSWCV>";
					content = content.concat(startTag).concat(Util.escapedCharValue(adapterSWCV)).concat(endTag);	
				}
			}
			
			if (getAdapter().getAdapterNamespace() != null) {
				String adapterNamespace = getAdapter().getAdapterNamespace().getValue();
				if (adapterNamespace != null) {
					startTag = "<AdapterNamespace>";
					endTag   = "</AdapterNamespace>";
					content = content.concat(startTag).concat(Util.escapedCharValue(adapterNamespace)).concat(endTag);
				}
			}
			
			if (getAdapter().getAdapterDirection() != null) {
				String adapterDirection = getAdapter().getAdapterDirection().getValue();
				if (adapterDirection != null) {
					startTag = "<AdapterDirection>";
					endTag   = "</AdapterDirection>";
					content = content.concat(startTag).concat(Util.escapedCharValue(adapterDirection)).concat(endTag);
				}
			}
			
			content = content.concat("</Adapter>");
		}
		//************************************************************************************
		
		//RNIF*******************************************************************************
		if (getRNIFData() != null) {

			// Each of the fourteen RNIF values below is written only when non-null, in this fixed
			// order. The tag names mix styles and are emitted exactly as spelled, so any reader of
			// the stored XML must match these spellings.
			content = content.concat("<RNIF>");
			
			//Channel
			String channel = getRNIFData().getRNIFChannel();
			// An RNIFData whose values are all null still produces an empty <RNIF></RNIF> pair,
			// since the wrapper does not depend on any child.
			if (channel != null) {
				startTag = "<Channel>";
				endTag   = "</Channel>";
				content = content.concat(startTag).concat(Util.escapedCharValue(channel)).concat(endTag);			
			}
			
			//FROM-PARTY SCHEMA
			String rnifFromPartySchema = getRNIFData().getRNIFFromPartySchema();
			if (rnifFromPartySchema != null) {
				startTag = "<FromPartySchema>";
				endTag   = "</FromPartySchema>";
				content = content.concat(startTag).concat(Util.escapedCharValue(rnifFromPartySchema)).concat(endTag);			
			}

			//TO-PARTY SCHEMA
			String rnifToPartySchema = getRNIFData().getRNIFToPartySchema();
			if (rnifToPartySchema != null) {
				startTag = "<ToPartySchema>";
				endTag   = "</ToPartySchema>";
				content = content.concat(startTag).concat(Util.escapedCharValue(rnifToPartySchema)).concat(endTag);			
			}			
			
			//IS_NON_REPUDIATION_REQUIRED
			String rnifIsNonRepudiationRequired = getRNIFData().getRNIFIsNonRepudiationRequired();
			if (rnifIsNonRepudiationRequired != null) {
				startTag = "<isNonRepudiationRequired>";
				endTag   = "</isNonRepudiationRequired>";
				content = content.concat(startTag).concat(Util.escapedCharValue(rnifIsNonRepudiationRequired)).concat(endTag);			
			}			
			
			//IS_NON_REPUDIATION_RECEIPT_REQUIRED
			String rnifIsNonRepudiationReceiptRequired = getRNIFData().getRNIFIsNonRepudiationReceiptRequired();
			if (rnifIsNonRepudiationReceiptRequired != null) {
				startTag = "<isNonRepudiationReceiptRequired>";
				endTag   = "</isNonRepudiationReceiptRequired>";
				content = content.concat(startTag).concat(Util.escapedCharValue(rnifIsNonRepudiationReceiptRequired)).concat(endTag);			
			}			
			
			//CONTENT_ENCRYPTION_LEVEL
			String rnifContentEncryptionLevel = getRNIFData().getRNIFContentEncryptionLevel();
			if (rnifContentEncryptionLevel != null) {
				startTag = "<ContentEncryptionLevel>";
				endTag   = "</ContentEncryptionLevel>";
				content = content.concat(startTag).concat(Util.escapedCharValue(rnifContentEncryptionLevel)).concat(endTag);			
			}			

			//RNIF_CERTIFICATE_CHAINING_TYPE
			String rnifCertificateChainType = getRNIFData().getRNIFCertificateChainType();
			if (rnifCertificateChainType != null) {
				startTag = "<CetificateChainingType>";
				endTag   = "</CetificateChainingType>";
				content = content.concat(startTag).concat(Util.escapedCharValue(rnifCertificateChainType)).concat(endTag);			
			}			
			
			//RNIF_XI_ENCRYPTION_ALGORITHM
			String rnifXiEncryptionAlgorithm = getRNIFData().getRNIFXiPrivateEncryptionAlgorithm();
			// The value comes from getRNIFXiPrivateEncryptionAlgorithm, while the tag name carries
			// no PRIVATE part.
			if (rnifXiEncryptionAlgorithm != null) {
				startTag = "<XI_ENCRYPTION_ALGORITHM>";
				endTag   = "</XI_ENCRYPTION_ALGORITHM>";
				content = content.concat(startTag).concat(Util.escapedCharValue(rnifXiEncryptionAlgorithm)).concat(endTag);			
			}			
			
			//RNIF_XI_DIGEST_ALGORITHM
			String rnifXiDigestAlgorithm = getRNIFData().getRNIFXiDigestAlgorithm();
			if (rnifXiDigestAlgorithm != null) {
				startTag = "<XI_DIGEST_ALGORITHM>";
				endTag   = "</XI_DIGEST_ALGORITHM>";
				content = content.concat(startTag).concat(Util.escapedCharValue(rnifXiDigestAlgorithm)).concat(endTag);			
			}			
			
			//RNIF_PARTNER_DIGEST_ALGORITHM
			String rnifPartnerDigestAlgorithm = getRNIFData().getRNIFPartnerDigestAlgorithm();
			if (rnifPartnerDigestAlgorithm != null) {
				startTag = "<PARTNER_DIGEST_ALGORITHM>";
				endTag   = "</PARTNER_DIGEST_ALGORITHM>";
				content = content.concat(startTag).concat(Util.escapedCharValue(rnifPartnerDigestAlgorithm)).concat(endTag);			
			}			
			
			//RNIF_IS_SIGNATURE_REQUIRED
			String rnifIsSignatureRequired = getRNIFData().getRNIFIsSignatureRequired();
			if (rnifIsSignatureRequired != null) {
				startTag = "<IS_SIGNATURE_REQUIRED>";
				endTag   = "</IS_SIGNATURE_REQUIRED>";
				content = content.concat(startTag).concat(Util.escapedCharValue(rnifIsSignatureRequired)).concat(endTag);			
			}			
			
			//RNIF_TRUST_MODEL
			String rnifTrustModel = getRNIFData().getRNIFTrustModel();
			if (rnifTrustModel != null) {
				startTag = "<TRUST_MODEL>";
				endTag   = "</TRUST_MODEL>";
				content = content.concat(startTag).concat(Util.escapedCharValue(rnifTrustModel)).concat(endTag);			
			}			
			
			//RNIF_PARTNER_SIGNATURE_CERTIFICATE_SUBJECT
			String rnifPartnerSignatureCertificateSubject = getRNIFData().getRNIFPartnerSignatureCertificateSubject();
			if (rnifPartnerSignatureCertificateSubject != null) {
				startTag = "<PARTNER_SIGNATURE_CERTIFICATE_SUBJECT>";
				endTag   = "</PARTNER_SIGNATURE_CERTIFICATE_SUBJECT>";
				content = content.concat(startTag).concat(Util.escapedCharValue(rnifPartnerSignatureCertificateSubject)).concat(endTag);			
			}			
			
			//RNIF_PARTNER_SIGNATURE_CERTIFICATE_ISSUER
			String rnifPartnerSignatureCertificateIssuer = getRNIFData().getRNIFPartnerSignatureCertificateIssuer();
			if (rnifPartnerSignatureCertificateIssuer != null) {
				// Unlike the neighbouring subject element, this element name keeps the RNIF_
				// prefix.
				startTag = "<RNIF_PARTNER_SIGNATURE_CERTIFICATE_ISSUER>";
				endTag   = "</RNIF_PARTNER_SIGNATURE_CERTIFICATE_ISSUER>";
				content = content.concat(startTag).concat(Util.escapedCharValue(rnifPartnerSignatureCertificateIssuer)).concat(endTag);			
			}			
			
					
			content = content.concat("</RNIF>");
		}
		//************************************************************************************
		
		//POLICY****************************************************************************
		if (getPolicyObject() != null) {
			
			// Writes PolicyType first, then one PolicyViewAlias block for each element that is a
			// PolicyElementViewAlias. Elements of any other type produce no output, so a policy
			// holding none of them yields only the type.
			content = content.concat("<Policy>");
			
			//Policy-Type
			String policyType = getPolicyObject().getPolicyType();
			if (policyType != null) {
				startTag = "<PolicyType>";
				endTag   = "</PolicyType>";
				content = content.concat(startTag).concat(Util.escapedCharValue(policyType)).concat(endTag);	
			}
			
			//Policy-Elements
			if (getPolicyObject().getPolicyElements() != null) {
				
				// getPolicyElements() is called again for each loop test and each access, so the
				// loop relies on it returning the same array every time.
				for (int i = 0; i < getPolicyObject().getPolicyElements().length; i++) {

					if (getPolicyObject().getPolicyElements()[i] instanceof PolicyElementViewAlias) {
						
						content = content.concat("<PolicyViewAlias>");
						
						//Message-Parts-Array
						String[] messagePart = getPolicyObject().getPolicyElements()[i].getMessagePartsArray();
						// Each message part becomes its own MessagePart element in array order. A
						// null or empty array writes none.
						if (messagePart != null) {
							for (int k = 0; k < messagePart.length; k++) {
								startTag = "<MessagePart>";
								endTag   = "</MessagePart>";
								content = content.concat(startTag).concat(Util.escapedCharValue(messagePart[k])).concat(endTag);	
							}
						}
						
						//CertificateKeySpecification
						CertificateKeySpecification certificateKeySpecification = getPolicyObject().getPolicyElements()[i].getCertificateKeySpecification();
						if (certificateKeySpecification != null) {
							// The KeystoreObject wrapper is opened for any non-null specification.
							// View and Alias are added only when the specification is a
							// KeystoreObject, so other specification types leave an empty element.
							content = content.concat("<KeystoreObject>");
							if (certificateKeySpecification instanceof KeystoreObject) {
								//View
								String view = ((KeystoreObject)certificateKeySpecification).getView();
								if (view != null) {
									startTag = "<View>";
									endTag   = "</View>";
									content = content.concat(startTag).concat(Util.escapedCharValue(view)).concat(endTag);	
								}
								//Alias
								String alias = ((KeystoreObject)certificateKeySpecification).getAlias();
								if (alias != null) {
									startTag = "<Alias>";
									endTag   = "</Alias>";
									content = content.concat(startTag).concat(Util.escapedCharValue(alias)).concat(endTag);	
								}
							}
							content = content.concat("</KeystoreObject>");
						}
						
						//X509CertificateBinding
						X509CertificateBinding x509CertificateBinding = getPolicyObject().getPolicyElements()[i].getX509CertificateBinding();
						if (x509CertificateBinding != null) {
							
							// CertificateBinding is written even when getX509Data() is null, and
							// in that case it stays empty. Each child below calls getX509Data()
							// again.
							content = content.concat("<CertificateBinding>");
							
							if (x509CertificateBinding.getX509Data() != null) {
								
								content = content.concat("<X509Data>");
								
								//X509SerialNumber
								String serialNumber = x509CertificateBinding.getX509Data().getX509SerialNumber();
								if (serialNumber != null) {
									startTag = "<X509SerialNumber>";
									endTag   = "</X509SerialNumber>";
									content = content.concat(startTag).concat(Util.escapedCharValue(serialNumber)).concat(endTag);	
								}

								//X509IssuerDN (X509IssuerName)
								String issuerDN = x509CertificateBinding.getX509Data().getX509IssuerDN();
								// The issuer DN is written under the element name X509IssuerName,
								// not under a name containing DN.
								if (issuerDN != null) {
									startTag = "<X509IssuerName>";
									endTag   = "</X509IssuerName>";
									content = content.concat(startTag).concat(Util.escapedCharValue(issuerDN)).concat(endTag);	
								}
				
								//FingerPrintMD5
								String fingerprintMD5 = x509CertificateBinding.getX509Data().getX509FingerprintMD5();
								// The fingerprint is copied as the string returned by the getter;
								// no hashing happens here.
								if (fingerprintMD5 != null) {
									startTag = "<FingerprintMD5>";
									endTag   = "</FingerprintMD5>";
									content = content.concat(startTag).concat(Util.escapedCharValue(fingerprintMD5)).concat(endTag);	
								}		

								//SignatureAlgorithm
								String signatureAlgorithm = x509CertificateBinding.getX509Data().getX509SignatureAlgorithm();
								if (signatureAlgorithm != null) {
									startTag = "<X509SignatureAlgorithm>";
									endTag   = "</X509SignatureAlgorithm>";
									content = content.concat(startTag).concat(Util.escapedCharValue(signatureAlgorithm)).concat(endTag);	
								}	

								content = content.concat("</X509Data>");
							}
							
							content = content.concat("</CertificateBinding>");
						}
				
						// Each PolicyViewAlias block closes here, after its message parts, key
						// specification and certificate binding, in that order.
						content = content.concat("</PolicyViewAlias>");
					}			
				}
			}
			

			content = content.concat("</Policy>");
		}
		//************************************************************************************

		content = content.concat("</Envelope>");
		
		// The whole envelope goes to the writer in one write call. Flushing is left to the caller,
		// and marshal does it before reading the bytes.
		writer.write(content);
	}
	
	
	/**
	 * This method serializes the <code>RNIFObject</code> to an XML Encoding-String.
	 * 
	 * @return XML-Encoding String
	 * @throws MarshalException
	 */
	public String marshal() throws MarshalException {
		final String METHOD = "marshal()";
		String retString = null;
		try {
			// Characters pass through an in-memory buffer with an explicit UTF-8 writer and are
			// decoded back as UTF-8. The result therefore matches the encoding named in the
			// declaration and does not depend on the platform default charset.
			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
			OutputStreamWriter writer = new OutputStreamWriter(byteOutputStream, "UTF-8");
			
			// The XML declaration is written before writeContent, so it precedes <Envelope> in the
			// returned string.
			writer.write("<?xml version='1.0' encoding='UTF-8'?>");
			
			//Serialize the Object to an XML String.*****************************************************************************************************
			//One has to invoke <code>writer.flush()</code> before using the content of the <code>byteOutputStream</code>.
			writeContent(writer);
			
			//Decode the XML Output Stream as UTF-8.
			writer.flush();
			// If the flush just above is skipped, the OutputStreamWriter may still hold characters
			// in its buffer, and this decode would return a truncated document.
			retString = byteOutputStream.toString("UTF-8");
			
			return retString;
			//******************************************************************************************************************************************
		} catch (java.io.IOException e) {
			// Both failures are logged with their cause and rethrown as a MarshalException that
			// carries only a message. The original exception is not attached, so its stack trace
			// survives only in this log entry.
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "RNIFObject.marshal()", "IOException. An I/O error occured.", new Object[0], e);
            throw new MarshalException("IOException in Method: marshal(). An I/O error occured.");
		} catch (com.sap.aii.af.security.impl.exception.IllegalArgumentException e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "RNIFObject.marshal()", "IllegalArgumentException by setting the Adapter-Data.", new Object[0], e);
            throw new MarshalException("IllegalArgumentException in Method: marshal(). IllegalArgumentException by setting the Adapter-Data.");
		}
	}
	
	
	/**
	 * This method deserializes a <code>RNIFObject</code> from an XML InputStream.
	 * 
	 * @param inputStream <code>InputSream</code> to the XML document.
	 * @return <code>RNIFObject</code> object.
	 * @throws SAXParseException
	 */
	public RNIFObject unmarshal( InputStream inputStream ) throws SAXParseException {	
		final String METHOD = "unmarshal( InputStream inputStream )";
		// Null is rejected before parsing. Although this is an instance method, it neither reads
		// nor changes the receiver, and it returns whatever the parser builds.
		if (inputStream == null) {
			throw new SAXParseException("SAXParseException in Method: unmarshal( InputStream inputStream ). InputStream == NULL.");
		}
		
		if ( LOCATION.beDebug() ) {
			// Only the stream's toString is logged, not its contents, so nothing is consumed from
			// the stream before the parser reads it.
			LOCATION.debugT(CATEGORY, "RNIFObject.unmarshal( InputStream inputStream )", "Input-Stream: {0}.", new Object[]{inputStream});
		}
		
		// A new parser is created for each call, so no parse state carries over between calls.
		SAXParserRNIFObject parser = new SAXParserRNIFObject();
		parser.parseRNIFObject( inputStream );
		// Returned as is; unlike the String overload, this method adds no null check on the
		// parser's result.
		RNIFObject rnifObject = parser.getRNIFObject();
		return rnifObject;	
	}
	
	
	/**
	 * This method deserializes a <code>RNIFObject</code> object from an XML String.
	 * 
	 * @param XMLString XML String.
	 * @return <code>RNIFObject</code> object.
	 * @throws SAXParseException
	 */
	public static RNIFObject unmarshal( String XMLString ) throws SAXParseException {	
		final String METHOD = "unmarshal( String XMLString )";
		
		// Null and empty input are both rejected with SAXParseException before any parsing or
		// logging.
		if (XMLString == null) {
			throw new SAXParseException("SAXParseException in Method: unmarshal( String XMLString ). The XML-String == NULL.");
		}
		
		if (XMLString.equals("")) {
			throw new SAXParseException("SAXParseException in Method: unmarshal( String XMLString ). The XML-String == \"\".");
		}
		
		if ( LOCATION.beDebug() ) {
			// The whole XML text, including the message ID and certificate details, goes to the
			// debug trace when debug output is enabled.
			LOCATION.debugT(CATEGORY, "RNIFObject.unmarshal( String XMLString )", "XML-String: {0}.", new Object[]{XMLString});
		}
		
		InputStream inputStream = null;
		
		try {
			// The string is re-encoded as UTF-8 to match the encoding marshal declares.
			// UnsupportedEncodingException is a checked exception and has to be caught, even
			// though every Java platform must support UTF-8.
			inputStream = new ByteArrayInputStream(XMLString.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "RNIFObject.unmarshal( String XMLString )", "UnsupportedEncodingException. The UTF-8 encoding is not supported.", new Object[0], e);
			throw new SAXParseException("UnsupportedEncodingException in Method: unmarshal( String XMLString ). The UTF-8 encoding is not supported.");
		}
		
		SAXParserRNIFObject parser = new SAXParserRNIFObject();
		parser.parseRNIFObject( inputStream );
		RNIFObject rnifObject = parser.getRNIFObject();
		
		// A null result from the parser becomes a SAXParseException, so this overload never
		// returns null.
		if (rnifObject == null) {
			throw new SAXParseException("SAXParseException in RNIFObject.unmarshal( String XMLString ). The RNIF-Object == NULL.");
		}
		return rnifObject;
	}
	
	
}
