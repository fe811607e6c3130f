package com.sap.aii.security.lib;

import java.io.Serializable;

/**
 * The Class PermissionMode.
 */
public class PermissionMode implements Serializable
{
    private static final String _KEYSTORE = "KEYSTORE";
    private static final String _DO_PRIVILEGED = "DO_PRIVILEGED";
    private static final String _SYSTEM_LEVEL = "SYSTEM_LEVEL";
    /**
     * No public constant uses this value; only KEYSTORE, DO_PRIVILEGED and SYSTEM_LEVEL are
     * exposed.
     */
    private static final String _SYSTEM_LEVEL_FULL = "SYSTEM_LEVEL_FULL";


    /**
     * Instantiates a new permission mode.
     *
     * @param value the value
     */
    protected PermissionMode( String value )
    {
        // Each constant is a single shared instance, so callers compare modes by reference; a
        // deserialized copy is a different object and will not match.
        this.value = value;
    }

    /** The Constant KEYSTORE. */
    public static final PermissionMode KEYSTORE =
        new PermissionMode( _KEYSTORE );
    
    /** The Constant DO_PRIVILEGED. */
    public static final PermissionMode DO_PRIVILEGED =
        new PermissionMode( _DO_PRIVILEGED );
    
    /** The Constant SYSTEM_LEVEL. */
    public static final PermissionMode SYSTEM_LEVEL =
        new PermissionMode( _SYSTEM_LEVEL );


    /* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
    {
        return this.value;
    }

    /**
     * The field is declared after the constants but is still assigned by the constructor, because
     * its null initializer runs before the constructor body.
     */
    private String value = null;
}
