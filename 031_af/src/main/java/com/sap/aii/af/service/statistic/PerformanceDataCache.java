package com.sap.aii.af.service.statistic;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.statistic.impl.DataAccess;
import com.sap.aii.af.service.statistic.impl.PerformanceCollectorData;
import com.sap.aii.af.service.statistic.impl.ProfileHashCache;
import com.sap.aii.af.service.statistic.impl.ProfileHashObject;
import com.sap.aii.af.service.statistic.impl.ProfilePerformanceRuntimeAuditLogTrace;
import com.sap.aii.utilxi.core.collections.HashedLinkedList;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.tc.logging.Severity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Cache of performance collector data. Entries are swapped out to the
 * database when the cache size is exceeded.
 */

public class PerformanceDataCache {

  /**
   *  Traceable string for defining version, date, etc.
   **/

  static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/PerformanceDataCache.java#1 $";

  /**
   * Static instance of tracing facility
   **/
  private static final Trace TRACE = new Trace( VERSION_ID );

  /**
   * instance
   **/
  private static PerformanceDataCache instance = null;

  private int MAX_CACHE_SIZE = 1000;

  /**
   * Number of performance data objects which are swapped in and out of memory.
   * The value has to be less than MAX_CACHE_SIZE
   */
  private int SWAP_SIZE = 200;

  private final int SWAP_SIZE_LIMIT = 1000;

  /**
   * Contains the performance data. Searching in that map has to be fast.
   */
  private HashMap<MessageKey, IPerformanceCollectorData> performanceMonitorMap;

  /**
   * Contains the performance data entries in a time sorted list.
   */
  private HashedLinkedList<MessageKey> timeSortedCacheEntries;

  private Object swapoutLock = new Object();

  /**
   * Private constructor
   */
  private PerformanceDataCache() {
    // The cache never holds fewer than SWAP_SIZE_LIMIT entries before swapping, even if the
    // configured size is smaller.
    MAX_CACHE_SIZE = Math.max( SWAP_SIZE_LIMIT, ProfileScheduler.PROFILE_PERFORMANCE_CACHE_SIZE );
    // One fifth of the cache is swapped at a time, capped at the limit: a size of 3000 swaps 600,
    // a size of 10000 swaps 1000.
    SWAP_SIZE = Math.min( SWAP_SIZE_LIMIT, MAX_CACHE_SIZE / 5 );
    // Doubled capacity keeps the map below the default 0.75 load factor at MAX_CACHE_SIZE entries,
    // avoiding rehashing.
    performanceMonitorMap = new HashMap<MessageKey, IPerformanceCollectorData>( MAX_CACHE_SIZE * 2 );
    timeSortedCacheEntries = new HashedLinkedList<MessageKey>();
  }

  /**
   * Returns the instance of the PerformanceDataCache
   * @return the PerformanceDataCache
   */

  public static PerformanceDataCache getInstance() {

    // Lazy creation is not synchronized, so concurrent first calls can each build an instance.
    if ( instance == null ) {
      instance = new PerformanceDataCache();
    }
    return instance;
  }

  /**
   * Adds a new cache entry
   *
   * @param entry
   *            a IPerformanceCollectorData element
   */
  protected void addCacheEntry( IPerformanceCollectorData entry ) {

    String SIGNATURE = "addCacheEntry(IPerformanceCollectorData)";
    TRACE.entering( SIGNATURE, new Object[] { entry } );

    MessageKey messageKey = entry.getMessageKey();
    if ( messageKey == null ) {
      IllegalArgumentException iae = new IllegalArgumentException( "Invalid messageKey: <null>" );
      TRACE.throwing( SIGNATURE, iae );
      throw iae;
    }
    // swapoutLock is taken before the map lock in every method here; keeping that order avoids
    // deadlock with swapOut.
    synchronized ( swapoutLock ) {
      // Add/update data into hashmap and put to end of list
      synchronized ( performanceMonitorMap ) {
        // An existing key keeps its original data object; only its position in the list moves to
        // the newest end.
        if ( !performanceMonitorMap.containsKey( messageKey ) ) {
          // New entry is created
          performanceMonitorMap.put( messageKey, entry );
        } else {
          // Update of existing entry - remove it from its old position in list
          timeSortedCacheEntries.remove( messageKey );
        }
        timeSortedCacheEntries.add( messageKey );
      }
    }
    // Check if cache threshold is exceeded
    if ( performanceMonitorMap.size() > MAX_CACHE_SIZE ) {
      swapOut();
    }

    TRACE.exiting( SIGNATURE );
  }

  /**
   * Removes a Performance Collector Data element from the cache.
   * If the IPerformanceCollectorData was swapped in from database
   * it will also be deleted from database.
   *
   * @param entry a IPerformanceCollectorData
   * @return true if element was in cache, otherwise false
   */
  protected boolean removeCacheEntry( IPerformanceCollectorData entry ) {

    String SIGNATURE = "removeCacheEntry(IPerformanceCollectorData)";
    TRACE.entering( SIGNATURE, new Object[] { entry } );

    boolean found = false;
    MessageKey messageKey = entry.getMessageKey();

    synchronized ( swapoutLock ) {
      // Removes entry from hashmap and list
      synchronized ( performanceMonitorMap ) {
        performanceMonitorMap.remove( messageKey );
        // The map removal is unconditional, but found reflects only the time-sorted list.
        found = timeSortedCacheEntries.remove( messageKey );
        if ( !found ) {
          TRACE
              .warningT( SIGNATURE, "Message with key: {0} was not found in cache.", new Object[] { messageKey } );
        }
      }
      // Check if IPerformanceCollectorData is contained in the database
      // If it is created with isCreatedFromDBData then it is contained in database too
      if ( entry.isCreatedFromDBData() ) {
        TRACE.debugT( SIGNATURE, "Deleting IPerformanceCollectorData for message key {0} from database.",
            new Object[] { messageKey.toString() } );

        DataAccess dataAccess = null;
        try {
          dataAccess = DataAccess.getDataAccess();
          dataAccess.deleteIPerformanceCollectorData( messageKey );
        } catch ( ProfileException pe ) {
          TRACE.catching( SIGNATURE, pe );
          TRACE.errorT( SIGNATURE, "Error while deleting entry with message key {0} from database. Details: {1}",
              new Object[] { messageKey.toString(), pe.toString() } );
        } finally {
          // The connection is closed whether or not the delete succeeded; a failed delete is only
          // traced.
          if ( dataAccess != null ) {
            dataAccess.closeConnection();
          }
        }
      }
    }

    TRACE.exiting( SIGNATURE, new Boolean( found ) );

    return found;
  }

  /**
   * Returns the performance data for the provided message key from cache or database.
   * If no entry is found implicitly an entry can be created taking into account the information in startImplicit param
   *
   * @param messageKey
   *            The message key of the performance data entry, that shall be looked for
   * @param startImplicit
   *            If true an entry is created upon a call when there is no cache entry available otherwise null is
   *            returned.
   * @return the PerformanceCollectorData with the matching messagekey or null if no
   *         object with this messagekey is found.
   */
  public IPerformanceCollectorData getCacheData( MessageKey messageKey, boolean startImplicit ) {

    String SIGNATURE = "getCacheData(MessageKey, boolean)";
    TRACE.entering( SIGNATURE, new Object[] { messageKey, new Boolean( startImplicit ) } );

    if ( messageKey == null ) {
      return null;
    }

    IPerformanceCollectorData performanceData;
    // first search in cache
    synchronized ( performanceMonitorMap ) {
      performanceData = performanceMonitorMap.get( messageKey );
      if ( performanceData != null ) {
        // move to end of list of messagekeys
        timeSortedCacheEntries.remove( messageKey );
        timeSortedCacheEntries.add( messageKey );
        if ( TRACE.beLogged( Severity.DEBUG ) ) {
          TRACE.debugT( SIGNATURE, "IPerformanceCollectorData object for message key " + messageKey.toString()
              + " found in memory cache." );
        }
        TRACE.exiting( SIGNATURE, performanceData );

        return performanceData;
      }
    }

    // entry not found in cache - search in DB
    if ( performanceData == null ) {
      // swapIn runs outside the map lock, so two threads missing the same key may both load it;
      // addCacheEntry keeps the first object stored.
      performanceData = swapIn( messageKey );
    }
    if ( performanceData == null && TRACE.beLogged( Severity.DEBUG ) ) {
      TRACE.debugT( SIGNATURE, "No performance data for message key " + messageKey.toString()
          + " found in cache or database. " );
    }
    // swap in not successful - implicitly create entry
    if ( performanceData == null && startImplicit ) {
      // The audit entry with a stack trace is written only when warning trace or the runtime audit
      // trace is on, to show which caller triggered implicit creation.
      if ( TRACE.beLogged( Severity.WARNING ) || ProfilePerformanceRuntimeAuditLogTrace.isTraceEnabled() ) {
        // update the audit log that perf data has been started
        Audit.addAuditLogEntry( messageKey, AuditLogStatus.WARNING, "PERFORMANCE_IMPLICIT", new Object[] {
            messageKey.toString(), LogUtil.getStackTraceString() } );
        TRACE.warningT( SIGNATURE, "Implicitly creating new performance data for message key "
            + messageKey.toString() );
      }
      try {
        performanceData = new PerformanceCollectorData( messageKey );
        // put new entry to cache
        addCacheEntry( performanceData );
      } catch ( ProfileException pe ) {
        TRACE.catching( SIGNATURE, pe );
        TRACE.errorT( SIGNATURE, "Error while implicitly creating new performance cache data for message key "
            + messageKey.toString() + ". Details: " + pe.toString() );
        performanceData = null;
      }
    }

    TRACE.exiting( SIGNATURE, performanceData );
    return performanceData;
  }

  /**
   * Searches for a performance data cache entry for a given messageKey
   * It is searched for a PerformanceCollectorData for the given messagekey.
   *
   * @param messageKey
   *            The messagekey.
   * @return The IPerformanceCollectorData object or null if no data available for that messagekey.
   */
  private IPerformanceCollectorData swapIn( MessageKey messageKey ) {

    String SIGNATURE = "swapIn(MessageKey)";
    TRACE.entering( SIGNATURE, new Object[] { messageKey } );
    TRACE.debugT( SIGNATURE,
        "Trying to swap in performance data object from database for message key " + messageKey.toString() + "." );

    DataAccess dataAccess = null;
    IPerformanceCollectorData retVal = null;
    try {
      IPerformanceCollectorData[] aIPerformanceCollectorData = null;
      // Synchronizing on this serializes the database select with swapOut, which is also
      // synchronized on this instance.
      synchronized ( this ) {
        dataAccess = DataAccess.getDataAccess();
        aIPerformanceCollectorData = dataAccess.selectIPerformanceCollectorData( messageKey );
      }
      if ( aIPerformanceCollectorData == null || aIPerformanceCollectorData.length == 0 ) {
        TRACE
            .debugT(
                SIGNATURE,
                "No performance cache data in database and cache stored for the provided message key. Nothing to swap in!" );
        return null;
      }

      // Only the first row is used when the select returns several for one key.
      retVal = aIPerformanceCollectorData[0];

      // put performance data entry to cache
      addCacheEntry( retVal );
      TRACE.debugT( SIGNATURE, "IPerformanceCollectorData object for message key " + messageKey.toString()
          + " restored from database.", new Object[0] );

    } catch ( ProfileException pe ) {
      TRACE.catching( SIGNATURE, pe );
      TRACE.errorT( SIGNATURE, "Error while swapping in performance cache data for message key "
          + messageKey.toString() + " from database. Details: " + pe.toString() );
      retVal = null;
    } finally {
      if ( dataAccess != null ) {
        dataAccess.closeConnection();
      }
    }

    TRACE.exiting( SIGNATURE, retVal );
    return retVal;
  }

  /**
   * Method for swapping out entries from cache to database
   * If cache size is overflowing it will swap SWAP_SIZE entries.
   * The method is synchronized to make it thread safe.
   */
  private synchronized void swapOut() {

    String SIGNATURE = "swapOut()";
    TRACE.entering( SIGNATURE, new Object[0] );

    DataAccess dataAccess = null;
    try {
      // only swap out data if cache is still above the threshold
      synchronized ( swapoutLock ) {
        // Re-checked under the lock because another thread may already have swapped out between
        // the caller's check and here.
        if ( performanceMonitorMap.size() > MAX_CACHE_SIZE ) {
          TRACE.debugT( SIGNATURE, "Swap out cache - swap size: {0}.", new Object[] { Integer.toString( SWAP_SIZE ) } );

          // to catch all swaped out entries for delete from cache
          ArrayList<IPerformanceCollectorData> swapOutObjects = new ArrayList<IPerformanceCollectorData>( SWAP_SIZE );
          synchronized ( performanceMonitorMap ) {
            // iterate over oldest entries in list and add them to the swap out array
            Iterator<MessageKey> cacheEntriesIter = timeSortedCacheEntries.iterator();
            // The list iterates from the oldest access, so the least recently used SWAP_SIZE
            // entries are chosen.
            for ( int i = 0; i < SWAP_SIZE && cacheEntriesIter.hasNext(); i++ ) {
              MessageKey messageKey = cacheEntriesIter.next();
              PerformanceCollectorData performanceCollectorData = ( PerformanceCollectorData ) performanceMonitorMap
                  .get( messageKey );
              swapOutObjects.add( performanceCollectorData );
              // Register the profile hash of the performance collector data
              setProfileHash( performanceCollectorData );
            }
            TRACE.debugT( SIGNATURE, "Swaping out " + swapOutObjects.size()
                + " performance data objects from memory cache to database." );
            // insert or update all IPerformanceCollectorData from swapOutObjects
            dataAccess = DataAccess.getDataAccess();
            swapOutObjects = dataAccess.insertOrUpdateIPerformanceCollectorData( swapOutObjects );

            // delete all IPerformanceCollectorData returned by the database access from memory cache
            Iterator<IPerformanceCollectorData> iter = swapOutObjects.iterator();
            while ( iter.hasNext() ) {
              IPerformanceCollectorData currEntry = iter.next();
              // remove entry from memory
              performanceMonitorMap.remove( currEntry.getMessageKey() );
              timeSortedCacheEntries.remove( currEntry.getMessageKey() );
            }
          }
        }
      }
    } catch ( ProfileException pe ) {
      TRACE.catching( SIGNATURE, pe );
      TRACE.errorT( SIGNATURE, "Error occurred while swaping out performance data objects from cache. Details: "
          + pe.toString() );
    } finally {
      if ( dataAccess != null ) {
        dataAccess.closeConnection();
      }
    }

    TRACE.exiting( SIGNATURE );
    return;
  }

  /**
   * Fetches the necessary data from IPerformanceCollectorData and adds its profile hash to the profile hash cache.
   * @param iPerformanceCollectorData Object to save the contained profile data.
   * @throws ProfileException If problems during get/persist appear.
   */
  private void setProfileHash( IPerformanceCollectorData iPerformanceCollectorData ) throws ProfileException {

    String SIGNATURE = "setProfileHash(IPerformanceCollectorData)";
    TRACE.entering( SIGNATURE, new Object[] { iPerformanceCollectorData } );

    ProfileHashObject profileHash = new ProfileHashObject( iPerformanceCollectorData );
    if ( ProfilePerformanceRuntimeAuditLogTrace.isTraceEnabled()
        && ( profileHash.getMetadata() == null || profileHash.getMetadata().length < 100 ) ) {
      String message = "Found a performance profile hash without metadata for message key "
          + StringUtil.asString( iPerformanceCollectorData.getMessageKey(), true );
      TRACE.errorT( SIGNATURE, message );
      ProfilePerformanceRuntimeAuditLogTrace.traceToAuditLog( iPerformanceCollectorData.getMessageKey(),
          AuditLogStatus.ERROR, "Found a performance profile hash without metadata for this message key", null );
    }

    ProfileHashCache.getInstance().addProfileHash( profileHash );

    TRACE.exiting( SIGNATURE );
    return;
  }

  /**
   * Cleans cache from database and memory
   */
  public void cleanCache() {

    String SIGNATURE = "cleanCache()";
    TRACE.entering( SIGNATURE );

    synchronized ( swapoutLock ) {
      synchronized ( performanceMonitorMap ) {
        // clean HashMap cache
        cleanMemCache();

        // clean cache in database older than five minutes
        // get data access
        DataAccess dataAccess = null;
        try {
          dataAccess = DataAccess.getDataAccess();
          // Deletes database rows older than five minutes (300000 ms), passing 500 as the second
          // argument.
          dataAccess.deleteIPerformanceCollectorData( new Timestamp( System.currentTimeMillis() - 1000 * 60 * 5 ), 500 );

        } catch ( ProfileException pe ) {
          TRACE.catching( SIGNATURE, pe );
          TRACE.errorT( SIGNATURE, "Error cleaning performance collector cache data from database. Details: "
              + pe.toString() );
        } finally {
          if ( dataAccess != null ) {
            dataAccess.closeConnection();
          }
        }
      }
    }

    TRACE.exiting( SIGNATURE );
    return;
  }

  /**
   * Cleans memory cache from in memory data
   */
  public void cleanMemCache() {

    String SIGNATURE = "cleanCache()";
    TRACE.entering( SIGNATURE );

    synchronized ( swapoutLock ) {
      synchronized ( performanceMonitorMap ) {
        performanceMonitorMap.clear();
        timeSortedCacheEntries.clear();
      }
    }

    TRACE.exiting( SIGNATURE );
    return;
  }

  /**
   * returns the complete memory cache
   * @return Performance data cache.
   */
  public HashMap<MessageKey, IPerformanceCollectorData> getCompleteMemoryCache() {

    // The live map is returned, not a copy; callers iterating it must synchronize on it to avoid
    // concurrent modification.
    return performanceMonitorMap;
  }

  /**
   * @param newSize New size of the cache
   */
  public void setCacheSize( int newSize ) {

    synchronized ( swapoutLock ) {
      // The same bounds as the constructor apply, so sizes below SWAP_SIZE_LIMIT are raised to it;
      // entries already over the new size are swapped only on the next add.
      MAX_CACHE_SIZE = Math.max( SWAP_SIZE_LIMIT, newSize );
      SWAP_SIZE = Math.min( SWAP_SIZE_LIMIT, MAX_CACHE_SIZE / 5 );
    }
  }
}
