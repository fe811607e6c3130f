package com.sap.aii.security.lib.policy;

import com.sap.aii.af.sdk.xi.mo.wsp.Algorithm;
import com.sap.aii.af.sdk.xi.mo.wsp.All;
import com.sap.aii.af.sdk.xi.mo.wsp.Integrity;
import com.sap.aii.af.sdk.xi.mo.wsp.MessageParts;
import com.sap.aii.af.sdk.xi.mo.wsp.P12Key;
import com.sap.aii.af.sdk.xi.mo.wsp.SecurityHeader;
import com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken;
import com.sap.aii.af.sdk.xi.mo.wsp.TokenType;
import com.sap.aii.af.sdk.xi.mo.wsp.URI;
import com.sap.aii.security.lib.exception.PolicyException;
import com.sap.aii.security.lib.keystore.PKCS12;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import java.io.Serializable;
import java.util.Vector;

/**
 * Builds web service security policies that apply PKCS#12 based signatures to the
 * main header and manifest message parts, using the configured policy elements.
 */
public class Policy implements Serializable {
    private static final Location LOCATION                                   = Location.getLocation(Policy.class);
    private static final Category CATEGORY                                   = Categories.SECURITY_ROOT;
    private PolicyObject policyObject = null;


    /**
     * Builds a policy whose single Integrity signs two message parts with one PKCS#12 key. The
     * policy object must hold exactly one policy element with exactly two message part references:
     * index 0 is the main header and index 1 is the manifest. Any other shape throws a
     * PolicyException. A null policy object returns null instead of throwing.
     */
    private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyApplySignaturePKCS12HeaderManifest_1() throws PolicyException {
        final String METHOD = "setPolicyApplySignaturePKCS12HeaderManifest_1()";

        // A missing policy object is only logged at info level. Callers must handle the null
        // result.
        if (policyObject == null) {
            if (CATEGORY.beInfo()) {
                CATEGORY.infoT(LOCATION, "Policy.setPolicyApplySignaturePKCS12HeaderManifest_1()", "The Policy-Object == NULL --> Return NULL.", new Object[] {});
            }
            
            return (null);
        }    
        
        
        
        // 1. Get the Policy-Element Array
        PolicyElement aPolicyElements[] = policyObject.getPolicyElements();
        
        if (aPolicyElements == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_1()", "NULL", "Policy-Element[]" }, null);
        }
        
        // Exactly one element is required, e.g. a length of 2 is rejected here and is handled only
        // by the two-element builder.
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
        
        // Position matters: index 0 is used as the main header reference and index 1 as the
        // manifest reference.
        if (aMessageParts.length != 2) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_1()", "The Policy is not supported. Message-Part-Length: " + new Integer(aMessageParts.length) }, null);
        }
        
        
        
        // 3. Get the Key
        PKCS12 pKCS12        = null;
        String fileLocation  = null;
        String password      = null;
        
        // Only a PKCS12 key is accepted. Any other key type is rejected with its class name in the
        // message.
        if (aPolicyElements[0].getKey() instanceof PKCS12) {
            pKCS12       = (PKCS12) aPolicyElements[0].getKey();
            fileLocation = pKCS12.getFileLocation();
        }
        else {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0103" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_1()", "The result is NOT an instanceof com.sap.aii.security.lib.keystore.PKCS12. Instead: " + aPolicyElements[0].getKey().getClass().getName() }, null);        
        }
        
          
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
        
        if (wSSENamespace == null) {
            throw new PolicyException(LOCATION, "PolicyResourceAccessor_0101" , new Object[] { "IllegalArgumentException", 
                                      "setPolicyApplySignaturePKCS12HeaderManifest_1()", "NULL", "WSSE-Namespace" }, null);        
        }
        
        
        if (LOCATION.beDebug()) {
            // The password is replaced by a fixed mask so the real value never reaches the debug
            // trace.
            LOCATION.debugT(CATEGORY, "Policy.setPolicyApplySignaturePKCS12HeaderManifest_1()", "File-Location: {0}, Password: {1}, Main-Header-Part-Reference: {2}, The Manifest-Part-Reference: {3} and WSSE-Namespace: {4}.", new Object[] {fileLocation, "********", mainHeaderPart, manifestPart, wSSENamespace} );
        }
        
        
        
        // Create the WebService-Policy
        com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = new com.sap.aii.af.sdk.xi.mo.wsp.Policy();
        
        // The SAP namespace flag and the WSSE namespace are set on every policy built here. The
        // namespace comes from the policy object and was checked for null above.
        policy.setSAPNamespace(Boolean.TRUE);
        policy.setWSSENamespace(wSSENamespace);
        

        
        // 2nd. Create the OPERATION --> ALL!
        All all = new All();
        
        
        // 2.1  Create the SECURITY HEADER
        SecurityHeader securityHeader = new SecurityHeader();
        
        // The security header is marked mustUnderstand "1", so a receiver that cannot process it
        // is expected to reject the message rather than ignore it.
        securityHeader.setMustUnderstand("1");
        all.setSecurityHeader(securityHeader);
        

        
        // 2.2 Create the OPERATION --> INTEGRITY
        Integrity integrity = new Integrity();
        
        
        // 2.2.1 Create the SECURITY-TOKEN
        SecurityToken securityToken = new SecurityToken();
        
        TokenType tokenType = new TokenType();
        
        // The token type is always X509v3; the certificate comes from the PKCS#12 file set below.
        tokenType.setvalue("wsse:X509v3");
        
        securityToken.setTokenType(tokenType);
        
        
        
        // 2.2.1.1 Create the P12KEY
        P12Key p12Key = new P12Key();  
        // The token receives a Vector holding exactly one P12 key.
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
        
        // Both part references are interpreted with the same ID dialect.
        mainHeaderMessagePart.setDialect("http://security.sap.com/ID");
        
        Algorithm mainHeaderMessagePartAlgorithm_c14n = new Algorithm();
        
        
        // The main header part gets a single exclusive canonicalization algorithm.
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
        
        Algorithm manifestMessagePartAlgorithm_c14n = new Algorithm();
        Algorithm manifestMessagePartAlgorithm_XLinkDigestTransform = new Algorithm();
        
        manifestMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
        // The Vector built below lists this element first, so the manifest part gets the
        // XLinkDigestTransform URI first and the exclusive canonicalization URI second. Both
        // elements carry the type "wsse:AlgCanonicalization"; only the URIs and their order tell
        // them apart.
        manifestMessagePartAlgorithm_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");
        
        
        manifestMessagePartAlgorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
        manifestMessagePartAlgorithm_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
        
        
        Vector vManifestMessagePartAlgorithm = new Vector();        
        
        // The insertion order here is the algorithm order attached to the manifest part:
        // XLinkDigestTransform first, then exclusive canonicalization.
        vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_c14n);
        vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_XLinkDigestTransform);
        
        
        manifestMessagePart.setAlgorithms(vManifestMessagePartAlgorithm);
        
        
        
        URI manifestMessagePart_URI = new URI();
        
        manifestMessagePart_URI.setvalue(manifestPart);
        
        manifestMessagePart.setURI(manifestMessagePart_URI);
        
        
        // Create the Message-Parts Vector and set the 1st and 2nd Message-Part
        Vector vMessageParts = new Vector();
        
        // Order follows the source array: the main header first, then the manifest.
        vMessageParts.add(mainHeaderMessagePart);
        vMessageParts.add(manifestMessagePart);

        
        // Set the Message-Parts on the Integrity
        integrity.setMessagePartss(vMessageParts);
        
        
        // Add the Integrity to the ALL operation
        all.addIntegrity(integrity);
        
        // Create the ALL Vector and add the ALL object
        Vector vAll = new Vector();
        
        // The policy always contains exactly one All entry.
        vAll.add(all);
        
        
        // Set the ALL Vector on the WS-Policy!
        policy.setAlls(vAll);
        
        
        return (policy);  
    }

    /**
     * Builds a policy with two Integrity entries, one per part, so the main header and the
     * manifest can be signed with different PKCS#12 keys. It requires exactly two policy elements,
     * each holding exactly one message part reference: element 0 is the main header and element 1
     * is the manifest. A null policy object returns null rather than throwing.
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
        
        // Exactly two elements are required; a single-element policy belongs to the other builder.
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
        
        // Each element contributes exactly one part reference, unlike the single-element layout,
        // which carries two.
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
        
        // The manifest key's type is checked before the main header's file location and password
        // are. A wrong manifest key type therefore surfaces first, even when the main header key
        // is also incomplete.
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
        
          
        // The null checks run in this order: main header file, main header password, main header
        // part, then manifest file, password and part. The first missing value decides which error
        // the caller sees.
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
        
        
        if (LOCATION.beDebug()) {
            // Both passwords are masked, so neither real value appears in the debug trace.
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
        
        TokenType tokenType_MainHeader = new TokenType();
        
        tokenType_MainHeader.setvalue("wsse:X509v3");
        
        securityToken_MainHeader.setTokenType(tokenType_MainHeader);
        
        
        
        // 2.2.1.1 Create the P12KEY (Main-Header)
        P12Key p12Key_MainHeader = new P12Key();  
        // Each Integrity has its own token and key Vector, so the two keys never share objects.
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
        
        mainHeaderMessagePart.setDialect("http://security.sap.com/ID");
        
        Algorithm mainHeaderMessagePartAlgorithm_c14n = new Algorithm();
        
        
        // The main header gets only exclusive canonicalization, matching the single-element
        // builder.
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
        
        vMessageParts_MainHeader.add(mainHeaderMessagePart);
        
        // Set the Main-Header Message-Parts on the Main-Header Integrity
        integrity_MainHeader.setMessagePartss(vMessageParts_MainHeader);
        
        
        
        
        // 2.3 Create the OPERATION --> INTEGRITY (Manifest)
        Integrity integrity_Manifest = new Integrity();
                
        
        // 2.3.1 Create the SECURITY-TOKEN (Manifest)
        SecurityToken securityToken_Manifest = new SecurityToken();
        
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
        
        Algorithm manifestMessagePartAlgorithm_c14n = new Algorithm();
        Algorithm manifestMessagePartAlgorithm_XLinkDigestTransform = new Algorithm();
        
        manifestMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
        // As in the single-element variant, the first algorithm in the manifest list carries the
        // XLinkDigestTransform URI and the second carries the exclusive canonicalization URI. Keep
        // this order identical in both builders so they produce the same manifest transforms.
        manifestMessagePartAlgorithm_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");
        
        
        manifestMessagePartAlgorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
        manifestMessagePartAlgorithm_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
        
        
        Vector vManifestMessagePartAlgorithm = new Vector();        
        
        // The insertion order fixes the algorithm sequence for the manifest part:
        // XLinkDigestTransform first, then exclusive canonicalization.
        vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_c14n);
        vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_XLinkDigestTransform);
        
        
        manifestMessagePart.setAlgorithms(vManifestMessagePartAlgorithm);
        
        
        
        URI manifestMessagePart_URI = new URI();
        
        manifestMessagePart_URI.setvalue(manifestPart);
        
        manifestMessagePart.setURI(manifestMessagePart_URI);
        
        
        
        // Create the Manifest Message-Parts Vector and set the Message-Part
        Vector vMessageParts_Manifest = new Vector();
        
        vMessageParts_Manifest.add(manifestMessagePart);
        
        // Set the Manifest Message-Parts on the Manifest Integrity
        integrity_Manifest.setMessagePartss(vMessageParts_Manifest);
        
        
        
        
        // 2.4 Add the Integrity(s) to the ALL operation
        all.addIntegrity(integrity_MainHeader);
        all.addIntegrity(integrity_Manifest);        
        
        
        // Create the ALL Vector and add the ALL object
        Vector vAll = new Vector();
        
        // The policy holds exactly one All entry, which carries both Integrity entries.
        vAll.add(all);
        
        
        // Set the ALL Vector on the WS-Policy!
        policy.setAlls(vAll);
        
        
        return (policy);  
    }
}
