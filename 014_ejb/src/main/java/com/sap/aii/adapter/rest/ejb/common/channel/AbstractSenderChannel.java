/*
 * Base class for sender channels: it turns transport input into XIMessage objects and passes them
 * through the adapter's module processor. A subclass first calls createMessage, which builds the
 * message from the channel's binding and registers an audit logger for it under the message key.
 * sendSync or sendAsync then runs send, which looks that logger up, so a message that was not
 * created here, or was already passed to removeAudit, fails before any processing.
 * verifyThatUserHasPermission checks the caller against the same kind of binding lookup.
 */
package com.sap.aii.adapter.rest.ejb.common.channel;

import com.sap.aii.adapter.rest.ejb.common.NWPIApiFactory;
import com.sap.aii.adapter.rest.ejb.common.exception.ChannelHasNoInterfaceException;
import com.sap.aii.adapter.rest.ejb.common.logging.PIChannelMonitor;
import com.sap.aii.adapter.rest.ejb.common.logging.PIChannelMonitorContext;
import com.sap.aii.adapter.rest.ejb.common.logging.facade.InboundAudit;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Abstract class to simplify creating a sending channel. Allows a channel programmer
 * to use an XIMessage object as the parameter for the transport-specific send
 * code, not a ModuleData object.
 *
 * @param <AuditInterface> Audit interface type
 */
public abstract class AbstractSenderChannel<AuditInterface extends InboundAudit> extends AbstractChannel {
    /**
     * Shared by all instances; the send methods and the permission check wrap their work in
     * entering/exiting calls on it.
     */
    private static final MessageTrace TRACE = new MessageTrace(AbstractSenderChannel.class.getName());
    /** Map between an XIMessage's message key and its audit interface handler. */
    private ConcurrentHashMap<MessageKey, AuditInterface> audit_ = new ConcurrentHashMap<MessageKey, AuditInterface>();
    
    public AbstractSenderChannel(Channel channel) {
        super(channel);
    }

    /** Send the message, asychronously. */
    protected void sendAsync(XIMessage message) throws ModuleException {
        // Runs the same path as sendSync and discards whatever send returns.
        String SIG = "sendAsync(XIMessage)";
        TRACE.entering(SIG);
        send(message);
        TRACE.exiting(SIG);
    }

    /** Send the message, synchronously. */
    protected XIMessage sendSync(XIMessage message) throws ModuleException {
        String SIG = "sendSync(XIMessage)";
        TRACE.entering(SIG);
        // Null when the module processor gave no output, or output without principal data.
        XIMessage result = send(message);
        TRACE.exiting(SIG);
        return result;
    }

    /**
     * Sends one message through the module processor under this channel's id and returns the
     * response XIMessage, or null. The message's audit must already be registered, because
     * getAudit is called before the module processor is reached. The monitor's messageProcessed
     * and finishedProcessing run only when process does not throw a ModuleException.
     */
    protected XIMessage send(XIMessage message) throws ModuleException {
        final String SIG = "send(XIMessage)";
        TRACE.entering(SIG);
        PIChannelMonitor monitor = getMonitor(new PIChannelMonitorContext(message));
        ModuleData inputModuleData;
        ModuleData outputModuleData = null;

        try {
            TRACE.debugT(SIG, "Sending synchronous message to module processor");
            // Throws RuntimeException if no audit is registered for this message key, so nothing
            // is sent in that case.
            getAudit(message).sendingMessage();
            // The input is a XIMessage wrapped inside a ModuleData object.
            inputModuleData = new ModuleData();
            inputModuleData.setPrincipalData(message);
            // Now send the message through the module processor.
            outputModuleData = NWPIApiFactory.getInstance().getModuleProcessor().process(getChannelId(), inputModuleData);
            monitor.messageProcessed();
            // When sending asynchronously, the module processor will return a null output value.
            if (outputModuleData != null) {
                TRACE.debugT(SIG, "Message sent, response received");
            } else {
                TRACE.debugT(SIG, "Message sent, no response");
            }
            monitor.finishedProcessing();
        } catch (ModuleException e) {
            // The formatted error text goes to the trace and to this message's audit, and the same
            // exception is rethrown. Exception types other than ModuleException propagate without
            // an audit entry.
            String fullMessage = formatError(e, localizer_);
            TRACE.catching(SIG, e);
            TRACE.errorT(SIG, fullMessage);
            e.printStackTrace();
            getAudit(message).errorSendingMessage(fullMessage);
            // Re-throw the exception.
            throw e;
        }
        TRACE.exiting(SIG);
        // The response's principal data is cast to XIMessage.
        if (outputModuleData != null && outputModuleData.getPrincipalData() != null) {
            return (XIMessage) outputModuleData.getPrincipalData();
        } else {
            return null;
        }
    }

    /**
     * Builds a new message addressed from the channel's binding and registers its audit logger. A
     * CPAException during the binding lookup becomes ChannelHasNoInterfaceException. If the lookup
     * returns null, both parties, both services and the action keep empty names.
     */
    protected XIMessage createMessage() throws ChannelHasNoInterfaceException, InvalidParamException, MessagingException {
        final String SIGNATURE = "";
        Binding binding = null;
        try {
            binding = NWPIApiFactory.getInstance().getBindingByChannelId(_channel.getObjectId());
        } catch (CPAException e) {
            throw new ChannelHasNoInterfaceException(_channel.getChannelName());
        }
        Party senderParty = new Party("");
        Party receiverParty = new Party("");
        Service senderService = new Service("");
        Service receiverService = new Service("");
        Action action = new Action("");
        // A "*" in any binding party or service is replaced by an empty name: fromParty "*" gives
        // new Party(""), while fromParty "P1" is kept. The action takes the binding's name and
        // namespace without this mapping.
        if (binding != null) {
            String fromParty = binding.getFromParty();
            senderParty = new Party(fromParty.equals("*") ? "" : fromParty);
            String toParty = binding.getToParty();
            receiverParty = new Party(toParty.equals("*") ? "" : toParty);
            String fromService = binding.getFromService();
            senderService = new Service(fromService.equals("*") ? "" : fromService);
            String toService = binding.getToService();
            receiverService = new Service(toService.equals("*") ? "" : toService);
            action = new Action(binding.getActionName(), binding.getActionNamespace());
            TRACE.debugT(SIGNATURE, "Found binding with id={0} SP={1} SS={2} RP={3} RS={4} IN={5}",
                new Object[] { binding.getObjectId(), fromParty, fromService, toParty, toService, action.toString() });
        }
        // The logger is built from getAuditClass with direction INBOUND and stored under this
        // message's key. It stays in the map until removeAudit is called for the message.
        XIMessage message = (XIMessage) NWPIApiFactory.getInstance().getXIMessageFactory().createMessage(senderParty, receiverParty, senderService,
            receiverService, action);
        // Create an audit logger for this message.
        audit_.put(message.getMessageKey(), getAuditFactory().createLogger(getAuditClass(), message, Direction.INBOUND));
        return message;
    }

    /**
     * Get an audit interface object associated with this XIMessage.
     * 
     * @param message Message whose audit is looked up.
     * @return Audit for this message
     */
    protected AuditInterface getAudit(XIMessage message) {
        if (audit_ == null) {
            throw new RuntimeException("Can not audit to non-existent message");
        }
        // Both checks throw an unchecked RuntimeException, which send does not catch.
        if (audit_.get(message.getMessageKey()) == null) {
            throw new RuntimeException("Can not audit to non-existent or already processed message");
        }
        return audit_.get(message.getMessageKey());
    }

    /**
     * Remove the audit interface associated with an XIMessage.
     * 
     * @param message Message whose audit is removed.
     */
    protected void removeAudit(XIMessage message) {
        // A null message or an unknown key is ignored. After removal, getAudit for the same
        // message throws.
        if (audit_ != null && message != null) {
            audit_.remove(message.getMessageKey());
        }
    }

    /**
     * Interface type handed to the audit factory when createMessage builds each message's logger.
     */
    protected abstract Class<AuditInterface> getAuditClass();
    
    /**
     * Throws when the caller may not use this channel's sender party/service or its binding. The
     * checks are skipped when there is no caller principal or the binding lookup returns null. A
     * CPAException during the lookup becomes ChannelHasNoInterfaceException.
     */
    public void verifyThatUserHasPermission() throws Exception {
        final String SIGNATURE = "verifyThatUserHasPermission()";
        TRACE.entering(SIGNATURE);
        Binding binding = null;
        try {
            binding = NWPIApiFactory.getInstance().getBindingByChannelId(getChannelId());
        } catch (CPAException e) {
            throw new ChannelHasNoInterfaceException(_channel.getChannelName());
        }
        String user = NWPIApiFactory.getInstance().getCallerPrincipalName();
        if (user != null && binding != null) {
            // The party/service check comes first, so a user who fails both checks gets
            // ACLPartyServiceException, not ACLBindingException.
            boolean permission = NWPIApiFactory.getInstance().userHasPermission(user, binding.getFromParty(), binding.getFromService());
            if (!permission) {
                throw new ACLPartyServiceException(user, binding.getFromParty(), binding.getFromService());
            }
            permission = NWPIApiFactory.getInstance().userHasPermission(user, binding);
            if (!permission) {
                throw new ACLBindingException(user, binding.getStringRepresentation());
            }
        }
        TRACE.exiting(SIGNATURE);
    }
    
}
