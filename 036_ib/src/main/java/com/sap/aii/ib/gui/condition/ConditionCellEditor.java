package com.sap.aii.ib.gui.condition;

import com.sap.aii.ib.gui.extractor.ExtractorContext;
import com.sap.aii.ib.gui.extractor.ExtractorDialog;
import com.sap.aii.ib.gui.extractor.ExtractorXL;
import com.sap.aii.ib.gui.shelp.TfInputBox;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.accessibility.AccessibleContext;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * This class is the cell editor for the CONDITION parts of the cell in the ConditionTableModel. It invokes
 * Extractor Editor for left hand and the right hand operand if it is not a constant.
 * 
 */
public class ConditionCellEditor extends DefaultCellEditor implements ActionListener {

	protected TableCellEditor myXpathTF = null;
	protected ConditionTableModel myConditionTableModel;
	protected Extractor myCellValue;

	protected IExecutionContext myExecutionContext = null;
	protected ConditionEditorPanel myCondEditorPanel = null;
	protected JTextField myConstTF = null;    

	// myExtrContext is passed by Condition Editor Panel
	protected boolean isEditField;           //isEditField is true if users are allowed to input constant values
	private ExtractorContext myExtrContext = null;

	/**
	 * Constructor
	 * 
	 * @param ctm   (object reference of condition table model)
	 * @param ctx   (Execution context)
	 * @param cep   (Condition Editor Panel object reference)
	 * @param isLHS (True if the editor panel is initiated for the LHS operand)
	 */

	public ConditionCellEditor(ConditionTableModel ctm, IExecutionContext ctx, ConditionEditorPanel cep, boolean isLHS) {
		super(new JCheckBox());
		myConstTF = Guitilities.createTextField();
		myExecutionContext = ctx;
		myCondEditorPanel = cep;
		myConditionTableModel = ctm;
		myExtrContext = myCondEditorPanel.getExtractorContext();
		// Constants can be typed in only for the right-hand operand, and only when the extractor
		// context does not come from a container. Everything else goes through the extractor
		// editor.
		this.isEditField = (!myExtrContext.ifFromContainer() && !isLHS);

		// A single click starts editing.
		setClickCountToStart(1);
		myXpathTF = new TableCellEditor(true);
		myXpathTF.addActionListener(this);
	}

	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {

		Extractor result = myCellValue;
		// In constant mode the typed text becomes a constant extractor of type xsd:string. This
		// replaces any extractor held for the cell, and empty text still yields an extractor.
		if (isEditField) { // need to create an constant extractor out of the value field
			result = Extractor.createExtractorKO(myConstTF.getText(), "xsd:string");
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		myCellValue = (Extractor) value; // extractor for this cell

		if (isEditField) { // table for the constant

            // A null cell value is shown as empty text, both here and in the extractor field
            // below.
            myConstTF.setText(myCellValue == null ? "" : myCellValue.getValue());//i.e. the field is allowed to be filled by the user 
			editorComponent = myConstTF;
		}
		else { // show extractor or freetext
            myXpathTF.setValue(myCellValue == null ? "" : myCellValue.toString() );//i.e. the field can only get a value by extractor editor
			editorComponent = myXpathTF;
		}

		return editorComponent;
	}

	protected void startExpressionEditor(boolean callstopCellEditing) {

		ExtractorDialog extractorDialog = null;
		// The wait cursor is reset in finally, so a failure while building the dialog does not
		// leave the panel busy.
		try {
			myCondEditorPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			extractorDialog = new ExtractorDialog(myCondEditorPanel.getOwner(), myExecutionContext, myExtrContext);
			extractorDialog.setExtractor(myCellValue);
		} finally {
			myCondEditorPanel.setCursor(null);
		}
		extractorDialog.show();

		// The cell value and namespace mapping change, and editing stops, only when the dialog is
		// confirmed, the caller asked for it, and a result exists.
		if ((extractorDialog.getResult() == 0) && callstopCellEditing) {

			ExtractorXL result = extractorDialog.getResultExtractorXL();
			if (result != null) {
				myCellValue = result.getExtractor();
				// Update the value of the cell
                myXpathTF.setValue(myCellValue == null ? "" : myCellValue.toString() );
				myExtrContext.setNamespaceMapping(result.getNamespaceMap());
				fireEditingStopped();
			}
		}

	}

	// Calls from actionListener
	public void actionPerformed(ActionEvent e) {

		startExpressionEditor(true);
	}

	// Calls from editing starter
	public void startExpressionEditor(boolean callstopCellEditing, int column, int row) {

		// Get the current cell value
		myCellValue = (Extractor) myConditionTableModel.getValueAt(row, column);
		// stopCellEditing at the end
		startExpressionEditor(callstopCellEditing);
	}

	/**
	 * A label with an optional button to its right. The button is always created but is added only
	 * when showButton is true.
	 */
	public static class EditorStartupCell extends JPanel {
		private JLabel text = null;
		private JButton button = null;

		public EditorStartupCell(boolean showButton) {
			super();
			text = new JLabel();
			button = new JButton(ToolkitIcons.PERSONAL_HELP);
			setLayout(new java.awt.BorderLayout());
			add(text, java.awt.BorderLayout.CENTER);
			if (showButton) {
				add(button, java.awt.BorderLayout.EAST);
			}
		}

		public void setValue(String val) {
			if (val != null)
				text.setText(val);
			else
				text.setText("");
		}

		public void addActionListener(ActionListener l) {
			button.addActionListener(l);
		}
	}
    /**
     * This is the input box whose search help pops up an Extractor editor when clicked on.
     * 
     */
    public class TableCellEditor extends TfInputBox{
        /**
         * Holds a single listener. Adding another one replaces it rather than chaining.
         */
        private ActionListener listener;

        public TableCellEditor(boolean showButton) {
        	super(); 
        	setSearchHelpEnabled(true);
        	setSearchHelpButtonPermanent(showButton);
        	// Typing into the field is disabled, so values arrive only through the search help,
        	// which opens the extractor editor.
        	setFieldEditingEnabled(false);
        	
            BabelMessage f4_Description = new BabelMessage(
                    "com.sap.aii.ib.gui.condition.rb_ConditionEditor.F4_ACC_DESC");
            AccessibleContext accc = this.getAccessibleContext();
            accc.setAccessibleDescription(f4_Description.toString());               
        }

		public void addActionListener(ActionListener l) {
			listener = l;
		}       

		/**
		 * Clicking the search help forwards to the stored listener. If none was added, this throws
		 * a NullPointerException.
		 */
		public void showValueList() {
			listener.actionPerformed(new ActionEvent(this, 0, "showValueList"));
		}       

		public void setValue(String val) {
			super.setValue(val);
		}	 
	}
	
}
