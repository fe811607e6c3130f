/*
 * Names a message interface by its name and namespace, with four descriptive fields fixed at
 * construction; the pair is kept as two separate strings and no method combines or validates them.
 */
package com.sap.aii.mdt.itsam.mbeans.payload.compositedata;

public class SAP_ITSAMXIMessageInterface {

    private String Name = null;
    
    //namespace of interface
    private String Namespace = null;
    
    /**
     * Only the four-argument constructor sets these fields, since they have no setters; the
     * default constructor leaves them null.
     */
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;
    
    public SAP_ITSAMXIMessageInterface() {
    }
    
    public SAP_ITSAMXIMessageInterface(String methodParametersId, String caption, String description, String elementName) {

        this.MethodParametersId = methodParametersId;
        this.Caption = caption;
        this.Description = description;
        this.ElementName = elementName;
    }

    public String getName() {
        return Name;
    }

    /**
     * Any string is stored as given, null included, with no check against the namespace.
     */
    public void setName(String name) {
        Name = name;
    }

    public String getNamespace() {
        return Namespace;
    }

    public void setNamespace(String namespace) {
        Namespace = namespace;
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
