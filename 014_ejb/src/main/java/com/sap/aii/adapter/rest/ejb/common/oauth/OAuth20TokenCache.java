/*
 * Process-wide cache of OAuth 2.0 tokens keyed by string, where each record holds a token and an
 * absolute expiry time in epoch milliseconds. getInstance lazily creates the single instance under
 * the class lock. The addToken methods store records, and getToken hands a token back only while
 * its expiry lies in the future, evicting it otherwise. resetTokenCache empties the cache by
 * swapping in a new map.
 */
package com.sap.aii.adapter.rest.ejb.common.oauth;

import com.sap.aii.af.lib.trace.MessageTrace;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OAuth20TokenCache {

	private static MessageTrace TRACE = new MessageTrace(
			OAuth20TokenCache.class.getName());

	private Map<String, OAuth20CacheRecord> cache = new ConcurrentHashMap<String, OAuth20CacheRecord>();
	private static OAuth20TokenCache instance;

	private OAuth20TokenCache() {
	}

	public synchronized static OAuth20TokenCache getInstance() {
		String SIG = "OAuth20TokenCache.getInstance()";
		if (instance == null) {
			instance = new OAuth20TokenCache();
			TRACE.debugT(SIG, "OAuth20TokenCache created");
		}

		return instance;
	}

	public String getToken(String key) {
		String SIG = "getToken(String)";
		OAuth20CacheRecord value = cache.get(key);
		TRACE.debugT(SIG, "Searching for OAuth20Token in the cache ...");
		if (value != null) {
			Instant inst = Instant.ofEpochMilli(value.getExpiresIn());
			// Strict comparison, so a record whose expiry equals the current millisecond already
			// counts as expired.
			if (value.getExpiresIn() > System.currentTimeMillis()) {
				TRACE.debugT(SIG, "Token for key: " + key + " is found and expires in: "
						+ LocalDateTime.ofInstant(inst, ZoneId.systemDefault()));
				return value.getToken();
			}

			TRACE.debugT(SIG, "Token for key: " + key + " is already exipred: "
					+ LocalDateTime.ofInstant(inst, ZoneId.systemDefault()));
			// Removes the expired entry so the next lookup for this key misses at once and the
			// caller fetches a new token.
			cache.remove(key);
		}
		return null;
	}

	/**
	 * 
	 * @param key
	 * @param token
	 * @param expiresIn
	 *            in seconds
	 */
	public void addToken(String key, String token, long expiresIn) {
		String SIG = "addToken(String, String, long)";
		// Turns the relative lifetime in seconds into an absolute deadline; for example, expiresIn
		// 3600 gives now plus 3,600,000 ms.
		cache.put(key,
				new OAuth20CacheRecord(token, System.currentTimeMillis() + expiresIn * 1000));
		TRACE.debugT(SIG,
				"Add record to OAuth20TokenCache with key: " + key + " value: ****** expiresIn: "
						+ expiresIn + " sec.");
	}

	/**
	 * Adds a ready-made cache record under the given key.
	 * 
	 * @param key
	 * @param cacheRec
	 */
	public void addToken(String key, OAuth20CacheRecord cacheRec) {
		String SIG = "addToken(String, OAuth20CacheRecord)";
		// The record's getExpiresIn must already be an absolute epoch-millisecond time, because
		// getToken compares it directly with the current time.
		cache.put(key, cacheRec);
		Instant inst = Instant.ofEpochMilli(cacheRec.getExpiresIn());
		TRACE.debugT(SIG,
				"Add record to OAuth20TokenCache with key: " + key
						+ " value: ****** expiresIn: "
						+ LocalDateTime.ofInstant(inst, ZoneId.systemDefault()));
	}

	public void resetTokenCache() {
		String SIG = "resetTokenCache()";
		// Assigning a new map drops every stored record at once.
		cache = new ConcurrentHashMap<String, OAuth20CacheRecord>();
		TRACE.debugT(SIG, "OAuth20TokenCache reset successfully {0}", new Object[] { cache });
	}
}
