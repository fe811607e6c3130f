package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import java.awt.Point;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * The DefaultObjectSelectionModel is an implementation of the ObjectSelectionModel interface.
 * It is used to handle the selection of business objects/rows and automatically
 * synchronizes itself with the selection from the JTable it is 
 * attached to.
 * <p>
 * The locations of the business object/row are managed via a HashTable,
 * with the key being the business object/row. The actual selection parts
 * of the business object/row are handled via the ListSelectionModel of the table.
 */
public class DefaultObjectSelectionModel implements ObjectSelectionModel, ListSelectionListener {

    /**
     *  Members
     */
    protected Hashtable    selectedObjects;
    protected EventListenerList listenerList;
    
    // Attach of the selection model
    private JTable table;
    
    // Selection state: 1 if the current selection is an object selection, otherwise 0
    protected int selectionState;

    /**
     * Constructor
     */
    public DefaultObjectSelectionModel(JTable table) {
        this.table      = table;
        selectedObjects = new Hashtable();
        listenerList    = new EventListenerList();
        selectionState  = 0;
    }
    
    /**
     * Returns an array of all the objects currently registered 
     * <code><em>Foo</em>Listener</code>s 
     * upon this model. <code><em>Foo</em>Listener</code>s are registered using
     * the <code>add<em>Foo</em>Listener</code> method.
     * <p>
     * You can specify the <code>listenerType</code> argument
     * with a class literal, such as 
     * <code><em>Foo</em>Listener.class</code>. 
     * 
     * @param listenerType  the type of listeners requested; this parameter
     *          should specify an interface that descends from 
     *          <code>java.util.EventListener</code>
     * @return an array of all objects registered as <code><em>Foo</em>Listener</code>s 
     *          on this component, or an empty array if no such 
     *          listeners have been added
     * @exception ClassCastException if <code>listenerType</code> 
     *          doesn't specify a class or interface that implements 
     *          <code>java.util.EventListener</code>
     *          
     * @see javax.swing.DefaultListSelectionModel#getListeners
     */
    public EventListener[] getListeners(Class listenerType) {
        return listenerList.getListeners(listenerType);
    }
    
    /**
     * Returns the SelectionModel for the rows of the table.
     */
    protected ListSelectionModel getRowSelectionModel() {
        return table.getSelectionModel();
    }

    /**
     * Returns the SelectionModel for the column of the table.
     */
    protected ListSelectionModel getColumnSelectionModel() {
        return table.getColumnModel().getSelectionModel();
    }
    
    /**
     * Fire the changed object to registered listeners.
     */
    protected void fireObjectChanged(Object obj, Vector cellList) {
        Object[] listeners = listenerList.getListenerList();
        ObjectSelectionEvent event = null; // lazily initialized
        // EventListenerList stores class/listener pairs, so the loop steps by 2 from the end. The
        // last listener added is notified first, and an event is only built when a listener
        // matches.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==ObjectSelectionListener.class) {
                // Lazily create the event:
                if (event == null)
                    event = new ObjectSelectionEvent(this, obj, cellList);
                ((ObjectSelectionListener)listeners[i+1]).objectChanged(event);
            }
        }
    }

    /**
     * Returns the table model. This selection model can only
     * work for ObjectTable. If it is not possible to cast the 
     * model to the IObjectTableModel an Exception will be thrown,
     * this should not happen in a proper built ObjectTable!
     * 
     * @return  IObjectTableModel
     * @exception ClassCastException
     *              Should Model not be IObjectTableModel
     */
    private IObjectTableModel getModel() throws ClassCastException {
        // The table model must implement IObjectTableModel. Otherwise ClassCastException is
        // thrown.
        TableModel model = table.getModel();
        if(model instanceof IObjectTableModel) {
            return (IObjectTableModel)model;
        }
        throw new ClassCastException("No ObjectTableModel found!");
    }
    
    /**
     * Sorts the Points within the given Vector.
     * This is done based on the row-/column-location of the object.
     * This is important in order to find out "holes", which would
     * results in incorrect markings.
     */
    private Vector sort(Vector list) {
        // The given Vector is emptied and refilled in sorted order, so the caller's list changes
        // in place.
        Point[]    points = new Point[list.size()];
        points = (Point[])list.toArray(points);
        list.clear();        // empty it
        Arrays.sort(points, new PointComparator());
        list.addAll(Arrays.asList(points));
        
        return list;
    }

    /**
     * Returns true if an object is completely selected, i.e. all
     * cells of the object are contained in the given list of
     * selected cells.
     */
    private boolean isCompleteObject(Object obj, Vector v) {
        // The sizes are compared first. The model's columns are converted to view indices because
        // v holds view columns, and cell.y is overwritten on each returned Point.
        Vector ov = ((IObjectTableModel)table.getModel()).getCellsForObject(obj);
        if(ov.size() != v.size()) {
            return false;
        }
        for(int ii=0; ii < ov.size(); ii++) {
            Point cell = (Point)ov.get(ii);
            cell.y = table.convertColumnIndexToView(cell.y);
            if(!v.contains(cell)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Comparator used for ordering cells by their location.
     * <br>
     * Both objects are expected to be cells, i. e. Point elements
     * with the row in x and the column in y.
     * If row 1 < row 2 return -1, if row 1 > row 2 return 1.
     * If row 1 == row 2 the columns are compared the same way.
     * Are both equal, then return 0.
     */
    private class PointComparator implements Comparator {

        /**
         * Orders by row (x), then column (y). For example, (1, 5) comes before (2, 0).
         */
        public int compare(Object o1, Object o2) {
            Point p1 = (Point)o1;
            Point p2 = (Point)o2;

            if(p1.x > p2.x) {
                return 1;
            }
            if(p1.x < p2.x) {
                return -1;
            }        
            if(p1.x == p2.x) { // equal rows on Points
                if(p1.y > p2.y) {
                    return 1;
                }
                if(p1.y < p2.y) {
                    return -1;
                }
            }    

            return 0;
        }
        
        /**
         * Returns the hash code of this comparator.
         */
        public int hashCode() {
            return super.hashCode();
        }
        
        /**
         * Returns true if the given object is also
         * a PointComparator.
         */
        public boolean equals(Object obj) {
            return (obj instanceof PointComparator);
        }
    }
    
    /**
     * Implements the ObjectSelectionModel interface:
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ObjectSelectionModel
     */

    /**
     * Adds an ObjectSelectionListener to this model.
     * 
     * @param listener  The ObjectSelectionListener to be added
     */
    public void addObjectSelectionListener(ObjectSelectionListener listener) {
        listenerList.add(ObjectSelectionListener.class, listener);
            
    }

    /**
     * Removes an ObjectSelectionListener from this model.
     * 
     * @param listener   The ObjectSelectionListener to be removed
     * 
     */
    public void removeObjectSelectionListener(ObjectSelectionListener listener) {
            listenerList.remove(ObjectSelectionListener.class, listener);
    }

    /**
     * Set a business object/row as selected
     * 
     * @param   obj 
     */
    public void setSelectedObject(Object obj) {
        Vector     selection = null;

        IObjectTableModel model = getModel();
       
        // Sorting makes each row's cells contiguous, which the loop below relies on.
        selection = model.getCellsForObject(obj);
        for(int jj=0; jj < selection.size(); jj++) {
            Point cell = (Point)selection.get(jj);
            cell.y = table.convertColumnIndexToView(cell.y);
        }
        selection = sort(selection);
        selectedObjects.put(obj, selection);

        int row, col;
        int ii=0;
        // The selection is anchored on the object's first cell, then one changeSelection call per
        // row extends it to that row's last sorted column. Cells (3, 1), (3, 2), (5, 0) give
        // calls for (3, 1), (3, 2) and (5, 0).
        while(ii < selection.size()) {
            row = ((Point)selection.get(ii)).x;
            col = ((Point)selection.get(ii)).y; 
            if(ii == 0) {
                table.changeSelection(row, col, false, false);
            }
            int kk = ii;
            while(kk < selection.size() && ((Point)selection.get(kk)).x == row) {
                kk++;
            }
            table.changeSelection(row, ((Point)selection.get(kk-1)).y, false, true);
            table.repaint();
            ii = kk;
        }
        fireObjectChanged(obj, selection);
    }

    /**
     * Set an array of business objects/rows as selected
     * 
     * @param   objects 
     */
    public void setSelectedObjects(Object[] objects) {
        for(int ii=0; ii<objects.length; ii++) {
            setSelectedObject(objects[ii]);
        }
    }

    /**
     * Remove a business object/row from the selected list
     * 
     * @param   obj 
     */
    public void removeSelectedObject(Object obj) {
        // obj must currently be selected. For an unknown object v is null.
        Vector     v   = (Vector)selectedObjects.get(obj);
        for(int ii = 0; ii < v.size(); ii++) {
            // toggle=true flips each stored cell's selection in the table.
            table.changeSelection(((Point)v.get(ii)).x, ((Point)v.get(ii)).y, true, false);
        }
        selectedObjects.remove(obj);
        fireObjectChanged(obj, v);
    }
  
    /**
     * Remove an array of a business objects/rows from the selected list
     * 
     * @param   objects 
     */
    public void removeSelectedObjects(Object[] objects) {
        for(int ii=0; ii<objects.length; ii++) {
            removeSelectedObject(objects[ii]);
        }
    }

    /**
     * Get the selected business object.
     *
     * @return Object The selected Business Object
     */
    public Object getSelectedObject() {
        // Hashtable key order is unspecified, so with several objects selected the one returned is
        // arbitrary.
        Enumeration en = selectedObjects.keys();
        return en.hasMoreElements() ? en.nextElement() : null; 
    }

    /** 
     * Get the selected business objects as is.
     * 
     * @return Object[] The selected business objects
     */
  public Object[] getSelectedObjects() {
    Set objects = selectedObjects.keySet();
    return objects.toArray();
  }
    
    /**
     * Clear the selection.
     */
  public void clearSelection() {
    selectedObjects.clear();
    // Listeners must accept a null object and a null cell list here. The table's own selection is
    // not changed.
    fireObjectChanged(null, null);
  }
    
    /**
     * Whether or not the selection is empty.
     *
     * @return boolean true if selection is empty
     */
    public boolean isSelectionEmpty() {
        return selectedObjects.isEmpty();
    }
    
    
    /**
     * Is the cell for the row. column selected?
     * 
     * @param row 
     * @param column 
     * @return boolean  true if cell is selected
     */
    public boolean isSelected(int row, int column) {
        // This is a linear scan over every stored cell of every selected object.
        Enumeration en =  selectedObjects.elements();
        while(en.hasMoreElements()) {
            Vector v = (Vector)en.nextElement();
            for(int ii=0; ii < v.size(); ii++) {
                Point p = (Point)v.get(ii);
                if(p.x == row && p.y == column) {
                    return true;
                }
            } 
        }
        return false;
    }
    
    /**
     * Is the current selection an object selection?
     * <br>
     * CAUTION: An object selection is considered to be when 
     * all the cells of one selected object are marked.
     *
     * @return boolean true if is object selection
     */
    public boolean isObjectSelection() {
        return selectionState == 1;
    }
    
    //
    // Specific implementation
    //
    public void valueChanged(ListSelectionEvent event) {
        // While the selection is still adjusting, or when the model holds no objects, the map is
        // cleared and no event fires.
        if(event.getValueIsAdjusting() || !(table.getModel() instanceof IObjectTableModel)) {
            selectedObjects.clear();
            selectionState = 0;
            return;
        }
        
        ListSelectionModel rowSelection = table.getSelectionModel();
        ListSelectionModel colSelection = table.getColumnModel().getSelectionModel();
        IObjectTableModel model         = (IObjectTableModel)table.getModel();
        
        selectedObjects.clear();
        // selectionState only drops to 0 below. An empty selection gives min and max of -1, so the
        // loops never run and the state stays 1.
        selectionState = 1; // Assume we have object selection, down grade if not
        
        int     minRow = rowSelection.getMinSelectionIndex();
        int     maxRow = rowSelection.getMaxSelectionIndex();
        int     minCol = colSelection.getMinSelectionIndex();
        int     maxCol = colSelection.getMaxSelectionIndex();
        
        // Rows are checked one by one, but every column from minCol to maxCol is counted whether
        // or not it is selected.
        for(int ii=minRow; ii <= maxRow; ii++) {
            if(rowSelection.isSelectedIndex(ii) == true) {
                Object  obj  = null, last = null;
                for(int kk=minCol; kk <= maxCol; kk++) {
                    obj  = model.getObjectAt(ii, kk); 
                    if(obj == null) {
                        selectionState = 0; // void cell no object selection
                        continue;
                    } 
                    Vector v   = (Vector)selectedObjects.get(obj);
                    if(v == null) {
                        v   = new Vector();
                    }
                    v.add(new Point(ii, kk));
                    selectedObjects.put(obj, v);

                    // last starts null in each row and is only set inside this branch. In practice
                    // the check runs once per row, at column maxCol.
                    if((last != null && !obj.equals(last)) || kk >= maxCol) { // end of selected object check
                        last = obj;
                        if(selectionState == 1) { // could still be an object selection
                            // Complete means the cells gathered so far equal all of the object's
                            // cells. Only then is an event fired.
                            if(isCompleteObject(obj, v)) {
                                selectionState = 1;
                                fireObjectChanged(obj, v);
                            } else {
                                selectionState = 0;
                            }
                        }
                    }
                }
            }
        }
    }
    
}
