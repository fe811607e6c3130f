/*
 * A HashSet whose add accepts only non-null Language objects, throwing NullPointerException for
 * null and ClassCastException for anything else.
 */
package com.sap.aii.util.misc.api;

import java.util.HashSet;

/**
 * Represents a set of Language objects.
 */
public class LanguageSet extends HashSet
{
  public boolean add( Object o )
    throws NullPointerException, ClassCastException
  {
    if( o == null )
    {
      throw new NullPointerException();
    }

    if( o instanceof Language )
    {
      return super.add( o );
    }
    else
    {
      throw new ClassCastException();
    }
  }
}
