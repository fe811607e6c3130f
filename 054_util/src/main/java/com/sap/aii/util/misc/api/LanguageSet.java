package com.sap.aii.util.misc.api;

import java.util.HashSet;

/**
  *  A set of {@link Language} objects within the programming language Java.
  *  This basically is a java.util.HashSet that enforces its elements to be Language objects.
  *  It will throw a NullPointerException, if a null object is tried to be added
  *  to the set.
  *  It will throw a ClassCastException, if objects other than Language instances
  *  are tried to be added.
  *  A compiler does not assure these classes during compile-time.
  */
public class LanguageSet extends HashSet
{
	public LanguageSet() {
		super();
	}
	/**
	 * A null element throws NullPointerException, and any other type throws ClassCastException, so
	 * the set only ever holds Language instances.
	 */
	public boolean add(Object o) throws NullPointerException, ClassCastException {
		if (o==null) throw new NullPointerException();
		if (o instanceof Language) return super.add(o);
		throw new ClassCastException();
	}
}
