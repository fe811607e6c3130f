package com.sap.aii.util.misc.api;

/**
 * This is a pluggable small function interface.
 */
public interface Function {

  /**
   * Get the value (not necessarily but mostly immutable)
   * according to the <code>key</code>.
   *
   * @param key    the key to get value for.
   * @return     the found value.
   */
  public Object get(Object key) throws InvalidArgumentException, ResourceException;


}
