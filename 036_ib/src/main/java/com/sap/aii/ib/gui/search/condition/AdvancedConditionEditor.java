package com.sap.aii.ib.gui.search.condition;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.search.misc.ArbitraryValue;
import com.sap.aii.ib.gui.search.misc.StructuredComboBox;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.AccessibleTextArea;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.DefaultPolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.PtComboBoxEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The Advanced Condition Editor is a standard Editor of the ConditionDialog.
 * It allows to define any number of arbitrary conditions on one object type.   <br>
 * 
 * Finally it provides a preview field wich shows the query in human readably 
 * form.<br>
 * 
 */
public class AdvancedConditionEditor extends ConditionEditor {

	/** the poly table for editing the query conditions */
	private PolyTable conditionTable;
	/** the model of the table */
	private AdvancedConditionTableModel model = new AdvancedConditionTableModel();
	/** the combobox with all search attributes */
	private JComboBox attributeChooser;
	/** the data model for the combobox with all searchable attributes */
	private AttributeChooserModel attributeChooserModel;

	/**
	 * Used for every column past the operator column; it swaps its editor component per row
	 * depending on the row's attribute.
	 */
	private AdvancedConditionTableCellEditor editor;
	private QueryOperatorTableCellEditor operatorEditor;

	private XiTypeId objectType;
	private PreviewPanel preview;
	private Dimension editorDim;

	/**
	 * Prefix for resource keys; the key name is appended directly, so the trailing dot is
	 * required.
	 */
	private static final String RB = "com.sap.aii.ib.gui.search.condition.rb_condition_labels.";
	/**
	 * Resolved once when the class loads, so a language switch later does not change the preview
	 * label.
	 */
	private static final String PREVIEW = BabelMessage.createString(RB + "TITLE_LABEL_PREVIEW", new Object[0])+": ";

	/**
	 * Creates and initializes a new instance of this class.
	 */
	public AdvancedConditionEditor()
	{
		// create table model
		model.setEditable(true);

		// create cell editors
		editor = new AdvancedConditionTableCellEditor();

		// create table
		conditionTable = new DefaultPolyTable(model);
		AdvancedConditionTableCellRenderer renderer = new AdvancedConditionTableCellRenderer();

		// The switch below assigns editors by column position: 0 is the attribute, 1 the operator,
		// every later column a value.
		TableColumnModel columnModel = conditionTable.getColumnModel();

		// Create and set up cell editor for  
		// the attribute column
		attributeChooser = new StructuredComboBox();
		
		attributeChooserModel = new AttributeChooserModel();
		attributeChooser.setModel(attributeChooserModel); 
		attributeChooser.setRenderer(AttributeChooserRenderer.create());
		PtComboBoxEditor attributeEditor = new PtComboBoxEditor(attributeChooser);
		// The item list changes with the object type, so a cached maximum string length would size
		// the popup for a stale list.
		attributeChooser.putClientProperty("ComboBox.calculateMaxStringLength", Boolean.FALSE);
		// Disable caching of the max string length of the items

		operatorEditor = new QueryOperatorTableCellEditor();

		// assign cell editor and plug them according to their
		// purpose
		for (int i = 0; i < columnModel.getColumnCount(); i++)
		{
			TableColumn column = columnModel.getColumn(i);

			column.setCellRenderer(renderer);
			switch (i)
			{
				case 0 :
					column.setCellEditor(attributeEditor);
					break;
				case 1 :
					column.setCellEditor(operatorEditor);
					break;
				default :
					column.setCellEditor(editor);
			}
		}

		// Created after the table but before initGUI, because initGUI registers it as a model
		// listener and puts it in a scroll pane.
		preview = new PreviewPanel();

		initGUI();
	}

	/**
	* @see com.sap.aii.ib.gui.search.condition.ConditionEditor#setObjectType(com.sap.aii.ib.bom.gen.XiTypeId)
	 */
	public void setObjectType(XiTypeId typeId)
	{
		objectType = typeId;
		// A pending edit is committed before the type changes, so the value is written under the
		// type it was entered for and the preview reflects it.
		if (conditionTable.isEditing())
		{
			conditionTable.getCellEditor().stopCellEditing();
			// Fires from row 0 to getRowCount(), one past the last index; passing 0 to -1 on an
			// empty table is accepted by the listener contract as a plain update.
			model.fireTableRowsUpdated(0, model.getRowCount());
			// The preview ignores the event argument, so null is enough to refresh its text.
			preview.tableChanged(null);
		}

		// propagate new type
		model.setObjectType(typeId); 
		editor.setObjectType(typeId);
		operatorEditor.setObjectType(typeId);
		attributeChooserModel.setObjectType(typeId);
		// Set on every type change after the chooser model is refilled; the popup shows at most 25
		// attributes before scrolling.
		attributeChooser.setMaximumRowCount(25); 
		
	}

	/**
	 * Returns an array of builded <code>QueryCondtion</code> objects.
     * 
	 * @return an Array of search conditions
	 */
	public QueryCondition[] getAttributeConditions()
	{
		// Commits an open cell edit first; otherwise the value still in the editor would be
		// missing from the returned conditions.
		if (conditionTable.isEditing())
		{
			conditionTable.getCellEditor().stopCellEditing();
			model.fireTableRowsUpdated(0, model.getRowCount());
			preview.tableChanged(null);
		}

		// Only rows the model considers valid are returned; incomplete rows are left out rather
		// than rejected.
		return model.getValidQueryConditions();
	}

	/**
	 * @see com.sap.aii.ib.gui.search.core.IExecutionContextUser#setQueryContext(com.sap.aii.ib.core.query.QueryContext)
	 */
	public void setQueryContext(QueryContext ctx)
	{
		// resend context if it has changed
		if (!ctx.equals(queryContext))
		{
			// The superclass stores the context in queryContext, which the equality check above
			// reads on the next call; a null ctx throws there.
			super.setQueryContext(ctx);
			editor.setQueryContext(ctx);
			model.queryContextChanged();
		}
	}

	/**
	 * @see com.sap.aii.ib.gui.search.core.IExecutionContextUser#setExecutionContext(com.sap.aii.utilxi.swing.framework.IExecutionContext)
	 */
	public void setExecutionContext(IExecutionContext executionContext)
	{
		super.setExecutionContext(executionContext);
		editor.setExecutionContext(executionContext);
	}

	/**
     * This method initializes the editor by adding key rows to the table.
	 * @see com.sap.aii.ib.gui.search.condition.ConditionEditor#initEditor()
	 */
	public void initEditor()
	{
		// Existing rows are discarded, so any conditions the user entered are lost on every init.
		model.removeAllRows();
		//Get Key-Attributes
		XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(objectType);
		String [] keyAttributes = typeInfo.getKeyAttributeIds();
		//Add and initialize rows
		for(int i = 0; i < keyAttributes.length; i++)
		{
			QueryConditionWrapper wrapper = new QueryConditionWrapper();			
			model.addRow(wrapper);							
		}
		// Rows are announced before their attribute is set; setValueAt below then fills column 0
		// of row i with key attribute i.
		model.fireTableRowsInserted(0, keyAttributes.length);
		// Set key attribute 
		for(int i = 0; i < keyAttributes.length; i++)
		{
			String keyAttribute = keyAttributes[i];		 		
			model.setValueAt(keyAttribute, i, 0);			
		}		
	}

	private void initGUI()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// The second argument is passed to the panel as given; its meaning is defined by
		// PolyTablePanel.
		PolyTablePanel tablePanel = new PolyTablePanel(conditionTable, 1);
		tablePanel.setPreferredSize(new Dimension(1000, 168));
		tablePanel.showToolBar(true);

		// The layout is a BoxLayout along Y, so the BorderLayout constraint has no effect; order
		// of add decides placement.
		add(tablePanel, BorderLayout.CENTER);

		// The last column has a fixed width so the table keeps its width when other columns are
		// resized.
		conditionTable.getColumnModel().getColumn(model.getColumnCount() - 1).setResizable(false);

      JTableHeader header = conditionTable.getTableHeader();
	  // Editors and renderers are keyed to column index, so moving columns would pair a column
	  // with the wrong editor.
	  header.setReorderingAllowed(false);// avoid that column order is changed       
        
		// add table listener to update preview
		model.addTableModelListener(preview);
		JScrollPane scroller = Guitilities.createScrollPane(preview);
		// No horizontal bar; the preview text wraps by word instead.
		scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroller.setPreferredSize(new Dimension(1000, 46));
		scroller.setBorder(null);

		add(scroller, BorderLayout.SOUTH);

		editorDim = getPreferredSize();
		// Only the width is widened to 2000; the height stays at the computed preferred height.
		editorDim.width = 2000;
	}

	public Dimension getDimension()
	{
		return editorDim;
	}
	 
	/**
	 * This method is called if the ARIS filter has changed.
	 * The values of the model type condition are set to the empty ArbitraryValue object.
	 */
	public void arisFilterChanged()
	{
		// An open edit is cancelled, not committed, since its value may belong to the old filter.
		if (conditionTable.isEditing())
			conditionTable.cancelEditing();
			
		int n = model.getRowCount();
		for (int i = 0; i < n; i++)
		{
			QueryConditionWrapper condition = (QueryConditionWrapper) model.getRow(i);
			// Only rows on the MODEL_TYPENUM attribute are reset; their value becomes an empty
			// ArbitraryValue and each reset row is repainted.
			if ("MODEL_TYPENUM".equals(condition.getAttributeId()))
			{
				condition.value1 = new ArbitraryValue();
				model.fireTableRowsUpdated(i, i);
			}
		}
	}

	/**
	 * The <code>PreviewPanel</code> shows the built expression in human 
	 * readable form.<br>
	 *  
	 */
	private class PreviewPanel extends AccessibleTextArea implements TableModelListener
	{

		/**
		 * Creates and initializes a new instance of this class.
		 */
		public PreviewPanel()
		{
			setLineWrap(true);
			setWrapStyleWord(true);
			setEditable(false);
			setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
			setBackground(ColorFactory.getColor(3));
		}

		/**
		 * Creates the expression information text and sets it to this field. 
		 * @param e
		 */
		public void tableChanged(TableModelEvent e)
		{
			// Rebuilds the whole text on any model event regardless of which rows changed.
			setText(PREVIEW + model.getPreview());
		}
	}

	/**
	 * Sets the object language.
     * 
	 * @param language the language
	 */
    public void setObjectLanguage(Language language)
    {
        super.setObjectLanguage(language);
        model.setObjectLanguage(language);
    }
}
