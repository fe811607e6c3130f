/*
 * Static helpers that return an XIMessage's minor and major version by calling its own getters.
 */
package com.sap.aii.adapter.xi.ms;

public class VersionAccessor
{
    
    public static int getMinorVersion(XIMessage ximsg)
    {
        return ximsg.getMinorVersion();
    }
    
    public static int getMajorVersion(XIMessage ximsg)
    {
        return ximsg.getMajorVersion();
    }
}
