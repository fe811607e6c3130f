package com.sap.aii.af.security.impl.policy;

import com.sap.aii.af.security.impl.exception.PolicyException;
import com.sap.aii.af.security.impl.keystore.PKCS12IssuerTokenObject;
import com.sap.aii.messaging.mo.wsp.Algorithm;
import com.sap.aii.messaging.mo.wsp.All;
import com.sap.aii.messaging.mo.wsp.Base64Certificate;
import com.sap.aii.messaging.mo.wsp.Claims;
import com.sap.aii.messaging.mo.wsp.Integrity;
import com.sap.aii.messaging.mo.wsp.MessageParts;
import com.sap.aii.messaging.mo.wsp.Namespace;
import com.sap.aii.messaging.mo.wsp.SecurityHeader;
import com.sap.aii.messaging.mo.wsp.SecurityToken;
import com.sap.aii.messaging.mo.wsp.SubjectName;
import com.sap.aii.messaging.mo.wsp.TokenIssuer;
import com.sap.aii.messaging.mo.wsp.TokenType;
import com.sap.aii.messaging.mo.wsp.TrustedCAList;
import com.sap.aii.messaging.mo.wsp.URI;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import java.io.Serializable;
import java.util.Vector;

/**
 * The Class Policy holds a static policy and creates the XI-Policy (and its
 * XML-String) that is used by an SAP XI system in the WSS environment.
 * 
 */
public class Policy implements Serializable
{
	// Define the CATEGORY and LOCATION of the Logging-API.
	static final Location LOCATION = Location.getLocation(Policy.class);
	/**
	 * All security logging in this class goes to the security root category, with this class as
	 * the location.
	 */
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	// Policy-Object
	private PolicyObject policyObject = null;

	/**
	 * The Method creates the WSSE Policy for verifying the signatures of the
	 * Message Header and the Manifest: for each of them the certificate is
	 * given by a PKCS#12 File Keystore together with its issuer and subject.
	 * 
	 * @return the WSSE Policy for verifying the signatures of the Message
	 *         Header and the Manifest, or NULL if there is no Policy-Object.
	 * @throws PolicyException
	 *             the Policy Exception
	 */
	private com.sap.aii.messaging.mo.wsp.Policy setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2() throws PolicyException
	{
		/*
		 * Method-Name. Define the Method-Name of the method that is used for
		 * Logging.
		 */
		final String METHOD = "setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2()";

		/*
		 * Check the Policy-Object: Policy-Object == NULL. If this is true then
		 * return NULL.
		 */
		if (policyObject == null)
		{
			// Logging.
			if (CATEGORY.beInfo()) CATEGORY.infoT(LOCATION, "Policy.setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2()", "The Policy-Object == NULL --> Return NULL.", new Object[0]);

			// Return NULL. Do nothing.
			return null;
		}

		/*
		 * Check the Policy-Element-Array: it must not be NULL and must have
		 * exactly two elements. If not then throw a PolicyException.
		 */
		final PolicyElement[] aPolicyElements = policyObject.getPolicyElements();
		// This builder supports exactly two policy elements. Index 0 is always treated as the main
		// header and index 1 as the manifest; no other count or order is accepted.
		if (aPolicyElements == null)
		{
			// Error Case.
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2(). The Policy-Element[] == NULL.");
		}

		// Check Length.
		if (aPolicyElements.length != 2)
		{
			// Error Case.
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2(). The Policy is not supported. Policy-Element-Length: " + new Integer(aPolicyElements.length));
		}

		/*
		 * Check the Message-Part-Main-Header-Array: it must not be NULL and
		 * must have exactly one element. If not then throw a PolicyException.
		 */
		final String[] aMessageParts_MainHeader = aPolicyElements[0].getMessagePartsArray();
		// Each policy element must name exactly one message part, because only index 0 becomes the
		// part URI. An empty array or extra parts would otherwise be dropped without notice.
		if (aMessageParts_MainHeader == null)
		{
			// Error Case.
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2(). The Message-Part-Main-Header[] == NULL.");
		}

		// Check Length.
		if (aMessageParts_MainHeader.length != 1)
		{
			// Error Case.
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2(). The Policy is not supported. Message-Part-Main-Header-Length: " + new Integer(aMessageParts_MainHeader.length));
		}

		/*
		 * Check the Message-Part-Manifest-Array: it must not be NULL and must
		 * have exactly one element. If not then throw a PolicyException.
		 */
		final String[] aMessageParts_Manifest = aPolicyElements[1].getMessagePartsArray();
		// The manifest element is held to the same one-part rule as the header.
		if (aMessageParts_Manifest == null)
		{
			// Error Case.
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2(). The Message-Part-Manifest[] == NULL.");
		}

		// Check Length.
		if (aMessageParts_Manifest.length != 1)
		{
			// Error Case.
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2(). The Policy is not supported. Message-Part-Manifest-Length: " + new Integer(aMessageParts_Manifest.length));
		}

		/*
		 * Get the result depending on the Certificate-KeySpecification from the
		 * Policy-Element-Array: if the result is an instance of
		 * PKCS12IssuerTokenObject then use it. If not then throw a
		 * PolicyException.
		 */
		PKCS12IssuerTokenObject pKCS12IssuerTokenObject_MainHeader = null;
		// Only PKCS12IssuerTokenObject supplies the file location, issuer and subject read below.
		// Any other key specification type is rejected here, before any getter is called.
		if (aPolicyElements[0].getCertificateKeySpecification() instanceof PKCS12IssuerTokenObject)
			pKCS12IssuerTokenObject_MainHeader = (PKCS12IssuerTokenObject) aPolicyElements[0].getCertificateKeySpecification();
		else
		{
			// Error Case.
			throw new PolicyException("Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2(). The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.PKCS12IssuerTokenObject. Instead: " + aPolicyElements[0].getCertificateKeySpecification().getClass().getName());
		}

		/*
		 * Get the result depending on the Certificate-KeySpecification from the
		 * Policy-Element-Array: if the result is an instance of
		 * PKCS12IssuerTokenObject then use it. If not then throw a
		 * PolicyException.
		 */
		PKCS12IssuerTokenObject pKCS12IssuerTokenObject_Manifest = null;
		// The same type rule applies to the manifest element at index 1.
		if (aPolicyElements[1].getCertificateKeySpecification() instanceof PKCS12IssuerTokenObject)
			pKCS12IssuerTokenObject_Manifest = (PKCS12IssuerTokenObject) aPolicyElements[1].getCertificateKeySpecification();
		else
		{
			// Error Case.
			throw new PolicyException("Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2(). The result is NOT an instanceof com.sap.aii.af.security.impl.keystore.PKCS12IssuerTokenObject. Instead: " + aPolicyElements[1].getCertificateKeySpecification().getClass().getName());
		}

		/*
		 * Check that the arguments are NOT null: File-Loction-Main-Header ==
		 * NULL. If this is true then throw a PolicyException.
		 */
		final String fileLocation_MainHeader = pKCS12IssuerTokenObject_MainHeader.getFileLocation();
		// All nine values are checked for null before any policy object is built. A failing input
		// therefore throws a PolicyException and never returns a half-filled policy.
		if (fileLocation_MainHeader == null)
		{
			// Error Case.
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2(). The File-Location-Main-Header == NULL.");
		}

		/*
		 * Check that the arguments are NOT null: Issuer-Main-Header == NULL. If
		 * this is true then throw a PolicyException.
		 */
		final String issuer_MainHeader = pKCS12IssuerTokenObject_MainHeader.getIssuer();
		if (issuer_MainHeader == null)
		{
			// Error Case.
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2(). The Issuer-Main-Header == NULL.");
		}

		/*
		 * Check that the arguments are NOT null: Subject-Main-Header == NULL. If
		 * this is true then throw a PolicyException.
		 */
		final String subject_MainHeader = pKCS12IssuerTokenObject_MainHeader.getSubject();
		if (subject_MainHeader == null)
		{
			// Error Case.
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2(). The Subject-Main-Header == NULL.");
		}

		/*
		 * Check that the arguments are NOT null: Main-Header-Part-Reference ==
		 * NULL. If this is true then throw a PolicyException.
		 */
		final String mainHeaderPart = aMessageParts_MainHeader[0];
		if (mainHeaderPart == null)
		{
			// Error Case.
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2(). The Main-Header-Part-Reference == NULL.");
		}

		/*
		 * Check that the arguments are NOT null: File-Loction-Manifest == NULL.
		 * If this is true then throw a PolicyException.
		 */
		final String fileLocation_Manifest = pKCS12IssuerTokenObject_Manifest.getFileLocation();
		if (fileLocation_Manifest == null)
		{
			// Error Case.
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2(). The File-Location-Manifest == NULL.");
		}

		/*
		 * Check that the arguments are NOT null: Issuer-Manifest == NULL. If
		 * this is true then throw a PolicyException.
		 */
		final String issuer_Manifest = pKCS12IssuerTokenObject_Manifest.getIssuer();
		if (issuer_Manifest == null)
		{
			// Error Case.
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2(). The Issuer-Manifest == NULL.");
		}

		/*
		 * Check that the arguments are NOT null: Subject-Manifest == NULL. If
		 * this is true then throw a PolicyException.
		 */
		final String subject_Manifest = pKCS12IssuerTokenObject_Manifest.getSubject();
		if (subject_Manifest == null)
		{
			// Error Case.
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2(). The Subject-Manifest == NULL.");
		}

		/*
		 * Check that the arguments are NOT null: Manifest-Part-Reference ==
		 * NULL. If this is true then throw a PolicyException.
		 */
		final String manifestPart = aMessageParts_Manifest[0];
		if (manifestPart == null)
		{
			// Error Case.
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2(). The Manifest-Part-Reference == NULL.");
		}

		/*
		 * Check that the arguments are NOT null: WSSE-Namespace == NULL. If this
		 * is true then throw a PolicyException.
		 */
		final String wSSENamespace = policyObject.getWSSENamespace();
		// The WSSE namespace comes from the policy object and is copied into the generated policy
		// as given.
		if (wSSENamespace == null)
		{
			// Error Case.
			throw new PolicyException("IllegalArgumentException in Method: setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2(). The WSSE-Namespace == NULL.");
		}

		/*
		 * Logging. Trace. Log only those information that deals with Policy: the
		 * filename, issuer and subject of the X.509 certificate, the Message
		 * headers, Manifest part and WSSE-Namespace.
		 */
		if (LOCATION.beDebug())
		{
			// This debug trace logs certificate file locations, issuer and subject names, the part
			// references and the namespace. It writes nothing from the keystore contents.
			LOCATION.debugT(CATEGORY, "Policy.setPolicyVerifySignaturePKCS12IssuerSubjectHeaderManifest_2()", "File-Location-Main-Header: {0}, Issuer-Main-Header: {1}, Subject-Main-Header: {2}, Main-Header-Part-Reference: {3}, File-Location-Manifest: {4}, Issuer-Manifest: {5}, Subject-Manifest: {6},Manifest-Part-Reference: {7} and WSSE-Namespace: {8}.", new Object[]
			{ fileLocation_MainHeader, issuer_MainHeader, subject_MainHeader, mainHeaderPart, fileLocation_Manifest, issuer_Manifest, subject_Manifest, manifestPart, wSSENamespace });
		}

		/*
		 * Create the Policy object, introducing the SAP namespace and the WSSE
		 * namespace as given.
		 */
		com.sap.aii.messaging.mo.wsp.Policy policy = new com.sap.aii.messaging.mo.wsp.Policy();
		// The SAP namespace is switched on because the part dialect and the sap prefix declared
		// below refer to it.
		policy.setSAPNamespace(true);
		policy.setWSSENamespace(wSSENamespace);

		/*
		 * ALL
		 */
		All all = new All();
		/*
		 * SecurityHeader
		 */
		SecurityHeader securityHeader = new SecurityHeader();
		// The value "1" marks the security header as mustUnderstand. A receiver that cannot
		// process it must reject the message rather than ignore it.
		securityHeader.setMustUnderstand("1");
		// Set the Security-Header
		all.setSecurityHeader(securityHeader);
		/*
		 * Integrity - for certificate of the MainHeader
		 */
		Integrity integrity_MainHeader = new Integrity();
		/*
		 * SecurityToken
		 */
		SecurityToken securityToken_MainHeader = new SecurityToken();
		/*
		 * TokenType
		 */
		TokenType tokenType_MainHeader = new TokenType();
		// The token type names an X.509 v3 certificate. The issuer, subject and certificate file
		// below are read as belonging to that certificate.
		tokenType_MainHeader.setvalue("wsse:X509v3");
		securityToken_MainHeader.setTokenType(tokenType_MainHeader);
		/*
		 * TokenIssuer
		 */
		TokenIssuer tokenIssuer_MainHeader = new TokenIssuer();
		// Issuers, claims, trusted CA lists, certificates, algorithms, namespaces and parts are
		// all passed as Vectors. Each holds a single entry here, except the namespace lists and
		// the manifest algorithm list, which hold two entries each.
		Vector vTokenIssuer_MainHeader = new Vector();
		tokenIssuer_MainHeader.setvalue(issuer_MainHeader);
		vTokenIssuer_MainHeader.add(tokenIssuer_MainHeader);
		securityToken_MainHeader.setTokenIssuers(vTokenIssuer_MainHeader);
		/*
		 * Claims
		 */
		Claims claims_MainHeader = new Claims();
		Vector vClaims_MainHeader = new Vector();
		/*
		 * SubjectName
		 */
		SubjectName subjectName_MainHeader = new SubjectName();
		// The subject name and the issuer together identify the expected signing certificate for
		// the main header.
		subjectName_MainHeader.setvalue(subject_MainHeader);
		claims_MainHeader.setSubjectName(subjectName_MainHeader);
		vClaims_MainHeader.add(claims_MainHeader);
		securityToken_MainHeader.setClaimss(vClaims_MainHeader);
		/*
		 * TrustedCAList
		 */
		TrustedCAList trustedCAList_MainHeader = new TrustedCAList();
		Vector vTrustedCAList_MainHeader = new Vector();

		/*
		 * Base64Certificate
		 */
		Base64Certificate base64Certificate_MainHeader = new Base64Certificate();
		Vector vBase64Certificate_MainHeader = new Vector();
		// The certificate is given by its file location taken from the PKCS#12 token object, not
		// by inline certificate data.
		base64Certificate_MainHeader.setFile(fileLocation_MainHeader);
		vBase64Certificate_MainHeader.add(base64Certificate_MainHeader);
		trustedCAList_MainHeader.setBase64Certificates(vBase64Certificate_MainHeader);
		vTrustedCAList_MainHeader.add(trustedCAList_MainHeader);
		securityToken_MainHeader.setTrustedCALists(vTrustedCAList_MainHeader);
		integrity_MainHeader.setSecurityToken(securityToken_MainHeader);
		/*
		 * MessageParts
		 */
		MessageParts mainHeaderMessagePart = new MessageParts();
		// This dialect states that the URI set below is a path expression. The soap and sap
		// prefixes declared here are what that expression may use.
		mainHeaderMessagePart.setDialect("http://security.sap.com/Path");
		/*
		 * Algorithm
		 */
		Algorithm mainHeaderMessagePartAlgorithm_c14n = new Algorithm();
		// The main header part uses only exclusive XML canonicalization, as a single algorithm
		// entry.
		mainHeaderMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
		mainHeaderMessagePartAlgorithm_c14n.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");
		Vector vMainHeaderMessagePartAlgorithm = new Vector();
		vMainHeaderMessagePartAlgorithm.add(mainHeaderMessagePartAlgorithm_c14n);
		mainHeaderMessagePart.setAlgorithms(vMainHeaderMessagePartAlgorithm);
		/*
		 * Namespace
		 */
		Namespace namespace_MainHeader_SOAP = new Namespace();
		Namespace namespace_MainHeader_SAP = new Namespace();
		namespace_MainHeader_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
		namespace_MainHeader_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");
		Vector vNamespace_MainHeader = new Vector();
		vNamespace_MainHeader.add(namespace_MainHeader_SOAP);
		vNamespace_MainHeader.add(namespace_MainHeader_SAP);
		mainHeaderMessagePart.setNamespaces(vNamespace_MainHeader);
		/*
		 * URI
		 */
		URI mainHeaderMessagePart_URI = new URI();
		// The URI value is the part reference taken unchanged from the policy element, already
		// checked to be non-null.
		mainHeaderMessagePart_URI.setvalue(mainHeaderPart);
		mainHeaderMessagePart.setURI(mainHeaderMessagePart_URI);
		Vector vMessageParts_MainHeader = new Vector();
		vMessageParts_MainHeader.add(mainHeaderMessagePart);
		integrity_MainHeader.setMessagePartss(vMessageParts_MainHeader);

		/*
		 * Integrity - for certificate of the Manifest.
		 */
		Integrity integrity_Manifest = new Integrity();
		/*
		 * SecurityToken
		 */
		SecurityToken securityToken_Manifest = new SecurityToken();
		/*
		 * TokenType
		 */
		TokenType tokenType_Manifest = new TokenType();
		// The manifest Integrity is built the same way as the header one, with its own issuer,
		// subject and certificate file. Only its algorithm list differs.
		tokenType_Manifest.setvalue("wsse:X509v3");
		securityToken_Manifest.setTokenType(tokenType_Manifest);
		/*
		 * TokenIssuer
		 */
		TokenIssuer tokenIssuer_Manifest = new TokenIssuer();
		Vector vTokenIssuer_Manifest = new Vector();
		tokenIssuer_Manifest.setvalue(issuer_Manifest);
		vTokenIssuer_Manifest.add(tokenIssuer_Manifest);
		securityToken_Manifest.setTokenIssuers(vTokenIssuer_Manifest);
		/*
		 * Claims
		 */
		Claims claims_Manifest = new Claims();
		Vector vClaims_Manifest = new Vector();
		/*
		 * SubjectName
		 */
		SubjectName subjectName_Manifest = new SubjectName();
		subjectName_Manifest.setvalue(subject_Manifest);
		claims_Manifest.setSubjectName(subjectName_Manifest);
		vClaims_Manifest.add(claims_Manifest);
		securityToken_Manifest.setClaimss(vClaims_Manifest);
		/*
		 * TrustedCAList
		 */
		TrustedCAList trustedCAList_Manifest = new TrustedCAList();
		Vector vTrustedCAList_Manifest = new Vector();

		/*
		 * Base64Certificate
		 */
		Base64Certificate base64Certificate_Manifest = new Base64Certificate();
		Vector vBase64Certificate_Manifest = new Vector();
		base64Certificate_Manifest.setFile(fileLocation_Manifest);
		vBase64Certificate_Manifest.add(base64Certificate_Manifest);
		trustedCAList_Manifest.setBase64Certificates(vBase64Certificate_Manifest);
		vTrustedCAList_Manifest.add(trustedCAList_Manifest);
		securityToken_Manifest.setTrustedCALists(vTrustedCAList_Manifest);
		integrity_Manifest.setSecurityToken(securityToken_Manifest);
		/*
		 * MessageParts
		 */
		MessageParts manifestMessagePart = new MessageParts();
		manifestMessagePart.setDialect("http://security.sap.com/Path");
		/*
		 * Algorithm
		 */
		Algorithm manifestMessagePartAlgorithm_c14n = new Algorithm();
		Algorithm manifestMessagePartAlgorithm_XLinkDigestTransform = new Algorithm();
		manifestMessagePartAlgorithm_c14n.setType("wsse:AlgCanonicalization");
		// The manifest part lists two algorithms in a fixed order: the first entry carries the
		// XLinkDigestTransform URI and the second the exclusive canonicalization URI. The variable
		// names do not follow the URIs, so go by the URI values when editing. Keep the order of
		// the adds below unchanged.
		manifestMessagePartAlgorithm_c14n.setURI("http://sap.com/exchange/2003/07/XLinkDigestTransform");
		manifestMessagePartAlgorithm_XLinkDigestTransform.setType("wsse:AlgCanonicalization");
		manifestMessagePartAlgorithm_XLinkDigestTransform.setURI("http://www.w3.org/2001/10/xml-exc-c14n#");

		// The Vector order decides the order of the Algorithm entries in the policy. Swapping the
		// two adds changes the transform sequence the receiver is told to apply to the manifest.
		Vector vManifestMessagePartAlgorithm = new Vector();
		vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_c14n);
		vManifestMessagePartAlgorithm.add(manifestMessagePartAlgorithm_XLinkDigestTransform);
		manifestMessagePart.setAlgorithms(vManifestMessagePartAlgorithm);
		/*
		 * Namespace
		 */
		Namespace namespace_Manifest_SOAP = new Namespace();
		// The manifest part declares the same two prefixes, so its path may use soap and sap in
		// the same way as the header path.
		Namespace namespace_Manifest_SAP = new Namespace();
		namespace_Manifest_SOAP.setvalue("soap=http://schemas.xmlsoap.org/soap/envelope/");
		namespace_Manifest_SAP.setvalue("sap=http://sap.com/xi/XI/Message/30");
		Vector vNamespace_Manifest = new Vector();
		vNamespace_Manifest.add(namespace_Manifest_SOAP);
		vNamespace_Manifest.add(namespace_Manifest_SAP);
		manifestMessagePart.setNamespaces(vNamespace_Manifest);
		/*
		 * URI
		 */
		URI manifestMessagePart_URI = new URI();
		manifestMessagePart_URI.setvalue(manifestPart);
		manifestMessagePart.setURI(manifestMessagePart_URI);
		Vector vMessageParts_Manifest = new Vector();
		vMessageParts_Manifest.add(manifestMessagePart);
		integrity_Manifest.setMessagePartss(vMessageParts_Manifest);

		// The Integrity for the main header is added before the one for the manifest. This mirrors
		// the index order of the checks: element 0 is the header and element 1 is the manifest.
		all.addIntegrity(integrity_MainHeader);
		all.addIntegrity(integrity_Manifest);
		// The policy carries a single All block holding both Integrity entries and the security
		// header.
		Vector vAll = new Vector();
		vAll.add(all);
		policy.setAlls(vAll);

		// Return the Policy for the Message Header and the Manifest.
		return policy;
	}

	// Overrides the toString method of the Java Object class.
	public String toString()
	{
		/*
		 * Method-Name. Define the Method-Name of the method that is used for
		 * Logging.
		 */
		final String METHOD = "toString()";

		// Local Variable.
		String _policy = null;

		// Any exception is logged and its text is returned inside the "Policy: " string, so
		// toString itself never throws. For example, a failure yields "Policy: " followed by the
		// exception text.
		try
		{
			// Get the Policy.
			_policy = getPolicyAsXMLString();
		}
		catch (Exception e)
		{
			// Error Case.

			// Logging.
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "Policy.toString()", "Exception. To-String: {0}.", new Object[]
			{ e.toString() }, e);

			// Assign Exception.
			_policy = e.toString();
		}

		// Return.
		return "Policy: " + _policy;
	}
}
