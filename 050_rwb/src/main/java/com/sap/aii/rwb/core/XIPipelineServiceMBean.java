package com.sap.aii.rwb.core;

import javax.management.ObjectName;

/**
 * This remote interface extends the XILandscapeComponentMBean. An XIPipelineService
 * is an XI Integration Engine pipeline service in a landscape. The
 * XIPipelineServiceMBean defines the additional properties of this component
 * compared to the XIComponent. The string constant TYPE_STRING contains the type name
 * (<code>XIPipelineService</code>) for objects of this class.
 * 
 * 
 *  
 */
public interface XIPipelineServiceMBean extends XILandscapeComponentMBean
{
    /** Needed for the naming convention in subclasses */
    public static final String TYPE_STRING = "XIPipelineService";

    /**
     * This operation returns the {@link ObjectName}s of the
     * {@link XIIntegrationEngine} this pipelineService belongs to.
     * 
     * @return Returns the engineName.
     */
    public ObjectName getXiIntegrationEngineName();

}
