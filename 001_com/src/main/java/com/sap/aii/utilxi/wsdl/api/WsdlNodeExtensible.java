package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Superclass for any class representing a WsdlNode able to contain extensions.
 */
public abstract class WsdlNodeExtensible extends WsdlNode
{

	private static final long serialVersionUID = 420L;
	private List extensions;

	WsdlNodeExtensible(final String elementname, final WsdlFactory fact)
	{
		super(elementname, fact);
		// Extensions are also held in the sub element list. This list keeps add order for
		// getExtensions and cloning.
		this.extensions = new ArrayList();
	}

	/**
	 * Adds an extension to the WsdlNodeExtensible. The extension
	 * must not be in the WSDL namespace.
	 * 
	 * @param extension the Extension to be added.
	 * 
	 * @throws InvalidArgumentException if the extension is in the WSDL namespace.
	 * 
	 * @see #getExtensions()
	 */
	public void addExtension(final XElement extension) throws InvalidArgumentException
	{
		// Rejects elements in the WSDL namespace. Only non-WSDL elements count as extensions.
		if (!WsdlParser.isOther(extension.getXName()))
		{
			throw (new InvalidExtensionException(extension));
		}
		// The extension is stored in both lists. Cloning maps this list's entries to their clones
		// by their position in the sub element list.
		addElement(extension);
		extensions.add(extension);
	}

	/** Returns a list of the wsdl extension elements as clone.
	 * 
	 * @return a list of extensions (instance of XElement)
	 */
	public List getExtensions()
	{
		final List ret = new ArrayList();
		final Iterator exts = extensions.iterator();
		while (exts.hasNext())
		{
			// Returns copies, so editing them does not change this node.
			ret.add(((XElement) exts.next()).clone());
		}
		return ret;
	}

	/** 
	 * To be overwritten by extending class in order to clone additional attributes.
	 * It is called by cloneSpecAttributes.
	 * 
	 * @see #cloneSpecAttributes(java.util.List)
	 */
	void cloneAddAttributes(final List oldList)
	{
		// nothing to do
	}

	/** Extends super's cloneSpecAttributes. */
	final void cloneSpecAttributes(final List oldList)
	{
		// Final so this step cannot be skipped. Subclasses hook in through cloneAddAttributes,
		// which runs after extensions are remapped.
		this.extensions = getClonedList(oldList, extensions);
		cloneAddAttributes(oldList);
	}

	/** Returns a clone of a list <code>oldArray</code>. Therefore it is expected that 
	 * <code>oldArray</code> contains only elements contained in <code>oldList</code>
	 * the <code>oldArray</code> clone returned has same size as the original one.
	 * 
	 * @param oldList the original list.
	 * @param oldArray the list to have a clone of. must contain only elements 
	 *         contained in <code>oldList</code>
	 * @return the cloned list
	 */
	List getClonedList(final List oldList, final List oldArray)
	{
		final Iterator oldElements = oldArray.iterator();
		final List ret = new ArrayList(oldArray.size());
		while (oldElements.hasNext())
		{
			// Each entry must be in oldList. Otherwise the original object is kept and shared with
			// the clone.
			ret.add(getClonedAttribute(oldList, oldElements.next()));
		}
		return ret;
	}

	private static class InvalidExtensionException extends InvalidArgumentException
	{
		private static final long serialVersionUID = 420L;

		InvalidExtensionException(final XElement err)
		{
			super(new BabelMessage("com.sap.aii.utilxi.wsdl.api.rb_all.INVALID_EXTENSION", err.getName()));
		}
	}
}
