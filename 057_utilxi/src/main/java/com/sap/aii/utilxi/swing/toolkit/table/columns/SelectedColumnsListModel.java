package com.sap.aii.utilxi.swing.toolkit.table.columns;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractListModel;

/**
 * The model of the selected columns.
 *
 */
class SelectedColumnsListModel extends AbstractListModel
{
    /* the target column model */
    ColumnModel targetModel = null;
    /* the columns list*/
    ArrayList columns = null;
    /** 
     * Constructor
     * 
     * @param model column model
     * @param selectedCols the selected elements of the model
     */
    public SelectedColumnsListModel(ColumnModel model, Column[] selectedCols) 
    {
        targetModel = model;
        columns = new ArrayList();
        // The entries are copied into a new list, so later removes and moves do not touch the
        // caller's array.
        columns.addAll(Arrays.asList(selectedCols));
    }
    
    /**
     * Inits with the given selected elements.
     * 
     * @param selectedCols the selected elements
     */
    public void init(Column[] selectedCols) {
        columns = new ArrayList();  
        columns.addAll(Arrays.asList(selectedCols));
        // Every mutator reports the whole range 0..size as changed rather than a precise interval,
        // so listeners repaint the full list.
        fireContentsChanged(this, 0, getSize());
    }

    /**
     * @see javax.swing.ListModel#getSize()
     */
    public int getSize() {
        return columns.size();
    }

    /**
     * @see javax.swing.ListModel#getElementAt(int)
     */
    public Object getElementAt(int index) {
        return columns.get(index);
    }
    
    /**
     * Removes the column at the given position from the list.
     * 
     * @param index index
     */
    public void remove(int index) {
        columns.remove(index);
        fireContentsChanged(this, 0, getSize());
    }
    
    /**
     * Moves the block at position <code>fromIndex</code> with length 
     * <code>fromBlockLenght</code> to position <code>toIndex</code>. 
     * 
     * @param fromIndex from index
     * @param fromBlockLength block length 
     * @param toIndex to index 
     */
    public void move(int fromIndex, int fromBlockLength, int toIndex)
    {
        // The block is saved first because the shifts below overwrite its slots. Indices
        // fromIndex..fromIndex+fromBlockLength-1 must exist.
        Column[] fromCol = new Column[fromBlockLength];
        for (int i=0; i<fromCol.length;i++){
            fromCol[i] =(Column)columns.get(fromIndex+i);
        }
        
        // Moving up: the elements in [toIndex, fromIndex) are shifted down by the block length,
        // walking from the top so nothing is overwritten before it is read. With fromIndex=4,
        // length 2, toIndex=1: slots 5,4,3 take 3,2,1, then slots 1,2 get the block.
        if (fromIndex > toIndex) {
            for (int i = fromIndex+fromBlockLength-1, delta = -1; 
                        i!= toIndex+fromBlockLength-1; i = i+delta) {
                columns.set(i, columns.get(i + delta*fromBlockLength));
            }
            for (int i = toIndex; i < toIndex+fromBlockLength; i++) {
                columns.set(i, fromCol[i - toIndex]);
            }
        }
        else {
            // Moving down: elements after the block are shifted up into its place. toIndex is the
            // block's final start, so toIndex+fromBlockLength must be at most the size. With
            // fromIndex=1, length 2, toIndex=3: slots 1,2 take 3,4, then slots 3,4 get the block.
            for (int i = fromIndex; i < toIndex; i++) {
                columns.set(i, columns.get(i+fromBlockLength));
            }
            
            for (int i = 0; i < fromCol.length; i++) {
                columns.set(i + toIndex, fromCol[i]);
            }
        }
        
        fireContentsChanged(this, 0, getSize());        
    }
    
    /**
     * Returns the index of the the column with the given column id.
     * 
     * @param column_id column id
     * @return index
     */
    public int getIndexOf(int column_id) {
        for (int i=0 ; i < columns.size() ; i++) {
            int n = ((Column)columns.get(i)).getColumnId();
            if (n == column_id) {
               return i; 
            }
        }
        // Returns -1 when no column has the id; the first match wins if ids repeat.
        return -1;
    }
    
    /**
     * Adds a column with column id <code>tc</code> to the end of the column list.
     * 
     * @param tc column id
     */
    public void add(int tc) {
        // New columns are bound to the target model given at construction, not to a model taken
        // from the existing entries.
        columns.add(new Column(targetModel,tc));
        fireContentsChanged(this, 0, getSize());
    }
    
    /**
     * Adds a column with column id <code>tc</code> at the given position.
     * 
     * @param index index
     * @param tc column id 
     */
    public void add(int index, int tc) {
        columns.add(index,new Column(targetModel,tc));
        fireContentsChanged(this, 0, getSize());
    }    
}
