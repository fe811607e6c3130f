/*
 * Hands out JCo clients for calls to a central monitoring ABAP system from one lazily built, named
 * client pool whose logon data comes from AIIProperties. newJcoClientForCentralMonitoringServer
 * creates the pool manager and pool on first use, filling the shared static connectProps through
 * setConnectionParams before the pool is added; every client it returns must go back through
 * releaseJcoClient. pingToCentralMonitoringServer follows that path to call RWB_PING and collects
 * the connection settings and returned name/value rows into a MessageList. initAiiProperties
 * installs an Exchange Profile property source, syncs and rebuilds connectProps, while
 * removeJCOpool drops the pool so the next request rebuilds it.
 */
package com.sap.aii.af.service.alerting;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.prop.api.PropertiesException;
import com.sap.aii.utilxi.prop.api.PropertySource;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.rprof.ExchangeProfileR3PropertySource;
import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.JCO;

import java.beans.PropertyChangeListener;
import java.util.Properties;

// Part of RWB Alerting Service
// -------------------------------
// ABAP-JAVA-connection facility
//
public abstract class Connection
{
	// Tracing & Info
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/alerting/Connection.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	// vars

	private PropertyChangeListener listener = null;
	private static final String rwbPropertiesPrefix = "com.sap.aii.rwb";
	/**
	 * Key under which the single pool is added, looked up, used for getClient and removed in the
	 * pool manager.
	 */
	private static final String POOL_NAME = "XIAlerting:DesolationRow:";
	/**
	 * Shared JCo logon settings, cleared and refilled by setConnectionParams and initAiiProperties
	 * and printed by getConnectionParamsAsMessageList; since the pool copies them when it is
	 * created, later changes reach clients only once the pool is rebuilt.
	 */
	private static  Properties connectProps = new Properties();

	/**
	 * Section names handed to ExchangeProfileR3PropertySource in setEPSource.
	 */
	private static String[] epSections = { 	
		"RuntimeWorkbench", 
		"Connections", 
		"IntegrationBuilder.Directory",
		"IntegrationBuilder.Repository",
		"IntegrationBuilder",
		"IntegrationServer",
		"AdapterFramework", 
		"default"
	};

	/**
	 * Replaced on every ping by a new repository bound to that ping's client.
	 */
	private static JCO.Repository  jcoRepository = null;

	/**
	 * Null until the first client request, so releaseJcoClient and removeJCOpool do nothing before
	 * then.
	 */
	private static JCO.PoolManager poolManager = null;

	/**
	 * The class is used only through its static members.
	 */
	private Connection()
	{
	}

	/** 
	 * Holt einen neuen JCO Client aus dem Pool und gibt diesen zurück.
	 *
	 * @return <UL><LI>the JCO Client</LI></UL>
	 *
	 * @param - none
	 *
	 * @exception PropertiesException
	 */
	public final static synchronized JCO.Client newJcoClientForCentralMonitoringServer()
		throws PropertiesException
	{

		final String SIGNATURE = "newJcoClientForCentralMonitoringServer()";
		TRACE.entering(SIGNATURE);

		/*
		 * Local Variable
		 */
		JCO.Pool pool = null;
		JCO.Client jcoClient = null;		

		// The method is synchronized, so concurrent first calls cannot create two managers or add
		// the pool twice.
		if (poolManager == null)
			poolManager = JCO.createPoolManager("com.sap.aii.af.service.alerting");

		try
		{
			// Null on the first call and after removeJCOpool, which is what triggers building the
			// pool.
			pool = poolManager.getPool(POOL_NAME);
			if (pool == null)
			{
				// This must run before addClientPool, because the pool copies its logon data from
				// connectProps at creation time. It throws PropertiesException when neither an application
				// server host nor a message server host can be found even after a sync.
				setConnectionParams();

				ConfigurationManager confMan = ConfigurationManager.getInstance();

				// Read with fallbacks of 5 connections, a 5000 ms wait for a free client and a
				// 600000 ms (ten minute) connection timeout.
				int maxConnections = confMan.getPropertyAsInt("alerting.maxConnections", 5);

				long maxWaitTime = confMan.getPropertyAsLong("alerting.maxWaitTime", 5000L);
				long connectionTimeout = confMan.getPropertyAsLong("alerting.connectionTimeout", 600000L);

				// create the client pool on first use
				poolManager.addClientPool(POOL_NAME, maxConnections, connectProps);

				// The pool is fetched again because addClientPool does not hand it back, and wait
				// time and timeout are set on the pool object.
				pool = poolManager.getPool(POOL_NAME);

				pool.setMaxWaitTime(maxWaitTime);
				pool.setConnectionTimeout(connectionTimeout);

			}
			// Each client handed out counts against maxConnections until it is released.
			jcoClient = poolManager.getClient(POOL_NAME);
		}
		catch (PropertiesException pe)
		{
			TRACE.catching(SIGNATURE, pe);

			// any error during loading properties cancels this task
			String asString = "Exchange Profile exception. Maybe the Exchange Profile isn't configured correctly." +
							  " Details: " + pe.toString();

			TRACE.infoT(SIGNATURE, asString);
			// Rethrown so callers such as pingToCentralMonitoringServer can report the Exchange
			// Profile problem to the user.
			throw pe;
		}
		catch (Exception e)
		{
			// Any other failure is only traced, so the method then returns null and callers must
			// handle a null client.
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE,e.getMessage(),e);
		}

		// Now, it's up to the user to release the JCO Client later
		TRACE.exiting(SIGNATURE, jcoClient);
		return jcoClient;
	}

	/**
	 * Gibt einen JCO Client frei. Der Entwickler muss dafür sorgen, dass
	 * dies bei jedem geholten Client geschieht.
	 *
	 * @param jcoClient the jcoClient
	 *
	 * @return none
	 *
	 * @exception none
	 */
	public final static void releaseJcoClient(JCO.Client jcoClient)
	{
		final String SIGNATURE = "releaseJcoClient(JCO.Client)";

		TRACE.entering(SIGNATURE);

		// A null client, or no pool manager yet, makes this call do nothing.
		if (poolManager != null && jcoClient != null)
		{
			TRACE.debugT(SIGNATURE, "Releasing JCO client.");
			poolManager.releaseClient(jcoClient);
			TRACE.exiting(SIGNATURE, jcoClient);
		}
	}

	/**
	 * EntryPoint for Tests - calls pingToCentralMonitoringServer
	 * @param args
	 */
	public static void main(String[] args)
	{
		pingToCentralMonitoringServer();
	}	

	
	/** 
	 * creates a new JCOConnection
	 * calls ABAP FM RWB_PING
	 * returns Error/Success + Information
	 * @return MessageList
	 */
	public final static MessageList pingToCentralMonitoringServer()
	{
		final String SIGNATURE = "PingToCentralMonitoringServer()";
		TRACE.entering(SIGNATURE);
		JCO.Structure 	tabFMstructure;

		final String 	ABAP_PING = "RWB_PING";

		final String	ABAP_RESULT = "RESULT";
		final String	ABAP_OVERALLRESULT = "OVERALL_RESULT";
		final String	ABAP_INFO = "INFO";
		final String	ABAP_NAME = "NAME";
		final String	ABAP_VALUE = "VALUE";


		// Counts table rows already read; it bounds the loop against getNumRows.
		int 			i = 0;
		MessageList 	ml = new MessageList(); 	//Information List

		JCO.Client 		jcoClient = null;


		try
		{
			jcoClient = newJcoClientForCentralMonitoringServer();
			// The repository fetches function metadata through this pooled client, so the client
			// must not be released before the call below finishes.
			jcoRepository = new JCO.Repository("ABAP", jcoClient);

			// These values come from connectProps as last filled, either when the pool was built
			// or by a later initAiiProperties.
			ml.add(getConnectionParamsAsMessageList());
			ml.addEmptyLine();
			ml.add(BabelMessage.createFromString("trying to connect..."));
			ml.addEmptyLine();
			ml.add(BabelMessage.createFromString("Calling FM RWB_PING on host:"));
			ml.addEmptyLine();

			IFunctionTemplate ft = null; 	// - Alle möglichen Code-Exceptions um das Template erfassen 

			// When no template is returned, the list holds only the connection text and no call is
			// made.
			ft = jcoRepository.getFunctionTemplate(ABAP_PING);

			if (ft != null)
			{
				// Call ABAP
				JCO.Function fun = ft.getFunction();
				// Executes the remote call synchronously; the results are then read from the
				// function's export parameters.
				jcoClient.execute(fun);

				// process tables
				JCO.ParameterList importParameterList = null;
				importParameterList = fun.getExportParameterList();
				tabFMstructure = importParameterList.getStructure(ABAP_RESULT);
				String RESULT = tabFMstructure.getString(ABAP_OVERALLRESULT);
				JCO.Table inputTable = null;
				inputTable = tabFMstructure.getTable(ABAP_INFO);
				// The table keeps a current-row cursor, so getString reads the row nextRow moved
				// to; with three rows the loop adds three lines of the form NAME: VALUE.
				while (i < inputTable.getNumRows())
				{
					String name = inputTable.getString(ABAP_NAME);
					String value = inputTable.getString(ABAP_VALUE);
					ml.add(BabelMessage.createFromString( inputTable.getString(ABAP_NAME) + ": " + inputTable.getString(ABAP_VALUE)));
					i++;
					inputTable.nextRow();
				}
			}
		}
		catch (PropertiesException pe)
		{
			TRACE.catching(SIGNATURE, pe);
			TRACE.errorT(SIGNATURE, "Couldn't create JCO Client for Monitoring Server because of: " + pe.toString(),pe);

			// ok, inform the user all the same!
			ml.add(pe.getBabelMessage());

		}
		catch (RuntimeException re)
		{
			// Runtime errors from connecting or calling turn into a text line instead of
			// propagating, so the caller always gets a list.
			ml.add(BabelMessage.createFromString( re.toString() ));
		}

		finally
		{	
			// Runs on every path, so the client returns to the pool even after a failure.
			if (jcoClient != null)
				releaseJcoClient(jcoClient);
		}

		TRACE.exiting(SIGNATURE, ml);
		return ml;
	}

	/**
	 * Rebuilds connectProps from a freshly installed Exchange Profile source and returns what was
	 * set; the pool is not touched, so it keeps its old logon data until removed and rebuilt.
	 */
	public final static MessageList initAiiProperties()
	{
		final String SIGNATURE = "initAiiProperties()";
		TRACE.entering(SIGNATURE);

		MessageList retVal = new MessageList();

		// - loads and gets ExchangeProfile Values from Directory
		// - Connection Parameters are created correctly

		// clear Properties
		connectProps.clear();

		// EP lesbar machen
		retVal.add(setEPSource());

		// Synchronise Properties
		AIIProperties aiip = AIIProperties.getInstance();
	
		// Sync comes after setEPSource so the properties are reloaded from the newly installed
		// source.
		aiip.sync();

		String host = aiip.getProperty("com.sap.aii.rwb.server.centralmonitoring.r3.ashost");
		
		String mshost = aiip.getProperty("com.sap.aii.rwb.server.centralmonitoring.r3.mshost");
		// A non-empty message server host takes precedence; application server host and system
		// number are used only when it is missing or empty.
		if(mshost != null && mshost.length() > 0){
			connectProps.setProperty("jco.client.mshost", mshost);

			String r3name = aiip.getProperty("com.sap.aii.rwb.server.centralmonitoring.r3.r3name");
			connectProps.setProperty("jco.client.r3name", r3name);
			
			String group = aiip.getProperty("com.sap.aii.rwb.server.centralmonitoring.r3.group");
			connectProps.setProperty("jco.client.group", group);
		}else{
			// Only the host is guarded against null here; Properties rejects null values, so each
			// other key set below must be present or the call ends with a NullPointerException.
			if (host != null)
				connectProps.setProperty("jco.client.ashost", host);
			
			String sysnr = aiip.getProperty("com.sap.aii.rwb.server.centralmonitoring.r3.sysnr");
			connectProps.setProperty("jco.client.sysnr", sysnr);
		}
		
		String client = aiip.getProperty("com.sap.aii.rwb.server.centralmonitoring.r3.client");
		connectProps.setProperty("jco.client.client", client);

		String language = aiip.getProperty("com.sap.aii.rwb.serviceuser.language");
		connectProps.setProperty("jco.client.lang", language);
		String userId = aiip.getProperty("com.sap.aii.rwb.serviceuser.name");
		connectProps.setProperty("jco.client.user", userId);
		String pwd = aiip.getProperty("com.sap.aii.rwb.serviceuser.pwd");
		connectProps.setProperty("jco.client.passwd", pwd);


		// The returned list reports the values just set, not those of any existing pool.
		retVal.add(getConnectionParamsAsMessageList());

		TRACE.exiting(SIGNATURE, retVal);
		return retVal;
	}

	/**
	 * Fills connectProps for pool creation, syncing AIIProperties only when no application server
	 * host is found at first, and failing when neither host kind is available.
	 */
	private static void setConnectionParams() throws PropertiesException
	{	
		final String SIGNATURE = "setConnectionParams()";

		TRACE.entering(SIGNATURE);

		connectProps.clear();

		AIIProperties aiip = AIIProperties.getInstance();

		String host = aiip.getProperty("com.sap.aii.rwb.server.centralmonitoring.r3.ashost");

		// Property not found ?
		// Assume that sync needed, try it!

		if (host == null || host.length() == 0)
		{
			// An empty host is taken to mean the properties are not loaded yet, so one sync is
			// tried before giving up.
			aiip.sync();
			host = aiip.getProperty("com.sap.aii.rwb.server.centralmonitoring.r3.ashost");
		}

		// still we haven't found it
		String mshost = aiip.getProperty("com.sap.aii.rwb.server.centralmonitoring.r3.mshost");
		// For example, an empty ashost with mshost set still proceeds using the message server;
		// both empty ends with InitFailed.
		if ((host == null || host.length() == 0) && (mshost == null || mshost.length() == 0))
		{
			IllegalArgumentException iae = new IllegalArgumentException("parameter com.sap.aii.rwb.server.centralmonitoring.r3.ashost is empty");
			throw new PropertiesException.InitFailed(iae);
		}
		
		// Same precedence as in initAiiProperties: message server settings replace ashost and
		// sysnr.
		if(mshost != null && mshost.length() > 0){
			connectProps.setProperty("jco.client.mshost", mshost);

			String r3name = aiip.getProperty("com.sap.aii.rwb.server.centralmonitoring.r3.r3name");
			connectProps.setProperty("jco.client.r3name", r3name);
			
			String group = aiip.getProperty("com.sap.aii.rwb.server.centralmonitoring.r3.group");
			connectProps.setProperty("jco.client.group", group);
		}else{
			connectProps.setProperty("jco.client.ashost", host);
			
			String sysnr = aiip.getProperty("com.sap.aii.rwb.server.centralmonitoring.r3.sysnr");
			connectProps.setProperty("jco.client.sysnr", sysnr);
		}

		String language = aiip.getProperty("com.sap.aii.rwb.serviceuser.language");
		connectProps.setProperty("jco.client.lang", language);
		String userId = aiip.getProperty("com.sap.aii.rwb.serviceuser.name");
		connectProps.setProperty("jco.client.user", userId);
		String pwd = aiip.getProperty("com.sap.aii.rwb.serviceuser.pwd");
		connectProps.setProperty("jco.client.passwd", pwd);

		String client = aiip.getProperty("com.sap.aii.rwb.server.centralmonitoring.r3.client");
		connectProps.setProperty("jco.client.client", client);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Keys not set print as null through string concatenation; the password is left out of the
	 * listing.
	 */
	private static MessageList getConnectionParamsAsMessageList()
	{
		final String SIGNATURE = "getConnectionParamsAsMessageList()";

		TRACE.entering(SIGNATURE);

		MessageList ml = new MessageList();
		ml.add(BabelMessage.createFromString("Connection parameters:"));
		ml.add(BabelMessage.createFromString("ApplServer Host:     " + connectProps.getProperty("jco.client.ashost")));
		ml.add(BabelMessage.createFromString("MessServer Host:     " + connectProps.getProperty("jco.client.mshost")));
		ml.add(BabelMessage.createFromString("SysID:     " + connectProps.getProperty("jco.client.r3name")));
		ml.add(BabelMessage.createFromString("Group:     " + connectProps.getProperty("jco.client.group")));
		ml.add(BabelMessage.createFromString("Client:   " + connectProps.getProperty("jco.client.client")));
		ml.add(BabelMessage.createFromString("Sysnr:    " + connectProps.getProperty("jco.client.sysnr")));
		ml.add(BabelMessage.createFromString("Language: " + connectProps.getProperty("jco.client.lang")));
		ml.add(BabelMessage.createFromString("UserId:   " + connectProps.getProperty("jco.client.user")));
		TRACE.exiting( SIGNATURE );
		return ml;
	}


	private static MessageList setEPSource()
	{
		final String SIGNATURE = "setEPSource()";

		TRACE.entering(SIGNATURE);

		MessageList ml = new MessageList();

		try
		{
			long startTime = System.currentTimeMillis();
			// Building the source reads from the Exchange Profile using epSections; the elapsed
			// time is traced below.
			PropertySource source = new ExchangeProfileR3PropertySource(epSections);

			ml.add(BabelMessage.createFromString("ExchangeProfile Source: " + source.getName()));

			// Registers the source globally so the following AIIProperties sync reads from it.
			PropertySourceFactory.setPropertySource(source);

			TRACE.infoT(
			SIGNATURE,
			"ExchangeProfile properties successfully initialized in {0} milliseconds.",
			new Object[] { new Long(System.currentTimeMillis() - startTime)});
		}
		catch (Exception ex)
		{
			// failure is only logged as a warning
			String error = ("Could not initialize ExchangeProfile properties, due to: " + ex.getMessage());

			// After a failure the returned list is empty and the previously registered source, if
			// any, stays in place.
			TRACE.warningT(SIGNATURE, error);
		}

		TRACE.exiting( SIGNATURE );
		return ml;
	}
	
	/**
	 * removes Pool from JCO PoolManager
	 */
	protected static void removeJCOpool()
	{
		final String SIGNATURE = "removeJCOpool()";
		TRACE.entering(SIGNATURE);
		// This removes the pool by name from the private pool manager of this class. The next call to
		// newJcoClientForCentralMonitoringServer may then find no pool and create it again from
		// fresh properties.
		if (poolManager != null)
			poolManager.removePool(POOL_NAME);
		// Traced even when no pool manager exists and nothing was removed.
		TRACE.infoT(SIGNATURE,"...removing JCO Pool: "+ POOL_NAME);
		TRACE.exiting(SIGNATURE);
	}
}
