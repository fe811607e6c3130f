/*
 * Builds the main window layout: a split pane with a navigation component on the left and a
 * BorderLayout panel on the right, where content is inserted at CENTER. The divider position is
 * loaded from the personalized GeometryResource and saved back to it, and a divider at 0 means the
 * navigation is hidden. The default navigation is a label whose popup menu lists operations for
 * the first document key the application would open. setExecutionContext must be called before a
 * popup is shown, because createPopupMenu uses the context.
 */
package com.sap.aii.ib.gui.misc;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.gui.operations.OperationsService;
import com.sap.aii.ib.gui.operations.OperationsServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.CommandGroup;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.IFramePadding;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.navigation.core.INavigationService;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemSelectionEvent;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemSelectionListener;
import com.sap.aii.utilxi.swing.framework.personalization.GeometryResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;

public class FramePaddingBase
    implements IFramePadding {

    protected JPanel rightPanel;
    protected JSplitPane splitPane;
    protected IExecutionContext context;

    /**
     * Commands whose enabling depends on whether the navigation is visible; they are refreshed
     * when the divider's visible state differs from navShown.
     */
    protected CommandGroup toggleNavCmdGroup = new CommandGroup();
    /**
     * Set in the constructor from the stored divider location; the divider listener compares
     * against it but does not update it.
     */
    boolean navShown = true;
    int previousDividerLocation;
    /**
     * Commands whose enabling depends on the navigation selection; NavItemSelectionListener
     * refreshes them.
     */
    protected CommandGroup navSelectionCmdGroup = new CommandGroup();

    public INavigationService getNavigationService() {
        return null;
    }

    public void setExecutionContext(IExecutionContext context) {
        this.context = context;
    }

    public Component getPadding() {
        return splitPane;
    }

    public Container getInsertionPoint() {
        return rightPanel;
    }

    public Object getInsertionConstraints() {
        return BorderLayout.CENTER;
    }

    public Rectangle getMainFrameBounds() {
        return null;
    }

    public IExecutionContext getContext() {
        return context;
    }


    public FramePaddingBase() {
        // Called before splitPane and rightPanel exist, so an override must not use them.
        Component nav = createNavigationComponent();
        splitPane = Guitilities.createSplitPane();
        splitPane.setDividerLocation(getGeometryResource().getMainDividerLocation());
        // A resize weight of 0 gives all extra width to the right panel when the window grows, so
        // the navigation width stays fixed.
        splitPane.setResizeWeight(0.0d);
        splitPane.setLeftComponent(nav);
        rightPanel = new JPanel(new BorderLayout());
        splitPane.setRightComponent(rightPanel);
        // A stored location of 0 or less counts as hidden; for example, 250 gives true and 0 gives
        // false.
        navShown = getGeometryResource().getMainDividerLocation() > 0;

        // Each completed divider move saves the new location. Toggle commands are refreshed only
        // when the visibility differs from navShown, for example when navShown is true and the
        // divider is dragged to 0.
        splitPane.addPropertyChangeListener(JSplitPane.LAST_DIVIDER_LOCATION_PROPERTY,
                                            new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                int dl = splitPane.getDividerLocation();
                getGeometryResource().setMainDividerLocation(dl);
                if (navShown != dl > 0) {
                    toggleNavCmdGroup.updateEnabling();
                }
            }
        });
    }

    public Component createNavigationComponent() {
    	JPanel panel = new JPanel();
    	panel.setLayout( new BorderLayout());
    	JLabel label = new JLabel ("XiItem");
    	panel.add ( label, BorderLayout.NORTH);
    	PopupAdapter popupAdapter = new PopupAdapter();
    	label.addMouseListener ( popupAdapter);
    	return panel;
    }

    private class PopupAdapter extends MouseAdapter {
      /**
       * Both press and release are checked because Swing reports the popup trigger on press on
       * some platforms and on release on others.
       */
      public void mousePressed(MouseEvent e) {
        mouseEvent(e);
      }
      public void mouseReleased(MouseEvent e) {
          mouseEvent(e);
      }
      private void mouseEvent(MouseEvent e) {
          if (e.isPopupTrigger()) {
              createPopupMenu().show(e.getComponent(), e.getX(), e.getY());
          }
      }
    }

    protected class NavItemSelectionListener
        implements ItemSelectionListener {
        public NavItemSelectionListener() {
        }

        public void selectionChanged(ItemSelectionEvent evt) {
            navSelectionCmdGroup.updateEnabling();
        }
    }

    public CommandGroup getNavSelectionCmdGroup() {
        return navSelectionCmdGroup;
    }

    public boolean getNavigationShown() {
        return navShown;
    }

    /**
     * @return JPopupMenu
     */
    protected JPopupMenu createPopupMenu() {
        MenuBuilder mb = new MenuBuilder(context);

        Application app = context.getApplication();
        Object[] keys = app.getDocumentKeysToOpen(context);

        // Only the first key is used, and only when it is an XiReference; otherwise the menu is
        // built without item operations.
        if (keys != null && keys.length > 0 && keys[0] instanceof XiReference) {
            try {
                // TODO support for open multiple objects, etc...
                XiItemService xiitemService =
                    XiItemServiceProvider.getXiItemService();
                XiItem[] items =
                    xiitemService.createXiItems(new XiReference[] {
                                                (XiReference)keys[0]}, null);

                OperationsService os =
                    OperationsServiceProvider.getOperationsService();
                os.addOperations(items, mb);
            }
            catch (Exception e) {
                // A failure while creating items or adding operations is shown in a dialog, and
                // the menu is still returned with whatever entries had been added.
                IBMessages.showException(getContext().getDialogOwner(), null, e);
            }

        }

        return mb.createPopupMenu();
    }

    private GeometryResource getGeometryResource() {
        return (GeometryResource)PersonalizationManager.getResource(
            "GeometryResource");
    }

}
