/*
 * Backs a three-column editable table of module configuration items (module namespace, parameter
 * name, parameter value) and marks the owning document modified whenever a cell really changes.
 * Values whose parameter name ModuleConfigItem.isPassword accepts are edited through a per-row
 * PasswordControl. They are rendered as stars beside an equal or not-equal icon. Each password
 * comparison result is stored per row index in mapPwIsOk, which checkParams and the renderer read.
 * Because mapPwIsOk and the editor's mapRow2Pwc are both keyed by row index, moveRows and
 * removeRow shift their entries along with the rows. setupTable must run before moveRows, which
 * reads the editor through the stored table.
 */
package com.sap.aii.ib.gui.cpa;

import com.sap.aii.ib.bom.cpa.ChannelDocIface;
import com.sap.aii.ib.gui.cpa.generic.PasswordControl;
import com.sap.aii.utilxi.cpa.generic.ModuleConfigItem;
import com.sap.aii.utilxi.cpa.generic.PasswordValue;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationSupport;
import com.sap.aii.utilxi.swing.toolkit.TextFieldAdapter;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ICopyPasteTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCell;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSelection;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyPasteTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyTextCellAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DetailTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.EditableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.GroupHeaderAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.HtmlDetailTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ModificationsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ObjectSelectionAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ObjectTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PopupMenuAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SubObjectTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ToolTipTableModelAgent;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table model for the module config table
 */
public final class ModuleConfigTableModel extends AbstractObjectTableModel<ModuleConfigItem> implements ICopyPasteTableModel {

	private static final long serialVersionUID = 1L;
	/**
	 * Prefix of the resource bundle keys; the constructor appends key names such as TAB_MODULEKEY
	 * to it.
	 */
	private static final String RB = "com.sap.aii.ib.gui.cpa.rb_all."; //$NON-NLS-1$
	/**
	 * Document marked modified on every committed change; ModuleNSEditor casts it to
	 * ChannelDocIface, so the document must implement that interface when column 0 is edited.
	 */
	private Document cdoc = null;
	/**
	 * Set only by setupTable; moveRows dereferences it to reach the column 2 editor.
	 */
	private JTable myTable = null;
	/**
	 * Row index to Boolean result of the last password comparison, written by
	 * PasswordTableCellEditor.getCellEditorValue; a row with no entry counts as correct.
	 */
	private final Map<Integer,Object> mapPwIsOk = new HashMap<Integer,Object>();
    /**
     * Editor field for the parameter name column, limited to 127 characters.
     */
    private final JTextField tf1          = Guitilities.createLimitedTextField(127);
    /**
     * Plain text field used by the value editor for rows that are not passwords.
     */
    private final JTextField tf2          = Guitilities.createTextField();
    private ModuleNSEditor mse = null;
    private final PasswordTableCellEditor ptce = new PasswordTableCellEditor(tf2);
    private final PasswordTableCellRenderer ptcr = new PasswordTableCellRenderer();

    public ModuleConfigTableModel(Document doc) {
    	// Three columns: module namespace, parameter name, parameter value.
    	super(3);
    	this.cdoc = doc;
    	this.setColumnNames(new String[] { 
			BabelMessage.createString(RB + "TAB_MODULEKEY", new Object[0]),  //$NON-NLS-1$
			BabelMessage.createString(RB + "TAB_PARAMETERNAME", new Object[0]),  //$NON-NLS-1$
			BabelMessage.createString(RB + "TAB_PARAMETERVALUE", new Object[0])  //$NON-NLS-1$
		});	
    }
    
    /**
     * The caller's list is sorted in place with the item comparator before it replaces the current
     * rows, so the caller sees its own list reordered too.
     */
    public void setAllItems(List<ModuleConfigItem> allItems) {
    	this.data.clear();
    	Collections.sort(allItems, ModuleConfigItem.getComparator());
    	this.data.addAll(allItems);
    }

	public void setDocument(Document d) {
		this.cdoc = d;
	}
	
	/**
	 * Password items keep a PasswordValue, so column 2 unwraps it to the plain password string;
	 * any column outside 0 to 2 yields an empty string.
	 */
	public Object getValueAt(int row, int column) {
		ModuleConfigItem mci = getRow(row);
		Object result = ""; //$NON-NLS-1$
		switch(column) {
			case 0: result = mci.getModuleNs(); break;
			case 1: result = mci.getParamName(); break;
			case 2: result = mci.getParamValue();
				if (mci.isPassword()) {
					result = ((PasswordValue)result).getPassword();
				}
				break;
		}
		return result;
	}
	
	public ModuleConfigItem createRowObject() {
		return new ModuleConfigItem();
	}

	/**
	 * Returns a new list, so adding or removing entries in it leaves the model unchanged, while
	 * the items themselves are shared.
	 */
	public List<ModuleConfigItem> getItems() {
		return new ArrayList<ModuleConfigItem>(getRows());
	}
	
	/**
	 * Editability is decided for the whole model, not per cell.
	 */
	public boolean isCellEditable(int row, int col) {
		return isEditable();
	}
	
    /**
     * Each branch returns early when the new string equals the stored one, so only real changes
     * reach setModified. A null old value always counts as a change.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    	ModuleConfigItem mci = getRow(rowIndex);
		String newVal = (String)aValue;
        if (columnIndex == 0) {
			String oldVal = mci.getModuleNs();
			if ((oldVal == null) || (!oldVal.equals(newVal))) {
            	mci.setModuleNs(newVal);
			} else {
				return;
			}
        } else if (columnIndex == 1) {
			String oldVal = mci.getParamName();
			if ((oldVal == null) || (!oldVal.equals(newVal))) {
	            mci.setParamName(newVal);
	            // If the parameter name has changed to or from an encrypted value, the old value has to be discarded.
	            if (ModuleConfigItem.isPassword(newVal) != ModuleConfigItem.isPassword(oldVal)) {
	        		setValueAt("", rowIndex, 2); //$NON-NLS-1$
	            }
			} else {
				return;
			}
        } else if (columnIndex == 2) {
			// For a password item the comparison is made against the unwrapped password, not the
			// PasswordValue object.
			Object oldVal = mci.getParamValue();
			if (oldVal != null) {
				if (mci.isPassword()) {
					if (((PasswordValue)oldVal).getPassword().equals(newVal)) {
						return;
					}
				} else if (((String)oldVal).equals(newVal)) {
					return;
				}						
			}
            mci.setParamValue((String)aValue);
        }
		// Reached after a module namespace, parameter name or value has actually been replaced.
		this.cdoc.setModified();
    }

	public void setupTable(PolyTable table) {
		// Behaviour of the PolyTable is assembled from these agents, each registered with the
		// table below.
		ITableAgent[] agents = new ITableAgent[] {
			new PopupMenuAgent(),
			new ModificationsAgent(new ModificationSupport()),
			new EditableTableModelAgent(),
		    new CellRendererAgent(),
		    new CopyTextCellAgent(),
		    new ToolTipTableModelAgent(),
		    new ObjectTableModelAgent(),
		    new CopyPasteTableModelAgent(),
		    new GroupHeaderAgent(),
		    new SubObjectTableModelAgent(),
		    new ObjectSelectionAgent(),
		    new DetailTableModelAgent(),
		    new HtmlDetailTableModelAgent(),
		    new SortableTableModelAgent(),
		    new AdjustColumnsAgent()
		};
		for (ITableAgent agent : agents) {
			table.addTableAgent(agent, true);
		}
		// Stored so moveRows can fetch the password editor of column 2 later.
		this.myTable = table;
    	
		// Column 0 gets a combo box editor that is refilled from the document each time editing
		// starts.
		mse = new ModuleNSEditor(Guitilities.createComboBox());
		table.getColumnModel().getColumn(0).setCellEditor(mse); 
		
        // Each typed input in the name field marks the document modified at once, before the cell
        // edit is committed; the null check covers a model whose document is not set yet.
        new TextFieldAdapter(tf1) {
            public void textUpdated() {
            }
            public void textInput() {
            	if (cdoc != null) {
            		cdoc.setModified();
            	}
            }
        };
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(tf1)); 

        new TextFieldAdapter(tf2) {
            public void textUpdated() {
            }
            public void textInput() {
            	if (cdoc != null) {
            		cdoc.setModified();
            	}
            }
        };
        // Editor and renderer of the value column are both password-aware and share the per-row
        // PasswordControl map of ptce.
        table.getColumnModel().getColumn(2).setCellEditor(ptce); 
        table.getColumnModel().getColumn(2).setCellRenderer(ptcr);

        // A further ObjectTableModelAgent is added and its move up, move down, insert before,
        // insert after and delete rows actions are removed from it.
        ObjectTableModelAgent objectTableModelAgent = new ObjectTableModelAgent();
        table.addTableAgent(objectTableModelAgent, true);
        objectTableModelAgent.removeAction(ObjectTableModelAgent.MoveUpAction.class);
        objectTableModelAgent.removeAction(ObjectTableModelAgent.MoveDownAction.class);
        objectTableModelAgent.removeAction(ObjectTableModelAgent.InsertBeforeAction.class);
        objectTableModelAgent.removeAction(ObjectTableModelAgent.DeleteRowsAction.class);
        objectTableModelAgent.removeAction(ObjectTableModelAgent.InsertAfterAction.class);
	}

    /**
     * Returns null when every row passes isPwOk, otherwise a map from each failing item to its row
     * index; for example, failures in rows 1 and 3 give {item1=1, item3=3}. Callers must handle
     * the null case.
     */
    public Map<ModuleConfigItem, Integer> checkParams() {
    	Map<ModuleConfigItem,Integer> retVal = null;
    	for (int i=0; i<this.getRowCount(); i++) {
    		if (!isPwOk(i)) {
    			if (retVal == null) {
    				retVal = new HashMap<ModuleConfigItem, Integer>();
    			}
    			retVal.put(getRow(i), Integer.valueOf(i));
    		}
    	}
        return retVal;
    }

    /**
     * Matches on the parameter name column. A null key, no match and a match in row 0 all return
     * 0.
     */
    public int getRowIndexOfKey(String strKey) {
    	if (strKey == null) {
    		return 0;
    	}
        for (int i = 0; i < getRowCount(); i++) {
            if (strKey.equals(getValueAt(i, 1).toString())) {
                return i;
            }
        }
        return 0; 	
    }
	
    /**
     * Rows never edited as passwords have no entry and therefore pass.
     */
    boolean isPwOk(int iRow) {
		Boolean bool = (Boolean)mapPwIsOk.get(Integer.valueOf(iRow));
		if(bool == null) {
			return true;
		}
		return bool;		
	}
    
    /**
     * Only the entries at startIndex and toIndex are exchanged in both index-keyed maps; for
     * example, moving row 2 to 0 swaps the flags and controls of rows 2 and 0. The cast requires
     * setupTable to have installed ptce on column 2.
     */
    @Override
    public void moveRows(int startIndex, int endIndex, int toIndex) {
        ((PasswordTableCellEditor)myTable.getCellEditor(0, 2)).changePwc(startIndex, toIndex);
        Object a = mapPwIsOk.get(startIndex);
        Object b = mapPwIsOk.get(toIndex);
        mapPwIsOk.put(startIndex, b);
        mapPwIsOk.put(toIndex, a);
        // The maps are swapped before the rows move, while the indices still refer to the old
        // positions.
        super.moveRows(startIndex, endIndex, toIndex);
        cdoc.setModified();
    }
    
    @Override
    public ModuleConfigItem removeRow(int index) {
    	// The row count is taken before removal so the shift loop covers the old numbering; for
    	// example, with 4 rows and index 1 removed, entries 2 and 3 move to 1 and 2, then key 3 is
    	// dropped.
    	int count = getRowCount();
    	ModuleConfigItem item = super.removeRow(index);
        // The password-check flags and controls are keyed by row index, so the rows below the
        // removed one have to move up by one.
        for (int i = index; i < count - 1; i++) {
            mapPwIsOk.put(i, mapPwIsOk.get(i + 1));
            ptce.mapRow2Pwc.put(i + "", ptce.mapRow2Pwc.get((i + 1) + "")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // The last old index now holds a copy that was moved up, so it is removed from both maps.
        mapPwIsOk.remove(count - 1);
        ptce.mapRow2Pwc.remove((count - 1) + ""); //$NON-NLS-1$
        ModuleConfigTableModel.this.cdoc.setModified();
        return item;
    }
    
    /**
     * Editor class for the module namespace field
     */
	private class ModuleNSEditor extends DefaultCellEditor {
		private static final long serialVersionUID = 1L;
		JComboBox myComboBox = null;
		
		ModuleNSEditor(JComboBox comboBox) {
			super(comboBox);
			this.myComboBox = comboBox;
		}

        /**
         * The combo box is cleared and refilled with the document's module namespaces in sorted
         * order each time editing starts. The current value is selected only when it is among
         * them; otherwise the selection is left to the combo box.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			List<String> entries = new ArrayList<String>(((ChannelDocIface)cdoc).getAllModuleNs());
			Collections.sort(entries);
			this.myComboBox.removeAllItems();
			for(Iterator iter = entries.iterator(); iter.hasNext();) {
				this.myComboBox.addItem(iter.next());
			}
			if (entries.contains(value)) {
				this.myComboBox.setSelectedItem(value);
			}
            return this.myComboBox;
        }
	}	

	/**
	 * Value-column editor that chooses per row, from the current parameter name, between a
	 * PasswordControl and the plain text field.
	 */
	private class PasswordTableCellEditor extends DefaultCellEditor {
				
		private static final long serialVersionUID = 1L;
		JTextField tf = null;
		/**
		 * The field is set by the last getTableCellEditorComponent call, so getCellEditorValue
		 * knows which component to read and for which row.
		 */
		boolean bIsPw = false;
		int iEditedRow = 0;
		/**
		 * Keys are row numbers as decimal strings such as "3", unlike the Integer keys of
		 * mapPwIsOk; values are PasswordControl instances.
		 */
		Map<String,Object> mapRow2Pwc = new HashMap<String,Object>();
		
		PasswordTableCellEditor(JTextField tf) {
            super(tf);	
            this.tf = tf;
		}
		
		/**
		 * Exchanges the controls stored for rows a and b; rows without a control swap in a null
		 * entry.
		 */
		void changePwc(int a, int b) {
			Object pca = mapRow2Pwc.get(a + ""); //$NON-NLS-1$
			Object pcb = mapRow2Pwc.get(b + ""); //$NON-NLS-1$
			mapRow2Pwc.put(a + "", pcb); //$NON-NLS-1$
			mapRow2Pwc.put(b + "", pca); //$NON-NLS-1$
		}
		
		/**
		 * Creates and stores a control the first time a row is asked for, so the renderer creates
		 * controls for rows it paints as well.
		 */
		PasswordControl getPwcForRow(int i) {
			PasswordControl retVal = (PasswordControl)mapRow2Pwc.get(i + ""); //$NON-NLS-1$
			if (retVal == null) {
				retVal = new PasswordControl(60);
				mapRow2Pwc.put(i + "", retVal); //$NON-NLS-1$
			}
			return retVal;
		}

		/**
		 * The password decision uses the parameter name in column 1, so renaming a parameter
		 * switches the editor type.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			String val = table.getModel().getValueAt(row, 1).toString();		
			PasswordControl pwc = getPwcForRow(row);
            if (ModuleConfigItem.isPassword(val)) {
				bIsPw = true;
				// A row whose last comparison failed gets the value only in field 1, and field 2
				// is cleared so the confirmation must be typed again. Otherwise the whole control
				// is set through setPassword.
				if(isPwOk(row)) {
					pwc.setPassword(value.toString());
				} else {
					pwc.setPasswordForField(1, value.toString());
					pwc.setPasswordForField(2, null);
				}
				iEditedRow = row;
            	return pwc;
            }	
            //normal case
			bIsPw = false;
           	return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

		/**
		 * For password rows this is where the comparison result of the two fields is recorded in
		 * mapPwIsOk, before the password of the control is returned as the cell value.
		 */
		public Object getCellEditorValue() {
			if (bIsPw) {
				mapPwIsOk.put(iEditedRow, new Boolean(getPwcForRow(iEditedRow).passwordsAreEqual()));
            	return getPwcForRow(iEditedRow).getPassword();
			}
			return tf.getText();
		}
	}	

	/**
	 * Value-column renderer that shows password rows as star strings around a comparison icon and
	 * other rows as plain text.
	 */
	private class PasswordTableCellRenderer extends DefaultTableCellRenderer {
			
		private static final long serialVersionUID = 1L;
		private final String passwordsEqual = BabelMessage.createString("com.sap.aii.ib.gui.cpa.generic.rb_all.LABEL_PASSWORDS_IDENTICAL", new Object[0]); //$NON-NLS-1$
		private final String passwordsNotEqual = BabelMessage.createString("com.sap.aii.ib.gui.cpa.generic.rb_all.LABEL_PASSWORD_NOT_IDENTICAL", new Object[0]); //$NON-NLS-1$

		public PasswordTableCellRenderer() {
			super();
		}
		
		/*
		 * Stop this method from persisting its arguments. 
		 */
		public void setValue(Object o) {
		}

		/**
		 * A selected, focused cell is put into editing as soon as it is painted.
		 */
		public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column) {
			Component retVal = null;
			if (isSelected && hasFocus) {
				table.editCellAt(row, column);
			}
			String val = table.getModel().getValueAt(row, 1).toString();
			String txt = null;
            if (ModuleConfigItem.isPassword(val)) {
            	// Only the length is shown; for example, "secret" becomes "******", and a null
            	// value becomes an empty string.
            	txt = (object == null) ? "" : getStars(object.toString().length()); //$NON-NLS-1$
            	String txt2 = null;
            	// get values from the password control for value that isn't edited, if any
            	PasswordControl editorControl = ((PasswordTableCellEditor)table.getCellEditor(row, column)).getPwcForRow(row);
            	if((editorControl == null) || (editorControl.passwordsAreEqual())) {
            		txt2 = new String(txt);
            	} else {
            		// When the two fields differ, the second star string has the length of field 2
            		// of the control.
            		txt2 = getStars(editorControl.getPassword(2).length());
            	}
            	retVal = getPwComp(txt, txt2, row, table.getBackground());
            } else {
               	txt = (object != null) ? object.toString() : ""; //$NON-NLS-1$
               	// Non-password values are shown as a new JLabel holding the plain text.
               	retVal = new JLabel(txt);
               }
			return retVal;
		 }

		/**
		 * Lays out [stars 1][2px][icon][2px][stars 2], with glue keeping each star label
		 * left-aligned inside its panel. The icon follows isPwOk(row), not a comparison of txt1
		 * and txt2.
		 */
		private Component getPwComp(String txt1, String txt2, int row, Color color) {
        	JPanel retVal = Guitilities.createPanel();
        	retVal.setLayout(new BoxLayout(retVal, BoxLayout.X_AXIS));
        	JLabel lPw1 = Guitilities.createLabel(txt1);
        	lPw1.setAlignmentX(Component.LEFT_ALIGNMENT);
        	lPw1.setBackground(color);
        	JLabel lPw2 = Guitilities.createLabel(txt2);
        	lPw2.setAlignmentX(Component.LEFT_ALIGNMENT);
        	lPw2.setBackground(color);
        	JLabel comparisonLabel = Guitilities.createLabel();
			if (isPwOk(row)) {
				comparisonLabel.setIcon(ToolkitIcons.OPERATOR_EQUAL);
				comparisonLabel.setToolTipText(passwordsEqual);
			} else {
				comparisonLabel.setIcon(ToolkitIcons.OPERATOR_NOT_EQUAL);
				comparisonLabel.setToolTipText(passwordsNotEqual);
			}
        	comparisonLabel.setLabelFor(lPw2);
        	int separator = 2;
    
        	JPanel panel1 = Guitilities.createPanel();
        	panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
        	panel1.setBackground(color);
        	panel1.add(lPw1);
        	panel1.add(Box.createHorizontalGlue());
        	retVal.add(panel1);
        	retVal.add(Box.createHorizontalStrut(separator));
        	retVal.add(comparisonLabel);
        	retVal.add(Box.createHorizontalStrut(separator));
        	JPanel panel2 = Guitilities.createPanel();
        	panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
        	panel2.setBackground(color);
        	panel2.add(lPw2);
        	panel2.add(Box.createHorizontalGlue());
        	retVal.add(panel2);
        	return retVal;
		}

		/**
		 * Returns length asterisks, for example 3 gives "***" and 0 gives an empty string.
		 */
		private String getStars (int length) {
			StringBuffer strBuf = new StringBuffer();
			for(int i = 0; i < length; i++) {
				strBuf.append("*"); //$NON-NLS-1$
			}
			return strBuf.toString();
		}
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canCut(TableSelection selectedCells) {
        // Cutting is never offered, matching cut returning null.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canCopy(TableSelection selectedCells) {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canPaste(IPasteLocation pasteLocation, String className, String name) {
        // Pasting is reported as unavailable for every location and type.
        return false;
    }
    
    /**
     * Simple data class containing the data and a representation
     */
    private static class CcpData implements ICcpData {
        /**
         * Holds one clipboard value; the type name comes from its runtime class, which is
         * java.lang.String for the values built in copy.
         */
        private Serializable serializableObject;
        
        /**
         * @param s the data to store
         */
        CcpData(Serializable s) {
            this.serializableObject     = s;
        }

        /** {@inheritDoc} */
        @Override
        public Serializable getData() {
            return serializableObject;
        }

        /** {@inheritDoc} */
        @Override
        public String getTypeName() {
            return serializableObject.getClass().getName();
        }

        /** {@inheritDoc} */
        @Override
        public String getStringRepresentation() {
            return serializableObject.toString();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ICcpData[] copy(TableSelection selectedCells) {
        // An empty or missing selection still yields one entry holding an empty string.
        TableCell[] cells = selectedCells.getCells();
        if ((cells == null) || (cells.length == 0)) {
            return new ICcpData[] {
                new CcpData("") //$NON-NLS-1$
            };
        }
        
        int numberOfCells = cells.length;
        StringBuffer clipBoardValue = new StringBuffer();
        
		for (int i = 0; i < numberOfCells; i++) {
			TableCell currentCell   = cells[i];
            int column              = currentCell.getColumn();
            int row                 = currentCell.getRow();

        	String cellValue        = (String)getValueAt(row, column);
            // passwords are masked in the clipboard
            if(column == 2) {
            	String paramName = (String)getValueAt(row, 1);
            	if(ModuleConfigItem.isPassword(paramName)) {
            		cellValue = "***"; //$NON-NLS-1$
            	}
            }
        
        	// Cells are joined by two spaces, and empty values add nothing. For example, "modA",
        	// "p1" and "v" give "modA  p1  v", while "a", "" and "b" give "a    b".
        	if (clipBoardValue.length() > 0 && i < numberOfCells) {
                clipBoardValue.append("  "); //$NON-NLS-1$
            }
        
        	if ((cellValue != null) && (!cellValue.isEmpty())) {
        		clipBoardValue.append(cellValue);
        	}
		}
	
        // All selected cells become one text entry, so row and column structure is not kept.
        ICcpData[] cpData = new ICcpData[] {
            new CcpData(clipBoardValue.toString())
        };
        return cpData;


    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ICcpData[] cut(TableSelection selectedCells) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paste(IPasteLocation pasteLocation, Serializable obj) {
        // Anything other than a String is ignored.
        if ((obj == null) || !(obj instanceof String)) {
            return;
        }
        
        int column = pasteLocation.getColumnLocation();
        int row = pasteLocation.getRowLocation();

        // Row or column indices above the row or column count are ignored.
        if ((row > getRowCount()) || (column > getColumnCount())) {
            return;
        }
        
        String value = obj.toString();
        // Goes through setValueAt, so the same change detection and modified marking apply as for
        // typed edits.
        setValueAt(value, row, column);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void pasteStarts() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void pasteEnded() {
    }
}
