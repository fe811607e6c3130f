/*
 * Holds rows of the back-end table SWF_XI_NWA_TRANSMSGLSTELEM as a java.util.List for JCo. The
 * shared element properties define each row as an "item" of Swf_Xi_Nwa_TransmsglstelemType. The
 * constructor passes them to AbstractList, and the typed add and toArray share the list returned
 * by baseList().
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc.util;

/**
 * Rows of the back-end table of SWF_XI_NWA_TRANSMSGLSTELEM.
 */
public class Swf_Xi_Nwa_TransmsglstelemType_List extends com.sap.aii.proxy.framework.core.AbstractList implements java.util.List, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Built once and reused by all instances, with a prototype row of the item type and
     * JCO.TYPE_STRUCTURE as the row kind.
     */
    private static final com.sap.aii.proxy.framework.core.XsdlElementProperties staticElementProperties = createElementProperties("item", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_TRANSMSGLSTELEM", "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Item", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TransmsglstelemType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TransmsglstelemType(), new java.lang.String[][]{}, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE);

    public Swf_Xi_Nwa_TransmsglstelemType_List() {
        super(staticElementProperties, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    /**
     * Appends to the end of the backing list that the array method copies.
     */
    public void addSwf_Xi_Nwa_TransmsglstelemType(com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TransmsglstelemType item) {
        baseList().add(item);
    }

    /**
     * The zero-length array of the row type makes the returned array castable to that type.
     */
    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TransmsglstelemType[] toArraySwf_Xi_Nwa_TransmsglstelemType() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TransmsglstelemType[])baseList().toArray(new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TransmsglstelemType[] {});
    }
}
