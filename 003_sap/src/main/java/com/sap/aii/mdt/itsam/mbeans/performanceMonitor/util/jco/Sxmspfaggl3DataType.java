/*
 * Describes a six-element record made of one integer, four packed decimals and a nested table, and
 * exposes them through typed accessors. The static block builds a shared descriptor. It places the
 * five scalar fields one after another in a 24-byte layout and registers the table as a separate
 * element of type SxmspftslType. Setters and getters reach the values by element index through the
 * base type data. getTstab turns the stored list into an array. The nested MetaData class returns
 * per-element metadata using the same indices.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

/**
 * Instances made with the public constructor share one descriptor, so the element indices used by
 * the accessors mean the same thing in every object.
 */
@Deprecated
public class Sxmspfaggl3DataType extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Assigned once, after all six elements are registered. It stays unset until the static block
     * finishes.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    /**
     * Declared before the static block, so it is initialized first. The public constructor passes
     * it on unchanged.
     */
    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797128836848L) ;

    /**
     * Built before the constructor body runs. It only holds a reference back to this object.
     */
    private  Sxmspfaggl3DataType.MetaData metadata = new MetaData(this) ;

    static {
        // Registers 6 elements with a length of 24 bytes. That covers the five scalar fields only:
        // 4 + 5 + 5 + 5 + 5 = 24. The table element carries no fixed length.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SXMSPFAGGL3DATA", 6, 0, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMSPFAGGL3DATA", 24, 24, -1, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSPFAGGL3DATA\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>24</ifr:internalLength1><ifr:internalLength2>24</ifr:internalLength2></ifr:definition></ifr:container></s0:type>");
        // Element 0 is a 4-byte integer at offset 0.
        descriptorSetElementProperties(descriptor, 0, "MSGCOUNT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:int", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Msgcount", java.lang.Integer.class, null, new java.lang.String[][]{}, "MSGCOUNT", 0, 0, -1, 4, 4, -1, com.sap.mw.jco.JCO.TYPE_INT, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"MSGCOUNT\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Messages</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>0</ifr:offset1><ifr:offset2>0</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>INT4</ifr:type><ifr:abapType>I</ifr:abapType><ifr:length>4</ifr:length><ifr:internalLength1>4</ifr:internalLength1><ifr:internalLength2>4</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 1 is an 8-digit whole decimal at offset 4, right after the integer. Eight digits
        // plus a sign nibble pack into 5 bytes.
        descriptorSetElementProperties(descriptor, 1, "AVGSIZE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Avgsize", java.math.BigDecimal.class, null, new java.lang.String[][]{{"totalDigits", "8"}, {"fractionDigits", "0"}}, "AVGSIZE", 4, 4, -1, 5, 5, -1, com.sap.mw.jco.JCO.TYPE_BCD, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"AVGSIZE\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Average size</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>4</ifr:offset1><ifr:offset2>4</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>DEC</ifr:type><ifr:abapType>P</ifr:abapType><ifr:length>8</ifr:length><ifr:internalLength1>5</ifr:internalLength1><ifr:internalLength2>5</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 2 starts at offset 9 (4 + 5).
        descriptorSetElementProperties(descriptor, 2, "MINSIZE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Minsize", java.math.BigDecimal.class, null, new java.lang.String[][]{{"totalDigits", "8"}, {"fractionDigits", "0"}}, "MINSIZE", 9, 9, -1, 5, 5, -1, com.sap.mw.jco.JCO.TYPE_BCD, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"MINSIZE\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Minimum size</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>9</ifr:offset1><ifr:offset2>9</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>DEC</ifr:type><ifr:abapType>P</ifr:abapType><ifr:length>8</ifr:length><ifr:internalLength1>5</ifr:internalLength1><ifr:internalLength2>5</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 3 starts at offset 14 (9 + 5).
        descriptorSetElementProperties(descriptor, 3, "MAXSIZE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Maxsize", java.math.BigDecimal.class, null, new java.lang.String[][]{{"totalDigits", "8"}, {"fractionDigits", "0"}}, "MAXSIZE", 14, 14, -1, 5, 5, -1, com.sap.mw.jco.JCO.TYPE_BCD, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"MAXSIZE\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Maximum size</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>14</ifr:offset1><ifr:offset2>14</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>DEC</ifr:type><ifr:abapType>P</ifr:abapType><ifr:length>8</ifr:length><ifr:internalLength1>5</ifr:internalLength1><ifr:internalLength2>5</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 4 starts at offset 19 and ends at byte 24 (19 + 5), the record length. It holds
        // 9 digits, 6 of them fractional, for example 1.250000.
        descriptorSetElementProperties(descriptor, 4, "AVGLATENCY", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Avglatency", java.math.BigDecimal.class, null, new java.lang.String[][]{{"totalDigits", "9"}, {"fractionDigits", "6"}}, "AVGLATENCY", 19, 19, -1, 5, 5, -1, com.sap.mw.jco.JCO.TYPE_BCD, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"AVGLATENCY\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Average latency (s)</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>19</ifr:offset1><ifr:offset2>19</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>DEC</ifr:type><ifr:abapType>P</ifr:abapType><ifr:length>9</ifr:length><ifr:internalLength1>5</ifr:internalLength1><ifr:internalLength2>5</ifr:internalLength2><ifr:decimals>6</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 5 is a table rather than a scalar. Its Java class is the SxmspftslType_List
        // type, and a new SxmspftslType instance is passed as its row type. Its offset is 0 and
        // its lengths are -1, so it takes no space in the 24-byte layout. Its maximum count
        // argument is -1 where the scalar elements pass 1.
        descriptorSetElementProperties(descriptor, 5, "TSTAB", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Tstab", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspftslType_List.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType(), new java.lang.String[][]{}, "TSTAB", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"TSTAB\"><ifr:descriptor><ifr:description language=\"EN\">Measuring points</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMSPFTSL\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSPFTSL\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // This runs last so the constructors only ever see the finished six-element descriptor.
        staticDescriptor = descriptor;
    }
    /**
     * Lets a subclass supply its own descriptor, generation info and connection type.
     */
    protected  Sxmspfaggl3DataType (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    /**
     * Binds the instance to the shared descriptor and the JCO connection type.
     */
    public  Sxmspfaggl3DataType () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * Writes element 1. Each setter's index must match the element's position in the static block.
     */
    @Deprecated
    public void setAvgsize(java.math.BigDecimal Avgsize) {
        baseTypeData().setElementValue(1, Avgsize);
    }

    /**
     * Writes element 4, which has 6 fraction digits.
     */
    @Deprecated
    public void setAvglatency(java.math.BigDecimal Avglatency) {
        baseTypeData().setElementValue(4, Avglatency);
    }

    @Deprecated
    public void setMinsize(java.math.BigDecimal Minsize) {
        baseTypeData().setElementValue(2, Minsize);
    }

    /**
     * Writes element 0 from a primitive int. getMsgcount reads it back as an int.
     */
    @Deprecated
    public void setMsgcount(int Msgcount) {
        baseTypeData().setElementValue(0, Msgcount);
    }

    /**
     * Reads element 1 through the base data's BigDecimal accessor.
     */
    @Deprecated
    public java.math.BigDecimal getAvgsize() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(1);
    }

    @Deprecated
    public java.math.BigDecimal getMaxsize() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(3);
    }

    /**
     * Reads element 4, the last scalar field.
     */
    @Deprecated
    public java.math.BigDecimal getAvglatency() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(4);
    }

    @Deprecated
    public int getMsgcount() {
        return baseTypeData().getElementValueAsInt(0);
    }

    @Deprecated
    public void setMaxsize(java.math.BigDecimal Maxsize) {
        baseTypeData().setElementValue(3, Maxsize);
    }

    /**
     * Reads element 5 as a raw value and casts it to the list type. If nothing is stored, it
     * returns null rather than an empty array. Otherwise the list's own method builds the array.
     * Other value types stored at element 5 would fail the cast.
     */
    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType[] getTstab() {
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspftslType_List i$ = (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspftslType_List)baseTypeData().getElementValue(5);
        if ( i$ == null){return null;}
        return  i$.toArraySxmspftslType();
    }

    /**
     * Returns the same MetaData on every call for this instance.
     */
    @Deprecated
    public MetaData metadata() {
        return metadata;
    }

    /**
     * Reads element 2. setMinsize writes the same slot.
     */
    @Deprecated
    public java.math.BigDecimal getMinsize() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(2);
    }

    
    /**
     * Returns the parent's element metadata by the same indices the data accessors use. There is
     * no method here for the table at element 5.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        /**
         * Set only by the constructor, and used by every method.
         */
        private  Sxmspfaggl3DataType parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Sxmspfaggl3DataType parent) {
            this.parent = parent;
            
        }
    
        /**
         * Returns the metadata for the whole type, including the table element.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getAvgsize() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(1);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getMaxsize() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(3);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getAvglatency() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(4);
        }
    
        /**
         * Element 0 matches the index that getMsgcount and setMsgcount use.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getMsgcount() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
        /**
         * Element 2 matches the index that getMinsize and setMinsize use.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getMinsize() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(2);
        }
    
    }

}
