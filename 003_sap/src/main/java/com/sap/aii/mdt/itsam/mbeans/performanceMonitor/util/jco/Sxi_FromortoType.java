/*
 * Typed JCo view of the flat RFC structure SXI_FROMORTO, which has six character fields. Each
 * field is read and written by its index through the data that AbstractType holds. The static
 * block describes the structure once per class load into one shared descriptor, and every instance
 * passes that descriptor to its superclass. The accessors map field names to element indexes 0 to
 * 5. The nested MetaData returns each field's JCo metadata by the same indexes, so the indexes in
 * the static block and in the accessors must stay in step.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

@Deprecated
public class Sxi_FromortoType extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Shared by all instances and assigned exactly once, at the end of the static block.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    /**
     * Passed with the descriptor to the superclass by the public constructor.
     */
    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797128836849L) ;

    /**
     * Each instance gets its own MetaData bound to itself, so field metadata is always read
     * through this instance.
     */
    private  Sxi_FromortoType.MetaData metadata = new MetaData(this) ;

    static {
        // Describes the whole structure as an RFC complex type. The 735 given twice equals the sum
        // of the six field lengths below: 120+120+60+60+120+255.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SXI_FROMORTO", 6, 0, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxi_FromortoType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXI_FROMORTO", 735, 735, -1, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXI_FROMORTO\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>735</ifr:internalLength1><ifr:internalLength2>735</ifr:internalLength2></ifr:definition></ifr:container></s0:type>");
        // Element 0, PARTYAGENCY: 120 characters of CHAR at offset 0, so the next field starts at
        // 0 + 120 = 120.
        descriptorSetElementProperties(descriptor, 0, "PARTYAGENCY", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Partyagency", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "120"}}, "PARTYAGENCY", 0, 0, -1, 120, 120, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"PARTYAGENCY\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Party agency</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>0</ifr:offset1><ifr:offset2>0</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>120</ifr:length><ifr:internalLength1>120</ifr:internalLength1><ifr:internalLength2>120</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 1, PARTYTYPE: 120 characters at offset 120, ending at 240.
        descriptorSetElementProperties(descriptor, 1, "PARTYTYPE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Partytype", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "120"}}, "PARTYTYPE", 120, 120, -1, 120, 120, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"PARTYTYPE\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Party type</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>120</ifr:offset1><ifr:offset2>120</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>120</ifr:length><ifr:internalLength1>120</ifr:internalLength1><ifr:internalLength2>120</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 2, PARTY: 60 characters at offset 240, so SERVICE follows at 300.
        descriptorSetElementProperties(descriptor, 2, "PARTY", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Party", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "60"}}, "PARTY", 240, 240, -1, 60, 60, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"PARTY\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Party</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>240</ifr:offset1><ifr:offset2>240</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>60</ifr:length><ifr:internalLength1>60</ifr:internalLength1><ifr:internalLength2>60</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 3, SERVICE: 60 characters at offset 300, ending at 360.
        descriptorSetElementProperties(descriptor, 3, "SERVICE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Service", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "60"}}, "SERVICE", 300, 300, -1, 60, 60, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"SERVICE\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Service</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>300</ifr:offset1><ifr:offset2>300</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>60</ifr:length><ifr:internalLength1>60</ifr:internalLength1><ifr:internalLength2>60</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 4, NAME, described as the interface: 120 characters at offset 360, ending at
        // 480.
        descriptorSetElementProperties(descriptor, 4, "NAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Name", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "120"}}, "NAME", 360, 360, -1, 120, 120, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"NAME\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Interface</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>360</ifr:offset1><ifr:offset2>360</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>120</ifr:length><ifr:internalLength1>120</ifr:internalLength1><ifr:internalLength2>120</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 5, NAMESPACE: 255 characters at offset 480. Since 480 + 255 = 735, the fields
        // fill the structure length given above without gaps.
        descriptorSetElementProperties(descriptor, 5, "NAMESPACE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Namespace", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "255"}}, "NAMESPACE", 480, 480, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"NAMESPACE\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Interface namespace</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>480</ifr:offset1><ifr:offset2>480</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>255</ifr:length><ifr:internalLength1>255</ifr:internalLength1><ifr:internalLength2>255</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // The final field is assigned once, after all six elements are described.
        staticDescriptor = descriptor;
    }
    /**
     * Uses the shared descriptor and the JCo connection type, so each new instance has the six
     * fields described above.
     */
    public  Sxi_FromortoType () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * Lets a subclass pass its own descriptor, generation info and connection type in place of the
     * shared ones.
     */
    protected  Sxi_FromortoType (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    /**
     * Reads element 4, NAME, as a string.
     */
    @Deprecated
    public java.lang.String getName() {
        return (java.lang.String)baseTypeData().getElementValueAsString(4);
    }

    /**
     * Writes element 2, PARTY, which the descriptor gives a maxLength of 60.
     */
    @Deprecated
    public void setParty(java.lang.String Party) {
        baseTypeData().setElementValue(2, Party);
    }

    /**
     * Reads element 2, PARTY.
     */
    @Deprecated
    public java.lang.String getParty() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }

    /**
     * Returns the MetaData created with this instance, not a new object on each call.
     */
    @Deprecated
    public MetaData metadata() {
        return metadata;
    }

    /**
     * Writes element 4, NAME, which is described with a maxLength of 120.
     */
    @Deprecated
    public void setName(java.lang.String Name) {
        baseTypeData().setElementValue(4, Name);
    }

    /**
     * Reads element 1, PARTYTYPE.
     */
    @Deprecated
    public java.lang.String getPartytype() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }

    /**
     * Writes element 1, PARTYTYPE, with a maxLength of 120.
     */
    @Deprecated
    public void setPartytype(java.lang.String Partytype) {
        baseTypeData().setElementValue(1, Partytype);
    }

    /**
     * Reads element 3, SERVICE.
     */
    @Deprecated
    public java.lang.String getService() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }

    /**
     * Writes element 0, PARTYAGENCY, with a maxLength of 120.
     */
    @Deprecated
    public void setPartyagency(java.lang.String Partyagency) {
        baseTypeData().setElementValue(0, Partyagency);
    }

    /**
     * Writes element 3, SERVICE, with a maxLength of 60.
     */
    @Deprecated
    public void setService(java.lang.String Service) {
        baseTypeData().setElementValue(3, Service);
    }

    /**
     * Writes element 5, NAMESPACE, the longest field at 255 characters.
     */
    @Deprecated
    public void setNamespace(java.lang.String Namespace) {
        baseTypeData().setElementValue(5, Namespace);
    }

    /**
     * Reads element 0, PARTYAGENCY.
     */
    @Deprecated
    public java.lang.String getPartyagency() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }

    /**
     * Reads element 5, NAMESPACE.
     */
    @Deprecated
    public java.lang.String getNamespace() {
        return (java.lang.String)baseTypeData().getElementValueAsString(5);
    }

    
    /**
     * Gives the framework metadata of the whole type and of each field. It looks them up through
     * the owning instance by the same indexes the accessors use.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        /**
         * The owning instance, whose base type metadata every method here reads.
         */
        private  Sxi_FromortoType parent ;
    
        /**
         * Fixed serialization version of MetaData; changing it makes forms serialized earlier
         * unreadable.
         */
        private  static final long serialVersionUID = -386313361L ;
    
        /**
         * The owner calls this from its field initializer and passes itself. Protected access
         * limits other callers to the package and to subclasses.
         */
        protected  MetaData (Sxi_FromortoType parent) {
            this.parent = parent;
            
        }
    
        /**
         * Metadata of the whole structure, cast to TypeMetaData.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        /**
         * JCo metadata of element 4, NAME.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getName() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(4);
        }
    
        /**
         * JCo metadata of element 3, SERVICE.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getService() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(3);
        }
    
        /**
         * JCo metadata of element 2, PARTY.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getParty() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(2);
        }
    
        /**
         * JCo metadata of element 0, PARTYAGENCY.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getPartyagency() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
        /**
         * JCo metadata of element 5, NAMESPACE.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getNamespace() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(5);
        }
    
        /**
         * JCo metadata of element 1, PARTYTYPE.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getPartytype() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(1);
        }
    
    }

}
