/*
 * Keeps an ordered list of SxmsalertaferrparamType items, with element storage owned by the proxy
 * framework's AbstractList and reached through baseList(). A static descriptor is created once at
 * class initialisation and handed to the superclass by every constructor call. The typed methods
 * add nothing of their own: each forwards to the java.util.List operation of baseList() and casts
 * the result to the item type. Elements added through the raw List interface and through these
 * methods therefore share one store.
 */
package com.sap.aii.af.service.alerting.util;

import com.sap.aii.af.service.alerting.SxmsalertaferrparamType;
import com.sap.aii.proxy.framework.core.AbstractList;
import com.sap.aii.proxy.framework.core.XsdlElementProperties;

import java.io.Serializable;

/**
 * Class representing a list table of SXMSALERTAFERRPARAMType objects.
 */
public class SxmsalertaferrparamType_List extends AbstractList implements Serializable, java.util.List {

	/**
	 * Kept constant so that serialized instances stay compatible across recompiles of this class.
	 */
	private static final long serialVersionUID = -1854981672L;

	/**
	 * The item class is resolved here through classForName and stored in
	 * sxmsalertaferrparamTypeClass. That field is declared further down without an initialiser, so
	 * the value set during this initialiser is not overwritten.
	 */
	private static final XsdlElementProperties staticElementProperties=AbstractList.createElementProperties(
        "item", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:SXMSALERTAFERRPARAM", "urn:sap-com:document:sap:rfc:functions",
        false, 0, -1, false, null, "Item", (SxmsalertaferrparamType_List.sxmsalertaferrparamTypeClass == null) ? (SxmsalertaferrparamType_List.sxmsalertaferrparamTypeClass = classForName("com.sap.aii.af.service.alerting.SxmsalertaferrparamType")) : SxmsalertaferrparamType_List.sxmsalertaferrparamTypeClass, new SxmsalertaferrparamType(), new String[0][], -1, -1, -1, 17,
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSALERTAFERRPARAM_T\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor><ifr:description language=\"DE\">Error Parameters  for AF</ifr:description></ifr:descriptor><ifr:properties><ifr:sourceSystem>Y6D</ifr:sourceSystem><ifr:sourceClient>000</ifr:sourceClient><ifr:release>640 </ifr:release><ifr:category>tableType</ifr:category><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition><ifr:complexType name=\"SXMSALERTAFERRPARAM\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSALERTAFERRPARAM\" /></ifr:definition></ifr:container></s0:type>"
    );

   public SxmsalertaferrparamType_List() {
      super(staticElementProperties, 1);
   }


   /**
    * Throws IndexOutOfBoundsException for an index outside 0..size-1. The cast fails with
    * ClassCastException if another type was stored through the raw List interface.
    */
   public SxmsalertaferrparamType getSxmsalertaferrparamType(int index) {
      return (SxmsalertaferrparamType) ((java.util.List)baseList()).get(index);
   }


   public boolean containsAllSxmsalertaferrparamType(SxmsalertaferrparamType_List collection) {
      return baseList().containsAll((java.util.Collection)collection);
   }



   /**
    * A zero-length array makes toArray allocate a correctly typed array of the list's size. For
    * example, three items give a new SxmsalertaferrparamType[3].
    */
   public SxmsalertaferrparamType[] toArraySxmsalertaferrparamType() {

      SxmsalertaferrparamType[] array = new SxmsalertaferrparamType[0];

      return (SxmsalertaferrparamType[])baseList().toArray(array);
   }


   public void addSxmsalertaferrparamType(int index, SxmsalertaferrparamType object) {
      ((java.util.List)baseList()).add(index, (Object)object);
   }


   /**
    * Returns the element that was removed and moves later elements down by one; compare the Object
    * overload, which returns a boolean.
    */
   public SxmsalertaferrparamType removeSxmsalertaferrparamType(int index) {
      return (SxmsalertaferrparamType)baseList().remove(index);
   }


   public boolean removeSxmsalertaferrparamType(SxmsalertaferrparamType object) {
      return baseList().remove(object);
   }


   public boolean containsSxmsalertaferrparamType(SxmsalertaferrparamType object) {
      return baseList().contains(object);
   }


   /**
    * Inserts the elements of collection in its iteration order, starting at index, and shifts
    * existing elements from index onward to follow them.
    */
   public void addAllSxmsalertaferrparamType(int index, SxmsalertaferrparamType_List collection) {
      ((java.util.List)baseList()).addAll(index, (java.util.Collection)collection);
   }


   public SxmsalertaferrparamType_List subListSxmsalertaferrparamType(int fromIndex, int toIndex) {
      return (SxmsalertaferrparamType_List) ((java.util.List)baseList()).subList(fromIndex, toIndex);
   }


   public void addSxmsalertaferrparamType(SxmsalertaferrparamType object) {
      ((java.util.List)baseList()).add((Object)object);
   }


   public void addAllSxmsalertaferrparamType(SxmsalertaferrparamType_List collection) {
      baseList().addAll((java.util.Collection)collection);
   }


   public int lastIndexOfSxmsalertaferrparamType(SxmsalertaferrparamType object) {
      return baseList().lastIndexOf(object);
   }


   /**
    * Returns -1 when no element equals object; otherwise the lowest matching position.
    */
   public int indexOfSxmsalertaferrparamType(SxmsalertaferrparamType object) {
      return baseList().indexOf(object);
   }

   /**
    * Returns the element previously at index, so a caller can swap an item and keep the old one.
    */
   public SxmsalertaferrparamType setSxmsalertaferrparamType(int index, SxmsalertaferrparamType object) {
      return (SxmsalertaferrparamType) ((java.util.List)baseList()).set(index, (Object)object);
   }

    // Lazily resolved item class, see classForName
    static Class sxmsalertaferrparamTypeClass;
    
    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError because this is called
     * from a static field initialiser, where checked exceptions are not allowed.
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
