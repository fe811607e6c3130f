/*
 * Turns an XML envelope into an RNIFObject, which the caller reads with getRNIFObject after
 * parsing. startElement stores the opened element's local name in key and, for a section element,
 * switches part; characters buffers the text; endElement passes a leaf's buffered text to
 * concatinateString, which stores it in a field chosen by part and key. When a section element
 * closes, endElement builds an object from those fields and passes it up: X509Data values become
 * an X509CertificateBinding, View and Alias a KeyStore, both attach to a PolicyElementKeyStore,
 * those collect into a PolicyObject, and Envelope's end sets that on the RNIFObject. The
 * RNIFObject is created when Adapter closes, so MessageID and PersistUntil must come before that
 * end tag and RNIF's end tag after it. Errors thrown by the built objects are logged and rethrown
 * as SAXException.
 */
package com.sap.aii.security.impl.xml;

import com.sap.aii.security.lib.certificate.X509CertificateBinding;
import com.sap.aii.security.lib.certificate.X509Data;
import com.sap.aii.security.lib.keystore.KeyStore;
import com.sap.aii.security.lib.mo.Adapter;
import com.sap.aii.security.lib.mo.AdapterDirection;
import com.sap.aii.security.lib.mo.AdapterNamespace;
import com.sap.aii.security.lib.mo.AdapterSWCV;
import com.sap.aii.security.lib.mo.AdapterType;
import com.sap.aii.security.lib.policy.PolicyElement;
import com.sap.aii.security.lib.policy.PolicyElementKeyStore;
import com.sap.aii.security.lib.policy.PolicyObject;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.security.cert.CertificateException;
import java.sql.Timestamp;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse state lives in instance fields that nothing resets, and startDocument does no reset
 * either, so each document needs a new handler instance.
 */
public class SAXHandlerRNIFObject extends DefaultHandler {

  /* Location object for tracing. */
  private static final Location LOCATION = Location.getLocation(SAXHandlerRNIFObject.class);

  /* Category object for logging. */
  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  /**
   * Result of the parse; stays null until an Adapter element closes, so a document without Adapter
   * leaves getRNIFObject returning null.
   */
  private RNIFObject rnifObject = null;
  /**
   * Created fresh at each RNIF start tag, filled by that section's leaves, and attached to
   * rnifObject when RNIF closes, but only if rnifObject already exists.
   */
  private RNIFData rnifData = null;
  /**
   * Read in the Envelope section and passed to the RNIFObject constructor when Adapter closes; a
   * value read after that end tag is stored but not put into the RNIFObject already built.
   */
  private String messageID = null;
  private Timestamp persistUntil = null;

  /* Parameter for the X509Data - Object. */
  private X509Data x509Data = null;
  /**
   * Filled by the leaves of X509Data and combined into an X509Data when CertificateBinding closes;
   * they keep their values after use, so a later binding lacking one of these leaves gets the
   * earlier value.
   */
  private String x509SerialNumber = null;
  private String x509IssuerDN = null;
  private String x509FingerprintMD5 = null;
  private String x509SignatureAlgorithm = null;

  /* Parameter for AdapterObject. */
  private Adapter adapter = null;
  /**
   * Filled one by one from the Adapter section's leaves and combined into an Adapter when that
   * section closes; a leaf that never appears leaves its field null for the Adapter constructor.
   */
  private AdapterDirection adapterDirection = null;
  private AdapterNamespace adapterNamespace = null;
  private AdapterSWCV adapterSWCV = null;
  private AdapterType adapterType = null;

  /* Parameter for the PolicyObjects. */
  private String key = null;
  /**
   * The empty string means no PolicyType has been read; together with an empty vPolicyElement it
   * makes Policy's end build no PolicyObject.
   */
  private String policyType = "";
  private PolicyObject policyObject = null;
  /**
   * Array copy of vPolicyElement made at Policy's end, in the order in which the PolicyViewAlias
   * elements closed.
   */
  private PolicyElement[] aPolicyElement = new PolicyElement[0];
  /**
   * Raw Vector filled with one PolicyElementKeyStore per PolicyViewAlias end; entries are cast to
   * PolicyElement when copied into aPolicyElement.
   */
  private Vector vPolicyElement =  new Vector();
  /**
   * Created at each PolicyViewAlias start so MessagePart leaves can be added to it before it
   * receives its KeyStore and certificate binding at that element's end.
   */
  private PolicyElementKeyStore policyElementKeyStore = null;

  /* Parameter for the KeyStoreObject. */
  private KeyStore keyStore = null;
  /**
   * Text of the View and Alias leaves, combined into keyStore when KeystoreObject closes; neither
   * is reset afterwards, so a later KeystoreObject missing one of them takes the earlier value.
   */
  private String view = null;
  private String alias = null;

  /* Parameter for the X509CertificateBinding - Object. */
  private X509CertificateBinding x509CertificateBinding = null;

  /* Initialization of the parsing parts. */
  private static final int PART_UNINITIALIZED = -1;
  /**
   * Section codes stored in part; each names the section element whose leaf elements
   * concatinateString currently accepts.
   */
  private static final int GENERAL_DATA = 0;
  private static final int ADAPTER_DATA = 1;
  private static final int RNIF_DATA = 2;
  private static final int POLICY = 3;
  private static final int POLICY_VIEW_ALIAS = 4;
  private static final int CERTIFICATE_BINDING = 5;
  private static final int KEYSTORE_OBJECT = 6;
  private static final int X509_DATA = 7;
  /**
   * Set by a section's start tag and set back to PART_UNINITIALIZED by any section's end tag, so
   * once a nested section closes, the enclosing section's later leaves are ignored: a PolicyType
   * placed after a PolicyViewAlias is not read.
   */
  private int part = PART_UNINITIALIZED;

  /**
   * Collects the text of the element just opened; echoText() hands it on once that element ends.
   */
  private StringBuffer textBuffer = null;

  /*
   ********************************************************************************************
   ************************ General Functional Public Methods ***********************************
   ********************************************************************************************
   */
  public RNIFObject getRNIFObject() {return this.rnifObject;}

  /*
   ********************************************************************************************
   ********************** XML Handler Internal Methods ******************************************
   ********************************************************************************************
   */
  public void startDocument() throws SAXException {
  }

  /**
   * No completeness check is made at the end; getRNIFObject returns whatever endElement had built
   * by then.
   */
  public void endDocument() throws SAXException {
  }

  /**
   * Element names are matched by local name only, so namespace and prefix play no part; SAX passes
   * an empty local name when namespace processing is off, and that is rejected here.
   */
  public void startElement(String namespaceURI, String sName, String qName, Attributes attrs)
    throws SAXException {
      final String METHOD = "startElement()";

      String eName = sName;

      if ("".equals(eName)) {
          throw new SAXException("SAXHandlerRNIFObject.startElement(). The value of the element eName is empty.");
      }

      if ("Envelope".equals(eName)) {
        this.part = GENERAL_DATA;
      }
      else if ("Adapter".equals(eName)) {
        this.part = ADAPTER_DATA;
      }
      else if ("RNIF".equals(eName)) {
        // A new RNIFData per RNIF section, so values from an earlier RNIF element are not carried
        // over into this one.
        this.rnifData = new RNIFData();
        this.part = RNIF_DATA;
      }
      else if ("Policy".equals(eName)) {
        this.part = POLICY;
      }
      else if ("PolicyViewAlias".equals(eName)) {
        this.policyElementKeyStore = new PolicyElementKeyStore();
        this.part = POLICY_VIEW_ALIAS;
      }
      else if ("CertificateBinding".equals(eName)) {
        this.part = CERTIFICATE_BINDING;
      }
      else if ("KeystoreObject".equals(eName)) {
        this.part = KEYSTORE_OBJECT;
      }
      else if ("X509Data".equals(eName)) {
        this.part = X509_DATA;
      }

      // Also set for section elements. Text is collected from here and handed on only when this
      // element itself ends, so text after a child's end tag is dropped.
      this.textBuffer = new StringBuffer();
      // key always names the element opened last; endElement compares against it to tell a leaf
      // (no child opened since its start tag) from a container.
      this.key = eName;
  }

  /**
   * Works in two steps: first it delivers buffered text if the closing element is the one opened
   * last, then, if the element is a section, it builds that section's object from the collected
   * fields and clears part.
   */
  public void endElement(String namespaceURI, String sName, String qName)
    throws SAXException {
      final String METHOD = "endElement()";

      String eName = sName;

      if ("".equals(eName)) {
          throw new SAXException("SAXHandlerRNIFObject.endElement(). The value of the element eName is empty.");
      }

      // An empty leaf such as <View/> has length 0, so its field keeps its earlier value, null if
      // never set; text is not trimmed, so whitespace around a leaf's value is stored with it.
      if (eName.equals(this.key) && this.textBuffer != null && this.textBuffer.length() > 0) {
        echoText();
      }
      // Text gathered between this end tag and the next tag is never delivered, because delivery
      // needs a start tag, and every start tag replaces this buffer.
      this.textBuffer = new StringBuffer();

      if ("Envelope".equals(eName)) {
        // The PolicyObject is attached only when Envelope closes, so a Policy section anywhere
        // inside Envelope is taken; with no usable Policy the RNIFObject gets none.
        if (this.policyObject != null) {
          try {
            this.rnifObject.setPolicyObject(this.policyObject);
          }
          catch (com.sap.aii.security.lib.exception.IllegalArgumentException iae) {
            // The {0} argument is key, which holds the name of the element opened last, not
            // necessarily the element whose value failed.
            this.CATEGORY.logThrowableT(Severity.ERROR,
                                        this.LOCATION,
                                        "SAXHandlerRNIFObject.endElement()",
                                        "IllegalArgumentException. The value of the element: {0} is NULL.",
                                        new Object[] {this.key},
                                        iae);

            throw new SAXException("IllegalArgumentException in Method: endElement(). The value of the element: " + this.key + " is NULL.");
          }
        }

        this.part = PART_UNINITIALIZED;
      }
      else if ("Adapter".equals(eName)) {
        try {
          // Combines the four adapter parts with the MessageID and PersistUntil read so far; a
          // second Adapter element would make a new RNIFObject and lose RNIF data set on the
          // first.
          this.adapter = new Adapter(this.adapterType, this.adapterSWCV, this.adapterNamespace, this.adapterDirection);
          this.rnifObject = new RNIFObject(this.messageID, this.persistUntil, this.adapter);
        }
        catch (com.sap.aii.security.lib.exception.IllegalArgumentException iae) {
          this.CATEGORY.logThrowableT(Severity.ERROR,
                                      this.LOCATION,
                                      "SAXHandlerRNIFObject.endElement()",
                                      "IllegalArgumentException. The value of the element: {0} is NULL.",
                                      new Object[] {this.key},
                                      iae);

          throw new SAXException("IllegalArgumentException in Method: endElement(). The value of the element: " + this.key + " is NULL.");
        }

        this.part = PART_UNINITIALIZED;
      }
      else if ("RNIF".equals(eName)) {
        // RNIF data is kept only if Adapter has already closed; otherwise this RNIFData is dropped
        // without error.
        if (this.rnifObject != null) {
          try {
            this.rnifObject.setRNIFData(this.rnifData);
          }
          catch (com.sap.aii.security.lib.exception.IllegalArgumentException iae) {
            this.CATEGORY.logThrowableT(Severity.ERROR,
                                        this.LOCATION,
                                        "SAXHandlerRNIFObject.endElement()",
                                        "IllegalArgumentException. The value of the element: {0} is NULL.",
                                        new Object[] {this.key},
                                        iae);

            throw new SAXException("IllegalArgumentException in Method: endElement(). The value of the element: " + this.key + " is NULL.");
          }
        }

        this.part = PART_UNINITIALIZED;
      }
      else if ("Policy".equals(eName)) {
        // Example: one PolicyViewAlias and no PolicyType gives size 1 and builds a PolicyObject
        // with the empty type string; no alias and no type skips creation and leaves policyObject
        // unchanged.
        if (!this.vPolicyElement.isEmpty() || !"".equals(this.policyType)) {
          this.aPolicyElement = new PolicyElement[this.vPolicyElement.size()];
          int i = 0;
          try {
            for ( ; i < this.vPolicyElement.size(); i++) {
              // Each entry is cast back from the raw Vector; a ClassCastException is logged and
              // rethrown as a SAXException.
              this.aPolicyElement[i] = (PolicyElement)this.vPolicyElement.elementAt(i);
            }

          }
          catch (java.lang.ClassCastException cce) {
            this.CATEGORY.logThrowableT(Severity.ERROR,
                                        this.LOCATION,
                                        "SAXHandlerRNIFObject.endElement()",
                                        "ClassCastException for Object: {0}.",
                                        new Object[] {"(PolicyElement)this.vPolicyElement.elementAt(i)"},
                                        cce);

            throw new SAXException("ClassCastException in Method: endElement(). (PolicyElement)this.vPolicyElement.elementAt(i).");
          }

          //PolicyObject instantiation
          try {
            this.policyObject = new PolicyObject(this.aPolicyElement, this.policyType);
          }
          catch (com.sap.aii.security.lib.exception.IllegalArgumentException iae) {
            this.CATEGORY.logThrowableT(Severity.ERROR,
                                        this.LOCATION,
                                        "SAXHandlerRNIFObject.endElement()",
                                        "IllegalArgumentException. The value of the element: {0} is NULL.",
                                        new Object[] {this.key},
                                        iae);

            throw new SAXException("IllegalArgumentException in Method: endElement(). The value of the element: " + this.key + " is NULL.");
          }
        }

        this.part = PART_UNINITIALIZED;
      }
      else if ("PolicyViewAlias".equals(eName)) {
        // keyStore and x509CertificateBinding are reset after use, so a later alias without its
        // own KeystoreObject or CertificateBinding does not reuse the previous one.
        if (this.policyElementKeyStore != null) {
          // keyStore holds what the last KeystoreObject end produced since the previous alias;
          // without one, the element's key is left unset.
          if (this.keyStore != null) {
            try {
              this.policyElementKeyStore.setKey(this.keyStore);
            }
            catch (com.sap.aii.security.lib.exception.IllegalArgumentException iae) {
              this.CATEGORY.logThrowableT(Severity.ERROR,
                                          this.LOCATION,
                                          "SAXHandlerRNIFObject.endElement()",
                                          "IllegalArgumentException. The value of the element: {0} is NULL.",
                                          new Object[] {this.key},
                                          iae);

              throw new SAXException("IllegalArgumentException in Method: endElement(). The value of the element: " + this.key + " is NULL.");
            }
          }

          if (this.x509CertificateBinding != null) {
            try {
              this.policyElementKeyStore.setX509CertificateBinding(this.x509CertificateBinding);
            }
            catch (com.sap.aii.security.lib.exception.IllegalArgumentException iae) {
              this.CATEGORY.logThrowableT(Severity.ERROR,
                                          this.LOCATION,
                                          "SAXHandlerRNIFObject.endElement()",
                                          "IllegalArgumentException. The value of the element: {0} is NULL.",
                                          new Object[] {this.key},
                                          iae);

              throw new SAXException("IllegalArgumentException in Method: endElement(). The value of the element: " + this.key + " is NULL.");
            }
          }
        }

        // Added even when neither key nor binding was set, so an alias carrying only MessagePart
        // leaves still becomes a policy element.
        this.vPolicyElement.add(this.policyElementKeyStore);
        this.keyStore = null;
        this.x509CertificateBinding = null;

        this.part = PART_UNINITIALIZED;
      }
      else if ("CertificateBinding".equals(eName)) {
        //X509Data instantiation
        try {
          // Uses the X509Data leaf values collected so far; CertificateBinding reads no leaves
          // itself, so its X509Data child must supply them before CertificateBinding closes.
          this.x509Data = new X509Data(this.x509SerialNumber,
                                       this.x509IssuerDN,
                                       this.x509FingerprintMD5,
                                       this.x509SignatureAlgorithm);

          this.x509CertificateBinding = new X509CertificateBinding(this.x509Data);

        }
        catch (java.security.cert.CertificateException ce) {
          this.CATEGORY.logThrowableT(Severity.ERROR,
                                      this.LOCATION,
                                      "SAXHandlerRNIFObject.endElement()",
                                      "CertificateException. The value of the element: {0} is NULL.",
                                      new Object[] {this.key},
                                      ce);

          throw new SAXException("CertificateException in Method: endElement(). The value of the element: "
                                  + this.key + " is NULL "
                                  + "or the X509Data-Parameter are not correct.");
        }

        this.part = PART_UNINITIALIZED;
      }
      else if ("KeystoreObject".equals(eName)) {
        //KeyStore instantiation
        try {
          // A KeyStore rejecting the view or alias is logged and rethrown as a SAXException, so a
          // bad KeystoreObject stops the parse.
          this.keyStore = new KeyStore(this.view, this.alias, false);
        }
        catch (com.sap.aii.security.lib.exception.IllegalArgumentException iae) {
          this.CATEGORY.logThrowableT(Severity.ERROR,
                                      this.LOCATION,
                                      "SAXHandlerRNIFObject.endElement()",
                                      "IllegalArgumentException. The value of the element: {0} is NULL.",
                                      new Object[] {this.key},
                                      iae);

          throw new SAXException("IllegalArgumentException in Method: endElement(). The value of the element: "
                                  + this.key + " is NULL or "
                                  + "the Object-Parameter are not valid.");
        }

        this.part = PART_UNINITIALIZED;
      }
      else if ("X509Data".equals(eName)) {
        // Only ends the section; the collected values are used when the enclosing
        // CertificateBinding closes.
        this.part = PART_UNINITIALIZED;
      }
  }

  /**
   * SAX may split one text node into several calls. The chunks are collected in textBuffer and
   * handled once, when the element ends.
   */
  public void characters(char buf [], int offset, int len)
      throws SAXException {
        final String METHOD = "characters()";

        if (this.textBuffer != null) {
          this.textBuffer.append(buf, offset, len);
        }
  }

  /*
   ********************************************************************************************
   *********************** XML Handler Private Methods ******************************************
   ********************************************************************************************
   */
  private void echoText() throws SAXException {
    if (this.textBuffer == null) {
      return;
    }

    // The whole leaf text goes to concatinateString in one String, even when SAX delivered it in
    // several chunks.
    String s = "" + this.textBuffer;
    concatinateString(s);

    // endElement installs a new buffer as soon as this returns.
    this.textBuffer = null;
  }

  /**
   * Routes one leaf's text: part picks the section, key the leaf; a key not listed under the
   * current part, or any key while part is PART_UNINITIALIZED, is ignored without error.
   */
  private void concatinateString(String s) throws SAXException {
        switch(this.part) {
          case GENERAL_DATA:
            if ("MessageID".equals(this.key)) {
              this.messageID = s;
            }
            else if ("PersistUntil".equals(this.key)) {
              // Timestamp.valueOf expects the form yyyy-[m]m-[d]d hh:mm:ss[.f...]; other text
              // throws java.lang.IllegalArgumentException, which this branch does not catch.
              Timestamp persistUntil = Timestamp.valueOf(s);
              this.persistUntil = persistUntil;
            }

            break;
          case ADAPTER_DATA:
            try {
              // Each value is wrapped in its own type; a constructor rejecting the text becomes a
              // SAXException naming the element.
              if ("AdapterType".equals(this.key)) {
                this.adapterType = new AdapterType(s);
              }
              else if ("AdapterSWCV".equals(this.key)) {
                this.adapterSWCV = new AdapterSWCV(s);
              }
              else if ("AdapterNamespace".equals(this.key)) {
                this.adapterNamespace = new AdapterNamespace(s);
              }
              else if ("AdapterDirection".equals(this.key)) {
                this.adapterDirection = new AdapterDirection(s);
              }
            }
            catch (com.sap.aii.security.lib.exception.IllegalArgumentException iae) {
              this.CATEGORY.logThrowableT(Severity.ERROR,
                                          this.LOCATION,
                                          "SAXHandlerRNIFObject.characters()",
                                          "IllegalArgumentException. The value of the element: {0} is not supported.",
                                          new Object[] {this.key},
                                          iae);

              throw new SAXException("IllegalArgumentException in Method: characters(). The value of the element: "
                                      + this.key + " is not"
                                      + " supported.");
            }

            break;
          case RNIF_DATA:
            try {
              if ("Channel".equals(this.key)) {
                // Text goes unchanged to the RNIFData setters; an IllegalArgumentException from
                // any setter is logged and rethrown as a SAXException.
                this.rnifData.setRNIFChannel(s);
              }
              else if ("FromPartySchema".equals(this.key)) {
                this.rnifData.setRNIFFromPartySchema(s);
              }
              else if ("ToPartySchema".equals(this.key)) {
                this.rnifData.setRNIFToPartySchema(s);
              }
              else if ("IsNonRepudiationRequired".equals(this.key)) {
                this.rnifData.setRNIFIsNonRepudiationRequired(s);
              }
              else if ("IsNonRepudiationReceiptRequired".equals(this.key)) {
                this.rnifData.setRNIFIsNonRepudiationReceiptRequired(s);
              }
              else if ("ContentEncryptionLevel".equals(this.key)) {
                this.rnifData.setRNIFContentEncryptionLevel(s);
              }
              else if ("CertificateChainType".equals(this.key)) {
                this.rnifData.setRNIFCertificateChainType(s);
              }
              else if ("XiEncryptionAlgorithm".equals(this.key)) {
                this.rnifData.setRNIFXiPrivateEncryptionAlgorithm(s);
              }
              else if ("XiDigestAlgorithm".equals(this.key)) {
                this.rnifData.setRNIFXiDigestAlgorithm(s);
              }
              else if ("PartnerDigestAlgorithm".equals(this.key)) {
                this.rnifData.setRNIFPartnerDigestAlgorithm(s);
              }
              else if ("IsSignatureRequired".equals(this.key)) {
                this.rnifData.setRNIFIsSignatureRequired(s);
              }
              else if ("TrustModel".equals(this.key)) {
                this.rnifData.setRNIFTrustModel(s);
              }
              else if ("PartnerSignatureCertificateSubject".equals(this.key)) {
                this.rnifData.setRNIFPartnerSignatureCertificateSubject(s);
              }
              else if ("PartnerSignatureCertificateIssuer".equals(this.key)) {
                this.rnifData.setRNIFPartnerSignatureCertificateIssuer(s);
              }
            }
            catch (com.sap.aii.security.lib.exception.IllegalArgumentException iae) {
              this.CATEGORY.logThrowableT(Severity.ERROR,
                                          this.LOCATION,
                                          "SAXHandlerRNIFObject.characters()",
                                          "IllegalArgumentException. The value of the element: {0} is NULL.",
                                          new Object[] {this.key},
                                          iae);

              throw new SAXException("IllegalArgumentException in Method: characters(). The value of the element: "
                                      + this.key + " is NULL.");
            }

            break;
          case POLICY:
            if ("PolicyType".equals(this.key)) {
              // A later PolicyType in the same section overwrites an earlier one.
              this.policyType = s;
            }

            break;
          case POLICY_VIEW_ALIAS:
            try {
              if ("MessagePart".equals(this.key)) {
                // MessagePart may repeat; each occurrence is added to the PolicyElementKeyStore of
                // the enclosing alias.
                this.policyElementKeyStore.addMessagePart(s);
              }
            }
            catch (com.sap.aii.security.lib.exception.IllegalArgumentException iae) {
              this.CATEGORY.logThrowableT(Severity.ERROR,
                                          this.LOCATION,
                                          "SAXHandlerRNIFObject.characters()",
                                          "IllegalArgumentException. The value of the element: {0} is NULL.",
                                          new Object[] {this.key},
                                          iae);

              throw new SAXException("IllegalArgumentException in Method: characters(). The value of the element: "
                                      + this.key + " is NULL.");
            }

            break;
          case KEYSTORE_OBJECT:
            if ("View".equals(this.key)) {
              this.view = s;
            }
            else if ("Alias".equals(this.key)) {
              this.alias = s;
            }

            break;
          case X509_DATA:
            if ("FingerprintMD5".equals(this.key)) {
              this.x509FingerprintMD5 = s;
            }
            else if ("X509IssuerName".equals(this.key)) {
              this.x509IssuerDN = s;
            }
            else if ("X509SerialNumber".equals(this.key)) {
              this.x509SerialNumber = s;
            }
            else if ("X509SignatureAlgorithm".equals(this.key)) {
              this.x509SignatureAlgorithm = s;
            }

            break;
      }
  }
}
