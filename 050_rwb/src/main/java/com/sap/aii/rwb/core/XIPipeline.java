package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.NoSAPSystemException;
import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.rwb.exceptions.WrongMBeanException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.management.ObjectName;

/**
 * This class is used to represent an XI Integration Engine pipeline as an object
 * in a landscape.
 * 
 * 
 *  
 */
public class XIPipeline extends XILandscapeComponent implements
        XIPipelineMBean, XIEngineComponentIF
{
    /** Default Name for XIPipelines */
    private final static String DEFAULT_NAME = "XIPipelineInstance";

    /** Logging stuff */
    private final static Logger log = Logger.getLogger(XIPipeline.class
            .getName());

    /** Stuff for JCo */
    private final static String GET_PIPELINE_CONFIG = "SXMB_GET_PIPELINE_CONFIG";

    private final static String I_PID = "I_PID"; // import

    private final static String T_PARAMS = "T_PARAMS"; // table

    private final static String T_CONFIG = "T_CONFIG"; // table

    private final static String LOGGING = "LOGGING";

    private final static String TRACELEVEL = "TRACELEVEL";

    private final static String PID = "PID";

    private final static String PIDEXT = "PIDEXT";

    private final static String TXT = "TXT";

    private final static String OPERATION = "OPERATION";

    private final static String AREA = "AREA";

    private final static String PARAM = "PARAM";

    private final static String SUBPARAM = "SUBPARAM";

    private final static String VALUE = "VALUE";

    /** Counter for creating new objects */
    private static int counter = 0;

    /** Pipeline's XIIntegrationEngine parent */
    private XIIntegrationEngine xiIntegrationEngine;

    /** Set of this Pipeline's XIPipelineServices children */
    private ArrayList xiPipelineServices = new ArrayList();

    /**
     * A HashMap containing additional information (e. g. LOGGING etc.) about
     * the pipeline to which this object belongs stored in key-value pairs.
     */
    private HashMap pipelineData = new HashMap();

    /**
     * This operation ensures that the associated {@link XIIntegrationEngine}
     * gets the right {@link ObjectName}.
     * 
     * @return Returns the engineName.
     */
    public ObjectName getXiIntegrationEngineName()
    {
        if (xiIntegrationEngine != null)
        {
            return xiIntegrationEngine.getName();
        }
        return null;
    }

    /**
     * This operation returns the {@Link XIPipelineService}s associated with
     * this {@Link XIPipeline}.
     * 
     * @return Returns the xiPipelineServiceNames.
     */
    public ObjectName[] getXiPipelineServiceNames()
    {
        return getNamesForMBeans(xiPipelineServices);
    }

    /**
     * Method which returns the base resource key to be used to extract the
     * internationalised description of the Pipeline component in the Web UI.
     * 
     * @see com.sap.aii.rwb.core.XIComponent#getKeyForCaption()
     */
    public String getKeyForCaption()
    {
        return "pipCaption";
    }

    /**
     * This method returns the system identifier of the Integration Engine the
     * Pipeline instance belongs to. It is part of the caption in the Web UI.
     * 
     * @see com.sap.aii.rwb.core.XIComponent#getSystemIdForCaption()
     */
    public String getSystemIdForCaption()
    {
        return getXiIntegrationEngine().getSapSystemName();
    }

    /**
     * This method retrieves the configuration parameters of this pipeline and
     * inserts them into the configParameters collection.
     *
     * @throws OperationFailedException for an arbitrary exception
     */
    public void refreshConfigParameters(Locale locale)
            throws OperationFailedException
    {
        final String method = "refreshConfigParameters()";
        log.debug(method + ": entering");

        JCO.Client mConnection = null;

        String configParam = null;
        String categoryName = "";
        BusinessSystem busSys = null;

        // Both the engine and its business system are needed to reach the backend, so either being
        // missing ends the refresh before any connection is opened.
        if (xiIntegrationEngine == null)
        {
            throw new OperationFailedException(new BabelMessage(
                    "com.sap.aii.rwb.core.rb_core.noIntegrationEngine",
                    new Object[0]));
        }

        if ((busSys = xiIntegrationEngine.getBusinessSystem()) == null)
        {
            throw new OperationFailedException(new BabelMessage(
                    "com.sap.aii.rwb.core.rb_core.noBusinessSystem",
                    new Object[0]));
        }

        try
        {
            // The JCo client is opened in the caller's language, so locale must not be null.
            mConnection = busSys.getJCOClient(locale.getLanguage());
        }
        catch (NoSAPSystemException nse)
        {
            throw new OperationFailedException(method, nse);
        }
        if (mConnection == null)
        {
            throw new OperationFailedException(new BabelMessage(
                    "com.sap.aii.rwb.core.rb_core.noJCO", new Object[0]));
        }

        try
        {
            // The connection is opened outside the main try block, so a failed connect throws
            // before the finally block could call disconnect.
            mConnection.connect();
        }
        catch (JCO.Exception jcoe)
        {
            throw new OperationFailedException(method, jcoe);
        }
        try
        {
            JCO.Function function = null;
            // A null function skips the read completely; nothing is added, but the superclass
            // refresh still runs.
            function = busSys.createFunction(GET_PIPELINE_CONFIG);

            if (function != null)
            {
                // The import parameter takes the pipeline's PID from pipelineData; if PID was
                // never stored, null is passed.
                function.getImportParameterList().setValue(getInternalName(),
                        I_PID);
                mConnection.execute(function);

                JCO.Table returnTable;

                JCO.ParameterList tableParameters = function
                        .getTableParameterList();
                JCO.ParameterList exportParameters = function
                        .getExportParameterList();

                // The export table T_CONFIG is tried first and is grouped by AREA; only when it is
                // missing is the table T_PARAMS used, grouped by OPERATION. With neither, the
                // refresh fails.
                if ((exportParameters != null) && (exportParameters.hasField(T_CONFIG)))
                {
                    returnTable = exportParameters.getTable(T_CONFIG);
                    categoryName = AREA;
                }
                else if ((tableParameters != null)
                        && (tableParameters.hasField(T_PARAMS)))
                {
                    returnTable = tableParameters.getTable(T_PARAMS);
                    categoryName = OPERATION;
                }
                else
                {
                    throw new OperationFailedException(method);
                }

                // Each row adds its category and a parameter, so repeated categories or names are
                // handed to the add methods over and over.
                for (int i = 0; i < returnTable.getNumRows(); i++)
                {
                    returnTable.setRow(i);
                    String category = returnTable.getString(categoryName);
                    addConfigParameterCategory(category);
                    // When SUBPARAM is filled, the name is joined with a dot, as "PARAM.SUBPARAM";
                    // an empty or null SUBPARAM leaves only PARAM.
                    if ((returnTable.getString(SUBPARAM) != null)
                            && (returnTable.getString(SUBPARAM).length() > 0))
                    {
                        configParam = returnTable.getString(PARAM).concat(".")
                                .concat(returnTable.getString(SUBPARAM));
                    }
                    else
                    {
                        configParam = returnTable.getString(PARAM);
                    }
                    addConfigParameter(category, configParam, returnTable
                            .getString(VALUE));
                }
            }
        }
        catch (NoSAPSystemException nse)
        {
            throw new OperationFailedException(method, nse);
        }
        catch (JCO.Exception jcoe)
        {
            throw new OperationFailedException(method, jcoe);
        }
        finally
        {
            // This runs on every exit from the try block, including thrown
            // OperationFailedExceptions, so the connection opened above is always closed.
            mConnection.disconnect();
        }
        // The superclass refresh runs only after the backend rows are added and only when no
        // exception was thrown.
        super.refreshConfigParameters(locale);
        
        log.debug(method + ": exiting");
    }

    /**
     * Adds a {@link XIPipelineService} object to the list of this pipeline's
     * child objects.
     * 
     * @param p
     *            the pipeline service to add.
     * @throws WrongMBeanException
     *             if the pipeline service does not belong to the same
     *             XIIntegrationEngine the pipeline belongs to.
     */
    public void addXiPipelineService(XIPipelineService p)
            throws WrongMBeanException
    {

        // The service is accepted only if it has the same engine as this pipeline; a null engine
        // on this pipeline throws a NullPointerException here.
        if (this.getXiIntegrationEngine().equals(p.getXiIntegrationEngine()))
        {
            // The service is registered as a subcomponent and also kept in the list, whose order
            // compareTo in XIPipelineService uses for sorting.
            super.addSubComponent(p);
            xiPipelineServices.add(p);
            return;
        }

        Object[] attr = { p.toString(), toString() };
        throw new WrongMBeanException(new BabelMessage(
                "com.sap.aii.rwb.core.rb_core.wrongMBean", attr));
    }

    /**
     * @return Returns the internal name of the Pipeline. This is the value of
     *         the PID key in the <code>HashMap</code> containing pipeline
     *         data.
     */
    public String getInternalName()
    {
        return (String) pipelineData.get(PID);
    }

    /**
     * In this XI model a pipeline is always associated with an
     * IntegrationEngine. This operation ensures that the engine gets the right
     * {@link XIIntegrationEngine} instance.
     * 
     * @return Returns the xiIntegrationEngine.
     */
    public XIIntegrationEngine getXiIntegrationEngine()
    {
        return xiIntegrationEngine;
    }

    /**
     * This operation returns an array of XIPipelineServices which are
     * associated with this {@Link XIPipeline}.
     * 
     * @return an array of pipeline services
     */
    public XIPipelineService[] getXiPipelineServices()
    {
        // The returned array is a copy, so changes to it do not reach the internal list.
        return (XIPipelineService[]) xiPipelineServices.toArray(new XIPipelineService[xiPipelineServices.size()]);
    }
    
    /** For faster but unsecure access */
    ArrayList getXiPipelineServiceArrayList()
    {
        // This hands out the live list without copying, so callers can change the pipeline's
        // children directly.
        return xiPipelineServices;
    }

    /**
     * @param mBean
     *            an XIPipeline that is compliant to XI Naming Convention
     * @param engine
     *            the expected XIIntegrationEngine
     * @return true if and only if mBean is compliant to XI Naming Convention and
     *         belongs to engine
     */
    public static boolean isXICompliantMBean(ObjectName mBean,
            XIIntegrationEngine engine)
    {
        // domain must be XI
        if (!mBean.getDomain().equals("com.sap.XI"))
        {
            return false;
        }

        // check keys
        String type = mBean.getKeyProperty("type");
        String name = mBean.getKeyProperty("name");
        String engineName = mBean.getKeyProperty("XIIntegrationEngine");
        // All three key properties must be present; the pipeline key is not checked, only the
        // engine name.
        if (type == null || name == null || engineName == null)
        {
            return false;
        }

        // check if the engine is correct
        if (engineName.equals(engine.getName().getKeyProperty("name")))
        {
            return true;
        }
        else
        {
            return false;
        }

    }

}
