package com.sap.aii.security.lib.policy;

import com.sap.aii.af.sdk.xi.mo.wsp.Algorithm;
import com.sap.aii.af.sdk.xi.mo.wsp.All;
import com.sap.aii.af.sdk.xi.mo.wsp.Confidentiality;
import com.sap.aii.af.sdk.xi.mo.wsp.EncryptionType;
import com.sap.aii.af.sdk.xi.mo.wsp.Integrity;
import com.sap.aii.af.sdk.xi.mo.wsp.KeystoreCertificate;
import com.sap.aii.af.sdk.xi.mo.wsp.KeystoreKey;
import com.sap.aii.af.sdk.xi.mo.wsp.MessageAge;
import com.sap.aii.af.sdk.xi.mo.wsp.MessageParts;
import com.sap.aii.af.sdk.xi.mo.wsp.SecurityHeader;
import com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken;
import com.sap.aii.af.sdk.xi.mo.wsp.TokenType;
import com.sap.aii.af.sdk.xi.mo.wsp.WSSecurityVersion;
import com.sap.aii.security.lib.exception.PolicyException;
import com.sap.aii.security.lib.keystore.KeyStore;
import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;
import com.sap.guid.IGUIDGenerator;
import com.sap.guid.IGUIDGeneratorFactory;
import com.sap.tc.logging.Location;
import java.io.Serializable;
import java.util.Vector;

/**
 * Builds WS-Security policies. This includes a policy that applies a
 * signature and an encryption, each bound to a keystore view and alias,
 * and optionally adds a WSU timestamp.
 */
public class Policy implements Serializable
{
    /*
     *                          TRACE / LOGGING
     *-------------------------------------------------------------------------*/
    private final static Location LOCATION = Location.getLocation(Policy.class);
    private final static com.sap.tc.logging.Category CATEGORY = com.sap.aii.security.lib.util.Categories.SECURITY_ROOT;

    /*
     *                             ATTRIBUTES
     *-------------------------------------------------------------------------*/
    private PolicyObject policyObject = null;

    /*
     *                          private METHODS
     *-------------------------------------------------------------------------*/

    /*
     *                     PolicyApplySignature_ViewAliasBody_EncryptionViewAliasBody-1
     *------------------------------------------------------------------------*/
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyApplySignatureViewAliasBody_EncryptionViewAliasBody_1() throws PolicyException
    {
        String METHOD = "setPolicyApplySignatureViewAliasBody_EncryptionViewAliasBody_1()";

        // The Policy-Object == NULL?!
        if(policyObject == null)
        {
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
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0103", new Object[]{ "IllegalArgumentException", METHOD, "The Policy is not supported. Policy-Element-Length: "+new Integer(aPolicyElements.length) }, null);
        }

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
        if(aPolicyElements[0].getKey() instanceof KeyStore)
        {
            keyStore_Signature = (KeyStore)aPolicyElements[0].getKey();
        }
        else
        {
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0103", new Object[]{ "IllegalArgumentException", METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.KeyStore. Instead: "+aPolicyElements[0].getKey().getClass().getName() }, null);
        }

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

        String bodyPart_Signature = aMessageParts_Signature[0];
        // The Body Message-Parts-String == NULL?!
        if(bodyPart_Signature == null)
        {
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0101", new Object[]{ "IllegalArgumentException", METHOD, "NULL", "Signature MessagePart-Array" }, null);
        }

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

        String bodyPart_Encryption = aMessageParts_Encryption[0];
        // The Body Message-Parts-String == NULL?!
        if(bodyPart_Encryption == null)
        {
            throw new PolicyException(LOCATION,
            "PolicyResourceAccessor_0101", new Object[]{ "IllegalArgumentException", METHOD, "NULL", "Encryption MessagePart-Array" }, null);
        }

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
        securityHeader.setMustUnderstand("1");
        all.setSecurityHeader(securityHeader);
        
        // All - WSSecurityVersion
        WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
        wSSecurityVersion.setVersion(wSSecurity_Version);
        all.setWSSecurityVersion(wSSecurityVersion);
        
        // All - WSUTimestamp
        String timestampPart = null;
        if(policyObject.getWSUTimestamp())
        {
            try
            {
                IGUIDGeneratorFactory guidGeneratorFactory = GUIDGeneratorFactory.getInstance();
                IGUIDGenerator guidGenerator = guidGeneratorFactory.createGUIDGenerator();
                IGUID wsuTargetIdGUID = guidGenerator.createGUID(1);
                timestampPart = "wsu-targetID-"+wsuTargetIdGUID.toString();

                MessageAge messageAge = new MessageAge();
                
                messageAge.setTargetID(timestampPart);
                
                if(policyObject.getWSUTimestampExpiration())
                {
                    messageAge.setAge(Integer.toString(policyObject.getWSUTimestampExpiresTime()));
                }
                all.setMessageAge(messageAge);
            }
            catch(GUIDVersionException gve)
            {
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
            timestampMessagePart_URI.setvalue("#"+timestampPart);
            timestampMessagePart.setURI(timestampMessagePart_URI);
            vMessageParts_Signature.add(timestampMessagePart);
        }
        
        integrity.setMessagePartss(vMessageParts_Signature);
        
        all.addIntegrity(integrity);
        
        // All - Confidentiality
        Confidentiality confidentiality = new Confidentiality();
        
        // All - Confidentiality - EncryptionType
        EncryptionType encryptionType = new EncryptionType();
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
        bodyMessagePart_Encryption.setDialect("http://security.sap.com/ID");
        
        // All - Confidentiality - MessageParts - Body - URI
        com.sap.aii.af.sdk.xi.mo.wsp.URI bodyMessagePart_URI_Encryption = new com.sap.aii.af.sdk.xi.mo.wsp.URI();
        bodyMessagePart_URI_Encryption.setvalue(bodyPart_Encryption);
        bodyMessagePart_Encryption.setURI(bodyMessagePart_URI_Encryption);
        vMessageParts_Encryption.add(bodyMessagePart_Encryption);
        
        confidentiality.setMessagePartss(vMessageParts_Encryption);
        
        all.addConfidentiality(confidentiality);
        
        // Build a Vector of All-Part.
        Vector vAll = new Vector();
        vAll.add(all);
        policy.setAlls(vAll);

        return policy;
    }

}
