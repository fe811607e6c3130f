/*
 * Wraps a channel lifecycle callback and forwards add, update and remove notifications from the
 * CPA layer to it, but only while the admin manager is not suspended and the channel counts as
 * active. After each forwarded call, a normal return clears the channel's stored error, and a
 * RuntimeException from the callback is persisted as the channel's error instead of propagating.
 * Update and remove notifications are also recorded in two sets that exist only between
 * updateStart and updateEnd. updateEnd checks the removed set against the current CPA channel list
 * and drops persisted activation state only for channels that no longer exist. Activity comes from
 * the admin manager's activation and automation status, and a scheduler-driven channel that is not
 * currently scheduled is switched to STOPPED as a side effect of that check.
 */
package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.cpa.ChannelLifecycleCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelUnknownException;
import com.sap.aii.af.service.administration.impl.scheduling.SchedulingManagerImpl;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.AutomationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelAutomationStatus;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.administration.monitoring.PrincipalType;
import com.sap.aii.af.service.administration.monitoring.scheduling.Schedule;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.CallbackInterface;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.callback.UpdateCallback;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * Class ChannelLifecycleCallbackProxy represents a proxy for invoking the channel
 * lifecycle callback. It only forwards notifications for active channels while the AE is not
 * suspended, and remembers or clears the last channel error depending on the callback outcome.
 * 
 */
public class ChannelLifecycleCallbackProxy implements
    CallbackInterface,
    UpdateCallback {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/ChannelLifecycleCallbackProxy.java#1 $";
    /**
     * Shared by all instances; each method traces its entry and exit through it under a local
     * SIGNATURE string.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * The wrapped channel lifecycle callback
     */
    private ChannelLifecycleCallback callback_;
    /**
     * Remembers updated channels during transactions
     */
    private Set updatedChannels_;
    /**
     * Remembers removed channels during transactions
     */
    private Set removedChannels_;

    /**
     * Constructor.
     * 
     * @param callback the channel lifecycle callback object to be wrapped
     */
    protected ChannelLifecycleCallbackProxy(ChannelLifecycleCallback callback) {

        final String SIGNATURE = "AdapterLifecycleCallbackProxy(ChannelLifecycleCallback)";
        TRACE.entering(SIGNATURE, new Object[] {
            callback });
        // Stored as given; every forwarded notification calls it inside a try, so nothing is
        // checked at construction.
        callback_ = callback;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Method channelAdded
     * 
     * @see com.sap.aii.af.service.cpa.CallbackInterface#channelAdded(com.sap.aii.af.service.cpa.Channel)
     */
    public void channelAdded(Channel channel) {

        final String SIGNATURE = "channelAdded(Channel)";
        TRACE.entering(SIGNATURE, new Object[] {
            channel });
        // Suspension is checked first, so while suspended neither the activity check, which can
        // write a STOPPED state, nor the callback runs, and no stored error is touched.
        if (!AdminManagerImpl.getInstance().isSuspended()) {
            // Not a pure query: for a scheduler-driven channel that is not currently scheduled,
            // this call persists activation state STOPPED before returning false.
            if (isChannelActive(channel)) {
                try {
                    // removeChannelError sits in the same try after the callback, so it runs only
                    // when the callback returns normally; if clearing fails, the
                    // AdminPersistenceException handler below reports it, not the callback
                    // handler.
                    callback_.channelAdded(channel);
                    //clear last error of this channel, if any
                    AdminManagerImpl.getInstance().removeChannelError(channel);
                } catch (RuntimeException re) {
                    // The RuntimeException is not rethrown, so the CPA caller never sees the
                    // callback failure; it is kept only as the channel's last error.
                    TRACE.catching(SIGNATURE, re);
                    //callback failed -> remember last error
                    try {
                        // If storing the error also fails, the failure is only traced and the
                        // method still returns normally.
                        AdminManagerImpl.getInstance().persistChannelError(channel, re);
                    } catch (AdminPersistenceException ape) {
                        TRACE.catching(SIGNATURE, ape);
                        TRACE.errorT(SIGNATURE, "Unable to persist channel error on DB: " + ape.toString());
                    }
                } catch (AdminPersistenceException ape2) {
                    // Reached only after a successful callback whose error cleanup failed; the old
                    // error may remain stored.
                    TRACE.catching(SIGNATURE, ape2);
                    TRACE.errorT(SIGNATURE, "Unable to clear channel error on DB: " + ape2.toString());
                }
            } else {
                // Inactive channels get no callback, and any previously stored error is left as it
                // is.
                TRACE.debugT(SIGNATURE, "Channel " + channel.getObjectId() + " is inactive - not invoking channel lifecycle callback");
            }
        } else {
            // Logged at info level only; the notification is dropped and is not replayed after
            // resuming.
            TRACE.infoT(SIGNATURE,
                "AE is suspended - not invoking channel lifecycle callback for channel {0}",
                new Object[] {
                    channel.getObjectId() });
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Method channelUpdated
     * 
     * @see com.sap.aii.af.service.cpa.CallbackInterface#channelUpdated(com.sap.aii.af.service.cpa.Channel)
     */
    public void channelUpdated(Channel channel) {

        final String SIGNATURE = "channelUpdated(Channel)";
        TRACE.entering(SIGNATURE, new Object[] {
            channel });
        // Recording happens before and regardless of the suspension and activity checks, so the
        // set holds every channel reported during the update window. The lock on this guards
        // against updateStart and updateEnd replacing or nulling the sets at the same time.
        synchronized (this) {
            // A null set means no update window is open; the channel is not recorded, but the
            // notification is still forwarded below.
            if (updatedChannels_ != null) {
                updatedChannels_.add(channel);
            } else {
                TRACE.errorT(SIGNATURE, "channelUpdated(Channel) was called without preceding transactionStarted() call");
            }
        }
        // Same forward, clear-on-success and persist-on-failure pattern as channelAdded.
        if (!AdminManagerImpl.getInstance().isSuspended()) {
            if (isChannelActive(channel)) {
                try {
                    callback_.channelUpdated(channel);
                    //clear last error of this channel, if any
                    AdminManagerImpl.getInstance().removeChannelError(channel);
                } catch (RuntimeException re) {
                    TRACE.catching(SIGNATURE, re);
                    //callback failed -> remember last error
                    try {
                        AdminManagerImpl.getInstance().persistChannelError(channel, re);
                    } catch (AdminPersistenceException ape) {
                        TRACE.catching(SIGNATURE, ape);
                        TRACE.errorT(SIGNATURE, "Unable to persist channel error on DB: " + ape.toString());
                    }
                } catch (AdminPersistenceException ape2) {
                    TRACE.catching(SIGNATURE, ape2);
                    TRACE.errorT(SIGNATURE, "Unable to clear channel error on DB: " + ape2.toString());
                }
            } else {
                TRACE.debugT(SIGNATURE, "Channel " + channel.getObjectId() + " is inactive - not invoking channel lifecycle callback");
            }
        } else {
            TRACE.infoT(SIGNATURE,
                "AE is suspended - not invoking channel lifecycle callback for channel {0}",
                new Object[] {
                    channel.getObjectId() });
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Method channelRemoved
     * 
     * @see com.sap.aii.af.service.cpa.CallbackInterface#channelRemoved(com.sap.aii.af.service.cpa.Channel)
     */
    public void channelRemoved(Channel channel) {

        final String SIGNATURE = "channelRemoved(Channel)";
        TRACE.entering(SIGNATURE, new Object[] {
            channel });
        // Recorded channels are candidates for activation state removal in updateEnd, which keeps
        // only those no longer present in the CPA.
        synchronized (this) {
            if (removedChannels_ != null) {
                removedChannels_.add(channel);
            } else {
                TRACE.errorT(SIGNATURE, "channelRemoved(Channel) was called without preceding transactionStarted() call");
            }
        }
        if (!AdminManagerImpl.getInstance().isSuspended()) {
            // The activity check still reads the removed channel's activation and automation
            // status before the callback is invoked.
            if (isChannelActive(channel)) {
                try {
                    callback_.channelRemoved(channel);
                    //clear last error of this channel, if any
                    AdminManagerImpl.getInstance().removeChannelError(channel);
                } catch (RuntimeException re) {
                    TRACE.catching(SIGNATURE, re);
                    //callback failed -> remember last error
                    try {
                        AdminManagerImpl.getInstance().persistChannelError(channel, re);
                    } catch (AdminPersistenceException ape) {
                        TRACE.catching(SIGNATURE, ape);
                        TRACE.errorT(SIGNATURE, "Unable to persist channel error on DB: " + ape.toString());
                    }
                } catch (AdminPersistenceException ape2) {
                    TRACE.catching(SIGNATURE, ape2);
                    TRACE.errorT(SIGNATURE, "Unable to clear channel error on DB: " + ape2.toString());
                }
            } else {
                TRACE.debugT(SIGNATURE, "Channel " + channel.getObjectId() + " is inactive - not invoking channel lifecycle callback");
            }
        } else {
            TRACE.infoT(SIGNATURE,
                "AE is suspended - not invoking channel lifecycle callback for channel {0}",
                new Object[] {
                    channel.getObjectId() });
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Method updateStart (during a transaction)
     */
    public synchronized void updateStart() {

        final String SIGNATURE = "updateStart()";
        TRACE.entering(SIGNATURE);
        // Non-null sets mean the previous window was not closed by updateEnd; this is only traced,
        // and channels recorded so far are discarded by the replacement below.
        if (updatedChannels_ != null || removedChannels_ != null) {
            TRACE.errorT(SIGNATURE, "updateStart() was called without preceding transactionStarted() call");
        }
        // HashSet relies on Channel's equals and hashCode, so a channel reported twice in one
        // window is stored once.
        updatedChannels_ = new HashSet();
        removedChannels_ = new HashSet();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Method updateEnd (during a transaction)
     */
    public void updateEnd() {

        final String SIGNATURE = "updateEnd()";
        TRACE.entering(SIGNATURE);
        //channels reported as removed but still present in the CPA are not treated as deleted
        Set deletedChannels = null;
        // Collects removed channels that the CPA still lists; they are excluded from deletion
        // below.
        Set addedChannels_OK = new HashSet();
        // The CPA lookup runs outside the synchronized block, so the lock is not held while all
        // channels are read.
        try {
            // Example: removed {A, B} and the CPA lists A and C gives addedChannels_OK {A}, so
            // only B is handled as deleted.
            if (removedChannels_ != null && removedChannels_.size() > 0) {
                LinkedList channels = LookupManager.getInstance().getAllCPAObjects(CPAObjectType.CHANNEL);
                for (Iterator iterator = channels.iterator(); iterator.hasNext();) {
                    Channel object = (Channel) iterator.next();
                    if (removedChannels_.contains(object)) { //channel still exists
                        addedChannels_OK.add(object);
                    }
                }
            }
        } catch (CPAException ce) {
            // The set is then empty, so every reported removal is treated as a real deletion.
            TRACE.catching(SIGNATURE, ce);
        }

        synchronized (this) {
            if (removedChannels_ != null) {
                // The field's own set is reused and trimmed in place; that is harmless because the
                // fields are nulled right after, leaving this local as its only reference.
                deletedChannels = removedChannels_;
                deletedChannels.removeAll(addedChannels_OK);
            } else {
                TRACE.errorT(SIGNATURE, "updateEnd() was called without preceding transactionStarted() call");
            }
            // Closing the window: later channelUpdated or channelRemoved calls only trace an error
            // until the next updateStart.
            updatedChannels_ = null;
            removedChannels_ = null;
        }
        // Runs outside the lock; a persistence failure for one channel is traced and the loop
        // continues with the rest.
        if (deletedChannels != null) {
            for (Iterator iterator = deletedChannels.iterator(); iterator.hasNext();) {
                Channel channel = (Channel) iterator.next();
                //notify AdminManager about deleted channel
                try {
                    AdminManagerImpl.getInstance().removeChannelActivationState(channel);
                } catch (AdminPersistenceException ape) {
                    TRACE.catching(SIGNATURE, ape);
                    TRACE.errorT(
                        SIGNATURE,
                        "Unable to remove channel activation state from DB after channel deletion for channel " + channel.getObjectId() + ": "
                            + ape.toString());
                }
            }
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the wrapped channel lifecycle callback.
     * 
     * @return the wrapped channel lifecycle callback
     */
    public ChannelLifecycleCallback getLifecycleCallback() {

        return callback_;
    }

    /**
     * Checks whether the channel is active. A channel with activation state
     * {@link ActivationState#STOPPED ActivationState.STOPPED} is inactive. A channel with automation
     * state {@link AutomationState#SCHEDULER AutomationState.SCHEDULER} that is currently not
     * scheduled is inactive as well; in this case its activation state is set to
     * {@link ActivationState#STOPPED ActivationState.STOPPED}.
     * 
     * @param channel the channel which should be checked
     * @return true if the channel is active, false otherwise
     */
    private boolean isChannelActive(Channel channel) {

        final String SIGNATURE = "getActivationState(Channel)";
        TRACE.entering(SIGNATURE, new Object[] {
            channel });
        boolean result;
        ActivationState actState = getActivationState(channel);
        AutomationState autoState = getAutomationState(channel);
        // STOPPED wins whatever the automation state; UNKNOWN, which is returned when the state
        // cannot be read, falls through to the automation check.
        if (actState == ActivationState.STOPPED) {
            result = false;
        } else if (autoState == AutomationState.SCHEDULER) {
            result = SchedulingManagerImpl.getInstance().isChannelScheduled(channel);
            if (!result) {
                // The first schedule's id, in hex, becomes the Principal name recorded with the
                // STOPPED change; with no schedules the name is "<unknown>".
                Schedule[] schedules = SchedulingManagerImpl.getInstance().getSchedulesForChannel(channel);
                String scheduleId = "<unknown>";
                if (schedules.length > 0) {
                    scheduleId = schedules[0].getId().toHexString();
                }
                //set activation state to STOPPED
                try {
                    // A persistence failure is only traced; the method returns false either way,
                    // so the callback is skipped even when the STOPPED state was not stored.
                    AdminManagerImpl.getInstance().setChannelActivationState(
                        new Channel[] {
                            channel },
                        ActivationState.STOPPED,
                        new Principal(scheduleId, PrincipalType.SCHEDULE),
                        true,
                        false,
                        false);
                } catch (AdminException ae) {
                    TRACE.catching(SIGNATURE, ae);
                    TRACE
                        .errorT(SIGNATURE, "Unable to persist STOPPED channel activation state for channel {0}: {1}", new Object[] {
                            channel.getObjectId(), ae });
                }
            }
        } else {
            // Any activation state other than STOPPED, with an automation state other than
            // SCHEDULER or unreadable, makes the channel active.
            result = true;
        }
        TRACE.exiting(SIGNATURE, new Boolean(result));
        return result;
    }

    /**
     * Gets the activation state of the channel.
     * 
     * @param channel the channel
     * @return the activation state, {@link ActivationState#UNKNOWN ActivationState.UNKNOWN} if it cannot be determined
     */
    private ActivationState getActivationState(Channel channel) {

        final String SIGNATURE = "getActivationState(Channel)";
        TRACE.entering(SIGNATURE, new Object[] {
            channel });
        // Default for both failure paths: a persistence error leaves state null, and
        // ChannelUnknownException skips the assignment; isChannelActive then treats the channel as
        // not stopped.
        ActivationState result = ActivationState.UNKNOWN;
        try {
            ChannelActivationStatus state = null;
            try {
                // Persistence errors are handled in the inner catch, while ChannelUnknownException
                // propagates to the outer one; both leave the result UNKNOWN.
                state = AdminManagerImpl.getInstance().getChannelActivationStatus(channel);
            } catch (AdminPersistenceException ape) {
                TRACE.catching(SIGNATURE, ape);
                TRACE.errorT(SIGNATURE, "Unable to retrieve channel activation state from database for channel " + channel.getObjectId()
                    + ": " + ape.toString());
            }
            if (state != null) {
                result = state.getActivationState();
            }
        } catch (ChannelUnknownException cue) {
            TRACE.catching(SIGNATURE, cue);
        }
        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * Gets the automation state of the channel.
     * 
     * @param channel the channel
     * @return the automation state, or null if it cannot be determined
     */
    private AutomationState getAutomationState(Channel channel) {

        final String SIGNATURE = "getAutomationState(Channel)";
        TRACE.entering(SIGNATURE, new Object[] {
            channel });
        // Null is returned on any AdminException or when no status object is returned; callers
        // treat null as "not scheduler-driven".
        AutomationState result = null;
        ChannelAutomationStatus state = null;
        try {
            state = AdminManagerImpl.getInstance().getChannelAutomationStatus(channel);
        } catch (AdminException ae) {
            TRACE.catching(SIGNATURE, ae);
            TRACE.errorT(SIGNATURE, "Unable to retrieve channel automation state from database for channel " + channel.getObjectId() + ": "
                + ae.toString());
        }
        if (state != null) {
            result = state.getState();
        }
        TRACE.exiting(SIGNATURE, result);
        return result;
    }
}
