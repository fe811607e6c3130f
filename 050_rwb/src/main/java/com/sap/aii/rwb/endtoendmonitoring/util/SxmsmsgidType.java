/*
 * Wraps the flat structure SXMSMSGID, whose one field MSGID is a 32-character string, so that it
 * can travel over a JCo connection. The static block builds a complex-type descriptor whose
 * structure length of 32 equals the length of its single field. Field 0 is read and written as a
 * String through the base type's data. The list type SxmsmsgidType_List uses an instance of this
 * class as its item prototype, so loading that list also runs this class's static block.
 */
package com.sap.aii.rwb.endtoendmonitoring.util;

@Deprecated
public class SxmsmsgidType extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Assigned once in the static block below and shared by every instance made with the public
     * constructor.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088086175L) ;

    /**
     * Created for each instance. MetaData only keeps the reference, so building it calls nothing
     * on the base type.
     */
    private  SxmsmsgidType.MetaData metadata = new MetaData(this) ;

    static {
        // The two lengths of 32 passed here match the single 32-character field registered next. A
        // second field would need these sizes and the embedded XML changed to match.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SXMSMSGID", 1, 0, com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMSMSGID", 32, 32, -1, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSMSGID\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>32</ifr:internalLength1><ifr:internalLength2>32</ifr:internalLength2></ifr:definition></ifr:container></s0:type>");
        // Registered as a structure field rather than a parameter: a 0 stands where the function
        // types pass an import or export flag, and the XML describes a field at offset 0. Slot 0
        // is the index that getMsgid, setMsgid and MetaData.getMsgid rely on.
        descriptorSetElementProperties(descriptor, 0, "MSGID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Msgid", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "32"}}, "MSGID", 0, 0, -1, 32, 32, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"MSGID\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Message ID</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>0</ifr:offset1><ifr:offset2>0</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>32</ifr:length><ifr:internalLength1>32</ifr:internalLength1><ifr:internalLength2>32</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        staticDescriptor = descriptor;
    }
    protected  SxmsmsgidType (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        // Lets a subclass pass its own descriptor, generation info and connection type.
        super(descriptor, staticGenerationInfo, connectionType);
    }

    public  SxmsmsgidType () {
        // Binds the new object to the shared descriptor and to the JCo connection type.
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public java.lang.String getMsgid() {
        // Reads field 0 through the base type's string conversion.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }

    @Deprecated
    public void setMsgid(java.lang.String Msgid) {
        // Writes field 0, the MSGID slot declared with maxLength 32.
        baseTypeData().setElementValue(0, Msgid);
    }

    @Deprecated
    public MetaData metadata() {
        // Unlike the function types, the accessor is named plainly metadata().
        return metadata;
    }

    
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        /**
         * The structure this metadata belongs to; it is queried on every call.
         */
        private  SxmsmsgidType parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (SxmsmsgidType parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getMsgid() {
            // Casts the element metadata of slot 0 to its JCo form, which matches the JCo
            // descriptor built above.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
    }

}
