/*
 * Registers the client-side implementations of the integration builder's services at application
 * startup and partly undoes that work at shutdown. startup first makes sure the core component's
 * startup has run. It then registers remote bean names with LoginServiceProvider, mostly through
 * registerBean, and plugs client implementations into their providers. Next it calls guiStartup
 * for the GUI-level services, search helps and type information, and finally attaches the filter
 * listener. shutdown detaches that listener, saves personalization, logs out and stops the thread
 * pool, turning any failure into a StartupException. The single instance is created lazily by
 * getInstance.
 */
package com.sap.aii.ib.gui.applcomp;

import com.sap.aii.ib.bom.bpm.BpmXiReferenceQueryProvider;
import com.sap.aii.ib.client.keygen.KeyGenClientDefaultImpl;
import com.sap.aii.ib.bom.cpa.AdapterUtils;
import com.sap.aii.ib.bom.cpa.BProcessInterfaceUtil;
import com.sap.aii.ib.bom.docu.DocuServiceProvider;
import com.sap.aii.ib.bom.gen.ClassifiableTypeFactory;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.client.docu.DocuBaseServiceClientImpl;
import com.sap.aii.ib.client.format.ClientFormatFactory;
import com.sap.aii.ib.client.ifr.ClientInternalCtxInformationServiceProvider;
import com.sap.aii.ib.client.ifr.ClientInternalSchemaComputationServiceProvider;
import com.sap.aii.ib.client.mme.MME_CASerializationService;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.client.personalization.PersonalPersistence;
import com.sap.aii.ib.client.query.ClientQueryService;
import com.sap.aii.ib.client.session.ClientSessionInformationProvider;
import com.sap.aii.ib.client.xiitem.XiServerItemServiceDelegate;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.applcomp.IStartupCodeEntry;
import com.sap.aii.ib.core.applcomp.StartupException;
import com.sap.aii.ib.core.filter.FilterServiceProvider;
import com.sap.aii.ib.core.oa.ObjectAccessProvider;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.session.CoreSessionInformationProvider;
import com.sap.aii.ib.core.workspace.WorkspaceInformationServiceImpl;
import com.sap.aii.ib.core.workspace.WorkspaceInformationServiceProvider;
import com.sap.aii.ib.core.xiitem.XiServerItemServiceProvider;
import com.sap.aii.ib.gui.aris.ArisXiServiceRegistration;
import com.sap.aii.ib.gui.bpm.BpmXiReferenceQueryGUI;
import com.sap.aii.ib.gui.cpa.AdapterUtilClient;
import com.sap.aii.ib.gui.cpa.BProcessInterfaceUtilClient;
import com.sap.aii.ib.gui.cpa.generic.plugin.gen.AdapterAttributeHelpServiceProvider;
import com.sap.aii.ib.gui.cpa.generic.plugin.secstore.SecStoreAttributeHelpServiceAlias;
import com.sap.aii.ib.gui.cpa.generic.plugin.secstore.SecStoreAttributeHelpServiceIssuerDN;
import com.sap.aii.ib.gui.cpa.generic.plugin.secstore.SecStoreAttributeHelpServiceKeyAlias;
import com.sap.aii.ib.gui.cpa.generic.plugin.secstore.SecStoreAttributeHelpServiceKeyView;
import com.sap.aii.ib.gui.cpa.generic.plugin.secstore.SecStoreAttributeHelpServicePubAlias;
import com.sap.aii.ib.gui.cpa.generic.plugin.secstore.SecStoreAttributeHelpServicePubIssuerDN;
import com.sap.aii.ib.gui.cpa.generic.plugin.secstore.SecStoreAttributeHelpServicePubSubjectDN;
import com.sap.aii.ib.gui.cpa.generic.plugin.secstore.SecStoreAttributeHelpServicePubView;
import com.sap.aii.ib.gui.cpa.generic.plugin.secstore.SecStoreAttributeHelpServiceSubjectDN;
import com.sap.aii.ib.gui.cpa.generic.plugin.secstore.SecStoreAttributeHelpServiceView;
import com.sap.aii.ib.gui.cpa.generic.plugin.secstore.XiItemServiceSecStoreElement;
import com.sap.aii.ib.gui.f4.SearchHelpProvider;
import com.sap.aii.ib.gui.misc.FilterChangedListener;
import com.sap.aii.ib.gui.mme.ca.MME_CAXiItemServiceRegistration;
import com.sap.aii.ib.gui.search.misc.SearchUtil;
import com.sap.aii.ib.gui.virtualobjects.InternalVOServiceNamespace;
import com.sap.aii.ib.gui.virtualobjects.gen.VirtualObjectsServiceProvider;
import com.sap.aii.ib.gui.xiitem.CommonInternalXiItemService;
import com.sap.aii.ib.gui.xiitem.InternalXiItemServiceForNameNamespaceObjects;
import com.sap.aii.ib.gui.xiitem.InternalXiItemServiceForTypeObjects;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.swing.framework.personalization.IPersonaService;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.framework.personalization.persist.PersonalPersistProvider;

/**
 * Singleton startup entry for the basis GUI; startup and shutdown override hooks of
 * IStartupCodeEntry, and nothing in this class calls them itself, while guiStartup is public and
 * static so it can also run without an instance.
 */
public class StartupCodeEntry extends IStartupCodeEntry {

    /**
     * Shared by startup, shutdown and shutDownPersonaServices for progress and warning messages.
     */
    private static final Logger LOG = Logger.getLogger(StartupCodeEntry.class);

    /**
     * Prefix for resource bundle keys of attribute labels; guiStartup appends attribute names to
     * it, so RB_LABEL + "NAME" yields "com.sap.aii.ib.bom.gen.rb_labels.NAME".
     */
    private static final String RB_LABEL = "com.sap.aii.ib.bom.gen.rb_labels.";
    
    /**
     * Null until the first getInstance call, then holds the one instance returned from then on.
     */
    private static StartupCodeEntry sSingleton;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private StartupCodeEntry() {
        // hide constructor of singleton
    }

    /**
     * @return sSingleton singleton instance of StartupCodeEntry
     */
    public static StartupCodeEntry getInstance() {
        // The first call creates the instance; every later call finds it set and returns the same
        // object.
        if (sSingleton == null) {
            sSingleton = new StartupCodeEntry();
        }
        return sSingleton;
    }

    /** {@inheritDoc} 
     */
    protected void startup() throws StartupException {
        
        // The core component's startup runs before anything here, and registering the client
        // session provider as a delegate of the core one follows it, so core types exist before
        // client implementations are attached to them.
        LOG.info("startup of basis gui");
        // the basis core (types of the object model) comes first
        com.sap.aii.ib.core.applcomp.StartupCodeEntry.getInstance().startupIfNotAlreadyDone();

        // register own SessionInfo instance in Core SessionInfoProvider
        CoreSessionInformationProvider.getInstance()
                .registerDelegate(ClientSessionInformationProvider.getInstance());

        // remote EJBs
        registerBean("LoginServiceBean", "login", "LoginServiceHome", "LoginServiceBean");
        // registerBean expands its arguments into full class names; here the home becomes
        // "com.sap.aii.ib.sbeans.oa.ObjectAccessHome" and the bean becomes
        // "com.sap.aii.ib.server.oa.ObjectAccessBean", while "ObjectAccessBean" is passed through
        // unchanged as the JNDI name.
        registerBean("ObjectAccessBean", "oa", "ObjectAccessHome", "ObjectAccessBean");
        // Two beans share the package part clmgmt; only the home and bean names tell them apart.
        registerBean("ChangeListMgmtBean", "clmgmt", "ChangeListMgmtHome", "ChangeListMgmtBean");
        registerBean("ChangeListMgmtBTABean", "clmgmt", "ChangeListMgmtBTAHome", "ChangeListMgmtBTABean");
        registerBean("QueryServiceBean", "query", "QueryServiceHome", "QueryServiceBean");
        registerBean("TransformationServiceBean", "transformation", "TransformationServiceHome", "TransformationServiceBean");

        registerBean("EOAServiceBean", "extobjects", "EOAServiceHome", "EOAServiceBean");
        registerBean("MiscServicesBean", "misc", "MiscServicesHome", "MiscServicesBean");
        // The package part may itself contain dots, so "versioning.history" gives
        // "com.sap.aii.ib.sbeans.versioning.history.VersionHistoryHome".
        registerBean("VersionHistoryBean", "versioning.history", "VersionHistoryHome", "VersionHistoryBean");
        registerBean("TransportServiceBean", "transport", "TransportServiceHome", "TransportServiceBean");
        registerBean("ConflictResolutionBean", "versioning.integration", "ConflictResolutionHome", "ConflictResolutionBean");
        registerBean("RoaBean", "roa", "RoaHome", "RoaBean");
        registerBean("PrintViewServiceBean", "printing", "PrintViewServiceHome", "PrintViewServiceBean");
        registerBean("AuthorizationBean", "auth", "AuthorizationHome", "AuthorizationBean");
        registerBean("ACLBean", "auth.acl", "ACLHome", "ACLBean");
        registerBean("KeyGenBean", "keygen", "KeyGenHome", "KeyGenBean");
        registerBean("XiServerItemServiceBean", "xiitem", "XiServerItemServiceHome", "XiServerItemServiceBean");
        registerBean("WorkspaceServiceBean", "workspace", "WorkspaceServiceHome", "WorkspaceServiceBean");
        registerBean("PersonalizationBean", "personalization", "PersonalizationHome", "PersonalizationBean");
        // The JNDI name "UploadService2" is independent of the class names; only pack, home and
        // beanName feed the derived names, giving
        // "com.sap.aii.ib.server.upload.UploadServiceBean".
        registerBean("UploadService2", "upload", "UploadServiceHome", "UploadServiceBean");
        registerBean("PropagationListBean", "propagation", "PropagationListHome",
                "PropagationListBean");
        // Spelled out in full because the home package segment sldAccess and the server segment
        // sldaccess differ in case, which registerBean's single pack argument cannot express.
        LoginServiceProvider.registerBean("SldAccessServiceBean",
                "com.sap.aii.ib.sbeans.sldAccess.SldAccessServiceHome",
                "com.sap.aii.ib.server.sldaccess.SldAccessServiceBean");
        // These full names equal what registerBean would build from pack "hierarchylocator", home
        // "LocatorServiceHome" and bean "LocatorServiceBean".
        LoginServiceProvider.registerBean("LocatorServiceBean",
                "com.sap.aii.ib.sbeans.hierarchylocator.LocatorServiceHome",
                "com.sap.aii.ib.server.hierarchylocator.LocatorServiceBean");

        // register services (interface implementations)
        ObjectAccessProvider.registerObjectAccessImpl(ObjectHandler.newInstance());
        // Client implementations of object access and querying are handed to their core providers,
        // so core code that goes through these providers reaches the client classes.
        QueryServiceProvider.registerQueryService(new ClientQueryService());
        // folder keys are generated by the server's key generator (FolderUtil.createNewKey)
        KeyGenClientDefaultImpl.registerImpl(XiTypeId.FOLDER);
        // the workspaces (software component versions) that objects such as folders live in
        TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.WORKSPACE,
                com.sap.aii.ib.core.applcomp.StartupCodeEntry.getWorkspaceTypeInfo(com.sap.aii.ib.core.applcomp.ApplicationComponent.getTypeId()));
        // the folders' key and attributes, which their items and editors read
        TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.FOLDER,
                new com.sap.aii.ib.bom.folder.InternalTypeInformationServiceFolder(
                        com.sap.aii.ib.core.applcomp.ApplicationComponent.getApplicationId()));
        // Client documentation service, IB editor header layouts and the two client utility
        // implementations for adapters and business process interfaces are registered in turn.
        com.sap.aii.ib.client.docu.ClientDocuService.registerImpl(new com.sap.aii.ib.client.docu.ClientDocuServiceImpl());
        com.sap.aii.ib.gui.editor.HeaderLayoutProvider.getInstance().registerLayoutsForIb();
        // AdapterUtilClient is passed to AdapterUtils.registerAdapterUtils.
        AdapterUtils.registerAdapterUtils(new AdapterUtilClient());
        // BProcessInterfaceUtilClient is passed to a method also named registerAdapterUtils, on
        // BProcessInterfaceUtil.
        BProcessInterfaceUtil.registerAdapterUtils(new BProcessInterfaceUtilClient());
        
        // The property defaults to false, so when it is missing the server-side persistence below
        // is registered.
        boolean persistAtClient = AIIProperties.getInstance()
                .getBooleanProperty("com.sap.aii.ib.client.personalization.allClient", false);
        // When the property is true, this method registers no SERVER_SIDE persist service at all.
        if (!persistAtClient) {
            // personalization persisted on the client needs no server-side persistence
            PersonalPersistProvider.getInstance().registerPersistService(
                    IPersonaService.StorageClass.SERVER_SIDE,
                    new PersonalPersistence());
        }
        
        // register MME CA Serialization Service
        MME_CASerializationService.registerSerializationService();

        // startup of the client GUI services
        guiStartup();

        // These registrations run after guiStartup has returned: workspace information, client
        // documentation base service, and the client context and schema computation providers.
        WorkspaceInformationServiceProvider.registerServiceImpl(new WorkspaceInformationServiceImpl()); 
        DocuServiceProvider.registerDocuBaseServiceImpl(new DocuBaseServiceClientImpl());
        ClientInternalCtxInformationServiceProvider.register();
        // The filter listener added right after this is the one that shutdown removes first.
        ClientInternalSchemaComputationServiceProvider.register();
        
        // register FilterChangedListener for dynamic repository filtering
        FilterServiceProvider.getFilterService().addFilterListener(
                FilterChangedListener.getInstance());
    }

    /**
     * Registers the client GUI services.
     */
    public static void guiStartup() {

        // internal xi items
        XiItemServiceProvider.registerService(new CommonInternalXiItemService.ForESWC());
        // Each internal XI item service is a separate instance handed to XiItemServiceProvider;
        // most are nested classes of CommonInternalXiItemService, one per kind of object such as
        // documentation objects, change lists and transport lists.
        XiItemServiceProvider.registerService(new CommonInternalXiItemService.ForDocuObject());
        XiItemServiceProvider.registerService(new CommonInternalXiItemService.ForChangelist());
        XiItemServiceProvider.registerService(new CommonInternalXiItemService.ForTransportLists());
        XiItemServiceProvider
                .registerService(new CommonInternalXiItemService.ForImportSourceLastRelease());
        XiItemServiceProvider
                .registerService(new CommonInternalXiItemService.ForImportSourceCurrRelease());
        // Namespace, virtual folder, folder and version conflict list items follow the same
        // pattern.
        XiItemServiceProvider.registerService(new CommonInternalXiItemService.ForNamespace());
        XiItemServiceProvider.registerService(new CommonInternalXiItemService.ForVirtualFolder());
        XiItemServiceProvider.registerService(new CommonInternalXiItemService.ForFolder());
        XiItemServiceProvider.registerService(new CommonInternalXiItemService.ForVersionConflictList());
        // These two services are top-level classes rather than CommonInternalXiItemService nested
        // classes and handle type objects and name/namespace objects.
        XiItemServiceProvider.registerService(new InternalXiItemServiceForTypeObjects());
        XiItemServiceProvider.registerService(new InternalXiItemServiceForNameNamespaceObjects());
        // The secure store element item service comes from the secure store plug-in package, next
        // to the attribute help services registered at the end.
        XiItemServiceProvider.registerService(new XiItemServiceSecStoreElement());
        // User management user, role and group items, then the ACL virtual root and invalid-key
        // items.
        XiItemServiceProvider.registerService(new CommonInternalXiItemService.ForUMEUser());
        XiItemServiceProvider.registerService(new CommonInternalXiItemService.ForUMERole());
        XiItemServiceProvider.registerService(new CommonInternalXiItemService.ForUMEGroup());
        XiItemServiceProvider.registerService(new CommonInternalXiItemService.ForACLVirtualRoot());
        XiItemServiceProvider.registerService(new CommonInternalXiItemService.ForACLInvalidKey());
        XiItemServiceProvider.registerService(new CommonInternalXiItemService.ForPropagationList());
        
        // ARIS and MME CA item services are registered by their own registration classes rather
        // than directly here.
        ArisXiServiceRegistration.registerInternalXiItemService();
        MME_CAXiItemServiceRegistration.registerXiItemService();
        
        // virtual objects service 
        VirtualObjectsServiceProvider.registerService(new InternalVOServiceNamespace());

        // search helps
        SearchHelpProvider.registerSearchHelp(XiTypeId.ADAPTERMETADATA,
                "com.sap.aii.ib.gui.f4.table.AdapterMetadataSearchHelp");
        // Search helps are named by fully qualified class name strings, not class references, so a
        // misspelled name shows up only when SearchHelpProvider uses the string.
        SearchHelpProvider.registerSearchHelp(XiTypeId.ARIS_MODEL,
                "com.sap.aii.ib.gui.aris.f4.ArisModelSearchHelp");
        SearchHelpProvider.registerSearchHelp(XiTypeId.ARIS_OBJDEF,
                "com.sap.aii.ib.gui.aris.f4.ArisObjectSearchHelp");
        SearchHelpProvider.registerSearchHelp(XiTypeId.ARIS_FSSHEET,
                "com.sap.aii.ib.gui.aris.f4.ArisFontsSearchHelp");
        SearchHelpProvider.registerSearchHelp(XiTypeId.ARIS_USERDEF_ATTRIBUTE,
                "com.sap.aii.ib.gui.aris.f4.ArisAttributeSearchHelp");
        SearchHelpProvider.registerSearchHelp(XiTypeId.ARIS_USERDEF_ATTRGROUP,
                "com.sap.aii.ib.gui.aris.f4.ArisAttributeGroupSearchHelp");
        SearchHelpProvider.registerSearchHelp(XiTypeId.ARIS_USERDEF_MODELTYPE,
                "com.sap.aii.ib.gui.aris.f4.ArisModeltypeSearchHelp");
        // The service interface type is registered with the classifiable type factory, between the
        // ARIS search helps and the server item delegate.
        ClassifiableTypeFactory.getInstance().registerService(XiTypeId.SERVICE_INTERFACE);

        // further xi server item service
        XiServerItemServiceProvider.registerService(new XiServerItemServiceDelegate());

        // register search help for channels
        SearchHelpProvider.registerSearchHelp(XiTypeId.CHANNEL,
                "com.sap.aii.ib.gui.f4.table.ChannelSearchHelp");

        // type information for interfaces

        XiTypeInformation info = new XiTypeInformation(XiTypeId.INTERFACE, "VIRTUALGUIOBJECT", "REPOSITORY",
        		false, new BabelMessage("com.sap.aii.ib.gui.search.rb_search.TYPE_LABEL_INTERFACES", new Object[]{})
        		);
        // Label keys are formed from RB_LABEL plus the attribute name, with an empty argument
        // array for each BabelMessage.
        info.addAttributeInformation("NAME", 0, true, new BabelMessage(RB_LABEL + "NAME", new Object[]{}));
        info.addAttributeInformation("NAMESPACE", 0, true, new BabelMessage(RB_LABEL + "NAMESPACE", new Object[]{}));
        // Admin info attributes are appended after NAME and NAMESPACE on the same
        // XiTypeInformation.
        info.addAdminInfoAttributes();
        // The interface type information is built and registered before its search help below.
        TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.INTERFACE, info);

        // Registers the interface search help for the same XiTypeId.INTERFACE whose type
        // information was just registered.
        SearchHelpProvider.registerSearchHelp(XiTypeId.INTERFACE,
    			"com.sap.aii.ib.gui.f4.table.InterfaceSearchHelp");

        // register client format factory
        BabelMessage.setFormatFactory(new ClientFormatFactory());

        // The GUI implementation of the BPM reference query is plugged into its provider.
        BpmXiReferenceQueryProvider.registerImpl(new BpmXiReferenceQueryGUI());

        // secure store attribute help
        AdapterAttributeHelpServiceProvider.getAdapterAttributeHelpService()
                .registerInternalAdapterAttributeHelpService("SecStoreHelpServiceKeyView",new SecStoreAttributeHelpServiceKeyView());
        // Ten secure store help services are registered under distinct string keys; each call
        // fetches the adapter attribute help service from its provider again.
        AdapterAttributeHelpServiceProvider.getAdapterAttributeHelpService()
                .registerInternalAdapterAttributeHelpService("SecStoreHelpServiceKeyAlias",new SecStoreAttributeHelpServiceKeyAlias());
        // Public-key variants carry "Pub" in both the key string and the class name, such as
        // PubView and PubAlias.
        AdapterAttributeHelpServiceProvider.getAdapterAttributeHelpService()
                .registerInternalAdapterAttributeHelpService("SecStoreHelpServicePubView",new SecStoreAttributeHelpServicePubView());
        AdapterAttributeHelpServiceProvider.getAdapterAttributeHelpService()
                .registerInternalAdapterAttributeHelpService("SecStoreHelpServicePubAlias",new SecStoreAttributeHelpServicePubAlias());
        AdapterAttributeHelpServiceProvider.getAdapterAttributeHelpService()
                .registerInternalAdapterAttributeHelpService("SecStoreHelpServicePubIssuerDN",new SecStoreAttributeHelpServicePubIssuerDN());
        AdapterAttributeHelpServiceProvider.getAdapterAttributeHelpService()
                .registerInternalAdapterAttributeHelpService("SecStoreHelpServicePubSubjectDN",new SecStoreAttributeHelpServicePubSubjectDN());
        // The remaining four keys lack the "Key" or "Pub" part: Alias, View, IssuerDN and
        // SubjectDN.
        AdapterAttributeHelpServiceProvider.getAdapterAttributeHelpService()
                .registerInternalAdapterAttributeHelpService("SecStoreHelpServiceAlias",new SecStoreAttributeHelpServiceAlias());
        AdapterAttributeHelpServiceProvider.getAdapterAttributeHelpService()
                .registerInternalAdapterAttributeHelpService("SecStoreHelpServiceView",new SecStoreAttributeHelpServiceView());
        AdapterAttributeHelpServiceProvider.getAdapterAttributeHelpService()
                .registerInternalAdapterAttributeHelpService("SecStoreHelpServiceIssuerDN",new SecStoreAttributeHelpServiceIssuerDN());
        AdapterAttributeHelpServiceProvider.getAdapterAttributeHelpService()
                .registerInternalAdapterAttributeHelpService("SecStoreHelpServiceSubjectDN",new SecStoreAttributeHelpServiceSubjectDN());
        

        // Information for Dynamic Search Help
        SearchUtil.registerSearchHelpInformation();
        
    }

    /** {@inheritDoc} 
     */
    protected void shutdown() throws StartupException {
        // Steps run in a fixed order: detach the listener, save preferences, log out, stop the
        // thread pool.
        LOG.log(Level.INFO, "Shutdown of basis gui ...");
        // One try covers all steps, so the first exception skips every later step, for example a
        // failed logout leaves the thread pool running, and is rethrown as a StartupException.
        try  {
            // remove listener from FilterServiceProvider
            FilterServiceProvider.getFilterService().removeFilterListener(
                    FilterChangedListener.getInstance());
            

            // save user preferences
            LOG.log(Level.INFO, "- save user preferences");
            // Cannot end the sequence, because shutDownPersonaServices catches its own exceptions,
            // so logout still follows a failed save.
            shutDownPersonaServices();

            LOG.log(Level.INFO, "- logout");
            // Logs out through the login service obtained from LoginServiceProvider.
            LoginServiceProvider.getLoginService().logout();

            LOG.log(Level.INFO, "- thread pool shutdown");
            // The thread pool is stopped last, after logout.
            ThreadPool.getInstance().shutDown();
            LOG.log(Level.INFO, "Shutdown of basis gui ... DONE.");
        } catch (Exception e) {
            // Only the message is logged here; the exception itself goes into the StartupException
            // as its cause.
            LOG.warning("Shutdown of basis gui ... FAILED! Message: " + e.getMessage());
            // The component label "BASIS-GUI" and this class's name identify where shutdown
            // failed.
            throw StartupException.newShutdownCodeFailed(
                    "BASIS-GUI", getClass().getName(), e);
        }
    }

    /** Register bean at LoginServiceProvider
     * by creating full qualified IB-internal beans name using the coding pattern:
     * Home: "com.sap.aii.ib.sbeans." + pack + "." + home,
     * Bean: "com.sap.aii.ib.server." + pack + "." + beanName
     *  
     * @param jndi JNDI name
     * @param pack part of package name
     * @param home IB-internal home bean name
     * @param beanName IB-internal bean name
     */
    private void registerBean(final String jndi, final String pack, 
    		final String home, final String beanName) {
        // Plain concatenation with a dot between each part; no argument is checked, so a null pack
        // would be inserted as the text "null".
        LoginServiceProvider.registerBean(jndi, 
        		"com.sap.aii.ib.sbeans." + pack + "." + home, 
        		"com.sap.aii.ib.server." + pack + "." + beanName);
    }

    /**
     * Shut down services related to persona management.
     * 
     */
    private void shutDownPersonaServices() {
        // Any exception from saveAll is caught, logged as a warning with the exception and not
        // rethrown, so preference saving never aborts shutdown.
        try {
            // store changes from PersonalizationManager
            PersonalizationManager.saveAll();
        }
        catch (Exception ex) {
            // Logs the exception along with the message instead of only its text.
            LOG.warning("Problems saving user preferences", ex);
        }
    }
}
