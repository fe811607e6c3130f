/*
 * Integer type codes for persisted attributes. Most are set equal to the matching java.sql.Types
 * constants, so they compare equal to JDBC type codes. PERSISTABLE is an extra code with a fixed
 * literal value, and the private constructor prevents instantiation.
 */
package com.sap.aii.af.service.persistence;

/**
 * XI-specific types
 */
public class Types
{
    public final static int INTEGER   = java.sql.Types.INTEGER;
    public final static int CHAR      = java.sql.Types.CHAR;
    public final static int VARCHAR   = java.sql.Types.VARCHAR;
    public final static int DATE      = java.sql.Types.DATE;
    public final static int TIMESTAMP = java.sql.Types.TIMESTAMP;
    public final static int JAVA_OBJECT = java.sql.Types.JAVA_OBJECT;
    public final static int BLOB = java.sql.Types.BLOB;
    public final static int BOOLEAN = java.sql.Types.BOOLEAN;

    public final static int PERSISTABLE = 4242;
    public final static int ARRAY = java.sql.Types.ARRAY;

    private Types()
    {
        super();
    }

}
