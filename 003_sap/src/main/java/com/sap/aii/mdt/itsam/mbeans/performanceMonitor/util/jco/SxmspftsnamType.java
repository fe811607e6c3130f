/*
 * Wraps a flat record holding one 60-character CHAR field so that it can travel over a JCo
 * connection through the proxy framework's AbstractType. A static initializer builds a single type
 * descriptor, with the field as element 0, and every instance made by the public constructor
 * shares it. The accessors read and write that slot through baseTypeData(). Each instance also
 * owns a MetaData view, which reaches the metadata for the same descriptor through a
 * back-reference to its parent.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

@Deprecated
public class SxmspftsnamType extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Assigned once, at the end of the static block, and handed to every instance made by the
     * public constructor.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797128836850L) ;

    /**
     * Created per instance and bound to this object, so the metadata it reports belongs to its own
     * parent.
     */
    private  SxmspftsnamType.MetaData metadata = new MetaData(this) ;

    static {
        // Describes the record as a complex type with a length of 60 in both length slots; the
        // next line fills in its element before the descriptor is published.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SXMSPFTSNAM", 1, 0, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMSPFTSNAM", 60, 60, -1, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSPFTSNAM\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>60</ifr:internalLength1><ifr:internalLength2>60</ifr:internalLength2></ifr:definition></ifr:container></s0:type>");
        // Registers element 0 as a String-backed CHAR field with a maxLength facet of 60 at offset
        // 0; getTsname and setTsname address this same index 0, so the three must change together.
        descriptorSetElementProperties(descriptor, 0, "TSNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Tsname", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "60"}}, "TSNAME", 0, 0, -1, 60, 60, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"TSNAME\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Measuring point</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>0</ifr:offset1><ifr:offset2>0</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>60</ifr:length><ifr:internalLength1>60</ifr:internalLength1><ifr:internalLength2>60</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Published only after element 0 is configured, so a constructor never receives a
        // descriptor that lacks its field.
        staticDescriptor = descriptor;
    }
    public  SxmspftsnamType () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * Lets a subclass supply its own descriptor, generation info and connection type in place of
     * the shared static ones.
     */
    protected  SxmspftsnamType (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    @Deprecated
    public java.lang.String getTsname() {
        // Reads element slot 0 as text; the cast only narrows the declared return type.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }

    @Deprecated
    public MetaData metadata() {
        return metadata;
    }

    @Deprecated
    public void setTsname(java.lang.String Tsname) {
        // Stores the given value in slot 0 of the data held by the base class, the same slot
        // getTsname reads.
        baseTypeData().setElementValue(0, Tsname);
    }

    
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        /**
         * Back-reference that both accessors below use to reach the owning instance's metadata.
         */
        private  SxmspftsnamType parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (SxmspftsnamType parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getTsname() {
            // Looks up element 0 in the parent's metadata, the same index the value accessors use,
            // and casts it to the JCo-specific metadata type.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
    }

}
