/*
 * Compares two objects with the wrapped comparator, or by natural ordering when it is null, and
 * swaps the arguments first when inverse is set to reverse the order.
 */
package com.sap.aii.utilxi.misc.api;

import java.util.Comparator;

/** Filter comparator: wraps other comparator to optional invert compare
*/

public class FilterComparator implements Comparator
{
	private Comparator comp;
	private boolean inverse;

	public FilterComparator( Comparator comp, boolean inverse )
	{
		this.comp = comp;
		this.inverse = inverse;
	}

	public int compare (Object o1, Object o2)
	{
		Object left, right;
		if( inverse ) { left = o2; right = o1; }
		else { left = o1; right = o2; }

		if( comp == null )
		{
			// Without a comparator, left must implement Comparable, or this cast throws
			// ClassCastException.
			return ((Comparable)left).compareTo(right);
		}
		else
		{
			return comp.compare(left, right);
		}
	}
}
