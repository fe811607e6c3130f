/*
 * Adapts a module context to the configuration provider interface. Attribute names and string
 * values come straight from the context data, and the channel object id comes from the context's
 * channel ID. Every other lookup returns null.
 */
package com.sap.aii.af.lib.util.configuration.provider.module;

import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProviderException;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 *  <p>
 *  A configuration provider backed by the context data of a module context.
 */
public class ModuleConfigurationProvider
    implements ConfigurationProvider {

    /**
     * Not copied; each call asks the context again rather than caching a result.
     */
    private ModuleContext moduleContext_;

    public ModuleConfigurationProvider(ModuleContext moduleContext) {
        moduleContext_ = moduleContext;
    }

    public String[] getAttributeNames() throws ConfigurationProviderException {
        List result = new ArrayList();
        // Copies the keys into a list so they can be returned as an array. Each key is cast to
        // String, so a non-string key throws ClassCastException here.
        Enumeration keys = moduleContext_.getContextDataKeys();
        while (keys.hasMoreElements()) {
            result.add((String)keys.nextElement());
        }
        return (String[])result.toArray(new String[0]);
    }

    public Object getObject(String name)
    throws ConfigurationProviderException {
        return null;
    }

    public String getString(String name)
    throws ConfigurationProviderException {
        // Passes the name straight through, so an unknown name gives whatever the context returns
        // for it.
        return moduleContext_.getContextData(name);
    }

    public ConfigurationTable getTable(String name)
    throws ConfigurationProviderException {
        return null;
    }

    public String getChannelName() {
        return null;
    }

    public String getPartyName() {
        return null;
    }

    public String getServiceName() {
        return null;
    }

    public String getMessageProtocol() {
        return null;
    }

    public String getTransportProtocol() {
        return null;
    }

    public String getChannelObjectId() {
        // The only channel metadata this provider takes from the context; name, party, service and
        // protocols are null.
        return moduleContext_.getChannelID();
    }
}
