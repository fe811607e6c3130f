/*
 * Holds a list of SXMSPFADDRESS records as a JCo table whose items are structures of 527
 * characters. The static element properties describe the "item" element. The typed methods forward
 * to the base list and cast the results to SxmspfaddressType, so callers can avoid raw
 * java.util.List calls.
 */
package com.sap.aii.rwb.util.addresses.util;

@Deprecated
public class SxmspfaddressType_List extends com.sap.aii.proxy.framework.core.AbstractList implements java.util.List, java.io.Serializable {

    /**
     * Serialization version of the list class itself.
     */
    private  static final long serialVersionUID = -1266414451L ;

    /**
     * Describes each list item as an element named "item" of type SXMSPFADDRESS with length 527,
     * the same total as the record's descriptor; building it creates one SxmspfaddressType, which
     * loads that class and runs its static block first.
     */
    private  static final com.sap.aii.proxy.framework.core.XsdlElementProperties staticElementProperties = createElementProperties("item", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:SXMSPFADDRESS", "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Item", com.sap.aii.rwb.util.addresses.SxmspfaddressType.class, new com.sap.aii.rwb.util.addresses.SxmspfaddressType(), new java.lang.String[][]{}, 527, 527, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSPFADDRESS\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>527</ifr:internalLength1><ifr:internalLength2>527</ifr:internalLength2></ifr:definition></ifr:container></s0:type>") ;

    /**
     * An empty list that uses the shared item description and the JCo connection type.
     */
    public  SxmspfaddressType_List () {
        super(staticElementProperties, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public boolean removeSxmspfaddressType(com.sap.aii.rwb.util.addresses.SxmspfaddressType item) {
        // Removes the first matching item and returns whether one was found; this is the object
        // overload, unlike the index overload below that returns the removed record.
        return baseList().remove(item);
    }

    @Deprecated
    public int indexOfSxmspfaddressType(com.sap.aii.rwb.util.addresses.SxmspfaddressType item) {
        // Position of the first matching item, or -1 when there is none, as List.indexOf defines.
        return baseList().indexOf(item);
    }

    @Deprecated
    public com.sap.aii.rwb.util.addresses.SxmspfaddressType[] toArraySxmspfaddressType() {
        // Passes an empty typed array, so List.toArray allocates a new SxmspfaddressType array of
        // the right size, and that is what makes the cast succeed.
        return (com.sap.aii.rwb.util.addresses.SxmspfaddressType[])baseList().toArray(new com.sap.aii.rwb.util.addresses.SxmspfaddressType[] {});
    }

    @Deprecated
    public void addSxmspfaddressType(com.sap.aii.rwb.util.addresses.SxmspfaddressType item) {
        baseList().add(item);
    }

    @Deprecated
    public void addAllSxmspfaddressType(SxmspfaddressType_List item) {
        // Takes the whole other list as a java.util.List, since this class implements List itself.
        baseList().addAll(item);
    }

    @Deprecated
    public boolean containsSxmspfaddressType(com.sap.aii.rwb.util.addresses.SxmspfaddressType item) {
        return baseList().contains(item);
    }

    @Deprecated
    public com.sap.aii.rwb.util.addresses.SxmspfaddressType getSxmspfaddressType(int index) {
        // Casts the stored item at index to the record type.
        return (com.sap.aii.rwb.util.addresses.SxmspfaddressType)baseList().get(index);
    }

    @Deprecated
    public SxmspfaddressType_List subListSxmspfaddressType(int fromIndex, int toIndex) {
        // Builds a new list of the same type and copies in the range from fromIndex inclusive to
        // toIndex exclusive, so the caller gets a list of its own and not a view.
        SxmspfaddressType_List result = new SxmspfaddressType_List();
        result.baseList().addAll(baseList().subList(fromIndex, toIndex));
        return result;
    }

    @Deprecated
    public com.sap.aii.rwb.util.addresses.SxmspfaddressType removeSxmspfaddressType(int index) {
        // Index overload: returns the removed record instead of a boolean.
        return (com.sap.aii.rwb.util.addresses.SxmspfaddressType)baseList().remove(index);
    }

    @Deprecated
    public com.sap.aii.rwb.util.addresses.SxmspfaddressType setSxmspfaddressType(int index, com.sap.aii.rwb.util.addresses.SxmspfaddressType item) {
        // Replaces the item at index and returns the one it held before.
        return (com.sap.aii.rwb.util.addresses.SxmspfaddressType)baseList().set(index, item);
    }

    @Deprecated
    public boolean containsAllSxmspfaddressType(SxmspfaddressType_List item) {
        return baseList().containsAll(item);
    }

    @Deprecated
    public int lastIndexOfSxmspfaddressType(com.sap.aii.rwb.util.addresses.SxmspfaddressType item) {
        // Position of the last matching item, or -1.
        return baseList().lastIndexOf(item);
    }

    @Deprecated
    public void addSxmspfaddressType(int index, com.sap.aii.rwb.util.addresses.SxmspfaddressType item) {
        // Inserts at index and shifts the later items up by one.
        baseList().add(index, item);
    }

    @Deprecated
    public void addAllSxmspfaddressType(int index, SxmspfaddressType_List item) {
        // Inserts all items of the other list, starting at index.
        baseList().addAll(index, item);
    }

}
