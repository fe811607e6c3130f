/*
 * Plain bean with three read-write strings for the attribute's name, namespace and value. Four
 * descriptive strings are set only by the four-argument constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.payload.compositedata;

/**
 * One dynamic header attribute of a transfer message: name, namespace and value.
 */
public class SAP_ITSAMXIDynamicAttribute {

    /**
     * Each attribute field starts as null and changes only through its own setter.
     */
    private String Name = null;

    private String Namespace = null;

    private String Value = null;

    /**
     * Descriptive fields, read-only after construction because no setter exists for them.
     */
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    /**
     * Every field, the descriptive ones included, stays null with this constructor.
     */
    public SAP_ITSAMXIDynamicAttribute() {
    }

    /**
     * Only the descriptive fields are set here; the name, namespace and value stay null until they
     * are set.
     */
    public SAP_ITSAMXIDynamicAttribute(String methodParametersId, String caption, String description, String elementName) {
        this.MethodParametersId = methodParametersId;
        this.Caption = caption;
        this.Description = description;
        this.ElementName = elementName;
    }

    public String getName() {
        return Name;
    }

    public void setName(final String Name) {
        this.Name = Name;
    }

    public String getNamespace() {
        return Namespace;
    }

    public void setNamespace(final String Namespace) {
        this.Namespace = Namespace;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(final String Value) {
        this.Value = Value;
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
