/*
 * Holds a list of SXMSPFFIELD records as a JCo table whose items are structures of 90 characters.
 * A shared element description names the "item" element. The typed methods forward to the base
 * list and cast the results to SxmspffieldType.
 */
package com.sap.aii.rwb.util.addresses.util;

@Deprecated
public class SxmspffieldType_List extends com.sap.aii.proxy.framework.core.AbstractList implements java.util.List, java.io.Serializable {

    /**
     * Serialization version of this list class.
     */
    private  static final long serialVersionUID = -915676589L ;

    /**
     * Describes each item as the element "item" of type SXMSPFFIELD with length 90, the same as
     * the record's total; the prototype instance made here loads SxmspffieldType and runs its
     * static block.
     */
    private  static final com.sap.aii.proxy.framework.core.XsdlElementProperties staticElementProperties = createElementProperties("item", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:SXMSPFFIELD", "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Item", com.sap.aii.rwb.util.addresses.SxmspffieldType.class, new com.sap.aii.rwb.util.addresses.SxmspffieldType(), new java.lang.String[][]{}, 90, 90, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSPFFIELD\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>90</ifr:internalLength1><ifr:internalLength2>90</ifr:internalLength2></ifr:definition></ifr:container></s0:type>") ;

    /**
     * An empty list that uses the shared item description and the JCo connection type.
     */
    public  SxmspffieldType_List () {
        super(staticElementProperties, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public SxmspffieldType_List subListSxmspffieldType(int fromIndex, int toIndex) {
        // Copies the range from fromIndex inclusive to toIndex exclusive into a new list of this
        // type, not a view of the original.
        SxmspffieldType_List result = new SxmspffieldType_List();
        result.baseList().addAll(baseList().subList(fromIndex, toIndex));
        return result;
    }

    @Deprecated
    public com.sap.aii.rwb.util.addresses.SxmspffieldType getSxmspffieldType(int index) {
        // Casts the stored item at index to the record type.
        return (com.sap.aii.rwb.util.addresses.SxmspffieldType)baseList().get(index);
    }

    @Deprecated
    public com.sap.aii.rwb.util.addresses.SxmspffieldType setSxmspffieldType(int index, com.sap.aii.rwb.util.addresses.SxmspffieldType item) {
        // Replaces the item at index and returns the previous one.
        return (com.sap.aii.rwb.util.addresses.SxmspffieldType)baseList().set(index, item);
    }

    @Deprecated
    public com.sap.aii.rwb.util.addresses.SxmspffieldType removeSxmspffieldType(int index) {
        // Index overload: returns the removed record; the object overload below returns a boolean
        // instead.
        return (com.sap.aii.rwb.util.addresses.SxmspffieldType)baseList().remove(index);
    }

    @Deprecated
    public void addSxmspffieldType(int index, com.sap.aii.rwb.util.addresses.SxmspffieldType item) {
        // Inserts at index, shifting the later items up.
        baseList().add(index, item);
    }

    @Deprecated
    public int indexOfSxmspffieldType(com.sap.aii.rwb.util.addresses.SxmspffieldType item) {
        // First position of the item, or -1 when absent.
        return baseList().indexOf(item);
    }

    @Deprecated
    public boolean containsSxmspffieldType(com.sap.aii.rwb.util.addresses.SxmspffieldType item) {
        return baseList().contains(item);
    }

    @Deprecated
    public int lastIndexOfSxmspffieldType(com.sap.aii.rwb.util.addresses.SxmspffieldType item) {
        // Last position of the item, or -1.
        return baseList().lastIndexOf(item);
    }

    @Deprecated
    public boolean removeSxmspffieldType(com.sap.aii.rwb.util.addresses.SxmspffieldType item) {
        // Removes the first match and reports whether there was one.
        return baseList().remove(item);
    }

    @Deprecated
    public void addAllSxmspffieldType(int index, SxmspffieldType_List item) {
        // Inserts the other list's items starting at index.
        baseList().addAll(index, item);
    }

    @Deprecated
    public com.sap.aii.rwb.util.addresses.SxmspffieldType[] toArraySxmspffieldType() {
        // The empty typed array makes List.toArray allocate a correctly typed array, so the cast
        // holds.
        return (com.sap.aii.rwb.util.addresses.SxmspffieldType[])baseList().toArray(new com.sap.aii.rwb.util.addresses.SxmspffieldType[] {});
    }

    @Deprecated
    public boolean containsAllSxmspffieldType(SxmspffieldType_List item) {
        return baseList().containsAll(item);
    }

    @Deprecated
    public void addAllSxmspffieldType(SxmspffieldType_List item) {
        // Appends every item of the other list, which is itself a java.util.List.
        baseList().addAll(item);
    }

    @Deprecated
    public void addSxmspffieldType(com.sap.aii.rwb.util.addresses.SxmspffieldType item) {
        baseList().add(item);
    }

}
