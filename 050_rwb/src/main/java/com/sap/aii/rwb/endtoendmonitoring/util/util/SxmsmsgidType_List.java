/*
 * A typed list of SxmsmsgidType structures on a JCo connection. It lets the framework map a table
 * of MSGID rows onto java.util.List. A static XsdlElementProperties describes each item as an
 * SXMSMSGID structure of 32 units and holds one prototype instance of that class. Every typed
 * method delegates to baseList() and casts the result back to SxmsmsgidType. subListSxmsmsgidType
 * is the exception: it builds a new list instead of returning a view.
 */
package com.sap.aii.rwb.endtoendmonitoring.util.util;

@Deprecated
public class SxmsmsgidType_List extends com.sap.aii.proxy.framework.core.AbstractList implements java.util.List, java.io.Serializable {

    /**
     * Serialization version for this list class, declared because the class implements
     * java.io.Serializable.
     */
    private  static final long serialVersionUID = -555689173L ;

    /**
     * Built when this class is initialized. Creating the prototype new SxmsmsgidType() there also
     * runs that class's static block. The lengths of 32 and the embedded XML repeat those of the
     * SxmsmsgidType descriptor and must change with it.
     */
    private  static final com.sap.aii.proxy.framework.core.XsdlElementProperties staticElementProperties = createElementProperties("item", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:SXMSMSGID", "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Item", com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType.class, new com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType(), new java.lang.String[][]{}, 32, 32, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSMSGID\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>32</ifr:internalLength1><ifr:internalLength2>32</ifr:internalLength2></ifr:definition></ifr:container></s0:type>") ;

    public  SxmsmsgidType_List () {
        // Ties every list to the shared item description and to the JCo connection type.
        super(staticElementProperties, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType[] toArraySxmsmsgidType() {
        // Passing a zero-length typed array lets toArray return an array of SxmsmsgidType of the
        // right size, so the cast succeeds; an empty list gives an empty array.
        return (com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType[])baseList().toArray(new com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType[] {});
    }

    @Deprecated
    public void addAllSxmsmsgidType(int index, SxmsmsgidType_List item) {
        // Inserts all items of another list at index, shifting later items right; the other list
        // is accepted because it is itself a java.util.List.
        baseList().addAll(index, item);
    }

    @Deprecated
    public com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType setSxmsmsgidType(int index, com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType item) {
        // Replaces the item at index and returns the item it replaced.
        return (com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType)baseList().set(index, item);
    }

    @Deprecated
    public boolean containsAllSxmsmsgidType(SxmsmsgidType_List item) {
        // Delegates to containsAll, so the result depends on how the item type defines equality.
        return baseList().containsAll(item);
    }

    @Deprecated
    public void addSxmsmsgidType(int index, com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType item) {
        // Inserts at index and shifts the items after it.
        baseList().add(index, item);
    }

    @Deprecated
    public void addSxmsmsgidType(com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType item) {
        baseList().add(item);
    }

    @Deprecated
    public com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType removeSxmsmsgidType(int index) {
        // Removes by position and returns the removed item. Compare this with the overload taking
        // an item, which removes by equality and returns a boolean.
        return (com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType)baseList().remove(index);
    }

    @Deprecated
    public boolean containsSxmsmsgidType(com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType item) {
        return baseList().contains(item);
    }

    @Deprecated
    public int lastIndexOfSxmsmsgidType(com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType item) {
        // Returns the last position of an equal item, or -1 when there is none.
        return baseList().lastIndexOf(item);
    }

    @Deprecated
    public com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType getSxmsmsgidType(int index) {
        // The cast depends on every stored element being an SxmsmsgidType; elements added through
        // the raw java.util.List methods are not checked here.
        return (com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType)baseList().get(index);
    }

    @Deprecated
    public boolean removeSxmsmsgidType(com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType item) {
        // Removes only the first equal item and reports whether one was found.
        return baseList().remove(item);
    }

    @Deprecated
    public int indexOfSxmsmsgidType(com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType item) {
        // Returns the first position of an equal item, or -1 when it is absent.
        return baseList().indexOf(item);
    }

    @Deprecated
    public SxmsmsgidType_List subListSxmsmsgidType(int fromIndex, int toIndex) {
        // Creates a fresh list rather than returning a view of this one, so adding to or removing
        // from the result does not change the length or order of this list.
        SxmsmsgidType_List result = new SxmsmsgidType_List();
        // The range follows subList rules: fromIndex is inclusive and toIndex exclusive. For
        // example, (1, 3) on a list of four items copies the items at positions 1 and 2.
        result.baseList().addAll(baseList().subList(fromIndex, toIndex));
        return result;
    }

    @Deprecated
    public void addAllSxmsmsgidType(SxmsmsgidType_List item) {
        // Appends every item of the given list in its iteration order.
        baseList().addAll(item);
    }

}
