package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.InboundRuntimeLookup;
import com.sap.aii.af.service.cpa.OutboundRuntimeLookup;
import com.sap.aii.af.service.trace.Trace;

/**
 *  Default container for relevant contextual information about a
 *  particular ADK process.
 * <P>
 *  Note that the Channel of this context may have to be resolved
 *  later through a CPA runtime lookup; see {@link #resolveChannel}.
 *
 */
public class ProcessContextImpl extends ProcessContext {

    private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/container/ProcessContextImpl.java#1 $";

    private static final Trace TRACE =
        new Trace(VERSION_ID);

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
    /**
     * When true, channel_ is treated as unresolved until resolveChannel() succeeds. It is cleared
     * only after a successful lookup.
     */
    private boolean resolveChannel_;

    /**
     *  Builds a ProcessContext.
     *
     * @param channel  Channel of a process context, if known, otherwise null
     *
     * @param messageId  ID of a ProcessContext, if known, otherwise null
     *
     * @param fromParty  Sender party of a ProcessContext, if known,
     *                   otherwise null
     *
     * @param fromService  Sender service of a ProcessContext, if known,
     *                     otherwise null
     *
     * @param toParty  Receiver party of a ProcessContext, if known,
     *                 otherwise null
     *
     * @param toService  Receiver service of a ProcessContext, if known,
     *                   otherwise null
     *
     * @param interfaceName  Interface of a process context, if known,
     *                       otherwise null
     *
     * @param interfaceNamespace 
     *                  InterfaceNamespace of a process context, if known,
     *                  otherwise null
     */
    public ProcessContextImpl(Channel channel,
                               java.lang.String messageId,
                               java.lang.String fromParty,
                               java.lang.String fromService,
                               java.lang.String toParty,
                               java.lang.String toService,
                               java.lang.String interfaceName,
                               java.lang.String interfaceNamespace) {
        // Delegates with no error parameters and resolveChannel false, so the given channel is
        // taken as final.
        this(channel,
              messageId,
              fromParty,
              fromService,
              toParty,
              toService,
              interfaceName,
              interfaceNamespace,
              null,
              null,
              false);

    }

    /**
     *  Builds a ProcessContext.
     *
     * @param channel  Channel of a process context, if known, otherwise null
     *
     * @param messageId  ID of a ProcessContext, if known, otherwise null
     *
     * @param fromParty  Sender party of a ProcessContext, if known,
     *                   otherwise null
     *
     * @param fromService  Sender service of a ProcessContext, if known,
     *                     otherwise null
     *
     * @param toParty  Receiver party of a ProcessContext, if known,
     *                 otherwise null
     *
     * @param toService  Receiver service of a ProcessContext, if known,
     *                   otherwise null
     *
     * @param interfaceName  Interface of a process context, if known,
     *                       otherwise null
     *
     * @param interfaceNamespace 
     *                  InterfaceNamespace of a process context, if known,
     *                  otherwise null
     *
     * @param errorParamNames 
     *               Collection of Java-String names for the various parameters,
     *               useful when constructing a 
     * {@link java.text.MessageFormat MessageFormat}
     *               object.
     *
     * @param errorParamValues  String representations of Java Objects
     *                          corresponding index-for-index with the
     *      <I>errorParamNames</I>  parameter.
     *
     * @param resolveChannel  Boolean flag which, if true, indicates that
     *                        the Channel for this ProcessContext needs to
     *                        be resolved explicitly.  It is the indicator
     *                        for whether a CPA lookup is necessary to obtain
     *                        the underlying channel for this ProcessContext
     */
    public ProcessContextImpl(Channel channel,
                               java.lang.String messageId,
                               java.lang.String fromParty,
                               java.lang.String fromService,
                               java.lang.String toParty,
                               java.lang.String toService,
                               java.lang.String interfaceName,
                               java.lang.String interfaceNamespace,
                               java.lang.String[] errorParamNames,
                               java.lang.String[] errorParamValues,
                               boolean resolveChannel) {
        // The arrays are stored by reference, and index i of errorParamValues pairs with index i
        // of errorParamNames. The pairing is not checked.
        channel_ = channel;
        messageId_ = messageId;
        fromParty_ = fromParty;
        fromService_ = fromService;
        toParty_ = toParty;
        toService_ = toService;
        interface_ = interfaceName;
        interfaceNamespace_ = interfaceNamespace;
        errorParamNames_ = errorParamNames;
        errorParamValues_ = errorParamValues;
        resolveChannel_ = resolveChannel;

    }

    /**
     *  Returns the Channel associated with the ProcessContext represented
     *  by this ProcessContextImpl container.
     *
     * @return    Channel associated with this ProcessContext.
     */
    public Channel getChannel() {

        return channel_;
    }

    /**
     *  Returns the ID which corresponds to the ProcessContext represented
     *  by this ProcessContextImpl container.
     *
     * @return    ID associated with this ProcessContext.
     */
    public String getMessageId() {

        return messageId_;
    }

    /**
     *  Returns the sender party which corresponds to the ProcessContext
     *  represented by this ProcessContextImpl container.
     *
     * @return    Sender party associated with this ProcessContext.
     */
    public String getSenderParty() {

        return fromParty_;
    }

    /**
     *  Returns the sender service which corresponds to the ProcessContext
     *  represented by this ProcessContextImpl container.
     *
     * @return    Sender service associated with this ProcessContext.
     */
    public String getSenderService() {

        return fromService_;
    }

    /**
     *  Returns the receiver party which corresponds to the ProcessContext
     *  represented by this ProcessContextImpl container.
     *
     * @return    Receiver party associated with this ProcessContext.
     */
    public String getReceiverParty() {

        return toParty_;
    }

    /**
     *  Returns the receiver service which corresponds to the ProcessContext
     *  represented by this ProcessContextImpl container.
     *
     * @return    Receiver service associated with this ProcessContext.
     */
    public String getReceiverService() {

        return toService_;
    }

    /**
     *  Returns the Interface which corresponds to the ProcessContext
     *  represented by this ProcessContextImpl container.
     *
     * @return    Interface associated with this ProcessContext.
     */
    public String getInterface() {

        return interface_;
    }

    /**
     *  Returns the Interface Namespace which corresponds to the ProcessContext
     *  represented by this ProcessContextImpl container.
     *
     * @return    Interface Namespace associated with this ProcessContext.
     */
    public String getInterfaceNamespace() {

        return interfaceNamespace_;
    }

    /**
     *  Returns a collection of Java-String names for the various parameters
     *  associated with this ProcessContext which may be useful when
     *  constructing a 
     * {@link java.text.MessageFormat MessageFormat}
     *  object.
     *
     * @return    Array of strings for {@link java.text.MessageFormat}
     */
    public String[] getErrorParamNames() {

        return errorParamNames_;
    }

    /**
     *  Returns a collection of String values which represent the value of
     *  a parameter given by the same index value into the array returned
     *  by 
     * {@link #getErrorParamNames()}.  This array may be useful
     *  when constructing a 
     * {@link java.text.MessageFormat MessageFormat}
     *  object.
     *
     * @return    Array of parameter values (Strings)
     */
    public String[] getErrorParamValues() {

        return errorParamValues_;

    }

    /**
     *  If necessary, resolves the underlying Channel associated with this
     *  ProcessContext to a "real" CPA Channel object.
     * <P>
     *  The containing component provides an {@link ChannelDirection} in
     *  which the Channel was employed.  This information is needed in order to
     *  execute the correct inbound or outbound runtime lookup.
     * <P>
     *  After a successful channel resolution, further calls have no
     *  effect; the resolution of an ambiguous ProcessContext
     *  may fail, which is not a programming error (it is information
     *  only).
     *
     * @param adapterNamespace  Adapter Namespace in which this ProcessContext
     *                          still runs
     *
     * @param adapterName  Adapter in which this ProcessContext is still
     *                     running
     *
     * @param direction  Channel direction at the time of method invocation
     */
    public void resolveChannel(String adapterNamespace,
                               String adapterName,
                               ChannelDirection direction) {

        final String SIGNATURE = "resolveChannel(String, String, "
             + "ChannelDirection)";
        // Does nothing once the channel is resolved, or when resolution was never requested. This
        // makes repeated calls cheap and idempotent after success.
        if (resolveChannel_) {
            try {

                // SENDER selects the inbound lookup. Every other direction, including null, takes
                // the outbound lookup.
                if (direction == ChannelDirection.SENDER) {
                    // The constructor takes the adapter name before the namespace, and party and
                    // service values are interleaved as from/to party, then from/to service. This
                    // order differs from the field order, so keep it when editing.
                    InboundRuntimeLookup irl = new InboundRuntimeLookup(adapterName,
                        adapterNamespace,
                        fromParty_,
                        toParty_,
                        fromService_,
                        toService_,
                        interface_,
                        interfaceNamespace_);

                    channel_ = irl.getChannel();
                } else {
                    OutboundRuntimeLookup orl = new OutboundRuntimeLookup(adapterName,
                        adapterNamespace,
                        fromParty_,
                        toParty_,
                        fromService_,
                        toService_,
                        interface_,
                        interfaceNamespace_);

                    channel_ = orl.getChannel();
                }

                // Set only after getChannel() returned without throwing. On CPAException the flag
                // stays true, so a later call retries the lookup.
                resolveChannel_ = false;
            } catch (CPAException e) {
                // A failed resolution is traced as a warning, not an error, and is not propagated
                // to the caller. channel_ keeps its previous value.
                TRACE.catching(SIGNATURE, e);
                TRACE.warningT(SIGNATURE, "Could not resolve channel ID " +
                               "for message (adapter = {0}:{1}, fromParty " +
                               "= {2}, toParty = {3}, fromService = {4}, " +
                               "toService = {5}, interface = {6}, " +
                               "interfaceNamespace = {7}", new Object[] {
                               adapterName,
                               adapterNamespace,
                               fromParty_,
                               toParty_,
                               fromService_,
                               toService_,
                               interface_,
                               interfaceNamespace_});
            }
        }
    }

}
