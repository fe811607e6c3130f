package com.sap.aii.af.app.modules.orch;

import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorLocal;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorLocalHome;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageClass;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.TransactionManager;

/**
 * Ejb Base class.
 * 
 * This class depends on the following resource refs: 
 *  - ConnectionFactory "MessagingConnectionFactory"
 *  - MessageFactory type XI "XI"
 *  - ModuleProcessor type Stateless EJB "localejbs/ModuleProcessorBean" 
 *  - TransactionManager "TransactionManager"
 *   
 */
public class MessagingBeanBase
{
    /** our rev */
    public final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/orch/MessagingBeanBase.java#1 $";

    /** SAP Trace class */
    private static final Trace TRACE = new Trace(MessagingBeanBase.VERSION_ID);

    /** connection to the AF - used as default */
    protected Connection afConnection;

    /** message factory for XI messages */
    protected MessageFactory afMessageFactory;

    /** transaction manager */
    protected TransactionManager txmanager;

    /** module processor */
    protected ModuleProcessorLocal mp;

    /** connection factory */
    private ConnectionFactory connectionFactory;

    /** connection factory */
    public static final String AF_CONNECTION_FACTORY = "MessagingConnectionFactory";

    /** AF connection name */
    public static final String AF_CONNECTION_NAME = "AFW";

    /** XI message factory */
    public static final String XI_MESSAGE_FACTORY_NAME = "XI";

    /** JNDI name of xi.af.ModuleProcessorBean */
    public static final String MP = "localejbs/ModuleProcessorBean";

    /** transaction manager */
    public static final String TX_MANAGER_NAME = "TransactionManager";

    /** time to wait between failed module processor lookups */
    protected final static long JNDI_LOOKUP_WAIT = 120000; //2 mins

    /** timeout value for client polling for message response */
    protected final static long DEFAULT_TIMEOUT = 300000; //5 mins

    /** parameter used to enable/disable the adapter-specific queue connection */
    private static final String MOD_PARAM_ADAPTER_Q = "useAdapterQueue";

    //-----------------------------------------------------------

    /** set to true when init called */
    private boolean init = false;

    //-----------------------------------------------------------

    protected void init() throws EJBException
    {
        final String SIGNATURE = "init()";
        // The flag is set only after every lookup succeeds, so a failed init is retried in full on
        // the next call; the check is unsynchronized and relies on the container not sharing a
        // bean instance across threads.
        if (init == false)
        {
            try
            {
                // get the connection to the AF
                final Context ctx = new InitialContext();
                // The connection factory is kept in a field because retrieveConnection later
                // creates adapter-specific connections from it.
                connectionFactory = (ConnectionFactory) ctx
                        .lookup(AF_CONNECTION_FACTORY);
                afConnection = connectionFactory
                        .createConnection(AF_CONNECTION_NAME);
                // The connection is started before the message factory is created from it, and
                // both must succeed before the transaction manager lookup runs.
                afConnection.start();
                afMessageFactory = afConnection
                        .createMessageFactory(XI_MESSAGE_FACTORY_NAME);
                txmanager = (TransactionManager) ctx
                        .lookup(TX_MANAGER_NAME);
                init = true;
            } catch (final Exception e) // create connection failed!
            {
                TRACE.catching(SIGNATURE, e);
                // Any lookup or connection failure is wrapped, leaving init false; fields assigned
                // before the failure keep their partial values.
                throw new EJBException(e);
            }
        }
    }

    //-----------------------------------------------------------

    /**
     * Get the timeout from the module context.
     * @param moduleContext the module context
     * @return the timeout or the default
     */
    protected static long getParameterTimeout(final ModuleContext moduleContext)
    {
        // The default of 300000 ms (5 minutes) applies when the parameter is absent or not a valid
        // long.
        long timeout = DEFAULT_TIMEOUT;
        try
        {
            final String tymeout = moduleContext.getContextData(
                    "timeout", true);
            if (tymeout != null)
            {
                // The value is taken in milliseconds as given; negative or zero values are passed
                // on unchecked.
                timeout = Long.parseLong(tymeout);
            }
        } catch (final NumberFormatException ignore)
        {
        }
        return timeout;
    }

    /**
     * Get the channel ID for the target to send the message to.
     * Logic :
     *    - from the principal data::From(Party, Service)
     *    - to the module context data
     * @param message the message
     * @param channel the channel
     * @param cpa the cpa
     * @param moduleContext the module context 
     * @return the target ID or null if not found
     * @throws CPAException CPA errors
     */
    protected static String getTargetChannelId(final Message message,
            final Channel channel, final LookupManager cpa,
            final ModuleContext moduleContext) throws CPAException
    {
        final String SIGNATURE = "getTargetChannelId(Message,Channel,LookupManager,ModuleContext)";
        // 1. for the sender - we always take the protocol information (as the original)
        String senderParty = "";
        String senderService = null;

        // Sender data always comes from the message itself, never from the module context.
        final Party fromParty = message.getFromParty();
        final Service fromService = message.getFromService();
        if (fromParty != null || fromService != null)
        {
            if (fromParty != null)
            {
                senderParty = fromParty.getName();
            }
            // If only the party is set and the service is null, this dereference throws
            // NullPointerException.
            senderService = fromService.getName();
        }
        String receiverParty;
        String receiverService;
        receiverParty = moduleContext
                .getContextData("receiverParty");
        receiverService = moduleContext
                .getContextData("receiverService");
        // 2. for the receiver, we take the context information first, followed
        // by the protocol information
        if (receiverService == null)
        {
            final Party toParty = message.getToParty();
            final Service toService = message.getToService();
            if (toParty != null || toService != null)
            {
                if (toParty != null)
                {
                    receiverParty = toParty.getName();
                }
                // As for the sender, a set party with a null service throws NullPointerException
                // here.
                receiverService = toService.getName();
            }
        }
        // 3. the adapter type and namespace are taken from the context,
        // falling back to the given channel
        String adapterType = moduleContext
                .getContextData("adapterType");
        String adapterNamespace = moduleContext
                .getContextData("adapterNamespace");
        if (adapterType == null)
        {
            adapterType = channel.getAdapterType();
        }
        if (adapterNamespace == null)
        {
            adapterNamespace = channel.getAdapterNamespace();
        }
        // sanity check
        if (receiverService == null)
        {
            // A receiver service is mandatory for both the binding lookup and the channel-by-name
            // lookup below.
            throw new IllegalArgumentException("invalid ReceiverSerive");
        }
        if (receiverParty == null)
        {
            // A missing receiver party is normalized to the empty string, matching the sender
            // party default.
            receiverParty = "";
        }
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
        {
            TRACE
                    .debugT(SIGNATURE,
                            "choosing receiver {0}:{1} of adapter {2}/{3}",
                            new Object[]
                            { receiverParty, receiverService, adapterNamespace,
                                    adapterType });
        }
        // 4. determine the channel to receive this - if we are given the channel
        // on the context we take that as their choice.
        String receiverChannel = null;
        // if it is a fault - we take the fault receiver channel, otherwise its
        // for the normal
        if (message.getMessageClass() == MessageClass.APPLICATION_ERROR)
        {
            receiverChannel = moduleContext
                    .getContextData("receiverChannelOnFault");
        }
        if (receiverChannel == null)
        {
            receiverChannel = moduleContext
                    .getContextData("receiverChannel");
        }
        String channelid = null;
        // With no explicit channel name, the channel comes from the outbound binding keyed by
        // adapter, sender, receiver and action.
        if (receiverChannel == null)
        {
            // now do a lookup on the binding with the available information.
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
            {
                TRACE.debugT(SIGNATURE,
                        "looking up the binding to find the channel");
            }
            final Action action = message.getAction();
            if (action == null)
            {
                throw new IllegalArgumentException("message contains no action");
            }
            // The sender service may still be null here when the message carried no sender data.
            final Binding binding = cpa.getBinding(adapterType,
                    adapterNamespace, Direction.OUTBOUND, senderParty,
                    senderService, receiverParty, receiverService, action
                            .getName(), action.getType());
            if (binding != null)
            {
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                {
                    TRACE.debugT(SIGNATURE, "found the binding");
                }
                channelid = binding.getChannelId();
            }
        } else
        {
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
            {
                TRACE.debugT(SIGNATURE,
                        "looking up the channel directly {0}",
                        new Object[]
                        { receiverChannel });
            }
            final Channel channelByName = cpa.getChannelByChannelName(
                    receiverParty, receiverService, receiverChannel,
                    adapterType, adapterNamespace);
            if (channelByName != null)
            {
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                {
                    TRACE.debugT(SIGNATURE, "found the channel");
                }
                channelid = channelByName.getObjectId();
            }
        }
        // Null means neither the binding nor the named channel was found; callers must handle it.
        return channelid;
    }

    /**
     * Retrieves the appropriate connection (either to the adapter queue or the
     * AF).
     * @param moduleContext the ModuleContext
     * @param channel the receiver channel
     * @return the connection
     */
    protected Connection retrieveConnection(final ModuleContext moduleContext,
            final Channel channel)
    {
        final String SIGNATURE = "retrieveConnection(ModuleContext, Channel)";
        // Only the literal "true", in any case, enables the adapter queue; null or other values
        // select the shared AF connection.
        if (Boolean.TRUE.toString().equalsIgnoreCase(
                moduleContext.getContextData(MOD_PARAM_ADAPTER_Q)))
        {
            final String connName = channel.getAdapterType() + "_"
                    + channel.getAdapterNamespace();

            try
            {
                final Connection conn = connectionFactory
                        .createConnection(connName);
                return conn;
            } catch (final MessagingException me)
            {
                // A failed adapter-queue connection is logged and the default AF connection is
                // returned instead, so callers never get null from this path.
                TRACE.catching(SIGNATURE, me);
                TRACE
                        .errorT(
                                SIGNATURE,
                                "Failed to retrieve connection for name {0} due to {1}. Falling back to AFW connection",
                                new Object[]
                                { connName, me.toString() });
            }
        }
        // The returned AF connection is the shared one created in init, so callers should not
        // close it.
        return afConnection;
    }

    protected void ensureModuleProcessor() throws CreateException,
            NamingException
    {
        final String SIGNATURE = "ensureModuleProcessor()";
        // also find / create the module processor
        if (mp == null)
        {
            TRACE.infoT(SIGNATURE, "creating a new module processor");
            // look up the module processor home, retrying up to 10 times
            ModuleProcessorLocalHome mph = null;
            // At most 10 attempts, with 120000 ms between failures, so a missing module processor
            // blocks the caller for up to 20 minutes.
            for (int i = 1; i <= 10 && mph == null; ++i)
            {
                try
                {
                    InitialContext context = new InitialContext();
                    mph = (ModuleProcessorLocalHome) context.lookup(MP);
                    TRACE.infoT(SIGNATURE, "found local home interface:{0}",
                            new Object[]
                            { mph });
                } catch (final NamingException nnfe)
                {
                    TRACE.infoT(SIGNATURE, "not found - try again ...");
                    try
                    {
                        // An interrupt only shortens the current wait; the loop continues and the
                        // interrupt status is not restored.
                        Thread.sleep(JNDI_LOOKUP_WAIT);
                    } catch (final InterruptedException ignore)
                    {
                    }
                }
            }
            if (mph == null)
            {
                throw new NamingException("failed to find the module processor");
            }
            // The created module processor is cached in the field, so later calls skip the lookup.
            mp = mph.create();
        }
    }
}
