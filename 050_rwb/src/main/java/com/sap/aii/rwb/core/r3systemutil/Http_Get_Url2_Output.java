/*
 * Models the output message of HTTP_GET_URL2 over JCo, carrying only the URLLIST table of
 * Ihttpurls2Type rows in slot 0. It repeats the URL list handling of Http_Get_Url2_Input, with the
 * same list and array accessors, but uses index 0 where the input uses 1, so code copied between
 * the two must change the index. MetaData returns the JCo description of that one element.
 */
package com.sap.aii.rwb.core.r3systemutil;

@Deprecated
public class Http_Get_Url2_Output extends com.sap.aii.proxy.framework.core.AbstractType{

    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088078994L) ;

    private  Http_Get_Url2_Output.MetaData metadata = new MetaData(this) ;

    static {
        // The 1 matches the single URLLIST slot registered below.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "HTTP_GET_URL2.Output", 1, 0, com.sap.aii.rwb.core.r3systemutil.Http_Get_Url2_Output.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "HTTP_GET_URL2", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        // Same URLLIST registration as in the input message; the embedded description marks the
        // table inout, so it appears on both sides of the call.
        descriptorSetElementProperties(descriptor, 0, "URLLIST", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Urllist", com.sap.aii.rwb.core.r3systemutil.util.Ihttpurls2Type_List.class, new com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type(), new java.lang.String[][]{}, "URLLIST", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"URLLIST\"><ifr:descriptor><ifr:description language=\"EN\">URLs</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"IHTTPURLS2\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=IHTTPURLS2\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        staticDescriptor = descriptor;
    }
    protected  Http_Get_Url2_Output (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    public  Http_Get_Url2_Output () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public void setUrllist(com.sap.aii.rwb.core.r3systemutil.util.Ihttpurls2Type_List Urllist) {
        // Stores the given list object in slot 0, the only slot this type has.
        baseTypeData().setElementValue(0, Urllist);
    }

    @Deprecated
    public void setUrllist(com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type[] Urllist) {
        // Resets slot 0 to an empty list, then appends each array entry in order; a null array
        // throws NullPointerException at Urllist.length after the reset, leaving an empty list.
        baseTypeData().setElementValue(0, new com.sap.aii.rwb.core.r3systemutil.util.Ihttpurls2Type_List());
        com.sap.aii.rwb.core.r3systemutil.util.Ihttpurls2Type_List list$ = get_as_listUrllist();
        for (int  i$ = 0; i$ < Urllist.length; i$++){
         list$.addIhttpurls2Type(Urllist[ i$]);
        }
    }

    @Deprecated
    public com.sap.aii.rwb.core.r3systemutil.Ihttpurls2Type[] getUrllist() {
        com.sap.aii.rwb.core.r3systemutil.util.Ihttpurls2Type_List i$ = (com.sap.aii.rwb.core.r3systemutil.util.Ihttpurls2Type_List)baseTypeData().getElementValue(0);
        // Returns null when slot 0 holds no list; otherwise the rows are converted to an array in
        // list order.
        if ( i$ == null){return null;}
        return  i$.toArrayIhttpurls2Type();
    }

    @Deprecated
    public com.sap.aii.rwb.core.r3systemutil.util.Ihttpurls2Type_List get_as_listUrllist() {
        // Direct access to the stored list, used by the array setter to append rows.
        return (com.sap.aii.rwb.core.r3systemutil.util.Ihttpurls2Type_List)baseTypeData().getElementValue(0);
    }

    @Deprecated
    public MetaData metadataHttp_Get_Url2_Output() {
        return metadata;
    }

    
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Http_Get_Url2_Output parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Http_Get_Url2_Output parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getUrllist() {
            // Element 0 is URLLIST; the cast to JcoMetaData relies on it having been registered
            // with JCo table information.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
    }

}
