package com.sap.mdi;

/**
 Collection of HelpvaluesField objects.
*/

public final class HelpvaluesFields {

    SmartCollection descriptors = new SmartCollection();


    /**
     Constructor.
    */
    HelpvaluesFields(){}
    
    /**
     Internal use only.

     @param   descriptorP a HelpvaluesField object, stored under its table name and field name
    */
    void add(HelpvaluesField descriptorP){
        
        // Key format is TABLE-FIELD; lookups upper-case their argument, so the names must already
        // be upper case to be found.
        descriptors.add(descriptorP, descriptorP.getTableName() + "-" + descriptorP.getFieldName());
        
    }

    /**
     Internal use only.

     @param   tableNameP the name of the SAP table
     @param   fieldNameP the name of the table field, which can be used in input fields to display help values
     @param   offsetP the offset of the field
     @param   lengthP the length of the field
     @param   fieldTextsP the texts of the field
    */
    void add(
             String         tableNameP
             ,String        fieldNameP
             ,int           offsetP
             ,int           lengthP
             ,FieldTexts    fieldTextsP
             ){    
    

        HelpvaluesField descriptorL = new HelpvaluesField (tableNameP, 
                                                                    fieldNameP, 
                                                                    offsetP, 
                                                                    lengthP,  
                                                                    fieldTextsP    );            
        this.add(descriptorL);  
    }



    /**
     Checks if a -help values tables- information is contained for the given input field name (where the field name is prefixed by its catalog table name)
     
    */
    boolean exists(String tableFieldNameP){
        // Expects the combined name, for example "T001W-WERKS", not the field name alone.
        return descriptors.exists(tableFieldNameP.toUpperCase());
    }
    
    /**
     Returns a HelpvaluesField object (which describes a SAP help values field)
     
     @param helpvaluesFieldIndexP         The index of a helpvalues field, typically used for iterating through the collection
    */
    public HelpvaluesField getHelpvaluesField(int helpvaluesFieldIndexP){
        return (HelpvaluesField) descriptors.getItem(helpvaluesFieldIndexP);
    }
    
    /**
     Returns a HelpvaluesField object (which defines the help values file for an input field)
     
     @param helpvaluesFieldNameP         The table field name, which is used as help-values data source
    */
    HelpvaluesField getHelpvaluesField(String helpvaluesFieldNameP){
        // Returns null when no field is stored under the upper-cased key.
        return (HelpvaluesField) descriptors.getItem(helpvaluesFieldNameP.toUpperCase());
    }

    /**
     Returns the number of helpvalues fields available.
     
    */
    public int getSize(){
        return descriptors.getSize();
    }

    /**
     Returns the index position of the input field. The invoker may then use getHelpvaluesField to retrieve information on the field.
     
     @param HelpvaluesFieldCodeP         The helpvalues field code.
     * @return Index of the helpvalues field or -1, if the code doesn't exist.
    */
    public int indexOf(String HelpvaluesFieldCodeP){

        int numberOfHelpvaluesFields = descriptors.getSize();
        HelpvaluesField helpvaluesField = null;
        // Linear scan matching the field name only, ignoring case; with the same field name in two
        // tables the first one wins.
        for (int f = 0; f < numberOfHelpvaluesFields; f++){
            helpvaluesField = (HelpvaluesField)descriptors.getItem(f);
            // Compares against fieldName, not the TABLE-FIELD key used by exists and
            // getHelpvaluesField.
            if (helpvaluesField.fieldName.equalsIgnoreCase (HelpvaluesFieldCodeP)) return f;
        }
        return -1;
    }


}
