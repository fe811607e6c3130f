/*
 * Maps the flat four-field record SXMSPFCOMPONENT, a 16-byte raw ID followed by type, name and
 * direction text, onto a Java object that travels over a JCo connection. The static block
 * registers each field's position, offset, width, Java class and JCo type on one shared
 * descriptor, which the public constructor binds to every new instance. Accessors read and write
 * by element position, and the nested MetaData looks up the same positions through the parent. The
 * text fields match those of the three-field SXMSPFCOMP record but sit one position and 16 bytes
 * later, because the ID comes first.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

@Deprecated
public class SxmspfcomponentType extends com.sap.aii.proxy.framework.core.AbstractType{

    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797128836848L) ;

    /**
     * One MetaData per record, holding this instance as its parent; metadata() always returns this
     * object.
     */
    private  SxmspfcomponentType.MetaData metadata = new MetaData(this) ;

    static {
        // Declares 4 elements and an internal length of 79, which equals the field widths 16 + 2 +
        // 60 + 1. A change to any field's width or count must keep these numbers and the offsets
        // below consistent.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SXMSPFCOMPONENT", 4, 0, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMSPFCOMPONENT", 79, 79, -1, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSPFCOMPONENT\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>79</ifr:internalLength1><ifr:internalLength2>79</ifr:internalLength2></ifr:definition></ifr:container></s0:type>");
        // Element 0, COMPONENTID, is 16 raw bytes of JCo byte type at offset 0. It is exposed as
        // byte[] with a fixed length facet of 16 rather than a maximum length.
        descriptorSetElementProperties(descriptor, 0, "COMPONENTID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:base64Binary", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Componentid", byte[].class, null, new java.lang.String[][]{{"length", "16"}}, "COMPONENTID", 0, 0, -1, 16, 16, -1, com.sap.mw.jco.JCO.TYPE_BYTE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"COMPONENTID\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Component ID</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>0</ifr:offset1><ifr:offset2>0</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>RAW</ifr:type><ifr:abapType>X</ifr:abapType><ifr:length>16</ifr:length><ifr:internalLength1>16</ifr:internalLength1><ifr:internalLength2>16</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // COMPTYPE is at position 1 and offset 16, directly after the 16-byte ID. The three-field
        // record keeps the same field at position 0 and offset 0.
        descriptorSetElementProperties(descriptor, 1, "COMPTYPE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Comptype", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "2"}}, "COMPTYPE", 16, 16, -1, 2, 2, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"COMPTYPE\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Component type</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>16</ifr:offset1><ifr:offset2>16</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>2</ifr:length><ifr:internalLength1>2</ifr:internalLength1><ifr:internalLength2>2</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // COMPNAME is at position 2 and offset 18 (16 + 2), and is 60 characters wide.
        descriptorSetElementProperties(descriptor, 2, "COMPNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Compname", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "60"}}, "COMPNAME", 18, 18, -1, 60, 60, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"COMPNAME\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Component name</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>18</ifr:offset1><ifr:offset2>18</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>60</ifr:length><ifr:internalLength1>60</ifr:internalLength1><ifr:internalLength2>60</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // COMPDIRECTION is at position 3 and offset 78 (18 + 60), so it occupies the final
        // position of the 79-long record.
        descriptorSetElementProperties(descriptor, 3, "COMPDIRECTION", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Compdirection", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "1"}}, "COMPDIRECTION", 78, 78, -1, 1, 1, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"COMPDIRECTION\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Direction</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>78</ifr:offset1><ifr:offset2>78</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>1</ifr:length><ifr:internalLength1>1</ifr:internalLength1><ifr:internalLength2>1</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Assigned once, after all four elements are set; the public constructor depends on this
        // value.
        staticDescriptor = descriptor;
    }
    public  SxmspfcomponentType () {
        // Binds the record to the shared descriptor, its generation info and the JCo connection
        // type.
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * For subclasses that bring their own descriptor and connection type. The accessors below
     * still use positions 0 to 3, so that descriptor must keep the same field order.
     */
    protected  SxmspfcomponentType (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    @Deprecated
    public java.lang.String getCompname() {
        // Position 2 here, against position 1 for the same getter in the three-field record.
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }

    @Deprecated
    public java.lang.String getComptype() {
        // COMPTYPE, position 1.
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }

    @Deprecated
    public void setCompdirection(java.lang.String Compdirection) {
        // Writes position 3 unchanged, with no check against the one-character width.
        baseTypeData().setElementValue(3, Compdirection);
    }

    @Deprecated
    public void setComponentid(byte[] Componentid) {
        // Puts the array into position 0. Nothing here checks that it holds exactly 16 bytes or
        // that it is non-null.
        baseTypeData().setElementValue(0, Componentid);
    }

    @Deprecated
    public void setComptype(java.lang.String Comptype) {
        baseTypeData().setElementValue(1, Comptype);
    }

    @Deprecated
    public byte[] getComponentid() {
        // Reads position 0 through the byte-array accessor of the data holder.
        return (byte[])baseTypeData().getElementValueAsByteArray(0);
    }

    @Deprecated
    public MetaData metadata() {
        // Returns the MetaData created together with this instance.
        return metadata;
    }

    @Deprecated
    public void setCompname(java.lang.String Compname) {
        // Writes COMPNAME at position 2.
        baseTypeData().setElementValue(2, Compname);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.CompdirectionType getCompdirectionAsType() {
        // Reads the stored direction string and converts it with CompdirectionType.fromString. How
        // an empty, null or unknown value is handled is decided by fromString, not here.
        return com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.CompdirectionType.fromString(getCompdirection());
    }

    @Deprecated
    public java.lang.String getCompdirection() {
        // COMPDIRECTION is at position 3 in this record.
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }

    
    /**
     * Gives per-field metadata for one component record by delegating every lookup to the parent.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  SxmspfcomponentType parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (SxmspfcomponentType parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            // Metadata for the whole type rather than for a single element.
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getCompname() {
            // Position 2 matches getCompname on the data side.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(2);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getComptype() {
            // Position 1 matches getComptype.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(1);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getComponentid() {
            // Position 0 is the raw 16-byte ID.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getCompdirection() {
            // Position 3 matches getCompdirection and getCompdirectionAsType.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(3);
        }
    
    }

}
