/*
 * Runs a general repository query. A renderer chosen by the server release turns the definition
 * into a string, which is sent through the HMI client under the GENERIC method; a parser for the
 * same release reads the reply. Renderer and parser are created on the first call and kept in
 * fields for all later calls. Serialization and parsing failures become UnexpectedException, and
 * repository errors from the remote call become QueryServiceException.
 */
package com.sap.aii.repclient.query;

import com.sap.aii.repclient.api.obj.ExceptionAnalyzer;
import com.sap.aii.repclient.api.obj.QueryServiceException;
import com.sap.aii.repclient.api.obj.RepNotAvailableException;
import com.sap.aii.repclient.api.obj.RepositoryException;
import com.sap.aii.repclient.api.obj.UserNotAuthorizedException;
import com.sap.aii.repclient.api.query.IQueryService;
import com.sap.aii.repclient.api.query.QueryDefinition;
import com.sap.aii.repclient.api.query.QueryResult;
import com.sap.aii.repclient.connection.HmiClFactory;
import com.sap.aii.repclient.connection.RepConnectionSettings;
import com.sap.aii.repclient.misc.SerialUtils;
import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.hmi.api.HmiClient;
import com.sap.aii.util.hmi.api.HmiCoreException;
import com.sap.aii.util.hmi.api.HmiMethodFault;
import com.sap.aii.util.hmi.api.HmiMethodInput;
import com.sap.aii.util.hmi.api.HmiMethodOutput;
import com.sap.aii.util.hmi.api.UriElement;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.BaseException;
import com.sap.aii.util.misc.api.UnexpectedException;
import com.sap.aii.util.misc.api.UnreachableException;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class QueryService implements IQueryService {

	private final RepConnectionSettings repConnectionSettings;
	private HmiClient queryClient;
	/**
	 * Set on the first query and reused after that, so later calls ignore any change in the server
	 * release.
	 */
	private QueryDefinitionRenderer renderer;
	private QueryResultParser parser;

	/**
	 * Render output meaning nothing needs to be sent; generalQuery then returns an empty result
	 * without a remote call.
	 */
	static final String EXITTYPE = "$EXIT";

	private static final Logger logger = Logger.getLogger(QueryService.class
			.getName());

	private final UriElement methodNameGenericQuery;

	public QueryService(RepConnectionSettings repConnectionSettings)
			throws MalformedURLException, BaseException {
		super();

		this.repConnectionSettings = repConnectionSettings;

		// Remote method name invoked for every query.
		methodNameGenericQuery = UriElement.getInstanceFromUriString("GENERIC");

		queryClient = HmiClFactory.getQueryClient(repConnectionSettings);
	}

	public QueryResult generalQuery(QueryDefinition def)
			throws QueryServiceException, UserNotAuthorizedException,
			RepNotAvailableException {
		ApplCompLevel clientRelease = repConnectionSettings
				.getClientRelease();
		ApplCompLevel serverRelease = repConnectionSettings
				.getServerRelease();
		try {
			QueryDefinitionRenderer queryRenderer = createRenderer(
					serverRelease, clientRelease);
			String lqueryInput = queryRenderer.render(def);
			if (lqueryInput.equals(EXITTYPE)) {
				return new QueryResult();
			}
			String lqueryOutput;
			try {
				lqueryOutput = executeRemoteQuery(lqueryInput);
			} catch (RepositoryException e) {
				logger.error("IBF.aiibapi.001546",
						"General query failed: ", e); //$NON-NLS-1$ //$NON-NLS-2$
				throw new QueryServiceException(
						e.getBabelMessage(), e);
			}
			QueryResultParser queryParser = createParser(serverRelease, clientRelease);
			return queryParser.parse(lqueryOutput);
		} catch (QuerySerializationException e) {
			logger.error("IBF.aiibapi.001546",
					"General query failed: ", e); //$NON-NLS-1$ //$NON-NLS-2$
			throw new UnexpectedException(e);
		} catch (QueryParsingException e) {
			logger.error("IBF.aiibapi.001546",
					"General query failed: ", e); //$NON-NLS-1$ //$NON-NLS-2$
			throw new UnexpectedException(e);
		}
	}

	/**
	 * 
	 * Invoke the HMI call to execute the query
	 * 
	 * @param serQueryInput
	 *            The serialized query.
	 * @return The serialized query result.
	 * @throws QueryServiceException
	 * @throws UserNotAuthorizedException
	 * @throws RepNotAvailableException
	 * @throws RepositoryException
	 */
	private String executeRemoteQuery(String serQueryInput)
			throws QueryServiceException, UserNotAuthorizedException,
			RepNotAvailableException, RepositoryException {

		SerialUtils.logHMIRequest(logger, "query", serQueryInput); //$NON-NLS-1$

		Map<String, String> linputParam = new HashMap<String, String>(1);
		// The serialized query is sent as the single input parameter QUERY_REQUEST_XML.
		linputParam.put("QUERY_REQUEST_XML", serQueryInput); //$NON-NLS-1$
		// invoke HMI LayerCall

		try {
			HmiMethodInput linput = new HmiMethodInput(linputParam);
			HmiMethodOutput loutput = queryClient.invokeMethod(
					methodNameGenericQuery, linput);
			String queryReturnString = loutput.getReturnString();

			SerialUtils.logHMIResponse(logger, "query", queryReturnString); //$NON-NLS-1$

			return queryReturnString;
		} catch (HmiCoreException e) {
			// ExceptionAnalyzer classifies core transport errors and its result is thrown; method
			// faults become UnexpectedException.
			throw ExceptionAnalyzer.analyseHmiCoreException(e);
		} catch (HmiMethodFault e) {
			throw new UnexpectedException(e);
		}

	}

	/**
	 * Creates the renderer for the query definition.
	 */
	private QueryDefinitionRenderer createRenderer(ApplCompLevel repLevel,
			ApplCompLevel apiLevel) {
		// Returns the cached renderer if there is one. Otherwise CurrentLevel selects
		// QueryDefinitionRenderer7_0, XI_30_N selects QueryDefinitionRenderer3_0, and any other
		// level throws UnreachableException.
		if (renderer != null) {
			return renderer;
		}
		if (repLevel.equals(ApplCompLevel.Constants.CurrentLevel)) {

			renderer = new QueryDefinitionRenderer7_0();
			return renderer;
		}
		if (repLevel.equals(ApplCompLevel.Constants.XI_30_N)) {
			renderer = new QueryDefinitionRenderer3_0();
			return renderer;
		}
		throw new UnreachableException();
	}

	/**
	 * Creates the parser for the query result.
	 */
	private QueryResultParser createParser(ApplCompLevel repLevel,
			ApplCompLevel apiLevel) {
		// Same choice as createRenderer. The cached parser is reused across calls, and its parse
		// starts with init, which clears the role list left from an earlier call.
		if (parser != null) {
			return parser;
		}
		if (repLevel.equals(ApplCompLevel.Constants.CurrentLevel)) {
			parser = new QueryResultParser7_0();
			return parser;
		}
		if (repLevel.equals(ApplCompLevel.Constants.XI_30_N)) {
			parser = new QueryResultParser3_0();
			return parser;
		}
		throw new UnreachableException();
	}

}
