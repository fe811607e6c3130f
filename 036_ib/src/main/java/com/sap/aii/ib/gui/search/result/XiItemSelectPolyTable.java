/*
 * Displays search results of one object type in a sortable table that renders its own cells.
 * Changes of object type or query context are only recorded; the next setTableData rebuilds the
 * columns from the column chooser's attributes before loading the rows, while setResultAttributes
 * rebuilds them at once. setupTable must run before the methods that use the chooser or the sort
 * agent, since it creates the agents, and through setRenderers the sort agent. Cells get
 * alternating row colours, a shared checkbox for the selection column, and labels from the search
 * help attribute information of the current type.
 */
package com.sap.aii.ib.gui.search.result;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.WorkspaceQueryContext;
import com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpInformationProvider;
import com.sap.aii.ib.gui.shelp.table.SelectTableModel;
import com.sap.aii.ib.gui.shelp.table.ShelpTableRowListener;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.JCheckBoxExt;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyTextCellAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ExportAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PopupMenuAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SearchTableTextAgent;
import com.sap.guid.IGUID;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sub class of PolyTable for XI items
 * This class has a number of specific agents (open, copy, cross reference, delete, choose columns)
 */
public class XiItemSelectPolyTable extends PolyTable implements TableCellRenderer  {
	/**
	 * One renderer and one checkbox serve every cell of every instance, so each call sets all the
	 * properties it relies on before returning them.
	 */
	private static final DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
	
	private static final Color LIGHT_FROG = UITableSettings.getAlternatingBackground();
	private static final Color DARK_FROG = UITableSettings.getBackground();
	private static final Color SELECTED = UITableSettings.getSelectionBackground();
	
	private static final JCheckBoxExt box = new JCheckBoxExt("", true);
	private ShelpTableRowListener rowListener;
	private ChooseColumnsAgent columnChooser;	
	private AdaptiveSortableTableModelAgent sortAgent;
	private IExecutionContext executionContext;
	/**
	 * Field initializers run after the PolyTable constructor returns, so this is the
	 * SelectPolyTableModel passed in at construction.
	 */
	private SelectPolyTableModel model = (SelectPolyTableModel) getModel();
	private List<AbstractTableAgent> agents;
	private XiTypeId currentObjectType;
	private XiTypeId nextObjectType;
	private String[] attributes;
	private ActionListener okAction;
	private QueryContext queryContext;
	private boolean objectTypeChanged;
    private boolean qcListDefinitionChanged;
    // flag indicated, if the previous query context had only one workspace as data source
	private boolean singleWorkspaceQC;


	public XiItemSelectPolyTable() {
		super(new SelectPolyTableModel());
		rowListener = new ShelpTableRowListener(this,null);
		// Starting as changed makes the first setTableData build the columns.
		objectTypeChanged = true;
	}

	/**
	 * The list only feeds setupTable's registration loop, so it must already exist, and the agent
	 * is registered when setupTable next runs.
	 */
	public void addTableAgent(AbstractTableAgent agent, int index) {
		agents.add(index, agent);
	}

	public void setQueryContext(QueryContext queryContext) {
	    this.queryContext = queryContext;
	    if (queryContext instanceof WorkspaceQueryContext) {
	         char listDefinition = ( (WorkspaceQueryContext)queryContext).getWorkspaceListDefinition();
	         // Set when the list definition moves onto or off 'G' compared with the previous
	         // workspace context. For example, from the initial false state a 'G' context gives
	         // true and a second 'G' gives false. Other contexts clear the flag and keep the
	         // remembered state.
	         qcListDefinitionChanged =  (this.singleWorkspaceQC && listDefinition != 'G')
	                                    ||
	                                    (!this.singleWorkspaceQC && listDefinition == 'G');
	         this.singleWorkspaceQC = (listDefinition == 'G');
	    }
	    else {
	             qcListDefinitionChanged = false;
	    }
	    columnChooser.setQueryContext(queryContext);
	}
	
	public void setObjectType(XiTypeId typeId) {
		// Compared with the type in use, not the last one requested: with X current, setting Y
		// gives true, then setting X again gives false, so no rebuild happens.
		objectTypeChanged = !typeId.equals(this.currentObjectType);
		this.nextObjectType = typeId;	
	}
	
	public void setColumnChangeListener(ActionListener l) {
		columnChooser.setColumnChangeListener(l);	
	}
	
	/**
	 * Every element must be an XiItem, or toArray throws an ArrayStoreException.
	 */
	public void setTableData(Collection data) {
		XiItem[] items = new XiItem[data.size()];
		data.toArray(items);
		setTableData(items);
	}

	public void setTableData(XiItem[] data) {	
		if (objectTypeChanged || qcListDefinitionChanged) {
		    model.fireBeforeStructureChange();
		    currentObjectType = nextObjectType; 
			// The chooser learns the new type before its attributes are read, so the model's
			// columns match that type; multi-select is always off on this path.
			columnChooser.setObjectType(currentObjectType);
			model.init(currentObjectType, columnChooser.getResultAttributes(),false);
			model.fireTableStructureChanged();

			objectTypeChanged = false;

			adjustTypeColumn();
		}

		model.setData(data);
		// The chooser is enabled only when the loaded data has results, and the sort agent's
		// header is refreshed after every load.
		columnChooser.setEnabled(model.resultsAvailable());
		
		this.sortAgent.adjustHeader();
	}

	public void addTableModelListener(TableModelListener l) {
	         model.addTableModelListener(l);
		} 
		
	private void setRenderers() {
		// set cell renderers
	
		setCellRenderer(Timestamp.class, this);	
		setCellRenderer(String.class,    this);
		setCellRenderer(Boolean.class,   this);
		setCellRenderer(Date.class,      this);
		setCellRenderer(Integer.class,      this);
		setCellRenderer(Enum.class,		this);
		setCellRenderer(IGUID.class, this);
	
		// The sort agent is created and registered once; later calls reset it instead.
		if (this.sortAgent == null) {
			sortAgent = new AdaptiveSortableTableModelAgent();
			addTableAgent(sortAgent, true);
		} 
		else 
			sortAgent.reset();	
	}	
	
	public void setupTable() {
		super.setupTable();

		// The agent list is built once; a repeated setupTable passes the same instances to
		// addTableAgent again, in the same order.
		if (agents == null) {
			agents = new ArrayList<AbstractTableAgent>();
			agents.add(new PopupMenuAgent());
			agents.add(new OpenObjectAgent());
			agents.add(new CopyObjectAgent());
			agents.add(new CrossReferenceAgent());
			agents.add(new DeleteObjectAgent());
			columnChooser = new ChooseColumnsAgent();
			agents.add(columnChooser);
			agents.add(new CopyTextCellAgent());
			agents.add(new SearchTableTextAgent());
			agents.add(new AdjustColumnsAgent());
			agents.add(new ExportAgent());
		}			

		int n = agents.size();
		for (int i = 0; i<n ; i++) {	
			addTableAgent((ITableAgent) agents.get(i), true);
		}
				
		JToolBar toolBar = getToolBar();
		// The separator goes in at index 4 of the toolbar's components.
		toolBar.add(addToolBarSeparator(), 4);	
			
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addMouseListener(rowListener);
		
		setRenderers();
		
	}

    public void setSelectAction(ActionListener selectedListener) {
	    this.okAction = selectedListener;
	    this.rowListener.setRowSelectAction(okAction);
	} 

	public void removeAllLines() {
		if (model != null) {
			model.removeAllLines();
		}
	}
	
	/**
	 * returns selected items
	 * @return vector with selected items
	 */
	public Vector getSelection() {
		return model.getSelection();
	}

	public XiItem getSelectedItem() {
		int selectedRow = getSelectedRow();
	
		// The view row goes through the model's sort permutation, so the item shown in that row is
		// returned; -1 gives null.
		return (selectedRow == -1)? null : model.getItemAtRow(selectedRow);
	}
	
	public void setColumnReorderingAllowed(boolean reorderingAllowed) {
		sortAgent.setColumnReorderingAllowed(reorderingAllowed);
	}
	
	public SelectTableModel getTableModel() {
		return model;
	}
	
	public void setEnabled(boolean stat) {
		super.setEnabled(stat);
		this.columnChooser.setEnabled(stat);
	}
	
	/**
	 * Rebuilds the columns at once for the current type, then resets the renderers and sort agent
	 * and re-caps the type column.
	 */
	public void setResultAttributes(String[] attributes) {
		model.fireBeforeStructureChange();
		this.model.init(this.currentObjectType,attributes,false);
		model.fireTableStructureChanged();
		setRenderers();
		adjustTypeColumn();
	}

	/** 
	 * Adjust width of the type column
	 */
	private void adjustTypeColumn() {
		String attributeId = model.getColumnAttributeId(0);
		// Caps column 0 at 150 pixels only when it shows the type id.
		if(attributeId != null && attributeId.equals("TYPEID")) {
			getColumnModel().getColumn(0).setMaxWidth(150);
		}
	}

	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,	
		int row,
		int visualColumn) {

		if (value == null) {
		    value = "";
		}	
		// The model column index decides between checkbox and attribute, so reordered columns keep
		// their rendering.
		int column = table.convertColumnIndexToModel(visualColumn);
		
		Color color;
			if (isSelected) {
				color = SELECTED;
			} else {
				// Unselected rows alternate: even rows (0, 2, ...) use the table background, odd
				// rows the alternating one.
				color = ((row % 2) == 0) ? DARK_FROG : LIGHT_FROG;
			}
			
		
		// When the model shows the select column, model column 0 holds a Boolean and is drawn with
		// the shared checkbox, editable as the model allows.
		if (this.model.isShowSelect() && column == 0) {
			Boolean bool = (Boolean) value;
		
			box.setSelected(bool);
			box.setEditable(model.isCellEditable(row,column));
			box.setHorizontalAlignment(JLabel.CENTER);
			box.setOpaque(true);
			box.setBackground(color);
			return box;
		}
		
		String attributeId = model.getColumnAttributeId(column);
		
		SearchHelpAttributeInformation attributeInfo = SearchHelpInformationProvider.getAttributeInformation(this.currentObjectType, attributeId);
		// The raw value becomes its display label through the attribute information of the current
		// type.
		String label = attributeInfo.getLabelForValue(value);
		
		JLabel tableCell = (JLabel) cellRenderer.getTableCellRendererComponent(
				table, 
				label, 
				isSelected, hasFocus, row, visualColumn);
		
		tableCell.setBackground(color);
		tableCell.setHorizontalAlignment(SwingConstants.LEFT);

		// provide tooltip if necessary
		TableColumn tablecolumn = table.getColumnModel().getColumn(column);
		int columnwidth = tablecolumn.getWidth();
		// The width check uses the raw value's text: a 120-pixel string in an 80-pixel column gets
		// the full value as tooltip, while a string that fits gets none, which also clears a
		// tooltip left on the shared label.
		int cellwidth = SwingUtilities.computeStringWidth(tableCell.getFontMetrics(tableCell.getFont()), value.toString());
		if (columnwidth < cellwidth)
		        tableCell.setToolTipText(value.toString());
		else
		        tableCell.setToolTipText(null);
			                                   
		// For the type id column, the text and tooltip become the type's label from the type
		// service, looked up for the item in this view row; other columns have their icon cleared.
		if (attributeId.equals("TYPEID")) {
			XiItem item = model.getItemAtRow(row);			
			XiTypeInformation xti = TypeServiceProvider.getTypeService().getTypeInformation(item.getTypeId());
			tableCell.setToolTipText(xti.getLabel().toString());
			tableCell.setText(xti.getLabel().toString());
		}

		else 
			tableCell.setIcon(null);
			
		return tableCell;
	} 
}
