/*
 * Stores an ordered list of SxmspftsnamType records, the single-field 60-character structure, for
 * the proxy framework over JCo. The static element properties name the entries "item", give a
 * length of 60 in both length slots and carry a prototype record; every instance shares them. Each
 * typed operation is a cast-and-forward over baseList(), so the backing list alone holds the
 * entries and sets the ordering, bounds and equality rules.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util;

@Deprecated
public class SxmspftsnamType_List extends com.sap.aii.proxy.framework.core.AbstractList implements java.util.List, java.io.Serializable {

    private  static final long serialVersionUID = -1111011564L ;

    /**
     * Built at class load; the prototype created here runs SxmspftsnamType's static descriptor
     * setup before this list is usable.
     */
    private  static final com.sap.aii.proxy.framework.core.XsdlElementProperties staticElementProperties = createElementProperties("item", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:SXMSPFTSNAM", "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Item", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType(), new java.lang.String[][]{}, 60, 60, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSPFTSNAM\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>60</ifr:internalLength1><ifr:internalLength2>60</ifr:internalLength2></ifr:definition></ifr:container></s0:type>") ;

    public  SxmspftsnamType_List () {
        // Starts empty, with the shared element properties and the JCo connection type.
        super(staticElementProperties, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public int lastIndexOfSxmspftsnamType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType item) {
        // Returns the highest position of an entry equal to item, or -1 when none matches.
        return baseList().lastIndexOf(item);
    }

    @Deprecated
    public void addSxmspftsnamType(int index, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType item) {
        // Moves the entry at index and all later entries up by one to make room; passing the
        // current size appends.
        baseList().add(index, item);
    }

    @Deprecated
    public int indexOfSxmspftsnamType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType item) {
        return baseList().indexOf(item);
    }

    @Deprecated
    public boolean removeSxmspftsnamType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType item) {
        // Removes the first matching entry only, so a record stored twice is left once.
        return baseList().remove(item);
    }

    @Deprecated
    public boolean containsSxmspftsnamType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType item) {
        return baseList().contains(item);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType getSxmspftsnamType(int index) {
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType)baseList().get(index);
    }

    @Deprecated
    public void addAllSxmspftsnamType(int index, SxmspftsnamType_List item) {
        // Splices the other list in at index: adding two entries at index 1 to a, b gives a, x, y,
        // b.
        baseList().addAll(index, item);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType setSxmspftsnamType(int index, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType item) {
        // Returns the displaced record, and the size stays the same.
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType)baseList().set(index, item);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType[] toArraySxmspftsnamType() {
        // The empty typed array only supplies the element type; toArray returns a new record array
        // of the list's size, so the cast holds.
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType[])baseList().toArray(new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType[] {});
    }

    @Deprecated
    public boolean containsAllSxmspftsnamType(SxmspftsnamType_List item) {
        // True when every entry of the argument is found here; an empty argument yields true.
        return baseList().containsAll(item);
    }

    @Deprecated
    public void addAllSxmspftsnamType(SxmspftsnamType_List item) {
        baseList().addAll(item);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType removeSxmspftsnamType(int index) {
        // Positional removal returns the record itself, unlike the object overload, which returns
        // a boolean.
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType)baseList().remove(index);
    }

    @Deprecated
    public SxmspftsnamType_List subListSxmspftsnamType(int fromIndex, int toIndex) {
        SxmspftsnamType_List result = new SxmspftsnamType_List();
        // Copies the range from fromIndex inclusive to toIndex exclusive out of the subList view
        // into a new list, so changes to either list's size leave the other alone.
        result.baseList().addAll(baseList().subList(fromIndex, toIndex));
        return result;
    }

    @Deprecated
    public void addSxmspftsnamType(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType item) {
        baseList().add(item);
    }

}
