package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.BuildLandscapeException;
import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.rwb.util.RWBApplication;
import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.sld.AbapClientSystem;
import com.sap.mw.jco.JCO;

/**
 * Landscape component for the central monitoring system. The sapSystem field is set only by the
 * no-argument and String-argument constructors; the getters that delegate to it throw a
 * NullPointerException on an instance built with the single-name constructor.
 */
public class MonitoringServer extends XILandscapeComponent implements MonitoringServerMBean
{

	private static final String DEFAULT_NAME = "MonitoringServerInstance";
	private static final String SERVER_NAME = "landscape";
    private static final String CENTRAL_MONITORING = "com.sap.aii.rwb.server.centralmonitoring.r3.";
    private static final String CENTRAL_MONITORING_HTTP = "com.sap.aii.rwb.server.centralmonitoring.";

	/**
	 * Official constructor for this class.
	 * 
	 * @param name
	 *            the component name, needed for construction through the
	 *            RuntimeManager
	 */
	public MonitoringServer(String name)
	{
		// Leaves ports and host empty and sapSystem null; only the name is set.
		super(name);
	}

	private static final Logger log = Logger.getLogger(MonitoringServer.class.getName());

	private String httpPort = "";
	private String httpsPort = "";
	private String httpHost = "";
	private R3System sapSystem = null;

	/**
	 * Creates MonitoringServer on base of the central monitoring system
	 * configured for the RWB.
	 * 
	 * If a message server host is set, the message server (system name, logon
	 * group and reverse proxy host) is used, otherwise the central
	 * application server (host name and system number). The client and at
	 * least one of the http or https ports are required. A missing http or
	 * https port gets logged as warning.
	 * 
	 * @throws BuildLandscapeException
	 *             if the central monitoring system is missing or incomplete
	 */
	public MonitoringServer() throws BuildLandscapeException
	{
		super(SERVER_NAME, MonitoringServerMBean.TYPE_STRING);
		String method = "MonitoringServer()";

		log.entering(method);

		AbapClientSystem ms = RWBApplication.instance().getRwb().getCentralMoniSystem();

		// A non-empty message server host selects the message server (HA) setup; otherwise a
		// single central application server is used.
		boolean isHA = ms != null && !Utilities.isEmpty(ms.getMsgServerHost());

		// The configuration is rejected when any of these fail: an application host and system
		// number without HA; system name, logon group and reverse proxy host with HA; a client in
		// both cases; and at least one of the two ports.
		if (ms == null
				|| !((isHA || (!Utilities.isEmpty(ms.getHostName()) && !Utilities.isEmpty(ms
						.getSystemNumber())))
						&& (!isHA || (!Utilities.isEmpty(ms.getSystemName()) && !Utilities
								.isEmpty(ms.getLogonGroup()) && !Utilities.isEmpty(ms
										.getReverseProxyHost()))) && !Utilities.isEmpty(ms
												.getClientNumber())
												&& (!Utilities.isEmpty(ms.getHttpPort()) || !Utilities.isEmpty(ms
														.getHttpsPort()))))
		{

			throw new BuildLandscapeException(new BabelMessage(
					"com.sap.aii.rwb.core.rb_core.noMonitoring", new Object[]
					{ name }));

		}
		// At this point one port may still be empty but not both, so these checks only log a
		// warning and do not fail.
		if (Utilities.isEmpty(ms.getHttpPort()))
		{
			log.warning(method
					+ ": No http port for monitoring server in Exchange Profile");
		}

		if (Utilities.isEmpty(ms.getHttpsPort()))
		{
			log.warning(method
					+ ": No https port for monitoring server in Exchange Profile");
		}
		// store ports
		httpPort = ms.getHttpPort();
		httpsPort = ms.getHttpsPort();

		// With HA the http traffic goes through the reverse proxy, not the message server host.
		if (isHA)
		{
			httpHost = ms.getReverseProxyHost();
		}
		else
		{
			httpHost = ms.getHostName();
		}

		if (!isHA)
		{
			log.info(method + ": using central application server for "
					+ "communication with monitoring server");
			// A one-element host array, so getHost returns this host.
			sapSystem = new R3System(ms.getClientNumber(),
					new String[]
							{ ms.getHostName() }, ms.getSystemNumber());
		}
		else
		{
			log.info(method + ": using message server for "
					+ "communication with monitoring server");
			sapSystem = new R3System(ms.getClientNumber(), ms.getSystemName(), // r3Name
					ms.getMsgServerHost(), // msHost
					ms.getLogonGroup()); // group
		}
	}

	/**
	 * Creates MonitoringServer on base of the AII properties.
	 * 
	 * If property com.sap.aii.rwb.server.centralmonitoring.r3.mshost is empty,
	 * properties com.sap.aii.rwb.server.centralmonitoring.r3.ashost,
	 * com.sap.aii.rwb.server.centralmonitoring.r3.client and
	 * com.sap.aii.rwb.server.centralmonitoring.r3.sysnr are required,
	 * otherwise com.sap.aii.rwb.server.centralmonitoring.r3.client,
	 * com.sap.aii.rwb.server.centralmonitoring.r3.r3name,
	 * com.sap.aii.rwb.server.centralmonitoring.r3.group and
	 * com.sap.aii.rwb.server.centralmonitoring.name. If any of the required
	 * properties is missing, an Exception gets thrown. Properties
	 * com.sap.aii.rwb.server.centralmonitoring.httpport and
	 * com.sap.aii.rwb.server.centralmonitoring.httpsport get logged as
	 * warnings, if they are missing.
	 * 
	 * @param standalone
	 *            needed for method overloading
	 * @throws BuildLandscapeException
	 *             if a required property is empty
	 */
	public MonitoringServer(boolean standalone) throws BuildLandscapeException
	{
		super(SERVER_NAME, MonitoringServerMBean.TYPE_STRING);
		String method = "MonitoringServer(boolean)";
		log.entering(method);

		AIIProperties aiiProp = AIIProperties.getInstance();

		// Properties read before the branch; which ones are required depends on whether mshost is
		// empty.
		String host = aiiProp.getProperty(CENTRAL_MONITORING + "ashost");
		String client = aiiProp.getProperty(CENTRAL_MONITORING + "client");
		String sysNr = aiiProp.getProperty(CENTRAL_MONITORING + "sysnr");

		String msHost = aiiProp.getProperty(CENTRAL_MONITORING + "mshost");
		String r3Name = aiiProp.getProperty(CENTRAL_MONITORING + "r3name");
		String group = aiiProp.getProperty(CENTRAL_MONITORING + "group");

		String httpHost = aiiProp.getProperty(CENTRAL_MONITORING_HTTP
				+ "name");
		String httpPort = aiiProp.getProperty(CENTRAL_MONITORING_HTTP
				+ "httpport");
		String httpsPort = aiiProp.getProperty(CENTRAL_MONITORING_HTTP
				+ "httpsport");

		if (Utilities.isEmpty(msHost))
		{
			log.info(method + ": using central application server for "
					+ "communication with monitoring server");
			if (Utilities.isEmpty(host))
			{
				// Assigning the local just before the throw has no effect on the outcome.
				host = "";
				throw new BuildLandscapeException(new BabelMessage(
						"com.sap.aii.rwb.core.rb_core.noMonitoring",
						new Object[]
								{ name }));

			}
			if (Utilities.isEmpty(client))
			{
				client = "";
				throw new BuildLandscapeException(new BabelMessage(
						"com.sap.aii.rwb.core.rb_core.noMonitoring",
						new Object[]
								{ name }));

			}
			if (Utilities.isEmpty(sysNr))
			{
				sysNr = "";
				throw new BuildLandscapeException(new BabelMessage(
						"com.sap.aii.rwb.core.rb_core.noMonitoring",
						new Object[]
								{ name }));

			}
			sapSystem = new R3System(client, new String[]
					{ host }, sysNr);
			// Without a message server the http host is the application server host itself.
			this.httpHost = host;
		}
		else
		{
			log.info(method + ": using message server for "
					+ "communication with monitoring server");
			if (Utilities.isEmpty(client))
			{
				client = "";
				throw new BuildLandscapeException(new BabelMessage(
						"com.sap.aii.rwb.core.rb_core.noMonitoring",
						new Object[]
								{ name }));

			}
			if (Utilities.isEmpty(r3Name))
				{
				r3Name = "";
				throw new BuildLandscapeException(new BabelMessage(
						"com.sap.aii.rwb.core.rb_core.noMonitoring",
						new Object[]
								{ name }));

			}
			if (Utilities.isEmpty(group))
			{
				group = "";
				throw new BuildLandscapeException(new BabelMessage(
						"com.sap.aii.rwb.core.rb_core.noMonitoring",
						new Object[]
								{ name }));

			}
			sapSystem = new R3System(client, r3Name, // r3Name
					msHost, // msHost
					group); // group
			// The http host check comes after sapSystem is assigned; a failure still discards the
			// whole object because the constructor throws.
			if (Utilities.isEmpty(httpHost))
			{
				httpHost = "";
				throw new BuildLandscapeException(new BabelMessage(
						"com.sap.aii.rwb.core.rb_core.noMonitoring",
						new Object[]
								{ name }));

			}
			this.httpHost = httpHost;
		}

		// in any case, warnings are issued if the ports are
		// incomplete, and the values are stored
		if (Utilities.isEmpty(httpPort))
		{
			log.warning(method
					+ ": No http port for monitoring server in Exchange Profile");
		}
		if (Utilities.isEmpty(httpsPort))
		{
			log.warning(method
					+ ": No https port for monitoring server in Exchange Profile");
		}
		// store ports
		this.httpPort = httpPort;
		this.httpsPort = httpsPort;

		log.exiting(method);
	}

	/**
	 * Official constructor for this class.
	 * 
	 * @param r3Name
	 *            System central monitoring's external id
	 * @param msHost
	 *            System central monitoring's host name of the RFC-entry
	 * @param group
	 *            System central monitoring's logon group
	 * @param client
	 *            Client in the system central monitoring
	 * @throws BuildLandscapeException
	 *             if r3Name, msHost, group or client is empty
	 */
	public MonitoringServer(String r3Name, String msHost, String group,
			String client) throws BuildLandscapeException
	{
		// Only the RFC side is set up; httpHost and both ports keep their initial empty strings.
		super(SERVER_NAME, MonitoringServerMBean.TYPE_STRING);
		String method = "MonitoringServer(String,String,String,String)";
		log.entering(method);

		// Any empty argument throws noMonitoring2, checked in the order msHost, client, r3Name,
		// group.
		if (Utilities.isEmpty(msHost))
		{
			client = "";
			throw new BuildLandscapeException(new BabelMessage(
					"com.sap.aii.rwb.core.rb_core.noMonitoring2", new Object[]
							{ name }));

		}
		if (Utilities.isEmpty(client))
		{
			client = "";
			throw new BuildLandscapeException(new BabelMessage(
					"com.sap.aii.rwb.core.rb_core.noMonitoring2", new Object[]
							{ name }));

		}
		if (Utilities.isEmpty(r3Name))
			{
			r3Name = "";
			throw new BuildLandscapeException(new BabelMessage(
					"com.sap.aii.rwb.core.rb_core.noMonitoring2", new Object[]
							{ name }));

		}
		if (Utilities.isEmpty(group))
		{
			group = "";
			throw new BuildLandscapeException(new BabelMessage(
					"com.sap.aii.rwb.core.rb_core.noMonitoring2", new Object[]
							{ name }));

		}
		sapSystem = new R3System(client, r3Name, // r3Name
				msHost, // msHost
				group); // group

		log.exiting(method);
	}

	/**
	 * @return the client used for the SAP system
	 */
	public String getClient()
	{
		return sapSystem.getClient();
	}

	/**
	 * @return the first application server host of the R3System, otherwise
	 *         its message server host
	 */
	public String getHost()
	{
		// Message server setups are built without application server hosts, so the fallback
		// returns the message server host.
		if ((sapSystem.getAppServerHosts() != null)
				&& (sapSystem.getAppServerHosts().length != 0))
		{
			return sapSystem.getAppServerHosts()[0];
		}
		return sapSystem.getMSHost();
	}

	/**
	 * @return the http host of the monitoring server
	 */
	public String getHttpHost()
	{
		return httpHost;
	}

	/**
	 * @return the message server host used for the SAP system
	 */
	public String getMSHost()
	{
		return sapSystem.getMSHost();
	}

	/**
	 * @return the external id of the SAP system
	 */
	public String getR3Name()
	{
		return sapSystem.getSAPSystemName();
	}

	/**
	 * @return the logon group of the SAP system
	 */
	public String getLogonGroup()
	{
		return sapSystem.getLogonGroup();
	}

	/**
	 * @return the http port of the monitoring server
	 */
	public String getHttpPort()
	{
		return httpPort;
	}

	/**
	 * @return the https port of the monitoring server
	 */
	public String getHttpsPort()
	{
		return httpsPort;
	}

	/**
	 * @return the system number of the SAP system
	 */
	public String getSysNr()
	{
		return sapSystem.getSystemNumber();
	}

	/**
	 * Creates a <code>JCO.Client</code> to the R3System with the user and
	 * language of the current <code>XIComponent</code> context.
	 * 
	 * @return the JCO client
	 */
	public JCO.Client getJCOClient() throws OperationFailedException
	{
		return getJCOClient(XIComponent.getLanguage());
	}

	/**
	 * Creates a <code>JCO.Client</code> to the R3System with the user and
	 * password of the current <code>XIComponent</code> context.
	 * 
	 * @return the JCO client
	 * @throws OperationFailedException
	 *             if user or password is empty
	 */
	public JCO.Client getJCOClient(String language)
			throws OperationFailedException
	{
		String method = "getJCOClient()";

		String user = "";
		String password = "";

		user = XIComponent.getUser();
		password = XIComponent.getPassword();

		// A null or empty user or password is rejected before any connection is attempted.
		if ((user == null) || user.equals("") || (password == null)
				|| password.equals(""))
		{
			throw new OperationFailedException(new BabelMessage(
					"com.sap.aii.rwb.core.rb_core.noUserPassword",
					new Object[0]));
		}

		return getJCOClient(user, password, language);
	}

	/**
	 * Creates a <code>JCO.Client</code> from method
	 * <code>R3System.getJCOClient(String user, String password, String lang)</code> .
	 */
	public JCO.Client getJCOClient(String user, String password, String language)
			throws OperationFailedException
	{
		String method = "getJCOClient(String,String)";

		JCO.Client mConnection = null;

		// The client is only created here; connecting is left to the caller.
		mConnection = sapSystem.getJCOClient(user, password, language);

		return mConnection;
	}

	public R3System getSAPSystem()
	{
		return sapSystem;
	}
}
