/*
 * Models the exception reply of the HTTP_GET_URL2 function as a complex type with four elements: a
 * Name limited to one enumerated value, a free Text, a Message made of an ID and a numeric Number,
 * and an Attributes block of four short strings V1 to V4. The static block registers each element
 * at a fixed slot on one shared descriptor. Every getter and setter reaches its value through
 * baseTypeData() by that same slot number, so the index in an accessor must match the index used
 * at registration. The nested MessageType and AttributesType follow the same pattern for their own
 * fields. Each class also exposes a MetaData view that reads element descriptions through
 * baseTypeMetaData() by index.
 */
package com.sap.aii.rwb.core.r3systemutil;

@Deprecated
public class Http_Get_Url2_Fault extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Built once in the static block below and shared by every instance created through the public
     * constructor; being final, it must be assigned exactly once there.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    /**
     * Handed to the base constructor together with the descriptor; the public constructor is the
     * only place in this class that reads it.
     */
    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088078998L) ;

    /**
     * Created per instance with a back reference to this object, so metadataHttp_Get_Url2_Fault()
     * keeps returning the same view, and that view calls back into this instance on every query.
     */
    private  Http_Get_Url2_Fault.MetaData metadata = new MetaData(this) ;

    static {
        // Declares the type under the RFC functions namespace with the name
        // HTTP_GET_URL2.Exception and the XML connection type; the 4 passed here matches the four
        // slots, 0 to 3, filled by the calls below.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "HTTP_GET_URL2.Exception", 4, 0, com.sap.aii.rwb.core.r3systemutil.Http_Get_Url2_Fault.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_XML, "HTTP_GET_URL2", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        // Slot 0, Name, is typed as NameType and carries an enumeration facet whose only listed
        // value is HTTP_NOT_ENABLED, the same single constant NameType defines.
        descriptorSetElementProperties(descriptor, 0, "Name", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 1, 1, false, null, "Name", com.sap.aii.rwb.core.r3systemutil.Http_Get_Url2_Fault.NameType.class, null, new java.lang.String[][]{{"enumeration", "HTTP_NOT_ENABLED"}}, null, 0, 0, 0, -1, -1, -1, -1, 0, null);
        // Slot 1, Text, is a plain string with an empty facet list, so no length limit or pattern
        // is recorded for it.
        descriptorSetElementProperties(descriptor, 1, "Text", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Text", java.lang.String.class, null, new java.lang.String[][]{}, null, 0, 0, 0, -1, -1, -1, -1, 0, null);
        // Slot 2, Message, is typed as MessageType and passes a fresh MessageType; creating it
        // here makes the JVM run MessageType's own static block first, so that nested descriptor
        // is complete before the instance exists.
        descriptorSetElementProperties(descriptor, 2, "Message", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Message", MessageType.class, new MessageType(), new java.lang.String[][]{}, null, 0, 0, 0, -1, -1, -1, -1, 0, null);
        // Slot 3, Attributes, follows the same pattern with a fresh AttributesType, which likewise
        // triggers that class's static block first.
        descriptorSetElementProperties(descriptor, 3, "Attributes", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Attributes", AttributesType.class, new AttributesType(), new java.lang.String[][]{}, null, 0, 0, 0, -1, -1, -1, -1, 0, null);
        // Assigned only after all four slots are registered, so the field never refers to a partly
        // filled descriptor.
        staticDescriptor = descriptor;
    }
    /**
     * Lets a subclass supply its own descriptor, generation info and connection type; the
     * accessors below still assume the four-slot layout registered above.
     */
    protected  Http_Get_Url2_Fault (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    /**
     * Uses the shared descriptor with the XML connection type, the same type the static block
     * recorded.
     */
    public  Http_Get_Url2_Fault () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_XML);
        
    }

    @Deprecated
    public com.sap.aii.rwb.core.r3systemutil.Http_Get_Url2_Fault.NameType getName() {
        // Reads slot 0 and casts it to NameType; setName is the accessor in this class that fills
        // that slot, and it only accepts NameType.
        return (com.sap.aii.rwb.core.r3systemutil.Http_Get_Url2_Fault.NameType)baseTypeData().getElementValue(0);
    }

    @Deprecated
    public AttributesType getAttributes() {
        // Reads the raw object in slot 3 and casts it to the nested AttributesType, the type
        // registered for that slot.
        return (AttributesType)baseTypeData().getElementValue(3);
    }

    @Deprecated
    public MetaData metadataHttp_Get_Url2_Fault() {
        // Returns the one MetaData object created with this instance rather than building a new
        // one per call.
        return metadata;
    }

    @Deprecated
    public MessageType getMessage() {
        // Reads the raw object in slot 2 and casts it to MessageType, matching the class
        // registered for Message.
        return (MessageType)baseTypeData().getElementValue(2);
    }

    @Deprecated
    public java.lang.String getText() {
        // Uses the string-reading variant of the base storage for slot 1, unlike getName,
        // getMessage and getAttributes, which read the raw object and cast it.
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }

    @Deprecated
    public void setText(java.lang.String Text) {
        // Writes slot 1; setText and getText must keep the same index as the Text registration in
        // the static block.
        baseTypeData().setElementValue(1, Text);
    }

    @Deprecated
    public void setName(com.sap.aii.rwb.core.r3systemutil.Http_Get_Url2_Fault.NameType Name) {
        // Stores the enumeration constant itself in slot 0; since NameType's constructor is
        // private, callers pass NameType.HTTP_NOT_ENABLED or a result of fromString or fromValue.
        baseTypeData().setElementValue(0, Name);
    }

    @Deprecated
    public void setAttributes(AttributesType Attributes) {
        // Stores the nested AttributesType in slot 3, the slot getAttributes reads.
        baseTypeData().setElementValue(3, Attributes);
    }

    @Deprecated
    public void setMessage(MessageType Message) {
        // Stores the nested MessageType in slot 2, the slot getMessage reads.
        baseTypeData().setElementValue(2, Message);
    }

    
    /**
     * Read-only view over this type's element descriptions: each getter asks the parent's
     * baseTypeMetaData() for the element at the same index the data accessors use, for example
     * getMessage() asks for element 2.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        /**
         * Set once by the constructor and never reassigned; every query goes through it to the
         * owning fault object.
         */
        private  Http_Get_Url2_Fault parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        /**
         * Protected, so code outside this package and its subclasses gets a view only through
         * metadataHttp_Get_Url2_Fault().
         */
        protected  MetaData (Http_Get_Url2_Fault parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            // Casts the base metadata to TypeMetaData, which describes the whole type rather than
            // a single element.
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.ElementMetaData getName() {
            // Element 0 is Name, matching slot 0 in the static block; the other getters map Text,
            // Message and Attributes to 1, 2 and 3.
            return parent.baseTypeMetaData().getElement(0);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.ElementMetaData getAttributes() {
            return parent.baseTypeMetaData().getElement(3);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.ElementMetaData getMessage() {
            return parent.baseTypeMetaData().getElement(2);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.ElementMetaData getText() {
            return parent.baseTypeMetaData().getElement(1);
        }
    
    }

    
    /**
     * Holds four strings V1 to V4 in slots 0 to 3, each registered with a maxLength facet of 50;
     * the outer type uses it as its Attributes element.
     */
    @Deprecated
    public static class AttributesType extends com.sap.aii.proxy.framework.core.AbstractType{
    
        private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;
    
        private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088078998L) ;
    
        private  AttributesType.MetaData metadata = new MetaData(this) ;
    
        static {
            // Unlike the outer type, this declaration passes null for the function name and the
            // container description and -1 for the three numeric settings after it; the 4 matches
            // the four slots filled below.
            com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "", 4, 0, AttributesType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_XML, null, -1, -1, -1, null);
            // Each Vn string records maxLength 50 as its only facet, so for example a 60-character
            // value is longer than the recorded limit.
            descriptorSetElementProperties(descriptor, 0, "V1", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "V1", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "50"}}, null, 0, 0, 0, -1, -1, -1, -1, 0, null);
            descriptorSetElementProperties(descriptor, 1, "V2", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "V2", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "50"}}, null, 0, 0, 0, -1, -1, -1, -1, 0, null);
            descriptorSetElementProperties(descriptor, 2, "V3", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "V3", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "50"}}, null, 0, 0, 0, -1, -1, -1, -1, 0, null);
            descriptorSetElementProperties(descriptor, 3, "V4", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "V4", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "50"}}, null, 0, 0, 0, -1, -1, -1, -1, 0, null);
            // Assigned last, after all four V slots are registered.
            staticDescriptor = descriptor;
        }
        protected  AttributesType (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
            super(descriptor, staticGenerationInfo, connectionType);
        }
    
        public  AttributesType () {
            super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_XML);
            
        }
    
        @Deprecated
        public java.lang.String getV2() {
            // Accessors use slot n-1 for Vn, so getV2 reads slot 1 and setV4 writes slot 3; they
            // are not listed in slot order, so check the index rather than the position when
            // editing.
            return (java.lang.String)baseTypeData().getElementValueAsString(1);
        }
    
        @Deprecated
        public java.lang.String getV1() {
            return (java.lang.String)baseTypeData().getElementValueAsString(0);
        }
    
        @Deprecated
        public MetaData metadataAttributesType() {
            // Returns the single MetaData created with this instance.
            return metadata;
        }
    
        @Deprecated
        public void setV4(java.lang.String V4) {
            baseTypeData().setElementValue(3, V4);
        }
    
        @Deprecated
        public void setV1(java.lang.String V1) {
            baseTypeData().setElementValue(0, V1);
        }
    
        @Deprecated
        public void setV2(java.lang.String V2) {
            baseTypeData().setElementValue(1, V2);
        }
    
        @Deprecated
        public void setV3(java.lang.String V3) {
            baseTypeData().setElementValue(2, V3);
        }
    
        @Deprecated
        public java.lang.String getV4() {
            return (java.lang.String)baseTypeData().getElementValueAsString(3);
        }
    
        @Deprecated
        public java.lang.String getV3() {
            return (java.lang.String)baseTypeData().getElementValueAsString(2);
        }
    
        
        /**
         * Same kind of view as the outer MetaData, but its getters map V1 to V4 onto elements 0 to
         * 3 of the AttributesType descriptor.
         */
        @Deprecated
        public static class MetaData implements java.io.Serializable {
        
            /**
             * Back reference set once in the constructor; all four getters query through it.
             */
            private  AttributesType parent ;
        
            private  static final long serialVersionUID = -386313361L ;
        
            protected  MetaData (AttributesType parent) {
                this.parent = parent;
                
            }
        
            @Deprecated
            public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
                return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
            }
        
            @Deprecated
            public com.sap.aii.proxy.framework.core.ElementMetaData getV2() {
                return parent.baseTypeMetaData().getElement(1);
            }
        
            @Deprecated
            public com.sap.aii.proxy.framework.core.ElementMetaData getV1() {
                return parent.baseTypeMetaData().getElement(0);
            }
        
            @Deprecated
            public com.sap.aii.proxy.framework.core.ElementMetaData getV4() {
                return parent.baseTypeMetaData().getElement(3);
            }
        
            @Deprecated
            public com.sap.aii.proxy.framework.core.ElementMetaData getV3() {
                return parent.baseTypeMetaData().getElement(2);
            }
        
        }
    
    }

    
    /**
     * Enumeration type with one instance, HTTP_NOT_ENABLED; the private constructor keeps other
     * code from creating further values, so callers obtain it through the constant or the two
     * lookup methods.
     */
    @Deprecated
    public static class NameType extends com.sap.aii.proxy.framework.core.EnumerationType implements java.io.Serializable {
    
        private  static final long serialVersionUID = 1905239173L ;
    
        /**
         * Holds the enumerated text; it is set only by the private constructor, which this class
         * calls once with _HTTP_NOT_ENABLED, so it is never null.
         */
        private  final java.lang.String name ;
    
        /**
         * Text of the single allowed value, identical to the enumeration facet recorded for Name
         * in the outer static block.
         */
        public  static final java.lang.String _HTTP_NOT_ENABLED = "HTTP_NOT_ENABLED" ;
    
        /** instance for value HTTP_NOT_ENABLED */
        public  static final NameType HTTP_NOT_ENABLED = new NameType(_HTTP_NOT_ENABLED) ;
    
        private  NameType (java.lang.String name) {
            this.name = name;
        }
    
        @Deprecated
        public java.lang.String getValue() {
            return name;
        }
    
        @Deprecated
        public static NameType fromString(java.lang.String name) {
            // Calls equals on the argument, so null throws NullPointerException before the
            // exception factory is reached; any other string, including a different case such as
            // http_not_enabled, is passed to createIllegalArgumentException and the result is
            // thrown.
            if (name.equals("HTTP_NOT_ENABLED")){return HTTP_NOT_ENABLED;};
             throw createIllegalArgumentException(name);
        }
    
        @Deprecated
        public static NameType fromValue(java.lang.String name) {
            // Same check as fromString, but against the _HTTP_NOT_ENABLED constant instead of a
            // repeated literal; both accept exactly the same input.
            if (name.equals(_HTTP_NOT_ENABLED)){return HTTP_NOT_ENABLED;};
             throw createIllegalArgumentException(name);
        }
    
        @Deprecated
        public java.lang.String toString() {
            // String.valueOf would give the text null for a null name, but name is never null
            // here, so this returns HTTP_NOT_ENABLED.
            return java.lang.String.valueOf(name);
        }
    
    }

    
    /**
     * Holds a message ID and a message Number in slots 0 and 1; the outer type uses it as its
     * Message element.
     */
    @Deprecated
    public static class MessageType extends com.sap.aii.proxy.framework.core.AbstractType{
    
        private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;
    
        private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088078999L) ;
    
        private  MessageType.MetaData metadata = new MetaData(this) ;
    
        static {
            // The 2 matches the ID and Number slots registered below.
            com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "", 2, 0, MessageType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_XML, null, -1, -1, -1, null);
            // Slot 0 is registered under the XML name ID but the Java name Id, which is why its
            // accessors are getId and setId; maxLength is 20.
            descriptorSetElementProperties(descriptor, 0, "ID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 1, 1, false, null, "Id", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "20"}}, null, 0, 0, 0, -1, -1, -1, -1, 0, null);
            // Two facets apply together: pattern \d+ allows digits only and maxLength 3 caps the
            // length, so 42 satisfies both, 0042 is too long and 4a breaks the pattern.
            descriptorSetElementProperties(descriptor, 1, "Number", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 1, 1, false, null, "Number", java.lang.String.class, null, new java.lang.String[][]{{"pattern", "\\d+"}, {"maxLength", "3"}}, null, 0, 0, 0, -1, -1, -1, -1, 0, null);
            staticDescriptor = descriptor;
        }
        public  MessageType () {
            super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_XML);
            
        }
    
        protected  MessageType (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
            super(descriptor, staticGenerationInfo, connectionType);
        }
    
        @Deprecated
        public java.lang.String getId() {
            // Reads slot 0, the ID element, through the string-reading variant of the base
            // storage.
            return (java.lang.String)baseTypeData().getElementValueAsString(0);
        }
    
        @Deprecated
        public java.lang.String getNumber() {
            return (java.lang.String)baseTypeData().getElementValueAsString(1);
        }
    
        @Deprecated
        public void setNumber(java.lang.String Number) {
            // Writes slot 1, the slot getNumber reads and the one carrying the digit pattern.
            baseTypeData().setElementValue(1, Number);
        }
    
        @Deprecated
        public MetaData metadataMessageType() {
            return metadata;
        }
    
        @Deprecated
        public void setId(java.lang.String Id) {
            // Writes slot 0, the slot getId reads.
            baseTypeData().setElementValue(0, Id);
        }
    
        
        /**
         * Maps getId to element 0 and getNumber to element 1 of MessageType's descriptor, using
         * the same indices as the data accessors.
         */
        @Deprecated
        public static class MetaData implements java.io.Serializable {
        
            private  MessageType parent ;
        
            private  static final long serialVersionUID = -386313361L ;
        
            protected  MetaData (MessageType parent) {
                this.parent = parent;
                
            }
        
            @Deprecated
            public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
                return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
            }
        
            @Deprecated
            public com.sap.aii.proxy.framework.core.ElementMetaData getId() {
                return parent.baseTypeMetaData().getElement(0);
            }
        
            @Deprecated
            public com.sap.aii.proxy.framework.core.ElementMetaData getNumber() {
                return parent.baseTypeMetaData().getElement(1);
            }
        
        }
    
    }

}
