/*
 * Represents the rows of the DESTINATIONS table as a list of Http_DestType structures, offering
 * typed versions of the java.util.List operations. Each typed method hands the call to baseList()
 * and, where it returns an item, casts the result back to Http_DestType. Every instance shares one
 * static set of element properties that describes each item as an HTTP_DEST structure named item.
 * The input and output DESTINATIONS wrappers build and return lists of this class.
 */
package com.sap.aii.rwb.ccms.grmg.util;

@Deprecated
public class Http_DestType_List extends com.sap.aii.proxy.framework.core.AbstractList implements java.util.List, java.io.Serializable {

    private  static final long serialVersionUID = 804107987L ;

    /**
     * The two 444 values repeat the internalLength1 and internalLength2 in the embedded type XML.
     */
    private  static final com.sap.aii.proxy.framework.core.XsdlElementProperties staticElementProperties = createElementProperties("item", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:HTTP_DEST", "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Item", com.sap.aii.rwb.ccms.grmg.Http_DestType.class, new com.sap.aii.rwb.ccms.grmg.Http_DestType(), new java.lang.String[][]{}, 444, 444, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"HTTP_DEST\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>444</ifr:internalLength1><ifr:internalLength2>444</ifr:internalLength2></ifr:definition></ifr:container></s0:type>") ;

    public  Http_DestType_List () {
        super(staticElementProperties, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * Inserts at index and shifts later items right. Under the List contract, an index below 0 or
     * above the size throws IndexOutOfBoundsException.
     */
    @Deprecated
    public void addHttp_DestType(int index, com.sap.aii.rwb.ccms.grmg.Http_DestType item) {
        baseList().add(index, item);
    }

    /**
     * Returns the item that was previously at that position.
     */
    @Deprecated
    public com.sap.aii.rwb.ccms.grmg.Http_DestType setHttp_DestType(int index, com.sap.aii.rwb.ccms.grmg.Http_DestType item) {
        return (com.sap.aii.rwb.ccms.grmg.Http_DestType)baseList().set(index, item);
    }

    @Deprecated
    public boolean containsHttp_DestType(com.sap.aii.rwb.ccms.grmg.Http_DestType item) {
        return baseList().contains(item);
    }

    @Deprecated
    public int lastIndexOfHttp_DestType(com.sap.aii.rwb.ccms.grmg.Http_DestType item) {
        return baseList().lastIndexOf(item);
    }

    /**
     * Because the argument is itself a List, it goes straight to addAll, and its items are
     * appended in their own order.
     */
    @Deprecated
    public void addAllHttp_DestType(Http_DestType_List item) {
        baseList().addAll(item);
    }

    @Deprecated
    public void addHttp_DestType(com.sap.aii.rwb.ccms.grmg.Http_DestType item) {
        baseList().add(item);
    }

    @Deprecated
    public boolean containsAllHttp_DestType(Http_DestType_List item) {
        return baseList().containsAll(item);
    }

    @Deprecated
    public void addAllHttp_DestType(int index, Http_DestType_List item) {
        baseList().addAll(index, item);
    }

    /**
     * Copies the range from fromIndex up to, but not including, toIndex into a new
     * Http_DestType_List instead of returning a view. For example, 1 and 3 on a list of five items
     * yields the items at 1 and 2.
     */
    @Deprecated
    public Http_DestType_List subListHttp_DestType(int fromIndex, int toIndex) {
        Http_DestType_List result = new Http_DestType_List();
        result.baseList().addAll(baseList().subList(fromIndex, toIndex));
        return result;
    }

    @Deprecated
    public int indexOfHttp_DestType(com.sap.aii.rwb.ccms.grmg.Http_DestType item) {
        return baseList().indexOf(item);
    }

    /**
     * Removes the first equal item and reports whether one was found. The int overload below
     * removes by position and returns the removed item instead.
     */
    @Deprecated
    public boolean removeHttp_DestType(com.sap.aii.rwb.ccms.grmg.Http_DestType item) {
        return baseList().remove(item);
    }

    /**
     * The zero-length array fixes the runtime type, so toArray allocates a Http_DestType array
     * sized to the list, and the cast matches that type.
     */
    @Deprecated
    public com.sap.aii.rwb.ccms.grmg.Http_DestType[] toArrayHttp_DestType() {
        return (com.sap.aii.rwb.ccms.grmg.Http_DestType[])baseList().toArray(new com.sap.aii.rwb.ccms.grmg.Http_DestType[] {});
    }

    @Deprecated
    public com.sap.aii.rwb.ccms.grmg.Http_DestType removeHttp_DestType(int index) {
        return (com.sap.aii.rwb.ccms.grmg.Http_DestType)baseList().remove(index);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
     */
    @Deprecated
    public com.sap.aii.rwb.ccms.grmg.Http_DestType getHttp_DestType(int index) {
        return (com.sap.aii.rwb.ccms.grmg.Http_DestType)baseList().get(index);
    }

}
