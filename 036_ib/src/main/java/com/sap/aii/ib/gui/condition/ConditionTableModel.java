package com.sap.aii.ib.gui.condition;

import com.sap.aii.ib.bom.condition.Condition;
import com.sap.aii.ib.bom.condition.Expression;
import com.sap.aii.ib.bom.condition.Minterm;
import com.sap.aii.utilxi.core.collections.BijectiveMap;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.personalization.GeneralResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTable;
import com.sap.aii.utilxi.swing.framework.tables.VectorObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleIcon;
import javax.accessibility.AccessibleRole;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ConditionTableModel extends VectorObjectTableModel implements TableModelListener {

	private static final long serialVersionUID = 42L;
	private TableColumn bracketColumn;
	private boolean accessibilityModeEnabled;
	private TableColumnModel tcm;

	/**
	 * The message bundle to be used by this class.
	 */
	private static final String RB = "com.sap.aii.ib.gui.condition.rb_ConditionEditor.";

	/**
	 * The condition that acts as the model for this table.
	 */
	protected Condition condition = null;


	/**
	 * A list of all attached listeners. Can be used for disjointly firing
	 * change events to all listeners at once.
	 */
	protected Vector listeners = new Vector();

	/**
	 * The data vector
	 */
	protected Vector data = new Vector();

	/**
	 * The combo box used when editing the operator cell.
	 */
	protected JComboBox operatorCB = null;

	/**
	 * Map that translates between operator names and operator ids
	 */
	protected BijectiveMap opMap = new BijectiveMap();

	/**
	 * Map that translates operator names into renderings (strings)
	 */
	protected Map operatorRenderMap = new HashMap(4);

	/**
	 * Combo box for extraction types.
	 */
	protected JComboBox extrTypeCB = null;

	/**
	 * Map for extraction types.
	 */
	protected BijectiveMap extrTypeMap = new BijectiveMap();

	/**
	 * The execution context to be used.
	 */
	protected IExecutionContext context = null;

	/**
	 * The panel that manages instances of this.
	 */
	protected ConditionEditorPanel panel = null;

	/**
	 * The extraction cell editors used for setting side 1 of expressions.
	 */
	protected ConditionCellEditor roece = null;

	/**
	 * The extraction cell editors used for setting side 2 of expressions.
	 */
	protected ConditionCellEditor roece2 = null;

	/**
	 * Creates a new condition-table model.
	 * 
	 * @param	cond	The condition to be edited by this condition editor.
	 * @param	context IExecutionContext
	 * @param	panel	The panel that manages this model.
	 */
	public ConditionTableModel(Condition cond, IExecutionContext context, ConditionEditorPanel panel) {
		super(5);
		this.context = context;
		this.panel = panel;
		data = new Vector(); 
		setData(data);
		setColumnNames(new String[]{
			BabelMessage.createString(RB + "BRACKET"),
			new BabelMessage(RB + "FIELD_LOPERAND").toString(),
			new BabelMessage(RB + "OPERATOR").toString(),
			new BabelMessage(RB + "FIELD_ROPERAND").toString(),
			new BabelMessage(RB + "CONJUNCTION").toString()});
		setColumnClasses(new Class[]{String.class,String.class,String.class,String.class,String.class});
		condition = cond;
		setEditable(true);
		init();
		// Colors are set once here because init fills the rows without firing an event.
		adjustColors();
		// The model listens to itself, so every change event fired through fireTableChangedEvent
		// recomputes the row colors.
		addTableModelListener(this);
		GeneralResource resource = (GeneralResource) PersonalizationManager.getResource("GeneralResource");
		if (resource != null) {
			accessibilityModeEnabled = resource.getBooleanProperty("accessibleConditionEditor");
		} else {
			accessibilityModeEnabled = false;
		}
	}
	
	/**
	 * Initialize this model from the condition object.
	 */
	public void init() {
		data.clear();
		if (condition != null) {
			ArrayList mintermList = condition.getMintermList();
			Iterator it = mintermList.iterator();
			while (it.hasNext()) {
				Minterm mt = (Minterm) it.next();
				ArrayList exprList = mt.getExpressionList();
				for (int i = 0; i < exprList.size(); i++) {
					ExpressionLine el = new ExpressionLine();
					Expression ex = (Expression) exprList.get(i);
					el.setLeftSide(ex.getLeftSide());
					el.setOperator(ex.getOperator());
					el.setRightSide(ex.getRightSide());
					// The first and last marks record minterm boundaries, which getCondition later
					// uses to rebuild the minterms.
					el.setFirst(i == 0);
					el.setLast(i == exprList.size()-1);
					data.add(el);
				}
			}
		}
		// The table is never left with zero rows; an empty condition shows one empty group that
		// getCondition and check skip.
		if (data.size() == 0) {
			ExpressionLine el = new ExpressionLine();
			el.setFirst(true);
			el.setLast(true);
			data.add(el);
		}
		// Each call appends the four operators to a new combo box and puts them into the maps
		// again, keyed by the localized labels.
		initOperatorComboBox();
	}

	/**
	 * Initializes the operator combo box.
	 */
	private void initOperatorComboBox() {
		// links the list of operators to the operator columns ... and prepares
		// the underlying combo box editor ...
		String opEquals = BabelMessage.createString(RB + "EQUALS");
		String opLike = BabelMessage.createString(RB + "LIKE");
		String opExists = BabelMessage.createString(RB + "EXISTS");
		String opNotEquals = BabelMessage.createString(RB + "NOT_EQUALS");

		operatorCB = Guitilities.createComboBox();
		operatorCB.addItem(opEquals);
		operatorCB.addItem(opNotEquals);
		operatorCB.addItem(opLike);
		operatorCB.addItem(opExists);
		// opMap keeps localized labels as keys and operator codes as values; getValueAt maps codes
		// to labels and setValueAt maps them back.
		opMap.put(opEquals, "EQ");
		opMap.put(opNotEquals, "NE");
		opMap.put(opLike, "CP");
		opMap.put(opExists, "EX");
		operatorRenderMap.put(opEquals, "=");
		// A not-equals sign and an almost-equals sign are shown for the not-equals and like
		// operators in the compact layout.
		operatorRenderMap.put(opNotEquals, "\u2260");
		operatorRenderMap.put(opLike, "\u2248");
		operatorRenderMap.put(opExists, "EX");
	}
	
	/**
	 * Sets the renderer ..., editors ..., and other "detail-graphic" properties
	 * of the table and enforces them. Must be called from outside.
	 *
	 * @param otable the table
	 */
	public void setupTable(ObjectTable otable) {
		JTable table = otable.getTable();
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.setRowHeight(20);
		if (table.getDefaultEditor(String.class) instanceof DefaultCellEditor)
				((DefaultCellEditor) table.getDefaultEditor(String.class)).setClickCountToStart(1);
		tcm = table.getColumnModel();
		// The bracket column is set up only once, so it is held in a field and survives later
		// calls; in accessibility mode it is removed from the view but can still be found.
		if (bracketColumn == null) {
			bracketColumn = tcm.getColumn(0);
			bracketColumn.setMaxWidth(20);
			bracketColumn.setCellRenderer(new GroupCellRenderer(table));
		}
		setupTableColumns();
	}

	/**
	 * Sets up the table columns, editors, and renderers. Is called from
	 * setupTable.
	 */
	private void setupTableColumns() {
		tcm.getColumn(1).setMinWidth(250);
		// Accessibility mode uses wider operator and conjunction columns because they show full
		// words instead of symbols.
		tcm.getColumn(2).setMinWidth(accessibilityModeEnabled ? 90 : 30);
		tcm.getColumn(3).setMinWidth(accessibilityModeEnabled ? 160 : 250);
		tcm.getColumn(4).setMinWidth(accessibilityModeEnabled ? 60 : 20);
		roece = new ConditionCellEditor(this, context, panel, true);
		tcm.getColumn(1).setCellEditor(roece);
		roece2 = new ConditionCellEditor(this, context, panel, false);
		tcm.getColumn(3).setCellEditor(roece2);

		setupOperatorCellEditor();
		tcm.getColumn(2).setCellEditor(new DefaultCellEditor(operatorCB));

		tcm.getColumn(1).setCellRenderer(new ColoredCellRenderer(false));
		tcm.getColumn(2).setCellRenderer(new ColoredCellRenderer(true));
		tcm.getColumn(3).setCellRenderer(new ColoredCellRenderer(false));
		tcm.getColumn(4).setCellRenderer(new ColoredCellRenderer(true));

		if (accessibilityModeEnabled) {
			tcm.getColumn(2).setHeaderRenderer(new ConditionTableHeaderRenderer(BabelMessage.createString(RB + "OPERATOR"), true));
			tcm.getColumn(4).setHeaderRenderer(new ConditionTableHeaderRenderer(BabelMessage.createString(RB + "CONJUNCTION")));
			tcm.getColumn(2).setMaxWidth(1000);
		} else {
			tcm.getColumn(0).setHeaderRenderer(new ConditionTableHeaderRenderer(""));
			tcm.getColumn(2).setHeaderRenderer(new ConditionTableHeaderRenderer(BabelMessage.createString(RB + "FIELD_OPERATOR"), true));
			tcm.getColumn(4).setHeaderRenderer(new ConditionTableHeaderRenderer(""));
			// This branch runs only when accessibility mode is off, so the width here is always
			// 40.
			tcm.getColumn(2).setMaxWidth(accessibilityModeEnabled ? 60 : 40);
		}
		if (accessibilityModeEnabled) {
			// Removal comes last because columns up to here are addressed by model index;
			// afterwards view indices move down by one.
			tcm.removeColumn(bracketColumn);
		}
	}
	
	/**
	 * Sets up the accessibility-compliant operator cell editor
	 */
	private void setupOperatorCellEditor() {
		if (!accessibilityModeEnabled) {
			operatorCB.setRenderer(new ListCellRenderer() {
	            public Component getListCellRendererComponent(
	                    JList list,
	                    Object value,
	                    int index,
	                    boolean isSelected,
	                    boolean cellHasFocus) {
	            	String valueString = (String) value;
	            	
	            	// Values with no symbol, such as a label not in the map, are shown as they
	            	// are.
	            	String operatorRenderer = (String) operatorRenderMap.get(valueString); 
	            	if (operatorRenderer == null)
	            		operatorRenderer = valueString;
	            	
	                JLabel label = Guitilities.createLabel(operatorRenderer);
	                if (value != null) {
	                	label.getAccessibleContext().setAccessibleName((String) value);
	                	label.getAccessibleContext().setAccessibleDescription((String) value);
	                }
	                
	                label.setOpaque(true);
	                label.setHorizontalAlignment(SwingConstants.CENTER);
	                if (isSelected) {
	                    label.setForeground(UIManager.getColor("List.selectionForeground"));
	                    label.setBackground(UIManager.getColor("List.selectionBackground"));
	                }
	                else {
	                    label.setForeground(UIManager.getColor("List.foreground"));
	                    label.setBackground(UIManager.getColor("List.background"));
	                }
	                if (cellHasFocus) {
	                    label.setBorder(UIManager.getBorder("List.focusCellHighlightBorder"));
	                }
	                else {
	                    label.setBorder(null);
	                }
	                return label;
	            }
	        });
		} else {
			operatorCB.setRenderer(new DefaultListCellRenderer());			
		}
	}

	/**
	 * Checks whether the cell at the given position is editable. The bracket and
	 * conjunction columns are never editable; the right operand is not editable
	 * for the 'EX' operator.
	 *
	 * @param	rowIndex
	 * @param	columnIndex
	 * @return	true if editable, false if not
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		boolean result = true;
		ExpressionLine item = (ExpressionLine) getRow(rowIndex);
		switch (columnIndex) {
			case 0:
				result = false;
				break;
			case 3:
				// The right side has no meaning for the EX operator, so that cell is locked while
				// EX is chosen. A row with no operator makes this call fail.
				result = !item.getOperator().equals("EX");
				break;
			case 4:
				result = false;
				break;
			default:
				result = true;
				break;
		}
		return result;
	}


	/**
	 * Returns the data at the desired position.
	 *
	 * @param	rowIndex
	 * @param	columnIndex
	 * @return	the desired cell data.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object result = "";
		ExpressionLine item = (ExpressionLine) getRow(rowIndex);
		switch (columnIndex) {
			case 0:
				return item;
			case 1:
				result = item.getLeftSide();
				break;
			case 2:
				result = opMap.getKey(item.getOperator());
				break;
			case 3:
				result = item.getRightSide();
				break;
			case 4:
				// The conjunction cell of the table's last row stays blank because nothing follows
				// it.
				if (rowIndex == getRowCount()-1)
					result = "";
				else
					result = item.getBoolOperator();
				break;
            default:
                // Do nothing.
		}
		return result;
	}

	/**
	 * Sets the value at the desired position.
	 *
	 * @param	aValue
	 * @param	rowIndex
	 * @param	columnIndex
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		ExpressionLine item = (ExpressionLine) getRow(rowIndex);

		switch (columnIndex) {
			case 1:
				item.setLeftSide((Extractor) aValue);
				break;
			case 2:
				// The edited value is a localized label and is stored as its operator code; a
				// label not in opMap stores whatever opMap gives for an unknown key.
				item.setOperator((String) opMap.get(aValue));
				break;
			case 3:
				item.setRightSide((Extractor) aValue);
				break;
            default:
                // Do nothing.
		}
		// Every edit fires a change for the whole table, so colors and the preview are recomputed.
		fireTableChangedEvent(new TableModelEvent(this));
	}




	/**
	 * Adds a new empty expression 'group'.
	 */
	public void addGroup() {
		ExpressionLine el = new ExpressionLine();
		el.setFirst(true);
		el.setLast(true);
		data.add(el);
		refreshTable();
	}

	/**
	 * Adds the given table-model listener to this model.
	 *
	 * @param	l	the listener to be added.
	 */
	public void addTableModelListener(TableModelListener l) {
		super.addTableModelListener(l);
		// The model keeps its own copy of listeners so fireTableChangedEvent can reach them
		// directly; duplicates are kept out.
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	/**
	 * Removes the given listener from this model.
	 *
	 * @param	l	the listener to be removed.
	 */
	public void removeTableModelListener(TableModelListener l) {
		super.removeTableModelListener(l);
		if (listeners.contains(l)) {
			listeners.remove(l);
		}
	}

	/**
	 * Sends a table-change event to all attached listeners.
	 *
	 * @param	evt	the event object.
	 */
	protected void fireTableChangedEvent(TableModelEvent evt) {
		// Listeners are called in the order they were added, on the calling thread.
		for (int i = 0; i < listeners.size(); i++) {
			((TableModelListener) listeners.elementAt(i)).tableChanged(evt);
		}
	}

	/**
	 * Simply refreshes the entire table.
	 */
	public void refreshTable() {
		fireTableChangedEvent(new TableModelEvent(this));
	}
 
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.utilxi.swing.framework.tables.VectorObjectTableModel#createRowObject()
	 */
	public Object createRowObject() {
		ExpressionLine el = new ExpressionLine();
		el.setFirst(true);
		el.setLast(true);
		return el;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.utilxi.swing.framework.tables.VectorObjectTableModel#addRow(int, java.lang.Object)
	 */
	public void addRow(int index, Object o) {
		// Index 0 keeps the first and last marks from createRowObject, so a row added at the top
		// is its own group.
		if (index > 0) {
			ExpressionLine el = (ExpressionLine)o,
						   pl = (ExpressionLine)getRow(index-1);
			// After a group's last row the new row takes over the closing position; inside a group
			// it becomes a plain middle row.
			if (pl.isLast()) {
				pl.setLast(false); el.setFirst(false); el.setLast(true); 
			} else
				{ el.setFirst(false); el.setLast(false); }
		} 
		super.addRow(index, o);
	}

	/**
	 * Renders a string representations of this objects condition.
	 * 
	 * @return String with representation of condition
	 */
	public String getPreview() {
		Condition condition = getCondition();
		if (condition != null) {
			StringBuffer buffer = new StringBuffer();
			Minterm[] minterms = condition.getMinterms();
			int nn = minterms.length;
			for (int ii=0; ii<nn; ii++) {
				Minterm minterm = minterms[ii];
				Expression[] expressions = minterm.getExpressions();
				int n = expressions.length;
				for (int i=0; i<n; i++) {
					Expression expression = expressions[i];
					Extractor leftSide = expression.getLeftSide();
					// An expression without a left side is shown with a placeholder rather than
					// failing.
					if (leftSide == null) {
						buffer.append("<empty>");
					} else {
						buffer.append(leftSide.toString());
					}
					String operator = expression.getOperator();
					String renderedOperator = renderOperator(operator);
					buffer.append(" ");
					buffer.append(renderedOperator);
					// The right side is left out for EX and when it is null.
					if (!"EX".equals(operator) 
							&& expression.getRightSide() != null) {
						buffer.append(" ");
						buffer.append(expression.getRightSide());
					}
					if (i < n - 1) {
						buffer.append(" ");
						buffer.append(" AND ");
					}
				}
				if (ii < nn - 1) {
					buffer.append(" ");
					buffer.append(" OR ");
				}
			}
			return buffer.toString();
		} else {
			return "";
		}
	}

	/**
	 * Renders the given operator into a string.
	 * @param operator String with the code of the operator
	 * @return String with representation of "operator"; if "operator" cannot be resolved to an existing operator, an empty string ("") is returned
	 */
	private String renderOperator(String operator) {
		// An unknown or null code gives an empty string, so the preview shows nothing for it.
		String label = (String)opMap.getKey(operator);
		if (label == null) return "";

		if (accessibilityModeEnabled) {
			return label;
		} else {
			return (String) operatorRenderMap.get(label);
		}
	}

	/**
	 * Checks this model's data entries for errors.
	 *
	 * @exception	BaseException	any occurring errors are reported by means of this exception.
	 */
	public void check() throws BaseException {
		Iterator it = data.iterator();
		while (it.hasNext()) {
			ExpressionLine el = (ExpressionLine) it.next();
			// Uses the same skip rule as getCondition, so rows left out of the condition are not
			// checked either.
			if (el.isEmpty() && el.isFirst() == el.isLast())
				continue;
			el.getExpression().check();
		}
	}

	/**
	 * Returns a condition object representing the current state of the model.
	 *
	 * @return	the condition object.
	 */
	public Condition getCondition() {

		if (data.size() == 0)
			return new Condition();
		ArrayList minterms = new ArrayList();
		ArrayList expressions = null;
		for (int i = 0; i < data.size(); ++i) {
			// Rows that are empty and either a lone group (first and last) or a middle row are
			// skipped; an empty row that only opens or only closes a group still counts, so the
			// group keeps its boundaries.
			ExpressionLine el = (ExpressionLine) data.elementAt(i);
			if (el.isEmpty() && el.isFirst() == el.isLast())
				continue;
			// A row marked first starts a new expression list; rows up to the next last row join
			// it. If the first kept row is not marked first, expressions is still null here and
			// add fails.
			if (el.isFirst()) {
				expressions = new ArrayList();
			}
			expressions.add(el.getExpression());
			// Closing the group turns the collected expressions into one minterm. Example: rows
			// (first), (plain), (last), (first+last) give two minterms holding three and one
			// expressions.
			if (el.isLast()) {
				Minterm mt = new Minterm();
				mt.setExpressionList(expressions);
				minterms.add(mt);
			}
		}
		// When every row was skipped, a fresh Condition is returned and the edited condition is
		// left untouched.
		if (minterms.size() == 0)
			return new Condition();
		// The condition passed to the constructor is changed in place and returned, so callers
		// holding it see the new minterms.
		condition.setMintermList(minterms);
		return condition;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.utilxi.swing.framework.tables.VectorObjectTableModel#removeRows(int, int)
	 */
	public Collection removeRows(int beginIndex, int endIndex) {
		// True only when every row in the range is in the middle of a group; then no group edge is
		// removed and the neighbours stay as they are.
		boolean all_plain = true;
		for (int i = beginIndex; i < endIndex; ++i) {
			ExpressionLine el = (ExpressionLine)getRow(i);
			all_plain &= !el.isFirst() && !el.isLast();
		}
		// When an edge row goes, the row above becomes the new end and the row below the new
		// start, so no group is left without a first or last mark. Both neighbours are set even if
		// they already belonged to separate groups.
		if (!all_plain) {
			if (beginIndex > 0)
				((ExpressionLine)getRow(beginIndex-1)).setLast(true);
			if (endIndex < getRowCount())
				((ExpressionLine)getRow(endIndex)).setFirst(true);
		}
		return super.removeRows(beginIndex, endIndex);
	}

	/**
	 * Custom cell renderer that is able to paint the brackets.
	 */
	private class GroupCellRenderer
		extends JComponent
		implements TableCellRenderer, Accessible {

		private static final long serialVersionUID = 42L;
		protected int row;
		protected boolean isSelected = false;
		protected Color tableForeground;
		protected boolean hasFocus;
		protected JTable table;
		protected AccessibleImageIcon accessibleContext = null;

		/**
		 * Creates the renderer.
		 *
		 *@param  table the table that uses this renderer.
		 */
		public GroupCellRenderer(JTable table) {
			this.table = table;
		}

		/**
		 * Paints the brackets.
		 *
		 *@param  g the graphics context we're working with.
		 */
		public void paint(Graphics g) {
			super.paint(g);
			ExpressionLine el = (ExpressionLine) getRow(row);
			Color foreground, background;
			if (!isSelected) {
				foreground = tableForeground;
				background = el.getBgColor();
			}
			else {
				// The UI color is copied into a plain Color, which keeps the renderer from using a
				// UIResource.
				foreground = new Color(UIManager.getColor("Table.selectionForeground").getRGB());
				background = new Color(UIManager.getColor("Table.selectionBackground").getRGB());
			}
			g.setColor(background);
			g.fillRect(0, 0, getWidth(), getHeight());
			if (hasFocus) {
				g.setColor(UIManager.getColor("Table.gridColor"));
				g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			}
			g.setColor(foreground);
			// A row that is its own group draws no bracket; otherwise an arc opens or closes the
			// group and vertical lines join the middle rows.
			if (el.isFirst() && el.isLast())
				return;
			if (el.isFirst())
				g.drawArc(getWidth() / 2, 2, getWidth(), getHeight() - 4, 180, -90);
			else
				g.drawLine(getWidth() / 2, getHeight() / 2, getWidth() / 2, 0);
			if (el.isLast())
				g.drawArc(getWidth() / 2, 2, getWidth(), getHeight() - 4, 180, 90);
			else
				g.drawLine(getWidth() / 2, getHeight() / 2, getWidth() / 2, getHeight());
		}

		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {
			this.row = row;
			this.isSelected = isSelected;
			this.tableForeground = table.getForeground();
			this.hasFocus = hasFocus;
			return this;
		}
		
		/** 
		 * Implements Object.toString().
		 */
		public String toString() {
			ExpressionLine el = (ExpressionLine) getRow(row);
			return super.toString();
		}
		
		/** Instantiates and returns the AccessibleContext for this GroupCellRenderer. */
		public AccessibleContext getAccessibleContext() {
			if (accessibleContext == null)
				accessibleContext = new AccessibleImageIcon(table);
			return accessibleContext;
		}

		private class AccessibleImageIcon extends AccessibleContext implements AccessibleIcon, Serializable {
		
			private static final long serialVersionUID = 1273747472L;

			String open = BabelMessage.createString(RB + "OPEN"),
				   close = BabelMessage.createString(RB + "CLOSE"),
				   none = BabelMessage.createString("com.sap.aii.ib.gui.transport.rb_transport.LABEL_NO_LANG");
		
			private JTable table;
		
			AccessibleImageIcon(JTable table) {
				this.table = table;
			}
		
			public javax.accessibility.AccessibleRole getAccessibleRole() {
				return AccessibleRole.ICON;
			}
		
			public javax.accessibility.AccessibleStateSet getAccessibleStateSet() {
				return null;
			}
		
			public javax.accessibility.Accessible getAccessibleParent() {
				return null;
			}
		
			public int getAccessibleIndexInParent() {
				return -1;
			}
		
			public int getAccessibleChildrenCount() {
				return 0;
			}
		
			public javax.accessibility.Accessible getAccessibleChild(int i) {
				return null;
			}
		
			public java.util.Locale getLocale() throws java.awt.IllegalComponentStateException {
				return null;
			}

			public String getAccessibleIconDescription() {
				// The description follows the selected row, not the row being painted; with no
				// selection it is empty.
				int row = table.getSelectedRow();
				if (row == -1)
					return "";
				ExpressionLine line = (ExpressionLine) getRow(row);
				if (line.isFirst() && line.isLast())
					return none;
				if (line.isLast())
					return close;
				return open;
			}
			
			public void setAccessibleIconDescription(String description) {
			}
			
			public int getAccessibleIconHeight() {
				return getHeight();
			}
			
			public int getAccessibleIconWidth() {
				return getWidth();
			}
		}
	}

	/**
	 * The renderer to be used by the table elements.
	 */
	class ColoredCellRenderer implements TableCellRenderer {
		protected JLabel label = Guitilities.createLabel();
		public ColoredCellRenderer(boolean centered) {
			if (centered)
				label.setHorizontalAlignment(SwingConstants.CENTER);
		}
		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {
			ExpressionLine el = (ExpressionLine) getRow(row);
			// With the bracket column removed in accessibility mode, the operator is view column 1
			// rather than 2.
			int operatorColumn = accessibilityModeEnabled ? 1 : 2;
			if (value != null) {
				if (column != operatorColumn) {
					label.setText(value.toString());
				} else {
					String operatorString = (String)value;
					if (accessibilityModeEnabled) {
						label.setText(operatorString);
						label.getAccessibleContext().setAccessibleName(operatorString);
						label.getAccessibleContext().setAccessibleDescription(operatorString);
					} else {
						// In the compact layout the cell shows the symbol while its accessible
						// name keeps the full label for screen readers.
						String operatorRenderer = (String) operatorRenderMap.get(operatorString); 
						if (operatorRenderer == null)
							operatorRenderer = operatorString;
						label.setText(operatorRenderer);
						label.getAccessibleContext().setAccessibleName(operatorString);
						label.getAccessibleContext().setAccessibleDescription(operatorString);
					}
				}
			} else {
				label.setText("");
			}
			if (!isSelected) {
				label.setForeground(table.getForeground());
				label.setBackground(el.getBgColor());
			} else {
				label.setForeground(new Color(UIManager.getColor("Table.selectionForeground").getRGB()));
				label.setBackground(new Color(UIManager.getColor("Table.selectionBackground").getRGB()));
			}
			if (hasFocus) {
				Border border = UITableSettings.getFocusCellHighlightBorder();
				label.setBorder(border);
			} else {
				label.setBorder(null);
			}
			label.setOpaque(true);
			return label;
		}
	}

	/**
	 * Implements the table-change request by recomputing the row colors.
	 *
	 *@param  e the table change event.
	 */
	public void tableChanged(TableModelEvent e) {
		adjustColors();
	}

	/**
	 * Groups are told apart by two alternating background colors, switched at every row marked
	 * first. Example: first, plain, first, first gives colors light blue, light blue, white, light
	 * blue.
	 */
	private void adjustColors() {
		// determine the colors to be used.
		Color[] cc = {new Color(215, 236, 244), Color.white};
		int f = 0;
		// count through the list of expression-tuples and whenever the first marker is set,
		// shift to the other color, otherwise use the previous color
		for (int i = 0; i < getRowCount(); ++i) {
			ExpressionLine el = (ExpressionLine) getRow(i);
			if (el.isFirst())
				f = 1 - f;
			el.setBgColor(cc[f]);
		}
	}

	/**
	 * Starts the extractor editor.
	 * 
	 * @param column int representing the column in the table that was clicked
	 * @param row int representing the row in the table that was clicked
	 */
	protected void doubleClick(int column, int row) {
		// Locked cells, such as the right side under EX, do not open the expression editor.
		if (!this.isCellEditable(row, column)) return;
		if (column == 1) {
			roece.startExpressionEditor(this.isEditable(), column, row);
		}
		if (column == 3) {
			roece2.startExpressionEditor(this.isEditable(), column, row);
		}
	}

	/**
	 * Renderer for the headers of the ConditionTable.
	 */
	protected static class ConditionTableHeaderRenderer extends DefaultTableCellRenderer {

		private final String headerValue;
		private boolean centerAlign;

		/**
		 * Creates a Renderer for the Header.
		 * @param headerValue text for the header
		 */
		public ConditionTableHeaderRenderer(String headerValue) {
			this(headerValue, false);
		}

		/**
		 * Creates a Renderer for the Header.
		 * @param headerValue text for the header
		 * @param centerAlign header is aligned to center, if true
		 */
		public ConditionTableHeaderRenderer(String headerValue, boolean centerAlign) {
			this.headerValue = headerValue;
			this.centerAlign = centerAlign;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {

			// The fixed header text replaces the column value, while the accessible name still
			// uses the model's column name.
			JLabel label = (JLabel)super.getTableCellRendererComponent(table, headerValue, isSelected, hasFocus, row, column);
			label.setForeground(new Color(UIManager.getColor("TableHeader.foreground").getRGB()));
			label.setBackground(new Color(UIManager.getColor("TableHeader.background").getRGB()));
			label.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			
			String columnTitle = table.getColumnName(column);
			label.getAccessibleContext().setAccessibleName(columnTitle);
			label.getAccessibleContext().setAccessibleDescription(columnTitle);
			
			if (centerAlign) {
				label.setHorizontalAlignment(JLabel.CENTER);
			}
			return label;		
		}

		
	}
	
	/**
	 * Returns the code name of the given operator description.
	 * 
	 * @param	operator	A String with the description of the operator.
	 * @return	A String with the code name of the operator.
	 */
	public String getOperator(String operator){
		return (String) opMap.get(operator);

	}

}
