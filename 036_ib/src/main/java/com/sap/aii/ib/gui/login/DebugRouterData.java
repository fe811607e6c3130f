package com.sap.aii.ib.gui.login;

/**
 * Value class for debug data.
 */
public class DebugRouterData
{

    /**
     * Null means no value was given; an empty string is never stored.
     */
    private String serverElementID = null;

    private String routerString = null;

    /**
     * Constructor.<br>
     * ServerElement or SapRouterString can be null. Empty values are kept as null.
     */
    DebugRouterData(String serverElementID, String routerString)
    {
        // An empty string is normalised to null, so callers only need a null check, never a length
        // check.
        if (serverElementID != null && serverElementID.length() > 0)
        {
            this.serverElementID = serverElementID;
        }
        if (routerString != null && routerString.length() > 0)
        {
            this.routerString = routerString;
        }
    }

    /**
     * Returns the sap router string to use. May be null.
     */
    public String getSapRouterString()
    {
        return routerString;
    }

    /**
     * Returns the server element id to use.<br>
     * May be null, if the sap router string is used.
     */
    public String getServerElementID()
    {
        return serverElementID;
    }
}
