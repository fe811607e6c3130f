package com.sap.aii.utilxi.swing.toolkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 *             A sorted combo box model.
 *             <p>
 */
public class SortedComboBoxModel<T> extends DefaultComboBoxModel {

  /*------------------------------------------------------------*/
  /*                        *** Fields ***                      */
  /*------------------------------------------------------------*/

  /** The comparator being used to sort the elements. */
  private final Comparator<? super T> _comparator;

  /** To contain the elements of this model. */
  private final List<T> _elements = new ArrayList<T>();

  /*------------------------------------------------------------*/
  /*                     *** Constructors ***                   */
  /*------------------------------------------------------------*/

  /**
   * Constructs a new instance of this class. If the given comparator is null, the default (i.e. natural) comparator is used.
   */
  public SortedComboBoxModel( final Comparator<? super T> pComparator ) {

    // A null comparator falls back to natural order, or to toString order for elements that are
    // not Comparable.
    if( pComparator == null ) {
      _comparator = createDefaultComparator();
    } else {
      _comparator = pComparator;
    }
  }

  /**
   * Constructs a new instance of this class.
   * <p>
   * <b>Note:</b>
   * If the given comparator is null, the default (i.e. natural) comparator is used.
   * 
   * @param pItems
   *          an array of elements
   */
  public SortedComboBoxModel( final T[] pItems,
                              final Comparator<? super T> pComparator ) {
    this( pComparator );

    // Each item goes through addElement, so the combo box list ends up sorted even when the array
    // is unsorted.
    for( T object : pItems ) {
      addElement( object );
    }
  }

  /*------------------------------------------------------------*/
  /*                      *** Methods ***                       */
  /*------------------------------------------------------------*/

  /**
   * Adds an element to this model. The element is sorted into the proper position within this model.
   * 
   * @param pObject
   *          The element to be added
   */
  @SuppressWarnings("unchecked")
  @Override
  public void addElement( final Object pObject ) {
    // The unchecked cast is never checked at runtime; an element of the wrong type only fails
    // later inside the comparator.
    _elements.add( (T) pObject );

    // The whole list is re-sorted on every add, so filling the model with n items costs n sorts.
    Collections.sort( _elements,
                      _comparator );
    // indexOf uses equals, so with duplicates it returns the first equal element, and the new item
    // goes in at that position.
    int pos = _elements.indexOf( pObject );

    // pos is at most the number of elements already in the combo box list, so this branch is never
    // taken while both lists hold the same elements.
    if( pos > getSize() ) {
      super.addElement( (T) pObject );
    } else {
      insertElementAt( (T) pObject,
                       pos );
    }
  }

  /**
   * Remove all element from this model.
   */
  @Override
  public void removeAllElements() {
    // Both lists are cleared so that they keep the same content and order as each other.
    super.removeAllElements();
    _elements.clear();
  }

  /**
   * Removes an element from this model.
   * 
   * @param pObject
   *          The element to be removed
   */
  @Override
  public void removeElement( final Object pObject ) {
    // Both removals rely on equals; if two elements are equal, each list drops its first match.
    super.removeElement( pObject );
    _elements.remove( pObject );
  }

  /**
   * Removes an element from this model at the specified index.
   * 
   * @param pIndex
   *          The index for the element to be removed
   */
  @Override
  public void removeElementAt( final int pIndex ) {
    // The two lists hold the same order, so one index is valid for both.
    super.removeElementAt( pIndex );
    _elements.remove( pIndex );
  }

  /**
   * Creates a comparator that compares based on the natural order of its elements.
   * 
   * @return a new default comparator
   */
  private Comparator<T> createDefaultComparator() {

    return new Comparator<T>() {

      /**
       * Compares its two arguments for order. Returns a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second.
       * <p>
       * 
       * @param o1
       *          the first object to be compared.
       * @param o2
       *          the second object to be compared.
       * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second.
       * @throws ClassCastException
       *           if the arguments' types prevent them from being compared by this Comparator.
       */
      public int compare( final T o1,
                          final T o2 ) {

        // The cast assumes that o1 can compare itself against another element of type T; mixed
        // types throw ClassCastException.
        if( o1 instanceof Comparable ) {
          @SuppressWarnings("unchecked")
          // this "should" be safe...
          Comparable<T> c1 = (Comparable<T>) o1;

          return c1.compareTo( o2 );
        }

        // Elements that are not Comparable are ordered by their toString text, for example "10"
        // before "9". A null element throws NullPointerException here.
        String s1 = o1.toString();

        return s1.compareTo( o2.toString() );
      }
    };
  }
} // end class SortedComboBoxModel
