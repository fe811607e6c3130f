package com.sap.mdi.ddtypes;

import com.sap.mdi.jco.JcoRecord;

import java.util.Locale;

/**
 * Class representing a scalar field as it is described by the ABAP Dictionary.
 * It is element of an ...
 * @see com.sap.mdi.ddtypes.DDUserDefType .
 */
public class DDScalarField extends DDField {
    private String     checktable = " ";
    private String     reftable   = " ";
    private String     reffield   = " ";
    private String     keyflag    = " ";
    private String     mac        = " ";    // MAC=Has_searchhelp.
    private String     f4available = " ";
    /**
     * This has three states: TRUE for a CUKY field, FALSE for a UNIT field, and null for any other
     * DATATYPE.
     */
    private Boolean    hasCurrencyKey = null;


    /**
     * Constructor for internal use.
     */
    public DDScalarField(DDFactory factory, JcoRecord x030l, JcoRecord dfies,
                         int position, Locale locale)
    {
        // The parent constructor builds the child type first; these DFIES columns are then read
        // from the same current row.
        super(factory, x030l, dfies, position, locale);

        checktable = dfies.getString("CHECKTABLE");
        // This repeats REFTABLE/REFFIELD, which DDField also keeps for data elements and
        // built-ins; here they are stored for every scalar field.
        reftable   = dfies.getString("REFTABLE");
        reffield   = dfies.getString("REFFIELD");
        keyflag    = dfies.getString("KEYFLAG");
        mac        = dfies.getString("MAC");
        f4available = dfies.getString("F4AVAILABL");

        String dataType = dfies.getString("DATATYPE"); //$NON-NLS-1$
        if (dataType.equalsIgnoreCase("CUKY")) {
            this.hasCurrencyKey = new Boolean(true);      // TRUE means that it has a currency key
        }
        else if (dataType.equalsIgnoreCase("UNIT")) {
            this.hasCurrencyKey = new Boolean(false);     // FALSE means that is has a unit
        }
    }

    // public methods

    /**
     *  Returns the table name that provides content for the check table.
     *
     *  @return  name of check table
     */
    public String getChecktable() {
        return checktable;
    }    

    /**
     *  Returns the reference table.
     *
     *  @return  reference table
     */
    public String getReftable() {
        return reftable;
    }

    /**
     *  Returns the reference field.
     *
     *  @return  reference field
     */
    public String getReffield() {
        return reffield;
    }

    /**
     *  Returns true if the field is a key field.
     *
     *  @return  key field flag
     */
    public boolean isKeyfield() {
        // Flags count as set only when they are "X", in either case; a blank or any other value
        // means false.
        return keyflag.equalsIgnoreCase("X");
    }

    /**
     *  Returns true if the field has a search help.
     *
     *  @return  flag indicating a search help
     */
    public boolean hasSearchhelp() {
        return mac.equalsIgnoreCase("X");
    }

   /**
	 * Returns true if the field has F4 (Search help) support.
	 * 
	 * @return <code>true</code> if the field has F4 support;
	 *         <code>false</code> otherwise
	 */
    public boolean hasF4() {
        return f4available.equalsIgnoreCase("X"); //$NON-NLS-1$
    }

	/**
	 * Returns true if the field has a currency key
	 * 
	 * @return <code>true</code> if the field has a currency key;
	 *         <code>false</code> if it has a unit reference;
	 *         <code>null</code> otherwise
	 */
    public Boolean hasCurrencyKey() {
    	return this.hasCurrencyKey;
    }    
}
