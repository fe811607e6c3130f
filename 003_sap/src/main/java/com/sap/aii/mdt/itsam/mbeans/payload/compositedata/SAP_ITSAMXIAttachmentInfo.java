/*
 * Describes one MIME attachment by name, byte size and content type, together with four
 * descriptive fields set only through the four-argument constructor; unlike the lms holders it
 * does not implement Serializable.
 */
package com.sap.aii.mdt.itsam.mbeans.payload.compositedata;

public class SAP_ITSAMXIAttachmentInfo {

    // name for MIME attachment
    private String Name = null;

    // byte size of MIME attachment
    private long Size = 0;

    // content type such as text/html, text/css, image/png
    private String ContentType = null;
    
    /**
     * No setters exist for these four fields, so the no-argument constructor leaves them null for
     * the life of the object.
     */
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;
    
    
    public SAP_ITSAMXIAttachmentInfo() {
    }
    
    public SAP_ITSAMXIAttachmentInfo(String methodParametersId, String caption, String description, String elementName) {

        this.MethodParametersId = methodParametersId;
        this.Caption = caption;
        this.Description = description;
        this.ElementName = elementName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String contentType) {
        ContentType = contentType;
    }

    public long getSize() {
        return Size;
    }

    /**
     * Accepts any long, including negative values; Size starts at 0, so an unset size reads the
     * same as an empty attachment.
     */
    public void setSize(long size) {
        Size = size;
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
