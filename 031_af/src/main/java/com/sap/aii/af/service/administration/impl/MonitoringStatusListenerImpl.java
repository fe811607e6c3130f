package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.monitor.impl.ConfigurationManager;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.aii.af.service.administration.api.AdapterNotRegisteredException;
import com.sap.aii.af.service.administration.api.AdminRuntimeException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatusCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatusFactory;
import com.sap.aii.af.service.administration.api.monitoring.ChannelUnknownException;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.impl.container.ProcessContextImpl;
import com.sap.aii.af.service.administration.impl.container.ProcessStatusImpl;
import com.sap.aii.af.service.administration.impl.cpa.CPAUtil;
import com.sap.aii.af.service.administration.impl.i18n.LocalizationUtil;
import com.sap.aii.af.service.administration.impl.util.AdapterRegistration;
import com.sap.aii.af.service.administration.impl.util.MemoryStatistics;
import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.aii.af.service.administration.monitoring.ExtendedChannelState;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CallbackController;
import com.sap.aii.af.service.cpa.CallbackInterface;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.impl.callback.UpdateCallback;
import com.sap.aii.af.service.cpa.impl.callback.UpdateCallbackManager;
import com.sap.aii.af.service.cpa.impl.exception.CPACallbackException;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.MaxLinkedList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * A status listener responsible for the management of status updates for a
 * specific adapter. Messages are
 * reported via the ChannelStatusCallback or ProcessStatusCallback interfaces
 * implemented by this class. Furthermore this class implements single-adapter
 * channel unregister-to-cleanup functionality, eliminating holds on unreferenced
 * channels.
 */
public class MonitoringStatusListenerImpl
    implements ChannelStatusCallback, ProcessStatusCallback,
    MonitoringStatusListener, CallbackInterface, UpdateCallback
{
    // variables class constants
    /** Version id */
    private static final String VERSION_ID
        = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/MonitoringStatusListenerImpl.java#1 $";

    /** The trace */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * The adapter
     */
    private Adapter adapter_;

    /**
     * Contains the last channel status messages for all channels of the
     * adapter.
     */
    private HashMap channelStatus_;

    /**
     * Contains the last global sender status message of this adapter.
     */
    private InternalChannelState senderStatus_;

    /**
     * Contains the last global receiver status message of this adapter.
     */
    private InternalChannelState receiverStatus_;

    /**
     * Contains the last 'n' process status messages for all channels of the
     * adapter. 'n' is configurable by the administration.processHistoryLength
     * property.
     */
    private HashMap processStatus_;

    /**
     * Contains the last 'n' globel process status messages for the adapter
     * 'n' is configurable by the administration.processHistoryLength
     * property.
     */
    private MaxLinkedList globalProcessStatus_;

    /**
     * A list of channels that have been unregistered in an update cycle.
     */
    private ArrayList removedChannels_;

    /**
     * Flag which indicates if the status callback is currently registered.
     */
    private boolean registered_;

    /** default history size for process status messages of one channel */
    private static final int DEFAULT_PROCESS_STATUS_HISTORY_LENGTH = 25;

    /** name of property for history size for process status messages per channel */
    private static final String PROCESS_STATUS_HISTORY_LENGTH_KEY = "administration.processHistoryLength";

    /**
     * default maximum length of status messages (esp. error) stored for each process log entry. -1 will switch off this feature
     */
    private static final int DEFAULT_PROCESS_STATUS_MESSAGE_LENGTH_LIMIT = 2000;

    /** name of property for maximum length of status message for each process log entry */
    private static final String PROCESS_STATUS_MESSAGE_LENGTH_LIMIT_KEY = "administration.processMessageLengthLimit";


    /**
     * history size for process status messages of one channel corresponds to property {@link #PROCESS_STATUS_HISTORY_LENGTH_KEY}
     */
    private int processStatusHistoryLength_ = DEFAULT_PROCESS_STATUS_HISTORY_LENGTH ;

    /**
     * maximum length of status messages (esp. error). corresponds to property {@link #PROCESS_STATUS_MESSAGE_LENGTH_LIMIT_KEY}
     */
    private int processStatusMessageLengthLimit = DEFAULT_PROCESS_STATUS_MESSAGE_LENGTH_LIMIT;


    /**
     * Constructor.
     *
     * @param adapter The adapter
     */
    public MonitoringStatusListenerImpl(
        Adapter adapter)
    {
        final String SIGNATURE = "MonitoringStatusListenerImpl(Adapter)";
        TRACE.entering(SIGNATURE, new Object[] { adapter });

        // Both limits are read once at construction. Later property changes do not affect an
        // existing listener.
        processStatusHistoryLength_ = ConfigurationManager.getInstance().getPropertyAsInt(
                PROCESS_STATUS_HISTORY_LENGTH_KEY, DEFAULT_PROCESS_STATUS_HISTORY_LENGTH);

        processStatusMessageLengthLimit = ConfigurationManager.getInstance().getPropertyAsInt(
                    PROCESS_STATUS_MESSAGE_LENGTH_LIMIT_KEY, DEFAULT_PROCESS_STATUS_MESSAGE_LENGTH_LIMIT);

        channelStatus_  = new HashMap();
        processStatus_  = new HashMap();
        // The adapter-wide history uses the same length limit as each per-channel history.
        globalProcessStatus_ = new MaxLinkedList(processStatusHistoryLength_);
        adapter_ = adapter;
        try {
            // Registration is done with two independent mechanisms: the CPA callback for this
            // adapter and the update callback for channel add, update and remove events.
            CallbackController.registerCallback(
                adapter.getAdapterName(),
                adapter.getAdapterNamespace(),
                this);
            UpdateCallbackManager.getInstance().registerCallback(this);
        } catch (CPAException ex) {
            // if the callback could not be registered then we can't work
            // properly and have to signal this to the calling app
            TRACE.catching(SIGNATURE, ex);
            // if we failed to register ourself then we have to remove us in
            // case we have been registered with one of the callback handlers
            try {
                CallbackController.removeCallback(adapter.getAdapterName(), adapter.getAdapterNamespace(), this);
            } catch (CPAException removeEx) {
                TRACE.catching(SIGNATURE, removeEx);
            }
            try {
                UpdateCallbackManager.getInstance().removeCallback(this);
            } catch (CPACallbackException removeEx) {
                TRACE.catching(SIGNATURE, removeEx);
            }
            throw new AdminRuntimeException("Callback registration unexpectedly failed: " + ex.toString());
        }
        // The flag is set only after both registrations have succeeded.
        registered_ = true;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Removes itself as a registered callback.
     */
    public synchronized void unregister()
    {
        final String SIGNATURE = "MonitoringStatusListenerImpl(String, String)";
        TRACE.entering(SIGNATURE);

        // Repeated calls do nothing once unregistered. Removal errors are traced and the listener
        // still counts as unregistered.
        if (registered_) {
            try {
                CallbackController.removeCallback(adapter_.getAdapterName(), adapter_.getAdapterNamespace(), this);
            } catch (CPAException ex) {
                TRACE.catching(SIGNATURE, ex);
            }
            try {
                UpdateCallbackManager.getInstance().removeCallback(this);
            } catch (CPACallbackException ex) {
                TRACE.catching(SIGNATURE, ex);
            }
            registered_ = false;
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Will attempt to unregister this callback on finalize.
     */
    protected void finalize()
        throws Throwable
    {
        super.finalize();
        // Unregistering on finalize lets a listener that was never explicitly unregistered drop
        // its callback registrations.
        unregister();
    }

    // implementation of ChannelStatusCallback methods

    /** {@inheritDoc} */
    public ChannelStatus getChannelStatus(
        Channel channel,
        Locale representationLocale)
        throws ChannelUnknownException
    {
        final String SIGNATURE = "getChannelStatus(Channel, Locale)";
        TRACE.entering(SIGNATURE, new Object[] {
          channel, representationLocale });

        InternalChannelState status = null;
        synchronized (channelStatus_) {
            // Entries are keyed by channel object id, which is the same key used by
            // reportChannelStatus and channelRemoved.
            status = (InternalChannelState)channelStatus_.get(channel.getObjectId());
        }
        // A channel of another adapter is rejected with IllegalArgumentException, even if an entry
        // was found for its object id.
        if (!adapter_.getAdapterName().equals(channel.getAdapterType())
            || !adapter_.getAdapterNamespace().equals(channel.getAdapterNamespace())) {
            IllegalArgumentException error = new IllegalArgumentException(
                "This ChannelStatusCallback does not handle channels of adapter "
                + channel.getAdapterNamespace()
                + ":"
                + channel.getAdapterType());
            TRACE.throwing(SIGNATURE, error);
            throw error;
        }

        AdapterRegistration adapterRegistration =
            AdapterRegistryImpl.getInstance().getAdapterRegistration(adapter_);
        ChannelStatus result;

        // Lookup order is the explicit per-channel status, then the global status for the
        // channel's direction, then UNKNOWN.
        if (status == null) {
            if ((channel.getDirection() == CPAUtil.getCPADirection(ChannelDirection.SENDER)) &&
                (senderStatus_ != null)) {
                result = senderStatus_.toChannelStatus(channel, representationLocale);
            } else if ((channel.getDirection() == CPAUtil.getCPADirection(ChannelDirection.RECEIVER)) &&
                (receiverStatus_ != null)) {
                result = receiverStatus_.toChannelStatus(channel, representationLocale);
            } else {
                result = ChannelStatusFactory.getInstance().createChannelStatus(
                    channel,
                    ExtendedChannelState.UNKNOWN,
                    LocalizationUtil.localizeString("UNKNOWN_CHANNEL_STATE", representationLocale));
            }
        } else {
            // If we have received channel status notifications we have to
            // be able to validate that the adapter is registered since the
            // status might change as soon as the adapter is registered.
            if (adapterRegistration == null) {
                AdapterNotRegisteredException error = new AdapterNotRegisteredException(
                    "Adapter " + adapter_ + " is not registered");
                TRACE.throwing(SIGNATURE, error);
                throw error;
            } else {
                result = status.toChannelStatus(channel, representationLocale);
            }
        }
        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /** {@inheritDoc} */
    public void reportChannelStatus(
        String adapterNamespace,
        String adapterName,
        Channel[] channels,
        ChannelState channelState,
        String message,
        Object[] messageParams)
    {
        final String SIGNATURE =
            "reportChannelStatus(String, String, Channel[],"
            + " ChannelState, String, Object[])";
        if (adapterNamespace == null) {
            throw new NullPointerException("adapterNamespace must not be null");
        }
        if (adapterName == null) {
            throw new NullPointerException("adapterName must not be null");
        }

        // Reports for other adapters are ignored silently, since one listener serves exactly one
        // adapter name and namespace.
        if (!adapter_.getAdapterName().equals(adapterName)) {
            // This class does only handle the channel status messages of one
            // specific adapter
            return;
        }

        if (!adapter_.getAdapterNamespace().equals(adapterNamespace)) {
            // This class does only handle the channel status messages of one
            // specific adapter
            return;
        }

        // Channels of other adapters are traced and skipped. The remaining channels in the array
        // are still stored.
        for (int ii = 0; ii < channels.length; ii++) {
            if (!adapter_.getAdapterName().equals(channels[ii].getAdapterType())
                || !adapter_.getAdapterNamespace().equals(channels[ii].getAdapterNamespace())) {
                TRACE.warningT(SIGNATURE, "The channel "
                    + channels[ii].getObjectId()
                    + " supplied via reportChannelStatus does not belong to the"
                    + " specified adapter "
                    + adapter_);
            } else {
                // Each channel gets its own state object, and each one copies the message
                // parameters.
                InternalChannelState status =
                    this.new InternalChannelState(
                        channelState, message, messageParams);
                synchronized (channelStatus_) {
                    channelStatus_.put(channels[ii].getObjectId(), status);
                }
            }
        }
    }

    /** {@inheritDoc} */
    public void reportChannelStatus(
        String adapterNamespace,
        String adapterName,
        ChannelDirection direction,
        ChannelState channelState,
        String message,
        Object[] messageParams)
    {
        final String SIGNATURE =
            "reportChannelStatus(String, String, ChannelDirection,"
            + " ChannelState, String, Object[])";

        if (adapterNamespace == null) {
            throw new NullPointerException("adapterNamespace must not be null");
        }
        if (adapterName == null) {
            throw new NullPointerException("adapterName must not be null");
        }
        if (direction == null) {
            throw new NullPointerException("direction must not be null");
        }

        if (!adapter_.getAdapterName().equals(adapterName)) {
            // This class does only handle the channel status messages of one
            // specific adapter
            return;
        }

        if (!adapter_.getAdapterNamespace().equals(adapterNamespace)) {
            // This class does only handle the channel status messages of one
            // specific adapter
            return;
        }

        InternalChannelState status =
            this.new InternalChannelState(channelState, message, messageParams);

        // Assign the global channel status object to the correct direction.
        if (direction == ChannelDirection.SENDER) {
            // Any direction other than SENDER is stored as the receiver status.
            senderStatus_ = status;
        } else {
            receiverStatus_ = status;
        }

        // Remove all explicit channel status assignments of this direction
        // for this adapter.
        try {
            // Per-channel entries of this direction are dropped so that getChannelStatus falls
            // back to the global status set above. If the CPA lookup fails, the older per-channel
            // entries stay and still take precedence.
            Channel[] channels =
                CPAUtil.getChannelsByAdapterTypeAndDirection(
                    adapterName,
                    adapterNamespace,
                    CPAUtil.getCPADirection(direction));

            synchronized (channelStatus_) {
                for (int ii = 0; ii < channels.length; ii++) {
                    channelStatus_.remove(channels[ii].getObjectId());
                }
            }
        } catch (CPAException ex) {
            TRACE.catching(SIGNATURE, ex);
            TRACE.errorT(SIGNATURE, "Unable to perform CPA Cache lookup for"
                + " channels of adapter "
                + adapterNamespace
                + ":"
                + adapterName
                + " and direction "
                + direction
                + ": "
                + ex.toString());
        }
    }

    // implementation of UpdateCallback methods

    /** {@inheritDoc} */
    public synchronized void channelAdded(
        Channel channel)
    {
        // Taking the id off the pending removal list keeps the channel's process history when it
        // is removed and then re-added in the same update cycle.
        removedChannels_.remove(channel.getObjectId());
    }

    /** {@inheritDoc} */
    public synchronized void channelUpdated(
        Channel channel)
    {
        // An update in the same cycle also cancels a pending removal, so the process history is
        // kept.
        removedChannels_.remove(channel.getObjectId());
    }

    /** {@inheritDoc} */
    public synchronized void channelRemoved(Channel channel)
    {
        final String SIGNATURE = "channelRemoved(Channel)";
        TRACE.entering(SIGNATURE, new Object[] { channel });

        // Channel state is discarded at once, but process history is only dropped in updateEnd.
        // That gives a later channelAdded or channelUpdated in the same cycle the chance to cancel
        // the removal.
        removedChannels_.add(channel.getObjectId());
        TRACE.debugT(SIGNATURE, "Discarding channel state for channel {0}",
            new Object[] { channel.getObjectId() });
        synchronized (channelStatus_) {
            channelStatus_.remove(channel.getObjectId());
        }

        TRACE.exiting(SIGNATURE);
    }

    /** {@inheritDoc} */
    public synchronized void updateStart()
    {
        final String SIGNATURE = "updateStart()";
        TRACE.entering(SIGNATURE);

        // Each cycle starts with an empty list, so removals recorded in an earlier cycle are never
        // applied again.
        removedChannels_ = new ArrayList();

        TRACE.exiting(SIGNATURE);
    }

    /** {@inheritDoc} */
    public synchronized void updateEnd()
    {
        final String SIGNATURE = "updateEnd()";
        TRACE.entering(SIGNATURE);

        // A null list means no updateStart was seen, so nothing is purged and only a warning is
        // traced.
        if (removedChannels_ != null) {
            for (Iterator ii = removedChannels_.iterator(); ii.hasNext(); ) {
                String channelId = (String) ii.next();
                TRACE.debugT(SIGNATURE, "Discarding process state for channel {0}",
                    new Object[] { channelId });
                // The lock on the map guards against concurrent reportProcessStatus calls creating
                // or reading lists for the same channel.
                synchronized (processStatus_) {
                    processStatus_.remove(channelId);
                }
            }
        } else {
            TRACE.warningT(SIGNATURE, "Received updateEnd without preceding"
                + " updateStart");
        }
        // Resetting to null marks the cycle as closed. A repeated updateEnd then takes the warning
        // branch.
        removedChannels_ = null;

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Internal class used to store status information provided by
     * adapter with a reportChannelStatus call in a lookup table.
     * Based on these information the 'real' (= external) ChannelStatus
     * object is materialized whenever the Administration System queries
     * the status of the adapter.
     */
    private class InternalChannelState
    {
        private ChannelState state_;
        private String message_;
        private Object[] messageParams_;
        /**
         * Constructor.
         */
        public InternalChannelState(
            ChannelState state,
            String message,
            Object[] messageParams)
        {

            state_ = state;
            message_ = message;
            // Ensure that the internal status message container does not
            // have references to "foreign" objects
            messageParams_ = new Object[messageParams.length];
            for (int ii = 0; ii < messageParams.length; ii++) {
                if (isSimpleType(messageParams[ii])) {
                    messageParams_[ii] = messageParams[ii];
                } else {
                    messageParams_[ii] =
                        String.valueOf(messageParams[ii]);
                }
            }
        }

        /**
         * @param channel The channel
         * @param representationLocale The locale to use
         */
        public ChannelStatus toChannelStatus(
            Channel channel,
            Locale representationLocale)
        {
            final String SIGNATURE = "toChannelStatus(Channel, Locale)";
            TRACE.entering(SIGNATURE, new Object[] { channel, representationLocale });

            AdapterRegistryImpl.getInstance().getAdapterRegistration(adapter_);

            String message = null;
            message = LocalizationUtil.localizeString(message_, representationLocale, adapter_);
            if (messageParams_.length > 0) {
                // If we have message parameters we have to localize
                // them before we can insert them into the message.
                Object[] params = new Object[messageParams_.length];
                for (int ii = 0; ii < messageParams_.length; ii++) {
                    // String parameters, including those converted from other objects, are passed
                    // through localization as keys before formatting.
                    if (messageParams_[ii] instanceof String) {
                        params[ii] = LocalizationUtil.localizeString(
                            (String)messageParams_[ii],
                            representationLocale, adapter_);
                    } else {
                        params[ii] = messageParams_[ii];
                    }
                }

                // Formatting only happens when parameters exist, so a message without parameters
                // is returned as localized, with no pattern processing.
                message = LocalizationUtil.formatMessage(
                    message, params, representationLocale);
            }

            ChannelStatus result = ChannelStatusFactory.getInstance()
                .createChannelStatus(channel, state_, validateMessageLength(message));
            TRACE.exiting(SIGNATURE, result);
            return result;
        }
    }


    // implementation of ProcessStatusCallback

    /** {@inheritDoc} */
    public void reportProcessStatus(
        String adapterNamespace,
        String adapterName,
        ChannelDirection direction,
        ProcessState processState,
        String statusText,
        Object[] messageParams,
        ProcessContext processContext)
    {
        final String SIGNATURE =
            "reportProcessStatus(String, String, ChannelDirection,"
            + " ProcessState, String, Object[], ProcessContext)";

        if (adapterNamespace == null) {
            throw new NullPointerException("adapterNamespace must not be null");
        }
        if (adapterName == null) {
            throw new NullPointerException("adapterName must not be null");
        }

        if ( !adapter_.getAdapterName().equals(adapterName) ) {
            // This class does only handle the channel status messages of one
            // specific adapter
            return;
        }

        if (!adapter_.getAdapterNamespace().equals(adapterNamespace)) {
            // This class does only handle the channel status messages of one
            // specific adapter
            return;
        }

        if (processContext != null) {
            // If we get a process context via the callback then resolve the
            // channel if the provided process context allows this.
            if (processContext instanceof ProcessContextImpl) {
                ProcessContextImpl pci = (ProcessContextImpl) processContext;
                // Resolving may fill in the channel of the context, which decides below between
                // per-channel and global history.
                pci.resolveChannel(adapterNamespace, adapterName, direction);
            }

            // A context channel that belongs to another adapter drops the whole report. It is not
            // recorded globally either.
            if (processContext.getChannel() != null
                && (!adapter_.getAdapterName().equals(processContext.getChannel().getAdapterType())
                    || !adapter_.getAdapterNamespace().equals(processContext.getChannel().getAdapterNamespace()))) {
                // The channel provided in the process context does not belong
                // to the specified adapter.
                TRACE.warningT(SIGNATURE, "The channel "
                    + processContext.getChannel().getObjectId()
                    + " supplied via reportProcessStatus does not belong to the"
                    + " specified adapter "
                    + adapter_);
                return;
            }
        }

        // The message key is null unless both direction and message id are known.
        InternalProcessState processState_ = this.new InternalProcessState(
            processState,
            statusText,
            messageParams,
            getMessageKey(direction, processContext));
        // Reports without a resolvable channel go to the adapter-wide history.
        if (processContext == null
            || processContext.getChannel() == null) {
            synchronized (globalProcessStatus_) {
                // addFirst keeps the newest entry first. The list holds at most
                // processStatusHistoryLength_ entries.
                globalProcessStatus_.addFirst(processState_);
            }
        } else {
            MaxLinkedList processStatusList;
            synchronized (processStatus_) {
                // The list is created and fetched under the map lock, so two concurrent reports
                // for a new channel share one list.
                if (!processStatus_.containsKey(processContext.getChannel().getObjectId())) {
                    processStatus_.put(processContext.getChannel().getObjectId(),
                        new MaxLinkedList(processStatusHistoryLength_));
                }
                processStatusList = (MaxLinkedList)processStatus_.get(
                    processContext.getChannel().getObjectId());
            }
            // Appending uses the list's own lock, which readers also hold while iterating, so the
            // map lock is not held for the append.
            synchronized (processStatusList) {
                processStatusList.addFirst(processState_);
            }
        }
    }

    /**
     * Internal class used to store process status information provided by
     * adapter with a reportProcessStatus call in a lookup table.
     */
    private class InternalProcessState
    {
        private ProcessState state_;
        private String message_;
        private Object[] messageParams_;
        private MessageKey messageKey_;
        private Date timestamp_;

        /**
         * Constructor.
         */
        public InternalProcessState(
            ProcessState state,
            String message,
            Object[] messageParams,
            MessageKey messageKey)
        {
            state_ = state;
            message_ = message;
            // Ensure that the internal status message container does not
            // have references to "foreign" objects
            messageParams_ = new Object[messageParams.length];
            for (int ii = 0; ii < messageParams.length; ii++) {
                if (isSimpleType(messageParams[ii])) {
                    messageParams_[ii] = messageParams[ii];
                } else {
                    messageParams_[ii] =
                        String.valueOf(messageParams[ii]);
                }
            }
            messageKey_ = messageKey;
            // The timestamp records when the status was reported, not when it is later queried.
            timestamp_ = new Date();
        }

        /**
         * @param channel The channel
         * @param representationLocale The locale to use
         */
        public ProcessStatus toProcessStatus(
            Channel channel,
            Locale representationLocale)
        {
            final String SIGNATURE = "toProcessStatus(Channel, Locale)";
            TRACE.entering(SIGNATURE, new Object[] { channel, representationLocale });

            AdapterRegistryImpl.getInstance().getAdapterRegistration(adapter_);

            String message = null;
            message = LocalizationUtil.localizeString(message_, representationLocale, adapter_);

            if (messageParams_.length > 0) {
                // If we have message parameters we have to localize
                // them before we can insert them into the message.
                Object[] params = new Object[messageParams_.length];
                for (int ii = 0; ii < messageParams_.length; ii++) {
                    if (messageParams_[ii] instanceof String) {
                        params[ii] = LocalizationUtil.localizeString(
                            (String)messageParams_[ii],
                            representationLocale, adapter_);
                    } else {
                        params[ii] = messageParams_[ii];
                    }
                }

                message = LocalizationUtil.formatMessage(
                    message, params, representationLocale);
            }

            ProcessStatus result = new ProcessStatusImpl(
                channel,
                state_,
                validateMessageLength(message),
                messageKey_,
                timestamp_);
            TRACE.exiting(SIGNATURE, result);
            return result;
        }
    }

    /** {@inheritDoc} */
    public ProcessStatus[] getChannelProcessStatus(
        Channel channel,
        Locale representationLocale)
    {
        final String SIGNATURE = "getChannelProcessStatus(Channel, Locale)";
        TRACE.entering(SIGNATURE, new Object[] {
          channel, representationLocale });

        ArrayList result = new ArrayList();
        if (processStatus_ != null) {
            MaxLinkedList processStatusList;
            synchronized (processStatus_) {
                processStatusList =
                    (MaxLinkedList)processStatus_.get(channel.getObjectId());
            }
            if (processStatusList != null) {
                // Iteration holds the list lock, because reportProcessStatus may add entries at
                // the same time.
                synchronized (processStatusList) {
                    for (Iterator ii = processStatusList.iterator();
                        ii.hasNext(); ) {
                        InternalProcessState processState =
                            (InternalProcessState) ii.next();
                        result.add(processState.toProcessStatus(
                            channel, representationLocale));
                    }
                }
            }
        }

        // Returns an empty array, never null, when the channel has no history.
        ProcessStatus[] resultArray = (ProcessStatus[])
            result.toArray(new ProcessStatus[0]);
        TRACE.exiting("getChannelProcessStatus(Channel, Locale)", resultArray);
        return resultArray;
    }

        public ProcessStatus[] getGlobalProcessStatus(
        Locale representationLocale)
    {
        final String SIGNATURE = "getGlobalProcessStatus(Locale)";
        TRACE.entering(SIGNATURE, new Object[] {
          representationLocale });

        ArrayList result = new ArrayList();
        if (globalProcessStatus_ != null) {
            synchronized (globalProcessStatus_) {
                for (Iterator ii = globalProcessStatus_.iterator();
                    ii.hasNext(); ) {
                    InternalProcessState processState =
                        (InternalProcessState) ii.next();
                    // Global entries are converted with a null channel.
                    result.add(processState.toProcessStatus(
                        null, representationLocale));
                }
            }
        }

        ProcessStatus[] resultArray = (ProcessStatus[])
            result.toArray(new ProcessStatus[0]);
        TRACE.exiting("getGlobalProcessStatus(Locale)", resultArray);
        return resultArray;
    }


    /**
     * Determine if the supplied object is an instance of one of the basic types
     * Date, Integer, Long, Double or String.
     *
     * @param obj The object to check.
     * @return true if this is a simple type.
     */
    private boolean isSimpleType(Object obj)
    {
        if (obj instanceof Date) {
            return true;
        } else if (obj instanceof Integer) {
            return true;
        } else if (obj instanceof Long) {
            return true;
        } else if (obj instanceof Double) {
            return true;
        } else if (obj instanceof String) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Create a message key from the message id of the process context and
     * the channel direction. If these are not available the method will
     * return null.
     */
    private MessageKey getMessageKey(
        ChannelDirection direction,
        ProcessContext processContext)
    {
        final String SIGNATURE = "getMessageKey(ChannelDirection, ProcessContext)";
        if (direction == null) {
            return null;
        }
        if (processContext == null) {
            return null;
        }
        if (processContext.getMessageId() == null) {
            return null;
        }

        MessageDirection msgDirection = null;
        // A sender channel maps to an outbound message and a receiver channel to an inbound one.
        if (direction == ChannelDirection.SENDER) {
            msgDirection = MessageDirection.OUTBOUND;
        } else if (direction == ChannelDirection.RECEIVER) {
            msgDirection = MessageDirection.INBOUND;
        } else {
            // Any other direction value yields no key rather than an exception.
            TRACE.warningT(SIGNATURE,
               "Invalid ChannelDirection: "
               + direction);
            return null;
        }

        MessageKey result =
            new MessageKey(processContext.getMessageId(), msgDirection);

        return result;
    }

    /**
     * Gets the number of channel status objects currently cached internally.
     *
     * @return The number of status objects.
     */
    public synchronized int getChannelStatusCount()
    {
        return channelStatus_.size();
    }

    /**
     * Gets the memory usage in bytes of the channel status objects currently
     * cached by this listener implementation.
     *
     * @return The memory usage in bytes.
     */
    public synchronized int getChannelStatusMemUsage()
    {
        return MemoryStatistics.getMemoryUsage(channelStatus_);
    }

    /**
     * Gets the number of process status objects currently cached internally.
     *
     * @return The number of status objects.
     */
    public synchronized int getProcessStatusCount()
    {
        int count = 0;

        // Each per-channel list is counted at its current size, bounded by the history length.
        for (Iterator ii = processStatus_.values().iterator(); ii.hasNext(); ) {
            List list = (List)ii.next();
            count += list.size();
        }

        // The adapter-wide history is counted in addition to all per-channel lists.
        count += ((LinkedList)globalProcessStatus_).size();

        return count;
    }

    /**
     * Gets the memory usage in bytes of the process status objects currently
     * cached by this listener implementation.
     *
     * @return The memory usage in bytes.
     */
    public synchronized int getProcessStatusMemUsage()
    {
        // The total covers both the per-channel histories and the adapter-wide history.
        return MemoryStatistics.getMemoryUsage(processStatus_)
            + MemoryStatistics.getMemoryUsage(globalProcessStatus_);

    }

    /**
     * Checks, if a status message complies to limit defined by system
     * property (administration.processMessageLengthLimit)
     *
     * @param originalMessage message to be checked.
     * @return A max. truncated message, if original message was to long. Anyway
     * the original message itself.
     */
    private String validateMessageLength(String originalMessage)
    {

        final String SIGNATURE = "validateMessageLength(String originalMessage)";
        TRACE.entering(SIGNATURE, new Object[] { originalMessage });

        String validatedMessage = originalMessage;
        // A null message is returned unchanged.
        if (validatedMessage != null) {
            // a limit <= 0 switches off the truncation
            if (processStatusMessageLengthLimit > 0
                && originalMessage.length() >= processStatusMessageLengthLimit) {
                // Truncation keeps limit-1 characters and applies once the length reaches the
                // limit. For example, with a limit of 2000, a 2000-character message comes back as
                // 1999 characters, and a 5000-character one also as 1999.
                validatedMessage = new String(
                    originalMessage.substring(0, (processStatusMessageLengthLimit - 1)));
                TRACE.warningT(SIGNATURE, "Status Message was too long. " +
                    "Limit is {0}, actual size was {1}",
                    new Object[] {
                                        new Integer(processStatusMessageLengthLimit),
                                        new Integer(originalMessage.length())
                                } );

            } else if ( TRACE.beLogged(100) ) {
                if (processStatusMessageLengthLimit <= 0) {
                    TRACE.debugT(SIGNATURE, "Status Message Length Validation is switched off. " +
                        "Actual status message length: {0}",
                        new Object[] {
                                            new Integer(originalMessage.length()) } );
                } else {
                    TRACE.debugT(SIGNATURE, "Status Message Length is within limit. " +
                        "Limit configured: {0} , actual length: {1}",
                        new Object[] {
                                            new Integer(processStatusMessageLengthLimit),
                                            new Integer(originalMessage.length()) } );
                }
            }
        }
        TRACE.exiting(SIGNATURE, validatedMessage);
        return validatedMessage;
    }

}
