package com.sap.aii.af.service.cpa.impl.util;

import com.sap.aii.af.lib.trace.Trace;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Yet another cache map. Used when a HashMap isn't a good enough cache because entries
 * never get removed.
 * <p>
 * This cache reclaims memory as needed. Values are stored as {@link SoftReference}, 
 * referencing the memory for each cache map entry at a soft level. This allows the 
 * GC to reclaim the objects in the heap when system memory becomes low.
 * <p>
 * Additionally, this Map implementation removes map entries when
 * the referenced object is reclaimed by the GC. This keeps the overall memory utilization
 * of this map appropriately low.</p>
 * <p>
 * Although this implementation is not thread safe, it does guarantee that the value referenced by 
 * a cache entry is never reclaimed by the GC while engaged by a thread. That is, if one thread retrieves 
 * an entry from the cache by invoking a {@link #get(Object)} method, and then another thread 
 * requests that the GC perform garbage collection, the value referenced by the cache entry retrieved 
 * above will not be reclaimed until it is no longer in use by the first thread.
 * </p>
 */
public class CacheMap extends HashMap
{
   //-------------------------------------------------------------------------
   //                                                          Static Variables
   //-------------------------------------------------------------------------

   /**
    * Source control id.
    */
   private static final String VERSION_ID = "$Id: //tc/xpi.af/NW730EXT_05_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/util/CacheMap.java#1 $";

   /**
    * The tracer for this class.
    */
   private static final Trace TRACE = new Trace(VERSION_ID);

   /**
    * Serial version input.
    */
   private static final long serialVersionUID = 42L;

   //-------------------------------------------------------------------------
   //                                                              Inner Classes
   //-------------------------------------------------------------------------

   /**
    * A SoftReference that also maintains a reference to they key into the enclosing 
    * CacheMap.
    */
   private static class ValueRef extends SoftReference
   {
      /**
       * Constructor.
       * @param value The value of the map entry. 
       * @param key The value of that map entry's key. 
       * @param queue The reference queue to which that entry reference will be added
       *    upon reclamation by the GC.
       */
      ValueRef(Object value, Object key, ReferenceQueue queue)
      {
         super(value, queue);
         this.key = key;
      }

      /**
       * The key to the entry in the CacheMap with which this instance is referencing.
       */
      private final Object key;
   }

   //-------------------------------------------------------------------------
   //                                                          Member Variables
   //-------------------------------------------------------------------------

   /**
    * The reference queue to which map entry values are added upon reclamataion by the GC.
    */
   private ReferenceQueue reaped = new ReferenceQueue();

   //-------------------------------------------------------------------------
   //                                                               Operations
   //-------------------------------------------------------------------------
   
   /** 
    * {@inheritDoc}
    */
   @Override
   public void clear()
   {
      // A fresh queue is installed so that values cleared after this call, whose ValueRefs still
      // point at the old queue, are never polled and cannot remove keys that are put again later.
      reaped = new ReferenceQueue();
      super.clear();
   }

   /** 
    * {@inheritDoc}
    */
   @Override
   public boolean containsValue(Object key)
   {
      // Trace ...
      final String SIGNATURE = "containsValue(Object)";
      TRACE.entering(SIGNATURE, new Object[]{key});

      // Reaping first removes entries whose reclaimed referents would otherwise read as null.
      reap();
      // Values are wrapped in ValueRef, so compare against the referents
      boolean contains = false;
      for (Object ref : super.values())
      {
         // A ValueRef cleared after reap() yields null here, so a search for null can match a
         // reclaimed entry.
         Object val = ((ValueRef) ref).get();
         if (key == null ? val == null : key.equals(val))
         {
            contains = true;
            break;
         }
      }

      // Trace ...
      TRACE.exiting(SIGNATURE, new Boolean(contains));
      return( contains );
   } // end of method


   /** 
    * {@inheritDoc}
    */
   @Override
   public boolean containsKey(Object key)
   {
      // Trace ...
      final String SIGNATURE = "containsKey(Object)";
      TRACE.entering(SIGNATURE, new Object[]{key});

      reap();
      // This only confirms the key. Its value may still be reclaimed before a later get().
      boolean contains = super.containsKey(key);

      // Trace ...
      TRACE.exiting(SIGNATURE, new Boolean(contains));
      return( contains );
   } // end of method


   /** 
    * {@inheritDoc}
    */
   @Override
   public Object put(Object key, Object value)
   {
      // Trace ...
      final String SIGNATURE = "put(Object, Object)";
      TRACE.entering(SIGNATURE, new Object[]{key, value});

      reap();
      // The key is stored alongside the value so that reap() can remove the entry once the GC
      // clears the value and enqueues this reference.
      ValueRef vr = new ValueRef(value, key, reaped);
      Object obj = super.put(key, vr);
      if(obj != null)
      {
         // The previous value is unwrapped for the caller. This gives null both when there was no
         // mapping and when the old value had already been reclaimed.
         obj = ((ValueRef) obj).get();
      }

      // Trace ...
      TRACE.exiting(SIGNATURE, obj);
      return( obj );
   } // end of method

   /** 
    * {@inheritDoc}
    */
   @Override
   public Object get(Object key)
   {
      // Trace ...
      final String SIGNATURE = "get(Object)";
      TRACE.entering(SIGNATURE, new Object[]{key});

      reap();
      Object obj = null;
      ValueRef vr = (ValueRef) super.get(key);
      if(vr != null)
      {
         // The referent can be null even when the key is present, because the GC may clear it
         // after reap() runs. Callers therefore cannot tell a reclaimed entry from a missing one.
         obj = vr.get();
      }

      // Trace ...
      TRACE.exiting(SIGNATURE, obj);
      return( obj );
   } // end of method


   /** 
    * {@inheritDoc}
    */
   @Override
   public int size()
   {
      // Trace ...
      final String SIGNATURE = "size()";
      TRACE.entering(SIGNATURE);

      reap();
      // The count may include entries whose values were cleared but not yet enqueued, so it is an
      // upper bound on live values.
      int size = super.size();

      // Trace ...
      TRACE.exiting(SIGNATURE, new Integer(size));
      return( size );
   }

   /** 
    * {@inheritDoc}
    */
   @Override
   public boolean isEmpty()
   {
      // Trace ...
      final String SIGNATURE = "isEmpty()";
      TRACE.entering(SIGNATURE);

      reap();
      boolean isEmpty = super.isEmpty();

      // Trace ...
      TRACE.exiting(SIGNATURE, new Boolean(isEmpty));
      return( isEmpty );
   }

   /**
    * Removes any cache entries that reference objects that have been reclaimed by
    * the GC.
    */
   public void reap()
   {
      // Trace ...
      final String SIGNATURE = "reap()";
      TRACE.entering(SIGNATURE);

      ValueRef ref;
      // poll() never blocks, so this loop only drains references already enqueued and returns at
      // once when none are.
      while( (ref = (ValueRef) reaped.poll()) != null )
      {
         // The key held by the ValueRef is what allows the entry to be found here, because the
         // referent is already gone. If the same key was put again, this removes the newer entry
         // as well.
         super.remove(ref.key);
         
         // Trace ...
         TRACE.debugT(SIGNATURE, "Reaped {0} from cache.", 
                         new Object[]{ref.key});
      }

      // Trace ...
      TRACE.exiting(SIGNATURE);
   } // public void reap()
} // public class CacheMap extends HashMap
