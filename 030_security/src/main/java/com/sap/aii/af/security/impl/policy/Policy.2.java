/*
 * Turns the one stored policy object into a WS-Policy message-object tree, either a signature
 * policy or an encryption policy. Each builder reads the shared policyObject field and returns
 * null when it is unset. Otherwise it checks, in order, the element count, the message parts, the
 * keystore view and alias, the WS-Security version and the WSSE namespace, and throws
 * PolicyException at the first check that fails. It then builds a Policy holding a single All with
 * a security header, a version and one Integrity or Confidentiality block built around an X.509
 * token and a keystore reference. The signature builder can also add a timestamp with a GUID-based
 * target ID and sign it along with the body.
 */
package com.sap.aii.af.security.impl.policy;

import com.sap.aii.af.security.impl.exception.PolicyException;
import com.sap.aii.af.security.impl.keystore.KeystoreObject;
import com.sap.aii.security.lib.util.Categories;
import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;
import com.sap.guid.IGUIDGenerator;
import com.sap.guid.IGUIDGeneratorFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import java.io.Serializable;
import java.util.Vector;

/**
 * Serializable holder of one policy object that the private builders convert; the static location
 * and category are only for tracing and, being static, are not part of the serialized state.
 */
public class Policy
implements   Serializable
  {
  //########################################################################
  
  /**The location.*/
  static final Location LOCATION = Location.getLocation(Policy.class); 
  
  /**The category.*/
  static final Category CATEGORY = Categories.SECURITY_ROOT;
  
  
  /**The policy object.*/
  private PolicyObject policyObject = null;

  //########################################################################
  
private com.sap.aii.messaging.mo.wsp.Policy setPolicyApplySignatureViewAliasBody_1()
throws com.sap.aii.af.security.impl.exception.PolicyException
  {
  // METHOD is put into every log text and exception message so a failure can be traced to this
  // builder.
  final String METHOD = "setPolicyApplySignatureViewAliasBody_1()";


  //test values
  if (this.policyObject == null)
    {
    //The Policy-Object == NULL --> Return NULL.
    if (CATEGORY.beInfo())
      {
      // A missing policy object is not an error here: the method returns null, so callers must
      // handle a null policy, while every later check throws instead.
      CATEGORY.infoT(LOCATION, "Policy." + METHOD, "The Policy-Object == NULL --> Return NULL.", new Object[]{});
      }

    //RETURN NULL.
    return null;
    }

  // Exactly one policy element is supported, so an empty array and a longer one both fail; with
  // two elements the message ends in "Policy-Element-Length: 2".
  PolicyElement[] aPolicyElements = this.policyObject.getPolicyElements();
  if (aPolicyElements == null)
    {
    throw new PolicyException("IllegalArgumentException in Method: " + METHOD + ". The Policy-Element[] == NULL.");
    }
  if (aPolicyElements.length != 1)
    {
    throw new PolicyException("IllegalArgumentException in Method: " + METHOD + ". The Policy is not supported. Policy-Element-Length: " + aPolicyElements.length);
    }

  // Exactly one message part is required here, because that single entry becomes the body
  // reference that gets signed.
  String[] aMessageParts = aPolicyElements[0].getMessagePartsArray();
  if (aMessageParts == null)
    {
    throw new PolicyException("IllegalArgumentException in Method: " + METHOD + ". The Message-Part[] == NULL.");
    }
  if (aMessageParts.length != 1)
    {
    throw new PolicyException("IllegalArgumentException in Method: " + METHOD + ". The Policy is not supported. Message-Part-Length: " + aMessageParts.length);
    }

  KeystoreObject keystoreObject = null;
  // The certificate/key specification must be a KeystoreObject, since only that type supplies the
  // view and alias used to find the signing entry.
  if (aPolicyElements[0].getCertificateKeySpecification() instanceof com.sap.aii.af.security.impl.keystore.KeystoreObject)
    {
    keystoreObject = (KeystoreObject)aPolicyElements[0].getCertificateKeySpecification();
    }
  else
    {
    throw new PolicyException("Method: " + METHOD + ". The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.KeystoreObject. Instead: " + aPolicyElements[0].getCertificateKeySpecification().getClass().getName());
    }

  String view = keystoreObject.getView();
  if (view == null)
    {
    throw new PolicyException("IllegalArgumentException in Method: " + METHOD + ". The View == NULL.");
    }

  String alias = keystoreObject.getAlias();
  if (alias == null)
    {
    throw new PolicyException("IllegalArgumentException in Method: " + METHOD + ". The Alias == NULL.");
    }

  // Reading index 0 cannot go out of bounds after the length check above, but a null entry is
  // still rejected.
  String bodyPart = aMessageParts[0];
  if (bodyPart == null)
    {
    throw new PolicyException("IllegalArgumentException in Method: " + METHOD + ". The Body-Part-Reference == NULL.");
    }


  //get WS-Security version
  String wSSecurity_Version = this.policyObject.getWSSecurityVersion();
  // Version and namespace are copied into the tree below without further checks, so null is
  // rejected here rather than left in the result.
  if (wSSecurity_Version == null)
    {
    throw new PolicyException("IllegalArgumentException in Method: " + METHOD + ". The WSSecurity-Version == NULL.");
    }


  //get WSSE namespace
  String wSSENamespace = this.policyObject.getWSSENamespace();
  if (wSSENamespace == null)
    {
    throw new PolicyException("IllegalArgumentException in Method: " + METHOD + ". The WSSE-Namespace == NULL.");
    }


  //Debug
  if (LOCATION.beDebug())
    {
    // Guarded by beDebug so the argument array is only built when tracing is on; it lists all five
    // values that passed validation.
    LOCATION.debugT(CATEGORY, "Policy." + METHOD, 
                    "View: {0}, Alias: {1}, Body-Part-Reference: {2}, WSSecurity-Version: {3} and WSSE-Namespace: {4}.", 
                     new Object[]{view, alias, bodyPart, wSSecurity_Version, wSSENamespace});
    }
    

  //creation of a signature policy
  com.sap.aii.messaging.mo.wsp.Policy policy = new com.sap.aii.messaging.mo.wsp.Policy();
  policy.setSAPNamespace(true);
  policy.setWSSENamespace(wSSENamespace);

  com.sap.aii.messaging.mo.wsp.All all = new com.sap.aii.messaging.mo.wsp.All();

  //a) create and add the SecurityHeader
  com.sap.aii.messaging.mo.wsp.SecurityHeader securityHeader = new com.sap.aii.messaging.mo.wsp.SecurityHeader();
  // mustUnderstand is set to "1" only for the signature header; the encryption builder leaves it
  // unset.
  securityHeader.setMustUnderstand("1");
  all.setSecurityHeader(securityHeader);

  //b) create and add the WSSecurityVersion
  com.sap.aii.messaging.mo.wsp.WSSecurityVersion wSSecurityVersion = new com.sap.aii.messaging.mo.wsp.WSSecurityVersion();
  wSSecurityVersion.setVersion(wSSecurity_Version);
  all.setWSSecurityVersion(wSSecurityVersion);

  //c) create and add the MessageAge (Timestamp)
  String timestampPart = null;
  // The timestamp is optional. When it is on, its target ID is made here and reused below as the
  // fragment reference of the signed timestamp part, so both blocks must test the same flag.
  if (this.policyObject.getWSUTimestamp() == true)
    {
    try
      {
      //create target ID
      IGUIDGeneratorFactory factory    = GUIDGeneratorFactory.getInstance();
      IGUIDGenerator        generator  = factory.createGUIDGenerator();
      IGUID                 wsuTargetIdGUID    = generator.createGUID(1);

      // For a GUID whose text is X, the target ID is "wsu-targetID-X", and the signed part further
      // down points to "#wsu-targetID-X".
      timestampPart = "wsu-targetID-".concat(wsuTargetIdGUID.toString());

      com.sap.aii.messaging.mo.wsp.MessageAge messageAge = new com.sap.aii.messaging.mo.wsp.MessageAge();
      messageAge.setTargetID(timestampPart);

      // Expiration only counts when the timestamp is on. Without it, MessageAge carries a target
      // ID but no age; with it, an expiry of 300 is written as the text "300".
      if (this.policyObject.getWSUTimestampExpiration() == true)
        {
        messageAge.setAge(Integer.toString(this.policyObject.getWSUTimestampExpiresTime()));
        }

      all.setMessageAge(messageAge);
      }
    catch(GUIDVersionException e)
      {
      //GUIDVersionException. Couldn't generate a GUID.
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "Policy." + METHOD, "GUIDVersionException. Couldn't generate a GUID.", new Object[]{}, e);

      // The log entry carries the original exception and its stack trace, while the thrown
      // PolicyException carries only the message text.
      throw new PolicyException("GUIDVersionException in Method: " + METHOD + ". Couldn't generate a GUID.");
      }
    }

  //d) create and add the signature
  com.sap.aii.messaging.mo.wsp.Integrity integrity = new com.sap.aii.messaging.mo.wsp.Integrity();

  //d1) security token
  com.sap.aii.messaging.mo.wsp.SecurityToken  securityToken  = new com.sap.aii.messaging.mo.wsp.SecurityToken();
  com.sap.aii.messaging.mo.wsp.TokenType      tokenType      = new com.sap.aii.messaging.mo.wsp.TokenType();

  // The token type marks the signing credential as an X.509 v3 certificate.
  tokenType.setvalue("wsse:X509v3");

  securityToken.setTokenType(tokenType);


  //d2) keystore specification
  com.sap.aii.messaging.mo.wsp.KeystoreKey keystoreKey = new com.sap.aii.messaging.mo.wsp.KeystoreKey();
  // The token takes a list of keystore keys, so the single entry named by view and alias is
  // wrapped in a one-element Vector.
  Vector vKeystoreKey = new Vector();

  keystoreKey.setView(view);
  keystoreKey.setAlias(alias);

  vKeystoreKey.add(keystoreKey);

  securityToken.setKeystoreKeys(vKeystoreKey);

  integrity.setSecurityToken(securityToken);

  
  // Collects the parts to sign: always the body, plus the timestamp when it is on, so the list
  // ends with one or two entries.
  Vector vMessageParts = new Vector();
  
  //d3) message parts
  //d3A) body message part
  com.sap.aii.messaging.mo.wsp.MessageParts         bodyMessagePart              = new com.sap.aii.messaging.mo.wsp.MessageParts();
  com.sap.aii.messaging.mo.wsp.Algorithm            bodyMessagePartAlgorithm_c14n= new com.sap.aii.messaging.mo.wsp.Algorithm();
  com.sap.aii.messaging.mo.wsp.URI                  bodyMessagePart_URI          = new com.sap.aii.messaging.mo.wsp.URI();

  // Body and timestamp parts use the same ID dialect, which marks their URI values as element
  // identifiers.
  bodyMessagePart.setDialect("http://security.sap.com/ID");
  
  bodyMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
  // Exclusive XML canonicalization is listed as the transform applied to the part before its
  // digest is taken.
  bodyMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
  
  Vector vBodyMessagePartAlgorithm = new Vector();
  
  vBodyMessagePartAlgorithm.add(bodyMessagePartAlgorithm_c14n);
  
  bodyMessagePart.setAlgorithms(vBodyMessagePartAlgorithm);
  
  // The body URI is the policy's message-part string exactly as given, with no "#" prefix, unlike
  // the timestamp reference.
  bodyMessagePart_URI.setvalue(bodyPart);
  
  bodyMessagePart.setURI(bodyMessagePart_URI);

  vMessageParts.add(bodyMessagePart);
  
  //d3B) timestamp message part
  if (this.policyObject.getWSUTimestamp() == true)
    {
    com.sap.aii.messaging.mo.wsp.MessageParts         timestampMessagePart              = new com.sap.aii.messaging.mo.wsp.MessageParts();
    com.sap.aii.messaging.mo.wsp.Algorithm            timestampMessagePartAlgorithm_c14n= new com.sap.aii.messaging.mo.wsp.Algorithm();
    com.sap.aii.messaging.mo.wsp.URI                  timestampMessagePart_URI          = new com.sap.aii.messaging.mo.wsp.URI();

    timestampMessagePart.setDialect("http://security.sap.com/ID");
    
    timestampMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
    timestampMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
    
    Vector vTimestampMessagePartAlgorithm = new Vector();
    
    vTimestampMessagePartAlgorithm.add(timestampMessagePartAlgorithm_c14n);
    
    timestampMessagePart.setAlgorithms(vTimestampMessagePartAlgorithm);
    
    // timestampPart is not null here: the same flag set it above, and a GUID failure would already
    // have thrown; the "#" prefix makes it a same-document fragment reference.
    timestampMessagePart_URI.setvalue("#".concat(timestampPart));
    
    timestampMessagePart.setURI(timestampMessagePart_URI);

    vMessageParts.add(timestampMessagePart);
    }

  // The Integrity gets its list only after every part is collected; the All is then attached to
  // the policy as the only entry of a one-element list.
  integrity.setMessagePartss(vMessageParts);

  all.addIntegrity(integrity);

  Vector vAll = new Vector();

  vAll.add(all);

  policy.setAlls(vAll);

  return policy;
  }

private com.sap.aii.messaging.mo.wsp.Policy setPolicyApplyEncryptionViewAliasBody_1()
throws com.sap.aii.af.security.impl.exception.PolicyException
  {
  // Validates the same inputs as the signature builder, except for how many message parts it
  // accepts and that it needs no body reference check.
  final String METHOD = "setPolicyApplyEncryptionViewAliasBody_1()";


  //test values
  if (this.policyObject == null)
    {
    //The Policy-Object == NULL --> Return NULL.
    if (CATEGORY.beInfo())
      {
      CATEGORY.infoT(LOCATION, "Policy." + METHOD, "The Policy-Object == NULL --> Return NULL.", new Object[]{});
      }

    //RETURN NULL.
    return null;
    }


  PolicyElement[] aPolicyElements = this.policyObject.getPolicyElements();
  if (aPolicyElements == null)
    {
    throw new PolicyException("IllegalArgumentException in Method: " + METHOD + ". The Policy-Element[] == NULL.");
    }
  if (aPolicyElements.length != 1)
    {
    throw new PolicyException("IllegalArgumentException in Method: " + METHOD + ". The Policy is not supported. Policy-Element-Length: " + aPolicyElements.length);
    }

  String[] aMessageParts = aPolicyElements[0].getMessagePartsArray();
  if (aMessageParts == null)
    {
    throw new PolicyException("IllegalArgumentException in Method: " + METHOD + ". The Message-Part[] == NULL.");
    }
  // Any non-empty array is accepted, but only the first entry is encrypted below; with parts {A,
  // B}, only A appears in the policy.
  if (aMessageParts.length == 0)
    {
    throw new PolicyException("IllegalArgumentException in Method: " + METHOD + ". The Message-Part[] == \"\".");
    }

  KeystoreObject keystoreObject = null;
  if (aPolicyElements[0].getCertificateKeySpecification() instanceof com.sap.aii.af.security.impl.keystore.KeystoreObject)
    {
    keystoreObject = (KeystoreObject)aPolicyElements[0].getCertificateKeySpecification();
    }
  else
    {
    throw new PolicyException("Method: " + METHOD + ". The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.KeystoreObject. Instead: " + aPolicyElements[0].getCertificateKeySpecification().getClass().getName());
    }

  String view = keystoreObject.getView();
  if (view == null)
    {
    throw new PolicyException("IllegalArgumentException in Method: " + METHOD + ". The View == NULL.");
    }

  String alias = keystoreObject.getAlias();
  if (alias == null)
    {
    throw new PolicyException("IllegalArgumentException in Method: " + METHOD + ". The Alias == NULL.");
    }


  //get WS-Security version
  String wSSecurity_Version = this.policyObject.getWSSecurityVersion();
  if (wSSecurity_Version == null)
    {
    throw new PolicyException("IllegalArgumentException in Method: " + METHOD + ". The WSSecurity-Version == NULL.");
    }


  //get WSSE namespace
  String wSSENamespace = this.policyObject.getWSSENamespace();
  if (wSSENamespace == null)
    {
    throw new PolicyException("IllegalArgumentException in Method: " + METHOD + ". The WSSE-Namespace == NULL.");
    }


  //Debug
  if (LOCATION.beDebug())
    {
    // No body reference appears in the trace, because the message part is read straight from the
    // array when the part is built.
    LOCATION.debugT(CATEGORY, "Policy." + METHOD, 
                    "View: {0}, Alias: {1}, WSSecurity-Version: {2} and WSSE-Namespace: {3}.", 
                     new Object[]{view, alias, wSSecurity_Version, wSSENamespace});
    }
    

  //creation of an encryption policy
  com.sap.aii.messaging.mo.wsp.Policy policy = new com.sap.aii.messaging.mo.wsp.Policy();
  policy.setSAPNamespace(true);
  policy.setWSSENamespace(wSSENamespace);

  com.sap.aii.messaging.mo.wsp.All all = new com.sap.aii.messaging.mo.wsp.All();

  //a) create the SecurityHeader
  com.sap.aii.messaging.mo.wsp.SecurityHeader securityHeader = new com.sap.aii.messaging.mo.wsp.SecurityHeader();
  // The header is attached without a mustUnderstand value, unlike in the signature policy.
  all.setSecurityHeader(securityHeader);

  //b) create and add the WSSecurityVersion
  com.sap.aii.messaging.mo.wsp.WSSecurityVersion wSSecurityVersion = new com.sap.aii.messaging.mo.wsp.WSSecurityVersion();
  wSSecurityVersion.setVersion(wSSecurity_Version);
  all.setWSSecurityVersion(wSSecurityVersion);

  //c) create and add the encryption
  com.sap.aii.messaging.mo.wsp.Confidentiality confidentiality = new com.sap.aii.messaging.mo.wsp.Confidentiality();

  //c1) create and set the EncryptionType
  com.sap.aii.messaging.mo.wsp.EncryptionType encryptionType = new com.sap.aii.messaging.mo.wsp.EncryptionType();
  // Content encryption in XML Encryption replaces an element's content with ciphertext and keeps
  // the element itself in place.
  encryptionType.setvalue("http://www.w3.org/2001/04/xmlenc#Content");
  confidentiality.setEncryptionType(encryptionType);

  //c2) create and set the Encryption-Algorithm
  com.sap.aii.messaging.mo.wsp.Algorithm algorithm_AlgEncryption = new com.sap.aii.messaging.mo.wsp.Algorithm();
  algorithm_AlgEncryption.setType("wsse:AlgEncryption");
  // The bulk cipher is fixed to Triple DES in CBC mode; nothing in the policy object changes it.
  algorithm_AlgEncryption.setURI("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");
  confidentiality.setAlgorithm(algorithm_AlgEncryption);

  //c3) create and set the security token
  com.sap.aii.messaging.mo.wsp.SecurityToken  securityToken  = new com.sap.aii.messaging.mo.wsp.SecurityToken();
  com.sap.aii.messaging.mo.wsp.TokenType      tokenType      = new com.sap.aii.messaging.mo.wsp.TokenType();

  tokenType.setvalue("wsse:X509v3");

  securityToken.setTokenType(tokenType);


  //c4) create and set the keystore specification
  com.sap.aii.messaging.mo.wsp.KeystoreCertificate keystoreCertificate = new com.sap.aii.messaging.mo.wsp.KeystoreCertificate();
  // Encryption references a keystore certificate rather than a key, named by the same view and
  // alias, again wrapped in a one-entry Vector.
  Vector vKeystoreCertificate = new Vector();

  keystoreCertificate.setView(view);
  keystoreCertificate.setAlias(alias);

  vKeystoreCertificate.add(keystoreCertificate);

  securityToken.setKeystoreCertificates(vKeystoreCertificate);

  confidentiality.setSecurityToken(securityToken);


  //c5) create and set the message part (only the first requested one)
  Vector vMessageParts = new Vector();
  
  com.sap.aii.messaging.mo.wsp.MessageParts         manifestMessagePart              = new com.sap.aii.messaging.mo.wsp.MessageParts();
  com.sap.aii.messaging.mo.wsp.URI                  manifestMessagePart_URI          = new com.sap.aii.messaging.mo.wsp.URI();

  // The encrypted part uses the same ID dialect as the signed parts but gets no canonicalization
  // algorithm list.
  manifestMessagePart.setDialect("http://security.sap.com/ID");
     
  manifestMessagePart_URI.setvalue(aMessageParts[0]);
  
  manifestMessagePart.setURI(manifestMessagePart_URI);

  vMessageParts.add(manifestMessagePart);

  confidentiality.setMessagePartss(vMessageParts);

  all.addConfidentiality(confidentiality);

  Vector vAll = new Vector();

  vAll.add(all);

  policy.setAlls(vAll);

  // A new tree is built on each call; nothing is stored back in policyObject.
  return policy;
  }

  //########################################################################

  }
