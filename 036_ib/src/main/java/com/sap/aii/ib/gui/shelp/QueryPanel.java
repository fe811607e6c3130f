/*
 * Swing panel for one object type: the user lists search conditions in a four-column table
 * (attribute, operator, first value, second value), runs the query, and the result goes to
 * registered QueryListeners. The constructor builds the table and buttons, and init then reads the
 * type's attributes, turns the supplied Filter's conditions into table rows through buildFilter,
 * and posts a first query to a thread pool while the window is disabled. executeQuery turns each
 * filled row into a SingleValueCondition or IntervalCondition, adds filter conditions that no row
 * carries, and runs them all as one ComplexQueryCondition through a QueryAccessor. A panel must be
 * constructed and then given init with a non-null execution context before any query runs.
 */
package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.IntervalCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.thread.Task;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTable;
import com.sap.aii.utilxi.swing.framework.tables.VectorObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;

public class QueryPanel extends JPanel {

	protected XiTypeId typeId;
	protected Filter filter;
	protected QueryContext context;
	/**
	 * AttributeItem entries for the type's attributes; null until init runs, and left empty when
	 * init takes the branch that only runs the query.
	 */
	private Vector attributes;
	// GUI components
	private ObjectTable table;
	private QueryTableModel model;
	/**
	 * Result of the latest executeQuery; each query replaces the vector rather than clearing it,
	 * and listeners receive this vector.
	 */
	protected Vector queryResult = new Vector();
	private Vector queryListeners;
	protected IExecutionContext executionContext;
	/**
	 * Optional accessor set through setQueryAccessor; while it is null, every query builds a new
	 * StandardQueryAccessor from typeId and context.
	 */
	private QueryAccessor queryAccessor = null;
	private Vector keptDisabled = new Vector();

	protected static final Logger logger =	Logger.getLogger(QueryPanel.class.getName());

	private String[] header = {
		BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.QUERY_ATTRIBUTE", new Object[0]),
		BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.QUERY_OPERATOR", new Object[0]),
		BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.QUERY_VALUE1", new Object[0]),
		BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.QUERY_VALUE2", new Object[0])
	};

	/**
	 * Localized operator labels shown in the operator combo; index i must match queryOps[i], so
	 * both arrays keep the same order and the same ten entries.
	 */
	private String[] opLabels = {
		BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.OP_EQUAL", new Object[0]),
		BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.OP_NOT_EQUAL", new Object[0]),
	  BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.OP_GREATER", new Object[0]),
	  BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.OP_GREATER_EQUAL", new Object[0]),
	  BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.OP_LESS", new Object[0]),
	  BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.OP_LESS_EQUAL", new Object[0]),
	  BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.OP_LIKE", new Object[0]),
	  BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.OP_NOT_LIKE", new Object[0]),
	  BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.OP_BETWEEN", new Object[0]),
	  BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.OP_NOT_BETWEEN", new Object[0])
	};

	/**
	 * Operator codes placed in conditions; for example the greater label at index 2 maps to "GT",
	 * and a label or code that is not found falls back to index 0, "EQ".
	 */
	private static final String[] queryOps = {
		"EQ", "NOT_EQ", "GT",
		"GE", "LT", "LE",
		"LIKE", "NOT_LIKE", "BETWEEN",
		"NOT_BETWEEN"
	};

	/**
	 * Prefix for resource keys built at run time, such as the title of the query error dialog.
	 */
	private static final String RB = "com.sap.aii.ib.gui.shelp.rb_shelp.";
  
	/**
	 * Model and table are created before buildPanel because buildPanel places the table; queries
	 * need init to have run first.
	 */
	public QueryPanel() {
		model = new QueryTableModel();
		table = new ObjectTable( model );
		buildPanel();
	}

	public void init(XiTypeId id, QueryContext context, Filter filter, IExecutionContext executionContext) {
		init(id, context, filter, executionContext, true);
	}

	/**
	 * With editConditions false, init takes the branch that hides the panel and only runs the
	 * query.
	 */
	public void init(XiTypeId id, QueryContext context, Filter filter, IExecutionContext executionContext, boolean editConditions) {
		this.typeId    = id;
		this.filter    = filter;
		this.context   = context;
		// typeId, filter and context are already assigned when this throws; the table and
		// executionContext stay unchanged.
		if (executionContext == null) throw new NullPointerException();
		table.setExecutionContext( executionContext );
		table.removeToolbar();
		this.executionContext = executionContext;
		init(editConditions);
	}

	/**
	 * The listener vector is created on first use; a listener added twice is also notified twice.
	 */
	public void addQueryListener(QueryListener listener) {
		if ( queryListeners == null ) queryListeners = new Vector();
		queryListeners.add(listener);
	}

	public void removeQueryListener(QueryListener listener) {
		// Vector.remove drops only the first occurrence of a listener that was added more than
		// once.
		if ( queryListeners != null && queryListeners.contains(listener) )
			queryListeners.remove(listener);
	}

	protected void init(boolean editConditions) {
		String[] keyNames = new String[0];
		attributes = new Vector();
		TypeService tis = TypeServiceProvider.getTypeService();
		XiTypeInformation xiInfo = null;
		// This call sits outside the try block, so its failures do not reach the error dialog
		// below.
		xiInfo = tis.getTypeInformation(typeId);

		try {
	    // filters may be edited only for Normal XI Object types
	    // other type have a fixed structure of filter elements
	    // which has to be created by the caller 
	    if ( !xiInfo.getCategoryId().equals("NORMALXIOBJECT") 
          || !editConditions )
      {
        // init returns after posting the query, so in this case attributes stay empty and the
        // table model and column editors are not set up.
        setVisible(false);
	      // This background query runs off the event thread, so cursor changes are posted with
	      // invokeLater. disableAll and enableAll are run on the event thread as well, and
	      // the whole window root stays disabled until the query ends, whether it succeeds or
	      // fails.
	      ThreadPool.getInstance().addRequest(new Task(
          new Runnable() {
            public void run() {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  SwingUtilities.getWindowAncestor(QueryPanel.this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                }
              });
              try {
                // invokeAndWait blocks this pool thread, so startQuery begins only after the
                // window has been disabled.
                SwingUtilities.invokeAndWait(new Runnable() {
                  public void run() {
                    table.updateEnabling();
                    disableAll(SwingUtilities.getRoot(QueryPanel.this));
                  }
                });
                startQuery();
              } catch(final Exception ex) {
                // The catch does not return, so the cursor reset and enableAll posted below still
                // follow the error dialog, whose title carries the type's plural caption.
                SwingUtilities.invokeLater(new Runnable() {
                  public void run(){
                    // Error in query
                    String typePluralCaption = XiItemServiceProvider.getXiItemService().getTypeXiItem(typeId, "")
                        .getPresentationSet().getPluralCaption();
                    Guitilities.showExceptionDialog(ex, 
                        executionContext.getDialogOwner(), 
                        BabelMessage.createString(RB+"QUERY_ERROR_TITLE", 
                            new Object[]{ typePluralCaption }));
                  }					  	
                });
              }
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  SwingUtilities.getWindowAncestor(QueryPanel.this).setCursor(Cursor.getDefaultCursor());
                  enableAll(SwingUtilities.getRoot(QueryPanel.this));
                }
              });
            }
          }
        ));
	      
	      return;
	    }
      // The panel is shown only when the filter already holds conditions; otherwise its visibility
      // stays as it was.
      if (filter != null && !filter.getConditions().isEmpty()) setVisible(true);
	    
      ThreadPool.getInstance().addRequest(new Task(
        new Runnable() {
          public void run() {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                SwingUtilities.getWindowAncestor(QueryPanel.this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
              }
            });
            try {
              // Blocks until disableAll has run on the event thread; init itself must have
              // returned before that can happen, so the rows set up below are in place when the
              // query reads them.
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                  table.updateEnabling();
                  disableAll(SwingUtilities.getRoot(QueryPanel.this));
                }
              });
              startQuery();
            } catch(final Exception ex) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run(){
                  // Error in query
                  String typePluralCaption = XiItemServiceProvider.getXiItemService().getTypeXiItem(typeId, "")
                      .getPresentationSet().getPluralCaption();
                  Guitilities.showExceptionDialog(ex, 
                      executionContext.getDialogOwner(), 
                      BabelMessage.createString(RB+"QUERY_ERROR_TITLE", 
                          new Object[]{ typePluralCaption }));
                }					  	
              });
            }
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                SwingUtilities.getWindowAncestor(QueryPanel.this).setCursor(Cursor.getDefaultCursor());
                enableAll(SwingUtilities.getRoot(QueryPanel.this));
              }
            });
          }
        }
      ));

	    if (!editConditions) setVisible(false);
	    
			// The attributes are collected after the first query has already been posted; that
			// query only starts once its setup has run on the event thread, after init returns.
			keyNames = xiInfo.getAttributeIds();

			// Each attribute id becomes an AttributeItem; its toString gives the label that the
			// combo box shows and that Condition.key stores.
			for ( int ii = 0; ii < keyNames.length; ii++ ) {
				XiAttributeInformation info = xiInfo.getAttributeInformation(keyNames[ii]);
				attributes.add( new AttributeItem( keyNames[ii],
					info.getLabel())
				);
			}
		} catch ( Exception ex ) {
			// Error in query
			String typePluralCaption = XiItemServiceProvider.getXiItemService().getTypeXiItem(typeId, "")
					.getPresentationSet().getPluralCaption();
			// Any failure in the try block is shown on the calling thread, and setup then
			// continues with whatever attributes were collected.
			Guitilities.showExceptionDialog(ex, 
					executionContext.getDialogOwner(), 
					BabelMessage.createString(RB+"QUERY_ERROR_TITLE", 
					new Object[]{ typePluralCaption }));
		}
   
    // buildFilter looks up attributes, so it must run after they are collected; the conditions it
    // turns into rows are also removed from filter.
    model.setData(buildFilter(filter));
		
		model.setEditable(false);
		model.fireTableStructureChanged();

		// The attribute combo yields an AttributeItem that setValueAt reduces to its label, and
		// the operator combo yields a label string that executeQuery maps back to a code.
		JComboBox comboOperators  = new JComboBox(opLabels);
		JComboBox comboAttributes = new JComboBox(attributes);

		table.getTable().setRowHeight(20);
		table.getTable().setColumnSelectionAllowed(false);
		table.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTable().getTableHeader().setReorderingAllowed(false);
		// Columns 2 and 3 keep the table's default editors, which treat values as String because
		// getColumnClass reports String for every column.
		table.getTable().getColumnModel().getColumn(0).setCellEditor( new DefaultCellEditor(comboAttributes) );
		table.getTable().getColumnModel().getColumn(1).setCellEditor( new DefaultCellEditor(comboOperators) );
		
	}

	protected void buildPanel() {
		setLayout(new BorderLayout());
		JPanel pan = GroupBoxFactory.getGroupBox(
			BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.SEARCH_CRITERIA", new Object[0])
		);
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		pan.setLayout(layout);

		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTH;
		// The table spans both button columns and takes all extra space; the two buttons sit in
		// row 2 below it.
		c.gridx = 0; c.gridy = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 1;
		table.setBackground(Color.white);
		pan.add(table, c);

		JButton startQueryButton = Guitilities.createButton();
		startQueryButton.setAction(
			new StartQueryAction(BabelMessage.createString("com.sap.aii.ib.gui.shelp.rb_shelp.BUTTON_STARTQUERY", new Object[0]))
			);

		c.insets = new Insets(5,0,5,5);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.SOUTHWEST;
		c.gridx = 0; c.gridy = 2; c.gridwidth = 1;
		// ipadx widens the button by 80 pixels, and a gridheight of -1 is
		// GridBagConstraints.RELATIVE.
		c.weightx = 0; c.weighty = 0; c.ipadx = 80; c.gridheight = -1;
		pan.add(startQueryButton, c);

		JButton deleteCondButton = Guitilities.createButton();
		deleteCondButton.setAction(
			new DeleteConditionAction(BabelMessage.createString(
      "com.sap.aii.ib.gui.shelp.rb_shelp.BUTTON_DELCOND", new Object[0]))
		);
		c.insets = new Insets(5,5,5,5);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.SOUTHWEST;
		c.gridx = 1; c.gridy = 2;
		c.weightx = 0; c.weighty = 0; c.ipadx = 80; c.gridheight = -1;
		pan.add(deleteCondButton, c);

		add(pan, BorderLayout.CENTER);
	}

  	/**
  	 * Editor that refills its combo from attributes each time editing starts; it adds label
  	 * strings rather than AttributeItem objects and returns the selected string.
  	 */
  	private class AttributeCellEditor extends AbstractCellEditor implements TableCellEditor {
  		
    	private JComboBox comboAttributes = new JComboBox();
    	
    	public AttributeCellEditor() {
    		
    	}
    	
    	public Object getCellEditorValue() {
    		return comboAttributes.getSelectedItem();
    	}
    	
    	public Component getTableCellEditorComponent(JTable table,
    			Object value, boolean isSelected, int row, int column){
    		comboAttributes.removeAllItems();
			for (int ii = 0; ii < attributes.size(); ii++)
    			comboAttributes.addItem(attributes.get(ii).toString());
    		comboAttributes.setSelectedItem(value);
    		return comboAttributes;
    	}
    	
    }
  
	/**
	 * Get the index of the query operation code in the 'queryOps' array
	 */
	private int getQueryOpCode(String op) {
		for (int ii=0; ii < queryOps.length; ii++) {
			if (queryOps[ii].equals(op))
				return ii;
		}
		// A code that is not in queryOps gives 0, so buildFilter then shows the equal label for
		// that condition.
		return 0;
	}
  
	/**
	 * Get the index of the operation label in the drop-down list
   * ('opLabels' array)
	 */
	private int getQueryLabelCode(String op) {
		for (int ii=0; ii < opLabels.length; ii++) {
			if (opLabels[ii].equals(op))
				return ii;
		}
		// An unknown label, including the empty op of a new row, gives 0, so that row is sent with
		// "EQ".
		return 0;
	}

	/**
	 * Position of the attribute id in attributes, or 0 when no item has that id.
	 */
	private int getKeyCode(String key) {
		for (int ii=0; ii < attributes.size(); ii++) {
			if ( ((AttributeItem)attributes.get(ii)).attribute.equals(key) )
				return ii;
		}
		return 0;
	}

  /**
   * Maps a displayed label back to its attribute id by comparing label text; with two equal labels
   * the first wins, and an unknown label gives an empty string.
   */
  private String getAttribute(String label) {
    for (int ii=0; ii < attributes.size(); ii++) {
      if ( ((AttributeItem)attributes.get(ii)).label.toString().equals(label) )
        return ((AttributeItem)attributes.get(ii)).attribute;
    }	  
    return new String();
  }

	/**
	 * Builds conditions from the table rows, merges in the remaining filter conditions and runs
	 * them, storing the result in queryResult; every failure is rethrown as a FATAL
	 * ExecuteException.
	 */
	protected void executeQuery() throws ExecuteException {
		Vector conditions = model.getValues();
		Vector condArray = new Vector();		
		
		try {
			for (int ii=0; ii < conditions.size(); ii++) {
				Condition cond = (Condition) conditions.get(ii);
        // A row counts only with an attribute and at least one value: attribute set but value and
        // range both empty is skipped, while a row with only a range becomes an interval with an
        // empty low value.
        if ( ! cond.key.equals("") && ( ! cond.value.equals("") || ! cond.range.equals("")) ) {
          // Rows below numberOfFilterConditions are passed on as the filter's condition at the
          // same index instead of being rebuilt from the row text.
          if (ii < model.numberOfFilterConditions()) {
            condArray.add(filter.getCondition(ii));
          }
          else if (cond.range.equals("")) {
            SingleValueCondition single = null;
            // "true" or "false" in any case and with surrounding spaces are sent as Boolean
            // objects, so " False " becomes Boolean false while "yes" stays a string.
            if (cond.value.toLowerCase(Locale.ENGLISH).trim().equals("false"))
            	single = new SingleValueCondition(getAttribute(cond.key), 
            			queryOps[getQueryLabelCode(cond.op)], new Boolean(false));
            else if (cond.value.toLowerCase(Locale.ENGLISH).trim().equals("true"))
            	single = new SingleValueCondition(getAttribute(cond.key), 
            			queryOps[getQueryLabelCode(cond.op)], new Boolean(true));
            else
						  single = new SingleValueCondition(getAttribute(cond.key), 
						  		queryOps[getQueryLabelCode(cond.op)], cond.value);
            condArray.add(single);
          }
          else {
            IntervalCondition interval = null;
            // The high value is tested for a boolean literal only when the low value is one; with
            // low "5" and high "true" both are sent as strings.
            if (cond.value.toLowerCase(Locale.ENGLISH).trim().equals("false")) {
            	if (cond.range.toLowerCase(Locale.ENGLISH).trim().equals("false"))
            		interval = new IntervalCondition(getAttribute(cond.key), queryOps[getQueryLabelCode(cond.op)], new Boolean(false), new Boolean(false));
            	else if (cond.range.toLowerCase(Locale.ENGLISH).trim().equals("true"))
            		interval = new IntervalCondition(getAttribute(cond.key), queryOps[getQueryLabelCode(cond.op)], new Boolean(false), new Boolean(true));
              else
                interval = new IntervalCondition(getAttribute(cond.key), queryOps[getQueryLabelCode(cond.op)], new Boolean(false), cond.range);
            }             
            else if (cond.value.toLowerCase(Locale.ENGLISH).trim().equals("true")) {
            	if (cond.range.toLowerCase(Locale.ENGLISH).trim().equals("false"))
            		interval = new IntervalCondition(getAttribute(cond.key), queryOps[getQueryLabelCode(cond.op)], new Boolean(true), new Boolean(false));
            	else if (cond.range.toLowerCase(Locale.ENGLISH).trim().equals("true"))
            		interval = new IntervalCondition(getAttribute(cond.key), queryOps[getQueryLabelCode(cond.op)], new Boolean(true), new Boolean(true));              
            	else
                interval = new IntervalCondition(getAttribute(cond.key), queryOps[getQueryLabelCode(cond.op)], new Boolean(true), cond.range);
            }             
            else
            	interval = new IntervalCondition(getAttribute(cond.key), queryOps[getQueryLabelCode(cond.op)], cond.value, cond.range);
            condArray.add(interval);
          }
				}
			}
			
			QueryAccessor qa = queryAccessor;
			if ( qa == null ) {
				qa = new StandardQueryAccessor(typeId, context);
			}
      
      if (filter != null)
      {
        // v holds the original QueryCondition of each row made by buildFilter; every filter
        // condition no row carries is appended, so conditions that never became rows still take
        // part.
        Vector v = new Vector();
        for (int u = 0; u < conditions.size(); u++) 
        {
          Condition c = (Condition) conditions.elementAt(u);
          if (c.queryCondition != null) v.add(c.queryCondition);
        }
        for (int i = 0; i < filter.size(); i++) 
        {
          QueryCondition co = filter.getCondition(i);
          if (!v.contains(co)) condArray.add(co);
        }
      }
      
      // All collected conditions go into one ComplexQueryCondition; with no usable rows and an
      // empty filter the array has length zero.
      QueryCondition[] qc = new QueryCondition[condArray.size()];
      condArray.toArray(qc);
      ComplexQueryCondition complexCondition = new ComplexQueryCondition(qc);

      queryResult = qa.executeQuery( complexCondition );
		} catch (BaseException bex) {
			// A BaseException keeps its own message, while any other exception is wrapped with the
			// generic QUERY_ERROR message.
			throw new ExecuteException(Level.FATAL, bex);
		} catch (Exception ex) {
			throw new ExecuteException(Level.FATAL,
				new BabelMessage("com.sap.aii.ib.gui.shelp.rb_shelp.QUERY_ERROR", new Object[0]), ex);
		}
	}

	public void setQueryAccessor(QueryAccessor qa) {
		queryAccessor = qa;
	}

	public QueryAccessor getQueryAccessor() {
		return queryAccessor;
	}
  
  /**
   * executeQuery runs on the calling thread and may throw before any listener is reached;
   * listeners are then called later on the event thread with queryResult, and without listeners
   * the result is only stored.
   */
  public void startQuery() throws ExecuteException {
    executeQuery();
    if (queryListeners == null) return;
    SwingUtilities.invokeLater(
      new Runnable()
      {
        public void run() {
          for ( int ii = 0; ii < queryListeners.size(); ii++ ) {
            QueryListener listener = (QueryListener)queryListeners.get(ii);
            listener.processQueryResult(queryResult);
          }
        }
      }
    );  
  }

	private class StartQueryAction extends AbstractAction {
		
		public StartQueryAction(String label) {
			super(label);
		}

		public void actionPerformed(ActionEvent event) {
      // A cell that is still being edited is stopped first, so the typed text is written to the
      // model before executeQuery reads the rows.
      int row = table.getTable().getEditingRow();
      int col = table.getTable().getEditingColumn();
      if (row > -1 && col > -1) {
        CellEditor editor = table.getTable().getCellEditor(row, col);
        editor.stopCellEditing();
      }
			SwingUtilities.windowForComponent(QueryPanel.this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// This path runs the query through the execution context's executeSafe instead of the
			// thread pool that init uses.
			executionContext.executeSafe(new Command() {
        public void execute() throws ExecuteException {
          startQuery();
        }
      });
			// The cursor is reset once executeSafe returns; unlike init, this path does not
			// disable the window.
			SwingUtilities.windowForComponent(QueryPanel.this).setCursor(Cursor.getDefaultCursor());
		}
	}

	private class DeleteConditionAction extends AbstractAction {

		public DeleteConditionAction(String label) {
			super(label);
		}

		public void actionPerformed(ActionEvent event) {
			// Clearing the rows leaves filter untouched, so conditions still held there are added
			// by executeQuery on the next run.
			model.removeAllRows();
		}
	}

	public Vector buildFilter(Filter filter) {
		Vector conditions = new Vector();
		Vector entries = new Vector();
    // A null filter gives an empty row list, and the removal loop below then never reaches filter.
    if (filter != null) conditions = filter.getConditions();
		for ( int ii = 0; ii < conditions.size(); ii++ ) {
			Condition entry = new Condition();

			QueryCondition condition = (QueryCondition) conditions.get(ii);
			// Only the first key of each condition is used; a condition whose key is not in
			// attributes is neither shown nor removed from filter.
			String key = (String) condition.getKeys().get(0);    
      AttributeItem attr = getAttributeFromList(key);
      if (attr != null) {
        if ( condition instanceof SingleValueCondition ) {
          XiAttributeInformation attrI = TypeServiceProvider.getTypeService().getTypeInformation(typeId).getAttributeInformation(attr.attribute);
          // Single-value conditions become rows only when the attribute's type id is 0; the others
          // stay in filter.
          if (attrI.getAttributeTypeId() == 0) {
            entry.key   = attr.label.toString();
            entry.op    = opLabels[getQueryOpCode(((SingleValueCondition)condition).getOperator())];
            entry.value = ((SingleValueCondition)condition).getValue().toString();
            entry.queryCondition = condition;
            entries.add(entry);
          }
        } 
        else if ( condition instanceof IntervalCondition ) {
          entry.key   = attr.label.toString();
          entry.op    = opLabels[getQueryOpCode(((IntervalCondition)condition).getOperator())];
          entry.value = ((IntervalCondition)condition).getValueLow().toString();
          entry.range = ((IntervalCondition)condition).getValueHigh().toString();
          entry.queryCondition = condition;
          entries.add(entry);
        }
      }
		}
    // Removal runs as a second pass after every condition has been read, and covers each row built
    // here since each one has queryCondition set.
    for (int i = 0; i < entries.size(); i++) {
      Condition entry = (Condition) entries.elementAt(i);
      if (entry.queryCondition != null)
        filter.removeCondition(entry.queryCondition);
    }
    return entries;
  }

  /**
   * Walks the whole component tree from root downward, and enableAll undoes it. Components that
   * were disabled before are remembered and stay disabled when enableAll runs.
   */
  protected void disableAll(Component root) {
    // The check comes before setEnabled(false), since afterwards every component would look
    // disabled.
    if (!root.isEnabled()) keptDisabled.add(root);
    root.setEnabled(false);
    if (root instanceof Container) {
      Container c = (Container) root;
      for (int i = 0; i < c.getComponentCount(); i++)
        disableAll(c.getComponent(i));
    }  	  
  }

  protected void enableAll(Component root) {
    // Vector.remove returns true and drops the entry for a remembered component, so that component
    // stays disabled and is forgotten for the next cycle.
    if (!keptDisabled.remove(root)) root.setEnabled(true);
    if (root instanceof Container) {
      Container c = (Container) root;
      for (int i = 0; i < c.getComponentCount(); i++)
        enableAll(c.getComponent(i));
    }  	  
  }

  private AttributeItem getAttributeFromList(String key) {
    for (int ii=0; ii < attributes.size(); ii++) {
      if ( ((AttributeItem)attributes.get(ii)).attribute.equals(key) )
        return (AttributeItem)attributes.get(ii);
    }
    return null;
  }
  
	/**
	 * Holds Condition rows; rows with an index below disabledRows are read-only, and executeQuery
	 * counts them as filter conditions.
	 */
	private class QueryTableModel extends VectorObjectTableModel {

	  private int disabledRows = 0;

	  public QueryTableModel() {
			// The column count comes from header, which has four captions, matching the four cases
			// in getValueAt and setValueAt.
			super(header.length);
      setColumnNames(header);
		}
		
    public Class getColumnClass(int columnIndex) {
    	return String.class;    	
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return rowIndex >= disabledRows;
    }

    private Condition getRowObject( int rowIndex ) {
      return (Condition)getRow(rowIndex);
    }

		/**
		 * Any exception, such as a row index past the end, goes to handleIgnoredException and the
		 * cell value is null.
		 */
		public Object getValueAt(int row, int col) {
			try {
				switch ( col ) {
				case 0:
					return getRowObject(row).key;
				case 1:
					return getRowObject(row).op;
				case 2:
					return getRowObject(row).value;
				case 3:
					return getRowObject(row).range;
				default:
					return null;
				}
			} catch ( Exception ex ) {
				ExceptionUtil.handleIgnoredException(ex);
				return null;
			}
		}

		/**
		 * Column 0 expects the AttributeItem from the attribute combo and stores its label text;
		 * columns 1 to 3 expect strings, so another type throws ClassCastException.
		 */
		public void setValueAt(Object obj, int row, int col) {
				switch (col) {
				case 0:
          getRowObject(row).key = ((AttributeItem) obj).label.toString();
					break;
				case 1:
					getRowObject(row).op = (String)obj;
					break;
				case 2:
					getRowObject(row).value = (String)obj;
					break;
				case 3:
					getRowObject(row).range = (String)obj;
					break;
				default:
					break;
				}
				fireTableCellUpdated(row, col);
		}

	  /**
	   * disabledRows is set back to 0 whether data is null or not.
	   */
	  public void setData(Vector data) {
	    super.setData(data);
      if (data != null) {
        disabledRows = 0;
      }
      else disabledRows = 0;
	  }

	  public void refreshTable() {
			fireTableChanged( new TableModelEvent(this) );
		}

		/**
		 * New rows start with empty strings and no queryCondition, so executeQuery skips them
		 * until an attribute and a value are filled in.
		 */
		public Object createRowObject() {
			return new Condition();
		}
		
    public Vector getValues() {
        return (Vector) getRows();
    }
    
    public int numberOfFilterConditions() {
      return disabledRows;
    }
	}

	/**
	 * Pairs an attribute id with its localized label; toString returns the label, which the combo
	 * boxes display and Condition.key stores.
	 */
	private class AttributeItem {
		public String attribute;
		public BabelMessage label;

		public AttributeItem( String attribute, BabelMessage label ) {
			this.attribute = attribute;
			this.label = label;
		}

		public String toString() {
			return label.toString();
		}
	}

	/**
	 * One table row: key holds the attribute label rather than its id, op holds the operator
	 * label, and queryCondition links a row made by buildFilter back to its filter condition.
	 */
	private class Condition {

		public String key = new String();
		public String op = new String();
		public String value = new String();
		public String range = new String();
  	  public QueryCondition queryCondition = null;

		public String toString() {
			return new String( "key: " + key + ", operator: " + op +
				", value: " + value + ", range: " + range );
		}
	}
}
