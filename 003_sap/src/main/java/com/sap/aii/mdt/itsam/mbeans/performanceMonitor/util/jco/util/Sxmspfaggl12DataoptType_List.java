/*
 * Holds an ordered sequence of Sxmspfaggl12DataoptType records on top of the proxy framework's
 * AbstractList, set up for JCo connections. One static set of element properties, shared by every
 * instance, declares the entries as structures named "item" with a length of 83 in both length
 * slots and carries a prototype record. Each typed method passes its call on to baseList() and
 * casts any element it gets back, so callers work with the record type and not with Object.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util;

@Deprecated
public class Sxmspfaggl12DataoptType_List extends com.sap.aii.proxy.framework.core.AbstractList implements java.util.List, java.io.Serializable {

    private  static final long serialVersionUID = 475291414L ;

    /**
     * Evaluated at class load; creating the prototype record here initializes
     * Sxmspfaggl12DataoptType before this list can be used.
     */
    private  static final com.sap.aii.proxy.framework.core.XsdlElementProperties staticElementProperties = createElementProperties("item", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:SXMSPFAGGL12DATAOPT", "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Item", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType(), new java.lang.String[][]{}, 83, 83, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSPFAGGL12DATAOPT\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>83</ifr:internalLength1><ifr:internalLength2>83</ifr:internalLength2></ifr:definition></ifr:container></s0:type>") ;

    public  Sxmspfaggl12DataoptType_List () {
        // Binds the shared element properties and the JCo connection type; the new list starts
        // empty.
        super(staticElementProperties, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public void addAllSxmspfaggl12DataoptType(int index, Sxmspfaggl12DataoptType_List item) {
        // Inserts the given list's entries at index and shifts the existing ones right by their
        // count: inserting x and y at index 1 into a, b, c gives a, x, y, b, c.
        baseList().addAll(index, item);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType getSxmspfaggl12DataoptType(int index) {
        // The cast recovers the record type from the backing list; index must lie between 0 and
        // size minus 1.
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType)baseList().get(index);
    }

    @Deprecated
    public Sxmspfaggl12DataoptType_List subListSxmspfaggl12DataoptType(int fromIndex, int toIndex) {
        Sxmspfaggl12DataoptType_List result = new Sxmspfaggl12DataoptType_List();
        // Copies the range from fromIndex inclusive to toIndex exclusive into a separate list, so
        // the result does not stay tied to this list the way a subList view would; equal indexes
        // give an empty list.
        result.baseList().addAll(baseList().subList(fromIndex, toIndex));
        return result;
    }

    @Deprecated
    public void addAllSxmspfaggl12DataoptType(Sxmspfaggl12DataoptType_List item) {
        baseList().addAll(item);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType removeSxmspfaggl12DataoptType(int index) {
        // Index-based removal shifts every later entry left by one and returns the one taken out.
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType)baseList().remove(index);
    }

    @Deprecated
    public boolean removeSxmspfaggl12DataoptType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType item) {
        // Removes only the first entry equal to item and reports whether any was found; later
        // duplicates stay.
        return baseList().remove(item);
    }

    @Deprecated
    public boolean containsAllSxmspfaggl12DataoptType(Sxmspfaggl12DataoptType_List item) {
        return baseList().containsAll(item);
    }

    @Deprecated
    public void addSxmspfaggl12DataoptType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType item) {
        baseList().add(item);
    }

    @Deprecated
    public void addSxmspfaggl12DataoptType(int index, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType item) {
        baseList().add(index, item);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType[] toArraySxmspfaggl12DataoptType() {
        // The empty typed array only tells toArray the element type; a new array of the list's
        // size is returned, so the cast to the record array holds.
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType[])baseList().toArray(new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType[] {});
    }

    @Deprecated
    public boolean containsSxmspfaggl12DataoptType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType item) {
        return baseList().contains(item);
    }

    @Deprecated
    public int lastIndexOfSxmspfaggl12DataoptType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType item) {
        // Searches from the end, so with duplicates it returns the highest matching position, or
        // -1 when there is none.
        return baseList().lastIndexOf(item);
    }

    @Deprecated
    public int indexOfSxmspfaggl12DataoptType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType item) {
        return baseList().indexOf(item);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType setSxmspfaggl12DataoptType(int index, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType item) {
        // Replaces the entry at index without changing the size and returns the entry it
        // displaced.
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType)baseList().set(index, item);
    }

}
