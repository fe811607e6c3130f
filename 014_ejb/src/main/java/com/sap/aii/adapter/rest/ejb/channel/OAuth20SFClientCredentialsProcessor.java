/*
 * Obtains an OAuth 2.0 client credentials token by posting a JSON login document to a token
 * endpoint, then hands the token to the caller's request headers. initFlow reads the endpoint,
 * scope, client ID and secret and decides whether the proxy applies. processFlow reads those
 * fields, so it depends on initFlow having run. processFlow first tries the inherited token cache
 * under a key of endpoint, client ID and scope. Only on a miss, or with caching off, does it build
 * the body with createLoginJSONPayload, call the server and cache the parsed record.
 */
package com.sap.aii.adapter.rest.ejb.channel;

import com.sap.aii.adapter.rest.ejb.common.exception.HttpCallException;
import com.sap.aii.adapter.rest.ejb.common.oauth.OAuth20CacheRecord;
import com.sap.aii.adapter.rest.ejb.security.SSLException;
import com.sap.aii.af.lib.trace.MessageTrace;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * 
 * This class implements the functionality required for OAuth 2.0 Client Credentials Grant
 */

public class OAuth20SFClientCredentialsProcessor extends AbstractOAuth20Processor{
	private static MessageTrace TRACE = new MessageTrace(OAuth20ClientCredentialsProcessor.class.getName());
	URL accessTokenServer;
	String scope;
	ProxyAttribute proxy;
	String clientID;
	char[] clientSecret;
	Map<String, OAuthAttribute.OAuth20AddtionalParam> addtionalParams;
	OAuthAttribute.OAuth20ReturnType retType;
	/**
	 * Stored from the constructor, which also passes it to the superclass.
	 */
	Oauth20AuthServerRequestType authReqType;

	public OAuth20SFClientCredentialsProcessor(OAuthAttribute oauthConfig, ProxyAttribute proxy, String credentials, Oauth20AuthServerRequestType reqAuthType)
			throws HttpCallException {
		super(oauthConfig, proxy, credentials, reqAuthType);
		this.authReqType = reqAuthType;
	}

	@Override
	public void initFlow(OAuthAttribute oauthConfig, ProxyAttribute proxy, String credentials)
			throws HttpCallException {

		final String SIGNATURE = "initFlow()";
		TRACE.entering(SIGNATURE);
		// Checked before URL parsing, so an empty or missing endpoint gets its own message instead
		// of a MalformedURLException.
		if (isEmptyString(oauthConfig.getAuthorizationCodeServer_SFCCG_())) {
			TRACE.errorT(SIGNATURE, "OAuth access token server URL needs to be provided by client!");
			throw new HttpCallException("OAuth 2.0 SF Client Credentials Grant", null, "OAuth access token server URL needs to be provided by client!");
		}
		try {
			accessTokenServer = new URL(oauthConfig.getAuthorizationCodeServer_SFCCG_());
			this.scope = oauthConfig.getScope_SFCCG_();
			this.clientID = oauthConfig.getClientId_SFCCG_();
			this.clientSecret = oauthConfig.getClientSecret_SFCCG_().toCharArray();
		} catch (MalformedURLException e) {
			TRACE.errorT(SIGNATURE,
					"Error while initializing Client Credentials Grant processor:" + e.getMessage());
			throw new HttpCallException("OAuth 2.0 SF Client Credentials Grant", null, "Error while initializing SF Client Credentials Grant processor:" + e.getMessage());
		}
		// The proxy is kept only when one is given and the endpoint host is not in the inherited
		// non-proxy list; otherwise the field stays null.
		if (proxy != null) {
			// check if authorization server is not proxy excluded
			if (!HTTPWrapper.isHostInNonProxyList(nonHostProxyList, accessTokenServer.getHost())) {
				this.proxy = proxy;
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	@Override
	public void processFlow(Map<String, String> headers) throws HttpCallException {

		final String SIGNATURE = "processFlow(Map)";
		TRACE.entering(SIGNATURE);
		HTTPWrapper accessTokenClient;
		String contentType = "application/json";
		String loginPayload = null;
		Map<String, String> reqHeads = new HashMap<String, String>();
		String accessToken = null;
		// The scope here is the raw JSON text from the configuration, so two scopes that differ
		// only in spacing give different keys.
		StringBuilder keyToken = new StringBuilder(this.accessTokenServer.toString()).append("_").append(this.clientID)
				.append("_").append(this.scope);

		// A cache hit makes no HTTP call; with caching off a fresh token is fetched each time and
		// still added to the cache.
		if (isUseOauthNativeFlowAccessTokenCaching() && this.tokenCache.getToken(keyToken.toString()) != null) {
			accessToken = this.tokenCache.getToken(keyToken.toString());
		} else {
			loginPayload = createLoginJSONPayload();
			accessTokenClient = createClient(this.accessTokenServer, HTTPWrapper.Operation.POST, loginPayload,
					contentType, this.proxy);
			if (reqHeads != null) {
				TRACE.debugT(SIGNATURE, "adding headers = " + reqHeads);
				accessTokenClient.setHeaders(reqHeads);
			}

			try {
				TRACE.debugT(SIGNATURE, "calling access token server URL: " + accessTokenServer.toString());
				accessTokenClient.executeCall();
				int statusCode = accessTokenClient.getStatusCode();
				String content = accessTokenClient.getResponseBodyAsString();
				TRACE.debugT(SIGNATURE, "Server returned code: " + statusCode);
				// Only status 200 is accepted; the exception message carries the status code and
				// the response body.
				if (statusCode != HttpURLConnection.HTTP_OK) {
					throw new HttpCallException("OAuth 2.0 SF Client Credentials Grant", this.accessTokenServer.toString(),
							"Error while obtaining access token - response code: " + statusCode
							+ "\r\nresponse:\r\n" + content);
				}
				OAuth20CacheRecord oauthRecord = getAccessTokenFromResponse(accessTokenClient);
				this.tokenCache.addToken(keyToken.toString(), oauthRecord);
				accessToken = oauthRecord.getToken();
			} catch (JSONException | IOException | SSLException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "Error while processing Authorization request!", e);
				throw new HttpCallException("OAuth 2.0 SF Client Credentials Grant", this.accessTokenServer.toString(),
						"Error while processing Authorization request:" + e.getMessage());
			} finally {
				// The client is closed whether the call succeeded or failed.
				accessTokenClient.close();
			}
		}
		TRACE.debugT(SIGNATURE, "access token extracted: " + (accessToken != null));
		addAuthHeader(headers,  accessToken);
		// Only header names are traced, so the token value does not reach the trace.
		TRACE.debugT(SIGNATURE, "headers updated to: " + (headers != null ? headers.keySet() : null));
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Builds the login body with grant_type client_credentials, the scope, client_id and
	 * client_secret, and returns it as JSON text.
	 */
	public String createLoginJSONPayload() {

		final String SIGNATURE = "createLoginJSONPayload()";
		TRACE.entering(SIGNATURE);
		JSONObject jsonObj = new JSONObject();
		try {
		// The scope must be JSON object text: {"k":"v"} is embedded as a nested object rather than
		// a string, and any other text raises JSONException.
		JSONObject scopeObj = new JSONObject(new String(scope));
		jsonObj.put("grant_type", "client_credentials");
		jsonObj.put("scope", scopeObj);
		jsonObj.put("client_id", clientID);
		jsonObj.put("client_secret", new String(clientSecret));
		} catch (JSONException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Error while creating the JSON login request!", e);
		}
		
		String convertedJSON = jsonObj.toString();
		TRACE.debugT(SIGNATURE, "converted JSON Login Payload created for client: " + clientID);
		TRACE.exiting(SIGNATURE);
		return convertedJSON;

	}

}
