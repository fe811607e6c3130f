/*
 * Models an ordered collection of SxmspfcomponentType records for the proxy framework over JCo. A
 * single static descriptor, shared by every instance, names the entries "item", marks them as
 * structures with a length of 79 in both length slots and holds a prototype record. The typed
 * methods add nothing of their own: each forwards to the list from baseList() and casts any
 * returned element, so the list keeps all its state in that backing list.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util;

@Deprecated
public class SxmspfcomponentType_List extends com.sap.aii.proxy.framework.core.AbstractList implements java.util.List, java.io.Serializable {

    private  static final long serialVersionUID = 864882006L ;

    /**
     * Set up during class loading; building the prototype record here runs SxmspfcomponentType's
     * initialization first.
     */
    private  static final com.sap.aii.proxy.framework.core.XsdlElementProperties staticElementProperties = createElementProperties("item", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:SXMSPFCOMPONENT", "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Item", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType(), new java.lang.String[][]{}, 79, 79, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSPFCOMPONENT\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>79</ifr:internalLength1><ifr:internalLength2>79</ifr:internalLength2></ifr:definition></ifr:container></s0:type>") ;

    public  SxmspfcomponentType_List () {
        // Each new list begins empty and shares the static element properties with every other
        // instance.
        super(staticElementProperties, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType removeSxmspfcomponentType(int index) {
        // Removes by position, returning the record and moving later entries down by one.
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType)baseList().remove(index);
    }

    @Deprecated
    public boolean containsSxmspfcomponentType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType item) {
        return baseList().contains(item);
    }

    @Deprecated
    public void addSxmspfcomponentType(int index, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType item) {
        baseList().add(index, item);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType[] toArraySxmspfcomponentType() {
        // A zero-length record array is enough for toArray to learn the element type; it allocates
        // the full-size array itself, so the cast holds.
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType[])baseList().toArray(new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType[] {});
    }

    @Deprecated
    public void addSxmspfcomponentType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType item) {
        baseList().add(item);
    }

    @Deprecated
    public void addAllSxmspfcomponentType(SxmspfcomponentType_List item) {
        // The argument is a java.util.List, so it is passed to addAll directly and its entries are
        // appended in their own order.
        baseList().addAll(item);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType setSxmspfcomponentType(int index, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType item) {
        // Returns the previous occupant of index; the list's size does not change.
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType)baseList().set(index, item);
    }

    @Deprecated
    public int indexOfSxmspfcomponentType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType item) {
        // Returns -1 for an absent record and otherwise its lowest position.
        return baseList().indexOf(item);
    }

    @Deprecated
    public boolean removeSxmspfcomponentType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType item) {
        // Only the first equal entry is removed; the boolean tells whether a match existed.
        return baseList().remove(item);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType getSxmspfcomponentType(int index) {
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType)baseList().get(index);
    }

    @Deprecated
    public int lastIndexOfSxmspfcomponentType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType item) {
        // Scans from the end, so a record present at positions 1 and 4 yields 4.
        return baseList().lastIndexOf(item);
    }

    @Deprecated
    public SxmspfcomponentType_List subListSxmspfcomponentType(int fromIndex, int toIndex) {
        SxmspfcomponentType_List result = new SxmspfcomponentType_List();
        // The subList view is copied into a new list so the result no longer depends on this one;
        // fromIndex is inclusive and toIndex exclusive, so 0 and 0 give an empty list.
        result.baseList().addAll(baseList().subList(fromIndex, toIndex));
        return result;
    }

    @Deprecated
    public boolean containsAllSxmspfcomponentType(SxmspfcomponentType_List item) {
        return baseList().containsAll(item);
    }

    @Deprecated
    public void addAllSxmspfcomponentType(int index, SxmspfcomponentType_List item) {
        // Inserts the whole other list at index and moves the existing entries from index onward
        // right by its size.
        baseList().addAll(index, item);
    }

}
