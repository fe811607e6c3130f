/*
 * Holds an adapter's registered callbacks together with its capability array and serves them
 * through the api AdapterRegistration interface. A registration built from a capability array
 * starts with every callback null; setters fill them in one at a time, and getters hand back the
 * stored reference, each call wrapped in entry and exit tracing. hasCapability delegates to
 * AdapterCapabilityUtil. The copy constructor starts a second registration with the same callbacks
 * and the same capability array. traceSummaryOnDebug writes the whole state to a trace supplied by
 * the caller.
 */
package com.sap.aii.af.service.administration.impl.util;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.AdapterCapability;
import com.sap.aii.af.service.administration.api.i18n.LocalizationCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelPauseCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelSelfTestCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatusCallback;
import com.sap.aii.af.service.administration.api.monitoring.NativePayloadAccessCallback;
import com.sap.aii.af.service.administration.api.monitoring.message.MessageMonitoringCallBack;
import com.sap.aii.af.service.administration.impl.ChannelLifecycleCallbackProxy;
import com.sap.aii.af.service.administration.impl.ProcessStatusCallback;
import com.sap.tc.logging.Severity;

/**
 * The interface is named fully qualified because this class has the same simple name as the
 * interface it implements.
 */
public class AdapterRegistration implements com.sap.aii.af.service.administration.api.AdapterRegistration {
    /**
     * Its only use is as the argument for the Trace instance below.
     */
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/util/AdapterRegistration.java#1 $";
    
    /**
     * This class's trace instance.
     */
    private final static Trace TRACE = new Trace(VERSION_ID);
    
    /**
     * One slot per callback type; each holds the last value given to its setter and is null until
     * then.
     */
    private ChannelStatusCallback statusCallback_;
    /**
     * Holds the ChannelLifecycleCallbackProxy read by getLifecycleCallbackProxy and written by
     * setLifecycleCallbackProxy; the debug summary labels it ChannelLifecycleCallback.
     */
    private ChannelLifecycleCallbackProxy cpaCallback_;
    private LocalizationCallback localizationCallback_;
    private ProcessStatusCallback processStatusCallback_;
    private MessageMonitoringCallBack messageMonitoringCallback_;
    private ChannelSelfTestCallback channelSelfTestCallback_;
    private ChannelPauseCallback channelPauseCallback_;
    private NativePayloadAccessCallback nativePayloadAccessCallback_;

    /**
     * Assigned only in the constructors and never replaced; hasCapability and traceSummaryOnDebug
     * both read its length, so it must not be null.
     */
    private AdapterCapability[] capabilities_;

	/**
	 * Keeps the array reference as given, without copying; every callback field stays null until
	 * its setter is called.
	 */
	public AdapterRegistration(AdapterCapability[] capabilities) {
		capabilities_ = capabilities;
	}    
    
    /**
     * @param other registration whose callbacks and capabilities are copied.
     */
    public AdapterRegistration(AdapterRegistration other) {
        // Copies every instance field, so the new registration starts out with identical callback
        // references.
        statusCallback_ = other.statusCallback_;
        cpaCallback_ = other.cpaCallback_;
        localizationCallback_ = other.localizationCallback_;
        processStatusCallback_ = other.processStatusCallback_;
        messageMonitoringCallback_ = other.messageMonitoringCallback_;
        // The array itself is shared, not cloned, so both registrations see the same capability
        // elements.
        capabilities_ = other.capabilities_;
        channelSelfTestCallback_ = other.channelSelfTestCallback_;
        channelPauseCallback_ = other.channelPauseCallback_;
        nativePayloadAccessCallback_ = other.nativePayloadAccessCallback_;
    }

    /**
     * {@inheritDoc}
     */
    public ChannelStatusCallback getStatusCallback() {
        // Unlike the setters, the getters call entering without a beLogged check, since they have
        // no argument to pack into an array.
        String SIGNATURE = "getStatusCallback()";
        TRACE.entering(SIGNATURE);
        
        // TRACE.exiting hands back the value it is given, so the field is traced and returned in a
        // single expression.
        return TRACE.exiting(SIGNATURE, statusCallback_);
    }

    /**
     * {@inheritDoc}
     */
    public ChannelLifecycleCallbackProxy getLifecycleCallbackProxy() {
        String SIGNATURE = "getLifecycleCallbackProxy()";
        TRACE.entering(SIGNATURE);
        return TRACE.exiting(SIGNATURE, cpaCallback_);
        
    }
    

    /**
     * {@inheritDoc}
     */
    public ChannelSelfTestCallback getChannelSelfTestCallback() {
        String SIGNATURE = "getChannelSelfTestCallback()";
        TRACE.entering(SIGNATURE);
        
        return TRACE.exiting(SIGNATURE, channelSelfTestCallback_);
    }
    
    /**
     * {@inheritDoc}
     */
    public NativePayloadAccessCallback getNativePayloadAccessCallback() {
        String SIGNATURE = "getNativePayloadAccessCallback()";
        TRACE.entering(SIGNATURE);

        return TRACE.exiting(SIGNATURE, nativePayloadAccessCallback_);
    }
    
    /**
     * {@inheritDoc}
     */
    public ChannelPauseCallback getChannelPauseCallback() {
        String SIGNATURE = "getChannelPauseCallback()";
        TRACE.entering(SIGNATURE);
        
        return TRACE.exiting(SIGNATURE, channelPauseCallback_);
    }
    
    
    public LocalizationCallback getLocalizationCallback() {
        String SIGNATURE = "getLocalizationCallback()";
        TRACE.entering(SIGNATURE);
        
        return TRACE.exiting(SIGNATURE, localizationCallback_);        
    }

    
    /**
     * Returns the ProcessStatusCallback type from the impl package, the same type that
     * setProcessStatusCallback stores.
     */
    public ProcessStatusCallback getProcessStatusCallback() {
        String SIGNATURE = "getProcessStatusCallback()";
        TRACE.entering(SIGNATURE);
        
        return TRACE.exiting(SIGNATURE, processStatusCallback_);
    }

    /**
     * {@inheritDoc}
     */
    public void setLifecycleCallbackProxy(ChannelLifecycleCallbackProxy lifecycleCallback) {
        String SIGNATURE = "setLifecycleCallbackProxy(ChannelLifecycleCallbackProxy)";
        // The Object[] holding the argument is built only when PATH-level tracing is on, so no
        // array is allocated when it is off.
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { lifecycleCallback });
        }
        
        // Replaces any earlier proxy unconditionally; null is accepted and clears the slot.
        cpaCallback_ = lifecycleCallback;
        
        TRACE.exiting(SIGNATURE);
    }

    /**
     * {@inheritDoc}
     */
    public void setStatusCallback(ChannelStatusCallback callback) {
        String SIGNATURE = "setStatusCallback(ChannelStatusCallback)";
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { callback });
        }
        
        statusCallback_ = callback;
        
        TRACE.exiting(SIGNATURE);        
    }

    /**
     * {@inheritDoc}
     */
    public void setChannelSelfTestCallback(ChannelSelfTestCallback callback) {
        String SIGNATURE = "setChannelSelfTestCallback(ChannelSelfTestCallback)";
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { callback });
        }
        
        channelSelfTestCallback_ = callback;
        
        TRACE.exiting(SIGNATURE);
        
    }
    
    /**
     * Follows the same steps as the other setters: a guarded entry trace, a plain assignment that
     * overwrites any earlier callback, then the exit trace.
     */
    public void setNativePayloadAccessCallback(NativePayloadAccessCallback callback) {
        String SIGNATURE = "setNativePayloadAccessCallback(NativePayloadAccessCallback)";
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { callback });
        }
        
        nativePayloadAccessCallback_ = callback;
        
        TRACE.exiting(SIGNATURE);

    }
    
    /**
     * {@inheritDoc}
     */
    public void setChannelPauseCallback(ChannelPauseCallback callback) {
        String SIGNATURE = "setChannelPauseCallback(ChannelPauseCallback)";
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { callback });
        }
        
        channelPauseCallback_ = callback;
        
        TRACE.exiting(SIGNATURE);
        
    }

    /**
     * {@inheritDoc}
     */
    public void setLocalizationCallback(LocalizationCallback callback) {
        String SIGNATURE = "setLocalizationCallback(LocalizationCallback)";
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { callback });
        }
        
        localizationCallback_ = callback;
        
        TRACE.exiting(SIGNATURE);        
    }

    /**
     * {@inheritDoc}
     */
    public void setProcessStatusCallback(ProcessStatusCallback callback) {
        String SIGNATURE = "setProcessStatusCallback(ProcessStatusCallback)";
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { callback });
        }
        
        processStatusCallback_ = callback;
        
        TRACE.exiting(SIGNATURE);         
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasCapability(AdapterCapability capability) {
        String SIGNATURE = "hasCapability(AdapterCapability)";
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { capability });
        }
        
        // Linear scan of capabilities_ that compares with ==, so reference identity decides, not
        // equals; e.g. with [A, B], asking for B returns true on the second comparison, and an
        // empty array gives false.
        boolean capable = AdapterCapabilityUtil.hasCapability(capabilities_, capability);
        // The result is boxed for the exit trace, and the value exiting hands back is unboxed as
        // the method's return.
        return TRACE.exiting(SIGNATURE, Boolean.valueOf(capable));

    }
    
    /**
     * {@inheritDoc}
     */
    public MessageMonitoringCallBack getMessageMonitoringCallback() {
        String SIGNATURE = "getMessageMonitoringCallback()";
        TRACE.entering(SIGNATURE);
        
        return TRACE.exiting(SIGNATURE, messageMonitoringCallback_);
    }
    
    /**
     * {@inheritDoc}
     */
    public void setMessageMonitoringCallback(MessageMonitoringCallBack messageMonitoringCallback) {
        String SIGNATURE = "setMessageMonitoringCallback(MessageMonitoringCallBack)";
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { messageMonitoringCallback });
        }
        
        messageMonitoringCallback_ = messageMonitoringCallback;
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Traces current state on debug level. 
     * @param trace trace instance to write to.
     * @param signature method signature used for the trace entries.
     */
    public void traceSummaryOnDebug(Trace trace, String signature) {
        
        // Writes one debug entry per callback in a fixed order, using each callback's toString, or
        // the text null when the callback is unset.
        trace.debugT(signature, "ChannelStatusCallback=" + statusCallback_);
        trace.debugT(signature, "ChannelLifecycleCallback=" + cpaCallback_);
        trace.debugT(signature, "LocalizationCallback=" + localizationCallback_);
        trace.debugT(signature, "ProcessStatusCallback=" + processStatusCallback_);
        trace.debugT(signature, "MessageMonitoringCallback=" + messageMonitoringCallback_);
        trace.debugT(signature, "ChannelSelfTestCallback=" + channelSelfTestCallback_);
        trace.debugT(signature, "NativePayloadAccessCallback=" + nativePayloadAccessCallback_);
        trace.debugT(signature, "ChannelPauseCallback=" + channelPauseCallback_);
        
        // Collects all capabilities into a single trace entry instead of writing one entry per
        // element.
        StringBuffer buf = new StringBuffer();
        buf.append("AdapterCapabilities=");
        
        for (int ii = 0; ii < capabilities_.length; ++ii) {
            buf.append(capabilities_[ii]);
            // The separator is added after every element except the last, so [A, B, C] yields
            // AdapterCapabilities=A|B|C, a single element gives AdapterCapabilities=A, and an
            // empty array gives just AdapterCapabilities=.
            if (ii < capabilities_.length - 1) {
                buf.append("|");
            }
        }
        
        trace.debugT(signature, buf.toString());
    }    
}
