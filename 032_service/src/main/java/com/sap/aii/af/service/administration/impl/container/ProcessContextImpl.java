package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextNativePayload;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.InboundRuntimeLookup;
import com.sap.aii.af.service.cpa.OutboundRuntimeLookup;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.json.JSONException;
import com.sap.aii.utilxi.json.JSONObject;

import java.util.Arrays;

/**
 * Provides process context for monitoring.
 * 
 */
public class ProcessContextImpl extends ProcessContextNativePayload {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/container/ProcessContextImpl.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    private Channel channel_;
    private String messageId_;
    private String fromParty_;
    private String fromService_;
    private String toParty_;
    private String toService_;
    private String interface_;
    private String interfaceNamespace_;
    private String[] errorParamNames_;
    private String[] errorParamValues_;
    private boolean resolveChannel_;
    private String nativePayloadId_;
    private String nativePayloadName_;

    /**
     * Creates a new <code>ProcessContextImpl</code> object.
     * 
     * @param channel <code>Channel<code> object for this process context.
     * @param messageId Message ID for this process context.
     * @param fromParty Sending party name (null for wildcard).
     * @param fromService Sending service name (null for wildcard).
     * @param toParty Receiving party name (null for wildcard).
     * @param toService Receiving service name (null for wildcard).
     * @param interfaceName Interface name for this process context (null for wildcard).
     * @param interfaceNamespace Interface namespace for this process context (null for wildcard).
     * @param nativePayloadId Native payload ID (used with native payload support only).
     * @param nativePayloadName Native payload name (used with native payload support only).
     */
    public ProcessContextImpl(Channel channel, String messageId, String fromParty, String fromService,
            String toParty, String toService, String interfaceName, String interfaceNamespace, String nativePayloadId,
            String nativePayloadName) {

        channel_ = channel;
        messageId_ = messageId;
        fromParty_ = fromParty;
        fromService_ = fromService;
        toParty_ = toParty;
        toService_ = toService;
        interface_ = interfaceName;
        interfaceNamespace_ = interfaceNamespace;
        nativePayloadId_ = nativePayloadId;
        nativePayloadName_ = nativePayloadName;
    }

    /**
     * Creates a new <code>ProcessContextImpl</code> object for error processing.
     * 
     * @param channel <code>Channel<code> object for this process context.
     * @param messageId Message ID for this process context.
     * @param fromParty Sending party name (null for wildcard).
     * @param fromService Sending service name (null for wildcard).
     * @param toParty Receiving party name (null for wildcard).
     * @param toService Receiving service name (null for wildcard).
     * @param interfaceName Interface name for this process context (null for wildcard).
     * @param interfaceNamespace Interface namespace for this process context (null for wildcard).
     * @param errorParamNames Array of error parameter names.
     * @param errorParamValues Array of error parameter values.
     * @param resolveChannel true if channel lookup should be done.
     */
    public ProcessContextImpl(Channel channel, String messageId, String fromParty, String fromService,
            String toParty, String toService, String interfaceName, String interfaceNamespace,
            String[] errorParamNames, String[] errorParamValues, boolean resolveChannel) {

        // The native payload fields stay null here; error contexts never carry native payload
        // data.
        this(channel, messageId, fromParty, fromService, toParty, toService, interfaceName, interfaceNamespace, null,
                null);

        // The two error parameter arrays are paired by index; renderToJSON treats a missing value
        // as null when the values array is shorter, but a null values array with non-empty names
        // would fail there.
        errorParamNames_ = errorParamNames;
        errorParamValues_ = errorParamValues;
        // Only when this flag is true does resolveChannel perform a lookup; the first constructor
        // leaves it false.
        resolveChannel_ = resolveChannel;
    }

    /**
     * Returns the <code>Channel</code> object for this process item.
     * 
     * @return Channel object.
     */
    @Override
    public Channel getChannel() {
        return channel_;
    }

    /**
     * Returns the message ID for this process item.
     * 
     * @return Message ID.
     */
    @Override
    public String getMessageId() {
        return messageId_;
    }

    /**
     * Returns the sending party for this process context.
     * 
     * @return Sending party.
     */
    @Override
    public String getSenderParty() {
        return fromParty_;
    }

    /**
     * Returns the sending service for this process context.
     * 
     * @return Sending service.
     */
    @Override
    public String getSenderService() {
        return fromService_;
    }

    /**
     * Returns the receiving party for this process context.
     * 
     * @return Receiving party.
     */
    @Override
    public String getReceiverParty() {
        return toParty_;
    }

    /**
     * Returns the receiving service for this process context.
     * 
     * @return Receiving service.
     */
    @Override
    public String getReceiverService() {
        return toService_;
    }

    /**
     * Returns the interface name for this process context.
     * 
     * @return Interface name.
     */
    @Override
    public String getInterface() {
        return interface_;
    }

    /**
     * Returns the interface namespace for this process context.
     * 
     * @return Interface namespace.
     */
    @Override
    public String getInterfaceNamespace() {
        return interfaceNamespace_;
    }

    /**
     * Returns the error parameter names for this process context.
     * 
     * @return Error parameter names.
     */
    public String[] getErrorParamNames() {
        return errorParamNames_;
    }

    /**
     * Returns the error parameter values for this process context.
     * 
     * @return Error parameter values.
     */
    public String[] getErrorParamValues() {
        return errorParamValues_;
    }

    /**
     * Performs channel ID resolution.
     * 
     * @param adapterNamespace Partial adapter namespace.
     * @param adapterName Partial adapter name.
     * @param direction Channel direction.
     */
    public void resolveChannel(String adapterNamespace, String adapterName, ChannelDirection direction) {

        // The lookup runs once at most on success: the flag is cleared after a channel is found,
        // so later calls keep the resolved channel.
        final String SIGNATURE = "resolveChannel(String, String, ChannelDirection)";
        InboundRuntimeLookup irl;
        OutboundRuntimeLookup orl;

        if (resolveChannel_) {

            try {

                // SENDER direction means an inbound lookup; every other direction, including null,
                // goes to the outbound lookup.
                if (direction == ChannelDirection.SENDER) {

                    // Argument order here is name before namespace and parties before services,
                    // unlike this method's own parameter order.
                    irl = new InboundRuntimeLookup(adapterName, adapterNamespace, fromParty_, toParty_, fromService_,
                            toService_, interface_, interfaceNamespace_);

                    channel_ = irl.getChannel();

                } else {

                    orl = new OutboundRuntimeLookup(adapterName, adapterNamespace, fromParty_, toParty_, fromService_,
                            toService_, interface_, interfaceNamespace_);

                    channel_ = orl.getChannel();
                }

                // Cleared only after a successful lookup; on CPAException the flag stays true so a
                // later call retries.
                resolveChannel_ = false;

            } catch (CPAException e) {

                // JLIN: persistent lookup failed, handle gracefully
                TRACE.catching(SIGNATURE, e);
                // The failure is logged as a warning and swallowed; channel_ keeps whatever value
                // it had before the call.
                TRACE
                        .warningT(
                                SIGNATURE,
                                "Could not resolve channel ID for message (adapter = {0}:{1}, fromParty = {2}, toParty = {3},"
                                        + " fromService = {4}, toService = {5}, interface = {6}, interfaceNamespace = {7}",
                                new Object[] { adapterName, adapterNamespace, fromParty_, toParty_, fromService_,
                                        toService_, interface_, interfaceNamespace_ });
            }
        }
    }

    /**
     * Returns native payload ID (used with native payload support only).
     * 
     * @return Native payload ID.
     */
    public String getNativePayloadId() {
        return nativePayloadId_;
    }

    /**
     * Returns native payload name (used with native payload support only).
     * 
     * @return Native payload name.
     */
    public String getNativePayloadName() {
        return nativePayloadName_;
    }

    // ================================================================
    // + toString
    // ================================================================

    /**
     * Renders this process context as a string.
     * 
     * @return String representation of this process context.
     */
    @Override
    public String toString() {
        // Any exception while building JSON, not just JSONException, falls back to the plain
        // bracketed rendering so toString never throws from rendering.
        try {
            return renderToJSON();
        } catch (Exception ex) {
            return "ErrorInfo [Channel=" + (channel_ != null ? channel_.getChannelName() : "<null>") + ", MessageId="
                    + StringUtil.asString(messageId_, true) + ", FromParty=" + StringUtil.asString(fromParty_, true)
                    + ", FromService=" + StringUtil.asString(fromService_, true) + ", ToParty="
                    + StringUtil.asString(toParty_, true) + ", ToService=" + StringUtil.asString(toService_, true)
                    + ", Interface=" + StringUtil.asString(interface_, true) + ", InterfaceNamespace="
                    + StringUtil.asString(interfaceNamespace_, true) + ", NativePayloadId="
                    + StringUtil.asString(nativePayloadId_, true) + ", NativePayloadName="
                    + StringUtil.asString(nativePayloadName_, true) + ", ResolveChannel="
                    + Boolean.toString(resolveChannel_) + ", ErrorParamNames=" + Arrays.toString(errorParamNames_)
                    + ", ErrorParamValues=" + Arrays.toString(errorParamValues_) + "]";
        }
    }

    private String renderToJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null channel is shown as the literal text "<null>" rather than omitted.
        jsonObject.put("Channel", (channel_ != null ? channel_.getChannelName() : "<null>"));
        jsonObject.put("MessageId", StringUtil.asString(messageId_, true));
        jsonObject.put("FromParty", StringUtil.asString(fromParty_, true));
        jsonObject.put("FromService", StringUtil.asString(fromService_, true));
        jsonObject.put("ToParty", StringUtil.asString(toParty_, true));
        jsonObject.put("ToService", StringUtil.asString(toService_, true));
        jsonObject.put("Interface", StringUtil.asString(interface_, true));
        jsonObject.put("InterfaceNamespace", StringUtil.asString(interfaceNamespace_, true));
        jsonObject.put("NativePayloadId", StringUtil.asString(nativePayloadId_, true));
        jsonObject.put("NativePayloadName", StringUtil.asString(nativePayloadName_, true));
        jsonObject.put("ResolveChannel", Boolean.toString(resolveChannel_));
        // The ErrorParameters object is written only for a non-empty names array, so a context
        // without error data has no such key.
        if (errorParamNames_ != null && errorParamNames_.length > 0) {
            JSONObject params = new JSONObject();
            for (int i = 0; i < errorParamNames_.length; i++) {
                String name = errorParamNames_[i];
                String value;
                // Names beyond the end of the values array get a null value, e.g. three names and
                // two values give the third name a null value.
                if (i < errorParamValues_.length) {
                    value = errorParamValues_[i];
                } else {
                    value = null;
                }
                // accumulate is used so duplicate names collect their values instead of the later
                // one replacing the earlier.
                params.accumulate(StringUtil.asString(name, true), StringUtil.asString(value, true));
            }
            jsonObject.put("ErrorParameters", params);
        }
        // An indent of 0 renders the JSON compactly.
        return jsonObject.toString(0);
    }

}
