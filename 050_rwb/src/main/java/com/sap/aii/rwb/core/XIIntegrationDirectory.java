package com.sap.aii.rwb.core;

import com.sap.aii.utilxi.sld.JavaSubSystem;
import com.sap.aii.utilxi.sld.XISldException;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;

/**
 * <p>
 * Configuration data of the Integration Directory.
 * </p>
 */
public class XIIntegrationDirectory extends XIJavaRTCComponent implements XIIntegrationDirectoryMBean {

    /**
     * default name if no name is given on startup
     */
    private final static String DEFAULT_NAME = "XIIntegrationDirectoryInstance";

    /**
     * IntegrationDirectory created from the given SLD sub system.
     */
    public XIIntegrationDirectory(JavaSubSystem subSystem) throws XISldException, CIMClientException, LcrException {
        // The name comes from the SLD instance name, and copyProperties takes over the other
        // properties. SLD and CIM client exceptions are passed to the caller.
        super(subSystem.getSldInstanceName(), XIIntegrationDirectoryMBean.TYPE_STRING);

        // copy basic properties
        copyProperties(subSystem);
    }

    /**
     * Get the caption key.
     * 
     * @return String
     */
    @Override
    protected String getKeyForCaption() {
        return "dirCaption";
    }

}
