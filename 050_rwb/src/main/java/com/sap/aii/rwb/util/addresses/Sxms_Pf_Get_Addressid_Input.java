/*
 * Models the request side of the SXMS_PF_GET_ADDRESSID function call as a typed record with a
 * single element, the ADDRESS structure, kept at index 0 of the data that AbstractType holds. A
 * static block builds the type descriptor once, when the class loads. Each instance made through
 * the public constructor passes that shared descriptor, the shared generation info and the JCo
 * connection type to AbstractType. The accessors read and write index 0 of baseTypeData(), and the
 * nested MetaData gives the framework metadata for that same index.
 */
package com.sap.aii.rwb.util.addresses;

@Deprecated
public class Sxms_Pf_Get_Addressid_Input extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Assigned only in the static block. Class initialization finishes before any constructor
     * runs, so this is set by the time it is passed to super.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088080373L) ;

    private  Sxms_Pf_Get_Addressid_Input.MetaData metadata = new MetaData(this) ;

    static {
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SXMS_PF_GET_ADDRESSID.Input", 1, 0, com.sap.aii.rwb.util.addresses.Sxms_Pf_Get_Addressid_Input.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMS_PF_GET_ADDRESSID", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        // Registers element 0 as the ADDRESS import parameter, of JCo structure type and backed by
        // SxmspfaddressType; its XML marks it as not optional. A fresh SxmspfaddressType is built
        // here during class loading and passed where the string elements pass null.
        descriptorSetElementProperties(descriptor, 0, "ADDRESS", null, null, "unqualified", "urn:sap-com:document:sap:rfc:functions:SXMSPFADDRESS", "urn:sap-com:document:sap:rfc:functions", false, 1, 1, false, null, "Address", com.sap.aii.rwb.util.addresses.SxmspfaddressType.class, new com.sap.aii.rwb.util.addresses.SxmspfaddressType(), new java.lang.String[][]{}, "ADDRESS", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, com.sap.mw.jco.JCO.IMPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"ADDRESS\"><ifr:descriptor><ifr:description language=\"EN\">Address</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMSPFADDRESS\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSPFADDRESS\" /></ifr:definition><ifr:properties><ifr:direction>in</ifr:direction><ifr:class>import</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        staticDescriptor = descriptor;
    }
    public  Sxms_Pf_Get_Addressid_Input () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * Lets a subclass supply its own descriptor, generation info and connection type in place of
     * the shared static ones.
     */
    protected  Sxms_Pf_Get_Addressid_Input (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    @Deprecated
    public void setAddress(com.sap.aii.rwb.util.addresses.SxmspfaddressType Address) {
        // Index 0 must stay in step with the index given to descriptorSetElementProperties. The
        // value is stored as given, with no check here.
        baseTypeData().setElementValue(0, Address);
    }

    @Deprecated
    public com.sap.aii.rwb.util.addresses.SxmspfaddressType getAddress() {
        // The cast assumes index 0 holds an SxmspfaddressType; any other object stored there
        // raises ClassCastException.
        return (com.sap.aii.rwb.util.addresses.SxmspfaddressType)baseTypeData().getElementValue(0);
    }

    @Deprecated
    public MetaData metadataSxms_Pf_Get_Addressid_Input() {
        return metadata;
    }

    
    /**
     * Each outer instance gets its own MetaData through the metadata field. That field initializer
     * runs only after the AbstractType constructor has returned, so the back reference always
     * points to a fully built parent.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Sxms_Pf_Get_Addressid_Input parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Sxms_Pf_Get_Addressid_Input parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getAddress() {
            // Reads element 0, the same index the data accessors use, and casts it to JcoMetaData
            // because the element was registered for a JCo connection.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
    }

}
