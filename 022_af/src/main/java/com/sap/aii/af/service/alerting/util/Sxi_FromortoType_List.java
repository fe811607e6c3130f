/*
 * Keeps an ordered list of Sxi_FromortoType items on top of the proxy framework's AbstractList,
 * which holds the elements reached through baseList(). All instances share one static descriptor,
 * built at class initialisation and passed to the superclass constructor. Each typed method
 * delegates to the matching java.util.List operation on baseList() and casts the result back to
 * the item type, so raw List calls and typed calls see the same elements.
 */
package com.sap.aii.af.service.alerting.util;

import com.sap.aii.af.service.alerting.Sxi_FromortoType;
import com.sap.aii.proxy.framework.core.AbstractList;
import com.sap.aii.proxy.framework.core.XsdlElementProperties;

import java.io.Serializable;

/**
 * Class representing a list table of SXI_FROMORTOType objects.
 *
 * @see Sxi_FromortoType
 */
public class Sxi_FromortoType_List extends AbstractList implements Serializable, java.util.List {

	/**
	 * Fixed so that serialized lists can still be read after the class is recompiled, as long as
	 * its fields stay compatible.
	 */
	private static final long serialVersionUID = 1115762589L;

	/**
	 * Built once at class initialisation. The item class is looked up by name through classForName
	 * and cached in sxiFromortoTypeClass, and a fresh Sxi_FromortoType is passed in as the item
	 * instance.
	 */
	private static final XsdlElementProperties staticElementProperties = AbstractList.createElementProperties(
		"item", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:SXI_FROMORTO", "urn:sap-com:document:sap:rfc:functions",
		false, 0, -1, false, null, "Item", (Sxi_FromortoType_List.sxiFromortoTypeClass == null) ? (Sxi_FromortoType_List.sxiFromortoTypeClass = classForName("com.sap.aii.af.service.alerting.Sxi_FromortoType")) : Sxi_FromortoType_List.sxiFromortoTypeClass, new Sxi_FromortoType(), new String[0][], -1, -1, -1, 17,
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXI_TOS\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor><ifr:description language=\"DE\">XI: Tabelle der Receiver icl. Interfaces</ifr:description></ifr:descriptor><ifr:properties><ifr:sourceSystem>Y6D</ifr:sourceSystem><ifr:sourceClient>000</ifr:sourceClient><ifr:release>640 </ifr:release><ifr:category>tableType</ifr:category><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition><ifr:complexType name=\"SXI_FROMORTO\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXI_FROMORTO\" /></ifr:definition></ifr:container></s0:type>"
	);

	public Sxi_FromortoType_List() {
		super(staticElementProperties, 1);
	}


	public Sxi_FromortoType_List subListSxi_FromortoType(int fromIndex, int toIndex) {
		return (Sxi_FromortoType_List) ((java.util.List) baseList()).subList(fromIndex, toIndex);
	}

	public boolean containsAllSxi_FromortoType(Sxi_FromortoType_List collection) {
		return baseList().containsAll((java.util.Collection) collection);
	}

	/**
	 * Removes only the first element equal to object and reports whether one was found; the int
	 * overload further down removes by position instead.
	 */
	public boolean removeSxi_FromortoType(Sxi_FromortoType object) {
		return baseList().remove(object);
	}

	public void addAllSxi_FromortoType(int index, Sxi_FromortoType_List collection) {
		((java.util.List) baseList()).addAll(index, (java.util.Collection) collection);
	}

	public boolean containsSxi_FromortoType(Sxi_FromortoType object) {
		return baseList().contains(object);
	}

	public Sxi_FromortoType setSxi_FromortoType(int index, Sxi_FromortoType object) {
		return (Sxi_FromortoType) ((java.util.List) baseList()).set(index, (Object) object);
	}

	/**
	 * Inserts at index and shifts later elements up by one. index may equal the size to append; an
	 * index outside 0..size throws IndexOutOfBoundsException.
	 */
	public void addSxi_FromortoType(int index, Sxi_FromortoType object) {
		((java.util.List) baseList()).add(index, (Object) object);
	}

	public void addAllSxi_FromortoType(Sxi_FromortoType_List collection) {
		baseList().addAll((java.util.Collection) collection);
	}

	public Sxi_FromortoType removeSxi_FromortoType(int index) {
		return (Sxi_FromortoType) baseList().remove(index);
	}

	public Sxi_FromortoType getSxi_FromortoType(int index) {
		return (Sxi_FromortoType) ((java.util.List) baseList()).get(index);
	}

	public int indexOfSxi_FromortoType(Sxi_FromortoType object) {
		return baseList().indexOf(object);
	}

	public void addSxi_FromortoType(Sxi_FromortoType object) {
		((java.util.List) baseList()).add((Object) object);
	}


	public int lastIndexOfSxi_FromortoType(Sxi_FromortoType object) {
		return baseList().lastIndexOf(object);
	}

	/**
	 * The zero-length typed array makes toArray allocate a Sxi_FromortoType[] of the list's size,
	 * so the cast holds. For an empty list, the given zero-length array itself comes back.
	 */
	public Sxi_FromortoType[] toArraySxi_FromortoType() {

		Sxi_FromortoType[] array = new Sxi_FromortoType[0];

		return (Sxi_FromortoType[]) baseList().toArray(array);
	}
        // Lazily resolved item class, see classForName
        static Class sxiFromortoTypeClass;
        
        /**
         * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError so the static field
         * initialiser, which may not throw checked exceptions, can call this.
         */
        static Class classForName(String className) {
            try {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
    
        }
}
