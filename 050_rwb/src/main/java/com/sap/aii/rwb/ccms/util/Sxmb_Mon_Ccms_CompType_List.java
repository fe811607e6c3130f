/*
 * Represents a table of Sxmb_Mon_Ccms_CompType structures as a list, with typed counterparts of
 * the java.util.List operations. Every typed method forwards to baseList(), and those that return
 * an item cast it back to Sxmb_Mon_Ccms_CompType. One static set of element properties, passed in
 * by the constructor, describes each entry as a SXMB_MON_CCMS_COMP structure named item. Since the
 * class also implements java.util.List, whole lists can be passed wherever a collection is
 * expected, as the addAll and containsAll methods do.
 */
package com.sap.aii.rwb.ccms.util;

@Deprecated
public class Sxmb_Mon_Ccms_CompType_List extends com.sap.aii.proxy.framework.core.AbstractList implements java.util.List, java.io.Serializable {

    private  static final long serialVersionUID = -1089117494L ;

    /**
     * The two 131 values repeat the internalLength1 and internalLength2 stated in the embedded
     * type XML.
     */
    private  static final com.sap.aii.proxy.framework.core.XsdlElementProperties staticElementProperties = createElementProperties("item", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:SXMB_MON_CCMS_COMP", "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Item", com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType.class, new com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType(), new java.lang.String[][]{}, 131, 131, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMB_MON_CCMS_COMP\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>131</ifr:internalLength1><ifr:internalLength2>131</ifr:internalLength2></ifr:definition></ifr:container></s0:type>") ;

    public  Sxmb_Mon_Ccms_CompType_List () {
        super(staticElementProperties, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public boolean containsSxmb_Mon_Ccms_CompType(com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType item) {
        return baseList().contains(item);
    }

    /**
     * Inserts at index, moving later items one place right. An index below 0 or above the size
     * throws IndexOutOfBoundsException.
     */
    @Deprecated
    public void addSxmb_Mon_Ccms_CompType(int index, com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType item) {
        baseList().add(index, item);
    }

    /**
     * Removes by position and returns the removed item. The overload that takes an item removes by
     * equality instead.
     */
    @Deprecated
    public com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType removeSxmb_Mon_Ccms_CompType(int index) {
        return (com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType)baseList().remove(index);
    }

    /**
     * Builds a fresh list holding copies of the references in the range from fromIndex up to, but
     * not including, toIndex. For example, 0 and 2 gives the first two items, and fromIndex
     * greater than toIndex throws IndexOutOfBoundsException.
     */
    @Deprecated
    public Sxmb_Mon_Ccms_CompType_List subListSxmb_Mon_Ccms_CompType(int fromIndex, int toIndex) {
        Sxmb_Mon_Ccms_CompType_List result = new Sxmb_Mon_Ccms_CompType_List();
        result.baseList().addAll(baseList().subList(fromIndex, toIndex));
        return result;
    }

    /**
     * Passing a zero-length typed array makes toArray allocate a Sxmb_Mon_Ccms_CompType array of
     * the list's size, which the cast then matches.
     */
    @Deprecated
    public com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType[] toArraySxmb_Mon_Ccms_CompType() {
        return (com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType[])baseList().toArray(new com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType[] {});
    }

    /**
     * Returns -1 when no equal item exists, and the first match when there are duplicates.
     * lastIndexOf returns the last match.
     */
    @Deprecated
    public int indexOfSxmb_Mon_Ccms_CompType(com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType item) {
        return baseList().indexOf(item);
    }

    @Deprecated
    public int lastIndexOfSxmb_Mon_Ccms_CompType(com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType item) {
        return baseList().lastIndexOf(item);
    }

    @Deprecated
    public com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType getSxmb_Mon_Ccms_CompType(int index) {
        return (com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType)baseList().get(index);
    }

    /**
     * The argument list is used directly as the collection to insert, keeping its order, starting
     * at index.
     */
    @Deprecated
    public void addAllSxmb_Mon_Ccms_CompType(int index, Sxmb_Mon_Ccms_CompType_List item) {
        baseList().addAll(index, item);
    }

    @Deprecated
    public void addAllSxmb_Mon_Ccms_CompType(Sxmb_Mon_Ccms_CompType_List item) {
        baseList().addAll(item);
    }

    /**
     * Replaces the item at index and returns the one it displaced.
     */
    @Deprecated
    public com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType setSxmb_Mon_Ccms_CompType(int index, com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType item) {
        return (com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType)baseList().set(index, item);
    }

    /**
     * Removes only the first equal item and returns false when none matches.
     */
    @Deprecated
    public boolean removeSxmb_Mon_Ccms_CompType(com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType item) {
        return baseList().remove(item);
    }

    @Deprecated
    public void addSxmb_Mon_Ccms_CompType(com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType item) {
        baseList().add(item);
    }

    @Deprecated
    public boolean containsAllSxmb_Mon_Ccms_CompType(Sxmb_Mon_Ccms_CompType_List item) {
        return baseList().containsAll(item);
    }

}
