package com.sap.mdi.ddtypes;

import com.sap.mdi.jco.JcoRecord;

import java.util.Locale;

/**
 * Class representing a field as it is described by the ABAP Dictionary.
 * It is element of an ...
 * @see com.sap.mdi.ddtypes.DDUserDefType .
 */
public class DDField extends DDObject {
    /**
     * Fields default to a single blank, which callers such as getTypeName treat as "not set";
     * referenceTable and referenceField default to the empty string instead.
     */
    private String     tabname       = " ";
    private String     fieldname     = " ";
    private int        position      = 0;
    private int        offset        = 0;
    private String     fieldtext     = " ";
    private String     lfieldname    = " ";
    private String     comptype      = " ";
    private boolean    belongsToAppend = false;
    private String     referenceTable = "";
    private String     referenceField = "";
    private DDCustomerExtensionField custExtField = null;

    /**
     * Constructor for internal use.
     */
    protected DDField(DDFactory factory, JcoRecord x030l, JcoRecord dfies, int position,
                      Locale locale)
    {
        // The factory must be stored before getFactory() is used further down, so the super call
        // has to come first.
        super(factory);

        fieldname = dfies.getString("FIELDNAME");
        // The field's DDObject name is its FIELDNAME, so getName() and getFieldname() return the
        // same value.
        setName(fieldname);
        setLocale(locale);
        this.position = position;
        offset = dfies.getInt("OFFSET");
        fieldtext = dfies.getString("FIELDTEXT");

        // LFIELDNAME and COMPTYPE are only read if DDIF_FIELDINFO_GET provides them
        if (getFactory().tablesParameterFieldExists("DDIF_FIELDINFO_GET", "DFIES_TAB", "LFIELDNAME")) {
            lfieldname = dfies.getString("LFIELDNAME");
        }
        if (getFactory().tablesParameterFieldExists("DDIF_FIELDINFO_GET", "DFIES_TAB", "COMPTYPE")) {
            comptype = dfies.getString("COMPTYPE");
        } else {
            comptype = "E";
        }

        // The comparison ignores case, so "s" and "S" both select the structure branch; any code
        // outside S, L, R and E is taken as an ABAP built-in type code.
        if (0 == comptype.compareToIgnoreCase("S") ) {
            // Structure
            setChildName(dfies.getString("ROLLNAME"));
        } else if (0 == comptype.compareToIgnoreCase("L") ) {
            // Tabletype
            setChildName(dfies.getString("ROLLNAME"));
        } else if (0 == comptype.compareToIgnoreCase("R") ) {
            // Reference Type
	        DDReferenceType referenceType = new DDReferenceType(factory, dfies, dfies.getString("ROLLNAME"));
	        // The reference type keeps ROLLNAME as its own child name, and the field records the
	        // same name so getTypeName() still reports it.
	        setChildName(dfies.getString("ROLLNAME"));
	        setChild(referenceType);
	        referenceType.setParent(this);
	        referenceType.setLocale(locale);

        } else if (0 == comptype.compareToIgnoreCase("E") ) {
            // here we have a real dataelement -> store it in the saved user
            // defined types to be able to get all dataelements in a flat array
            // of the DDFactory
            String name = dfies.getString("ROLLNAME");
            referenceTable = dfies.getString("REFTABLE");
            referenceField = dfies.getString("REFFIELD");
            setChildName(name);
            String langu = factory.getSAPLang(locale);
            // Data elements are shared per name and language, so two fields with the same ROLLNAME
            // and locale point to one DDDataelement.
            DDObject ddObject = factory.getSavedUserDefType(name,langu);
            if(ddObject == null) {
                // wasn't saved yet so make a new one and remember it
                // it for later use
                DDDataelement dataelement = new DDDataelement(factory,x030l,dfies,locale);
                // The element is saved before it is attached, so later fields in the same language
                // reuse it instead of building another.
                dataelement.save(langu);
                setChild(dataelement);
                // Only scalar fields mark their data element as a complete subtree; a plain
                // DDField built through this path leaves the flag unset.
                if(this instanceof DDScalarField) {
                    dataelement.markAsCompleteSubtree();
                }
            }
            else {
                // was already saved -- save user resources and
                // get the saved object
                setChild((DDDataelement)ddObject);
            }

        } else {
            referenceTable = dfies.getString("REFTABLE");
            referenceField = dfies.getString("REFFIELD");
            // Built-In Type -- here comptype is ABAP type char, n, i, ...
            DDBuiltInType builtInType = new DDBuiltInType(dfies);
            setChild(builtInType);
            builtInType.setParent(this);
        }
    }

    // public methods

    /**
     * Returns the name of the field.
     *
     * @return  name of the field.
     */
    public String getFieldname() {
        return fieldname;
    }

    /**
     * Gives the position of the field in the structure.
     *
     * @return  position of the field in the structure, first field is 1st!
     */
    public int getPosition() {
        return position;
    }

    /**
     * Returns the offset of the field in the structure.
     *
     * @return  offset of field in the structure
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Returns the name of the user defined type of the field, if the it has
     * one. Otherwise " " will be returned.
     *
     * Note that this is only the name. To get the associated object use
     * <tt>getChild()</tt> .
     *
     * @return  name of the user defined type of the field or " "
     **/
    public String getTypeName() {
        // This returns the child name, so it is " " only while no child name was ever set;
        // built-in types keep that default.
        return getChildName();
    }

    /**
     * Gibt die Art des Dictionarytyps an, auf den das Feld verweist.
     *
     * @return  Typart
     *   <ul>
     *     <li> 'S' --> "Structure"
     *     <li> 'L' --> "Tabletype"
     *     <li> 'R' --> "ReferenceType"
     *     <li> 'E' --> "DDataelement"
     *     <li> sonst --> "BuiltInType"
     *   </ul>
     **/
    public String getTypeKind() {
        if (0 == comptype.compareToIgnoreCase("S") ) {
            // Structure
            return "Structure";
        } else if (0 == comptype.compareToIgnoreCase("L") ) {
            // Tabletype
            return "Tabletype";
        } else if (0 == comptype.compareToIgnoreCase("R") ) {
            // Reference Type
            return "ReferenceType";
        } else if (0 == comptype.compareToIgnoreCase("E") ) {
            // Dataelement
            return "DDataelement";
        }

        return "BuiltInType";
    }

    /**
     * Returns the name of the table referenced in a field description.
     *
     * @return  Name of the referenced table.
     **/
    public String getReferenceTable() {
        return referenceTable;
    }

    /**
     * Returns the name of the field referenced in a field description.
     *
     * @return  Name of the referenced field.
     **/
    public String getReferenceField() {
        return referenceField;
    }

    /**
     * Returns the Text for a field, which is displayed in Column Headers.
     *
     * @return  description of the field
     *
     */
    public String getFieldtext() {
        return fieldtext;
    }

    /**
     * Gibt an, ob das Feld zusätzlich eine Referenz ist.
     */
    public boolean hasReference() {
        // This is true only for COMPTYPE "R", matching the reference branch of the constructor.
        if (0 == comptype.compareToIgnoreCase("R") ) return true;
        return false;
    }

    /**
     * Called internally if we know this field belongs to a customer extension.
     */
    protected void setIsCustomerExtension(DDCustomerExtensionField field) {
        this.custExtField = field;
    }

    /**
     * Returns true if this field belongs to an append.
     */
    public boolean belongsToAppend() {
        // A field without extension information counts as neither append nor customer extension.
        if (custExtField == null) return false;
        return this.custExtField.belongsToAppend();
    }

    /**
     * Returns true if this is a customer-extensible field.
     */
    public boolean isCustomerExtension() {
        if (custExtField == null) return false;
        return this.custExtField.isCustomerExtension();
    }

}
