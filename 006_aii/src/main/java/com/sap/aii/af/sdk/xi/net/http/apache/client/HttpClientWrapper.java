/*
 * Holds one HTTP client shared by every caller, built lazily on first use. getInstance checks for
 * the client without a lock, and init checks again under the class lock before building it. The
 * client uses a pooling connection manager, an SSL socket factory with the default hostname
 * verifier, the wrapper's shared credentials provider and lax redirects. The auth cache is not
 * wired into the client; callers fetch it and attach it to their own request contexts.
 */
package com.sap.aii.af.sdk.xi.net.http.apache.client;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.ssl.SSLContextBuilder;

public class HttpClientWrapper {

	private static HttpClientWrapper INSTANCE = new HttpClientWrapper();

	private final CredentialsProvider credsProvider = new BasicCredentialsProvider();
	private final BasicAuthCache authCache = new BasicAuthCache();
	private CloseableHttpClient httpclient;

	/**
	 * Inhibits instantiation
	 */
	protected HttpClientWrapper() {
		super();
	}

	/**
	 * @return the credsProvider
	 */
	public CredentialsProvider getCredsProvider() {
		return credsProvider;
	}

	/**
	 * @return the authCache
	 */
	public BasicAuthCache getAuthCache() {
		return authCache;
	}

	/**
	 * @return the httpclient
	 */
	public CloseableHttpClient getHttpclient() {
		return httpclient;
	}

	/**
	 * The first check skips the lock once the client exists; when threads race on an empty client,
	 * init's second check under the lock lets only one of them build it.
	 */
	protected static HttpClientWrapper getInstance()
			throws NoSuchAlgorithmException, KeyStoreException,
			KeyManagementException {
		if (INSTANCE.httpclient == null) {
			init();
		}
		return INSTANCE;
	}

	protected synchronized static void init() throws NoSuchAlgorithmException,
			KeyStoreException, KeyManagementException {

		if (INSTANCE.httpclient == null) {
			RequestConfig requestConfig = RequestConfig.DEFAULT;
			PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager();
			// The pool allows at most 200 open connections overall and at most 42 to any single
			// route (scheme, host and port).
			cm.setMaxTotal(200);
			cm.setDefaultMaxPerRoute(42);

			// No key or trust material is loaded into the builder before build is called.
			SSLContextBuilder contextBuilder = SSLContextBuilder.create();
			SSLContext sslContext = contextBuilder.build();
			SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(
					sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());

			HttpClientBuilder builder = HttpClients.custom();
			builder.setConnectionManager(cm)
					.setSSLSocketFactory(sslSocketFactory)
					.setDefaultCredentialsProvider(INSTANCE.credsProvider)
					.setRedirectStrategy(new LaxRedirectStrategy())
					.setDefaultRequestConfig(requestConfig);

			INSTANCE.httpclient = builder.build();
		}
	}

}
