/*
 * Opens JDBC connections for a driver class name and URL, keeping one instance of each loaded
 * driver class in a shared static registry. Every getConnection overload funnels into one of two
 * worker methods, which differ in whether extra driver properties are merged and how the failure
 * message is built. A worker looks up or loads the named driver under the registry lock and tries
 * it first. It then falls back to the cached drivers in turn and throws DriverManagerException
 * when none returns a connection. A non-zero trace level wraps each driver in a tracing proxy just
 * before connect is called.
 */
package com.sap.aii.adapter.jdbc.sql;

import com.sap.aii.adapter.jdbc.Categories;
import com.sap.aii.adapter.jdbc.sql.jdbctrace.TraceDriverFactory;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

/**
 * Utility class to manage drivers.
 */
public class DriverManager
{


	private static final String VERSION = "2624";

	private static final String VERSION_ID = "$Id" + ": " + "//tc/xpi.adapters/NW750EXT_16_REL/src/"
	+ "_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/sql/DriverManager.java" + "#1 $"; //$NON-NLS-1$

	private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

	private static final Category CATEGORY = Categories.JDBC;

	/**
	 * Maps a driver class name to the driver instance loaded for it. Only the two worker methods
	 * add entries, and every read or write holds this map's monitor. Failed loads are never
	 * stored, so they are retried on the next call.
	 */
	private static HashMap<String, Driver> drivers_ = new HashMap<String, Driver>();

	/**
	 * Trace levels: NONE uses the driver as is, MEDIUM wraps it in a proxy that traces calls
	 * without argument values, and FULL also traces argument values. Any other value behaves like
	 * NONE.
	 */
	public static final int TRACE_LEVEL_NONE = 0;

	public static final int TRACE_LEVEL_MEDIUM = 1;

	public static final int TRACE_LEVEL_FULL = 2;

	private DriverManager() {}

	/**
	 * Overloads without a trace level pass TRACE_LEVEL_NONE. Those without user and password pass
	 * null for both, which leaves those keys out of the connect properties.
	 */
	public static Connection getConnection(String driverClass, String url) throws DriverManagerException, SQLException
	{
	  return getConnection(driverClass, url, TRACE_LEVEL_NONE);
	}

	public static Connection getConnection(String driverClass, String url, HashMap driverProperties) throws DriverManagerException,
	SQLException
	{
		return getConnection(driverClass, url, TRACE_LEVEL_NONE, driverProperties);
	}

	public static Connection getConnection(String driverClass, String url, int traceLevel) throws DriverManagerException,
	SQLException
	{
	 return getConnection(driverClass, url, null, null, traceLevel);
	  
	}
	
	public static Connection getConnection(String driverClass, String url, int traceLevel,HashMap driverProperties) throws DriverManagerException,
	SQLException
	{
	 return getConnection(driverClass, url, null, null, traceLevel,driverProperties);
	  
	}

	public static Connection getConnection(String driverClass, String url, String user, String password)
	throws SQLException, DriverManagerException
	{
	  return getConnection(driverClass, url, user, password, TRACE_LEVEL_NONE);
	}
	
	public static Connection getConnection(String driverClass, String url, String user, String password,HashMap driverProperties)
	throws SQLException, DriverManagerException
	{
	  return getConnection(driverClass, url, user, password, TRACE_LEVEL_NONE,driverProperties);
	}

	public static Connection getConnection(String driverClass, String url, String user, String password, int traceLevel)
	throws SQLException, DriverManagerException
	{
		final String SIGNATURE = "getConnection(String, String, String, String, Integer)";

		// The password is traced only as "***", or as null when absent, so its value never reaches
		// the trace.
		TRACE.entering(SIGNATURE, new Object[] { driverClass, url, user, (password != null ? "***" : null),
				new Integer(traceLevel)});
			
		Throwable t = null;

		Properties info = new Properties();
		if (user != null)
			info.put("user", user); //$NON-NLS-1$
		if (password != null)
			info.put("password", password); //$NON-NLS-1$

		Driver driver = null;
		// Lookup and loading share one lock, so two threads asking for a new driver class create
		// only one instance and the second finds the first's entry. Other callers wait while a
		// driver class is being loaded.
		synchronized (drivers_)
		{
			driver = drivers_.get(driverClass);
			if (driver == null)
			{
				ClassLoader classLoader = null;
				try
				{
					classLoader = Thread.currentThread().getContextClassLoader();
					// The context class loader is switched to this class's loader while the driver
					// is loaded and instantiated. The finally block restores the caller's loader
					// even when loading fails.
					Thread.currentThread().setContextClassLoader(DriverManager.class.getClassLoader());
					driver = (Driver) Class.forName(driverClass).newInstance();
				}
				catch (Throwable e)
				{
					TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0155", e);
					
							
					// A load failure is only remembered; the fallback drivers are still tried
					// before deciding whether to throw.
					t = e;
				}
				finally
				{
					Thread.currentThread().setContextClassLoader(classLoader);
				}
				if (driver != null)
				{
					drivers_.put(driverClass, driver);
				}
			}
		}

		Connection connection = null;

		// 1. Try to connect using the specified driver
		if (driver != null)
		{
			// The wrapping is done per call, so the registry keeps the raw driver and the trace
			// level can differ between calls.
			Driver debugDriver = getDebugDriver(driver, traceLevel);
			try
			{
				connection = debugDriver.connect(url, info);
			}
			catch (Throwable e)
			{
				TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0156", e);
				t = e;
			}
		}

		// 2. If not done, try other registered drivers
		if (connection == null)
		{
			// The fallback covers only drivers cached by earlier calls, in the map's unspecified
			// order, and includes the driver tried in step 1. A driver that does not accept the
			// URL returns null from connect, and the loop moves on to the next one.
			Driver[] drivers = getDrivers();
			for (int i = 0; i < drivers.length; i++)
			{
				driver = getDebugDriver(drivers[i], traceLevel);
				try
				{
					connection = driver.connect(url, info);
				}
				catch (Throwable e)
				{
					TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0157", e);
					// Each failure overwrites t, so the cause chained into the final error is the
					// last exception thrown, not the first.
					t = e;
				}
				if (connection != null)
					break;
			}
		}

		// 3. If not done, throw an exception
		if (connection == null)
		{
			// Without a cause, every driver tried returned null or no driver was available at all.
			if (t != null)
				throw new DriverManagerException("Can not establish connection:", t); //$NON-NLS-1$
			throw new DriverManagerException("Unable to locate a suitable JDBC driver to establish a connection:"); //$NON-NLS-1$
		}
		else
		{
			TRACE.exiting(SIGNATURE, connection);
		}
		
		
		return connection;
	}

	
	/**
	 * Follows the same steps as the variant above, but also merges driverProperties into the
	 * connect properties. Its failure message lists the specified driver and each failing fallback
	 * with the message it returned.
	 */
	public static Connection getConnection(String driverClass, String url, String user, String password, int traceLevel,HashMap driverProperties)
	throws SQLException, DriverManagerException
	{
		final String SIGNATURE = "getConnection(String, String, String, String, Integer,driverProperties)";

		TRACE.entering(SIGNATURE, new Object[] { driverClass, url, user, (password != null ? "***" : null),
				new Integer(traceLevel)});
			
		Throwable driverExc = null;
		StringBuilder exceptionMessage = null;

		Properties info = new Properties();
		if (user != null)
			info.put("user", user); //$NON-NLS-1$
		if (password != null)
			info.put("password", password); //$NON-NLS-1$
		
		// putAll runs after user and password are set, so a "user" or "password" entry in
		// driverProperties replaces the explicit argument. For example, user "a" plus the map
		// {user=b} connects as b.
		if (driverProperties != null && driverProperties.size() > 0) {
			info.putAll(driverProperties);
		}

		Driver driver = null;
		synchronized (drivers_)
		{
			driver = drivers_.get(driverClass);
			if (driver == null)
			{
				ClassLoader classLoader = null;
				try
				{
					classLoader = Thread.currentThread().getContextClassLoader();
					Thread.currentThread().setContextClassLoader(DriverManager.class.getClassLoader());
					driver = (Driver) Class.forName(driverClass).newInstance();
				}
				catch (Throwable e)
				{
					TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0158", e);
					
							
					driverExc = e;
				}
				finally
				{
					Thread.currentThread().setContextClassLoader(classLoader);
				}
				if (driver != null)
				{
					drivers_.put(driverClass, driver);
				}
			}
		}

		Connection connection = null;

		// 1. Try to connect using the specified driver
		if (driver != null)
		{
			Driver debugDriver = getDebugDriver(driver, traceLevel);
			try
			{
				connection = debugDriver.connect(url, info);
			}
			catch (Throwable e)
			{
				
				TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0159", e);
				driverExc = e;
			}
		}

		// 2. If not done, try other registered drivers
		if (connection == null)
		{
			// The message starts with the specified driver's class name, followed by that driver's
			// exception message if loading or connecting it threw. Each failing fallback then
			// appends one line.
			exceptionMessage = new StringBuilder("Cannot establish connection with the registered driver. ");
			exceptionMessage.append(driverClass);
			exceptionMessage.append(" returns: ");
			if(driverExc != null){
				exceptionMessage.append(driverExc.getMessage());
				exceptionMessage.append(".\n");
			}
			
			Driver[] drivers = getDrivers();
			for (int i = 0; i < drivers.length; i++)
			{
				driver = getDebugDriver(drivers[i], traceLevel);
				// Entries whose class name equals driverClass are not tried again. This is the
				// class of the raw driver, or of its proxy when tracing.
				if(!driver.getClass().getName().equals(driverClass)){
					try
					{
						connection = driver.connect(url, info);
					}
					catch (Throwable e)
					{
						
						TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0160", e);
						exceptionMessage.append("Fallback to another registered driver failed: ");
						exceptionMessage.append(driver.getClass().getName());
						exceptionMessage.append(" returns: ");
						exceptionMessage.append(e.getMessage());
						exceptionMessage.append(".\n");
					}
					if (connection != null)
						break;
				}
				
			}
		}

		// 3. If not done, throw an exception
		if (connection == null)
		{
			// Only a failure of the specified driver selects the detailed message with that
			// exception as cause. If that driver could not be used and the fallbacks threw, the
			// generic message is thrown and their messages are dropped.
			if (driverExc != null)
				throw new DriverManagerException(exceptionMessage.toString(), driverExc);
			throw new DriverManagerException("Unable to locate a suitable JDBC driver to establish a connection. Check if the connection URL is correct."); //$NON-NLS-1$
		}
		else
		{
			// This is the raw driver when step 1 succeeded, or the possibly proxied fallback that
			// broke the loop, so with tracing the logged class name can be the proxy's.
			TRACE.infoT(SIGNATURE,"Connection established with driver {0} ",new Object[]{driver.getClass().getName()});
			TRACE.exiting(SIGNATURE, connection);
			
		}
		
		
		return connection;
	}

	/**
	 * Maps the trace level to the proxy's argument-tracing flag; for example, level 1 yields
	 * createDriverTracingProxy(driver, false).
	 */
	private static Driver getDebugDriver(Driver driver, int traceLevel)
	{

		if (traceLevel == TRACE_LEVEL_FULL)
			return TraceDriverFactory.getInstance().createDriverTracingProxy(driver, true);
		else if (traceLevel == TRACE_LEVEL_MEDIUM)
			return TraceDriverFactory.getInstance().createDriverTracingProxy(driver, false);
		else
			return driver;
	}

	public static Driver[] getDrivers()
	{
		final String SIGNATURE = "getDrivers()";

		TRACE.entering(SIGNATURE);
		
		Driver[] drivers;

		synchronized (drivers_)
		{
			// The values are copied into a new array under the lock, so callers iterate a snapshot
			// that later registrations do not change.
			drivers = drivers_.values().toArray(new Driver[0]);
		}

		TRACE.exiting(SIGNATURE, drivers);
		
		return drivers;
	}
}
