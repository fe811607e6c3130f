package com.sap.aii.utilxi.sld;

import com.sap.lcr.api.cim.CIMClassname;
import com.sap.lcr.api.cimclient.CIMNames;

import java.util.Collection;
import java.util.Locale;

/**
 * This corresponds to the SLD model sap_xiintegrationrepository.
 */
public class XIIntegrationRepository extends UniqueJavaSubSystem
{
	/**
	 * Holds a collection of XISoftwareComponents that are installed on this repository.
	 */
	Collection installedSwComponents = null;

	/** Application Id. */
	public final static String APP_ID = 
									"REPOSITORY".toLowerCase(Locale.ENGLISH);

	/**
	 * Constructor.
	 */
	public XIIntegrationRepository()
	{
		super();
	}

	/** @see com.sap.lcr.api.cim.CIMObject#getCIMClassname() */
	@Override
	public CIMClassname getCIMClassname()
	{
		return CIMNames.C_SAP_XIIntegrationRepository;
	}

	@Override
	public String getApplicationId()
	{
		return APP_ID;
	}

	/**Registers new SWComponents with SLD.
	 * @throws XISldException */
	private void registerSWCs() throws XISldException
	{
		// The components must already be set, because the removal and add steps read
		// installedSwComponents.
		CimClientProxy proxy = getCimClientProxy();
		if (proxy == null)
		{
			throw XISldException.noSldProxy(this);
		}

		// Components are removed before they are added again; if removal fails, nothing is added.
		removeSWCsFromSld(proxy);
		addSWCsToSld(proxy);
	}

	/**
	 * Removes all SW components.
	 * 
	 * @throws DeregistrationFailedException
	 */
	public void deregisterSWCs()
			throws DeregistrationFailedException
	{
		removeSWCsFromSld(getCimClientProxy());
	}
		
	/**
	 * Registers this list of SWComponents. The previously set components are restored afterwards.
	 *
	 */
	public void registerSWCs(Collection swComponents) throws XISldException
	{
		// return immediately of nothing to do
		if ((swComponents == null) || swComponents.size()<1)
		{
			return;
		}
		// The passed collection is used only for this call; the previous collection is restored
		// even if registration throws.
		Collection saveSWCs = getSWCs();
		setSWCs(swComponents);
		try
		{
			registerSWCs();
		}
		finally
		{
			setSWCs(saveSWCs);
		}
	}
	
	/**
	 * Get my collection of software components.
	 */
	public Collection getSWCs()
	{
		return installedSwComponents;
	}

	/**
	 * Set my collection of software components.
	 */
	public void setSWCs(Collection swComponents)
	{
		installedSwComponents = swComponents;
	}

	/**
	 * Remove SWComponents from SLD. Does nothing if no software components are set.
	 * 
	 * @param proxy
	 * @throws DeregistrationFailedException
	 */
	protected void removeSWCsFromSld(SldProxy proxy)
			throws DeregistrationFailedException
	{
		// A null collection skips removal, but an empty one still calls the proxy.
		if (installedSwComponents == null)
		{
			return;
		}
		if (proxy == null)
		{
			throw DeregistrationFailedException.couldNotRemove(getSldClassName(),
					getSldInstanceName(), XISldException.noSldProxy(this));
		}
		try
		{
			proxy.removeSWCs(this);
		}
		catch (Exception e)
		{
			throw DeregistrationFailedException.deletionOfSwComponentsFailed(
					getSldInstanceName(), e);
		}
	}

	/**
	 * Adds the currently set software components to SLD.
	 */
	protected void addSWCsToSld(CimClientProxy proxy)
			throws RegistrationFailedException
	{
		// Unlike removal, an empty collection is also skipped here.
		if ((installedSwComponents == null)
				|| (installedSwComponents.size() < 1))
		{
			// nothing to do.
			return;
		}

		try
		{
			if (proxy == null)
			{
				throw XISldException.noSldProxy(this);
			}
			proxy.addSWCs(this);
		}
		catch (Exception e)
		{
			throw RegistrationFailedException.swcRegistrationFailed(
					SldUtil.asString(getSldInstanceName()), e);
		}
	}

	/**
	 * Removes this integration repository from SLD.
	 */
	@Override
	protected void removeFromSld(SldProxy proxy) throws DeregistrationFailedException
	{
		// There is no null check on the proxy, so a null proxy throws a NullPointerException, not
		// XISldException.
		proxy.removeIntegrationRepository(this);
	}

	//FIXME - this is a test method - make it private!
	/**
	 * Creates swc instances and related InstalledJavaComponent instances and
	 * adds them to xiServer.
	 * <p>
	 * @param count number passed on to the SLD proxy.
	 */
	public void testAddSWCs2Sld(int count) throws Exception
	{
		// getSldProxy returns null for the WBEM client type, so this throws in that case.
		getSldProxy().testAddSWCs(count);
		int i=1;
	}

	//FIXME - this is a test method - make it private!
	/**
	 * Creates swc instances and related InstalledJavaComponent instances and
	 * adds them to xiServer.
	 * <p>
	 * @param from first SWC to create.
	 * @param to end of the SWC range to create.
	 */
	public Collection testCreateSWCs(int from, int to) throws Exception
	{
		return getSldProxy().testCreateXISWCs(from, to);
	}

}
