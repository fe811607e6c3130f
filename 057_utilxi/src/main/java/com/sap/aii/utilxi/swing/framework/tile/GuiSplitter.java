/*
 * Arranges dockable windows in a Swing panel built from nested JSplitPanes, with four areas (left,
 * center, right, bottom), each holding up to two windows addressed by a two-digit location code.
 * dockWindow keeps one DockableWindow per location code in theLocs and maps each docked component
 * key to its window in theKeys. Docking, removal and state changes end in onResize, which tears
 * the split-pane tree down and rebuilds it from the panes that still show a window. The inner
 * DockListener, the generated menus and the per-location focus handlers all send close, float,
 * full-screen and activation requests back into the same panes and collections. Percent shares and
 * weights from LocationConstraints set divider positions and how extra space is shared on resize.
 */
package com.sap.aii.utilxi.swing.framework.tile;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Holds the whole pane tree in BorderLayout.CENTER while at least one window is docked, and
 * nothing otherwise.
 */
public class GuiSplitter extends JFocusablePanel {
	private final int HORIZONTAL = JSplitPane.HORIZONTAL_SPLIT;

	private final int VERTICAL = JSplitPane.VERTICAL_SPLIT;

	/**
	 * Caller-supplied constraints keyed by absolute (tens) location; getConstraint consults these
	 * before defaultConstraints.
	 */
	private TileCollectionImpl theConstraints = new TileCollectionImpl();

	/**
	 * Fallback constraints for TOP, BOTTOM, LEFT, RIGHT and CENTER, rebuilt by loadConstraints
	 * from bottomShare and rightShare.
	 */
	private TileCollectionImpl defaultConstraints = new TileCollectionImpl();

	/**
	 * Maps each docked component key to the DockableWindow that holds it; several keys can map to
	 * one window. Recreated by initialize, and its size decides whether onResize shows anything.
	 */
	private TileCollectionImpl theKeys = null;

	/**
	 * Maps a full location code such as 42 to the single DockableWindow at that slot; recreated by
	 * initialize.
	 */
	private TileCollectionImpl theLocs = null;

	/**
	 * One focusHandler per location code, reused whenever that location's hierarchy is registered
	 * again; theContainerHandlers holds the matching containerHandler.
	 */
	private TileCollectionImpl theFocusHandlers = new TileCollectionImpl();

	private TileCollectionImpl theContainerHandlers = new TileCollectionImpl();

	private TileCollectionImpl theSnapShots = new TileCollectionImpl();

	/**
	 * LocationConfig per full location code; updateMenu creates menu entries only for locations
	 * listed here.
	 */
	private TileCollectionImpl configs = new TileCollectionImpl();

	/**
	 * Given to every DockableWindow through setDockListener and also called directly by the menu
	 * actions, showWindow and closeTilePartView.
	 */
	private DockListener listener = new myDockListener();

	private ISplitListener eventListener = null;

	/**
	 * Window currently shown full screen, or null; while it is set, the close and float menu items
	 * are disabled.
	 */
	private DockableWindow fsWindow = null;

	private JMenu menuHandle = null;

	/**
	 * Submenus rebuilt by updateMenu and attached to menuHandle: Windows toggles a location's
	 * closed state, Float floats it, Full screen maximizes one location.
	 */
	private JMenu windows = Guitilities.createMenu("Windows");

	private JMenu fullScreen = Guitilities.createMenu("Full screen");

	private JMenu floatScreen = Guitilities.createMenu("Float");

	/**
	 * Makes the full-screen items mutually exclusive; replaced on each updateMenu.
	 */
	private ButtonGroup menuGroup = new ButtonGroup();

	/**
	 * Only ever added to menuGroup, never to a menu; selecting it deselects every full-screen
	 * item, since a ButtonGroup otherwise keeps one member selected once any is chosen.
	 */
	private JCheckBox invisibleButton = Guitilities.createCheckBox("None",
			false);

	/**
	 * Outer guard shared by all focusHandlers, so focusGained returns at once while another
	 * focusGained call is still running.
	 */
	private boolean focusbeingHandled = false;

	private void setfocusBeingHandled(boolean val) {
		focusbeingHandled = val;
	}

	private boolean getfocusBeingHandled() {
		return focusbeingHandled;
	}

	/**
	 * Vertical split: its top holds the left/center/right chain and its bottom holds bottomPane.
	 */
	private SplitterPane rootPane = null;

	/**
	 * Horizontal area pane: BOTTOM_LEFT goes in its left component, BOTTOM_RIGHT in its right.
	 */
	private SplitterPane bottomPane = null;

	/**
	 * Vertical area panes: the *_TOP code goes in the upper (left) component, the *_BOTTOM code in
	 * the lower (right) one.
	 */
	private SplitterPane leftPane = null;

	private SplitterPane rightPane = null;

	private SplitterPane centerPane = null;

	/**
	 * Structural horizontal splits with no location: forLeft puts leftPane beside the rest and
	 * forRight puts centerPane beside rightPane. They are created once, so reset keeps them.
	 */
	private SplitterPane forLeft = new SplitterPane(-1, HORIZONTAL);

	private SplitterPane forRight = new SplitterPane(-1, HORIZONTAL);

	/**
	 * Percent of combined bottom-plus-center height taken by bottomPane, recorded by
	 * compResizeListener from user resizing and used by loadConstraints; rightShare does the same
	 * for width against centerPane.
	 */
	private int bottomShare = 20;

	private int rightShare = 20;

	/**
	 * Location whose header is shown as active; -1 means none.
	 */
	private int activeLocation = -1;

	private static final Logger log = Logger
			.getLogger(GuiSplitter.class.getName());

	/**
	 * When false, compResizeListener ignores resize events entirely.
	 */
	private boolean considerResize = true;

	/**
	 * Caller constraints are stored before the defaults are loaded; initialize then creates empty
	 * collections and area panes, and the resize listener is attached after them.
	 */
	public GuiSplitter(ArrayList locationConstraints) {
		setLayout(new BorderLayout());
		fillConstraints(locationConstraints);
		loadDefaultConstraints();
		initialize();
		addComponentListener(new compResizeListener());
	}

	public GuiSplitter() {
		setLayout(new BorderLayout());
		loadDefaultConstraints();
		initialize();
		addComponentListener(new compResizeListener());
	}

	/**
	 * Returns the eventListener.
	 */
	private ISplitListener getEventListener() {
		return eventListener;
	}

	/**
	 * Receives dock, close, maximize and focus notifications; focusHandler calls it without a null
	 * check, so it has to be set before any docked window gains focus.
	 */
	public void setSplitterListener(ISplitListener l) {
		eventListener = l;
	}

	/**
	 * Acts only when a window is docked at this exact location code; lookup and call failures are
	 * logged, not thrown.
	 */
	public void maximize(int location) {
		Integer loc = new Integer(location);
		if (theLocs.containsKey(loc)) {
			DockableWindow w = null;
			try {
				try {
					w = (DockableWindow) theLocs.GetItem(loc);
				} catch (TileException ex) {
					log.log(ex);
				}
				w.maximize();
			} catch (Exception e) {
				log.log(e);
			}
		}
	}

	/**
	 * Called after the user resizes rightPane; reapplies the RIGHT weight while keeping the
	 * divider at its current pixel position, and does nothing when rightPane is not in the tree.
	 */
	private void adjustRightPane() {
		try {
			if (rightPane.added) {
				LocationConstraints c = getConstraint(Location.RIGHT);
				rightPane.configureResize(c.getProportionalWeight());
			}
		} catch (TileException e) {
			log.log(e);
		}
	}

	/**
	 * Same as adjustRightPane, for bottomPane and the BOTTOM weight.
	 */
	private void adjustBottomPane() {
		try {
			if (bottomPane.added) {
				LocationConstraints c = getConstraint(Location.BOTTOM);
				bottomPane.configureResize(c.getProportionalWeight());
			}
		} catch (TileException e) {
			log.log(e);
		}
	}

	/**
	 * Forwards to the window at this exact location code; codes with no window are ignored.
	 */
	public void Close(int location) {
		Integer loc = new Integer(location);
		if (theLocs.containsKey(loc)) {
			DockableWindow w = null;
			try {
				try {
					w = (DockableWindow) theLocs.GetItem(loc);
				} catch (TileException ex) {
					log.log(ex);
				}
				w.Close();
			} catch (Exception e) {
				log.log(e);
			}
		}
	}

	/**
	 * Returns false when no window sits at the location or the lookup or call fails.
	 */
	public boolean isMaximized(int location) {
		Integer loc = new Integer(location);
		if (theLocs.containsKey(loc)) {
			DockableWindow w = null;
			try {
				try {
					w = (DockableWindow) theLocs.GetItem(loc);
				} catch (TileException ex) {
					log.log(ex);
					return false;
				}
				return w.isMaximized();
			} catch (Exception e) {
				log.log(e);
				return false;
			}
		}
		return false;
	}

	/**
	 * Passes the component key to the location's window, which decides what selecting it means.
	 */
	public void setSelected(int location, Object key) {
		Integer loc = new Integer(location);
		if (theLocs.containsKey(loc)) {
			DockableWindow w = null;
			try {
				try {
					w = (DockableWindow) theLocs.GetItem(loc);
				} catch (TileException ex) {
					log.log(ex);
				}
				w.setSelected(key);
			} catch (Exception e) {
				log.log(e);
			}
		}
	}

	/**
	 * Returns null when no window is docked at the location or the call fails.
	 */
	public Object getSelected(int location) {
		Integer loc = new Integer(location);
		Object key = null;
		if (theLocs.containsKey(loc)) {
			DockableWindow w = null;
			try {
				try {
					w = (DockableWindow) theLocs.GetItem(loc);
				} catch (TileException ex) {
					log.log(ex);
				}
				key = w.getSelected();
			} catch (Exception e) {
				log.log(e);
			}
		}
		return key;
	}

	/**
	 * Returns null, not an empty iterator, when nothing is docked at the location.
	 */
	public Iterator getAllInLocation(int location) {
		DockableWindow dw = null;
		Iterator iter = null;
		try {
			if (theLocs.containsKey(new Integer(location))) {
				try {
					dw = (DockableWindow) theLocs.GetItem(new Integer(location));
				} catch (TileException ex) {
					log.log(ex);
				}
				iter = dw.getKeyIterator();
			}
		} catch (Exception e) {
			log.log(e);
		}
		return iter;
	}

	/**
	 * Forwards the flag to the location's window; codes with no window are ignored.
	 */
	public void enableMouseAdapter(int location, boolean enable) {
		DockableWindow dw = null;
		try {
			if (theLocs.containsKey(new Integer(location))) {
				try {
					dw = (DockableWindow) theLocs.GetItem(new Integer(location));
				} catch (TileException ex) {
					log.log(ex);
				}
				dw.enableMouseAdapter(enable);
			}
		} catch (Exception e) {
			log.log(e);
		}
	}

	/**
	 * disAssemble detaches the tree, then initialize replaces theKeys, theLocs and the four area
	 * panes with empty ones; configs, constraints, focus handlers and forLeft/forRight survive.
	 */
	public void reset() {
		disAssemble();
		initialize();
	}

	/**
	 * Moves the three submenus from the previous menu to the new one and rebuilds them; passing
	 * null only detaches them, because updateMenu returns early without a menu.
	 */
	public void setMenuHandle(JMenu menu) {
		if (menuHandle != null) {
			menuHandle.remove(windows);
			menuHandle.remove(fullScreen);
			menuHandle.remove(floatScreen);
		}
		menuHandle = menu;
		if (menuHandle != null) {
			menuHandle.add(windows);
			menuHandle.add(fullScreen);
			menuHandle.add(floatScreen);
		}
		updateMenu();
	}

	/**
	 * An existing config is taken out and re-added with the new caption, icon and title flag.
	 * hotKey is replaced only by a one-character string, so configuring 41 with "S" and later with
	 * null keeps "S" as its hot key.
	 */
	public void configureLocation(int location, String name, String hotKey,
			Icon icon, boolean showTitle) {
		Integer loc = new Integer(location);
		LocationConfig config = null;
		DockableWindow dw = null;
		try {
			if (configs.containsKey(loc)) {
				try {
					config = (LocationConfig) configs.GetItem(loc);
					configs.Remove(loc);
				} catch (TileException ex) {
					log.log(ex);
				}
			} else {
				config = new LocationConfig();
			}
			config.caption = name;
			config.icon = icon;
			config.showCaption = showTitle;
			if (hotKey != null && hotKey.length() == 1) {
				config.hotKey = hotKey;
			}
			try {
				configs.Add(loc, config);
			} catch (TileException e) {
				log.log(e);
			}
			// A window already at the location gets the title now; windows created later get it in
			// dockWindow. Menu captions change only on the next updateMenu.
			if (theLocs.containsKey(loc)) {
				try {
					dw = (DockableWindow) theLocs.GetItem(loc);
				} catch (TileException ex) {
					log.log(ex);
				}
				if (showTitle) {
					dw.setTitle(name, icon);
				} else {
					dw.setTitle(null, null);
				}
			}
		} catch (Exception e) {
			log.log(e);
		}
	}

	/**
	 * The action command holds the location as decimal text, set in updateMenu, and the item's new
	 * checked state decides the action: checked re-docks, unchecked closes.
	 */
	public void closeLocation(ActionEvent e) {
		String cmd = e.getActionCommand();
		Integer loc = new Integer(cmd);
		JCheckBoxMenuItem mItem = (JCheckBoxMenuItem) e.getSource();
		if (mItem.isSelected()) {
			listener.dockControl(loc.intValue());
		} else {
			listener.closeControl(loc.intValue());
		}
	}

	/**
	 * Calls setPinned on the location's window, if one exists, whatever the checkbox state.
	 */
	private void floatLocation(ActionEvent e) {
		String cmd = e.getActionCommand();
		Integer loc = new Integer(cmd);
		JCheckBoxMenuItem mItem = (JCheckBoxMenuItem) e.getSource();
		DockableWindow dw = (DockableWindow) theLocs.GetIfAvailable(loc);
		if (dw != null) {
			dw.setPinned();
		}
	}

	/**
	 * Any current full-screen window first gets setFullScreen and fsWindow is cleared, as in
	 * checkFS. If the chosen item is that same location, the hidden None button is selected and
	 * nothing is maximized again: with 41 full screen, picking 41 only reverts it, while picking
	 * 52 reverts 41 and then maximizes 52.
	 */
	private void showFullScreen(ActionEvent e) {
		String cmd = e.getActionCommand();
		Integer loc = new Integer(cmd);
		JCheckBoxMenuItem mItem = (JCheckBoxMenuItem) e.getSource();
		DockableWindow dw = (DockableWindow) theLocs.GetIfAvailable(loc);
		int cLoc = -1;
		if (fsWindow != null) {
			cLoc = fsWindow.getDockLocation();
			fsWindow.setFullScreen();
			fsWindow = null;
		}
		if (dw != null) {
			if (cLoc == dw.getDockLocation()) {
				invisibleButton.setSelected(true);
				return;
			}
			dw.setFullScreen();
		}
	}

	/**
	 * Rebuilds all three submenus from configs; locations with no docked window, or whose pane
	 * slot holds no window, get no entries.
	 */
	private void updateMenu() {
		if (menuHandle == null)
			return;
		Iterator iter = configs.getKeyIterator();
		if (iter == null)
			return;
		Integer loc = null;
		int absLoc = 0;
		int fsLoc = -1;
		LocationConfig config = null;
		SplitterPane pane = null;
		DockableWindow dw = null;
		JCheckBoxMenuItem mItem = null;
		boolean locClosed = false;
		boolean hasLoc = false;
		boolean canClose = false;
		boolean locFloated = false;
		boolean canFloat = true;
		boolean locFull = false;
		if (fsWindow != null) {
			fsLoc = fsWindow.getDockLocation();
		}
		// Each listener is shared by every item of its submenu; the item's action command tells it
		// which location to act on.
		ActionListener cl = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeLocation(e);
			}
		};
		ActionListener fl = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				floatLocation(e);
			}
		};
		ActionListener fs = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showFullScreen(e);
			}
		};
		windows.removeAll();
		floatScreen.removeAll();
		fullScreen.removeAll();
		// A new ButtonGroup drops the items of the previous build; invisibleButton rejoins it so
		// the full-screen selection can still be cleared.
		menuGroup = new ButtonGroup();
		menuGroup.add(invisibleButton);
		try {
			while (iter.hasNext()) {
				loc = (Integer) iter.next();
				locClosed = false;
				locFloated = false;
				locFull = false;
				try {
					config = (LocationConfig) configs.GetItem(loc);
				} catch (TileException ex) {
					log.log(ex);
				}
				// Slot choice: 31 gives absLoc 30 and a difference of 1, so the pane's left
				// (upper) side is read; 32 gives a difference of 2 and the right (lower) side.
				absLoc = getAbsLocation(loc.intValue());
				pane = getPaneForLocation(loc.intValue());
				dw = (DockableWindow) theLocs.GetIfAvailable(loc);
				if (dw == null)
					continue;
				if ((loc.intValue() - absLoc) == 1) {
					hasLoc = pane.hasLeft();
					locClosed = pane.isLeftClosed();
					locFloated = pane.isLeftFloated();
				} else {
					hasLoc = pane.hasRight();
					locClosed = pane.isRightClosed();
					locFloated = pane.isRightFloated();
				}
				if (hasLoc) {
					if (dw.isClosable()) {
						mItem = new JCheckBoxMenuItem(config.caption);
						mItem.setActionCommand(loc.toString());
						mItem.setSelected(!locClosed);
						// Close and float toggles are disabled while a window is full screen;
						// full-screen items stay enabled so the user can switch or leave.
						mItem.setEnabled(fsWindow == null);
						mItem.addActionListener(cl);
						// The hot key letter combines with Control+Alt here, Alt+Shift for float
						// and Control+Shift for full screen; KeyStroke.getKeyStroke returns null
						// for text it cannot parse.
						if (config.hotKey != null) {
							KeyStroke ks = KeyStroke
									.getKeyStroke("control alt "
											+ config.hotKey);
							mItem.setAccelerator(ks);
						}
						windows.add(mItem);
					}
					if (dw.isFloatable()) {
						mItem = new JCheckBoxMenuItem(config.caption);
						mItem.setActionCommand(loc.toString());
						mItem.setSelected(locFloated);
						mItem.setEnabled(fsWindow == null);
						mItem.addActionListener(fl);
						if (config.hotKey != null) {
							KeyStroke ks = KeyStroke
									.getKeyStroke("alt shift "
											+ config.hotKey);
							mItem.setAccelerator(ks);
						}
						floatScreen.add(mItem);
					}
					if (dw.isMaximizable()) {
						mItem = new JCheckBoxMenuItem(config.caption);
						mItem.setActionCommand(loc.toString());
						menuGroup.add(mItem);
						mItem.setSelected(fsLoc == loc.intValue());
						mItem.setEnabled(true);
						mItem.addActionListener(fs);
						if (config.hotKey != null) {
							KeyStroke ks = KeyStroke
									.getKeyStroke("control shift "
											+ config.hotKey);
							mItem.setAccelerator(ks);
						}
						fullScreen.add(mItem);
					}

				}
			}
		} catch (Exception e) {
			log.log(e);
		}
	}

	/**
	 * Only this overload rebuilds the tree after the bounds change; the int overload just
	 * delegates to the superclass.
	 */
	public void setBounds(Rectangle r) {
		super.setBounds(r);
		onResize();
	}

	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
	}

	/**
	 * Stored under the absolute location, so a constraint given for 42 replaces the one for 40; it
	 * overrides that area's default on the next assemble.
	 */
	public void setConstraint(LocationConstraints c) throws Exception {
		Integer loc = new Integer(getAbsLocation(c.getLocation()));
		if (theConstraints.containsKey(loc)) {
			try {
				theConstraints.Remove(loc);
			} catch (TileException e) {
				e.printStackTrace();
			}
		}
		try {
			theConstraints.Add(loc, c);
		} catch (TileException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each public overload wraps its arguments in a DockObject and calls the private dockWindow;
	 * toolbar and buttons not passed are null.
	 */
	public void dockWindow(IDockable d, int location, int style)
			throws TileException {
		DockObject dc = new DockObject(d);
		dockWindow(dc, null, null, null, location, style);
	}

	public void dockWindow(Object key, Component dockable, String name,
			boolean canFloat, boolean canClose, ImageIcon icon, int location,
			int style) throws TileException {
		DockObject dc = new DockObject(key, dockable, name, canFloat, canClose,
				icon);
		dockWindow(dc, null, null, null, location, style);
	}

	public void dockWindow(IDockable d, JToolBar toolbar, int location,
			int style) throws TileException {
		DockObject dc = new DockObject(d);
		dockWindow(dc, toolbar, null, null, location, style);
	}

	public void dockWindow(IDockable d, JToolBar toolbar, JButton btn,
			int location, int style) throws TileException {
		DockObject dc = new DockObject(d);
		dockWindow(dc, toolbar, btn, null, location, style);
	}

	public void dockWindow(IDockable d, JToolBar toolbar, JButton btn,
			JButton viewbtn, int location, int style) throws TileException {
		DockObject dc = new DockObject(d);
		dockWindow(dc, toolbar, btn, viewbtn, location, style);
	}

	public void dockWindow(Object key, Component dockable, String name,
			boolean canFloat, boolean canClose, ImageIcon icon,
			JToolBar toolbar, int location, int style) throws TileException {
		DockObject dc = new DockObject(key, dockable, name, canFloat, canClose,
				icon);
		dockWindow(dc, toolbar, null, null, location, style);
	}

	public boolean hasWindow(Object key) {
		return theKeys.containsKey(key);
	}

	/**
	 * Asks the owning window for the component of that key; null when the key is not docked or the
	 * lookup fails.
	 */
	public Component getWindow(Object key) {
		if (!theKeys.containsKey(key))
			return null;
		DockableWindow w = null;
		try {
			w = (DockableWindow) theKeys.GetItem(key);
		} catch (TileException e) {
			log.log(e);
			return null;
		}
		return w.getComponent(key);
	}

	/**
	 * Re-docks the key's location only when its pane slot is closed; a floated or already visible
	 * location is left as it is.
	 */
	public void showWindow(Object key) {
		if (theKeys.containsKey(key)) {
			DockableWindow w = (DockableWindow) theKeys.GetIfAvailable(key);
			if (w == null)
				return;
			int location = w.getDockLocation();
			int loc = getAbsLocation(location);
			SplitterPane pane = getPaneForLocation(loc);
			boolean closed = false;
			if ((location - loc) == 1) {
				closed = pane.isLeftClosed();
			} else {
				closed = pane.isRightClosed();
			}
			if (closed) {
				listener.dockControl(location);
			}
		}
	}

	/**
	 * Removes a single key; when that leaves its window empty, clearLocation drops the whole
	 * location and rebuilds the tree.
	 */
	public void removeWindow(Object key) throws TileException {
		try {
			if (theKeys.containsKey(key)) {
				DockableWindow w = (DockableWindow) theKeys.GetItem(key);
				w.remove(key);
				theKeys.Remove(key);

				if (w.isEmpty())
					clearLocation(w.getDockLocation());
			}
		} catch (TileException e) {
			log.log(e);
		}
	}
	
	/**
	 * Also turns the resize handler off, so user resizing stops updating shares until
	 * enableResizeHandler(true); a TileException from clearLocation is dropped.
	 */
	public void removeAllFromLocation(int location) {
		try {
			clearLocation(location);
			enableResizeHandler(false);
		} catch (TileException ex) {
		}
	}

	public void enableResizeHandler(boolean val) {
		considerResize = val;
	}

	public boolean isResizeHandlerEnabled() {
		return considerResize;
	}

	/**
	 * Keeps one DockableWindow per location code: an existing one is reused, otherwise one is
	 * created with the shared listener, stored in theLocs and given the configured caption if
	 * showCaption is set. The component is then docked into it and its key mapped to it in
	 * theKeys.
	 */
	private void dockWindow(DockObject d, JToolBar toolbar, JButton btn,
			JButton viewbtn, int location, int style) throws TileException {
		DockableWindow dw = null;
		Integer loc = new Integer(location);
		LocationConfig lc = null;
		boolean isNew = false;
		try {
			if (configs.containsKey(loc))
				lc = (LocationConfig) configs.GetItem(loc);

			if (theLocs.containsKey(loc)) {
				dw = (DockableWindow) theLocs.GetItem(loc);
			} else {
				// The button-taking constructor is used when either the extra button or the
				// dockable's own button is set.
				if (btn == null && d.getButton() == null) {
					dw = new DockableWindow(location);
				} else {
					dw = new DockableWindow(location, btn, d.getButton());
				}
				dw.setDockListener(listener);
				theLocs.Add(loc, dw);
				if (lc != null && lc.showCaption)
					dw.setTitle(lc.caption, lc.icon);
				isNew = true;
			}

			dw.dockComponent(d, toolbar, style);
			theKeys.Add(d.getKey(), dw);

			// Only a newly created window is put into its pane slot; a code other than the eight
			// slot constants is kept in theLocs but placed in no pane.
			if (isNew) {
				if (location == Location.LEFT_TOP) {
					leftPane.setLeftWindow(dw);
				} else if (location == Location.LEFT_BOTTOM) {
					leftPane.setRightWindow(dw);
				} else if (location == Location.CENTER_TOP) {
					centerPane.setLeftWindow(dw);
				} else if (location == Location.CENTER_BOTTOM) {
					centerPane.setRightWindow(dw);
				} else if (location == Location.RIGHT_TOP) {
					rightPane.setLeftWindow(dw);
				} else if (location == Location.RIGHT_BOTTOM) {
					rightPane.setRightWindow(dw);
				} else if (location == Location.BOTTOM_LEFT) {
					bottomPane.setLeftWindow(dw);
				} else if (location == Location.BOTTOM_RIGHT) {
					bottomPane.setRightWindow(dw);
				}
			}
			// Rebuild, refresh the menus, then register focus listeners over the window's current
			// component tree.
			onResize();
			updateMenu();
			addFocustoHierarchy(dw, location);
		} catch (TileException e) {
			log.log(e);
		} catch (Exception ex) {
			log.log(ex);
		}
	}

	/**
	 * Reuses the location's handlers when the lookups find them; otherwise new ones are created
	 * and stored under the location. TileUIGlobals then attaches both across dw's component
	 * hierarchy.
	 */
	private void addFocustoHierarchy(DockableWindow dw, int location) {
		focusHandler handle = null;
		containerHandler contHandle = null;
		try {
			handle = (focusHandler) theFocusHandlers.GetItem(new Integer(
					location));
			contHandle = (containerHandler) theContainerHandlers
					.GetItem(new Integer(location));
		} catch (TileException e) {

		}
		//		 add individual focus handlers.
		if (handle == null) {
			handle = new focusHandler(location);
			try {
				theFocusHandlers.Add(new Integer(location), handle);
			} catch (TileException e1) {
				log.log(e1);
			}
		}
		if (contHandle == null) {
			contHandle = new containerHandler(handle);
			try {
				theContainerHandlers.Add(new Integer(location), contHandle);
			} catch (TileException e1) {
				log.log(e1);
			}
		}

		TileUIGlobals.AddFocusListeneresToHierarchy(dw, handle, contHandle);
	}

	/**
	 * Runs addFocustoHierarchy for each entry of theLocs, reusing each location's stored handlers.
	 */
	public void refreshFocusRegistration() {
		try {
			Iterator iter = theLocs.getKeyIterator();
			if (iter != null) {
				while (iter.hasNext()) {
					Integer val = (Integer) iter.next();
					addFocustoHierarchy((DockableWindow) theLocs.GetItem(val),
							val.intValue());
				}
			}
		} catch (Exception e) {
			log.log(e);
		}
	}

	/**
	 * Drops the location from theLocs, removes all its keys from theKeys, clears the window,
	 * detaches its container listeners, empties the pane slot and rebuilds.
	 */
	private void clearLocation(int location) throws TileException {
		DockableWindow dw = null;
		try {
			if (theLocs.containsKey(new Integer(location))) {
				dw = (DockableWindow) theLocs.GetItem(new Integer(location));
				theLocs.Remove(new Integer(location));
			}
			// A window being removed while full screen first gets setFullScreen, the same call
			// checkFS uses to leave full screen.
			if (dw != null && dw.equals(fsWindow)) {
				fsWindow.setFullScreen();
			}

			if (dw == null)
				return;
			// Removing every key of the window keeps theKeys in step, so hasWindow reports false
			// for all of them.
			Iterator iter = dw.getKeyIterator();
			if (iter != null) {
				while (iter.hasNext())
					theKeys.Remove(iter.next());
			}
			if (dw != null) {
				dw.clear();
				EventListener ls[] = dw.getListeners(ContainerListener.class);
				if (ls != null) {
					for (int i = 0; i < ls.length; i++) {
						if (ls[i] instanceof ContainerListener) {
							TileUIGlobals
									.removeContainerListenerforHier(
											dw,
											(ContainerListener) ls[i]);
						}
					}
				}
				dw = null;
			}
			// The pane keeps its other side; emptying this slot lets isEmpty and configureDivider
			// see the change.
			if (location == Location.LEFT_TOP) {
				leftPane.setLeftWindow(null);
			} else if (location == Location.LEFT_BOTTOM) {
				leftPane.setRightWindow(null);
			} else if (location == Location.CENTER_TOP) {
				centerPane.setLeftWindow(null);
			} else if (location == Location.CENTER_BOTTOM) {
				centerPane.setRightWindow(null);
			} else if (location == Location.RIGHT_TOP) {
				rightPane.setLeftWindow(null);
			} else if (location == Location.RIGHT_BOTTOM) {
				rightPane.setRightWindow(null);
			} else if (location == Location.BOTTOM_LEFT) {
				bottomPane.setLeftWindow(null);
			} else if (location == Location.BOTTOM_RIGHT) {
				bottomPane.setRightWindow(null);
			}
			onResize();
		} catch (TileException ex) {
			log.log(ex);

		} catch (Exception e) {
			log.log(e);
		}
	}

	/**
	 * Only bottomPane and rightPane get a resize listener, because compResizeListener derives
	 * bottomShare and rightShare from their sizes.
	 */
	private void initialize() {
		theKeys = new TileCollectionImpl();
		theLocs = new TileCollectionImpl();
		rootPane = new SplitterPane(-1, VERTICAL);
		bottomPane = new SplitterPane(Location.BOTTOM, HORIZONTAL);
		leftPane = new SplitterPane(Location.LEFT, VERTICAL);
		rightPane = new SplitterPane(Location.RIGHT, VERTICAL);
		centerPane = new SplitterPane(Location.CENTER, VERTICAL);
		bottomPane.setComponentListener(new compResizeListener());
		rightPane.setComponentListener(new compResizeListener());
		onResize();
	}

	/**
	 * Normalizes to the area, so getConstraint(52) reads the RIGHT (50) entry; a caller constraint
	 * wins over the default, and any TileException from the lookup is wrapped in a new one.
	 */
	public LocationConstraints getConstraint(int location)
			throws TileException {
		LocationConstraints c = null;
		Integer loc = new Integer(getAbsLocation(location));
		try {
			if (theConstraints.containsKey(loc))
				c = (LocationConstraints) theConstraints.GetItem(loc);
			else
				c = (LocationConstraints) defaultConstraints.GetItem(loc);
			return c;
		} catch (TileException e) {
			throw new TileException(e);
		}
	}

	/**
	 * Relies on disAssemble having run first, since it decides placement from the added flags; it
	 * does nothing when theLocs is empty.
	 */
	private void assemble() throws TileException {
		try {
			if (theLocs.getSize() > 0) {
				add(rootPane, BorderLayout.CENTER);
				rootPane.added = true;
				rootPane.invalidate();
				if (!bottomPane.isEmpty()) {
					rootPane.setBottomComponent(bottomPane);
					bottomPane.added = true;
					bottomPane.invalidate();
				}
				// leftPane alone in the top row goes straight into rootPane; otherwise forLeft
				// holds it on the left and the rest of the row on the right.
				if (!leftPane.isEmpty()) {
					if (rightPane.isEmpty() && centerPane.isEmpty())
						rootPane.setTopComponent(leftPane);
					else {
						rootPane.setTopComponent(forLeft);
						forLeft.added = true;
						forLeft.setLeftComponent(leftPane);
						forLeft.invalidate();
					}
					leftPane.added = true;
					leftPane.invalidate();
				}
				// With rightPane present, forRight holds center and right and sits in forLeft's
				// right side, or directly in rootPane when there is no left area.
				if (!centerPane.isEmpty()) {
					if (!rightPane.isEmpty()) {
						if (forLeft.added)
							forLeft.setRightComponent(forRight);
						else
							rootPane.setTopComponent(forRight);
						forRight.added = true;
						forLeft.invalidate();
						forRight.setLeftComponent(centerPane);
					} else {
						if (forLeft.added)
							forLeft.setRightComponent(centerPane);
						else
							rootPane.setTopComponent(centerPane);
					}
					centerPane.added = true;
					centerPane.invalidate();
				}
				// rightPane goes into the deepest structural pane already in use, so the row reads
				// left, center, right.
				if (!rightPane.isEmpty()) {
					if (forRight.added) {
						forRight.setRightComponent(rightPane);
					} else if (forLeft.added) {
						forLeft.setRightComponent(rightPane);
					} else {
						rootPane.setTopComponent(rightPane);
					}
					rightPane.added = true;
					rightPane.invalidate();
				}
				// TOP's percent share is the vertical divider position as a fraction: the default
				// 80 puts the divider at 0.8 of the height.
				LocationConstraints c = getConstraint(Location.TOP);
				double share = (((double) c.getPercentShare()) / 100.);
				double weight = c.getProportionalWeight();

				if (bottomPane.added) {
					if (!(leftPane.added || centerPane.added || rightPane.added)) {
						// Weight 0 gives all extra height to the bottom component, which is the
						// only one showing.
						rootPane.configureResize(0);// let all of the height go
						// down.
					} else {
						rootPane.setDividerLocation(share);
						rootPane.setResizeWeight(weight);
					}
					c = getConstraint(Location.BOTTOM);
					if (bottomPane.getDividerLocation() < 1
							&& bottomPane.getDividerLocation() > 0)
						bottomPane.setDividerLocation(bottomPane
								.getDividerLocation());
					else
						bottomPane.setDividerLocation(-1);
					bottomPane.setResizeWeight(c.getProportionalWeight());
				} else
					rootPane.configureResize(1);
				rootPane.validate();
				c = getConstraint(Location.LEFT);
				if (leftPane.added && centerPane.added && !rightPane.added) {
					// Here the LEFT percent share becomes forLeft's resize weight, so the default
					// 20 gives the left area 20% of width changes.
					forLeft.configureResize(c.getPercentShare() / 100.);
					leftPane.configureResize(c.getProportionalWeight());
					c = getConstraint(Location.CENTER);
					centerPane.configureResize(c.getProportionalWeight());
				} else if (leftPane.added && !centerPane.added && rightPane.added) {
					forLeft.configureResize(0.5);
					leftPane.configureResize(c.getProportionalWeight());
					c = getConstraint(Location.RIGHT);
					rightPane.configureResize(c.getProportionalWeight());
				} else if (!leftPane.added && centerPane.added && rightPane.added) {
					c = getConstraint(Location.CENTER);
					forRight.configureResize(c.getPercentShare() / 100.);
					centerPane.configureResize(c.getProportionalWeight());
					c = getConstraint(Location.RIGHT);
					rightPane.configureResize(c.getProportionalWeight());
				} else if (leftPane.added && centerPane.added && rightPane.added) {
					forLeft.configureResize(c.getPercentShare() / 100.);
					leftPane.configureResize(c.getProportionalWeight());
					c = getConstraint(Location.CENTER);
					centerPane.configureResize(c.getProportionalWeight());
					// CENTER's share is a fraction of the whole row, but forRight splits only
					// center plus right. Example: width 1000, share 75 gives 750 px; with leftPane
					// 200 px wide, 750 / 800 = 0.9375 becomes forRight's divider location. Results
					// outside 0 to 1 fall back to 0.75.
					share = (((double) c.getPercentShare()) / 100.);
					//share contains the share of center and right out of the combination of 
					//center, right and left. Below we calculate the percentages out of right and center only.
					rootPane.validate();
					int w = rootPane.getWidth();
					double pw = w * share;
					share = pw
							/ ((double) (w - leftPane
									.getWidth()));
					if (share > 1 || share < 0) {
						share = (((double) c.getPercentShare()) / 100.);
					}
					forRight.setDividerLocation(share);
					forRight.setResizeWeight(1);
					c = getConstraint(Location.RIGHT);
					rightPane.configureResize(c.getProportionalWeight());
				} else if (leftPane.added) {
					leftPane.configureResize(c.getProportionalWeight());
				} else if (rightPane.added) {
					c = getConstraint(Location.RIGHT);
					rightPane.configureResize(c.getProportionalWeight());
				} else if (centerPane.added) {
					c = getConstraint(Location.CENTER);
					centerPane.configureResize(c.getProportionalWeight());
				}

				// Each added pane turns its divider on or off according to whether both its sides
				// show.
				if (rootPane.added)
					rootPane.configureDivider();
				if (bottomPane.added)
					bottomPane.configureDivider();
				if (leftPane.added)
					leftPane.configureDivider();
				if (forLeft.added)
					forLeft.configureDivider();
				if (centerPane.added)
					centerPane.configureDivider();
				if (forRight.added)
					forRight.configureDivider();
				if (rightPane.added)
					rightPane.configureDivider();
			}
		} catch (TileException e) {
			throw new TileException(e);
		}
	}

	/**
	 * Removes the tree and empties rootPane, forLeft and forRight, but the area panes keep their
	 * windows and flags; only their added marks are reset for the next assemble.
	 */
	private void disAssemble() {
		remove(rootPane);
		clearPane(rootPane);
		clearPane(forLeft);
		clearPane(forRight);
		bottomPane.added = false;
		leftPane.added = false;
		centerPane.added = false;
		rightPane.added = false;
		repaint();
	}

	/**
	 * Detaches both children and clears the added mark; the DockableWindows stay referenced by the
	 * area panes.
	 */
	private void clearPane(SplitterPane pane) {
		if (pane.getRightComponent() != null)
			pane.remove(pane.getRightComponent());
		if (pane.getLeftComponent() != null)
			pane.remove(pane.getLeftComponent());
		pane.added = false;
	}

	/**
	 * Always rebuilds from scratch; with no key docked, the panel is left without the tree.
	 */
	private void onResize() {
		disAssemble();
		if (theKeys.getSize() < 1)
			return;
		try {
			assemble();
		} catch (TileException e) {
			log.log(e);
		} 
		validate();
		repaint();
	}

	/**
	 * Strips the units digit: 52 - 2 = 50 and 40 stays 40; -1 gives -1 - (-1) = 0 because Java's
	 * remainder keeps the dividend's sign.
	 */
	private int getAbsLocation(int location) {
		return location - (location % 10);
	}

	/**
	 * Initial fallbacks: the top row takes 80% of the height, left and right 20% of the row, and
	 * center 75%.
	 */
	private void loadDefaultConstraints() {
		LocationConstraints c = null;
		try {
			c = new LocationConstraints(Location.TOP, 80, 0.8d);
			defaultConstraints.Add(new Integer(c.getLocation()), c);
			c = new LocationConstraints(Location.BOTTOM, 20, 0.5d);
			defaultConstraints.Add(new Integer(c.getLocation()), c);
			c = new LocationConstraints(Location.LEFT, 20, 0.5d);
			defaultConstraints.Add(new Integer(c.getLocation()), c);
			c = new LocationConstraints(Location.RIGHT, 20, 0.5d);
			defaultConstraints.Add(new Integer(c.getLocation()), c);
			c = new LocationConstraints(Location.CENTER, 75, 0.5d);
			defaultConstraints.Add(new Integer(c.getLocation()), c);
		} catch (TileException ex) {
			log.log(ex);
		}
	}

	/**
	 * Defaults derived from the recorded shares: bottomShare 25 gives TOP 75 and BOTTOM 25,
	 * rightShare 30 gives RIGHT 30 and CENTER 70, and LEFT stays 20. They apply only where
	 * theConstraints has no entry.
	 */
	public void loadConstraints() {
		LocationConstraints c = null;
		try {
			defaultConstraints.ClearAll();
			c = new LocationConstraints(Location.TOP, 100 - bottomShare, 0.8d);
			defaultConstraints.Add(new Integer(c.getLocation()), c);
			c = new LocationConstraints(Location.BOTTOM, bottomShare, 0.5d);
			defaultConstraints.Add(new Integer(c.getLocation()), c);
			c = new LocationConstraints(Location.LEFT, 20, 0.5d);
			defaultConstraints.Add(new Integer(c.getLocation()), c);
			c = new LocationConstraints(Location.RIGHT, rightShare, 0.5d);
			defaultConstraints.Add(new Integer(c.getLocation()), c);
			c = new LocationConstraints(Location.CENTER, 100 - rightShare, 0.5d);
			defaultConstraints.Add(new Integer(c.getLocation()), c);
		} catch (TileException ex) {
			log.log(ex);
		}
	}

	/**
	 * Only stores the value; it takes effect when loadConstraints runs next.
	 */
	public void setBottomShare(int share) {
		bottomShare = share;
	}

	public void setRightShare(int share) {
		rightShare = share;
	}

	/**
	 * Entries are keyed by absolute location, so a later entry for the same area fails to Add or
	 * replaces depending on TileCollectionImpl; an entry that is not a LocationConstraints is
	 * logged and skipped.
	 */
	private void fillConstraints(ArrayList constraints) {
		theConstraints.ClearAll();
		LocationConstraints c = null;
		Integer loc = null;
		for (int i = 0; i < constraints.size(); i++) {
			try {
				c = (LocationConstraints) constraints.get(i);
				loc = new Integer(getAbsLocation(c.getLocation()));
				theConstraints.Add(loc, c);
			} catch (Exception e) {
				log.log(e);
			}
		}
	}

	/**
	 * TOP and unknown areas yield null, since TOP has no pane of its own.
	 */
	private SplitterPane getPaneForLocation(int location) {
		int loc = getAbsLocation(location);
		SplitterPane pane = null;
		if (loc == Location.BOTTOM) {
			pane = bottomPane;
		} else if (loc == Location.LEFT) {
			pane = leftPane;
		} else if (loc == Location.CENTER) {
			pane = centerPane;
		} else if (loc == Location.RIGHT) {
			pane = rightPane;
		}
		return pane;
	}

	/**
	 * percentShare is divided by 100 and used either as a divider fraction or as a
	 * forLeft/forRight weight; proportionalWeight is the JSplitPane resize weight, between 0 and
	 * 1.
	 */
	public static class LocationConstraints {
		private int location = -1;

		private int share = 50;

		private double weight = 0.5;

		public LocationConstraints(int location, int percentShare,
				double proportionalWeight) {
			this.location = location;
			share = percentShare;
			weight = proportionalWeight;
		}

		public int getLocation() {
			return location;
		}

		public int getPercentShare() {
			return share;
		}

		public double getProportionalWeight() {
			return weight;
		}
	}

	/**
	 * Applies dock, float, close and full-screen requests to the area panes, then rebuilds and,
	 * where shown, notifies the ISplitListener.
	 */
	private class myDockListener implements DockListener {

		private boolean buttonState = false;

		public myDockListener() {
			super();
		}

		public void tabClosed(boolean all) {

		}

		/**
		 * Only drops the key mapping; the window and its location stay in place.
		 */
		public void controlRemoved(int location, Object key) {
			if (theKeys.containsKey(key)) {
				try {
					theKeys.Remove(key);
				} catch (TileException ex) {
					log.log(ex);
				}
			}
		}

		public void focusGained(int location, Object key) {
		}

		/**
		 * Leaves full screen first, then docks the slot back: for 41, abs 40 and difference 1
		 * re-dock the upper side of centerPane.
		 */
		public void dockControl(int location) {
			checkFS();
			int loc = getAbsLocation(location);
			SplitterPane pane = getPaneForLocation(loc);
			if ((location - loc) == 1) {
				pane.reDockLeft();
			} else {
				pane.reDockRight();
			}
			onResize();
			updateMenu();
			if (eventListener != null)
				eventListener.locationDocked(location);
		}

		/**
		 * The floating frame takes the caption configured for the exact location, or an empty
		 * title.
		 */
		public void floatControl(int location) {
			checkFS();
			int loc = getAbsLocation(location);
			SplitterPane pane = getPaneForLocation(loc);
			String caption = "";
			LocationConfig lc = (LocationConfig) configs
					.GetIfAvailable(new Integer(location));
			if (lc != null)
				caption = lc.caption;
			if ((location - loc) == 1) {
				pane.floatLeft(caption);
			} else {
				pane.floatRight(caption);
			}
			onResize();
		}

		public void showFullScreen(int location) {
			int loc = getAbsLocation(location);
			SplitterPane pane = getPaneForLocation(loc);
			DockableWindow dw;

			try {
				dw = (DockableWindow) theLocs.GetItem(new Integer(location));

				// The dockable's button is hidden while full screen; its previous visibility goes
				// into buttonState, a single value restored by revertFullScreen.
				JButton but = dw.getDockable().getButton();
				if (but != null) {
					buttonState = but.isVisible();
					but.setVisible(false);
				}
			} catch (Exception e) {
				log.log(e);
			}

			// The chosen pane keeps the requested side and closes its other side; every other
			// docked area is hidden with NONE and unmarked, so after onResize only the chosen pane
			// shows.
			try {
				if ((location - loc) == 1) {
					fsWindow = pane.setFullScreen(SplitterPane.LEFT);
				} else {
					fsWindow = pane.setFullScreen(SplitterPane.RIGHT);
				}
				Iterator iter = theLocs.getKeyIterator();
				Integer l = null;
				if (iter != null)
					while (iter.hasNext()) {
						l = (Integer) iter.next();
						if (getAbsLocation(l.intValue()) != loc) {
							pane = getPaneForLocation(l.intValue());
							pane
									.setFullScreen(SplitterPane.NONE);
							pane.added = false;
						}
					}
			} catch (Exception e) {
				log.log(e);
			}
			onResize();
			updateMenu();
			if (eventListener != null)
				eventListener.locationMaximized(location);
		}

		/**
		 * Resize listeners on bottomPane and rightPane are off while panes reopen, so the
		 * transient sizes do not overwrite bottomShare and rightShare through compResizeListener.
		 */
		public void revertFullScreen(int location) {
			bottomPane.disableComponentListener();
			rightPane.disableComponentListener();
			bottomPane.resetFullScreen();
			leftPane.resetFullScreen();
			centerPane.resetFullScreen();
			rightPane.resetFullScreen();

			DockableWindow dw = null;
			try {
				try {
					dw = (DockableWindow) theLocs.GetItem(new Integer(location));
				} catch (TileException ex) {
					log.log(ex);
				}
				JButton but = dw.getDockable().getButton();
				if (but != null) {
					but.setVisible(buttonState);
				}
			} catch (Exception e) {
				log.log(e);
			}

			fsWindow = null;
			onResize();
			updateMenu();
			bottomPane.enableComponentListener();
			rightPane.enableComponentListener();
			if (eventListener != null)
				eventListener.locationMaxReverted(location);
		}

		/**
		 * A floated side gets setPinned on its window before the pane closes that side.
		 */
		public void closeControl(int location) {
			checkFS();
			int loc = getAbsLocation(location);
			SplitterPane pane = getPaneForLocation(loc);
			if ((location - loc) == 1) {
				if (pane.isLeftFloated())
					pane.left.setPinned();
				pane.closeLeft();
			} else {
				if (pane.isRightFloated())
					pane.right.setPinned();
				pane.closeRight();
			}
			onResize();
			updateMenu();
			if (eventListener != null)
				eventListener.locationClosed(location);
		}

		/**
		 * Called before dock, float and close so those requests never act while a window is full
		 * screen.
		 */
		private void checkFS() {
			if (fsWindow != null) {
				fsWindow.setFullScreen();
				fsWindow = null;
			}
		}

	}//class myDockListener

	/**
	 * Saves and later restores the docking state: key and location maps, area panes, constraints
	 * and menu handle.
	 */
	private class SnapShot {
		private TileCollectionImpl keyColl = new TileCollectionImpl();

		private TileCollectionImpl locColl = new TileCollectionImpl();

		private TileCollectionImpl panes = new TileCollectionImpl();

		private TileCollectionImpl constraints = null;

		private JMenu handle = null;

		private void copy(TileCollectionImpl source, TileCollectionImpl target) {
			Iterator iter = null;
			Object key = null;
			Object value = null;
			if (!source.isEmpty()) {
				iter = source.getKeyIterator();
				while (iter.hasNext()) {
					key = iter.next();
					try {
						value = source.GetItem(key);
						target.Add(key, value);
					} catch (TileException e) {
						log.log(e);
					}
				}
			}
		}

		/**
		 * Hands the current theConstraints to the snapshot and leaves an empty one, so defaults
		 * apply until restore; key and location maps are copied entry by entry, while panes and
		 * the menu handle are kept by reference.
		 */
		public void createSnapShot() {
			try {
				constraints = theConstraints;
				theConstraints = new TileCollectionImpl();
				copy(theKeys, keyColl);
				copy(theLocs, locColl);
				panes.Add(new Integer(Location.TOP), rootPane);
				panes.Add(new Integer(Location.BOTTOM), bottomPane);
				panes.Add(new Integer(Location.CENTER), centerPane);
				panes.Add(new Integer(Location.LEFT), leftPane);
				panes.Add(new Integer(Location.RIGHT), rightPane);
				handle = menuHandle;
			} catch (TileException ex) {
				log.log(ex);
			}
		}

		/**
		 * Puts the collections, panes and constraints back and empties the snapshot's own copies;
		 * setMenuHandle moves the submenus to the saved menu and rebuilds them, but the pane tree
		 * is not rebuilt here.
		 */
		public void restoreSnapShot() {
			theKeys = keyColl;
			theLocs = locColl;
			theConstraints = constraints;
			keyColl = new TileCollectionImpl();
			locColl = new TileCollectionImpl();
			constraints = null;
			try {
				rootPane = (SplitterPane) panes
						.GetItem(new Integer(Location.TOP));
				bottomPane = (SplitterPane) panes.GetItem(new Integer(
						Location.BOTTOM));
				centerPane = (SplitterPane) panes.GetItem(new Integer(
						Location.CENTER));
				leftPane = (SplitterPane) panes.GetItem(new Integer(
						Location.LEFT));
				rightPane = (SplitterPane) panes.GetItem(new Integer(
						Location.RIGHT));
				panes.ClearAll();
			} catch (TileException ex) {
				log.log(ex);
			}
			setMenuHandle(handle);
		}
	}

	/**
	 * Each side remembers its DockableWindow even when it is closed, floated or hidden for full
	 * screen; the flags record why it is out of the split so it can be put back.
	 */
	private class SplitterPane extends JSplitPane {

		public static final int NONE = 0;

		public static final int LEFT = 1;

		public static final int RIGHT = 2;

		public boolean added = false;

		private int myLocation = -1;

		private DockableWindow right = null;

		private DockableWindow left = null;

		private DockFrame rightFrame = null;

		private DockFrame leftFrame = null;

		private boolean rightFloated = false;

		private boolean rightClosed = false;

		private boolean leftFloated = false;

		private boolean leftClosed = false;

		private boolean leftHidden = false;

		private boolean rightHidden = false;

		private boolean isHidden = false;

		private ComponentListener cmpLstn = null;

		public void setComponentListener(ComponentListener comp) {
			cmpLstn = comp;
			addComponentListener(cmpLstn);
		}

		/**
		 * -1 marks a structural pane with a fixed 4 px divider; an area pane starts with no
		 * divider until configureDivider finds both sides showing.
		 */
		public SplitterPane(int location, int orientation) {
			super(orientation);
			if (location == -1) {
				setDividerSize(4);
			} else {
				myLocation = getAbsLocation(location);
				setOneTouchExpandable(false);
				setDividerSize(0);
			}
		}

		public boolean isRightFloated() {
			return rightFloated;
		}

		public boolean isRightClosed() {
			return rightClosed;
		}

		public boolean hasRight() {
			return right != null;
		}

		public boolean isLeftFloated() {
			return leftFloated;
		}

		public boolean isLeftClosed() {
			return leftClosed;
		}

		public boolean hasLeft() {
			return left != null;
		}

		/**
		 * Re-setting the divider to its current location fixes it in pixels before the new weight
		 * applies.
		 */
		public void configureResize(double weight) {
			setDividerLocation(getDividerLocation());
			setResizeWeight(weight);
		}

		/**
		 * Returns the side to maximize, re-docked and pinned if needed, or null for NONE or when
		 * the pane is already hidden.
		 */
		public DockableWindow setFullScreen(int side) {
			if (isHidden)
				return null;
			if (side == RIGHT && right == null)
				;
			if (side == LEFT && left == null)
				;
			if (side == RIGHT) {
				if (rightClosed)
					reDockRight();
				if (rightFloated)
					right.setPinned();
				// The other side is closed only if it is showing, and leftHidden records that this
				// close came from full screen so resetFullScreen reopens only that side.
				if (!leftClosed && !leftFloated) {
					closeLeft();
					leftHidden = true;
				}
				return right;
			} else if (side == LEFT) {
				if (leftClosed)
					reDockLeft();
				if (leftFloated)
					left.setPinned();
				if (!rightClosed && !rightFloated) {
					closeRight();
					rightHidden = true;
				}
				return left;
			} else if (side == NONE) {
				isHidden = true;
				if (!rightClosed && !rightFloated) {
					closeRight();
					rightHidden = true;
				}
				if (!leftClosed && !leftFloated) {
					closeLeft();
					leftHidden = true;
				}
			}
			return null;
		}

		public void disableComponentListener() {
			try {
				if (cmpLstn != null)
					removeComponentListener(cmpLstn);
			} catch (Exception e) {
				log.log(e);
			}
		}

		public void enableComponentListener() {
			try {
				if (cmpLstn != null)
					addComponentListener(cmpLstn);
			} catch (Exception e) {
				log.log(e);
			}
		}

		/**
		 * Reopens only the sides closed by setFullScreen; sides the user had closed or floated
		 * stay so.
		 */
		public void resetFullScreen() {
			if (rightHidden) {
				reDockRight();
				rightHidden = false;
			}
			if (leftHidden) {
				reDockLeft();
				leftHidden = false;
			}
			isHidden = false;
		}

		/**
		 * The frame opens at the window's screen position with its current size, and the window
		 * leaves the split.
		 */
		public void floatRight(String caption) {
			if (!rightFloated && right != null) {
				if (rightFrame == null)
					rightFrame = new DockFrame();
				rightFloated = true;
				rightFrame.dockInFrame(right, this, DockFrame.RIGHT, right
						.getLocationOnScreen());
				rightFrame.setTitle(caption);
				remove(right);
				configureDivider();
			}
		}

		/**
		 * Closes any floating frame and clears both the floated and closed flags, whichever state
		 * the side was in.
		 */
		public void reDockRight() {
			if (right == null)
				return;
			if (rightFloated) {
				rightFrame.clear();
				rightFrame.hide();
				rightFrame = null;
			}
			rightFloated = false;
			rightClosed = false;
			setRightComponent(right);
			configureDivider();
		}

		public void floatLeft(String caption) {
			if (!leftFloated && left != null) {

				if (leftFrame == null)
					leftFrame = new DockFrame();
				leftFloated = true;
				leftFrame.dockInFrame(left, this, DockFrame.LEFT, left
						.getLocationOnScreen());
				leftFrame.setTitle(caption);
				remove(left);
				configureDivider();
			}
		}

		public void reDockLeft() {
			if (left == null)
				return;
			if (leftFloated) {
				leftFrame.clear();
				leftFrame.hide();
				leftFrame = null;
			}
			leftFloated = false;
			leftClosed = false;
			setLeftComponent(left);
			configureDivider();
		}

		/**
		 * A floated side is docked back first so its frame is closed before the side is removed.
		 */
		public void closeRight() {
			if (!rightClosed && right != null) {
				if (rightFloated)
					reDockRight();
				remove(right);
				rightClosed = true;
				configureDivider();
			}
		}

		public void closeLeft() {
			if (!leftClosed && left != null) {
				if (leftFloated)
					reDockLeft();
				remove(left);
				leftClosed = true;
				configureDivider();
			}
		}

		/**
		 * A side counts only if it is present and not floated, closed or hidden, so assemble skips
		 * panes whose windows are all elsewhere.
		 */
		public boolean isEmpty() {
			boolean hasleft = (left != null) && (!leftFloated)
					&& (!leftClosed) && (!leftHidden);
			boolean hasRight = (right != null) && (!rightFloated)
					&& (!rightClosed) && (!rightHidden);
			return (!hasleft) && (!hasRight);
		}

		/**
		 * Replacing or clearing a side also discards any floating frame and resets its flags, so a
		 * new window starts docked and visible.
		 */
		public void setRightWindow(DockableWindow w) {
			if (right != null) {
				remove(right);
			}
			right = w;
			if (right != null) {
				setRightComponent(right);
			} else {
				if (rightFloated) {
					rightFrame.clear();
					rightFrame.hide();
					rightFrame = null;
				}
				rightFloated = false;
				rightClosed = false;
			}
			configureDivider();
		}

		public void setLeftWindow(DockableWindow w) {
			if (left != null) {
				remove(left);
			}
			left = w;
			if (left == null) {
				if (leftFloated) {
					leftFrame.clear();
					leftFrame.hide();
					leftFrame = null;
				}
				leftFloated = false;
				leftClosed = false;
			} else {
				setLeftComponent(left);
			}
			configureDivider();
		}

		/**
		 * A 10 px one-touch divider appears only when both sides are present and neither is
		 * floated or closed; otherwise its width is 0 so a lone side fills the pane.
		 */
		public void configureDivider() {
			if (getRightComponent() != null && getLeftComponent() != null
					&& !rightFloated && !leftFloated && !rightClosed
					&& !leftClosed) {
				setDividerSize(10);
				setOneTouchExpandable(true);
			} else {
				setDividerSize(0);
				setOneTouchExpandable(false);
			}
		}


	}

	/**
	 * Per-location display settings used for window titles, floating-frame titles and menu
	 * entries.
	 */
	private class LocationConfig {
		public String caption = null;

		public boolean showCaption = true;

		public Icon icon = null;

		public String hotKey = null;
	}

	private class DockObject extends DockableWindow.DockControl {

		public DockObject(Object key, Component dockable, String name,
				boolean canFloat, boolean canClose, ImageIcon icon) {
			super(key, dockable, name, canFloat, canClose, icon);
		}

		public DockObject(IDockable c) {
			super(c);
		}

		public JButton hasPopMenu() {
			return super.hasPopMenu();
		}
	}

	/**
	 * Top-level frame that shows a floated DockableWindow until it is docked back.
	 */
	private class DockFrame extends JFrame {
		public static final int RIGHT = 1;

		public static final int LEFT = 2;

		private DockableWindow c = null;

		private SplitterPane parent = null;

		private int loc = 0;

		public DockFrame() {
			super();
		}

		public void dockInFrame(DockableWindow c, SplitterPane parent,
				int location, Point initLoc) {
			// Enabling window events makes processWindowEvent receive them even without registered
			// listeners.
			enableEvents(AWTEvent.WINDOW_EVENT_MASK);
			this.c = c;
			loc = location;
			this.parent = parent;
			getContentPane().add(c, BorderLayout.CENTER);
			setSize(c.getSize());
			setLocation(initLoc);
			show();
		}

		public void clear() {
			if (c != null) {
				remove(c);
			}
			c = null;
			parent = null;
		}

		/**
		 * After the default handling (a JFrame hides on close by default), the docked window is
		 * told it was closed; this needs c to be set, so clear must not have run yet.
		 */
		protected void processWindowEvent(WindowEvent e) {
			super.processWindowEvent(e);
			if (e.getID() == WindowEvent.WINDOW_CLOSING) {
				c.setClosed();
			}
		}
	}

	/**
	 * Records the user's split sizes for the bottom and right areas and rebuilds the tree on other
	 * resizes.
	 */
	private class compResizeListener implements ComponentListener {

		public void componentResized(ComponentEvent arg) {
			boolean shouldResize = true;
			// Any maximized window suppresses all handling, so full-screen sizes are never stored
			// as shares.
			if (theLocs != null && theLocs.getValueIterator() != null) {
				Iterator iter = theLocs.getValueIterator();
				DockableWindow w;
				while (iter.hasNext()) {
					w = (DockableWindow) iter.next();
					if (w.isMaximized()) {
						shouldResize = false;
						break;
					}
				}
			}
			shouldResize = shouldResize && isResizeHandlerEnabled();
			// Share from pixel sizes, using integer arithmetic: bottom 150 px and center 450 px
			// give 15000 / 600 = 25, so bottomShare becomes 25 and the TOP default becomes 75.
			if (arg.getSource() == bottomPane && shouldResize) {
				double s = bottomPane.getHeight()
						* 100
						/ (bottomPane.getHeight() + centerPane.getHeight());
				setBottomShare((int) s);
				loadConstraints();
				adjustBottomPane();
				if (getEventListener() != null)
					getEventListener().deliverEvent(arg);
			} else if (arg.getSource() == rightPane && shouldResize) {
				double s = rightPane.getWidth() * 100
						/ (rightPane.getWidth() + centerPane.getWidth());
				setRightShare((int) s);
				loadConstraints();
				adjustRightPane();
				if (getEventListener() != null)
					getEventListener().deliverEvent(arg);
			} else if (!shouldResize) {
				return;
			} else {
				onResize();
				if (getEventListener() != null)
					getEventListener().deliverEvent(arg);

			}
		}

		public void componentMoved(ComponentEvent arg) {
		}

		public void componentShown(ComponentEvent arg) {
		}

		public void componentHidden(ComponentEvent arg) {
		}

	}

	/**
	 * The tens digit names the area and the units digit the slot: 1 is the left or upper side of
	 * the area's pane and 2 the right or lower side.
	 */
	public static class Location {
		public static final int TOP = 10;

		public static final int BOTTOM = 20;

		public static final int LEFT = 30;

		public static final int CENTER = 40;

		public static final int RIGHT = 50;

		public static final int LEFT_TOP = 31;

		public static final int LEFT_BOTTOM = 32;

		public static final int CENTER_TOP = 41;

		public static final int CENTER_BOTTOM = 42;

		public static final int RIGHT_TOP = 51;

		public static final int RIGHT_BOTTOM = 52;

		public static final int BOTTOM_LEFT = 21;

		public static final int BOTTOM_RIGHT = 22;

	}

	/**
	 * Passed through dockWindow to DockableWindow.dockComponent as its style argument.
	 */
	public static class Style {

		public static int NORMAL = 0;

		public static int STACKED = 1;

		public static int TABBED = 2;

		public static int SIZABLE = 4;

		public static int FIXED = 5;

	}

	/**
	 * These modeled-object methods return null or do nothing.
	 */
	public String GetModeledObjectName() {
		return null;
	}

	public String GetModeledObjectType() {
		return null;
	}

	public Object GetObjectStatus() {
		return null;
	}

	public void SetObjectStatus(String ObjectName, String ObjectType,
			Object status) {

	}

	/**
	 * Records the location as active and switches its window's header to active.
	 */
	private void setActiveTileHeader(int location) {
		activeLocation = location;
		Integer loc = new Integer(location);
		if (theLocs.containsKey(loc)) {
			DockableWindow w = null;
			try {
				try {
					w = (DockableWindow) theLocs.GetItem(loc);
				} catch (TileException ex) {
					log.log(ex);
				}
				w.setActive(true);
			} catch (Exception e) {
				log.log(e);
			}
		}
	}

	public int getActiveTile() {
		return activeLocation;
	}

	public void clearActiveTile() {
		activeLocation = -1;
	}

	/**
	 * Only requests focus on the location's window; the active header is switched by
	 * focusHandler.focusGained.
	 */
	public void setActiveTile(int location) {
		Integer loc = new Integer(location);
		if (theLocs.containsKey(loc)) {
			DockableWindow w = null;
			try {
				try {
					w = (DockableWindow) theLocs.GetItem(loc);
				} catch (TileException ex) {
					log.log(ex);
				}
				w.requestFocus();
			} catch (Exception e) {
				log.log(e);
			}
		}
	}

	private void setInactiveTileHeader(int location) {
		Integer loc = new Integer(location);
		if (theLocs.containsKey(loc)) {
			DockableWindow w = null;
			try {
				try {
					w = (DockableWindow) theLocs.GetItem(loc);
				} catch (TileException ex) {
					log.log(ex);
				}
				w.setActive(false);
			} catch (Exception e) {
				log.log(e);
			}
		}
	}

	/**
	 * Bound to one location code; on focus gain it moves the active header to that location and
	 * hands focus to the component the ISplitListener names.
	 */
	private class focusHandler implements FocusListener {
		private int Key = 0;

		private boolean focusbeingHandled = false;

		public focusHandler(int keyval) {
			Key = keyval;
		}

		/* (non-Javadoc)
		 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
		 */
		public void focusGained(FocusEvent arg) {
			if (getfocusBeingHandled())
				return;
			setfocusBeingHandled(true);
			int act = getActiveTile();

			// Switching tiles: the old tile gets a lostFocus notification and an inactive header
			// before the new one is activated and announced.
			if (act != Key) {
				if (act != -1) {
					getEventListener().lostFocus(act);
					setInactiveTileHeader(act);
				}
				setActiveTileHeader(Key);
				try {
					Component comp = getEventListener()
							.getFocusableComponent(Key);
					if (comp != null && !comp.hasFocus()) {
						comp.requestFocus();
					}
				} catch (Exception e) {
					log.log(e);
				}
				getEventListener().gotFocus(Key);
			} else {
				try {
					Component comp = getEventListener()
							.getFocusableComponent(Key);
					if (comp != null && !comp.hasFocus()) {
						comp.requestFocus();
					}
				} catch (Exception e) {
					log.log(e);
				}
			}
			// Resetting the guard lets the next focus event be handled; an unexpected exception
			// before this line would leave it set.
			setfocusBeingHandled(false);
		}

		/* (non-Javadoc)
		 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
		 */
		public void focusLost(FocusEvent arg) {
		}

	}

	/**
	 * Spreads one location's focus listener to components added anywhere under its window.
	 */
	private class containerHandler implements ContainerListener {
		private FocusListener focus = null;

		public containerHandler(FocusListener f) {
			focus = f;
		}

		/**
		 * Registers itself on child containers, so grandchildren added later are covered too;
		 * buttons also get a mouse listener and stop here.
		 */
		public void componentAdded(ContainerEvent e) {
			try {
				if (e.getChild() instanceof Container) {
					((Container) e.getChild()).addContainerListener(this);
				}
				e.getChild().addFocusListener(focus);
				if (e.getChild() instanceof JButton) {
					e.getChild()
							.addMouseListener(
									new TileUIGlobals.GlobalMouseListenerForFocus(
											e.getChild()));
					return;
				}
				// Class.getMethod throws rather than returning null when a method is missing; that
				// path is logged and the child gets a mouse listener.
				Class c1 = e.getChild().getClass();
				try {
					Method m = c1.getMethod("setFocusable",
							new Class[] { boolean.class });
					if (m == null)
						e
								.getChild()
								.addMouseListener(
										new TileUIGlobals.GlobalMouseListenerForFocus(
												e.getComponent()));
				} catch (Exception e2) {
					log.log(e2);
					e
							.getChild()
							.addMouseListener(
									new TileUIGlobals.GlobalMouseListenerForFocus(
											e.getComponent()));
				}
			} catch (Exception e1) {
				log.log(e1);
			}
		}

		/**
		 * Undoes componentAdded for the removed child, but leaves any mouse listener in place.
		 */
		public void componentRemoved(ContainerEvent e) {
			try {
				e.getChild().removeFocusListener(focus);
				if (e.getChild() instanceof Container) {
					((Container) e.getChild()).removeContainerListener(this);
				}
			} catch (Exception e1) {
				log.log(e1);
			}
		}

	}

	/**
	 * Goes through the same close path as the menu: it leaves full screen, closes the slot,
	 * rebuilds, updates the menus and notifies the ISplitListener.
	 */
	public void closeTilePartView(int loc) {
		listener.closeControl(loc);
	}
}
