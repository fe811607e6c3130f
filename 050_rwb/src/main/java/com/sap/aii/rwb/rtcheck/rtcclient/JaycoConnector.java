package com.sap.aii.rwb.rtcheck.rtcclient;

import com.sap.aii.rwb.exceptions.JaycoRequestFailedException;
import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.rtcheck.base.PingResponse;
import com.sap.aii.utilxi.rtcheck.base.PlainSettings;
import com.sap.aii.utilxi.rtcheck.base.Settings;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.StructuredSettings;
import com.sap.aii.utilxi.rtcheck.base.TestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.JCO;

import java.util.Collection;
import java.util.Locale;

/**
 * Standard connector to ABAP stack (via JCo).
 */
public class JaycoConnector extends Connector {

    /**
     * RFC for availability ping.
     */
    private static final String ABAP_PING           = "RWB_PING";
    /**
     * RFC to get (technical) settings of the ABAP stack.
     */
    private static final String ABAP_GET_SETTINGS   = "RWB_GET_SETTINGS";
    /**
     * RFC for external business process engine, to execute self tests.
     */
    private static final String ABAP_BPE_SELFTEST   = "SWF_XI_BPM_SELFTEST";
    /**
     * RFC to execute AAIS/RWB self tests.
     */
    private static final String ABAP_SELFTEST       = "RWB_SELFTEST";

    /*
     * names used to access components of result structures returned by RFCs.
     */
    private static final String ABAP_RESULT         = "RESULT";
    private static final String ABAP_OVERALLRESULT  = "OVERALL_RESULT";
    private static final String ABAP_INFO           = "INFO";
    private static final String ABAP_NAME           = "NAME";
    private static final String ABAP_VALUE          = "VALUE";
    private static final String ABAP_CATEGORY       = "CATEGORY";
    private static final String ABAP_CHECKED_FEATURE= "CHECKED_FEATURE";
    private static final String ABAP_FEATURE_DESCR  = "FEATURE_DESCR";
    private static final String ABAP_DETAILS        = "DETAILS";
    private static final String ABAP_OK             = "OK";
    private static final String ABAP_WARNING        = "WARNING";
    private static final String ABAP_NOTOK          = "NOT_OK";

    /**
     * The client to call Jayco.
     */
    private JCO.Client jcoClient = null;

    /**
     * The connection to Jayco.
     */
    private JCO.Repository jcoRepository = null;

    /**
     * Public no-arg constructor.
     */
    public JaycoConnector() {
    }

    /**
     * Parametrized constructor.
     * @param inputJcoRepository    the JCo connection to be used
     * @param inputJcoClient        the JCo client to be used
     */
    public JaycoConnector(JCO.Repository inputJcoRepository, JCO.Client inputJcoClient) {
        // Delegates first so the repository is set before the client; both constructors leave any
        // field they are not given as null.
        this(inputJcoRepository);
        this.jcoClient = inputJcoClient;
    }

    /**
     * Parametrized constructor.
     * @param inputJcoRepository    the JCo connection to be used
     */
    public JaycoConnector(JCO.Repository inputJcoRepository) {
        // Chains to the no-arg constructor, which sets nothing, so the client stays null until
        // setJaycoClient is called; every RFC call needs both.
        this();
        this.jcoRepository = inputJcoRepository;
    }

    /**
     * Obtains and returns the logger.
     * @return  the logger
     */
    protected Logger getLogger(){
        // Looked up on every call rather than cached; subclasses may override this to log under
        // their own category.
        return Logger.getLogger(JaycoConnector.class.getName());
    }

    /**
     * Executes a ping, using the RFC RWB_PING.
     * @see Connector#ping().
     * @return  response of the ping
     * @throws  JaycoRequestFailedException     a connection problem occurred
     */
    public PingResponse ping() throws JaycoRequestFailedException {
        entering("ping()");
        // Resolves the function template from the repository; getFunction already throws when the
        // template is missing, so the null check below is only a second guard.
        JCO.Function function = getFunction(ABAP_PING);
        if (function == null) {
            throw JaycoRequestFailedException.nullObject(ABAP_PING);
        }

        // Only ABAP exceptions are wrapped here; other JCo failures (communication, logon)
        // propagate unchecked, unlike selftest, which wraps every JCO.Exception.
        try {
            getLogger().info("calling Jayco for " + ABAP_PING + "...");
            // Throws a NullPointerException if no client was set, because the repository check in
            // getFunction does not cover the client.
            jcoClient.execute(function);
            getLogger().info("... done");
        } catch (JCO.AbapException abapExc) {
            throw new JaycoRequestFailedException(abapExc);
        }

        PingResponse result = new PingResponse();
        JCO.Structure abapResult = function.getExportParameterList().getStructure(ABAP_RESULT);
        // The ABAP overall result is read but deliberately ignored; reaching this point counts as
        // a successful ping.
        @SuppressWarnings("unused")
		String overallAbapResult = abapResult.getString(ABAP_OVERALLRESULT);
        // 2 is the "ok" code of asJavaResult, so a completed ping always reports OK whatever the
        // RFC returned.
        result.setOverallResult(2);

        JCO.Table info = abapResult.getTable(ABAP_INFO);
        // JCo tables are walked with a row cursor: getString reads the current row and nextRow
        // advances it, so nextRow must stay at the end of the loop body or rows are skipped.
        for (int i = 0; i < info.getNumRows(); i++) {
            String name = info.getString(ABAP_NAME);
            String value = info.getString(ABAP_VALUE);
            result.set(name, value);
            info.nextRow();
        }

        /*
         * adding information about the connection attributes, which we used to set-up the JCo connection.
         */
        result.setDetails(
                          "AS Host: " + Utilities.asString(getJaycoClient().getASHost(), true) + "   \n"
                        + "Group: " + Utilities.asString(getJaycoClient().getGroup(), true) + "   \n"
                        + "MS Host: " + Utilities.asString(getJaycoClient().getMSHost(), true) + "   \n"
                        + "User: " + Utilities.asString(getJaycoClient().getUser(), true));

        // Reached only on success; exceptions leave without a matching leaving trace.
        leaving("ping()");
        return result;
    }

    /**
     * Executes a self test, using the RFC RWB_SELFTEST.
     * @see Connector#selftest().
     * @return  the result of the self test
     * @throws  JaycoRequestFailedException the RFC cannot executed due either to technical issue or situations such DB
     *          is not available
     */
    public TestResult selftest() throws JaycoRequestFailedException {
        // Both self tests share one parsing routine, so each RFC must return the same RESULT
        // structure with OVERALL_RESULT and an INFO table.
        return selftest(ABAP_SELFTEST);
    }

    /**
     * Executes a self test, using the RFC SWF_XI_BPM_SELFTEST. This RFC is supplied by the business process engine, so
     * it must be active.
     * @return  the result of the self test
     * @throws  JaycoRequestFailedException the RFC cannot executed due either to technical issue or situations such DB
     *          is not available
     */
    public TestResult selftestBPE() throws JaycoRequestFailedException {
        // Fails with JaycoRequestFailedException from getFunction if the engine's RFC is not
        // present in the repository.
        return selftest(ABAP_BPE_SELFTEST);
    }

    /**
     * Executes a self test, using the given RFC.
     * @param   rfcFunction function to be executed
     * @return  the result of the self test
     * @throws  JaycoRequestFailedException the RFC cannot executed due either to technical issue or situations such DB
     *          is not available
     */
    protected TestResult selftest(String rfcFunction) throws JaycoRequestFailedException {
        entering("selftest()");
        TestSuitResult result = new TestSuitResult();

        // A null function name yields an empty suite with no overall result set, and no leaving
        // trace is written.
        if (rfcFunction == null) {
            return result;
        }

        JCO.Function function = getFunction(rfcFunction);
        if (function == null) {
            throw JaycoRequestFailedException.nullObject(rfcFunction);
        }

        try {
            getLogger().info("calling Jayco for " + rfcFunction + "...");
            jcoClient.execute(function);
            getLogger().info("... done");
        } catch (JCO.Exception jcoExc) {
            throw new JaycoRequestFailedException(jcoExc);
        }

        JCO.Structure abapResult = function.getExportParameterList().getStructure(ABAP_RESULT);
        JCO.Table tests = abapResult.getTable(ABAP_INFO);
        String overallResult = abapResult.getString(ABAP_OVERALLRESULT);
        // Unrecognized strings map to 3; a null string throws NullPointerException inside
        // asJavaResult.
        result.setOverallResult(asJavaResult(overallResult));

        for (int i = 0; i < tests.getNumRows(); i++) {
            // Reuses the variable for each row's own result; the suite's overall result was
            // already stored above, so it is not overwritten.
            overallResult = tests.getString(ABAP_OVERALLRESULT);
            String checkedFeature = tests.getString(ABAP_CHECKED_FEATURE);
            String featureDescr = tests.getString(ABAP_FEATURE_DESCR);
            String details = tests.getString(ABAP_DETAILS);
            SingleTestResult singleResult =
                new SingleTestResult(asJavaResult(overallResult), checkedFeature, featureDescr, details);
            result.addTestResult(singleResult);
            // Advances the table cursor; without it every entry would repeat the first row.
            tests.nextRow();
        }

        leaving("selftest()");
        return result;
    }

    /**
     * Gets the (technical) settings from the ABAP stack, using the RFC RWB_GET_SETTINGS.
     * @return  the retrieved settings
     * @throws  JaycoRequestFailedException the RFC cannot executed due either to technical issue or situations such DB
     *          is not available
     */
    public Settings getSettings() throws JaycoRequestFailedException {
        entering("getSettings()");
        JCO.Function function = getFunction(ABAP_GET_SETTINGS);
        if (function == null) {
            throw JaycoRequestFailedException.nullObject(ABAP_GET_SETTINGS);
        }

        try {
            getLogger().info("calling Jayco for " + ABAP_GET_SETTINGS + "...");
            jcoClient.execute(function);
            getLogger().info("... done");
        } catch (JCO.AbapException abapExc) {
            throw new JaycoRequestFailedException(abapExc);
        }

        StructuredSettings result = new StructuredSettings();

        // Here RESULT is a table, not a structure as in ping and selftest: one row per settings
        // category.
        JCO.Table abapResult = function.getExportParameterList().getTable(ABAP_RESULT);
        for (int i = 0; i < abapResult.getNumRows(); i++) {
            PlainSettings settings = new PlainSettings();
            String category = abapResult.getString(ABAP_CATEGORY);
            settings.setCategory(category);
            // Nested INFO table of the current outer row; its cursor is separate from the outer
            // one, so both nextRow calls are needed.
            JCO.Table info = abapResult.getTable(ABAP_INFO);
            for (int k = 0; k < info.getNumRows(); k++) {
                String name = info.getString(ABAP_NAME);
                String value = info.getString(ABAP_VALUE);
                settings.set(name, value);
                info.nextRow();
            }
            result.addSettings(settings);
            // Advance the outer cursor only after the inner table has been fully read for this
            // category.
            abapResult.nextRow();
        }
        leaving("getSettings()");
        return result;
    }

    /**
     * Collects and returns all settings of the specified category.
     * @param   category category whose settings will be retrieved
     * @return  the retrieved settings
     * @throws  OperationFailedException    a problem occurred (cat not be executed)
     */
    public Settings getSettingsByCategory(String category) throws OperationFailedException {
        throw new UnsupportedOperationException("Method getSettingsByCategory() not yet implemented.");
    }

    /**
     * Getter.
     * @see Connector#getSettingCategories().
     * @return  collection of categories
     * @throws  OperationFailedException    a problem occurred (cat not be executed)
     */
    public Collection getSettingCategories() throws OperationFailedException {
        throw new UnsupportedOperationException("Method getSettingCategories() not yet implemented.");
    }

    /**
     * Creates and returns a function, to be used to call Jayco.
     * @param   functionName    name of the function to be called.
     * @return  a {@link JCO.Function} object to be used to call Jayco
     * @throws  JaycoRequestFailedException     a problem occurred (cannot be executed).
     */
    protected JCO.Function getFunction(String functionName) throws JaycoRequestFailedException {
        // The client is not checked here; a null client fails later, in execute.
        if (jcoRepository == null) {
            throw JaycoRequestFailedException.nullObject("jcoRepository");
        }
      
        IFunctionTemplate ft = null;
        try {
           // Repository lookups use upper-case names, with a fixed locale so case mapping does not
           // depend on the default locale. A null name throws NullPointerException, which the
           // catch below turns into the "no function template" error.
           ft = jcoRepository.getFunctionTemplate(functionName.toUpperCase(Locale.ENGLISH));
        }
        catch (Exception e) {
           // Any lookup failure, including communication errors, is reported as a missing
           // template, so the original cause is lost.
           throw JaycoRequestFailedException.noFunctionTemplate(functionName);
        }

        if (ft==null) {
           throw JaycoRequestFailedException.noFunctionTemplate(functionName);
        }
      
        else {
           // A fresh function object per call, so parameters from earlier executions do not carry
           // over.
           return ft.getFunction();
        }
    }

    /**
     * Converts an ABAP result string into a Java result code.
     * @param   abapResult  ABAP result string
     * @return  Java result code: 2 (ok), 1 (warning), 0 (not ok) or 3 (unknown)
     */
    protected int asJavaResult(String abapResult) {
        // Case-insensitive match, e.g. "ok" or "Ok" both give 2; a null argument throws
        // NullPointerException.
        if (abapResult.equalsIgnoreCase(ABAP_OK))
            return 2;
        else if (abapResult.equalsIgnoreCase(ABAP_WARNING))
            return 1;
        else if (abapResult.equalsIgnoreCase(ABAP_NOTOK))
            return 0;
        else
        	return 3;
    }

    /**
     * Setter.
     * @param jcoClient the jcoClient to set
     */
    public void setJaycoClient(JCO.Client jcoClient) {
        this.jcoClient = jcoClient;
    }

    /**
     * Getter.
     * @return the jcoClient
     */
    public JCO.Client getJaycoClient() {
        return jcoClient;
    }

    /**
     * Setter.
     * @param jcoRepository the jcoRepository to set
     */
    public void setJaycoRepository(
                                   JCO.Repository jcoRepository) {
        this.jcoRepository = jcoRepository;
    }

    /**
     * Getter.
     * @return the jcoRepository
     */
    public JCO.Repository getJaycoRepository() {
        return jcoRepository;
    }

}
