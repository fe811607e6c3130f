package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.cmd.CreateCommand;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.ColumnGroup;
import com.sap.aii.utilxi.swing.toolkit.table.GroupableTableHeader;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISubObjectGroup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISubObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This agent enables subobjects for the PolyTable. The subobject model is
 * represented by the {@link ISubObjectTableModel} interface.
 * <br>
 * Subobjects are created on the base of column groups, which can defined via 
 * the {@link ISubObjectGroup} interface.
 * <br>
 * The agent offers actions to create a subobject, to open the selected
 * subobject (as single argument of an open command) and a search help action.
 */
public class SubObjectTableModelAgent extends AbstractTableModelAgent 
    implements ITableModelAgent, ListSelectionListener, PropertyChangeListener 
{
	public static final String OPEN_ACTION = "OpenAction";
    public static final String CREATE_ACTION = "CREATEAction";
    public static final String SEARCH_HELP_ACTION = "SearchHelpAction";
    /**
     * Keys are built by appending the action's title or description key to this prefix, for
     * example RB + "T_CMD_OPEN".
     */
    private static final String RB = "com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.";
    
    protected ISubObjectTableModel subObjModel;
    /**
     * Header that was on the table before setup, so that reset can put it back.
     */
    protected JTableHeader oldHeader;
    
    /**
     * Selection settings captured in specialSetup before they are overwritten, and restored in
     * specialReset.
     */
    protected boolean rowSelectionAllowed;
    protected boolean colSelectionAllowed;
    protected int rowIntervalSelection;
    protected int colIntervalSelection;
    protected SubObjectTableCellRenderer renderer = new SubObjectTableCellRenderer();
    protected IExecutionContext ectx;
    protected boolean showGroupHeaders = true;

    public SubObjectTableModelAgent( boolean showGroupHeaders )
    {
        super();
        this.showGroupHeaders = showGroupHeaders;
    }

    public SubObjectTableModelAgent()
    {
        super();
    }

    /**
     * This agent can always be resetted.
     * @return <code>true</code>
     */
	@Override
	public boolean canReset() 
	{
		return true;
	}

    /**
     * Setup subobject support if the table model is of correct type and 
     * store subobject columns information. Additionally the group headers
     * are created, if {@link #showGroupHeaders} is <code>true</code>.
     * Add <code>this</code> as listener for row and column selection models.
     * 
     * @param table <code>PolyTable</code> to setup the subobject.
     * @param model Model must be of type <code>ISubObjectTableModel</code>.
     */
    @Override
    public void setup(PolyTable table, TableModel model)
    {
        // A model without the subobject interface is ignored and the agent stays not set up, so a
        // later reset does nothing.
        if( model instanceof ISubObjectTableModel )
        {
            super.setup(table, model);
            this.subObjModel = (ISubObjectTableModel)model;
            
            if( showGroupHeaders )
                setupHeader();
            // Must run after subObjModel is assigned, because it reads the subobject groups to
            // choose the selection mode.
            specialSetup();
            this.ectx = table.getExecutionContext();
        }
    }

    /**
     * Reset subobject support, together with parent table model. Removes
     * <code>this</code> as listener for row and column selection models.
     */
    @Override
    public void reset()
    {
        if( isSetup() && canReset() )
        {
            if( showGroupHeaders )
                resetHeader();
            specialReset();
            super.reset();
        }
    }

    /**
     * Represents the interface specific to the subobject agent: 
     * {@link ISubObjectTableModel}
     */
	@Override
	public Class getModelInterfaceType() 
	{
		return ISubObjectTableModel.class;
	}

    protected void setupHeader()
    {
        // read the subobject groups
        oldHeader = table.getTableHeader();
        // Group columns are model indices, so each one is matched against
        // TableColumn.getModelIndex and not against a view position.
        ISubObjectGroup[] groups = subObjModel.getSubObjectGroups();
        TableColumnModel tableColumnModel = table.getColumnModel();
        
        for (int i = 0; groups != null && i < groups.length; i++)
        {
            String groupTitle = groups[i].getGroupTitle();
            
            // Groups without a title get no header group, but they still take part in selection
            // handling.
            if (groupTitle != null) // don't create header groups without titles
            { 
                ColumnGroup colGroup = new ColumnGroup(groupTitle);

                // get the columns indices (model indices) for the group
                int[] grpColumns = groups[i].getSubObjectColumns();
                
                // find the columns in the table and add them to the group
                for (int j = 0; j < grpColumns.length; j++)
                {
                    // for every column find the corresponding TableColumn object
                    int grpColumnIndex = grpColumns[j];

                    // The column enumeration is restarted for every group column; a model index
                    // that is not currently in the column model is silently skipped.
                    Enumeration e = tableColumnModel.getColumns();
                    
                    while (e.hasMoreElements())
                    {
                        TableColumn tc = (TableColumn)e.nextElement();
                        
                        // if we found the corresponding column, add it to the group
                        if (tc.getModelIndex() == grpColumnIndex)
                        {
                            colGroup.add(tc);
                            break; // don't search any more
                        }
                    }
                }

                // all columns of the subobject are in the group now, so add
                // the group to a groupable header
                if (table.getTableHeader() instanceof GroupableTableHeader)
                {
                    GroupableTableHeader gth = (GroupableTableHeader)table.getTableHeader();
                    gth.addColumnGroup(colGroup);
                }
                else
                {
                    // The first titled group replaces the table's header with a groupable one, and
                    // later groups reuse that header. If no group has a title, the header is left
                    // unchanged.
                    GroupableTableHeader gth = new GroupableTableHeader(tableColumnModel);
                    table.setTableHeader(gth);
                    gth.addColumnGroup(colGroup);
                }
            }
        }
    }

    protected void resetHeader()
    {
        // reset the table header
        table.setTableHeader(oldHeader);
    }

    protected void specialSetup()
    {
        ListSelectionModel lsm = table.getSelectionModel();
        ListSelectionModel csm = table.getColumnModel().getSelectionModel(); 
        rowSelectionAllowed = table.getRowSelectionAllowed();
        colSelectionAllowed = table.getColumnSelectionAllowed();
        // Selection modes are read before they are forced to single interval below, so the saved
        // values are the table's own settings.
        rowIntervalSelection = lsm.getSelectionMode();
        colIntervalSelection = csm.getSelectionMode();
        
        // determine which type of selection must be allowed for the model
        ISubObjectGroup[] groups = subObjModel.getSubObjectGroups();
        // Column selection is enabled only when a single column can belong to a subobject that
        // does not span the whole row, as needsColumnSelection decides.
        table.setColumnSelectionAllowed( needsColumnSelection(groups) );
        table.setRowSelectionAllowed( true );

        // enable single interval selection in both models
        lsm.setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );
        csm.setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );
        
        // add 'this' as listener for row and column selection models and 
        // as property change listener for editable and exe context property changes
        table.getSelectionModel().addListSelectionListener(this);
        table.getColumnModel().getSelectionModel().addListSelectionListener(this);
        table.addPropertyChangeListener( "editable", this );
        table.addPropertyChangeListener( "exeContext", this );
    }

    protected void specialReset()
    {
        // remove 'this' as listener from row and column selection models
        table.getColumnModel().getSelectionModel().removeListSelectionListener(this);
        
        // Restoring these values relies on specialSetup having run; reset calls this only when
        // isSetup() is true.
        table.setRowSelectionAllowed( rowSelectionAllowed );
        table.setColumnSelectionAllowed( colSelectionAllowed );
        
        ListSelectionModel lsm = table.getSelectionModel();
        lsm.setSelectionMode( rowIntervalSelection );
        ListSelectionModel csm = table.getColumnModel().getSelectionModel(); 
        csm.setSelectionMode( colIntervalSelection );
        
        lsm.removeListSelectionListener(this);
        csm.removeListSelectionListener(this);
        table.removePropertyChangeListener("editable", this);
        table.removePropertyChangeListener( "exeContext", this );
    }

    /**
     * We need to reattach <code>this</code> as listener to the table's
     * row selection model. 
     */
	@Override
	public void rowSelectionModelChanged( PropertyChangeEvent e )
	{
		// A replaced selection model does not carry over listeners, so the agent registers again
		// on the new model.
		table.getSelectionModel().addListSelectionListener(this);
	}

    /**
     * We need to reattach <code>this</code> as listener to columnmodels 
     * selection model. 
     */
	@Override
	public void columnSelectionModelChanged( PropertyChangeEvent e )
	{
		table.getColumnModel().getSelectionModel().addListSelectionListener(this);
	}

    /**
     * Takes over a changed execution context of the polytable. Any other
     * listened property (the editable property) updates the enabling of
     * the actions.
     */
    public void propertyChange( PropertyChangeEvent e )
    {
        // Only "editable" and "exeContext" are registered, so any event other than "exeContext" is
        // an editable change.
        if( e.getPropertyName().equals("exeContext") )
        {
            this.ectx = (IExecutionContext)e.getNewValue();
        }
        else
            updateActionEnabling();
    }

    /**
     * Checks if current table selection is subobject selection,
     * that is if the selection is given as entire object typically
     * entire subobject columns. {@link #isObjectSelection(int[], int[])}.
     * 
     * @return <code>true</code> if subobject selection is given.
     */
	public boolean isObjectSelection()
	{
        // With column selection off, every view column counts as selected. For 4 columns,
        // colIndices becomes {0,1,2,3}.
        int[] colIndices = null;
        
        // first of all get the selected columns
        if( table.getColumnSelectionAllowed() )
            colIndices = table.getSelectedColumns();
        else // all columns are selected
        {
            colIndices = new int[table.getColumnCount()];
            for( int i=0; i < colIndices.length; i++ )
            {
                colIndices[i] = i;
            }
        }
        
        // get the table selection characteristic, that is: if the selected
        // objects belong to the same subobject group
        int[] objColumns = new int[0]; // init default, if we don't know better...

        // figure out the object from a selected column (if any) 
        if( table.getSelectedColumnCount() > 0 )
        {
            ISubObjectGroup grp = subObjModel.getSubObjectGroup( colIndices[0] );
            if( grp != null )
                objColumns = grp.getSubObjectColumns();
        }
        
		return isObjectSelection( colIndices, objColumns );	
	}

    /**
     * Checks if current table selection is row selection,
     * which means all columns of a single row are selected.
     * 
     * @return <code>true</code> if row selection is given.
     */
	public boolean isRowSelection()
	{
		// Holds when every view column is selected; with column selection off, getSelectedColumns
		// may return all columns.
		return table.getSelectedColumns().length == table.getColumnCount()
			&& table.getSelectedRowCount() == 1;
	}

    /**
     * Checks the "characteristic" of the given subobject selection defined
     * by the selected columns and the columns of the selected object. For a
     * subobject selection the selected columns must form a contiguous part
     * of the object columns.
     * 
     * @param selectedColumns The column selection interval array.<br/>
     *   (Examples: { 1,2 } for the intervals 1 - 2; { 0,1,2,3 } for the
     *    intervals 0 - 3...);</br>
     * @param objectColumns The columns of the object that is selected
     *    in a similar fashion.
     * @return <code>true</code> if the characteristic holds otherwise <code>false</code>.
     */
	public boolean isObjectSelection( int[] selectedColumns, int[] objectColumns )
	{
		return isPartIntervalOf(selectedColumns, objectColumns);	
	}

	/**
	 * True when subSet equals a run of set starting at the position of subSet[0]. For example,
	 * {2,3} in {1,2,3,4} is true, and {2,4} in {1,2,3,4} is false.
	 */
	public static boolean isPartIntervalOf( int[] subSet, int[] set ) 
	{
		if( subSet == null )
			throw new InvalidArgumentException("subSet","null");
		if( set == null )
			throw new InvalidArgumentException("set","null");
		
		// A longer subset can never match, and an empty subSet has no first element to match.
		if( subSet.length == 0 || subSet.length > set.length )
		{
			return false;
		}

		int first = subSet[0];

		// search the endpoint within the set
		// copy the respective part of the interval
		// determine equality
		for( int i=0; i < set.length; i++ )
		{
			if( first == set[i] )
			{
				// The run is cut at the end of set. Because of this, a subset that runs past the
				// end, such as {3,4} in {1,2,3}, gives a shorter part and compares unequal.
				int length = set.length - i;
				if( length > subSet.length )
					length = subSet.length;
				
				int[] partInterval = new int[length];

				for( int j=0; j< partInterval.length; j++ )
					partInterval[j] = set[i+j];

				return isEqualInterval( subSet, partInterval );
			}
		}

		return false;
	}

    /**
     * Element-by-element equality that respects order; arrays of different length are never equal.
     */
    public static boolean isEqualInterval( int[] interval1, int[] interval2 )
    {
        if( interval1 == null )
            throw new InvalidArgumentException("interval1", "null");
        if( interval2 == null )
            throw new InvalidArgumentException("interval2", "null");
        
        boolean b = false;
        if( interval1.length == interval2.length )
        {
            b = true;
            for( int i=0; i < interval1.length; i++ )
            {
                if( interval1[i] != interval2[i] )
                {
                    b = false;
                    break;
                }
            }
        }
        return b;
    }

	@Override
	protected void createActions()
	{
		// Actions are created before setup, so they fall back to the application's default context
		// and not the table's. If there is no Application instance, the context stays null.
		IExecutionContext exeContext = null;
		Application app = Application.getInstance();
		if( app != null )
			exeContext = app.getDefaultExecutionContext(null);
		
        setActionTitleKey("T_CMD_SUBOBJECT");
        actions = new Vector<com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAction>();
		CreateAction ca = new CreateAction(this);
		ca.setExecutionContext(exeContext);
		actions.add(ca);
		OpenAction oa = new OpenAction(this);
		oa.setExecutionContext(exeContext);
        actions.add( oa );
        actions.add(new SearchHelpAction(this));
	}

    /**
     * Checks if the subobject must support a column based selection from
     * the given subobject groups (and the table in this agent).
     * @param groups Groups for which column selection is checked.
     * @return <code>true</code> if column selection is required <code>false</code>
     *         otherwise.
     */
    public boolean needsColumnSelection( ISubObjectGroup[] groups )
    {
        if( groups == null )
            return false;

        // more than one group => always column selection
        if( groups.length > 1 )
            return true;
        
        // no groups = no subobject support
        if( groups.length == 0 )
            return false;

        // one group and this group holds all columns => no column selection needed
        if( groups.length == 1 && groups[0].getColumnCount() == table.getColumnCount() )
            return false;
        
        return true;
    }

	/**
	 * Opens the selected subobject.
	 */
	public class OpenAction 
		extends TableAction 
	{
		private static final long serialVersionUID = 42L;

		protected IExecutionContext ectx; 

		public OpenAction( ITableAgent owner )
		{
			super( ToolkitIcons.OPEN, 
				   BabelMessage.createString(RB+"T_CMD_OPEN"),
				   BabelMessage.createString(RB+"D_CMD_OPEN") );
			setEnabled( false );
			setOwner(owner);
            setActionId( SubObjectTableModelAgent.OPEN_ACTION );
		}

		@Override
		public boolean isEnabled() 
		{
			// The arrays are indexed at [0] only after the count checks that precede them, because
			// && stops evaluation early.
			int[] rowIndices = table.getSelectedRows();
			int[] colIndices = table.getSelectedColumns();

			return table.getSelectedRowCount() == 1
				&& table.getSelectedColumnCount() > 0
				&& isObjectSelection()
                && subObjModel.getSubObjectAt( rowIndices[0], subObjModel.getSubObjectGroup( colIndices[0] ) ) != null; // only if there is an object in the selection
		}

		public void actionPerformed( ActionEvent e )
		{
		    // Ignores invocations while the selection is not a valid subobject selection or while
		    // no fallback context is set.
		    if( !isEnabled() || ectx == null )
		        return;
			
			int[] rowIndices = table.getSelectedRows();
			int[] colIndices = table.getSelectedColumns();

			// the open row is the first row in the row selection
			// the first column is a column for which there is subobject
            Object key = subObjModel.getSubObjectAt(rowIndices[0], subObjModel.getSubObjectGroup(colIndices[0]));
            
			OpenCommand co = new OpenCommand(new Object[] {key}, true);
			// The table's current context takes priority, and this action's own context is only a
			// fallback.
			IExecutionContext ctx = table.getExecutionContext();
			if( ctx != null )
				ctx.executeSafe(co);
			else
				this.getExecutionContext().executeSafe(co);
		}

		public IExecutionContext getExecutionContext() 
		{
			return ectx;
		}

		public void setExecutionContext(IExecutionContext ectx) 
		{
			this.ectx = ectx;
		}
	}

    public class CreateAction extends TableAction
    {
        private static final long serialVersionUID = 42L;

        protected IExecutionContext ectx;

        public CreateAction(ITableAgent owner)
        {
            super(ToolkitIcons.CREATE, BabelMessage
                    .createString(RB + "T_CMD_CREATE"), BabelMessage
                    .createString(RB + "D_CMD_CREATE"));
            setEnabled(false);
            setOwner(owner);
            setActionId(SubObjectTableModelAgent.CREATE_ACTION);
        }

        @Override
        public boolean isEnabled()
        {
            // The short circuit keeps isObjectSelection from running on a read-only table.
            return table.isEditable()                         // if the editable property of the table is false all actions are disabled
			    && table.getSelectedRowCount() == 1 // a single row must be selected
				&& isObjectSelection(); // the selection must be a subobject selection
        }

        public void actionPerformed(ActionEvent e)
        {
            if (!isEnabled())
                return;
            CreateCommand co = new CreateCommand();
            IExecutionContext ctx = table.getExecutionContext();
            if (ctx != null)
                ctx.executeSafe(co);
            else
                getExecutionContext().executeSafe(co);
        }

        public IExecutionContext getExecutionContext()
        {
            return ectx;
        }

        public void setExecutionContext(IExecutionContext ectx)
        {
            this.ectx = ectx;
        }
    }

    public class SearchHelpAction extends TableAction
    {
        private static final long serialVersionUID = 42L;

        public SearchHelpAction(ITableAgent owner)
        {
            super(ToolkitIcons.PERSONAL_HELP, BabelMessage
                    .createString(RB + "T_CMD_SEARCHHELP"), BabelMessage
                    .createString(RB + "D_CMD_SEARCHHELP"));
            setEnabled(false);
            setOwner(owner);
            setActionId(SubObjectTableModelAgent.SEARCH_HELP_ACTION);
        }

        @Override
        public boolean isEnabled()
        {
			return table.isEditable()                         // if the editable property of the table is false all actions are disabled
			    && table.getSelectedRowCount() == 1 // a single row must be selected
				&& isObjectSelection(); // the selection must be a subobject selection
        }

        public void actionPerformed(ActionEvent e)
        {
            if (!isEnabled())
                return;
        }
    }
    
    /**
     * Renders cells of the table; selected cells of an existing subobject
     * are highlighted.
     */
	public class SubObjectTableCellRenderer
		extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 42L;

		@Override
		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column)
		{
			Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// While a selection drag is still adjusting, the renderer's existing state is kept and
			// the subobject lookup is skipped.
			if (table.getSelectionModel().getValueIsAdjusting()
				 || table.getColumnModel().getSelectionModel().getValueIsAdjusting())
			{
				return renderer;
			}

			// The background is reset on every call because the renderer component is reused
			// across cells.
			renderer.setBackground(table.getBackground());
			
			if( isSelected )
			{
				// Here `column` is the view index passed by JTable and is handed straight to the
				// subobject model. Yellow marks selected cells that belong to an existing
				// subobject.
				if( subObjModel.isPartOfSubObject(column)
					&& subObjModel.getSubObjectAt( row, subObjModel.getSubObjectGroup(column) ) != null
					)
				{
					renderer.setBackground(Color.yellow);
				}
				else
				{
					renderer.setBackground(table.getSelectionBackground());
				}
			}
			
			return renderer;
		}		
	}
}
