/*
 * Handles presses on a JTableHeader to sort an ISortableTableModel, and drives the pressed,
 * selected and direction indicators of a SortButtonRenderer. It keeps the current SortSpec list,
 * and a pressed column is sorted only if the model reports it sortable and it appears in that
 * list. Each accepted press derives a new list from the current one with the pressed column and a
 * direction taken from the renderer. It hands that list to the model and notifies
 * ModificationListeners. sort applies a list chosen elsewhere and then reruns initialize so the
 * header shows the first spec's column and direction.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.swing.framework.tables.SortButtonRenderer;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.ModificationSupport;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * <p>
 * This class is the listener of clicking event on sortable table column
 * header.
 * </p>
 * 
 * <p>Only the columns being <code>sortable</code> and having an entry in the
 *    sort spec list can be sorted.</p>
 */
public class SortableHeaderListener extends MouseAdapter
{
    JTableHeader header;
    JTable table;
    SortButtonRenderer renderer;
    private ISortableTableModel sortTM = null;
    /**
     * Taken from the renderer's state for the pressed column just before sorting. isAscending
     * reports it.
     */
    protected boolean isAscent;
    /**
     * Model index of the last pressed column, or -1 before any press. isSorted depends on that
     * value.
     */
    protected int sortCol = -1;
    protected SortSpec[] sortSpecs;
    
    /**
     * The utility for firing modification support
     */
    protected ModificationSupport modSupport = new ModificationSupport();
    
 
    public SortableHeaderListener(JTableHeader header, SortButtonRenderer renderer, 
                                  ISortableTableModel sortTM)
    {
        this.header = header;
        table = header.getTable();
        this.renderer = renderer;
        this.sortTM = sortTM;
        this.sortSpecs = sortTM.getSortOrder();
        initialize();
    }

    private boolean hasSortSpec(SortSpec[] specs, int modelColumn)
    {
	    boolean rval = false;
		// A null list contains no specs, so every column is rejected.
		for (int i = 0; specs != null && i < specs.length; i++) {
			if (specs[i].getColumn() == modelColumn) {
			    rval = true;
			    break;
			}
		}
		return rval;
    }

    /**
     * Clears the renderer, reloads the model's order and, when it is shorter than the default list
     * for all sortable columns, fills it up with SortSpec.supplementSortSpecs. Example: three
     * sortable columns and an order of one spec gives a list of three. Only the first spec's
     * column gets a direction mark, on the view column whose model index matches. A null or empty
     * order leaves the renderer cleared.
     */
    public void initialize()
    {
        renderer.resetState();
        renderer.setPressedColumn( -1);
		this.sortSpecs = sortTM.getSortOrder();
		if (sortSpecs != null && sortSpecs.length > 0) {
		    // Supplement standard sort spec if necessary
			SortSpec[] dfltSpecs = SortSpec
					.getSortSpecs(sortTM.getSortableColumns(), true);
			if( sortSpecs.length < dfltSpecs.length)
			{
			    sortSpecs = SortSpec.supplementSortSpecs( sortSpecs, dfltSpecs);
			}
		    
		    JTable table = header.getTable();
            int ci = sortSpecs[0].getColumn();
			Enumeration etc = table.getColumnModel().getColumns();
			int i = 0;
			while (etc.hasMoreElements()) {
				TableColumn tc = (TableColumn) etc.nextElement();
				if (tc.getModelIndex() == ci) {
					// renderer state: 1 = ascending, 2 = descending
					renderer.setState( i, sortSpecs[0].isAscending() 
					        ? 1
							: 2);
                    return;
				}
				i++;
			}
        }
    }

    public void mousePressed(MouseEvent e)
    {
        int col = header.columnAtPoint(e.getPoint());
        sortCol = header.getTable().convertColumnIndexToModel(col);        

        Cursor cursor = header.getCursor();
        // A non-default cursor, which the header shows near a column edge while resizing, means no
        // sort is started.
        if (cursor.getType() == Cursor.DEFAULT_CURSOR) {
			// When the model has no order yet, every sortable column gets an ascending default
			// spec. A missing local list is reloaded through initialize.
			if( sortTM.getSortOrder() == null)
					sortSpecs = SortSpec.getSortSpecs(sortTM.getSortableColumns(), true);
            else if( sortSpecs == null)
                initialize();            
			if (sortTM.isSortable(sortCol)
					&& hasSortSpec(sortSpecs, sortCol)) {
				renderer.setPressedColumn(col);
			    renderer.setSelectedColumn(col);
    		    header.repaint();

			    // Any open edit is ended before rows move, first by stopping it and then, if it is
			    // still open, by cancelling it. The selection is cleared because the row positions
			    // change.
			    if (header.getTable().isEditing())
			        header.getTable().getCellEditor().stopCellEditing();
    
			    if (1 == renderer.getState(col))
			        isAscent = true;
			    else
			        isAscent = false;
		    
                if( header.getTable().isEditing())
                    header.getTable().getCellEditor().cancelCellEditing();
		        header.getTable().clearSelection();
		        SortSpec[] tmpSpecs = SortSpec.getSortSpecs( sortSpecs, sortCol, isAscent);
		        ((ISortableTableModel)header.getTable().getModel()).sort(tmpSpecs);

		        header.getTable().repaint();
		        
		        // Fire modification support
    	        modSupport.fireValueModified(this);
			}
        }
    }
    
    /* 
     * When the press is released, the sort indicator must be set back 
     */
    public void mouseReleased(MouseEvent e)
    {
        renderer.setPressedColumn(-1);
        header.repaint();           
    }
    
    
    //modification support
    public void addModificationListener(ModificationListener l)
    {
        modSupport.addModificationListener(l);
    }

    public void removeModificationListener(ModificationListener l)
    {
        modSupport.removeModificationListener(l);
    }

    public boolean isSorted()
    {
		return sortCol != -1;
    }
    
    public int getSortColumn()
    {
        return sortCol;
    }

    public boolean isAscending()
    {
        return isAscent;
    }
    
    public void setSortSpec( SortSpec[] sortSpecs)
    {
        this.sortSpecs = sortSpecs;
    }
    
    public SortSpec[] getSortSpecs()
    {
        return sortSpecs;
    }
    
    public void sort( SortSpec[] specs)
    {

        // The table stops editing before the model reorders its rows. initialize then redraws the
        // header marks from the model's new order.
        this.sortSpecs = specs;
        // Stop editing
        header.getTable().editingStopped( new ChangeEvent(this));
        
        // Sort here
        ((ISortableTableModel)header.getTable().getModel()).sort(sortSpecs);
        
        // Initialize renderer
        initialize();
        
        // Repaint
        header.getTable().repaint();
        
        // Fire Modification support
        modSupport.fireValueModified(this);
    }
}
