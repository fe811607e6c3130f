/*
 * Carries the parts of a locale (country, language, variant and an array of extra parameters) as
 * mutable, serializable fields, plus four descriptive fields fixed at construction. Every locale
 * part starts as null and changes only through its setter.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

/*
 * This type holds data of a locale.
 */
public class SAP_ITSAMXILMSLocale implements java.io.Serializable {

    private String Country = null;
    private String Language = null;
    private String Variant = null;
    private String[] AdditionalParam = null;

    /**
     * These four fields have getters but no setters, so only the four-argument constructor can
     * fill them; after the no-argument constructor they stay null.
     */
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    /*
     * Default constructor
     */
    public SAP_ITSAMXILMSLocale() {
    }

    /*
     * Constructor to initialize fields unrelated to locale properties e.g. caption, description
     */
    public SAP_ITSAMXILMSLocale(String methodParametersId, String caption, String description, String elementName) {
        this.MethodParametersId = methodParametersId;
        this.Caption = caption;
        this.Description = description;
        this.ElementName = elementName;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String Country) {
        this.Country = Country;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String Language) {
        this.Language = Language;
    }

    public String getVariant() {
        return Variant;
    }

    public void setVariant(String Variant) {
        this.Variant = Variant;
    }

    public String[] getAdditionalParam() {
        return AdditionalParam;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show up through
     * getAdditionalParam, and a null argument clears the value.
     */
    public void setAdditionalParam(String[] AdditionalParam) {
        this.AdditionalParam = AdditionalParam;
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
