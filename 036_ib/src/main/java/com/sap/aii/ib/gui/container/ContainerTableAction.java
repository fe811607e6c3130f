package com.sap.aii.ib.gui.container;

import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Contains all the actions that are mapped to user interaction in
 * ContainerUI. All action are mapped to a Button which displays an Icon,
 * Name, shortDescription.
 * ContainerAction are mapped to key as well. All the TableAction
 * are independent of each other.
 * 
 *
 */
public class ContainerTableAction {
    private ContainerPanel panel = null;

    private FilterAction filter = null;

    private RefreshAction refresh = null;

    private WhereusedAction whereused = null;

    /**
     * creates the actions that act as control or link between UI and
     * PolyTableModel.
     * 
     * @param panel
     */

    public ContainerTableAction(ContainerPanel panel) {
        this.panel = panel;
    }

    /**
     * creates an Insert Action.
     * 
     * @return InsertAction(interacts with ContainerPanel on
     *         actionPerformed).
     */
    public InsertAction createInsertAction() {
        return new InsertAction();
    }

    /**
     * creates an deleteAction.
     * 
     * @return DeleteAction(interacts with ContainerPanel on
     *         actionPerformed).
     */
    public DeleteAction createDeleteAction() {
        return new DeleteAction();
    }

    /**
     * cretaes filterAction.
     * 
     * @return FilterAction
     */
    public FilterAction createFilterAction() {
        filter = new FilterAction();
        return filter;
    }

    /**
     * returns the filterAction.
     * 
     * @return
     */
    public FilterAction getFilterAction() {
        return filter;
    }

    /**
     * creates an where used action.
     * 
     * @return whereused action
     */
    public WhereusedAction createWhereusedAction() {
        return new WhereusedAction();
    }

    /**
     * creates an refresh action.
     * 
     * @return refresh action
     */
    public RefreshAction createRefreshAction() {
        return new RefreshAction();
    }

    /** INNER CLASS FOR INSERT ACTION ********************************************** */

    /**
     * Class handles the actionPerformed for Insert action The actionPerformed is
     * called the Container panel, which creates a newElement.
     * 
     * 
     */
    public class InsertAction extends TableAction {

        public InsertAction() {
            // The same resource text serves as name, short description and action id.
            super(XiIcons.ADD_SINGLE_LINE, BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + "ADD", new Object[0]),
                    BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + "ADD", new Object[0]));
            setActionId(BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + "ADD", new Object[0]));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, ActionEvent.CTRL_MASK));
        }

        /**
         * Insert is possible only when a table is attached and editable.
         */
        public boolean isEnabled() {
            PolyTable tab = getTable();
            if (tab == null) {
                return false;
            } else {
                return (tab.isEditable());
            }
        }

        public void actionPerformed(ActionEvent e) {
            panel.addAction();
        }
    }

    /** INNER CLASS FOR DELETE ACTION ********************************************** */

    /**
     * 
     * Class handles the actionPerformed for delete action. The actionPerformed is
     * delegated to container Panel. Delete is disabled in case there are no rows
     * or and no rows are selected .
     * 
     * 
     * 
     */
    public class DeleteAction extends TableAction {

        public DeleteAction() {
            super(XiIcons.DELETE_LINE, BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + "DELETE", new Object[0]),
                    BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + "DELETE", new Object[0]));
            setActionId(BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + "DELETE", new Object[0]));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, ActionEvent.CTRL_MASK));
        }

        public boolean isEnabled() {

            PolyTable tab = getTable();
            if (tab == null) {
                return false;
            }
            // A table with a single row and no selected element cannot delete, so that row stays.
            if (tab.getRowCount() == 1 && panel.getSelectedElement() == null) {
                return false;
            }
            // Asks the panel for a veto on the selected element, so the button greys out for
            // elements the panel would refuse.
            return (tab.isEditable() && tab.getSelectedRowCount() > 0
                    && !panel.vetoDelete(panel.getSelectedElement()));

        }

        public void actionPerformed(ActionEvent e) {
            panel.deleteAction();
        }
    }

    /** INNER CLASS FOR FILTER ACTION ********************************************** */

    /**
     * 
     * Class handles the actionPerformed for filter action. Filter uses the Action
     * and icon associated with action to display the lLocal and ALl Elements. The
     * filter is delegated to Container Panel. The icons are changed depending on
     * the action performed.
     * 
     * 
     */

    public class FilterAction extends TableAction {

        public FilterAction() {
            // Starts with the UNDOFILTER icon; changeButtonIcon switches it when the filter is
            // toggled.
            super(XiIcons.UNDOFILTER, BabelMessage //$NON-NLS-1$
                    .createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + "FILTER", new Object[0]), BabelMessage //$NON-NLS-1$
                    .createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + "FILTER", new Object[0])); //$NON-NLS-1$

            setActionId(BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + "FILTER", new Object[0]));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, ActionEvent.CTRL_MASK));
        }

        public boolean isEnabled() {
            // The process label text comes from the resources, so the comparison follows the
            // current language.
            String process_label = BabelMessage
                    .createString(ContainerUIglobals.PROPERTY_RESOURCE + "ProcessLabel", new Object[0]);
            // Filtering is off when there is no container, it has no local elements, or it is the
            // process container.
            if (panel.getContainer() == null || panel.getContainer().getLocalCount() == 0
                    || panel.getContainer().getLabel().equalsIgnoreCase(process_label)) {
                return false;
            } else {
                return true;
            }
        }

        public void actionPerformed(ActionEvent e) {
            panel.filterAction();
        }

        /**
         * change the look for toggle button.
         * 
         * @param localElements
         */
        public void changeButtonIcon(boolean localElements) {
            SAPIcon icon;
            String name;
            String description;
            if (localElements) {
                icon = XiIcons.FILTER;
                name = BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + "FILTER", new Object[0]);
                description = name;
            } else {
                icon = XiIcons.UNDOFILTER;
                name = BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + "UNDOFILTER", new Object[0]);
                description = name;
            }
            this.setIcon(icon);
            this.setName(name);
            this.setShortDescription(description);
        }
    }

    /** INNER CLASS FOR WHERE USED ACTION ********************************************** */

    /**
     * Class handles the actionPerformed for whereUsed action
     * 
     * 
     */
    public class WhereusedAction extends TableAction {

        public WhereusedAction() {
            super(XiIcons.WHERE_USED_LIST, BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + "WHERE", new Object[0]),
                    BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + "WHERE", new Object[0]));
            setActionId(BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + "WHERE", new Object[0]));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F8, ActionEvent.CTRL_MASK));
        }

        /**
         * Needs an attached table with at least one selected row.
         */
        public boolean isEnabled() {
            PolyTable tab = getTable();
            if (tab == null) {
                return false;
            }
            return (tab.getSelectedRowCount() > 0);
        }

        public void actionPerformed(ActionEvent e) {
            panel.whereUsedAction();
        }
    }

    /** INNER CLASS FOR REFRESH ACTION ********************************************** */

    /**
     * 
     * Class handles the actionPerformed for Refresh action The actionPerformed is
     * delegated to container Panel. Refresh is always enabled.
     * 
     * 
     */
    public class RefreshAction extends TableAction {

        public RefreshAction() {
            super(XiIcons.REFRESH, BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + "REFRESH", new Object[0]),
                    BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + "REFRESH", new Object[0]));
            setActionId(BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + "REFRESH", new Object[0]));
            // F5 with no modifier, unlike the other actions, which need Ctrl.
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        }

        /**
         * Always enabled, even when no table is attached.
         */
        public boolean isEnabled() {
            return true;
        }

        public void actionPerformed(ActionEvent e) {
            panel.refreshAction();
        }
    }
}
