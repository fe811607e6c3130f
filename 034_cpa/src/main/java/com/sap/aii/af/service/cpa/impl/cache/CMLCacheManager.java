/*
 * Caches CPA objects in memory and finds them by object id, by alternative key or by partial key.
 * Channels and bindings go into two concurrent maps, and every other object goes into one named
 * cache region, grouped under its object name and loaded from the database on a miss. Two side
 * indexes map a group and key to an AlternateCacheObject, and a partial key to object type names
 * and id lists; lookups turn a key into ids, then ids into objects through getFromCML. start must
 * run before the region is used, stop closes it and clears all maps, and update resizes the
 * region's count limits.
 */
package com.sap.aii.af.service.cpa.impl.cache;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.AttributeExtendedCPAObject;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPACacheException;
import com.sap.aii.af.service.cpa.impl.exception.CPADBException;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectKeyException;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.util.cache.CacheGroup;
import com.sap.util.cache.CacheRegion;
import com.sap.util.cache.CacheRegionFactory;
import com.sap.util.cache.RegionConfigurationInfo;
import com.sap.util.cache.exception.CacheException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single shared instance; all state is per instance but reached only through getInstance, since
 * the constructor is private.
 */
public class CMLCacheManager {
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/CMLCacheManager.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);
  
  /**
   * Property names for the region's count limits, read at start through StartupManager with the
   * paired default as fallback, and read again from the Properties given to update.
   */
  private static String THRESHOLD_START_EVICTION = "thresholdStartEviction";
  private static String THRESHOLD_START_EVICTION_DEFAULT= "100000";
  private static String OBJECTS_UPPER_LIMIT = "cacheObjectsUpperLimit";
  private static String OBJECTS_UPPER_LIMIT_DEFAULT= "100000";
  private static String OBJECTS_CRITICAL_LIMIT = "cacheObjectsCriticalLimit";
  private static String OBJECTS_CRITICAL_LIMIT_DEFAULT = "150000";
  
	/**
	 * Created eagerly when the class loads; its maps are replaced by start, so entries added
	 * before start are discarded.
	 */
	private static CMLCacheManager INSTANCE = new CMLCacheManager();
	
	/**
	 * Name of the cache region that holds every CPA object except channels and bindings.
	 */
	private static final String CACHE_OBJECTS = "CPACacheObjects";
	
	// CPAObjects group and alternate key pair 
	private ConcurrentHashMap<String, Map<String,AlternateCacheObject>> alternativeKeys =
		new ConcurrentHashMap<String, Map<String,AlternateCacheObject>>();
	
	// Partial key and the object ids per group 
	private ConcurrentHashMap<String, Map<String,List<String>>> partialKeys = 
		new ConcurrentHashMap<String, Map<String,List<String>>>(); 
	
	// Channels and bindings are kept here instead of in the CML region
  private ConcurrentHashMap<String,Channel> channels = new ConcurrentHashMap<String, Channel>();
  private ConcurrentHashMap<String,Binding> bindings = new ConcurrentHashMap<String, Binding>();
	
  /**
   * Lock for putting objects in cache
   */
	private Object lockcml = new Object();
	
	/**
	 * Indicator for the cache status
	 */
	private static volatile boolean started = false;
	
	private CMLCacheManager() {
	}
	
	public static CMLCacheManager getInstance() { 
		return INSTANCE;
	}
	
	/**
	 * The group is the object's name, so the region groups objects by their name. When the region
	 * cannot be found, nothing is stored at all, including channels and bindings, and no exception
	 * is raised.
	 */
	public void addCPAObjectToCache(CPAObject obj) throws CPACacheException { 
    final String SIG = "addCPAObjectToCache(obj)";
    TRACE.entering(SIG, new Object[] { obj });
    
		CacheRegion region = getCacheRegion(CACHE_OBJECTS);
		
		// Cache Group to be used
		String group = obj.getObjectName();
		
		if (region != null) { 
			
			try { 
				// Writes run under lockcml, the same lock start, stop and update use, so a put
				// never overlaps a region being defined, closed or resized.
				synchronized (lockcml) { 
					String objid = obj.getObjectId();
					if(obj instanceof Channel){
						channels.put(objid,(Channel) obj);
	        }else if(obj instanceof Binding){
	          bindings.put(objid,(Binding) obj);
	        }else{
	          region.getCacheFacade().put(objid,obj,group);
	        }
					
				}
				
			} catch (CacheException e) {
				throw TRACE.throwing(SIG, new CPACacheException( 
					"Exception during adding CPAObjet to CML cache ", e)
				);
			}
		}
		TRACE.exiting(SIG);
	}
  
  /**
   * Binding entries are wrapped in AlternativeKeyForBinding before storing, because getCPAObject
   * casts binding entries to that type and first asks the wrapper for the object.
   */
  public void addKeyToCache(String group, String key, AlternateCacheObject objid) { 
    final String SIG = "addKeyToCache(group, key, objid)";
    TRACE.entering(SIG, new Object[] { group, key, objid });
    Map<String, AlternateCacheObject> map = null;

    if (objid.getType().equals(CPAObjectType.BINDING)) {
      objid = new AlternativeKeyForBinding(objid);
    }
    map = alternativeKeys.get(group);

    // The check followed by put is not atomic; two threads adding the first key for the same
    // group can overwrite each other's map.
    if (map == null) { 
      TRACE.debugT(SIG, "Alternative cache map for group " + group + " is null, hence creating a new one");
      map = new ConcurrentHashMap<String, AlternateCacheObject>();
      map.put(key, objid);
      alternativeKeys.put(group, map);
    }
    else { 
      // When the key already exists, the new id is handed to the existing entry through setObjid
      // and that entry is kept; if it then reports isArray, getCPAObject logs that the key is not
      // unique.
      if (map.containsKey(key)) { 
        // add the id to the existing key object
        AlternateCacheObject alObject = map.get(key);
        alObject.setObjid(objid.getObjid());
        objid = alObject;
      }
      map.put(key,objid);
    }
    
    TRACE.exiting(SIG);
  }
  
  /**
   * Builds the index partial key to object type name to id list, where the type name later serves
   * as the CML group. The contains check keeps each id once per type, so adding the same id twice
   * leaves one entry.
   */
  public synchronized void addPartialKey(String partialKey, String objid, String objecttype) { 
    final String SIG = "addPartialKey(partialKey, objid, objecttype)";
    TRACE.entering(SIG, new Object[] { partialKey, objid, objecttype });
    
    Map<String, List<String>> map = partialKeys.get(partialKey);
    // The check followed by put runs under the instance lock, shared with
    // removeCPAObjectPartialKeys, so maps and id lists are not changed concurrently.
    if (map == null) { 
      TRACE.debugT(SIG, "Partial cache map for partial key " + partialKey + " is null, hence creating a new one");
      map = new ConcurrentHashMap<String, List<String>>();
      List<String> ids = new ArrayList<String>();
      ids.add(objid);
      map.put(objecttype, ids);
      partialKeys.put(partialKey, map);
    }
    else { 
      List<String> ids = map.get(objecttype);
      if (ids == null) {
        ids = new ArrayList<String>();
        map.put(objecttype, ids);
      }
      if (!ids.contains(objid)) { 
        ids.add(objid);
      }
    }
    
    TRACE.exiting(SIG);
  }
	
  /**
   * Returns all cache objects with the specified partial key.
   * 
   * @return collection of all cache objects found.
   */
  public Collection<CPAObject> getCPAObjectsByPartialKey(String partialKey) throws CPACacheException {
    final String SIG = "getCPAObjectsByPartialKey(partialKey)";
    TRACE.entering(SIG, new Object[] { partialKey });
    // Each id is resolved with its type name as the group, so a region miss falls back to the
    // database and caches the loaded object.
    Map<String,List<String>> map = partialKeys.get(partialKey);
    List<CPAObject> list = new ArrayList<CPAObject>();
    HashMap<String, String> invalid = new HashMap<String, String>();
    if (map != null) { 
      Set<String> keys = map.keySet();
      for (String group : keys) {
        List<String> ids = map.get(group);
        for (String objectid : ids) {
          CPAObject obj = getFromCML(objectid,group,true);
          if (obj != null) {
            list.add(obj);
          } else {
            String message = "CPA object with partial key [" + partialKey + "] object id=" + objectid + " and group" + " [" + group
                + "] exists in partialKeys, but not in CML or database";
            // A missing object is traced and recorded instead of thrown, so one stale id does not
            // stop the rest of the result from being returned.
            TRACE.catching(SIG, new CPAObjectKeyException("PartialKeys are inconsistent" + message));
            invalid.put(partialKey, objectid);
          }
        }
      }
    }
    
    // Stale ids are pruned only after the loops end, because removing from an id list while the
    // for-each walks it would break the iteration.
    if (invalid.size() > 0) {
      Set<String> keys = invalid.keySet();
      for (String key : keys) {
        removeCPAObjectPartialKeys(key, invalid.get(key));
      }
    }
    TRACE.exiting(SIG, list);
    return list;
  }
  
  /**
   * Returns null when the group or key is unknown; otherwise the key's entry gives a type and id
   * that are resolved to an object.
   */
  public CPAObject getCPAObject(String group, String key) throws CPACacheException { 
    final String SIG = "getCPAObject(group, key)";
    TRACE.entering(SIG, new Object[] { group, key });
    CPAObject ret = null;
    Map<String,AlternateCacheObject> altkeys = alternativeKeys.get(group);

    if (altkeys != null) {
      AlternateCacheObject obj = altkeys.get(key);
      if (obj != null) {
        // A non-unique key is only logged; the lookup still goes on with whatever getObjid
        // returns.
        if (obj.isArray()) {
          TRACE.errorT(SIG, "More than one object exists with the following key: {0}. Unable to return a unique object.", new Object[] {key});
        }
        
        // Binding entries first return the object held by the wrapper; only if that is null does
        // the lookup fall back to the id, as for every other type.
        if (obj.getType().equals(CPAObjectType.BINDING)) {
          AlternativeKeyForBinding bindingKey = (AlternativeKeyForBinding) obj;
          ret = bindingKey.get();
        }

        if (ret == null) {
          String objid = obj.getObjid();
          ret = getCPAObjectById(obj.getType(), objid);
        }
      }
      else { 
        TRACE.debugT(SIG, "No object Exists of the key " + key + " group = " + group);
      }
    }
    else { 
      TRACE.debugT(SIG, "No object Group Exists " + group + "  group");
    }
    
    TRACE.exiting(SIG, ret);
    return ret;
  }
  
  /**
   * The type's toString becomes the group, which getFromCML compares with the channel and binding
   * names and turns back with CPAObjectType.valueOf before a database load.
   */
  CPAObject getCPAObjectById(CPAObjectType type, String objectId) throws CPACacheException{
    String group = type.toString();
    
    return getFromCML(objectId,group,true);
  }
	
	/**
	 * Channels and bindings come only from their maps, so a miss there returns null with no
	 * database read. Other groups are read from the region group, and on a miss the object is
	 * created by CPAObjectAccessor, filled from the database and cached when load is true. A null
	 * database result is returned without being cached.
	 */
	private CPAObject getFromCML(String objid , String group , boolean load) throws CPACacheException { 
    final String SIG = "getFromCML(String objid , String group , boolean load)";
		TRACE.entering(SIG, new Object[] { objid, group, Boolean.valueOf(load) });
		
		CPAObject cpa = null;
    
    if (group.equals(CPAObjectType.CHANNEL.toString())) {
      cpa = channels.get(objid);
    } else if (group.equals(CPAObjectType.BINDING.toString())){
      cpa = bindings.get(objid);
    } else {
      CacheRegion r = getCacheRegion(CACHE_OBJECTS);
  
      CacheGroup gr = r.getCacheGroup(group);
      if (gr != null) { 
        cpa = (CPAObject) gr.get(objid);
      }
      else { 
        TRACE.debugT(SIG, "No CPA Object Group exists - " + group);
      }
  
      if (cpa == null) {
        TRACE.debugT(SIG, "Object not found in CML, load from DB " + objid + "_" + group);
  
        try {
          cpa = CPAObjectAccessor.create(CPAObjectType.valueOf(group),objid);
        } catch (CPAException e) {
          throw TRACE.throwing(SIG, new CPACacheException("Could not create CPA Object for group " 
            + group + " with id=[" + objid + "]. Object may not be persisted in DB", e));
        }
  
        try {
          cpa = DBAccess.readFromDBandSetNull(cpa);
          if (cpa == null) {
            TRACE.warningT(SIG, "Returning null for CPA Object " + objid + " of type " + group);
            return null;
          }
        } catch (CPADBException dbex) {
          throw TRACE.throwing(SIG, new CPACacheException("Error while reading object with id [" + objid + "] from DB: ",
            dbex));
        }
        
        // Attribute-extended objects get their password fields updated through CacheManager before
        // they reach the cache, so cached copies already carry them.
        if (cpa instanceof AttributeExtendedCPAObject) {
          try { 
            CacheManager.getInstance().updatePwdFiledsOfAttributes((AttributeExtendedCPAObject)cpa);
          } catch (CPAException e) {
            throw TRACE.throwing(SIG, new CPACacheException("Cannot update password for attribute extended CPA object ", e));
          }
        }
        
        // Every caller shown passes true; with false the loaded object is returned but not cached,
        // and a stack trace is written to the trace.
        if (load) {
          synchronized (lockcml) { 
            try {
              r.getCacheFacade().put(objid,cpa,group);
            } catch (CacheException e) {
              throw TRACE.throwing(SIG, new CPACacheException("Error while adding object with id [" + objid + "] to CML: ",
                e));
            }
          }
        }
        else { 
          final String msg = "getFromCML() is called with load = false";
          TRACE.traceThrowable(400, msg, new Exception(msg));
        }
      }
    }
    
    TRACE.exiting(SIG, cpa);
		return cpa;
	}
	
	/**
	 * Returns the live key view of the group's concurrent map, so later additions and removals
	 * show through it; an unknown group gives a new empty TreeSet.
	 */
	public Set<String> getKeySetForGroup(String group) {
    final String SIG = "getKeySetForGroup(group)";
    TRACE.entering(SIG, new Object[] { group });
		Map<String,AlternateCacheObject> map = alternativeKeys.get(group);
		if (map != null) {
			return map.keySet();
		}
		else { 
      TRACE.debugT(SIG, "Nothing found for the group " + group + " . Returning empty set");
      TRACE.exiting(SIG);
			return new TreeSet<String>();
		}
	}
	
	/**
	 * The alternative key group is also used as the CML group, so each entry's id is resolved
	 * against the object type of the same name; objects that cannot be found are left out instead
	 * of failing.
	 */
	public Collection<CPAObject> getValuesForGroup(String group) throws CPACacheException { 
    final String SIG = "getValuesForGroup(group)";
    TRACE.entering(SIG, new Object[] { group });
		Map<String,AlternateCacheObject> map = alternativeKeys.get(group);
		List<CPAObject> list = new ArrayList<CPAObject>();
		if (map != null) { 
			
			Collection<AlternateCacheObject> set = map.values();
			
			// add cpa Objects
      for (AlternateCacheObject as : set) {
        String s = as.getObjid();
        CPAObject cpa = getFromCML(s, group, true);
        if (cpa != null) {
          list.add(cpa);
        }
      }
			
		}
		else { 
			TRACE.debugT(SIG, "Returning Empty collection for " + group);
		}
		TRACE.exiting(SIG, list);
		return list;
	}
	
	/**
	 * Removes the object from whichever store addCPAObjectToCache chose for its type; the
	 * alternative key and partial key indexes are not touched here.
	 */
	public void removeCPAObjectFromCache(CPAObject c) {
    final String SIG = "removeCPAObjectFromCache(c)";
		TRACE.entering(SIG, new Object[] { c });

		CacheRegion objectsRegion = getCacheRegion(CACHE_OBJECTS);
		String group = c.getObjectName();
		CacheGroup gr = objectsRegion.getCacheGroup(group);
		
		// Channels and bindings are always removed from their maps. Other objects are removed only
		// when the region already has a group named after the object.
		if (gr != null || c instanceof Channel || c instanceof Binding) {  
			synchronized (lockcml) { 
				String objid = c.getObjectId();
        if (c instanceof Channel) {
					channels.remove(objid);
				} else if (c instanceof Binding){
          bindings.remove(objid);
        } else { 
					gr.remove(objid);
				}
			}
		}
		
		TRACE.exiting(SIG);
	}
  
  /**
   * Removes the item's id from the entry under the key, drops the key once the entry's getObjid is
   * null, and drops the whole group once its map is empty. Nothing is removed when the key does
   * not list that id.
   */
  public void removeCPAObjectKeys(String group, String key, CPAObject cacheItem) {
    final String SIG = "removeCPAObjectKeys(group, key)";
    TRACE.entering(SIG, new Object[] { group, key });

    Map<String, AlternateCacheObject> map = alternativeKeys.get(group);
    String removed = null;

    if (map != null) {
      AlternateCacheObject alObject = map.get(key);
      if (alObject != null) {
        removed = alObject.remove(cacheItem.getObjectId()) ? cacheItem.getObjectId() : null;
        if (alObject.getObjid() == null) {
          map.remove(key);
        }
      }

      if (removed != null) {
        TRACE.infoT(SIG, "Object {0} is removed from alternative keys {1}", new Object[] { removed, key });
        if (alternativeKeys.get(group).isEmpty()) {
          alternativeKeys.remove(group);
        }
      }
    }
    
    TRACE.exiting(SIG);
  }
  
  /**
   * Runs under the instance lock shared with addPartialKey. Example: partial key P mapping CHANNEL
   * to [a] and PARTY to [a, b], with a removed, leaves P mapping only PARTY to [b]; removing b as
   * well then drops P itself.
   */
  public synchronized void removeCPAObjectPartialKeys(String partialKey, String objid) {
    final String SIG = "removeCPAObjectPartialKeys(partialKey, objid)";
    TRACE.entering(SIG, new Object[] { partialKey, objid });

    Map<String, List<String>> map = partialKeys.get(partialKey);

    if (map != null) {
      Set<String> keyset = map.keySet();
      ArrayList<String> groupsToRemove = new ArrayList<String>();
      for (String group : keyset) {
        // Each group's id list is a plain ArrayList; this removal is serialized with addPartialKey
        // by the instance lock.
        if (map.get(group).remove(objid)) {
          TRACE.infoT(SIG, "Object {0} is removed from partial key {1}", new Object[] { objid, partialKey });
        }

        // Emptied type lists are collected and removed after the loop, then the partial key entry
        // goes too once it has no types left.
        if (map.get(group).size() == 0) {
          groupsToRemove.add(group);
        }
      }

      for (Iterator<String> iterator = groupsToRemove.iterator(); iterator.hasNext();) {
        String group = iterator.next();
        map.remove(group);
      }

      if (map.isEmpty()) {
        partialKeys.remove(partialKey);
      }
    }
    
    TRACE.exiting(SIG);
  }

	/**
	 * Checks only the alternative key index; a true result does not mean the object can still be
	 * loaded from the cache or database.
	 */
	public boolean exists(String group, String key) {  
    final String SIG = "exists(group, key)";
    TRACE.entering(SIG, new Object[] { group, key });
		boolean ret = false; 
		
		Map<String, AlternateCacheObject> map = alternativeKeys.get(group);
		
		if (map != null) {
			ret = map.containsKey(key);
		}
		
		TRACE.exiting(SIG, Boolean.valueOf(ret));
		return ret;
	}
	
	private CacheRegion getCacheRegion(String region) { 
		CacheRegion ret = null;
		CacheRegionFactory fac = CacheRegionFactory.getInstance();
		ret = fac.getCacheRegion(region);
		return ret;
	}
	
	/**
	 * The started flag makes repeated calls harmless: only the first call after construction or
	 * stop defines the region and installs fresh empty maps.
	 */
	void start() throws CPACacheException {
    final String SIG = "start()";
    TRACE.entering(SIG, new Object[0]);
		
		synchronized (lockcml) {
			
			if (started == false) { 
			
				createRegion(CACHE_OBJECTS);
				
				TRACE.debugT(SIG, "Created Cache Region");
        channels = new ConcurrentHashMap<String, Channel>();
        bindings = new ConcurrentHashMap<String, Binding>();
				
				alternativeKeys = new ConcurrentHashMap<String, Map<String, AlternateCacheObject>>();
        partialKeys = new ConcurrentHashMap<String, Map<String,List<String>>>();
				
				started = true;
			}
		}
    TRACE.exiting(SIG);
	}
	
	/**
	 * Closes the region, empties every map and clears started, so the next start defines the
	 * region again.
	 */
	void stop() { 
    final String SIG = "start()";
    TRACE.entering(SIG, new Object[0]);
		
		synchronized (lockcml) {
			if (started) { 
				TRACE.debugT(SIG, "Stopping Cache Region");
				CacheRegion region = getCacheRegion(CACHE_OBJECTS);
				region.close();
				channels.clear();
        bindings.clear();
				alternativeKeys.clear();
        partialKeys.clear();
				started = false;
			}
		}
    TRACE.exiting(SIG);
	}
  
  /**
   * Does nothing unless at least one of the three limit properties is present. Each limit starts
   * at the region's current count quota and is replaced only by a non-empty value that parses as
   * an integer; a bad value logs a warning and keeps the current one. Example:
   * thresholdStartEviction="abc" with cacheObjectsUpperLimit="120000" keeps the current threshold
   * and critical limit and sets the upper limit to 120000.
   */
  public void update(Properties p) throws CPACacheException{
    final String SIG = "update(Properties)";
    TRACE.entering(SIG, new Object[] { p });
    if(p.containsKey(THRESHOLD_START_EVICTION) || p.containsKey(OBJECTS_UPPER_LIMIT) || p.containsKey(OBJECTS_CRITICAL_LIMIT)){
      synchronized (lockcml) {
        CacheRegion region = getCacheRegion(CACHE_OBJECTS);
        RegionConfigurationInfo regionConfigInfo = region.getRegionConfigurationInfo();

        // threshold limit
        int threshold = regionConfigInfo.getCountQuota((byte) 0);
        String threshold_new = p.getProperty(THRESHOLD_START_EVICTION);
        if (threshold_new != null && !threshold_new.equals("")) {
          try {
            threshold = Integer.parseInt(threshold_new);
          } catch (NumberFormatException nfe) {
            TRACE.warningT(SIG, "The new value {0} of " + THRESHOLD_START_EVICTION + " is incorrect. " +
                "Restore the previous value {1}", new Object[] { threshold_new, threshold });
          }
        }

        // critical limit
        int criticalLimit = regionConfigInfo.getCountQuota((byte) 1);
        String criticalLimit_new = p.getProperty(OBJECTS_CRITICAL_LIMIT);
        if (criticalLimit_new != null && !criticalLimit_new.equals("")) {
          try {
            criticalLimit = Integer.parseInt(criticalLimit_new);
          } catch (NumberFormatException nfe) {
            TRACE.warningT(SIG, "The new value {0} of " + OBJECTS_CRITICAL_LIMIT + " is incorrect. Restore the previous value {1}",
                new Object[] { criticalLimit_new, criticalLimit });
          }
        }

        // upper limit
        int upperLimit = regionConfigInfo.getCountQuota((byte) 2);
        String upperLimit_new = p.getProperty(OBJECTS_UPPER_LIMIT);
        if (upperLimit_new != null && !upperLimit_new.equals("")) {
          try {
            upperLimit = Integer.parseInt(upperLimit_new);
          } catch (NumberFormatException nfe) {
            TRACE.warningT(SIG, "The new value {0} of " + OBJECTS_UPPER_LIMIT + " is incorrect. Restore the previous value {1}",
                new Object[] { upperLimit_new, upperLimit });
          }
        }
        
        // Only the count limits change; the three size quotas are passed back as read.
        region.resize(threshold,
                      criticalLimit,
                      upperLimit,
                      regionConfigInfo.getSizeQuota((byte) 0),
                      regionConfigInfo.getSizeQuota((byte) 1),
                      regionConfigInfo.getSizeQuota((byte) 2));
        TRACE.infoT(SIG, CACHE_OBJECTS + " region is resized with the following limits: {0}={1}, {2}={3} and {4}={5}", new Object[] {
            THRESHOLD_START_EVICTION, threshold, OBJECTS_CRITICAL_LIMIT, criticalLimit, OBJECTS_UPPER_LIMIT, upperLimit });
      }
    }
    
    TRACE.exiting(SIG);
  }
	
	/**
	 * Limit values come from StartupManager as strings and are not checked here; a definition
	 * failure is wrapped in CPACacheException, which start passes on before setting started.
	 */
	private void createRegion(String cacheRegion) throws CPACacheException { 
		final String SIG = "createRegion()";
		TRACE.entering(SIG, new Object[] { cacheRegion });
		
		CacheRegionFactory fac = CacheRegionFactory.getInstance();
		
		Properties props = new Properties();
		
		props.put("_REGION_SCOPE",new Integer(1));
    
		// resources limit
		String threshold = 
      StartupManager.getProperty(THRESHOLD_START_EVICTION, THRESHOLD_START_EVICTION_DEFAULT);
		props.setProperty("_COUNT_START_OF_EVICTION_THRESHOLD", threshold);
		
		String upperLimit = 
      StartupManager.getProperty(OBJECTS_UPPER_LIMIT, OBJECTS_UPPER_LIMIT_DEFAULT);
		props.setProperty("_COUNT_UPPER_LIMIT_THRESHOLD", upperLimit);
		
		String criticalLimit = 
		  StartupManager.getProperty(OBJECTS_CRITICAL_LIMIT, OBJECTS_CRITICAL_LIMIT_DEFAULT);
		props.setProperty("_COUNT_CRITICAL_LIMIT_THRESHOLD", criticalLimit);
		
		props.setProperty("_INVALIDATION_SCOPE", new Integer(1).toString());
		props.setProperty("_OWNER","XPI CPA Cache");
		props.setProperty("_DESCRIPTION","XPI CPA Cache CPA Objects"); 
		
		try {
			// Defines the region with the storage and eviction plugin names given here and the
			// properties built above.
			fac.defineRegion(cacheRegion,"HashMapStorage","SimpleLRU",props);
		} catch (CacheException e) {
			throw TRACE.throwing(SIG, 
        new CPACacheException("Cache Region Creation Failed - Cache Maynot be consistent", e));
		}
	}
  
  /**
   * Drops every partial key that contains the id anywhere, unless it contains "iFlow". Example: id
   * X1 removes "X1|A" and "B_X1" but keeps "iFlow_X1". Removal goes through the concurrent map's
   * key set iterator, which deletes the mapping from partialKeys.
   */
  void removeCPAObjectPartialKeysByID(final String id) {
    final String SIG = "removeCPAObjectPartialKeysByID(id)";
    TRACE.entering(SIG, new Object[] { id });
    final Set<String> keys = partialKeys.keySet();
    for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
      String key = iterator.next();
      if ((key.indexOf(id) > -1) && !key.contains("iFlow")) {
        iterator.remove();
        TRACE.infoT(SIG, "Object with key {0} is removed from partial keys", new Object[] { key });
      }
    }
    TRACE.exiting(SIG);
  }
}
