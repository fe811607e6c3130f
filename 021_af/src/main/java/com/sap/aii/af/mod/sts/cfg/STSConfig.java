package com.sap.aii.af.mod.sts.cfg;

import com.sap.aii.af.mod.sts.RequestType;
import com.sap.aii.af.mod.sts.Util;
import com.sap.engine.frame.core.configuration.ChangeEvent;
import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationChangedListener;
import com.sap.engine.frame.core.configuration.NameNotFoundException;
import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.engine.services.applocking.LogicalLocking;
import com.sap.engine.services.applocking.LogicalLockingFactory;
import com.sap.engine.services.configuration.appconfiguration.ApplicationConfigHandlerFactory;
import com.sap.engine.services.configuration.appconfiguration.ApplicationConfigurationHandler;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.Status;
import javax.transaction.TransactionManager;

/**
 * <p>
 * Central storage of module configuration.
 * </p>
 * <p>
 * Supports runtime reconfiguring.
 * </p>
 * 
 */
public class STSConfig implements ConfigParams, ConfigurationChangedListener
{
	private static final Location Tracer = Location.getLocation(STSConfig.class);

	/**
	 * Logical Locking Param.
	 */
	private static final String LOCK_CONTEXT = "SAP/PI/AFW/STS/Config";
	private static final String LOCK_NAME = "Files";
	private static final int LOCK_TIMEOUT = 2000;
	private static final int LOCK_RETRY = 30;
	/**
	 * 'E' - the lock is exclusive
	 */
	private static final char LOCK_MODE = 'E';

    /**
     * Config instance.
     */
    private static STSConfig stsConfig = new STSConfig();
	/**
	 * The map of request types.
	 */
	private Map requestTypes = new HashMap();
	/**
	 * The map of external configuration resources such as certificates
	 */
	private Map files = new HashMap();
	/**
	 * The map of zero level config parameters
	 */
	private Properties globalProperties = new Properties();
	/**
	 * The name of subconfiguration in config
	 */
	private final String CONFIGURATION_NAME = "sts_requests"; 
	/**
	 * ApplicationConfigurationHandler reference.
	 */
	private ApplicationConfigurationHandler appCfgHandler;
	/**
	 * Logical locking reference.
	 */
	private LogicalLocking ll;
	/**
	 * TransactionManager reference for lock lifetime solution.
	 */
	private TransactionManager tm;
	/**
	 * Indicator: whether the Configuration Change Listener was successfully added. 
	 */
	private boolean listenerAdded = false;

	/**
	 * All possible configuration files
	 */
	String [] configurationFiles = new String []
	{ 
		STS_REQUESTS_FILE_NAME, 
		"agiv_ipsts_cert.txt",
		"agiv_ipsts_un.txt",
		"agiv_rsts.txt",
		"agiv_ws_header.txt",
		"info.txt" 
	};
	
    /**
     * Get Config instance.
     * 
     * @return config instance
     */
    public static STSConfig getInstance() {
        return stsConfig;
    }

	/**
	 * Constructor.
	 */
	private STSConfig()
	{
		// init() must run first. Both following calls go through getConfiguration(), which takes
		// the logical lock, and that lock needs ll and tm. If init() fails, lock() logs
		// "LogicalLock is Null" and configuration access proceeds unlocked.
		init();

		// craete configuration if the module was never started before
		ensureConfiguration(false);
		
		// read the configuration into memory for performance
		reload();
	}

	/**
	 * Create or update configurations
	 * @param overwrite
	 */
	void ensureConfiguration(boolean overwrite)
	{
		Configuration cfg = null;

		try {
			// Mode 1 is used only here, where files are added and the result is committed in
			// closeConfiguration(cfg, true). Readers open with mode 0.
			cfg = getConfiguration(1);
			 
			for (int i = 0; i < this.configurationFiles.length; i++)
			{
				InputStream is = null;
				
				try 
				{
					String fileName = this.configurationFiles[i];  
					
					is = this.getClass().getResourceAsStream(fileName);
					
					// the request configuration itself is never overwritten
					if (!cfg.existsFile(fileName))
					{
						// A file missing from the configuration is always added. An existing
						// sts_requests.properties is never replaced, even with overwrite set, so
						// edits made to it survive.
						cfg.addFileAsStream(fileName, is);
					}
					else if (overwrite && !fileName.equals(ConfigParams.STS_REQUESTS_FILE_NAME))
					{
						cfg.updateFileAsStream(fileName, is);
					}
				} finally
				{
					if (is != null)
					{
						is.close();
					}
				}
			} 
		} catch (Exception e) {
			Tracer.traceThrowableT(Severity.ERROR, "STSConfig", e);
			// The finally block still runs after this return. Files added before the failure are
			// therefore committed, and the lock is released.
			return;
		} finally
		{
			closeConfiguration(cfg, true);

			// The listener is registered at most once, and only after a configuration was
			// obtained. If the first attempt produced no cfg, a later call registers it.
			if (appCfgHandler != null && cfg != null && !this.listenerAdded)
			{
				appCfgHandler.addConfigurationChangedListener(this, cfg.getPath());
				this.listenerAdded = true;
			}
		} 
	}

	/**
	 * Returns the content of file as byte array
	 * 
	 * @param fileName
	 * @return
	 */
	public byte[] readFile(String fileName)
	{
		return readFile(fileName, false);
	}

	/**
	 * Returns the content of file as byte array
	 * 
	 * @param fileName
	 * @param reload
	 *            flag to reload the content from file
	 * @return
	 */
	public synchronized byte[] readFile(String fileName, boolean reload)
	{
		// A cache hit returns the stored array itself, not a copy. A file that does not exist is
		// never cached, so each call for it reopens the configuration and returns null.
		byte[] cnt = (byte[]) this.files.get(fileName);
		if (reload || cnt == null)
		{
			Configuration cfg = null;
			try
			{
				// getConfiguration() takes the logical lock before it can throw. The finally
				// block's closeConfiguration() is what releases it, even when cfg is null.
				cfg = getConfiguration(0);

				if (cfg.existsFile(fileName))
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
					byte[] buf = new byte[1024];

					InputStream is = cfg.getFile(fileName);
					int len = -1;

					while ((len = is.read(buf)) != -1)
					{
						baos.write(buf, 0, len);
					}
					
					cnt = baos.toByteArray();
					this.files.put(fileName, cnt);
				}
			} catch (Exception e)
			{
				Tracer.traceThrowableT(Severity.ERROR, "Reading configuration file error", e);
			} finally
			{
				closeConfiguration(cfg, false);
			}
		}
		return cnt;
	}

	/**
	 * Read (or rereads) the configuration.
	 * The operation is synchronized
	 */
	synchronized void reload()
	{
		Tracer.debugT("Reading the configuration");

		ApplicationConfigurationHandler appCfgHandler = null;
		Configuration cfg = null;

		try
		{
			// Lock order here is this, then requestTypes, then the logical lock. Readers that
			// synchronize on this never see the maps half-rebuilt.
			synchronized (this.requestTypes)
			{
				cfg = getConfiguration(0);

				this.requestTypes.clear();
				// Clearing the file cache makes readFile() fetch fresh content after a
				// configuration change.
				this.files.clear();
				this.globalProperties.clear();
				Map types = new HashMap();

				// create a properties from all props and split by 'prefix' 
				Properties props = getProperties(cfg, STS_REQUESTS_FILE_NAME);
				Iterator keys = props.keySet().iterator();
				while (keys.hasNext())
				{
					String key = (String) keys.next();
					// The split is at the first dot only. "T1.Sign.KeystoreEntry=x" becomes type
					// "T1" with key "Sign.KeystoreEntry"; "TTL=5" goes to globalProperties.
					int idx = key.indexOf('.');
					if (idx != -1)
					{
						String type = key.substring(0, idx);
						Properties prop = (Properties) types.get(type);
						if (prop == null)
						{
							prop = new Properties();
							types.put(type, prop);
						}
						String tKey = key.substring(idx + 1);
						prop.put(tKey, props.getProperty(key));
					}
					else
					{
						this.globalProperties.put(key, props.getProperty(key));
					}
				}

				// create request types from properties

				Iterator typeIds = types.keySet().iterator();
				while (typeIds.hasNext())
				{
					String id = (String) typeIds.next();
					Properties prop = (Properties) types.get(id);
					RequestType rt = new RequestType(prop);
					// The map is keyed by the id RequestType reports, which need not equal the
					// prefix. If two prefixes report the same id, which one survives depends on
					// HashMap iteration order.
					this.requestTypes.put(rt.getId(), rt);
				}
			}
		} catch (Exception e)
		{
			// After a failure the maps may be empty or partly filled. An empty requestTypes makes
			// the next getRequestTypesIds() reload again.
			Tracer.traceThrowableT(Severity.ERROR, "STSConfig", e);
		} finally
		{
			closeConfiguration(cfg, false);
		}

		Tracer.debugT("Configuration is read");
	}

	/**
	 * This method is called when the configuration is changed.
	 */
	public void configurationChanged(ChangeEvent event)
	{
		Tracer.debugT("Event for changed configuration received. Reading the configuration...");

		reload();

		Tracer.debugT("Configuration is read");
	}

	/**
	 * Returns global property value as String.
	 * 
	 * @param name
	 * @param defValue
	 * @return
	 */
	public String getGlobalPropertyAsString(String name, String defValue)
	{
		String s = this.globalProperties.getProperty(name);
		if (Util.isEmpty(s))
		{
			s = defValue;
		}
		return s;
	}
	
	/**
	 * Returns global property value as int.
	 * 
	 * @param name
	 * @param defValue
	 * @return
	 */
	public int getGlobalPropertyAsInt(String name, int defValue)
	{
		int i = 0;
		try {
			String s = this.globalProperties.getProperty(name);
			if (Util.isEmpty(s))
			{
				i = defValue;
			} else
			{
				// Non-numeric or out-of-range text such as "60s" or "99999999999" throws, and the
				// default is returned instead.
				i = Integer.valueOf(s);
			}
		} catch (Exception e) {
			i = defValue;
		}
		return i;
	}
	
	/**
	 * Return RequestType for given Id.
	 * 
	 * @param requestTypeId
	 * @return
	 */
	public RequestType getRequestTypeById(String requestTypeId)
	{
		RequestType type = null;

		synchronized (this)
		{
			// Called only for its side effect: it reloads when no request types are loaded yet.
			getRequestTypesIds();
			type = (RequestType) this.requestTypes.get(requestTypeId);
		}

		return type;
	}

	/**
	 * Returns all request ids.
	 * 
	 * @return
	 */
	public Set getRequestTypesIds()
	{
		synchronized (this)
		{
			// If the file yields no dotted keys, the map stays empty, and every lookup re-reads
			// the whole configuration.
			if (this.requestTypes.size() == 0)
			{
				reload();
			}
		}

		// This is the map's live key view, not a copy, so a later reload() changes what the caller
		// sees.
		return this.requestTypes.keySet();
	}

	/**
	 * Get properties from file.
	 * 
	 * @param config
	 * @param fileName
	 * @return
	 */
	private Properties getProperties(Configuration config, String fileName)
	{
		Properties properties = new Properties();
		InputStream is = null;
		
		try
		{
			is = config.getFile(fileName);
			properties.load(is);
		} catch (Exception e)
		{
			Tracer.traceThrowableT(Severity.ERROR, "Error reading configuration file: " + fileName, e);
		} finally
		{
			try
			{
				if (is != null)				
				{
					is.close();
				}
			} catch (Exception e)
			{
				Tracer.traceThrowableT(Severity.ERROR, "Error closing file: " + fileName, e);
			}
		}
		
		return properties;
	}

	/**
	 * Gettin Configuration Handler instance.
	 * 
	 * @return 
	 */
	public ApplicationConfigurationHandler getConfigurationHandler()
	{
		// If the lookup fails, the handler stays null and the next call tries the lookup again.
		if (appCfgHandler == null)
		{
			try
			{
				Context ctx = new InitialContext();
				ApplicationConfigHandlerFactory cfgHandlerFactory = (ApplicationConfigHandlerFactory) ctx.lookup("ApplicationConfiguration");
				appCfgHandler = cfgHandlerFactory.getApplicationConfigurationHandler();
			} 
			catch (Exception e)
			{
				Tracer.traceThrowableT(Severity.ERROR, "getConfigurationHandler", e);
			}
		}
		return appCfgHandler;
	}

	/**
	 * Get Configuration instance.
	 * 
	 * @throws Exception
	 * @return Configuration instance
	 */
	Configuration getConfiguration(int accessMode) throws Exception
	{
		// The lock result is ignored, so access continues unlocked when locking fails. Every call
		// must be paired with closeConfiguration(), which does the unlock.
		lock();
		
		ApplicationConfigurationHandler handler = this.getConfigurationHandler();
		Configuration cfg = null;

		try
		{
			cfg = handler.openSubConfiguration(this.CONFIGURATION_NAME, accessMode);
		} catch (NameNotFoundException nnfe)
		{
			// The first access creates the "sts_requests" subconfiguration. Any other failure is
			// only traced, and null is returned.
			cfg = handler.createSubConfiguration(this.CONFIGURATION_NAME);
		} catch (Exception e)
		{
			Tracer.traceThrowableT(Severity.WARNING, "STSConfig.getConfiguration", e);
		}
		return cfg;
	}

	/**
	 * Initialize logical locking and transaction manager.
	 * 
	 */
	private void init()
	{
		this.ll = null;
		this.tm = null;

		// set new CL to be able initizalize lock factory for the module
		ClassLoader old_context_classloader = null;
		try
		{
			old_context_classloader = Thread.currentThread().getContextClassLoader();
			// Core classes such as NullPointerException have the bootstrap loader, whose
			// getClassLoader() is null, so lookups here run with a null context class loader. If
			// the previous loader was also null, nothing needs restoring.
			Thread.currentThread().setContextClassLoader(NullPointerException.class.getClassLoader());

			InitialContext ic = new InitialContext();
			final LogicalLockingFactory lockFactory = (LogicalLockingFactory) ic.lookup("LogicalLockingFactory");
			this.ll = lockFactory.createLogicalLocking(LOCK_CONTEXT, "PI STS CLIENT MODULE");
			this.tm = (TransactionManager) ic.lookup("ts");
		} catch (Exception e)
		{
			Tracer.traceThrowableT(Severity.ERROR, "getLogicalLocking", e);
		} finally
		{
			// restore CL
			if (old_context_classloader != null)
			{
				Thread.currentThread().setContextClassLoader(old_context_classloader);
			}
		}
	}

	/**
	 * Closes Configuration.
	 * 
	 * @param cfg
	 */
	void closeConfiguration(Configuration cfg, boolean commit)
	{
		ApplicationConfigurationHandler handler = this.getConfigurationHandler();
		try
		{
			if (commit)
			{
				// The commit happens before the close, and the unlock runs even if either of them
				// throws.
				handler.commit();
			}
			if (cfg != null)
			{
				handler.closeConfiguration(cfg);
			}
		} catch (Exception e2)
		{
			Tracer.traceThrowableT(Severity.ERROR, "STSConfig", e2);
		}
		finally
		{
			unlock();
		}
	}

	/**
	 * Lock logical lock for zero level.
	 * 
	 * @return
	 */
	private boolean lock()
	{
		return lock(LOCK_NAME);
	}

	/**
	 * Lock logical lock.
	 * 
	 * @return
	 */
	public boolean lock(String lockName) 
	{
		boolean locked = false;
		
		if (this.ll != null)
		{
			int retry = 0;
			do	
			{
				try
				{
					// The lifetime is recomputed on every attempt, and unlock() recomputes it
					// again. Lock and unlock must be called under the same transaction status to
					// pass matching values.
					this.ll.lock(getLockingLifetime(), LOCK_CONTEXT, lockName, LOCK_MODE, LOCK_TIMEOUT);
					locked = true;
				} catch (TechnicalLockException te)
				{
					Tracer.warningT("Locking Exception: " + te.getMessage());
					// A TechnicalLockException ends the retries at once. Any other exception is
					// retried, up to 30 attempts with a 2000 timeout each.
					break;
				} 
				catch (Exception e)
				{
					Tracer.infoT("Locking Exception: " + e.getMessage());					
				}
			} while (!locked && (++retry < LOCK_RETRY));
		}
		else
		{
			Tracer.errorT("LogicalLock is Null");
		}

		// A failed acquisition is still followed by an unlock with the same name, mode and
		// lifetime.
		if (!locked)
		{
			// try to unlock
			unlock(lockName);
		}
		
		return locked;
	}

	/**
	 * Unlock zero level logical lock
	 */
	private void unlock()
	{
		unlock(LOCK_NAME);
	}

	/**
	 * Unlocks logical locks.
	 * 
	 */
	public void unlock(String lockName)
	{
		if (this.ll != null)
		{
			try
			{
				this.ll.unlock(getLockingLifetime(), LOCK_CONTEXT, lockName, LOCK_MODE);
			} catch (Exception e)
			{
				Tracer.traceThrowableT(Severity.ERROR, "lock", e);
			}
		}
		else
		{
			Tracer.errorT("LogicalLock is Null");			
		}
	}

	/**
	 * Get logical locking acquire item lifetime
	 * <code>STATEMENT = 1; TRANSACTION = 2; APPLICATION = 4; USER = 8; PROCESS = 16;</code>
	 */
	public byte getLockingLifetime()
	{
		// Per the list above, 1 is STATEMENT and 2 is TRANSACTION. Inside an active transaction,
		// or when getStatus() fails, the value stays 1; with no tm or no transaction it is 2.
		byte mode = 1;

		// without CL, during the init tm is null
		try
		{
			if (this.tm == null || this.tm.getStatus() == Status.STATUS_NO_TRANSACTION)
			{
				mode = 2;
			}
		} catch (Exception e)
		{
			Tracer.traceThrowableT(Severity.ERROR, "getLockingMode", e);
		}

		return mode;
	}
}
