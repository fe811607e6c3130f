/*
 * Defines SYSTEM_LEVEL_FULL, a shared permission mode constant built from its own mode string
 * through the PermissionMode constructor.
 */
package com.sap.aii.security.lib;

import java.io.Serializable;

public class XiPermissionMode extends PermissionMode implements Serializable {        
            
    private static final String _SYSTEM_LEVEL_FULL = "SYSTEM_LEVEL_FULL";
            
    protected XiPermissionMode( String strMode ) {
        super(strMode);
    }
        
    public final static PermissionMode SYSTEM_LEVEL_FULL = new PermissionMode(_SYSTEM_LEVEL_FULL);
   
}
