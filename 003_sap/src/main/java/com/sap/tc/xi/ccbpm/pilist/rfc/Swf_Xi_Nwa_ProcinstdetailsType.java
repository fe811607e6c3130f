/*
 * Models the SWF_XI_NWA_PROCINSTDETAILS structure, which has fourteen fields. These are decimal
 * counters; character fields such as COMPONENT, PARTY, the two UTC timestamp strings, the state
 * and the task ID; and a nested OPERATIONINFO structure. A complex-type descriptor built once in
 * the static initializer lists every field with its JCo type and position, and each instance
 * shares it. The getters read fields by index: getElementValueAsBigDecimal for BCD fields,
 * getElementValueAsString for character fields, and getElementValue with a cast for the nested
 * structure. Index, type and getter must therefore agree.
 */
package com.sap.tc.xi.ccbpm.pilist.rfc;

/**
 * Back-end structure SWF_XI_NWA_PROCINSTDETAILS (RFC proxy type).
 */
public class Swf_Xi_Nwa_ProcinstdetailsType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The record size of 2128 is the end of the last field. Fields are packed with no gaps:
        // each BCD field is 16 wide, each character field is 255 wide, and OPERATIONINFO at 2120
        // takes the remaining 8.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PROCINSTDETAILS", 14, 0, com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_ProcinstdetailsType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PROCINSTDETAILS", 2128, 2128, -1);
        // BUFFEREDMESSAGES opens the layout at 0 as a 16-wide BCD field with a final value of 0,
        // the same settings every decimal field here uses.
        descriptorSetElementProperties(descriptor, 0, "BUFFEREDMESSAGES", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Bufferedmessages", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "BUFFEREDMESSAGES", 0, 0, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        // COMPONENT starts at 16 because the BCD field before it is 16 wide. From here on, each
        // start is the previous start plus the previous width: for example, 16 + 255 = 271 for
        // DEADLINESACTIVE.
        descriptorSetElementProperties(descriptor, 1, "COMPONENT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Component", java.lang.String.class, null, new java.lang.String[][]{}, "COMPONENT", 16, 16, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "DEADLINESACTIVE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Deadlinesactive", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "DEADLINESACTIVE", 271, 271, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 3, "DEADLINESREACHED", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Deadlinesreached", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "DEADLINESREACHED", 287, 287, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        // ISPROPAGATEPRINCIPAL and ISSYNCHRONOUS are character fields, not booleans, so their
        // getters return the raw string.
        descriptorSetElementProperties(descriptor, 4, "ISPROPAGATEPRINCIPAL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Ispropagateprincipal", java.lang.String.class, null, new java.lang.String[][]{}, "ISPROPAGATEPRINCIPAL", 303, 303, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 5, "ISSYNCHRONOUS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Issynchronous", java.lang.String.class, null, new java.lang.String[][]{}, "ISSYNCHRONOUS", 558, 558, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 6, "PARTY", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Party", java.lang.String.class, null, new java.lang.String[][]{}, "PARTY", 813, 813, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // The creation and end timestamps are plain 255-wide character fields; their getters hand
        // back strings, and nothing here parses them into dates.
        descriptorSetElementProperties(descriptor, 7, "PROCESSINSTANCECREATIONTSUTC", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processinstancecreationtsutc", java.lang.String.class, null, new java.lang.String[][]{}, "PROCESSINSTANCECREATIONTSUTC", 1068, 1068, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 8, "PROCESSINSTANCEENDTSUTC", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processinstanceendtsutc", java.lang.String.class, null, new java.lang.String[][]{}, "PROCESSINSTANCEENDTSUTC", 1323, 1323, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 9, "PROCESSINSTANCESTATE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processinstancestate", java.lang.String.class, null, new java.lang.String[][]{}, "PROCESSINSTANCESTATE", 1578, 1578, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 10, "TASKID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Taskid", java.lang.String.class, null, new java.lang.String[][]{}, "TASKID", 1833, 1833, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // After TASKID ends at 1833 + 255 = 2088, two more BCD fields follow, at 2088 and 2104.
        descriptorSetElementProperties(descriptor, 11, "WAITINGFORMESSAGES", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Waitingformessages", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "WAITINGFORMESSAGES", 2088, 2088, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 12, "WAITINGFORUSERINPUT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Waitingforuserinput", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "WAITINGFORUSERINPUT", 2104, 2104, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        // OPERATIONINFO is the only structure field, placed last at 2104 + 16 = 2120. Its instance
        // is created during class initialization and handed over with its class.
        descriptorSetElementProperties(descriptor, 13, "OPERATIONINFO", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Operationinfo", com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_OperationinfoType.class, new com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_OperationinfoType(), new java.lang.String[][]{}, "OPERATIONINFO", 2120, 2120, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_ProcinstdetailsType() {
        // Every instance passes the same static descriptor and generation info, so all instances
        // share one layout.
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.math.BigDecimal getBufferedmessages() {
        // Returns the BCD field at index 0 through getElementValueAsBigDecimal, so decimals come
        // back as BigDecimal rather than as raw objects.
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(0);
    }


    public java.lang.String getComponent() {
        // Index 1 is read as a String. Reordering the descriptor entries would make these fixed
        // indexes read the wrong fields.
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.math.BigDecimal getDeadlinesactive() {
        // Index 2 holds DEADLINESACTIVE, the first of the two deadline counters.
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(2);
    }


    public java.math.BigDecimal getDeadlinesreached() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(3);
    }


    public java.lang.String getIspropagateprincipal() {
        return (java.lang.String)baseTypeData().getElementValueAsString(4);
    }


    public java.lang.String getIssynchronous() {
        return (java.lang.String)baseTypeData().getElementValueAsString(5);
    }


    public java.lang.String getParty() {
        return (java.lang.String)baseTypeData().getElementValueAsString(6);
    }


    public java.lang.String getProcessinstancecreationtsutc() {
        // Returns the creation timestamp as the stored string at index 7, unparsed.
        return (java.lang.String)baseTypeData().getElementValueAsString(7);
    }


    public java.lang.String getProcessinstanceendtsutc() {
        return (java.lang.String)baseTypeData().getElementValueAsString(8);
    }


    public java.lang.String getProcessinstancestate() {
        // Index 9 is the state string; its values are not checked here.
        return (java.lang.String)baseTypeData().getElementValueAsString(9);
    }


    public java.lang.String getTaskid() {
        return (java.lang.String)baseTypeData().getElementValueAsString(10);
    }


    public java.math.BigDecimal getWaitingformessages() {
        // Indexes 11 and 12 are the two trailing BCD fields, read as BigDecimal.
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(11);
    }


    public java.math.BigDecimal getWaitingforuserinput() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(12);
    }


    public com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_OperationinfoType getOperationinfo() {
        // Index 13 is the last element; the cast works because the descriptor names
        // Swf_Xi_Nwa_OperationinfoType for it.
        return (com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_OperationinfoType)baseTypeData().getElementValue(13);
    }

}
