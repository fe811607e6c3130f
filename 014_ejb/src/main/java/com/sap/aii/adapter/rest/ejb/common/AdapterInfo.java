package com.sap.aii.adapter.rest.ejb.common;

import com.sap.aii.adapter.rest.ejb.common.config.jaxb.AdapterMetadata;

/**
 * Static identity and resources of an adapter; type and namespace together are the key used for
 * registry registration and channel lookup.
 */
public interface AdapterInfo {

    /**
     * Specifies the adapter type exposed to NetWeaver PI.
     * @return Adapter unique type, has to have same value than the one in ra.xml of the module-project. Must not be null.
     * 
     */
    public abstract String getType();

    /**
     * Namespace of the adapter. Can be null if adapter doesn't define namespace. If non-null must be having same value than specified in ra.xml.
     */
    public abstract String getNamespace();

    /**
     * Specifies the localization resource used by the adapter's {@link Localizer}.
     * @return Name of the localization resource. Must not be null.
     */
    public abstract String getLocalizationResource();

    /**
     * Proper classloader to be used for adapter instance initialization. Must not be null.
     */
    public abstract ClassLoader getClassLoader();

    /**
     * Fully qualified name of concrete class of adapter's instance, e.g. com.sap.aii.adapter.rest.ejb.RESTAdapterBean. 
     * Cannot be null.
     */
    public abstract String getClassName();

    /**
     * The string representing adapter's JNDI key, e.g. REST_ADAPTER.
     * Must not be null.
     */
    public abstract String getJNDIKey();
    
    /**
     * Metadata model passed to AnnotationConfigurationHandler when channels are configured.
     */
    public AdapterMetadata getModel();
}
