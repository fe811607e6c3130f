package com.sap.aii.ib.core.transport.api.results;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ClassifiedXiRefs implements Serializable {
  private static final long serialVersionUID = 42L;

  protected static final String RB = "com.sap.aii.ib.core.cross.rb_exception.";

  /**
   * Starts as true because an empty map has no duplicates. Any change that adds entries sets it to
   * false, so the next read deduplicates first.
   */
  private boolean duplicatesRemoved = true;

  private HashMap<ITransportResult.State, Set<XiReference>> classifiedRefs = new HashMap<ITransportResult.State, Set<XiReference>>();

  public ClassifiedXiRefs() {
  }

  /**
   * Adds the specified Xi link to the entries for the specified state.
   * 
   * @param aState
   *            the classifying state to which the link should be added; one of
   *            {@code ITransportResult.State.*}
   * @param aXiRef
   *            The reference to to be added
   */
  public void addEntry(ITransportResult.State aState, XiReference aXiRef) {
    Set<XiReference> xiRefs = getXiReferences(aState);
    if (xiRefs == null) {
      // first entry for aState ==> new set
      xiRefs = new HashSet<XiReference>();
      classifiedRefs.put(aState, xiRefs);
    }
    // Sets hold only distinct references. Two different references with the same key may both be
    // kept until removeDuplicates runs.
    xiRefs.add(aXiRef);
    duplicatesRemoved = false;
  }

  /**
   * Removes the specified Xi link from the entries for the specified state.
   * 
   * @param aState
   *            the classifying state from which the link should be removed; one
   *            of {@code ITransportResult.State.*}
   * @param aXiRef
   *            The reference to to be removed
   */
  public void removeEntry(ITransportResult.State aState, XiReference aXiRef) {
    Set<XiReference> xiRefs = getXiReferences(aState);
    if (xiRefs != null) {
      // Removing an entry cannot create a duplicate, so the flag is left unchanged.
      xiRefs.remove(aXiRef);
    }
  }

  /**
   * Sets the entries for a specific state. If entries for the same state
   * exist, they will be replaced.
   * 
   * @param aState
   *            the classifying state to which the link should be added; one of
   *            {@code ITransportResult.State.*}
   * @param aXiRefs
   *            Set of XI references to represent the objects of the state
   *            aState
   */
  public void setEntries(ITransportResult.State aState, Set<XiReference> aXiRefs) {
    // The caller's set is stored as is and is not copied, and removeDuplicates later changes it in
    // place.
    classifiedRefs.put(aState, aXiRefs);
    duplicatesRemoved = false;
  }

  /**
   * Adds the entries for the specified state to the result.
   * 
   * @param aState
   *            the classifying state to which the link should be added; one of
   *            {@code ITransportResult.State.*}
   * @param aXiRefs
   *            The references to to be added
   */
  public void addEntries(ITransportResult.State aState, Set<XiReference> aXiRefs) {
    Set<XiReference> xiRefs = getXiReferences(aState);
    if (xiRefs == null) {
      // first entry for aState ==> new set
      xiRefs = new HashSet<XiReference>();
      classifiedRefs.put(aState, xiRefs);
    }
    xiRefs.addAll(aXiRefs);
    duplicatesRemoved = false;
  }

  /**
   * Returns the set of xi references that are available in the result.
   * 
   * @param aState
   *            The classifying state to which the set is requested; one of
   *            {@code ITransportResult.State.*}
   * @return Set of references, or {@code null} if there are none for the state
   */
  public Set<XiReference> getXiReferences(ITransportResult.State aState) {
    // Deduplication is done lazily on each read after a change, so the returned set holds at most
    // one reference per key.
    if (!duplicatesRemoved) {
      removeDuplicates();
    }
    return classifiedRefs.get(aState);
  }

  /**
   * Resets the entry for the specified state.
   * 
   * @param aState
   *            one of {@code ITransportResult.State.*}
   */
  public void removeEntries(ITransportResult.State aState) {
    classifiedRefs.remove(aState);
  }

  public int getNumberOfXiRefs(ITransportResult.State aState) {
    if (!duplicatesRemoved) {
      removeDuplicates();
    }
    // getXiReferences also checks the flag, so the check above only performs the cleanup earlier.
    Set<XiReference> xiReferences = getXiReferences(aState);
    return (xiReferences == null) ? 0 : xiReferences.size();
  }

  private void removeDuplicates() {
    Iterator<Set<XiReference>> iter = classifiedRefs.values().iterator();
    while (iter.hasNext()) {
      final Set<XiReference> xiRefSet = iter.next();
      // Keep only one reference per key
      final HashMap<XiKey, XiReference> sortingMap = new HashMap<XiKey, XiReference>();
      for (XiReference ref : xiRefSet) {
        // A later reference with the same key overwrites an earlier one. Which one remains depends
        // on the set's iteration order, so it is not defined.
        sortingMap.put(ref.getKey(), ref);
      }
      xiRefSet.clear();
      xiRefSet.addAll(sortingMap.values());
    }
    duplicatesRemoved = true;
  }
}
