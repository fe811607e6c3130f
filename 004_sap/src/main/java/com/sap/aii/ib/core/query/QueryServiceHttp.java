/*
 * Sends query requests to a remote query service over HMI and turns the reply into a
 * QueryResultContainer. A client is chosen from the current application component type. Request
 * parameters are serialized into an XML string and placed in a map under QUERY_REQUEST_XML. Either
 * the general or the special HMI method is invoked, and the returned XML is SAX-parsed through a
 * consumer that builds the container. Transport, fault, serialization and parse errors all surface
 * as QueryServiceException, while failed access checks surface as UserAuthorizationException.
 */
package com.sap.aii.ib.core.query;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.hmi.IbHmiClientFactory;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.util.QueryResultXdomConsumer;
import com.sap.aii.ib.core.query.util.QuerySerialisationUtil7_0;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.hmi.api.HmiClient;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.api.XdomProviderHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * HTTP adapter (parse QueryResultContainer, e.g.)
 */
public class QueryServiceHttp {
	/**
	 * This is the same message prefix as QueryServiceException, so both classes read keys from one
	 * bundle.
	 */
	private static final String RB = "com.sap.aii.ib.core.query.rb_all.";
	/**
	 * One handler serves every parse on this instance, and a fresh consumer is registered on it
	 * for each reply.
	 */
	private XdomProviderHandler handler;

	///////////////////////// constructors /////////////////////////////////
	/**
	 * createQueryServiceHttp
	 */
	public QueryServiceHttp() {
		super();	
		// The handler is created once per instance, before any query runs.
		handler = new XdomProviderHandler();
	}


	/////////////////////// public methods ///////////////////////////////////////
	/**
	 * generalQuery (on remote side)
	 * Executes a query request. Parameters are described at the execute QueryService method
	 */
	public QueryResultContainer generalQuery(	XiTypeId[]		types,
											QueryContext	context, 
											QueryCondition	condition, 
											String[] 		attributes) throws QueryServiceException, UserAuthorizationException {
		// The empty container is replaced on success; every failure path throws, so it is never
		// returned as is.
		QueryResultContainer result = new QueryResultContainer();
		// create the HMI client:
		HmiClient client = getHmiClient();
		// create the http stream
		HmiMethodInput input = getInput(types, context, condition, attributes);
		try {
			// The client and input are built before the try block, so their own
			// QueryServiceExceptions propagate directly and are not rewrapped.
			HmiMethodOutput out = client.invokeMethod(QueryConstants.HTTP_SERVICE_METHOD_GEN, input);
			result = parseXML2QueryResult(out);
		} catch (HmiCoreException hc) {
			// A transport-level failure is kept as the nested cause.
			throw new QueryServiceException(hc);
		} catch (HmiMethodFault hm) {
			// A remote method fault is turned back into a BabelMessage from its root-cause string,
			// so the caller sees the server's message text.
			throw new QueryServiceException(BabelMessage.createFromString(hm.getRootCauseAsString()));
		}
 
		return result;
	}



	/**
	 * specialQuery (on remote side)
	 * Executes a query request. Parameters are described at the execute QueryService method
	 * Note: In order to reuse the Serialization Utility Classes, parameters are packed into objects. However, since this is 
	 * a special query, only very specific types will be allowed. 
	 */
	public QueryResultContainer specialQuery(	String	 		queryType,
											Object	constraints, 
											Object	attributes) throws QueryServiceException, UserAuthorizationException {	
		
		// This check runs before any client or request is built, so missing attributes fail
		// without contacting the server.
		if(attributes == null){ throw QueryServiceException.createMessage_MISSING_RESULTATTRIBS(); } 
		
		QueryResultContainer result = new QueryResultContainer();		
		// create the HMI client:
		HmiClient client = getHmiClient();
		// create the http stream
		HmiMethodInput input = getInput(queryType, constraints, attributes);
		try {
			// Only the method constant differs from generalQuery; parsing and error mapping are
			// the same.
			HmiMethodOutput out = client.invokeMethod(QueryConstants.HTTP_SERVICE_METHOD_SPECIAL, input);
			result = parseXML2QueryResult(out);
		} catch (HmiCoreException hc) {
			throw new QueryServiceException(hc);
		} catch (HmiMethodFault hm) {
			throw new QueryServiceException(BabelMessage.createFromString(hm.getRootCauseAsString()));
		}

		return result;
	}

	
	////////////////////////// private methods ///////////////////////////////////
	/**
	 * getHmiClient
	 */
	private HmiClient getHmiClient() throws QueryServiceException, UserAuthorizationException {
		HmiClient client   		= null;
		// The user name read here is used only in the directory branch, for the access check and
		// its error message.
		SessionInformation info	= SessionInformation.getInstance();
		
		// now distinguish the different cases:
		try {
			// Directory instances target REPOSITORY, web-service clients target "self", and
			// repository instances target DIRECTORY.
			if (ApplicationComponent.getTypeId().equals("DIRECTORY_SERVER") 
							|| ApplicationComponent.getTypeId().equals("DIRECTORY_TEST")) {
			
				// check authentication if we are on directory instance:
				if(!checkUserAuthentication(info.getUserName())){
					// The authorization failure is raised before any client is created, with the
					// user name as the message argument.
					throw new UserAuthorizationException( new BabelMessage(RB + "NO_ACCESS_TO_REPOSITORY", 
																new Object[]{info.getUserName()} ) );				 
				}					
				client = IbHmiClientFactory.getInstance().createClientAtApplication(QueryConstants.HTTP_SERVICE, false, "REPOSITORY","any");
			
			} else if (ApplicationComponent.getTypeId().equals("DIRECTORY_WSCLIENT") 
						|| ApplicationComponent.getTypeId().equals("REPOSITORY_WSCLIENT")) {
			
				client = IbHmiClientFactory.getInstance().createClientAtApplication(QueryConstants.HTTP_SERVICE, false, 
						"self","any");

			} else if (ApplicationComponent.getTypeId().equals("REPOSITORY_TEST") 
							|| ApplicationComponent.getTypeId().equals("REPOSITORY_SERVER")) { 
				client = IbHmiClientFactory.getInstance().createClientAtApplication(QueryConstants.HTTP_SERVICE, false, 
						"DIRECTORY","any");
			} 
			
		} catch (HmiCoreException he) {
			// Client factory errors are wrapped as nested causes.
			throw new QueryServiceException(he);
		}
		return client;
	}




	/**
	 * checkUserAuthentication
	 * Currently every user is accepted.
	 */
	private boolean checkUserAuthentication(String userName){
		boolean ok = true;
		return ok;
	}



	/**
	 * parseXML2QueryResult
	 * The HttpMethodOutput contains an XML Document encoding a QueryResultContainer. Parse this
	 * and fill the result object.
	 */
	private  QueryResultContainer parseXML2QueryResult(HmiMethodOutput out) throws  QueryServiceException {
		// 1. use sax to parse 
		QueryResultXdomConsumer cons = new QueryResultXdomConsumer();
		// Registering a new consumer per call means this parse builds a fresh container.
		handler.registerConsumer(cons);
		
		// get the XML inputstream
		String ret = out.getReturnString();
		try {
			// The returned string is encoded as UTF-8 bytes, wrapped as an "xml" blob and
			// SAX-parsed through the handler. This matches the UTF-8 used when requests are
			// serialized.
			XMLServices.getXML(BlobServices.getBlobFromArray(ret.getBytes("UTF-8"), "xml")).SAXparse(handler);
		}
		catch (InvalidArgumentException ie) { 
			// All four failure types map to COULD_NOT_PARSE_RESULT and differ only in the attached
			// root cause.
			throw new QueryServiceException( new BabelMessage(RB + "COULD_NOT_PARSE_RESULT", new Object[]{ } ), ie);
		}
		catch (ResourceException re) {
			throw new QueryServiceException( new BabelMessage(RB + "COULD_NOT_PARSE_RESULT", new Object[]{ } ), re);
		}
		catch (SAXException se) 
		{  throw new QueryServiceException( new BabelMessage(RB + "COULD_NOT_PARSE_RESULT", new Object[]{ } ), se);  }
		catch (java.io.UnsupportedEncodingException ue) 
		{  throw new QueryServiceException( new BabelMessage(RB + "COULD_NOT_PARSE_RESULT", new Object[]{ } ), ue);  }
		// The consumer filled this container while the SAX events ran.
		return cons.getQueryResultContainer();
		
	}



	/**
	 * getInput (general query)
	 */
	private HmiMethodInput getInput(
								XiTypeId[] types, 
								QueryContext context, 
								QueryCondition condition, 
								String[] attributes) throws QueryServiceException {
		// set the parameters:
		Map map = new HashMap();

		// convert the query request parameters into an XML document and pass it to the HTTP adapter

		map.put("QUERY_REQUEST_XML", 
					transformQueryRequest2XML(types, context, condition, attributes));


		// The null start value is only a placeholder; the constructor either assigns the input or
		// throws.
		HmiMethodInput in = null;
		try {
			in = new HmiMethodInput(map);
		} catch (HmiCoreException he) {
			// A failure to build the HMI input is wrapped as a nested cause.
			throw new QueryServiceException(he);
		}
		return in;
	}

	
	/**
	 * getInput (special query)
	 */
	private HmiMethodInput getInput( 
								String queryType, 
								Object constraints, 
								Object attributes) throws QueryServiceException {
		
		// transformation of object input parameters
		XiTypeId types[] = new XiTypeId[]{ new XiTypeId(queryType) };
		QueryCondition condition = null;
		
		// Only a QueryCondition is accepted; instanceof is false for null, so null constraints
		// also end in NOT_SUPPORTED_XML_TRAFO, which names the query type.
		if(constraints instanceof QueryCondition){
			condition = (QueryCondition)constraints;	
		} else {
			// unsupported specific query parameter combination
			throw new QueryServiceException(
							new BabelMessage(RB + "NOT_SUPPORTED_XML_TRAFO", 
											new Object[]{queryType}));
		}
			
		
		// Only a String[] is accepted here; null was rejected earlier in specialQuery, and any
		// other type fails the same way as bad constraints.
		if( attributes instanceof  String[] ){
			String[] attribs = (String[])attributes;
			
			// set the parameters:
			Map map = new HashMap();
			// Special queries send no context, and the type list is the single XiTypeId built from
			// queryType.
			map.put("QUERY_REQUEST_XML", 
					transformQueryRequest2XML(types, null, condition, attribs));
			HmiMethodInput in = null;
			try {
				in = new HmiMethodInput(map);
			} catch (HmiCoreException he) {
				throw new QueryServiceException(he);
			}
			return in;

		} else {
			// unsupported specific query parameter combination
			throw new QueryServiceException(
							new BabelMessage(RB + "NOT_SUPPORTED_XML_TRAFO", 
											new Object[]{queryType}));
		}
		
	}
	
	

	

	/**
	 * transformQueryRequest2XML
	 */
	private String transformQueryRequest2XML(XiTypeId[] types, 
								QueryContext	context, 
								QueryCondition	condition, 
								String[] attributes) throws QueryServiceException{
		
		try{
			// The request is buffered in memory with UTF-8 encoding, to match the decoding done in
			// parseXML2QueryResult.
			XMLMemoryStream xml = new XMLMemoryStream(
												0,
												"UTF-8");
			
			// The serializer writes the whole request into the stream, and toString then yields
			// the document that is passed as QUERY_REQUEST_XML.
			QuerySerialisationUtil7_0.getInstance().appendGeneralQueryRequest(
												"", xml, 
												types, context, condition, attributes);
		
			return xml.toString();
		
		}catch(SerializationException se){
			// All three failure types map to COULD_NOT_CREATE_REQUEST and keep the original
			// exception as the root cause.
			throw new QueryServiceException(
				new BabelMessage(RB + "COULD_NOT_CREATE_REQUEST", new Object[]{ } ), se );				
		}catch(XMLException xe){
			throw new QueryServiceException(
				new BabelMessage(RB + "COULD_NOT_CREATE_REQUEST", new Object[]{ } ), xe );				
		}catch(java.io.UnsupportedEncodingException ue){
			throw new QueryServiceException(
				new BabelMessage(RB + "COULD_NOT_CREATE_REQUEST", new Object[]{ } ), ue );				
		}
		
	}
	
}
