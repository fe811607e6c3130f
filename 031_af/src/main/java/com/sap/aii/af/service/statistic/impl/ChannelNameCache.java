/*
 * Remembers the channel name stored for a scenario, keyed by up to eight scenario fields, and
 * answers lookups for five minutes after each entry was stored. One shared instance is handed out
 * by getInstance. As an UpdateCallback it drops every entry when an update starts or ends, and
 * clear does the same, by swapping in a new empty map.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.service.cpa.impl.callback.UpdateCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class ChannelNameCache implements UpdateCallback {
	
	/**
	 * Pairs a channel name with the time it was stored; toString shows that time as a UK-style
	 * short date and long time in UTC.
	 */
	private class ChannelNameCacheEntry {
		String channelName = null;
		long creationTime = 0;
		public ChannelNameCacheEntry(String pChannelName) {
			channelName = pChannelName;
			creationTime = System.currentTimeMillis();
		}
		public String getChannelName() {
			return channelName;
		}
		public long getCreationTime() {
			return creationTime;
		}
		@Override
		public String toString() {
			StringBuilder s = new StringBuilder();
			DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.LONG, Locale.UK);
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			s.append(channelName).append("; ").append(dateFormat.format(new Date(creationTime))).append(" UTC");
			return s.toString();
		}
	}

	/**
	 * 5*60*1000 = 300000 ms, i.e. five minutes from creation.
	 */
	private static long CACHE_ENTRY_EXPIRATION_TIME = 5*60*1000;

	private HashMap<String, ChannelNameCacheEntry> scenarioToChannelNameMap = new HashMap<String, ChannelNameCacheEntry>();

	private static ChannelNameCache instance = null;
	
	/**
	 * The instance is created lazily on the first call and reused afterwards.
	 */
	public static ChannelNameCache getInstance() {
		if (instance==null) {
			instance = new ChannelNameCache();
		} 
		return instance;
	}
	
	private ChannelNameCache() {
		
	}

	/**
	 * Joins the eight fields with '|' and writes null as empty, so null and "" give the same key;
	 * e.g. the short form with direction "OUT" and id "S1" yields "||||||OUT|S1".
	 */
	private String buildScenarioIDString(String fParty, String tParty,
			String fService, String tService, String action, String actionNS,
			String direction, String allInOneScenarioID) {
		StringBuilder scenarioIDString = new StringBuilder();
		scenarioIDString.append(fParty==null?"":fParty);
		scenarioIDString.append('|');
		scenarioIDString.append(tParty==null?"":tParty);
		scenarioIDString.append('|');
		scenarioIDString.append(fService==null?"":fService);
		scenarioIDString.append('|');
		scenarioIDString.append(tService==null?"":tService);
		scenarioIDString.append('|');
		scenarioIDString.append(action==null?"":action);
		scenarioIDString.append('|');
		scenarioIDString.append(actionNS==null?"":actionNS);
		scenarioIDString.append('|');
		scenarioIDString.append(direction==null?"":direction);
		scenarioIDString.append('|');
		scenarioIDString.append(allInOneScenarioID==null?"":allInOneScenarioID);
		return scenarioIDString.toString();
	}

	
	public void addChannel(String fParty, String tParty, String fService, String tService, String action, String actionNS, String direction, String allInOneScenarioID, String channelName) {		
		String scenarioIDString = buildScenarioIDString(fParty, tParty, fService, tService, action, actionNS, direction, allInOneScenarioID);

		synchronized (scenarioToChannelNameMap) {
			// Storing the same key again replaces the entry and restarts its five-minute lifetime.
			scenarioToChannelNameMap.put(scenarioIDString.toString(), new ChannelNameCacheEntry(channelName));
		}
	}

	public String getChannelName(String fParty, String tParty, String fService, String tService, String action, String actionNS, String direction, String allInOneScenarioID) {
		String scenarioIDString = buildScenarioIDString(fParty, tParty, fService, tService, action, actionNS, direction, allInOneScenarioID);
		try {
			ChannelNameCacheEntry cacheEntry = scenarioToChannelNameMap.get(scenarioIDString.toString());
			if (cacheEntry==null) return null;
			// Expired entries are only skipped, not removed; they stay in the map until the whole
			// map is replaced.
			if (System.currentTimeMillis()-cacheEntry.getCreationTime()>CACHE_ENTRY_EXPIRATION_TIME) {
				return null;
			} else {
				return cacheEntry.getChannelName();
			}
		} catch (Exception e){
			// Any Exception or Error during lookup is turned into null, so callers see a miss
			// rather than a failure.
			return null;
		} catch (Error err){
			return null;
		}
	}
	
	/**
	 * Shorthand for scenarios identified only by direction and scenario id; the six party, service
	 * and action fields stay empty in the key.
	 */
	public void addChannel(String direction, String allInOneScenarioID, String channelName) {
		addChannel(null, null, null, null, null, null, direction, allInOneScenarioID, channelName);
	}

	public String getChannelName(String direction, String allInOneScenarioID) {
		return getChannelName(null, null, null, null, null, null, direction, allInOneScenarioID);
	}

	public void updateEnd() {
		synchronized (scenarioToChannelNameMap) {
			scenarioToChannelNameMap = new HashMap<String, ChannelNameCacheEntry>();
		}
		
	}

	public void updateStart() {
		synchronized (scenarioToChannelNameMap) {
			scenarioToChannelNameMap = new HashMap<String, ChannelNameCacheEntry>();
		}
	}
	
	public void clear() {
		synchronized (scenarioToChannelNameMap) {
			scenarioToChannelNameMap = new HashMap<String, ChannelNameCacheEntry>();
		}
	}

	public String toString(){
		return scenarioToChannelNameMap.toString();
	}
}
