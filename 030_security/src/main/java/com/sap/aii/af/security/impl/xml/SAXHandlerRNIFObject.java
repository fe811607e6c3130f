/*
 * Builds an RNIFObject from an XML envelope through SAX callbacks. startElement selects a section
 * in part and records the opened element in key, and characters collects text in textBuffer. When
 * a leaf element closes, endElement hands its text to concatinateString, which stores it in a
 * field chosen by part and key. Closing a section element assembles objects from those fields:
 * Adapter creates the Adapter and the RNIFObject, RNIF and Envelope attach RNIFData and the
 * PolicyObject to it, CertificateBinding and KeystoreObject build certificate and keystore data,
 * PolicyViewAlias collects policy elements and Policy turns them into a PolicyObject. The result
 * is read with getRNIFObject() after parsing.
 */
package com.sap.aii.af.security.impl.xml;

import com.sap.aii.af.security.impl.data.RNIFData;
import com.sap.aii.af.security.impl.data.X509Data;
import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.af.security.impl.keystore.KeystoreObject;
import com.sap.aii.af.security.impl.keystore.X509CertificateBinding;
import com.sap.aii.af.security.impl.logging.RNIFObject;
import com.sap.aii.af.security.impl.policy.PolicyElement;
import com.sap.aii.af.security.impl.policy.PolicyElementViewAlias;
import com.sap.aii.af.security.impl.policy.PolicyObject;
import com.sap.aii.af.security.impl.xml.mls.Adapter;
import com.sap.aii.af.security.impl.xml.mls.AdapterDirection;
import com.sap.aii.af.security.impl.xml.mls.AdapterNamespace;
import com.sap.aii.af.security.impl.xml.mls.AdapterSWCV;
import com.sap.aii.af.security.impl.xml.mls.AdapterType;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.sql.Timestamp;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAXHandlerRNIFObject
 * 
 * Wird vom SAX-Parser aufgerufen, wenn es
 * um das Parsen eines String geht, der ein SP-RNIFObject enthält.
 * <br>
 * <br>
 * 
 * @see org.xml.sax.helpers.DefaultHandler
 *  
 */
public class SAXHandlerRNIFObject extends DefaultHandler {

	static final Location LOCATION = Location.getLocation(
		SAXHandlerRNIFObject.class );
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * Created only when the Adapter element closes. The RNIF end skips attaching when it is null,
	 * and the Envelope end calls it whenever a PolicyObject exists, so Adapter must close before
	 * either.
	 */
	private RNIFObject rnifObject = null;
	private RNIFData rnifData = null;
	/**
	 * messageID and persistUntil are read in the Envelope section and passed to RNIFObject at the
	 * Adapter end, so they count only if they appear earlier in the document.
	 */
	private String messageID = null;
	private Timestamp persistUntil = null;
	private X509Data x509Data = null;
	/**
	 * Certificate fields gathered in the X509Data section. They are never reset, so a later
	 * CertificateBinding without its own values reuses the earlier ones.
	 */
	private String x509SerialNumber = null;
	private String x509IssuerDN = null;
	private String x509FingerprintMD5 = null;
	private String x509SignatureAlgorithm = null;
	private Adapter adapter = null;
	private AdapterDirection adapterDirection = null;
	private AdapterNamespace adapterNamespace = null;
	private AdapterSWCV adapterSWCV = null;
	private AdapterType adapterType = null;
	private String key = null;
	/**
	 * Starts empty rather than null. The Policy end treats an empty policyType together with an
	 * empty vPolicyElement as "no PolicyObject".
	 */
	private String policyType = "";
	private PolicyObject policyObject = null;
	private PolicyElement[] aPolicyElement = new PolicyElement[0];
	/**
	 * Collects each PolicyViewAlias as it closes and is copied into aPolicyElement at the Policy
	 * end. Entries are never removed, so a second Policy element would also include the first
	 * one's aliases.
	 */
	private Vector vPolicyElement = new Vector();
	private PolicyElementViewAlias policyElementViewAlias = null;
	/**
	 * keystoreObject and x509CertificateBinding are built at their own element ends and consumed
	 * by the enclosing PolicyViewAlias end. view and alias are never reset.
	 */
	private KeystoreObject keystoreObject = null;
	private String view = null;
	private String alias = null;
	private X509CertificateBinding x509CertificateBinding = null;

	/**
	 * Section codes for part. Closing any section sets part to PART_UNINITIALIZED, not back to the
	 * enclosing section, so leaf text of an outer section is stored only if it comes before any
	 * nested section. For example, a MessageID placed after the Adapter element is ignored.
	 */
	private static final int PART_UNINITIALIZED = -1;
	private static final int GENERAL_DATA = 0;
	private static final int ADAPTER_DATA = 1;
	private static final int RNIF_DATA = 2;
	private static final int POLICY = 3;
	private static final int POLICY_VIEW_ALIAS = 4;
	private static final int CERTIFICATE_BINDING = 5;
	private static final int KEYSTORE_OBJECT = 6;
	private static final int X509_DATA = 7;
	private int part = PART_UNINITIALIZED;
	/**
	 * Text of the current element. It is recreated at every start and end tag, so it only holds
	 * text received since the last tag.
	 */
	private StringBuffer textBuffer = null;

	public RNIFObject getRNIFObject() {
		return this.rnifObject;
	}

	public SAXHandlerRNIFObject() {
	}

	////////////////////////////////////////////////////////////////////
	// Event handlers.
	////////////////////////////////////////////////////////////////////

	public void startDocument() throws SAXException {
	}

	/**
	 * 
	 * Receive notification of the <b>end</b> of the document.
	 * @throws SAXException
	 */
	
	public void endDocument() throws SAXException {
	}

	/**
	 * 
	 * Receive notification of the <b>beginning</b> of an element.
	 * 
	 * @param namespaceURI
	 * @param sName
	 * @param qName
	 * @param attrs  
	 * @throws SAXException
	 */
	public void startElement(String namespaceURI, String sName, String qName,
			Attributes attrs) throws SAXException {
		final String METHOD = "startElement()";

		String eName = sName; // element name

		if ("".equals(eName)) {
			throw new SAXException(
				"SAXHandlerRNIFObject.startElement(). The value of the element eName is empty.");
		}

		// Only these element names change part. Every other element keeps the current section.
		if ("Envelope".equals(eName)) {
			part = GENERAL_DATA;
		} else if ("Adapter".equals(eName)) {
			part = ADAPTER_DATA;
		} else if ("RNIF".equals(eName)) {
			// A fresh RNIFData is created per RNIF element. concatinateString() in the RNIF_DATA
			// section calls setters on it, so RNIF content outside an RNIF element would hit a null
			// reference.
			this.rnifData = new RNIFData();
			part = RNIF_DATA;
		} else if ("Policy".equals(eName)) {
			part = POLICY;
		} else if ("PolicyViewAlias".equals(eName)) {
			// A new alias object for each PolicyViewAlias. MessagePart text is added to it, and
			// its end tag attaches keystore and binding data before storing it in vPolicyElement.
			this.policyElementViewAlias = new PolicyElementViewAlias();
			part = POLICY_VIEW_ALIAS;
		} else if ("CertificateBinding".equals(eName)) {		
			part = CERTIFICATE_BINDING;
		} else if ("KeystoreObject".equals(eName)) {			
			part = KEYSTORE_OBJECT;
		} else if ("X509Data".equals(eName)) {
			part = X509_DATA;
		}
		// key always holds the latest started element, including section elements. Text inside a
		// section but outside any known child is ignored by concatinateString().
		textBuffer = new StringBuffer();
		key = eName;
	}

	/**
	 * 
	 * Receive notification of the <b>end</b> of an element.
	 * @param namespaceURI
	 * @param sName
	 * @param qName
	 * @throws SAXException
	 */
	public void endElement(String namespaceURI, String sName, String qName)
			throws SAXException {
		final String METHOD = "endElement()";
		String eName = sName; // element name
		
		if ("".equals(eName)) {
			throw new SAXException(
				"SAXHandlerRNIFObject.endElement(). The value of the element eName is empty.");
		}
		// Text is handled only when the closing element is the last one opened, that is, a leaf. A
		// section such as Envelope closes after its children changed key, so its own text is
		// dropped. An empty leaf such as <View/> is skipped too, leaving the field at its earlier
		// value.
		if (eName.equals(key) && textBuffer != null && textBuffer.length() > 0) {
			echoText();
		}
		// Text after this end tag collects here but is discarded when the next element starts and
		// replaces the buffer.
		textBuffer = new StringBuffer();
		
		if ("Envelope".equals(eName)) {
			
			// Only this package's IllegalArgumentException is caught here. rnifObject must already
			// have been created by an earlier Adapter end.
			if (this.policyObject != null) { 
				try{
				this.rnifObject.setPolicyObject(this.policyObject);
				}catch( IllegalArgumentException illegalArgumentException ){
				  CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
		                              "SAXHandlerRNIFObject.endElement()", 
		                              "IllegalArgumentException. The value of the element: {0} is NULL.",
		                              new Object[]{key},
		                              illegalArgumentException );
		      throw new SAXException( "IllegalArgumentException in Method: endElement(). The value of the element: " 
		                              + key + " is NULL." );
				}
			}
			
			part = PART_UNINITIALIZED;
			
		} else if ("Adapter".equals(eName)) {
			try{
			this.adapter = new Adapter( this.adapterType, 
															this.adapterSWCV, 
															this.adapterNamespace, 
															this.adapterDirection );
			
			// Combines the Adapter with messageID and persistUntil gathered so far. A later
			// Adapter element would replace this object and lose data already attached to it.
			this.rnifObject = new RNIFObject( this.messageID, 
			                                  this.persistUntil, 
			                                  this.adapter );
			}catch( IllegalArgumentException illegalArgumentException ){
			  CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
		                            "SAXHandlerRNIFObject.endElement()", 
		                            "IllegalArgumentException. The value of the element: {0} is NULL.",
		                            new Object[]{key},
		                            illegalArgumentException );
		    throw new SAXException( "IllegalArgumentException in Method: endElement(). The value of the element: " 
		                            + key + " is NULL." );
			}
			part = PART_UNINITIALIZED;

		} else if ("RNIF".equals(eName)) {
			
			// RNIFData is attached only if an Adapter closed earlier; otherwise the RNIF content
			// is discarded.
			if (this.rnifObject != null) { 
			  try{
			    this.rnifObject.setRNIFData(this.rnifData);
				}catch( IllegalArgumentException illegalArgumentException ){
				  CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
		                              "SAXHandlerRNIFObject.endElement()", 
		                              "IllegalArgumentException. The value of the element: {0} is NULL.",
		                              new Object[]{key},
		                              illegalArgumentException );
		      throw new SAXException( "IllegalArgumentException in Method: endElement(). The value of the element: " 
		                              + key + " is NULL." );
				}
			}
					
			part = PART_UNINITIALIZED;
		
		  } else if ("Policy".equals(eName)) {
			  
			  // A PolicyObject is built when at least one alias was collected or a PolicyType was
			  // given. An empty Policy element leaves policyObject null, and the Envelope end then
			  // attaches nothing.
			  if (!vPolicyElement.isEmpty() || !"".equals(this.policyType)) {
				  
					// Copies the raw Vector into a typed array by casting each entry. An entry
					// that is not a PolicyElement is reported as a SAXException.
					this.aPolicyElement = new PolicyElement[this.vPolicyElement.size()];
						
					int i;
				try{
				  for (i = 0; i < this.vPolicyElement.size(); i++) {
						this.aPolicyElement[i] = (PolicyElement)this.vPolicyElement
							.elementAt(i);
					}
				}catch( ClassCastException classCastException ){
				  CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
		                              "SAXHandlerRNIFObject.endElement()", 
		                              "ClassCastException for Object: {0}.",
		                              new Object[]{ "(PolicyElement)this.vPolicyElement.elementAt(i)" },
		                              classCastException );
		      throw new SAXException( "ClassCastException in Method: endElement(). "
																  + "(PolicyElement)this.vPolicyElement.elementAt(i)." );
				}
					try{
					this.policyObject = new PolicyObject( this.aPolicyElement, 
	                                              this.policyType );
					}catch( IllegalArgumentException illegalArgumentException ){
					  CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
			                              "SAXHandlerRNIFObject.endElement()", 
			                              "IllegalArgumentException. The value of the element: {0} is NULL.",
			                              new Object[]{key},
			                              illegalArgumentException );
			      throw new SAXException( "IllegalArgumentException in Method: endElement(). The value of the element: " 
			                              + key + " is NULL." );
					}
				}
				
				part = PART_UNINITIALIZED;
				
			  } else if ("PolicyViewAlias".equals(eName)) {
				  
				if (this.policyElementViewAlias != null) {
					
					// keystoreObject and x509CertificateBinding are cleared after use, so a later
					// PolicyViewAlias without its own KeystoreObject or CertificateBinding
					// does not inherit the previous one.
					if (this.keystoreObject != null) {					
						try{
						this.policyElementViewAlias.setCertificateKeySpecification(this.keystoreObject);
						}catch( IllegalArgumentException illegalArgumentException ){
						  CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
				                              "SAXHandlerRNIFObject.endElement()", 
				                              "IllegalArgumentException. The value of the element: {0} is NULL.",
				                              new Object[]{key},
				                              illegalArgumentException );
				      throw new SAXException( "IllegalArgumentException in Method: endElement(). The value of the element: " 
				                              + key + " is NULL." );
						}
					}
							
					if (this.x509CertificateBinding != null) {					
						try{
						this.policyElementViewAlias.setX509CertificateBinding(this.x509CertificateBinding);
						}catch( IllegalArgumentException illegalArgumentException ){
						  CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
				                              "SAXHandlerRNIFObject.endElement()", 
				                              "IllegalArgumentException. The value of the element: {0} is NULL.",
				                              new Object[]{key},
				                              illegalArgumentException );
				      throw new SAXException( "IllegalArgumentException in Method: endElement(). The value of the element: " 
				                              + key + " is NULL." );
						}
					}
				}
				
				// The alias is stored even when it received no keystore or binding data.
				this.vPolicyElement.add(this.policyElementViewAlias);
				this.keystoreObject = null;
				this.x509CertificateBinding = null;
				part = PART_UNINITIALIZED;
				
			  } else if ("CertificateBinding".equals(eName)) {			
				try{
		      // Uses whatever X509 fields have been set so far, normally by an X509Data element
		      // inside this CertificateBinding; the X509Data end itself builds nothing.
		      this.x509Data = new X509Data( this.x509SerialNumber, 
		      															 this.x509IssuerDN, 
		      															 this.x509FingerprintMD5, 
		      															 this.x509SignatureAlgorithm );
		      this.x509CertificateBinding = new X509CertificateBinding( this.x509Data );
				}catch( IllegalArgumentException illegalArgumentException ){
				  CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
		                              "SAXHandlerRNIFObject.endElement()", 
		                              "IllegalArgumentException. The value of the element: {0} is NULL.",
		                              new Object[]{key},
		                              illegalArgumentException );
		      throw new SAXException( "IllegalArgumentException in Method: endElement(). The value of the element: " 
		                              + key + " is NULL " + "or the X509Data-Parameter are not correct." );
				}
		  			
				part = PART_UNINITIALIZED;
					
			  } else if ("KeystoreObject".equals(eName)) {			
				try{
		      // view and alias come from the most recent View and Alias elements, which may belong
		      // to an earlier KeystoreObject if this one lacks them.
		      this.keystoreObject = new KeystoreObject(view, alias, false);
				}catch( IllegalArgumentException illegalArgumentException ){
				  CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
		                              "SAXHandlerRNIFObject.endElement()", 
		                              "IllegalArgumentException. The value of the element: {0} is NULL.",
		                              new Object[]{key},
		                              illegalArgumentException );
		      throw new SAXException( "IllegalArgumentException in Method: endElement(). The value of the element: " 
		                              + key + " is NULL or " + "the Object-Parameter are not valid." );
				}
				part = PART_UNINITIALIZED;
				
			  } else if ("X509Data".equals(eName)) {
					// Only resets part; the collected X509 values are consumed by the enclosing
					// CertificateBinding end.
					part = PART_UNINITIALIZED;
		  }
	}

	/**
	 * Receive notification of character data. Adjacent characters are
	 * concatenated until the element ends.
	 * 
	 */
	public void characters( char[] buf, int offset, int len ) 
    		                                                   throws SAXException 
    		                                                   {
		final String METHOD = "characters()";
		// Text may arrive in several chunks. They are collected in textBuffer and handled once
		// when the element ends.
		if (textBuffer != null) {
			textBuffer.append(buf, offset, len);
		}
	}

	/**
	 * Hands the collected text to concatinateString while part and key still describe the closing
	 * element, then clears the buffer. endElement calls it before it resets part.
	 */
	private void echoText() throws SAXException {
		
		// Returns at once when textBuffer is null.
		if (textBuffer == null) {
			return;
		}

		String s = "" + textBuffer;
		this.concatinateString( s );
		textBuffer = null;
	}

	/**
	 * Stores one element's complete text: part selects the section and key the leaf name. Unknown
	 * keys in a section and text outside any section are ignored.
	 */
	private void concatinateString( String s ) throws SAXException {
    switch (part) {
			case GENERAL_DATA:
				if ("MessageID".equals(key)) {
					this.messageID = s;
				} 
				else if("PersistUntil".equals(key)) {
					// Timestamp.valueOf needs the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...].
					// Other text makes it throw java.lang.IllegalArgumentException, which this
					// class does not catch.
					Timestamp persistUntil = Timestamp.valueOf(s);
					this.persistUntil = persistUntil;					
				}
				break;

			case ADAPTER_DATA:
      try {
        if ("AdapterType".equals(key)) {
          this.adapterType = new AdapterType(s);
        } else if ("AdapterSWCV".equals(key)) {
          this.adapterSWCV = new AdapterSWCV(s);
        } else if ("AdapterNamespace".equals(key)) {
          this.adapterNamespace = new AdapterNamespace(s);
        } else if ("AdapterDirection".equals(key)) {
          this.adapterDirection = new AdapterDirection(s);
        }
      } catch (IllegalArgumentException illegalargumentException) {
        CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                                "SAXHandlerRNIFObject.characters()", 
                                "IllegalArgumentException. The value of the element: {0} is not supported.",
                                new Object[]{key},
                                illegalargumentException );
        throw new SAXException( "IllegalArgumentException in Method: characters(). The value of the element: " 
                                + key + " is not" + " supported." );
      }
				break;

			case RNIF_DATA:
      try {
       // Each key maps to one RNIFData setter. Element names must match exactly, and other names
       // inside RNIF are ignored.
       if ("Channel".equals(key)) {
         this.rnifData.setRNIFChannel(s);
        } else if ("FromPartySchema".equals(key)) {
         this.rnifData.setRNIFFromPartySchema(s);
        } else if ("ToPartySchema".equals(key)) {
          this.rnifData.setRNIFToPartySchema(s);
        } else if ("isNonRepudiationRequired".equals(key)) {
         this.rnifData.setRNIFIsNonRepudiationRequired( s );
        } else if ("isNonRepudiationReceiptRequired".equals(key)) {
         this.rnifData.setRNIFIsNonRepudiationReceiptRequired(s);
        } else if ("ContentEncryptionLevel".equals(key)) {
         this.rnifData.setRNIFContentEncryptionLevel( s );
        } else if ("CetificateChainingType".equals(key)) {
         this.rnifData.setRNIFCertificateChainType(s);
        } else if ("XI_ENCRYPTION_ALGORITHM".equals(key)) {
         this.rnifData.setRNIFXiPrivateEncryptionAlgorithm(s);
        } else if ("XI_DIGEST_ALGORITHM".equals(key)) {
         this.rnifData.setRNIFXiDigestAlgorithm(s);
        } else if ("PARTNER_DIGEST_ALGORITHM".equals(key)) {
         this.rnifData.setRNIFPartnerDigestAlgorithm(s);
        } else if ("IS_SIGNATURE_REQUIRED".equals(key)) {
         this.rnifData.setRNIFIsSignatureRequired(s);
        } else if ("TRUST_MODEL".equals(key)) {
          this.rnifData.setRNIFTrustModel(s);   
        } else if ("PARTNER_SIGNATURE_CERTIFICATE_SUBJECT".equals(key)) {
         this.rnifData.setRNIFPartnerSignatureCertificateSubject(s);
        } else if ("RNIF_PARTNER_SIGNATURE_CERTIFICATE_ISSUER".equals(key)){  
         this.rnifData.setRNIFPartnerSignatureCertificateIssuer(s);
        }
      } catch (IllegalArgumentException illegalargumentException) {
        CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                                "SAXHandlerRNIFObject.characters()", 
                                "IllegalArgumentException. The value of the element: {0} is NULL.",
                                new Object[]{key},
                                illegalargumentException );
        throw new SAXException( "IllegalArgumentException in Method: characters(). The value of the element: " 
                                + key + " is NULL." );
      }
				break;

			case POLICY:
				if ("PolicyType".equals(key)) {
					this.policyType = s;
				}
				break;

			// MessagePart may occur several times; each occurrence is added to the current alias.
			case POLICY_VIEW_ALIAS:
      try {
        if ("MessagePart".equals(key)) {
          this.policyElementViewAlias.addMessagePart(s);
        }
      } catch (IllegalArgumentException illegalargumentException) {
        CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                                "SAXHandlerRNIFObject.characters()", 
                                "IllegalArgumentException. The value of the element: {0} is NULL.",
                                new Object[]{key},
                                illegalargumentException );
        throw new SAXException( "IllegalArgumentException in Method: characters(). The value of the element: " 
                                + key + " is NULL." );
      }
			 break;
 
			// The X509 values are stored as raw strings and only checked when CertificateBinding
			// closes and builds X509Data from them.
			case X509_DATA:
				if ("FingerprintMD5".equals(key)) {
						this.x509FingerprintMD5 = s;
				} else if ("X509IssuerName".equals(key)) {
						this.x509IssuerDN = s;
				} else if ("X509SerialNumber".equals(key)) {
						this.x509SerialNumber = s;
				} else if ("X509SignatureAlgorithm".equals(key)) {
						this.x509SignatureAlgorithm = s;
				}
				break;

			case KEYSTORE_OBJECT:
				if ("View".equals(key)) {
					this.view = s;
				} else if ("Alias".equals(key)) {
					this.alias = s;
				}
				break;

			default:
				break;
		}
	}
	
}
