/*
 * Caches channel names keyed by a scenario made of the party, service, action, action namespace
 * and direction arguments. addChannel and getChannelName build the same pipe-joined key. An entry
 * counts as valid for five minutes after it was stored, and this is checked on each read. As an
 * UpdateCallback, updateStart and updateEnd each drop every entry by replacing the map, as clear
 * does. Callers share one lazily created instance through getInstance.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.service.cpa.impl.callback.UpdateCallback;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class ChannelNameCache implements UpdateCallback {
  
  /**
   * Expiry is measured from creationTime, the moment the entry was stored, not from its last read.
   */
  private class ChannelNameCacheEntry {
    
    String channelName;
    long creationTime;
    
    public ChannelNameCacheEntry(String channelName) {
      this.channelName = channelName;
      this.creationTime = System.currentTimeMillis();
    }
    
    public String getChannelName() {
      return channelName;
    }
    
    public long getCreationTime() {
      return creationTime;
    }
    
    public String toString() {
      // Formats the creation time as a short UK-style date and time in UTC, for display in
      // toString only.
      DateFormat dateFormat = DateFormat.getDateTimeInstance (DateFormat.SHORT, DateFormat.SHORT, Locale.UK);
      dateFormat.setTimeZone (TimeZone.getTimeZone ("UTC"));
      return channelName + ";" + dateFormat.format(new Date(creationTime));
    }
  }
  
  //5 minutes
  private static long CACHE_ENTRY_EXPIRATION_TIME = 300000; 
  /**
   * Maps each scenario key string to its ChannelNameCacheEntry.
   */
  private HashMap szenarioToChannelNameMap = new HashMap();
    
  private static ChannelNameCache instance = null;
  
  /**
   * Creates the shared instance on the first call and returns the same one afterwards.
   */
  public static ChannelNameCache getInstance() {
    if (null==instance) {
      instance = new ChannelNameCache();
    }
    return instance;
  }
  
  private ChannelNameCache() {
    // private constructor for the singleton
  }
  
  /**
   * Null arguments become the text "null", so every key has seven fields. For example, ("A", null,
   * "S1", "S2", "op", "ns", "out") gives "A|null|S1|S2|op|ns|out". A null argument and the literal
   * string "null" therefore produce the same key.
   */
  private String buildSzenarioIDString(String fParty, 
      String tParty,
      String fService, 
      String tService, 
      String action,
      String actionNS, 
      String direction) {
    
    StringBuffer szenarioIDString = new StringBuffer();
    
    szenarioIDString
      .append((null==fParty)?("null"):(fParty))
      .append('|')
      
      .append((null==tParty)?("null"):(tParty))
      .append('|')
      
      .append((null==fService)?("null"):(fService))
      .append('|')
      
      .append((null==tService)?("null"):(tService))
      .append('|')
      
      .append((null==action)?("null"):(action))
      .append('|')
    
      .append((null==actionNS)?("null"):(actionNS))
      .append('|')
      
      .append((null==direction)?("null"):(direction));
    
    return szenarioIDString.toString();
  }
  
  public void addChannel(String fParty, 
      String tParty,
      String fService, 
      String tService, 
      String action,
      String actionNS,  
      String direction, String channelName) {
    
    String szenarioIDString = 
      buildSzenarioIDString(fParty, tParty, fService, tService, action, actionNS, direction);
    
    synchronized (this.szenarioToChannelNameMap) {
      // Replaces any entry already stored for the same scenario and restarts its five-minute
      // lifetime.
      szenarioToChannelNameMap.put(szenarioIDString.toString(), new ChannelNameCacheEntry(channelName));
    }    
  }
  
  public String getChannelName(String fParty, 
      String tParty,
      String fService, 
      String tService, 
      String action,
      String actionNS,
      String direction) {
    
    String szenarioIDString = 
      buildSzenarioIDString(fParty, tParty, fService, tService, action, actionNS, direction);
    
    try {
      ChannelNameCacheEntry cacheEntry = 
      (ChannelNameCacheEntry)szenarioToChannelNameMap.get(szenarioIDString.toString());
      
      if (null==cacheEntry) {
        return null;
      }
      
      //check if we can return this value
      if ((System.currentTimeMillis() - cacheEntry.getCreationTime()) > CACHE_ENTRY_EXPIRATION_TIME) {
        return null;
      }
      
      return cacheEntry.getChannelName();
      
    } catch (Exception ex) {
      return null;
    } catch(Error err) {
      return null;
    }   
  }
  
  /**
   * @see com.sap.aii.af.service.cpa.impl.callback.UpdateCallback#updateEnd()
   */
  public void updateEnd() {
    // Dropping entries at both the start and the end of an update also discards names cached while
    // the update was running.
    synchronized (szenarioToChannelNameMap) {
      // clear the cache  
      szenarioToChannelNameMap = new HashMap();
    }
  }

  /**
   * @see com.sap.aii.af.service.cpa.impl.callback.UpdateCallback#updateStart()
   */
  public void updateStart() {
    synchronized (szenarioToChannelNameMap) {
      // clear the cache  
      szenarioToChannelNameMap = new HashMap();
    }    
  }
  
  public void clear() {
    synchronized (szenarioToChannelNameMap) {
      // clear the cache  
      szenarioToChannelNameMap = new HashMap();
    }    
  }
  
  public String toString() {
    return szenarioToChannelNameMap.toString();
  }
}
