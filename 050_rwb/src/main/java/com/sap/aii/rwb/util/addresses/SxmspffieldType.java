/*
 * Gives typed access to the flat RFC structure SXMSPFFIELD, which holds two character fields:
 * FIELDNAME and FIELDTEXT. A single descriptor, built in the static block, records each field's
 * index, offset and length and is shared by the instances. Getters and setters read and write the
 * AbstractType base data by element index. The nested MetaData class reads the matching field
 * metadata by the same indexes.
 */
package com.sap.aii.rwb.util.addresses;

@Deprecated
public class SxmspffieldType extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Shared descriptor, assigned once at the end of the static block and used by the public
     * constructor.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    /**
     * Set before the static block runs because static initializers run in text order; passed to
     * the base constructor with the descriptor.
     */
    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088080376L) ;

    /**
     * One MetaData per instance, bound to that instance.
     */
    private  SxmspffieldType.MetaData metadata = new MetaData(this) ;

    static {
        // Creates the complex-type descriptor for SXMSPFFIELD over a JCo connection, with a total
        // length of 90.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SXMSPFFIELD", 2, 0, com.sap.aii.rwb.util.addresses.SxmspffieldType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMSPFFIELD", 90, 90, -1, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSPFFIELD\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>90</ifr:internalLength1><ifr:internalLength2>90</ifr:internalLength2></ifr:definition></ifr:container></s0:type>");
        // Element index 0, FIELDNAME: offset 0, length 30, with maxLength 30 as its facet.
        descriptorSetElementProperties(descriptor, 0, "FIELDNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Fieldname", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "30"}}, "FIELDNAME", 0, 0, -1, 30, 30, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"FIELDNAME\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Field</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>0</ifr:offset1><ifr:offset2>0</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>30</ifr:length><ifr:internalLength1>30</ifr:internalLength1><ifr:internalLength2>30</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element index 1, FIELDTEXT: offset 30, where FIELDNAME ends, and length 60, so 30 + 60 =
        // 90 matches the total above; changing either length means moving the offset and the
        // total.
        descriptorSetElementProperties(descriptor, 1, "FIELDTEXT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Fieldtext", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "60"}}, "FIELDTEXT", 30, 30, -1, 60, 60, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"FIELDTEXT\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Text</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>30</ifr:offset1><ifr:offset2>30</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>60</ifr:length><ifr:internalLength1>60</ifr:internalLength1><ifr:internalLength2>60</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Assigned after both elements are set, so constructors never see a half-built descriptor.
        staticDescriptor = descriptor;
    }
    /**
     * Lets a subclass pass its own descriptor, generation info and connection type.
     */
    protected  SxmspffieldType (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    /**
     * Makes an empty SXMSPFFIELD record over the shared descriptor and the JCo connection type.
     */
    public  SxmspffieldType () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public java.lang.String getFieldname() {
        // Reads element 0 (FIELDNAME); the index must match the descriptor call at index 0.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }

    @Deprecated
    public void setFieldname(java.lang.String Fieldname) {
        // Stores at element 0, the slot getFieldname reads.
        baseTypeData().setElementValue(0, Fieldname);
    }

    @Deprecated
    public MetaData metadata() {
        // Returns the MetaData made for this instance at construction.
        return metadata;
    }

    @Deprecated
    public java.lang.String getFieldtext() {
        // Reads element 1 (FIELDTEXT).
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }

    @Deprecated
    public void setFieldtext(java.lang.String Fieldtext) {
        // Stores at element 1 (FIELDTEXT).
        baseTypeData().setElementValue(1, Fieldtext);
    }

    
    /**
     * Per-record metadata view that goes back to the parent's base metadata for each call.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  SxmspffieldType parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        /**
         * Created only by the parent's field initializer.
         */
        protected  MetaData (SxmspffieldType parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            // The parent's type-level metadata, cast to TypeMetaData.
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getFieldname() {
            // Metadata of element 0 (FIELDNAME), cast to JcoMetaData.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getFieldtext() {
            // Metadata of element 1 (FIELDTEXT).
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(1);
        }
    
    }

}
