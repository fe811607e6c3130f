/*
 * Holds an ordered list of Sxmspfaggl3DataType records for the proxy framework over JCo. The
 * static element properties describe each entry as an "item" structure with a length of 24 in both
 * length slots, give the record class and hold a prototype record. Every instance shares them, and
 * every typed method is a thin cast-and-forward over the list returned by baseList(), so ordering,
 * bounds and equality follow that backing list.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util;

@Deprecated
public class Sxmspfaggl3DataType_List extends com.sap.aii.proxy.framework.core.AbstractList implements java.util.List, java.io.Serializable {

    private  static final long serialVersionUID = 890562475L ;

    /**
     * Runs once at class load, and its prototype record forces Sxmspfaggl3DataType to initialize
     * at that moment.
     */
    private  static final com.sap.aii.proxy.framework.core.XsdlElementProperties staticElementProperties = createElementProperties("item", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:SXMSPFAGGL3DATA", "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Item", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType(), new java.lang.String[][]{}, 24, 24, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSPFAGGL3DATA\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>24</ifr:internalLength1><ifr:internalLength2>24</ifr:internalLength2></ifr:definition></ifr:container></s0:type>") ;

    public  Sxmspfaggl3DataType_List () {
        // Starts with an empty backing list bound to the shared properties and the JCo connection
        // type.
        super(staticElementProperties, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public int indexOfSxmspfaggl3DataType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType item) {
        // Returns the first position of an entry equal to item, or -1 when none matches.
        return baseList().indexOf(item);
    }

    @Deprecated
    public boolean removeSxmspfaggl3DataType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType item) {
        // The object overload removes at most one entry, the first match, and returns false when
        // nothing matched.
        return baseList().remove(item);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType removeSxmspfaggl3DataType(int index) {
        // The int overload removes by position and returns the removed record; an index outside 0
        // to size minus 1 is rejected by the backing list.
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType)baseList().remove(index);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType getSxmspfaggl3DataType(int index) {
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType)baseList().get(index);
    }

    @Deprecated
    public int lastIndexOfSxmspfaggl3DataType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType item) {
        return baseList().lastIndexOf(item);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType[] toArraySxmspfaggl3DataType() {
        // The zero-length typed array sets the element type, so the returned array is a record
        // array sized to the list and the cast holds.
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType[])baseList().toArray(new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType[] {});
    }

    @Deprecated
    public void addAllSxmspfaggl3DataType(Sxmspfaggl3DataType_List item) {
        // Appends the other list's entries after the current last one, keeping their order.
        baseList().addAll(item);
    }

    @Deprecated
    public void addSxmspfaggl3DataType(int index, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType item) {
        // Shifts the entry at index and every later one up by one; an index equal to the size
        // appends.
        baseList().add(index, item);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType setSxmspfaggl3DataType(int index, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType item) {
        // Returns the record that was replaced; the size is unchanged.
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType)baseList().set(index, item);
    }

    @Deprecated
    public boolean containsSxmspfaggl3DataType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType item) {
        return baseList().contains(item);
    }

    @Deprecated
    public boolean containsAllSxmspfaggl3DataType(Sxmspfaggl3DataType_List item) {
        return baseList().containsAll(item);
    }

    @Deprecated
    public Sxmspfaggl3DataType_List subListSxmspfaggl3DataType(int fromIndex, int toIndex) {
        Sxmspfaggl3DataType_List result = new Sxmspfaggl3DataType_List();
        // Copies the half-open range fromIndex to toIndex into a new list instead of returning the
        // subList view, so the two lists can grow or shrink on their own. For example, 2 and 4 on
        // six entries give a list of two.
        result.baseList().addAll(baseList().subList(fromIndex, toIndex));
        return result;
    }

    @Deprecated
    public void addAllSxmspfaggl3DataType(int index, Sxmspfaggl3DataType_List item) {
        // Splices the other list in at index: inserting two entries at index 0 puts them before
        // every existing entry.
        baseList().addAll(index, item);
    }

    @Deprecated
    public void addSxmspfaggl3DataType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType item) {
        baseList().add(item);
    }

}
