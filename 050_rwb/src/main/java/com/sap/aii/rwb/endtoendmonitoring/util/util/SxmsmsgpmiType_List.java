/*
 * A typed list of SxmsmsgpmiType structures on a JCo connection. It lets a table of 16-byte
 * MSGGUID rows be handled as a java.util.List. A static XsdlElementProperties describes each item
 * as an SXMSMSGPMI structure of 16 units with one prototype instance. The typed methods forward to
 * baseList() and cast the results back to SxmsmsgpmiType. subListSxmsmsgpmiType copies the chosen
 * range into a new list.
 */
package com.sap.aii.rwb.endtoendmonitoring.util.util;

@Deprecated
public class SxmsmsgpmiType_List extends com.sap.aii.proxy.framework.core.AbstractList implements java.util.List, java.io.Serializable {

    /**
     * Serialization version for this list class, which implements java.io.Serializable.
     */
    private  static final long serialVersionUID = 2147026416L ;

    /**
     * Initialized together with this class. The prototype new SxmsmsgpmiType() also triggers that
     * class's static block. The lengths of 16 and the embedded XML mirror the SxmsmsgpmiType
     * descriptor and must be kept in step with it.
     */
    private  static final com.sap.aii.proxy.framework.core.XsdlElementProperties staticElementProperties = createElementProperties("item", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:SXMSMSGPMI", "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Item", com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType.class, new com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType(), new java.lang.String[][]{}, 16, 16, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSMSGPMI\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>16</ifr:internalLength1><ifr:internalLength2>16</ifr:internalLength2></ifr:definition></ifr:container></s0:type>") ;

    public  SxmsmsgpmiType_List () {
        // Binds every list to the shared item description and to the JCo connection type.
        super(staticElementProperties, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType getSxmsmsgpmiType(int index) {
        // The cast assumes only SxmsmsgpmiType items were stored; the raw List methods can add
        // other objects.
        return (com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType)baseList().get(index);
    }

    @Deprecated
    public com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType[] toArraySxmsmsgpmiType() {
        // The zero-length typed array makes the result an SxmsmsgpmiType array of the list's size,
        // and an empty list gives an empty array.
        return (com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType[])baseList().toArray(new com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType[] {});
    }

    @Deprecated
    public boolean containsSxmsmsgpmiType(com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType item) {
        // Relies on the item type's equality, since the call delegates to contains.
        return baseList().contains(item);
    }

    @Deprecated
    public SxmsmsgpmiType_List subListSxmsmsgpmiType(int fromIndex, int toIndex) {
        // Builds a separate list instead of a view, so structural changes to the result leave this
        // list as it was.
        SxmsmsgpmiType_List result = new SxmsmsgpmiType_List();
        // fromIndex is inclusive and toIndex exclusive. For example, (0, 2) copies the first two
        // items, and (2, 2) gives an empty list.
        result.baseList().addAll(baseList().subList(fromIndex, toIndex));
        return result;
    }

    @Deprecated
    public boolean removeSxmsmsgpmiType(com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType item) {
        // Removes the first equal item and returns whether anything was removed.
        return baseList().remove(item);
    }

    @Deprecated
    public void addSxmsmsgpmiType(com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType item) {
        baseList().add(item);
    }

    @Deprecated
    public int indexOfSxmsmsgpmiType(com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType item) {
        // Returns the first matching position, or -1 when no equal item exists.
        return baseList().indexOf(item);
    }

    @Deprecated
    public void addSxmsmsgpmiType(int index, com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType item) {
        // Inserts at index and moves the items from that position one place to the right.
        baseList().add(index, item);
    }

    @Deprecated
    public void addAllSxmsmsgpmiType(int index, SxmsmsgpmiType_List item) {
        // Inserts the other list's items at index in their iteration order.
        baseList().addAll(index, item);
    }

    @Deprecated
    public boolean containsAllSxmsmsgpmiType(SxmsmsgpmiType_List item) {
        return baseList().containsAll(item);
    }

    @Deprecated
    public int lastIndexOfSxmsmsgpmiType(com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType item) {
        // Returns the last matching position, or -1.
        return baseList().lastIndexOf(item);
    }

    @Deprecated
    public void addAllSxmsmsgpmiType(SxmsmsgpmiType_List item) {
        baseList().addAll(item);
    }

    @Deprecated
    public com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType removeSxmsmsgpmiType(int index) {
        // Removes by position and returns the removed structure, unlike the overload taking an
        // item, which returns a boolean.
        return (com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType)baseList().remove(index);
    }

    @Deprecated
    public com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType setSxmsmsgpmiType(int index, com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType item) {
        // Replaces the item at index and returns the previous one.
        return (com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType)baseList().set(index, item);
    }

}
