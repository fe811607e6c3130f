/*
 * Builds a SAML 2.0 bearer assertion, signs it with an enveloped XML signature and posts it with
 * the grant type as a form to the token URL, optionally through an HTTP proxy, to get an OAuth
 * access token. The setters fill the configuration fields that getAccessToken and signedAssertion
 * read, so they must be called first, and samlCertificates must be set because signedAssertion
 * uses it without a null check. A 200 JSON answer with access_token yields the token, a JSON error
 * field becomes OAuthError, and every other outcome becomes HTTPError. The token is then sent in
 * the header named by getHTTPHeaderName, with the value from getHTTPHeaderValue.
 */
package com.sap.aii.module.oauth.lib;

import com.sap.aii.module.oauth.lib.saml.CertificateHelper;

import iaik.security.ssl.KeyAndCert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * OAuth 2.0 SAML 2.0 bearer assertion flow (RFC 7522): a SAML assertion about the subject, signed
 * with the key the certificate helper names, is exchanged at the token URL for an access token.
 */
public class SAMLOAuthFlow {

	/**
	 * Namespace that add gives to every assertion element, each written with the prefix saml2.
	 */
	private static final String SAML = "urn:oasis:names:tc:SAML:2.0:assertion";
	private static final String GRANT_TYPE = "urn:ietf:params:oauth:grant-type:saml2-bearer";
	/** How long the assertion is valid, in minutes. */
	private static final int VALIDITY = 10;

	private String accessTokenUrl;
	private String proxyHost;
	/**
	 * Kept as text and parsed only when proxyHost is non-empty; a null or non-numeric port then
	 * ends as HTTPError with code 0.
	 */
	private String proxyPort;
	private String proxyUser;
	private String proxyPass;
	private String samlAudience;
	private String samlRecipient;
	private String samlIssuer;
	private String samlSubject;
	private CertificateHelper samlCertificates;
	/**
	 * A LinkedHashMap keeps insertion order, so the extra fields follow grant_type and assertion
	 * in the order they were put.
	 */
	private final Map<String, String> accessTokenRequestVars = new LinkedHashMap<String, String>();

	public void setAccessTokenUrl(String accessTokenUrl) {
		this.accessTokenUrl = accessTokenUrl;
	}

	public String getAccessTokenUrl() {
		return accessTokenUrl;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	public void setProxyUser(String proxyUser) {
		this.proxyUser = proxyUser;
	}

	public void setProxyPass(String proxyPass) {
		this.proxyPass = proxyPass;
	}

	public void setSamlAudience(String samlAudience) {
		this.samlAudience = samlAudience;
	}

	public void setSamlRecipient(String samlRecipient) {
		this.samlRecipient = samlRecipient;
	}

	public void setSamlIssuer(String samlIssuer) {
		this.samlIssuer = samlIssuer;
	}

	public void setSamlSubject(String samlSubject) {
		this.samlSubject = samlSubject;
	}

	public void setSamlCertificates(CertificateHelper samlCertificates) {
		this.samlCertificates = samlCertificates;
	}

	/** Further form fields of the token request (such as client_id), sent as given. */
	public Map<String, String> accessTokenRequestVars() {
		// Returns the live map, so entries callers put here are sent by every later getAccessToken
		// call.
		return accessTokenRequestVars;
	}

	public String getHTTPHeaderName() {
		return "Authorization";
	}

	public String getHTTPHeaderValue(String token) {
		return "Bearer " + token;
	}

	/**
	 * Sends the signed assertion to the token URL and returns the access token of the answer.
	 * 
	 * @throws OAuthError the server refused the grant with an OAuth error
	 * @throws HTTPError the server answered with another HTTP error status, or could not be
	 *             reached (code 0)
	 */
	public String getAccessToken() throws OAuthError, HTTPError {
		StringBuilder form = new StringBuilder("grant_type=").append(encode(GRANT_TYPE));
		try {
			// Assertion XML to UTF-8 bytes, to base64url without '=' padding, then URL-encoded for
			// the form.
			form.append("&assertion=").append(encode(Base64.getUrlEncoder().withoutPadding()
					.encodeToString(signedAssertion().getBytes(StandardCharsets.UTF_8))));
		} catch (GeneralSecurityException e) {
			// A signing failure is reported as an invalid_grant OAuthError without contacting the
			// server.
			throw new OAuthError("invalid_grant", "The SAML assertion could not be signed: " + e.getMessage(), null);
		}
		for (Map.Entry<String, String> var : accessTokenRequestVars.entrySet()) {
			form.append('&').append(encode(var.getKey())).append('=').append(encode(var.getValue()));
		}
		// code stays 0 when the failure comes before a response code is read, such as a refused
		// connection or a bad proxy port; the exception message then becomes the status.
		int code = 0;
		String status = "";
		String body = "";
		try {
			Proxy proxy = proxyHost == null || proxyHost.isEmpty() ? Proxy.NO_PROXY
					: new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort)));
			HttpURLConnection conn = (HttpURLConnection) new URL(accessTokenUrl).openConnection(proxy);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Accept", "application/json");
			// Proxy credentials are sent only when a proxy is used and a user is set, as Basic
			// user:pass in base64.
			if (proxy != Proxy.NO_PROXY && proxyUser != null && !proxyUser.isEmpty()) {
				conn.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder()
						.encodeToString((proxyUser + ":" + proxyPass).getBytes(StandardCharsets.UTF_8)));
			}
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Reading the response code completes the request; the message and body are read after
			// it.
			code = conn.getResponseCode();
			status = conn.getResponseMessage();
			// For a status of 400 or more getInputStream throws, so the error stream is read; it
			// may be null, which leaves the body empty.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				try (InputStream i = in) {
					i.transferTo(buf);
				}
			}
			body = buf.toString(StandardCharsets.UTF_8);
		} catch (IOException | NumberFormatException e) {
			// body is assigned only after the whole answer is read, so here it is still empty.
			throw new HTTPError(code, e.getMessage(), body);
		}
		// json stays null for a body that is not JSON, such as an HTML error page.
		JSONObject json = null;
		try {
			json = new JSONObject(body);
		} catch (JSONException e) {
			// not JSON: reported with the status below
		}
		// All three must hold; a 200 JSON answer without access_token falls through to the checks
		// below.
		if (code == HttpURLConnection.HTTP_OK && json != null && json.has("access_token")) {
			return json.optString("access_token");
		}
		// Checked whatever the status, so a 400 with {"error":"invalid_grant"} becomes OAuthError;
		// optString yields "" for a missing description or URI.
		if (json != null && json.has("error")) {
			throw new OAuthError(json.optString("error"), json.optString("error_description"), json.optString("error_uri"));
		}
		// For example a 502 with an HTML page gives HTTPError(502, its status text, the page).
		throw new HTTPError(code, status, body);
	}

	private static String encode(String s) {
		// null becomes "", so an entry with a null value is sent as "key=".
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	/** The SAML 2.0 assertion about the subject, with an enveloped XML signature. */
	private String signedAssertion() throws GeneralSecurityException {
		// A GeneralSecurityException from the helper passes straight to the caller before any XML
		// is built.
		KeyAndCert key = samlCertificates.getSigningKeyAndCert();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Needed for createElementNS and for exclusive canonicalization, which both work on
			// namespaces.
			dbf.setNamespaceAware(true);
			Document doc = dbf.newDocumentBuilder().newDocument();
			// Truncated so Instant.toString gives whole-second UTC times ending in Z.
			Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
			// Ten minutes after now, used for both NotOnOrAfter attributes.
			String until = now.plus(VALIDITY, ChronoUnit.MINUTES).toString();
			// The leading underscore keeps the ID a valid XML name, which must not start with a
			// digit as a UUID may.
			String id = "_" + UUID.randomUUID();
			Element assertion = add(doc, null, "Assertion", null);
			assertion.setAttribute("ID", id);
			// Registers ID as an ID attribute so the signature reference "#" + id can find the
			// element.
			assertion.setIdAttribute("ID", true);
			assertion.setAttribute("IssueInstant", now.toString());
			assertion.setAttribute("Version", "2.0");
			Element issuer = add(doc, assertion, "Issuer", samlIssuer);
			Element subject = add(doc, assertion, "Subject", null);
			add(doc, subject, "NameID", samlSubject).setAttribute("Format", "urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified");
			Element confirmation = add(doc, subject, "SubjectConfirmation", null);
			confirmation.setAttribute("Method", "urn:oasis:names:tc:SAML:2.0:cm:bearer");
			Element data = add(doc, confirmation, "SubjectConfirmationData", null);
			data.setAttribute("NotOnOrAfter", until);
			// Without a configured recipient the token URL is named.
			data.setAttribute("Recipient", samlRecipient == null ? accessTokenUrl : samlRecipient);
			Element conditions = add(doc, assertion, "Conditions", null);
			conditions.setAttribute("NotBefore", now.toString());
			conditions.setAttribute("NotOnOrAfter", until);
			add(doc, add(doc, conditions, "AudienceRestriction", null), "Audience", samlAudience);
			Element authn = add(doc, assertion, "AuthnStatement", null);
			authn.setAttribute("AuthnInstant", now.toString());
			add(doc, add(doc, authn, "AuthnContext", null), "AuthnContextClassRef",
					"urn:oasis:names:tc:SAML:2.0:ac:classes:unspecified");

			XMLSignatureFactory sf = XMLSignatureFactory.getInstance("DOM");
			// Points at the assertion; the enveloped transform leaves the Signature element out of
			// the SHA-256 digest, then exclusive canonicalization is applied.
			Reference ref = sf.newReference("#" + id, sf.newDigestMethod(DigestMethod.SHA256, null),
					java.util.Arrays.asList(sf.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
							sf.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)),
					null, null);
			// EC keys sign with ECDSA-SHA256, all others with RSA-SHA256.
			String alg = "EC".equals(key.getPrivateKey().getAlgorithm()) ? "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256"
					: SignatureMethod.RSA_SHA256;
			SignedInfo si = sf.newSignedInfo(sf.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE,
					(C14NMethodParameterSpec) null), sf.newSignatureMethod(alg, null), Collections.singletonList(ref));
			KeyInfoFactory kif = sf.getKeyInfoFactory();
			// Inserts the Signature before Issuer's next sibling, that is between Issuer and
			// Subject.
			DOMSignContext ctx = new DOMSignContext(key.getPrivateKey(), assertion, issuer.getNextSibling());
			// KeyInfo carries only the first certificate of the chain.
			sf.newXMLSignature(si, kif.newKeyInfo(Collections.singletonList(
					kif.newX509Data(Collections.singletonList(key.getCertificateChain()[0]))))).sign(ctx);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
			return out.toString(StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			// Security exceptions pass unchanged; any other failure is wrapped so callers handle a
			// single type.
			throw e;
		} catch (Exception e) {
			throw new GeneralSecurityException("SAML assertion not built: " + e.getMessage(), e);
		}
	}

	private static Element add(Document doc, Element parent, String name, String text) {
		// Text is set only when not null, so an unset issuer, subject or audience leaves an empty
		// element.
		Element e = doc.createElementNS(SAML, "saml2:" + name);
		if (text != null) {
			e.setTextContent(text);
		}
		// Only the root Assertion has no parent and becomes the document element.
		if (parent == null) {
			doc.appendChild(e);
		} else {
			parent.appendChild(e);
		}
		return e;
	}
}
