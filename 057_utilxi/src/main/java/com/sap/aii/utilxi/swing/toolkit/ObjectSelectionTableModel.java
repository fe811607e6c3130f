/*
 * Table model for ObjectSelectionTable. Each row is one element of a Vector and is shown by its
 * toString, and an optional leading checkbox column keeps the selection in a Boolean array
 * parallel to that Vector. setValueAt, setSelected, deselect and setData update these flags, and
 * in single mode (0) the previously checked row, held in last, is unchecked when another is
 * checked. When the checkbox column is hidden, getSelection returns an empty Vector and logs a
 * warning, because selection is then kept by the JTable itself.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Vector;

/**
 * Represents the model for the ObjectSelectionTable.
 * (see ObjectSelectionTable)
 */
public class ObjectSelectionTableModel
	extends AObjectSelectionTableModel
{
	private static final Logger LOG = Logger.getLogger( ObjectSelectionTableModel.class );
	protected Vector data = null;
	protected Boolean[] selected;
	/**
	 * A value of 0 means single selection and any other value means multiple selection;
	 * ObjectSelectionTable.setSelectionMode passes 0 or 1.
	 */
	protected int selectMode = 1;
	/**
	 * Row last checked through setValueAt or setSelected, or -1 when none.
	 */
	protected int last = -1;

	private final static int COLUMNS = 1; // number of columns without the SELECT column
	
	private boolean showSelect = false;
	private int col_select;
	private int col_name;
    private int col_namespace;
    private int col_version;
	
	
	/**
	 * Prefix joined with the keys "SELECT" and "OBJECT" to form the resource ids passed to
	 * BabelMessage.createString for the default headers.
	 */
	private static final String RB = "com.sap.aii.utilxi.swing.toolkit.rb_toolkit.";
	
	private String caption = null;
	private String selectStr = null;
	
    
	public ObjectSelectionTableModel( Vector data )
    {
       this( data, false );
    }

    /**
     * data must not be null, because its size sets the length of the flag array. With the select
     * column shown, every data column index moves right by one, e.g. col_name is 1 instead of 0.
     */
    public ObjectSelectionTableModel( Vector data, boolean selCol )
    {
        this.data = data;
        showSelect = selCol;
        selected = new Boolean[this.data.size()];
        for (int ii=0; ii<selected.length; ii++)
            selected[ii] = Boolean.FALSE;

        if (!showSelect)
        {
            col_select = -1;
            col_name = 0;
            col_namespace = 1;
            col_version = 2;
        }
        else
        {
            col_select = 0;
            col_name = 1;
            col_namespace = 2;
            col_version = 3;
        }
    }
	
	public void setCaption( String caption )
	{
		this.caption = caption;
	}

    public void setSelectCaption(String selectStr)
    {
       this.selectStr = selectStr;
    }


    public int getColumnCount()
	{
        if ( showSelect )
            return COLUMNS + 1;
        else
            return COLUMNS;
	}
	
	public int getRowCount()
	{
		return data.size();
	}
	
	/**
	 * Each case in the switch returns on both branches, so there is no fall-through. Any other
	 * index, or any index when the select column is hidden, gets the custom caption or the
	 * localized object header.
	 */
	public String getColumnName(int index)
	{
        if ( showSelect ) {
            switch (index) {
                case 0:  if (selectStr == null)
                        return BabelMessage.createString( RB + "SELECT", new Object[0] );
                	     else {
                	         return selectStr;
                	     }
                case 1:  if (caption == null) {
                            return BabelMessage.createString( RB + "OBJECT", new Object[0] );
                	     } else {
                            return caption;
                	     }
            }
        }
        if (caption != null) {
            return caption;
        }
		return BabelMessage.createString( RB + "OBJECT", new Object[0] );
	}

	/**
	 * The class is taken from row 0's value, so at least one row has to exist when a column class
	 * is asked for.
	 */
	public Class getColumnClass(int col)
    {
		return getValueAt( 0, col ).getClass();
	}	

	public boolean isCellEditable(int row, int col)
	{
		if (showSelect && col == 0)
			return true;
		return false;
	}
	
	public Object getValueAt(int row, int col)
	{
		if ( col == col_select )
            return selected[row];

        else if ( col == col_name )
			return data.get(row).toString();
            
        else if ( col == col_namespace )
            return data.get(row).toString();
        
        else if ( col == col_version )
            return data.get(row).toString();
        
		return null;
	}		
	
	public void setValueAt( Object obj, int row, int col )
	{
		// In single mode the previously checked row is unchecked first; deselect() does not reset
		// last, so it may still point at an older row.
		if (selectMode == 0 && last >= 0)
			selected[last] = Boolean.FALSE;
		// The editor's Boolean is stored as it is, so clearing a checkbox writes FALSE; in
		// multiple mode every other row keeps its flag.
		selected[row] = (Boolean)obj;
        last = row;
        fireTableDataChanged();  // at least in case of selection mode single we have to repaint the other rows
	}

	public void setSelectionMode(int mode)
    {
       selectMode = mode;
    }

    /**
     * The flag array is rebuilt to the new list's size with every row unchecked, and last is
     * reset, so no index from the old data can be used with the new rows.
     */
    public void setData( Vector list )
    {
        data = list;
        selected = new Boolean[this.data.size()];
        for (int ii=0; ii<selected.length; ii++)
            selected[ii] = Boolean.FALSE;
        last = -1;
        fireTableDataChanged();
    }
    
    public boolean isShowSelect()
    {
        return showSelect;
    }

    /**
     * Returns the first checked row in index order, e.g. flags {F, T, T} give 1; returns -1 when
     * nothing is checked or the select column is hidden.
     */
    public int getSelected()
    {
        if ( showSelect )
        {
            for (int ii=0; ii<selected.length; ii++)
                if ( selected[ii].booleanValue() )
                    return ii;
        }
        return -1;
    }

    /**
     * Checked rows are returned in data order, as the row objects themselves rather than their
     * strings.
     */
    public Vector getSelection( )
    {
        Vector selection = new Vector();
        if ( showSelect )
        {
            for (int ii=0; ii<selected.length; ii++)
                if ( selected[ii].booleanValue() )
                    selection.add( data.get(ii) );
        }
        else
        {
        	LOG.warning( "You should ask the table for selections!" );
        }
        return selection;
    }

    public void setSelected(int index)
    {
        if ( showSelect )
        {
            for (int ii=0; ii<selected.length; ii++)
                if ( ii==index )
                    selected[ii] = Boolean.TRUE;
                else
                    selected[ii] = Boolean.FALSE;
            // last follows the checked row, e.g. index 3 of 5 rows gives 3, while an index outside
            // the array checks nothing and gives -1.
            last = getSelected();
            fireTableDataChanged();
        }
    }

    /**
     * No table event is fired here, so the view shows the cleared checkboxes only after its next
     * repaint or data change.
     */
    public void deselect()
    {
        if ( showSelect )
        {
            for (int ii=0; ii<selected.length; ii++)
                selected[ii] = Boolean.FALSE;
        }
    }
    
	/**
	 * Returns the row object itself, unlike getValueAt, which returns its string.
	 */
	public Object getRow(int index) {
		return data.get(index);
	}
}
