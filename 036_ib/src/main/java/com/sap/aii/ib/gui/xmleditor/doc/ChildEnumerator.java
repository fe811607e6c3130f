package com.sap.aii.ib.gui.xmleditor.doc;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * A simple child enumerator. <br><br>
 *
 * Enumerates the <code>NodeDelegate</code>s of the nodes delivered by the
 * given iterator.
 */
public class ChildEnumerator implements Enumeration{

	private Iterator iter;

	public ChildEnumerator(Iterator nodes){
		iter = (nodes);
	}

	/**
	 * @see java.util.Enumeration#hasMoreElements()
	 */
	public boolean hasMoreElements(){
		return iter.hasNext();
	}

	/**
	 * @see java.util.Enumeration#nextElement()
	 */
	public Object nextElement(){
		// Each element returned is the node's delegate, not the node itself; an element that is
		// not a Node fails with a ClassCastException.
		return ((Node)iter.next()).getDelegate();
	}
    
}
