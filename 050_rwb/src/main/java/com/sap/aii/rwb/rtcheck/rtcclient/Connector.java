package com.sap.aii.rwb.rtcheck.rtcclient;

import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.rtcheck.base.IRuntimeCheck;
import com.sap.aii.utilxi.rtcheck.base.PingResponse;
import com.sap.aii.utilxi.rtcheck.base.Settings;
import com.sap.aii.utilxi.rtcheck.base.TestResult;
import com.sap.mw.jco.JCO;

import java.util.Collection;

/**
 * Connect to a runtime check service, which may be a web service or just
 * implement an interface. The implementation may be different for the
 * communication protocol (for example HTTP or JCo) or for ABAP and Java stacks
 * of the PI server.
 *
 *
 */
public abstract class Connector implements IRuntimeCheck {

    /** Use this for runtime checks over a URL; the platform does not change the connector */
    public static UrlConnector newUrlConnector(char platform) {
    // The platform argument, ABAP or JAVA, is not used: both stacks answer in the same GRMG
    // format, so one connector type serves both, and only the target URL differs.
    UrlConnector newInst=null;

    //based on the same GRMG format, the connector is common.
    //but the endpoint url is different for ABAP & Java.
      newInst=new GrmgConnector();

      return newInst;
    }

    /**
     * Use this for runtime checks over JCo <br>
     * A valid JCo Repository and JCo Client must be provided. For example:
     * <code>
     * JCO.Repository repository = JCO.createRepository("Java stack", getClient());
     * JCO.Client client = getClient();
     * </code>
     */
    public static JaycoConnector newJaycoConnector(JCO.Repository jcoRepository, JCO.Client jcoClient) {
        // Both JCo objects must be valid; they are passed on as given.
        return new JaycoConnector(jcoRepository, jcoClient);
    }

    /**
     * Invoke the ping service
     *
     * @return the result. overallResult is one of TestResult.MD_USABLE_OK,
     *         MD_USABLE_NO_OK, MD_NOT_USABLE, MD_NOT_SUPPORTED; the key-value
     *         pairs are the raw information keys of the server
     *
     * @exception OperationFailedException
     *                in case of any problem
     */
    public abstract PingResponse ping() throws OperationFailedException;

    /**
     * Start self tests in server
     *
     * @return the overall result and the details of the test excluding test
     *         expected data and detailed test data.
     *
     * @exception OperationFailedException
     *                in case of any problem
     */
    public abstract TestResult selftest() throws OperationFailedException;

    /**
     * Get the configurable settings of the server.
     *
     * @return all categories of the server.
     *
     * @exception OperationFailedException
     *                in case of any problem
     */
    public abstract Settings getSettings() throws OperationFailedException;;

    /**
     * Get the configurable settings of the server for a certain category.
     *
     * @param categoryName
     *            name of the category
     *
     * @return the configurable settings for the specified category
     *
     * @exception OperationFailedException
     *                in case of any problem
     */
    public abstract Settings getSettingsByCategory(String categoryName) throws OperationFailedException;

    /**
     * Get the categories of the configurable settings of the server.
     *
     * @return the categories of the server.
     *
     * @exception OperationFailedException
     *                in case of any problem
     */
    public abstract Collection getSettingCategories() throws OperationFailedException;

    /**
     * @return the logger
     */
    protected Logger getLogger() {
        // This looks up the logger on every call; subclasses may override it to cache one.
        return Logger.getLogger("com.sap.aii.rwb.rtcheck.rtcclient.Connector");
    }

    /** Write a log record of debug level. */
    protected void entering(String aMethod) {
        getLogger().debug(aMethod + ": entering");
    }

    /** Write a log record of debug level. */
    protected void leaving(String aMethod) {
        getLogger().debug(aMethod + ": leaving");
    }

    // ----- internals ----------------------------------------------------

    /** Key prefix of the resource bundle for the ping information keys */
    protected static final String bundleId = "com.sap.aii.rwb.rtcheck.rtcclient.rb_infoKeys.";
    
    /**
     * Platform codes for newUrlConnector.
     */
    public static final char ABAP = 'a';
    
    public static final char JAVA = 'j';
    
}
