/*
 * Builds a policy tree from a PolicyObject, keeps it, and renders it as XML. The constructor
 * rejects a null PolicyObject, stores it, and calls setPolicy. setPolicy reads the policy type and
 * hands off to a builder, which validates the policy elements and assembles a
 * com.sap.aii.messaging.mo.wsp.Policy; an unknown type or bad input throws PolicyException. The
 * result is kept in the policy field. getPolicyAsXMLString marshals it to UTF-8 XML, and
 * getPolicyAsStream wraps that text in a new byte stream.
 */
package com.sap.aii.af.security.impl.policy;

import com.sap.aii.af.security.impl.exception.PolicyException;
import com.sap.aii.af.security.impl.keystore.KeystoreObject;
import com.sap.aii.messaging.mo.wsp.MessageParts;
import com.sap.aii.messaging.util.StreamXMLWriter;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Pairs the input PolicyObject with the tree built from it during construction, and no shown
 * method replaces either afterwards. The static trace location and log category are shared by all
 * instances and, being static, are not part of the serialized state.
 */
public class Policy implements Serializable {

    /**
     * The trace location.
     */
    static final Location LOCATION = Location.getLocation(Policy.class);

    /**
     * The log category.
     */
    static final Category CATEGORY = Categories.SECURITY_ROOT;

    /**
     * The PolicyObject.
     */
    private PolicyObject policyObject = null;

    /**
     * The concrete PolicyExecutors.
     */
    private com.sap.aii.messaging.mo.wsp.Policy policy = null;

    /**
     * Create the PolicyExecutors.
     *
     * @param po   the PolicyObject
     * @throws PolicyException
     *         if an error occurs
     */
    public Policy( PolicyObject po ) throws PolicyException {
        // Names the constructor in the exception message so a failure can be traced to this entry
        // point.
        final String METHOD      = "Policy( PolicyObject )";

        // A null PolicyObject is rejected before any field is set, so no instance is created with
        // a null policyObject.
        if( (po == null) ) {
            throw new PolicyException(
              "IllegalArgumentException in Method: "+METHOD+". " +
              "The Policy-Object == NULL." );
        }

        // Must be stored before setPolicy runs, because setPolicy and the builder it calls read
        // the policy type and elements from this field.
        policyObject = po;

        // Any PolicyException from type dispatch or element validation propagates out of the
        // constructor, so construction fails as a whole when the type is unsupported or the input
        // is incomplete.
        setPolicy();
    }

    /**
     * Returns the PolicyObject.
     *
     * @return the PolicyObject
     */
    public PolicyObject getPolicyObject() { return policyObject; }

    /**
     * Returns the tree that setPolicy stored during construction, as the same reference on every
     * call.
     */
    public com.sap.aii.messaging.mo.wsp.Policy getPolicy() { return policy; }

    /**
     * Get the Policy as a XML-String.
     *
     * @return the Policy-String
     * @exception PolicyException  if a mapping error occurs
     */
    public String getPolicyAsXMLString() throws PolicyException {
        final String METHOD = "setPolicyAsXMLString()";
        String policyXMLString = null;

        // With no built tree, marshalling is skipped and the method returns null.
        if( policy != null ) {
            try {
                // Marshal policy.
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // A new writer and buffer are created on every call, so repeated calls share no
                // writer state and each produces its own string.
                StreamXMLWriter xw=StreamXMLWriter.createInstance();
                // Turns on XML declaration output, so the marshalled text starts with an XML
                // declaration.
                xw.setXMLDeclarationMode( true );
                // The writer encodes in UTF-8 and the decode step below uses the same charset;
                // using different charsets in the two places would garble non-ASCII text.
                xw.open( os, "UTF-8" );
                ((XMLMarshallableObject) policy).marshal( xw );
                // Flushing moves any buffered output into the byte array before it is read;
                // reading first could return truncated XML.
                xw.flush();

                // Decodes the whole buffer with the charset the writer was opened with.
                policyXMLString = os.toString( "UTF-8" );

            } catch( UnsupportedEncodingException uee ) {
                // The cause is logged with its stack trace, while the PolicyException thrown next
                // carries only a message, so the log is the only place the cause is kept.
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "Policy." + METHOD,
                  "UnsupportedEncodingException. UTF-8 encoding is not supported.", new Object[0], uee );
                throw new PolicyException(
                  "UnsupportedEncodingException in Method: "+METHOD+". " +
                  "UTF-8 encoding is not supported." );

            } catch( IOException ie ) {
                // An IOException raised while writing is logged and rethrown as PolicyException,
                // again keeping the cause only in the log.
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "Policy." + METHOD,
                  "IOException by marshall Policy.", new Object[0], ie );
                throw new PolicyException(
                  "IOException in Method: "+METHOD+". " +
                  "IOException by marshall Policy." );
            }

            // The beDebug guard skips building the argument array when debug tracing is off; when
            // it is on, the full XML text is traced.
            if( LOCATION.beDebug() ) {
                LOCATION.debugT(CATEGORY, "Policy." + METHOD,
                  "XML-Policy representation: {0}.", 
                  new Object[] {policyXMLString});
            }
        }

        // Null when no tree was built, otherwise the marshalled XML text.
        return policyXMLString;
    }

    /**
     * Get the policy as a stream.
     *
     * @return the policy as stream
     * @exception PolicyException  if a mapping error occurs
     */
    public InputStream getPolicyAsStream() throws PolicyException {
        final String METHOD = "setPolicyAsStream()";

        InputStream is = null;
        // This local String shadows the policy field; within this method it holds the XML text
        // returned by getPolicyAsXMLString, not the tree.
        String policy = null;
        // Same charset as the marshalling step, so the stream bytes match the writer output.
        String enc = "UTF-8";

        // Each call builds a new ByteArrayInputStream over a new byte array, so a caller can
        // consume or close it without affecting later calls.
        try {
            //Create the policy in an XML-String.
            policy = getPolicyAsXMLString();

            //Create the policy in an InputStream.
            is = (InputStream)( new ByteArrayInputStream( policy.getBytes( enc ) ) );
        } catch( UnsupportedEncodingException uee ) {
            // The encoding failure is logged with its cause and then rethrown as PolicyException
            // with a message only.
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "Policy." + METHOD,
              "UnsupportedEncodingException. UTF-8 encoding is not supported.", new Object[0], uee );
            throw new PolicyException(
              "UnsupportedEncodingException in Method: "+METHOD+". " +
              "UTF-8 encoding is not supported." );

        } catch( ClassCastException cce ) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "Policy." + METHOD,
              "ClassCastException. (InputStream)( new ByteArrayInputStream(policy.getBytes( enc )).", new Object[0], cce );
            throw new PolicyException(
              "ClassCastException in Method: "+METHOD+". " +
              "(InputStream)( new ByteArrayInputStream(policy.getBytes( enc )).");
        }

        // The returned stream is positioned at the first byte of the XML text.
        return is;
    }

    /**
     * Set the concrete PolicyExecutors.
     *
     * @exception PolicyException  if an error occurs
     */
    private void setPolicy() throws PolicyException {
        // Names this method in exception and trace messages.
        final String METHOD      = "setPolicy()";

        // Checked here as well as in the constructor, since the builders read everything from
        // policyObject.
        if( policyObject == null ) {
            throw new PolicyException(
              "IllegalArgumentException in Method: "+METHOD+". " +
              "The Policy-Object == NULL." );
        }

        // Dispatch is by exact, case-sensitive string match. Each branch calls equals on a
        // literal, so a null type matches no branch and reaches the final else rather than
        // throwing NullPointerException.
        String policyType = policyObject.getPolicyType();

        //applySignatureHeaderAndManifestWithSameKey
        if( "applySignatureHeaderAndManifestWithSameKey".equals( policyType ) ) {
            // This builder expects one policy element carrying two message-part references: the
            // main header and the manifest.
            policy = setPolicyApplySignatureViewAliasHeaderManifest_1();
        }

        //applyEncryptionPayloadsWithSameCertificate
        else if( "applyEncryptionPayloadsWithSameCertificate".equals( policyType ) ) {
            policy = setPolicyApplyEncryptionViewAliasPayloads_1();
        }

        //applySignatureHeaderAndManifestWithSameKey_EncryptionPayloadsWithSameCertificate
        else if( "applySignatureHeaderAndManifestWithSameKey_EncryptionPayloadsWithSameCertificate".equals( policyType ) ) {
            policy = setPolicyApplySignatureViewAliasHeaderManifest_EncryptionViewAliasPayloads_1();
        }

        //SecurityProfileWSSEApplySignatureBody
        else if( "SecurityProfileWSSEApplySignatureBody".equals( policyType ) ) {
            policy = setPolicyApplySignatureViewAliasBody_1();
        }

        //SecurityProfileWSSEApplySignatureBodyResponse
        else if( "SecurityProfileWSSEApplySignatureBodyResponse".equals( policyType ) ) {
            // The Response type reuses the builder of its request counterpart, so both yield the
            // same tree from the same PolicyObject; the other Response types below are paired the
            // same way.
            policy = setPolicyApplySignatureViewAliasBody_1();
        }

        //SecurityProfileWSSEApplyEncryptionBody
        else if( "SecurityProfileWSSEApplyEncryptionBody".equals( policyType ) ) {
            policy = setPolicyApplyEncryptionViewAliasBody_1();
        }

        //SecurityProfileWSSEApplyEncryptionBodyResponse
        else if( "SecurityProfileWSSEApplyEncryptionBodyResponse".equals( policyType ) ) {
            policy = setPolicyApplyEncryptionViewAliasBody_1();
        }

        //SecurityProfileWSSEApplySignatureBodyThenEncryptionBody
        else if( "SecurityProfileWSSEApplySignatureBodyThenEncryptionBody".equals( policyType ) ) {
            policy = setPolicyApplySignatureViewAliasBody_EncryptionViewAliasBody_1();
        }

        //SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse
        else if( "SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse".equals( policyType ) ) {
            policy = setPolicyApplySignatureViewAliasBody_EncryptionViewAliasBody_1();
        }

        //applySignatureHeaderAndManifestWithSameKeyFile
        else if( "applySignatureHeaderAndManifestWithSameKeyFile".equals( policyType ) ) {
            policy = setPolicyApplySignaturePKCS12HeaderManifest_1();
        }

        //applySignatureHeaderAndManifestWithDifferendKeysFile
        else if( "applySignatureHeaderAndManifestWithDifferendKeysFile".equals( policyType ) ) {
            policy = setPolicyApplySignaturePKCS12HeaderManifest_2();
        }

        //verifySignatureHeaderAndManifestWithSameCertificate
        else if( "verifySignatureHeaderAndManifestWithSameCertificate".equals( policyType ) ) {
            policy = setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1();
        }

        //verifyEncryptionPayloadsWithSameKey
        else if( "verifyEncryptionPayloadsWithSameKey".equals( policyType ) ) {
            policy = setPolicyVerifyEncryptionViewAliasPayloads_1();
        }

        //verifySignatureHeaderAndManifestWithSameCertificate_EncryptionPayloadsWithSameKey
        else if( "verifySignatureHeaderAndManifestWithSameCertificate_EncryptionPayloadsWithSameKey".equals( policyType ) ) {
            policy = setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_EncryptionViewAliasPayloads_1();
        }

        //SecurityProfileWSSEVerifySignatureBody
        else if( "SecurityProfileWSSEVerifySignatureBody".equals( policyType ) ) {
            policy = setPolicyVerifySignatureViewIssuerSubjectBody_1();
        }

        //SecurityProfileWSSEVerifySignatureBodyResponse
        else if( "SecurityProfileWSSEVerifySignatureBodyResponse".equals( policyType ) ) {
            policy = setPolicyVerifySignatureViewIssuerSubjectBody_1();
        }

        //SecurityProfileWSSEVerifyEncryptionBody
        else if( "SecurityProfileWSSEVerifyEncryptionBody".equals( policyType ) ) {
            policy = setPolicyVerifyEncryptionViewAliasBody_1();
        }

        //SecurityProfileWSSEVerifyEncryptionBodyResponse
        else if( "SecurityProfileWSSEVerifyEncryptionBodyResponse".equals( policyType ) ) {
            policy = setPolicyVerifyEncryptionViewAliasBody_1();
        }

        //SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody
        else if( "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody".equals( policyType ) ) {
            policy = setPolicyVerifyEncryptionViewAliasBody_SignatureViewIssuerSubjectBody_1();
        }

        //SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse
        else if( "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse".equals( policyType ) ) {
            policy = setPolicyVerifyEncryptionViewAliasBody_SignatureViewIssuerSubjectBody_1();
        }

        //verifySignatureHeaderAndManifestWithSameCertificateFile
        else if( "verifySignatureHeaderAndManifestWithSameCertificateFile".equals( policyType ) ) {
            policy = setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1();
        }

        //verifySignatureHeaderAndManifestWithDifferendCertificateFile
        else if( "verifySignatureHeaderAndManifestWithDifferendCertificateFile".equals( policyType ) ) {
            policy = setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2();
        }

        else {
            // Reached for any type not listed, including null; for example, a null type gives the
            // message "The Policy-Type is not supported: null".
            throw new PolicyException(
              "The Policy-Type is not supported: " + policyType );
        }

        // Traced only after a branch succeeded, since unsupported types have already thrown.
        if( LOCATION.beDebug() ) {
            LOCATION.debugT(CATEGORY, "Policy." + METHOD,
              "Policy-Type: {0}.", 
              new Object[] {policyType});
        }
    }

    /**
     * Set the concrete PolicyExecutor in the MDK Objectmodell. Signs the
     * main header part and the manifest part with the same private key.
     *
     * @return the PolicyExecutor
     * @exception PolicyException  if an error occurs
     */
    private com.sap.aii.messaging.mo.wsp.Policy setPolicyApplySignatureViewAliasHeaderManifest_1() throws PolicyException {
        final String METHOD = "setPolicyApplySignatureViewAliasHeaderManifest_1()";

        // On the path through setPolicy, policyObject has already been checked as non-null, so
        // this null return does not happen there.
        if( policyObject == null ) {
            if( CATEGORY.beInfo() ) {
                CATEGORY.infoT(LOCATION, "Policy." + METHOD, "The Policy-Object == NULL --> Return NULL.", new Object[0]);
            }

            return null;
        }

        // Read Policy-Element-Array.
        PolicyElement aPolicyElements[] = policyObject.getPolicyElements();

        // Check Policy-Element-Array.
        if( aPolicyElements == null ) {
            throw new PolicyException(
              "IllegalArgumentException in Method: "+METHOD+". " +
              "The Policy-Element[] == NULL." );
        }

        // Exactly one policy element is accepted; for example, a two-element array fails with
        // "Policy-Element-Length: 2".
        if( aPolicyElements.length != 1 ) {
            throw new PolicyException(
              "IllegalArgumentException in Method: "+METHOD+". " +
              "The Policy is not supported. Policy-Element-Length: " +
              new Integer( aPolicyElements.length ) );
        }

        // Read Message-Part-Array.
        String aMessageParts[] = aPolicyElements[0].getMessagePartsArray();

        // Check Message-Part-Array.
        if( aMessageParts == null ) {
            throw new PolicyException(
              "IllegalArgumentException in Method: "+METHOD+". " +
              "The Message-Part[] == NULL." );
        }

        // Exactly two message-part references are required: index 0 is the main header and index 1
        // the manifest. For example, three entries fail with "Message-Part-Length: 3".
        if( aMessageParts.length != 2 ) {
            throw new PolicyException(
              "IllegalArgumentException in Method: "+METHOD+". " +
              "The Policy is not supported. Message-Part-Length: " +
              new Integer( aMessageParts.length ) );
        }

        // Read Keystore-Object.
        KeystoreObject ko = null;

        // The key specification must be a KeystoreObject, because view and alias are read from it.
        // Any other class is rejected, and its class name appears in the message.
        if( aPolicyElements[0].getCertificateKeySpecification() instanceof KeystoreObject ) {
            ko = (KeystoreObject)(aPolicyElements[0].getCertificateKeySpecification());

        } else {
            throw new PolicyException(
              "Method: " + METHOD + ". " +
              "The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.KeystoreObject. " +
              "Instead: " + aPolicyElements[0].getCertificateKeySpecification().getClass().getName() );
        }

        // Check Keystore-Object.
        String view = ko.getView();

        // View and alias together select the signing key that goes into the KeystoreKey below, so
        // neither may be null.
        if( view == null ) {
            throw new PolicyException(
              "IllegalArgumentException in Method: "+METHOD+". " +
              "The View == NULL." );
        }

        String alias = ko.getAlias();

        if( alias == null ) {
            throw new PolicyException(
              "IllegalArgumentException in Method: "+METHOD+". " +
              "The Alias == NULL." );
        }

        // Read Main-Header-Part-Reference.
        String mainHeaderPartReference = aMessageParts[0];

        // Check Main-Header-Part-Reference.
        if( mainHeaderPartReference == null ) {
            throw new PolicyException(
              "IllegalArgumentException in Method: "+METHOD+". " +
              "The Main-Header-Part-Reference == NULL." );
        }

        // Read Manifest-Part-Reference.
        String manifestPartReference = aMessageParts[1];

        // Check Manifest-Part-Reference.
        if( manifestPartReference == null ) {
            throw new PolicyException(
              "IllegalArgumentException in Method: "+METHOD+". " +
              "The Manifest-Part-Reference == NULL." );
        }

        // Read WSS-Version.
        String wssVersion = policyObject.getWSSecurityVersion();

        // Check WSS-Version.
        if( wssVersion == null ) {
            throw new PolicyException(
              "IllegalArgumentException in Method: "+METHOD+". " +
              "The WSSecurity-Version == NULL." );
        }

        // Read WSSE-Namespace.
        String wsseNamespace = policyObject.getWSSENamespace();

        // Check WSSE-Namepsace.
        if( wsseNamespace == null ) {
            throw new PolicyException(
              "IllegalArgumentException in Method: "+METHOD+". " +
              "The WSSE-Namespace == NULL." );
        }

        // Traces all six validated inputs in one line, once every null check has passed.
        if( LOCATION.beDebug() ) {
            LOCATION.debugT(CATEGORY, "Policy." + METHOD,
              "View: {0}, Alias: {1}, Main-Header-Part-Reference: {2}, Manifest-Part-Reference: {3}, WSSecurity-Version: {4} and WSSE-Namespace: {5}.", 
              new Object[] {view, alias, mainHeaderPartReference, manifestPartReference, wssVersion, wsseNamespace});
        }

        // Generate complete Policy.
        com.sap.aii.messaging.mo.wsp.Policy p2 = new com.sap.aii.messaging.mo.wsp.Policy();
        // Sets the SAP namespace flag on the new tree; the WSSE namespace read from the
        // PolicyObject is set next.
        p2.setSAPNamespace( true );

            p2.setWSSENamespace( wsseNamespace );

            // The single All groups the security header, the WS-Security version and one Integrity
            // assertion.
            com.sap.aii.messaging.mo.wsp.All all2_1 = new com.sap.aii.messaging.mo.wsp.All();
            com.sap.aii.messaging.mo.wsp.SecurityHeader s = new com.sap.aii.messaging.mo.wsp.SecurityHeader();
            // mustUnderstand is set as the string "1" on the security header.
            s.setMustUnderstand( "1" );
            all2_1.setSecurityHeader( s );

            // The WS-Security version from the PolicyObject is copied into the tree unchanged.
            com.sap.aii.messaging.mo.wsp.WSSecurityVersion wssv = new com.sap.aii.messaging.mo.wsp.WSSecurityVersion();
            wssv.setVersion( wssVersion );
            all2_1.setWSSecurityVersion( wssv );

            // The Integrity holds the signing token together with the list of parts that token
            // covers.
            com.sap.aii.messaging.mo.wsp.Integrity i = new com.sap.aii.messaging.mo.wsp.Integrity();

                // Security-Token with the signing key.
                com.sap.aii.messaging.mo.wsp.SecurityToken st = new com.sap.aii.messaging.mo.wsp.SecurityToken();

                    com.sap.aii.messaging.mo.wsp.TokenType tt = new com.sap.aii.messaging.mo.wsp.TokenType();
                    // Declares the token type as wsse:X509v3.
                    tt.setvalue( "wsse:X509v3" );
                    st.setTokenType( tt );

                    com.sap.aii.messaging.mo.wsp.KeystoreKey ks = new com.sap.aii.messaging.mo.wsp.KeystoreKey();
                    // The key vector gets exactly one KeystoreKey, so both message parts are
                    // covered by the same view and alias.
                    Vector vks = new Vector();

                        ks.setView( view );

                        ks.setAlias( alias );
                    vks.add( ks );

                    st.setKeystoreKeys( vks );
                i.setSecurityToken( st );


                // Main-Header Message-Parts.
                MessageParts mps0 = new MessageParts();
                // Both message parts use this same dialect URI: the header part here and the
                // manifest part below.
                mps0.setDialect( "http://security.sap.com/ID" );

                    // The header part gets a single algorithm, exclusive XML canonicalization.
                    com.sap.aii.messaging.mo.wsp.Algorithm algs0_0_c14n = new com.sap.aii.messaging.mo.wsp.Algorithm();
                    algs0_0_c14n.setType( "wsse:AlgCanonicalization" );
                    algs0_0_c14n.setURI( "http://www.w3.org/2001/10/xml-exc-c14n#" );

                    Vector valgs0_0 = new Vector();
                    valgs0_0.add( (Object)algs0_0_c14n );
                mps0.setAlgorithms( valgs0_0 );

                // Carries the reference from index 0 of the message-part array; for example, parts
                // {"h","m"} give the header URI "h".
                com.sap.aii.messaging.mo.wsp.URI uri0_0 = new com.sap.aii.messaging.mo.wsp.URI();
                uri0_0.setvalue( mainHeaderPartReference );
                mps0.setURI( uri0_0 );

            // vData keeps the header part first and the manifest part second, matching the order
            // of the input array.
            Vector vData = new Vector();
            vData.add( mps0 );

                // Manifest Message-Parts: XLink digest transform first, then exclusive c14n.
                MessageParts mps1 = new MessageParts();
                mps1.setDialect( "http://security.sap.com/ID" );

                    // Go by the URIs, not the variable names: algs1_0_c14n receives the
                    // XLinkDigestTransform URI and is added first, while
                    // algs1_0_XLinkDigestTransform receives the exclusive c14n URI and is added
                    // second. Both have type wsse:AlgCanonicalization.
                    com.sap.aii.messaging.mo.wsp.Algorithm algs1_0_c14n = new com.sap.aii.messaging.mo.wsp.Algorithm();
                    com.sap.aii.messaging.mo.wsp.Algorithm algs1_0_XLinkDigestTransform = new com.sap.aii.messaging.mo.wsp.Algorithm();
                    algs1_0_c14n.setType("wsse:AlgCanonicalization");
                    algs1_0_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");
                    algs1_0_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
                    algs1_0_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");

                    // The vector keeps insertion order, so the manifest part lists the
                    // XLinkDigestTransform URI ahead of exclusive c14n.
                    Vector valgs1_0 = new Vector();
                    valgs1_0.add((Object)algs1_0_c14n);
                    valgs1_0.add((Object)algs1_0_XLinkDigestTransform);
                mps1.setAlgorithms(valgs1_0);

                // Carries the reference from index 1; with parts {"h","m"} the manifest URI is
                // "m".
                com.sap.aii.messaging.mo.wsp.URI uri1_0 = new com.sap.aii.messaging.mo.wsp.URI();
                uri1_0.setvalue(manifestPartReference);
                mps1.setURI(uri1_0);

            vData.add(mps1);

            // Hands both parts to the Integrity in vector order, header first.
            i.setMessagePartss( vData );

        // Attaches the completed Integrity to the All.
        all2_1.addIntegrity( i );


        // Add all's to Policy.
        Vector vAll = new Vector();
        // The policy holds exactly one All.
        vAll.add( all2_1 );

        // The finished tree is returned to setPolicy, which stores it in the policy field read by
        // the getters.
        p2.setAlls(vAll);

        // Return Policy.
        return p2;
    }
}
