/*
 * Central singleton of a Swing document framework: the constructor records the one instance,
 * builds the WindowManager and registers a listener that creates the main frame at start and
 * disposes all windows at exit. Application listeners are kept under Long priorities, so
 * startApplication calls them in ascending order and exitApplication in the reverse order.
 * Framework listeners sit in a synchronized set and are told of document and generic events
 * through copies of that set. Document classes are registered by class name in a table that
 * createDocument's callers, the lookups and the capability filter read. addMenuNodes builds the
 * default menus and subscribes this object to selection changes, which refresh the toolbar.
 */
package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.core.collections.BijectiveMap;
import com.sap.aii.utilxi.core.collections.WeakHashSet;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ArgumentCheckUtil;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.IbSystem;
import com.sap.aii.utilxi.misc.api.InteractionListener;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.framework.cmd.RB_commands;
import com.sap.aii.utilxi.swing.framework.enabler.CloseAllEnabler;
import com.sap.aii.utilxi.swing.framework.enabler.CloseAllOtherEnabler;
import com.sap.aii.utilxi.swing.framework.enabler.NavigateBackEnabler;
import com.sap.aii.utilxi.swing.framework.enabler.NavigateForwardEnabler;
import com.sap.aii.utilxi.swing.framework.enabler.SaveAllEnabler;
import com.sap.aii.utilxi.swing.framework.enabler.SaveEnabler;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemSelectionEvent;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemSelectionListener;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JWindow;
import javax.swing.KeyStroke;

public abstract class Application implements ItemSelectionListener
{
    /**
     * Application specific logger.
     */
    protected static final Logger log = Logger.getLogger(Application.class);

    /**
     * Set by the constructor and never cleared, so getInstance returns the first application for
     * the rest of the VM's life; a second construction throws.
     */
    private static Application instance;
    /**
     * A WeakHashSet wrapped in a synchronized set; notification loops over an array copy from
     * getFrameworkListeners, so a listener can remove itself during notification without
     * disturbing the loop.
     */
    private final Set<FrameworkListener> frameworkListeners = Collections.synchronizedSet(new WeakHashSet());
    /**
     * Maps a Long priority to an ApplicationListener; each priority holds one listener, and the
     * reverse lookup lets removeApplicationListener find a listener's priority.
     */
    private final BijectiveMap applicationListenerMap = new BijectiveMap();

    protected final WindowManager windowManager;
    /**
     * Set at the start of exitApplication and never reset, so it is already true while the exit
     * listeners run.
     */
    private boolean exitInProgress = false;
    /**
     * Keyed by DocumentClassInfo.getDocumentClassName(), while the Class-based lookup uses
     * Class.getName(), so both must produce the same string.
     */
    protected final Map<String, DocumentClassInfo> documentClassInfos = new Hashtable<String, DocumentClassInfo>();
    private IExecutionContext testContext;
    private boolean testMode;
    /**
     * Created lazily by addTestModeMessage and handed over, then set back to null, by
     * getTestModeMessages.
     */
    private MessageList testModeMessageList;
    private NavInteractionListener navInteractionListener;
    /**
     * A constant false, so isDebugMode always returns false.
     */
    private static final boolean debugging = false;
    /**
     * Defaults used until setDndHandler or setApplicationConfiguration replaces them.
     */
    private IApplicationDnD dndHandler = new DefaultApplicationDnD();
    private IApplicationConfiguration appConfig = new BasicApplicationConfig();

    protected static JWindow splashScreen;

    // ** constructors and initialization **

    private class BasicApplicationListener implements ApplicationListener
    {
        public void applicationStart(final Application app) {
            windowManager.createMainFrame();
        }

        public void applicationExit(final Application app) {
            // Guarded against null because exit notification may run even when the window manager
            // is absent.
            if (windowManager != null) windowManager.disposeAllWindows();
        }
    }

    private static class BaseFrameworkListener implements FrameworkListener
    {
        public void documentCreated(final Application app, final Object documentKey) {
            out("documentCreated(" + documentKey + ")");
        }

        public void documentDeleted(final Application app, final Object documentKey) {
            out("documentDeleted(" + documentKey + ")");
        }

        public void documentSaved(final Application app, final Object documentKey) {
            out("documentSaved(" + documentKey + ")");
        }

        public void genericFrameworkEvent(final Application app, final String eventSpecifier, final Object genericParameter) {
            // The class-name suffix is left empty for a null parameter, so logging never calls
            // getClass on null.
            final String className = genericParameter == null ? "" : " [" + genericParameter.getClass().getName() + "]";
            out("genericFrameworkEvent(" + eventSpecifier + ", " + genericParameter + className + ")");
        }

        private void out(final String s) {
            Application.log.debug(s);
        }
    }

    /**
     * instance is assigned before anything else; the basic listener takes priority 0, so unless
     * another listener uses a lower priority it creates the main frame first at start and disposes
     * the windows last at exit.
     */
    protected Application() {
        if (instance != null) {
            final String errorMsg = "Multiple applications in a single VM are not supported.";
            log.errorWithID("IBF.lib_gui.005255", errorMsg);
            AssertUtil.assertTrue(instance == null, errorMsg);
            throw new UnreachableException();
        }

        instance = this;
        windowManager = new WindowManager(this);

        addApplicationListener(new BasicApplicationListener(), 0);
        addFrameworkListener(new BaseFrameworkListener());
        // getApplicationTitle is abstract and runs here inside the superclass constructor, so
        // subclass fields are not yet initialized when it is called.
        log.debug(instance.getApplicationTitle() + " Instance Created");
    }

    public static Application getInstance() {
        return instance;
    }

    // ** standard guidelines

    public IExecutionContext getDefaultExecutionContext(final Component c) {
        return windowManager.getDefaultExecutionContext(c);
    }

    public MenuBuilder getMenuBuilder() {
        return getWindowManager().getMenuBuilder();
    }

    public void refreshMenuBar() {
        getWindowManager().refreshToolbar();
    }

    public void selectionChanged(final ItemSelectionEvent evt) {
        refreshMenuBar();
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public DocumentClassInfo getSelectedItemsDocumentClass() {
        return null;
    }

    public Object getSelectedTreeItemContext() {
        return null;
    }

    // ** test commands features

    void setTestContext(final IExecutionContext ctx) {
        testContext = ctx;
    }

    public IExecutionContext getTestContext() {
        return testContext;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(final boolean testMode) {
        this.testMode = testMode;
    }

    /**
     * Synchronized with getTestModeMessages so that no message is added between reading the list
     * and clearing it.
     */
    public synchronized void addTestModeMessage(final Message msg) {
        if (testModeMessageList == null) testModeMessageList = new MessageList(0);
        testModeMessageList.add(msg);
    }

    /**
     * Hands over the collected messages and resets, so each message is returned once; for example,
     * two adds followed by two calls give a list of two, then an empty list.
     */
    public synchronized MessageList getTestModeMessages() {
        final MessageList tmp = testModeMessageList;
        testModeMessageList = null;
        return tmp == null ? new MessageList(0) : tmp;
    }

    // ** misc **

    public static boolean isDebugMode() {
        return debugging;
    }

    public void closeSplashScreen() {
        splashScreen = null;
    }

    /**
     * True only if Class.forName loads the class, which also initializes it; null or an empty name
     * returns false without loading anything.
     */
    public static boolean checkClassName(final String className) {
        if (className == null || className.length() == 0) return false;

        try {
            Class.forName(className);
            return true;
        } catch (final ClassNotFoundException ex) {
            ExceptionUtil.handleIgnoredException(ex);
            return false;
        }
    }

    public abstract String getApplicationTitle();

    public ImageIcon getApplicationIcon() {
        return ToolkitIcons.SAP_APPLICATION.getImageIcon();
    }

    public IFramePadding createFramePadding() {
        return null;
    }

    public abstract Class getDocumentClass(Object documentKey);

    // ** document classes management **

    public void registerDocumentClass(final DocumentClassInfo info) {
        ArgumentCheckUtil.assertNotNull(info, "info");

        // put runs before the duplicate check, so when the exception is thrown the table already
        // holds the info passed in this call.
        final Object obj = documentClassInfos.put(info.getDocumentClassName(), info);
        if (obj != null) throw new RuntimeException("Duplicate document key registration: " + info.getDocumentClassName());
    }

    public Object[] getDocumentKeysToOpen(final IExecutionContext context) { return new Object[0]; }

    public Object[] mapParametersForOpenCommand(final Object key, final NavigationTarget navTarget) { return null; }

    /** Linear search over all document containers; subclasses may override. */
    public DocumentContainer findDocumentContainerByKey(final Object documentKey) {
        final DocumentContainer[] dcs = getDocumentContainers();
        for (int i = 0; i < dcs.length; i++) {
            final Document doc = dcs[i].getDocument();
            if (doc != null && doc.isDocumentKeyEqual(documentKey)) return dcs[i];
        }

        return null;
    }

    public DocumentContainer[] getDocumentContainers() {
        return windowManager.getDocumentContainers();
    }

    public DocumentContainer createDocument(final DocumentContainer target, final Class docClass, final boolean needNewContainer) throws ExecuteException {
        return createDocument(target, docClass, needNewContainer, false);
    }

    /**
     * The document is built through its no-argument constructor before any container is touched,
     * so a failed instantiation, wrapped in FrameworkException, leaves target unchanged.
     */
    public DocumentContainer createDocument(final DocumentContainer target, final Class docClass, boolean needNewContainer, final boolean undocked) throws ExecuteException {
        Document newDoc = null;
        try {
            newDoc = (Document) docClass.newInstance();
        } catch (final Exception t) {
            throw new FrameworkException(FrameworkException.createMsg_DOCUMENT_INSTANTIATION(), t);
        }

        // The target is reused only when it exists and holds no modified document; for example, an
        // unmodified document in target is closed and replaced, while a modified one forces a new
        // container so its changes stay open.
        if (!needNewContainer) {
            if (target == null) {
                needNewContainer = true;
            } else {
                final Document doc = target.getDocument();
                if (doc != null && doc.isModified()) needNewContainer = true;
            }
        }

        DocumentContainer container;
        if (needNewContainer) {
            // The undocked flag only matters here; a reused target keeps its current placement.
            container = windowManager.createDocumentContainer(undocked);
        } else {
            // new document is in the same document container, just close the old one
            target.closeDocument();
            container = target;
        }

        container.attachDocument(newDoc);
        return container;
    }

    public DocumentClassInfo getDocumentClassInfo(final Class documentClass) {
        if (documentClass == null) return null;
        return documentClassInfos.get(documentClass.getName());
    }

    public DocumentClassInfo getDocumentClassInfo(final String className) {
        return documentClassInfos.get(className);
    }

    public boolean isDocumentDeletable(final Object key) {
        if (key == null) return false;
        // The lookup uses the key object's own class name, not the document class, so deletability
        // must be registered under the key's class.
        final DocumentClassInfo info = getDocumentClassInfo(key.getClass().getName());
        return info != null && info.isDeletable();
    }

    /**
     * capabilities is a bitmask: an entry is kept when it shares any bit, so 0b0110 keeps 0b0100
     * but drops 0b1000, 0 keeps nothing and null keeps all; the result is sorted by
     * DocumentClassInfo's natural order.
     */
    public Collection<DocumentClassInfo> getDocumentClassInfos(final Integer capabilities) {
        final List<DocumentClassInfo> result = new ArrayList<DocumentClassInfo>(documentClassInfos.size());
        for (final DocumentClassInfo act : documentClassInfos.values()) {
            if (capabilities != null) {
                if ((act.getCapabilities() & capabilities) != 0) result.add(act);
            } else result.add(act);
        }
        Collections.sort(result);
        return result;
    }

    public Collection<DocumentClassInfo> getDocumentClassInfos() {
        return getDocumentClassInfos(null);
    }

    // ** framework listener management **

    public final void addFrameworkListener(final FrameworkListener l) {
        ArgumentCheckUtil.assertNotNull(l, "listener");

        if (!frameworkListeners.contains(l)) frameworkListeners.add(l);
    }

    public final void removeFrameworkListener(final FrameworkListener l) {
        frameworkListeners.remove(l);
    }

    /**
     * A null messenger is ignored; the first exception ends the loop, so later listeners are
     * skipped, and the error is shown in a dialog over the main frame.
     */
    public final void notifyFrameworkListeners(final FrameworkListener.Messenger messenger) {
        if (messenger == null) return;

        final FrameworkListener[] list = getFrameworkListeners();

        try {
            for (final FrameworkListener listener : list) {
                messenger.notify(listener);
            }
        } catch (final Exception e) {
            Guitilities.showExceptionDialog(e, windowManager.getMainJFrame(), "Internal error");
        }
    }

    /**
     * No exception handling here: a listener that throws stops the loop and the exception reaches
     * the caller.
     */
    public final void notifyFrameworkListeners(final String eventSpecifier, final Object genericParameter) {
        final FrameworkListener[] list = getFrameworkListeners();
        for (final FrameworkListener listener : list) {
            listener.genericFrameworkEvent(this, eventSpecifier, genericParameter);
        }
    }

    protected synchronized FrameworkListener[] getFrameworkListeners() {
        return frameworkListeners.toArray(new FrameworkListener[0]);
    }

    // ** application management **

    public final void addApplicationListener(final ApplicationListener l, long priority) {
        ArgumentCheckUtil.assertNotNull(l, "listener");
        Long pl = null;
        // move to the next free priority slot
        while (true) {
            pl = new Long(priority);
            if (applicationListenerMap.containsKey(pl)) priority++;
            else break;
        }
        applicationListenerMap.put(pl, l);
    }

    /**
     * Listeners are called in ascending priority order as returned by getApplicationListeners.
     */
    public void startApplication() {
        final ApplicationListener[] list = getApplicationListeners();

        for (int i = 0; i < list.length; i++) {
            final String className = list[i].getClass().getName();
            log.debug("applicationStart notification for " + className);
            list[i].applicationStart(this);
        }
    }

    public void start(final String[] args) {}

    /**
     * The flag is raised before any listener runs, and listeners are called from the highest
     * priority down, the reverse of start order.
     */
    public void exitApplication() {
        exitInProgress = true;

        final ApplicationListener[] list = getApplicationListeners();
        for (int i = list.length - 1; i >= 0; i--) {
            final String className = list[i].getClass().getName();
            log.debug("applicationExit notification for " + className);
            list[i].applicationExit(this);
        }
    }

    public boolean isExitInProgress() {
        return exitInProgress;
    }

    /**
     * A listener that was never added has no key and is ignored.
     */
    public final void removeApplicationListener(final ApplicationListener l) {
        final Object key = applicationListenerMap.getKey(l);
        if (key != null) applicationListenerMap.remove(key);
    }

    /**
     * Builds a snapshot sorted numerically by priority, so listeners added or removed during a
     * notification do not affect the running loop.
     */
    private synchronized ApplicationListener[] getApplicationListeners() {
        final int size = applicationListenerMap.size();
        final ApplicationListener[] array = new ApplicationListener[size];
        final Long[] prios = (Long[]) applicationListenerMap.keySet().toArray(new Long[0]);
        Arrays.sort(prios);
        for (int i = 0; i < size; i++) {
            array[i] = (ApplicationListener) applicationListenerMap.get(prios[i]);
        }
        return array;
    }

    /**
     * Registers folders, separators and leaves by path; each leaf wraps a command class name in a
     * LateCommand with an optional enabler, icon, texts and key stroke.
     */
    public void addMenuNodes(final MenuBuilder menuBuilder) throws MenuBuilderException {
        // ** Object **
        menuBuilder.addFolder("/object", "/", RB_framework.MENU_OBJECT.toString());
        menuBuilder.addLeaf("/object/create", new LateCommand("com.sap.aii.utilxi.swing.framework.cmd.CreateCommand", ToolkitIcons.CREATE, RB_commands.T_CMD_NEW.toString(),
            RB_commands.D_CMD_NEW.toString(), KeyStroke.getKeyStroke("control N")));
        menuBuilder.addSeparator("/object/sep_01", "/object");
        menuBuilder.addLeaf("/object/close", new LateCommand("com.sap.aii.utilxi.swing.framework.cmd.CloseContainerCommand", new CloseAllEnabler(), ToolkitIcons.CLOSE, RB_commands.T_CMD_CLOSE
            .toString(), RB_commands.D_CMD_CLOSE.toString(), null));
        menuBuilder.addLeaf("/object/closeallother", new LateCommand("com.sap.aii.utilxi.swing.framework.cmd.CloseAllOthersCommand", new CloseAllOtherEnabler(), ToolkitIcons.XI_CLOSE_ALL, RB_commands.T_CMD_CLOSEALL_OTHER
            .toString(), RB_commands.D_CMD_CLOSEALL_OTHER.toString(), null));
        menuBuilder.addLeaf("/object/closeall", new LateCommand("com.sap.aii.utilxi.swing.framework.cmd.CloseAllCommand", new CloseAllEnabler(), ToolkitIcons.XI_CLOSE_ALL, RB_commands.T_CMD_CLOSEALL.toString(),
            RB_commands.D_CMD_CLOSEALL.toString(), null));
        menuBuilder.addSeparator("/object/sep_03", "/object/closeall");

        menuBuilder.addLeaf("/object/save", new LateCommand("com.sap.aii.utilxi.swing.framework.cmd.SaveCommand", new SaveEnabler(), ToolkitIcons.SAVE, RB_commands.T_CMD_SAVE.toString(), RB_commands.D_CMD_SAVE
            .toString(), null));
        menuBuilder.addLeaf("/object/saveall", new LateCommand("com.sap.aii.utilxi.swing.framework.cmd.SaveAllCommand", new SaveAllEnabler(), ToolkitIcons.SAVE_ALL, RB_commands.T_CMD_SAVEALL.toString(),
            RB_commands.D_CMD_SAVEALL.toString(), null));
        menuBuilder.addSeparator("/object/sep_02", "/object/saveall");
        menuBuilder.addLeaf("/object/exit", new LateCommand("com.sap.aii.utilxi.swing.framework.cmd.ExitCommand", null, RB_commands.T_CMD_EXIT.toString(), RB_commands.D_CMD_EXIT.toString(), KeyStroke
            .getKeyStroke("shift F3")));

        menuBuilder.addFolder("/navigation", RB_framework.MENU_NAVIGATION.toString());
        menuBuilder.addLeaf("/navigation/back", new LateCommand("com.sap.aii.utilxi.swing.framework.cmd.NavigateBackCommand", new NavigateBackEnabler(), ToolkitIcons.BACK, RB_commands.T_CMD_BACK.toString(),
            RB_commands.D_CMD_BACK.toString(), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_MASK)));
        menuBuilder.addLeaf("/navigation/forward", new LateCommand("com.sap.aii.utilxi.swing.framework.cmd.NavigateForwardCommand", new NavigateForwardEnabler(), ToolkitIcons.FORWARD, RB_commands.T_CMD_FORWARD.toString(),
            RB_commands.D_CMD_FORWARD.toString(), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_MASK)));

        // ** Help **
        menuBuilder.addFolder("/help", RB_framework.MENU_HELP.toString());

        // Requires the frame padding and its navigation service to exist; after this, every item
        // selection calls selectionChanged, which refreshes the toolbar.
        windowManager.getFramePadding().getNavigationService().addItemSelectionListener(this);
    }

    // ** DnD**

    public IApplicationDnD getDndHandler() {
        return dndHandler;
    }

    public void setDndHandler(final IApplicationDnD dndHandler) {
        this.dndHandler = dndHandler;
    }

    public IApplicationConfiguration getApplicationConfiguration() {
        return appConfig;
    }

    public void setApplicationConfiguration(final IApplicationConfiguration appConfig) {
        this.appConfig = appConfig;
    }

    /**
     * Created on first use and reused for every later call.
     */
    public InteractionListener getDefaultInteractionListener() {
        if (navInteractionListener == null) navInteractionListener = new NavInteractionListener();
        return navInteractionListener;
    }

    private class NavInteractionListener implements InteractionListener
    {
        public NavInteractionListener() {}

        /**
         * Acts only when cmdName is "open": it builds an OpenCommand from objectKey and an
         * optional navTarget, opens docked unless openUndocked is TRUE, and runs it through the
         * default execution context; any other command is ignored.
         */
        public void onInteraction(final String eventType, final Map eventProperties) {
            if (eventProperties == null) return;

            final Object cmd = eventProperties.get("cmdName");
            if ("open".equals(cmd))
            {
                final Object key = eventProperties.get("objectKey");
                NavigationTarget navTarget = null;
                Object tmp = eventProperties.get("navTarget");
                // A navTarget of any other type is dropped and the command opens without a
                // navigation target.
                if (tmp != null && tmp instanceof NavigationTarget) navTarget = (NavigationTarget) tmp;
                Boolean openUndocked = (Boolean) eventProperties.get("openUndocked");
                if (openUndocked == null) openUndocked = Boolean.FALSE;
                final OpenCommand openCmd = new OpenCommand(key, navTarget);
                openCmd.setOpenUndocked(openUndocked);
                IExecutionContext ctx = Application.this.getWindowManager().getDefaultExecutionContext(null);
                ctx.executeSafe(openCmd);
            }
        }
    }

    /**
     * Exits the application through <code>IbSystem.exit</code>.
     * 
     * @param pStatus exit status
     */
    public static void exit(final int pStatus) {
        IbSystem.exit(pStatus);
    }

    /**
     * Disabled command list for application.
     */
    public ArrayList<String> getDisabledCommandList() {
        return null;
    }
}
