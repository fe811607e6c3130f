package com.sap.mdi.ddtypes;

import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoParameterList;
import com.sap.mdi.jco.JcoRecord;
import com.sap.mdi.jco.JcoTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Class representing a structure as it is described by the ABAP Dictionary.
 */
public class DDStructure extends DDUserDefType {
    private String     tabname   = " ";
    private String     tabclass  = " ";
    private String     textTableName = null;
    private String     deliveryClass = null;
    private String     description    = null;
    private int        numberOfFields = 0;
    private int        structureLength = 0;
    private int        numberOfKeyFields = 0;
    private int        keyLength = 0;
    private String     clidep = " ";
    /**
     * Both collections hold only top-level fields. Position index i-1 maps to position i, and the
     * name map is keyed by LFIELDNAME.
     */
    private final List        fieldsViaPos  = new ArrayList();  // ArrayList
    private final HashMap     fieldsViaName = new HashMap();  // HashMap
    private DDFactory  factory   = null;
    private Locale     locale    = null;
    /**
     * FLAG3 bit 0x01 means nested and bit 0x02 means deep; for FLAGBYTE, bit 0x02 marks the
     * structure as client dependent.
     */
    private byte mask00 = (byte) 0x01;
    private byte mask01 = (byte) 0x02;
    int flag3   = 0;

    /**
     * Constructor for internal use.
     */
    public DDStructure(DDFactory factory, JcoRecord x030l, String tabclass,
                       JcoTable dfiestab, Locale locale)
    {
        super(factory, x030l);


           this.factory = factory;
           this.locale  = locale;
           // This local copy hides the field of the same name; both hold 0x02, so the FLAGBYTE
           // test gives the same result.
           byte mask01 = (byte) 0x02;
           tabname = x030l.getString("TABNAME");
           setName(tabname);
           this.tabclass = tabclass;

           structureLength   = x030l.getInt("TABLEN"   );
           numberOfKeyFields = x030l.getInt("KEYCNT"   );
           keyLength         = x030l.getInt("KEYLEN"   );
           int flagbyte = x030l.getInt("FLAGBYTE");
           flag3 = x030l.getInt("FLAG3");
           if ((flagbyte & mask01) != 0) {
              clidep = "X";
           }
           // This runs a remote call before the fields are built; a null result just means no
           // field gets extension data.
           HashMap customerExtFields = getCustomerExtensionFields();

           // now the fields of the structure are created
           // and chained to be childs of this structure
           int         position = 0;
           DDField     previousField = null;
           DDField     firstField = null;
           for (int i = 0; i < dfiestab.getNumRows(); i++) {
               DDField    currentField = null;
               dfiestab.setRow(i);

               // only include top fields
               String     lfieldname = " ";
               String     fieldname = dfiestab.getString("FIELDNAME");
               if (getFactory().tablesParameterFieldExists("DDIF_FIELDINFO_GET","DFIES_TAB","LFIELDNAME")) {

                   lfieldname = dfiestab.getString("LFIELDNAME");
               }
               else {
                   // Without LFIELDNAME the plain field name is used, so no field is filtered out
                   // as a subcomponent.
                   lfieldname = fieldname;
               }
               // Names with a "-" are components of an included or nested part and are skipped.
               // Positions count only the fields that are kept, so they stay dense and start at 1.
               if (-1 == lfieldname.indexOf("-")) {
                   position += 1;
                   String inttype = dfiestab.getString("INTTYPE");

                   String ctrlstring = "uvhlmr";

                   // INTTYPE codes u, v, h, l, m and r become plain DDField; everything else is
                   // scalar. An empty INTTYPE matches at index 0 and so also becomes a plain
                   // DDField.
                   if (-1 == ctrlstring.indexOf(inttype)) {
                       currentField = new DDScalarField(factory,x030l,dfiestab,position,locale);
                   } else {
                       currentField = new DDField(factory,x030l,dfiestab,position,locale);
                   }

                   // set customerextensionfield properties (can be null),
                   // but only if this is a CUSTOMER-EXTENSION
                   if (customerExtFields != null){
                       if (customerExtFields.get(fieldname) != null) {
                           currentField.setIsCustomerExtension((DDCustomerExtensionField)customerExtFields.get(fieldname));
                       }
                   }

                   currentField.setParent(this);

                   // firstField is set only when row 0 is a top-level field. If the first row is
                   // skipped, the structure's child stays null even though it has fields.
                   if (i == 0) firstField = currentField;
                   if (previousField != null) previousField.setNext(currentField);
                   previousField = currentField;

                   fieldsViaPos.add(currentField);
                   // A duplicate LFIELDNAME replaces the earlier map entry, while the position
                   // list keeps both.
                   fieldsViaName.put(lfieldname, currentField);
               }
           }

           setChild(firstField);

           numberOfFields = position;
    }

    // public methods

    /**
     * Returns the table class of the structure.
     *
     * @return      string containing the table class of the structure
     *
     *<ul>
     *   <li>'I' Structure containing other structures </li>
     *   <li>'J' Flat structure consisting of predefined fields </li>
     *   <li>'P' Database table </li>
     *   <li>'F' Append (Table types with .include) </li>
     *</ul>
     */
    public String getTabclass() {
        return tabclass;
    }

    /**
     * Returns true if the structure is a nested structure otherwise returns false.
     *
     * @return      true if the structure is a nested structure, otherwise false.
     *
     */

    public boolean isNested() {
        // The bits come from FLAG3 as read in the constructor; subclasses may override these to
        // always return false.
        if ((flag3 & mask00) != 0) return true;
        return false;
    }

    /**
     * Returns true if the structure is a deep structure otherwise returns false.
     *
     * @return      true if the structure is a deep structure, otherwise false.
     *
     */
    public boolean isDeep() {
        if((flag3 & mask01) != 0) return true;
        return false;
    }


    /**
     * Returns reference to the n-th field in a structure .
     *
     * @param   i number of field, first field is 1st !
     *
     * @return reference to the n-th field in a structure
     *
     */
    public DDField getField (int i) {
        // Positions start at 1. Zero, and anything above the field count, give null; a negative
        // index reaches List.get and throws.
        if (i == 0) return null;
        if (i <= numberOfFields) return (DDField)fieldsViaPos.get(i - 1);
        return null;
    }

    /**
     * Returns reference to a field of a structure via its name
     *
     * @param fieldname some field name
     * @return reference to the field with this name
     *
     */
    public DDField getField (String fieldname) {
        return (DDField)fieldsViaName.get(fieldname);
    }

    /**
     * Returns the number of fields of the structure.
     *
     * @return number of fields in the structure.
     *
     */
    public int getNumberOfFields() {
        return numberOfFields;
    }

    /**
     * Returns the length of the structure. This length is used by the ABAP Dictionary.
     *
     * @return length of the structure
     */
    public int getStructureLength() {
        return structureLength;
    }

    /**
     * Returns the number of key fields of the structure.
     *
     * @return number of key fields of the structure.
     **/
    public int getNumberOfKeyFields() {
      return numberOfKeyFields;
    }

    /**
     * Returns the length of the key of the structure. This length is used by the ABAP Dictionary.
     *
     * @return length of the key of the structure
     */

    public int getKeyLength() {
        return keyLength;
    }

    /**
     * Returns true if the structure is mandant dependant otherwise false.
     *
     * @return true if the structure is mandant dependant
     */

    public boolean isClientDependent() {
        return 0 == clidep.compareToIgnoreCase("X");
    }

    /**
     * Returns name of corresponding text table
     *
     * @return  name of corresponding text table
     */
    public String getTextTableName() {
        // A successful lookup is cached. A failure returns null without caching, so the remote
        // call is repeated next time.
        if (textTableName != null) return textTableName;
        JcoFunction function = getFactory().getFunction("TABLE_GET_TEXTTABLE");
        if (function == null) return null;
        function.getImportParameterList().setValue(getName(), "CHECKTABLE");
        // TABLE_NOT_FOUND is passed as an expected exception, so a table without a text table
        // gives null rather than an error.
        if (!getFactory().execute(function, new String [] {"TABLE_NOT_FOUND"} )) return null;

        textTableName = function.getExportParameterList().getString("TABNAME");
        return textTableName;
    }

    /**
     * Gets the delivery class of a structure
     *
     * @return  delivery class of a structure
     */
    public String getDeliveryClass() {
        // If the remote call fails, both values stay null and every later getter call tries again.
        if (deliveryClass == null) setDeliveryClassAndDescription();
        return deliveryClass;
    }

    /**
     * Returns the description of the structure.
     *
     * @return  description of a structure
     */
    public String getDescription() {
        if (description == null) setDeliveryClassAndDescription();
        return description;
    }

    /*
     * gets both delivery class and description at the same time
     */
    private void setDeliveryClassAndDescription() {
        JcoFunction       function  = getFactory().getFunction("RPY_TABLE_SELECT");
        JcoParameterList  paraList;
        if (function == null) return;

        JcoParameterList       input     = function.getImportParameterList();
        input.setValue(getName(), "TABLE_NAME"       );
        input.setValue("A"      , "ACTIVATION_TYPE");

        String lang = factory.getSAPLang(locale);
        // LANGUAGE is sent only when a non-blank language is known; otherwise the function module
        // uses its own default.
        if ( lang != null && ! ("".equals(lang.trim())) )
        {
            input.setValue(lang, "LANGUAGE");
        }

        if (getFactory().execute(function)) {
            paraList = function.getTableParameterList();
            JcoTable retTable = paraList.getTable("TABL_INF_TAB");
            // Only the current row of TABL_INF_TAB is read, which is the first row unless the
            // table reports otherwise.
            description = retTable.getString("SHORTTEXT");
            deliveryClass = retTable.getString("DELIVERYCL");
        }
    }
    /**
     * Returns the associated append to the structure.If the structure does not have an append, a null value is returned
     *
     * @return  associated appendstruc names to the structure
     */

    public ArrayList getAppendFields() {
        // This returns null when the call fails or gives no rows, but an empty list when rows
        // exist and none is marked as an append.
        ArrayList appendFields = new ArrayList();
        JcoFunction function                = factory.getFunction("DD_GET_FIELD_INFO");
        if (function == null) return null;
        JcoParameterList     input       = function.getImportParameterList();
        input.setValue(tabname, "STRUCNAME" );

        if (!factory.execute(function,new String [] {"FIELD_NOT_FOUND","NO_APPEND"})) return null;
        JcoParameterList     tables      = function.getTableParameterList();
        JcoTable fieldInfo = tables.getTable("FIELDINFO");

        if (fieldInfo.getNumRows() == 0) return null;

        for (int i = 0;i < fieldInfo.getNumRows(); i++) {
            fieldInfo.setRow(i);
            String belongsToAppend = "";
            // Different releases name this column TOAPPEND or BELONGSTOAPPEND; the first name is
            // tried, and its absence is caught to fall back to the second.
            try{
                belongsToAppend = fieldInfo.getString("TOAPPEND");
            }
            catch (Exception ex){
                belongsToAppend = fieldInfo.getString("BELONGSTOAPPEND");
            }
            if (belongsToAppend.equalsIgnoreCase("X")) {
                appendFields.add(fieldInfo.getString("NAME"));
            }
        }
        return appendFields;
    }
    
    /**
     * Returns the "customer-extension fields" of the structure, keyed by field name.
     * Each value records whether the field belongs to an append and whether it
     * belongs to a Customizing Include.
     *
     * @return  field name -> customer extension field, or null if none could be determined
     */
    public HashMap getCustomerExtensionFields() {
        HashMap extFields = new HashMap();
        
        JcoFunction function                = factory.getFunction("DD_GET_FIELD_INFO");
        if (function == null) return null;
        JcoParameterList     input       = function.getImportParameterList();
        
        // Determine which import parameters exist
        HashSet importSet = new HashSet();
        // Import parameters are collected first, so CI_INFO and APPEND_INFO are set only where the
        // function module has them.
        for( int i=0; i<input.getFieldCount(); ++i ) {
            importSet.add( input.getName(i) );
        }        

        input.setValue(tabname, "STRUCNAME" );

        // explicitely addressing CI_INFO or APPEND_INFO
        if (importSet.contains("CI_INFO")) input.setValue('X',"CI_INFO");
        if (importSet.contains("APPEND_INFO")) input.setValue('X',"APPEND_INFO");

        if (!factory.execute(function,new String [] {"FIELD_NOT_FOUND","NO_FIELDS","NO_APPEND"})) return null;
        JcoParameterList     tables      = function.getTableParameterList();
        JcoTable fieldInfo = tables.getTable("FIELDINFO");

        // Zero rows return null rather than an empty map, and the constructor treats the two the
        // same.
        if (fieldInfo.getNumRows() == 0)  return null;

        for (int i = 0;i < fieldInfo.getNumRows(); i++) {
            
            fieldInfo.setRow(i);

            boolean belongsToAppend = false;
            boolean belongsToCiSi = false;
                
            try{
                belongsToAppend = fieldInfo.getString("TOAPPEND").equalsIgnoreCase("X"); 
            }
            catch (Exception ex){
                belongsToAppend = fieldInfo.getString("BELONGSTOAPPEND").equalsIgnoreCase("X"); 
            }

            // the TOCISI column may be missing; then the field stays false
            try{
                belongsToCiSi = fieldInfo.getString("TOCISI").equalsIgnoreCase("X"); 
            }
            catch (Exception ex){
                
            }
            // Store the fieldname with its extension properties
            extFields.put(fieldInfo.getString("NAME"), new DDCustomerExtensionField (fieldInfo.getString("NAME"), belongsToAppend,belongsToCiSi)); 
        }
        
        return extFields;
    }    
    
}
