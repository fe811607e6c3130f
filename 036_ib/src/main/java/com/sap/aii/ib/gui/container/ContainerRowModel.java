package com.sap.aii.ib.gui.container;

import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.gui.container.columnmodels.ContainerCategoryColumn;
import com.sap.aii.ib.gui.container.columnmodels.ContainerTypeColumn;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * this class is used in polytable row model.
 * 
 */
public class ContainerRowModel {
    // map of column model index to column model.
    private HashMap columns = new HashMap();

    // conatiner element to which the row is associated.
    private ContainerElement element = null;

    /**
     * Many methods delegate here and quietly do nothing when it is null, but
     * containerElementAdded, stopCellEditing and deleteElement use it unchecked.
     */
    private ContainerPanel panel = null;

    /**
     * Backs isSeperator and setifSeparator, so a true value marks a separator row.
     */
    private boolean fixedrow = false;

    private HashMap scopes = new HashMap();

    /**
     * Maps a scope name to its Container; getAllScopes returns these keys and getContainer looks
     * them up.
     */
    private HashMap containerScope = new HashMap();

    private boolean isParentIndicator = false;

    /**
     * method to add a column
     * 
     * @param col
     *            depicts the index of the column.
     * @param columnModel
     *            for the column index.
     */
    public void addColumn(int col, ContainerUIColumnModel columnModel) {
        columns.put(new Integer(col), columnModel);

    }

    /**
     * this method returns the container elelemt associated with row.
     * 
     * @return
     */
    public ContainerElement getElement() {
        return element;
    }

    public void setContainerModel(ContainerPanel tbl) {
        this.panel = tbl;
    }

    /**
     * this method returns the container Table model.
     * 
     * @return Container Table.
     */
    public ContainerPanel getContainerPanel() {
        return panel;
    }

    /**
     * given exception is passed to table.
     * 
     * @param e
     *            exception Occured.
     */
    public void exceptionOccured(BaseException e) {
        if (panel != null) {
            panel.exceptionOccured(e);
        }
    }

    /**
     * this method returns true if row is separator.
     * 
     * @return
     */
    public boolean isSeperator() {
        return fixedrow;
    }

    /**
     * sets the separator.
     * 
     * @param separator
     */
    public void setifSeparator(boolean separator) {
        fixedrow = separator;
    }

    /**
     * method returns true if the column represented by column index
     * <tt>col</tt> is readOnly.
     * 
     * @param col
     *            index.
     * @return true , the column is isReadOnly.
     */
    public boolean isReadOnly(int col) {
        ContainerUIColumnModel colModel = getColumn(col);
        if (colModel != null)
            return colModel.isReadOnly();
        return false;
    }

    /**
     * returns the column Model for the column index specified by the parameter
     * <tt>col</tt>.
     * 
     * @param col
     *            column index.
     * @return columnModel for the specified col index.
     */
    public ContainerUIColumnModel getColumn(int col) {
        return (ContainerUIColumnModel) columns.get(new Integer(col));
    }

    /**
     * returns the editor for the column index. the column should have an editor.
     * 
     * @param col
     *            column index.
     * @return the editor for the column.
     */
    public Component getCellEditor(int col) {
        ContainerUIColumnModel colModel = getColumn(col);
        if (colModel == null)
            return null;
        return colModel.getCellEditor();
    }

    /**
     * returns the renderer for the column index. the column should have a
     * renderer.
     * 
     * @param col
     *            column index.
     * @return the renderer for the column.
     */
    public Component getCellRenderer(int col) {
        ContainerUIColumnModel colModel = getColumn(col);
        if (colModel == null) {
            return null;
        }
        return colModel.getCellRenderer();
    }

    /**
     * returns the value for the column index.
     * 
     * @param col
     *            column index.
     * @return the value associated with the column.
     */
    public Object getValue(int col) {
        ContainerUIColumnModel colModel = getColumn(col);
        if (colModel == null) {
            return null;
        }
        return colModel.getValue();
    }

    /**
     * sets the value to the column index.
     * 
     * @param value
     *            Object type
     * @param col
     *            column index.
     */
    public void setValue(Object value, int col) {
        ContainerUIColumnModel colModel = getColumn(col);
        if (colModel != null) {
            // The column writes the value into the element before any dependent column is
            // refreshed.
            colModel.setValue(value, element);
            // category sets the value fires initializes type column.
            if (colModel instanceof ContainerCategoryColumn) {
                if (value != null && element != null) {
                    int indx = getIndex();
                    if (indx == -1) {
                        return;
                    }
                    colModel = getColumn(indx);
                    if (colModel instanceof ContainerTypeColumn) {
                        ((ContainerTypeColumn) colModel).setType();
                    }
                }
            }
        }
    }

    private int getIndex() {
        // Looks only at keys 0 to size minus 1, so a type column added under a higher or negative
        // index is not found.
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(new Integer(i)) instanceof ContainerTypeColumn) {
                return i;
            }
        }
        return -1;
    }

    /**
     * when row is initiated element is set to this class.
     * 
     * @param ele
     *            is a container Element.
     */
    public void setContainerElement(ContainerElement ele) {
        element = ele;
    }

    public boolean containerElementAdded(ContainerElement ele) {

        // The panel reports failure through its errorOccured flag; it is reset here so the next
        // add starts clean.
        panel.elementAdded(ele);
        if (panel.errorOccured) {
            panel.errorOccured = false;
            return false;
        }
        // The element is bound to the row and its columns only after the panel has accepted it.
        this.element = ele;
        // to set the element to the reileventcolumns.
        Iterator iter = columns.values().iterator();
        if (iter != null) {
            while (iter.hasNext()) {
                ContainerUIColumnModel colmodel = (ContainerUIColumnModel) iter.next();
                colmodel.setElement(ele);
            }
        }

        // Fired last so the table sees a row whose columns already carry the element.
        panel.fireTableRowInserted();
        return true;
    }

    /**
     * stop the cell editing for the editors.
     */
    public void stopCellEditing() {
        panel.stopCellEditing();
    }

    /**
     * stops the editing for a cell column <tt>col</tt>.
     * 
     * @param col
     *            column index.
     */
    public boolean stopCellEditing(int col) {
        ContainerUIColumnModel colModel = getColumn(col);
        if (colModel != null) {
            return colModel.stopEditing();
        }
        return true;
    }

    /**
     * cancel cell editing for the column Index specified by the parameter.
     * 
     * @param col
     *            column index
     */
    public void cancelEditing(int col) {
        ContainerUIColumnModel colModel = getColumn(col);
        if (colModel != null) {
            colModel.cancelEditing();
        }
    }

    /**
     * returns the categories from the container panel.
     * 
     * @return Map of Categories.
     */
    public HashMap getCategories() {
        if (panel != null) {
            return panel.getCategories();
        }
        return null;
    }

    /**
     * returns the simpletypes.
     * 
     * @return List of simpletypes
     */
    public ArrayList getSimpletypes() {
        if (panel != null) {
            return panel.getSimpletypes();
        }
        return null;
    }

    public void refreshTable() {
        if (panel != null && panel.getTableComponent() != null) {
            panel.getTableComponent().revalidate();
            panel.getTableComponent().repaint();
        }
    }

    public XiDocument getDocument() {
        if (panel != null) {
            return panel.getDocument();
        }
        return null;
    }

    /**
     * delete element .
     * 
     */
    public boolean deleteElement() {
        // Kept so the name can still be passed to the panel after the field is cleared.
        ContainerElement ele = element;
        if (element != null) {
            // The panel may refuse the delete; then nothing is removed and false is returned.
            boolean veto = panel.vetoDelete(element);
            if (!veto) {
                element.getOwner().removeElement(element.getName());
                element = null;
                panel.elementrDeleted(ele.getName());
                return true;
            } else {
                return false;
            }
        } else {
            // A row with no element counts as deleted.
            return true;
        }
    }

    /**
     * this method sets available scopes.
     * 
     * @param scope
     */
    public void setScope(HashMap scope) {
        this.containerScope = scope;
    }

    /**
     * returns all the scopes for the Container.
     * 
     * @return ObjectArray
     */
    public Object[] getAllScopes() {
        return containerScope.keySet().toArray();
    }

    public Container getContainer(String scope) {
        return (Container) containerScope.get(scope);
    }

    /**
     * this method changes oldscope to newscope.
     * 
     * @param newcontainer
     * @throws CollectionException
     */
    public void changeScope(Container newcontainer) throws CollectionException {
        if (element == null) {
            return;
        }
        // An element with no owner is treated as new and only added to the new container.
        Container oldcontainer = element.getOwner();
        // both containers are same return
        if (oldcontainer != null && oldcontainer.equals(newcontainer)) {
            return;
        }
        // The element is removed from the old owner before being set on the new one, so it is
        // never in both.
        if (oldcontainer != null && oldcontainer.elementExists(element.getName())) {
            // removing old container and adding new container
            oldcontainer.removeElement(element.getName());
            // With a null new container, the element is removed and not added anywhere.
            if (newcontainer != null) {
                newcontainer.setElement(element);
            }
        } else {
            // it is new element whose owner is not set.
            if (newcontainer != null) {
                newcontainer.setElement(element);
            }
        }
    }

    /**
     * @return Returns the isParentIndicator.
     */
    public boolean isParentIndicator() {
        return isParentIndicator;
    }

    /**
     * @param b
     *            The isParentIndicator to set.
     */
    public void setParentIndicator(boolean b) {
        isParentIndicator = b;
    }
}
