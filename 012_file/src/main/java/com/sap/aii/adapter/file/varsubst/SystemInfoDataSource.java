package com.sap.aii.adapter.file.varsubst;

import com.sap.aii.adapter.file.Categories;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * This class is responsible for resolving variables of the
 * form: <code>sysinfo:<i>xy</i></code>, where <code>xy</code>
 * is the name of the system informatio to resolve (i.e. <code>system</code>,
 * <code>system_id</code>, <code>j2ee_host</code>).
 */
public class SystemInfoDataSource implements VariableDataSource
{
    /**
     * Version string handed to the Trace below; it is not read anywhere else in this class.
     */
    public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/varsubst/SystemInfoDataSource.java#1 $";  //$NON-NLS-1$

    private static final Trace TRACE = new Trace(VERSION_ID);

    // Version of this class.
    private static final String VERSION = "1529"; //$NON-NLS-1$

    // Default value to return if a particular system information
    // cannot be found.
    private static final String DEFAULT_VALUE = ""; //$NON-NLS-1$

    // Variable prefix this variable source listens for.
    private static final String PREFIX = "sysinfo:"; //$NON-NLS-1$

    /*
     * Maps variables to their system information equivalent.
     */
    private HashMap sysInfoVars_ = new HashMap();

    /**
     * Constructor.
     */
    public SystemInfoDataSource()
    {
        final String SIGNATURE = "SystemInfoDataSource()"; //$NON-NLS-1$

        TRACE.entering(SIGNATURE, new Object[] { VERSION });
        TRACE.exiting(SIGNATURE);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.adapter.file.varsubst.VariableDataSource#init(java.util.Map)
     */
    public void init(Map variables) throws VariableDataSourceException
    {
        final String SIGNATURE = "init(Map)"; //$NON-NLS-1$

        TRACE.entering(SIGNATURE, new Object[] { VERSION });

        // Extract all the variables with the prefix we look for.
        Iterator varNames = variables.keySet().iterator();

        while (varNames.hasNext())
        {
            String name = (String)varNames.next();
            String value = (String)variables.get(name);

            // The prefix test ignores case, and the remainder keeps its case. The comparisons in
            // resolveVariables ignore case as well.
            if (value != null &&
                value.toLowerCase(Locale.ENGLISH).startsWith(PREFIX))
            {
                TRACE.debugT(SIGNATURE, Categories.FILE,
                             "Initializing system info variable {0} with value \"{1}\"", //$NON-NLS-1$
                             new Object[] { name, value });

                // Names are not validated here. An unknown one such as "sysinfo:foo" fails only
                // when resolving.
                sysInfoVars_.put(name, value.substring(PREFIX.length()));
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.adapter.file.varsubst.VariableDataSource#resolveVariables(com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage, com.sap.aii.adapter.file.varsubst.VariableMap)
     */
    public void resolveVariables(XMBMessage message, VariableMap map)
    throws VariableDataSourceException
    {
        final String SIGNATURE = "resolveVariables(XMBMessage, VariableMap)"; //$NON-NLS-1$

        TRACE.entering(SIGNATURE, new Object[] { VERSION, message, map });

        // As we don't care for the message here, we simply call resolveVariables(VariableMap)
        // instead.
        resolveVariables(map);

        TRACE.exiting(SIGNATURE);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.adapter.file.varsubst.VariableDataSource#isResolvable(java.lang.String, java.lang.String)
     */
    public boolean isResolvable(String variable, String value)
    {
        final String SIGNATURE = "isResolvable(String, String)"; //$NON-NLS-1$

        TRACE.entering(SIGNATURE, new Object[] { VERSION, variable, value });

        // This must match the prefix test in init(), so that every variable the engine accepts is
        // also recorded here.
        boolean resolvable = value != null &&
                        value.toLowerCase(Locale.ENGLISH).startsWith(PREFIX);

        TRACE.exiting(SIGNATURE, new Boolean(resolvable));

        return resolvable;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.adapter.file.varsubst.VariableDataSource#resolveVariables(com.sap.aii.adapter.file.varsubst.VariableMap)
     */
    public void resolveVariables(VariableMap map) throws VariableDataSourceException
    {
        final String SIGNATURE = "resolveVariables(VariableMap)"; //$NON-NLS-1$

        TRACE.entering(SIGNATURE, new Object[] { VERSION, map });

        // Values come from JVM system properties at each call, so a property changed later shows
        // up on the next resolution.
        Iterator vars = sysInfoVars_.keySet().iterator();

        while (vars.hasNext())
        {
            String varName = (String)vars.next();
            String sysInfo = (String)sysInfoVars_.get(varName);

            // Each recognised name maps to exactly one system property. Any other name ends the
            // loop with an exception.
            if ("system_name".equalsIgnoreCase(sysInfo)) //$NON-NLS-1$
            {
                map.setVariable(varName, System.getProperty("SAPSYSTEMNAME", DEFAULT_VALUE)); //$NON-NLS-1$
            }
            else if ("system".equalsIgnoreCase(sysInfo)) //$NON-NLS-1$
            {
                map.setVariable(varName, System.getProperty("SAPSYSTEM", DEFAULT_VALUE)); //$NON-NLS-1$
            }
            else if ("j2ee_host".equalsIgnoreCase(sysInfo)) //$NON-NLS-1$
            {
                map.setVariable(varName, System.getProperty("j2ee.dbhost", DEFAULT_VALUE)); //$NON-NLS-1$
            }
            else if ("system_id".equalsIgnoreCase(sysInfo)) //$NON-NLS-1$
            {
                // The system ID is retrieved from the SAPMYNAME system property.
                map.setVariable(varName, System.getProperty("SAPMYNAME", DEFAULT_VALUE)); //$NON-NLS-1$
            }
            else
            {
                throw new VariableDataSourceException("Unknown system information category '" + //$NON-NLS-1$
                                                      sysInfo +
                                                      "' for variable '" + //$NON-NLS-1$
                                                      varName + "'."); //$NON-NLS-1$
            }

            TRACE.debugT(SIGNATURE, Categories.FILE,
                         "Resolving variable {0}: \"{1}\"", //$NON-NLS-1$
                         new Object[] { varName, map.getVariable(varName) });
        }

        TRACE.exiting(SIGNATURE);
    }
}
