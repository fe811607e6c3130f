package com.sap.aii.adapter.xi.runtime;

import com.sap.localization.ResourceAccessor;

/**
 * Resource Accessor used to obtain translatable message texts from a single resource bundle.
 */
public class ServiceResourceAccessor extends ResourceAccessor {

	private static final long serialVersionUID = 23L;
	
    /**
     * This is the same bundle ChannelStatusCallbackImpl builds from its own package name plus
     * ".rb_xiadapter".
     */
    private static final String BUNDLE_NAME = "com.sap.aii.adapter.xi.runtime.rb_xiadapter";

    private ServiceResourceAccessor() {
        super(BUNDLE_NAME, ServiceResourceAccessor.class.getClassLoader());
    }

    public static ServiceResourceAccessor getInstance() {
        // A new accessor is created on every call; no instance is cached.
        return new ServiceResourceAccessor();
    }
}
