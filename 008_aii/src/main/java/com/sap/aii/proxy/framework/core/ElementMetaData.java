package com.sap.aii.proxy.framework.core;

import java.math.BigInteger;

/**
 * Accessors may throw MetaDataAccessException when the metadata cannot be loaded or parsed.
 */
public interface ElementMetaData extends MetaData {
	/**
	 * Checks whether the element that this <code>ElementMetaData</code>
	 * object describes is a list.
	 * 
	 * @return <code>boolean</code> indicating whether a list
	 **/
	boolean isList();

	/**
	 * Gets the fully qualified name of the item type as a string.
	 * 
	 * @return <code>String</code> giving the item type's fully qualified name,
	 *         or <code>null</code>, if the element is not a list
	 * @see ElementMetaData#isList()
	 **/
	String getItemType();

	/**
	 * Gets the description of the element in the given language.
	 * <p>
	 * If <code>language</code> is <code>null</code>, the first description
	 * is returned.
	 * 
	 * @param language
	 *            the language of the description we want to receive
	 * @return <code>String</code> giving the description, or <code>null</code>,
	 *         if no matching description exists
	 * @throws MetaDataAccessException
	 **/
	String getDescription(String language);

	/**
	 * Checks whether the element that this <code>ElementMetaData</code>
	 * object describes has the category simple.
	 * 
	 * @return <code>boolean</code> indicating whether a simple type category
	 **/
	boolean isSimpleType();

	/**
	 * Checks whether help values are supported for this element.
	 * 
	 * @return <code>boolean</code> indicating whether help values are supported
	 * @throws MetaDataAccessException
	 **/
	boolean hasHelpValues();

	/**
	 * Checks whether a fixed values list is defined for this element.
	 *
	 * @return <code>boolean</code> indicating whether this element has fixed values
	 **/
	boolean hasFixedValues();	

	/**
	 * Checks whether the simple element that this
	 * <code>ElementMetaData</code> object describes is case sensitive.
	 * 
	 * @return <code>boolean</code> indicating whether mixed case is
	 *         supported
	 **/
	boolean isMixedCase();

	/**
	 * Checks whether the simple element that this
	 * <code>ElementMetaData</code> object describes is a signed number.
	 * 
	 * @return <code>boolean</code> indicating whether a signed number is
	 *         supported
	 **/
	boolean isSignedNumber();

	/**
	 * Gets the name of the underlying data element of this element.
	 * 
	 * @return <code>String</code> giving the element's underlying data
	 *         element name
	 * @throws MetaDataAccessException
	 **/
	String getDataElementName();

	/**
	 * Gets the type of the underlying data element of this element.
	 * 
	 * @return <code>String</code> giving the element's underlying data type
	 * @throws MetaDataAccessException
	 **/
	String getDataElementType();

	/**
	 * Gets the output length of the underlying data element of this element.
	 * 
	 * @return <code>BigInteger</code> giving the output length
	 **/
	BigInteger getOutputLength();

	/**
	 * Gets the number of fields of the complex type element that this
	 * <code>ElementMetaData</code> object describes.
	 * 
	 * @return <code>BigInteger</code> giving the number of fields 
	 **/
	public BigInteger getFieldCount();

	/**
	 * Gets the name of the field that is specified by the index.
	 * 
	 * @return <code>String</code> giving the name of the field
	 **/
	public String getFieldName(int index);

	/**
	 * Gets the type of the field that is specified by the index.
	 * 
	 * @return <code>String</code> giving the type of the field
	 **/
	public String getFieldType(int index);
}
