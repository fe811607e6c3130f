package com.sap.aii.af.service.administration.impl.message;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.ChainedRuntimeException;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.lib.util.system.ThreadUtil;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.administration.internal.message.StoppedChannelMessageManager;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.PersistenceException;
import com.sap.aii.af.service.util.transaction.api.TxManager;
import com.sap.aii.af.service.util.transaction.api.TxManagerException;
import com.sap.aii.af.service.util.transaction.api.TxManagerFactory;
import com.sap.aii.af.service.util.transaction.api.TxTicket;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.sql.DuplicateKeyException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Implementation of the <code>StoppedChannelMessageManager</code> JNDI-plugged service.
 */
public class StoppedChannelMessageManagerImpl implements StoppedChannelMessageManager, AdapterFrameworkService
{
    /* Version tracking */
    static private final String VERSION_ID =
    	"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/message/StoppedChannelMessageManagerImpl.java#1 $";
    static private final Trace TRACE = new Trace(VERSION_ID);

    // ---------------------------------------------------------------------------------------------
	// M E M B E R   V A R I A B L E S
	// ---------------------------------------------------------------------------------------------
    /** Application service context */
    private ApplicationServiceContext serviceContext_;

    /** List of channels for which all stopped messages have to be reset */
	private List<Channel> channelQueue_;

    /** Number of running message restart threads */
	private int runningWorkers_;

    /** List of message restart threads */
	private List<MessageStarter> workers_;

	/** Maximum number of message restart threads */
	private int maxWorkers_;

	/** Instance of the service */
	static private StoppedChannelMessageManagerImpl INSTANCE;
	
	/** Number of messages to process before the transactions are committed */
    private static int COMMIT_BATCH = 10;

    // ---------------------------------------------------------------------------------------------
	// C O N S T R U C T O R S 
	// ---------------------------------------------------------------------------------------------
    /**
     * Constructs a dummy instance of the class.
     * Actual object construction is done in startService since we must bind to JNDI there.
     */
    public StoppedChannelMessageManagerImpl()
    {
        final String SIGNATURE = "StoppedChannelMessageManagerImpl()";
                       TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    // ---------------------------------------------------------------------------------------------
	// I N T E R F A C E   A D A P T E R F R A M E W O R K S E R V I C E
	// ---------------------------------------------------------------------------------------------
    /**
     * @see AdapterFrameworkService#startService(ApplicationServiceContext)
     */
    public void startService(ApplicationServiceContext serviceContext) 
    	throws Exception
    {
        final String SIGNATURE= "startService(ApplicationServiceContext)";
                      TRACE.entering(SIGNATURE, new Object[] { serviceContext });

        synchronized(getClass())
        {
            // Only one instance may run; a second start fails before anything is bound or
            // overwritten.
            if (INSTANCE != null)
            {
                throw new IllegalStateException("StoppedChannelMessageManagerImpl already started");
            }

            InitialContext ctx = new InitialContext();
            
            serviceContext_ = serviceContext;
            channelQueue_ = new LinkedList<Channel>();
            workers_ = new ArrayList<MessageStarter>();
            runningWorkers_ = 0;
            // The number of restart threads is taken from configuration and defaults to 5 when the
            // property is not set.
            maxWorkers_ = ConfigurationManager.getInstance().getPropertyAsInt(
            										"administration.messageRestartThreadCount",
            										5);

            /* Make the service visible in JNDI */
            ctx.bind("AAM_StoppedChannelMessageManager", this);
            INSTANCE = this;
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Stops this service.
     */
    public void stopService() 
    	throws RuntimeException
    {
        final String SIGNATURE = "stopService()";
                       TRACE.entering(SIGNATURE);

        synchronized(getClass())
        {
            if (INSTANCE == null)
            {
                throw new IllegalStateException("No StoppedChannelMessageManagerImpl instance running");
            }
            else
            {
                /* Hide the service in JNDI */
                INSTANCE = null;

                try
                {
                    InitialContext ctx = new InitialContext();
                    ctx.unbind("AAM_StoppedChannelMessageManager");
                }
                catch (NamingException ne)
                {
                                 TRACE.catching(SIGNATURE, ne);
                    throw new ChainedRuntimeException("Failed to unregister from JNDI", ne);
                }
            }
        }
        
        TRACE.exiting(SIGNATURE);
    }


    /**
     * Gets the service name.
     * @return The service name
     */
    public String getServiceName()  
    {
        return("Stopped Channel Message Manager"); 
    }

    // ---------------------------------------------------------------------------------------------
    // I N T E R F A C E   S T O P P E D C H A N N E L M E S S A G E M A N A G E R
    // ---------------------------------------------------------------------------------------------
    /**
     * Gets the singleton instance of this service.
     * 
     * @return The singleton instance of <code>StoppedChannelMessageManager</code>
     */
    static public StoppedChannelMessageManager getInstance()
    {
        // Returns null while the service is not started or after it was stopped.
        return(INSTANCE);
    }

    /**
     * @see StoppedChannelMessageManager#markMessageForRetry(Channel, Message)
     */
    public void markMessageForRetry(Channel stoppedChannel, Message message)
    	throws AdminException
    {
        final String SIGNATURE = "markMessageForRetry(Channel, Message)";
                       TRACE.entering(SIGNATURE, new Object[] { stoppedChannel, message.getMessageKey() });

        // Best-effort delivery means a synchronous message, and those are rejected instead of
        // being stored for retry.
        if (message.getDeliverySemantics() == DeliverySemantics.BestEffort)
        {
            TRACE.errorT(SIGNATURE, 
                         "The synchronous message {0} must not be marked for retry", 
                         new Object[] { message.getMessageId() });
                         
            AdminPersistenceException ape = 
            	new AdminPersistenceException("The synchronous message " + 
            								  message.getMessageId() +
            								  " must not be marked for retry");
                                 TRACE.throwing(SIGNATURE, ape);
            throw ape;
        }
        
        try
        {
            /* Check if we already saved this message */
            if (	GenericPersistence.getInstance().retrieveObject(StoppedMessageInfo.class,
            															 new Object [] {stoppedChannel.getObjectId(),
            															 				message.getMessageKey().getMessageId(),
            															 				message.getMessageKey().getDirection().toString()})
            	== null) {
                /* Save the message */
	            GenericPersistence.getInstance().persistObject(
                             new StoppedMessageInfo(stoppedChannel, message.getMessageKey()),
                             false);
            }
        }
        catch (PersistenceException pe)
        {
                         TRACE.catching(SIGNATURE, pe);

            // A concurrent call may insert the same key between the lookup and the insert. That
            // duplicate is treated as success, and all other persistence errors are passed on as
            // AdminPersistenceException.
            if (pe.getCause() instanceof DuplicateKeyException) 
            {
                /* We already have this stopped message so we just ignore it */
            } 
            else 
            {
                AdminPersistenceException ape = new AdminPersistenceException(
                                                         "Failed to mark message for re-delivery",
                                                         pe);
                                 TRACE.throwing(SIGNATURE, ape);
                throw ape;
            }
        }
        
		TRACE.exiting(SIGNATURE);
	}
    
	/**
	 * Starts a worker thread to redeliver all messages that are marked to be redelivered for a
	 * particular channel, or queues the channel if the maximum number of workers is running.
	 * 
	 * @param channel The channel whose messages are to be redelivered
	 */
	public void retryMessagesForChannel(Channel channel)
	{
        final String SIGNATURE = "redeliverMessagesForChannel(Channel)";
                       TRACE.entering(SIGNATURE, new Object[] { channel });
        
        synchronized (this)
        {
            // Checking the count and incrementing it happen under one lock, so concurrent calls
            // cannot start more than maxWorkers_ threads.
            if (runningWorkers_ < maxWorkers_)
            {
				// The counter is incremented before the thread starts; the worker decrements it
				// when it finds the queue empty or a runtime exception ends it.
				runningWorkers_++;

				MessageStarter msgStarter = new MessageStarter(channel);
				workers_.add(msgStarter);
				                 TRACE.debugT(SIGNATURE, "Trying to launch new " + msgStarter + " thread");
                // The worker is added to workers_ before its thread starts, so stopRetryForChannel
                // can find it at once.
                serviceContext_.getCoreContext().getThreadSystem().startThread(msgStarter, false);
            }
            else
            {
                synchronized (channelQueue_)
                {
					// A queued channel is processed later by whichever running worker finishes its
					// current channel first.
					channelQueue_.add(channel);
                }
            }
        }
        
        TRACE.exiting(SIGNATURE);
	}

    /**
     * Removes a channel such that all messages are not going to be redelivered.
     * 
     * @param channel The channel to stop
     */
    public void stopRetryForChannel(Channel channel)
    {
        final String SIGNATURE = "stopRetryForChannel(Channel)";
                       TRACE.entering(SIGNATURE, new Object[] { channel });

        // A null channel can be neither queued nor matched, so the call returns at once.
        if (channel == null)
        {
            return;
        }

        synchronized(this)
        {
            synchronized(channelQueue_)
            {
                // A channel still in the queue is simply removed. Only when it is not queued are
                // the running workers searched, and every worker on that channel is told to stop.
                if (channelQueue_.remove(channel) == false)
                {
                    /* Try to find the channel among the channels for which we're executing */
                    Iterator iterator = workers_.iterator();
                    
                    while (iterator.hasNext())
                    {
                        MessageStarter starter = (MessageStarter) iterator.next();
                        
                        if (channel.equals(starter.getCurrentChannel()) == true)
                        {
                            // This only clears the running flag. The worker stops after its
                            // current message and then moves on to the next queued channel.
                            starter.stopCurrentChannel();
                        }
                    }
                }
            }
        }
        
        TRACE.exiting(SIGNATURE);
    }
	
    // ---------------------------------------------------------------------------------------------
	// I N T E R N A L   C L A S S
	// ---------------------------------------------------------------------------------------------
	/**
	 * Thread class to redeliver all messages marked for redelivery for the given channel.
	 */
	private class MessageStarter implements Runnable
	{
		private Channel channel_;

		/** As long as this flag is on, messages will be redelivered, otherwise they won't */
		private volatile boolean running;

		public MessageStarter(Channel channel)
		{
			channel_ = channel;
			running = true;
		}

		/**
		 * Get the channel currently executed in this message starter (if any).
		 * 
		 * @return The channel
		 */
		Channel getCurrentChannel()
		{
			return(channel_);
		}

		/**
		 * Stops restarting messages for the current channel.
		 */
		void stopCurrentChannel()
		{
			running = false;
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
			catch (TxManagerException tme)
			{
			   TRACE.catching(signature, tme);
			}
		}

		public void run()
		{
            final String SIGNATURE = "run()";
                           TRACE.entering(SIGNATURE);
			
            ThreadUtil.ThreadNameTicket ticket =
            	ThreadUtil.setUniqueThreadName("AF AAM " + this.toString());
            
            boolean finished = false;
            
            try
            {
    			// The loop ends only when channel_ is set to null under the locks below, that is,
    			// once the queue is empty.
    			while (channel_ != null)
    			{
    			   
    				/* Pick up the metadata about the stopped messages */
    				if (running == true)
    				{
                        try
                        {
                            /* Start the transaction */
                            TxManager txManager = TxManagerFactory.getInstance().getTxManager();
                            TxTicket txTicket = txManager.beginTransaction();

        					try
        					{
        						StoppedMessageInfo[] stoppedMessages = 

        								GenericPersistence.getInstance().retrieveObjects(
        													StoppedMessageInfo.class,
        													new Object[] { channel_.getObjectId() });
					        	
        						// The loop checks running before each message, so
        						// stopRetryForChannel stops the remaining messages of this
        						// channel. Messages already resent in the current transaction are
        						// still committed below.
        						for (int ii = 0; (ii < stoppedMessages.length) && (running == true);
                                 ii++)
        						{
        						   try
        						   {
        						      try
        						      {
                                         /* Remove the persisted message info */
                                          GenericPersistence.getInstance().deleteObject(stoppedMessages[ii]);
        						      }
        						      catch (PersistenceException pe)
        						      {
        						                       TRACE.catching(SIGNATURE, pe);

        		                          TRACE.errorT(SIGNATURE,
        		                                       "Unable to remove message info from database before restarting message {0} for channel {1}. Reason: {2}",
        		                                       new Object[] { stoppedMessages[ii].getMessageKey(), channel_.getObjectId(), pe });
        						      }
        						      
        							  /* Resend the message */
        							  stoppedMessages[ii].resendMessage();

        							  /* Check if we should commit now */
        							  if ((ii % COMMIT_BATCH) == 0)
        							  {
        						        txManager.commit(txTicket);
        								txTicket = txManager.beginTransaction();
        							  }
        							  
        						   }
        						   catch (MessagingException me)
        						   {
        						                    TRACE.catching(SIGNATURE, me);

                       				            TRACE.errorT(SIGNATURE, 
                                                	"Unable to resend message ID {0} for channel {1}. Reason: {2}",
                                                	new Object[] { stoppedMessages[ii].getMessageKey(), channel_.getObjectId(), me });
        						   }
        						}

        						/* Commit the transaction */
                                txManager.commit(txTicket);
                            }
        					catch (PersistenceException pe)
        					{
        						         TRACE.catching(SIGNATURE, pe);

        						TRACE.errorT(SIGNATURE,
        								   	 "Unable to determine stopped messages for channel {0}. Reason: {1}",
        								   	 new Object[] { channel_.getObjectId(), pe });

        						/* Rollback the transaction */
        						rollbackQuietly(txManager, txTicket, SIGNATURE);
                            }
        					catch (TxManagerException tme)
        					{
        					             TRACE.catching(SIGNATURE, tme);

        						TRACE.errorT(SIGNATURE,
        								   "Unable to commit transaction after resending messages for channel {0}. Reason: {1}",
        								   new Object[] { channel_.getObjectId(), tme });        						
        					}
        					catch (RuntimeException re)
        					{
        						         TRACE.catching(SIGNATURE, re);

        						/* Rollback the transaction */
        						rollbackQuietly(txManager, txTicket, SIGNATURE);
        						throw re;
        					}
                        }
                        catch (TxManagerException tme)
                        {
                                     TRACE.catching(SIGNATURE, tme);

                            TRACE.errorT(SIGNATURE,
                                         "Unable to acquire transaction for resending messages for channel {0}. Reason: {1}",
                					     new Object[] { channel_.getObjectId(), tme });
                        }
    				}
					
					// The same lock order is used here as in stopRetryForChannel and
					// retryMessagesForChannel (the manager first, then the queue), so these
					// threads cannot deadlock against each other.
					synchronized(StoppedChannelMessageManagerImpl.this)
					{
					    synchronized(channelQueue_)
					    {
							/* See if we have more channels to process */
							if (channelQueue_.size() > 0)
							{
								channel_ = channelQueue_.remove(0);
								// The flag is reset for each new channel, so a stop request for
								// the previous channel does not carry over.
								running = true;
							}
							else /* No, we're done! */
							{
								channel_ = null;

								/* Remove ourselves from the worker list */
								workers_.remove(this);
								// The counter is decremented under the manager lock, the same one
								// retryMessagesForChannel uses to test it against maxWorkers_.
								runningWorkers_--;
							}
						}
					}

    			}
    			finished = true;
            }
            finally
            {
                ticket.restoreThreadName();
                // A runtime exception ended the loop: this worker no longer runs.
                if (!finished)
                {
                    synchronized(StoppedChannelMessageManagerImpl.this)
                    {
                        workers_.remove(this);
                        runningWorkers_--;
                    }
                }
            }
            
			TRACE.debugT(SIGNATURE, "Shutting down " + this + " thread...");
			TRACE.exiting(SIGNATURE);
		}
        
        public String toString()
        {
            // The short class name with identity hash keeps thread names and trace lines distinct
            // per worker.
            return(StringUtil.getShortClassName(super.toString()));
        }
	}
}
