/*
 * Serializable bean with two groups of strings. The parameter's name, localized name and type can
 * each be read and written. The four descriptive fields are set only through the four-argument
 * constructor and are read-only after that.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

/**
 * Description of one parameter of an adapter job: its name, localized name and type.
 */
public class SAP_ITSAMXIAdapterJobParameterDescription implements java.io.Serializable {

    private String ParameterName = null;
    private String ParameterLocalizedName = null;
    private String ParameterType = null;

    /**
     * No setter writes these descriptive fields, so they stay null unless the four-argument
     * constructor fills them.
     */
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    /**
     * Leaves every field null, the descriptive ones included, and no setter can change those
     * later.
     */
    public SAP_ITSAMXIAdapterJobParameterDescription() {
    }

    /**
     * Fills only the descriptive fields; the name, localized name and type stay null until their
     * setters run.
     */
    public SAP_ITSAMXIAdapterJobParameterDescription(String methodParametersId, String caption, String description, String elementName) {
        this.MethodParametersId = methodParametersId;
        this.Caption = caption;
        this.Description = description;
        this.ElementName = elementName;
    }

    public String getParameterName() {
        return ParameterName;
    }

    public void setParameterName(final String ParameterName) {
        this.ParameterName = ParameterName;
    }

    public String getParameterLocalizedName() {
        return ParameterLocalizedName;
    }

    public void setParameterLocalizedName(final String ParameterLocalizedName) {
        this.ParameterLocalizedName = ParameterLocalizedName;
    }

    public String getParameterType() {
        return ParameterType;
    }

    public void setParameterType(final String ParameterType) {
        this.ParameterType = ParameterType;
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
