/*
 * Describes an XSD list element and exposes it as a java.util.List whose every operation is
 * forwarded to a backing BaseList. The static createElementProperties overloads choose between
 * JcoSimpleListElementProperties and plain XsdlElementProperties. A subclass passes the result,
 * together with a connection type, to the constructor. The backing list is built lazily from those
 * two values on first use, unless a subclass has injected one through the protected setter first.
 * The field accessors read the element descriptor held by the properties, not the list contents.
 */
package com.sap.aii.proxy.xiruntime.core;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class AbstractList implements List, Serializable
{
	private static final long serialVersionUID = 2009092002L;
	/**
	 * Builds the internal XsdlElementProperties object for the given XSD element.
	 * Simple list items without a base type descriptor get JCo list properties.
	 * 
	 * @return the corresponding {@link XsdlElementProperties}
	 */
	protected static final XsdlElementProperties createElementProperties(
		String name,
		Object defaultValue,
		Object fixedValue,
		String namespace,
		String xmlType,
		String elementType,
		boolean isAbstract,
		int minOccurs,
		int maxOccurs,
		boolean nillable,
		String substitution,
		String javaName,
		Class javaType,
		AbstractType internalTypeClass,
		String[][] elementRestrictions,
		int length,
		int decimals,
		int maxProduct,
		int itemFactoryClassNo,
		String metadataXml)
	{
		// A null internalTypeClass is treated like a type that has no base type descriptor, so it
		// is never dereferenced here.
		BaseTypeDescriptor buildinBaseTypeDescriptor = (internalTypeClass == null) ? null : internalTypeClass.baseTypeDescriptor;
		// JCo list properties are chosen only when both conditions hold. For example,
		// internalTypeClass null with itemFactoryClassNo 3 takes this branch, while
		// itemFactoryClassNo -1 or any non-null base type descriptor falls through to plain
		// properties.
		if (buildinBaseTypeDescriptor == null  &&  itemFactoryClassNo != -1)
		{
			// This branch keeps length, decimals, maxProduct and the factory number but does not
			// pass metadataXml on. The descriptor argument is always null here, because the branch
			// condition requires it.
			return new JcoSimpleListElementProperties(
				name,
				defaultValue,
				fixedValue,
				namespace,
				xmlType,
				elementType,
				javaName, 
				javaType,
				buildinBaseTypeDescriptor,
				new XsdlTypeRestrictions(elementRestrictions),
				isAbstract,
				minOccurs,
				maxOccurs,
				nillable,
				substitution,
				length,
				decimals,
				maxProduct,
				itemFactoryClassNo);
		}
		else
		{
			// This branch drops the numeric JCo settings, and only metadataXml reaches the
			// properties.
			return new XsdlElementProperties(
				name,
				defaultValue,
				fixedValue,
				namespace,
				xmlType,
				elementType,
				javaName, 
				javaType,
				buildinBaseTypeDescriptor,
				new XsdlTypeRestrictions(elementRestrictions),
				isAbstract,
				minOccurs,
				maxOccurs,
				nillable,
				substitution,
				metadataXml);
		}
	}
	/**
	 * Builds the internal XsdlElementProperties object for the given XSD element.
	 * Simple list items without a base type descriptor get JCo list properties.
	 * 
	 * @return the corresponding {@link XsdlElementProperties}
	 */
	protected static final XsdlElementProperties createElementProperties(
		String name,
		Object defaultValue,
		Object fixedValue,
		String namespace,
		String xmlType,
		String elementType,
		boolean isAbstract,
		int minOccurs,
		int maxOccurs,
		boolean nillable,
		String substitution,
		String javaName,
		Class javaType,
		AbstractType internalTypeClass,
		String[][] elementRestrictions,
		int length,
		int decimals,
		int maxProduct,
		int itemFactoryClassNo)
	{
		BaseTypeDescriptor buildinBaseTypeDescriptor = (internalTypeClass == null) ? null : internalTypeClass.baseTypeDescriptor;
		// The selection is the same as in the overload that also takes metadataXml.
		if (buildinBaseTypeDescriptor == null  &&  itemFactoryClassNo != -1)
		{
			return new JcoSimpleListElementProperties(
				name,
				defaultValue,
				fixedValue,
				namespace,
				xmlType,
				elementType,
				javaName, 
				javaType,
				buildinBaseTypeDescriptor,
				new XsdlTypeRestrictions(elementRestrictions),
				isAbstract,
				minOccurs,
				maxOccurs,
				nillable,
				substitution,
				length,
				decimals,
				maxProduct,
				itemFactoryClassNo);
		}
		else
		{
			// Without a metadata argument, null is passed as the metadata XML.
			return new XsdlElementProperties(
				name,
				defaultValue,
				fixedValue,
				namespace,
				xmlType,
				elementType,
				javaName, 
				javaType,
				buildinBaseTypeDescriptor,
				new XsdlTypeRestrictions(elementRestrictions),
				isAbstract,
				minOccurs,
				maxOccurs,
				nillable,
				substitution,
				null);
		}
	}
	/**
	 * Builds the internal XsdlElementProperties object for the given XSD element.
	 * 
	 * @return the corresponding {@link XsdlElementProperties}
	 */
	protected static final XsdlElementProperties createElementProperties(
		String name,
		Object defaultValue,
		Object fixedValue,
		String namespace,
		String xmlType,
		String elementType,
		boolean isAbstract,
		int minOccurs,
		int maxOccurs,
		boolean nillable,
		String substitution,
		String javaName,
		Class javaType,
		AbstractType internalTypeClass,
		String[][] elementRestrictions)
	{
		// This overload has no JCo selection: it always builds plain XsdlElementProperties with
		// null metadata XML, whatever the base type descriptor is.
		BaseTypeDescriptor buildinBaseTypeDescriptor = (internalTypeClass == null) ? null : internalTypeClass.baseTypeDescriptor;
		return new XsdlElementProperties(
			name,
			defaultValue,
			fixedValue,
			namespace,
			xmlType,
			elementType,
			javaName,
			javaType,
			buildinBaseTypeDescriptor,
			new XsdlTypeRestrictions(elementRestrictions),
			isAbstract,
			minOccurs,
			maxOccurs,
			nillable,
			substitution,
			null);
	}

	/**
	 * Handed unchanged to BaseListFactory when the backing list is built; any value other than 1,
	 * including the default 0, counts as non-RFC.
	 */
	int connectionType = 0;

	/**
	 * Set once by the constructor; it feeds both the list factory and the descriptor lookups in
	 * the field accessors.
	 */
	protected XsdlElementProperties properties;

	protected AbstractList(
		XsdlElementProperties elementProperties,
		int connectionType)
	{
		super();
		properties = elementProperties;
		this.connectionType = connectionType;
	}

	/**
	 * Returns true only for connection type 1, the same value the list factory receives.
	 */
	boolean isRfcList()
	{
		return connectionType == 1;
	}

	/**
	 * Null until first accessed or injected; it holds the list that every List method below
	 * operates on.
	 */
	private BaseList baseList;
	protected final BaseList baseList()
	{
		// Because creation is lazy, a subclass can call the setter before any List operation to
		// supply its own list. Once a list exists, later calls reuse the same instance.
		if (baseList == null)
		{
			baseList = BaseListFactory.createNewBaseList(properties, connectionType);
		}
		return baseList;
	}
	/**
	 * Replaces the backing list. Passing null makes the next access build a fresh list from the
	 * factory, so contents held by the old list are no longer visible through this object.
	 */
	protected final void baseList(BaseList baseList)
	{
		this.baseList = baseList;
	}

	public String getItemType()
	{
		return baseList().getItemType();
	}
	public BigInteger getFieldCount()
	{
		// The count comes from the element descriptor, so it reports the number of declared
		// fields, not the number of list items. For a descriptor with 5 elements, the string "5"
		// becomes BigInteger 5.
		int count = properties.getDescriptor().getElementCount();
		return new BigInteger(Integer.toString(count));
	}
	public String getFieldName(int index)
	{
		// The local variable shadows the field. A null entry for the index yields null instead of
		// a NullPointerException.
		XsdlElementProperties properties = this.properties.getDescriptor().getElementProperties(index);
		return (properties == null) ? null : properties.getName();
	}
	public String getFieldType(int index)
	{
		XsdlElementProperties properties = this.properties.getDescriptor().getElementProperties(index);
		// Returns the XML type name of the indexed field, with the same null handling as
		// getFieldName.
		return (properties == null) ? null : properties.getXmlType();
	}

	public void add(int pos, Object o)
	{
		// Every List method from here on forwards to baseList(), so even a read such as size() or
		// isEmpty() creates the backing list on its first call.
		baseList().add(pos, o);
	}
	public boolean add(Object o)
	{
		return baseList().add(o);
	}
	public boolean addAll(Collection collection)
	{
		return baseList().addAll(collection);
	}
	public boolean addAll(int index, Collection collection)
	{
		return baseList().addAll(index, collection);
	}
	public void clear()
	{
		baseList().clear();
	}
	public boolean contains(Object o)
	{
		return baseList().contains(o);
	}
	public boolean containsAll(Collection collection)
	{
		return baseList().containsAll(collection);
	}
	public boolean equals(Object o)
	{
		// Equality and hash code are whatever the backing list computes. When two wrappers are
		// compared, the other wrapper itself, not its backing list, is passed to that equals
		// method.
		return baseList().equals(o);
	}
	public Object get(int index)
	{
		return baseList().get(index);
	}
	public int hashCode()
	{
		return baseList().hashCode();
	}
	public int indexOf(Object o)
	{
		return baseList().indexOf(o);
	}
	public boolean isEmpty()
	{
		return baseList().isEmpty();
	}
	public Iterator iterator()
	{
		// Iterators, list iterators and sub-lists come straight from the backing list; this class
		// adds no wrapping.
		return baseList().iterator();
	}
	public int lastIndexOf(Object o)
	{
		return baseList().lastIndexOf(o);
	}
	public ListIterator listIterator()
	{
		return baseList().listIterator();
	}
	public ListIterator listIterator(int index)
	{
		return baseList().listIterator(index);
	}
	public Object remove(int index)
	{
		return baseList().remove(index);
	}
	public boolean remove(Object o)
	{
		return baseList().remove(o);
	}
	public boolean removeAll(Collection collection)
	{
		return baseList().removeAll(collection);
	}
	public boolean retainAll(Collection collection)
	{
		return baseList().retainAll(collection);
	}
	public Object set(int index, Object o)
	{
		return baseList().set(index, o);
	}
	public int size()
	{
		return baseList().size();
	}
	public List subList(int fromIndex, int toIndex)
	{
		return baseList().subList(fromIndex, toIndex);
	}
	public Object[] toArray()
	{
		return baseList().toArray();
	}
	public Object[] toArray(Object[] a)
	{
		return baseList().toArray(a);
	}
}
