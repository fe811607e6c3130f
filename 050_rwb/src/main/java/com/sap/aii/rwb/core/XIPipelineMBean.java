package com.sap.aii.rwb.core;

import javax.management.ObjectName;

/**
 * This remote interface extends the XILandscapeComponentMBean. An XIPipeline is
 * an XI Integration Engine pipeline object in a landscape. The XIPipelineMBean
 * defines the additional properties of this object compared to the
 * XIComponent. The string constant TYPE_STRING contains the type name
 * (<code>XIPipeline</code>) for objects of this class.
 * 
 * 
 *  
 */
public interface XIPipelineMBean extends XILandscapeComponentMBean
{
    /** Needed for the naming convention in subclasses */
    public static final String TYPE_STRING = "XIPipeline";

    /**
     * This operation returns the {@link ObjectName}s of the
     * {@link XIIntegrationEngine} this Pipeline belongs to
     * 
     * @return Returns the xiIntegrationEngineName.
     */
    public ObjectName getXiIntegrationEngineName();

    /**
     * This operation returns the {@link ObjectName}s of the
     * {@link XIPipelineService}s associated with this {@link XIPipeline}.
     * 
     * @return Returns the xiPipelineServiceNames.
     */
    public ObjectName[] getXiPipelineServiceNames();

}
