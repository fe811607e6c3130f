/*
 * Do-nothing HmisEnvironment: each void method is empty and each method with a result returns
 * null, so a subclass overrides only what it needs.
 */
package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.session.IGenericSessionInfo;
import com.sap.aii.utilxi.session.IGenericSessionInfoProvider;

import java.security.Principal;
import java.util.Map;

public class HmisEnvironmentAdapter implements HmisEnvironment
{
    public void afterJ2eeSessionCreation()
    {
    }
    
    public void beforeJ2eeSessionTermination()
    {
    }

    /**
     * Never throws, so every service and method passes this check.
     */
    public void checkAuthorization(String aServiceId, String aMethodId) throws HmiCoreException
    {
    }
 
    public String getApplicationId()
    {
        return null;
    }
 
    public String getLogicalSystemName()
    {
        return null;
    }

    public String getApplicationDefinedSessionId()
    {
        return null;
    }

    public String getUserName()
    {
        return null;
    }

    public void setUserLanguage(Language aLanguage)
	{
	}

	@Override
	public String getDelegationBeanLookupNamePrefix() {
		return null;
	}

	public void setUser(Principal aUser)
    {       
    }

    /**
     * Empty, so repeated calls meet the interface rule that startup must not fail when called more
     * than once.
     */
    public void startupApplication()
    {
    }
    
    /**
     * Returns null as the timer, which timerStop ignores.
     */
    public Object timerStart(boolean aIsRequest, boolean aLevelDebug, String aDescription)
    {
        return null;
    }

    public void timerStop(Object aTimer)
    {
    }

    public Map<HmisAbsoluteMethodId, HmisMethod> createMethodRegister(String aTitle)
    {
        return null;
    }
    
    public IGenericSessionInfo getSessionInfo()
    {
        return null;
    }

    public IGenericSessionInfoProvider getSessionInfoProvider() 
    {
        return null;
    }

}
