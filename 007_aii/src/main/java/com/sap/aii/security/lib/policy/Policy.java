/*
 * Turns a PolicyObject into a WS-Security policy model and renders that model as UTF-8 XML text or
 * as a byte stream. The constructor stores the policy object and calls setPolicy, which matches
 * the policy-type string against fixed names and runs exactly one private builder. Each builder
 * checks the policy elements (their count, each element's message-part count, the class of each
 * key and its required fields) plus the WSSE namespace and, for the keystore builders, the
 * WS-Security version, and throws PolicyException on the first failure. It then nests a security
 * header, an optional version and MessageAge, and Integrity and/or Confidentiality elements inside
 * one All element of a new model. getWSUNamespace supplies the utility namespace for timestamp
 * paths.
 */
package com.sap.aii.security.lib.policy;

import com.sap.aii.af.sdk.xi.mo.wsp.Algorithm;
import com.sap.aii.af.sdk.xi.mo.wsp.All;
import com.sap.aii.af.sdk.xi.mo.wsp.Base64Certificate;
import com.sap.aii.af.sdk.xi.mo.wsp.Claims;
import com.sap.aii.af.sdk.xi.mo.wsp.Confidentiality;
import com.sap.aii.af.sdk.xi.mo.wsp.EncryptionType;
import com.sap.aii.af.sdk.xi.mo.wsp.Integrity;
import com.sap.aii.af.sdk.xi.mo.wsp.KeystoreCertificate;
import com.sap.aii.af.sdk.xi.mo.wsp.KeystoreKey;
import com.sap.aii.af.sdk.xi.mo.wsp.MessageAge;
import com.sap.aii.af.sdk.xi.mo.wsp.MessageParts;
import com.sap.aii.af.sdk.xi.mo.wsp.Namespace;
import com.sap.aii.af.sdk.xi.mo.wsp.P12Key;
import com.sap.aii.af.sdk.xi.mo.wsp.SecurityHeader;
import com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken;
import com.sap.aii.af.sdk.xi.mo.wsp.SubjectName;
import com.sap.aii.af.sdk.xi.mo.wsp.TokenIssuer;
import com.sap.aii.af.sdk.xi.mo.wsp.TokenType;
import com.sap.aii.af.sdk.xi.mo.wsp.TrustedCAList;
import com.sap.aii.af.sdk.xi.mo.wsp.URI;
import com.sap.aii.af.sdk.xi.mo.wsp.WSSecurityVersion;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.security.lib.exception.PolicyException;
import com.sap.aii.security.lib.keystore.KeyStore;
import com.sap.aii.security.lib.keystore.KeyStoreIssuerToken;
import com.sap.aii.security.lib.keystore.PKCS12;
import com.sap.aii.security.lib.keystore.PKCS12IssuerToken;
import com.sap.aii.security.lib.util.Categories;
import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;
import com.sap.guid.IGUIDGenerator;
import com.sap.guid.IGUIDGeneratorFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Builds a security policy from a policy object, choosing the builder by the
 * policy type of that object.
 */
public class Policy implements java.io.Serializable
{
  // ============
  // Constants
  // ============

  private final static Location LOCATION = Location.getLocation(com.sap.aii.security.lib.policy.Policy.class);
  /**
   * Log category for info, error and throwable entries. LOCATION, declared just above, is used for
   * the debug traces, and every builder in this class guards its trace with LOCATION.beDebug() so
   * the argument array is only built when debug tracing is on.
   */
  private final static Category CATEGORY = Categories.SECURITY_ROOT;


  // ===============================
  // PrivateInstance Members
  // ===============================

  private PolicyObject policyObject = null;
  /**
   * Result of setPolicy. It is written only by setPolicy, and setPolicy is called only from the
   * constructor, so after construction this field does not change through the code shown here. The
   * getters and toString read it. The policyObject field above holds the input; setPolicy and
   * every builder read that field instead of taking parameters, so both fields must be set in the
   * order the constructor uses.
   */
  private com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = null;


  // ===============================
  // Instance Methods
  // ===============================

  /**
   * Constructor.
   *
   * @param policyObject The policy object to build the security policy from.
   * @throws PolicyException  If checks to the PolicyObject failed
   *                         or if security policy creation failed
   */
  public Policy( PolicyObject policyObject ) throws PolicyException
  {
    // Method label placed into the argument arrays of the PolicyExceptions thrown here, so the
    // resulting message names the constructor as the place that failed.
    final String METHOD = "Policy( PolicyObject )";


    // A null policy object is rejected before it is stored. setPolicy and all builders dereference
    // the field, so when they run from here the field is always non-null and their own null guards
    // do not return early.
    if ( policyObject == null )
    {
      // Resource key 0101 is used throughout this class for a missing value. Its argument array is
      // the exception kind, the method label, the value found (the text "NULL" here) and the name
      // of the missing item. Key 0103 instead carries one free-text reason. Every PolicyException
      // in this class passes null as its last constructor argument.
      throw new PolicyException( LOCATION, "PolicyResourceAccessor_0101",
        new Object[]{"IllegalArgumentException", METHOD, "NULL", "PolicyObject"}, null );
    }

    // Must be assigned before setPolicy runs: setPolicy reads the policy type through this field,
    // and every builder reads the policy elements, version, namespace and timestamp flags through
    // it rather than through parameters. Reversing the two steps would leave the builders reading
    // a null field.
    this.policyObject = policyObject;

    // intialize policy
    setPolicy();
  }


  /**
   * Returns the same reference that was passed to the constructor; the builders only read from it,
   * so its state after construction is what the caller supplied.
   */
  public PolicyObject getPolicyObject()
  {
    return policyObject;
  }


  /**
   * Returns the model built during construction. getPolicyAsXMLString and toString marshal this
   * same object on every call, so a caller that changes the returned model also changes the XML
   * those methods produce afterwards.
   */
  public com.sap.aii.af.sdk.xi.mo.wsp.Policy getPolicy()
  {
    return policy;
  }


  /**
   * Marshals the model into a fresh in-memory buffer on every call and decodes the bytes as UTF-8.
   * When the policy field is null it skips all work and returns null. A missing UTF-8 charset is
   * logged and turned into PolicyException with key 0101; any IOException raised while writing is
   * not caught and reaches the caller unchanged.
   */
  public String getPolicyAsXMLString() throws PolicyException, IOException
  {
    final String METHOD = "setPolicyAsXMLString()";
    // Stays null, and is returned as null, whenever the policy field is null, because the whole
    // marshalling block is skipped in that case.
    String policyXMLString = null;


    if ( policy != null )
    {
      try
      {
        // Collects the marshalled bytes. A new buffer per call keeps repeated calls independent,
        // so two calls never see each other's output.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        StreamXMLWriter streamXMLWriter = StreamXMLWriter.createInstance();

        streamXMLWriter.setXMLDeclarationMode(true);
        // Opens the writer on the buffer with the charset name "UTF-8"; the decode below uses the
        // same name, so the bytes written here are turned back into the same characters.
        streamXMLWriter.open(byteArrayOutputStream,"UTF-8");

        // Writes the whole model tree, from the root policy through the All element down to
        // tokens, algorithms and message parts, into the writer.
        policy.marshal(streamXMLWriter);
        // Flushes before the buffer is read so that any output the writer still holds reaches the
        // byte stream before toString reads it; reading first would risk returning only part of
        // the XML.
        streamXMLWriter.flush();

        // Decodes the buffer with UTF-8. If the charset were unknown, the
        // UnsupportedEncodingException would lead to the catch block below instead of a return
        // value.
        policyXMLString = byteArrayOutputStream.toString( "UTF-8" );
      }
      catch ( UnsupportedEncodingException uee )
      {
        // Logs the cause at error severity with the full stack trace. The PolicyException thrown
        // next is built with null as its last argument, so the original exception is kept only in
        // this log entry, not inside the thrown exception.
        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, "Policy.setPolicyAsXMLString()",
          "UnsupportedEncodingException. UTF-8 encoding is not supported.", new Object[0], uee );

        // throw an exception
        throw new PolicyException( LOCATION, "PolicyResourceAccessor_0101",
          new Object[]{"IllegalArgumentException", METHOD, "UTF-8", "Policy-Encoding"}, null );
      }

      // The full policy XML is traced only at debug level; the guard also skips building the
      // argument array when debug tracing is off.
      if ( LOCATION.beDebug() )
      {
        LOCATION.debugT( CATEGORY, "Policy.setPolicyAsXMLString()",
          "XML-Policy representation: {0}.", new Object[]{ policyXMLString } );
      }      
    }

    return policyXMLString;
  }


  /**
   * Builds the XML through getPolicyAsXMLString and wraps its UTF-8 bytes in an in-memory stream.
   * Each call creates a new stream positioned at the first byte, so callers can read it
   * independently of other calls. Encoding failures are logged and rethrown as PolicyException
   * with key 0101, the same way getPolicyAsXMLString handles them.
   */
  public java.io.InputStream getPolicyAsStream() throws PolicyException, IOException
  {
    final String METHOD = "setPolicyAsStream()";
    java.io.InputStream inputStream = null;

    try
    {
      // This local String shadows the policy field, so inside this method the name policy means
      // the XML text, not the model object.
      String policy = getPolicyAsXMLString();

      // Re-encodes the text with UTF-8, the charset it was decoded with, so the stream bytes match
      // the bytes the writer produced.
      inputStream = new ByteArrayInputStream( policy.getBytes( "UTF-8" ) );
    }
    catch ( UnsupportedEncodingException uee )
    {
      CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, "Policy.setPolicyAsStream()",
        "UnsupportedEncodingException. UTF-8 encoding is not supported.", new Object[0], uee );

      // throw an exception
      throw new PolicyException( LOCATION, "PolicyResourceAccessor_0101",
        new Object[]{"IllegalArgumentException", METHOD, "UTF-8", "Policy-Encoding"}, null );
    }

    return inputStream;
  }


  /**
   * Selects a builder by exact, case-sensitive comparison of the policy type and stores the
   * builder's result in the policy field. Calling equals on each constant means a null type never
   * matches and falls through to the final else, which throws PolicyException with key 0103 naming
   * the unsupported type. Every request type and its Response variant map to the same builder.
   */
  private void setPolicy() throws PolicyException
  {
    final String METHOD = "setPolicy()";
    // Read once at the start; every branch below compares this one value.
    String policyType = policyObject.getPolicyType();


    if ( "applySignatureHeaderAndManifestWithSameKey".equals( policyType ) )
    {
      // Needs one element with a KeyStore key and exactly two message-part references, header
      // first and manifest second; the same private key signs both.
      policy = setPolicyApplySignatureViewAliasHeaderManifest_1();

    }
    else if ( "applyEncryptionPayloadsWithSameCertificate".equals( policyType ) )
    {
      // Needs one element with a KeyStore key and at least one payload reference; each reference
      // becomes its own attachment part under Confidentiality.
      policy = setPolicyApplyEncryptionViewAliasPayloads_1();

    }
    else if ( "applySignatureHeaderAndManifestWithSameKey_EncryptionPayloadsWithSameCertificate".equals( policyType ) )
    {
      // Needs two elements: element 0 signs header and manifest with a keystore private key,
      // element 1 encrypts the payloads with a keystore certificate.
      policy = setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1();

    }
    else if ( "SecurityProfileWSSEApplySignatureBody".equals( policyType ) )
    {
      // The request type here and its Response variant on the next branch both build a body
      // signature from one KeyStore element that carries one body reference and, optionally, a
      // signed timestamp.
      policy = setPolicyApplySignatureViewAliasBody_1();

    }
    else if ( "SecurityProfileWSSEApplySignatureBodyResponse".equals( policyType ) )
    {
      policy = setPolicyApplySignatureViewAliasBody_1();

    }
    else if ( "SecurityProfileWSSEApplyEncryptionBody".equals( policyType ) )
    {
      // Body encryption with a keystore certificate; the Response variant below produces exactly
      // the same policy.
      policy = setPolicyApplyEncryptionViewAliasBody_1();

    }
    else if ( "SecurityProfileWSSEApplyEncryptionBodyResponse".equals( policyType ) )
    {
      policy = setPolicyApplyEncryptionViewAliasBody_1();

    }
    else if ( "SecurityProfileWSSEApplySignatureBodyThenEncryptionBody".equals( policyType ) )
    {
      // Two elements: element 0 signs the body with a keystore private key, element 1 encrypts it
      // with a keystore certificate; the Response variant gives the same result.
      policy = setPolicyApplySignatureViewAliasBody_EncryptionViewAliasBody_1();

    }
    else if ( "SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse".equals( policyType ) )
    {
      policy = setPolicyApplySignatureViewAliasBody_EncryptionViewAliasBody_1();

    }
    else if ( "applySignatureHeaderAndManifestWithSameKeyFile".equals( policyType ) )
    {
      // Types ending in File select builders that take PKCS12 file keys with a password instead of
      // keystore view and alias; this one signs header and manifest with a single key.
      policy = setPolicyApplySignaturePKCS12HeaderManifest_1();

    }
    else if ( "applySignatureHeaderAndManifestWithDifferendKeysFile".equals( policyType ) )
    {
      // The comparison is exact, so this spelling is the value that selects the two-key PKCS12
      // builder: one file key for the header, another for the manifest.
      policy = setPolicyApplySignaturePKCS12HeaderManifest_2();

    }
    else if ( "verifySignatureHeaderAndManifestWithSameCertificate".equals( policyType ) )
    {
      // Verification builders start here. They identify the expected signer by the issuer DN and
      // subject DN of a KeyStoreIssuerToken, and use its keystore view as the trust list, instead
      // of naming a key by alias.
      policy = setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1();

    }
    else if ( "verifyEncryptionPayloadsWithSameKey".equals( policyType ) )
    {
      // Payload decryption with the private key entry at one view and alias; the message parts of
      // the element are not read by this builder.
      policy = setPolicyVerifyEncryptionViewAliasPayloads_1();

    }
    else if ( "verifySignatureHeaderAndManifestWithSameCertificate_EncryptionPayloadsWithSameKey".equals( policyType ) )
    {
      // Two elements: element 0 verifies the header and manifest signature, element 1 supplies the
      // decryption key.
      policy = setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_EncryptionViewAliasPayloads_1();

    }
    else if ( "SecurityProfileWSSEVerifySignatureBody".equals( policyType ) )
    {
      // Body signature verification with an optional timestamp part; its Response variant on the
      // next branch goes to the same builder.
      policy = setPolicyVerifySignatureViewIssuerSubjectBody_1();

    }
    else if ( "SecurityProfileWSSEVerifySignatureBodyResponse".equals( policyType ) )
    {
      policy = setPolicyVerifySignatureViewIssuerSubjectBody_1();

    }
    else if ( "SecurityProfileWSSEVerifyEncryptionBody".equals( policyType ) )
    {
      // Body decryption with one keystore key entry; the Response variant below is handled by the
      // same builder.
      policy = setPolicyVerifyEncryptionViewAliasBody_1();

    }
    else if ( "SecurityProfileWSSEVerifyEncryptionBodyResponse".equals( policyType ) )
    {
      policy = setPolicyVerifyEncryptionViewAliasBody_1();

    }
    else if ( "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody".equals( policyType ) )
    {
      // Decryption together with body signature verification; element 0 is the signer token,
      // element 1 the decryption key.
      policy = setPolicyVerifyEncryptionViewAliasBody_SignatureViewIssuerSubjectBody_1();

    }
    else if ( "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse".equals( policyType ) )
    {
      policy = setPolicyVerifyEncryptionViewAliasBody_SignatureViewIssuerSubjectBody_1();

    }
    else if ( "verifySignatureHeaderAndManifestWithSameCertificateFile".equals( policyType ) )
    {
      // Header and manifest signature verification against a certificate file named by a
      // PKCS12IssuerToken, which also supplies issuer and subject DNs.
      policy = setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1();

    }
    else if ( "verifySignatureHeaderAndManifestWithDifferendCertificateFile".equals( policyType ) )
    {
      // Two PKCS12IssuerToken elements, one for the header and one for the manifest, each with its
      // own certificate file, issuer and subject.
      policy = setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2();

    }
    else
    {
      // throw an exception
      throw new PolicyException( LOCATION, "PolicyResourceAccessor_0103",
        new Object[]{"IllegalArgumentException", METHOD, "The Policy-Type is not supported: " + policyType }, null );
    }

    // DEBUG
    if ( LOCATION.beDebug() )
    {
      // Runs only after a builder has returned, so an unsupported type or a failed check in a
      // builder leaves no Policy-Type trace; the exception is the only record then.
      LOCATION.debugT( CATEGORY, "Policy.setPolicy()",
        "Policy-Type: {0}.", new Object[]{ policyType } );
    }
  }


  /**
   * Builds a signing policy for the main header and the manifest with one keystore private key. It
   * needs exactly one policy element whose key is a KeyStore with view and alias, exactly two
   * non-null references (index 0 header, index 1 manifest), and a WS-Security version and WSSE
   * namespace from the policy object. The result holds one All with a mustUnderstand security
   * header, the version element and one Integrity element with the key token and both parts.
   */
  private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyApplySignatureViewAliasHeaderManifest_1() throws PolicyException
  {
    final String METHOD = "setPolicyApplySignatureViewAliasHeaderManifest_1()";

    // Without a policy object nothing is checked or built; null goes back to setPolicy, and an
    // info entry records it when info logging is enabled.
    if ( policyObject == null )
    {
      if ( CATEGORY.beInfo() )
      {
        CATEGORY.infoT( LOCATION, "Policy.setPolicyApplySignatureViewAliasHeaderManifest_1()",
          "The Policy-Object == NULL --> Return NULL.", new Object[0] );
      }

      return null;
    }


    // The element count is fixed at one: that element's key signs both parts, so zero or two
    // elements are rejected below with the actual length in the message.
    PolicyElement[] aPolicyElements = policyObject.getPolicyElements();

    if ( aPolicyElements == null )
    {
      // throw an exception
      throw new PolicyException( LOCATION, "PolicyResourceAccessor_0101",
        new Object[]{"IllegalArgumentException", METHOD, "NULL", "PolicyElement[]"}, null );
    }
    else if ( aPolicyElements.length != 1 )
    {
      // throw an exception
      throw new PolicyException( LOCATION, "PolicyResourceAccessor_0103",
        new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Policy-Element-Length: " + new Integer ( aPolicyElements.length ) }, null );
    }


    // Exactly two references are required. An array of three is rejected with key 0103 and the
    // text "Message-Part-Length: 3", and a null array with key 0101 before any length is checked.
    String[] aMessageParts = aPolicyElements[0].getMessagePartsArray();

    if ( aMessageParts == null )
    {
      // throw an exception
      throw new PolicyException( LOCATION, "PolicyResourceAccessor_0101",
        new Object[]{"IllegalArgumentException", METHOD, "NULL", "MessagePart-Array"}, null );
    }
    else if ( aMessageParts.length != 2 )
    {
      // throw an exception
      throw new PolicyException( LOCATION, "PolicyResourceAccessor_0103",
        new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Message-Part-Length: " + new Integer ( aMessageParts.length ) }, null );
    }


    KeyStore keyStore = null;

    // instanceof is false for any other key class and for a null key, so only a KeyStore reaches
    // the cast in this branch; every other value goes to the else branch and throws.
    if ( aPolicyElements[0].getKey() instanceof KeyStore )
    {
      keyStore = ( KeyStore )aPolicyElements[0].getKey ();
    }
    else
    {
      // throw an exception
      throw new PolicyException( LOCATION, "PolicyResourceAccessor_0103",
        new Object[]{"IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: " + aPolicyElements[0].getKey().getClass().getName() }, null );
    }


    // View and alias locate the signing private key. Both must be non-null and go into the
    // KeystoreKey element unchanged; no other check is made on their content.
    String view = keyStore.getView();

    if ( view == null )
    {
      // throw an exception
      throw new PolicyException( LOCATION, "PolicyResourceAccessor_0101",
        new Object[]{"IllegalArgumentException", METHOD, "NULL", "KeyStore-View"}, null );
    }


    String alias = keyStore.getAlias();

    if ( alias == null )
    {
      // throw an exception
      throw new PolicyException( LOCATION, "PolicyResourceAccessor_0101",
        new Object[]{"IllegalArgumentException", METHOD, "NULL", "KeyStore-Alias"}, null );
    }


    // Index 0 is taken as the main-header reference and index 1 below as the manifest. Supplying
    // them in the other order would attach the manifest's two algorithms to the header reference
    // and the single canonicalization to the manifest.
    String mainHeaderPart = aMessageParts[0];

    if ( mainHeaderPart == null )
    {
      // throw an exception
      throw new PolicyException( LOCATION, "PolicyResourceAccessor_0101",
        new Object[]{"IllegalArgumentException", METHOD, "NULL", "Main-Header-Part-Reference"}, null );
    }


    String manifestPart = aMessageParts[1];

    if ( manifestPart == null )
    {
      // throw an exception
      throw new PolicyException( LOCATION, "PolicyResourceAccessor_0101",
        new Object[]{"IllegalArgumentException", METHOD, "NULL", "Manifest-Part-Reference"}, null );
    }


    // The version comes from the policy object, not from the element, and is written into the
    // WSSecurityVersion element of All.
    String wSSecurity_Version = policyObject.getWSSecurityVersion();

    if ( wSSecurity_Version == null )
    {
      // throw an exception
      throw new PolicyException( LOCATION, "PolicyResourceAccessor_0101",
        new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSecurity-Version"}, null );
    }


    String wSSENamespace = policyObject.getWSSENamespace();

    if ( wSSENamespace == null )
    {
      // throw an exception
      throw new PolicyException( LOCATION, "PolicyResourceAccessor_0101",
        new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace"}, null );
    }


    // DEBUG
    if ( LOCATION.beDebug() )
    {
      // Traces all values that passed the checks, just before the model is built; a failing check
      // above throws before reaching this trace.
      LOCATION.debugT( CATEGORY, "Policy.setPolicyApplySignatureViewAliasHeaderManifest_1()",
        "View: {0}, Alias: {1}, Main-Header-Part-Reference: {2}, Manifest-Part-Reference: {3}, WSSecurity-Version: {4} and WSSE-Namespace: {5}.",
        new Object[]{ view, alias, mainHeaderPart, manifestPart, wSSecurity_Version, wSSENamespace } );
    }



    // policy
    com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
    {
      // Every builder in this class sets this SAP namespace flag on the root element before adding
      // the WSSE namespace.
      policy.setSAPNamespace ( true );
      // The WSSE namespace is written to the root element exactly as the policy object supplied
      // it; this builder has no timestamp, so getWSUNamespace is not needed here.
      policy.setWSSENamespace ( wSSENamespace );

      // The single All element; everything below is attached to it, and it is placed in the root's
      // vector at the end.
      com.sap.aii.af.sdk.xi.mo.wsp.All all = new com.sap.aii.af.sdk.xi.mo.wsp.All();
      {
        com.sap.aii.af.sdk.xi.mo.wsp.SecurityHeader securityHeader = new com.sap.aii.af.sdk.xi.mo.wsp.SecurityHeader();
        // Marks the security header mustUnderstand "1". The builders whose All holds only
        // Confidentiality, and the builder that decrypts before checking a body signature, leave
        // this attribute unset.
        securityHeader.setMustUnderstand( "1" );
        all.setSecurityHeader ( securityHeader );

        com.sap.aii.af.sdk.xi.mo.wsp.WSSecurityVersion wsSecurityVersion = new com.sap.aii.af.sdk.xi.mo.wsp.WSSecurityVersion();
        wsSecurityVersion.setVersion( wSSecurity_Version );
        all.setWSSecurityVersion ( wsSecurityVersion );

        // Integrity holds the signature settings: one security token naming the key and the
        // ordered list of parts to sign.
        com.sap.aii.af.sdk.xi.mo.wsp.Integrity integrity = new com.sap.aii.af.sdk.xi.mo.wsp.Integrity();
        {
          com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken securityToken = new com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken();
          {
            com.sap.aii.af.sdk.xi.mo.wsp.TokenType tokenType = new com.sap.aii.af.sdk.xi.mo.wsp.TokenType();
            // Every token built in this class uses the X509v3 token type, whatever its key source
            // is.
            tokenType.setvalue ( "wsse:X509v3" );
            securityToken.setTokenType( tokenType );


            // A KeystoreKey names a private key entry by view and alias. Builders that encrypt, or
            // that list trusted certificates, use KeystoreCertificate for the same pair instead.
            KeystoreKey keystoreKey = new KeystoreKey();
            {
              // The token accepts a vector of keys; exactly one entry is added here.
              Vector vKeystoreKey = new Vector();

              keystoreKey.setView( view );
              keystoreKey.setAlias( alias );

              vKeystoreKey.add( keystoreKey );

              securityToken.setKeystoreKeys( vKeystoreKey );
            }

            integrity.setSecurityToken ( securityToken );
          }


          MessageParts mainHeaderMessagePart = new MessageParts();
          {
            // The ID dialect marks the URI as an ID reference. The verification builders use the
            // Path dialect instead and add namespace prefix bindings for their path URIs.
            mainHeaderMessagePart.setDialect( "http://security.sap.com/ID" );

            Algorithm mainHeaderMessagePartAlgorithm_c14n = new Algorithm();
            mainHeaderMessagePartAlgorithm_c14n.setType( "wsse:AlgCanonicalization" );
            // Exclusive XML canonicalization is the only algorithm listed for the header part.
            mainHeaderMessagePartAlgorithm_c14n.setURI( "http://www.w3.org/2001/10/xml-exc-c14n#" );

            Vector vMainHeaderMessagePartAlgorithm = new Vector();
            vMainHeaderMessagePartAlgorithm.add( mainHeaderMessagePartAlgorithm_c14n );
            mainHeaderMessagePart.setAlgorithms( vMainHeaderMessagePartAlgorithm );


            com.sap.aii.af.sdk.xi.mo.wsp.URI mainHeaderMessagePart_URI = new com.sap.aii.af.sdk.xi.mo.wsp.URI();
            // The header reference from the input is used as the URI as given; unlike the
            // timestamp parts in other builders, no "#" is added here.
            mainHeaderMessagePart_URI.setvalue ( mainHeaderPart );
            mainHeaderMessagePart.setURI( mainHeaderMessagePart_URI );
          }


          MessageParts manifestMessagePart = new MessageParts();
          {
            manifestMessagePart.setDialect( "http://security.sap.com/ID" );

            Algorithm manifestMessagePartAlgorithm_c14n = new Algorithm();
            // Two algorithms for the manifest. The variable named _c14n receives the
            // XLinkDigestTransform URI and the one named _XLinkDigestTransform receives exclusive
            // canonicalization, so the list built below reads XLinkDigestTransform first,
            // canonicalization second.
            Algorithm manifestMessagePartAlgorithm_XLinkDigestTransform = new Algorithm();
            {
              manifestMessagePartAlgorithm_c14n.setType( "wsse:AlgCanonicalization" );
              manifestMessagePartAlgorithm_c14n.setURI( "http://sap.com/exchange/2003/07/XLinkDigestTransform" );

              manifestMessagePartAlgorithm_XLinkDigestTransform.setType( "wsse:AlgCanonicalization" );
              manifestMessagePartAlgorithm_XLinkDigestTransform.setURI( "http://www.w3.org/2001/10/xml-exc-c14n#" );
            }

            Vector vManifestMessagePartAlgorithm = new Vector();
            vManifestMessagePartAlgorithm.add( manifestMessagePartAlgorithm_c14n );
            // The add order fixes the algorithm order in the model: the XLinkDigestTransform entry
            // first, exclusive canonicalization second.
            vManifestMessagePartAlgorithm.add( manifestMessagePartAlgorithm_XLinkDigestTransform );
            manifestMessagePart.setAlgorithms( vManifestMessagePartAlgorithm );


            com.sap.aii.af.sdk.xi.mo.wsp.URI manifestMessagePart_URI = new com.sap.aii.af.sdk.xi.mo.wsp.URI();
            manifestMessagePart_URI.setvalue ( manifestPart );
            manifestMessagePart.setURI( manifestMessagePart_URI );
          }

          // Header part first, manifest part second, the same order as the two references checked
          // above.
          Vector vMessageParts = new Vector();
          vMessageParts.add( mainHeaderMessagePart );
          vMessageParts.add( manifestMessagePart );

          // setMessagePartss, with the doubled s, is the model's setter for the whole part list;
          // it receives the vector built just above.
          integrity.setMessagePartss ( vMessageParts );
        }


        // Uses add rather than set because an All can hold several Integrity elements, as the
        // two-key builders further down show.
        all.addIntegrity( integrity );
      }

      Vector vAll = new Vector();
      vAll.add( all );

      // The root takes a vector of All elements; every builder in this class adds exactly one.
      policy.setAlls( vAll );
    }


    // Returned to setPolicy, which stores it in the policy field.
    return policy;
  }

  // ---- builders formerly held in piece 2 ----


    //====================================================================================================================================================================================================================================
    //== SIGNATURE (BODY)                                                                                                                                                                                                         ==
    //====================================================================================================================================================================================================================================

    /**
     * <p>
     * Sets the Policy for.. Signature WSS1/WSUT/Body
     * </p>
     */
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyApplySignatureViewAliasBody_1() throws PolicyException {

        //----- Debug -------------------
        final String METHOD = "setPolicyApplySignatureViewAliasBody_1()";
        //------------------------------

        // Policy-Object.
        if (Policy.this.policyObject == null) {
            //----- Information --------
            if (CATEGORY.beInfo()) {
                // Without a policy object the method returns null right after this info entry; no
                // check or model building happens.
                CATEGORY.infoT(LOCATION,"Policy."+METHOD,"The Policy-Object == NULL --> Return NULL." , new Object[]{});
            }
            //--------------------------
            return null;
        }
        // Policy-Element-Array.
        PolicyElement[]         aPolicyElements         = Policy.this.policyObject.getPolicyElements();
        // One element is required; its key signs the body part and, when the timestamp flag is on,
        // the timestamp part as well.
        if (aPolicyElements == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "Policy-Element[]"}, null);
        }
        // Policy-Element-Array --> Length.
        if (aPolicyElements.length != 1) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length)}, null);
        }
        // MessagePart-Array.
        String[]                aMessageParts           = aPolicyElements[0].getMessagePartsArray();
        if (aMessageParts == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "MessagePart-Array"}, null);
        }
        // MessagePart-Array --> Length.
        if (aMessageParts.length != 1) {
            // Exactly one reference, the body part, is accepted; zero or two references are
            // rejected with the length in the message.
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Message-Part-Length: " + new Integer(aMessageParts.length)}, null);
        }
        // View / Alias.
        String view = null;
        String alias = null;
        KeyStore keyStore = null;
        // Key (--> Alias).
        if ((aPolicyElements[0].getKey() instanceof KeyStore)) {
            // View and alias are read only inside this branch, and the else branch throws, so both
            // are non-null once past this block.
            keyStore        = (KeyStore)aPolicyElements[0].getKey();
            //
            view            = keyStore.getView();
            if (view == null) {
                throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "KeyStore-View"}, null);
            }
            //
            alias        = keyStore.getAlias();
            if (alias == null) {
                throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "KeyStore-Alias"}, null);
            }
        }
        else {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{"IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: " + aPolicyElements[0].getKey().getClass().getName()}, null);
        }
        // Body-Part-Reference.
        String                  bodyPart                = aMessageParts[0];
        // The single reference becomes the URI of the body part built further down.
        if (bodyPart == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "Body-Part-Reference"}, null);
        }
        // WSSecurity-Version.
        String wSSecurity_Version = Policy.this.policyObject.getWSSecurityVersion();
        // Version and namespace are checked after the key and the body reference, so a message
        // with several missing values reports the first in this order.
        if (wSSecurity_Version == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSecurity-Version"}, null);
        }
        // WSSE-Namespace.
        String                  wSSENamespace           = Policy.this.policyObject.getWSSENamespace();
        if (wSSENamespace == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace"}, null);
        }

        //----- Debug -------------------
        if (LOCATION.beDebug()) {
            // Traces the checked inputs; the timestamp flag and expiration time are not part of
            // this trace.
            LOCATION.debugT(CATEGORY,"Policy."+METHOD,"View: {0}, Alias: {1}, Body-Part-Reference: {2}, WSSecurity-Version: {3} and WSSE-Namespace: {4}.", new Object[]{view, alias, bodyPart, wSSecurity_Version, wSSENamespace});
        }
        //--------------------------------


        //----------------------------------------------------------------------------------------
        // Root-Element Policy.
        //----------------------------------------------------------------------------------------
        com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();

        //----------------------------------------------------------------------------------------
        // Attributes ==> SAP-Namespace / WSSE-Namespace.
        //----------------------------------------------------------------------------------------
        // SAP-Namespace = true.
        policy.setSAPNamespace(true);

        // WSSE-Namespace = {@link PolicyObject.getWSSENamespace()}.
        policy.setWSSENamespace(wSSENamespace);


        //----------------------------------------------------------------------------------------
        // Policy-Element-All.
        //----------------------------------------------------------------------------------------
        All all = new All();


                //----------------------------------------------------------------------------------------
                // Element-All --> SecurityHeader.
                //----------------------------------------------------------------------------------------
                SecurityHeader securityHeader = new SecurityHeader();

                // Attributes ==> MustUnderstand = "1".
                securityHeader.setMustUnderstand("1");

                //
                all.setSecurityHeader(securityHeader);


                //----------------------------------------------------------------------------------------
                // Element-All --> WSSecurity-Version.
                //----------------------------------------------------------------------------------------
                WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();

                // Attributes ==> Version = {@link PolicyObject.getWSSecurityVersion()}.
                wSSecurityVersion.setVersion(wSSecurity_Version);


                //
                all.setWSSecurityVersion(wSSecurityVersion);

                //----------------------------------------------------------------------------------------
                // Element-All --> MessageAge.
                //----------------------------------------------------------------------------------------
                String                  wSUTimestampTargetID    = null;
                // When the policy object asks for a WSU timestamp, a new GUID gives the timestamp
                // a target ID and a MessageAge element carries that ID, plus an age when
                // expiration is also enabled. The same flag is read again further down to add a
                // signed part that points at this ID.
                if (Policy.this.policyObject.getWSUTimestamp()) {
                    try {
                        // GUID-Objects.
                        IGUIDGeneratorFactory    gUIDGeneratorFactory    = GUIDGeneratorFactory.getInstance();
                        IGUIDGenerator           gUIDGenerator           = gUIDGeneratorFactory.createGUIDGenerator();
                        // createGUID can throw GUIDVersionException. The catch below logs it and
                        // throws PolicyException with key 0103, so no policy is returned with a
                        // timestamp but without an ID. The ID is "wsu-targetID-" followed by the
                        // GUID's string form, new on every build.
                        IGUID                    wsuTargetIdGUID         = gUIDGenerator.createGUID(1);
                        // WS-Security Utility Target-ID.
                        wSUTimestampTargetID                             = "wsu-targetID-".concat(wsuTargetIdGUID.toString());

                        //
                        MessageAge messageAge = new MessageAge();

                        // Attributes ==> TargetID = XML-Reference.
                        messageAge.setTargetID(wSUTimestampTargetID);

                        // Age is set only when expiration is enabled; an expires time of 300
                        // becomes the string "300". Without expiration the MessageAge carries only
                        // the target ID.
                        if (Policy.this.policyObject.getWSUTimestampExpiration()) {
                            // Attributes ==> Age = Timestamp expiration time.
                            messageAge.setAge(Integer.toString(Policy.this.policyObject.getWSUTimestampExpiresTime()));
                        }

                        // The MessageAge is attached to All only inside this timestamp branch;
                        // without the flag All has no MessageAge.
                        all.setMessageAge(messageAge);
                    }

                    // GUID-Version not correct.
                    catch (GUIDVersionException gUIDVersionException) {
                        //----- Logging -----------
                        CATEGORY.logThrowableT(500, LOCATION, "Policy."+METHOD, "GUIDVersionException. Couldn't generate a GUID." , new Object[]{}, gUIDVersionException);
                        //-------------------------
                        throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{"IllegalArgumentException", METHOD, "Couldn't generate a GUID."}, null);
                    }
                }


                //----------------------------------------------------------------------------------------
                // Element-All --> Integrity = SIGNATURE.
                //----------------------------------------------------------------------------------------
                Integrity integrity = new Integrity();


                        //----------------------------------------------------------------------------------------
                        // Element-Signature --> SecurityToken.
                        //----------------------------------------------------------------------------------------
                        SecurityToken securityToken = new SecurityToken();


                                //----------------------------------------------------------------------------------------
                                // Element-SecurityToken --> TokenType.
                                //----------------------------------------------------------------------------------------
                                TokenType tokenType = new TokenType();

                                // Value.
                                tokenType.setvalue("wsse:X509v3");

                                //
                                securityToken.setTokenType(tokenType);


                                //----------------------------------------------------------------------------------------
                                // Element-SecurityToken --> KeystoreKeys.
                                //----------------------------------------------------------------------------------------
                                KeystoreKey             keystoreKey             = new KeystoreKey();
                                // One KeystoreKey with the checked view and alias; the token's key
                                // vector holds no other entries.
                                Vector                  vKeystoreKey            = new Vector();

                                // ACF-Keystore-View.
                                keystoreKey.setView(view);
                                // Entry-Alias.
                                keystoreKey.setAlias(alias);

                                //
                                vKeystoreKey.add(keystoreKey);
                                //
                                securityToken.setKeystoreKeys(vKeystoreKey);


                        //
                        integrity.setSecurityToken(securityToken);


                        //----------------------------------------------------------------------------------------
                        // Element-Signature --> Body-MessagePart.
                        //----------------------------------------------------------------------------------------
                        Vector vMessageParts            = new Vector();
                        // The body part uses the ID dialect, exclusive canonicalization, and the
                        // body reference as URI.
                        MessageParts bodyMessagePart    = new MessageParts();

                        // Attributes ==> Dialect = "http://security.sap.com/ID".
                        bodyMessagePart.setDialect("http://security.sap.com/ID");


                                //----------------------------------------------------------------------------------------
                                // Element-Part --> Element-Algorithm.
                                //----------------------------------------------------------------------------------------
                                Algorithm bodyMessagePartAlgorithm_c14n                = new Algorithm();
                                //
                                bodyMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
                                //
                                bodyMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
                                //
                                Vector vBodyMessagePartAlgorithm        = new Vector();
                                vBodyMessagePartAlgorithm.add(bodyMessagePartAlgorithm_c14n);
                                //
                                bodyMessagePart.setAlgorithms(vBodyMessagePartAlgorithm);


                                //----------------------------------------------------------------------------------------
                                // Element-Part --> Element-URI.
                                //----------------------------------------------------------------------------------------
                                URI bodyMessagePart_URI = new URI();
                                //
                                bodyMessagePart_URI.setvalue(bodyPart);
                                //
                                bodyMessagePart.setURI(bodyMessagePart_URI);

                        //
                        vMessageParts.add(bodyMessagePart);

                        //----------------------------------------------------------------------------------------
                        // Element-Signature --> Timestamp-MessagePart.
                        //----------------------------------------------------------------------------------------
                        if (Policy.this.policyObject.getWSUTimestamp()) {
                            // Built only with the timestamp flag on. Both this block and the
                            // MessageAge block test getWSUTimestamp, so the target ID is set here
                            // as long as the flag does not change between the two calls.
                            MessageParts timestampMessagePart    = new MessageParts();

                            // Attributes ==> Dialect = "http://security.sap.com/ID".
                            timestampMessagePart.setDialect("http://security.sap.com/ID");


                                    //----------------------------------------------------------------------------------------
                                    // Element-Part --> Element-Algorithm.
                                    //----------------------------------------------------------------------------------------
                                    Algorithm timestampMessagePartAlgorithm_c14n                = new Algorithm();
                                    //
                                    timestampMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
                                    //
                                    timestampMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
                                    //
                                    Vector vTimestampMessagePartAlgorithm        = new Vector();
                                    vTimestampMessagePartAlgorithm.add(timestampMessagePartAlgorithm_c14n);
                                    //
                                    timestampMessagePart.setAlgorithms(vTimestampMessagePartAlgorithm);


                                    //----------------------------------------------------------------------------------------
                                    // Element-Part --> Element-URI.
                                    //----------------------------------------------------------------------------------------
                                    URI timestampMessagePart_URI = new URI();

                                    //
                                    timestampMessagePart_URI.setvalue("#".concat(wSUTimestampTargetID));

                                    //
                                    timestampMessagePart.setURI(timestampMessagePart_URI);

                            // The timestamp part follows the body part. Its URI is "#" plus the
                            // target ID, so an ID wsu-targetID-G gives the URI #wsu-targetID-G,
                            // the same value the MessageAge element carries.
                            vMessageParts.add(timestampMessagePart);
                        }

                // The vector is set once both parts are in; it holds one entry, or two with the
                // timestamp flag on.
                integrity.setMessagePartss(vMessageParts);

                all.addIntegrity(integrity);

        //
        Vector vAll = new Vector();
        vAll.add(all);
        //
        policy.setAlls(vAll);


        return policy;
    }


    //====================================================================================================================================================================================================================================
    //== ENCRYPTION (XMLEncryption)                                                                                                                                                                                               ==
    //====================================================================================================================================================================================================================================

    /**
     * <p>
     * Sets the Policy for.. Encryption XMLEncryption/Body
     * </p>
     */
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyApplyEncryptionViewAliasBody_1() throws PolicyException {

        //----- Debug -------------------
        final String METHOD = "setPolicyApplyEncryptionViewAliasBody_1()";
        //------------------------------

        // Policy-Object.
        if (Policy.this.policyObject == null) {
            //----- Information --------
            if (CATEGORY.beInfo()) {
                // Without a policy object, null is returned with no checks.
                CATEGORY.infoT(LOCATION,"Policy."+METHOD,"The Policy-Object == NULL --> Return NULL." , new Object[]{});
            }
            //--------------------------
            return null;
        }
        // Policy-Element-Array.
        PolicyElement[]         aPolicyElements         = Policy.this.policyObject.getPolicyElements();
        if (aPolicyElements == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "Policy-Element[]"}, null);
        }
        // Policy-Element-Array --> Length.
        if (aPolicyElements.length != 1) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length)}, null);
        }
        // MessagePart-Array.
        String[]                aMessageParts           = aPolicyElements[0].getMessagePartsArray();
        if (aMessageParts == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "MessagePart-Array"}, null);
        }
        // MessagePart-Array --> Length.
        if (aMessageParts.length == 0) {
            // Only an empty array is rejected here. Any non-empty array passes, and the model
            // below uses its first entry alone, so extra entries do not appear in the policy.
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Message-Part-Length: " + new Integer(aMessageParts.length)}, null);
        }
        // View / Alias.
        String                  view                    = null;
        String                  alias                   = null;
        KeyStore keyStore = null;
        // Key (--> Alias).
        if ((aPolicyElements[0].getKey() instanceof KeyStore)) {
            // The key must be a KeyStore; its view and alias name the certificate entry used to
            // encrypt the body.
            keyStore = (KeyStore)aPolicyElements[0].getKey();
            //
            view = keyStore.getView();
            if (view == null) {
                throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "KeyStore-View"}, null);
            }
            //
            alias = keyStore.getAlias();
            if (alias == null) {
                throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "KeyStore-Alias"}, null);
            }
        }
        else {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{"IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: " + aPolicyElements[0].getKey().getClass().getName()}, null);
        }
        // WSSecurity-Version.
        String                  wSSecurity_Version      = Policy.this.policyObject.getWSSecurityVersion();
        if (wSSecurity_Version == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSecurity-Version"}, null);
        }
        // WSSE-Namespace.
        String                  wSSENamespace           = Policy.this.policyObject.getWSSENamespace();
        if (wSSENamespace == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace"}, null);
        }

        //----- Debug -------------------
        if (LOCATION.beDebug()) {
            // The trace omits the body reference, which is read straight from the array when the
            // part is built.
            LOCATION.debugT(CATEGORY,"Policy."+METHOD,"View: {0}, Alias: {1}, WSSecurity-Version: {2} and WSSE-Namespace: {3}.", new Object[]{view, alias, wSSecurity_Version, wSSENamespace});
        }
        //--------------------------------


        //----------------------------------------------------------------------------------------
        // Root-Element Policy.
        //----------------------------------------------------------------------------------------
        com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();

        //----------------------------------------------------------------------------------------
        // Attributes ==> SAP-Namespace / WSSE-Namespace.
        //----------------------------------------------------------------------------------------
        // SAP-Namespace = true.
        policy.setSAPNamespace(true);

        // WSSE-Namespace = {@link PolicyObject.getWSSENamespace()}.
        policy.setWSSENamespace(wSSENamespace);


        //----------------------------------------------------------------------------------------
        // Policy-Element-All.
        //----------------------------------------------------------------------------------------
        All all = new All();


                //----------------------------------------------------------------------------------------
                // Element-All --> SecurityHeader.
                //----------------------------------------------------------------------------------------
                SecurityHeader securityHeader = new SecurityHeader();


                //
                all.setSecurityHeader(securityHeader);


                //----------------------------------------------------------------------------------------
                // Element-All --> WSSecurity-Version.
                //----------------------------------------------------------------------------------------
                WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();

                // Attributes ==> Version = {@link PolicyObject.getWSSecurityVersion()}.
                wSSecurityVersion.setVersion(wSSecurity_Version);


                //
                all.setWSSecurityVersion(wSSecurityVersion);


                //----------------------------------------------------------------------------------------
                // Element-All --> Confidentiality = ENCRYPTION.
                //----------------------------------------------------------------------------------------
                Confidentiality confidentiality = new Confidentiality();


                        //----------------------------------------------------------------------------------------
                        // Element-Encryption --> EncryptionType.
                        //----------------------------------------------------------------------------------------
                        EncryptionType encryptionType = new EncryptionType();

                        // Value.
                        encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");

                        //
                        confidentiality.setEncryptionType(encryptionType);


                        //----------------------------------------------------------------------------------------
                        // Element-Encryption --> Algorithm.
                        //----------------------------------------------------------------------------------------
                        Algorithm                       algorithm_AlgEncryption                 = new Algorithm();


                                // Attributes ==> Type / URI.
                                algorithm_AlgEncryption.setType("wsse:AlgEncryption");
                                // Encryption type element content and triple-DES in CBC mode are
                                // the same pair every Confidentiality element in this class uses.
                                // The security header above is created without mustUnderstand.
                                algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");


                        //
                        confidentiality.setAlgorithm(algorithm_AlgEncryption);


                        //----------------------------------------------------------------------------------------
                        // Element-Encryption --> SecurityToken.
                        //----------------------------------------------------------------------------------------
                        SecurityToken  securityToken = new SecurityToken();


                                //----------------------------------------------------------------------------------------
                                // Element-SecurityToken --> TokenType.
                                //----------------------------------------------------------------------------------------
                                TokenType tokenType = new TokenType();

                                // Value.
                                tokenType.setvalue("wsse:X509v3");

                                //
                                securityToken.setTokenType(tokenType);


                                //----------------------------------------------------------------------------------------
                                // Element-SecurityToken --> KeystoreCertificates.
                                //----------------------------------------------------------------------------------------
                                KeystoreCertificate             keystoreCertificate                     = new KeystoreCertificate();
                                // KeystoreCertificate rather than KeystoreKey, because encrypting
                                // uses the certificate stored under the view and alias, not a
                                // private key.
                                Vector                          vKeystoreCertificate                    = new Vector();

                                // ACF-Keystore-View.
                                keystoreCertificate.setView(view);
                                // Entry-Alias.
                                keystoreCertificate.setAlias(alias);

                                //
                                vKeystoreCertificate.add(keystoreCertificate);
                                //
                                securityToken.setKeystoreCertificates(vKeystoreCertificate);


                        //
                        confidentiality.setSecurityToken(securityToken);


                        //----------------------------------------------------------------------------------------
                        // Element-Encryption --> Body-MessagePart.
                        //----------------------------------------------------------------------------------------
                        Vector vMessageParts = new Vector();
                        // The body part carries only dialect and URI, with no canonicalization
                        // algorithm. The URI is the first array entry, so for the references
                        // {"a","b"} only "a" appears in the policy.
                        MessageParts bodyMessagePart = new MessageParts();

                        // Attributes ==> Dialect = "http://security.sap.com/ID".
                        bodyMessagePart.setDialect("http://security.sap.com/ID");


                                //----------------------------------------------------------------------------------------
                                // Element-Part --> Element-URI.
                                //----------------------------------------------------------------------------------------
                                URI bodyMessagePart_URI = new URI();
                                //
                                bodyMessagePart_URI.setvalue(aMessageParts[0]);
                                //
                                bodyMessagePart.setURI(bodyMessagePart_URI);

                        //
                        vMessageParts.add(bodyMessagePart);
                        //
                        confidentiality.setMessagePartss(vMessageParts);

                //
                all.addConfidentiality(confidentiality);

        //
        Vector vAll = new Vector();
        vAll.add(all);
        //
        policy.setAlls(vAll);


        return policy;
    }
  // ---- builders formerly held in piece 3 ----

    /*
     *                          private METHODS
     *-------------------------------------------------------------------------*/

    /*
     *                     PolicyApplySignature_ViewAliasBody_EncryptionViewAliasBody-1
     *------------------------------------------------------------------------*/
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyApplySignatureViewAliasBody_EncryptionViewAliasBody_1() throws PolicyException
    {
        // Method label used in the log and exception arguments below; it is not reassigned in this
        // method.
        String METHOD = "setPolicyApplySignatureViewAliasBody_EncryptionViewAliasBody_1()";

        // The Policy-Object == NULL?!
        if(policyObject == null)
        {
            // Without a policy object an info entry is written and null returned.
            if(CATEGORY.beInfo())
            {
                CATEGORY.infoT(LOCATION, 
                    "Policy."+METHOD, 
                    "The Policy-Object == NULL --> Return NULL.", new Object[] {  });
            }
            return null;
        }

        // Get the Policy-Elements.
        PolicyElement[] aPolicyElements = policyObject.getPolicyElements();

        // The Policy-Elements == NULL?!
        if(aPolicyElements == null)
        {
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0101", new Object[]{ "IllegalArgumentException", METHOD, "NULL", "Policy-Element[]" }, null);
        }

        // Check the supported Policy.
        if(aPolicyElements.length != 2)
        {
            // Exactly two elements: element 0 for signing, element 1 for encryption. One or three
            // elements are rejected with key 0103 and the length.
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0103", new Object[]{ "IllegalArgumentException", METHOD, "The Policy is not supported. Policy-Element-Length: "+new Integer(aPolicyElements.length) }, null);
        }

        // The signature element must carry exactly one body reference.
        String[] aMessageParts_Signature = aPolicyElements[0].getMessagePartsArray();
        // The MessageParts-Array == NULL?!
        if(aMessageParts_Signature == null)
        {
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0101", new Object[]{ "IllegalArgumentException", METHOD, "NULL", "Signature MessagePart-Array" }, null);
        }
        // Check the supported Policy.
        if(aMessageParts_Signature.length != 1)
        {
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0103", new Object[]{ "IllegalArgumentException", METHOD, "The Policy is not supported. Message-Part-Length: "+new Integer(aMessageParts_Signature.length) }, null);
        }

        KeyStore keyStore_Signature = null;
        // The signing key must be a KeyStore entry; any other class throws with its class name.
        if(aPolicyElements[0].getKey() instanceof KeyStore)
        {
            keyStore_Signature = (KeyStore)aPolicyElements[0].getKey();
        }
        else
        {
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0103", new Object[]{ "IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: "+aPolicyElements[0].getKey().getClass().getName() }, null);
        }

        // View and alias of element 0 locate the signing private key used in the Integrity token.
        String view_Signature = keyStore_Signature.getView();
        // The KeyStore-View-Name == NULL?!
        if(view_Signature == null)
        {
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0101", new Object[]{ "IllegalArgumentException", METHOD, "NULL", "KeyStore-View" }, null);
        }
        String alias_Signature = keyStore_Signature.getAlias();
        // The KeyStore-Alias-Name == NULL?!
        if(alias_Signature == null)
        {
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0101", new Object[]{ "IllegalArgumentException", METHOD, "NULL", "KeyStore-Alias" }, null);
        }

        // The signature body reference; a null entry is reported under the name of the signature
        // array.
        String bodyPart_Signature = aMessageParts_Signature[0];
        // The Body Message-Parts-String == NULL?!
        if(bodyPart_Signature == null)
        {
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0101", new Object[]{ "IllegalArgumentException", METHOD, "NULL", "Signature MessagePart-Array" }, null);
        }

        // The encryption element must also carry exactly one reference, checked independently of
        // the signature element.
        String[] aMessageParts_Encryption = aPolicyElements[1].getMessagePartsArray();
        // The MessageParts-Array == NULL?!
        if(aMessageParts_Encryption == null)
        {
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0101", new Object[]{ "IllegalArgumentException", METHOD, "NULL", "Encryption MessagePart-Array" }, null);
        }
        // Check the supported Policy.
        if(aMessageParts_Encryption.length != 1)
        {
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0103", new Object[]{ "IllegalArgumentException", METHOD, "The Policy is not supported. Encryption Message-Part-Length: "+new Integer(aMessageParts_Encryption.length) }, null);
        }

        KeyStore keyStore_Encryption = null;
        // The encryption key must also be a KeyStore; its view and alias name the encryption
        // certificate.
        if(aPolicyElements[1].getKey() instanceof KeyStore)
        {
            keyStore_Encryption = (KeyStore)aPolicyElements[1].getKey();
        }
        else
        {
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0103", new Object[]{ "IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: "+aPolicyElements[1].getKey().getClass().getName() }, null);
        }

        String view_Encryption = keyStore_Encryption.getView();
        // The KeyStore-View-Name == NULL?!
        if(view_Encryption == null)
        {
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0101", new Object[]{ "IllegalArgumentException", METHOD, "NULL", "KeyStore-View" }, null);
        }
        String alias_Encryption = keyStore_Encryption.getAlias();
        // The KeyStore-Alias-Name == NULL?!
        if(alias_Encryption == null)
        {
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0101", new Object[]{ "IllegalArgumentException", METHOD, "NULL", "KeyStore-Alias" }, null);
        }

        // The two body references are not compared with each other, so equal or different values
        // both pass.
        String bodyPart_Encryption = aMessageParts_Encryption[0];
        // The Body Message-Parts-String == NULL?!
        if(bodyPart_Encryption == null)
        {
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0101", new Object[]{ "IllegalArgumentException", METHOD, "NULL", "Encryption MessagePart-Array" }, null);
        }

        // Version and namespace are read once and serve both the signature and the encryption
        // sections.
        String wSSecurity_Version = policyObject.getWSSecurityVersion();
        // The WSSecurity-Version == NULL?!
        if(wSSecurity_Version == null)
        {
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0101", new Object[]{ "IllegalArgumentException", METHOD, "NULL", "WSSecurity-Version" }, null);
        }

        String wSSENamespace = policyObject.getWSSENamespace();
        // The WSSE-Namespace == NULL?!
        if(wSSENamespace == null)
        {
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0101", new Object[]{ "IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace" }, null);
        }

        if(LOCATION.beDebug())
        {
            // Traces both sets of key data and the signature reference; the encryption reference
            // is not part of this trace.
            LOCATION.debugT(CATEGORY, 
                "Policy."+METHOD, 
                "Signature-View: {0}, Signature-Alias: {1}, Signature-Body-Part-Reference: {2}, Encryption-View: {3}, Encryption-Alias: {4}, WSSecurity-Version: {5} and WSSE-Namespace: {6}.", new Object[] { view_Signature, alias_Signature, bodyPart_Signature, view_Encryption, alias_Encryption, wSSecurity_Version, wSSENamespace });
        }

        // Build the Policy.
        com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
        policy.setSAPNamespace(true);
        policy.setWSSENamespace(wSSENamespace);
        
        // All
        All all = new All();
        
        // All - SecurityHeader
        SecurityHeader securityHeader = new SecurityHeader();
        // mustUnderstand "1", as in the other builders that sign.
        securityHeader.setMustUnderstand("1");
        all.setSecurityHeader(securityHeader);
        
        // All - WSSecurityVersion
        WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
        wSSecurityVersion.setVersion(wSSecurity_Version);
        all.setWSSecurityVersion(wSSecurityVersion);
        
        // All - WSUTimestamp
        String timestampPart = null;
        // Optional timestamp, built the same way as in the body-signing builder: a GUID target ID,
        // a MessageAge with that ID, and later a signed part pointing at it.
        if(policyObject.getWSUTimestamp())
        {
            try
            {
                IGUIDGeneratorFactory guidGeneratorFactory = GUIDGeneratorFactory.getInstance();
                IGUIDGenerator guidGenerator = guidGeneratorFactory.createGUIDGenerator();
                IGUID wsuTargetIdGUID = guidGenerator.createGUID(1);
                // The ID has the form wsu-targetID-<GUID string>; plain concatenation gives the
                // same text as concat in the other builder.
                timestampPart = "wsu-targetID-"+wsuTargetIdGUID.toString();

                MessageAge messageAge = new MessageAge();
                
                messageAge.setTargetID(timestampPart);
                
                if(policyObject.getWSUTimestampExpiration())
                {
                    // The age string is the expires time written in decimal; it is set only when
                    // expiration is enabled.
                    messageAge.setAge(Integer.toString(policyObject.getWSUTimestampExpiresTime()));
                }
                all.setMessageAge(messageAge);
            }
            catch(GUIDVersionException gve)
            {
                // A GUID version failure is logged and rethrown as PolicyException; no partial
                // policy is returned to setPolicy.
                CATEGORY.logThrowableT(500, 
                    LOCATION, 
                    "Policy."+METHOD, 
                    "GUIDVersionException. Couldn't generate a GUID.", new Object[] {  }, gve);

                throw new PolicyException(LOCATION,
                "PolicyResourceAccessor_0103", new Object[]{ "IllegalArgumentException", METHOD, "Couldn't generate a GUID." }, null);
            }
        }
        
        // All - Integrity
        // All - Integrity - SecurityToken
        Integrity integrity = new Integrity();
        // Signature token: X509v3 with a KeystoreKey taken from element 0.
        SecurityToken securityToken_Signature = new SecurityToken();
        TokenType tokenType_Signature = new TokenType();
        tokenType_Signature.setvalue("wsse:X509v3");
        securityToken_Signature.setTokenType(tokenType_Signature);
        
        // All - Integrity - SecurityToken - KeystoreKey
        KeystoreKey keystoreKey_Signature = new KeystoreKey();
        Vector vKeystoreKey_Signature = new Vector();
        keystoreKey_Signature.setView(view_Signature);
        keystoreKey_Signature.setAlias(alias_Signature);
        vKeystoreKey_Signature.add(keystoreKey_Signature);
        securityToken_Signature.setKeystoreKeys(vKeystoreKey_Signature);
        
        integrity.setSecurityToken(securityToken_Signature);
        
        // All - Integrity - MessageParts
        Vector vMessageParts_Signature = new Vector();
        
        // All - Integrity - MessageParts - Body
        MessageParts bodyMessagePart_Signature = new MessageParts();
        // Body part for signing: ID dialect, exclusive canonicalization, and the signature
        // reference as URI.
        bodyMessagePart_Signature.setDialect("http://security.sap.com/ID");
        
        // All - Integrity - MessageParts - Body - AlgCanonicalization_C14N
        Algorithm bodyMessagePartAlgorithm_c14n_Signature = new Algorithm();
        bodyMessagePartAlgorithm_c14n_Signature.setType("wsse:AlgCanonicalization");
        bodyMessagePartAlgorithm_c14n_Signature.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
        Vector vBodyMessagePartAlgorithm_Signature = new Vector();
        vBodyMessagePartAlgorithm_Signature.add(bodyMessagePartAlgorithm_c14n_Signature);
        bodyMessagePart_Signature.setAlgorithms(vBodyMessagePartAlgorithm_Signature);
        
        // All - Integrity - MessageParts - Body - URI
        com.sap.aii.af.sdk.xi.mo.wsp.URI bodyMessagePart_URI_Signature = new com.sap.aii.af.sdk.xi.mo.wsp.URI();
        bodyMessagePart_URI_Signature.setvalue(bodyPart_Signature);
        bodyMessagePart_Signature.setURI(bodyMessagePart_URI_Signature);
        vMessageParts_Signature.add(bodyMessagePart_Signature);
        
        // All - Integrity - MessageParts - wsu-targetID-xyz
        if(policyObject.getWSUTimestamp())
        {
            // Same flag test as above, so timestampPart holds the generated ID whenever this block
            // runs, unless the flag changes between the two calls.
            MessageParts timestampMessagePart = new MessageParts();
            timestampMessagePart.setDialect("http://security.sap.com/ID");
            
            // All - Integrity - MessageParts - wsu-targetID-xyz - AlgCanonicalization-C14N
            Algorithm timestampMessagePartAlgorithm_c14n = new Algorithm();
            timestampMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
            timestampMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
            Vector vTimestampMessagePartAlgorithm = new Vector();
            vTimestampMessagePartAlgorithm.add(timestampMessagePartAlgorithm_c14n);
            timestampMessagePart.setAlgorithms(vTimestampMessagePartAlgorithm);
            
            // All - Integrity - MessageParts - wsu-targetID-xyz - URI
            com.sap.aii.af.sdk.xi.mo.wsp.URI timestampMessagePart_URI = new com.sap.aii.af.sdk.xi.mo.wsp.URI();
            // A fragment reference: "#" followed by the ID given to MessageAge above.
            timestampMessagePart_URI.setvalue("#"+timestampPart);
            timestampMessagePart.setURI(timestampMessagePart_URI);
            vMessageParts_Signature.add(timestampMessagePart);
        }
        
        integrity.setMessagePartss(vMessageParts_Signature);
        
        // The Integrity element is complete; the Confidentiality built below uses only data from
        // element 1.
        all.addIntegrity(integrity);
        
        // All - Confidentiality
        Confidentiality confidentiality = new Confidentiality();
        
        // All - Confidentiality - EncryptionType
        EncryptionType encryptionType = new EncryptionType();
        // Content encryption with triple-DES CBC, as in the single body-encryption builder.
        encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");
        confidentiality.setEncryptionType(encryptionType);
        
        // All - Confidentiality - Algorithm
        Algorithm algorithm_AlgEncryption = new Algorithm();
        algorithm_AlgEncryption.setType("wsse:AlgEncryption");
        algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");
        confidentiality.setAlgorithm(algorithm_AlgEncryption);
        
        // All - Confidentiality - SecurityToken
        SecurityToken securityToken_Encryption = new SecurityToken();
        TokenType tokenType_Encryption = new TokenType();
        tokenType_Encryption.setvalue("wsse:X509v3");
        securityToken_Encryption.setTokenType(tokenType_Encryption);
        
        // All - Confidentiality - SecurityToken - KeyStoreCertificate
        KeystoreCertificate keystoreCertificate_Encryption = new KeystoreCertificate();
        // Certificate entry from the view and alias of element 1.
        Vector vKeystoreCertificate_Encryption = new Vector();
        keystoreCertificate_Encryption.setView(view_Encryption);
        keystoreCertificate_Encryption.setAlias(alias_Encryption);
        vKeystoreCertificate_Encryption.add(keystoreCertificate_Encryption);
        securityToken_Encryption.setKeystoreCertificates(vKeystoreCertificate_Encryption);
        
        confidentiality.setSecurityToken(securityToken_Encryption);
        
        // All - Confidentiality - MessageParts
        Vector vMessageParts_Encryption = new Vector();
        
        // All - Confidentiality - MessageParts - Body
        MessageParts bodyMessagePart_Encryption = new MessageParts();
        // The encryption part has only dialect and URI, no algorithms.
        bodyMessagePart_Encryption.setDialect("http://security.sap.com/ID");
        
        // All - Confidentiality - MessageParts - Body - URI
        com.sap.aii.af.sdk.xi.mo.wsp.URI bodyMessagePart_URI_Encryption = new com.sap.aii.af.sdk.xi.mo.wsp.URI();
        bodyMessagePart_URI_Encryption.setvalue(bodyPart_Encryption);
        bodyMessagePart_Encryption.setURI(bodyMessagePart_URI_Encryption);
        vMessageParts_Encryption.add(bodyMessagePart_Encryption);
        
        confidentiality.setMessagePartss(vMessageParts_Encryption);
        
        // Both the signature and the encryption sections now sit in the same All element.
        all.addConfidentiality(confidentiality);
        
        // Build a Vector of All-Part.
        Vector vAll = new Vector();
        vAll.add(all);
        policy.setAlls(vAll);

        return policy;
    }

  // ---- builders formerly held in piece 4 ----

    /***************************************************************************************************************************/

    /**
     * setPolicyApplyEncryptionViewAliasPayloads_1.
     *
     * Description: Builds the policy that encrypts the payload attachments with the certificate
     *              of one View-Alias.
     *              The returned com.sap.aii.af.sdk.xi.mo.wsp.Policy holds one All-element with:
     *                - a Security-Header and the WSSecurity-Version
     *                - a Confidentiality-element:
     *                  * encryption type "http://www.w3.org/2001/04/xmlenc#Content"
     *                  * algorithm wsse:AlgEncryption "http://www.w3.org/2001/04/xmlenc#tripledes-cbc"
     *                  * security token wsse:X509v3 with the keystore certificate (view, alias)
     *                  * one message part per payload attachment (dialect "http://security.sap.com/AttachmentID")
     *
     *                 +-----------------policyObject-incl-all-necessary-information--------------+
     *                 | PolicyObject
     *                 | {
     *                 |   - PolicyElement[]
     *                 |     -- [] Policy-Element
     *                 |       --- Key (KeyStore with View and Alias)
     *                 |       --- Message-Part-Array
     *                 |         ---- Message-Part
     *                 |         ----  ...
     *                 |   WSSecurity-Version
     *                 |   Namespace WSSE-Headers
     *                 | }
     *                 +----------------------------------------------------------------------------+
     *
     * Prerequisites:
     * The policyObject contains:
     * - exactly 1 Policy-Element with
     *   * a KeyStore key with view (technical name of keystore) and alias set
     *   * more than 0 message parts (one identifier per payload, i.e. cid:xyz)
     * - WSSE-Namespace for the wssecurity-Header
     * - WSSecurity-Version
     *
     * @return com.sap.aii.af.sdk.xi.mo.wsp.Policy the built policy, or null if no policy object is set
     * @exception PolicyException Will be thrown if any basic-parameter is not available or any value
     *            is not set as expected
     *
     */
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyApplyEncryptionViewAliasPayloads_1() throws PolicyException {
        final String METHOD = "setPolicyApplyEncryptionViewAliasPayloads_1()";

        // Check 1: Exists Policy-Object?
        if (policyObject == null) {
            // Without a policy object the method returns null instead of throwing.
            if (CATEGORY.beInfo()) {
                CATEGORY.infoT(LOCATION, "Policy." + METHOD, "The Policy-Object == NULL --> Return NULL.", new Object[] { });
            }
            return null;
        }

        // Check 2: Exists exactly one PolicyElement?
        PolicyElement[] aPolicyElements = policyObject.getPolicyElements();
        if (aPolicyElements == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Policy-Element[]" }, null );
        }
        // Any count other than one is reported with the actual length.
        if (aPolicyElements.length != 1) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length) }, null );
        }

        // Check 3: Exists MessagePart-Array with contents?
        String[] aMessageParts = aPolicyElements[0].getMessagePartsArray();
        if (aMessageParts == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "MessagePart-Array" }, null );
        }
        // At least one payload reference is needed; the model below gets one attachment part per
        // entry.
        if (aMessageParts.length == 0) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "The Policy is not supported. Message-Part-Length== 0." }, null );
        }

        // Check 4: Key is a KeyStore?
        KeyStore keyStore = null;
        // Negated check: anything other than a KeyStore, including a null key, throws before the
        // cast.
        if (!(aPolicyElements[0].getKey() instanceof KeyStore)) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: " + aPolicyElements[0].getKey().getClass().getName() } , null);
        }
        // The cast follows the check above, so it cannot throw ClassCastException.
        keyStore = (KeyStore) aPolicyElements[0].getKey();

        // Check 5: KeyStore-View set?
        String view = keyStore.getView();
        if (view == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "KeyStore-View" }, null );
        }
        // Check 6: KeyStore-Alias set?
        String alias = keyStore.getAlias();
        if (alias == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "KeyStore-Alias" }, null );
        }

        // Check 7: WSSecurity-Version set?
        String wSSecurity_Version = policyObject.getWSSecurityVersion();
        if (wSSecurity_Version == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "WSSecurity-Version" }, null );
        }

        // Check 8: WSSE-Namespace set?
        String wSSENamespace = policyObject.getWSSENamespace();
        if (wSSENamespace == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "WSSE-Namespace" }, null );
        }

        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY, "Policy." + METHOD, "View: {0}, Alias: {1}, WSSecurity-Version: {2} and WSSE-Namespace: {3}.", new Object[] { view, alias, wSSecurity_Version, wSSENamespace });
        }



        com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
        policy.setSAPNamespace(true);
        // Set WSSE-Namespace 
        policy.setWSSENamespace(wSSENamespace);
       
        All all = new All();

        // No mustUnderstand attribute is set on this header.
        SecurityHeader securityHeader = new SecurityHeader();
        all.setSecurityHeader(securityHeader);

        WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
        wSSecurityVersion.setVersion(wSSecurity_Version);
        all.setWSSecurityVersion(wSSecurityVersion);


        // Encryption policy with "content" encryption
        Confidentiality confidentiality = new Confidentiality();

        EncryptionType encryptionType = new EncryptionType();
        encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");
        confidentiality.setEncryptionType(encryptionType);

        Algorithm algorithm_AlgEncryption = new Algorithm();
        algorithm_AlgEncryption.setType("wsse:AlgEncryption");
        algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");
        confidentiality.setAlgorithm(algorithm_AlgEncryption);

        SecurityToken securityToken = new SecurityToken();
        TokenType tokenType = new TokenType();
        tokenType.setvalue("wsse:X509v3");
        securityToken.setTokenType(tokenType);
        // Certificate entry named by the checked view and alias; encryption uses a certificate,
        // not a private key.
        KeystoreCertificate keystoreCertificate = new KeystoreCertificate();
        Vector vKeystoreCertificate = new Vector();
        keystoreCertificate.setView(view);
        keystoreCertificate.setAlias(alias);
        vKeystoreCertificate.add(keystoreCertificate);
        securityToken.setKeystoreCertificates(vKeystoreCertificate);
        confidentiality.setSecurityToken(securityToken);

        Vector vMessageParts = new Vector();
        // One MessageParts per reference, kept in input order, with the AttachmentID dialect and
        // no algorithms. For the references {"cid:a","cid:b"} two parts with those URIs result.
        for (int i = 0; i < aMessageParts.length; i++) {
            MessageParts manifestMessagePart = new MessageParts();
            manifestMessagePart.setDialect("http://security.sap.com/AttachmentID");
            URI manifestMessagePart_URI = new URI();
            manifestMessagePart_URI.setvalue(aMessageParts[i]);
            manifestMessagePart.setURI(manifestMessagePart_URI);
            vMessageParts.add(manifestMessagePart);
        }
        // The complete list is set once, after the loop has added every part.
        confidentiality.setMessagePartss(vMessageParts);
        
        all.addConfidentiality(confidentiality);


        // Set in policy.
        Vector vAll = new Vector();
        vAll.add(all);
        policy.setAlls(vAll);

        return policy;
    }

    /***************************************************************************************************************************/

    /**
     * setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1.
     *
     * Description: Builds the policy that signs the main header and the manifest with the private key
     *              of one View-Alias and encrypts the payload attachments with the certificate of
     *              another View-Alias.
     *              The returned com.sap.aii.af.sdk.xi.mo.wsp.Policy holds one All-element with:
     *                - a Security-Header (mustUnderstand="1") and the WSSecurity-Version
     *                - an Integrity-element:
     *                  * security token wsse:X509v3 with the keystore key (view, alias)
     *                  * message part for the main header (dialect "http://security.sap.com/ID"),
     *                    canonicalization "http://www.w3.org/2001/10/xml-exc-c14n#"
     *                  * message part for the manifest (dialect "http://security.sap.com/ID"),
     *                    canonicalization "http://sap.com/exchange/2003/07/XLinkDigestTransform"
     *                    followed by "http://www.w3.org/2001/10/xml-exc-c14n#"
     *                - a Confidentiality-element:
     *                  * encryption type "http://www.w3.org/2001/04/xmlenc#Content"
     *                  * algorithm wsse:AlgEncryption "http://www.w3.org/2001/04/xmlenc#tripledes-cbc"
     *                  * security token wsse:X509v3 with the keystore certificate (view, alias)
     *                  * one message part per payload attachment (dialect "http://security.sap.com/AttachmentID")
     *
     *                 +-----------------policyObject-incl-all-necessary-information--------------+
     *                 | PolicyObject
     *                 | {
     *                 |   - PolicyElement[]                                                      |
     *                 |     -- [] Policy-Element                                                 |
     *                 |         (Signature)                                                      |
     *                 |       --- Key (KeyStore with View and Alias)                             |
     *                 |       --- Message-Part-Array -- exact 2 [] Message-Parts Entries --      |
     *                 |         ---- [] Messages-Part[Header-Attachement] --- i.e. Header0        |
     *                 |         ---- [] Messages-Part[Manifest-Attachement] --- i.e. Manifest0   |
     *                 |     -- [] Policy-Element                                                 |
     *                 |         (Encryption)                                                     |
     *                 |       --- Key (KeyStore with View and Alias)                             |
     *                 |       --- Message-Part-Array -- <MoreThanZero> [] Message-Parts Entries  |
     *                 |         ---- [] Messages-Part[Payload-Attachement] ---                   |
     *                 |         ----  ...                                                        |
     *                 |   WSSecurity-Version                                                     |
     *                 |   Namespace WSSE-Headers                                                 |
     *                 | }
     *                 +----------------------------------------------------------------------------+
     *
     * Prerequisites:
     * The policyObject contains:
     * - exactly 2 Policy-Elements: [0] Signature, [1] Encryption
     *   (1) Signature:
     *     * a KeyStore key with view (technical name of keystore) and alias set
     *     * exactly 2 message parts, 1st Header, 2nd Manifest
     *   (2) Encryption:
     *     * a KeyStore key with view and alias set
     *     * more than 0 message parts (one identifier per payload, i.e. cid:xyz)
     * - WSSE-Namespace for the wssecurity-Header
     * - WSSecurity-Version
     *
     * @return com.sap.aii.af.sdk.xi.mo.wsp.Policy the built policy, or null if no policy object is set
     * @exception PolicyException Will be thrown if any basic-parameter is not available or any value
     *            is not set as expected
     *
     */
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1() throws PolicyException {
        final String METHOD = "setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1()";

        // Check 1: Exists Policy-Object?
        if (policyObject == null) {
            // Without a policy object null is returned before any check runs.
            if (CATEGORY.beInfo()) {
                CATEGORY.infoT(LOCATION, "Policy." + METHOD, "The Policy-Object == NULL --> Return NULL.", new Object[] { });
            }
            return null;
        }


        // Check 2: PolicyElement[] != null
        PolicyElement[] aPolicyElements = policyObject.getPolicyElements();
        if (aPolicyElements == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Policy-Element[]" }, null );
        }
        // Check 3: PolicyElement[].length must = 2
        if (aPolicyElements.length != 2) {
            // Element 0 holds the signature input and element 1 the encryption input; any other
            // count is rejected.
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length) }, null );
        }



        // Checks Signature-Input.
        // Check 4: PolicyElement[0] - Message-Part[] != null ?
        String[] aMessageParts_Signature = aPolicyElements[0].getMessagePartsArray();
        if (aMessageParts_Signature == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Signature Message-Part[]" }, null );
        }
        // Check 5: Signature Message-Part[].length must == 2
        if (aMessageParts_Signature.length != 2) {
            // The signature needs exactly two references, header then manifest.
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "The Policy is not supported. Signature Message-Part-Length: " + new Integer(aMessageParts_Signature.length) }, null );
        }
        // Check 6: Signature key is a KeyStore?
        KeyStore keyStore_Signature = null;
        if (!(aPolicyElements[0].getKey() instanceof KeyStore)) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: " + aPolicyElements[0].getKey().getClass().getName() } , null);
        }
        // The cast follows the negated instanceof check above, which throws for any other key.
        keyStore_Signature = (KeyStore) aPolicyElements[0].getKey();
        // Check 7: KeyStore@Private-Key for Signature-View set?
        String view_Signature = keyStore_Signature.getView();
        if (view_Signature == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Signature View" }, null );
        }
        // Check 8: KeyStore@Private-Key for Signature-Alias set?
        String alias_Signature = keyStore_Signature.getAlias();
        if (alias_Signature == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Signature Alias" }, null );
        }
        // Check 9: Main-Header-Part-Reference not null?
        String mainHeaderPart_Signature = aMessageParts_Signature[0];
        if (mainHeaderPart_Signature == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Signature Main-Header-Part-Reference" }, null );
        }
        // Check 10: Manifest-Part-Reference not null?
        String manifestPart_Signature = aMessageParts_Signature[1];
        if (manifestPart_Signature == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Signature Manifest-Part-Reference" }, null );
        }



        // Checks Encryption.
        // Check 11: PolicyElement[1] - Message-Part[] != null ?
        String[] aMessageParts_Encryption = aPolicyElements[1].getMessagePartsArray();
        if (aMessageParts_Encryption == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Encryption Message-Part[]" }, null );
        }
        // Check 12: Encryption Message-Part[].length must > 0
        if (aMessageParts_Encryption.length == 0) {
            // Encryption needs at least one payload reference; an empty array is rejected with key
            // 0103.
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "The Policy is not supported. Message-Part-Length== 0." }, null );
        }
        // Check 13: Encryption key is a KeyStore?
        KeyStore keyStore_Encryption = null;
        // The encryption key must also be a KeyStore, whose view and alias name the certificate.
        if (!(aPolicyElements[1].getKey() instanceof KeyStore)) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: " + aPolicyElements[0].getKey().getClass().getName() } , null);
        }
        keyStore_Encryption = (KeyStore) aPolicyElements[1].getKey();
        // Check 14: KeyStore for Encryption-View set?
        String view_Encryption = keyStore_Encryption.getView();
        if (view_Encryption == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Encryption View" }, null );
        }
        // Check 15: KeyStore for Encryption-Alias set?
        String alias_Encryption = keyStore_Encryption.getAlias();
        if (alias_Encryption == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "Encryption Alias" }, null );
        }



        // Checks General.
        // Check 16: WSSecurity-Version set?
        String wSSecurity_Version = policyObject.getWSSecurityVersion();
        if (wSSecurity_Version == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "WSSecurity-Version" }, null );
        }

        // Check 17: WSSE-Namespace set?
        String wSSENamespace = policyObject.getWSSENamespace();
        if (wSSENamespace == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
                                                                                              METHOD,
                                                                                              "NULL",
                                                                                              "WSSE-Namespace" }, null );
        }

        // Traces every checked value; the payload references themselves are not included.
        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY, "Policy." + METHOD, "Signature-View: {0}, Signature-Alias: {1}, Signature-Main-Header-Part-Reference: {2}, Signature-Manifest-Part-Reference: {3}, Encryption-View: {4}, Encryption-Alias: {5}, WSSecurity-Version: {6} and WSSE-Namespace: {7}.", new Object[] { view_Signature, 
                                                                                                                                                                                                                                                                            alias_Signature,
                                                                                                                                                                                                                                                                            mainHeaderPart_Signature,
                                                                                                                                                                                                                                                                            manifestPart_Signature,
                                                                                                                                                                                                                                                                            view_Encryption,
                                                                                                                                                                                                                                                                            alias_Encryption,
                                                                                                                                                                                                                                                                            wSSecurity_Version, 
                                                                                                                                                                                                                                                                            wSSENamespace });
        }



        com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
        policy.setSAPNamespace(true);
        // Set WSSE-Namespace 
        policy.setWSSENamespace(wSSENamespace);

        
        All all = new All();

        SecurityHeader securityHeader = new SecurityHeader();
        // mustUnderstand "1", as in the other policies that sign.
        securityHeader.setMustUnderstand("1");
        all.setSecurityHeader(securityHeader);

        WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
        wSSecurityVersion.setVersion(wSSecurity_Version);
        all.setWSSecurityVersion(wSSecurityVersion);



        // First Policy = Signature of Header and Manifest.
        Integrity integrity = new Integrity();

        //  v- PolicyElement[0] = Signature
        SecurityToken securityToken_Signature = new SecurityToken();
        TokenType tokenType_Signature = new TokenType();
        tokenType_Signature.setvalue("wsse:X509v3");
        securityToken_Signature.setTokenType(tokenType_Signature);

        // Private key from the view and alias of element 0.
        KeystoreKey keystoreKey = new KeystoreKey();
        Vector vKeystoreKey = new Vector();
        keystoreKey.setView(view_Signature);
        keystoreKey.setAlias(alias_Signature);
        vKeystoreKey.add(keystoreKey);
        securityToken_Signature.setKeystoreKeys(vKeystoreKey);
        integrity.setSecurityToken(securityToken_Signature);

        //  v- PolicyElement[0] - Messages-Part[0] 
        MessageParts mainHeaderMessagePart_Signature = new MessageParts();
        // Header part: ID dialect and exclusive canonicalization only.
        mainHeaderMessagePart_Signature.setDialect("http://security.sap.com/ID");
        // > canonicalization.
        Algorithm mainHeaderMessagePart_Signature_Algorithm_c14n = new Algorithm();
        mainHeaderMessagePart_Signature_Algorithm_c14n.setType("wsse:AlgCanonicalization");
        mainHeaderMessagePart_Signature_Algorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
        Vector vMainHeaderMessagePart_Signature_Algorithm = new Vector();
        vMainHeaderMessagePart_Signature_Algorithm.add(mainHeaderMessagePart_Signature_Algorithm_c14n);
        mainHeaderMessagePart_Signature.setAlgorithms(vMainHeaderMessagePart_Signature_Algorithm);
        // > URI = header.
        URI mainHeaderMessagePart_Signature_URI = new URI();
        mainHeaderMessagePart_Signature_URI.setvalue(mainHeaderPart_Signature);
        mainHeaderMessagePart_Signature.setURI(mainHeaderMessagePart_Signature_URI);

        //  v- PolicyElement[0] - Messages-Part[1] 
        MessageParts manifestMessagePart_Signature = new MessageParts();
        manifestMessagePart_Signature.setDialect("http://security.sap.com/ID");
        // > XLinkDigestTransform first, then exclusive canonicalization.
        Algorithm manifestMessagePart_Signature_Algorithm_c14n = new Algorithm();
        // Manifest algorithm list: the first entry holds the XLinkDigestTransform URI, the second
        // exclusive canonicalization, whatever the variable names say.
        Algorithm manifestMessagePart_Signature_Algorithm_XLinkDigestTransform = new Algorithm();
        manifestMessagePart_Signature_Algorithm_c14n.setType("wsse:AlgCanonicalization");
        manifestMessagePart_Signature_Algorithm_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");
        manifestMessagePart_Signature_Algorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
        manifestMessagePart_Signature_Algorithm_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
        Vector vManifestMessagePart_Signature_Algorithm = new Vector();
        vManifestMessagePart_Signature_Algorithm.add(manifestMessagePart_Signature_Algorithm_c14n);
        vManifestMessagePart_Signature_Algorithm.add(manifestMessagePart_Signature_Algorithm_XLinkDigestTransform);
        manifestMessagePart_Signature.setAlgorithms(vManifestMessagePart_Signature_Algorithm);
        // > URI = manifest.
        URI manifestMessagePart_Signature_URI = new URI();
        manifestMessagePart_Signature_URI.setvalue(manifestPart_Signature);
        manifestMessagePart_Signature.setURI(manifestMessagePart_Signature_URI);

        
        //  v- PolicyElement[0] - Messages-Part[0-1]
        Vector vMessageParts_Signature = new Vector();
        // Signed parts in a fixed order: header first, then manifest.
        vMessageParts_Signature.add(mainHeaderMessagePart_Signature);
        vMessageParts_Signature.add(manifestMessagePart_Signature);
        integrity.setMessagePartss(vMessageParts_Signature);

        // The Integrity element is added to All before the Confidentiality element is built.
        all.addIntegrity(integrity);

      
    
        // Second Policy for CONFIDENTIALITY of Payload.
        Confidentiality confidentiality = new Confidentiality();

        //  v- PolicyElement[1] = Encryption
        EncryptionType encryptionType = new EncryptionType();
        encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");
        confidentiality.setEncryptionType(encryptionType);

        //  v- PolicyElement[1]
        Algorithm algorithm_AlgEncryption = new Algorithm();
        algorithm_AlgEncryption.setType("wsse:AlgEncryption");
        algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");
        confidentiality.setAlgorithm(algorithm_AlgEncryption);

        //  v- PolicyElement[1]
        SecurityToken securityToken_Encryption = new SecurityToken();
        TokenType tokenType_Encryption = new TokenType();
        tokenType_Encryption.setvalue("wsse:X509v3");
        securityToken_Encryption.setTokenType(tokenType_Encryption);
        // Encryption certificate from the view and alias of element 1.
        KeystoreCertificate keystoreCertificate = new KeystoreCertificate();
        Vector vKeystoreCertificate = new Vector();
        keystoreCertificate.setView(view_Encryption);
        keystoreCertificate.setAlias(alias_Encryption);
        vKeystoreCertificate.add(keystoreCertificate);
        securityToken_Encryption.setKeystoreCertificates(vKeystoreCertificate);
        confidentiality.setSecurityToken(securityToken_Encryption);

        //  v- PolicyElement[1]
        Vector vMessageParts_Encryption = new Vector();
        // One attachment part per payload reference, in input order; three references give three
        // parts, each with the AttachmentID dialect.
        for (int i = 0; i < aMessageParts_Encryption.length; i++) {
            MessageParts manifestMessagePart_Encryption = new MessageParts();
            manifestMessagePart_Encryption.setDialect("http://security.sap.com/AttachmentID");
            URI manifestMessagePart_Encryption_URI = new URI();
            manifestMessagePart_Encryption_URI.setvalue(aMessageParts_Encryption[i]);
            manifestMessagePart_Encryption.setURI(manifestMessagePart_Encryption_URI);
            vMessageParts_Encryption.add(manifestMessagePart_Encryption);
        }
        confidentiality.setMessagePartss(vMessageParts_Encryption);
        
        all.addConfidentiality(confidentiality);


        // Set in policy.
        Vector vAll = new Vector();
        vAll.add(all);
        policy.setAlls(vAll);

        return policy;
    }
  // ---- builders formerly held in piece 5 ----


    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyApplySignaturePKCS12HeaderManifest_1() throws PolicyException {
        // This builder writes the method name as literal strings in its log and exception calls;
        // METHOD holds the same text.
        final String METHOD = "setPolicyApplySignaturePKCS12HeaderManifest_1()";

        if (policyObject == null) {
            if (CATEGORY.beInfo()) {
                CATEGORY.infoT(LOCATION, "Policy.setPolicyApplySignaturePKCS12HeaderManifest_1()", "The Policy-Object == NULL --> Return NULL.", new Object[] {});
            }
            
            // Returns null when no policy object is set.
            return (null);
        }    
        
        
        
        // 1. Get the Policy-Element Array
        PolicyElement aPolicyElements[] = policyObject.getPolicyElements();
        
        if (aPolicyElements == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_1()", "NULL", "Policy-Element[]" }, null);
        }
        
        // One element whose PKCS12 key signs both the header and the manifest.
        if (aPolicyElements.length != 1) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_1()", "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length) }, null);
        }
       
        
        
        // 2. Get the MessageParts Array
        String aMessageParts[] = aPolicyElements[0].getMessagePartsArray();
        
        if (aMessageParts == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_1()", "NULL", "MessagePart-Array" }, null);
        }
        
        // Exactly two references: index 0 header, index 1 manifest.
        if (aMessageParts.length != 2) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_1()", "The Policy is not supported. Message-Part-Length: " + new Integer(aMessageParts.length) }, null);
        }
        
        
        
        // 3. Get the Key
        PKCS12 pKCS12        = null;
        String fileLocation  = null;
        String password      = null;
        
        // The key must be a PKCS12 file key; its file location is read here and its password after
        // the file-location check below.
        if (aPolicyElements[0].getKey() instanceof PKCS12) {
            pKCS12       = (PKCS12) aPolicyElements[0].getKey();
            fileLocation = pKCS12.getFileLocation();
        }
        else {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_1()", "The result is NOT an instanceof com.sap.aii.security.lib.keystore.PKCS12. Instead: " + aPolicyElements[0].getKey().getClass().getName() }, null);        
        }
        
          
        // File location and password must both be non-null; the builder does not check whether the
        // file exists.
        if (fileLocation == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_1()", "NULL", "File-Location" }, null);
        }  
        
        
        password = pKCS12.getPassword();
        
        if (password == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_1()", "NULL", "Password" }, null);
        }
        
                
        // 4. Main-Header-Part-Reference
        String mainHeaderPart = aMessageParts[0];
        
        if (mainHeaderPart == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_1()", "NULL", "Main-Header-Part-Reference" }, null);        
        }
        
        
        // 5. Manifest-Part-Reference
        String manifestPart = aMessageParts[1];
        
        if (manifestPart == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_1()", "NULL", "Manifest-Part-Reference" }, null);
        }
        
                
        // 6. WSSE-Namespace
        String wSSENamespace = policyObject.getWSSENamespace();
        
        // Only the WSSE namespace is read from the policy object: this builder neither reads nor
        // sets a WS-Security version element.
        if (wSSENamespace == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_1()", "NULL", "WSSE-Namespace" }, null);        
        }
        
        
        // The trace shows asterisks in place of the password; the file location and references are
        // shown as given.
        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY, "Policy.setPolicyApplySignaturePKCS12HeaderManifest_1()", "File-Location: {0}, Password: {1}, Main-Header-Part-Reference: {2}, The Manifest-Part-Reference: {3} and WSSE-Namespace: {4}.", new Object[] {fileLocation, "********", mainHeaderPart, manifestPart, wSSENamespace} );
        }
        
        
        
        // Create the WebService-Policy
        com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
        
        policy.setSAPNamespace(Boolean.TRUE);
        policy.setWSSENamespace(wSSENamespace);
        

        
        // 2nd. Create the OPERATION --> ALL!
        All all = new All();
        
        
        // 2.1  Create the SECURITY HEADER
        SecurityHeader securityHeader = new SecurityHeader();
        
        // mustUnderstand "1"; no version element is added to All after the header, unlike in the
        // keystore builders.
        securityHeader.setMustUnderstand("1");
        all.setSecurityHeader(securityHeader);
        

        
        // 2.2 Create the OPERATION --> INTEGRITY
        Integrity integrity = new Integrity();
        
        
        // 2.2.1 Create the SECURITY-TOKEN
        SecurityToken securityToken = new SecurityToken();
        
        TokenType tokenType = new TokenType();
        
        tokenType.setvalue("wsse:X509v3");
        
        securityToken.setTokenType(tokenType);
        
        
        
        // 2.2.1.1 Create the P12KEY
        P12Key p12Key = new P12Key();  
        // The P12Key takes the file location and password as given; one key goes into the token's
        // key vector.
        Vector vP12Key = new Vector();
        
              
        p12Key.setFile(fileLocation);
        p12Key.setPassword(password);
        
                
        // Add the P12-Key to the P12-Key Vector
        vP12Key.add(p12Key);
        
        // Set the P12-Key Vector on the Security-Token
        securityToken.setP12Keys(vP12Key);
        
        
        
        // Set the Security-Token on the Integrity
        integrity.setSecurityToken(securityToken);
        
        
        
        // 2.2.2 Create the 1st MESSAGE-PART
        MessageParts mainHeaderMessagePart = new MessageParts();
        
        // Header part: ID dialect, exclusive canonicalization, and the header reference as URI.
        mainHeaderMessagePart.setDialect("http://security.sap.com/ID");
        
        Algorithm mainHeaderMessagePartAlgorithm_c14n = new Algorithm();
        
        
        mainHeaderMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
        mainHeaderMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
        
        
        Vector vMainHeaderMessagePartAlgorithm = new Vector();        
        
        vMainHeaderMessagePartAlgorithm.add(mainHeaderMessagePartAlgorithm_c14n);
        
        
        mainHeaderMessagePart.setAlgorithms(vMainHeaderMessagePartAlgorithm);
        
        
        
        URI mainHeaderMessagePart_URI = new URI();
        
        mainHeaderMessagePart_URI.setvalue(mainHeaderPart);
        
        mainHeaderMessagePart.setURI(mainHeaderMessagePart_URI);
        
        
        
        // 2.2.3 Create the 2nd MESSAGE-PART
        MessageParts manifestMessagePart = new MessageParts();
        
        manifestMessagePart.setDialect("http://security.sap.com/ID");
        
        // Manifest algorithms by URI: XLinkDigestTransform first, exclusive canonicalization
        // second; the variable names suggest the opposite order.
        Algorithm manifestMessagePartAlgorithm_c14n = new Algorithm();
        Algorithm manifestMessagePartAlgorithm_XLinkDigestTransform = new Algorithm();
        
        manifestMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
        manifestMessagePartAlgorithm_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");
        
        
        manifestMessagePartAlgorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
        manifestMessagePartAlgorithm_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
        
        
        Vector vManifestMessagePartAlgorithm = new Vector();        
        
        vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_c14n);
        vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_XLinkDigestTransform);
        
        
        manifestMessagePart.setAlgorithms(vManifestMessagePartAlgorithm);
        
        
        
        URI manifestMessagePart_URI = new URI();
        
        manifestMessagePart_URI.setvalue(manifestPart);
        
        manifestMessagePart.setURI(manifestMessagePart_URI);
        
        
        // Create the Message-Parts Vector and set the 1st and 2nd Message-Part
        Vector vMessageParts = new Vector();
        
        // Header part then manifest part, in input order.
        vMessageParts.add(mainHeaderMessagePart);
        vMessageParts.add(manifestMessagePart);

        
        // Set the Message-Parts on the Integrity
        integrity.setMessagePartss(vMessageParts);
        
        
        // Add the Integrity to the ALL operation
        all.addIntegrity(integrity);
        
        // Create the ALL Vector and add the ALL object
        Vector vAll = new Vector();
        
        vAll.add(all);
        
        
        // Set the ALL Vector on the WS-Policy!
        policy.setAlls(vAll);
        
        
        return (policy);  
    }

    /**
     * Signs the header and the manifest with two separate PKCS12 file keys. Element 0 must hold a
     * PKCS12 key and exactly one header reference, element 1 a PKCS12 key and exactly one manifest
     * reference. Each gets its own Integrity element with its own P12Key token and one part; no
     * WS-Security version is read or set.
     */
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyApplySignaturePKCS12HeaderManifest_2() throws PolicyException {
        final String METHOD = "setPolicyApplySignaturePKCS12HeaderManifest_2()";

        if (policyObject == null) {
            if (CATEGORY.beInfo()) {
                CATEGORY.infoT(LOCATION, "Policy.setPolicyApplySignaturePKCS12HeaderManifest_2()", "The Policy-Object == NULL --> Return NULL.", new Object[] {});
            }
            
            return (null);
        }    
                
        
        // 1. Get the Policy-Element Array
        PolicyElement aPolicyElements[] = policyObject.getPolicyElements();
        
        if (aPolicyElements == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                                                                                "setPolicyApplySignaturePKCS12HeaderManifest_2()", "NULL", 
                                                                                                "Policy-Element[]" }, null);
        }
        
        // Two elements: element 0 for the header key and reference, element 1 for the manifest key
        // and reference.
        if (aPolicyElements.length != 2) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103" , new Object[] { "IllegalArgumentException", 
                                                                                                "setPolicyApplySignaturePKCS12HeaderManifest_2()", 
                                                                                                "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length) }, null);
        }
       
        
        
        // 2.1 Get the Main-Header: MessageParts Array
        String aMessageParts_MainHeader[] = aPolicyElements[0].getMessagePartsArray();
        
        if (aMessageParts_MainHeader == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                                                                                "setPolicyApplySignaturePKCS12HeaderManifest_2()", "NULL", "Message-Part-Main-Header[]" }, null);
        }
        
        // Each element carries exactly one reference, unlike the one-key variant, which takes both
        // references in a single element.
        if (aMessageParts_MainHeader.length != 1) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103" , new Object[] { "IllegalArgumentException", 
                                                                                                "setPolicyApplySignaturePKCS12HeaderManifest_2()", 
                                                                                                "The Policy is not supported. Message-Part-Main-Header-Length: " + new Integer(aMessageParts_MainHeader.length) 
                                                                                              }, null);
        }
        
        
        
        // 2.2 Get the Manifest: MessageParts Array
        String aMessageParts_Manifest[] = aPolicyElements[1].getMessagePartsArray();
        
        if (aMessageParts_Manifest == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                                                                                "setPolicyApplySignaturePKCS12HeaderManifest_2()", "NULL", "Message-Part-Manifest[]" }, null);
        }
        
        if (aMessageParts_Manifest.length != 1) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103" , new Object[] { "IllegalArgumentException", 
                                                                                                "setPolicyApplySignaturePKCS12HeaderManifest_2()", 
                                                                                                "The Policy is not supported. Message-Part-Manifest-Length: " + new Integer(aMessageParts_Manifest.length) 
                                                                                              }, null);
        }
        
        
        
        // 3.1 Get the Key for the main header
        PKCS12 pKCS12_MainHeader        = null;
        String fileLocation_MainHeader  = null;
        String password_MainHeader      = null;
        
        // Both key classes are checked before any field is read, so a non-PKCS12 key in either
        // element throws before any null field is reported.
        if (aPolicyElements[0].getKey() instanceof PKCS12) {
            pKCS12_MainHeader        = (PKCS12) aPolicyElements[0].getKey();
            fileLocation_MainHeader  = pKCS12_MainHeader.getFileLocation();
        }
        else {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103" , new Object[] { "IllegalArgumentException", 
                                                                                                     "setPolicyApplySignaturePKCS12HeaderManifest_2()", 
                                                                                                     "The result is NOT an instanceof com.sap.aii.security.lib.keystore.PKCS12. Instead: " + aPolicyElements[0].getKey().getClass().getName() 
                                      }, null);        
        }
        
        
        // 3.2 Get the Key for the manifest
        PKCS12 pKCS12_Manifest        = null;
        String fileLocation_Manifest  = null;
        String password_Manifest      = null;
        
        if (aPolicyElements[1].getKey() instanceof PKCS12) {
            pKCS12_Manifest        = (PKCS12) aPolicyElements[1].getKey();
            fileLocation_Manifest  = pKCS12_Manifest.getFileLocation();
        }
        else {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103" , new Object[] { "IllegalArgumentException", 
                                                                                                     "setPolicyApplySignaturePKCS12HeaderManifest_2()", 
                                                                                                     "The result is NOT an instanceof com.sap.aii.security.lib.keystore.PKCS12. Instead: " + aPolicyElements[1].getKey().getClass().getName() 
                                      }, null);        
        }
        
          
        // Header file and password are checked, then the header reference, then the manifest's
        // file, password and reference; the first null in this order is the one reported.
        if (fileLocation_MainHeader == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_2()", "NULL", "File-Location-Main-Header" }, null);
        }  
        
        
        password_MainHeader = pKCS12_MainHeader.getPassword();
        
        if (password_MainHeader == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_2()", "NULL", "Password-Main-Header" }, null);
        }
        
        
        
        // 4. Main-Header-Part-Reference
        String mainHeaderPart = aMessageParts_MainHeader[0];
        
        if (mainHeaderPart == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_2()", "NULL", "Main-Header-Part-Reference" }, null);        
        }
        
        
        
        // 5. Manifest File-Location
        if (fileLocation_Manifest == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_2()", "NULL", "File-Location-Manifest" }, null);
        }
        
        
        // 6. Manifest Password
        password_Manifest = pKCS12_Manifest.getPassword();
        
        if (password_Manifest == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_2()", "NULL", "Password-Manifest" }, null);
        }
        
        
        // 7. Manifest-Part-Reference
        String manifestPart = aMessageParts_Manifest[0];
        
        if (manifestPart == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_2()", "NULL", "Manifest-Part-Reference" }, null);
        }
        
                
        // 8. WSSE-Namespace
        String wSSENamespace = policyObject.getWSSENamespace();
        
        if (wSSENamespace == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_2()", "NULL", "WSSE-Namespace" }, null);        
        }
        
        
        // Both passwords are masked with asterisks in the trace; file locations and references
        // appear as given.
        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY, "Policy.setPolicyApplySignaturePKCS12HeaderManifest_2()", 
                            "File-Location-Main-Header: {0}, Password-Main-Header: {1}, Main-Header-Part-Reference: {2}, File-Location-Manifest: {3}, Password-Manifest: {4}, Manifest-Part-Reference: {5} and WSSE-Namespace: {6}.", 
                            new Object[] {fileLocation_MainHeader, "********", mainHeaderPart, fileLocation_Manifest, "********", manifestPart, wSSENamespace} 
                           );
        }
        
        
        // Create the WebService-Policy
        com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
        
        policy.setSAPNamespace(Boolean.TRUE);
        policy.setWSSENamespace(wSSENamespace);
        
        
        // 2nd. Create the OPERATION --> ALL!
        All all = new All();
        
        
        // 2.1  Create the SECURITY HEADER
        SecurityHeader securityHeader = new SecurityHeader();
        
        securityHeader.setMustUnderstand("1");
        all.setSecurityHeader(securityHeader);
        
        
        
        // 2.2 Create the OPERATION --> INTEGRITY (Main-Header)
        Integrity integrity_MainHeader = new Integrity();
                
        
        // 2.2.1 Create the SECURITY-TOKEN (Main-Header)
        SecurityToken securityToken_MainHeader = new SecurityToken();
        
        // Header token: X509v3 with the header's P12Key.
        TokenType tokenType_MainHeader = new TokenType();
        
        tokenType_MainHeader.setvalue("wsse:X509v3");
        
        securityToken_MainHeader.setTokenType(tokenType_MainHeader);
        
        
        
        // 2.2.1.1 Create the P12KEY (Main-Header)
        P12Key p12Key_MainHeader = new P12Key();  
        Vector vP12Key_MainHeader = new Vector();   
        
        
        p12Key_MainHeader.setFile(fileLocation_MainHeader);
        p12Key_MainHeader.setPassword(password_MainHeader);
        
                
        // Add the P12-Key to the P12-Key Vector
        vP12Key_MainHeader.add(p12Key_MainHeader);
        
        // Set the P12-Key Vector on the Security-Token
        securityToken_MainHeader.setP12Keys(vP12Key_MainHeader);
        
        
               
        // Set the Security-Token on the Integrity
        integrity_MainHeader.setSecurityToken(securityToken_MainHeader);
        
                        
        // 2.2.2 Create the MESSAGE-PART (Main-Header)
        MessageParts mainHeaderMessagePart = new MessageParts();
        
        // Header part: ID dialect and exclusive canonicalization.
        mainHeaderMessagePart.setDialect("http://security.sap.com/ID");
        
        Algorithm mainHeaderMessagePartAlgorithm_c14n = new Algorithm();
        
        
        mainHeaderMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
        mainHeaderMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
        
        
        Vector vMainHeaderMessagePartAlgorithm = new Vector();        
        
        vMainHeaderMessagePartAlgorithm.add(mainHeaderMessagePartAlgorithm_c14n);
        
        
        mainHeaderMessagePart.setAlgorithms(vMainHeaderMessagePartAlgorithm);
        
        
        
        URI mainHeaderMessagePart_URI = new URI();
        
        mainHeaderMessagePart_URI.setvalue(mainHeaderPart);
        
        mainHeaderMessagePart.setURI(mainHeaderMessagePart_URI);
        
        
              
        // Create the Main-Header Message-Parts Vector and set the Message-Part
        Vector vMessageParts_MainHeader = new Vector();
        
        // The header Integrity lists only the header part.
        vMessageParts_MainHeader.add(mainHeaderMessagePart);
        
        // Set the Main-Header Message-Parts on the Main-Header Integrity
        integrity_MainHeader.setMessagePartss(vMessageParts_MainHeader);
        
        
        
        
        // 2.3 Create the OPERATION --> INTEGRITY (Manifest)
        Integrity integrity_Manifest = new Integrity();
                
        
        // 2.3.1 Create the SECURITY-TOKEN (Manifest)
        SecurityToken securityToken_Manifest = new SecurityToken();
        
        // The manifest token is built the same way, from the file and password of element 1.
        TokenType tokenType_Manifest = new TokenType();
        
        tokenType_Manifest.setvalue("wsse:X509v3");
        
        securityToken_Manifest.setTokenType(tokenType_Manifest);
        
        
        
        // 2.3.1.1 Create the P12KEY (Manifest)
        P12Key p12Key_Manifest = new P12Key(); 
        Vector vP12Key_Manifest = new Vector();    
        
        
        p12Key_Manifest.setFile(fileLocation_Manifest);
        p12Key_Manifest.setPassword(password_Manifest);
        
                
        // Add the P12-Key to the P12-Key Vector
        vP12Key_Manifest.add(p12Key_Manifest);
        
        // Set the P12-Key Vector on the Security-Token
        securityToken_Manifest.setP12Keys(vP12Key_Manifest);
        
        
             
        // Set the Security-Token on the Integrity
        integrity_Manifest.setSecurityToken(securityToken_Manifest);
        
        
        
        // 2.3.2 Create the MESSAGE-PART (Manifest)
        MessageParts manifestMessagePart = new MessageParts();
        
        manifestMessagePart.setDialect("http://security.sap.com/ID");
        
        // XLinkDigestTransform URI first and exclusive canonicalization second, as in the one-key
        // variant.
        Algorithm manifestMessagePartAlgorithm_c14n = new Algorithm();
        Algorithm manifestMessagePartAlgorithm_XLinkDigestTransform = new Algorithm();
        
        manifestMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
        manifestMessagePartAlgorithm_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");
        
        
        manifestMessagePartAlgorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
        manifestMessagePartAlgorithm_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
        
        
        Vector vManifestMessagePartAlgorithm = new Vector();        
        
        vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_c14n);
        vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_XLinkDigestTransform);
        
        
        manifestMessagePart.setAlgorithms(vManifestMessagePartAlgorithm);
        
        
        
        URI manifestMessagePart_URI = new URI();
        
        manifestMessagePart_URI.setvalue(manifestPart);
        
        manifestMessagePart.setURI(manifestMessagePart_URI);
        
        
        
        // Create the Manifest Message-Parts Vector and set the Message-Part
        Vector vMessageParts_Manifest = new Vector();
        
        // The manifest Integrity lists only the manifest part.
        vMessageParts_Manifest.add(manifestMessagePart);
        
        // Set the Manifest Message-Parts on the Manifest Integrity
        integrity_Manifest.setMessagePartss(vMessageParts_Manifest);
        
        
        
        
        // 2.4 Add the Integrity(s) to the ALL operation
        all.addIntegrity(integrity_MainHeader);
        // Two Integrity elements in one All: header first, manifest second.
        all.addIntegrity(integrity_Manifest);        
        
        
        // Create the ALL Vector and add the ALL object
        Vector vAll = new Vector();
        
        vAll.add(all);
        
        
        // Set the ALL Vector on the WS-Policy!
        policy.setAlls(vAll);
        
        
        return (policy);  
    }
  // ---- builders formerly held in piece 6 ----
    
    /**
     * This method sets an WS Security policy: Signature, View, Issuer,
     * Subject, Header and Manifest, SAP defined.
     * 
     * @return com.sap.aii.af.sdk.xi.mo.wsp.Policy This parameter returns an WS Security policy.
     */
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1()
        throws PolicyException
    {
        final String METHOD = "setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1()";
        
        // Without a policy object null is returned.
        if(policyObject == null)
        {
	        if(CATEGORY.beInfo())
	        {
	            CATEGORY.infoT(LOCATION, "Policy.setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1()", "The Policy-Object == NULL --> Return NULL.", new Object[]{});
	        }
	
	        return null;
        }
        
        PolicyElement[] aPolicyElements = policyObject.getPolicyElements();
        
        if(aPolicyElements == null)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{
                "IllegalArgumentException", METHOD, "NULL", "Policy-Element[]"
            }, null);
        }

        // A single element whose KeyStoreIssuerToken describes the expected signer.
        if(aPolicyElements.length != 1)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{
                "IllegalArgumentException", METHOD,
                "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length)
            }, null);
        }

        String[] aMessageParts = aPolicyElements[0].getMessagePartsArray();

        if(aMessageParts == null)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{
                "IllegalArgumentException", METHOD, "NULL", "MessagePart-Array"
            }, null);
        }

        // Exactly two references: header, then manifest.
        if(aMessageParts.length != 2)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{
                "IllegalArgumentException", METHOD,
                "The Policy is not supported. Message-Part-Length: " + new Integer(aMessageParts.length)
            }, null);
        }

        KeyStoreIssuerToken keyStoreIssuerToken;
        
        // The key must be a KeyStoreIssuerToken; a KeyStore that is not one is rejected here.
        if(!(aPolicyElements[0].getKey() instanceof com.sap.aii.security.lib.keystore.KeyStoreIssuerToken))
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[]{
                "IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStoreIssuerToken. Instead: " + aPolicyElements[0].getKey().getClass().getName()
            }, null);
        }
        else
        {
            keyStoreIssuerToken = (KeyStoreIssuerToken)aPolicyElements[0].getKey();
        }

        // The view is used only for the trusted CA list; the issuer and subject DNs below describe
        // the signer.
        String view = keyStoreIssuerToken.getView();

        if(view == null)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{
                "IllegalArgumentException", METHOD, "NULL", "KeyStore-View"
            }, null);
        }

        String issuer = keyStoreIssuerToken.getIssuerDN();

        if(issuer == null)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{
                "IllegalArgumentException", METHOD, "NULL", "Issuer-DN"
            }, null);
        }

        String subject = keyStoreIssuerToken.getSubjectDN();

        if(subject == null)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{
                "IllegalArgumentException", METHOD, "NULL", "Subject-DN"
            }, null);
        }

        String mainHeaderPart = aMessageParts[0];

        if(mainHeaderPart == null)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{
                "IllegalArgumentException", METHOD, "NULL", "Main-Header-Part-Reference"
            }, null);
        }

        String manifestPart = aMessageParts[1];

        if(manifestPart == null)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{
                "IllegalArgumentException", METHOD, "NULL", "Manifest-Part-Reference"
            }, null);
        }

        String wSSecurity_Version = policyObject.getWSSecurityVersion();

        if(wSSecurity_Version == null)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{
                "IllegalArgumentException", METHOD, "NULL", "WSSecurity-Version"
            }, null);
        }

        String wSSENamespace = policyObject.getWSSENamespace();

        if(wSSENamespace == null)
        {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[]{
                "IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace"
            }, null);
        }
        
        if(LOCATION.beDebug())
        {
            LOCATION.debugT(CATEGORY, "Policy." + METHOD, "View: {0}, Issuer: {1}, Subject: {2}, Main-Header-Part-Reference: {3}, Manifest-Part-Reference: {4}, WSSecurity-Version: {5} and WSSE-Namespace: {6}.", new Object[]{
                view, issuer, subject, mainHeaderPart, manifestPart, wSSecurity_Version, wSSENamespace
            });
        }

        com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
        policy.setSAPNamespace(true);
        policy.setWSSENamespace(wSSENamespace);

        All all = new All();

        SecurityHeader securityHeader = new SecurityHeader();
        // The verification builders that check signatures also mark the header mustUnderstand "1".
        securityHeader.setMustUnderstand("1");

        all.setSecurityHeader(securityHeader);

        WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
        wSSecurityVersion.setVersion(wSSecurity_Version);

        all.setWSSecurityVersion(wSSecurityVersion);

        Integrity integrity = new Integrity();

        SecurityToken securityToken = new SecurityToken();

        TokenType tokenType = new TokenType();
        tokenType.setvalue("wsse:X509v3");

        securityToken.setTokenType(tokenType);

        // The issuer DN goes into a single TokenIssuer element.
        TokenIssuer tokenIssuer = new TokenIssuer();

        Vector vTokenIssuer = new Vector();

        tokenIssuer.setvalue(issuer);

        vTokenIssuer.add(tokenIssuer);

        securityToken.setTokenIssuers(vTokenIssuer);

        // The subject DN goes into a Claims element as its SubjectName.
        Claims claims = new Claims();

        Vector vClaims = new Vector();

        SubjectName subjectName = new SubjectName();
        subjectName.setvalue(subject);

        claims.setSubjectName(subjectName);

        vClaims.add(claims);

        securityToken.setClaimss(vClaims);

        // Trust list: one KeystoreCertificate with the token's view and the alias "*" in place of
        // an entry alias; no alias is read from the token.
        TrustedCAList trustedCAList = new TrustedCAList();

        Vector vTrustedCAList = new Vector();

        KeystoreCertificate keystoreCertificate = new KeystoreCertificate();

        Vector vKeystoreCertificate = new Vector();

        keystoreCertificate.setView(view);
        keystoreCertificate.setAlias("*");

        vKeystoreCertificate.add(keystoreCertificate);

        trustedCAList.setKeystoreCertificates(vKeystoreCertificate);

        vTrustedCAList.add(trustedCAList);

        securityToken.setTrustedCALists(vTrustedCAList);

        integrity.setSecurityToken(securityToken);

        MessageParts mainHeaderMessagePart = new MessageParts();

        // Path dialect: the part URIs are read together with the namespace bindings set below.
        mainHeaderMessagePart.setDialect("http://security.sap.com/Path");

        Algorithm mainHeaderMessagePartAlgorithm_c14n = new Algorithm();

        mainHeaderMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
        mainHeaderMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");

        Vector vMainHeaderMessagePartAlgorithm = new Vector();

        vMainHeaderMessagePartAlgorithm.add(mainHeaderMessagePartAlgorithm_c14n);

        mainHeaderMessagePart.setAlgorithms(vMainHeaderMessagePartAlgorithm);

        // Each Namespace value is a prefix=URI pair; the header and manifest parts both bind the
        // soap and sap prefixes.
        Namespace namespace_MainHeader_SOAP = new Namespace();
        Namespace namespace_MainHeader_SAP = new Namespace();

        namespace_MainHeader_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
        namespace_MainHeader_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");

        Vector vNamespace_MainHeader = new Vector();

        vNamespace_MainHeader.add(namespace_MainHeader_SOAP);
        vNamespace_MainHeader.add(namespace_MainHeader_SAP);

        mainHeaderMessagePart.setNamespaces(vNamespace_MainHeader);

        URI mainHeaderMessagePart_URI = new URI();
        // The header reference from the input becomes the URI as given.
        mainHeaderMessagePart_URI.setvalue(mainHeaderPart);

        mainHeaderMessagePart.setURI(mainHeaderMessagePart_URI);

        MessageParts manifestMessagePart = new MessageParts();

        manifestMessagePart.setDialect("http://security.sap.com/Path");

        Algorithm manifestMessagePartAlgorithm_c14n = new Algorithm();
        // Manifest algorithm order by URI: XLinkDigestTransform, then exclusive canonicalization.
        Algorithm manifestMessagePartAlgorithm_XLinkDigestTransform = new Algorithm();

        manifestMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
        manifestMessagePartAlgorithm_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");

        manifestMessagePartAlgorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
        manifestMessagePartAlgorithm_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");

        Vector vManifestMessagePartAlgorithm = new Vector();

        vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_c14n);
        vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_XLinkDigestTransform);

        manifestMessagePart.setAlgorithms(vManifestMessagePartAlgorithm);

        Namespace namespace_Manifest_SOAP = new Namespace();
        Namespace namespace_Manifest_SAP = new Namespace();

        namespace_Manifest_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
        namespace_Manifest_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");

        Vector vNamespace_Manifest = new Vector();

        vNamespace_Manifest.add(namespace_Manifest_SOAP);
        vNamespace_Manifest.add(namespace_Manifest_SAP);

        manifestMessagePart.setNamespaces(vNamespace_Manifest);

        URI manifestMessagePart_URI = new URI();
        manifestMessagePart_URI.setvalue(manifestPart);

        manifestMessagePart.setURI(manifestMessagePart_URI);

        Vector vMessageParts = new Vector();

        // Header part first, manifest part second.
        vMessageParts.add(mainHeaderMessagePart);
        vMessageParts.add(manifestMessagePart);

        integrity.setMessagePartss(vMessageParts);

        // This policy has no MessageAge and no Confidentiality element.
        all.addIntegrity(integrity);

        Vector vAll = new Vector();

        vAll.add(all);

        policy.setAlls(vAll);

        return policy;
    }
  // ---- builders formerly held in piece 7 ----

    /**
     * set the WSSecurityPolicy (sets the policy for view, issuerDN and subjectDN).
     *
     * @return a WSSecurity Policy element modell, could be null.
     */
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyVerifySignatureViewIssuerSubjectBody_1() throws PolicyException {
        // for log and trace
        final String METHOD = "setPolicyVerifySignatureViewIssuerSubjectBody_1()";

        // if the policy object is null, do nothing
        if (this.policyObject == null) {
            // Without a policy object null is returned.
            if (CATEGORY.beInfo()) {
                CATEGORY.infoT(LOCATION, "Policy." + METHOD,
                    "The Policy-Object == NULL --> Return NULL.", new Object[0]);
            }

            return null;
        }

        // get the policy elements
        final PolicyElement[] aPolicyElements = this.policyObject.getPolicyElements();

        // check the policy element array
        if (aPolicyElements == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Policy-Element[]"}, null);
        } else if (aPolicyElements.length != 1) {
            // Exactly one element; otherwise key 0103 with the length.
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103",
                new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length)}, null);
        }

        // get the message parts of the body
        final String[] aMessageParts = aPolicyElements[0].getMessagePartsArray();

        // check the message part array
        if (aMessageParts == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "MessagePart-Array"}, null);
        } else if (aMessageParts.length != 1) {
            // Exactly one body reference.
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103",
                new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Message-Part-Length: " + new Integer(aMessageParts.length)}, null);
        }

        // get view, issuer- and subject-DN of the asymmetric signature
        final KeyStoreIssuerToken keyStoreIssuerToken;
        // check the instance
        if (aPolicyElements[0].getKey() instanceof KeyStoreIssuerToken) {
            // The key must be a KeyStoreIssuerToken carrying view, issuer DN and subject DN.
            keyStoreIssuerToken = (KeyStoreIssuerToken)aPolicyElements[0].getKey();
        } else {
            // the instance is not correct --> throw an exception
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103",
                new Object[]{"IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStoreIssuerToken. Instead: " + aPolicyElements[0].getKey().getClass().getName()}, null);
        }

        // get the KeyStore-View
        final String view = keyStoreIssuerToken.getView();

        // check the KeyStore-View
        if (view == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "KeyStore-View"}, null);
        }

        // get the issuer-DN
        final String issuer = keyStoreIssuerToken.getIssuerDN();

        // check the issuer-DN
        if (issuer == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Issuer-DN"}, null);
        }

        // get the subject-DN
        final String subject = keyStoreIssuerToken.getSubjectDN();

        // check the subject-DN
        if (subject == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Subject-DN"}, null);
        }

        // get the Body-Part-Reference
        final String bodyPart = aMessageParts[0];

        // check the Body-Part
        if (bodyPart == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Body-Part-Reference"}, null);
        }

        // get the WS-Security-Version
        final String wSSecurity_Version = this.policyObject.getWSSecurityVersion();

        // check the WS-Security-Version
        if (wSSecurity_Version == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSecurity-Version"}, null);
        }

        // get the WSSE-Namespace
        final String wSSENamespace = this.policyObject.getWSSENamespace();

        // check the WSSE-Namespace
        if (wSSENamespace == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace"}, null);
        }

        // log and trace
        if (LOCATION.beDebug()) {
            // After this trace the model is assembled: a header with mustUnderstand "1", the
            // version, and with the timestamp flag a MessageAge that holds only the expires time
            // as age, with no target ID. The Integrity token carries issuer, subject and a trust
            // list of the view with alias "*". Parts use the Path dialect: the body with a soap
            // binding, and with the timestamp flag a fixed path to the Timestamp in the Security
            // header, binding soap, wsse and wsu, the wsu URI coming from getWSUNamespace.
            LOCATION.debugT(CATEGORY, "Policy." + METHOD,
                "View: {0}, Issuer: {1}, Subject: {2}, Body-Part-Reference: {3}, WSSecurity-Version: {4} and WSSE-Namespace: {5}.", new Object[]{view, issuer, subject, bodyPart, wSSecurity_Version, wSSENamespace});
        }

        // create a new policy
        final com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();

        // set the SAP-Namespace for WS-Security
        policy.setSAPNamespace(true);

        // set the WSSE-Namespace
        policy.setWSSENamespace(wSSENamespace);

        // create a all element
        final All all = new All();

            // create a security header
            final SecurityHeader securityHeader = new SecurityHeader();

            // set the must-understand parameter of the security header
            // "1" = wsse:mustUnderstand="1"
            securityHeader.setMustUnderstand("1");

            // append the sercurity header to the all element
            all.setSecurityHeader(securityHeader);

            // create a WS-Security-Version
            final WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();

            // set the version
            wSSecurityVersion.setVersion(wSSecurity_Version);

            // append the WS-Security-Version to the all element
            all.setWSSecurityVersion(wSSecurityVersion);

            // test if the WSU-Timestamp should be signed
            if (this.policyObject.getWSUTimestamp()) {
                // create a message age
                final MessageAge messageAge = new MessageAge();

                // set the WSU-Timestamp expires time
                messageAge.setAge(Integer.toString(this.policyObject.getWSUTimestampExpiresTime()));

                // append the messageAge to the all element
                all.setMessageAge(messageAge);
            }

            // create a integrity element
            final Integrity integrity = new Integrity();

                // create a security token
                final SecurityToken securityToken = new SecurityToken();

                    // create a token type
                    final TokenType tokenType = new TokenType();

                    // set the type of the security element
                    tokenType.setvalue("wsse:X509v3");

                    // append the token type to the security token element
                    securityToken.setTokenType(tokenType);

                    // create a token issuers vector
                    final Vector vTokenIssuer = new Vector();

                        // create a token issuer
                        final TokenIssuer tokenIssuer = new TokenIssuer();

                        // set the value of the token issuer element
                        tokenIssuer.setvalue(issuer);

                        // add the token issuer to the token issuer vector
                        vTokenIssuer.add(tokenIssuer);

                    // append the token issuer vector to the security token
                    securityToken.setTokenIssuers(vTokenIssuer);

                    // create a claims vector
                    final Vector vClaims = new Vector();

                        // create a claims
                        final Claims claims = new Claims();

                            // create a subject name
                            final SubjectName subjectName = new SubjectName();

                            // set the value of the subject name
                            subjectName.setvalue(subject);

                            // set the subject name to the claims element
                            claims.setSubjectName(subjectName);

                            // add the claims element to the claims vector
                            vClaims.add(claims);

                    // append the claims vector to the security token
                    securityToken.setClaimss(vClaims);

                    // create a trusted ca list vector
                    final Vector vTrustedCAList = new Vector();

                        // create a trusted ca list
                        final TrustedCAList trustedCAList = new TrustedCAList();

                            // create a keystore certficate vector
                            final Vector vKeystoreCertificate = new Vector();

                                // create a keystore certificate
                                final KeystoreCertificate keystoreCertificate = new KeystoreCertificate();

                                // set the KeyView to the keystore certificate
                                keystoreCertificate.setView(view);

                                // set the key alias to the keystore certificate
                                keystoreCertificate.setAlias("*");

                                // add the keystore certificate to the keystore certificate vector
                                vKeystoreCertificate.add(keystoreCertificate);

                            // append the keystore certficate vector to the trusted ca list vector
                            trustedCAList.setKeystoreCertificates(vKeystoreCertificate);

                        // add the trusted ca list to the trused ca lists vector
                        vTrustedCAList.add(trustedCAList);

                    // append the trusted ca lists vector to the security token
                    securityToken.setTrustedCALists(vTrustedCAList);

                // append the security token element to the integrity element
                integrity.setSecurityToken(securityToken);

                // create a vector message parts
                final Vector vMessageParts = new Vector();

                    // create a message part
                    final MessageParts bodyMessagePart = new MessageParts();

                        // set the dialect
                        bodyMessagePart.setDialect("http://security.sap.com/Path");

                        // create a algorithm canonization
                        final Algorithm bodyMessagePartAlgorithm_c14n = new Algorithm();

                        // set the type
                        bodyMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");

                        // set the URI
                        bodyMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");

                        // create a algorithm vector
                        final Vector vBodyMessagePartAlgorithm = new Vector();

                        // add the algorithm element to the vector
                        vBodyMessagePartAlgorithm.add(bodyMessagePartAlgorithm_c14n);

                        // append the algorithm vector to the message part element
                        bodyMessagePart.setAlgorithms(vBodyMessagePartAlgorithm);

                        // create a namespace SOAP
                        final Namespace namespace_Body_SOAP = new Namespace();

                            // set the value of the namespace SOAP
                            namespace_Body_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");

                        // create a namespace vector
                        final Vector vNamespace_Body = new Vector();

                        // add the namespace SOAP to the namespace vector
                        vNamespace_Body.add(namespace_Body_SOAP);

                        // append the namespace vector to the message part element
                        bodyMessagePart.setNamespaces(vNamespace_Body);

                        // create a URI
                        final URI bodyMessagePart_URI = new URI();

                        // set the value of the URI
                        bodyMessagePart_URI.setvalue(bodyPart);

                        // append the URI to the message part
                        bodyMessagePart.setURI(bodyMessagePart_URI);

                    // add body message part to the vector message parts
                    vMessageParts.add(bodyMessagePart);

                    // test if the WSU Timestamp of the WS-Security Header is signed
                    if (this.policyObject.getWSUTimestamp()) {
                        // create a timestamp message part
                        final MessageParts timestampMessagePart = new MessageParts();

                            // set the dialect
                            timestampMessagePart.setDialect("http://security.sap.com/Path");

                            // create a algorithm canonization
                            final Algorithm timestampMessagePartAlgorithm_c14n = new Algorithm();

                            // set the type
                            timestampMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");

                            // set the URI
                            timestampMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");

                            // create a algorithm vector
                            final Vector vTimestampMessagePartAlgorithm = new Vector();

                            // add the algorithm element to the vector
                            vTimestampMessagePartAlgorithm.add(timestampMessagePartAlgorithm_c14n);

                            // append the algorithm vector to the message part element
                            timestampMessagePart.setAlgorithms(vTimestampMessagePartAlgorithm);

                            // create a namespace SOAP
                            final Namespace namespace_Timestamp_SOAP = new Namespace();

                                // set the value of the namespace SOAP
                                namespace_Timestamp_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");

                            // create a namespace WSSE
                            final Namespace namespace_Timestamp_WSSE = new Namespace();

                                // set the value of the namespace WSSE
                                namespace_Timestamp_WSSE.setvalue("wsse=" + wSSENamespace);

                            // create a namespace WSU
                            final Namespace namespace_Timestamp_WSU = new Namespace();

                                // set the value of the namespace WSU
                                namespace_Timestamp_WSU.setvalue("wsu=" + getWSUNamespace(wSSENamespace));

                            // create a namespace vector
                            final Vector vNamespace_Timestamp = new Vector();

                            // add the namespace SOAP to the namespace vector
                            vNamespace_Timestamp.add(namespace_Timestamp_SOAP);

                            // add the namespace WSSE to the namespace vector
                            vNamespace_Timestamp.add(namespace_Timestamp_WSSE);

                            // add the namespace WSU to the namespace vector
                            vNamespace_Timestamp.add(namespace_Timestamp_WSU);

                            // append the namespace vector to the message part element
                            timestampMessagePart.setNamespaces(vNamespace_Timestamp);

                            // create a URI
                            final URI timestampMessagePart_URI = new URI();

                            // set the value of the URI
                            timestampMessagePart_URI.setvalue("/soap:Envelope/soap:Header/wsse:Security/wsu:Timestamp");

                            // append the URI to the message part
                            timestampMessagePart.setURI(timestampMessagePart_URI);

                        // add timestamp message part to the vector message parts
                        vMessageParts.add(timestampMessagePart);
                    }

                // append the vector message parts to the integrity element
                integrity.setMessagePartss(vMessageParts);

            // append the integrity element to the all element
            all.addIntegrity(integrity);

        // create a vector with all elements
        final Vector vAll = new Vector();

        // add the all element to the all vector
        vAll.add(all);

        // set the vector with all elements to the security policy
        policy.setAlls(vAll);

        // return the policy
        return policy;
    }

    /**
     * set the WSSecurityPolicy (sets the key for view and alias).
     *
     * @return a WSSecurity Policy element modell, could be null.
     */
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyVerifyEncryptionViewAliasBody_1() throws PolicyException {
        // for log and trace
        final String METHOD = "setPolicyVerifyEncryptionViewAliasBody_1()";

        // if the policy object is null, do nothing
        if (this.policyObject == null) {
            // Without a policy object null is returned.
            if (CATEGORY.beInfo()) {
                CATEGORY.infoT(LOCATION, "Policy." + METHOD,
                    "The Policy-Object == NULL --> Return NULL.", new Object[0]);
            }

            return null;
        }

        // get the policy elements
        final PolicyElement[] aPolicyElements = this.policyObject.getPolicyElements();

        // check the policy element array
        if (aPolicyElements == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Policy-Element[]"}, null);
        } else if (aPolicyElements.length != 1) {
            // A single element; its message parts are not read by this method, so the policy
            // carries no encryption parts.
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103",
                new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length)}, null);
        }

        // get view and alias of the encryption key
        final KeyStore keyStore;
        // check the instance
        if (aPolicyElements[0].getKey() instanceof KeyStore) {
            // A KeyStore naming the private key entry placed in the Confidentiality token as a
            // KeystoreKey.
            keyStore = (KeyStore)aPolicyElements[0].getKey();
        } else {
            // the instance is not correct --> throw an exception
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103",
                new Object[]{"IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: " + aPolicyElements[0].getKey().getClass().getName()}, null);
        }

        // get the KeyStore-View
        final String view = keyStore.getView();

        // check the KeyStore-View
        if (view == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "KeyStore-View"}, null);
        }

        // get the KeyStore-Alias
        final String alias = keyStore.getAlias();

        // check the KeyStore-Alias
        if (alias == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "KeyStore-Alias"}, null);
        }

        // get the WS-Security-Version
        final String wSSecurity_Version = this.policyObject.getWSSecurityVersion();

        // check the WS-Security-Version
        if (wSSecurity_Version == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSecurity-Version"}, null);
        }

        // get the WSSE-Namespace
        final String wSSENamespace = this.policyObject.getWSSENamespace();

        // check the WSSE-Namespace
        if (wSSENamespace == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101",
                new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace"}, null);
        }

        // log and trace
        if (LOCATION.beDebug()) {
            // After this trace the model gets a header without mustUnderstand, the version, and
            // one Confidentiality element with content type, triple-DES CBC and an X509v3 token
            // holding a KeystoreKey for the view and alias; it has no parts and no timestamp.
            LOCATION.debugT(CATEGORY, "Policy." + METHOD,
                "View: {0}, Alias: {1}, WSSecurity-Version: {2} and WSSE-Namespace: {3}.", new Object[]{view, alias, wSSecurity_Version, wSSENamespace});
        }

        // create a new policy
        final com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();

        // set the SAP-Namespace for WS-Security
        policy.setSAPNamespace(true);

        // set the WSSE-Namespace
        policy.setWSSENamespace(wSSENamespace);

        // create a all element
        final All all = new All();

            // create a security header
            final SecurityHeader securityHeader = new SecurityHeader();

            // append the sercurity header to the all element
            all.setSecurityHeader(securityHeader);

            // create a WS-Security-Version
            final WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();

            // set the version
            wSSecurityVersion.setVersion(wSSecurity_Version);

            // append the WS-Security-Version to the all element
            all.setWSSecurityVersion(wSSecurityVersion);

            // create a confidentiality element
            final Confidentiality confidentiality = new Confidentiality();

                // create a encryption type element
                final EncryptionType encryptionType = new EncryptionType();

                // set the value of the encryption type
                encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");

                // append the encryption type element to the confidentiality element
                confidentiality.setEncryptionType(encryptionType);

                // create a encryption algorithm
                final Algorithm algorithm_AlgEncryption = new Algorithm();

                // set the algorithm type
                algorithm_AlgEncryption.setType("wsse:AlgEncryption");

                // set the algorithm URI to 3DES
                algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");

                // append the encryption algorithm element to the confidentiality element
                confidentiality.setAlgorithm(algorithm_AlgEncryption);

                // create a security token
                final SecurityToken securityToken = new SecurityToken();

                    // create a token type
                    final TokenType tokenType = new TokenType();

                        // set the type of the security element
                        tokenType.setvalue("wsse:X509v3");

                    // append the token type to the security token element
                    securityToken.setTokenType(tokenType);

                    // create a keystore keys vector
                    final Vector vKeystoreKey = new Vector();

                        // create a keystore keys
                        final KeystoreKey keystoreKey = new KeystoreKey();

                        // set the KeyView
                        keystoreKey.setView(view);

                        // set the key alias
                        keystoreKey.setAlias(alias);

                        // add the keystore key to the keystore keys vector
                        vKeystoreKey.add(keystoreKey);

                    // append the keystore keys vector to the security token
                    securityToken.setKeystoreKeys(vKeystoreKey);

                // append the security token element to the confidentiality element
                confidentiality.setSecurityToken(securityToken);

            // append the confidentiality element to the all element
            all.addConfidentiality(confidentiality);

        // create a vector with all elements
        final Vector vAll = new Vector();

        // add the all element to the all vector
        vAll.add(all);

        // set the vector with all elements to the security policy
        policy.setAlls(vAll);

        // return the policy
        return policy;
    }
  // ---- builders formerly held in piece 8 ----

/**
 * Builds the WS-Security policy for a signature and an encryption part.
 * The encryption key is taken by keystore view and alias, the signature is verified
 * by keystore view, issuer and subject. Both parts are placed in one policy together
 * with a security header.
 *
 * @return com.sap.aii.af.sdk.xi.mo.wsp.Policy the populated policy
 * @throws PolicyException
 */
private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyVerifyEncryptionViewAliasBody_SignatureViewIssuerSubjectBody_1 () throws PolicyException
{
   final String METHOD = "setPolicyVerifyEncryptionViewAliasBody_SignatureViewIssuerSubjectBody_1()";
   // Reads the policy object directly, without a null guard; the constructor has already rejected
   // null before setPolicy runs.
   PolicyElement[] aPolicyElements = this.policyObject.getPolicyElements();
   if (aPolicyElements == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","Policy-Element[]"}, null);
   // Two elements: element 0 is the signer token, element 1 the decryption key.
   if (aPolicyElements.length != 2)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] {"IllegalArgumentException",METHOD,"The Policy is not supported. Policy-Element-Length: "+new Integer(aPolicyElements.length)}, null);
   String[] aMessageParts_Signature = aPolicyElements[0].getMessagePartsArray();
   if (aMessageParts_Signature == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","Signature MessagePart-Array"}, null);
   // Exactly one signature body reference.
   if (aMessageParts_Signature.length != 1)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] {"IllegalArgumentException",METHOD,"The Policy is not supported. Message-Part-Length: "+new Integer(aMessageParts_Signature.length)}, null);
   KeyStoreIssuerToken keyStoreIssuerToken = null;
   // Element 0 must be a KeyStoreIssuerToken.
   if (!(aPolicyElements[0].getKey() instanceof KeyStoreIssuerToken))
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] {"IllegalArgumentException",METHOD,"The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStoreIssuerToken. Instead: "+aPolicyElements[0].getKey().getClass().getName()}, null);
   else
      keyStoreIssuerToken = (KeyStoreIssuerToken)aPolicyElements[0].getKey();
   String view_Signature = keyStoreIssuerToken.getView();
   if (view_Signature == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","KeyStore-View"}, null);
   String issuer_Signature = keyStoreIssuerToken.getIssuerDN();
   if (issuer_Signature == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","Issuer"}, null);
   String subject_Signature = keyStoreIssuerToken.getSubjectDN();
   if (subject_Signature == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","Subject"}, null);
   String bodyPart_Signature = aMessageParts_Signature[0];
   if (bodyPart_Signature == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","Signature-Body-Part-Reference"}, null);
   String[] aMessageParts_Encryption = aPolicyElements[1].getMessagePartsArray();
   if (aMessageParts_Encryption == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","Encryption MessagePart-Array"}, null);
   // The encryption element also needs exactly one reference.
   if (aMessageParts_Encryption.length != 1)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] {"IllegalArgumentException",METHOD,"The Policy is not supported. Message-Part-Length: "+new Integer(aMessageParts_Encryption.length)}, null);
   KeyStore keyStore_Encryption = null;
   // Element 1 must be a KeyStore; the message prints "null" when the key itself is null.
   if (!(aPolicyElements[1].getKey() instanceof KeyStore))
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", new Object[] {"IllegalArgumentException",METHOD,"The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: "+(aPolicyElements[1].getKey() == null ? "null" : aPolicyElements[1].getKey().getClass().getName())}, null);
   else
      keyStore_Encryption = (KeyStore)aPolicyElements[1].getKey();
   String view_Encryption = keyStore_Encryption.getView();
   if (view_Encryption == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","KeyStore-View"}, null);
   String alias_Encryption = keyStore_Encryption.getAlias();
   if (alias_Encryption == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","KeyStore-Alias"}, null);
   String bodyPart_Encryption = aMessageParts_Encryption[0];
   if (bodyPart_Encryption == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","Encryption-Body-Part-Reference"}, null);
   String wSSecurity_Version = this.policyObject.getWSSecurityVersion();
   if (wSSecurity_Version == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","WSSecurity-Version"}, null);
   String wSSENamespace = this.policyObject.getWSSENamespace();
   if (wSSENamespace == null)
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", new Object[] {"IllegalArgumentException",METHOD,"NULL","WSSE-Namespace"}, null);

   // Traces the checked values, including the encryption reference.
   if (LOCATION.beDebug())
      LOCATION.debugT(CATEGORY, "Policy."+METHOD, "Signature-View: {0}, Signature-Issuer: {1}, Signature-Subject: {2}, Signature-Body-Part-Reference: {3}, Encryption-View: {4}, Encryption-Alias: {5}, WSSecurity-Version: {6} and WSSE-Namespace: {7}.",
      new Object[]{ view_Signature, issuer_Signature, subject_Signature, bodyPart_Signature, view_Encryption, alias_Encryption, wSSecurity_Version, wSSENamespace });

   
   //////////// START POLICY //////////////////////////////////////////////
   
   
   //----> SET POLICY (starting with Policy Element) ----------------------
   
   com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
   policy.setSAPNamespace(true);
   policy.setWSSENamespace(wSSENamespace);

   
   //----> SET ALL ----------------------------------------------------
   
   All all = new All();
   SecurityHeader securityHeader = new SecurityHeader();
   // In this builder the header gets no mustUnderstand attribute.
   all.setSecurityHeader(securityHeader);
   WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
   wSSecurityVersion.setVersion(wSSecurity_Version);
   all.setWSSecurityVersion(wSSecurityVersion);


   //----> SET CONFIDENTIALITY (encryption) ----------------------------------------------------
   
   Confidentiality confidentiality = new Confidentiality();
   // Confidentiality is built and added first, then MessageAge, then Integrity.
   EncryptionType encryptionType = new EncryptionType();
   encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");
   confidentiality.setEncryptionType(encryptionType);


   //----> SET CONFIDENTIALITY 1 ALGORITHM ENCRYPTION------------------------------------------------
   
   Algorithm algorithm_AlgEncryption = new Algorithm();
   algorithm_AlgEncryption.setType("wsse:AlgEncryption");
   algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");
   confidentiality.setAlgorithm(algorithm_AlgEncryption);


   //----> SET CONFIDENTIALITY 1 SECURITY TOKEN ----------------------------------------------------
   
   SecurityToken securityToken_Encryption = new SecurityToken();
   TokenType tokenType_Encryption = new TokenType();
   tokenType_Encryption.setvalue("wsse:X509v3");
   securityToken_Encryption.setTokenType(tokenType_Encryption);
   // Decryption uses a KeystoreKey, a private key entry, from element 1.
   KeystoreKey keystoreKey_Encryption = new KeystoreKey();
   Vector vKeystoreKey_Encryption = new Vector();
   keystoreKey_Encryption.setView(view_Encryption);
   keystoreKey_Encryption.setAlias(alias_Encryption);
   vKeystoreKey_Encryption.add(keystoreKey_Encryption);
   securityToken_Encryption.setKeystoreKeys(vKeystoreKey_Encryption);
   confidentiality.setSecurityToken(securityToken_Encryption);


   //----> SET CONFIDENTIALITY FINALIZE ----------------------------------------
   
   all.addConfidentiality(confidentiality);
  
   
   //----> SET MESSAGE-AGE ---------------------------------------------------------------
   
   // only check expiration of timestamp (= "Message Age") - if set 
   if (this.policyObject.getWSUTimestamp())     // if Timestamp
   {
      // With the timestamp flag on, MessageAge holds only the expires time as age; no target ID is
      // generated in this builder.
      MessageAge messageAge = new MessageAge();
      messageAge.setAge(Integer.toString(this.policyObject.getWSUTimestampExpiresTime()));
      all.setMessageAge(messageAge);
   }

   
   //----> SET INTEGRITY (signature) ----------------------------------------------------
   
   Integrity integrity = new Integrity();
   
   
   //----> SET SECURITY TOKEN ----------------------------------------------------
   
   SecurityToken securityToken_Signature = new SecurityToken();
   TokenType tokenType_Signature = new TokenType();
   tokenType_Signature.setvalue("wsse:X509v3");
   securityToken_Signature.setTokenType(tokenType_Signature);
   // Signer identity: issuer DN as TokenIssuer, subject DN as the SubjectName in Claims.
   TokenIssuer tokenIssuer_Signature = new TokenIssuer();
   Vector vTokenIssuer_Signature = new Vector();
   tokenIssuer_Signature.setvalue(issuer_Signature);
   vTokenIssuer_Signature.add(tokenIssuer_Signature);
   securityToken_Signature.setTokenIssuers(vTokenIssuer_Signature);
   Claims claims_Signature = new Claims();
   Vector vClaims_Signature = new Vector();
   SubjectName subjectName_Signature = new SubjectName();
   subjectName_Signature.setvalue(subject_Signature);
   claims_Signature.setSubjectName(subjectName_Signature);
   vClaims_Signature.add(claims_Signature);
   securityToken_Signature.setClaimss(vClaims_Signature);
   TrustedCAList trustedCAList_Signature = new TrustedCAList();
   Vector vTrustedCAList_Signature = new Vector();
   KeystoreCertificate keystoreCertificate_Signature = new KeystoreCertificate();
   Vector vKeystoreCertificate_Signature = new Vector();
   keystoreCertificate_Signature.setView(view_Signature);
   // The trust list names the whole signature view, written with the alias "*".
   keystoreCertificate_Signature.setAlias("*");
   vKeystoreCertificate_Signature.add(keystoreCertificate_Signature);
   trustedCAList_Signature.setKeystoreCertificates(vKeystoreCertificate_Signature);
   vTrustedCAList_Signature.add(trustedCAList_Signature);
   securityToken_Signature.setTrustedCALists(vTrustedCAList_Signature);
   integrity.setSecurityToken(securityToken_Signature);


   //----> SET MESSAGE PART OF BODY, ALGORITHM CANONICALIZATION & NAMESPACE SOAP FOR BODY ------------------------------
   
   Vector vMessageParts = new Vector();
   MessageParts bodyMessagePart_Signature = new MessageParts();
   // Body part with Path dialect, exclusive canonicalization and a soap prefix binding.
   bodyMessagePart_Signature.setDialect("http://security.sap.com/Path");
   Algorithm bodyMessagePartAlgorithm_c14n_Signature = new Algorithm();
   bodyMessagePartAlgorithm_c14n_Signature.setType("wsse:AlgCanonicalization");
   bodyMessagePartAlgorithm_c14n_Signature.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
   Vector vBodyMessagePartAlgorithm = new Vector();
   vBodyMessagePartAlgorithm.add(bodyMessagePartAlgorithm_c14n_Signature);
   bodyMessagePart_Signature.setAlgorithms(vBodyMessagePartAlgorithm);
   Namespace namespace_Body_SOAP_Signature = new Namespace();
   namespace_Body_SOAP_Signature.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
   Vector vNamespace_Body_Signature = new Vector();
   vNamespace_Body_Signature.add(namespace_Body_SOAP_Signature);
   bodyMessagePart_Signature.setNamespaces(vNamespace_Body_Signature);
   URI bodyMessagePart_URI_Signature = new URI();
   bodyMessagePart_URI_Signature.setvalue(bodyPart_Signature);
   bodyMessagePart_Signature.setURI(bodyMessagePart_URI_Signature);
   vMessageParts.add(bodyMessagePart_Signature);


   // The timestamp part is added only with the flag on; its URI is a fixed path, not a generated
   // ID.
   if (this.policyObject.getWSUTimestamp())     // if Timestamp
   {
      //----> SET MESSAGE PART OF TIMESTAMP HEADER ------------------------------------------------------------
   
      MessageParts timestampMessagePart = new MessageParts();
      timestampMessagePart.setDialect("http://security.sap.com/Path");
      Algorithm timestampMessagePartAlgorithm_c14n = new Algorithm();
      timestampMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
      timestampMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
      Vector vTimestampMessagePartAlgorithm = new Vector();
      vTimestampMessagePartAlgorithm.add(timestampMessagePartAlgorithm_c14n);
      timestampMessagePart.setAlgorithms(vTimestampMessagePartAlgorithm);
      Namespace namespace_Timestamp_SOAP = new Namespace();
      namespace_Timestamp_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
      Namespace namespace_Timestamp_WSSE = new Namespace();
      // The wsse prefix is bound to the policy object's WSSE namespace as given.
      namespace_Timestamp_WSSE.setvalue("wsse="+wSSENamespace);
      Namespace namespace_Timestamp_WSU = new Namespace();
      // The wsu prefix is bound through getWSUNamespace: the 2002/07 secext namespace gives the
      // 2002/07 utility namespace, and any namespace without a match gets the OASIS default.
      namespace_Timestamp_WSU.setvalue("wsu="+getWSUNamespace(wSSENamespace));
      Vector vNamespace_Timestamp = new Vector();
      vNamespace_Timestamp.add(namespace_Timestamp_SOAP);
      vNamespace_Timestamp.add(namespace_Timestamp_WSSE);
      vNamespace_Timestamp.add(namespace_Timestamp_WSU);
      timestampMessagePart.setNamespaces(vNamespace_Timestamp);
      URI timestampMessagePart_URI = new URI();
      // The path uses the soap, wsse and wsu prefixes bound just above.
      timestampMessagePart_URI.setvalue("/soap:Envelope/soap:Header/wsse:Security/wsu:Timestamp");
      timestampMessagePart.setURI(timestampMessagePart_URI);
      vMessageParts.add(timestampMessagePart);
   }
      

   //----> SET MESSAGE-PARTS --------------------------------------------------------------

   integrity.setMessagePartss(vMessageParts);

   
   //----> SET INTEGRITY FINALIZE ----------------------------------------
   
   all.addIntegrity(integrity);
   
   
   //----> FINALIZE POLICY MO ---------------------------------
   
   Vector vAll = new Vector();
   vAll.add(all);
   policy.setAlls(vAll);
   
   
//////////// END POLICY - the policy is ready //////////////////////////////////////
   

   return policy;
}

  // ---- builders formerly held in piece 9 ----

  /**
   * This Method resolves the internally available PolicyObject to a web service
   * security Policy that verifies the triple-DES encryption of the payloads with
   * the key store view and alias of the single policy element.
   * 
   * 
   * @return the Policy, or NULL if no PolicyObject is set.
   */
  private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyVerifyEncryptionViewAliasPayloads_1() throws PolicyException {
    final String METHOD = "setPolicyVerifyEncryptionViewAliasPayloads_1()";
    // Without a policy object null is returned.
    if ( policyObject == null ) { // No Policy-Object set - NULL to be returned!
      if ( CATEGORY.beInfo() ) {
        CATEGORY.infoT(LOCATION, "Policy.setPolicyVerifyEncryptionViewAliasPayloads_1()", "The Policy-Object == NULL --> Return NULL.", new Object[0]);
      }
      return null;
    }
    PolicyElement[] aPolicyElements = policyObject.getPolicyElements();
    if ( aPolicyElements == null ) {
      throw new PolicyException(LOCATION,"PolicyResourceAccessor_0101",new Object[] { "IllegalArgumentException", METHOD, "NULL", "Policy-Element[]" }, null);
    }
    // A single element; only its key is read, not its message parts.
    if ( aPolicyElements.length != 1 ) {
      throw new PolicyException(LOCATION,"PolicyResourceAccessor_0103",new Object[] { "IllegalArgumentException", METHOD,
                                "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length)}, null);
    }
    KeyStore keyStore = null;
    // The key must be a KeyStore whose view and alias name the decryption key entry.
    if ( aPolicyElements[0].getKey() instanceof KeyStore ) {
      keyStore = (KeyStore)aPolicyElements[0].getKey();
    } else {
      throw new PolicyException(LOCATION,"PolicyResourceAccessor_0103",new Object[] { "IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: " + aPolicyElements[0].getKey().getClass().getName()}, null);
    }
    String view = keyStore.getView();
    if ( view == null ) {
      throw new PolicyException(LOCATION,"PolicyResourceAccessor_0101",new Object[] { "IllegalArgumentException", METHOD, "NULL", "KeyStore-View" }, null);
    }
    String alias = keyStore.getAlias();
    if ( alias == null ) {
      throw new PolicyException(LOCATION,"PolicyResourceAccessor_0101",new Object[] { "IllegalArgumentException", METHOD, "NULL", "KeyStore-Alias" }, null);
    }
    String securityVersion = policyObject.getWSSecurityVersion();
    if ( securityVersion == null ) {
      throw new PolicyException(LOCATION,"PolicyResourceAccessor_0101",new Object[] { "IllegalArgumentException", METHOD, "NULL", "WSSecurity-Version" }, null);
    }
    String wSSENamespace = policyObject.getWSSENamespace();
    if ( wSSENamespace == null ) {
      throw new PolicyException(LOCATION,"PolicyResourceAccessor_0101",new Object[] { "IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace" }, null);
    }
    if ( LOCATION.beDebug() ) {
      LOCATION.debugT(CATEGORY, "Policy.setPolicyVerifyEncryptionViewAliasPayloads_1()", "View: {0}, Alias: {1}, WSSecurity-Version: {2} and WSSE-Namespace: {3}.", new Object[] { view, alias, securityVersion, wSSENamespace});
    }
    // Fill Object for Web-Service Security:
    com.sap.aii.af.sdk.xi.mo.wsp.Policy po = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
    // Here the model variable is named po; it is built like the body-decryption policy, with no
    // parts and no timestamp.
    po.setSAPNamespace(true);
    po.setWSSENamespace(wSSENamespace);
    // All:
    All all = new All();
    // SecurityHeader:
    SecurityHeader securityHeader = new SecurityHeader();
    // The header gets no mustUnderstand attribute.
    all.setSecurityHeader(securityHeader);
    // All - WS-Security-Version:
    WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
    wSSecurityVersion.setVersion(securityVersion);
    all.setWSSecurityVersion(wSSecurityVersion);
    // All - Confidentiality:
    Confidentiality confidentiality = new Confidentiality();
    // All - Confidentiality - EncryptionType:
    EncryptionType encryptionType = new EncryptionType();
    // Content encryption with triple-DES CBC.
    encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");
    confidentiality.setEncryptionType(encryptionType);
    // All - Confidentiality - Algorithm:
    Algorithm algEncryption = new Algorithm();
    algEncryption.setType("wsse:AlgEncryption");
    algEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");
    confidentiality.setAlgorithm(algEncryption);
    // All - Confidentiality - SecurityToken:
    SecurityToken securityToken = new SecurityToken();
    // All - Confidentiality - SecurityToken - TokenType:
    TokenType tokenType = new TokenType();
    tokenType.setvalue("wsse:X509v3");
    securityToken.setTokenType(tokenType);
    // All - Confidentiality - SecurityToken - KeystoreKey (s):
    KeystoreKey keystoreKey = new KeystoreKey();
    // One KeystoreKey, a private key entry, in the token's key vector.
    Vector keystoreKeyList = new Vector();
    // KeystoreKey 1
    keystoreKey.setView(view);
    keystoreKey.setAlias(alias);
    keystoreKeyList.add(keystoreKey);
    securityToken.setKeystoreKeys(keystoreKeyList);
    confidentiality.setSecurityToken(securityToken);
    all.addConfidentiality(confidentiality);
    Vector allList = new Vector();
    allList.add(all);
    po.setAlls(allList);
    return po;
  }

  // ---- builders formerly held in piece 10 ----

  /**
   * Builds the policy that verifies the signature (view, issuer DN, subject DN, main header part
   * and manifest part) and encrypts the payloads with the key of the given view and alias.
   *
   * @return                          The Policy, or NULL if no Policy-Object is set.
   * @exception PolicyException       If the Policy-Object is incomplete or not supported.
   */
  private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_EncryptionViewAliasPayloads_1()
  throws PolicyException {
    final String METHOD = "setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_EncryptionViewAliasPayloads_1()";

    // Check if the Policy-Object == NULL.
    if (policyObject == null) {
      // Without a policy object null is returned.
      if (CATEGORY.beInfo()) {
        CATEGORY.infoT(LOCATION, "Policy." + METHOD, "The Policy-Object == NULL --> Return NULL.", new Object[0]); }
      return null;
    }

    // Get all the policy elements and check them.
    PolicyElement aPolicyElements[] = policyObject.getPolicyElements();
    if (aPolicyElements == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Policy-Element[]"}, 
                                null); }

    // Two elements: element 0 is the signer token for header and manifest, element 1 the
    // decryption key.
    if (aPolicyElements.length != 2) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", 
                                new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length)},
                                null); }

    // Get all the policy message parts for signature and check them.
    String aMessageParts_Signature[] = aPolicyElements[0].getMessagePartsArray();
    if (aMessageParts_Signature == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Signature-Message-Part[]"}, 
                                null); }

    // Two signature references: header, then manifest.
    if (aMessageParts_Signature.length != 2) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", 
                                new Object[]{"IllegalArgumentException", METHOD, "The Policy is not supported. Message-Part-Length: " + new Integer(aMessageParts_Signature.length)}, 
                                null); }

    // Get the key of the first policy element and check it.
    KeyStoreIssuerToken keyStoreIssuerToken = null;
    // Element 0 must be a KeyStoreIssuerToken.
    if (!(aPolicyElements[0].getKey() instanceof KeyStoreIssuerToken)) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", 
                                new Object[]{"IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStoreIssuerToken. Instead: " +
                                              aPolicyElements[0].getKey().getClass().getName()}, 
                                null); }

    keyStoreIssuerToken = (KeyStoreIssuerToken)aPolicyElements[0].getKey();
    String view_Signature = keyStoreIssuerToken.getView();
    if (view_Signature == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Signature-View"}, 
                                null); }

    String issuer_Signature = keyStoreIssuerToken.getIssuerDN();
    if (issuer_Signature == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Signature-Issuer-DN"}, 
                                null); }

    String subject_Signature = keyStoreIssuerToken.getSubjectDN();
    if (subject_Signature == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Signature-Subject-DN"}, 
                                null); }

    // Get the reference of the first message part of the signature and check it.
    String mainHeaderPart_Signature = aMessageParts_Signature[0];
    if (mainHeaderPart_Signature == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Signature-Main-Header-Part-Reference"}, 
                                null); }

    // Get the reference of the second message part of the signature and check it.
    String manifestPart_Signature = aMessageParts_Signature[1];
    if (manifestPart_Signature == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Signature-Manifest-Part-Reference"}, 
                                null); }

    // Get the key of the second policy element and check it.
    KeyStore keyStore_Encryption = null;
    // Element 1 must be a KeyStore, and a null key is reported as "NULL"; the message parts of
    // element 1 are not read.
    if (!(aPolicyElements[1].getKey() instanceof KeyStore)) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103", 
                                new Object[]{"IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: " +
                                              (aPolicyElements[1].getKey() == null ? "NULL" : aPolicyElements[1].getKey().getClass().getName())}, 
                                null); }

    keyStore_Encryption = (KeyStore)aPolicyElements[1].getKey();
    String view_Encryption = keyStore_Encryption.getView();
    if (view_Encryption == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Encryption-View"}, 
                                null); }

    String alias_Encryption = keyStore_Encryption.getAlias();
    if (alias_Encryption == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "Encryption-Alias"}, 
                                null); }

    // Get the WSSecurity-Version and check it.
    String wSSecurity_Version = policyObject.getWSSecurityVersion();
    if (wSSecurity_Version == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSecurity-Version"}, 
                                null); }

    // Get the WSSE-Namespace and check it.
    String wSSENamespace = policyObject.getWSSENamespace();
    if (wSSENamespace == null) {
      throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101", 
                                new Object[]{"IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace"},
                                null); }

    // Write Debug-Trace Information.
    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "Policy." + METHOD, 
                      "Signature-View: {0}, Signature-Issuer: {1}, Signature-Subject: {2}, " +
                      "Signature-Main-Header-Part-Reference: {3}, Signature-Manifest-Part-Reference: {4}, " +
                      "Encryption-View: {5}, Encryption-Alias: {6}, " +
                      "WSSecurity-Version: {7} and WSSE-Namespace: {8}.",
                      new Object[]{view_Signature, issuer_Signature, subject_Signature,
                                   mainHeaderPart_Signature, manifestPart_Signature, view_Encryption,
                                   alias_Encryption, wSSecurity_Version, wSSENamespace}); }
    
    // Create Policy.
    com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
    policy.setSAPNamespace(true);
    policy.setWSSENamespace(wSSENamespace);
    
    All all = new All();
    
    SecurityHeader securityHeader = new SecurityHeader();
    // The header gets mustUnderstand "1".
    securityHeader.setMustUnderstand("1");
    
    all.setSecurityHeader(securityHeader);
    
    WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
    wSSecurityVersion.setVersion(wSSecurity_Version);
    
    all.setWSSecurityVersion(wSSecurityVersion);
    
    Integrity integrity = new Integrity();
    SecurityToken securityToken_Signature = new SecurityToken();
    TokenType tokenType_Signature = new TokenType();
    tokenType_Signature.setvalue("wsse:X509v3");
    securityToken_Signature.setTokenType(tokenType_Signature);
    // Signer identity from element 0: issuer DN and subject DN.
    TokenIssuer tokenIssuer_Signature = new TokenIssuer();
    Vector vTokenIssuer_Signature = new Vector();
    tokenIssuer_Signature.setvalue(issuer_Signature);
    vTokenIssuer_Signature.add(tokenIssuer_Signature);
    securityToken_Signature.setTokenIssuers(vTokenIssuer_Signature);
    Claims claims_Signature = new Claims();
    Vector vClaims_Signature = new Vector();
    SubjectName subjectName_Signature = new SubjectName();
    subjectName_Signature.setvalue(subject_Signature);
    claims_Signature.setSubjectName(subjectName_Signature);
    vClaims_Signature.add(claims_Signature);
    securityToken_Signature.setClaimss(vClaims_Signature);
    TrustedCAList trustedCAList_Signature = new TrustedCAList();
    Vector vTrustedCAList_Signature = new Vector();
    KeystoreCertificate keystoreCertificate = new KeystoreCertificate();
    Vector vKeystoreCertificate = new Vector();
    keystoreCertificate.setView(view_Signature);
    // Trust list of the signature view with the alias "*".
    keystoreCertificate.setAlias("*");
    vKeystoreCertificate.add(keystoreCertificate);
    trustedCAList_Signature.setKeystoreCertificates(vKeystoreCertificate);
    vTrustedCAList_Signature.add(trustedCAList_Signature);
    securityToken_Signature.setTrustedCALists(vTrustedCAList_Signature);
    integrity.setSecurityToken(securityToken_Signature);
    MessageParts mainHeaderMessagePart_Signature = new MessageParts();
    // Header part with Path dialect, exclusive canonicalization, and soap and sap bindings.
    mainHeaderMessagePart_Signature.setDialect("http://security.sap.com/Path");
    Algorithm mainHeaderMessagePart_Signature_Algorithm_c14n = new Algorithm();
    mainHeaderMessagePart_Signature_Algorithm_c14n.setType("wsse:AlgCanonicalization");
    mainHeaderMessagePart_Signature_Algorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
    Vector vMainHeaderMessagePart_Signature_Algorithm = new Vector();
    vMainHeaderMessagePart_Signature_Algorithm.add(mainHeaderMessagePart_Signature_Algorithm_c14n);
    mainHeaderMessagePart_Signature.setAlgorithms(vMainHeaderMessagePart_Signature_Algorithm);
    Namespace namespace_MainHeader_Signature_SOAP = new Namespace();
    Namespace namespace_MainHeader_Signature_SAP  = new Namespace();
    namespace_MainHeader_Signature_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
    namespace_MainHeader_Signature_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");
    Vector vNamespace_MainHeader_Signature = new Vector();
    vNamespace_MainHeader_Signature.add(namespace_MainHeader_Signature_SOAP);
    vNamespace_MainHeader_Signature.add(namespace_MainHeader_Signature_SAP);
    mainHeaderMessagePart_Signature.setNamespaces(vNamespace_MainHeader_Signature);
    URI mainHeaderMessagePart_Signature_URI = new URI();
    mainHeaderMessagePart_Signature_URI.setvalue(mainHeaderPart_Signature); 
    mainHeaderMessagePart_Signature.setURI(mainHeaderMessagePart_Signature_URI); 
    MessageParts manifestMessagePart_Signature = new MessageParts();
    manifestMessagePart_Signature.setDialect("http://security.sap.com/Path");
    Algorithm manifestMessagePart_Signature_Algorithm_c14n = new Algorithm();
    Algorithm manifestMessagePart_Signature_Algorithm_XLinkDigestTransform = new Algorithm();
    // Manifest algorithms by URI: XLinkDigestTransform, then exclusive canonicalization.
    manifestMessagePart_Signature_Algorithm_c14n.setType("wsse:AlgCanonicalization");
    manifestMessagePart_Signature_Algorithm_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");
    manifestMessagePart_Signature_Algorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
    manifestMessagePart_Signature_Algorithm_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
    Vector vManifestMessagePartAlgorithm = new Vector();
    vManifestMessagePartAlgorithm.add(manifestMessagePart_Signature_Algorithm_c14n);
    vManifestMessagePartAlgorithm.add(manifestMessagePart_Signature_Algorithm_XLinkDigestTransform);
    manifestMessagePart_Signature.setAlgorithms(vManifestMessagePartAlgorithm);
    Namespace namespace_Manifest_Signature_SOAP = new Namespace();
    Namespace namespace_Manifest_Signature_SAP  = new Namespace();
    namespace_Manifest_Signature_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
    namespace_Manifest_Signature_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");
    Vector vNamespace_Manifest_Signature = new Vector();
    vNamespace_Manifest_Signature.add(namespace_Manifest_Signature_SOAP);
    vNamespace_Manifest_Signature.add(namespace_Manifest_Signature_SAP);
    manifestMessagePart_Signature.setNamespaces(vNamespace_Manifest_Signature);
    URI manifestMessagePart_Signature_URI = new URI();
    manifestMessagePart_Signature_URI.setvalue(manifestPart_Signature); 
    manifestMessagePart_Signature.setURI(manifestMessagePart_Signature_URI); 
    Vector vMessageParts_Signature = new Vector();
    vMessageParts_Signature.add(mainHeaderMessagePart_Signature);
    vMessageParts_Signature.add(manifestMessagePart_Signature);
    integrity.setMessagePartss(vMessageParts_Signature);
    
    // Decryption settings: content type, triple-DES CBC and a KeystoreKey from element 1; no parts
    // are listed.
    Confidentiality confidentiality = new Confidentiality();
    EncryptionType encryptionType = new EncryptionType();
    encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");
    confidentiality.setEncryptionType(encryptionType);
    Algorithm algorithm_AlgEncryption = new Algorithm();
    algorithm_AlgEncryption.setType("wsse:AlgEncryption");
    algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");  
    confidentiality.setAlgorithm(algorithm_AlgEncryption);
    SecurityToken securityToken_Encryption = new SecurityToken(); 
    TokenType tokenType_Encryption = new TokenType();
    tokenType_Encryption.setvalue("wsse:X509v3");  
    securityToken_Encryption.setTokenType(tokenType_Encryption);
    KeystoreKey keystoreKey = new KeystoreKey();
    Vector vKeystoreKey = new Vector();
    keystoreKey.setView(view_Encryption);
    keystoreKey.setAlias(alias_Encryption);
    vKeystoreKey.add(keystoreKey);
    securityToken_Encryption.setKeystoreKeys(vKeystoreKey);
    confidentiality.setSecurityToken(securityToken_Encryption);
    
    // Confidentiality is added to All before Integrity, although Integrity was built first.
    all.addConfidentiality(confidentiality);
    all.addIntegrity(integrity);
    Vector vAll = new Vector();
    vAll.add(all);
    
    policy.setAlls(vAll);

    return policy;
  }
  // ---- builders formerly held in piece 11 ----

	private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1() throws PolicyException {
		final String METHOD = "setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1()";

		// Check: This is a real Policy?
		if (this.policyObject == null) {
			// Without a policy object null is returned.
			if (CATEGORY.beInfo()) {
				CATEGORY.infoT(LOCATION, "Policy." + METHOD, "The Policy-Object == NULL --> Return NULL.", new Object[0]);
			}
			return null;
		}
		// Check the PolicyElements
		PolicyElement[] aPolicyElements = this.policyObject.getPolicyElements();
		if (aPolicyElements == null) {
			throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
					METHOD, "NULL", "Policy-Element[]" }, null);
		}
		// A single element with a PKCS12IssuerToken.
		if (aPolicyElements.length != 1) {
			throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
					METHOD, "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length) }, null);
		}
		// Check the message parts
		String[] aMessageParts = aPolicyElements[0].getMessagePartsArray();
		if (aMessageParts == null) {
			throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
					METHOD, "NULL", "MessagePart-Array" }, null);
		}
		// Two references: header, then manifest.
		if (aMessageParts.length != 2) {
			throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
					METHOD, "The Policy is not supported. Message-Part-Length: " + new Integer(aMessageParts.length) }, null);
		}
		// Check the instanceof of the key element
		PKCS12IssuerToken pKCS12IssuerToken = null;
		// The key must be a PKCS12IssuerToken; its file location, issuer DN and subject DN must
		// all be non-null.
		if (!(aPolicyElements[0].getKey() instanceof PKCS12IssuerToken)) {
			throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
					METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.PKCS12IssuerToken. Instead: "
							+ aPolicyElements[0].getKey().getClass().getName() }, null);
		}
		// Get the values
		pKCS12IssuerToken = (PKCS12IssuerToken) aPolicyElements[0].getKey(); // we can get this the element
		// The file location names the certificate file placed in the Base64Certificate element
		// below.
		String fileLocation = pKCS12IssuerToken.getFileLocation(); // we can get this the element
		if (fileLocation == null) {
			throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
					METHOD, "NULL", "File-Location" }, null);
		}
		String issuer = pKCS12IssuerToken.getIssuerDN();
		if (issuer == null) {
			throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
					METHOD, "NULL", "Issuer-DN" }, null);
		}
		String subject = pKCS12IssuerToken.getSubjectDN();
		if (subject == null) {
			throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
					METHOD, "NULL", "Subject-DN" }, null);
		}
		String mainHeaderPart = aMessageParts[0]; // we can get this from the element
		if (mainHeaderPart == null) {
			throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
					METHOD, "NULL", "Main-Header-Part-Reference" }, null);
		}
		String manifestPart = aMessageParts[1]; // we can get this from the element
		if (manifestPart == null) {
			throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
					METHOD, "NULL", "Manifest-Part-Reference" }, null);
		}
		// Only the WSSE namespace is read; no WS-Security version element is added.
		String WSSENamespace = this.policyObject.getWSSENamespace();
		if (WSSENamespace == null) {
			throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
					METHOD, "NULL", "WSSE-Namespace" }, null);
		}

		// Every checked value is traced, the file location included.
		if (Policy.LOCATION.beDebug()) {
			Policy.LOCATION.debugT(
					Policy.CATEGORY,
					"Policy." + METHOD,
					"File-Location: {0}, Issuer: {1}, Subject: {2}, Main-Header-Part-Reference: {3}, The Manifest-Part-Reference: {4} and WSSE-Namespace: {5}.",
					new Object[] { fileLocation, issuer, subject, mainHeaderPart, manifestPart, WSSENamespace });
		}

		// Create the policy object model
		com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
		// Set the SAP namespace
		policy.setSAPNamespace(true);
		// Set the WSSE namespace
		policy.setWSSENamespace(WSSENamespace);
		// Forward - All
		All all = new All();

		// SecurityHeader
		SecurityHeader securityHeader = new SecurityHeader();
		// The header gets mustUnderstand "1".
		securityHeader.setMustUnderstand("1");
		all.setSecurityHeader(securityHeader);

		// Integrity
		Integrity integrity = new Integrity();
		// SecurityToken
		SecurityToken securityToken = new SecurityToken();
		// TokenType
		TokenType tokenType = new TokenType();
		tokenType.setvalue("wsse:X509v3");
		securityToken.setTokenType(tokenType);
		// TokenIssuer
		TokenIssuer tokenIssuer = new TokenIssuer();
		// Typed vectors are used here; the model setters receive the same Vector class as in the
		// other builders.
		Vector<TokenIssuer> vTokenIssuer = new Vector<TokenIssuer>();
		tokenIssuer.setvalue(issuer);
		vTokenIssuer.add(tokenIssuer);
		securityToken.setTokenIssuers(vTokenIssuer);
		// Claims
		Claims claims = new Claims();
		Vector<Claims> vClaims = new Vector<Claims>();
		SubjectName subjectName = new SubjectName();
		subjectName.setvalue(subject);
		claims.setSubjectName(subjectName);
		vClaims.add(claims);
		securityToken.setClaimss(vClaims);
		// TrustedCAList
		TrustedCAList trustedCAList = new TrustedCAList();
		Vector<TrustedCAList> vTrustedCAList = new Vector<TrustedCAList>();
		// The trust list holds a Base64Certificate pointing at the file location instead of a
		// keystore view.
		Base64Certificate base64Certificate = new Base64Certificate();
		Vector<Base64Certificate> vBase64Certificate = new Vector<Base64Certificate>();
		base64Certificate.setFile(fileLocation);
		vBase64Certificate.add(base64Certificate);
		trustedCAList.setBase64Certificates(vBase64Certificate);
		vTrustedCAList.add(trustedCAList);
		securityToken.setTrustedCALists(vTrustedCAList);
		// add the SecurityToken to the Integrity
		integrity.setSecurityToken(securityToken);
		// MessageParts
		MessageParts mainHeaderMessagePart = new MessageParts();
		// Header part: Path dialect, exclusive canonicalization, and soap and sap bindings.
		mainHeaderMessagePart.setDialect("http://security.sap.com/Path");
		// Algorithm
		Algorithm mainHeaderMessagePartAlgorithm_c14n = new Algorithm();
		mainHeaderMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
		mainHeaderMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
		Vector<Algorithm> vMainHeaderMessagePartAlgorithm = new Vector<Algorithm>();
		vMainHeaderMessagePartAlgorithm.add(mainHeaderMessagePartAlgorithm_c14n);
		mainHeaderMessagePart.setAlgorithms(vMainHeaderMessagePartAlgorithm);
		// Namespace(s)
		Namespace namespace_MainHeader_SOAP = new Namespace();
		Namespace namespace_MainHeader_SAP = new Namespace();
		namespace_MainHeader_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
		namespace_MainHeader_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");
		Vector<Namespace> vNamespace_MainHeader = new Vector<Namespace>();
		vNamespace_MainHeader.add(namespace_MainHeader_SOAP);
		vNamespace_MainHeader.add(namespace_MainHeader_SAP);
		mainHeaderMessagePart.setNamespaces(vNamespace_MainHeader);
		// URI
		URI mainHeaderMessagePart_URI = new URI();
		mainHeaderMessagePart_URI.setvalue(mainHeaderPart);
		mainHeaderMessagePart.setURI(mainHeaderMessagePart_URI);
		// SECOND MESSAGEPART!!
		MessageParts manifestMessagePart = new MessageParts();
		manifestMessagePart.setDialect("http://security.sap.com/Path");
		// Algorithm
		Algorithm manifestMessagePartAlgorithm_c14n = new Algorithm();
		Algorithm manifestMessagePartAlgorithm_XLinkDigestTransform = new Algorithm();
		// Manifest algorithms by URI: XLinkDigestTransform, then exclusive canonicalization.
		manifestMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
		manifestMessagePartAlgorithm_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");
		manifestMessagePartAlgorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
		manifestMessagePartAlgorithm_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
		Vector<Algorithm> vManifestMessagePartAlgorithm = new Vector<Algorithm>();
		vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_c14n);
		vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_XLinkDigestTransform);
		manifestMessagePart.setAlgorithms(vManifestMessagePartAlgorithm);
		// Namespace(s)
		Namespace namespace_Manifest_SOAP = new Namespace();
		Namespace namespace_Manifest_SAP = new Namespace();
		namespace_Manifest_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
		namespace_Manifest_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");
		Vector<Namespace> vNamespace_Manifest = new Vector<Namespace>();
		vNamespace_Manifest.add(namespace_Manifest_SOAP);
		vNamespace_Manifest.add(namespace_Manifest_SAP);
		manifestMessagePart.setNamespaces(vNamespace_Manifest);
		// URI
		URI manifestMessagePart_URI = new URI();
		manifestMessagePart_URI.setvalue(manifestPart);
		manifestMessagePart.setURI(manifestMessagePart_URI);
		// Alle MessageParts zusammensetzen
		Vector<MessageParts> vMessageParts = new Vector<MessageParts>();
		// Header part first, manifest part second.
		vMessageParts.add(mainHeaderMessagePart);
		vMessageParts.add(manifestMessagePart);
		// add the MessageParts to the Integrity
		integrity.setMessagePartss(vMessageParts);
		// add the Integrity to the All
		all.addIntegrity(integrity);
		// add the All to the Policy
		Vector<All> vAll = new Vector<All>();
		vAll.add(all);
		policy.setAlls(vAll);
		return policy;
	}
  // ---- builders formerly held in piece 12 ----


/**
 * Defined to verify-signatures of special XI message-parts.<br>
 * These XI message-parts are defined as follows (Please note that all of them must be included):
 *<ul>
 *    <li><code>XI-Main-Header (Mandatory)</code></li>
 *    <li><code>XI-Manifest (Mandatory)</code></li>
 *</ul>
 * <p>
 * Each of the two policy-elements must hold exactly one message-part reference and a
 * {@link PKCS12IssuerToken} whose file-location, issuer and subject are written into the policy.
 * </p>
 * @return the policy, or <code>null</code> if no Policy-Object has been set
 * @throws PolicyException if the policy-elements do not fit this policy
 */
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2() throws PolicyException
    {
    final String METHOD = "setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2()";

        // If the Policy-Object is null -> return null
        if (this.policyObject == null)
        {
            // Without a policy object null is returned.
            if (Policy.CATEGORY.beInfo())
                Policy.CATEGORY.infoT(Policy.LOCATION, "Policy." + METHOD,
                                         "The Policy-Object == NULL --> Return NULL.", new Object[] { });

            return null;
        }

    PolicyElement[] aPolicyElements = this.policyObject.getPolicyElements();

        if (aPolicyElements == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Policy-Element[]" }, null);
        }

            // We support up to (without a body part) 2 MessageParts, so the array of elements should have a length of 2
            // --> One Policy-Element for verifying a signature of the SAP-XI-Main-Header part and one for verifying a signature of the SAP-XI-Manifest part
        else if (aPolicyElements.length != 2)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException", METHOD, "The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length) }, null);
        }

    // Message Part MAIN Header
    String[] aMessageParts_MainHeader = aPolicyElements[0].getMessagePartsArray();
        if (aMessageParts_MainHeader == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Message-Part-Main-Header[]" }, null);
        }
        else if (aMessageParts_MainHeader.length != 1)
        {
            // The header element needs exactly one reference.
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException", METHOD, "The Policy is not supported. Message-Part-Main-Header-Length: " + new Integer(aMessageParts_MainHeader.length) }, null);
        }

    // Message Part MANIFEST
    String[] aMessageParts_Manifest = aPolicyElements[1].getMessagePartsArray();
        if (aMessageParts_Manifest == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Message-Part-Manifest[]" }, null);
        }
        else if (aMessageParts_Manifest.length != 1)
        {
            // The manifest element needs exactly one reference.
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException", METHOD, "The Policy is not supported. Message-Part-Manifest-Length: " + new Integer(aMessageParts_Manifest.length) }, null);
        }

    // KEY -> for MAIN_HEADER
    PKCS12IssuerToken pKCS12IssuerToken_MainHeader = null;
        // Both keys must be PKCS12IssuerToken; each is checked before any of its fields are read.
        if (aPolicyElements[0].getKey() instanceof PKCS12IssuerToken)
        {
            pKCS12IssuerToken_MainHeader = (PKCS12IssuerToken)aPolicyElements[0].getKey();
        } else {
            throw new PolicyException(Policy.LOCATION,
                                         "PolicyResourceAccessor_0103",
                                         new Object[] { "IllegalArgumentException",
                                                        METHOD,
                                                        "The result is NOT an instanceof com.sap.aii.security.lib.keystore.PKCS12IssuerToken. Instead: " + aPolicyElements[0].getKey().getClass().getName() }, null);
        }

    // KEY -> for MANIFEST
    PKCS12IssuerToken pKCS12IssuerToken_Manifest = null;

        if (aPolicyElements[1].getKey() instanceof PKCS12IssuerToken)
        {
            pKCS12IssuerToken_Manifest = (PKCS12IssuerToken)aPolicyElements[1].getKey();
        } else {
            throw new PolicyException(Policy.LOCATION,
                                         "PolicyResourceAccessor_0103",
                                         new Object[] { "IllegalArgumentException",
                                                        METHOD,
                                                        "The result is NOT an instanceof com.sap.aii.security.lib.keystore.PKCS12IssuerToken. Instead: " + aPolicyElements[1].getKey().getClass().getName() }, null);
        }

    // File Location -> MAIN_HEADER
    String fileLocation_MainHeader = pKCS12IssuerToken_MainHeader.getFileLocation();
        // Header file, issuer, subject and reference are checked, then the same four for the
        // manifest; the first null is reported.
        if (fileLocation_MainHeader == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "File-Location-Main-Header" }, null);
        }

    // Issuer -> MAIN_HEADER
    String issuer_MainHeader = pKCS12IssuerToken_MainHeader.getIssuerDN();
        if (issuer_MainHeader == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Issuer-Main-Header" }, null);
        }

    // Subject -> MAIN_HEADER
    String subject_MainHeader = pKCS12IssuerToken_MainHeader.getSubjectDN();
        if (subject_MainHeader == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Subject-Main-Header" }, null);
        }

    // MessageParts -> MAIN_HEADER
    String mainHeaderPart = aMessageParts_MainHeader[0];
        if (mainHeaderPart == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Main-Header-Part-Reference" }, null);
        }

    // File Location -> MANIFEST
    String fileLocation_Manifest = pKCS12IssuerToken_Manifest.getFileLocation();

        if (fileLocation_Manifest == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "File-Location-Manifest" }, null);
        }

    // Issuer -> MANIFEST
    String issuer_Manifest = pKCS12IssuerToken_Manifest.getIssuerDN();
        if (issuer_Manifest == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Issuer-Manifest" }, null);
        }

    // Subject -> MANIFEST
    String subject_Manifest = pKCS12IssuerToken_Manifest.getSubjectDN();
        if (subject_Manifest == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Subject-Manifest" }, null);
        }

    // MessageParts -> MANIFEST
    String manifestPart = aMessageParts_Manifest[0];

        if (manifestPart== null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Manifest-Part-Reference" }, null);
        }


    // WSSE namespace
    String wSSENamespace = this.policyObject.getWSSENamespace();
        if (wSSENamespace == null)
        {
            throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException", METHOD, "NULL", "WSSE-Namespace" }, null);
        }

        if (Policy.LOCATION.beDebug())
        {
            // All nine checked values are traced.
            Policy.LOCATION.debugT(Policy.CATEGORY, "Policy." + METHOD,
                                         "File-Location-Main-Header: {0}, " +
                                         "Issuer-Main-Header: {1}, " +
                                         "Subject-Main-Header: {2}, " +
                                         "Main-Header-Part-Reference: {3}, " +
                                         "File-Location-Manifest: {4}, " +
                                         "Issuer-Manifest: {5}, " +
                                         "Subject-Manifest: {6}," +
                                         "Manifest-Part-Reference: {7} and " +
                                         "WSSE-Namespace: {8}.", new Object[] { fileLocation_MainHeader,
                                        issuer_MainHeader,
                                        subject_MainHeader,
                                        mainHeaderPart,
                                        fileLocation_Manifest,
                                        issuer_Manifest,
                                        subject_Manifest,
                                        manifestPart,
                                        wSSENamespace,
                                                                                                               });
        }

    com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();

        // SAP Namespace
        policy.setSAPNamespace(true);

        // WSS Namespace
        policy.setWSSENamespace(wSSENamespace);

        // All
        com.sap.aii.af.sdk.xi.mo.wsp.All all = new com.sap.aii.af.sdk.xi.mo.wsp.All();

            // XI Security-Header properties
            com.sap.aii.af.sdk.xi.mo.wsp.SecurityHeader securityHeader = new com.sap.aii.af.sdk.xi.mo.wsp.SecurityHeader();
            // The header gets mustUnderstand "1".
            securityHeader.setMustUnderstand("1");
            all.setSecurityHeader(securityHeader);

            // Integrity
            // MAIN_HEADER
            com.sap.aii.af.sdk.xi.mo.wsp.Integrity integrity_MainHeader = new com.sap.aii.af.sdk.xi.mo.wsp.Integrity();
                // SecurityToken
                com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken securityToken_MainHeader = new com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken();
                // Header token: X509v3 with the header's issuer, subject and certificate file.
                com.sap.aii.af.sdk.xi.mo.wsp.TokenType tokenType_MainHeader = new com.sap.aii.af.sdk.xi.mo.wsp.TokenType();
                tokenType_MainHeader.setvalue("wsse:X509v3");
                securityToken_MainHeader.setTokenType(tokenType_MainHeader);
                    // TokenIssuer
                    com.sap.aii.af.sdk.xi.mo.wsp.TokenIssuer tokenIssuer_MainHeader = new com.sap.aii.af.sdk.xi.mo.wsp.TokenIssuer();
                    java.util.Vector vTokenIssuer_MainHeader = new java.util.Vector();
                    tokenIssuer_MainHeader.setvalue(issuer_MainHeader);
                    vTokenIssuer_MainHeader.add(tokenIssuer_MainHeader);
                    securityToken_MainHeader.setTokenIssuers(vTokenIssuer_MainHeader);
                    // Claims
                    com.sap.aii.af.sdk.xi.mo.wsp.Claims claims_MainHeader = new com.sap.aii.af.sdk.xi.mo.wsp.Claims();
                    java.util.Vector vClaims_MainHeader = new java.util.Vector();
                        // SubjectName
                        com.sap.aii.af.sdk.xi.mo.wsp.SubjectName subjectName_MainHeader = new com.sap.aii.af.sdk.xi.mo.wsp.SubjectName();
                        subjectName_MainHeader.setvalue(subject_MainHeader);
                        claims_MainHeader.setSubjectName(subjectName_MainHeader);
                    vClaims_MainHeader.add(claims_MainHeader);
                    securityToken_MainHeader.setClaimss(vClaims_MainHeader);
                    // TrustedCAList
                    com.sap.aii.af.sdk.xi.mo.wsp.TrustedCAList trustedCAList_MainHeader = new com.sap.aii.af.sdk.xi.mo.wsp.TrustedCAList();
                    java.util.Vector vTrustedCAList_MainHeader = new java.util.Vector();
                        // Base64Certificate
                        com.sap.aii.af.sdk.xi.mo.wsp.Base64Certificate base64Certificate_MainHeader = new com.sap.aii.af.sdk.xi.mo.wsp.Base64Certificate();
                    java.util.Vector vBase64Certificate_MainHeader = new java.util.Vector();
                            // File
                            base64Certificate_MainHeader.setFile(fileLocation_MainHeader);
                        vBase64Certificate_MainHeader.add(base64Certificate_MainHeader);
                    trustedCAList_MainHeader.setBase64Certificates(vBase64Certificate_MainHeader);
                    vTrustedCAList_MainHeader.add(trustedCAList_MainHeader);
                    securityToken_MainHeader.setTrustedCALists(vTrustedCAList_MainHeader);
                integrity_MainHeader.setSecurityToken(securityToken_MainHeader);

                // MessageParts BEGIN (MAIN-HEADER)
                com.sap.aii.af.sdk.xi.mo.wsp.MessageParts mainHeaderMessagePart = new com.sap.aii.af.sdk.xi.mo.wsp.MessageParts();
                // Header part: Path dialect with soap and sap bindings.
                mainHeaderMessagePart.setDialect("http://security.sap.com/Path");

                    // Algorithm (canonicalization)
                    com.sap.aii.af.sdk.xi.mo.wsp.Algorithm mainHeaderMessagePartAlgorithm_c14n = new com.sap.aii.af.sdk.xi.mo.wsp.Algorithm();
                    mainHeaderMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
                    mainHeaderMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
                java.util.Vector vMainHeaderMessagePartAlgorithm = new java.util.Vector();
                    vMainHeaderMessagePartAlgorithm.add(mainHeaderMessagePartAlgorithm_c14n);
                mainHeaderMessagePart.setAlgorithms(vMainHeaderMessagePartAlgorithm);

                    // Namespace
                    com.sap.aii.af.sdk.xi.mo.wsp.Namespace namespace_MainHeader_SOAP = new com.sap.aii.af.sdk.xi.mo.wsp.Namespace();
                    com.sap.aii.af.sdk.xi.mo.wsp.Namespace namespace_MainHeader_SAP = new com.sap.aii.af.sdk.xi.mo.wsp.Namespace();
                    namespace_MainHeader_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
                    namespace_MainHeader_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");
                java.util.Vector vNamespace_MainHeader = new java.util.Vector();
                    vNamespace_MainHeader.add(namespace_MainHeader_SOAP);
                    vNamespace_MainHeader.add(namespace_MainHeader_SAP);
                mainHeaderMessagePart.setNamespaces(vNamespace_MainHeader);

                    // URI
                    com.sap.aii.af.sdk.xi.mo.wsp.URI mainHeaderMessagePart_URI = new com.sap.aii.af.sdk.xi.mo.wsp.URI();
                    mainHeaderMessagePart_URI.setvalue(mainHeaderPart);
                mainHeaderMessagePart.setURI(mainHeaderMessagePart_URI);

                java.util.Vector vMessageParts_MainHeader = new java.util.Vector();
                vMessageParts_MainHeader.add(mainHeaderMessagePart);

            // The header Integrity lists only the header part.
            integrity_MainHeader.setMessagePartss(vMessageParts_MainHeader);

            // MANIFEST
            com.sap.aii.af.sdk.xi.mo.wsp.Integrity integrity_Manifest = new com.sap.aii.af.sdk.xi.mo.wsp.Integrity();
                // SecurityToken
                com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken securityToken_Manifest = new com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken();
                // The manifest token is built the same way, from element 1.
                com.sap.aii.af.sdk.xi.mo.wsp.TokenType tokenType_Manifest = new com.sap.aii.af.sdk.xi.mo.wsp.TokenType();
                tokenType_Manifest.setvalue("wsse:X509v3");
                securityToken_Manifest.setTokenType(tokenType_Manifest);
                    // TokenIssuer
                    com.sap.aii.af.sdk.xi.mo.wsp.TokenIssuer tokenIssuer_Manifest = new com.sap.aii.af.sdk.xi.mo.wsp.TokenIssuer();
                java.util.Vector vTokenIssuer_Manifest = new java.util.Vector();
                    tokenIssuer_Manifest.setvalue(issuer_Manifest);
                vTokenIssuer_Manifest.add(tokenIssuer_Manifest);
                securityToken_Manifest.setTokenIssuers(vTokenIssuer_Manifest);
                    // Claims
                    com.sap.aii.af.sdk.xi.mo.wsp.Claims claims_Manifest = new com.sap.aii.af.sdk.xi.mo.wsp.Claims();
                java.util.Vector vClaims_Manifest = new java.util.Vector();
                        // SubjectName
                        com.sap.aii.af.sdk.xi.mo.wsp.SubjectName subjectName_Manifest = new com.sap.aii.af.sdk.xi.mo.wsp.SubjectName();
                        subjectName_Manifest.setvalue(subject_Manifest);
                    claims_Manifest.setSubjectName(subjectName_Manifest);
                vClaims_Manifest.add(claims_Manifest);
                securityToken_Manifest.setClaimss(vClaims_Manifest);
                    // TrustedCAList
                    com.sap.aii.af.sdk.xi.mo.wsp.TrustedCAList trustedCAList_Manifest = new com.sap.aii.af.sdk.xi.mo.wsp.TrustedCAList();
                java.util.Vector vTrustedCAList_Manifest = new java.util.Vector();
                        // Base64Certificate
                        com.sap.aii.af.sdk.xi.mo.wsp.Base64Certificate base64Certificate_Manifest = new com.sap.aii.af.sdk.xi.mo.wsp.Base64Certificate();
                java.util.Vector vBase64Certificate_Manifest = new java.util.Vector();
                            // File
                            base64Certificate_Manifest.setFile(fileLocation_Manifest);
                        vBase64Certificate_Manifest.add(base64Certificate_Manifest);
                    trustedCAList_Manifest.setBase64Certificates(vBase64Certificate_Manifest);
                vTrustedCAList_Manifest.add(trustedCAList_Manifest);
                securityToken_Manifest.setTrustedCALists(vTrustedCAList_Manifest);
            integrity_Manifest.setSecurityToken(securityToken_Manifest);

                // MessageParts BEGIN (MANIFEST)
                com.sap.aii.af.sdk.xi.mo.wsp.MessageParts manifestMessagePart = new com.sap.aii.af.sdk.xi.mo.wsp.MessageParts();
                manifestMessagePart.setDialect("http://security.sap.com/Path");

                    // Algorithm Main-Manifest-Part-Case (canonicalization)
                    com.sap.aii.af.sdk.xi.mo.wsp.Algorithm manifestMessagePartAlgorithm_c14n = new com.sap.aii.af.sdk.xi.mo.wsp.Algorithm();
                    com.sap.aii.af.sdk.xi.mo.wsp.Algorithm manifestMessagePartAlgorithm_XLinkDigestTransform = new com.sap.aii.af.sdk.xi.mo.wsp.Algorithm();

                    // Exchange-Transform (first Algorithm to be set within the MessageParts-Element)
                    manifestMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
                    // The first algorithm carries the XLinkDigestTransform URI, the second
                    // exclusive canonicalization.
                    manifestMessagePartAlgorithm_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");

                    // Dsig-Transform (second Algorithm to be set within the MessageParts-Element)
                    manifestMessagePartAlgorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
                    manifestMessagePartAlgorithm_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");

                java.util.Vector vManifestMessagePartAlgorithm = new java.util.Vector();
                    vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_c14n);
                    vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_XLinkDigestTransform);

                manifestMessagePart.setAlgorithms(vManifestMessagePartAlgorithm);

                    // Namespace
                    com.sap.aii.af.sdk.xi.mo.wsp.Namespace namespace_Manifest_SOAP = new com.sap.aii.af.sdk.xi.mo.wsp.Namespace();
                    com.sap.aii.af.sdk.xi.mo.wsp.Namespace namespace_Manifest_SAP = new com.sap.aii.af.sdk.xi.mo.wsp.Namespace();
                    namespace_Manifest_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
                    namespace_Manifest_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");

                java.util.Vector vNamespace_Manifest = new java.util.Vector();
                    vNamespace_Manifest.add(namespace_Manifest_SOAP);
                    vNamespace_Manifest.add(namespace_Manifest_SAP);

                manifestMessagePart.setNamespaces(vNamespace_Manifest);

                    // URI
                    com.sap.aii.af.sdk.xi.mo.wsp.URI manifestMessagePart_URI = new com.sap.aii.af.sdk.xi.mo.wsp.URI();
                    manifestMessagePart_URI.setvalue(manifestPart);
                manifestMessagePart.setURI(manifestMessagePart_URI);

                java.util.Vector vMessageParts_Manifest = new java.util.Vector();
                vMessageParts_Manifest.add(manifestMessagePart);

            // The manifest Integrity lists only the manifest part.
            integrity_Manifest.setMessagePartss(vMessageParts_Manifest);

        // Two Integrity elements in one All, header first.
        all.addIntegrity(integrity_MainHeader);
        all.addIntegrity(integrity_Manifest);



    java.util.Vector vAll = new java.util.Vector();
        vAll.add(all);
    policy.setAlls(vAll);

    return policy;
    }

/**
 * Returns the WS-Security-Utility namespace that belongs to the given WSSE namespace.
 *
 * @param     wSSENamespace (WS-Security-Extension namespace)
 *
 * @return    wSUNamespace (WS-Security-Utility namespace)
 * <ul>
 *   <li><code>http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd</code> --&gt; <code>http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd</code></li>
 *   <li><code>http://schemas.xmlsoap.org/ws/2002/07/secext</code> --&gt; <code>http://schemas.xmlsoap.org/ws/2002/07/utility</code></li>
 *   <li>any other value --&gt; <code>http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd</code></li>
 * </ul>
 *
 */
    public static String getWSUNamespace(String wSSENamespace)
    {
    // Returns one of three fixed utility namespaces and never null.
    String wSUNamespace = null;


        if ("http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd".equals(wSSENamespace))
        {
            wSUNamespace = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
        }
        else if ("http://schemas.xmlsoap.org/ws/2002/07/secext".equals(wSSENamespace))
        {
            // The 2002/07 secext namespace maps to the 2002/07 utility namespace.
            wSUNamespace = "http://schemas.xmlsoap.org/ws/2002/07/utility";
        } else {
            // default
            wSUNamespace = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
        }

    return wSUNamespace;
    }



/**
 * Returns the current policy as an XML-String, prefixed with "Policy: ".
 * If the policy cannot be rendered, the exception text is returned instead.
 * @return POLICY (String)
 */
    public String toString()
    {
    final String METHOD = "toString()";
    String _policy = null;

        // Any Exception from rendering is logged and its text returned, so toString throws no
        // checked exception.
        try
        {
            _policy = this.getPolicyAsXMLString();
        }
        catch (Exception e)
        {
            Policy.CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,
                                             Policy.LOCATION,
                                             "Policy." + METHOD,
                                             "Exception. To-String: {0}.", new Object[] { e.toString() }, e);
            // The exception's text takes the place of the XML; an IOException, for example,
            // appears in the result after the "Policy: " prefix.
            _policy = e.toString();
        }

    // When no model is held, getPolicyAsXMLString returns null and the result is "Policy: null".
    return "Policy: " + _policy;
    }

}
