package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.rwb.exceptions.WrongMBeanException;
import com.sap.aii.rwb.util.UtilClass;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * This class is required to represent an XI Integration Engine pipeline service
 * as one object in a landscape.
 * 
 * 
 *  
 */
public class XIPipelineService extends XILandscapeComponent implements
        XIPipelineServiceMBean, XIEngineComponentIF
{
    /** Default Name for XIPipelineServices */
    private final static String DEFAULT_NAME = "XIPipelineServiceInstance";

    /** Logging stuff */
    private final static Logger log = Logger.getLogger(XIPipelineService.class
            .getName());

    /** Stuff for JCo */
    private final static String PLSRVID = "PLSRVID";

    private final static String LOGGING = "LOGGING";

    /** Same constant also needed in XiPipeline */
    private final static String TXT = "TXT";

    /**
     * Counter for creating new objects
     */
    private static int counter = 0;

    /** Pipeline service's XIIntegrationEngine parent */
    private XIIntegrationEngine xiIntegrationEngine;

    /**
     * A HashMap containing additional information (e. g. LOGGING etc.) about
     * the pipeline service which relates to this object stored in key-value
     * pairs.
     */
    private HashMap serviceData = new HashMap();

    /** The corresponding pipeline */
    private XIPipeline pipeline;

    /**
     * This operation ensures that the associated {@link XIIntegrationEngine}
     * gets the right ObjectName.
     * 
     * @return Returns the engineName.
     */
    public ObjectName getXiIntegrationEngineName()
    {
        // This throws a NullPointerException if the constructor failed before the engine was set.
        return xiIntegrationEngine.getName();
    }

    /**
     * Creates a new pipeline service that has one parent pipeline and belongs
     * to one Integration Engine.
     *
     * @param xiPipeline the pipeline to which this service belongs
     */
    public XIPipelineService(XIPipeline xiPipeline)
    {
        // The counter is read before it is incremented, so the first default name ends in 0; this
        // is not synchronized, so parallel constructors can produce the same name.
        this(DEFAULT_NAME + Integer.toString(counter), xiPipeline);
        counter++;
    }

    /**
     * Creates a new pipeline service with the specified name that belongs to an
     * Integration Engine.
     *
     * @param name the intended (internal) name of this pipeline service
     * @param xiPipeline the pipeline to which this service belongs
     */
    public XIPipelineService(String name, XIPipeline xiPipeline)
    {
        // This construction only works if the Key-Properties are set before
        // the Object is added to a landscape (-> Hierarchy)
        super(name, XIPipelineServiceMBean.TYPE_STRING);

        // set new ObjectName to link to the Integration Engine
        XIIntegrationEngine engine = xiPipeline.getXiIntegrationEngine();
        // The engine and pipeline names must be in the ObjectName before addXiPipelineService
        // runs, because the name is fixed when the object goes into the hierarchy.
        Hashtable prop = this.name.getKeyPropertyList();
        prop.put("XIIntegrationEngine", engine.getName().getKeyProperty("name"));
        prop.put("XIPipeline", xiPipeline.getName().getKeyProperty("name"));
        try
        {
            this.name = new ObjectName(this.name.getDomain(), prop);
            // The engine is set before registration, because addXiPipelineService compares the
            // engine of this service with the pipeline's engine.
            xiIntegrationEngine = engine;

            // add this service as child to the engine's services
            xiPipeline.addXiPipelineService(this);
            // If registration throws, pipeline stays null, and a later compareTo on this object
            // throws a NullPointerException.
            pipeline = xiPipeline;
        }
        catch (WrongMBeanException wmbEx)
        { // addXiPipelineService did not succeed
            // Failures are only logged, so the constructor can finish with the object not
            // registered or not fully named.
            log.log(wmbEx);
        }
        catch (MalformedObjectNameException monEx)
        { // the new ObjectName was not created correctly
            log.log(monEx);
        }
    }

    /* (non-Javadoc)
     * @see com.sap.aii.rwb.core.XIComponent#getKeyForCaption()
     */
    public String getKeyForCaption()
    {
        return "pipServiceCaption";
    }

    /**
     * This method returns the system identifier of the Integration Engine the
     * Pipeline service instance belongs to. It is part of the caption in the
     * Web UI.
     * 
     * @see com.sap.aii.rwb.core.XIComponent#getSystemIdForCaption()
     */
    public String getSystemIdForCaption()
    {
        return getXiIntegrationEngine().getSapSystemName();
    }

    /**
     * This method reads the logging parameter value and adds it to the config
     * parameter collection.
     * 
     * @throws OperationFailedException
     *             for an arbitrary exception
     */
    public void refreshConfigParameters(Locale locale)
            throws OperationFailedException
    {
        String method = "refreshConfigParameters()";
        log.debug(method + ": entering");
        /*
         * Logging is the first (and also the only) parameter of an XIPipeline
         * service.
         */
        String logString;

        // Only a stored LOGGING value creates the "Logging" category; without it, only the
        // superclass refresh runs.
        if ((logString = (String) serviceData.get(LOGGING)) != null)
        {

            // Refill the configParameters-Settings-Object
            // Configuration: Logging
            addConfigParameterCategory("Logging");
            addConfigParameter("Logging", "Logging", UtilClass
                    .getLoggingText(logString));

        }

        super.refreshConfigParameters(locale);
        log.debug(method + ": exiting");
    }

    /**
     * This operation ensures that the associated {@link XIIntegrationEngine}
     * gets the right instance.
     * 
     * @return Returns the engine.
     */
    public XIIntegrationEngine getXiIntegrationEngine()
    {
        return xiIntegrationEngine;
    }
    
    public int compareTo(Object o)
    {
        // Two pipeline services are compared by their position in the pipeline; any other object
        // uses the superclass order.
        if (o instanceof XIPipelineService)
            return compareTo((XIPipelineService) o);
        
        return super.compareTo(o);
    }
    
    public int compareTo(XIPipelineService o)
    {
        // A null argument throws ClassCastException, not NullPointerException.
        if (o == null)
            throw new ClassCastException();
        else
        {
            ArrayList list = pipeline.getXiPipelineServiceArrayList();
            int thisIndex = list.indexOf(this);
            int otherIndex = list.indexOf(o);
            
            // Index order is used only when both services are in this pipeline's list; otherwise
            // the superclass order decides.
            if (thisIndex >= 0 && otherIndex >= 0)
                return thisIndex - otherIndex;
            else
                return super.compareTo(o);
        }
    }
    
    /**
     * @param mBean an XIPipelineService that is compliant to XI Naming Convention
     * @param engine the expected XIIntegrationEngine
     * @return true if and only if mBean is compliant to XI Naming Convention and belongs to engine
     */    
    public static boolean isXICompliantMBean(ObjectName mBean, 
                                                XIIntegrationEngine engine)
    {
        // domain must be XI
        if ( !mBean.getDomain().equals("com.sap.XI"))
            return false;
        
        // check keys
        String type = mBean.getKeyProperty("type");
        String name = mBean.getKeyProperty("name");
        String engineName = mBean.getKeyProperty("XIIntegrationEngine");
        if (type == null || name == null || engineName == null)
            return false;
        
        // check if the engine is correct
        if (engineName.equals(engine.getName().getKeyProperty("name")))
            return true;
        else
            return false;
        
    }

}
