/*
 * Edits the texts of a Translations object in a table that has one column per language, with two
 * text fields below it that follow the selected cell. The upper field shows the selected row's
 * text in the language chosen in the combo box, and the lower field both shows the selected cell
 * and writes back into it. Table agents add a refresh action and add/delete-language actions.
 * Adding or removing a language changes the table model and then calls update, which rebuilds the
 * whole content area from the same translations object. Apply clears wasCanceled before disposing,
 * while Cancel and Escape only dispose, so callers read wasCanceled and isDirty afterwards.
 */
package com.sap.aii.ib.gui.translation;

import com.sap.aii.ib.client.translation.Translations;
import com.sap.aii.ib.gui.editor.LanguageUtil;
import com.sap.aii.ib.gui.transformer.LanguageTransformerFactory;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.swing.framework.cmd.RB_commands;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ColumnSelectionAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyTextCellAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CustomizeColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class TranslationDialog extends BaseDialog implements PropertyChangeListener
{
	///////////////////////////////////////////////////////////////////////////
	// Member
	private static final long serialVersionUID = 1L;
	/**
	 * Kept so that update can build a fresh table model from it. Any state that must survive a
	 * rebuild has to live here, because the old model, table and fields are discarded.
	 */
	private Translations translations = null;
	private JButton applyButton;
	private JButton cancelButton;
	/**
	 * Stays true from initButtons until selectionConfirmed runs, so closing through Cancel, Escape
	 * or dispose reports a cancel.
	 */
	protected boolean wasCanceled;
	/**
	 * Becomes true on any table-model change that arrives while disableTableChange is false, and
	 * on a removed language column. Nothing here resets it to false.
	 */
	private boolean isDirty = false;
	
	private JPanel contentPanel = null;
	private TranslationTableModel tableModel = null;
	private PolyTable table = null;
	private PolyTablePanel ptp = null;
	/**
	 * Character limit passed to both the source and the target text field.
	 */
	private final static int MAX_LENGTH_TEXT = 250;
	
	JPanel textFieldPanel = null;
	JComboBox combo = null;
	private JTextField jtfSource = null;
	private JTextField jtfTarget = null;
	
	/**
	 * View row of the current selection, or -1 when nothing is selected. It is passed to the model
	 * without conversion, so view rows and model rows are assumed to match.
	 */
	private int currentEditRow = -1;
	/**
	 * View column of the current selection, or -1 when nothing is selected. Model access converts
	 * it with convertColumnIndexToModel first.
	 */
	private int currentEditColumn = -1;
	
	/**
	 * Set while cellSelectionChanged fills the text fields programmatically. Writing the target
	 * field fires its document listener, which writes to the model and raises a table change, and
	 * this flag stops that change from counting as a user edit.
	 */
	private boolean disableTableChange = false;
	
	public TranslationDialog (Translations tr, Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
		init(tr);
	}

	public TranslationDialog (Translations tr, Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		init(tr);
	}

	public TranslationDialog (Translations tr, Dialog owner, String title, boolean modal, boolean isMessageDialogStyle)
	{
		super(owner, title, modal, isMessageDialogStyle);
		init(tr);
	}

	public TranslationDialog (Translations tr, Frame owner, String title, boolean modal, boolean isMessageDialogStyle)
	{
		super(owner, title, modal, isMessageDialogStyle);
		init(tr);
	}

	/**
	 * Order matters here. initContent must run before setEditable, because setEditable needs the
	 * table, its add/remove agent and the combo box. It must also run before initButtons creates
	 * the Apply button that the model listener later enables.
	 */
	private final void init (Translations tr)
	{
		translations = tr;
		getContentPanel().setLayout(new BorderLayout());
		getContentPanel().add(initContent(tr), BorderLayout.CENTER);
		setEditable(true);
		table.setEditable(true);
		initButtons();
	}

	/**
	 * Called once from init and again on every update. Each call replaces the model, table,
	 * panels, combo box and text fields, and registers new listeners on them.
	 */
	private final JPanel initContent(Translations tr)
	{
		this.contentPanel = Guitilities.createPanel();
		this.contentPanel.setLayout(new BorderLayout());
		this.tableModel = new TranslationTableModel(tr);
		table = new PolyTable(tableModel);
		table.setColumnSelectionAllowed(true);
		table.setClearSelectionEnabled(false);
		adjustColumnLayout(table);
		ptp = new PolyTablePanel(table, RB_translation.TITLE_TABLE_PANEL.toString());
		contentPanel.add(new JScrollPane(ptp), BorderLayout.CENTER);
		
	    textFieldPanel = Guitilities.createPanel();
	    
	    textFieldPanel.setLayout(new BoxLayout(textFieldPanel, BoxLayout.Y_AXIS));
	    
	    contentPanel.add(textFieldPanel, BorderLayout.SOUTH);
	    
	    tableModel.addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				// Only events raised by the translation model itself count as edits.
				if (e.getSource() instanceof TranslationTableModel)
				{
					if(disableTableChange) return;
					isDirty = true;
					applyButton.setEnabled(true);
				}
			}
		});
	    
	    // + - delete columns
	    table.addTableAgent(new UpdateAgent(), true); // refresh data
	    table.addTableAgent(new AddRemoveLanuageColumnAgent(), true);
	    table.addTableAgent(new ColumnSelectionAgent(), true); // select column
	    table.addTableAgent(new CustomizeColumnsAgent(), true); // column order
	    table.addTableAgent(new AdjustColumnsAgent(), true); // adjust column width
	    table.addTableAgent(new CopyTextCellAgent(), true);
	    table.addTableAgent(new CellRendererAgent(), true);
	    
	    JPanel fieldPanel1 = Guitilities.createPanel();
	    fieldPanel1.setLayout(new BorderLayout());
	    
	    JPanel labelComboPanel = Guitilities.createPanel();
	    labelComboPanel.setLayout(new BoxLayout( labelComboPanel, BoxLayout.X_AXIS));
	    
	    // label (aligned bottom-left
	    JLabel sourceLabel = Guitilities.createLabel(RB_translation.LABEL_SOURCE.toString() + ":");
	    JPanel p1 = new JPanel();
	    p1.setLayout(new BoxLayout(p1, BoxLayout.Y_AXIS));
	    p1.add(Box.createVerticalGlue());
	    p1.add(sourceLabel);
	    labelComboPanel.add(p1); // left element
	    // dropdown menu of languages
	    combo = this.getPossibleSourceLanguagesComboBox();
	    // Puts a 20-pixel gap between the label and the combo box, and makes the row 7 pixels
	    // taller than the combo box's preferred height.
	    labelComboPanel.add(Box.createRigidArea(new Dimension(20, combo.getPreferredSize().height + 7))); // blank/empty 20 comp width ++ 7Y
	    sourceLabel.setBorder(new EmptyBorder(0, 0, 5, 0));
	    labelComboPanel.add(combo); // right element
		
	    fieldPanel1.add(labelComboPanel, BorderLayout.NORTH);
	    
	    // source text field
	    jtfSource = Guitilities.createLimitedTextField(MAX_LENGTH_TEXT);
	    fieldPanel1.add(jtfSource, BorderLayout.CENTER);
	    // Read-only, because it only shows the same row's text in the selected source language.
	    jtfSource.setEditable(false);
	    
	    textFieldPanel.add(fieldPanel1);
		
	    JPanel fieldPanel2 = Guitilities.createPanel();
	    fieldPanel2.setLayout(new BorderLayout());
	    JLabel targetLabel = Guitilities.createLabel(RB_translation.LABEL_TARGET.toString() + ":");
	    
	    targetLabel.setAlignmentX(0.00f);
	    fieldPanel2.add(targetLabel, BorderLayout.NORTH);
	    
	    // target text field
	    jtfTarget = Guitilities.createLimitedTextField(MAX_LENGTH_TEXT);
	    fieldPanel2.add(jtfTarget, BorderLayout.CENTER);
	    
	    textFieldPanel.add(fieldPanel2);
	    
	    
	    // changedUpdate reports attribute changes only, so it is ignored. Insertions and removals
	    // are written through to the model, and because setText replaces the text by a remove
	    // followed by an insert, one setText writes the cell twice.
	    jtfTarget.getDocument().addDocumentListener(new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e) {}
			public void removeUpdate(DocumentEvent e) {targetTextFieldChanged();}
			public void insertUpdate(DocumentEvent e) {targetTextFieldChanged();}
		});
	    
	    
	    table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Any row selection change re-reads both text fields for the new row/column pair.
				currentEditRow = table.getSelectedRow();
				cellSelectionChanged();
			}
		});
	    table.getColumnModel().addColumnModelListener(new TableColumnModelListener()
		{
			public void columnSelectionChanged(ListSelectionEvent e)
			{
				// Column selection is tracked separately through the column model, because the row
				// listener does not fire when only the column changes.
				currentEditColumn = table.getSelectedColumn();
				cellSelectionChanged();
			}
			public void columnRemoved(TableColumnModelEvent e) {}
			public void columnMoved(TableColumnModelEvent e) {}
			public void columnMarginChanged(ChangeEvent e) {}
			public void columnAdded(TableColumnModelEvent e) {}
		});
	    table.addTableCellEditorListener(new TableCellEditorListener()
		{
			public void editorDataChange(TableCellEditorEvent e)
			{
				// Mirrors the in-cell editor's value into the target field and refreshes the
				// source field for the combo's language. This setText is not guarded by
				// disableTableChange, so it also runs targetTextFieldChanged and writes to the
				// model.
				jtfTarget.setText((String)e.getNewValue());
				jtfSource.setText((String)tableModel.getValueAt(currentEditRow, tableModel.getColumnForLanguage((Language)combo.getSelectedItem())));
			}
		});
	    table.addHierarchyListener(new HierarchyListener()
		{
			public void hierarchyChanged(HierarchyEvent e)
			{
			}
		});
	    tableModel.addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
			}
		});
		
		return contentPanel;
	}
	
	/**
	 * Does nothing until both a row and a column are known. For an editable cell, it loads the
	 * source text from the combo language's model column and the target text from the selected
	 * cell. For a read-only cell, such as the original-language column when the model makes it
	 * read-only, it clears both fields. The guard flag keeps these loads from marking the dialog
	 * dirty.
	 */
	private void cellSelectionChanged()
	{
		if (currentEditRow != -1 && currentEditColumn != -1)
		{
			if(tableModel.isCellEditable(currentEditRow, table.convertColumnIndexToModel(currentEditColumn)))
			{
			    disableTableChange = true;
			    jtfSource.setText((String)tableModel.getValueAt(currentEditRow, tableModel.getColumnForLanguage((Language)combo.getSelectedItem())));
			    jtfTarget.setText((String)tableModel.getValueAt(currentEditRow, table.convertColumnIndexToModel(currentEditColumn)));
			    disableTableChange = false;
			}
			else
			{
				disableTableChange = true;
				jtfSource.setText("");
				jtfTarget.setText("");
				disableTableChange = false;
			}
	    }
	}
	
	/**
	 * Stops any active cell editor first, so the editor's value is committed before the field's
	 * text overwrites it. After that, only editable cells are written.
	 */
	private void targetTextFieldChanged()
	{
		TableCellEditor tce = table.getCellEditor();
		if (tce != null)tce.stopCellEditing();
		
	    if (tableModel.isCellEditable(currentEditRow, table.convertColumnIndexToModel(currentEditColumn)))
	    {
	    	tableModel.setValueAt(jtfTarget.getText(), currentEditRow, table.convertColumnIndexToModel(currentEditColumn));
	    }
	}
	
	/**
	 * Apply starts disabled and is enabled by the first model change or column removal.
	 */
	private void initButtons ()
	{
		wasCanceled = true;
		applyButton = addButtonToPanel(RB_translation.BUTTON_APPLY);
		applyButton.setToolTipText(RB_translation.BUTTON_APPLY_TOOLTIP.toString());
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectionConfirmed();
			}
		});
		cancelButton = addSpecialButton(3);
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
	}
	
	
	/**
	 * Adds a refresh action, bound to F5, that rebuilds the dialog's content from translations.
	 */
	private class UpdateAgent extends AbstractTableAgent
	{
	    UpdateAgent ()
	    {
			super();
			addAction(new UpdateSearchResult(this));
		}
	    
	    
		private class UpdateSearchResult extends TableAction
		{
			private static final long serialVersionUID = 1L;

			public UpdateSearchResult(ITableAgent owner)
			{
				super(ToolkitIcons.REFRESH, RB_translation.UPDATE_DATA.toString(), RB_translation.UPDATE_DATA.toString());
				setOwner(owner);
				this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
			}

			public void actionPerformed(ActionEvent e)
			{
				TranslationDialog.this.update(TranslationDialog.this);
			}

			public boolean isEnabled ()
			{
				return true;
			}
		}
	}
	
    /**
     * Rebuilds the content through initContent, re-applies the column layout, packs the dialog,
     * and restores the combo box to the original language. The edit mode is saved first and set
     * again at the end, because the new model starts in its own default mode. A wait cursor is
     * shown on parentComponent while the rebuild runs.
     */
    public final void update (Component parentComponent)
    {
		boolean savedEditMode = this.isEditable();

		parentComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		this.getContentPanel().removeAll();
		this.getContentPanel().add(this.initContent(translations), BorderLayout.CENTER);

		this.adjustColumnLayout(this.table);
		
		pack();
		parentComponent.setCursor(Cursor.getDefaultCursor());
		combo.setSelectedItem(translations.getOriginalLanguage());

		this.setEditable(savedEditMode);
    }
    
    /**
     * After the general width adjustment, the first column is given a preferred width of 75
     * pixels. The column is looked up through its header name.
     */
    private void adjustColumnLayout(JTable table)
    {
		// 1st Column with all text
		Guitilities.adjustColumnWidth(table);	
		TableColumn tc = table.getColumn(table.getColumnName(0));
		int width = 75;
		tc.setPreferredWidth(width);
		tc.setWidth(width);
    }

	
	/**
	 * Provides the insert-language and delete-language actions (Ctrl+Plus and Ctrl+Minus). It
	 * refreshes their enabled state on row selection, column selection and changes to the table's
	 * editable property.
	 */
	private class AddRemoveLanuageColumnAgent extends AbstractTableAgent implements PropertyChangeListener
	{
		///////////////////////////////////////////////////////////////////////////
		// Constructor(s)
		public AddRemoveLanuageColumnAgent()
		{
			super();
			addAction(new InsertAction(this));
			addAction(new DeleteColumnsAction(this));
		}

		public boolean canReset()
		{
			return true;
		}

		public void setup(PolyTable table, TableModel model)
		{
			// The agent attaches only to an ObjectTableModel, and for any other model it stays
			// un-setup. reset removes exactly the listeners added here.
			if (model instanceof ObjectTableModel)
			{
				super.setup(table, model);
				table.getSelectionModel().addListSelectionListener(this); // Row selection
				table.getColumnModel().getSelectionModel().addListSelectionListener(this); // Column selection
				table.addPropertyChangeListener("editable", this); // Editierbarkeit der Tabelle
				updateActionEnabling();
			}
		}

		public void reset()
		{
			if (isSetup() && canReset())
			{
				table.getSelectionModel().removeListSelectionListener(this);
				table.getColumnModel().getSelectionModel().removeListSelectionListener(this);
				table.removePropertyChangeListener("editable", this); // Editierbarkeit der Tabelle
				super.reset();
			}
		}

		///////////////////////////////////////////////////////////////////////////
		// Event-Handler
		public void propertyChange(PropertyChangeEvent e) // Editable change event
		{
			updateActionEnabling();
		}

		public class InsertAction extends TableAction
		{
			private static final long serialVersionUID = 1L;

			public InsertAction(ITableAgent owner)
			{
				super(ToolkitIcons.INSERT_ROW, RB_translation.T_CMD_INSERT.toString(), RB_translation.D_CMD_INSERT.toString());
				setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, InputEvent.CTRL_MASK));
				setOwner(owner);
			}

			/**
			 * Counts present languages without the deprecated ones and compares that count with
			 * the allowed languages. For example, 3 present with 1 deprecated gives 2, and with 4
			 * allowed the action is enabled, provided the dialog is editable and the table has at
			 * least one row.
			 */
			public boolean isEnabled()
			{
				List<Language> langs = new ArrayList<Language>(translations.getLanguages());
				langs.removeAll(translations.getDeprecatedLanguages());
				
				boolean areLanguagesUnused = langs.size() < translations.getAllowedLanguages().size();

				return isEditable() && (table.getRowCount() > 0 && areLanguagesUnused);
			}

			public void actionPerformed(ActionEvent e)
			{
				if (!table.isEditable()) return;

				// Any running edit is committed before the language dialog opens, so the rebuild
				// in update does not drop the typed text.
				if (table.isEditing())
				{
					table.stopEditing();
				}
				addLanguageColumn(null);
				table.fireValueModified();
			}
			
			protected int getNewColumn(int proposedNewColumn)
			{
				return proposedNewColumn;
			}
		}
		

		
		public class DeleteColumnsAction extends TableAction
		{
			private static final long serialVersionUID = 1L;

			public DeleteColumnsAction(ITableAgent owner)
			{
				super(ToolkitIcons.DELETE_ROW, RB_translation.T_CMD_DELETE.toString(), RB_translation.D_CMD_DELETE.toString());
				setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.CTRL_MASK));
				setOwner(owner);
			}

			/**
			 * Enabled only when the dialog is editable, exactly one column is selected, that
			 * column is not the original language's view column, and the remembered view column is
			 * at index 2 or higher. For example, a selection in view column 1 is never deletable.
			 */
			public boolean isEnabled()
			{
				int origLangColumn = table.convertColumnIndexToView(TranslationDialog.this.tableModel.getColumnForLanguage(translations.getOriginalLanguage()));
				return isEditable() && table.getSelectedColumnCount() == 1 && 
						table.getSelectedColumns()[0] != origLangColumn && 
						2 <= currentEditColumn;
			}

			public void actionPerformed(ActionEvent e)
			{
				if (!table.isEditable()) return;

				boolean isEditing = table.isEditing();
				if (isEditing)
				{
					table.getCellEditor().cancelCellEditing();
				}
	
				// Sorted and walked from highest to lowest, so removing one column cannot shift
				// the indexes of columns still to be removed.
				int[] columns = table.getSelectedColumns();
				Arrays.sort(columns);
				for (int i = 0; i < columns.length; i++)
				{
					if (columns[columns.length - i - 1] < table.getColumnCount())
					{
						int modelColumnIndex = table.convertColumnIndexToModel(columns[columns.length - i - 1]);
						// Row 0 stands in for the whole column. A column is deleted if its cells
						// are editable or if its language is deprecated.
						if (TranslationDialog.this.tableModel.isCellEditable(0, modelColumnIndex) ||
								translations.getDeprecatedLanguages().contains(TranslationDialog.this.tableModel.getLanguageForColumn(modelColumnIndex)))
						{
							removeLanguageColumn(TranslationDialog.this.tableModel.getLanguageForColumn(modelColumnIndex));
						}
					}
				}
				table.fireValueModified();
			}

			protected void removeRow(ObjectTableModel objMod, int row)
			{
				objMod.removeRow(row);
			}
		}
	}
	
	
	/**
	 * Offers the languages already present, with the original language preselected and shown
	 * through the original-language transformer. The width is fixed at 200 pixels.
	 */
	private JComboBox getPossibleSourceLanguagesComboBox()
	{
		List<Language> existingLanguages = translations.getLanguages();
		Language orig = translations.getOriginalLanguage();
		JComboBox lCombo = LanguageUtil.createComboBox(existingLanguages.toArray(new Language[existingLanguages.size()]), 
				orig, 
				LanguageTransformerFactory.createTransformerForOriginalLanguage(orig));
		lCombo.setPreferredSize(new Dimension(200, lCombo.getPreferredSize().height));
		lCombo.setMaximumSize(new Dimension(200, lCombo.getPreferredSize().height));
		return lCombo;
	}
	
	/**
	 * Offers the allowed languages that are not present yet, with no preselection. The width is
	 * fixed at 150 pixels.
	 */
	private JComboBox getPossibleNewTargetLanguagesComboBox() 
	{
		List<Language> existingLanguages = translations.getLanguages();
		List<Language> additionalLanguages = new ArrayList<Language>(10);
		// check which languages are left from all allowed languages
		List<Language> allowedLanguages = translations.getAllowedLanguages();
		
		for (int i = 0; i < allowedLanguages.size(); i++)
		{
			Language l = allowedLanguages.get(i);
			if (!existingLanguages.contains(l))additionalLanguages.add(l);
		}
		JComboBox lCombo = LanguageUtil.createComboBox(additionalLanguages.toArray(new Language[additionalLanguages.size()]), null);
		lCombo.setPreferredSize(new Dimension(150, lCombo.getPreferredSize().height));
		lCombo.setMaximumSize(new Dimension(150, lCombo.getPreferredSize().height));
		return lCombo;
	}
	
	/**
	 * Puts the combo box into the option pane at child index 1 and shows it modally. A null value
	 * means the pane was closed without a choice, and UNDEFINED means no language was picked, so
	 * in both cases nothing changes.
	 */
	private void addLanguageColumn(Language l)
	{
		// get the new language
		JOptionPane jop = new JOptionPane(RB_translation.QUESTION_NEW_LANGUAGE.toString(), JOptionPane.QUESTION_MESSAGE);
		JComboBox lCombo = getPossibleNewTargetLanguagesComboBox();
		jop.add(lCombo, 1);
		jop.createDialog(this, RB_translation.TITLE_NEW_LANGUAGE.toString()).setVisible(true);
		if(jop.getValue() == null) return;
		Language lang = (Language)lCombo.getSelectedItem();
		if(Language.UNDEFINED.equals(lang)) return;
		// add to table model
		tableModel.addLanguageColumn(lang);
		
		update(TranslationDialog.this);
		
		// The new column is found by its display text, so the model's column names must equal the
		// language display texts. The whole new column is then selected and scrolled into view.
		int columnViewIndex = table.convertColumnIndexToView(tableModel.findColumn(lang.getDisplayText()));
		table.setColumnSelectionInterval(columnViewIndex, columnViewIndex);
		// Safe from an empty range, since InsertAction is enabled only when the table has rows.
		table.setRowSelectionInterval(0, table.getRowCount() - 1);
		table.scrollToColumn(0, columnViewIndex);
	}
	
	/**
	 * A prompt result of -1 means the user declined, and the model is left unchanged. After
	 * removal, currentEditColumn is moved one to the left, Apply is enabled, and the content is
	 * rebuilt.
	 */
	private void removeLanguageColumn(Language l)
	{
		int result = IBMessages.promptUser(this, RB_translation.TITLE_DELETE_LANGUAGE.toString(), RB_translation.QUESTION_DELETE_LANGUAGE.toString() + "\n\n\t\"" + l.getDisplayText() + "\"" , RB_commands.BUTTON_DELETE);
		if (result == -1) return;
		tableModel.removeLanguageColumn(l);
		currentEditColumn--;
		isDirty = true;
		applyButton.setEnabled(true);
		update(TranslationDialog.this);
	}
	
	/**
	 * Applies the mode to the model, the combo box and the target field, then refreshes the
	 * add/delete actions. This needs the first registered AddRemoveLanuageColumnAgent, so it can
	 * only run after initContent.
	 */
	public void setEditable(boolean isEditable)
	{
		tableModel.setEditable(isEditable);
		((AddRemoveLanuageColumnAgent) this.table.getTableAgent(AddRemoveLanuageColumnAgent.class)[0]).updateActionEnabling();
		combo.setEnabled(isEditable);
		jtfTarget.setEditable(isEditable);
	}
	
	public boolean isEditable()
	{
		return tableModel.isEditable();
	}
	
	void selectionConfirmed()
	{
		wasCanceled = false;
		dispose();
	}
	
	/**
	 * Reacts to two named property events. For the first, the Boolean old value decides whether
	 * Apply is enabled. The second confirms the dialog in the same way as Apply.
	 */
	public void propertyChange(PropertyChangeEvent e)
	{
		if (e != null)
		{
			String name = e.getPropertyName();
			if ("Nothing currently selected".equals(name))
			{
				applyButton.setEnabled(((Boolean) e.getOldValue()).booleanValue());
			}
			else if ("User has selected something and confirmed".equals(name))
			{
				selectionConfirmed();
			}
		}
	}
	
	public void onEscape()
	{
		// Closes the dialog without confirming, so wasCanceled stays true.
		dispose();
	}
	
	/**
	 * @return true if the dialog was canceled, false otherwise.
	 */
	public boolean wasCanceled ()
	{
		return wasCanceled;
	}
	
	/**
	 * Returns the isDirty.
	 * @return boolean
	 */
	public boolean isDirty()
	{
		// Once true, this stays true for the life of the dialog.
		return isDirty;
	}
}
