package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.cmd.CloseContainerCommand;
import com.sap.aii.utilxi.swing.framework.cmd.CopyPasteCommandGroup;
import com.sap.aii.utilxi.swing.framework.cmd.RB_commands;
import com.sap.aii.utilxi.swing.framework.cmd.RedockCommand;
import com.sap.aii.utilxi.swing.framework.cmd.UndockCommand;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;
import com.sap.aii.utilxi.swing.toolkit.protocol.ProtocolArea;
import com.sap.aii.utilxi.swing.toolkit.protocol.TitleComponent;
import com.sap.aii.utilxi.swing.toolkit.uniframe.UniFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * The <code>DCWrapper</code> provides a wrapper for the external GUI
 * components that are used by a <tt>DocumentContainer</tt>.
 */
public abstract class DCWrapper
{
  private static final Logger log = Logger.getLogger(DCWrapper.class.getName());

  /** ratio of the protocol area height and the document container height */
  private final static double DEFAULT_PROTOCOLAREA_SIZE = 0.25;
  /** A very large divider location (for &quot;infinite&quot; value). */
  public final static int INFINITE_DIVIDER_LOCATION = 1000000;
  /** The corresponding document container. */
  private DocumentContainer dc;
  /** Dialog owner */
  protected Frame dialogOwner;
  /** Absolute toolbar */
  private JToolBar toolBar;
  /** Corresponding menu bar */
  private JMenuBar menuBar;
  /** View of the container. */
  private View view;
  /** Container between the document container and the external components. */
  private JComponent panel;
  /** protocol area */
  private ProtocolArea protocolArea;

  //---------------------------------------------------------------------------------------------------------------------
  // CONSTRUCTORS
  //---------------------------------------------------------------------------------------------------------------------

  /**
   * Constructor for subclasses.
   *
   * @param dc The document container which should be the target of commands.
   */
  protected DCWrapper(DocumentContainer dc, Frame dialogOwner)
  {
    setDc( dc );
    this.dialogOwner = dialogOwner;
  }

  //---------------------------------------------------------------------------------------------------------------------
  // CREATION METHODS
  //---------------------------------------------------------------------------------------------------------------------

  /**
   * Getter.
   *
   * @return getDc()
   */
  protected DocumentContainer getContainer()
  {
    return getDc();
  }

  /**
   * Getter.
   *
   * @return Returns the dialogOwner.
   */
  public Frame getDialogOwner()
  {
    return dialogOwner;
  }

  /**
   * Returns the main frame of this document container wrapper.
   * @return UniFrame
   */
  public abstract UniFrame getUniFrame();

  //---------------------------------------------------------------------------------------------------------------------
  // CALL OUTS
  //---------------------------------------------------------------------------------------------------------------------

  /**
   * Returns the implementation of the copy/paste commands
   * coming from the EditMenuGroup.
   *
   * @return copy/paste command group
   */
  public abstract CopyPasteCommandGroup getCopyPasteCommandGroup();

  //---------------------------------------------------------------------------------------------------------------------
  // PRESENTATION LAYER
  //---------------------------------------------------------------------------------------------------------------------

  /**
   * Namespace method to set icon of the title line.
   *
   * @param icon Icon to show.
   */
  public abstract void setTitleIcon(ImageIcon icon);

  /**
   * Namespace method to set the title text.
   *
   * @param title Main title
   * @param subTitle subtitle
   */
  public abstract void setTitleText(String title, String subTitle);

  /**
   * Namespace method to open the container, i.e. visualize it on the screen.
   * @param useMaximumSpace user prefers the maximum space
   */
  public abstract void open(boolean useMaximumSpace);

  /**
   * Namespace method to dispose the container.
   */
  public abstract void dispose();

  /**
   * Makes the top-level window containing the GUI objects (if any) visible
   * without requesting a default focus.
   */
  public void activate()
  {
    activate(false);
  }

  /**
   * Makes the top-level window containing the GUI objects (if any) visible.
   * @param setFocus Whether the method should also try to set the focus in the
   *        document container to a default component.
   */
  public abstract void activate(boolean setFocus);

  /**
   * Set icons, e.g. &quot;changed&quot; or &quot;locked&quot; if the dc is undocked.
   * The default implementation does nothing.
   */
  public void highlight()
  {
  }

  /**
   * Returns the GUI component of the container that should be the parent
   * of the own GUI objects (e.g. tab strip, views, toolbar, ...).
   *
   * @return Parent GUI component of the container.
   */
  protected abstract JPanel getInsertionPoint();

  /**
   * Attaches the given view and toolbar to the container.
   * @param v View to be attached
   */
  public void attachView(View v)
  {
    // Detaching first saves the current divider location and clears the old toolbar, so a view
    // that is attached again starts from the last position the user chose.
    detachView();
    if (v != null) {
      if (v.useDefaultLocationForProtocolArea()) {
        // create software split frame
        JSplitPane splitPane = Guitilities.createSplitPane();
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setContinuousLayout(false);
        // top component
        splitPane.setTopComponent(v);

        // The view must return a protocol area here when it asks for the default location; its
        // component and status bar are placed in the bottom half of the split pane.
        protocolArea = v.getProtocolArea();
        JComponent protocolComponent = protocolArea.getProtocolComponent();
        JComponent statusBar = protocolArea.getStatusBar();

        // allow the protocol area to shrink completely
        protocolComponent.setMinimumSize(new Dimension(0, 0));

        // bottom component
        String title = RB_commands.TITLE_PROTOCOL.toString();
        JPanel bottomPanel = new JFocusablePanel();
        bottomPanel.getAccessibleContext().setAccessibleName(title);
        bottomPanel.setLayout(new BorderLayout());
        TitleComponent titleComp = new TitleComponent(title)
        {
          public void onClose()
          {
            toggleProtocolArea();
          }
        };
        bottomPanel.add(titleComp, BorderLayout.NORTH);
        bottomPanel.add(protocolComponent, BorderLayout.CENTER);
        bottomPanel.add(statusBar, BorderLayout.SOUTH);

        splitPane.setBottomComponent(bottomPanel);

        splitPane.setDividerSize(8);
        splitPane.setOneTouchExpandable(true);
        // A resize weight of 1.0 gives all extra height to the view, so the protocol area keeps
        // its size when the window grows.
        splitPane.setResizeWeight(1.0);

        if (getDc().isProtocolAreaShown()) {
          splitPane.setDividerLocation(getDc().getPreviousDividerLocation());
        }
        else {
          // A location far beyond any real height is clamped by the split pane to its maximum,
          // which collapses the protocol area completely.
          splitPane.setDividerLocation(INFINITE_DIVIDER_LOCATION);
          bottomPanel.setVisible(false);
        }

        splitPane.addPropertyChangeListener(
            JSplitPane.DIVIDER_LOCATION_PROPERTY,
            new PropertyChangeListener()
        {
          public void propertyChange(PropertyChangeEvent evt)
          {
            // This reads the field, not the local split pane, so the listener assumes the field
            // still holds this split pane when the event fires.
            JSplitPane splitPane = (JSplitPane) panel;
            Component rc = splitPane.getRightComponent();
            Object value = evt.getNewValue();
            if (value instanceof Integer) {
              int y = (Integer) value;
              int max = splitPane.getMaximumDividerLocation();
              // When the divider reaches the maximum, the bottom panel is hidden and command
              // enabling is refreshed, so the toggle command follows drags as well as commands.
              if (y >= max) {
                rc.setVisible(false);
                getDc().setProtocolAreaShown(false);
                getDc().getContCmdGroup().updateEnabling();
              }
              else {
                rc.setVisible(true);
                // Enabling is refreshed only when the stored flag says hidden, because in that
                // case dragging the divider up changes what the commands should offer.
                if (!getDc().isProtocolAreaShown()) {
                  getDc().setProtocolAreaShown(true);
                  getDc().getContCmdGroup().updateEnabling();
                }
              }
            }
          }
        });

        panel = splitPane;
      }
      else {
        panel = new JPanel(new BorderLayout());
        panel.add(v, BorderLayout.CENTER);
      }
      this.view = v;

      getInsertionPoint().add(panel, BorderLayout.CENTER);

      // createToolBar returns null if the menu cannot be built; the view is then shown without a toolbar.
      toolBar = createToolBar(v);
      if (toolBar != null) {
        toolBar.setMinimumSize(new Dimension(0, 0));
        getInsertionPoint().add(toolBar, BorderLayout.NORTH);
      }
      // repaint
      getInsertionPoint().revalidate();
      getInsertionPoint().repaint();
    }
  }

  /**
   * Whether a view is currently attached to the container.
   */
  public boolean isViewAttached()
  {
    return view != null;
  }

  /**
   * Detaches the current view from the container, if any.
   */
  public void detachView()
  {
    if (view == null) {
      return;
    }
    // get current protocol area divider location, unless it's closed
    if (panel instanceof JSplitPane && getDc().isProtocolAreaShown()) {
      int current = ((JSplitPane) panel).getDividerLocation();
      getDc().setPreviousDividerLocation(current);
    }
    getDc().clearCommandRegistry();
    panel.remove(view);
    view = null;
    // close protocol area and remove its components
    if (protocolArea != null) {
      protocolArea.close();
      // remove that component from panel
      JComponent protocolComponent = protocolArea.getProtocolComponent();
      if (protocolComponent != null) {
        panel.remove(protocolComponent);
      }
      protocolArea = null;
    }
    // remove panel from container
    getInsertionPoint().remove(panel);
    panel = null;
    // remove old toolbar and menubar
    if (toolBar != null) {
      // remove and clear menubar from old toolbar
      menuBar.removeAll();
      toolBar.remove(menuBar);
      // remove old toolbar from container
      getInsertionPoint().remove(toolBar);
    }
    toolBar = null;
    getInsertionPoint().revalidate();
    getInsertionPoint().repaint();
  }

  /**
   * Shows the protocol area.
   */
  public void showProtocolArea()
  {
    displayProtocolArea(true);
  }

  /**
   * Hides the protocol area.
   */
  public void hideProtocolArea()
  {
    displayProtocolArea(false);
  }

  /**
   * Shows or hides the protocol area if it was hidden or shown, respectively.
   */
  public void toggleProtocolArea()
  {
    displayProtocolArea(!getDc().isProtocolAreaShown());
  }

  /**
   * Shows or hides the protocol area.
   *
   * @param show <code>true</code> iff the protocol area is to be shown.
   */
  public void displayProtocolArea(boolean show)
  {
    if (!(panel instanceof JSplitPane)) {
      return;
    }
    JSplitPane splitPane = (JSplitPane) panel;
    getDc().setProtocolAreaShown(show);
    int max = splitPane.getMaximumDividerLocation();
    int min = splitPane.getMinimumDividerLocation();
    if (getDc().isProtocolAreaShown()) {
      int location = getDc().getPreviousDividerLocation();
      // A saved location past the current maximum, for example the collapsed value, is replaced by
      // the default split. With min 0 and max 400, the location becomes 0 + 400 * 0.75 = 300, so
      // the protocol area gets the bottom quarter.
      if (location > max) { // if too large, adjust
        location = min + (int) ((max - min) * (1.0 - DEFAULT_PROTOCOLAREA_SIZE));
      }
      splitPane.setDividerLocation(location);
    }
    else {
      // The current location is stored before collapsing so that showing the area again restores
      // the same height.
      getDc().setPreviousDividerLocation(splitPane.getDividerLocation());
      splitPane.setDividerLocation(INFINITE_DIVIDER_LOCATION);
    }
    splitPane.revalidate();
  }

  /**
   * Builds the menu bar and the toolbar for the view, with the menu bar embedded at the front of
   * the toolbar. Returns null if building fails.
   */
  private JToolBar createToolBar(View view)
  {
    try {
      WindowManager wm = getDc().getApplication().getWindowManager();
      // creating the menu and the toolbar
      MenuBuilder mb = new MenuBuilder(getContainer());
      // Only a TabstripDCWrapper excludes the main menu mnemonics, because its menus share a
      // window with the main menu.
      if (this instanceof TabstripDCWrapper) {
        // If no stand-alone, don't allow dynamic mnemonics for menu items
        // to collide with tab strip mnemonics if more than one DC is open.
        mb.setExcludedMnemonics(wm.getMainMenuMnemonics());
      }
      view.addMenuNodes(mb);
      mb.addSeparator("/object");
      // closing action
      mb.addLeaf("/object/close", new CloseContainerCommand());
      mb.addSeparator("/view");
      // undocking/docking command
      if (wm.isDocked(getDc())) {
        mb.addLeaf("/view/undock", new UndockCommand());
      }
      else {
        mb.addLeaf("/view/redock", new RedockCommand());
      }
      view.addToolbarLinks(mb);

      // adding extended toolbar components
      Component arr[] = view.getToolbarExtension();
      if (arr != null) {
        for (int i = 0; i < arr.length; i++) {
          mb.addToolbarComponent(arr[i]);
        }
      }
      view.addRightAlignedToolbarLinks(mb);

      this.menuBar = mb.createMenuBar();

      // set opaque to false to enable streamline for frog look
      if (Guitilities.isFrogLookAndFeel()) {
        menuBar.setOpaque(false);
        int n = menuBar.getMenuCount();
        for (int i = 0; i < n; i++) {
          menuBar.getMenu(i).setOpaque(false);
        }
      }

      // move the F10 binding from the shared input map to the menu bar
      // get input map
      InputMap im = menuBar.getInputMap(
          JComponent.WHEN_IN_FOCUSED_WINDOW);
      // get next level up in case it is shared!
      InputMap parent = im.getParent();
      // first get all keystrokes of the parent input map...
      KeyStroke[] keys = parent.allKeys();
      // remove the first F10 binding
      for (int i = 0; i < keys.length; i++) {
        if (keys[i].getKeyCode() == KeyEvent.VK_F10) {
          parent.remove(keys[i]);
          // Only the first F10 binding is removed; any further F10 keystrokes in the parent stay
          // bound.
          break;
        }
      }

      // register Alt-F10 for the menuBar
      im.put(
          KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.ALT_MASK),
          "takeFocus");

      // set look
      menuBar.setBorderPainted(false);
      menuBar.setAlignmentY(JComponent.CENTER_ALIGNMENT);

      JToolBar toolBar = mb.createToolBar();
      // Index 0 puts the menu bar first, and the strut at index 1 separates it from the toolbar
      // buttons.
      toolBar.add(menuBar, 0);
      // add a horizontal strut after the menu bar
      toolBar.add(Guitilities.createHorizontalStrut(), 1);
      // this marker property makes the toolbar to be ignored by streamline
      toolBar.putClientProperty("IgnoreStreamLine", Boolean.TRUE);

      return toolBar;
    }
    catch (MenuBuilderException e) {
      log.warning("can't build menu", e);
      return null;
    }
  }

  //---------------------------------------------------------------------------------------------------------------------
  // GETTER / SETTER
  //---------------------------------------------------------------------------------------------------------------------

  /**
   * Getter.
   *
   * @return Returns the menuBar.
   */
  public JMenuBar getMenuBar()
  {
    return menuBar;
  }

  /**
   * Getter.
   *
   * @return Returns the toolBar.
   */
  public JToolBar getToolBar()
  {
    return toolBar;
  }

  protected void setDc(DocumentContainer dc)
  {
    this.dc = dc;
  }

  protected DocumentContainer getDc()
  {
    return dc;
  }

}
