/*
 * Adds to the adapter registry a lookup of one adapter's registration parameters.
 */
package com.sap.aii.af.service.administration.api;

import com.sap.aii.af.service.administration.monitoring.Adapter;

public interface AdapterRegistryExt extends AdapterRegistry {
    public AdapterRegistration getAdapterRegistration(Adapter adapter);

}
