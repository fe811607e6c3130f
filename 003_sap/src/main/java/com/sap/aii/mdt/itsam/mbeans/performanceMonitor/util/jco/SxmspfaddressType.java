/*
 * Holds one flat row of seven fields as the JCo structure SXMSPFADDRESS inside a proxy-framework
 * data object: a 16-byte ADDRESSID followed by six character fields. The static block records each
 * field's index, JCo type, length and byte offset in the row. Getters and setters read and write
 * the base data by those indices, and MetaData returns per-field metadata by the same indices. The
 * indices appear as literals in the descriptor, the accessors and MetaData, so moving a field
 * means changing all three places together.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

@Deprecated
public class SxmspfaddressType extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Built once when the class loads and shared by every instance made with the public
     * constructor.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797128836850L) ;

    /**
     * Per-instance MetaData, created after the superclass constructor has run.
     */
    private  SxmspfaddressType.MetaData metadata = new MetaData(this) ;

    static {
        // The 7 passed here equals the number of fields defined below, at indices 0 to 6. The 751
        // is the row length: the last field, NAMESPACE, starts at 496 and is 255 long, and 496 +
        // 255 = 751, which matches internalLength1 and internalLength2 in the XML.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SXMSPFADDRESS", 7, 0, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfaddressType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMSPFADDRESS", 751, 751, -1, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSPFADDRESS\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>751</ifr:internalLength1><ifr:internalLength2>751</ifr:internalLength2></ifr:definition></ifr:container></s0:type>");
        // ADDRESSID holds raw bytes, carried as byte[] with JCo TYPE_BYTE and a length facet of
        // 16, at offset 0, so the next field starts at 0 + 16 = 16.
        descriptorSetElementProperties(descriptor, 0, "ADDRESSID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:base64Binary", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Addressid", byte[].class, null, new java.lang.String[][]{{"length", "16"}}, "ADDRESSID", 0, 0, -1, 16, 16, -1, com.sap.mw.jco.JCO.TYPE_BYTE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"ADDRESSID\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Address ID</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>0</ifr:offset1><ifr:offset2>0</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>RAW</ifr:type><ifr:abapType>X</ifr:abapType><ifr:length>16</ifr:length><ifr:internalLength1>16</ifr:internalLength1><ifr:internalLength2>16</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // PARTYAGENCY is a 120-character CHAR field at offset 16. Each string field below has a
        // maxLength facet equal to its JCo length, and each offset is the previous offset plus the
        // previous length, so PARTYTYPE starts at 16 + 120 = 136.
        descriptorSetElementProperties(descriptor, 1, "PARTYAGENCY", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Partyagency", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "120"}}, "PARTYAGENCY", 16, 16, -1, 120, 120, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"PARTYAGENCY\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Party agency</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>16</ifr:offset1><ifr:offset2>16</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>120</ifr:length><ifr:internalLength1>120</ifr:internalLength1><ifr:internalLength2>120</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // PARTYTYPE takes 120 characters from offset 136, so PARTY starts at 136 + 120 = 256.
        descriptorSetElementProperties(descriptor, 2, "PARTYTYPE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Partytype", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "120"}}, "PARTYTYPE", 136, 136, -1, 120, 120, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"PARTYTYPE\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Party type</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>136</ifr:offset1><ifr:offset2>136</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>120</ifr:length><ifr:internalLength1>120</ifr:internalLength1><ifr:internalLength2>120</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // PARTY takes 60 characters from offset 256, so SERVICE starts at 256 + 60 = 316.
        descriptorSetElementProperties(descriptor, 3, "PARTY", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Party", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "60"}}, "PARTY", 256, 256, -1, 60, 60, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"PARTY\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Party</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>256</ifr:offset1><ifr:offset2>256</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>60</ifr:length><ifr:internalLength1>60</ifr:internalLength1><ifr:internalLength2>60</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // SERVICE takes 60 characters from offset 316, so NAME starts at 316 + 60 = 376.
        descriptorSetElementProperties(descriptor, 4, "SERVICE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Service", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "60"}}, "SERVICE", 316, 316, -1, 60, 60, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"SERVICE\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Service</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>316</ifr:offset1><ifr:offset2>316</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>60</ifr:length><ifr:internalLength1>60</ifr:internalLength1><ifr:internalLength2>60</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // NAME is described as Interface in its XML and takes 120 characters from offset 376,
        // ending at 496.
        descriptorSetElementProperties(descriptor, 5, "NAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Name", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "120"}}, "NAME", 376, 376, -1, 120, 120, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"NAME\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Interface</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>376</ifr:offset1><ifr:offset2>376</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>120</ifr:length><ifr:internalLength1>120</ifr:internalLength1><ifr:internalLength2>120</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // NAMESPACE is described as the interface namespace and takes 255 characters from offset
        // 496; as the last field, it ends at the row length of 751.
        descriptorSetElementProperties(descriptor, 6, "NAMESPACE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Namespace", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "255"}}, "NAMESPACE", 496, 496, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"NAMESPACE\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Interface namespace</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>496</ifr:offset1><ifr:offset2>496</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>255</ifr:length><ifr:internalLength1>255</ifr:internalLength1><ifr:internalLength2>255</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Assigned only after all seven fields are defined on the descriptor.
        staticDescriptor = descriptor;
    }
    /**
     * Default instances use the shared descriptor and the JCo connection type.
     */
    public  SxmspfaddressType () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * Lets a subclass pass its own descriptor, generation info and connection type.
     */
    protected  SxmspfaddressType (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    /**
     * Reads element 5, NAME, as a string.
     */
    @Deprecated
    public java.lang.String getName() {
        return (java.lang.String)baseTypeData().getElementValueAsString(5);
    }

    /**
     * Stores the value as element 3, PARTY, which the descriptor declares as 60 characters long.
     */
    @Deprecated
    public void setParty(java.lang.String Party) {
        baseTypeData().setElementValue(3, Party);
    }

    /**
     * Reads element 3, PARTY, as a string.
     */
    @Deprecated
    public java.lang.String getParty() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }

    /**
     * Returns the same MetaData object on every call.
     */
    @Deprecated
    public MetaData metadata() {
        return metadata;
    }

    /**
     * Stores the value as element 5, the 120-character NAME field.
     */
    @Deprecated
    public void setName(java.lang.String Name) {
        baseTypeData().setElementValue(5, Name);
    }

    /**
     * Reads element 0 through getElementValueAsByteArray, giving the ADDRESSID bytes, which are
     * declared with a length of 16.
     */
    @Deprecated
    public byte[] getAddressid() {
        return (byte[])baseTypeData().getElementValueAsByteArray(0);
    }

    /**
     * Reads element 2, PARTYTYPE, as a string.
     */
    @Deprecated
    public java.lang.String getPartytype() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }

    /**
     * Stores the value as element 2, PARTYTYPE, which is declared as 120 characters long.
     */
    @Deprecated
    public void setPartytype(java.lang.String Partytype) {
        baseTypeData().setElementValue(2, Partytype);
    }

    /**
     * Stores the byte array as element 0, ADDRESSID, which the descriptor declares as 16 bytes.
     */
    @Deprecated
    public void setAddressid(byte[] Addressid) {
        baseTypeData().setElementValue(0, Addressid);
    }

    /**
     * Reads element 4, SERVICE, as a string.
     */
    @Deprecated
    public java.lang.String getService() {
        return (java.lang.String)baseTypeData().getElementValueAsString(4);
    }

    /**
     * Stores the value as element 1, the 120-character PARTYAGENCY field.
     */
    @Deprecated
    public void setPartyagency(java.lang.String Partyagency) {
        baseTypeData().setElementValue(1, Partyagency);
    }

    /**
     * Stores the value as element 4, SERVICE, which is declared as 60 characters long.
     */
    @Deprecated
    public void setService(java.lang.String Service) {
        baseTypeData().setElementValue(4, Service);
    }

    /**
     * Stores the value as element 6, NAMESPACE, which is declared as 255 characters long.
     */
    @Deprecated
    public void setNamespace(java.lang.String Namespace) {
        baseTypeData().setElementValue(6, Namespace);
    }

    /**
     * Reads element 1, PARTYAGENCY, as a string.
     */
    @Deprecated
    public java.lang.String getPartyagency() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }

    /**
     * Reads element 6, NAMESPACE, as a string.
     */
    @Deprecated
    public java.lang.String getNamespace() {
        return (java.lang.String)baseTypeData().getElementValueAsString(6);
    }

    
    /**
     * Each getter here casts parent.baseTypeMetaData().getElement(i) to JcoMetaData, using the
     * same index i as the matching data accessor.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        /**
         * The data object whose metadata this view reads; it is set once in the constructor.
         */
        private  SxmspfaddressType parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (SxmspfaddressType parent) {
            this.parent = parent;
            
        }
    
        /**
         * Returns the metadata of the whole structure.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        /**
         * Returns the field metadata of element 5, NAME.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getName() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(5);
        }
    
        /**
         * Returns the field metadata of element 4, SERVICE.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getService() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(4);
        }
    
        /**
         * Returns the field metadata of element 3, PARTY.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getParty() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(3);
        }
    
        /**
         * Returns the field metadata of element 1, PARTYAGENCY.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getPartyagency() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(1);
        }
    
        /**
         * Returns the field metadata of element 6, NAMESPACE.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getNamespace() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(6);
        }
    
        /**
         * Returns the field metadata of element 0, ADDRESSID.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getAddressid() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
        /**
         * Returns the field metadata of element 2, PARTYTYPE.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getPartytype() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(2);
        }
    
    }

}
