/*
 * Caches objects by long hash, separately per thread for a named cache, and records where each hit
 * or put came from. MyThreadLocal gives each thread its own TLCacheData, or one shared instance in
 * singleton mode. It also enters that data in the static mTLCaches registry under cache name and
 * thread id, so any thread can clear it. getObject and putObject act only while isCache holds.
 * With the MBean service enabled, each new name and each new cache data is exposed as a platform
 * MBean.
 */
package com.sap.aii.utilxi.core.cache;

import com.sap.aii.utilxi.core.cache.mbean.TLCacheInfo;
import com.sap.aii.utilxi.core.cache.mbean.TLCacheThreadInfo;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.mbean.MBeanService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

/**
 * Implementation of a thread lokal cache.
 *
 */
public class TLCache {

  private final Logger sLog = Logger.getLogger(TLCache.class);

  /**
   * Supplies the stack IDs recorded for hits and puts, and prints sets of those IDs in
   * dumpLocations.
   */
  private final StackMemorizer sMemorizer = new StackMemorizer();

  /**
   * Holds one thread's entries, distinct locations, access log and hit count, or the shared ones
   * in singleton mode. As an inner class it reads the owning TLCache's name, logger and flags.
   */
  public final class TLCacheData {
    private final Map<Long, Object> mCachedElements      = new HashMap<>();       // Hash and the object itself.
    private final Set<Long>         mCachedLocations     = new HashSet<>();       // Stack IDs from which the cache was accessed.
    private final ByteArrayOutputStream mAccessLog           = new ByteArrayOutputStream();
    private final PrintStream       mAccessLogStream     = new PrintStream(mAccessLog);
    private long                    mCacheHits           = 0;

    public void clear() {
      mCachedElements.clear();
      mCachedLocations.clear();
      // Flushes first so that reset also discards bytes still pending in the print stream.
      mAccessLogStream.flush();
      mAccessLog.reset();
      mCacheHits = 0;
    }

    public long getCacheSize() {
      return mCachedElements.size();
    }

    public long getCacheHits() {
      return mCacheHits;
    }

    public long getLocationCount() {
      return mCachedLocations.size();
    }

    /**
     * Adds the location to the set of distinct locations, then records or prints the access as the
     * owner's flags say. For a hit at location 42, the access log gets "|42|H:" plus the object,
     * or just "H:" for location -1. Print access logs "|#|C|<name>|42|H:" plus the object.
     */
    public void memorizeLocation(Long location, boolean get, Object res) {
      mCachedLocations.add(location);
      if (isRememberStack()) {
        dump(mAccessLogStream, (location.longValue() == -1L ? "" : "|"+location.longValue()+"|") + (get ? "H:" : "P:"), res);
      }

      if (isPrintAccess()) {
        dump("|#|C|"+mName+"|"+location.longValue()+(get ? "|H:" : "|P:"), res); // Indentifier for cache usage -> |#|C|
      }
    }

    public void dumpLocations(PrintStream out) {
      sMemorizer.dump(out, mCachedLocations);
    }

    public void dumpLocations() {
      sMemorizer.dump(mCachedLocations);
    }

    public void dumpElements(PrintStream out) {
      for (Object el : mCachedElements.values()) {
        dump(out, "|#|SE|", el); // Indentifier for cache content -> |#|SE|
      }
    }

    public void dumpElements() {
      for (Object el : mCachedElements.values()) {
        dump("|#|SE|", el);
      }
    }

    /**
     * Holding the stream's monitor keeps other println calls on it from landing between the header
     * and the end marker.
     */
    public void dumpAccess(PrintStream out) {
      synchronized (out) {
        out.println("|#|SA|"+mName+"|:"); // Indentifier for cache access dump -> |#|SA|
        try {
          mAccessLog.writeTo(out);
        } catch (IOException e) {
          sLog.error("IO exception during dump Access Cache"+e);
        }
        out.println("|#|#|"); // End marker of the cache access dump -> |#|#|
      }
    }

    /**
     * Logs only the header and end marker with the cache name, and none of the recorded access
     * log.
     */
    public void dumpAccess() {
      StringBuffer sb = new StringBuffer(64);
      sb.append("|#|SA|").append(mName).append("|#|#|");
      sLog.error(sb.toString());
    }
  }

  /**
   * Maps cache name to a map of thread id to that thread's cache data, and is shared by all
   * instances. Every read and write of it holds its lock.
   */
  private final static Map<String, Map<Long, TLCacheData>> mTLCaches = new HashMap<>();

  private final MyThreadLocal mObjectMap = new MyThreadLocal();
  private TLCacheData mSingeltonCacheData = null;
  private volatile boolean mUseSingleton = false;

  public void setSingleton(boolean singelton) {
    mUseSingleton = singelton;
  }

  public boolean isSingleton() {
    return mUseSingleton;
  }

  private final TLCacheData getTLCache() {
    return mObjectMap.get();
  }

  static volatile boolean mCacheAll    = true;
  final boolean isEnabled;
  /**
   * Off at start, so an instance caches nothing until setCaching(true) is called.
   */
  volatile boolean mCache     = false;
  private volatile boolean mRememberStack = true; // Record the stack ID of each cache access.
  private boolean mDumpAccess  = false; // Dump the cache response and location. Events will delimited by |#| to distinguish to "normal" logs.

  private String mName;

  public boolean getCaching() {
    return mCache;
  }

  /**
   * Turning caching off empties every thread's data under this name, so turning it on again starts
   * from empty caches.
   */
  public void setCaching(boolean enable) {
    if (mCache == enable) {
        return;
    }

    if (!enable) {
      synchronized(mTLCaches) {
        // Only enabled instances add their name to the registry, so a disabled instance may find
        // no entry.
        Map<Long, TLCacheData> caches = mTLCaches.get(mName);
        if (caches != null) {
          for (TLCacheData cahceE : caches.values()) {
            cahceE.clear();
          }
        }
      }
    }

    mCache = enable;
  }

  public final boolean isCache() {
    return isEnabled && mCache && mCacheAll;
  }

  /**
   * Disabled instances stop here with no registry entry and no MBean. isCache stays false for
   * them, so they never create thread data. Only the first enabled instance of a name creates the
   * entry and registers the MBean; later ones with that name share the entry.
   */
  public TLCache(String name, boolean enableCache) {
    mName = name;
    isEnabled = enableCache;
    boolean doRegisterMBean = false;
    if (!isEnabled) {
      return;
    }
    
    synchronized(mTLCaches) {
      if (mTLCaches.get(name) == null) {
        mTLCaches.put(name, new HashMap<Long, TLCacheData>());
        doRegisterMBean = true;
      }
    }
    
    if (isEnabled && doRegisterMBean && MBeanService.isEnabled()) {
      registerCache(this);
    }
  }
  
  /**
   * Registers a TLCacheInfo under IntegrationBuilder:type=ObjectCache,name=<name>. If the name
   * gives an invalid ObjectName, it returns without registering or logging.
   */
  private void registerCache(TLCache objectCache){
    TLCacheInfo mbean = null;
    MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
    
    ObjectName sObject;
    try {
      sObject = new ObjectName("IntegrationBuilder:type=ObjectCache,name=" + mName);
    } catch (Exception e1) {
      return;
    }
    try {
      mbean = new TLCacheInfo(objectCache);
    }
    catch (NotCompliantMBeanException e1) {
      sLog.error("Cannot create mbean of type TlCacheInfo", e1);
    }
    try {
      mbs.registerMBean(mbean, sObject);
    }catch(Exception e){
      sLog.error("Cannot register mbean of type TlCacheInfo", e);          
    }
  }

    /**
     * The ObjectName adds the current thread's name and id, so this runs on the thread that owns
     * the data.
     */
    private void registerCacheData(TLCacheData map){
    TLCacheThreadInfo mbean = null;
    MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

    ObjectName sObject;
    try {
      sObject = new ObjectName("IntegrationBuilder:type=ObjectCache,name=" + mName + ", thread="
          + Thread.currentThread().getName() + "(" + Thread.currentThread().getId() + ")");      
    } catch (Exception e1) {
      return;
    }
    try {
      mbean = new TLCacheThreadInfo(map);
    }
    catch (NotCompliantMBeanException e1) {
      sLog.error("Could not TLCacheThreadInfo instance",e1);          
    }
    try {
      mbs.registerMBean(mbean, sObject);
    }catch(Exception e){
      sLog.error("Could not register MBean on MBean server",e);
          
    }
  }

  /**
   * Runs on a thread's first getTLCache call, which is reached only after isCache, so the registry
   * entry made by the enabled constructor exists. The singleton flag is read only at that point;
   * threads that already have data keep it. In singleton mode all threads share one data, listed
   * under each thread id, but only the thread that created it registers the MBean.
   */
  private final class MyThreadLocal extends ThreadLocal<TLCacheData> {
    @Override
    protected TLCacheData initialValue() {
      boolean register = true;
      TLCacheData map;
      if (isSingleton()) {

        if (mSingeltonCacheData == null) {
          mSingeltonCacheData = new TLCacheData();
        } else {
          register = false;
        }
        map = mSingeltonCacheData;
      } else {
        map = new TLCacheData();
      }

      synchronized(mTLCaches) {
        mTLCaches.get(mName).put(Thread.currentThread().getId(), map);
      }
      if (register && MBeanService.isEnabled()) {
        registerCacheData(map);
      }
      return map;
    }
  }

  protected void dump(PrintStream out, String prefix, Object res) {
    out.println( prefix+res);
  }

  protected void dump(String prefix, Object res) {
    sLog.error( prefix+res);
  }


  /**
   * Returns null when caching is off or nothing is stored, so a stored null also reads as a miss.
   * A hit bumps the hit count and records its location, using the caller's stack ID when ID is
   * null. A miss records nothing.
   */
  public Object getObject(long hash, Long ID) {
    if (!isCache()) {
      return null;
    }

    TLCacheData myCache = getTLCache();

    Object res = myCache.mCachedElements.get(hash);
    if (res != null ) {
      myCache.mCacheHits++;

      if (ID == null) {
        ID = getParentStackID();
      }

      myCache.memorizeLocation(ID, true, res);
    }

    return res;
  }

  /**
   * Unless both stack recording and caching are on, these ID methods return NO_STACK_INFO without
   * asking sMemorizer.
   */
  public Long getMyStackID() {
    if (isRememberStack() && isCache()) {
      return sMemorizer.getStackID(1);
    } else {
      return StackMemorizer.NO_STACK_INFO ;
    }
  }

  public Long getParentStackID() {
    if (isRememberStack() && isCache()) {
      return sMemorizer.getStackID(2);
    } else {
      return StackMemorizer.NO_STACK_INFO ;
    }
  }

  /**
   * Replaces any earlier value under the hash in the calling thread's cache. With print access on,
   * a put is logged twice: once as |P: by memorizeLocation and once as |PUT: below.
   */
  public void putObject(long hash, Object res, Long ID) {
    if (!isCache()) {
      return;
    }

    TLCacheData myCache = getTLCache();

    myCache.mCachedElements.put(hash, res);

    // Use the caller's stack ID if none was given.
    if (ID == null) {
      ID = getParentStackID();
    }
    myCache.memorizeLocation(ID, false, res);

    if (isPrintAccess()) {
      dump("|#|C|"+mName+"|"+ID.longValue()+"|PUT: ", res);
    }
  }

  public static boolean getAllCaching() {
    return TLCache.mCacheAll;
  }

  /**
   * Disabling clears every cache of every name under the registry lock before the flag drops. An
   * unchanged value returns at once.
   */
  public static void setAllCaching(boolean enable) {
    if (TLCache.mCacheAll == enable) {
      return;
    }

    synchronized(mTLCaches) {
      if (!enable) {
        TLCache.clearAllCaches();
      }

      TLCache.mCacheAll = enable;
    }
  }

  public void clearCaches() {
    // Iterates the registry under its lock, like clearAllCaches.
    synchronized (mTLCaches) {
      Map<Long, TLCacheData> caches = mTLCaches.get(mName);
      if (caches != null) {
        for (TLCacheData cahceE : caches.values()) {
          cahceE.clear();
        }
      }
    }
  }

  /**
   * Empties all thread data of all names, while registry entries and flags stay as they are.
   */
  public static void clearAllCaches() {
    synchronized (mTLCaches) {
      for (Map<Long, TLCacheData> e : mTLCaches.values()) {
        for (TLCacheData cahceE : e.values()) {
          cahceE.clear();
        }
      }
    }
  }

  // Remember stack --> store stack information during cache.
  public final void setRememberStack(boolean dumpStack) {
   this.mRememberStack = dumpStack;
  }

  public final boolean isRememberStack() {
    return mRememberStack;
  }

  public final void setPrintAccess(boolean dumpAccess) {
    this.mDumpAccess = dumpAccess;
  }

  public final boolean isPrintAccess() {
    return mDumpAccess;
  }

  public void dump(String message){
    sLog.error(message);
  }

}
