package com.sap.aii.mapping.cl;

import com.sap.aii.af.lib.util.StringUtils;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ServiceException;
import com.sap.tc.logging.Location;

import java.util.Properties;

/**
 * Class that manages properties of the mapping service
 * 
 * 
 */
public class PropertyManager
{

    private Properties props = new Properties();
    private Location TRACE = Location.getLocation(PropertyManager.class);
    /**
     * Stays -1 only if the first parse fails; later failures keep the previous value.
     */
    private long checkInterval = -1;

    public void cleanUp()
    {
    }
    
    /**
     * Initialize the check interval, using the properties set for the mapping service.
     * @param svcCtx ApplicationServiceContext
     */
    public void init(ApplicationServiceContext svcCtx)
    {
        final String SIGNATURE = "init(ApplicationServiceContext)";
        props = svcCtx.getServiceState().getProperties();
        //Parse the check interval property
        String intervalStr=props.getProperty("mapping.check.interval");
        try
        {
            if(!StringUtils.isBlank(intervalStr))
            {
                checkInterval = Long.parseLong(intervalStr); 
            }
            else 
            {
                //default is 2 hrs (7200000 msecs)
                checkInterval = 2*60*60*1000;
            }
        }
        catch (NumberFormatException nex)
        {
            TRACE.catching(SIGNATURE, nex);
            TRACE.errorT(SIGNATURE, "Failed to assign the initial value to checkInterval. Reason: {0}.", new Object[] {nex});
        }
    }
    
    /**
     * Store the new properties and update the check interval.
     * @param props Properties
     * @throws ServiceException
     */
    public void updateProperties(Properties props) throws ServiceException
    {
        final String SIGNATURE = "updateProperties(Properties)";
        // The new properties are stored even if the interval value fails to parse.
        this.props = props;
        String intervalStr=props.getProperty("mapping.check.interval");
        try
        {
            if(!StringUtils.isBlank(intervalStr))
            {
                checkInterval = Long.parseLong(intervalStr); 
            }
            else 
            {
                //default is 2 hrs (7200000 msecs)
                checkInterval = 2*60*60*1000;
            }
            
        }
        catch (NumberFormatException nex)
        {
            TRACE.catching(SIGNATURE, nex);
            TRACE.errorT(SIGNATURE, "Failed to assign the value to checkInterval on property change. Reason: {0}.", new Object[] {nex});
        }
    }

    public long getCheckInterval()
    {
        return checkInterval;
    }
}
