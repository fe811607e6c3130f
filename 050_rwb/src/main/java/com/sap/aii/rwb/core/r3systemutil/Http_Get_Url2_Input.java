/*
 * Models the input message for calling the function HTTP_GET_URL2 over JCo, with two elements:
 * HANDLERCLASS, a 30-character import parameter in slot 0, and URLLIST, a table of Ihttpurls2Type
 * rows in slot 1. The static block registers both on a shared descriptor with the JCo connection
 * type, and each accessor reaches its value through baseTypeData() by slot index. The URL table
 * can be handled either as the Ihttpurls2Type_List wrapper or as an array. The array setter
 * rebuilds the stored list, and the array getter converts it back. MetaData gives the JCo-specific
 * description of each element.
 */
package com.sap.aii.rwb.core.r3systemutil;

@Deprecated
public class Http_Get_Url2_Input extends com.sap.aii.proxy.framework.core.AbstractType{

    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088078992L) ;

    private  Http_Get_Url2_Input.MetaData metadata = new MetaData(this) ;

    static {
        // WSDL_MESSAGE_FOR_JCO together with CONNECTION_TYPE_JCO marks this as a JCo call message;
        // the 2 matches the two slots filled below.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "HTTP_GET_URL2.Input", 2, 0, com.sap.aii.rwb.core.r3systemutil.Http_Get_Url2_Input.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "HTTP_GET_URL2", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        // HANDLERCLASS is registered as a JCo TYPE_CHAR import parameter; the maxLength facet and
        // the embedded description both give length 30, and the description marks it as not
        // optional.
        descriptorSetElementProperties(descriptor, 0, "HANDLERCLASS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 1, 1, false, null, "Handlerclass", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "30"}}, "HANDLERCLASS", 0, 0, -1, 30, 30, -1, com.sap.mw.jco.JCO.TYPE_CHAR, com.sap.mw.jco.JCO.IMPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"HANDLERCLASS\"><ifr:descriptor><ifr:description language=\"EN\">Handler class</ifr:description></ifr:descriptor><ifr:definition><ifr:scalarType name=\"ZHANDLERCLASS\"><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:fixedValuesListDefined>false</ifr:fixedValuesListDefined><ifr:mixedCaseSupported>false</ifr:mixedCaseSupported><ifr:signedNumber>false</ifr:signedNumber></ifr:properties><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>30</ifr:length><ifr:internalLength1>30</ifr:internalLength1><ifr:internalLength2>30</ifr:internalLength2><ifr:decimals>0</ifr:decimals><ifr:outputLength>30</ifr:outputLength></ifr:definition></ifr:scalarType></ifr:definition><ifr:properties><ifr:direction>in</ifr:direction><ifr:class>import</ifr:class><ifr:type>scalar</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // URLLIST is registered as a JCo TYPE_TABLE whose Java class is the list wrapper, with a
        // fresh Ihttpurls2Type passed alongside; the embedded description marks it as an inout
        // tables parameter, and Http_Get_Url2_Output registers the same table.
        descriptorSetElementProperties(descriptor, 1, "URLLIST", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Urllist", com.sap.aii.rwb.core.r3systemutil.util.Ihttpurls2Type_List.class, new com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type(), new java.lang.String[][]{}, "URLLIST", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"URLLIST\"><ifr:descriptor><ifr:description language=\"EN\">URLs</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"IHTTPURLS2\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=IHTTPURLS2\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        staticDescriptor = descriptor;
    }
    public  Http_Get_Url2_Input () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    protected  Http_Get_Url2_Input (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    @Deprecated
    public void setUrllist(com.sap.aii.rwb.core.r3systemutil.util.Ihttpurls2Type_List Urllist) {
        baseTypeData().setElementValue(1, Urllist);
    }

    @Deprecated
    public void setHandlerclass(java.lang.String Handlerclass) {
        baseTypeData().setElementValue(0, Handlerclass);
    }

    /**
     * Replaces slot 1 with a new empty list before copying, so any earlier rows are discarded; an
     * empty array leaves the list empty, and a null array throws NullPointerException at
     * Urllist.length after the reset, also leaving an empty list.
     */
    @Deprecated
    public void setUrllist(com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type[] Urllist) {
        baseTypeData().setElementValue(1, new com.sap.aii.rwb.core.r3systemutil.util.Ihttpurls2Type_List());
        // Fetches the list just stored instead of keeping a local reference, so the rows go into
        // whatever object slot 1 returns; a three-entry array becomes rows 0, 1 and 2 in the same
        // order.
        com.sap.aii.rwb.core.r3systemutil.util.Ihttpurls2Type_List list$ = get_as_listUrllist();
        for (int  i$ = 0; i$ < Urllist.length; i$++){
         list$.addIhttpurls2Type(Urllist[ i$]);
        }
    }

    @Deprecated
    public com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type[] getUrllist() {
        com.sap.aii.rwb.core.r3systemutil.util.Ihttpurls2Type_List i$ = (com.sap.aii.rwb.core.r3systemutil.util.Ihttpurls2Type_List)baseTypeData().getElementValue(1);
        // Returns null when slot 1 holds no list, so callers must check before using the array;
        // otherwise the rows come back in list order through toArrayIhttpurls2Type.
        if ( i$ == null){return null;}
        return  i$.toArrayIhttpurls2Type();
    }

    @Deprecated
    public java.lang.String getHandlerclass() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }

    @Deprecated
    public com.sap.aii.rwb.core.r3systemutil.util.Ihttpurls2Type_List get_as_listUrllist() {
        // Returns the stored list object, which the array setter relies on to append rows; it is
        // null in the same case that getUrllist checks for.
        return (com.sap.aii.rwb.core.r3systemutil.util.Ihttpurls2Type_List)baseTypeData().getElementValue(1);
    }

    @Deprecated
    public MetaData metadataHttp_Get_Url2_Input() {
        return metadata;
    }

    
    /**
     * Casts each element description to JcoMetaData, because both elements were registered with
     * JCo type and parameter information; getHandlerclass reads element 0 and getUrllist reads
     * element 1.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Http_Get_Url2_Input parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Http_Get_Url2_Input parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getUrllist() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(1);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getHandlerclass() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
    }

}
