package com.sap.aii.util.misc.api;

/**
 * Every operation forwards to the wrapped cache; with no delegate, get returns null and the
 * refresh calls do nothing.
 */
public abstract class Cache implements Function {
  private Cache cache = null;
  protected Cache() {
  }
  /**
   * Constructor.
   * @param cache implementation to which the requests should be
   * delegated.
   */
  protected Cache(Cache cache) {
    this.cache = cache;
  }
  /**
  * get a value for a key from cache.
  * @param x key.
  * @return The value or <code>null</code>.
  * @throws ResourceException If the proccessing of the request failed.
  * @throws InvalidArgumentException If the key is wrong.
  */
  public Object get(Object x) throws ResourceException, InvalidArgumentException {
    if (cache == null) return null;
    return cache.get(x);
  }
  /**
  * Revalidate whole cache contents.
  */
  public void refresh() {
    if (cache!=null) cache.refresh();
  }
  /**
  * Revalidate cache contents of a certain value.
  */
  public void refresh(Object x) {
    // Without a delegate this falls back to refresh(), which is a no-op here unless a subclass
    // overrides it.
    if (cache==null) {
      refresh();
    }
    else {
      cache.refresh(x);
    }
  }
  /**
  * Store an object in the cache.
  */
  public synchronized void refresh(Object x, Object value) {
    // Without a delegate the value is dropped and only refresh(x) runs, so nothing is stored.
    if (cache==null) {
      refresh(x);
    }
    else {
      cache.refresh(x,value);
    }
  }
}
