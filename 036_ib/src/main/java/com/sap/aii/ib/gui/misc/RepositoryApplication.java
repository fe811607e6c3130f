/*
 * Starts the repository client and defines its application. main prepares the start-up and
 * registers the personalization resources and the three navigation cards for objects, change lists
 * and transports. It then creates the application and calls login with the routing information
 * taken from the arguments. After the login, startApplication registers the document classes,
 * operations and folder manipulator once, starts the script server under the application id, and
 * then continues with the base start. The main window puts the registered navigation beside the
 * documents, and the tools menu gains export and import entries.
 */
package com.sap.aii.ib.gui.misc;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.gui.editor.CrossReferenceDocument;
import com.sap.aii.ib.gui.editor.CrossReferenceView;
import com.sap.aii.ib.gui.editor.XiDocumentClassInfo;
import com.sap.aii.ib.gui.editor.changelist.ChangeListCreatePanel;
import com.sap.aii.ib.gui.editor.changelist.ChangeListDocument;
import com.sap.aii.ib.gui.editor.changelist.ChangeListView;
import com.sap.aii.ib.gui.folder.FolderCreatePanel;
import com.sap.aii.ib.gui.folder.FolderDocument;
import com.sap.aii.ib.gui.folder.FolderView;
import com.sap.aii.ib.gui.nav.BaseChangelistResource;
import com.sap.aii.ib.gui.nav.ChangeListCard;
import com.sap.aii.ib.gui.nav.FolderInplaceManipulationService;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.ib.gui.nav.ObjectTreeCard;
import com.sap.aii.ib.gui.nav.TransportCard;
import com.sap.aii.ib.gui.operations.InternalOperationsServiceCrossReference;
import com.sap.aii.ib.gui.operations.InternalOperationsServiceOpen;
import com.sap.aii.ib.gui.operations.InternalOperationsServiceStartCreateItem;
import com.sap.aii.ib.gui.operations.OperationsServiceProvider;
import com.sap.aii.ib.gui.operations.RepositoryOperationsServiceCL;
import com.sap.aii.ib.gui.personalization.FavouritesResource;
import com.sap.aii.ib.gui.script.ScriptException;
import com.sap.aii.ib.gui.script.ScriptServerFactory;
import com.sap.aii.ib.gui.personalization.NavigationResource;
import com.sap.aii.ib.gui.search.RepositorySearchView;
import com.sap.aii.ib.gui.search.SearchDocument;
import com.sap.aii.ib.gui.search.SearchResource;
import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.IFramePadding;
import com.sap.aii.utilxi.swing.framework.LateCommand;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;
import com.sap.aii.utilxi.swing.framework.navigation.core.INavigationService;
import com.sap.aii.utilxi.swing.framework.personalization.AppearanceResource;
import com.sap.aii.utilxi.swing.framework.personalization.F4HelpResource;
import com.sap.aii.utilxi.swing.framework.personalization.GeometryResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.framework.personalization.TableResource;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.WorkItem;

import java.awt.Component;

import java.util.ArrayList;

/**
 * The builder client's repository application and its start: it prepares the client's start-up
 * properties, creates the application and shows the login screen, which connects to the server
 * named by the settings com.sap.aii.connect.repository.*.
 * Start: java -cp ... com.sap.aii.ib.gui.misc.RepositoryApplication
 */
public class RepositoryApplication extends ApplicationBase {

	/**
	 * Identifies this application to the personalization manager, the login and the script server.
	 */
	private static final String APPLICATION_ID = "REPOSITORY";

	/**
	 * Prefix of the resource keys; the trailing dot lets a key name be appended directly, as in
	 * the title and navigation texts.
	 */
	private static final String RB_NAME = "com.sap.aii.ib.gui.misc.rb_appl.";

	protected BabelMessage getApplTitleWithoutSuffix() {
		return new BabelMessage(RB_NAME + "TITLE_REPOSITORY");
	}

	public String getApplicationTitle() {
		// The title is the resource text followed by the instance suffix from the base class.
		return getApplTitleWithoutSuffix().toString() + getInstanceIdSuffix();
	}

	/** the main window: the navigation of the registered cards beside the documents */
	public IFramePadding createFramePadding() {
		// Both the navigation service and its component come from the provider, so the cards
		// registered in main are what the window shows.
		return new FramePaddingBase() {
			public INavigationService getNavigationService() {
				return NavigationServiceProvider.getNavigationService();
			}

			public Component createNavigationComponent() {
				return getNavigationService().getNavigationComponent();
			}
		};
	}

	/** the tools menu also exports objects with the transport wizard and imports transport files */
	public void addMenuNodes(MenuBuilder menuBuilder) throws MenuBuilderException {
		super.addMenuNodes(menuBuilder);
		// The export command is given by class name together with its icon, title and description;
		// the second path names the transport search entry it is placed against.
		menuBuilder.addLeaf("/tools/export", "/tools/searchtransport", new LateCommand(
				"com.sap.aii.ib.gui.transport.OpenTransportCommand", XiIcons.EXPORT,
				RB_all.TITLE_OPENREPTRANSPORT.toString(),
				BabelMessage.createString("com.sap.aii.ib.gui.tools.transport.rb_transport.EXPORT_DESCRIPTION"), null));
		// The import entry is placed against the export entry added just before, so these two
		// calls keep this order.
		menuBuilder.addLeaf("/tools/import", "/tools/export", new LateCommand(
				"com.sap.aii.ib.gui.operations.RepositoryContentImportCommand", XiIcons.IMPORT,
				BabelMessage.createString("com.sap.aii.ib.gui.tools.transport.rb_transport.IMPORT_MENUITEM_TITLE_REP"),
				BabelMessage.createString("com.sap.aii.ib.gui.tools.transport.rb_transport.IMPORT_DESCRIPTION"), null));
	}

	/**
	 * after the login, when the client's start-up entry has registered the types: the object types,
	 * and the script server through which other client instances open objects in this one
	 */
	public void startApplication() {
		// A registered folder type shows that registration has already run, so a second start
		// neither registers again nor starts a second script server.
		if (getDocumentClassInfoForType(XiTypeId.FOLDER) == null) {
			registerDocumentClasses();
			try {
				// If the script server cannot start, the error is logged and the start goes on
				// without it.
				ScriptServerFactory.newInstance(this, APPLICATION_ID);
			} catch (ScriptException e) {
				log.error("IBF.clntlib.005255", "script server not started", e);
			}
		}
		// The base start runs whether or not the registration ran here.
		super.startApplication();
	}

	/**
	 * the object types that the create dialog offers and the editors that open them (folders, change
	 * lists), the views of the search and where-used documents; the operations of their navigation items (open, where-used, a folder created beside a
	 * folder, the change lists' submit, revert and transport) and the manipulator that creates folders in the navigation tree
	 */
	public void registerDocumentClasses() {
		// Same guard as in startApplication, so a call after registration has run does nothing.
		if (getDocumentClassInfoForType(XiTypeId.FOLDER) == null) {
			// Folders are creatable, editable, deletable and checkable; change lists, registered
			// next, are only creatable and editable.
			registerDocumentClass(new XiDocumentClassInfo(new XiCategoryInfo(XiTypeId.FOLDER,
					new BabelMessage(RB_NAME + "NAV_OBJECTS").toString(), 1D), FolderDocument.class.getName(),
					FolderView.class.getName(), FolderCreatePanel.class.getName(), DocumentClassInfo.IS_CREATABLE
							| DocumentClassInfo.IS_EDITABLE | DocumentClassInfo.IS_DELETABLE
							| DocumentClassInfo.IS_CHECKABLE, XiTypeId.FOLDER, 1D));
			registerDocumentClass(new XiDocumentClassInfo(versionControlCategory, ChangeListDocument.class.getName(),
					ChangeListView.class.getName(), ChangeListCreatePanel.class.getName(), DocumentClassInfo.IS_CREATABLE
							| DocumentClassInfo.IS_EDITABLE, XiTypeId.CHANGELIST, 1D));
			// The search and where-used documents get only a document and a view class, with the
			// remaining class names null and no flags.
			registerDocumentClass(new DocumentClassInfo(SearchDocument.class.getName(),
					RepositorySearchView.class.getName(), null, null, 0));
			registerDocumentClass(new DocumentClassInfo(CrossReferenceDocument.class.getName(),
					CrossReferenceView.class.getName(), null, null, 0));
			// Open applies to folders and change lists, where-used and create-item only to
			// folders, and the change list operations only to change lists.
			XiTypeId[] folders = { XiTypeId.FOLDER };
			OperationsServiceProvider.registerService(new XiTypeId[] { XiTypeId.FOLDER, XiTypeId.CHANGELIST },
					new InternalOperationsServiceOpen());
			OperationsServiceProvider.registerService(folders, new InternalOperationsServiceCrossReference());
			OperationsServiceProvider.registerService(folders, new InternalOperationsServiceStartCreateItem());
			OperationsServiceProvider.registerService(new XiTypeId[] { XiTypeId.CHANGELIST },
					new RepositoryOperationsServiceCL());
			// The manipulator is registered by class name for the folder type; the object tree
			// card asks for it by that type when its navigation starts.
			NavigationServiceProvider.registerInplaceManipulator(XiTypeId.FOLDER,
					FolderInplaceManipulationService.class.getName());
		}
	}

	/** the personalization resources that the main window, its navigation and search read */
	public static void registerResources() {
		// The two arrays are paired by index: each name is registered with the class at the same
		// position, so both must keep the same length and order. The change list resource, for
		// example, is registered under the name ChangelistResource.
		Class<?>[] resources = { AppearanceResource.class, GeometryResource.class, TableResource.class,
				FavouritesResource.class, NavigationResource.class, BaseChangelistResource.class, SearchResource.class,
				F4HelpResource.class };
		String[] names = { "AppearanceResource", "GeometryResource", "TableResource", "FavouritesResource",
				"NavigationResource", "ChangelistResource", "SearchResource", "F4HelpResource" };
		// The manager instance for this application id is obtained before any resource is
		// registered.
		PersonalizationManager.getInstance(APPLICATION_ID);
		for (int i = 0; i < names.length; i++) {
			PersonalizationManager.registerResource(names[i], resources[i].getName());
		}
	}

	public static void main(String[] args) {
		// Start-up preparation runs first, before resources, navigation cards or login.
		prepareStartup(ApplicationComponent.TypeIds.REPOSITORY_WSCLIENT);
		registerResources();
		// Each card is registered with its presentation, its id, a number (1, 2 and 3 here) and
		// its class name.
		NavigationServiceProvider.registerNavigation(new PresentationSet(null,
				new BabelMessage(RB_NAME + "NAV_OBJECTS"), null, null), ObjectTreeCard.ID, 1,
				ObjectTreeCard.class.getName());
		NavigationServiceProvider.registerNavigation(new PresentationSet(null,
				new BabelMessage(RB_NAME + "NAV_CHANGELISTS"), null, null), ChangeListCard.ID, 2,
				ChangeListCard.class.getName());
		NavigationServiceProvider.registerNavigation(new PresentationSet(null,
				new BabelMessage(RB_NAME + "NAV_TRANSPORTS"), null, null), TransportCard.ID, 3,
				TransportCard.class.getName());
		// The login gets the application id, the title with its suffix, an empty work-item list
		// and the routing information extracted from the arguments.
		RepositoryApplication application = new RepositoryApplication();
		application.login(APPLICATION_ID, application.getApplicationTitle(), new ArrayList<WorkItem>(), null, null,
				extractRoutingInfo(args));
	}
}
