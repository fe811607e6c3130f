/*
 * Maps the flat record SXMSPFTSL, three decimal timing figures whose field descriptions read
 * average, minimum and maximum in seconds, onto a Java object for a JCo connection. The static
 * block registers each figure as a packed BCD field on one shared descriptor, and the public
 * constructor binds every new instance to it. Getters and setters move BigDecimal values in and
 * out by element position: average 0, minimum 1 and maximum 2. The nested MetaData reaches the
 * same positions through the parent's type metadata.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

@Deprecated
public class SxmspftslType extends com.sap.aii.proxy.framework.core.AbstractType{

    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797128836850L) ;

    /**
     * One MetaData per record, with this instance as its parent.
     */
    private  SxmspftslType.MetaData metadata = new MetaData(this) ;

    static {
        // Declares 3 elements and an internal length of 15, that is, three fields of 5 bytes each.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SXMSPFTSL", 3, 0, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMSPFTSL", 15, 15, -1, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSPFTSL\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>15</ifr:internalLength1><ifr:internalLength2>15</ifr:internalLength2></ifr:definition></ifr:container></s0:type>");
        // TSAVG is at position 0 and offset 0, with totalDigits 9 and fractionDigits 6. That
        // leaves at most three digits before the point, for example 123.456789. Packed as JCo BCD,
        // 9 digits plus a sign fill 10 half-bytes, which is the 5-byte width given here.
        descriptorSetElementProperties(descriptor, 0, "TSAVG", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Tsavg", java.math.BigDecimal.class, null, new java.lang.String[][]{{"totalDigits", "9"}, {"fractionDigits", "6"}}, "TSAVG", 0, 0, -1, 5, 5, -1, com.sap.mw.jco.JCO.TYPE_BCD, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"TSAVG\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Average (s)</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>0</ifr:offset1><ifr:offset2>0</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>DEC</ifr:type><ifr:abapType>P</ifr:abapType><ifr:length>9</ifr:length><ifr:internalLength1>5</ifr:internalLength1><ifr:internalLength2>5</ifr:internalLength2><ifr:decimals>6</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // TSMIN is at position 1 and offset 5 (0 + 5), using the same 9.6 decimal shape and 5-byte
        // width.
        descriptorSetElementProperties(descriptor, 1, "TSMIN", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Tsmin", java.math.BigDecimal.class, null, new java.lang.String[][]{{"totalDigits", "9"}, {"fractionDigits", "6"}}, "TSMIN", 5, 5, -1, 5, 5, -1, com.sap.mw.jco.JCO.TYPE_BCD, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"TSMIN\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Minimum (s)</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>5</ifr:offset1><ifr:offset2>5</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>DEC</ifr:type><ifr:abapType>P</ifr:abapType><ifr:length>9</ifr:length><ifr:internalLength1>5</ifr:internalLength1><ifr:internalLength2>5</ifr:internalLength2><ifr:decimals>6</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // TSMAX is at position 2 and offset 10 (5 + 5), so it ends at byte 15, the record length.
        descriptorSetElementProperties(descriptor, 2, "TSMAX", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Tsmax", java.math.BigDecimal.class, null, new java.lang.String[][]{{"totalDigits", "9"}, {"fractionDigits", "6"}}, "TSMAX", 10, 10, -1, 5, 5, -1, com.sap.mw.jco.JCO.TYPE_BCD, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"TSMAX\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Maximum (s)</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>10</ifr:offset1><ifr:offset2>10</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>DEC</ifr:type><ifr:abapType>P</ifr:abapType><ifr:length>9</ifr:length><ifr:internalLength1>5</ifr:internalLength1><ifr:internalLength2>5</ifr:internalLength2><ifr:decimals>6</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Set once, after all three fields are registered, and read by the public constructor.
        staticDescriptor = descriptor;
    }
    /**
     * For subclasses with their own descriptor. The accessors still assume positions 0 to 2 with
     * decimal content.
     */
    protected  SxmspftslType (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    public  SxmspftslType () {
        // Binds the record to the shared descriptor and the JCo connection type.
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public java.math.BigDecimal getTsavg() {
        // Reads the average through the holder's BigDecimal accessor.
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(0);
    }

    @Deprecated
    public void setTsmin(java.math.BigDecimal Tsmin) {
        // Writes the minimum to position 1. Nothing here checks that the value fits 9 digits with
        // 6 after the point.
        baseTypeData().setElementValue(1, Tsmin);
    }

    @Deprecated
    public void setTsavg(java.math.BigDecimal Tsavg) {
        // Writes the average to position 0, with no range or scale check in this method.
        baseTypeData().setElementValue(0, Tsavg);
    }

    @Deprecated
    public MetaData metadata() {
        // Returns the same MetaData object on each call.
        return metadata;
    }

    @Deprecated
    public java.math.BigDecimal getTsmax() {
        // Maximum, position 2.
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(2);
    }

    @Deprecated
    public java.math.BigDecimal getTsmin() {
        // Minimum, position 1.
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(1);
    }

    @Deprecated
    public void setTsmax(java.math.BigDecimal Tsmax) {
        // Writes the maximum to position 2 unchanged.
        baseTypeData().setElementValue(2, Tsmax);
    }

    
    /**
     * Gives per-field metadata for one timing record by delegating each lookup to the parent.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  SxmspftslType parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (SxmspftslType parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            // Metadata for the whole type.
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getTsavg() {
            // Position 0 matches getTsavg.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getTsmax() {
            // Position 2 matches getTsmax.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(2);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getTsmin() {
            // Position 1 matches getTsmin.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(1);
        }
    
    }

}
