package com.sap.aii.af.service.alerting.util;

import com.sap.aii.af.service.alerting.SxmsalertuserdefattrType;
import com.sap.aii.proxy.framework.core.AbstractList;
import com.sap.aii.proxy.framework.core.XsdlElementProperties;

import java.io.Serializable;

/**
 * Class representing a list table of SXMSALERTUSERDEFATTRType objects.
 *
 * @see SxmsalertuserdefattrType
 */
public class SxmsalertuserdefattrType_List extends AbstractList implements Serializable, java.util.List {

	/**
	 * Changing this value makes instances serialized under the old value unreadable, because Java
	 * serialization rejects a mismatched serialVersionUID.
	 */
	private static final long serialVersionUID = 1115762595L;

	/**
	 * This runs in the static initializer, before the sxmsalertuserdefattrTypeClass declaration further
	 * down. That field has no initializer of its own, so the class stored here by the ternary is
	 * not reset to null afterwards. A lookup failure surfaces as NoClassDefFoundError while this
	 * class is being initialized.
	 */
	private static final XsdlElementProperties staticElementProperties = AbstractList.createElementProperties(
		"item", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:SXMSALERTUSERDEFATTR", "urn:sap-com:document:sap:rfc:functions",
		false, 0, -1, false, null, "Item", (SxmsalertuserdefattrType_List.sxmsalertuserdefattrTypeClass == null) ? (SxmsalertuserdefattrType_List.sxmsalertuserdefattrTypeClass = classForName("com.sap.aii.af.service.alerting.SxmsalertuserdefattrType")) : SxmsalertuserdefattrType_List.sxmsalertuserdefattrTypeClass, new SxmsalertuserdefattrType(), new String[0][], -1, -1, -1, 17,
		null
	);

	public SxmsalertuserdefattrType_List() {
		// Every instance shares the one static element description, so items are always described
		// by the same element and type metadata.
		super(staticElementProperties, 1);
	}


	public SxmsalertuserdefattrType_List subListSxmsalertuserdefattrType(int fromIndex, int toIndex) {
		// The result is cast to this list type, so a base list whose subList returns another type
		// fails here with ClassCastException.
		return (SxmsalertuserdefattrType_List) ((java.util.List) baseList()).subList(fromIndex, toIndex);
	}

	/**
	 * True for an empty argument. Order and repeated items do not matter.
	 */
	public boolean containsAllSxmsalertuserdefattrType(SxmsalertuserdefattrType_List collection) {
		return baseList().containsAll((java.util.Collection) collection);
	}

	/**
	 * Removes by equality rather than by position, and the boolean says whether an element was
	 * removed.
	 */
	public boolean removeSxmsalertuserdefattrType(SxmsalertuserdefattrType object) {
		return baseList().remove(object);
	}

	/**
	 * Inserts the collection's items at index, moving the items there and after it back.
	 */
	public void addAllSxmsalertuserdefattrType(int index, SxmsalertuserdefattrType_List collection) {
		((java.util.List) baseList()).addAll(index, (java.util.Collection) collection);
	}

	/**
	 * Uses equals, so an equal but distinct item counts as contained.
	 */
	public boolean containsSxmsalertuserdefattrType(SxmsalertuserdefattrType object) {
		return baseList().contains(object);
	}

	/**
	 * Returns the item that was at index before it was replaced.
	 */
	public SxmsalertuserdefattrType setSxmsalertuserdefattrType(int index, SxmsalertuserdefattrType object) {
		return (SxmsalertuserdefattrType) ((java.util.List) baseList()).set(index, (Object) object);
	}

	/**
	 * Inserts at index, moving the item there and those after it up by one.
	 */
	public void addSxmsalertuserdefattrType(int index, SxmsalertuserdefattrType object) {
		((java.util.List) baseList()).add(index, (Object) object);
	}

	/**
	 * Appends the collection's items at the end of this list.
	 */
	public void addAllSxmsalertuserdefattrType(SxmsalertuserdefattrType_List collection) {
		baseList().addAll((java.util.Collection) collection);
	}

	public SxmsalertuserdefattrType removeSxmsalertuserdefattrType(int index) {
		// Because index is an int, this picks List.remove(int): it removes by position and returns
		// the removed element, unlike the boolean remove by equality above.
		return (SxmsalertuserdefattrType) baseList().remove(index);
	}

	/**
	 * An index outside 0 to size minus one fails with IndexOutOfBoundsException.
	 */
	public SxmsalertuserdefattrType getSxmsalertuserdefattrType(int index) {
		return (SxmsalertuserdefattrType) ((java.util.List) baseList()).get(index);
	}

	/**
	 * Returns -1 when no equal item is in the list.
	 */
	public int indexOfSxmsalertuserdefattrType(SxmsalertuserdefattrType object) {
		return baseList().indexOf(object);
	}

	/**
	 * Appends at the end of the list.
	 */
	public void addSxmsalertuserdefattrType(SxmsalertuserdefattrType object) {
		((java.util.List) baseList()).add((Object) object);
	}


	/**
	 * Finds the last match, which matters when the list holds equal items more than once.
	 */
	public int lastIndexOfSxmsalertuserdefattrType(SxmsalertuserdefattrType object) {
		return baseList().lastIndexOf(object);
	}

	public SxmsalertuserdefattrType[] toArraySxmsalertuserdefattrType() {

		// A zero-length array only carries the element type. toArray then returns a new array of
		// exactly the list's size, so the cast to SxmsalertuserdefattrType[] holds.
		SxmsalertuserdefattrType[] array = new SxmsalertuserdefattrType[0];

		return (SxmsalertuserdefattrType[]) baseList().toArray(array);
	}
        // Lazily resolved item class, see classForName
        static Class sxmsalertuserdefattrTypeClass;
        
        /**
         * The checked ClassNotFoundException is turned into an unchecked error so this can be
         * called from a static field initializer. Only the message is kept, not the original
         * exception.
         */
        static Class classForName(String className) {
            try {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                // NoClassDefFoundError is an Error, so catch blocks for Exception do not stop it.
                throw new NoClassDefFoundError(e.getMessage());
            }
    
        }
}
