/*
 * Maps the back-end structure SWF_XI_NWA_MSG_FIGURES, a set of message figures, onto a
 * proxy-framework object read through typed getters. Its static descriptor declares eight
 * elements: one double at index 0, six BigDecimal counters of JCO.TYPE_BCD at indices 1 to 6, and
 * a nested SWF_XI_NWA_OPERATIONINFO structure at index 7, mapped to Swf_Xi_Nwa_OperationinfoType.
 * All instances share that descriptor, and each getter reads its element by the index used in the
 * static block, so the two must stay aligned. No setters exist, so Java code only reads these
 * figures.
 */
package com.sap.tc.xi.ccbpm.poverview.rfc;

/**
 * Back-end structure SWF_XI_NWA_MSG_FIGURES (RFC proxy type).
 */
public class Swf_Xi_Nwa_Msg_FiguresType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The count 8 matches indices 0 to 7 below; changing the element list means changing this
        // count too.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_MSG_FIGURES", 8, 0, com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Msg_FiguresType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_MSG_FIGURES", 112, 112, -1);
        // The double element passes 0 and then 8. The six decimal elements that follow step by 16,
        // from 8 up to 88, and 8 plus six times 16 gives the 104 passed for OPERATIONINFO.
        // Inserting or resizing an element shifts every later value.
        descriptorSetElementProperties(descriptor, 0, "AVGMESSAGESLATENCY", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:double", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Avgmessageslatency", double.class, null, new java.lang.String[][]{}, "AVGMESSAGESLATENCY", 0, 0, -1, 8, 8, 0, com.sap.mw.jco.JCO.TYPE_FLOAT, 0);
        descriptorSetElementProperties(descriptor, 1, "MESSAGESCANCELED", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Messagescanceled", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "MESSAGESCANCELED", 8, 8, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 2, "MESSAGESDELIVERED", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Messagesdelivered", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "MESSAGESDELIVERED", 24, 24, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 3, "MESSAGESINCOMING", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Messagesincoming", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "MESSAGESINCOMING", 40, 40, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 4, "MESSAGESINERROR", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Messagesinerror", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "MESSAGESINERROR", 56, 56, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 5, "MESSAGESINPROCESS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Messagesinprocess", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "MESSAGESINPROCESS", 72, 72, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 6, "MESSAGESLOCKED", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Messageslocked", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "MESSAGESLOCKED", 88, 88, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        // This element is a nested structure: its XSD type is null and a new
        // Swf_Xi_Nwa_OperationinfoType is passed as a prototype, which initializes that class
        // while this static block runs.
        descriptorSetElementProperties(descriptor, 7, "OPERATIONINFO", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Operationinfo", com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_OperationinfoType.class, new com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_OperationinfoType(), new java.lang.String[][]{}, "OPERATIONINFO", 104, 104, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Msg_FiguresType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public double getAvgmessageslatency() {
        // getElementValueAsDouble supplies the primitive directly, so this getter returns a
        // double, never null.
        return (double)baseTypeData().getElementValueAsDouble(0);
    }


    public java.math.BigDecimal getMessagescanceled() {
        // The counters come back as BigDecimal because these elements are declared with
        // java.math.BigDecimal and JCO.TYPE_BCD. BigDecimal.equals also compares scale, so compare
        // counters with compareTo when only the value matters.
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(1);
    }


    public java.math.BigDecimal getMessagesdelivered() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(2);
    }


    public java.math.BigDecimal getMessagesincoming() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(3);
    }


    public java.math.BigDecimal getMessagesinerror() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(4);
    }


    public java.math.BigDecimal getMessagesinprocess() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(5);
    }


    public java.math.BigDecimal getMessageslocked() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(6);
    }


    public com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_OperationinfoType getOperationinfo() {
        // Uses the untyped getElementValue and a cast, because this element holds a structure
        // object rather than a scalar. The result is the nested Swf_Xi_Nwa_OperationinfoType with
        // its ERRORMSG and ISSUCCESS fields.
        return (com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_OperationinfoType)baseTypeData().getElementValue(7);
    }

}
