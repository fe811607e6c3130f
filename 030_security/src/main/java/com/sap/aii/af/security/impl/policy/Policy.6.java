/*
 * Builds an in-memory WS-Security policy tree (Policy, All, Integrity, SecurityToken,
 * MessageParts) for verifying an X.509 signature, using settings read from the shared policyObject
 * field. Both builders take the same path: validate the single PolicyElement and its
 * KeystoreIssuerTokenObject, read the WS-Security version and WSSE namespace, then assemble a
 * token that names the issuer, subject and keystore view plus one MessageParts entry per
 * referenced location. The first builder signs a main-header part and a manifest part; the second
 * signs a body part and, when the timestamp flag is set, also a message age and the WS-Security
 * timestamp. Both return null, without throwing, when policyObject is null.
 */
package com.sap.aii.af.security.impl.policy;

import com.sap.aii.af.security.impl.exception.PolicyException;
import com.sap.aii.af.security.impl.keystore.KeystoreIssuerTokenObject;
import com.sap.aii.af.security.impl.util.MessageOperator;
import com.sap.aii.messaging.mo.wsp.Algorithm;
import com.sap.aii.messaging.mo.wsp.All;
import com.sap.aii.messaging.mo.wsp.Claims;
import com.sap.aii.messaging.mo.wsp.Integrity;
import com.sap.aii.messaging.mo.wsp.KeystoreCertificate;
import com.sap.aii.messaging.mo.wsp.MessageAge;
import com.sap.aii.messaging.mo.wsp.MessageParts;
import com.sap.aii.messaging.mo.wsp.Namespace;
import com.sap.aii.messaging.mo.wsp.SecurityHeader;
import com.sap.aii.messaging.mo.wsp.SecurityToken;
import com.sap.aii.messaging.mo.wsp.SubjectName;
import com.sap.aii.messaging.mo.wsp.TokenIssuer;
import com.sap.aii.messaging.mo.wsp.TokenType;
import com.sap.aii.messaging.mo.wsp.TrustedCAList;
import com.sap.aii.messaging.mo.wsp.URI;
import com.sap.aii.messaging.mo.wsp.WSSecurityVersion;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import java.io.Serializable;
import java.util.Vector;

/**
 * Builds WS-Security policy objects for signature verification, covering the
 * view, issuer and subject settings together with the header, manifest or body
 * message parts.
 */
public class Policy implements Serializable {
	
	// Logging
	static final Location LOCATION = Location.getLocation(Policy.class);
	/**
	 * LOCATION carries the debug traces and CATEGORY the info messages; both are static, so every
	 * Policy instance writes to the same log targets.
	 */
	static final Category CATEGORY = Categories.SECURITY_ROOT;
	
	// Objects-Variables
	private PolicyObject policyObject = null;

	
	
	// VERIFY_SIGNATURE with VIEW, ISSUER, SUBJECT, HEADER and MANIFEST MessageParts.
	//     Returns "com.sap.aii.messaging.mo.wsp.Policy".
	private com.sap.aii.messaging.mo.wsp.Policy setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1() throws PolicyException {
		
		// Used only as the method label in log output; a rename of the method needs this string
		// changed too, or the traces will show the old name.
		final String METHOD = "setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1()";
		
		// Check, if policyObject is NULL
		if (policyObject == null) {
			// The info message is logged only when the category has info enabled; the null return
			// below happens either way.
			if (CATEGORY.beInfo())
				CATEGORY.infoT(LOCATION, "Policy." + METHOD, "The Policy-Object == NULL --> Return NULL.", new Object[0]);
			// Callers must expect null here, not an exception, when no policy settings are
			// present.
			return null;
		}  // end if
		
		
		// Retrieve and check PolicyElement[] from policyObject
		PolicyElement[] aPolicyElements = policyObject.getPolicyElements();
		// The element array is checked before any indexing, so aPolicyElements[0] below is always
		// in range once both checks pass.
		if (aPolicyElements == null)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1(). The Policy-Element[] == NULL.");
		// Exactly one policy element is accepted; zero or two or more elements fail here, and the
		// count is put into the message.
		if (aPolicyElements.length != 1)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1(). The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length));
		String[] aMessageParts = aPolicyElements[0].getMessagePartsArray();
		if (aMessageParts == null)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1(). The Message-Part[] == NULL.");
		// Exactly two message-part references are required: index 0 is read as the main-header
		// reference and index 1 as the manifest reference, so the order in the array decides which
		// path gets which algorithm set.
		if (aMessageParts.length != 2)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1(). The Policy is not supported. Message-Part-Length: " + new Integer(aMessageParts.length));
		KeystoreIssuerTokenObject keystoreIssuerTokenObject = null;
		// The certificate key specification must be a KeystoreIssuerTokenObject, because the view,
		// issuer and subject below come only from that type; any other type raises PolicyException
		// naming the actual class.
		if (aPolicyElements[0].getCertificateKeySpecification() instanceof KeystoreIssuerTokenObject)
			keystoreIssuerTokenObject = (KeystoreIssuerTokenObject) aPolicyElements[0].getCertificateKeySpecification();
		else
			throw new PolicyException("Method: setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1(). The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.KeystoreIssuerTokenObject. Instead: " + aPolicyElements[0].getCertificateKeySpecification().getClass().getName());
	
		
		
		// The view, issuer and subject checks reject only null; an empty string passes and is
		// written into the policy unchanged.
		String view = keystoreIssuerTokenObject.getView();
		if (view == null)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1(). The View == NULL.");		
		
		String issuer = keystoreIssuerTokenObject.getIssuer();
		if (issuer == null)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1(). The Issuer == NULL.");
		
		String subject = keystoreIssuerTokenObject.getSubject();
		if (subject == null)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1(). The Subject == NULL.");
		
		// Both part references are taken as given, with no check of their syntax; they become the
		// URI values of the two MessageParts.
		String mainHeaderPart = aMessageParts[0];
		if (mainHeaderPart == null)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1(). The Main-Header-Part-Reference == NULL.");
		
		
		String manifestPart = aMessageParts[1];
		if (manifestPart == null)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1(). The Manifest-Part-Reference == NULL.");
		
		
		// The version and namespace come from the policy object, not from the policy element, so
		// they are shared by every part built below.
		String wSSecurity_Version = policyObject.getWSSecurityVersion();
		if (wSSecurity_Version == null)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1(). The WSSecurity-Version == NULL.");
		
		
		String wSSENamespace = policyObject.getWSSENamespace();
		if (wSSENamespace == null)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1(). The WSSE-Namespace == NULL.");
		
		
		// Guarding with beDebug() keeps the seven-entry argument array from being built when debug
		// tracing is off.
		if (LOCATION.beDebug())
			LOCATION.debugT(CATEGORY, "Policy." + METHOD, "View: {0}, Issuer: {1}, Subject: {2}, Main-Header-Part-Reference: {3}, Manifest-Part-Reference: {4}, WSSecurity-Version: {5} and WSSE-Namespace: {6}.",
					        new Object[] { view, issuer, subject, mainHeaderPart, manifestPart, wSSecurity_Version, wSSENamespace  });
						
		
		
		
		
		// Creating the WS-Security-Policy-Part
		com.sap.aii.messaging.mo.wsp.Policy policy = new com.sap.aii.messaging.mo.wsp.Policy();
		// The SAP namespace flag is set and the WSSE namespace is copied from configuration before
		// any child nodes are attached.
		policy.setSAPNamespace(true);
		policy.setWSSENamespace(wSSENamespace);
		
		
		// "WS-Security-Part"
		// -------------------------
		
		// All
		All all = new All();
		
		// SecurityHeader
		SecurityHeader securityHeader = new SecurityHeader();
		// With mustUnderstand "1", a SOAP receiver must process the security header or fault, in
		// line with the SOAP envelope rules.
		securityHeader.setMustUnderstand("1");
		all.setSecurityHeader(securityHeader);
		
		// WSSecurity-Version
		WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
		// The configured version string is stored without being checked against any list of known
		// versions.
		wSSecurityVersion.setVersion(wSSecurity_Version);
		all.setWSSecurityVersion(wSSecurityVersion);
		
		
		
		// WS-Security-Integrity-Part with SecurityToken
		Integrity integrity = new Integrity();
		
		// SecurityToken and TokenType
		SecurityToken securityToken = new SecurityToken();
		TokenType tokenType = new TokenType();
		// Token type is fixed to X.509 v3, so the token constraints below (issuer, subject name,
		// trusted keystore view) all describe an X.509 certificate.
		tokenType.setvalue("wsse:X509v3");
		securityToken.setTokenType(tokenType);
		
		
		// TokenIssuer
		TokenIssuer tokenIssuer = new TokenIssuer();
		// The setters take Vectors, so even the single issuer is wrapped in a one-entry Vector;
		// the same pattern repeats for claims, CA lists and keystore certificates.
		Vector vTokenIssuer = new Vector();
		tokenIssuer.setvalue(issuer);
		vTokenIssuer.add(tokenIssuer);
		securityToken.setTokenIssuers(vTokenIssuer);
		
		
		// Claims
		Claims claims = new Claims();
		// The subject name is the one claim set on the token; only the subject is matched this
		// way, while the issuer goes into TokenIssuer above.
		Vector vClaims = new Vector();
		SubjectName subjectName = new SubjectName();
		subjectName.setvalue(subject);
		claims.setSubjectName(subjectName);
		vClaims.add(claims);
		securityToken.setClaimss(vClaims);	
		
		
		// TrustedCAList and KeystoreCertifcate
		TrustedCAList trustedCAList = new TrustedCAList();
		// The trusted CA list holds one keystore certificate entry, which is bound to the
		// configured view.
		Vector vTrustedCAList = new Vector();
		KeystoreCertificate keystoreCertificate = new KeystoreCertificate();
		Vector vKeystoreCertificate = new Vector();
		keystoreCertificate.setView(view);
		// The alias is the fixed string "*" rather than a configured value, so the only keystore
		// setting that comes from configuration is the view.
		keystoreCertificate.setAlias("*");
		vKeystoreCertificate.add(keystoreCertificate);
		trustedCAList.setKeystoreCertificates(vKeystoreCertificate);
		vTrustedCAList.add(trustedCAList);
		securityToken.setTrustedCALists(vTrustedCAList);
		
		
		// The token is attached only after its type, issuer, claims and CA list are all set, so
		// the Integrity node gets a complete token.
		integrity.setSecurityToken(securityToken);
		// end SecurityToken
		
		
		
		// MainHeaderMessagePart
		// ---------------------
		MessageParts mainHeaderMessagePart = new MessageParts();
		// Dialect
		mainHeaderMessagePart.setDialect("http://security.sap.com/Path");
		
		
		// Algorithm for Canonization
		Algorithm mainHeaderMessagePartAlgorithm_c14n = new Algorithm();
		// The main-header part uses a single algorithm, exclusive XML canonicalization, under the
		// wsse:AlgCanonicalization type.
		mainHeaderMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
		mainHeaderMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
		Vector vMainHeaderMessagePartAlgorithm  = new Vector();
		vMainHeaderMessagePartAlgorithm.add(mainHeaderMessagePartAlgorithm_c14n);
		mainHeaderMessagePart.setAlgorithms(vMainHeaderMessagePartAlgorithm);
		
		
		// MainHeaderMessagePart Namespaces
		Namespace namespace_MainHeader_SOAP = new Namespace();
		// The soap and sap prefixes are declared on the part so that a path in the configured
		// main-header reference can use them, for example a path beginning with
		// /soap:Envelope/soap:Header.
		Namespace namespace_MainHeader_SAP  = new Namespace();
		namespace_MainHeader_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
		namespace_MainHeader_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");
		Vector vNamespace_MainHeader  = new Vector();
		vNamespace_MainHeader.add(namespace_MainHeader_SOAP);
		vNamespace_MainHeader.add(namespace_MainHeader_SAP);
		mainHeaderMessagePart.setNamespaces(vNamespace_MainHeader);
		
		
		// MainHeaderMessagePart URI
		URI mainHeaderMessagePart_URI = new URI();
		// The reference string from aMessageParts[0] is placed unchanged into the URI node.
		mainHeaderMessagePart_URI.setvalue(mainHeaderPart);
		mainHeaderMessagePart.setURI(mainHeaderMessagePart_URI);
		
		
		// ManifestMessagePart
		// -------------------
		MessageParts manifestMessagePart = new MessageParts();
		
		// Dialect
		manifestMessagePart.setDialect("http://security.sap.com/Path");
		
		
		// Algorithm for Canonization and Transformation
		Algorithm manifestMessagePartAlgorithm_c14n = new Algorithm();
		// The manifest part gets two algorithms, both typed wsse:AlgCanonicalization: the object
		// named _c14n carries the XLinkDigestTransform URI and the object named
		// _XLinkDigestTransform carries the exclusive c14n URI, so the variable names do not match
		// their values.
		Algorithm manifestMessagePartAlgorithm_XLinkDigestTransform = new Algorithm();
		manifestMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
		manifestMessagePartAlgorithm_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");
		manifestMessagePartAlgorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
		manifestMessagePartAlgorithm_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
		Vector vManifestMessagePartAlgorithm  = new Vector();
		// Entries are added in order, so the XLinkDigestTransform URI comes first in the Vector
		// and the exclusive c14n URI second; a change here changes the order in the built policy.
		vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_c14n);
		vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_XLinkDigestTransform);
		manifestMessagePart.setAlgorithms(vManifestMessagePartAlgorithm);
		
		
		// ManifestMessagePart Namespaces
		Namespace namespace_Manifest_SOAP = new Namespace();
		// The manifest part declares the same two prefixes as the main-header part, but as
		// separate Namespace objects and a separate Vector, so neither part shares child nodes
		// with the other.
		Namespace namespace_Manifest_SAP  = new Namespace();
		namespace_Manifest_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
		namespace_Manifest_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");
		Vector vNamespace_Manifest  = new Vector();
		vNamespace_Manifest.add(namespace_Manifest_SOAP);
		vNamespace_Manifest.add(namespace_Manifest_SAP);
		manifestMessagePart.setNamespaces(vNamespace_Manifest);
		
		
		// ManifestMessagePart URI
		URI manifestMessagePart_URI = new URI();
		// The reference string from aMessageParts[1] becomes the manifest URI.
		manifestMessagePart_URI.setvalue(manifestPart);
		manifestMessagePart.setURI(manifestMessagePart_URI);
		
		
		
		// Vector with both MessagePart-Objects
		Vector vMessageParts = new Vector();
		// The main-header part is added before the manifest part, in the same order as the
		// configured references.
		vMessageParts.add(mainHeaderMessagePart);
		vMessageParts.add(manifestMessagePart);
		
		
		// Both parts are put under one Integrity, so the single X.509 token covers both locations.
		integrity.setMessagePartss(vMessageParts);
		all.addIntegrity(integrity);
		// end Integrity
		
		// Vector with single All-Object
		Vector vAll = new Vector();
		// The policy holds exactly one All node, wrapped in a Vector because setAlls takes a
		// collection.
		vAll.add(all);
		
		
		policy.setAlls(vAll);
		// end "WS-Security-Part"
		
		// return the WS-Security-Policy-Part
		return policy;
		
	}   // end setPolicyVerifySignatureViewIssuerSubjectHeaderManifest_1()
	
	

	
	
	// VERIFY_SIGNATURE with VIEW, ISSUER, SUBJECT and BODY MessageParts (plus the Timestamp, if configured).
	//     Returns "com.sap.aii.messaging.mo.wsp.Policy".
	private com.sap.aii.messaging.mo.wsp.Policy setPolicyVerifySignatureViewIssuerSubjectBody_1() throws PolicyException {
		
		// Follows the same checks and steps as the header/manifest builder, but expects one body
		// reference and adds timestamp handling when the policy object's timestamp flag is set.
		final String METHOD = "setPolicyVerifySignatureViewIssuerSubjectBody_1()";
		
		// Check, if policyObject is NULL
		if (policyObject == null) {
			if (CATEGORY.beInfo())
				CATEGORY.infoT(LOCATION, "Policy." + METHOD, "The Policy-Object == NULL --> Return NULL.", new Object[0]);
			return null;
		}  // end if
		
		
		// Retrieve and check PolicyElement[] from policyObject
		PolicyElement[] aPolicyElements = policyObject.getPolicyElements();
		if (aPolicyElements == null)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectBody_1(). The Policy-Element[] == NULL.");
		if (aPolicyElements.length != 1)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectBody_1(). The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length));
		String[] aMessageParts = aPolicyElements[0].getMessagePartsArray();
		if (aMessageParts == null)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectBody_1(). The Message-Part[] == NULL.");
		// Exactly one message-part reference is accepted here, and it is read as the body path;
		// passing two references, as the header/manifest variant expects, fails with
		// PolicyException.
		if (aMessageParts.length != 1)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectBody_1(). The Policy is not supported. Message-Part-Length: " + new Integer(aMessageParts.length));
		KeystoreIssuerTokenObject keystoreIssuerTokenObject = null;
		if (aPolicyElements[0].getCertificateKeySpecification() instanceof KeystoreIssuerTokenObject)
			keystoreIssuerTokenObject = (KeystoreIssuerTokenObject) aPolicyElements[0].getCertificateKeySpecification();
		else
			throw new PolicyException("Method: setPolicyVerifySignatureViewIssuerSubjectBody_1(). The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.KeystoreIssuerTokenObject. Instead: " + aPolicyElements[0].getCertificateKeySpecification().getClass().getName());
	
		
		
		String view = keystoreIssuerTokenObject.getView();
		if (view == null)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectBody_1(). The View == NULL.");		
		
		String issuer = keystoreIssuerTokenObject.getIssuer();
		if (issuer == null)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectBody_1(). The Issuer == NULL.");
		
		String subject = keystoreIssuerTokenObject.getSubject();
		if (subject == null)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectBody_1(). The Subject == NULL.");
		
		// Only null is rejected; the body reference is not checked for syntax before it becomes
		// the part's URI.
		String bodyPart = aMessageParts[0];
		if (bodyPart == null)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectBody_1(). The Body-Part-Reference == NULL.");
		
		
		String wSSecurity_Version = policyObject.getWSSecurityVersion();
		if (wSSecurity_Version == null)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectBody_1(). The WSSecurity-Version == NULL.");
		
		
		String wSSENamespace = policyObject.getWSSENamespace();
		if (wSSENamespace == null)
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignatureViewIssuerSubjectBody_1(). The WSSE-Namespace == NULL.");
		
		
		// The trace lists six values, one fewer than the header/manifest variant, because a single
		// body reference replaces the two part references.
		if (LOCATION.beDebug())
			LOCATION.debugT(CATEGORY, "Policy." + METHOD, "View: {0}, Issuer: {1}, Subject: {2}, Body-Part-Reference: {3}, WSSecurity-Version: {4} and WSSE-Namespace: {5}.",
					        new Object[] { view, issuer, subject, bodyPart, wSSecurity_Version, wSSENamespace  });
		
		
		// Creating the WS-Security-Policy-Part
		com.sap.aii.messaging.mo.wsp.Policy policy = new com.sap.aii.messaging.mo.wsp.Policy();
		policy.setSAPNamespace(true);
		policy.setWSSENamespace(wSSENamespace);
		
		
		// "WS-Security-Part"
		// -------------------------
		
		// All
		All all = new All();
		
		
		// SecurityHeader
		SecurityHeader securityHeader = new SecurityHeader();
		// The security header is marked mustUnderstand "1", the same as in the header/manifest
		// policy.
		securityHeader.setMustUnderstand("1");
		all.setSecurityHeader(securityHeader);
		
		// WSSecurity-Version
		WSSecurityVersion wSSecurityVersion = new WSSecurityVersion();
		wSSecurityVersion.setVersion(wSSecurity_Version);
		all.setWSSecurityVersion(wSSecurityVersion);
		
		
		// Message-Age
		if (policyObject.getWSUTimestamp()) {
			// A message age is added only when the timestamp flag is set; the same flag is read
			// again further down, so setting it adds both this age and a signed timestamp part.
			MessageAge messageAge = new MessageAge();
			// The integer expiry time is turned into its decimal text with no unit conversion, for
			// example 300 becomes "300".
			messageAge.setAge(Integer.toString(policyObject.getWSUTimestampExpiresTime()));
			all.setMessageAge(messageAge);
		}  // end if
		
		
		
		// WS-Security-Integrity-Part with SecurityToken
		Integrity integrity = new Integrity();
		
		
		// SecurityToken and TokenType
		SecurityToken securityToken = new SecurityToken();
		// The token setup (X.509 v3 type, single issuer, subject claim, keystore view with alias
		// "*") is the same as in the header/manifest builder.
		TokenType tokenType = new TokenType();
		tokenType.setvalue("wsse:X509v3");
		securityToken.setTokenType(tokenType);
		
		
		// TokenIssuer
		TokenIssuer tokenIssuer = new TokenIssuer();
		Vector vTokenIssuer = new Vector();
		tokenIssuer.setvalue(issuer);
		vTokenIssuer.add(tokenIssuer);
		securityToken.setTokenIssuers(vTokenIssuer);
		
		
		// Claims
		Claims claims = new Claims();
		Vector vClaims = new Vector();
		SubjectName subjectName = new SubjectName();
		subjectName.setvalue(subject);
		claims.setSubjectName(subjectName);
		vClaims.add(claims);
		securityToken.setClaimss(vClaims);	
		
		
		// TrustedCAList and KeystoreCertifcate
		TrustedCAList trustedCAList = new TrustedCAList();
		Vector vTrustedCAList = new Vector();
		KeystoreCertificate keystoreCertificate = new KeystoreCertificate();
		Vector vKeystoreCertificate = new Vector();
		keystoreCertificate.setView(view);
		// A fixed "*" alias again means only the view from configuration selects the trusted
		// certificates.
		keystoreCertificate.setAlias("*");
		vKeystoreCertificate.add(keystoreCertificate);
		trustedCAList.setKeystoreCertificates(vKeystoreCertificate);
		vTrustedCAList.add(trustedCAList);
		securityToken.setTrustedCALists(vTrustedCAList);
		
		
		// The token is attached before any message parts are built; this Integrity gets its parts
		// Vector only after the optional timestamp part is added.
		integrity.setSecurityToken(securityToken);
		// end SecurityToken
		
		
		// MessagePart-Array
		Vector vMessageParts = new Vector();
		
		
		// BodyMessagePart
		// ---------------
		MessageParts bodyMessagePart = new MessageParts();
		// Dialect
		bodyMessagePart.setDialect("http://security.sap.com/Path");
		
		
		// Algorithm for Canonization
		Algorithm bodyMessagePartAlgorithm_c14n = new Algorithm();
		// The body is canonicalized with exclusive XML c14n only, with no XLink transform.
		bodyMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
		bodyMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
		Vector vBodyMessagePartAlgorithm  = new Vector();
		vBodyMessagePartAlgorithm.add(bodyMessagePartAlgorithm_c14n);
		bodyMessagePart.setAlgorithms(vBodyMessagePartAlgorithm);
		
		
		// BodyMessagePart Namespace
		Namespace namespace_Body_SOAP = new Namespace();
		// Only the soap prefix is declared for the body part, so a body reference that uses any
		// other prefix has no declaration for it in this part.
		namespace_Body_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
		Vector vNamespace_Body  = new Vector();
		vNamespace_Body.add(namespace_Body_SOAP);
		bodyMessagePart.setNamespaces(vNamespace_Body);
		
		
		// BodyMessagePart URI
		URI bodyMessagePart_URI = new URI();
		// The configured body reference is used as-is as the part URI.
		bodyMessagePart_URI.setvalue(bodyPart);
		bodyMessagePart.setURI(bodyMessagePart_URI);
		
		
		
		// The body part always goes first; when the timestamp is signed, it is added second.
		vMessageParts.add(bodyMessagePart);
		
		// -------- Signing Timestamp-Part --------
		if (policyObject.getWSUTimestamp()) {
			// The timestamp part uses the same path dialect and exclusive c14n algorithm as the
			// body part.
			MessageParts timestampMessagePart = new MessageParts();
			timestampMessagePart.setDialect("http://security.sap.com/Path");
			
			// Algorithm for Canonization
			Algorithm timestampMessagePartAlgorithm_c14n = new Algorithm();
			timestampMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
			timestampMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
			Vector vTimestampMessagePartAlgorithm  = new Vector();
			vTimestampMessagePartAlgorithm.add(timestampMessagePartAlgorithm_c14n);
			timestampMessagePart.setAlgorithms(vTimestampMessagePartAlgorithm);
			
			
			// TimestampMessagePart Namespace
			Namespace namespace_Timestamp_SOAP = new Namespace();
			namespace_Timestamp_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
			Namespace namespace_Timestamp_WSSE = new Namespace();
			// The wsse prefix is bound to the configured WSSE namespace, and the wsu prefix to the
			// namespace that MessageOperator derives from it, so both prefixes follow the
			// configured WS-Security namespace.
			namespace_Timestamp_WSSE.setvalue("wsse=" + wSSENamespace);
			Namespace namespace_Timestamp_WSU = new Namespace();
			namespace_Timestamp_WSU.setvalue("wsu=" + MessageOperator.getWSUNamespace(wSSENamespace));
			
			Vector vNamespace_Timestamp  = new Vector();
			vNamespace_Timestamp.add(namespace_Timestamp_SOAP);
			vNamespace_Timestamp.add(namespace_Timestamp_WSSE);
			vNamespace_Timestamp.add(namespace_Timestamp_WSU);
			timestampMessagePart.setNamespaces(vNamespace_Timestamp);
			
			
			// TimestampMessagePart URI
			URI timestampMessagePart_URI = new URI();
			// The timestamp path is fixed and is not read from the policy element; it uses the
			// soap, wsse and wsu prefixes declared just above.
			timestampMessagePart_URI.setvalue("/soap:Envelope/soap:Header/wsse:Security/wsu:Timestamp");
			timestampMessagePart.setURI(timestampMessagePart_URI);
			
			// With the flag set, the Integrity ends up holding two parts (body, then timestamp);
			// without it, it holds only the body part.
			vMessageParts.add(timestampMessagePart);
		}  // end if: Signing Timestamp-Part
	
		
		// All parts go under one Integrity and one token, so the body and the timestamp are
		// checked against the same X.509 certificate constraints.
		integrity.setMessagePartss(vMessageParts);
		all.addIntegrity(integrity);
		// end Integrity
		
		// Vector with single All-Object
		Vector vAll = new Vector();
		
		// As in the header/manifest builder, the policy gets exactly one All node holding the
		// security header, version, optional message age and integrity.
		vAll.add(all);
		
		
		policy.setAlls(vAll);
		// end "WS-Security-Part"
		
		// return the WS-Security-Policy-Part
		return policy;
		
	}   // end setPolicyVerifySignatureViewIssuerSubjectBody_1()
	
	
	
}   // end Policy
