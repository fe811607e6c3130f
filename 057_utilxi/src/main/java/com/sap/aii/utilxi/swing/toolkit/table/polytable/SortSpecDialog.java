/*
 * Shows a modal dialog for editing a multi-level sort order for a table model that must implement
 * ISortableTableModel. The dialog holds a two-column table of column name and sort order, backed
 * by SortSpecTableModel, which starts with one ascending row per sortable column of the source
 * model. Showing the dialog takes a snapshot of the rows. OK turns the rows into a SortSpec array,
 * Cancel restores the snapshot, Reset rebuilds the default rows, and Escape sets the result to
 * null. SortSpecAgent fills the combo-box choices each time editing starts, and callers read
 * getActionDone and getSortSpecs after the modal dialog returns.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.ComboBoxRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyPasteTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyTextCellAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DefaultCoordinatorAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DetailTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.EditableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.GroupHeaderAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.HtmlDetailTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ModificationsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ObjectTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PopupMenuAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SelectionColumnAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SubObjectTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ToolTipTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.PtComboBoxEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Covers the raw collections and casts used below, such as the HashSet and ArrayList in
 * getColumnNames.
 */
@SuppressWarnings("unchecked")
public class SortSpecDialog extends BaseDialog implements ActionListener {
	
	private static final long serialVersionUID = 42L;
	
	/**
	 * Result codes that getActionDone reports. onClose receives one of them but only hides and
	 * disposes the dialog, whatever code it gets.
	 */
	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;
	public static final int RESET_OPTION = 2;
	
	/**
	 * Prefix for resource keys. Each localized text below appends its own key and is resolved
	 * once, when the class loads.
	 */
	public static final String RB = "com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_sorting.";

	public static final String RESET = BabelMessage.createString(RB + "RESET", new Object[0]);
	public static final String QI_RESET = BabelMessage.createString(RB + "QI_RESET", new Object[0]);
	public static final String TITLE = BabelMessage.createString(RB + "SORT_ORDER_DEF", new Object[0]);

	protected Logger logger = Logger.getLogger(SortSpecDialog.class.getName());
	
	protected SortSpec[] sortSpecs;
	protected TableModel model;
	protected SortSpecTableModel sortSpecModel;
	protected PolyTable sortSpecTable;
	protected PolyTablePanel sortSpecTablePanel;
	protected JButton okButton;
	protected JButton cancelButton;
	protected JButton resetButton;

	/**
	 * Starts as RESET_OPTION, and Escape leaves it unchanged, so a dialog closed by Escape without
	 * pressing a button reports RESET_OPTION.
	 */
	protected int theActionDone = RESET_OPTION;

	/**
	 * @param frame
	 * @param model
	 */
	public SortSpecDialog(Frame frame, TableModel model) {
		super(frame, TITLE, true );
		this.model = model;
		initialize();
	}

	protected void initialize() {
		// The dialog registers itself as listener on all three buttons, and actionPerformed tells
		// them apart by event source. ResetAction supplies only the reset button's label and
		// tooltip.
		okButton = addSpecialButton(0);
		okButton.addActionListener(this);
		cancelButton = addSpecialButton(3);
		cancelButton.addActionListener(this);
		resetButton = addButtonToPanel(new ResetAction());
		resetButton.addActionListener(this);

		// create table, table model and table panel
		sortSpecModel = new SortSpecTableModel(model);
		sortSpecTable = new SortSpecTable(sortSpecModel);
		sortSpecTablePanel = new PolyTablePanel(sortSpecTable);
		// add agents to table
		sortSpecTable.addTableAgent(new SortSpecAgent(), true);
		// Sizes the visible area to the initial row count, which is one row per sortable column.
		sortSpecTable.setVisibleRowCount(sortSpecTable.getRowCount());

		// initialize panels
		getContentPanel().setLayout(new BorderLayout());
		getContentPanel().add(sortSpecTablePanel, BorderLayout.CENTER);

		// Pack and center dialog
		Guitilities.packAndCenterDialog(this);
		// Seeds the result with the default order, so getSortSpecs returns the defaults even
		// before any button is pressed.
		sortSpecs = sortSpecModel.getSortSpecs();
	}

	protected void onClose(int result) {
		setVisible(false);
		dispose();
	}
	
	/* 
	 * Overwrite the escape behavior
	 */
	public void onEscape() 
	{
		super.onEscape();
		sortSpecs = null;
		onClose(RESET_OPTION);
	}
	// /////////////////////////////////////////////////////////////////////
	// public methods
	// /////////////////////////////////////////////////////////////////////

	public void setVisible(boolean show) {
		// The snapshot is retaken each time the dialog is shown, so Cancel rolls back to the state
		// at that opening, not to the state at construction.
		if (show) {
			sortSpecModel.saveState();
		}
		super.setVisible(show);
	}
	
	// /////////////////////////////////////////////////////////////////////
	// event processing
	// /////////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(okButton)) {
			// Stopping the edit first commits a value still open in a combo box, so getSortSpecs
			// sees it. Example: rows (Name, ascending) and (Date, descending) become
			// SortSpec(index of Name, true) and SortSpec(index of Date, false).
			sortSpecTable.stopEditing();
			sortSpecs = sortSpecModel.getSortSpecs();
			theActionDone = 0;
			onClose(OK_OPTION);

		} else if (e.getSource().equals(cancelButton)) {
			// Cancel puts back the rows saved by setVisible(true) and reports CANCEL_OPTION.
			// sortSpecs keeps whatever it held before.
			sortSpecTable.stopEditing();
			sortSpecModel.restoreState();
			theActionDone = CANCEL_OPTION;
			onClose(RESET_OPTION);
		} 
		else if (e.getSource().equals(resetButton)) {
			// Reset keeps the dialog open. It rebuilds the default rows from the source model and
			// refreshes sortSpecs to match.
			sortSpecTable.stopEditing();
			sortSpecModel.initialize();
			sortSpecs = sortSpecModel.getSortSpecs();
			theActionDone = RESET_OPTION;
		} 
	}

	/**
	 * @return Returns the theActionDone.
	 */
	public int getActionDone() {
		return theActionDone;
	}
	/**
	 * @return Returns the sortSpecs.
	 */
	public SortSpec[] getSortSpecs() {
		return sortSpecs;
	}
	
    // /////////////////////////////////////////////////////////////////////
    //action classes
    // /////////////////////////////////////////////////////////////////////
    private class ResetAction extends AbstractAction 
    {
        /**
         * The reset work runs in SortSpecDialog.actionPerformed, which listens on the button built
         * from this action.
         */
        private static final long serialVersionUID = 42L;        
        public ResetAction() 
        {
            putValue(Action.NAME, RESET);
            putValue(Action.SHORT_DESCRIPTION, QI_RESET);
        }    
        public void actionPerformed(ActionEvent ev) 
        {
        }
    }    
    // /////////////////////////////////////////////////////////////////////
    // Table and TableModel.
    // /////////////////////////////////////////////////////////////////////    
    
    public static class SortSpecTable extends PolyTable {
		/**
		 * Installs one DefaultCoordinatorAgent as top-level coordinator over a fixed list of
		 * agents. The list includes MyObjectTableModelAgent, whose actions are move up and move
		 * down.
		 */
		private static final long serialVersionUID = 42L;

		public SortSpecTable(TableModel model) {
			super(model);
        }

		protected void createTableAgents() {
			DefaultCoordinatorAgent coordAgent = new DefaultCoordinatorAgent();

			// modSupport is inherited from PolyTable, so the ModificationsAgent reports through
			// the table's own modification support.
			ITableAgent agents[] = { new PopupMenuAgent(),
					new ModificationsAgent(modSupport),
					new EditableTableModelAgent(), new CellRendererAgent(),
					new CopyTextCellAgent(), new ToolTipTableModelAgent(),
					new MyObjectTableModelAgent(), new CopyPasteTableModelAgent(),
					new GroupHeaderAgent(), new SubObjectTableModelAgent(),
					new DetailTableModelAgent(), new HtmlDetailTableModelAgent(),
					new SortableTableModelAgent(), new SelectionColumnAgent(true),
					new AdjustColumnsAgent() };

			coordAgent.setAgents(agents);
			topLevelCoordinator = coordAgent;
		}
	}    
    
    /**
     * Each row is a TableEntry holding a column header name, that column's index in the source
     * model, and a localized sort-order string. colEntries maps header names to the default
     * entries so that a name picked later can be resolved to its model index. savedState holds
     * copies of the rows for Cancel.
     */
    public static class SortSpecTableModel extends AbstractObjectTableModel
    {
      	private static final long serialVersionUID = 42L;
		
		public static final String RB = "com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_sorting.";

        public static final String COLUMN_NAME = BabelMessage.createString(RB+"COLUMN_NAME", new Object[0]);
        public static final String SORT_ORDER = BabelMessage.createString(RB+"SORT_ORDER", new Object[0]);
        
        public static final boolean ASCENDING = true;
        public static final boolean DESCENDING = false;


	    public static final String STR_ASCENDING = BabelMessage.createString(RB+"SORT_ASCENDING", new Object[0]);
        public static final String STR_DESCENDING = BabelMessage.createString(RB+"SORT_DESCENDING", new Object[0]);

	    /**
	     * Choices for the sort-order combo box. Index 0 is the ascending text, and getSortSpecs
	     * treats any other text as descending.
	     */
	    public static final String[] sortOrderValues = new String[] {STR_ASCENDING, STR_DESCENDING };
        
        protected TableModel sortTableModel;
        
        /**
         * Filled only by initialize from createEntries. Because it is keyed by header name, two
         * sortable columns with the same header would keep only the last entry.
         */
        protected HashMap<String, TableEntry> colEntries = new HashMap<String, TableEntry>();
        
        protected ArrayList<TableEntry> savedState = new ArrayList<TableEntry>();
         
        
        public SortSpecTableModel(TableModel sortTableModel)
        {
            super(2);
            setColumnNames(new String[] { COLUMN_NAME, SORT_ORDER} );
            setColumnClasses( new Class[] { String.class, Boolean.class });
            // The assertion runs only when assertions are enabled. Without it, a wrong model type
            // fails later with a ClassCastException in createEntries.
            assert sortTableModel instanceof ISortableTableModel;
            this.sortTableModel = sortTableModel;
            initialize();
        }
 
        
        /**
         * Rebuilds the rows and the name map from the source model's current sortable columns.
         * Every row is ascending, and the rows follow the order of getSortableColumns.
         */
        protected void initialize()
        {
            removeAllRows();
            colEntries.clear();
            TableEntry[] entries = createEntries();
            for( int i = 0; i < entries.length; i++)
            {
                addRow( entries[i]);
                colEntries.put(entries[i].columnName, entries[i]);
            }
        }
        
        public Class<?> getColumnClass(int column)
        {
            return column == 0 ? String.class : Boolean.class;
        }

        /**
         * A new row starts with no column chosen: name null, index -1, order ascending.
         */
        public Object createRowObject()
        {
            String cname = null;
            int cindex = -1;            
            return new TableEntry(cname, cindex, STR_ASCENDING);
        }


        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
			// Only the sort-order column can be edited, and only while the table model itself is
			// editable.
			return columnIndex > 0 && isEditable();
        }
        
        public Object getValueAt(int row, int column)
        {
            TableEntry entry = (TableEntry)getRow(row);
            switch( column)
            {
                case 0:
                    return entry.columnName;                
                case 1:
                    return entry.sortOrder;
            }
            return null;
        }

        public void setValueAt(Object aValue, int row, int column)
        {
            TableEntry entry = (TableEntry)getRow(row);
            switch( column)
            {
                case 0:
                    // The chosen name must be a key of colEntries, meaning the header of a
                    // sortable column, because its model index is copied from that entry. A null
                    // name leaves the previous index in place.
                    entry.columnName = (String)aValue;
                    if( entry.columnName != null)
                        entry.columnIndex = colEntries.get(entry.columnName).columnIndex;
                    break;
                case 1:
					entry.sortOrder = (String) aValue;
                    break;
                default:
            }
            // Notifies the table so the changed cell is repainted.
            fireTableCellUpdated( row, column);
        }
        
        public void resetToStandard()
        {
            initialize();
        }
        
        /**
         * Copies each row, because setValueAt changes entries in place. Without the copies, edits
         * would also change the snapshot.
         */
        public void saveState()
        {
            savedState.clear();
            for(Iterator iter = data.iterator(); iter.hasNext();)
            {
                Object current = iter.next();
                TableEntry cloned = (TableEntry)((TableEntry)current).clone();
                savedState.add(cloned);        	    
            }
        }

        public void restoreState()
        {
            // Puts the snapshot entries themselves back as rows, not copies. colEntries is not
            // touched.
            removeAllRows();
            addRows(savedState);
        }
        
        /**
         * Returns one SortSpec per row, in row order. The ascending flag is true only when the
         * row's text equals STR_ASCENDING. Example: rows (col 2, ascending) and (col 0,
         * descending) give [SortSpec(2, true), SortSpec(0, false)].
         */
        public SortSpec[] getSortSpecs()
        {
            SortSpec[] rval = new SortSpec[data.size()];
            for( int i = 0; i < data.size(); i++)
            {
                TableEntry ne = (TableEntry)getRow(i);
				rval[i] = new SortSpec(ne.columnIndex, ne.sortOrder
						.equals(STR_ASCENDING));
            }
            return rval;
        }
        
        public TableEntry[] createEntries()
        {
            // Each header name comes from the source model's getColumnName, using the model index
            // from getSortableColumns.
            ISortableTableModel sortableModel = (ISortableTableModel)sortTableModel;
            int[] columns = sortableModel.getSortableColumns();
            TableEntry[] entries = new TableEntry[columns.length];
            for( int i = 0, length = columns.length; i < length; i++)
                entries[i] = new TableEntry(sortTableModel.getColumnName( columns[i]), columns[i], STR_ASCENDING);
            return entries;
        }
        
        /**
         * Returns the sortable column names not yet used by any row, but keeps currentName so a
         * row's own choice stays selectable. The result is sorted with the default locale's
         * Collator. Example: sortable A, B, C, rows holding A and B, and currentName B give [B,
         * C]. With a null currentName, every used name is removed.
         */
        public String[] getColumnNames( String currentName)        
        {
            HashSet set = new HashSet();
            TableEntry[] entries = createEntries();
            for( int i = 0; i < entries.length; i++)
                set.add( entries[i].columnName);            
            
            for(Iterator iter = data.iterator(); iter.hasNext();)
            {
                TableEntry entry = (TableEntry)iter.next();
                String cname = entry.columnName;
                if ( cname != null && !cname.equals(currentName)) 
                	set.remove(cname);
            }
                
            ArrayList list = new ArrayList(set);
            Collections.sort(list, Collator.getInstance());            
            return (String[])list.toArray(new String[list.size()]);
        }
        
        public String[] getSortOrderValues()
        {
            return sortOrderValues;
        }
        
        public int getNumberOfSortableColumns()
        {
            // The insert actions use this count to cap the number of rows.
            ISortableTableModel sortableModel = (ISortableTableModel)sortTableModel;
            return sortableModel.getSortableColumns().length;            
        }        
        
        /**
         * A mutable row record. clone copies the three fields into a new entry, so later changes
         * to one entry do not affect the other.
         */
        private class TableEntry
        {
            public String columnName;
            public int columnIndex;
            public String sortOrder;
            
            public TableEntry( String columnName, int columnIndex, String sortOrder)
            {
                this.columnName = columnName;
                this.columnIndex = columnIndex;
                this.sortOrder = sortOrder;
            }
            
		    public Object clone()
		    {
		        return new TableEntry( columnName, columnIndex, sortOrder);
		    }
        }
    }

    
    /**
     * Sets up the sort-order editing of a SortSpecTableModel. It installs a non-editable combo
     * editor and CbRenderer on view column 1, and listens for the table's "tableCellEditor"
     * property so it can load the combo's choices each time an editor is installed.
     */
    public static  class SortSpecAgent extends AbstractTableModelAgent implements PropertyChangeListener
    {
        
        private SortSpecTableModel ssm;
        
        public SortSpecAgent()
        {
        }
        
                
        /**
         * Returning true lets reset detach this agent from its table.
         */
        public boolean canReset()
        {
            return true;
        }
        
        public void setup(PolyTable table, TableModel model)
        {
            super.setup(table,model);
            // Like the dialog's own assertion, this one runs only when assertions are enabled. The
            // cast on the next line fails for any other model type.
            assert model instanceof SortSpecTableModel;
            ssm = (SortSpecTableModel)model;
            TableColumnModel colModel = table.getColumnModel();            
            PtComboBoxEditor editor = new PtComboBoxEditor();
            editor.getComboBox().setEditable(false);
            // Index 1 is a view column index. In the starting layout it is the sort-order column.
            colModel.getColumn(1).setCellEditor( editor);
            colModel.getColumn(1).setCellRenderer( new CbRenderer());
            table.setRowSelectionAllowed(true);
            table.addPropertyChangeListener( "tableCellEditor", this);
        }

        public void reset()
        {
            // Removes the listener before the table reference is dropped, so that later editor
            // changes no longer reach this agent.
            if( isSetup() && canReset())
            {
                table.removePropertyChangeListener( "tableCellEditor", this);
                table = null;
                model = null;
            }
           
        }
        
        public Class getModelInterfaceType()
        {
            return SortSpecTableModel.class;
        }

        public void propertyChange( PropertyChangeEvent e)
        {
			if (e.getPropertyName().equals("tableCellEditor")) {
				TableCellEditor newCellEditor = (TableCellEditor) e
						.getNewValue();
                if( newCellEditor != null)
                {
                    // JTable sets the editor before it records the editing row and column, so the
                    // column is found by the editor installed on it. Without a column there are no
                    // choices to pick.
                    int column = -1;
                    for( int i = 0; i < table.getColumnCount(); i++)
                    {
                        if( table.getColumnModel().getColumn(i).getCellEditor() == newCellEditor)
                        {
                            column = i;
                            break;
                        }
                    }
                    if( column < 0)
                        return;
                    // Chooses the choices by model column. Column 0 gets the names that no row
                    // uses yet, with the first one as default when there are any. Column 1 gets
                    // ascending and descending, and keeps the editor's current value as the
                    // default.
                    int mi = table.getColumnModel().getColumn(column).getModelIndex();
					if (mi == 0 && newCellEditor instanceof PtComboBoxEditor) {
						PtComboBoxEditor cbe = (PtComboBoxEditor) newCellEditor;
                        Object dfltValue = cbe.getCellEditorValue();
                        // A null currentName removes every name already in a row, including the
                        // name in the row being edited. After initialize every sortable name is in
                        // use, so this returns an empty array and the default stays at the
                        // editor's current value.
                        String[] cnames = ssm.getColumnNames( (String)null);
                        if( cnames.length > 0)
                            dfltValue = cnames[0];
                        cbe.setValues( cnames, dfltValue);
					} else if (mi == 1
							&& newCellEditor instanceof PtComboBoxEditor) {
						PtComboBoxEditor cbe = (PtComboBoxEditor) newCellEditor;
						Object dfltValue = cbe.getCellEditorValue();
						cbe.setValues(ssm.getSortOrderValues(), dfltValue);
                    }
                }
            }
        }

    }
    
    /**
     * Draws sort-order cells as combo boxes. paintSelected is shared between the table-level
     * method and the inner list renderer: each cell prepared for painting sets it, and the list
     * renderer reads it when that cell's combo box is drawn.
     */
    private static class CbRenderer extends ComboBoxRenderer
    {
		private static final long serialVersionUID = 42L;
		private boolean paintSelected = false;
        
        public CbRenderer()
        {
            super(true);            
            getComboBox().setRenderer(new BasicComboBoxRenderer()
            {
                				private static final long serialVersionUID = 42L;
				public Component getListCellRendererComponent(JList list, Object value,
            	                                              int index, boolean isSelected,
            	                                              boolean cellHasFocus)
        		{
        		    super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus);
        		    // A selected cell without focus takes the list's selection colours, so the
        		    // combo matches the selected row.
        		    if( paintSelected && !cellHasFocus)
        		    {
        			    setBackground(list.getSelectionBackground());
        				setForeground(list.getSelectionForeground());
        		    }
        		    return this;
        		}
            	                
            	public Color getBackground()
            	{
            		// While paintSelected is set, the background always comes from
            		// UITableSettings' selection colour rather than the list's colour.
            		if(!paintSelected)
            			return super.getBackground();
            		return UITableSettings.getSelectionBackground();
            	}
            });
        }
        
		public Component getTableCellRendererComponent(JTable table, Object value,
		                                               boolean isSelected, boolean hasFocus,
		                                               int row, int column)
		{

            Component c = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column);
            // Set after the superclass call, so the flag reflects this cell's selection and focus
            // when the inner renderer is asked for colours during painting.
            paintSelected = isSelected && !hasFocus;
            
            return c;	
		}
		
  		
    }
    
    public static class MyObjectTableModelAgent extends ObjectTableModelAgent
    {
        /**
         * Registers only the move-up and move-down actions, so rows can be reordered through this
         * agent's actions.
         */
        protected void createActions()
        {
            actions.add(new MoveUpAction( this));
            actions.add(new MoveDownAction( this));
        } 
        
        /**
         * An insert action that is enabled only while the table is editable and has fewer rows
         * than there are sortable columns. Example: with 3 sortable columns and 3 rows it is
         * disabled.
         */
        public  class MyInsertBeforeAction extends  ObjectTableModelAgent.InsertBeforeAction
        {

            	private static final long serialVersionUID = 42L;
			    
			    public MyInsertBeforeAction(ITableAgent owner)
			    {
			        super(owner);
			    }

			    public boolean isEnabled()
			    {
				    return MyObjectTableModelAgent.this.table.isEditable() && MyObjectTableModelAgent.this.table.getRowCount() < 
				    ((SortSpecTableModel)MyObjectTableModelAgent.this.model).getNumberOfSortableColumns();
			        
			    }            
        } 
        
        /**
         * Applies the same row cap as MyInsertBeforeAction, for inserting after the current row.
         */
        public class MyInsertAfterAction extends ObjectTableModelAgent.InsertAfterAction
        {
            private static final long serialVersionUID = 42L;
		    
		    public MyInsertAfterAction(ITableAgent owner)
		    {
		        super(owner);
		    }

		    public boolean isEnabled()
		    {
			    return MyObjectTableModelAgent.this.table.isEditable() && MyObjectTableModelAgent.this.table.getRowCount() < 
			    ((SortSpecTableModel)MyObjectTableModelAgent.this.model).getNumberOfSortableColumns();
		        
		    }            
        } 
       

    }
    
    
}
