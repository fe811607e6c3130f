package com.sap.aii.security.lib.policy;

import com.sap.aii.af.sdk.xi.mo.wsp.Algorithm;
import com.sap.aii.af.sdk.xi.mo.wsp.All;
import com.sap.aii.af.sdk.xi.mo.wsp.Base64Certificate;
import com.sap.aii.af.sdk.xi.mo.wsp.Claims;
import com.sap.aii.af.sdk.xi.mo.wsp.Integrity;
import com.sap.aii.af.sdk.xi.mo.wsp.MessageParts;
import com.sap.aii.af.sdk.xi.mo.wsp.Namespace;
import com.sap.aii.af.sdk.xi.mo.wsp.SecurityHeader;
import com.sap.aii.af.sdk.xi.mo.wsp.SecurityToken;
import com.sap.aii.af.sdk.xi.mo.wsp.SubjectName;
import com.sap.aii.af.sdk.xi.mo.wsp.TokenIssuer;
import com.sap.aii.af.sdk.xi.mo.wsp.TokenType;
import com.sap.aii.af.sdk.xi.mo.wsp.TrustedCAList;
import com.sap.aii.af.sdk.xi.mo.wsp.URI;
import com.sap.aii.security.lib.exception.PolicyException;
import com.sap.aii.security.lib.keystore.PKCS12IssuerToken;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import java.io.Serializable;
import java.util.Vector;

public class Policy implements Serializable {

	private static final Location LOCATION = Location.getLocation(Policy.class);
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	private PolicyObject policyObject = null;

	/**
	 * Builds the object model for a signature-verification policy. The token is an X.509v3
	 * certificate constrained by issuer DN, subject DN and a certificate file. Integrity covers
	 * the main header and the manifest. Every required input is checked before anything is built,
	 * so the method either returns a complete model or throws. Returns null only when no policy
	 * object is set.
	 */
	private com.sap.aii.af.sdk.xi.mo.wsp.Policy setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1() throws PolicyException {
		final String METHOD = "setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_1()";

		// Check: This is a real Policy?
		if (this.policyObject == null) {
			if (CATEGORY.beInfo()) {
				CATEGORY.infoT(LOCATION, "Policy." + METHOD, "The Policy-Object == NULL --> Return NULL.", new Object[0]);
			}
			// A missing policy object is not treated as an error; callers must handle a null
			// result.
			return null;
		}
		// Check the PolicyElements
		PolicyElement[] aPolicyElements = this.policyObject.getPolicyElements();
		if (aPolicyElements == null) {
			throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
					METHOD, "NULL", "Policy-Element[]" }, null);
		}
		// Only a single policy element is supported; its key and message parts drive the whole
		// model, so any other count is rejected rather than partly used.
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
		// Exactly two message parts are accepted, because the model below builds exactly two
		// MessageParts entries, one from each index.
		if (aMessageParts.length != 2) {
			throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
					METHOD, "The Policy is not supported. Message-Part-Length: " + new Integer(aMessageParts.length) }, null);
		}
		// Check the instanceof of the key element
		PKCS12IssuerToken pKCS12IssuerToken = null;
		// The key must come from a PKCS12 issuer token, since file location, issuer DN and subject
		// DN are read only from that type. If getKey() returns null, the getClass() call in the
		// message throws a NullPointerException instead of a PolicyException.
		if (!(aPolicyElements[0].getKey() instanceof PKCS12IssuerToken)) {
			throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0103", new Object[] { "IllegalArgumentException",
					METHOD, "The result is NOT an instanceof com.sap.aii.security.lib.keystore.PKCS12IssuerToken. Instead: "
							+ aPolicyElements[0].getKey().getClass().getName() }, null);
		}
		// Get the values
		pKCS12IssuerToken = (PKCS12IssuerToken) aPolicyElements[0].getKey(); // we can get this the element
		// Each value below is checked for null before use, so the built model never holds a null
		// issuer, subject, file, part reference or namespace.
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
		// Message parts are positional: index 0 is always taken as the main header reference and
		// index 1 as the manifest reference. Swapping them in the policy element swaps which URI
		// lands in each MessageParts entry.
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
		String WSSENamespace = this.policyObject.getWSSENamespace();
		if (WSSENamespace == null) {
			throw new PolicyException(Policy.LOCATION, "PolicyResourceAccessor_0101", new Object[] { "IllegalArgumentException",
					METHOD, "NULL", "WSSE-Namespace" }, null);
		}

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
		// The security header is marked mustUnderstand="1", so a receiver that cannot process it
		// must reject the message.
		securityHeader.setMustUnderstand("1");
		all.setSecurityHeader(securityHeader);

		// Integrity
		Integrity integrity = new Integrity();
		// SecurityToken
		SecurityToken securityToken = new SecurityToken();
		// TokenType
		TokenType tokenType = new TokenType();
		// The token type is fixed to X.509v3; only issuer, subject and certificate file vary with
		// the input.
		tokenType.setvalue("wsse:X509v3");
		securityToken.setTokenType(tokenType);
		// TokenIssuer
		TokenIssuer tokenIssuer = new TokenIssuer();
		// TokenIssuer, Claims and TrustedCAList are each set as one-element vectors. The model
		// holds lists, but this policy constrains a single issuer, subject and CA file.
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
		Base64Certificate base64Certificate = new Base64Certificate();
		Vector<Base64Certificate> vBase64Certificate = new Vector<Base64Certificate>();
		// The trusted CA certificate is referenced by the same file location as the PKCS12 token,
		// not embedded inline.
		base64Certificate.setFile(fileLocation);
		vBase64Certificate.add(base64Certificate);
		trustedCAList.setBase64Certificates(vBase64Certificate);
		vTrustedCAList.add(trustedCAList);
		securityToken.setTrustedCALists(vTrustedCAList);
		// add the SecurityToken to the Integrity
		integrity.setSecurityToken(securityToken);
		// MessageParts
		MessageParts mainHeaderMessagePart = new MessageParts();
		mainHeaderMessagePart.setDialect("http://security.sap.com/Path");
		// Algorithm
		Algorithm mainHeaderMessagePartAlgorithm_c14n = new Algorithm();
		// The main header part uses only exclusive canonicalization, unlike the manifest part,
		// which gets two algorithms.
		mainHeaderMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
		mainHeaderMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
		Vector<Algorithm> vMainHeaderMessagePartAlgorithm = new Vector<Algorithm>();
		vMainHeaderMessagePartAlgorithm.add(mainHeaderMessagePartAlgorithm_c14n);
		mainHeaderMessagePart.setAlgorithms(vMainHeaderMessagePartAlgorithm);
		// Namespace(s)
		Namespace namespace_MainHeader_SOAP = new Namespace();
		Namespace namespace_MainHeader_SAP = new Namespace();
		// Prefix bindings are given as "prefix=namespaceURI" strings. The soap and sap prefixes
		// let the path expressions in the part references resolve.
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
		manifestMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
		// The first algorithm added for the manifest part carries the XLinkDigestTransform URI and
		// the second carries the exclusive canonicalization URI, whatever the variable names say.
		// Both are typed as canonicalization, and list order follows the add calls at 193 and 194.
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
		// These are new Namespace objects with the same values as the main header part, so the two
		// parts do not share instances.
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
		// The main header part is added before the manifest part, matching the input order of the
		// message parts.
		vMessageParts.add(mainHeaderMessagePart);
		vMessageParts.add(manifestMessagePart);
		// add the MessageParts to the Integrity
		integrity.setMessagePartss(vMessageParts);
		// add the Integrity to the All
		all.addIntegrity(integrity);
		// add the All to the Policy
		Vector<All> vAll = new Vector<All>();
		// The policy holds a single All alternative containing the header and one integrity
		// assertion.
		vAll.add(all);
		policy.setAlls(vAll);
		return policy;
	}
}
