/*
 * Holds one message payload with its content type, name, type, href and characterization as
 * strings, the payload body itself as a String, and four descriptive fields set only at
 * construction. Every field is independent; no method derives one field from another.
 */
package com.sap.aii.mdt.itsam.mbeans.payload.compositedata;

public class SAP_ITSAMXIMessagePayload {

    // mime content type
    private String ContentType = null;

    private String Name = null;

    private String Type = null;

    private String Href = null;
    
    private String Characterization = null;

    /**
     * The body is held as a String rather than bytes, so whatever calls setPayload supplies it
     * already as text.
     */
    private String Payload = null;

    /**
     * These have getters but no setters, and stay null when the default constructor is used.
     */
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    public SAP_ITSAMXIMessagePayload() {
    }
    
    public SAP_ITSAMXIMessagePayload(String methodParametersId, String caption, String description, String elementName) {
        
        this.MethodParametersId = methodParametersId;
        this.Caption = caption;
        this.Description = description;
        this.ElementName = elementName;
    }

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String contentType) {
        ContentType = contentType;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getHref() {
        return Href;
    }

    public void setHref(String href) {
        Href = href;
    }

    public String getCharacterization() {
        return Characterization;
    }

    public void setCharacterization(String characterization) {
        Characterization = characterization;
    }

    public String getPayload() {
        return Payload;
    }

    public void setPayload(String payload) {
        Payload = payload;
    }

    public String getMethodParametersId() {
        return MethodParametersId;
    }
    public String getCaption() {
        return Caption;
    }
    public String getDescription() {
        return Description;
    }

    public String getElementName() {
        return ElementName;
    }
}
