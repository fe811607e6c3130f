package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.guid.IGUID;

/**
 * <p>In addition to the constructor values of HmiClientAdapter, 
 * <code>HmiMutableClientAdapters</code> have set operations to completely define 
 * all field values of the object.</p>
 */
public abstract class HmiMutableClientAdapter extends HmiClientAdapter
{
    /**
     * The setters below can overwrite each field this constructor sets, one at a time.
     */
    protected HmiMutableClientAdapter(
        boolean aRequiresSession, 
        UriElement aServiceId, 
        String aUser, 
        String aPassword, 
        Language aLanguage, 
        ApplCompLevel aLevel
    )
    {
        super(aRequiresSession, aServiceId, aUser, aPassword, aLanguage, aLevel);
    }
    
    /**
     * <p>Sets the id of the client.</p>
     */
    public void setClientId(IGUID v)
    {
        // Each setter assigns the inherited field directly, with no checks; null is stored as
        // given.
        iClientId = v;
    }

    public void setRequiresSession(boolean v)
    {
	 	iRequiresSession = v;
    }
    public void setServiceId(UriElement v)
    {
    	iServiceId = v;
    }
    public void setUser(String v)
    {
	 	iUser = v;
    }
    public void setPassword(String v)
    {
    	iPassword = v;
    }
    public void setLanguage(Language v)
    {
        iLanguage = v;
    }
    public void setLevel(ApplCompLevel v)
    {
	 	iLevel = v;
    }
}
