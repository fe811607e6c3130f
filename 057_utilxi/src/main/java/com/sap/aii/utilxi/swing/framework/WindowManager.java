package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.IbSystem;
import com.sap.aii.utilxi.swing.framework.cmd.CloseAllCommand;
import com.sap.aii.utilxi.swing.framework.cmd.CloseAllOthersCommand;
import com.sap.aii.utilxi.swing.framework.cmd.CloseContainerCommand;
import com.sap.aii.utilxi.swing.framework.cmd.CopyPasteCommandGroup;
import com.sap.aii.utilxi.swing.framework.cmd.ExitCommand;
import com.sap.aii.utilxi.swing.framework.cmd.NavigateBackCommand;
import com.sap.aii.utilxi.swing.framework.cmd.NavigateForwardCommand;
import com.sap.aii.utilxi.swing.framework.personalization.FavouriteManager;
import com.sap.aii.utilxi.swing.framework.personalization.GeometryResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;
import com.sap.aii.utilxi.swing.toolkit.uniframe.UniFrame;
import com.sap.aii.utilxi.swing.toolkit.uniframe.UniFrameEvent;
import com.sap.aii.utilxi.swing.toolkit.uniframe.UniFrameFactory;
import com.sap.aii.utilxi.swing.toolkit.uniframe.UniFrameListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.TabbedPaneUI;

/**
 * The class represents the Window manager stuff.
 * It keeps a navigation history so that the user can go back/forth through the visited documents.
 */
public class WindowManager {

    
    //==============================================================================================
    //                                      constants
    //==============================================================================================

    public static final boolean PRINT_DEBUG_INFO = false;

    /**
     * Identifies the window menu a menu node belongs to. The default window menu is added in every
     * window.
     */
    public static final String DEFAULT_MENU = "DefaultMenu";

    /**
     * Identifies the window menu a menu node belongs to. The window menu is added in windows showing
     * document related controls.
     */
    public static final String REPOSITORY_MENU = "RepositoryMenu";

    /**
     * Identifies the window menu a menu node belongs to. The window menu is added in windows showing
     * directory related controls.
     */
    public static final String DIRECTORY_MENU = "DirectoryMenu";

    //==============================================================================================
    //                                 private constants
    //==============================================================================================

    /** logger */
    private static final Logger log = Logger.getLogger(WindowManager.class.getName());

    /** prototype used to call Vector.toArray() */
    private static final DocumentContainer[] dcArrayProto = new DocumentContainer[0];

    //==============================================================================================
    //                                       fields
    //==============================================================================================

    private Application application;

    /**
     * This context can be returned by getExecutionContext() for components that aren't part of a
     * container (e.g. the main frame).
     */
    protected IExecutionContext mainContext;

    /**
     * The IDE's main frame
     */
    private JFrame mainJFrame;

    /**
     * The UniFrame of the IDE's main frame 
     */
    protected UniFrame mainUniFrame;

    /**
     * The content pane of the proeject mainUniFrame
     */
    private JPanel mainContentPane;

    /** holds the main menue mnemonics */    
    private char[] mainMenuMnemonics;

    /** copy paste group of the main menu 
     * (working on the selected component)*/
    private CopyPasteCommandGroup mainCopyPasteGroup;

    /** the FramePadding implementation provided by the app-developer. */
    private IFramePadding ifp;

    /**
     * The desktop container in the center of IDEs main frame. This can be a JPanel instance if the
     * framework's default implementation is used.
     */
    private Component padding;

    /**
     * Container for desktop insertion. Used to add additional components, such as process
     * monitoring windows etc.
     */
    private Container desktopInsertionPoint;

    /**
     * Constraints used to add additional components, such as process monitoring windows etc.
     */
    private Object desktopInsertionConstraints;

    /**
     * Listens to events of the IDE's main window.
     */
    private MainUniFrameListener mainUniFrameListener;

    /** 
     *  prevents onChange() from updating navigation history
     *  used if old tab is removed
     */
    boolean ignoreChangeForNavHistory = false;

    /** 
     * The navigation history 
     */
    protected NavHistory navHistory = new NavHistory();

    /** holds the navHistory commands */    
    protected CommandGroup navHistoryCmdGroup = new CommandGroup();

    /**
     * All document containers registered in all windows.
     */
    private Vector containers = new Vector();

    /**
     * Application command group contained commands valid component independent
     */
    private CommandGroup applCmdGroup = new CommandGroup();

    /**
     * Container commands
     */
    private CommandGroup contCmdGroup = new CommandGroup();

    /**
     * Registered activities. A mapping UniFrame -> ActivityContainer.
     */
    private WeakHashMap<UniFrame, ActivityContainer> activityMap = new WeakHashMap<UniFrame, ActivityContainer>();

    /**
     * The JTabbedPathe used for docked document containers
     */
    private JTabbedPane tabbedPane;

    /**
     * List of the DC wrappers managed by the window manager (FrameDCWrapper or
     * TabstripDCWrapper instances).
     */
    private Vector dcWrappers = new Vector();

    /**
     * The JTabbedPane component that's currently selected. This field holds null if there's no
     * selected tab.
     */
    private Component selectedTabComponent;

    /**
     * The document container corresponding to the currently selected tab.
     */
    protected DocumentContainer selectedTabDC;

    /**
     * The UniFrame that has been selected before the currently selected one.
     */
    private UniFrame previouslySelectedUniFrame;

    /**
     * Reference to the centralized GeometryResource instance.
     */
    protected GeometryResource geometry;

    private MenuBuilder menuBuilder;

    /** The menu bar of the main frame */
    JMenuBar menuBar;

    /** The tool bar of the main frame */
    JToolBar toolBar;

    private WindowManager() {
    } // not used

    //==============================================================================================
    //                                       constructor
    //==============================================================================================

    /**
      * Creates a window manager for the specified application. The main window is created
      * later by createMainFrame().
      * 
      * @param application
      *            The application.
      */
    public WindowManager(Application application) {
        super();
        this.application = application;
    }

    //==============================================================================================
    //                                       public accessors
    //==============================================================================================

    Application getApplication() {
        return application;
    }

    public JFrame getMainJFrame() {
        return mainJFrame;
    }
    
    /**
     * retrieves a clone of the main menu mnemonics
     */
    public char[] getMainMenuMnemonics() {
        // A copy is returned, so callers cannot change the stored mnemonics; this fails if
        // createMainFrame() has not run yet.
        return mainMenuMnemonics.clone();
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    public DocumentContainer[] getDocumentContainers() {
        // toArray with a typed prototype gives a DocumentContainer[] snapshot; later changes to
        // containers do not affect it.
        return (DocumentContainer[])containers.toArray(dcArrayProto);
    }

    /** Does nothing. */
    public void activateMenu(String string) {
    }
    
    //==============================================================================================
    //                               MainUniFrameListener
    //==============================================================================================

    class MainUniFrameListener implements UniFrameListener, ComponentListener {
        /**
         * The invokation of this listener method triggers the shutdown process so that the user
         * cannot prevent the close process.
         * 
         * @param e
         *            The corresponding UniFrame event.
         */
        public void uniFrameCloseTriggered(UniFrameEvent e) {
            // Closing the main window always runs the exit command; the close itself is not vetoed
            // here.
            mainContext.executeSafe(new ExitCommand());
        }

        public void uniFrameActivated(UniFrameEvent e) {
            onChange(e);
        }

        public void uniFrameIconified(UniFrameEvent e) {
        }

        public void uniFrameDeiconified(UniFrameEvent e) {
        }

        public void uniFrameDeactivated(UniFrameEvent e) {
        }

        public void uniFrameDisposed(UniFrameEvent e) {
        }

        public void componentResized(ComponentEvent e) {
            // Using null always yields mainContext, whose target is the selected tab container.
            IExecutionContext ctx = getDefaultExecutionContext(null);
            DocumentContainer currentDc = ctx.getTargetDC();

            if (geometry != null)
                geometry.setGeometryBounds(GeometryResource.ID_APPLICATION_MAIN_WINDOW, 0, e.getComponent()
                        .getBounds());
            // if the navigation area is not shown, set the divider
            // to 0 to utilize all space available for list/edit
            if (ifp != null && !ifp.getNavigationShown())
                ((JSplitPane) ifp.getPadding()).setDividerLocation(0);

            // The protocol area is hidden again after a resize when its container says it is not
            // shown, since layout may have revealed it.
            if (currentDc != null && currentDc.getDCWrapper() != null && !currentDc.isProtocolAreaShown())
                currentDc.getDCWrapper().displayProtocolArea(false);
        }

        public void componentMoved(ComponentEvent e) {
            if (geometry != null)
                geometry.setGeometryBounds(GeometryResource.ID_APPLICATION_MAIN_WINDOW, 0, e.getComponent()
                        .getBounds());
        }

        public void componentHidden(ComponentEvent e) {
        }

        public void componentShown(ComponentEvent e) {
        }
    }

    //============================================================================================== 
    //  Main frame creation
    //============================================================================================== 

    /**
     * Creates the framework main window with contained components.
     */
    public void createMainFrame() {
        // The main frame is built only once; a second call keeps the existing frame and only logs
        // a warning.
        if (mainJFrame != null) {
            log.warning("createMainFrame() called twice");
            return;
        }

        // create Frame and UniFrame and add a listener to the UniFrame.
        mainJFrame = new JFrame();

        // listener shall close splash screen when window has been added the first time
        mainJFrame.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                getApplication().closeSplashScreen();
            }
        });

        // The UniFrame wraps the JFrame created above; the two stay paired for the application's
        // lifetime and getDefaultExecutionContext compares against mainJFrame.
        mainUniFrame = UniFrameFactory.createUniFrame(mainJFrame);

        mainCopyPasteGroup = new CopyPasteCommandGroup(mainJFrame);

        // load geometry info
        geometry = (GeometryResource)PersonalizationManager.getResource("GeometryResource");
        // Without a stored personalization resource, a fresh GeometryResource supplies the main
        // frame bounds.
        if (geometry == null)
            geometry = new GeometryResource();

        // create the execution context. Basically it is a dummy that does nothing but offering
        // method overloadings to be able in a "generic" application context to
        // different types (directly: IExecutionContext; indirectly:
        // DocumentContainer and ActivityContainer.)
        mainContext = new ExecutionContext(application, mainJFrame) {
            public DocumentContainer getTargetDC() {
                return selectedTabDC;
            }

            public ActivityContainer getTargetAC() {
                return null;
            }
        };

        mainUniFrameListener = new MainUniFrameListener();
        mainUniFrame.addUniFrameListener(mainUniFrameListener);
        mainUniFrame.addComponentListener(mainUniFrameListener);

        // prepare UniFrame for display
        mainUniFrame.setTitleIcon(application.getApplicationIcon());
        mainUniFrame.setTitleText(application.getApplicationTitle());

        mainContentPane = (JPanel)mainUniFrame.getContentPane();
        mainContentPane.setLayout(new BorderLayout());

        // get the IFramePadding implementation from the application
        ifp = application.createFramePadding();
        // With a padding implementation, tabs go into its insertion point; without one, the tab
        // panel fills the main content pane centre directly.
        if (ifp != null) {
            ifp.setExecutionContext(mainContext);

            // get the desktop container used to display container relevant information
            // (list page and details area).
            padding = ifp.getPadding();
            mainContentPane.add(padding, BorderLayout.CENTER);
            desktopInsertionPoint = ifp.getInsertionPoint();
            desktopInsertionConstraints = ifp.getInsertionConstraints();
        } else {
            padding = null;
            desktopInsertionPoint = mainContentPane;
            desktopInsertionConstraints = BorderLayout.CENTER;
        }

        // add common menu and toolbar stuff (shown in every window)
        menuBuilder = new MenuBuilder(mainContext);

        // Failing application menu contributions are only logged, so the main frame still opens
        // with whatever nodes were added.
        try {
            application.addMenuNodes(menuBuilder);
        } catch (Exception e) {
            log.error("IBF.lib_gui.005260", "Cannot add menu nodes", e);
        }

        // build menu and toolbar
        menuBar = menuBuilder.createMenuBar();
        toolBar = menuBuilder.createToolBar();
        mainMenuMnemonics = menuBuilder.getTopLevelMnemonics();
        mainUniFrame.setJMenuBar(menuBar);
        mainContentPane.add(toolBar, BorderLayout.NORTH);

        // add tabbed pane used to display docked document containers
        JPanel tabPanel = new JPanel(new BorderLayout()) {
            public boolean isFocusable() {
                return false;
            }
        };
        tabPanel.add(createTabArea(), BorderLayout.CENTER);
        desktopInsertionPoint.add(tabPanel, desktopInsertionConstraints);
        // set main window location and dimension, and make it visible
        Rectangle bounds = getMainFrameBounds();
        mainUniFrame.setBounds(bounds);
        mainUniFrame.setVisible(true);
        FavouriteManager.getInstance().applicationStarted();

        // toFront is deferred until pending events, including the window opening, have been
        // processed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                mainUniFrame.toFront();
            }
        });

        // fire function used to initialize the editor panel framework
        EditorFrameworkSupport.getInstance().fireEditorPanelOpened();
    }

    public void refreshToolbar() {
        // Both menu bar and toolbar are rebuilt from the same MenuBuilder, so menu nodes added
        // after startup show up in both.
        menuBar = menuBuilder.createMenuBar();
        mainUniFrame.setJMenuBar(menuBar);

        // replace the toolbar with a newly built one
        mainContentPane.remove(toolBar);
        toolBar = menuBuilder.createToolBar();
        mainContentPane.add(toolBar, BorderLayout.NORTH);
        mainContentPane.revalidate();
    }
    
    //============================================================================================== 
    //  Tabulator handling
    //============================================================================================== 

    /**
     * @return The implementation of the IFramePadding interface.
     */
    public IFramePadding getFramePadding() {
        return ifp;
    }

    /**
     * Creates a JTabbedPane and adds listeners to it.
     * 
     * @return The created component.
     */
    private JComponent createTabArea() {
        tabbedPane = new JTabbedPane();
        tabbedPane.setTabPlacement(SwingConstants.BOTTOM);

        // update the selection state when a new tab is selected
        ChangeListener tabChangeListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                onChange(null);
            }
        };
        // use the JTabbedPane's model to get a change when a tab is inserted or removed.
        tabbedPane.getModel().addChangeListener(tabChangeListener);

        MouseListener tabMouseListener = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                mouseEvent(e);
            }

            public void mouseReleased(MouseEvent e) {
                mouseEvent(e);
            }

            private void mouseEvent(MouseEvent e) {
                // Checked on both press and release because the popup trigger fires on press on
                // some platforms and on release on others.
                if (e.isPopupTrigger()) {
                    showTabbedPanePopup(e.getComponent(), e.getX(), e.getY());
                }
            }
        };
        tabbedPane.addMouseListener(tabMouseListener);

        // init DnD
        DataTarget.makeDefaultDropTarget(tabbedPane, new DndDefaultTarget(mainContext, getApplication(), true));

        return tabbedPane;
    }

    /**
     * Invoked when a UniFrame was activated or the tab selection changed; updates the
     * navigation history and the command enabling.
     */
    void onChange(UniFrameEvent e) {
        // if the event was in a UniFrame, set it as the new current one
        if (e != null) {
            UniFrame newUniFrame = e.getUniFrame();
            // this happens if uniframe was created:
            //   new uniframe sets focus and fires uniFrameActivated
            if (newUniFrame != null && newUniFrame != previouslySelectedUniFrame) {
                if (newUniFrame == mainUniFrame) {
                    previouslySelectedUniFrame = mainUniFrame;
                    // Returning to the main frame re-selects the selected tab's container in the
                    // history; with no selected tab, nothing is recorded.
                    if (!ignoreChangeForNavHistory && selectedTabComponent != null)
                        navHistory.select(selectedTabDC);
                } else {
                    DocumentContainer dc = findDocumentContainer(newUniFrame);
                    // Only frames that wrap a document container are remembered; activity frames
                    // and unknown frames leave previouslySelectedUniFrame unchanged.
                    if (dc != null && dc.getDCWrapper() instanceof FrameDCWrapper) {
                        previouslySelectedUniFrame = newUniFrame;
                        if (!ignoreChangeForNavHistory)
                            navHistory.select(dc);
                    }
                }
            }
            // update the enabling of the navigation commands
            navHistoryCmdGroup.updateEnabling();
        }

        // This part also runs for tab-model events (e == null): it only acts when the selected tab
        // component actually changed, so repeated events for the same tab are ignored.
        Component newComponent = tabbedPane.getSelectedComponent();
        if (newComponent != selectedTabComponent) {
            selectedTabComponent = newComponent;
            TabstripDCWrapper dcWrapper = findTabstripDCWrapper(selectedTabComponent);
            if (dcWrapper != null) {
                selectedTabDC = dcWrapper.getContainer();
                // While a tab is being removed (flag set by removeDCWrapper), the selection still
                // follows the tab pane, but history and document-selected notifications are
                // skipped.
                if (!ignoreChangeForNavHistory) {
                    navHistory.select(selectedTabDC);
                    // update enabling of navigation history commands
                    navHistoryCmdGroup.updateEnabling();
                    // fire event to set document explorer on active docment
                    if (selectedTabDC.getDocument() != null) {
                        // Listeners get the document key of the newly selected tab container, and
                        // only when that container holds a document.
                        Application.getInstance().notifyFrameworkListeners(
                            new FrameworkListener.Messenger() {
                                public void notify(FrameworkListener listener) {
                                    listener.genericFrameworkEvent(
                                        Application.getInstance(), 
                                        "DOCUMENT_SELECTED", 
                                        selectedTabDC.getDocument().getDocumentKey()
                                    );
                                }
                            });
                    }
                }
            } else {
                // no tab is selected or no dc exists for the selected component
                selectedTabDC = null;
            }
            // update enabling of container commands
            contCmdGroup.updateEnabling();
            // update enabling of application commands 
            applCmdGroup.updateEnabling();
        }
    }

    //------------------------------------------
    //          DC realization methods
    //------------------------------------------

    /**
     * Creates a DC that is either showed in a ionternal JFrame or as a tab in the view tabbedpane.
     * undocked = true creates a DocumentContainer that is showed in a internal JFrame. undocked =
     * false creates a DocumentContainer that is displayed in the tabbed pane Dont use attach/detach
     * of DCWrappers --> findDocumentContainer is not able to find the DocumenContainer that way
     *
     * @param undocked
     *            If <code>true</code> a DC is created that is showed in a therefore internal
     *            JFrame. If <code>false</code> a DC is created that is displayed in the tabbed
     *            pane
     * @return The created DocumentContainer.
     */
    public DocumentContainer createDocumentContainer(boolean undocked) {
        // Each new container is put in containers and registered as a framework listener before it
        // gets a wrapper; removeDocumentContainer undoes both.
        DocumentContainer dc = new DocumentContainer(application);
        containers.add(dc);
        application.addFrameworkListener(dc);

        // attach current DCWrapper and possibly become DCWrapper owner
        if (undocked)
            undockDocumentContainer(dc);
        else
            dockDocumentContainer(dc);

        return dc;
    }

    /**
     * Removes a DocumentContainer from the WindowManager data structures. Closes the DC and
     * removes it.
     *
     * @param container
     *            The DocumentContainer to remove.
     */
    public void removeDocumentContainer(DocumentContainer container) {
        // Looked up by identity-based equals; a container not registered here is only logged and
        // left untouched.
        int i = containers.indexOf(container);
        // shouldn't happen
        if (i < 0) {
            log.warning("The DocumentContainer to remove doesn't exist.");
            return;
        }

        // The listener is deregistered before the wrapper is detached, so the closing container
        // gets no framework events while it is torn down.
        application.removeFrameworkListener(
            (FrameworkListener) containers.elementAt(i));

        // detaches the DCWrapper and removes the container from navHistory
        removeDCWrapper(container, false);

        // the dc is not hold any more in one of our lists
        containers.removeElementAt(i);
    }

    /**
     * @param temporary <code>true</code>: the DCWrapper is removed but activation of the new
     *                  active document container done explicitly by the WindowManager
     */
    private void removeDCWrapper(DocumentContainer container, boolean temporary) {
        // Captured before detaching, because detaching a tab fires model change events that run
        // onChange() and overwrite selectedTabComponent; the old value decides below whether the
        // closed tab was the active one.
        Component previouslySelectedComponent = selectedTabComponent;
        DCWrapper dcWrapper = container.getDCWrapper();

        // ignore the change events fired while the tab is removed
        if  (dcWrapper instanceof TabstripDCWrapper)
            ignoreChangeForNavHistory = true;
        
        container.detachFromDCWrapper();
        
        // Reset unconditionally, so a frame wrapper removal never leaves the flag set; for a frame
        // wrapper it was never raised in the first place.
        ignoreChangeForNavHistory = false;

        dcWrappers.remove(dcWrapper);

        // A temporary removal is part of docking or undocking the same container: it stays in
        // navHistory and keeps its position, and the caller attaches the new wrapper itself.
        if (temporary)
            return;

        // update the lastly recently used container, because it was closed.
        // do it _after_ the used DCWrapper is closed
        boolean activateLru = false;
        if (dcWrapper instanceof TabstripDCWrapper) {
            Component component = ((TabstripDCWrapper) dcWrapper).getTabComponent();
            if (previouslySelectedComponent == component)
                activateLru = true;
        } else {
            // Anything that is not a TabstripDCWrapper is cast to FrameDCWrapper; a container with
            // no wrapper at all (null) would make this cast pass and then fail on getUniFrame().
            FrameDCWrapper fdcw = (FrameDCWrapper) dcWrapper;
            if (fdcw.getUniFrame().isActive())
                activateLru = true;
        }

        // if the closed-tab/window was active remove it from navHistory
        // and use the LRU one to create a valid navHistory
        if (activateLru) {
            // The closed container was the current history entry, so removeCurrent() drops it and
            // yields the entry that becomes current; that one is activated without taking focus
            // (activate(false)), since the user did not pick it.
            DocumentContainer lruDc = (DocumentContainer) navHistory.removeCurrent();
            if (lruDc != null) {
                DCWrapper dcw = lruDc.getDCWrapper();
                if (dcw != null)
                    dcw.activate(false);
            }

            navHistoryCmdGroup.updateEnabling();
        } else {
            // remove the closed-tab/window from the history
            navHistory.remove(container);

            // keep the same focused-tab or activate the active-tab-or-window 
            // from navHistory
            DocumentContainer lruDc = (DocumentContainer) navHistory.getCurrent();
            // The closed container was not active, so the current entry is unchanged and is
            // re-activated with activate(true) to keep focus where the user had it.
            if (lruDc != null) {
                DCWrapper dcw = lruDc.getDCWrapper();
                if (dcw != null)
                    dcw.activate(true);
            }

            navHistoryCmdGroup.updateEnabling();
        }
    }

    /**
     * Is the currently showed document in a tab or not.
     *
     * @return true if the document container is in a tab.
     */
    public boolean isDocked(DocumentContainer container) {
        return (container.getDCWrapper() instanceof TabstripDCWrapper);
    }

    /**
     * Displays the document container in its own frame. Does nothing if the container is
     * already undocked.
     */
    public void undockDocumentContainer(DocumentContainer dc) {
    
        // A container without a wrapper is new: only then is it added to navHistory, and
        // attachToDCWrapper gets false; a re-homed container passes true.
        boolean newDC = (dc.getDCWrapper() == null);
        // A container that already sits in a FrameDCWrapper is left unchanged, which makes
        // repeated calls harmless.
        if (newDC || dc.getDCWrapper() instanceof TabstripDCWrapper) {
            // create and attach a DCWrapper, and also detach relation from current one.
            if (!newDC)
                removeDCWrapper(dc, true);
                
            FrameDCWrapper dcWrapper = new FrameDCWrapper(dc, WindowManager.this);
            // add to navHisroty if new DC was created
            if (newDC)
                navHistory.add(dc); // same behavior as in tabstrip -> activates new DC
            dcWrappers.add(dcWrapper);
                
            dc.attachToDCWrapper(dcWrapper, !newDC);
        }    
    }

    /**
     * Displays the document container in a tab.
     */
    public void dockDocumentContainer(DocumentContainer dc) {
        // create and attach a DCWrapper and detach current one      
        boolean newDC = (dc.getDCWrapper() == null);
        // Mirror of undockDocumentContainer: a container already in a tab is left unchanged.
        if (newDC || dc.getDCWrapper() instanceof FrameDCWrapper) {
            if (!newDC)
                removeDCWrapper(dc, true);
            TabstripDCWrapper dcWrapper = new TabstripDCWrapper(this, dc);
            // add to navHisroty if new DC was created
            if (newDC)
                navHistory.add(dc);
            dcWrappers.add(dcWrapper);
            dc.attachToDCWrapper(dcWrapper, !newDC);
            // Set directly because the container is known to be the docked one, before any tab
            // change event reaches onChange().
            selectedTabDC = dc;
        }
    }
    public void printHistoryInfo() {
        printDebugInfo("--- history ---");

        int index = navHistory.getCurrentIndex();
        Object[] history = navHistory.getItems();
        // Every history entry is assumed non-null; ">" marks the current index and "o" the
        // selected tab container.
        for (int i = 0; i < history.length; i++) {
            DocumentContainer dc = (DocumentContainer) history[i];
            String title = "null";
            if (dc.getDocument() != null)
                title = dc.getDocument().getTitle();
            String arrows = (i == index) ? ">" : " ";
            arrows += (dc == selectedTabDC) ? "o" : " ";
            printDebugInfo(arrows + " " + title);
        }
    }

    /**
     * Finds the TabstripDCWrapper that shows the specified tab component.
     * 
     * @param tabComponent
     *            The tab component to find its DCWrapper for.
     * @return The TabstripDCWrapper of the tab component, or null.
     */
    private TabstripDCWrapper findTabstripDCWrapper(Component tabComponent) {
        if (tabComponent == null)
            return null;

        Iterator it = dcWrappers.iterator();
        while (it.hasNext()) {
            DCWrapper w = (DCWrapper) it.next();
            if ((w instanceof TabstripDCWrapper)
                && tabComponent == ((TabstripDCWrapper) w).getTabComponent())
                return (TabstripDCWrapper) w;
        }
        return null;
    }

    private DocumentContainer findDocumentContainer(UniFrame uniFrame) {
        Iterator it = containers.iterator();
        while (it.hasNext()) {
            DocumentContainer dc = (DocumentContainer) it.next();
            DCWrapper dcw = dc.getDCWrapper();
            if (dcw instanceof FrameDCWrapper) {
                UniFrame frame = dcw.getUniFrame();
                if (frame == uniFrame)
                    return dc;
            }
        }
        return null;
    }

    //==============================================================================================
    //                                  navigation history
    //==============================================================================================

    /**
     * Creates a new command that navigates back in the history.
     *
     * @return The generated command.
     */
    public NavigateBackCommand createNavigateBackCommand() {
        return new NavigateBackCommand();
    }

    /**
     * Creates a new command that navigates forward in the history.
     *
     * @return The generated command.
     */
    public NavigateForwardCommand createNavigateForwardCommand() {
        return new NavigateForwardCommand();
    }

    /**
     * Determines if a specified document container is currently attached to an ative window.
     *
     * @param dc
     *            The document container to check for being attached to an active window.
     * @return <code>true</code> if the document container is attached, <code>false</code> if
     *         it's not.
     */
    public boolean isDCActive(DocumentContainer dc) {
        // A container counts as active only if its window is active; docked containers have no own
        // UniFrame and use the main frame.
        if (dc == null)
            return false;

        DCWrapper dcw = dc.getDCWrapper();
        if (dcw == null)
            return false;

        UniFrame uniFrame = dcw.getUniFrame();
        if (uniFrame == null)
            uniFrame = mainUniFrame;

        return uniFrame.isActive();
    }

    /**
     * @return The navigation history
     */
    public NavHistory getNavHistory() {
        return navHistory;
    }

    /**
     * @return The navigation history command group
     */
    public CommandGroup getNavHistoryCmdGroup() {
        return navHistoryCmdGroup;
    }

    //==============================================================================================
    //                                   Tabbed pane popup
    //==============================================================================================

    /**
     * Shows and retrieves the context menu for the tabbed pane.
     * 
     * @param comp
     *            The component that triggered the popup (the JTabbedPane).
     * @param x
     *            The mouse event's x position.
     * @param y
     *            The mouse event's y position.
     */
    void showTabbedPanePopup(Component comp, int x, int y) {
        TabbedPaneUI ui = tabbedPane.getUI();
        // A click outside any tab (-1) shows no menu; otherwise the menu is built for the selected
        // tab, not for the tab under the mouse.
        int i = ui.tabForCoordinate(tabbedPane, x, y);
        if (i == -1)
            return;

        // show menu only if there's a container to close
        TabstripDCWrapper dcWrapper = findTabstripDCWrapper(selectedTabComponent);

        if (dcWrapper != null) {
            DocumentContainer dc = dcWrapper.getContainer();

            if (dc != null) {
                try {
                    MenuBuilder mb = new MenuBuilder(dc);
                    mb.addLeaf("/close", new CloseContainerCommand());
                    mb.addLeaf("/closeallother", new CloseAllOthersCommand());
                    mb.addLeaf("/closeall", new CloseAllCommand());
                    mb.addLeaf("/customizeTab", new CustomizeTabCommand(tabbedPane));
                    JPopupMenu popup = mb.createPopupMenu();
                    // The location is moved so the whole popup fits on screen.
                    Point p =
                        Guitilities.adjustLocationToScreen(
                            new Point(x, y),
                            comp,
                            popup.getPreferredSize());
                    popup.show(comp, p.x, p.y);
                } catch (MenuBuilderException e) {
                    log.warning("Failed to build popup menu for tabstrip", e);
                }
            }
        }
    }

    //==============================================================================================
    //                                      activity container
    //==============================================================================================

    /**
     * Creates a new UniFrame for a specified activity container. Commands which are started
     * within this window get this activity container instance as ExecutionContext.
     * 
     * @param activity
     *            The activity container for which a new window will be created
     * @return The created UniFrame.
     */
    public UniFrame pluginActivity(ActivityContainer activity) {
        JFrame frame = new JFrame();
        UniFrame uniFrame = UniFrameFactory.createUniFrame(frame);
        // Weak keys let a disposed, unreferenced UniFrame drop its activity entry even without
        // unplugActivity().
        activityMap.put(uniFrame, activity);
        return uniFrame;
    }

    /**
     * Returns a collection containing all registered activity containers.
     * 
     * @return A collection of activity containers.
     */
    public Collection<ActivityContainer> getActivityContainers() {
        // A live view of the weak map, so entries may vanish while a caller holds it.
        return activityMap.values();
    }

    /**
     * Removes the mapping activity->UniFrame. This method should be called before an activity
     * container disposes its instances.
     * 
     * @param activity
     */
    public void unplugActivity(ActivityContainer activity) {
        UniFrame uniFrame = activity.getUniFrame();
        activityMap.remove(uniFrame);
    }

    //==============================================================================================
    //                                   find execution contexts
    //==============================================================================================

    /**
     * Retrieves the context in which the corresponding component is located. In case the component
     * is not located in a registered container the main context is returned.
     * 
     * @param c
     *            The component for which a context will be retrieved.
     * @return The corresponding executionContext.
     */
    public IExecutionContext getDefaultExecutionContext(Component c) {
        if (c == null)
            return mainContext;

        // find window of the component
        Window window;
        // A component that is itself a window is used as-is; otherwise its window ancestor is
        // looked up.
        if (c instanceof Window)
            window = (Window) c;
        else
            window = SwingUtilities.getWindowAncestor(c);

        if (window == null)
            return mainContext;

        // walk up from dialogs to their owning window
        while (window instanceof JDialog) {
            Container parent = ((JDialog) window).getParent();
            if (parent instanceof Window)
                window = (Window) parent;
            else
                window = SwingUtilities.getWindowAncestor(parent);
        }

        // if the window is the main frame, return the main context
        if (window == mainJFrame)
            return mainContext;

        if (window instanceof JFrame) {
            UniFrame uniFrame = UniFrameFactory.findUniFrame((JFrame) window);
            if (uniFrame != null) {
                DocumentContainer dc = findDocumentContainer(uniFrame);
                if (dc != null)
                    return dc;
                // Frames with neither a container nor an activity give null here, not mainContext.
                return activityMap.get(uniFrame);
            }
        }

        // otherwise return the main context
        return mainContext;
    }

    //==============================================================================================
    //                                      disposal stuff
    //==============================================================================================

    /**
     * disposes of all windows, both main and activities
     */
    void disposeAllWindows() {
        // first close the activity frames
        for (Iterator it = activityMap.keySet().iterator(); it.hasNext(); )
            ((UniFrame)it.next()).dispose();

        // then close the main window
        mainUniFrame.dispose();
    }

    //==============================================================================================
    //                                    command registration
    //==============================================================================================

    /**
     * The method registers a command at the matching command group, so it can automatically be
     * disabled/enabled by calling the appropriate updateEnabling method.
     * NOT SUPPORTED to add commands to a LocalCommand group during the
     * execute of the command.
     * 
     * @param cmd
     *            The command that will be automatically registered for updates.
     */
    public void registerCommand(Command cmd) {
        // handle application scope commands 
        if (cmd.hasApplicationScope())
            applCmdGroup.registerCommand(cmd);

        // handle container specific commands
        if (cmd.hasContainerScope()) {
            IExecutionContext context = cmd.getContext();
            // Container-scope commands bound to a container go into that container's own group;
            // all others use the shared container group, which follows the selected tab.
            if (context instanceof GenericContainer) {
                GenericContainer cont = (GenericContainer) context;
                cont.registerCommand(cmd);
            } else
                contCmdGroup.registerCommand(cmd);
        }

        // handle local commands
        if (cmd.hasLocalGroupScope()) {
            CommandGroup localCmdGroup = cmd.getLocalCmdGroup();
            // A command with local scope but no local group is skipped with a warning, not
            // rejected.
            if (localCmdGroup == null)
                log.warning("local group is null, cmd not registered: " + cmd.getClass().getName());
            else
                localCmdGroup.registerCommand(cmd);
        }
    }

    /**
     * Updates the enabling of up to 4 command groups: <ul>
     * <li>the application's
     * <li>the container relevant
     * <li>the container for which a command was executed
     * <li>a single group containing commands that are shown the same time.
     * </ul>
     * 
     * @param scope
     *            A bitmask specifying what groups have to be updated: 4 for all containers,
     *            2 for a single container, 1 for the local group.
     * @param container
     *            The single DocumentContainer or ActivityContainer (depending on the scope
     *            argument) for which a single command group will be updated.
     * @param localGroup
     *            The single local command group that is to be updated.
     */
    public void updateEnabling(short scope, GenericContainer container, CommandGroup localGroup) {
        // container groups?      
        if ((scope & 4) != 0) {
            // update application-scope commands 
            // (that can also be disabled from within containers)
            applCmdGroup.updateEnabling();

            // update command group from this window
            contCmdGroup.updateEnabling();

            // update docContainers
            for (int i = 0; i < containers.size(); i++) {
                GenericContainer dc = (GenericContainer) containers.elementAt(i);
                dc.getContCmdGroup().updateEnabling();
            }
        }

        // update specific group?
        if ((scope & 2) != 0) {
            // commands for the target dc
            if (container == selectedTabDC)
                contCmdGroup.updateEnabling();
            if (container != null)
                container.getContCmdGroup().updateEnabling();

            // always update application-scope commands 
            // (that can also be disabled from within containers)
            applCmdGroup.updateEnabling();
        }

        // update local group?
        if ((scope & 1) != 0) {
            // Bit 1 needs a local group; a null one throws IllegalArgumentException, unlike the
            // null container allowed with bit 2.
            if (localGroup == null)
                throw new IllegalArgumentException(
                    "localGroup was null");

            localGroup.updateEnabling();
        }
    }

    /**
     * @return The copy paste command group working on the keyFocusOwner (like a text area)
     */
    public CopyPasteCommandGroup getMainCopyPasteCommandGroup() {
        return mainCopyPasteGroup;
    }

    //==============================================================================================
    //                                          private helpers
    //==============================================================================================

    /**
     * Retrieves the relevant geometry information for the main window. This information is used
     * in order to giv e the IideApp main frame the size and location set by the user in the
     * last program call.
     * 
     * @return A bounds instance specifying the main frame bounds.
     */
    private Rectangle getMainFrameBounds() {
        Rectangle bounds = null;

        if (ifp != null)
            bounds = ifp.getMainFrameBounds();
        // Stored geometry is the fallback whenever the padding implementation is absent or returns
        // null bounds.
        if (bounds == null)
            bounds =
                geometry.getGeometryBounds(GeometryResource.ID_APPLICATION_MAIN_WINDOW, 0);

        return bounds;
    }

    public MenuBuilder getMenuBuilder() {
        return menuBuilder;
    }

    private class CustomizeTabCommand extends Command {
        private JTabbedPane tabbedPane = null;

        public CustomizeTabCommand(JTabbedPane tabbedPane) {
            this.tabbedPane = tabbedPane;
            // Title and icon are fixed at construction for the current placement; a new command is
            // built each time the popup is opened, so it matches.
            setTitleAndIcon();
        }

        public void execute() throws ExecuteException {
            // toggle the tab placement between top and bottom
            if (tabbedPane.getTabPlacement() == SwingConstants.TOP)
                tabbedPane.setTabPlacement(SwingConstants.BOTTOM);
            else
                tabbedPane.setTabPlacement(SwingConstants.TOP);
        }

        private void setTitleAndIcon() {
            // Only TOP and BOTTOM are handled; with LEFT or RIGHT placement the command keeps no
            // title or icon.
            switch (tabbedPane.getTabPlacement()) {
                case SwingConstants.BOTTOM :
                    setIcon(ToolkitIcons.MOVE_UP);
                    setTitle(RB_framework.TAB_PLACEMENT_UP.toString());
                    break;
                case SwingConstants.TOP :
                    setIcon(ToolkitIcons.MOVE_DOWN);
                    setTitle(RB_framework.TAB_PLACEMENT_DOWN.toString());
                    break;
            }
        }
    }

    //==============================================================================================
    //                                        special debug stuff
    //==============================================================================================

    private static void printDebugInfo(Object pValue) {
        IbSystem.err.println(pValue);
    }
}
