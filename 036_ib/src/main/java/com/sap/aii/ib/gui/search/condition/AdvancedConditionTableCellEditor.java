/*
 * Edits a cell of the condition table by asking the search-help registry for an editing component
 * that suits the row's attribute, then pairing it with a delegate for that component's kind: input
 * box, combo box or text field. getTableCellEditorComponent reads the attribute id from column 0
 * of AdvancedConditionTableModel, picks the lookup type, fetches a fresh component, seeds it with
 * the cell value and replaces the inherited delegate. The owner must set the object type, query
 * context and execution context before editing, because they are read when the component is
 * fetched.
 */
package com.sap.aii.ib.gui.search.condition;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.mme.ca.search.MME_CASearchUtil;
import com.sap.aii.ib.gui.search.misc.SearchTypes;
import com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpInformationProvider;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.ib.gui.shelp.TfInputBox;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Timestamp;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * This table cell editor allows you to edit cells of the query condition table by the use of an AttributeEditor
 ({@link AttributeEditor AttributeEditor}) returned by the {@link com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation SearchHelpAttributeInformation}.
 */

 public class AdvancedConditionTableCellEditor extends DefaultCellEditor
{


	private QueryContext queryContext;
	private IExecutionContext executionContext;

	private final ComboBoxDelegate comboboxDelegate = new ComboBoxDelegate();
	private final TextFieldDelegate textfieldDelegate = new TextFieldDelegate();
	private final InputBoxDelegate inputboxDelegate = new InputBoxDelegate();

	/** the <code>ObjectType</code> of the source object (not of the query reuslt objects!) */
	private XiTypeId objectType;
 
	/** 
	 * Creates and initializes a new instance of this class.     
	 */
	public AdvancedConditionTableCellEditor()
	{
		// The check box only satisfies the DefaultCellEditor constructor; editorComponent and
		// delegate are replaced on each getTableCellEditorComponent call, and one click starts
		// editing.
		super(new JCheckBox());
		setClickCountToStart(1);
	}

	/** 
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue()
	{
	    // Whatever component was fetched last is cast to AttributeEditor, so every component the
	    // registry returns must implement it or this throws ClassCastException.
	    return ((AttributeEditor)editorComponent).getAttributeValue();
	}

	/**
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(
		JTable table,
		Object value,
		boolean isSelected,
		int row,
		int column)
	{
		AdvancedConditionTableModel model = (AdvancedConditionTableModel) table.getModel();
		Object attribute = model.getValueAt(row, 0);
        // Column 0 of each row holds the attribute id as a String, which selects the editor for
        // the other columns.
        String attributeId = (String)attribute;
        
        // special case: modifydate attribute!
        // It is rendered in a calendar box in the advanced search. So we must pass this type to the  
        // getAttributeInformation method, otherwise we will get a simple timestamp input box.
        XiTypeId type = (attributeId.equals("MODIFYDATE")) ? SearchTypes.ADVANCED : objectType;
        
        // In the repository application, custom attributes of the object type use the CA_ADVANCED
        // lookup type, which overrides the MODIFYDATE choice above.
        if ("REPOSITORY".equals(ApplicationComponent.getApplicationId()))
        {
            XiTypeInformation xitypeInfo = TypeServiceProvider.getTypeService().getTypeInformation(objectType);
            if (xitypeInfo.isCustomAttribute(attributeId))
                type = MME_CASearchUtil.CA_ADVANCED;
        }
        
		SearchHelpAttributeInformation attributeForm = SearchHelpInformationProvider.getAttributeInformation(type, attributeId);
		
        // Each call fetches a new component, so later calls such as setQueryContext only reach the
        // component of the most recent edit.
        editorComponent = (JComponent) attributeForm.getAttributeEditor(type);

		// The type checks are independent rather than else-if, so a component matching several of
		// them runs each matching branch, and the last match sets delegate.
		if (editorComponent instanceof BasicTfInputBox)
		{
			((BasicTfInputBox)editorComponent).setValue(value);
			inputboxDelegate.setInputBox((BasicTfInputBox) editorComponent);
			delegate = inputboxDelegate;
		}
		// Only a TfInputBox receives the current query and execution context, which it needs to
		// offer values from the right context.
		if (editorComponent instanceof TfInputBox)
		{
			((TfInputBox)editorComponent).setQueryContext(queryContext); 
            ((TfInputBox)editorComponent).setExecutionContext(executionContext);
			inputboxDelegate.setInputBox((BasicTfInputBox) editorComponent);
			delegate = inputboxDelegate;
		}  
		if (editorComponent instanceof JComboBox)
		{
			((JComboBox) editorComponent).setSelectedItem(value);
            // Caps the visible drop-down rows: 30 items show 12 rows, 5 items show all 5.
            int numOfItems = ((JComboBox)editorComponent).getItemCount();
            // limit the drop down list to at most 12 visible rows
            int maxItemCount = numOfItems>12 ? 12 : numOfItems;  
			((JComboBox) editorComponent).setMaximumRowCount(maxItemCount);
			comboboxDelegate.setComboBox((JComboBox) editorComponent);
			delegate = comboboxDelegate;
		}

		if (editorComponent instanceof JTextField)
		{
			((JTextField) editorComponent).setText((String) value);
			textfieldDelegate.setTextField((JTextField) editorComponent);
			delegate = textfieldDelegate;
		}

		return editorComponent;
	}

	

	/* (non-Javadoc)
	 * @see javax.swing.DefaultCellEditor#fireEditingStopped()
	 */
	protected void fireEditingStopped()
	{
		super.fireEditingStopped();
	}

	/**
	 * @see com.sap.aii.ib.gui.search.core.IExecutionContextUser#setQueryContext(com.sap.aii.ib.core.query.QueryContext)
	 */
	public void setQueryContext(QueryContext ctx)
	{
		queryContext = ctx;

		// An open input box has its value cleared and then gets the new context; other component
		// kinds keep their current value.
		if (editorComponent instanceof TfInputBox)
		{
			((TfInputBox)editorComponent).setValue(null);
			((TfInputBox)editorComponent).setQueryContext(ctx);
		}
	}

	/**
	 * Sets the object type for which the conditions are built.
     * 
	 * @param objectType
	 */
	public void setObjectType(XiTypeId objectType)
	{
		this.objectType = objectType;
	}

	/**
	 * @see com.sap.aii.ib.gui.search.core.IExecutionContextUser#setExecutionContext(com.sap.aii.utilxi.swing.framework.IExecutionContext)
	 */
	public void setExecutionContext(IExecutionContext executionContext)
	{
		this.executionContext = executionContext;
	}      

	/**
	 * Registered as ActionListener on the box, so the inherited actionPerformed ends editing when
	 * the box fires an action such as a selection.
	 */
	protected class ComboBoxDelegate extends DefaultCellEditor.EditorDelegate
	{
		private JComboBox box;

		public ComboBoxDelegate()
		{
			super();
		}

		public void setComboBox(JComboBox box)
		{
			this.box = box;
			box.addActionListener(this);
		}

		public Object getCellEditorValue()
		{
			return box.getSelectedItem();
		}
		
		public void setValue(Object value)
		{
		   box.setSelectedItem(value);	
		}
	}

	protected class TextFieldDelegate extends DefaultCellEditor.EditorDelegate
	{
		private JTextField field;

		public TextFieldDelegate()
		{
			super();
		}

		public void setTextField(JTextField field)
		{
			this.field = field;
			// As with the combo box, pressing Enter in the field fires an action that ends
			// editing.
			field.addActionListener(this);
		}

		public Object getCellEditorValue()
		{
			return field.getText();
		}
		
		public void setValue(Object value)
		{
			// A null value is shown as an empty field, not the text "null".
			String text = (value == null) ? "" : value.toString();
			field.setText(text);
		}
	}

	protected class InputBoxDelegate extends DefaultCellEditor.EditorDelegate implements PropertyChangeListener
	{
		private BasicTfInputBox box;

		public InputBoxDelegate()
		{
			super();
		}

		public void setInputBox(BasicTfInputBox box)
		{
			this.box = box;
			box.addPropertyChangeListener("value", this);
		}

		public Object getCellEditorValue()
		{
			return box.getValue();
		}
		
		/**
		 * Editing ends as soon as the value becomes null, an XiItem, a Timestamp or a
		 * SpecialConditionValue; any other new value keeps the editor open.
		 */
		public void propertyChange(PropertyChangeEvent evt)
		{
            if (evt.getNewValue() == null || evt.getNewValue() instanceof XiItem || evt.getNewValue() instanceof Timestamp || evt.getNewValue() instanceof SpecialConditionValue)
			   stopCellEditing();
		}

		public void setValue(Object value)
		{
			box.setValue(value);
		}

	}
	
}
