/*
 * Obtains an OAuth 2.0 access token with the resource owner password grant and hands it to the
 * caller's request headers. initFlow reads the token endpoint, the client and owner credentials,
 * the scope and the additional parameters from the OAuthAttribute, and decides whether the proxy
 * applies. processFlow reads those fields, so initFlow must have run first. processFlow looks for
 * a cached token under a key built from endpoint, client ID and scope; only on a miss, or with
 * caching off, does it post a form-encoded request and store the parsed record in the inherited
 * token cache.
 */
package com.sap.aii.adapter.rest.ejb.channel;

import com.sap.aii.adapter.rest.ejb.common.exception.HttpCallException;
import com.sap.aii.adapter.rest.ejb.common.oauth.OAuth20CacheRecord;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.lang.Binary;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class implements the functionality required for OAuth 2.0 Resource Owner Password Credentials Grant
 */
public class OAuth20ResourceOwnerPasswordCredentialsProcessor extends AbstractOAuth20Processor{
	private static MessageTrace TRACE = new MessageTrace(OAuth20ClientCredentialsProcessor.class.getName());
	/**
	 * Sent as the grant_type form field, fixed to the password grant.
	 */
	String grantType = "password";
	URL authorizationCodeServer;
	/**
	 * user and password are the client's credentials, sent as Basic authentication; resourceUser
	 * and resourcePassword belong to the resource owner and go into the form body.
	 */
	String user;
	char[] password;
	String clientID;
	String scope;
	ProxyAttribute proxy;
	String resourceUser;
	char[] resourcePassword;

	public OAuth20ResourceOwnerPasswordCredentialsProcessor(OAuthAttribute oauthConfig, ProxyAttribute proxy, String credentials)
			throws HttpCallException {
		super(oauthConfig, proxy, credentials, null);
	}

	@Override
	public void initFlow(OAuthAttribute oauthConfig, ProxyAttribute proxy, String credentials)
			throws HttpCallException {

		final String SIGNATURE = "initFlow()";
		TRACE.entering(SIGNATURE);
		// Checked before URL parsing, so an empty or missing endpoint gets its own message instead
		// of a MalformedURLException.
		if (isEmptyString(oauthConfig.getAuthorizationCodeServer_ROPCG_())) {
			TRACE.errorT(SIGNATURE, "OAuth authorization server URL needs to be provided by client!");
			throw new HttpCallException("OAuth 2.0 Resource Owner Password Credentials Grant", null, "OAuth authorization server URL needs to be provided by client!");
		}
		try {
			this.authorizationCodeServer = new URL(oauthConfig.getAuthorizationCodeServer_ROPCG_());
			this.user = oauthConfig.getUsername_ROPCG_();
			this.password = oauthConfig.getPassword_ROPCG_().toCharArray();
			this.resourceUser = oauthConfig.getRo_username_ROPCG_();
			this.resourcePassword = oauthConfig.getRo_password_ROPCG_().toCharArray();
			this.clientID = oauthConfig.getClientID_ROPCG_();
			this.scope = oauthConfig.getScope_ROPCG_();
			// The additional parameters are copied into a new map, so adding or removing entries
			// in the configuration's map afterwards does not change what is sent.
			this.addtionalParams = new HashMap<String, OAuthAttribute.OAuth20AddtionalParam>(oauthConfig.getOauth20AdditionalParam());
			TRACE.debugT(SIGNATURE, "additional parameters passed: " + addtionalParams);
		} catch (MalformedURLException e) {
			TRACE.errorT(SIGNATURE,
					"Error while initializing Authorization Code Grant processor:" + e.getMessage());
			throw new HttpCallException("OAuth 2.0 Resource Owner Password Credentials Grant", null, "Error while initializing Resource Owner Password Credentials Grant processor:" + e.getMessage());
		}
		// The proxy is kept only when one is given and the endpoint host is not in the inherited
		// non-proxy list; otherwise the field stays null and createClient receives null.
		if (proxy != null) {
			// check if authorization server is not proxy excluded
			if (!HTTPWrapper.isHostInNonProxyList(nonHostProxyList, authorizationCodeServer.getHost())) {
				this.proxy = proxy;
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	@Override
	public void processFlow(Map<String, String> headers) throws HttpCallException {

		final String SIGNATURE = "processFlow()";
		HTTPWrapper authServerClient;
		Map<String, String> reqHeads = new HashMap<String, String>();
		String accessToken = null;
		// Example: endpoint U, client ID c1 and scope s give the key "U_c1_s"; a null client ID or
		// scope is appended as the text "null".
		StringBuilder keyToken = new StringBuilder(this.authorizationCodeServer.toString()).append("_").append(this.clientID)
				.append("_").append(scope);

		// A cache hit makes no HTTP call; with caching off the token is fetched on every call, but
		// the new record is still added to the cache.
		if (isUseOauthNativeFlowAccessTokenCaching() && this.tokenCache.getToken(keyToken.toString()) != null) {
			accessToken = this.tokenCache.getToken(keyToken.toString());
		} else {

			StringBuffer query = new StringBuffer();
			query.append("grant_type").append("=").append(grantType);
			// Owner name, password, client ID, scope and the additional parameters are URL
			// encoded, so characters such as "&" or "=" in them do not change the form body.
			query.append("&").append("username").append("=").append(formEncode(resourceUser));
			query.append("&").append("password").append("=")
					.append(formEncode(new String(resourcePassword)));
			if (!isEmptyString(clientID)) {
				query.append("&").append("client_id").append("=").append(formEncode(clientID));
			}
			if (!isEmptyString(scope)) {
				query.append("&").append("scope").append("=").append(formEncode(scope));
			}

			// Parameters of type HttpHeader become request headers; every other type is
			// URL-encoded and appended to the form body as name=value.
			Iterator<String> keys = this.addtionalParams.keySet().iterator();
			while (keys.hasNext()) {
				OAuthAttribute.OAuth20AddtionalParam param = this.addtionalParams.get(keys.next());
				switch (param.paramType) {
				case HttpHeader: reqHeads.put(param.paramName, param.paramValue);
					break;
				default:{
					try {
						query.append("&").append(URLEncoder.encode(param.paramName, "UTF-8")).append("=")
								.append(URLEncoder.encode(param.paramValue, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, "Error while processing Authorization request!", e);
						throw new HttpCallException("OAuth 2.0 Resource Owner Password Credentials Grant", this.authorizationCodeServer.toString(),
								"Error while processing Authorization request!");
					}
				}
				}

			}

			// Only the owner's name is traced, not the request body that carries the passwords.
			TRACE.debugT(SIGNATURE, "query to send prepared for resource owner: " + resourceUser);
			authServerClient = createClient(this.authorizationCodeServer, HTTPWrapper.Operation.POST, query.toString(),
					"application/x-www-form-urlencoded", this.proxy);

			// The header is "Basic " plus the Base64 of user:password, so "u" and "p" give "Basic
			// dTpw". It is put after the header parameters, so it replaces any additional
			// parameter named Authorization.
			if (this.user != null) {
				try {
					reqHeads.put("Authorization",
							"Basic " + new Binary(this.user + ":" + new String(this.password)).toBase64String(false));
				} catch (Exception e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, "Error while processing Authorization request!", e);
					throw new HttpCallException("OAuth 2.0 Resource Owner Password Credentials Grant", this.authorizationCodeServer.toString(),
							"Error while processing Authorization request!");
				}
			}

			try {
				// Headers are set only when at least one was collected.
				if (reqHeads != null && !reqHeads.isEmpty()) {
					authServerClient.setHeaders(reqHeads);
				}
				TRACE.debugT(SIGNATURE, "calling authorization code server URL: " + authorizationCodeServer.toString());
				authServerClient.executeCall();
				int statusCode = authServerClient.getStatusCode();
				String content = authServerClient.getResponseBodyAsString();
				TRACE.debugT(SIGNATURE, "Server returned code: " + statusCode);
				// Any status other than 200 counts as failure, including other 2xx codes.
				if (statusCode != HttpURLConnection.HTTP_OK) {
					throw new HttpCallException("OAuth 2.0 Resource Owner Password Credentials Grant", this.authorizationCodeServer.toString(),
							"Error while obtaining authorization code - response code: " + statusCode
									+ "\r\nresponse:\r\n" + content);
				}
				OAuth20CacheRecord oauthRecord = getAccessTokenFromResponse(authServerClient);
				this.tokenCache.addToken(keyToken.toString(), oauthRecord);
				accessToken = oauthRecord.getToken();
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "Error while processing Authorization request!", e);
				throw new HttpCallException("OAuth 2.0 Resource Owner Password Credentials Grant", this.authorizationCodeServer.toString(),
						"Error while processing Authorization request!");
			} finally {
				// The client is closed whether the call succeeded or failed.
				authServerClient.close();
			}
		}
		TRACE.debugT(SIGNATURE, "access token extracted: " + (accessToken != null));
		addAuthHeader(headers, accessToken);
	}

	/**
	 * Form-encodes a value as UTF-8, so "a&b c" becomes "a%26b+c"; null is returned unchanged.
	 */
	private String formEncode(String value) throws HttpCallException {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			TRACE.catching("formEncode()", e);
			throw new HttpCallException("OAuth 2.0 Resource Owner Password Credentials Grant", this.authorizationCodeServer.toString(),
					"Error while processing Authorization request!");
		}
	}

}
