/*
 * Holds the output message of the RFC function SXMS_PF_GET_ADDRESS_FIELDS for a JCo connection,
 * laid out like the input class above. Its one table parameter, FIELDS, carries SxmspffieldType
 * rows in data slot 0. The static block builds a single descriptor that both constructors pass to
 * AbstractType. The typed accessors convert between arrays and the SxmspffieldType_List stored in
 * that slot, and the nested MetaData reads element metadata back from the owning instance.
 */
package com.sap.aii.rwb.util.addresses;

@Deprecated
public class Sxms_Pf_Get_Address_Fields_Output extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Shared by all instances and set only at the end of the static block, so it is complete
     * before any constructor runs.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088080365L) ;

    /**
     * Per-instance metadata view; initialized after the superclass constructor, with this as its
     * parent.
     */
    private  Sxms_Pf_Get_Address_Fields_Output.MetaData metadata = new MetaData(this) ;

    static {
        // Names the descriptor SXMS_PF_GET_ADDRESS_FIELDS.Output as a WSDL message for JCo. The
        // count 1 equals the number of elements registered below.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SXMS_PF_GET_ADDRESS_FIELDS.Output", 1, 0, com.sap.aii.rwb.util.addresses.Sxms_Pf_Get_Address_Fields_Output.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMS_PF_GET_ADDRESS_FIELDS", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        // Element 0 is FIELDS, a JCo table, with an SxmspffieldType prototype per row. The
        // embedded XML declares it inout, class tables and required, so the same table appears in
        // both messages of the function.
        descriptorSetElementProperties(descriptor, 0, "FIELDS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Fields", com.sap.aii.rwb.util.addresses.util.SxmspffieldType_List.class, new com.sap.aii.rwb.util.addresses.SxmspffieldType(), new java.lang.String[][]{}, "FIELDS", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"FIELDS\"><ifr:descriptor><ifr:description language=\"EN\">Fields</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMSPFFIELD\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSPFFIELD\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        staticDescriptor = descriptor;
    }
    /**
     * Public constructor using the class descriptor and the JCo connection type.
     */
    public  Sxms_Pf_Get_Address_Fields_Output () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * For subclasses that carry a different descriptor or connection type.
     */
    protected  Sxms_Pf_Get_Address_Fields_Output (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    @Deprecated
    public void setFields(com.sap.aii.rwb.util.addresses.SxmspffieldType[] Fields) {
        baseTypeData().setElementValue(0, new com.sap.aii.rwb.util.addresses.util.SxmspffieldType_List());
        // Must follow the store above; fetching first would append to the old list or fail on
        // null.
        com.sap.aii.rwb.util.addresses.util.SxmspffieldType_List list$ = get_as_listFields();
        // Fields.length fails with NullPointerException on a null array, with slot 0 already reset
        // to an empty list.
        for (int  i$ = 0; i$ < Fields.length; i$++){
         list$.addSxmspffieldType(Fields[ i$]);
        }
    }

    @Deprecated
    public void setFields(com.sap.aii.rwb.util.addresses.util.SxmspffieldType_List Fields) {
        baseTypeData().setElementValue(0, Fields);
    }

    @Deprecated
    public com.sap.aii.rwb.util.addresses.SxmspffieldType[] getFields() {
        com.sap.aii.rwb.util.addresses.util.SxmspffieldType_List i$ = (com.sap.aii.rwb.util.addresses.util.SxmspffieldType_List)baseTypeData().getElementValue(0);
        // A slot with no list yields null rather than an empty array.
        if ( i$ == null){return null;}
        return  i$.toArraySxmspffieldType();
    }

    @Deprecated
    public MetaData metadataSxms_Pf_Get_Address_Fields_Output() {
        return metadata;
    }

    @Deprecated
    public com.sap.aii.rwb.util.addresses.util.SxmspffieldType_List get_as_listFields() {
        return (com.sap.aii.rwb.util.addresses.util.SxmspffieldType_List)baseTypeData().getElementValue(0);
    }

    
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Sxms_Pf_Get_Address_Fields_Output parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Sxms_Pf_Get_Address_Fields_Output parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            // Whole-type metadata of the parent, cast to TypeMetaData.
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getFields() {
            // Element 0 metadata, cast to JcoMetaData for the FIELDS table.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
    }

}
