/*
 * A List whose List methods all forward to a backing BaseList, created lazily from the element
 * properties and connection type given at construction. Static helpers build the element
 * properties for generated subclasses. The two richer variants return JCo simple-list properties
 * when there is no content descriptor and an internal type is set. The field accessors read
 * element metadata from the descriptor of those properties, not from the list's contents.
 */
package com.sap.aii.proxy.framework.core;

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
     * Element metadata: handed to BaseListFactory when the backing list is first created, and read
     * by the field accessors.
     */
    protected XsdlElementProperties properties;
    
    /**
     * Passed to BaseListFactory together with the properties; only the value 1 makes isRfcList
     * true, and the default 0 does not.
     */
    int connectionType = 0;
    
    
    /**
     * Stays null until the first baseList() call, or until it is replaced through the setter.
     */
    private BaseList baseList;


    /**
     * Does not build the backing list; that waits until the first List call.
     */
    protected AbstractList(XsdlElementProperties properties, int connectionType) {
	this.properties = properties;
	this.connectionType = connectionType; 
    }




    /**
     * fuMetadataXml reaches only the XsdlElementProperties branch; the JCo branch takes the byte
     * lengths and internal type instead. With a null content element and javaInternalType 3 the
     * JCo branch is chosen, while javaInternalType -1 gives plain properties.
     */
    protected static final XsdlElementProperties createElementProperties(String inName, Object inDefaultValue, Object inFixedValue, String inForm, String inXmlType, String inXmlNamespace, boolean inIsAbstract, int inMinOccurs, int inMaxOccurs, boolean inIsNillable, String inSubstitutionGroup, String inJavaName, Class inContentType, AbstractType inContentElement, String[][] inContentPatterns, int javaByteLength1, int javaByteLength2, int javaByteLength4, int javaInternalType, String fuMetadataXml) {
	// A null content element gives a null descriptor, the first condition for the JCo branch
	// below.
	BaseTypeDescriptor contentDescriptor = inContentElement == null ? null : inContentElement.baseTypeDescriptor;
	
	// Simple list elements with a defined internal type get JCo-specific properties
	if(contentDescriptor == null && javaInternalType != -1) 
	    return new JcoSimpleListElementProperties(inName, inDefaultValue, inFixedValue, inForm, inXmlType, inXmlNamespace, inJavaName, inContentType, contentDescriptor, new XsdlTypeRestrictions(inContentPatterns), inIsAbstract, inMinOccurs, inMaxOccurs, inIsNillable, inSubstitutionGroup, javaByteLength1, javaByteLength2, javaByteLength4, javaInternalType);		
	else
	    return new XsdlElementProperties(inName, inDefaultValue, inFixedValue, inForm, inXmlType, inXmlNamespace, inJavaName, inContentType, contentDescriptor, new XsdlTypeRestrictions(inContentPatterns), inIsAbstract, inMinOccurs, inMaxOccurs, inIsNillable, inSubstitutionGroup, fuMetadataXml);	    
    }
    
    /**
     * Same choice as the variant above, but the plain branch passes null for the metadata XML.
     */
    protected static final XsdlElementProperties createElementProperties(String inName, Object inDefaultValue, Object inFixedValue, String inForm, String inXmlType, String inXmlNamespace, boolean inIsAbstract, int inMinOccurs, int inMaxOccurs, boolean inIsNillable, String inSubstitutionGroup, String inJavaName, Class inContentType, AbstractType inContentElement, String[][] inContentPatterns, int javaByteLength1, int javaByteLength2, int javaByteLength4, int javaInternalType) {
	BaseTypeDescriptor contentDescriptor = inContentElement == null ? null : inContentElement.baseTypeDescriptor;
	
	if(contentDescriptor == null && javaInternalType != -1) 
	    return new JcoSimpleListElementProperties(inName, inDefaultValue, inFixedValue, inForm, inXmlType, inXmlNamespace, inJavaName, inContentType, contentDescriptor, new XsdlTypeRestrictions(inContentPatterns), inIsAbstract, inMinOccurs, inMaxOccurs, inIsNillable, inSubstitutionGroup, javaByteLength1, javaByteLength2, javaByteLength4, javaInternalType);		
	else
	    return new XsdlElementProperties(inName, inDefaultValue, inFixedValue, inForm, inXmlType, inXmlNamespace, inJavaName, inContentType, contentDescriptor, new XsdlTypeRestrictions(inContentPatterns), inIsAbstract, inMinOccurs, inMaxOccurs, inIsNillable, inSubstitutionGroup, null);	    
    }    
        
    /**
     * Always yields plain XsdlElementProperties, whatever the content element is, because no
     * internal type is accepted.
     */
    protected static final XsdlElementProperties createElementProperties(String inName, Object inDefaultValue, Object inFixedValue, String inForm, String inXmlType, String inXmlNamespace, boolean inIsAbstract, int inMinOccurs, int inMaxOccurs, boolean inIsNillable, String inSubstitutionGroup, String inJavaName, Class inContentType, AbstractType inContentElement, String[][] inContentPatterns) {
	BaseTypeDescriptor contentDescriptor = inContentElement == null ? null : inContentElement.baseTypeDescriptor;

	return new XsdlElementProperties(inName, inDefaultValue, inFixedValue, inForm, inXmlType, inXmlNamespace, inJavaName, inContentType, contentDescriptor, new XsdlTypeRestrictions(inContentPatterns), inIsAbstract, inMinOccurs, inMaxOccurs, inIsNillable, inSubstitutionGroup, null);
    }    
    
    boolean isRfcList() { return connectionType == 1; }



    /**
     * The first call builds the list from the current properties and connectionType. Later calls
     * return that same instance, so changes to those fields afterwards do not affect an existing
     * list.
     */
    protected final BaseList baseList() {
	if(baseList == null) baseList = BaseListFactory.createNewBaseList(properties, connectionType);

	return baseList;
    }

    /**
     * Passing null makes the next baseList() call build a fresh list from the factory.
     */
    protected final void baseList(BaseList p_baseList) {
	baseList = p_baseList;
    }

    
    /**
     * Like every forwarding method, this creates the backing list if it does not exist yet.
     */
    public String getItemType() { return baseList().getItemType(); }
    
    /**
     * Counts the descriptor's elements, not the list entries, and goes through a decimal string: 5
     * becomes "5", then BigInteger 5.
     */
    public BigInteger getFieldCount() {
	int fieldCount = properties.getDescriptor().getElementCount();

	return new BigInteger(Integer.toString(fieldCount));
    }
    
    /**
     * Returns null when the descriptor has no element properties at index i.
     */
    public String getFieldName(int i) {
	XsdlElementProperties fieldProperties = properties.getDescriptor().getElementProperties(i);

	return fieldProperties == null ? null : fieldProperties.getName();
    }
    
    /**
     * Same lookup as getFieldName, but returns the XML type instead of the name.
     */
    public String getFieldType(int i) {
	XsdlElementProperties fieldProperties = properties.getDescriptor().getElementProperties(i);

	return fieldProperties == null ? null : fieldProperties.getXmlType();
    }

    
    
    // Interface java.util.List   
    public void add(int index, Object element) { baseList().add(index, element); }

    public boolean add(Object element) { return baseList().add(element); }

    public boolean addAll(Collection elements) { return baseList().addAll(elements); }

    public boolean addAll(int index, Collection elements) { return baseList().addAll(index, elements); }
    
    public void clear() { baseList().clear(); }
    
    public boolean contains(Object element) { return baseList().contains(element); }

    public boolean containsAll(Collection elements) { return baseList().containsAll(elements); }
    
    /**
     * Equality is decided entirely by the backing list, so comparing two wrappers depends on
     * BaseList's equals.
     */
    public boolean equals(Object element) { return baseList().equals(element); }

    public Object get(int index) { return baseList().get(index); }
    
    /**
     * Kept consistent with equals by using the same backing list.
     */
    public int hashCode() { return baseList().hashCode(); }

    public int indexOf(Object element) { return baseList().indexOf(element); }

    public boolean isEmpty() { return baseList().isEmpty(); }

    public Iterator iterator() { return baseList().iterator(); }    
    
    public int lastIndexOf(Object element) { return baseList().lastIndexOf(element); }

    public ListIterator listIterator() { return baseList().listIterator(); }

    public ListIterator listIterator(int index) { return baseList().listIterator(index); }

    public Object remove(int index) { return baseList().remove(index); }

    public boolean remove(Object element) { return baseList().remove(element); }

    public boolean removeAll(Collection elements) { return baseList().removeAll(elements); }

    public boolean retainAll(Collection elements) { return baseList().retainAll(elements); }

    public Object set(int index, Object element) { return baseList().set(index, element); }

    public int size() { return baseList().size(); }

    /**
     * The sublist comes from the backing list, so its behaviour is whatever BaseList provides.
     */
    public List subList(int fromIndex, int toIndex) { return baseList().subList(fromIndex, toIndex); }

    public Object[] toArray() { return baseList().toArray(); }

    /**
     * The array handling follows BaseList's toArray.
     */
    public Object[] toArray(Object[] elements) { return baseList().toArray(elements); }


}
