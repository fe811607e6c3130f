package com.sap.aii.util.hmi.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseException;
import com.sap.aii.util.misc.api.HelperFunctions;

public abstract class HmiExceptionAdapter extends BaseException
{
    /**  (Final when set.) */
    String iOriginalStackTrace = null;
    
    public String getOriginalStackTrace()
    {
        // Computed lazily from this exception on first call and then kept, so later calls return
        // the same text. A trace set from parsed data is never replaced.
        if(iOriginalStackTrace == null)
            iOriginalStackTrace = HelperFunctions.getStackTraceAsString(this);
        return iOriginalStackTrace;
    }
    
    /**
     *  Cover-all constructor for bean exceptions.
     */    
    protected HmiExceptionAdapter()
    {
        super();
    }
    

    /**
     *  Cover-all constructor for bean exceptions.
     */    
    protected HmiExceptionAdapter(BabelMessage aBabelMessage) 
    {
        super(aBabelMessage);
    }
    

    /**
     *  Convenient constructor for exceptions that do not need localization support.
     */
    protected HmiExceptionAdapter(String aLocalizedMessage)
    {
        super(aLocalizedMessage);
    }
    
} // End: class
