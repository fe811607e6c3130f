package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.BuildLandscapeException;
import com.sap.aii.rwb.exceptions.NoSAPSystemException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.sld.SubSystemFactory;
import com.sap.aii.utilxi.sld.XIRemoteAdminService;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;

/**
 * This class is needed to represent an XI Mapping Runtime.
 * It extends a Runtime Check Component and has host and port properties.
 * 
 * 
 *  
 */
public class XIMappingRuntime extends XIJavaRTCComponent implements
    XIMappingRuntimeMBean
{
    /** Default Name for Destinations */
    private final static String DEFAULT_NAME = "XIMappingRuntimeInstance";

    /** Logging stuff */
    private final static Logger log =
        Logger.getLogger(XIMappingRuntime.class.getName());

    /** Counter for creating new objects */
    private static int counter = 0;

    /**
     * Creates a new XI Mapping Runtime object
     *
     * @param bs the Business System, this mapping runtime is attached to.
     * @throws BuildLandscapeException for every exception occured
     */
    public XIMappingRuntime(BusinessSystem bs) throws BuildLandscapeException
    {
        // The component takes the business system's "name" key property as its own name, so the
        // constructor fails with an exception if bs or its ObjectName is null.
        super(bs.getName().getKeyProperty("name"), XIMappingRuntimeMBean.TYPE_STRING);
        
        try
        {
            // The AII properties are read before the SAP system name is set, so a
            // ResourceException from them skips setSapSystemName and ends construction with a
            // BuildLandscapeException.
            setFromAiiProps();
            setSapSystemName(bs.getSAPSystemName());
        }
        catch (ResourceException ex)
        {
            throw new BuildLandscapeException(ex);
        }
        catch (NoSAPSystemException sysEx)
        {
            throw new BuildLandscapeException(sysEx);
        }
    }

    /**
     * Basic resource keys that are used to get internationalized descriptions
     * which are displayed in the Web UI.
     * This prefix uniquely identifies the resource bundle for this
     * class. The string constants for both properties resolve to elements of the
     * resource bundle with same name.
     */
    public String getKeyForCaption()
    {
        return "mapRuntimeOf";
    }

    /**
     * Reads host, port and context root of the Runtime Check Service from AII properties.
     * Therefore it creates the common XIMappingRuntime object from
     * aii.utilxi.
     *
     * @throws ResourceException in case of exceptions.
     */
    public void setFromAiiProps() throws ResourceException
    {
        String methodName = "setFromAiiProps()";
        log.entering(methodName);

        SubSystemFactory ssf = new SubSystemFactory();
        com.sap.aii.utilxi.sld.XIMappingRuntime mapRtFromUtil =
            ssf.createXIMappingRuntimeFromAiiProps();

        // When no runtime can be built from the AII properties, every field keeps its earlier
        // value and the method returns without an exception.
        if (mapRtFromUtil == null)
        {
            log.warning(
                "Could not create mapping runtime from AII properties");
            log.exiting(methodName);
            return;
        }

        String instName = mapRtFromUtil.getSldInstanceName();
        log.debug("Reading AII properties of Mapping Runtime "
            + (instName == null ? "null" : instName));
        
        setSldInstanceName(instName);
        setHost(mapRtFromUtil.getHostName());
        setContextRoot(mapRtFromUtil.getContextRoot());
        setPort(mapRtFromUtil.getHttpPort());
        setSecurePort(mapRtFromUtil.getHttpsPort());
        
        try
        {
            // TODO: avoid possibly harmful hardcoded String
            XIRemoteAdminService svc = mapRtFromUtil.getRemoteAdminService("RuntimeCheck");
            // With no "RuntimeCheck" service, host, port and context root stay set but the RTC
            // URLs are not, and this path returns without the exiting log entry.
            if (svc == null)
            {
                log.warning("RTC URL is null");
                return;
            }
            
            setRtcURL(svc.getUrl());
            setSecureRtcURL(svc.getSecureUrl());
            log.exiting(methodName);
        }        
        catch (LcrException rwbEx)
        {
            log.warning("Could not get RTC URL due to " + rwbEx.toString());
            log.exiting(methodName);
            throw new ResourceException(rwbEx);
        }
        catch (CIMClientException cimEx)
        {
            // A CIMClientException is wrapped just as the LcrException is, but without a warning
            // or an exiting log entry.
            throw new ResourceException(cimEx);
        }
    }
    
    
}
