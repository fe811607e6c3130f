/*
 * Represents an ordered list of SxmspftslType records for the proxy framework on JCo connections.
 * Static element properties, built once and shared, declare the entries as "item" structures with
 * a length of 15 in both length slots and carry a prototype record. Each typed method passes its
 * call through to baseList() and casts any element it gets back, so indexing, equality and bounds
 * checks come from that backing list.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util;

@Deprecated
public class SxmspftslType_List extends com.sap.aii.proxy.framework.core.AbstractList implements java.util.List, java.io.Serializable {

    private  static final long serialVersionUID = 376509798L ;

    /**
     * Evaluated at class load; creating the prototype record here initializes SxmspftslType before
     * any list of this kind exists.
     */
    private  static final com.sap.aii.proxy.framework.core.XsdlElementProperties staticElementProperties = createElementProperties("item", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:SXMSPFTSL", "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Item", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType(), new java.lang.String[][]{}, 15, 15, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSPFTSL\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>15</ifr:internalLength1><ifr:internalLength2>15</ifr:internalLength2></ifr:definition></ifr:container></s0:type>") ;

    public  SxmspftslType_List () {
        // Binds the shared element properties and the JCo connection type; contents start empty.
        super(staticElementProperties, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType removeSxmspftslType(int index) {
        // Positional removal: it returns the removed record and moves the entries after it down by
        // one.
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType)baseList().remove(index);
    }

    @Deprecated
    public int indexOfSxmspftslType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType item) {
        // Returns the lowest matching position, or -1 if no entry equals item.
        return baseList().indexOf(item);
    }

    @Deprecated
    public boolean containsAllSxmspftslType(SxmspftslType_List item) {
        return baseList().containsAll(item);
    }

    @Deprecated
    public void addSxmspftslType(int index, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType item) {
        // Places item at index and moves the old occupant and everything after it up by one; index
        // may equal the size to append.
        baseList().add(index, item);
    }

    @Deprecated
    public int lastIndexOfSxmspftslType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType item) {
        // With duplicates at 0 and 2, this returns 2, while indexOf returns 0.
        return baseList().lastIndexOf(item);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType getSxmspftslType(int index) {
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType)baseList().get(index);
    }

    @Deprecated
    public SxmspftslType_List subListSxmspftslType(int fromIndex, int toIndex) {
        SxmspftslType_List result = new SxmspftslType_List();
        // Copies the half-open range into an independent list instead of exposing the subList
        // view: 1 and 4 on five entries give three records.
        result.baseList().addAll(baseList().subList(fromIndex, toIndex));
        return result;
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType setSxmspftslType(int index, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType item) {
        // Returns the record that was at index before it was replaced.
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType)baseList().set(index, item);
    }

    @Deprecated
    public void addAllSxmspftslType(SxmspftslType_List item) {
        baseList().addAll(item);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType[] toArraySxmspftslType() {
        // The zero-length record array fixes the element type for toArray, which returns an array
        // sized to the list, so the cast holds.
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType[])baseList().toArray(new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType[] {});
    }

    @Deprecated
    public boolean containsSxmspftslType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType item) {
        return baseList().contains(item);
    }

    @Deprecated
    public boolean removeSxmspftslType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType item) {
        // Removes only the first equal record and returns whether one was found.
        return baseList().remove(item);
    }

    @Deprecated
    public void addSxmspftslType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType item) {
        baseList().add(item);
    }

    @Deprecated
    public void addAllSxmspftslType(int index, SxmspftslType_List item) {
        // Inserts the other list's entries starting at index, in their own order, and shifts later
        // entries right by that count.
        baseList().addAll(index, item);
    }

}
