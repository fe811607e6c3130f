package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.aii.af.service.administration.impl.container.ProcessContextImpl;
import com.sap.aii.af.service.administration.internal.monitoring.ExtendedParamSet;
import com.sap.aii.af.service.cpa.Channel;

/**
 * Factory for ProcessContext interfaces.
 */
public class ProcessContextFactory {
    /** The singleton instance. */
    private static final ProcessContextFactory INSTANCE = new ProcessContextFactory();

    /**
     * Creates a new ProcessContext Factory.
     */
    protected ProcessContextFactory() {
        // empty
    }

    /**
     * Creates a new ProcessContext based on the given parameters.
     * 
     * @param param The parameters.
     * @return ProcessContext if successful
     */
    public ProcessContext createProcessContext(ParamSet param) {

        // An ExtendedParamSet also carries error parameter names and values and the lookup-channel
        // flag; a plain ParamSet creates a context without them.
        if (param instanceof ExtendedParamSet) {
            ExtendedParamSet eps = (ExtendedParamSet) param;

            // The fields are read directly, so values left unset by the caller are passed on as
            // null.
            return new ProcessContextImpl(eps.channel_, eps.messageId_, eps.senderParty_,
                eps.senderService_, eps.receiverParty_, eps.receiverService_, eps.interface_,
                eps.interfaceNamespace_, eps.getErrorParamNames(), eps.getErrorParamValues(),
                eps.isLookupChannel());

        }
        // A null param fails here with NullPointerException, because the instanceof test above is
        // false for null.
        return new ProcessContextImpl(param.channel_, param.messageId_, param.senderParty_,
            param.senderService_, param.receiverParty_, param.receiverService_, param.interface_,
            param.interfaceNamespace_);
    }

    /**
     * Returns the singleton instance of this factory.
     * 
     * @return The singleton instance of this Factory.
     */
    public static ProcessContextFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Creates an empty ParamSet.
     * 
     * @return A empty ParamSet.
     */
    public static ParamSet getParamSet() {
        // Each call returns a new, independent ParamSet with all fields null.
        return new ParamSet();
    }

    /**
     * A class for setting ProcessContext params. Each setter returns the ParamSet itself so that
     * several calls can be chained on the same object:
     * paramSet.messageId(id).channel(channel).senderParty(party);
     */
    public static class ParamSet {
        /**
         * The channel.
         */
        protected Channel channel_;
        /**
         * The message id.
         */
        protected String messageId_;
        /**
         * The sender party.
         */
        protected String senderParty_;
        /**
         * The sender service.
         */
        protected String senderService_;
        /**
         * The receiver party.
         */
        protected String receiverParty_;
        /**
         * The receiver service.
         */
        protected String receiverService_;
        /**
         * The interface name.
         */
        protected String interface_;
        /**
         * The interface namespace
         */
        protected String interfaceNamespace_;

        /**
         * Constructs a new empty ParamSet.
         */
        protected ParamSet() {
            // empty
        }

        /**
         * Sets the interface name.
         * 
         * @param interfaceName The interface name.
         * @return this.
         */
        public ParamSet interfaceName(String interfaceName) {
            interface_ = interfaceName;
            return this;
        }

        /**
         * Sets the interface namespace.
         * 
         * @param interfaceNamespace The interface namespace.
         * @return this.
         */
        public ParamSet interfaceNamespace(String interfaceNamespace) {
            interfaceNamespace_ = interfaceNamespace;
            return this;
        }

        /**
         * Sets the Message.
         * 
         * @param message The Message to set values from.
         * @return this.
         */
        public ParamSet message(Message message) {
            // A null message is ignored and leaves every field as it was.
            if (message != null) {
                // The message id is set before the try block, so it is kept even if reading the
                // addressing data fails.
                messageId_ = message.getMessageId();
                // Fields are filled in order; if a getter throws a RuntimeException, for example
                // because the sender party is missing, the fields already assigned keep their new
                // values and the later ones keep their old values.
                try {
                    senderParty_ = message.getFromParty().getName();
                    senderService_ = message.getFromService().getName();
                    receiverParty_ = message.getToParty().getName();
                    receiverService_ = message.getToService().getName();

                    // The action name becomes the interface name and the action type becomes the
                    // interface namespace.
                    interface_ = message.getAction().getName();
                    interfaceNamespace_ = message.getAction().getType();
                } catch (RuntimeException e) {
                    // Ignore and leave the remaining parameters unset.
                }
            }
            return this;
        }

        /**
         * Sets the message id.
         * 
         * @param messageId The message id.
         * @return this.
         */
        public ParamSet messageId(String messageId) {
            // Any setter called after message() overwrites the value taken from the message, so
            // the call order decides which value wins.
            messageId_ = messageId;
            return this;
        }

        /**
         * Sets the receiver party.
         * 
         * @param receiverParty The receiver party.
         * @return this.
         */
        public ParamSet receiverParty(String receiverParty) {
            receiverParty_ = receiverParty;
            return this;
        }

        /**
         * Sets the receiver service.
         * 
         * @param receiverService The receiver service.
         * @return this.
         */
        public ParamSet receiverService(String receiverService) {
            receiverService_ = receiverService;
            return this;
        }

        /**
         * Sets the sender party.
         * 
         * @param senderParty The sender party.
         * @return this.
         */
        public ParamSet senderParty(String senderParty) {
            senderParty_ = senderParty;
            return this;
        }

        /**
         * Sets the sender service.
         * 
         * @param senderService The sender service.
         * @return this.
         */
        public ParamSet senderService(String senderService) {
            senderService_ = senderService;
            return this;
        }

        /**
         * Sets the channel.
         * 
         * @param channel The channel.
         * @return this.
         */
        public ParamSet channel(Channel channel) {
            channel_ = channel;
            return this;
        }
    }
}
