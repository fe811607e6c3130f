/*
 * Keeps two registries under one name, both keyed by the same K: one of Enabler objects and one of
 * service implementations. The registries are fetched by name from ServiceBase, so all instances
 * built with the same serviceName share their registrations.
 */
package com.sap.aii.ib.core.service;

import com.sap.aii.utilxi.log.api.Logger;

public class EnabledServiceBase<K, S extends InternalService> {

    private static final Logger log = Logger.getLogger(EnabledServiceBase.class);

    protected String serviceName;
    protected ServiceBase<K, Enabler> enablers;
    protected ServiceBase<K, S> services;

    public EnabledServiceBase(String serviceName, boolean enablerDefault, Class<S> serviceInterface,
            S defaultImpl) {
        this.serviceName = (serviceName != null) ? serviceName : getClass().getName();
        // Each construction replaces the shared registry's default, so the latest instance for a
        // name sets the enabler default for keys without their own enabler.
        enablers = ServiceBase.createServiceBase(this.serviceName + "_Enabler", Enabler.class,
                new DefaultEnabler(enablerDefault));
        services = ServiceBase.createServiceBase(this.serviceName + "_Service", serviceInterface,
                defaultImpl);
    }

    @SuppressWarnings("unchecked")
    public void registerServiceImpl(K key, Object enabler, Object serviceImpl) {
        // A null enabler keeps any earlier enabler for the key; otherwise the key uses the default
        // enabler.
        if (enabler != null) {
            if (enabler instanceof Boolean) {
                enablers.registerServiceImpl(key, new DefaultEnabler(((Boolean)enabler).booleanValue()));
            } else if (enabler instanceof String) {
                enablers.registerServiceImpl(key, (String)enabler);
            } else if (enabler instanceof Enabler) {
                enablers.registerServiceImpl(key, (Enabler)enabler);
            } else {
                log.error("wrong type of Enabler: " + enabler.getClass().getName());
            }
        }
        // A String is registered as a class name. An instance goes through the raw type because S
        // cannot be checked at runtime, and checkImpl only logs a mismatch.
        if (serviceImpl instanceof String) {
            services.registerServiceImpl(key, (String)serviceImpl);
        } else if (serviceImpl instanceof InternalService) {
            ((ServiceBase)services).registerServiceImpl((Object)key, (Object)(InternalService)serviceImpl);
        } else {
            log.error("wrong type of Service: " + serviceImpl.getClass().getName());
        }
    }

    // default = constructor default
    public boolean isServiceEnabled(K key) throws TypeNotRegisteredException {
        // Keys without their own enabler get the default enabler passed to the constructor.
        Enabler enabler = enablers.getServiceImpl(key);

        return enabler.isEnabled();
    }

    public InternalService getServiceImpl(K key) throws TypeNotRegisteredException {
        return services.getServiceImpl(key);
    }
}
