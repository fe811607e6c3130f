/*
 * Sends repository navigation and object-read requests through a remote HMI client and turns the
 * serialized replies into query results. Each public method renders its input to a request string,
 * passes it with a method identifier to executeRemoteRead, and hands the returned string to a
 * parser. executeRemoteRead wraps the string as the single "body" parameter and logs request and
 * reply at debug level. The renderer and both parsers are created on first use and kept in fields,
 * so later calls on the same instance reuse them. Parsers are chosen by the server release from
 * the connection settings, and repository errors from the remote call reach callers as
 * QueryServiceException.
 */
package com.sap.aii.repclient.goa;

import com.sap.aii.repclient.api.obj.ExceptionAnalyzer;
import com.sap.aii.repclient.api.obj.QueryServiceException;
import com.sap.aii.repclient.api.obj.RepNotAvailableException;
import com.sap.aii.repclient.api.obj.RepObjectKey;
import com.sap.aii.repclient.api.obj.RepositoryException;
import com.sap.aii.repclient.api.obj.UserNotAuthorizedException;
import com.sap.aii.repclient.api.query.QueryResult;
import com.sap.aii.repclient.connection.HmiClFactory;
import com.sap.aii.repclient.connection.RepConnectionSettings;
import com.sap.aii.repclient.misc.SerialUtils;
import com.sap.aii.repclient.query.QueryParsingException;
import com.sap.aii.repclient.query.QueryResultParser;
import com.sap.aii.repclient.query.QueryResultParser7_0;
import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.hmi.api.HmiClient;
import com.sap.aii.util.hmi.api.HmiCoreException;
import com.sap.aii.util.hmi.api.HmiMethodFault;
import com.sap.aii.util.hmi.api.HmiMethodInput;
import com.sap.aii.util.hmi.api.HmiMethodOutput;
import com.sap.aii.util.hmi.api.UriElement;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseException;
import com.sap.aii.util.misc.api.UnexpectedException;
import com.sap.aii.util.misc.api.UnreachableException;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class GoaService implements IGoaService {

    /**
     * Built once in the constructor; every remote call of this instance goes through it.
     */
    private HmiClient goaClient;
    /**
     * Shared by createNavigationRenderer and createRenderer, so navigation and read requests are
     * rendered by the same GoaRenderer instance.
     */
    private IGoaRenderer renderer;
    /**
     * Set on the first successful createParser call; stays null while the server release is
     * unsupported.
     */
    private IGoaParser goaParser;
    /**
     * Set on the first successful createNavigationParser call.
     */
    private QueryResultParser naviParser;

    private static final Logger logger      = Logger.getLogger(GoaService.class.getName());
    /**
     * Kept so the server release can be looked up when a parser is first needed.
     */
    private final RepConnectionSettings repConnectionSettings;

    /**
     * Creates the client stub
     * @param repConnectionSettings connection settings to backend system
     * @throws MalformedURLException if HMI URI is malformed
     * @throws BaseException
     */
    public GoaService(RepConnectionSettings repConnectionSettings)  throws MalformedURLException, BaseException {
        this.repConnectionSettings = repConnectionSettings;
        // A malformed HMI URI therefore fails here, at construction, rather than on the first
        // request.
        goaClient = HmiClFactory.getGoaClient(repConnectionSettings);
    }

    /**
     * Renders the request, runs the navigation method remotely and parses the reply. A
     * RepositoryException from the remote call is logged and rethrown as QueryServiceException
     * carrying the same message. A QueryParsingException from parsing becomes
     * QueryServiceException with a fixed message.
     */
    public QueryResult getChildren(NavigationRequest request) throws QueryServiceException, RepNotAvailableException, UserNotAuthorizedException {
        String lnaviOutput = null;
        try {
            IGoaRenderer lrender = createNavigationRenderer();
            String lnaviInput = lrender.getChildren(request);

            try {
                lnaviOutput = executeRemoteRead(lnaviInput, HmiClFactory.GOA_NAVI_METHOD);
            } catch (RepositoryException e) {
                logger.error("IBF.aiibapi.001524", "Error occurred in getChildren:GoaService: ", e);
                throw new QueryServiceException(e.getBabelMessage(), e);
            }

            // The parser is created only after the reply has arrived. For a server release below
            // XI_70_N this throws UnreachableException at this point.
            QueryResultParser queryParser = createNavigationParser();
            return queryParser.parse(lnaviOutput);

        } catch (QueryParsingException e) {
            logger.error("IBF.aiibapi.001525", "Error occured during parsing of navigation request:", e);
            throw new QueryServiceException(BabelMessage.createFromString("error occured during parsing of navigation request"), e);
        }
    }

    /**
     * Unlike getChildren, parsing is not wrapped here; IGoaParser.readObjects reports its own
     * errors as QueryServiceException.
     */
    public QueryResult readObjects(RepObjectKey[] objectKeys) throws QueryServiceException, RepNotAvailableException, UserNotAuthorizedException {
        String lreadOutput = null;
        IGoaRenderer lrender = createRenderer();
        String lreadInput = lrender.readObjects(objectKeys);

        try {
            lreadOutput = executeRemoteRead(lreadInput, HmiClFactory.GOA_READ_METHOD);
        } catch (RepositoryException e) {
            // The exception's message text fills the {0} placeholder of the log message.
            logger.log(Level.ERROR, "IBF.aiibapi.001526", "Unable to read rep objects: {0} :", e, new Object[]{e.getBabelMessage().toString()});
            throw new QueryServiceException(e.getBabelMessage(), e);
        }

        IGoaParser lparser = createParser();
        return lparser.readObjects(lreadOutput);
    }

    /**
     * Lazily creates the shared renderer. Repeated calls return the same object.
     */
    private IGoaRenderer createNavigationRenderer() {
        if (renderer != null) {
            return renderer;
        }
        renderer = new GoaRenderer();
        return renderer;
    }

    private IGoaRenderer createRenderer() {
        if (renderer != null) {
            return renderer;
        }
        renderer = new GoaRenderer();
        return renderer;
    }


    /**
     * Compares the server release with XI_70_N. Example: a release that compares equal gives 0, so
     * QueryResultParser7_0 is created and cached. A lower release gives a negative value, is
     * logged and throws UnreachableException. Nothing is cached in that case, so each later call
     * checks again.
     */
    private QueryResultParser createNavigationParser() {

        if (naviParser != null) {
            return naviParser;
        }

        ApplCompLevel serverRelease = repConnectionSettings.getServerRelease();

        if (serverRelease.compareTo(ApplCompLevel.Constants.XI_70_N) >= 0) {
            naviParser = new QueryResultParser7_0();
            return naviParser;
        } else if (serverRelease.compareTo(ApplCompLevel.Constants.XI_70_N) < 0) {
            logger.error("IBF.aiibapi.001527", "Cannot create navigation parser: Release not supported: ", (Throwable) null);
            throw new UnreachableException();
        }

        logger.error("IBF.aiibapi.001527", "Cannot create navigation parser: Release not supported: ", (Throwable) null);
        throw new UnreachableException();
    }

    /**
     * Same release check as createNavigationParser, but it creates and caches a GoaParser7_0 for
     * reading objects.
     */
    private IGoaParser createParser() {
        if (goaParser != null) {
            return goaParser;
        }

        ApplCompLevel serverRelease = repConnectionSettings.getServerRelease();

        if (serverRelease.compareTo(ApplCompLevel.Constants.XI_70_N) >= 0) {
            goaParser = new GoaParser7_0();
            return goaParser;
        } else if (serverRelease.compareTo(ApplCompLevel.Constants.XI_70_N) < 0) {
            logger.error("IBF.aiibapi.001527", "Cannot create navigation parser: Release not supported: ", (Throwable) null);
            throw new UnreachableException();
        }

        logger.error("IBF.aiibapi.001527", "Cannot create navigation parser: Release not supported: ", (Throwable) null);
        throw new UnreachableException();
    }

    /**
     * Sends one serialized request to the given HMI method and returns the raw reply string.
     * HmiCoreException is turned into whatever exception ExceptionAnalyzer builds. HmiMethodFault
     * is wrapped in UnexpectedException.
     */
    private String executeRemoteRead(String serInput, UriElement methodId) throws QueryServiceException, UserNotAuthorizedException, RepNotAvailableException, RepositoryException{
        // Capacity 1, because the map only ever holds the single "body" entry.
        Map<String, String> linputParam = new HashMap<String, String>(1);
        linputParam.put("body", serInput);

        try {
            HmiMethodInput linput = new HmiMethodInput(linputParam);

            // Logs only when DEBUG is enabled for this class's logger.
            SerialUtils.logHMIRequest(logger, "goa", serInput);
            HmiMethodOutput loutput = goaClient.invokeMethod(methodId, linput);

            String returnString = loutput.getReturnString();

            SerialUtils.logHMIResponse(logger, "goa", returnString);
            return returnString;

        } catch (HmiCoreException e) {
            // The analyzer decides which exception type reaches the caller.
            throw ExceptionAnalyzer.analyseHmiCoreException(e);
        } catch (HmiMethodFault e) {
            UnexpectedException ex = new UnexpectedException(e);
            throw ex;
        }

    }
}
