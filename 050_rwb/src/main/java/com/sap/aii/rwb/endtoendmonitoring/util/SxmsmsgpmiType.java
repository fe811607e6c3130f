/*
 * Wraps the flat structure SXMSMSGPMI, whose one field MSGGUID holds exactly 16 raw bytes, for
 * transfer over a JCo connection. The static block builds a complex-type descriptor that is 16
 * units long and registers field 0 as a byte-array element. Values go in and out of slot 0 as
 * byte[] through the base type's data. SxmsmsgpmiType_List uses an instance of this class as its
 * item prototype.
 */
package com.sap.aii.rwb.endtoendmonitoring.util;

@Deprecated
public class SxmsmsgpmiType extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Set once in the static block and shared by all instances made with the public constructor.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088086175L) ;

    /**
     * Created for each instance and only stores the back reference.
     */
    private  SxmsmsgpmiType.MetaData metadata = new MetaData(this) ;

    static {
        // The structure size of 16 equals the single 16-byte field below. Adding a field would
        // mean changing these sizes and the embedded XML together.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SXMSMSGPMI", 1, 0, com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMSMSGPMI", 16, 16, -1, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSMSGPMI\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>16</ifr:internalLength1><ifr:internalLength2>16</ifr:internalLength2></ifr:definition></ifr:container></s0:type>");
        // Uses a length facet of 16 rather than maxLength, and its Java class is byte[]. For
        // example, a GUID given as a 16-byte array matches the declared size, while an 8-byte
        // array does not. The XML types the field as RAW, and the descriptor maps it to JCo
        // TYPE_BYTE in slot 0.
        descriptorSetElementProperties(descriptor, 0, "MSGGUID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:base64Binary", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Msgguid", byte[].class, null, new java.lang.String[][]{{"length", "16"}}, "MSGGUID", 0, 0, -1, 16, 16, -1, com.sap.mw.jco.JCO.TYPE_BYTE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"MSGGUID\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Message GUID</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>0</ifr:offset1><ifr:offset2>0</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>RAW</ifr:type><ifr:abapType>X</ifr:abapType><ifr:length>16</ifr:length><ifr:internalLength1>16</ifr:internalLength1><ifr:internalLength2>16</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        staticDescriptor = descriptor;
    }
    protected  SxmsmsgpmiType (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        // Lets a subclass supply its own descriptor, generation info and connection type.
        super(descriptor, staticGenerationInfo, connectionType);
    }

    public  SxmsmsgpmiType () {
        // Binds the new object to the shared descriptor and to the JCo connection type.
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public byte[] getMsgguid() {
        // Reads slot 0 as a byte array through the base type's conversion.
        return (byte[])baseTypeData().getElementValueAsByteArray(0);
    }

    @Deprecated
    public MetaData metadata() {
        return metadata;
    }

    @Deprecated
    public void setMsgguid(byte[] Msgguid) {
        // Writes slot 0; this must stay the same index that the getter and MetaData.getMsgguid
        // use.
        baseTypeData().setElementValue(0, Msgguid);
    }

    
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        /**
         * The owning structure; its metadata is looked up anew on each call.
         */
        private  SxmsmsgpmiType parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (SxmsmsgpmiType parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getMsgguid() {
            // Returns the JCo metadata for slot 0. The cast matches the JCo descriptor built in
            // the static block.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
    }

}
