package com.sap.aii.utilxi.rtcheck.registertest;

import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.rprof.dbprofiles.XiAccessException;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is the general <code>Servlet</code> for providing services used for 
 * configuration of the relationship between the used component applications.<br><br> 
 * Provided services include:
 * 
 * <ul>
 * <li>Updating the Exchange Profile connection settings</li>
 * <li> Reading Exchange Profile contents</li>
 * <li> Performing synchronization of the Exchange Profile</li>
 * <li> Initializing the Exchange Profile</li> 
 * <li> Reading the registration status of a component application from the  
 * SLD</li>
 * <li> Reading information data of a component application from the SLD</li>
 * <li> Performing SLD registration at runtime</li>
 * </ul> 
 * 
 * <br><br>For a detailed description, refer to the documentation of the 
 * abstract methods in this class.
 * 
 * @see com.sap.aii.utilxi.rtcheck.registertest.RegisterTestRequest
 */
public abstract class RegisterTestServlet extends HttpServlet {
    
    /** Default Logging object. */    
    protected static final Logger logger = 
        Logger.getLogger(RegisterTestServlet.class.getName());
    
    /** Used to store the activity log during execution. */
    protected ActivityLog activityLog;
    
    /** The locale */
    protected Locale locale;
    
    /**
     * Convenience method for getting a message text taking care of getting 
     * the desired localized version of the message text.
     * 
     * @param rbKey
     *          Key of the specific message to retrieve.
     * @return The specified message text in desired locale.
     */
    protected String getTextLocal(String rbKey) {
        // Uses the locale field that doPost sets for each request. It is null until the first
        // request has set it.
        BabelMessage msg = new BabelMessage(rbKey, new Object[] {});
        return msg.toString(locale);
    }

    /**
     * Convenience method for getting a message text taking care of getting 
     * the desired localized version of the message text.
     * 
     * @param rbKey
     *          Key of the specific message to retrieve.
     * @param param
     *          First and only parameter.
     * @return The specified message text in desired locale.
     */
    protected String getTextLocal(String rbKey, Object param) {
        BabelMessage msg = new BabelMessage(rbKey, new Object[] {param});
        return msg.toString(locale);
    }

    /**
     * Convenience method for getting a message text taking care of getting 
     * the desired localized version of the message text.
     * 
     * @param rbKey
     *          Key of the specific message to retrieve.
     * @param params
     *          Parameters of the message.
     * @return The specified message text in desired locale.
     */
    protected String getTextLocal(String rbKey, Object[] params) {
        BabelMessage msg = new BabelMessage(rbKey, params);
        return msg.toString(locale);
    }
    
    /**
     * Depending on the requested action, this method calls the relevant 
     * helper method to perform the service. The 
     * <code>RegisterTestRequest</code> read from the HTTP request is used 
     * here to initialize local parameters, based on which the request is 
     * processed.
     * The data gathered and the activity log are written as XML 
     * <code>RegisterTestResponse</code> to the HTTP response.<br><br> 
     * For a detailed description, refer to the documentation of the 
     * abstract methods in this class.<br>
     *  
     * @exception ServletException 
     *                If an exception occurs that interferes with the servlet's 
     *                normal operation.
     * @exception IOException 
     *                If the HTTP-request cannot be handled.
     * 
     * @see com.sap.aii.utilxi.rtcheck.registertest.RegisterTestRequest
     */
    public synchronized void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        
        // doPost is synchronized because activityLog and locale are instance fields shared by
        // every request to this servlet. Without it, concurrent requests would overwrite each
        // other's log and locale.
        String method = LogUtil.currentMethod();
        logger.entering(method);
        
        RegisterTestRequest registerTestRequest = null;
        
        try {
            registerTestRequest = 
                new RegisterTestRequest(request.getInputStream());
        } catch (Exception e) {
            // An unparseable body is rejected with 400 before locale or the activity log is
            // touched.
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, 
               "Forbidden: Invalid request.");
            return; 
        }
        
        // Take care of locale and BabelMessage:
        String language = registerTestRequest.getLanguage();
        if (language != null) {
            // Only a language is taken from the request, with no country. Without one, the JVM
            // default locale is used.
            locale = new Locale(language, "");
        } else {
            locale = Locale.getDefault();
        }
        
        Action action = registerTestRequest.getAction();
         
        // A missing or UNKNOWN action gets 412. A recognised action with no branch below gets 400
        // from the final else.
        if ((action == null) || (Action.UNKNOWN.equals(action))) {
        	// Bad Request:
    		logger.info("Invalid request received: Parameter 'action' " + 
               "is missing.");
    		response.sendError(HttpServletResponse.SC_PRECONDITION_FAILED, 
               "Precondition Failed: Parameter 'action' missing.");
            logger.exiting(method);
            return;           
        }
        
        // Creates a new log for this request:
        activityLog = new ActivityLog();
        
        RegisterTestResponse registerTestResponse;
        
        try {
            // The response is built only once the action is known to be valid. A failure to build
            // it is not reported to the client; it is thrown out of doPost wrapped in
            // UnexpectedException.
            registerTestResponse = new RegisterTestResponse();
        } catch (Exception ue) {
            throw new UnexpectedException(ue);
        }
        
        // ............................................
        // ... Reading the exchange profile data ...
        if (Action.READ_EXCHANGEPROFILE.equals(action)) {
            
            // Access failures in this and the following branches are only logged. The response is
            // still written with its activity log, but without the data component, and no error
            // status is set.
            try {
                
                ExchangeProfileData exchangeProfileData = readExchangeProfile();
                
                // Add the data to registerTestResponse:
                registerTestResponse.setExchangeProfileData(
                    exchangeProfileData);
                
            } catch (ExchangeProfileAccessException epae) {
                logger.error(method + ": Exception while reading" +
                    " Exchange Profile.", epae);
            }
            
        // ............................................
        // ... Synchronizing the exchange profile ...
        } else if (Action.SYNC_EXCHANGEPROFILE.equals(action)) {

            try {
                syncExchangeProfile();
            } catch (ExchangeProfileAccessException eae) {
                logger.error(method + ": Exception while synchronizing" +
                    " Exchange Profile.", eae);
            }
            
        // ....................................................
        // ... Initializing the exchange profile data ...
        } else if (Action.INITIALIZE_EXCHANGEPROFILE.equals(action)) {

            InitializeExchangeProfileRequest initializeEPRequest = null; 
            try {
                // The action-specific request is read from the DOM already parsed above. If that
                // fails, the client gets 400 and no XML response, not even the activity log.
                initializeEPRequest = new InitializeExchangeProfileRequest(
                    registerTestRequest.getDOM());
            } catch (Exception e) {
                response.sendError(HttpServletResponse.SC_BAD_REQUEST,
                    "Forbidden: Invalid request.");
                return;
            }
            
            try {
                if (initializeEPRequest != null) {
                    // Does the actual initialization:            
                    initializeExchangeProfile(
                        initializeEPRequest.getOpenSections(), 
                        initializeEPRequest.getInitFromFile(),
                        initializeEPRequest.getFileName());
                }
                    
            } catch (ExchangeProfileInitializationException epie) {
                logger.error(method + ": Exception while initializing" +
                    " Exchange Profile.", epie);
            }
            
        // ...........................................       
        // ... Register a component application with the SLD ...
        } else if (Action.REGISTER_APP_WITH_SLD.equals(action)) {
            
            try {
                registerApplicationWithSLD();
            } catch (SLDAccessException sldae) {
                logger.error(method + ": Exception while performing SLD " +
                    "registration.", sldae);
            }

        // ....................................................
        // ... Get the SLD data for an application ...
        } else if (Action.GET_APP_DETAILS_FROM_SLD.equals(action)) {
            
            TestSuitResult sldTestResult;
            Properties appDataFromSLD;
            
            try {

                // Both reads happen before either setter, so if either read throws, neither SLD
                // status nor SLD data appears in the response.
                sldTestResult = getApplicationRegistrationStatusFromSLD();
                appDataFromSLD = getApplicationDetailsFromSLD();

                // Add SLD data to the RegisterTestResponse:
                registerTestResponse.setSLDData(appDataFromSLD);
                registerTestResponse.setSLDRegistrationStatus(sldTestResult);
            
            } catch (SLDAccessException sldae) {
                logger.error(method + ": Exception while reading data from SLD.",
                    sldae);
            }
 
        // ... Updating the exchange profile connection settings ...
        } else if (Action.UPDATE_EXCHANGEPROFILE_CONNECTION_SETTINGS.equals(action)) {

            UpdateExchangeProfileConnectionSettingsRequest updateEPSettingsRequest = 
                null;
            try {
                // As with initialization, an unreadable settings request ends with 400 and no XML
                // body.
                updateEPSettingsRequest = 
                    new UpdateExchangeProfileConnectionSettingsRequest(
                        registerTestRequest.getDOM());
            } catch (Exception e) {
                response.sendError(HttpServletResponse.SC_BAD_REQUEST, 
                    "Forbidden: Invalid request.");
                return;
            }
            
            try {
                
                changeExchangeProfileSettings(
                    updateEPSettingsRequest.getExchangeProfileConnectionSettings());
                
            } catch (XiAccessException ae) {
                // Only XiAccessException is caught here. Any other exception from the update
                // propagates out of doPost, and no XML response is written.
                logger.error(method + ": Exception while changing" +
                    " the Exchange Profile settings.", ae);
            }
        
        // Unknown action:
        } else {
    		logger.info(method + ": Unknown action requested. Exiting.");
    		response.sendError(HttpServletResponse.SC_BAD_REQUEST, 
                "Forbidden: Invalid request: Action unknown.");
            // Returning here skips the XML body, since sendError has already produced the
            // response.
            return;           
        }
        
        // Send response:
        registerTestResponse.setActivityLog(activityLog);
            
        try {
            // The content type must be set before the body is written. If serialization fails
            // after output has been committed, sendError throws IllegalStateException, as the
            // servlet API specifies.
            response.setContentType("text/xml");
            registerTestResponse.serialize(response.getOutputStream());
        } catch (IOException ioe) {
            logger.error(method + ": Exception streaming response object.", ioe);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                "Server Error: Error streaming response object.");
        } catch (Exception e) {
            logger.error(method + ": Exception streaming response object.", e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                "Server Error: Error streaming response object.");
        }
        
        logger.exiting(method); 
    }

    /**
     * Calls the <code>doPost</code> method.
     *  
     * @exception ServletException 
     *                If an exception occurs that interferes with the servlet's 
     *                normal operation.
     * @exception IOException 
     *                If the HTTP-request cannot be handled.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        // GET is handled exactly like POST, so the request must still carry the XML body in its
        // input stream. Without one it gets 400.
        doPost(request, response);
    }
    
    // ===============================
    //  service methods to be provided 
    // ===============================

    /**
     * Registers a component application with the SLD (System Landscape 
     * Directory).
     *  
     * @exception SLDAccessException
     *                If an exception occurred accessing the SLD (System 
     *                Landscape Directory).
     */
    abstract protected void registerApplicationWithSLD() 
        throws SLDAccessException;

    /**
     * Returns the application data of the component application entry in the 
     * SLD (System Landscape Directory).
     * 
     * @return 
     *          A <code>Properties</code> object containing the SLD data.
     * @exception SLDAccessException
     *                If an exception occurred accessing the SLD (System 
     *                Landscape Directory).
     */
    abstract protected Properties getApplicationDetailsFromSLD() 
        throws SLDAccessException;

    /**
     * Returns the registration status of the component application entry in  
     * the SLD (System Landscape Directory).
     * 
     * @return 
     *          A <code>TestSuitResult</code> object containing the SLD 
     *          registration status.
     * @exception SLDAccessException
     *                If an exception occurred accessing the SLD (System 
     *                Landscape Directory).
     */
    abstract protected TestSuitResult getApplicationRegistrationStatusFromSLD() 
        throws SLDAccessException;

    /**
     * Performs a synchronization of the exchange profile entries.
     * 
     * @exception ExchangeProfileAccessException
     *                If an exception occurred accessing the exchange profile.
     */
    abstract protected void syncExchangeProfile() 
        throws ExchangeProfileAccessException;

    /**
     * Returns the data from the Exchange Profile.
     * The data is returned as a representation of an 
     * <code>ExchangeProfileData</code> object.
     * 
     * @return 
     *          An <code>ExchangeProfileData</code> object containing the data.
     * @exception ExchangeProfileAccessException
     *                If an exception occurred accessing the exchange profile.
     *  
     * @see com.sap.aii.utilxi.rtcheck.registertest.ExchangeProfileData
     */
    abstract protected ExchangeProfileData readExchangeProfile()
        throws ExchangeProfileAccessException;
       
    /**
     * Initializes the Exchange Profile, optionally from a file.
     * 
     * @param openSections 
     *              An array of strings containing the sections of the 
     *              Exchange Profile to be initialized.
     * @param initFromFile
     *              Indicates whether or not the Exchange Profile entries shall
     *              be initialized from a file.
     * @param fileName
     *              The name of the file which is to be used in order to 
     *              initialize the Exchange Profile.
     * @exception ExchangeProfileInitializationException
     *                If an exception occurred initializing the Exchange Profile.
     */
    abstract protected void initializeExchangeProfile(String[] openSections, 
        boolean initFromFile, String fileName)
        throws ExchangeProfileInitializationException;

    /**
     * Updates the Exchange Profile connection settings. The data is
     * provided as a representation of an <code>ExchangeProfileData</code> object.
     *  
     * @param connectionSettings
     *          Definition of the data for the update in form of an 
     *          <code>ExchangeProfileData</code> object. 
     * @exception XiAccessException
     *                If an exception occurred accessing the Exchange Profile.
     *  
     * @see com.sap.aii.utilxi.rtcheck.registertest.ExchangeProfileData
     */
    abstract protected void changeExchangeProfileSettings(
        ExchangeProfileData connectionSettings) 
        throws XiAccessException;
}
