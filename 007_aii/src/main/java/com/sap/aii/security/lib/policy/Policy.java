package com.sap.aii.security.lib.policy;

import com.sap.aii.af.sdk.xi.mo.wsp.Algorithm;
import com.sap.aii.af.sdk.xi.mo.wsp.KeystoreKey;
import com.sap.aii.af.sdk.xi.mo.wsp.MessageParts;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.security.lib.exception.PolicyException;
import com.sap.aii.security.lib.keystore.KeyStore;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
  private final static Category CATEGORY = Categories.SECURITY_ROOT;


  // ===============================
  // PrivateInstance Members
  // ===============================

  private PolicyObject policyObject = null;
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
    final String METHOD = "Policy( PolicyObject )";


    // The argument is rejected here, so the policy object seen by the builders is never null when
    // they are reached through the constructor.
    if ( policyObject == null )
    {
      throw new PolicyException( LOCATION, "PolicyResourceAccessor_0101",
        new Object[]{"IllegalArgumentException", METHOD, "NULL", "PolicyObject"}, null );
    }

    // The field has to be assigned before setPolicy runs, because every builder reads the policy
    // object from this field rather than from a parameter.
    this.policyObject = policyObject;

    // intialize policy
    setPolicy();
  }


  public PolicyObject getPolicyObject()
  {
    return policyObject;
  }


  public com.sap.aii.af.sdk.xi.mo.wsp.Policy getPolicy()
  {
    return policy;
  }


  /**
   * This returns null when no policy was built. Otherwise it returns the marshalled XML, including
   * the XML declaration.
   */
  public String getPolicyAsXMLString() throws PolicyException, IOException
  {
    final String METHOD = "setPolicyAsXMLString()";
    String policyXMLString = null;


    // If the policy is null, the method skips marshalling and logging and returns null.
    if ( policy != null )
    {
      try
      {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        StreamXMLWriter streamXMLWriter = StreamXMLWriter.createInstance();

        streamXMLWriter.setXMLDeclarationMode(true);
        // The writer encodes as UTF-8, and the buffer is later decoded with the same charset, so
        // the bytes round-trip into an equal String.
        streamXMLWriter.open(byteArrayOutputStream,"UTF-8");

        policy.marshal(streamXMLWriter);
        // The flush has to come before the buffer is read. Without it, output still held by the
        // writer may be missing from the string.
        streamXMLWriter.flush();

        policyXMLString = byteArrayOutputStream.toString( "UTF-8" );
      }
      catch ( UnsupportedEncodingException uee )
      {
        CATEGORY.logThrowableT( com.sap.tc.logging.Severity.ERROR, LOCATION, "Policy.setPolicyAsXMLString()",
          "UnsupportedEncodingException. UTF-8 encoding is not supported.", new Object[0], uee );

        // throw an exception
        throw new PolicyException( LOCATION, "PolicyResourceAccessor_0101",
          new Object[]{"IllegalArgumentException", METHOD, "UTF-8", "Policy-Encoding"}, null );
      }

      // The debug check avoids building the argument array and formatting the full XML when debug
      // tracing is off.
      if ( LOCATION.beDebug() )
      {
        LOCATION.debugT( CATEGORY, "Policy.setPolicyAsXMLString()",
          "XML-Policy representation: {0}.", new Object[]{ policyXMLString } );
      }      
    }

    return policyXMLString;
  }


  public java.io.InputStream getPolicyAsStream() throws PolicyException, IOException
  {
    final String METHOD = "setPolicyAsStream()";
    java.io.InputStream inputStream = null;

    try
    {
      String policy = getPolicyAsXMLString();

      // The string is encoded back to UTF-8, which matches the encoding used when it was written.
      // The stream therefore holds the same bytes the writer produced.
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


  private void setPolicy() throws PolicyException
  {
    final String METHOD = "setPolicy()";
    String policyType = policyObject.getPolicyType();


    // The constant is on the left of each equals call, so a null policy type matches no branch and
    // ends in the unsupported-type exception. Each Response variant maps to the same builder as
    // its request counterpart.
    if ( "applySignatureHeaderAndManifestWithSameKey".equals( policyType ) )
    {
      policy = setPolicyApplySignatureViewAliasHeaderManifest_1();

    }
    else if ( "applyEncryptionPayloadsWithSameCertificate".equals( policyType ) )
    {
      policy = setPolicyApplyEncryptionViewAliasPayloads_1();

    }
    else if ( "applySignatureHeaderAndManifestWithSameKey_EncryptionPayloadsWithSameCertificate".equals( policyType ) )
    {
      policy = setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1();

    }
    else if ( "SecurityProfileWSSEApplySignatureBody".equals( policyType ) )
    {
      policy = setPolicyApplySignatureViewAliasBody_1();

    }
    else if ( "SecurityProfileWSSEApplySignatureBodyResponse".equals( policyType ) )
    {
      policy = setPolicyApplySignatureViewAliasBody_1();

    }
    else if ( "SecurityProfileWSSEApplyEncryptionBody".equals( policyType ) )
    {
      policy = setPolicyApplyEncryptionViewAliasBody_1();

    }
    else if ( "SecurityProfileWSSEApplyEncryptionBodyResponse".equals( policyType ) )
    {
      policy = setPolicyApplyEncryptionViewAliasBody_1();

    }
    else if ( "SecurityProfileWSSEApplySignatureBodyThenEncryptionBody".equals( policyType ) )
    {
      policy = setPolicyApplySignatureViewAliasBody_EncryptionViewAliasBody_1();

    }
    else if ( "SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse".equals( policyType ) )
    {
      policy = setPolicyApplySignatureViewAliasBody_EncryptionViewAliasBody_1();

    }
    else if ( "applySignatureHeaderAndManifestWithSameKeyFile".equals( policyType ) )
    {
      policy = setPolicyApplySignaturePKCS12HeaderManifest_1();

    }
    else if ( "applySignatureHeaderAndManifestWithDifferendKeysFile".equals( policyType ) )
    {
      policy = setPolicyApplySignaturePKCS12HeaderManifest_2();

    }
    else if ( "verifySignatureHeaderAndManifestWithSameCertificate".equals( policyType ) )
    {
      policy = setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1();

    }
    else if ( "verifyEncryptionPayloadsWithSameKey".equals( policyType ) )
    {
      policy = setPolicyVerifyEncryptionViewAliasPayloads_1();

    }
    else if ( "verifySignatureHeaderAndManifestWithSameCertificate_EncryptionPayloadsWithSameKey".equals( policyType ) )
    {
      policy = setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_EncryptionViewAliasPayloads_1();

    }
    else if ( "SecurityProfileWSSEVerifySignatureBody".equals( policyType ) )
    {
      policy = setPolicyVerifySignatureViewIssuerSubjectBody_1();

    }
    else if ( "SecurityProfileWSSEVerifySignatureBodyResponse".equals( policyType ) )
    {
      policy = setPolicyVerifySignatureViewIssuerSubjectBody_1();

    }
    else if ( "SecurityProfileWSSEVerifyEncryptionBody".equals( policyType ) )
    {
      policy = setPolicyVerifyEncryptionViewAliasBody_1();

    }
    else if ( "SecurityProfileWSSEVerifyEncryptionBodyResponse".equals( policyType ) )
    {
      policy = setPolicyVerifyEncryptionViewAliasBody_1();

    }
    else if ( "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody".equals( policyType ) )
    {
      policy = setPolicyVerifyEncryptionViewAliasBody_SignatureViewIssuerSubjectBody_1();

    }
    else if ( "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse".equals( policyType ) )
    {
      policy = setPolicyVerifyEncryptionViewAliasBody_SignatureViewIssuerSubjectBody_1();

    }
    else if ( "verifySignatureHeaderAndManifestWithSameCertificateFile".equals( policyType ) )
    {
      policy = setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1();

    }
    else if ( "verifySignatureHeaderAndManifestWithDifferendCertificateFile".equals( policyType ) )
    {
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
      LOCATION.debugT( CATEGORY, "Policy.setPolicy()",
        "Policy-Type: {0}.", new Object[]{ policyType } );
    }
  }


  private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyApplySignatureViewAliasHeaderManifest_1() throws PolicyException
  {
    final String METHOD = "setPolicyApplySignatureViewAliasHeaderManifest_1()";

    if ( policyObject == null )
    {
      if ( CATEGORY.beInfo() )
      {
        CATEGORY.infoT( LOCATION, "Policy.setPolicyApplySignatureViewAliasHeaderManifest_1()",
          "The Policy-Object == NULL --> Return NULL.", new Object[0] );
      }

      return null;
    }


    // This builder supports exactly one policy element. Both a null array and any length other
    // than 1 throw, so the later access to element 0 always exists.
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


    // Exactly two references are required. Index 0 is taken as the main header part and index 1 as
    // the manifest part. Any other length, including zero, is rejected before either element is
    // read.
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

    // The key has to be a KeyStore, because view and alias are read from it. Any other key type
    // stops the build, and the exception message reports the actual class name.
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


    // View, alias, both part references, the WS-Security version and the WSSE namespace are each
    // checked only for null. An empty string passes the check and is written into the policy as
    // given.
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
      LOCATION.debugT( CATEGORY, "Policy.setPolicyApplySignatureViewAliasHeaderManifest_1()",
        "View: {0}, Alias: {1}, Main-Header-Part-Reference: {2}, Manifest-Part-Reference: {3}, WSSecurity-Version: {4} and WSSE-Namespace: {5}.",
        new Object[]{ view, alias, mainHeaderPart, manifestPart, wSSecurity_Version, wSSENamespace } );
    }



    // policy
    com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
    {
      // The SAP namespace flag and the WSSE namespace are set on the root policy before its
      // content is attached.
      policy.setSAPNamespace ( true );
      policy.setWSSENamespace ( wSSENamespace );

      com.sap.aii.af.sdk.xi.mo.wsp.All all = new com.sap.aii.af.sdk.xi.mo.wsp.All();
      {
        com.sap.aii.af.sdk.xi.mo.wsp.SecurityHeader securityHeader = new com.sap.aii.af.sdk.xi.mo.wsp.SecurityHeader();
        // A mustUnderstand value of "1" marks the security header as one the receiving SOAP node
        // has to process rather than ignore.
        securityHeader.setMustUnderstand( "1" );
        all.setSecurityHeader ( securityHeader );

        com.sap.aii.af.sdk.xi.mo.wsp.WSSecurityVersion wsSecurityVersion = new com.sap.aii.af.sdk.xi.mo.wsp.WSSecurityVersion();
        // The version string from the policy object is passed through as is. It was only checked
        // for null.
        wsSecurityVersion.setVersion( wSSecurity_Version );
        all.setWSSecurityVersion ( wsSecurityVersion );

        com.sap.aii.af.sdk.xi.mo.wsp.Integrity integrity = new com.sap.aii.af.sdk.xi.mo.wsp.Integrity();
        {
          com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken securityToken = new com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken();
          {
            com.sap.aii.af.sdk.xi.mo.wsp.TokenType tokenType = new com.sap.aii.af.sdk.xi.mo.wsp.TokenType();
            // The token type is fixed to X.509 v3, so this policy always signs with a
            // certificate-backed key from the keystore view.
            tokenType.setvalue ( "wsse:X509v3" );
            securityToken.setTokenType( tokenType );


            KeystoreKey keystoreKey = new KeystoreKey();
            {
              // Only one keystore key, built from the view and alias, goes into this Vector. Both
              // message parts are therefore signed with the same key.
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
            // Both message parts use the same dialect, so their URIs are read as IDs within that
            // dialect.
            mainHeaderMessagePart.setDialect( "http://security.sap.com/ID" );

            Algorithm mainHeaderMessagePartAlgorithm_c14n = new Algorithm();
            mainHeaderMessagePartAlgorithm_c14n.setType( "wsse:AlgCanonicalization" );
            // The main header part is given a single algorithm, exclusive canonicalization.
            mainHeaderMessagePartAlgorithm_c14n.setURI( "http://www.w3.org/2001/10/xml-exc-c14n#" );

            Vector vMainHeaderMessagePartAlgorithm = new Vector();
            vMainHeaderMessagePartAlgorithm.add( mainHeaderMessagePartAlgorithm_c14n );
            mainHeaderMessagePart.setAlgorithms( vMainHeaderMessagePartAlgorithm );


            com.sap.aii.af.sdk.xi.mo.wsp.URI mainHeaderMessagePart_URI = new com.sap.aii.af.sdk.xi.mo.wsp.URI();
            // The URI value is the header reference string from index 0, unchanged.
            mainHeaderMessagePart_URI.setvalue ( mainHeaderPart );
            mainHeaderMessagePart.setURI( mainHeaderMessagePart_URI );
          }


          MessageParts manifestMessagePart = new MessageParts();
          {
            manifestMessagePart.setDialect( "http://security.sap.com/ID" );

            Algorithm manifestMessagePartAlgorithm_c14n = new Algorithm();
            Algorithm manifestMessagePartAlgorithm_XLinkDigestTransform = new Algorithm();
            {
              manifestMessagePartAlgorithm_c14n.setType( "wsse:AlgCanonicalization" );
              manifestMessagePartAlgorithm_c14n.setURI( "http://sap.com/exchange/2003/07/XLinkDigestTransform" );

              manifestMessagePartAlgorithm_XLinkDigestTransform.setType( "wsse:AlgCanonicalization" );
              manifestMessagePartAlgorithm_XLinkDigestTransform.setURI( "http://www.w3.org/2001/10/xml-exc-c14n#" );
            }

            // The two algorithms go into the Vector in insertion order, and that order is the
            // order the policy carries them. The first entry holds the XLinkDigestTransform URI
            // and the second holds exclusive canonicalization. Swapping the add calls changes the
            // transform sequence in the policy.
            Vector vManifestMessagePartAlgorithm = new Vector();
            vManifestMessagePartAlgorithm.add( manifestMessagePartAlgorithm_c14n );
            vManifestMessagePartAlgorithm.add( manifestMessagePartAlgorithm_XLinkDigestTransform );
            manifestMessagePart.setAlgorithms( vManifestMessagePartAlgorithm );


            com.sap.aii.af.sdk.xi.mo.wsp.URI manifestMessagePart_URI = new com.sap.aii.af.sdk.xi.mo.wsp.URI();
            // The URI value is the manifest reference string from index 1, unchanged.
            manifestMessagePart_URI.setvalue ( manifestPart );
            manifestMessagePart.setURI( manifestMessagePart_URI );
          }

          // The header part is added before the manifest part. This matches index 0 and index 1 of
          // the message parts array checked above, so the policy lists them in the same order the
          // policy element supplied them.
          Vector vMessageParts = new Vector();
          vMessageParts.add( mainHeaderMessagePart );
          vMessageParts.add( manifestMessagePart );

          integrity.setMessagePartss ( vMessageParts );
        }


        // The integrity block is added to the All container only after its token and message parts
        // are complete.
        all.addIntegrity( integrity );
      }

      // The policy holds exactly one All element, which contains the security header, the version
      // and the integrity block.
      Vector vAll = new Vector();
      vAll.add( all );

      // The root is returned with its Alls set. Nothing is cached here, because the caller stores
      // the returned value in the field.
      policy.setAlls( vAll );
    }


    return policy;
  }

}
