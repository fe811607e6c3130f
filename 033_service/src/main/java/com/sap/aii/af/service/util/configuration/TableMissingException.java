package com.sap.aii.af.service.util.configuration;

/**
 * A table missing in mds from subclass declaration.
 * @see Configuration
 */
public class TableMissingException extends MandatoryParameterMissingException
{

    /**
     * Not to be called outside package so far - overwriting a protected
     * function is not possible.
     */
    protected TableMissingException()
    {
    }

    /**
     * @param tableName table name
     */
    protected TableMissingException(String tableName)
    {
        // The table name goes into attrName_, which getMessage reads back as the table name.
        super(tableName);
    }

    /**
     * Returns a detailed error message
     * @return Message describing this exception
     */
    public String getMessage()
    {
        // Overrides the inherited message so the text names a table rather than a missing
        // attribute.
        return(new StringBuffer().append("Table '").append(attrName_).append("' missing from meta data schema").toString());
    }
}
