package com.sap.aii.af.mod.sts;

import com.sap.aii.af.mod.sts.cfg.STSConfig;
import com.sap.engine.frame.core.configuration.ChangeEvent;
import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationChangedListener;
import com.sap.engine.frame.core.configuration.NameNotFoundException;
import com.sap.engine.frame.core.configuration.addons.PropertyEntry;
import com.sap.engine.frame.core.configuration.addons.PropertySheet;
import com.sap.engine.services.configuration.appconfiguration.ApplicationConfigurationHandler;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;
import java.util.Set;

/**
 * This class is a container for the cached STS responses (RSTRs).
 * <p>
 * The key format is the request type key and the appliesTo address,
 * concatenated with "_".
 * <p>
 * The values are the cached STS responses. They are stored serialized in the
 * application configuration. The class cannot be instantiated, because it
 * uses the Singleton pattern for accessing the data.
 */
public final class SecurityTokenCache implements
		ConfigurationChangedListener
{
	/**
	 * The same lock name guards every read and write of the cache configuration, so all access
	 * through this class is serialized by STSConfig.
	 */
	private static final String LOCK_NAME = "SecurityToken";

	/**
	 * Each cached response is one property entry of this sheet, keyed by request type key and
	 * appliesTo, with a BASE64 string of the serialized STSResponse as its value.
	 */
	private static final String PROPERTY_SHEET_NAME = "RSTRs";
	private static final String CONFIGURATION_NAME = "cache";

	private static final Location Tracer = Location
			.getLocation(SecurityTokenCache.class);

	/**
	 * The singleton instance of this <code>class</code>.
	 */
	private static final SecurityTokenCache stc = new SecurityTokenCache();

	/**
	 * Volatile because reload() swaps in a new Properties object while readers may still be
	 * calling getKeys() without holding the monitor.
	 */
	private volatile Properties properties;

	// the path of the SecurityToken Configuration
	private String configurationPath;

	// helper for non-duplicated listening for changes
	private boolean isListeningForChanges = false;

	/**
	 * Used to access the instance of this <code>class</code>.
	 */
	public static final SecurityTokenCache getInstance()
	{
		return stc;
	}

	/**
	 * Does all the necessary initialization and when created, calls
	 * <code>reload()</code> to load the current contents of the token store.
	 */
	private SecurityTokenCache()
	{
		Configuration cfg = null;

		try
		{
			// Opened in access mode 1 and committed in the finally block, so the "cache"
			// subconfiguration is created and stored before the first reload reads it.
			cfg = getConfiguration(1);
			configurationPath = cfg.getPath();
		}
		catch (Exception e)
		{
			Tracer.traceThrowableT(Severity.ERROR, "SecurityTokenCache", e);
		}
		finally
		{
			// Runs even when opening fails, so the lock taken in getConfiguration is always
			// released.
			closeConfiguration(cfg, true);
		}

		reload();
	}

	/**
	 * Switch on, or off the listener for changes in the configuration. Used to
	 * prevent infinite loop.
	 */
	private void listenForChanges(boolean listen)
	{
		// Adds or removes the listener only when the state actually changes, so repeated calls
		// never register it twice.
		boolean doListen = listen && !isListeningForChanges;
		boolean doNotListen = !listen && isListeningForChanges;
		try
		{
			ApplicationConfigurationHandler appCfgHandler = STSConfig
					.getInstance().getConfigurationHandler();
			if (doListen)
			{
				appCfgHandler.addConfigurationChangedListener(this,
						configurationPath);
				isListeningForChanges = true;
			}
			else if (doNotListen)
			{
				appCfgHandler.removeConfigurationChangedListener(this,
						configurationPath);
				isListeningForChanges = false;
			}
		}
		catch (Exception e)
		{
			Tracer.traceThrowableT(Severity.ERROR, "SecurityTokenCache", e);
		}
	}

	/**
	 * Invoked when a configuration belonging to the current configuration is
	 * changed. Calls <code>reload()</code> to load the current contents of the
	 * token store.
	 */
	public void configurationChanged(ChangeEvent event)
	{
		Tracer.debugT("Event for changed cache received. Reloading the cache...");

		reload();

		Tracer.debugT("Cache reloaded");
	}

	/**
	 * Invalidate all the cached information. In fact physically remove this
	 * information from the storage.
	 */
	public void invalidate()
	{
		Tracer.debugT("Clearing cache");

		removeCachedObject(null);

		Tracer.debugT("Cache cleared");
	}

	/**
	 * Reload the list of responses from the configuration.
	 */
	public synchronized void reload()
	{
		// The map is replaced before loading, so after a failed read the cache is empty rather
		// than partly stale.
		properties = new Properties();

		Configuration cfg = null;

		try
		{
			// Read-only access; the sheet is not created here, so a missing sheet just leaves the
			// cache empty.
			cfg = getConfiguration(0);

			PropertySheet ps = getPropertySheet(cfg, false);

			if (ps != null)
			{
				String[] names = ps.getAllPropertyEntryNames();

				for (int i = 0; i < names.length; i++)
				{
					String name = names[i];

					PropertyEntry pe = ps.getPropertyEntry(name);

					String sObject = ((String) pe.getValue());

					// Entries that cannot be decoded or deserialized come back as null and are
					// skipped instead of stopping the whole load.
					Object o = fromString(sObject);

					if (o != null)
					{
						properties.put(name, o);
					}
				}
			}
		}
		catch (Exception e)
		{
			Tracer.traceThrowableT(Severity.ERROR, "SecurityTokenCache", e);
		}
		finally
		{
			closeConfiguration(cfg, false);

			// Listening is switched back on after every load, including the reload that store()
			// triggers after it has switched listening off.
			listenForChanges(true);
		}
	}

	/**
	 * Used to get all the keys of the cached information.
	 */
	public Set getKeys()
	{
		// Returns the key view of the current map; a later reload replaces the map, so this view
		// does not follow later changes.
		return properties.keySet();
	}

	/**
	 * Used to retrieve the information from the cache storage.
	 * 
	 * @param key
	 *            to the cache storage.
	 * @return object retrieved from the storage.
	 */
	public SecurityTokenCacheView getView(Object key)
	{
		SecurityTokenCacheView view = null;

		try
		{
			Object o = getCachedObject(key);

			if (o != null)
			{
				// A stored object of another class throws ClassCastException, which is caught
				// below and traced, and the view stays null.
				STSResponse resp = (STSResponse) o;

				view = new SecurityTokenCacheView(resp);
			}
		}
		catch (Exception e)
		{
			Tracer.traceThrowableT(Severity.ERROR, "SecurityTokenCacheView", e);
		}

		return view;
	}

	/**
	 * used to get RSTR from cache
	 * 
	 * @param request
	 *            the STS request, whose request type and appliesTo address
	 *            form the cache key
	 * @return STS response which is found in the cache
	 */
	STSResponse getResponse(STSRequest request) throws Exception
	{

		STSResponse response = null;
		Object key = getKey(request);

		try
		{
			Object o = getCachedObject(key);
			if (o != null)
			{
				response = (STSResponse) o;
			}
		}
		catch (ClassCastException e)
		{
			// An entry whose class no longer matches STSResponse is deleted from storage, and the
			// caller gets null as if the key were absent.
			removeCachedObject(key);

			if (Tracer.beDebug())
			{
				Tracer
						.debugT("STS Response removed from cache due to new version of the STSResponse class");
			}
		}

		return response;
	}

	/**
	 * Used to get an element directly from the cache storage. The access from
	 * different threads is synchronized over this method.
	 * 
	 * @param key
	 *            to the cache storage.
	 * @return object retrieved from the storage.
	 */
	private synchronized Object getCachedObject(Object key)
	{
		return properties.get(key);
	}

	/**
	 * Used to remove element from the cache storage. If the <code>key</code> is
	 * null, then the complete storage is emptied.
	 * 
	 * @param key
	 *            to the cache storage which is to be removed. If null, then the
	 *            complete storage is emptied.
	 */
	private void removeCachedObject(Object key)
	{
		Configuration cfg = null;

		try
		{
			cfg = getConfiguration(1);

			PropertySheet ps = getPropertySheet(cfg, true);

			if (key == null)
			{
				// A null key wipes every cached response, which is how invalidate() clears the
				// cache.
				ps.deleteAllPropertyEntries();
			}
			else
			{
				Properties p = ps.getProperties();

				p.remove(key);

				ByteArrayOutputStream bais = new ByteArrayOutputStream();

				// The whole sheet is rewritten from the edited Properties, so all entries pass
				// through store/update, not just the removed one.
				p.store(bais, "");

				ps.updatePropertyEntries(bais.toByteArray());
			}
		}
		catch (Exception e)
		{
			Tracer.traceThrowableT(Severity.ERROR, "SecurityTokenCache", e);
		}
		finally
		{
			// Always commits, unlocks and reloads, even after an error, so memory matches what
			// ended up in storage.
			store(cfg);
		}

	}

	/**
	 * Store the response with the request type and appliesTo parameter as key
	 * 
	 * @param response
	 *            STS response
	 */
	void putResponse(STSResponse response)
	{
		// The key is built the same way as in getResponse, so a request finds the response stored
		// for the same request type and appliesTo.
		String key = getKey(response);

		Configuration cfg = null;

		try
		{
			cfg = getConfiguration(1);

			PropertySheet ps = getPropertySheet(cfg, true);

			Properties p = ps.getProperties();

			// toString returns null if serialization fails; Properties.put then throws, and that
			// is caught and traced below.
			String sObject = toString(response);

			p.put(key, sObject);

			ByteArrayOutputStream bais = new ByteArrayOutputStream();

			p.store(bais, "");

			ps.updatePropertyEntries(bais.toByteArray());
		}
		catch (Exception e)
		{
			Tracer.traceThrowableT(Severity.ERROR, "SecurityTokenCache", e);
		}
		finally
		{
			store(cfg);
		}
	}

	private String getKey(STSResponse resp)
	{
		RequestType rt = resp.getRequestType();
		String appliesTo = resp.getAppliesTo();

		return getKey(rt, appliesTo);
	}

	private String getKey(STSRequest req)
	{
		RequestType rt = req.getRequestType();
		String appliesTo = req.getAppliesTo();

		return getKey(rt, appliesTo);
	}

	private String getKey(RequestType rt, String appliesTo)
	{
		return rt.getKey() + "_" + appliesTo;
	}

	/**
	 * Used to recreate an <code>java.lang.Object</code> from its serialization
	 * string.
	 * 
	 * @param s
	 *            - the serialized object as data for the newly created
	 *            <code>java.lang.Object</code>.
	 */
	private Object fromString(String s)
	{
		if (s != null)
		{
			try
			{
				// Reverses toString: BASE64 text back to bytes, then Java deserialization.
				byte[] data = Util.getBase64Decoded(s);

				InputStream is = new ByteArrayInputStream(data);

				ObjectInputStream ois = new ObjectInputStream(is);

				Object o = ois.readObject();

				ois.close();

				return o;
			}
			catch (Exception e)
			{
				Tracer.traceThrowableT(Severity.ERROR, "fromString", e);
			}
		}

		return null;
	}

	/**
	 * Used to create the string serialization of an <code>Object</code>.
	 * 
	 * @param o
	 *            - the object to be serialized.
	 */
	private String toString(Serializable o)
	{
		ObjectOutputStream oos = null;

		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			oos = new ObjectOutputStream(baos);

			oos.writeObject(o);

			return Util.getBase64Encoded(baos.toByteArray(), null);
		}
		catch (Exception e)
		{
			Tracer.traceThrowableT(Severity.ERROR, "toString", e);
		}
		finally
		{
			if (oos != null)
			{
				try
				{
					oos.close();
				}
				catch (Exception e)
				{
					Tracer.traceThrowableT(Severity.WARNING, "toString", e);
				}
			}
		}

		return null;
	}

	/**
	 * Locks the cache and obtains the main
	 * {@link com.sap.engine.frame.core.configuration.Configuration} used for
	 * storing the cached data. If it doesn't exist, it will be created.
	 * 
	 * @return the main {@link com.sap.engine.frame.core.configuration.Configuration}
	 * @throws Exception if something gets wrong
	 */
	private Configuration getConfiguration(int accessMode) throws Exception
	{
		// Takes the lock before opening; every caller must reach closeConfiguration, which
		// releases it in its finally block.
		lock();

		STSConfig stsConfig = STSConfig.getInstance();
		ApplicationConfigurationHandler appCfgHandler = stsConfig
				.getConfigurationHandler();

		Configuration cfg = null;

		try
		{
			cfg = appCfgHandler.openSubConfiguration(CONFIGURATION_NAME,
					accessMode);
		}
		catch (NameNotFoundException nnfe)
		{
			// A missing "cache" subconfiguration is created on first use; other failures are only
			// traced, and cfg is returned as null.
			cfg = appCfgHandler.createSubConfiguration(CONFIGURATION_NAME);
		}
		catch (Exception e)
		{
			Tracer.traceThrowableT(Severity.WARNING, "SecurityTokenCache", e);
		}

		return cfg;
	}

	private PropertySheet getPropertySheet(Configuration parent,
			boolean ensureIt) throws Exception
	{
		Configuration cfg = null;

		if (parent != null)
		{
			// When ensureIt is false and the sheet does not exist, null is returned so readers can
			// treat storage as empty.
			if (!parent.existsSubConfiguration(PROPERTY_SHEET_NAME))
			{
				if (ensureIt)
				{
					cfg = parent.createSubConfiguration(PROPERTY_SHEET_NAME, 1);
				}
			}
			else
			{
				cfg = parent.getSubConfiguration(PROPERTY_SHEET_NAME);
			}
		}

		if (cfg != null)
		{
			return cfg.getPropertySheetInterface();
		}

		return null;
	}

	private void closeConfiguration(Configuration cfg, boolean commit)
	{
		ApplicationConfigurationHandler appCfgHandler = STSConfig
				.getInstance().getConfigurationHandler();
		try
		{
			if (commit)
			{
				// The handler commit happens before the configuration is closed, so writes are
				// persisted before it is released.
				appCfgHandler.commit();
			}

			if (cfg != null)
			{
				appCfgHandler.closeConfiguration(cfg);
			}
		}
		catch (Exception e2)
		{
			Tracer.traceThrowableT(Severity.ERROR, "SecurityTokenCache", e2);
		}
		finally
		{
			unlock();
		}
	}

	private void store(Configuration cfg)
	{
		// Listening is turned off before committing so the change event from this commit does not
		// trigger a second reload; reload() turns it back on.
		listenForChanges(false);

		closeConfiguration(cfg, true);

		reload();
	}

	/**
	 * Used to lock the Security token configuration. The locking is essential
	 * for the proper configuration reading and writing.
	 */
	boolean lock()
	{
		return STSConfig.getInstance().lock(LOCK_NAME);
	}

	/**
	 * Used to unlock the Security token configuration.
	 */
	void unlock()
	{
		STSConfig.getInstance().unlock(LOCK_NAME);
	}
}
