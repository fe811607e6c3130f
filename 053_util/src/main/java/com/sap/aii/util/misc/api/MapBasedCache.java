package com.sap.aii.util.misc.api;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Methods in MapBasedCache are implemented by putting and getting the objects
 * to (and from) an internal map
 */

public abstract class MapBasedCache
  extends Cache
{
  /**
   * Every access goes through the synchronized methods. A subclass only touches this map inside
   * actualize.
   */
  private Map base;
  private boolean cacheNull;

  /**
   * Constructs a MapBasedCache instance.
   * @param   isWeak if true, the base map is a weak-references map
   * @param   cacheNull if true, MapBasedCache will put null return values into
   *          the base map
   */
  protected MapBasedCache( boolean isWeak, boolean cacheNull )
  {
    this.cacheNull = cacheNull;
    if( isWeak )
    {
      base = new WeakHashMap();
    }
    else
    {
      base = new HashMap();
    }
  }

  /**
   * Returns the value to which the specified key is mapped.
   * This implementation checks first if the base map contains the specified key,
   * and, if not, actualizes from the back-end (by calling the abstract method
   * actualize()), and then returns the value from the base map.
   *
   * @param    x the key whose associated value is to be returned.
   * @return   the value to which this map maps the specified key.
   * @exception   ResourceException - indicates a failure accessing
   *             a back-end resource, if the value corresponding to
   *             the key has not yet been cached.
   * @exception   InvalidArgumentException - if the key is not acceptable.
   *
   */
  public final synchronized Object get( Object x )
    throws ResourceException, InvalidArgumentException
  {
    // The check uses containsKey, not a null value, so a null that was cached with cacheNull
    // counts as a hit. Without cacheNull, a key with no value calls the back end on every get.
    if( !base.containsKey( x ) )
    {
      // fetch the value and put into local HashMap:
      actualize( x, base, cacheNull );
    }
    // If actualize stored nothing for x, this returns null.
    return base.get( x );
  }

  /**
   * Empties the base map. This implementation calls base.clear().
   * Note that a further get may be blocked while the back-end resource
   * is re-read after the base map is emptied.
   */
  public final synchronized void refresh()
  {
    base.clear();
  }

  /**
   * Removes the specified key from the base map. This implementation calls
   * base.remove( x ). Note that a further get may be blocked while the value
   * corresponding to the key is re-read from the back-end resource after the
   * key is removed.
   *
   * @param   x   the key to remove.
   *
   */
  public final synchronized void refresh( Object x )
  {
    base.remove( x );
  }

  /**
   * Adds the specified key and value to the base map, effectively overwriting
   * the stored value for that key. This implementation calls
   * base.put( x, value ), perhaps conditionally, depending on
   * the value of cacheNull and whether value is null.
   *
   * @param   x   the specified key.
   * @param   value   the specified value to add into the map.
   *
   */
  public final synchronized void refresh( Object x, Object value )
  {
    // When nulls are not cached, a null value removes the key, so the next get fetches from the
    // back end again.
    if( cacheNull || value != null )
    {
      base.put( x, value );
    }
    else
    {
      base.remove( x );
    }
  }

  /**
   * Called while the cache lock is held. Implementations should put the value for x into base, and
   * put a null only when cacheNull is true.
   */
  protected abstract void actualize
    ( Object x, Map base, boolean cacheNull )
    throws ResourceException, InvalidArgumentException;
}
