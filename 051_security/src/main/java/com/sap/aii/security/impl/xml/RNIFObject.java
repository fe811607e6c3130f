/*
 * Holds the metadata of one RNIF message (a required message ID, a retention timestamp, the
 * calling adapter, an optional collection name, and optional RNIF settings and policy) and
 * converts it to and from an XML envelope. The constructors validate and set the identifying
 * fields. The RNIF data and policy are attached afterwards through setters that refuse null, and
 * any section left unset is left out of the XML. marshal writes a UTF-8 prolog, then writeContent
 * builds the whole Envelope as one string, passing every value through escapeChar. Both unmarshal
 * variants hand the bytes to a SAXParserRNIFObject and return the object it built, turning any
 * SAXException into an IOException.
 */
package com.sap.aii.security.impl.xml;

import com.sap.aii.security.lib.certificate.X509CertificateBinding;
import com.sap.aii.security.lib.keystore.Key;
import com.sap.aii.security.lib.keystore.KeyStore;
import com.sap.aii.security.lib.mo.Adapter;
import com.sap.aii.security.lib.mo.MessageID;
import com.sap.aii.security.lib.policy.PolicyElementKeyStore;
import com.sap.aii.security.lib.policy.PolicyObject;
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
import java.sql.Timestamp;

import org.xml.sax.SAXException;

/**
 * Both constructors reject a null message ID, timestamp or adapter, so an instance made through
 * them always carries these three values; everything else is optional.
 */
public class RNIFObject extends XMLMarshallableObject implements Serializable {

  /**
   * Used for the debug traces in the constructors and unmarshal methods and as the location of
   * every IllegalArgumentException thrown here.
   */
  private static final Location LOCATION = Location.getLocation(RNIFObject.class);
  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  /**
   * Set once by a constructor and never changed afterwards, since the class has no setter for it.
   */
  private String messageID = null;
  /**
   * A single space stands for no collection; it is kept when the three-argument constructor is
   * used, and getCollection returns it unchanged.
   */
  private String collection = " ";
  private Adapter adapter = null;
  /**
   * Has no setter and is only read for logging and by getVersion; writeContent emits the literal
   * 1.0 rather than this field.
   */
  private String version = "1.0";
  private Timestamp persistUntil = null;
  /**
   * Stays null until setRNIFData is called; while null, writeContent leaves the RNIF section out
   * entirely.
   */
  private RNIFData rnifData = null;
  /**
   * Stays null until setPolicyObject is called; while null, writeContent leaves the Policy section
   * out entirely.
   */
  private PolicyObject policyObject = null;

  /**
   * Creates a new Instance of RNIFObject.
   *
   * @param messageID The Message-ID.
   * @param persistUntil The date to persist until.
   * @param adapter The identification of the calling adapter.
   * @exception com.sap.aii.security.lib.exception.IllegalArgumentException If one of the input
   *     parameters is not correct.
   */
  public RNIFObject(String messageID, Timestamp persistUntil, Adapter adapter)
      throws com.sap.aii.security.lib.exception.IllegalArgumentException {

    // Passed into every exception below so that the message names the constructor that rejected
    // the argument.
    final String METHOD = "RNIFObject( String, Timestamp, Adapter )";

    // The checks run in a fixed order and throw on the first failure, so a null message ID is
    // reported even if the adapter is null as well.
    if (messageID == null) {
      throw new com.sap.aii.security.lib.exception.IllegalArgumentException(
          LOCATION,
          "IllArgResourceAccessor_0100",
          new Object[] {
            "IllegalArgumentException", METHOD, "NULL", "Message-ID"
          },
          null);
    }
    // Only the zero-length string is refused; a blank ID such as a single space passes this check.
    if (messageID.equals("")) {
      throw new com.sap.aii.security.lib.exception.IllegalArgumentException(
          LOCATION,
          "IllArgResourceAccessor_0100",
          new Object[] {
            "IllegalArgumentException", METHOD, "EMPTY", "Message-ID"
          },
          null);
    }
    // A length equal to MessageID.MAX_MESSAGE_ID_LENGTH is accepted and one char more is rejected,
    // with the actual length put into the message text.
    if (messageID.length() > MessageID.MAX_MESSAGE_ID_LENGTH) {
      throw new com.sap.aii.security.lib.exception.IllegalArgumentException(
          LOCATION,
          "IllArgResourceAccessor_0100",
          new Object[] {
            "IllegalArgumentException",
            METHOD,
            "The length of the Message-ID exeeds 127: "
                + Integer.toString(messageID.length()),
            "Message-ID"
          },
          null);
    }
    if (persistUntil == null) {
      throw new com.sap.aii.security.lib.exception.IllegalArgumentException(
          LOCATION,
          "IllArgResourceAccessor_0100",
          new Object[] {
            "IllegalArgumentException", METHOD, "NULL", Timestamp.class.getName()
          },
          null);
    }
    if (adapter == null) {
      throw new com.sap.aii.security.lib.exception.IllegalArgumentException(
          LOCATION,
          "IllArgResourceAccessor_0100",
          new Object[] {
            "IllegalArgumentException", METHOD, "NULL", Adapter.class.getName()
          },
          null);
    }

    // The argument array is built only when debug tracing is on, so ordinary construction does no
    // logging work.
    if (LOCATION.beDebug()) {
      LOCATION.debugT(
          CATEGORY, "RNIFObject RNIFObject( String, Timestamp, Adapter )",
          "Message-ID: {0}; Persist-Until: {1}; Adapter: {2}; Version: {3}.",
          new Object[] {messageID, persistUntil, adapter, version});
    }

    // Fields are assigned only after every check has passed, so the constructor either throws or
    // yields an object with all three set.
    this.messageID = messageID;
    this.persistUntil = persistUntil;
    this.adapter = adapter;

    return;
  }

  /**
   * Creates a new Instance of RNIFObject.
   *
   * @param messageID The Message-ID.
   * @param persistUntil The date to persist until.
   * @param adapter The identification of the calling adapter.
   * @param collection The identification of the collection this message should be persisted under.
   * @exception com.sap.aii.security.lib.exception.IllegalArgumentException If one of the input
   *     parameters is not correct.
   */
  public RNIFObject(String messageID, Timestamp persistUntil, Adapter adapter, String collection)
      throws com.sap.aii.security.lib.exception.IllegalArgumentException {

    // The same validation as the three-argument constructor, followed by checks on the collection.
    final String METHOD = "RNIFObject( String, Timestamp, Adapter, String )";

    if (messageID == null) {
      throw new com.sap.aii.security.lib.exception.IllegalArgumentException(
          LOCATION,
          "IllArgResourceAccessor_0100",
          new Object[] {
            "IllegalArgumentException", METHOD, "NULL", "Message-ID"
          },
          null);
    }
    if (messageID.equals("")) {
      throw new com.sap.aii.security.lib.exception.IllegalArgumentException(
          LOCATION,
          "IllArgResourceAccessor_0100",
          new Object[] {
            "IllegalArgumentException", METHOD, "EMPTY", "Message-ID"
          },
          null);
    }
    if (messageID.length() > MessageID.MAX_MESSAGE_ID_LENGTH) {
      throw new com.sap.aii.security.lib.exception.IllegalArgumentException(
          LOCATION,
          "IllArgResourceAccessor_0100",
          new Object[] {
            "IllegalArgumentException",
            METHOD,
            "The length of the Message-ID exeeds 127: "
                + Integer.toString(messageID.length()),
            "Message-ID"
          },
          null);
    }
    if (persistUntil == null) {
      throw new com.sap.aii.security.lib.exception.IllegalArgumentException(
          LOCATION,
          "IllArgResourceAccessor_0100",
          new Object[] {
            "IllegalArgumentException", METHOD, "NULL", Timestamp.class.getName()
          },
          null);
    }
    if (adapter == null) {
      throw new com.sap.aii.security.lib.exception.IllegalArgumentException(
          LOCATION,
          "IllArgResourceAccessor_0100",
          new Object[] {
            "IllegalArgumentException", METHOD, "NULL", Adapter.class.getName()
          },
          null);
    }

    // Unlike the message ID, the collection has no length limit; null and the empty string are
    // refused, but any other value, including a single space, is accepted.
    if (collection == null) {
      throw new com.sap.aii.security.lib.exception.IllegalArgumentException(
          LOCATION,
          "IllArgResourceAccessor_0100",
          new Object[] {
            "IllegalArgumentException", METHOD, "NULL", "Collection"
          },
          null);
    }
    if (collection.equals("")) {
      throw new com.sap.aii.security.lib.exception.IllegalArgumentException(
          LOCATION,
          "IllArgResourceAccessor_0100",
          new Object[] {
            "IllegalArgumentException", METHOD, "EMPTY", "Collection"
          },
          null);
    }

    // Same trace as the three-argument form with the collection added as the fifth argument.
    if (LOCATION.beDebug()) {
      LOCATION.debugT(
          CATEGORY, "RNIFObject RNIFObject( String, Timestamp, Adapter, String )",
          "Message-ID: {0}; Persist-Until: {1}; Adapter: {2}; Version: {3}; Collection: {4}.",
          new Object[] {messageID, persistUntil, adapter, version, collection});
    }

    this.messageID = messageID;
    this.persistUntil = persistUntil;
    this.adapter = adapter;
    // Only this constructor replaces the single-space default of the collection.
    this.collection = collection;

    return;
  }

  /**
   * Get the Message-ID of this object.
   *
   * @return The Message-ID.
   */
  public String getMessageID() {

    return this.messageID;
  }

  /**
   * Get the collection of this object. If no collection was set, the returned value is a single
   * space.
   *
   * @return The Collection of the entity.
   */
  public String getCollection() {

    return this.collection;
  }

  /**
   * Get the persist date of this object.
   *
   * @return The persist date.
   */
  public Timestamp getPersistUntil() {

    return this.persistUntil;
  }

  /**
   * Get the adapter identification.
   *
   * @return The adapter identification.
   */
  public Adapter getAdapter() {

    return this.adapter;
  }

  /**
   * Get the version of this object.
   *
   * @return The version.
   */
  public String getVersion() {

    // No code in this class changes the field, so this returns its initial value 1.0.
    return this.version;
  }

  /**
   * Set the RNIF data.
   *
   * @param rnifData The RNIF data.
   * @exception com.sap.aii.security.lib.exception.IllegalArgumentException If one of the input
   *     parameters is not correct.
   */
  public void setRNIFData(RNIFData rnifData)
      throws com.sap.aii.security.lib.exception.IllegalArgumentException {

    final String METHOD = "setRNIFData( RNIFData )";

    // Refusing null means that once RNIF data is attached it can be replaced but not removed
    // again.
    if (rnifData == null) {
      throw new com.sap.aii.security.lib.exception.IllegalArgumentException(
          LOCATION,
          "IllArgResourceAccessor_0100",
          new Object[] {
            "IllegalArgumentException", METHOD, "NULL", RNIFData.class.getName()
          },
          null);
    }

    // The reference is stored without copying, so later changes to that RNIFData object show up in
    // the next marshal call.
    this.rnifData = rnifData;

    return;
  }

  /**
   * Get the RNIF data.
   *
   * @return The RNIF data.
   */
  public RNIFData getRNIFData() {

    return this.rnifData;
  }

  /**
   * Set the policy object.
   *
   * @param policyObject The policy object.
   * @exception com.sap.aii.security.lib.exception.IllegalArgumentException If one of the input
   *     parameters is not correct.
   */
  public void setPolicyObject(PolicyObject policyObject)
      throws com.sap.aii.security.lib.exception.IllegalArgumentException {

    final String METHOD = "setPolicyObject()";

    // As with the RNIF data, a policy can be replaced but not cleared once set, and the stored
    // reference is the caller's object.
    if (policyObject == null) {
      throw new com.sap.aii.security.lib.exception.IllegalArgumentException(
          LOCATION,
          "IllArgResourceAccessor_0100",
          new Object[] {
            "IllegalArgumentException", METHOD, "NULL", PolicyObject.class.getName()
          },
          null);
    }

    this.policyObject = policyObject;

    return;
  }

  /**
   * Get the policy object.
   *
   * @return The policy object.
   */
  public PolicyObject getPolicyObject() {

    return this.policyObject;
  }

  /**
   * Writes the content of this RNIFObject to the given writer.
   *
   * @param writer The writer to write to.
   * @exception IOException If an <code>IOException</code> occurs while writing on the <code>Writer
   *     </code>.
   */
  private void writeContent(OutputStreamWriter writer) throws IOException {
    final String METHOD = "writeContent()";
    // writeContent is private, so this guard only matters if a caller inside the class passes
    // null; marshal always passes a new writer.
    if (writer == null) {
      throw new IOException(
          "IOException in Method: writeContent(). The XMLWriter == NULL.");
    }
    String startTag = "";
    String endTag = "";
    // The whole envelope is built up as one String and written once at the end, so nothing reaches
    // the writer if an exception occurs part way through.
    String content = "<Envelope>";
    startTag = "<Version>";
    endTag = "</Version>";
    // Version is written as the fixed text 1.0, not from the version field, and it is the one
    // child of Envelope that is always present.
    content = content.concat(startTag).concat("1.0").concat(endTag);
    // Each optional element is emitted only when its value is non-null, and the value goes through
    // escapeChar, so an ID such as a<b is written as a&#60;b.
    if (getMessageID() != null) {
      startTag = "<MessageID>";
      endTag = "</MessageID>";
      content = content.concat(startTag).concat(escapeChar(getMessageID())).concat(endTag);
    }
    if (getPersistUntil() != null) {
      startTag = "<PersistUntil>";
      endTag = "</PersistUntil>";
      // Timestamp.toString gives the JDBC escape format with fractional seconds, and that text,
      // escaped, is what the PersistUntil element holds.
      content =
          content.concat(startTag).concat(escapeChar(getPersistUntil().toString())).concat(endTag);
    }
    if (getAdapter() != null) {
      // The Adapter wrapper is written whenever an adapter exists, even if none of its four parts
      // has a value, which gives an empty Adapter element.
      content = content.concat("<Adapter>");
      // Each adapter part is checked twice, first the part object and then the String from its
      // getValue, and is skipped if either is null.
      if (getAdapter().getAdapterType() != null) {
        String adapterType = getAdapter().getAdapterType().getValue();
        if (adapterType != null) {
          startTag = "<AdapterType>";
          endTag = "</AdapterType>";
          content = content.concat(startTag).concat(escapeChar(adapterType)).concat(endTag);
        }
      }
      if (getAdapter().getAdapterSWCV() != null) {
        String adapterSWCV = getAdapter().getAdapterSWCV().getValue();
        if (adapterSWCV != null) {
          startTag = "<AdapterSWCV>";
          endTag = "</AdapterSWCV>";
          content = content.concat(startTag).concat(escapeChar(adapterSWCV)).concat(endTag);
        }
      }
      if (getAdapter().getAdapterNamespace() != null) {
        String adapterNamespace = getAdapter().getAdapterNamespace().getValue();
        if (adapterNamespace != null) {
          startTag = "<AdapterNamespace>";
          endTag = "</AdapterNamespace>";
          content = content.concat(startTag).concat(escapeChar(adapterNamespace)).concat(endTag);
        }
      }
      if (getAdapter().getAdapterDirection() != null) {
        String adapterDirection = getAdapter().getAdapterDirection().getValue();
        if (adapterDirection != null) {
          startTag = "<AdapterDirection>";
          endTag = "</AdapterDirection>";
          content =
              content.concat(startTag).concat(escapeChar(adapterDirection)).concat(endTag);
        }
      }
      content = content.concat("</Adapter>");
    }
    // RNIF settings follow in a fixed order of up to fourteen children; each is read once from
    // RNIFData and skipped when null, and the yes/no flags are written as the text the getters
    // return.
    if (getRNIFData() != null) {
      content = content.concat("<RNIF>");
      String channel = getRNIFData().getRNIFChannel();
      if (channel != null) {
        startTag = "<Channel>";
        endTag = "</Channel>";
        content = content.concat(startTag).concat(escapeChar(channel)).concat(endTag);
      }
      String rnifFromPartySchema = getRNIFData().getRNIFFromPartySchema();
      if (rnifFromPartySchema != null) {
        startTag = "<FromPartySchema>";
        endTag = "</FromPartySchema>";
        content = content.concat(startTag).concat(escapeChar(rnifFromPartySchema)).concat(endTag);
      }
      String rnifToPartySchema = getRNIFData().getRNIFToPartySchema();
      if (rnifToPartySchema != null) {
        startTag = "<ToPartySchema>";
        endTag = "</ToPartySchema>";
        content = content.concat(startTag).concat(escapeChar(rnifToPartySchema)).concat(endTag);
      }
      String rnifIsNonRepudiationRequired = getRNIFData().getRNIFIsNonRepudiationRequired();
      if (rnifIsNonRepudiationRequired != null) {
        startTag = "<IsNonRepudiationRequired>";
        endTag = "</IsNonRepudiationRequired>";
        content =
            content.concat(startTag).concat(escapeChar(rnifIsNonRepudiationRequired)).concat(endTag);
      }
      String rnifIsNonRepudiationReceiptRequired =
          getRNIFData().getRNIFIsNonRepudiationReceiptRequired();
      if (rnifIsNonRepudiationReceiptRequired != null) {
        startTag = "<IsNonRepudiationReceiptRequired>";
        endTag = "</IsNonRepudiationReceiptRequired>";
        content =
            content
                .concat(startTag)
                .concat(escapeChar(rnifIsNonRepudiationReceiptRequired))
                .concat(endTag);
      }
      String rnifContentEncryptionLevel = getRNIFData().getRNIFContentEncryptionLevel();
      if (rnifContentEncryptionLevel != null) {
        startTag = "<ContentEncryptionLevel>";
        endTag = "</ContentEncryptionLevel>";
        content =
            content.concat(startTag).concat(escapeChar(rnifContentEncryptionLevel)).concat(endTag);
      }
      String rnifCertificateChainType = getRNIFData().getRNIFCertificateChainType();
      if (rnifCertificateChainType != null) {
        startTag = "<CertificateChainType>";
        endTag = "</CertificateChainType>";
        content =
            content.concat(startTag).concat(escapeChar(rnifCertificateChainType)).concat(endTag);
      }

      // The getter and element names differ here: getRNIFXiPrivateEncryptionAlgorithm feeds the
      // XiEncryptionAlgorithm element.
      String rnifXiEncryptionAlgorithm = getRNIFData().getRNIFXiPrivateEncryptionAlgorithm();
      if (rnifXiEncryptionAlgorithm != null) {
        startTag = "<XiEncryptionAlgorithm>";
        endTag = "</XiEncryptionAlgorithm>";
        content =
            content.concat(startTag).concat(escapeChar(rnifXiEncryptionAlgorithm)).concat(endTag);
      }
      String rnifXiDigestAlgorithm = getRNIFData().getRNIFXiDigestAlgorithm();
      if (rnifXiDigestAlgorithm != null) {
        startTag = "<XiDigestAlgorithm>";
        endTag = "</XiDigestAlgorithm>";
        content = content.concat(startTag).concat(escapeChar(rnifXiDigestAlgorithm)).concat(endTag);
      }

      String rnifPartnerDigestAlgorithm = getRNIFData().getRNIFPartnerDigestAlgorithm();
      if (rnifPartnerDigestAlgorithm != null) {
        startTag = "<PartnerDigestAlgorithm>";
        endTag = "</PartnerDigestAlgorithm>";
        content =
            content.concat(startTag).concat(escapeChar(rnifPartnerDigestAlgorithm)).concat(endTag);
      }
      String rnifIsSignatureRequired = getRNIFData().getRNIFIsSignatureRequired();
      if (rnifIsSignatureRequired != null) {
        startTag = "<IsSignatureRequired>";
        endTag = "</IsSignatureRequired>";
        content = content.concat(startTag).concat(escapeChar(rnifIsSignatureRequired)).concat(endTag);
      }
      String rnifTrustModel = getRNIFData().getRNIFTrustModel();
      if (rnifTrustModel != null) {
        startTag = "<TrustModel>";
        endTag = "</TrustModel>";
        content = content.concat(startTag).concat(escapeChar(rnifTrustModel)).concat(endTag);
      }
      String rnifPartnerSignatureCertificateSubject =
          getRNIFData().getRNIFPartnerSignatureCertificateSubject();
      if (rnifPartnerSignatureCertificateSubject != null) {
        startTag = "<PartnerSignatureCertificateSubject>";
        endTag = "</PartnerSignatureCertificateSubject>";
        content =
            content
                .concat(startTag)
                .concat(escapeChar(rnifPartnerSignatureCertificateSubject))
                .concat(endTag);
      }
      String rnifPartnerSignatureCertificateIssuer =
          getRNIFData().getRNIFPartnerSignatureCertificateIssuer();
      if (rnifPartnerSignatureCertificateIssuer != null) {
        startTag = "<PartnerSignatureCertificateIssuer>";
        endTag = "</PartnerSignatureCertificateIssuer>";
        content =
            content
                .concat(startTag)
                .concat(escapeChar(rnifPartnerSignatureCertificateIssuer))
                .concat(endTag);
      }
      content = content.concat("</RNIF>");
    }
    // The Policy section holds the policy type, then one PolicyViewAlias for each key-store policy
    // element.
    if (getPolicyObject() != null) {
      content = content.concat("<Policy>");
      String policyType = getPolicyObject().getPolicyType();
      if (policyType != null) {
        startTag = "<PolicyType>";
        endTag = "</PolicyType>";
        content = content.concat(startTag).concat(escapeChar(policyType)).concat(endTag);
      }
      if (getPolicyObject().getPolicyElements() != null) {
        // getPolicyElements() is fetched anew for the bound and for every element access rather
        // than held in a local variable.
        for (int i = 0; i < getPolicyObject().getPolicyElements().length; i++) {
          // Elements that are not PolicyElementKeyStore are skipped with no output, so a policy
          // holding only other element types yields a Policy section with at most its PolicyType.
          if (getPolicyObject().getPolicyElements()[i] instanceof PolicyElementKeyStore) {
            content = content.concat("<PolicyViewAlias>");
            String[] messagePart = getPolicyObject().getPolicyElements()[i].getMessagePartsArray();
            if (messagePart != null) {
              // Each message part becomes its own MessagePart element in array order, so {"a",
              // "b"} gives two elements and an empty array gives none.
              for (int k = 0; k < messagePart.length; k++) {
                startTag = "<MessagePart>";
                endTag = "</MessagePart>";
                content = content.concat(startTag).concat(escapeChar(messagePart[k])).concat(endTag);
              }
            }
            Key key = getPolicyObject().getPolicyElements()[i].getKey();
            if (key != null) {
              content = content.concat("<KeystoreObject>");
              // A key that is not a KeyStore still produces an empty KeystoreObject element,
              // because the wrapper is written before the type test.
              if (key instanceof KeyStore) {
                String view = ((KeyStore) key).getView();
                if (view != null) {
                  startTag = "<View>";
                  endTag = "</View>";
                  content = content.concat(startTag).concat(escapeChar(view)).concat(endTag);
                }
                String alias = ((KeyStore) key).getAlias();
                if (alias != null) {
                  startTag = "<Alias>";
                  endTag = "</Alias>";
                  content = content.concat(startTag).concat(escapeChar(alias)).concat(endTag);
                }
              }
              content = content.concat("</KeystoreObject>");
            }
            X509CertificateBinding x509CertificateBinding =
                getPolicyObject().getPolicyElements()[i].getX509CertificateBinding();
            if (x509CertificateBinding != null) {
              content = content.concat("<CertificateBinding>");
              // X509Data children come in the order serial number, issuer, MD5 fingerprint,
              // signature algorithm; the issuer DN is written into an element named
              // X509IssuerName.
              if (x509CertificateBinding.getX509Data() != null) {
                content = content.concat("<X509Data>");
                String serialNumber = x509CertificateBinding.getX509Data().getX509SerialNumber();
                if (serialNumber != null) {
                  startTag = "<X509SerialNumber>";
                  endTag = "</X509SerialNumber>";
                  content =
                      content.concat(startTag).concat(escapeChar(serialNumber)).concat(endTag);
                }
                String issuerDN = x509CertificateBinding.getX509Data().getX509IssuerDN();
                if (issuerDN != null) {
                  startTag = "<X509IssuerName>";
                  endTag = "</X509IssuerName>";
                  content = content.concat(startTag).concat(escapeChar(issuerDN)).concat(endTag);
                }
                String fingerprintMD5 = x509CertificateBinding.getX509Data().getX509FingerprintMD5();
                if (fingerprintMD5 != null) {
                  startTag = "<FingerprintMD5>";
                  endTag = "</FingerprintMD5>";
                  content =
                      content.concat(startTag).concat(escapeChar(fingerprintMD5)).concat(endTag);
                }
                String signatureAlgorithm =
                    x509CertificateBinding.getX509Data().getX509SignatureAlgorithm();
                if (signatureAlgorithm != null) {
                  startTag = "<X509SignatureAlgorithm>";
                  endTag = "</X509SignatureAlgorithm>";
                  content =
                      content.concat(startTag).concat(escapeChar(signatureAlgorithm)).concat(endTag);
                }
                content = content.concat("</X509Data>");
              }
              content = content.concat("</CertificateBinding>");
            }
            // Every opened wrapper is closed inside the same branch that opened it, so the
            // sections nest correctly whichever optional parts were skipped.
            content = content.concat("</PolicyViewAlias>");
          }
        }
      }
      content = content.concat("</Policy>");
    }
    // The single String is handed to the writer in one call; the caller must flush the writer
    // before reading its target.
    content = content.concat("</Envelope>");
    writer.write(content);
  }

  /**
   * Marshals this RNIFObject.
   *
   * @return The marshalled RNIF-Object as XML-String.
   * @exception IOException If an IOException occurs.
   */
  public String marshal() throws IOException {
    // The writer encodes into an in-memory buffer as UTF-8, which matches the encoding named in
    // the prolog written next.
    ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
    OutputStreamWriter writer = new OutputStreamWriter(byteOutputStream, "UTF-8");
    // The prolog uses single quotes and has no trailing newline, so the Envelope element follows
    // it directly.
    writer.write("<?xml version='1.0' encoding='UTF-8'?>");
    writeContent( writer );
    // OutputStreamWriter buffers internally; without this flush the tail of the envelope could
    // still sit in the writer and be missing from the bytes read next.
    writer.flush();
    // Decoding with the same charset returns the characters that were written, prolog included, as
    // a String.
    String retString = byteOutputStream.toString("UTF-8");
    return retString;
  }

  /**
   * Unmarshals a RNIFObject from the given <code>InputStream</code>. This is done with the <code>
   * SAXParserRNIFObject</code>.
   *
   * @param inputStream The <code>InputStream</code> to unmarshal from.
   * @return The unmarshalled RNIF-Object.
   * @exception IOException If an <code>IOException</code> oder <code>SAXException</code> occurs.
   */
  public RNIFObject unmarshal(InputStream inputStream) throws IOException {

    final String METHOD = "unmarshal( InputStream inputStream )";

    // A null stream is reported as an IOException, keeping to the method's declared throws clause.
    if (inputStream == null) {
      throw new IOException(
          "IOException in Method: unmarshal( InputStream inputStream ). InputStream == NULL.");
    }

    if (LOCATION.beDebug()) {
      LOCATION.debugT(
          CATEGORY,
          "RNIFObject.unmarshal( InputStream inputStream )",
          "Input-Stream: {0}.",
          new Object[] {inputStream});
    }

    // Execute the parse.
    SAXParserRNIFObject parser = new SAXParserRNIFObject();
    try {
      // The receiver's own fields play no part here: a fresh parser builds a separate RNIFObject
      // from the stream, so this method can be called on any instance.
      parser.parseRNIFObject(inputStream);
    } catch (SAXException e) {
      // The SAXException is logged with its stack trace at ERROR and then replaced by an
      // IOException that does not carry it as its cause, so the parse details are only in the log.
      CATEGORY.logThrowableT(
          Severity.ERROR,
          LOCATION,
          "RNIFObject.unmarshal( InputStream inputStream )",
          "SAXException. The underlying parser throws a SAXException while parsing.",
          new Object[] {},
          e);
      throw new IOException(
          "SAXException in Method: unmarshal( InputStream inputStream ). The underlying parser throws a SAXException while parsing.");
    }

    // The parser's result is returned as it is, with no null check in this variant.
    RNIFObject rnifObject = parser.getRNIFObject();

    return rnifObject;
  }

  /**
   * Unmarshals a RNIFObject from the given XML-String. This is done with a <code>
   * SAXParserRNIFObject</code>.
   *
   * @param XMLString The String to unmarshal from.
   * @return The unmarshalled RNIF-Object.
   * @exception IOException If an <code>IOException</code> or <code>SAXException</code> occurs.
   */
  public static RNIFObject unmarshal(String XMLString) throws IOException {

    final String METHOD = "unmarshal( String XMLString )";

    if (XMLString == null) {
      throw new IOException(
          "IOException in Method: unmarshal( String XMLString ). The XML-String == NULL.");
    }
    // Null and empty strings are refused before parsing; whitespace-only input still reaches the
    // parser.
    if (XMLString.equals("")) {
      throw new IOException(
          "IOException in Method: unmarshal( String XMLString ). The XML-String == \"\".");
    }

    // The whole XML string goes into the debug trace, so large documents make large trace entries.
    if (LOCATION.beDebug()) {
      LOCATION.debugT(
          CATEGORY,
          "RNIFObject.unmarshal( String XMLString )",
          "XML-String: {0}.",
          new Object[] {XMLString});
    }

    // Execute the parse.
    InputStream inputStream = new ByteArrayInputStream(XMLString.getBytes("UTF-8"));
    // The string has just been encoded as UTF-8 bytes, the same encoding that marshal produces and
    // declares, so marshal output can be fed straight back here.
    SAXParserRNIFObject parser = new SAXParserRNIFObject();
    try {
      parser.parseRNIFObject(inputStream);
    } catch (SAXException e) {
      // As in the stream variant, the parse error is logged in full and the thrown IOException
      // carries only a fixed message.
      CATEGORY.logThrowableT(
          Severity.ERROR,
          LOCATION,
          "RNIFObject.unmarshal( String XMLString )",
          "SAXException. The underlying parser throws a SAXException while parsing.",
          new Object[] {},
          e);
      throw new IOException(
          "SAXException in Method: unmarshal( String XMLString ). The underlying parser throws a SAXException while parsing.");
    }

    RNIFObject rnifObject = parser.getRNIFObject();

    // A parse that finishes without producing an object becomes an IOException here, so a
    // successful call always returns a non-null object.
    if (rnifObject == null) {
      throw new IOException(
          "IOException in RNIFObject.unmarshal( String XMLString ). The RNIF-Object == NULL.");
    }

    return rnifObject;
  }

  /**
   * Replaces <, > and & with the numeric references &#60;, &#62; and &#38; and copies every other
   * char unchanged. For example, a<b&c becomes a&#60;b&#38;c. A null input gives a null result.
   */
  private static String escapeChar(String value) {
    if (value == null) return null;
    final char LT = '<';
    final String ESCAPED_LT = "&#60;";
    final char GT = '>';
    final String ESCAPED_GT = "&#62;";
    final char AND = '&';
    final String ESCAPED_AND = "&#38;";
    char charValue;
    StringBuffer buffer = new StringBuffer();
    // The value is handled one char at a time, so a surrogate pair is copied through as its two
    // halves unchanged.
    for (int i = 0; i < value.length(); i++) {
      charValue = value.charAt(i);
      switch (charValue) {
        case LT:
          {
            buffer.append(ESCAPED_LT);
            break;
          }
        case GT:
          {
            buffer.append(ESCAPED_GT);
            break;
          }
        case AND:
          {
            buffer.append(ESCAPED_AND);
            break;
          }
        default:
          {
            buffer.append(charValue);
            break;
          }
      }
    }
    return buffer.toString();
  }
}
