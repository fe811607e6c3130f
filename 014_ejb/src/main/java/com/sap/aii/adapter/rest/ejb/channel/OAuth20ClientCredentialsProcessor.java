/*
 * Gets an OAuth 2.0 access token with the client credentials grant and puts it into request
 * headers. initFlow runs during construction: it validates the token server URL, copies scope,
 * client credentials and additional parameters from the configuration, and keeps the proxy unless
 * the server host is on the non-proxy list. processFlow reuses a cached token when caching is on
 * and one exists for this server, client and scope. Otherwise it posts a form-encoded request,
 * requires status 200, parses the response and stores the record in the shared cache. Client
 * credentials go either in the body or in a Basic Authorization header, chosen by the request type
 * given to the constructor.
 */
package com.sap.aii.adapter.rest.ejb.channel;

import com.sap.aii.adapter.rest.ejb.common.exception.HttpCallException;
import com.sap.aii.adapter.rest.ejb.common.oauth.OAuth20CacheRecord;
import com.sap.aii.adapter.rest.ejb.security.SSLException;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.lang.Binary;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jettison.json.JSONException;

/**
 * this class handle the flows and returns the access token
 */
public class OAuth20ClientCredentialsProcessor extends AbstractOAuth20Processor {
    
    private static MessageTrace TRACE = new MessageTrace(OAuth20ClientCredentialsProcessor.class.getName());
    
    /**
     * These fields are set by initFlow during super construction; they have no initializers, so
     * those values are not overwritten when the superclass constructor returns.
     */
    URL accessTokenServer;
    String scope;
    /**
     * Stays null when no proxy is given or the host is excluded, and the token request then goes
     * out without a proxy.
     */
    ProxyAttribute proxy;
    String clientID;
    char[] clientSecret;
    OAuthAttribute.OAuth20ReturnType retType;
    /**
     * Assigned only after super returns, so initFlow cannot use it, but processFlow can.
     */
    Oauth20AuthServerRequestType authReqType;
    
    
    public OAuth20ClientCredentialsProcessor (OAuthAttribute oauthConfig, ProxyAttribute proxy, String credentials, 
            Oauth20AuthServerRequestType reqAuthType) throws HttpCallException {
        super(oauthConfig,proxy,credentials,reqAuthType);
        this.authReqType = reqAuthType;
    }

    @Override
    public void initFlow(OAuthAttribute oauthConfig, ProxyAttribute proxy, String credentials) throws HttpCallException {
        String SIGNATURE = "initFlow()";
        TRACE.entering(SIGNATURE);
        
        // An empty or missing token server URL fails construction before any field is set.
        if (isEmptyString(oauthConfig.getAuthorizationCodeServer_CCG_())){
            TRACE.errorT(SIGNATURE, "OAuth access token server URL needs to be provided by client!");
            throw new HttpCallException("OAuth 2.0 Client Credentials Grant", null , "OAuth access token server URL needs to be provided by client!");
        }

            try {
                accessTokenServer = new URL(oauthConfig.getAuthorizationCodeServer_CCG_());
                scope = oauthConfig.getScope_CCG_();
                clientID = oauthConfig.getClientId_CCG_();
                clientSecret = oauthConfig.getClientSecret_CCG_().toCharArray();
                retType = oauthConfig.getOauth20ReturnType_();
                // Copied into a new map so parameters added through addAddtionalOAuthPrams change
                // this processor only, not the configuration's map.
                this.addtionalParams = new HashMap<>(oauthConfig.getOauth20AdditionalParam());
                TRACE.debugT(SIGNATURE, "additional parameters passed: "+this.addtionalParams);
            } catch (MalformedURLException e) {
                TRACE.errorT(SIGNATURE,"Error while initializing Client Credentials Grant processor:"+e.getMessage());
                throw new HttpCallException("OAuth 2.0 Client Credentials Grant", null, "Error while initializing Client Credentials Grant processor:"+e.getMessage());
            }
        // The proxy applies only when the token server host is not on the non-proxy list;
        // otherwise this.proxy stays null.
        if (proxy != null && ! HTTPWrapper.isHostInNonProxyList(getNonHostProxyList(), accessTokenServer.getHost())) {
            // use proxy
            this.proxy = proxy;
        }
        TRACE.exiting(SIGNATURE);
    }

    @Override
    public void processFlow(Map<String, String> headers) throws HttpCallException {
        String SIGNATURE = "processFlow(Map)";
        TRACE.entering(SIGNATURE);
        String accessToken = null;
        // The cache key is the server URL, client ID and scope joined by underscores: client app1
        // with scope read gives the URL followed by _app1_read, and a null scope appends null.
        StringBuilder keyToken = new StringBuilder(accessTokenServer.toString())
                        .append("_").append(clientID).append("_").append(scope);
        // The cache is read only when caching is enabled, though a fetched token is stored below
        // either way.
        if (isUseOauthNativeFlowAccessTokenCaching() && tokenCache.getToken(keyToken.toString()) != null){
            accessToken =  tokenCache.getToken(keyToken.toString());
        } else {
            Map <String,String> reqHeads = new HashMap<>();
            
            // The body starts as grant_type=client_credentials, and each later pair is
            // URL-encoded, so scope read write becomes &scope=read+write.
            StringBuffer query  = new StringBuffer (GRANT_TYPE)
                    .append("=").append("client_credentials");
            try {
                if (!isEmptyString(scope)) {
                    query.append("&").append(SCOPE).append("=").append(URLEncoder.encode(scope, "UTF-8"));
                }
                OAuthAttribute.OAuth20AddtionalParam param;
                // Parameters of type HttpHeader become request headers and every other type is
                // appended to the body, in the map's iteration order.
                for (Iterator<String> keys=addtionalParams.keySet().iterator(); keys.hasNext();) {
                    param = this.addtionalParams.get(keys.next());
                    switch (param.paramType) {
                        case HttpHeader:
                            reqHeads.put(param.paramName, param.paramValue);
                            break;
                        default:
                            query.append("&").append(URLEncoder.encode(param.paramName ,"UTF-8")).
                                    append("=").append(URLEncoder.encode(param.paramValue,"UTF-8"));
                    }
                }
                // QUERY puts client_id and client_secret in the body, each only when it is
                // non-empty.
                if (authReqType.equals(Oauth20AuthServerRequestType.QUERY)) {
                    if (!isEmptyString(clientID)) {
                       query.append("&").append(CLIENT_ID).append("=").append(URLEncoder.encode(clientID, "UTF-8"));
                    }
                    if (!isEmptyString(new String (clientSecret))) {
                        query.append("&").append(CLIENT_SECRET).append("=").append(URLEncoder.encode(new String (clientSecret), "UTF-8"));
                    }
                } else if (authReqType.equals(Oauth20AuthServerRequestType.HEADER)) {
                    try {
                        // Basic credentials are the Base64 of client ID, colon and secret, e.g.
                        // app1:pw. This is put after the HttpHeader parameters, so it replaces any
                        // additional header also named Authorization.
                        reqHeads.put(AUTH_HEADER_NAME,"Basic "+ new Binary (clientID+":"+new String (clientSecret)).toBase64String(false));
                    } catch (Exception e) {
                        TRACE.catching(SIGNATURE, e);
                        TRACE.errorT(SIGNATURE, "Error while processing Authorization request!",e);
                        throw new HttpCallException("OAuth 2.0 Client Credentials Grant", accessTokenServer.toString(), "Error while processing Authorization request!");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, "Error while encoding Authorization request!",e);
                throw new HttpCallException("OAuth 2.0 Client Credentials Grant", accessTokenServer.toString(), "Error while encoding Authorization request:"+e.getMessage());
            }

            // A POST with the form body; createClient adds the HTTPS socket factory and the proxy,
            // and fails on incomplete proxy credentials.
            HTTPWrapper accessTokenClient = createClient(accessTokenServer, 
                                                HTTPWrapper.Operation.POST, query.toString(), XFORMURLENCODED, proxy);
            TRACE.debugT(SIGNATURE, "query to send prepared, length = "+query.length());
            if (reqHeads != null) {
                TRACE.debugT(SIGNATURE, "adding headers = "+reqHeads.keySet());
                accessTokenClient.setHeaders(reqHeads);
            }
            try {
                TRACE.debugT(SIGNATURE, "calling access token server URL: "+accessTokenServer.toString());
                accessTokenClient.executeCall();
                int statusCode = accessTokenClient.getStatusCode();
                String content = accessTokenClient.getResponseBodyAsString();
                TRACE.debugT(SIGNATURE, "Server returned code: "+statusCode);
                // Only 200 is accepted; any other status, including other 2xx codes, raises
                // HttpCallException carrying the response body.
                if (statusCode != 200) {
                    throw new HttpCallException("OAuth 2.0 Client Credentials Grant", accessTokenServer.toString(), "Error while obtaining access token - response code: "+statusCode+"\r\nresponse:\r\n"+content);
                }
                OAuth20CacheRecord oauthRecord = getAccessTokenFromResponse(accessTokenClient);
                // Stored whatever the caching flag says, under the same key read above.
                tokenCache.addToken(keyToken.toString(), oauthRecord);
                accessToken =  oauthRecord.getToken();
            } catch (JSONException | IOException | SSLException e) {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, "Error while processing Authorization request!",e);
                throw new HttpCallException("OAuth 2.0 Client Credentials Grant", accessTokenServer.toString(), "Error while processing Authorization request:"+e.getMessage());
            } finally {
                // The client is closed whether the call succeeds or fails.
                accessTokenClient.close();
            }
        }
        TRACE.debugT(SIGNATURE, "access token extracted");
	// Replaces any Authorization header already in the caller's map.
	addAuthHeader(headers, accessToken);
        TRACE.debugT(SIGNATURE, "headers updated to: "+headers.keySet());
        TRACE.exiting(SIGNATURE);
    }
}
