/*
 * Describes one row of the URL table as a flat JCo structure of four character fields: protocol,
 * host, port and a path. The static block records each field's slot, character offset and length,
 * and each accessor reads or writes its field by slot index through baseTypeData(). Rows of this
 * type fill Ihttpurls2Type_List for the URLLIST table of the input and output messages, and
 * MetaData exposes each field's JCo description.
 */
package com.sap.aii.rwb.core.r3systemutil;

@Deprecated
public class Ihttpurls2Type extends com.sap.aii.proxy.framework.core.AbstractType{

    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088079003L) ;

    private  Ihttpurls2Type.MetaData metadata = new MetaData(this) ;

    static {
        // The structure is 370 characters long in both internal length settings, which equals the
        // last field's offset plus its length: 115 + 255 = 370, so changing any field's length or
        // offset must keep this total consistent.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "IHTTPURLS2", 4, 0, com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "IHTTPURLS2", 370, 370, -1, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"IHTTPURLS2\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>370</ifr:internalLength1><ifr:internalLength2>370</ifr:internalLength2></ifr:definition></ifr:container></s0:type>");
        // PROTOCOL occupies characters 0 to 9: offset 0 and length 10, with a matching maxLength
        // facet of 10.
        descriptorSetElementProperties(descriptor, 0, "PROTOCOL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Protocol", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "10"}}, "PROTOCOL", 0, 0, -1, 10, 10, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"PROTOCOL\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Protocol</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>0</ifr:offset1><ifr:offset2>0</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>10</ifr:length><ifr:internalLength1>10</ifr:internalLength1><ifr:internalLength2>10</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // HOST starts right after PROTOCOL, at 0 + 10 = 10, and runs 100 characters, ending before
        // offset 110.
        descriptorSetElementProperties(descriptor, 1, "HOST", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Host", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "100"}}, "HOST", 10, 10, -1, 100, 100, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"HOST\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Host</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>10</ifr:offset1><ifr:offset2>10</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>100</ifr:length><ifr:internalLength1>100</ifr:internalLength1><ifr:internalLength2>100</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // PORT starts at 10 + 100 = 110 and holds 5 characters as a string, so a port such as 8080
        // is kept as text and anything longer than five characters exceeds the field.
        descriptorSetElementProperties(descriptor, 2, "PORT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Port", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "5"}}, "PORT", 110, 110, -1, 5, 5, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"PORT\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Port</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>110</ifr:offset1><ifr:offset2>110</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>5</ifr:length><ifr:internalLength1>5</ifr:internalLength1><ifr:internalLength2>5</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // URL starts at 110 + 5 = 115 and holds 255 characters; its embedded description reads
        // Path, and it is the last field of the structure.
        descriptorSetElementProperties(descriptor, 3, "URL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Url", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "255"}}, "URL", 115, 115, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"URL\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Path</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>115</ifr:offset1><ifr:offset2>115</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>255</ifr:length><ifr:internalLength1>255</ifr:internalLength1><ifr:internalLength2>255</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        staticDescriptor = descriptor;
    }
    /**
     * Uses the JCo connection type, matching the registration; the message types pass a fresh
     * instance of this class together with the list wrapper when they register URLLIST.
     */
    public  Ihttpurls2Type () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    protected  Ihttpurls2Type (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    /**
     * Field accessors are listed out of slot order; each uses the slot from the static block:
     * Protocol 0, Host 1, Port 2, Url 3.
     */
    @Deprecated
    public void setPort(java.lang.String Port) {
        baseTypeData().setElementValue(2, Port);
    }

    @Deprecated
    public java.lang.String getHost() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }

    @Deprecated
    public java.lang.String getUrl() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }

    @Deprecated
    public java.lang.String getProtocol() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }

    @Deprecated
    public void setProtocol(java.lang.String Protocol) {
        baseTypeData().setElementValue(0, Protocol);
    }

    @Deprecated
    public void setHost(java.lang.String Host) {
        baseTypeData().setElementValue(1, Host);
    }

    @Deprecated
    public void setUrl(java.lang.String Url) {
        baseTypeData().setElementValue(3, Url);
    }

    /**
     * Named metadata() here, unlike the metadataTypeName accessors of the message types, and
     * returns the single view created with this row.
     */
    @Deprecated
    public MetaData metadata() {
        return metadata;
    }

    @Deprecated
    public java.lang.String getPort() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }

    
    /**
     * Each getter casts to JcoMetaData, because every field was registered with JCo offsets,
     * lengths and TYPE_CHAR; the indices match the data accessors.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Ihttpurls2Type parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Ihttpurls2Type parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getHost() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(1);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getUrl() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(3);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getProtocol() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getPort() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(2);
        }
    
    }

}
