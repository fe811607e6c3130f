package com.sap.aii.utilxi.misc.api;

import java.util.HashSet;

/**
 *
 *
 * The Language-specific set. It only accepts ´Language´ instances
 *
 */
public class LanguageSet extends HashSet
{
    /**
     *
     * Adds the specified element {@code o} to this set if it is not
     * already present. If this set already contains the specified element,
     * the call leaves this set unchanged and returns `FALSE`.
     *
     * @param o - element to be added to this set.
     *
     * @exception NullPointerException if the specified element is null
     * @exception ClassCastException if the specified element is not
     * a `Language` instance
     *
     */
    public boolean add(Object o) throws NullPointerException, ClassCastException
    {
        // Rejects null explicitly, although HashSet itself would accept it.
        if (o == null)
        {
            throw new NullPointerException();
        }

        // Only Language instances, including subclasses, are stored. Duplicates follow Language's
        // equals and hashCode.
        if (o instanceof Language)
        {
            return super.add(o);
        }
        else
        {
            throw new ClassCastException();
        }
    }
}
