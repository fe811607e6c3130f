/*
 * Models the input of one call of the SXMS_ALERT_ERROR_RECEIVE function as fifteen indexed
 * elements: eleven character fields, one nested SENDER structure and three tables whose rows are
 * record types of this package. A static initializer registers all fifteen in one descriptor
 * shared by every instance, and the constructor passes it to AbstractType. Each getter and setter
 * pair addresses one element by the index it was given there. Character fields are read as
 * strings, while the structure and the tables come back from getElementValue and are cast to their
 * record or list class.
 */
package com.sap.aii.af.service.alerting;

/**
 * Proxy type of the RFC function SXMS_ALERT_ERROR_RECEIVE (its input); each
 * element is read and written by its position in the type descriptor.
 */
public class Sxms_Alert_Error_Receive_Input extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1115762593L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1262943446783L);

    static {
        // The count 15 must equal the number of descriptorSetElementProperties calls below,
        // indexed 0 to 14, and the accessors use the same indexes, so adding an element means
        // raising this count and appending a new index. Unlike the record types, this is declared
        // as a WSDL message for JCo rather than a complex type, and its total width and all
        // element start values are 0.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SXMS_ALERT_ERROR_RECEIVE.Input", 15, 0, Sxms_Alert_Error_Receive_Input.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMS_ALERT_ERROR_RECEIVE", 0, 0, -1, null);
        // Each character element's width, given after its -1, repeats its maxLength facet; for
        // example ADAPTERTYPE is 60, ERRORTEXT 1024 and MANDT 3.
        descriptorSetElementProperties(descriptor, 0, "ADAPTERTYPE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Adaptertype", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "60"}}, "ADAPTERTYPE", 0, 0, -1, 60, 60, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        descriptorSetElementProperties(descriptor, 1, "AREA", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Area", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "60"}}, "AREA", 0, 0, -1, 60, 60, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        descriptorSetElementProperties(descriptor, 2, "CODE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Code", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "120"}}, "CODE", 0, 0, -1, 120, 120, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        // ERRORPARAM is a JCo table: its occurrence bound is -1 where single fields have 1, its
        // Java class is the list type from the util package, and an empty SxmsalertaferrparamType
        // instance is passed as its row type.
        descriptorSetElementProperties(descriptor, 3, "ERRORPARAM", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Errorparam", com.sap.aii.af.service.alerting.util.SxmsalertaferrparamType_List.class, new SxmsalertaferrparamType(), new java.lang.String[][]{}, "ERRORPARAM", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, null);
        descriptorSetElementProperties(descriptor, 4, "ERRORTEXT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Errortext", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "1024"}}, "ERRORTEXT", 0, 0, -1, 1024, 1024, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        descriptorSetElementProperties(descriptor, 5, "HOST", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Host", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "64"}}, "HOST", 0, 0, -1, 64, 64, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        descriptorSetElementProperties(descriptor, 6, "MANDT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Mandt", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "3"}}, "MANDT", 0, 0, -1, 3, 3, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        descriptorSetElementProperties(descriptor, 7, "MDTURL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Mdturl", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "1024"}}, "MDTURL", 0, 0, -1, 1024, 1024, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        descriptorSetElementProperties(descriptor, 8, "MDTURLSECURE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Mdturlsecure", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "1024"}}, "MDTURLSECURE", 0, 0, -1, 1024, 1024, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        descriptorSetElementProperties(descriptor, 9, "MSGGUID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Msgguid", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "32"}}, "MSGGUID", 0, 0, -1, 32, 32, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        // RECEIVERS follows the same table pattern with Sxi_FromortoType rows, the same record
        // class used for SENDER at index 12.
        descriptorSetElementProperties(descriptor, 10, "RECEIVERS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Receivers", com.sap.aii.af.service.alerting.util.Sxi_FromortoType_List.class, new Sxi_FromortoType(), new java.lang.String[][]{}, "RECEIVERS", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, null);
        descriptorSetElementProperties(descriptor, 11, "ROLE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Role", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "10"}}, "ROLE", 0, 0, -1, 10, 10, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        // SENDER is a single JCo structure with bound 1 rather than a table, so it names the
        // record class itself and passes no list class or row instance.
        descriptorSetElementProperties(descriptor, 12, "SENDER", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sender", Sxi_FromortoType.class, null, new java.lang.String[][]{}, "SENDER", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0, null);
        descriptorSetElementProperties(descriptor, 13, "SYSID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sysid", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "8"}}, "SYSID", 0, 0, -1, 8, 8, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        // USERDEFATTR is the third table, with SxmsalertuserdefattrType rows that each hold a name
        // and a value.
        descriptorSetElementProperties(descriptor, 14, "USERDEFATTR", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Userdefattr", com.sap.aii.af.service.alerting.util.SxmsalertuserdefattrType_List.class, new SxmsalertuserdefattrType(), new java.lang.String[][]{}, "USERDEFATTR", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, null);
        // Assigned only after all fifteen elements are set, so the static final field never holds
        // a partly configured descriptor.
        staticDescriptor = descriptor;
    }

    public Sxms_Alert_Error_Receive_Input() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    /**
     * String elements go through getElementValueAsString and need no cast; index 0 is ADAPTERTYPE
     * in the initializer.
     */
    public java.lang.String getAdaptertype() {
        return baseTypeData().getElementValueAsString(0);
    }

    public void setAdaptertype(java.lang.String Adaptertype) {
        baseTypeData().setElementValue(0, Adaptertype);
    }

    public java.lang.String getArea() {
        return baseTypeData().getElementValueAsString(1);
    }

    public void setArea(java.lang.String Area) {
        baseTypeData().setElementValue(1, Area);
    }

    public java.lang.String getCode() {
        return baseTypeData().getElementValueAsString(2);
    }

    public void setCode(java.lang.String Code) {
        baseTypeData().setElementValue(2, Code);
    }

    /**
     * The cast relies on index 3 being declared with SxmsalertaferrparamType_List as its Java
     * class; pointing this getter at another index would throw a ClassCastException whenever that
     * element holds a value.
     */
    public com.sap.aii.af.service.alerting.util.SxmsalertaferrparamType_List getErrorparam() {
        return (com.sap.aii.af.service.alerting.util.SxmsalertaferrparamType_List) baseTypeData().getElementValue(3);
    }

    public void setErrorparam(com.sap.aii.af.service.alerting.util.SxmsalertaferrparamType_List Errorparam) {
        baseTypeData().setElementValue(3, Errorparam);
    }

    public java.lang.String getErrortext() {
        return baseTypeData().getElementValueAsString(4);
    }

    public void setErrortext(java.lang.String Errortext) {
        baseTypeData().setElementValue(4, Errortext);
    }

    public java.lang.String getHost() {
        return baseTypeData().getElementValueAsString(5);
    }

    public void setHost(java.lang.String Host) {
        baseTypeData().setElementValue(5, Host);
    }

    public java.lang.String getMandt() {
        return baseTypeData().getElementValueAsString(6);
    }

    public void setMandt(java.lang.String Mandt) {
        baseTypeData().setElementValue(6, Mandt);
    }

    public java.lang.String getMdturl() {
        return baseTypeData().getElementValueAsString(7);
    }

    public void setMdturl(java.lang.String Mdturl) {
        baseTypeData().setElementValue(7, Mdturl);
    }

    public java.lang.String getMdturlsecure() {
        return baseTypeData().getElementValueAsString(8);
    }

    public void setMdturlsecure(java.lang.String Mdturlsecure) {
        baseTypeData().setElementValue(8, Mdturlsecure);
    }

    public java.lang.String getMsgguid() {
        return baseTypeData().getElementValueAsString(9);
    }

    public void setMsgguid(java.lang.String Msgguid) {
        baseTypeData().setElementValue(9, Msgguid);
    }

    /**
     * Returns the RECEIVERS table at index 10 cast to its list class; its rows are
     * Sxi_FromortoType records.
     */
    public com.sap.aii.af.service.alerting.util.Sxi_FromortoType_List getReceivers() {
        return (com.sap.aii.af.service.alerting.util.Sxi_FromortoType_List) baseTypeData().getElementValue(10);
    }

    public void setReceivers(com.sap.aii.af.service.alerting.util.Sxi_FromortoType_List Receivers) {
        baseTypeData().setElementValue(10, Receivers);
    }

    public java.lang.String getRole() {
        return baseTypeData().getElementValueAsString(11);
    }

    public void setRole(java.lang.String Role) {
        baseTypeData().setElementValue(11, Role);
    }

    /**
     * Index 12 holds a single record, so this cast is to Sxi_FromortoType itself, not to a list.
     */
    public Sxi_FromortoType getSender() {
        return (Sxi_FromortoType) baseTypeData().getElementValue(12);
    }

    public void setSender(Sxi_FromortoType Sender) {
        baseTypeData().setElementValue(12, Sender);
    }

    public java.lang.String getSysid() {
        return baseTypeData().getElementValueAsString(13);
    }

    public void setSysid(java.lang.String Sysid) {
        baseTypeData().setElementValue(13, Sysid);
    }

    /**
     * Index 14 is the last element; this cast must stay in step with the list class declared for
     * USERDEFATTR in the static initializer.
     */
    public com.sap.aii.af.service.alerting.util.SxmsalertuserdefattrType_List getUserdefattr() {
        return (com.sap.aii.af.service.alerting.util.SxmsalertuserdefattrType_List) baseTypeData().getElementValue(14);
    }

    public void setUserdefattr(com.sap.aii.af.service.alerting.util.SxmsalertuserdefattrType_List Userdefattr) {
        baseTypeData().setElementValue(14, Userdefattr);
    }
}
