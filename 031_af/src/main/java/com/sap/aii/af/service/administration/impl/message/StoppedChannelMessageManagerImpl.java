/*
 * Keeps track of asynchronous messages that hit a stopped channel and resends them when that
 * channel is retried. markMessageForRetry stores one StoppedMessageInfo row per channel, message
 * ID and direction. retryMessagesForChannel later hands the channel to a MessageStarter worker
 * thread, which loads that channel's rows, deletes each row and resends its message inside a
 * transaction. At most maxWorkers_ workers run at once; further requests wait in channelQueue_,
 * and a finishing worker takes the next queued channel instead of ending. startService must run
 * before the retry methods, because it creates the queue, reads the worker limit and publishes the
 * instance through JNDI and getInstance.
 */
package com.sap.aii.af.service.administration.impl.message;

import com.sap.aii.af.monitor.impl.ConfigurationManager;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.administration.internal.message.StoppedChannelMessageManager;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.PersistenceException;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.ChainedRuntimeException;
import com.sap.aii.af.service.util.StringUtil;
import com.sap.aii.af.service.util.system.ThreadUtil;
import com.sap.aii.af.service.util.transaction.api.TxManager;
import com.sap.aii.af.service.util.transaction.api.TxManagerException;
import com.sap.aii.af.service.util.transaction.api.TxManagerFactory;
import com.sap.aii.af.service.util.transaction.api.TxTicket;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ServiceContext;

import java.util.LinkedList;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * A singleton implementation of the StoppedChannelMessageManager which performs
 * retries of stopped messages (multi-threaded to speed up message handling). It
 * is an AF service and registers itself in JNDI.
 */
public class StoppedChannelMessageManagerImpl implements StoppedChannelMessageManager, AdapterFrameworkService
{
    private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/message/StoppedChannelMessageManagerImpl.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Set only by startService and cleared only by stopService, both under the class lock; null
     * means the service is not running.
     */
    private static StoppedChannelMessageManagerImpl INSTANCE;

    /**
     * Kept for its thread system, which starts the worker threads in retryMessagesForChannel.
     */
    private ApplicationServiceContext serviceContext_;

    /**
     * Channels waiting for a free worker, taken first in, first out through remove(0). No
     * duplicate check is made, so a channel retried several times while all workers are busy is
     * queued several times.
     */
    private List channelQueue_;

    /**
     * Number of MessageStarter threads started and not yet finished. It is guarded by this
     * instance's monitor, raised in retryMessagesForChannel and lowered by each worker when it
     * stops.
     */
    private int runningWorkers_;

    /**
     * Upper bound on runningWorkers_, read from the property
     * administration.messageRestartThreadCount with 5 passed as the fallback value.
     */
    private int maxWorkers_;

    /**
     * Constructor
     */
    public StoppedChannelMessageManagerImpl()
    {
        final String SIGNATURE = "StoppedChannelMessageManagerImpl()";

        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * @see com.sap.aii.af.service.impl.AdapterFrameworkService#startService(com.sap.engine.frame.ApplicationServiceContext)
     */
    public void startService(ApplicationServiceContext serviceContext) throws Exception
    {
        final String SIGNATURE = "startService(ApplicationServiceContext)";

        TRACE.entering(SIGNATURE, new Object[]
        { serviceContext });

        // The class object is the lock, so the INSTANCE check and assignment are atomic even
        // across different instances of this class.
        synchronized (this.getClass())
        {
            if (INSTANCE != null)
            {
                throw new IllegalStateException("StoppedChannelMessageManagerImpl already started");
            }

            InitialContext ctx = new InitialContext();

            serviceContext_ = serviceContext;
            // A fresh queue on each start, so channels queued before a stop are not carried over.
            channelQueue_ = new LinkedList();
            runningWorkers_ = 0;
            maxWorkers_ = ConfigurationManager.getInstance().getPropertyAsInt(
                    "administration.messageRestartThreadCount", 5);

            // Register in JNDI
            ctx.bind("AAM_StoppedChannelMessageManager", this);

            // INSTANCE is assigned after the JNDI bind; if the bind throws, INSTANCE stays null
            // and a later start is allowed.
            INSTANCE = this;
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * @see com.sap.aii.af.service.impl.AdapterFrameworkService#stopService()
     */
    public void stopService() throws RuntimeException
    {
        final String SIGNATURE = "stopService()";

        TRACE.entering(SIGNATURE);

        // Same class lock as startService, so start and stop cannot interleave.
        synchronized (this.getClass())
        {
            if (INSTANCE == null)
            {
                throw new IllegalStateException("No StoppedChannelMessageManagerImpl instance running");
            }

            // INSTANCE is cleared before the unbind, so even if the unbind fails and a
            // ChainedRuntimeException is thrown, getInstance already returns null.
            INSTANCE = null;

            // Unregister from JNDI
            try
            {
                InitialContext ctx = new InitialContext();

                ctx.unbind("AAM_StoppedChannelMessageManager");
            }
            catch (NamingException e)
            {
                TRACE.catching(SIGNATURE, e);
                throw new ChainedRuntimeException("Failed to unregister from JNDI", e);
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * @see com.sap.aii.af.service.impl.AdapterFrameworkService#getServiceName()
     */
    public String getServiceName()
    {
        return "Stopped Channel Message Manager";
    }

    /**
     * Returns the singleton instance; this method will only be called by
     * clients in the same class loader
     */
    public static StoppedChannelMessageManager getInstance()
    {
        // Returns null whenever the service is not started.
        return INSTANCE;
    }

    /**
     * @see com.sap.aii.af.service.administration.internal.message.StoppedChannelMessageManager#markMessageForRetry(com.sap.aii.af.service.cpa.Channel,
     *      com.sap.engine.interfaces.messaging.api.Message)
     */
    public void markMessageForRetry(Channel stoppedChannel, Message message) throws AdminException
    {
        final String SIGNATURE = "markMessageForRetry(Channel, Message)";

        TRACE.entering(SIGNATURE, new Object[]
        { stoppedChannel, message.getMessageKey() });

        // Synchronous messages must not be saved and retried!
        if (message.getDeliverySemantics() == DeliverySemantics.BestEffort)
        {
            // BestEffort delivery is treated here as the synchronous case and is rejected before
            // any persistence access, with the message ID in the exception text.
            TRACE.errorT(SIGNATURE, "The synchronous message {0} must not be marked for retry", new Object[]
            { message.getMessageId() });

            AdminPersistenceException ape = new AdminPersistenceException("The synchronous message "
                    + message.getMessageId() + " must not be marked for retry");

            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        }

        // Make sure to persist only once
        try
        {
            // The lookup key is channel object ID, message ID and direction name, in the order of
            // StoppedMessageInfo's key attributes. Marking the same message twice for the same
            // channel therefore finds the first row and stores nothing more.
            if (GenericPersistence.getInstance().retrieveObject(
                    StoppedMessageInfo.class,
                    new Object[]
                    { stoppedChannel.getObjectId(), message.getMessageKey().getMessageId(),
                            message.getMessageKey().getDirection().toString() }) == null)
            {
                GenericPersistence.getInstance().persistObject(new StoppedMessageInfo(stoppedChannel, message.getMessageKey()), false);
            }
            // else: object already exists
        }
        catch (PersistenceException e)
        {
            TRACE.catching(SIGNATURE, e);

            // Every persistence failure, from the lookup or from the store, reaches the caller as
            // an AdminPersistenceException carrying the cause.
            AdminPersistenceException ape = new AdminPersistenceException("Failed to mark message for re-delivery", e);
            
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * @see com.sap.aii.af.service.administration.internal.message.StoppedChannelMessageManager#retryMessagesForChannel(com.sap.aii.af.service.cpa.Channel)
     */
    public void retryMessagesForChannel(Channel channel)
    {
        final String SIGNATURE = "redeliverMessagesForChannel(Channel)";

        TRACE.entering(SIGNATURE, new Object[]
        { channel });

        // Start a new worker for the channel, or queue the request if all
        // workers are busy
        synchronized (this)
        {
            // Example with a limit of 5: the first five calls each raise runningWorkers_ and start
            // a thread. The sixth finds 5 < 5 false and only queues its channel, which is picked
            // up by whichever worker finishes its current channel first.
            if (runningWorkers_ < maxWorkers_)
            {
                runningWorkers_++;

                final MessageStarter msgStarter = new MessageStarter(channel);

                // The thread is started while the lock is held and after the counter was raised. A
                // worker that ends at once must wait for this lock before lowering the count, so
                // the count never drops below the threads actually started.
                TRACE.debugT(SIGNATURE, "Trying to launch new " + msgStarter + " thread");
                ((ServiceContext) serviceContext_).getCoreContext().getThreadSystem().startThread(msgStarter, false);
            }
            else
            { // Add the request to the channel queue
                // The nested lock order is this instance, then channelQueue_, the same order the
                // worker uses, so the two paths cannot deadlock against each other.
                synchronized (channelQueue_)
                {
                    channelQueue_.add(channel);
                }
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Worker that resends all stored messages of one channel after another. It starts with the
     * channel it was created for and continues with queued channels until the queue is empty.
     */
    private class MessageStarter implements Runnable
    {
        private Channel channel_;

        public MessageStarter(Channel channel)
        {
            channel_ = channel;
        }

        /**
         * Rolls the transaction back; a failure of the rollback is only traced.
         */
        private void rollbackQuietly(TxManager txManager, TxTicket txTicket, String signature)
        {
            try
            {
                txManager.rollback(txTicket);
            }
            catch (TxManagerException txe)
            {
                TRACE.catching(signature, txe);
            }
        }

        public void run()
        {
            final String SIGNATURE = "run()";

            TRACE.entering(SIGNATURE);

            // Gives the thread a unique name for the duration of the run; the ticket restores the
            // previous name in the finally block.
            final ThreadUtil.ThreadNameTicket ticket = ThreadUtil.setUniqueThreadName("AF AAM " + this.toString());

            // Start with the given channel and go on with further ones
            // waiting in the queue
            Channel nextChannel = channel_;

            try
            {
                while (nextChannel != null)
                {
                    try
                    {
                        // A new transaction is begun for each channel, so each channel's work is
                        // committed or rolled back on its own.
                        TxManager txManager = TxManagerFactory.getInstance().getTxManager();
                        TxTicket txTicket = txManager.beginTransaction();

                        try
                        {
                            // Retrieve the saved messages which are associated
                            // to the
                            // given channel and retry them
                            StoppedMessageInfo[] stoppedMessages = (StoppedMessageInfo[]) (GenericPersistence
                                    .getInstance()
                                    .retrieveObjects(StoppedMessageInfo.class, new Object[]
                                    { nextChannel.getObjectId() }));

                            // Each stored message is handled independently. An empty array leads
                            // straight to the commit of an empty transaction.
                            for (int ii = 0; ii < stoppedMessages.length; ii++)
                            {
                                try
                                {
                                    // Before retrying a message, remove the db
                                    // entry
                                    // in order to prevent multiple
                                    // re-deliveries by other AF threads
                                    try
                                    {
                                        // A failed delete is only traced and the message is still
                                        // resent, so its row may remain and be picked up again on
                                        // a later retry of the channel.
                                        GenericPersistence.getInstance().deleteObject(stoppedMessages[ii]);
                                    }
                                    catch (PersistenceException e)
                                    {
                                        TRACE.catching(SIGNATURE, e);
                                        TRACE
                                                .errorT(
                                                        SIGNATURE,
                                                        "Unable to remove message info from database before restarting message {0} for channel {1}. Reason: {2}",
                                                        new Object[]
                                                        { stoppedMessages[ii].getMessageKey(),
                                                                nextChannel.getObjectId(), e });
                                    }

                                    // Re-send the message
                                    stoppedMessages[ii].resendMessage();
                                }
                                catch (MessagingException e)
                                {
                                    TRACE.catching(SIGNATURE, e);
                                    TRACE
                                            .errorT(
                                                    SIGNATURE,
                                                    "Unable to resend message ID {0} for channel {1}. Reason: {2}",
                                                    new Object[]
                                                    { stoppedMessages[ii].getMessageKey(), nextChannel.getObjectId(),
                                                            e });
                                    // Go on with the next one
                                }
                            }

                            // The commit runs after the whole loop even when some resends failed,
                            // since those failures are caught per message.
                            txManager.commit(txTicket);
                        }
                        catch (PersistenceException e)
                        {
                            TRACE.catching(SIGNATURE, e);
                            TRACE.errorT(SIGNATURE,
                                    "Unable to determine stopped messages for channel {0}. Reason: {1}", new Object[]
                                    { nextChannel.getObjectId(), e });

                            // Reached when loading the channel's rows fails; nothing was resent,
                            // so the transaction is rolled back.
                            rollbackQuietly(txManager, txTicket, SIGNATURE);
                        }
                        catch (TxManagerException e)
                        {
                            // Traces a failed commit without attempting a rollback.
                            TRACE.catching(SIGNATURE, e);
                            TRACE.errorT(SIGNATURE,
                                    "Unable to commit transaction after resending messages for channel {0}. Reason: {1}",
                                    new Object[]
                                    { nextChannel.getObjectId(), e });
                        }
                        catch (RuntimeException e)
                        {
                            TRACE.catching(SIGNATURE, e);
                            rollbackQuietly(txManager, txTicket, SIGNATURE);
                            // Rethrown after the rollback, which ends the loop. The finally block
                            // then lowers runningWorkers_, because nextChannel is still set.
                            throw e;
                        }
                    }
                    catch (TxManagerException e)
                    {
                        // Reached when getting the transaction manager or beginning a transaction
                        // fails. The channel's rows stay stored and the worker moves on to the
                        // queue.
                        TRACE.catching(SIGNATURE, e);
                        TRACE.errorT(SIGNATURE,
                                "Unable to acquire transaction for resending messages for channel {0}. Reason: {1}",
                                new Object[]
                                { nextChannel.getObjectId(), e });
                    }

                    // Taking the next channel and lowering the counter happen under the same lock
                    // that retryMessagesForChannel holds while comparing the counter and queueing.
                    // A request is either queued before this check and taken here, or it sees the
                    // lowered counter and starts a new worker, so a queued channel is not left
                    // without a worker.
                    synchronized (StoppedChannelMessageManagerImpl.this)
                    {
                        // Check whether another request to resend all messages
                        // of
                        // the same or another channel is waiting in the queue;
                        // otherwise keep in mind to reduce the number of
                        // workers
                        // and shut this one down
                        synchronized (channelQueue_)
                        {
                            if (channelQueue_.size() > 0)
                            {
                                nextChannel = (Channel) channelQueue_.remove(0);
                            }
                            else
                            {
                                nextChannel = null;

                                runningWorkers_--;
                            }
                        }
                    }
                }
            }
            finally
            {
                // Restores the thread name even if a runtime exception ends the loop. In that case
                // runningWorkers_ is decremented here. nextChannel is null only when the loop ended
                // normally, which has already decremented it.
                ticket.restoreThreadName();
                if (nextChannel != null)
                {
                    synchronized (StoppedChannelMessageManagerImpl.this)
                    {
                        runningWorkers_--;
                    }
                }
            }

            TRACE.debugT(SIGNATURE, "Shutting down " + this + " thread...");

            TRACE.exiting(SIGNATURE);
        }

        public String toString()
        {
            // Shortens the default Object text of this worker; the result is used in the thread
            // name and in trace messages.
            return StringUtil.getShortClassName(super.toString());
        }
    }
}
