package com.sap.aii.utilxi.swing.framework.tile;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.FontFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

/**
 * This class acts as container for a component which can be docked
 * on a <code>TileManager</code>. Although it is not necessary, for any complex
 * components it is best to implement the <code>IDockable</code> interface.
 * And then create this wrapper to include <code>IDockable</code>
 * controls on a <code>DockTile</code> or <code>TileManager</code>
 * <p>
 * <p>
 *
 * Implements the logic to host multiple components offering tab and non-tab (simple) style interface
 * on which any one component can be displayed at a one time.
 * Implements all the logic for the GUI to embed in the <code>DockTile</code>.
 * Includes the <code>DockListener</code> to listen for various dock events like
 * floating and closing the control.
 * Can take a <code>JToolBar</code> to locate at the top of the hosted controls.
 * <p>
 * A certain degree of granularity is implemented to enforce which properties of window are true or false.
 * i.e. if a button should show a Pop-Up Menu when pressed. If the drop down is enabled then it should be done for 
 * all Docked Controls.
 */
public class DockableWindow extends JPanel {
    /**
     * The window that curently is in focus
     */
    private static DockableWindow focusWindow = null;

    /**
     * The toolbar to hold any tools to control hosted content
     */
    private JToolBar toolBar = null;

    /**
     * Button that can display a Pop-Up Menu
     */
    private JButton btn = null;

    /**
     * Panel dsiplaying tool for the Tile or Window being hosted
     */
    private TitlePanel titlePanel = null;

    /**
     * Panel that holds the hosted content
     */
    private ControlPanel controlPanel = null;

    /**
     * The actual Docked Control being Hosted
     */
    private Component hostedC = null;

    /**
     * If using the Tab Pane style then this will be used
     */
    private JTabbedPane tabPane = null;

    /**
     * Style of Hosted Controls (default is Simple)
     */
    private int style = 0;

    /** 
     * Docked controls by key
     */
    private TreeMap keys = new TreeMap();

    /**
     * Listener that will process Dock Window Events like close, maximize etc.
     */
    private DockListener listener = null;

    /**
     * Parent Dock Location in the <code>TileManager</code>
     */
    private int location = -1;

    /**
     * Listens for tab change
     */
    private ChangeListener changeListener = null;

    /**
     * Reference to this instance
     */
    private DockableWindow thisInstance = null;

    /**
     * Button that can display a Pop-Up Menu
     */
    private JButton popbtn = null;

    /**
     * KeyStroke and actions
     */
    private KeyStroke closeStroke = null;

    /**
     * KeyStroke and actions
     */
    private KeyStroke maximizeStroke = null;

    /**
     * KeyBoard actions to accompany keystrokes
     */
    private Action closeAction = null;
    private Action maximizeAction = null;

    /**
     * log instance for this class
     */
    private static final Logger log = Logger.getLogger(DockableWindow.class.getName());

    /**
     * Creates a window to include <code>IDockable</code> controls on a <code>DockTile</code>
     * or <code>TileManager</code>
     * <br> 
     * @param location The distination dock of the <code>TileManager</code>
     */
    public DockableWindow(int location) {
        // Null layout: the title panel, the optional toolbar and the control panel are positioned
        // by hand in resizeControls and the reSize methods, so every size change must go through
        // setBounds.
        setLayout(null);
        // The title panel has to exist before the control panel is built, because every
        // ControlPanel constructor pushes its float, close and maximize flags into titlePanel.
        titlePanel = new TitlePanel(null, null);
        controlPanel = new ControlPanel(Guitilities.createTree(), true, true, true);
        add(titlePanel);
        add(controlPanel);
        this.location = location;
        thisInstance = this;
    }

    /**
     * Creates a window to include <code>IDockable</code> controls on a <code>DockTile</code>
     * or <code>TileManager</code>, with a button for a pop up menu.
     * <br>
     * @param location The distination dock of the <code>TileManager</code>
     * @param btn A JButton object to hold PopUp Menu for Docked Controls
     */
    public DockableWindow(int location, JButton btn) {
        setLayout(null);
        // Same order rule as the first constructor: the title panel is built before the control
        // panel, which adds btn to the title bar as the pop up menu button.
        titlePanel = new TitlePanel(btn, null);
        controlPanel = new ControlPanel(Guitilities.createTree(), true, true, true, btn);
        add(titlePanel);
        add(controlPanel);
        this.location = location;
        thisInstance = this;
    }

    /**
     * Creates a window to include <code>IDockable</code> controls on a <code>DockTile</code>
     * or <code>TileManager</code>, with a pop up menu button and a view menu button.
     * <br>
     * <br>
     * @param location The distination dock of the <code>TileManager</code>
     * @param btn A JButton object to hold PopUp Menu for Docked Controls
     * @param viewbtn A JButton object for the view menu
     */
    public DockableWindow(int location, JButton btn, JButton viewbtn) {
        setLayout(null);
        // Same order rule as the first constructor; viewbtn is only placed on the title bar, never
        // handed to the control panel.
        titlePanel = new TitlePanel(btn, viewbtn);
        controlPanel = new ControlPanel(Guitilities.createTree(), true, true, true, btn);
        add(titlePanel);
        add(controlPanel);
        this.location = location;
        thisInstance = this;
    }

    /**
     * To return the location of this panel in the <code>TileManager</code> panel
     * @return integer constant describing the location of a <code>DockTile</code>
     * @see TileManager
     */
    public int getDockLocation() {
        return location;
    }

    /**
     * Returns a iterator over the KEY of the Docked Controls.
     * Can come in handy when checking <code>remove()</code> and similar methods.
     * @see <code>remove()</code>
     * @return An Interator over a key
     */
    public Iterator getKeyIterator() {
        return keys.keySet().iterator();
    }

    /**
     * Returns a boolean indicating if the <code>DockTile</code> can be floated.
     * So if more then one window can be present on the same tile then floating is enabled 
     * for all of them.
     * @return true if the set of hosted compoents can be floated else false 
     */
    public boolean isFloatable() {
        return titlePanel.isFloatable();
    }

    /**
     * Returns a boolean indicating if the <code>DockTile</code> can be clused.
     * So if more then one window can be present on the same tile then the ability to close them 
     * is now enabled for all of them.
     * @return true if the set of hosted compoents can be closed else false
     */
    public boolean isClosable() {
        return titlePanel.isClosable();
    }

    /**
     * Returns a boolean indicating if the <code>DockTile</code> can be maximized.
     * So if more then one window can be present on the same tile then the ability to maximize them
     * is now enabled for all of them.
     * @return true if the set of hosted compoents can be maximized else false
     */
    public boolean isMaximizable() {
        return titlePanel.isMaximizable();
    }

    /**
     * @return The Container that acts as a hoster or mommy window
     */
    private Component getWindow() {
        return this;
    }

    /**
     * Allows programming to initiate maximize. Here care is taken to ensure that the call is from a 
     * maximizeable tile.
     */
    public void maximize() {
        // Goes through the button's doClick so the toggle state, tool tip and listener call match
        // a user click. It does nothing when the tile is not maximizable.
        try {
            if ((titlePanel != null) && isMaximizable() && (titlePanel.fullScreen != null)) {
                titlePanel.fullScreen.doClick();
            }
        } catch (Exception e) {
            log.log(e);
        }
    }

    /**
     * Allows programming to initiate closing off of the window.
     * Here care is taken to ensure that the call is from a closable tile.
     */
    public void Close() {
        // Clicks the close button so the listener's closeControl is reached exactly as from the
        // UI; it does nothing when the tile is not closable.
        try {
            if ((titlePanel != null) && isClosable() && (titlePanel.closeButton != null)) {
                titlePanel.closeButton.doClick();
            }
        } catch (Exception e) {
            log.log(e);
        }
    }

    /**
     * A method for changing the color of the title panel of this docked window. 
     * @param active boolean How to diplay the this windows title bar
     */
    public void setActive(boolean active) {
        // Switches the title bar between the focus and non-focus colors; the active look also uses
        // a different caption font.
        if (active) {
            titlePanel.setActiveBackground();
        } else {
            titlePanel.setInactiveBackground();
        }
    }

    /**
     * Method that can be used to determine if the control has been maximized.
     * A tile that is not maximizable is never reported as maximized; in such a case simply 
     * check that if a tile <code>isMaximizable()</code>.
     * @return true if the <code>DockTile</code> is in maximized state
     */
    public boolean isMaximized() {
        try {
            // Reported maximized only while the full screen toggle is selected on a maximizable
            // tile.
            if ((titlePanel == null) || (isMaximizable() == false) || (titlePanel.fullScreen == null)
                    || (titlePanel.fullScreen.isSelected() == false)) {
                return false;
            }

            return true;
        } catch (Exception e) {
            log.log(e);
        }

        return false;
    }

    /**
     * Method used to include an <code>IDockable</code> implementation
     * as the control to host in this panel. A tool bar may also be passed
     * to serve as an object which may be showiung tools to control the content 
     * being docked.
     * Ideally it is always a good idea to use the IDockable way.
     * @return count of hosted components
     */
    public int dockComponent(IDockable c, JToolBar toolbar) {
        setToolBar(toolbar);

        return dockComponent(c);
    }

    /**
     * A method to set a <code>JToolBar</code> to this panel.
     * And include an object in the control implementing the 
     * <code>IDockable</code> interface 
     * @param c The IDockable object to add
     * @param toolbar The JToolBar Object to add to the top of this 
     * @param newStyle The style (mdi or simple) to use to show components.
     * @return the number of components hosted if successful else -1
     */
    public int dockComponent(IDockable c, JToolBar toolbar, int newStyle) {
        setToolBar(toolbar);

        return dockComponent(c, newStyle);
    }

    /**
     * A convenience method to create a <code>DockControl</code> from an object 
     * implementing the <code>IDockable</code> interface
     * @param c The component (an IDockable Object) to host
     * @return the number of components hosted if successful else -1
     * @see IDockable
     */
    public int dockComponent(IDockable c) {
        DockControl d = new DockControl(c);

        return dockComponent(d);
    }

    /**
     * A convenience method to create a <code>DockControl</code> from an object 
     * implementing the <code>IDockable</code> interface
     * If the style of window docking is to be set then use this method as well.
     * @param c The component to host (implementing <code>IDockable</code>)
     * @param newStyle The style (mdi or simple) to use to show components.
     * @return the number of components hosted if successful else -1
     * @see IDockable
     */
    public int dockComponent(IDockable c, int newStyle) {
        DockControl d = new DockControl(c);

        return dockComponent(d, newStyle);
    }

    /**
     * Sets the tool bar and docks the given control
     * @param c The control to dock
     * @param toolbar The JToolBar Object to add to the top of this
     * @return the number of components hosted if successful else -1
     */
    public int dockComponent(DockControl c, JToolBar toolbar) {
        setToolBar(toolbar);

        return dockComponent(c);
    }

    public int dockComponent(DockControl c, JToolBar toolbar, int newStyle) {
        setToolBar(toolbar);

        return dockComponent(c, newStyle);
    }

    /**
     * Docks c using the current style. In simple style (0) any existing control is cleared first
     * and 0 is returned. In tabbed style (2) a new tab is appended and the tab count is returned,
     * so the third control docked returns 3. For any other style nothing is docked and -1 is
     * returned. A null control returns -1.
     */
    public int dockComponent(DockControl c) {
        if (c == null) {
            return -1;
        }

        int index = -1;
        boolean fixIt = false;

        if (keys.containsKey(c.getKey())) {
            fixIt = true;
        }

        // Simple style hosts exactly one control, so docking a second one evicts the first through
        // clear(), which also reports every removed key to the listener.
        if (style == 0) {
            if (hostedC != null) {
                clear();
            }

            hostedC = c.getDockControl();

            keys.put(c.getKey(), c);
            controlPanel.setHostedComponent(hostedC, c.isFloatable(), c.isClosable(), c.isMaximizable());

            index = 0;
        } else if (style == 2) {
            // The tab pane is created on the first tabbed dock. The control panel then hosts the
            // tab pane rather than the control, so the float, close and maximize flags come from
            // that first control only.
            if (tabPane == null) {
                tabPane = new JTabbedPane(JTabbedPane.BOTTOM);
                tabPane.getModel().addChangeListener(changeListener);
                controlPanel.setHostedComponent(tabPane, c.isFloatable(), c.isClosable(), c.isMaximizable());
            }

            tabPane.addTab(c.getName(), c.getIcon(), c.getDockControl(), c.getShortDesc());
            // The tab just added becomes the selected one, so the most recently docked control is
            // always shown.
            tabPane.getModel().setSelectedIndex(tabPane.getTabCount() - 1);
            // A duplicate key replaces the map entry, but the earlier tab stays in the pane.
            keys.put(c.getKey(), c);
            index = tabPane.getTabCount();
        }

        return index;
    }

    /**
     * Method to configure KeyStrokes
     */
    private void configureKeyStrokes() {
        // Shift+W closes and Shift+M maximizes, each by clicking the corresponding title button,
        // and both are registered on this window's whole component hierarchy.
        closeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.SHIFT_MASK);
        maximizeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.SHIFT_MASK);
        closeAction = new TileUIGlobals.keyStrokeActiontoButtonClick(titlePanel.closeButton);
        maximizeAction = new TileUIGlobals.keyStrokeActiontoButtonClick(titlePanel.fullScreen);
        TileUIGlobals.setHierarchicalKeyStroke(this, closeStroke, closeAction, "CLOSE",
            new TileUIGlobals.containerHandlerForKeyStroke(closeAction, closeStroke, "CLOSE"));
        TileUIGlobals.setHierarchicalKeyStroke(this, maximizeStroke, maximizeAction, "MAX",
            new TileUIGlobals.containerHandlerForKeyStroke(maximizeAction, maximizeStroke, "MAX"));
    }

    /**
     * Use this method in case your dock doesn't match the target style.
     * If the newStyle is one of <code>WorkSpace.SIMPLE_STYLE</code> or
     * <code>WorkSpace.MDI_STYLE</code> then the current dock style of this <code>DockableWindow</code>
     * will be changed to that new style accordingly.
     * Use <code>-1</code> for <code>newStyle</code> if you don't want to dynamically change the style.
     * @param c <code>DockControl</code> The component that is being docked
     * @param newStyle The style (mdi or simple) to use to show components.
     * @return the number of components hosted if successful else -1
     */
    public int dockComponent(DockControl c, int newStyle) {
        if (c == null) {
            return -1;
        }

        if (newStyle == style) {

            return dockComponent(c);
        } else if (newStyle == 0) {
            clear(); //prev style was tabbed because of condtion above
            style = newStyle;
        } else if (newStyle == 2) {
            // Only the first entry in key order survives the switch. Keys live in a TreeMap, so
            // they must be mutually comparable and iteration is in sorted key order.
            Component current = hostedC;
            DockControl old = null;

            try {
                if (keys.size() > 0) {
                    Iterator iter = keys.values().iterator();
                    old = (DockControl) (iter.next());
                }
            } catch (Exception ex) {
                log.log(ex);
            }

            clear(); //prev style was simple because of condition above
            style = newStyle;

            if (old != null) {
                // The style is already set to tabbed here, so this call creates the tab pane and
                // makes the old control the first tab.
                dockComponent(old);
            }
        }

        return dockComponent(c);
    }

    /**
     * Returns the Component <code>DockControl</code> that is associated with the key provided.
     * @param key The KEY associated with a docked object
     * @return Component associated with the KEY
     */
    public Component getComponent(Object key) {
        // An unknown key returns null rather than throwing.
        if (!keys.containsKey(key)) {
            return null;
        }

        DockControl c = null;

        try {
            c = (DockControl) (keys.get(key));
        } catch (Exception e) {
            log.log(e);

            return null;
        }

        return c.getDockControl();
    }

    /**
     * Does nothing.
     * @param enable
     */
    public void enableMouseAdapter(boolean enable) {
    }

    /**
     * Returns the <code>IDockable</code> object of the first docked control.
     * @return <code>IDockable</code> Object of the first docked control, or null
     */
    public IDockable getDockable() {
        // Returns the original IDockable of the control with the smallest key, or null when
        // nothing is docked or that control was not built from an IDockable.
        DockControl old = null;

        try {
            if (keys.size() > 0) {
                Iterator iter = keys.values().iterator();
                old = (DockControl) (iter.next());
            }
        } catch (Exception ex) {
            log.log(ex);
        }

        if (old != null) {
            return old.getOriginalControl();
        } else {
            return null;
        }
    }

    /**
     * Remove the control which is associated with the key provided
     * @param key
     */
    public void remove(Object key) {
        if (keys.containsKey(key)) {
            DockControl c = (DockControl) (keys.get(key));

            if (c != null) {
                keys.remove(key);

                if (style == 0) {
                    controlPanel.setHostedComponent(null, false, false, false);
                } else if (style == 2) {
                    tabPane.remove(c.getDockControl());
                }
            }
        }
    }

    /**
     * Sets the component associated with the key provided to be the 
     * first item (or on top) of all components docked in this window.
     * @param key
     */
    public void setSelected(Object key) {
        // Selection only applies in tabbed style; in simple style the single control is always the
        // one shown.
        if ((style == 2) && keys.containsKey(key)) {
            try {
                DockControl c = (DockControl) (keys.get(key));
                tabPane.setSelectedComponent(c.getDockControl());
            } catch (Exception e) {
                log.log(e);
            }
        }
    }

    /**
     * Return the object that is currently on top of all the components
     * @return Object that is currently on top
     */
    public Object getSelected() {
        // In tabbed style an IDockable tab yields its key directly. Otherwise the docked controls
        // are searched for the one whose component is shown.
        Object selKey = null;
        DockControl dc = null;
        Component c = hostedC;

        if ((style == 2) && (tabPane != null)) {
            c = tabPane.getSelectedComponent();

            if (c instanceof IDockable) {
                IDockable d = (IDockable) c;
                selKey = d.getKey();

                return selKey;
            }
        }

        Iterator iter = keys.values().iterator();

        if (iter != null) {
            while (iter.hasNext()) {
                dc = (DockControl) (iter.next());

                if (dc.getDockControl().equals(c)) {
                    selKey = dc.getKey();

                    break;
                }
            }
        }

        return selKey;
    }

    /**
     * Un-dock and remove all components hosted.
     * Can be collectively used with the getKeyIterator() method.
     * <br>
     * @see <code>getKeyIterator()</code>
     * @see <code>remove()</code>
     */
    public void clear() {
        Iterator iter = keys.keySet().iterator();
        Object key = null;

        while (iter.hasNext()) {
            key = iter.next();
            iter.remove();

            if (listener != null) {
                listener.controlRemoved(location, key);
            }
        }

        if (hostedC != null) {
            controlPanel.remove(hostedC);
            hostedC = null;
        }

        if (tabPane != null) {
            // The tab pane is dropped entirely, so the next tabbed dock builds a new one and
            // re-reads the flags.
            tabPane.removeAll();
            tabPane = null;
        }

        // With a null component all three title bar buttons are turned off until the next control
        // is docked.
        controlPanel.setHostedComponent(null, false, false, false);
    }

    /**
     * Sets the toolbar object to be included in this panel
     * @param toolbar The JToolBar object
     */
    public void setToolBar(JToolBar toolbar) {
        // Replacing the toolbar detaches the previous one first, so at most one toolbar is a child
        // of this panel.
        if (toolBar != null) {
            super.remove(toolBar);
            toolBar.removeFocusListener((java.awt.event.FocusListener) (changeListener));
        }

        toolBar = toolbar;

        if (toolBar != null) {
            add(toolBar);
        }

        // The control panel's top edge depends on whether a toolbar exists, so the layout is
        // redone on every change, including setting null.
        resizeControls();
    }

    /**
     * Sets the listener for window specific events like close, float, maximize etc.
     * @param l The <code>DockListener</code> interface class get the events
     */
    public void setDockListener(DockListener l) {
        listener = l;
    }

    /**
     * To remove the interface to get window related events.
     */
    public void removeDockListener() {
        listener = null;
    }

    /**
     * Returns true if there are no hosted controls in this window
     * @return boolean if this <code>DockableWindow</code> is empty
     */
    public boolean isEmpty() {
        return keys.size() == 0;
    }

    /**
     * Returns true if the <code>DockableWindow</code> contains a component associated with the key sent as input
     * @param key The key to search for
     * @return true if component associated with the key is found
     */
    public boolean containsObject(Object key) {
        return keys.containsKey(key);
    }

    /**
     * Sets the tile name of this <code>DockableWindow</code>
     * @param title The title to set as the Docked Contol's title
     * @param icon The ImageICon to display as a suitable icon for the tile
     */
    public void setTitle(String title, Icon icon) {
        titlePanel.setTitle(title, icon);
    }

    /**
     * Returns the style with which the hsoted controls are to be viewed. Default is SIMPLE.
     * @return DockableWindow style (MDI or SIMPLE)
     * @see WorkSpace
     */
    public int getStyle() {
        return style;
    }

    /**
     * Does the job of doing a click of the pin button of this <code>DockTile</code>
     */
    public void setPinned() {
        titlePanel.setPinned();
    }

    /**
     * Does the job of doing a click of the close button of this Dock Tile
     */
    public void setClosed() {
        titlePanel.setClosed();
    }

    /**
     * Does the job of doing a click of the full screen button of this Dock Tile
     */
    public void setFullScreen() {
        titlePanel.setFullScreen();
    }

    /**
     * Called when this control's size is changed.
     * But then due to the nature of its use, the setBounds() on this panel is called once hosted in a
     * a parent container. Hence trigger the changes to the docked components
     * @param x int The x Postion
     * @param y int The y Position
     * @param w int The width
     * @param h height
     */
    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        resizeControls();
    }

    /**
     * Called when this control's area is changed
     * All docked components are resized to fit the allocated space here
     * @param r The new bounds
     */
    public void setBounds(Rectangle r) {
        setBounds(r.x, r.y, r.width, r.height);
    }

    /**
     * Resize any controls if the parent size has changed or anything else changes
     */
    private void resizeControls() {
        if (toolBar != null) {
            Rectangle r = getBounds();
            // The toolbar sits at y=26, just below the 22 pixel high title panel, and takes its
            // own minimum height.
            toolBar.setBounds(0, 26, r.width, toolBar.getMinimumSize().height);
        }

        controlPanel.reSize();
    }

    /**
     * Stores the docked component information
     */
    public static class DockControl {
        private Object key = null;
        private Component dockC = null;
        private String name = null;
        private boolean floatable = false;
        private boolean closable = false;
        private boolean canpopmenu = false;
        private ImageIcon icon = null;
        private IDockable original = null;
        private String shortDesc = null;
        private JButton btn = null;
        private JButton but = null;
        /**
         * Defaults to true, so controls built without an IDockable are always maximizable.
         */
        private boolean maximizable = true;

        /**
         * Create a dock control based upon an object implementing an <code>IDockable</code>
         * @param c The <code>IDockable</code> object to be included
         */
        public DockControl(IDockable c) {
            key = c.getKey();
            dockC = c.getTopContainer();
            name = c.getTitle();
            floatable = c.canFloat();
            closable = c.canClose();
            btn = c.canHavePopMenu();
            icon = c.getIcon();
            original = c;
            shortDesc = c.getShortDesc();
            but = c.getButton();
            maximizable = c.canMaximize();
        }

        /**
         * Constructs a component to be docked on a <code>TileManager</code>
         * @param key The unique key for this hosted component from a set of other hosted componets in the same tile 
         * @param dockable The control providing the user interface for the tool
         * @param name The name of the dock to display as title of this tile
         * @param canFloat Tile can be floated onto its own window
         * @param canClose Tile can be closed off
         * @param icon The icon to associate with this tool (this tool may not always be an IDockable implementation)
         */
        public DockControl(Object key, Component dockable, String name, boolean canFloat, boolean canClose,
            ImageIcon icon) {
            this.key = key;
            dockC = dockable;
            this.name = name;
            floatable = canFloat;
            closable = canClose;
            this.icon = icon;
        }

        /**
         * Constructs a component to be docked on a <code>TileManager</code>
         * @param key The unique key for this hosted component from a set of other hosted componets in the same tile 
         * @param dockable The control providing the user interface for the tool
         * @param name The name of the dock to display as title of this tile
         * @param canFloat Tile can be floated onto its own window
         * @param canClose Tile can be closed off
         * @param canpopmenu Tile can show a pop up menu
         * @param icon The icon to associate with this tool (this tool may not always be an IDockable implementation)
         */
        public DockControl(Object key, Component dockable, String name, boolean canFloat, boolean canClose,
            boolean canpopmenu, ImageIcon icon) {
            this.key = key;
            dockC = dockable;
            this.name = name;
            floatable = canFloat;
            closable = canClose;
            this.canpopmenu = canpopmenu;
            this.icon = icon;
        }

        /**
         * Constructs a component to be docked on a <code>TileManager</code>
         * @param key The unique key for this hosted component from a set of other hosted componets in the same tile 
         * @param dockable The control providing the user interface for the tool
         * @param name The name of the dock to display as title of this tile
         * @param canFloat Tile can be floated onto its own window
         * @param canClose Tile can be closed off
         * @param btn An instance of <code>javax.swing.JButton</code> to implement a pop-up menu on this hosted component
         * @param icon The icon to associate with this tool (this tool may not always be an IDockable implementation)
         */
        public DockControl(Object key, Component dockable, String name, boolean canFloat, boolean canClose, JButton btn,
            ImageIcon icon) {
            this.key = key;
            dockC = dockable;
            this.name = name;
            floatable = canFloat;
            closable = canClose;
            this.btn = btn;
            this.icon = icon;
        }

        /**
         * Returns the button which has to be added to the hosted component
         */
        public JButton getButton() {
            return but;
        }

        /**
         * Returns the KEY for this hosted component
         * @return The key associated with this docked control
         */
        public Object getKey() {
            return key;
        }

        /**
         * An optional string when using MDI_STYLE to indicate what this tool is displaying etc.
         * @return A descriptive or hint string for a hosted component
         */
        public String getShortDesc() {
            return shortDesc;
        }

        /**
         * The control which has to be hosted
         */
        public Component getDockControl() {
            return dockC;
        }

        /**
         * If a <code>IDockable</code> was provide then this method will return a reference of that object
         * @return The original <code>IDockable</code> control which implemented this Dockable 
         */
        public IDockable getOriginalControl() {
            return original;
        }

        /**
         * Returns the name of this control if provided
         */
        public String getName() {
            // With neither a name nor an icon, the component's toString is used so the tab still
            // has a label.
            if ((name == null) && (icon == null)) {

                return dockC.toString();
            }

            return name;
        }

        /**
         * Returns a boolean indicating if the docked control may be or when floated will
         * pop up on its own separate window.
         * @return if this DockControl can be floatable
         */
        public boolean isFloatable() {
            return floatable;
        }

        /**
         * A boolean indicate if the Tile for this control (whether stand alone or as part of fixed set of tiles within a tabbed/grid) 
         * can be closed when not in use
         * @return true if contol is closable
         */
        public boolean isClosable() {
            return closable;
        }

        /**
         * If this tile or control can be maximized
         * @return true if the control can be maximized else false
         */
        public boolean isMaximizable() {
            return maximizable;
        }

        /**
         * Returns the button with which the docked control
         * shows a pop up menu
         * @return the pop up menu button, or null
         */
        public JButton hasPopMenu() {
            return btn;
        }

        /**
         * Returns the icon associated with this control
         * @return ImageIcon associated with this control
         */
        public ImageIcon getIcon() {
            return icon;
        }
    }

    /**
     * Holds the hosted content of this dock panel
     */
    private class ControlPanel extends JFocusablePanel {

        private Component hostedComponent = null;

        /**
         * Default Constructor
         */
        public ControlPanel() {
            setLayout(null);
        }

        /**
         * Constructors a control panel including a tile panel in the display. The component that
         * will be included usually aggregates several <code>IDockable</code> implementations in it.
         * @param hostedComponent The Component to host
         * @param canFloat Indicates whether the tile can be floated
         * @param canClose Indicates wherther the tile can be closed
         * @param canMaximize Indicates wherther tile can be maximized
         */
        public ControlPanel(Component hostedComponent, boolean canFloat, boolean canClose, boolean canMaximize) {
            setLayout(null);
            this.hostedComponent = hostedComponent;
            add(hostedComponent);
            titlePanel.canClose(canClose);
            titlePanel.canFloat(canFloat);
            titlePanel.canMaximize(canMaximize);
        }

        /**
         * Constructors a control panel including a tile panel in the display. The component that
         * will be included usually aggregates several <code>IDockable</code> implementations in it.
         * @param hostedComponent The Component to host
         * @param canFloat Indicates whether the tile can be floated
         * @param canClose Indicates wherther the tile can be closed
         * @param canPopMenu Not used
         * @param canMaximize Indicates wherther tile can be maximized
         */
        public ControlPanel(Component hostedComponent, boolean canFloat, boolean canClose, boolean canPopMenu,
            boolean canMaximize) {
            setLayout(null);
            this.hostedComponent = hostedComponent;
            add(hostedComponent);
            titlePanel.canClose(canClose);
            titlePanel.canFloat(canFloat);
            titlePanel.canMaximize(canMaximize);
        }

        /**
         * Constructors a control panel including a tile panel in the display. The component that
         * will be included usually aggregates several <code>IDockable</code> implementations in it.
         * Call this version to include a PopUp Menu to the header of the DockedWindow
         * @param hostedComponent The Component to host
         * @param canFloat Indicates whether the tile can be floated
         * @param canClose Indicates wherther the tile can be closed
         * @param canMaximize Indicates wherther tile can be maximized
         * @param btn JButton to access the Menu in the Header Panel
         */
        public ControlPanel(Component hostedComponent, boolean canFloat, boolean canClose, boolean canMaximize,
            JButton btn) {
            setLayout(null);
            this.hostedComponent = hostedComponent;
            add(hostedComponent);
            titlePanel.canClose(canClose);
            titlePanel.canFloat(canFloat);
            titlePanel.canPopMenu(btn, "");
            titlePanel.canMaximize(canMaximize);
        }

        /**
         * Sets the hosted component
         * @param c the component to be hosted
         * @param canFloat If this tile panel is to be hosted on a tile and can be made floatable
         * @param canClose Is there a provision that this tile can be closed
         * @param canMaximize If this tile can be maximized
         */
        public void setHostedComponent(Component c, boolean canFloat, boolean canClose, boolean canMaximize) {

            //unhook current component
            if (hostedComponent != null) {
                remove(hostedComponent);
            }

            hostedComponent = c;

            if (c != null) {
                add(hostedComponent);
            }

            titlePanel.canClose(canClose);
            titlePanel.canFloat(canFloat);
            titlePanel.canMaximize(canMaximize);
            reSize();
        }

        /**
         * Resize this panel
         */
        public void reSize() {
            // Requires the panel to be added to its parent already, since the parent's size drives
            // the layout.
            Container p = this.getParent();
            Insets in = p.getInsets();

            // Without a toolbar the content starts at y=25, just under the title bar. With a
            // toolbar it starts 1 pixel below the toolbar: a toolbar at y=26 with height 20 gives
            // y=47.
            if (toolBar == null) {
                setBounds(0, 25, p.getWidth(), p.getHeight() - 25);
            } else {
                int y = (toolBar.getY() + toolBar.getHeight() + 1);
                setBounds(0, y, p.getWidth(), p.getHeight() - y);
            }

            in = this.getInsets();

            if (hostedComponent != null) {
                // The hosted component fills the panel inside its insets.
                hostedComponent.setBounds(in.left, in.top, getWidth() - in.left - in.right,
                    getHeight() - in.bottom - in.top);
            }

            titlePanel.reSize();
        }
    }

    /**
     * Helper class to change a button's border on mouse and selection events
     */
    private static class BorderManager extends MouseInputAdapter implements ItemListener {
        private static Border raised = new SoftBevelBorder(SoftBevelBorder.RAISED);
        private static Border lowered = new SoftBevelBorder(SoftBevelBorder.LOWERED);
        private static Border etched = null;
        private boolean toggle = false;
        AbstractButton button = null;

        public BorderManager(AbstractButton target, boolean toggle) {
            button = target;
            button.setFocusPainted(false);
            button.addMouseListener(this);
            button.addMouseMotionListener(this);
            button.addItemListener(this);
            this.toggle = toggle;
        }

        /**
         * Updates the border when the selection changes
         */
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                setBorder(etched);
            } else if (e.getStateChange() == ItemEvent.SELECTED) {
                // Only toggle buttons stay lowered after selection; plain buttons go back to the
                // hover or unpressed look.
                if (toggle) {
                    setBorder(lowered);
                }
            }
        }

        public void mouseMoved(MouseEvent e) {
            setBorder(raised);
        }

        public void mouseExited(MouseEvent e) {
            setBorder(etched);
        }

        public void mousePressed(MouseEvent e) {
            setBorder(lowered);
        }

        public void mouseReleased(MouseEvent e) {
            if (button.isSelected()) {
                button.setBorder(lowered);
            } else if (button.hasFocus()) {
                setBorder(raised);
            } else {
                setBorder(etched);
            }
        }

        /**
         * Disabled buttons keep their border, and a selected button always stays lowered whatever
         * the mouse does.
         */
        private void setBorder(Border b) {
            if (!button.isEnabled()) {
                return;
            }

            if (button.isSelected()) {
                button.setBorder(lowered);
            } else {
                button.setBorder(b);
            }
        }
    }

    /**
     * Panel the hosted controls to have a title and other controls to give it programming ability
     */
    private class TitlePanel extends JPanel {

        /**
         * Title of this tile by default will be empty, 
         * i.e. a user may select to not display the name, window or whatever
         */
        public String caption = null;

        /**
         * Stores the text to be displayed for this type
         */
        private JLabel lblCaption = Guitilities.createLabel();

        /**
         * Closes the tile for which this panel is a title panel
         */
        private JButton closeButton = null;

        /**
         * Button that shows the Popup Menu when clicked
         */
        private JButton popMenuButton = null;

        /**
         * Optional view menu button
         */
        private JButton viewMenuButton = null;

        /**
         * Pins the tile for which this panel is a title panel
         */
        private JToggleButton pinButton = null;

        /**
         * Force the hostedTile to full screen
         */
        private JToggleButton fullScreen = null;

        /**
         * A flag indicating if the tile can be individually pinned
         */
        private boolean floatable = true;

        /**
         * A flag indicating if the tile can be individually closed
         */
        private boolean closable = true;

        /**
         * A flag indicating if the PopUp Menu Bar is to be shown
         */
        private boolean popmenu = false;

        /**
         * A flag indicating if the tile can be maximized
         */
        private boolean maximizable = true;

        /**
         * ImageIcon to show for the associated tile
         */
        private Icon icon = null;

        /**
         * Stores the colour when in focus
         */
        private Color focusColor = TileUIGlobals.TILE_TITLE_ACTIVE;

        /**
         * Stores the colour when out of focus
         */
        private Color unFocusColor = TileUIGlobals.TILE_TITLE;

        /**
         * The focus listener that was added
         */
        private FocusListener flistener = null;

        /**
         * Store the original font for the caption
         */
        private Font normalfont = null;

        /**
         * Provides an easy way to load a prepackage ImageIcon
         * @param filename The resource name of the image
         * @return The loaded ImageIcon, or null if the resource is not found
         */
        private ImageIcon loadImageIcon(String filename) {
            ImageIcon icon = null;
            java.net.URL url = getClass().getResource(filename);

            if (url != null) {
                icon = new ImageIcon(url);
            }

            return icon;
        }

        /**
         * Instantiates all the objects of interest
         */
        public TitlePanel(JButton btn, JButton viewbtn) {
            setLayout(null);
            popMenuButton = btn;
            viewMenuButton = viewbtn;
            setBorder(new javax.swing.border.EtchedBorder(EtchedBorder.LOWERED));
            setBackground(TileUIGlobals.TILE_TITLE);

            //Use this listener for all buttons in the title panel
            ActionListener l = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    TitlePanel.this.handleAction(e);
                }
            };

            //add pin and close buttons
            ImageIcon sicon = TileIconLoader.TILE_UNPIN.getImageIcon();
            ImageIcon selIcon = TileIconLoader.TILE_PIN.getImageIcon();
            pinButton = new DockToggleButton(sicon, selIcon, "PIN", l, true);
            pinButton.setToolTipText("Float Window");
            pinButton.setRequestFocusEnabled(false);
            pinButton.putClientProperty("buttontype", "Toolbar");
            icon = TileIconLoader.TILE_CLOSE.getImageIcon();
            closeButton = new DockButton(icon, "CLOSE", l);
            closeButton.setToolTipText(BabelMessage.createString("com.sap.aii.utilxi.swing.framework.tile.rb_tileConfg.CLOSE"));
            closeButton.setRequestFocusEnabled(false);
            closeButton.putClientProperty("buttontype", "Toolbar");

            //add full screen buttons			
            icon = TileIconLoader.TILE_FULLSCREEN.getImageIcon();
            fullScreen = new DockToggleButton(icon, icon, "FULLSCREEN", l, false);
            fullScreen.setToolTipText(BabelMessage
                .createString("com.sap.aii.utilxi.swing.framework.tile.rb_tileConfg.FULLSCREEN"));
            fullScreen.setRequestFocusEnabled(false);
            fullScreen.putClientProperty("buttontype", "Toolbar");
            lblCaption.setBorder(null);
            normalfont = lblCaption.getFont();
            lblCaption.setBackground(unFocusColor);

            add(pinButton);
            add(closeButton);
            add(fullScreen);

            // Tailor this function for POP UP Menu capability
            try {
                if (popMenuButton != null) {
                    add(popMenuButton);
                }
            } catch (Exception e) {
                log.log(e);
            }

            if (viewMenuButton != null) {
                add(viewMenuButton);
            }

            //add title
            add(lblCaption);
            TileUIGlobals.AddMouseListeneresToHierarchy(this, new tblMouseListener());
            setInactiveBackground();
        }

        /**
         * Render the title panel where components in focus
         */
        public void setActiveBackground() {
            TileUIGlobals.setBackgroundForHierarchy(this, focusColor);

            //Repaint the title to make it stand out
            lblCaption.setForeground(ColorFactory.getColor(26));
            lblCaption.setFont(FontFactory.getFont((byte) -2, (byte) 1, (byte) 12));
            this.repaint();
        }

        /**
         * Render the title panel where components not in focus
         */
        public void setInactiveBackground() {
            TileUIGlobals.setBackgroundForHierarchy(this, unFocusColor);

            //Restore the normal title look
            lblCaption.setForeground(TileUIGlobals.TEXTFOREGROUND);

            lblCaption.setFont(normalfont);
            this.repaint();
        }

        /**
         * Update the title and icons of the tile
         * @param title The text to be displayed as a title for this panel
         * @param icon An ImageIcon to accompany the title
         */
        public void setTitle(String title, Icon icon) {
            caption = title;
            this.icon = icon;
            lblCaption.setText(title);

            if (flistener != null) {
                lblCaption.addFocusListener(flistener);
            }

            reSize();
        }

        /**
         * Indicates whether the contol can be undocked.
         * Ideally if using MDI_STYLE then all the hosted controls have "Floatation" enable
         *@return true if the tile for this panel has a pinned functionality has been enabled else false
         */
        public boolean isFloatable() {
            return floatable;
        }

        /**
         * Indicates whether a tile for this panel can be closed.
         *@return true if this can be closed else nope
         */
        public boolean isClosable() {
            return closable;
        }

        /**
         * Indicates whether the contol can have a PopUp Menu on the Title Bar.
         *@return true if the pop up menu is enabled else false
         */
        public boolean hasPopMenu() {
            return popmenu;
        }

        /**
         * Indicates whether a tile for this panel can be maximized.
         *@return true if this tile can be maximized else nope
         */
        public boolean isMaximizable() {
            return maximizable;
        }

        /**
         * Does the job of programmatically doing a click of the button to 
         * 'pin' this <code>DockTile</code> back to the starting position on the TileManager
         * @see <code>TileManager</code>
         */
        public void setPinned() {
            pinButton.doClick();
        }

        /**
         * Closes this tile by pressing the button programatically
         */
        public void setClosed() {
            closeButton.doClick();
        }

        /**
         * Programatically set this tile to full screen
         */
        public void setFullScreen() {
            fullScreen.doClick();
        }

        /**
         * Does the job of programmatically doing a click of the pop up menu button
         */
        public void setPopMenu() {
            popMenuButton.doClick();
        }

        /**
         * Makes it possible for a tile to know when the focus is on the title
         * @param f FocusListener added
         */
        public void addFocusListener(FocusListener f) {
            // Remembers the last listener added so buttons shown later by canClose, canMaximize or
            // canPopMenu can be hooked to it as well.
            super.addFocusListener(f);
            flistener = f;
        }

        /**
         * Ensures that whenever the panel is resized this method is called to reposition and retrigger
         * the sizes of the various components
         */
        public void reSize() {
            // Lays out the title bar from the parent's size. It returns early while there is no
            // parent or the parent has zero width or height.
            Container c = TitlePanel.this.getParent();

            if (c == null) {
                return;
            }

            Insets in = c.getInsets();
            int w = c.getWidth();
            int h = c.getHeight();

            //Try to maintain a relative position throughout the repaints
            int x = w - 25;
            int bh = 15;
            int bw = 16;

            if ((w == 0) || (h == 0)) {
                return;
            }

            setBounds(0, 0, w - in.right, 22);

            if (closable) {
                closeButton.setBounds(x, 3, bw, bh);
                x -= 25;
            }

            if (floatable) {
                pinButton.setBounds(x, 3, bw, bh);
                x -= 25;
            }

            if (maximizable) {
                fullScreen.setBounds(x, 3, bw, bh);
                x -= 25;
            }

            // Menu buttons are placed only if at least one button width plus 3 pixels of room
            // remains.
            if ((3 + bw) < x) {

                if ((popMenuButton != null) && popMenuButton.isVisible()) {
                    // The pop up menu button always sits at the left edge; the view menu button
                    // takes the next free slot on the right.
                    popMenuButton.setBounds(3, 3, bw - 1, bh);
                }

                if ((viewMenuButton != null) && viewMenuButton.isVisible()) {
                    viewMenuButton.setBounds(x, 3, bw, bh);
                    x -= 25;
                }

            }

            //If the title is tooooo long then use a TOOL TIP
            int txtlen = lblCaption.getText().length() * 8;

            if (txtlen > (x - 10)) {
                lblCaption.setToolTipText(lblCaption.getText());
            } else {
                lblCaption.setToolTipText("");
            }

            txtlen = (x - 10);

            // The caption is shifted right to x=20 when the pop up menu button occupies the left
            // edge.
            if ((popMenuButton != null) && popMenuButton.isVisible()) {
                lblCaption.setBounds(20, 2, txtlen, 16);
            } else {
                lblCaption.setBounds(3, 2, txtlen, 16);
            }
        }

        /**
         * Call this method to change the way the docking panel for this window can be loaded
         * and then the default setting is done. This information is directly tied back to the buttons on the 
         * panel.
         * @param boolean true to enable the floating buttion to be used else false
         */
        public void canFloat(boolean flag) {
            // Returns when the flag is unchanged, so the pin button is never added or removed
            // twice.
            if (floatable == flag) {
                return;
            }

            floatable = flag;

            if (floatable) {
                add(pinButton);
            } else {
                remove(pinButton);
            }
        }

        /**
         * Call this method to change the way the docking panel for this window can be loaded
         * and then the default setting is done. This information is directly tied back to the buttons on the 
         * panel.
         * @param boolean true to enable the maximzed buttion to be used else false
         */
        public void canMaximize(boolean flag) {
            // Returns when the flag is unchanged; a button shown again also receives the stored
            // focus listener.
            if (maximizable == flag) {
                return;
            }

            maximizable = flag;

            if (maximizable) {
                add(fullScreen);

                if (flistener != null) {
                    fullScreen.addFocusListener(flistener);
                }
            } else {
                remove(fullScreen);
            }
        }

        /**
         * Call this method to change the way the docking panel for this window can be loaded
         * and then the default setting is done. This information is directly tied back to the buttons on the 
         * panel.
         * @param boolean true to enable the close buttion to be used else false
         */
        public void canClose(boolean flag) {
            // Returns when the flag is unchanged; a button shown again also receives the stored
            // focus listener.
            if (closable == flag) {
                return;
            }

            closable = flag;

            if (closable) {
                add(closeButton);

                if (flistener != null) {
                    closeButton.addFocusListener(flistener);
                }
            } else {
                remove(closeButton);
            }
        }

        /**
         * Call this method to change/set the usage of the pop menu buttion on this title bar
         * @param btn the pop menu button to add
         * @param position not used
         */
        public void canPopMenu(JButton btn, String position) {
            if (btn != null) {
                add(btn);

                if (flistener != null) {
                    btn.addFocusListener(flistener);
                }
            } else {
                remove(btn);
            }
        }

        /**
         * Handle all button requests from this panel
         * @param ActionEvent e Called with identifying the action to be listened to. Note that this pannel
         * uses this one handler for all the hosted buttons
         */
        private void handleAction(ActionEvent e) {
            String cmd = e.getActionCommand();

            // Without a listener, button clicks only change the button states and nothing else
            // happens.
            if (listener == null) {
                return;
            }

            // A selected pin button means the tile is docked. Docking re-enables close, while
            // floating disables it, so a floating tile can only be closed after it is docked
            // again.
            if (cmd.equals("PIN")) {

                if (pinButton.isSelected()) {
                    listener.dockControl(location);
                    canClose(true);
                    pinButton.setToolTipText("Float Window");
                } else {
                    listener.floatControl(location);
                    canClose(false);
                    pinButton.setToolTipText("Dock Window");
                }
            } else if (cmd.equals("CLOSE")) {

                // Close and full screen actions are forwarded only while the matching flag is on,
                // so programmatic clicks on hidden buttons do nothing.
                if (isClosable()) {
                    listener.closeControl(location);
                }
            } else if (cmd.equals("FULLSCREEN")) {

                if (isMaximizable() == true) {

                    if (fullScreen.isSelected() == true) {
                        listener.showFullScreen(location);
                        fullScreen.setToolTipText(BabelMessage
                            .createString("com.sap.aii.utilxi.swing.framework.tile.rb_tileConfg.RESTORE"));
                    } else {
                        listener.revertFullScreen(location);
                        fullScreen.setToolTipText(BabelMessage
                            .createString("com.sap.aii.utilxi.swing.framework.tile.rb_tileConfg.FULLSCREEN"));
                    }
                }
            }
        }
    }

    /**
    * Simple button used in the title panel
    */
    private class DockButton extends JButton {

        public DockButton(Icon icon, String command, ActionListener l) {
            super(icon);
            setActionCommand(command);

            // A new JButton is not selected, so this click does not run. The action listener is
            // attached only afterwards.
            if (isSelected()) {
                doClick();
            }

            addActionListener(l);
            setMinimumSize(new Dimension(16, 15));
            setMaximumSize(new Dimension(16, 15));
            new BorderManager(this, false);
        }
    }

    /**
    * Toggle button used in the title panel
    */
    private class DockToggleButton extends JToggleButton {

        public DockToggleButton(Icon icon, Icon selectedIcon, String command, ActionListener l, boolean setPressed) {
            super(icon);

            if (selectedIcon != null) {
                setPressedIcon(selectedIcon);
                setSelectedIcon(selectedIcon);
            }

            setActionCommand(command);

            // The initial click happens before the action listener is attached, so starting
            // pressed does not reach handleAction. The pin button starts pressed, meaning docked.
            if (setPressed) {
                doClick();
            }

            addActionListener(l);
            setMinimumSize(new Dimension(16, 15));
            setMaximumSize(new Dimension(16, 15));
            new BorderManager(this, true);
        }
    }

    /**
    * Mouse listener for the title panel: requests focus on click and toggles full screen on double click
    */
    private class tblMouseListener implements MouseListener {
        private boolean isbeingClicked = false;

        public void mouseClicked(java.awt.event.MouseEvent arg) {

            //To check if any of the components in the container have the focus
            if ((hasFocusInHierarchy(DockableWindow.this.getWindow()) == false) && (isbeingClicked == false)) {
                isbeingClicked = true;
                arg.getComponent().requestFocus();
                isbeingClicked = false;
            }

            // Double click toggles full screen of the hosting window
            if (arg.getClickCount() == 2) {

                if ((titlePanel != null) && titlePanel.isMaximizable()) {
                    titlePanel.fullScreen.doClick();
                }
            }
        }

        public void mousePressed(java.awt.event.MouseEvent arg) {
        }

        public void mouseReleased(java.awt.event.MouseEvent arg) {
        }

        public void mouseEntered(java.awt.event.MouseEvent arg) {
        }

        public void mouseExited(java.awt.event.MouseEvent arg) {
        }

        /**
         * Only this component and its direct children are checked, not deeper descendants.
         */
        private boolean hasFocusInHierarchy(Component c) {

            if (c.hasFocus()) {
                return true;
            }

            boolean retval = false;

            if (c instanceof Container) {
                Container cnt = (Container) c;
                Component[] comps = cnt.getComponents();

                if (comps != null) {
                    for (int i = 0; i < comps.length; i++) {

                        //Only the direct children are checked
                        retval = comps[i].hasFocus();

                        if (retval) {
                            break;
                        }
                    }
                }
            }

            return retval;
        }
    }
}
