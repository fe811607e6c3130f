/*
 * Reports channel-level process status to the adapter framework's monitoring manager. Each
 * overload takes the adapter namespace and type from the channel and derives the channel direction
 * through getDirection. The overloads differ only in the process context they build: from the
 * whole message and the channel, from a message key's id and the channel, or from the channel
 * alone. No state is shared between calls.
 */
package com.sap.aii.adapter.as2.ra.jca;

import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManager;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;

public class ChannelMonitoring
{
    /**
     * Builds the context from the whole message and the channel, so the report is linked to that
     * message in monitoring.
     */
    public static void reportProcessStatus(Channel channel, ProcessState processState, Message xiMessage, String message, Object... messageParameters)
    {
        // The manager is looked up again on every call; nothing is cached in this class.
        final MonitoringManager monitoringManager = MonitoringManagerFactory.getInstance().getMonitoringManager();         
        final ChannelDirection cDir = getDirection(channel);
        
        ProcessContext processContext = 
            ProcessContextFactory.getInstance().createProcessContext(
                 ProcessContextFactory.getParamSet().message(xiMessage).channel(channel)); 
        
        monitoringManager.reportProcessStatus(channel.getAdapterNamespace(), channel.getAdapterType(),
                                               cDir, processState, message, messageParameters, processContext);        
    }

    /**
     * Links the report by message id only. messageKey is dereferenced without a check, so it must
     * not be null.
     */
    public static void reportProcessStatus(Channel channel, ProcessState processState, MessageKey messageKey, String message, Object... messageParameters)
    {
        final MonitoringManager monitoringManager = MonitoringManagerFactory.getInstance().getMonitoringManager();
        final ChannelDirection cDir = getDirection(channel);
        
        ProcessContext processContext = 
            ProcessContextFactory.getInstance().createProcessContext(
                ProcessContextFactory.getParamSet().messageId(messageKey.getMessageId()).channel(channel));
        
        monitoringManager.reportProcessStatus(channel.getAdapterNamespace(), channel.getAdapterType(), 
                                                cDir, processState, message, messageParameters, processContext);
    }

    /**
     * The context names only the channel, for status that belongs to no particular message.
     */
    public static void reportProcessStatus(Channel channel, ProcessState processState, String message, Object... messageParameters)
    {
        final MonitoringManager monitoringManager = MonitoringManagerFactory.getInstance().getMonitoringManager();        
        final ChannelDirection cDir = getDirection(channel);
        
        ProcessContext processContext = 
            ProcessContextFactory.getInstance().createProcessContext(
                                                    ProcessContextFactory.getParamSet().channel(channel));
        monitoringManager.reportProcessStatus(channel.getAdapterNamespace(), channel.getAdapterType(),
                                               cDir, processState, message, messageParameters, processContext);
    }
       
    private static ChannelDirection getDirection(Channel channel)
    {
        // Outbound channels report as RECEIVER and every other direction as SENDER. Because equals
        // is called on the constant, a null direction also yields SENDER.
        return (Direction.OUTBOUND.equals(channel.getDirection()) ? ChannelDirection.RECEIVER : ChannelDirection.SENDER);        
    }   
}
