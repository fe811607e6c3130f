package com.sap.aii.adapter.rest.ejb.common;

import com.sap.aii.adapter.rest.ejb.common.channel.AbstractChannel;
import com.sap.aii.adapter.rest.ejb.common.channel.AbstractReceiverChannel;
import com.sap.aii.adapter.rest.ejb.common.channel.AbstractSenderChannel;
import com.sap.aii.adapter.rest.ejb.common.channel.ChannelFactory;
import com.sap.aii.adapter.rest.ejb.common.config.parse.ConfigurationHandler;
import com.sap.aii.adapter.rest.ejb.common.logging.PIChannelMonitorContext;
import com.sap.aii.adapter.rest.ejb.common.logging.PIChannelMonitorFactory;
import com.sap.aii.adapter.rest.ejb.common.logging.facade.AuditFactory;
import com.sap.aii.adapter.rest.ejb.sender.RESTSenderChannel;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages the channels of an adapter: creation, configuration, start, stop and lookup.
 */
public class ChannelManager {
    //contains all currents channels
    protected Map<Channel, AbstractChannel> channels_ = new ConcurrentHashMap<Channel, AbstractChannel>(); 
    
    /**
     * Maps a sender channel endpoint to its channel; it is filled only by configureChannel and
     * emptied only by removeChannel.
     */
    protected Map<String, Channel> urlToChannel_ = new ConcurrentHashMap<String, Channel>();
    
    private ChannelFactory factory_;
    private PIChannelMonitorFactory monitorFactory_;
    protected ConfigurationHandler configHandler_;
    private AuditFactory auditFactory_;
    private Localizer localizer_;
    
    /** 
     * Standard initialization for logging/tracing/version
     */
    private static final MessageTrace TRACE = new MessageTrace(ChannelManager.class.getName());
    
    public ChannelManager(ChannelFactory factory, PIChannelMonitorFactory monitorFactory, AuditFactory auditFactory, ConfigurationHandler configHandler, Localizer localizer) {
        factory_ = factory;
        monitorFactory_ = monitorFactory;
        configHandler_ = configHandler;
        auditFactory_ = auditFactory;
        localizer_ = localizer;
    }
    
    /**
     * Creates, configures and registers the adapter channel for the given channel.
     * Inbound channels become sender channels, all others receiver channels.
     * @param channel
     * @throws Exception
     */
    public void addChannel(Channel channel)
    throws Exception {
        String SIG = "addChannel(Channel)";
        TRACE.entering(SIG);

        AbstractChannel newChannel = null;
        try {
            // Inbound channels become sender channels; every other direction becomes a receiver
            // channel.
            if (channel.getDirection()==Direction.INBOUND) {
                AbstractSenderChannel senderChannel = factory_.createSenderChannel(channel);
                newChannel = senderChannel;
            } else {
                AbstractReceiverChannel receiverChannel = factory_.createReceiverChannel(channel);
                newChannel =  receiverChannel;
            }
            newChannel.setLocalizer(localizer_);
            newChannel.setMonitor(monitorFactory_.createMonitor(channel));
            newChannel.setAuditFactory(auditFactory_);
            configureChannel(newChannel, channel);
            // The channel is stored only after successful configuration, so the map never holds
            // half-configured channels.
            channels_.put(channel, newChannel);
        } catch(Exception ex) {
            TRACE.catching(SIG, ex);
            if (newChannel!= null) {
                // The error is reported to the channel monitor and then swallowed. The caller then
                // proceeds to startChannel, and getChannel returns null there.
                newChannel.getMonitor(new PIChannelMonitorContext()).channelStartFailed(AbstractChannel.formatError(ex, localizer_));
            }
        }
        TRACE.exiting(SIG);
    }

    public void removeChannel(Channel channel)
    throws Exception {
        String SIG = "removeChannel(Channel)";
        TRACE.entering(SIG);
        try {
            AbstractChannel ch = getChannel(channel);
            // If stopping throws, the endpoint mapping stays, but the channel is still removed
            // from the map below.
            stopChannel(channel);
            if (ch instanceof RESTSenderChannel) {
                urlToChannel_.remove(((RESTSenderChannel) ch).getEndpoint());
            }
        } catch (Exception ex) {
            TRACE.catching(SIG, ex);
            //just remove it from the list
        }
        channels_.remove(channel);
        TRACE.exiting(SIG);
    }

    /**
     * Start all channels
     */
    public void startChannels() {
        String SIG = "startChannels()";
        TRACE.entering(SIG);
        // The map is concurrent, so iteration tolerates channels being added or removed during the
        // loop.
        for (Channel channel : channels_.keySet()) {
            startChannel(channel);
        }
        TRACE.exiting(SIG);
    }
    
    /**
     * Stop all channels
     */
    public void stopChannels() {
        String SIG = "stopChannels()";
        TRACE.entering(SIG);
        for (Channel channel : channels_.keySet()) {
            stopChannel(channel);
        }
        TRACE.exiting(SIG);
    }
    
    /**
     * @param channel
     * @return the adapter channel registered for the given channel, or null.
     */
    public AbstractChannel getChannel(Channel channel) {
        String SIG = "getChannel(Channel)";
        TRACE.entering(SIG);
        AbstractChannel value = channels_.get(channel);
        TRACE.exiting(SIG);
        return value;
    }

    /**
     * 
     * @param channel
     * @see com.sap.aii.adapter.rest.ejb.common.channel.AbstractChannel#start()
     */
    public void startChannel(Channel channel) {
        String SIG = "startChannel(Channel)";
        TRACE.entering(SIG);
        // Throws a NullPointerException for a channel that is not in the map.
        getChannel(channel).start();
        TRACE.exiting(SIG);
    }
    
    /**
     * 
     * @param channel
     * @see com.sap.aii.adapter.rest.ejb.common.channel.AbstractChannel#stop()
     */
    public void stopChannel(Channel channel) {
        String SIG = "stopChannel(Channel)";
        TRACE.entering(SIG);
        getChannel(channel).stop();
        TRACE.exiting(SIG);
    }
    
    /**
     * Hands the module data over to the receiver channel matching the channel ID of the module context.
     * @param moduleContext
     * @param inputModuleData
     * @return the module data returned by the receiver channel
     * @throws ModuleException
     */
    public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData) 
    throws ModuleException {
        // The cast fails with a ClassCastException if the ID matches a sender channel.
        AbstractReceiverChannel receiver = (AbstractReceiverChannel) findCorrespondingChannel(moduleContext.getChannelID());
        return receiver.process(moduleContext, inputModuleData);
    }
    
    /**
     * Looks up the channel by its object ID, ignoring case.
     * @param channelId
     * @return the matching channel
     * @throws ModuleException if no channel with the given ID exists
     */
    protected AbstractChannel findCorrespondingChannel(String channelId) 
    throws ModuleException {
        String SIG = "findCorrespondingChannel(channelId)";
        TRACE.entering(SIG);
        AbstractChannel resultChannel = null;
        // Linear scan with a case-insensitive match; for example, "ABC" matches an object ID of
        // "abc". A null channelId never matches, so it ends in the exception below.
        for (Map.Entry<Channel, AbstractChannel> entry : channels_.entrySet()) {
            if (entry.getKey().getObjectId().equalsIgnoreCase(channelId)) {
                resultChannel = entry.getValue();
                break;
            }
        }
        if (resultChannel  == null) { //channel not found - that's a critical error
            ModuleException me = new ModuleException("Channel with ID " + channelId + " not found.");
            me.setErrorCategory("XI_J2EE_ADAPTER_REST");
            me.setErrorCode("REST_ADAPTER_CHANNEL_NOT_FOUND");
            me.setErrorSource("REST");
            throw me;
        }
        TRACE.exiting(SIG);
        return resultChannel;
    }
    
    protected void configureChannel(AbstractChannel newChannel, Channel channel) {
        configHandler_.configure(channel, newChannel);
        if (newChannel instanceof RESTSenderChannel) {
            // A second sender with the same endpoint overwrites the first mapping.
            urlToChannel_.put(((RESTSenderChannel) newChannel).getEndpoint(), channel);
        }
    }

}
