/*
 * Converts the WS-Security parts of a SOAP DOM document into message-object types and attaches
 * them as a Security header to the wrapped Message. It also moves payload data between that
 * Message and an AttachmentList, stamps GUID-based wsu ids on the main header, the manifest and
 * the body, and finds the message id. The Message and property Hashtable are set once by the
 * constructor and shared by every instance method. setMessage may replace the message through
 * setAttachments, so callers should use the returned Message or getMessage afterwards. The static
 * helpers map a WSSE namespace to its matching utility namespace and to a version label.
 */
package com.sap.aii.af.security.impl.util;

import com.sap.aii.af.security.impl.exception.MessageSecurityException;
import com.sap.aii.af.security.impl.wsse.ApplyThread;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.mo.Attachment;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.dsig.CanonicalizationMethodType;
import com.sap.aii.messaging.mo.dsig.DigestMethodType;
import com.sap.aii.messaging.mo.dsig.DigestValueType;
import com.sap.aii.messaging.mo.dsig.KeyInfoType;
import com.sap.aii.messaging.mo.dsig.ReferenceType;
import com.sap.aii.messaging.mo.dsig.RetrievalMethodType;
import com.sap.aii.messaging.mo.dsig.Signature;
import com.sap.aii.messaging.mo.dsig.SignatureMethodType;
import com.sap.aii.messaging.mo.dsig.SignatureValueType;
import com.sap.aii.messaging.mo.dsig.SignedInfoType;
import com.sap.aii.messaging.mo.dsig.TransformType;
import com.sap.aii.messaging.mo.dsig.TransformsType;
import com.sap.aii.messaging.mo.wss.BinarySecurityToken;
import com.sap.aii.messaging.mo.wss.KeyIdentifier;
import com.sap.aii.messaging.mo.wss.Reference;
import com.sap.aii.messaging.mo.wss.Security;
import com.sap.aii.messaging.mo.wss.SecurityTokenReference;
import com.sap.aii.messaging.mo.xenc.CipherData;
import com.sap.aii.messaging.mo.xenc.CipherReference;
import com.sap.aii.messaging.mo.xenc.CipherValue;
import com.sap.aii.messaging.mo.xenc.EncryptedData;
import com.sap.aii.messaging.mo.xenc.EncryptedKey;
import com.sap.aii.messaging.mo.xenc.EncryptionMethod;
import com.sap.aii.messaging.mo.xmb.XMBManifest;
import com.sap.aii.messaging.mo.xmb.XMBMessageHeader;
import com.sap.aii.messaging.mo.xmb.XMBMessageOperator;
import com.sap.aii.messaging.mo.xmb.XMBPayload;
import com.sap.aii.security.lib.util.Categories;
import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;
import com.sap.guid.IGUIDGenerator;
import com.sap.guid.IGUIDGeneratorFactory;
import com.sap.security.core.ws.wss.AttachmentData;
import com.sap.security.core.ws.wss.AttachmentList;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MessageOperator {
    /**
     * LOCATION is used only for debug traces guarded by beDebug. CATEGORY receives the error log
     * of every caught exception before it is rethrown as a MessageSecurityException. The rethrown
     * exception carries only a short text, so the original cause and stack trace survive only in
     * this log.
     */
    static final Location LOCATION = Location.getLocation(ApplyThread.class);
    /**
     * Every logThrowableT call in this class passes Severity.ERROR and an empty argument array, so
     * the message text in each call is logged as it stands.
     */
    static final Category CATEGORY = Categories.SECURITY_ROOT;

    //Fields
    private Message message = null;
    /**
     * Read only by getMessageID, which looks for the "MESSAGE_ID" key and casts its value to
     * String. A value of another type would end in a ClassCastException there.
     */
    private Hashtable hashtable = null;


    /////////////////ASE - constructors////////////////////

    public MessageOperator( Message m, Hashtable props ) {
        // Both references are stored without checks. Each instance method tests message for null
        // itself: most throw, while getPayloadCIDs, getSecurityHeader and getMessageID return null
        // instead.
        message = m;
        // May be null; getMessageID then skips the lookup and falls back to the id read from the
        // message itself.
        hashtable = props;
    }


    ///////////////ASE - getters & setters/////////////////

    public Message getMessage() {
        // Returns the current field, which setMessage and setAttachments may have reassigned. Read
        // it after those calls rather than keeping the reference passed to the constructor.
        return message;
    }


    /////////////ASE - set_some_stuff_to_xmb//////////////

    public Message setMessage( Document soapDoc, String wSSENamespace, AttachmentList attachmentList ) throws MessageSecurityException {
        // METHOD only labels log entries and exception texts. Each public method defines its own
        // label for the same purpose.
        final String METHOD = "setMessage( Document, String, AttachmentList )";

        // A null message is an error, but a null soapDoc makes the method return null instead of
        // the message. Callers must handle that null result separately from the exception case.
        if( message == null ) {
            throw new MessageSecurityException( "IllegalArgumentException in Method: " + METHOD + ". The Message == NULL." );
        }
        if( soapDoc == null ) {
            return null;
        }
        // The WSSE namespace is needed up front because it is both the search key for Security and
        // BinarySecurityToken elements and the namespace that SecurityTokenReference children must
        // carry.
        if ( wSSENamespace == null ) {
            throw new MessageSecurityException( "IllegalArgumentException in Method: " + METHOD + ". The WSSE-Namespace == NULL." );
        }
        if( LOCATION.beDebug() ) {
            LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "SOAP-Document: {0}, WSSE-Namespace: {1}.", new Object[]{soapDoc, wSSENamespace});
        }

        // Derived once and used only for the BinarySecurityToken Id lookup and the namespace set
        // on each token. Either of the two WSSE namespaces that getWSUNamespace tests by name maps
        // to its own utility namespace. Any other value, for example a newer OASIS namespace,
        // falls through to the default utility namespace.
        String wSUNamespace = getWSUNamespace( wSSENamespace ); 

        //Set's the Security-Header-Part
            //Set's the BinarySecurityToken-Header Part
            //Set's the Signature-Header Part
            //Set's the EncryptedKey-Header Part
            //Set's the EncryptedData-Header Part
        //Set's the Message Header Part


        ///////////////////////////////////
        //Set's the Security-Header-Part//
        //////////////////////////////////

        String prefix = null;
        // prefix and namespaceURI are scratch variables shared by all the nested loops below. Each
        // is overwritten just before the constructor or check that reads it, so a value never
        // carries meaning from one element to the next.
        String namespaceURI = null;

        // Searches the whole document by namespace and local name, so a Security element nested
        // anywhere is found, not only one under the SOAP Header.
        NodeList securityNL = soapDoc.getElementsByTagNameNS( wSSENamespace, "Security" );

        // One Security object is built and added to the message per Security element found. Note
        // that the token, signature and encryption searches inside this loop query the entire
        // soapDoc and not the current Security node. Each Security object therefore receives every
        // matching element in the document. If no Security element exists, the loop never runs and
        // the message is returned unchanged.
        for( int j=0; j<securityNL.getLength(); j++ ) {

            Node securityNode = securityNL.item( j );

            // The prefix of the Security element itself is kept on the new object so that the
            // header keeps the prefix used in the incoming document.
            prefix = securityNode.getPrefix();

            Security sec = new Security( wSSENamespace, "Security", prefix );

            // Collects one BinarySecurityToken per matching element in document order. It is
            // attached to the Security object only if it ends up non-empty.
            Vector binarySecurityTokenV = new Vector();
            // This try block catches every Exception, including the MessageSecurityException
            // thrown below for a missing Id or value. That specific text is then replaced by the
            // generic BinarySecurityToken text, and only the log keeps the detail.
            try {
                NodeList binarySecurityTokenNL = soapDoc.getElementsByTagNameNS( wSSENamespace, "BinarySecurityToken" );
                for( int i=0; i<binarySecurityTokenNL.getLength(); i++ ) {

                    Node binarySecurityTokenNode = binarySecurityTokenNL.item( i );
    
                    namespaceURI = binarySecurityTokenNode.getNamespaceURI(); // = wSSENamespace
              
                    prefix = binarySecurityTokenNode.getPrefix();
              
                    // The token is created with the caller's WSSE namespace and the element's own
                    // prefix, so the output uses the same qualified name as the input.
                    BinarySecurityToken binarySecurityToken = new BinarySecurityToken( wSSENamespace, "BinarySecurityToken", prefix );
              
                    NamedNodeMap binarySecurityTokenAttributes = binarySecurityTokenNode.getAttributes();
              
                    // The Id attribute is looked up namespace-qualified under the derived wsu
                    // namespace. An Id in any other namespace, or without one, is not found and
                    // aborts this part with an exception.
                    Node binarySecurityTokenAttributeNodeId = binarySecurityTokenAttributes.getNamedItemNS( wSUNamespace, "Id" );
              
                    if( binarySecurityTokenAttributeNodeId == null ) {
                        throw new MessageSecurityException( "Exception in Method: " + METHOD + ". The BinarySecurityToken-Id == NULL." );
                    }
              
                    // Only the first child node is taken as the token value. This is normally the
                    // base64 text of the certificate; content split across several child nodes
                    // would be cut to its first part.
                    Node binarySecurityTokenNodeFirstChild = binarySecurityTokenNode.getFirstChild();
              
                    if( binarySecurityTokenNodeFirstChild == null ) {
                        throw new MessageSecurityException( "Exception in Method: " + METHOD + ". The BinarySecurityToken-Value == NULL." );
                    }
              
                    if( LOCATION.beDebug() ) {
                        LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "BinarySecurityToken-Id: {0}, Value: {1}.", new Object[]{binarySecurityTokenAttributeNodeId.getNodeValue(), binarySecurityTokenNodeFirstChild.getNodeValue()});
                    }
              
                    // For the two WSSE namespaces tested by name, the encoding and value types are
                    // written as qualified names built from the token's prefix. For any other
                    // namespace they are full OASIS URIs. Example: prefix "wsse" gives "wsse:" and
                    // then "wsse:Base64Binary" and "wsse:X509v3". The empty-prefix check stops a
                    // lone colon from being produced.
                    if( "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd".equals( wSSENamespace ) || "http://schemas.xmlsoap.org/ws/2002/07/secext".equals( wSSENamespace ) ) {
                        if( ! "".equals( prefix ) ) {
                            // This changes the shared prefix variable, but the variable is always
                            // reassigned before its next use, so the added colon affects only
                            // these two setters.
                            prefix = prefix + ":";
                        }
                        binarySecurityToken.setEncodingType( prefix + "Base64Binary" );
                        binarySecurityToken.setValueType( prefix + "X509v3" );
                    }
                    else {
                        // Taken when the namespace is neither of the two tested above, which
                        // includes the default case of getWSUNamespace. The prefix is ignored here
                        // because the types are absolute URIs.
                        binarySecurityToken.setEncodingType( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary" );
                        binarySecurityToken.setValueType( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3" );
                    }

                    // The token records the utility namespace so that its wsu Id is written with
                    // the same namespace it was read from.
                    binarySecurityToken.setWSUtilityNS( wSUNamespace );
                    // The Id value and the text value were both checked for null above, so these
                    // getNodeValue calls have a node to read from.
                    binarySecurityToken.setWsuId( binarySecurityTokenAttributeNodeId.getNodeValue() );
                    binarySecurityToken.setvalue( binarySecurityTokenNodeFirstChild.getNodeValue() );
              
                    binarySecurityTokenV.add( binarySecurityToken );
                }
            }
            catch( Exception e ) {
                // Logged at error level together with the original throwable, then rethrown
                // without a cause. A caller sees only that the BinarySecurityToken part failed.
                CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageOperator." + METHOD, "Exception. Set's the BinarySecurityToken-Header Part.", new Object[0], e );
                throw new MessageSecurityException( "Exception in Method: " + METHOD + ". Set's the BinarySecurityToken-Header Part." );
            }


            // Holds one Signature object per ds:Signature element anywhere in the document. A
            // Signature is added even if some of its expected children were missing.
            Vector sigsV = new Vector();
            try {
                // The XML-DSig namespace is fixed here. Signatures in any other namespace are not
                // seen at all, unlike tokens, which follow the caller's WSSE namespace.
                NodeList signatureNL = soapDoc.getElementsByTagNameNS( "http://www.w3.org/2000/09/xmldsig#", "Signature" );
                for( int i=0; i<signatureNL.getLength(); i++ ) {

                    Node signatureNode = signatureNL.item( i );
              
                    // Every direct child node of the Signature is checked against the XML-DSig
                    // namespace before its local name is looked at. Any child in another namespace
                    // aborts the whole signature part.
                    NodeList signatureNodeCL = signatureNode.getChildNodes();

                    // The Signature is filled piece by piece as its SignedInfo, SignatureValue and
                    // KeyInfo children are met, so their order inside the element does not matter.
                    Signature sig = new Signature();
                    for( int k=0; k<signatureNodeCL.getLength(); k++ ) {

                        Node signatureCLNode = signatureNodeCL.item( k );

                        namespaceURI = signatureCLNode.getNamespaceURI();
                        if( ! ( "http://www.w3.org/2000/09/xmldsig#" ).equals( namespaceURI ) ) {
                            throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                        }

                        prefix = signatureCLNode.getPrefix();

                        // Dispatches on local name. SignedInfo, SignatureValue and KeyInfo are
                        // converted; any other child name passes the namespace check and is then
                        // ignored.
                        if ( signatureCLNode.getLocalName().equals( "SignedInfo" ) ) {
              
                            NodeList signedInfoNL = signatureCLNode.getChildNodes();
              
                            // The SignedInfo object gathers its SignatureMethod,
                            // CanonicalizationMethod and References from its own child loop below,
                            // then is set on the Signature after that loop.
                            SignedInfoType siginfo = new SignedInfoType( "http://www.w3.org/2000/09/xmldsig#", "SignedInfo", prefix );

                            // References are kept in the order they occur in SignedInfo. Each one
                            // is complete with its transforms and digest before it is added.
                            Vector refsV = new Vector();
                            for( int n=0; n<signedInfoNL.getLength(); n++ ) {

                                Node signedInfoCLNode = signedInfoNL.item( n );

                                namespaceURI = signedInfoCLNode.getNamespaceURI();
                                if( ! ( "http://www.w3.org/2000/09/xmldsig#" ).equals( namespaceURI ) ) {
                                    throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                                }

                                prefix = signedInfoCLNode.getPrefix();
              
                                // The SignatureMethod Algorithm attribute is required and is read
                                // with the unqualified getNamedItem. If SignedInfo holds several
                                // SignatureMethod elements, the last one wins because each call
                                // replaces the previous value.
                                if ( signedInfoCLNode.getLocalName().equals( "SignatureMethod" ) ) {

                                    namespaceURI = signedInfoCLNode.getNamespaceURI();
                                    if( ! ( "http://www.w3.org/2000/09/xmldsig#" ).equals( namespaceURI ) ) {
                                        throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                                    }

                                    prefix = signedInfoCLNode.getPrefix();

                                    SignatureMethodType sigmethod = new SignatureMethodType( "http://www.w3.org/2000/09/xmldsig#", "SignatureMethod", prefix );
              
                                    NamedNodeMap signatureMethodAttributes = signedInfoCLNode.getAttributes();

                                    // Algorithm attributes are plain, unprefixed attributes, so
                                    // they are read with getNamedItem rather than the
                                    // namespace-aware lookup used for the wsu Id.
                                    Node signatureMethodAttributeNodeAlgorithm = signatureMethodAttributes.getNamedItem( "Algorithm" );

                                    if( signatureMethodAttributeNodeAlgorithm == null ) {
                                        throw new MessageSecurityException( "Exception in Method: " + METHOD + ". The SignatureMethod-Algorithm == NULL." );
                                    }
                                    if( LOCATION.beDebug() ) {
                                        LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "SignatureMethod: {0}.", new Object[]{signatureMethodAttributeNodeAlgorithm.getNodeValue()});
                                    }

                                    sigmethod.setAlgorithm( signatureMethodAttributeNodeAlgorithm.getNodeValue() );

                                    siginfo.setSignatureMethod( sigmethod );
                                }
                                else if( signedInfoCLNode.getLocalName().equals( "CanonicalizationMethod" ) ) {

                                    namespaceURI = signedInfoCLNode.getNamespaceURI();
                                    if( ! ( "http://www.w3.org/2000/09/xmldsig#" ).equals( namespaceURI ) ) {
                                        throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                                    }

                                    prefix = signedInfoCLNode.getPrefix();

                                    CanonicalizationMethodType canomethod = new CanonicalizationMethodType( "http://www.w3.org/2000/09/xmldsig#", "CanonicalizationMethod", prefix );

                                    NamedNodeMap canonicalizationMethodAttributes = signedInfoCLNode.getAttributes();
                
                                    Node canonicalizationMethodAttributeNodeAlgorithm = canonicalizationMethodAttributes.getNamedItem( "Algorithm" );

                                    if( canonicalizationMethodAttributeNodeAlgorithm == null ) {
                                        throw new MessageSecurityException( "Exception in Method: " + METHOD + ". The CanonicalizationMethod-Algorithm == NULL." );
                                    }
                                    if( LOCATION.beDebug() ) {
                                        LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "CanonicalizationMethod: {0}.", new Object[]{canonicalizationMethodAttributeNodeAlgorithm.getNodeValue()});
                                    }

                                    canomethod.setAlgorithm( canonicalizationMethodAttributeNodeAlgorithm.getNodeValue() );

                                    siginfo.setCanonicalizationMethod( canomethod );
                                }
                                else if( signedInfoCLNode.getLocalName().equals( "Reference" ) ) {

                                    namespaceURI = signedInfoCLNode.getNamespaceURI();
                                    if( ! ( "http://www.w3.org/2000/09/xmldsig#" ).equals( namespaceURI ) ) {
                                        throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                                    }

                                    prefix = signedInfoCLNode.getPrefix();
              
                                    ReferenceType ref = new ReferenceType( "http://www.w3.org/2000/09/xmldsig#", "Reference", prefix );

                                    NamedNodeMap referenceAttributes = signedInfoCLNode.getAttributes();

                                    Node referenceAttributeNodeURI = referenceAttributes.getNamedItem( "URI" );

                                    if( referenceAttributeNodeURI == null ) {
                                        throw new MessageSecurityException( "Exception in Method: " + METHOD + ". The Reference-URI == NULL." );
                                    }
                                    if( LOCATION.beDebug() ) {
                                        LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "Reference: {0}.", new Object[]{referenceAttributeNodeURI.getNodeValue()});
                                    }

                                    ref.setURI( referenceAttributeNodeURI.getNodeValue() );
                  
                                    // Walks the Reference's children. Transforms is tested with
                                    // its own if, and DigestMethod and DigestValue share an
                                    // if/else chain, so each child is matched against all three
                                    // names.
                                    NodeList referenceNL = signedInfoCLNode.getChildNodes();

                                    for( int o=0; o<referenceNL.getLength(); o++ ) {

                                        Node referenceCLNode = referenceNL.item( o );

                                        // Only a Transforms child triggers the nested Transform
                                        // loop. The namespace is checked inside each branch, not
                                        // for every child, so children with other names are
                                        // skipped without a namespace check.
                                        if( referenceCLNode.getLocalName().equals( "Transforms" ) ) {

                                            namespaceURI = referenceCLNode.getNamespaceURI();
                                            if( ! ( "http://www.w3.org/2000/09/xmldsig#" ).equals( namespaceURI ) ) {
                                                throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                                            }

                                            prefix = referenceCLNode.getPrefix();

                                            // Holds every Transform below this Transforms element,
                                            // in document order, as one TransformsType on the
                                            // Reference.
                                            TransformsType transforms = new TransformsType( "http://www.w3.org/2000/09/xmldsig#", "Transforms", prefix );

                                            Vector transformsVector = new Vector();

                                            NodeList transformsNL = referenceCLNode.getChildNodes();
                    
                                            for( int p=0; p<transformsNL.getLength(); p++ ) {
                                                
                                                Node transformsCLNode = transformsNL.item( p ); 

                                                // Only children named Transform are converted, each
                                                // with a required Algorithm attribute. Other
                                                // children of Transforms are ignored.
                                                if( transformsCLNode.getLocalName().equals( "Transform" ) ) {

                                                    namespaceURI = transformsCLNode.getNamespaceURI();
                                                    if( ! ( "http://www.w3.org/2000/09/xmldsig#" ).equals( namespaceURI ) ) {
                                                        throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                                                    }

                                                    prefix = transformsCLNode.getPrefix();

                                                    TransformType transform = new TransformType( "http://www.w3.org/2000/09/xmldsig#", "Transform", prefix );

                                                    NamedNodeMap transformAttributes = transformsCLNode.getAttributes();

                                                    Node transformAttributeNodeAlgorithm = transformAttributes.getNamedItem( "Algorithm" );

                                                    if( transformAttributeNodeAlgorithm == null ) {
                                                        throw new MessageSecurityException( "Exception in Method: " + METHOD + ". The Transform-Algorithm == NULL." );
                                                    }
                                                    if( LOCATION.beDebug() ) {
                                                        LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "Transform: {0}.", new Object[]{transformAttributeNodeAlgorithm.getNodeValue()});
                                                    }

                                                    transform.setAlgorithm( transformAttributeNodeAlgorithm.getNodeValue() );

                                                    transformsVector.add( transform );
                                                }
                                            }

                                            // The vector is set after the loop, so an empty
                                            // Transforms element yields a TransformsType with an
                                            // empty list rather than none at all.
                                            transforms.setTransforms( transformsVector );

                                            ref.setTransforms( transforms );
                                        }
                                        // DigestMethod requires an Algorithm attribute. A repeated
                                        // DigestMethod replaces the previous one on the Reference.
                                        if( referenceCLNode.getLocalName().equals( "DigestMethod" ) ) {

                                            namespaceURI = referenceCLNode.getNamespaceURI();
                                            if( ! ( "http://www.w3.org/2000/09/xmldsig#" ).equals( namespaceURI ) ) {
                                                throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                                            }

                                            prefix = referenceCLNode.getPrefix();

                                            DigestMethodType digmethod = new DigestMethodType( "http://www.w3.org/2000/09/xmldsig#", "DigestMethod", prefix );
              
                                            NamedNodeMap digestMethodAttributes = referenceCLNode.getAttributes();
                                                 
                                            Node digestMethodAttributeNodeAlgorithm = digestMethodAttributes.getNamedItem( "Algorithm" );
              
                                            if( digestMethodAttributeNodeAlgorithm == null ) {
                                                throw new MessageSecurityException( "Exception in Method: " + METHOD + ". The DigestMethod-Algorithm == NULL." );
                                            }
                                            if( LOCATION.beDebug() ) {
                                                LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "DigestMethod: {0}.", new Object[]{digestMethodAttributeNodeAlgorithm.getNodeValue()});
                                            }
              
                                            digmethod.setAlgorithm( digestMethodAttributeNodeAlgorithm.getNodeValue() );
              
                                            ref.setDigestMethod( digmethod );
                                        }
                                        else if( referenceCLNode.getLocalName().equals( "DigestValue" ) ) {

                                            namespaceURI = referenceCLNode.getNamespaceURI();
                                            if( ! ( "http://www.w3.org/2000/09/xmldsig#" ).equals( namespaceURI ) ) {
                                                throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                                            }

                                            prefix = referenceCLNode.getPrefix();

                                            DigestValueType digvalue = new DigestValueType( "http://www.w3.org/2000/09/xmldsig#", "DigestValue", prefix );

                                            Node digestValueNodeFirstChild = referenceCLNode.getFirstChild();

                                            if( LOCATION.beDebug() ) {
                                                LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "DigestValue: {0}.", new Object[]{digestValueNodeFirstChild.getNodeValue()});
                                            }

                                            // The UTF-8 name given here is the only source of
                                            // UnsupportedEncodingException in this block, which is
                                            // why that exception has its own catch.
                                            Binary digValueBin = new Binary( digestValueNodeFirstChild.getNodeValue(), "UTF-8" );

                                            digvalue.setvalue( digValueBin );

                                            ref.setDigestValue( digvalue );
                                        }
                                    }
              
                                    // The Reference is added only after all its children were
                                    // processed, so a failure part way through aborts the whole
                                    // signature part instead of adding a half-filled Reference.
                                    refsV.addElement( ref );
                                }
                            }
              
                            // Set even when empty, so a SignedInfo without Reference elements
                            // still carries a References list.
                            siginfo.setReferences( refsV );
              
                            sig.setSignedInfo( siginfo );
                        }
                        else if( signatureCLNode.getLocalName().equals("SignatureValue") ) {

                            namespaceURI = signatureCLNode.getNamespaceURI();
                            if( ! ( "http://www.w3.org/2000/09/xmldsig#" ).equals( namespaceURI ) ) {
                                throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                            }

                            prefix = signatureCLNode.getPrefix();
              
                            SignatureValueType sigvalue = new SignatureValueType( "http://www.w3.org/2000/09/xmldsig#", "SignatureValue", prefix );

                            Node signatureCLNodeFirstChild = signatureCLNode.getFirstChild();

                            if( LOCATION.beDebug() ) {
                                LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "Signature: {0}.", new Object[]{signatureCLNodeFirstChild.getNodeValue()});     
                            }

                            Binary sigValueBin = new Binary( signatureCLNodeFirstChild.getNodeValue(), "UTF-8" );

                            sigvalue.setvalue( sigValueBin );
              
                            sig.setSignatureValue( sigvalue );
                        }
                        else if( signatureCLNode.getLocalName().equals("KeyInfo") ) {

                            namespaceURI = signatureCLNode.getNamespaceURI();
                            if( ! ( "http://www.w3.org/2000/09/xmldsig#" ).equals( namespaceURI ) ) {
                                throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                            }

                            prefix = signatureCLNode.getPrefix();

                           KeyInfoType keyInfo = new KeyInfoType( "http://www.w3.org/2000/09/xmldsig#", "KeyInfo", prefix );

                            NodeList keyInfoNL = signatureCLNode.getChildNodes(); 

                            for( int l=0; l<keyInfoNL.getLength(); l++ ) {

                                Node keyInfoCLNode = keyInfoNL.item( l );

                                // The SecurityTokenReference and its Reference children are
                                // checked against wSSENamespace. A document whose Security header
                                // and token reference use different WSSE namespaces therefore
                                // fails here.
                                if( keyInfoCLNode.getLocalName().equals( "SecurityTokenReference" ) ) {

                                    namespaceURI = keyInfoCLNode.getNamespaceURI();
                                    if( ! ( wSSENamespace ).equals( namespaceURI ) ) {
                                        throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                                    }

                                    prefix = keyInfoCLNode.getPrefix();

                                    SecurityTokenReference securityTokenReference = new SecurityTokenReference( wSSENamespace, "SecurityTokenReference", prefix );

                                    NodeList securityTokenReferenceNL = keyInfoCLNode.getChildNodes();

                                    // Collects every wsse:Reference under this
                                    // SecurityTokenReference. Each Reference must carry a URI,
                                    // which normally points at a BinarySecurityToken's wsu Id.
                                    Vector refV = new Vector();

                                    for( int m=0; m<securityTokenReferenceNL.getLength(); m++ ) {

                                        Node securityTokenReferenceCLNode = securityTokenReferenceNL.item( m );

                                        if( securityTokenReferenceCLNode.getLocalName().equals( "Reference" ) ) {

                                            namespaceURI = securityTokenReferenceCLNode.getNamespaceURI();
                                            if( ! ( wSSENamespace ).equals( namespaceURI ) ) {
                                                throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                                            }

                                            prefix = securityTokenReferenceCLNode.getPrefix();

                                            Reference reference = new Reference( wSSENamespace, "Reference", prefix );

                                            NamedNodeMap referenceAttributes = securityTokenReferenceCLNode.getAttributes(); 

                                            // Like the ds:Reference URI above, this attribute is
                                            // read unqualified and is required; its absence aborts
                                            // the signature part.
                                            Node referenceAttributeNodeURI = referenceAttributes.getNamedItem( "URI" );
                        
                                            if( referenceAttributeNodeURI == null ) {
                                                throw new MessageSecurityException( "Exception in Method: " + METHOD + ". The Reference-URI == NULL." );
                                            }
                                            if( LOCATION.beDebug() ) {
                                                LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "Reference: {0}.", new Object[]{referenceAttributeNodeURI.getNodeValue()});
                                            }
                        
                                            reference.setURI( referenceAttributeNodeURI.getNodeValue() );

                                            refV.add( reference );
                                        }

                                        // These two setters run on every pass over the
                                        // SecurityTokenReference's children, always with the same
                                        // vector and object. After the loop, the KeyInfo holds all
                                        // References collected.
                                        securityTokenReference.setReferences( refV );
                            
                                        keyInfo.setSecurityTokenReference( securityTokenReference );
                                    }
                                }

                                // Runs on each pass over the KeyInfo's children with the same
                                // object, so the Signature ends up holding this KeyInfo however
                                // many children it has.
                                sig.setKeyInfo( keyInfo );

                            }
                        }
                    }
                    // The Signature is stored even when SignedInfo, SignatureValue or KeyInfo was
                    // absent. Those fields then stay at whatever the Signature constructor leaves
                    // them.
                    sigsV.addElement( sig );
                }
            }
            catch( UnsupportedEncodingException e ) {
                CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageOperator." + METHOD, "UnsupportedEncodingException. UTF-8 encoding is not supported.", new Object[0], e );
                throw new MessageSecurityException( "UnsupportedEncodingException in Method: " + METHOD + ". UTF-8 encoding is not supported." );
            }
            catch( Exception e ) {
                // Catches everything else, including the MessageSecurityException thrown above for
                // a wrong namespace or a missing attribute. The specific reason survives only in
                // the log.
                CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageOperator." + METHOD, "Exception. Set's the Signature-Header Part.", new Object[0], e );
                throw new MessageSecurityException( "Exception in Method: " + METHOD + ". Set's the Signature-Header Part." );
            }


            // One EncryptedKey object per xenc:EncryptedKey element in the whole document, in
            // document order.
            Vector encryptedKeyV = new Vector();
            try {
                NodeList encryptedKeyNL = soapDoc.getElementsByTagNameNS( "http://www.w3.org/2001/04/xmlenc#", "EncryptedKey" );
                for( int i=0; i<encryptedKeyNL.getLength(); i++ ) {

                    Node encryptedKeyNode = encryptedKeyNL.item( i );

                    // getElementsByTagNameNS already matched this namespace, so this check cannot
                    // fail for the element itself. The child checks below are the ones that filter
                    // input.
                    namespaceURI = encryptedKeyNode.getNamespaceURI();
                    if( ! ( "http://www.w3.org/2001/04/xmlenc#" ).equals( namespaceURI ) ) {
                        throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                    }

                    prefix = encryptedKeyNode.getPrefix();
 
                    EncryptedKey encryptedKey = new EncryptedKey( "http://www.w3.org/2001/04/xmlenc#", "EncryptedKey", prefix );

                    NamedNodeMap encryptedKeyAttributes = encryptedKeyNode.getAttributes(); 

                    // Unlike the token Id, the Id, Type and MimeType attributes are optional here.
                    // Each is copied only when present; otherwise the setter is not called.
                    Node encryptedKeyAttributeNodeId = encryptedKeyAttributes.getNamedItem( "Id" );

                    if( encryptedKeyAttributeNodeId != null ) {
                        encryptedKey.setId( encryptedKeyAttributeNodeId.getNodeValue() );
                    }
                    Node encryptedKeyAttributeNodeType = encryptedKeyAttributes.getNamedItem( "Type" );
                    if( encryptedKeyAttributeNodeType != null ) {
                        encryptedKey.setType( encryptedKeyAttributeNodeType.getNodeValue() );
                    }
                    Node encryptedKeyAttributeNodeMimeType = encryptedKeyAttributes.getNamedItem( "MimeType" );
                    if( encryptedKeyAttributeNodeMimeType != null ) {
                        encryptedKey.setMimeType( encryptedKeyAttributeNodeMimeType.getNodeValue() );
                    }

                    if( LOCATION.beDebug() ) {
                        LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "EncryptedKey. Id: {0}.", new Object[]{encryptedKeyAttributeNodeId == null ? null : encryptedKeyAttributeNodeId.getNodeValue()});
                    }

                    // The children are EncryptionMethod, KeyInfo and CipherData, each with its own
                    // namespace rule. Each child node goes through the if/else chain by local
                    // name.
                    NodeList encryptedKeyNodeCL = encryptedKeyNode.getChildNodes();
  
                    // An EncryptedKey may collect several EncryptionMethods and KeyInfos, but only
                    // one CipherData. A later CipherData child replaces an earlier one. If no
                    // CipherData child exists, null is set on the key.
                    Vector encryptionMethodV = new Vector();
                    Vector keyInfoV = new Vector();
                    CipherData cipherData = null;
                    for( int k=0; k<encryptedKeyNodeCL.getLength(); k++ ) {

                        Node encryptedKeyCLNode = encryptedKeyNodeCL.item( k ); 

                        // Each EncryptionMethod needs an Algorithm attribute and is appended in
                        // order, so all of them are kept rather than only the last.
                        if( encryptedKeyCLNode.getLocalName().equals( "EncryptionMethod" ) ) {
  
                            namespaceURI = encryptedKeyCLNode.getNamespaceURI();
                            if( ! ( "http://www.w3.org/2001/04/xmlenc#" ).equals( namespaceURI ) ) {
                                throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                            }

                            prefix = encryptedKeyCLNode.getPrefix();

                            EncryptionMethod encryptionMethod = new EncryptionMethod( "http://www.w3.org/2001/04/xmlenc#", "EncryptionMethod", prefix );

                            NamedNodeMap encryptionMethodAttributes = encryptedKeyCLNode.getAttributes();

                            Node encryptionMethodAttributeNodeAlgorithm = encryptionMethodAttributes.getNamedItem( "Algorithm" );

                            if( encryptionMethodAttributeNodeAlgorithm == null ) {
                                throw new MessageSecurityException( "Exception in Method: " + METHOD + ". The EncryptionMethod-Algorithm == NULL." );
                            }
                            if( LOCATION.beDebug() ) {
                                LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "EncryptionMethod. Algorithm: {0}.", new Object[]{encryptionMethodAttributeNodeAlgorithm.getNodeValue()});
                            }

                            encryptionMethod.setAlgorithm( encryptionMethodAttributeNodeAlgorithm.getNodeValue() );

                            encryptionMethodV.add( encryptionMethod );
                        }
                        else if( encryptedKeyCLNode.getLocalName().equals( "KeyInfo" ) ) {

                            namespaceURI = encryptedKeyCLNode.getNamespaceURI();
                            if( ! ( "http://www.w3.org/2000/09/xmldsig#" ).equals( namespaceURI ) ) {
                                throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                            }

                            prefix = encryptedKeyCLNode.getPrefix();

                            KeyInfoType keyInfo = new KeyInfoType( "http://www.w3.org/2000/09/xmldsig#", "KeyInfo", prefix );

                            NodeList keyInfoNL = encryptedKeyCLNode.getChildNodes(); 
                            
                            for( int l=0; l<keyInfoNL.getLength(); l++ ) {

                                Node keyInfoCLNode = keyInfoNL.item( l );

                                if( keyInfoCLNode.getLocalName().equals( "SecurityTokenReference" ) ) {

                                    namespaceURI = keyInfoCLNode.getNamespaceURI();
                                    if( ! ( wSSENamespace ).equals( namespaceURI ) ) {
                                        throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                                    }

                                    prefix = keyInfoCLNode.getPrefix();

                                    SecurityTokenReference securityTokenReference = new SecurityTokenReference( wSSENamespace, "SecurityTokenReference", prefix );

                                    NodeList securityTokenReferenceNL = keyInfoCLNode.getChildNodes(); 

                                    // Collects the KeyIdentifier children of this
                                    // SecurityTokenReference. Each must carry ValueType,
                                    // EncodingType and a text value.
                                    Vector keyIdentifierV = new Vector();

                                    for( int m=0; m<securityTokenReferenceNL.getLength(); m++ ) {

                                        Node securityTokenReferenceCLNode = securityTokenReferenceNL.item( m );

                                        if( securityTokenReferenceCLNode.getLocalName().equals( "KeyIdentifier" ) ) {

                                            namespaceURI = securityTokenReferenceCLNode.getNamespaceURI();
                                            if( ! ( wSSENamespace ).equals( namespaceURI ) ) {
                                                throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                                            }

                                            prefix = securityTokenReferenceCLNode.getPrefix();

                                            KeyIdentifier keyIdentifier = new KeyIdentifier( wSSENamespace, "KeyIdentifier", prefix );

                                            NamedNodeMap keyIdentifierAttributes = securityTokenReferenceCLNode.getAttributes();

                                            // ValueType and EncodingType must be present, but
                                            // their values are only logged. The types stored on
                                            // the KeyIdentifier are chosen from the namespace
                                            // below, not copied from the input.
                                            Node keyIdentifierAttributeNodeValueType = keyIdentifierAttributes.getNamedItem( "ValueType" );

                                            if( keyIdentifierAttributeNodeValueType == null ) {
                                                throw new MessageSecurityException( "Exception in Method: " + METHOD + ". The KeyIdentifier-ValueType == NULL." );
                                            }
   
                                            Node keyIdentifierAttributeNodeEncodingType = keyIdentifierAttributes.getNamedItem( "EncodingType" );

                                            if( keyIdentifierAttributeNodeEncodingType == null ) {
                                                throw new MessageSecurityException( "Exception in Method: " + METHOD + ". The KeyIdentifier-EncodingType == NULL." );
                                            }

                                            Node keyIdentifierNodeFirstChild = securityTokenReferenceCLNode.getFirstChild(); 

                                            if( keyIdentifierNodeFirstChild == null ) {
                                                throw new MessageSecurityException( "Exception in Method: " + METHOD + ". The KeyIdentifier-Value == NULL." );
                                            }
                                            if( LOCATION.beDebug() ) {
                                                LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "KeyIdentifier. ValueType: {0}, EncodingType: {1}, Value: {3}.", new Object[]{keyIdentifierAttributeNodeValueType.getNodeValue(), keyIdentifierAttributeNodeEncodingType.getNodeValue(), keyIdentifierNodeFirstChild.getNodeValue()});
                                            }

                                            // Same prefix rule as for BinarySecurityToken. With
                                            // prefix "wsse", for example, the value type becomes
                                            // "wsse:X509SubjectKeyIdentifier" and the encoding
                                            // type "wsse:Base64Binary". Any other namespace gets
                                            // the full OASIS URIs instead.
                                            if( "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd".equals( wSSENamespace ) || "http://schemas.xmlsoap.org/ws/2002/07/secext".equals( wSSENamespace ) ) {
                                                if( ! "".equals( prefix ) ) {
                                                    prefix = prefix + ":";
                                                }
                                                keyIdentifier.setValueType( prefix + "X509SubjectKeyIdentifier" );
                                                keyIdentifier.setEncodingType( prefix + "Base64Binary" );
                                            }
                                            else {
                                                keyIdentifier.setValueType( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#X509SubjectKeyIdentifier" );
                                                keyIdentifier.setEncodingType( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary" );
                                            }

                                            // The identifier value comes from the first child
                                            // node. Its presence was checked above, so this read
                                            // has a node to use.
                                            keyIdentifier.setValue( keyIdentifierNodeFirstChild.getNodeValue() );

                                            keyIdentifierV.add( keyIdentifier );
                                        }

                                        // Re-set on every pass over the SecurityTokenReference's
                                        // children with the same vector, so the final state holds
                                        // all KeyIdentifiers found.
                                        securityTokenReference.setKeyIdentifiers( keyIdentifierV );

                                        keyInfo.setSecurityTokenReference( securityTokenReference );
                                    }
                                }

                                keyInfoV.add( keyInfo );
                            }
                        }
                        else if( encryptedKeyCLNode .getLocalName().equals( "CipherData" ) ) {

                            namespaceURI = encryptedKeyCLNode.getNamespaceURI();
                            if( ! ( "http://www.w3.org/2001/04/xmlenc#" ).equals( namespaceURI ) ) {
                                throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                            }

                            prefix = encryptedKeyCLNode.getPrefix();
  
                            cipherData = new CipherData( "http://www.w3.org/2001/04/xmlenc#", "CipherData", prefix );

                            NodeList cipherDataNL = encryptedKeyCLNode.getChildNodes(); 

                            CipherValue cipherValue = null;

                            for( int l=0; l<cipherDataNL.getLength(); l++ ) {

                                Node cipherDataCLNode = cipherDataNL.item( l );

                                if( cipherDataCLNode.getLocalName().equals( "CipherValue" ) ) {

                                    namespaceURI = cipherDataCLNode.getNamespaceURI();
                                    if( ! ( "http://www.w3.org/2001/04/xmlenc#" ).equals( namespaceURI ) ) {
                                        throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                                    }

                                    prefix = cipherDataCLNode.getPrefix();

                                    // The CipherValue text, normally the base64 form of the
                                    // encrypted key, is required. A CipherValue without a child
                                    // node aborts the EncryptedKey part.
                                    cipherValue = new CipherValue( "http://www.w3.org/2001/04/xmlenc#", "CipherValue", prefix );

                                    Node cipherValueNodeFirstChild = cipherDataCLNode.getFirstChild();

                                    if( cipherValueNodeFirstChild == null ) {
                                        throw new MessageSecurityException( "Exception in Method: " +  METHOD + ". The Cipher-Value == NULL." );
                                    }
                                    if( LOCATION.beDebug() ) {
                                        LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "CipherValue: {0}.", new Object[]{cipherValueNodeFirstChild.getNodeValue()});    
                                    }

                                    cipherValue.setValue( cipherValueNodeFirstChild.getNodeValue() );
                                }

                                // Runs for every child node of CipherData. cipherValue keeps the
                                // last CipherValue built, and stays null until one is met.
                                cipherData.setCipherValue( cipherValue ); 
                            }
                        }
                    }

                    // The collected parts are set only after all children were walked, so their
                    // order inside EncryptedKey does not matter.
                    encryptedKey.setEncryptionMethods( encryptionMethodV );

                    encryptedKey.setKeyInfos( keyInfoV );

                    encryptedKey.setCipherData( cipherData );

                    encryptedKeyV.add( encryptedKey );
                }
            }
            catch( Exception e ) {
                // As in the other parts, the detailed MessageSecurityException texts from above
                // are replaced by one generic message; only the log keeps the cause.
                CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageOperator." + METHOD, "Exception. Set's the EncryptedKey-Header Part.", new Object[0], e );
                throw new MessageSecurityException( "Exception in Method: " + METHOD + ". Set's the EncryptedKey-Header Part." );
            }


            // One EncryptedData object per xenc:EncryptedData element in the document. A non-empty
            // result later triggers setAttachments, which copies attachment payloads back into the
            // message.
            Vector encryptedDataV = new Vector();
            try {
                NodeList encryptedDataNL = soapDoc.getElementsByTagNameNS( "http://www.w3.org/2001/04/xmlenc#", "EncryptedData" );
                for( int i=0; i<encryptedDataNL.getLength(); i++ ) {

                    Node encryptedDataNode = encryptedDataNL.item( i );

                    namespaceURI = encryptedDataNode.getNamespaceURI();
                    if( ! ( "http://www.w3.org/2001/04/xmlenc#" ).equals( namespaceURI ) ) {
                        throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                    }

                    prefix = encryptedDataNode.getPrefix();

                    EncryptedData encryptedData = new EncryptedData( "http://www.w3.org/2001/04/xmlenc#", "EncryptedData", prefix );

                    NamedNodeMap encryptedDataAttributes = encryptedDataNode.getAttributes(); 

                    // Id, Type and MimeType are optional and copied only when present, as for
                    // EncryptedKey. Type and MimeType are also written to the debug trace.
                    Node encryptedDataAttributeNodeId = encryptedDataAttributes.getNamedItem( "Id" );

                    if( encryptedDataAttributeNodeId != null ) {
                        encryptedData.setId( encryptedDataAttributeNodeId.getNodeValue() );
                    }
                    Node encryptedDataAttributeNodeType = encryptedDataAttributes.getNamedItem( "Type" );
                    if( encryptedDataAttributeNodeType != null ) {
                        encryptedData.setType( encryptedDataAttributeNodeType.getNodeValue() );
                    }
                    Node encryptedDataAttributeNodeMimeType = encryptedDataAttributes.getNamedItem( "MimeType" );
                    if( encryptedDataAttributeNodeMimeType != null ) {
                        encryptedData.setMimeType( encryptedDataAttributeNodeMimeType.getNodeValue() );
                    }

                    if( LOCATION.beDebug() ) {
                        LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "EncryptedData. Type: {0}, MimeType: {1}.", new Object[]{encryptedDataAttributeNodeType == null ? null : encryptedDataAttributeNodeType.getNodeValue(), encryptedDataAttributeNodeMimeType == null ? null : encryptedDataAttributeNodeMimeType.getNodeValue()});
                    }

                    NodeList encryptedDataNodeCL = encryptedDataNode.getChildNodes();

                    // Same shape as for EncryptedKey: several EncryptionMethods and KeyInfos are
                    // kept, while CipherData holds the last one seen or null if there is none.
                    Vector encryptionMethodV = new Vector();
                    Vector keyInfoV = new Vector();
                    CipherData cipherData = null;
                    for( int k=0; k<encryptedDataNodeCL.getLength(); k++ ) {

                        Node encryptedDataCLNode = encryptedDataNodeCL.item( k );

                        // Each EncryptionMethod of the EncryptedData needs an Algorithm attribute;
                        // a missing one aborts the whole EncryptedData part.
                        if( encryptedDataCLNode.getLocalName().equals( "EncryptionMethod" ) ) {

                            namespaceURI = encryptedDataCLNode.getNamespaceURI();
                            if( ! ( "http://www.w3.org/2001/04/xmlenc#" ).equals( namespaceURI ) ) {
                                throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                            }

                            prefix = encryptedDataCLNode.getPrefix();

                            EncryptionMethod encryptionMethod = new EncryptionMethod( "http://www.w3.org/2001/04/xmlenc#", "EncryptionMethod", prefix );

                            NamedNodeMap encryptionMethodAttributes = encryptedDataCLNode.getAttributes(); 

                            Node encryptionMethodAttributeNodeAlgorithm = encryptionMethodAttributes.getNamedItem( "Algorithm" );

                            if( encryptionMethodAttributeNodeAlgorithm == null ) {
                                throw new MessageSecurityException( "Exception in Method: " + METHOD + ". The EncryptionMethod-Algorithm == NULL." );
                            }
                            if( LOCATION.beDebug() ) {
                                LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "EncryptionMethod. Algorithm: {0}.", new Object[]{encryptionMethodAttributeNodeAlgorithm.getNodeValue()});
                            }

                            encryptionMethod.setAlgorithm( encryptionMethodAttributeNodeAlgorithm.getNodeValue() );

                            encryptionMethodV.add( encryptionMethod );
                        }
                        else if( encryptedDataCLNode.getLocalName().equals( "KeyInfo" ) ) {

                            namespaceURI = encryptedDataCLNode.getNamespaceURI();
                            if( ! ( "http://www.w3.org/2000/09/xmldsig#" ).equals( namespaceURI ) ) {
                                throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                            }

                            prefix = encryptedDataCLNode.getPrefix();

                            KeyInfoType keyInfo = new KeyInfoType( "http://www.w3.org/2000/09/xmldsig#", "KeyInfo", prefix );

                            NodeList keyInfoNL = encryptedDataCLNode.getChildNodes(); 

                            for( int l=0; l<keyInfoNL.getLength(); l++ ) {

                                Node keyInfoCLNode = keyInfoNL.item( l );

                                if( keyInfoCLNode.getLocalName().equals( "RetrievalMethod" ) ) {

                                    namespaceURI = keyInfoCLNode.getNamespaceURI();
                                    if( ! ( "http://www.w3.org/2000/09/xmldsig#" ).equals( namespaceURI ) ) {
                                        throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                                    }

                                    prefix = keyInfoCLNode.getPrefix();

                                    RetrievalMethodType retrievalMethod = new RetrievalMethodType( "http://www.w3.org/2000/09/xmldsig#", "RetrievalMethod", prefix );

                                    NamedNodeMap retrievalMethodAttributes = keyInfoCLNode.getAttributes();

                                    // URI and Type are both required. They are copied unchanged
                                    // onto the RetrievalMethod, and only the last RetrievalMethod
                                    // under a KeyInfo is kept.
                                    Node retrievalMethodAttributeNodeURI = retrievalMethodAttributes.getNamedItem( "URI" );

                                    if( retrievalMethodAttributeNodeURI == null ) {
                                        throw new MessageSecurityException( "Exception in Method: " + METHOD + ". The RetrievalMethod-URI == NULL." );
                                    }

                                    Node retrievalMethodAttributeNodeType = retrievalMethodAttributes.getNamedItem( "Type" );

                                    if( retrievalMethodAttributeNodeType == null ) {
                                        throw new MessageSecurityException( "Exception in Method: " + METHOD + ". The RetrievalMethod-Type == NULL." );
                                    }
                                    if( LOCATION.beDebug() ) {
                                        LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "RetrievalMethod. URI: {0}, Type: {1}.", new Object[]{retrievalMethodAttributeNodeURI.getNodeValue(), retrievalMethodAttributeNodeType.getNodeValue()});
                                    }

                                    retrievalMethod.setURI( retrievalMethodAttributeNodeURI.getNodeValue() );
                                    retrievalMethod.setType( retrievalMethodAttributeNodeType.getNodeValue() );

                                    keyInfo.setRetrievalMethod( retrievalMethod );
                                }

                                keyInfoV.add( keyInfo );
                            }
                        }
                        else if( encryptedDataCLNode .getLocalName().equals( "CipherData" ) ) {

                            namespaceURI = encryptedDataCLNode.getNamespaceURI();
                            if( ! ( "http://www.w3.org/2001/04/xmlenc#" ).equals( namespaceURI ) ) {
                                throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                            }

                            prefix = encryptedDataCLNode.getPrefix();

                            cipherData = new CipherData( "http://www.w3.org/2001/04/xmlenc#", "CipherData", prefix );

                            NodeList cipherDataNL = encryptedDataCLNode.getChildNodes(); 
 
                            CipherReference cipherReference = null;

                            for( int l=0; l<cipherDataNL.getLength(); l++ ) {

                                Node cipherDataCLNode = cipherDataNL.item( l );

                                if( cipherDataCLNode.getLocalName().equals( "CipherReference" ) ) {

                                    namespaceURI = cipherDataCLNode.getNamespaceURI();
                                    if( ! ( "http://www.w3.org/2001/04/xmlenc#" ).equals( namespaceURI ) ) {
                                        throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                                    }

                                    prefix = cipherDataCLNode.getPrefix();

                                    cipherReference = new CipherReference( "http://www.w3.org/2001/04/xmlenc#", "CipherReference", prefix );
                            
                                    NamedNodeMap cipherReferenceAttributes = cipherDataCLNode.getAttributes(); 

                                    // The CipherReference URI is required. Its Transforms children
                                    // are in the XML-DSig namespace, even though CipherReference
                                    // itself is in XML-Encryption.
                                    Node cipherReferenceAttributeNodeURI = cipherReferenceAttributes.getNamedItem( "URI" );
                            
                                    if( cipherReferenceAttributeNodeURI == null ) {
                                        throw new MessageSecurityException( "Exception in Method: " + METHOD + ". The CipherReference-URI == NULL." );
                                    }
                                    if( LOCATION.beDebug() ) {
                                        LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "CipherReference. URI: {0}.", new Object[]{cipherReferenceAttributeNodeURI.getNodeValue()});
                                    }

                                    cipherReference.setURI( cipherReferenceAttributeNodeURI.getNodeValue() );

                                    NodeList cipherReferenceNL = cipherDataCLNode.getChildNodes();

                                    // Holds one TransformsType per Transforms child of the
                                    // CipherReference. Each TransformsType carries the Transform
                                    // elements under it, in order.
                                    Vector transformsV = new Vector();

                                    for( int o=0; o<cipherReferenceNL.getLength(); o++ ) {

                                        Node cipherReferenceCLNode = cipherReferenceNL.item( o );

                                        if( cipherReferenceCLNode.getLocalName().equals( "Transforms" ) ) {

                                            namespaceURI = cipherReferenceCLNode.getNamespaceURI();
                                            if( ! ( "http://www.w3.org/2000/09/xmldsig#" ).equals( namespaceURI ) ) {
                                                throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                                            }

                                            prefix = cipherReferenceCLNode.getPrefix();

                                            TransformsType transforms = new TransformsType( "http://www.w3.org/2000/09/xmldsig#", "Transforms", prefix );

                                            NodeList transformsNL = cipherReferenceCLNode.getChildNodes();

                                            Vector transformsVector = new Vector();

                                            for( int p=0; p<transformsNL.getLength(); p++ ) {

                                                Node transformsCLNode = transformsNL.item( p );

                                                // Only Transform children are converted. Each needs
                                                // an Algorithm attribute, read unqualified as
                                                // elsewhere.
                                                if( transformsCLNode.getLocalName().equals( "Transform" ) ) {

                                                    namespaceURI = transformsCLNode.getNamespaceURI();
                                                    if( ! ( "http://www.w3.org/2000/09/xmldsig#" ).equals( namespaceURI ) ) {
                                                        throw new MessageSecurityException( "Method: " + METHOD + ". Not supported Namespace: " + namespaceURI );
                                                    }

                                                    prefix = transformsCLNode.getPrefix();

                                                    TransformType transform = new TransformType( "http://www.w3.org/2000/09/xmldsig#", "Transform", prefix );

                                                    NamedNodeMap transformAttributes = transformsCLNode.getAttributes();

                                                    Node transformAttributeNodeAlgorithm = transformAttributes.getNamedItem( "Algorithm" );

                                                    if( transformAttributeNodeAlgorithm == null ) {
                                                        throw new MessageSecurityException( "Exception in Method: " + METHOD + ". The Transform-Algorithm == NULL." );
                                                    }
                                                    if( LOCATION.beDebug() ) {
                                                        LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "Transform: {0}.", new Object[]{transformAttributeNodeAlgorithm.getNodeValue()});
                                                    }

                                                    transform.setAlgorithm( transformAttributeNodeAlgorithm.getNodeValue() );

                                                    transformsVector.add( transform );
                                                }
                                            }

                                            transforms.setTransforms( transformsVector );

                                            transformsV.add( transforms );
                                        }
                                    }

                                    // Set after all Transforms children were read, so an empty
                                    // vector is stored when none exist.
                                    cipherReference.setTransforms( transformsV );
                                }

                                // Runs for every child node of CipherData, so cipherReference
                                // holds the last CipherReference seen, or null until one is found.
                                cipherData.setCipherReference( cipherReference );
                            }
                        }
                    }

                    // Stored as collected. Empty vectors and a null CipherData are passed on
                    // without any check.
                    encryptedData.setEncryptionMethods( encryptionMethodV );

                    encryptedData.setKeyInfos( keyInfoV );

                    encryptedData.setCipherData( cipherData );

                    encryptedDataV.add( encryptedData );
                }
            }
            catch( Exception e ) {
                // A failure anywhere in the EncryptedData part ends here. The message has not been
                // changed at this point, because setAttachments runs only in the final step.
                CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageOperator." + METHOD, "Exception. Set's the EncryptedData-Header Part.", new Object[0], e );
                throw new MessageSecurityException( "Exception in Method: " + METHOD + ". Set's the EncryptedData-Header Part." );
            }


            ////////////////////////////////////
            //Set's the Message Header Part////
            ///////////////////////////////////
            try {
                // Each vector is set only when non-empty, so the Security object carries no list
                // for a part the document lacks.
                if( ! encryptedKeyV.isEmpty() ) {
                    sec.setEncryptedKeys( encryptedKeyV );
                }
 
                // Encrypted content in the document means the attachment payloads must be replaced
                // from attachmentList. setAttachments runs before addHeaderItem, so the header is
                // added to the message it returns. The attachment list is not used when no
                // EncryptedData was found.
                if( ! encryptedDataV.isEmpty() ) {
                    sec.setEncryptedDatas( encryptedDataV );
                    ///////////////////////////////////////////////////////////////////
                    //write new PayloadData to xmb-message from the incoming request//
                    //////////////////////////////////////////////////////////////////
                    message = setAttachments( attachmentList );
                }
 
                if( ! binarySecurityTokenV.isEmpty() ) {
                    sec.setBinarySecurityTokens( binarySecurityTokenV );
                }
 
                if( ! sigsV.isEmpty() ) {
                    sec.setSignatures( sigsV );
                }
 
                // Every Security header built here is marked mustUnderstand, whatever the incoming
                // element said.
                sec.setMustUnderstand( true );

                // Added under the caller's WSSE namespace and the local name "Security", once per
                // Security element found.
                message.addHeaderItem( wSSENamespace, "Security", sec );
            }
            catch( Exception e ) {
                // Covers failures from setAttachments and addHeaderItem alike. A
                // MessageSecurityException from setAttachments is replaced by this generic text.
                CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageOperator." + METHOD, "Exception. Set's the Message Header Part.", new Object[0], e );
                throw new MessageSecurityException( "Exception in Method: " + METHOD + ". Set's the Message Header Part." );
            }
        }

        // Returns the field, which may have been reassigned by setAttachments, and is unchanged
        // when the document held no Security element.
        return message;
    }



    ////////////ASE - get_some_stuff_from_xmb//////////////////

    public Message setAttachments( AttachmentList attachmentList ) throws MessageSecurityException {
        // Copies payload bytes and content types from attachmentList into the message's
        // attachments, matched by content id. It works only when XMBMessageOperator accepts the
        // message and the list is not null; otherwise the message is returned unchanged.
        final String METHOD = "setAttachments( AttachmentList )";

        //IF EncryptedData incoming ...

        if( XMBMessageOperator.isValid( message ) && attachmentList != null ) {

           // An empty or null content-id set makes this method a no-op.
           Set cidSet = attachmentList.getContentIdSet();

           if( cidSet != null && ! cidSet.isEmpty() ) {

               Iterator it = cidSet.iterator();
               AttachmentData attachmentData = null;
               while( it.hasNext() ) {
                   try {
                       // Only a ClassCastException from this cast is caught and rewrapped. The
                       // MessageSecurityException for missing attachment data leaves the loop
                       // directly, and attachments already updated stay updated.
                       String cid = (String) it.next(); 
                       attachmentData = attachmentList.getAttachmentData( cid );

                       // A content id listed in the set must have data. Its absence aborts the
                       // copy for all remaining ids.
                       if( attachmentData == null ) {
                           throw new MessageSecurityException( "Method: " + METHOD + ". The Attachment-Data == NULL." ) ;
                       }

                       Binary binary = new Binary( attachmentData.getPayload() );

                       // Content ids without a matching attachment in the message are skipped
                       // without error. Matching attachments get both their data and content type
                       // replaced.
                       Attachment attachment = message.getAttachment( cid );
                       if( attachment != null ) {
                           attachment.setData( binary, attachmentData.getContentType() );
                       }
                   }
                   catch( ClassCastException ex ) {
                       CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageOperator." + METHOD, "ClassCastException. Cid key is not of type String.", new Object[0], ex );
                       throw new MessageSecurityException( "ClassCastException in Method: " + METHOD + ". Cid key is not of type String." );
                   }
               }
           }
        }

        // Returns the same message field; this method never replaces it.
        return message;
    }


    /**
     * Builds an AttachmentList from the message payloads, keyed by each payload's location. It
     * returns null when XMBMessageOperator does not accept the message, and an empty list when
     * that message has no payloads.
     */
    public AttachmentList getAttachmentList() throws MessageSecurityException {
        final String METHOD = "getAttachmentList()";

        if( message == null ) {
            throw new MessageSecurityException( "IllegalArgumentException in Method: " + METHOD + ". The Message == NULL." );
        }

        Object content = null;
        XMBPayload payload = null;
        byte[] payloadBytes = null;
        AttachmentList attachmentList = null;

        if( XMBMessageOperator.isValid( message ) ) {

            attachmentList = new AttachmentList();

            // Each payload is converted to bytes according to its type code and stored at once. A
            // failure part way through throws, so the caller never gets a partial list.
            for( Enumeration e = XMBMessageOperator.getPayloads( message ); e.hasMoreElements(); ) {
    
                payload = (XMBPayload) e.nextElement();
    
                if( payload == null ) {
                    throw new MessageSecurityException( "IllegalArgumentException in Method: " + METHOD + ". The Payload == NULL." );
                }

                content = payload.getContent();
                // The error texts name the codes: 1 is TYPE_TEXT, 2 is TYPE_BINARY and 3 is
                // TYPE_JAVA_SERIALIZABLE. Any other code throws an exception naming it. A content
                // object that does not match its code ends in a ClassCastException wrapped by the
                // matching catch.
                switch( payload.getType() ) {
    
                    case 1 :
                        try {
                            // Text payloads are encoded as UTF-8. A payload whose content is not a
                            // String under type 1 is reported through the ClassCastException
                            // handler.
                            payloadBytes = ((String)content).getBytes( "UTF-8" );
                        }
                        catch( UnsupportedEncodingException ex ) {
                            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageOperator." + METHOD, "UnsupportedEncodingException. UTF-8 encoding is not supported.", new Object[0], ex );
                            throw new MessageSecurityException( "UnsupportedEncodingException in Method: " + METHOD + ". UTF-8 encoding is not supported." );                 
                        }
                        catch( ClassCastException ex ) {
                            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageOperator." + METHOD, "ClassCastException. For XMBPayload.TYPE_TEXT: ((String)content).getBytes( \"UTF-8\" ).", new Object[0], ex );
                            throw new MessageSecurityException( "ClassCastException in Method: " + METHOD + ". For XMBPayload.TYPE_TEXT: ((String)content).getBytes( \"UTF-8\" )." );
                        }
                        break;
    
                    case 2 :
                        try {
                            // Binary payloads pass their raw bytes through without conversion.
                            payloadBytes = ((Binary)content).getBytes();
                        }
                        catch( ClassCastException ex ) {
                            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageOperator." + METHOD, "ClassCastException. For XMBPayload.TYPE_BINARY: ((Binary)content).getBytes().", new Object[0], ex );
                            throw new MessageSecurityException( "ClassCastException in Method: " + METHOD + ". For XMBPayload.TYPE_BINARY: ((Binary)content).getBytes()." );
                        }
                        break;
    
                    case 3 :
                        try {
                            // Serializable payloads are turned into bytes by standard Java object
                            // serialization of the content object; an IOException during writing
                            // aborts the whole list.
                            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                            ObjectOutputStream objectStream = new ObjectOutputStream( ostream );
                            objectStream.writeObject( content );
                            payloadBytes = ostream.toByteArray();

                            objectStream.flush();
                            ostream.close();
                        }
                        catch( IOException ex ) {
                            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageOperator." + METHOD, "IOException. XMBPayload.TYPE_JAVA_SERIALIZABLE.", new Object[0], ex );
                            throw new MessageSecurityException( "IOException in Method: " + METHOD + ". XMBPayload.TYPE_JAVA_SERIALIZABLE." );                 
                        }
                        break;
    
                    default:
                        throw new MessageSecurityException( "Exception in Method: " + METHOD + ". Unknown Payload-Type: " + payload.getType() );
                }

                if( LOCATION.beDebug() ) {
                    // The debug trace decodes the bytes with the platform default charset; for
                    // serialized or binary payloads this text is for inspection only.
                    LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "Payload-Bytes: {0}.", new Object[]{new String( payloadBytes )});     
                }

                // The payload's content type travels with the bytes, so setAttachments can later
                // restore it on the attachment.
                AttachmentData attachmentData = new AttachmentData( payload.getContentType(), payloadBytes );

                // The payload location serves as the key, which is the content id that
                // setAttachments and getPayloadCIDs use to match attachments.
                attachmentList.setAttachmentData( payload.getLocation(), attachmentData );
             }
        }
        // null when the message was not accepted by XMBMessageOperator, since the list is created
        // only inside that branch.
        return attachmentList;
    }


    /**
     * Gives the main message header a fresh wsu Id so that a signature Reference can point at it.
     * The id is "wsuid-main-" followed by a new GUID's string form, and the header also records
     * the given namespace for that Id. A message that XMBMessageOperator does not accept is
     * returned untouched.
     */
    public Message setWSUIdMainHeader( String ns ) throws MessageSecurityException {
        final String METHOD = "setWSUIdMainHeader()";

        if( message == null ) {
            throw new MessageSecurityException( "IllegalArgumentException in Method: " + METHOD + ". The Message == NULL." );
        }
        if( ns == null ) {
            throw new MessageSecurityException( "IllegalArgumentException in Method: " + METHOD + ". The WSU-Namespace == NULL." );
        }

        String wsuIdMainString = null;

        if( XMBMessageOperator.isValid( message ) ) {

            // A new generator is obtained on each call; nothing is cached between calls.
            IGUIDGeneratorFactory factory = GUIDGeneratorFactory.getInstance();
            IGUIDGenerator generator = factory.createGUIDGenerator();
    
            try {
                // A null GUID is treated as a failure. Only GUIDVersionException is caught and
                // rewrapped; the MessageSecurityException thrown here propagates as it is.
                IGUID wsuIdMainIGUID = generator.createGUID( 1 );
                if( wsuIdMainIGUID == null ) {
                    throw new MessageSecurityException( "Method: " + METHOD + ". The WSU-Id-Main IGUID generation failed." );
                }
  
                wsuIdMainString = "wsuid-main-".concat( wsuIdMainIGUID.toString() );

                // The header is looked up by a fixed namespace and the name "Main" and cast to
                // XMBMessageHeader. A header item of another type would throw an uncaught
                // ClassCastException.
                XMBMessageHeader xmbMessageHeader = (XMBMessageHeader) message.getHeaderItem( "http://sap.com/xi/XI/Message/30", "Main" );
                if( xmbMessageHeader == null ) {
                    throw new MessageSecurityException( "Method: " + METHOD + ". The XMB-Message-Header == NULL." );
                }
  
                // The Id and its namespace are set together, so the header is written with a wsu
                // attribute in the namespace the caller chose.
                xmbMessageHeader.setWsuIdAttribute( wsuIdMainString );
                xmbMessageHeader.setIDNamespace( ns );
  
                if( LOCATION.beDebug() ) {
                    LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "WSU-Id-Main-Header: {0}, WSU-Namespace: {1}.", new Object[]{wsuIdMainString, ns});
                }
            }
            catch( GUIDVersionException e ) {
                CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageOperator." + METHOD, "GUIDVersionException. Couldn't generate a GUID.", new Object[0], e );
                throw new MessageSecurityException( "GUIDVersionException in Method: " + METHOD + ". Couldn't generate a GUID." );
            }
        }
        return message;
    }


    /**
     * Same steps as setWSUIdMainHeader, but on the body item "Manifest" under the same fixed
     * namespace, with the prefix "wsuid-manifest-". A missing manifest raises an exception, and a
     * message not accepted by XMBMessageOperator is returned untouched.
     */
    public Message setWSUIdManifest( String ns ) throws MessageSecurityException {
        final String METHOD = "setWSUIdManifest()";

        if( message == null ) {
            throw new MessageSecurityException( "IllegalArgumentException in Method: " + METHOD + ". The Message == NULL." );
        }
        if( ns == null ) {
            throw new MessageSecurityException( "IllegalArgumentException in Method: " + METHOD + ". The WSU-Namespace == NULL." );
        }

        String wsuIdManifestString = null;

        if( XMBMessageOperator.isValid( message ) ) {

            IGUIDGeneratorFactory factory = GUIDGeneratorFactory.getInstance();
            IGUIDGenerator generator = factory.createGUIDGenerator();

            try {
                IGUID wsuIdManifestIGUID = generator.createGUID( 1 );
                if( wsuIdManifestIGUID == null ) {
                    throw new MessageSecurityException( "Method: " + METHOD + ". The WSU-Id-Manifest IGUID generation failed." );
                }

                wsuIdManifestString = "wsuid-manifest-".concat( wsuIdManifestIGUID.toString() );

                // Read from the body, not the header. The cast to XMBManifest throws an uncaught
                // ClassCastException if the item has another type.
                XMBManifest xmbManifest = (XMBManifest) message.getBodyItem( "http://sap.com/xi/XI/Message/30", "Manifest" );
                if( xmbManifest == null ) {
                    throw new MessageSecurityException( "Method: " + METHOD + ". The XMB-Manifest == NULL." );
                }
  
                xmbManifest.setWsuIdAttribute( wsuIdManifestString );
                xmbManifest.setIDNamespace( ns );
  
                if( LOCATION.beDebug() ) {
                    LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "WSU-Id-Manifest: {0, WSU-Namespace: {1}}.", new Object[]{wsuIdManifestString, ns});
                }
            }
            catch( GUIDVersionException e ) {
                CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageOperator." + METHOD, "GUIDVersionException. Couldn't generate a GUID.", new Object[0], e );
                throw new MessageSecurityException( "GUIDVersionException in Method: " + METHOD + ". Couldn't generate a GUID." );
            }
        }
        return message;
    }


    /**
     * Gives the message body a fresh Id "wsuid-body-" plus a GUID and records the namespace.
     * Unlike the main-header and manifest variants, it runs without the XMBMessageOperator.isValid
     * check, so any non-null message gets a body Id.
     */
    public Message setWSUIdBody( String ns ) throws MessageSecurityException {
        final String METHOD = "setWSUIdBody()";

        if( message == null ) {
            throw new MessageSecurityException( "IllegalArgumentException in Method: " + METHOD + ". The Message == NULL." );
        }
        if( ns == null ) {
            throw new MessageSecurityException( "IllegalArgumentException in Method: " + METHOD + ". The WSU-Namespace == NULL." );
        }

        IGUIDGeneratorFactory factory = GUIDGeneratorFactory.getInstance();
        IGUIDGenerator generator = factory.createGUIDGenerator();

        try {
            IGUID wsuIdBodyIGUID = generator.createGUID( 1 );
            if( wsuIdBodyIGUID == null ) {
                throw new MessageSecurityException( "Method: " + METHOD + ". The WSU-Id-Body IGUID generation failed." );
            }

            String wsuIdBodyString = "wsuid-body-".concat( wsuIdBodyIGUID.toString() );

            // The body Id and its namespace are set on the message itself rather than on a header
            // or body item.
            message.setBodyID( wsuIdBodyString );
            message.setIDNamespace( ns );
  
            if( LOCATION.beDebug() ) {
                LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD, "WSU-Id-Body: {0}, WSU-Namespace: {1}.", new Object[]{wsuIdBodyString, ns});
            }
        }
        catch( GUIDVersionException e ) {
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageOperator." + METHOD, "GUIDVersionException. Couldn't generate a GUID.", new Object[0], e );
            throw new MessageSecurityException( "GUIDVersionException in Method: " + METHOD + ". Couldn't generate a GUID." );
        }
        return message;
    }


    /**
     * Lists the location of each payload, which serves as its content id, in enumeration order. It
     * returns null when the message is null, not accepted by XMBMessageOperator, or has no
     * payloads, never an empty array.
     */
    public String[] getPayloadCIDs() throws MessageSecurityException {
        final String METHOD = "getPayloadCIDs()";

        String[] aCID = null;
        Vector vCID = null;

        if( message == null ) {
            return aCID;
        }

        if( XMBMessageOperator.isValid( message ) ) {

            vCID = new Vector();

            for( Enumeration e = XMBMessageOperator.getPayloads( message ); e.hasMoreElements(); ) {
              
                XMBPayload payload = (XMBPayload) e.nextElement();
  
                // A null entry in the payload enumeration aborts the listing with an exception
                // rather than being skipped.
                if( payload == null ) {
                    throw new MessageSecurityException( "IllegalArgumentException in Method: " + METHOD + ". The Payload == NULL." );
                }
                vCID.add( payload.getLocation() );
            }

            if( ! vCID.isEmpty() ) {
                // Each location is cast to String when copied. For example, two payloads at
                // locations "a" and "b" give the array {"a", "b"}.
                aCID = new String[vCID.size()];
                for( int i=0; i<vCID.size(); i++ ) {
                    aCID[i] = (String) vCID.elementAt( i );
                }
            }
        }
        return aCID;
    }


    /**
     * Returns the Security header item under the given namespace, or null when the message is null
     * or the item is absent. A header item of another type ends in a ClassCastException.
     */
    public Security getSecurityHeader( String ns ) throws MessageSecurityException {

        Security security = null;

        if( message == null ) {
            return security;
        }
        
        security = (Security) message.getHeaderItem( ns, "Security" );

        return security;
    }


    /**
     * Picks the message id in this order: the "MESSAGE_ID" entry of the property Hashtable if
     * present, otherwise the GUID read through XMBMessageOperator. It returns null when the
     * message is null, or when neither source applies because the message is not accepted by
     * XMBMessageOperator.
     */
    public String getMessageID() throws MessageSecurityException {
        final String METHOD = "getMessageID()";

        String messageID = null;
        boolean setMessageId = false;

        if( message == null ) {
            return messageID;
        } 
        //GUID
        //HashTable

        if( hashtable != null ) {
            // A Hashtable cannot hold null values, so a present key always yields a non-null
            // value, cast to String.
            if( hashtable.containsKey( "MESSAGE_ID" ) ) { 
                messageID = (String) hashtable.get( "MESSAGE_ID" );
                setMessageId = true;
            }
        }
        
        // The message's own id is read only when the properties gave none.
        if( XMBMessageOperator.isValid( message ) && ! setMessageId ) {

            try {
                // Any failure here, including a null GUID causing a NullPointerException on
                // toString, is caught below and reported as a not well formed message.
                IGUID iGuid = XMBMessageOperator.getMessageId( message );
                messageID = iGuid.toString();

                if( messageID == null ) {
                    throw new MessageSecurityException( "Method: " + METHOD + ". The Message-ID == NULL." );
                }
            }
            catch( Exception e ) {
                // Catches the MessageSecurityException thrown above as well, so every failure in
                // reading the id gets the same text.
                CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageOperator." + METHOD, "Exception. Not well formed Message.", new Object[0], e );
                throw new MessageSecurityException( "Method: " + METHOD + ". Not well formed Message." );
            }
        }

        return messageID;
    }


    ////////////ASE - compose_some_stuff_from_security_headers//////////////////

    public static String getWSUNamespace( String wSSENamespace ) {
        // Maps a WSSE namespace to the utility namespace used for wsu Ids. Two namespaces are
        // matched by exact string comparison; any other value, including null, yields the default
        // utility namespace. setMessage relies on this to find the wsu Id of each
        // BinarySecurityToken.
        final String METHOD = "getWSUNamespace( String )";

        String wSUNamespace = null;

        if( "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd".equals( wSSENamespace ) ) {
            wSUNamespace = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
        }
        else if( "http://schemas.xmlsoap.org/ws/2002/07/secext".equals( wSSENamespace ) ) { 
            wSUNamespace = "http://schemas.xmlsoap.org/ws/2002/07/utility";
        }
        else {
            wSUNamespace = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
        }

        return wSUNamespace;
    }


    /**
     * Maps the same two WSSE namespaces as getWSUNamespace to fixed version labels. Any other
     * value, including null, yields a third label, so the result is never null.
     */
    public static String getWSSEVersion( String wSSENamespace ) {
        final String METHOD = "getWSSEVersion( String )";

        String wSSEVersion = null;

        if( "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd".equals( wSSENamespace ) ) {
            wSSEVersion = "WS Security SAP NW 04 Stack 02";
        }
        else if( "http://schemas.xmlsoap.org/ws/2002/07/secext".equals( wSSENamespace ) ) {
            wSSEVersion = "WS Security 2002 07";
        }
        else {
            wSSEVersion = "WS Security SAP NW 04 Stack 04";
        }

        return wSSEVersion;
    }
}
