package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.NoSAPSystemException;
import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.rwb.rtcheck.rtcclient.Connector;
import com.sap.aii.rwb.rtcheck.rtcclient.JaycoConnector;
import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.sld.XIRuntimeManagementServer;
import com.sap.mw.jco.JCO;
import com.sap.security.api.IUser;
import com.sap.security.api.umap.NoLogonDataAvailableException;

import java.util.Locale;

import javax.management.ObjectName;

/**
 * Base for ABAP-based runtime check components; the JCO connection data comes from the attached
 * BusinessSystem.
 */
public abstract class XIAbapRTCComponent extends XIRTCComponent
{

	private static final String DEFAULT_NAME = "XIAbapRTCComponent";
	private static final Logger log = Logger.getLogger(XIAbapRTCComponent.class.getName());

	private BusinessSystem businessSystem;

	private String monitoringPort = null;

	private String secureMonitoringPort = null;

	private String monitoringHost = null;
	
	/**
	 * Constructor for XIAbapRTCComponent objects
	 */
	protected XIAbapRTCComponent(String name, String type)
	{
		super(name, type);
	}

	/**
	 * Either argument may be null; only the non-null side overwrites the fields, so a null
	 * argument keeps the earlier values.
	 */
	protected void copyProperties(BusinessSystem bs, XIRuntimeManagementServer rwb)
	{
		if (bs != null)
		{
			businessSystem = bs;
			setVersion(bs.getXIVersion());
		}

		if (rwb != null)
		{
			setMonitoringHost(rwb.getHostName());
			setMonitoringPort(rwb.getHttpPort());
			setSecureMonitoringPort(rwb.getHttpsPort());
		}
	}
	
	/**
	 * Deliver the name of the BusinessSystem that registers an ApplicationSystem
	 * @return the ObjectName of the BusinessSystem, or null if there is none
	 */
	public ObjectName getBusinessSystemName()
	{
		if (businessSystem != null)
		{
			return businessSystem.getName();
		}

		return null;
	}	
	
	/**
	 * @return the BusinessSystem of this component
	 */
	public BusinessSystem getBusinessSystem(){
		return businessSystem;
	}
	
	
	/**
	 * Creation of the Jayco connection of the component to the system.
	 * @throws OperationFailedException, in case of any failure.
	 * @return the connected connector
	 */
	@Override
	protected Connector getConnector(Locale locale) throws OperationFailedException
	{

		Connector connector = null;
		try
		{
			// Fails with a NullPointerException if no business system has been set.
			connector = new JaycoConnector(businessSystem.getRepository());
		}
		catch (NoSAPSystemException nsse)
		{
			throw new OperationFailedException("getConnector(Locale)", nsse);
		}


		// The client is attached to the connector before connect(), so a failed connect throws and
		// the connector is never returned.
		JCO.Client mConnection = getJCOClient(locale);
		((JaycoConnector) connector).setJaycoClient(mConnection);
		try
		{
			mConnection.connect();
		}
		
		catch (JCO.Exception jcoe)
		{
			// JCO groups 102 and 103 are reported as connection failure and wrong logon; any other
			// group is wrapped as is.
			if (jcoe.getGroup() == 102) // connection failure
			{
				throw new OperationFailedException(new BabelMessage(
						"com.sap.aii.rwb.core.rb_core.connectionFailure",
						new Object[]
						{ businessSystem.getName().getKeyProperty("name") }), jcoe);
			}
			else
				if (jcoe.getGroup() == 103) // logon failure
				{
					// Logged here because this exception is thrown without the JCO exception as
					// its cause.
					log.log(jcoe);
					throw new OperationFailedException(new BabelMessage(
							"com.sap.aii.rwb.core.rb_core.wrongUserPassword",
							new Object[]
							{ mConnection.getUser(),
							businessSystem.getName().getKeyProperty("name"),
							locale.getLanguage() }));
				}
				else
				{
					throw new OperationFailedException("getConnector(Locale)", jcoe);
				}
		}

		return connector;
	}

	/**
	 * Gets a JCO client to the system by using the method <code>BusinessSystem.getJCOClient(String language)</code> .
	 *
	 * @param locale
	 * @return
	 * @throws OperationFailedException
	 */
	public JCO.Client getJCOClient(Locale locale) throws OperationFailedException
	{
		JCO.Client mConnection = null;
		try
		{
			mConnection = businessSystem.getJCOClient(locale.getLanguage());
		}
		catch (NoSAPSystemException nsse)
		{
			throw new OperationFailedException("getJCOClient(Locale)", nsse);
		}

		return mConnection;
	}

	/**
	 * Gets a JCO client to the system by using the method <code>BusinessSystem.getJCOClient(String user, String password, String language)</code> .
	 *
	 * @param user
	 * @param password
	 * @param locale

	 * @return
	 */
	public JCO.Client getJCOClient(String user, String password, Locale locale)
			throws OperationFailedException
	{
		JCO.Client mConnection = null;
		try
		{
			mConnection = businessSystem.getJCOClient(user, password, locale
					.getLanguage());
		}
		catch (NoSAPSystemException e)
		{
			throw new OperationFailedException("getJCOClient( String, String, Locale )", e);
		}

		return mConnection;
	}

	/**
	 * Gets a JCO client on an explicitly specified <code>IUser</code>
	 * which will be able to connect to the R3System. By this, it is possible to
	 * use the logon data provided by SSO
	 *
	 * @return JCO.Client, or null if there is no business system or SAP system
	 */
	public JCO.Client getJCOClient(IUser user, String language) throws OperationFailedException, NoLogonDataAvailableException
	{
		JCO.Client mConnection = null;
		try
		{
			// Unlike the other overloads, a missing business or SAP system returns null instead of
			// throwing.
			if (this.getBusinessSystem() != null && this.getBusinessSystem().getSAPSystem() != null)
			{
				mConnection = this.getBusinessSystem().getSAPSystem().getJCOClient(user, language);
			}
		}
		catch (NoSAPSystemException e)
		{
			throw new OperationFailedException("getJCOClient( IUser, String )", e);
		}

		return mConnection;
	}

	/**
	 * Get the host name of the XI monitoring server
	 *
	 * @return String
	 */
	public String getMonitoringHost()
	{
		return monitoringHost;
	}

	/**
	 * Get the port number of the XI monitoring server
	 *
	 * @return String
	 */
	public String getMonitoringPort()
	{
		return monitoringPort;
	}

	/**
	 * Get the secure monitoring port number of the XI monitoring server
	 *
	 * @return String
	 */
	public String getSecureMonitoringPort()
	{
		return secureMonitoringPort;
	}

	/**
	 * Get the SAP Client id which is associated with the xi instance.
	 *
	 * @return  Client ID
	 */
	@Override
	public String getSapClient()
	{
		try
		{
			// Null when no business system is set; a missing SAP system is logged and also gives
			// null.
			return getBusinessSystem() == null ? null : getBusinessSystem().getClient();
		}
		catch (NoSAPSystemException e)
		{
			log.warning("No SAP client defined for " + Utilities.asString(getName()), e);
			return null;
		}
	}

	/**
	 * Get the SAP System Name of the xi instance.
	 *
	 * @return  SAP-System
	 */
	@Override
	public String getSapSystemName()
	{
		try
		{
			return getBusinessSystem() == null ? null : getBusinessSystem().getSAPSystemName();
		}
		catch (NoSAPSystemException e)
		{
			log.warning("No SAP system name defined for " + Utilities.asString(getName()), e);
			return null;
		}
	}

	public void setBusinessSystem(BusinessSystem system)
	{
		businessSystem = system;
	}

	/**
	 * Set the host name for the monitoring server
	 *
	 * @param  host  value for the host name
	 */
	public void setMonitoringHost(String host)
	{
		monitoringHost = host;
	}

	/**
	 * Set the port number for the monitoring server
	 *
	 * @param  port  The new monitoringPort value
	 */
	public void setMonitoringPort(String port)
	{
		monitoringPort = port;
	}

	/**
	 * Set the secure port number for the monitoring server
	 *
	 * @param  port  The new secure monitoringPort value
	 */
	public void setSecureMonitoringPort(String port)
	{
		secureMonitoringPort = port;
	}
	
	@Override
	public String getInstallationNumber(){
		if(getBusinessSystem() == null) return null;
		return getBusinessSystem().getInstallationNumber();
	}
	
    /** 
     * Returns instance name of the component.
     * 
     * @return instance name
     */
    @Override
    public String getSldInstanceName()
    {
        String sldInstanceName = null;
        // Null when the component name is null; this is logged at debug level only.
        if(name != null) 
        {
            sldInstanceName = name.getKeyProperty("name");
        }
        else
        {
            log.debug("XIAbapRTCComponent.getSldInstanceName(): Component name is null.");
        }
        log.debug("XIAbapRTCComponent.getSldInstanceName(): sldInstanceName=" + StringUtil.asString(sldInstanceName, true));

        return sldInstanceName;
    }	
	
	
}
