/*
 * Holds what is needed to identify and run one HMI method call, and converts it to and from a
 * generic data instance (GDI) and, through GdiCharStreamer, to and from a string. A sender builds
 * a request with createRequest, which assigns a fresh request GUID, and then calls render, which
 * runs getState and then gdiToString. A receiver calls parse, which runs stringToGdi and then
 * setState on an empty instance. getState and setState use the same fourteen attribute names, so a
 * field added on one side must also be handled on the other. A failure in either direction is
 * logged and rethrown as an HmiCoreException rendering or parsing error.
 */
package com.sap.aii.util.hmi.core.msg;

import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.hmi.api.HmiClientFactory;
import com.sap.aii.util.hmi.api.HmiCoreException;
import com.sap.aii.util.hmi.api.HmiMethodInput;
import com.sap.aii.util.hmi.api.UriElement;
import com.sap.aii.util.hmi.core.gdi2.GdiCharStreamer;
import com.sap.aii.util.hmi.core.gdi2.GdiForPrimitives;
import com.sap.aii.util.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.util.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.util.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.util.hmi.core.gdi2.GenericallyRepresentable;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.GUIDFactory;
import com.sap.aii.util.misc.api.HelperFunctions;
import com.sap.aii.util.misc.api.Language;
import com.sap.guid.IGUID;

/**
 * HmiRequest represents an HMI method call.
 * 
 * It represents the information that is necessary to identify and execute an
 * HMI web service method call.
 * 
 */
public class HmiRequest implements GenericallyRepresentable
{
	/**
	 * Shared by all instances and named after HmiClientFactory, so errors from this class are
	 * logged under that logger's name.
	 */
	private static final Logger sLogger = Logger.getLogger(HmiClientFactory.class.getName());


	/**
	 * Set either by createRequest from a newly generated GUID or by setState from the hex string
	 * the peer sent.
	 */
	private IGUID iRequestId;
	private boolean iRequiresSession;
	private UriElement iServiceId;
	private UriElement iMethodId;
	private HmiMethodInput iMethodInput;
	private String iServerLogicalSystemName;
	private String iServerApplicationId;
	private IGUID iClientId;
	private ApplCompLevel iClientLevel;
	private String iClientUser;
	private String iClientPassword;
	private Language iClientLanguage;
	/**
	 * Holds a ControlFlags value and travels as its decimal string, for example 1 becomes "1".
	 */
	private int iControlFlag;
	/**
	 * Requests built locally carry "1.0"; parsed requests carry the peer's value, or "1.0" when
	 * the peer sent none.
	 */
	private String iHmiSpecVersion;


	/**
	 * Used by getState as the attribute names, in the same order as the value array built there;
	 * setState looks up each of these names separately.
	 */
	private static String[] sAttributeNames =
		{
			"RequestId", "RequiresSession", "ServiceId", "MethodId", "MethodInput",
			"ServerLogicalSystemName", "ServerApplicationId", "ClientId", "ClientLevel",
			"ClientUser", "ClientPassword", "ClientLanguage", "ControlFlag", "HmiSpecVersion" 
		};

	/**
	 * Private, so callers outside the class get a request only through createRequest, which
	 * supplies the request id, or through parse.
	 */
	private HmiRequest(
		IGUID aRequestId,
		boolean aRequiresSession,
		UriElement aServiceId,
		UriElement aMethodId,
		HmiMethodInput aMethodInput,
		String aServerLogicalSystemName,
		String aServerApplicationId,
		IGUID aClientId,
		ApplCompLevel aClientLevel,
		String aClientUser,
		String aClientPassword,
		Language aClientLanguage,
		int aControlFlag)
		throws HmiCoreException
	{
		iRequestId = aRequestId;
		iRequiresSession = aRequiresSession;
		iServiceId = aServiceId;
		iMethodId = aMethodId;
		iMethodInput = aMethodInput;
		iServerLogicalSystemName = aServerLogicalSystemName;
		iServerApplicationId = aServerApplicationId;
		iClientId = aClientId;
		iClientLevel = aClientLevel;
		iClientUser = aClientUser;
		// a dummy password is passed instead of the one provided by the client
		iClientPassword = "dummy";
		iClientLanguage = aClientLanguage;
		iControlFlag = aControlFlag;
		// Callers cannot choose the spec version; each request built here claims "1.0".
		iHmiSpecVersion = "1.0";
	}

	public static HmiRequest createRequest(
		boolean aRequiresSession,
		UriElement aServiceId,
		UriElement aMethodId,
		HmiMethodInput aMethodInput,
		String aServerLogicalSystemName,
		String aServerApplicationId,
		IGUID aClientId,
		ApplCompLevel aClientLevel,
		String aClientUser,
		String aClientPassword,
		Language aClientLanguage,
		int aControlFlag)
		throws HmiCoreException
	{
		// A new GUID is made on each call, so two requests with identical arguments still have
		// different request ids.
		IGUID lRequestId = GUIDFactory.getInstance().createGUID();
		return
			new HmiRequest(
				lRequestId,
				aRequiresSession,
				aServiceId,
				aMethodId,
				aMethodInput,
				aServerLogicalSystemName,
				aServerApplicationId,
				aClientId,
				aClientLevel,
				aClientUser,
				aClientPassword,
				aClientLanguage,
				aControlFlag);
	}

	public IGUID getRequestId()
	{
		return iRequestId;
	}

	public boolean getRequiresSession()
	{
		return iRequiresSession;
	}

	public UriElement getServiceId()
	{
		return iServiceId;
	}

	public UriElement getMethodId()
	{
		return iMethodId;
	}

	public HmiMethodInput getMethodInput()
	{
		return iMethodInput;
	}

	public String getServerLogicalSystemName()
	{
		return iServerLogicalSystemName;
	}

	public String getServerApplicationId()
	{
		return iServerApplicationId;
	}

	public IGUID getClientId()
	{
		return iClientId;
	}

	public ApplCompLevel getClientLevel()
	{
		return iClientLevel;
	}

	public String getClientUser()
	{
		return iClientUser;
	}

	public String getClientPassword()
	{
		return iClientPassword;
	}

	public Language getClientLanguage()
	{
		return iClientLanguage;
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
	 * Only None (0) and ClientDestruction (1) are defined; nothing in this class checks
	 * iControlFlag against them, and any int survives a render/parse round trip.
	 */
	public interface ControlFlags
	{
		public static final int None = 0;
		public static final int ClientDestruction = 1;
	}
	
	
	// static methods for creating/parsing

	private HmiRequest()
	{}

	public static String render(HmiRequest aRequest) throws HmiCoreException
	{
		// A rendering error from getState propagates unchanged; the text format is whatever
		// GdiCharStreamer produces for the GDI.
		GenericDataInstance lRequestAsGdi = aRequest.getState();
		String lRequestAsString = GdiCharStreamer.gdiToString(lRequestAsGdi);

		return lRequestAsString;
	}

	public static HmiRequest parse(String aRequest) throws HmiCoreException
	{
		// A string that does not stream into a GDI fails here, before any field is set.
		GenericDataInstance lRequestAsGdi = GdiCharStreamer.stringToGdi(aRequest);

		// The no-argument constructor leaves every field unset until setState fills it.
		HmiRequest lRequest = new HmiRequest();
		lRequest.setState(lRequestAsGdi);

		return lRequest;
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

            // Boolean.valueOf returns true only for "true", ignoring case; any other text, for
            // example "yes", gives false rather than an error.
            iRequiresSession = Boolean.valueOf(aState.getAttributes().getValue("RequiresSession").getString(0)).booleanValue();

			String lServiceId = aState.getAttributes().getValue("ServiceId").getString(0);
			iServiceId = UriElement.getInstanceFromUriString(lServiceId);
			String lMethodId = aState.getAttributes().getValue("MethodId").getString(0);
			iMethodId = UriElement.getInstanceFromUriString(lMethodId);
			// The method input and the client level are nested GDIs, not strings, and each is
			// decoded by its own parser.
			GenericDataInstance lMethodInput =
				aState.getAttributes().getValue("MethodInput").getGenericDataInstance(0);
			iMethodInput = HmiMethodInput.parseGdi(lMethodInput);

			iServerLogicalSystemName =
				aState.getAttributes().getValue("ServerLogicalSystemName").getString(0);
			iServerApplicationId = 
				aState.getAttributes().getValue("ServerApplicationId").getString(0);

			String lClientId = aState.getAttributes().getValue("ClientId").getString(0);
			iClientId = GUIDFactory.getInstance().parseHexGUID(lClientId);

			GenericDataInstance lClientLevel =
				aState.getAttributes().getValue("ClientLevel").getGenericDataInstance(0);
			iClientLevel = GdiForPrimitives.GdiApplCompLevel.parse(lClientLevel);

			iClientUser = aState.getAttributes().getValue("ClientUser").getString(0);
			iClientPassword = aState.getAttributes().getValue("ClientPassword").getString(0);
			iClientLanguage = new Language(aState.getAttributes().getValue("ClientLanguage").getString(0));
			// Text that is not a decimal integer throws NumberFormatException, which ends as a
			// parsing error.
			iControlFlag = Integer.parseInt(aState.getAttributes().getValue("ControlFlag").getString(0));

			// older peers may not send a spec version
			GenericAttributeMultivalue lHmiSpecVersion = aState.getAttributes().getValue("HmiSpecVersion");
			// This is the only attribute here that may be absent; the fallback equals what the
			// constructor sets.
			iHmiSpecVersion = lHmiSpecVersion == null ? "1.0" : lHmiSpecVersion.getString(0);
		}
		catch (Exception e)
		{
			// Every exception, including null dereferences from missing attributes, is logged with
			// its full stack trace and then rethrown as a parsing error that carries the same
			// text.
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
			// Unlike HmiResponse.getState, there are no null checks here. A null request id,
			// service id, method id, client id or language throws here, and the catch below turns
			// that into a rendering error.
			String lRequestIdAsString = iRequestId.toHexString();
			GenericAttributeMultivalue lRequestId = new GenericAttributeMultivalue(lRequestIdAsString);

			String lRequiresSessionAsString = String.valueOf(iRequiresSession);
			GenericAttributeMultivalue lRequiresSession = new GenericAttributeMultivalue(lRequiresSessionAsString);

			String lServiceIdAsString = iServiceId.toString();
			GenericAttributeMultivalue lServiceId = new GenericAttributeMultivalue(lServiceIdAsString);
			String lMethodIdAsString = iMethodId.toString();
			GenericAttributeMultivalue lMethodId = new GenericAttributeMultivalue(lMethodIdAsString);
			GenericDataInstance lMethodInputAsGenericDataInstance =
				HmiMethodInput.renderGdi(iMethodInput);
			GenericAttributeMultivalue lMethodInput =
				new GenericAttributeMultivalue(lMethodInputAsGenericDataInstance);

			GenericAttributeMultivalue lServerLogicalSystemName =
				new GenericAttributeMultivalue(iServerLogicalSystemName);
			GenericAttributeMultivalue lServerApplicationId =
				new GenericAttributeMultivalue(iServerApplicationId);

			String lClientIdAsString = iClientId.toHexString();
			GenericAttributeMultivalue lClientId = new GenericAttributeMultivalue(lClientIdAsString);
			GenericDataInstance lClientLevelAsGenericDataInstance =
				GdiForPrimitives.GdiApplCompLevel.render(iClientLevel);
			GenericAttributeMultivalue lClientLevel =
				new GenericAttributeMultivalue(lClientLevelAsGenericDataInstance);
			GenericAttributeMultivalue lClientUser = new GenericAttributeMultivalue(iClientUser);
			GenericAttributeMultivalue lClientPassword = new GenericAttributeMultivalue(iClientPassword);
			String lClientLanguageAsString = iClientLanguage.toString();
			GenericAttributeMultivalue lClientLanguage =
				new GenericAttributeMultivalue(lClientLanguageAsString);

			String lControlFlagAsString = String.valueOf(iControlFlag);
			GenericAttributeMultivalue lControlFlag = new GenericAttributeMultivalue(lControlFlagAsString);
			
			GenericAttributeMultivalue lHmiSpecVersion = new GenericAttributeMultivalue(iHmiSpecVersion);			
			// Each value must sit at the same position as its name in sAttributeNames, because the
			// two arrays are passed side by side.
			GenericAttributes lAttributes =
				new GenericAttributes(
					sAttributeNames,
					new GenericAttributeMultivalue[]{
						lRequestId,
						lRequiresSession,
						lServiceId, lMethodId, lMethodInput,
						lServerLogicalSystemName, lServerApplicationId,
						lClientId, lClientLevel, lClientUser, lClientPassword, lClientLanguage,
						lControlFlag, lHmiSpecVersion });
			// The type id is the runtime class name, so a subclass instance would be tagged with
			// the subclass's name.
			return new GenericDataInstance(getClass().getName(), lAttributes);
		}
		catch (Exception e)
		{
			String lMsg =
				new StringBuffer()
						.append("Caught unexpected exception:\n")
						.append(HelperFunctions.getThrowableAsString(e))
						.toString();
			sLogger.error("Rendering into GDI (method getState): " + lMsg);
			// The stack trace text goes both to the log and into the rendering error passed to the
			// caller.
			throw HmiCoreException.newRenderingError(getClass().getName(), lMsg);
		}
	}
}
