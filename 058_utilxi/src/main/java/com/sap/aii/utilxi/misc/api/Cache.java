package com.sap.aii.utilxi.misc.api;

/**
 * This class implements the decoration pattern and used as base class 
 * for all cache implementation. A cache wrappes in decoration pattern another cache
 * and uses maybe another algorithm as this cache. In case of a reading an object into the cache
 * it asks first the another associated cache and read it like into an 
 * intern object into its owen cache.<br>
 * 
 */
public abstract class Cache implements Function
{
  /**
   * The wrapped cache; when null, this level is the end of the chain.
   */
  private Cache cache = null;
    
  /**
   * Protected Creator of Cache<br>
   * Creates a Cache only for derivated classes.
   */
  protected Cache()
  {
  }

 /**
  * Protected Creator of Cache<br>
  * Creates a Cache only for derivated classes.<br>
  * 
  * @param cache related cache for all get and refresh procedures
  */
  protected Cache(Cache cache)
  {
    this.cache = cache;
  }

 /**
  * Find an object in cache<br>
  * All cache implementations can find and store an object
  * as result of a lookup.<br>
  * 
  * @param key Key of object, that a client will find
  * 
  * @return object a found object in cache
  * 
  */
  public Object get(Object key) throws ResourceException, InvalidArgumentException
  {
    if (cache == null)
    {
      // The base cache with no delegate finds nothing; subclasses override get to hold their own
      // values.
      return(null);
    }
    
    return(cache.get(key));
  }


 /**
  * reset and refresh the complete cache<br>
  */
  public void refresh()
  {
    if (cache != null)
    {
      cache.refresh();
    }
  }

 /**
  * Refresh object of cache<br>
  * 
  * @param key Key of object, that will be refreshed
  */
  public void refresh(Object key)
  {
    // With no delegate, a single key cannot be refreshed on its own, so the whole cache is
    // refreshed.
    if (cache == null)
    {
      refresh();
    }
    else
    {
      cache.refresh(key);
    }
  }

 /**
  * Store a value with a given key in cache<br>
  * 
  * @param key Key of the object
  * @param value value to store
  */
  public synchronized void refresh(Object key, Object value)
  {
    // Only this overload is synchronized; get and the other refresh methods may run at the same
    // time as it.
    if (cache == null)
    {
      refresh(key);
    }
    else
    {
      cache.refresh(key, value);
    }
  }
}
