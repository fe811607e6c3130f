/*
 * Typed list of IHTTPURLS2 structure rows, which the proxy framework carries over its JCo
 * connection. Each typed method forwards to the backing list from baseList(), and where a row
 * comes back it is cast to Ihttpurls2Type. The element properties, built once when the class
 * loads, describe every row to the framework.
 */
package com.sap.aii.rwb.core.r3systemutil.util;

@Deprecated
public class Ihttpurls2Type_List extends com.sap.aii.proxy.framework.core.AbstractList implements java.util.List, java.io.Serializable {

    private  static final long serialVersionUID = 1066282743L ;

    /**
     * Rows are named item, with 0 and -1 as occurrence bounds, a structure length of 370 and the
     * JCo structure type. A prototype Ihttpurls2Type is constructed here once, during class
     * initialization.
     */
    private  static final com.sap.aii.proxy.framework.core.XsdlElementProperties staticElementProperties = createElementProperties("item", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:IHTTPURLS2", "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Item", com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type.class, new com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type(), new java.lang.String[][]{}, 370, 370, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"IHTTPURLS2\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>370</ifr:internalLength1><ifr:internalLength2>370</ifr:internalLength2></ifr:definition></ifr:container></s0:type>") ;

    /**
     * Starts empty, on the shared element properties and the JCo connection type.
     */
    public  Ihttpurls2Type_List () {
        super(staticElementProperties, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * Removes a matching row by equality and reports whether the list changed; the int overload
     * below removes by position instead.
     */
    @Deprecated
    public boolean removeIhttpurls2Type(com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type item) {
        return baseList().remove(item);
    }

    /**
     * Inserts at the given position, moving the rows from that index onward back by one.
     */
    @Deprecated
    public void addIhttpurls2Type(int index, com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type item) {
        baseList().add(index, item);
    }

    /**
     * Removes by position and returns the removed row, cast to the row type.
     */
    @Deprecated
    public com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type removeIhttpurls2Type(int index) {
        return (com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type)baseList().remove(index);
    }

    /**
     * Inserts every row of the given list at index, keeping their order.
     */
    @Deprecated
    public void addAllIhttpurls2Type(int index, Ihttpurls2Type_List item) {
        baseList().addAll(index, item);
    }

    @Deprecated
    public boolean containsIhttpurls2Type(com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type item) {
        return baseList().contains(item);
    }

    @Deprecated
    public boolean containsAllIhttpurls2Type(Ihttpurls2Type_List item) {
        return baseList().containsAll(item);
    }

    @Deprecated
    public com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type setIhttpurls2Type(int index, com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type item) {
        return (com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type)baseList().set(index, item);
    }

    @Deprecated
    public int lastIndexOfIhttpurls2Type(com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type item) {
        return baseList().lastIndexOf(item);
    }

    @Deprecated
    public void addIhttpurls2Type(com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type item) {
        baseList().add(item);
    }

    @Deprecated
    public int indexOfIhttpurls2Type(com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type item) {
        return baseList().indexOf(item);
    }

    /**
     * Copies the range into a new list instead of returning a view, so adding or removing rows in
     * either list afterwards does not affect the other, though the row objects themselves are
     * shared. For example, on a five-row list, (1, 3) yields the rows at positions 1 and 2.
     */
    @Deprecated
    public Ihttpurls2Type_List subListIhttpurls2Type(int fromIndex, int toIndex) {
        Ihttpurls2Type_List result = new Ihttpurls2Type_List();
        result.baseList().addAll(baseList().subList(fromIndex, toIndex));
        return result;
    }

    @Deprecated
    public com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type getIhttpurls2Type(int index) {
        return (com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type)baseList().get(index);
    }

    /**
     * The empty typed array makes the backing list return an array whose runtime type is
     * Ihttpurls2Type[], which is what allows the cast to succeed.
     */
    @Deprecated
    public com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type[] toArrayIhttpurls2Type() {
        return (com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type[])baseList().toArray(new com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type[] {});
    }

    /**
     * Appends every row of the given list at the end, in that list's order.
     */
    @Deprecated
    public void addAllIhttpurls2Type(Ihttpurls2Type_List item) {
        baseList().addAll(item);
    }

}
