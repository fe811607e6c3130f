package com.sap.aii.utilxi.rtcheck.base;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A wrapper for structured application settings. A <em>structured setting</em> is a grouping of
 * plain application settings along some sub categories.
 * <p>The concept of structured settings is useful for application services that have to provide the
 * settings of their special component(s) too.</p>
 * <p>With this wrapper some advantages become visible:
 * <ul>
 * <li>It becomes possible with a single call to retrieve <strong>all</strong> settings of a
 * complete
 *   application.</li>
 * <li>Might be useful for application monitoring.</li>
 * <li>Useful for checking it at a glance.</li>
 * </ul> </p>
 * 
 *  
 */
public class StructuredSettings extends Settings implements Serializable {

  //:~ instance variable(s) ...................................................
  /** All settings referenced by their category key. */
  private HashMap cat2settings = new HashMap(6);

  //:~ getter/setter methods...................................................

  /**
   * Adds or sets a <code>PlainSettings</code> with its category as key.
   * @param aSettings the plain settings to add/replace to/in this structured setting
   */
  public void addSettings( PlainSettings aSettings) {
    // A null category becomes DEFAULT_CATEGORY and is written back, so the object's category
    // always matches its key.
    String cat = aSettings.getCategory();
    if( cat == null) {
      cat = DEFAULT_CATEGORY;
      aSettings.setCategory( cat);
    }
    // A second settings object with the same category replaces the first.
    cat2settings.put( cat, aSettings);
  }

  /**
   * @see Settings#getSubCategories()
   */
  public SortedSet getSubCategories() {
    // A new sorted copy each call; changing it does not affect this object.
    return new TreeSet( cat2settings.keySet());
  }

  public Settings getSubSettings( String category) {
    // The lookup is exact and case sensitive; an unknown category gives null.
    return (Settings) cat2settings.get( category);
  }
  
  /**
   * Intended to remove the plain settings identified by <code>category</code>; currently does
   * nothing.
   * @param category the sub setting key to be removed
   */
  public void removeSettings( String category) {
  }

  //:~ methods................................................................

  /**
   * @see Settings#isStructured()
   */
  public boolean isStructured() {
    return true;
  }

  //:~ interface implementations .............................................

  /**
   * @see Settings#asMap()
   */
  public Map asMap() {
    // TreeMap keeps categories sorted. Each value is a sub setting's own map, nested and not
    // flattened, e.g. {db={url=x}, default={a=1}}.
    TreeMap props = new TreeMap();
    
    Iterator it = cat2settings.entrySet().iterator();
    Map.Entry entry;
    Map subProps;
    // iterate over all sub-properties
    while( it.hasNext()) {
      entry = (Map.Entry) it.next();
      subProps = ((Settings) entry.getValue()).asMap();
      // enter the current category (sub prop key) as key
      // and all sub properties of the current category as value
      props.put(entry.getKey(), subProps);
    }
    
    return props;
  }

  public Collection asCollection() {
    // A view of the live values; iteration order is not defined.
    return cat2settings.values();
  }
}
