/*
 * Carries the outcome of one HMI call back to the client: the method output, a method fault, or a
 * framework HmiCoreException, tagged with client and request GUIDs and a control flag. As with
 * HmiRequest, getState turns the object into a GDI and setState rebuilds it. renderGdi and
 * parseGdi wrap those two calls, and render and parse add the GdiCharStreamer string step on top.
 * createRenderedResponseFromCoreException is the path for reporting a framework failure: it builds
 * a response that carries only the exception. If even rendering that fails, it returns a fixed,
 * pre-rendered string, so the caller always gets some text back. Failures in getState or setState
 * are logged and rethrown as rendering or parsing errors.
 */
package com.sap.aii.util.hmi.core.msg;

import com.sap.aii.util.hmi.api.HmiCoreException;
import com.sap.aii.util.hmi.api.HmiMethodFault;
import com.sap.aii.util.hmi.api.HmiMethodOutput;
import com.sap.aii.util.hmi.core.gdi2.GdiCharStreamer;
import com.sap.aii.util.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.util.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.util.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.util.hmi.core.gdi2.GenericallyRepresentable;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.GUIDFactory;
import com.sap.aii.util.misc.api.HelperFunctions;
import com.sap.guid.IGUID;

/**
 * HmiResponse should encapsulate the 'result' of a web service
 * method call. The result can either be a return value, or a
 * fault (in the case the called web service threw an exception).
 * Otherwise it can also contain a message about a problem occured on
 * the web service framework side.
 *
 */
public class HmiResponse implements GenericallyRepresentable
{
	/**
	 * Shared by all instances; the emergency path writes its failure here before falling back to
	 * the constant text.
	 */
	private static final Logger sLogger = Logger.getLogger(HmiResponse.class.getName());


	// the 'owner' of the corresponding web service methodcall
	private IGUID iClientId;
	// the id of the web service call request, for which this
	// object carries the response
	private IGUID iRequestId;
	// the result of the web service method call (i.e. the return value)
	private HmiMethodOutput iMethodOutput;
	// methodfault if the called web service threw an exception
    private HmiMethodFault iMethodFault;
	// the exception from the server framework, in case something
	// happened in the server framework
	private HmiCoreException iCoreException;
	
	// control information, currently just to signal, that this
	// response should be interpreted as an acknowledge of destruction
	// of clientid from the client-response (i.e. served proxy object)
	private int iControlFlag;
	
	/**
	 * Responses built locally carry "1.0"; parsed responses carry the peer's value, or "1.0" when
	 * the attribute is absent.
	 */
	private String iHmiSpecVersion;

	// this response is sent as an emergency response when the server
	// throws exceptions, and serialising the coreexception itself
	// throws an exception
	private static String sEmergencyResponse = 
		"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" +
		"<instance typeid=\"com.sap.aii.util.hmi.core.msg.HmiResponse\">" +
		"<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"ClientId\">" +
			"<value index=\"0\" isnull=\"false\">2519c060ed2011d7afb1c9fc0a140a6c</value></attribute>" +
		"<attribute isleave=\"false\" name=\"MethodOutput\">" +
			"<value index=\"0\" isnull=\"true\"></value></attribute>" +
		"<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"HmiSpecVersion\">" +
			"<value index=\"0\" isnull=\"false\">1.0</value></attribute>" +
		"<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"RequestId\">" +
			"<value index=\"0\" isnull=\"false\">2516b320ed2011d7a0c9c9fc0a140a6c</value></attribute>" +
		"<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"ControlFlag\">" +
			"<value index=\"0\" isnull=\"false\">0</value></attribute>" +
		"<attribute isleave=\"false\" name=\"MethodFault\">" +
			"<value index=\"0\" isnull=\"true\"></value></attribute>" +
		"<attribute isleave=\"false\" name=\"CoreException\">" +
			"<value index=\"0\" isnull=\"false\">" +
				"<instance typeid=\"com.sap.aii.util.hmi.api.HmiCoreException\">" +
					"<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"Severity\">" +
						"<value index=\"0\" isnull=\"false\">FATAL</value></attribute>" +
					"<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"OriginalStackTrace\">" +
						"<value index=\"0\" isnull=\"true\"></value></attribute>" +
					"<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"SubtypeId\">" +
						"<value index=\"0\" isnull=\"false\">UNEXPECTED_SERVER_EXCEPTION</value></attribute>" +
					"<attribute isleave=\"true\" leave_encoding=\"none\" leave_typeid=\"string\" name=\"LocalizedMessage\">" +
						"<value index=\"0\" isnull=\"false\">Emergency message -- server could not render HmiResponse with HmiCoreException! See server log for details!</value></attribute>" +
				"</instance>" +
			"</value>" +
		"</attribute>" +
		"</instance>";


	/**
	 * Attribute names handed to GenericAttributes in getState; setState reads each of these names
	 * separately.
	 */
	private static String[] sAttributeNames =
		{
			"ClientId", "RequestId", "MethodOutput", "MethodFault", "CoreException",
			"ControlFlag", "HmiSpecVersion"
		};
	

	/**
	 * No checks are made, so output, fault and core exception may be set in any combination,
	 * including all of them or none.
	 */
	private HmiResponse(
		IGUID aClientId,
		IGUID aRequestId,
		HmiMethodOutput aMethodOutput,
        HmiMethodFault aMethodFault,
		HmiCoreException aCoreException,
		int aControlFlag)
	{
		iClientId = aClientId;
		iRequestId = aRequestId;
		iMethodOutput = aMethodOutput;
        iMethodFault = aMethodFault;
		iCoreException = aCoreException;
		iControlFlag = aControlFlag;
		// The spec version is not a parameter; each locally built response claims "1.0".
		iHmiSpecVersion = "1.0";
	}

	/**
	 * Unlike HmiRequest.createRequest, the ids come from the caller and are not generated; null
	 * ids are allowed because getState checks both ids for null.
	 */
	public static HmiResponse createResponse(
		IGUID aClientId,
		IGUID aRequestId,
		HmiMethodOutput aMethodOutput,
        HmiMethodFault aMethodFault,
		HmiCoreException aCoreException,
		int aControlFlag)
	{
		return new HmiResponse(
						aClientId,
						aRequestId,
						aMethodOutput,
                        aMethodFault,
						aCoreException,
						aControlFlag);
	}

	public IGUID getClientId()
	{
		return iClientId;
	}

	public IGUID getRequestId()
	{
		return iRequestId;
	}

	public HmiMethodOutput getMethodOutput()
	{
		return iMethodOutput;
	}
	
	public HmiMethodFault getMethodFault()
	{
	    return iMethodFault;
	}

	public HmiCoreException getCoreException()
	{
		return iCoreException;
	}

	public int getControlFlag()
	{
		return iControlFlag;
	}
	
	public String getHmiSpecVersion()
	{
		return iHmiSpecVersion;
	}
	
	/**
	 * Uses the same numeric values, 0 and 1, as HmiRequest.ControlFlags; nothing checks
	 * iControlFlag against these constants.
	 */
	public interface ControlFlags
	{
		public static final int None = 0;
		public static final int ClientDestructionAcknowledge = 1;
	}

	// method used in the case the framework itself wants to report
	// a failure to the client

	public static String createRenderedResponseFromCoreException(
		IGUID aClientId,
		IGUID aRequestId,
		HmiCoreException aCoreException)
	{
		// Output and fault are null and the control flag is None, so only the core exception
		// reaches the client.
		try {
			HmiResponse lResponse =
				new HmiResponse(aClientId, aRequestId, null, null, aCoreException, HmiResponse.ControlFlags.None);
			// Rendering goes through renderGdi and getState, whose rendering error is caught below
			// along with anything the streamer throws.
			GenericDataInstance lResponseAsGdi = renderGdi(lResponse);
			String lResponseAsString = GdiCharStreamer.gdiToString(lResponseAsGdi);
			return lResponseAsString;
		}
		catch (Exception e)
		{
			String lMsg = 
				new StringBuffer()
						.append("createRenderedResponseFromCoreException: caught unexpected exception:\n")
						.append(HelperFunctions.getThrowableAsString(e))
						.toString();
			sLogger.error(lMsg);
			// The fallback text is a constant, so the client and request ids inside it are fixed
			// literals, not aClientId or aRequestId.
			return sEmergencyResponse;
		}		
	}

	
	// statics

	private HmiResponse()
	{}


	/**
	 * Shared by render and createRenderedResponseFromCoreException, so both build the GDI the same
	 * way.
	 */
	public static GenericDataInstance renderGdi(HmiResponse aResponse) throws HmiCoreException
	{
		GenericDataInstance lResponseAsGdi = aResponse.getState();
		return lResponseAsGdi;
	}

	public static HmiResponse parseGdi(GenericDataInstance aResponse) throws HmiCoreException
	{
		// The no-argument constructor leaves every field unset until setState fills it.
		HmiResponse lResponse = new HmiResponse();
		lResponse.setState(aResponse);
		return lResponse;
	}

	public static String render(HmiResponse aResponse) throws HmiCoreException
	{
		GenericDataInstance lResponseAsGdi = renderGdi(aResponse);
		String lResponseAsString = GdiCharStreamer.gdiToString(lResponseAsGdi);

		return lResponseAsString;
	}

	public static HmiResponse parse(String aResponse) throws HmiCoreException
	{
		// A string that does not stream into a GDI fails here, before parseGdi runs.
		GenericDataInstance lResponseAsGdi = GdiCharStreamer.stringToGdi(aResponse);
		HmiResponse lResponse = parseGdi(lResponseAsGdi);
		return lResponse;
	}


	// gdi rendering/parsing

	public void setState(GenericDataInstance aState) throws HmiCoreException
	{
		try
		{
			// Each attribute is read at value index 0. If a mandatory attribute is missing,
			// calling a method on the null result throws, and the catch below turns that into a
			// parsing error.
			String lRequestId = aState.getAttributes().getValue("RequestId").getString(0);
			iRequestId = GUIDFactory.getInstance().parseHexGUID(lRequestId);
			String lClientId = aState.getAttributes().getValue("ClientId").getString(0);
			iClientId = GUIDFactory.getInstance().parseHexGUID(lClientId);
			GenericDataInstance lMethodOutput =
				aState.getAttributes().getValue("MethodOutput").getGenericDataInstance(0);
			// Output, fault and core exception are each decoded by their own type's parseGdi from
			// the child instance at index 0.
			iMethodOutput = HmiMethodOutput.parseGdi(lMethodOutput);
			GenericDataInstance lMethodFault =
			    aState.getAttributes().getValue("MethodFault").getGenericDataInstance(0);
			iMethodFault = HmiMethodFault.parseGdi(lMethodFault);
			GenericDataInstance lCoreException =
				aState.getAttributes().getValue("CoreException").getGenericDataInstance(0);
			iCoreException = HmiCoreException.parseGdi(lCoreException);

			// Text that is not a decimal integer throws NumberFormatException, which ends as a
			// parsing error.
			iControlFlag = Integer.parseInt(aState.getAttributes().getValue("ControlFlag").getString(0));
			
			GenericAttributeMultivalue lHmiSpecVersion = aState.getAttributes().getValue("HmiSpecVersion");
			// This is the only attribute here that may be absent; the fallback equals what the
			// constructor sets.
			iHmiSpecVersion = lHmiSpecVersion == null ? "1.0" : lHmiSpecVersion.getString(0);
		}
		catch (Exception e)
		{
			// Every exception is logged with its full stack trace and then rethrown as a parsing
			// error that carries the same text.
			String lMsg = 
				new StringBuffer()
						.append("Unexpected exception!\n")
						.append(HelperFunctions.getThrowableAsString(e))
						.toString();
			sLogger.error("Parsing GDI (method setState): " + lMsg);
			throw HmiCoreException.newParsingError(getClass().getName(), lMsg);
		}
	}


	public GenericDataInstance getState() throws HmiCoreException
	{
		try
		{
			// A null id is passed on as a null value instead of failing, so a response can still
			// be rendered when the caller had no id.
			String lRequestIdAsString = (iRequestId == null) ? null : iRequestId.toHexString();
			GenericAttributeMultivalue lRequestId = new GenericAttributeMultivalue(lRequestIdAsString);
			String lClientIdAsString = (iClientId == null) ? null : iClientId.toHexString();
			GenericAttributeMultivalue lClientId = new GenericAttributeMultivalue(lClientIdAsString);

			// The field may be null, for example in a response built by
			// createRenderedResponseFromCoreException; the null is handed to each type's renderGdi
			// as it is.
			GenericDataInstance lMethodOutputGdi = HmiMethodOutput.renderGdi(iMethodOutput);
			GenericAttributeMultivalue lMethodOutput = new GenericAttributeMultivalue(lMethodOutputGdi);
			
			GenericDataInstance lMethodFaultAsGdi = HmiMethodFault.renderGdi(iMethodFault);
		    GenericAttributeMultivalue lMethodFault = new GenericAttributeMultivalue(lMethodFaultAsGdi);
			
			GenericDataInstance lCoreExceptionAsGdi = HmiCoreException.renderGdi(iCoreException);
			GenericAttributeMultivalue lCoreException = new GenericAttributeMultivalue(lCoreExceptionAsGdi);

			// The control flag travels as its decimal string, for example None becomes "0".
			String lControlFlagAsString = String.valueOf(iControlFlag);
			GenericAttributeMultivalue lControlFlag = new GenericAttributeMultivalue(lControlFlagAsString);
			
			GenericAttributeMultivalue lHmiSpecVersion = new GenericAttributeMultivalue(iHmiSpecVersion);			

			GenericAttributes lAttributes =
				new GenericAttributes(
					sAttributeNames,
					new GenericAttributeMultivalue[]{ 
						lRequestId,
						lClientId,
						lMethodOutput,
						lMethodFault,
						lCoreException,
						lControlFlag,
						lHmiSpecVersion });
			// The runtime class name is used as the type id; for this class it equals the typeid
			// written in sEmergencyResponse.
			return new GenericDataInstance(getClass().getName(), lAttributes);
		}
		catch (Exception e)
		{
			String lMsg =
				new StringBuffer()
						.append("Unexpected exception!\n")
						.append(HelperFunctions.getThrowableAsString(e))
						.toString();
			sLogger.error("Rendering into GDI (method getState): " + lMsg);
			// Any exception while building the GDI, including one from the nested renderGdi calls,
			// is logged and rethrown as a rendering error.
			throw HmiCoreException.newRenderingError(getClass().getName(), lMsg);
		}
	}
}
