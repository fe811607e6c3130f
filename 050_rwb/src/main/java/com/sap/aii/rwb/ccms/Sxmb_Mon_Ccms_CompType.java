/*
 * Maps a flat record of three character fields, component type, component name and status, to Java
 * getters and setters, using a type descriptor built once in the static initializer. Each accessor
 * reads or writes the backing data by element index, so the index in an accessor must equal the
 * position given to that field in descriptorSetElementProperties: COMPTYPE 0, COMPNAME 1, STATUS
 * 2. The nested MetaData gives each field's metadata by the same indices, reading it from the
 * parent on every call.
 */
package com.sap.aii.rwb.ccms;

@Deprecated
public class Sxmb_Mon_Ccms_CompType extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Shared by every instance made with the public constructor; assigned at the end of the static
     * block, so it is complete before any instance can exist.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088087009L) ;

    /**
     * One metadata view per instance, created along with it and bound to it.
     */
    private  Sxmb_Mon_Ccms_CompType.MetaData metadata = new MetaData(this) ;

    static {
        // Declares three elements and a fixed record length of 131, given twice, which is the sum
        // of the field lengths: 30 + 100 + 1 = 131.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SXMB_MON_CCMS_COMP", 3, 0, com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMB_MON_CCMS_COMP", 131, 131, -1, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMB_MON_CCMS_COMP\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>131</ifr:internalLength1><ifr:internalLength2>131</ifr:internalLength2></ifr:definition></ifr:container></s0:type>");
        // COMPTYPE starts at offset 0 and is 30 characters long; the fields lie back to back with
        // no gaps.
        descriptorSetElementProperties(descriptor, 0, "COMPTYPE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Comptype", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "30"}}, "COMPTYPE", 0, 0, -1, 30, 30, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"COMPTYPE\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Component type</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>0</ifr:offset1><ifr:offset2>0</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>30</ifr:length><ifr:internalLength1>30</ifr:internalLength1><ifr:internalLength2>30</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // COMPNAME starts at offset 30, where COMPTYPE ends, and is 100 characters long, so it
        // ends at 130.
        descriptorSetElementProperties(descriptor, 1, "COMPNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Compname", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "100"}}, "COMPNAME", 30, 30, -1, 100, 100, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"COMPNAME\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Component name</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>30</ifr:offset1><ifr:offset2>30</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>100</ifr:length><ifr:internalLength1>100</ifr:internalLength1><ifr:internalLength2>100</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // STATUS starts at offset 130 and is one character long, ending exactly at the record
        // length of 131.
        descriptorSetElementProperties(descriptor, 2, "STATUS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Status", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "1"}}, "STATUS", 130, 130, -1, 1, 1, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"STATUS\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Status</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>130</ifr:offset1><ifr:offset2>130</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>1</ifr:length><ifr:internalLength1>1</ifr:internalLength1><ifr:internalLength2>1</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        staticDescriptor = descriptor;
    }
    /**
     * Lets a subclass supply its own descriptor, generation info and connection type instead of
     * the shared ones.
     */
    protected  Sxmb_Mon_Ccms_CompType (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    /**
     * Uses the shared descriptor with the JCo connection type declared in the static block.
     */
    public  Sxmb_Mon_Ccms_CompType () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public java.lang.String getCompname() {
        // Index 1 is COMPNAME.
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }

    @Deprecated
    public java.lang.String getComptype() {
        // Index 0 is COMPTYPE.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }

    @Deprecated
    public void setStatus(java.lang.String Status) {
        // Index 2 is STATUS.
        baseTypeData().setElementValue(2, Status);
    }

    @Deprecated
    public void setComptype(java.lang.String Comptype) {
        baseTypeData().setElementValue(0, Comptype);
    }

    @Deprecated
    public MetaData metadata() {
        return metadata;
    }

    @Deprecated
    public java.lang.String getStatus() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }

    @Deprecated
    public void setCompname(java.lang.String Compname) {
        baseTypeData().setElementValue(1, Compname);
    }

    
    /**
     * A view over the parent's type metadata; it stores no field data itself.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Sxmb_Mon_Ccms_CompType parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Sxmb_Mon_Ccms_CompType parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getCompname() {
            // Element metadata is cast to JcoMetaData here, whereas the fault types, which use the
            // XML connection type, return ElementMetaData as it is.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(1);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getComptype() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getStatus() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(2);
        }
    
    }

}
