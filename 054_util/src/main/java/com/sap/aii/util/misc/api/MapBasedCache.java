package com.sap.aii.util.misc.api;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
  *  Allows implementation of a cache which performance is not
  *  primarily optimized to speed but rather to a small memory footprant.
  *  A typical usage for subclasses will have a common part factorized out
  *  in this class, namely the update part only needs to do the software specific
  *  actions to actualize.
  */
public abstract class MapBasedCache extends Cache
{
	/**
	 * A WeakHashMap drops an entry once its key is no longer referenced elsewhere, so a cached
	 * value can disappear between two calls to get.
	 */
	private Map base;
	private boolean cacheNull;

	/** 
	  *  creates a new Cache.
	  *
	  @param  isWeak    gets true, if an actualized item should (only) exist, until
      *                   a garbage collection run.
	  @param  cacheNull if a null value is to be stored, is true, else
      *                   the key of such will be deleted from the cache. Only choose
      *                   to cache nulls, if the acutalize methods does not throw
      *                   an error for null values.
	  */
	protected MapBasedCache(boolean isWeak, boolean cacheNull)
	{
		this.cacheNull=cacheNull;
		if (isWeak)
			base=new WeakHashMap();
		else
			base=new HashMap();
	}

	/**
      *  Returns a cached object. Once the object has been created
      *  and cached, it wil be cached until it is refreshed or until there
      *  is no reference on it left.
      *
      * This is a synchronized function.
      @param  x  the key for the cache, which must match the hashCode and
      *          equals methods.
      @return    the cached object, and null, if not available and it is either
      *           agreed that null values can be cached or there is a defined value.
      *           In the same manner for a null,
      *           results of {@link #actualize(Object, Map, boolean)} are not cached.
      @throws  ResourceException  if actualize throws a corresponding exception
      @throws  InvalidArgumentException  if actualize throws a corresponding exception
	  */
	public final synchronized Object get(Object x)
	throws ResourceException,InvalidArgumentException
	{
		// The lookup uses containsKey rather than a null check, so a cached null counts as a hit
		// and actualize is not called again.
		if (!base.containsKey(x)) {
			// actualize is expected to put the value into base itself; if it stores nothing, the
			// next get calls it again.
			actualize(x,base,cacheNull);
		}
		// actualize may have stored a value for x or not; in the latter case null is returned
		return base.get(x);
	}

	/**
      *  Refreshes all cached objects.
      *
      * This is a synchronized method.
	  */
	public final synchronized void refresh()
	{
		base.clear();
	}

	/**
      *  Refreshes one cached object. If this key was not contained in the cache before,
      *  the cache will not be changed.
      *
      *  <p>
      * This is a synchronized method.
      @param  x  The object to be refreshed or new in the cache.
	  */
	public final synchronized void refresh(Object x)
	{
		// Removing the key makes the next get call actualize again.
		base.remove(x);
	}

	/**
      *  Refreshes one cached object or registers a new object in the cache.
      *  If null values are to be cached, null can be given for a value, else, the
      *  key will be deleted from the cache.
      *
      * This is a synchronized method.
      @param  x      The current key for the obect in the cache.
      @param  value The new object for that key in the cache.
	  */
	public final synchronized void refresh(Object x,Object value)
	{
		// When nulls are not cached, a null value removes the key, so the next get calls actualize
		// again.
		if (!cacheNull && value==null)
			base.remove(x);
		else
			base.put(x , value );
	}

	/**
      *  This member function will be called once for a requested key, when the content
      *  for that key is not (yet) in the cache.
      *
      @param  obj     the object, that has been requested by {@link #get}.
      @param  master  the object instance representing this cache as a map.
      @param  cacheNull  whether null values are to be cached.
      *
      @throws  ResourceException         is thrown, if the given key should match a known object, but getting
      *                             that object causes an error.
      @throws  InvalidArgumentException  is thrown, if the given key has been specified unclear or simply doesn't match any
      *                             known object.
	  */
	protected abstract void actualize(Object obj,Map master,boolean cacheNull)
	throws ResourceException,InvalidArgumentException;
}
