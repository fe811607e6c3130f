package com.sap.aii.adapter.rest.ejb.common;

import com.sap.aii.adapter.rest.ejb.RESTAdapter;
import com.sap.aii.adapter.rest.ejb.common.channel.AbstractChannel;
import com.sap.aii.adapter.rest.ejb.common.channel.ChannelFactory;
import com.sap.aii.adapter.rest.ejb.common.config.parse.AnnotationConfigurationHandler;
import com.sap.aii.adapter.rest.ejb.common.config.parse.ConfigurationHandler;
import com.sap.aii.adapter.rest.ejb.common.logging.AuditFactoryImpl;
import com.sap.aii.adapter.rest.ejb.common.logging.PIChannelMonitorFactory;
import com.sap.aii.adapter.rest.ejb.common.logging.facade.AuditFactory;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.administration.api.AdapterAlreadyRegisteredException;
import com.sap.aii.af.service.administration.api.AdapterCallback;
import com.sap.aii.af.service.administration.api.AdapterCallbackDuplicateException;
import com.sap.aii.af.service.administration.api.AdapterCallbackUnknownException;
import com.sap.aii.af.service.administration.api.AdapterCapability;
import com.sap.aii.af.service.administration.api.AdapterCapabilityMismatchException;
import com.sap.aii.af.service.administration.api.AdapterNotRegisteredException;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Abstract base class for the adapter. Holds common functionality to register/unregister the adapter at Java EE engine.
 * Furthermore, this is the Integration Engine entry point for the adapter.
 * In concrete, abstract class: 
 * <ul>
 * <li>register/unregister itself at Java EE engine;</li>
 * <li>process() uses channel manager to find corresponding channel and 
 * hand over application data to receiver channel.</li>
 * </ul>
 *
 */
public abstract class AbstractPIAdapter
implements  PIAdapter {
    /**
     * Localizer instance used to resolve localization keys to messages. 
     */
    private Localizer localizer_;
    
    /**
     * Channel manager managing all channels of this adapter and provides related functionality.
     */
    private ChannelManager channelMgr_;
    
    /**
     * Configuration handler used to handle configuration concerns of selected channel(s).
     */
    protected ConfigurationHandler configHandler_;

    /**
     * Factory to be used for instantiating channel-specific monitors to register at monitoring infrastructure.
     */
    private PIChannelMonitorFactory monitorFactory_;

    /**
     * Factory to be used for instantiating channel-related audit objects.
     */
    private AuditFactory auditFactory_;

    /** 
     * Standard initialization for logging/tracing/version 
     */     
    private static final MessageTrace TRACE = new MessageTrace(AbstractPIAdapter.class.getName());

    /**
     * Method to start adapter. Performs registration of the adapter at Java EE engine, its initialization and reading of already
     * available channels. 
     */
    @Override
    public synchronized void start() {
        String SIG = "start()";
        TRACE.entering(SIG);
        // Localizer and config handler are rebuilt on every start, while monitor factory, audit
        // factory and channel manager are kept if already set, so a factory injected through
        // setMonitorFactory before start survives.
        localizer_ = makeLocalizer();
        configHandler_ = makeConfigHandler();
        if (monitorFactory_ == null) {
            // This monitor factory gets its own Localizer instance, separate from localizer_.
            monitorFactory_ = new PIChannelMonitorFactory(getAdapterInfo().getType(), getAdapterInfo().getNamespace(), makeLocalizer());
        }
        if (auditFactory_ == null) {
            auditFactory_ = new AuditFactoryImpl();
        }
        if (channelMgr_ == null) {
            // Must follow the localizer, config handler and both factories, because
            // makeChannelManager reads them all at construction time.
            channelMgr_ = makeChannelManager();
        }
        try {
            // Registration passes localizer_.getCallback(), so the localizer has to exist before
            // this call.
            register();
        } catch (AdapterAlreadyRegisteredException ex) {
            //try again
            TRACE.catching(SIG, ex);
            // register() has already called unregister() before rethrowing, so this second attempt
            // runs against a cleared registry entry; a second failure propagates out of start.
            TRACE.errorT(SIG, ex.getMessage());
            register();
        }
        try {
            // A failing channel inside channelAdded is only traced, so this catch is reached
            // mainly when the channel list itself cannot be read; the adapter is then unregistered
            // so that it does not stay half started.
            readExistingChannels();
        } catch (Exception ex) {
            unregister();
            throw new RuntimeException(ex);
        }
        TRACE.exiting(SIG);
    }
    
    /**
     * Method to stop adapter. This method stops all channels and unregisters the adapter from JavaEE engine.
     * @throws AdapterNotRegisteredException is thrown in case unregister is invoked and adapter is not unregistered at JavaEE engine.
     */
    @Override
    public synchronized void stop() 
    throws AdapterNotRegisteredException {
        String SIG = "stop()";
        TRACE.entering(SIG);
        
        // cleanup channels
        getChannelMgr().stopChannels();
        
        //unregister adapter
        unregister();
        
        //release resources
        channelMgr_ = null;
        // auditFactory_ is not cleared, so a restart reuses the same audit factory.
        monitorFactory_ = null;
        configHandler_ = null;
        localizer_ = null;
        TRACE.exiting(SIG);
    }
    
    /**
     * Starts/adds new channel
     * @param channel channel to be added to the adapter, i.e. relationship with a business partner.
     */
    public synchronized void channelAdded(Channel channel) {
        String SIG = "channelAdded(Channel)";
        TRACE.entering(SIG);
        try {
            // Order matters: startChannel looks the channel up in the map that addChannel fills.
            getChannelMgr().addChannel(channel); //put channel to list of channels
            getChannelMgr().startChannel(channel);//start the channel
        } catch (Exception ex) {
            TRACE.catching(SIG, ex);
            // Failures are traced and swallowed so that one bad channel cannot abort
            // readExistingChannels or channelUpdated.
            TRACE.errorT(SIG, AbstractChannel.formatError(ex, localizer_));
        }
        TRACE.exiting(SIG);
    }
    
    /**
     * Stops and removes the channel from adapter
     * @param channel channel to be removed from the adapter.
     */
    public synchronized void channelRemoved(Channel channel) {
        String SIG = "channelRemoved(Channel)";
        TRACE.entering(SIG);
        try {
            // Stop before remove; removeChannel also stops the channel again and drops its sender
            // endpoint mapping.
            getChannelMgr().stopChannel(channel); //first stop the channel
            getChannelMgr().removeChannel(channel);//remove channel from list
        } catch (Exception ex) {
            TRACE.catching(SIG, ex);
            TRACE.errorT(SIG, AbstractChannel.formatError(ex, localizer_));
        }
        TRACE.exiting(SIG);
    }
    
    /**
     * Stops and removes the channel from adapter
     * @param channel channel to be removed from the adapter.
     */
    public void channelStopped(Channel channel) {
        // Same body as channelRemoved but not synchronized, so it can run concurrently with the
        // synchronized lifecycle methods.
        String SIG = "channelStopped(Channel)";
        TRACE.entering(SIG);
        try {
            getChannelMgr().stopChannel(channel); //first stop the channel
            getChannelMgr().removeChannel(channel);//remove channel from list
        } catch (Exception ex) {
            TRACE.catching(SIG, ex);
            TRACE.errorT(SIG, AbstractChannel.formatError(ex, localizer_));
        }
        TRACE.exiting(SIG);
    }
    
    /**
     * Updates/restarts/re-adds channel in adapter's channel list.
     * @param channel channel details updated
     */
    public synchronized void channelUpdated(Channel channel) {
        String SIG = "channelUpdated(Channel)";
        TRACE.entering(SIG);
        try {
            // Both calls catch their own exceptions, so a failed remove does not prevent the
            // re-add.
            channelRemoved(channel);//first stop and remove the channel
            channelAdded(channel);//then add and start it again
        } catch (Exception ex) {
            TRACE.catching(SIG, ex);
            TRACE.errorT(SIG, AbstractChannel.formatError(ex, localizer_));
        }
        TRACE.exiting(SIG);
    }

    /**
     * Test method for checkCommunicationChannelConfiguration trx. See javadoc of {@link AdapterUnmodifiableCallback#testConnection(String, String, String, Locale)}.
     */
    @Override
    public TestSuitResult testChannel(final Channel pChannel_, Locale loc) {
        String SIG = "testChannel(Channel, Locale)";
        TRACE.entering(SIG);
        TestSuitResult testSuitResult = null;
        try {
            // A null result means the channel was never added or failed during creation or
            // configuration.
            AbstractChannel ch = getChannelMgr().getChannel(pChannel_); 
            if (ch == null) {
                 throw new PingChannelNotStartedException(); 
            }
            testSuitResult = ch.channel_test(loc);
        } catch (Exception e) {
            TRACE.catching("Channel ping failed.", e);
            // Every failure, including a channel that is not started, is reported as one failed
            // test result with result code 0 instead of throwing.
            testSuitResult = new TestSuitResult();
            testSuitResult.addTestResult(new SingleTestResult(0, getLocalizer().message("OUT.CHANNEL_PING_FAILED"), e.getMessage()));
            testSuitResult.setOverallResult(0);
        }
        TRACE.exiting(SIG);
        return testSuitResult;
    }

    @Override
    public void unregisterServlet() {}

    /**
     * Do basic registration of the adapter at JavaEE engine. The method declares capable to receive channel status change notifications and sends messages status back.
     * @throws AdapterCallbackDuplicateException Thrown if callback is already registered
     * @throws AdapterCallbackUnknownException Thrown if this adapter does not possess the specified callbacks
     * @throws AdapterCapabilityMismatchException Thrown if adapter capability does not match with regsitered or adapter is already registered but with different capability
     * @throws AdapterAlreadyRegisteredException The adapter with specified Namespace and Type is already registered
     */
    protected void register() 
    throws AdapterAlreadyRegisteredException, AdapterCapabilityMismatchException, AdapterCallbackUnknownException, AdapterCallbackDuplicateException {
        String SIG = "register()";
        TRACE.entering(SIG);
        try {
            // The callbacks array includes localizer_.getCallback(), which fails with a
            // NullPointerException if localizer_ is null.
            NWPIApiFactory.getInstance().getAdapterRegistry().registerAdapter(getAdapterInfo().getNamespace(), getAdapterInfo().getType(),
            new AdapterCapability[] {AdapterCapability.PUSH_CHANNEL_STATUS,
                                     AdapterCapability.PUSH_PROCESS_STATUS}, 
            new AdapterCallback[] {this, localizer_.getCallback()});
        } catch (AdapterAlreadyRegisteredException ex) {
            TRACE.catching(SIG, ex);
            TRACE.errorT(SIG, ex.getMessage());
            // Each registration failure unregisters first, so a caller can retry cleanly, as
            // start() does.
            unregister();
            throw ex;
        } catch (AdapterCapabilityMismatchException ex) {
            TRACE.catching(SIG, ex);
            TRACE.errorT(SIG, ex.getMessage());
            unregister();
            throw ex;
        } catch (AdapterCallbackUnknownException ex) {
            TRACE.catching(SIG, ex);
            TRACE.errorT(SIG, ex.getMessage());
            unregister();
            throw ex;
        } catch (AdapterCallbackDuplicateException ex) {
            TRACE.catching(SIG, ex);
            TRACE.errorT(SIG, ex.getMessage());
            unregister();
            throw ex;
        } 
        TRACE.exiting(SIG);
    }

    /**
     * Do basic unregistration of the adapter from JavaEE engine.
     */
    protected void unregister(){
        String SIG = "unregister()";
        TRACE.entering(SIG);
        try {
            // Not being registered is only traced, so unregister can be called repeatedly and from
            // error paths.
            NWPIApiFactory.getInstance().getAdapterRegistry().unregisterAdapter(
                    getAdapterInfo().getNamespace(),
                    getAdapterInfo().getType());
        } catch (AdapterNotRegisteredException ex) {
            TRACE.catching(SIG, ex);
            TRACE.errorT(SIG, ex.getMessage());
        } 
        TRACE.exiting(SIG);
    }

    
    /**
     * Getter to allow access to channel manager instance.
     * @return instance of {@link ChannelManager} class. See {@link AbstractPIAdapter#channelMgr_}.
     */
    protected ChannelManager getChannelMgr() { 
        return channelMgr_; 
    }

    /**
     * Looks up the adapter instance bound under the given JNDI key.
     * @param jndiKey
     * @return the adapter instance, or null if it cannot be found.
     */
    protected static PIAdapter getInstanceFromJndi(String jndiKey) {
        String SIG = "getInstanceFromJndi(jndiKey)";
        TRACE.entering(SIG);
        final ClassLoader orig = Thread.currentThread().getContextClassLoader();
        try {
            // The context class loader is switched for the JNDI lookup so that adapter classes
            // resolve, and the finally block always restores the original.
            Thread.currentThread().setContextClassLoader(RESTAdapter.class.getClassLoader());
            Properties props = new Properties();
            props.put("domain", "true");
            InitialContext ctx = NWPIApiFactory.getInstance().getInitialContext(props);
            PIAdapter adapter = (PIAdapter) ctx.lookup(jndiKey);
            TRACE.exiting(SIG, adapter);
            return adapter;
        } catch (NamingException e) {
            // A naming failure yields null and is not traced.
            return null;
        } finally {
            Thread.currentThread().setContextClassLoader(orig);
        }
    }

    /**
     * Bind reference to adapter instance with Java EE naming service (JNDI).
     * @param jndiKey
     * @param instance
     */
    protected static void registerInstanceAtJndi(String jndiKey, PIAdapter instance) {
        String SIG = "saveInstanceToJndi(jndiKey, PIAdapter)";
        TRACE.entering(SIG, new Object[] {instance});
        try {
            Properties props = new Properties();
            props.put("domain", "true");
            InitialContext ctx = NWPIApiFactory.getInstance().getInitialContext(props);
            // rebind replaces any existing binding under the key rather than failing on a
            // duplicate.
            ctx.rebind(jndiKey, instance);
        } catch (NamingException e) {
            TRACE.catching(SIG, e);
            TRACE.errorT(SIG, e.getMessage());
            throw new RuntimeException(e);
        }
        TRACE.exiting(SIG);
    }
    
    /**
     * Sets the factory used to create channel monitors.
     * @param factory
     */
    public void setMonitorFactory(PIChannelMonitorFactory factory){
        this.monitorFactory_ = factory;
    }

    /**
     * Process inbound/application message sent via receiver channel on behalf of given module data content. See SAP NetWeaver PI
     * Adapter Framework MP.
     * @param moduleContext Own module context. see SAP NetWeaver PI Adapter Framework MP documentation.
     * @param inputModuleData See SAP NetWeaver PI Adapter Framework MP documentation.
     * @return A new module data object for responses which has to be returned to the NetWeaver Integration Engine. See SAP NetWeaver
     * PI Adapter Framework MP documentation.
     * @throws ModuleException Thrown to indicate abnormal processing on the Adapter Module level.
     */
    public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData) 
    throws ModuleException {
        // This throws a NullPointerException if it is called before start or after stop, because
        // channelMgr_ is null then.
        return channelMgr_.process(moduleContext, inputModuleData);
    }
    
    protected void readExistingChannels()
    throws CPAChannelStoppedException, CPAException {
        LinkedList<Channel> adapterLinkedList = NWPIApiFactory.getInstance().getChannelsByAdapterType(
                getAdapterInfo().getType(), getAdapterInfo().getNamespace());
        // A null list is treated as having no channels.
        if (adapterLinkedList == null) {
            return;
        }
        int listCount = adapterLinkedList.size();
        for (int i = 0; i < listCount; i++) {
            Channel channel = adapterLinkedList.get(i);
            // This goes through channelAdded, so each channel's errors are isolated and do not
            // stop the loop.
            this.channelAdded(channel);
        }
    }
    
    protected Localizer makeLocalizer() {
        return new Localizer(getAdapterInfo().getClassLoader(), getAdapterInfo().getLocalizationResource());
    }
    
    protected ConfigurationHandler makeConfigHandler() {
        return new AnnotationConfigurationHandler(getModel());
    }
    
    protected PIChannelMonitorFactory getMonitorFactory() {
        return this.monitorFactory_;
    }
    
    protected AuditFactory getAuditFactory() {
        return this.auditFactory_;
    }
    
    protected ChannelManager makeChannelManager() {
        // configHandler_ and localizer_ are captured here, so a manager kept across a restart
        // keeps the old instances.
        return new ChannelManager(getChannelFactory(), getMonitorFactory(), getAuditFactory(), configHandler_, localizer_);
    }
    
    protected Localizer getLocalizer() {
        return this.localizer_;
    }

    protected abstract ChannelFactory getChannelFactory();
}
