package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Creates a table for selecting objects.
 * This ObjectSelectionTable can be used for any combinations of simultaneous selections.
 */
public class ObjectSelectionTable
	extends JPanel
{

	protected AObjectSelectionTableModel model = null;
	protected JTable table = null;
	protected boolean enabled = true;
	
	/**
	 * Contructs table without caption.
	 * @param model the table model
	 */
	public ObjectSelectionTable( AObjectSelectionTableModel model )
	{
		this.model = model;
		setLayout( new GridLayout( 1, 1 ) );
		add( new JScrollPane( getTable(model) ) );
	}
	
	/**
	 * Contructs table with caption and an empty model.
	 * @param title Table name
	 */
	public ObjectSelectionTable( String title )
	{
		// A table built this way has no select column and starts with an empty row list.
		this( new ObjectSelectionTableModel( new Vector() ), title );
	}
	
	/**
	 * Contructs table without caption and without model.
	 */
	public ObjectSelectionTable()
    {
        // With no model, model stays null; methods that read the model fail until setModel is
        // called.
        setLayout( new GridLayout( 1, 1 ) );
        add( new JScrollPane( getTable( null ) ) );
        table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );   
    }
	
	/**
	 * Contructs table with caption.
	 * @param model the table model
	 * @param title Table name
	 */
	public ObjectSelectionTable(AObjectSelectionTableModel model, String title)
	{
		this(model);
		setTitle(title);
	}
	
	public void setTableToolTipText( String text )
	{
		table.setToolTipText( text );
	}
	
	public void setTitle(String title)
	{
		if (title != null)
		{
			// The spaces keep the title text off the border line.
			title = new String(" " + title + " ");
			setBorder( Guitilities.createFramedBorder( title ) );
		}
	}
	
	public void setModel(AObjectSelectionTableModel model)
	{
		this.model = model;
		table.setModel(model);
		
		// keep the select column narrow if the model shows it
		if ( model.isShowSelect( ) )
	        table.getColumnModel().getColumn(0).setMaxWidth(20);
		
		// last table column is not resizable
		table.getColumnModel().getColumn(model.getColumnCount() - 1).setResizable(false);  
	}
	
	@Override
	public void setEnabled( boolean stat )
    {
        enabled = stat;
        table.setEnabled( stat );

        if ( stat )
            table.setBackground( Color.white );
        else
            table.setBackground( getBackground() );
    }
    
	/**
	 * Gets the selected row index.
	 * @return the selected row or -1 if no selection was made.
	 */
	public int getSelected()
	{
		// In checkbox mode the checkbox state in the model wins over the table's row selection.
		if ( model.isShowSelect( ) )
            return model.getSelected( );
		else
			return table.getSelectedRow();	
	}
	
	/**
	 * Sets the selected row index.
	 * If there is already an other selected row it will be deselected.
	 */
	public void setSelected( int index )
    {
        if ( model.isShowSelect( ) )
            model.setSelected( index );
        else
        	table.setRowSelectionInterval(index, index);	
    }
	
	
	/**
	 * Get the selected row(s).
	 * @return the selected row as single element or rows as vector or an empty
	 *         vector if no selection was made.
	 */
	public Vector getSelection( )
	{
		if ( model.isShowSelect( ) )
            return model.getSelection( );
		else
		{
			int[] rows = table.getSelectedRows();
			Vector result = new Vector(rows.length);
			for (int ii = 0; ii<rows.length; ii++)
			{
				// Compares the position in the selection, not the row index, against the row
				// count.
				if (ii < model.getRowCount())
					result.add(model.getRow(rows[ii]));
			}
			return result;	
		}
	}
	
	/**
	 * Remove all selection.
	 */
	public void deselect( )
    {
        if ( model.isShowSelect( ) )
            model.deselect( );
        else
        	table.clearSelection();	
    }
	
	
	/**
	 * Set the selection mode.
	 * When the selection mode is set to SINGLE_SELECTION and you select an other
	 * item a previous selected item will be deselected, otherwise
	 * record will be add to the selction list.
	 * @param selectionMode
	 */
	public void setSelectionMode(int selectionMode)
	{
		table.setSelectionMode(selectionMode);
		// Keeps the model's checkbox behaviour in step: 0 allows a single checked row, 1 allows
		// several.
		if ( selectionMode == ListSelectionModel.SINGLE_SELECTION)
			model.setSelectionMode(0);
		else
			model.setSelectionMode(1);
	}
	
	public AObjectSelectionTableModel getModel( )
    {
        return model;
    }	
	
	protected JTable getTable(AObjectSelectionTableModel model)
	{
		// Built only once; later calls ignore the model argument and return the existing table.
		if (table == null)
		{
			table = Guitilities.createTable();
			table.setShowGrid( true );
			table.setIntercellSpacing( new Dimension(0, 0) );
			if (model != null)
				table.setModel( model );
            table.setBackground( Color.white );
            
            JTableHeader header = table.getTableHeader( );
            header.setReorderingAllowed( false );
            
            if ((model != null) && model.isShowSelect( ))
            	table.getColumnModel( ).getColumn( 0 ).sizeWidthToFit( );
		}
		return table;
	}
    
	public JTable getTable()
    {
        return table;
    }
    
	public void setTableCellRenderer( TableCellRenderer renderer, int column )
	{
		table.getColumnModel().getColumn( column ).setCellRenderer( renderer );
	}
	
	public void setTableCellRenderer( TableCellRenderer renderer )
	{
	    for ( int i=0; i < model.getColumnCount(); i++ )
	    {
	        table.getColumnModel().getColumn( i ).setCellRenderer( renderer );
	    }	    
	}

	public void setHeaderRenderer( TableCellRenderer renderer )
	{
	    TableColumnModel columnModel = table.getColumnModel();
	    for ( int i=0; i < model.getColumnCount(); i++ )
	    {
	        TableColumn column = columnModel.getColumn( i );
	        column.setHeaderRenderer( renderer );
	    }	    
	}
	
    public JTableHeader getTableHeader()
    {
    	return table.getTableHeader();
    }
}
