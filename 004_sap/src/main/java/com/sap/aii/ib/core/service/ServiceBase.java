/*
 * Registry that maps keys of type K to service implementations. A static map holds one registry
 * per service name, so every caller asking for the same name gets the same object. Each
 * implementation is stored as a LazyFactory built from an instance or a class name. Lookups try
 * the upgrade map first when ApplicationComponent.isUpgradeApp() is true, then the normal map,
 * then defaultImpl, and otherwise throw TypeNotRegisteredException. Registering a key again
 * replaces the old entry and logs a warning if the class name is unchanged, or an error if it
 * differs.
 */
package com.sap.aii.ib.core.service;

import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.LazyFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ServiceBase<K, S> {

    /*
     * loaded status describes if a service class is loaded into the memory
     */
    public static final String SRV_LOADED = "loaded";
    /**
     * Values returned by getStatus for a factory that has not loaded its class yet and for a key
     * with no factory.
     */
    public static final String SRV_NOT_LOADED = "not loaded";
    public static final String SRV_NOT_REGISTEREDLOADED = "not registered";

    private static final Logger log = Logger.getLogger(ServiceBase.class.getName());

    /**
     * Registries by name. The constructor adds each new instance, so a later construction under
     * the same name replaces the earlier one.
     */
    private static Map<String, ServiceBase> serviceMap = new HashMap<String, ServiceBase>();

    /**
     * Hashtable keeps single reads and writes synchronized. The register methods also lock the map
     * so the duplicate check and the replacement happen together.
     */
    protected Map<K, LazyFactory> services = new Hashtable<K, LazyFactory>();
    /**
     * Consulted before services only in the upgrade application; a key found here hides its normal
     * entry.
     */
    protected Map<K, LazyFactory> upgradeServices = new Hashtable<K, LazyFactory>();

    protected String serviceName;
    protected S defaultImpl;
    protected Class<S> serviceInterface;

    protected ServiceBase(String serviceName, Class<S> serviceInterface, S defaultImpl) {
        this.serviceName = (serviceName != null) ? serviceName : getClass().getName();
        this.defaultImpl = defaultImpl;
        this.serviceInterface = serviceInterface;
        serviceMap.put(serviceName, this);
    }

    /**
     * Returns the registry for the name, creating it if needed. It overwrites the default and
     * interface but keeps the registrations, so the last caller's default wins.
     */
    public static <K, S> ServiceBase<K, S> createServiceBase(String serviceName,
            Class<S> serviceInterface, S defaultImpl) {
        synchronized (serviceMap) {
            ServiceBase<K, S> base = getService(serviceName);
            base.defaultImpl = defaultImpl;
            base.serviceInterface = serviceInterface;
            return base;
        }
    }

    @SuppressWarnings("unchecked")
    public static <K, S> ServiceBase<K, S> getService(String serviceName) {
        synchronized (serviceMap) {
            ServiceBase<K, S> base = serviceMap.get(serviceName);
            if (base == null) {
                base = new ServiceBase<K, S>(serviceName, null, null);
            }
            return base;
        }
    }

    /**
     * A String is taken as the class name itself; anything else gives its runtime class name, so
     * both registration forms compare alike.
     */
    private static String getClassName(Object entry) {
        if (entry instanceof String) {
            return (String)entry;
        }
        return entry.getClass().getName();
    }

    /**
     * Only logs a mismatch, and the implementation is still stored. Class names are skipped
     * because no instance exists to test.
     */
    private void checkImpl(Object serviceImpl) {
        if (!(serviceImpl instanceof String) && serviceInterface != null) {
            if (!serviceInterface.isAssignableFrom(serviceImpl.getClass())) {
                log.log(Level.ERROR,
                        (Category)null,
                        "IBF.corelib.001500",
                        "Wrong service implementation class: {0} (required: {1} )",
                        (Throwable)null,
                        new Object[] { serviceImpl.getClass().getName(), serviceInterface.getName() });
            }
        }
    }

    public static <K, S> void registerServiceImpl(String serviceName, K type, S serviceImpl) {
        getService(serviceName).registerServiceImpl(type, serviceImpl);
    }

    /**
     * factory is the key's current entry, or null. For example, old "a.B" and new "a.B" log a
     * warning, while new "a.C" logs error IBF.corelib.001501; with no old entry only a debug line
     * is written.
     */
    private void checkIfAlreadyRegistered(K type, LazyFactory factory, String serviceImplName) {
        if (factory != null) {
            String oldImpl = factory.getClassName();
            String newImpl = getClassName(serviceImplName);
            Level level = oldImpl.equals(newImpl) ? Level.WARNING : Level.ERROR;
            if (Level.WARNING.equals(level)) {
                log.log(level, "Duplicate service registration for service \"" + serviceName
                        + "\" and type \"" + type + "\": old=" + oldImpl + " new=" + newImpl);
            } else if (Level.ERROR.equals(level)) {
                log
                        .log(Level.ERROR,
                                (Category)null,
                                "IBF.corelib.001501",
                                "Duplicate service registration for service {0} and type {1}: old= {2} new= {3}",
                                (Throwable)null, new Object[] { serviceName, type, oldImpl, newImpl });
            }
        } else {
            if (log.isLoggable(Level.DEBUG)) {
                log.debug("Service registration for " + serviceName + ": Implementation "
                        + serviceImplName + " registered for type " + type + ".");
            }
        }
    }

    /**
     * Same check for an instance, compared by its runtime class name.
     */
    private void checkIfAlreadyRegistered(K type, LazyFactory factory, S serviceImpl) {
        if (factory != null) {
            String oldImpl = factory.getClassName();
            String newImpl = getClassName(serviceImpl);
            Level level = oldImpl.equals(newImpl) ? Level.WARNING : Level.ERROR;
            if (Level.WARNING.equals(level)) {
                log.log(level, "Duplicate service registration for service \"" + serviceName
                        + "\" and type \"" + type + "\": old=" + oldImpl + " new=" + newImpl);
            } else if (Level.ERROR.equals(level)) {
                log
                        .log(Level.ERROR,
                                (Category)null,
                                "IBF.corelib.001501",
                                "Duplicate service registration for service {0} and type {1}: old= {2} new= {3}",
                                (Throwable)null, new Object[] { serviceName, type, oldImpl, newImpl });
            }
        } else {
            if (log.isLoggable(Level.DEBUG)) {
                log.debug("Service registration for " + serviceName + ": Implementation "
                        + serviceImpl.getClass().getName() + " registered for type " + type + ".");
            }
        }
    }

    public void registerServiceImpl(K type, S serviceImpl) {
        // The check, type test and replacement run under the map lock, so two registrations of one
        // key cannot interleave.
        synchronized (services) {
            checkIfAlreadyRegistered(type, services.get(type), serviceImpl);

            checkImpl(serviceImpl);

            services.put(type, new LazyFactory(serviceImpl));
        }
    }

    public void registerServiceImpl(K type, String serviceImplName) {
        synchronized (services) {
            checkIfAlreadyRegistered(type, services.get(type), serviceImplName);

            // The factory keeps only the name; getStatus reports whether it has loaded the class
            // yet.
            services.put(type, new LazyFactory(serviceImplName, true));
        }
    }

    public void registerServiceImpl4Upgrade(K type, S serviceImpl) {
        // Upgrade overrides get the same duplicate and type checks as normal registrations but go
        // into upgradeServices.
        synchronized (upgradeServices) {
            checkIfAlreadyRegistered(type, upgradeServices.get(type), serviceImpl);

            checkImpl(serviceImpl);

            upgradeServices.put(type, new LazyFactory(serviceImpl));
        }
    }

    public void registerServiceImpl4Upgrade(K type, String serviceImplName) {
        synchronized (upgradeServices) {
            checkIfAlreadyRegistered(type, upgradeServices.get(type), serviceImplName);

            upgradeServices.put(type, new LazyFactory(serviceImplName, true));
        }
    }

    public void unregisterServiceImpl4Upgrade(K type) {
        synchronized (upgradeServices) {
            // After removal, lookups for the key fall back to the normal entry.
            upgradeServices.remove(type);
        }
    }

    public S getServiceImpl(K type) throws TypeNotRegisteredException {
        // For a key with no entry, a registry with a non-null default returns that default, and
        // one without a default throws.
        S service = getInternalService(type);
        if (service == null) {
            if (defaultImpl == null) {
                throw new TypeNotRegisteredException(serviceName, type);
            } else {
                return defaultImpl;
            }
        } else {
            return service;
        }
    }

    private S getInternalService(K type) {
        LazyFactory factory = null;
        // The upgrade entry wins only in the upgrade application; otherwise the upgrade map is
        // ignored.
        if (ApplicationComponent.isUpgradeApp()) {
            factory = upgradeServices.get(type);
        }
        if (factory == null) {
            factory = services.get(type);
        }
        return (factory == null) ? null : (S)factory.getInstance();
    }

    public boolean existsServiceImpl(K type, boolean useDefault) {
        // With useDefault set and a non-null default, the answer is true for any key, registered
        // or not.
        if (useDefault && defaultImpl != null) {
            return true;
        }
        if (ApplicationComponent.isUpgradeApp() && upgradeServices.containsKey(type)) {
            return true;
        }
        return services.containsKey(type);
    }

    public Iterator<K> getKeys() {
        // In the upgrade application the keys of both maps are merged into a new set, so a key in
        // both appears once.
        if (ApplicationComponent.isUpgradeApp()) {
            Set<K> allKeys = new HashSet<K>(services.keySet());
            allKeys.addAll(upgradeServices.keySet());
            return allKeys.iterator();
        }
        return services.keySet().iterator();
    }

    public String getName() {
        return serviceName;
    }

    public S getDefaultImpl() {
        return defaultImpl;
    }

    public static Iterator<ServiceBase> getServices() {
        return serviceMap.values().iterator();
    }

    public String getImplementationName(K type) {
        LazyFactory factory = null;
        if (ApplicationComponent.isUpgradeApp()) {
            factory = upgradeServices.get(type);
        }
        // Same lookup order as getInternalService, but the default is ignored and "none" is
        // returned when neither map has the key.
        if (factory == null) {
            factory = services.get(type);
        }
        return (factory == null) ? "none" : factory.getClassName();
    }

    public String getStatus(K type) {
        LazyFactory factory = null;
        if (ApplicationComponent.isUpgradeApp()) {
            factory = upgradeServices.get(type);
        }
        if (factory == null) {
            factory = services.get(type);
        }
        // A key with no factory reports not registered even if a default exists.
        if (factory == null) {
            return SRV_NOT_REGISTEREDLOADED;
        }
        if (factory.isLoaded()) {
            return SRV_LOADED;
        }
        return SRV_NOT_LOADED;
    }

    /*
     * makes sure all services are instantiable
     */
    public boolean test() throws TypeNotRegisteredException, InternalErrorException {
        // Holding the services lock keeps registrations out while each key of the normal map is
        // resolved through getServiceImpl, which asks its factory for an instance. In the upgrade
        // application the key's upgrade entry is resolved instead.
        synchronized (services) {
            for (Iterator<K> i = services.keySet().iterator(); i.hasNext();) {
                K key = i.next();
                S service = getServiceImpl(key);
                if (service == null) {
                    return false;
                }
            }
            return true;
        }
    }
}
