package com.sap.aii.utilxi.check.api;

import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A Checker that does the matching of collections.
 * The values of all collections are grouped by their match key, and the item checker is
 * called for each group with a map from the collection key to the matching value.
 * 
 * The item checker is configured together with this Checker.
 * 
 * @see Checker
 */
public abstract class MatchChecker<T, I> extends Checker<T> {

	private final Checker<Map<Object, I>> itemChecker;
	
	protected MatchChecker(Checker<Map<Object, I>> pChecker) {
	  itemChecker = pChecker;
	}
	
	/** Method in which pairs of a collection key and the collection
	 * value are returned, the value is stored in the final collection and 
	 * the key is used for the error messages 
	 * 
	 * @param pSubject the (isolated) subject that may contain a List
	 * @throws {@link ResourceException} if resources can not be read.
	 */
	protected abstract Map<Object, Collection<I>> getMatchCollections(T pSubject)
      throws ResourceException;

	/** Returns the Key for the item, denoting the purpose.
	 * 
	 * @param pItem the object, which NON-uniqueness is to be checked.
	 * @return the key for the object, when checking for NON-uniqueness
   * the default implementation of this method returns the item.
	 */
	protected Object getMatchKey(Object pCollKey, I pItem) throws ResourceException {
		return(pItem);
	}
	
	/** returns a Comparator that is used for the collection,
	 * 
	 * 
	 * @return the comparator for the match keys, or null if the match keys are hashed
	 */
	protected Comparator getMatchKeyComparator(T pSubject) throws ResourceException {
	  return(null);
	}
	/** called if two items with the same key have been found.
	 * Timing for this method is such that it is called scanning one item of the list
	 * (and after {@link #getMatchKey} has been calles), even if both objects 
	 * are near the list beginning.
	 * 
	 * @param pFirstItem first item (in the items list) in conflict
	 * @param pSecondItem second item in conflict
	 * @return the item that should be finally checked
	 */
	protected I duplicateItem(Object collKey, Object pKey, I pFirstItem, I pSecondItem) 
      throws ResourceException {
		return(pFirstItem);
	}
	
	/**
	 * @see Checker#doCheck
	 */
	@Override
	void doCheck(CheckProtocolState protocol, T pSubject) throws ResourceException {
	  final Map<Object, Map<Object, I>> matchKey2Map = getMatchKey2Map(protocol, pSubject);
    
    // Null means the subject or the whole check was aborted while building the groups.
    if (matchKey2Map == null)
      return;

    final Iterator<Map.Entry<Object, Map<Object, I>>> entries =
            matchKey2Map.entrySet().iterator();

    while (entries.hasNext() && !protocol.isTotallyAborted()) {
      Map.Entry<Object, Map<Object, I>> entry = entries.next();
      // Entries are new objects here, so this tests mainly the total abort set by earlier items.
      if (!protocol.isAborted(entry))
        itemChecker.performCheck(protocol, entry.getValue());
    }
	}

  private Map<Object, Map<Object, I>> getMatchKey2Map(CheckProtocolState protocol, T pSubject) throws ResourceException {
    final Comparator comparator = getMatchKeyComparator(pSubject);
    
    if (protocol.isAborted(pSubject))
      return(null);

    final Map<Object, Map<Object, I>> ret;
    // Without a comparator groups are hashed and unordered; with one they are checked in
    // comparator order.
    if (comparator == null)
      ret = new HashMap<Object, Map<Object, I>>();
    else
      ret = new TreeMap<Object, Map<Object, I>>(comparator);

    final Set<Map.Entry<Object, Collection<I>>> matchEntries = getMatchCollections(pSubject).entrySet();
   
    int collCount = matchEntries.size();
    final Iterator<Map.Entry<Object, Collection<I>>> entries = matchEntries.iterator();
        
    while (entries.hasNext()) {
      Map.Entry<Object, Collection<I>> entry = entries.next();

      final Object collectionKey = entry.getKey();
      
      final Iterator<I> values = entry.getValue().iterator();
      while (values.hasNext()) {
        I value = values.next();
        final Object matchKey = getMatchKey(collectionKey, value);
        
        
        Map<Object, I> collectionKey2collectionValue = ret.get(matchKey); 

       if (collectionKey2collectionValue == null) {
          // Sized by the number of collections still to be scanned, since later collections can
          // add to this group.
          collectionKey2collectionValue = new HashMap<Object, I>(collCount);
          ret.put(matchKey, collectionKey2collectionValue);
        }
        else { // no duplicates
          if (collectionKey2collectionValue.containsKey(collectionKey)) {
            // A second value of the same collection and match key is resolved by duplicateItem; by
            // default the first is kept.
            value = duplicateItem(collectionKey, matchKey, 
              collectionKey2collectionValue.get(collectionKey), value);
          }
          // A total abort raised while resolving duplicates ends grouping and skips all item
          // checks.
          if (protocol.isTotallyAborted())
            return (null);

        }
        
        collectionKey2collectionValue.put(collectionKey, value);
      }
      
      --collCount;
      
    }
    return(ret);
  }

	@Override
	List getSubcheckers() {
	  return(Collections.singletonList(itemChecker));
	}

}
