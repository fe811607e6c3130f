/*
 * Extends the framework Application for the workbench client and adds a type-id registry and
 * object-aware menus. The constructor installs drag-and-drop, configuration, a version-control
 * category and a fallback document class. Static helpers read routing info, the instance-id suffix
 * and startup properties, and login then runs on the AWT event queue. Document classes go to the
 * superclass and, when they carry a type id, into a local table that drives class lookup,
 * deletability and choosing a create type from the navigation selection. addMenuNodes builds on
 * the superclass menus, and opening an inner object is redirected to its root object.
 */
package com.sap.aii.ib.gui.misc;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeCategory;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.client.auth.acl.IACLDelegate;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.applcomp.StartupException;
import com.sap.aii.ib.core.applcomp.StartupProperties;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.core.auth.acl.key.VirtualRootKey;
import com.sap.aii.ib.core.check.InnerLinkNavigationTarget;
import com.sap.aii.ib.core.login.LoginUtil;
import com.sap.aii.ib.core.nav.INavigationCursor;
import com.sap.aii.ib.core.nav.IVirtualFolder;
import com.sap.aii.ib.core.sysinfo.InternalInfo;
import com.sap.aii.ib.gui.auth.acl.ShowMaintainedACLCommand;
import com.sap.aii.ib.gui.auth.acl.XiVirtualRootEditACLCommand;
import com.sap.aii.ib.gui.cache.CacheNotificationDocument;
import com.sap.aii.ib.gui.cache.CacheNotificationKey;
import com.sap.aii.ib.gui.editor.ConflictResolutionState;
import com.sap.aii.ib.gui.editor.CrossReferenceDocument;
import com.sap.aii.ib.gui.editor.CrossReferenceEnabler;
import com.sap.aii.ib.gui.editor.CrossReferenceKey;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.editor.XiDocumentClassInfo;
import com.sap.aii.ib.gui.editor.docu.DocuDocument;
import com.sap.aii.ib.gui.login.SplashLoginFrame;
import com.sap.aii.ib.gui.misc.enabler.HelpEnabler;
import com.sap.aii.ib.gui.misc.enabler.MainCopyEnabler;
import com.sap.aii.ib.gui.misc.enabler.MainCreateEnabler;
import com.sap.aii.ib.gui.misc.enabler.MainDeleteEnabler;
import com.sap.aii.ib.gui.misc.enabler.MainOpenEnabler;
import com.sap.aii.ib.gui.nav.BaseChangeListModel;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.ib.gui.search.SearchView;
import com.sap.aii.ib.gui.transport.search.SearchTransportView;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.IbSystem;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.swing.framework.CreateDialogConfiguration;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.CategoryInfo;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.CommandGroup;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.framework.ICategoryInfo;
import com.sap.aii.utilxi.swing.framework.LateCommand;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.SplashScreen;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.WorkItem;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.KeyStroke;

/**
 * Main Class for XI Workbench <br>
 * This class provides apiMethods for global usage in the whole WorkBench. <br>
 */

public abstract class ApplicationBase extends Application {
	/**
	 * Resource-bundle key prefixes; each message key below is formed by appending a suffix to one
	 * of these before it is handed to BabelMessage.
	 */
	private static final String RB_OP = "com.sap.aii.ib.gui.operations.rb_commands.";
	private static final String RB_AUTH = "com.sap.aii.ib.gui.auth.rb_auth.";
	private static final String RB_NAME = "com.sap.aii.ib.gui.misc.rb_appl.";
	private static final String RB_CMD = "com.sap.aii.utilxi.swing.framework.cmd.rb_commands.";
	private static final String RB_SEARCH = "com.sap.aii.ib.gui.search.rb_search.";
	private static final String RB_EDIT = "com.sap.aii.ib.gui.editor.rb_XiDocument.";
	private static final String RB = "com.sap.aii.ib.gui.misc.rb_appl.";
	private static final String RB_PERS = "com.sap.aii.utilxi.swing.framework.personalization.rb_pers.";
	private static final String RB_TRANS = "com.sap.aii.ib.gui.transport.rb_transport.";
	
	/**
	 * Id of the category built in the constructor and kept in versionControlCategory; the
	 * constructor only stores that category and does not register it.
	 */
	public static final String VERSIONCONTROL_CATEGORY        = "versionControlCategory";  
	
	protected FramePaddingBase framePadding;
	protected CategoryInfo versionControlCategory;
	
	/**
	 * Static cache filled by getInstanceIdSuffix from a jnlp system property, so the value is
	 * shared by every instance in the JVM.
	 */
	protected static String instanceId;
	
	/**
	 * Supplies the application title without the instance suffix; addHelpMenu passes it as the
	 * message argument of the about entry's title.
	 */
	protected abstract BabelMessage getApplTitleWithoutSuffix();
	
   /**
    * constructor sets drag and drop handling and configuration and registers the fallback document class
   */
	public ApplicationBase()
	{
		super();
		
		setDndHandler(new ApplicationDnD(this));
		setApplicationConfiguration(new XiApplicationConfig());
		// The create-dialog configuration is set on the configuration object installed one line
		// earlier, so these two calls must keep this order.
		getApplicationConfiguration().setCreateDialogConfiguration(new CreateDialogConfiguration());
		
		versionControlCategory	= new CategoryInfo( VERSIONCONTROL_CATEGORY, 
		        new BabelMessage( RB_NAME + "VERSIONCONTROL_CATEGORY" ).toString(), 10D );
           
		// The fallback class is named by strings and uses the deleted-object title and the delete
		// icon; being a plain DocumentClassInfo, it has no type id, so registerDocumentClass puts
		// it only into the superclass registry and never into documentsByTypeId.
		DocumentClassInfo fallbackInfo = new DocumentClassInfo(
				"com.sap.aii.ib.gui.editor.FallbackDocument",
				"com.sap.aii.ib.gui.editor.FallbackView",
				BabelMessage.createString(RB_NAME + "TITLE_DELETED_OBJ"),
				ToolkitIcons.DELETE.getImageIcon(), 0);
		registerDocumentClass(fallbackInfo);  
	}
	
	/**
	 * derives routing information from command line remnant
	 * @param args command line arguments
	 * @return route string if present
	 */
	protected static String extractRoutingInfo(String args[])
	{
        // Every argument is scanned, so when several start with "-DNIRouteString" the last one
        // wins; null entries are skipped, and the result stays null when nothing matches. Example:
        // "-DNIRouteString= abc " yields "abc".
        String routeString = null;
        
        // ====== analyse command line arguments
        for (int i = 0; i < args.length; i++) {
            if ( (args[i] != null) 
            		&& (args[i].startsWith("-DNIRouteString") )) {
                int pos = args[i].indexOf("=");
                // Without an equals sign the whole trimmed argument is returned, prefix included;
                // for example, "-DNIRouteStringX" comes back unchanged.
                if ( pos >= 0 ) {
                    // get route string from command line 
                    routeString = args[i].
                            substring(pos + 1).
                            trim();
                } else {
                    // just take the rest of the line
                    routeString = args[i].
                            trim();
                }
            }
        }
        
        return routeString;
	}
	
	/**
	 * Builds the splash login frame on the AWT event queue and starts one of three login variants.
	 * A ticket read while single sign-on is enabled comes first. Otherwise the user name and
	 * password are used when both are non-null, and the interactive login runs when either is
	 * missing.
	 */
	protected void login(final String applicationId, final String applTitle, 
			final List<WorkItem> workItems, final String userName, final String password,
	        final String routeString)
	{
		try
		{
	        // run the login on the AWT event queue
			ThreadPool.assureAWTEventQueueing( new Runnable()
					{
						public void run()
						{ 
					        // ask for login data
							SplashLoginFrame slf = new SplashLoginFrame(applTitle, Application.getInstance(), 
									applicationId, workItems, routeString);
					        String ssoTicket;
					        // The ticket property is read only when single sign-on is enabled; a
					        // missing or empty ticket is logged as a warning, and a disabled
					        // setting forces the ticket to null.
					        if(LoginUtil.isSSOenabled())
					        {
					        	ssoTicket = System.getProperty("jnlp.com.sap.aii.ib.slt");
					        	if(ssoTicket == null)
					        	{
					        		log.warning("SSO enabled, but received no ticket");
					        	}
								else if(ssoTicket.length()==0)
								{
									log.warning("SSO enabled, but received empty ticket");
								}
								else
									log.debug("got ssoTicket from JNLP");
					        }
					        else
					        	ssoTicket = null;
					        
					        if(ssoTicket != null)
					        	slf.doLogin(ssoTicket);
					        else if( (userName == null) || (password == null) )
					        	slf.doLogin(); 
					        else
					        	slf.doLogin(userName, password);
						}
					}
				);
		}
		catch (Exception e) {
			// Exceptions raised while handing the runnable to the event queue are logged and not
			// rethrown, so the caller carries on after a failed login.
			log.error("Login failed ", e); 
		}
	}
	
	public void closeSplashScreen() {
		// The splash window is closed before the superclass handles its part; with no splash
		// screen, neither step runs.
		if (splashScreen != null) {
			((SplashScreen) splashScreen).close();
			super.closeSplashScreen();
		}
	}
	
	
	protected static String getInstanceIdSuffix()
	{
		// The first non-null property value is cached in the static field; while the property is
		// absent it is read again on each call. Result: id "abc" gives " (abc)", no id gives "".
		if( instanceId == null )
			instanceId =  System.getProperty("jnlp.SAPMYNAME", null);
		
		return (instanceId == null ? "" : " (" + instanceId + ")");		
	}
	
	// prepare startupStuff
	protected static void prepareStartup(String appCompTypeId)
	{
	     //=== set the ApplicationComponent ID and initialize the StartupProperties
	     try
		 {
			// The component type id is set before the client properties are initialized; a
			// StartupException from either step is shown in a dialog and swallowed, so startup
			// continues without a rethrow.
			ApplicationComponent.setTypeId(appCompTypeId);
			
			
            // ====== initialize the sharable Properties 
			StartupProperties.initPropertiesForClient();
		 } 
		 catch (StartupException e) 
	     {
	         // display the error in a dialog
	    	 Guitilities.showExceptionDialog(e, null, "Application prepare Startup failed");
	     }
	     //===                
	}
	

	public DocumentClassInfo getSelectedItemsDocumentClass() {
		// Only the first selected item decides the class; with nothing selected the result is
		// null.
		XiItem[] items = NavigationServiceProvider.getCurrentlySelectedObjects();
		return items.length > 0 ? deduceDocumentClassInfoForCreate(items[0]) : null;
	}

	public DocumentClassInfo deduceDocumentClassInfoForCreate(XiItem item) {
		XiTypeId typeIdToCreate = null;
		// A null item gives a null selected type, a null derived type and so a null result,
		// because getDocumentClassInfoForType returns null for a null id.
		XiTypeId selectedTypeId = (item != null) ? item.getTypeId() : null;

		// Precedence: change-list state or user items always create a change list; otherwise the
		// derived type is tried, and then the selected type itself.
		if ( ( item instanceof BaseChangeListModel.StateItem ) || ( item instanceof BaseChangeListModel.UserItem ) ) {						
			typeIdToCreate = XiTypeId.CHANGELIST;
		} else {
			typeIdToCreate = deriveFromSelectedType( item, selectedTypeId );
		}
		
		if ( typeIdToCreate == null )
			typeIdToCreate = selectedTypeId;
		
		if ( typeIdToCreate == null && item != null && ( XiTypeId.FOLDER.equals( item.getTypeId() ))) {
			typeIdToCreate = XiTypeId.FOLDER;
		}
		// The result is null when no XiDocumentClassInfo has been registered for the chosen type
		// id.
		return getDocumentClassInfoForType(typeIdToCreate);
	}
	
	/**
	 * derive type for creation based on selected type
	 * @return null if no deduction possible
	 */
	private XiTypeId deriveFromSelectedType( XiItem item, XiTypeId selectedTypeId ) {
        XiTypeId typeIdToCreate = null;    
		// A virtual folder offers the first type id of its follow-up cursor. A folder offers the
		// first type id of the virtual folder stored under "virtualFolder" in its navigation
		// context. Any other type uses its entry in the type-meta-type map. An empty or missing
		// type list leaves null.
		if ( selectedTypeId == null ) {
			typeIdToCreate = null;
		} else if ( selectedTypeId.equals(XiTypeId.VIRTUAL_FOLDER)) {				
			INavigationCursor navCursor = item.getFollowUpCursor();
			List subTypes = navCursor.getTypeIds();
			if ( subTypes != null && subTypes.size() > 0 )
				typeIdToCreate = (XiTypeId) subTypes.get(0);			
		} else if ( selectedTypeId.equals(XiTypeId.FOLDER)) {
			// The cast expects a NavigationContext; the branch yields null when no item is stored
			// under "virtualFolder" or when its link is not an IVirtualFolder.
			NavigationContext context = (NavigationContext) item.getNavigationContext();
			XiItem vItem = (XiItem)context.get("virtualFolder");
			if ( vItem != null && vItem.getLink() instanceof IVirtualFolder ) {
				IVirtualFolder vFolder = (IVirtualFolder) vItem.getLink();
				List subTypes = vFolder.getCursor().getTypeIds();
				if ( subTypes != null && subTypes.size() > 0 )
					typeIdToCreate = (XiTypeId) subTypes.get(0);				
			}
		} else {	
			// The map lookup returns null for a type with no mapping, which makes the caller fall
			// back to the selected type itself.
			typeIdToCreate = XiTypeCategory.typeMetaTypeMap.get(selectedTypeId);
		}	
		return typeIdToCreate;
	}

	public Object getSelectedTreeItemContext() 
	{
		XiItem[] items = NavigationServiceProvider.getCurrentlySelectedObjects();
		// Exactly one selected item is required; none or several give null, as does a context that
		// is not a NavigationContext.
		if (items.length != 1)
			return null;		
		
		Object context = items[0].getNavigationContext(); 
		
		if ( context instanceof NavigationContext )
		{			
			// Hands back a clone rather than the item's own context object.
			return ( (NavigationContext)context ).clone();
		}
		
		return null;
	}
	
	public Set<String> getCategorySet()
	{
		// Collects the category ids of the XiDocumentClassInfo entries; the set drops duplicate
		// ids, and other class infos or entries without a category are skipped.
		Set<String> result = new HashSet();
		for (DocumentClassInfo info : getDocumentClassInfos() )
		{
			if ( info instanceof XiDocumentClassInfo)
			{
				XiDocumentClassInfo xInfo = (XiDocumentClassInfo)info;
				ICategoryInfo cInfo = xInfo.getCategoryInfo();
				if ( cInfo != null)
				{
					result.add( cInfo.getId() );
				}
			}
		}
		return result;
	}
	
	public Class getDocumentClass(Object key) {
	    // Links and references resolve through the type-id table. Cross-reference and
	    // cache-notification keys map to fixed document classes. Any other key, or a type with no
	    // registered class, gives null.
	    if (key instanceof Link) {
	        Link link = (Link)key;
	        XiTypeId typeId = link.getTypeId();

		    DocumentClassInfo info = getDocumentClassInfoForType(typeId);
		    if (info != null)
		        return info.getDocumentClass();
		    return null;
		    
	    } else if (key instanceof XiReference) {
	        XiReference link = (XiReference)key;
	        XiTypeId typeId = link.getTypeId();
		    DocumentClassInfo info = getDocumentClassInfoForType(typeId);
		    if (info != null)
		        return info.getDocumentClass();
		    return null;
		    
	    } else if (key instanceof CrossReferenceKey) {
	        return CrossReferenceDocument.class;
	        
	    } else if (key instanceof CacheNotificationKey) {
	        return CacheNotificationDocument.class;
	    }

	    return null;
	}

	/** override method from Application.
	 *  Links, references and type ids are deletable if their registered
	 *  document class is deletable; documents are checked by Application.
	 */
	public boolean isDocumentDeletable( Object key )
	{
		// A null key is never deletable.
		if(key == null)
			return false;
		
		DocumentClassInfo info = null;
		if(key instanceof Link)
		{
			XiTypeId typeId = ((Link)key).getTypeId();
			info = getDocumentClassInfoForType(typeId);
		}
		else if(key instanceof XiReference)
		{
			XiTypeId typeId = ((XiReference)key).getTypeId();
			info = getDocumentClassInfoForType(typeId);
		}
		else if(key instanceof XiTypeId)
		{
			info = getDocumentClassInfoForType((XiTypeId)key);
		}
		else if(key instanceof Document)
		{
			// Documents are decided by the superclass; any other key type leaves info null and
			// therefore yields false, as does a type with no registered class.
			return super.isDocumentDeletable(key);
		}
		
		return info == null ? false : info.isDeletable();
	}

	/**
	 * Filled only by registerDocumentClass with XiDocumentClassInfo entries keyed by their type
	 * id; registering a second class for the same type id replaces the first.
	 */
	protected Hashtable documentsByTypeId = new Hashtable();
	
    public DocumentClassInfo getDocumentClassInfoForType( XiTypeId typeId)
    {
		// The guard is needed because Hashtable.get throws a NullPointerException for a null key.
		if (typeId == null) {
			return null;
		}
        
		return (DocumentClassInfo)documentsByTypeId.get(typeId);
    }
    
    public void registerDocumentClass(DocumentClassInfo info) {
        // Superclass registration comes first in every case; only infos that carry a type id are
        // also indexed for getDocumentClassInfoForType.
        super.registerDocumentClass(info);

		if (info instanceof XiDocumentClassInfo) {
            documentsByTypeId.put(((XiDocumentClassInfo)info).getTypeId(), info);
        }
    }
    
    public void addMenuNodes(MenuBuilder menuBuilder) throws MenuBuilderException {
    	
    	// The superclass menus are built first, because addObjectMenu reads the existing
    	// "/object/create" leaf and addNavigationMenu anchors at "/navigation/forward".
    	super.addMenuNodes(menuBuilder);

        addObjectMenu(menuBuilder);
        addNavigationMenu(menuBuilder);
        addToolsMenu(menuBuilder);
        // The developer tools menu, like the extra toolbar entry below, exists only in developer
        // mode.
        if( InternalInfo.isDeveloperMode() )
            addDefToolsMenu( menuBuilder );
        addHelpMenu(menuBuilder);
        
        // Toolbar entries refer to menu paths by string, so renaming a menu path means updating
        // the matching link here.
        menuBuilder.addToolbarLink("/object/create");
        menuBuilder.addToolbarLink("/object/open");
        menuBuilder.addToolbarLink("/object/copy");
        menuBuilder.addToolbarLink("/object/delete");
        menuBuilder.addToolbarSeparator();
        menuBuilder.addToolbarLink("/object/saveall");
        menuBuilder.addToolbarLink("/object/closeall");
        menuBuilder.addToolbarSeparator();
        menuBuilder.addToolbarLink("/object/xref");
        menuBuilder.addToolbarLink("/object/search");
        menuBuilder.addToolbarSeparator();
        menuBuilder.addToolbarLink("/navigation/back");
        menuBuilder.addToolbarLink("/navigation/forward");
        menuBuilder.addToolbarLink("/navigation/togglenav");
        menuBuilder.addToolbarSeparator();
        menuBuilder.addToolbarLink("/tools/editpreferences");
    	if(InternalInfo.isDeveloperMode()) {
        	menuBuilder.addToolbarSeparator();
        	menuBuilder.addToolbarLink("/tools/test");        		
    	}    	    
    }

    /**
     * adds the help menu option
     */
    private void addHelpMenu(MenuBuilder menuBuilder) throws MenuBuilderException
    {
    	// help menu
    	menuBuilder.addLeaf( "/help/docu", new LateCommand( "com.sap.aii.ib.gui.misc.HelpCommand",
    			              new com.sap.aii.ib.gui.misc.enabler.HelpEnabler(), 
					          ToolkitIcons.HELP,
					          new BabelMessage(RB_CMD + "T_CMD_SHOWDOCU").toString(),
					          new BabelMessage(RB_CMD + "D_CMD_SHOWDOCU").toString(), null) );    
        // Both help entries name their command classes by string; the about title gets the
        // suffix-free application title as its message argument.
        menuBuilder.addLeaf("/help/about",  new LateCommand("com.sap.aii.ib.gui.misc.ShowXIAboutDialogCommand", 
                      null, 
                      new BabelMessage(RB_CMD + "T_CMD_SHOWABOUTDIALOG",
                              new Object[] {getApplTitleWithoutSuffix()}).toString(), 
                      new BabelMessage(RB_CMD + "D_CMD_SHOWABOUTDIALOG").toString(), 
                      null) );
    }

    /**
     * adds the menu option for tools menu
     * @param menuBuilder
     * @throws MenuBuilderException
     */
    private void addToolsMenu(MenuBuilder menuBuilder) throws MenuBuilderException	
    {
		/**toolsmenu*/
    	menuBuilder.addFolder( "/tools", "/navigation",
    			new BabelMessage(RB_NAME + "MENU_TOOLS").toString());
        
        // system messages
        menuBuilder.addFolder("/tools/systemmsg", 
        		BabelMessage.createString(RB_NAME + "MENU_SYS_MSG"));
        // The two system-message leaves go into the folder created just before them; a "..." is
        // appended to each title.
        menuBuilder.addLeaf("/tools/systemmsg/sendsysmsg", 
        		new LateCommand("com.sap.aii.ib.gui.misc.SendSystemMessageCommand",
                ToolkitIcons.SEND_SYSTEM_MSG, 
                BabelMessage.createString( RB_NAME + "T_CMD_SENDSYSMSG") + "...", 
                new BabelMessage(ApplicationBase.RB_NAME + "D_CMD_SENDSYSMSG").toString(), 
                null));
        menuBuilder.addLeaf("/tools/systemmsg/showsysmsg", 
        		new LateCommand("com.sap.aii.ib.gui.misc.ShowSystemMessagesCommand",        		
                ToolkitIcons.RECEIVED_SYSTEM_MSG, 
                BabelMessage.createString( RB_NAME + "T_CMD_SHOWSYSMSG") + "...", 
                new BabelMessage(ApplicationBase.RB_NAME + "D_CMD_SHOWSYSMSG").toString(), 
                null));
        
        /**provide profileHandling
         * --> only offered when enabled by property
         */
        AIIProperties properties = AIIProperties.getInstance();
        // A nonzero result from testProperty adds the separator and both profiling entries; zero
        // leaves all three out.
        int perfEnabled = properties.testProperty("com.sap.aii.ib.client.enablePerf");
        
        if(perfEnabled != 0)
        {
            menuBuilder.addSeparator("/tools");
            menuBuilder.addLeaf("/tools/testperf", 
            		new LateCommand("com.sap.aii.ib.gui.operations.TestMemCommand", 
                    null, 
                    BabelMessage.createString(RB_NAME + "CMD_PROFUTIL_LABEL") + "...", 
                    new BabelMessage(ApplicationBase.RB_NAME + "CMD_PROFUTIL_DESC").toString(), null));
            // Unlike the other entries, this label and tooltip are literal strings and not bundle
            // messages.
            menuBuilder.addLeaf("/tools/perfmoni", 
            		new LateCommand("com.sap.aii.ib.gui.misc.perf.PerfMonitorCommand", 
                    null, 
                    "Performance Monitor...", 
                    "Performance Timers",
                    null));
        }
        
        //end provide profileHandling
        
        // admin - transport 			
        menuBuilder.addSeparator("/tools/sep_01", "/tools/systemmsg");
    	    	
    	// Transport search follows the separator "/tools/sep_01", which is anchored after the
    	// system-message folder.
    	menuBuilder.addLeaf("/tools/searchtransport", 
    			new LateCommand("com.sap.aii.ib.gui.transport.search.OpenSearchTransportCommand",
                SearchTransportView.SEARCH_ICON, 
                new BabelMessage( ApplicationBase.RB_TRANS + "SEARCH_TITLE_LABEL").toString(), 
                new BabelMessage( ApplicationBase.RB_TRANS + "SEARCH_DESCRIPTION").toString(), 
                null));

    	menuBuilder.addSeparator("/tools/sep_02", "/tools/searchtransport");
        
        // edit preferences

        menuBuilder.addLeaf("/tools/editpreferences",  
        		new LateCommand("com.sap.aii.utilxi.swing.framework.personalization.EditPreferencesCommand",
                ToolkitIcons.PERSONAL_SETTINGS, 
                new BabelMessage(ApplicationBase.RB_PERS + "XMIT_EDIT_PREFERENCES").toString(), 
                new BabelMessage(ApplicationBase.RB_PERS + "XTOL_EDIT_PREFERENCES").toString(), null) );        
     	
        // Each separator is anchored after the entry that precedes it, so the tools menu order
        // comes from these anchors.
        menuBuilder.addSeparator("/tools/sep_03", "/tools/editpreferences");
        
        
        //auth menu
        menuBuilder.addFolder( "/tools/auth", 
        		new BabelMessage( ApplicationBase.RB_AUTH + "AUTH_TITLE_LABEL").toString());
        
        // The open entry in the authorization folder reuses the generic open texts from RB_CMD.
        menuBuilder.addLeaf( "/tools/auth/open", new LateCommand("com.sap.aii.ib.gui.operations.OpenAuthEditCommand", 
                              ToolkitIcons.OPEN, 
                              new BabelMessage(ApplicationBase.RB_CMD + "T_CMD_OPEN").toString(),
                              new BabelMessage(ApplicationBase.RB_CMD + "D_CMD_OPEN").toString(), null) );
        try
        {
        	// The root ACL editor is offered only when the current user maintains the virtual
        	// root; an ACLException is logged, leaves that entry out, and the rest of the menu is
        	// still built.
        	if (IACLDelegate.Factory.getDelegate().isCurrentUserMaintainer(VirtualRootKey.getInstance()))
        	{
        		menuBuilder.addLeaf("/tools/editaclroot", new XiVirtualRootEditACLCommand());
        	}
        }
        catch(ACLException exc)
        {
            log.error("error handling ACL", exc);
        }
        
        // This entry is added whatever the ACL check above returned.
        menuBuilder.addLeaf("/tools/showmaintacl", new ShowMaintainedACLCommand());
    }
	
	/**
	 * adds an own Menu for Navigation</br> 
	 * @param menuBuilder
	 * @throws MenuBuilderException
	 */
    private void addNavigationMenu(MenuBuilder menuBuilder) throws MenuBuilderException	
    {
    	// The separator and the toggle leaf come after the superclass's forward entry.
    	menuBuilder.addSeparator("/navigation/sep_01", "/navigation/forward");

        // toggle menu option
        menuBuilder.addLeaf("/navigation/togglenav", 
        		new ToggleNavigationCommand());
    }
    
    /**
     * adds an own Menu for Object </br> 
     * @param menuBuilder
     * @throws MenuBuilderException
     */
    private void addObjectMenu(MenuBuilder menuBuilder) throws MenuBuilderException
    {
       
        // The create leaf comes from the superclass and is cast to LateCommand, so it must be one;
        // only its command class and enabler are replaced here, and its other settings stay.
        LateCommand createCmd = 
                (LateCommand)menuBuilder.getLeafCommand("/object/create");
        createCmd.setCommandClassName("com.sap.aii.ib.gui.operations.MainCreateCommand");
        createCmd.setEnabler(new MainCreateEnabler());
    	
        // Open, copy and delete are chained by anchor path, so they appear after create in that
        // order, with shortcuts Ctrl+O, Ctrl+Shift+C and Ctrl+D.
        Command cmdOpen = new LateCommand("com.sap.aii.ib.gui.operations.MainOpenCommand",
                  new MainOpenEnabler(), 
                  ToolkitIcons.OPEN, 
                  new BabelMessage(RB_CMD + "T_CMD_OPEN").toString(), 
                  new BabelMessage(RB_CMD + "D_CMD_OPEN").toString(), 
                  KeyStroke.getKeyStroke("control O"));        
    	menuBuilder.addLeaf("/object/open", "/object/create", cmdOpen);
        
        Command cmdCopy = new LateCommand("com.sap.aii.ib.gui.operations.MainCopyCommand",
                new MainCopyEnabler(),
                ToolkitIcons.COPY_OBJECT, 
                new BabelMessage(RB_CMD + "T_CMD_CBOBJECTCOPY").toString(),
                new BabelMessage(RB_CMD + "D_CMD_CBOBJECTCOPY").toString(), 
                KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
    	menuBuilder.addLeaf("/object/copy", "/object/open", cmdCopy);    
        
        Command cmdDelete = new LateCommand("com.sap.aii.ib.gui.operations.MainDeleteCommand",
                new MainDeleteEnabler(),                      
                ToolkitIcons.DELETE, 
                new BabelMessage(RB_CMD + "T_CMD_DELETE").toString(), 
                new BabelMessage(RB_CMD + "D_CMD_DELETE").toString(), 
                KeyStroke.getKeyStroke("control D"));

        Command cmdCrossReference = 
                new LateCommand("com.sap.aii.ib.gui.editor.MenuCrossReferenceCommand", 
                        new CrossReferenceEnabler(),  
                        XiIcons.WHERE_USED_LIST, 
                        new BabelMessage( RB_EDIT + "T_CMD_CROSSREF").toString(),
                        new BabelMessage( RB_EDIT + "D_CMD_CROSSREF").toString(),
                        null);

        // The same command objects are registered both with the frame padding's
        // navigation-selection group and in the menus; the cast requires the window manager's
        // padding to be a FramePaddingBase.
        CommandGroup navSelectionCmdGroup =  
            ((FramePaddingBase) getWindowManager().getFramePadding()).getNavSelectionCmdGroup();
        navSelectionCmdGroup.registerCommand(cmdOpen);
        navSelectionCmdGroup.registerCommand(cmdCopy);
        navSelectionCmdGroup.registerCommand(cmdDelete);
        navSelectionCmdGroup.registerCommand(cmdCrossReference);

    	// Delete is anchored after copy, followed by separator "/object/sep2".
    	menuBuilder.addLeaf("/object/delete", "/object/copy", cmdDelete);
    	menuBuilder.addSeparator("/object/sep2", "/object/delete");        
        
        // add search and cross reference menu 
        menuBuilder.addLeaf("/object/search", "/object/sep_02",
        		new LateCommand("com.sap.aii.ib.gui.operations.OpenSearchHelpCommand", 
                SearchView.SEARCH_ICON, 
                new BabelMessage(RB_SEARCH + "SEARCH_TITLE_LABEL").toString(), 
                new BabelMessage(RB_SEARCH + "SEARCH_DESCRIPTION").toString(), 
                KeyStroke.getKeyStroke("ctrl F")));
    	// Search, which uses Ctrl+F, is anchored at "/object/sep_02"; cross reference follows
    	// search, and a separator follows cross reference.
    	menuBuilder.addLeaf("/object/xref", "/object/search", cmdCrossReference);
    	menuBuilder.addSeparator("/object/sep_01", "/object/xref");
    		
    }
    
    /**
     * Only called in developer mode; the folder is placed after "/tools", and all entries except
     * the first use literal labels.
     */
    private void addDefToolsMenu(MenuBuilder menuBuilder) throws MenuBuilderException {
        // devtools menu
        menuBuilder.addFolder("/devtools", "/tools",
                            new BabelMessage(RB + "MENU_DEVTOOLS").toString());
        
        menuBuilder.addLeaf("/devtools/test",  
                new LateCommand("com.sap.aii.ib.gui.operations.SimulateBrokenConnectionCommand",
                ToolkitIcons.ICON_DISCONNECT, 
                new BabelMessage(ApplicationBase.RB_OP + "XMIT_SIM_BROKEN").toString(), 
                new BabelMessage(ApplicationBase.RB_OP + "XTOL_SIM_BROKEN").toString(), 
                null) );

        menuBuilder.addLeaf("/devtools/1024",
                new LateCommand("com.sap.aii.utilxi.swing.framework.cmd.SetTo1024x768",
                      null,
                "1024x768",
                "Sets the IB Frame to 1024x768", null) );

        menuBuilder.addLeaf("/devtools/800",
                new LateCommand("com.sap.aii.utilxi.swing.framework.cmd.SetTo800x600",
                      null,
                "800x600",
                "Sets the IB Frame to 800x600", null) );

        menuBuilder.addLeaf("/devtools/exception",
                new LateCommand("com.sap.aii.ib.gui.misc.TestExceptionCommand",
                      null,
                "Test Exception Dialog",
                "Test Exception Dialog", null) );
        
        menuBuilder.addLeaf("/devtools/aiiproperties",
                new LateCommand("com.sap.aii.ib.gui.operations.devtools.RefreshAIIPropertiesCommand",
                      null,
                "Refresh AII Properties",
                "Refresh AII Properties in local testmode", null) );
    }

	/**
	 * Each link is compared with the document of every open container. A document whose key equals
	 * the link is added only once. A null array gives an empty result.
	 */
	public Document[] getDocumentsForLinks(Link[] myLinks) {
		DocumentContainer[] dcs = getDocumentContainers();
	    Vector result = new Vector();
		if (myLinks != null)
		{
		for (int i=0; i<myLinks.length; i++)
		{
	        Link link = myLinks[i];

            for (int j=0; j<dcs.length; j++)
		    {
                Document doc = dcs[j].getDocument();

                if (doc != null)
                {
                    if (doc.isDocumentKeyEqual(link))
                        if (!result.contains(doc))
                            result.add(doc);
    				
                    // XiDocuments also match a link in two indirect ways: through their
                    // documentation document and through their change-management data.
                    if (doc instanceof XiDocument)
                    {
                    	XiDocument xidoc = (XiDocument)doc;
    					XiDocumentClassInfo cl = (XiDocumentClassInfo)xidoc.getClassInfo();
                        // When the class has long documentation and the document's documentation
                        // key equals the reference by key and context, the documentation document
                        // is added if its own key also matches the link.
                        if (cl.hasLongDocumentation() && link instanceof XiReference)
                        {
                        	XiReference ref = ((XiDocument)doc).getDocumentationKey();                        
	    	                if (ref != null && ref.equalsKeyAndContext((XiReference)link))
    	    	            {
    	                        DocuDocument ddoc = ((XiDocument)doc).getDocumentationDocument();
    	                        if (ddoc != null && ddoc.isDocumentKeyEqual(link))
    	                            result.add(ddoc);
    	                    }
                        }
                        //check for ChangeManagement Document(MME_CA_DOCUMENT)
                        if (cl.hasCMData() && link instanceof XiReference)
    					{
                        	// A reference of type MME_CA that equals the object reference of the
                        	// document's change-management data selects the owning document, which
                        	// is added only if it is not already listed.
                        	if ( link.getTypeId().equals( XiTypeId.MME_CA) )
                        	{
                        		XiReference ref = (XiReference)link;
                        		XiReference mmeCaRef = 
                        			xidoc.getCMDataHandler().getObjectReference();
                        		if (ref.equalsKeyAndContext(mmeCaRef) && !result.contains(doc) )
                        			result.add(doc);
                        	}
                        }
                    }
                }
		    }
		}
		}
		// The untyped Vector is turned into a Document array; its order follows the links first
		// and the containers second.
		return (Document[])result.toArray(new Document[0]);
	}

    /**
     * Debug listing on the error stream: one line per listener with its class name and, for
     * document containers and conflict-resolution states, the document title or "doc=null".
     */
    public void printFrameworkListenerList() {
  		printDebugInfo("FrameworkListeners:");
    	FrameworkListener[] list = getFrameworkListeners();
        for ( FrameworkListener l : list) {
        	String desc = l.getClass().getName();
            	if (l instanceof DocumentContainer){
            		DocumentContainer dc = (DocumentContainer)l;
                	if (dc.getDocument() == null) 
                		desc += " doc=null";
                	else
                    	desc+= " doc="+dc.getDocument().getTitle();           		
            	} else if (l instanceof ConflictResolutionState) {
            		ConflictResolutionState crs = (ConflictResolutionState)l;
                	if (crs.getDocument() == null) 
                		desc += " doc=null";
                	else
                    	desc+= " doc="+crs.getDocument().getTitle();           		
            	}
            	printDebugInfo("  " + desc);
        	}
    }	
	
	/**
	 * implementing application specific behaviour for openCommand()
	 * Case descending hierarchy of inner objects (to be able to obtain parent
	 * object and dock inner object to editor of parent object)
	 */
	public Object[] mapParametersForOpenCommand(Object key, NavigationTarget navTarget)
	{
		if (key != null && key instanceof XiReference)
		{
			Object[] parameters = null;
			XiReference ref = (XiReference)key;		
			
		    // Type information comes from the type service. While the type is an inner object, the
		    // root key is computed from the original reference and its type is looked up. The
		    // first non-inner type returns the root reference in the original context plus an
		    // InnerLinkNavigationTarget for the inner reference, so the given navTarget is ignored
		    // in this case.
		    XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().
									     getTypeInformation(ref.getTypeId());
		    // case key is a inner object key
		    while(typeInfo.isInnerObject())
		    {
				XiKey pkey = typeInfo.getInnerObjectKeyCalculation().getKeyOfRootObject(ref);				
		    	
		    	typeInfo = TypeServiceProvider.getTypeService().
		    	           getTypeInformation(pkey.getTypeId());
		    	
		    	if ( !typeInfo.isInnerObject() )
		    	{		    		
		    		XiReference parentRef = XiReference.Factory.getInstance(pkey, ref.getContext());		    		
		    		parameters = new Object[] {parentRef, new InnerLinkNavigationTarget(ref)};		    		
		    		return parameters;
		    	}
		    }
		    // end of hierarchy-loop
		}
		
		// Keys that are not references, and references whose type is not an inner object, use the
		// superclass mapping.
		return super.mapParametersForOpenCommand(key, navTarget);		
	}
	
	
	private static void printDebugInfo(Object pValue) {
		// Debug output goes to IbSystem.err, not to the logger.
		IbSystem.err.println( pValue);
	}	
}
