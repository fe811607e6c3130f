package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The ApplicationSingleton is a support/helper class to get an clean implementation of the singleton pattern
 * for server startup time like this:
<pre>
  private static ApplicationSingleton singleton = new ApplicationSingleton(Impl.class); // new Factory("name")  
  ...
  public static XXX getInstance() {
		return (XXX) singleton.getInstance();
  }
</pre>
 */
public class ApplicationSingleton {
    private static final Logger log = Logger.getLogger(ApplicationSingleton.class.getName());
    private static final String XIREP_APP      = "sap.com/com.sap.xi.repository";
    private static final String XIREP_TEST_APP = "sap.com/com.sap.xi.repository.test";
    private static final String XIDIR_APP      = "sap.com/com.sap.xi.directory";
    private static final String XIDIR_TEST_APP = "sap.com/com.sap.xi.directory.test";

    private static final String XIRUN_APP      = "sap.com/com.sap.xi.services";
    private static final String XIRUN_TEST_APP = "sap.com/com.sap.xi.services.test";

    private static final String ARIS_APP = "idsscheer.com/com.idsscheer.aris.server";

    /**
     * Test deployments, and the ARIS server, map to the key of their production application, so
     * they share its singleton instances. A null name becomes "unknown".
     */
    public static Object getContextKey() {
        String appName = ApplicationContextProvider.getApplicationContext().getApplicationName();
        if (appName == null) appName = "unknown";

        else if (appName.equals(ARIS_APP)) appName = XIREP_APP; // ARIS shares the repository key

        else if (appName.equals(XIREP_TEST_APP)) appName = XIREP_APP;
        else if (appName.equals(XIDIR_TEST_APP)) appName = XIDIR_APP;

        else if (appName.equals(XIRUN_TEST_APP)) appName = XIRUN_APP;

        return appName;
    }

    /**
     * Holds the singleton instance per application
     */
    private Map instanceMap = new WeakHashMap();

    /**
     * Factory for Implementation
     */
    private Factory factory;

    public ApplicationSingleton() {
        this.factory = null;
    }

    /**
     * Constructor, uses the given factory to create instances
     */
    public ApplicationSingleton(Factory factory) {
        this.factory = factory;
    }

    /**
     * Constructor, automatically creates an LazyFactory for the given class
     */
    public ApplicationSingleton(Class c) {
        this.factory = new LazyFactory(c,false);
	}

	/**
	 * Gets the singleton instance, uses the factory to create an instance,
	 * if not already present
	 */
	public Object getInstance() {
		Object o;
		// The key is computed outside the lock, because the context lookup takes its own class
		// lock.
		Object contextKey = getContextKey();
		synchronized(instanceMap) {
			Object instance = instanceMap.get(contextKey);
			// A stored null value is indistinguishable from a missing entry, so the factory runs
			// again on the next call.
			if (instance==null) {
				if (factory!=null) {
				        // The factory runs while the map lock is held, so creation happens once
				        // per key but blocks all other lookups until it finishes.
				        instance = factory.getInstance();
				        instanceMap.put(contextKey, instance);
					log.debug("no value for " + this + "(" + contextKey + "), creating " + factory.getClassName() + " instance via Factory: " + instance);
				} else {
					log.debug("no value for " + this + "(" + contextKey + ")");
				}
			}
			o = instance;
		}

		return o;
	}


    /**
     * Sets the singleton instance for the application
     */
    public void setInstance(Object instance) {
        setInstance(getContextKey(), instance);
    }


    public void setInstance(Object contextKey, Object instance) {
        // synchronizing on the map, as getInstance does
        synchronized(instanceMap) {
            // This replaces any existing instance for the key, including one created by the
            // factory.
            instanceMap.put(contextKey, instance);
        }
        log.debug("setting value for " + this + "(" + contextKey + ") = " + instance);            
    }

}
