/*
 * Stores one adapter's capability array together with up to four callbacks that are attached later
 * through setters. The capabilities are fixed at construction, since no setter replaces them,
 * while each callback stays null until it is set. Capability queries go through
 * AdapterCapabilityUtil.
 */
package com.sap.aii.af.service.administration.impl.util;

import com.sap.aii.af.service.administration.api.AdapterCapability;
import com.sap.aii.af.service.administration.api.i18n.LocalizationCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatusCallback;
import com.sap.aii.af.service.administration.impl.ChannelLifecycleCallbackProxy;
import com.sap.aii.af.service.administration.impl.ProcessStatusCallback;

/**
 * Holds the callbacks and capabilities registered for an adapter.
 */
public class AdapterRegistration
{
    /**
     * Every callback field starts null when built from a capability array, and callers must allow
     * for that in each getter.
     */
    private ChannelStatusCallback statusCallback_;
    private ChannelLifecycleCallbackProxy cpaCallback_;
    private LocalizationCallback localizationCallback_; 
    private ProcessStatusCallback processStatusCallback_;
    private AdapterCapability[] capabilities_;

    /**
     * The array is kept by reference, not copied, so later changes made by the caller to its
     * elements show up in hasCapability.
     */
    public AdapterRegistration(AdapterCapability[] capabilities)
    {
        capabilities_ = capabilities;
    }

    /**
     * Copies the five references, so the copy and the original share the same callback objects and
     * the same capability array. Setting a callback on one afterwards does not change the other.
     */
    public AdapterRegistration(AdapterRegistration regToClone)
    {
        statusCallback_ = regToClone.statusCallback_;
        cpaCallback_ = regToClone.cpaCallback_;
        localizationCallback_ = regToClone.localizationCallback_;
        processStatusCallback_ = regToClone.processStatusCallback_;
        capabilities_ = regToClone.capabilities_;
    }

    /**
     * Returns the channel status callback object
     */
    public ChannelStatusCallback getStatusCallback()
    {
        return statusCallback_;
    }

    /**
     * Returns the cpa callback proxy object
     */
    public ChannelLifecycleCallbackProxy getLifecycleCallbackProxy()
    {
        return cpaCallback_;
    }

    public LocalizationCallback getLocalizationCallback()
    {
        return localizationCallback_;
    }
    
    public ProcessStatusCallback getProcessStatusCallback()
    {
        return processStatusCallback_;
    }


    public void setLifecycleCallbackProxy(ChannelLifecycleCallbackProxy lifecycleCallback)
    {
        cpaCallback_ = lifecycleCallback;
    }

    public void setStatusCallback(ChannelStatusCallback callback)
    {
        statusCallback_ = callback;
    }

    public void setLocalizationCallback(LocalizationCallback callback)
    {
        localizationCallback_ = callback;
    }
    
    public void setProcessStatusCallback(ProcessStatusCallback callback)
    {
        processStatusCallback_ = callback;
    }
    
    /**
     * Identity-based lookup as in AdapterCapabilityUtil.hasCapability; a registration built with a
     * null array throws NullPointerException here.
     */
    public boolean hasCapability(AdapterCapability capability)
    {
        return AdapterCapabilityUtil.hasCapability(capabilities_,capability);
    }
}
