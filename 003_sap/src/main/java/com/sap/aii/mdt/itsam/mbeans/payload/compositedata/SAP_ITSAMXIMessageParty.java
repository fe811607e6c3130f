/*
 * Describes a message party as a name with the schema and agency that identify it, plus four
 * descriptive fields that only the four-argument constructor sets.
 */
package com.sap.aii.mdt.itsam.mbeans.payload.compositedata;

public class SAP_ITSAMXIMessageParty {
    
    //Name of the party
    private String Name = null;
    
    //Schema name for identification of Name field
    private String Schema = null;
    
    //Agency for identification of Name field
    private String Agency = null;
       
    /**
     * No setters exist for these four fields; they keep whatever the constructor passed, or null
     * after the default constructor.
     */
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;
    
    public SAP_ITSAMXIMessageParty() {
    }
    
    public SAP_ITSAMXIMessageParty(String methodParametersId, String caption, String description, String elementName) {
        
        this.MethodParametersId = methodParametersId;
        this.Caption = caption;
        this.Description = description;
        this.ElementName = elementName;
    }

    public String getName() {
        return Name;
    }

    /**
     * Each setter takes a final parameter named like its field, so this. is what makes the
     * assignment reach the field rather than the parameter.
     */
    public void setName(final String Name) {
        this.Name = Name;
    }

    public String getSchema() {
        return Schema;
    }

    public void setSchema(final String Schema) {
        this.Schema = Schema;
    }

    public String getAgency() {
        return Agency;
    }

    public void setAgency(final String Agency) {
        this.Agency = Agency;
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
