package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.core.msg.HmiRequest;
import com.sap.aii.utilxi.hmi.core.msg.HmiResponse;
import com.sap.aii.utilxi.hmis.server.diag.GetRegisteredMethodsHmiService;
import com.sap.aii.utilxi.hmis.server.diag.HmisDiagnosis;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.aii.utilxi.session.IGenericSessionInfo;
import com.sap.aii.utilxi.session.IGenericSessionInfoProvider;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 *  An object of this class is used to process HMI requests produced by the HMI interface of the HMI client.
 *  The class also provides some methods to retrieve information about the registered methods.
 *
 * Processes HMI requests.
 */

public class HmisServer implements HmisEnvironment.Accessor {

    /**
     * Logger
     */
    private static final Logger sLogger = Logger.getLogger(HmisServer.class.getName());

    /**
     * Control structure for session information within the server.
     */
    public static class SessionInfoControl {

        /**
         * Update language from request?
         */
        private boolean iUpdateLang;

        /**
         * Construct control structure for session information within the server.
         * @param aUpdateLang Value indicating whether the language of the
         *		client must be used or ignored.
         *		If the value is <code>true</code> the language of the client
         *		will be stored as the language of the session,
         *		otherwise the language of the client is ignored.
         */
        public SessionInfoControl(boolean aUpdateLang) {
            iUpdateLang = aUpdateLang;
        }

        /**
         * Update language from request?
         */
        public boolean getUpdateLang() {
            return iUpdateLang;
        }
    }

    /**
     * Control structure for Session and transaction holding within the server
     */
    public static class SessionControl implements Serializable {

        /**
         * True if non commit updates took place and we want to roll back
         */
        private boolean iRollbackOnly = false;

        private boolean iInvalidateHttpSession = true;

        /**
         * Get value of iRollbackOnly.
         * @return value of iRollbackOnly.
         */
        public boolean getRollbackOnly() {
            return iRollbackOnly;
        }

        /**
         * Update value of iRollbackOnly.
         * @param aRollbackOnly contains new value of iRollbackOnly.
         */
        public void setRollbackOnly(boolean aRollbackOnly) {
            iRollbackOnly = aRollbackOnly;
        }

        /**
         * Get iInvalidateHttpSession.
         * Indicates if the http session should be invalidated.
         * @return iInvalidateHttpSession
         */
        public boolean getInvalidateHttpSession() {
            return iInvalidateHttpSession;
        }

        /**
         * Update iInvalidateHttpSession
         * @param aInvalidateHttpSession contains new value of iInvalidateHttpSession
         */
        public void setInvalidateHttpSession(boolean aInvalidateHttpSession) {
            iInvalidateHttpSession = aInvalidateHttpSession;
        }
    }

    //!-----------------------------------------------------------------------
    // HMI server number

    /** last HMI server number (used in the construction of HMI server numbers) */
    private static int sLastNumber = 0;

    //!-----------------------------------------------------------------------
    // iNumber

    /** HMI server number */
    private int iNumber;

    /**
     * Get the number of this HMI server.
     *
     * @return hmi server number
     */
    public final int getNumber() {
        return iNumber;
    }

    //!-----------------------------------------------------------------------
    // iMecExtent

    /** Extent of the instances of method execution contexts */
    private HmisMethodExecutionContextImpl.Extent iMecExtent;

    /**
     * Get the extent of the method execution contexts.
     *
     * @return mec extent
     */
    public HmisMethodExecutionContextImpl.Extent getMecExtent() {
        return iMecExtent;
    }

    //!-----------------------------------------------------------------------
    // iHeaa

    /** environment accessor adapter */
    private final HmisEnvironment.AccessorAdapter iHeaa =
        new HmisEnvironment.AccessorAdapter(sLogger);

    /**
     * Get environment.
     *
     * @return environment
     */
    public HmisEnvironment getEnvironment() {
        return iHeaa.getEnvironment();
    }

    /**
     * Set environment.
     *
     * @param aEnvironment new environment
     */
    public void setEnvironment(HmisEnvironment aEnvironment) {
        iHeaa.setEnvironment(aEnvironment);
    }

    //!-----------------------------------------------------------------------
    // iHmiServiceImpl

    /** HMI service impl */
    private HmisServiceImpl iHmiServiceImpl;

    /**
     * Get the HMI service implementation.
     *
     * @return hmi service impl
     */
    private HmisServiceImpl getHmiServiceImpl() {
        return iHmiServiceImpl;
    }

    //!-----------------------------------------------------------------------

    /**
     * Constructor
     * @param aHmiServiceImpl hmi service
     */
    protected HmisServer(HmisServiceImpl aHmiServiceImpl) {
        // Numbers come from a synchronized static counter, so each server in the class loader gets
        // a unique number starting at 1.
        iNumber = getNextNumber();
        iHeaa.setTarget(this);
        iHmiServiceImpl = aHmiServiceImpl;
        // The extent shares the same service environment as this server.
        setEnvironment(aHmiServiceImpl.getEnvironment());
        iMecExtent =
                new HmisMethodExecutionContextImpl.Extent(aHmiServiceImpl.getEnvironment());
        sLogger.log(Level.INFO, "Created HMI server #" + iNumber);
        // Diagnostic services are registered with the service implementation only after the server
        // is fully set up, because they receive this server as an argument.
        HmisDiagnosis.registerMethodImpls(this, iHmiServiceImpl);
        GetRegisteredMethodsHmiService.registerMethodImpls(this,
                                                           iHmiServiceImpl);
    }

    /**
     * Get the next number for the HMI server numbering
     * @return the next HMI server number
     */
    private static synchronized int getNextNumber() {
        // The pre-increment means the first server gets number 1. The method is synchronized so
        // two servers created at once cannot get the same number.
        return ++sLastNumber;
    }

    /**
     * Process given HMI request and return a HMI response.
     * @param aAuthorizedServiceId the service id authorized during authentication
     * @param aRequest the incoming request
     * @param aSessionInfoControl the control parameters of session information
     * @param aSessionControl the control structure for serlvet session
     *                   and transaction will be written back by the server.
     * @return HMI response
     * @throws HmiCoreException if the authorized service id does not match the requested service
     *                   or the authorization check fails
     */
    public HmiResponse process(String aAuthorizedServiceId,
                               HmiRequest aRequest,
                               SessionInfoControl aSessionInfoControl,
                               SessionControl aSessionControl) throws HmiCoreException {

        IGenericSessionInfo lSessionInfo = null;
        IGenericSessionInfoProvider lSessionInfoProvider = null;

        //check if the service has been authorized
        if (!aAuthorizedServiceId.equalsIgnoreCase(aRequest.getServiceId().toString())) {
            throw HmiCoreException.newProgrammingModelViolation(HmisServer.class.getName(),
                                                                "process(String, HmiRequest, SessionInfoControl, SessionControl)",
                                                                "Authorized service id \""
                                                                 +
                                                                 aAuthorizedServiceId
                                                                 +
                                                                 "\" does not match service \""
                                                                 +
                                                                 aRequest.getServiceId()
                                                                 +
                                                                 "\" which is requested!");
        }

        // Problems while setting the session language are only logged and never stop the request.
        try {
            if (sLogger.isLoggable(Level.FINEST)) {
                sLogger.log(Level.FINEST, "Setting session information ...");
                sLogger.log(Level.FINEST, "Setting session information ... got session information setter");
            }

            //set user language
            if (aSessionInfoControl.getUpdateLang()) {
                getEnvironment().setUserLanguage(aRequest.getClientLanguage());
                if (sLogger.isLoggable(Level.FINEST)) {
                    sLogger.log(Level.FINEST, "Setting session information ... set user language");
                }

            }
            if (sLogger.isLoggable(Level.FINEST)) {
                sLogger.log(Level.FINEST, "Setting session information ... DONE");
            }
        } catch (Exception e) {
            String lEx = HelperFunctions.getThrowableAsString(e);
            sLogger.warning("Problems setting session information. Exception:\n" +
                            lEx);
        }

        //Check authorization
        String lServiceId = aRequest.getServiceId().toString();
        String lMethodId = aRequest.getMethodId().toString();
        // The authorization check runs outside the try block, so its exception goes to the caller
        // rather than being turned into a fault response. That also means the finally block below
        // does not run for it.
        getEnvironment().checkAuthorization(lServiceId, lMethodId);

        try {

            //Check if client was just destroyed (control flag 1)
            if (aRequest.getControlFlag() == 1) {
                // destroy execution context
                if (getMecExtent().existsExecutionContextForClient(aRequest.getClientId())) {
                    String lAction =
                        "Destroying execution context for destroyed HMI client with id " +
                        aRequest.getClientId().toHexString() + " ... ";
                    if (sLogger.isLoggable(Level.FINE)) {
                        sLogger.log(Level.FINE, lAction);
                    }
                    getMecExtent().destroyExecutionContextForClient(aRequest.getClientId());
                    if (sLogger.isLoggable(Level.FINE)) {
                        sLogger.log(Level.FINE, lAction + "DONE");
                    }

                }

                // create response for otherwise ignored request (acknowledging the destroyed client)
                HmiResponse lResponse =
                    HmiResponse.createResponse(aRequest.getClientId(),
                                               aRequest.getRequestId(), null,
                                               null, null,
                                               1);
                return lResponse;
            }

            // create, if not already existing, execution context
            if (!getMecExtent().existsExecutionContextForClient(aRequest.getClientId())) {
                String lAction =
                    "Creating execution context for HMI client with id " +
                    aRequest.getClientId().toHexString() + " ... ";
                if (sLogger.isLoggable(Level.FINE)) {
                    sLogger.log(Level.DEBUG, lAction);
                }
                /* Set language */
                Language lClientLanguage;
                // If the client sends an undefined language, the new context uses English. This
                // choice is only made when a context is first created; an existing context keeps
                // its language.
                if (Language.UNDEFINED.equals(aRequest.getClientLanguage())) {

                    lClientLanguage = Language.EN;
                } else {
                    lClientLanguage = aRequest.getClientLanguage();
                }
                // The lock authentication session id is taken from the environment, not from the
                // request.
                getMecExtent().createExecutionContextForClient(aRequest.getClientId(),
                                                               aRequest.getClientLevel(),
                                                               aRequest.getClientUser(),
                                                               aRequest.getClientPassword(),
                                                               lClientLanguage,
                                                               aRequest.getServiceId(),
                                                               getEnvironment().getApplicationDefinedSessionId(),
                                                               aRequest.isSecure());
                if (sLogger.isLoggable(Level.FINE)) {
                    sLogger.log(Level.DEBUG, lAction + "DONE");
                }
            }

            // get execution context of the client
            HmisMethodExecutionContextImpl lExecutionContext =
                getMecExtent().getExecutionContextForClient(aRequest.getClientId());

            //set the HMI specification version of the client
            lExecutionContext.setHmiSpecVersion(aRequest.getHmiSpecVersion());

            //Get sessioninformation related information
            HmisEnvironment lEnvironment = getMecExtent().getEnvironment();
            if (aRequest.getRequiresSession()) {
                lSessionInfoProvider =
                        lEnvironment.getSessionInfoProvider();
                // When no session info provider exists, the context keeps its current properties
                // map, and no session info is stored later.
                if (lSessionInfoProvider != null) {
                    lSessionInfo = lEnvironment.getSessionInfo();
                    lExecutionContext.setProperties(lSessionInfo.getSessionMap());
                }
            }

            HmiMethodOutput lMethodOutput =
                getHmiServiceImpl().invokeMethod(aRequest.getServiceId(),
                                                 aRequest.getMethodId(),
                                                 aRequest.getClientLevel(),
                                                 lExecutionContext,
                                                 aRequest.getMethodInput());

            //Check to see if the rollback has been requested.
            if (lMethodOutput.getRollbackOnly()) {
                if (sLogger.isLoggable(Level.DEBUG)) {
                    sLogger.debug("Method request to roll back transaction");
                }
                // Rollback is only ever switched on here, never off, so a flag already set by the
                // caller stays set.
                aSessionControl.setRollbackOnly(true);
            }
            //reset the HMI specification version!
            lExecutionContext.setHmiSpecVersion(null);

            HmiResponse lResponse =
                HmiResponse.createResponse(aRequest.getClientId(),
                                           aRequest.getRequestId(),
                                           lMethodOutput, null, null,
                                           0);

            // Session info is stored only after a successful invocation. It is skipped on every
            // fault path.
            if (aRequest.getRequiresSession() && lSessionInfoProvider != null) {
                //Store session information
                lSessionInfoProvider.storeSessionInfo(lSessionInfo);
            }

            return lResponse;
        }

        // service method fault
        catch (HmiMethodFault aMethodFault) {
            if (sLogger.isLoggable(Level.DEBUG)) {
                sLogger.log(Level.DEBUG, "Method fault:\n" +
                            HelperFunctions.getThrowableAsString(aMethodFault));
            }
            aSessionControl.setRollbackOnly(true);
            HmiResponse lResponse =
                HmiResponse.createResponse(aRequest.getClientId(),
                                           aRequest.getRequestId(), null,
                                           aMethodFault, null,
                                           0);

            return lResponse;
        }

        // service-core exception
        catch (HmiCoreException aCoreException) {
            if (sLogger.isLoggable(Level.DEBUG)) {
                sLogger.log(Level.DEBUG, "Core exception:\n" +
                            HelperFunctions.getThrowableAsString(aCoreException));
            }
            aSessionControl.setRollbackOnly(true);
            HmiResponse lResponse =
                HmiResponse.createResponse(aRequest.getClientId(),
                                           aRequest.getRequestId(), null,
                                           null, aCoreException,
                                           0);
            return lResponse;
        }

        // other exception, probably unexpected exception
        catch (Exception e) {
            // The message is logged at ERROR, but only when DEBUG logging is enabled.
            if (sLogger.isLoggable(Level.DEBUG)) {
                sLogger.log(Level.ERROR, "Unexpected exception!", e);
            }
            aSessionControl.setRollbackOnly(true);
            HmiCoreException lUnexpected =
                HmiCoreException.newUnexpectedServerException(getEnvironment().getLogicalSystemName(),
                                                              getEnvironment().getApplicationId(),
                                                              e.getMessage(),
                                                              HelperFunctions.getStackTraceAsString(e));
            HmiResponse lResponse =
                HmiResponse.createResponse(aRequest.getClientId(),
                                           aRequest.getRequestId(), null,
                                           null, lUnexpected,
                                           0);
            return lResponse;
        } finally {
            //Check if we are dealing with a stateless-client
            // stateless client -> destroy execution context
            if (!aRequest.getRequiresSession()) {
                String lAction =
                    "Destroying execution context for non-session HMI client with id " +
                    aRequest.getClientId().toHexString() + " ... ";
                if (sLogger.isLoggable(Level.DEBUG)) {
                    sLogger.log(Level.DEBUG, lAction);
                }
                getMecExtent().destroyExecutionContextForClient(aRequest.getClientId());
                if (sLogger.isLoggable(Level.DEBUG)) {
                    sLogger.log(Level.DEBUG, lAction + "DONE");
                }
            }

            // (for "client destroyed" requests and for all transient clients)
            // -> invalidate session
            if (aRequest.getControlFlag() == 1 ||
                !aRequest.getRequiresSession()) {
                String lAction = null;
                if (sLogger.isLoggable(Level.DEBUG)) {
                    lAction = "Mark session to invalidate HTTP session ... ";
                    sLogger.log(Level.DEBUG, lAction);
                }
                aSessionControl.setInvalidateHttpSession(true);
                if (sLogger.isLoggable(Level.DEBUG)) {
                    // If DEBUG was switched on between the two checks, lAction can still be null
                    // here and the log line reads "nullDONE".
                    sLogger.log(Level.DEBUG, lAction + "DONE");
                }

            }
        }
    }

    /**
     * Process given HMI request (serialized) and return a serialized HMI response.
     * @param aAuthorizedServiceId the service id authorized during authentication
     * @param aRequest the incoming request (serialized)
     * @param aSessionInfoControl the control parameters of session information
     *	@param aSessionControl the control structure for session mode,
     *			written back by the server.
     * @return HMI response (serialized)
     */
    public String process(String aAuthorizedServiceId,
                          String aRequest,
                          SessionInfoControl aSessionInfoControl,
                          SessionControl aSessionControl) {

        IGUID lClientId = null;
        IGUID lRequestId = null;
        try {

            // The ids stay null if parsing fails, so the rendered error response then carries null
            // client and request ids.
            HmiRequest lRequest = HmiRequest.parse(aRequest);
            lClientId = lRequest.getClientId();
            lRequestId = lRequest.getRequestId();
            HmiResponse lResponse =
                process(aAuthorizedServiceId, lRequest,
                        aSessionInfoControl, aSessionControl);
            return HmiResponse.render(lResponse);
        }
        // service-core exception
        catch (HmiCoreException e) {
            aSessionControl.setRollbackOnly(true);
            sLogger.warning("Caught HmiCoreException: " + e.getMessage() +
                            "\n" +
                            "  => sending back rendered HMI core exception.");
            return HmiResponse.createRenderedResponseFromCoreException(lClientId,
                                                                       lRequestId,
                                                                       e);
        }
        // unexpected/other exception
        catch (Exception e) {
            aSessionControl.setRollbackOnly(true);
            HmiCoreException lCoreException =
                HmiCoreException.newUnexpectedServerException(getEnvironment().getLogicalSystemName(),
                                                              getEnvironment().getApplicationId(),
                                                              e.getMessage(),
                                                              HelperFunctions.getStackTraceAsString(e));
            sLogger.warning("Caught exception, wrapping it into HmiCoreException: " +
                            e.getMessage() + "\n" +
                            "  => sending back rendered HMI core exception.");
            return HmiResponse.createRenderedResponseFromCoreException(lClientId,
                                                                       lRequestId,
                                                                       lCoreException);
        }
    }

    /**
     * Get an HTML character (!) sequence with information about this server.
     * @return an HTML character (!) sequence with information about this server
     */
    public String getInformation() {
        StringBuffer lInformation = new StringBuffer();
        lInformation.append("<h3>HMI server #" + iNumber + "</h3>\n<p>\n");

        HmisServiceImpl lHmiServiceImpl = getHmiServiceImpl();
        // The TreeSet sorts the method ids, which requires HmisAbsoluteMethodId to be Comparable.
        // The loop then casts every element to that type.
        Set lHmiMethodIds = new TreeSet();
        Iterator lHmiMethodIdIter = lHmiServiceImpl.getIdsOfRegisteredMethods();
        while (lHmiMethodIdIter.hasNext()) {
            lHmiMethodIds.add(lHmiMethodIdIter.next());
        }
        lInformation.append("<table border>" +
                            "<tr>" + "<th align=right>" + "#" + "</th>" +
                            "<th align=left>" + "method" +
                            " " + "<small>" +
                            "(service id, method id, level)" + "</small>" +
                            "</th>" + "</tr>" + "\n");
        int i = 0;
        Iterator lMethodIdIter = lHmiMethodIds.iterator();
        while (lMethodIdIter.hasNext()) {
            HmisAbsoluteMethodId lMethodId =
                (HmisAbsoluteMethodId)lMethodIdIter.next();
            // The counter numbers rows from 1. After the loop it holds the total number of
            // registered methods.
            lInformation.append("<tr>" + "<td align=right>").append(++i).append("</td>").append("<td>").append(lMethodId).append("</td>").append("</tr>\n");
        }
        lInformation.append("</table>" + "\n" + "<p>" + "\n");
        lInformation.append("There are ").append(i).append(" methods registered.<p>\n");
        return lInformation.toString();
    }

    public String toString() {
        return "HmiServer #" + iNumber;
    }

    /**
     * Get the methods registered with the HMI service implementation.
     *
     * @return methods registerd with HmiServiceImpl
     */

    public Set<HmisAbsoluteMethodId> getMethodsRegisteredtoHMI() {
        return getHmiServiceImpl().getRegisteredMethods();
    }

}
