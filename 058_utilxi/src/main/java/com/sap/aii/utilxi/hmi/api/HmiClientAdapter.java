package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.hmi.core.msg.HmiRequest;
import com.sap.aii.utilxi.hmi.core.msg.HmiResponse;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.Language;
import com.sap.guid.IGUID;

/**
 * The client stub implements the implementation independent view of an HMI client.
 */
public abstract class HmiClientAdapter implements HmiClient
{

	// ----------------------------------------------------------------------------------
	// --- attributes
	// ----------------------------------------------------------------------------------

	private IGUID iClientId;

	/**
	 * Indicator whether the client requires an http session or not.
	 */
	protected boolean iRequiresSession;

	/**
	 * The service to which the client connects.
	 */
	private UriElement iServiceId;

	/**
	 * The user to be authenticated.
	 */
	private String iUser;

	/**
	 * The user's password.
	 */
	private String iPassword;

	/**
	 * The caller's SAP language.
	 */
	private Language iLanguage;

	/**
	 * The caller's application component level.
	 */
	private ApplCompLevel iLevel;

	/**
	 * the server's logical system name.
	 */
	private String iServerLogicalSystemName;

	/**
	 * The server's application id.
	 */
	private String iServerApplicationId;

	/**
	 * Subclasses set and read this in their allocateResources and freeResources implementations;
	 * it starts false.
	 */
	protected boolean iAreResourcesAllocated;

	// ----------------------------------------------------------------------------------
	// --- constructor
	// ----------------------------------------------------------------------------------

	protected HmiClientAdapter(final boolean aRequiresSession, final UriElement aServiceId, final String aUser, final String aPassword,
			final Language aLanguage, final ApplCompLevel aLevel)
	{

		// A new GUID is created for every adapter, so each client instance is identified
		// separately in every request it sends.
		iClientId = GUIDFactory.getInstance().createGUID();

		iLevel = aLevel;

		iRequiresSession = aRequiresSession;
		iServiceId = aServiceId;
		iUser = aUser;
		iPassword = aPassword;
		iLanguage = aLanguage;

		// The server target is left unset here; the factory fills it through the setters after it
		// creates the client and before it calls allocateResources.
		iServerLogicalSystemName = null;
		iServerApplicationId = null;

		iAreResourcesAllocated = false;
	}

	public void setServerLogicalSystemName(final String aServerLogicalSystemName)
	{
		iServerLogicalSystemName = aServerLogicalSystemName;
	}

	public void setServerApplicationId(final String aServerApplicationId)
	{
		iServerApplicationId = aServerApplicationId;
	}

	// ----------------------------------------------------------------------------------
	// --- HmiClient methods
	// ----------------------------------------------------------------------------------

	public final HmiMethodOutput invokeMethod(final UriElement aMethodId, final HmiMethodInput aMethodInput) throws HmiMethodFault,
			HmiCoreException
	{

		// create HMI request (control flag 0: invoke method), send it to the callee, receive the HMI response
		final HmiRequest lRequest = HmiRequest.createRequest(getRequiresSession(), // requiresHttpSession
				getServiceId(), aMethodId, aMethodInput, getServerLogicalSystemName(), getServerApplicationId(), getClientId(), getLevel(),
				getUser(), getPassword(), getLanguage(), 0);

		// Whatever the transport throws passes through unchanged; only the contents of the
		// response are examined below.
		final HmiResponse lResponse = this.sendRequestAndReceiveResponse(lRequest);

		// check HMI response, return or throw
		if (lResponse.getCoreException() != null)
		{
			// The order of checks matters: a core exception takes priority over a method fault,
			// which in turn takes priority over method output.
			throw lResponse.getCoreException();
		}
		else
		{
			if (lResponse.getMethodFault() != null)
			{
				throw lResponse.getMethodFault();
			}
			else
			{
				if (lResponse.getMethodOutput() != null)
				{
					return lResponse.getMethodOutput();
				}
				else
				{
					// undefined control flow
					throw new RuntimeException(
							"Unexpected control flow - neither method output nor method fault nor core exception " + "in response!");
				}
			}
		}
	}

	/**
	 * Sends control flag 1 so that the server discards its state for this client ID; the method ID
	 * is empty and there is no method input.
	 */
	protected final void informServerOfClientDestruction() throws HmiCoreException
	{

		// create HMI request (control flag 1: destroy client on server side), send it to the callee, receive the HMI response
		UriElement lMethodId = UriElement.getInstanceFromUriString("");
		HmiMethodInput lMethodInput = null;

		final HmiRequest lRequest = HmiRequest.createRequest(getRequiresSession(), // requiresHttpSession
				getServiceId(), lMethodId, lMethodInput, getServerLogicalSystemName(), // serverLogicalSystemName
				getServerApplicationId(), // serverApplicationId
				getClientId(), getLevel(), getUser(), getPassword(), getLanguage(), 1);

		final HmiResponse lResponse = this.sendRequestAndReceiveResponse(lRequest);

		// check HMI response, return or throw
		if (lResponse.getCoreException() != null)
		{
			throw lResponse.getCoreException();
		}
		else
		{
			// Success is shown only by the echoed control flag; a response that carries a fault or
			// an output is treated as a protocol error.
			if (lResponse.getControlFlag() == 1)
			{
				return;
			}
			else
			{
				if (lResponse.getMethodFault() != null)
				{
					throw new RuntimeException("Unexpected control flow - method fault in response!");
				}
				else
				{
					if (lResponse.getMethodOutput() != null)
					{
						throw new RuntimeException("Unexpected control flow - method output in response!");
					}
					else
					{
						// undefined control flow
						throw new RuntimeException(
								"Unexpected control flow - neither method output nor method fault nor core exception in response!");
					}
				}
			}
		}
	}

	// ----------------------------------------------------------------------------------
	// --- implementation dependent methods of the HMI client
	// ----------------------------------------------------------------------------------

	public abstract void allocateResources() throws HmiCoreException;

	public abstract void freeResources() throws HmiCoreException;

	public abstract HmiResponse sendRequestAndReceiveResponse(final HmiRequest aRequest) throws HmiCoreException;

	// ----------------------------------------------------------------------------------
	// --- getter methods
	// ----------------------------------------------------------------------------------

	protected IGUID getClientId()
	{
		return iClientId;
	}

	protected boolean getRequiresSession()
	{
		return iRequiresSession;
	}

	protected UriElement getServiceId()
	{
		return iServiceId;
	}

	protected String getUser()
	{
		return iUser;
	}

	protected String getPassword()
	{
		return iPassword;
	}

	protected Language getLanguage()
	{
		return iLanguage;
	}

	protected ApplCompLevel getLevel()
	{
		return iLevel;
	}

	protected String getServerLogicalSystemName()
	{
		return iServerLogicalSystemName;
	}

	protected String getServerApplicationId()
	{
		return iServerApplicationId;
	}

}
